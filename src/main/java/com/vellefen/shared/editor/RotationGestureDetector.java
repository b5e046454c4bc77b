/*
 * Tracks the first two pointers of a touch sequence and reports how the line between them turns.
 * The first finger down sets the first id. A second finger records the line's starting angle,
 * resets angle to 0 and calls OnStartRotation. Each move then recomputes the angle and calls
 * OnRotation. Lifting either tracked finger ends the rotation; a new second finger can restart it
 * only while the first tracked finger is still down.
 */
package com.vellefen.shared.editor;

import android.view.MotionEvent;

/**
 * Two-finger rotation. getAngle is the turn since the second finger went down, in degrees within
 * [-180, 180]; a clockwise turn on screen gives a negative angle.
 */
public class RotationGestureDetector {
    public interface OnRotationGestureListener {
        void OnStartRotation(RotationGestureDetector rotationDetector);

        void OnRotation(RotationGestureDetector rotationDetector);
    }

    private static final int INVALID_POINTER_ID = -1;

    private final OnRotationGestureListener listener;
    private int firstPointerId = INVALID_POINTER_ID;
    private int secondPointerId = INVALID_POINTER_ID;
    private double startLineAngle;
    /**
     * Kept between events, so getAngle still returns the last value after the fingers lift.
     */
    private float angle;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger, or a second finger with no tracked first, is ignored.
                if (firstPointerId == INVALID_POINTER_ID || secondPointerId != INVALID_POINTER_ID) {
                    break;
                }
                secondPointerId = event.getPointerId(event.getActionIndex());
                Double start = lineAngle(event);
                // When either pointer is missing from the event, the second finger is dropped and
                // no start is reported.
                if (start == null) {
                    secondPointerId = INVALID_POINTER_ID;
                    break;
                }
                startLineAngle = start;
                angle = 0f;
                if (listener != null) {
                    listener.OnStartRotation(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId != INVALID_POINTER_ID) {
                    Double current = lineAngle(event);
                    if (current != null) {
                        // Subtracts the current angle from the start and wraps the result into
                        // [-180, 180]. For a start of 170 degrees and a current angle of -170, the
                        // difference is 340, which becomes -20.
                        float degrees = (float) Math.toDegrees(startLineAngle - current) % 360f;
                        if (degrees < -180f) {
                            degrees += 360f;
                        } else if (degrees > 180f) {
                            degrees -= 360f;
                        }
                        angle = degrees;
                        if (listener != null) {
                            listener.OnRotation(this);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = INVALID_POINTER_ID;
                secondPointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int upId = event.getPointerId(event.getActionIndex());
                // Lifting the second finger keeps the first, so a new second finger can start a
                // fresh rotation; lifting the first clears both.
                if (upId == firstPointerId || upId == secondPointerId) {
                    secondPointerId = INVALID_POINTER_ID;
                    if (upId == firstPointerId) {
                        firstPointerId = INVALID_POINTER_ID;
                    }
                }
                break;
            default:
                break;
        }
        // Every event is reported as consumed, whatever its action.
        return true;
    }

    private Double lineAngle(MotionEvent event) {
        int first = event.findPointerIndex(firstPointerId);
        int second = event.findPointerIndex(secondPointerId);
        if (first < 0 || second < 0) {
            return null;
        }
        // The line runs from the second pointer to the first; atan2 returns radians in [-pi, pi],
        // so the difference between two readings stays within one turn either way.
        return Math.atan2(event.getY(first) - event.getY(second), event.getX(first) - event.getX(second));
    }
}
