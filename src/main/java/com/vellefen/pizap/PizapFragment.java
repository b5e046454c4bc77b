/*
 * Base for the app's content fragments: each subclass supplies a screen name through
 * getScreenName, which titles the action bar on create and resume and is sent as a view to
 * Analytics on create. Navigation mode is reset to standard on create, stop and destroy unless the
 * name is "Category Item".
 */
package com.vellefen.pizap;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vellefen.pizap.helpers.Analytics;
import com.vellefen.pizap.model.User;

public abstract class PizapFragment extends Fragment {

    public PizapFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBar actionBar = getActivity().getActionBar();
        // getScreenName has equals called on it with no null check, so subclasses must return a
        // non-null name.
        if (actionBar != null && !getScreenName().equals("Category Item"))
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        if (actionBar != null && getScreenName()!=null)
            actionBar.setTitle(getScreenName());
        Analytics.getInstance().sendView(getActivity(), getScreenName());
        Log.d("PizapFragment", "Logging view of " + getScreenName() + " in GA");
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null && getScreenName()!=null)
            actionBar.setTitle(getScreenName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null && !getScreenName().equals("Category Item"))
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null && !getScreenName().equals("Category Item"))
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    protected abstract String getScreenName();

    boolean isLoggedIn() {
        // Returns false when detached from an activity instead of throwing.
        if (getActivity()!=null && getActivity().getApplicationContext() != null)
            return ((PizapApplication) getActivity().getApplicationContext()).isLoggedIn();

        return false;
    }

    User getCurrentLoggedInUser() {
        // Returns null when detached, so callers must handle null.
        if (getActivity()!=null && getActivity().getApplicationContext() != null)
            return ((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser();

        return null;
    }

    @Override
        public void onActivityResult ( int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);
        }


    }
