/*
 * Binds the activity_giphy_gif_browser layout to a holder exposing its ConstraintLayout root and
 * ten required children: an EditText, two ImageViews, a ProgressBar, a RelativeLayout, a
 * RecyclerView, three TextViews and a LinearLayout. inflate creates the tree and passes it to
 * bind. bind looks each child up by ID and constructs the holder only when every one is found;
 * otherwise it throws, naming the resource of the first missing ID. The holder stores only these
 * final references.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityGiphyGifBrowserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivGiphyAttribution;

  @NonNull
  public final ProgressBar progressMore;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvGiphyGifs;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvModeTitle;

  @NonNull
  public final LinearLayout viewEmptyState;

  private ActivityGiphyGifBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etSearch, @NonNull ImageView ivBack,
      @NonNull ImageView ivGiphyAttribution, @NonNull ProgressBar progressMore,
      @NonNull RelativeLayout rlTopBar, @NonNull RecyclerView rvGiphyGifs,
      @NonNull TextView tvEmptyMessage, @NonNull TextView tvEmptyTitle,
      @NonNull TextView tvModeTitle, @NonNull LinearLayout viewEmptyState) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivGiphyAttribution = ivGiphyAttribution;
    this.progressMore = progressMore;
    this.rlTopBar = rlTopBar;
    this.rvGiphyGifs = rvGiphyGifs;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvModeTitle = tvModeTitle;
    this.viewEmptyState = viewEmptyState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiphyGifBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment; the caller must add the returned root to
    // a window or hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiphyGifBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps inflate returning the layout's root instead of the parent, which
    // bind requires. attachToParent is applied separately below and needs a non-null parent when
    // true.
    View root = inflater.inflate(R.layout.activity_giphy_gif_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGiphyGifBrowserBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be reported by name.
    int id;
    // The ten lookups run in a fixed order and halt at the first null. With progressMore missing,
    // etSearch, ivBack and ivGiphyAttribution are found, the break leaves id at R.id.progressMore,
    // and rlTopBar through viewEmptyState are never looked up, so one bind call reports at most
    // one missing view.
    missingId: {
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

      id = R.id.progressMore;
      ProgressBar progressMore = ViewBindings.findChildViewById(rootView, id);
      if (progressMore == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rvGiphyGifs;
      RecyclerView rvGiphyGifs = ViewBindings.findChildViewById(rootView, id);
      if (rvGiphyGifs == null) {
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

      id = R.id.tvModeTitle;
      TextView tvModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvModeTitle == null) {
        break missingId;
      }

      id = R.id.viewEmptyState;
      LinearLayout viewEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyState == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast also requires the layout's root
      // element to be a ConstraintLayout.
      return new ActivityGiphyGifBrowserBinding((ConstraintLayout) rootView, etSearch, ivBack,
          ivGiphyAttribution, progressMore, rlTopBar, rvGiphyGifs, tvEmptyMessage, tvEmptyTitle,
          tvModeTitle, viewEmptyState);
    }
    // Turns the failed ID into its resource name, in package:type/entry form, making the thrown
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no holder with a null field is ever returned, which keeps every @NonNull
    // field annotation true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
