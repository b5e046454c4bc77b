/*
 * Gives typed access to the activity_ic_preview layout: a ConstraintLayout root with btnClose,
 * ivIcon, a screenArea ConstraintLayout and two plain View children, islandPill and phoneFrame.
 * Inflation always ends in bind. bind resolves the five ids in declaration order and builds the
 * binding only when all of them are present. Otherwise it throws a NullPointerException carrying
 * the name of the first missing id.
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

public final class ActivityIcPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  /**
   * Typed as plain View, so a view of any class under this id passes the lookup; the same holds
   * for phoneFrame.
   */
  @NonNull
  public final View islandPill;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final View phoneFrame;

  @NonNull
  public final ConstraintLayout screenArea;

  private ActivityIcPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull View islandPill, @NonNull ImageView ivIcon, @NonNull View phoneFrame,
      @NonNull ConstraintLayout screenArea) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.islandPill = islandPill;
    this.ivIcon = ivIcon;
    this.phoneFrame = phoneFrame;
    this.screenArea = screenArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIcPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIcPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, addView does it afterwards, and a
    // null parent then fails there.
    View root = inflater.inflate(R.layout.activity_ic_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIcPreviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the exception below reports.
    int id;
    // Lookup order decides what is reported: if both ivIcon and screenArea are absent, id holds
    // R.id.ivIcon when the break happens, so only ivIcon is named.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.islandPill;
      View islandPill = ViewBindings.findChildViewById(rootView, id);
      if (islandPill == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.phoneFrame;
      View phoneFrame = ViewBindings.findChildViewById(rootView, id);
      if (phoneFrame == null) {
        break missingId;
      }

      id = R.id.screenArea;
      ConstraintLayout screenArea = ViewBindings.findChildViewById(rootView, id);
      if (screenArea == null) {
        break missingId;
      }

      // Built only after all five lookups returned non-null, which is what backs each field's
      // @NonNull.
      return new ActivityIcPreviewBinding((ConstraintLayout) rootView, btnClose, islandPill, ivIcon,
          phoneFrame, screenArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
