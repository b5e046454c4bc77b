/*
 * Binds the view_crop layout: a ConstraintLayout root with a required AppCompatButton and a
 * LinearLayout, and the root also exposed as viewContainer. inflate creates the tree and attaches
 * it if asked. bind then resolves the two children and throws NullPointerException naming the
 * first one that is absent.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ViewCropBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final AppCompatButton btnSelect;

  @NonNull public final ConstraintLayout viewContainer;

  /**
   * Found by its ID among the root's descendants, unlike viewContainer, which is the root.
   */
  @NonNull public final LinearLayout viewCrop;

  private ViewCropBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSelect, @NonNull ConstraintLayout viewContainer,
      @NonNull LinearLayout viewCrop) {
    this.rootView = rootView;
    this.btnSelect = btnSelect;
    this.viewContainer = viewContainer;
    this.viewCrop = viewCrop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only lends layout params here; attachToParent set to true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.view_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCropBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // If btnSelect is present but viewCrop is not, id has already moved on to viewCrop, and that
    // is the name reported.
    missingId: {
      id = R.id.btnSelect;
      AppCompatButton btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      // Cast before viewCrop is searched, so a root of another type fails here with
      // ClassCastException rather than with a missing-view error.
      ConstraintLayout viewContainer = (ConstraintLayout) rootView;

      id = R.id.viewCrop;
      LinearLayout viewCrop = ViewBindings.findChildViewById(rootView, id);
      if (viewCrop == null) {
        break missingId;
      }

      return new ViewCropBinding((ConstraintLayout) rootView, btnSelect, viewContainer, viewCrop);
    }
    // Reached only after a break; the missing ID is turned into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
