/*
 * Gives typed access to a tool tile: a LinearLayout root holding a card, a rounded logo image, a
 * badge text and a title. inflate builds the tree and calls bind, which looks the four children up
 * in order and throws naming the first one missing. The root is also exposed as toolRoot, so a
 * returned binding holds six non-null references to five distinct views. The logo uses
 * RoundedImageView from an outside library, so the layout must declare that exact type for the
 * cast to succeed.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class LayoutPizapStartCreateToolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the card that wraps the logo in the layout; it is a child of the root, found by id.
   */
  @NonNull
  public final CardView iconCard;

  @NonNull
  public final RoundedImageView ivLogo;

  @NonNull
  public final LinearLayout toolRoot;

  @NonNull
  public final TextView tvNewBadge;

  @NonNull
  public final TextView tvTitle;

  private LayoutPizapStartCreateToolBinding(@NonNull LinearLayout rootView,
      @NonNull CardView iconCard, @NonNull RoundedImageView ivLogo,
      @NonNull LinearLayout toolRoot, @NonNull TextView tvNewBadge, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.iconCard = iconCard;
    this.ivLogo = ivLogo;
    this.toolRoot = toolRoot;
    this.tvNewBadge = tvNewBadge;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPizapStartCreateToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPizapStartCreateToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because the addView below is called on it
    // directly.
    View root = inflater.inflate(R.layout.layout_pizap_start_create_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPizapStartCreateToolBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run iconCard, ivLogo, tvNewBadge, tvTitle; the badge is required as well, so a
      // layout that should not show it must still contain it and hide it rather than leave it out.
      id = R.id.iconCard;
      CardView iconCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCard == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      // findChildViewById infers its return type from this variable, so a view with this id that
      // is not a RoundedImageView throws ClassCastException instead of the missing-view message.
      RoundedImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // toolRoot is the root cast again, the same object as getRoot; this cast cannot trigger the
      // missing-view path.
      LinearLayout toolRoot = (LinearLayout) rootView;

      id = R.id.tvNewBadge;
      TextView tvNewBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNewBadge == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutPizapStartCreateToolBinding((LinearLayout) rootView, iconCard, ivLogo,
          toolRoot, tvNewBadge, tvTitle);
    }
    // For example, if iconCard and ivLogo are found but tvNewBadge is not, id is R.id.tvNewBadge
    // and tvTitle is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
