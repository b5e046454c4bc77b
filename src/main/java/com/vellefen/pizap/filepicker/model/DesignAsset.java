/*
 * A gallery item that adds public width, height and custom-flag fields, and parcels through the
 * writeToParcel and readFromParcel it inherits from Element.
 */
package com.vellefen.pizap.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DesignAsset extends Element {
    public int width = 0;
    public int height = 0;
    public boolean isCustom = false;

    public DesignAsset() {
        setViewType(ViewType.Gallery);
    }

    /**
     * Reads through the inherited readFromParcel, so the parcel holds Element's seven values.
     */
    public DesignAsset(Parcel in) {
        setViewType(ViewType.Gallery);
        readFromParcel(in);
    }

    public static final Parcelable.Creator<DesignAsset> CREATOR = new Parcelable.Creator<DesignAsset>() {
        @Override
        public DesignAsset createFromParcel(Parcel in) {
            return new DesignAsset(in);
        }

        @Override
        public DesignAsset[] newArray(int size) {
            return new DesignAsset[size];
        }
    };

    @Override
    public String toString() {
        return getName();
    }
}
