/*
 * Holds one adjustment's name, icon, type and slider value, and builds a GPUImage filter adjuster
 * for it only when it is first selected.
 */
package com.vellefen.pizap.editor.adjust;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class AdjustItem
{
    public final GPUImageFilterAdjustTools.AdjustType adjustType;
    public final String name;
    public GPUImageFilterAdjustTools.FilterAdjuster mFilterAdjuster;

    public final int iconResId;
    public final int seekMax = 100;
    public int seekValue = 0;
    private boolean selected = false;

    public AdjustItem(String name, GPUImageFilterAdjustTools.AdjustType adjustType, int iconResId, int seekValue)
    {
        this.name = name;
        this.adjustType = adjustType;
        this.iconResId = iconResId;
        this.seekValue = seekValue;
    }

    public boolean isSelected()
    {
        return this.selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;

        // The adjuster is made only once; it starts at 0 and is then moved to the stored
        // seekValue, so a value set earlier through adjust is kept.
        if(selected && mFilterAdjuster == null)
        {
            float value = 0;
            mFilterAdjuster = GPUImageFilterAdjustTools.createFilterAdjuster(adjustType, value);
            mFilterAdjuster.adjust(seekValue);
        }
    }

    public void adjust(int value)
    {
        seekValue = value;
        if(mFilterAdjuster != null) {
            mFilterAdjuster.adjust(value);
        }
    }

    public GPUImageFilter getFilter()
    {
        // Items that are deselected or were never selected give null, even though a deselected
        // item keeps its adjuster.
        if(selected && mFilterAdjuster != null) {
            return mFilterAdjuster.getFilter();
        }

        return null;
    }
}
