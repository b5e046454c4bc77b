/*
 * Wraps the inflated add-text screen so callers reach its back image, style list and three text
 * views through typed fields rather than repeated id lookups. Both inflate overloads inflate the
 * layout and pass its root to bind, which looks up each child by id and builds the object only
 * when all five are present. Callers can also call bind directly on a view that is already
 * inflated. Every field is set once in the private constructor.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityAddTextBinding implements ViewBinding {
  /**
   * Private and returned through getRoot. Because bind casts the passed view to ConstraintLayout,
   * the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvTextStyles;

  @NonNull
  public final TextView txtAddHeading;

  @NonNull
  public final TextView txtAddSmallText;

  @NonNull
  public final TextView txtAddSubheading;

  private ActivityAddTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView rvTextStyles, @NonNull TextView txtAddHeading,
      @NonNull TextView txtAddSmallText, @NonNull TextView txtAddSubheading) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rvTextStyles = rvTextStyles;
    this.txtAddHeading = txtAddHeading;
    this.txtAddSmallText = txtAddSmallText;
    this.txtAddSubheading = txtAddSubheading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the view is not placed anywhere, so the caller must add
    // it, for example with setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches itself; the parent only supplies layout params, and attaching
    // happens below. If attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_add_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddTextBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report the id that was not found.
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvTextStyles;
      RecyclerView rvTextStyles = ViewBindings.findChildViewById(rootView, id);
      if (rvTextStyles == null) {
        break missingId;
      }

      id = R.id.txtAddHeading;
      TextView txtAddHeading = ViewBindings.findChildViewById(rootView, id);
      if (txtAddHeading == null) {
        break missingId;
      }

      id = R.id.txtAddSmallText;
      TextView txtAddSmallText = ViewBindings.findChildViewById(rootView, id);
      if (txtAddSmallText == null) {
        break missingId;
      }

      id = R.id.txtAddSubheading;
      TextView txtAddSubheading = ViewBindings.findChildViewById(rootView, id);
      if (txtAddSubheading == null) {
        break missingId;
      }

      return new ActivityAddTextBinding((ConstraintLayout) rootView, ivBack, rvTextStyles,
          txtAddHeading, txtAddSmallText, txtAddSubheading);
    }
    // id still holds the lookup that failed, for example R.id.rvTextStyles when the list is
    // absent, and getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
