/*
 * Fills a RecyclerView with border folders and border assets. Tiles show a cached thumbnail, or a
 * spinner until AQuery downloads it. A tap on a folder opens a nested border menu, or the
 * custom-border screen, on the back stack. A tap on an asset adds a Border to the activity's
 * EditorView, unless the item is locked for non-PRO users by its position. Each item view is
 * tagged with its bound element; the click handler reads that tag, and late download callbacks
 * check it.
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
import com.vellefen.pizap.filepicker.model.CDNAsset;
import com.vellefen.pizap.filepicker.model.Folder;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.AssetManager;
import com.vellefen.pizap.helpers.GalleryManager;

import java.io.File;
import java.util.List;

class BordersArrayAdapter extends
		RecyclerView.Adapter<BordersArrayAdapter.ItemViewHolder> {

	private final Context context;
	/**
	 * Not copied; positions index straight into this list, and they also decide the PRO lock.
	 */
	private final List<baseElement> objects;
	/**
	 * First position that is locked for non-PRO users.
	 */
	private final int mPROAfter;
	private final EditorBordersMenuFragment bordersFragment;

	public BordersArrayAdapter(EditorBordersMenuFragment bordersFragment,
			Context context, List<baseElement> objects, int pRoAfter) {

		this.objects = objects;
		this.mPROAfter = pRoAfter;
		this.context = context;
		this.bordersFragment = bordersFragment;
	}

	@Override
	public int getItemCount() {
		return objects.size();
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View mainView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.editor_sticker_item, parent, false);

		ItemViewHolder itemViewHolder = new ItemViewHolder(mainView);
		return itemViewHolder;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final ItemViewHolder holder, final int position) {

		View view = holder.itemView;
		final baseElement el = objects.get(position);

		boolean isAFolder = (el instanceof Folder);

		if (isAFolder) {
			holder.name.setText(el.getName());
			holder.name.setVisibility(View.VISIBLE);
		} else {
			holder.name.setVisibility(View.INVISIBLE);

		}

		// Holders are reused, so the lock is hidden first and shown again only for locked
		// non-folder items.
		holder.lockPro.setVisibility(View.INVISIBLE);

		final AQuery aq = new AQuery(context);

		if (!isAFolder) {

			if (isPROLockedItem(position)) {
				holder.lockPro.setVisibility(View.VISIBLE);
			}
		}

		// The custom border tile uses a bundled drawable, so it skips the cache and the download.
		if (el.getId().equals("custom_border")) {

			holder.pb.setVisibility(View.INVISIBLE);
			holder.imageView.setVisibility(View.VISIBLE);

			holder.imageView.setImageResource(el.getThumbResource());

		} else {

			// The cache file path uses the thumbnail path with every "thumb" replaced by "menu",
			// yet the download below fetches the unchanged thumbnail path into that file.
			String url = el.getThumbPath().replace("thumb", "menu");

			File f2 = AssetManager.getAssetFromUrl(Uri.parse(url),
					(Activity) context);

			if (!f2.exists()) {

				// Clears the image a reused holder still shows, then shows the spinner until the
				// download finishes.
				holder.imageView.setImageDrawable(null);
				holder.imageView.setVisibility(View.INVISIBLE);
				holder.pb.setVisibility(View.VISIBLE);

				aq.download(el.getThumbPath(), f2, new AjaxCallback<File>() {

					public void callback(String url, File file,
							AjaxStatus status) {

						// By now the holder may be bound to another element; its tag then differs
						// from el, so this result is dropped rather than shown on the wrong tile.
						if (holder.itemView.getTag() != el) {
							return;
						}

						aq.id(holder.imageView).image(file, 0);

						holder.pb.setVisibility(View.INVISIBLE);
						holder.imageView.setVisibility(View.VISIBLE);
					}

				}

				);
			} else {

				holder.pb.setVisibility(View.INVISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);

				aq.id(holder.imageView).image(f2, 0);

			}

		}

		view.setTag(el);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Reads the element from the tag set at bind time, so a tap always acts on what
				// the view currently shows.
				baseElement el = (baseElement) view.getTag();

				if (el instanceof Folder) {

					if (el.getId().equals("custom_border")) {

						EditorBorderCustomFragment borderFragment = new EditorBorderCustomFragment();

						((Activity) view.getContext()).getFragmentManager()
								.beginTransaction()
								.replace(R.id.editor_menu, borderFragment)
								.addToBackStack(null).commit();

					} else {

						Fragment frag = new EditorBordersMenuFragment();

						Bundle args = new Bundle();

						// The nested menu receives the folder under the key "Border";
						// addToBackStack lets Back return to this list.
						args.putParcelable("Border", el);
						frag.setArguments(args);

						((Activity) view.getContext()).getFragmentManager()
								.beginTransaction()
								.replace(R.id.editor_menu, frag)
								.addToBackStack(null).commit();

					}

				} else {

					// Uses the position captured at bind time. Example: with mPROAfter 5 and a
					// non-PRO user, position 5 opens the upgrade popup and position 4 adds the
					// border.
					if (isPROLockedItem(position)) {

						PizapApplication
								.popupPROUpgrade((Activity) BordersArrayAdapter.this.context);

						return;

					}

					Activity activity = (Activity) view.getContext();

					EditorView editor = (EditorView) activity.findViewById(R.id.editor);

					if (editor != null) {

						// Every non-folder element must be a CDNAsset, or this cast throws
						// ClassCastException.
						editor.addBorder(new Border((CDNAsset) el), activity);

						bordersFragment.enableCancel(true);

					}

				}

			}
		});

	}

	// Provide a reference to the views for each data item
	// provide access to all the views for a data item in a view holder
	public class ItemViewHolder extends RecyclerView.ViewHolder {

		TextView name;
		ImageView imageView;
		ProgressBar pb;
		ImageView lockPro;

		public ItemViewHolder(View v) {

			super(v);

			name = (TextView) v.findViewById(R.id.name);
			imageView = (ImageView) v.findViewById(R.id.image);
			pb = (ProgressBar) v.findViewById(R.id.progressBar1);

			lockPro = (ImageView) v.findViewById(R.id.img_lock_pro);

			// The shared item layout's for-sale, purchased and ad-lock markers are always hidden
			// in this list.
			View forSale = v.findViewById(R.id.for_sale);
			forSale.setVisibility(View.GONE);

			View purchased = v.findViewById(R.id.purchased);
			purchased.setVisibility(View.GONE);

			View adLock = v.findViewById(R.id.ad_lock);
			adLock.setVisibility(View.GONE);

		}

	}

	/**
	 * Locked only when the user is not PRO and the position is at or past mPROAfter.
	 */
	private boolean isPROLockedItem(int position) {

		return (!((PizapApplication) context.getApplicationContext())
				.isPROUser() && (position >= mPROAfter) ? true : false);
	}

	/**
	 * Fetches JSON from the first parameter's URL on a background thread, discards the result and
	 * logs only the start and the finish.
	 */
	private class DownloadFilesTask extends AsyncTask<String, Integer, Void> {

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Void result) {

			Log.d("StickersArrayAdapter", "DownloadFilesTask Finished successfully");
		}

		@Override
		protected Void doInBackground(String... params) {

			Log.d("StickersArrayAdapter", "DownloadFilesTask Starting");

			GalleryManager.getJSONFromUrl(params[0]);

			return null;
		}

	}

}
