/*
 * Mirrors RecentImagesVM for stickers. The repository's LiveData is returned for reading, and
 * saves and deletes are launched in viewModelScope without waiting for them to finish.
 */
package com.vellefen.shared.design.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.vellefen.shared.design.repository.RecentAssetsRepository
import com.vellefen.shared.design.room.RecentStickerEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class RecentStickersVM @Inject constructor(
    application: Application,
    private val repo: RecentAssetsRepository
) : AndroidViewModel(application) {

    /**
     * The default limit is Int.MAX_VALUE, so a call with no argument passes the largest Int to the
     * repository as the cap.
     */
    fun getRecentStickerList(limit: Int = Int.MAX_VALUE): LiveData<List<RecentStickerEntity>> = repo.getAllRecentStickers(limit)

    /**
     * isBasicShape goes to the repository unchanged, along with the path and the nullable url.
     */
    fun saveSticker(imagePath: String, url: String?, isBasicShape: Boolean) {
        viewModelScope.launch { repo.saveSticker(imagePath, url, isBasicShape) }
    }

    fun deleteStickers(stickers: List<RecentStickerEntity>) {
        // Snapshot the selection before launching so later changes to the caller's list don't matter
        val selection = stickers.toList()
        viewModelScope.launch { repo.deleteStickers(selection) }
    }
}
