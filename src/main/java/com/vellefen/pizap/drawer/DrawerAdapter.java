/*
 * Supplies the navigation drawer's rows from a fixed list of DrawerItem objects, sorted by order,
 * and filtered by the current login state. The constructor builds Login, Logout and SendFeedback,
 * plus either Restart inside EditorActivity or AccountSettings elsewhere, sorts them and starts a
 * filter; setItemType and updateDrawItems run the same filter again. The filter's results become
 * currentItems through publishResults, so getCount is 0 until the first run completes. Each run
 * also appends a FreeTrial row for users who are not PRO.
 */
package com.vellefen.pizap.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.vellefen.pizap.EditorActivity;
import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DrawerAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater layoutInflater;
    private final List<DrawerItem> drawerItems;
    private final Context mContext;
    private List<DrawerItem> currentItems;
    /**
     * The default is always overwritten by the constructor.
     */
    private enumDrawerItemType itemType=enumDrawerItemType.LOGGED_OUT;

    public DrawerAdapter(Context context,enumDrawerItemType itmType) {
        this.mContext=context;
        this.itemType=itmType;
        layoutInflater = LayoutInflater.from(context);
        drawerItems=new ArrayList<DrawerItem>();
        drawerItems.add(new Login());
        drawerItems.add(new Logout());
        drawerItems.add(new SendFeedback());
        if (context instanceof EditorActivity) {
            drawerItems.add(new Restart());
        } else {
            drawerItems.add(new AccountSettings());
        }
        // sort
        Collections.sort(drawerItems,new OrderComparator());
        // do initial filter with the current state
        getFilter().filter(itmType.toString());

        // Filter.filter runs asynchronously, so this call still sees the old currentItems; the
        // rows actually refresh when publishResults runs.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public enumDrawerItemType getItemType() {
        return itemType;
    }

    public void setItemType(enumDrawerItemType itemType) {
        this.itemType = itemType;
        getFilter().filter(itemType.toString());
        notifyDataSetChanged();
    }

    public void updateDrawItems() {
        // Re-filtering with the same type picks up changes such as the user's PRO status, which is
        // read during filtering.
        getFilter().filter(itemType.toString());
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return(currentItems!=null?currentItems.size():0);
    }

    @Override
    public Object getItem(int index) {
        // Callers must stay below getCount, which is 0 while currentItems is still null.
        return currentItems.get(index);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DrawerItem drawerItem=currentItems.get(position);
        View rowView;
        // Free-trial rows use their own layout, and all other items use the shared row layout.
        if (drawerItem instanceof FreeTrial) {
            rowView = layoutInflater.inflate(R.layout.drawer_list_item_trial, null);
        }
        else {
            rowView = layoutInflater.inflate(R.layout.drawer_list_item, null);
        }


        TextView textView = (TextView) rowView.findViewById(R.id.drawer_item_id);
        textView.setText(drawerItem.getTitle());

        return rowView;
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new Filter, but all of them write the same currentItems field.
        return(new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                currentItems = (List<DrawerItem>)results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                List<DrawerItem> newValues = new ArrayList<DrawerItem>();

                for (int i = 0; i < drawerItems.size(); i++) {
                    DrawerItem item = drawerItems.get(i);
                    // is it available for this login state?
                    if (item.getItemType().equals(enumDrawerItemType.BOTH) || item.getItemType().equalsName(prefix.toString())) {
                        newValues.add(item);
                    }
                }

                // offer the free trial to users who are not PRO
                if (!((PizapApplication)mContext.getApplicationContext()).isPROUser()) {
                    // FreeTrial is appended after the sorted items, so it always comes last,
                    // whatever its order value.
                    newValues.add(new FreeTrial());
                }

                results.count = newValues.size();
                results.values = newValues;

                return (results);
            }
        });
    }

    private class OrderComparator implements Comparator<DrawerItem> {

        @Override
        public int compare(DrawerItem left, DrawerItem right) {
            // Sorts ascending by order, so Restart (2) comes before Login (3).
            return(left.getOrder().compareTo(right.getOrder()));
        }

    }

}
