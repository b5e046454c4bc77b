/*
 * Binds the view_touchup layout to its one required child, the RecyclerView touchupList; the
 * ConstraintLayout root is returned by getRoot and also exposed as viewContainer. The inflate
 * overloads create the layout detached and optionally add it to a parent before handing it to
 * bind. bind throws a NullPointerException naming the id when touchupList is not found.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ViewTouchupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView touchupList;

  @NonNull
  public final ConstraintLayout viewContainer;

  private ViewTouchupBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView touchupList, @NonNull ConstraintLayout viewContainer) {
    this.rootView = rootView;
    this.touchupList = touchupList;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTouchupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTouchupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the root is added to parent by addView
    // only when attachToParent is true; parent cannot be null in that case.
    View root = inflater.inflate(R.layout.view_touchup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTouchupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.touchupList;
      RecyclerView touchupList = ViewBindings.findChildViewById(rootView, id);
      if (touchupList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout viewContainer = (ConstraintLayout) rootView;

      return new ViewTouchupBinding((ConstraintLayout) rootView, touchupList, viewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
