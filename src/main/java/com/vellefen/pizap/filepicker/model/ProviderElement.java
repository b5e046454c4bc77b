/*
 * An entry that stands for a whole provider in the picker, holding a reference to its
 * baseProvider. It parcels the six shared item fields; the provider reference is not among them.
 */
package com.vellefen.pizap.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellefen.pizap.filepicker.provider.baseProvider;

public class ProviderElement extends baseElement {
    public ProviderElement() {

    }


    /**
     * The providers in this document set this to themselves in getProviderElement.
     */
    private baseProvider provider;

    public baseProvider getProvider() {
        return provider;
    }

    public void setProvider(baseProvider provider) {
        this.provider = provider;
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

    private void readFromParcel(Parcel in) {
        setName(in.readString());
        setPath(in.readString());
        setId(in.readString());
        setThumbPath(in.readString());
        setCount(in.readInt());
        setThumbResource(in.readInt());
    }

    /**
     * An instance built from a parcel has a null provider until setProvider is called, because
     * only the six item fields are read.
     */
    private ProviderElement(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ProviderElement createFromParcel(Parcel in) {
            return new ProviderElement(in);
        }

        public ProviderElement[] newArray(int size) {
            return new ProviderElement[size];
        }
    };
}
