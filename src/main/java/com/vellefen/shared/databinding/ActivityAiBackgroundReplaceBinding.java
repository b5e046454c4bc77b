/*
 * Gives typed, final references to the children of the activity_ai_background_replace layout, so
 * callers never look views up themselves. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up all twenty-five child ids one by one and calls the private
 * constructor only once every lookup has succeeded. A binding is therefore either complete, with
 * no null field, or never created, because bind throws at the first id it cannot find. The object
 * holds no other state than these references.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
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

/**
 * Implementing ViewBinding lets code that only knows the interface reach the root through getRoot
 * without knowing this layout's fields.
 */
public final class ActivityAiBackgroundReplaceBinding implements ViewBinding {
  /**
   * Stays private and is exposed only through getRoot. bind casts the inflated root to
   * ConstraintLayout, so a layout whose top view has another type fails in bind with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnHeaderGetMore;

  @NonNull
  public final TextView btnReportContent;

  @NonNull
  public final EditText etPrompt;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClearText;

  @NonNull
  public final ImageView ivPreview;

  /**
   * Typed ConstraintLayout like rootView, but it is a separate descendant found by its own id, not
   * the root.
   */
  @NonNull
  public final ConstraintLayout rlTopBar;

  @NonNull
  public final RecyclerView rvStyles;

  @NonNull
  public final ProgressBar stylesProgress;

  @NonNull
  public final TextView tvApply;

  @NonNull
  public final TextView tvCreatePreview;

  @NonNull
  public final TextView tvDailyCredits;

  @NonNull
  public final TextView tvDescribeTitle;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvPreviewStatus;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final TextView tvSeeAll;

  @NonNull
  public final TextView tvStyleTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewDailyCredits;

  @NonNull
  public final LinearLayout viewDescribe;

  @NonNull
  public final LinearLayout viewNote;

  @NonNull
  public final FrameLayout viewPreview;

  @NonNull
  public final LinearLayout viewStyles;

  @NonNull
  public final LinearLayout viewTryPro;

