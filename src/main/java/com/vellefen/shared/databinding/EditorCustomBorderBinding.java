/*
 * Binds the editor_custom_border layout to one object that holds a typed, non-null reference to
 * each view the code looks up by id, so callers read fields instead of searching the tree. Either
 * inflate overload builds the tree from R.layout.editor_custom_border and passes its root to bind,
 * or a caller hands an already inflated root straight to bind. bind searches below that root for
 * each id in a fixed order. It stops at the first absent id and throws a NullPointerException
 * naming it; otherwise it passes every view found to the private constructor. The object keeps no
 * state beyond these final references, and nothing here adds listeners or changes any view.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Instances come only from bind, directly or through inflate, so each one describes exactly one
 * inflated tree. Inflating again yields a second, unrelated set of views, and the first object's
 * fields keep pointing at the first tree.
 */
public final class EditorCustomBorderBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind casts the supplied root to ConstraintLayout only in its final
   * statement, after every lookup has passed. A root of another class with all ids present
   * therefore fails there with ClassCastException, while a root missing an id fails earlier with
   * the NullPointerException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled by the first lookup in bind. Like every public field that follows, it is final and
   * cannot be null once construction finishes. It is the view object inside the tree under
   * rootView, not a copy, so changes made through it show in that tree.
   */
  @NonNull
  public final RelativeLayout gradientEndColor;

  @NonNull
  public final RelativeLayout gradientStartColor;

  /**
   * bind reads and sets no checked state, so this CheckBox starts checked or unchecked exactly as
   * the layout declares.
   */
  @NonNull
  public final CheckBox gradientToggle;

  @NonNull
  public final RelativeLayout innerColor;

  /**
   * RoundedImageView comes from the makeramen library, so the layout entry for this id must be
   * that class or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final RoundedImageView ivGradientEndColor;

  @NonNull
  public final RoundedImageView ivGradientStartColor;

  @NonNull
  public final RoundedImageView ivInnerColor;

  @NonNull
  public final RoundedImageView ivOuterColor;

  @NonNull
  public final RoundedImageView ivVignetteColor;

  @NonNull
  public final RelativeLayout outerColor;

  @NonNull
  public final RelativeLayout rlNavBar;

  /**
   * bind sets no adapter or layout manager on this RecyclerView and keeps only the reference, so
   * any list content depends on the code that receives the binding.
   */
  @NonNull
  public final RecyclerView rvOverlayBorders;

  /**
   * Each section LinearLayout is kept as its own field and nothing here shows or hides one, so
   * every section starts with the visibility the layout declares until a caller changes it.
   */
  @NonNull
  public final LinearLayout sectionBorder;

  @NonNull
  public final LinearLayout sectionCorners;

  @NonNull
  public final LinearLayout sectionGradient;

  @NonNull
  public final LinearLayout sectionOverlays;

  @NonNull
  public final LinearLayout sectionStyle;

  @NonNull
  public final LinearLayout sectionVignette;

  /**
   * The lookup in bind searches by id anywhere below the root, so how the sections are nested in
   * the layout does not affect how this field or theirs are found.
   */
  @NonNull
  public final FrameLayout sectionsContainer;

  /**
   * Progress, maximum and step of this and the other seek bars come from the layout or from the
   * caller; bind reads and sets none of them.
   */
  @NonNull
  public final AppCompatSeekBar seekbarCornerRadius;

  @NonNull
  public final AppCompatSeekBar seekbarDashLength;

  @NonNull
  public final AppCompatSeekBar seekbarGapLength;

  @NonNull
  public final AppCompatSeekBar seekbarGradientAngle;

  @NonNull
  public final AppCompatSeekBar seekbarInner;

  @NonNull
  public final AppCompatSeekBar seekbarOuter;

  @NonNull
  public final AppCompatSeekBar seekbarVignetteStrength;

  /**
   * The style entries are plain TextView fields; any click handling or selected state has to be
   * attached by the code using the binding.
   */
  @NonNull
  public final TextView styleDashed;

  @NonNull
  public final TextView styleDotted;

  @NonNull
  public final TextView styleFancy;

  @NonNull
  public final TextView styleSolid;

  /**
   * The tab TextViews are bound independently of sectionsContainer and the section layouts, and
   * nothing here links a tab to a section, so any switching between them is done by callers.
   */
  @NonNull
  public final TextView tabBorder;

  @NonNull
  public final TextView tabCorners;

  @NonNull
  public final TextView tabGradient;

  @NonNull
  public final TextView tabOverlays;

  @NonNull
  public final HorizontalScrollView tabScroll;

  @NonNull
  public final TextView tabStyle;

  @NonNull
  public final TextView tabVignette;

  @NonNull
  public final LinearLayout tabsContainer;

  /**
   * bind attaches no click listener to this view or to tvDone and tvDeleteOverlay; it only stores
   * the references.
   */
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCornerRadiusValue;

  @NonNull
  public final TextView tvDashLengthValue;

  @NonNull
  public final TextView tvDeleteOverlay;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvGapLengthValue;

  @NonNull
  public final TextView tvGradientAngleValue;

  @NonNull
  public final TextView tvInnerValue;

  @NonNull
  public final TextView tvOuterValue;

  @NonNull
  public final TextView tvVignetteStrengthValue;

  @NonNull
  public final LinearLayout viewDashControls;

  @NonNull
  public final LinearLayout viewDashLengthRow;

  @NonNull
  public final LinearLayout viewGradientControls;

  @NonNull
  public final LinearLayout viewVignetteColorColumn;

  @NonNull
  public final LinearLayout viewVignetteControls;

  @NonNull
  public final RelativeLayout vignetteColor;

  @NonNull
  public final TextView vignetteCustom;

  @NonNull
  public final TextView vignetteDark;

  @NonNull
  public final TextView vignetteLight;

  /**
   * Filled by the last lookup in bind, so a missing-view error that names vignetteToggle means
   * every earlier id was found.
   */
  @NonNull
  public final CheckBox vignetteToggle;

  /**
   * Reached only from the final statement of bind, after every lookup returned non-null, so no
   * argument is null. Many parameters share a type, such as the TextViews, so the call in bind
   * must list arguments in exactly this order; swapping two of the same type still compiles and
   * wires each field to the wrong view.
   */
  private EditorCustomBorderBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout gradientEndColor, @NonNull RelativeLayout gradientStartColor,
      @NonNull CheckBox gradientToggle, @NonNull RelativeLayout innerColor,
      @NonNull RoundedImageView ivGradientEndColor, @NonNull RoundedImageView ivGradientStartColor,
      @NonNull RoundedImageView ivInnerColor, @NonNull RoundedImageView ivOuterColor,
      @NonNull RoundedImageView ivVignetteColor, @NonNull RelativeLayout outerColor,
      @NonNull RelativeLayout rlNavBar, @NonNull RecyclerView rvOverlayBorders,
      @NonNull LinearLayout sectionBorder, @NonNull LinearLayout sectionCorners,
      @NonNull LinearLayout sectionGradient, @NonNull LinearLayout sectionOverlays,
      @NonNull LinearLayout sectionStyle, @NonNull LinearLayout sectionVignette,
      @NonNull FrameLayout sectionsContainer, @NonNull AppCompatSeekBar seekbarCornerRadius,
      @NonNull AppCompatSeekBar seekbarDashLength, @NonNull AppCompatSeekBar seekbarGapLength,
      @NonNull AppCompatSeekBar seekbarGradientAngle, @NonNull AppCompatSeekBar seekbarInner,
      @NonNull AppCompatSeekBar seekbarOuter, @NonNull AppCompatSeekBar seekbarVignetteStrength,
      @NonNull TextView styleDashed, @NonNull TextView styleDotted, @NonNull TextView styleFancy,
      @NonNull TextView styleSolid, @NonNull TextView tabBorder, @NonNull TextView tabCorners,
      @NonNull TextView tabGradient, @NonNull TextView tabOverlays,
      @NonNull HorizontalScrollView tabScroll, @NonNull TextView tabStyle,
      @NonNull TextView tabVignette, @NonNull LinearLayout tabsContainer,
      @NonNull TextView tvCancel, @NonNull TextView tvCornerRadiusValue,
      @NonNull TextView tvDashLengthValue, @NonNull TextView tvDeleteOverlay,
      @NonNull TextView tvDone, @NonNull TextView tvGapLengthValue,
      @NonNull TextView tvGradientAngleValue, @NonNull TextView tvInnerValue,
      @NonNull TextView tvOuterValue, @NonNull TextView tvVignetteStrengthValue,
      @NonNull LinearLayout viewDashControls, @NonNull LinearLayout viewDashLengthRow,
      @NonNull LinearLayout viewGradientControls, @NonNull LinearLayout viewVignetteColorColumn,
      @NonNull LinearLayout viewVignetteControls, @NonNull RelativeLayout vignetteColor,
      @NonNull TextView vignetteCustom, @NonNull TextView vignetteDark,
      @NonNull TextView vignetteLight, @NonNull CheckBox vignetteToggle) {
    this.rootView = rootView;
    this.gradientEndColor = gradientEndColor;
    this.gradientStartColor = gradientStartColor;
    this.gradientToggle = gradientToggle;
    this.innerColor = innerColor;
    this.ivGradientEndColor = ivGradientEndColor;
    this.ivGradientStartColor = ivGradientStartColor;
    this.ivInnerColor = ivInnerColor;
    this.ivOuterColor = ivOuterColor;
    this.ivVignetteColor = ivVignetteColor;
    this.outerColor = outerColor;
    this.rlNavBar = rlNavBar;
    this.rvOverlayBorders = rvOverlayBorders;
    this.sectionBorder = sectionBorder;
    this.sectionCorners = sectionCorners;
    this.sectionGradient = sectionGradient;
    this.sectionOverlays = sectionOverlays;
    this.sectionStyle = sectionStyle;
    this.sectionVignette = sectionVignette;
    this.sectionsContainer = sectionsContainer;
    this.seekbarCornerRadius = seekbarCornerRadius;
    this.seekbarDashLength = seekbarDashLength;
    this.seekbarGapLength = seekbarGapLength;
    this.seekbarGradientAngle = seekbarGradientAngle;
    this.seekbarInner = seekbarInner;
    this.seekbarOuter = seekbarOuter;
    this.seekbarVignetteStrength = seekbarVignetteStrength;
    this.styleDashed = styleDashed;
    this.styleDotted = styleDotted;
    this.styleFancy = styleFancy;
    this.styleSolid = styleSolid;
    this.tabBorder = tabBorder;
    this.tabCorners = tabCorners;
    this.tabGradient = tabGradient;
    this.tabOverlays = tabOverlays;
    this.tabScroll = tabScroll;
    this.tabStyle = tabStyle;
    this.tabVignette = tabVignette;
    this.tabsContainer = tabsContainer;
    this.tvCancel = tvCancel;
    this.tvCornerRadiusValue = tvCornerRadiusValue;
    this.tvDashLengthValue = tvDashLengthValue;
    this.tvDeleteOverlay = tvDeleteOverlay;
    this.tvDone = tvDone;
    this.tvGapLengthValue = tvGapLengthValue;
    this.tvGradientAngleValue = tvGradientAngleValue;
    this.tvInnerValue = tvInnerValue;
    this.tvOuterValue = tvOuterValue;
    this.tvVignetteStrengthValue = tvVignetteStrengthValue;
    this.viewDashControls = viewDashControls;
    this.viewDashLengthRow = viewDashLengthRow;
    this.viewGradientControls = viewGradientControls;
    this.viewVignetteColorColumn = viewVignetteColorColumn;
    this.viewVignetteControls = viewVignetteControls;
    this.vignetteColor = vignetteColor;
    this.vignetteCustom = vignetteCustom;
    this.vignetteDark = vignetteDark;
    this.vignetteLight = vignetteLight;
    this.vignetteToggle = vignetteToggle;
  }

  /**
   * Returns the root stored at construction unchanged; every public field refers to a view found
   * below it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means LayoutInflater builds no layout parameters from the root element's
   * layout attributes, so adding the returned root to a container later uses that container's
   * defaults instead.
   */
  @NonNull
  public static EditorCustomBorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a parent, inflation uses it to build layout parameters for the root from the layout's
   * attributes, even when attachToParent is false.
   */
  @NonNull
  public static EditorCustomBorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attaching is wanted, because LayoutInflater returns the
    // parent rather than the new view when it attaches, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.editor_custom_border, parent, false);
    // Adding the root here as the last child of parent matches inflating with attach set to true,
    // while keeping the inflated root in hand for bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so on a missing id the exception is thrown with the root already
    // added to parent.
    return bind(root);
  }

  /**
   * Accepts any view, including one inflated elsewhere, as long as its descendants carry every id
   * below and the view itself is a ConstraintLayout. Lookups run in alphabetical order of field
   * name, so when several ids are absent only the first is reported. For example, with both
   * tabBorder and tvDone missing, the error names tabBorder, and restoring it then reveals tvDone
   * on the next run.
   */
  @NonNull
  public static EditorCustomBorderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labeled block, skipping the return and landing on the
    // error path after it. The label and the later String share the name missingId without
    // clashing because Java keeps labels and local variables in separate namespaces. id is
    // declared outside the block so it is still in scope there, and it is definitely assigned at
    // each break because it is set just before every check.
    missingId: {
      id = R.id.gradientEndColor;
      // findChildViewById is generic, so the cast to RelativeLayout happens at this assignment; a
      // view of an unrelated class under this id throws ClassCastException here instead of
      // breaking to the missing-id path.
      RelativeLayout gradientEndColor = ViewBindings.findChildViewById(rootView, id);
      // findChildViewById searches only the descendants of rootView, never rootView itself, so an
      // id placed on the root element counts as missing here.
      if (gradientEndColor == null) {
        break missingId;
      }

      id = R.id.gradientStartColor;
      RelativeLayout gradientStartColor = ViewBindings.findChildViewById(rootView, id);
      if (gradientStartColor == null) {
        break missingId;
      }

      id = R.id.gradientToggle;
      CheckBox gradientToggle = ViewBindings.findChildViewById(rootView, id);
      if (gradientToggle == null) {
        break missingId;
      }

      id = R.id.innerColor;
      RelativeLayout innerColor = ViewBindings.findChildViewById(rootView, id);
      if (innerColor == null) {
        break missingId;
      }

      id = R.id.ivGradientEndColor;
      RoundedImageView ivGradientEndColor = ViewBindings.findChildViewById(rootView, id);
      if (ivGradientEndColor == null) {
        break missingId;
      }

      id = R.id.ivGradientStartColor;
      RoundedImageView ivGradientStartColor = ViewBindings.findChildViewById(rootView, id);
      if (ivGradientStartColor == null) {
        break missingId;
      }

      id = R.id.ivInnerColor;
      RoundedImageView ivInnerColor = ViewBindings.findChildViewById(rootView, id);
      if (ivInnerColor == null) {
        break missingId;
      }

      id = R.id.ivOuterColor;
      RoundedImageView ivOuterColor = ViewBindings.findChildViewById(rootView, id);
      if (ivOuterColor == null) {
        break missingId;
      }

      id = R.id.ivVignetteColor;
      RoundedImageView ivVignetteColor = ViewBindings.findChildViewById(rootView, id);
      if (ivVignetteColor == null) {
        break missingId;
      }

      id = R.id.outerColor;
      RelativeLayout outerColor = ViewBindings.findChildViewById(rootView, id);
      if (outerColor == null) {
        break missingId;
      }

      id = R.id.rlNavBar;
      RelativeLayout rlNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlNavBar == null) {
        break missingId;
      }

      id = R.id.rvOverlayBorders;
      RecyclerView rvOverlayBorders = ViewBindings.findChildViewById(rootView, id);
      if (rvOverlayBorders == null) {
        break missingId;
      }

      id = R.id.sectionBorder;
      LinearLayout sectionBorder = ViewBindings.findChildViewById(rootView, id);
      if (sectionBorder == null) {
        break missingId;
      }

      id = R.id.sectionCorners;
      LinearLayout sectionCorners = ViewBindings.findChildViewById(rootView, id);
      if (sectionCorners == null) {
        break missingId;
      }

      id = R.id.sectionGradient;
      LinearLayout sectionGradient = ViewBindings.findChildViewById(rootView, id);
      if (sectionGradient == null) {
        break missingId;
      }

      id = R.id.sectionOverlays;
      LinearLayout sectionOverlays = ViewBindings.findChildViewById(rootView, id);
      if (sectionOverlays == null) {
        break missingId;
      }

      id = R.id.sectionStyle;
      LinearLayout sectionStyle = ViewBindings.findChildViewById(rootView, id);
      if (sectionStyle == null) {
        break missingId;
      }

      id = R.id.sectionVignette;
      LinearLayout sectionVignette = ViewBindings.findChildViewById(rootView, id);
      if (sectionVignette == null) {
        break missingId;
      }

      id = R.id.sectionsContainer;
      FrameLayout sectionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (sectionsContainer == null) {
        break missingId;
      }

      id = R.id.seekbarCornerRadius;
      AppCompatSeekBar seekbarCornerRadius = ViewBindings.findChildViewById(rootView, id);
      if (seekbarCornerRadius == null) {
        break missingId;
      }

      id = R.id.seekbarDashLength;
      AppCompatSeekBar seekbarDashLength = ViewBindings.findChildViewById(rootView, id);
      if (seekbarDashLength == null) {
        break missingId;
      }

      id = R.id.seekbarGapLength;
      AppCompatSeekBar seekbarGapLength = ViewBindings.findChildViewById(rootView, id);
      if (seekbarGapLength == null) {
        break missingId;
      }

      id = R.id.seekbarGradientAngle;
      AppCompatSeekBar seekbarGradientAngle = ViewBindings.findChildViewById(rootView, id);
      if (seekbarGradientAngle == null) {
        break missingId;
      }

      id = R.id.seekbarInner;
      AppCompatSeekBar seekbarInner = ViewBindings.findChildViewById(rootView, id);
      if (seekbarInner == null) {
        break missingId;
      }

      id = R.id.seekbarOuter;
      AppCompatSeekBar seekbarOuter = ViewBindings.findChildViewById(rootView, id);
      if (seekbarOuter == null) {
        break missingId;
      }

      id = R.id.seekbarVignetteStrength;
      AppCompatSeekBar seekbarVignetteStrength = ViewBindings.findChildViewById(rootView, id);
      if (seekbarVignetteStrength == null) {
        break missingId;
      }

      id = R.id.styleDashed;
      TextView styleDashed = ViewBindings.findChildViewById(rootView, id);
      if (styleDashed == null) {
        break missingId;
      }

      id = R.id.styleDotted;
      TextView styleDotted = ViewBindings.findChildViewById(rootView, id);
      if (styleDotted == null) {
        break missingId;
      }

      id = R.id.styleFancy;
      TextView styleFancy = ViewBindings.findChildViewById(rootView, id);
      if (styleFancy == null) {
        break missingId;
      }

      id = R.id.styleSolid;
      TextView styleSolid = ViewBindings.findChildViewById(rootView, id);
      if (styleSolid == null) {
        break missingId;
      }

      // Each block repeats the same three steps: record the id, look it up, break on null.
      // Requiring one more view therefore means adding one such block, a field and a constructor
      // parameter, with the argument placed at the same position in the final call.
      id = R.id.tabBorder;
      TextView tabBorder = ViewBindings.findChildViewById(rootView, id);
      if (tabBorder == null) {
        break missingId;
      }

      id = R.id.tabCorners;
      TextView tabCorners = ViewBindings.findChildViewById(rootView, id);
      if (tabCorners == null) {
        break missingId;
      }

      id = R.id.tabGradient;
      TextView tabGradient = ViewBindings.findChildViewById(rootView, id);
      if (tabGradient == null) {
        break missingId;
      }

      id = R.id.tabOverlays;
      TextView tabOverlays = ViewBindings.findChildViewById(rootView, id);
      if (tabOverlays == null) {
        break missingId;
      }

      id = R.id.tabScroll;
      HorizontalScrollView tabScroll = ViewBindings.findChildViewById(rootView, id);
      if (tabScroll == null) {
        break missingId;
      }

      id = R.id.tabStyle;
      TextView tabStyle = ViewBindings.findChildViewById(rootView, id);
      if (tabStyle == null) {
        break missingId;
      }

      id = R.id.tabVignette;
      TextView tabVignette = ViewBindings.findChildViewById(rootView, id);
      if (tabVignette == null) {
        break missingId;
      }

      id = R.id.tabsContainer;
      LinearLayout tabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabsContainer == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCornerRadiusValue;
      TextView tvCornerRadiusValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCornerRadiusValue == null) {
        break missingId;
      }

      id = R.id.tvDashLengthValue;
      TextView tvDashLengthValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDashLengthValue == null) {
        break missingId;
      }

      id = R.id.tvDeleteOverlay;
      TextView tvDeleteOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteOverlay == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvGapLengthValue;
      TextView tvGapLengthValue = ViewBindings.findChildViewById(rootView, id);
      if (tvGapLengthValue == null) {
        break missingId;
      }

      id = R.id.tvGradientAngleValue;
      TextView tvGradientAngleValue = ViewBindings.findChildViewById(rootView, id);
      if (tvGradientAngleValue == null) {
        break missingId;
      }

      id = R.id.tvInnerValue;
      TextView tvInnerValue = ViewBindings.findChildViewById(rootView, id);
      if (tvInnerValue == null) {
        break missingId;
      }

      id = R.id.tvOuterValue;
      TextView tvOuterValue = ViewBindings.findChildViewById(rootView, id);
      if (tvOuterValue == null) {
        break missingId;
      }

      id = R.id.tvVignetteStrengthValue;
      TextView tvVignetteStrengthValue = ViewBindings.findChildViewById(rootView, id);
      if (tvVignetteStrengthValue == null) {
        break missingId;
      }

      id = R.id.viewDashControls;
      LinearLayout viewDashControls = ViewBindings.findChildViewById(rootView, id);
      if (viewDashControls == null) {
        break missingId;
      }

      id = R.id.viewDashLengthRow;
      LinearLayout viewDashLengthRow = ViewBindings.findChildViewById(rootView, id);
      if (viewDashLengthRow == null) {
        break missingId;
      }

      id = R.id.viewGradientControls;
      LinearLayout viewGradientControls = ViewBindings.findChildViewById(rootView, id);
      if (viewGradientControls == null) {
        break missingId;
      }

      id = R.id.viewVignetteColorColumn;
      LinearLayout viewVignetteColorColumn = ViewBindings.findChildViewById(rootView, id);
      if (viewVignetteColorColumn == null) {
        break missingId;
      }

      id = R.id.viewVignetteControls;
      LinearLayout viewVignetteControls = ViewBindings.findChildViewById(rootView, id);
      if (viewVignetteControls == null) {
        break missingId;
      }

      id = R.id.vignetteColor;
      RelativeLayout vignetteColor = ViewBindings.findChildViewById(rootView, id);
      if (vignetteColor == null) {
        break missingId;
      }

      id = R.id.vignetteCustom;
      TextView vignetteCustom = ViewBindings.findChildViewById(rootView, id);
      if (vignetteCustom == null) {
        break missingId;
      }

      id = R.id.vignetteDark;
      TextView vignetteDark = ViewBindings.findChildViewById(rootView, id);
      if (vignetteDark == null) {
        break missingId;
      }

      id = R.id.vignetteLight;
      TextView vignetteLight = ViewBindings.findChildViewById(rootView, id);
      if (vignetteLight == null) {
        break missingId;
      }

      id = R.id.vignetteToggle;
      CheckBox vignetteToggle = ViewBindings.findChildViewById(rootView, id);
      if (vignetteToggle == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast of rootView is the only check on the
      // root's own class.
      return new EditorCustomBorderBinding((ConstraintLayout) rootView, gradientEndColor,
          gradientStartColor, gradientToggle, innerColor, ivGradientEndColor, ivGradientStartColor,
          ivInnerColor, ivOuterColor, ivVignetteColor, outerColor, rlNavBar, rvOverlayBorders,
          sectionBorder, sectionCorners, sectionGradient, sectionOverlays, sectionStyle,
          sectionVignette, sectionsContainer, seekbarCornerRadius, seekbarDashLength,
          seekbarGapLength, seekbarGradientAngle, seekbarInner, seekbarOuter,
          seekbarVignetteStrength, styleDashed, styleDotted, styleFancy, styleSolid, tabBorder,
          tabCorners, tabGradient, tabOverlays, tabScroll, tabStyle, tabVignette, tabsContainer,
          tvCancel, tvCornerRadiusValue, tvDashLengthValue, tvDeleteOverlay, tvDone,
          tvGapLengthValue, tvGradientAngleValue, tvInnerValue, tvOuterValue, tvVignetteStrengthValue,
          viewDashControls, viewDashLengthRow, viewGradientControls, viewVignetteColorColumn,
          viewVignetteControls, vignetteColor, vignetteCustom, vignetteDark, vignetteLight,
          vignetteToggle);
    }
    // This line runs only after a break, so id is always one of the R.id values above.
    // getResourceName turns it into the full package:type/entry form, for example
    // "com.vellefen.shared:id/tabBorder", which names the offending id in the crash.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so bind declares none and callers are not forced to catch it; it
    // is thrown before the constructor runs, so no partly filled binding ever exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
