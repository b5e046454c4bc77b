/*
 * Binds a tile layout with a ConstraintLayout root to two ImageViews, a ProgressBar and a
 * TextView. inflate builds the tree and passes its root to bind, which uses the root as clMain and
 * looks up the four children by id in order. bind returns a binding only when all four are present
 * and throws otherwise, so a successful instance never has null fields.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutAiStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, and no child lookup is made for it.
   */
  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final ImageView ivFree;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ProgressBar thumbnailProgress;

  @NonNull
  public final TextView tvTitle;

  private LayoutAiStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMain, @NonNull ImageView ivFree, @NonNull ImageView ivImage,
      @NonNull ProgressBar thumbnailProgress, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clMain = clMain;
    this.ivFree = ivFree;
    this.ivImage = ivImage;
    this.thumbnailProgress = thumbnailProgress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAiStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAiStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that the root comes back, not parent. When
    // attachToParent is true, parent must not be null, because the root is added to it by hand.
    View root = inflater.inflate(R.layout.layout_ai_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAiStyleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ConstraintLayout clMain = (ConstraintLayout) rootView;

      // The first missing child ends the search. For example, if thumbnailProgress is absent, id
      // stays R.id.thumbnailProgress, tvTitle is not looked up, and the exception below names
      // thumbnailProgress.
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

      id = R.id.thumbnailProgress;
      ProgressBar thumbnailProgress = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailProgress == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutAiStyleBinding((ConstraintLayout) rootView, clMain, ivFree, ivImage,
          thumbnailProgress, tvTitle);
    }
    // getResourceName turns the failed id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
