/*
 * Lists fonts for a spinner and draws each row in its own typeface. It caches the loaded typeface
 * on the Font item, so each asset is read once and then shared by the closed view and the
 * drop-down.
 */
package com.vellefen.pizap.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellefen.pizap.filepicker.model.Font;
import com.vellefen.pizap.filepicker.model.baseElement;

import java.util.List;

class FontAdapter extends ArrayAdapter<baseElement> {

    public FontAdapter(Context context, int textViewResourceId, List<baseElement> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * ArrayAdapter builds the row from the given layout, which must be a TextView. Every item must
     * be a Font, and a load failure here is not caught.
     */
    public View getView(int position, View convertView, ViewGroup parent){
        View v = super.getView(position, convertView, parent);
        TextView tv=(TextView) v;
        Font tmpFont = (Font) getItem(position);
        if (tmpFont.typeface == null) tmpFont.typeface =  Typeface.createFromAsset(getContext().getAssets(), getItem(position).getPath());
        tv.setTypeface(tmpFont.typeface);
        return v;
    }



    public View getDropDownView(int position, View convertView, ViewGroup parent){
        View v = super.getDropDownView(position, convertView, parent);
        TextView tv=(TextView) v;
        Font tmpFont = (Font) getItem(position);
        try {
            // Failures are swallowed, so that row shows the default typeface and its Font stays
            // uncached, to be tried again next time.
            if (tmpFont.typeface == null) tmpFont.typeface = Typeface.createFromAsset(getContext().getAssets(), getItem(position).getPath());
            tv.setTypeface(tmpFont.typeface);
        } catch (Exception e) {

        }
        return v;
    }
}
