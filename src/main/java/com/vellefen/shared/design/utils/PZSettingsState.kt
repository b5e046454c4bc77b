package com.vellefen.shared.design.utils

import java.util.Locale

/**
 * Pure data describing how the shared Settings screen should render
 * for a given auth state + app target.
 */
object PZSettingsState {
    /**
     * Visibility flags for the rows of the Settings Account section.
     */
    data class AccountRows(
        val showAccountId: Boolean,
        val showLoginType: Boolean,
        val showProSubscription: Boolean,
        val showSignIn: Boolean,
        val showCreateAccount: Boolean,
        val showSignOut: Boolean,
        val showDeleteAccount: Boolean,
    ) {
        /** Whether to render the account-info row block at all. */
        val showInfoCard: Boolean get() = showAccountId || showLoginType
    }

    /**
     * Compute the visible state of the Settings Account section.
     *
     * Rules:
     *  - Signed out → Sign in, optional Pro sub, Create Account (only when the target is null or PIZAP)
     *  - Signed in → AccountId (if present), LoginType (if present), optional Pro sub, Sign out, Delete
     */
    fun accountRows(
        isSignedIn: Boolean,
        accountId: String?,
        loginType: String?,
        isPro: Boolean = false,
        appTarget: AppTarget? = null,
    ): AccountRows {
        // A null target counts as PIZAP here, so Create Account shows when the target is unknown.
        // opensStoreSubscriptions treats a null target the other way.
        val isPiZap = appTarget == null || appTarget == AppTarget.PIZAP

        // Signed out ignores accountId and loginType entirely. The Pro row still follows isPro, so
        // it can show while signed out.
        if (!isSignedIn) {
            return AccountRows(
                showAccountId = false,
                showLoginType = false,
                showProSubscription = isPro,
                showSignIn = true,
                showCreateAccount = isPiZap,
                showSignOut = false,
                showDeleteAccount = false,
            )
        }

        // An empty string counts as absent, so "" hides the AccountId row just as null does.
        val hasAccountId = !accountId.isNullOrEmpty()
        // The LoginType row shows only for a non-empty loginType; null or "" hides it.
        val isSocialAccount = loginType.isNullOrEmpty()
        // Signed in always offers Sign out and Delete, and never Sign in or Create Account,
        // whatever the target.
        return AccountRows(
            showAccountId = hasAccountId,
            showLoginType = !isSocialAccount,
            showProSubscription = isPro,
            showSignIn = false,
            showCreateAccount = false,
            showSignOut = true,
            showDeleteAccount = true,
        )
    }

    /**
     * Whether the icon guide row should render — only Icon Maker.
     */
    fun showIconGuide(appTarget: AppTarget?): Boolean = appTarget == AppTarget.ICON_MAKER

    /** Whether the Appearance row should render. All targets except Emoji Maker. */
    fun showAppearance(appTarget: AppTarget?): Boolean = appTarget != AppTarget.EMOJI_MAKER

    /**
     * Store-billing provider names. Compared case-insensitively.
     */
    private val STORE_BILLING_PROVIDERS: Set<String> = setOf(
        "android",
        "google",
        "google_play",
        "google play",
        "play",
        "playstore",
    )

    /**
     * Whether tapping the subscription row should open the store
     * subscriptions page.
     *
     * Returns `true` for every target other than PIZAP. For PIZAP it is true
     * when the billing provider is empty/absent or one of the store providers.
     */
    fun opensStoreSubscriptions(appTarget: AppTarget?, billingProvider: String?): Boolean {
        // Any target other than PIZAP, including null, opens the store page whatever
        // billingProvider says.
        if (appTarget != AppTarget.PIZAP) return true
        // Locale.US keeps lowercasing stable under locales with special casing rules, such as
        // Turkish dotted and dotless i. For example, " Google_Play " becomes "google_play" and
        // matches.
        val provider = billingProvider.orEmpty().trim().lowercase(Locale.US)
        // A null, empty or whitespace-only provider counts as store billing. Any provider not in
        // the set, e.g. "web", returns false.
        return provider.isEmpty() || provider in STORE_BILLING_PROVIDERS
    }

    // ── Dev-unlock Easter egg ──────────────────────────────────────────
    private const val DEV_UNLOCK_PHRASE = "dana rocks"

    /**
     * Whether the input matches the dev-unlock phrase, case-insensitively
     * after trimming whitespace on both ends.
     */
    fun isDevUnlockPhrase(input: String): Boolean =
        input.trim().lowercase(Locale.ROOT) == DEV_UNLOCK_PHRASE

    // ── Appearance (Auto / Light / Dark) ────────────────────────────────

    /** Stored preference value meaning "follow the system". Default. */
    const val APPEARANCE_PREF_UNSET: Int = -1

    /**
     * Preference key the appearance preference is stored under.
     */
    const val APPEARANCE_PREF_KEY: String = "app_appearance_mode"

    /** Decode a stored preference (or [APPEARANCE_PREF_UNSET]) to a mode. */
    fun appearanceModeFromPreference(storedValue: Int): PZAppearanceMode =
        PZAppearanceMode.fromPreference(storedValue)

    /**
     * `AppCompatDelegate` night-mode value for a mode. Returns
     * `MODE_NIGHT_FOLLOW_SYSTEM` for AUTO, `MODE_NIGHT_NO` for LIGHT,
     * `MODE_NIGHT_YES` for DARK.
     */
    fun nightModeFor(mode: PZAppearanceMode): Int = when (mode) {
        // Raw numbers keep this file free of AppCompat, so they must stay equal to the constants
        // named beside them. AUTO's -1 also equals APPEARANCE_PREF_UNSET.
        PZAppearanceMode.AUTO -> -1   // AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        PZAppearanceMode.LIGHT -> 1   // AppCompatDelegate.MODE_NIGHT_NO
        PZAppearanceMode.DARK -> 2    // AppCompatDelegate.MODE_NIGHT_YES
    }

    // ── Pro (Try Pro ↔ Manage Subscription) ─────────────────────────────

    /**
     * Whether the Manage Subscription row should render.
     */
    fun showManageSubscription(isPro: Boolean): Boolean =
        isPro

    /**
     * Whether the Try Pro promo row should render.
     */
    fun showTryPro(isPro: Boolean): Boolean =
        !isPro
}
