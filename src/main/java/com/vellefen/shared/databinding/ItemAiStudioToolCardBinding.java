/*
 * Binds the item_ai_studio_tool_card layout: a ConstraintLayout root containing a
 * MaterialCardView, an icon ImageView, a badge TextView and a title TextView. bind looks up four
 * children by id and takes clCard straight from the root. It then either returns a binding with
 * every field set or throws naming the first id not found. The binding is only a set of view
 * references built once per inflated tree.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemAiStudioToolCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardTile;

  /**
   * Refers to the same ConstraintLayout as rootView; both names reach one view.
   */
  @NonNull
  public final ConstraintLayout clCard;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvNewBadge;

  @NonNull
  public final TextView tvTitle;

  private ItemAiStudioToolCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardTile, @NonNull ConstraintLayout clCard,
      @NonNull ImageView ivIcon, @NonNull TextView tvNewBadge, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cardTile = cardTile;
    this.clCard = clCard;
    this.ivIcon = ivIcon;
    this.tvNewBadge = tvNewBadge;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiStudioToolCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiStudioToolCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ai_studio_tool_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiStudioToolCardBinding bind(@NonNull View rootView) {
    // Looks up each required child view; on a miss, reports the id that was not found.
    int id;
    missingId: {
      id = R.id.cardTile;
      MaterialCardView cardTile = ViewBindings.findChildViewById(rootView, id);
      if (cardTile == null) {
        break missingId;
      }

      // clCard needs no lookup or null check because it is the root itself; a root that is not a
      // ConstraintLayout throws ClassCastException here, after the cardTile lookup but before the
      // remaining ones.
      ConstraintLayout clCard = (ConstraintLayout) rootView;

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvNewBadge;
      TextView tvNewBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNewBadge == null) {
        break missingId;
      }

      // tvTitle is the last check, so it is reported only when cardTile, ivIcon and tvNewBadge
      // were all found.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemAiStudioToolCardBinding((ConstraintLayout) rootView, cardTile, clCard, ivIcon,
          tvNewBadge, tvTitle);
    }
    // Reached only through a break, with id left at the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
