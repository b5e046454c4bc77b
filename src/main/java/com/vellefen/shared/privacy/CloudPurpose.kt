/*
 * The two kinds of cloud processing that are granted separately.
 */
package com.vellefen.shared.privacy

enum class CloudPurpose {
    AI,
    CUTOUT,
}
