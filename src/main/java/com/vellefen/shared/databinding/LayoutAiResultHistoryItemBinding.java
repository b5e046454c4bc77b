/*
 * Binds a layout with a FrameLayout root to an ImageView and a plain View named selectionBorder,
 * both required. inflate creates the tree and passes the root to bind. bind finds the two children
 * in order and returns the binding, or throws naming the first one it could not find.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutAiResultHistoryItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivImage;

  /**
   * The field is typed only as View, so bind accepts any view class that carries this id.
   */
  @NonNull
  public final View selectionBorder;

  private LayoutAiResultHistoryItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivImage, @NonNull View selectionBorder) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.selectionBorder = selectionBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAiResultHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAiResultHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the returned view is its root. It is added to
    // parent only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.layout_ai_result_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAiResultHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, so if ivImage is missing, selectionBorder is never searched.
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.selectionBorder;
      View selectionBorder = ViewBindings.findChildViewById(rootView, id);
      if (selectionBorder == null) {
        break missingId;
      }

      return new LayoutAiResultHistoryItemBinding((FrameLayout) rootView, ivImage, selectionBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
