/*
 * Base activity that joins EventBus and collects two flows tied to its lifecycle. Entitlement
 * changes go to subclasses and are rebroadcast as ProUpdateEvent. Session-expired events close
 * every overlay and then ask the application to show the expired screen, once per presentation
 * generation. It also owns three overlays built on first use: a loading dialog, a progress HUD
 * with indeterminate or determinate modes, and an AI generation HUD. It runs one gallery write
 * permission request at a time, holding the callback until the launcher answers, and onDestroy
 * drops that callback and the overlays before unregistering.
 */
package com.vellefen.shared.design.activities.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZBaseApplication
import com.vellefen.shared.R
import com.vellefen.shared.design.aistudio.ui.AIStudioGenerationHUD
import com.vellefen.shared.design.network.SessionExpiredEvent
import com.vellefen.shared.design.network.SessionManager
import com.vellefen.shared.design.utils.ProUpdateEvent
import com.vellefen.shared.design.views.PZProgressHUD
import com.vellefen.shared.session.ProEntitlementState

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal fun requiresLegacyGalleryWritePermission(
    sdkInt: Int,
    isPermissionGranted: Boolean,
): Boolean {
    // True only from API 23 up to but not including API 29, and only while the permission is not
    // granted. For example, sdk 28 ungranted gives true, while sdk 29 or sdk 22 gives false.
    return sdkInt in Build.VERSION_CODES.M..<Build.VERSION_CODES.Q && !isPermissionGranted
}

open class PZBaseActivity : AppCompatActivity() {
    var dialog: PZProgressHUD? = null
    private var progressHUD: PZProgressHUD? = null
    private var aiGenerationHUD: AIStudioGenerationHUD? = null
    private var pendingGalleryWritePermissionResult: ((Boolean) -> Unit)? = null
    /**
     * The generation last shown. Because it starts at 0, an event whose generation is 0 counts as
     * already handled.
     */
    private var lastHandledSessionExpiredGeneration = 0
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED.
     */
    private val galleryWritePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { isGranted ->
        completeGalleryWritePermissionRequest(isGranted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runCatching {
            // takeIf avoids registering twice, and runCatching keeps any EventBus failure from
            // stopping onCreate.
            EventBus.getDefault().takeIf { !it.isRegistered(this) }?.register(this)
        }
        observeProEntitlements()
        observeSessionExpired()
    }

    override fun onResume() {
        super.onResume()
        if (shouldHandleSessionExpiredEvents()) {
            // Checks again on resume, so an expiry emitted while the activity was not started is
            // still shown when it comes back.
            SessionManager.currentSessionExpiredEvent()?.let(::showSessionExpiredScreen)
        }
    }

    override fun onDestroy() {
        pendingGalleryWritePermissionResult = null
        hideProgressDialog()
        dialog = null
        hideProgressHUD()
        hideAIGenerationHUD()
        aiGenerationHUD = null
        runCatching {
            EventBus.getDefault().takeIf { it.isRegistered(this) }?.unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onEvent() {}

    fun requestLegacyGalleryWritePermission(onResult: (Boolean) -> Unit) {
        // A second request made while one is pending is refused at once with false, and the first
        // callback is kept.
        if (pendingGalleryWritePermissionResult != null) {
            onResult(false)
            return
        }
        val isGranted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        ) == PackageManager.PERMISSION_GRANTED
        // Below M, from Q onward, or when already granted, the result is true and arrives
        // synchronously.
        if (!requiresLegacyGalleryWritePermission(Build.VERSION.SDK_INT, isGranted)) {
            onResult(true)
            return
        }
        pendingGalleryWritePermissionResult = onResult
        runCatching {
            galleryWritePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }.onFailure {
            // If launch throws, the stored callback is completed with false so it is not left
            // waiting.
            completeGalleryWritePermissionRequest(false)
        }
    }

    protected open fun shouldHandleSessionExpiredEvents(): Boolean = true

    protected open fun onProEntitlementChanged(state: ProEntitlementState) = Unit

    private fun completeGalleryWritePermissionRequest(isGranted: Boolean) {
        // The callback is taken and cleared before it runs, so each one runs at most once and a
        // result that arrives after onDestroy is ignored.
        val callback = pendingGalleryWritePermissionResult ?: return
        pendingGalleryWritePermissionResult = null
        callback(isGranted)
    }

    private fun observeProEntitlements() {
        lifecycleScope.launch {
            // Collection runs only while the activity is STARTED and restarts on each return. For
            // each state the subclass hook runs before the event is posted.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                PZAppData.proEntitlementState.collect { state ->
                    onProEntitlementChanged(state)
                    EventBus.getDefault().post(ProUpdateEvent())
                }
            }
        }
    }

