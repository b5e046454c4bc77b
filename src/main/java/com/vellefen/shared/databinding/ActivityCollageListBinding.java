/*
 * Binds the activity_collage_list layout, giving fields for ivBack, rlTopBar, rvCollages and
 * tvTitle. The inflate overloads produce the view tree and pass its root to bind, which looks each
 * view up by ID and throws on the first one it cannot find. Only bind calls the private
 * constructor, so a returned binding never holds a null view.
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

public final class ActivityCollageListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvCollages;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the references bind has already checked; it does no checking of its own.
   */
  private ActivityCollageListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull RelativeLayout rlTopBar, @NonNull RecyclerView rvCollages,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rlTopBar = rlTopBar;
    this.rvCollages = rvCollages;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root and use parent only for layout params; a
    // true attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_collage_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollageListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Because id is reassigned before each lookup, a break here leaves rlTopBar's ID for the
      // message even though ivBack was found first.
      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rvCollages;
      RecyclerView rvCollages = ViewBindings.findChildViewById(rootView, id);
      if (rvCollages == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast applies only after all four views are found, so a root of
      // another type fails here with ClassCastException.
      return new ActivityCollageListBinding((ConstraintLayout) rootView, ivBack, rlTopBar,
          rvCollages, tvTitle);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the exception
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
