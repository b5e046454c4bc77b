/*
 * Builds one list row for each notification: the notification's type string picks a layout, and
 * the row is filled with whichever of user name, timestamp, profile image, follow button, photo
 * thumbnail and comment that layout contains. Tapping the name or profile picture pushes a profile
 * fragment for the related user onto the hosting activity's back stack. Tapping the thumbnail
 * passes the stored image name to the image navigation helper. Tapping the follow button flips the
 * notification's following flag, redraws the button and calls the follow helper. Any failure while
 * building a row yields a blank View instead.
 */
package com.vellefen.pizap.notifications;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.vellefen.pizap.MyPizapFragment;
import com.vellefen.pizap.R;
import com.vellefen.pizap.helpers.ImageManager;
import com.vellefen.pizap.helpers.UserManager;
import com.vellefen.pizap.model.Notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends BaseAdapter {
	 
    private List<Notification> listData;
    private final LayoutInflater layoutInflater;
    private final Context mContext;
    
    /**
     * A null or empty list is swapped for a new empty list, so listData starts non-null; only
     * setListData can later make it null, which getCount and getItem check for.
     */
    public NotificationListAdapter(Context context, List<Notification> data) {
    	if (data == null || data.size() <= 0)
    		listData = new ArrayList<Notification>();
    	else
    		listData = data;
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
    }
    
    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }
 
    @Override
    public Object getItem(int position) {
        return listData == null ? null : listData.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it moves with the item when the list is replaced or
        // reordered.
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	try {
	    	Notification notification = listData.get(position);
	        // Dropping the recycled view makes every call inflate a fresh row, so a row built for
	        // one type, such as "LikeUser", is never reused for a row of another type, such as
	        // "FollowUser".
	        convertView = null;
	        // An unrecognized type gets an empty row. A null type throws, and the catch below
	        // returns an empty row.
	        if (notification.getType().equals("LikeUser"))
	        	convertView = layoutInflater.inflate(R.layout.notification_likeuser, null);
	        if (notification.getType().equals("LikePhoto"))	        	
	        	convertView = layoutInflater.inflate(R.layout.notification_like, null);
	        if (notification.getType().equals("FollowUser"))	        	
	        	convertView = layoutInflater.inflate(R.layout.notification_follow, null);
	        if (notification.getType().equals("RepostPhoto"))	        	
	        	convertView = layoutInflater.inflate(R.layout.notification_repost, null);
	        if (notification.getType().equals("CommentPhoto"))	        	
	        	convertView = layoutInflater.inflate(R.layout.notification_comment, null);
	        if (notification.getType().equals("FriendJoined"))
	        	convertView = layoutInflater.inflate(R.layout.notification_join, null);
	        if (convertView != null) {
		        // userName is used without a null check, so a layout lacking R.id.userName throws
		        // here, and the outer catch returns a blank row.
		        final TextView userName = (TextView) convertView.findViewById(R.id.userName); 
		        userName.setText(notification.getRelatedName());
		        // Both the name listener and the profile image listener read this tag, so each
		        // opens the profile of the related user name.
		        userName.setTag(notification.getRelatedUserName());
		        TextView created = (TextView) convertView.findViewById(R.id.created);
		        created.setText(notification.getCreatedDescription());
		        ImageView relatedUserProfileImage = (ImageView) convertView.findViewById(R.id.RelatedUserProfileImage);
		        Button followBtn = (Button) convertView.findViewById(R.id.followBtn);
		        userName.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Fragment mFragment = new MyPizapFragment();
						Bundle bundle = new Bundle();
						bundle.putString("userName", (String)userName.getTag());
						mFragment.setArguments(bundle);
						    
						// mContext is cast to Activity inside the click handler, outside any try.
						// An adapter built with a non-Activity context would throw
						// ClassCastException on a tap, not while drawing.
						final FragmentTransaction ft = ((Activity)mContext).getFragmentManager().beginTransaction();
						ft.add(R.id.content_frame, mFragment);
						ft.addToBackStack("User");
						ft.commit();
					}
				});
		        if (followBtn != null) {
		        	// The tag holds the list's own Notification object, so the flag flipped in the
		        	// listener stays in the list; the next getView for this position draws the
		        	// same FOLLOW or FOLLOWING state.
		        	followBtn.setTag(notification);
		        	if (notification.getIsFollowing()) {
		        		followBtn.setBackgroundResource(R.drawable.following_btn);
	    		        followBtn.setText("FOLLOWING");
	    		    } else {
	    		    	followBtn.setBackgroundResource(R.drawable.follow_btn);
	    		        followBtn.setText("FOLLOW");	    		        
	    		    }
		        	followBtn.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							Notification n = (Notification)v.getTag();
		    				TextView followBtn = (TextView)v;
		    			    // The flag and button change before followUser is called with the
		    			    // related user name and the tapped view.
		    			    n.setIsFollowing(!n.getIsFollowing());
		    			    if (n.getIsFollowing()) {
		    			    	followBtn.setBackgroundResource(R.drawable.following_btn);
		    			    	followBtn.setText("FOLLOWING");		    			    	
		    			    } else {
		    			    	followBtn.setBackgroundResource(R.drawable.follow_btn);
		    			    	followBtn.setText("FOLLOW");		    			    	
		    			    }
		    			    UserManager.followUser(n.getRelatedUserName(), v);
						}
					});
		        }
		        if (relatedUserProfileImage != null) {
		        	AQuery aq = new AQuery(relatedUserProfileImage);	        	
		        	// A failed image load is printed and skipped, so the click listener below is
		        	// still attached and the rest of the row is still filled.
		        	try {
		        		aq.id(relatedUserProfileImage).image(notification.getRelatedProfileImageUrl(), false, true,128, 0);
		        	} catch(Exception ex) {
		        		ex.printStackTrace();
		        	}		        	
		        	relatedUserProfileImage.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							Fragment mFragment = new MyPizapFragment();
							Bundle bundle = new Bundle();
							bundle.putString("userName", (String)userName.getTag());
							mFragment.setArguments(bundle);
							    
							final FragmentTransaction ft = ((Activity)mContext).getFragmentManager().beginTransaction();
							ft.add(R.id.content_frame, mFragment);
							ft.addToBackStack("User");
							ft.commit();
						}
					});
		        }
		        ImageView imageName = (ImageView) convertView.findViewById(R.id.ImageName);
		        if (imageName != null) {
		        	// This tag is the value navigateImage receives when the thumbnail is tapped.
		        	imageName.setTag(notification.getImageName());
		        	imageName.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							ImageManager.navigateImage(v, (String)v.getTag());
						}
					});
		        	AQuery aq = new AQuery(imageName);
		        	try {
		        		aq.id(imageName).image(notification.getImageSmallUrl(), false, true,128, 0);
		        	} catch(Exception ex) {
		        		ex.printStackTrace();
		        	}	        	
		        }
		        TextView comment = (TextView) convertView.findViewById(R.id.comment);
		        // Only layouts that contain R.id.comment show the image comment; in the others
		        // this lookup returns null and the step is skipped.
		        if (comment != null) {
		        	comment.setText(notification.getImageComment());
		        }
	        } else {
	        	Log.d("NotificationListAdapter", "Houston we have a problem with a null view");
	        	convertView = new View(mContext);
	        }
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		convertView = new View(mContext);
    	}
        return convertView;
    }
    
    public void setListData(List<Notification> data) {
    	// Unlike the constructor, this stores null or empty lists as given. It does not call
    	// notifyDataSetChanged, so the caller must call it for the list to redraw.
    	listData = data;
    }
}
