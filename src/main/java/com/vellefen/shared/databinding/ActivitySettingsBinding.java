/*
 * Binds the views of the settings layout to typed fields so callers can reach each control without
 * looking it up themselves. A binding comes either from inflate, which inflates the layout
 * resource and can add it to a parent, or from bind on a view tree that is already inflated; both
 * routes end in bind. bind looks up 40 child views by resource ID in a fixed order. Only when all
 * of them are found does it pass them by position to the private constructor, which stores them in
 * final fields. If any lookup fails, bind throws instead of returning a partial binding, so every
 * public field of a returned object is non-null.
 */
package com.vellefen.shared.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellefen.shared.R;

public final class ActivitySettingsBinding implements ViewBinding {
    /**
     * Holds the inflated layout's top view. It is private and handed out only through getRoot,
     * which meets the ViewBinding contract with the narrower LinearLayout return type.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as plain View, like viewLineCreateAccount and viewLineDeleteAccount, so only View
     * methods are available on it without a cast.
     */
    @NonNull
    public final View dividerIconGuide;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView lblLearnMore;

    @NonNull
    public final TextView lblTrialMessage;

    /**
     * The three appearance radio buttons are bound one by one, separately from rgAppearance below,
     * so callers can address a specific button directly or go through the group.
     */
    @NonNull
    public final AppCompatRadioButton rbAppearanceAuto;

    @NonNull
    public final AppCompatRadioButton rbAppearanceDark;

    @NonNull
    public final AppCompatRadioButton rbAppearanceLight;

    @NonNull
    public final RadioGroup rgAppearance;

    @NonNull
    public final RelativeLayout rlTopBar;

    @NonNull
    public final RecyclerView rvOtherApps;

    @NonNull
    public final NestedScrollView settingsScroll;

    @NonNull
    public final SwitchCompat swProMode;

    @NonNull
    public final TextView tvAccountHeader;

    @NonNull
    public final TextView tvAccountId;

    @NonNull
    public final TextView tvAppearanceHeader;

    @NonNull
    public final TextView tvCreateAccount;

    @NonNull
    public final TextView tvDeleteAccount;

    @NonNull
    public final TextView tvHelpHeader;

    @NonNull
    public final TextView tvIconGuide;

    @NonNull
    public final TextView tvLoginType;

    @NonNull
    public final TextView tvManageSubscription;

    @NonNull
    public final TextView tvOtherAppsHeader;

    @NonNull
    public final TextView tvPrivacyPolicy;

    @NonNull
    public final TextView tvRateApp;

    @NonNull
    public final TextView tvSendFeedback;

    @NonNull
    public final TextView tvShareApp;

    @NonNull
    public final TextView tvSignIn;

    @NonNull
    public final TextView tvSignOut;

    @NonNull
    public final TextView tvSubscriptionHeader;

    @NonNull
    public final TextView tvTryProTitle;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final LinearLayout viewAccountGroup;

    @NonNull
    public final LinearLayout viewAccountInfoGroup;

    @NonNull
    public final LinearLayout viewActionsGroup;

    @NonNull
    public final View viewLineCreateAccount;

    @NonNull
    public final View viewLineDeleteAccount;

    @NonNull
    public final LinearLayout viewManageSubscription;

    @NonNull
    public final LinearLayout viewProMode;

    @NonNull
    public final LinearLayout viewProSubscription;

    @NonNull
    public final LinearLayout viewTryPro;

