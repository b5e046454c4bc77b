/*
 * Shows the design templates read from the loaded asset JSON in a grid and returns the chosen
 * canvas size as "width" and "height" extras with RESULT_OK. Fixed-size templates return directly
 * from DesignListAdapter. A custom template opens a panel where the user types a size, which is
 * checked here before gotoEditPage returns it. An optional "orientation" extra of "landscape"
 * locks the screen before the layout is set.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.model.DesignAsset;
import com.vellefen.pizap.helpers.AssetManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DesignTemplateActivity extends Activity {

    private EditText mWidthEdit, mHeightEdit;
    private View mCustomSizePanel;
    /**
     * Set to 0 when the launching Intent has no extras. Otherwise it takes the "fromEditMode"
     * extra, or 1 if that key is missing.
     */
    private int fromEditMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromEditMode = extras.getInt("fromEditMode", 1);

            if (extras.containsKey("orientation")) {
                String orientation = extras.getString("orientation", "");
                if (orientation.equals("landscape")) {
                    // Only the exact string "landscape" changes the orientation. Any other value,
                    // including an empty one, keeps the default.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

        }
        setContentView(R.layout.activity_design_template);

        findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GridView gridView = (GridView) findViewById(R.id.gridGallery);
        ArrayAdapter<DesignAsset> designList = new DesignListAdapter(this, 0, getDesignTemplates());
        gridView.setAdapter(designList);

        mCustomSizePanel = findViewById(R.id.custom_size_panel);
        // Stays hidden until DesignListAdapter calls showCustomSizePanel for a custom template.
        // INVISIBLE keeps the panel's space in the layout.
        mCustomSizePanel.setVisibility(View.INVISIBLE);

        mWidthEdit = (EditText) findViewById(R.id.width);
        mHeightEdit = (EditText) findViewById(R.id.height);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomSizePanel.setVisibility(View.INVISIBLE);
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Three checks share one message: empty text, text that does not parse as an int
                // (including numbers outside int range), and a zero or negative size. For example,
                // "0" by "500" parses but fails the last check.
                if (mWidthEdit.getText().toString().isEmpty() || mHeightEdit.getText().toString().isEmpty()) {
                    Toast.makeText(DesignTemplateActivity.this, "Please enter correct width and height value", Toast.LENGTH_LONG).show();
                    return;
                }
                int width;
                int height;
                try {
                    width = Integer.parseInt(mWidthEdit.getText().toString());
                    height = Integer.parseInt(mHeightEdit.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(DesignTemplateActivity.this, "Please enter correct width and height value", Toast.LENGTH_LONG).show();
                    return;
                }

                if (width <= 0 || height <= 0) {
                    Toast.makeText(DesignTemplateActivity.this, "Please enter correct width and height value", Toast.LENGTH_LONG).show();
                    return;
                }

                gotoEditPage(width, height);
                // finish() has already been requested inside gotoEditPage, so this only changes
                // the view while the activity closes.
                mCustomSizePanel.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Called by DesignListAdapter when a template marked AllowCustom is tapped.
     */
    public void showCustomSizePanel() {
        mCustomSizePanel.setVisibility(View.VISIBLE);
    }

    private void gotoEditPage(int width, int height) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();

        extras.putInt("width", width);
        extras.putInt("height", height);

        intent.putExtras(extras);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds one DesignAsset for each entry of DesignTemplates.items, with the thumbnail URL
     * formed as CDNPath + Path + Thumb; for example "c/", "d/" and "a.png" give "c/d/a.png".
     * Missing Width, Height and AllowCustom become 0, 0 and false, and missing Name and Thumb
     * become empty strings. A missing top-level key, or any other exception, is swallowed, and the
     * list keeps only the entries added before it.
     */
    private ArrayList<DesignAsset> getDesignTemplates() {
        ArrayList<DesignAsset> assets = new ArrayList<DesignAsset>();

        JSONObject allAssets = AssetManager.LoadAssets(this);
        try {
            JSONObject templateAssets = allAssets.getJSONObject("DesignTemplates");

            String cdn = allAssets.getString("CDNPath");
            String root = templateAssets.getString("Path");
            String rootPath = cdn + root;

            JSONArray categories = templateAssets.getJSONArray("items");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject item = categories.getJSONObject(i);
                DesignAsset Asset = new DesignAsset();
                String ThumbPath = rootPath + item.optString("Thumb");
                Asset.setName(item.optString("Name"));
                Asset.setThumbPath(ThumbPath);

                Asset.width = item.optInt("Width");
                Asset.height = item.optInt("Height");
                Asset.isCustom = item.optBoolean("AllowCustom");
                assets.add(Asset);
            }
        } catch (Exception e) {

        }

        return assets;
    }
}
