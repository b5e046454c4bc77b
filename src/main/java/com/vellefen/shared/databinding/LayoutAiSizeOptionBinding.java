/*
 * Binds an option-row layout whose LinearLayout root holds a check ImageView, two TextViews and a
 * preview View. inflate builds the tree and passes its root to bind. bind takes the root as clMain
 * and then looks up the other four children one after another. The binding is built only when all
 * four are found; otherwise a NullPointerException names the first id that failed.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class LayoutAiSizeOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the root LinearLayout itself, not a separate child, and it is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout clMain;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewPreview;

  private LayoutAiSizeOptionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clMain,
      @NonNull ImageView ivCheck, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle,
      @NonNull View viewPreview) {
    this.rootView = rootView;
    this.clMain = clMain;
    this.ivCheck = ivCheck;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.viewPreview = viewPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAiSizeOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAiSizeOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root that bind needs, while parent
    // still supplies layout params. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.layout_ai_size_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAiSizeOptionBinding bind(@NonNull View rootView) {
    // id holds the id of the most recent lookup. For example, when tvSubtitle is missing, the
    // message is built from R.id.tvSubtitle and tvTitle and viewPreview are not searched.
    int id;
    missingId: {
      LinearLayout clMain = (LinearLayout) rootView;

      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPreview;
      View viewPreview = ViewBindings.findChildViewById(rootView, id);
      if (viewPreview == null) {
        break missingId;
      }

      return new LayoutAiSizeOptionBinding((LinearLayout) rootView, clMain, ivCheck, tvSubtitle,
          tvTitle, viewPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
