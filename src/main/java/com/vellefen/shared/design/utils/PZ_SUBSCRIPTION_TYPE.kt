/*
 * Five subscription constants: NONE, plus monthly and yearly variants of PRO and AI_PRO.
 */
package com.vellefen.shared.design.utils

enum class PZ_SUBSCRIPTION_TYPE {
    NONE,
    PRO_MONTHLY,
    PRO_YEARLY,
    AI_PRO_MONTHLY,
    AI_PRO_YEARLY
}
