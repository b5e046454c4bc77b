/*
 * Lists recent projects and records or removes them through RecentAssetsRepository, the same
 * repository the image and sticker view models use. Reads hand back the repository's LiveData
 * unchanged. Each write is launched in viewModelScope and returns at once, so a change shows up
 * through the LiveData, not when the call returns.
 */
package com.vellefen.shared.design.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.repository.RecentAssetsRepository
import com.vellefen.shared.design.room.RecentProjectEntity
import java.io.File
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class RecentProjectsVM @Inject constructor(
    application: Application,
    private val repo: RecentAssetsRepository
) : AndroidViewModel(application) {

    fun getRecentProjectList(limit: Int = Int.MAX_VALUE): LiveData<List<RecentProjectEntity>> = repo.getAllRecentProjects(limit)

    fun saveLocalProject(projectId: String) {
        viewModelScope.launch { repo.saveLocalProject(projectId) }
    }

    /**
     * The template and its File are handed over as given, and nothing here checks that the file
     * exists.
     */
    fun saveWebTemplate(template: ModelTemplateInfo, projectFile: File) {
        viewModelScope.launch { repo.saveWebTemplate(template, projectFile) }
    }

    fun deleteProjects(projects: List<RecentProjectEntity>) {
        // Snapshot the selection before launching so later changes to the caller's list don't matter
        val selection = projects.toList()
        viewModelScope.launch { repo.deleteProjects(selection) }
    }

    /**
     * Takes project IDs as strings, unlike deleteProjects, which takes the stored entities.
     */
    fun deleteLocalProjects(projects: List<String>) {
        val selection = projects.toList()
        viewModelScope.launch { repo.deleteLocalProjects(selection) }
    }
}
