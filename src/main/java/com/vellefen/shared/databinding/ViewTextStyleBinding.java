/*
 * Holds typed references to the views of the view_text_style layout. inflate builds that layout
 * and hands its root to bind. bind looks up each required child by id, then either returns a
 * binding holding all of them or throws, naming the first id it could not find. The root must be a
 * LinearLayout, because bind casts it and stores it twice, as the root and as viewContainer. The
 * binding keeps no other state, and its fields are fixed once constructed.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ViewTextStyleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView ivOutlineColor;

  @NonNull
  public final RoundedImageView ivShadowColor;

  @NonNull
  public final LinearLayout llOutline;

  @NonNull
  public final LinearLayout llShadow;

  @NonNull
  public final AppCompatSeekBar seekBarShadow;

  @NonNull
  public final AppCompatSeekBar seekbarOutLine;

  @NonNull
  public final LinearLayout viewContainer;

  @NonNull
  public final LinearLayout viewEditShadow;

  @NonNull
  public final RelativeLayout viewOutlineColor;

  @NonNull
  public final RelativeLayout viewShadowColor;

  private ViewTextStyleBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView ivOutlineColor, @NonNull RoundedImageView ivShadowColor,
      @NonNull LinearLayout llOutline, @NonNull LinearLayout llShadow,
      @NonNull AppCompatSeekBar seekBarShadow, @NonNull AppCompatSeekBar seekbarOutLine,
      @NonNull LinearLayout viewContainer, @NonNull LinearLayout viewEditShadow,
      @NonNull RelativeLayout viewOutlineColor, @NonNull RelativeLayout viewShadowColor) {
    this.rootView = rootView;
    this.ivOutlineColor = ivOutlineColor;
    this.ivShadowColor = ivShadowColor;
    this.llOutline = llOutline;
    this.llShadow = llShadow;
    this.seekBarShadow = seekBarShadow;
    this.seekbarOutLine = seekbarOutLine;
    this.viewContainer = viewContainer;
    this.viewEditShadow = viewEditShadow;
    this.viewOutlineColor = viewOutlineColor;
    this.viewShadowColor = viewShadowColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent forced to false, so the layout params come from parent while the
   * view stays detached, then adds it to parent only when asked. parent must be non-null whenever
   * attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static ViewTextStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_text_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTextStyleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break out of this labelled block
    // leaves id holding the one that came back null. The checks run in field order, so if two ids
    // are absent, the earlier one in that order is reported.
    missingId: {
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

      // No lookup is done here: the root itself plays this role, and the cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout viewContainer = (LinearLayout) rootView;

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

      id = R.id.viewShadowColor;
      RelativeLayout viewShadowColor = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowColor == null) {
        break missingId;
      }

      return new ViewTextStyleBinding((LinearLayout) rootView, ivOutlineColor, ivShadowColor,
          llOutline, llShadow, seekBarShadow, seekbarOutLine, viewContainer, viewEditShadow,
          viewOutlineColor, viewShadowColor);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
