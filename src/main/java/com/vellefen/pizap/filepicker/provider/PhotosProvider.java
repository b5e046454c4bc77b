/*
 * File picker source for the photos entry. It reports a gallery layout for every parent and
 * sub-parent, and it builds the element the root list shows: named Photos, with the photos icon
 * and a reference back to this provider. Nothing is written to a Parcel, so a copy rebuilt from
 * one starts with a null context.
 */
package com.vellefen.pizap.filepicker.provider;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.vellefen.pizap.R;
import com.vellefen.pizap.filepicker.FilePickerCallback;
import com.vellefen.pizap.filepicker.model.ProviderElement;
import com.vellefen.pizap.filepicker.model.baseElement;

public class PhotosProvider extends baseProvider {
    /**
     * This field is static and not final, so all instances share it and it can be reassigned at
     * run time.
     */
    public static int REQUEST_CODE = 1002;

    public PhotosProvider(Context con) {
        super(con);
    }

    /**
     * Only CREATOR uses this constructor. The parcel is not read, which matches writeToParcel
     * writing nothing.
     */
    private PhotosProvider(Parcel p) {
        super(null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PhotosProvider createFromParcel(Parcel in) {
            return new PhotosProvider(in);
        }
        public PhotosProvider[] newArray(int size) {
            return new PhotosProvider[size];
        }
    };

    public baseElement.ViewType getViewTpe(String Parent, String SubParent) {
        return baseElement.ViewType.Gallery;
    }

    public void getChildren(String Parent, String SubParent, final FilePickerCallback callback) {
    }

    /**
     * Each call builds a new element, and that element keeps a reference to this provider.
     */
    public ProviderElement getProviderElement() {
        ProviderElement e = new ProviderElement();
        e.setName("Photos");
        e.setProvider(this);
        e.setThumbResource(R.drawable.photos_icon);
        return e;
    }
}
