package com.vellefen.shared.helpers.backgroundremoval

import android.content.Context
import android.os.Build
import android.util.Log

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions

/**
 * Factory to select the right BackgroundRemover:
 *  - local-only → MlKit if on-device removal is available, otherwise a remover that throws
 *  - otherwise → Cutout.pro (cloud)
 */
object BackgroundRemoverFactory {

    private const val TAG = "BgRemoverFactory"

    /**
     * null means no check has finished yet. The Task listeners write this, and other threads read
     * it.
     */
    @Volatile private var moduleAvailable: Boolean? = null
    /**
     * Stops warmUp from requesting the install more than once. A failed request clears it so a
     * later warmUp can retry.
     */
    @Volatile private var installRequested = false

    /**
     * Kicks off a background check + install for the ML Kit subject segmentation module.
     */
    fun warmUp(context: Context) {
        // Records a definite false, because neither condition can change while the process runs.
        if (!MlKitBackgroundRemover.isSdkSupported() || !isPlayServicesAvailable(context)) {
            moduleAvailable = false
            return
        }
        // Only a confirmed true skips the check. After a false or null, it checks again, so an
        // install that finishes later is picked up.
        if (moduleAvailable == true) return

        val applicationContext = context.applicationContext

        val client = SubjectSegmentation.getClient(
            SubjectSegmenterOptions.Builder().enableForegroundBitmap().build()
        )
        val moduleInstall = ModuleInstall.getClient(applicationContext)

        moduleInstall.areModulesAvailable(client)
            .addOnSuccessListener { response ->
                moduleAvailable = response.areModulesAvailable()
                Log.d(TAG, "Subject segmentation module available: $moduleAvailable")

                if (!response.areModulesAvailable() && !installRequested) {
                    installRequested = true
                    val installRequest = ModuleInstallRequest.newBuilder()
                        .addApi(client)
                        .build()
                    // Only the request is logged here. moduleAvailable stays false until a later
                    // warmUp sees the module.
                    moduleInstall.installModules(installRequest)
                        .addOnSuccessListener { Log.d(TAG, "Subject segmentation module install requested") }
                        .addOnFailureListener { error ->
                            installRequested = false
                            Log.w(TAG, "Subject segmentation module install request failed", error)
                        }
                        .addOnCompleteListener { client.close() }
                } else {
                    // The client is closed on every path once it is no longer needed, including
                    // after the install task completes.
                    client.close()
                }
            }
            .addOnFailureListener { error ->
                client.close()
                Log.w(TAG, "Module availability check failed", error)
            }
    }

    /**
     * Whether on-device background removal will actually work on this device.
     * Checks Build API, Play Services, and segmentation module readiness.
     */
    fun isOnDeviceAvailable(context: Context): Boolean {
        if (!MlKitBackgroundRemover.isSdkSupported()) return false
        if (!isPlayServicesAvailable(context)) return false
        val moduleReady = moduleAvailable
        // The first call returns false while the async check runs. If that check fails, the value
        // stays null and each call starts warmUp again.
        if (moduleReady == null) {
            warmUp(context)
            return false
        }
        return moduleReady
    }

    /**
     * Returns the correct [BackgroundRemover] for the given context.
     *
     * @param localOnly          When `true`, returns on-device [MlKitBackgroundRemover] if available,
     *   otherwise a remover that throws [BackgroundRemovalException.Unavailable].
     *   When `false`, returns cloud [CutoutProBackgroundRemover].
     * @param cropToSubject      Whether the result is cropped to the subject.
     */
    @JvmOverloads
    fun make(context: Context, localOnly: Boolean = false, cropToSubject: Boolean = true): BackgroundRemover {
        // Local-only: never falls through to the cloud. Callers should guard on
        // isOnDeviceAvailable() before invoking.
        if (localOnly) {
            // This can be false early in the process, before warmUp has reported, even on capable
            // devices.
            return if (isOnDeviceAvailable(context)) {
                Log.d(TAG, "Local-only request → MlKitBackgroundRemover")
                MlKitBackgroundRemover(cropToSubject)
            } else {
                Log.d(TAG, "On-device unavailable with local-only request → LocalUnavailable")
                LocalUnavailableBackgroundRemover()
            }
        }

        Log.d(TAG, "Using CutoutProBackgroundRemover")
        return CutoutProBackgroundRemover(cropToSubject)
    }

    /**
     * Human-readable label for which remover will be used.
     */
    @JvmOverloads
    fun currentRemoverType(context: Context, localOnly: Boolean = false): String {
        return when {
            // Non-local requests always map to Cloud, whatever the device supports.
            !localOnly -> "Cloud"
            isOnDeviceAvailable(context) -> "MLKit"
            else -> "Local-Unavailable"
        }
    }

    /**
     * Full debug report for on-device subject segmentation support.
     */
    @Suppress("unused")
    fun debugInfo(context: Context): String {
        val lines = mutableListOf<String>()
        lines.add("Device: ${Build.MANUFACTURER} ${Build.MODEL}")
        lines.add("Android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
        lines.add("SDK Supported: ${MlKitBackgroundRemover.isSdkSupported()}")
        lines.add("Play Services: ${isPlayServicesAvailable(context)}")
        lines.add("Segmentation Module: $moduleAvailable")
        // This passes localOnly = false, so this line always reads "Cloud".
        lines.add("Selected Remover: ${currentRemoverType(context, false)}")
        return lines.joinToString("\n")
    }

    private fun isPlayServicesAvailable(context: Context): Boolean {
        val result = GoogleApiAvailabilityLight.getInstance()
            .isGooglePlayServicesAvailable(context)
        return result == ConnectionResult.SUCCESS
    }
}
