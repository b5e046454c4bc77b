/*
 * Gives typed access to the views of the editor_collage layout, so callers can reach each control
 * without looking up ids themselves. Either inflate overload builds the layout through a
 * LayoutInflater and passes the new root to bind; bind can also be called directly on a root that
 * already exists. bind looks up each required child by id in a fixed order and stops at the first
 * one it cannot find. When all are found, it passes them to the private constructor, which stores
 * them in final fields. Nothing changes after construction, so one instance stays tied to the
 * single view tree it was built from.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class EditorCollageBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and reached only through getRoot. bind gets it by
   * casting the view it was given, so the root of editor_collage must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field below, this is set once by the constructor from a view that bind has
   * already checked is not null.
   */
  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivChange;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final RoundedImageView ivFrameColor;

  @NonNull
  public final RelativeLayout rlNavBar;

  @NonNull
  public final NestedScrollView scrollControls;

  @NonNull
  public final AppCompatSeekBar seekbarCorners;

  @NonNull
  public final AppCompatSeekBar seekbarSpacing;

  @NonNull
  public final TextView tvAddBackground;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvCornersValue;

  @NonNull
  public final TextView tvDeleteBackground;

  @NonNull
  public final TextView tvDividerHint;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvFrame;

  @NonNull
  public final TextView tvRoundCorners;

  @NonNull
  public final TextView tvSpacing;

  @NonNull
  public final TextView tvSpacingValue;

  @NonNull
  public final LinearLayout viewActions;

  @NonNull
  public final LinearLayout viewAddBackground;

  @NonNull
  public final LinearLayout viewBottomContent;

  @NonNull
  public final LinearLayout viewChangeLayout;

  @NonNull
  public final LinearLayout viewCorners;

  @NonNull
  public final LinearLayout viewDeleteBackground;

  @NonNull
  public final LinearLayout viewFrameColor;

  @NonNull
  public final LinearLayout viewSpacing;

  @NonNull
  public final LinearLayout viewSpacingCorner;

  /**
   * Private, so instances come only from bind, which ensures no argument is null. The arguments
   * follow the same order as the call in bind, and swapping two arguments of the same type would
   * still compile but would bind the wrong views.
   */
  private EditorCollageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAdd,
      @NonNull ImageView ivChange, @NonNull ImageView ivDelete,
      @NonNull RoundedImageView ivFrameColor, @NonNull RelativeLayout rlNavBar,
      @NonNull NestedScrollView scrollControls, @NonNull AppCompatSeekBar seekbarCorners,
      @NonNull AppCompatSeekBar seekbarSpacing, @NonNull TextView tvAddBackground,
      @NonNull TextView tvCancel, @NonNull TextView tvChange, @NonNull TextView tvCornersValue,
      @NonNull TextView tvDeleteBackground, @NonNull TextView tvDividerHint,
      @NonNull TextView tvDone, @NonNull TextView tvFrame, @NonNull TextView tvRoundCorners,
      @NonNull TextView tvSpacing, @NonNull TextView tvSpacingValue, @NonNull LinearLayout viewActions,
      @NonNull LinearLayout viewAddBackground, @NonNull LinearLayout viewBottomContent,
      @NonNull LinearLayout viewChangeLayout, @NonNull LinearLayout viewCorners,
      @NonNull LinearLayout viewDeleteBackground, @NonNull LinearLayout viewFrameColor,
      @NonNull LinearLayout viewSpacing, @NonNull LinearLayout viewSpacingCorner) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivChange = ivChange;
    this.ivDelete = ivDelete;
    this.ivFrameColor = ivFrameColor;
    this.rlNavBar = rlNavBar;
    this.scrollControls = scrollControls;
    this.seekbarCorners = seekbarCorners;
    this.seekbarSpacing = seekbarSpacing;
    this.tvAddBackground = tvAddBackground;
    this.tvCancel = tvCancel;
    this.tvChange = tvChange;
    this.tvCornersValue = tvCornersValue;
    this.tvDeleteBackground = tvDeleteBackground;
    this.tvDividerHint = tvDividerHint;
    this.tvDone = tvDone;
    this.tvFrame = tvFrame;
    this.tvRoundCorners = tvRoundCorners;
    this.tvSpacing = tvSpacing;
    this.tvSpacingValue = tvSpacingValue;
    this.viewActions = viewActions;
    this.viewAddBackground = viewAddBackground;
    this.viewBottomContent = viewBottomContent;
    this.viewChangeLayout = viewChangeLayout;
    this.viewCorners = viewCorners;
    this.viewDeleteBackground = viewDeleteBackground;
    this.viewFrameColor = viewFrameColor;
    this.viewSpacing = viewSpacing;
    this.viewSpacingCorner = viewSpacingCorner;
  }

  /**
   * Returns the ConstraintLayout that bind received, the same object on every call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout attributes from the XML
   * are not resolved against any container.
   */
  @NonNull
  public static EditorCollageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static EditorCollageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root rather than the
    // parent; a given parent only supplies layout parameters for that root, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.editor_collage, parent, false);
    if (attachToParent) {
      // Adding the root after inflation keeps the layout parameters generated from parent, and
      // bind then runs on the root whether or not it was attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id that is missing. Throws ClassCastException if
   * a found view, or the root, has a different type than its field, because the generic result of
   * findChildViewById is cast on assignment.
   */
  @NonNull
  public static EditorCollageBinding bind(@NonNull View rootView) {
    // The first required child that cannot be found ends the lookup.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the id it was looking
    // for; only a pass where all 28 lookups succeed reaches the return at the end.
    missingId: {
      // Setting id before each lookup is what lets the code after the block report which view was
      // absent.
      id = R.id.ivAdd;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      // Example: if ivAdd is found but ivChange is not, id holds R.id.ivChange at the break, and
      // none of the later lookups run.
      id = R.id.ivChange;
      ImageView ivChange = ViewBindings.findChildViewById(rootView, id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivFrameColor;
      // The found view must be a RoundedImageView, not just any ImageView; otherwise this
      // assignment throws ClassCastException.
      RoundedImageView ivFrameColor = ViewBindings.findChildViewById(rootView, id);
      if (ivFrameColor == null) {
        break missingId;
      }

      id = R.id.rlNavBar;
      RelativeLayout rlNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlNavBar == null) {
        break missingId;
      }

      id = R.id.scrollControls;
      NestedScrollView scrollControls = ViewBindings.findChildViewById(rootView, id);
      if (scrollControls == null) {
        break missingId;
      }

      id = R.id.seekbarCorners;
      AppCompatSeekBar seekbarCorners = ViewBindings.findChildViewById(rootView, id);
      if (seekbarCorners == null) {
        break missingId;
      }

      id = R.id.seekbarSpacing;
      AppCompatSeekBar seekbarSpacing = ViewBindings.findChildViewById(rootView, id);
      if (seekbarSpacing == null) {
        break missingId;
      }

      id = R.id.tvAddBackground;
      TextView tvAddBackground = ViewBindings.findChildViewById(rootView, id);
      if (tvAddBackground == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvChange;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tvCornersValue;
      TextView tvCornersValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCornersValue == null) {
        break missingId;
      }

      id = R.id.tvDeleteBackground;
      TextView tvDeleteBackground = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteBackground == null) {
        break missingId;
      }

      id = R.id.tvDividerHint;
      TextView tvDividerHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDividerHint == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvFrame;
      TextView tvFrame = ViewBindings.findChildViewById(rootView, id);
      if (tvFrame == null) {
        break missingId;
      }

      id = R.id.tvRoundCorners;
      TextView tvRoundCorners = ViewBindings.findChildViewById(rootView, id);
      if (tvRoundCorners == null) {
        break missingId;
      }

      id = R.id.tvSpacing;
      TextView tvSpacing = ViewBindings.findChildViewById(rootView, id);
      if (tvSpacing == null) {
        break missingId;
      }

      id = R.id.tvSpacingValue;
      TextView tvSpacingValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSpacingValue == null) {
        break missingId;
      }

      id = R.id.viewActions;
      LinearLayout viewActions = ViewBindings.findChildViewById(rootView, id);
      if (viewActions == null) {
        break missingId;
      }

      id = R.id.viewAddBackground;
      LinearLayout viewAddBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewAddBackground == null) {
        break missingId;
      }

      id = R.id.viewBottomContent;
      LinearLayout viewBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomContent == null) {
        break missingId;
      }

      id = R.id.viewChangeLayout;
      LinearLayout viewChangeLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewChangeLayout == null) {
        break missingId;
      }

      id = R.id.viewCorners;
      LinearLayout viewCorners = ViewBindings.findChildViewById(rootView, id);
      if (viewCorners == null) {
        break missingId;
      }

      id = R.id.viewDeleteBackground;
      LinearLayout viewDeleteBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewDeleteBackground == null) {
        break missingId;
      }

      id = R.id.viewFrameColor;
      LinearLayout viewFrameColor = ViewBindings.findChildViewById(rootView, id);
      if (viewFrameColor == null) {
        break missingId;
      }

      id = R.id.viewSpacing;
      LinearLayout viewSpacing = ViewBindings.findChildViewById(rootView, id);
      if (viewSpacing == null) {
        break missingId;
      }

      id = R.id.viewSpacingCorner;
      LinearLayout viewSpacingCorner = ViewBindings.findChildViewById(rootView, id);
      if (viewSpacingCorner == null) {
        break missingId;
      }

      // The root is cast only after every child has been found, so a layout missing a child
      // reports the missing id even when its root is not a ConstraintLayout.
      return new EditorCollageBinding((ConstraintLayout) rootView, ivAdd, ivChange, ivDelete,
          ivFrameColor, rlNavBar, scrollControls, seekbarCorners, seekbarSpacing, tvAddBackground,
          tvCancel, tvChange, tvCornersValue, tvDeleteBackground, tvDividerHint, tvDone, tvFrame,
          tvRoundCorners, tvSpacing, tvSpacingValue, viewActions, viewAddBackground,
          viewBottomContent, viewChangeLayout, viewCorners, viewDeleteBackground, viewFrameColor,
          viewSpacing, viewSpacingCorner);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is ever returned with a view missing. A layout that lacks a required id fails
    // here, at bind time, rather than later when the field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
