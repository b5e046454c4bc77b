package com.vellefen.shared.helpers

object PZColorUtils {
    /** "#AARRGGBB" with alpha, else "#RRGGBB". */
    @JvmStatic
    fun hexString(color: Int, withAlpha: Boolean): String =
        if (withAlpha) String.format("#%08X", color) else String.format("#%06X", color and 0xFFFFFF)

    /** Reads "#RRGGBB", "#AARRGGBB" (the '#' or "0x" is optional); anything else gives 0. */
    @JvmStatic
    fun parseColor(value: String?): Int {
        val hex = value?.trim()?.removePrefix("#")?.removePrefix("0x") ?: return 0
        val parsed = hex.toLongOrNull(16) ?: return 0
        return when (hex.length) {
            6 -> (parsed or 0xFF000000L).toInt()
            8 -> parsed.toInt()
            else -> 0
        }
    }
}
