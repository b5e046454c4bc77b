/*
 * Holds typed references to the image editor layout. Most fields are bindings for included
 * sub-layouts, and the rest are plain views such as the nav bar, the action texts and the tab
 * list. bind resolves each include by id and hands it at once to that sub-layout's own bind, so
 * callers reach nested controls through fields such as cropView or filterView. The fields are
 * final and set once when bind builds the instance. The layout root must be a ConstraintLayout.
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

/**
 * The constructor is private, so instances come only from bind or the inflate methods that call
 * it.
 */
public final class EditorImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The type is a binding, not a View, so the views inside the included layout are reached through
   * this object's own fields.
   */
  @NonNull
  public final ViewAdjustBinding adjustView;

  @NonNull
  public final ViewBackgroundEraserBinding backgroundEraserView;

  @NonNull
  public final ViewCropBinding cropView;

  @NonNull
  public final ViewDuplicateBinding duplicateView;

  @NonNull
  public final ViewEditShadowBinding editShadowView;

  @NonNull
  public final ViewFillBinding fillView;

  @NonNull
  public final ViewFilterBinding filterView;

  @NonNull
  public final ViewLayerBinding layerView;

  @NonNull
  public final ViewNudgeBinding nudgeView;

  @NonNull
  public final ViewReplaceBgBinding replaceBgView;

  /**
   * A plain view, not an include, so bind stores it as found without wrapping it.
   */
  @NonNull
  public final RelativeLayout rlNavBar;

  @NonNull
  public final ViewStyleBinding styleView;

  @NonNull
  public final ViewTouchupBinding touchupView;

  @NonNull
  public final ViewTransformBinding transformView;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvReplace;

  /**
   * A RecyclerView. This binding only holds the reference and sets no adapter.
   */
  @NonNull
  public final RecyclerView viewTabs;

  private EditorImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewAdjustBinding adjustView,
      @NonNull ViewBackgroundEraserBinding backgroundEraserView, @NonNull ViewCropBinding cropView,
      @NonNull ViewDuplicateBinding duplicateView, @NonNull ViewEditShadowBinding editShadowView,
      @NonNull ViewFillBinding fillView, @NonNull ViewFilterBinding filterView,
      @NonNull ViewLayerBinding layerView, @NonNull ViewNudgeBinding nudgeView,
      @NonNull ViewReplaceBgBinding replaceBgView, @NonNull RelativeLayout rlNavBar,
      @NonNull ViewStyleBinding styleView, @NonNull ViewTouchupBinding touchupView,
      @NonNull ViewTransformBinding transformView, @NonNull TextView tvDelete,
      @NonNull TextView tvDone, @NonNull TextView tvReplace, @NonNull RecyclerView viewTabs) {
    this.rootView = rootView;
    this.adjustView = adjustView;
    this.backgroundEraserView = backgroundEraserView;
    this.cropView = cropView;
    this.duplicateView = duplicateView;
    this.editShadowView = editShadowView;
    this.fillView = fillView;
    this.filterView = filterView;
    this.layerView = layerView;
    this.nudgeView = nudgeView;
    this.replaceBgView = replaceBgView;
    this.rlNavBar = rlNavBar;
    this.styleView = styleView;
    this.touchupView = touchupView;
    this.transformView = transformView;
    this.tvDelete = tvDelete;
    this.tvDone = tvDone;
    this.tvReplace = tvReplace;
    this.viewTabs = viewTabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the root's layout attributes
    // against.
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets attachToRoot false; with true it would return parent rather than the
   * layout's root, and bind would cast the wrong view. Attaching is then done with addView, so
   * attachToParent true requires a non-null parent.
   */
  @NonNull
  public static EditorImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids in order. Each include is bound as soon as it is found, before the next id is
   * looked up.
   */
  @NonNull
  public static EditorImageBinding bind(@NonNull View rootView) {
    int id;
    // Every break leaves id holding the view that was not found. For example, if adjustView,
    // backgroundEraserView and cropView are found but duplicateView is not, the three earlier
    // includes have already been bound, and the message names duplicateView.
    missingId: {
      id = R.id.adjustView;
      // The include is looked up as a plain View because only its nested binding needs its
      // concrete type.
      View adjustView = ViewBindings.findChildViewById(rootView, id);
      if (adjustView == null) {
        break missingId;
      }
      // Runs the nested bind right away on the found view, so the nested binding is built before
      // the lookups that follow.
      ViewAdjustBinding binding_adjustView = ViewAdjustBinding.bind(adjustView);

      id = R.id.backgroundEraserView;
      View backgroundEraserView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundEraserView == null) {
        break missingId;
      }
      ViewBackgroundEraserBinding binding_backgroundEraserView = ViewBackgroundEraserBinding.bind(backgroundEraserView);

      id = R.id.cropView;
      View cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }
      ViewCropBinding binding_cropView = ViewCropBinding.bind(cropView);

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

      id = R.id.fillView;
      View fillView = ViewBindings.findChildViewById(rootView, id);
      if (fillView == null) {
        break missingId;
      }
      ViewFillBinding binding_fillView = ViewFillBinding.bind(fillView);

      id = R.id.filterView;
      View filterView = ViewBindings.findChildViewById(rootView, id);
      if (filterView == null) {
        break missingId;
      }
      ViewFilterBinding binding_filterView = ViewFilterBinding.bind(filterView);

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

      id = R.id.replaceBgView;
      View replaceBgView = ViewBindings.findChildViewById(rootView, id);
      if (replaceBgView == null) {
        break missingId;
      }
      ViewReplaceBgBinding binding_replaceBgView = ViewReplaceBgBinding.bind(replaceBgView);

      id = R.id.rlNavBar;
      // Assigned straight to RelativeLayout, so a view of another class with this id throws
      // ClassCastException here.
      RelativeLayout rlNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlNavBar == null) {
        break missingId;
      }

      id = R.id.styleView;
      View styleView = ViewBindings.findChildViewById(rootView, id);
      if (styleView == null) {
        break missingId;
      }
      ViewStyleBinding binding_styleView = ViewStyleBinding.bind(styleView);

      id = R.id.touchupView;
      View touchupView = ViewBindings.findChildViewById(rootView, id);
      if (touchupView == null) {
        break missingId;
      }
      ViewTouchupBinding binding_touchupView = ViewTouchupBinding.bind(touchupView);

      id = R.id.transformView;
      View transformView = ViewBindings.findChildViewById(rootView, id);
      if (transformView == null) {
        break missingId;
      }
      ViewTransformBinding binding_transformView = ViewTransformBinding.bind(transformView);

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvReplace;
      TextView tvReplace = ViewBindings.findChildViewById(rootView, id);
      if (tvReplace == null) {
        break missingId;
      }

      id = R.id.viewTabs;
      // This is the last lookup. Once it succeeds, every field for the constructor is non-null.
      RecyclerView viewTabs = ViewBindings.findChildViewById(rootView, id);
      if (viewTabs == null) {
        break missingId;
      }

      // The root cast is the last step. It throws ClassCastException if the layout's root is not a
      // ConstraintLayout.
      return new EditorImageBinding((ConstraintLayout) rootView, binding_adjustView,
          binding_backgroundEraserView, binding_cropView, binding_duplicateView,
          binding_editShadowView, binding_fillView, binding_filterView, binding_layerView,
          binding_nudgeView, binding_replaceBgView, rlNavBar, binding_styleView, binding_touchupView,
          binding_transformView, tvDelete, tvDone, tvReplace, viewTabs);
    }
    // Reached only through a break. getResourceName gives the package:id/name form of the id the
    // loop stopped on.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
