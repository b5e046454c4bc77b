/*
 * Backs the profile photo grid with a growing list of FeedItem, one thumbnail view per item. Views
 * are recycled. The click listener is attached only when a view is first inflated and reads the
 * image name from the view's tag. getView resets that tag on every bind, so a reused view opens
 * the item it now shows.
 */
package com.vellefen.pizap;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.vellefen.pizap.helpers.ImageManager;
import com.vellefen.pizap.model.FeedItem;

import java.util.ArrayList;

class MyPizapListAdapter extends BaseAdapter {

	/**
	 * The list is the one passed in, not copied; addListData appends to it in place.
	 */
	private ArrayList<FeedItem> listData;

	private final LayoutInflater layoutInflater;

	public MyPizapListAdapter(Context context, ArrayList<FeedItem> listData, String accessToken) {
		this.listData = listData;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) { return position; }

	/**
	 * Appending keeps existing positions, so the position-based ids stay valid for items already
	 * shown.
	 */
	public void addListData(ArrayList<FeedItem> data) {
		listData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.image_item, null);
			convertView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					String imageName = (String)v.getTag();
					ImageManager.navigateImage(v, imageName);

				}
			});
		}

		FeedItem feed = listData.get(position);

		convertView.setTag(feed.getImageName());

		try {
			AQuery fragQn = new AQuery(convertView);

			// While shouldDelay is true, only the no_media drawable is set and no download starts.
			// Otherwise the thumbnail loads with the file cache on and a width of 96, shows
			// no_media as a placeholder, and uses a 0.75f ratio.
			if (fragQn.shouldDelay( position, convertView, parent, feed.getThumbUrl()))
				fragQn.id(convertView).image(R.drawable.no_media);
			else
				fragQn.id(convertView).image(feed.getThumbUrl(), false, true, 96, 0, BitmapFactory.decodeResource(convertView.getResources(), R.drawable.no_media), -2, 0.75f);
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return convertView;
	}

}
