/*
 * Gives typed access to the root RelativeLayout and the three required children of the
 * dialog_logout layout: a cancel button, an OK button and a heading. Both inflate overloads
 * inflate the layout unattached, optionally add it to the parent, then pass it to bind. Only bind
 * calls the private constructor, and only once every child is found, so each public field is
 * non-null whenever a binding exists; otherwise bind throws, naming the missing id.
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

public final class DialogLogoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton acbCancel;

  @NonNull
  public final AppCompatButton acbOk;

  @NonNull
  public final TextView tvHeading;

  private DialogLogoutBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatButton acbCancel,
      @NonNull AppCompatButton acbOk, @NonNull TextView tvHeading) {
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
  public static DialogLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the layout is inflated standalone and never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, inflate returns the layout's own root rather than the parent;
    // bind casts that root, so attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_logout, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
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

      // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
      return new DialogLogoutBinding((RelativeLayout) rootView, acbCancel, acbOk, tvHeading);
    }
    // Reached only through a break, so id still holds the id that failed: if acbCancel is found
    // but acbOk is not, id is R.id.acbOk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
