/*
 * Binds the activity_background_list layout. inflate builds the view tree and passes its root to
 * bind, which finds ivBack, rvAssets, tvTitle and viewEmptyState by ID and hands them to the
 * private constructor, or throws naming the first ID it cannot find. A returned binding therefore
 * holds all four views non-null, and getRoot returns the root given to bind.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityBackgroundListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvAssets;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewEmptyState;

  private ActivityBackgroundListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull RecyclerView rvAssets, @NonNull TextView tvTitle,
      @NonNull LinearLayout viewEmptyState) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rvAssets = rvAssets;
    this.tvTitle = tvTitle;
    this.viewEmptyState = viewEmptyState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackgroundListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes yield no layout params until the caller adds
    // the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackgroundListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning parent instead of the layout root; attaching
    // is left to the addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_background_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackgroundListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Checks run ivBack, rvAssets, tvTitle, viewEmptyState in that order; if rvAssets and
      // viewEmptyState were both absent, the message would name rvAssets only.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvAssets;
      RecyclerView rvAssets = ViewBindings.findChildViewById(rootView, id);
      if (rvAssets == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewEmptyState;
      LinearLayout viewEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyState == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all four lookups, so a root of another type throws
      // ClassCastException only once every child exists.
      return new ActivityBackgroundListBinding((ConstraintLayout) rootView, ivBack, rvAssets,
          tvTitle, viewEmptyState);
    }
    // id still holds the ID whose lookup returned null, because each assignment comes before its
    // check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
