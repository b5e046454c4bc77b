/*
 * Every change to the image, filter, strength or adjustments rebuilds effectBitmap through
 * applyEffects and then marks the render stale through refreshRender. Filter, adjustment and
 * delete calls also call notifyEdit; setting an image does not. For export,
 * swapInExportSourceBitmap puts a larger copy made from the original in place of the working
 * image, and restoreExportSourceBitmap must follow to put the saved pair back. Filter and
 * adjustment state round-trips through JSON with exportEffectAndAdjust and importEffectAndAdjust.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Size;

import com.caverock.androidsvg.SVG;
import com.vellefen.shared.design.models.ModelEffectItem;
import com.vellefen.shared.helpers.AppUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * An element that shows an image: keeps the original, the shown (flipped) copy and the copy with
 * the chosen filter and adjustments applied.
 */
public abstract class EffectElement extends BaseElement {
    /**
     * Longest side, in pixels, of a bitmap rasterised from SVG.
     */
    private static final int SVG_RASTER_SIZE = 1024;

    public enum AdjustType {
        BRIGHTNESS, CONTRAST, SATURATION, EXPOSURE, WARMTH, TINT
    }

    /** One adjustment; value runs from -100 to 100 and counts only while selected. */
    public static final class AdjustItem {
        public final AdjustType type;
        public float value;
        public boolean isSelected;

        public AdjustItem(AdjustType type) {
            this.type = type;
        }

        AdjustItem copy() {
            AdjustItem item = new AdjustItem(type);
            item.value = value;
            item.isSelected = isSelected;
            return item;
        }
    }

    /**
     * The image as last set, unscaled and unflipped; export sizing and getOriginalImage read it.
     */
    protected Bitmap orgImageBitmap = null;
    /**
     * The working copy that flips change and applyEffects reads; it is at most the maximum content
     * size when it comes from setImage.
     */
    protected Bitmap imageBitmap = null;
    /**
     * null when no filter or adjustment is active, or when the colour matrix could not be applied.
     */
    protected Bitmap effectBitmap = null;
    protected String imageLocalUrl = null;
    protected String imageWebUrl = null;
    protected boolean isFlipHorizontal = false;
    protected boolean isFlipVertical = false;
    /**
     * volatile, so a write from one thread is seen by a reader on another.
     */
    protected volatile boolean isRefreshRender = true;
    protected boolean isSticker = false;
    /**
     * One item per AdjustType, in enum order; import and edits change these items in place.
     */
    protected ArrayList<AdjustItem> mAdjustItems = createAdjustItems();

    private ModelEffectItem effectItem = null;
    /**
     * The string effectMatrix matches: the item's key, or its name when the key is empty.
     */
    private String effectKey = null;
    private float effectStrength = 1f;
    /**
     * Non-null only between a swap for export and its restore; holds the working image and effect
     * to put back.
     */
    private Bitmap exportSavedImage = null;
    private Bitmap exportSavedEffect = null;

    private static ArrayList<AdjustItem> createAdjustItems() {
        ArrayList<AdjustItem> items = new ArrayList<>();
        for (AdjustType type : AdjustType.values()) {
            items.add(new AdjustItem(type));
        }
        return items;
    }

    /**
     * The flag is set before needsRender, so any render that call starts already sees it.
     */
    public void refreshRender() {
        isRefreshRender = true;
        needsRender();
    }

    //==================
    // Image

    /** Sets the image and keeps the current frame. */
    public void setImage(Bitmap image, String url) {
        setImage(image, url, false);
    }

    /** A new image starts unflipped and keeps the current filter and adjustments. */
    public void setImage(Bitmap image, String url, boolean updateFrame) {
        // orgImageBitmap keeps the full image, while imageBitmap is scaled down only when it
        // exceeds getMaxContentSize.
        orgImageBitmap = image;
        imageWebUrl = url;
        isFlipHorizontal = false;
        isFlipVertical = false;
        imageBitmap = fitToMaxContentSize(image);
        // effectBitmap is rebuilt for the new image before didSetImage and the render request run.
        applyEffects();
        didSetImage(updateFrame);
        refreshRender();
    }

    /**
     * Hook for subclasses, called once a new image is in place; it does nothing here.
     */
    public void didSetImage(boolean updateFrame) {
    }

