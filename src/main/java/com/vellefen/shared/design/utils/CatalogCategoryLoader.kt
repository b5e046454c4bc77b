/*
 * Fetches the full template or asset list of a catalog category on the owner's lifecycle scope. On
 * success it passes a copy of the category, holding that list, to onLoaded. When the call fails,
 * or its data is not the expected list, showCatalogRetry offers a dialog whose retry button runs
 * the same load again with the same arguments, so onLoaded may be reached only after several
 * attempts. Once the owner is below STARTED no dialog appears, which ends the retry chain without
 * a callback.
 */
package com.vellefen.shared.design.utils

import android.app.AlertDialog
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.vellefen.shared.R
import com.vellefen.shared.design.models.ModelAsset
import com.vellefen.shared.design.models.ModelAssetCategory
import com.vellefen.shared.design.models.ModelAssetList
import com.vellefen.shared.design.models.ModelTemplateCategory
import com.vellefen.shared.design.models.ModelTemplateList
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.ServiceGenerator
import com.vellefen.shared.design.repository.PublicCatalogRepository
import kotlinx.coroutines.launch

/**
 * Loads the full item list of a catalog category shown as a preview, then hands the filled
 * category on; a failed load offers a retry.
 */
class CatalogCategoryLoader(private val owner: LifecycleOwner, private val context: Context) {
    /**
     * Built on first use, so creating the loader does not touch the network service.
     */
    private val repository by lazy { PublicCatalogRepository(ServiceGenerator.restApiInterface) }

    fun templates(category: ModelTemplateCategory, app: String, onLoaded: (ModelTemplateCategory) -> Unit) {
        owner.lifecycleScope.launch {
            val result = repository.fullTemplates(app, category.tag)
            // A success whose data is not a template list, or has no list, takes the retry path
            // like a failure.
            val list = (result.data as? ModelTemplateList)?.templates
            if (result.status == ApiStatus.SUCCESS && list != null) {
                // The list is copied into a new ArrayList, so the category handed on does not
                // share the response's list object.
                onLoaded(category.copy(templates = ArrayList(list)))
            } else {
                showCatalogRetry(owner, context) { templates(category, app, onLoaded) }
            }
        }
    }

    /** Background categories come in trending order, sticker categories do not. */
    fun assets(category: ModelAssetCategory, app: String, orderedByTrending: Boolean = false, onLoaded: (ModelAssetCategory) -> Unit) {
        // The trending flag is passed on as the repository's backgrounds argument.
        loadAssets(category, app, backgrounds = orderedByTrending, onLoaded)
    }

    private fun loadAssets(category: ModelAssetCategory, app: String, backgrounds: Boolean, onLoaded: (ModelAssetCategory) -> Unit) {
        owner.lifecycleScope.launch {
            val result = repository.fullAssets(app, category.tag, backgrounds)
            val list = result.data as? ModelAssetList
            if (result.status == ApiStatus.SUCCESS && list != null) {
                onLoaded(category.copy(pizapAssets = ArrayList<ModelAsset>(list)))
            } else {
                showCatalogRetry(owner, context) { loadAssets(category, app, backgrounds, onLoaded) }
            }
        }
    }
}

/** Tells the user a catalog failed to load and offers to try again, while owner is alive. */
fun showCatalogRetry(owner: LifecycleOwner, context: Context, retry: () -> Unit) {
    // Shows nothing when the owner is not at least started, so a load that finishes after the
    // screen stops neither shows a dialog nor retries; cancel only closes the dialog.
    if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
    AlertDialog.Builder(context)
        .setTitle(R.string.error_)
        .setMessage("Could not load this catalog. Check your connection and try again.")
        .setPositiveButton(R.string.retry) { _, _ -> retry() }
        .setNegativeButton(R.string.cancel, null)
        .show()
}
