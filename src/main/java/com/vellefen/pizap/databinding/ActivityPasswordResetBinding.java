/*
 * Maps the activity_password_reset layout onto fifteen typed view fields under a ConstraintLayout
 * root, among them three buttons, four text inputs, several text labels and a ViewFlipper. Views
 * are created by either inflate overload, which forwards the inflated root to bind. bind looks up
 * each child by id and throws as soon as one is missing, naming it. A finished object therefore
 * always has every field set. Callers use the fields directly and getRoot for the root view.
 */
package com.vellefen.pizap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.pizap.R;

public final class ActivityPasswordResetBinding implements ViewBinding {
  /**
   * Same object that bind received, typed as ConstraintLayout after the cast there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton acbContinue;

  @NonNull
  public final AppCompatButton acbDone;

  @NonNull
  public final AppCompatButton acbSubmit;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etIdentifier;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final TextView tvCodeNotice;

  @NonNull
  public final TextView tvCodeSentTo;

  @NonNull
  public final TextView tvIdentifierNotice;

  @NonNull
  public final TextView tvResend;

  @NonNull
  public final TextView tvSuccessUsername;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Only bind calls this constructor, and only after all fifteen lookups returned non-null views.
   */
  private ActivityPasswordResetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton acbContinue, @NonNull AppCompatButton acbDone,
      @NonNull AppCompatButton acbSubmit, @NonNull EditText etCode,
      @NonNull EditText etConfirmPassword, @NonNull EditText etIdentifier,
      @NonNull EditText etNewPassword, @NonNull ImageView ivBack, @NonNull RelativeLayout rlTopBar,
      @NonNull TextView tvCodeNotice, @NonNull TextView tvCodeSentTo,
      @NonNull TextView tvIdentifierNotice, @NonNull TextView tvResend,
      @NonNull TextView tvSuccessUsername, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.acbContinue = acbContinue;
    this.acbDone = acbDone;
    this.acbSubmit = acbSubmit;
    this.etCode = etCode;
    this.etConfirmPassword = etConfirmPassword;
    this.etIdentifier = etIdentifier;
    this.etNewPassword = etNewPassword;
    this.ivBack = ivBack;
    this.rlTopBar = rlTopBar;
    this.tvCodeNotice = tvCodeNotice;
    this.tvCodeSentTo = tvCodeSentTo;
    this.tvIdentifierNotice = tvIdentifierNotice;
    this.tvResend = tvResend;
    this.tvSuccessUsername = tvSuccessUsername;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordResetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the caller receives an unattached
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value equal to the layout's root rather than the parent. A
    // non-null parent is still used to build layout params for the root.
    View root = inflater.inflate(R.layout.activity_password_reset, parent, false);
    // Adding by hand after inflation means a true attachToParent needs a non-null parent; a null
    // one makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordResetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups search the root's subtrees, not the root, and take the first match in child order. A
    // view inside viewFlipper is found even when the child that holds it is not the one on
    // display, since findViewById ignores visibility. The written order decides which id is
    // reported when more than one is absent.
    missingId: {
      id = R.id.acbContinue;
      AppCompatButton acbContinue = ViewBindings.findChildViewById(rootView, id);
      if (acbContinue == null) {
        break missingId;
      }

      id = R.id.acbDone;
      AppCompatButton acbDone = ViewBindings.findChildViewById(rootView, id);
      if (acbDone == null) {
        break missingId;
      }

      id = R.id.acbSubmit;
      AppCompatButton acbSubmit = ViewBindings.findChildViewById(rootView, id);
      if (acbSubmit == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etConfirmPassword;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.etIdentifier;
      EditText etIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (etIdentifier == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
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

      id = R.id.tvCodeNotice;
      TextView tvCodeNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeNotice == null) {
        break missingId;
      }

      id = R.id.tvCodeSentTo;
      TextView tvCodeSentTo = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeSentTo == null) {
        break missingId;
      }

      id = R.id.tvIdentifierNotice;
      TextView tvIdentifierNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentifierNotice == null) {
        break missingId;
      }

      id = R.id.tvResend;
      TextView tvResend = ViewBindings.findChildViewById(rootView, id);
      if (tvResend == null) {
        break missingId;
      }

      id = R.id.tvSuccessUsername;
      TextView tvSuccessUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessUsername == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // Runs only when every lookup succeeded. The cast still throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityPasswordResetBinding((ConstraintLayout) rootView, acbContinue, acbDone,
          acbSubmit, etCode, etConfirmPassword, etIdentifier, etNewPassword, ivBack, rlTopBar,
          tvCodeNotice, tvCodeSentTo, tvIdentifierNotice, tvResend, tvSuccessUsername, viewFlipper);
    }
    // id holds the value assigned just before the failing lookup. For example, if etCode is
    // missing, the message names package:id/etCode, even when later views such as viewFlipper are
    // missing as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
