/*
 * Lists device photos from the media store in two levels: a root list of albums grouped by bucket,
 * and the images inside one bucket. getChildren stores the caller's callback and starts a
 * background task that picks the root or a folder query depending on whether a bucket id was
 * given. Only the most recently started task delivers its result, so answers to earlier requests
 * are dropped. The Parcelable support recreates a provider without a context and writes nothing.
 */
package com.vellefen.pizap.filepicker.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore.Images.Media;

import com.crashlytics.android.Crashlytics;
import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.FilePickerCallback;
import com.vellefen.pizap.filepicker.model.Element;
import com.vellefen.pizap.filepicker.model.Folder;
import com.vellefen.pizap.filepicker.model.ProviderElement;
import com.vellefen.pizap.filepicker.model.baseElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileProvider extends baseProvider {
    public FileProvider(Context context) {
        super(context);
    }

    /**
     * Unparcelling builds the provider with a null context, so a copy made this way has no context
     * for media queries.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FileProvider createFromParcel(Parcel in) {
            return new FileProvider(in);
        }

        @Override
        public FileProvider[] newArray(int size) {
            return new FileProvider[size];
        }
    };
    private FilePickerCallback callback=null;
    /**
     * The latest task started by getChildren; onPostExecute compares against it to discard stale
     * results.
     */
    private getData current=null;
    public FileProvider(Parcel in) {
        super(null);
    }

    @Override
    public baseElement.ViewType getViewTpe(String rootPath, String filter) {
        // A null root path means the album list, shown as a list; any bucket id shows its images
        // as a gallery.
        return rootPath == null ? baseElement.ViewType.List : baseElement.ViewType.Gallery;
    }

    @Override
    public void getChildren(String selected, String filter, FilePickerCallback callback) {
        // Each call replaces the stored callback and the current task, so only the newest request
        // is answered.
        this.callback=callback;
        current=new getData();
        current.execute(selected,filter);
    }

    @Override
    public ProviderElement getProviderElement() {
        // Entry that represents this provider itself, labelled Photos with the photos icon.
        ProviderElement rtn = new ProviderElement();
        rtn.setName("Photos");
        rtn.setProvider(this);
        rtn.setThumbResource(R.drawable.photos_icon);
        return rtn;
    }

    /**
     * Makes one Folder per bucket from a query over all external images, counting images per
     * bucket and taking the thumbnail from the first row seen for that bucket.
     */
    private List<baseElement> getRoot() {
        ArrayList<baseElement> list = new ArrayList<>();


        Folder item;
        try {
            Uri uri;
            Cursor cursor;
            int column_index;
            uri = Media.EXTERNAL_CONTENT_URI;

            String[] projection = { Media._ID, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA,};

            cursor = getContext().getContentResolver().query(uri, projection, null, null, null);
            // Bucket ids in the same order as list, so ids.indexOf gives the matching Folder's
            // position; this holds because sorting happens only after the loop.
            ArrayList<String>  ids=new ArrayList<>();
            if(cursor!=null) {
                while (cursor.moveToNext()) {
                    item = new Folder();
                    column_index = cursor
                            .getColumnIndex(Media.BUCKET_ID);
                    item.setId(cursor.getString(column_index));
                    // For rows in buckets A, B, A the result is A with count 2 and B with count 1.
                    if(!ids.contains(item.getId())){
                        column_index = cursor
                                .getColumnIndex(Media.BUCKET_DISPLAY_NAME);
                        item.setName(cursor.getString(column_index));
                        String thumbPath = cursor.getString(cursor.getColumnIndex(Media.DATA));
                        item.setThumbPath(thumbPath);
                        item.setCount(1);
                        list.add(item);
                        ids.add(item.getId());
                    } else {
                        list.get(ids.indexOf(item.getId())).incrementCount();
                    }
                }

                cursor.close();
            }
            // Sorts folders by name; if comparing throws, for example on a null name, the pair is
            // treated as equal.
            Comparator<baseElement> comparator = new Comparator<baseElement>() {
                @Override
                public int compare(baseElement c1, baseElement c2) {
                    int result = 0;
                    try {
                        result = c1.getName().compareTo(c2.getName());
                    } catch (Exception e) {
                        // NO OPERATION
                    }
                    return result;
                }
            };
            Collections.sort(list, comparator);
        } catch (Exception e) {
            // On any exception the exception is logged and whatever list was built so far is
            // returned.
            Crashlytics.logException(e);
        }

        return list;
    }

    /**
     * Lists the images in one bucket, matching the id through a bound query argument rather than
     * pasting it into the selection string.
     */
    private List<baseElement> getFolder(String folder) {
        ArrayList<baseElement> rtn = new ArrayList<baseElement>();

        Element item;

        Cursor c = null;

        try {
            Uri u = Media.EXTERNAL_CONTENT_URI;
            String[] PROJECTION_IMAGE = new String[] { Media.DATA,Media.DATE_TAKEN,Media.DATE_ADDED,Media._ID};
            String where1 = Media.BUCKET_ID + " = ?";
            if (u != null)
                    c = getContext().getContentResolver().query(u, PROJECTION_IMAGE, where1, new String[] { folder }, null);

             if (c != null && c.moveToFirst()) {
                do {
                    item = new Element();


                    // Column 0 is DATA, used as both thumbnail and full path, and column 3 is _ID,
                    // per the projection order.
                    item.setThumbPath(c.getString(0));
                    item.setPath(c.getString(0));
                    item.setId((c.getString(3)));
                    rtn.add(item);
                } while (c.moveToNext());
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }
            // No sort order is requested, so the list ends up in the reverse of the order the
            // media store returned.
            Collections.reverse(rtn);
        } catch (Exception e) {
            // Failures are logged and the images collected so far are returned.
            Crashlytics.logException(e);
        }


        return rtn;

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
    private class getData extends AsyncTask<String,Void,List<baseElement>> {




        @Override
        protected List<baseElement> doInBackground(String... strings) {
            // The first argument selects the level: null loads the album list, anything else is
            // treated as a bucket id.
            return strings[0]==null?getRoot():getFolder(strings[0]);

        }

        @Override
        protected void onPostExecute(List<baseElement> list) {

            // Results from a task that getChildren has since replaced are silently dropped.
            if (this == current) {
                callback.Callback(list);
            }
        }
    }
}
