/*
 * Captures an editor project as a JSON string plus private copies of its bitmaps and byte
 * resources, and later writes those resources out and returns the project with real paths in place
 * of placeholders. A Capture owns a SnapshotAssetSink that its export context saves into, and each
 * accepted save returns a random token that the caller places in the JSON. freeze checks size and
 * inline SVG budgets, moves the sink's assets into a new snapshot and ends the capture.
 * materialize writes every asset through an AssetWriter, swaps tokens for the returned paths, and
 * rejects the tree if a token goes unused or stays behind. The sink, the capture and the snapshot
 * each release only the assets they currently hold.
 */
package com.vellefen.shared.editor;

import android.graphics.Bitmap;

import com.vellefen.shared.helpers.EditorDraftResourceLimits;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/** Immutable editor state with all project-local resources frozen at the snapshot boundary. */
public final class EditorDocumentSnapshot implements Closeable {
    /**
     * Used by EditorProjectExportContext.forSnapshot as the project id of every capture context.
     */
    static final String SNAPSHOT_PROJECT_ID = ".editor-snapshot";

    /**
     * Tokens are this prefix plus a random UUID, and containsAssetToken treats any string value
     * starting with it as an unresolved token.
     */
    private static final String ASSET_TOKEN_PREFIX = "editor-snapshot-asset://";
    /**
     * Matched after trimming and dropping one leading dot, so ".png" becomes "png" and passes,
     * while "tar.gz" or an empty string fails.
     */
    private static final Pattern ASSET_EXTENSION_PATTERN = Pattern.compile("[A-Za-z0-9]+");

    private final long revision;
    private final String projectTemplate;
    private final List<SnapshotAsset> assets;
    /**
     * Guarded by the instance lock; once set, getAssetCount reports 0 and materialize returns
     * null.
     */
    private boolean closed;

    private EditorDocumentSnapshot(
            long revision,
            String projectTemplate,
            List<SnapshotAsset> assets
    ) {
        this.revision = revision;
        this.projectTemplate = projectTemplate;
        this.assets = assets;
    }

    /** Returns null for revisions below 1. */
    public static Capture beginCapture(long revision) {
        // Zero and negative revisions get no capture, so every snapshot carries a revision of at
        // least 1.
        if (revision < 1L) {
            return null;
        }
        return new Capture(revision);
    }

    public long getRevision() {
        return revision;
    }

    public synchronized int getAssetCount() {
        return closed ? 0 : assets.size();
    }

