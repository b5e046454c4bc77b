/*
 * Shows the meme style chooser: the view holds a list whose adapter receives a fixed list of six
 * styles, and the adapter handles locking and selection.
 */
package com.vellefen.pizap.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellefen.pizap.AppData;
import com.vellefen.pizap.PizapFragment;
import com.vellefen.pizap.R;

import java.util.ArrayList;

public class MemeStyleFragment extends PizapFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the fragment instance across configuration changes.
        setRetainInstance(true);

        View v = inflater.inflate(R.layout.fragment_meme_style, container, false);

        // Load the meme styles list
        ListView listView = (ListView) v.findViewById(R.id.listView);
        listView.setAdapter(new MemeStyleAdapter(getActivity(), 0, getMemeStyles()));

        return v;
    }

    /**
     * List order decides locking, because the adapter locks every position from 3 onward for
     * non-PRO users; inserting an entry before position 3 moves a free style into the locked
     * range.
     */
    private ArrayList<AppData.MemeMode> getMemeStyles() {
        ArrayList<AppData.MemeMode> list = new ArrayList<>();
        list.add(AppData.MemeMode.STANDARD);
        list.add(AppData.MemeMode.FREE);
        list.add(AppData.MemeMode.KEEP_CALM);
        list.add(AppData.MemeMode.WHITE_BORDER);
        list.add(AppData.MemeMode.BLACK_BORDER);
        list.add(AppData.MemeMode.BLACK_LINE);
        return list;
    }

    @Override
    protected String getScreenName() {
        return "Meme Styles";
    }
}
