/*
 * Wraps the view_giphy_trending_shelf layout, giving typed access to a RecyclerView and two
 * TextViews under a ConstraintLayout root. The inflate overloads and bind form one path: inflation
 * creates the tree, then bind finds the three children by id and builds the binding. bind throws
 * if any child is missing. The root is reached only through getRoot.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ViewGiphyTrendingShelfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvTrendingGifs;

  @NonNull
  public final TextView tvTrendingGifsSeeAll;

  @NonNull
  public final TextView tvTrendingGifsTitle;

  private ViewGiphyTrendingShelfBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvTrendingGifs, @NonNull TextView tvTrendingGifsSeeAll,
      @NonNull TextView tvTrendingGifsTitle) {
    this.rootView = rootView;
    this.rvTrendingGifs = rvTrendingGifs;
    this.tvTrendingGifsSeeAll = tvTrendingGifsSeeAll;
    this.tvTrendingGifsTitle = tvTrendingGifsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGiphyTrendingShelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGiphyTrendingShelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is built detached and uses parent only for layout parameters. It is then attached
    // by hand when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_giphy_trending_shelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGiphyTrendingShelfBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The checks run rvTrendingGifs, then tvTrendingGifsSeeAll, then tvTrendingGifsTitle. A layout
    // missing both the first and the last reports rvTrendingGifs, because the block exits at the
    // first failure.
    missingId: {
      id = R.id.rvTrendingGifs;
      RecyclerView rvTrendingGifs = ViewBindings.findChildViewById(rootView, id);
      if (rvTrendingGifs == null) {
        break missingId;
      }

      id = R.id.tvTrendingGifsSeeAll;
      TextView tvTrendingGifsSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvTrendingGifsSeeAll == null) {
        break missingId;
      }

      id = R.id.tvTrendingGifsTitle;
      TextView tvTrendingGifsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTrendingGifsTitle == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed. So a root that is not a
      // ConstraintLayout throws ClassCastException here, not the missing-view exception.
      return new ViewGiphyTrendingShelfBinding((ConstraintLayout) rootView, rvTrendingGifs,
          tvTrendingGifsSeeAll, tvTrendingGifsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
