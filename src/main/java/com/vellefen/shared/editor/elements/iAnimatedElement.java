package com.vellefen.shared.editor.elements;

/** An element whose look depends on the animation timeline. */
public interface iAnimatedElement {
    void seekTo(long timelineMs);

    long getIntrinsicDurationMs();

    boolean isFrameSteppable();
}
