/*
 * Displays a list of users passed in as the serializable "users" argument. newInstance packs the
 * list, and onCreateView hands it to a UserListAdapter, stops the loading spinner and progress
 * bar, and shows the list.
 */
package com.vellefen.pizap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellefen.pizap.model.UserShort;

import java.util.ArrayList;

public class UserListFragment extends PizapFragment{

    public static UserListFragment newInstance(ArrayList<UserShort> users) {
        UserListFragment fragment = new UserListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("users", users);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_list, container, false);
        ListView lv = (ListView) rootView.findViewById(R.id.user_list);
        // The argument is cast back to the ArrayList stored by newInstance; the list is shown in
        // the order given.
        lv.setAdapter(new UserListAdapter(lv.getContext(), (ArrayList<UserShort>) getArguments().getSerializable("users")));
        rootView.findViewById(R.id.follow_spinner).clearAnimation();
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    protected String getScreenName() {
        return "User List";
    }
}
