/*
 * Decides whether on-device subject segmentation may run: it needs API 24 or newer, and not an
 * arm64 emulator.
 */
package com.vellefen.shared.helpers.backgroundremoval

fun supportsLocalSubjectSegmentation(
    sdkInt: Int,
    supportedAbis: List<String>,
    hardware: String,
): Boolean {
    val unavailableOnAndroidEmulator =
        supportedAbis.contains("arm64-v8a") &&
            hardware.lowercase() in setOf("ranchu", "goldfish")
    return sdkInt >= 24 && !unavailableOnAndroidEmulator
}
