/*
 * Gives typed access to the recycler_fonts layout: its ConstraintLayout root, exposed both as
 * clMain and through getRoot, plus a required ImageView and AppCompatTextView. inflate creates the
 * tree and calls bind, which casts the root first and then checks the two children, throwing with
 * the first missing id.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class RecyclerFontsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final ImageView ivPro;

  @NonNull
  public final AppCompatTextView tvTitle;

  private RecyclerFontsBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clMain,
      @NonNull ImageView ivPro, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.clMain = clMain;
    this.ivPro = ivPro;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerFontsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerFontsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root for bind. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_fonts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerFontsBinding bind(@NonNull View rootView) {
    // The first required child that cannot be found ends the lookup.
    int id;
    missingId: {
      // The cast runs before any lookup, so a non-ConstraintLayout root fails with
      // ClassCastException before missing children are reported.
      ConstraintLayout clMain = (ConstraintLayout) rootView;

      id = R.id.ivPro;
      ImageView ivPro = ViewBindings.findChildViewById(rootView, id);
      if (ivPro == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      // The view must be an AppCompatTextView; a plain TextView with this id would fail the cast
      // on assignment.
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new RecyclerFontsBinding((ConstraintLayout) rootView, clMain, ivPro, tvTitle);
    }
    // Reached only through a break; for example, if tvTitle is missing, id is R.id.tvTitle and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
