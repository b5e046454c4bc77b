/*
 * Holds typed references to twenty-one views of the activity_cutout_custom layout plus its
 * ConstraintLayout root, among them a PaintView, an AppCompatSeekBar and a CircleImageView. An
 * instance is built only by bind, called either directly on an existing tree or through the
 * inflate overloads, which inflate the layout first. bind resolves the ids in a fixed order, stops
 * at the first one it cannot find and throws a NullPointerException naming it. As a result, a
 * constructed binding has every field set and non-null, and callers read the final public fields
 * straight off it.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.vellefen.shared.editor.elements.PaintView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityCutoutCustomBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the view bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout brushModeSegment;

  @NonNull
  public final RelativeLayout brushPreview;

  @NonNull
  public final LinearLayout brushToolsCard;

  /**
   * A ConstraintLayout found below the root, distinct from rootView even though both share the
   * type.
   */
  @NonNull
  public final ConstraintLayout brushToolsRow;

  @NonNull
  public final CardView canvasCard;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCrown;

  /**
   * Declared as TextView despite the iv prefix, and bind casts to that type, so the layout must
   * keep a TextView or subclass under this id or binding fails with ClassCastException.
   */
  @NonNull
  public final TextView ivPaintBrush;

  /**
   * Also a TextView, so the same type rule applies to this id.
   */
  @NonNull
  public final TextView ivPaintEraser;

  @NonNull
  public final ImageView ivRedo;

  @NonNull
  public final ImageView ivUndo;

  /**
   * Typed as PaintView, so the layout element with this id must be that class or a subclass.
   */
  @NonNull
  public final PaintView paintView;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final AppCompatSeekBar seekbarBrushSize;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewBottom;

  /**
   * Typed as CircleImageView from the hdodenhof library; a plain ImageView under this id would
   * fail the cast in bind.
   */
  @NonNull
  public final CircleImageView viewBrushSize;

  /**
   * Takes the root first and then the views in the same order bind looks them up; changing this
   * list means updating the single call at the end of bind.
   */
  private ActivityCutoutCustomBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout brushModeSegment, @NonNull RelativeLayout brushPreview,
      @NonNull LinearLayout brushToolsCard, @NonNull ConstraintLayout brushToolsRow,
      @NonNull CardView canvasCard, @NonNull FrameLayout contentFrame, @NonNull ImageView ivBack,
      @NonNull ImageView ivCrown, @NonNull TextView ivPaintBrush, @NonNull TextView ivPaintEraser,
      @NonNull ImageView ivRedo, @NonNull ImageView ivUndo, @NonNull PaintView paintView,
      @NonNull RelativeLayout rlTopBar, @NonNull AppCompatSeekBar seekbarBrushSize,
      @NonNull TextView tvDone, @NonNull TextView tvPreview, @NonNull TextView tvSize,
      @NonNull TextView tvTitle, @NonNull LinearLayout viewBottom,
      @NonNull CircleImageView viewBrushSize) {
    this.rootView = rootView;
    this.brushModeSegment = brushModeSegment;
    this.brushPreview = brushPreview;
    this.brushToolsCard = brushToolsCard;
    this.brushToolsRow = brushToolsRow;
    this.canvasCard = canvasCard;
    this.contentFrame = contentFrame;
    this.ivBack = ivBack;
    this.ivCrown = ivCrown;
    this.ivPaintBrush = ivPaintBrush;
    this.ivPaintEraser = ivPaintEraser;
    this.ivRedo = ivRedo;
    this.ivUndo = ivUndo;
    this.paintView = paintView;
    this.rlTopBar = rlTopBar;
    this.seekbarBrushSize = seekbarBrushSize;
    this.tvDone = tvDone;
    this.tvPreview = tvPreview;
    this.tvSize = tvSize;
    this.tvTitle = tvTitle;
    this.viewBottom = viewBottom;
    this.viewBrushSize = viewBrushSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCutoutCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is inflated without container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCutoutCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the layout root. Attaching happens below only when
    // asked, and attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_cutout_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCutoutCustomBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every failing check breaks here with id naming the view that was not found, and the later
    // checks do not run. If contentFrame and viewBottom were both absent, only contentFrame would
    // be reported, because it is checked sixth.
    missingId: {
      id = R.id.brushModeSegment;
      LinearLayout brushModeSegment = ViewBindings.findChildViewById(rootView, id);
      if (brushModeSegment == null) {
        break missingId;
      }

      id = R.id.brushPreview;
      RelativeLayout brushPreview = ViewBindings.findChildViewById(rootView, id);
      if (brushPreview == null) {
        break missingId;
      }

      id = R.id.brushToolsCard;
      LinearLayout brushToolsCard = ViewBindings.findChildViewById(rootView, id);
      if (brushToolsCard == null) {
        break missingId;
      }

      id = R.id.brushToolsRow;
      ConstraintLayout brushToolsRow = ViewBindings.findChildViewById(rootView, id);
      if (brushToolsRow == null) {
        break missingId;
      }

      id = R.id.canvasCard;
      CardView canvasCard = ViewBindings.findChildViewById(rootView, id);
      if (canvasCard == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCrown;
      ImageView ivCrown = ViewBindings.findChildViewById(rootView, id);
      if (ivCrown == null) {
        break missingId;
      }

      id = R.id.ivPaintBrush;
      TextView ivPaintBrush = ViewBindings.findChildViewById(rootView, id);
      if (ivPaintBrush == null) {
        break missingId;
      }

      id = R.id.ivPaintEraser;
      TextView ivPaintEraser = ViewBindings.findChildViewById(rootView, id);
      if (ivPaintEraser == null) {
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

      // paintView is thirteenth in the order, so its failure is reported only if the twelve
      // earlier views were all found.
      id = R.id.paintView;
      PaintView paintView = ViewBindings.findChildViewById(rootView, id);
      if (paintView == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.seekbarBrushSize;
      AppCompatSeekBar seekbarBrushSize = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBrushSize == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvPreview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewBottom;
      LinearLayout viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.viewBrushSize;
      CircleImageView viewBrushSize = ViewBindings.findChildViewById(rootView, id);
      if (viewBrushSize == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups succeed; the root cast can still throw
      // ClassCastException if the root is not a ConstraintLayout.
      return new ActivityCutoutCustomBinding((ConstraintLayout) rootView, brushModeSegment,
          brushPreview, brushToolsCard, brushToolsRow, canvasCard, contentFrame, ivBack, ivCrown,
          ivPaintBrush, ivPaintEraser, ivRedo, ivUndo, paintView, rlTopBar, seekbarBrushSize,
          tvDone, tvPreview, tvSize, tvTitle, viewBottom, viewBrushSize);
    }
    // Runs only after a break, so id is one of the ids assigned above, converted here to its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
