/*
 * Binds layout_cutout_item, a ConstraintLayout holding a checkmark, a dots icon and an image. bind
 * checks the three children in that order and builds the holder only if all of them exist. Both
 * inflate overloads funnel into bind, so every way of getting a holder checks the layout first.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutCutoutItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCheckmark;

  @NonNull
  public final ImageView ivDots;

  @NonNull
  public final ImageView ivImage;

  private LayoutCutoutItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCheckmark, @NonNull ImageView ivDots, @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.ivCheckmark = ivCheckmark;
    this.ivDots = ivDots;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCutoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCutoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, inflate returns the item view itself rather than the parent;
    // the optional addView then places it.
    View root = inflater.inflate(R.layout.layout_cutout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCutoutItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run checkmark, dots, image, and id is overwritten before each; with only ivDots
      // missing, the message names ivDots and ivImage is never searched.
      id = R.id.ivCheckmark;
      ImageView ivCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckmark == null) {
        break missingId;
      }

      id = R.id.ivDots;
      ImageView ivDots = ViewBindings.findChildViewById(rootView, id);
      if (ivDots == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      return new LayoutCutoutItemBinding((ConstraintLayout) rootView, ivCheckmark, ivDots, ivImage);
    }
    // getResourceName turns the int id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
