/*
 * Shows the Following screen: it inflates the follow layout, sets the title and passes the root
 * view to a new GalleryManager with Boolean.TRUE, keeping no reference to the manager.
 */
package com.vellefen.pizap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.pizap.helpers.GalleryManager;

public class FollowFragment extends PizapFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Inflate the layout for this fragment
		final View rootView = inflater.inflate(R.layout.follow, container, false);

        getActivity().setTitle("Following");
		new GalleryManager(rootView, Boolean.TRUE);

		return rootView;
	}

    @Override
    protected String getScreenName() {
        return "Following";
    }
}
