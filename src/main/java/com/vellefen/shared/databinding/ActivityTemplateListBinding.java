/*
 * Holds typed references to the views of the template list layout so callers can reach each one
 * without repeated lookups. A binding is made either through one of the two inflate methods, which
 * both end in bind, or by calling bind directly on a view already inflated from that layout. bind
 * searches under the given root for seventeen child ids and builds the object only when every one
 * is found; otherwise it throws, naming the first missing id. All fields are final and set once in
 * the private constructor, so each binding stays tied to one view tree.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityTemplateListBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; because bind casts the root, the layout's top-level view must be
   * a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivGiphyAttribution;

  @NonNull
  public final ImageView ivUnsplash;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvBackgroundImages;

  @NonNull
  public final RecyclerView rvGiphyGIFs;

  @NonNull
  public final RecyclerView rvPixabayImages;

  @NonNull
  public final RecyclerView rvSearchSuggestions;

  @NonNull
  public final RecyclerView rvStickers;

  @NonNull
  public final RecyclerView rvStockImages;

  @NonNull
  public final RecyclerView rvTabList;

  @NonNull
  public final RecyclerView rvTemplates;

  @NonNull
  public final RecyclerView rvUnsplashImages;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final LinearLayout viewEmptyState;

  /**
   * Private, so bind is the only way to create an instance, and it passes a non-null view for
   * every parameter.
   */
  private ActivityTemplateListBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etSearch,
      @NonNull ImageView ivBack, @NonNull ImageView ivGiphyAttribution,
      @NonNull ImageView ivUnsplash, @NonNull RelativeLayout rlTopBar,
      @NonNull RecyclerView rvBackgroundImages, @NonNull RecyclerView rvGiphyGIFs,
      @NonNull RecyclerView rvPixabayImages, @NonNull RecyclerView rvSearchSuggestions,
      @NonNull RecyclerView rvStickers, @NonNull RecyclerView rvStockImages,
      @NonNull RecyclerView rvTabList, @NonNull RecyclerView rvTemplates,
      @NonNull RecyclerView rvUnsplashImages, @NonNull TextView tvEmptyMessage,
      @NonNull TextView tvEmptyTitle, @NonNull LinearLayout viewEmptyState) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivGiphyAttribution = ivGiphyAttribution;
    this.ivUnsplash = ivUnsplash;
    this.rlTopBar = rlTopBar;
    this.rvBackgroundImages = rvBackgroundImages;
    this.rvGiphyGIFs = rvGiphyGIFs;
    this.rvPixabayImages = rvPixabayImages;
    this.rvSearchSuggestions = rvSearchSuggestions;
    this.rvStickers = rvStickers;
    this.rvStockImages = rvStockImages;
    this.rvTabList = rvTabList;
    this.rvTemplates = rvTemplates;
    this.rvUnsplashImages = rvUnsplashImages;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvEmptyTitle = tvEmptyTitle;
    this.viewEmptyState = viewEmptyState;
  }

  /**
   * Returns the same view that bind received, so the fields below point into this view's tree.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is left detached and gets no layout params from a
   * parent; the caller must add it somewhere.
   */
  @NonNull
  public static ActivityTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot always false and adds the view afterwards, because
    // LayoutInflater.inflate returns the parent when attaching, which would make bind search and
    // cast the wrong view; the parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_template_list, parent, false);
    // Choosing attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplateListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // with its id, which is reported below.
    int id;
    missingId: {
      // id is reassigned before each lookup, so at a break it holds exactly the id that failed;
      // for example, if only ivBack is absent, id stays R.id.ivBack and the message names that
      // entry.
      id = R.id.etSearch;
      // Searches the views under rootView; the result is typed by the variable it is assigned to.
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

      id = R.id.ivUnsplash;
      ImageView ivUnsplash = ViewBindings.findChildViewById(rootView, id);
      if (ivUnsplash == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rvBackgroundImages;
      RecyclerView rvBackgroundImages = ViewBindings.findChildViewById(rootView, id);
      if (rvBackgroundImages == null) {
        break missingId;
      }

      id = R.id.rvGiphyGIFs;
      RecyclerView rvGiphyGIFs = ViewBindings.findChildViewById(rootView, id);
      if (rvGiphyGIFs == null) {
        break missingId;
      }

      id = R.id.rvPixabayImages;
      RecyclerView rvPixabayImages = ViewBindings.findChildViewById(rootView, id);
      if (rvPixabayImages == null) {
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

      id = R.id.rvStockImages;
      RecyclerView rvStockImages = ViewBindings.findChildViewById(rootView, id);
      if (rvStockImages == null) {
        break missingId;
      }

      id = R.id.rvTabList;
      RecyclerView rvTabList = ViewBindings.findChildViewById(rootView, id);
      if (rvTabList == null) {
        break missingId;
      }

      id = R.id.rvTemplates;
      RecyclerView rvTemplates = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplates == null) {
        break missingId;
      }

      id = R.id.rvUnsplashImages;
      RecyclerView rvUnsplashImages = ViewBindings.findChildViewById(rootView, id);
      if (rvUnsplashImages == null) {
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

      id = R.id.viewEmptyState;
      LinearLayout viewEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyState == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; lookups run in the same order as the fields, so
      // when several views are missing only the first in that order is reported. A root that is
      // not a ConstraintLayout fails here with ClassCastException rather than the missing-view
      // error.
      return new ActivityTemplateListBinding((ConstraintLayout) rootView, etSearch, ivBack,
          ivGiphyAttribution, ivUnsplash, rlTopBar, rvBackgroundImages, rvGiphyGIFs,
          rvPixabayImages, rvSearchSuggestions, rvStickers, rvStockImages, rvTabList, rvTemplates,
          rvUnsplashImages, tvEmptyMessage, tvEmptyTitle, viewEmptyState);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing inside bind, before any field is handed out, means a layout lacking a required view
    // is reported when the binding is made instead of when that view is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
