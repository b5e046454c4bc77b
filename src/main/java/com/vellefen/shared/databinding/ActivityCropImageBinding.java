/*
 * Binds the activity_crop_image layout to ten typed view references, including a CropImageView
 * from the cropper library, held beside the ConstraintLayout root. Either inflate overload
 * inflates the layout and passes the tree to bind, and bind can also be called alone on a tree
 * that is already inflated. bind looks up the ids one after another and either builds the binding
 * with every view present or throws a NullPointerException naming the first missing id.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.canhub.cropper.CropImageView;
import com.vellefen.shared.R;

public final class ActivityCropImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final ImageView aspectRatio;
  @NonNull
  public final CropImageView cropImageView;
  @NonNull
  public final FrameLayout cropStage;
  @NonNull
  public final ImageView ivBack;
  @NonNull
  public final RelativeLayout llTools;
  @NonNull
  public final RelativeLayout rlTopBar;
  @NonNull
  public final ImageView rotateLeft;
  @NonNull
  public final ImageView rotateRight;
  @NonNull
  public final TextView tvCancel;
  @NonNull
  public final TextView tvDone;
  /**
   * Private, so bind is the only place that builds an instance, and it does so only after every
   * lookup returned a view.
   */
  private ActivityCropImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView aspectRatio,
      @NonNull CropImageView cropImageView, @NonNull FrameLayout cropStage,
      @NonNull ImageView ivBack, @NonNull RelativeLayout llTools,
      @NonNull RelativeLayout rlTopBar, @NonNull ImageView rotateLeft,
      @NonNull ImageView rotateRight, @NonNull TextView tvCancel, @NonNull TextView tvDone) {
    this.rootView = rootView;
    this.aspectRatio = aspectRatio;
    this.cropImageView = cropImageView;
    this.cropStage = cropStage;
    this.ivBack = ivBack;
    this.llTools = llTools;
    this.rlTopBar = rlTopBar;
    this.rotateLeft = rotateLeft;
    this.rotateRight = rotateRight;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without parent layout params and left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so inflate returns the layout's own root, which bind needs; a
    // given parent only supplies layout params until addView below attaches it.
    View root = inflater.inflate(R.layout.activity_crop_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each missing view jumps to the throw after this block with id set to the failing lookup.
    // findChildViewById searches only below rootView, so a root that is not a ViewGroup makes the
    // first lookup, aspectRatio, fail.
    missingId: {
      id = R.id.aspectRatio;
      ImageView aspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatio == null) {
        break missingId;
      }

      id = R.id.cropImageView;
      // The found view is cast to the declared type at this assignment, so an id bound to another
      // view class in the layout raises ClassCastException rather than the missing-view error.
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.cropStage;
      FrameLayout cropStage = ViewBindings.findChildViewById(rootView, id);
      if (cropStage == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llTools;
      RelativeLayout llTools = ViewBindings.findChildViewById(rootView, id);
      if (llTools == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rotateLeft;
      ImageView rotateLeft = ViewBindings.findChildViewById(rootView, id);
      if (rotateLeft == null) {
        break missingId;
      }

      id = R.id.rotateRight;
      ImageView rotateRight = ViewBindings.findChildViewById(rootView, id);
      if (rotateRight == null) {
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

      // Reached only when all ten lookups succeeded; the root cast still requires a
      // ConstraintLayout.
      return new ActivityCropImageBinding((ConstraintLayout) rootView, aspectRatio, cropImageView,
          cropStage, ivBack, llTools, rlTopBar, rotateLeft, rotateRight, tvCancel, tvDone);
    }
    // getResourceName turns the int id into its full package:type/entry name, so a missing tvDone
    // is reported by name rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
