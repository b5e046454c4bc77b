/*
 * An activity-result contract that launches the Google Sign-In intent for the given options and
 * maps its outcome to Success with the account or to the single Failure object.
 */
package com.vellefen.shared.user.google_login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/**
 * Starts Google Sign-In with the given options and returns the signed-in account.
 */
class GoogleSignInActivityContract : ActivityResultContract<GoogleSignInOptions, GoogleSignInActivityContract.Result>() {

    sealed class Result {
        class Success(val googleSignInAccount: GoogleSignInAccount) : Result()
        object Failure : Result()
    }

    override fun createIntent(context: Context, input: GoogleSignInOptions): Intent =
        GoogleSignIn.getClient(context, input).signInIntent

    override fun parseResult(resultCode: Int, intent: Intent?): Result {
        // Cancel or any other non-OK result code gives Failure without reading the intent.
        if (resultCode != Activity.RESULT_OK) return Result.Failure
        // Reading result throws when the sign-in task failed; runCatching turns that into Failure
        // too.
        val account = runCatching { GoogleSignIn.getSignedInAccountFromIntent(intent).result }.getOrNull()
        return if (account != null) Result.Success(account) else Result.Failure
    }
}
