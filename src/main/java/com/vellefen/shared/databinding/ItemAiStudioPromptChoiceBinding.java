/*
 * Binds the item_ai_studio_prompt_choice layout: a ConstraintLayout root holding an ImageView, a
 * ProgressBar and a title TextView. inflate builds the tree, and bind looks the three children up
 * by id in the order image, progress bar, title. It returns a binding only if all three are
 * present and otherwise throws with the name of the first missing id. The binding only holds
 * references and never changes what the views show.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ItemAiStudioPromptChoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivChoiceThumb;

  @NonNull
  public final ProgressBar thumbnailProgress;

  @NonNull
  public final TextView tvChoiceTitle;

  private ItemAiStudioPromptChoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivChoiceThumb, @NonNull ProgressBar thumbnailProgress,
      @NonNull TextView tvChoiceTitle) {
    this.rootView = rootView;
    this.ivChoiceThumb = ivChoiceThumb;
    this.thumbnailProgress = thumbnailProgress;
    this.tvChoiceTitle = tvChoiceTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiStudioPromptChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiStudioPromptChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ai_studio_prompt_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout whose descendants include all three ids; the cast to
   * ConstraintLayout happens only after the lookups succeed.
   */
  @NonNull
  public static ItemAiStudioPromptChoiceBinding bind(@NonNull View rootView) {
    // Looks up each required child view; on a miss, reports the id that was not found.
    int id;
    missingId: {
      // If both ivChoiceThumb and tvChoiceTitle are missing, the thumb id is the one reported,
      // since the block is left at the first failure.
      id = R.id.ivChoiceThumb;
      ImageView ivChoiceThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivChoiceThumb == null) {
        break missingId;
      }

      id = R.id.thumbnailProgress;
      ProgressBar thumbnailProgress = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailProgress == null) {
        break missingId;
      }

      id = R.id.tvChoiceTitle;
      TextView tvChoiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChoiceTitle == null) {
        break missingId;
      }

      return new ItemAiStudioPromptChoiceBinding((ConstraintLayout) rootView, ivChoiceThumb,
          thumbnailProgress, tvChoiceTitle);
    }
    // id still holds the id whose lookup failed, so this name identifies exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
