/*
 * Binds a layout with a ConstraintLayout root and one required ImageView. inflate builds the tree
 * and passes its root to bind. bind uses the root itself as clMain and only searches for ivImage,
 * throwing if it is missing.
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

public final class LayoutAiImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, exposed under this name as well as through getRoot.
   */
  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final ImageView ivImage;

  private LayoutAiImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMain, @NonNull ImageView ivImage) {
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
  public static LayoutAiImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAiImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_ai_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAiImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type fails with
      // ClassCastException, not with the missing-view exception below.
      ConstraintLayout clMain = (ConstraintLayout) rootView;

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      return new LayoutAiImageBinding((ConstraintLayout) rootView, clMain, ivImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only ivImage can lead to this line, because it is the only lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
