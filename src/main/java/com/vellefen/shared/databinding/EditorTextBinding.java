/*
 * Holds typed references to the views of the editor_text layout so callers reach them without
 * repeated id lookups. Both inflate overloads lead into bind, which looks up each required child
 * by id, wraps included sub-layouts in their own binding classes, and passes everything to the
 * private constructor. A missing child stops bind with a NullPointerException naming that id. On
 * success every field is final and non-null, so the object is a fixed snapshot of one inflated
 * view tree.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class EditorTextBinding implements ViewBinding {
  /**
   * The inflated root is kept private and exposed only through getRoot, which is what ViewBinding
   * requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding of the included layout found under the animateView id, built by
   * ViewTextAnimateBinding.bind on that child; the other View...Binding fields below are filled
   * the same way from their own ids.
   */
  @NonNull
  public final ViewTextAnimateBinding animateView;

  @NonNull
  public final ViewBasicBinding basicView;

  @NonNull
  public final ViewCurveBinding curveView;

  /**
   * Same object as rootView: bind casts the root instead of searching for it, so cvMain and
   * getRoot() return one instance.
   */
  @NonNull
  public final ConstraintLayout cvMain;

  @NonNull
  public final ViewDuplicateBinding duplicateView;

  @NonNull
  public final ViewEditShadowBinding editShadowView;

  @NonNull
  public final ViewLayerBinding layerView;

  @NonNull
  public final ViewNudgeBinding nudgeView;

  /**
   * Plain views such as this one are stored exactly as found, without a nested binding.
   */
  @NonNull
  public final RelativeLayout rlNavBar;

  @NonNull
  public final ViewSpacingBinding spacingView;

  @NonNull
  public final ViewTextStyleBinding styleView;

  @NonNull
  public final ViewTextAlignmentBinding textAlignmentView;

  @NonNull
  public final ViewTextBackgroundBinding textBackgroundView;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvEditText;

  @NonNull
  public final ConstraintLayout viewMainContainer;

  @NonNull
  public final RecyclerView viewTabs;

  /**
   * Private, so instances come only from bind, which has already checked that each argument was
   * found; the constructor only stores them.
   */
  private EditorTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewTextAnimateBinding animateView, @NonNull ViewBasicBinding basicView,
      @NonNull ViewCurveBinding curveView, @NonNull ConstraintLayout cvMain,
      @NonNull ViewDuplicateBinding duplicateView, @NonNull ViewEditShadowBinding editShadowView,
      @NonNull ViewLayerBinding layerView, @NonNull ViewNudgeBinding nudgeView,
      @NonNull RelativeLayout rlNavBar, @NonNull ViewSpacingBinding spacingView,
      @NonNull ViewTextStyleBinding styleView,
      @NonNull ViewTextAlignmentBinding textAlignmentView,
      @NonNull ViewTextBackgroundBinding textBackgroundView, @NonNull TextView tvDone,
      @NonNull TextView tvEditText, @NonNull ConstraintLayout viewMainContainer,
      @NonNull RecyclerView viewTabs) {
    this.rootView = rootView;
    this.animateView = animateView;
    this.basicView = basicView;
    this.curveView = curveView;
    this.cvMain = cvMain;
    this.duplicateView = duplicateView;
    this.editShadowView = editShadowView;
    this.layerView = layerView;
    this.nudgeView = nudgeView;
    this.rlNavBar = rlNavBar;
    this.spacingView = spacingView;
    this.styleView = styleView;
    this.textAlignmentView = textAlignmentView;
    this.textBackgroundView = textBackgroundView;
    this.tvDone = tvDone;
    this.tvEditText = tvEditText;
    this.viewMainContainer = viewMainContainer;
    this.viewTabs = viewTabs;
  }

  /**
   * Returns the view passed to bind, typed as ConstraintLayout because bind cast it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container; it delegates to the three-argument overload.
   */
  @NonNull
  public static EditorTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToParent false, so parent only supplies layout params, then adds
   * root by hand before binding. A true attachToParent needs a non-null parent because addView is
   * called on it. Example: inflate(i, container, true) inflates, calls container.addView(root),
   * then binds.
   */
  @NonNull
  public static EditorTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the children in a fixed order. Each nested binding's bind runs right after its child
   * is found, so a failure inside an included layout comes from there before later ids are
   * checked.
   */
  @NonNull
  public static EditorTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so when a lookup fails and the block is left, id still holds
      // the failing id for the message below. Example: if curveView is absent, animateView and
      // basicView bind first, id is R.id.curveView, and the exception names it.
      id = R.id.animateView;
      View animateView = ViewBindings.findChildViewById(rootView, id);
      if (animateView == null) {
        break missingId;
      }
      ViewTextAnimateBinding binding_animateView = ViewTextAnimateBinding.bind(animateView);

      id = R.id.basicView;
      View basicView = ViewBindings.findChildViewById(rootView, id);
      if (basicView == null) {
        break missingId;
      }
      ViewBasicBinding binding_basicView = ViewBasicBinding.bind(basicView);

      id = R.id.curveView;
      View curveView = ViewBindings.findChildViewById(rootView, id);
      if (curveView == null) {
        break missingId;
      }
      ViewCurveBinding binding_curveView = ViewCurveBinding.bind(curveView);

      // Because the root is cast rather than looked up, a root that is not a ConstraintLayout
      // throws ClassCastException here, before duplicateView is searched.
      ConstraintLayout cvMain = (ConstraintLayout) rootView;

      id = R.id.duplicateView;
      View duplicateView = ViewBindings.findChildViewById(rootView, id);
      if (duplicateView == null) {
        break missingId;
      }
      ViewDuplicateBinding binding_duplicateView = ViewDuplicateBinding.bind(duplicateView);

      id = R.id.editShadowView;
      View editShadowView = ViewBindings.findChildViewById(rootView, id);
      if (editShadowView == null) {
        break missingId;
      }
      ViewEditShadowBinding binding_editShadowView = ViewEditShadowBinding.bind(editShadowView);

      id = R.id.layerView;
      View layerView = ViewBindings.findChildViewById(rootView, id);
      if (layerView == null) {
        break missingId;
      }
      ViewLayerBinding binding_layerView = ViewLayerBinding.bind(layerView);

      id = R.id.nudgeView;
      View nudgeView = ViewBindings.findChildViewById(rootView, id);
      if (nudgeView == null) {
        break missingId;
      }
      ViewNudgeBinding binding_nudgeView = ViewNudgeBinding.bind(nudgeView);

      id = R.id.rlNavBar;
      // findChildViewById returns the type of the receiving variable, so a view with this id of
      // another class fails with ClassCastException instead of taking the missing-view path.
      RelativeLayout rlNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlNavBar == null) {
        break missingId;
      }

      id = R.id.spacingView;
      View spacingView = ViewBindings.findChildViewById(rootView, id);
      if (spacingView == null) {
        break missingId;
      }
      ViewSpacingBinding binding_spacingView = ViewSpacingBinding.bind(spacingView);

      id = R.id.styleView;
      View styleView = ViewBindings.findChildViewById(rootView, id);
      if (styleView == null) {
        break missingId;
      }
      ViewTextStyleBinding binding_styleView = ViewTextStyleBinding.bind(styleView);

      id = R.id.textAlignmentView;
      View textAlignmentView = ViewBindings.findChildViewById(rootView, id);
      if (textAlignmentView == null) {
        break missingId;
      }
      ViewTextAlignmentBinding binding_textAlignmentView = ViewTextAlignmentBinding.bind(textAlignmentView);

      id = R.id.textBackgroundView;
      View textBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (textBackgroundView == null) {
        break missingId;
      }
      ViewTextBackgroundBinding binding_textBackgroundView = ViewTextBackgroundBinding.bind(textBackgroundView);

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

      id = R.id.viewMainContainer;
      ConstraintLayout viewMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewMainContainer == null) {
        break missingId;
      }

      id = R.id.viewTabs;
      RecyclerView viewTabs = ViewBindings.findChildViewById(rootView, id);
      if (viewTabs == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root cast repeats the one made for cvMain.
      return new EditorTextBinding((ConstraintLayout) rootView, binding_animateView, binding_basicView,
          binding_curveView, cvMain, binding_duplicateView, binding_editShadowView,
          binding_layerView, binding_nudgeView, rlNavBar, binding_spacingView, binding_styleView,
          binding_textAlignmentView, binding_textBackgroundView, tvDone, tvEditText,
          viewMainContainer, viewTabs);
    }
    // Runs only after a break; getResourceName turns the saved id into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
