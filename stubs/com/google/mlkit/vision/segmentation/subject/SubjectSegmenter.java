// Stand-in for the unserved ML Kit subject segmentation library: the segmenter client; it is also
// the optional module that Play services' ModuleInstall checks and installs.
package com.google.mlkit.vision.segmentation.subject;

import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;

public interface SubjectSegmenter extends Closeable, OptionalModuleApi {
    Task<SubjectSegmentationResult> process(InputImage image);

    @Override
    void close();
}
