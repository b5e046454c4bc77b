package com.vellefen.shared.design.room

import com.vellefen.shared.PZAppData
import java.io.Serializable

data class RecentStickerEntity(
    val url: String?,
    val fileName: String,
    val imageType: String,
    val isBasicShape: Boolean,
    val createdAt: Long,
    val id: Int = 0
) : Serializable {
    /**
     * The path is looked up on each call, not kept in serialized state.
     */
    fun filePath(): String {
        return PZAppData.recentAssetsRepo.getFilePath(fileName)
    }
}
