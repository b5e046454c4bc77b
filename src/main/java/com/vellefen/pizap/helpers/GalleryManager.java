/*
 * Loads a paged photo feed from a remote JSON API into a ListView and also provides static
 * HTTP-to-JSON helpers. The constructor picks the feed endpoint, shows a spinner and starts a
 * DownloadFilesTask for the first page, while an EndlessScrollListener starts one more task for
 * each further page. Each task fetches a JSON array on a background thread with getJSONFromUrl and
 * turns it into FeedItems with parsePhotoFeedJson, which normalizes image URLs with fixUrl. Back
 * on the UI thread it merges the result into the shared feedList, and updateList pushes that list
 * to the adapter. An empty or failed first page swaps in FindFriendsFragment instead.
 */
package com.vellefen.pizap.helpers;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.vellefen.pizap.EndlessScrollListener;
import com.vellefen.pizap.FindFriendsFragment;
import com.vellefen.pizap.FollowListAdapter;
import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;
import com.vellefen.pizap.model.CommentItem;
import com.vellefen.pizap.model.FeedItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryManager {

    /**
     * Records which feed was requested; the endpoint itself is chosen once in the constructor and
     * kept in baseUrl.
     */
    private Boolean isFollowingFeed;
    /**
     * Page URLs are built by appending the page number and the token query to this prefix, e.g.
     * page 3 gives baseUrl + "3?access_token=" + token.
     */
    private final String baseUrl;


    /**
     * Expects v to contain the progressBar, custom_list and follow_spinner views, with a
     * PizapApplication as its application context; the first download starts before the
     * constructor returns.
     */
    public GalleryManager(View v, Boolean isFollowing) {
        // Field initializers run before this body even though they are declared below, so token
        // stays the empty string when the application has no access token.
        if (!TextUtils.isEmpty(((PizapApplication) v.getContext().getApplicationContext()).getAccessToken()))
            token = ((PizapApplication) v.getContext().getApplicationContext()).getAccessToken();
        isFollowingFeed = isFollowing;
        followView = v;
        // Set Base url
        if (isFollowing) {
            // The following feed and the today's-views gallery use different endpoints, so the
            // isFollowing flag decides which pages are fetched.
            baseUrl = RemoteUrl.resolve("https://api.pizap.com/api/gallery/following/");
        } else {
            baseUrl = RemoteUrl.resolve("https://api.pizap.com/mobile/gallery/views/today/");
        }

        progressbar = (RelativeLayout) v.findViewById(R.id.progressBar);
        feedListView = (ListView) v.findViewById(R.id.custom_list);

        // The list stays hidden behind the progress overlay until updateList runs for the first
        // time.
        feedListView.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        View spinner = followView.findViewById(R.id.follow_spinner);
        spinner.startAnimation(AnimationUtils.loadAnimation(followView.getContext(), R.anim.spinner));

        feedListView = (ListView) followView.findViewById(R.id.custom_list);

        // Each onLoadMore call starts an independent task, so later pages are appended in the
        // order their tasks complete.
        feedListView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(Integer page, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                if (((PizapApplication) followView.getContext().getApplicationContext()).hasNetworkConnection()) {
                    // Nothing is requested while offline, so that page is simply not loaded.
                    Log.d("Pizap", "FeedListActivity is onScrollListener " + page);
                    String url = baseUrl + page + "?access_token=" + token;
                    new DownloadFilesTask().execute(url, page.toString());
                }
            }
        });
        // Load the first page
        String url = baseUrl + 1 + "?access_token=" + token;
        // The first request asks the server for page 1 but passes "0" as the task's page number.
        // That makes onPostExecute replace feedList instead of appending, and it enables the
        // empty-feed fallback.
        new DownloadFilesTask().execute(url, "0");

    }

    private View followView = null;
    private RelativeLayout followLayout = null;
    private ArrayList<FeedItem> feedList = null;
    private RelativeLayout progressbar = null;
    private ListView feedListView = null;
    private FollowListAdapter adapter = null;
    private String token = "";

    /**
     * On the first call it builds the adapter, reveals the list and hides the progress overlay;
     * later calls only hand the current feedList to the existing adapter. It touches views, so it
     * has to run on the UI thread, as onPostExecute does.
     */
    public void updateList() {
        Log.d("Pizap", "FeedListActivity updateList");
        if (adapter == null) {
            feedListView = (ListView) followView.findViewById(R.id.custom_list);
            feedListView.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
            adapter = new FollowListAdapter(followView.getContext(), feedList, token);

            feedListView.setAdapter(adapter);
            if (feedListView != null) {
                int screenWidth = feedListView.getContext().getResources().getDisplayMetrics().widthPixels;
                Log.d("GalleryManager", "list width is " + screenWidth);
                // On screens wider than 800 pixels the list is fixed at 800 pixels wide, e.g. a
                // 1080-pixel screen gets an 800-pixel list while a 720-pixel screen keeps its
                // layout width.
                if (screenWidth > 800) {
                    LinearLayout.LayoutParams lData = new LinearLayout.LayoutParams(800, LinearLayout.LayoutParams.MATCH_PARENT);
                    feedListView.setLayoutParams(lData);
                }
            }
        } else {
            // The same feedList reference is passed each time, including after appends.
            adapter.setListData(feedList);
        }
    }

    /**
     * Fetches and parses one page off the UI thread; params are the full URL and the page number
     * as a string.
     */
    private class DownloadFilesTask extends AsyncTask<String, Integer, ArrayList<FeedItem>> {

        /**
         * Zero marks the initial load and any larger value marks an appended page.
         */
        private int pageNumber = 0;
        @Override
        protected ArrayList<FeedItem> doInBackground(String... params) {
            if (params.length > 1) {
                try {
                    // A non-numeric value leaves pageNumber at 0, so the result is treated as the
                    // initial load.
                    pageNumber = Integer.parseInt(params[1]);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }

            Log.d("Pizap", "DownloadFilesTask Starting");

            // Downloads the JSON array from the URL and parses it into feed items
            String url = params[0];
            JSONArray json = GalleryManager.getJSONFromUrl(url);
            // Yields null when the download or parsing fails, or when the array is empty.
            return parsePhotoFeedJson(json);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // This method can be used for a progress bar
        }

        @Override
        protected void onPostExecute(ArrayList<FeedItem> result) {
            try {
                // The initial result replaces feedList and later pages are added to it. updateList
                // passes this list to the adapter as is.
                if (pageNumber > 0 && feedList != null) {
                    // A null later page leaves the list unchanged, but updateList still runs
                    // below.
                    if (result != null) feedList.addAll(result);
                } else {
                    // Also covers a later page arriving while no list exists yet, in which case
                    // that page becomes the list.
                    feedList = result;
                }

                if (feedList != null) {
                    updateList();
                    // An empty first page means there is nothing to show, so the content frame
                    // switches to FindFriendsFragment; this relies on the view's context being an
                    // Activity.
                    if (feedList.size() == 0 && pageNumber == 0) {
                        Fragment fragment = new FindFriendsFragment();
                        ((Activity) followView.getContext()).getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, fragment).commit();

                    }
                } else {
                    // parsePhotoFeedJson returns null for an empty array as well as for failures,
                    // so an empty first page usually ends up here.
                    if (pageNumber == 0) {
                        Fragment fragment = new FindFriendsFragment();
                        ((Activity) followView.getContext()).getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, fragment).commit();
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    // Constructs JSONArray of elements from JSON data hosted at a URL
    public static JSONArray getJSONFromUrl(String url) {

        // Returns null when the request fails or the body is not a JSON array. The HTTP status
        // code is not examined, so whatever body arrives is parsed.
        Log.d("Pizap", "getJSONFromUrl Starting");

        InputStream is = null;
        String result = null;
        JSONArray jArray = null;

        HttpClient httpclient = null;
        try {
            httpclient = new DefaultHttpClient();
            HttpGet httppost = new HttpGet(url);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();

            // readLine drops line terminators, which does not affect parsing because all lines are
            // joined into one string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {

                sb.append(line);
            }
            is.close();
            result = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release runs after both success and failure and shuts down the connection manager,
            // so each call uses a fresh client.
            release(is, httpclient);
        }
        try {
            if (result != null) jArray = new JSONArray(result);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        return jArray;
    }


    // Constructs a JSONObject from JSON data hosted at a URL
    public static JSONObject getJSONObjectFromUrl(String url) {

        // Follows the same flow as getJSONFromUrl, except that the body must be a single JSON
        // object; null is returned on any failure.
        Log.d("Pizap", "getJSONFromUrl Starting");

        InputStream is = null;
        String result = null;
        JSONObject jArray = null;

        HttpClient httpclient = null;
        try {
            httpclient = new DefaultHttpClient();
            HttpGet httppost = new HttpGet(url);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {

                sb.append(line);
            }
            is.close();
            result = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(is, httpclient);
        }
        try {
            if (result != null) jArray = new JSONObject(result);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        return jArray;
    }

    // Posts a JSONObject to a URL and constructs a JSONArray from the response
    public static JSONArray postJSONFromUrl(String url, JSONObject post) {

        // Sends post as a JSON request body and expects a JSON array back. Unlike the GET helpers
        // it catches only these I/O-related exceptions and reports them to Crashlytics, so any
        // runtime exception propagates after release has run.
        Log.d("Pizap", "getJSONFromUrl Starting");

        InputStream is = null;
        String result = null;
        JSONArray jArray = null;

        HttpClient httpclient = null;
        try {
            httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);

            StringEntity se = new StringEntity(post.toString());
            httppost.setEntity(se);
            httppost.setHeader("Accept", "application/json");
            httppost.setHeader("Content-type", "application/json");

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {

                sb.append(line);
            }
            is.close();
            result = sb.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } finally {
            release(is, httpclient);
        }
        try {
            if (result != null) jArray = new JSONArray(result);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
            Crashlytics.logException(e);
        }

        return jArray;
    }

    /**
     * Closes the stream even after the success path has already closed it, which covers paths
     * where an exception skipped that close. It then shuts down the connection manager, which
     * leaves the client unusable.
     */
    private static void release(InputStream is, HttpClient httpclient) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (httpclient != null) httpclient.getConnectionManager().shutdown();
    }

    // Parses feed information from JSONArray into a list of feed items
    public static ArrayList<FeedItem> parsePhotoFeedJson(JSONArray jArray) {

        // Returns null, not an empty list, for a null or empty array. It also returns null when
        // any item lacks a required key or has a wrong type, because one JSONException discards
        // the whole page.
        JSONObject json_data = null;
        try {
            Log.d("Pizap", "parseJson Starting");

            ArrayList<FeedItem> photoFeed = new ArrayList<FeedItem>();


            // Check for empty jArray (indicates empty JSON file)
            if (jArray != null && jArray.length() > 0) {

                for (int i = 0; i < jArray.length(); i++) {
                    json_data = jArray.getJSONObject(i);
                    FeedItem feed = new FeedItem();

                    feed.setImageName(json_data.getString("image_name"));
                    // Keys l and s hold the medium and thumbnail URLs, and both are normalized by
                    // fixUrl.
                    String turl = json_data.getString("l");
                    turl = fixUrl(turl);

                    feed.setMediumUrl(turl);
                    turl = json_data.getString("s");
                    turl = fixUrl(turl);
                    feed.setThumbUrl(turl);
                    feed.setName(json_data.getString("n"));
                    feed.setTitle(json_data.getString("t"));
                    feed.setView(json_data.getInt("v"));
                    feed.setUserName(json_data.getString("u"));
                    feed.setRepostCount(json_data.getInt("r"));
                    feed.setRepostName(json_data.getString("r_n"));
                    feed.setRepostParentUserName(json_data.getString("p_u"));
                    feed.setIsPublic(json_data.getBoolean("isPublic"));
                    feed.setCreated(json_data.getInt("c"));
                    feed.setLikeCount(json_data.getInt("likes"));
                    feed.setIsUserLiking(json_data.getBoolean("like"));
                    feed.setIsOwner(json_data.getBoolean("owner"));
                    feed.setCommentCount(json_data.getInt("comments"));
                    feed.setCreatedString(json_data.getString("created"));
                    // Comments List
                    JSONArray commentsList;
                    // commentList is optional; without it setCommentList is not called, while the
                    // comments count is still set above.
                    if (json_data.has("commentList")) {
                        commentsList = json_data.getJSONArray("commentList");
                        ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
                        for (int c = 0; c < commentsList.length(); c++) {
                            CommentItem commentItem = new CommentItem();
                            JSONObject json_comment = commentsList.getJSONObject(c);
                            commentItem.setComment(json_comment.getString("Comment"));
                            commentItem.setCreated(json_comment.getInt("Created"));
                            commentItem.setImageName(json_comment.getString("ImageName"));
                            commentItem.setName(json_comment.getString("Name"));
                            commentItem.setUserName(json_comment.getString("UserName"));

                            comments.add(commentItem);
                        }
                        feed.setCommentList(comments);

                    }

                    photoFeed.add(feed);
                }
                return photoFeed;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return null;
    }

    public static String fixUrl(String turl) {

        if (turl.startsWith("//")) {
            turl = "http:" + turl;
        }
        if (!turl.contains(":")) turl = "file://" + turl;
        turl = turl.replace("http://pizap_gallery.s3.amazonaws.com/", "http://s3.amazonaws.com/pizap_gallery/");
        turl = turl.replace("http://rizap_medium.s3.amazonaws.com/", "http://s3.amazonaws.com/rizap_medium/");
        return turl;
    }

}
