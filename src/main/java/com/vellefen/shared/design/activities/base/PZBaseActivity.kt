package com.vellefen.shared.design.activities.base

import android.os.Build

internal fun requiresLegacyGalleryWritePermission(
    sdkInt: Int,
    isPermissionGranted: Boolean,
): Boolean {
    // True only for API levels M through P (Q excluded), and only while the permission is not
    // granted.
    return sdkInt in Build.VERSION_CODES.M..<Build.VERSION_CODES.Q && !isPermissionGranted
}
