/*
 * Gives typed access to the six views of the activity_ai_styles layout, which has a
 * ConstraintLayout root and includes two RecyclerViews. Instances come only from bind, called
 * directly or through inflate. bind resolves each id in a fixed order and throws, naming the first
 * absent id, before any binding is built.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityAiStylesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * A ConstraintLayout like the root, but found by searching beneath the root, so it is a distinct
   * nested view.
   */
  @NonNull
  public final ConstraintLayout rlTopBar;

  @NonNull
  public final RecyclerView rvAIStyleList;

  @NonNull
  public final RecyclerView rvCategoryList;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvTitle;

  private ActivityAiStylesBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ConstraintLayout rlTopBar, @NonNull RecyclerView rvAIStyleList,
      @NonNull RecyclerView rvCategoryList, @NonNull TextView tvDone, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rlTopBar = rlTopBar;
    this.rvAIStyleList = rvAIStyleList;
    this.rvCategoryList = rvCategoryList;
    this.tvDone = tvDone;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiStylesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiStylesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps inflate returning the layout root itself, which bind requires;
    // passing true with a null parent would fail at addView below.
    View root = inflater.inflate(R.layout.activity_ai_styles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiStylesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      ConstraintLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      // The two RecyclerViews are matched only by id and type; bind sets no adapter or layout
      // manager on either.
      id = R.id.rvAIStyleList;
      RecyclerView rvAIStyleList = ViewBindings.findChildViewById(rootView, id);
      if (rvAIStyleList == null) {
        break missingId;
      }

      id = R.id.rvCategoryList;
      RecyclerView rvCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryList == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Each found view is passed in the order of the constructor's parameters; the two
      // RecyclerViews share a type, so swapping them would compile yet bind the wrong lists.
      return new ActivityAiStylesBinding((ConstraintLayout) rootView, ivBack, rlTopBar,
          rvAIStyleList, rvCategoryList, tvDone, tvTitle);
    }
    // Turns the saved id into its resource name so the exception names the missing view, such as
    // rvCategoryList when only that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
