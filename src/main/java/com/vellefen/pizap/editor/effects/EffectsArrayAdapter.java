/*
 * Shows effect thumbnails in a RecyclerView and applies the tapped effect to the editor. Binding
 * shows a progress bar until the thumbnail, found in a local cache file through AssetManager or
 * downloaded into it with AQuery, is loaded, and marks locked items with a lock icon. Tapping a
 * category opens a submenu for it; tapping an effect, unless it is locked for a non-PRO user,
 * removes the current border element, adds the effect's own border if it has one, and then applies
 * its filter type.
 */
package com.vellefen.pizap.editor.effects;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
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
import com.vellefen.pizap.editor.Border;
import com.vellefen.pizap.editor.EditorEffectsMenuFragment;
import com.vellefen.pizap.editor.EditorView;
import com.vellefen.pizap.editor.iEditorElement;
import com.vellefen.pizap.filepicker.model.CDNAsset;
import com.vellefen.pizap.helpers.AssetManager;
import com.vellefen.pizap.helpers.RemoteUrl;

import java.io.File;
import java.util.List;

public class EffectsArrayAdapter extends RecyclerView.Adapter<EffectsArrayAdapter.ItemViewHolder> {
    /**
     * Base address for thumbnails; each item's thumbnail name is appended to it for both the cache
     * lookup and the download.
     */
    private static final String EFFECT_THUMB_SERVER_URL = RemoteUrl.resolve("https://cdn.photoeditor.example/html5/resources/effects/");

    private final List<FilterItem> objects;
    private final Context mContext;
    /**
     * List position from which effects are locked for users without PRO.
     */
    private final int mPROAfter;

    // Define the view holder
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;
        ImageView lockPro;
        ProgressBar pb;

        public ItemViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.image);
            lockPro = (ImageView) itemView.findViewById(R.id.img_lock_pro);
            pb = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    public EffectsArrayAdapter(Context context, int resource, List<FilterItem> objects, int pROAfter) {
        mPROAfter = pROAfter;
        this.objects = objects;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.editor_effect_item, parent, false);

        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        final FilterItem item = objects.get(position);

        if (item != null) {

            holder.name.setText(item.name);
            // Rows start with a spinner and a hidden icon and lock, so a recycled row does not
            // keep the previous item's image or lock state.
            holder.pb.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.INVISIBLE);
            holder.lockPro.setVisibility(View.INVISIBLE);

            // Categories never get the lock icon. With mPROAfter 5, a non-PRO user sees the lock
            // on positions 5 and up.
            if (!item.isCategory && isPROLockedItem(position)) {
                holder.lockPro.setVisibility(View.VISIBLE);
            }

            try {
                final AQuery aq = new AQuery(mContext);

                // The cache file is derived from the full thumbnail address; if it already exists
                // the image is shown at once without a download.
                final File cacheFile = AssetManager.getAssetFromUrl(Uri.parse(EFFECT_THUMB_SERVER_URL + item.thumbnail), (Activity) mContext);
                if (!cacheFile.exists()) {
                    aq.download((EFFECT_THUMB_SERVER_URL + item.thumbnail), cacheFile, new AjaxCallback<File>() {
                        @Override
                        public void callback(String url, File object, AjaxStatus status) {
                            // The holder may have been rebound to another item meanwhile.
                            if (holder.icon.getTag() != item) {
                                return;
                            }
                            holder.pb.setVisibility(View.INVISIBLE);
                            holder.icon.setVisibility(View.VISIBLE);
                            aq.id(holder.icon).image(object, 0);
                        }
                    });
                } else {
                    holder.pb.setVisibility(View.INVISIBLE);
                    holder.icon.setVisibility(View.VISIBLE);
                    aq.id(holder.icon).image(cacheFile, 0);
                }
            } catch (Exception ex) {
                // A failure in the lookup or download setup is only logged, and binding goes on to
                // set the tag and click listener, leaving the spinner showing.
                ex.printStackTrace();
            }

            // The tag names the item this row now shows; the download callback compares against it
            // and the click handler reads it.
            holder.icon.setTag(item);

            holder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EditorView editor = (EditorView) ((Activity) view.getContext()).findViewById(R.id.editor);

                    FilterItem tag = (FilterItem) view.getTag();

                    // Category entries open a nested effects menu named by the category, added to
                    // the back stack so that going back returns here.
                    if (tag.isCategory) {
                        Fragment fragment = new EditorEffectsMenuFragment();
                        FragmentManager fragmentManager = ((Activity) view.getContext()).getFragmentManager();

                        Bundle args = new Bundle();
                        args.putString("category", tag.name);
                        fragment.setArguments(args);
                        fragmentManager.beginTransaction().replace(R.id.editor_menu, fragment).addToBackStack(null).commitAllowingStateLoss();
                    } else {
                        // Locked effects for non-PRO users stop here after the upgrade popup,
                        // leaving the image and its elements unchanged.
                        if (isPROLockedItem(position)) {
                            // Show Upgrade Popup
                            PizapApplication.popupPROUpgrade((Activity) mContext);
                            return;
                        }

                        Border borderElement = null;
                        List<iEditorElement> elements = editor.getCurrentElements();

                        // If several Border elements exist, only the last one in the list is found
                        // and removed.
                        for(iEditorElement element : elements){
                            if(element instanceof Border){
                                borderElement = (Border)element;
                            }
                        }

                        if(borderElement != null){
                            editor.getCurrentElements().remove(borderElement);
                        }

                        // A new border element is built from the item's border path, used for both
                        // thumb and full path, and added to the editor's elements before the
                        // filter is applied.
                        if (((FilterItem) view.getTag()).border != null) {
                            CDNAsset border = new CDNAsset();
                            border.setThumbPath(((FilterItem) view.getTag()).border);
                            border.setId("EffectBorder");
                            border.setPath(((FilterItem) view.getTag()).border);

                            borderElement = new Border(border);
                            borderElement.Initialize((Activity) view.getContext(), editor);
                            editor.getCurrentElements().add(borderElement);
                            editor.NeedsRender();
                        }
                        // The filter is applied for every unlocked effect, whether or not it has a
                        // border.
                        editor.ApplyFilter(((FilterItem) view.getTag()).filterType);
                    }
                }

            });
        }
    }

    /**
     * True only for non-PRO users at positions at or past mPROAfter; PRO users see nothing locked.
     */
    private boolean isPROLockedItem(int position) {
        return (!((PizapApplication) mContext.getApplicationContext()).isPROUser() && position >= mPROAfter);
    }
}
