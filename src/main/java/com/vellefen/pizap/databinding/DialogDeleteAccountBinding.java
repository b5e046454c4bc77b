/*
 * Exposes the three required views of the dialog_delete_account layout, two buttons and a heading,
 * under a RelativeLayout root. inflate creates the tree and calls bind. bind checks each id in
 * turn and either builds the binding or throws naming the first missing view.
 */
package com.vellefen.pizap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.pizap.R;

public final class DialogDeleteAccountBinding implements ViewBinding {
  /**
   * The view given to bind, returned by getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton acbCancel;

  @NonNull
  public final AppCompatButton acbOk;

  @NonNull
  public final TextView tvHeading;

  private DialogDeleteAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton acbCancel, @NonNull AppCompatButton acbOk,
      @NonNull TextView tvHeading) {
    this.rootView = rootView;
    this.acbCancel = acbCancel;
    this.acbOk = acbOk;
    this.tvHeading = tvHeading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the dialog's root, not the parent. Attaching,
    // when requested, needs a non-null parent below.
    View root = inflater.inflate(R.layout.dialog_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups search the root's descendants only. If both acbOk and tvHeading are missing, only
    // acbOk is named, because checking stops at the first null.
    missingId: {
      id = R.id.acbCancel;
      AppCompatButton acbCancel = ViewBindings.findChildViewById(rootView, id);
      if (acbCancel == null) {
        break missingId;
      }

      id = R.id.acbOk;
      AppCompatButton acbOk = ViewBindings.findChildViewById(rootView, id);
      if (acbOk == null) {
        break missingId;
      }

      id = R.id.tvHeading;
      TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout, even with all
      // three views present.
      return new DialogDeleteAccountBinding((RelativeLayout) rootView, acbCancel, acbOk, tvHeading);
    }
    // id keeps the last id tried, such as R.id.tvHeading, turned into a name of the form
    // package:id/tvHeading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
