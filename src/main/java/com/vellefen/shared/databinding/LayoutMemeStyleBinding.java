/*
 * Gives typed access to an item with a ConstraintLayout root and two required images, ivFree and
 * ivImage. Both inflate methods end in bind, which looks the two images up among the root's
 * children, throws naming the first one missing, and casts the root only once both are found. A
 * caller with a tree built elsewhere can call bind directly.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutMemeStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFree;

  @NonNull
  public final ImageView ivImage;

  private LayoutMemeStyleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFree,
      @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.ivFree = ivFree;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMemeStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMemeStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView, because attaching is done by hand
    // and not by the inflater.
    View root = inflater.inflate(R.layout.layout_meme_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMemeStyleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ivFree is checked before ivImage, so when both are absent the message names ivFree only.
      id = R.id.ivFree;
      ImageView ivFree = ViewBindings.findChildViewById(rootView, id);
      if (ivFree == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a missing child is reported before
      // a root of the wrong type.
      return new LayoutMemeStyleBinding((ConstraintLayout) rootView, ivFree, ivImage);
    }
    // getResourceName turns the failed id into a readable "package:id/name" string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
