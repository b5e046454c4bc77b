/*
 * Wraps one inflated select-image layout and exposes its root plus twenty-two child views as final
 * fields, so callers reach them without their own lookups. Both inflate overloads turn the layout
 * resource into a view tree and pass it to bind. bind finds each required child by id and only
 * then builds the object through the private constructor. A missing child stops binding with a
 * NullPointerException that names that child's resource, so a returned binding holds every view.
 * Instances share no state, and each call makes a fresh binding over its own tree.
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
import com.vellefen.shared.design.views.GiphyTrendingShelfView;

public final class ActivitySelectImageBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. bind casts the view it receives to ConstraintLayout,
   * so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is set once in the constructor. bind passes only lookups that came back
   * non-null, so none of these fields is null on a built binding.
   */
  @NonNull
  public final ConstraintLayout clRecentImages;

  @NonNull
  public final ConstraintLayout clYourCutouts;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final GiphyTrendingShelfView giphyTrendingShelf;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llCamera;

  @NonNull
  public final LinearLayout llMagicAI;

  @NonNull
  public final LinearLayout llPhotoOptions;

  @NonNull
  public final LinearLayout llPickFromGallery;

  @NonNull
  public final NestedScrollView nsvContent;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvBackgroundCategories;

  @NonNull
  public final RecyclerView rvRecentImages;

  @NonNull
  public final RecyclerView rvSearchSuggestions;

  @NonNull
  public final RecyclerView rvSuggestions;

  @NonNull
  public final RecyclerView rvYourCutouts;

  @NonNull
  public final TextView tvCutoutTitle;

  @NonNull
  public final TextView tvCutoutsSeeAll;

  @NonNull
  public final TextView tvRecentImages;

  @NonNull
  public final TextView tvRecentSeeAll;

  @NonNull
  public final TextView tvSearchCancel;

  @NonNull
  public final LinearLayout viewSourceEmptyState;

  /**
   * Private, so bind is the only way to build a binding, and every view passed in has been found
   * beneath rootView.
   */
  private ActivitySelectImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRecentImages, @NonNull ConstraintLayout clYourCutouts,
      @NonNull EditText etSearch, @NonNull GiphyTrendingShelfView giphyTrendingShelf,
      @NonNull ImageView ivBack, @NonNull LinearLayout llCamera, @NonNull LinearLayout llMagicAI,
      @NonNull LinearLayout llPhotoOptions, @NonNull LinearLayout llPickFromGallery,
      @NonNull NestedScrollView nsvContent, @NonNull RelativeLayout rlTopBar,
      @NonNull RecyclerView rvBackgroundCategories, @NonNull RecyclerView rvRecentImages,
      @NonNull RecyclerView rvSearchSuggestions, @NonNull RecyclerView rvSuggestions,
      @NonNull RecyclerView rvYourCutouts, @NonNull TextView tvCutoutTitle,
      @NonNull TextView tvCutoutsSeeAll, @NonNull TextView tvRecentImages,
      @NonNull TextView tvRecentSeeAll, @NonNull TextView tvSearchCancel,
      @NonNull LinearLayout viewSourceEmptyState) {
    this.rootView = rootView;
    this.clRecentImages = clRecentImages;
    this.clYourCutouts = clYourCutouts;
    this.etSearch = etSearch;
    this.giphyTrendingShelf = giphyTrendingShelf;
    this.ivBack = ivBack;
    this.llCamera = llCamera;
    this.llMagicAI = llMagicAI;
    this.llPhotoOptions = llPhotoOptions;
    this.llPickFromGallery = llPickFromGallery;
    this.nsvContent = nsvContent;
    this.rlTopBar = rlTopBar;
    this.rvBackgroundCategories = rvBackgroundCategories;
    this.rvRecentImages = rvRecentImages;
    this.rvSearchSuggestions = rvSearchSuggestions;
    this.rvSuggestions = rvSuggestions;
    this.rvYourCutouts = rvYourCutouts;
    this.tvCutoutTitle = tvCutoutTitle;
    this.tvCutoutsSeeAll = tvCutoutsSeeAll;
    this.tvRecentImages = tvRecentImages;
    this.tvRecentSeeAll = tvRecentSeeAll;
    this.tvSearchCancel = tvSearchCancel;
    this.viewSourceEmptyState = viewSourceEmptyState;
  }

  /**
   * Overrides with the narrower ConstraintLayout return type, which Java allows because it is a
   * subtype of the View that ViewBinding declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root then gets no layout params from a parent
   * and stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static ActivitySelectImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent while still returning the layout's own root. Passing true would return parent
    // instead, which bind could not use as this layout's root.
    View root = inflater.inflate(R.layout.activity_select_image, parent, false);
    // Attaching is done here by hand and only when asked. A true attachToParent needs a non-null
    // parent, because parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional attach. If a required view is missing, the exception is
    // thrown with root already among parent's children.
    return bind(root);
  }

  /**
   * Works on any view tree that carries these ids, not only one built by inflate. Lookups run in
   * field order and stop at the first failure.
   */
  @NonNull
  public static ActivitySelectImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // If the block finishes normally, it has returned from inside. Any break jumps past that
    // return to the throw below, so the throw is reached only on failure.
    missingId: {
      // id is assigned before each lookup so that, at a break, it names exactly the lookup that
      // failed. Example: if clRecentImages and clYourCutouts are found but etSearch is not, the
      // third check breaks with id equal to R.id.etSearch, and the nineteen lookups after it never
      // run.
      id = R.id.clRecentImages;
      ConstraintLayout clRecentImages = ViewBindings.findChildViewById(rootView, id);
      if (clRecentImages == null) {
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

      id = R.id.giphyTrendingShelf;
      GiphyTrendingShelfView giphyTrendingShelf = ViewBindings.findChildViewById(rootView, id);
      if (giphyTrendingShelf == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llCamera;
      LinearLayout llCamera = ViewBindings.findChildViewById(rootView, id);
      if (llCamera == null) {
        break missingId;
      }

      id = R.id.llMagicAI;
      LinearLayout llMagicAI = ViewBindings.findChildViewById(rootView, id);
      if (llMagicAI == null) {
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

      id = R.id.rvBackgroundCategories;
      RecyclerView rvBackgroundCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvBackgroundCategories == null) {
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

      id = R.id.tvRecentImages;
      TextView tvRecentImages = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentImages == null) {
        break missingId;
      }

      id = R.id.tvRecentSeeAll;
      TextView tvRecentSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentSeeAll == null) {
        break missingId;
      }

      id = R.id.tvSearchCancel;
      TextView tvSearchCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchCancel == null) {
        break missingId;
      }

      id = R.id.viewSourceEmptyState;
      LinearLayout viewSourceEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (viewSourceEmptyState == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups returned non-null. The cast of rootView comes
      // after the lookups, so a root of the wrong type is reported only once every child has been
      // found.
      return new ActivitySelectImageBinding((ConstraintLayout) rootView, clRecentImages,
          clYourCutouts, etSearch, giphyTrendingShelf, ivBack, llCamera, llMagicAI, llPhotoOptions,
          llPickFromGallery, nsvContent, rlTopBar, rvBackgroundCategories, rvRecentImages,
          rvSearchSuggestions, rvSuggestions, rvYourCutouts, tvCutoutTitle, tvCutoutsSeeAll,
          tvRecentImages, tvRecentSeeAll, tvSearchCancel, viewSourceEmptyState);
    }
    // Runs only after a break, so id holds the failing view's id. getResourceName gives the full
    // name, such as "com.vellefen.shared:id/etSearch". That is more useful in a crash log
    // than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName throws Resources.NotFoundException for an id with no resource name, but
    // every id assigned above comes from R.id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
