/*
 * Binds the dialog_ai_size_picker layout: a FrameLayout root with one required RecyclerView,
 * rvSizes. inflate creates the tree and passes its root to bind. bind returns the binding, or
 * throws a NullPointerException naming rvSizes if that view is absent.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class DialogAiSizePickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvSizes;

  private DialogAiSizePickerBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvSizes) {
    this.rootView = rootView;
    this.rvSizes = rvSizes;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAiSizePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAiSizePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent works only with attachToParent false, since addView is called on it otherwise.
    View root = inflater.inflate(R.layout.dialog_ai_size_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAiSizePickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // There is a single lookup, so any failure reports rvSizes.
    missingId: {
      id = R.id.rvSizes;
      RecyclerView rvSizes = ViewBindings.findChildViewById(rootView, id);
      if (rvSizes == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the bound root is a FrameLayout.
      return new DialogAiSizePickerBinding((FrameLayout) rootView, rvSizes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
