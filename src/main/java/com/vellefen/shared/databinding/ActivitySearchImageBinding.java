/*
 * Gives typed access to the views of the search-image screen layout, which has a ConstraintLayout
 * root. The two inflate methods turn the layout resource into a view tree, then hand its root to
 * bind. bind looks up every required child by id and builds an immutable holder, or throws if any
 * child is missing. Callers then read the public final fields, or use getRoot to install the whole
 * tree, for example as an activity's content view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

/**
 * Instances come only from bind, because the constructor is private, so a binding never exists
 * with a null view field.
 */
public final class ActivitySearchImageBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is set once in the constructor and never reassigned; it refers to a view
   * inside rootView's tree.
   */
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivGiphyAttribution;

  @NonNull
  public final ImageView ivPixabay;

  @NonNull
  public final ImageView ivUnsplash;

  @NonNull
  public final FrameLayout pickerContent;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvBingImages;

  @NonNull
  public final RecyclerView rvGiphyGifs;

  @NonNull
  public final RecyclerView rvPixabayImages;

  @NonNull
  public final RecyclerView rvPizapImages;

  @NonNull
  public final RecyclerView rvSearchSuggestions;

  @NonNull
  public final RecyclerView rvTabList;

  @NonNull
  public final RecyclerView rvUnsplashImages;

  @NonNull
  public final RecyclerView rvWebImages;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvWebRights;

  @NonNull
  public final LinearLayout viewEmptyState;

  /**
   * Only stores the views, in the same order bind finds them; it does no checking of its own.
   */
  private ActivitySearchImageBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etSearch,
      @NonNull ImageView ivBack, @NonNull ImageView ivGiphyAttribution, @NonNull ImageView ivPixabay,
      @NonNull ImageView ivUnsplash, @NonNull FrameLayout pickerContent,
      @NonNull RelativeLayout rlTopBar, @NonNull RecyclerView rvBingImages,
      @NonNull RecyclerView rvGiphyGifs, @NonNull RecyclerView rvPixabayImages,
      @NonNull RecyclerView rvPizapImages, @NonNull RecyclerView rvSearchSuggestions,
      @NonNull RecyclerView rvTabList, @NonNull RecyclerView rvUnsplashImages,
      @NonNull RecyclerView rvWebImages, @NonNull TextView tvEmptyMessage,
      @NonNull TextView tvEmptyTitle, @NonNull TextView tvWebRights,
      @NonNull LinearLayout viewEmptyState) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivGiphyAttribution = ivGiphyAttribution;
    this.ivPixabay = ivPixabay;
    this.ivUnsplash = ivUnsplash;
    this.pickerContent = pickerContent;
    this.rlTopBar = rlTopBar;
    this.rvBingImages = rvBingImages;
    this.rvGiphyGifs = rvGiphyGifs;
    this.rvPixabayImages = rvPixabayImages;
    this.rvPizapImages = rvPizapImages;
    this.rvSearchSuggestions = rvSearchSuggestions;
    this.rvTabList = rvTabList;
    this.rvUnsplashImages = rvUnsplashImages;
    this.rvWebImages = rvWebImages;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvWebRights = tvWebRights;
    this.viewEmptyState = viewEmptyState;
  }

  /**
   * Returns the same instance every call, so the tree is inflated once per binding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so per LayoutInflater the root's layout_ attributes are not turned into
   * LayoutParams until the view is added somewhere.
   */
  @NonNull
  public static ActivitySearchImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so root is always the layout's own
    // root view and not the parent; bind depends on that.
    View root = inflater.inflate(R.layout.activity_search_image, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, since it is dereferenced
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child throws only after the view is already in
    // the parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySearchImageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its resource name.
    int id;
    // A break out of this labeled block skips the return and falls through to the error below,
    // with id holding the id that failed.
    missingId: {
      // id is assigned before each lookup so the error path can name the exact view; the checks
      // run in field order, so when several are missing only the first in this order is reported.
      id = R.id.etSearch;
      // findChildViewById is generic, so a view with this id but of another class fails with
      // ClassCastException here rather than being reported as missing.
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

      id = R.id.ivPixabay;
      ImageView ivPixabay = ViewBindings.findChildViewById(rootView, id);
      if (ivPixabay == null) {
        break missingId;
      }

      id = R.id.ivUnsplash;
      ImageView ivUnsplash = ViewBindings.findChildViewById(rootView, id);
      if (ivUnsplash == null) {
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

      id = R.id.rvBingImages;
      RecyclerView rvBingImages = ViewBindings.findChildViewById(rootView, id);
      if (rvBingImages == null) {
        break missingId;
      }

      id = R.id.rvGiphyGifs;
      RecyclerView rvGiphyGifs = ViewBindings.findChildViewById(rootView, id);
      if (rvGiphyGifs == null) {
        break missingId;
      }

      id = R.id.rvPixabayImages;
      RecyclerView rvPixabayImages = ViewBindings.findChildViewById(rootView, id);
      if (rvPixabayImages == null) {
        break missingId;
      }

      id = R.id.rvPizapImages;
      RecyclerView rvPizapImages = ViewBindings.findChildViewById(rootView, id);
      if (rvPizapImages == null) {
        break missingId;
      }

      id = R.id.rvSearchSuggestions;
      RecyclerView rvSearchSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchSuggestions == null) {
        break missingId;
      }

      id = R.id.rvTabList;
      RecyclerView rvTabList = ViewBindings.findChildViewById(rootView, id);
      if (rvTabList == null) {
        break missingId;
      }

      id = R.id.rvUnsplashImages;
      RecyclerView rvUnsplashImages = ViewBindings.findChildViewById(rootView, id);
      if (rvUnsplashImages == null) {
        break missingId;
      }

      id = R.id.rvWebImages;
      RecyclerView rvWebImages = ViewBindings.findChildViewById(rootView, id);
      if (rvWebImages == null) {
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

      id = R.id.tvWebRights;
      TextView tvWebRights = ViewBindings.findChildViewById(rootView, id);
      if (tvWebRights == null) {
        break missingId;
      }

      // Last lookup; reaching the return means all nineteen children were found.
      id = R.id.viewEmptyState;
      LinearLayout viewEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyState == null) {
        break missingId;
      }

      // The root cast is checked only after every child is found, so a root that is not a
      // ConstraintLayout fails with ClassCastException and not the missing-view message.
      return new ActivitySearchImageBinding((ConstraintLayout) rootView, etSearch, ivBack,
          ivGiphyAttribution, ivPixabay, ivUnsplash, pickerContent, rlTopBar, rvBingImages,
          rvGiphyGifs, rvPixabayImages, rvPizapImages, rvSearchSuggestions, rvTabList,
          rvUnsplashImages, rvWebImages, tvEmptyMessage, tvEmptyTitle, tvWebRights,
          viewEmptyState);
    }
    // getResourceName gives the package:type/entry form; for example, if the first two lookups
    // succeed and the third fails, the name ends in id/ivGiphyAttribution.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException and not as a null return, so bind
    // never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
