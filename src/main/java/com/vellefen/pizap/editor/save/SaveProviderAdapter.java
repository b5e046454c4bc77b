/*
 * Array adapter over save destinations that lets each baseSave build its own row.
 */
package com.vellefen.pizap.editor.save;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class SaveProviderAdapter extends ArrayAdapter<baseSave> {
    public SaveProviderAdapter(Activity context, int resource, List<baseSave> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is passed to the item, which may reuse it, as LocalPhotos does.
        return getItem(position).getView(getContext(), convertView);
    }
}
