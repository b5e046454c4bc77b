/*
 * Array adapter that renders picker elements. Provider and folder entries appear as named rows
 * with an icon, and Element items appear as gallery tiles with a PRO lock badge. SVG thumbnails
 * are fetched to a local file through AssetManager and parsed; other thumbnails load through an
 * AQuery bitmap callback. Tapping a row either launches ImagePicker (for the camera and photos
 * providers) or pushes a new FilePickerFragment for the next level. Each view is tagged with its
 * element at the end of getView; that tag drives view reuse, click routing and discarding late SVG
 * downloads.
 */
package com.vellefen.pizap.filepicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.model.Element;
import com.vellefen.pizap.filepicker.model.Folder;
import com.vellefen.pizap.filepicker.model.ProviderElement;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.filepicker.provider.CameraProvider;
import com.vellefen.pizap.filepicker.provider.PhotosProvider;
import com.vellefen.pizap.filepicker.provider.baseProvider;
import com.vellefen.pizap.helpers.AssetManager;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * An array adapter which populates the custom list view with files and folders.
 *
 */
class FilePickerListAdapter extends ArrayAdapter<baseElement> {
    /**
     * Provider for the elements.
     */
    private final baseProvider provider;
    /**
     * Copied into the bundle of every child fragment, so the selection limit carries through
     * deeper levels.
     */
    private  int imageCount = 1;
    /**
     * First position that is locked for non-PRO users; the constructor always replaces 999.
     */
    private int mPROAfter = 999;


