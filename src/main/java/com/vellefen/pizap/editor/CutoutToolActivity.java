/*
 * Lets the user choose one of three cutout modes, pick a photo through the file picker, and then
 * either open the manual cutout screen or send the photo to CutoutProClient for background removal
 * or face cutout. The chosen mode lives in mCutoutMode and is drawn as radio images by updateView;
 * only PRO users can select the two remote modes. The select-photo button opens FilePickerActivity
 * with request 5050, and onActivityResult passes the first returned path to didSelectPhoto, which
 * acts on the mode. Every exit ends with RESULT_OK; the remote modes hand their bitmap over
 * through the static sharedCutoutResultImage instead of the result Intent.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.FilePickerActivity;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.shared.helpers.CutoutProClient;

import java.util.ArrayList;

public class CutoutToolActivity extends Activity {

    /**
     * Decides what didSelectPhoto does with the picked file. CUSTOM is the default and is the only
     * mode a non-PRO user can reach.
     */
    enum CutOutMode {
        CUSTOM, AUTOMATIC, FACEONLY
    }

    /**
     * Static hand-off slot for the bitmap from the automatic and face modes. It is written just
     * before finish() and is not cleared anywhere in this class.
     */
    public static Bitmap sharedCutoutResultImage;

    private CutOutMode mCutoutMode = CutOutMode.CUSTOM;
    private ImageView mIgvRadioCustom;
    private ImageView mIgvRadioAuto;
    private ImageView mIgvRadioFace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cutout_tool);

        initView();

        // The button is optional in the layout, but this listener is the only place the picker is
        // launched, so without it no photo can be chosen.
        View btnSelectPhoto = findViewById(R.id.btn_select_photo);
        if (btnSelectPhoto != null) {
            final CutoutToolActivity self = this;
            btnSelectPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(self, FilePickerActivity.class);
                    Bundle extras = new Bundle();

                    intent.putExtras(extras);
                    // onActivityResult matches request code 5050 to recognise the picker result
                    // and turn it into a path.
                    startActivityForResult(intent, 5050);

                }
            });
        }
    }

    private void initView() {
        // PRO users get no PRO badges on the two remote modes. Everyone else keeps the badges and
        // gets the upgrade popup when they tap those rows.
        if (PizapApplication.isPRO(this)) {
            findViewById(R.id.igv_pro_automatic).setVisibility(View.GONE);
            findViewById(R.id.igv_pro_face).setVisibility(View.GONE);
        }
        
        mIgvRadioCustom = (ImageView) findViewById(R.id.igv_radio_custom);
        mIgvRadioAuto = (ImageView) findViewById(R.id.igv_radio_automatic);
        mIgvRadioFace = (ImageView) findViewById(R.id.igv_radio_face);
        // Must run after the three findViewById calls, because updateView uses all three radio
        // images. This first call marks CUSTOM.
        updateView();

        findViewById(R.id.view_custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCutoutMode = CutOutMode.CUSTOM;
                updateView();
            }
        });

        findViewById(R.id.view_automatic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PRO check runs on every tap, so a non-PRO user can never leave CUSTOM from
                // these rows.
                if (PizapApplication.isPRO(CutoutToolActivity.this)) {
                    mCutoutMode = CutOutMode.AUTOMATIC;
                    updateView();
                } else {
                    PizapApplication.popupPROUpgrade(CutoutToolActivity.this);
                }

            }
        });

        findViewById(R.id.view_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PizapApplication.isPRO(CutoutToolActivity.this)) {
                    mCutoutMode = CutOutMode.FACEONLY;
                    updateView();
                } else {
                    PizapApplication.popupPROUpgrade(CutoutToolActivity.this);
                }

            }
        });
    }

    /**
     * Resets all three radios and then marks the one that matches mCutoutMode, so exactly one
     * shows as selected. For example, after the face row is tapped, custom and automatic show
     * radiobox and face shows radiobox_selected.
     */
    private void updateView() {
        mIgvRadioCustom.setImageResource(R.drawable.radiobox);
        mIgvRadioAuto.setImageResource(R.drawable.radiobox);
        mIgvRadioFace.setImageResource(R.drawable.radiobox);

        switch (mCutoutMode) {
            case CUSTOM:
                mIgvRadioCustom.setImageResource(R.drawable.radiobox_selected);
                break;
            case AUTOMATIC:
                mIgvRadioAuto.setImageResource(R.drawable.radiobox_selected);
                break;
            case FACEONLY:
                mIgvRadioFace.setImageResource(R.drawable.radiobox_selected);
                break;
        }
    }

    private void didSelectPhoto(String imagePath) {
        switch (mCutoutMode) {
            case CUSTOM:
                gotoCustomCutout(imagePath);
                break;
            case AUTOMATIC:
                removeBackground(imagePath);
                break;
            case FACEONLY:
                cutoutFace(imagePath);
                break;
        }
    }

    /**
     * A null path does nothing and the screen stays open. Request code 1250 makes onActivityResult
     * close this activity when CutoutActivity returns.
     */
    private void gotoCustomCutout(String imagePath) {
        if (imagePath != null) {
            Intent intent = new Intent(this, CutoutActivity.class);
            intent.putExtra("image", imagePath);

            startActivityForResult(intent, 1250);
        }
    }

    private void removeBackground(String imagePath) {
        showProgressBar();
        // The whole file is decoded into a Bitmap here, whereas cutoutFace passes only the path.
        // The progress overlay stays up until one of the callbacks hides it.
        CutoutProClient.shared.removeBackground(
                BitmapFactory.decodeFile(imagePath),
                new CutoutProClient.CutoutProResponse() {
                    @Override
                    public void onSuccess(Bitmap image) {
                        finishWithImage(image);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // On failure the overlay is hidden and the activity stays open so the user
                        // can pick another photo. The client's errorMessage is not shown.
                        hideProgressBar();
                        Toast.makeText(CutoutToolActivity.this, "Sorry, Try agin!", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onUpdateProgress(String title) {
                        // Progress titles from the client replace the initial "Processing..." text
                        // set by showProgressBar.
                        updateProgressBarTitle(title);
                    }

                });
    }


    private void cutoutFace(String imagePath) {
        showProgressBar();
        CutoutProClient.shared.cutoutFace(
                imagePath,
                new CutoutProClient.CutoutProResponse() {
                    @Override
                    public void onSuccess(Bitmap image) {
                        finishWithImage(image);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        hideProgressBar();
                        Toast.makeText(CutoutToolActivity.this, "Sorry, Try agin!", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onUpdateProgress(String title) {
                        updateProgressBarTitle(title);
                    }

                });

    }

    /**
     * The result carries no Intent, so the caller must read sharedCutoutResultImage after
     * RESULT_OK.
     */
    private void finishWithImage(Bitmap image) {
        hideProgressBar();
        // The bitmap is stored before setResult and finish, so it is already in place when the
        // caller handles the result.
        sharedCutoutResultImage = image;
        setResult(RESULT_OK);
        finish();
    }

    private void showProgressBar() {
        updateProgressBarTitle("Processing...");
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        // The spinner animation is loaded again on every show and stopped by clearAnimation in
        // hideProgressBar.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.spinner);
        findViewById(R.id.follow_spinner).startAnimation(anim);
    }

    private void hideProgressBar() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        findViewById(R.id.follow_spinner).clearAnimation();
    }

    private void updateProgressBarTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.progressbar_title);
        titleView.setText(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 5050) {
            // Each guard fails silently. A cancelled pick, a missing "files" list, an empty list
            // or a first element with no path all leave the screen unchanged. Only the first
            // element is used.
            if (resultCode == RESULT_OK && intent != null && intent.getExtras() != null) {
                if (intent.getExtras().containsKey("files")) {
                    ArrayList<baseElement> elements = intent.getExtras().getParcelableArrayList("files");
                    if (elements != null && elements.size() > 0 && elements.get(0) != null) {
                        if (elements.get(0).getPath() != null) {
                            didSelectPhoto(elements.get(0).getPath());
                        }
                    }
                }
            }

        } else if (requestCode == 1250) {
            // Any return from the manual cutout screen ends this activity with RESULT_OK and no
            // Intent, whatever result code CutoutActivity set.
            setResult(RESULT_OK);
            finish();
        }
    }

}
