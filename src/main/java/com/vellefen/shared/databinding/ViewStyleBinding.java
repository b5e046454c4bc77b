/*
 * Holds typed references to the view_style layout: three color previews in RelativeLayout
 * containers, the outline and shadow seekbars, the background switch and several LinearLayout
 * groups. inflate produces the view tree and passes its root to bind. bind must find all thirteen
 * child views before it constructs anything, so a binding is either complete or never created. The
 * ConstraintLayout root is stored twice, as rootView and as viewContainer. Every field is final
 * and public, so callers read the views directly but cannot replace them.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Layout binding for the text styling controls panel.
 *
 * Contains sections for:
 * - Background color and visibility
 * - Outline color and seekbar
 * - Shadow color and seekbar
 */
public final class ViewStyleBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  // Image view for background color preview
  @NonNull public final RoundedImageView ivBackgroundColor;

  // Image view for outline color preview
  @NonNull public final RoundedImageView ivOutlineColor;

  // Image view for shadow color preview
  @NonNull public final RoundedImageView ivShadowColor;

  /**
   * Outline group, resolved by bind under R.id.llOutline.
   */
  @NonNull public final LinearLayout llOutline;

  /**
   * Shadow group, resolved by bind under R.id.llShadow.
   */
  @NonNull public final LinearLayout llShadow;

  // Seekbar for the shadow
  @NonNull public final AppCompatSeekBar seekBarShadow;

  // Seekbar for the outline
  @NonNull public final AppCompatSeekBar seekbarOutLine;

  // Switch for enabling/disabling background
  @NonNull public final SwitchCompat switchBackground;

  // Root container
  @NonNull public final ConstraintLayout viewContainer;

  // Container for background color controls
  @NonNull public final RelativeLayout viewBackgroundColor;

  @NonNull public final LinearLayout viewEditShadow;

  // Container for outline color controls
  @NonNull public final RelativeLayout viewOutlineColor;

  @NonNull public final LinearLayout viewRightContent;

  // Container for shadow color controls
  @NonNull public final RelativeLayout viewShadowColor;

  /**
   * Parameters follow bind's argument order, where viewBackgroundColor comes before viewContainer,
   * unlike the field order. Arguments are positional and several share a type (three
   * RoundedImageViews, three RelativeLayouts, four LinearLayouts), so reordering either side would
   * silently swap views of the same type without a compile error.
   */
  private ViewStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView ivBackgroundColor,
      @NonNull RoundedImageView ivOutlineColor,
      @NonNull RoundedImageView ivShadowColor,
      @NonNull LinearLayout llOutline,
      @NonNull LinearLayout llShadow,
      @NonNull AppCompatSeekBar seekBarShadow,
      @NonNull AppCompatSeekBar seekbarOutLine,
      @NonNull SwitchCompat switchBackground,
      @NonNull RelativeLayout viewBackgroundColor,
      @NonNull ConstraintLayout viewContainer,
      @NonNull LinearLayout viewEditShadow,
      @NonNull RelativeLayout viewOutlineColor,
      @NonNull LinearLayout viewRightContent,
      @NonNull RelativeLayout viewShadowColor) {
    this.rootView = rootView;
    this.ivBackgroundColor = ivBackgroundColor;
    this.ivOutlineColor = ivOutlineColor;
    this.ivShadowColor = ivShadowColor;
    this.llOutline = llOutline;
    this.llShadow = llShadow;
    this.seekBarShadow = seekBarShadow;
    this.seekbarOutLine = seekbarOutLine;
    this.switchBackground = switchBackground;
    this.viewBackgroundColor = viewBackgroundColor;
    this.viewContainer = viewContainer;
    this.viewEditShadow = viewEditShadow;
    this.viewOutlineColor = viewOutlineColor;
    this.viewRightContent = viewRightContent;
    this.viewShadowColor = viewShadowColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so inflate never attaches the root itself; parent only lends
    // layout params, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStyleBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so when a lookup breaks out of the block it still
    // names the missing view.
    int id;
    missingId: {
      // Background color section
      id = R.id.ivBackgroundColor;
      RoundedImageView ivBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (ivBackgroundColor == null) {
        break missingId;
      }

      id = R.id.ivOutlineColor;
      RoundedImageView ivOutlineColor = ViewBindings.findChildViewById(rootView, id);
      if (ivOutlineColor == null) {
        break missingId;
      }

      id = R.id.ivShadowColor;
      RoundedImageView ivShadowColor = ViewBindings.findChildViewById(rootView, id);
      if (ivShadowColor == null) {
        break missingId;
      }

      id = R.id.llOutline;
      LinearLayout llOutline = ViewBindings.findChildViewById(rootView, id);
      if (llOutline == null) {
        break missingId;
      }

      id = R.id.llShadow;
      LinearLayout llShadow = ViewBindings.findChildViewById(rootView, id);
      if (llShadow == null) {
        break missingId;
      }

      id = R.id.seekBarShadow;
      AppCompatSeekBar seekBarShadow = ViewBindings.findChildViewById(rootView, id);
      if (seekBarShadow == null) {
        break missingId;
      }

      id = R.id.seekbarOutLine;
      AppCompatSeekBar seekbarOutLine = ViewBindings.findChildViewById(rootView, id);
      if (seekbarOutLine == null) {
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

      // The root cast sits between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException here, and viewEditShadow and the views after it are never checked.
      ConstraintLayout viewContainer = (ConstraintLayout) rootView;

      id = R.id.viewEditShadow;
      LinearLayout viewEditShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewEditShadow == null) {
        break missingId;
      }

      id = R.id.viewOutlineColor;
      RelativeLayout viewOutlineColor = ViewBindings.findChildViewById(rootView, id);
      if (viewOutlineColor == null) {
        break missingId;
      }

      id = R.id.viewRightContent;
      LinearLayout viewRightContent = ViewBindings.findChildViewById(rootView, id);
      if (viewRightContent == null) {
        break missingId;
      }

      id = R.id.viewShadowColor;
      RelativeLayout viewShadowColor = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowColor == null) {
        break missingId;
      }

      // rootView is cast again for the first parameter and also passed as viewContainer, so both
      // fields refer to the same ConstraintLayout.
      return new ViewStyleBinding((ConstraintLayout) rootView, ivBackgroundColor, ivOutlineColor,
          ivShadowColor, llOutline, llShadow, seekBarShadow, seekbarOutLine, switchBackground,
          viewBackgroundColor, viewContainer, viewEditShadow, viewOutlineColor, viewRightContent,
          viewShadowColor);
    }
    // Example: with switchBackground absent, id still equals R.id.switchBackground at the break,
    // and the message ends with its package:id/switchBackground resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