    /**
     * Construct an <code>ArrayAdapter</code> which displays a list of files.
     *
     * @param context  The current context. Used as context for every element. Can later be accessed via getContext().
     * @param elements List of elements displayed when calling this ArrayAdapter.
     */
    public FilePickerListAdapter(final Context context, final List<baseElement> elements,
            final baseProvider provider, int imageCount, int PROAfter) {
        // Resource 0, because getView inflates its own layouts for each element type.
        super(context, 0, elements);
        this.provider = provider;
        this.imageCount = imageCount;
        this.mPROAfter = PROAfter;
    }
    /**
     * Parses the SVG file and shows its drawable in the filepicker_thumb view under aq. Read or
     * parse errors are printed, and the thumbnail is left as it was.
     */
    public void renderImageView(File file,AQuery aq,View convertView) {
        try {

            SVG svg = new SVGBuilder()
                    .readFromInputStream(new FileInputStream(file)).build();
            aq.id(R.id.filepicker_thumb).image(svg.getDrawable());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as renderImageView, but targets the gallery tile's imgQueue view.
     */
    public void renderGallery(File file,AQuery aq,View convertView) {
        try {

            SVG svg = new SVGBuilder()
                    .readFromInputStream(new FileInputStream(file)).build();
            aq.id(R.id.imgQueue).image(svg.getDrawable());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        baseElement item = getItem(position);

        View finalView = convertView;

        // A recycled view is reused only if its tag has the same class as the new element. For
        // example, a Folder row is never reused for an Element tile, and ProviderElement and
        // Folder rows are re-inflated for each other despite sharing a layout.
        if (finalView == null || finalView.getTag() == null
                || finalView.getTag().getClass() != item.getClass()) {
            if (item instanceof ProviderElement) {
                finalView = LayoutInflater.from(getContext()).inflate(
                        R.layout.filepicker_provider, parent, false);
            } else if (item instanceof Folder) {
                finalView = LayoutInflater.from(getContext()).inflate(
                        R.layout.filepicker_provider, parent, false);
            } else if (item instanceof Element) {
                finalView = LayoutInflater.from(getContext()).inflate(
                        R.layout.gallery_item, parent, false);
            }
        }

        if (item instanceof Element) {
            try {
                ImageView isLocked = (ImageView) finalView.findViewById(R.id.img_lock_pro);
                isLocked.setVisibility(View.INVISIBLE);
                // For example, with mPROAfter 10, positions 10 and above show the lock for non-PRO
                // users.
                if (isPROLockedItem(position))
                    isLocked.setVisibility(View.VISIBLE);
                final AQuery aq = new AQuery(finalView);
                // When AQuery reports that loading should be delayed for this position, the
                // no_media placeholder is shown instead.
                if(aq.shouldDelay(position, finalView, parent, item.getThumbPath())){
                    aq.id(R.id.imgQueue).image(R.drawable.no_media);
                }
                else if (item.getThumbPath().endsWith(".svg"))
                {
                    // The thumbnail URL maps to a local file. An existing file is parsed at once;
                    // otherwise it is downloaded to that location first.
                    final File location = AssetManager.getAssetFromUrl(
                            Uri.parse(item.getThumbPath()), (Activity) aq.getContext());
                    if (location.exists()) {
                        renderGallery(location, aq,finalView);
                    } else {
                        final View finalView1 = finalView;
                        final baseElement boundItem = item;
                        aq.download(item.getThumbPath(),location, new AjaxCallback<File>() {
                            @Override
                            public void callback(String url, File file, AjaxStatus status) {
                                // Renders only if the view's tag is still this element. A view
                                // recycled for another element meanwhile keeps its own thumbnail.
                                if (finalView1.getTag() == boundItem) {
                                    renderGallery(file, aq,finalView1);
                                }
                            }
                        });
                    }

                }else
                {
                    BitmapAjaxCallback callback = new BitmapAjaxCallback();
                    callback.url(item.getThumbPath()).targetWidth(200).rotate(true).fileCache(true)
                            .fallback(0);
                    aq.id(R.id.imgQueue).image(callback);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }else{
            ((TextView) (finalView != null ? finalView.findViewById(R.id.filepicker_name) : null)).setText(item.getName());
            final AQuery aq = new AQuery(finalView);
            // A positive thumbnail resource takes precedence over any thumbnail path.
            if (item.getThumbResource() > 0) {
                ((ImageView) finalView.findViewById(R.id.filepicker_thumb)).setImageResource(item
                        .getThumbResource());
            } else if (item.getThumbPath() != null && !item.getThumbPath().equals("")) {
                if (item.getThumbPath().endsWith(".svg"))
                {
                    final File location = AssetManager.getAssetFromUrl(
                            Uri.parse(item.getThumbPath()), (Activity) aq.getContext());
                    if (location.exists()) {
                        renderImageView(location, aq,finalView);
                    } else {
                        final View finalView1 = finalView;
                        final baseElement boundItem = item;
                        aq.download(item.getThumbPath(),location, new AjaxCallback<File>() {
                            @Override
                            public void callback(String url, File file, AjaxStatus status) {
                                if (finalView1.getTag() == boundItem) {
                                    renderImageView(file, aq,finalView1);
                                }
                            }
                        });
                    }

                }else
                {
                    BitmapAjaxCallback callback = new BitmapAjaxCallback();
                    callback.url(item.getThumbPath()).targetWidth(200).rotate(true).fileCache(true)
                            .fallback(0);
                    aq.id(R.id.filepicker_thumb).image(callback);

                }
            }

            // The listener reads the element from the view's tag when clicked, not from the
            // element captured here, so a recycled row acts on the element it currently shows.
            finalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    baseElement item = (baseElement) v.getTag();
                    if (item instanceof ProviderElement) {
                        ProviderElement providerElement = (ProviderElement) item;

                        // The camera and photos providers open ImagePicker instead of navigating.
                        // Its result returns to the activity under that provider's REQUEST_CODE.
                        if (providerElement.getProvider() instanceof CameraProvider) {
                            openCamera();
                        } else if (providerElement.getProvider() instanceof PhotosProvider) {
                            openGallery();
                        } else {
                            // For any other provider, the element's own provider becomes the
                            // child's provider. The element is also passed, so its pre-loaded
                            // children can be shown without a provider call.
                            Fragment fragment = new FilePickerFragment();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("provider", providerElement.getProvider());
                            bundle.putString("parent", item.getId());
                            bundle.putInt("imageCount", imageCount);
                            bundle.putParcelable("element", item);
                            fragment.setArguments(bundle);

                            ((Activity)v.getContext()).getFragmentManager().beginTransaction()
                                    .replace(R.id.content_frame, fragment).addToBackStack(null)
                                    .commitAllowingStateLoss();
                        }
                    } else if (item instanceof Folder) {

                        // A folder keeps this adapter's provider. Its name goes in as "title",
                        // which the child fragment uses as its screen name.
                        Fragment fragment = new FilePickerFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("provider", provider);
                        bundle.putString("parent", item.getId());
                        bundle.putParcelable("element", item);
                        bundle.putInt("imageCount", imageCount);
                        bundle.putString("title", item.getName());
                        fragment.setArguments(bundle);

                        ((Activity)v.getContext()).getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, fragment).addToBackStack(null)
                                .commitAllowingStateLoss();
                    }

                }
            });

        }

        // The tag is set last, after the listener is attached; the listener and the download
        // checks read it later.
        finalView.setTag(item);
        return finalView;
    }

    /*
     * Opens the image picker limited to the gallery, with cropping.
     */
    private void openGallery() {


        ImagePicker.with((Activity) getContext())
                .crop()
                .galleryOnly() //User can only pick from Gallery
                .start(PhotosProvider.REQUEST_CODE);


    }

    /*
     * Opens the image picker limited to the camera, with cropping.
     */
    private void openCamera() {


        ImagePicker.with((Activity) getContext())
                .crop()
                .cameraOnly() //User can only take a photo with the camera
                .start(CameraProvider.REQUEST_CODE);
    }

    /**
     * PRO users never see locks. For others, a position is locked once it reaches mPROAfter, so
     * Integer.MAX_VALUE locks nothing and 0 locks everything.
     */
    public boolean isPROLockedItem(int position) {
        return !((PizapApplication)getContext().getApplicationContext()).isPROUser() && position >= mPROAfter;
    }

}
