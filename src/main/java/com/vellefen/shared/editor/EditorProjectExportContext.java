package com.vellefen.shared.editor;

import android.graphics.Bitmap;

import com.vellefen.shared.helpers.ProjectManager;

/** Export-time context for assets whose lifetime is chosen by their sink. */
public final class EditorProjectExportContext {
    /**
     * Remote projects store no assets. The empty paths count as failures in requireAssetPath, so
     * every required save marks failure.
     */
    private static final EditorProjectAssetSink REMOTE_ASSET_SINK =
            new EditorProjectAssetSink() {
                @Override
                public String saveImage(Bitmap image) {
                    return "";
                }

                @Override
                public String saveData(byte[] data, String extension) {
                    return "";
                }
            };

    private final String projectId;
    private final boolean local;
    private final EditorProjectAssetSink assetSink;
    /**
     * Once set, it is never cleared.
     */
    private boolean failed;

    private EditorProjectExportContext(
            String projectId,
            boolean local,
            EditorProjectAssetSink assetSink
    ) {
        this.projectId = projectId;
        this.local = local;
        this.assetSink = assetSink;
    }

    public static EditorProjectExportContext forProject(String projectId, Boolean isLocal) {
        // A null id becomes the empty string.
        String normalizedProjectId = projectId == null ? "" : projectId;
        // A null isLocal is treated as remote.
        if (!Boolean.TRUE.equals(isLocal)) {
            return new EditorProjectExportContext(normalizedProjectId, false, REMOTE_ASSET_SINK);
        }
        return new EditorProjectExportContext(
                normalizedProjectId,
                true,
                new EditorProjectAssetSink() {
                    @Override
                    public String saveImage(Bitmap image) {
                        return ProjectManager.INSTANCE.saveImageToLocalProject(
                                normalizedProjectId,
                                image
                        );
                    }

                    @Override
                    public String saveData(byte[] data, String extension) {
                        return ProjectManager.INSTANCE.saveDataToLocalProject(
                                normalizedProjectId,
                                data,
                                extension
                        );
                    }
                }
        );
    }

    /** Creates a local context that stores its assets through the given snapshot sink. */
    static EditorProjectExportContext forSnapshot(EditorProjectAssetSink assetSink) {
        return new EditorProjectExportContext(
                EditorDocumentSnapshot.SNAPSHOT_PROJECT_ID,
                true,
                assetSink
        );
    }

    public String getProjectId() {
        return projectId;
    }

    public boolean isLocal() {
        return local;
    }

    public String saveImage(Bitmap image) {
        // The optional variant: a null image yields "" without failing.
        return saveOptionalImage(image);
    }

    /** Required rasters fail the export instead of serializing a missing resource. */
    public String saveRequiredImage(Bitmap image) {
        // A recycled image is a failure even when the save is optional.
        if (image == null || image.isRecycled()) {
            failed = true;
            return null;
        }
        return requireAssetPath(assetSink.saveImage(image));
    }

    /** Returns an empty path for a missing image and null when saving fails. */
    public String saveOptionalImage(Bitmap image) {
        if (image == null) {
            return "";
        }
        return saveRequiredImage(image);
    }

    /** Hands the bitmap over to the sink, which becomes responsible for recycling it. */
    public String saveOwnedImage(Bitmap image) {
        // Failing here never reaches the sink, so nothing is recycled.
        if (image == null || image.isRecycled()) {
            failed = true;
            return null;
        }
        return requireAssetPath(assetSink.saveOwnedImage(image));
    }

    public String saveData(byte[] data, String extension) {
        return saveOptionalData(data, extension);
    }

    /** Required raw resources follow the same failure contract as required images. */
    public String saveRequiredData(byte[] data, String extension) {
        // With optional saves, null data still gives "", but non-null data with a null extension
        // fails.
        if (data == null || extension == null) {
            failed = true;
            return null;
        }
        return requireAssetPath(assetSink.saveData(data, extension));
    }

    /** Returns an empty path when there is no data and null when saving fails. */
    public String saveOptionalData(byte[] data, String extension) {
        if (data == null) {
            return "";
        }
        return saveRequiredData(data, extension);
    }

    /** Whether any save failed or a failure was marked explicitly. */
    public boolean hasFailure() {
        return failed;
    }

    public void markFailure() {
        failed = true;
    }

    private String requireAssetPath(String assetPath) {
        // Whitespace-only paths count as failures too.
        if (assetPath == null || assetPath.trim().isEmpty()) {
            failed = true;
            return null;
        }
        return assetPath;
    }
}
