/*
 * Holds typed references to the views of the view_edit_shadow layout, so callers can skip repeated
 * findViewById lookups. There are two ways in: an inflate overload builds the view tree, or bind
 * wraps a tree that is already inflated. Both end in bind, which finds each child by id and passes
 * them, with the root, to the private constructor. The root ConstraintLayout is returned by
 * getRoot and is also stored as viewContainer, so the two fields always hold the same object. If
 * the layout lacks any required id, bind throws rather than return a binding with a null field.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ViewEditShadowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView ivShadowColor;

  @NonNull
  public final RelativeLayout rlNavBar;

  @NonNull
  public final AppCompatSeekBar seekBarAngle;

  @NonNull
  public final AppCompatSeekBar seekBarBlur;

  @NonNull
  public final AppCompatSeekBar seekBarDistance;

  @NonNull
  public final AppCompatSeekBar seekBarTransparency;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final ConstraintLayout viewContainer;

  @NonNull
  public final RelativeLayout viewShadowColor;

  private ViewEditShadowBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView ivShadowColor, @NonNull RelativeLayout rlNavBar,
      @NonNull AppCompatSeekBar seekBarAngle, @NonNull AppCompatSeekBar seekBarBlur,
      @NonNull AppCompatSeekBar seekBarDistance, @NonNull AppCompatSeekBar seekBarTransparency,
      @NonNull TextView tvCancel, @NonNull TextView tvDone,
      @NonNull ConstraintLayout viewContainer, @NonNull RelativeLayout viewShadowColor) {
    this.rootView = rootView;
    this.ivShadowColor = ivShadowColor;
    this.rlNavBar = rlNavBar;
    this.seekBarAngle = seekBarAngle;
    this.seekBarBlur = seekBarBlur;
    this.seekBarDistance = seekBarDistance;
    this.seekBarTransparency = seekBarTransparency;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.viewContainer = viewContainer;
    this.viewShadowColor = viewShadowColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent forced to false lets parent supply layout parameters without
    // attaching the view. The attach, when requested, happens in the next step. When
    // attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.view_edit_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditShadowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in the outer id variable before the lookup, and a null result breaks
    // out of this labelled block. After a break, id therefore names the first view that was not
    // found. The order is fixed: if both seekBarAngle and tvDone are absent, the block stops at
    // seekBarAngle, and that id is the one reported.
    missingId: {
      id = R.id.ivShadowColor;
      RoundedImageView ivShadowColor = ViewBindings.findChildViewById(rootView, id);
      if (ivShadowColor == null) {
        break missingId;
      }

      id = R.id.rlNavBar;
      RelativeLayout rlNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlNavBar == null) {
        break missingId;
      }

      id = R.id.seekBarAngle;
      AppCompatSeekBar seekBarAngle = ViewBindings.findChildViewById(rootView, id);
      if (seekBarAngle == null) {
        break missingId;
      }

      id = R.id.seekBarBlur;
      AppCompatSeekBar seekBarBlur = ViewBindings.findChildViewById(rootView, id);
      if (seekBarBlur == null) {
        break missingId;
      }

      id = R.id.seekBarDistance;
      AppCompatSeekBar seekBarDistance = ViewBindings.findChildViewById(rootView, id);
      if (seekBarDistance == null) {
        break missingId;
      }

      id = R.id.seekBarTransparency;
      AppCompatSeekBar seekBarTransparency = ViewBindings.findChildViewById(rootView, id);
      if (seekBarTransparency == null) {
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

      // The container is the root itself, not a child found by id, so it needs no null check. The
      // cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout viewContainer = (ConstraintLayout) rootView;

      id = R.id.viewShadowColor;
      RelativeLayout viewShadowColor = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowColor == null) {
        break missingId;
      }

      return new ViewEditShadowBinding((ConstraintLayout) rootView, ivShadowColor, rlNavBar,
          seekBarAngle, seekBarBlur, seekBarDistance, seekBarTransparency, tvCancel, tvDone,
          viewContainer, viewShadowColor);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
