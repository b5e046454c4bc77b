/*
 * Shows the friends login screen. Its next button ends the hosting activity with RESULT_OK and a
 * result intent whose findFriends extra is true, for the starting activity to read in its
 * onActivityResult.
 */
package com.vellefen.pizap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FriendSplashFragment extends PizapFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_friends, container, false);

        TextView nextBtn = (TextView) view.findViewById(R.id.next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("findFriends", true);
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    protected String getScreenName() {
        return "Friend Splash";
    }
}
