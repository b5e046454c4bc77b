/*
 * Wraps the cutout DAO: observers get a LiveData list of cutouts, and inserts and deletes run on
 * the IO dispatcher, with deletes also removing the cutout's file.
 */
package com.vellefen.shared.design.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.vellefen.shared.design.room.CutoutEntity
import com.vellefen.shared.design.room.DaoClass
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CutoutDatabaseRepository @Inject constructor(
    private val db: DaoClass
) {
    val list: LiveData<List<CutoutEntity>> = db.getAllCutout().asLiveData()

    suspend fun addCutout(model: CutoutEntity): Unit = withContext(Dispatchers.IO) {
        db.insertCutout(model)
    }

    suspend fun deleteCutout(item: CutoutEntity) = withContext(Dispatchers.IO) {
        db.deleteCutout(item)
        // An empty path names no file, so only the row is removed.
        if (item.path.isNotEmpty()) {
            File(item.path).apply { if (exists()) delete() }
        }
    }
}
