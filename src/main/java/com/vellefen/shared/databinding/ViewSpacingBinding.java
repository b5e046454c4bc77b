/*
 * Gives typed access to the two seekbars of the view_spacing layout, whose root is a LinearLayout.
 * inflate builds the tree and delegates to bind. bind looks the seekbars up in a fixed order
 * inside a labeled block. The first one not found breaks out, and its id becomes the resource name
 * in the thrown NullPointerException.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

/**
 * Layout binding for text spacing controls view.
 *
 * Contains seekbars for adjusting letter spacing and line height.
 */
public final class ViewSpacingBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  // Seekbar for adjusting letter spacing between characters
  @NonNull public final AppCompatSeekBar seekbarLetterSpacing;

  // Seekbar for adjusting line height spacing
  @NonNull public final AppCompatSeekBar seekbarLineHeight;

  // Root container
  @NonNull public final LinearLayout viewContainer;

  private ViewSpacingBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSeekBar seekbarLetterSpacing,
      @NonNull AppCompatSeekBar seekbarLineHeight,
      @NonNull LinearLayout viewContainer) {
    this.rootView = rootView;
    this.seekbarLetterSpacing = seekbarLetterSpacing;
    this.seekbarLineHeight = seekbarLineHeight;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpacingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and its own layout_* attributes have no
    // parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpacingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_spacing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpacingBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // missing.
    int id;
    missingId: {
      // Letter spacing control
      id = R.id.seekbarLetterSpacing;
      AppCompatSeekBar seekbarLetterSpacing = ViewBindings.findChildViewById(rootView, id);
      if (seekbarLetterSpacing == null) {
        break missingId;
      }

      // Line height control
      id = R.id.seekbarLineHeight;
      // Reached only when letter spacing was found; if both seekbars are absent, the error names
      // seekbarLetterSpacing because it is checked first.
      AppCompatSeekBar seekbarLineHeight = ViewBindings.findChildViewById(rootView, id);
      if (seekbarLineHeight == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the inflated root is not a LinearLayout; otherwise
      // this is the same object stored as rootView.
      LinearLayout viewContainer = (LinearLayout) rootView;

      return new ViewSpacingBinding((LinearLayout) rootView, seekbarLetterSpacing,
          seekbarLineHeight, viewContainer);
    }
    // getResourceName returns the package:type/entry form, so a missing line height bar gives a
    // message ending in id/seekbarLineHeight.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
