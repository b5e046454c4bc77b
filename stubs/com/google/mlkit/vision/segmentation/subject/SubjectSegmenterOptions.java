// Stand-in for the unserved ML Kit subject segmentation library: segmenter options.
package com.google.mlkit.vision.segmentation.subject;

public class SubjectSegmenterOptions {
    public static class Builder {
        public Builder enableForegroundBitmap() { return this; }

        public SubjectSegmenterOptions build() { return new SubjectSegmenterOptions(); }
    }
}
