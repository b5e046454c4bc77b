/*
 * Lets the UI read, add, save and delete stored cutouts through the repository. The list is the
 * repository's LiveData, exposed unchanged. Insert and delete run in viewModelScope and return at
 * once, while saving a bitmap goes through CutoutHelper with this view model and the application.
 */
package com.vellefen.shared.design.viewmodels

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.vellefen.shared.design.repository.CutoutDatabaseRepository
import com.vellefen.shared.design.room.CutoutEntity
import com.vellefen.shared.design.utils.CutoutHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class CutoutsVM @Inject constructor(
    application: Application,
    private val repo: CutoutDatabaseRepository,
) : AndroidViewModel(application) {

    val list: LiveData<List<CutoutEntity>> = repo.list

    /**
     * The JvmName gives this function a distinct JVM name, so it does not clash with the getList
     * getter generated for the list property.
     */
    @JvmName("getListData")
    fun getList(): LiveData<List<CutoutEntity>> = list

    fun insertCutout(model: CutoutEntity) {
        viewModelScope.launch {
            repo.addCutout(model)
        }
    }

    /** Saves the bitmap as a PNG and adds its row; returns the path, or "" when saving failed. */
    fun saveCutout(bitmap: Bitmap): String =
        CutoutHelper.saveCutoutImageToLocal(bitmap, this, getApplication())

    fun deleteCutout(model: CutoutEntity) {
        viewModelScope.launch {
            repo.deleteCutout(model)
        }
    }
}
