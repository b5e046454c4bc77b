/*
 * Binds the popup_element_context_menu layout, whose root is a LinearLayout holding four
 * LinearLayout buttons, two arrow ImageViews and a LinearLayout menu card. inflate builds the tree
 * and hands its root to bind. bind looks up the seven child views in a fixed order and either
 * returns a holder with all of them or throws, naming the first one absent. Callers reach each
 * view through the public final fields, and getRoot returns the LinearLayout root.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class PopupElementContextMenuBinding implements ViewBinding {
  /**
   * The root of this popup is a LinearLayout, unlike the ConstraintLayout roots elsewhere in this
   * package, so bind casts to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four btn fields are LinearLayout containers, not Button widgets. A view of a different
   * type under that ID causes a ClassCastException at its assignment in bind.
   */
  @NonNull
  public final LinearLayout btnBringToFront;

  @NonNull
  public final LinearLayout btnDelete;

  @NonNull
  public final LinearLayout btnDuplicate;

  @NonNull
  public final LinearLayout btnSendToBack;

  @NonNull
  public final ImageView ivArrowBottom;

  @NonNull
  public final ImageView ivArrowTop;

  @NonNull
  public final LinearLayout viewMenuCard;

  private PopupElementContextMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnBringToFront, @NonNull LinearLayout btnDelete,
      @NonNull LinearLayout btnDuplicate, @NonNull LinearLayout btnSendToBack,
      @NonNull ImageView ivArrowBottom, @NonNull ImageView ivArrowTop,
      @NonNull LinearLayout viewMenuCard) {
    this.rootView = rootView;
    this.btnBringToFront = btnBringToFront;
    this.btnDelete = btnDelete;
    this.btnDuplicate = btnDuplicate;
    this.btnSendToBack = btnSendToBack;
    this.ivArrowBottom = ivArrowBottom;
    this.ivArrowTop = ivArrowTop;
    this.viewMenuCard = viewMenuCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupElementContextMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupElementContextMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the return value as the popup root. Attaching, if requested, is done with
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.popup_element_context_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupElementContextMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The seven lookups run in field order, and each assigns id first so an early break reports
      // the right view. For example, a missing btnDuplicate is reported even if viewMenuCard is
      // missing too.
      id = R.id.btnBringToFront;
      LinearLayout btnBringToFront = ViewBindings.findChildViewById(rootView, id);
      if (btnBringToFront == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      LinearLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnDuplicate;
      LinearLayout btnDuplicate = ViewBindings.findChildViewById(rootView, id);
      if (btnDuplicate == null) {
        break missingId;
      }

      id = R.id.btnSendToBack;
      LinearLayout btnSendToBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSendToBack == null) {
        break missingId;
      }

      id = R.id.ivArrowBottom;
      ImageView ivArrowBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowBottom == null) {
        break missingId;
      }

      id = R.id.ivArrowTop;
      ImageView ivArrowTop = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowTop == null) {
        break missingId;
      }

      id = R.id.viewMenuCard;
      LinearLayout viewMenuCard = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuCard == null) {
        break missingId;
      }

      return new PopupElementContextMenuBinding((LinearLayout) rootView, btnBringToFront, btnDelete,
          btnDuplicate, btnSendToBack, ivArrowBottom, ivArrowTop, viewMenuCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
