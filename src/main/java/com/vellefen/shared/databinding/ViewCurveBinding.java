/*
 * Binds the view_curve layout: a LinearLayout root holding a StartPointSeekBar, an
 * AppCompatSeekBar and a TextView, with the root also exposed as viewContainer. The path is
 * inflate, attach if requested, then bind. bind checks the three children in order and throws on
 * the first one that is absent.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.vashisthg.startpointseekbar.StartPointSeekBar;

public final class ViewCurveBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  /**
   * A layout element with this ID of another class makes the assignment in bind throw
   * ClassCastException.
   */
  @NonNull public final StartPointSeekBar seekBarCurve;

  @NonNull public final AppCompatSeekBar seekBarSize;

  /**
   * Resolved last among the lookups, so it is reported only when both seek bars were found.
   */
  @NonNull public final TextView txtCurveValue;

  @NonNull public final LinearLayout viewContainer;

  private ViewCurveBinding(@NonNull LinearLayout rootView,
      @NonNull StartPointSeekBar seekBarCurve, @NonNull AppCompatSeekBar seekBarSize,
      @NonNull TextView txtCurveValue, @NonNull LinearLayout viewContainer) {
    this.rootView = rootView;
    this.seekBarCurve = seekBarCurve;
    this.seekBarSize = seekBarSize;
    this.txtCurveValue = txtCurveValue;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCurveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCurveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params at this point; attaching happens, if asked for, in the next
    // step, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_curve, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCurveBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // If seekBarCurve and seekBarSize are found but txtCurveValue is not, id ends as the
    // txtCurveValue ID and the message names it.
    missingId: {
      id = R.id.seekBarCurve;
      StartPointSeekBar seekBarCurve = ViewBindings.findChildViewById(rootView, id);
      if (seekBarCurve == null) {
        break missingId;
      }

      id = R.id.seekBarSize;
      AppCompatSeekBar seekBarSize = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSize == null) {
        break missingId;
      }

      id = R.id.txtCurveValue;
      TextView txtCurveValue = ViewBindings.findChildViewById(rootView, id);
      if (txtCurveValue == null) {
        break missingId;
      }

      // Reuses the root through a cast instead of a lookup; a root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout viewContainer = (LinearLayout) rootView;

      return new ViewCurveBinding((LinearLayout) rootView, seekBarCurve, seekBarSize, txtCurveValue,
          viewContainer);
    }
    // Reached only after a break; the resource name of the stored ID goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
