/*
 * Gives typed access to the eyedropper_flag_bubble layout, whose FrameLayout root holds one
 * required child, bubble. bind looks that child up and reuses the root itself as layout, so layout
 * and getRoot() are the same object.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class EyedropperFlagBubbleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView bubble;

  @NonNull
  public final FrameLayout layout;

  private EyedropperFlagBubbleBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView bubble, @NonNull FrameLayout layout) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.layout = layout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EyedropperFlagBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EyedropperFlagBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent only when attachToParent is true, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.eyedropper_flag_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EyedropperFlagBubbleBinding bind(@NonNull View rootView) {
    // Holds the id being checked so the throw below can name it; bubble is the only id that can be
    // missing.
    int id;
    missingId: {
      id = R.id.bubble;
      AppCompatImageView bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException rather than with the
      // missing-view exception.
      FrameLayout layout = (FrameLayout) rootView;

      return new EyedropperFlagBubbleBinding((FrameLayout) rootView, bubble, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
