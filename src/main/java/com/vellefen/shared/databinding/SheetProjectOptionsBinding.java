/*
 * Binds the sheet_project_options layout to typed fields. inflate builds the view tree and passes
 * its root to bind. bind finds seven required children under a LinearLayout root and hands them to
 * the private constructor. A caller can either inflate a new tree or bind a root that already
 * exists. The fields are final and set once, and a missing child makes bind throw rather than
 * return a partial object.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class SheetProjectOptionsBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; every public field is a view found
   * beneath it.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final AppCompatButton acbCancel;

  @NonNull public final TextView tvCopy;

  @NonNull public final TextView tvDelete;

  @NonNull public final TextView tvFavorite;

  @NonNull public final TextView tvOpen;

  @NonNull public final TextView tvRemoveFromFolder;

  @NonNull public final View viewRemoveFromFolderDivider;

  /**
   * Called only from bind, after every argument has passed its null check.
   */
  private SheetProjectOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton acbCancel, @NonNull TextView tvCopy, @NonNull TextView tvDelete,
      @NonNull TextView tvFavorite, @NonNull TextView tvOpen,
      @NonNull TextView tvRemoveFromFolder, @NonNull View viewRemoveFromFolderDivider) {
    this.rootView = rootView;
    this.acbCancel = acbCancel;
    this.tvCopy = tvCopy;
    this.tvDelete = tvDelete;
    this.tvFavorite = tvFavorite;
    this.tvOpen = tvOpen;
    this.tvRemoveFromFolder = tvRemoveFromFolder;
    this.viewRemoveFromFolderDivider = viewRemoveFromFolderDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetProjectOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetProjectOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the parent only supplies layout params, and
    // bind receives the new root rather than the parent. When attachToParent is true, parent must
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.sheet_project_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetProjectOptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id holding the first
    // missing view in lookup order. For example, if tvCopy and tvDelete are both absent, the error
    // names tvCopy.
    missingId: {
      id = R.id.acbCancel;
      AppCompatButton acbCancel = ViewBindings.findChildViewById(rootView, id);
      if (acbCancel == null) {
        break missingId;
      }

      id = R.id.tvCopy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvFavorite;
      TextView tvFavorite = ViewBindings.findChildViewById(rootView, id);
      if (tvFavorite == null) {
        break missingId;
      }

      id = R.id.tvOpen;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      id = R.id.tvRemoveFromFolder;
      TextView tvRemoveFromFolder = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveFromFolder == null) {
        break missingId;
      }

      id = R.id.viewRemoveFromFolderDivider;
      View viewRemoveFromFolderDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewRemoveFromFolderDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new SheetProjectOptionsBinding((LinearLayout) rootView, acbCancel, tvCopy, tvDelete,
          tvFavorite, tvOpen, tvRemoveFromFolder, viewRemoveFromFolderDivider);
    }
    // Reached only after a break; getResourceName turns the stored ID into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
