/*
 * Binds the custom_color_dialog layout. inflate builds the tree, and bind resolves four required
 * views plus a nested picker section, which it wraps in its own CustomColorPickerBinding. The
 * nested binding is created as soon as its root is found. So a missing view inside the picker
 * fails with that inner id before any outer view after it is checked. A missing outer view ends in
 * a NullPointerException naming its resource.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class CustomColorDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding rather than a raw view, so callers reach the picker's panels and hex
   * views through this field's own fields.
   */
  @NonNull
  public final CustomColorPickerBinding customColorPicker;

  @NonNull
  public final RelativeLayout rlColorPicker;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  private CustomColorDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomColorPickerBinding customColorPicker,
      @NonNull RelativeLayout rlColorPicker, @NonNull RelativeLayout rlTop,
      @NonNull TextView tvCancel, @NonNull TextView tvDone) {
    this.rootView = rootView;
    this.customColorPicker = customColorPicker;
    this.rlColorPicker = rlColorPicker;
    this.rlTop = rlTop;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomColorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomColorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. With attachToParent true it must be non-null, since
    // addView is then called on it directly.
    View root = inflater.inflate(R.layout.custom_color_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomColorDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // The id is updated before every lookup, so the code after the block reports the view that was
    // not found.
    missingId: {
      id = R.id.customColorPicker;
      // Looked up as a plain View because its concrete type is settled by the nested bind, which
      // casts it to ConstraintLayout.
      View customColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (customColorPicker == null) {
        break missingId;
      }
      // A failure inside the nested bind throws from there with the inner id, so the error path
      // after this block is not reached for that case.
      CustomColorPickerBinding binding_customColorPicker = CustomColorPickerBinding.bind(customColorPicker);

      id = R.id.rlColorPicker;
      RelativeLayout rlColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (rlColorPicker == null) {
        break missingId;
      }

      id = R.id.rlTop;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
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

      // The root cast throws ClassCastException if the view passed to bind is not a
      // ConstraintLayout.
      return new CustomColorDialogBinding((ConstraintLayout) rootView, binding_customColorPicker,
          rlColorPicker, rlTop, tvCancel, tvDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
