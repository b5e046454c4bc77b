/*
 * Shows an animated GIF inside an image element by holding the source bytes (and sometimes a file
 * path), a decoded GifDrawable and a frame timeline, and swapping the displayed still bitmap as
 * the timeline is seeked. Sources arrive from a local path, raw bytes, project data or a download,
 * and a still bitmap is used when the GIF does not decode. The installingAnimatedImage flag stops
 * the first-frame setImage call from clearing the source that was just installed. Export writes
 * the original bytes as a "GIF" entry, and import reads background-companion flags that export
 * writes back. The editor is told through animatedContentChanged when animated content is
 * installed or removed.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vellefen.shared.design.editor.AnimatedFrameTimeline;
import com.vellefen.shared.design.editor.AnimatedProjectCodec;
import com.vellefen.shared.editor.EditorProjectExportContext;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.helpers.AppUtils;
import com.vellefen.shared.helpers.DownloadCallBack;
import com.vellefen.shared.helpers.PZColorUtils;
import com.vellefen.shared.model.PZUrlType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class GifImageElement extends ImageElement implements iAnimatedGifElement {
    /**
     * 64 * 1024 * 1024 = 67,108,864 bytes; larger files are rejected in readFileBytes, which also
     * keeps the int cast there in range.
     */
    private static final long MAX_ANIMATED_SOURCE_BYTES = 64L * 1024L * 1024L;

    private GifDrawable gifDrawable = null;
    private AnimatedFrameTimeline timeline = null;
    private byte[] animatedSourceBytes = null;
    private String animatedSourcePath = null;
    /**
     * -1 means no timeline frame is shown; seekTo decodes only when the index differs, so -1 makes
     * the next seek decode.
     */
    private int currentFrameIndex = -1;
    /**
     * True only while setGifWithData is inside its own setImage call.
     */
    private boolean installingAnimatedImage = false;
    /**
     * Background-companion values are read on import and written back on export only when this
     * flag is set.
     */
    private boolean backgroundCompanionFallback = false;
    private String backgroundCompanionCanvasColor = null;
    /**
     * Separates an absent androidCanvasTransparent key from an explicit false, so export writes
     * the key only when import saw it.
     */
    private boolean hasBackgroundCompanionCanvasTransparency = false;
    private boolean backgroundCompanionCanvasTransparent = false;

    public GifImageElement(EditorView editor) {
        super(editor);
    }


    /// Reads the GIF at `gifPath` and installs it as an animated image, remembering the path
    /// as the animation source.
    public boolean setGifWithLocalPath(String gifPath,
                                       String imageUrl,
                                       boolean isUpdateFrame) {
        // Null for an empty path, a missing file, an oversized file or a failed read.
        byte[] data = readFileBytes(gifPath);
        if (data == null) {
            return false;
        }
        if (!setGifWithData(data, imageUrl, isUpdateFrame)) {
            return false;
        }
        // Set after setGifWithData because that method resets the path to null.
        animatedSourcePath = gifPath;
        return true;
    }

    /// Installs the element from the in-memory GIF bytes. The same byte array is kept as the
    /// animation source and the export source.
    public boolean setGifWithData(byte[] gifData,
                                  String imageUrl,
                                  boolean isUpdateFrame) {
        if (gifData == null || gifData.length == 0) {
            return false;
        }
        GifDrawable drawable;
        try {
            drawable = new GifDrawable(gifData);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        Bitmap firstFrame = null;
        try {
            firstFrame = drawable.seekToFrameAndGet(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new drawable must yield a non-empty first frame; otherwise it is recycled and the
        // previously installed animation is left untouched.
        if (firstFrame == null || firstFrame.getWidth() == 0 || firstFrame.getHeight() == 0) {
            drawable.recycle();
            return false;
        }
        // The old drawable is released only after the new one has been validated.
        releaseGifDrawable();
        gifDrawable = drawable;
        animatedSourceBytes = gifData;
        animatedSourcePath = null;
        // Built from the per-frame durations of the new drawable.
        timeline = new AnimatedFrameTimeline(readFrameDurations(drawable));
        currentFrameIndex = 0;
        installingAnimatedImage = true;
        // try/finally clears the flag even if setImage throws, so later external setImage calls
        // still clear the source.
        try {
            setImage(firstFrame, imageUrl, isUpdateFrame);
        } finally {
            installingAnimatedImage = false;
        }
        // setImage received the raw frame; flips are applied afterwards so the first frame matches
        // what seekTo shows for later frames.
        applyCurrentFlipsToDisplayedFrame(firstFrame);
        notifyAnimatedContentChanged();
        return true;
    }

    /// Applies the current flip flags to the first displayed frame, the same mirror seekTo uses
    /// for every later frame.
    private void applyCurrentFlipsToDisplayedFrame(Bitmap rawFrame) {
        Bitmap displayed = rawFrame;
        // Horizontal first, then vertical; a null result from createFlippedBitmap keeps the
        // previous bitmap.
        if (isFlipHorizontal) {
            Bitmap flipped = createFlippedBitmap(displayed, -1, 1);
            if (flipped != null) {
                displayed = flipped;
            }
        }
        if (isFlipVertical) {
            Bitmap flipped = createFlippedBitmap(displayed, 1, -1);
            if (flipped != null) {
                displayed = flipped;
            }
        }
        // updateImage runs only when a flip produced a new bitmap.
        if (displayed != rawFrame) {
            updateImage(displayed, false);
        }
    }

    @Override
    public void setImage(Bitmap image, String url, boolean isUpdateFrame) {
        // A still image set from outside replaces any previous GIF source.
        if (!installingAnimatedImage && clearAnimatedSource()) {
            notifyAnimatedContentChanged();
        }
        super.setImage(image, url, isUpdateFrame);
    }

    @Override
    public void deleteImage() {
        // Cleared before the base delete, with the notification sent only after the image is gone
        // and only if a source existed.
        boolean removedAnimatedSource = clearAnimatedSource();
        super.deleteImage();
        if (removedAnimatedSource) {
            notifyAnimatedContentChanged();
        }
    }

    private boolean clearAnimatedSource() {
        // True when any of the three sources was set, so callers notify only on a real change.
        boolean removedAnimatedSource = gifDrawable != null
                || animatedSourceBytes != null
                || animatedSourcePath != null;
        releaseGifDrawable();
        animatedSourceBytes = null;
        animatedSourcePath = null;
        return removedAnimatedSource;
    }

    private void notifyAnimatedContentChanged() {
        if (editor != null) {
            editor.animatedContentChanged();
        }
    }

    private static int[] readFrameDurations(GifDrawable drawable) {
        // A negative frame count is clamped to 0, giving an empty duration array.
        int frameCount = Math.max(0, drawable.getNumberOfFrames());
        int[] durations = new int[frameCount];
        for (int index = 0; index < frameCount; index++) {
            durations[index] = drawable.getFrameDuration(index);
        }
        return durations;
    }

    /// Reads a whole file into memory. Empty paths are rejected, and the file size is checked
    /// before allocation.
    private static byte[] readFileBytes(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        // File.length returns 0 for a missing file, so the <= 0 check also rejects missing files.
        long length = file.length();
        if (length <= 0 || length > MAX_ANIMATED_SOURCE_BYTES) {
            return null;
        }
        byte[] bytes = new byte[(int) length];
        try (InputStream input = new FileInputStream(file)) {
            int offset = 0;
            // A single read may return fewer bytes than asked, so it loops; if the stream ends
            // early the whole read fails.
            while (offset < bytes.length) {
                int read = input.read(bytes, offset, bytes.length - offset);
                if (read < 0) {
                    return null;
                }
                offset += read;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bytes;
    }

    public String getAnimatedSourcePath() {
        return animatedSourcePath;
    }

    /// True when this element was imported as the hidden animated-background companion.
    public boolean isBackgroundCompanionFallback() {
        return backgroundCompanionFallback;
    }

    @Override
    public long getIntrinsicDurationMs() {
        // 0 when no animation is installed.
        return timeline == null ? 0 : timeline.getTotalDurationMs();
    }

    @Override
    public boolean isFrameSteppable() {
        return gifDrawable != null && timeline != null;
    }

    /// Shows the frame that is current at `timelineMs`, mirrored by the current flip flags.
    @Override
    public void seekTo(long timelineMs) {
        if (gifDrawable == null || timeline == null) {
            return;
        }
        int frameIndex = timeline.frameIndexAt(timelineMs);
        // An unchanged frame index skips the decode and the bitmap update.
        if (frameIndex == currentFrameIndex) {
            return;
        }
        Bitmap frame;
        try {
            frame = gifDrawable.seekToFrameAndGet(frameIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (frame == null) {
            return;
        }
        // Same mirror transforms as applyCurrentFlipsToDisplayedFrame.
        if (isFlipHorizontal) {
            Bitmap flipped = createFlippedBitmap(frame, -1, 1);
            if (flipped != null) {
                frame = flipped;
            }
        }
        if (isFlipVertical) {
            Bitmap flipped = createFlippedBitmap(frame, 1, -1);
            if (flipped != null) {
                frame = flipped;
            }
        }
        // The index advances only after a frame was obtained, so a failed decode is retried on the
        // next seek.
        currentFrameIndex = frameIndex;
        updateImage(frame, false);
    }


    @Override
    public void clearElement() {
        // Base cleanup runs first, then the source is dropped; unlike deleteImage, no change
        // notification is sent.
        super.clearElement();
        clearAnimatedSource();
    }

    /// Recycles the drawable and drops the timeline and frame position.
    private void releaseGifDrawable() {
        if (gifDrawable != null) {
            gifDrawable.recycle();
            gifDrawable = null;
        }
        // Timeline and index are reset even without a drawable, so isFrameSteppable turns false.
        timeline = null;
        currentFrameIndex = -1;
    }

    @Override
    protected ImageElement createCloneInstance() {
        return new GifImageElement(editor);
    }

    /// Clone shares the original bytes when they exist, then attaches its own decoded drawable.
    @Override
    public BaseElement cloneElement() {
        BaseElement cloned = super.cloneElement();
        // The byte array is shared, not copied; a source held only as a path, with no bytes
        // loaded, is not carried to the clone.
        if (cloned instanceof GifImageElement && animatedSourceBytes != null) {
            GifImageElement copy = (GifImageElement) cloned;
            copy.animatedSourceBytes = animatedSourceBytes;
            copy.animatedSourcePath = animatedSourcePath;
            if (gifDrawable != null) {
                // The clone decodes its own drawable only when the original has one, starting at
                // index -1 so its first seekTo decodes.
                copy.attachAnimationFromSource();
            }
        }
        return cloned;
    }

    /// Re-installs the animation from the retained bytes. Returns false instead of throwing
    /// when the bytes don't decode.
    private boolean attachAnimationFromSource() {
        if (animatedSourceBytes == null) {
            return false;
        }
        GifDrawable drawable;
        try {
            drawable = new GifDrawable(animatedSourceBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The old drawable is released only after the retained bytes decoded.
        releaseGifDrawable();
        gifDrawable = drawable;
        timeline = new AnimatedFrameTimeline(readFrameDurations(drawable));
        currentFrameIndex = -1;
        return true;
    }

    /// Exports the original GIF bytes instead of a single still frame. Without animation data the
    /// element exports as a plain image; with data but no export context the export fails.
    @Override
    public JSONObject exportElementToProject(EditorProjectExportContext exportContext) {
        // May read the file at animatedSourcePath and cache the bytes for later exports.
        byte[] gifData = resolveAnimatedSourceBytes();
        if (gifData == null) {
            return super.exportElementToProject(exportContext);
        }
        if (exportContext == null) {
            return null;
        }
        boolean isLocal = exportContext.isLocal();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject anchor = new JSONObject();
            // The anchor is the centre, matching x and y written as the rect centre.
            anchor.put("x", 0.5);
            anchor.put("y", 0.5);

            writeElementId(jsonObject);
            jsonObject.put("type", "GIF");
            jsonObject.put("width", rect.width());
            jsonObject.put("height", rect.height());
            jsonObject.put("x", rect.centerX());
            jsonObject.put("y", rect.centerY());
            jsonObject.put("anchor", anchor);
            jsonObject.put("rotation", getRotateAngleInRadian());
            jsonObject.put("alpha", getOpacity());
            jsonObject.put("blendMode", 0);
            jsonObject.put("flipHorizontal", isFlipHorizontal);
            jsonObject.put("flipVertical", isFlipVertical);
            jsonObject.put("locked", isLocked);
            jsonObject.put("permLocked", isPermLocked);

            String originalWebUrl = imageWebUrl == null ? "" : imageWebUrl;
            // Local exports save the GIF bytes through the context and write full styling; other
            // exports only write the original web URL as dataUrl, or "" when there is none.
            if (isLocal) {
                jsonObject.put("dataUrl", exportContext.saveRequiredData(gifData, "gif"));
                jsonObject.put("webUrl", originalWebUrl);
                jsonObject.put("backgroundEnabled", isShowBackground());
                jsonObject.put("backgroundColor", PZColorUtils.hexString(getBackgroundColor(), true));
                jsonObject.put("dropShadowEnabled", showShadow);
                jsonObject.put("dropShadowDistance", shadowDistance);
                jsonObject.put("dropShadowColor", PZColorUtils.hexString(shadowColor, true));
                jsonObject.put("dropShadowAlpha", shadowOpacity);
                jsonObject.put("dropShadowBlur", shadowRadius);
                // shadowAngle is converted from radians with Math.toDegrees, and the unit is
                // written alongside.
                jsonObject.put("dropShadowRotation", Math.toDegrees(shadowAngle));
                jsonObject.put("dropShadowRotationUnit", "degrees");
                jsonObject.put("outlineWidth", getOutlineWidth());
                jsonObject.put("outlineColor", PZColorUtils.hexString(getOutlineColor(), true));
            } else {
                jsonObject.put("dataUrl", originalWebUrl);
            }
            // Companion flags are written for local and non-local exports alike.
            if (backgroundCompanionFallback) {
                jsonObject.put("androidBackgroundRole", true);
                if (backgroundCompanionCanvasColor != null) {
                    jsonObject.put("androidCanvasBackgroundColor", backgroundCompanionCanvasColor);
                }
                if (hasBackgroundCompanionCanvasTransparency) {
                    jsonObject.put("androidCanvasTransparent", backgroundCompanionCanvasTransparent);
                }
            }
            return jsonObject;
        } catch (Exception e) {
            // The context is flagged as failed before null is returned.
            exportContext.markFailure();
            e.printStackTrace();
            return null;
        }
    }

    /// Background-companion role flags are parsed before the base importer runs.
    @Override
    public void importElementFromProject(String projectId,
                                         JSONObject json,
                                         float scale,
                                         Boolean isLocal) {
        // Every import overwrites all four values; the colour stays null when its key is absent or
        // the element is not a companion.
        backgroundCompanionFallback = BackgroundElement.isAnimatedBackgroundCompanion(json);
        backgroundCompanionCanvasColor = backgroundCompanionFallback
                && json.has("androidCanvasBackgroundColor")
                ? json.optString("androidCanvasBackgroundColor", null)
                : null;
        hasBackgroundCompanionCanvasTransparency = backgroundCompanionFallback
                && json.has("androidCanvasTransparent");
        backgroundCompanionCanvasTransparent = hasBackgroundCompanionCanvasTransparency
                && json.optBoolean("androidCanvasTransparent", false);
        super.importElementFromProject(projectId, json, scale, isLocal);
    }

    /// Loads the animated source from the project data when it matches `dataUrl`, or from a plain
    /// file path otherwise; encoded URLs are not read as files. Falls back to the still-image loader.
    @Override
    protected Bitmap loadLocalProjectBitmap(String projectId, JSONObject json, String dataUrl) {
        String originalSourcePath = AnimatedProjectCodec.animatedSourceUrl(json);
        byte[] gifBytes = null;
        if (originalSourcePath != null) {
            // A source URL equal to dataUrl is read from project storage; any other value is read
            // from disk only when it is not a data URL.
            if (originalSourcePath.equals(dataUrl)) {
                gifBytes = editor.loadLocalProjectData(projectId, originalSourcePath);
            } else if (PZUrlType.dataUrlType(originalSourcePath) == PZUrlType.NONE) {
                gifBytes = readFileBytes(originalSourcePath);
            }
        }
        if (gifBytes != null) {
            // A null first frame falls through to the base still-image loader.
            Bitmap firstFrame = installAnimatedSource(gifBytes);
            if (firstFrame != null) {
                return firstFrame;
            }
        }
        return super.loadLocalProjectBitmap(projectId, json, dataUrl);
    }

    /// Attaches animation only when the bytes decode to a GifDrawable; otherwise falls back to
    /// BitmapFactory's decode. The bytes are kept only when something could be decoded.
    private Bitmap installAnimatedSource(byte[] gifBytes) {
        // Bytes are stored first because attachAnimationFromSource decodes from this field.
        animatedSourceBytes = gifBytes;
        animatedSourcePath = null;
        if (attachAnimationFromSource()) {
            try {
                Bitmap firstFrame = gifDrawable.seekToFrameAndGet(0);
                if (firstFrame != null && firstFrame.getWidth() > 0 && firstFrame.getHeight() > 0) {
                    currentFrameIndex = 0;
                    return firstFrame;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An unusable first frame releases the drawable but keeps the bytes for the still
            // decode below.
            releaseGifDrawable();
        }
        // Bytes are dropped only when this decode also fails; bytes that BitmapFactory can decode
        // but GifDrawable cannot are kept, so export still writes them as a GIF.
        Bitmap fallback = BitmapFactory.decodeByteArray(gifBytes, 0, gifBytes.length);
        if (fallback == null) {
            animatedSourceBytes = null;
        }
        return fallback;
    }

    private byte[] resolveAnimatedSourceBytes() {
        if (animatedSourceBytes != null) {
            return animatedSourceBytes;
        }
        // A null path gives null, leaving the field unchanged.
        byte[] bytes = readFileBytes(animatedSourcePath);
        if (bytes != null) {
            animatedSourceBytes = bytes;
        }
        return bytes;
    }

    /// Downloads the remote GIF; when it doesn't decode, a resized still bitmap from the
    /// downloaded file is used instead.
    @Override
    protected boolean importRemoteProjectMedia(String projectId,
                                               JSONObject json,
                                               float scale,
                                               Boolean isLocal,
                                               String dataUrl) {
        showProgressForDownloading();
        AppUtils.downloadData(dataUrl, context, new DownloadCallBack() {
            @Override
            public void didDownloadFile(String url, File file) {
                try {
                    if (file != null) {
                        // An oversized or unreadable download gives null and goes to the
                        // resized-still fallback.
                        byte[] gifBytes = readFileBytes(file.getAbsolutePath());
                        Bitmap firstFrame = gifBytes == null ? null : installAnimatedSource(gifBytes);
                        boolean needsExternalFallback = firstFrame == null;
                        if (firstFrame == null) {
                            firstFrame = AppUtils.resizedBitmapFromImagePath(file.getAbsolutePath(),
                                    GifImageElement.this.getMaxContentSize().getWidth(),
                                    GifImageElement.this.getMaxContentSize().getHeight());
                        }
                        // On the fallback path, imageLocalUrl is pointed at the downloaded file
                        // only after the image is set and only when the fallback bitmap exists.
                        setImageFromProject(firstFrame, projectId, json, scale, isLocal);
                        if (needsExternalFallback && firstFrame != null) {
                            imageLocalUrl = file.getAbsolutePath();
                        }
                        // Notifies only when an animation was actually attached.
                        if (gifDrawable != null) {
                            notifyAnimatedContentChanged();
                        }
                    }
                } finally {
                    // Progress is hidden even if installing or setting the image throws.
                    hideProgressForDownloading();
                }
            }
        });
        // Returns right away; the image is set later, when the download callback runs.
        return true;
    }
}
