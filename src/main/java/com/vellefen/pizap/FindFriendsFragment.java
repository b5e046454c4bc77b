/*
 * Presents four tiles for finding friends: Facebook friends, top artists, contacts and search.
 * Each tile opens a FriendListFragment configured through type and title arguments, added over
 * content_frame on the back stack. The Facebook tile first checks that a logged-in user has a
 * Facebook id and otherwise shows NeedFbFragment. The other tiles defer to login when the user is
 * logged out, keeping the list fragment to show afterwards.
 */
package com.vellefen.pizap;

import com.vellefen.pizap.user.LoginActivity;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FindFriendsFragment extends PizapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_findfriends, container, false);

        final LinearLayout llFb = (LinearLayout) rootView.findViewById(R.id.fb_find_friends);
        LinearLayout llTopArtists = (LinearLayout) rootView.findViewById(R.id.top_artists);
        LinearLayout llContacts = (LinearLayout) rootView.findViewById(R.id.contacts);
        LinearLayout llSearch = (LinearLayout) rootView.findViewById(R.id.search);

        llFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A logged-out user, or a logged-in user with a null or empty Facebook id, ends up
                // on NeedFbFragment; only a known Facebook id opens the FB list.
                if(((PizapApplication) getActivity().getApplicationContext()).isLoggedIn()) {
                    final String fbUserId = ((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser().getFbUserId();
                    if(fbUserId == null || fbUserId.equals("")) {
                        final FragmentManager fragmentManager = ((Activity) view.getContext()).getFragmentManager();
                        fragmentManager.beginTransaction().add(R.id.content_frame, new NeedFbFragment()).addToBackStack(null).commit();
                    } else {
                        showListView(view, "FB", "Facebook Friends");
                    }
                } else {
                    final FragmentManager fragmentManager = ((Activity) view.getContext()).getFragmentManager();
                    fragmentManager.beginTransaction().add(R.id.content_frame, new NeedFbFragment()).addToBackStack(null).commit();
                }
            }
        });
        llTopArtists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListView(view, "topArtists", "Top Artists");
            }
        });
        llContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListView(view, "Contacts", "Contacts");
            }
        });
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListView(view, "Search", "Search");
            }
        });

        getActivity().setTitle("Find Friends");
        return rootView;
    }

    /**
     * The arguments are set before either branch runs, so the fragment carries them whether it is
     * shown now or handed over for after login.
     */
    private void showListView(View view, String type, String title) {
        final Fragment frag = new FriendListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("type", type);
        frag.setArguments(args);
        if(((PizapApplication) getActivity().getApplicationContext()).isLoggedIn()) {
            FragmentManager fragmentManager = ((Activity) view.getContext()).getFragmentManager();
            fragmentManager.beginTransaction().add(R.id.content_frame, frag).addToBackStack(null).commit();
        } else {
            // When logged out, the prepared fragment is stored on the host activity if that host
            // is a Pizap. Login is then started from this fragment, so the result with request
            // code 2 comes back through this fragment's onActivityResult.
            if(getActivity() instanceof Pizap) {
                ((Pizap)getActivity()).setPostLoginFragment(frag);
            }
            final Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected String getScreenName() {
        return "Find Friends";
    }
}
