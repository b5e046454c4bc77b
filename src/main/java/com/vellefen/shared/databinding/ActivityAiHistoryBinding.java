/*
 * Inflates the activity_ai_history layout and holds typed references to its root ConstraintLayout
 * and fifteen child views, so callers reach them as fields instead of repeated lookups. Either
 * inflate overload inflates the layout, optionally attaches it, and hands the root to bind. bind
 * resolves every ID in a fixed order and builds the instance from the results. Any absent ID makes
 * bind throw a NullPointerException naming that ID, so a returned binding always has every field
 * set.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ActivityAiHistoryBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCreateImage;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlSelectBar;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TextView tvCancelSelection;

  @NonNull
  public final TextView tvDeleteSelection;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvFilterAll;

  @NonNull
  public final TextView tvFilterFavorites;

  @NonNull
  public final TextView tvSelect;

  @NonNull
  public final TextView tvSelectionInfo;

  @NonNull
  public final LinearLayout viewEmpty;

  @NonNull
  public final LinearLayout viewFilter;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null;
   * the constructor itself stores the references without checks.
   */
  private ActivityAiHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCreateImage, @NonNull FrameLayout headerContainer,
      @NonNull ImageView ivBack, @NonNull RelativeLayout rlSelectBar,
      @NonNull RelativeLayout rlTopBar, @NonNull RecyclerView rvHistory,
      @NonNull TextView tvCancelSelection, @NonNull TextView tvDeleteSelection,
      @NonNull TextView tvEmpty, @NonNull TextView tvFilterAll, @NonNull TextView tvFilterFavorites,
      @NonNull TextView tvSelect, @NonNull TextView tvSelectionInfo,
      @NonNull LinearLayout viewEmpty, @NonNull LinearLayout viewFilter) {
    this.rootView = rootView;
    this.btnCreateImage = btnCreateImage;
    this.headerContainer = headerContainer;
    this.ivBack = ivBack;
    this.rlSelectBar = rlSelectBar;
    this.rlTopBar = rlTopBar;
    this.rvHistory = rvHistory;
    this.tvCancelSelection = tvCancelSelection;
    this.tvDeleteSelection = tvDeleteSelection;
    this.tvEmpty = tvEmpty;
    this.tvFilterAll = tvFilterAll;
    this.tvFilterFavorites = tvFilterFavorites;
    this.tvSelect = tvSelect;
    this.tvSelectionInfo = tvSelectionInfo;
    this.viewEmpty = viewEmpty;
    this.viewFilter = viewFilter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater ignores the root element's layout_ attributes, so the
    // returned root has no layout params until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params from it, while
    // attaching is left to the next step; that way bind always receives the inflated root rather
    // than the parent the inflater would return when attaching.
    View root = inflater.inflate(R.layout.activity_ai_history, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id holding the first
    // view that was not found; lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.btnCreateImage;
      // findChildViewById searches rootView's children and their descendants. The result is cast
      // to the declared type at assignment, so a view with this ID but another class throws
      // ClassCastException instead of reaching the null check.
      TextView btnCreateImage = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateImage == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rlSelectBar;
      RelativeLayout rlSelectBar = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectBar == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.tvCancelSelection;
      TextView tvCancelSelection = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelSelection == null) {
        break missingId;
      }

      id = R.id.tvDeleteSelection;
      TextView tvDeleteSelection = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteSelection == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvFilterAll;
      TextView tvFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterAll == null) {
        break missingId;
      }

      id = R.id.tvFilterFavorites;
      TextView tvFilterFavorites = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterFavorites == null) {
        break missingId;
      }

      id = R.id.tvSelect;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.tvSelectionInfo;
      TextView tvSelectionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectionInfo == null) {
        break missingId;
      }

      id = R.id.viewEmpty;
      LinearLayout viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      id = R.id.viewFilter;
      LinearLayout viewFilter = ViewBindings.findChildViewById(rootView, id);
      if (viewFilter == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityAiHistoryBinding((ConstraintLayout) rootView, btnCreateImage,
          headerContainer, ivBack, rlSelectBar, rlTopBar, rvHistory, tvCancelSelection,
          tvDeleteSelection, tvEmpty, tvFilterAll, tvFilterFavorites, tvSelect, tvSelectionInfo,
          viewEmpty, viewFilter);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name. If tvEmpty were the first miss, the message would end in the package:id/tvEmpty form.
    // The call throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
