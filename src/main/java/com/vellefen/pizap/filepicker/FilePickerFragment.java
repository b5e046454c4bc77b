/*
 * Shows one level of a picker hierarchy as a list or a grid, and hands the chosen elements back to
 * the hosting FilePickerActivity. The arguments bundle supplies the provider, parent id, element,
 * imageCount and filter. onCreateView picks a layout and then fills it in one of three ways: from
 * the element's pre-loaded children, from a Pixabay search, or through provider.getChildren, which
 * later calls Callback. Every path ends in setFilePickerAdapter, which hides the spinner that
 * onCreateView started. A single pick sets the activity result and moves on through gotoNext.
 * Multiple picks collect in the activity's selection list and thumbnail strip, up to imageCount.
 */
package com.vellefen.pizap.filepicker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.vellefen.pizap.AppData;
import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.PizapFragment;
import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.MemeStyleFragment;
import com.vellefen.pizap.filepicker.model.CDNAsset;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.filepicker.provider.BackgroundProvider;
import com.vellefen.pizap.filepicker.provider.RootProvider;
import com.vellefen.pizap.filepicker.provider.baseProvider;
import com.vellefen.pizap.helpers.ImageManager;
import com.vellefen.pizap.helpers.PixabayClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements FilePickerCallback so that a provider can deliver its children asynchronously to
 * Callback.
 */
public class FilePickerFragment extends PizapFragment implements FilePickerCallback {
    private FilePickerListAdapter adapter;

    //    Id of the folder whose children should be displayed.
    private String parent = null;
    /**
     * Selection limit. A value above 1 switches gallery views to the multi-select listener, and
     * the counter reads "selected / imageCount".
     */
    private int imageCount = 1;
    /**
     * Passed unchanged to the provider's getViewTpe and getChildren. It stays empty when the
     * arguments do not contain it.
     */
    private String filter = "";

    //    List or grid view showing the files.
    private AbsListView listView = null;

    //    Provider which supplies the elements to display.
    private baseProvider provider;

    /**
     * When set and holding children, those children are shown directly with no provider call. Its
     * PROAfter value also sets where PRO locking starts.
     */
    private baseElement element = null;

    /**
     * Callback method for single file selection.
     */
    private final AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {

            // A locked position returns here before any result is set, so a locked item never
            // reaches the calling activity.
            if (adapter.isPROLockedItem(position)) {
                PizapApplication.popupPROUpgrade(getActivity());
                return;
            }

            final baseElement item = adapter.getItem(position);


            final ArrayList<baseElement> files = new ArrayList<baseElement>();
            files.add(item);
            // The result is a one-element list under "files". It is set before any download below
            // finishes.
            Intent aData = new Intent().putParcelableArrayListExtra("files", files);
            getActivity().setResult(Activity.RESULT_OK, aData);

            // Elements with a non-empty path take one of three routes. CDNAsset items go on at
            // once with their path unchanged. An existing local file goes on. Anything else is
            // downloaded first, and its path is replaced with the local file before gotoNext runs.
            if (item.getPath() != null && !item.getPath().equals("")) {
                if (item instanceof CDNAsset) {
                    gotoNext();
                } else {
                    File askedFile = new File(item.getPath());
                    if (askedFile.exists()) {
                        gotoNext();
                    } else {
                        ImageManager.DownloadFile(getActivity(), item.getPath(),
                                new ImageManager.DownloadFileCallback() {
                                    @Override
                                    public void Callback(File file) {
                                        item.setPath(file.getAbsolutePath());
                                        gotoNext();
                                    }
                                });
                    }
                }
            } else {
                // A null or empty path skips all file handling and goes straight on.
                gotoNext();
            }
        }
    };
    // Callback method for multiple file selection.
    private final AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {


            if (adapter.isPROLockedItem(position)) {
                PizapApplication.popupPROUpgrade(getActivity());
                return;
            }

            // Screen density converts the 50dp thumbnail width to pixels; for example, density 2.0
            // gives 100 px.
            float scale = getActivity().getResources().getDisplayMetrics().density;

            // The selection list and counter belong to the hosting activity, not to this fragment.
            final List<baseElement> selections = ((FilePickerActivity) getActivity()).getSelections();
            final TextView tvCount = ((FilePickerActivity) getActivity()).getCounterView();
            final baseElement item = adapter.getItem(position);
            // Duplicates and taps beyond the limit are ignored. For example, with imageCount 3 and
            // three items already chosen, a fourth tap only scrolls the strip.
            if (!selections.contains(item) && selections.size() < imageCount) {

                selections.add(item);
                tvCount.setText(selections.size() + " / " + imageCount);
                final LinearLayout thumbList = (LinearLayout) getActivity().findViewById(R.id.thumb_list);
                final FrameLayout thumbLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.thumb_item, null);
                final ImageView thumbImage = (ImageView) thumbLayout.findViewById(R.id.thumb_image);
                // Tapping a thumbnail undoes that pick. The tag holds the element, which is
                // removed from the list, and its frame is removed from the strip before the
                // counter is refreshed.
                thumbImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selections.remove(v.getTag());
                        thumbList.removeView((FrameLayout) v.getParent());
                        tvCount.setText(selections.size() + " / " + imageCount);
                    }
                });
                thumbImage.setTag(item);

                thumbList.addView(thumbLayout);
                AQuery query = new AQuery(getActivity());
                BitmapAjaxCallback callback = new BitmapAjaxCallback();
                callback.url(item.getThumbPath())
                        .targetWidth((int) ((float) 50 * scale)).rotate(true)
                        .fileCache(true).fallback(0);
                query.id(thumbImage).image(callback);

                // Unlike single selection, CDNAsset items are not exempt here. A missing file is
                // downloaded in the background while the thumbnail is already shown, and its path
                // is swapped to the local copy when the download completes.
                if (item.getPath() != null && !item.getPath().equals("")) {
                    File askedFile = new File(item.getPath());
                    if (!askedFile.exists()) {
                        ImageManager.DownloadFile(getActivity(), item.getPath(),
                                new ImageManager.DownloadFileCallback() {
                                    @Override
                                    public void Callback(File file) {
                                        Log.d("FilePickerFragment", "file downloaded new url is " + file.getPath());
                                        item.setPath(file.getAbsolutePath());
                                    }
                                });
                    }
                }
            }

            // Runs on every tap, including ignored ones, so the newest thumbnail stays in view.
            final HorizontalScrollView scroll = (HorizontalScrollView) getActivity().findViewById(R.id.thumb_scroll);
            scroll.fullScroll(View.FOCUS_RIGHT);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Keeps the fragment instance, and so its fields, across configuration changes.
        setRetainInstance(true);
        View v = null;

        // Any failure while reading arguments is swallowed, and the field defaults stay in place.
        try {
//        Retrieve the passed arguments to populate the list with files.
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("provider"))
                    this.provider = bundle.getParcelable("provider");
                if (bundle.containsKey("parent"))
                    this.parent = bundle.getString("parent");
                if (bundle.containsKey("element"))
                    this.element = bundle.getParcelable("element");
                // Defaults to 1 image and an empty filter when these keys are absent.
                this.imageCount = bundle.getInt("imageCount", 1);
                this.filter = bundle.getString("filter", "");
            }
        } catch (Exception e) {

        }

