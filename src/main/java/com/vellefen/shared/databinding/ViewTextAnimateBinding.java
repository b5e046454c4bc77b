/*
 * Binds the view_text_animate layout, whose LinearLayout root holds a speed seekbar, a loop switch
 * and a RecyclerView of animation presets. inflate builds the tree and passes the root to bind.
 * bind finds the three children in order, casts the root and returns an immutable holder, or
 * throws a NullPointerException naming the first missing id.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

/**
 * Binding for text animation properties controls.
 *
 * Provides UI controls for:
 * - Animation presets via RecyclerView
 * - Animation speed via seekbar
 * - Animation looping toggle
 */
public final class ViewTextAnimateBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  // Animation speed seekbar
  @NonNull public final AppCompatSeekBar seekBarSpeed;

  // Animation loop switch
  @NonNull public final SwitchCompat switchLoop;

  // RecyclerView for animation preset options
  @NonNull public final RecyclerView viewAnimationPresets;

  // Root container
  @NonNull public final LinearLayout viewContainer;

  /**
   * Private so every instance comes from bind, which guarantees all arguments were found and are
   * non-null.
   */
  private ViewTextAnimateBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSeekBar seekBarSpeed, @NonNull SwitchCompat switchLoop,
      @NonNull RecyclerView viewAnimationPresets, @NonNull LinearLayout viewContainer) {
    this.rootView = rootView;
    this.seekBarSpeed = seekBarSpeed;
    this.switchLoop = switchLoop;
    this.viewAnimationPresets = viewAnimationPresets;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextAnimateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTextAnimateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so parent only supplies layout params; addView attaches it
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_text_animate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTextAnimateBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the error after a break names the right view.
    int id;
    missingId: {
      // Animation control views
      id = R.id.seekBarSpeed;
      AppCompatSeekBar seekBarSpeed = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSpeed == null) {
        break missingId;
      }

      id = R.id.switchLoop;
      SwitchCompat switchLoop = ViewBindings.findChildViewById(rootView, id);
      if (switchLoop == null) {
        break missingId;
      }

      id = R.id.viewAnimationPresets;
      // bind only locates the RecyclerView; nothing here gives it an adapter or layout manager.
      RecyclerView viewAnimationPresets = ViewBindings.findChildViewById(rootView, id);
      if (viewAnimationPresets == null) {
        break missingId;
      }

      // Same object as rootView; the cast throws ClassCastException if the layout root is not a
      // LinearLayout.
      LinearLayout viewContainer = (LinearLayout) rootView;

      return new ViewTextAnimateBinding((LinearLayout) rootView, seekBarSpeed, switchLoop,
          viewAnimationPresets, viewContainer);
    }
    // Example: a layout without the loop switch passes the speed lookup, breaks with id equal to
    // R.id.switchLoop, and the message ends with id/switchLoop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
