/*
 * A CDN-hosted font entry that can hold its loaded Typeface, which starts as null.
 */
package com.vellefen.pizap.filepicker.model;

import android.graphics.Typeface;

public class Font extends CDNAsset {
    public Typeface typeface = null;

    public Font() {

    }

}
