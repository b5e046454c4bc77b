/*
 * Lists collage templates for the file picker from the asset JSON returned by
 * AssetManager.LoadAssets. getChildren normalises the parent key, stores the callback and starts
 * getData, whose background step picks one of three builders: top-level category folders when the
 * parent is null, page-filtered templates for Rectangles, or the templates of any other named
 * category. Each builder prefixes file names with CDNPath plus the Collages Path and numbers items
 * from 1 to ItemCount. The list reaches the stored callback on the main thread in onPostExecute,
 * and getViewTpe also switches the action bar between tab and standard navigation.
 */
package com.vellefen.pizap.filepicker.provider;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.FilePickerCallback;
import com.vellefen.pizap.filepicker.model.CollageElement;
import com.vellefen.pizap.filepicker.model.Folder;
import com.vellefen.pizap.filepicker.model.ProviderElement;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.AssetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollageProvider extends baseProvider {

    //region Init & Data Members
    private FilePickerCallback callback = null;
    //endregion

    //region Parcelable Methods
    private CollageProvider(Parcel p) {
        // Reads nothing from the parcel, matching writeToParcel, which writes nothing; the
        // restored instance is built with a null context.
        super(null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public CollageProvider createFromParcel(Parcel in) {
            return new CollageProvider(in);
        }

        public CollageProvider[] newArray(int size) {
            return new CollageProvider[size];
        }
    };

    public CollageProvider(Context con) {
        super(con);
    }

    /**
     * A null parent is the category list, shown as a list; any other parent is a gallery. The
     * context is cast to Activity to set the action bar: tab navigation for Rectangles, standard
     * otherwise; with no action bar only the view type is returned.
     */
    public baseElement.ViewType getViewTpe(String Parent, String SubParent) {
        if(Parent == null){
            return baseElement.ViewType.List;
        }
        else if (Parent.equals("Rectangles")){
            ActionBar mActionBar = ((Activity)getContext()).getActionBar();
            if (mActionBar != null) {
                mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            }
            return baseElement.ViewType.Gallery;
        }
        else {
            ActionBar mActionBar = ((Activity)getContext()).getActionBar();
            if (mActionBar != null) {
                mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            }
            return baseElement.ViewType.Gallery;
        }
    }

    /**
     * Parent may carry a sub-category as "category|sub". "Rectangles|Wide" yields Main
     * "Rectangles" and Sub "Wide"; "Hearts|main" yields Main "Hearts" and keeps SubParent; a key
     * with two bars, such as "a|b|c", is passed on unsplit.
     */
    public void getChildren(String Parent, String SubParent, final FilePickerCallback callback) {
        // Read by getData when it finishes, so the most recent getChildren caller's callback
        // receives the list.
        this.callback = callback;
        String Main = Parent;
        String Sub = SubParent;
        //parent_or_category|sub_category
        if (Main != null && Main.contains("|")) {
            // split takes a regular expression, so the bar is escaped; an unescaped bar would
            // split between every character.
            String[] mainParts = Main.split("\\|");
            if (mainParts != null && mainParts.length == 2) {
                Main = mainParts[0];
                if (!mainParts[1].equals("main")) {
                    Sub = mainParts[1];
                }
            }
        }
        // Work runs off the main thread; Main and Sub arrive as param[0] and param[1] in
        // doInBackground.
        new getData().execute(Main, Sub);
    }

    public ProviderElement getProviderElement(){
        ProviderElement e = new ProviderElement();
        e.setName("Collages");
        e.setProvider(this);
        e.setThumbResource(R.drawable.icon_home_make_collage);
        return e;
    }

    //Get Collages in the list form
    private ArrayList<baseElement> getCollages() {
        // Errors are logged, including a null root from LoadAssets. The caller gets whatever
        // was built before the failure, possibly an empty list.
        ArrayList<baseElement> results = new ArrayList<>();
        JSONObject root = AssetManager.LoadAssets(getContext());
        int i = 0;
        try {

            JSONObject collage = root.getJSONObject("Collages");
            // The base URL is CDNPath followed by the Collages Path; each Thumb name is appended
            // to it.
            String sPath = root.getString("CDNPath") + collage.getString("Path");
            JSONArray aItems = collage.getJSONArray("items");
            for (i = 0; i < aItems.length(); i++) {
                JSONObject item = aItems.getJSONObject(i);
                // Each category becomes a Folder whose name and id are both its Name and whose
                // thumb and path are both the thumbnail URL; optInt makes a missing PROAfter 0.
                Folder f = new Folder();
                f.setName(item.getString("Name"));
                f.setId(item.getString("Name"));
                f.setThumbPath(sPath + item.getString("Thumb"));
                f.setPath(sPath + item.getString("Thumb"));
                f.setPROAfter(item.optInt("PROAfter"));
                results.add(f);
            }
        } catch (Exception ex) {
            Log.e("CollageProvider", "Failed to load collage categories", ex);
        }
        return results;
    }

    //Get Rectangles Collage Details
    private ArrayList<baseElement> getRectangles(String SubPagePath) {
        ArrayList<baseElement> results = new ArrayList<>();
        JSONObject root = AssetManager.LoadAssets(getContext());
        int i = 0;
        int iCount = 0;
        try {

            JSONObject collage = root.getJSONObject("Collages");
            String sPath = root.getString("CDNPath") + collage.getString("Path");
            JSONArray aItems = collage.getJSONArray("items");

            for (i = 0; i < aItems.length(); i++) {
                JSONObject item = aItems.getJSONObject(i);

                // Only the item named Rectangles is expanded; its Path, then the matching page's
                // Path, are appended, giving CDNPath + Collages Path + Rectangles Path + page
                // Path.
                if (item.getString("Name").equals("Rectangles")) {
                    JSONArray aPages = item.getJSONArray("Pages");
                    sPath += item.getString("Path");

                    for (iCount = 0; iCount < aPages.length(); iCount++) {
                        JSONObject oPage = aPages.getJSONObject(iCount);
                        // A SubPagePath that matches no page, or a null one, leaves the list
                        // empty.
                        if (oPage.getString("Name").equals(SubPagePath)) {
                            sPath += oPage.getString("Path");

                            for (int a = 1; a <= oPage.getInt("ItemCount"); a++) {
                                CollageElement c = new CollageElement();
                                c.setName(oPage.getString("Name") + a);
                                // Only the presence of the key counts, not its value. The
                                // background name always uses the collage_ prefix and three
                                // digits, whatever TemplatePrefix and TemplateDigits say: item 7
                                // gives collage_007.png.
                                if (oPage.has("HasBackground")) {
                                    c.setBackground(sPath + "collage_" + String.format(Locale.US, "%03d", a) + ".png");
                                }

                                // Defaults apply unless the page overrides them: thumbnail_
                                // prefix, png extension and three digits for the thumb, collage_
                                // with three digits for the template.
                                String TAG_ThumbPrefix = "png";
                                String TAG_ThumbPre = "thumbnail_";
                                int iThumbNo = 3;
                                String TAG_PathPrefix = "collage_";
                                int iPathNo = 3;

                                if (oPage.has("ThumbnailExt")) {
                                    TAG_ThumbPrefix = oPage.getString("ThumbnailExt");
                                }

                                if (oPage.has("ThumbnailPrefix")) {
                                    TAG_ThumbPre = oPage.getString("ThumbnailPrefix");
                                }

                                if (oPage.has("ThumbnailDigits")) {
                                    iThumbNo = oPage.getInt("ThumbnailDigits");
                                }

                                if (oPage.has("TemplatePrefix")) {
                                    TAG_PathPrefix = oPage.getString("TemplatePrefix");
                                }

                                if (oPage.has("TemplateDigits")) {
                                    iPathNo = oPage.getInt("TemplateDigits");
                                }
                                // The digit count becomes the zero-padding width of the format:
                                // with defaults, item 7 gives thumbnail_007.png and
                                // collage_007.svg; with ThumbnailDigits 2, item 123 still gives
                                // 123, since the width is only a minimum.
                                c.setThumbPath(sPath +TAG_ThumbPre+ String.format(Locale.US, "%0"+String.valueOf(iThumbNo)+"d", a) + "." + TAG_ThumbPrefix);
                                c.setId(oPage.getString("Name") + a);
                                c.setPath(sPath +TAG_PathPrefix+ String.format(Locale.US, "%0"+String.valueOf(iPathNo)+"d", a) + ".svg");
                                // Path and template hold the same SVG URL.
                                c.setTemplate(sPath +TAG_PathPrefix+ String.format(Locale.US, "%0"+String.valueOf(iPathNo)+"d", a) + ".svg");
                                Log.d("CollageProvider", "Element Path = " + c.getThumbPath());
                                results.add(c);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("CollageProvider", "Failed to load rectangle collages", ex);
        }
        return results;
    }

    //To get Collages
    private ArrayList<baseElement> getCollages(String sCategory, String SubCategory) {
        ArrayList<baseElement> results = new ArrayList<>();
        JSONObject root = AssetManager.LoadAssets(getContext());
        int i = 0;
        try {

            JSONObject collage = root.getJSONObject("Collages");
            String sPath = root.getString("CDNPath") + collage.getString("Path");
            JSONArray aItems = collage.getJSONArray("items");

            for (i = 0; i < aItems.length(); i++) {
                JSONObject item = aItems.getJSONObject(i);
                // sCategory is never null here, since doInBackground sends null parents to the
                // other overload. Only the matching item's Path is appended to the base URL;
                // SubCategory is not read.
                if (sCategory.equals(item.getString("Name"))) {
                    sPath+=item.getString("Path");
                    for(int a =1;a<=item.getInt("ItemCount");a++){
                        CollageElement c = new CollageElement();
                        c.setName(item.getString("Name") + a);
                        // Same defaults as getRectangles, but the SVG name overrides come from
                        // PathPrefix and PathDigits rather than TemplatePrefix and TemplateDigits.
                        String TAG_ThumbPrefix = "png";
                        String TAG_ThumbPre = "thumbnail_";
                        int iThumbNo = 3;
                        String TAG_PathPrefix = "collage_";
                        int iPathNo = 3;

                        if (item.has("ThumbnailExt")) {
                            TAG_ThumbPrefix = item.getString("ThumbnailExt");
                        }

                        if (item.has("ThumbnailPrefix")) {
                            TAG_ThumbPre = item.getString("ThumbnailPrefix");
                        }

                        if (item.has("ThumbnailDigits")) {
                            iThumbNo = item.getInt("ThumbnailDigits");
                        }

                        if (item.has("PathPrefix")) {
                            TAG_PathPrefix = item.getString("PathPrefix");
                        }

                        if (item.has("PathDigits")) {
                            iPathNo = item.getInt("PathDigits");
                        }

                        // The background keeps the fixed collage_ prefix but follows PathDigits
                        // for padding: with PathDigits 4, item 12 gives collage_0012.png.
                        if (item.has("HasBackground")) {
                            c.setBackground(sPath + "collage_" + String.format(Locale.US, "%0" + String.valueOf(iPathNo) + "d", a) + ".png");
                        }

                        c.setThumbPath(sPath +TAG_ThumbPre+ String.format(Locale.US, "%0"+String.valueOf(iThumbNo)+"d", a) + "." + TAG_ThumbPrefix);
                        c.setId(item.getString("Name") + a);
                        c.setPath(sPath +TAG_PathPrefix+ String.format(Locale.US, "%0"+String.valueOf(iPathNo)+"d", a) + ".svg");
                        c.setTemplate(sPath +TAG_PathPrefix+ String.format(Locale.US, "%0"+String.valueOf(iPathNo)+"d", a) + ".svg");
                        Log.d("CollageProvider", " Collage path " + c.getPath() + " thumb " + c.getThumbPath());
                        results.add(c);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("CollageProvider", "Failed to load collages for category", ex);
        }
        return results;
    }
    /**
     * Both steps use the enclosing provider: doInBackground calls its builders off the main
     * thread, and onPostExecute hands the list to its callback field on the main thread.
     */
    private class getData extends AsyncTask<String, Void, List<baseElement>> {

        @Override
        protected void onPostExecute(List<baseElement> mySelectedImages) {

            callback.Callback(mySelectedImages);

        }

        @Override
        protected List<baseElement> doInBackground(String... param) {
            List<baseElement> images = null;
            String Parent = param[0];
            String SubParent = param[1];

            // Routes by the normalised parent: null gives the category folders, Rectangles gives
            // page templates filtered by SubParent, any other name gives that category's
            // templates.
            if (Parent == null)
                images = getCollages();
            else if (Parent.equals("Rectangles")) {
                images = getRectangles(SubParent);
            } else
                images = getCollages(Parent, SubParent);
            return images;
        }
    }


}
