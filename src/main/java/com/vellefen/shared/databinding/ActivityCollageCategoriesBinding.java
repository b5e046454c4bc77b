/*
 * Binds the activity_collage_categories layout. Either inflate overload inflates the tree and
 * passes its root to bind, which looks up ivBack, rlTopBar, rvCollageCategories and tvTitle by ID.
 * It either builds the binding through the private constructor with all four non-null or throws a
 * NullPointerException naming the first missing ID. getRoot returns the root given to bind, cast
 * to ConstraintLayout.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityCollageCategoriesBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind means the layout's root element must be a
   * ConstraintLayout or a subclass.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvCollageCategories;

  @NonNull
  public final TextView tvTitle;

  private ActivityCollageCategoriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull RelativeLayout rlTopBar,
      @NonNull RecyclerView rvCollageCategories, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rlTopBar = rlTopBar;
    this.rvCollageCategories = rvCollageCategories;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollageCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent with no attachment, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollageCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps bind receiving the layout root rather than parent; with
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_collage_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollageCategoriesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Each field's type must match its element in the layout, since the assignment casts
      // whatever view findChildViewById returns.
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

      id = R.id.rvCollageCategories;
      RecyclerView rvCollageCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCollageCategories == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; the root cast runs only after all
      // lookups succeed.
      return new ActivityCollageCategoriesBinding((ConstraintLayout) rootView, ivBack, rlTopBar,
          rvCollageCategories, tvTitle);
    }
    // Only a break reaches here, leaving id set to the first missing view's ID in lookup order,
    // for example rlTopBar if that and tvTitle were both absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
