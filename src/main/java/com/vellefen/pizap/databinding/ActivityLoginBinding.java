/*
 * Connects the activity_login layout to typed view fields: a root ConstraintLayout plus twelve
 * required children, including one button, two text inputs and four LinearLayout groups. The
 * inflate overloads create the tree and delegate to bind. bind resolves every child by id in a
 * fixed order and builds the object through the private constructor only when all are present.
 * Otherwise it throws a NullPointerException that names the first missing id. Callers read the
 * public fields directly, and getRoot gives back the root that bind received.
 */
package com.vellefen.pizap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.pizap.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Holds the view passed to bind after the cast, so getRoot can return it typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton acbSignIn;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvSessionExpired;

  @NonNull
  public final LinearLayout viewFacebook;

  @NonNull
  public final LinearLayout viewGoogle;

  @NonNull
  public final LinearLayout viewLegacyPasswordGroup;

  @NonNull
  public final LinearLayout viewSecureSignIn;

  /**
   * Private so that bind, which has already checked each view for null, is the only way to build
   * an instance.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton acbSignIn, @NonNull EditText etPassword,
      @NonNull EditText etUsername, @NonNull ImageView ivBack, @NonNull RelativeLayout rlTopBar,
      @NonNull TextView tvForgotPassword, @NonNull TextView tvLogin, @NonNull TextView tvSessionExpired,
      @NonNull LinearLayout viewFacebook, @NonNull LinearLayout viewGoogle,
      @NonNull LinearLayout viewLegacyPasswordGroup, @NonNull LinearLayout viewSecureSignIn) {
    this.rootView = rootView;
    this.acbSignIn = acbSignIn;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.ivBack = ivBack;
    this.rlTopBar = rlTopBar;
    this.tvForgotPassword = tvForgotPassword;
    this.tvLogin = tvLogin;
    this.tvSessionExpired = tvSessionExpired;
    this.viewFacebook = viewFacebook;
    this.viewGoogle = viewGoogle;
    this.viewLegacyPasswordGroup = viewLegacyPasswordGroup;
    this.viewSecureSignIn = viewSecureSignIn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent. The root is then neither attached nor given layout
    // params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so the parent can shape the root's layout
    // params while the inflater still returns the layout's own root for bind.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // The attaching happens here instead of through the inflater. attachToParent true with a null
    // parent fails at parent.addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups cover the root's descendants only, not the root view itself, in the order written.
    // If acbSignIn and viewGoogle are both missing, only acbSignIn is reported, because the block
    // is left at the first null.
    missingId: {
      id = R.id.acbSignIn;
      AppCompatButton acbSignIn = ViewBindings.findChildViewById(rootView, id);
      if (acbSignIn == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.tvForgotPassword;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvSessionExpired;
      TextView tvSessionExpired = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionExpired == null) {
        break missingId;
      }

      id = R.id.viewFacebook;
      LinearLayout viewFacebook = ViewBindings.findChildViewById(rootView, id);
      if (viewFacebook == null) {
        break missingId;
      }

      id = R.id.viewGoogle;
      LinearLayout viewGoogle = ViewBindings.findChildViewById(rootView, id);
      if (viewGoogle == null) {
        break missingId;
      }

      id = R.id.viewLegacyPasswordGroup;
      LinearLayout viewLegacyPasswordGroup = ViewBindings.findChildViewById(rootView, id);
      if (viewLegacyPasswordGroup == null) {
        break missingId;
      }

      id = R.id.viewSecureSignIn;
      LinearLayout viewSecureSignIn = ViewBindings.findChildViewById(rootView, id);
      if (viewSecureSignIn == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The cast then throws ClassCastException if
      // the layout's root is a different type.
      return new ActivityLoginBinding((ConstraintLayout) rootView, acbSignIn, etPassword,
          etUsername, ivBack, rlTopBar, tvForgotPassword, tvLogin, tvSessionExpired, viewFacebook,
          viewGoogle, viewLegacyPasswordGroup, viewSecureSignIn);
    }
    // id still carries the last id assigned before the break; getResourceName converts it into a
    // readable name like package:id/etPassword, and fails if that id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
