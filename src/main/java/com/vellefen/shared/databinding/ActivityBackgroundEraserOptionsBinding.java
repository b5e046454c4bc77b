/*
 * Holds typed references to the views of the activity_background_eraser_options layout so callers
 * reach each one as a field instead of looking it up. Both inflate overloads turn the layout
 * resource into a view tree and hand its root to bind. bind looks up every required child by ID,
 * throws at the first one it cannot find, and otherwise passes all of them with the root to the
 * private constructor. Because only bind builds an instance, every field of a returned binding is
 * non-null and fixed, and getRoot returns the same root that bind received.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityBackgroundEraserOptionsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot; bind casts the view
   * it receives to ConstraintLayout, so a layout whose root is another type fails there with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and assigned once in the constructor. Its declared type must match
   * the element in the layout: findChildViewById returns whatever view carries the ID, and the
   * assignment in bind casts it, failing with ClassCastException on a mismatch.
   */
  @NonNull
  public final FrameLayout autoIconContainer;

  @NonNull
  public final FrameLayout brushIconContainer;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final FrameLayout faceIconContainer;

  @NonNull
  public final ImageView ivAuto;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBrush;

  @NonNull
  public final ImageView ivCrown;

  @NonNull
  public final ImageView ivFace;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final ImageView ivReplace;

  @NonNull
  public final ImageView ivShape;

  @NonNull
  public final ImageView ivTransparencyGrid;

  @NonNull
  public final LinearLayout optionAuto;

  @NonNull
  public final LinearLayout optionBrush;

  @NonNull
  public final LinearLayout optionFace;

  @NonNull
  public final LinearLayout optionReplace;

  @NonNull
  public final LinearLayout optionShape;

  @NonNull
  public final LinearLayout optionsBar;

  @NonNull
  public final CardView previewCard;

  @NonNull
  public final FrameLayout previewProgressOverlay;

  @NonNull
  public final FrameLayout replaceIconContainer;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final FrameLayout shapeIconContainer;

  @NonNull
  public final TextView tvAuto;

  @NonNull
  public final TextView tvBrush;

  @NonNull
  public final TextView tvFace;

  @NonNull
  public final TextView tvPreviewQualityNote;

  @NonNull
  public final TextView tvReplace;

  @NonNull
  public final TextView tvShape;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewBottom;

  private ActivityBackgroundEraserOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout autoIconContainer, @NonNull FrameLayout brushIconContainer,
      @NonNull TextView btnNext, @NonNull FrameLayout faceIconContainer,
      @NonNull ImageView ivAuto, @NonNull ImageView ivBack, @NonNull ImageView ivBrush,
      @NonNull ImageView ivCrown, @NonNull ImageView ivFace, @NonNull ImageView ivPreview,
      @NonNull ImageView ivReplace, @NonNull ImageView ivShape,
      @NonNull ImageView ivTransparencyGrid, @NonNull LinearLayout optionAuto,
      @NonNull LinearLayout optionBrush, @NonNull LinearLayout optionFace,
      @NonNull LinearLayout optionReplace, @NonNull LinearLayout optionShape,
      @NonNull LinearLayout optionsBar, @NonNull CardView previewCard,
      @NonNull FrameLayout previewProgressOverlay, @NonNull FrameLayout replaceIconContainer,
      @NonNull RelativeLayout rlTopBar, @NonNull FrameLayout shapeIconContainer,
      @NonNull TextView tvAuto, @NonNull TextView tvBrush, @NonNull TextView tvFace,
      @NonNull TextView tvPreviewQualityNote, @NonNull TextView tvReplace, @NonNull TextView tvShape,
      @NonNull TextView tvTitle, @NonNull LinearLayout viewBottom) {
    this.rootView = rootView;
    this.autoIconContainer = autoIconContainer;
    this.brushIconContainer = brushIconContainer;
    this.btnNext = btnNext;
    this.faceIconContainer = faceIconContainer;
    this.ivAuto = ivAuto;
    this.ivBack = ivBack;
    this.ivBrush = ivBrush;
    this.ivCrown = ivCrown;
    this.ivFace = ivFace;
    this.ivPreview = ivPreview;
    this.ivReplace = ivReplace;
    this.ivShape = ivShape;
    this.ivTransparencyGrid = ivTransparencyGrid;
    this.optionAuto = optionAuto;
    this.optionBrush = optionBrush;
    this.optionFace = optionFace;
    this.optionReplace = optionReplace;
    this.optionShape = optionShape;
    this.optionsBar = optionsBar;
    this.previewCard = previewCard;
    this.previewProgressOverlay = previewProgressOverlay;
    this.replaceIconContainer = replaceIconContainer;
    this.rlTopBar = rlTopBar;
    this.shapeIconContainer = shapeIconContainer;
    this.tvAuto = tvAuto;
    this.tvBrush = tvBrush;
    this.tvFace = tvFace;
    this.tvPreviewQualityNote = tvPreviewQualityNote;
    this.tvReplace = tvReplace;
    this.tvShape = tvShape;
    this.tvTitle = tvTitle;
    this.viewBottom = viewBottom;
  }

  /**
   * Satisfies ViewBinding with the narrower ConstraintLayout return type, so callers need no cast;
   * every call returns the same object.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; without a parent the inflater builds no layout
   * params from the root's layout_ attributes, so the root gets them only when a caller adds it to
   * a container.
   */
  @NonNull
  public static ActivityBackgroundEraserOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Lets parent supply layout params for the root while the decision to attach stays with the
   * caller.
   */
  @NonNull
  public static ActivityBackgroundEraserOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that the inflater returns the layout's own root rather than parent,
    // which is what bind must receive.
    View root = inflater.inflate(R.layout.activity_background_eraser_options, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the layout's IDs, such as the root from either inflate
   * overload; it returns a binding or throws, never null.
   */
  @NonNull
  public static ActivityBackgroundEraserOptionsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.autoIconContainer;
      // findChildViewById searches below rootView for the ID and returns null when no view has it,
      // which each following null check relies on.
      FrameLayout autoIconContainer = ViewBindings.findChildViewById(rootView, id);
      // id is assigned before each lookup, so at any break it still names the view that was not
      // found.
      if (autoIconContainer == null) {
        break missingId;
      }

      id = R.id.brushIconContainer;
      FrameLayout brushIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (brushIconContainer == null) {
        break missingId;
      }

      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.faceIconContainer;
      FrameLayout faceIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (faceIconContainer == null) {
        break missingId;
      }

      id = R.id.ivAuto;
      ImageView ivAuto = ViewBindings.findChildViewById(rootView, id);
      if (ivAuto == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of ID name, which fixes which ID is reported when
      // several are absent: if ivBack and tvTitle were both missing, the check on ivBack breaks
      // first and only its name appears in the message.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBrush;
      ImageView ivBrush = ViewBindings.findChildViewById(rootView, id);
      if (ivBrush == null) {
        break missingId;
      }

      id = R.id.ivCrown;
      ImageView ivCrown = ViewBindings.findChildViewById(rootView, id);
      if (ivCrown == null) {
        break missingId;
      }

      id = R.id.ivFace;
      ImageView ivFace = ViewBindings.findChildViewById(rootView, id);
      if (ivFace == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.ivReplace;
      ImageView ivReplace = ViewBindings.findChildViewById(rootView, id);
      if (ivReplace == null) {
        break missingId;
      }

      id = R.id.ivShape;
      ImageView ivShape = ViewBindings.findChildViewById(rootView, id);
      if (ivShape == null) {
        break missingId;
      }

      id = R.id.ivTransparencyGrid;
      ImageView ivTransparencyGrid = ViewBindings.findChildViewById(rootView, id);
      if (ivTransparencyGrid == null) {
        break missingId;
      }

      id = R.id.optionAuto;
      LinearLayout optionAuto = ViewBindings.findChildViewById(rootView, id);
      if (optionAuto == null) {
        break missingId;
      }

      id = R.id.optionBrush;
      LinearLayout optionBrush = ViewBindings.findChildViewById(rootView, id);
      if (optionBrush == null) {
        break missingId;
      }

      id = R.id.optionFace;
      LinearLayout optionFace = ViewBindings.findChildViewById(rootView, id);
      if (optionFace == null) {
        break missingId;
      }

      id = R.id.optionReplace;
      LinearLayout optionReplace = ViewBindings.findChildViewById(rootView, id);
      if (optionReplace == null) {
        break missingId;
      }

      id = R.id.optionShape;
      LinearLayout optionShape = ViewBindings.findChildViewById(rootView, id);
      if (optionShape == null) {
        break missingId;
      }

      id = R.id.optionsBar;
      LinearLayout optionsBar = ViewBindings.findChildViewById(rootView, id);
      if (optionsBar == null) {
        break missingId;
      }

      id = R.id.previewCard;
      CardView previewCard = ViewBindings.findChildViewById(rootView, id);
      if (previewCard == null) {
        break missingId;
      }

      id = R.id.previewProgressOverlay;
      FrameLayout previewProgressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (previewProgressOverlay == null) {
        break missingId;
      }

      id = R.id.replaceIconContainer;
      FrameLayout replaceIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (replaceIconContainer == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.shapeIconContainer;
      FrameLayout shapeIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (shapeIconContainer == null) {
        break missingId;
      }

      id = R.id.tvAuto;
      TextView tvAuto = ViewBindings.findChildViewById(rootView, id);
      if (tvAuto == null) {
        break missingId;
      }

      id = R.id.tvBrush;
      TextView tvBrush = ViewBindings.findChildViewById(rootView, id);
      if (tvBrush == null) {
        break missingId;
      }

      id = R.id.tvFace;
      TextView tvFace = ViewBindings.findChildViewById(rootView, id);
      if (tvFace == null) {
        break missingId;
      }

      id = R.id.tvPreviewQualityNote;
      TextView tvPreviewQualityNote = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewQualityNote == null) {
        break missingId;
      }

      id = R.id.tvReplace;
      TextView tvReplace = ViewBindings.findChildViewById(rootView, id);
      if (tvReplace == null) {
        break missingId;
      }

      id = R.id.tvShape;
      TextView tvShape = ViewBindings.findChildViewById(rootView, id);
      if (tvShape == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Last of the thirty-two lookups; reaching the return below means every required view was
      // found.
      id = R.id.viewBottom;
      LinearLayout viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      // Arguments are positional and many share a type (nine ImageViews, eight TextViews counting
      // btnNext), so two swapped names would still compile but bind each field to the other's
      // view; the order must match the constructor's parameters. The root cast runs only after
      // every lookup has succeeded.
      return new ActivityBackgroundEraserOptionsBinding((ConstraintLayout) rootView,
          autoIconContainer, brushIconContainer, btnNext, faceIconContainer, ivAuto, ivBack, ivBrush,
          ivCrown, ivFace, ivPreview, ivReplace, ivShape, ivTransparencyGrid, optionAuto,
          optionBrush, optionFace, optionReplace, optionShape, optionsBar, previewCard,
          previewProgressOverlay, replaceIconContainer, rlTopBar, shapeIconContainer, tvAuto,
          tvBrush, tvFace, tvPreviewQualityNote, tvReplace, tvShape, tvTitle, viewBottom);
    }
    // Reached only through a break, when id holds the first absent view's ID; getResourceName
    // turns it into package:type/entry form so the message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null makes a layout that lacks any required view fail at bind
    // time rather than later at a field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
