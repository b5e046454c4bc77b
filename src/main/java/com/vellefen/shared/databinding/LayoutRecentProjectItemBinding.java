/*
 * Gives typed access to a recent-project entry with a ConstraintLayout root, a checkmark, a main
 * image, a more-options image and a selection overlay. inflate builds the tree and passes it to
 * bind, which exposes the root as clMain and then requires the four children in order. The first
 * one missing makes bind throw with its resource name, so a returned binding has all six
 * references set.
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

public final class LayoutRecentProjectItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the root itself, so clMain and getRoot return the same object.
   */
  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final ImageView ivCheckmark;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivMore;

  /**
   * Typed only as View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View viewSelectOverlay;

  private LayoutRecentProjectItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMain, @NonNull ImageView ivCheckmark, @NonNull ImageView ivImage,
      @NonNull ImageView ivMore, @NonNull View viewSelectOverlay) {
    this.rootView = rootView;
    this.clMain = clMain;
    this.ivCheckmark = ivCheckmark;
    this.ivImage = ivImage;
    this.ivMore = ivMore;
    this.viewSelectOverlay = viewSelectOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecentProjectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecentProjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the inflater layout parameters; the addView below does the attaching and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_recent_project_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecentProjectItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before any child
      // lookup.
      ConstraintLayout clMain = (ConstraintLayout) rootView;

      // Lookups run checkmark, image, more, overlay; a missing ivImage, for example, leaves id at
      // R.id.ivImage and skips the last two.
      id = R.id.ivCheckmark;
      ImageView ivCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckmark == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.viewSelectOverlay;
      View viewSelectOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectOverlay == null) {
        break missingId;
      }

      // Reached only when every lookup found its view, so no field of the binding is null.
      return new LayoutRecentProjectItemBinding((ConstraintLayout) rootView, clMain, ivCheckmark,
          ivImage, ivMore, viewSelectOverlay);
    }
    // getResourceName turns the failed id into a readable "package:id/name" string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
