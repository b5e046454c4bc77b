/*
 * Exposes the project repository's list LiveData to the UI through a Hilt-injected view model; it
 * holds no other state of its own.
 */
package com.vellefen.shared.design.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.vellefen.shared.design.repository.ProjectDatabaseRepository
import com.vellefen.shared.design.room.ProjectEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ProjectsVM @Inject constructor(
    application: Application,
    repo: ProjectDatabaseRepository
) : AndroidViewModel(application) {

    val list: LiveData<List<ProjectEntity>> = repo.list
}