//        decide which provider to use only for the root directory.
        if (this.provider == null) {
            this.provider = new RootProvider(getActivity());
        }

//        setting context for calling activity.
        this.provider.setContext(getActivity());

        // The progress overlay and spinner belong to the activity. They stay visible until
        // setFilePickerAdapter hides them.
        RelativeLayout mProgressBar = (RelativeLayout) getActivity().findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        View fl = getActivity().findViewById(R.id.follow_spinner);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.spinner);
        fl.startAnimation(anim);

        // Path for pre-loaded children. The view type of the first child decides the layout for
        // all of them, and the adapter is set synchronously.
        if (element != null && element.getChildren() != null && element.getChildren().size() > 0) {
            List<baseElement> elems = element.getChildren();
            if (elems.get(0).getViewType() == baseElement.ViewType.Gallery) {
                v = inflater.inflate(R.layout.gallery, container, false);
                listView = (GridView) v.findViewById(R.id.gridGallery);
                if(imageCount > 1)
                    ((GridView)listView).setOnItemClickListener(mItemMulClickListener);
                else
                    ((GridView)listView).setOnItemClickListener(mItemSingleClickListener);
            } else {
                // Here the inflated root is the ListView itself. List rows get no item listener;
                // FilePickerListAdapter attaches its own click handling to provider and folder
                // rows.
                v = inflater.inflate(R.layout.filepicker_list, container, false);
                listView = (ListView) v;
            }
            setFilePickerAdapter(elems, element.getPROAfter());
        } else {
//        Retrieve the proper message view, load list view which is populated with files later.
            Boolean handled = false;
            // The provider chooses the layout from parent and filter before any children are
            // loaded.
            if(this.provider.getViewTpe(parent, filter) == baseElement.ViewType.Gallery)
            {
                v = inflater.inflate(R.layout.gallery, container, false);
                listView = (GridView) v.findViewById(R.id.gridGallery);
                if(imageCount > 1)
                    ((GridView)listView).setOnItemClickListener(mItemMulClickListener);
                else
                    ((GridView)listView).setOnItemClickListener(mItemSingleClickListener);
            } else {
                v = inflater.inflate(R.layout.filepicker_list, container, false);
                listView = (ListView) v.findViewById(R.id.filepicker_listview);
            }
            // With BackgroundProvider, parent "pixabay" marks a fragment opened by a search, so
            // its contents come from Pixabay. At the root (parent null), the search header is
            // shown instead.
            if (provider instanceof BackgroundProvider) {
                if(parent != null && parent.equals("pixabay"))
                    handled = true;
                else if(parent == null) {
                    View header = v.findViewById(R.id.pixabay_header);
                    if (header != null) {
                        header.setVisibility(View.VISIBLE);
                        SearchView searchView=(SearchView)v.findViewById(R.id.pixabay_search);
                        searchView.setQueryHint("Search");
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                // Queries shorter than 3 characters are rejected. Returning false
                                // leaves the submit to the SearchView's default handling.
                                if (query.length() < 3 )
                                    return false;
                                // Each search pushes a new fragment onto the back stack, carrying
                                // the query as "searchWord" and parent "pixabay", so Back returns
                                // to this root.
                                Fragment fragment = new FilePickerFragment();
                                Bundle bundle=new Bundle();
                                bundle.putParcelable("provider",provider);
                                bundle.putString("parent", "pixabay");
                                bundle.putString("searchWord", query);
                                bundle.putInt("imageCount", imageCount);
                                bundle.putString("title", "Pixabay");
                                fragment.setArguments(bundle);
                                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
                                return true;
                            }

                            @Override
                            public boolean onQueryTextChange(String newText) {
                                return false;
                            }
                        });
                    }
                }
            }
            // handled is true only when parent came from the arguments as "pixabay", so
            // getArguments is present here.
            if(handled) {
                searchPixabayImages(this.getArguments().getString("searchWord"));
            }
            else {
                // Asynchronous; the provider later calls Callback with the children.
                this.provider.getChildren(parent, filter, this);
            }
        }

        if (v == null)
        {
            Log.d("FilePickerFragment","View is null");
        }
        Log.d("FilePickerFragment","View returned");

        return v;
    }

    /**
     * Turns each search hit into a CDNAsset, using previewURL as the thumbnail and fullHDURL as
     * the path. Names and ids come from the hit index; for example, the third hit becomes
     * "Pixabay2" / "pixabay2".
     */
    private void searchPixabayImages(String query) {
        PixabayClient.searchPixabayImages(query, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        List<baseElement> elems = new ArrayList<>();
                        if (response != null) {
                            JSONArray jsonArray = response.optJSONArray("hits");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject hit = jsonArray.optJSONObject(i);
                                String previewURL = hit.optString("previewURL");
                                String fullHDURL = hit.optString("fullHDURL");
                                CDNAsset asset = new CDNAsset();
                                asset.setName("Pixabay" + i);
                                asset.setId("pixabay" + i);
                                asset.setThumbPath(previewURL);
                                asset.setPath(fullHDURL);
                                elems.add(asset);

                            }
                        }
                        // Integer.MAX_VALUE as PROAfter means no search result is PRO-locked.
                        setFilePickerAdapter(elems, Integer.MAX_VALUE);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject responseString) {
                        super.onFailure(statusCode, headers, throwable, responseString);
                        // A failure shows an empty list, because setFilePickerAdapter turns null
                        // into an empty list.
                        setFilePickerAdapter(null, 0);
                    }
        });
    }

    @Override
    protected String getScreenName() {
        // Title precedence: the "title" argument, then the provider element's name, then this
        // default.
        String screenName = "Select an item";
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("title") && bundle.getString("title") != null)
            screenName = bundle.getString("title");
        else if (this.provider != null  && this.provider.getProviderElement() != null)
            screenName = this.provider.getProviderElement().getName();

        return screenName;
    }

    /**
     * Callback method for file picker adapter to populate list.
     *
     * @param elements . list of files from the given path Folder or Files inside the folder.
     */
    public void setFilePickerAdapter(List<baseElement> elements, int PROAfter) {

        try {
            RelativeLayout mProgressBar = (RelativeLayout) getActivity().findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.GONE);

            View fl = getActivity().findViewById(R.id.follow_spinner);
            fl.clearAnimation();
        } catch (Exception e) {

        }

        if (getActivity() != null) {
            Log.d("FilePickerFragment", "Callback called");
            if (elements == null)
                elements = new ArrayList<baseElement>();
            this.adapter = new FilePickerListAdapter(getActivity(), elements, provider, imageCount, PROAfter);

            if (listView != null) {
                listView.setAdapter(adapter);
                Log.d("FilePickerFragment", "Callback called setAdapter");
            }
        }
    }

    @Override
    public void Callback(List<baseElement> elements) {
        // Uses the element's PROAfter when the fragment was opened for an element. Otherwise it
        // passes Integer.MAX_VALUE, which locks nothing.
        setFilePickerAdapter(elements, element != null ? element.getPROAfter() : Integer.MAX_VALUE);
    }
    /**
     * When opened from home in MEME edit mode, MemeStyleFragment replaces the picker and the
     * activity stays open. Otherwise the activity finishes with the result set earlier.
     */
    public void gotoNext(){
        FilePickerActivity activity = (FilePickerActivity) getActivity();
        if(activity.isFromHome && AppData.editMode == AppData.EditMode.MEME) {
            FragmentManager fm = activity.getFragmentManager();
            MemeStyleFragment frag = new MemeStyleFragment();
            fm.beginTransaction().replace(R.id.content_frame, frag).addToBackStack(null).commitAllowingStateLoss();
        }
        else {
            activity.finish();
        }
    }
}