    /** Replaces the shown image only; the original stays. */
    public void updateImage(Bitmap image, boolean isSetViewFrame) {
        // The bitmap is used as given, without the size fit that setImage applies, and the flip
        // flags are left alone.
        imageBitmap = image;
        applyEffects();
        if (isSetViewFrame) {
            didSetImage(true);
        }
        refreshRender();
    }

    public void setImageWithLocalPath(String path, String url, boolean updateFrame) {
        if (path == null || path.isEmpty()) {
            return;
        }
        // SVG files are rasterised instead; imageLocalUrl is set only when that replaced the
        // original image, which is found by comparing references.
        if (path.toLowerCase(Locale.US).endsWith(".svg")) {
            Bitmap previous = orgImageBitmap;
            setImageWithSVGFilePath(path, url, updateFrame);
            if (orgImageBitmap != previous) {
                imageLocalUrl = path;
            }
            return;
        }
        Size max = getMaxContentSize();
        // Raster files are decoded at no more than the maximum content size; a failed decode
        // changes nothing.
        Bitmap bitmap = AppUtils.resizedBitmapFromImagePath(path, max.getWidth(), max.getHeight());
        if (bitmap != null) {
            setImage(bitmap, url, updateFrame);
            imageLocalUrl = path;
        }
    }

    public void setImageWithSVGFilePath(String path, String url, boolean updateFrame) {
        if (path == null || path.isEmpty()) {
            return;
        }
        Bitmap bitmap = getImageFromSVGData(AppUtils.getStringFromFile(new File(path)));
        if (bitmap != null) {
            setImage(bitmap, url, updateFrame);
        }
    }

