/*
 * Shifts a moving rectangle so its edges or centre line up with the canvas centre and edges, or
 * with another object's edges and centre, then reports the total shift and the guide lines to
 * draw. snap creates a State that holds the frame being moved. Each canvas or object check that
 * lands within the distance shifts that frame on one axis and records a Match. A later shift on an
 * axis replaces an earlier one, so the guide pass keeps only matches whose anchor still sits on
 * its target in the final frame.
 */
package com.vellefen.shared.editor.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Snaps a moving frame to canvas centres and edges and to the edges and centres of other objects.
 *
 * <p>Canvas alignments are evaluated first, then object alignments in priority order: edges, then
 * centres. Each object alignment snaps to the nearest valid object within the distance. Guides are
 * emitted only for matches that still hold for the final snapped frame.
 */
public final class ObjectAlignmentSnapper {
    public static final float SNAP_DISTANCE_DP = 3f;

    /**
     * How far, in caller units, a recorded match's anchor may drift from its target in the final
     * frame before its guide is dropped.
     */
    private static final float DUPLICATE_GUIDE_TOLERANCE = 0.01f;
    /** No movement and no guide. */
    public static final Result NONE = new Result(0f, 0f, Collections.emptyList());

    /** Axis-aligned bounds in one coordinate system. */
    public static final class Bounds {
        public final float left, top, right, bottom;

        public Bounds(float left, float top, float right, float bottom) {
            this.left = left; this.top = top; this.right = right; this.bottom = bottom;
        }

        /**
         * Needs finite coordinates and strictly positive width and height. snap returns NONE for
         * an invalid moving frame, and object matching skips invalid others.
         */
        public boolean isValid() {
            return Float.isFinite(left) && Float.isFinite(top)
                    && Float.isFinite(right) && Float.isFinite(bottom)
                    && right > left && bottom > top;
        }

        /**
         * Gives a position on one axis at fraction t between the start and end edge. vertical
         * reads left/right (x), otherwise top/bottom (y). t 0 is the start edge, 1 the end and .5
         * the centre; for example left 10, right 30 and t .5 give 20.
         */
        private float anchor(boolean vertical, float t) {
            float a = vertical ? left : top;
            float b = vertical ? right : bottom;
            return a + (b - a) * t;
        }

        private Bounds offset(float x, float y) {
            return new Bounds(left + x, top + y, right + x, bottom + y);
        }
    }

    /** Movement delta and guide lines, all in the caller's coordinate system. */
    public static final class Result {
        public final float offsetX, offsetY;
        public final List<Guide> guides;
        private Result(float x, float y, List<Guide> guides) {
            offsetX = x;
            offsetY = y;
            // The guides are copied into an unmodifiable list, so later changes to the list built
            // in snap cannot reach the result.
            this.guides = Collections.unmodifiableList(new ArrayList<>(guides));
        }
    }

    /** {@code dashed=false} aligns the canvas; {@code true} describes an object alignment. */
    public static final class Guide {
        public final float startX, startY, endX, endY;
        public final boolean dashed;
        private Guide(float sx, float sy, float ex, float ey, boolean dashed) {
            startX = sx; startY = sy; endX = ex; endY = ey; this.dashed = dashed;
        }
    }

    /**
     * Holds one applied snap: its axis, the fraction of the moving frame used as anchor, the
     * absolute target coordinate, the matched object or null for the canvas, and whether its guide
     * is skipped.
     */
    private static final class Match {
        final boolean vertical;
        final float source;
        final float target;
        final Bounds other;
        final boolean suppressGuide;

        Match(boolean vertical, float source, float target, Bounds other, boolean suppressGuide) {
            this.vertical = vertical; this.source = source; this.target = target;
            this.other = other; this.suppressGuide = suppressGuide;
        }
    }

    /**
     * Holds one mutable snapping pass: each apply replaces frame, and matches lists the applies in
     * call order.
     */
    private static final class State {
        Bounds frame;
        final float distance;
        final List<Match> matches = new ArrayList<>();

        State(Bounds frame, float distance) { this.frame = frame; this.distance = distance; }

        void canvas(boolean vertical, float source, float target) {
            if (Math.abs(frame.anchor(vertical, source) - target) <= distance) {
                apply(vertical, source, target, null, false);
            }
        }

        void object(boolean vertical, float source, float target, List<Bounds> objects) {
            float best = Float.MAX_VALUE;
            Bounds winner = null;
            for (Bounds other : objects) {
                if (!other.isValid()) continue;
                // Measures from the frame's source anchor to the candidate's target anchor;
                // because the test is strict <, the first of two equally near objects wins.
                float delta = Math.abs(frame.anchor(vertical, source) - other.anchor(vertical, target));
                if (delta <= distance && delta < best) { best = delta; winner = other; }
            }
            if (winner == null) {
                return;
            }
            // An edge match with an object whose top (for x alignment) or left (for y alignment)
            // equals the frame's still shifts the frame but gets no guide; centre targets never
            // set this.
            boolean sameEdge = target != .5f && (vertical
                    ? winner.top == frame.top : winner.left == frame.left);
            apply(vertical, source, winner.anchor(vertical, target), winner, sameEdge);
        }

