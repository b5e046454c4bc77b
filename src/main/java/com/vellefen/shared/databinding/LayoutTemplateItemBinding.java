/*
 * Binds the layout_template_item layout, exposing its root ConstraintLayout as clMain plus a
 * rounded image view and the image view ivPro. inflate creates the tree and delegates to bind.
 * bind requires both image views to exist below the root and reports the first one it cannot find.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class LayoutTemplateItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final RoundedImageView ivImage;

  @NonNull
  public final ImageView ivPro;

  private LayoutTemplateItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMain, @NonNull RoundedImageView ivImage,
      @NonNull ImageView ivPro) {
    this.rootView = rootView;
    this.clMain = clMain;
    this.ivImage = ivImage;
    this.ivPro = ivPro;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTemplateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so inflate returns the layout root rather than the parent. The optional
    // addView afterwards does the attaching.
    View root = inflater.inflate(R.layout.layout_template_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTemplateItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives both failed lookups one shared exit. break jumps past the return to
    // the message, which is built from whichever ID was last assigned.
    missingId: {
      ConstraintLayout clMain = (ConstraintLayout) rootView;

      id = R.id.ivImage;
      RoundedImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // Checked only after ivImage succeeds, so a layout missing both views reports ivImage.
      id = R.id.ivPro;
      ImageView ivPro = ViewBindings.findChildViewById(rootView, id);
      if (ivPro == null) {
        break missingId;
      }

      return new LayoutTemplateItemBinding((ConstraintLayout) rootView, clMain, ivImage, ivPro);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