    /**
     * Writes every asset through the writer and returns a fresh project tree whose asset tokens are
     * replaced by the written paths, or null if any asset or token could not be resolved.
     */
    public synchronized JSONObject materialize(AssetWriter assetWriter) {
        if (closed || assetWriter == null) {
            return null;
        }
        try {
            // Maps each asset token to the path the writer returned for it.
            Map<String, String> replacements = new HashMap<>();
            for (SnapshotAsset asset : assets) {
                String path = asset.write(assetWriter);
                // A null or blank path from the writer aborts the whole result rather than leaving
                // a token without a path.
                if (path == null || path.trim().isEmpty()) {
                    return null;
                }
                replacements.put(asset.token, path);
            }

            // Parsing the stored string each time yields a fresh tree, so the caller may change
            // the result and materialize can run again, writing the assets again.
            JSONObject project = new JSONObject(projectTemplate);
            Map<String, Integer> replacementCounts = new HashMap<>();
            replaceAssetTokens(project, replacements, replacementCounts);
            for (SnapshotAsset asset : assets) {
                // Each captured asset must have replaced at least one value; an asset whose token
                // never appears means the template and the assets do not match.
                if (replacementCounts.getOrDefault(asset.token, 0) < 1) {
                    return null;
                }
            }
            // Catches a prefixed string that matched no asset, such as a token from another
            // capture.
            if (containsAssetToken(project)) {
                return null;
            }
            return project;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        // Set before releasing, so a second call returns early instead of recycling again.
        closed = true;
        closeAssets(assets);
    }

    private static void closeAssets(List<SnapshotAsset> snapshotAssets) {
        if (snapshotAssets == null) {
            return;
        }
        for (SnapshotAsset asset : snapshotAssets) {
            try {
                asset.close();
            } catch (RuntimeException ignored) {
                // Every snapshot resource must get its own release chance.
            }
        }
        // Cleared after releasing so the owner's list holds no recycled bitmaps.
        snapshotAssets.clear();
    }

    /**
     * Walks objects and arrays depth first; only values are examined, never keys.
     */
    private static void replaceAssetTokens(
            Object value,
            Map<String, String> replacements,
            Map<String, Integer> replacementCounts
    ) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object child = object.opt(key);
                String replacement = child instanceof String ? replacements.get(child) : null;
                if (replacement != null) {
                    object.put(key, replacement);
                    // Counts every replacement per token, so a bitmap saved twice by identity and
                    // placed twice counts 2.
                    replacementCounts.put((String) child, replacementCounts.getOrDefault(child, 0) + 1);
                } else if (child instanceof JSONObject || child instanceof JSONArray) {
                    replaceAssetTokens(child, replacements, replacementCounts);
                }
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int index = 0; index < array.length(); index++) {
                Object child = array.opt(index);
                String replacement = child instanceof String ? replacements.get(child) : null;
                if (replacement != null) {
                    // Replaces the array element in place at the same index.
                    array.put(index, replacement);
                    replacementCounts.put((String) child, replacementCounts.getOrDefault(child, 0) + 1);
                } else if (child instanceof JSONObject || child instanceof JSONArray) {
                    replaceAssetTokens(child, replacements, replacementCounts);
                }
            }
        }
    }

    private static boolean containsAssetToken(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                if (containsAssetToken(object.opt(keys.next()))) {
                    return true;
                }
            }
            return false;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int index = 0; index < array.length(); index++) {
                if (containsAssetToken(array.opt(index))) {
                    return true;
                }
            }
            return false;
        }
        // Scalars other than strings, including JSONObject.NULL, never count as tokens.
        return value instanceof String && ((String) value).startsWith(ASSET_TOKEN_PREFIX);
    }

    private static String newAssetToken() {
        // A random UUID gives each asset its own token, so two assets never share a placeholder.
        return ASSET_TOKEN_PREFIX + UUID.randomUUID();
    }

    /** One-use scope that exposes an export context backed by private capture storage. */
    public static final class Capture implements Closeable {
        private final long revision;
        private final SnapshotAssetSink assetSink;
        private final EditorProjectExportContext exportContext;
        /**
         * Set by a successful freeze or by close; afterwards freeze returns null and close does
         * nothing.
         */
        private boolean finished;

        private Capture(long revision) {
            this.revision = revision;
            // The context is bound to this sink, so every save made through it lands in this
            // capture's storage.
            this.assetSink = new SnapshotAssetSink();
            this.exportContext = EditorProjectExportContext.forSnapshot(assetSink);
        }

        /** Every call returns the same context, so repeated saves of one bitmap share one asset. */
        public EditorProjectExportContext getExportContext() {
            return exportContext;
        }

        /**
         * Freezes the JSON tree together with the captured assets. Any failure recorded by the
         * sink or the export context makes the capture unusable and closes it.
         */
        public synchronized EditorDocumentSnapshot freeze(JSONObject project) {
            // A failure recorded earlier closes the capture here, which releases every asset the
            // sink still holds.
            if (finished || project == null || assetSink.hasFailed()
                    || exportContext.hasFailure()) {
                close();
                return null;
            }
            List<SnapshotAsset> capturedAssets = null;
            try {
                String template = project.toString();
                // UTF-8 needs at least one byte per char, so a string longer than the limit in
                // chars is over it in bytes too and is rejected before encoding; 16,773,120 plus
                // the 4,096 added below is 16,777,216.
                if (template.length() > 16773120L) {
                    close();
                    return null;
                }
                // Characters outside ASCII take two to four bytes, so the byte length can exceed
                // the char length that passed above.
                long templateBytes = template.getBytes(StandardCharsets.UTF_8).length;
                // A result of -1 (too deep or too many) makes reserveProjectBudget fail.
                int inlineSvgResources = countInlineSvgResources(project, 0);
                // The template is charged against the same running byte budget as the captured
                // assets, with 4,096 bytes added.
                if (templateBytes > 16773120L
                        || !assetSink.reserveProjectBudget(
                        templateBytes + 4_096L,
                        inlineSvgResources
                )) {
                    close();
                    return null;
                }
                // Transfer runs only after every check passes; from here the snapshot, not the
                // sink, owns the assets.
                capturedAssets = assetSink.transferAssets();
                EditorDocumentSnapshot snapshot =
                        new EditorDocumentSnapshot(revision, template, capturedAssets);
                // Marks the capture used so a later freeze returns null and close leaves the
                // transferred assets alone.
                finished = true;
                return snapshot;
            } catch (Exception | OutOfMemoryError e) {
                // The sink no longer owns transferred assets, so they are released here; the list
                // is still null if the failure came before transfer.
                closeAssets(capturedAssets);
                close();
                return null;
            }
        }

        /** Returns -1 when nesting is deeper than 64 levels or the count exceeds 256. */
        private static int countInlineSvgResources(Object value, int depth) {
            // The root is depth 0, so a value nested 65 levels down returns -1.
            if (depth > 64) {
                return -1;
            }
            if (value instanceof JSONObject) {
                int count = 0;
                JSONObject object = (JSONObject) value;
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object child = object.opt(key);
                    // Counts a "dataUrl" string whose start matches case-insensitively, so
                    // "DATA:image/SVG+xml;base64,..." counts once.
                    if ("dataUrl".equals(key) && child instanceof String
                            && ((String) child).regionMatches(true, 0, "data:image/svg+xml", 0, 18)) {
                        count++;
                    }
                    int childCount = countInlineSvgResources(child, depth + 1);
                    // Rejects a negative child result and any sum that would overflow int.
                    if (childCount < 0 || count > Integer.MAX_VALUE - childCount) {
                        return -1;
                    }
                    count += childCount;
                    // Stops as soon as the running total passes 256 instead of finishing the walk.
                    if (count > 256) {
                        return -1;
                    }
                }
                return count;
            }
            if (value instanceof JSONArray) {
                int count = 0;
                JSONArray array = (JSONArray) value;
                for (int index = 0; index < array.length(); index++) {
                    int childCount = countInlineSvgResources(array.opt(index), depth + 1);
                    if (childCount < 0 || count > Integer.MAX_VALUE - childCount) {
                        return -1;
                    }
                    count += childCount;
                    if (count > 256) {
                        return -1;
                    }
                }
                return count;
            }
            // Strings and other scalars contribute nothing on their own.
            return 0;
        }

        @Override
        public synchronized void close() {
            if (finished) {
                return;
            }
            // Marks the capture used even without freeze; the sink then releases its assets unless
            // they were already transferred.
            finished = true;
            assetSink.close();
        }
    }

    /**
     * Base for captured resources, keyed by the token placed in the JSON; close does nothing
     * unless overridden, and only the bitmap asset overrides it.
     */
    private abstract static class SnapshotAsset {
        final String token;

        SnapshotAsset(String token) {
            this.token = token;
        }

        void close() {
        }

        abstract String write(AssetWriter assetWriter);
    }

    /**
     * materialize treats a null or blank path from either method as failure for the whole result.
     */
    public interface AssetWriter {
        String writeImage(Bitmap bitmap);

        String writeData(byte[] data, String extension);
    }

    /**
     * Owns private copies for the full capture lifetime. Source bitmaps are mapped by identity,
     * so saving the same bitmap again returns the token of its existing asset.
     */
    private static final class SnapshotAssetSink implements EditorProjectAssetSink, Closeable {
        /**
         * Assets in the order they were saved; emptied by transfer, close or fail.
         */
        private final List<SnapshotAsset> assets = new ArrayList<>();
        /** Maps each source bitmap instance to the token of its captured copy. */
        private final IdentityHashMap<Bitmap, String> bitmapTokens = new IdentityHashMap<>();
        /**
         * Running total checked against EditorDraftResourceLimits before each new reservation.
         */
        private long capturedBytes;
        private boolean closed;
        private boolean transferred;
        private boolean failed;

        @Override
        public synchronized String saveImage(Bitmap bitmap) {
            // After close, transfer or failure the sink accepts nothing more.
            if (closed || transferred || failed) {
                return null;
            }
            if (bitmap == null) {
                // A null bitmap yields an empty path, which the export context's requireAssetPath
                // treats as failure.
                return "";
            }
            // Lookup is by identity, so two distinct bitmaps with equal pixels still get separate
            // copies.
            String existing = bitmapTokens.get(bitmap);
            if (existing != null) {
                return existing;
            }
            Bitmap ownedCopy = null;
            try {
                if (bitmap.isRecycled() || !canAddAsset()) {
                    fail();
                    return null;
                }
                // Checks the budget at 4 bytes per pixel before allocating the copy, so 1,000 by
                // 1,000 pixels asks for 4,000,000 bytes.
                long estimatedBytes = estimatedBitmapBytes(bitmap);
                if (!canFitBytes(estimatedBytes)) {
                    fail();
                    return null;
                }
                // The snapshot holds its own immutable ARGB_8888 copy, so later changes to the
                // source bitmap do not reach it.
                ownedCopy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (ownedCopy == null) {
                    fail();
                    return null;
                }
                // Reserves the copy's real allocation; reserveBytes has already failed the sink
                // when this returns false.
                if (!reserveBytes(ownedCopy.getAllocationByteCount())) {
                    ownedCopy.recycle();
                    ownedCopy = null;
                    return null;
                }
                String token = newAssetToken();
                // The source, not the copy, is the key, so later saves of the same source reuse
                // this token.
                bitmapTokens.put(bitmap, token);
                assets.add(new BitmapSnapshotAsset(token, ownedCopy));
                return token;
            } catch (RuntimeException | OutOfMemoryError e) {
                // A copy made before the error is recycled so it is not left allocated outside any
                // asset.
                if (ownedCopy != null && !ownedCopy.isRecycled()) {
                    ownedCopy.recycle();
                }
                fail();
                return null;
            }
        }

        /** Takes ownership of the bitmap; it is recycled on rejection or when its asset is closed. */
        @Override
        public synchronized String saveOwnedImage(Bitmap bitmap) {
            if (closed || transferred || failed) {
                // The caller handed over ownership, so a rejected bitmap is recycled here.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return null;
            }
            if (bitmap == null) {
                return "";
            }
            try {
                // An already recycled bitmap fails the sink without being recycled again.
                if (bitmap.isRecycled()) {
                    fail();
                    return null;
                }
                if (!canAddAsset()) {
                    bitmap.recycle();
                    fail();
                    return null;
                }
                // Reserves the larger of the real allocation and 4 bytes per pixel; a 100 by 100
                // RGB_565 bitmap allocates 20,000 bytes but reserves 40,000.
                long allocationBytes = Math.max(
                        bitmap.getAllocationByteCount(),
                        estimatedBitmapBytes(bitmap)
                );
                if (!reserveBytes(allocationBytes)) {
                    bitmap.recycle();
                    return null;
                }
                String token = newAssetToken();
                // Stored without a copy and not added to the identity map, so the asset recycles
                // this very bitmap when closed.
                assets.add(new BitmapSnapshotAsset(token, bitmap));
                return token;
            } catch (RuntimeException | OutOfMemoryError e) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                fail();
                return null;
            }
        }

        @Override
        public synchronized String saveData(byte[] data, String extension) {
            if (closed || transferred || failed) {
                return null;
            }
            if (data == null || extension == null) {
                // Missing data or extension yields an empty path, which the export context treats
                // as failure.
                return "";
            }
            if (!canAddAsset()) {
                fail();
                return null;
            }
            String safeExtension = extension.trim().replaceFirst("^\\.", "");
            if (!ASSET_EXTENSION_PATTERN.matcher(safeExtension).matches()
                    || !reserveBytes(data.length)) {
                // A bad extension fails the sink here; a budget rejection has already failed it
                // inside reserveBytes.
                if (!failed) {
                    fail();
                }
                return null;
            }
            try {
                String token = newAssetToken();
                // The clone keeps later changes to the caller's array out of the snapshot.
                assets.add(new DataSnapshotAsset(token, data.clone(), safeExtension));
                return token;
            } catch (RuntimeException | OutOfMemoryError e) {
                fail();
                return null;
            }
        }

        synchronized boolean hasFailed() {
            return failed;
        }

        /** Detaches all assets exactly once; the caller then owns closing them. */
        synchronized List<SnapshotAsset> transferAssets() {
            if (closed || transferred || failed) {
                // Called once by freeze after its checks; any second call, or a call after
                // failure, throws.
                throw new IllegalStateException("Capture is unavailable");
            }
            transferred = true;
            // Hands over a copy and empties the sink, so its later close or fail releases nothing
            // that was transferred.
            ArrayList<SnapshotAsset> detached = new ArrayList<>(assets);
            assets.clear();
            bitmapTokens.clear();
            capturedBytes = 0L;
            return detached;
        }

        @Override
        public synchronized void close() {
            if (closed) {
                return;
            }
            closed = true;
            // Only assets that were never transferred are still the sink's to release.
            if (!transferred) {
                closeAssets(assets);
            }
            bitmapTokens.clear();
            capturedBytes = 0L;
        }

        private boolean reserveBytes(long bytes) {
            // Rejection is sticky: the whole capture fails rather than committing partially.
            if (!EditorDraftResourceLimits.canReserveGenerationBytes(capturedBytes, bytes)) {
                fail();
                return false;
            }
            // Reservations only grow the total; nothing is returned until transfer, close or fail
            // resets it.
            capturedBytes += bytes;
            return true;
        }

        private boolean canFitBytes(long bytes) {
            // Checks the budget without reserving and without failing the sink.
            return EditorDraftResourceLimits.canReserveGenerationBytes(capturedBytes, bytes);
        }

        private boolean canAddAsset() {
            // At most 256 assets per capture.
            return assets.size() < 256;
        }

        /** Reserves the template bytes once the inline SVG count fits beside the captured assets. */
        private boolean reserveProjectBudget(long projectTemplateBytes, int inlineSvgResources) {
            // The inline SVG count shares the 256 slot limit with captured assets; with 250
            // assets, 6 SVGs pass and 7 fail.
            if (inlineSvgResources < 0
                    || inlineSvgResources > 256 - assets.size()) {
                fail();
                return false;
            }
            return reserveBytes(projectTemplateBytes);
        }

        private void fail() {
            // Runs once; later calls keep the first failure and release nothing more.
            if (failed) {
                return;
            }
            failed = true;
            // Failure is permanent and releases every asset that has not been transferred.
            if (!transferred) {
                closeAssets(assets);
            }
            bitmapTokens.clear();
            capturedBytes = 0L;
        }

        private static long estimatedBitmapBytes(Bitmap bitmap) {
            // Multiplies in long, so 50,000 by 50,000 pixels gives 10,000,000,000 bytes instead of
            // overflowing int.
            return (long) bitmap.getWidth() * (long) bitmap.getHeight() * 4L;
        }
    }

    private static final class BitmapSnapshotAsset extends SnapshotAsset {
        private final Bitmap bitmap;

        private BitmapSnapshotAsset(String token, Bitmap bitmap) {
            super(token);
            this.bitmap = bitmap;
        }

        @Override
        String write(AssetWriter assetWriter) {
            return assetWriter.writeImage(bitmap);
        }

        @Override
        void close() {
            // The check lets close run on a bitmap that is already recycled.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private static final class DataSnapshotAsset extends SnapshotAsset {
        private final byte[] data;
        private final String extension;

        private DataSnapshotAsset(String token, byte[] data, String extension) {
            super(token);
            this.data = data;
            this.extension = extension;
        }

        @Override
        String write(AssetWriter assetWriter) {
            return assetWriter.writeData(data, extension);
        }
    }
}