        void apply(boolean vertical, float source, float target, Bounds other, boolean suppress) {
            // The shift is measured from the current frame, so a later match on the same axis
            // overrides an earlier one rather than adding to it.
            float shift = target - frame.anchor(vertical, source);
            frame = frame.offset(vertical ? shift : 0, vertical ? 0 : shift);
            matches.add(new Match(vertical, source, target, other, suppress));
        }
    }

    private ObjectAlignmentSnapper() {}

    /**
     * @param distance shared canvas and object distance in the caller's current coordinates.
     */
    public static Result snap(
            Bounds moving,
            List<Bounds> others,
            float canvasWidth,
            float canvasHeight,
            float distance) {
        // Invalid input yields NONE. A distance of 0 still snaps exact coincidences, since every
        // check uses <=.
        if (!moving.isValid() || !Float.isFinite(distance) || distance < 0f
                || !Float.isFinite(canvasWidth) || canvasWidth <= 0f
                || !Float.isFinite(canvasHeight) || canvasHeight <= 0f) {
            return NONE;
        }

        State state = new State(moving, distance);
        // Canvas centres are tried first, x before y.
        state.canvas(true, .5f, canvasWidth / 2f);
        state.canvas(false, .5f, canvasHeight / 2f);
        // The edge checks below test against this frame as it stood after centre snapping, while
        // each apply shifts the current frame.
        Bounds frame = state.frame;
        for (boolean vertical : new boolean[] { true, false }) {
            // Each axis tries both frame edges against canvas start 0 and the end (width or
            // height); for example, with width 300, a right edge at 298 and distance 3, the right
            // edge snaps to 300.
            float[] targets = new float[] { 0f, vertical ? canvasWidth : canvasHeight };
            for (float target : targets) {
                for (float source : new float[] { 0f, 1f }) {
                    if (Math.abs(frame.anchor(vertical, source) - target) <= distance) {
                        state.apply(vertical, source, target, null, false);
                    }
                }
            }
        }
        // Edges first, then centres; each call compares all eligible objects by distance.
        state.object(false, 0f, 0f, others);
        // The y edges run top-top, top-bottom, bottom-bottom, bottom-top, then the x edges
        // left-left, right-right, left-right, right-left; each call gives the source fraction,
        // then the target fraction.
        state.object(false, 0f, 1f, others);
        state.object(false, 1f, 1f, others);
        state.object(false, 1f, 0f, others);
        state.object(true, 0f, 0f, others);
        state.object(true, 1f, 1f, others);
        state.object(true, 0f, 1f, others);
        state.object(true, 1f, 0f, others);
        // The centre pass tries centre-to-centre, then the frame's start and end edge against the
        // other object's centre, y before x.
        state.object(false, .5f, .5f, others);
        state.object(false, 0f, .5f, others);
        state.object(false, 1f, .5f, others);
        state.object(true, .5f, .5f, others);
        state.object(true, 1f, .5f, others);
        state.object(true, 0f, .5f, others);

        List<Guide> guides = new ArrayList<>();
        for (Match first : state.matches) {
            // Drops matches undone by a later shift or flagged for suppression; for example, if
            // left snapped to 100 and a later match moved the frame 2 more, left sits at 102 and
            // that guide is dropped.
            if (Math.abs(state.frame.anchor(first.vertical, first.source) - first.target)
                    > DUPLICATE_GUIDE_TOLERANCE || first.suppressGuide) {
                continue;
            }
            Bounds object = first.other;
            // Canvas guides span the whole canvas across the axis. Object guides run from the
            // smaller start to the larger end of frame and object; for example, tops 40 and 10
            // with bottoms 90 and 60 give 10 to 90.
            float common = object == null ? 0f : Math.min(
                    first.vertical ? state.frame.top : state.frame.left,
                    first.vertical ? object.top : object.left);
            float full = object == null ? (first.vertical ? canvasHeight : canvasWidth) : Math.max(
                    first.vertical ? state.frame.bottom : state.frame.right,
                    first.vertical ? object.bottom : object.right);
            guides.add(first.vertical
                    ? new Guide(first.target, common, first.target, full, object != null)
                    : new Guide(common, first.target, full, first.target, object != null));
        }
        // The offsets are the final frame minus the input, so both are 0 when nothing snapped.
        return new Result(state.frame.left - moving.left, state.frame.top - moving.top, guides);
    }
}
