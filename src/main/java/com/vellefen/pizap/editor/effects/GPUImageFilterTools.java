/*
 * Supplies the effects menu: four category items, four lists of effect items, and a factory that
 * builds a GPUImage filter for a FilterType. Together the four lists use each of the 17 FilterType
 * constants exactly once, and each item's thumbnail file name comes from its display name, not its
 * type.
 */
package com.vellefen.pizap.editor.effects;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The effect filters of the effects menu, by category.
 */
public class GPUImageFilterTools {
    /**
     * A new constant needs a case in createFilterForType, or building it reaches the default and
     * throws.
     */
    public enum FilterType {
        GRAYSCALE, SEPIA, SKETCH, TOON, EMBOSS, POSTERIZE, INVERT, SATURATION, MONOCHROME, HUE,
        CONTRAST, VIGNETTE, EXPOSURE, HAZE, CROSSHATCH, HALFTONE, PIXELATION
    }

    /**
     * Returns a new instance on each call, so two callers never share one filter object; most
     * types take library defaults, while saturation 1.8, hue 90, contrast 1.6 and exposure 0.6 are
     * fixed strengths.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case GRAYSCALE: return new GPUImageGrayscaleFilter();
            case SEPIA: return new GPUImageSepiaFilter();
            case SKETCH: return new GPUImageSketchFilter();
            case TOON: return new GPUImageToonFilter();
            case EMBOSS: return new GPUImageEmbossFilter();
            case POSTERIZE: return new GPUImagePosterizeFilter();
            case INVERT: return new GPUImageColorInvertFilter();
            case SATURATION: return new GPUImageSaturationFilter(1.8f);
            case MONOCHROME: return new GPUImageMonochromeFilter();
            case HUE: return new GPUImageHueFilter(90f);
            case CONTRAST: return new GPUImageContrastFilter(1.6f);
            case VIGNETTE: return new GPUImageVignetteFilter();
            case EXPOSURE: return new GPUImageExposureFilter(0.6f);
            case HAZE: return new GPUImageHazeFilter();
            case CROSSHATCH: return new GPUImageCrosshatchFilter();
            case HALFTONE: return new GPUImageHalftoneFilter();
            case PIXELATION: return new GPUImagePixelationFilter();
            // Every current constant has a case, so this is reached only by a constant added
            // without one.
            default: throw new IllegalStateException("No filter of that type!");
        }
    }

    private static FilterItem item(String name, FilterType type) {
        // The display name is lower-cased, spaces become underscores, and .jpg is appended: Vivid
        // gives vivid.jpg even though its type is SATURATION.
        return new FilterItem(name, type, null, name.toLowerCase().replace(' ', '_') + ".jpg");
    }

    public static List<FilterItem> getFilterCategories() {
        // Category items carry no FilterType, and each call builds new items.
        return Arrays.asList(
                new FilterItem("Classic", null, null, "classic.jpg", true),
                new FilterItem("ColorZ", null, null, "colorz.jpg", true),
                new FilterItem("Light FX", null, null, "light_fx.jpg", true),
                new FilterItem("Textures", null, null, "textures.jpg", true));
    }

    public static List<FilterItem> getFilterList() {
        // Arrays.asList gives a fixed-size list: callers can replace entries, but add or remove
        // throws UnsupportedOperationException.
        return Arrays.asList(item("Grayscale", FilterType.GRAYSCALE), item("Sepia", FilterType.SEPIA),
                item("Sketch", FilterType.SKETCH), item("Toon", FilterType.TOON),
                item("Emboss", FilterType.EMBOSS), item("Posterize", FilterType.POSTERIZE));
    }

    public static List<FilterItem> getColorzFilterList() {
        return Arrays.asList(item("Invert", FilterType.INVERT), item("Vivid", FilterType.SATURATION),
                item("Mono", FilterType.MONOCHROME), item("Hue", FilterType.HUE));
    }

    public static List<FilterItem> getLightFilterList() {
        return Arrays.asList(item("Contrast", FilterType.CONTRAST), item("Vignette", FilterType.VIGNETTE),
                item("Exposure", FilterType.EXPOSURE), item("Haze", FilterType.HAZE));
    }

    public static List<FilterItem> getTextureFilterList() {
        return Arrays.asList(item("Crosshatch", FilterType.CROSSHATCH), item("Halftone", FilterType.HALFTONE),
                item("Pixel", FilterType.PIXELATION));
    }
}
