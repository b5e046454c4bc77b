/*
 * Shows the "Popular" screen: it inflates the follow layout, sets the activity title and hands the
 * root view to a GalleryManager built with false.
 */
package com.vellefen.pizap;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.pizap.helpers.GalleryManager;

public class PopularFragment extends PizapFragment {

    public PopularFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView;

        rootView = inflater.inflate(R.layout.follow, container, false);

        Activity activity = getActivity();
        // Matches getScreenName, so this call and PizapFragment's action bar title agree.
        activity.setTitle("Popular");

        GalleryManager galleryManager = new GalleryManager(rootView, false);



        return rootView;
    }

    @Override
    protected String getScreenName() {
        return "Popular";
    }

}
