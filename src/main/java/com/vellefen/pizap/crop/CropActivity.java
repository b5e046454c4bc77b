/*
 * Lets the user crop the image named by the "path" extra and returns the crop as a JPEG file path.
 * The image is loaded through AQuery, and its cached file's EXIF data is handed to the
 * CropImageView so the picture's orientation is taken into account. Preset buttons switch between
 * a free frame and square, 4:3, 3:4 and 851:315 ratios. OK saves the crop into a piZap folder and
 * returns RESULT_OK with the absolute path under "file", while back just finishes.
 */
package com.vellefen.pizap.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.vellefen.pizap.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

public class CropActivity extends Activity {
    CropImageView mCropImageView;
    private String originalPath="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_crop);
        // The intent must carry extras, or getExtras() is null and this throws; a missing "path"
        // key yields an empty string.
        originalPath=getIntent().getExtras().getString("path","");
        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);

        final AQuery aq = new AQuery(this);
        // File caching stays on because the callback reads EXIF data from the cached file; 1000 is
        // the target width used when decoding.
        aq.id(findViewById(R.id.ImageView_image)).image(originalPath, false, true,1000,0,
                new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        // this will set the orientation
                        ExifInterface ei = null;
                        try {
                            // Any failure to find or read the cached file leaves ei null, and the
                            // bitmap is then shown without orientation data.
                            File f = aq.getCachedFile(url);
                            ei = new ExifInterface(f.getAbsolutePath());
                        } catch (Exception ee) {

                        }
                        if (ei != null) {
                            mCropImageView.setImageBitmap(bm, ei);
                        } else {
                            mCropImageView.setImageBitmap(bm);
                        }
                        // The crop frame starts at 4:3 once the bitmap is in place; the
                        // fixed-ratio flag is left as the view has it.
                        mCropImageView.setAspectRatio(4, 3);
                    }
                });

        findViewById(R.id.custom_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCropImageView.setAspectRatio(4, 3);
                // Custom keeps 4:3 as the stored ratio but unlocks it, so the user can drag the
                // frame to any shape.
                mCropImageView.setFixedAspectRatio(false);
            }
        });
        findViewById(R.id.square_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCropImageView.setAspectRatio(1, 1);
                mCropImageView.setFixedAspectRatio(true);
            }
        });
        findViewById(R.id.landscape_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCropImageView.setAspectRatio(4, 3);
                mCropImageView.setFixedAspectRatio(true);
            }
        });
        findViewById(R.id.portrait_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCropImageView.setAspectRatio(3, 4);
                mCropImageView.setFixedAspectRatio(true);
            }
        });
        findViewById(R.id.facebook_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 851:315 is about 2.7:1, a wide banner frame.
                mCropImageView.setAspectRatio(851, 315);
                mCropImageView.setFixedAspectRatio(true);
            }
        });
        findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult gives the caller RESULT_CANCELED.
                CropActivity.this.finish();
            }
        });
        findViewById(R.id.menu_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bitmap croppedImage = mCropImageView.getCroppedImage();
                    File mediaStorageDir;

                    Environment.getExternalStorageState();
                    // Emulated storage sends the file under the app's private files directory;
                    // otherwise it goes under the public Pictures directory. The mkdirs result is
                    // not checked, so a failure only shows when the output stream opens and lands
                    // in the outer catch.
                    if (Environment.isExternalStorageEmulated()) {
                        mediaStorageDir = new File(getFilesDir().getAbsolutePath() + "/piZap");
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                    } else {
                        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/piZap");
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                    }

                    // The millisecond timestamp gives each save a new file name.
                    File outfile = new File(mediaStorageDir, "crop" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream out = new FileOutputStream(outfile);
                    // If compress throws, the stream is closed and the partial file deleted before
                    // rethrowing, so the outer catch shows the toast.
                    try {
                        croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (RuntimeException re) {
                        out.close();
                        outfile.delete();
                        throw re;
                    }
                    out.close();
                    // The bitmap is not used again after it is written, so it is recycled before
                    // the result is set.
                    croppedImage.recycle();
                    Intent data = new Intent();
                    data.putExtra("file", outfile.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CropActivity.this, "Could not save the cropped image", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
