/*
 * Binds the view_adjust layout: a ConstraintLayout root holding a RecyclerView, a SeekBar inside a
 * LinearLayout, and a TextView. inflate builds the tree and hands the root to bind. bind resolves
 * the four children by ID, reuses the root as viewContainer and builds a binding whose fields
 * never change. Any absent child makes bind throw.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ViewAdjustBinding implements ViewBinding {
  /**
   * Same object as viewContainer; both refer to the inflated root.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final RecyclerView adjustList;

  @NonNull public final SeekBar seekbarStrength;

  @NonNull public final TextView tvAdjustTitle;

  @NonNull public final LinearLayout viewAdjustStrength;

  /**
   * Not looked up by ID; bind fills it with the root itself.
   */
  @NonNull public final ConstraintLayout viewContainer;

  private ViewAdjustBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView adjustList, @NonNull SeekBar seekbarStrength,
      @NonNull TextView tvAdjustTitle, @NonNull LinearLayout viewAdjustStrength,
      @NonNull ConstraintLayout viewContainer) {
    this.rootView = rootView;
    this.adjustList = adjustList;
    this.seekbarStrength = seekbarStrength;
    this.tvAdjustTitle = tvAdjustTitle;
    this.viewAdjustStrength = viewAdjustStrength;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; the optional addView below does the attaching and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdjustBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the ID being searched, so a break leaves the first missing one. If
    // seekbarStrength is missing, adjustList was already found and the later lookups never run.
    missingId: {
      id = R.id.adjustList;
      RecyclerView adjustList = ViewBindings.findChildViewById(rootView, id);
      if (adjustList == null) {
        break missingId;
      }

      id = R.id.seekbarStrength;
      SeekBar seekbarStrength = ViewBindings.findChildViewById(rootView, id);
      if (seekbarStrength == null) {
        break missingId;
      }

      id = R.id.tvAdjustTitle;
      TextView tvAdjustTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjustTitle == null) {
        break missingId;
      }

      id = R.id.viewAdjustStrength;
      LinearLayout viewAdjustStrength = ViewBindings.findChildViewById(rootView, id);
      if (viewAdjustStrength == null) {
        break missingId;
      }

      // The container is the root itself, so it is cast rather than searched for among the
      // children; a root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout viewContainer = (ConstraintLayout) rootView;

      return new ViewAdjustBinding((ConstraintLayout) rootView, adjustList, seekbarStrength,
          tvAdjustTitle, viewAdjustStrength, viewContainer);
    }
    // Reached only after a break; the resource name of the missing ID goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
