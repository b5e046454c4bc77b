/*
 * Shows a list of users in a shared user-list layout, with the data source chosen by the "type"
 * argument: top artists, device contacts matched by email, a user search, or the "FB" following
 * lookup. Every type except "Search" starts loading at once. "Search" instead shows a text box and
 * loads only when the keyboard's done action fires. getFriendListTask builds a list of UserShort
 * on a worker thread, then on the UI thread hides the spinner and binds the list to a
 * UserListAdapter.
 */
package com.vellefen.pizap;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vellefen.pizap.helpers.GalleryManager;
import com.vellefen.pizap.model.UserShort;
import com.vellefen.pizap.helpers.RemoteUrl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.contacts.ContactAccessorSdk5;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListFragment extends PizapFragment
{

    /**
     * Root of the inflated layout, kept so the task can reach the spinner, progress bar and list
     * after onCreateView has returned.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_user_list, container, false);

		// The spinner animates from the start; onPostExecute stops it, and for a search it is
		// stopped right away below.
		rootView.findViewById(R.id.follow_spinner).startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), R.anim.spinner));

        view = rootView;
        Bundle args = getArguments();
        String title = "";
        String type = "";
        // Missing arguments leave both values empty, and an empty type matches no branch in
        // doInBackground, which then returns null.
        if (args != null) {
            title = args.getString("title", "");
            type = args.getString("type", "");
        }
        getActivity().setTitle(title);
        if (!type.equals("Search")) {
            new getFriendListTask().execute(type);
        }
        else{
            rootView.findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.follow_spinner).clearAnimation();
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);

            final EditText edit_txt = (EditText)rootView.findViewById(R.id.search_text);
            edit_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only action id 6, the IME done action, runs a search; any other action
                    // returns false and is left to default handling.
                    if(actionId == 6){
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard, restarts the spinner, and sends the query text to
                        // the task as its second parameter.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        FriendListFragment.this.view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.follow_spinner).startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), R.anim.spinner));
                        // Each done press starts a new task, and whichever task finishes last sets
                        // the list's adapter.
                        new getFriendListTask().execute("Search", edit_txt.getText().toString());
                        handled = true;
                    }
                    return handled;
                }
            });
        }
        return rootView;
    }

    /**
     * params[0] is the type and, for "Search", params[1] is the query; returns null when no branch
     * matches or the fragment has no activity.
     */
    private class getFriendListTask extends AsyncTask<String, Integer,  List<UserShort>> {

        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * Runs on the UI thread; the result may be null and is passed to the adapter as is.
         */
        protected void onPostExecute( List<UserShort> result){
            view.findViewById(R.id.follow_spinner).clearAnimation();
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            ListView lv = (ListView)view.findViewById(R.id.user_list);
            lv.setVisibility(View.VISIBLE);
            lv.setAdapter(new UserListAdapter(lv.getContext(), result));

        }

        @Override
         protected  List<UserShort> doInBackground(String... params) {
            // Each branch first checks that the fragment still has an activity, because the access
            // token is read from the application object through it; a detached fragment falls
            // through to the null return.
            if (params[0].equals("topArtists") && getActivity() != null && getActivity().getApplicationContext() != null) {
                String call = RemoteUrl.resolve("http://api.photoeditor.example/api/following/topartists?access_token=") + ((PizapApplication)getActivity().getApplicationContext()).getAccessToken();
                JSONArray json = GalleryManager.getJSONFromUrl(call);
                List<UserShort> list = new ArrayList<UserShort>();
                // A null response yields an empty list, not null, so the list is still shown with
                // no rows.
                if (json != null) {
                    for (int j = 0; j < json.length(); j++) {
                        // A bad element is logged and skipped, and the loop goes on with the next
                        // one.
                        try {
                            JSONObject jsonUser = json.getJSONObject(j);
                            UserShort lu = new UserShort();
                            lu.setUserName(jsonUser.getString("UserName"));
                            lu.setName(jsonUser.getString("Name"));
                            lu.setIsFollowing(jsonUser.getBoolean("isFollowing"));
                            lu.setProfileImage(GalleryManager.fixUrl(jsonUser.getString("ProfileImage")));
                            list.add(lu);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }

                return list;
            }
            if (params[0].equals("Contacts") && getActivity() != null && getActivity().getApplicationContext() != null) {

                // Reads device contacts through the Cordova contacts accessor, requesting the
                // display name, name, email and phone number fields.
                ContactAccessorSdk5 contacts = new ContactAccessorSdk5(view.getContext());
                JSONArray json = null;
                try {
                    JSONArray args = new JSONArray("[\"displayName\", \"name\", \"emails\", \"phoneNumbers\"]");

                    json = contacts.search(args,  null);

                    List<UserShort> list = new ArrayList<UserShort>();
                    List<String> emails = new ArrayList<String>();

                    if (json != null) {
                        for (int j = 0; j < json.length(); j++) {
                            try {
                                JSONObject jsonContact = json.getJSONObject(j);
                                // Only email values are collected: a contact without an emails
                                // field adds nothing, and one with three emails adds three
                                // entries.
                                if (jsonContact.has("emails")){
                                    JSONArray emailsJson = jsonContact.getJSONArray("emails");
                                    for (int k = 0; k < emailsJson.length(); k++) {
                                        emails.add(emailsJson.getJSONObject(k).getString("value"));
                                    }
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                        }
                    }
                    // The request body is {"data":[{"e":email},...]} with one object per collected
                    // email, posted with the access token in the query string.
                    JSONObject req = new JSONObject();
                    JSONArray ja = new JSONArray();
                    for (String e: emails){
                        JSONObject jo = new JSONObject();
                        jo.put("e", e);
                        ja.put(jo);
                    }
                    req.put("data", ja);
                    String call = RemoteUrl.resolve("http://api.photoeditor.example/api/contacts/find?access_token=") + ((PizapApplication)getActivity().getApplicationContext()).getAccessToken();

                    JSONArray jac = GalleryManager.postJSONFromUrl(call, req);
                    if (jac != null) {
                        // Matches use the lowercase "name" and "profile_image" keys, and the image
                        // URL is used without GalleryManager.fixUrl.
                        for (int j = 0; j < jac.length(); j++) {
                            try {
                                JSONObject jo = jac.getJSONObject(j);
                                UserShort lu = new UserShort();
                                lu.setUserName(jo.getString("UserName"));
                                lu.setName(jo.getString("name"));
                                lu.setIsFollowing(jo.getBoolean("isFollowing"));
                                lu.setProfileImage(jo.getString("profile_image"));

                                list.add(lu);
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                        }
                    }
                    return list;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
            if (params[0].equals("Search") && getActivity() != null && getActivity().getApplicationContext() != null) {
                // The one-argument URLEncoder.encode uses the platform default charset, turning a
                // query such as "john doe" into "john+doe".
                String call = RemoteUrl.resolve("http://api.photoeditor.example/search/user/") + URLEncoder.encode(params[1]) + "?access_token=" + ((PizapApplication)getActivity().getApplicationContext()).getAccessToken();
                JSONArray json = GalleryManager.getJSONFromUrl(call);
                List<UserShort> list = new ArrayList<UserShort>();
                if (json != null) {
                    for (int j = 0; j < json.length(); j++) {
                        try {
                            JSONObject jsonUser = json.getJSONObject(j);
                            UserShort lu = new UserShort();
                            lu.setUserName(jsonUser.getString("UserName"));
                            lu.setName(jsonUser.getString("Name"));
                            // Search results carry no following flag, so each user is marked as
                            // not followed, and the image URL is built from the username instead
                            // of read from the response.
                            lu.setIsFollowing(false);
                            lu.setProfileImage(RemoteUrl.resolve("http://www.photoeditor.example/u/") + jsonUser.getString("UserName") + "/profileImage.jpg");
                            list.add(lu);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }

                return list;
            }
            if (params[0].equals("FB") && getActivity() != null && getActivity().getApplicationContext() != null) {
                String call = RemoteUrl.resolve("http://api.photoeditor.example/api/following/find?access_token=") + ((PizapApplication)getActivity().getApplicationContext()).getAccessToken();
                JSONArray json = GalleryManager.getJSONFromUrl(call);
                List<UserShort> list = new ArrayList<UserShort>();
                if (json != null) {
                    for (int j = 0; j < json.length(); j++) {
                        try {
                            JSONObject jsonUser = json.getJSONObject(j);
                            UserShort lu = new UserShort();
                            // In this branch the user name comes from the "fid" key instead of
                            // "UserName".
                            lu.setUserName(jsonUser.getString("fid"));
                            lu.setName(jsonUser.getString("name"));
                            lu.setIsFollowing(jsonUser.getBoolean("isFollowing"));
                            lu.setProfileImage(GalleryManager.fixUrl(jsonUser.getString("profile_image")));
                            list.add(lu);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }
                return list;
            }
            return null;
        }
    }

    @Override
    protected String getScreenName() {
        return "Friend List";
    }

}
