/*
 * Binds the editor_meme_edit layout to typed references for its nineteen named child views plus
 * the root. Either inflate overload inflates the layout detached, optionally adds it to the given
 * parent, and then passes the root to bind. bind looks up each required view by id in a fixed
 * order. The first id that cannot be found ends the lookups and raises a NullPointerException
 * naming that resource, so a holder is only built when every view exists. The root itself must be
 * a ConstraintLayout, because bind casts it when constructing the holder.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class EditorMemeEditBinding implements ViewBinding {
  /**
   * Holds the same view object bind received, cast to ConstraintLayout; getRoot hands it back so a
   * caller can attach or display the whole layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView ivTextColor;

  @NonNull
  public final RelativeLayout rlNavBar;

  @NonNull
  public final RecyclerView rvColorSwatches;

  @NonNull
  public final AppCompatSeekBar seekBarBottomSize;

  @NonNull
  public final AppCompatSeekBar seekBarTopSize;

  @NonNull
  public final SwitchCompat switchShadow;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvFont;

  @NonNull
  public final TextView tvTabBasic;

  @NonNull
  public final TextView tvTabEditText;

  @NonNull
  public final LinearLayout viewBasic;

  @NonNull
  public final LinearLayout viewBottomTextSize;

  @NonNull
  public final LinearLayout viewDropShadow;

  @NonNull
  public final LinearLayout viewSelectFont;

  @NonNull
  public final LinearLayout viewTabs;

  @NonNull
  public final RelativeLayout viewTextColor;

  @NonNull
  public final LinearLayout viewTopBottomTextSize;

  @NonNull
  public final LinearLayout viewTopTextSize;

  private EditorMemeEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView ivTextColor, @NonNull RelativeLayout rlNavBar,
      @NonNull RecyclerView rvColorSwatches, @NonNull AppCompatSeekBar seekBarBottomSize,
      @NonNull AppCompatSeekBar seekBarTopSize, @NonNull SwitchCompat switchShadow,
      @NonNull TextView tvCancel, @NonNull TextView tvDone, @NonNull TextView tvFont,
      @NonNull TextView tvTabBasic, @NonNull TextView tvTabEditText, @NonNull LinearLayout viewBasic,
      @NonNull LinearLayout viewBottomTextSize, @NonNull LinearLayout viewDropShadow,
      @NonNull LinearLayout viewSelectFont, @NonNull LinearLayout viewTabs,
      @NonNull RelativeLayout viewTextColor, @NonNull LinearLayout viewTopBottomTextSize,
      @NonNull LinearLayout viewTopTextSize) {
    this.rootView = rootView;
    this.ivTextColor = ivTextColor;
    this.rlNavBar = rlNavBar;
    this.rvColorSwatches = rvColorSwatches;
    this.seekBarBottomSize = seekBarBottomSize;
    this.seekBarTopSize = seekBarTopSize;
    this.switchShadow = switchShadow;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.tvFont = tvFont;
    this.tvTabBasic = tvTabBasic;
    this.tvTabEditText = tvTabEditText;
    this.viewBasic = viewBasic;
    this.viewBottomTextSize = viewBottomTextSize;
    this.viewDropShadow = viewDropShadow;
    this.viewSelectFont = viewSelectFont;
    this.viewTabs = viewTabs;
    this.viewTextColor = viewTextColor;
    this.viewTopBottomTextSize = viewTopBottomTextSize;
    this.viewTopTextSize = viewTopTextSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent, so the inflater has no parent to generate the root's
   * layout parameters from, and the root is never attached.
   */
  @NonNull
  public static EditorMemeEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorMemeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters from it; attaching is
    // always false here and is done by addView below, so the same path serves both attach choices.
    View root = inflater.inflate(R.layout.editor_meme_edit, parent, false);
    // Requires a non-null parent when attachToParent is true; with a null parent this line throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the exception is thrown while the root
    // is already in the parent.
    return bind(root);
  }

  @NonNull
  public static EditorMemeEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Labeled block used as an early exit: each failed lookup breaks out with id still holding
    // that view's id, and only a full pass reaches the return. For example, if ivTextColor and
    // rlNavBar are found but rvColorSwatches is not, id equals R.id.rvColorSwatches at the break
    // and the later lookups never run.
    missingId: {
      id = R.id.ivTextColor;
      // findChildViewById searches the views under rootView and returns null when no view has the
      // id; its result is assigned straight to the declared type, so a view of another class under
      // this id fails with ClassCastException rather than the missing-view error.
      RoundedImageView ivTextColor = ViewBindings.findChildViewById(rootView, id);
      if (ivTextColor == null) {
        break missingId;
      }

      id = R.id.rlNavBar;
      RelativeLayout rlNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rlNavBar == null) {
        break missingId;
      }

      id = R.id.rvColorSwatches;
      RecyclerView rvColorSwatches = ViewBindings.findChildViewById(rootView, id);
      if (rvColorSwatches == null) {
        break missingId;
      }

      id = R.id.seekBarBottomSize;
      AppCompatSeekBar seekBarBottomSize = ViewBindings.findChildViewById(rootView, id);
      if (seekBarBottomSize == null) {
        break missingId;
      }

      id = R.id.seekBarTopSize;
      AppCompatSeekBar seekBarTopSize = ViewBindings.findChildViewById(rootView, id);
      if (seekBarTopSize == null) {
        break missingId;
      }

      id = R.id.switchShadow;
      SwitchCompat switchShadow = ViewBindings.findChildViewById(rootView, id);
      if (switchShadow == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvFont;
      TextView tvFont = ViewBindings.findChildViewById(rootView, id);
      if (tvFont == null) {
        break missingId;
      }

      id = R.id.tvTabBasic;
      TextView tvTabBasic = ViewBindings.findChildViewById(rootView, id);
      if (tvTabBasic == null) {
        break missingId;
      }

      id = R.id.tvTabEditText;
      TextView tvTabEditText = ViewBindings.findChildViewById(rootView, id);
      if (tvTabEditText == null) {
        break missingId;
      }

      id = R.id.viewBasic;
      LinearLayout viewBasic = ViewBindings.findChildViewById(rootView, id);
      if (viewBasic == null) {
        break missingId;
      }

      id = R.id.viewBottomTextSize;
      LinearLayout viewBottomTextSize = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomTextSize == null) {
        break missingId;
      }

      id = R.id.viewDropShadow;
      LinearLayout viewDropShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewDropShadow == null) {
        break missingId;
      }

      id = R.id.viewSelectFont;
      LinearLayout viewSelectFont = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectFont == null) {
        break missingId;
      }

      id = R.id.viewTabs;
      LinearLayout viewTabs = ViewBindings.findChildViewById(rootView, id);
      if (viewTabs == null) {
        break missingId;
      }

      id = R.id.viewTextColor;
      RelativeLayout viewTextColor = ViewBindings.findChildViewById(rootView, id);
      if (viewTextColor == null) {
        break missingId;
      }

      id = R.id.viewTopBottomTextSize;
      LinearLayout viewTopBottomTextSize = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBottomTextSize == null) {
        break missingId;
      }

      id = R.id.viewTopTextSize;
      LinearLayout viewTopTextSize = ViewBindings.findChildViewById(rootView, id);
      if (viewTopTextSize == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned views; the cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new EditorMemeEditBinding((ConstraintLayout) rootView, ivTextColor, rlNavBar,
          rvColorSwatches, seekBarBottomSize, seekBarTopSize, switchShadow, tvCancel, tvDone,
          tvFont, tvTabBasic, tvTabEditText, viewBasic, viewBottomTextSize, viewDropShadow,
          viewSelectFont, viewTabs, viewTextColor, viewTopBottomTextSize, viewTopTextSize);
    }
    // Only reached through a break; getResourceName turns the recorded id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
