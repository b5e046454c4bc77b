/*
 * Gives typed access to a folder entry: a ConstraintLayout root with an icon, a more-options
 * image, a thumbnail, a title and a preview frame. inflate builds the tree and hands it to bind;
 * bind can also take a tree built elsewhere. Unlike the root-aliasing bindings, none of the five
 * fields here is the root itself; each is looked up among the root's children by id, and the first
 * one missing stops bind with an exception naming it. The root is cast only after all five are
 * found.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutProjectFolderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFolderIcon;

  @NonNull
  public final ImageView ivFolderMore;

  @NonNull
  public final ImageView ivFolderThumbnail;

  @NonNull
  public final TextView tvFolderTitle;

  /**
   * The preview is a FrameLayout found by id; a view with this id of another type throws
   * ClassCastException during bind.
   */
  @NonNull
  public final FrameLayout viewFolderPreview;

  private LayoutProjectFolderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivFolderIcon, @NonNull ImageView ivFolderMore,
      @NonNull ImageView ivFolderThumbnail, @NonNull TextView tvFolderTitle,
      @NonNull FrameLayout viewFolderPreview) {
    this.rootView = rootView;
    this.ivFolderIcon = ivFolderIcon;
    this.ivFolderMore = ivFolderMore;
    this.ivFolderThumbnail = ivFolderThumbnail;
    this.tvFolderTitle = tvFolderTitle;
    this.viewFolderPreview = viewFolderPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProjectFolderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProjectFolderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is done by hand below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_project_folder_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProjectFolderItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run icon, more, thumbnail, title, preview; id is written before each search so a
      // break carries the failing id out of the block.
      id = R.id.ivFolderIcon;
      ImageView ivFolderIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFolderIcon == null) {
        break missingId;
      }

      id = R.id.ivFolderMore;
      ImageView ivFolderMore = ViewBindings.findChildViewById(rootView, id);
      if (ivFolderMore == null) {
        break missingId;
      }

      id = R.id.ivFolderThumbnail;
      ImageView ivFolderThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivFolderThumbnail == null) {
        break missingId;
      }

      id = R.id.tvFolderTitle;
      TextView tvFolderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderTitle == null) {
        break missingId;
      }

      id = R.id.viewFolderPreview;
      FrameLayout viewFolderPreview = ViewBindings.findChildViewById(rootView, id);
      if (viewFolderPreview == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed, so each field of the new binding is non-null.
      return new LayoutProjectFolderItemBinding((ConstraintLayout) rootView, ivFolderIcon,
          ivFolderMore, ivFolderThumbnail, tvFolderTitle, viewFolderPreview);
    }
    // For example, a tree missing only the preview frame passes four checks and ends here with id
    // equal to R.id.viewFolderPreview, naming it in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
