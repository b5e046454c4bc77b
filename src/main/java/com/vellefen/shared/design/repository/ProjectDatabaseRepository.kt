package com.vellefen.shared.design.repository

import androidx.lifecycle.asLiveData
import com.vellefen.shared.design.room.DaoClass
import com.vellefen.shared.design.room.ProjectEntity
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProjectDatabaseRepository @Inject constructor(private val db: DaoClass) {
    val list = db.getAll().asLiveData()

    suspend fun addData(model: ProjectEntity): Long {
        return withContext(Dispatchers.IO) {
            db.insert(model)
        }
    }

    suspend fun insertProject(projectId: String): Long {
        return withContext(Dispatchers.IO) {
            db.insert(ProjectEntity(projectId))
        }
    }

    /**
     * Reconciles the stored projects against [validProjectIds]. Inserts any missing IDs and
     * deletes any rows whose ID is no longer present in the valid set. Returns the set of
     * deleted IDs.
     */
    suspend fun reconcileProjects(validProjectIds: Set<String>): Set<String> {
        return withContext(Dispatchers.IO) {
            // Reads stored IDs once, so both diffs below are computed against the same snapshot.
            val localIds = db.getAllProjectIds().toSet()

            val projectsToAdd = validProjectIds.minus(localIds)
            // Skips the insert call entirely when every valid ID is already stored.
            if (projectsToAdd.isNotEmpty()) {
                db.insertProjects(projectsToAdd.map { ProjectEntity(it) })
            }

            val projectsToDelete = localIds.minus(validProjectIds)
            // Delete in batches of at most RECONCILE_BATCH_SIZE IDs.
            projectsToDelete.chunked(RECONCILE_BATCH_SIZE).forEach { batch ->
                db.deleteProjects(batch)
            }

            // Returns the computed deletion set. An empty set means nothing was removed.
            projectsToDelete
        }
    }

    private companion object {
        /**
         * Each batch is one deleteProjects call: 2,000 stale IDs give calls of 900, 900 and 200.
         */
        const val RECONCILE_BATCH_SIZE = 900
    }

    suspend fun deleteItem(item: ProjectEntity) {
        return withContext(Dispatchers.IO) {
            db.deleteItem(item)
        }
    }

    suspend fun deleteProject(projectId: String): Int {
        return withContext(Dispatchers.IO) {
            db.deleteProject(projectId)
        }
    }
}
