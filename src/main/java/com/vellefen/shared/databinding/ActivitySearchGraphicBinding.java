/*
 * Binds the activity_search_graphic layout, giving callers typed, non-null references to its
 * EditText, tab rows, four RecyclerViews, TextViews, empty-state group and NestedScrollView. One
 * of the inflate methods builds the layout and hands its root to bind, or a caller may call bind
 * on a root it inflated itself. bind looks up each required id in a fixed order and either returns
 * a fully filled object whose fields cannot change, or throws naming the first id not found.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public final class ActivitySearchGraphicBinding implements ViewBinding {
  /**
   * Not looked up by id; it is the view passed to bind, cast to ConstraintLayout, and it is what
   * getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is assigned once in the constructor from a lookup already checked against
   * null, so no field of a built instance is ever null.
   */
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivGiphyAttribution;

  @NonNull
  public final LinearLayout llTabs;

  @NonNull
  public final LinearLayout llTabsContainer;

  @NonNull
  public final FrameLayout pickerContent;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvGifs;

  @NonNull
  public final RecyclerView rvPizapAssets;

  @NonNull
  public final RecyclerView rvSearchSuggestions;

  @NonNull
  public final RecyclerView rvStickers;

  @NonNull
  public final TextView tvAnimated;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvPizap;

  @NonNull
  public final TextView tvStickers;

  @NonNull
  public final TextView tvWebRights;

  @NonNull
  public final LinearLayout viewEmptyState;

  @NonNull
  public final ConstraintLayout viewStickers;

  /**
   * nsvContent is looked up last in bind, after viewStickers, so if it and any other view were
   * both absent, the other would be the one reported.
   */
  @NonNull
  public final NestedScrollView nsvContent;

  /**
   * Private, reachable only from bind after every lookup succeeded; it just copies its arguments
   * into the final fields.
   */
  private ActivitySearchGraphicBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etSearch,
      @NonNull ImageView ivBack, @NonNull ImageView ivGiphyAttribution, @NonNull LinearLayout llTabs,
      @NonNull LinearLayout llTabsContainer, @NonNull FrameLayout pickerContent,
      @NonNull RelativeLayout rlTopBar, @NonNull RecyclerView rvGifs,
      @NonNull RecyclerView rvPizapAssets, @NonNull RecyclerView rvSearchSuggestions,
      @NonNull RecyclerView rvStickers, @NonNull TextView tvAnimated,
      @NonNull TextView tvEmptyMessage, @NonNull TextView tvEmptyTitle, @NonNull TextView tvPizap,
      @NonNull TextView tvStickers, @NonNull TextView tvWebRights,
      @NonNull LinearLayout viewEmptyState, @NonNull ConstraintLayout viewStickers,
      @NonNull NestedScrollView nsvContent) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivGiphyAttribution = ivGiphyAttribution;
    this.llTabs = llTabs;
    this.llTabsContainer = llTabsContainer;
    this.pickerContent = pickerContent;
    this.rlTopBar = rlTopBar;
    this.rvGifs = rvGifs;
    this.rvPizapAssets = rvPizapAssets;
    this.rvSearchSuggestions = rvSearchSuggestions;
    this.rvStickers = rvStickers;
    this.tvAnimated = tvAnimated;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvPizap = tvPizap;
    this.tvStickers = tvStickers;
    this.tvWebRights = tvWebRights;
    this.viewEmptyState = viewEmptyState;
    this.viewStickers = viewStickers;
    this.nsvContent = nsvContent;
  }

  /**
   * Returns the root typed as ConstraintLayout, so callers need no cast to reach ConstraintLayout
   * methods.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false); without a parent, the root's own layout_ attributes
   * have nothing to resolve against.
   */
  @NonNull
  public static ActivitySearchGraphicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails at parent.addView, so pass a parent whenever
   * attaching.
   */
  @NonNull
  public static ActivitySearchGraphicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only to shape the root's layout params; attachToRoot stays false so the
    // returned view is the inflated root and not parent, which bind needs for its cast.
    View root = inflater.inflate(R.layout.activity_search_graphic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs the same lookups whether the root was attached or not.
    return bind(root);
  }

  /**
   * The view must be the root of a tree inflated from this layout; findChildViewById scans its
   * descendants, so a required id placed on rootView itself would not be found.
   */
  @NonNull
  public static ActivitySearchGraphicBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id still in "id" for the error message.
    int id;
    missingId: {
      // Since each failure reports one id, a layout missing several required views shows them one
      // per run, in the order written here.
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

      id = R.id.ivGiphyAttribution;
      ImageView ivGiphyAttribution = ViewBindings.findChildViewById(rootView, id);
      if (ivGiphyAttribution == null) {
        break missingId;
      }

      id = R.id.llTabs;
      LinearLayout llTabs = ViewBindings.findChildViewById(rootView, id);
      if (llTabs == null) {
        break missingId;
      }

      id = R.id.llTabsContainer;
      LinearLayout llTabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTabsContainer == null) {
        break missingId;
      }

      id = R.id.pickerContent;
      FrameLayout pickerContent = ViewBindings.findChildViewById(rootView, id);
      if (pickerContent == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rvGifs;
      RecyclerView rvGifs = ViewBindings.findChildViewById(rootView, id);
      if (rvGifs == null) {
        break missingId;
      }

      id = R.id.rvPizapAssets;
      RecyclerView rvPizapAssets = ViewBindings.findChildViewById(rootView, id);
      if (rvPizapAssets == null) {
        break missingId;
      }

      id = R.id.rvSearchSuggestions;
      RecyclerView rvSearchSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchSuggestions == null) {
        break missingId;
      }

      id = R.id.rvStickers;
      RecyclerView rvStickers = ViewBindings.findChildViewById(rootView, id);
      if (rvStickers == null) {
        break missingId;
      }

      id = R.id.tvAnimated;
      TextView tvAnimated = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimated == null) {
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

      id = R.id.tvPizap;
      TextView tvPizap = ViewBindings.findChildViewById(rootView, id);
      if (tvPizap == null) {
        break missingId;
      }

      id = R.id.tvStickers;
      TextView tvStickers = ViewBindings.findChildViewById(rootView, id);
      if (tvStickers == null) {
        break missingId;
      }

      id = R.id.tvWebRights;
      TextView tvWebRights = ViewBindings.findChildViewById(rootView, id);
      if (tvWebRights == null) {
        break missingId;
      }

      id = R.id.viewEmptyState;
      LinearLayout viewEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyState == null) {
        break missingId;
      }

      id = R.id.viewStickers;
      ConstraintLayout viewStickers = ViewBindings.findChildViewById(rootView, id);
      if (viewStickers == null) {
        break missingId;
      }

      id = R.id.nsvContent;
      NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      // Only reached once all twenty lookups returned non-null; a root that is not a
      // ConstraintLayout makes the cast throw ClassCastException.
      return new ActivitySearchGraphicBinding((ConstraintLayout) rootView, etSearch, ivBack,
          ivGiphyAttribution, llTabs, llTabsContainer, pickerContent, rlTopBar, rvGifs,
          rvPizapAssets, rvSearchSuggestions, rvStickers, tvAnimated, tvEmptyMessage, tvEmptyTitle,
          tvPizap, tvStickers, tvWebRights, viewEmptyState, viewStickers, nsvContent);
    }
    // The id left from the failed step is turned into its full resource name, so a missing rvGifs
    // gives one ending in "id/rvGifs".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so a layout missing a required view fails here at bind time
    // instead of through a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
