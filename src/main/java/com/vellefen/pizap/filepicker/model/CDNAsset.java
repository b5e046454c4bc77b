/*
 * A parcelable gallery item that writes and reads six values in a fixed order: name, path, id,
 * thumbnail path, count and thumbnail resource.
 */
package com.vellefen.pizap.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CDNAsset extends Element {
    public CDNAsset() {
        setViewType(ViewType.Gallery);
    }

    /**
     * Sets the gallery view type before reading because the view type is not in the parcel.
     */
    public CDNAsset(Parcel in) {
        setViewType(ViewType.Gallery);
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(getPath());
        dest.writeString(getId());
        dest.writeString(getThumbPath());
        dest.writeInt(getCount());
        dest.writeInt(getThumbResource());
    }

    @Override
    protected void readFromParcel(Parcel in) {
        setName(in.readString());
        setPath(in.readString());
        setId(in.readString());
        setThumbPath(in.readString());
        setCount(in.readInt());
        setThumbResource(in.readInt());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CDNAsset createFromParcel(Parcel in) {
            return new CDNAsset(in);
        }

        public CDNAsset[] newArray(int size) {
            return new CDNAsset[size];
        }
    };

    @Override
    public String toString() {
        return getName();
    }
}
