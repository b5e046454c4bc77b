/*
 * Reasons a record's import stays pending, carried in the result's optional reason field.
 */
package com.vellefen.shared.helpers

enum class LegacyProjectPendingReason {
    UNSAFE_SOURCE,
    SOURCE_MISSING,
    SOURCE_TOO_LARGE,
    MALFORMED_JSON,
    UNSUPPORTED_MODE,
    MISSING_LOCAL_ASSET,
    STORAGE_UNAVAILABLE,
    PROJECT_ID_COLLISION,
    IO_ERROR,
}
