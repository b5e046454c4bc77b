/*
 * Enumerates two catalog scopes, CURATED and FULL. The enum itself holds no data or behaviour.
 */
package com.vellefen.shared.design.aistudio.catalog

enum class AIStudioCatalogScope {
    CURATED,
    FULL,
}