  /**
   * Private, so bind is the only way to build an instance. The constructor does no checks of its
   * own and relies on bind having already rejected every null.
   */
  private ActivityAiBackgroundReplaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnHeaderGetMore, @NonNull TextView btnReportContent,
      @NonNull EditText etPrompt, @NonNull ImageView ivBack, @NonNull ImageView ivClearText,
      @NonNull ImageView ivPreview, @NonNull ConstraintLayout rlTopBar,
      @NonNull RecyclerView rvStyles, @NonNull ProgressBar stylesProgress,
      @NonNull TextView tvApply, @NonNull TextView tvCreatePreview,
      @NonNull TextView tvDailyCredits, @NonNull TextView tvDescribeTitle,
      @NonNull TextView tvNote, @NonNull TextView tvPreviewStatus, @NonNull TextView tvRetry,
      @NonNull TextView tvSeeAll, @NonNull TextView tvStyleTitle, @NonNull TextView tvTitle,
      @NonNull LinearLayout viewDailyCredits, @NonNull LinearLayout viewDescribe,
      @NonNull LinearLayout viewNote, @NonNull FrameLayout viewPreview,
      @NonNull LinearLayout viewStyles, @NonNull LinearLayout viewTryPro) {
    this.rootView = rootView;
    this.btnHeaderGetMore = btnHeaderGetMore;
    this.btnReportContent = btnReportContent;
    this.etPrompt = etPrompt;
    this.ivBack = ivBack;
    this.ivClearText = ivClearText;
    this.ivPreview = ivPreview;
    this.rlTopBar = rlTopBar;
    this.rvStyles = rvStyles;
    this.stylesProgress = stylesProgress;
    this.tvApply = tvApply;
    this.tvCreatePreview = tvCreatePreview;
    this.tvDailyCredits = tvDailyCredits;
    this.tvDescribeTitle = tvDescribeTitle;
    this.tvNote = tvNote;
    this.tvPreviewStatus = tvPreviewStatus;
    this.tvRetry = tvRetry;
    this.tvSeeAll = tvSeeAll;
    this.tvStyleTitle = tvStyleTitle;
    this.tvTitle = tvTitle;
    this.viewDailyCredits = viewDailyCredits;
    this.viewDescribe = viewDescribe;
    this.viewNote = viewNote;
    this.viewPreview = viewPreview;
    this.viewStyles = viewStyles;
    this.viewTryPro = viewTryPro;
  }

  /**
   * Returns exactly the view given to bind. Every public field points at a descendant of it, so
   * this is the view to add to a window or parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so the root's layout_ attributes have no parent to create
   * LayoutParams from.
   */
  @NonNull
  public static ActivityAiBackgroundReplaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiBackgroundReplaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching. With true, LayoutInflater.inflate
    // returns the parent instead of the inflated view, and bind needs the inflated root. Passing
    // parent still lets the parent build LayoutParams from the root's layout_ attributes.
    View root = inflater.inflate(R.layout.activity_ai_background_replace, parent, false);
    // With attachToParent true the parent must be non-null, otherwise parent.addView throws
    // NullPointerException. The add happens before bind, so a later bind failure leaves the view
    // already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiBackgroundReplaceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in field order, so when several ids are absent only the earliest is reported.
    // For example, with etPrompt and tvApply both missing, id still holds R.id.etPrompt at the
    // break, and the message names etPrompt.
    missingId: {
      id = R.id.btnHeaderGetMore;
      // findChildViewById searches the children of rootView, not rootView itself. For a root that
      // is not a ViewGroup it returns null, so bind would stop at this first id. Each assignment
      // to a typed local also checks the view's class, so an id bound to a different widget type
      // throws ClassCastException here rather than the missing-view error.
      TextView btnHeaderGetMore = ViewBindings.findChildViewById(rootView, id);
      if (btnHeaderGetMore == null) {
        break missingId;
      }

      id = R.id.btnReportContent;
      TextView btnReportContent = ViewBindings.findChildViewById(rootView, id);
      if (btnReportContent == null) {
        break missingId;
      }

      id = R.id.etPrompt;
      // Typed EditText, so a layout that declares this id on a plain TextView fails at this
      // assignment.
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

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.rlTopBar;
      ConstraintLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rvStyles;
      // Only the RecyclerView reference is taken. No adapter or layout manager is set here, so the
      // caller must supply them before items can show.
      RecyclerView rvStyles = ViewBindings.findChildViewById(rootView, id);
      if (rvStyles == null) {
        break missingId;
      }

      id = R.id.stylesProgress;
      ProgressBar stylesProgress = ViewBindings.findChildViewById(rootView, id);
      if (stylesProgress == null) {
        break missingId;
      }

      id = R.id.tvApply;
      TextView tvApply = ViewBindings.findChildViewById(rootView, id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.tvCreatePreview;
      TextView tvCreatePreview = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatePreview == null) {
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

      id = R.id.tvPreviewStatus;
      TextView tvPreviewStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewStatus == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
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

      id = R.id.viewPreview;
      FrameLayout viewPreview = ViewBindings.findChildViewById(rootView, id);
      if (viewPreview == null) {
        break missingId;
      }

      id = R.id.viewStyles;
      LinearLayout viewStyles = ViewBindings.findChildViewById(rootView, id);
      if (viewStyles == null) {
        break missingId;
      }

      id = R.id.viewTryPro;
      // Last lookup. Adding a field to the layout means adding a lookup block before this return,
      // a constructor parameter, and an assignment, all in the same order.
      LinearLayout viewTryPro = ViewBindings.findChildViewById(rootView, id);
      if (viewTryPro == null) {
        break missingId;
      }

      // Reached only after all twenty-five lookups succeed, so every argument is non-null. The
      // cast assumes the layout's top view is a ConstraintLayout.
      return new ActivityAiBackgroundReplaceBinding((ConstraintLayout) rootView, btnHeaderGetMore,
          btnReportContent, etPrompt, ivBack, ivClearText, ivPreview, rlTopBar, rvStyles,
          stylesProgress, tvApply, tvCreatePreview, tvDailyCredits, tvDescribeTitle, tvNote,
          tvPreviewStatus, tvRetry, tvSeeAll, tvStyleTitle, tvTitle, viewDailyCredits,
          viewDescribe, viewNote, viewPreview, viewStyles, viewTryPro);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message reads like "...:id/tvRetry" instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the @NonNull promise on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
