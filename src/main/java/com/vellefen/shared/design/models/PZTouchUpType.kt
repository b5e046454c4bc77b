/*
 * Touch-up kinds; NONE has no entry in PZTouchUpTools' list.
 */
package com.vellefen.shared.design.models

enum class PZTouchUpType {
    AUTO,
    BLEMISH,
    WRINKLE,
    AIRBRUSH,
    TEETH,
    EYE,
    NONE
}
