/*
 * Top level of the file picker. It lays out its level as a list and answers every getChildren call
 * with three entries: camera, photos and background. Each entry is built by a fresh provider that
 * shares this provider's context. Like the other providers it writes nothing to a Parcel, so a
 * copy restored from one has a null context until setContext is called.
 */
package com.vellefen.pizap.filepicker.provider;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.vellefen.pizap.filepicker.FilePickerCallback;
import com.vellefen.pizap.filepicker.model.ProviderElement;
import com.vellefen.pizap.filepicker.model.baseElement;

import java.util.ArrayList;
import java.util.List;

public class RootProvider extends baseProvider {
    public RootProvider(Context con) {
        super(con);
    }

    private RootProvider(Parcel p) {
        super(null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RootProvider createFromParcel(Parcel in) {
            return new RootProvider(in);
        }
        public RootProvider[] newArray(int size) {
            return new RootProvider[size];
        }
    };

    public baseElement.ViewType getViewTpe(String Parent, String SubParent) {
        return baseElement.ViewType.List;
    }

    /**
     * Parent and SubParent are ignored. The list is built in this fixed order and handed to the
     * callback synchronously, before this method returns.
     */
    public void getChildren(String Parent, String SubParent, final FilePickerCallback callback) {
        List<baseElement> list = new ArrayList<>();
        // If this instance came from a Parcel and setContext was never called, getContext is null
        // here, and each child provider is then built with a null context too.
        list.add(new CameraProvider(getContext()).getProviderElement());
        list.add(new PhotosProvider(getContext()).getProviderElement());
        list.add(new BackgroundProvider(getContext()).getProviderElement());
        callback.Callback(list);
    }

    /**
     * Only the provider link is set: this element has no name and no thumbnail.
     */
    public ProviderElement getProviderElement() {
        ProviderElement e = new ProviderElement();
        e.setProvider(this);
        return e;
    }
}
