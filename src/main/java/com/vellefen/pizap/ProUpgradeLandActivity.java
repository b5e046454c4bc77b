/*
 * Shows a landscape upgrade prompt. It either closes with RESULT_CANCELED or, from the trial
 * button or the more-info text, hands over to the ProUpgradeActivity imported from the shared
 * design package.
 */
package com.vellefen.pizap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vellefen.shared.design.activities.ProUpgradeActivity;

public class ProUpgradeLandActivity extends Activity implements View.OnClickListener {

    private String mSelectedInAppProduct;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_upgrade_land);

        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.btn_trial).setOnClickListener(this);
        findViewById(R.id.txt_more_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The trial button and the more-info text both open the same upgrade screen.
            case R.id.btn_trial:
                onStartTrial();
                break;
            case R.id.img_close:
                onClose();
                break;
            case R.id.txt_more_info:
                onStartTrial();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClose() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
    
    /**
     * Launches the upgrade screen with request code 600 and finishes at once, so this prompt is
     * replaced rather than waiting for that result.
     */
    public void onStartTrial() {
        startActivityForResult(new Intent(this, ProUpgradeActivity.class), 600);
        finish();
    }

}
