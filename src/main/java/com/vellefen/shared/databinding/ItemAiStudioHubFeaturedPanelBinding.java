/*
 * Binds the item_ai_studio_hub_featured_panel layout, whose root is a LinearLayout. bind searches
 * no children; it null-checks the root and casts it, and the same LinearLayout is exposed both
 * through getRoot and as llPanel.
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

public final class ItemAiStudioHubFeaturedPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llPanel;

  private ItemAiStudioHubFeaturedPanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPanel) {
    this.rootView = rootView;
    this.llPanel = llPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiStudioHubFeaturedPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiStudioHubFeaturedPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields layout params from the parent while still
    // returning the LinearLayout itself for bind.
    View root = inflater.inflate(R.layout.item_ai_studio_hub_featured_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiStudioHubFeaturedPanelBinding bind(@NonNull View rootView) {
    // A null view fails here with a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // llPanel is the root itself, not a child; a root of any other type throws ClassCastException
    // here.
    LinearLayout llPanel = (LinearLayout) rootView;

    return new ItemAiStudioHubFeaturedPanelBinding((LinearLayout) rootView, llPanel);
  }
}
