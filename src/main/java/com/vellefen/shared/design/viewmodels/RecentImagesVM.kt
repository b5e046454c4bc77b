/*
 * Exposes recent images to the UI and passes save and delete requests to RecentAssetsRepository.
 * Reads return the repository's LiveData as is. Writes run as coroutines in viewModelScope, so
 * they return before the work finishes and are cancelled if the ViewModel is cleared.
 */
package com.vellefen.shared.design.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.vellefen.shared.design.repository.RecentAssetsRepository
import com.vellefen.shared.design.room.RecentImageEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class RecentImagesVM @Inject constructor(
    application: Application,
    private val repo: RecentAssetsRepository
) : AndroidViewModel(application) {

    /**
     * Leaving out limit passes Int.MAX_VALUE, the largest Int, as the cap.
     */
    fun getRecentImageList(limit: Int = Int.MAX_VALUE): LiveData<List<RecentImageEntity>> = repo.getAllRecentImages(limit)

    fun saveImage(imagePath: String, url: String?) {
        viewModelScope.launch { repo.saveImage(imagePath, url) }
    }

    fun deleteImages(images: List<RecentImageEntity>) {
        // Snapshot the selection before launching so later changes to the caller's list don't matter
        val selection = images.toList()
        viewModelScope.launch { repo.deleteImages(selection) }
    }
}
