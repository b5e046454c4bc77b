/*
 * Binds the dialog_keep_calm layout: a RelativeLayout root whose descendants include an EditText,
 * an ImageView, a second RelativeLayout, two TextViews and a plain View. The inflate() overloads
 * create the tree and delegate to bind(). bind() searches six descendants in order and throws a
 * NullPointerException naming the first missing id. Only bind() calls the private constructor.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class DialogKeepCalmBinding implements ViewBinding {
  /**
   * Same class as rlTopText but a distinct object; rlTopText is found beneath the root, since
   * findChildViewById never matches the root itself.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etTopText;

  @NonNull
  public final ImageView ivCrossTopText;

  @NonNull
  public final RelativeLayout rlTopText;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  /**
   * Typed as a plain View, so any view class under R.id.view satisfies bind().
   */
  @NonNull
  public final View view;

  private DialogKeepCalmBinding(@NonNull RelativeLayout rootView, @NonNull EditText etTopText,
      @NonNull ImageView ivCrossTopText, @NonNull RelativeLayout rlTopText,
      @NonNull TextView tvCancel, @NonNull TextView tvOk, @NonNull View view) {
    this.rootView = rootView;
    this.etTopText = etTopText;
    this.ivCrossTopText = ivCrossTopText;
    this.rlTopText = rlTopText;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogKeepCalmBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, which causes no failure because attachToParent is false and addView is
    // skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogKeepCalmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_keep_calm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogKeepCalmBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out to report its id.
    int id;
    missingId: {
      id = R.id.etTopText;
      EditText etTopText = ViewBindings.findChildViewById(rootView, id);
      if (etTopText == null) {
        break missingId;
      }

      id = R.id.ivCrossTopText;
      ImageView ivCrossTopText = ViewBindings.findChildViewById(rootView, id);
      if (ivCrossTopText == null) {
        break missingId;
      }

      // Example: if etTopText and ivCrossTopText exist but rlTopText does not, the break leaves id
      // at R.id.rlTopText, and tvCancel, tvOk and view are never looked up.
      id = R.id.rlTopText;
      RelativeLayout rlTopText = ViewBindings.findChildViewById(rootView, id);
      if (rlTopText == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new DialogKeepCalmBinding((RelativeLayout) rootView, etTopText, ivCrossTopText,
          rlTopText, tvCancel, tvOk, view);
    }
    // getResourceName turns the numeric id into its resource name for the message; this path
    // always ends in the throw below and never returns a binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
