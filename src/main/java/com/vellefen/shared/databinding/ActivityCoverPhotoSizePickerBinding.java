/*
 * Wraps the inflated activity_cover_photo_size_picker layout and holds direct references to six of
 * its descendant views plus the root. Callers get an instance through either inflate overload,
 * which inflates the layout and hands the tree to bind, or by calling bind on a tree they already
 * have. The private constructor leaves no other way in. bind resolves each id in a fixed order and
 * stops with a NullPointerException naming the first id it cannot find, so every public field is
 * set once and is non-null afterwards.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityCoverPhotoSizePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSelectedPhoto;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvSizes;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewSelectedPhoto;

  private ActivityCoverPhotoSizePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivSelectedPhoto,
      @NonNull RelativeLayout rlTopBar, @NonNull RecyclerView rvSizes, @NonNull TextView tvTitle,
      @NonNull LinearLayout viewSelectedPhoto) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivSelectedPhoto = ivSelectedPhoto;
    this.rlTopBar = rlTopBar;
    this.rvSizes = rvSizes;
    this.tvTitle = tvTitle;
    this.viewSelectedPhoto = viewSelectedPhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoverPhotoSizePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoverPhotoSizePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that the layout root, not the parent, comes back; a
    // non-null parent still supplies layout params. Attaching is done by hand below, and
    // attachToParent true with a null parent fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_cover_photo_size_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoverPhotoSizePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block with id still holding the failing id; reaching
    // the return means all six views were found. The checks run in order, so if both rvSizes and
    // tvTitle are absent, only rvSizes is reported.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSelectedPhoto;
      ImageView ivSelectedPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedPhoto == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rvSizes;
      RecyclerView rvSizes = ViewBindings.findChildViewById(rootView, id);
      if (rvSizes == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewSelectedPhoto;
      LinearLayout viewSelectedPhoto = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedPhoto == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout, even after
      // every lookup succeeded.
      return new ActivityCoverPhotoSizePickerBinding((ConstraintLayout) rootView, ivBack,
          ivSelectedPhoto, rlTopBar, rvSizes, tvTitle, viewSelectedPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
