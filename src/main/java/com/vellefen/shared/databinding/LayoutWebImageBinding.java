/*
 * Gives typed access to the layout_web_image layout: a required Button, a required ImageView, and
 * the ConstraintLayout root, which is exposed both as clMain and through getRoot. inflate creates
 * the tree and calls bind, which checks the children in declaration order and throws naming the
 * first missing id.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutWebImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSource;

  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final ImageView ivImage;

  private LayoutWebImageBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSource,
      @NonNull ConstraintLayout clMain, @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.btnSource = btnSource;
    this.clMain = clMain;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWebImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWebImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation makes inflate return this layout's root. parent must be
    // non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_web_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException for a missing child, or ClassCastException if the root is not a
   * ConstraintLayout or a found view has the wrong type.
   */
  @NonNull
  public static LayoutWebImageBinding bind(@NonNull View rootView) {
    // The first required child that cannot be found ends the lookup.
    int id;
    missingId: {
      // btnSource is looked up before the root is cast, so when btnSource is missing the
      // missing-id error is reported even if the root type is also wrong.
      id = R.id.btnSource;
      Button btnSource = ViewBindings.findChildViewById(rootView, id);
      if (btnSource == null) {
        break missingId;
      }

      // clMain is the root itself, not a separate child view.
      ConstraintLayout clMain = (ConstraintLayout) rootView;

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      return new LayoutWebImageBinding((ConstraintLayout) rootView, btnSource, clMain, ivImage);
    }
    // id still holds the value from the lookup that broke out of the block; for example,
    // R.id.ivImage when only ivImage is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
