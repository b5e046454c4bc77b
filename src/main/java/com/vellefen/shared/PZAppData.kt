/*
 * Process-wide singleton for app state and navigation. configure copies in the variant settings,
 * which are read both as properties and through Java-style getters. Session, PRO entitlement and
 * recent-asset state are read live from PZBaseApplication.instance, so they require that instance
 * to be set. Sign-in attempts all pass through one SocialAuthenticationSessionCoordinator held
 * here. AI image quotas and a few flags live in preferences. Every editor request is started by
 * openEditor, which first records the request's edit and meme modes.
 */
package com.vellefen.shared

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.format.DateUtils
import android.widget.Toast
import com.vellefen.shared.design.activities.ImageWizardActivity
import com.vellefen.shared.design.activities.MemeStyleActivity
import com.vellefen.shared.design.activities.ProAiUpgradeActivity
import com.vellefen.shared.design.activities.ProUpgradeActivity
import com.vellefen.shared.design.activities.ProUpgradeCutoutActivity
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.editor.EditorActivityContract
import com.vellefen.shared.design.editor.EditorCutoutInput
import com.vellefen.shared.design.editor.EditorImageInput
import com.vellefen.shared.design.editor.EditorLaunchRequest
import com.vellefen.shared.design.extensions.getPreference
import com.vellefen.shared.design.extensions.isNetworkConnected
import com.vellefen.shared.design.extensions.savePreference
import com.vellefen.shared.design.extensions.showNoInternetAlert
import com.vellefen.shared.design.fragments.PZHomeToolItem
import com.vellefen.shared.design.models.AISizeType
import com.vellefen.shared.design.models.ModelAppItem
import com.vellefen.shared.design.models.ModelCollageInfo
import com.vellefen.shared.design.models.ModelDesignInfo
import com.vellefen.shared.design.models.ModelTemplateCategoryList
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.models.ModelUserInfo
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.network.SessionManager
import com.vellefen.shared.design.repository.PizapRepository
import com.vellefen.shared.design.repository.RecentAssetsRepository
import com.vellefen.shared.design.room.RecentProjectEntity
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.InAppPurchaseHelper
import com.vellefen.shared.design.utils.UserLoginEvent
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.helpers.ProjectManager
import com.vellefen.shared.model.EditMode
import com.vellefen.shared.model.MemeMode
import com.vellefen.shared.session.PizapAuthorizationTokenExchange
import com.vellefen.shared.session.ProEntitlementState
import com.vellefen.shared.user.facebook_login.SiblingFacebookLoginConfiguration
import com.vellefen.shared.user.social_login.SocialAuthAttempt
import com.vellefen.shared.user.social_login.SocialAuthProvider
import com.vellefen.shared.user.social_login.SocialAuthenticationSessionCoordinator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * App-wide state and navigation. The session, entitlement and recent-asset state live in the
 * singletons injected into [PZBaseApplication]; the variant settings are copied in from its
 * [AppVariantConfig] and may be set by tests.
 */
object PZAppData {

    /**
     * Free users get this many AI images in total, not per day (see remainingAIImages).
     */
    const val kAIDefaultImageQuota = 1
    private const val kProDailyAIImageQuota = 25
    private const val kAiProDailyAIImageQuota = 1000
    private const val kFreeAIStyleCount = 3

    /**
     * These are preference keys. Renaming one loses whatever users have stored under the old key.
     */
    private const val kAlignmentHint = "app_alignment_hint_status"
    private const val kRotationHint = "app_rotation_hint_status"
    private const val kAIDefaultImageCount = "app_ai_default_image_count"
    private const val kAIImageCount = "app_ai_image_count"
    private const val kAILastTimeStamp = "app_ai_last_timestamp"
    private const val kExportSaveCount = "app_export_save_count"

