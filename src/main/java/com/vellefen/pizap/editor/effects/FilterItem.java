/*
 * Describes one effect: its display name, filter type, optional border path, thumbnail file name
 * and whether it is a category.
 */
package com.vellefen.pizap.editor.effects;

public class FilterItem
{
    public final GPUImageFilterTools.FilterType filterType;
    public final String name;
    public final String border;
    public final String thumbnail;
    public final boolean isCategory;

    /**
     * Creates a plain effect entry; isCategory is always false here.
     */
    public FilterItem(String name, GPUImageFilterTools.FilterType filterType, String border, String thumbnail)
    {
        this.name = name;
        this.filterType = filterType;
        this.border = border;
        this.thumbnail = thumbnail;
        this.isCategory = false;
    }

    /**
     * Lets the caller mark the entry as a category, which the adapter opens as a submenu instead
     * of applying it.
     */
    public FilterItem(String name, GPUImageFilterTools.FilterType filterType, String border, String thumbnail, boolean isCategory)
    {
        this.name = name;
        this.filterType = filterType;
        this.border = border;
        this.thumbnail = thumbnail;
        this.isCategory = isCategory;
    }
}
