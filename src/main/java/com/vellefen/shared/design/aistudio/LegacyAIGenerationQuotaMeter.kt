package com.vellefen.shared.design.aistudio

import com.vellefen.shared.PZAppData
import javax.inject.Inject

/**
 * Records one Legacy AI generation: the default image count for non-PRO
 * users, and the daily image count for every user.
 */
class LegacyAIGenerationQuotaMeter @Inject constructor() {
    fun charge(request: LegacyAIGenerationRequest) {
        // Only non-PRO users use up the default image count; PRO users skip it.
        if (!PZAppData.isPROUser()) {
            PZAppData.increaseAIDefaultImageCount()
        }
        // The daily count is increased for every user, PRO included, by the requested size.
        PZAppData.increaseDailyAIImageCount(request.size)
    }
}
