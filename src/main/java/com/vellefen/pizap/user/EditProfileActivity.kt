/*
 * Lets the signed-in user change their display name and profile photo, starting from the user info
 * cached in PZAppData. Every AuthVM result arrives through one LiveData observer and is routed by
 * apiID. A photo from the gallery or camera becomes a small square JPEG in the cache directory.
 * Saving uploads that file first, if one is set, and then sends the settings with the resulting
 * thumbnail URL. The fields selectedProfileFile, pendingProfileUrl and pendingName hold the user's
 * choices across these asynchronous steps until the final success updates the cache and finishes
 * the screen.
 */
package com.vellefen.pizap.user

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.vellefen.pizap.R
import com.vellefen.pizap.databinding.ActivityEditProfileBinding
import com.vellefen.shared.PZAppData
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.extensions.hideSoftKeyboard
import com.vellefen.shared.design.extensions.isNetworkConnected
import com.vellefen.shared.design.extensions.loadWithUrlAndProgress
import com.vellefen.shared.design.extensions.showNoInternetAlert
import com.vellefen.shared.design.models.ModelPostImageResponse
import com.vellefen.shared.design.models.ModelUserInfo
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.viewmodels.AuthVM
import com.vellefen.shared.session.ProEntitlementState
import com.google.gson.JsonObject
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileOutputStream

