/*
 * Draws an outline ring and a drop shadow around a bitmap's silhouette onto a canvas; it does not
 * draw the source bitmap itself. drawBehind is the entry point: under renderLock it builds or
 * reuses a downscaled ALPHA_8 ring by stamping the source's alpha mask around a circle and cutting
 * out the centre. It then builds a blurred shadow mask from the ring plus the source, draws that
 * mask offset by angle and distance, and finally draws the ring tinted with the outline colour.
 * The ring, the alpha mask and the shadow mask are cached between calls, keyed by source identity,
 * generation id and working sizes, and rebuilding the ring clears the shadow cache because the
 * shadow contains the ring. release() recycles every cached bitmap.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

final class BitmapSilhouetteEffects {
    /**
     * Blur padding per side is ceil(scaledBlur * 2 + 4 * scale); for example, blur 10 at scale 1
     * gives 24 px on each side.
     */
    private static final float SHADOW_BLUR_PADDING_MULTIPLIER = 2f;
    private static final float SHADOW_BLUR_PADDING_EXTRA = 4f;
    /**
     * Outline widths below this produce no outline at all (outlineExtent returns 0).
     */
    private static final float OUTLINE_MIN_VISIBLE_WIDTH = 0.5f;
    /**
     * Cap on the larger side of the work bitmaps, so very large content is processed at reduced
     * resolution and stretched back when drawn.
     */
    private static final int MAX_WORK_DIMENSION = 1024;
    /**
     * Number of shifted copies stamped to form the ring; widths above OUTLINE_THICK_THRESHOLD use
     * the thick count, so gaps between stamps stay small on wide outlines.
     */
    private static final int OUTLINE_ROTATION_STEPS = 20;
    private static final int OUTLINE_ROTATION_STEPS_THICK = 30;
    private static final float OUTLINE_THICK_THRESHOLD = 10f;

    /**
     * Guards every cached bitmap, paint and key field below; methods ending in Locked expect the
     * caller to hold it.
     */
    private final Object renderLock = new Object();

    private Paint outlineCompositePaint;
    private Paint shadowCompositePaint;

    /**
     * Ring-shaped coverage at work scale, sized workWidth + 2 * workExtent by workHeight + 2 *
     * workExtent.
     */
    private Bitmap outlineRing;
    private Bitmap sourceAlphaMask;
    /**
     * Identity and generation id of the bitmap that sourceAlphaMask was extracted from; a pixel
     * change alters the generation id and forces a new extraction.
     */
    private Bitmap sourceAlphaMaskSource;
    private int sourceAlphaMaskGenerationId;

    private int outlineWorkWidth;
    private int outlineWorkHeight;
    /**
     * -1 marks "no ring built"; a real work extent is at least 1, so the first call always
     * rebuilds.
     */
    private int outlineWorkExtent = -1;
    private int outlineRingRotationSteps = -1;
    private Bitmap outlineRingSource;
    private int outlineRingSourceGenerationId;

    /**
     * Last shadow mask together with the inputs it was built from; its bitmap is shadowRawMask or
     * shadowBlurredMask, so it is nulled whenever those are rebuilt or recycled.
     */
    private ShadowMaskCache shadowCache;
    private Bitmap shadowRawMask;
    private Bitmap shadowBlurredMask;

    void release() {
        synchronized (renderLock) {
            releaseShadowLocked();
            releaseOutlineResourcesLocked();
        }
    }

    /**
     * Draws the shadow first and the outline second, so the outline sits on top of the shadow; all
     * work runs under renderLock.
     */
    void drawBehind(Canvas canvas,
                    Bitmap source,
                    RectF contentRect,
                    int sourceAlpha,
                    int outlineColor,
                    float outlineWidthPx,
                    boolean showDrop,
                    int dropShadowColor,
                    float dropShadowOpacity,
                    float dropShadowBlur,
                    float dropShadowDistance,
                    float dropShadowAngle) {
        // A missing canvas returns without touching the caches, whereas bad content below frees
        // them.
        if (canvas == null) {
            return;
        }
        // A missing, recycled, empty or non-finite source or rectangle frees all cached bitmaps
        // instead of keeping masks of stale content alive.
        if (source == null || source.isRecycled() || contentRect == null || contentRect.width() <= 0f || contentRect.height() <= 0f
            || !Float.isFinite(contentRect.width()) || !Float.isFinite(contentRect.height())) {
            release();
            return;
        }

        synchronized (renderLock) {
            int outlineAlpha = Color.alpha(outlineColor);
            // An outline needs both a visible colour alpha and an extent of at least 1; for
            // example, width 0.4 gives extent 0 and no outline.
            boolean hasOutline = outlineAlpha > 0 && outlineExtent(outlineWidthPx) > 0;
            // Frees effects that are switched off, so disabling them releases their memory on the
            // next draw.
            if (!hasOutline) {
                releaseOutlineResourcesLocked();
            }
            if (!showDrop) {
                releaseShadowLocked();
            }
            // Can still be null when building fails; the shadow then falls back to the source
            // shape alone.
            OutlineRenderData outline = hasOutline ? obtainOutlineLocked(source, contentRect, outlineWidthPx) : null;

            if (showDrop) {
                drawShadowLocked(canvas, source, contentRect, clampByte(sourceAlpha), outline, outlineAlpha,
                    dropShadowColor, dropShadowOpacity, dropShadowBlur, dropShadowDistance, dropShadowAngle);
            }
            drawOutlineLocked(canvas, outline, outlineColor);
        }
    }

    /**
     * Returns the cached ring when every key matches. Example: content 2000x1000 with width 8
     * gives extent 8, output 2016x1016, scale 1024/2016 ≈ 0.508, work size 1016x508 and workExtent
     * round(4.06) = 4. That yields a ring of 1024x516, within the cap.
     */
    private OutlineRenderData obtainOutlineLocked(Bitmap source, RectF contentRect, float outlineWidthPx) {
        int extent = outlineExtent(outlineWidthPx);
        if (extent <= 0) return null;
        float outputWidth = contentRect.width() + extent * 2f;
        float outputHeight = contentRect.height() + extent * 2f;
        // The scale is taken from the output size including the extent, so the ring bitmap itself
        // respects MAX_WORK_DIMENSION.
        float scale = workScale(outputWidth, outputHeight);
        int workWidth = Math.max(1, Math.round(contentRect.width() * scale));
        int workHeight = Math.max(1, Math.round(contentRect.height() * scale));
        int workExtent = Math.max(1, Math.round(extent * scale));
        int ringSteps = outlineRotationSteps(outlineWidthPx);
        int sourceGenerationId = source.getGenerationId();

        // Any change in source identity, pixels, work size, extent or step count invalidates the
        // ring.
        if (outlineRing == null || outlineRing.isRecycled()
            || outlineRingSource != source
            || outlineRingSourceGenerationId != sourceGenerationId
            || outlineWorkWidth != workWidth
            || outlineWorkHeight != workHeight
            || outlineWorkExtent != workExtent
            || outlineRingRotationSteps != ringSteps) {
            Bitmap alphaMask = obtainSourceAlphaMaskLocked(source);
            if (alphaMask == null) {
                return null;
            }

            int ringWidth = workWidth + workExtent * 2;
            int ringHeight = workHeight + workExtent * 2;
            try {
                // A same-size ALPHA_8 ring is erased and reused; otherwise the new bitmap is
                // allocated before the old one is recycled, so a failed allocation leaves the old
                // one intact until the catch releases it.
                if (outlineRing == null || outlineRing.isRecycled()
                    || outlineRing.getConfig() != Bitmap.Config.ALPHA_8
                    || outlineRing.getWidth() != ringWidth
                    || outlineRing.getHeight() != ringHeight) {
                    Bitmap nextRing = Bitmap.createBitmap(ringWidth, ringHeight, Bitmap.Config.ALPHA_8);
                    if (outlineRing != null && !outlineRing.isRecycled()) {
                        outlineRing.recycle();
                    }
                    outlineRing = nextRing;
                } else {
                    outlineRing.eraseColor(0);
                }

                Canvas ringCanvas = new Canvas(outlineRing);
                Paint maskPaint = alphaMaskPaint();
                RectF dst = new RectF();
                // Stamps the mask shifted in ringSteps directions on a circle of radius
                // workExtent; their union approximates the shape grown by the extent. For i = 0
                // the copy lands at (2 * workExtent, workExtent), shifted right.
                for (int i = 0; i < ringSteps; i++) {
                    float angle = (float) (Math.PI * 2.0 * i / ringSteps);
                    float dx = workExtent + (float) Math.cos(angle) * workExtent;
                    float dy = workExtent + (float) Math.sin(angle) * workExtent;
                    dst.set(dx, dy, dx + workWidth, dy + workHeight);
                    ringCanvas.drawBitmap(alphaMask, null, dst, maskPaint);
                }

                // DST_OUT removes the unshifted shape, so only the band outside the silhouette
                // remains and the source shows through untouched.
                Paint eraseInnerPaint = alphaMaskPaint();
                eraseInnerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                float left = workExtent;
                float top = workExtent;
                dst.set(left, top, left + workWidth, top + workHeight);
                ringCanvas.drawBitmap(alphaMask, null, dst, eraseInnerPaint);
                eraseInnerPaint.setXfermode(null);

                outlineRingSource = source;
                outlineRingSourceGenerationId = sourceGenerationId;
                outlineWorkWidth = workWidth;
                outlineWorkHeight = workHeight;
                outlineWorkExtent = workExtent;
                outlineRingRotationSteps = ringSteps;
                // The shadow mask contains the ring's pixels, so a rebuilt ring makes it stale.
                shadowCache = null;
            } catch (Exception | OutOfMemoryError ignored) {
                releaseOutlineResourcesLocked();
                return null;
            }
        }

        // The destination uses the unscaled extent in canvas units, so the downscaled ring is
        // stretched back over content plus extent.
        return new OutlineRenderData(outlineRing, extent, new RectF(
            contentRect.left - extent,
            contentRect.top - extent,
            contentRect.right + extent,
            contentRect.bottom + extent
        ));
    }

    /**
     * An ALPHA_8 bitmap is drawn as coverage filled with the paint colour, so the ring appears in
     * outlineColor at its alpha.
     */
    private void drawOutlineLocked(Canvas canvas, OutlineRenderData outline, int outlineColor) {
        if (outline == null || outline.bitmap == null || outline.bitmap.isRecycled()) {
            return;
        }
        int alpha = Color.alpha(outlineColor);
        if (alpha <= 0) {
            return;
        }

        // The paint is created once and reused; resetCompositePaint clears anything a previous use
        // could have left on it.
        if (outlineCompositePaint == null) {
            outlineCompositePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        }
        resetCompositePaint(outlineCompositePaint, outlineColor, alpha);
        canvas.drawBitmap(outline.bitmap, null, outline.destination, outlineCompositePaint);
    }

    private void drawShadowLocked(Canvas canvas,
                                  Bitmap source,
                                  RectF contentRect,
                                  int sourceAlpha,
                                  OutlineRenderData outline,
                                  int outlineAlpha,
                                  int shadowColor,
                                  float shadowOpacity,
                                  float shadowBlur,
                                  float shadowDistance,
                                  float shadowAngle) {
        // The effective alpha is clamped opacity times colour alpha; for example, opacity 0.5 with
        // colour alpha 128 gives 0.251, which is painted as 64.
        float normalizedShadowAlpha = clampUnit(shadowOpacity) * (Color.alpha(shadowColor) / 255f);
        int paintedShadowAlpha = Math.round(normalizedShadowAlpha * 255f);
        // Nothing is drawn when the shadow is invisible or when neither the source nor the outline
        // contributes coverage.
        if (paintedShadowAlpha <= 0 || (sourceAlpha <= 0 && outlineAlpha <= 0)) {
            return;
        }

        ShadowMaskCache mask = obtainShadowLocked(source, contentRect, sourceAlpha, outline, outlineAlpha, shadowBlur);
        if (mask == null || mask.bitmap == null || mask.bitmap.isRecycled()) {
            return;
        }

        if (shadowCompositePaint == null) {
            shadowCompositePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        }
        int shadowPaintColor = Color.argb(paintedShadowAlpha, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
        resetCompositePaint(shadowCompositePaint, shadowPaintColor, paintedShadowAlpha);

        // The angle is in radians; a non-finite angle falls back to π/4 and a non-finite distance
        // to 0 (no offset).
        float safeShadowAngle = finiteOrDefault(shadowAngle, (float) (Math.PI / 4.0));
        float safeShadowDistance = finiteOrDefault(shadowDistance, 0f);
        float shadowOffsetX = (float) Math.cos(safeShadowAngle) * safeShadowDistance;
        float shadowOffsetY = (float) Math.sin(safeShadowAngle) * safeShadowDistance;
        float visibleExtent = outline == null ? 0f : outline.extent;
        // Covers content plus outline extent plus blur padding, all in canvas units, shifted by
        // the offset; distance 10 at π/4 moves it about 7.07 px right and down.
        RectF dst = new RectF(
            contentRect.left - visibleExtent - mask.padding + shadowOffsetX,
            contentRect.top - visibleExtent - mask.padding + shadowOffsetY,
            contentRect.right + visibleExtent + mask.padding + shadowOffsetX,
            contentRect.bottom + visibleExtent + mask.padding + shadowOffsetY
        );
        canvas.drawBitmap(mask.bitmap, null, dst, shadowCompositePaint);
    }

    /**
     * Builds or reuses the shadow coverage mask for the content plus outline extent at a scale
     * that keeps the mask and its blur margin near the cap.
     */
    private ShadowMaskCache obtainShadowLocked(Bitmap source,
                                               RectF contentRect,
                                               int sourceAlpha,
                                               OutlineRenderData outline,
                                               int outlineAlpha,
                                               float requestedBlurRadius) {
        int visibleExtent = outline == null ? 0 : outline.extent;
        Bitmap outlineBitmap = outline == null ? null : outline.bitmap;
        float maskWidth = contentRect.width() + visibleExtent * 2f;
        float maskHeight = contentRect.height() + visibleExtent * 2f;
        float maxDimension = Math.max(maskWidth, maskHeight);
        if (maxDimension <= 0f || !Float.isFinite(maxDimension)) {
            return null;
        }

        float blurRadius = Math.max(0f, finiteOrDefault(requestedBlurRadius, 0f));
        // The blur margin is counted before scaling; for example, max side 1000 with blur 10 gives
        // 1024 / (1000 + 40 + 8) ≈ 0.977, while small masks keep scale 1.
        float scale = (float) Math.min(1.0, MAX_WORK_DIMENSION / (maxDimension + (double) blurRadius * SHADOW_BLUR_PADDING_EXTRA + 8.0));
        int workWidth = Math.max(1, Math.round(maskWidth * scale));
        int workHeight = Math.max(1, Math.round(maskHeight * scale));
        int sourceGenerationId = source.getGenerationId();
        int outlineGenerationId = bitmapGenerationId(outlineBitmap);

        ShadowMaskCache cache = shadowCache;
        // Every input that changes the mask's pixels or size is part of the key; blur and sizes
        // are compared exactly as floats.
        if (cache != null && cache.matches(source, sourceGenerationId, outlineBitmap, outlineGenerationId,
            workWidth, workHeight, sourceAlpha, outlineAlpha, blurRadius, maskWidth, maskHeight)) {
            return shadowCache;
        }
        shadowCache = null;

        try {
            // Reuses the same-size raw mask after erasing it, or replaces it.
            shadowRawMask = obtainReusableAlphaBitmap(shadowRawMask, workWidth, workHeight);
            Canvas rawCanvas = new Canvas(shadowRawMask);
            Paint maskPaint = alphaMaskPaint();
            float scaledVisibleExtent = visibleExtent * scale;

            // The ring already spans content plus extent, so it fills the whole work area; the
            // source is inset by the scaled extent to line up with the ring's hole.
            if (outlineBitmap != null && !outlineBitmap.isRecycled() && outlineAlpha > 0) {
                maskPaint.setAlpha(outlineAlpha);
                RectF dst = new RectF(0f, 0f, workWidth, workHeight);
                rawCanvas.drawBitmap(outlineBitmap, null, dst, maskPaint);
            }
            if (sourceAlpha > 0) {
                maskPaint.setAlpha(sourceAlpha);
                RectF dst = new RectF(
                    scaledVisibleExtent,
                    scaledVisibleExtent,
                    workWidth - scaledVisibleExtent,
                    workHeight - scaledVisibleExtent
                );
                rawCanvas.drawBitmap(source, null, dst, maskPaint);
            }

            float scaledBlurRadius = blurRadius * scale;
            // The padding leaves room for the blur tail; it is 0 when there is no blur, so the raw
            // mask is used directly.
            int blurPadding = scaledBlurRadius > 0f
                ? Math.max(1, (int) Math.ceil(scaledBlurRadius * SHADOW_BLUR_PADDING_MULTIPLIER + SHADOW_BLUR_PADDING_EXTRA * scale))
                : 0;
            Bitmap shadowBitmap;
            if (blurPadding == 0) {
                shadowBitmap = shadowRawMask;
            } else {
                shadowBlurredMask = obtainReusableAlphaBitmap(shadowBlurredMask,
                    workWidth + blurPadding * 2, workHeight + blurPadding * 2);
                Canvas blurCanvas = new Canvas(shadowBlurredMask);
                Paint blurPaint = alphaMaskPaint();
                // BlurMaskFilter needs a positive radius, hence the 0.01 floor.
                blurPaint.setMaskFilter(new BlurMaskFilter(Math.max(0.01f, scaledBlurRadius), BlurMaskFilter.Blur.NORMAL));
                // Drawn offset by the padding so the blur spreads into the margin instead of being
                // cut at the bitmap edge.
                blurCanvas.drawBitmap(shadowRawMask, blurPadding, blurPadding, blurPaint);
                blurPaint.setMaskFilter(null);
                shadowBitmap = shadowBlurredMask;
            }

            // The padding is stored in canvas units by dividing by the scale; for example, 24 work
            // pixels at scale 0.5 become 48 px.
            shadowCache = new ShadowMaskCache(
                shadowBitmap,
                source,
                sourceGenerationId,
                outlineBitmap,
                outlineGenerationId,
                workWidth,
                workHeight,
                sourceAlpha,
                outlineAlpha,
                blurRadius,
                maskWidth,
                maskHeight,
                blurPadding / scale
            );
            return shadowCache;
        } catch (Exception | OutOfMemoryError ignored) {
            releaseShadowLocked();
            return null;
        }
    }

    /**
     * extractAlpha yields a separate alpha-only copy, cached by source identity and generation id
     * so unchanged sources are not extracted again.
     */
    private Bitmap obtainSourceAlphaMaskLocked(Bitmap source) {
        int sourceGenerationId = source.getGenerationId();
        if (sourceAlphaMask != null && !sourceAlphaMask.isRecycled()
            && sourceAlphaMaskSource == source
            && sourceAlphaMaskGenerationId == sourceGenerationId) {
            return sourceAlphaMask;
        }

        try {
            Bitmap nextMask = source.extractAlpha();
            if (sourceAlphaMask != null && !sourceAlphaMask.isRecycled()) {
                sourceAlphaMask.recycle();
            }
            sourceAlphaMask = nextMask;
            sourceAlphaMaskSource = source;
            sourceAlphaMaskGenerationId = sourceGenerationId;
            return sourceAlphaMask;
        } catch (Exception | OutOfMemoryError ignored) {
            // Without an alpha mask no ring can be built, so all outline state is dropped.
            releaseOutlineResourcesLocked();
            return null;
        }
    }

    /**
     * White at full alpha makes a drawn bitmap contribute its own coverage; callers lower the
     * alpha to scale that coverage.
     */
    private static Paint alphaMaskPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        return paint;
    }

    /**
     * Alpha is applied after the colour because setColor also overwrites the alpha.
     */
    private static void resetCompositePaint(Paint paint, int color, int alpha) {
        paint.clearShadowLayer();
        paint.setShader(null);
        paint.setColorFilter(null);
        paint.setMaskFilter(null);
        paint.setXfermode(null);
        paint.setColor(color);
        paint.setAlpha(clampByte(alpha));
    }

    /**
     * Reuses the bitmap only when config and size match, erasing it first; otherwise it recycles
     * it and allocates a fresh ALPHA_8 bitmap.
     */
    private static Bitmap obtainReusableAlphaBitmap(Bitmap existing, int width, int height) {
        if (existing != null && !existing.isRecycled()
            && existing.getConfig() == Bitmap.Config.ALPHA_8
            && existing.getWidth() == width
            && existing.getHeight() == height) {
            existing.eraseColor(0);
            return existing;
        }
        if (existing != null && !existing.isRecycled()) {
            existing.recycle();
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
    }

    /**
     * The shadow cache is cleared only if some ring state existed, because only then could a
     * cached shadow contain ring pixels.
     */
    private void releaseOutlineRingLocked() {
        boolean sourceChanged = outlineRing != null
            || outlineRingSource != null
            || outlineWorkExtent >= 0
            || outlineRingRotationSteps >= 0;
        if (outlineRing != null && !outlineRing.isRecycled()) {
            outlineRing.recycle();
        }
        outlineRing = null;
        outlineRingSource = null;
        outlineRingSourceGenerationId = 0;
        outlineWorkWidth = 0;
        outlineWorkHeight = 0;
        outlineWorkExtent = -1;
        outlineRingRotationSteps = -1;
        if (sourceChanged) {
            shadowCache = null;
        }
    }

    private void releaseOutlineResourcesLocked() {
        releaseOutlineRingLocked();
        if (sourceAlphaMask != null && !sourceAlphaMask.isRecycled()) {
            sourceAlphaMask.recycle();
        }
        sourceAlphaMask = null;
        sourceAlphaMaskSource = null;
        sourceAlphaMaskGenerationId = 0;
    }

    /**
     * The identity check prevents recycling the same bitmap twice when both fields point to it.
     */
    private void releaseShadowLocked() {
        shadowCache = null;
        if (shadowRawMask != null && !shadowRawMask.isRecycled()) {
            shadowRawMask.recycle();
        }
        if (shadowBlurredMask != null && shadowBlurredMask != shadowRawMask && !shadowBlurredMask.isRecycled()) {
            shadowBlurredMask.recycle();
        }
        shadowRawMask = null;
        shadowBlurredMask = null;
    }

    /**
     * Converts a pixel width to a whole extent: NaN or below 0.5 gives 0, 0.5 rounds to 1, and 2.4
     * gives 2.
     */
    static int outlineExtent(float outlineWidthPx) {
        if (!Float.isFinite(outlineWidthPx) || outlineWidthPx < OUTLINE_MIN_VISIBLE_WIDTH) {
            return 0;
        }
        return Math.max(1, Math.round(outlineWidthPx));
    }

    /**
     * The threshold is strict: exactly 10 px still uses 20 steps.
     */
    static int outlineRotationSteps(float outlineWidthPx) {
        return outlineWidthPx > OUTLINE_THICK_THRESHOLD ? OUTLINE_ROTATION_STEPS_THICK : OUTLINE_ROTATION_STEPS;
    }

    /**
     * For example, a largest side of 2048 gives 0.5; non-finite or non-positive sizes fall back to
     * 1.
     */
    static float workScale(float width, float height) {
        float maxDimension = Math.max(width, height);
        if (!Float.isFinite(maxDimension) || maxDimension <= 0f) {
            return 1f;
        }
        if (maxDimension <= MAX_WORK_DIMENSION) {
            return 1f;
        }
        return MAX_WORK_DIMENSION / maxDimension;
    }

    /**
     * Null or recycled bitmaps map to 0 so they can still serve as a cache key.
     */
    private static int bitmapGenerationId(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getGenerationId();
    }

    private static int clampByte(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * A non-finite opacity counts as fully opaque.
     */
    private static float clampUnit(float value) {
        if (!Float.isFinite(value)) {
            return 1f;
        }
        return Math.max(0f, Math.min(1f, value));
    }

    private static float finiteOrDefault(float value, float fallback) {
        return Float.isFinite(value) ? value : fallback;
    }

    /**
     * Ring bitmap at work scale, its unscaled extent, and the canvas rectangle it is drawn into.
     */
    private static final class OutlineRenderData {
        final Bitmap bitmap;
        final int extent;
        final RectF destination;

        OutlineRenderData(Bitmap bitmap, int extent, RectF destination) {
            this.bitmap = bitmap;
            this.extent = extent;
            this.destination = destination;
        }
    }

    /**
     * Shadow mask together with the inputs it was built from; padding is in canvas units.
     */
    private static final class ShadowMaskCache {
        final Bitmap bitmap;
        final Bitmap source;
        final int sourceGenerationId;
        final Bitmap outline;
        final int outlineGenerationId;
        final int workWidth;
        final int workHeight;
        final int sourceAlpha;
        final int outlineAlpha;
        final float blurRadius;
        final float destinationWidth;
        final float destinationHeight;
        final float padding;

        ShadowMaskCache(Bitmap bitmap,
                        Bitmap source,
                        int sourceGenerationId,
                        Bitmap outline,
                        int outlineGenerationId,
                        int workWidth,
                        int workHeight,
                        int sourceAlpha,
                        int outlineAlpha,
                        float blurRadius,
                        float destinationWidth,
                        float destinationHeight,
                        float padding) {
            this.bitmap = bitmap;
            this.source = source;
            this.sourceGenerationId = sourceGenerationId;
            this.outline = outline;
            this.outlineGenerationId = outlineGenerationId;
            this.workWidth = workWidth;
            this.workHeight = workHeight;
            this.sourceAlpha = sourceAlpha;
            this.outlineAlpha = outlineAlpha;
            this.blurRadius = blurRadius;
            this.destinationWidth = destinationWidth;
            this.destinationHeight = destinationHeight;
            this.padding = padding;
        }

        /**
         * Bitmaps are matched by identity plus generation id, so a different bitmap with equal
         * pixels still misses.
         */
        boolean matches(Bitmap candidateSource,
                        int candidateSourceGenerationId,
                        Bitmap candidateOutline,
                        int candidateOutlineGenerationId,
                        int candidateWorkWidth,
                        int candidateWorkHeight,
                        int candidateSourceAlpha,
                        int candidateOutlineAlpha,
                        float candidateBlurRadius,
                        float candidateDestinationWidth,
                        float candidateDestinationHeight) {
            return source == candidateSource
                && sourceGenerationId == candidateSourceGenerationId
                && outline == candidateOutline
                && outlineGenerationId == candidateOutlineGenerationId
                && workWidth == candidateWorkWidth
                && workHeight == candidateWorkHeight
                && sourceAlpha == candidateSourceAlpha
                && outlineAlpha == candidateOutlineAlpha
                && Float.compare(blurRadius, candidateBlurRadius) == 0
                && Float.compare(destinationWidth, candidateDestinationWidth) == 0
                && Float.compare(destinationHeight, candidateDestinationHeight) == 0;
        }
    }
}
