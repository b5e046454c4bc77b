/*
 * Lists meme style icons and lets a tap choose one. A free item is stored in AppData.memeMode and
 * the hosting activity is closed, while a locked item opens the PRO upgrade popup instead. Items
 * at position mPROAfter and later are locked and show a lock icon unless the application reports a
 * PRO user.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.vellefen.pizap.AppData;
import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;

import java.util.List;

class MemeStyleAdapter extends ArrayAdapter<AppData.MemeMode> {
    /**
     * Positions 0 to 2 are free; with the fragment's list, WHITE_BORDER, BLACK_BORDER and
     * BLACK_LINE are locked for non-PRO users.
     */
    private final int mPROAfter = 3;
    private final LayoutInflater layoutInflater;
    /**
     * Cast to Activity on selection, so the adapter must be built with an Activity context.
     */
    private Context mContext;

    public MemeStyleAdapter(Context context, int textViewResourceId, List<AppData.MemeMode> borders) {
        super(context, textViewResourceId, borders);
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.meme_style_item, null);
        }

        final AppData.MemeMode item = getItem(position);
        if (item != null) {
            ImageView imageView = (ImageView) convertView.findViewById(R.id.img_lock_pro);
            // Reset first, because a recycled row may still show a lock from another position.
            imageView.setVisibility(View.INVISIBLE);
            if (isPROLockedItem(position)) imageView.setVisibility(View.VISIBLE);
            imageView = (ImageView) convertView.findViewById(R.id.image);
            imageView.setImageResource(item.getIconId());
            imageView.setTag(item);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppData.MemeMode item = (AppData.MemeMode) v.getTag();
                    // The position is looked up from the tagged item at click time rather than
                    // taken from the row's original binding.
                    int position = getPosition(item);
                    if (isPROLockedItem(position))
                        PizapApplication.popupPROUpgrade((Activity) v.getContext());
                    else {
                        AppData.memeMode = item;
                        ((Activity) mContext).finish();
                    }
                }
            });
        }
        return convertView;
    }

    private boolean isPROLockedItem(int position) {
        // PRO users see every item unlocked.
        if (((PizapApplication) mContext.getApplicationContext()).isPROUser()) return false;
        return position >= mPROAfter;
    }
}
