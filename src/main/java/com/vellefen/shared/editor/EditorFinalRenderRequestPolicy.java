package com.vellefen.shared.editor;

/** Admission semantics for the single terminal final-render request. */
final class EditorFinalRenderRequestPolicy {
    private EditorFinalRenderRequestPolicy() {
    }

    /**
     * A final request may only be claimed once, while it is pending, and by work whose request
     * version is at least the version recorded for the final render.
     */
    static boolean shouldClaim(
            boolean finalRenderRequested,
            boolean finalRenderAlreadyClaimed,
            long dequeuedRequestVersion,
            long requestedFinalRenderVersion
    ) {
        return finalRenderRequested
                && !finalRenderAlreadyClaimed
                && requestedFinalRenderVersion >= 0L
                && dequeuedRequestVersion >= requestedFinalRenderVersion;
    }
}