    /**
     * Private, so instances come only from bind, which has already checked each argument for null.
     * The parameter order must match the argument order in bind's return statement. Many
     * parameters share the type TextView or LinearLayout, so swapping two of them would still
     * compile but wire a field to the wrong view.
     */
    private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull View dividerIconGuide,
            @NonNull ImageView ivBack, @NonNull TextView lblLearnMore, @NonNull TextView lblTrialMessage,
            @NonNull AppCompatRadioButton rbAppearanceAuto, @NonNull AppCompatRadioButton rbAppearanceDark,
            @NonNull AppCompatRadioButton rbAppearanceLight, @NonNull RadioGroup rgAppearance,
            @NonNull RelativeLayout rlTopBar, @NonNull RecyclerView rvOtherApps,
            @NonNull NestedScrollView settingsScroll, @NonNull SwitchCompat swProMode,
            @NonNull TextView tvAccountHeader, @NonNull TextView tvAccountId, @NonNull TextView tvAppearanceHeader,
            @NonNull TextView tvCreateAccount, @NonNull TextView tvDeleteAccount, @NonNull TextView tvHelpHeader,
            @NonNull TextView tvIconGuide, @NonNull TextView tvLoginType, @NonNull TextView tvManageSubscription,
            @NonNull TextView tvOtherAppsHeader, @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvRateApp,
            @NonNull TextView tvSendFeedback, @NonNull TextView tvShareApp, @NonNull TextView tvSignIn,
            @NonNull TextView tvSignOut, @NonNull TextView tvSubscriptionHeader, @NonNull TextView tvTryProTitle,
            @NonNull TextView tvVersion, @NonNull LinearLayout viewAccountGroup,
            @NonNull LinearLayout viewAccountInfoGroup, @NonNull LinearLayout viewActionsGroup,
            @NonNull View viewLineCreateAccount, @NonNull View viewLineDeleteAccount,
            @NonNull LinearLayout viewManageSubscription, @NonNull LinearLayout viewProMode,
            @NonNull LinearLayout viewProSubscription, @NonNull LinearLayout viewTryPro) {
        // Each assignment only stores the reference. Because the fields are final, a binding stays
        // tied to one view tree for its whole life, and a re-inflated layout needs a new binding.
        this.rootView = rootView;
        this.dividerIconGuide = dividerIconGuide;
        this.ivBack = ivBack;
        this.lblLearnMore = lblLearnMore;
        this.lblTrialMessage = lblTrialMessage;
        this.rbAppearanceAuto = rbAppearanceAuto;
        this.rbAppearanceDark = rbAppearanceDark;
        this.rbAppearanceLight = rbAppearanceLight;
        this.rgAppearance = rgAppearance;
        this.rlTopBar = rlTopBar;
        this.rvOtherApps = rvOtherApps;
        this.settingsScroll = settingsScroll;
        this.swProMode = swProMode;
        this.tvAccountHeader = tvAccountHeader;
        this.tvAccountId = tvAccountId;
        this.tvAppearanceHeader = tvAppearanceHeader;
        this.tvCreateAccount = tvCreateAccount;
        this.tvDeleteAccount = tvDeleteAccount;
        this.tvHelpHeader = tvHelpHeader;
        this.tvIconGuide = tvIconGuide;
        this.tvLoginType = tvLoginType;
        this.tvManageSubscription = tvManageSubscription;
        this.tvOtherAppsHeader = tvOtherAppsHeader;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvRateApp = tvRateApp;
        this.tvSendFeedback = tvSendFeedback;
        this.tvShareApp = tvShareApp;
        this.tvSignIn = tvSignIn;
        this.tvSignOut = tvSignOut;
        this.tvSubscriptionHeader = tvSubscriptionHeader;
        this.tvTryProTitle = tvTryProTitle;
        this.tvVersion = tvVersion;
        this.viewAccountGroup = viewAccountGroup;
        this.viewAccountInfoGroup = viewAccountInfoGroup;
        this.viewActionsGroup = viewActionsGroup;
        this.viewLineCreateAccount = viewLineCreateAccount;
        this.viewLineDeleteAccount = viewLineDeleteAccount;
        this.viewManageSubscription = viewManageSubscription;
        this.viewProMode = viewProMode;
        this.viewProSubscription = viewProSubscription;
        this.viewTryPro = viewTryPro;
    }

    /**
     * Java allows the covariant LinearLayout return here, so callers get the concrete type without
     * casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for the three-argument inflate with no parent and no attachment. With a null
     * parent, LayoutInflater does not apply the root element's layout_ attributes, so the caller
     * supplies layout parameters when it later adds the root somewhere.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because it is dereferenced to add the
     * view. When attachToParent is false, parent may still be passed so that its layout parameters
     * are used during inflation.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the returned View is the
        // layout's own root rather than the parent. Passing true here would make inflate return
        // the parent, and bind would then search the wrong tree.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        // Attaching by hand after inflation gives the same end result as inflating with
        // attachToRoot true, while keeping root pointing at the inflated layout.
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate overloads converge here, so freshly inflated views go through the same
        // missing-view check as views passed to bind directly.
        return bind(root);
    }

    /**
     * Accepts any view tree already inflated from this layout. rootView must be a LinearLayout, or
     * the cast in the return statement throws ClassCastException.
     */
    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so it stays in scope after a break. It always holds
        // the ID of the last lookup tried.
        int id;
        // The labeled block works as a structured jump. Each failed lookup breaks out to the throw
        // below, and the only way to finish the block normally is the return at its end, so the
        // code after the block runs only when a view is missing.
        missingId: {
            // The ID is written into id before each lookup, so if this or any later lookup breaks,
            // the error names exactly the view that was absent.
            id = R.id.dividerIconGuide;
            // ViewBindings.findChildViewById searches the views under rootView for the ID and
            // returns null when none matches. The generic result is cast to the declared type, so
            // a view of the wrong class fails with ClassCastException rather than null.
            View dividerIconGuide = ViewBindings.findChildViewById(rootView, id);
            // Lookups stop at the first null. Later IDs are never searched, so only one missing
            // view is reported even if several are absent.
            if (dividerIconGuide == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.lblLearnMore;
            TextView lblLearnMore = ViewBindings.findChildViewById(rootView, id);
            if (lblLearnMore == null) {
                break missingId;
            }

            id = R.id.lblTrialMessage;
            TextView lblTrialMessage = ViewBindings.findChildViewById(rootView, id);
            if (lblTrialMessage == null) {
                break missingId;
            }

            id = R.id.rbAppearanceAuto;
            AppCompatRadioButton rbAppearanceAuto = ViewBindings.findChildViewById(rootView, id);
            if (rbAppearanceAuto == null) {
                break missingId;
            }

            id = R.id.rbAppearanceDark;
            AppCompatRadioButton rbAppearanceDark = ViewBindings.findChildViewById(rootView, id);
            if (rbAppearanceDark == null) {
                break missingId;
            }

            id = R.id.rbAppearanceLight;
            AppCompatRadioButton rbAppearanceLight = ViewBindings.findChildViewById(rootView, id);
            if (rbAppearanceLight == null) {
                break missingId;
            }

            id = R.id.rgAppearance;
            RadioGroup rgAppearance = ViewBindings.findChildViewById(rootView, id);
            if (rgAppearance == null) {
                break missingId;
            }

            id = R.id.rlTopBar;
            RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
            if (rlTopBar == null) {
                break missingId;
            }

            id = R.id.rvOtherApps;
            RecyclerView rvOtherApps = ViewBindings.findChildViewById(rootView, id);
            if (rvOtherApps == null) {
                break missingId;
            }

            id = R.id.settingsScroll;
            NestedScrollView settingsScroll = ViewBindings.findChildViewById(rootView, id);
            if (settingsScroll == null) {
                break missingId;
            }

            id = R.id.swProMode;
            SwitchCompat swProMode = ViewBindings.findChildViewById(rootView, id);
            if (swProMode == null) {
                break missingId;
            }

            id = R.id.tvAccountHeader;
            TextView tvAccountHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountHeader == null) {
                break missingId;
            }

            id = R.id.tvAccountId;
            TextView tvAccountId = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountId == null) {
                break missingId;
            }

            id = R.id.tvAppearanceHeader;
            TextView tvAppearanceHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvAppearanceHeader == null) {
                break missingId;
            }

            id = R.id.tvCreateAccount;
            TextView tvCreateAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvCreateAccount == null) {
                break missingId;
            }

            id = R.id.tvDeleteAccount;
            TextView tvDeleteAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvDeleteAccount == null) {
                break missingId;
            }

            id = R.id.tvHelpHeader;
            TextView tvHelpHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvHelpHeader == null) {
                break missingId;
            }

            id = R.id.tvIconGuide;
            TextView tvIconGuide = ViewBindings.findChildViewById(rootView, id);
            if (tvIconGuide == null) {
                break missingId;
            }

            id = R.id.tvLoginType;
            TextView tvLoginType = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginType == null) {
                break missingId;
            }

            id = R.id.tvManageSubscription;
            TextView tvManageSubscription = ViewBindings.findChildViewById(rootView, id);
            if (tvManageSubscription == null) {
                break missingId;
            }

            id = R.id.tvOtherAppsHeader;
            TextView tvOtherAppsHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherAppsHeader == null) {
                break missingId;
            }

            id = R.id.tvPrivacyPolicy;
            TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.tvRateApp;
            TextView tvRateApp = ViewBindings.findChildViewById(rootView, id);
            if (tvRateApp == null) {
                break missingId;
            }

            id = R.id.tvSendFeedback;
            TextView tvSendFeedback = ViewBindings.findChildViewById(rootView, id);
            if (tvSendFeedback == null) {
                break missingId;
            }

            id = R.id.tvShareApp;
            TextView tvShareApp = ViewBindings.findChildViewById(rootView, id);
            if (tvShareApp == null) {
                break missingId;
            }

            id = R.id.tvSignIn;
            TextView tvSignIn = ViewBindings.findChildViewById(rootView, id);
            if (tvSignIn == null) {
                break missingId;
            }

            id = R.id.tvSignOut;
            TextView tvSignOut = ViewBindings.findChildViewById(rootView, id);
            if (tvSignOut == null) {
                break missingId;
            }

            id = R.id.tvSubscriptionHeader;
            TextView tvSubscriptionHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvSubscriptionHeader == null) {
                break missingId;
            }

            id = R.id.tvTryProTitle;
            TextView tvTryProTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTryProTitle == null) {
                break missingId;
            }

            id = R.id.tvVersion;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            id = R.id.viewAccountGroup;
            LinearLayout viewAccountGroup = ViewBindings.findChildViewById(rootView, id);
            if (viewAccountGroup == null) {
                break missingId;
            }

            id = R.id.viewAccountInfoGroup;
            LinearLayout viewAccountInfoGroup = ViewBindings.findChildViewById(rootView, id);
            if (viewAccountInfoGroup == null) {
                break missingId;
            }

            id = R.id.viewActionsGroup;
            LinearLayout viewActionsGroup = ViewBindings.findChildViewById(rootView, id);
            if (viewActionsGroup == null) {
                break missingId;
            }

            id = R.id.viewLineCreateAccount;
            View viewLineCreateAccount = ViewBindings.findChildViewById(rootView, id);
            if (viewLineCreateAccount == null) {
                break missingId;
            }

            id = R.id.viewLineDeleteAccount;
            View viewLineDeleteAccount = ViewBindings.findChildViewById(rootView, id);
            if (viewLineDeleteAccount == null) {
                break missingId;
            }

            id = R.id.viewManageSubscription;
            LinearLayout viewManageSubscription = ViewBindings.findChildViewById(rootView, id);
            if (viewManageSubscription == null) {
                break missingId;
            }

            id = R.id.viewProMode;
            LinearLayout viewProMode = ViewBindings.findChildViewById(rootView, id);
            if (viewProMode == null) {
                break missingId;
            }

            id = R.id.viewProSubscription;
            LinearLayout viewProSubscription = ViewBindings.findChildViewById(rootView, id);
            if (viewProSubscription == null) {
                break missingId;
            }

            // This is the last of the 40 lookups; getting past this check means every required
            // view was found.
            id = R.id.viewTryPro;
            LinearLayout viewTryPro = ViewBindings.findChildViewById(rootView, id);
            if (viewTryPro == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order one for one. rootView is cast
            // here because the constructor and getRoot hold it as LinearLayout.
            return new ActivitySettingsBinding((LinearLayout) rootView, dividerIconGuide, ivBack, lblLearnMore,
                    lblTrialMessage, rbAppearanceAuto, rbAppearanceDark, rbAppearanceLight, rgAppearance, rlTopBar,
                    rvOtherApps, settingsScroll, swProMode, tvAccountHeader, tvAccountId, tvAppearanceHeader,
                    tvCreateAccount, tvDeleteAccount, tvHelpHeader, tvIconGuide, tvLoginType, tvManageSubscription,
                    tvOtherAppsHeader, tvPrivacyPolicy, tvRateApp, tvSendFeedback, tvShareApp, tvSignIn, tvSignOut,
                    tvSubscriptionHeader, tvTryProTitle, tvVersion, viewAccountGroup, viewAccountInfoGroup,
                    viewActionsGroup, viewLineCreateAccount, viewLineDeleteAccount, viewManageSubscription,
                    viewProMode, viewProSubscription, viewTryPro);
        }
        // Reached only through a break. getResourceName turns the numeric ID into a readable name
        // of the form package:id/entry. For example, if tvSignIn is absent, the first 26 lookups
        // succeed, id is R.id.tvSignIn when the 27th returns null, and the message ends in
        // id/tvSignIn.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing keeps the @NonNull return promise. Any caller that binds a view tree lacking
        // one of these IDs gets this exception instead of a binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
