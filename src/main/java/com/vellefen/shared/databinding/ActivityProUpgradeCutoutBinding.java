/*
 * Collects the nineteen required child views of R.layout.activity_pro_upgrade_cutout into final
 * fields, each already typed as its concrete widget class. The inflate overloads build the view
 * tree and hand it to bind, which looks up every child by ID in a fixed order. bind then either
 * calls the private constructor or throws, naming the first view it could not find. Once built,
 * the object only holds references and reads nothing back from the views.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

/**
 * The constructor is private, so instances come only from bind, and any instance that exists has
 * every field set to a view found under the same root.
 */
public final class ActivityProUpgradeCutoutBinding implements ViewBinding {
  /**
   * Exposed through getRoot, which narrows the ViewBinding return type to ScrollView; the cast in
   * bind throws ClassCastException if the layout's outermost element is another type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnStartTrial;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgCutoutPreview;

  @NonNull
  public final ImageView imgSampleAutomatic;

  /**
   * Bound as a RelativeLayout container rather than a button class, so changing its element type
   * in the layout makes the typed lookup in bind fail on the cast.
   */
  @NonNull
  public final RelativeLayout monthlyButton;

  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvPreviewQualityNote;

  @NonNull
  public final TextView tvtRestorePurchase;

  @NonNull
  public final TextView txt1;

  @NonNull
  public final TextView txt12;

  @NonNull
  public final TextView txt2;

  @NonNull
  public final TextView txtPrivacyPolicy;

  @NonNull
  public final TextView txtSaveBadge;

  @NonNull
  public final TextView txtTermsOfUse;

  @NonNull
  public final TextView txtTrialMessage;

  @NonNull
  public final LinearLayout viewFreeTrialDays;

  @NonNull
  public final RelativeLayout yearlyButton;

  /**
   * Stores each argument as given with no checks of its own, because bind has already rejected
   * every null lookup.
   */
  private ActivityProUpgradeCutoutBinding(@NonNull ScrollView rootView, @NonNull TextView btnStartTrial,
      @NonNull ImageView imgClose, @NonNull ImageView imgCutoutPreview,
      @NonNull ImageView imgSampleAutomatic, @NonNull RelativeLayout monthlyButton,
      @NonNull RadioButton radioButton1, @NonNull RadioButton radioButton2,
      @NonNull TextView tvAppName, @NonNull TextView tvPreviewQualityNote,
      @NonNull TextView tvtRestorePurchase, @NonNull TextView txt1, @NonNull TextView txt12,
      @NonNull TextView txt2, @NonNull TextView txtPrivacyPolicy, @NonNull TextView txtSaveBadge,
      @NonNull TextView txtTermsOfUse, @NonNull TextView txtTrialMessage,
      @NonNull LinearLayout viewFreeTrialDays, @NonNull RelativeLayout yearlyButton) {
    this.rootView = rootView;
    this.btnStartTrial = btnStartTrial;
    this.imgClose = imgClose;
    this.imgCutoutPreview = imgCutoutPreview;
    this.imgSampleAutomatic = imgSampleAutomatic;
    this.monthlyButton = monthlyButton;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.tvAppName = tvAppName;
    this.tvPreviewQualityNote = tvPreviewQualityNote;
    this.tvtRestorePurchase = tvtRestorePurchase;
    this.txt1 = txt1;
    this.txt12 = txt12;
    this.txt2 = txt2;
    this.txtPrivacyPolicy = txtPrivacyPolicy;
    this.txtSaveBadge = txtSaveBadge;
    this.txtTermsOfUse = txtTermsOfUse;
    this.txtTrialMessage = txtTrialMessage;
    this.viewFreeTrialDays = viewFreeTrialDays;
    this.yearlyButton = yearlyButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is attached
   * nowhere.
   */
  @NonNull
  public static ActivityProUpgradeCutoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it
   * directly.
   */
  @NonNull
  public static ActivityProUpgradeCutoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed at false here, and parent is passed only so it can supply layout
    // params. Inflating with true would return parent instead of the layout's own root, and bind
    // needs the layout's root.
    View root = inflater.inflate(R.layout.activity_pro_upgrade_cutout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing view throws with root already added to parent.
    return bind(root);
  }

  /**
   * rootView must be the layout's outermost view, because each lookup searches below it and the
   * final cast requires a ScrollView.
   */
  @NonNull
  public static ActivityProUpgradeCutoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives one failure exit: any null lookup jumps past the return, leaving id
    // set to the resource ID that was not found.
    missingId: {
      // Lookups stop at the first miss, so with btnStartTrial and img_close both absent, the
      // message names only btnStartTrial.
      id = R.id.btnStartTrial;
      TextView btnStartTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTrial == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.imgCutoutPreview;
      ImageView imgCutoutPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgCutoutPreview == null) {
        break missingId;
      }

      id = R.id.imgSampleAutomatic;
      ImageView imgSampleAutomatic = ViewBindings.findChildViewById(rootView, id);
      if (imgSampleAutomatic == null) {
        break missingId;
      }

      id = R.id.monthlyButton;
      RelativeLayout monthlyButton = ViewBindings.findChildViewById(rootView, id);
      if (monthlyButton == null) {
        break missingId;
      }

      id = R.id.radioButton1;
      RadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvPreviewQualityNote;
      TextView tvPreviewQualityNote = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewQualityNote == null) {
        break missingId;
      }

      id = R.id.tvt_restore_purchase;
      TextView tvtRestorePurchase = ViewBindings.findChildViewById(rootView, id);
      if (tvtRestorePurchase == null) {
        break missingId;
      }

      id = R.id.txt1;
      TextView txt1 = ViewBindings.findChildViewById(rootView, id);
      if (txt1 == null) {
        break missingId;
      }

      id = R.id.txt12;
      TextView txt12 = ViewBindings.findChildViewById(rootView, id);
      if (txt12 == null) {
        break missingId;
      }

      id = R.id.txt2;
      TextView txt2 = ViewBindings.findChildViewById(rootView, id);
      if (txt2 == null) {
        break missingId;
      }

      id = R.id.txt_privacy_policy;
      TextView txtPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.txtSaveBadge;
      TextView txtSaveBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtSaveBadge == null) {
        break missingId;
      }

      id = R.id.txt_terms_of_use;
      TextView txtTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (txtTermsOfUse == null) {
        break missingId;
      }

      id = R.id.txtTrialMessage;
      TextView txtTrialMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtTrialMessage == null) {
        break missingId;
      }

      id = R.id.viewFreeTrialDays;
      LinearLayout viewFreeTrialDays = ViewBindings.findChildViewById(rootView, id);
      if (viewFreeTrialDays == null) {
        break missingId;
      }

      id = R.id.yearlyButton;
      RelativeLayout yearlyButton = ViewBindings.findChildViewById(rootView, id);
      if (yearlyButton == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed.
      return new ActivityProUpgradeCutoutBinding((ScrollView) rootView, btnStartTrial, imgClose,
          imgCutoutPreview, imgSampleAutomatic, monthlyButton, radioButton1, radioButton2,
          tvAppName, tvPreviewQualityNote, tvtRestorePurchase, txt1, txt12, txt2, txtPrivacyPolicy,
          txtSaveBadge, txtTermsOfUse, txtTrialMessage, viewFreeTrialDays, yearlyButton);
    }
    // Turns the numeric ID into its package:type/entry name so the message identifies the view,
    // not a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Both inflate overloads throw through here, and no binding object is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
