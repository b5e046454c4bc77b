/*
 * Holds app-wide state in one singleton: login tokens, PRO flags, hint switches and AI image
 * counters, each mirrored into the "prefs" SharedPreferences through savePreference so values
 * survive restarts, plus helpers that open editor screens with Intent extras. Property
 * initializers read the stored values when the object is first touched, in declaration order, and
 * init then restores the cached user JSON and fetches an authorization token when one is missing.
 * Assigning userAccessToken clears the authorization token and starts a background fetch for a new
 * one. Most editor helpers write editMode before starting EditorActivity, so the chosen mode is
 * left here instead of being passed as an extra.
 */
package com.vellefen.shared

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.widget.Toast
import com.vellefen.shared.design.activities.ImageWizardActivity
import com.vellefen.shared.design.activities.MemeStyleActivity
import com.vellefen.shared.design.activities.ProUpgradeActivity
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.editor.EditorActivity
import com.vellefen.shared.design.extensions.isNetworkConnected
import com.vellefen.shared.design.extensions.savePreference
import com.vellefen.shared.design.extensions.showNoInternetAlert
import com.vellefen.shared.design.fragments.PZHomeToolItem
import com.vellefen.shared.design.models.ModelCollageInfo
import com.vellefen.shared.design.models.ModelCollageList
import com.vellefen.shared.design.models.ModelDesignInfo
import com.vellefen.shared.design.models.ModelTemplateCategoryList
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.models.ModelUserInfo
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.design.utils.InAppPurchaseHelper
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.model.EditMode
import com.vellefen.shared.model.MemeMode
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.network.ServiceGenerator
import com.vellefen.shared.design.repository.PizapRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppData {

    /**
     * checkAIDefaultImageLimit compares with <=, so with a quota of 1 the stored counts 0 and 1
     * pass and 2 fails.
     */
    const val kAIDefaultImageQuota = 1
    /**
     * Per-calendar-day cap used by checkDailyAIImageLimit and quoted in its toast text.
     */
    private const val kDailyAIImageQuota = 20

    /**
     * Keys into the "prefs" file; renaming one leaves values already stored under the old key
     * unread.
     */
    private const val kUserAccessToken = "app_user_access_token"
    private const val kUserAuthorizationToken = "app_user_authorization_token"
    private const val kUserIsPro = "app_user_is_pro"
    private const val kPurchasedAppPro = "app_is_purchased_pro"
    private const val kUserInfo = "app_user_info"
    private const val kAlignmentHint = "app_alignment_hint_status"
    private const val kRotationHint = "app_rotation_hint_status"
    private const val kAIDefaultImageCount = "app_ai_default_image_count"
    private const val kAIImageCount = "app_ai_image_count"
    private const val kAILastTimeStamp = "app_ai_last_timestamp"

    /**
     * Built on each read from applicationId, which starts empty, so it only has a usable value
     * after applicationId is assigned; for example "com.x" gives "com.x.provider".
     */
    val fileProviderAuthority: String
        get() = "$applicationId.provider"

    /**
     * Derives userIsPRO from the user and caches the user as JSON so init can restore it; null
     * clears both, and the empty string stored then is what init treats as no cached user. The PRO
     * event is posted in both cases.
     */
    fun saveUserInfo(user: ModelUserInfo?) {
        userInfo = user
        if (user != null) {
            userIsPRO = user.isPRO
            // Pretty printing only changes the stored text; init reads it back with a default Gson
            // instance.
            val jsonString = GsonBuilder()
                .setPrettyPrinting()
                .create()
                .toJson(user)
            savePreference(kUserInfo, jsonString)
        } else {
            userIsPRO = false
            savePreference(kUserInfo, "")
        }

        InAppPurchaseHelper.postProUpdateEvent()
    }

    /**
     * Login is judged only by a non-empty access token, not by userInfo or the authorization
     * token.
     */
    fun isLoggedIn(): Boolean {
        return userAccessToken.isNotEmpty()
    }

    fun userLogout() {
        // Going through the setter also clears the authorization token, and the fetch it triggers
        // does nothing because isLoggedIn is now false.
        userAccessToken = ""
        userAuthorizationToken = ""
        userIsPRO = false
        // saveUserInfo(null) clears userIsPRO and posts the PRO event as well, so the event is
        // posted twice. isPurchasedAppPRO is left as is, so isPROUser can still be true after
        // logout.
        saveUserInfo(null)

        InAppPurchaseHelper.postProUpdateEvent()
    }

    var appTarget = AppTarget.PIZAP
    var appName = "piZap"
    var applicationId = ""
    var editMode = EditMode.PHOTO
    var memeMode = MemeMode.STANDARD
    var homeTools = arrayListOf<PZHomeToolItem>()
    var feedbackUrl = "https://feedback.example/forms/feedback/"
    var privacyPolicyURL = "https://www.photoapp.example/privacypolicy"
    var isShowMyProjectsTab = false
    var homeTemplateCategories = ModelTemplateCategoryList()

    var selectedCollageCategory: ModelCollageList.ModelCollageCategory? = null

    /**
     * Returns null when there is no application instance or context, and each read below then
     * falls back to its default value. The preferences are looked up again on every call.
     */
    private fun prefs() = PZBaseApplication.instance?.applicationContext?.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    // A new access token invalidates the authorization token and requests a fresh one
    var userAccessToken: String = prefs()?.getString(kUserAccessToken, "") ?: ""
        set(value) {
            // The field and preference are written first so that isLoggedIn inside
            // fetchUserAuthorizationToken already sees the new token.
            field = value
            savePreference(kUserAccessToken, value)

            // Must be emptied before the fetch, because the fetch only runs while the
            // authorization token is empty.
            userAuthorizationToken = ""
            fetchUserAuthorizationToken()
        }

    /**
     * Filled in asynchronously by fetchUserAuthorizationToken, so readers can see "" until that
     * request completes.
     */
    var userAuthorizationToken: String = prefs()?.getString(kUserAuthorizationToken, "") ?: ""
        set(value) {
            field = value
            savePreference(kUserAuthorizationToken, value)
        }

    /**
     * Account-side PRO flag, set only from ModelUserInfo in saveUserInfo; isPROUser combines it
     * with the local purchase flag below.
     */
    var userIsPRO: Boolean = prefs()?.getBoolean(kUserIsPro, false) ?: false
        set(value) {
            field = value
            savePreference(kUserIsPro, value)
        }

    var isPurchasedAppPRO: Boolean = prefs()?.getBoolean(kPurchasedAppPro, false) ?: false
        set(value) {
            field = value
            savePreference(kPurchasedAppPro, value)
        }

    /**
     * Has no persisting setter; only saveUserInfo writes the cached JSON.
     */
    var userInfo: ModelUserInfo? = null

    /**
     * If parsing the cached JSON throws, the exception is printed, userInfo stays null, and the
     * fetch call after it is skipped for this launch.
     */
    init {
        try {
            val userInfoJSON = prefs()?.getString(kUserInfo, "") ?: ""
            if (userInfoJSON.isNotEmpty()) {
                userInfo = GsonBuilder().create().fromJson(userInfoJSON, ModelUserInfo::class.java)
            }

            fetchUserAuthorizationToken()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts only when logged in and no authorization token is stored, and returns quietly if the
     * application instance is absent. The coroutine runs in a new scope that no lifecycle cancels.
     * On a non-success result nothing is stored and no retry is scheduled, so the next attempt
     * comes with the next access-token assignment or process start.
     */
    private fun fetchUserAuthorizationToken() {
        if (isLoggedIn() && userAuthorizationToken.isEmpty()) {
            PZBaseApplication.instance ?: return
            CoroutineScope(Dispatchers.IO).launch {
                val repository = PizapRepository(ServiceGenerator.restApiInterface)
                val result = repository.getUserAuthorizationToken(userAccessToken)
                if (result.status == ApiStatus.SUCCESS && result.data is JsonObject) {
                    // Assigning through the setter persists the token as well.
                    userAuthorizationToken = result.data.get("access_token").asString
                }
            }
        }
    }

    /**
     * True if either the account flag or the local purchase flag is set.
     */
    fun isPROUser(): Boolean {
        return userIsPRO || isPurchasedAppPRO
    }

    /**
     * Hints default to enabled when nothing is stored.
     */
    var isEnableAlignmentHint = prefs()?.getBoolean(kAlignmentHint, true) ?: true
        set(value) {
            field = value
            savePreference(kAlignmentHint, value)
        }
    var isEnableRotationHint = prefs()?.getBoolean(kRotationHint, true) ?: true
        set(value) {
            field = value
            savePreference(kRotationHint, value)
        }

    var isShowedFeedbackPopup = prefs()?.getBoolean("AppIsShowedFeedbackPopup", false) ?: false
        set(value) {
            field = value
            savePreference("AppIsShowedFeedbackPopup", value)
        }

    fun checkAIDefaultImageLimit(): Boolean {
        val count = prefs()?.getInt(AppData.kAIDefaultImageCount, 0) ?: 0
        return count <= kAIDefaultImageQuota
    }

    /**
     * Nothing in this object ever resets this counter.
     */
    fun increaseAIDefaultImageCount() {
        val count = prefs()?.getInt(AppData.kAIDefaultImageCount, 0) ?: 0
        savePreference(AppData.kAIDefaultImageCount, count + 1)
    }

    /**
     * Count restarts at 1 when no timestamp is stored or the stored one is not today, and
     * otherwise adds one to today's count. The timestamp is always reset to now, for example with
     * a last use yesterday at 23:50 and a count of 7, the count becomes 1.
     */
    fun increaseDailyAIImageCount() {
        val timeStamp = prefs()?.getLong(AppData.kAILastTimeStamp, 0L) ?: 0L
        var count = 1
        if (timeStamp != 0L) {
            val savedCount = prefs()?.getInt(AppData.kAIImageCount, 0) ?: 0
            if (DateUtils.isToday(timeStamp)) {
                count = savedCount + 1
            }
        }
        savePreference(AppData.kAILastTimeStamp, System.currentTimeMillis())
        savePreference(AppData.kAIImageCount, count)
    }

    /**
     * Passes when nothing is stored or the last increment was on another day, and otherwise needs
     * today's count strictly below 20, so the 21st image in a day is refused. Checking does not
     * increment; the count changes only through increaseDailyAIImageCount.
     */
    fun checkDailyAIImageLimit(context: Context): Boolean {
        val timeStamp = prefs()?.getLong(AppData.kAILastTimeStamp, 0L) ?: 0L
        val isValid = if (timeStamp == 0L) {
            true
        } else if (DateUtils.isToday(timeStamp)) {
            (prefs()?.getInt(AppData.kAIImageCount, 0) ?: 0) < kDailyAIImageQuota
        } else {
            true
        }
        if (!isValid) {
            Toast.makeText(context, "Daily AI image limit reached. Pro users can make up to $kDailyAIImageQuota images per day. We apologize for the inconvenience. We plan to expand capacity in the very near future. Please try again tomorrow.", Toast.LENGTH_LONG).show()
        }
        return isValid
    }

    /**
     * PRO users get no watermark, and the emoji, sticker and icon targets never get one.
     */
    fun isAvailableForWatermark(): Boolean {
        if (isPROUser()) return false
        return appTarget != AppTarget.EMOJI_MAKER
                && appTarget != AppTarget.STICKER_MAKER
                && appTarget != AppTarget.ICON_MAKER
    }

    /**
     * -1 is not a valid resource ID and marks targets that have no watermark drawable.
     */
    fun watermarkImageResID(): Int {
        return when (appTarget) {
            AppTarget.PIZAP -> R.drawable.watermark_pizap
            AppTarget.MEME_MAKER -> R.drawable.watermark_meme
            AppTarget.COVER_MAKER -> R.drawable.watermark_cover
            AppTarget.YEET -> R.drawable.watermark_funny
            AppTarget.POST_MAKER -> R.drawable.watermark_social
            AppTarget.STORY_MAKER -> R.drawable.watermark_story
            AppTarget.TYPESMITH -> R.drawable.watermark_type
            else -> {
                return -1
            }
        }
    }

    var isShowedPROPopup = prefs()?.getBoolean("AppIsShowedPROPopup", false) ?: false
        set(value) {
            field = value
            savePreference("AppIsShowedPROPopup", value)
        }

    fun checkShowPROPopupForFirstLaunch(context: Context) {
        if (!isPROUser() && !isShowedPROPopup) {
            // The flag is set before the screen opens, so the popup appears once even if the user
            // leaves it at once. PRO users skip it without setting the flag.
            isShowedPROPopup = true
            showPROUpgradeScreen(context)
        }
    }

    fun showPROUpgradeScreen(context: Context) {
        context.startActivity(Intent(context, ProUpgradeActivity::class.java))
    }

    /**
     * An empty url is ignored and being offline shows an alert instead. The progress dialog is
     * shown only when the activity is a PZBaseActivity, and it is hidden in the download callback
     * whatever the result.
     */
    fun gotoImageWizardWithImageUrl(url: String, activity: Activity) {
        if (url.isEmpty()) return
        if (isNetworkConnected()) {
            (activity as? PZBaseActivity)?.showProgressDialog()
            AppUtils.downloadData(url, activity) { _, file ->
                (activity as? PZBaseActivity)?.hideProgressDialog()
                if (file != null) {
                    // The remote url is dropped here, so the wizard receives only the local path,
                    // with a null imageUrl.
                    gotoImageWizardWithImageFile(file, activity)
                } else {
                    Toast.makeText(activity, "Cannot download image now. Try again later", Toast.LENGTH_LONG).show()
                }
            }
        } else {
            activity.showNoInternetAlert()
        }
    }

    fun gotoImageWizardWithImageFile(file: File, activity: Activity) {
        gotoImageWizardWithImagePath(file.absolutePath, null, activity)
    }

    fun gotoImageWizardWithImagePath(path: String, url: String?, activity: Activity) {
        if (path.isEmpty()) return
        activity.startActivity(Intent(activity, ImageWizardActivity::class.java).apply {
            putExtra("imagePath", path)
            putExtra("imageUrl", url)
            // Every launch through this helper marks the wizard as opened from the start page.
            putExtra("isFromStartPage", true)
        })
    }

    /**
     * Downloads the template source before opening the editor with its local path; unlike
     * gotoImageWizardWithImageUrl there is no connectivity check here, so offline use falls
     * through to the failure toast.
     */
    fun openTemplate(activity: Activity, templateInfo: ModelTemplateInfo, imagePath: String? = null, imageUrl: String? = null) {
        (activity as? PZBaseActivity)?.showProgressDialog()
        AppUtils.downloadData(templateInfo.src, activity) { _, file ->
            (activity as? PZBaseActivity)?.hideProgressDialog()
            if (file != null) {
                activity.startActivity(Intent(activity, EditorActivity::class.java).apply {
                    putExtra("webTemplatePath", file.absolutePath)
                    putExtra("imagePath", imagePath)
                    putExtra("imageUrl", imageUrl)
                    putExtra("isEmojiEditMode", templateInfo.isEmoji)
                })
            } else {
                Toast.makeText(activity, "Cannot download template now. Try again later", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Passes only the project id and leaves editMode at whatever value was last set.
     */
    fun openLocalProject(projectId: String, context: Context) {
        if (projectId.isEmpty()) return

        context.startActivity(Intent(context, EditorActivity::class.java).apply {
            putExtra("localProjectId", projectId)
        })
    }

    fun gotoEditorWithImagePath(path: String, url: String?, context: Context) {
        if (path.isEmpty()) return
        // The meme path keeps editMode unchanged and sends the image to the style picker; every
        // other case forces PHOTO mode.
        if (appTarget == AppTarget.MEME_MAKER || editMode == EditMode.MEME) {
            val intent = Intent(context, MemeStyleActivity::class.java)
            intent.putExtra("imagePath", path)
            intent.putExtra("imageUrl", url)
            context.startActivity(intent)
        } else {
            editMode = EditMode.PHOTO
            val intent = Intent(context, EditorActivity::class.java)
            intent.putExtra("imagePath", path)
            intent.putExtra("imageUrl", url)
            context.startActivity(intent)
        }
    }

    fun gotoEditorWithCollage(item: ModelCollageInfo, context: Context) {
        // The mode is set before the activity starts, and the collage itself travels as an extra.
        editMode = EditMode.COLLAGE
        val intent = Intent(context, EditorActivity::class.java)
        intent.putExtra("collageInfo", item)
        context.startActivity(intent)
    }

    fun gotoEditorWithDesignInfo(item: ModelDesignInfo, context: Context) {
        editMode = EditMode.DESIGN
        val intent = Intent(context, EditorActivity::class.java)
        intent.putExtra("designInfo", item)
        context.startActivity(intent)
    }

    /**
     * Wraps the size in a ModelDesignInfo, which also puts the editor in DESIGN mode.
     */
    fun gotoEditorWithCanvasSize(width: Int, height: Int, context: Context) {
        val designInfo = ModelDesignInfo(width, height)
        gotoEditorWithDesignInfo(designInfo, context)
    }

    fun gotoEditorWithCutoutImagePath(path: String, context: Context) {
        if (path.isEmpty()) return
        editMode = EditMode.DESIGN
        // Cutouts always open on a fixed 1800 by 1800 canvas, whatever the size of the cutout
        // image.
        val designInfo = ModelDesignInfo(1800, 1800)
        val intent = Intent(context, EditorActivity::class.java)
        intent.putExtra("designInfo", designInfo)
        intent.putExtra("cutoutImagePath", path)
        context.startActivity(intent)
    }

    fun gotoEditorWithMemeStyle(style: MemeMode, imagePath: String?, imageUrl: String?, context: Context) {
        // Sets both modes before launching; the image path and url may be null.
        editMode = EditMode.MEME
        memeMode = style

        val intent = Intent(context, EditorActivity::class.java)
        intent.putExtra("imagePath", imagePath)
        intent.putExtra("imageUrl", imageUrl)
        context.startActivity(intent)
    }
}
