package com.vellefen.shared.design.editor

/**
 * Decides whether the editor animation clock should keep running.
 */
object EditorAnimationClockPolicy {
    /**
     * All three must hold, and disposal always stops the clock.
     */
    @JvmStatic
    fun shouldRun(
        hasAnimatedContent: Boolean,
        surfaceAvailable: Boolean,
        disposed: Boolean
    ): Boolean = hasAnimatedContent && surfaceAvailable && !disposed
}
