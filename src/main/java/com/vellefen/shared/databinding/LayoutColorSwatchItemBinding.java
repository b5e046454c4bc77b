/*
 * Holds a typed reference to the single rounded image of layout_color_swatch_item, whose root is a
 * FrameLayout. The inflate overloads create the layout and end in bind, which either finds
 * ivSwatch or throws.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.vellefen.shared.R;

public final class LayoutColorSwatchItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundedImageView ivSwatch;

  private LayoutColorSwatchItemBinding(@NonNull FrameLayout rootView, @NonNull RoundedImageView ivSwatch) {
    this.rootView = rootView;
    this.ivSwatch = ivSwatch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutColorSwatchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutColorSwatchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view to the parent only when asked; a true flag with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.layout_color_swatch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutColorSwatchItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one required child, any failure here reports ivSwatch.
      id = R.id.ivSwatch;
      RoundedImageView ivSwatch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwatch == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; any other root type throws ClassCastException.
      return new LayoutColorSwatchItemBinding((FrameLayout) rootView, ivSwatch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
