/*
 * Save-grid row labelled Photos; a tap inserts the saved file into the device's MediaStore images
 * and shows a toast with the outcome, and isCompleted is set only when the insert succeeds.
 */
package com.vellefen.pizap.editor.save;

import android.app.Activity;
import android.content.Context;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellefen.pizap.R;

import java.io.File;

/**
 * Saves the image to the device's photos.
 */
public class LocalPhotos extends baseSave {
    public LocalPhotos(File file) {
        super(file);
    }

    @Override
    public View getView(final Context context, View view) {
        if (view == null) {
            // Inflated without a parent only when no recycled view is passed; a recycled view is
            // relabelled and gets a new click listener.
            view = LayoutInflater.from(context).inflate(R.layout.editor_save_item, null);
        }
        ((TextView) view.findViewById(R.id.save_item_text)).setText("Photos");
        ((ImageView) view.findViewById(R.id.save_item_image)).setImageResource(R.drawable.photos_icon);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every toast casts context to Activity, so the grid must be built with an
                // Activity context.
                try {
                    // insertImage can report failure by returning null as well as by throwing, so
                    // both paths show the same failure toast.
                    if (MediaStore.Images.Media.insertImage(context.getContentResolver(), savedImage.getAbsolutePath(), savedImage.getName(), null) == null) {
                        showCustomToast((Activity) context, "Unable to save image to device");
                        return;
                    }
                    isCompleted = true;
                    showCustomToast((Activity) context, "Saved to Photos");
                } catch (Exception e) {
                    showCustomToast((Activity) context, "Unable to save image to device");
                }
            }
        });
        return view;
    }
}
