/*
 * Wraps the view_replace_bg layout so callers reach its one button through a typed field. Either
 * inflate overload builds the view tree and hands the root to bind. bind looks up the required
 * child, casts the root to ConstraintLayout and returns an immutable holder, or throws a
 * NullPointerException that names the missing id.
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

/**
 * Simple layout binding for replace background view.
 *
 * Contains a single button to trigger background replacement.
 */
public final class ViewReplaceBgBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  /**
   * Set by bind from R.id.btnReplaceBackground; a binding is never built without it.
   */
  @NonNull public final LinearLayout btnReplaceBackground;

  // Root container
  @NonNull public final ConstraintLayout viewContainer;

  private ViewReplaceBgBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnReplaceBackground, @NonNull ConstraintLayout viewContainer) {
    this.rootView = rootView;
    this.btnReplaceBackground = btnReplaceBackground;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReplaceBgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReplaceBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent only supplies layout params for the root;
    // attaching is left to addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_replace_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReplaceBgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Replace background button
      id = R.id.btnReplaceBackground;
      LinearLayout btnReplaceBackground = ViewBindings.findChildViewById(rootView, id);
      if (btnReplaceBackground == null) {
        break missingId;
      }

      // Same object as rootView; the cast throws ClassCastException if the layout root is not a
      // ConstraintLayout.
      ConstraintLayout viewContainer = (ConstraintLayout) rootView;

      return new ViewReplaceBgBinding((ConstraintLayout) rootView, btnReplaceBackground,
          viewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
