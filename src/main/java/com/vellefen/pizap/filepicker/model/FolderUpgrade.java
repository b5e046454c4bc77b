/*
 * A purchasable folder entry. Beyond the six Folder fields, it holds an upgrade id, a purchased
 * flag and six strings for cost, product, logo, detail, description and coin cost. writeToParcel
 * and readFromParcel share one fixed sequence of fourteen values, and CREATOR rebuilds instances
 * through the private Parcel constructor. Any field added must be written and read at the same
 * position in both methods, or every later value shifts.
 */
package com.vellefen.pizap.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FolderUpgrade extends Folder {
    /**
     * Both costs are held as strings, and the shown code neither parses nor rounds them; they are
     * stored and parceled exactly as set.
     */
    private int upgradeId;
    private boolean purchased;
    private String upgradeCost;
    private String androidProduct;
    private String logo;
    private String detail;
    private String description;
    private String upgradeCoinCost;

    public FolderUpgrade() {

    }

    /**
     * The implicit no-arg constructor runs first, so any field not read would keep its Java
     * default. readFromParcel sets all fourteen values.
     */
    private FolderUpgrade(Parcel in) {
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
        // The extras follow the Folder fields: upgrade id, purchased byte, then the six strings in
        // the order readFromParcel reads them. writeString and readString carry null strings
        // through as null.
        dest.writeInt(getUpgradeId());
        dest.writeByte((byte) (isPurchased() ? 1 : 0));
        dest.writeString(getUpgradeCost());
        dest.writeString(getAndroidProduct());
        dest.writeString(getLogo());
        dest.writeString(getDetail());
        dest.writeString(getDescription());
        dest.writeString(getUpgradeCoinCost());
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
        // Any non-zero byte reads back as purchased, while writeToParcel only ever writes 1 or 0.
        setPurchased(in.readByte() != 0);
        setUpgradeCost(in.readString());
        setAndroidProduct(in.readString());
        setLogo(in.readString());
        setDetail(in.readString());
        setDescription(in.readString());
        setUpgradeCoinCost(in.readString());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FolderUpgrade createFromParcel(Parcel in) {
            return new FolderUpgrade(in);
        }

        public FolderUpgrade[] newArray(int size) {
            return new FolderUpgrade[size];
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

    public String getUpgradeCost() {
        return upgradeCost;
    }

    public void setUpgradeCost(String upgradeCost) {
        this.upgradeCost = upgradeCost;
    }

    public String getAndroidProduct() {
        return androidProduct;
    }

    public void setAndroidProduct(String androidProduct) {
        this.androidProduct = androidProduct;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpgradeCoinCost() {
        return upgradeCoinCost;
    }

    public void setUpgradeCoinCost(String upgradeCoinCost) {
        this.upgradeCoinCost = upgradeCoinCost;
    }
}
