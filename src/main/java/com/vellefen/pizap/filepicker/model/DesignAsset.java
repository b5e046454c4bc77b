package com.vellefen.pizap.filepicker.model;

import android.os.Parcel;

public class DesignAsset extends Element {
    public int width = 0;
    public int height = 0;
    public boolean isCustom = false;

    public DesignAsset() {
        setViewType(ViewType.Gallery);
    }

    /**
     * Uses Element's parcel layout, so width, height and isCustom never cross a parcel.
     */
    public DesignAsset(Parcel in) {
        setViewType(ViewType.Gallery);
        readFromParcel(in);
    }

    @Override
    public String toString() {
        return getName();
    }
}
