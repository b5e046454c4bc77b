/*
 * Wraps the activity_touchup_editor layout in an object exposing its ConstraintLayout root and
 * twenty-two child views as non-null final fields: seven LinearLayouts, eight TextViews, three
 * SeekBars, two ImageViews, one FrameLayout and one RelativeLayout. Control runs from either
 * inflate overload, which inflates the layout, to bind, which resolves each id in turn. bind then
 * either calls the private constructor with all twenty-two views or throws an error naming the
 * first id not found. Once built, the binding's references never change, so a caller can read any
 * field without null checks after inflate or bind returns.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityTouchupEditorBinding implements ViewBinding {
  /**
   * Filled from the view passed to bind after a ConstraintLayout cast; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final LinearLayout brushModeGroup;

  @NonNull
  public final TextView btnErase;

  @NonNull
  public final TextView btnPaint;

  @NonNull
  public final LinearLayout holdToCompareLayout;

  @NonNull
  public final ImageView ivRedo;

  @NonNull
  public final ImageView ivUndo;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final LinearLayout rowEdge;

  @NonNull
  public final LinearLayout rowSize;

  @NonNull
  public final LinearLayout rowStrength;

  /**
   * Like every field here, this reference is set only by the constructor and is never null. The
   * binding sets no progress range or listener on it, so the code that uses it must configure
   * these.
   */
  @NonNull
  public final SeekBar seekBarEdge;

  @NonNull
  public final SeekBar seekBarSize;

  @NonNull
  public final SeekBar seekBarStrength;

  @NonNull
  public final LinearLayout toolStatusBar;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvEdgeLabel;

  @NonNull
  public final TextView tvSizeLabel;

  @NonNull
  public final TextView tvStrengthLabel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind reaches this constructor, and only after all twenty-two lookups returned non-null
   * views, which it passes in lookup order.
   */
  private ActivityTouchupEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomPanel, @NonNull LinearLayout brushModeGroup,
      @NonNull TextView btnErase, @NonNull TextView btnPaint,
      @NonNull LinearLayout holdToCompareLayout, @NonNull ImageView ivRedo,
      @NonNull ImageView ivUndo, @NonNull FrameLayout previewContainer,
      @NonNull LinearLayout rowEdge, @NonNull LinearLayout rowSize,
      @NonNull LinearLayout rowStrength, @NonNull SeekBar seekBarEdge,
      @NonNull SeekBar seekBarSize, @NonNull SeekBar seekBarStrength,
      @NonNull LinearLayout toolStatusBar, @NonNull RelativeLayout topBar,
      @NonNull TextView tvCancel, @NonNull TextView tvDone, @NonNull TextView tvEdgeLabel,
      @NonNull TextView tvSizeLabel, @NonNull TextView tvStrengthLabel,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.brushModeGroup = brushModeGroup;
    this.btnErase = btnErase;
    this.btnPaint = btnPaint;
    this.holdToCompareLayout = holdToCompareLayout;
    this.ivRedo = ivRedo;
    this.ivUndo = ivUndo;
    this.previewContainer = previewContainer;
    this.rowEdge = rowEdge;
    this.rowSize = rowSize;
    this.rowStrength = rowStrength;
    this.seekBarEdge = seekBarEdge;
    this.seekBarSize = seekBarSize;
    this.seekBarStrength = seekBarStrength;
    this.toolStatusBar = toolStatusBar;
    this.topBar = topBar;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.tvEdgeLabel = tvEdgeLabel;
    this.tvSizeLabel = tvSizeLabel;
    this.tvStrengthLabel = tvStrengthLabel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTouchupEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the caller is responsible for placing the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTouchupEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root that container's layout params, while
    // attachToRoot false makes it return the layout's own root, which bind must receive.
    View root = inflater.inflate(R.layout.activity_touchup_editor, parent, false);
    // A true attachToParent with a null parent fails at addView with a NullPointerException;
    // attaching happens before bind, so the root stays in the parent even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTouchupEditorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // A break from any check jumps over the return to the throw after this block, so the block
    // ends either in a fully built binding or in an exception.
    missingId: {
      id = R.id.bottomPanel;
      // A null result means no view with this id was found under the root; nothing after the first
      // miss is searched.
      LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.brushModeGroup;
      LinearLayout brushModeGroup = ViewBindings.findChildViewById(rootView, id);
      if (brushModeGroup == null) {
        break missingId;
      }

      id = R.id.btnErase;
      TextView btnErase = ViewBindings.findChildViewById(rootView, id);
      if (btnErase == null) {
        break missingId;
      }

      id = R.id.btnPaint;
      TextView btnPaint = ViewBindings.findChildViewById(rootView, id);
      if (btnPaint == null) {
        break missingId;
      }

      id = R.id.holdToCompareLayout;
      LinearLayout holdToCompareLayout = ViewBindings.findChildViewById(rootView, id);
      if (holdToCompareLayout == null) {
        break missingId;
      }

      id = R.id.ivRedo;
      ImageView ivRedo = ViewBindings.findChildViewById(rootView, id);
      if (ivRedo == null) {
        break missingId;
      }

      id = R.id.ivUndo;
      ImageView ivUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivUndo == null) {
        break missingId;
      }

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.rowEdge;
      LinearLayout rowEdge = ViewBindings.findChildViewById(rootView, id);
      if (rowEdge == null) {
        break missingId;
      }

      id = R.id.rowSize;
      LinearLayout rowSize = ViewBindings.findChildViewById(rootView, id);
      if (rowSize == null) {
        break missingId;
      }

      id = R.id.rowStrength;
      LinearLayout rowStrength = ViewBindings.findChildViewById(rootView, id);
      if (rowStrength == null) {
        break missingId;
      }

      id = R.id.seekBarEdge;
      SeekBar seekBarEdge = ViewBindings.findChildViewById(rootView, id);
      if (seekBarEdge == null) {
        break missingId;
      }

      id = R.id.seekBarSize;
      SeekBar seekBarSize = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSize == null) {
        break missingId;
      }

      id = R.id.seekBarStrength;
      SeekBar seekBarStrength = ViewBindings.findChildViewById(rootView, id);
      if (seekBarStrength == null) {
        break missingId;
      }

      id = R.id.toolStatusBar;
      LinearLayout toolStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (toolStatusBar == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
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

      id = R.id.tvEdgeLabel;
      TextView tvEdgeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEdgeLabel == null) {
        break missingId;
      }

      id = R.id.tvSizeLabel;
      TextView tvSizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSizeLabel == null) {
        break missingId;
      }

      id = R.id.tvStrengthLabel;
      TextView tvStrengthLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStrengthLabel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout,
      // whatever its children.
      return new ActivityTouchupEditorBinding((ConstraintLayout) rootView, bottomPanel,
          brushModeGroup, btnErase, btnPaint, holdToCompareLayout, ivRedo, ivUndo, previewContainer,
          rowEdge, rowSize, rowStrength, seekBarEdge, seekBarSize, seekBarStrength, toolStatusBar,
          topBar, tvCancel, tvDone, tvEdgeLabel, tvSizeLabel, tvStrengthLabel, tvTitle);
    }
    // Example: a layout lacking only seekBarSize clears the first twelve lookups and breaks on the
    // thirteenth with id set to that resource, so the message ends in id/seekBarSize;
    // seekBarStrength and later ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller receives no binding at all when any required view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
