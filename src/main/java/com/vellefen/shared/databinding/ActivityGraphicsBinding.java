/*
 * Gives typed access to the views of the activity_graphics layout, so callers use fields instead
 * of repeated id lookups. Both inflate methods build the view tree from that layout and pass its
 * root to bind. bind resolves all twenty-four child ids in a fixed order and only then calls the
 * private constructor. The first id that finds nothing aborts the whole binding with a
 * NullPointerException that names it. The references held are final and set once, so a binding
 * always points at the same views.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; instances come only
 * from inflate or bind, because the constructor is private.
 */
public final class ActivityGraphicsBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and exposed through getRoot; bind casts it to
   * ConstraintLayout, so a layout whose top element is another type fails with a
   * ClassCastException after every child lookup has passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clAnimatedStickers;

  @NonNull
  public final ConstraintLayout clRecentStickers;

  @NonNull
  public final ConstraintLayout clYourCutouts;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llAIMaker;

  @NonNull
  public final LinearLayout llCamera;

  @NonNull
  public final LinearLayout llPhotoOptions;

  @NonNull
  public final LinearLayout llPickFromGallery;

  @NonNull
  public final NestedScrollView nsvContent;

  @NonNull
  public final RelativeLayout rlTopBar;

  /**
   * Six RecyclerViews follow; nothing here attaches an adapter to any of them, so that is left to
   * the code using the binding.
   */
  @NonNull
  public final RecyclerView rvAnimatedStickers;

  @NonNull
  public final RecyclerView rvGraphicCategories;

  @NonNull
  public final RecyclerView rvRecentImages;

  @NonNull
  public final RecyclerView rvSearchSuggestions;

  @NonNull
  public final RecyclerView rvSuggestions;

  @NonNull
  public final RecyclerView rvYourCutouts;

  @NonNull
  public final TextView tvAnimatedStickersSeeAll;

  @NonNull
  public final TextView tvAnimatedStickersTitle;

  @NonNull
  public final TextView tvCutoutTitle;

  @NonNull
  public final TextView tvCutoutsSeeAll;

  @NonNull
  public final TextView tvRecentSeeAll;

  @NonNull
  public final TextView tvRecentStickers;

  @NonNull
  public final LinearLayout viewSourceEmptyState;

  /**
   * Only stores the references it is given; bind passes them in field order, so adding a view
   * means changing the fields, this signature and the call at the end of bind together.
   */
  private ActivityGraphicsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAnimatedStickers, @NonNull ConstraintLayout clRecentStickers,
      @NonNull ConstraintLayout clYourCutouts, @NonNull EditText etSearch,
      @NonNull ImageView ivBack, @NonNull LinearLayout llAIMaker, @NonNull LinearLayout llCamera,
      @NonNull LinearLayout llPhotoOptions, @NonNull LinearLayout llPickFromGallery,
      @NonNull NestedScrollView nsvContent, @NonNull RelativeLayout rlTopBar,
      @NonNull RecyclerView rvAnimatedStickers, @NonNull RecyclerView rvGraphicCategories,
      @NonNull RecyclerView rvRecentImages, @NonNull RecyclerView rvSearchSuggestions,
      @NonNull RecyclerView rvSuggestions, @NonNull RecyclerView rvYourCutouts,
      @NonNull TextView tvAnimatedStickersSeeAll, @NonNull TextView tvAnimatedStickersTitle,
      @NonNull TextView tvCutoutTitle, @NonNull TextView tvCutoutsSeeAll,
      @NonNull TextView tvRecentSeeAll, @NonNull TextView tvRecentStickers,
      @NonNull LinearLayout viewSourceEmptyState) {
    this.rootView = rootView;
    this.clAnimatedStickers = clAnimatedStickers;
    this.clRecentStickers = clRecentStickers;
    this.clYourCutouts = clYourCutouts;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.llAIMaker = llAIMaker;
    this.llCamera = llCamera;
    this.llPhotoOptions = llPhotoOptions;
    this.llPickFromGallery = llPickFromGallery;
    this.nsvContent = nsvContent;
    this.rlTopBar = rlTopBar;
    this.rvAnimatedStickers = rvAnimatedStickers;
    this.rvGraphicCategories = rvGraphicCategories;
    this.rvRecentImages = rvRecentImages;
    this.rvSearchSuggestions = rvSearchSuggestions;
    this.rvSuggestions = rvSuggestions;
    this.rvYourCutouts = rvYourCutouts;
    this.tvAnimatedStickersSeeAll = tvAnimatedStickersSeeAll;
    this.tvAnimatedStickersTitle = tvAnimatedStickersTitle;
    this.tvCutoutTitle = tvCutoutTitle;
    this.tvCutoutsSeeAll = tvCutoutsSeeAll;
    this.tvRecentSeeAll = tvRecentSeeAll;
    this.tvRecentStickers = tvRecentStickers;
    this.viewSourceEmptyState = viewSourceEmptyState;
  }

  /**
   * Declared to return ConstraintLayout rather than View, so callers can use layout-specific
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; without a parent, the inflater has no ViewGroup to
   * turn the root's layout attributes into layout params.
   */
  @NonNull
  public static ActivityGraphicsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, it only supplies layout params during inflation, because the inflater
   * is always told not to attach; attaching happens afterwards through addView.
   */
  @NonNull
  public static ActivityGraphicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned view is the layout's own
    // top view and not the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_graphics, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, since addView is called on it directly.
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws while the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the expected ids, not only one from inflate; lookups run
   * in the order below, so when several ids are missing only the first one, such as
   * clAnimatedStickers before etSearch, is reported.
   */
  @NonNull
  public static ActivityGraphicsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the exception below reports.
    int id;
    // id is declared outside the labelled block so that it still holds the failing id when control
    // breaks out; each step assigns it before its lookup.
    missingId: {
      id = R.id.clAnimatedStickers;
      // findChildViewById returns null when the id is absent, and its generic result is cast to
      // the declared type, so a view of the wrong class under this id fails here with a
      // ClassCastException rather than later.
      ConstraintLayout clAnimatedStickers = ViewBindings.findChildViewById(rootView, id);
      if (clAnimatedStickers == null) {
        break missingId;
      }

      id = R.id.clRecentStickers;
      ConstraintLayout clRecentStickers = ViewBindings.findChildViewById(rootView, id);
      if (clRecentStickers == null) {
        break missingId;
      }

      id = R.id.clYourCutouts;
      ConstraintLayout clYourCutouts = ViewBindings.findChildViewById(rootView, id);
      if (clYourCutouts == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llAIMaker;
      LinearLayout llAIMaker = ViewBindings.findChildViewById(rootView, id);
      if (llAIMaker == null) {
        break missingId;
      }

      id = R.id.llCamera;
      LinearLayout llCamera = ViewBindings.findChildViewById(rootView, id);
      if (llCamera == null) {
        break missingId;
      }

      id = R.id.llPhotoOptions;
      LinearLayout llPhotoOptions = ViewBindings.findChildViewById(rootView, id);
      if (llPhotoOptions == null) {
        break missingId;
      }

      id = R.id.llPickFromGallery;
      LinearLayout llPickFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (llPickFromGallery == null) {
        break missingId;
      }

      id = R.id.nsvContent;
      NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rvAnimatedStickers;
      RecyclerView rvAnimatedStickers = ViewBindings.findChildViewById(rootView, id);
      if (rvAnimatedStickers == null) {
        break missingId;
      }

      id = R.id.rvGraphicCategories;
      RecyclerView rvGraphicCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvGraphicCategories == null) {
        break missingId;
      }

      id = R.id.rvRecentImages;
      RecyclerView rvRecentImages = ViewBindings.findChildViewById(rootView, id);
      if (rvRecentImages == null) {
        break missingId;
      }

      id = R.id.rvSearchSuggestions;
      RecyclerView rvSearchSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchSuggestions == null) {
        break missingId;
      }

      id = R.id.rvSuggestions;
      RecyclerView rvSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (rvSuggestions == null) {
        break missingId;
      }

      id = R.id.rvYourCutouts;
      RecyclerView rvYourCutouts = ViewBindings.findChildViewById(rootView, id);
      if (rvYourCutouts == null) {
        break missingId;
      }

      id = R.id.tvAnimatedStickersSeeAll;
      TextView tvAnimatedStickersSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimatedStickersSeeAll == null) {
        break missingId;
      }

      id = R.id.tvAnimatedStickersTitle;
      TextView tvAnimatedStickersTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimatedStickersTitle == null) {
        break missingId;
      }

      id = R.id.tvCutoutTitle;
      TextView tvCutoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCutoutTitle == null) {
        break missingId;
      }

      id = R.id.tvCutoutsSeeAll;
      TextView tvCutoutsSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvCutoutsSeeAll == null) {
        break missingId;
      }

      id = R.id.tvRecentSeeAll;
      TextView tvRecentSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentSeeAll == null) {
        break missingId;
      }

      id = R.id.tvRecentStickers;
      TextView tvRecentStickers = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentStickers == null) {
        break missingId;
      }

      id = R.id.viewSourceEmptyState;
      LinearLayout viewSourceEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (viewSourceEmptyState == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded; the root cast comes last, so a wrong
      // root type is reported only after the children are confirmed.
      return new ActivityGraphicsBinding((ConstraintLayout) rootView, clAnimatedStickers,
          clRecentStickers, clYourCutouts, etSearch, ivBack, llAIMaker, llCamera, llPhotoOptions,
          llPickFromGallery, nsvContent, rlTopBar, rvAnimatedStickers, rvGraphicCategories,
          rvRecentImages, rvSearchSuggestions, rvSuggestions, rvYourCutouts,
          tvAnimatedStickersSeeAll, tvAnimatedStickersTitle, tvCutoutTitle, tvCutoutsSeeAll,
          tvRecentSeeAll, tvRecentStickers, viewSourceEmptyState);
    }
    // Turns the numeric id into its resource name of the form package:id/entry; for example, a
    // missing tvCutoutTitle gives a name ending in id/tvCutoutTitle. The String can share its name
    // with the block label because labels and variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means every caller gets either a complete binding or
    // none.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
