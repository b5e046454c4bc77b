/*
 * Gives typed access to an item with a RelativeLayout root, two images and a title.
 * inflate(inflater) passes a null parent and no attaching to the three-argument inflate, which
 * inflates, attaches if asked, and then calls bind; a tree built elsewhere can go straight to
 * bind. bind looks the children up in a fixed order and stops at the first absent one, so the
 * exception names only that view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutItemTouchupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivFree;

  @NonNull
  public final ImageView ivLogo;

  /**
   * Holds the root view itself, not a separate child, so anything set on it applies to the whole
   * item.
   */
  @NonNull
  public final RelativeLayout llButton;

  @NonNull
  public final TextView tvTitle;

  private LayoutItemTouchupBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivFree,
      @NonNull ImageView ivLogo, @NonNull RelativeLayout llButton, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivFree = ivFree;
    this.ivLogo = ivLogo;
    this.llButton = llButton;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemTouchupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemTouchupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives correct layout parameters, and the
    // addView below does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_item_touchup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemTouchupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run ivFree, ivLogo, then tvTitle; id is set before each search so that a break
      // leaves the failing id behind for the message below.
      id = R.id.ivFree;
      ImageView ivFree = ViewBindings.findChildViewById(rootView, id);
      if (ivFree == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // This cast can fail only with ClassCastException, never with the missing-view message,
      // because the root is not looked up by id.
      RelativeLayout llButton = (RelativeLayout) rootView;

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutItemTouchupBinding((RelativeLayout) rootView, ivFree, ivLogo, llButton,
          tvTitle);
    }
    // For example, if ivFree and ivLogo exist but tvTitle does not, id is R.id.tvTitle here and
    // the message ends in ":id/tvTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