/**
 * The Hilt-generated base class Hilt_EditProfileActivity extends PZBaseActivity, which supplies
 * the progress HUD, toasts and entitlement callback used here.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class EditProfileActivity : Hilt_EditProfileActivity() {

    private lateinit var binding: ActivityEditProfileBinding
    private val authVM by viewModels<AuthVM>()

    /**
     * When non-null, saving uploads this file and ignores pendingProfileUrl until the upload
     * returns a name.
     */
    private var selectedProfileFile: File? = null
    /**
     * URL sent to saveUserSettings when no new file is chosen; null right after a new photo is
     * picked, until the upload response fills it in.
     */
    private var pendingProfileUrl: String? = null
    /**
     * Captured when save passes validation, so later responses use that value rather than
     * re-reading the text field.
     */
    private var pendingName: String = ""

    /**
     * The picker returns null when the user cancels, which leaves the current photo untouched.
     */
    private val pickMediaLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        uri?.let { usePickedImage(it) }
    }

    /**
     * TakePicturePreview yields a small in-memory bitmap, or null if the camera is cancelled or
     * fails.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicturePreview()
    ) { bitmap ->
        if (bitmap != null) {
            useBitmapImage(bitmap)
        } else {
            showToastMessage(getString(R.string.profile_photo_unavailable))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registered before initView so that a getUser request started by refreshMissingUserInfo
        // has a listener for its result.
        authVM.restObservableLiveData.observe(this, ::handleAuthResponse)
        initView()
    }

    override fun onProEntitlementChanged(state: ProEntitlementState) {
        super.onProEntitlementChanged(state)
        // The entitlement callback can fire before onCreate assigns binding, and touching it then
        // would throw UninitializedPropertyAccessException.
        if (!::binding.isInitialized) return

        binding.tvSubscription.text = if (state.isPro) {
            getString(R.string.active)
        } else {
            getString(R.string.no_subscription)
        }
    }

    private fun initView() {
        renderUserInfo(PZAppData.userInfo)

        binding.ivBack.setOnClickListener { finish() }
        binding.viewTakePhoto.setOnClickListener {
            cameraLauncher.launch(null)
        }
        binding.viewChoosePhoto.setOnClickListener {
            chooseProfilePhoto()
        }
        binding.tvRemovePhoto.setOnClickListener {
            removeProfilePhoto()
        }
        binding.tvSave.setOnClickListener {
            saveProfile()
        }
        refreshMissingUserInfo()
    }

    private fun renderUserInfo(user: ModelUserInfo?) {
        binding.etDisplayName.setText(user?.name ?: "")
        // Prefers the second element of accountType when it is non-empty, then userName, then an
        // empty string; for example, an empty second element with userName "sam" shows "sam".
        binding.tvAccountId.text = user?.accountType
            ?.second
            ?.takeIf { it.isNotEmpty() }
            ?: user?.userName
            ?: ""
        binding.tvSubscription.text = if (PZAppData.isPROUser()) {
            getString(R.string.active)
        } else {
            getString(R.string.no_subscription)
        }
        // Stored normalized, so a protocol-relative value (starting with //) is saved back with
        // https: in front if the user saves without changing the photo.
        pendingProfileUrl = normalizedProfileUrl(user?.profileImage)
        loadProfileImage(pendingProfileUrl)
    }

    private fun refreshMissingUserInfo() {
        val cachedUser = PZAppData.userInfo
        val accessToken = PZAppData.userAccessToken
        // A fetch happens only when a token exists but the cached user has neither a userName nor
        // a name.
        if (cachedUser?.userName?.isNotEmpty() == true ||
            cachedUser?.name?.isNotEmpty() == true ||
            accessToken.isEmpty()
        ) {
            return
        }
        if (!isNetworkConnected()) {
            showNoInternetAlert()
            return
        }
        // handleGetUserResponse hides this HUD on success, error and session expiry alike.
        showProgressHUD()
        authVM.getUser(accessToken)
    }

    private fun chooseProfilePhoto() {
        pickMediaLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    private fun usePickedImage(uri: Uri) {
        // The picked content is first copied to a cache file and then downsampled and cropped; a
        // failure in either step yields null.
        val file = copyUriToCache(uri)
            ?.let { createProfileUploadFile(it.path) }

        if (file == null) {
            showToastMessage(getString(R.string.profile_photo_unavailable))
            return
        }

        selectedProfileFile = file
        // Clearing the URL makes the next save upload the file, just as removeProfilePhoto clears
        // the file so the URL is used.
        pendingProfileUrl = null
        loadProfileFile(file)
    }

    private fun useBitmapImage(bitmap: Bitmap) {
        val file = createProfileUploadFile(bitmap)
        if (file == null) {
            showToastMessage(getString(R.string.profile_photo_unavailable))
            return
        }

        selectedProfileFile = file
        pendingProfileUrl = null
        loadProfileFile(file)
    }

    private fun removeProfilePhoto() {
        selectedProfileFile = null
        // Removing the photo means sending the default image URL on save, not sending an empty
        // value.
        pendingProfileUrl = DEFAULT_PROFILE_IMAGE_URL
        loadProfileImage(pendingProfileUrl)
    }

    private fun saveProfile() {
        hideSoftKeyboard(this)

        val name = binding.etDisplayName.text.toString().trim()
        if (name.isEmpty()) {
            showToastMessage(getString(R.string.name_required))
            return
        }

        val accessToken = PZAppData.userAccessToken
        if (accessToken.isEmpty()) {
            showToastMessage(getString(R.string.sign_in))
            return
        }

        if (!isNetworkConnected()) {
            showNoInternetAlert()
            return
        }

        // Held for handleSaveSettingsResponse, which writes it into the cached user once the
        // server accepts it.
        pendingName = name
        showProgressHUD()
        val profileFile = selectedProfileFile
        // With a new photo, saving is two requests in sequence: upload, then settings, chained
        // from handleProfileImageResponse. The HUD stays visible across both.
        if (profileFile != null) {
            authVM.postProfileImage(accessToken, profileFile)
        } else {
            saveUserSettings(pendingProfileUrl)
        }
    }

    private fun saveUserSettings(profileUrl: String?) {
        // Tagline and gallery style are resent unchanged from the cache, or as empty strings when
        // there is no cached user.
        val user = PZAppData.userInfo
        authVM.saveUserSettings(
            PZAppData.userAccessToken,
            pendingName,
            user?.tagline ?: "",
            user?.galleryStyle ?: "",
            profileUrl,
            null
        )
    }

    fun handleAuthResponse(response: RestObservable) {
        // Responses with any other apiID are ignored by this screen.
        when (response.apiID) {
            "getUser" -> handleGetUserResponse(response)
            "postProfileImage" -> handleProfileImageResponse(response)
            "saveUserSettings" -> handleSaveSettingsResponse(response)
        }
    }

    private fun handleGetUserResponse(response: RestObservable) {
        when (response.status) {
            ApiStatus.LOADING -> Unit
            ApiStatus.SUCCESS -> {
                hideProgressHUD()
                val user = response.data as? ModelUserInfo
                // A successful response still counts as a failure unless it carries a non-empty
                // userName.
                if (user?.userName?.isNotEmpty() == true) {
                    PZAppData.saveUserInfo(user)
                    renderUserInfo(user)
                } else {
                    showToastMessage(getString(R.string.unable_to_load_profile))
                }
            }
            ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                hideProgressHUD()
                showToastMessage(getString(R.string.unable_to_load_profile))
            }
        }
    }

    private fun handleProfileImageResponse(response: RestObservable) {
        when (response.status) {
            ApiStatus.LOADING -> Unit
            ApiStatus.SUCCESS -> {
                val imageName = (response.data as? ModelPostImageResponse)?.imageName ?: ""
                if (imageName.isEmpty()) {
                    hideProgressHUD()
                    showToastMessage(getString(R.string.unable_to_save_profile))
                } else {
                    // The server returns only an image name, so the full URL is the thumbnail host
                    // plus that name. It is also kept in pendingProfileUrl so the success handler
                    // can cache it.
                    pendingProfileUrl = THUMBNAIL_URL + imageName
                    saveUserSettings(pendingProfileUrl)
                }
            }
            ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                hideProgressHUD()
                showToastMessage(getString(R.string.unable_to_save_profile))
            }
        }
    }

    private fun handleSaveSettingsResponse(response: RestObservable) {
        when (response.status) {
            ApiStatus.LOADING -> Unit
            ApiStatus.SUCCESS -> {
                val result = response.data as? JsonObject
                // The server can report a failure inside a successful body through an "Error"
                // field; a JSON null there counts as no error.
                val error = result
                    ?.get("Error")
                    ?.takeUnless { it.isJsonNull }
                    ?.asString
                if (!error.isNullOrEmpty()) {
                    hideProgressHUD()
                    showToastMessage(error)
                    return
                }

                // The local cache is changed only after the server confirms, and it is set to
                // exactly the name and URL that were sent.
                PZAppData.userInfo?.let { user ->
                    user.name = pendingName
                    user.profileImage = pendingProfileUrl
                    PZAppData.saveUserInfo(user)
                }
                hideProgressHUD()
                // RESULT_OK tells the caller that the profile changed.
                setResult(Activity.RESULT_OK)
                showToastMessage(getString(R.string.profile_saved))
                finish()
            }
            ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                hideProgressHUD()
                showToastMessage(getString(R.string.unable_to_save_profile))
            }
        }
    }

    private fun loadProfileImage(url: String?) {
        val displayUrl = normalizedProfileUrl(url)
        // A null, blank or whitespace-only URL shows the bundled avatar instead of a network load.
        if (displayUrl.isEmpty()) {
            binding.ivProfilePhoto.setImageResource(R.drawable.client_avatar)
            return
        }
        binding.ivProfilePhoto.loadWithUrlAndProgress(displayUrl)
    }

    private fun loadProfileFile(file: File) {
        // Decoding the whole file is cheap here because createProfileUploadFile has already
        // reduced it to PROFILE_IMAGE_SIZE square.
        val bitmap = BitmapFactory.decodeFile(file.path)
        if (bitmap != null) {
            binding.ivProfilePhoto.setImageBitmap(bitmap)
        } else {
            binding.ivProfilePhoto.setImageResource(R.drawable.client_avatar)
        }
    }

    private fun createProfileUploadFile(path: String): File? {
        // The first pass reads only the dimensions, without allocating pixel memory.
        val bounds = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(path, bounds)

        // Halve the decode size until both edges fit within the limit
        var sampleSize = 1
        val maxSourceEdge = 700
        // Example: a 3000x2000 image gives 1500 and 750 at sizes 2 and 4, both still above 700, so
        // the loop stops at 8 (375x250). If the bounds could not be read, outWidth is -1 and the
        // loop does not run.
        while (bounds.outWidth / sampleSize > maxSourceEdge || bounds.outHeight / sampleSize > maxSourceEdge) {
            sampleSize *= 2
        }

        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
        }
        val sourceBitmap = BitmapFactory.decodeFile(path, options)
        // Null when the file is not a decodable image, for example a non-image picked through the
        // content URI.
        if (sourceBitmap == null) return null

        return createProfileUploadFile(sourceBitmap)
    }

    private fun createProfileUploadFile(sourceBitmap: Bitmap): File? {
        return runCatching {
            // Crops to the centered square, scales it to PROFILE_IMAGE_SIZE, and writes a JPEG at
            // quality 95 under a timestamped cache name.
            val squareBitmap = centerCropSquare(sourceBitmap)
            val scaledBitmap = Bitmap.createScaledBitmap(
                squareBitmap,
                PROFILE_IMAGE_SIZE,
                PROFILE_IMAGE_SIZE,
                true
            )
            val file = File(cacheDir, "profile_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { outputStream ->
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)
            }
            // The Bitmap factory methods can return their input unchanged, so the identity checks
            // keep the same bitmap from being recycled twice. The source, including a camera
            // preview bitmap, is recycled last.
            if (scaledBitmap !== squareBitmap && !scaledBitmap.isRecycled) {
                scaledBitmap.recycle()
            }
            if (squareBitmap !== sourceBitmap && !squareBitmap.isRecycled) {
                squareBitmap.recycle()
            }
            if (!sourceBitmap.isRecycled) {
                sourceBitmap.recycle()
            }
            // Any exception inside runCatching, such as an I/O error, makes this method return
            // null.
            file
        }.getOrNull()
    }

    private fun copyUriToCache(uri: Uri): File? {
        return runCatching {
            // The copy has no extension; later decoding reads the bytes themselves, not the name.
            val file = File(cacheDir, "picked_profile_${System.currentTimeMillis()}")
            // openInputStream can return null, and in that case the method returns null as well.
            val inputStream = contentResolver.openInputStream(uri) ?: return@runCatching null
            inputStream.use { stream ->
                file.outputStream().use { outputStream ->
                    stream.copyTo(outputStream)
                }
            }
            file
        }.getOrNull()
    }

    private fun centerCropSquare(sourceBitmap: Bitmap): Bitmap {
        // Example: 400x300 gives size 300, x 50 and y 0, which keeps the middle 300 columns.
        val size = minOf(sourceBitmap.width, sourceBitmap.height)
        val x = (sourceBitmap.width - size) / 2
        val y = (sourceBitmap.height - size) / 2
        return Bitmap.createBitmap(sourceBitmap, x, y, size, size)
    }

    private fun normalizedProfileUrl(url: String?): String {
        val trimmed = url?.trim() ?: ""
        // Only the protocol-relative form is rewritten; other values are returned trimmed but
        // otherwise unchanged.
        return if (trimmed.startsWith("//")) "https:$trimmed" else trimmed
    }

    companion object {
        private const val DEFAULT_PROFILE_IMAGE_URL = "http://cdn.photoeditor.example/files/images/default_user_photo.gif"
        private const val THUMBNAIL_URL = "http://thumbnails.photoeditor.example/"
        /**
         * The edge length, in pixels, of the square uploaded image.
         */
        private const val PROFILE_IMAGE_SIZE = 150
    }
}
