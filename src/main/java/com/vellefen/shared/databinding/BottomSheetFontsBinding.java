/*
 * Binds the views of the bottom_sheet_fonts layout to typed fields. inflate builds the view tree
 * from that layout and hands its root to bind, or a caller passes an existing root straight to
 * bind. bind looks up seven required child views by id in a fixed order. It returns a holder with
 * every field set, or throws instead of returning a partial binding. The root must be a
 * ConstraintLayout, since bind casts it.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class BottomSheetFontsBinding implements ViewBinding {
  /**
   * Root of the bound tree, reached by callers only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvFontCategoryList;

  @NonNull
  public final RecyclerView rvFontList;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final CardView viewClose;

  @NonNull
  public final View viewLine;

  /**
   * Only bind constructs instances, and it passes only views it has found, so every field is
   * non-null once an object exists.
   */
  private BottomSheetFontsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull RelativeLayout rlTopBar, @NonNull RecyclerView rvFontCategoryList,
      @NonNull RecyclerView rvFontList, @NonNull TextView tvDone, @NonNull CardView viewClose,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rlTopBar = rlTopBar;
    this.rvFontCategoryList = rvFontCategoryList;
    this.rvFontList = rvFontList;
    this.tvDone = tvDone;
    this.viewClose = viewClose;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetFontsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetFontsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build matching layout params, but attaching is done
    // by hand below. So attachToParent true needs a non-null parent, or the addView call on null
    // throws.
    View root = inflater.inflate(R.layout.bottom_sheet_fonts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetFontsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // Each step stores its id before the lookup, so on a break id names exactly the view that
    // failed. Views are checked in this order: if both rlTopBar and tvDone are missing, only
    // rlTopBar is reported.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rvFontCategoryList;
      RecyclerView rvFontCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (rvFontCategoryList == null) {
        break missingId;
      }

      id = R.id.rvFontList;
      RecyclerView rvFontList = ViewBindings.findChildViewById(rootView, id);
      if (rvFontList == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.viewClose;
      CardView viewClose = ViewBindings.findChildViewById(rootView, id);
      if (viewClose == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast throws ClassCastException if the
      // root view is not a ConstraintLayout.
      return new BottomSheetFontsBinding((ConstraintLayout) rootView, ivClose, rlTopBar,
          rvFontCategoryList, rvFontList, tvDone, viewClose, viewLine);
    }
    // Resources.getResourceName returns the full package:type/entry name for the id, so the
    // message points at the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
