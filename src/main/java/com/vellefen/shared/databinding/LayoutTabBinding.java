/*
 * Binds the layout_tab_ layout. inflate builds the tree and delegates to bind, which exposes the
 * root ConstraintLayout twice, as getRoot() and as clMain, together with the TextView tvTab.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final TextView tvTab;

  private LayoutTabBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clMain,
      @NonNull TextView tvTab) {
    this.rootView = rootView;
    this.clMain = clMain;
    this.tvTab = tvTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTabBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the inflated root carries no layout parameters from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_tab_, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTabBinding bind(@NonNull View rootView) {
    ConstraintLayout clMain = (ConstraintLayout) rootView;

    int id = R.id.tvTab;
    // Returns null when tvTab is not a descendant of rootView. That leads to a
    // NullPointerException naming the ID, instead of a holder with an empty field.
    TextView tvTab = ViewBindings.findChildViewById(rootView, id);
    if (tvTab == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new LayoutTabBinding((ConstraintLayout) rootView, clMain, tvTab);
  }
}
