/*
 * Wraps the views of the dialog_brush_instruction layout. The static factories either inflate that
 * layout or accept an existing root view, and bind() finds the example ImageView and the
 * instruction TextView beneath the root. The resulting object holds typed references to the root
 * and both children, so callers need no repeated lookups.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class DialogBrushInstructionBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot(), whose return type narrows ViewBinding's View to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBrushInstructionExample;

  @NonNull
  public final TextView tvBrushInstruction;

  private DialogBrushInstructionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBrushInstructionExample, @NonNull TextView tvBrushInstruction) {
    this.rootView = rootView;
    this.ivBrushInstructionExample = ivBrushInstructionExample;
    this.tvBrushInstruction = tvBrushInstruction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBrushInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBrushInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while forcing attach to false lets the inflater build layout params from
    // it without adding the view. Attaching happens separately below, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.dialog_brush_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBrushInstructionBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out to report its id.
    int id;
    missingId: {
      id = R.id.ivBrushInstructionExample;
      ImageView ivBrushInstructionExample = ViewBindings.findChildViewById(rootView, id);
      if (ivBrushInstructionExample == null) {
        break missingId;
      }

      id = R.id.tvBrushInstruction;
      TextView tvBrushInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvBrushInstruction == null) {
        break missingId;
      }

      // The cast succeeds only when the layout's root is a LinearLayout; any other root type
      // throws ClassCastException here instead of the missing-view message.
      return new DialogBrushInstructionBinding((LinearLayout) rootView,
          ivBrushInstructionExample, tvBrushInstruction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
