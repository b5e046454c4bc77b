/*
 * Binds the view_fill layout's colour swatch, outline row, opacity seek bar and colour row to
 * final fields. Both inflate overloads inflate the layout and then delegate to bind. bind does the
 * id lookups once and fails on the first view that is absent. The root ConstraintLayout is
 * returned by getRoot and is also held in viewContainer.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ViewFillBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView ivFillColor;

  @NonNull
  public final LinearLayout llOutline;

  @NonNull
  public final AppCompatSeekBar seekbarOpacity;

  @NonNull
  public final ConstraintLayout viewContainer;

  @NonNull
  public final RelativeLayout viewFillColor;

  private ViewFillBinding(@NonNull ConstraintLayout rootView, @NonNull RoundedImageView ivFillColor,
      @NonNull LinearLayout llOutline, @NonNull AppCompatSeekBar seekbarOpacity,
      @NonNull ConstraintLayout viewContainer, @NonNull RelativeLayout viewFillColor) {
    this.rootView = rootView;
    this.ivFillColor = ivFillColor;
    this.llOutline = llOutline;
    this.seekbarOpacity = seekbarOpacity;
    this.viewContainer = viewContainer;
    this.viewFillColor = viewFillColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that parent without
    // attaching the view. Attaching is left to addView below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_fill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFillBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order ivFillColor, llOutline, seekbarOpacity, viewFillColor. The first
    // null leaves its id in id and jumps past the return to the error path.
    missingId: {
      id = R.id.ivFillColor;
      RoundedImageView ivFillColor = ViewBindings.findChildViewById(rootView, id);
      if (ivFillColor == null) {
        break missingId;
      }

      id = R.id.llOutline;
      LinearLayout llOutline = ViewBindings.findChildViewById(rootView, id);
      if (llOutline == null) {
        break missingId;
      }

      id = R.id.seekbarOpacity;
      AppCompatSeekBar seekbarOpacity = ViewBindings.findChildViewById(rootView, id);
      if (seekbarOpacity == null) {
        break missingId;
      }

      // Taken straight from the root, between two lookups, with no null check. A root of any other
      // type throws ClassCastException here, even if later ids would also be missing.
      ConstraintLayout viewContainer = (ConstraintLayout) rootView;

      id = R.id.viewFillColor;
      RelativeLayout viewFillColor = ViewBindings.findChildViewById(rootView, id);
      if (viewFillColor == null) {
        break missingId;
      }

      return new ViewFillBinding((ConstraintLayout) rootView, ivFillColor, llOutline, seekbarOpacity,
          viewContainer, viewFillColor);
    }
    // The message names only the first missing id. For example, a layout without both llOutline
    // and viewFillColor reports llOutline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
