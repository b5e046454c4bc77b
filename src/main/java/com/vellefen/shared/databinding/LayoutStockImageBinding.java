/*
 * Wraps the layout_stock_image layout. inflate creates it and delegates to bind, which pairs the
 * root ConstraintLayout with its rounded image view. Only one child view is required, so a single
 * lookup decides between returning a holder and throwing the missing-view exception.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class LayoutStockImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: the layout's root doubles as the view named clMain.
   */
  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final RoundedImageView ivImage;

  private LayoutStockImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMain, @NonNull RoundedImageView ivImage) {
    this.rootView = rootView;
    this.clMain = clMain;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStockImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStockImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_stock_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStockImageBinding bind(@NonNull View rootView) {
    // The root is taken by cast rather than looked up, because findChildViewById searches only
    // below rootView. A root of another type throws ClassCastException here.
    ConstraintLayout clMain = (ConstraintLayout) rootView;

    int id = R.id.ivImage;
    RoundedImageView ivImage = ViewBindings.findChildViewById(rootView, id);
    if (ivImage == null) {
      // getResourceName gives the full resource name of the missing ID for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new LayoutStockImageBinding((ConstraintLayout) rootView, clMain, ivImage);
  }
}
