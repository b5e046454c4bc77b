/*
 * Holds the activity_ic_guide layout's root LinearLayout and its one required child, btnClose.
 * Both inflate methods build the tree and pass its root to bind, which looks up that single id and
 * throws a NullPointerException naming it if it is absent.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityIcGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  private ActivityIcGuideBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose) {
    this.rootView = rootView;
    this.btnClose = btnClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIcGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIcGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is the layout's own top view; addView
    // attaches it afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ic_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIcGuideBinding bind(@NonNull View rootView) {
    int id = R.id.btnClose;
    ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
    if (btnClose == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(id)));
    }

    // The root cast runs after the lookup, so a root that is not a LinearLayout fails with a
    // ClassCastException only once btnClose has been found.
    return new ActivityIcGuideBinding((LinearLayout) rootView, btnClose);
  }
}
