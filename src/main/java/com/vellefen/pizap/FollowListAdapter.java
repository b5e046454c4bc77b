/*
 * Binds feed items to gallery_item rows through AQuery, and setListData swaps the whole list and
 * notifies the view so every row is rebuilt.
 */
package com.vellefen.pizap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.vellefen.pizap.model.FeedItem;

import java.util.List;

/**
 * One row a feed item, showing its medium image.
 */
public class FollowListAdapter extends BaseAdapter {
    private final Context context;
    private final String token;
    private List<FeedItem> listData;

    public FollowListAdapter(Context context, List<FeedItem> listData, String token) {
        this.context = context;
        this.listData = listData;
        this.token = token;
    }

    public void setListData(List<FeedItem> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);
        // Rows are recycled, so img_lock_pro is hidden on every bind, not only when the row is
        // first inflated.
        convertView.findViewById(R.id.img_lock_pro).setVisibility(View.GONE);
        // With memCache false and fileCache true, the image is cached on disk but not in memory.
        new AQuery(convertView).id(R.id.imgQueue).image(listData.get(position).getMediumUrl(), false, true);
        return convertView;
    }
}
