/*
 * Wraps the view_transform layout, giving callers typed access to its views. Under a LinearLayout
 * root, flipControls, rotateControls and four image views for flipping and rotating are found by
 * id. inflate creates the layout and passes its root to bind, which finds all six children and
 * either constructs the binding or throws. The root is stored both as the private rootView behind
 * getRoot and as the public viewContainer.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ViewTransformBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout flipControls;

  @NonNull
  public final ImageView ivFlipHorizontal;

  @NonNull
  public final ImageView ivFlipVertical;

  @NonNull
  public final ImageView ivRotateLeft;

  @NonNull
  public final ImageView ivRotateRight;

  @NonNull
  public final LinearLayout rotateControls;

  @NonNull
  public final LinearLayout viewContainer;

  private ViewTransformBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout flipControls, @NonNull ImageView ivFlipHorizontal,
      @NonNull ImageView ivFlipVertical, @NonNull ImageView ivRotateLeft,
      @NonNull ImageView ivRotateRight, @NonNull LinearLayout rotateControls,
      @NonNull LinearLayout viewContainer) {
    this.rootView = rootView;
    this.flipControls = flipControls;
    this.ivFlipHorizontal = ivFlipHorizontal;
    this.ivFlipVertical = ivFlipVertical;
    this.ivRotateLeft = ivRotateLeft;
    this.ivRotateRight = ivRotateRight;
    this.rotateControls = rotateControls;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTransformBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: with no parent, the root is inflated without parent layout params and
    // left unattached.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it after
   * inflating unattached.
   */
  @NonNull
  public static ViewTransformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_transform, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTransformBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in the order the constructor takes them, and id is reassigned before each
    // search, so breaking out leaves the missing one there for the error message. For example, if
    // ivRotateLeft is absent, flipControls and both flip views pass, and the message names
    // ivRotateLeft.
    missingId: {
      id = R.id.flipControls;
      LinearLayout flipControls = ViewBindings.findChildViewById(rootView, id);
      if (flipControls == null) {
        break missingId;
      }

      id = R.id.ivFlipHorizontal;
      ImageView ivFlipHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (ivFlipHorizontal == null) {
        break missingId;
      }

      id = R.id.ivFlipVertical;
      ImageView ivFlipVertical = ViewBindings.findChildViewById(rootView, id);
      if (ivFlipVertical == null) {
        break missingId;
      }

      id = R.id.ivRotateLeft;
      ImageView ivRotateLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivRotateLeft == null) {
        break missingId;
      }

      id = R.id.ivRotateRight;
      ImageView ivRotateRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRotateRight == null) {
        break missingId;
      }

      id = R.id.rotateControls;
      LinearLayout rotateControls = ViewBindings.findChildViewById(rootView, id);
      if (rotateControls == null) {
        break missingId;
      }

      LinearLayout viewContainer = (LinearLayout) rootView;

      return new ViewTransformBinding((LinearLayout) rootView, flipControls, ivFlipHorizontal,
          ivFlipVertical, ivRotateLeft, ivRotateRight, rotateControls, viewContainer);
    }
    // Reached only when a lookup returned null; the exception type is NullPointerException rather
    // than an inflation error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
