/*
 * Binds the editor_paint layout, giving typed access to fourteen child views and the
 * ConstraintLayout root. Both inflate overloads inflate the layout detached, add it to the parent
 * only when asked, and pass the root to bind. bind resolves each id in turn and stops at the first
 * absent view by throwing a NullPointerException with that view's resource name. Only a complete
 * set of lookups produces a holder.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class EditorPaintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnDeleteAll;

  /**
   * Declared and looked up as a TextView, not an ImageView, so callers get TextView methods; the
   * same holds for ivPaint.
   */
  @NonNull
  public final TextView ivEraser;

  @NonNull
  public final TextView ivPaint;

  @NonNull
  public final RoundedImageView ivPaintColor;

  @NonNull
  public final ImageView ivRedo;

  @NonNull
  public final ImageView ivUndo;

  @NonNull
  public final RelativeLayout rlNavBar;

  @NonNull
  public final SeekBar seekbarBrushSize;

  @NonNull
  public final LinearLayout segmentBrush;

  @NonNull
  public final TextView tvBrushSize;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final LinearLayout viewBottomContent;

  @NonNull
  public final LinearLayout viewBrushSize;

  @NonNull
  public final RelativeLayout viewColor;

  /**
   * Private; bind calls it only once every lookup has returned a view, so none of the stored
   * references is null.
   */
  private EditorPaintBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnDeleteAll,
      @NonNull TextView ivEraser, @NonNull TextView ivPaint,
      @NonNull RoundedImageView ivPaintColor, @NonNull ImageView ivRedo,
      @NonNull ImageView ivUndo, @NonNull RelativeLayout rlNavBar,
      @NonNull SeekBar seekbarBrushSize, @NonNull LinearLayout segmentBrush,
      @NonNull TextView tvBrushSize, @NonNull TextView tvDone,
      @NonNull LinearLayout viewBottomContent, @NonNull LinearLayout viewBrushSize,
      @NonNull RelativeLayout viewColor) {
    this.rootView = rootView;
    this.btnDeleteAll = btnDeleteAll;
    this.ivEraser = ivEraser;
    this.ivPaint = ivPaint;
    this.ivPaintColor = ivPaintColor;
    this.ivRedo = ivRedo;
    this.ivUndo = ivUndo;
    this.rlNavBar = rlNavBar;
    this.seekbarBrushSize = seekbarBrushSize;
    this.segmentBrush = segmentBrush;
    this.tvBrushSize = tvBrushSize;
    this.tvDone = tvDone;
    this.viewBottomContent = viewBottomContent;
    this.viewBrushSize = viewBrushSize;
    this.viewColor = viewColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorPaintBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the returned root is not in any hierarchy until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorPaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching; a non-null parent is used only to generate the root's
    // layout parameters, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.editor_paint, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException, so
    // attaching needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorPaintBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Labeled block used as an early exit: for example, if btnDeleteAll, ivEraser and ivPaint are
    // found but ivPaintColor is not, the break leaves id at R.id.ivPaintColor and the remaining
    // ten lookups are skipped.
    missingId: {
      id = R.id.btnDeleteAll;
      TextView btnDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAll == null) {
        break missingId;
      }

      id = R.id.ivEraser;
      TextView ivEraser = ViewBindings.findChildViewById(rootView, id);
      if (ivEraser == null) {
        break missingId;
      }

      id = R.id.ivPaint;
      TextView ivPaint = ViewBindings.findChildViewById(rootView, id);
      if (ivPaint == null) {
        break missingId;
      }

      id = R.id.ivPaintColor;
      RoundedImageView ivPaintColor = ViewBindings.findChildViewById(rootView, id);
      if (ivPaintColor == null) {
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

      id = R.id.rlNavBar;
      RelativeLayout rlNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlNavBar == null) {
        break missingId;
      }

      id = R.id.seekbarBrushSize;
      // Typed as the platform SeekBar; a view of another class under this id fails with
      // ClassCastException at this assignment rather than with the missing-view error.
      SeekBar seekbarBrushSize = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBrushSize == null) {
        break missingId;
      }

      id = R.id.segmentBrush;
      LinearLayout segmentBrush = ViewBindings.findChildViewById(rootView, id);
      if (segmentBrush == null) {
        break missingId;
      }

      id = R.id.tvBrushSize;
      TextView tvBrushSize = ViewBindings.findChildViewById(rootView, id);
      if (tvBrushSize == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.viewBottomContent;
      LinearLayout viewBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomContent == null) {
        break missingId;
      }

      id = R.id.viewBrushSize;
      LinearLayout viewBrushSize = ViewBindings.findChildViewById(rootView, id);
      if (viewBrushSize == null) {
        break missingId;
      }

      id = R.id.viewColor;
      RelativeLayout viewColor = ViewBindings.findChildViewById(rootView, id);
      if (viewColor == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout and throws ClassCastException otherwise, even
      // though all fourteen lookups passed.
      return new EditorPaintBinding((ConstraintLayout) rootView, btnDeleteAll, ivEraser, ivPaint,
          ivPaintColor, ivRedo, ivUndo, rlNavBar, seekbarBrushSize, segmentBrush, tvBrushSize,
          tvDone, viewBottomContent, viewBrushSize, viewColor);
    }
    // Only reached via a break; the recorded id is turned into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
