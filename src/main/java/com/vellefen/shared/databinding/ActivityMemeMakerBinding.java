/*
 * Wraps the inflated activity_meme_maker layout, whose root is a ConstraintLayout, in a holder
 * with typed final fields for its action cards, top bar, template list, trending shelf and text
 * views. The inflate overloads build the view tree and hand it to bind, which can also be called
 * on a tree that already exists. bind checks each required id in a fixed order, stopping at the
 * first one that is absent and throwing with its resource name. Only after every lookup succeeds
 * is the root cast and the binding created, so callers never see a partly filled instance.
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
import com.vellefen.shared.design.views.GiphyTrendingShelfView;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds references into one inflated tree; fields are set only by the private constructor and are
 * non-null because bind rejects any layout missing one of them.
 */
public final class ActivityMemeMakerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView btnAiMemeMaker;

  @NonNull
  public final MaterialCardView btnBackgroundEraser;

  @NonNull
  public final MaterialCardView btnBlankCanvas;

  @NonNull
  public final MaterialCardView btnCollageTemplates;

  @NonNull
  public final MaterialCardView btnStartWithPhoto;

  /**
   * Looked up with the same typed call as the platform views, so the layout must declare this id
   * on a GiphyTrendingShelfView or a subclass.
   */
  @NonNull
  public final GiphyTrendingShelfView giphyTrendingShelf;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout memeQuickActionsRowOne;

  @NonNull
  public final LinearLayout memeQuickActionsRowTwo;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvTemplates;

  @NonNull
  public final TextView tvStartCreating;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reachable only from bind, which calls it once every lookup has returned a view; it just stores
   * the references.
   */
  private ActivityMemeMakerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView btnAiMemeMaker, @NonNull MaterialCardView btnBackgroundEraser,
      @NonNull MaterialCardView btnBlankCanvas, @NonNull MaterialCardView btnCollageTemplates,
      @NonNull MaterialCardView btnStartWithPhoto, @NonNull GiphyTrendingShelfView giphyTrendingShelf,
      @NonNull ImageView ivBack, @NonNull LinearLayout memeQuickActionsRowOne,
      @NonNull LinearLayout memeQuickActionsRowTwo, @NonNull RelativeLayout rlTopBar,
      @NonNull RecyclerView rvTemplates, @NonNull TextView tvStartCreating,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAiMemeMaker = btnAiMemeMaker;
    this.btnBackgroundEraser = btnBackgroundEraser;
    this.btnBlankCanvas = btnBlankCanvas;
    this.btnCollageTemplates = btnCollageTemplates;
    this.btnStartWithPhoto = btnStartWithPhoto;
    this.giphyTrendingShelf = giphyTrendingShelf;
    this.ivBack = ivBack;
    this.memeQuickActionsRowOne = memeQuickActionsRowOne;
    this.memeQuickActionsRowTwo = memeQuickActionsRowTwo;
    this.rlTopBar = rlTopBar;
    this.rvTemplates = rvTemplates;
    this.tvStartCreating = tvStartCreating;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the ConstraintLayout at the top of the tree, the view a caller attaches to the screen
   * or to a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemeMakerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemeMakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root comes back; a non-null parent only lends
    // its layout params to that root.
    View root = inflater.inflate(R.layout.activity_meme_maker, parent, false);
    // A true flag needs a non-null parent, since the root is added to it here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemeMakerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Unlike the main-screen binding, the root is not cast at the start; lookups begin straight
      // away with this card.
      id = R.id.btnAiMemeMaker;
      MaterialCardView btnAiMemeMaker = ViewBindings.findChildViewById(rootView, id);
      if (btnAiMemeMaker == null) {
        break missingId;
      }

      id = R.id.btnBackgroundEraser;
      MaterialCardView btnBackgroundEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnBackgroundEraser == null) {
        break missingId;
      }

      id = R.id.btnBlankCanvas;
      MaterialCardView btnBlankCanvas = ViewBindings.findChildViewById(rootView, id);
      if (btnBlankCanvas == null) {
        break missingId;
      }

      id = R.id.btnCollageTemplates;
      MaterialCardView btnCollageTemplates = ViewBindings.findChildViewById(rootView, id);
      if (btnCollageTemplates == null) {
        break missingId;
      }

      id = R.id.btnStartWithPhoto;
      MaterialCardView btnStartWithPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnStartWithPhoto == null) {
        break missingId;
      }

      id = R.id.giphyTrendingShelf;
      // The found view is cast to the declared type on assignment, so a view carrying this id but
      // of another class throws ClassCastException instead of breaking out of the block.
      GiphyTrendingShelfView giphyTrendingShelf = ViewBindings.findChildViewById(rootView, id);
      if (giphyTrendingShelf == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.memeQuickActionsRowOne;
      LinearLayout memeQuickActionsRowOne = ViewBindings.findChildViewById(rootView, id);
      if (memeQuickActionsRowOne == null) {
        break missingId;
      }

      id = R.id.memeQuickActionsRowTwo;
      LinearLayout memeQuickActionsRowTwo = ViewBindings.findChildViewById(rootView, id);
      if (memeQuickActionsRowTwo == null) {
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

      id = R.id.tvStartCreating;
      TextView tvStartCreating = ViewBindings.findChildViewById(rootView, id);
      if (tvStartCreating == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only here, after all thirteen lookups, so a root that is not a
      // ConstraintLayout fails with ClassCastException even when every child was found.
      return new ActivityMemeMakerBinding((ConstraintLayout) rootView, btnAiMemeMaker,
          btnBackgroundEraser, btnBlankCanvas, btnCollageTemplates, btnStartWithPhoto,
          giphyTrendingShelf, ivBack, memeQuickActionsRowOne, memeQuickActionsRowTwo, rlTopBar,
          rvTemplates, tvStartCreating, tvTitle);
    }
    // Reached only through a break, with id holding the failed lookup; for example, if rvTemplates
    // is absent, the ten lookups before it have passed, and its resource name is reported in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
