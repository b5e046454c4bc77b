/*
 * Counts from one import pass; acknowledged plus acknowledgementPending covers every result with a
 * project id.
 */
package com.vellefen.shared.helpers

data class LegacyProjectImportSummary(
    val discovered: Int,
    val published: Int,
    val alreadyPublished: Int,
    val acknowledged: Int,
    val conversionPending: Int,
    val acknowledgementPending: Int,
    val unacknowledgedProjectIds: Set<String>,
)
