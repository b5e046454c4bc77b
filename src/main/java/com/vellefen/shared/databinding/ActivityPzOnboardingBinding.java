/*
 * Binds the eight required child views of R.layout.activity_pz_onboarding into typed final fields
 * under a ConstraintLayout root. The inflate overloads build the tree and pass it to bind, which
 * checks each ID in a fixed order and either constructs the object or throws for the first missing
 * view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * Only bind can create an instance, so a non-null instance guarantees all eight fields are set.
 */
public final class ActivityPzOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgHero;

  @NonNull
  public final ImageView imgTitle;

  /**
   * Typed as CircleIndicator from the me.relex.circleindicator library, so the layout must declare
   * that exact view class here or the lookup's cast fails.
   */
  @NonNull
  public final CircleIndicator pageIndicator;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewBottom;

  @NonNull
  public final LinearLayout viewPage;

  private ActivityPzOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgHero, @NonNull ImageView imgTitle,
      @NonNull CircleIndicator pageIndicator, @NonNull TextView tvDescription,
      @NonNull TextView tvNext, @NonNull TextView tvTitle, @NonNull LinearLayout viewBottom,
      @NonNull LinearLayout viewPage) {
    this.rootView = rootView;
    this.imgHero = imgHero;
    this.imgTitle = imgTitle;
    this.pageIndicator = pageIndicator;
    this.tvDescription = tvDescription;
    this.tvNext = tvNext;
    this.tvTitle = tvTitle;
    this.viewBottom = viewBottom;
    this.viewPage = viewPage;
  }

  /**
   * Returns the ConstraintLayout root rather than a plain View, so callers can use
   * constraint-specific APIs without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPzOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPzOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root stays the layout's own outermost view; with
    // attaching, inflate would return parent and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.activity_pz_onboarding, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a view is missing, this throws after root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPzOnboardingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id holding the missing resource ID.
    missingId: {
      // Checked first, so if every view were absent the error would name imgHero.
      id = R.id.imgHero;
      ImageView imgHero = ViewBindings.findChildViewById(rootView, id);
      if (imgHero == null) {
        break missingId;
      }

      id = R.id.imgTitle;
      ImageView imgTitle = ViewBindings.findChildViewById(rootView, id);
      if (imgTitle == null) {
        break missingId;
      }

      id = R.id.pageIndicator;
      CircleIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvNext;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewBottom;
      LinearLayout viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.viewPage;
      LinearLayout viewPage = ViewBindings.findChildViewById(rootView, id);
      if (viewPage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the outermost element is not a ConstraintLayout.
      return new ActivityPzOnboardingBinding((ConstraintLayout) rootView, imgHero, imgTitle,
          pageIndicator, tvDescription, tvNext, tvTitle, viewBottom, viewPage);
    }
    // Resolves the ID to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
