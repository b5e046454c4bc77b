/*
 * Converts a set of cell rectangles into an editable grid of shared boundary lines, then lets
 * callers drag those lines while each touched cell keeps a minimum size. build normalizes the
 * rectangles into their union box, snaps each edge to a sorted list of unique boundary values from
 * 0 to 1, and stores each cell as a Slot of boundary indices; the union box, relative to the given
 * bounds, becomes the content frame used to map back. handleGroups picks out draggable interior
 * boundaries and pairs close neighbours that should move as one line; beginDrag fixes the allowed
 * delta range once, and each updateDrag writes clamped values into the live boundary arrays. The
 * template copies keep the layout as built, for isModified, resetToTemplate, templateSlotRect and
 * the checks in applyBoundaries.
 */
package com.vellefen.shared.editor.elements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CollageEditableGrid {

    /**
     * updateDrag writes a boundary only when its new value differs by more than this, so
     * sub-epsilon pointer jitter reports no change.
     */
    private static final float BOUNDARY_UPDATE_EPSILON = 0.0001f;
    /**
     * Snapshot of the boundaries as built; the live arrays are never this instance, so drags leave
     * it intact.
     */
    private final float[] templateVertical;

    private final float[] templateHorizontal;

    /**
     * All sizes here are in normalized content-frame units from 0 to 1, so a cell may shrink to 3%
     * of the frame.
     */
    static final float MIN_CELL_SIZE = 0.03f;
    /**
     * Pairing thresholds used by canPairBoundaries: the largest gap between two adjacent
     * boundaries, and the overlap ratios of their segments.
     */
    static final float MAX_PAIRED_GAP = 0.12f;
    static final float MIN_PAIRED_OVERLAP_RATIO = 0.55f;
    static final float FULL_PAIRED_OVERLAP_RATIO = 0.90f;
    /**
     * Slack used when merging touching segments and when accepting slightly out-of-order saved
     * boundary values.
     */
    static final float SEGMENT_TOLERANCE = 0.0005f;

    /**
     * VERTICAL selects the x boundaries (column lines) and HORIZONTAL the y boundaries.
     */
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    /**
     * Holds one Slot per input rectangle, in input order, because build rejects any layout that
     * drops a cell, so slot index i is cellRects index i.
     */
    private final List<Slot> slots;
    /**
     * Holds left, top, width and height of the cells' union box as fractions of the bounds given
     * to build.
     */
    private final float[] contentFrame;
    /**
     * Live boundary values, kept sorted, starting at 0 and ending at 1; updateDrag mutates this
     * array in place.
     */
    private float[] vertical;
    private float[] horizontal;

    private CollageEditableGrid(float[] vertical, float[] horizontal, List<Slot> slots, float[] contentFrame) {
        this.templateVertical = vertical.clone();
        this.templateHorizontal = horizontal.clone();
        this.vertical = vertical;
        this.horizontal = horizontal;
        this.slots = slots;
        this.contentFrame = contentFrame;
    }

    /**
     * Rectangles are {left, top, right, bottom}. Null comes back for empty input, non-positive
     * bounds, a short rectangle, a zero-area union, or any cell whose edges snap onto the same
     * boundary. Example: rects (10,0,60,50) and (60,0,110,50) give a 100 by 50 union and vertical
     * boundaries {0, 0.5, 1}.
     */
    public static CollageEditableGrid build(float[][] cellRects, float boundsWidth, float boundsHeight) {
        if (cellRects == null || cellRects.length == 0 || boundsWidth <= 0f || boundsHeight <= 0f) return null;
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (float[] rect : cellRects) {
            if (rect == null || rect.length < 4) return null;
            left = Math.min(left, rect[0]);
            top = Math.min(top, rect[1]);
            right = Math.max(right, rect[2]);
            bottom = Math.max(bottom, rect[3]);
        }
        float width = right - left;
        float height = bottom - top;
        if (width <= 0f || height <= 0f) return null;

        float[][] local = new float[cellRects.length][4];
        for (int i = 0; i < cellRects.length; i++) {
            local[i][0] = (cellRects[i][0] - left) / width;
            local[i][1] = (cellRects[i][1] - top) / height;
            local[i][2] = (cellRects[i][2] - left) / width;
            local[i][3] = (cellRects[i][3] - top) / height;
        }

        // Tolerance equals one input unit along the longer side. For a 200-wide union it is 0.005,
        // so edges closer than one unit merge into one boundary.
        float tolerance = 1f / Math.max(Math.max(width, height), 1f);
        float[] vertical = uniqueBoundaryValues(local, 0, 2, tolerance);
        float[] horizontal = uniqueBoundaryValues(local, 1, 3, tolerance);
        // At least the two outer boundaries 0 and 1 must exist on each axis.
        if (vertical.length < 2 || horizontal.length < 2) return null;

        List<Slot> slots = new ArrayList<>(local.length);
        for (float[] rect : local) {
            int l = nearestBoundaryIndex(vertical, rect[0]);
            int r = nearestBoundaryIndex(vertical, rect[2]);
            int t = nearestBoundaryIndex(horizontal, rect[1]);
            int b = nearestBoundaryIndex(horizontal, rect[3]);
            // A cell that collapses to zero width or height is skipped here, and the size check
            // below then rejects the whole grid.
            if (l >= r || t >= b) continue;
            slots.add(new Slot(l, r, t, b));
        }
        if (slots.size() != local.length) return null;

        return new CollageEditableGrid(vertical, horizontal, slots, new float[]{
                left / boundsWidth,
                top / boundsHeight,
                width / boundsWidth,
                height / boundsHeight
        });
    }

    public int slotCount() {
        return slots.size();
    }

    public float[] contentFrame() {
        return contentFrame.clone();
    }

    /**
     * Maps the slot's boundary indices back through the content frame. Example: frame x 0.1 and
     * width 0.5, boundary 0.5 gives 0.1 + 0.25 = 0.35.
     */
    public float[] slotRect(int index) {
        if (index < 0 || index >= slots.size()) return null;
        Slot slot = slots.get(index);
        if (slot.right >= vertical.length || slot.bottom >= horizontal.length) return null;
        return new float[]{
                contentFrame[0] + vertical[slot.left] * contentFrame[2],
                contentFrame[1] + horizontal[slot.top] * contentFrame[3],
                contentFrame[0] + vertical[slot.right] * contentFrame[2],
                contentFrame[1] + horizontal[slot.bottom] * contentFrame[3]
        };
    }

    public float[] templateSlotRect(int index) {
        if (index < 0 || index >= slots.size()) return null;
        Slot slot = slots.get(index);
        return new float[]{
                contentFrame[0] + templateVertical[slot.left] * contentFrame[2],
                contentFrame[1] + templateHorizontal[slot.top] * contentFrame[3],
                contentFrame[0] + templateVertical[slot.right] * contentFrame[2],
                contentFrame[1] + templateHorizontal[slot.bottom] * contentFrame[3]
        };
    }

    /**
     * Compares values, not identity, so dragging exactly back onto the template counts as
     * unmodified.
     */
    public boolean isModified() {
        return !Arrays.equals(vertical, templateVertical) || !Arrays.equals(horizontal, templateHorizontal);
    }

    /**
     * Installs fresh clones so later drags cannot write into the template; returns false when
     * nothing was changed.
     */
    public boolean resetToTemplate() {
        if (!isModified()) return false;
        vertical = templateVertical.clone();
        horizontal = templateHorizontal.clone();
        return true;
    }

    /**
     * Boundary 0 and the last boundary are skipped because they are the fixed frame edges. When a
     * boundary pairs with the next one, both indices share a handle, their segments are unioned,
     * and boundary advances so the loop increment skips the consumed index.
     */
    public List<HandleGroup> handleGroups(int orientation) {
        float[] boundaries = boundaries(orientation);
        List<HandleGroup> groups = new ArrayList<>();
        for (int boundary = 1; boundary < boundaries.length - 1; boundary++) {
            float[][] segments = boundarySegments(orientation, boundary);
            if (segments.length == 0) continue;

            int[] indices = new int[]{boundary};
            int next = boundary + 1;
            if (next < boundaries.length - 1) {
                float[][] nextSegments = boundarySegments(orientation, next);
                if (canPairBoundaries(orientation, boundary, next, segments, nextSegments)) {
                    indices = new int[]{boundary, next};
                    segments = mergeIntervals(concat(segments, nextSegments));
                    boundary = next;
                }
            }

            // The handle sits at the mean of its boundaries, for example 0.48 and 0.52 give 0.5.
            float position = 0f;
            for (int index : indices) position += boundaries[index];
            position /= indices.length;
            groups.add(new HandleGroup(orientation, indices, segments, position));
        }
        return groups;
    }

    /**
     * Gathers the extent, along the other axis, of every slot with an edge on this boundary, then
     * merges them. Two cells spanning y 0 to 0.5 and 0.5 to 1 on one vertical line yield the
     * single segment [0, 1].
     */
    float[][] boundarySegments(int orientation, int boundary) {
        List<float[]> raw = new ArrayList<>();
        for (Slot slot : slots) {
            if (orientation == VERTICAL) {
                if (slot.left != boundary && slot.right != boundary) continue;
                float start = horizontal[slot.top];
                float end = horizontal[slot.bottom];
                if (end > start) raw.add(new float[]{start, end});
            } else {
                if (slot.top != boundary && slot.bottom != boundary) continue;
                float start = vertical[slot.left];
                float end = vertical[slot.right];
                if (end > start) raw.add(new float[]{start, end});
            }
        }
        return mergeIntervals(raw.toArray(new float[0][]));
    }

    /**
     * Pairs two adjacent boundaries at most 0.12 apart whose segments overlap by at least 55% of
     * the shorter total length. Example: [0,1] against [0,0.6] gives overlap 0.6 / 0.6 = 1. The
     * pair also needs an empty strip between them or at least 90% overlap.
     */
    private boolean canPairBoundaries(int orientation, int boundary, int next, float[][] segments, float[][] nextSegments) {
        if (segments.length == 0 || nextSegments.length == 0) return false;

        float[] boundaries = boundaries(orientation);
        float gap = boundaries[next] - boundaries[boundary];
        if (gap <= 0f || gap > MAX_PAIRED_GAP) return false;

        float firstLength = intervalsTotalLength(segments);
        float secondLength = intervalsTotalLength(nextSegments);
        if (firstLength <= 0f || secondLength <= 0f) return false;

        float overlapRatio = intervalsOverlapLength(segments, nextSegments) / Math.min(firstLength, secondLength);
        if (overlapRatio < MIN_PAIRED_OVERLAP_RATIO) return false;

        return boundaryIntervalIsEmpty(orientation, boundary, next) || overlapRatio >= FULL_PAIRED_OVERLAP_RATIO;
    }

    /**
     * True when no slot covers any part of the strip between the two boundaries, meaning it is a
     * gutter between cells rather than a thin cell.
     */
    private boolean boundaryIntervalIsEmpty(int orientation, int boundary, int next) {
        for (Slot slot : slots) {
            if (orientation == VERTICAL) {
                if (slot.left < next && slot.right > boundary) return false;
            } else if (slot.top < next && slot.bottom > boundary) {
                return false;
            }
        }
        return true;
    }

    /**
     * Intersects each boundary's limits into one shared delta range, so all requested boundaries
     * move by the same amount. Returns null for an empty request, an outer boundary, or an empty
     * range.
     */
    public Drag beginDrag(int orientation, int[] requestedBoundaries) {
        if (requestedBoundaries.length == 0) return null;
        float[] boundaries = boundaries(orientation);
        float minDelta = -Float.MAX_VALUE;
        float maxDelta = Float.MAX_VALUE;
        float[] initialValues = new float[requestedBoundaries.length];
        for (int i = 0; i < requestedBoundaries.length; i++) {
            int boundary = requestedBoundaries[i];
            float[] limit = boundaryLimits(orientation, boundary, requestedBoundaries);
            if (limit == null) return null;
            float value = boundaries[boundary];
            // Example: a boundary at 0.5 limited to [0.33, 0.7] allows deltas from -0.17 to 0.2.
            minDelta = Math.max(minDelta, limit[0] - value);
            maxDelta = Math.min(maxDelta, limit[1] - value);
            initialValues[i] = value;
        }
        if (minDelta >= maxDelta) return null;
        return new Drag(orientation, requestedBoundaries.clone(), initialValues, minDelta, maxDelta);
    }

    /**
     * Neighbours that move in the same drag impose no limit. Otherwise the boundary must stay
     * MIN_CELL_SIZE away from its adjacent boundaries and from the far edge of every slot that
     * starts or ends on it, including slots spanning several boundaries.
     */
    float[] boundaryLimits(int orientation, int boundary, int[] allowedBoundaryList) {
        float[] boundaries = boundaries(orientation);
        if (boundary <= 0 || boundary >= boundaries.length - 1) return null;
        float minValue = -Float.MAX_VALUE;
        float maxValue = Float.MAX_VALUE;

        if (!contains(allowedBoundaryList, boundary - 1)) {
            minValue = Math.max(minValue, boundaries[boundary - 1] + MIN_CELL_SIZE);
        }
        if (!contains(allowedBoundaryList, boundary + 1)) {
            maxValue = Math.min(maxValue, boundaries[boundary + 1] - MIN_CELL_SIZE);
        }

        for (Slot slot : slots) {
            int start = orientation == VERTICAL ? slot.left : slot.top;
            int end = orientation == VERTICAL ? slot.right : slot.bottom;
            if (end == boundary && !contains(allowedBoundaryList, start)) {
                minValue = Math.max(minValue, boundaries[start] + MIN_CELL_SIZE);
            }
            if (start == boundary && !contains(allowedBoundaryList, end)) {
                maxValue = Math.min(maxValue, boundaries[end] - MIN_CELL_SIZE);
            }
        }

        if (minValue >= maxValue) return null;
        return new float[]{minValue, maxValue};
    }

    /**
     * The delta is measured from the mean of the initial values, which is where a paired handle is
     * drawn, then clamped to the range fixed in beginDrag. Returns whether any boundary moved by
     * more than the epsilon.
     */
    public boolean updateDrag(Drag drag, float normalizedCoordinate) {
        if (drag == null) return false;
        float delta = normalizedCoordinate - drag.initialAnchor;
        delta = Math.min(Math.max(delta, drag.minDelta), drag.maxDelta);
        float[] boundaries = boundaries(drag.orientation);
        boolean changed = false;
        for (int i = 0; i < drag.boundaryIndices.length; i++) {
            float value = drag.initialValues[i] + delta;
            int boundary = drag.boundaryIndices[i];
            if (Math.abs(boundaries[boundary] - value) > BOUNDARY_UPDATE_EPSILON) {
                boundaries[boundary] = value;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Returns a copy so callers cannot mutate the live boundaries.
     */
    public float[] exportBoundaries(int orientation) {
        return boundaries(orientation).clone();
    }

    /**
     * Both axes are validated before either is assigned, so a rejected axis leaves the grid
     * unchanged.
     */
    public boolean applyBoundaries(float[] savedVertical, float[] savedHorizontal) {
        float[] vertical = validateSavedBoundaries(savedVertical, VERTICAL);
        float[] horizontal = validateSavedBoundaries(savedHorizontal, HORIZONTAL);
        if (vertical == null || horizontal == null) return false;
        this.vertical = vertical;
        this.horizontal = horizontal;
        return true;
    }

    /**
     * Requires the template's length and finite values. Small backward steps within
     * SEGMENT_TOLERANCE are flattened, and larger ones are rejected. Each slot must keep
     * min(MIN_CELL_SIZE, its template size) less tolerance, so a cell built 0.02 wide needs only
     * 0.02.
     */
    private float[] validateSavedBoundaries(float[] raw, int orientation) {
        float[] template = orientation == VERTICAL ? templateVertical : templateHorizontal;
        if (raw == null || raw.length < 2 || raw.length != template.length) return null;
        float[] clean = raw.clone();
        for (float value : clean) {
            if (Float.isNaN(value) || Float.isInfinite(value)) return null;
        }
        // The outer edges are pinned to the frame whatever was saved.
        clean[0] = 0f;
        clean[clean.length - 1] = 1f;
        for (int i = 1; i < clean.length; i++) {
            float previous = clean[i - 1];
            if (clean[i] < previous - SEGMENT_TOLERANCE) return null;
            if (clean[i] < previous) clean[i] = previous;
        }
        for (Slot slot : slots) {
            int start = orientation == VERTICAL ? slot.left : slot.top;
            int end = orientation == VERTICAL ? slot.right : slot.bottom;
            float templateSize = template[end] - template[start];
            float requiredSize = Math.min(MIN_CELL_SIZE, templateSize);
            if (clean[end] - clean[start] < requiredSize - SEGMENT_TOLERANCE) return null;
        }
        return clean;
    }

    private float[] boundaries(int orientation) {
        return orientation == VERTICAL ? vertical : horizontal;
    }

    /**
     * Collects both edges of every rectangle, clamped to 0..1, plus 0 and 1, sorts them, and drops
     * any value within tolerance of the last kept one. Clustering can keep 0.995 and drop 1, so
     * the last value is forced back to exactly 1.
     */
    private static float[] uniqueBoundaryValues(float[][] local, int startIndex, int endIndex, float tolerance) {
        float[] values = new float[local.length * 2 + 2];
        int count = 0;
        for (float[] rect : local) {
            values[count++] = clamp01(rect[startIndex]);
            values[count++] = clamp01(rect[endIndex]);
        }
        values[count++] = 0f;
        values[count++] = 1f;
        Arrays.sort(values);

        float[] compacted = new float[values.length];
        int unique = 0;
        for (float value : values) {
            if (unique > 0 && Math.abs(compacted[unique - 1] - value) < tolerance) continue;
            compacted[unique++] = value;
        }
        compacted[0] = 0f;
        compacted[unique - 1] = 1f;
        return Arrays.copyOf(compacted, unique);
    }

    /**
     * Linear scan in which ties keep the lower index.
     */
    private static int nearestBoundaryIndex(float[] boundaries, float value) {
        int nearest = 0;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < boundaries.length; i++) {
            float distance = Math.abs(boundaries[i] - value);
            if (distance < nearestDistance) {
                nearest = i;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Sorts by start and joins intervals that overlap or lie within SEGMENT_TOLERANCE, so [0,0.5]
     * and [0.5002,1] become [0,1]. The input array is not reordered.
     */
    static float[][] mergeIntervals(float[][] intervals) {
        if (intervals == null || intervals.length == 0) return new float[0][];
        float[][] sorted = new float[intervals.length][];
        System.arraycopy(intervals, 0, sorted, 0, intervals.length);
        Arrays.sort(sorted, (lhs, rhs) -> Float.compare(lhs[0], rhs[0]));
        List<float[]> merged = new ArrayList<>();
        float[] current = new float[]{sorted[0][0], sorted[0][1]};
        for (int i = 1; i < sorted.length; i++) {
            if (sorted[i][0] <= current[1] + SEGMENT_TOLERANCE) {
                current[1] = Math.max(current[1], sorted[i][1]);
            } else {
                merged.add(current);
                current = new float[]{sorted[i][0], sorted[i][1]};
            }
        }
        merged.add(current);
        return merged.toArray(new float[0][]);
    }

    static float intervalsTotalLength(float[][] intervals) {
        float length = 0f;
        for (float[] interval : intervals) length += Math.max(0f, interval[1] - interval[0]);
        return length;
    }

    /**
     * Two-pointer sweep that expects both lists sorted and internally disjoint, as mergeIntervals
     * returns them; it advances whichever interval ends first.
     */
    static float intervalsOverlapLength(float[][] first, float[][] second) {
        float length = 0f;
        int i = 0;
        int j = 0;
        while (i < first.length && j < second.length) {
            float start = Math.max(first[i][0], second[j][0]);
            float end = Math.min(first[i][1], second[j][1]);
            if (end > start) length += end - start;
            if (first[i][1] < second[j][1]) {
                i++;
            } else {
                j++;
            }
        }
        return length;
    }

    private static float[][] concat(float[][] first, float[][] second) {
        float[][] all = new float[first.length + second.length][];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    private static boolean contains(int[] values, int expected) {
        for (int value : values) {
            if (value == expected) return true;
        }
        return false;
    }

    private static float clamp01(float value) {
        return Math.min(1f, Math.max(0f, value));
    }

    /**
     * Holds indices into vertical (left, right) and horizontal (top, bottom); build guarantees
     * left < right and top < bottom.
     */
    public static final class Slot {
        public final int left;
        public final int right;
        public final int top;
        public final int bottom;

        Slot(int left, int right, int top, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }

    /**
     * Segments are the merged spans along the other axis where the handle line lies; position is
     * the mean of the boundary values.
     */
    public static final class HandleGroup {
        public final int orientation;
        public final int[] boundaryIndices;
        public final float[][] segments;
        public final float position;

        HandleGroup(int orientation, int[] boundaryIndices, float[][] segments, float position) {
            this.orientation = orientation;
            this.boundaryIndices = boundaryIndices;
            this.segments = segments;
            this.position = position;
        }
    }

    /**
     * Snapshot taken at drag start; the delta limits and anchor stay fixed for the whole drag,
     * however the boundaries change.
     */
    public static final class Drag {
        public final int orientation;
        final int[] boundaryIndices;
        final float[] initialValues;
        final float minDelta;
        final float maxDelta;
        final float initialAnchor;

        Drag(int orientation, int[] boundaryIndices, float[] initialValues, float minDelta, float maxDelta) {
            this.orientation = orientation;
            this.boundaryIndices = boundaryIndices;
            this.initialValues = initialValues;
            this.minDelta = minDelta;
            this.maxDelta = maxDelta;
            float sum = 0f;
            for (float value : initialValues) sum += value;
            this.initialAnchor = sum / initialValues.length;
        }
    }
}
