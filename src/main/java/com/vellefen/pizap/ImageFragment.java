/*
 * Shows the details of one image. newInstance stores the image name in the arguments. onCreateView
 * builds a details URL from it and starts DownloadFilesTask. On a background thread the task
 * fetches and parses the JSON, and parseJson fills the feedItem field. onPostExecute then hands
 * feedItem and the root view to ImageManager on the UI thread. Any failure leaves feedItem null,
 * and the view is then left as inflated.
 */
package com.vellefen.pizap;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.pizap.helpers.GalleryManager;
import com.vellefen.pizap.helpers.ImageManager;
import com.vellefen.pizap.model.FeedItem;
import com.vellefen.pizap.helpers.RemoteUrl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ImageFragment extends PizapFragment {

    /**
     * The root view, set in onCreateView and read in onPostExecute.
     */
    private View v;
    /**
     * Written by parseJson on the worker thread and read in onPostExecute. It stays null until a
     * complete item has been parsed.
     */
    private FeedItem feedItem;

    public static ImageFragment newInstance(String imageName) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("imageName", imageName);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.fragment_image, container, false);

        Bundle bundle = this.getArguments();
        String imageName = bundle.getString("imageName");
        this.v = myFragmentView;

        String apiUrl = RemoteUrl.resolve("https://api.photo-service.example/image/");
        String imageToDownload = imageName;
        // Adds the extension only when it is missing: "abc" becomes "abc.jpg", while "abc.jpg" is
        // kept. A null name is concatenated as the text null.
        if( imageName != null && imageName.endsWith(".jpg") == false ) {
            imageToDownload = imageName + ".jpg";
        }
        String fullApiUrl = apiUrl + imageToDownload + "/details";
        // The access token goes on as a query parameter only when it is non-empty, so anonymous
        // users request the bare URL.
        if( !TextUtils.isEmpty(((PizapApplication)getActivity().getApplicationContext()).getAccessToken()) ) {
            fullApiUrl += "?access_token=" + ((PizapApplication) getActivity().getApplicationContext()).getAccessToken();
        }
        DownloadFilesTask downfiles = new DownloadFilesTask();
        downfiles.execute(fullApiUrl);

        return myFragmentView;
    }

    private class DownloadFilesTask extends AsyncTask<String, Integer, Void> {
        protected Void doInBackground(String... urls) {
            Log.d("Pizap","DownloadFilesTask Starting");
                // Only the first URL is used. Any exception is swallowed, leaving feedItem null.
                String url = urls[0];
                try {
                    JSONObject json = getJSONFromUrl(url);
                    if( json != null ) {
                        parseJson(json);
                    }
                }
                catch(java.lang.Exception e) {

                }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground. It needs both a parsed item and the root
            // view, and otherwise shows nothing.
            if( feedItem != null && v != null ) {
                ImageManager imgManager  = new ImageManager();
                imgManager.ManageView(v, feedItem);
            }
        }
    }

    /**
     * Runs a blocking GET and reads the whole body line by line, joining the lines without their
     * terminators. It returns the parsed object, or null if parsing or the request fails. The
     * finally block closes the stream again in case reading stopped midway, and it shuts down the
     * client's connection manager on every call.
     */
    JSONObject getJSONFromUrl(String url) {
        Log.d("Pizap", "getJSONFromUrl Starting");
        // Making HTTP request
        DefaultHttpClient httpClient = new DefaultHttpClient();
        InputStream is = null;
        try {
            HttpGet httpGet = new HttpGet(url);

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
            String json = "";

            // The reader's buffer is 8 chars, and lines are appended with their terminators
            // dropped.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            json = sb.toString();
            JSONObject jObj = null;
            try {
                jObj = new JSONObject(json);
            } catch (Exception e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
            return jObj;
        }
        catch(java.lang.Exception e) {
            e.printStackTrace();
        }
        finally {
            if( is != null ) {
                try {
                    is.close();
                } catch (java.io.IOException e) {
                }
            }
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    void parseJson(JSONObject json) {
        try {
            // Any missing key or wrong type throws and is caught before feedItem is assigned, so a
            // partial item is never published.
            FeedItem item = new FeedItem();
            item.setImageName(json.getString("ImageName"));
            item.setMediumUrl(GalleryManager.fixUrl(json.getString("mediumUrl")));
            item.setThumbUrl(GalleryManager.fixUrl(json.getString("smallUrl")));
            item.setName(json.getString("Name"));
            item.setTitle(json.getString("Title"));
            item.setView(json.getInt("Views"));
            item.setUserName(json.getString("UserName"));
            // Only a Public value of exactly 1 marks the image public.
            item.setIsPublic(json.getInt("Public") == 1);
            item.setCreated(json.getInt("Created"));
            // Checked because this runs on the worker thread, where the fragment may already be
            // detached. With no activity or no logged-in user, the image is never marked as owned.
            if( getActivity() == null
                    || getActivity().getApplicationContext() == null
                    || ((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser() == null
                    ) {
                item.setIsOwner(false);
            }
            else {
                // Ownership is an exact, case-sensitive match between the image's UserName and the
                // logged-in user's name.
                item.setIsOwner(item.getUserName().equals(((PizapApplication) getActivity().getApplicationContext()).getCurrentLoggedInUser().getUserName()));
            }
            this.feedItem = item;
        }
        catch(java.lang.Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected String getScreenName() {
        return "Image";
    }
}
