/*
 * Binds the dialog_edit_text layout, whose FrameLayout root contains an EditText, an ImageView,
 * four TextViews and relative, constraint, linear and card containers. inflate() builds the tree
 * and passes its root to bind(), which checks ten descendants in turn and stops at the first
 * missing one. The root is stored twice, as the private rootView and as the public
 * textEditorInsetRoot, so both name one object.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class DialogEditTextBinding implements ViewBinding {
  /**
   * getRoot() returns this as a FrameLayout, overriding ViewBinding's View return type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText etType;

  @NonNull
  public final ImageView ivClearText;

  @NonNull
  public final RelativeLayout rlTextField;

  @NonNull
  public final ConstraintLayout textDialogActions;

  @NonNull
  public final LinearLayout textEditorCaseActions;

  /**
   * Same object as rootView; bind() assigns it from the root rather than searching for it.
   */
  @NonNull
  public final FrameLayout textEditorInsetRoot;

  @NonNull
  public final CardView textEditorSurface;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvLowerCase;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvUppercase;

  private DialogEditTextBinding(@NonNull FrameLayout rootView, @NonNull EditText etType,
      @NonNull ImageView ivClearText, @NonNull RelativeLayout rlTextField,
      @NonNull ConstraintLayout textDialogActions, @NonNull LinearLayout textEditorCaseActions,
      @NonNull FrameLayout textEditorInsetRoot, @NonNull CardView textEditorSurface,
      @NonNull TextView tvCancel, @NonNull TextView tvLowerCase, @NonNull TextView tvOk,
      @NonNull TextView tvUppercase) {
    this.rootView = rootView;
    this.etType = etType;
    this.ivClearText = ivClearText;
    this.rlTextField = rlTextField;
    this.textDialogActions = textDialogActions;
    this.textEditorCaseActions = textEditorCaseActions;
    this.textEditorInsetRoot = textEditorInsetRoot;
    this.textEditorSurface = textEditorSurface;
    this.tvCancel = tvCancel;
    this.tvLowerCase = tvLowerCase;
    this.tvOk = tvOk;
    this.tvUppercase = tvUppercase;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to compute layout params. Attachment is left to the
    // addView below, so the value passed to bind() is always the inflated FrameLayout and not the
    // parent.
    View root = inflater.inflate(R.layout.dialog_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditTextBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out to report its id.
    int id;
    // The ten lookups run in constructor order. For example, if tvCancel is absent, etType through
    // textEditorSurface are found first and the exception names tvCancel, leaving tvLowerCase,
    // tvOk and tvUppercase unchecked.
    missingId: {
      id = R.id.etType;
      EditText etType = ViewBindings.findChildViewById(rootView, id);
      if (etType == null) {
        break missingId;
      }

      id = R.id.ivClearText;
      ImageView ivClearText = ViewBindings.findChildViewById(rootView, id);
      if (ivClearText == null) {
        break missingId;
      }

      id = R.id.rlTextField;
      RelativeLayout rlTextField = ViewBindings.findChildViewById(rootView, id);
      if (rlTextField == null) {
        break missingId;
      }

      id = R.id.textDialogActions;
      ConstraintLayout textDialogActions = ViewBindings.findChildViewById(rootView, id);
      if (textDialogActions == null) {
        break missingId;
      }

      id = R.id.textEditorCaseActions;
      LinearLayout textEditorCaseActions = ViewBindings.findChildViewById(rootView, id);
      if (textEditorCaseActions == null) {
        break missingId;
      }

      // There is no lookup here because findChildViewById searches only beneath the root, so the
      // root itself is taken directly. id is left unchanged because this step can fail only with a
      // ClassCastException on a non-FrameLayout root.
      FrameLayout textEditorInsetRoot = (FrameLayout) rootView;

      id = R.id.textEditorSurface;
      CardView textEditorSurface = ViewBindings.findChildViewById(rootView, id);
      if (textEditorSurface == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvLowerCase;
      TextView tvLowerCase = ViewBindings.findChildViewById(rootView, id);
      if (tvLowerCase == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tvUppercase;
      TextView tvUppercase = ViewBindings.findChildViewById(rootView, id);
      if (tvUppercase == null) {
        break missingId;
      }

      // rootView is cast a second time here, so both the root field and textEditorInsetRoot end up
      // referencing the same view.
      return new DialogEditTextBinding((FrameLayout) rootView, etType, ivClearText, rlTextField,
          textDialogActions, textEditorCaseActions, textEditorInsetRoot, textEditorSurface,
          tvCancel, tvLowerCase, tvOk, tvUppercase);
    }
    // id still holds the last id tried, which is the one whose lookup returned null, so
    // getResourceName reports exactly the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
