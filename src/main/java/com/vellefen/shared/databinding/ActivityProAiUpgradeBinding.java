/*
 * Wraps the views of the activity_pro_ai_upgrade layout in typed, final fields so callers can
 * reach them without their own findViewById calls. Callers use one of the two inflate methods,
 * which build the view tree and pass its root to bind, or call bind directly on a tree that
 * already exists; the private constructor only stores what bind found. bind requires the root to
 * be a ScrollView and every listed ID to resolve to a descendant of the matching widget class, or
 * no binding is returned. The object keeps no other state, so each new tree needs a new binding.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

/**
 * Holds one reference per required view; each is set once in the constructor and never reassigned,
 * so a binding stays tied to the single tree it was made from.
 */
public final class ActivityProAiUpgradeBinding implements ViewBinding {
  /**
   * The tree's outermost view, private and reachable only through getRoot; typed as ScrollView
   * because bind casts the root to that class before construction.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ConstraintLayout btnPurchase;

  @NonNull
  public final TextView btnPurchaseTitle;

  @NonNull
  public final ImageView igvCheckboxAiPro;

  @NonNull
  public final ImageView igvCheckboxPro;

  /**
   * Field names drop the underscores of their resource IDs, so igvHeader comes from
   * R.id.igv_header and imgClose from R.id.img_close; renaming an ID in the layout means changing
   * the R.id reference in bind, not just the field.
   */
  @NonNull
  public final ImageView igvHeader;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final LinearLayout planToggleContainer;

  @NonNull
  public final TextView txtAiProDailyLimit;

  @NonNull
  public final TextView txtAiProPrice;

  @NonNull
  public final TextView txtAiProSavePrice;

  /**
   * Looked up as R.id.txt_annually; the same underscore-to-camel mapping holds for txtMonthly,
   * txtPrivacyPolicy, txtRestorePurchase, txtSubscriptionDesc and txtTermsOfUse.
   */
  @NonNull
  public final TextView txtAnnually;

  @NonNull
  public final TextView txtFreeTrialDays;

  @NonNull
  public final TextView txtMonthly;

  @NonNull
  public final TextView txtPrivacyPolicy;

  @NonNull
  public final TextView txtProBadge;

  @NonNull
  public final TextView txtProDailyLimit;

  @NonNull
  public final TextView txtProItem1;

  @NonNull
  public final TextView txtProItem2;

  @NonNull
  public final TextView txtProPrice;

  @NonNull
  public final TextView txtProSavePrice;

  @NonNull
  public final TextView txtRestorePurchase;

  @NonNull
  public final TextView txtSelectedPrice;

  @NonNull
  public final TextView txtSubscriptionDesc;

  @NonNull
  public final TextView txtTermsOfUse;

  @NonNull
  public final TextView txtUpgradeDescription;

  @NonNull
  public final TextView txtUpgradeTitle;

  @NonNull
  public final LinearLayout viewAiPro;

  @NonNull
  public final LinearLayout viewFreeTrialDays;

