/*
 * Binds the item_ai_studio_hub_all_tools layout, whose root is a single TextView. With no children
 * to search, bind only null-checks and casts the root, and the same view is exposed both through
 * getRoot and as tvAllTools.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellefen.shared.R;

public final class ItemAiStudioHubAllToolsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvAllTools;

  private ItemAiStudioHubAllToolsBinding(@NonNull TextView rootView, @NonNull TextView tvAllTools) {
    this.rootView = rootView;
    this.tvAllTools = tvAllTools;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiStudioHubAllToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiStudioHubAllToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the TextView itself; a true attachToParent then needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_ai_studio_hub_all_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiStudioHubAllToolsBinding bind(@NonNull View rootView) {
    // A null view fails here with a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup: tvAllTools is the same object as the root, so a change made through either
    // reference affects the one TextView.
    TextView tvAllTools = (TextView) rootView;

    return new ItemAiStudioHubAllToolsBinding((TextView) rootView, tvAllTools);
  }
}
