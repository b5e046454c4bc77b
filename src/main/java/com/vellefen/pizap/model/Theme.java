/*
 * Builds gallery theme entries from JSON and passes them between Android components as parcels.
 * fromJson fills three colour components and two URL strings, sending the URLs through
 * GalleryManager.fixUrl, and returns null if any key is missing or has the wrong type. Both
 * constructors mark each instance with the Gallery view type. writeToParcel and readFromParcel
 * must keep the same field order, because a parcel is read back purely by position.
 */
package com.vellefen.pizap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellefen.pizap.filepicker.model.Element;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.GalleryManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Theme extends Element implements Serializable {

    private int r;
    private int g;
    private int b;
    private String theme;
    private String thumbnail;

    public int getR() { return r; }

    void setR(int r) { this.r = r; }

    public int getG() { return g; }

    void setG(int g) { this.g = g; }

    public int getB() { return b; }

    void setB(int b) { this.b = b; }

    public String getTheme() { return theme; }

    void setTheme(String t) { this.theme = t; }

    public String getThumbnail() { return thumbnail; }

    void setThumbnail(String t) { this.thumbnail = t; }

    /**
     * All five keys are required, and a JSONException from any of them makes the whole result
     * null, so callers must check for null.
     */
    public static Theme fromJson(JSONObject jsonObject) {
        try {
            Theme newThemeModel = new Theme();
            // org.json's getInt also coerces a numeric string such as "12" to 12.
            newThemeModel.r = jsonObject.getInt("R");
            newThemeModel.g = jsonObject.getInt("G");
            newThemeModel.b = jsonObject.getInt("B");
            newThemeModel.theme  = GalleryManager.fixUrl(jsonObject.getString("Theme"));
            newThemeModel.thumbnail = GalleryManager.fixUrl(jsonObject.getString("Thumbnail"));
            return newThemeModel;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Private, so instances come only from fromJson or from CREATOR.
     */
    private Theme() {
        super();
        setViewType(baseElement.ViewType.Gallery);
    }

    private Theme(Parcel in) {
        super();
        setViewType(baseElement.ViewType.Gallery);
        readFromParcel(in);
    }

    /**
     * Inherited Element fields are written first, then the theme's own; reordering or adding a
     * field here needs the same change in readFromParcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(getPath());
        dest.writeString(getId());
        dest.writeString(getThumbPath());
        dest.writeInt(getCount());
        dest.writeInt(getThumbResource());
        dest.writeInt(r);
        dest.writeInt(g);
        dest.writeInt(b);
        dest.writeString(theme);
        dest.writeString(thumbnail);
    }

    protected void readFromParcel(Parcel in) {
        setName(in.readString());
        setPath(in.readString());
        setId(in.readString());
        setThumbPath(in.readString());
        setCount(in.readInt());
        setThumbResource(in.readInt());
        setR(in.readInt());
        setG(in.readInt());
        setB(in.readInt());
        setTheme(in.readString());
        setThumbnail(in.readString());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Theme createFromParcel(Parcel in) {
            return new Theme(in);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };
}
