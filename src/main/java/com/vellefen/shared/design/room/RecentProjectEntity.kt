package com.vellefen.shared.design.room

import com.vellefen.shared.PZAppData
import java.io.Serializable

data class RecentProjectEntity(
    val projectId: String,
    val fileName: String,
    val thumbnail: String,
    val thumbWidth: Int,
    val thumbHeight: Int,
    val isEmoji: Boolean,
    val isPro: Boolean,
    val isLocal: Boolean,
    val createdAt: Long,
    val id: Int = 0
) : Serializable {
    /**
     * Only fileName is stored and serialized; the full path is looked up from the repo on every
     * call.
     */
    fun filePath(): String {
        return PZAppData.recentAssetsRepo.getFilePath(fileName)
    }
}
