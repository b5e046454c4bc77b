/*
 * Gives typed, final references to the twenty-three children of the activity_ai_result layout,
 * whose top view is a ConstraintLayout. Both inflate overloads build the view tree and pass its
 * root to bind. bind finds every id in a fixed order and calls the private constructor only when
 * none is missing, so an instance never has a null field. On the first missing id, bind throws a
 * NullPointerException that names the resource.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

/**
 * Implementing ViewBinding lets code that only knows the interface reach the root through getRoot.
 */
public final class ActivityAiResultBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts it to ConstraintLayout, so a different top view type
   * fails in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionCard;

  /**
   * Several btn fields are typed LinearLayout, not TextView. The type here must match the layout's
   * tag for that id, or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout btnDelete;

  @NonNull
  public final LinearLayout btnEdit;

  @NonNull
  public final TextView btnHistorySeeAll;

  @NonNull
  public final TextView btnReportContent;

  @NonNull
  public final TextView btnRerun;

  @NonNull
  public final TextView btnReusePrompt;

  @NonNull
  public final LinearLayout btnSave;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final LinearLayout historySection;

  @NonNull
  public final FrameLayout imageStage;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivWatermarkOverlay;

  @NonNull
  public final LinearLayout promptCard;

  @NonNull
  public final ImageView resultImageView;

  /**
   * Typed RelativeLayout, unlike the same-named field in the background-replace binding, because
   * each binding follows its own layout.
   */
  @NonNull
  public final RelativeLayout rlTopBar;

  /**
   * Only the reference is taken. No adapter or layout manager is set here, so the caller must
   * attach them before items appear.
   */
  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvHistoryLabel;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final TextView tvPromptHeader;

  @NonNull
  public final TextView tvTryPro;

  /**
   * Private, so bind is the only way to build an instance. The constructor does no checks and
   * relies on bind's null checks having passed for all twenty-three views.
   */
  private ActivityAiResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionCard, @NonNull LinearLayout btnDelete,
      @NonNull LinearLayout btnEdit, @NonNull TextView btnHistorySeeAll,
      @NonNull TextView btnReportContent, @NonNull TextView btnRerun,
      @NonNull TextView btnReusePrompt, @NonNull LinearLayout btnSave,
      @NonNull LinearLayout btnShare, @NonNull ScrollView contentScroll,
      @NonNull LinearLayout historySection, @NonNull FrameLayout imageStage,
      @NonNull ImageView ivBack, @NonNull ImageView ivWatermarkOverlay,
      @NonNull LinearLayout promptCard, @NonNull ImageView resultImageView,
      @NonNull RelativeLayout rlTopBar, @NonNull RecyclerView rvHistory, @NonNull TextView tvDone,
      @NonNull TextView tvHistoryLabel, @NonNull TextView tvPrompt,
      @NonNull TextView tvPromptHeader, @NonNull TextView tvTryPro) {
    this.rootView = rootView;
    this.actionCard = actionCard;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnHistorySeeAll = btnHistorySeeAll;
    this.btnReportContent = btnReportContent;
    this.btnRerun = btnRerun;
    this.btnReusePrompt = btnReusePrompt;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.contentScroll = contentScroll;
    this.historySection = historySection;
    this.imageStage = imageStage;
    this.ivBack = ivBack;
    this.ivWatermarkOverlay = ivWatermarkOverlay;
    this.promptCard = promptCard;
    this.resultImageView = resultImageView;
    this.rlTopBar = rlTopBar;
    this.rvHistory = rvHistory;
    this.tvDone = tvDone;
    this.tvHistoryLabel = tvHistoryLabel;
    this.tvPrompt = tvPrompt;
    this.tvPromptHeader = tvPromptHeader;
    this.tvTryPro = tvTryPro;
  }

  /**
   * Returns the view given to bind. The public fields all point at its descendants.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so no parent builds LayoutParams from the root's layout_ attributes.
   */
  @NonNull
  public static ActivityAiResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because with true inflate returns the parent
    // and bind needs the inflated root. The parent is still passed so it can create LayoutParams
    // for the root.
    View root = inflater.inflate(R.layout.activity_ai_result, parent, false);
    // attachToParent true needs a non-null parent, otherwise addView throws NullPointerException.
    // The view is attached before bind runs, so a bind failure leaves it in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The reported id is the earliest missing one in this order. For example, with both tvDone and
    // btnSave missing, the break comes at btnSave, so id holds R.id.btnSave and the message names
    // btnSave.
    missingId: {
      id = R.id.actionCard;
      // findChildViewById searches rootView's children, not rootView itself. It returns null for
      // every id when rootView is not a ViewGroup, so such a root fails here at the first lookup.
      LinearLayout actionCard = ViewBindings.findChildViewById(rootView, id);
      if (actionCard == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      LinearLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      LinearLayout btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnHistorySeeAll;
      TextView btnHistorySeeAll = ViewBindings.findChildViewById(rootView, id);
      if (btnHistorySeeAll == null) {
        break missingId;
      }

      id = R.id.btnReportContent;
      TextView btnReportContent = ViewBindings.findChildViewById(rootView, id);
      if (btnReportContent == null) {
        break missingId;
      }

      id = R.id.btnRerun;
      TextView btnRerun = ViewBindings.findChildViewById(rootView, id);
      if (btnRerun == null) {
        break missingId;
      }

      id = R.id.btnReusePrompt;
      TextView btnReusePrompt = ViewBindings.findChildViewById(rootView, id);
      if (btnReusePrompt == null) {
        break missingId;
      }

      id = R.id.btnSave;
      LinearLayout btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnShare;
      LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.contentScroll;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.historySection;
      LinearLayout historySection = ViewBindings.findChildViewById(rootView, id);
      if (historySection == null) {
        break missingId;
      }

      id = R.id.imageStage;
      FrameLayout imageStage = ViewBindings.findChildViewById(rootView, id);
      if (imageStage == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivWatermarkOverlay;
      ImageView ivWatermarkOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivWatermarkOverlay == null) {
        break missingId;
      }

      id = R.id.promptCard;
      LinearLayout promptCard = ViewBindings.findChildViewById(rootView, id);
      if (promptCard == null) {
        break missingId;
      }

      id = R.id.resultImageView;
      // Assigning to the typed local checks the view's class, so an id put on a different widget
      // type throws ClassCastException here instead of the missing-view error.
      ImageView resultImageView = ViewBindings.findChildViewById(rootView, id);
      if (resultImageView == null) {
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

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvHistoryLabel;
      TextView tvHistoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryLabel == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tvPromptHeader;
      TextView tvPromptHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvPromptHeader == null) {
        break missingId;
      }

      id = R.id.tvTryPro;
      // Last lookup. A new field needs its lookup here, a constructor parameter and an assignment,
      // all in the same order.
      TextView tvTryPro = ViewBindings.findChildViewById(rootView, id);
      if (tvTryPro == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned non-null views. The cast requires the
      // top view to be a ConstraintLayout.
      return new ActivityAiResultBinding((ConstraintLayout) rootView, actionCard, btnDelete, btnEdit,
          btnHistorySeeAll, btnReportContent, btnRerun, btnReusePrompt, btnSave, btnShare,
          contentScroll, historySection, imageStage, ivBack, ivWatermarkOverlay, promptCard,
          resultImageView, rlTopBar, rvHistory, tvDone, tvHistoryLabel, tvPrompt, tvPromptHeader,
          tvTryPro);
    }
    // Reached only through a break. getResourceName gives the package:type/entry form, so the
    // message reads like "...:id/rvHistory" instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind's @NonNull return and makes a layout/binding mismatch fail at bind time,
    // not at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
