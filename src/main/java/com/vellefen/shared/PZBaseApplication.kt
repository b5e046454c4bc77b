/*
 * Sets up app-wide services when the process starts and offers screen hooks that variant
 * applications override. Construction publishes the object through the companion's instance.
 * Injected fields supply repositories, variant configuration and session owners, and onCreate
 * hands them, in one fixed sequence, to PZAppData, consent, ProjectManager storage and
 * repositories, InAppPurchaseHelper and the token coordinator. As Coil's ImageLoaderFactory it
 * also routes image loads through the remote-host interceptor.
 */
package com.vellefen.shared

import android.app.Application
import android.content.Context
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.vellefen.shared.design.network.RemoteHosts
import com.vellefen.shared.design.repository.ProjectDatabaseRepository
import com.vellefen.shared.design.repository.RecentAssetsRepository
import com.vellefen.shared.design.room.RoomLegacyProjectArchive
import com.vellefen.shared.design.utils.InAppPurchaseHelper
import com.vellefen.shared.helpers.ProjectManager
import com.vellefen.shared.privacy.CloudProcessingConsent
import com.vellefen.shared.session.AuthorizationTokenCoordinator
import com.vellefen.shared.session.ProEntitlementOwner
import com.vellefen.shared.session.UserSessionOwner
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * Application base shared by the app variants. Each variant's application extends it and supplies
 * the screens behind the hooks below.
 */
open class PZBaseApplication : Application(), ImageLoaderFactory {

    @Inject lateinit var projectsRepository: ProjectDatabaseRepository
    @Inject lateinit var recentAssetsRepo: RecentAssetsRepository
    @Inject lateinit var legacyProjectArchive: RoomLegacyProjectArchive
    @Inject lateinit var appVariantConfig: AppVariantConfig
    @Inject lateinit var userSessionOwner: UserSessionOwner
    @Inject lateinit var authorizationTokenCoordinator: AuthorizationTokenCoordinator
    @Inject lateinit var proEntitlementOwner: ProEntitlementOwner

    /**
     * Read through appVariantConfig on each access, so touching either getter before injection
     * throws UninitializedPropertyAccessException.
     */
    val proHeaderImageResId: Int get() = appVariantConfig.proHeaderImageResId
    val aiProHeaderImageResId: Int get() = appVariantConfig.aiProHeaderImageResId

    init {
        // Runs at construction, before onCreate; until an instance has been constructed,
        // getInstance returns null.
        instance = this
    }

    /** Coil's image requests reach each remote host through its setting, as the API client's do. */
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .okHttpClient { OkHttpClient.Builder().addInterceptor(RemoteHosts.interceptor).build() }
        .build()

    override fun onCreate() {
        super.onCreate()
        // The variant configuration reaches PZAppData ahead of the consent, storage, billing and
        // token steps below.
        PZAppData.configure(appVariantConfig)
        CloudProcessingConsent.initialize(this)
        ProjectManager.initializeStorage(this)
        ProjectManager.initProjectRepository(projectsRepository, recentAssetsRepo, legacyProjectArchive)
        // Product ids and fallback prices come from the variant's billing settings and are handed
        // to InAppPurchaseHelper before initInAppPurchase runs.
        with(appVariantConfig.billing) {
            InAppPurchaseHelper.setSubscriptionProducts(proMonthlyProductId, proAnnualProductId, aiProMonthlyProductId, aiProAnnualProductId)
            InAppPurchaseHelper.setProductPrices(fallbackProMonthlyPrice, fallbackProAnnualPrice, fallbackAiProMonthlyPrice, fallbackAiProAnnualPrice)
        }
        InAppPurchaseHelper.initInAppPurchase(this)
        // Token coordination starts last, after every repository and billing call above.
        authorizationTokenCoordinator.start()
    }

    /**
     * These hooks do nothing unless a variant overrides them; without an override,
     * checkShowUserSignInScreen still returns true although no screen opens.
     */
    open fun popToMainScreen(context: Context) {}

    open fun showUserSignInScreen(activity: AppCompatActivity) {}

    open fun showSessionExpiredScreen(activity: AppCompatActivity) {}

    /** Shows the sign-in screen when nobody is signed in; returns true when it did. */
    fun checkShowUserSignInScreen(activity: AppCompatActivity): Boolean {
        // Example: a signed-in user gets false and nothing is shown; a signed-out user triggers
        // the showUserSignInScreen hook and gets true whatever the hook does.
        if (PZAppData.isLoggedIn()) return false
        showUserSignInScreen(activity)
        return true
    }

    fun updateProHeaderImage(imageView: ImageView) {
        // Applies the variant's pro header image; the AI pro image id is exposed separately and is
        // not used here.
        imageView.setImageResource(proHeaderImageResId)
    }

    companion object {
        @JvmField
        var instance: PZBaseApplication? = null

        @JvmStatic
        fun getInstance(): PZBaseApplication? = instance
    }
}
