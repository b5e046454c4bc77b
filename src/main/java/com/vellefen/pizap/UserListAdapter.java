/*
 * Feeds a list view with one row per short user record, showing the display name in a font loaded
 * from the app's assets, a profile picture loaded through AQuery and a follow toggle. Tapping the
 * name or the picture adds a MyPizapFragment for that user to the activity's content frame, with a
 * "User" back-stack entry. Tapping the follow button flips the record's following flag and passes
 * the user name to UserManager.followUser. The click handlers cast the context to Activity, so the
 * adapter must be built with an Activity.
 */
package com.vellefen.pizap;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.vellefen.pizap.helpers.UserManager;
import com.vellefen.pizap.model.UserShort;

import java.util.ArrayList;
import java.util.List;

class UserListAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater layoutInflater;
    private List<UserShort> listData;
    private Typeface usernameFont;

    /**
     * A null or empty list is replaced by a new empty ArrayList, so listData is never null right
     * after construction; only setListData can make it null later.
     */
    public UserListAdapter(Context context, List<UserShort> data) {
        if (data != null && data.size() > 0) {
            this.listData = data;
        }
        else {
            this.listData = new ArrayList<UserShort>();
        }
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
        // The font is loaded once per adapter and shared by every row that getView builds.
        usernameFont = Typeface.createFromAsset(mContext.getAssets(), "App_Fonts/Futura-Medium.ttf");

    }

    @Override
    public int getCount() {
        // The null check covers a later setListData(null), which makes the list report no rows.
        return listData == null?0:listData.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws from List.get rather than returning null.
        return listData==null?null:listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move whenever listData is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserShort item = listData.get(position);
        View vi;
        // A new row is inflated on each call and convertView is not used, so each row's tags and
        // listeners come only from this item.
        vi = layoutInflater.inflate(R.layout.user_list_row, null);
        final TextView userName = (TextView) vi.findViewById(R.id.userName);
        userName.setText(item.getName());
        // The tag holds the account user name, which both click listeners read back as the
        // "userName" argument; the visible text is the display name.
        userName.setTag(item.getUserName());
        userName.setTypeface(usernameFont);

        final ImageView profileImage = (ImageView) vi.findViewById(R.id.UserProfileImage);
        // add click event to user name and prof image
        Button followButton = (Button) vi.findViewById(R.id.followBtn);
        // The button carries the UserShort object itself, so a tap changes the flag on the record
        // in listData and later redraws show the new state.
        followButton.setTag(item);

        userName.setOnClickListener(new View.OnClickListener() { // for the name text
            @Override
            public void onClick(View v) {
                // The fragment is added over the content frame rather than replacing it, and back
                // pops it off.
                Fragment mpFragment = new MyPizapFragment();
                Bundle bundle = new Bundle();
                bundle.putString("userName", (String)userName.getTag()); // so it's an actual user fragment
                mpFragment.setArguments(bundle);
                ((Activity)mContext).getFragmentManager().beginTransaction().add(R.id.content_frame, mpFragment)
                        .addToBackStack("User")
                        .commit();
            }
        });

        if (followButton != null) {
            // The initial look comes from the record, with upper-case labels, while a tap sets
            // mixed-case labels.
            if (item.getIsFollowing()) {
                followButton.setBackgroundResource(R.drawable.following_btn);
                followButton.setText("FOLLOWING");
            }
            else {
                followButton.setBackgroundResource(R.drawable.follow_btn);
                followButton.setText("FOLLOW");
            }
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserShort userToFollow= (UserShort) v.getTag();

                    TextView followTxt=(TextView) v;
                    // The flag is flipped before anything else, so the branch below follows the
                    // new value; for example false becomes true and the button shows "Following".
                    userToFollow.setIsFollowing(!userToFollow.getIsFollowing());
                    if (userToFollow.getIsFollowing()) {
                        followTxt.setBackgroundResource(R.drawable.following_btn);
                        followTxt.setText("Following");
                        // Both branches make the same call with the user name and the button; only
                        // the background and label differ between them.
                        UserManager.followUser(userToFollow.getUserName(),followTxt);
                    }
                    else {
                        followTxt.setBackgroundResource(R.drawable.follow_btn);
                        followTxt.setText("Follow");
                        UserManager.followUser(userToFollow.getUserName(),followTxt);
                    }


                }
            });
        }

        if(profileImage!=null) {

            AQuery aq=new AQuery(profileImage);
            try {
                // Loads the profile URL with file caching but no memory caching, scaled toward a
                // 128-pixel width; any exception is printed and the row is still returned.
                aq.id(profileImage).image(item.getProfileImage(), false, true, 128, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment mpFragment = new MyPizapFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", (String)userName.getTag()); // so it's an actual user fragment

                    mpFragment.setArguments(bundle);
                    ((Activity)mContext).getFragmentManager().beginTransaction().add(R.id.content_frame, mpFragment)
                            .addToBackStack("User")
                            .commit();
                }
            });

        }
        return vi;
    }

    public void setListData(List<UserShort> data) {
        // No notifyDataSetChanged happens here, so the caller must trigger the refresh itself.
        listData = data;
    }
}
