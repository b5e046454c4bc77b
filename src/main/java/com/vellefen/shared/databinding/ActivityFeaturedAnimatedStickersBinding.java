/*
 * Binds the activity_featured_animated_stickers layout to a holder with its ConstraintLayout root
 * and three required children, one of them a RecyclerView. The inflate overloads produce the tree
 * and delegate to bind. bind must find all three children before the private constructor runs, so
 * each public field is non-null for the holder's whole life.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityFeaturedAnimatedStickersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvAnimatedStickers;

  private ActivityFeaturedAnimatedStickersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull RelativeLayout rlTopBar,
      @NonNull RecyclerView rvAnimatedStickers) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rlTopBar = rlTopBar;
    this.rvAnimatedStickers = rvAnimatedStickers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeaturedAnimatedStickersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no parent layout parameters until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeaturedAnimatedStickersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding is left to the next line so the returned view is the layout root, not the parent, and
    // a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_featured_animated_stickers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeaturedAnimatedStickersBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be reported by name.
    int id;
    // For example, if rlTopBar is absent, ivBack has already been found, rvAnimatedStickers is
    // never looked up, and the break leaves id at R.id.rlTopBar for the message below.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rvAnimatedStickers;
      RecyclerView rvAnimatedStickers = ViewBindings.findChildViewById(rootView, id);
      if (rvAnimatedStickers == null) {
        break missingId;
      }

      return new ActivityFeaturedAnimatedStickersBinding((ConstraintLayout) rootView, ivBack,
          rlTopBar, rvAnimatedStickers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
