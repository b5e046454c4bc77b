/*
 * Inflates the activity_ai_main layout and binds its root ConstraintLayout plus twenty-nine child
 * views to final typed fields. Among them are a prompt EditText, a styles RecyclerView with its
 * ProgressBar, two CardView and ImageView pairs, and several LinearLayout sections. Creation flows
 * from either inflate overload through bind, which looks up each ID in field order and passes all
 * results to the private constructor at once. The first ID that cannot be found stops the lookups
 * and raises a NullPointerException carrying its resource name, so a partly filled binding is
 * never returned. Because every field is final, callers keep the same view references for the life
 * of the binding.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityAiMainBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is the view bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnHeaderGetMore;

  @NonNull
  public final LinearLayout btnLayoutDropdown;

  @NonNull
  public final CardView cardPastBack;

  @NonNull
  public final CardView cardPastFront;

  /**
   * Typed as EditText, so the view carrying this ID must be an EditText or a subclass; otherwise
   * bind fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final EditText etPrompt;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClearText;

  @NonNull
  public final ImageView ivPastBack;

  @NonNull
  public final ImageView ivPastFront;

  /**
   * Declared here as ConstraintLayout, while the history binding declares a field of the same name
   * as RelativeLayout. Code shared between the two screens cannot treat these fields as one type
   * without a common supertype such as ViewGroup.
   */
  @NonNull
  public final ConstraintLayout rlTopBar;

  @NonNull
  public final RecyclerView rvStyles;

  @NonNull
  public final ProgressBar stylesProgress;

  @NonNull
  public final TextView tvCreate;

  @NonNull
  public final TextView tvDailyCredits;

  @NonNull
  public final TextView tvDescribeTitle;

  @NonNull
  public final TextView tvLayoutTitle;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvSeeAll;

  @NonNull
  public final TextView tvStyleTitle;

  @NonNull
  public final TextView txtLayoutSubtitle;

  @NonNull
  public final TextView txtLayoutTitle;

  @NonNull
  public final LinearLayout viewDailyCredits;

  @NonNull
  public final LinearLayout viewDescribe;

  /**
   * Declared as plain View, so any view class carrying this ID is accepted; callers needing a
   * specific subtype must cast it themselves.
   */
  @NonNull
  public final View viewLayoutPreview;

  @NonNull
  public final LinearLayout viewLayouts;

  @NonNull
  public final LinearLayout viewNote;

  @NonNull
  public final LinearLayout viewPastCreations;

  @NonNull
  public final LinearLayout viewStyles;

  @NonNull
  public final LinearLayout viewTryPro;

  /**
   * Private, so the only route to an instance is bind; the argument order here must match the call
   * in bind, since many arguments share a type and a swap would still compile.
   */
  private ActivityAiMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnHeaderGetMore, @NonNull LinearLayout btnLayoutDropdown,
      @NonNull CardView cardPastBack, @NonNull CardView cardPastFront, @NonNull EditText etPrompt,
      @NonNull ImageView ivBack, @NonNull ImageView ivClearText, @NonNull ImageView ivPastBack,
      @NonNull ImageView ivPastFront, @NonNull ConstraintLayout rlTopBar,
      @NonNull RecyclerView rvStyles, @NonNull ProgressBar stylesProgress, @NonNull TextView tvCreate,
      @NonNull TextView tvDailyCredits, @NonNull TextView tvDescribeTitle,
      @NonNull TextView tvLayoutTitle, @NonNull TextView tvNote, @NonNull TextView tvSeeAll,
      @NonNull TextView tvStyleTitle, @NonNull TextView txtLayoutSubtitle,
      @NonNull TextView txtLayoutTitle, @NonNull LinearLayout viewDailyCredits,
      @NonNull LinearLayout viewDescribe, @NonNull View viewLayoutPreview,
      @NonNull LinearLayout viewLayouts, @NonNull LinearLayout viewNote,
      @NonNull LinearLayout viewPastCreations, @NonNull LinearLayout viewStyles,
      @NonNull LinearLayout viewTryPro) {
    this.rootView = rootView;
    this.btnHeaderGetMore = btnHeaderGetMore;
    this.btnLayoutDropdown = btnLayoutDropdown;
    this.cardPastBack = cardPastBack;
    this.cardPastFront = cardPastFront;
    this.etPrompt = etPrompt;
    this.ivBack = ivBack;
    this.ivClearText = ivClearText;
    this.ivPastBack = ivPastBack;
    this.ivPastFront = ivPastFront;
    this.rlTopBar = rlTopBar;
    this.rvStyles = rvStyles;
    this.stylesProgress = stylesProgress;
    this.tvCreate = tvCreate;
    this.tvDailyCredits = tvDailyCredits;
    this.tvDescribeTitle = tvDescribeTitle;
    this.tvLayoutTitle = tvLayoutTitle;
    this.tvNote = tvNote;
    this.tvSeeAll = tvSeeAll;
    this.tvStyleTitle = tvStyleTitle;
    this.txtLayoutSubtitle = txtLayoutSubtitle;
    this.txtLayoutTitle = txtLayoutTitle;
    this.viewDailyCredits = viewDailyCredits;
    this.viewDescribe = viewDescribe;
    this.viewLayoutPreview = viewLayoutPreview;
    this.viewLayouts = viewLayouts;
    this.viewNote = viewNote;
    this.viewPastCreations = viewPastCreations;
    this.viewStyles = viewStyles;
    this.viewTryPro = viewTryPro;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, and with no parent the inflater ignores the root element's layout_
    // attributes; a caller adding it to a container later must supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive the root's layout params
    // from the parent without attaching, so the call returns the layout's own root, which bind
    // expects.
    View root = inflater.inflate(R.layout.activity_ai_main, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView, before any
    // lookup runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw below; at
    // that point id holds the ID whose lookup just returned null.
    missingId: {
      id = R.id.btnHeaderGetMore;
      // findChildViewById searches only below rootView, among its children and their descendants,
      // and returns null if rootView is not a ViewGroup; in that case the first lookup already
      // fails.
      TextView btnHeaderGetMore = ViewBindings.findChildViewById(rootView, id);
      if (btnHeaderGetMore == null) {
        break missingId;
      }

      id = R.id.btnLayoutDropdown;
      LinearLayout btnLayoutDropdown = ViewBindings.findChildViewById(rootView, id);
      if (btnLayoutDropdown == null) {
        break missingId;
      }

      id = R.id.cardPastBack;
      CardView cardPastBack = ViewBindings.findChildViewById(rootView, id);
      if (cardPastBack == null) {
        break missingId;
      }

      id = R.id.cardPastFront;
      CardView cardPastFront = ViewBindings.findChildViewById(rootView, id);
      if (cardPastFront == null) {
        break missingId;
      }

      id = R.id.etPrompt;
      EditText etPrompt = ViewBindings.findChildViewById(rootView, id);
      if (etPrompt == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClearText;
      ImageView ivClearText = ViewBindings.findChildViewById(rootView, id);
      if (ivClearText == null) {
        break missingId;
      }

      id = R.id.ivPastBack;
      ImageView ivPastBack = ViewBindings.findChildViewById(rootView, id);
      if (ivPastBack == null) {
        break missingId;
      }

      id = R.id.ivPastFront;
      ImageView ivPastFront = ViewBindings.findChildViewById(rootView, id);
      if (ivPastFront == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      // The cast to ConstraintLayout happens when the result is assigned, so a view with this ID
      // of another layout class throws ClassCastException here instead of a NullPointerException.
      ConstraintLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rvStyles;
      RecyclerView rvStyles = ViewBindings.findChildViewById(rootView, id);
      if (rvStyles == null) {
        break missingId;
      }

      id = R.id.stylesProgress;
      ProgressBar stylesProgress = ViewBindings.findChildViewById(rootView, id);
      if (stylesProgress == null) {
        break missingId;
      }

      id = R.id.tvCreate;
      TextView tvCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      id = R.id.tvDailyCredits;
      TextView tvDailyCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyCredits == null) {
        break missingId;
      }

      id = R.id.tvDescribeTitle;
      TextView tvDescribeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDescribeTitle == null) {
        break missingId;
      }

      id = R.id.tvLayoutTitle;
      TextView tvLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLayoutTitle == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvSeeAll;
      TextView tvSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeAll == null) {
        break missingId;
      }

      id = R.id.tvStyleTitle;
      TextView tvStyleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleTitle == null) {
        break missingId;
      }

      id = R.id.txtLayoutSubtitle;
      TextView txtLayoutSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtLayoutSubtitle == null) {
        break missingId;
      }

      id = R.id.txtLayoutTitle;
      TextView txtLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtLayoutTitle == null) {
        break missingId;
      }

      id = R.id.viewDailyCredits;
      LinearLayout viewDailyCredits = ViewBindings.findChildViewById(rootView, id);
      if (viewDailyCredits == null) {
        break missingId;
      }

      id = R.id.viewDescribe;
      LinearLayout viewDescribe = ViewBindings.findChildViewById(rootView, id);
      if (viewDescribe == null) {
        break missingId;
      }

      id = R.id.viewLayoutPreview;
      // No cast beyond View applies here, so this lookup can fail only when the ID is absent.
      View viewLayoutPreview = ViewBindings.findChildViewById(rootView, id);
      if (viewLayoutPreview == null) {
        break missingId;
      }

      id = R.id.viewLayouts;
      LinearLayout viewLayouts = ViewBindings.findChildViewById(rootView, id);
      if (viewLayouts == null) {
        break missingId;
      }

      id = R.id.viewNote;
      LinearLayout viewNote = ViewBindings.findChildViewById(rootView, id);
      if (viewNote == null) {
        break missingId;
      }

      id = R.id.viewPastCreations;
      LinearLayout viewPastCreations = ViewBindings.findChildViewById(rootView, id);
      if (viewPastCreations == null) {
        break missingId;
      }

      id = R.id.viewStyles;
      LinearLayout viewStyles = ViewBindings.findChildViewById(rootView, id);
      if (viewStyles == null) {
        break missingId;
      }

      id = R.id.viewTryPro;
      LinearLayout viewTryPro = ViewBindings.findChildViewById(rootView, id);
      if (viewTryPro == null) {
        break missingId;
      }

      // Reached only after all twenty-nine lookups return non-null, which is what makes the
      // NonNull annotations on the fields hold. The root cast throws ClassCastException if the
      // layout's top element is not a ConstraintLayout.
      return new ActivityAiMainBinding((ConstraintLayout) rootView, btnHeaderGetMore,
          btnLayoutDropdown, cardPastBack, cardPastFront, etPrompt, ivBack, ivClearText,
          ivPastBack, ivPastFront, rlTopBar, rvStyles, stylesProgress, tvCreate, tvDailyCredits,
          tvDescribeTitle, tvLayoutTitle, tvNote, tvSeeAll, tvStyleTitle, txtLayoutSubtitle,
          txtLayoutTitle, viewDailyCredits, viewDescribe, viewLayoutPreview, viewLayouts, viewNote,
          viewPastCreations, viewStyles, viewTryPro);
    }
    // getResourceName turns the ID saved before the failed lookup into its full package:type/entry
    // name. It throws Resources.NotFoundException if the ID is not in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of bind or either inflate overload receive this NullPointerException when the layout
    // lacks any bound ID. A wrongly typed view surfaces as ClassCastException instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
