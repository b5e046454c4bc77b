/*
 * Room data access for saved projects, cutouts and three recent lists (projects, stickers and
 * images). The Flow queries emit again whenever their tables change, while the suspend methods run
 * one-off reads and writes. Each recent list has an add method that first updates the timestamp of
 * the existing row with the same key and inserts only when nothing matched. Using an item again
 * therefore moves it to the top instead of adding a duplicate.
 */
package com.vellefen.shared.design.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface DaoClass {
    @Query("SELECT * FROM ${ProjectTable.TABLE_NAME}")
    fun getAll(): Flow<List<ProjectEntity>>

    @Query("SELECT * FROM ${CutoutTable.TABLE_NAME}")
    fun getAllCutout(): Flow<List<CutoutEntity>>

    @Insert
    suspend fun insert(note: ProjectEntity): Long

    @Insert
    suspend fun insertCutout(note: CutoutEntity)

    /**
     * IGNORE together with the unique index on project_id skips a project that is already stored
     * instead of failing the whole batch.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertProjects(projects: List<ProjectEntity>)

    @Update
    suspend fun update(model: ProjectEntity)

    @Delete
    suspend fun deleteItem(details: ProjectEntity)

    @Delete
    suspend fun deleteCutout(details: CutoutEntity)

    /**
     * Clears only the projects table; cutouts and the recent lists stay.
     */
    @Query("DELETE FROM ${ProjectTable.TABLE_NAME}")
    suspend fun deleteAll()

    @Query("SELECT ${ProjectTable.Cols.PROJECT_ID} FROM ${ProjectTable.TABLE_NAME}")
    suspend fun getAllProjectIds(): List<String>

    /**
     * Returns the number of rows removed, so 0 means no project had that id.
     */
    @Query("DELETE FROM ${ProjectTable.TABLE_NAME} WHERE ${ProjectTable.Cols.PROJECT_ID} = :projectId")
    suspend fun deleteProject(projectId: String): Int

    @Query("DELETE FROM ${ProjectTable.TABLE_NAME} WHERE ${ProjectTable.Cols.PROJECT_ID} IN (:projectIds)")
    suspend fun deleteProjects(projectIds: List<String>): Int

    /**
     * Newest first by created_at; limit caps how many rows each emission holds.
     */
    @Query("SELECT * FROM ${RecentProjectsTable.TABLE_NAME} ORDER BY ${RecentProjectsTable.Cols.CREATED_AT} DESC LIMIT :limit")
    fun getAllRecentProjects(limit: Int): Flow<List<RecentProjectEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecentProject(entity: RecentProjectEntity): Long

    @Update
    suspend fun updateRecentProject(entity: RecentProjectEntity): Int

    @Delete
    suspend fun deleteRecentProject(entity: RecentProjectEntity): Int

    /**
     * Returns how many rows matched; addRecentProject relies on 0 meaning the project is not in
     * the table yet.
     */
    @Query("UPDATE ${RecentProjectsTable.TABLE_NAME} SET ${RecentProjectsTable.Cols.CREATED_AT} = :createdAt WHERE ${RecentProjectsTable.Cols.PROJECT_ID} = :projectId")
    suspend fun updateRecentProject(projectId: String, createdAt: Long): Int

    @Query("DELETE FROM ${RecentProjectsTable.TABLE_NAME} WHERE ${RecentProjectsTable.Cols.PROJECT_ID} = :projectId")
    suspend fun deleteLocalRecentProject(projectId: String): Int

    /**
     * is_local is stored as an integer, so 1 selects the rows flagged local.
     */
    @Query("SELECT ${RecentProjectsTable.Cols.PROJECT_ID} FROM ${RecentProjectsTable.TABLE_NAME} WHERE ${RecentProjectsTable.Cols.IS_LOCAL} = 1")
    suspend fun getAllLocalRecentProjectIds(): List<String>

    @Query("DELETE FROM ${RecentProjectsTable.TABLE_NAME} WHERE ${RecentProjectsTable.Cols.PROJECT_ID} IN (:projectIds)")
    suspend fun deleteLocalRecentProjects(projectIds: List<String>): Int

    @Delete
    suspend fun deleteRecentProjects(entities: List<RecentProjectEntity>): Int

    @Transaction
    suspend fun addRecentProject(entity: RecentProjectEntity) {
        // Example: a project already stored gets its created_at replaced, and the update returns
        // 1, so no insert happens. An unseen project returns 0 and is inserted. @Transaction keeps
        // the check and the insert together.
        if (updateRecentProject(entity.projectId, entity.createdAt) == 0) insertRecentProject(entity)
    }

    @Query("SELECT * FROM ${RecentStickersTable.TABLE_NAME} ORDER BY ${RecentStickersTable.Cols.CREATED_AT} DESC LIMIT :limit")
    fun getAllRecentStickers(limit: Int): Flow<List<RecentStickerEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecentSticker(entity: RecentStickerEntity): Long

    @Update
    suspend fun updateRecentSticker(entity: RecentStickerEntity): Int

    @Delete
    suspend fun deleteRecentSticker(entity: RecentStickerEntity): Int

    @Query("UPDATE ${RecentStickersTable.TABLE_NAME} SET ${RecentStickersTable.Cols.CREATED_AT} = :createdAt WHERE ${RecentStickersTable.Cols.URL} = :url")
    suspend fun updateRecentSticker(url: String, createdAt: Long): Int

    @Delete
    suspend fun deleteRecentStickers(entities: List<RecentStickerEntity>): Int

    @Transaction
    suspend fun addRecentSticker(entity: RecentStickerEntity) {
        // A sticker without a url has no key to match on, so it is always inserted as a new row.
        // The unique url index does not block this because SQLite treats NULLs as distinct.
        if (entity.url == null || updateRecentSticker(entity.url, entity.createdAt) == 0) insertRecentSticker(entity)
    }

    @Query("SELECT * FROM ${RecentImagesTable.TABLE_NAME} ORDER BY ${RecentImagesTable.Cols.CREATED_AT} DESC LIMIT :limit")
    fun getAllRecentImages(limit: Int): Flow<List<RecentImageEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecentImage(entity: RecentImageEntity): Long

    @Update
    suspend fun updateRecentImage(entity: RecentImageEntity): Int

    @Delete
    suspend fun deleteRecentImage(entity: RecentImageEntity): Int

    @Query("UPDATE ${RecentImagesTable.TABLE_NAME} SET ${RecentImagesTable.Cols.CREATED_AT} = :createdAt WHERE ${RecentImagesTable.Cols.URL} = :url")
    suspend fun updateRecentImage(url: String, createdAt: Long): Int

    @Delete
    suspend fun deleteRecentImages(entities: List<RecentImageEntity>): Int

    @Transaction
    suspend fun addRecentImage(entity: RecentImageEntity) {
        // Same rule as addRecentSticker: a null url always inserts, and otherwise the timestamp of
        // the matching url is refreshed first.
        if (entity.url == null || updateRecentImage(entity.url, entity.createdAt) == 0) insertRecentImage(entity)
    }
}
