// Stand-in for the unserved ML Kit subject segmentation library: a segmentation result.
package com.google.mlkit.vision.segmentation.subject;

import android.graphics.Bitmap;

public class SubjectSegmentationResult {
    private final Bitmap foregroundBitmap;

    SubjectSegmentationResult(Bitmap foregroundBitmap) { this.foregroundBitmap = foregroundBitmap; }

    public Bitmap getForegroundBitmap() { return foregroundBitmap; }
}
