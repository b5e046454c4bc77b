/*
 * Binds the view_basic layout: a LinearLayout root with eight required children of mixed types,
 * including a RoundedImageView and two AppCompatSeekBar controls. inflate builds the tree and
 * passes it to bind. bind resolves each child in a fixed order, reuses the root as viewContainer
 * and builds the binding. The fields are final, so a binding never changes which views it points
 * to.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ViewBasicBinding implements ViewBinding {
  /**
   * Also exposed as viewContainer; both references point to one object.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView ivTextAlign;

  /**
   * Typed as RoundedImageView, so the layout element with this ID must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull public final RoundedImageView ivTextColor;

  @NonNull public final LinearLayout llTop;

  @NonNull public final AppCompatSeekBar seekBarOpacity;

  @NonNull public final AppCompatSeekBar seekBarSize;

  @NonNull public final TextView tvFont;

  @NonNull public final LinearLayout viewContainer;

  @NonNull public final LinearLayout viewSelectFont;

  @NonNull public final RelativeLayout viewTextColor;

  /**
   * The parameter order follows the field order, not the lookup order in bind, where viewContainer
   * is taken between tvFont and viewSelectFont.
   */
  private ViewBasicBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivTextAlign,
      @NonNull RoundedImageView ivTextColor, @NonNull LinearLayout llTop,
      @NonNull AppCompatSeekBar seekBarOpacity, @NonNull AppCompatSeekBar seekBarSize,
      @NonNull TextView tvFont, @NonNull LinearLayout viewContainer,
      @NonNull LinearLayout viewSelectFont, @NonNull RelativeLayout viewTextColor) {
    this.rootView = rootView;
    this.ivTextAlign = ivTextAlign;
    this.ivTextColor = ivTextColor;
    this.llTop = llTop;
    this.seekBarOpacity = seekBarOpacity;
    this.seekBarSize = seekBarSize;
    this.tvFont = tvFont;
    this.viewContainer = viewContainer;
    this.viewSelectFont = viewSelectFont;
    this.viewTextColor = viewTextColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params, while
    // attaching is left to the step below.
    View root = inflater.inflate(R.layout.view_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBasicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Eight lookups run in sequence, and the first null ends the block. For example, a layout
    // lacking both llTop and seekBarSize reports llTop, because seekBarSize is never searched.
    missingId: {
      id = R.id.ivTextAlign;
      ImageView ivTextAlign = ViewBindings.findChildViewById(rootView, id);
      if (ivTextAlign == null) {
        break missingId;
      }

      id = R.id.ivTextColor;
      RoundedImageView ivTextColor = ViewBindings.findChildViewById(rootView, id);
      if (ivTextColor == null) {
        break missingId;
      }

      id = R.id.llTop;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.seekBarOpacity;
      AppCompatSeekBar seekBarOpacity = ViewBindings.findChildViewById(rootView, id);
      if (seekBarOpacity == null) {
        break missingId;
      }

      id = R.id.seekBarSize;
      AppCompatSeekBar seekBarSize = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSize == null) {
        break missingId;
      }

      id = R.id.tvFont;
      TextView tvFont = ViewBindings.findChildViewById(rootView, id);
      if (tvFont == null) {
        break missingId;
      }

      // The root itself, obtained by cast in the middle of the lookups. It cannot fail a null
      // check, but it throws ClassCastException if the root is not a LinearLayout.
      LinearLayout viewContainer = (LinearLayout) rootView;

      id = R.id.viewSelectFont;
      LinearLayout viewSelectFont = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectFont == null) {
        break missingId;
      }

      id = R.id.viewTextColor;
      RelativeLayout viewTextColor = ViewBindings.findChildViewById(rootView, id);
      if (viewTextColor == null) {
        break missingId;
      }

      return new ViewBasicBinding((LinearLayout) rootView, ivTextAlign, ivTextColor, llTop,
          seekBarOpacity, seekBarSize, tvFont, viewContainer, viewSelectFont, viewTextColor);
    }
    // Resolves the ID left by the last assignment before the break into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
