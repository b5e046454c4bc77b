/*
 * A folder entry for the picker that parcels the six shared item fields: four strings, then count
 * and thumbnail resource as ints.
 */
package com.vellefen.pizap.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Folder extends baseElement {
    /**
     * Unlike the gallery item classes, sets no view type.
     */
    public Folder() {

    }

    private Folder(Parcel in) {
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

    /**
     * Package-private so FolderAdBlock and FolderUpgrade can override it. Its reads mirror
     * writeToParcel one for one.
     */
    void readFromParcel(Parcel in) {
        setName(in.readString());
        setPath(in.readString());
        setId(in.readString());
        setThumbPath(in.readString());
        setCount(in.readInt());
        setThumbResource(in.readInt());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
