package com.vellefen.pizap.editor;

/**
 * An element with its own item menu (fade, duplicate, order, flip).
 */
public interface iMenuController {
    boolean isMenuVisible();

    int getFade();

    void setFade(int fade);

    void duplicate();

    void bringToFront();

    void sendToBack();

    void flipHorizontal();

    void flipVertical();
}
