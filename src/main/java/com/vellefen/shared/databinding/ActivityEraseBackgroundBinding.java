/*
 * Binds the activity_erase_background layout to a holder exposing its ConstraintLayout root and
 * nine required child views of four widget types. inflate builds the tree from the layout and
 * passes it to bind. bind resolves every child by ID in a fixed order and constructs the holder
 * only when all nine are present. Every field is final, so one instance stays tied to the view
 * tree it was bound to.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityEraseBackgroundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnCamera;

  @NonNull
  public final LinearLayout btnPhotos;

  @NonNull
  public final LinearLayout btnStock;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivExample;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final TextView tvBackgroundEraser;

  @NonNull
  public final TextView tvChooseSource;

  @NonNull
  public final LinearLayout viewSourceActions;

  private ActivityEraseBackgroundBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnCamera, @NonNull LinearLayout btnPhotos,
      @NonNull LinearLayout btnStock, @NonNull ImageView ivBack, @NonNull ImageView ivExample,
      @NonNull RelativeLayout rlTopBar, @NonNull TextView tvBackgroundEraser,
      @NonNull TextView tvChooseSource, @NonNull LinearLayout viewSourceActions) {
    this.rootView = rootView;
    this.btnCamera = btnCamera;
    this.btnPhotos = btnPhotos;
    this.btnStock = btnStock;
    this.ivBack = ivBack;
    this.ivExample = ivExample;
    this.rlTopBar = rlTopBar;
    this.tvBackgroundEraser = tvBackgroundEraser;
    this.tvChooseSource = tvChooseSource;
    this.viewSourceActions = viewSourceActions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEraseBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment; the caller places getRoot in the
    // window or hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEraseBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the layout's own root rather than the
    // parent, which bind needs. The parent still shapes the root's layout parameters, and the
    // addView below requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_erase_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEraseBackgroundBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be reported by name.
    int id;
    // Lookups run in declaration order and stop at the first miss: if btnPhotos and ivExample were
    // both absent, only btnPhotos would be named and ivExample would never be looked up.
    missingId: {
      id = R.id.btnCamera;
      LinearLayout btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btnPhotos;
      LinearLayout btnPhotos = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotos == null) {
        break missingId;
      }

      id = R.id.btnStock;
      LinearLayout btnStock = ViewBindings.findChildViewById(rootView, id);
      if (btnStock == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivExample;
      ImageView ivExample = ViewBindings.findChildViewById(rootView, id);
      if (ivExample == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.tvBackgroundEraser;
      TextView tvBackgroundEraser = ViewBindings.findChildViewById(rootView, id);
      if (tvBackgroundEraser == null) {
        break missingId;
      }

      id = R.id.tvChooseSource;
      TextView tvChooseSource = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseSource == null) {
        break missingId;
      }

      id = R.id.viewSourceActions;
      LinearLayout viewSourceActions = ViewBindings.findChildViewById(rootView, id);
      if (viewSourceActions == null) {
        break missingId;
      }

      // The cast means the layout's root element must be a ConstraintLayout, or this throws
      // ClassCastException instead of the missing-view error.
      return new ActivityEraseBackgroundBinding((ConstraintLayout) rootView, btnCamera, btnPhotos,
          btnStock, ivBack, ivExample, rlTopBar, tvBackgroundEraser, tvChooseSource,
          viewSourceActions);
    }
    // Converts the numeric ID into its resource name, in package:type/entry form, so the message
    // identifies the absent element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
