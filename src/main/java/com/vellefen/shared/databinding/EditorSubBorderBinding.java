/*
 * Binds the editor_sub_border layout, holding its ConstraintLayout root and six named child views.
 * inflate inflates the layout detached, adds it to the parent only when attachToParent is true,
 * and passes it to bind. bind resolves the six ids in order and throws a NullPointerException
 * naming the first one it cannot find.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class EditorSubBorderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView ivBack;

  @NonNull
  public final RecyclerView rvBorders;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final LinearLayout viewBack;

  @NonNull
  public final RelativeLayout viewNavBar;

  /**
   * Private; reached only from bind after all six lookups found their views.
   */
  private EditorSubBorderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView ivBack,
      @NonNull RecyclerView rvBorders, @NonNull TextView tvCancel, @NonNull TextView tvDone,
      @NonNull LinearLayout viewBack, @NonNull RelativeLayout viewNavBar) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rvBorders = rvBorders;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.viewBack = viewBack;
    this.viewNavBar = viewNavBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorSubBorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorSubBorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here; the parent, when given, only supplies layout parameters, and
    // addView below attaches the root, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.editor_sub_border, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorSubBorderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Early-exit block: for example, if ivBack and rvBorders resolve but tvCancel does not, id is
    // left at R.id.tvCancel and tvDone, viewBack and viewNavBar are never searched.
    missingId: {
      id = R.id.ivBack;
      TextView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvBorders;
      RecyclerView rvBorders = ViewBindings.findChildViewById(rootView, id);
      if (rvBorders == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.viewBack;
      LinearLayout viewBack = ViewBindings.findChildViewById(rootView, id);
      if (viewBack == null) {
        break missingId;
      }

      id = R.id.viewNavBar;
      RelativeLayout viewNavBar = ViewBindings.findChildViewById(rootView, id);
      if (viewNavBar == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if it is not a ConstraintLayout.
      return new EditorSubBorderBinding((ConstraintLayout) rootView, ivBack, rvBorders, tvCancel,
          tvDone, viewBack, viewNavBar);
    }
    // Reached only through a break; the message carries the full resource name of the id that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
