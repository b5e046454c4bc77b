package com.vellefen.shared.helpers

import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes [continuation] with the subset of [projectIds] that are favorites, keeping their order.
 * Does nothing when the continuation is no longer active; an exception thrown while checking
 * the projects resumes the continuation with that exception.
 */
internal fun resumeFavoriteProjectIds(
    continuation: CancellableContinuation<Set<String>>,
    projectIds: List<String>,
) {
    if (!continuation.isActive) return
    continuation.resumeWith(
        runCatching {
            // A linked set keeps input order and drops duplicate ids.
            val favorites = linkedSetOf<String>()
            for (projectId in projectIds) {
                // Checks stop once the continuation is cancelled, so later projects are never
                // queried.
                if (continuation.isActive && ProjectManager.isProjectFavorite(projectId)) {
                    favorites += projectId
                }
            }
            favorites
        }
    )
}