    /**
     * Throws a NullPointerException if PZBaseApplication.instance is not yet set, so every member
     * that uses it must run after the application is created.
     */
    private val app: PZBaseApplication get() = PZBaseApplication.instance!!
    /**
     * Not tied to any screen, so work launched here keeps running after the caller is gone.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * One coordinator for the whole process: each attempt begins through it, and userLogout
     * invalidates all of them through it.
     */
    private val socialAuth = SocialAuthenticationSessionCoordinator()

    /**
     * These defaults apply until configure runs.
     */
    @JvmField var appTarget = AppTarget.PIZAP
    @JvmField var appName = ""
    @JvmField var applicationId = ""
    @JvmField var appGoogleClientId = ""
    @JvmField var feedbackUrl = ""
    @JvmField var privacyPolicyURL = ""
    @JvmField var termsOfUseURL = "https://www.photoapp.example/terms"
    /**
     * Ends with the id parameter, so openApp and showShareAppScreen append a package name directly
     * to it.
     */
    @JvmField var storeUrl = "https://play.google.com/store/apps/details?id="
    /**
     * Held in memory only, so it resets when the process restarts.
     */
    @JvmField var isShowedShareAppPopup = false
    var homeTools: List<PZHomeToolItem> = emptyList()
    var homeTemplateCategories = ModelTemplateCategoryList()
    var editMode = EditMode.PHOTO
    var memeMode = MemeMode.STANDARD
    private var showHomeTab = false

    fun getAppTarget() = appTarget
    fun getAppName() = appName
    fun getAppGoogleClientId() = appGoogleClientId
    fun getFeedbackUrl() = feedbackUrl
    fun getPrivacyPolicyURL() = privacyPolicyURL
    fun getTermsOfUseURL() = termsOfUseURL
    fun setShowedShareAppPopup(showed: Boolean) { isShowedShareAppPopup = showed }
    fun getSiblingFacebookLogin(): SiblingFacebookLoginConfiguration = app.appVariantConfig.siblingFacebookLogin

    /**
     * Built from applicationId on each read; for example, an id of a.b gives a.b.provider. The
     * JvmName annotations here and below rename each property getter so it does not clash with the
     * explicit getter of the same name for Java callers.
     */
    val fileProviderAuthority: String @JvmName("fileProviderAuthorityValue") get() = "$applicationId.provider"
    fun getFileProviderAuthority() = fileProviderAuthority

    /**
     * Copies only these fields. Terms URL, store URL and home template categories keep their
     * current values.
     */
    fun configure(config: AppVariantConfig) {
        appTarget = config.target
        appName = config.displayName
        applicationId = config.applicationId
        appGoogleClientId = config.googleClientId
        feedbackUrl = config.feedbackUrl
        privacyPolicyURL = config.privacyPolicyUrl
        homeTools = config.homeTools
    }

    /** Asks the main screen to come forward on its home tab; read once by [consumeShowHomeTab]. */
    fun setShowHomeTab(show: Boolean) { showHomeTab = show }

    /**
     * Returns the flag and resets it, so only the first reader after setShowHomeTab(true) sees
     * true.
     */
    fun consumeShowHomeTab(): Boolean = showHomeTab.also { showHomeTab = false }

    // Session

    val recentAssetsRepo: RecentAssetsRepository get() = app.recentAssetsRepo

    /**
     * Read from the session owner on every access rather than cached here.
     */
    val userInfo: ModelUserInfo? @JvmName("userInfoValue") get() = app.userSessionOwner.userInfo
    fun getUserInfo() = userInfo

    val userAccessToken: String @JvmName("userAccessTokenValue") get() = app.userSessionOwner.accessToken
    fun getUserAccessToken() = userAccessToken

    val userAuthorizationToken: String @JvmName("userAuthorizationTokenValue") get() = app.userSessionOwner.authorizationToken
    fun getUserAuthorizationToken() = userAuthorizationToken

    /**
     * Logged in means an access token is held. Having user info alone does not count.
     */
    val isLoggedIn: Boolean @JvmName("isLoggedInValue") get() = userAccessToken.isNotEmpty()
    fun isLoggedIn() = isLoggedIn

