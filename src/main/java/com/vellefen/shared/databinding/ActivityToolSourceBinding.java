/*
 * Turns the activity_tool_source layout into an object holding typed, non-null references to
 * twenty of its views plus its ConstraintLayout root. Both inflate overloads inflate that layout
 * and hand its root to bind. bind looks up every required id in a fixed order, then either builds
 * the instance through the private constructor or throws on the first id it cannot find. Because
 * the fields are final and only bind fills them, a binding either has every view or does not
 * exist, so callers need no null checks.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityToolSourceBinding implements ViewBinding {
  /**
   * Filled by casting the view passed to bind to ConstraintLayout; getRoot hands it back
   * unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is assigned once by the constructor from a lookup in bind that
   * already passed its null check, so each holds a view from this layout for the binding's whole
   * life.
   */
  @NonNull
  public final LinearLayout appIconActions;

  @NonNull
  public final LinearLayout btnAppIconBlankCanvas;

  @NonNull
  public final LinearLayout btnAppIconMagicAI;

  @NonNull
  public final LinearLayout btnAppIconPhoto;

  @NonNull
  public final LinearLayout btnCoverCollage;

  @NonNull
  public final LinearLayout btnCoverEditPhoto;

  @NonNull
  public final LinearLayout btnCoverMagicAI;

  @NonNull
  public final LinearLayout btnEmojiBlankCanvas;

  @NonNull
  public final LinearLayout btnEmojiMagicAI;

  @NonNull
  public final LinearLayout btnEmojiPhoto;

  @NonNull
  public final LinearLayout coverActions;

  @NonNull
  public final LinearLayout emojiActions;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvTemplates;

  @NonNull
  public final LinearLayout sourceActions;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that bind is the only way to build a binding, which keeps the non-null guarantee on
   * every argument; the arguments follow the same order as the fields and the lookups.
   */
  private ActivityToolSourceBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout appIconActions, @NonNull LinearLayout btnAppIconBlankCanvas,
      @NonNull LinearLayout btnAppIconMagicAI, @NonNull LinearLayout btnAppIconPhoto,
      @NonNull LinearLayout btnCoverCollage, @NonNull LinearLayout btnCoverEditPhoto,
      @NonNull LinearLayout btnCoverMagicAI, @NonNull LinearLayout btnEmojiBlankCanvas,
      @NonNull LinearLayout btnEmojiMagicAI, @NonNull LinearLayout btnEmojiPhoto,
      @NonNull LinearLayout coverActions, @NonNull LinearLayout emojiActions,
      @NonNull LinearLayout emptyState, @NonNull ImageView ivBack,
      @NonNull RelativeLayout rlTopBar, @NonNull RecyclerView rvTemplates,
      @NonNull LinearLayout sourceActions, @NonNull TextView tvEmptyMessage,
      @NonNull TextView tvEmptyTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.appIconActions = appIconActions;
    this.btnAppIconBlankCanvas = btnAppIconBlankCanvas;
    this.btnAppIconMagicAI = btnAppIconMagicAI;
    this.btnAppIconPhoto = btnAppIconPhoto;
    this.btnCoverCollage = btnCoverCollage;
    this.btnCoverEditPhoto = btnCoverEditPhoto;
    this.btnCoverMagicAI = btnCoverMagicAI;
    this.btnEmojiBlankCanvas = btnEmojiBlankCanvas;
    this.btnEmojiMagicAI = btnEmojiMagicAI;
    this.btnEmojiPhoto = btnEmojiPhoto;
    this.coverActions = coverActions;
    this.emojiActions = emojiActions;
    this.emptyState = emptyState;
    this.ivBack = ivBack;
    this.rlTopBar = rlTopBar;
    this.rvTemplates = rvTemplates;
    this.sourceActions = sourceActions;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root gets no layout params from a
    // container and the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // stays false because with true the inflater would return the parent instead of the layout's
    // root, and bind needs the root.
    View root = inflater.inflate(R.layout.activity_tool_source, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException; the root is attached before bind runs, so a failing bind still leaves
    // it in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolSourceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // Every failed check breaks out of this labeled block, skipping the return and landing on the
    // throw below; the return is reached only when all twenty lookups succeed.
    missingId: {
      id = R.id.appIconActions;
      // findChildViewById yields null when no view with this id exists under the root; the lookups
      // stop at the first miss, so later ids are never searched.
      LinearLayout appIconActions = ViewBindings.findChildViewById(rootView, id);
      if (appIconActions == null) {
        break missingId;
      }

      id = R.id.btnAppIconBlankCanvas;
      LinearLayout btnAppIconBlankCanvas = ViewBindings.findChildViewById(rootView, id);
      if (btnAppIconBlankCanvas == null) {
        break missingId;
      }

      id = R.id.btnAppIconMagicAI;
      LinearLayout btnAppIconMagicAI = ViewBindings.findChildViewById(rootView, id);
      if (btnAppIconMagicAI == null) {
        break missingId;
      }

      id = R.id.btnAppIconPhoto;
      LinearLayout btnAppIconPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnAppIconPhoto == null) {
        break missingId;
      }

      id = R.id.btnCoverCollage;
      LinearLayout btnCoverCollage = ViewBindings.findChildViewById(rootView, id);
      if (btnCoverCollage == null) {
        break missingId;
      }

      id = R.id.btnCoverEditPhoto;
      LinearLayout btnCoverEditPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnCoverEditPhoto == null) {
        break missingId;
      }

      id = R.id.btnCoverMagicAI;
      LinearLayout btnCoverMagicAI = ViewBindings.findChildViewById(rootView, id);
      if (btnCoverMagicAI == null) {
        break missingId;
      }

      id = R.id.btnEmojiBlankCanvas;
      LinearLayout btnEmojiBlankCanvas = ViewBindings.findChildViewById(rootView, id);
      if (btnEmojiBlankCanvas == null) {
        break missingId;
      }

      id = R.id.btnEmojiMagicAI;
      LinearLayout btnEmojiMagicAI = ViewBindings.findChildViewById(rootView, id);
      if (btnEmojiMagicAI == null) {
        break missingId;
      }

      id = R.id.btnEmojiPhoto;
      LinearLayout btnEmojiPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnEmojiPhoto == null) {
        break missingId;
      }

      id = R.id.coverActions;
      LinearLayout coverActions = ViewBindings.findChildViewById(rootView, id);
      if (coverActions == null) {
        break missingId;
      }

      id = R.id.emojiActions;
      LinearLayout emojiActions = ViewBindings.findChildViewById(rootView, id);
      if (emojiActions == null) {
        break missingId;
      }

      id = R.id.emptyState;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rvTemplates;
      RecyclerView rvTemplates = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplates == null) {
        break missingId;
      }

      id = R.id.sourceActions;
      LinearLayout sourceActions = ViewBindings.findChildViewById(rootView, id);
      if (sourceActions == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessage;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      id = R.id.tvEmptyTitle;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the given root to be a ConstraintLayout; any other view type makes this
      // throw a ClassCastException even though every child lookup succeeded.
      return new ActivityToolSourceBinding((ConstraintLayout) rootView, appIconActions,
          btnAppIconBlankCanvas, btnAppIconMagicAI, btnAppIconPhoto, btnCoverCollage,
          btnCoverEditPhoto, btnCoverMagicAI, btnEmojiBlankCanvas, btnEmojiMagicAI, btnEmojiPhoto,
          coverActions, emojiActions, emptyState, ivBack, rlTopBar, rvTemplates, sourceActions,
          tvEmptyMessage, tvEmptyTitle, tvTitle);
    }
    // Reached only by a break, so id still holds the lookup that failed, and getResourceName turns
    // it into the package:type/entry form. For example, a layout lacking btnCoverCollage passes
    // the first four lookups, fails the fifth and yields a name ending in id/btnCoverCollage.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned; the exception propagates through inflate to its caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
