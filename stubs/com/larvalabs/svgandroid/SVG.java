// Stand-in for svg-android 2.0.3 (com.larvalabs.svgandroid): a parsed SVG drawn as a picture.
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

public class SVG {
    private final Picture picture;

    SVG(Picture picture) {
        this.picture = picture;
    }

    public PictureDrawable getDrawable() {
        return new PictureDrawable(picture);
    }
}