    fun saveUserInfo(user: ModelUserInfo?) {
        // The PRO update event is posted after every save, including a save of a null user.
        app.userSessionOwner.saveUserInfo(user)
        InAppPurchaseHelper.postProUpdateEvent()
    }

    fun userLogout() {
        // The session is cleared inside invalidateAll, so attempts in flight are invalidated as
        // part of the same call.
        socialAuth.invalidateAll { app.userSessionOwner.clearSession() }
        InAppPurchaseHelper.postProUpdateEvent()
    }

    /**
     * Fetches the authorization token for the stored access token when none is held. A legacy
     * token the server no longer knows ends the session.
     */
    suspend fun ensureUserAuthorizationToken(repository: PizapRepository): RestObservable? {
        // The callback receives a session snapshot. The session is cleared only if it still
        // matches that snapshot, which keeps a newer sign-in. The expiry notice is sent only when
        // a clear actually happened.
        val result = app.authorizationTokenCoordinator.ensure(PizapAuthorizationTokenExchange(repository)) { snapshot ->
            (app.userSessionOwner.clearSessionIfCurrent(snapshot) != null)
                .also { if (it) SessionManager.notifySessionExpiredAfterSessionCleared() }
        }
        // Expiry is returned as a SESSION_EXPIRED RestObservable. Otherwise the exchange's
        // response is returned, and that may be null.
        if (result.sessionExpired) return RestObservable(ApiStatus.SESSION_EXPIRED, null, "Session expired")
        return result.response
    }

    fun hydrateCognitoCompatibilitySession(sessionToken: String, userInfo: ModelUserInfo, userName: String) {
        val session = app.userSessionOwner
        // The session counts as the same only when both the token and the user name match, and
        // only then is the held authorization token kept.
        val sameSession = session.accessToken == sessionToken && session.userInfo?.userName == userName
        session.setAccessToken(sessionToken, invalidateAuthorization = !sameSession)
        saveUserInfo(userInfo)
        app.authorizationTokenCoordinator.start()
    }

    fun beginSocialAuthAttempt(provider: SocialAuthProvider): SocialAuthAttempt = socialAuth.begin(provider)

    fun isSocialAuthAttemptCurrent(attempt: SocialAuthAttempt) = socialAuth.isCurrent(attempt)

    fun cancelSocialAuthAttempt(attempt: SocialAuthAttempt) = socialAuth.cancel(attempt)

    /** Returns the provider JWT to exchange for a token, or null when the response is not accepted. */
    fun stageSocialAuthProviderResponse(attempt: SocialAuthAttempt, response: Any?): String? =
        socialAuth.stageProviderResponse(attempt, response)

    fun completeSocialAuthSession(attempt: SocialAuthAttempt, response: Any?): Boolean {
        // The session is published inside complete. The PRO update and login events are posted
        // only when completion succeeded.
        val completed = socialAuth.complete(attempt, response) {
            app.userSessionOwner.publishAuthenticatedSession(it.legacyAccessToken, it.authorizationToken, it.user)
        }
        if (completed) {
            InAppPurchaseHelper.postProUpdateEvent()
            EventBus.getDefault().post(UserLoginEvent())
        }
        return completed
    }

    // PRO

    val proEntitlementState: StateFlow<ProEntitlementState> get() = app.proEntitlementOwner.state

    /**
     * currentState is read on each access, so each flag below reflects the latest entitlement
     * state.
     */
    private val entitlements: ProEntitlementState get() = app.proEntitlementOwner.currentState

    val isPROUser: Boolean @JvmName("isPROUserValue") get() = entitlements.isPro
    fun isPROUser() = isPROUser

    val isAiProUser: Boolean @JvmName("isAiProUserValue") get() = entitlements.isAiPro
    fun isAiProUser() = isAiProUser

    fun isOnlyProUser() = entitlements.isOnlyPro

