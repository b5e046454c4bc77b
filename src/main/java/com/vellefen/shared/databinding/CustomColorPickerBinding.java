/*
 * Binds the custom_color_picker layout to typed fields: two ColorPanelView instances, a
 * ColorPickerView and two TextViews. It can be inflated alone or reached through
 * CustomColorDialogBinding, whose bind passes it the picker's root view. bind checks the five
 * views in declaration order. It either returns a full binding or throws a NullPointerException
 * naming the first absent id.
 */
package com.vellefen.shared.databinding;

import afzkl.development.colorpickerview.view.ColorPanelView;
import afzkl.development.colorpickerview.view.ColorPickerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class CustomColorPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ColorPanelView colorPanelNew;

  @NonNull
  public final ColorPanelView colorPanelOld;

  @NonNull
  public final ColorPickerView colorPickerView;

  @NonNull
  public final TextView etHex;

  @NonNull
  public final TextView tvHex;

  private CustomColorPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ColorPanelView colorPanelNew, @NonNull ColorPanelView colorPanelOld,
      @NonNull ColorPickerView colorPickerView, @NonNull TextView etHex, @NonNull TextView tvHex) {
    this.rootView = rootView;
    this.colorPanelNew = colorPanelNew;
    this.colorPanelOld = colorPanelOld;
    this.colorPickerView = colorPickerView;
    this.etHex = etHex;
    this.tvHex = tvHex;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is allowed only with attachToParent false; otherwise addView is called on
    // null.
    View root = inflater.inflate(R.layout.custom_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomColorPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // Each id assignment comes before its lookup, so breaking out leaves id set to the first view
    // not found. For example, with both panels present but color_picker_view missing, the message
    // names color_picker_view.
    missingId: {
      // The ids use underscore names such as color_panel_new while the fields use camel case, so
      // search the layout by the id names.
      id = R.id.color_panel_new;
      ColorPanelView colorPanelNew = ViewBindings.findChildViewById(rootView, id);
      if (colorPanelNew == null) {
        break missingId;
      }

      id = R.id.color_panel_old;
      ColorPanelView colorPanelOld = ViewBindings.findChildViewById(rootView, id);
      if (colorPanelOld == null) {
        break missingId;
      }

      id = R.id.color_picker_view;
      ColorPickerView colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.etHex;
      TextView etHex = ViewBindings.findChildViewById(rootView, id);
      if (etHex == null) {
        break missingId;
      }

      id = R.id.tvHex;
      TextView tvHex = ViewBindings.findChildViewById(rootView, id);
      if (tvHex == null) {
        break missingId;
      }

      // Reached only after all five views were found. The root cast fails if the view passed to
      // bind is not a ConstraintLayout, and that also holds when CustomColorDialogBinding passes
      // its picker view.
      return new CustomColorPickerBinding((ConstraintLayout) rootView, colorPanelNew, colorPanelOld,
          colorPickerView, etHex, tvHex);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
