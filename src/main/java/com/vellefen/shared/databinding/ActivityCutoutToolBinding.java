/*
 * Builds a binding over the activity_cutout_tool layout: a root ConstraintLayout plus seventeen
 * required children mixing images, radio buttons, text views and nested layouts. Callers reach an
 * instance only through the inflate overloads or bind, because the constructor is private. bind
 * resolves each child by id, one after another, and the binding is created only once every lookup
 * has returned a view. The final public fields then give direct typed access with no further
 * lookups or casts.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityCutoutToolBinding implements ViewBinding {
  /**
   * Private because ViewBinding exposes the root through getRoot. That method returns this same
   * instance on every call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ImageView ivAutomatic;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCustom;

  @NonNull
  public final ImageView ivFace;

  @NonNull
  public final ImageView ivProAutomatic;

  @NonNull
  public final ImageView ivProFace;

  @NonNull
  public final RadioButton radioAutomatic;

  @NonNull
  public final RadioButton radioCustom;

  @NonNull
  public final RadioButton radioFaceOnly;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewAutomatic;

  @NonNull
  public final LinearLayout viewCustom;

  @NonNull
  public final LinearLayout viewFaceOnly;

  @NonNull
  public final LinearLayout viewOptions;

  private ActivityCutoutToolBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull ImageView ivAutomatic,
      @NonNull ImageView ivBack, @NonNull ImageView ivCustom, @NonNull ImageView ivFace,
      @NonNull ImageView ivProAutomatic, @NonNull ImageView ivProFace,
      @NonNull RadioButton radioAutomatic, @NonNull RadioButton radioCustom,
      @NonNull RadioButton radioFaceOnly, @NonNull RelativeLayout rlTopBar, @NonNull TextView tvNext,
      @NonNull TextView tvTitle, @NonNull LinearLayout viewAutomatic,
      @NonNull LinearLayout viewCustom, @NonNull LinearLayout viewFaceOnly,
      @NonNull LinearLayout viewOptions) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.ivAutomatic = ivAutomatic;
    this.ivBack = ivBack;
    this.ivCustom = ivCustom;
    this.ivFace = ivFace;
    this.ivProAutomatic = ivProAutomatic;
    this.ivProFace = ivProFace;
    this.radioAutomatic = radioAutomatic;
    this.radioCustom = radioCustom;
    this.radioFaceOnly = radioFaceOnly;
    this.rlTopBar = rlTopBar;
    this.tvNext = tvNext;
    this.tvTitle = tvTitle;
    this.viewAutomatic = viewAutomatic;
    this.viewCustom = viewCustom;
    this.viewFaceOnly = viewFaceOnly;
    this.viewOptions = viewOptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCutoutToolBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root: no parent layout params are applied and nothing is added to a
    // view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCutoutToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand with addView rather than by the inflater. parent still
    // shapes the root's layout params even when it is not attached.
    View root = inflater.inflate(R.layout.activity_cutout_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCutoutToolBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that, after a break, it names the view that was not
    // found. If contentContainer and ivAutomatic are found but ivBack is not, id is R.id.ivBack
    // and the remaining fourteen lookups are skipped. When several views are missing, only the
    // first in this order is reported.
    int id;
    missingId: {
      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.ivAutomatic;
      ImageView ivAutomatic = ViewBindings.findChildViewById(rootView, id);
      if (ivAutomatic == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCustom;
      ImageView ivCustom = ViewBindings.findChildViewById(rootView, id);
      if (ivCustom == null) {
        break missingId;
      }

      id = R.id.ivFace;
      ImageView ivFace = ViewBindings.findChildViewById(rootView, id);
      if (ivFace == null) {
        break missingId;
      }

      id = R.id.ivProAutomatic;
      ImageView ivProAutomatic = ViewBindings.findChildViewById(rootView, id);
      if (ivProAutomatic == null) {
        break missingId;
      }

      id = R.id.ivProFace;
      ImageView ivProFace = ViewBindings.findChildViewById(rootView, id);
      if (ivProFace == null) {
        break missingId;
      }

      id = R.id.radioAutomatic;
      RadioButton radioAutomatic = ViewBindings.findChildViewById(rootView, id);
      if (radioAutomatic == null) {
        break missingId;
      }

      id = R.id.radioCustom;
      RadioButton radioCustom = ViewBindings.findChildViewById(rootView, id);
      if (radioCustom == null) {
        break missingId;
      }

      id = R.id.radioFaceOnly;
      RadioButton radioFaceOnly = ViewBindings.findChildViewById(rootView, id);
      if (radioFaceOnly == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.tvNext;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewAutomatic;
      LinearLayout viewAutomatic = ViewBindings.findChildViewById(rootView, id);
      if (viewAutomatic == null) {
        break missingId;
      }

      id = R.id.viewCustom;
      LinearLayout viewCustom = ViewBindings.findChildViewById(rootView, id);
      if (viewCustom == null) {
        break missingId;
      }

      id = R.id.viewFaceOnly;
      LinearLayout viewFaceOnly = ViewBindings.findChildViewById(rootView, id);
      if (viewFaceOnly == null) {
        break missingId;
      }

      id = R.id.viewOptions;
      LinearLayout viewOptions = ViewBindings.findChildViewById(rootView, id);
      if (viewOptions == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The cast fails with ClassCastException
      // if the given root is not a ConstraintLayout.
      return new ActivityCutoutToolBinding((ConstraintLayout) rootView, contentContainer,
          ivAutomatic, ivBack, ivCustom, ivFace, ivProAutomatic, ivProFace, radioAutomatic,
          radioCustom, radioFaceOnly, rlTopBar, tvNext, tvTitle, viewAutomatic, viewCustom,
          viewFaceOnly, viewOptions);
    }
    // The exception carries the full resource name of the missing id, which is more useful than
    // the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
