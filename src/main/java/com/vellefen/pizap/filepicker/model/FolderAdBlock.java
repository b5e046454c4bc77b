/*
 * A folder that also carries an upgrade id and a purchased flag, which are parceled after the six
 * Folder fields. CREATOR builds instances through the private Parcel constructor, which fills
 * every field through this class's readFromParcel.
 */
package com.vellefen.pizap.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FolderAdBlock extends Folder {
    private int upgradeId;
    private boolean purchased;

    public FolderAdBlock() {

    }

    /**
     * The public no-arg constructor runs first, then this class's readFromParcel, so all eight
     * values are restored.
     */
    private FolderAdBlock(Parcel in) {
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
        dest.writeInt(getUpgradeId());
        // Writes the flag as a byte, 1 for true and 0 for false. readFromParcel treats any
        // non-zero byte as purchased.
        dest.writeByte((byte) (isPurchased() ? 1 : 0));
    }

    @Override
    void readFromParcel(Parcel in) {
        setName(in.readString());
        setPath(in.readString());
        setId(in.readString());
        setThumbPath(in.readString());
        setCount(in.readInt());
        setThumbResource(in.readInt());
        setUpgradeId(in.readInt());
        setPurchased(in.readByte() != 0);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FolderAdBlock createFromParcel(Parcel in) {
            return new FolderAdBlock(in);
        }

        public FolderAdBlock[] newArray(int size) {
            return new FolderAdBlock[size];
        }
    };

    public int getUpgradeId() {
        return upgradeId;
    }

    public void setUpgradeId(int upgradeId) {
        this.upgradeId = upgradeId;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
