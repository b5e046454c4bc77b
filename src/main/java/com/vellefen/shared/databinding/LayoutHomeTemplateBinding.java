/*
 * Gives typed access to layout_home_template: a ConstraintLayout root, a RoundedImageView ivImage
 * and an ImageView ivPro. inflate inflates the layout unattached, optionally adds it to the
 * parent, and calls bind. bind resolves ivImage and then ivPro by ID and throws a
 * NullPointerException naming the first one that is absent.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.vellefen.shared.R;

public final class LayoutHomeTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView ivImage;

  @NonNull
  public final ImageView ivPro;

  private LayoutHomeTemplateBinding(@NonNull ConstraintLayout rootView, @NonNull RoundedImageView ivImage, @NonNull ImageView ivPro) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.ivPro = ivPro;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation so that the returned view is the layout root. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_home_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id holding the ID that was not found. If both views are absent, the
    // message names ivImage.
    missingId: {
      id = R.id.ivImage;
      // findChildViewById is generic, so the result is typed by this variable. If the view with
      // this ID is not a RoundedImageView, the assignment throws ClassCastException.
      RoundedImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivPro;
      ImageView ivPro = ViewBindings.findChildViewById(rootView, id);
      if (ivPro == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new LayoutHomeTemplateBinding((ConstraintLayout) rootView, ivImage, ivPro);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
