/*
 * Keeps a linear undo/redo history of edits, each Item holding a type with before and after
 * values, in two stacks: pathArray for undoable steps and bufferArray for redoable ones. Undo and
 * redo move the top Item between the stacks, switch which value it yields, hand it to the Delegate
 * to apply, and notify the StateListener. A new backup empties the redo stack and trims the oldest
 * undo entries beyond MAX_HISTORY_DEPTH. Every Item dropped by trimming, by clearing redo or by
 * clearAllBackups has its payloads passed to the DiscardedPayloadHandler.
 */
package com.vellefen.shared.editor;

import java.util.ArrayList;
import java.util.List;

public final class EditorBackupManager {
    /**
     * Since redo entries only come from undone steps and adding clears them, undo and redo
     * together never hold more than 30 items; the 31st add drops the oldest.
     */
    public static final int MAX_HISTORY_DEPTH = 30;

    public interface StateListener {
        void onBackupStateChanged(EditorBackupManager manager);
    }

    /**
     * Receives each payload of an Item dropped from history, once per distinct object.
     */
    public interface DiscardedPayloadHandler {
        void onDiscardedPayload(BackupType type, Object payload);
    }

    public interface Delegate {
        void applyBackup(EditorBackupManager manager, Item item);
    }

    public enum BackupType {
        NONE,
        // Source image/frame
        FRAME,
        // Filters
        FILTERS,
        FILTER_STRENGTH,
        // Adjust
        ADJUST,
        ADJUST_STRENGTH,
        // Section Commands
        FLIP_HORIZONTAL,
        FLIP_VERTICAL,
        ROTATE_LEFT,
        ROTATE_RIGHT,
        // Text properties
        TEXT_FONT,
        TEXT_FILL,
        TEXT_ALIGNMENT,
        TEXT_OPACITY,
        TEXT_OUTLINE_COLOR,
        TEXT_OUTLINE_WIDTH,
        TEXT_SHADOW_COLOR,
        TEXT_SHADOW_WIDTH,
        TEXT_SHADOW_ANGLE,
        TEXT_SHADOW_OPACITY,
        TEXT_SHADOW_RADIUS,
        // Text Background Properties
        TEXT_ENABLE_BACKGROUND, TEXT_BACKGROUND_COLOR, TEXT_BACKGROUND_RADIUS,
        TEXT_LETTER_SPACING,
        TEXT_LINE_HEIGHT,
        // Graphic properties
        GRAPHIC_OPACITY,
        GRAPHIC_FILL,
        GRAPHIC_OUTLINE_WIDTH,
        GRAPHIC_OUTLINE_COLOR,
        GRAPHIC_SHADOW_WIDTH,
        GRAPHIC_SHADOW_COLOR,
        GRAPHIC_SHADOW_ANGLE,
        GRAPHIC_SHADOW_OPACITY,
        GRAPHIC_SHADOW_RADIUS,
        // Graphic Background Properties 
        GRAPHIC_ENABLE_BACKGROUND, GRAPHIC_BACKGROUND_COLOR, GRAPHIC_BACKGROUND_RADIUS,
        // Bubble
        BUBBLE_COLOR,
        // Objects & structure
        ADD_OBJECT,
        ADD_BACKGROUND_IMAGE,
        DELETE_OBJECT,
        DELETE_BACKGROUND_IMAGE,
        // Misc
        TEXT_STRING,
        TEXT_CURVE,
        LAYER_ORDER,
        COLLAGE_LAYOUT,
        BACKGROUND_COLOR,
        BACKGROUND_REMOVAL_TO_STICKER, CANVAS_ROTATION
    }

    public static final class Item {

        private final BackupType type;
        private final Object previous;
        private final Object after;
        /**
         * True means getValue gives previous, the value to restore on undo; a new Item starts as
         * undo until redoLatestStep switches it.
         */
        private boolean isUndo = true;

        public Item(BackupType type, Object previous, Object after) {
            this.type = type;
            this.previous = previous;
            this.after = after;
        }

        public BackupType getType() { return type; }

        public boolean isUndo() { return isUndo; }

        /**
         * Example: an item from 0.5 to 0.8 yields 0.5 after undo and 0.8 after redo.
         */
        public Object getValue() { return isUndo ? previous : after; }


        public Object getPrevious() { return previous; }

        public Object getAfter() { return after; }
    }

