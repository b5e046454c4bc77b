/*
 * Holds typed references to every view of the AI sticker-creation screen: the prompt field, the
 * style list with its progress bar, header and credit texts, and the section containers. Either
 * inflate overload inflates the layout, optionally adds it to a parent, and hands the root to
 * bind. bind resolves all eighteen children by id in a fixed order and fails on the first one it
 * cannot find. Only a fully resolved set of views reaches the private constructor, which stores
 * each in a final field, so a built instance never holds a null view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivityAiCreateStickerBinding implements ViewBinding {
  /**
   * Returned by getRoot for the ViewBinding interface. bind casts the incoming view to this type,
   * so a layout whose top element is some other class fails after every child lookup has
   * succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnHeaderGetMore;

  @NonNull
  public final EditText etPrompt;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClearText;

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
  public final TextView tvNote;

  @NonNull
  public final TextView tvSeeAll;

  @NonNull
  public final TextView tvStyleTitle;

  @NonNull
  public final LinearLayout viewDailyCredits;

  @NonNull
  public final LinearLayout viewDescribe;

  @NonNull
  public final LinearLayout viewNote;

  @NonNull
  public final LinearLayout viewStyles;

  @NonNull
  public final LinearLayout viewTryPro;

  private ActivityAiCreateStickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnHeaderGetMore, @NonNull EditText etPrompt, @NonNull ImageView ivBack,
      @NonNull ImageView ivClearText, @NonNull ConstraintLayout rlTopBar,
      @NonNull RecyclerView rvStyles, @NonNull ProgressBar stylesProgress,
      @NonNull TextView tvCreate, @NonNull TextView tvDailyCredits,
      @NonNull TextView tvDescribeTitle, @NonNull TextView tvNote, @NonNull TextView tvSeeAll,
      @NonNull TextView tvStyleTitle, @NonNull LinearLayout viewDailyCredits,
      @NonNull LinearLayout viewDescribe, @NonNull LinearLayout viewNote,
      @NonNull LinearLayout viewStyles, @NonNull LinearLayout viewTryPro) {
    this.rootView = rootView;
    this.btnHeaderGetMore = btnHeaderGetMore;
    this.etPrompt = etPrompt;
    this.ivBack = ivBack;
    this.ivClearText = ivClearText;
    this.rlTopBar = rlTopBar;
    this.rvStyles = rvStyles;
    this.stylesProgress = stylesProgress;
    this.tvCreate = tvCreate;
    this.tvDailyCredits = tvDailyCredits;
    this.tvDescribeTitle = tvDescribeTitle;
    this.tvNote = tvNote;
    this.tvSeeAll = tvSeeAll;
    this.tvStyleTitle = tvStyleTitle;
    this.viewDailyCredits = viewDailyCredits;
    this.viewDescribe = viewDescribe;
    this.viewNote = viewNote;
    this.viewStyles = viewStyles;
    this.viewTryPro = viewTryPro;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiCreateStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Neither gives the view a parent nor supplies layout params from one, so the caller must
    // attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiCreateStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately keeps the returned view the layout root;
    // inflate with true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_ai_create_sticker, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiCreateStickerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report the id that was not found.
    int id;
    missingId: {
      // Lookups run top to bottom and stop at the first null. So if both etPrompt and tvNote are
      // missing, the exception names only etPrompt, and fixing it then exposes tvNote on the next
      // run.
      id = R.id.btnHeaderGetMore;
      TextView btnHeaderGetMore = ViewBindings.findChildViewById(rootView, id);
      if (btnHeaderGetMore == null) {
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

      id = R.id.rlTopBar;
      // The result is assigned to the declared type without a visible check. If the layout gives
      // this id to a view of another class, the failure is a ClassCastException here, not the
      // missing-view exception.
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

      id = R.id.viewNote;
      LinearLayout viewNote = ViewBindings.findChildViewById(rootView, id);
      if (viewNote == null) {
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

      // The arguments must follow the constructor's parameter order. Many neighbours share a type,
      // such as the five LinearLayouts and the six TextViews after tvCreate, so swapping two of
      // them still compiles but wires fields to the wrong views.
      return new ActivityAiCreateStickerBinding((ConstraintLayout) rootView, btnHeaderGetMore,
          etPrompt, ivBack, ivClearText, rlTopBar, rvStyles, stylesProgress, tvCreate,
          tvDailyCredits, tvDescribeTitle, tvNote, tvSeeAll, tvStyleTitle, viewDailyCredits,
          viewDescribe, viewNote, viewStyles, viewTryPro);
    }
    // getResourceName turns the failing numeric id back into its resource name so the message says
    // which view is absent. This path runs only when a lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
