/*
 * Binds the view_text_alignment layout, which holds three alignment icons and a navigation bar
 * with cancel and done labels under a ConstraintLayout root. Both inflate overloads reach bind.
 * bind finds the six children in a fixed order and throws a NullPointerException naming the first
 * one absent. Otherwise it returns a holder whose final fields keep the views it found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

/**
 * Binding for text alignment selection view.
 *
 * Provides UI controls for:
 * - Left, center and right text alignment options
 * - Cancel and done button navigation
 */
public final class ViewTextAlignmentBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  /**
   * ivCenter, ivLeft and ivRight are all plain ImageViews filled by position in the constructor,
   * so swapping those arguments in bind would swap alignments with no compile error.
   */
  @NonNull public final ImageView ivCenter;

  @NonNull public final ImageView ivLeft;

  @NonNull public final ImageView ivRight;

  @NonNull public final RelativeLayout rlNavBar;

  @NonNull public final TextView tvCancel;

  @NonNull public final TextView tvDone;

  // Root container
  @NonNull public final ConstraintLayout viewContainer;

  private ViewTextAlignmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCenter,
      @NonNull ImageView ivLeft, @NonNull ImageView ivRight, @NonNull RelativeLayout rlNavBar,
      @NonNull TextView tvCancel, @NonNull TextView tvDone,
      @NonNull ConstraintLayout viewContainer) {
    this.rootView = rootView;
    this.ivCenter = ivCenter;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.rlNavBar = rlNavBar;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextAlignmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTextAlignmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only supplies layout params; attaching happens via addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_text_alignment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTextAlignmentBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it holds the id of the view that was not
    // found.
    int id;
    missingId: {
      // Alignment option icons
      id = R.id.ivCenter;
      ImageView ivCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivCenter == null) {
        break missingId;
      }

      id = R.id.ivLeft;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.ivRight;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      // Navigation bar
      id = R.id.rlNavBar;
      // Looked up independently of tvCancel and tvDone; bind checks only that each view exists
      // under the root, not that the labels sit inside this bar.
      RelativeLayout rlNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlNavBar == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout; otherwise it is the same
      // object passed as rootView.
      ConstraintLayout viewContainer = (ConstraintLayout) rootView;

      return new ViewTextAlignmentBinding((ConstraintLayout) rootView, ivCenter, ivLeft, ivRight,
          rlNavBar, tvCancel, tvDone, viewContainer);
    }
    // Example: if only tvDone is absent, the five earlier lookups succeed, id is R.id.tvDone, and
    // the message ends with its id/tvDone resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