    /** Rasterises SVG markup or an SVG data URL, longest side 1024 px. */
    protected Bitmap getImageFromSVGData(String svgData) {
        if (svgData == null || svgData.isEmpty()) {
            return null;
        }
        try {
            String data = svgData;
            // The data-URL prefix is stripped, and the rest is URL-decoded unless it already
            // starts with markup once trimmed.
            if (data.startsWith(SVG_XML_DataPrefix)) {
                data = data.substring(SVG_XML_DataPrefix.length());
                if (!data.trim().startsWith("<")) {
                    data = URLDecoder.decode(data, "UTF-8");
                }
            }
            SVG svg = SVG.getFromString(data);
            RectF viewBox = svg.getDocumentViewBox();
            // The size comes from the viewBox when there is one, otherwise from the document width
            // and height; a non-positive size falls back to 1024 by 1024.
            float width = viewBox != null ? viewBox.width() : svg.getDocumentWidth();
            float height = viewBox != null ? viewBox.height() : svg.getDocumentHeight();
            if (width <= 0 || height <= 0) {
                width = SVG_RASTER_SIZE;
                height = SVG_RASTER_SIZE;
            }
            if (viewBox == null) {
                // A viewBox of the measured size is set, so renderToCanvas maps the whole document
                // onto the bitmap rect.
                svg.setDocumentViewBox(0, 0, width, height);
            }
            // For a 300 by 150 document the scale is 1024/300, giving a 1024 by 512 bitmap; a 4000
            // by 2000 document gives the same size, so small drawings are scaled up.
            float scale = SVG_RASTER_SIZE / Math.max(width, height);
            int bitmapWidth = Math.max(1, Math.round(width * scale));
            int bitmapHeight = Math.max(1, Math.round(height * scale));
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            svg.renderToCanvas(new Canvas(bitmap), new RectF(0, 0, bitmapWidth, bitmapHeight));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap getImage() {
        return imageBitmap;
    }

    public Bitmap getOriginalImage() {
        return orgImageBitmap;
    }

    public String getImageWebUrl() {
        return imageWebUrl;
    }

    public boolean hasImage() {
        return imageBitmap != null;
    }

    /**
     * Only the image, its URLs and its flips are cleared; the filter and adjustments stay.
     */
    public void deleteImage() {
        orgImageBitmap = null;
        imageBitmap = null;
        effectBitmap = null;
        imageLocalUrl = null;
        imageWebUrl = null;
        isFlipHorizontal = false;
        isFlipVertical = false;
        refreshRender();
        notifyEdit();
    }

    /** Subclasses open the matching image picker. */
    public void replaceImage() {
    }

    public void didDownloadImage(String url, Bitmap image) {
        if (image != null) {
            setImage(image, url, true);
        }
        // Progress is hidden whether or not an image arrived.
        hideProgressForDownloading();
    }

    public void didDownloadFile(String url, File file) {
        if (file != null) {
            setImageWithLocalPath(file.getAbsolutePath(), url, true);
        }
        hideProgressForDownloading();
    }

    public void clearImageFlipState() {
        isFlipHorizontal = false;
        isFlipVertical = false;
    }

    @Override
    public void flipHorizontal() {
        flipImage(true);
    }

    @Override
    public void flipVertical() {
        flipImage(false);
    }

    private void flipImage(boolean horizontal) {
        if (imageBitmap == null) {
            return;
        }
        // The flip applies to the working image, which already holds any earlier flips, so two
        // flips return it to the start. The flags track that parity so the export copy can be
        // flipped the same way.
        Bitmap flipped = createFlippedBitmap(imageBitmap, horizontal ? -1 : 1, horizontal ? 1 : -1);
        if (flipped == null) {
            return;
        }
        if (horizontal) {
            isFlipHorizontal = !isFlipHorizontal;
        } else {
            isFlipVertical = !isFlipVertical;
        }
        updateImage(flipped, false);
    }

    private Bitmap fitToMaxContentSize(Bitmap image) {
        if (image == null) {
            return null;
        }
        Size max = getMaxContentSize();
        return scaledToFit(image, max.getWidth(), max.getHeight());
    }

    /**
     * Only ever shrinks: a scale of 1 or more, or of 0 or less, returns the image itself. A 4000
     * by 3000 image fitted into 2000 by 2000 takes scale min(0.5, 0.667), which is 0.5, and
     * becomes 2000 by 1500.
     */
    private static Bitmap scaledToFit(Bitmap image, float maxWidth, float maxHeight) {
        float scale = Math.min(maxWidth / image.getWidth(), maxHeight / image.getHeight());
        if (scale >= 1f || scale <= 0f) {
            return image;
        }
        int width = Math.max(1, Math.round(image.getWidth() * scale));
        int height = Math.max(1, Math.round(image.getHeight() * scale));
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * For export at a larger scale, shows a copy of the original sized for the export. Returns
     * false when the shown image is already large enough.
     */
    protected boolean swapInExportSourceBitmap(float scale, float width, float height) {
        // Nothing is swapped while a swap is already active, when either image is missing, or when
        // the original is no wider than the working image.
        if (exportSavedImage != null || orgImageBitmap == null || imageBitmap == null
                || orgImageBitmap.getWidth() <= imageBitmap.getWidth()) {
            return false;
        }
        // The export width over the working width. A 1000 px working image with width 800 and
        // scale 2 needs 1600 px, so factor is 1.6.
        float factor = width * scale / imageBitmap.getWidth();
        if (factor <= 1f) {
            return false;
        }
        // scaledToFit never enlarges, so with a small original the copy is capped at the
        // original's own size.
        Bitmap source = scaledToFit(orgImageBitmap, imageBitmap.getWidth() * factor, imageBitmap.getHeight() * factor);
        // The original is unflipped, so the current flips are applied to match what is shown.
        if (isFlipHorizontal) {
            source = createFlippedBitmap(source, -1, 1);
        }
        if (isFlipVertical && source != null) {
            source = createFlippedBitmap(source, 1, -1);
        }
        if (source == null) {
            return false;
        }
        exportSavedImage = imageBitmap;
        exportSavedEffect = effectBitmap;
        imageBitmap = source;
        // Effects are rebuilt at the export size, while the saved effectBitmap waits for the
        // restore.
        applyEffects();
        isRefreshRender = true;
        return true;
    }

    protected boolean restoreExportSourceBitmap() {
        // Returns false and changes nothing when no swap is active.
        if (exportSavedImage == null) {
            return false;
        }
        imageBitmap = exportSavedImage;
        effectBitmap = exportSavedEffect;
        exportSavedImage = null;
        exportSavedEffect = null;
        isRefreshRender = true;
        return true;
    }

    /** Lets go of the editor without marking the document edited; the image stays for undo. */
    protected final void clearElementWithoutEditNotification() {
        // Only releases editor ownership: notifyEdit is not called and no bitmap is cleared.
        releaseEditorOwnership();
    }

    @Override
    public void clearElement() {
        clearElementWithoutEditNotification();
    }

    /** The object whose asynchronous image work counts for the document. */
    protected Object asyncMutationDocumentOwner() {
        // This element by default; a subclass can return another object.
        return this;
    }

    //==================
    // Filter and adjust

    public ModelEffectItem getEffectItem() {
        return effectItem;
    }

    public float getEffectStrength() {
        return effectStrength;
    }

    public void setEffect(ModelEffectItem item, float strength) {
        effectItem = item;
        // An item with an empty key and the name "Sepia" gives effectKey "Sepia", which
        // effectMatrix lowercases and matches as sepia.
        effectKey = item == null ? null : (item.getKey().isEmpty() ? item.getName() : item.getKey());
        effectStrength = strength;
        applyEffects();
        refreshRender();
        notifyEdit();
    }

    public void updateEffectStrength(float strength) {
        effectStrength = strength;
        applyEffects();
        refreshRender();
        notifyEdit();
    }

    public ArrayList<AdjustItem> getAdjustItems() {
        // The live list: after changing a value, call changeAdjustItemValue to rebuild the effect
        // and mark the edit.
        return mAdjustItems;
    }

    public ArrayList<AdjustItem> copyAdjustItems() {
        // Each item is copied, so later edits to the live items do not reach the returned list.
        ArrayList<AdjustItem> items = new ArrayList<>();
        for (AdjustItem item : mAdjustItems) {
            items.add(item.copy());
        }
        return items;
    }

    public void changeAdjustItemValue() {
        applyEffects();
        refreshRender();
        notifyEdit();
    }

    /** Rebuilds effectBitmap from imageBitmap; null when nothing changes the colours. */
    protected void applyEffects() {
        ColorMatrix matrix = buildColorMatrix();
        Bitmap source = imageBitmap;
        // With no matrix, no image or a recycled image, effectBitmap is cleared.
        if (matrix == null || source == null || source.isRecycled()) {
            effectBitmap = null;
            return;
        }
        try {
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(result).drawBitmap(source, 0, 0, paint);
            effectBitmap = result;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            effectBitmap = null;
        }
    }

    private ColorMatrix buildColorMatrix() {
        ColorMatrix result = null;
        ColorMatrix effect = effectMatrix(effectKey);
        // A strength above 1 is capped at 1, and a strength of 0 or less drops the filter;
        // adjustments are applied after the filter.
        if (effect != null && effectStrength > 0f) {
            result = blend(effect, Math.min(1f, effectStrength));
        }
        for (AdjustItem item : mAdjustItems) {
            // Unselected and zero items are skipped, and a matrix is made only when something
            // applies, so nothing active gives null.
            if (!item.isSelected || item.value == 0f) {
                continue;
            }
            if (result == null) {
                result = new ColorMatrix();
            }
            // Values are clamped to [-100, 100] and scaled to [-1, 1]. postConcat applies each
            // adjustment to the result of the ones before it, in enum order.
            result.postConcat(adjustMatrix(item.type, Math.max(-100f, Math.min(100f, item.value)) / 100f));
        }
        return result;
    }

    private static ColorMatrix blend(ColorMatrix effect, float strength) {
        float[] target = effect.getArray();
        float[] identity = new ColorMatrix().getArray();
        float[] values = new float[20];
        for (int i = 0; i < 20; i++) {
            // Moves each of the 20 entries from the identity toward the filter. With strength 0.5,
            // sepia's red-from-red 0.393 becomes 1 + (0.393 - 1) × 0.5, which is 0.6965.
            values[i] = identity[i] + (target[i] - identity[i]) * strength;
        }
        return new ColorMatrix(values);
    }

    private static ColorMatrix adjustMatrix(AdjustType type, float v) {
        ColorMatrix m = new ColorMatrix();
        switch (type) {
            case BRIGHTNESS:
                // Brightness adds up to ±100 to every channel.
                return offsets(v * 100f, v * 100f, v * 100f);
            case CONTRAST: {
                float c = 1f + v;
                // Scales around 128: v 0.5 gives c 1.5 and t -64, so 128 stays 128 and 200 becomes
                // 236.
                float t = 128f * (1f - c);
                m.set(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0});
                return m;
            }
            case SATURATION:
                m.setSaturation(1f + v);
                return m;
            case EXPOSURE: {
                // Exposure in stops: v 1 doubles every channel and v -1 halves it.
                float e = (float) Math.pow(2, v);
                m.setScale(e, e, e, 1f);
                return m;
            }
            case WARMTH:
                // At full strength warmth adds 40 red and 10 green and takes 40 from blue; tint
                // adds red and blue and takes 40 from green.
                return offsets(v * 40f, v * 10f, -v * 40f);
            case TINT:
                return offsets(v * 20f, -v * 40f, v * 20f);
        }
        return m;
    }

    private static ColorMatrix offsets(float r, float g, float b) {
        return new ColorMatrix(new float[]{1, 0, 0, 0, r, 0, 1, 0, 0, g, 0, 0, 1, 0, b, 0, 0, 0, 1, 0});
    }

    /** Colour matrix for a filter, picked by its key; null for no filter. */
    static ColorMatrix effectMatrix(String effectKey) {
        if (effectKey == null) {
            return null;
        }
        // Keys match by substring, ignoring case, and the first branch in this order wins; "Black
        // Ice" matches the grey branch before the cool one.
        String key = effectKey.trim().toLowerCase(Locale.US);
        ColorMatrix m = new ColorMatrix();
        if (key.contains("gray") || key.contains("grey") || key.contains("mono") || key.contains("b&w")
                || key.contains("noir") || key.contains("black")) {
            m.setSaturation(0f);
        } else if (key.contains("sepia") || key.contains("vintage") || key.contains("retro")) {
            m.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
        } else if (key.contains("invert") || key.contains("negative")) {
            m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        } else if (key.contains("warm") || key.contains("sun")) {
            m = offsets(30f, 10f, -30f);
        } else if (key.contains("cool") || key.contains("cold") || key.contains("ice")) {
            m = offsets(-30f, 0f, 30f);
        } else if (key.contains("vivid") || key.contains("pop")) {
            m.setSaturation(1.6f);
        } else if (key.contains("fade") || key.contains("matte")) {
            m.set(new float[]{0.8f, 0, 0, 0, 30, 0, 0.8f, 0, 0, 30, 0, 0, 0.8f, 0, 30, 0, 0, 0, 1, 0});
        } else if (key.contains("none") || key.contains("original") || key.isEmpty()) {
            return null;
        } else {
            // Any other name gets a mild colour grade of its own, so every filter shows.
            int h = key.hashCode();
            // Five-bit slices of the key's hash give channel offsets from -16 to 15, and a
            // three-bit slice gives a saturation from 0.7 to 1.4. A key always gives the same
            // grade, because String.hashCode is fixed by the language.
            m = offsets((h & 0x1F) - 16, ((h >> 5) & 0x1F) - 16, ((h >> 10) & 0x1F) - 16);
            ColorMatrix saturation = new ColorMatrix();
            saturation.setSaturation(0.7f + ((h >> 15) & 0x7) / 10f);
            m.postConcat(saturation);
        }
        return m;
    }

    public void exportEffectAndAdjust(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            // A filter object is written when there is either a chosen item or a bare key; its
            // name falls back to the key.
            if (effectItem != null || effectKey != null) {
                JSONObject filter = new JSONObject();
                filter.put("name", effectItem != null ? effectItem.getName() : effectKey);
                filter.put("key", effectKey);
                filter.put("strength", (double) effectStrength);
                json.put("filter", filter);
            }
            JSONObject adjust = new JSONObject();
            for (AdjustItem item : mAdjustItems) {
                // Only selected items are written, each under its enum name, so unselected values
                // are not saved.
                if (item.isSelected) {
                    adjust.put(item.type.name(), (double) item.value);
                }
            }
            // An empty adjust object is left out.
            if (adjust.length() > 0) {
                json.put("adjust", adjust);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void importEffectAndAdjust(JSONObject json, Boolean isLocal) {
        if (json == null) {
            return;
        }
        JSONObject filter = json.optJSONObject("filter");
        // Import replaces all of this state. A missing filter clears the effect and sets strength
        // to 1, and every adjustment absent from the JSON is unselected and set to 0.
        effectItem = null;
        // The key is read first, falling back to the name.
        effectKey = filter == null ? null : filter.optString("key", filter.optString("name", null));
        if (effectKey != null) {
            // The item is rebuilt from the stored name and key alone.
            effectItem = new ModelEffectItem();
            effectItem.setName(filter.optString("name", effectKey));
            effectItem.setKey(effectKey);
        }
        effectStrength = filter == null ? 1f : (float) filter.optDouble("strength", 1);
        JSONObject adjust = json.optJSONObject("adjust");
        for (AdjustItem item : mAdjustItems) {
            item.isSelected = adjust != null && adjust.has(item.type.name());
            item.value = item.isSelected ? (float) adjust.optDouble(item.type.name(), 0) : 0f;
        }
        // Rebuilds the effect and marks the render stale, without calling notifyEdit.
        applyEffects();
        refreshRender();
    }
}
