/*
 * Wraps the views of the activity_pro_upgrade layout in typed, final fields. Instances come from
 * bind, called either directly on an existing tree or through the inflate methods, which create
 * the tree first; the private constructor only stores what bind found. bind requires a ScrollView
 * root and a descendant for every listed ID, and throws instead of returning a partial binding. No
 * state is kept beyond the view references, so each inflated tree needs its own binding.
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
 * All references are final and set once, so a binding never switches to another tree.
 */
public final class ActivityProUpgradeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Non-null by construction: bind calls the constructor only after this lookup and every other
   * one has found a view.
   */
  @NonNull
  public final ConstraintLayout btnStartTrial;

  @NonNull
  public final ImageView igvCheckboxMonthly;

  @NonNull
  public final ImageView igvCheckboxYearly;

  /**
   * Resource IDs with underscores map to camel-case fields, igv_header to igvHeader and img_close
   * to imgClose, and likewise for txt_annually, txt_monthly, txt_privacy_policy,
   * txt_restore_purchase, txt_subscription_desc and txt_terms_of_use; the R.id reference in bind,
   * not the field name, decides which view is found.
   */
  @NonNull
  public final ImageView igvHeader;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final LinearLayout planToggleContainer;

  @NonNull
  public final TextView txtAnnually;

  @NonNull
  public final TextView txtFreeTrialDays;

  @NonNull
  public final TextView txtMonthly;

  @NonNull
  public final TextView txtMonthlyPrice;

  @NonNull
  public final TextView txtPrivacyPolicy;

  @NonNull
  public final TextView txtProTitle;

  @NonNull
  public final TextView txtRestorePurchase;

  @NonNull
  public final TextView txtStartTrialLabel;

  @NonNull
  public final TextView txtSubscriptionDesc;

  @NonNull
  public final TextView txtTermsOfUse;

  @NonNull
  public final TextView txtYearlyPrice;

  @NonNull
  public final TextView txtYearlyPriceMonthly;

  @NonNull
  public final TextView txtYearlySave;

  @NonNull
  public final LinearLayout viewFreeTrialDays;

  @NonNull
  public final LinearLayout viewMonthly;

  @NonNull
  public final LinearLayout viewYearly;

  /**
   * Parameters mirror the field list one to one; the call at the end of bind must keep the same
   * order, because most parameters are TextView and a swapped pair would compile yet attach views
   * to the wrong fields.
   */
  private ActivityProUpgradeBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout btnStartTrial, @NonNull ImageView igvCheckboxMonthly,
      @NonNull ImageView igvCheckboxYearly, @NonNull ImageView igvHeader,
      @NonNull ImageView imgClose, @NonNull LinearLayout planToggleContainer,
      @NonNull TextView txtAnnually, @NonNull TextView txtFreeTrialDays,
      @NonNull TextView txtMonthly, @NonNull TextView txtMonthlyPrice,
      @NonNull TextView txtPrivacyPolicy, @NonNull TextView txtProTitle,
      @NonNull TextView txtRestorePurchase, @NonNull TextView txtStartTrialLabel,
      @NonNull TextView txtSubscriptionDesc, @NonNull TextView txtTermsOfUse,
      @NonNull TextView txtYearlyPrice, @NonNull TextView txtYearlyPriceMonthly,
      @NonNull TextView txtYearlySave, @NonNull LinearLayout viewFreeTrialDays,
      @NonNull LinearLayout viewMonthly, @NonNull LinearLayout viewYearly) {
    this.rootView = rootView;
    this.btnStartTrial = btnStartTrial;
    this.igvCheckboxMonthly = igvCheckboxMonthly;
    this.igvCheckboxYearly = igvCheckboxYearly;
    this.igvHeader = igvHeader;
    this.imgClose = imgClose;
    this.planToggleContainer = planToggleContainer;
    this.txtAnnually = txtAnnually;
    this.txtFreeTrialDays = txtFreeTrialDays;
    this.txtMonthly = txtMonthly;
    this.txtMonthlyPrice = txtMonthlyPrice;
    this.txtPrivacyPolicy = txtPrivacyPolicy;
    this.txtProTitle = txtProTitle;
    this.txtRestorePurchase = txtRestorePurchase;
    this.txtStartTrialLabel = txtStartTrialLabel;
    this.txtSubscriptionDesc = txtSubscriptionDesc;
    this.txtTermsOfUse = txtTermsOfUse;
    this.txtYearlyPrice = txtYearlyPrice;
    this.txtYearlyPriceMonthly = txtYearlyPriceMonthly;
    this.txtYearlySave = txtYearlySave;
    this.viewFreeTrialDays = viewFreeTrialDays;
    this.viewMonthly = viewMonthly;
    this.viewYearly = viewYearly;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; parent only informs the layout parameters, and the
    // root is added separately below so bind sees the same view in both cases.
    View root = inflater.inflate(R.layout.activity_pro_upgrade, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind then throws, an attached root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityProUpgradeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id holding
    // the ID being searched; views are checked in the order written, so only the first absent one
    // is reported.
    missingId: {
      id = R.id.btnStartTrial;
      // The search covers views under rootView but not rootView itself; an ID found on a view of
      // another class fails with ClassCastException at this assignment, not with the missing-ID
      // error.
      ConstraintLayout btnStartTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTrial == null) {
        break missingId;
      }

      id = R.id.igvCheckboxMonthly;
      ImageView igvCheckboxMonthly = ViewBindings.findChildViewById(rootView, id);
      if (igvCheckboxMonthly == null) {
        break missingId;
      }

      id = R.id.igvCheckboxYearly;
      ImageView igvCheckboxYearly = ViewBindings.findChildViewById(rootView, id);
      if (igvCheckboxYearly == null) {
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

      id = R.id.txtMonthlyPrice;
      TextView txtMonthlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtMonthlyPrice == null) {
        break missingId;
      }

      id = R.id.txt_privacy_policy;
      TextView txtPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.txtProTitle;
      TextView txtProTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtProTitle == null) {
        break missingId;
      }

      id = R.id.txt_restore_purchase;
      TextView txtRestorePurchase = ViewBindings.findChildViewById(rootView, id);
      if (txtRestorePurchase == null) {
        break missingId;
      }

      id = R.id.txtStartTrialLabel;
      TextView txtStartTrialLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtStartTrialLabel == null) {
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

      id = R.id.txtYearlyPrice;
      TextView txtYearlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtYearlyPrice == null) {
        break missingId;
      }

      id = R.id.txtYearlyPriceMonthly;
      TextView txtYearlyPriceMonthly = ViewBindings.findChildViewById(rootView, id);
      if (txtYearlyPriceMonthly == null) {
        break missingId;
      }

      id = R.id.txtYearlySave;
      TextView txtYearlySave = ViewBindings.findChildViewById(rootView, id);
      if (txtYearlySave == null) {
        break missingId;
      }

      id = R.id.viewFreeTrialDays;
      LinearLayout viewFreeTrialDays = ViewBindings.findChildViewById(rootView, id);
      if (viewFreeTrialDays == null) {
        break missingId;
      }

      id = R.id.viewMonthly;
      LinearLayout viewMonthly = ViewBindings.findChildViewById(rootView, id);
      if (viewMonthly == null) {
        break missingId;
      }

      id = R.id.viewYearly;
      LinearLayout viewYearly = ViewBindings.findChildViewById(rootView, id);
      if (viewYearly == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is some other view class, even when all IDs
      // were found.
      return new ActivityProUpgradeBinding((ScrollView) rootView, btnStartTrial, igvCheckboxMonthly,
          igvCheckboxYearly, igvHeader, imgClose, planToggleContainer, txtAnnually,
          txtFreeTrialDays, txtMonthly, txtMonthlyPrice, txtPrivacyPolicy, txtProTitle,
          txtRestorePurchase, txtStartTrialLabel, txtSubscriptionDesc, txtTermsOfUse,
          txtYearlyPrice, txtYearlyPriceMonthly, txtYearlySave, viewFreeTrialDays, viewMonthly,
          viewYearly);
    }
    // Example: a layout that lacks viewMonthly but holds every earlier ID leaves id at
    // R.id.viewMonthly, so the message ends with id/viewMonthly.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise on bind's result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
