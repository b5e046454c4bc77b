/*
 * Initialize decodes the source (path, bytes, or none for a blank size), sizes rect, and runs
 * applyFilters; Render then draws the latest bitmap into rect. The decoded source stays untouched
 * in original, and each applyFilters call rebuilds bitmap from it, chaining the adjust filters and
 * then the effect filter, so repeated slider changes never stack on earlier output.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.vellefen.pizap.AppData;
import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.adjust.AdjustItem;
import com.vellefen.pizap.editor.adjust.GPUImageFilterAdjustTools.AdjustType;
import com.vellefen.shared.editor.ScalingUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * Element 0 of a photo or design canvas: the photo (or a blank canvas of a given size), fitted
 * into the edit area, with the adjust values and the effect filter applied.
 */
public class BackgroundElement implements iEditorElement {
    /**
     * Longest side allowed when decoding from a file: a 5000x3000 image tries sample sizes 1, 2,
     * then 4 (5000/4=1250 ≤ 2048) and decodes at about 1250x750.
     */
    private static final int MAX_SIZE = 2048;

    private String backgroundUrl;
    private byte[] data;
    private int width;
    private int height;
    private Bitmap original;
    private Bitmap bitmap;
    private RectF rect;
    private GPUImageFilter effectFilter;
    private WeakReference<Activity> activity;
    private EditorView editor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final List<AdjustItem> mAdjustItems = new ArrayList<>();

    public BackgroundElement(String file) {
        this.backgroundUrl = file;
        initAdjustItems();
    }

    public BackgroundElement(byte[] data) {
        this.data = data;
        initAdjustItems();
    }

    public BackgroundElement(int width, int height) {
        this.width = width;
        this.height = height;
        initAdjustItems();
    }

    private void initAdjustItems() {
        // All six adjustments start at 50, and this list order is the order their filters are
        // chained in applyFilters.
        mAdjustItems.add(new AdjustItem("Brightness", AdjustType.BRIGHTNESS, R.drawable.menu_item_adjust, 50));
        mAdjustItems.add(new AdjustItem("Contrast", AdjustType.CONTRAST, R.drawable.menu_item_adjust, 50));
        mAdjustItems.add(new AdjustItem("Saturation", AdjustType.SATURATION, R.drawable.menu_item_adjust, 50));
        mAdjustItems.add(new AdjustItem("Exposure", AdjustType.EXPOSURE, R.drawable.menu_item_adjust, 50));
        mAdjustItems.add(new AdjustItem("Sharpen", AdjustType.SHARPEN, R.drawable.menu_item_adjust, 50));
        mAdjustItems.add(new AdjustItem("Warmth", AdjustType.WARMTH, R.drawable.menu_item_adjust, 50));
    }

    /**
     * Returns the live list; a change to an item shows only after changeAdjustItemValue
     * reprocesses the image.
     */
    public List<AdjustItem> getmAdjustItems() {
        return mAdjustItems;
    }

    /**
     * Clearing data makes the next Initialize decode from the path.
     */
    public void setBackgroundUrl(String url) {
        this.backgroundUrl = url;
        this.data = null;
    }

    /**
     * Takes the image as the new source and filters it, but leaves rect as it is and does not ask
     * the editor to redraw.
     */
    public void addBackgroundImage(Bitmap image) {
        original = image;
        applyFilters();
    }

    public void deleteBackgroundImage() {
        original = null;
        bitmap = null;
    }

    /**
     * Only stores the size; rect follows at the next Initialize.
     */
    public void resize(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
    }

    @Override
    public void Initialize(Activity context, EditorView view) {
        // Held weakly so the element does not keep the activity alive; applyFilters skips
        // filtering once the activity is gone.
        activity = new WeakReference<>(context);
        editor = view;
        if (backgroundUrl != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions; an undecodable file reports -1, which
            // stops the loop at sample 1 and leaves original null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(backgroundUrl, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            original = BitmapFactory.decodeFile(backgroundUrl, options);
        } else if (data != null) {
            original = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        // An explicit width or height wins over the image's own; with neither, the size is 0, rect
        // stays as it was, and a null rect means Render draws nothing.
        int srcWidth = width > 0 ? width : original != null ? original.getWidth() : 0;
        int srcHeight = height > 0 ? height : original != null ? original.getHeight() : 0;
        if (srcWidth > 0 && srcHeight > 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            Rect dst;
            // Landscape takes 142 dp off the usable width and portrait takes editAreaHeightPadding
            // dp off the height; rect keeps only the fitted size and sits at 0,0.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                dst = ScalingUtilities.calculateDstRect(srcWidth, srcHeight, dm.widthPixels - (int) (142 * dm.density), dm.heightPixels, ScalingUtilities.ScalingLogic.FIT);
            else
                dst = ScalingUtilities.calculateDstRect(srcWidth, srcHeight, dm.widthPixels, dm.heightPixels - (int) (AppData.editAreaHeightPadding * dm.density), ScalingUtilities.ScalingLogic.FIT);
            rect = new RectF(0, 0, dst.width(), dst.height());
        }
        // Runs after activity is set, because applyFilters needs the activity to build a GPUImage.
        applyFilters();
        view.requestLayout();
        view.NeedsRender();
    }

    @Override
    public void onResume(Activity context, EditorView view) {
        // Repeats the whole setup, so an image given through addBackgroundImage is replaced
        // whenever a path or bytes are present.
        Initialize(context, view);
    }

    /** Applies the adjust values again, after a slider change or a new image. */
    public void changeAdjustItemValue() {
        applyFilters();
        if (editor != null) editor.NeedsRender();
    }

    @Override
    public void ApplyFilter(GPUImageFilter filter) {
        effectFilter = filter;
        applyFilters();
    }

    private void applyFilters() {
        List<GPUImageFilter> filters = new ArrayList<>();
        for (AdjustItem item : mAdjustItems)
            if (item.getFilter() != null) filters.add(item.getFilter());
        if (effectFilter != null) filters.add(effectFilter);
        // With no source, no filters or no live activity, the source is shown unfiltered.
        if (original == null || filters.isEmpty() || activity == null || activity.get() == null) {
            bitmap = original;
            return;
        }
        GPUImage gpuImage = new GPUImage(activity.get());
        // A single filter is used on its own; two or more are combined into a group in list order.
        gpuImage.setFilter(filters.size() == 1 ? filters.get(0) : new GPUImageFilterGroup(filters));
        bitmap = gpuImage.getBitmapWithFilterApplied(original);
    }

    @Override
    public void Render(Canvas canvas, boolean overlay) {
        // The field is read once so the null check and the draw use the same bitmap, which is
        // scaled whole into rect.
        Bitmap b = bitmap;
        if (b != null && rect != null)
            canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), rect, paint);
    }

    @Override
    public RectF getRect() {
        return rect;
    }

    /**
     * The background can't be selected and takes no touch or key events.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean touchEvent(View parent, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
