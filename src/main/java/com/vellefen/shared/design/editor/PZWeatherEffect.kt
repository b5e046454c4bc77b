/*
 * Maps weather effects to their JSON string values. fromJsonValue falls back to NONE for null or
 * unrecognized input instead of returning null.
 */
package com.vellefen.shared.design.editor

import kotlin.jvm.JvmStatic

enum class PZWeatherEffect(val jsonValue: String) {
    NONE("none"),
    RAIN("rain"),
    SNOW("snow");

    companion object {
        @JvmStatic
        fun fromJsonValue(value: String?): PZWeatherEffect {
            if (value == null) {
                return NONE
            }
            for (effect: PZWeatherEffect in values()) {
                if (effect.jsonValue == value) {
                    return effect
                }
            }
            return NONE
        }
    }
}
