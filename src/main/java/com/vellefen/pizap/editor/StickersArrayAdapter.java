/*
 * RecyclerView adapter for the editor's sticker menu, where each row is a sticker or a sticker
 * folder. Binding a row sets its name, shows a PRO lock on non-folder items at or past a position
 * threshold for non-PRO users, and loads a thumbnail from a local cache file, downloading it there
 * with AQuery if the file is absent. The row view's tag holds the bound element, and both the
 * download callback and the click handler read it. A tap on a folder opens a nested sticker menu;
 * a tap on a sticker shows the PRO upgrade popup or adds the sticker to the EditorView.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.model.Element;
import com.vellefen.pizap.filepicker.model.Folder;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.AssetManager;
import com.vellefen.pizap.helpers.GalleryManager;

import java.io.File;
import java.util.List;

class StickersArrayAdapter extends RecyclerView.Adapter<StickersArrayAdapter.ItemViewHolder> {

    private final List<baseElement> objects;
    private final Context context;
    /**
     * First list position that is locked for non-PRO users. For example, with 10, positions 0 to 9
     * stay free and position 10 onward are locked.
     */
    private final int mPROAfter;

    /**
     * The context is cast to Activity when binding and on clicks, so it must be an Activity. The
     * resource argument is not stored.
     */
    public StickersArrayAdapter(Context context, int resource, List<baseElement> objects, int proAfter) {
        this.objects=objects;
        mPROAfter=proAfter;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_sticker_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Fetches JSON from the first URL argument on a background thread, discards the result and
     * only logs.
     */
    private class DownloadFilesTask extends AsyncTask<String, Integer, Void> {
        protected Void doInBackground(String... downloadPath) {
            Log.d("StickersArrayAdapter","DownloadFilesTask Starting");
            GalleryManager.getJSONFromUrl(downloadPath[0]);
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Void result) {
            Log.d("StickersArrayAdapter","DownloadFilesTask Finished successfully");
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imageView;
        ProgressBar pb;
        ImageView lockPro;

        public ItemViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            imageView = (ImageView) view.findViewById(R.id.image);
            pb = (ProgressBar)view.findViewById(R.id.progressBar1);
            lockPro = (ImageView) view.findViewById(R.id.img_lock_pro);
            // The layout's sale, purchased and ad-lock markers are hidden once when the holder is
            // created, and nothing in this adapter shows them again.
            view.findViewById(R.id.for_sale).setVisibility(View.GONE);
            view.findViewById(R.id.purchased).setVisibility(View.GONE);
            view.findViewById(R.id.ad_lock).setVisibility(View.GONE);
        }
    }

    /**
     *
     * @param position item position in list
     * @return boolean whether item shall display the PRO lock
     */
    private boolean isPROLockedItem(int position) {
        // A PRO user is never locked. Otherwise, with mPROAfter 5, position 4 is free and position
        // 5 is locked.
        return ((((PizapApplication)context.getApplicationContext()).isPROUser() != true) && position >= mPROAfter);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        // The bind-time position is captured here for the click listener's lock check.
        final int pos = position;
        final View itemView = holder.itemView;
        final baseElement element = objects.get(position);

        if(element.getName() !=null) {
            holder.name.setText(element.getName());
            holder.name.setVisibility(View.VISIBLE);
        }
        else
            holder.name.setVisibility(View.INVISIBLE);

        //the cached file is named after the menu variant of the thumbnail path
        final String image_menu_path =  element.getThumbPath().replace("thumb", "menu");

        // The lock is reset first because a recycled holder may still show the lock from its
        // previous item. Folders never get a lock.
        holder.lockPro.setVisibility(View.INVISIBLE);
        final AQuery aq = new AQuery(context);
        if(! (element instanceof Folder)) {
            if(isPROLockedItem(position))
                holder.lockPro.setVisibility(View.VISIBLE);
        }

        // Resolves the local cache file for the menu image URL.
        File image_menu = AssetManager.getAssetFromUrl(Uri.parse(image_menu_path),(Activity)context);
        if (!image_menu.exists()) {
            holder.pb.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
            // The spinner shows until the thumbnail has been downloaded into the cache file.
            aq.download(element.getThumbPath(), image_menu, new AjaxCallback<File>() {
                @Override
                public void callback(String url, File blurb, AjaxStatus status) {
                    // The holder may have been rebound to another element while the download ran.
                    // Comparing tags drops results meant for a different element.
                    if (holder.itemView.getTag() != element)
                        return;
                    aq.id(holder.imageView).image(blurb, 0);
                    holder.pb.setVisibility(View.INVISIBLE);
                    holder.imageView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            holder.pb.setVisibility(View.INVISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            aq.id(holder.imageView).image(image_menu, 0);
        }

        // The tag is set after the download starts, before its asynchronous callback checks the
        // tag. The click handler reads the element from the tag.
        itemView.setTag(element);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseElement e = (baseElement) v.getTag();
                // The folder is passed as the "Sticker" parcelable argument. The editor menu is
                // replaced and the change is added to the back stack, so Back returns to this
                // list.
                if (e instanceof Folder) {
                    final Fragment stickers_menu = new EditorStickersMenuFragment();
                    final Bundle arguments = new Bundle();
                    arguments.putParcelable("Sticker", e);
                    stickers_menu.setArguments(arguments);
                    ((Activity) (v.getContext())).getFragmentManager().beginTransaction().replace(R.id.editor_menu, stickers_menu).addToBackStack(null).commit();
                }
                else {
                    // The lock is checked again on tap, so a locked sticker shows the upgrade
                    // popup instead of being added.
                    if (isPROLockedItem(pos)) {
                        PizapApplication.popupPROUpgrade((Activity)context);
                        return;
                    }
                    final Activity activity = (Activity) (v.getContext());
                    final EditorView editor = (EditorView) (activity.findViewById(R.id.editor));

                    // If the activity has no EditorView, the tap does nothing.
                    if (editor != null) {
                        // A non-folder element is treated as an Element. The sticker is
                        // initialized with the activity and editor, appended to the editor's
                        // current elements, and then the editor is asked to re-render.
                        final Sticker sticker = new Sticker((Element) e);
                        sticker.Initialize(activity, editor);
                        editor.getCurrentElements().add(sticker);
                        editor.NeedsRender();
                    }
                }
            }
        });


    }
}
