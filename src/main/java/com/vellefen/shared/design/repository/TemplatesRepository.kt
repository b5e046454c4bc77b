/*
 * Serves template data from the remote API. Category lists go through PublicCatalogRepository, and
 * search goes through safeApiCall from BaseRepository. Tag suggestions try up to four query
 * candidates in turn and return the first non-empty ranked list.
 */
package com.vellefen.shared.design.repository

import com.vellefen.shared.design.network.RestApiInterface
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.utils.search.PZSearchQuery
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

class TemplatesRepository @Inject constructor(
    private val restApiInterface: RestApiInterface
) : BaseRepository() {

    suspend fun getTemplateCategoryList(app: String): RestObservable =
        PublicCatalogRepository(restApiInterface).templates(app)

    suspend fun searchTemplates(searchWord: String): RestObservable =
        safeApiCall {
            restApiInterface.searchTemplatesBySearchWord(searchWord)
        }

    suspend fun searchTemplateTagSuggestions(searchText: String, limit: Int): List<String> {
        val query = PZSearchQuery.meaningfulDiscovery(searchText)
        // A non-positive limit, or a query not eligible for remote suggestions, skips the network
        // entirely.
        if (limit <= 0 || !query.isEligibleForRemoteSuggestions) return emptyList()
        for (candidate in query.legacyAssetQueries(maximumCount = 4)) {
            coroutineContext.ensureActive()
            val fetched = try {
                restApiInterface.searchTemplateTagSuggestions(candidate).body().orEmpty()
            } catch (c: CancellationException) {
                throw c
            } catch (_: Exception) {
                break
            }
            val ranked = query.rankedSuggestions(fetched, limit)
            if (ranked.isNotEmpty()) return ranked
        }
        return emptyList()
    }
}
