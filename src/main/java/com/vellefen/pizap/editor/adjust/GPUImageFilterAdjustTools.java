/*
 * createFilterAdjuster picks the GPUImage filter for an AdjustType and wraps it in a
 * FilterAdjuster; adjust later writes the mapped value straight into that same filter object,
 * which getFilter hands out, so a filter already in use picks up each new value.
 */
package com.vellefen.pizap.editor.adjust;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The adjust filters; a slider value of 0..100 maps onto each filter's range, 50 leaving the
 * image as it is.
 */
public class GPUImageFilterAdjustTools {
    public enum AdjustType { BRIGHTNESS, CONTRAST, SATURATION, EXPOSURE, SHARPEN, WARMTH }

    /**
     * Brightness, exposure and sharpen start from value; contrast, saturation and white balance
     * start from fixed values (1.0, 1.0, and temperature 5000 with tint 0), which are what adjust
     * gives them at 50.
     */
    public static FilterAdjuster createFilterAdjuster(AdjustType type, float value) {
        switch (type) {
            case BRIGHTNESS: return new FilterAdjuster(new GPUImageBrightnessFilter(value));
            case CONTRAST: return new FilterAdjuster(new GPUImageContrastFilter(1.0f));
            case SATURATION: return new FilterAdjuster(new GPUImageSaturationFilter(1.0f));
            case EXPOSURE: return new FilterAdjuster(new GPUImageExposureFilter(value));
            case SHARPEN: return new FilterAdjuster(new GPUImageSharpenFilter(value));
            default: return new FilterAdjuster(new GPUImageWhiteBalanceFilter(5000.0f, 0.0f));
        }
    }

    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public GPUImageFilter getFilter() {
            return filter;
        }

        /** percent is 0..100; 50 is no change. */
        public void adjust(int percent) {
            // The first matching instanceof wins; any other filter class is left unchanged.
            if (filter instanceof GPUImageBrightnessFilter)
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -0.5f, 0.5f));
            else if (filter instanceof GPUImageContrastFilter)
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0.5f, 1.5f));
            else if (filter instanceof GPUImageSaturationFilter)
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0.0f, 2.0f));
            else if (filter instanceof GPUImageExposureFilter)
                ((GPUImageExposureFilter) filter).setExposure(range(percent, -1.0f, 1.0f));
            else if (filter instanceof GPUImageSharpenFilter)
                ((GPUImageSharpenFilter) filter).setSharpness(range(percent, -2.0f, 2.0f));
            else if (filter instanceof GPUImageWhiteBalanceFilter)
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percent, 4000.0f, 6000.0f));
        }

        /**
         * Linear with no clamping: white balance at 75 gives 2000*75/100+4000=5500, and 120 would
         * give 6400, past the top of the range.
         */
        private static float range(int percent, float start, float end) {
            return (end - start) * percent / 100.0f + start;
        }
    }
}
