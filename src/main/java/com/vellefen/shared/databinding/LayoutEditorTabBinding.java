/*
 * Binds layout_editor_tab, a ConstraintLayout root that also serves as clMain, plus one TextView,
 * tvTitle. The inflate overloads inflate the layout unattached, optionally add it to the parent
 * and pass it to bind. bind resolves tvTitle by ID. If tvTitle is absent, bind throws a
 * NullPointerException naming the missing resource instead of building a binding.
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

public final class LayoutEditorTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final TextView tvTitle;

  private LayoutEditorTabBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clMain, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clMain = clMain;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditorTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditorTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching by hand keeps the returned view the layout root, which is
    // what bind expects. Setting attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.layout_editor_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditorTabBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks past the constructor call, and id still names the missing view for
    // the exception message.
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // clMain is the same object as the root, so it is cast rather than searched for. A root of
      // any other type throws ClassCastException.
      ConstraintLayout clMain = (ConstraintLayout) rootView;
      return new LayoutEditorTabBinding((ConstraintLayout) rootView, clMain, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
