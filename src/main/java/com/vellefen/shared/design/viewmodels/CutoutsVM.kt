package com.vellefen.shared.design.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.vellefen.shared.design.repository.CutoutDatabaseRepository
import com.vellefen.shared.design.room.CutoutEntity
import javax.inject.Inject
import kotlinx.coroutines.launch

class CutoutsVM @Inject constructor(
    application: Application,
    private val repo: CutoutDatabaseRepository,
) : AndroidViewModel(application) {

    /**
     * Fetched once per ViewModel; every getList caller observes this same LiveData.
     */
    private val list: LiveData<List<CutoutEntity>> = repo.getList()

    fun getList(): LiveData<List<CutoutEntity>> = list

    fun insertCutout(model: CutoutEntity) {
        // Runs in viewModelScope, so the write is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            repo.addCutout(model)
        }
    }

    fun deleteCutout(model: CutoutEntity) {
        viewModelScope.launch {
            repo.deleteCutout(model)
        }
    }
}
