/*
 * Holds typed references to the views of the activity_editor layout, so callers can reach them
 * without repeated id lookups. A caller either inflates the layout through one of the inflate
 * methods, which end in bind, or passes an already inflated root straight to bind. bind searches
 * the tree for every required id in a fixed order and builds the object only when all of them are
 * found; otherwise it throws, naming the first absent id. Instances cannot be changed after
 * construction, and getRoot returns the layout root that the caller shows.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.vellefen.shared.design.editor.AppIconCanvasMaskView;
import com.vellefen.shared.design.editor.EditorAlignmentGuideView;
import com.vellefen.shared.design.editor.EditorToolShelfLayout;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.editor.eyedropper.EyeDropperView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityEditorBinding implements ViewBinding {
  /**
   * The layout root itself; it is not searched by id but cast from the view handed to bind, so
   * that view must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field below, this is set once in the constructor from a bind lookup that has
   * already rejected null, so readers never need a null check.
   */
  @NonNull
  public final AppIconCanvasMaskView appIconCanvasMask;

  @NonNull
  public final RelativeLayout brushPreview;

  @NonNull
  public final CircleImageView brushSize;

  @NonNull
  public final TextView btnIconPreview;

  @NonNull
  public final EditorAlignmentGuideView editorAlignmentGuides;

  @NonNull
  public final ConstraintLayout editorCanvasHost;

  @NonNull
  public final EditorView editorView;

  @NonNull
  public final EyeDropperView eyeDropperView;

  @NonNull
  public final FrameLayout frameEditor;

  @NonNull
  public final EditorToolShelfLayout frameEditorTool;

  @NonNull
  public final View horizontalLine;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCrown;

  @NonNull
  public final ImageView ivRedo;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final ImageView ivUndo;

  @NonNull
  public final ImageView ivWatermark;

  @NonNull
  public final RelativeLayout rlTopBarEditor;

  @NonNull
  public final View verticalLine;

  @NonNull
  public final LinearLayout viewUndoRedo;

  /**
   * Private so that bind is the only way to build an instance, which is what lets all fields keep
   * their non-null guarantee; it only stores its arguments.
   */
  private ActivityEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppIconCanvasMaskView appIconCanvasMask, @NonNull RelativeLayout brushPreview,
      @NonNull CircleImageView brushSize, @NonNull TextView btnIconPreview,
      @NonNull EditorAlignmentGuideView editorAlignmentGuides,
      @NonNull ConstraintLayout editorCanvasHost, @NonNull EditorView editorView,
      @NonNull EyeDropperView eyeDropperView, @NonNull FrameLayout frameEditor,
      @NonNull EditorToolShelfLayout frameEditorTool, @NonNull View horizontalLine,
      @NonNull ImageView ivBack, @NonNull ImageView ivCrown, @NonNull ImageView ivRedo,
      @NonNull ImageView ivSave, @NonNull ImageView ivSettings, @NonNull ImageView ivUndo,
      @NonNull ImageView ivWatermark, @NonNull RelativeLayout rlTopBarEditor,
      @NonNull View verticalLine, @NonNull LinearLayout viewUndoRedo) {
    this.rootView = rootView;
    this.appIconCanvasMask = appIconCanvasMask;
    this.brushPreview = brushPreview;
    this.brushSize = brushSize;
    this.btnIconPreview = btnIconPreview;
    this.editorAlignmentGuides = editorAlignmentGuides;
    this.editorCanvasHost = editorCanvasHost;
    this.editorView = editorView;
    this.eyeDropperView = eyeDropperView;
    this.frameEditor = frameEditor;
    this.frameEditorTool = frameEditorTool;
    this.horizontalLine = horizontalLine;
    this.ivBack = ivBack;
    this.ivCrown = ivCrown;
    this.ivRedo = ivRedo;
    this.ivSave = ivSave;
    this.ivSettings = ivSettings;
    this.ivUndo = ivUndo;
    this.ivWatermark = ivWatermark;
    this.rlTopBarEditor = rlTopBarEditor;
    this.verticalLine = verticalLine;
    this.viewUndoRedo = viewUndoRedo;
  }

  /**
   * Satisfies ViewBinding with the narrower ConstraintLayout type, so callers can use
   * layout-specific methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false); the root is created without a parent, so its own
   * layout_ attributes are not resolved against one.
   */
  @NonNull
  public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it directly.
   */
  @NonNull
  public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater build the root's layout params from
    // the parent's type, yet keeps the returned view the layout root rather than parent, which is
    // what bind needs for its lookups and cast.
    View root = inflater.inflate(R.layout.activity_editor, parent, false);
    if (attachToParent) {
      // Attached only after inflation, with the params created above; bind then runs against root
      // whether or not it was attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree already inflated from this layout; ViewBindings.findChildViewById searches
   * the descendants of rootView, so ids must belong to children rather than to the root itself.
   */
  @NonNull
  public static ActivityEditorBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id still in "id" for the error message.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported: if both ivSave and ivUndo were
      // absent, only ivSave, checked earlier, appears in the message.
      id = R.id.appIconCanvasMask;
      AppIconCanvasMaskView appIconCanvasMask = ViewBindings.findChildViewById(rootView, id);
      if (appIconCanvasMask == null) {
        break missingId;
      }

      id = R.id.brush_preview;
      RelativeLayout brushPreview = ViewBindings.findChildViewById(rootView, id);
      if (brushPreview == null) {
        break missingId;
      }

      id = R.id.brushSize;
      CircleImageView brushSize = ViewBindings.findChildViewById(rootView, id);
      if (brushSize == null) {
        break missingId;
      }

      id = R.id.btnIconPreview;
      TextView btnIconPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnIconPreview == null) {
        break missingId;
      }

      id = R.id.editorAlignmentGuides;
      EditorAlignmentGuideView editorAlignmentGuides = ViewBindings.findChildViewById(rootView, id);
      if (editorAlignmentGuides == null) {
        break missingId;
      }

      id = R.id.editorCanvasHost;
      ConstraintLayout editorCanvasHost = ViewBindings.findChildViewById(rootView, id);
      if (editorCanvasHost == null) {
        break missingId;
      }

      id = R.id.editorView;
      EditorView editorView = ViewBindings.findChildViewById(rootView, id);
      if (editorView == null) {
        break missingId;
      }

      id = R.id.eye_dropper_view;
      EyeDropperView eyeDropperView = ViewBindings.findChildViewById(rootView, id);
      if (eyeDropperView == null) {
        break missingId;
      }

      id = R.id.frameEditor;
      FrameLayout frameEditor = ViewBindings.findChildViewById(rootView, id);
      if (frameEditor == null) {
        break missingId;
      }

      id = R.id.frameEditorTool;
      EditorToolShelfLayout frameEditorTool = ViewBindings.findChildViewById(rootView, id);
      if (frameEditorTool == null) {
        break missingId;
      }

      id = R.id.horizontal_line;
      View horizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLine == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCrown;
      ImageView ivCrown = ViewBindings.findChildViewById(rootView, id);
      if (ivCrown == null) {
        break missingId;
      }

      id = R.id.ivRedo;
      ImageView ivRedo = ViewBindings.findChildViewById(rootView, id);
      if (ivRedo == null) {
        break missingId;
      }

      id = R.id.ivSave;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.ivSettings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.ivUndo;
      ImageView ivUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivUndo == null) {
        break missingId;
      }

      id = R.id.ivWatermark;
      ImageView ivWatermark = ViewBindings.findChildViewById(rootView, id);
      if (ivWatermark == null) {
        break missingId;
      }

      id = R.id.rlTopBarEditor;
      RelativeLayout rlTopBarEditor = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBarEditor == null) {
        break missingId;
      }

      id = R.id.vertical_line;
      View verticalLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalLine == null) {
        break missingId;
      }

      id = R.id.viewUndoRedo;
      LinearLayout viewUndoRedo = ViewBindings.findChildViewById(rootView, id);
      if (viewUndoRedo == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ActivityEditorBinding((ConstraintLayout) rootView, appIconCanvasMask, brushPreview,
          brushSize, btnIconPreview, editorAlignmentGuides, editorCanvasHost, editorView,
          eyeDropperView, frameEditor, frameEditorTool, horizontalLine, ivBack, ivCrown, ivRedo,
          ivSave, ivSettings, ivUndo, ivWatermark, rlTopBarEditor, verticalLine, viewUndoRedo);
    }
    // getResourceName yields the full "package:id/entry" form, so a missing ivBack gives a message
    // ending in "id/ivBack".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException here rather than a null field later, so a layout that
    // drops or renames a required id fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
