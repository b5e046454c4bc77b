/*
 * Holds typed references to the views of the drawing editor layout, so callers reach each control
 * without their own id lookups. Both inflate methods end in bind, which finds each required child
 * by id and passes them to the private constructor. The fields are final and set once, so an
 * instance always reflects the view tree it was bound to. The layout root must be a
 * ConstraintLayout because bind casts it.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * The constructor is private, so bind is the only way to get an instance, and by then every field
 * has passed a null check.
 */
public final class EditorDrawBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, not as a public field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBrush;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final ImageButton btnEraser;

  /**
   * bind assigns the lookup result to this type, so the view with this id must be a
   * RoundedImageView or the assignment throws ClassCastException.
   */
  @NonNull
  public final RoundedImageView ivPaintColor;

  @NonNull
  public final ImageView ivRedo;

  @NonNull
  public final ImageView ivUndo;

  @NonNull
  public final RelativeLayout rlDrawNavBar;

  @NonNull
  public final SeekBar seekbarBrushSize;

  @NonNull
  public final TextView tvBrushSize;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final LinearLayout viewBrushSize;

  @NonNull
  public final RelativeLayout viewColor;

  @NonNull
  public final LinearLayout viewDrawActions;

  @NonNull
  public final LinearLayout viewDrawContent;

  @NonNull
  public final LinearLayout viewDrawModes;

  private EditorDrawBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnBrush,
      @NonNull TextView btnCancel, @NonNull TextView btnClear, @NonNull ImageButton btnEraser,
      @NonNull RoundedImageView ivPaintColor, @NonNull ImageView ivRedo, @NonNull ImageView ivUndo,
      @NonNull RelativeLayout rlDrawNavBar, @NonNull SeekBar seekbarBrushSize,
      @NonNull TextView tvBrushSize, @NonNull TextView tvDone, @NonNull LinearLayout viewBrushSize,
      @NonNull RelativeLayout viewColor, @NonNull LinearLayout viewDrawActions,
      @NonNull LinearLayout viewDrawContent, @NonNull LinearLayout viewDrawModes) {
    this.rootView = rootView;
    this.btnBrush = btnBrush;
    this.btnCancel = btnCancel;
    this.btnClear = btnClear;
    this.btnEraser = btnEraser;
    this.ivPaintColor = ivPaintColor;
    this.ivRedo = ivRedo;
    this.ivUndo = ivUndo;
    this.rlDrawNavBar = rlDrawNavBar;
    this.seekbarBrushSize = seekbarBrushSize;
    this.tvBrushSize = tvBrushSize;
    this.tvDone = tvDone;
    this.viewBrushSize = viewBrushSize;
    this.viewColor = viewColor;
    this.viewDrawActions = viewDrawActions;
    this.viewDrawContent = viewDrawContent;
    this.viewDrawModes = viewDrawModes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to resolve the root's layout attributes against.
   */
  @NonNull
  public static EditorDrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets attachToRoot false; with true it would return parent instead of the
   * layout's root, and bind would then cast the wrong view. Attaching is done afterwards with
   * addView, so attachToParent true requires a non-null parent.
   */
  @NonNull
  public static EditorDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_draw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree of this layout, for example one placed by a parent layout's
   * include.
   */
  @NonNull
  public static EditorDrawBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it names the first view not found. For
    // example, if btnBrush and btnCancel are found but btnClear is not, the block exits with id
    // equal to R.id.btnClear and the later ids are never looked up.
    missingId: {
      id = R.id.btnBrush;
      // findChildViewById searches the views below rootView and returns null when no view has this
      // id.
      ImageButton btnBrush = ViewBindings.findChildViewById(rootView, id);
      if (btnBrush == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnEraser;
      ImageButton btnEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnEraser == null) {
        break missingId;
      }

      id = R.id.ivPaintColor;
      RoundedImageView ivPaintColor = ViewBindings.findChildViewById(rootView, id);
      if (ivPaintColor == null) {
        break missingId;
      }

      id = R.id.ivRedo;
      ImageView ivRedo = ViewBindings.findChildViewById(rootView, id);
      if (ivRedo == null) {
        break missingId;
      }

      id = R.id.ivUndo;
      ImageView ivUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivUndo == null) {
        break missingId;
      }

      id = R.id.rlDrawNavBar;
      RelativeLayout rlDrawNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlDrawNavBar == null) {
        break missingId;
      }

      id = R.id.seekbarBrushSize;
      SeekBar seekbarBrushSize = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBrushSize == null) {
        break missingId;
      }

      id = R.id.tvBrushSize;
      TextView tvBrushSize = ViewBindings.findChildViewById(rootView, id);
      if (tvBrushSize == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.viewBrushSize;
      LinearLayout viewBrushSize = ViewBindings.findChildViewById(rootView, id);
      if (viewBrushSize == null) {
        break missingId;
      }

      id = R.id.viewColor;
      RelativeLayout viewColor = ViewBindings.findChildViewById(rootView, id);
      if (viewColor == null) {
        break missingId;
      }

      id = R.id.viewDrawActions;
      LinearLayout viewDrawActions = ViewBindings.findChildViewById(rootView, id);
      if (viewDrawActions == null) {
        break missingId;
      }

      id = R.id.viewDrawContent;
      LinearLayout viewDrawContent = ViewBindings.findChildViewById(rootView, id);
      if (viewDrawContent == null) {
        break missingId;
      }

      id = R.id.viewDrawModes;
      LinearLayout viewDrawModes = ViewBindings.findChildViewById(rootView, id);
      if (viewDrawModes == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, and throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new EditorDrawBinding((ConstraintLayout) rootView, btnBrush, btnCancel, btnClear,
          btnEraser, ivPaintColor, ivRedo, ivUndo, rlDrawNavBar, seekbarBrushSize, tvBrushSize,
          tvDone, viewBrushSize, viewColor, viewDrawActions, viewDrawContent, viewDrawModes);
    }
    // Reached only through a break. getResourceName turns the numeric id into its package:id/name
    // form so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