    val isPurchasedAppPRO: Boolean @JvmName("isPurchasedAppPROValue") get() = entitlements.playPro
    fun isPurchasedAppPRO() = isPurchasedAppPRO
    /**
     * Changes only the Play PRO flag and keeps the current AI PRO purchase flag.
     */
    fun setPurchasedAppPRO(purchased: Boolean) = updatePlayProEntitlements(purchased, isPurchasedAppAiPRO)

    val isPurchasedAppAiPRO: Boolean get() = entitlements.playAiPro

    fun updatePlayProEntitlements(playPro: Boolean, playAiPro: Boolean) {
        app.proEntitlementOwner.updatePlayEntitlements(playPro, playAiPro)
    }

    fun reconcileProEntitlements() {
        app.proEntitlementOwner.reconcile()
    }

    fun showPROUpgradeScreen(context: Context) {
        context.startActivity(Intent(context, ProUpgradeActivity::class.java))
    }

    fun showAIProUpgradeScreen(context: Context) {
        context.startActivity(Intent(context, ProAiUpgradeActivity::class.java)
            .putExtra(ProAiUpgradeActivity.EXTRA_INITIALLY_SELECT_AI_PRO, true))
    }

    fun showCutoutPROUpgradeScreen(context: Context, previewPath: String?) {
        context.startActivity(Intent(context, ProUpgradeCutoutActivity::class.java)
            .putExtra(ProUpgradeCutoutActivity.EXTRA_PREVIEW_PATH, previewPath))
    }

    /**
     * Styles at indexes 0 to 2 are free; from index 3 on they need AI PRO. For example, index 3 is
     * locked for a PRO user who is not AI PRO.
     */
    fun isAIStyleLocked(index: Int) = !isAiProUser() && index >= kFreeAIStyleCount

    // AI quotas

    private fun dailyAIImageLimit() = when {
        // AI PRO is checked first, so a user with both entitlements gets the AI PRO limit.
        isAiProUser() -> kAiProDailyAIImageQuota
        isPROUser() -> kProDailyAIImageQuota
        else -> kAIDefaultImageQuota
    }

    private fun todayAIImageCount(): Int {
        val timeStamp = getPreference(kAILastTimeStamp, 0L)
        // A count saved on an earlier day reads as 0, so the daily count restarts at the first
        // read after the local day changes, with no write needed.
        return if (timeStamp != 0L && DateUtils.isToday(timeStamp)) getPreference(kAIImageCount, 0) else 0
    }

    /** Free users draw on a one-off allowance; PRO and AI PRO users on a daily one. */
    private fun remainingAIImages(): Int = if (isPROUser()) {
        // For example, a PRO user with 24 images made today has 25 - 24 = 1 left.
        dailyAIImageLimit() - todayAIImageCount()
    } else {
        // For free users this is 1 minus the lifetime count, so after one image none are left. A
        // negative result, such as from a count of 3, is clamped to 0 on the next line.
        kAIDefaultImageQuota - getPreference(kAIDefaultImageCount, 0)
    }.coerceAtLeast(0)

    /**
     * Formatted as remaining/limit, for example 1/25 for a PRO user with one image left today, or
     * 0/1 for a free user whose one image is used.
     */
    fun getAIImageDailyCredits(): String = "${remainingAIImages()}/${dailyAIImageLimit()}"

    fun increaseAIDefaultImageCount() {
        savePreference(kAIDefaultImageCount, getPreference(kAIDefaultImageCount, 0) + 1)
    }

    fun increaseDailyAIImageCount(size: AISizeType) {
        // Reading through todayAIImageCount means a count from an earlier day restarts at 1
        // instead of adding to it. The timestamp is then set to now, which marks the count as
        // today's.
        savePreference(kAIImageCount, todayAIImageCount() + 1)
        savePreference(kAILastTimeStamp, System.currentTimeMillis())
    }

