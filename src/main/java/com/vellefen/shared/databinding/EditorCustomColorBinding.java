/*
 * Gives typed access to the views of the editor_custom_color layout, so callers never look up ids
 * themselves. Both inflate overloads build the layout and pass its root to bind. bind looks up
 * seventeen child views by id in a fixed order and stops at the first one that is missing. It
 * casts the root to ConstraintLayout, so the layout's root element must be that type. Every field
 * is final and set once, so a binding always reflects the view tree it was created from.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.vellefen.shared.design.views.PZNativeColorPickerView;

/**
 * Instances come only from bind or inflate, because the constructor is private and the fields have
 * no setters.
 */
public final class EditorCustomColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnEyedropper;

  @NonNull
  public final EditText etHexColor;

  @NonNull
  public final PZNativeColorPickerView nativeColorPicker;

  @NonNull
  public final RelativeLayout rlNavBar;

  @NonNull
  public final RecyclerView rvColorList;

  @NonNull
  public final RecyclerView rvImageList;

  @NonNull
  public final RecyclerView rvTabs;

  @NonNull
  public final AppCompatSeekBar seekBarAngle;

  @NonNull
  public final AppCompatSeekBar seekBarColorOpacity;

  @NonNull
  public final AppCompatSeekBar seekBarScale;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvSelectImage;

  @NonNull
  public final ScrollView viewColorContainer;

  @NonNull
  public final LinearLayout viewColorImages;

  @NonNull
  public final View viewOriginalColor;

  @NonNull
  public final View viewSelectedColor;

  /**
   * Takes the views in the order bind finds them and stores them unchanged; it does no null checks
   * because bind has already rejected every null lookup.
   */
  private EditorCustomColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnEyedropper, @NonNull EditText etHexColor,
      @NonNull PZNativeColorPickerView nativeColorPicker, @NonNull RelativeLayout rlNavBar,
      @NonNull RecyclerView rvColorList, @NonNull RecyclerView rvImageList,
      @NonNull RecyclerView rvTabs, @NonNull AppCompatSeekBar seekBarAngle,
      @NonNull AppCompatSeekBar seekBarColorOpacity, @NonNull AppCompatSeekBar seekBarScale,
      @NonNull TextView tvCancel, @NonNull TextView tvDone, @NonNull TextView tvSelectImage,
      @NonNull ScrollView viewColorContainer, @NonNull LinearLayout viewColorImages,
      @NonNull View viewOriginalColor, @NonNull View viewSelectedColor) {
    this.rootView = rootView;
    this.btnEyedropper = btnEyedropper;
    this.etHexColor = etHexColor;
    this.nativeColorPicker = nativeColorPicker;
    this.rlNavBar = rlNavBar;
    this.rvColorList = rvColorList;
    this.rvImageList = rvImageList;
    this.rvTabs = rvTabs;
    this.seekBarAngle = seekBarAngle;
    this.seekBarColorOpacity = seekBarColorOpacity;
    this.seekBarScale = seekBarScale;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.tvSelectImage = tvSelectImage;
    this.viewColorContainer = viewColorContainer;
    this.viewColorImages = viewColorImages;
    this.viewOriginalColor = viewOriginalColor;
    this.viewSelectedColor = viewSelectedColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorCustomColorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container and is not attached,
    // so the caller must add it to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorCustomColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching is wanted, because LayoutInflater.inflate returns the
    // parent instead of the layout root when it attaches; a non-null parent still supplies the
    // root's layout params.
    View root = inflater.inflate(R.layout.editor_custom_color, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorCustomColorBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Only the final return leaves this block normally, so reaching the code after it means one
    // lookup came back null and id still holds the id of that lookup.
    missingId: {
      id = R.id.btnEyedropper;
      // The generic result is cast to the declared type on assignment, so a view that has this id
      // but a different type throws ClassCastException here instead of giving null.
      LinearLayout btnEyedropper = ViewBindings.findChildViewById(rootView, id);
      if (btnEyedropper == null) {
        break missingId;
      }

      id = R.id.etHexColor;
      EditText etHexColor = ViewBindings.findChildViewById(rootView, id);
      if (etHexColor == null) {
        break missingId;
      }

      id = R.id.nativeColorPicker;
      PZNativeColorPickerView nativeColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (nativeColorPicker == null) {
        break missingId;
      }

      id = R.id.rlNavBar;
      RelativeLayout rlNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlNavBar == null) {
        break missingId;
      }

      id = R.id.rvColorList;
      RecyclerView rvColorList = ViewBindings.findChildViewById(rootView, id);
      if (rvColorList == null) {
        break missingId;
      }

      id = R.id.rvImageList;
      RecyclerView rvImageList = ViewBindings.findChildViewById(rootView, id);
      if (rvImageList == null) {
        break missingId;
      }

      id = R.id.rvTabs;
      RecyclerView rvTabs = ViewBindings.findChildViewById(rootView, id);
      if (rvTabs == null) {
        break missingId;
      }

      id = R.id.seekBarAngle;
      AppCompatSeekBar seekBarAngle = ViewBindings.findChildViewById(rootView, id);
      if (seekBarAngle == null) {
        break missingId;
      }

      id = R.id.seekBarColorOpacity;
      AppCompatSeekBar seekBarColorOpacity = ViewBindings.findChildViewById(rootView, id);
      if (seekBarColorOpacity == null) {
        break missingId;
      }

      id = R.id.seekBarScale;
      AppCompatSeekBar seekBarScale = ViewBindings.findChildViewById(rootView, id);
      if (seekBarScale == null) {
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

      id = R.id.tvSelectImage;
      TextView tvSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectImage == null) {
        break missingId;
      }

      id = R.id.viewColorContainer;
      ScrollView viewColorContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewColorContainer == null) {
        break missingId;
      }

      id = R.id.viewColorImages;
      LinearLayout viewColorImages = ViewBindings.findChildViewById(rootView, id);
      if (viewColorImages == null) {
        break missingId;
      }

      id = R.id.viewOriginalColor;
      View viewOriginalColor = ViewBindings.findChildViewById(rootView, id);
      if (viewOriginalColor == null) {
        break missingId;
      }

      id = R.id.viewSelectedColor;
      View viewSelectedColor = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedColor == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout, even after
      // every child view has been found.
      return new EditorCustomColorBinding((ConstraintLayout) rootView, btnEyedropper, etHexColor,
          nativeColorPicker, rlNavBar, rvColorList, rvImageList, rvTabs, seekBarAngle,
          seekBarColorOpacity, seekBarScale, tvCancel, tvDone, tvSelectImage, viewColorContainer,
          viewColorImages, viewOriginalColor, viewSelectedColor);
    }
    // Turns the numeric id into its full resource name for the message; if the id does not belong
    // to the root's resources, Resources.NotFoundException is thrown instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException whose message ends with the resource name of the first
    // view that could not be found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
