package com.vellefen.pizap.editor.menu;

import android.app.Fragment;
import android.view.View;

/**
 * An editor menu item: a title, an icon and what a click does.
 */
public abstract class baseMenu {
    private final String text;
    private final int src;

    public baseMenu(String text, int src) {
        this.text = text;
        this.src = src;
    }

    public String getText() {
        return text;
    }

    public int getSrc() {
        return src;
    }

    public abstract void onClick(View v, Fragment fragment);
}