    fun checkDailyAIImageLimit(context: Context): Boolean {
        // This only checks the quota and counts nothing. The matching increase method must also be
        // called when an image is made.
        val isValid = remainingAIImages() > 0
        if (!isValid) {
            Toast.makeText(context, "Daily AI image limit reached (${dailyAIImageLimit()} images). Please try again tomorrow.", Toast.LENGTH_LONG).show()
        }
        return isValid
    }

    // Preferences

    var isEnableAlignmentHint: Boolean
        get() = getPreference(kAlignmentHint, true)
        set(value) = savePreference(kAlignmentHint, value)

    /**
     * Both hints default to on until turned off.
     */
    var isEnableRotationHint: Boolean
        get() = getPreference(kRotationHint, true)
        set(value) = savePreference(kRotationHint, value)

    /**
     * These keys are written inline rather than as constants. Changing the text loses the values
     * already stored.
     */
    var showedFeedbackPopup: Boolean
        get() = getPreference("AppIsShowedFeedbackPopup", false)
        set(value) = savePreference("AppIsShowedFeedbackPopup", value)

    var showedOnboardingScreen: Boolean
        get() = getPreference("AppIsShowedOnboardingScreen", false)
        set(value) = savePreference("AppIsShowedOnboardingScreen", value)

    fun registerSuccessfulExportSave() {
        // Each call adds one to the stored total of saved exports.
        savePreference(kExportSaveCount, getPreference(kExportSaveCount, 0) + 1)
    }

    // Watermark

    /** PRO users never get a watermark, nor do the emoji, sticker and icon targets. */
    fun isAvailableForWatermark(suppressWatermark: Boolean = false): Boolean {
        // An explicit suppression, or PRO status, takes precedence over the target check.
        if (suppressWatermark || isPROUser()) return false
        return appTarget != AppTarget.EMOJI_MAKER
                && appTarget != AppTarget.STICKER_MAKER
                && appTarget != AppTarget.ICON_MAKER
    }

    /**
     * Targets not listed here, such as the emoji, sticker and icon makers, map to -1, which
     * watermarkImage turns into null.
     */
    fun watermarkImageResID(): Int = when (appTarget) {
        AppTarget.PIZAP -> R.drawable.watermark_pizap
        AppTarget.MEME_MAKER -> R.drawable.watermark_meme
        AppTarget.COVER_MAKER -> R.drawable.watermark_cover
        AppTarget.YEET -> R.drawable.watermark_funny
        AppTarget.POST_MAKER -> R.drawable.watermark_social
        AppTarget.STORY_MAKER -> R.drawable.watermark_story
        AppTarget.TYPESMITH -> R.drawable.watermark_type
        else -> -1
    }

    /**
     * decodeResource may still return null for a resource it cannot decode.
     */
    fun watermarkImage(context: Context): Bitmap? =
        watermarkImageResID().takeIf { it != -1 }?.let { BitmapFactory.decodeResource(context.resources, it) }

    // Other apps and sharing

    fun getOtherAppList(): List<ModelAppItem> = emptyList()

    fun openApp(item: ModelAppItem, context: Context) {
        // Opens the store page for the item's package. If no app handles the VIEW intent,
        // startActivity throws.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl + item.packageName)))
    }

