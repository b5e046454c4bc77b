// Stand-in for the unserved ML Kit subject segmentation library: on-device segmentation is not
// available here, so every process() task fails and callers take their fallback path.
package com.google.mlkit.vision.segmentation.subject;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

public class SubjectSegmentation {
    public static SubjectSegmenter getClient(SubjectSegmenterOptions options) {
        return new SubjectSegmenter() {
            @Override
            public Task<SubjectSegmentationResult> process(InputImage image) {
                return Tasks.forException(new UnsupportedOperationException("On-device subject segmentation is not available"));
            }

            @Override
            public Feature[] getOptionalFeatures() { return new Feature[]{new Feature("subject_segment", 1)}; }

            @Override
            public void close() {}
        };
    }
}
