/*
 * A frame element covering the editor's whole content area, which can draw a downloaded image
 * stretched over that area and, when isCustom is set, a stroked rectangle on top of it. initialize
 * sizes the frame, then either starts an asynchronous download tracked by a mutation lease or
 * clears the image and reports success at once. The border colour and width live on borderPaint
 * and fall back to white and 2 if it is absent.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vellefen.shared.editor.EditorAsyncMutationLeaseRegistry;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.helpers.AppUtils;
import com.vellefen.shared.helpers.DownloadImageCallBack;

import org.json.JSONObject;

public class BorderElement extends BaseElement {
    private String imageUrl = null;
    private Bitmap assetBitmap = null;
    private Paint borderPaint = null;
    private Paint bitmapPaint;
    public boolean isCustom = true;

    /**
     * The width is the stroke width in pixels; the paint is created here, so the getters'
     * fallbacks apply only if it is nulled.
     */
    public BorderElement(int width) {
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(width);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
    }

    /**
     * The frame matches the content bounds from the origin; without an editor the rect is left
     * unchanged.
     */
    private void calculateRect() {
        if (editor != null) {
            float contentWidth = editor.getContentWidth();
            float contentHeight = editor.getContentHeight();
            rect = new RectF(0 + 0, 0 + 0, contentWidth + 0, contentHeight + 0);
        }
    }

    public int getBorderColor() {
        if (borderPaint != null)
            return borderPaint.getColor();
        return Color.WHITE;
    }

    public void setBorderColor(int color) {
        if (borderPaint != null) {
            borderPaint.setColor(color);
        }
    }

    public float getBorderWidth() {
        if (borderPaint != null) {
            return borderPaint.getStrokeWidth();
        }
        return 2;
    }

    public void setBorderWidth(float width) {
        if (borderPaint != null) {
            borderPaint.setStrokeWidth(width);
        }
    }

    @Override
    public void render(Canvas canvas, boolean isFinalRender) {
        if (assetBitmap != null)
            canvas.drawBitmap(assetBitmap, new Rect(0, 0, assetBitmap.getWidth(), assetBitmap.getHeight()), rect, bitmapPaint);
        if (isCustom)
            canvas.drawRect(rect, borderPaint);
    }

    @Override
    public void initialize(EditorView editorView) {
        super.initialize(editorView);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setColor(Color.WHITE);
        calculateRect();
        if (imageUrl != null) {
            // Each path ends the lease exactly once: the callback reports success or failure, and
            // if downloadImage throws, the finally block reports failure instead.
            EditorAsyncMutationLeaseRegistry.Lease mutationToken = editorView.beginAsyncElementMutation(this);
            boolean downloadAccepted = false;
            try {
                AppUtils.downloadImage(imageUrl, context, new DownloadImageCallBack() {
                    @Override
                    public void didDownloadImage(String url, Bitmap assetImage) {
                        boolean assetLoaded = false;
                        try {
                            // A null image counts as a failure and keeps any previous bitmap.
                            if (assetImage != null) {
                                assetBitmap = assetImage;
                                editorView.needsRender();
                                assetLoaded = true;
                            }
                        } finally {
                            if (mutationToken != null) {
                                if (assetLoaded) {
                                    mutationToken.completeSuccessfully();
                                } else {
                                    mutationToken.completeWithFailure();
                                }
                            }
                        }
                    }
                });
                downloadAccepted = true;
            } finally {
                if (!downloadAccepted && mutationToken != null) {
                    mutationToken.completeWithFailure();
                }
            }
        } else {
            // With no URL there is no asynchronous work, so success is reported immediately and a
            // redraw is requested.
            assetBitmap = null;
            editorView.markAsyncElementMutationSucceeded(this);
            editorView.needsRender();
        }
    }

    public boolean isEffectBorder() {
        return false;
    }

    @Override
    public JSONObject exportElementToProject(String projectId, Boolean isLocal) {
        return null;
    }

    @Override
    public void importElementFromProject(String projectId, JSONObject json, float scale, Boolean isLocal) {
    }
}
