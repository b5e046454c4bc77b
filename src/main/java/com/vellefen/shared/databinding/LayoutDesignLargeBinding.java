/*
 * Binds layout_design_large, a ConstraintLayout root exposed both by getRoot and as clMain, with
 * an image, a title and a size text. bind looks for ivImage, tvTitle and tvSize in that order and
 * stops at the first one missing. Every inflate path goes through bind, so a layout lacking any of
 * them fails at inflation rather than at first use.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutDesignLargeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSize;

  private LayoutDesignLargeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clMain, @NonNull ImageView ivImage, @NonNull TextView tvTitle, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.clMain = clMain;
    this.ivImage = ivImage;
    this.tvTitle = tvTitle;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDesignLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDesignLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root, not the parent, because attachToRoot is false; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.layout_design_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDesignLargeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // id is overwritten before each search, so the message names the view that was actually
      // absent; a root missing both text views reports tvTitle.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // clMain is the root cast again, the same object that getRoot returns; a root of any other
      // type throws ClassCastException.
      ConstraintLayout clMain = (ConstraintLayout) rootView;
      return new LayoutDesignLargeBinding((ConstraintLayout) rootView, clMain, ivImage, tvTitle, tvSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
