package com.vellefen.shared.editor.elements;

/** An animated element that plays GIF frames. */
public interface iAnimatedGifElement extends iAnimatedElement {
}
