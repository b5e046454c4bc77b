/*
 * Lists stock background images for the file picker in two levels, using the JSON asset config.
 * With no path, the result is one Folder per Backgrounds entry. With a path, the matching entry is
 * expanded into numbered CDNAsset images, with URLs built from CDNPath, the section and entry
 * paths, a prefix, a zero-padded index and an extension. Loading runs in a getData AsyncTask, and
 * the result goes to the callback that getChildren stores.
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

public class BackgroundProvider extends baseProvider {
    /**
     * getData reads this field when a task finishes. A second getChildren call before the first
     * completes therefore sends both results to the newer callback.
     */
    private FilePickerCallback callback = null;

    public BackgroundProvider(Context context) {
        super(context);
    }

    @Override
    public baseElement.ViewType getViewTpe(String path, String name) {
        if (path == null)
            return baseElement.ViewType.List;
        return baseElement.ViewType.Gallery;
    }

    @Override
    public void getChildren(String path, String name, FilePickerCallback callback) {
        this.callback = callback;
        // The path goes first because doInBackground reads params[0]; the name is passed in but
        // not read.
        new getData().execute(path, name);
    }

    @Override
    public ProviderElement getProviderElement() {
        ProviderElement element = new ProviderElement();
        element.setName("Free Stock Images & Backgrounds");
        element.setProvider(this);
        element.setThumbResource(R.drawable.stock_images_icon);

        return element;
    }

    private ArrayList<baseElement> getBackgrounds() {
        ArrayList<baseElement> result = new ArrayList<baseElement>();
        String path;

        // The config is fetched on every listing. Any missing key below throws inside the try,
        // prints the trace and returns the entries built so far.
        JSONObject config = AssetManager.LoadAssets(getContext());

        try {
            JSONObject backgrounds = config.getJSONObject("Backgrounds");
            // Base for every URL in this section; for example, CDNPath "c/" and Path "bg/" give
            // "c/bg/".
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
                // optInt gives 0 when PROAfter is absent or not numeric.
                element.setPROAfter(bckJson.optInt("PROAfter"));

                result.add(element);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    private ArrayList<baseElement> getBackgrounds(String folder) {
        ArrayList<baseElement> result = new ArrayList<baseElement>();
        String path;

        JSONObject config = AssetManager.LoadAssets(getContext());

        try {
            JSONObject backgrounds = config.getJSONObject("Backgrounds");
            path = config.getString("CDNPath") + backgrounds.getString("Path");

            JSONArray items = backgrounds.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject bckJson = items.getJSONObject(i);
                // Exact, case-sensitive match on Name. folder is never null here, because
                // doInBackground only calls this method for a non-null path.
                if (folder.equals(bckJson.getString("Name"))) {
                    path = path + bckJson.getString("Path");
                    // These defaults apply when the entry omits its naming keys; each key present
                    // overrides only its own value.
                    String thumb_ext = "jpg";
                    String thumb_prefix = "thumb";
                    Integer thumb_num_digits = 1;
                    String path_ext = "jpg";
                    String path_prefix = "img";
                    Integer path_num_digits = 1;

                    if (bckJson.has("ThumbnailExt"))
                        thumb_ext = bckJson.getString("ThumbnailExt");

                    if (bckJson.has("ThumbnailPrefix"))
                        thumb_prefix = bckJson.getString("ThumbnailPrefix");

                    if (bckJson.has("ThumbnailDigits"))
                        thumb_num_digits = bckJson.getInt("ThumbnailDigits");

                    if (bckJson.has("PathExt"))
                        path_ext = bckJson.getString("PathExt");

                    if (bckJson.has("PathPrefix"))
                        path_prefix = bckJson.getString("PathPrefix");

                    if (bckJson.has("PathDigits"))
                        path_num_digits = bckJson.getInt("PathDigits");

                    String name = bckJson.getString("Name");
                    Integer itemCount = bckJson.getInt("ItemCount");
                    for (int j = 1; j <= itemCount; j++) {
                        CDNAsset element = new CDNAsset();
                        // The name and id are the entry Name plus the 1-based index, so "A" with j
                        // = 3 gives "A3".
                        element.setName(name + j);
                        element.setId(name + j);
                        // With ThumbnailDigits 3 the format is "%03d", so j = 7 gives prefix +
                        // "007" + "." + ext. With the default of 1 digit there is no padding, so
                        // 12 stays "12".
                        element.setThumbPath(path + thumb_prefix + String.format(Locale.US, "%0" + thumb_num_digits.toString() + "d", j) + "." + thumb_ext);
                        element.setPath(path + path_prefix + String.format(Locale.US, "%0" + path_num_digits.toString() + "d", j) + "." + path_ext);
                        result.add(element);
                    }
                    Log.d("BackgroundProvider", "Loading files ");

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private class getData extends AsyncTask<String, Void, List<baseElement>> {

        @Override
        protected void onPostExecute(List<baseElement> baseElements) {
            // Runs on the main thread. The list is never null but is empty when the config lacks
            // the section or no Name matches.
            callback.Callback(baseElements);
        }

        @Override
        protected List<baseElement> doInBackground(String... params) {
            Log.d("BackgroundProvider", "getData doInBackground");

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
        public BackgroundProvider createFromParcel(Parcel in) {
            return new BackgroundProvider(in);
        }

        public BackgroundProvider[] newArray(int size) {
            return new BackgroundProvider[size];
        }
    };

    /**
     * Passes a null context and reads nothing, matching the empty writeToParcel.
     */
    private BackgroundProvider(Parcel in) {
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
