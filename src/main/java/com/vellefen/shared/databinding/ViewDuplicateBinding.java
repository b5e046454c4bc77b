/*
 * Binds the view_duplicate layout, exposing its one required child, btnDuplicate, and its
 * ConstraintLayout root, which getRoot and viewContainer both return.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ViewDuplicateBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final LinearLayout btnDuplicate;

  @NonNull public final ConstraintLayout viewContainer;

  private ViewDuplicateBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnDuplicate, @NonNull ConstraintLayout viewContainer) {
    this.rootView = rootView;
    this.btnDuplicate = btnDuplicate;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDuplicateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDuplicateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the tree detached and attaches it only when asked; a null parent with
    // attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.view_duplicate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDuplicateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Only btnDuplicate is searched, so the error can name no other view.
    missingId: {
      id = R.id.btnDuplicate;
      LinearLayout btnDuplicate = ViewBindings.findChildViewById(rootView, id);
      if (btnDuplicate == null) {
        break missingId;
      }

      // The root itself, not a lookup; a different root type throws ClassCastException here.
      ConstraintLayout viewContainer = (ConstraintLayout) rootView;

      return new ViewDuplicateBinding((ConstraintLayout) rootView, btnDuplicate, viewContainer);
    }
    // Puts the resource name of the missing ID into the NullPointerException message so the absent
    // view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
