/*
 * Gives typed access to the layout_home_recent_project layout: its ConstraintLayout root, exposed
 * both through getRoot and as clMain, plus two required child images. inflate creates the tree and
 * calls bind, which casts the root, looks up the two children by id, and throws naming the first
 * id it cannot find.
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
import com.google.android.material.imageview.ShapeableImageView;

public final class LayoutHomeRecentProjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root returned by getRoot, because bind fills both from a single cast of
   * the given view.
   */
  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final ShapeableImageView ivImage;

  @NonNull
  public final ImageView ivPro;

  private LayoutHomeRecentProjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMain, @NonNull ShapeableImageView ivImage,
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
  public static LayoutHomeRecentProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeRecentProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the layout's root; the parent, if given, only
    // supplies layout parameters, and addView below does the attaching. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_home_recent_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeRecentProjectBinding bind(@NonNull View rootView) {
    // The first required child that cannot be found ends the lookup.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before missing children are checked.
      ConstraintLayout clMain = (ConstraintLayout) rootView;

      id = R.id.ivImage;
      // Must be a ShapeableImageView, or the assignment throws ClassCastException.
      ShapeableImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivPro;
      ImageView ivPro = ViewBindings.findChildViewById(rootView, id);
      if (ivPro == null) {
        break missingId;
      }

      return new LayoutHomeRecentProjectBinding((ConstraintLayout) rootView, clMain, ivImage, ivPro);
    }
    // Reached only when a lookup breaks out of the block; id then holds the id of the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
