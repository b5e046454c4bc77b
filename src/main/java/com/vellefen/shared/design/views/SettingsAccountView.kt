/*
 * Builds the settings screen's account section from the sign-in state, optional user details, the
 * pro flag and the app target. It derives an account label and a login type name, asks
 * PZSettingsState.accountRows which rows apply, then sets each view's visibility and fills the two
 * text rows.
 */
package com.vellefen.shared.design.views

import android.view.View
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ActivitySettingsBinding
import com.vellefen.shared.design.models.ModelUserInfo
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.PZSettingsState

/**
 * Applies account section visibility and dynamic text from [PZSettingsState.accountRows].
 *
 * @param isSignedIn Whether a user session exists.
 * @param user Account details from [com.vellefen.shared.design.models.ModelUserInfo].
 * @param isPro Pro subscription flag.
 * @param appTarget App target passed on to the account rows.
 */
fun ActivitySettingsBinding.renderSettingsAccountState(
    isSignedIn: Boolean,
    user: ModelUserInfo?,
    isPro: Boolean,
    appTarget: AppTarget?
) {
    val loginType = user?.accountType
    // A null or blank userName falls back to the second part of accountType; for example, userName
    // "" with accountType ("A", "b") gives accountId "b".
    val accountId = user?.userName.orEmpty().ifBlank { loginType?.second.orEmpty() }
    // A null user or accountType yields an empty name rather than null.
    val loginTypeName = loginType?.first.orEmpty()

    val rows = PZSettingsState.accountRows(
        isSignedIn = isSignedIn,
        accountId = accountId,
        loginType = loginTypeName,
        isPro = isPro,
        appTarget = appTarget
    )

    viewAccountInfoGroup.visibility = if (rows.showInfoCard) View.VISIBLE else View.GONE
    tvAccountId.visibility = if (rows.showAccountId) View.VISIBLE else View.GONE
    tvLoginType.visibility = if (rows.showLoginType) View.VISIBLE else View.GONE
    viewProSubscription.visibility = if (rows.showProSubscription) View.VISIBLE else View.GONE

    tvSignIn.visibility = if (rows.showSignIn) View.VISIBLE else View.GONE
    tvCreateAccount.visibility = if (rows.showCreateAccount) View.VISIBLE else View.GONE
    // The divider uses the same flag as its row, so the two are shown and hidden together.
    viewLineCreateAccount.visibility = if (rows.showCreateAccount) View.VISIBLE else View.GONE
    tvSignOut.visibility = if (rows.showSignOut) View.VISIBLE else View.GONE
    tvDeleteAccount.visibility = if (rows.showDeleteAccount) View.VISIBLE else View.GONE
    viewLineDeleteAccount.visibility = if (rows.showDeleteAccount) View.VISIBLE else View.GONE

    // Hidden rows get empty text so an earlier render's value is not kept.
    tvAccountId.text = if (rows.showAccountId) {
        root.context.getString(R.string.account_id_format, accountId)
    } else {
        ""
    }
    tvLoginType.text = if (rows.showLoginType) {
        root.context.getString(R.string.settings_login_type_format, loginTypeName)
    } else {
        ""
    }
}
