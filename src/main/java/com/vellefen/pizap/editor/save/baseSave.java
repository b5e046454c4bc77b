/*
 * Base for save-grid destinations: each holds the saved image file and builds its own row in
 * getView, and a subclass such as LocalPhotos sets isCompleted after a successful save.
 */
package com.vellefen.pizap.editor.save;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * One destination in the save grid for the saved image.
 */
public abstract class baseSave {
    protected File savedImage;
    protected boolean isCompleted = false;

    public baseSave(File file) {
        this.savedImage = file;
    }

    public abstract View getView(Context context, View view);

    public static void showCustomToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
