/*
 * Binds the view_text_background layout, whose LinearLayout root holds a color preview in its
 * container, a corner radius seekbar and a visibility switch. Both inflate overloads end in bind.
 * bind finds the four children in a fixed order and stops at the first one missing, turning its id
 * into a resource name for a NullPointerException. When all four exist it returns a holder whose
 * final public fields expose them, with the root stored as both rootView and viewContainer.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binding for text background controls view.
 *
 * Provides UI controls for:
 * - Background color selection
 * - Background corner radius slider
 * - Background visibility toggle
 */
public final class ViewTextBackgroundBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  // Background color preview
  @NonNull public final RoundedImageView ivBackgroundColor;

  // Background corner radius slider
  @NonNull public final AppCompatSeekBar seekbarBackgroundCornerRadius;

  // Background visibility toggle
  @NonNull public final SwitchCompat switchBackground;

  /**
   * Container for the background color row, found under its own id; ivBackgroundColor is looked up
   * from the root separately, not through this container.
   */
  @NonNull public final RelativeLayout viewBackgroundColor;

  // Root container
  @NonNull public final LinearLayout viewContainer;

  private ViewTextBackgroundBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView ivBackgroundColor,
      @NonNull AppCompatSeekBar seekbarBackgroundCornerRadius,
      @NonNull SwitchCompat switchBackground,
      @NonNull RelativeLayout viewBackgroundColor,
      @NonNull LinearLayout viewContainer) {
    this.rootView = rootView;
    this.ivBackgroundColor = ivBackgroundColor;
    this.seekbarBackgroundCornerRadius = seekbarBackgroundCornerRadius;
    this.switchBackground = switchBackground;
    this.viewBackgroundColor = viewBackgroundColor;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTextBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false in this call, so inflate never attaches; parent lends only layout
    // params, and addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_text_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTextBackgroundBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, after a break, it identifies the missing view.
    int id;
    missingId: {
      // Background color views
      id = R.id.ivBackgroundColor;
      RoundedImageView ivBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (ivBackgroundColor == null) {
        break missingId;
      }

      id = R.id.seekbarBackgroundCornerRadius;
      // The view type comes from the assignment target, so a view with this id of another class
      // throws ClassCastException here instead of yielding null.
      AppCompatSeekBar seekbarBackgroundCornerRadius = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBackgroundCornerRadius == null) {
        break missingId;
      }

      id = R.id.switchBackground;
      SwitchCompat switchBackground = ViewBindings.findChildViewById(rootView, id);
      if (switchBackground == null) {
        break missingId;
      }

      id = R.id.viewBackgroundColor;
      RelativeLayout viewBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (viewBackgroundColor == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout; otherwise it is the rootView
      // object itself.
      LinearLayout viewContainer = (LinearLayout) rootView;

      return new ViewTextBackgroundBinding((LinearLayout) rootView, ivBackgroundColor,
          seekbarBackgroundCornerRadius, switchBackground, viewBackgroundColor, viewContainer);
    }
    // Example: with the corner radius seekbar absent, id is R.id.seekbarBackgroundCornerRadius,
    // and the message ends with that id's package:id/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
