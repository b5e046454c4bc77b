// Stand-in for the unserved dhaval2404 ImagePicker library: starts the system gallery pick or
// camera capture for a result. No cropping step: crop() is accepted and does nothing.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class ImagePicker {
    public static Builder with(Activity activity) { return new Builder(activity); }

    public static class Builder {
        private final Activity activity;
        private boolean camera;

        Builder(Activity activity) { this.activity = activity; }

        public Builder crop() { return this; }

        public Builder galleryOnly() { camera = false; return this; }

        public Builder cameraOnly() { camera = true; return this; }

        public void start(int requestCode) {
            activity.startActivityForResult(camera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
        }
    }
}
