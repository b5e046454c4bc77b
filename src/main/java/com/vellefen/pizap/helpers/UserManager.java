/*
 * Static helpers that link the app's login state to the backend API and fill views with user data.
 * Facebook login sends the Facebook identity to the backend and reads an access token from the
 * reply. It then hands the token to updateLoggedInUser, which saves it in the "piZapUser"
 * preferences, fetches the profile and installs it as the application's current user. After that
 * it runs a callback or finishes the activity. The other requests take the token from the
 * application object and fill the passed views in their AQuery callbacks. Notifications are cached
 * on the current user, and gallery style strings "r,g,b[,imageUrl]" are parsed for colour and
 * image URL.
 */
package com.vellefen.pizap.helpers;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.MyPizapFragment;
import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;
import com.vellefen.pizap.drawer.enumDrawerItemType;
import com.vellefen.pizap.interfaces.idrawerHelper;
import com.vellefen.pizap.model.Notification;
import com.vellefen.pizap.model.User;
import com.vellefen.pizap.notifications.NotificationListAdapter;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    /**
     * No instances; every member is static.
     */
    private UserManager() {
        // private constructor
    }

    /**
     * Clears the application's user first, switches the drawer to logged-out items when the
     * activity implements idrawerHelper, then ends the Facebook SDK session.
     */
    public static void Logout(final Activity activity) {
        PizapApplication app = (PizapApplication) activity.getApplication();
        app.setCurrentLoggedInUser(null);
        if (activity instanceof idrawerHelper) {
            idrawerHelper drawerActivity = (idrawerHelper) activity;
            drawerActivity.getDrawerHelper().getDrawerAdapter().setItemType(enumDrawerItemType.LOGGED_OUT);
        }
        LoginManager.getInstance().logOut();
    }

    /**
     * With a null callback, a successful login ends in activity.finish() inside
     * updateLoggedInUser.
     */
    public static void completeFBLogin(final Activity activity, String fbId, String name, String email, String fbToken) {
        completeFBLogin(activity, fbId, name, email, fbToken, null);
    }

    public static void completeFBLogin(final Activity activity, String fbId, String name, String email, String fbToken, final Runnable callback) {
        Log.d("UserManager", "completeFBLogin starting ");
        try {
            AQuery ajax = new AQuery(activity);
            // Passing a params map makes AQuery send these fields as a POST body; gender is always
            // sent as "unknown".
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", fbId);
            params.put("name", name);
            params.put("email", email);
            params.put("gender", "unknown");
            params.put("token", fbToken);
            ajax.ajax(RemoteUrl.resolve("https://api.photoapp.example/process_facebook?client_id=mobile_ipad&response_type=token"), params, JSONObject.class,
                    new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject jsonResult, AjaxStatus status) {
                            // Get the fragment url
                            if (jsonResult != null) {
                                // A null reply ends the flow here without running the callback.
                                Log.d("UserManager", "completeFBLogin completed");
                                try {
                                    // The reply must look like {"fragment":{"access_token":...}};
                                    // a missing key throws JSONException, which is printed, and
                                    // the callback never runs.
                                    JSONObject fragment = jsonResult.getJSONObject("fragment");
                                    String accessToken = fragment.getString("access_token");
                                    // Without an activity no user can be loaded, so the callback
                                    // runs directly.
                                    if (activity != null) {
                                        UserManager.updateLoggedInUser(activity, accessToken, callback);
                                    } else {
                                        if (callback != null) {
                                            callback.run();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception ex) {
            // Covers only errors raised while starting the request; failures inside the callback
            // are handled there.
            if (activity != null && activity.getApplicationContext() != null)
                ((PizapApplication) activity.getApplicationContext()).showNoNetwork(activity);
        }
    }

    /**
     * With a null callback, success finishes the activity.
     */
    public static void updateLoggedInUser(final Activity activity, final String access_token) {
        updateLoggedInUser(activity, access_token, null);
    }

    public static void updateLoggedInUser(final Activity activity, final String access_token, final Runnable callback) {

        AQuery ajax = new AQuery(activity);

        try {
            // The token is stored before the profile request, so it persists even if that request
            // fails; mode 0 is MODE_PRIVATE and storage errors are ignored.
            SharedPreferences prefs = activity.getSharedPreferences("piZapUser", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("access_token", access_token);
            editor.apply();
        } catch (Exception ex) {

        }

        // The token is appended to the query string as is, without URL encoding.
        ajax.ajax(RemoteUrl.resolve("https://api.photoapp.example/me?ach=1&access_token=") + access_token, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jsonResult, AjaxStatus status) {
                Log.d("UserManager", "updateLoggedInUser completed " + status.getCode());
                // A null result shows the no-network message and leaves the current user
                // unchanged.
                if (jsonResult == null) {
                    ((PizapApplication) activity.getApplication()).showNoNetwork(activity);
                    return;
                }

                // Convert this into a user model
                User user = User.fromJson(jsonResult);
                // Attaches the token used for this request to the model built from the reply.
                user.setAccess_token(access_token);

                try {
                    // Errors from the analytics tracker are swallowed so they cannot stop the
                    // login.
                    Analytics.getInstance().getTracker(activity).set("&uid", user.getUserName());
                } catch (Exception ex) {
                }

                PizapApplication app = (PizapApplication) activity.getApplication();
                app.setCurrentLoggedInUser(user);
                // The callback and finish() are exclusive: a caller that passes a callback keeps
                // its activity open.
                if (callback != null) {
                    // We have a callback to continue the login process toward, go there now.
                    callback.run();
                } else {
                    activity.finish();
                }

            }
        });
    }

    /**
     * Fetches the named user's profile with the current user's token and fills the profile header
     * views in rootView, whose context must be an Activity.
     */
    public static void getUserDetails(String userName, final View rootView) {

        AQuery ajax = new AQuery(rootView);

        ajax.ajax(RemoteUrl.resolve("https://api.photoapp.example/mobile/user/") + userName + "?access_token=" + ((PizapApplication) rootView.getContext().getApplicationContext()).getAccessToken(), JSONObject.class,
                new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject jsonResult, AjaxStatus status) {
                        // On failure the views keep whatever they showed before.
                        if (jsonResult == null) {
                            return;
                        }
                        User user = User.fromJson(jsonResult);

                        ImageView avatar_image = (ImageView) rootView.findViewById(R.id.mypizap_profile_image);
                        TextView total_photos = (TextView) rootView.findViewById(R.id.mypizap_photo_count);
                        TextView tagline = (TextView) rootView.findViewById(R.id.mypizap_tagline);

                        ((Activity) rootView.getContext()).setTitle(user.getName());

                        AQuery mQuery = new AQuery(avatar_image);
                        try {
                            // The extra arguments ask AQuery to downsample to a target width of
                            // 128 with no fallback resource.
                            mQuery.id(avatar_image).image(GalleryManager.fixUrl(user.getProfileImage()), false, true, 128, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        total_photos.setText(user.getNumberPhotos().toString());
                        tagline.setText(user.getTagLine());

                        // The constructor applies the colours and image as a side effect, so the
                        // instance is not kept.
                        if (user.getGalleryStyle() != null && !user.getGalleryStyle().equals(""))
                            new MyPizapBackground(rootView, user.getGalleryStyle());

                        // Setup following
                        Button followingBtn = (Button) rootView.findViewById(R.id.followBtn);
                        // The tag carries this User, so the click listener reads and flips the
                        // same object on every click.
                        followingBtn.setTag(user);
                        followingBtn.setVisibility(View.VISIBLE);

                        if (followingBtn != null) {
                            if (user.isFollowing() == true) {
                                followingBtn.setBackgroundResource(R.drawable.following_btn);
                                followingBtn.setText("Following");
                            } else {
                                followingBtn.setBackgroundResource(R.drawable.follow_btn);
                                followingBtn.setText("Follow");
                            }

                            // Set the listener to toggle the button colors on
                            // click
                            followingBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The follow state is flipped and drawn at once, before the
                                    // server answers, and stays flipped whatever the response.
                                    User user = (User) v.getTag();
                                    TextView textView = (TextView) v;

                                    // Toggle the follow for ui
                                    user.setFollowing(!user.isFollowing());

                                    if (user.isFollowing() == true) {
                                        textView.setBackgroundResource(R.drawable.following_btn);
                                        textView.setText("Following");
                                    } else {
                                        textView.setBackgroundResource(R.drawable.follow_btn);
                                        textView.setText("Follow");
                                    }
                                    // Toggle the following for the user
                                    UserManager.followUser(user.getUserName(), v);
                                }
                            });
                        }

                    }
                });
    }

    /**
     * Returns the fourth part of the style, e.g. "10,20,30,bg.jpg" gives "bg.jpg"; null when there
     * is no user, style or fourth part.
     */
    public static String getBackgroundImageUrl(User user) {
        if (user == null || user.getGalleryStyle() == null) {
            return null;
        }
        String[] values = user.getGalleryStyle().split(",");
        if (values != null && values.length >= 4) {
            return values[3];
        } else {
            return null;
        }
    }

    /**
     * Returns the opaque style colour, e.g. "255,0,0" gives 0xFFFF0000; 0 (transparent black) when
     * there is no user or style, or fewer than three parts.
     */
    public static int getBackgroundColor(User user) {
        if (user == null || user.getGalleryStyle() == null) {
            return 0;
        }
        String[] values = user.getGalleryStyle().split(",");
        if (values != null && values.length >= 3) {
            return Color.argb(255, Integer.parseInt(values[0]),
                    Integer.parseInt(values[1]), Integer.parseInt(values[2]));
        } else {
            return 0;
        }
    }

    /**
     * Shows the toast on every response, including failures, since jsonResult is not checked.
     */
    public static void followUser(String userName, final View rootView) {

        AQuery ajax = new AQuery(rootView);

        ajax.ajax(RemoteUrl.resolve("https://api.photoapp.example/api/follow/") + userName + "?access_token=" + ((PizapApplication) rootView.getContext().getApplicationContext()).getAccessToken(),
                JSONObject.class, new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject jsonResult, AjaxStatus status) {

                        Toast.makeText(rootView.getContext(), "User Follow", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Does nothing unless a user is logged in with a non-empty token; in that case the list and
     * progress views are left as they are.
     */
    public static void getNotifications(final View view) {
        final PizapApplication applicationContext = (PizapApplication) view.getContext().getApplicationContext();
        if (applicationContext.getCurrentLoggedInUser() != null && !TextUtils.isEmpty(applicationContext.getAccessToken())) {
            // A list cached by an earlier call is shown without any network request.
            if (applicationContext.getCurrentLoggedInUser().getNotifications() != null) {
                Log.d("UserManager", "Using cached notifications");
                ListView notifications_list = (ListView) view.findViewById(R.id.notification_list);
                notifications_list.setVisibility(View.VISIBLE);
                // Hide the progress bar
                RelativeLayout _progress = (RelativeLayout) view.findViewById(R.id.progressBar);
                _progress.setVisibility(View.GONE);

                notifications_list.setAdapter(new NotificationListAdapter(notifications_list.getContext(),
                        applicationContext.getCurrentLoggedInUser().getNotifications()));
            } else {
                AQuery ajax = new AQuery(view);
                ajax.ajax(RemoteUrl.resolve("https://api.photoapp.example/api/notifications?access_token=") + applicationContext.getAccessToken(), JSONArray.class,
                        new AjaxCallback<JSONArray>() {
                            @Override
                            public void callback(String url, JSONArray jsonResult, AjaxStatus status) {
                                try {
                                    // A failed request leaves the progress bar showing and the
                                    // list hidden.
                                    if (jsonResult == null) {
                                        return;
                                    }
                                    List<Notification> notifications = new ArrayList<Notification>();
                                    // One malformed element throws JSONException, which drops the
                                    // whole list and only prints the error.
                                    for (int i = 0; i < jsonResult.length(); i++) {
                                        notifications.add(Notification.fromJson(jsonResult.getJSONObject(i)));
                                    }

                                    // The current user is read again here because it may have
                                    // changed or logged out while the request ran; the list is
                                    // cached only when one is present.
                                    User currentUser = applicationContext.getCurrentLoggedInUser();
                                    if (currentUser != null) {
                                        currentUser.setNotifications(notifications);
                                    }

                                    // Switch notifications to be the visible
                                    // view
                                    ListView notifications_list = (ListView) view.findViewById(R.id.notification_list);
                                    notifications_list.setVisibility(View.VISIBLE);
                                    // Hide the progress bar
                                    RelativeLayout _progress = (RelativeLayout) view.findViewById(R.id.progressBar);
                                    _progress.setVisibility(View.GONE);

                                    notifications_list.setAdapter(new NotificationListAdapter(notifications_list.getContext(), notifications));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Without a network connection it shows the no-network message instead, and a null view does
     * nothing.
     */
    public static void navigateUser(View view, String username) {
        if (view != null && ((PizapApplication) view.getContext().getApplicationContext()).hasNetworkConnection()) {
            Bundle args = new Bundle();
            args.putString("userName", username);
            Fragment newFragment = new MyPizapFragment();
            // The fragment reads the user to show from the "userName" argument; it is added over
            // content_frame on the back stack, so Back returns to the previous screen.
            newFragment.setArguments(args);
            ((Activity) view.getContext()).getFragmentManager().beginTransaction().add(R.id.content_frame, newFragment).addToBackStack(null).commit();
        } else if (view != null) {
            ((PizapApplication) view.getContext().getApplicationContext()).showNoNetwork(view.getContext());
        }
    }
}
