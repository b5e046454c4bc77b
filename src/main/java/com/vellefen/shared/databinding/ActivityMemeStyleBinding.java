/*
 * Wraps the inflated activity_meme_style layout, with a ConstraintLayout root, in a holder for its
 * back icon, top bar and style list. inflate builds the tree and passes it to bind, which checks
 * the three ids in order and throws naming the first missing one, so a returned binding always has
 * every field set.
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

public final class ActivityMemeStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvMemeStyles;

  private ActivityMemeStyleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull RelativeLayout rlTopBar, @NonNull RecyclerView rvMemeStyles) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rlTopBar = rlTopBar;
    this.rvMemeStyles = rvMemeStyles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemeStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemeStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_meme_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run back icon, top bar, list; the first one that returns null ends the block, and the
   * ones after it are not tried.
   */
  @NonNull
  public static ActivityMemeStyleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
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

      id = R.id.rvMemeStyles;
      RecyclerView rvMemeStyles = ViewBindings.findChildViewById(rootView, id);
      if (rvMemeStyles == null) {
        break missingId;
      }

      // The root is cast after all three lookups, so a wrong root type surfaces as
      // ClassCastException, not as a missing-view error.
      return new ActivityMemeStyleBinding((ConstraintLayout) rootView, ivBack, rlTopBar,
          rvMemeStyles);
    }
    // If only rvMemeStyles is absent, id holds its value here, and the message reports that
    // resource's name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
