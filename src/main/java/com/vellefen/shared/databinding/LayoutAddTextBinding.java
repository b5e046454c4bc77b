/*
 * Binds the layout_add_text layout: a ConstraintLayout root holding an ImageView and a
 * SquareRoundedImageView. bind looks both up by id, ivFree first, and builds the binding only if
 * both exist; otherwise it resolves the failing id to its resource name and throws
 * NullPointerException with it.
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
import com.vellefen.shared.design.views.SquareRoundedImageView;

public final class LayoutAddTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFree;

  @NonNull
  public final SquareRoundedImageView ivImage;

  private LayoutAddTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFree,
      @NonNull SquareRoundedImageView ivImage) {
    this.rootView = rootView;
    this.ivFree = ivFree;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root for bind; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_add_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddTextBinding bind(@NonNull View rootView) {
    // Looks up each required child view; on a miss, reports the id that was not found.
    int id;
    missingId: {
      id = R.id.ivFree;
      ImageView ivFree = ViewBindings.findChildViewById(rootView, id);
      if (ivFree == null) {
        break missingId;
      }

      id = R.id.ivImage;
      // The generic lookup returns whatever view has the ivImage id; if that view is not a
      // SquareRoundedImageView, the implicit cast here throws ClassCastException rather than
      // breaking to the missing-id path.
      SquareRoundedImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      return new LayoutAddTextBinding((ConstraintLayout) rootView, ivFree, ivImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
