/*
 * Binds the item_ai_studio_hub_grid_row layout, whose root is a LinearLayout. bind searches no
 * children; it null-checks and casts the root, which is then reachable both through getRoot and as
 * llRow.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellefen.shared.R;

public final class ItemAiStudioHubGridRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llRow;

  private ItemAiStudioHubGridRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRow) {
    this.rootView = rootView;
    this.llRow = llRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiStudioHubGridRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiStudioHubGridRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields layout params from the parent while still
    // returning the LinearLayout itself for bind.
    View root = inflater.inflate(R.layout.item_ai_studio_hub_grid_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiStudioHubGridRowBinding bind(@NonNull View rootView) {
    // A null view fails here with a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // llRow is the root itself; a root of any other type throws ClassCastException here.
    LinearLayout llRow = (LinearLayout) rootView;

    return new ItemAiStudioHubGridRowBinding((LinearLayout) rootView, llRow);
  }
}
