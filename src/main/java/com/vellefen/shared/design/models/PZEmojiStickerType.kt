/*
 * Sticker part kinds; Java serializes enum constants by their name.
 */
package com.vellefen.shared.design.models

import java.io.Serializable

enum class PZEmojiStickerType : Serializable {
    BODY,
    EYE,
    MOUTH,
    HAIR,
    NOSE,
    HAT,
    PROP,
    HAND
}
