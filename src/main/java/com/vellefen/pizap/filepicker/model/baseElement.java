/*
 * Abstract parcelable node of the file picker's tree. Each element carries display fields (name,
 * path, id, thumbnail path or resource), a count, a view type and an optional list of child
 * elements, so a folder-like element can hold its items. Concrete subclasses must supply
 * writeToParcel, because only describeContents is given here.
 */
package com.vellefen.pizap.filepicker.model;

import android.os.Parcelable;

import java.util.List;

public abstract class baseElement implements Parcelable {
    /**
     * Providers return one of these values from getViewTpe for a given parent.
     */
    public enum ViewType { Gallery, List }

    private String name;
    private String path;
    private String id;
    private String thumbPath;
    private int count;
    private int thumbResource;
    private int PROAfter;
    private ViewType viewType;
    /**
     * Stays null until setChildren is called. getChildren returns this same list object, so a
     * caller that adds to the returned list changes this element.
     */
    private List<baseElement> children;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getThumbPath() { return thumbPath; }
    public void setThumbPath(String thumbPath) { this.thumbPath = thumbPath; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    /**
     * Lets a caller tally items one at a time instead of setting the total with setCount.
     */
    public void incrementCount() { count++; }
    public int getThumbResource() { return thumbResource; }
    public void setThumbResource(int thumbResource) { this.thumbResource = thumbResource; }
    public int getPROAfter() { return PROAfter; }
    public void setPROAfter(int PROAfter) { this.PROAfter = PROAfter; }
    public ViewType getViewType() { return viewType; }
    public void setViewType(ViewType viewType) { this.viewType = viewType; }
    public List<baseElement> getChildren() { return children; }
    public void setChildren(List<baseElement> children) { this.children = children; }

    @Override
    public int describeContents() { return 0; }
}
