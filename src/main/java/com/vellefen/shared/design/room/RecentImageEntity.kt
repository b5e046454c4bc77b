package com.vellefen.shared.design.room

import com.vellefen.shared.PZAppData
import java.io.Serializable

data class RecentImageEntity(
    val url: String?,
    val fileName: String,
    val thumbWidth: Int,
    val thumbHeight: Int,
    val createdAt: Long,
    val id: Int = 0
) : Serializable {
    /**
     * Resolved from the repo on each call, so the path is never serialized.
     */
    fun filePath(): String {
        return PZAppData.recentAssetsRepo.getFilePath(fileName)
    }
}
