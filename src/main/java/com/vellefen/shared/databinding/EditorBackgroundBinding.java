/*
 * Holds typed references to the root ConstraintLayout and sixteen child views of the
 * editor_background layout, so callers read them as fields instead of looking up ids again. An
 * instance only comes from bind, which is called either directly on an existing view or through
 * either inflate overload after the layout has been inflated. bind finds every child before the
 * private constructor runs, so a built instance never has a null field. If any child is absent, no
 * instance is returned, and the exception names the first id that was not found.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class EditorBackgroundBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which the ViewBinding interface requires; the child
   * fields are public but final, each set once by the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout colorPanelViewContainer;

  @NonNull
  public final ImageView ivAddButton;

  @NonNull
  public final RoundedImageView ivBackgroundColor;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final LinearLayout llBottomContent;

  @NonNull
  public final RelativeLayout rlAddButton;

  @NonNull
  public final RelativeLayout rlDeleteButton;

  @NonNull
  public final RelativeLayout rlNavBar;

  @NonNull
  public final SwitchCompat switchTransparent;

  @NonNull
  public final TextView tvAddButton;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final LinearLayout viewBackgroundColor;

  @NonNull
  public final LinearLayout viewResize;

  @NonNull
  public final LinearLayout viewTransparent;

  /**
   * Private so that only bind can build an instance, and bind calls it only after every argument
   * has been found.
   */
  private EditorBackgroundBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout colorPanelViewContainer, @NonNull ImageView ivAddButton,
      @NonNull RoundedImageView ivBackgroundColor, @NonNull ImageView ivDelete,
      @NonNull LinearLayout llBottomContent, @NonNull RelativeLayout rlAddButton,
      @NonNull RelativeLayout rlDeleteButton, @NonNull RelativeLayout rlNavBar,
      @NonNull SwitchCompat switchTransparent, @NonNull TextView tvAddButton,
      @NonNull TextView tvCancel, @NonNull TextView tvDelete, @NonNull TextView tvDone,
      @NonNull LinearLayout viewBackgroundColor, @NonNull LinearLayout viewResize,
      @NonNull LinearLayout viewTransparent) {
    this.rootView = rootView;
    this.colorPanelViewContainer = colorPanelViewContainer;
    this.ivAddButton = ivAddButton;
    this.ivBackgroundColor = ivBackgroundColor;
    this.ivDelete = ivDelete;
    this.llBottomContent = llBottomContent;
    this.rlAddButton = rlAddButton;
    this.rlDeleteButton = rlDeleteButton;
    this.rlNavBar = rlNavBar;
    this.switchTransparent = switchTransparent;
    this.tvAddButton = tvAddButton;
    this.tvCancel = tvCancel;
    this.tvDelete = tvDelete;
    this.tvDone = tvDone;
    this.viewBackgroundColor = viewBackgroundColor;
    this.viewResize = viewResize;
    this.viewTransparent = viewTransparent;
  }

  /**
   * Returns the same view that was passed to bind, typed as ConstraintLayout; this is the view to
   * add to a window or parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater ignores the layout_ attributes on the XML root and
   * the returned view is left detached.
   */
  @NonNull
  public static EditorBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and parent only lets it build layout parameters for
   * the root; when attachToParent is true the view is added by hand, so parent must then be
   * non-null or addView throws.
   */
  @NonNull
  public static EditorBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root rather than parent, which is
    // the view bind needs.
    View root = inflater.inflate(R.layout.editor_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorBackgroundBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception.
    int id;
    // id is set before each search, so after a break it holds the lookup that failed; lookups run
    // in field order and stop at the first miss, so only one absent view is reported even if
    // several are missing.
    missingId: {
      id = R.id.colorPanelViewContainer;
      RelativeLayout colorPanelViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (colorPanelViewContainer == null) {
        break missingId;
      }

      id = R.id.ivAddButton;
      ImageView ivAddButton = ViewBindings.findChildViewById(rootView, id);
      if (ivAddButton == null) {
        break missingId;
      }

      id = R.id.ivBackgroundColor;
      RoundedImageView ivBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (ivBackgroundColor == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.llBottomContent;
      LinearLayout llBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (llBottomContent == null) {
        break missingId;
      }

      id = R.id.rlAddButton;
      RelativeLayout rlAddButton = ViewBindings.findChildViewById(rootView, id);
      if (rlAddButton == null) {
        break missingId;
      }

      id = R.id.rlDeleteButton;
      RelativeLayout rlDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (rlDeleteButton == null) {
        break missingId;
      }

      id = R.id.rlNavBar;
      RelativeLayout rlNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlNavBar == null) {
        break missingId;
      }

      id = R.id.switchTransparent;
      SwitchCompat switchTransparent = ViewBindings.findChildViewById(rootView, id);
      if (switchTransparent == null) {
        break missingId;
      }

      id = R.id.tvAddButton;
      TextView tvAddButton = ViewBindings.findChildViewById(rootView, id);
      if (tvAddButton == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.viewBackgroundColor;
      LinearLayout viewBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (viewBackgroundColor == null) {
        break missingId;
      }

      id = R.id.viewResize;
      LinearLayout viewResize = ViewBindings.findChildViewById(rootView, id);
      if (viewResize == null) {
        break missingId;
      }

      id = R.id.viewTransparent;
      LinearLayout viewTransparent = ViewBindings.findChildViewById(rootView, id);
      if (viewTransparent == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout, so bind must get this layout's root.
      return new EditorBackgroundBinding((ConstraintLayout) rootView, colorPanelViewContainer,
          ivAddButton, ivBackgroundColor, ivDelete, llBottomContent, rlAddButton, rlDeleteButton,
          rlNavBar, switchTransparent, tvAddButton, tvCancel, tvDelete, tvDone, viewBackgroundColor,
          viewResize, viewTransparent);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers are not forced to catch it; an absent view fails here at binding time
    // instead of on the field's first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
