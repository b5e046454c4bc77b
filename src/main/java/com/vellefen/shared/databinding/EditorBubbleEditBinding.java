/*
 * Binds the editor_bubble_edit layout: it keeps its root ConstraintLayout and seventeen children,
 * among them four RoundedImageViews, two ImageViews and two AppCompatSeekBars, as final fields.
 * Either inflate overload inflates the layout and passes the root to bind. bind resolves the
 * children one after another and calls the private constructor only when all are found, so every
 * field of a returned instance is non-null. Otherwise it builds an exception message from the
 * first id it could not find.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class EditorBubbleEditBinding implements ViewBinding {
  /**
   * Private, exposed through getRoot as the ViewBinding interface requires; the child fields are
   * public and final, each assigned once by the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView ivBubbleColor;

  @NonNull
  public final ImageView ivFlipH;

  @NonNull
  public final ImageView ivFlipV;

  @NonNull
  public final RoundedImageView ivOutlineColor;

  @NonNull
  public final RoundedImageView ivShadowColor;

  @NonNull
  public final RoundedImageView ivTextColor;

  @NonNull
  public final RelativeLayout rlNavBar;

  @NonNull
  public final AppCompatSeekBar seekBarOutline;

  @NonNull
  public final AppCompatSeekBar seekBarShadow;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvEditText;

  @NonNull
  public final TextView tvFont;

  @NonNull
  public final RelativeLayout viewBubbleColor;

  @NonNull
  public final RelativeLayout viewOutlineColor;

  @NonNull
  public final LinearLayout viewSelectFont;

  @NonNull
  public final RelativeLayout viewShadowColor;

  @NonNull
  public final RelativeLayout viewTextColor;

  /**
   * Private so that bind, which checks each argument for null first, is the only way to build an
   * instance.
   */
  private EditorBubbleEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView ivBubbleColor, @NonNull ImageView ivFlipH, @NonNull ImageView ivFlipV,
      @NonNull RoundedImageView ivOutlineColor, @NonNull RoundedImageView ivShadowColor,
      @NonNull RoundedImageView ivTextColor, @NonNull RelativeLayout rlNavBar,
      @NonNull AppCompatSeekBar seekBarOutline, @NonNull AppCompatSeekBar seekBarShadow,
      @NonNull TextView tvDone, @NonNull TextView tvEditText, @NonNull TextView tvFont,
      @NonNull RelativeLayout viewBubbleColor, @NonNull RelativeLayout viewOutlineColor,
      @NonNull LinearLayout viewSelectFont, @NonNull RelativeLayout viewShadowColor,
      @NonNull RelativeLayout viewTextColor) {
    this.rootView = rootView;
    this.ivBubbleColor = ivBubbleColor;
    this.ivFlipH = ivFlipH;
    this.ivFlipV = ivFlipV;
    this.ivOutlineColor = ivOutlineColor;
    this.ivShadowColor = ivShadowColor;
    this.ivTextColor = ivTextColor;
    this.rlNavBar = rlNavBar;
    this.seekBarOutline = seekBarOutline;
    this.seekBarShadow = seekBarShadow;
    this.tvDone = tvDone;
    this.tvEditText = tvEditText;
    this.tvFont = tvFont;
    this.viewBubbleColor = viewBubbleColor;
    this.viewOutlineColor = viewOutlineColor;
    this.viewSelectFont = viewSelectFont;
    this.viewShadowColor = viewShadowColor;
    this.viewTextColor = viewTextColor;
  }

  /**
   * Returns the view given to bind, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the XML root's layout_ attributes are ignored and the view is not
   * attached anywhere.
   */
  @NonNull
  public static EditorBubbleEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false at inflation and the view is added by hand when attachToParent is
   * true, in which case parent must not be null because addView is called on it.
   */
  @NonNull
  public static EditorBubbleEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's root rather than parent, which is
    // the view bind expects.
    View root = inflater.inflate(R.layout.editor_bubble_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorBubbleEditBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception.
    int id;
    // id is reassigned before each search, so a break leaves the failed id in it; lookups follow
    // field order and the first miss wins, so a second absent view is never reported.
    missingId: {
      id = R.id.ivBubbleColor;
      // The generic result is cast to the declared type at this assignment, so a view with this id
      // that is not a RoundedImageView throws ClassCastException here rather than the missing-view
      // exception.
      RoundedImageView ivBubbleColor = ViewBindings.findChildViewById(rootView, id);
      if (ivBubbleColor == null) {
        break missingId;
      }

      id = R.id.ivFlipH;
      ImageView ivFlipH = ViewBindings.findChildViewById(rootView, id);
      if (ivFlipH == null) {
        break missingId;
      }

      id = R.id.ivFlipV;
      ImageView ivFlipV = ViewBindings.findChildViewById(rootView, id);
      if (ivFlipV == null) {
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

      id = R.id.ivTextColor;
      RoundedImageView ivTextColor = ViewBindings.findChildViewById(rootView, id);
      if (ivTextColor == null) {
        break missingId;
      }

      id = R.id.rlNavBar;
      RelativeLayout rlNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlNavBar == null) {
        break missingId;
      }

      id = R.id.seekBarOutline;
      AppCompatSeekBar seekBarOutline = ViewBindings.findChildViewById(rootView, id);
      if (seekBarOutline == null) {
        break missingId;
      }

      id = R.id.seekBarShadow;
      AppCompatSeekBar seekBarShadow = ViewBindings.findChildViewById(rootView, id);
      if (seekBarShadow == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvEditText;
      TextView tvEditText = ViewBindings.findChildViewById(rootView, id);
      if (tvEditText == null) {
        break missingId;
      }

      id = R.id.tvFont;
      TextView tvFont = ViewBindings.findChildViewById(rootView, id);
      if (tvFont == null) {
        break missingId;
      }

      id = R.id.viewBubbleColor;
      RelativeLayout viewBubbleColor = ViewBindings.findChildViewById(rootView, id);
      if (viewBubbleColor == null) {
        break missingId;
      }

      id = R.id.viewOutlineColor;
      RelativeLayout viewOutlineColor = ViewBindings.findChildViewById(rootView, id);
      if (viewOutlineColor == null) {
        break missingId;
      }

      id = R.id.viewSelectFont;
      LinearLayout viewSelectFont = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectFont == null) {
        break missingId;
      }

      id = R.id.viewShadowColor;
      RelativeLayout viewShadowColor = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowColor == null) {
        break missingId;
      }

      id = R.id.viewTextColor;
      RelativeLayout viewTextColor = ViewBindings.findChildViewById(rootView, id);
      if (viewTextColor == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeeded; the cast throws ClassCastException
      // unless rootView is a ConstraintLayout.
      return new EditorBubbleEditBinding((ConstraintLayout) rootView, ivBubbleColor, ivFlipH,
          ivFlipV, ivOutlineColor, ivShadowColor, ivTextColor, rlNavBar, seekBarOutline,
          seekBarShadow, tvDone, tvEditText, tvFont, viewBubbleColor, viewOutlineColor,
          viewSelectFont, viewShadowColor, viewTextColor);
    }
    // getResourceName gives the full package:type/entry name of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so an incomplete layout fails at bind time rather than later when a field is
    // first read.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
