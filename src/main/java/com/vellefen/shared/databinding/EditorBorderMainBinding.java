/*
 * Wraps the root ConstraintLayout of the editor_border_main layout together with five child views:
 * a RecyclerView, two TextViews and two LinearLayouts. Either inflate overload inflates the layout
 * and hands its root to bind, which finds each child by id and throws before construction if any
 * is absent, so no instance holds a null field.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class EditorBorderMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvBorder;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvDeleteBorder;

  @NonNull
  public final LinearLayout viewBack;

  @NonNull
  public final LinearLayout viewDeleteBorder;

  /**
   * Called only from bind, after each argument has been found.
   */
  private EditorBorderMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvBorder, @NonNull TextView tvBack, @NonNull TextView tvDeleteBorder,
      @NonNull LinearLayout viewBack, @NonNull LinearLayout viewDeleteBorder) {
    this.rootView = rootView;
    this.rvBorder = rvBorder;
    this.tvBack = tvBack;
    this.tvDeleteBorder = tvDeleteBorder;
    this.viewBack = viewBack;
    this.viewDeleteBorder = viewDeleteBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorBorderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the XML root's layout_ attributes and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches; parent only supplies layout parameters, and attachToParent with a
   * null parent fails at addView.
   */
  @NonNull
  public static EditorBorderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_border_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorBorderMainBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception.
    int id;
    // Lookups run from rvBorder to viewDeleteBorder, and the first miss leaves the block with its
    // id still set.
    missingId: {
      id = R.id.rvBorder;
      RecyclerView rvBorder = ViewBindings.findChildViewById(rootView, id);
      if (rvBorder == null) {
        break missingId;
      }

      id = R.id.tvBack;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvDeleteBorder;
      TextView tvDeleteBorder = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteBorder == null) {
        break missingId;
      }

      id = R.id.viewBack;
      LinearLayout viewBack = ViewBindings.findChildViewById(rootView, id);
      if (viewBack == null) {
        break missingId;
      }

      id = R.id.viewDeleteBorder;
      LinearLayout viewDeleteBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewDeleteBorder == null) {
        break missingId;
      }

      // Requires rootView to be a ConstraintLayout; any other root throws ClassCastException here.
      return new EditorBorderMainBinding((ConstraintLayout) rootView, rvBorder, tvBack,
          tvDeleteBorder, viewBack, viewDeleteBorder);
    }
    // Converts the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