    fun showToastMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    private fun observeSessionExpired() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                SessionManager.sessionExpired.collect { event ->
                    if (shouldHandleSessionExpiredEvents() && SessionManager.shouldPresent(event)) {
                        showSessionExpiredScreen(event)
                    }
                }
            }
        }
    }

    protected fun showSessionExpiredScreen(event: SessionExpiredEvent) {
        if (!SessionManager.shouldPresent(event)) {
            return
        }
        // The same generation can arrive from both the flow and onResume, and this check shows it
        // only once.
        if (lastHandledSessionExpiredGeneration == event.presentationGeneration) {
            return
        }
        lastHandledSessionExpiredGeneration = event.presentationGeneration
        hideProgressDialog()
        hideProgressHUD()
        hideAIGenerationHUD()
        // shouldPresent is checked again after the overlays are hidden, just before the
        // application is asked to show the screen.
        if (SessionManager.shouldPresent(event)) {
            PZBaseApplication.getInstance()?.showSessionExpiredScreen(this)
        }
    }

    fun showAIGenerationHUD(operationTitle: CharSequence? = null) {
        if (aiGenerationHUD == null) {
            aiGenerationHUD = AIStudioGenerationHUD(this)
        }
        // The title is set on every call, including when an existing HUD is reused.
        aiGenerationHUD?.setHudTitle(operationTitle)
        try {
            // Exceptions from show are swallowed so a failed display does not reach the caller.
            aiGenerationHUD?.show()
        } catch (_: Exception) {
        }
    }

    fun hideAIGenerationHUD() {
        try {
            if (aiGenerationHUD?.isShowing() == true) {
                aiGenerationHUD?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showProgressDialog() {
        if (dialog == null) {
            // Created once with the loading message and reused afterwards; showProgressDialog
            // never changes the message.
            dialog = PZProgressHUD(this@PZBaseActivity).setMessage(getString(R.string.loading))
        }
        try {
            dialog?.show()
        } catch (_: Exception) {
        }
    }

    fun hideProgressDialog() {
        try {
            if (dialog?.isShowing() == true) {
                dialog?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openURL(url: String) {
        // An empty URL is ignored. Failures from startActivity, such as no app handling the
        // intent, are caught and logged.
        if (url.isNotEmpty()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Show the progress HUD in indeterminate mode with a message.
     *
     * @param[title] the message to display.
     */
    fun showProgressHUD(title: String? = null) {
        // Both overloads share one HUD instance, so calling the other overload reconfigures the
        // HUD that is already showing.
        val hud = progressHUD ?: PZProgressHUD(this).also { progressHUD = it }
        hud.setMessage(title).setIndeterminate()
        if (!hud.isShowing()) hud.show()
    }

    /**
     * Show the progress HUD with a message and determinate progress.
     *
     * @param[title] the message to display.
     * @param[maxProgress] the maximum progress value.
     */
    fun showProgressHUD(title: String?, maxProgress: Int) {
        val hud = progressHUD ?: PZProgressHUD(this).also { progressHUD = it }
        hud.setMessage(title).setDeterminate(maxProgress)
        // Progress resets to 0 each time determinate mode is set up.
        hud.setProgress(0)
        if (!hud.isShowing()) hud.show()
    }

    /**
     * Update the progress value and optionally the message.
     *
     * @param[progress] current progress value.
     * @param[title] optional new message text.
     */
    fun updateProgressHUD(progress: Int, title: String? = null) {
        // This does nothing until a showProgressHUD overload has created the HUD.
        val hud = progressHUD ?: return
        if (title != null) hud.setMessage(title)
        hud.setProgress(progress)
    }

    /** Dismiss the progress HUD if present. */
    fun hideProgressHUD() {
        progressHUD?.dismiss()
        // Cleared so the next show builds a new HUD. The dialog and the AI HUD, by contrast, are
        // kept and reused.
        progressHUD = null
    }
}
