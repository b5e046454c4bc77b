/*
 * Binds the view_layer layout, whose root is a HorizontalScrollView holding llLayer and four more
 * LinearLayout items. Callers get an instance from inflate or bind. bind finds each item by id and
 * passes them, along with the root, to the private constructor. getRoot returns the scroll view,
 * which is also stored as viewContainer, and bind throws if any item id is absent.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ViewLayerBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final LinearLayout llLayer;

  @NonNull
  public final LinearLayout viewBringForward;

  @NonNull
  public final LinearLayout viewBringFront;

  @NonNull
  public final HorizontalScrollView viewContainer;

  @NonNull
  public final LinearLayout viewSendBack;

  @NonNull
  public final LinearLayout viewSendBackward;

  private ViewLayerBinding(@NonNull HorizontalScrollView rootView, @NonNull LinearLayout llLayer,
      @NonNull LinearLayout viewBringForward, @NonNull LinearLayout viewBringFront,
      @NonNull HorizontalScrollView viewContainer, @NonNull LinearLayout viewSendBack,
      @NonNull LinearLayout viewSendBackward) {
    this.rootView = rootView;
    this.llLayer = llLayer;
    this.viewBringForward = viewBringForward;
    this.viewBringFront = viewBringFront;
    this.viewContainer = viewContainer;
    this.viewSendBack = viewSendBack;
    this.viewSendBackward = viewSendBackward;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only shapes the layout params. The optional attach that
    // follows needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its id first, so a break leaves id holding the view that failed. With
    // viewBringFront and viewSendBack both absent, viewBringFront is reported, because it is
    // checked first.
    missingId: {
      id = R.id.llLayer;
      LinearLayout llLayer = ViewBindings.findChildViewById(rootView, id);
      if (llLayer == null) {
        break missingId;
      }

      id = R.id.viewBringForward;
      LinearLayout viewBringForward = ViewBindings.findChildViewById(rootView, id);
      if (viewBringForward == null) {
        break missingId;
      }

      id = R.id.viewBringFront;
      LinearLayout viewBringFront = ViewBindings.findChildViewById(rootView, id);
      if (viewBringFront == null) {
        break missingId;
      }

      // The scroll view is the root itself and is never found by id. The cast throws
      // ClassCastException if the inflated root is of another type.
      HorizontalScrollView viewContainer = (HorizontalScrollView) rootView;

      id = R.id.viewSendBack;
      LinearLayout viewSendBack = ViewBindings.findChildViewById(rootView, id);
      if (viewSendBack == null) {
        break missingId;
      }

      id = R.id.viewSendBackward;
      LinearLayout viewSendBackward = ViewBindings.findChildViewById(rootView, id);
      if (viewSendBackward == null) {
        break missingId;
      }

      return new ViewLayerBinding((HorizontalScrollView) rootView, llLayer, viewBringForward,
          viewBringFront, viewContainer, viewSendBack, viewSendBackward);
    }
    // Reached only after a break. The message gives the resource name of the first failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