    /**
     * Tested against both the previous and after values of every retained item.
     */
    public interface PayloadMatcher {
        boolean matches(Object payload);
    }
    /**
     * Undo stack with the most recent step last; bufferArray is the redo stack, also newest last.
     */
    private final List<Item> pathArray = new ArrayList<>();
    private final List<Item> bufferArray = new ArrayList<>();

    private Delegate delegate;
    private StateListener stateListener;
    private DiscardedPayloadHandler discardedPayloadHandler;

    public void setDelegate(Delegate delegate) { this.delegate = delegate; }

    public void setStateListener(StateListener stateListener) { this.stateListener = stateListener; }

    public void setDiscardedPayloadHandler(DiscardedPayloadHandler discardedPayloadHandler) {
        this.discardedPayloadHandler = discardedPayloadHandler;
    }

    public Item addBackup(BackupType type, Object previous, Object after) {
        Item item = new Item(type, previous, after);
        addBackup(item);
        return item;
    }

    /**
     * The item is added before trimming, so once the stack is over the limit the oldest entry is
     * pushed out, never the new one.
     */
    public void addBackup(Item item) {
        pathArray.add(item);

        // Adding a new action clears the redo chain.
        discardAll(bufferArray);

        // Keep bounded undo history.
        while (pathArray.size() > MAX_HISTORY_DEPTH) {
            Item discarded = pathArray.remove(0);
            discard(discarded);
        }

        // Sent once per add, after trimming and discarding have finished.
        sendUpdateNotification();
    }

    public void clearAllBackups() {
        // Checked before clearing, so nothing is sent when both stacks were already empty.
        boolean hadState = !pathArray.isEmpty() || !bufferArray.isEmpty();

        // Payloads of both stacks are discarded immediately.
        discardAll(pathArray);
        discardAll(bufferArray);

        if (hadState) sendUpdateNotification();
    }

    public boolean canUndo() { return !pathArray.isEmpty(); }

    public boolean canRedo() { return !bufferArray.isEmpty(); }

    public int undoCount() { return pathArray.size(); }

    public int redoCount() { return bufferArray.size(); }

    /**
     * Looks for a matching payload anywhere in the retained backup stacks, not only
     * at their current undo/redo cursor. Matching payloads are left in place; this
     * does not discard them.
     */
    public boolean hasPayloadMatching(PayloadMatcher matcher) {
        return hasPayloadMatching(pathArray, matcher) || hasPayloadMatching(bufferArray, matcher);
    }

    /**
     * Skips after when it is the same object as previous, so a shared payload is tested once.
     */
    private boolean hasPayloadMatching(List<Item> items, PayloadMatcher matcher) {
        for (Item item : items) {
            if (matcher.matches(item.previous)) return true;
            if (item.after != item.previous && matcher.matches(item.after)) return true;
        }
        return false;
    }

    public void undoLatestStep() {
        if (pathArray.isEmpty()) return;
        // The latest step is the last element; moving it onto the redo stack lets redoLatestStep
        // reapply steps in reverse order.
        Item item = pathArray.remove(pathArray.size() - 1);
        item.isUndo = true;
        bufferArray.add(item);
        applyAndNotify(item);
    }

    public void redoLatestStep() {
        if (bufferArray.isEmpty()) return;
        Item item = bufferArray.remove(bufferArray.size() - 1);
        // Marked as redo so the delegate reads the after value through getValue.
        item.isUndo = false;
        pathArray.add(item);
        applyAndNotify(item);
    }

    private void applyAndNotify(Item item) {
        // The delegate is optional; without one the stacks still move and the listener is still
        // notified.
        if (delegate != null) delegate.applyBackup(this, item);
        sendUpdateNotification();
    }

    private void sendUpdateNotification() {
        if (stateListener != null) stateListener.onBackupStateChanged(this);
    }

    private void discardAll(List<Item> items) {
        if (items.isEmpty()) return;
        // The list is emptied before any handler runs, so callbacks never see it half cleared and
        // cannot disturb the loop over the copy.
        List<Item> snapshot = new ArrayList<>(items);
        items.clear();
        for (Item item : snapshot) discard(item);
    }

    private void discard(Item item) {
        if (discardedPayloadHandler == null) return;
        discardedPayloadHandler.onDiscardedPayload(item.type, item.previous);
        // The identity check avoids reporting one object twice when previous and after are the
        // same.
        if (item.after != item.previous) discardedPayloadHandler.onDiscardedPayload(item.type, item.after);
    }

}
