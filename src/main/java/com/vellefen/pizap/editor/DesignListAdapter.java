/*
 * Fills the design template grid: each cell shows a template's name and thumbnail, and tapping the
 * thumbnail either opens the custom-size panel or returns the template's width and height.
 * Thumbnails are cached as files at the location given by AssetManager.getAssetFromUrl, and AQuery
 * downloads them only when that file does not exist yet. The item is stored as the ImageView's
 * tag, so both the download callback and the click listener can tell which template the view is
 * showing now.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.model.DesignAsset;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.AssetManager;

import java.io.File;
import java.util.List;

class DesignListAdapter extends ArrayAdapter<DesignAsset> {
    public DesignListAdapter(Context context, int textViewResourceId, List<DesignAsset> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // assign the view we are converting to a local variable
        View v = convertView;

        // first check to see if the view is null. if so, we have to inflate it.
        // to inflate it basically means to render, or show, the view.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled view keeps its old image and tag until the code below replaces them. In
            // the download branch the old image stays visible until the download callback sets the
            // new one.
            v = inflater.inflate(R.layout.design_template_item, null);
        }
        
        final baseElement item = getItem(position);

        if (item != null) {
            TextView title = (TextView) v.findViewById(R.id.template_title);
            title.setText(item.getName());

            String thumbUrl = item.getThumbPath();

            final ImageView iv = (ImageView) v.findViewById(R.id.thumb_image);
            final AQuery aq = new AQuery(v.getContext());
            // The view's context is cast to Activity, so the adapter has to be built with an
            // Activity context, as DesignTemplateActivity does.
            File cachedImage = AssetManager.getAssetFromUrl(Uri.parse(thumbUrl), (Activity)v.getContext());
            if (!cachedImage.exists()) {
                aq.download(thumbUrl, cachedImage, new AjaxCallback<File>() {
                    @Override
                    public void callback(String url, File object, AjaxStatus status) {
                        // The view may have been rebound to another template while the file was
                        // downloading. Comparing the tag with this item drops results that belong
                        // to an older binding.
                        if (iv.getTag() != item) {
                            return;
                        }
                        aq.id(iv).image(object, 0);
                        iv.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                iv.setVisibility(View.VISIBLE);
                aq.id(iv).image(cachedImage, 0);
            }

            iv.setTag(item);

            iv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The template is read from the tag rather than from the captured item, so a
                    // tap always acts on the template the view was last bound to.
                    DesignAsset designAsset = (DesignAsset)v.getTag();
                    // Custom entries cast the context to DesignTemplateActivity, so they only work
                    // when the grid is hosted by that screen.
                    if (designAsset.isCustom)
                    {
                        ((DesignTemplateActivity)v.getContext()).showCustomSizePanel();
                    }
                    else
                    {
                        // Entries with a zero or negative size do nothing. A 1080x1920 entry
                        // finishes the hosting activity with "width" 1080 and "height" 1920 as
                        // extras.
                        if (designAsset.width > 0 && designAsset.height > 0) {
                            Activity context = (Activity) v.getContext();
                            Intent intent = new Intent();
                            Bundle extras = new Bundle();

                            extras.putInt("width", designAsset.width);
                            extras.putInt("height", designAsset.height);

                            intent.putExtras(extras);
                            context.setResult(Activity.RESULT_OK, intent);
                            context.finish();
                        }
                    }
                }
            });
        }

        return v;
    }
}
