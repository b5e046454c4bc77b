/*
 * Inflates the activity_cutout_shape layout, or wraps a root already inflated from it, and holds
 * typed references to its root ConstraintLayout and eight required child views. Both inflate
 * overloads end in bind, the only place an instance is built. bind either returns a binding with
 * every view set or throws, so no caller ever holds one with a missing view.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.vellefen.shared.editor.EditorView;

public final class ActivityCutoutShapeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final EditorView editorView;

  @NonNull
  public final FrameLayout frameEditor;

  @NonNull
  public final RecyclerView rvShapes;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final RelativeLayout viewBottomContent;

  @NonNull
  public final RelativeLayout viewBottomHeader;

  private ActivityCutoutShapeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomView, @NonNull EditorView editorView,
      @NonNull FrameLayout frameEditor, @NonNull RecyclerView rvShapes, @NonNull TextView tvCancel,
      @NonNull TextView tvDone, @NonNull RelativeLayout viewBottomContent,
      @NonNull RelativeLayout viewBottomHeader) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.editorView = editorView;
    this.frameEditor = frameEditor;
    this.rvShapes = rvShapes;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.viewBottomContent = viewBottomContent;
    this.viewBottomHeader = viewBottomHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCutoutShapeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no parent layout params and stays
    // detached until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCutoutShapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. parent is still passed so the root's layout params are
    // built for it, and the addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.activity_cutout_shape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCutoutShapeBinding bind(@NonNull View rootView) {
    // id lives outside the labeled block so that after a break it still holds the id that failed.
    // Lookups run in a fixed order and the first null breaks out: if bottomView is found but
    // editorView is not, id equals R.id.editorView, the last six ids are never looked up, and the
    // message names editorView.
    int id;
    missingId: {
      id = R.id.bottomView;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.editorView;
      EditorView editorView = ViewBindings.findChildViewById(rootView, id);
      if (editorView == null) {
        break missingId;
      }

      id = R.id.frameEditor;
      FrameLayout frameEditor = ViewBindings.findChildViewById(rootView, id);
      if (frameEditor == null) {
        break missingId;
      }

      id = R.id.rvShapes;
      RecyclerView rvShapes = ViewBindings.findChildViewById(rootView, id);
      if (rvShapes == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.viewBottomContent;
      RelativeLayout viewBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomContent == null) {
        break missingId;
      }

      id = R.id.viewBottomHeader;
      RelativeLayout viewBottomHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomHeader == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new ActivityCutoutShapeBinding((ConstraintLayout) rootView, bottomView, editorView,
          frameEditor, rvShapes, tvCancel, tvDone, viewBottomContent, viewBottomHeader);
    }
    // getResourceName turns the numeric id into its full resource name so the message shows which
    // view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