  @NonNull
  public final LinearLayout viewPro;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null;
   * the parameter order must match the argument order in bind's constructor call, since most
   * parameters share the TextView type and a swap would compile yet wire a view to the wrong
   * field.
   */
  private ActivityProAiUpgradeBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout btnPurchase, @NonNull TextView btnPurchaseTitle,
      @NonNull ImageView igvCheckboxAiPro, @NonNull ImageView igvCheckboxPro,
      @NonNull ImageView igvHeader, @NonNull ImageView imgClose,
      @NonNull LinearLayout planToggleContainer, @NonNull TextView txtAiProDailyLimit,
      @NonNull TextView txtAiProPrice, @NonNull TextView txtAiProSavePrice,
      @NonNull TextView txtAnnually, @NonNull TextView txtFreeTrialDays,
      @NonNull TextView txtMonthly, @NonNull TextView txtPrivacyPolicy,
      @NonNull TextView txtProBadge, @NonNull TextView txtProDailyLimit,
      @NonNull TextView txtProItem1, @NonNull TextView txtProItem2, @NonNull TextView txtProPrice,
      @NonNull TextView txtProSavePrice, @NonNull TextView txtRestorePurchase,
      @NonNull TextView txtSelectedPrice, @NonNull TextView txtSubscriptionDesc,
      @NonNull TextView txtTermsOfUse, @NonNull TextView txtUpgradeDescription,
      @NonNull TextView txtUpgradeTitle, @NonNull LinearLayout viewAiPro,
      @NonNull LinearLayout viewFreeTrialDays, @NonNull LinearLayout viewPro) {
    this.rootView = rootView;
    this.btnPurchase = btnPurchase;
    this.btnPurchaseTitle = btnPurchaseTitle;
    this.igvCheckboxAiPro = igvCheckboxAiPro;
    this.igvCheckboxPro = igvCheckboxPro;
    this.igvHeader = igvHeader;
    this.imgClose = imgClose;
    this.planToggleContainer = planToggleContainer;
    this.txtAiProDailyLimit = txtAiProDailyLimit;
    this.txtAiProPrice = txtAiProPrice;
    this.txtAiProSavePrice = txtAiProSavePrice;
    this.txtAnnually = txtAnnually;
    this.txtFreeTrialDays = txtFreeTrialDays;
    this.txtMonthly = txtMonthly;
    this.txtPrivacyPolicy = txtPrivacyPolicy;
    this.txtProBadge = txtProBadge;
    this.txtProDailyLimit = txtProDailyLimit;
    this.txtProItem1 = txtProItem1;
    this.txtProItem2 = txtProItem2;
    this.txtProPrice = txtProPrice;
    this.txtProSavePrice = txtProSavePrice;
    this.txtRestorePurchase = txtRestorePurchase;
    this.txtSelectedPrice = txtSelectedPrice;
    this.txtSubscriptionDesc = txtSubscriptionDesc;
    this.txtTermsOfUse = txtTermsOfUse;
    this.txtUpgradeDescription = txtUpgradeDescription;
    this.txtUpgradeTitle = txtUpgradeTitle;
    this.viewAiPro = viewAiPro;
    this.viewFreeTrialDays = viewFreeTrialDays;
    this.viewPro = viewPro;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProAiUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProAiUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, while parent is still passed so it can supply
    // layout parameters suited to that container; attaching is done by hand below so bind runs on
    // the same root either way.
    View root = inflater.inflate(R.layout.activity_pro_ai_upgrade, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException before any binding is made; with false, a null parent is accepted.
      parent.addView(root);
    }
    // A view missing from the inflated layout surfaces here as bind's NullPointerException; if
    // attachToParent was true, the root has already been added to parent by then.
    return bind(root);
  }

  @NonNull
  public static ActivityProAiUpgradeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the resource ID in id before searching and leaves the labelled block with
    // break on a null result, so id still names the unfound view when control reaches the code
    // after the block; only the first missing view, in the order written here, is reported.
    missingId: {
      id = R.id.btnPurchase;
      // ViewBindings.findChildViewById searches the views beneath rootView, not rootView itself,
      // and the result is cast to the local's type, so a view whose ID matches but whose class
      // does not fails with ClassCastException rather than with the missing-ID error.
      ConstraintLayout btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.btnPurchaseTitle;
      TextView btnPurchaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchaseTitle == null) {
        break missingId;
      }

      id = R.id.igvCheckboxAiPro;
      ImageView igvCheckboxAiPro = ViewBindings.findChildViewById(rootView, id);
      if (igvCheckboxAiPro == null) {
        break missingId;
      }

      id = R.id.igvCheckboxPro;
      ImageView igvCheckboxPro = ViewBindings.findChildViewById(rootView, id);
      if (igvCheckboxPro == null) {
        break missingId;
      }

      id = R.id.igv_header;
      ImageView igvHeader = ViewBindings.findChildViewById(rootView, id);
      if (igvHeader == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.planToggleContainer;
      LinearLayout planToggleContainer = ViewBindings.findChildViewById(rootView, id);
      if (planToggleContainer == null) {
        break missingId;
      }

      id = R.id.txtAiProDailyLimit;
      TextView txtAiProDailyLimit = ViewBindings.findChildViewById(rootView, id);
      if (txtAiProDailyLimit == null) {
        break missingId;
      }

      id = R.id.txtAiProPrice;
      TextView txtAiProPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtAiProPrice == null) {
        break missingId;
      }

      id = R.id.txtAiProSavePrice;
      TextView txtAiProSavePrice = ViewBindings.findChildViewById(rootView, id);
      if (txtAiProSavePrice == null) {
        break missingId;
      }

      id = R.id.txt_annually;
      TextView txtAnnually = ViewBindings.findChildViewById(rootView, id);
      if (txtAnnually == null) {
        break missingId;
      }

      id = R.id.txtFreeTrialDays;
      TextView txtFreeTrialDays = ViewBindings.findChildViewById(rootView, id);
      if (txtFreeTrialDays == null) {
        break missingId;
      }

      id = R.id.txt_monthly;
      TextView txtMonthly = ViewBindings.findChildViewById(rootView, id);
      if (txtMonthly == null) {
        break missingId;
      }

      id = R.id.txt_privacy_policy;
      TextView txtPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.txtProBadge;
      TextView txtProBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtProBadge == null) {
        break missingId;
      }

      id = R.id.txtProDailyLimit;
      TextView txtProDailyLimit = ViewBindings.findChildViewById(rootView, id);
      if (txtProDailyLimit == null) {
        break missingId;
      }

      id = R.id.txtProItem1;
      TextView txtProItem1 = ViewBindings.findChildViewById(rootView, id);
      if (txtProItem1 == null) {
        break missingId;
      }

      id = R.id.txtProItem2;
      TextView txtProItem2 = ViewBindings.findChildViewById(rootView, id);
      if (txtProItem2 == null) {
        break missingId;
      }

      id = R.id.txtProPrice;
      TextView txtProPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtProPrice == null) {
        break missingId;
      }

      id = R.id.txtProSavePrice;
      TextView txtProSavePrice = ViewBindings.findChildViewById(rootView, id);
      if (txtProSavePrice == null) {
        break missingId;
      }

      id = R.id.txt_restore_purchase;
      TextView txtRestorePurchase = ViewBindings.findChildViewById(rootView, id);
      if (txtRestorePurchase == null) {
        break missingId;
      }

      id = R.id.txtSelectedPrice;
      TextView txtSelectedPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectedPrice == null) {
        break missingId;
      }

      id = R.id.txt_subscription_desc;
      TextView txtSubscriptionDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtSubscriptionDesc == null) {
        break missingId;
      }

      id = R.id.txt_terms_of_use;
      TextView txtTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (txtTermsOfUse == null) {
        break missingId;
      }

      id = R.id.txtUpgradeDescription;
      TextView txtUpgradeDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtUpgradeDescription == null) {
        break missingId;
      }

      id = R.id.txtUpgradeTitle;
      TextView txtUpgradeTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtUpgradeTitle == null) {
        break missingId;
      }

      id = R.id.viewAiPro;
      LinearLayout viewAiPro = ViewBindings.findChildViewById(rootView, id);
      if (viewAiPro == null) {
        break missingId;
      }

      id = R.id.viewFreeTrialDays;
      LinearLayout viewFreeTrialDays = ViewBindings.findChildViewById(rootView, id);
      if (viewFreeTrialDays == null) {
        break missingId;
      }

      id = R.id.viewPro;
      LinearLayout viewPro = ViewBindings.findChildViewById(rootView, id);
      if (viewPro == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if bind was
      // handed a root of another class, even though all IDs were found.
      return new ActivityProAiUpgradeBinding((ScrollView) rootView, btnPurchase, btnPurchaseTitle,
          igvCheckboxAiPro, igvCheckboxPro, igvHeader, imgClose, planToggleContainer,
          txtAiProDailyLimit, txtAiProPrice, txtAiProSavePrice, txtAnnually, txtFreeTrialDays,
          txtMonthly, txtPrivacyPolicy, txtProBadge, txtProDailyLimit, txtProItem1, txtProItem2,
          txtProPrice, txtProSavePrice, txtRestorePurchase, txtSelectedPrice, txtSubscriptionDesc,
          txtTermsOfUse, txtUpgradeDescription, txtUpgradeTitle, viewAiPro, viewFreeTrialDays,
          viewPro);
    }
    // Example: if the lookups up to txtAiProDailyLimit succeed but txtAiProPrice is absent, id
    // still equals R.id.txtAiProPrice here, getResourceName turns it into a package:type/entry
    // name ending in id/txtAiProPrice, and the message names that view so the layout can be
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise on bind's result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
