/*
 * The base gallery item: it sets the gallery view type and parcels seven values, the six shared
 * item fields followed by PROAfter, and reads them back in the same order.
 */
package com.vellefen.pizap.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Element extends baseElement {
    public Element() {
        setViewType(ViewType.Gallery);
    }

    private Element(Parcel in) {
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
        dest.writeInt(getPROAfter());
    }

    /**
     * Protected so subclasses can replace the layout. Parcel reads are positional, so any override
     * must match its own writeToParcel field for field.
     */
    protected void readFromParcel(Parcel in) {
        setName(in.readString());
        setPath(in.readString());
        setId(in.readString());
        setThumbPath(in.readString());
        setCount(in.readInt());
        setThumbResource(in.readInt());
        setPROAfter(in.readInt());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Element createFromParcel(Parcel in) {
            return new Element(in);
        }

        public Element[] newArray(int size) {
            return new Element[size];
        }
    };
}
