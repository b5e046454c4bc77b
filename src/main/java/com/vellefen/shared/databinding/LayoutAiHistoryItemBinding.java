/*
 * Gives typed access to the 14 required child views of the layout_ai_history_item layout and to
 * its ConstraintLayout root. inflate creates the view tree and passes its root to bind. bind finds
 * each child by id in declaration order and hands the results to the private constructor, or
 * throws naming the first id it could not find. The fields are final, so a binding keeps pointing
 * at the views it was built with.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutAiHistoryItemBinding implements ViewBinding {
  /**
   * Reached only through getRoot; bind casts the given view to ConstraintLayout to fill it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView btnFavorite;

  @NonNull
  public final TextView btnReportContent;

  @NonNull
  public final TextView btnRerun;

  @NonNull
  public final TextView btnReuse;

  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final TextView tvToolTitle;

  @NonNull
  public final LinearLayout viewActions;

  /**
   * Declared as plain View, so any view type with this id satisfies the lookup; the same holds for
   * viewSelectionOverlay.
   */
  @NonNull
  public final View viewActiveBorder;

  @NonNull
  public final View viewSelectionOverlay;

  /**
   * Called only from bind, after every argument has been checked for null; the argument order must
   * match the call at the end of bind.
   */
  private LayoutAiHistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnDelete, @NonNull ImageView btnFavorite,
      @NonNull TextView btnReportContent, @NonNull TextView btnRerun, @NonNull TextView btnReuse,
      @NonNull FrameLayout imageFrame, @NonNull ImageView ivCheck, @NonNull ImageView ivImage,
      @NonNull TextView tvMeta, @NonNull TextView tvPrompt, @NonNull TextView tvToolTitle,
      @NonNull LinearLayout viewActions, @NonNull View viewActiveBorder,
      @NonNull View viewSelectionOverlay) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnFavorite = btnFavorite;
    this.btnReportContent = btnReportContent;
    this.btnRerun = btnRerun;
    this.btnReuse = btnReuse;
    this.imageFrame = imageFrame;
    this.ivCheck = ivCheck;
    this.ivImage = ivImage;
    this.tvMeta = tvMeta;
    this.tvPrompt = tvPrompt;
    this.tvToolTitle = tvToolTitle;
    this.viewActions = viewActions;
    this.viewActiveBorder = viewActiveBorder;
    this.viewSelectionOverlay = viewSelectionOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAiHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since addView is called on it otherwise.
   */
  @NonNull
  public static LayoutAiHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root instead of parent, which bind needs;
    // parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.layout_ai_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with NullPointerException on the first missing id, or with ClassCastException if a found
   * view or the root has the wrong type.
   */
  @NonNull
  public static LayoutAiHistoryItemBinding bind(@NonNull View rootView) {
    // The first required child that cannot be found ends the lookup.
    int id;
    // Each lookup that returns null breaks here with id still set to the id it was looking for.
    missingId: {
      // Example: with btnDelete present and btnFavorite absent, the break occurs with id equal to
      // R.id.btnFavorite, and the message names that entry.
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnFavorite;
      ImageView btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btnReportContent;
      TextView btnReportContent = ViewBindings.findChildViewById(rootView, id);
      if (btnReportContent == null) {
        break missingId;
      }

      id = R.id.btnRerun;
      TextView btnRerun = ViewBindings.findChildViewById(rootView, id);
      if (btnRerun == null) {
        break missingId;
      }

      id = R.id.btnReuse;
      TextView btnReuse = ViewBindings.findChildViewById(rootView, id);
      if (btnReuse == null) {
        break missingId;
      }

      id = R.id.imageFrame;
      FrameLayout imageFrame = ViewBindings.findChildViewById(rootView, id);
      if (imageFrame == null) {
        break missingId;
      }

      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tvToolTitle;
      TextView tvToolTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolTitle == null) {
        break missingId;
      }

      id = R.id.viewActions;
      LinearLayout viewActions = ViewBindings.findChildViewById(rootView, id);
      if (viewActions == null) {
        break missingId;
      }

      id = R.id.viewActiveBorder;
      View viewActiveBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewActiveBorder == null) {
        break missingId;
      }

      id = R.id.viewSelectionOverlay;
      View viewSelectionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectionOverlay == null) {
        break missingId;
      }

      // The root is cast only here, after all 14 children have been found.
      return new LayoutAiHistoryItemBinding((ConstraintLayout) rootView, btnDelete, btnFavorite,
          btnReportContent, btnRerun, btnReuse, imageFrame, ivCheck, ivImage, tvMeta, tvPrompt,
          tvToolTitle, viewActions, viewActiveBorder, viewSelectionOverlay);
    }
    // getResourceName gives the readable resource name for the id left over from the failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
