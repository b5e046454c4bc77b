/*
 * Holds typed references to the view_nudge layout: four arrow ImageViews, two LinearLayout rows
 * and the ConstraintLayout root. Both inflate overloads create the tree and pass it to bind. bind
 * checks each child id in order, throws on the first absent one, and otherwise calls the private
 * constructor. The root is returned by getRoot and also kept as viewContainer, so both refer to
 * the same view.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ViewNudgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final ImageView ivArrowLeft;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final ImageView ivArrowUp;

  @NonNull
  public final LinearLayout llLeftRight;

  @NonNull
  public final LinearLayout llTopBottom;

  @NonNull
  public final ConstraintLayout viewContainer;

  private ViewNudgeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivArrowDown,
      @NonNull ImageView ivArrowLeft, @NonNull ImageView ivArrowRight,
      @NonNull ImageView ivArrowUp, @NonNull LinearLayout llLeftRight,
      @NonNull LinearLayout llTopBottom, @NonNull ConstraintLayout viewContainer) {
    this.rootView = rootView;
    this.ivArrowDown = ivArrowDown;
    this.ivArrowLeft = ivArrowLeft;
    this.ivArrowRight = ivArrowRight;
    this.ivArrowUp = ivArrowUp;
    this.llLeftRight = llLeftRight;
    this.llTopBottom = llTopBottom;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNudgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNudgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. When attachToParent is true, the view is added to
    // parent here, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.view_nudge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNudgeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Arrows are checked down, left, right, up, then llLeftRight and llTopBottom. id is updated
    // before each lookup, so after a break it holds the first missing id in that order.
    missingId: {
      id = R.id.ivArrowDown;
      ImageView ivArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowDown == null) {
        break missingId;
      }

      id = R.id.ivArrowLeft;
      ImageView ivArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowLeft == null) {
        break missingId;
      }

      id = R.id.ivArrowRight;
      ImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.ivArrowUp;
      ImageView ivArrowUp = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowUp == null) {
        break missingId;
      }

      id = R.id.llLeftRight;
      LinearLayout llLeftRight = ViewBindings.findChildViewById(rootView, id);
      if (llLeftRight == null) {
        break missingId;
      }

      id = R.id.llTopBottom;
      LinearLayout llTopBottom = ViewBindings.findChildViewById(rootView, id);
      if (llTopBottom == null) {
        break missingId;
      }

      // Cast last, after every lookup has passed. A root that is not a ConstraintLayout therefore
      // throws ClassCastException only once all six children are found.
      ConstraintLayout viewContainer = (ConstraintLayout) rootView;

      return new ViewNudgeBinding((ConstraintLayout) rootView, ivArrowDown, ivArrowLeft,
          ivArrowRight, ivArrowUp, llLeftRight, llTopBottom, viewContainer);
    }
    // Only a break reaches here. The message uses the resource name of the id recorded when the
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