    fun showShareAppScreen(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, appName)
            .putExtra(Intent.EXTRA_TEXT, storeUrl + applicationId)
        // Wrapped in a chooser titled with the app name, so the user picks the target app each
        // time.
        context.startActivity(Intent.createChooser(intent, appName))
    }

    // Recent assets

    fun saveRecentImage(path: String?, url: String?) {
        // A null or empty path saves nothing, and a null url is stored as an empty string.
        if (path.isNullOrEmpty()) return
        // Runs on the IO scope, so the save completes after this method returns.
        scope.launch { recentAssetsRepo.saveImage(path, url.orEmpty()) }
    }

    fun saveRecentSticker(path: String, url: String?, isBasicShape: Boolean, isAnimated: Boolean = false) {
        // Also runs on the IO scope, with a null url stored as an empty string.
        scope.launch { recentAssetsRepo.saveSticker(path, url.orEmpty(), isBasicShape, isAnimated) }
    }

    fun saveRecentLocalProject(projectId: String) {
        scope.launch { recentAssetsRepo.saveLocalProject(projectId) }
    }

    /** Returns the id of the copy, or null when the project could not be copied. */
    fun copyLocalProject(item: RecentProjectEntity): String? = ProjectManager.copyProject(item.projectId)

    // Navigation

    private fun openEditor(context: Context, request: EditorLaunchRequest) {
        // The modes are set before the editor activity starts, so they already hold this request's
        // values by then.
        editMode = request.editMode
        memeMode = request.memeMode
        context.startActivity(EditorActivityContract.createIntent(context, request))
    }

    fun gotoImageWizardWithImageUrl(url: String, activity: Activity) {
        // An empty URL does nothing. With no network connection, an alert is shown instead of
        // downloading.
        if (url.isEmpty()) return
        if (isNetworkConnected()) {
            (activity as? PZBaseActivity)?.showProgressDialog()
            // The progress dialog appears only when the activity is a PZBaseActivity. The callback
            // hides it before either branch, so both success and failure end with it hidden.
            AppUtils.downloadData(url, activity) { _, file ->
                (activity as? PZBaseActivity)?.hideProgressDialog()
                if (file != null) {
                    // The downloaded file's path is passed on without a source URL.
                    gotoImageWizardWithImagePath(file.absolutePath, null, activity)
                } else {
                    Toast.makeText(activity, "Cannot download image now. Try again later", Toast.LENGTH_LONG).show()
                }
            }
        } else {
            activity.showNoInternetAlert()
        }
    }

    fun gotoImageWizardWithImagePath(path: String, url: String?, activity: Activity, sourceAppTarget: AppTarget? = null) {
        if (path.isEmpty()) return
        activity.startActivity(Intent(activity, ImageWizardActivity::class.java).apply {
            putExtra("imagePath", path)
            putExtra("imageUrl", url)
            putExtra("isFromStartPage", true)
            // The source target is added only when one is given.
            sourceAppTarget?.let { putExtra("appTarget", it) }
        })
    }

    fun openTemplate(activity: Activity, templateInfo: ModelTemplateInfo, imagePath: String? = null, imageUrl: String? = null, appTarget: AppTarget? = null) {
        (activity as? PZBaseActivity)?.showProgressDialog()
        // If the download fails, the file is null, a toast is shown and nothing opens.
        AppUtils.downloadData(templateInfo.src, activity) { _, file ->
            (activity as? PZBaseActivity)?.hideProgressDialog()
            if (file != null) {
                // The template is saved to recents in the background, and only after a successful
                // download.
                scope.launch { recentAssetsRepo.saveWebTemplate(templateInfo, file) }
                // Meme mode is forced when the passed target, or else the app's own target, is the
                // meme maker. resolvedFor then receives the app's own target.
                openEditor(activity, EditorLaunchRequest.webFile(
                    filePath = file.absolutePath,
                    replacementImage = imagePath?.let { EditorImageInput(it, imageUrl) },
                    sourceAppTarget = appTarget,
                    emojiEditMode = templateInfo.isEmoji,
                    forceMemeEditMode = (appTarget ?: this.appTarget) == AppTarget.MEME_MAKER,
                    isServerTemplate = true,
                ).resolvedFor(this.appTarget))
            } else {
                Toast.makeText(activity, "Cannot download template now. Try again later", Toast.LENGTH_LONG).show()
            }
        }
    }

    fun openLocalProject(projectId: String, context: Context) {
        // An empty id is ignored.
        if (projectId.isEmpty()) return
        openEditor(context, EditorLaunchRequest.localProject(projectId))
    }

    fun openRecentProject(item: RecentProjectEntity, context: Context) {
        // Local projects open by id. Others open from their downloaded file path, together with
        // their emoji flag.
        if (item.isLocal) {
            openLocalProject(item.projectId, context)
        } else {
            openEditor(context, EditorLaunchRequest.downloadedProject(item.filePath(), item.isEmoji).resolvedFor(appTarget))
        }
    }

    fun openBlankEmojiCanvas(context: Context) {
        // A blank 1800 by 1800 canvas in emoji mode, for the emoji maker target.
        openEditor(context, EditorLaunchRequest.design(ModelDesignInfo(1800, 1800), AppTarget.EMOJI_MAKER, emojiEditMode = true))
    }

    fun openBlankAppIconTemplate(imagePath: String?, context: Context) {
        // A 1024 by 1024 app-icon canvas. The optional image becomes its background, with no URL.
        openEditor(context, EditorLaunchRequest.design(
            ModelDesignInfo(1024, 1024), AppTarget.ICON_MAKER, appIconEditMode = true,
            backgroundImage = imagePath?.let { EditorImageInput(it, null) }))
    }

    /** The meme target, or meme mode already chosen, goes through the style picker first. */
    fun gotoEditorWithImagePath(path: String?, url: String?, context: Context, sourceAppTarget: AppTarget? = null, isAnimatedGif: Boolean = false) {
        if (path.isNullOrEmpty()) return
        // A meme target, whether passed in or the app's own, or a meme edit mode left by an
        // earlier openEditor call, sends the image to the style picker instead of the editor.
        if ((sourceAppTarget ?: appTarget) == AppTarget.MEME_MAKER || editMode == EditMode.MEME) {
            context.startActivity(Intent(context, MemeStyleActivity::class.java).apply {
                putExtra("imagePath", path)
                putExtra("imageUrl", url)
                putExtra("isAnimated", isAnimatedGif)
            })
        } else {
            // In every other case the editor opens directly with the photo.
            openEditor(context, EditorLaunchRequest.photo(path, url, sourceAppTarget, isAnimatedGif).resolvedFor(appTarget))
        }
    }

    fun gotoEditorWithCollage(item: ModelCollageInfo, context: Context) {
        // The collage request goes to openEditor without passing through resolvedFor.
        openEditor(context, EditorLaunchRequest.collage(item))
    }

    fun gotoEditorWithDesignInfo(item: ModelDesignInfo, context: Context) {
        openEditor(context, EditorLaunchRequest.design(item).resolvedFor(appTarget))
    }

    fun gotoEditorWithCanvasSize(width: Int, height: Int, context: Context) {
        // Goes through gotoEditorWithDesignInfo, so the size is also resolved for the app's
        // target.
        gotoEditorWithDesignInfo(ModelDesignInfo(width, height), context)
    }

    /** Cutouts always open on a fixed 1800 by 1800 design canvas. */
    fun gotoEditorWithCutoutImagePath(imagePath: String?, context: Context, url: String? = null, isBasicShape: Boolean = false, appTarget: AppTarget? = null, isAnimated: Boolean = false) {
        // An empty path is ignored. The passed target, which may be null, goes into the request,
        // and resolvedFor receives the app's own target.
        if (imagePath.isNullOrEmpty()) return
        openEditor(context, EditorLaunchRequest.design(
            ModelDesignInfo(1800, 1800), appTarget,
            cutout = EditorCutoutInput(imagePath, url, isBasicShape, isAnimated),
        ).resolvedFor(this.appTarget))
    }

    fun gotoEditorWithMemeStyle(style: MemeMode, imagePath: String?, imageUrl: String?, context: Context, isAnimated: Boolean = false) {
        // An empty path does nothing. Through openEditor, the chosen style becomes memeMode.
        if (imagePath.isNullOrEmpty()) return
        openEditor(context, EditorLaunchRequest.meme(imagePath, imageUrl, style, isAnimated))
    }
}
