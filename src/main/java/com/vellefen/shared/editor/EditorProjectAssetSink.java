package com.vellefen.shared.editor;

import android.graphics.Bitmap;

/** Receives assets produced while a project snapshot is being serialized. */
public interface EditorProjectAssetSink {
    /** Saves a project bitmap and returns its asset path. */
    String saveImage(Bitmap image);

    /** Saves raw resource bytes with the given file extension and returns their asset path. */
    String saveData(byte[] data, String extension);

    /** Takes ownership of a temporary raster and recycles it after saving. */
    default String saveOwnedImage(Bitmap image) {
        // Recycled even if saveImage throws. A sink that keeps the bitmap must override this,
        // since the default releases it right after saving.
        try {
            return saveImage(image);
        } finally {
            if (image != null && !image.isRecycled()) {
                image.recycle();
            }
        }
    }
}
