/*
 * Import outcome of one record; the coordinator counts each value separately.
 */
package com.vellefen.shared.helpers

enum class LegacyProjectImportStatus {
    PUBLISHED,
    ALREADY_PUBLISHED,
    PENDING,
}
