/*
 * Lists border images for the file picker from the Borders section of the JSON asset config, in
 * two levels. With no path, it returns the folders; with a path, it returns the numbered CDNAsset
 * borders of the entry whose Name matches. Work happens in a getData AsyncTask, whose result goes
 * to the callback that getChildren stores in a field. Image URLs join CDNPath, the section Path,
 * the entry Path, a prefix, a zero-padded index and an extension; full images default to png and
 * thumbnails to jpg.
 */
package com.vellefen.pizap.filepicker.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.FilePickerCallback;
import com.vellefen.pizap.filepicker.model.CDNAsset;
import com.vellefen.pizap.filepicker.model.Folder;
import com.vellefen.pizap.filepicker.model.ProviderElement;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.AssetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BorderProvider extends baseProvider {

    /**
     * Each task reads this field when it finishes, so the callback from the latest getChildren
     * call receives the result of every task still running.
     */
    private FilePickerCallback callback = null;

    public BorderProvider(Context context) {
        super(context);
    }

    @Override
    public baseElement.ViewType getViewTpe(String path, String name) {
        // A null path means the top level and is shown as a list; any folder path is shown as a
        // gallery.
        if (path == null)
            return baseElement.ViewType.List;
        return baseElement.ViewType.Gallery;
    }

    @Override
    public void getChildren(String path, String name, FilePickerCallback callback) {
        this.callback = callback;
        // The arguments arrive as params[0] = path and params[1] = name; only the path decides
        // what is loaded.
        new getData().execute(path, name);
    }

    @Override
    public ProviderElement getProviderElement() {
        ProviderElement element = new ProviderElement();
        element.setName("Borders");
        element.setProvider(this);
        // setProvider(this) lets whoever holds this entry reach this provider instance.
        element.setThumbResource(R.drawable.icon_home_backgrounds);

        return element;
    }

    /**
     * Top level gives one Folder per Borders item. Exceptions are logged, and a bad config shows
     * up as a short or empty list.
     */
    private ArrayList<baseElement> getBackgrounds() {
        ArrayList<baseElement> result = new ArrayList<baseElement>();
        String path;

        JSONObject config = AssetManager.LoadAssets(getContext());

        try {
            JSONObject backgrounds = config.getJSONObject("Borders");
            // Prefix for every URL in this section; for example, CDNPath "c/", Path "b/" and Thumb
            // "t.jpg" give the folder thumbnail "c/b/t.jpg".
            path = config.getString("CDNPath") + backgrounds.getString("Path");

            JSONArray items = backgrounds.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject bckJson = items.getJSONObject(i);
                Folder element = new Folder();
                element.setName(bckJson.getString("Name"));
                // The id repeats Name, which is the key getBackgrounds(String) compares against.
                element.setId(bckJson.getString("Name"));
                element.setThumbPath(path + bckJson.getString("Thumb"));
                element.setPath(path + bckJson.getString("Thumb"));
                // optInt yields 0 when PROAfter is missing or not numeric.
                element.setPROAfter(bckJson.optInt("PROAfter"));

                result.add(element);
            }
        } catch (Exception e) {
            Log.e("BorderProvider", "Failed to load border folders", e);
        }

        return result;
    }


    /**
     * Matches folder against each Name exactly and expands that item into ItemCount numbered
     * borders starting at 1. No match or a logged error gives what was built so far.
     */
    private ArrayList<baseElement> getBackgrounds(String folder) {
        ArrayList<baseElement> result = new ArrayList<baseElement>();
        String path;

        JSONObject config = AssetManager.LoadAssets(getContext());

        try {
            JSONObject backgrounds = config.getJSONObject("Borders");
            path = config.getString("CDNPath") + backgrounds.getString("Path");

            JSONArray items = backgrounds.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject bckJson = items.getJSONObject(i);
                if (folder.equals(bckJson.getString("Name"))) {
                    // Appends the entry's own Path; a section base of "c/b/" with an entry Path of
                    // "x/" becomes "c/b/x/".
                    path = path + bckJson.getString("Path");
                    String thumb_ext = "jpg";
                    String thumb_prefix = "thumb";
                    Integer thumb_num_digits = 1;
                    // Full images default to png here, where BackgroundProvider defaults to jpg;
                    // thumbnails still default to jpg.
                    String path_ext = "png";
                    String path_prefix = "img";
                    Integer path_num_digits = 1;

                    // Each optional key replaces only its own default, so an entry can set its
                    // digit count without changing the prefix or extension.
                    if (bckJson.has("ThumbnailExt"))
                        thumb_ext = bckJson.getString("ThumbnailExt");

                    if (bckJson.has("ThumbnailPrefix"))
                        thumb_prefix = bckJson.getString("ThumbnailPrefix");

                    // getInt also accepts a numeric string; a non-numeric value throws and ends
                    // the listing through the catch.
                    if (bckJson.has("ThumbnailDigits"))
                        thumb_num_digits = bckJson.getInt("ThumbnailDigits");

                    if (bckJson.has("PathExt"))
                        path_ext = bckJson.getString("PathExt");

                    if (bckJson.has("PathPrefix"))
                        path_prefix = bckJson.getString("PathPrefix");

                    if (bckJson.has("PathDigits"))
                        path_num_digits = bckJson.getInt("PathDigits");

                    String name = bckJson.getString("Name");
                    // A missing ItemCount throws, is logged and ends the listing. A count of zero or
                    // less adds no entries.
                    Integer itemCount = bckJson.getInt("ItemCount");
                    for (int j = 1; j <= itemCount; j++) {
                        CDNAsset element = new CDNAsset();
                        // The name and id are the entry Name followed by the index, so "A" with j
                        // = 3 gives "A3".
                        element.setName(name + j);
                        element.setId(name + j);
                        // With base "c/b/x/", the other defaults and ThumbnailDigits 2, j = 3
                        // formats "%02d" to "03". That gives thumbnail "c/b/x/thumb03.jpg" and
                        // full image "c/b/x/img3.png".
                        element.setThumbPath(path + thumb_prefix + String.format(Locale.US, "%0" + thumb_num_digits.toString() + "d", j) + "." + thumb_ext);
                        element.setPath(path + path_prefix + String.format(Locale.US, "%0" + path_num_digits.toString() + "d", j) + "." + path_ext);
                        result.add(element);
                    }
                    Log.d("BorderProvider", "Loading files");
                }
            }

        } catch (Exception e) {
            Log.e("BorderProvider", "Failed to load borders for folder " + folder, e);
        }

        return result;
    }

    private class getData extends AsyncTask<String, Void, List<baseElement>> {

        @Override
        protected void onPostExecute(List<baseElement> baseElements) {
            // Runs on the main thread with the list from doInBackground, which is never null but
            // may be empty.
            callback.Callback(baseElements);
        }

        @Override
        protected List<baseElement> doInBackground(String... params) {
            String path = params[0];

            // No folder selected: list the folders themselves
            if (path == null) {
                return getBackgrounds();
            } else {
                return getBackgrounds(path);
            }
        }
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public BorderProvider createFromParcel(Parcel in) {
            return new BorderProvider(in);
        }

        public BorderProvider[] newArray(int size) {
            return new BorderProvider[size];
        }
    };

    /**
     * Used only by CREATOR: it reads nothing, matching the empty writeToParcel, and builds the
     * provider with a null context.
     */
    private BorderProvider(Parcel in) {
        super(null);

    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
