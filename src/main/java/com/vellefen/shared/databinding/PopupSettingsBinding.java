/*
 * Binds the popup_settings layout, exposing thirteen child views under a ConstraintLayout root: a
 * CardView, two ImageViews, three RadioButtons, two SwitchCompat toggles, three TextViews and two
 * LinearLayout hint containers. inflate builds the tree and passes its root to bind. bind checks
 * each child in declaration order and throws on the first absent one, so a returned holder never
 * has a null field. The holder has no behavior of its own; callers read or wire the views through
 * the public final fields.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class PopupSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Here cvMain is a CardView child found by ID, not the root, unlike the cvMain field of the
   * unsplash image holder.
   */
  @NonNull
  public final CardView cvMain;

  @NonNull
  public final ImageView ivAlignment;

  @NonNull
  public final ImageView ivRotation;

  /**
   * The three radio buttons are held as separate fields; the binding applies no selection logic
   * among them.
   */
  @NonNull
  public final RadioButton radioAuto;

  @NonNull
  public final RadioButton radioDark;

  @NonNull
  public final RadioButton radioLight;

  /**
   * A SwitchCompat from AppCompat, so the layout must declare that class under these IDs, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchAlignment;

  @NonNull
  public final SwitchCompat switchRotation;

  @NonNull
  public final TextView tvAlignment;

  @NonNull
  public final TextView tvAppearanceMode;

  @NonNull
  public final TextView tvRotation;

  @NonNull
  public final LinearLayout viewAlignmentHint;

  @NonNull
  public final LinearLayout viewRotationHint;

  /**
   * Private, so instances come only from bind, which has already confirmed that each argument is
   * non-null.
   */
  private PopupSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvMain,
      @NonNull ImageView ivAlignment, @NonNull ImageView ivRotation,
      @NonNull RadioButton radioAuto, @NonNull RadioButton radioDark,
      @NonNull RadioButton radioLight, @NonNull SwitchCompat switchAlignment,
      @NonNull SwitchCompat switchRotation, @NonNull TextView tvAlignment,
      @NonNull TextView tvAppearanceMode, @NonNull TextView tvRotation,
      @NonNull LinearLayout viewAlignmentHint, @NonNull LinearLayout viewRotationHint) {
    this.rootView = rootView;
    this.cvMain = cvMain;
    this.ivAlignment = ivAlignment;
    this.ivRotation = ivRotation;
    this.radioAuto = radioAuto;
    this.radioDark = radioDark;
    this.radioLight = radioLight;
    this.switchAlignment = switchAlignment;
    this.switchRotation = switchRotation;
    this.tvAlignment = tvAlignment;
    this.tvAppearanceMode = tvAppearanceMode;
    this.tvRotation = tvRotation;
    this.viewAlignmentHint = viewAlignmentHint;
    this.viewRotationHint = viewRotationHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the popup's root. Because attaching is done separately, a
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The thirteen lookups share one failure exit. Each writes id before searching, so the message
    // names the first absent view in the order below; if radioDark and tvRotation are both
    // missing, only radioDark is reported.
    missingId: {
      id = R.id.cvMain;
      CardView cvMain = ViewBindings.findChildViewById(rootView, id);
      if (cvMain == null) {
        break missingId;
      }

      id = R.id.ivAlignment;
      ImageView ivAlignment = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignment == null) {
        break missingId;
      }

      id = R.id.ivRotation;
      ImageView ivRotation = ViewBindings.findChildViewById(rootView, id);
      if (ivRotation == null) {
        break missingId;
      }

      id = R.id.radioAuto;
      RadioButton radioAuto = ViewBindings.findChildViewById(rootView, id);
      if (radioAuto == null) {
        break missingId;
      }

      id = R.id.radioDark;
      RadioButton radioDark = ViewBindings.findChildViewById(rootView, id);
      if (radioDark == null) {
        break missingId;
      }

      id = R.id.radioLight;
      RadioButton radioLight = ViewBindings.findChildViewById(rootView, id);
      if (radioLight == null) {
        break missingId;
      }

      id = R.id.switchAlignment;
      SwitchCompat switchAlignment = ViewBindings.findChildViewById(rootView, id);
      if (switchAlignment == null) {
        break missingId;
      }

      id = R.id.switchRotation;
      SwitchCompat switchRotation = ViewBindings.findChildViewById(rootView, id);
      if (switchRotation == null) {
        break missingId;
      }

      id = R.id.tvAlignment;
      TextView tvAlignment = ViewBindings.findChildViewById(rootView, id);
      if (tvAlignment == null) {
        break missingId;
      }

      id = R.id.tvAppearanceMode;
      TextView tvAppearanceMode = ViewBindings.findChildViewById(rootView, id);
      if (tvAppearanceMode == null) {
        break missingId;
      }

      id = R.id.tvRotation;
      TextView tvRotation = ViewBindings.findChildViewById(rootView, id);
      if (tvRotation == null) {
        break missingId;
      }

      id = R.id.viewAlignmentHint;
      LinearLayout viewAlignmentHint = ViewBindings.findChildViewById(rootView, id);
      if (viewAlignmentHint == null) {
        break missingId;
      }

      id = R.id.viewRotationHint;
      LinearLayout viewRotationHint = ViewBindings.findChildViewById(rootView, id);
      if (viewRotationHint == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the root cast also requires a
      // ConstraintLayout root.
      return new PopupSettingsBinding((ConstraintLayout) rootView, cvMain, ivAlignment, ivRotation,
          radioAuto, radioDark, radioLight, switchAlignment, switchRotation, tvAlignment,
          tvAppearanceMode, tvRotation, viewAlignmentHint, viewRotationHint);
    }
    // Converts the numeric ID into its resource name, so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
