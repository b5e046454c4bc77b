/*
 * Turns a list of store upgrades into list rows. Each row shows the name, the real-money price
 * (only when the store is available), the coin price, the logo and a detail image. Tapping an
 * unpurchased row adds a StoreDetailFragment for that upgrade into content_frame on the back
 * stack.
 */
package com.vellefen.pizap;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.crashlytics.android.Crashlytics;
import com.vellefen.pizap.filepicker.model.FolderUpgrade;

import java.util.ArrayList;
import java.util.List;

class StoreListAdapter extends BaseAdapter{
    private List<FolderUpgrade> listData;
    private final LayoutInflater layoutInflater;
    private boolean storeAvailable = false;

    /**
     * A null or empty list is replaced with a fresh empty ArrayList, so the adapter starts with a
     * non-null list. storeAvailable controls whether money prices are shown.
     */
    public StoreListAdapter(Context context, List<FolderUpgrade> listData, boolean storeAvailable){
        if (listData != null && listData.size() > 0)
            this.listData = listData;
        else
            this.listData = new ArrayList<FolderUpgrade>();
        this.layoutInflater = LayoutInflater.from(context);
        this.storeAvailable = storeAvailable;
    }

    @Override
    public int getCount() {
        // Null-checked because setListData can assign null.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData == null ? null : listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final FolderUpgrade store = listData.get(i);

        // A new row is inflated on every call and the convertView passed in is ignored, so no
        // listener or visibility from another item carries over.
        view = layoutInflater.inflate(R.layout.store_list_row, null);
        final View storeRow = view.findViewById(R.id.store_row);
        TextView storeTitle = (TextView) view.findViewById(R.id.storeTitle);
        storeTitle.setText(store.getName());
        storeTitle.setTag(store);
        TextView storePrice = (TextView) view.findViewById(R.id.storePrice);
        // Purchased rows show a green "Purchased", hide the coin price and icon, and get no click
        // listener, so they do not open the detail screen.
        if (store.isPurchased()){
            storePrice.setText("Purchased");
            storePrice.setTextColor(0xFF40AD2D);
            view.findViewById(R.id.storeCoinPrice).setVisibility(View.GONE);
            view.findViewById(R.id.coinImg).setVisibility(View.GONE);
        }
        else {
            if (storeAvailable)
            {
                storePrice.setVisibility(View.VISIBLE);
                storePrice.setText(store.getUpgradeCost());
                storePrice.setTag(store);
            }
            else
            {
                storePrice.setVisibility(View.GONE);
            }

            TextView storeCoinPrice = (TextView) view.findViewById(R.id.storeCoinPrice);
            storeCoinPrice.setText(store.getUpgradeCoinCost());
            storeCoinPrice.setTag(store);

            if (storeRow != null)
            {
                storeRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment frag = new StoreDetailFragment();
                        Bundle args = new Bundle();
                        args.putParcelable("store", store);
                        frag.setArguments(args);
                        // The row's context must be an Activity for this cast; the transaction
                        // adds rather than replaces, and back pops it under the "Store" entry.
                        FragmentManager fragmentManager = ((Activity) v.getContext()).getFragmentManager();
                        fragmentManager.beginTransaction().add(R.id.content_frame, frag).addToBackStack("Store").commit();
                    }
                });
            }
        }

        ImageView storeImage = (ImageView) view.findViewById(R.id.storeImage);
        final ImageView storeImageDetail = (ImageView) view.findViewById(R.id.image_detail);
        if (storeImage != null)
        {
            AQuery aq = new AQuery(storeImage);
            try {
                aq.id(storeImage).image(store.getLogo(), false, true, 128, 0);
            }
            catch(Exception ex){ex.printStackTrace(); Crashlytics.logException(ex);}

        }
        if (storeImageDetail != null)
        {
            storeImageDetail.setAdjustViewBounds(true);
            AQuery aq = new AQuery(storeImageDetail);
            try {
                // Loaded without the 128 px width limit used for the logo; adjustViewBounds keeps
                // its aspect ratio.
                aq.id(storeImageDetail).image(store.getDetail(), false, true);
            }
            catch(Exception ex){ex.printStackTrace();Crashlytics.logException(ex);}

        }
        return view;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for visible rows to
     * update.
     */
    public void setListData(List<FolderUpgrade> list) {
        this.listData = list;

    }
}
