/*
 * Binds the views of the activity_edit_profile layout to typed fields, so callers reach them
 * without looking each one up. Either inflate method builds the tree from that layout and passes
 * its root to bind. bind finds ten required child views by id and throws on the first one that is
 * absent. Only bind calls the private constructor, so every instance holds non-null references.
 * The root must be a ConstraintLayout, or the cast in bind fails.
 */
package com.vellefen.pizap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.pizap.R;

public final class ActivityEditProfileBinding implements ViewBinding {
  /**
   * The same view object that was handed to bind, kept under the narrower ConstraintLayout type
   * that getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etDisplayName;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivProfilePhoto;

  @NonNull
  public final FrameLayout topBar;

  @NonNull
  public final TextView tvAccountId;

  @NonNull
  public final TextView tvRemovePhoto;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSubscription;

  @NonNull
  public final LinearLayout viewChoosePhoto;

  @NonNull
  public final LinearLayout viewTakePhoto;

  /**
   * Reached only from bind, after each argument has been found, so no field of a built instance is
   * null.
   */
  private ActivityEditProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etDisplayName, @NonNull ImageView ivBack, @NonNull ImageView ivProfilePhoto,
      @NonNull FrameLayout topBar, @NonNull TextView tvAccountId, @NonNull TextView tvRemovePhoto,
      @NonNull TextView tvSave, @NonNull TextView tvSubscription,
      @NonNull LinearLayout viewChoosePhoto, @NonNull LinearLayout viewTakePhoto) {
    this.rootView = rootView;
    this.etDisplayName = etDisplayName;
    this.ivBack = ivBack;
    this.ivProfilePhoto = ivProfilePhoto;
    this.topBar = topBar;
    this.tvAccountId = tvAccountId;
    this.tvRemovePhoto = tvRemovePhoto;
    this.tvSave = tvSave;
    this.tvSubscription = tvSubscription;
    this.viewChoosePhoto = viewChoosePhoto;
    this.viewTakePhoto = viewTakePhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a parent and is left
    // unattached; the caller must place it in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent, which bind needs. A non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    // If attachToParent is true, parent must not be null, or addView is called on null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup searches the root's children and their subtrees, but not the root itself. It
    // stops at the first match in child order, so a duplicated id resolves to the earliest view.
    // The order of the steps fixes which id is reported when several are missing.
    missingId: {
      id = R.id.etDisplayName;
      EditText etDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (etDisplayName == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivProfilePhoto;
      ImageView ivProfilePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePhoto == null) {
        break missingId;
      }

      id = R.id.topBar;
      FrameLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvAccountId;
      TextView tvAccountId = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountId == null) {
        break missingId;
      }

      id = R.id.tvRemovePhoto;
      TextView tvRemovePhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvRemovePhoto == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvSubscription;
      TextView tvSubscription = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscription == null) {
        break missingId;
      }

      id = R.id.viewChoosePhoto;
      LinearLayout viewChoosePhoto = ViewBindings.findChildViewById(rootView, id);
      if (viewChoosePhoto == null) {
        break missingId;
      }

      id = R.id.viewTakePhoto;
      LinearLayout viewTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (viewTakePhoto == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a ConstraintLayout, even
      // when all ten children were found.
      return new ActivityEditProfileBinding((ConstraintLayout) rootView, etDisplayName, ivBack,
          ivProfilePhoto, topBar, tvAccountId, tvRemovePhoto, tvSave, tvSubscription,
          viewChoosePhoto, viewTakePhoto);
    }
    // For example, with tvSave absent, id still holds R.id.tvSave, and getResourceName turns it
    // into a name of the form package:id/tvSave for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
