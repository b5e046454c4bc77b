/*
 * Gives typed access to a project entry with a ConstraintLayout root and eight required children:
 * checkmark, menu dots, favourite and main images, an unavailable-thumbnail text, a preview
 * layout, a selection overlay and a placeholder layout. inflate builds the tree and passes it to
 * bind, or a caller hands bind a tree built elsewhere. bind searches the children one by one in a
 * fixed order and throws at the first one absent, naming it; the root is cast to ConstraintLayout
 * only after all eight are found. None of the fields is the root itself.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutProjectItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCheckmark;

  @NonNull
  public final ImageView ivDots;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvThumbnailUnavailable;

  /**
   * A nested ConstraintLayout found by id among the root's children, so it is a different object
   * from getRoot.
   */
  @NonNull
  public final ConstraintLayout viewProjectPreview;

  /**
   * Typed only as View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View viewSelectOverlay;

  /**
   * A LinearLayout found by id; a view of another type with this id throws ClassCastException
   * during bind.
   */
  @NonNull
  public final LinearLayout viewThumbnailPlaceholder;

  private LayoutProjectItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCheckmark, @NonNull ImageView ivDots, @NonNull ImageView ivFavorite,
      @NonNull ImageView ivImage, @NonNull TextView tvThumbnailUnavailable,
      @NonNull ConstraintLayout viewProjectPreview, @NonNull View viewSelectOverlay,
      @NonNull LinearLayout viewThumbnailPlaceholder) {
    this.rootView = rootView;
    this.ivCheckmark = ivCheckmark;
    this.ivDots = ivDots;
    this.ivFavorite = ivFavorite;
    this.ivImage = ivImage;
    this.tvThumbnailUnavailable = tvThumbnailUnavailable;
    this.viewProjectPreview = viewProjectPreview;
    this.viewSelectOverlay = viewSelectOverlay;
    this.viewThumbnailPlaceholder = viewThumbnailPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProjectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives correct layout parameters; the addView
    // below attaches and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_project_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProjectItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Eight lookups run in field order; if ivFavorite is missing, ivCheckmark and ivDots
      // succeed, id becomes R.id.ivFavorite, the block is left, and the last five are never
      // searched.
      id = R.id.ivCheckmark;
      ImageView ivCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckmark == null) {
        break missingId;
      }

      id = R.id.ivDots;
      ImageView ivDots = ViewBindings.findChildViewById(rootView, id);
      if (ivDots == null) {
        break missingId;
      }

      id = R.id.ivFavorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tvThumbnailUnavailable;
      TextView tvThumbnailUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (tvThumbnailUnavailable == null) {
        break missingId;
      }

      id = R.id.viewProjectPreview;
      // findChildViewById infers its return type from this variable, so a view with this id that
      // is not a ConstraintLayout throws ClassCastException instead of reaching the missing-view
      // message.
      ConstraintLayout viewProjectPreview = ViewBindings.findChildViewById(rootView, id);
      if (viewProjectPreview == null) {
        break missingId;
      }

      id = R.id.viewSelectOverlay;
      View viewSelectOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectOverlay == null) {
        break missingId;
      }

      id = R.id.viewThumbnailPlaceholder;
      LinearLayout viewThumbnailPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (viewThumbnailPlaceholder == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds, so all nine arguments are non-null.
      return new LayoutProjectItemBinding((ConstraintLayout) rootView, ivCheckmark, ivDots,
          ivFavorite, ivImage, tvThumbnailUnavailable, viewProjectPreview, viewSelectOverlay,
          viewThumbnailPlaceholder);
    }
    // id still holds the lookup that failed; getResourceName turns it into a "package:id/name"
    // string such as one ending in ":id/viewSelectOverlay".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
