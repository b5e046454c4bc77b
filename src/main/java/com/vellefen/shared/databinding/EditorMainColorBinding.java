/*
 * Holds typed references to the color picker editor layout: the nav bar with cancel and done
 * texts, and the color list. bind casts the root once and uses that one object both as the root
 * and as cvMain, then finds the remaining four views by id, in order. A missing view stops the
 * lookups and raises an error that names its id.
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

public final class EditorMainColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, so getRoot and cvMain return one view.
   */
  @NonNull
  public final ConstraintLayout cvMain;

  @NonNull
  public final RelativeLayout rlNavBar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final RecyclerView viewColorList;

  private EditorMainColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cvMain, @NonNull RelativeLayout rlNavBar,
      @NonNull TextView tvCancel, @NonNull TextView tvDone, @NonNull RecyclerView viewColorList) {
    this.rootView = rootView;
    this.cvMain = cvMain;
    this.rlNavBar = rlNavBar;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.viewColorList = viewColorList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorMainColorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the root's layout attributes
    // against.
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false so bind gets the layout's root; attachToParent true then needs a
   * non-null parent for addView.
   */
  @NonNull
  public static EditorMainColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_main_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorMainColorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast comes before any lookup, so a non-ConstraintLayout root throws
      // ClassCastException before any id is checked.
      ConstraintLayout cvMain = (ConstraintLayout) rootView;

      // From here on, id names the view being looked up, so after a break the message names that
      // view.
      id = R.id.rlNavBar;
      RelativeLayout rlNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlNavBar == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.viewColorList;
      RecyclerView viewColorList = ViewBindings.findChildViewById(rootView, id);
      if (viewColorList == null) {
        break missingId;
      }

      return new EditorMainColorBinding((ConstraintLayout) rootView, cvMain, rlNavBar, tvCancel,
          tvDone, viewColorList);
    }
    // Reached only through a break, for example with id equal to R.id.tvDone when rlNavBar and
    // tvCancel exist but tvDone does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
