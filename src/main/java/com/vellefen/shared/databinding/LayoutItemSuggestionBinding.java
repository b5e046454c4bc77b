/*
 * Gives typed access to a small item whose root is a LinearLayout holding one required title text
 * view. The two inflate methods build the view tree and pass it to bind, and a caller with an
 * already built tree can call bind directly. bind checks for the title and throws if it is absent,
 * so a binding it returns holds only non-null views.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutItemSuggestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clMain;

  @NonNull
  public final TextView tvTitle;

  private LayoutItemSuggestionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clMain,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clMain = clMain;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can work out layout parameters, and attaching is
    // done by hand on the next line, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_item_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemSuggestionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clMain is the root itself and not a child, so clMain and getRoot return the same object; a
      // root of another type fails here with ClassCastException.
      LinearLayout clMain = (LinearLayout) rootView;

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutItemSuggestionBinding((LinearLayout) rootView, clMain, tvTitle);
    }
    // id still holds the lookup that failed, so a missing title gives "Missing required view with
    // ID: <package>:id/tvTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
