/*
 * Exposes the view_filter layout as typed fields: a filter list, a strength seek bar, two text
 * labels and two LinearLayout rows. The root ConstraintLayout is available through getRoot and
 * through viewContainer. Instances come only from the static factories. inflate builds the view
 * tree and hands it to bind, while calling bind alone wraps an existing tree. bind checks each
 * required child in turn and throws if one is absent, so a returned binding never has a null
 * field.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ViewFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvFilters;

  @NonNull
  public final AppCompatSeekBar seekbarStrength;

  @NonNull
  public final TextView tvEffect;

  @NonNull
  public final TextView tvFilterCategory;

  @NonNull
  public final ConstraintLayout viewContainer;

  @NonNull
  public final LinearLayout viewFilterHeader;

  @NonNull
  public final LinearLayout viewStrength;

  private ViewFilterBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvFilters,
      @NonNull AppCompatSeekBar seekbarStrength, @NonNull TextView tvEffect,
      @NonNull TextView tvFilterCategory, @NonNull ConstraintLayout viewContainer,
      @NonNull LinearLayout viewFilterHeader, @NonNull LinearLayout viewStrength) {
    this.rootView = rootView;
    this.rvFilters = rvFilters;
    this.seekbarStrength = seekbarStrength;
    this.tvEffect = tvEffect;
    this.tvFilterCategory = tvFilterCategory;
    this.viewContainer = viewContainer;
    this.viewFilterHeader = viewFilterHeader;
    this.viewStrength = viewStrength;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout parameters and always builds a detached tree.
    // If attachToParent is true, the tree is added afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.view_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Six child ids are resolved in the order written. Each step assigns id before its lookup so
    // the error path knows which one failed. The RecyclerView is returned as found, with no
    // adapter or layout manager set here.
    missingId: {
      id = R.id.rvFilters;
      RecyclerView rvFilters = ViewBindings.findChildViewById(rootView, id);
      if (rvFilters == null) {
        break missingId;
      }

      id = R.id.seekbarStrength;
      AppCompatSeekBar seekbarStrength = ViewBindings.findChildViewById(rootView, id);
      if (seekbarStrength == null) {
        break missingId;
      }

      id = R.id.tvEffect;
      TextView tvEffect = ViewBindings.findChildViewById(rootView, id);
      if (tvEffect == null) {
        break missingId;
      }

      id = R.id.tvFilterCategory;
      TextView tvFilterCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterCategory == null) {
        break missingId;
      }

      // The root doubles as viewContainer and is cast rather than looked up. That is why it has no
      // null check, and why it throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout viewContainer = (ConstraintLayout) rootView;

      id = R.id.viewFilterHeader;
      LinearLayout viewFilterHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewFilterHeader == null) {
        break missingId;
      }

      id = R.id.viewStrength;
      LinearLayout viewStrength = ViewBindings.findChildViewById(rootView, id);
      if (viewStrength == null) {
        break missingId;
      }

      return new ViewFilterBinding((ConstraintLayout) rootView, rvFilters, seekbarStrength,
          tvEffect, tvFilterCategory, viewContainer, viewFilterHeader, viewStrength);
    }
    // Only a break reaches this point. The resource name of the failed id goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
