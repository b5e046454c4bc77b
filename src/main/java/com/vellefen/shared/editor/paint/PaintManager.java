/*
 * Keeps a list of visible drawings and a redo list. undo moves the last visible drawing onto the
 * redo list and redo moves it back, while adding a drawing empties the redo list, so redo replays
 * only what was undone since the last add. Every public method is synchronized on the manager, so
 * edits, rendering and snapshots from different threads see both lists in a consistent state.
 * Rendering walks visible drawings in insertion order, so later ones paint over earlier ones.
 */
package com.vellefen.shared.editor.paint;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PaintManager {
    private final List<DrawingPath> currentStack = new ArrayList<>();
    private final List<DrawingPath> redoStack = new ArrayList<>();

    public synchronized void addPath(DrawingPath path) {
        redoStack.clear();
        currentStack.add(path);
    }

    /**
     * Unions each visible drawing's padded stroke bounds; RectF.union adopts the other rectangle
     * while the result is still empty. It returns null when nothing is visible or the union stays
     * empty.
     */
    public synchronized RectF getSize() {
        if (currentStack.isEmpty()) {
            return null;
        }
        RectF result = new RectF();
        for (DrawingPath drawingPath : currentStack) {
            RectF pathRect = pathBounds(drawingPath);
            if (pathRect != null) {
                result.union(pathRect);
            }
        }
        return result.isEmpty() ? null : result;
    }

    public synchronized void undo() {
        if (currentStack.isEmpty()) {
            return;
        }
        redoStack.add(currentStack.remove(currentStack.size() - 1));
    }

    public synchronized void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        currentStack.add(redoStack.remove(redoStack.size() - 1));
    }

    public synchronized int currentStackLength() {
        return currentStack.size();
    }

    public synchronized void executeAll(Canvas canvas) {
        for (DrawingPath drawingPath : currentStack) {
            drawingPath.draw(canvas);
        }
    }

    /** Draws every visible path in opaque black. */
    public synchronized void executeAllOpaque(Canvas canvas) {
        for (DrawingPath drawingPath : currentStack) {
            drawingPath.drawOpaque(canvas);
        }
    }

    public synchronized void clearAll() {
        currentStack.clear();
        redoStack.clear();
    }

    public synchronized boolean hasDrawing() {
        return !currentStack.isEmpty();
    }

    public synchronized boolean hasMoreRedo() {
        return !redoStack.isEmpty();
    }

    public synchronized boolean hasMoreUndo() {
        return !currentStack.isEmpty();
    }

    /**
     * Deep-copies each drawing with the copy constructor, so the caller can use or draw the
     * snapshot without the lock.
     */
    public synchronized List<DrawingPath> snapshotVisiblePaths() {
        List<DrawingPath> snapshot = new ArrayList<>(currentStack.size());
        for (DrawingPath drawingPath : currentStack) {
            snapshot.add(new DrawingPath(drawingPath));
        }
        return snapshot;
    }

    private static RectF pathBounds(DrawingPath drawingPath) {
        if (drawingPath == null) {
            return null;
        }
        if (drawingPath.path == null) {
            return null;
        }
        RectF result = new RectF();
        drawingPath.path.computeBounds(result, false);
        if (drawingPath.paint != null) {
            // Pads by half the stroke width, and at least 0.5; for example, stroke 10 grows each
            // side by 5.
            float padding = Math.max(1f, drawingPath.paint.getStrokeWidth()) / 2f;
            result.inset(-padding, -padding);
        }
        return result;
    }
}
