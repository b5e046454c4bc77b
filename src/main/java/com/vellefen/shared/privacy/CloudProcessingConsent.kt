/*
 * Asks the user, per session and per signed-in account, whether images may go to cloud processing
 * for AI or cutout. It shows at most one dialog at a time, on the currently resumed activity.
 * initialize wipes old stored permissions and uses lifecycle callbacks to track the resumed
 * activity and the dialog's owner; without it no activity is tracked, so any request not already
 * granted is declined. Grants live in a CloudSessionPermissions whose epoch moves on each reset,
 * so a dialog opened before a reset or account switch cannot record a grant. requireAiPermission
 * (suspending) and requestCutout (callbacks) both go through request.
 */
package com.vellefen.shared.privacy

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object CloudProcessingConsent {

    /**
     * Name of a preferences file that initialize only clears; nothing here writes to it.
     */
    private const val PREFERENCES = "cloud_processing_permissions"
    /**
     * Posts work to the main thread, where dialogs are created, shown and dismissed.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var activeDialog: AlertDialog? = null

    @Volatile
    private var activeDialogEpoch: Long? = null

    private var sessionPermissions = CloudSessionPermissions()
    /**
     * Account the current grants belong to; it starts null, so the first syncAccount always resets
     * and moves the epoch.
     */
    private var permissionOwner: String? = null
    private var application: Application? = null
    private var resumedActivity = WeakReference<Activity>(null)
    private var dialogOwner = WeakReference<Activity>(null)

    fun initialize(app: Application) {
        // Repeat calls return here, so the callbacks are registered only once.
        if (application != null) return
        application = app
        // Permissions live only for the session; drop anything stored on disk.
        runCatching {
            app.getSharedPreferences(PREFERENCES, Application.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
        }
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) {
                resumedActivity = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                // Clears only if the paused activity is still the tracked one, so a newer resume
                // is not lost.
                if (resumedActivity.get() == activity) {
                    resumedActivity.clear()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // Dismissing fires the dismiss listener, which declines the pending request.
                if (dialogOwner.get() === activity) {
                    activeDialog?.dismiss()
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

            override fun onActivityDestroyed(activity: Activity) {
                if (dialogOwner.get() === activity) {
                    activeDialog?.dismiss()
                }
            }
        })
    }

    // Grants belong to the signed-in account; switching accounts resets them.
    @Synchronized
    private fun syncAccount() {
        // A signed-out user maps to the empty string and counts as its own account.
        val account = PZAppData.userInfo?.userName.orEmpty()
        if (permissionOwner != account) {
            sessionPermissions.reset()
            permissionOwner = account
        }
    }

    private fun allowed(purpose: CloudPurpose): Boolean {
        syncAccount()
        return sessionPermissions.allowed(purpose)
    }

    @JvmStatic
    fun resetSessionPermissions() {
        // Moves the epoch first, so a grant from any dialog that is already open will fail.
        sessionPermissions.reset()
        // On the main thread, dismiss the open dialog only if it predates this reset and is still
        // the same instance, so a newer prompt stays up.
        mainHandler.post {
            val dialog = activeDialog
            val epoch = activeDialogEpoch
            if (
                dialog != null &&
                epoch != null &&
                !sessionPermissions.isCurrentEpoch(epoch) &&
                activeDialog === dialog &&
                activeDialogEpoch == epoch
            ) {
                dialog.dismiss()
            }
        }
    }

    suspend fun requireAiPermission(): Boolean = withContext(Dispatchers.Main.immediate) {
        suspendCancellableCoroutine { continuation ->
            val dialog = request(CloudPurpose.AI) { allowed ->
                if (continuation.isActive) continuation.resume(allowed)
            }
            // Cancelling dismisses the dialog; the dismiss listener then declines, and the
            // isActive check keeps that late answer from resuming.
            continuation.invokeOnCancellation { mainHandler.post { dialog?.dismiss() } }
        }
    }

    @JvmStatic
    fun hasCutoutPermission(): Boolean = allowed(CloudPurpose.CUTOUT)

    @JvmStatic
    fun requestCutout(onAllowed: Runnable, onDeclined: Runnable) {
        // Posted because request builds UI; the callbacks also run on the main thread.
        mainHandler.post {
            request(CloudPurpose.CUTOUT) { allowed ->
                if (allowed) onAllowed.run() else onDeclined.run()
            }
        }
    }

    private fun request(
        purpose: CloudPurpose,
        completion: (Boolean) -> Unit,
    ): AlertDialog? {
        // Already granted for this account and session: succeed with no dialog.
        if (allowed(purpose)) {
            completion(true)
            return null
        }
        val activity = resumedActivity.get()
        // No usable foreground activity, or another prompt already open: decline at once.
        if (
            activity == null ||
            activity.isFinishing ||
            activity.isDestroyed ||
            activeDialog != null
        ) {
            completion(false)
            return null
        }

        // Example: epoch 3 is captured here; if a reset moves it to 4 before Allow is tapped,
        // grant(purpose, 3) returns false and the caller gets false.
        val requestEpoch = sessionPermissions.currentEpoch()
        var completed = false
        var dialogReference: AlertDialog? = null

        // Runs once per dialog; the grant only sticks if the session epoch is unchanged.
        fun complete(consent: Boolean) {
            // A button press is followed by the dismiss listener, so the second call is ignored.
            if (completed) return
            completed = true
            // Resets grants if the account changed while the dialog was open, which also moves the
            // epoch, so the grant fails.
            syncAccount()
            val allowed = consent &&
                application != null &&
                !activity.isFinishing &&
                !activity.isDestroyed &&
                sessionPermissions.grant(purpose, requestEpoch)
            // Free the shared slot only if it still holds this dialog.
            if (activeDialog === dialogReference) {
                activeDialog = null
                activeDialogEpoch = null
                dialogOwner.clear()
            }
            completion(allowed)
        }

        val dialog = AlertDialog.Builder(activity)
            .setTitle(
                if (purpose == CloudPurpose.AI) R.string.cloud_ai_title
                else R.string.cloud_cutout_title
            )
            .setMessage(
                if (purpose == CloudPurpose.AI) R.string.cloud_ai_description
                else R.string.cloud_cutout_description
            )
            .setPositiveButton(R.string.cloud_processing_allow) { _, _ -> complete(true) }
            .setNegativeButton(R.string.cloud_processing_decline) { _, _ -> complete(false) }
            .setNeutralButton(R.string.pro_privacy_policy, null)
            .create()
        // Any dismissal without a button press, such as back or the owner stopping, counts as a
        // decline.
        dialog.setOnDismissListener { complete(false) }
        // The neutral button opens the policy without closing the dialog.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener {
                runCatching {
                    activity.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(PZAppData.privacyPolicyURL))
                    )
                }
            }
        }
        // Set before show so that complete can match the dialog if a listener fires during show.
        dialogReference = dialog
        activeDialog = dialog
        activeDialogEpoch = requestEpoch
        dialogOwner = WeakReference(activity)
        try {
            dialog.show()
        } catch (e: RuntimeException) {
            // If show throws, complete declines and frees the slot.
            complete(false)
        }
        return dialog
    }
}
