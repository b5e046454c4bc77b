/*
 * Gives typed access to the root ConstraintLayout and the three required children of the
 * dialog_user_auth layout: a Google sign-in button container and two text views. Both inflate
 * overloads inflate the layout unattached, optionally add it to the parent, then pass it to bind.
 * Only bind calls the private constructor, and only after every child is found, so each public
 * field is non-null once a binding exists; otherwise bind throws, naming the missing id.
 */
package com.vellefen.pizap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.pizap.R;

public final class DialogUserAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnGoogle;

  @NonNull
  public final TextView tvSessionExpired;

  @NonNull
  public final TextView tvTitle;

  private DialogUserAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnGoogle, @NonNull TextView tvSessionExpired,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGoogle = btnGoogle;
    this.tvSessionExpired = tvSessionExpired;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the layout is inflated standalone and never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, inflate returns the layout's own root rather than the parent;
    // bind casts that root, so attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_user_auth, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserAuthBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btnGoogle;
      LinearLayout btnGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogle == null) {
        break missingId;
      }

      id = R.id.tvSessionExpired;
      TextView tvSessionExpired = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionExpired == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogUserAuthBinding((ConstraintLayout) rootView, btnGoogle, tvSessionExpired,
          tvTitle);
    }
    // Reached only through a break, so id still holds the id that failed: if btnGoogle is found
    // but tvSessionExpired is not, id is R.id.tvSessionExpired.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
