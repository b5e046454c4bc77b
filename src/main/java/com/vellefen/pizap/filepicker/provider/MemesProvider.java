/*
 * Lists meme images for the file picker from the Memes section of the asset JSON. getChildren
 * stores the callback and starts getData, which builds the list in the background and passes it to
 * the callback on the main thread. The list is the same for every parent, since the parent and
 * sub-parent handed to getData are never read.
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
import com.vellefen.pizap.filepicker.model.ProviderElement;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.AssetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MemesProvider extends baseProvider {

    //region Init & Data Members
    private FilePickerCallback callback = null;
    //endregion

    //region Parcelable Methods
    private MemesProvider(Parcel p) {
        // Reads nothing, matching writeToParcel; the restored instance has a null context.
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
        public MemesProvider createFromParcel(Parcel in) {
            return new MemesProvider(in);
        }

        public MemesProvider[] newArray(int size) {
            return new MemesProvider[size];
        }
    };
    //endregion

    //Constructor
    public MemesProvider(Context con){
        super(con);
    }

    public baseElement.ViewType getViewTpe(String Parent, String SubParent){
        Log.d("MemesProvider", "getViewType parent is "+Parent);
        return  baseElement.ViewType.Gallery;
    }

    public void getChildren(String Parent, String SubParent, final FilePickerCallback callback) {
        Log.d("MemesProvider", "getChildren Called");
        // Read in onPostExecute, so the latest caller's callback receives the list.
        this.callback = callback;
        new getData().execute(Parent, SubParent);
    }

    public ProviderElement getProviderElement() {
        ProviderElement e = new ProviderElement();
        e.setName("MEME Images");
        e.setPROAfter(20);
        e.setProvider(this);
        e.setThumbResource(R.drawable.icon_memes);
        return e;
    }

    //Get Backgrounds
    private ArrayList<baseElement> getBackgrounds(){
        ArrayList<baseElement> results = new ArrayList<>();
        JSONObject root = AssetManager.LoadAssets(getContext());
        int i =0;
        try{

            JSONObject memes = root.getJSONObject("Memes");
            String sPath = root.getString("CDNPath") + memes.getString("Path");
            // Defaults apply unless Memes overrides them: thumb and img name prefixes, jpg
            // extensions, one digit each; the Prefix-named variables hold extensions, the
            // Pre-named ones name prefixes.
            String ThumbPrefix = "jpg";
            String ThumbPre = "thumb";
            int iThumbNo=1;
            String PathPrefix = "jpg";
            String PathPre = "img";
            int iPathNo = 1;
            if(memes.has("ThumbnailExt")){
                ThumbPrefix =  memes.getString("ThumbnailExt");
            }

            if(memes.has("ThumbnailPrefix")){
                ThumbPre =  memes.getString("ThumbnailPrefix");
            }

            if(memes.has("ThumbnailDigits")){
                iThumbNo =  memes.getInt("ThumbnailDigits");
            }

            if(memes.has("PathExt")){
                PathPrefix =  memes.getString("PathExt");
            }

            if(memes.has("PathPrefix")){
                PathPre =  memes.getString("PathPrefix");
            }

            if(memes.has("PathDigits")){
                iPathNo = memes.getInt("PathDigits");
            }
            String Name = memes.getString("Name");
                // Items run from 1 to ItemCount inclusive; a count of 0 gives an empty list.
                for(i =1;i<=memes.getInt("ItemCount");i++){
                    CDNAsset c = new CDNAsset();
                    c.setName(Name+String.valueOf(i));
                    c.setId(Name+String.valueOf(i));
                    // The digit count is a minimum width: with defaults, item 5 gives thumb5.jpg
                    // and item 12 gives thumb12.jpg; with PathDigits 3, item 5's path ends
                    // img005.jpg. Name and id are both Name plus the unpadded number.
                    c.setThumbPath(sPath+ThumbPre+String.format(Locale.US, "%0"+String.valueOf(iThumbNo)+"d", i)+"."+ThumbPrefix);
                    c.setPath(sPath+PathPre+String.format(Locale.US, "%0"+String.valueOf(iPathNo)+"d", i)+"."+PathPrefix);
                    results.add(c);
                }
        }catch (Exception ex){

        }
        // Also reached after a failure, including a null root: the catch is empty, so nothing is
        // logged and the items built so far, possibly none, are returned.
        return results;
    }

    /**
     * doInBackground runs getBackgrounds off the main thread; onPostExecute hands the list to the
     * provider's callback field.
     */
    private class getData extends AsyncTask<String, Void, List<baseElement>> {

        @Override
        protected void onPostExecute(List<baseElement> mySelectedImages) {
            Log.d("MemesProvider", "getData onPostExecute");
            callback.Callback(mySelectedImages);

        }

        @Override
        protected List<baseElement> doInBackground(String... param) {
            Log.d("MemesProvider", "getData doInBackground");
            return getBackgrounds();
        }
    }


}
