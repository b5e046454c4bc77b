/*
 * Keeps user-defined project folders as one JSON array string in private shared preferences, each
 * folder holding an id, a name and an ordered list of project IDs. Every change reads the whole
 * list through getFolders, builds an altered copy and writes the whole list back through
 * saveFolders, so editing one folder rewrites all of them. Reading gives an empty list when
 * nothing is stored or the JSON cannot be parsed, and drops entries whose id or name is blank.
 */
package com.vellefen.shared.design.repository

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object ProjectFoldersStore {
    private const val PREFS_NAME = "project_folders"
    private const val KEY_FOLDERS = "folders"

    data class ProjectFolder(
        val id: String,
        val name: String,
        val projectIds: List<String>
    )

    fun getFolders(context: Context): List<ProjectFolder> {
        val raw = prefs(context).getString(KEY_FOLDERS, null) ?: return emptyList()
        /**
         * A malformed stored string makes JSONArray throw, and runCatching turns that into an
         * empty list; missing keys come back from optString as empty strings and are removed by
         * the filter below.
         */
        return runCatching {
            val json = JSONArray(raw)
            buildList {
                for (i in 0 until json.length()) {
                    val item = json.optJSONObject(i) ?: continue
                    val id = item.optString("id")
                    val name = item.optString("name")
                    val projectIds = item.optJSONArray("project_ids").toStringList()
                    add(ProjectFolder(id = id, name = name, projectIds = projectIds))
                }
            }.filter { it.id.isNotBlank() && it.name.isNotBlank() }
        }.getOrDefault(emptyList())
    }

    /**
     * Returns null for a blank name or one matching an existing folder ignoring case, so "work "
     * is refused when "Work" exists.
     */
    fun addFolder(context: Context, name: String): ProjectFolder? {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return null

        val existing = getFolders(context).toMutableList()
        val hasDuplicate = existing.any { it.name.equals(trimmed, ignoreCase = true) }
        if (hasDuplicate) return null

        val folder = ProjectFolder(id = UUID.randomUUID().toString(), name = trimmed, projectIds = emptyList())
        // New folders go first, so the stored list is newest first.
        existing.add(0, folder)
        saveFolders(context, existing)
        return folder
    }

    fun renameFolder(context: Context, folderId: String, name: String): Boolean {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return false

        val existing = getFolders(context)
        // The folder being renamed is left out of the check, so renaming "work" to "Work"
        // succeeds.
        val duplicate = existing.any { it.id != folderId && it.name.equals(trimmed, ignoreCase = true) }
        if (duplicate) return false

        return updateFolder(context, folderId) { folder ->
            folder.copy(name = trimmed)
        }
    }

    fun deleteFolder(context: Context, folderId: String): Boolean {
        val existing = getFolders(context)
        val filtered = existing.filterNot { it.id == folderId }
        // An unchanged size means no folder had this id, so nothing is written.
        if (filtered.size == existing.size) return false
        saveFolders(context, filtered)
        return true
    }

    fun addProjectToFolder(context: Context, folderId: String, projectId: String): Boolean {
        return updateFolder(context, folderId) { folder ->
            if (folder.projectIds.contains(projectId)) {
                folder
            } else {
                folder.copy(projectIds = listOf(projectId) + folder.projectIds)
            }
        }
    }

    fun removeProjectFromFolder(context: Context, folderId: String, projectId: String): Boolean {
        return updateFolder(context, folderId) { folder ->
            folder.copy(projectIds = folder.projectIds.filterNot { it == projectId })
        }
    }

    /**
     * Returns false and writes nothing when no folder has folderId.
     */
    private fun updateFolder(
        context: Context,
        folderId: String,
        transform: (ProjectFolder) -> ProjectFolder
    ): Boolean {
        val existing = getFolders(context)
        var changed = false
        val updated = existing.map { folder ->
            if (folder.id != folderId) {
                folder
            } else {
                changed = true
                transform(folder)
            }
        }
        if (!changed) return false
        saveFolders(context, updated)
        return true
    }

    private fun saveFolders(context: Context, folders: List<ProjectFolder>) {
        val json = JSONArray()
        folders.forEach { folder ->
            json.put(
                JSONObject()
                    .put("id", folder.id)
                    .put("name", folder.name)
                    .put("project_ids", JSONArray(folder.projectIds))
            )
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs(context).edit().putString(KEY_FOLDERS, json.toString()).apply()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun JSONArray?.toStringList(): List<String> {
        // A missing array gives an empty list, and blank entries are skipped.
        if (this == null) return emptyList()
        return buildList {
            for (i in 0 until length()) {
                val value = optString(i)
                if (value.isNotBlank()) add(value)
            }
        }
    }
}
