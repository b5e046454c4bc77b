/*
 * Manages a photo collage element. An SVG layout is parsed into one hotspot per sub-path and
 * scaled to fit the editor, and each hotspot holds and draws its own image over a shared
 * background bitmap or colour. For rectangular layouts, a normalized divider grid is built from
 * the hotspot bounds. Dragging a handle moves the dividers, rewrites every hotspot's slot
 * rectangle and records a before/after layout state for undo. Touch input goes first to divider
 * drags, then to hotspot selection, panning, pinch, rotation, drag-to-swap and long-press delete.
 * Project import reads the layout first, then applies the background and hotspots in a second
 * pass.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.vellefen.shared.R;
import com.vellefen.shared.design.models.ModelCollageInfo;
import com.vellefen.shared.editor.EditorBackupManager;
import com.vellefen.shared.editor.EditorProjectExportContext;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.editor.RotationGestureDetector;
import com.vellefen.shared.editor.ScalingUtilities;
import com.vellefen.shared.helpers.AppUtils;
import com.vellefen.shared.helpers.DownloadCallBack;
import com.vellefen.shared.helpers.DownloadImageCallBack;
import com.vellefen.shared.helpers.PZColorUtils;
import com.vellefen.shared.model.PZUrlType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class CollageElement extends BaseElement {
    private ModelCollageInfo collageInfo = null;
    /**
     * Images saved by saveCurrentCollageImages as maps with "image" and "url" keys. They are used
     * up in order by restoreCollageImages, which then sets this back to null.
     */
    private ArrayList<HashMap<String, Object>> backupCollageImages = null;
    /**
     * Collage size in editor pixels after fitting, with its origin moved to 0,0. It is null until
     * an SVG with a usable size, or at least one kept path, has been parsed.
     */
    private RectF collageRect= null;
    /**
     * A copy-on-write list, so each for-each loop here iterates over a snapshot and is not
     * disturbed when the list is cleared or refilled.
     */
    private CopyOnWriteArrayList<CollageHotspot> hotSpots=new CopyOnWriteArrayList<>();
    private Bitmap backgroundImage = null;
    private String backgroundImageUrl;
    private int backgroundColor = Color.WHITE;
    /**
     * Cover transform built by setBackgroundImage. render only uses it while backgroundImage is
     * set.
     */
    private Matrix backgroundImageMatrix = null;
    /**
     * Cached limits derived from the narrowest hotspot, where zero means not yet computed.
     * applyEditableGridToHotspots resets both to zero after resizing slots.
     */
    private float maxSpacing = 0;
    private float maxCornerRadius = 0;
    private float spacing = 0, cornerRadius = 0;
    private CollageEditableGrid editableGrid = null;
    private boolean dividerEditingEnabled = false;
    /**
     * activeDividerDrag is non-null only during a handle drag, and it makes touchEvent send every
     * event to the divider logic. dividerDragStartState holds the layout from the start of that
     * drag for the undo record. pendingEditableLayoutState is a layout waiting for the next grid
     * build.
     */
    private CollageEditableGrid.Drag activeDividerDrag = null;
    private EditableLayoutState dividerDragStartState = null;
    private EditableLayoutState pendingEditableLayoutState = null;
    private Paint dividerHandlePaint = null;
    private Paint dividerHandleBorderPaint = null;
    private Paint dividerHandleGripPaint = null;
    /**
     * Handle sizes in dp. The long side runs along the divider and the short side across it. The
     * slop enlarges the touch target on every side.
     */
    private static final float HANDLE_LONG_SIDE_DP = 26f;
    private static final float HANDLE_SHORT_SIDE_DP = 16f;
    private static final float HANDLE_TOUCH_SLOP_DP = 10f;
    private ScaleGestureDetector scaleGestureDetector = null;
    private RotationGestureDetector rotationGestureDetector = null;
    private GestureDetector gestureDetector = null;
    /**
     * Hotspot whose image the pinch and rotation listeners change. It is chosen when a second
     * pointer goes down and cleared when a pointer lifts.
     */
    private CollageHotspot transformHotspot = null;
    private float rotationStartAngle = 0.f;
    /**
     * Set once a second finger lands. Scroll, long press and drag-to-swap are then ignored for the
     * rest of that gesture.
     */
    private boolean suppressSingleFingerGesture = false;
    /**
     * touchHotspot is the hotspot under the latest touch point, and downHotspot the one under the
     * finger when the gesture began. dragHotspot is the source of a drag-to-swap. selectedHotspot
     * receives the first image from addImages, setImages and setImageToHotspot.
     */
    private CollageHotspot touchHotspot = null;
    private CollageHotspot downHotspot = null;
    private CollageHotspot dragHotspot = null;
    private boolean showDelete = false;
    private Bitmap deleteBitmap = null;
    private CollageHotspot selectedHotspot = null;
    /**
     * Arguments kept from importBackgroundAndHotspotsFromProject until a layout exists, so
     * updateBackgroundAndHotspotsFromProject can apply them after the SVG loads.
     */
    private String tempProjectId = null;
    private JSONObject tempJSON = null;
    private float tempProjectScale = 1;
    private boolean tempShouldClearHotspotPhotos = false;
    public CollageElement(EditorView editor) {
        initialize(editor);
    }
    /**
     * Null or empty data is ignored. Otherwise the string's bytes, in the platform default
     * charset, are parsed as SVG.
     */
    public void setSVGData(String svgData) {
        if (svgData==null || svgData.isEmpty() ) return;
        // When the editor returns true it has taken the lambda, which repeats this same call
        // later, so nothing changes now.
        if (editor != null && editor.deferMutationUntilStillExportComplete(() -> setSVGData(svgData))) return;
        processSVGData(new ByteArrayInputStream(svgData.getBytes()));
    }
    public ModelCollageInfo getCollageInfo() {
        return collageInfo;
    }
    /**
     * Swapping layouts keeps the photos. The current images are saved, the hotspots are rebuilt
     * from the new SVG, spacing and radius are pushed to the new hotspots, and the saved images
     * are handed back in list order. Null is ignored.
     */
    public void setCollageInfo(ModelCollageInfo ci) {
        if (ci==null) return;
        if (editor != null && editor.deferMutationUntilStillExportComplete(() -> setCollageInfo(ci))) return;
        saveCurrentCollageImages();
        collageInfo = ci;
        setSVGData(collageInfo.getSvgData());
        setSpacing(spacing);
        setCornerRadius(cornerRadius);
        restoreCollageImages();
    }
    /**
     * Resets the element to empty: background, hotspots, layout and any pending image backup are
     * cleared. backgroundColor, spacing and cornerRadius keep their values.
     */
    public void clearElement() {
        super.clearElement();
        backgroundImage = null;
        backgroundImageUrl = null;
        clearHotSpots();
        collageInfo = null;
        if (backupCollageImages != null) backupCollageImages.clear();
    }
    /**
     * Reads the root svg tag's size and rebuilds the hotspot list from every path's d attribute.
     * It then scales the collage to fit the editor and rebuilds the editable grid. Parse errors
     * are printed and swallowed. The background is applied again at the end so its cover transform
     * matches the new collageRect.
     */
    private void processSVGData(InputStream in) {
        if (in == null) return;
        Log.d("CollageElement", "Parse SVG XML.");
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, attributes are looked up by plain name with a null namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "svg");
            try { // Parse Width and Height
                float width = 0, height = 0;
                String strW = parser.getAttributeValue(null, "width");
                String strH = parser.getAttributeValue(null, "height");
                if (strW != null && strH != null) {
                    // Only a "px" unit is removed, so "600px" gives 600. Any other unit makes
                    // parseFloat throw, and collageRect becomes null.
                    width = Float.parseFloat(strW.replaceAll("px", ""));
                    height = Float.parseFloat(strH.replaceAll("px", ""));
                } else { // There is no width and Height, check for Viewbox
                    String viewBox = parser.getAttributeValue(null, "viewBox");
                    if (viewBox != null) {
                        // viewBox is read as four space-separated numbers, and only the last two
                        // (width and height) are used. "0 0 800 600" therefore gives 800 by 600.
                        String[] sizes = viewBox.split(" ");
                        if (sizes != null && sizes.length == 4) {
                            width = Float.parseFloat(sizes[2]);
                            height = Float.parseFloat(sizes[3]);
                        }
                    }
                }
                // A zero width or height leaves the method at once, before the hotspots are
                // cleared or the background applied again.
                if (width == 0 || height == 0) return;
                collageRect = new RectF(0,0, width, height);
            } catch (Exception e){
                // A size that fails to parse is not fatal, because collageRect is computed later
                // from the union of the kept paths.
                collageRect = null;
                e.printStackTrace();
            }
            clearHotSpots();
            // Copy of the size in SVG units, taken before the fit matrix rescales collageRect.
            // buildEditableGrid uses it as the grid's reference width and height.
            RectF previousCollageRect = (collageRect == null) ? null : new RectF(collageRect);
            int pathId = 0;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only start tags are examined; text, end tags and other events are skipped.
                if (parser.getEventType() != XmlPullParser.START_TAG) continue;
                String name = parser.getName();
                switch (name) {
                    // Groups are passed over as containers, and their child paths are reached as
                    // the loop goes on.
                    case "g":
                        break;
                    case "path":
                        String strSvg = parser.getAttributeValue(null, "d");
                        // One d attribute can hold several sub-paths, and splitting on "M " makes
                        // one hotspot per sub-path. "M 0 0 L 10 0 Z M 20 0 L 30 0 Z" splits into
                        // "", "0 0 L 10 0 Z " and "20 0 L 30 0 Z", and the empty piece is skipped.
                        String[] pathArr = strSvg.split("M ");
                        RectF pathRect = new RectF();
                        for (String pathData : pathArr) {
                            if (pathData.trim().length() > 0) {
                                // pathId counts every non-blank piece, including pieces later
                                // dropped for size, so the ids of kept hotspots can have gaps.
                                pathId++;
                                CollageHotspot hotSpot = new CollageHotspot(editor);
                                hotSpot.setAsyncMutationOwner(this);
                                try {
                                    hotSpot.id = pathId;
                                    hotSpot.assignDocumentRoleId(hotspotRoleId(pathId));
                                    // The split removed the "M " prefix, so it is put back unless
                                    // the piece already starts with M.
                                    if (pathData.startsWith("M")) hotSpot.setPathString(pathData);
                                    else hotSpot.setPathString("M " + pathData);
                                    if (hotSpot.getPath() != null) {
                                        hotSpot.getPath().computeBounds(pathRect, false);
                                        // Pieces whose bounds are 5 units or less in either
                                        // direction are disposed of. A 100 by 4 sliver, for
                                        // example, becomes no hotspot.
                                        if (Math.abs(pathRect.width()) > 5 && Math.abs(pathRect.height()) > 5) {
                                            hotSpots.add(hotSpot);
                                            continue;
                                        }
                                        Log.d("CollageElement", "Skipping path because of size");
                                    }
                                } catch (Throwable e) {
                                    // On any failure the hotspot being built is disposed of before
                                    // the error reaches the outer handler, which prints it.
                                    hotSpot.dispose();
                                    throw e;
                                }
                                // Hotspots that were not kept are released
                                hotSpot.dispose();
                            }
                        }
                        // Advances one extra event past the path's start tag before the loop's own
                        // next call.
                        parser.next();
                        break;
                }
            }
            if (hotSpots.size() > 0) {
                if (collageRect == null){
                    // With no declared size, the collage bounds are the union of the kept hotspot
                    // frames.
                    RectF rect = new RectF();
                    for (CollageHotspot hotSpot : hotSpots) {
                        rect.union(hotSpot.getFrame());
                    }
                    collageRect = new RectF(rect.left, rect.top, rect.right, rect.bottom);
                }
                Matrix matrix = new Matrix();
                // Fits the collage into the editor's maximum width and height while keeping its
                // aspect ratio. START aligns the collage's top-left corner with the target rect's
                // top-left corner.
                RectF rect = new RectF(ScalingUtilities.calculateDstRect((int)collageRect.width(), (int) collageRect.height(), editor.getMaxWidth(), editor.getMaxHeight(), ScalingUtilities.ScalingLogic.FIT));
                matrix.setRectToRect(collageRect, rect, Matrix.ScaleToFit.START);
                matrix.mapRect(collageRect);
                Log.d("CollageElement", "CollageRect = " + collageRect.width() + " height = " + collageRect.height());
                // Moves the mapped rect back to the origin, so collageRect is then only a size in
                // editor pixels.
                collageRect.offset(-1 * collageRect.left, -1 * collageRect.top);
                for (CollageHotspot hotSpot : hotSpots) {
                    // Every hotspot gets the same fit matrix, so all paths scale together with
                    // collageRect.
                    hotSpot.setBaseMatrix(matrix);
                }
                buildEditableGrid(previousCollageRect);
                editor.relayoutView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Handle Background Image
        if (backgroundImage!=null) {
            // Reapplies the current bitmap so its cover matrix is recomputed for the new size.
            // With no bitmap but a stored URL, the image is downloaded again.
            setBackgroundImage(backgroundImage,backgroundImageUrl);
        } else {
            setBackgroundImageWithUrl(backgroundImageUrl);
        }
    }

    /**
     * Divider editing needs a layout, that layout marked rectangular, and a grid that was built
     * from the hotspot bounds.
     */
    public boolean isEditableLayout() {
        return collageInfo != null && collageInfo.isRectangle() && editableGrid != null;
    }

    /**
     * Turning editing off ends any drag in progress, which records an undo entry if the dividers
     * moved.
     */
    public void setDividerEditingEnabled(boolean enabled) {
        if (dividerEditingEnabled == enabled) return;
        dividerEditingEnabled = enabled;
        if (!enabled) finishDividerDrag();
        needsRender();
    }

    public boolean isDividerEditingEnabled() {
        return dividerEditingEnabled;
    }

    /**
     * Rebuilds the divider grid from each hotspot's path bounds. For rectangular layouts it also
     * applies a layout state that an import or undo saved before the grid existed. The pending
     * state is taken and cleared first, so it is used at most once, even when the build stops
     * early. A hotspot without a path leaves editableGrid null.
     */
    private void buildEditableGrid(RectF previousCollageRect) {
        editableGrid = null;
        final EditableLayoutState restoredState = pendingEditableLayoutState;
        pendingEditableLayoutState = null;
        if (hotSpots.isEmpty()) return;
        float[][] bounds = new float[hotSpots.size()][];
        RectF enclosing = null;
        int index = 0;
        for (CollageHotspot hotspot : hotSpots) {
            Path path = hotspot.getPath();
            if (path == null) return;
            RectF rect = new RectF();
            path.computeBounds(rect, false);
            // Bounds are stored as left, top, right, bottom, one row per hotspot in list order, so
            // row i belongs to hotspot i.
            bounds[index++] = new float[] { rect.left, rect.top, rect.right, rect.bottom };
            if (enclosing == null) enclosing = new RectF(rect);
            else enclosing.union(rect);
        }
        // The grid's reference size is the SVG size when known, otherwise the union of the path
        // bounds.
        float width = previousCollageRect != null ? previousCollageRect.width()
                : (enclosing == null ? 0 : enclosing.width());
        float height = previousCollageRect != null ? previousCollageRect.height()
                : (enclosing == null ? 0 : enclosing.height());
        editableGrid = CollageEditableGrid.build(bounds, width, height);
        // A null grid means build rejected these bounds, and the layout stays non-editable.
        if (editableGrid == null) return;
        if (restoredState != null && collageInfo != null && collageInfo.isRectangle()) {
            editableGrid.applyBoundaries(restoredState.vertical, restoredState.horizontal);
        }
        applyEditableGridToHotspots();
    }

    /**
     * Converts each grid slot from normalized units to collage pixels and gives the hotspot both
     * its template slot and its current slot. Slots are matched to hotspots by position, so
     * nothing happens unless the two counts are equal. The cached spacing and corner limits are
     * reset because slot sizes may have changed.
     */
    private void applyEditableGridToHotspots() {
        if (editableGrid == null || collageRect == null || editableGrid.slotCount() != hotSpots.size()) return;
        float width = collageRect.width();
        float height = collageRect.height();
        if (width <= 0 || height <= 0) return;
        int index = 0;
        for (CollageHotspot hotspot : hotSpots) {
            float[] template = editableGrid.templateSlotRect(index);
            float[] actual = editableGrid.slotRect(index++);
            if (template == null || actual == null) continue;
            hotspot.setGridRect(scaledRect(template, width, height), scaledRect(actual, width, height));
        }
        maxSpacing = 0;
        maxCornerRadius = 0;
    }

    /**
     * Maps a normalized left, top, right, bottom array onto the collage size. [0, 0, 0.5, 1] on an
     * 800 by 600 collage gives 0, 0, 400, 600.
     */
    private static RectF scaledRect(float[] normalized, float width, float height) {
        return new RectF(normalized[0] * width, normalized[1] * height,
                normalized[2] * width, normalized[3] * height);
    }

    /**
     * contentFrame is read as normalized x, y, width, height, unlike slot rects, which are left,
     * top, right, bottom. [0.1, 0.1, 0.8, 0.8] on a 1000 by 500 collage gives 100, 50, 900, 450.
     * An empty result gives null.
     */
    private RectF editableContentRect() {
        if (editableGrid == null || collageRect == null) return null;
        float[] contentFrame = editableGrid.contentFrame();
        RectF contentRect = new RectF(
                contentFrame[0] * collageRect.width(), contentFrame[1] * collageRect.height(),
                (contentFrame[0] + contentFrame[2]) * collageRect.width(),
                (contentFrame[1] + contentFrame[3]) * collageRect.height());
        if (contentRect.width() <= 0 || contentRect.height() <= 0) return null;
        return contentRect;
    }

    /**
     * Builds on-screen frames for every divider segment long enough to hold a handle. Orientation
     * 0 is a vertical divider moved sideways, with a narrow, tall handle centred on its x
     * position. Orientation 1 is a horizontal divider moved up and down, with a wide, short
     * handle. The list is rebuilt on each call from the grid's current positions.
     */
    private ArrayList<DividerHandle> currentDividerHandles() {
        ArrayList<DividerHandle> handles = new ArrayList<>();
        if (!dividerEditingEnabled || !isEditableLayout()) return handles;
        RectF contentRect = editableContentRect();
        if (contentRect == null) return handles;

        float longSide = AppUtils.convertDpToPixel(HANDLE_LONG_SIDE_DP, context);
        float shortSide = AppUtils.convertDpToPixel(HANDLE_SHORT_SIDE_DP, context);
        for (int orientation : new int[] { 0, 1 }) {
            boolean horizontalMotion = orientation == 0;
            float handleWidth = horizontalMotion ? shortSide : longSide;
            float handleHeight = horizontalMotion ? longSide : shortSide;
            float acrossLength = horizontalMotion ? contentRect.height() : contentRect.width();
            for (CollageEditableGrid.HandleGroup group : editableGrid.handleGroups(orientation)) {
                // Group positions are fractions of the content rect. A position of 0.5 with
                // content left 100 and width 800 puts the handle centre at x 500.
                float coordinate = horizontalMotion
                        ? contentRect.left + group.position * contentRect.width()
                        : contentRect.top + group.position * contentRect.height();
                for (float[] segment : group.segments) {
                    // Segments are fractions along the divider. A segment whose on-screen length
                    // does not exceed the handle's long side gets no handle: from 0.40 to 0.42 on
                    // a 600-pixel span is only 12 pixels.
                    if ((segment[1] - segment[0]) * acrossLength <= (horizontalMotion ? handleHeight : handleWidth)) {
                        continue;
                    }
                    float centerAcross = horizontalMotion
                            ? contentRect.top + ((segment[0] + segment[1]) / 2) * contentRect.height()
                            : contentRect.left + ((segment[0] + segment[1]) / 2) * contentRect.width();
                    RectF frame;
                    if (horizontalMotion) {
                        frame = new RectF(coordinate - handleWidth / 2, centerAcross - handleHeight / 2,
                                coordinate + handleWidth / 2, centerAcross + handleHeight / 2);
                    } else {
                        frame = new RectF(centerAcross - handleWidth / 2, coordinate - handleHeight / 2,
                                centerAcross + handleWidth / 2, coordinate + handleHeight / 2);
                    }
                    // Each handle carries the group's boundary indices, so one drag moves every
                    // boundary that shares this position.
                    handles.add(new DividerHandle(orientation, group.boundaryIndices, frame));
                }
            }
        }
        return handles;
    }

    /**
     * Starts a drag when the touch lands inside a handle's frame grown by the slop, and the first
     * matching handle wins. On success the starting layout is captured for undo. All hotspot
     * gesture state is cleared so the touch is not also treated as a tap, pan or swap.
     */
    private boolean beginDividerDrag(float x, float y) {
        if (!dividerEditingEnabled || !isEditableLayout()) return false;
        float slop = AppUtils.convertDpToPixel(HANDLE_TOUCH_SLOP_DP, context);
        DividerHandle selected = null;
        for (DividerHandle handle : currentDividerHandles()) {
            RectF touchFrame = new RectF(handle.frame);
            touchFrame.inset(-slop, -slop);
            if (touchFrame.contains(x, y)) {
                selected = handle;
                break;
            }
        }
        if (selected == null) return false;
        // If the grid refuses the drag, the touch falls through to normal hotspot handling.
        CollageEditableGrid.Drag drag = editableGrid.beginDrag(selected.orientation, selected.boundaryIndices);
        if (drag == null) return false;
        activeDividerDrag = drag;
        dividerDragStartState = captureEditableLayoutState();
        selectedHotspot = null;
        touchHotspot = null;
        downHotspot = null;
        dragHotspot = null;
        transformHotspot = null;
        suppressSingleFingerGesture = false;
        showDelete = false;
        return true;
    }

    /**
     * Converts the finger position to a fraction of the content rect along the drag axis. With
     * content left 100 and width 400, x 300 gives 0.5. The value is passed on unclamped, and
     * hotspots are resized and redrawn only when the grid reports a change.
     */
    private void updateDividerDrag(float x, float y) {
        if (activeDividerDrag == null) return;
        RectF contentRect = editableContentRect();
        if (contentRect == null) return;
        float normalized = activeDividerDrag.orientation == 0
                ? (x - contentRect.left) / contentRect.width()
                : (y - contentRect.top) / contentRect.height();
        if (editableGrid.updateDrag(activeDividerDrag, normalized)) {
            applyEditableGridToHotspots();
            needsRender();
        }
    }

    /**
     * Ends a drag and records one undo entry for the whole drag by comparing the layout at its
     * start with the current one. A drag that leaves every boundary where it began records nothing
     * and reports no edit.
     */
    private void finishDividerDrag() {
        if (activeDividerDrag == null) {
            dividerDragStartState = null;
            return;
        }
        activeDividerDrag = null;
        EditableLayoutState before = dividerDragStartState;
        dividerDragStartState = null;
        EditableLayoutState after = captureEditableLayoutState();
        if (before != null && after != null && !before.equals(after)) {
            editor.recordElementValueEdit(this, EditorBackupManager.BackupType.COLLAGE_LAYOUT, before, after,
                    EditableLayoutBackupApplier.INSTANCE);
            notifyEdit();
        }
        needsRender();
    }

    /**
     * Snapshot of both boundary sets, index 0 as vertical and 1 as horizontal, or null when no
     * grid exists.
     */
    private EditableLayoutState captureEditableLayoutState() {
        if (editableGrid == null) return null;
        return new EditableLayoutState(editableGrid.exportBoundaries(0),
                editableGrid.exportBoundaries(1));
    }

    /**
     * Applies an undo or redo value. If the grid does not exist yet, the state waits in
     * pendingEditableLayoutState for the next buildEditableGrid.
     */
    private void restoreEditableLayoutState(EditableLayoutState state) {
        if (state == null) return;
        if (editableGrid == null) {
            pendingEditableLayoutState = state;
            return;
        }
        if (editableGrid.applyBoundaries(state.vertical, state.horizontal)) {
            applyEditableGridToHotspots();
            needsRender();
        }
    }
    /**
     * Counts hotspots without an image. The count is sent to the editor's collage picker together
     * with the tapped hotspot's id.
     */
    public int countOfNotFiledHotspots() {
        int c = 0;
        for (CollageHotspot hotSpot : hotSpots) if (!hotSpot.hasImage()) c++;
        return c;
    }
    public void showPhotoPickerForHotspot(CollageHotspot hotSpot) {
        if (!ownsHotspot(hotSpot)) return;
        editor.showImagePickerForCollage(countOfNotFiledHotspots(), hotSpot.getElementId());
    }

    /**
     * Compares by identity, not equals, so only hotspot objects currently in this element's list
     * count.
     */
    public boolean ownsHotspot(CollageHotspot hotSpot) {
        if (hotSpot == null) return false;
        for (CollageHotspot candidate : hotSpots) {
            if (candidate == hotSpot) return true;
        }
        return false;
    }

    /**
     * Builds "<element id>-hotspot-<n>", cutting the element id so the result stays within 256
     * characters. A 300-character id with the suffix "-hotspot-3" (10 characters) keeps its first
     * 246 characters.
     */
    private String hotspotRoleId(int hotspotId) {
        String suffix = "-hotspot-" + hotspotId;
        String parentId = getElementId();
        return parentId.substring(0, Math.max(0, Math.min(parentId.length(), 256 - suffix.length()))) + suffix;
    }
    /**
     * Saves only hotspots that have an original image, in list order. Empty slots are squeezed
     * out, so images move forward when they are restored.
     */
    private void saveCurrentCollageImages() {
        backupCollageImages = new ArrayList<>();
        for (CollageHotspot hotSpot : hotSpots) {
            if (hotSpot.getOriginalImage()!=null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("image",hotSpot.getOriginalImage());
                map.put("url",hotSpot.imageWebUrl);
                backupCollageImages.add(map);
            }
        }
    }
    /**
     * The list is emptied before the old hotspots are handed off, so later loops over hotSpots
     * cannot reach them. With an editor they are released once rendering allows it; without one
     * they are disposed of at once. Gesture and divider state is reset because it may point at
     * removed hotspots or at a grid built from them.
     */
    private void clearHotSpots() {
        List<CollageHotspot> detached = new ArrayList<>(hotSpots);
        hotSpots.clear();
        for (CollageHotspot hotSpot : detached) {
            if (editor != null) editor.clearNestedElementWhenRenderSafe(this, hotSpot);
            else hotSpot.dispose();
        }
        selectedHotspot = null;
        touchHotspot = null;
        downHotspot = null;
        dragHotspot = null;
        transformHotspot = null;
        suppressSingleFingerGesture = false;
        showDelete = false;
        mActivePointerId = INVALID_POINTER_ID;
        mActivePointerId2 = INVALID_POINTER_ID;
        editableGrid = null;
        activeDividerDrag = null;
        dividerDragStartState = null;
    }
    /**
     * Hands saved images to the new hotspots in order, one each, until either list runs out, and
     * leftover images are dropped. An image that fails to apply is skipped, but its backup entry
     * is still used up.
     */
    private void restoreCollageImages() {
        if (backupCollageImages==null) return;
        for (CollageHotspot hotSpot : hotSpots) {
            if (backupCollageImages.size()>0) {
                HashMap<String, Object> map = backupCollageImages.get(0);
                backupCollageImages.remove(0);
                try {
                    hotSpot.setImage((Bitmap)map.get("image"),(String)map.get("url"),true);
                } catch (Exception e) {
                    continue;
                }
            } else {
                break;
            }
        }
        backupCollageImages = null;
    }
    /**
     * Removes each bitmap it uses from the caller's list, so whatever remains was not placed. The
     * selected hotspot gets the first bitmap even if it already has one, and the rest fill empty
     * hotspots in list order.
     */
    public void addImages(ArrayList<Bitmap> bitmaps) {
        if (bitmaps==null) return;
        // Fill Selected Hotspot first
        if (selectedHotspot!=null && bitmaps.size()>0) {
            selectedHotspot.setImage(bitmaps.get(0),"",true);
            bitmaps.remove(0);
        }
        for (CollageHotspot hotSpot : hotSpots) {
            if (bitmaps.size()>0) {
                if (!hotSpot.hasImage()) {
                    hotSpot.setImage(bitmaps.get(0),"", true);
                    bitmaps.remove(0);
                }
            } else {
                // No More images left
                return;
            }
        }
    }
    /**
     * Same filling order as addImages but with file paths, and the caller's list is not changed.
     * count is the index of the next unused path.
     */
    public void setImages(ArrayList<String> filePaths) {
        if (filePaths==null) return;
        int count = 0;
        if (selectedHotspot!=null && filePaths.size()>0) {
            selectedHotspot.setImageWithLocalPath(filePaths.get(0),"",true);
            count++;
        }
        for (CollageHotspot hotSpot : hotSpots) {
            if (count < filePaths.size()) {
                if (!hotSpot.hasImage()) {
                    hotSpot.setImageWithLocalPath(filePaths.get(count),"", true);
                    count++;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Places one image per path, starting with the given hotspot, and returns how many were
     * placed, or 0. Recipients are checked before decoding, so nothing is loaded when there are
     * too few empty hotspots. Bitmaps that no hotspot received are recycled.
     */
    public int setImagesToHotspots(CollageHotspot primaryHotspot, List<String> filePaths) {
        if (!ownsHotspot(primaryHotspot) || filePaths == null || filePaths.isEmpty()) return 0;
        ArrayList<CollageHotspot> recipients = pickerRecipients(primaryHotspot, filePaths.size());
        if (recipients == null) return 0;
        ArrayList<Bitmap> images = prepareImagesForHotspots(
                filePaths, editor.getMaxWidth(), editor.getMaxHeight());
        if (images == null) return 0;
        int applied = applyPreparedImagesToHotspots(primaryHotspot, images);
        if (applied <= 0) recyclePreparedImages(images);
        return applied;
    }

    /**
     * Decodes one file scaled to the given bounds. An invalid path, non-positive bounds, a decode
     * failure, a runtime error or running out of memory each give null.
     */
    public static Bitmap prepareImageForHotspot(String filePath, int maxWidth, int maxHeight) {
        File file = pickerImageFile(filePath);
        if (file == null || maxWidth <= 0 || maxHeight <= 0) return null;
        try {
            Bitmap image = AppUtils.resizedBitmapFromImagePath(
                    file.getAbsolutePath(), maxWidth, maxHeight);
            return image != null && !image.isRecycled() ? image : null;
        } catch (RuntimeException | OutOfMemoryError ignored) {
            return null;
        }
    }

    /**
     * All or nothing: if any path fails, the bitmaps already decoded are recycled and null is
     * returned, so callers never get a partial list.
     */
    public static ArrayList<Bitmap> prepareImagesForHotspots(
            List<String> filePaths, int maxWidth, int maxHeight) {
        if (filePaths == null || filePaths.isEmpty()) return null;
        ArrayList<Bitmap> images = new ArrayList<>(filePaths.size());
        for (String filePath : filePaths) {
            Bitmap image = prepareImageForHotspot(filePath, maxWidth, maxHeight);
            if (image == null) {
                recyclePreparedImages(images);
                return null;
            }
            images.add(image);
        }
        return images;
    }

    /**
     * Gives image i to recipient i, so the first image goes to the primary hotspot. It returns 0
     * and places nothing when there are too few empty hotspots or any bitmap is null or recycled,
     * and the caller then still holds the bitmaps.
     */
    public int applyPreparedImagesToHotspots(
            CollageHotspot primaryHotspot, List<Bitmap> images) {
        if (images == null || images.isEmpty()) return 0;
        ArrayList<CollageHotspot> recipients = pickerRecipients(primaryHotspot, images.size());
        if (recipients == null) return 0;
        for (Bitmap image : images) {
            if (image == null || image.isRecycled()) return 0;
        }
        for (int i = 0; i < recipients.size(); i++) {
            recipients.get(i).setImage(images.get(i), "", true);
        }
        return recipients.size();
    }

    /**
     * Returns exactly imageCount hotspots, the primary first and then empty ones in list order, or
     * null if there are not enough. With three images, the primary and one other empty hotspot,
     * the list reaches only two, so null is returned.
     */
    private ArrayList<CollageHotspot> pickerRecipients(
            CollageHotspot primaryHotspot, int imageCount) {
        if (!ownsHotspot(primaryHotspot) || imageCount <= 0) return null;
        ArrayList<CollageHotspot> recipients = new ArrayList<>(imageCount);
        recipients.add(primaryHotspot);
        for (CollageHotspot hotspot : hotSpots) {
            if (recipients.size() >= imageCount) break;
            if (hotspot != primaryHotspot && !hotspot.hasImage()) {
                recipients.add(hotspot);
            }
        }
        return recipients.size() == imageCount ? recipients : null;
    }

    public static void recyclePreparedImages(List<Bitmap> images) {
        if (images == null) return;
        for (Bitmap image : images) {
            if (image != null && !image.isRecycled()) image.recycle();
        }
    }

    /**
     * Accepts only a trimmed, non-empty, absolute path without a NUL character that names a
     * readable regular file. A SecurityException during the checks also gives null.
     */
    private static File pickerImageFile(String filePath) {
        if (filePath == null) return null;
        String trimmedPath = filePath.trim();
        if (trimmedPath.isEmpty() || trimmedPath.indexOf('\0') >= 0) return null;
        try {
            File file = new File(trimmedPath);
            return file.isAbsolute() && file.isFile() && file.canRead() ? file : null;
        } catch (SecurityException ignored) {
            return null;
        }
    }

    /**
     * Passes a null URL, whereas addImages and setImages pass an empty string.
     */
    public void setImageToHotspot(String filePath) {
        if (selectedHotspot!=null) {
            selectedHotspot.setImageWithLocalPath(filePath,null,true);
        }
    }
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        needsRender();
    }
    public int getBackgroundColor() {
        return backgroundColor;
    }
    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }
    public boolean hasBackgroundImage() {
        return (backgroundImage != null);
    }
    /**
     * Downloads asynchronously and shows the editor's remote-asset progress until the callback
     * runs. A null result leaves the background unchanged. If starting the download throws, the
     * progress is hidden at once.
     */
    public void setBackgroundImageWithUrl(final String strUrl) {
        if (strUrl==null || strUrl.isEmpty()) return;
        editor.showProgressForRemoteAsset();
        try {
            AppUtils.downloadImage(strUrl, context, new DownloadImageCallBack() {
                @Override
                public void didDownloadImage(String url, Bitmap image) {
                    try {
                        if (image != null) setBackgroundImage(image, strUrl);
                    } finally {
                        editor.hideProgressForRemoteAsset();
                    }
                }
            });
        } catch (Exception e) {
            editor.hideProgressForRemoteAsset();
        }
    }
    /**
     * An empty path clears the bitmap but keeps the URL. Otherwise the file is decoded within the
     * element's maximum content size. On a decode error the error is printed and the background
     * stays as it was.
     */
    public void setBackgroundImageWithLocalPath(String filePath, String strUrl) {
        if (filePath==null || filePath.isEmpty()) {
            setBackgroundImage(null,strUrl);
            return;
        }
        try {
            Bitmap image = AppUtils.resizedBitmapFromImagePath(filePath, getMaxContentSize().getWidth(), getMaxContentSize().getHeight());
            setBackgroundImage(image,strUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores the image and builds a cover transform: the larger scale factor fills the collage and
     * the overflow is centred. A 400 by 300 collage and an 800 by 400 image give scale max(0.5,
     * 0.75) = 0.75 and a 600 by 300 result, so tx is -100 and ty is 0. A zero-sized bitmap returns
     * early with no redraw request.
     */
    public void setBackgroundImage(Bitmap image, String strUrl) {
        backgroundImage = image;
        backgroundImageUrl = strUrl;
        if (backgroundImage != null && collageRect != null) {
            int w = backgroundImage.getWidth();
            int h = backgroundImage.getHeight();
            if (w==0 || h==0) return;
            float scale = Math.max(collageRect.width()/w,collageRect.height()/h);
            float nh = scale*h;
            float nw = scale*w;
            float ty = 0, tx = 0;
            if (nw>collageRect.width()) tx = (collageRect.width() - nw)/2;
            if (nh>collageRect.height()) ty = (collageRect.height() - nh)/2;
            backgroundImageMatrix = new Matrix();
            backgroundImageMatrix.postScale(scale,scale);
            backgroundImageMatrix.postTranslate(tx,ty);
        }
        needsRender();
    }
    public void deleteBackgroundImage() {
        setBackgroundImage(null,null);
    }

    /**
     * Caches 30 percent of the narrowest hotspot base width, so a narrowest width of 200 gives 60.
     * While no hotspot has a base rect this stays 0 and is recomputed on each call.
     */
    public float getMaxSpacing() {
        if (maxSpacing>0) return maxSpacing;
        float minWidth = getHotspotMinimumWidth();
        if (minWidth > 0) maxSpacing = minWidth * 0.3f;
        return maxSpacing;
    }
    /**
     * Same caching as getMaxSpacing at half the narrowest width, so 200 gives 100.
     */
    public float getMaxCornerRadius() {
        if (maxCornerRadius>0) return maxCornerRadius;
        float minWidth = getHotspotMinimumWidth();
        if (minWidth > 0) maxCornerRadius = minWidth * 0.5f;
        return maxCornerRadius;
    }
    /**
     * Narrowest base rect width among the hotspots, or 0 when none has a base rect.
     */
    public float getHotspotMinimumWidth() {
        float minWidth = Float.MAX_VALUE;
        for (CollageHotspot hotSpot : hotSpots) {
            RectF baseRect = hotSpot.getBaseRect();
            if (baseRect != null)  minWidth = Math.min(baseRect.width(), minWidth);
        }
        if (minWidth!=Float.MAX_VALUE) return minWidth;
        return 0;
    }

    public float getSpacing() {
        return spacing;
    }
    /**
     * Every hotspot gets false as the second argument, and a single redraw is requested for the
     * whole element afterwards.
     */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
        for (CollageHotspot hotSpot : hotSpots) hotSpot.setSpacing(spacing,false);
        needsRender();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        for (CollageHotspot hotSpot : hotSpots) hotSpot.setCornerRadius(cornerRadius,false);
        needsRender();
    }

    /**
     * The delete button is 34 dp tall, with its width set by the bitmap's aspect ratio. It is
     * centred on the hotspot frame's top edge, so half of it sits above the frame.
     */
    private RectF getDeleteButtonFrameForHotspot(CollageHotspot hotSpot) {
        if (deleteBitmap==null || hotSpot==null) return null;
        RectF rc = hotSpot.getFrame();
        float h = AppUtils.convertDpToPixel(34,context);
        float w = ScalingUtilities.calculateGetScaledWidth(deleteBitmap.getWidth(),deleteBitmap.getHeight(),h);
        RectF out = new RectF(0,0,w,h);
        out.offset(rc.centerX()-w/2,rc.top-h/2);
        return out;
    }
    /**
     * Loads the delete bitmap, sets up the three handle paints and creates the gesture detectors.
     * The null checks keep a second call from replacing detectors, but the bitmap and paints are
     * created again on every call.
     */
    public void initialize(EditorView owner) {
        super.initialize(owner);
        deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.delete_pop);
        dividerHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerHandlePaint.setStyle(Paint.Style.FILL);
        dividerHandlePaint.setColor(0xF2FFFFFF);
        dividerHandleBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerHandleBorderPaint.setStyle(Paint.Style.STROKE);
        dividerHandleBorderPaint.setColor(0xFFD7DADF);
        // The handle border is never thinner than one pixel.
        dividerHandleBorderPaint.setStrokeWidth(Math.max(1f, AppUtils.convertDpToPixel(1f, context)));
        dividerHandleGripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerHandleGripPaint.setStyle(Paint.Style.FILL);
        dividerHandleGripPaint.setColor(0xFF8A919D);
        if (scaleGestureDetector == null)  scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                Log.d("CollageHotspot", "onScaleBegin");
                // A pinch begins only when a second finger selected a filled hotspot; otherwise
                // the detector ignores it.
                return (transformHotspot != null);
            }
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {}
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (transformHotspot!=null) {
                    float scaleFactor = detector.getScaleFactor();
                    // The factor is relative to the previous scale event, so each call scales by
                    // the step since the last one.
                    transformHotspot.scaleImageRect(scaleFactor);
                }
                return true;
            }
        });
        if (rotationGestureDetector == null) rotationGestureDetector = new RotationGestureDetector(new RotationGestureDetector.OnRotationGestureListener() {
            @Override
            public void OnStartRotation(RotationGestureDetector rotationDetector) {
                // The image's angle is saved when rotation starts. Each later event sets the angle
                // to that saved value minus the detector's current angle, rather than adding to
                // the image's current angle.
                if (transformHotspot!=null) rotationStartAngle = transformHotspot.getImageRotationDegrees();
            }
            @Override
            public void OnRotation(RotationGestureDetector rotationDetector) {
                if (transformHotspot!=null) transformHotspot.setImageRotationDegrees(rotationStartAngle - rotationDetector.getAngle());
            }
        });
        if (gestureDetector == null) gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                Log.d("CollageElement", "Gesture Detector onDown");
                // downHotspot is set only while a first pointer is tracked and a hotspot lies
                // under it. Returning false leaves the event unconsumed by this listener.
                downHotspot = null;
                if (mActivePointerId!=INVALID_POINTER_ID && touchHotspot!=null) {
                    downHotspot = touchHotspot;
                    Log.d("CollageElement", "DownHotSpot set to touchHotSpot");
                }
                return false;
            }
            @Override
            public void onShowPress(MotionEvent e) {}
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d("CollageHotspot", "Gesture Detector onSingleTapUp");
                // Tapping an empty hotspot opens the picker. While the delete button shows, a tap
                // on the button deletes the image, and the button is hidden after any tap.
                if (touchHotspot!=null && !touchHotspot.hasImage()) {
                    // Open Photo Picker
                    Log.d("CollageHotspot", "SingleTap");
                    showPhotoPickerForHotspot(touchHotspot);
                    return true;
                } else if (touchHotspot!=null && showDelete) {
                    // Check if we pressed on the Delete Button
                    float x = e.getX(), y = e.getY();
                    RectF rect = getDeleteButtonFrameForHotspot(touchHotspot);
                    if (rect != null && rect.contains(x,y)) {
                        // Do Deletion of the Image
                        touchHotspot.deleteImage();
                    }
                    showDelete = false;
                    needsRender();
                }
                return false;
            }
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.d("CollageElement", "Gesture Detector onScroll");
                // Scrolling is ignored when no pointer is tracked or once a second finger has
                // joined.
                if (mActivePointerId == INVALID_POINTER_ID || suppressSingleFingerGesture) return false;
                // Moving within the hotspot where the finger went down pans its image. The scroll
                // distance is the previous position minus the current one, so it is negated.
                if (touchHotspot!=null && touchHotspot == downHotspot) {
                    // It is a panning
                    dragHotspot = null;
                    touchHotspot.moveImageRect(-distanceX, -distanceY);
                    return true;
                } else {
                    // Need to update the Drag Position
                    if (touchHotspot!=downHotspot) dragHotspot = downHotspot;
                    if (touchHotspot == null) dragHotspot = null;
                    needsRender();
                }
                return false;
            }
            @Override
            public void onLongPress(MotionEvent e) {
                // A long press on the selected, filled hotspot shows its delete button.
                if (!suppressSingleFingerGesture && touchHotspot !=null && touchHotspot.isSelected && touchHotspot.hasImage()) {
                    showDelete = true;
                    needsRender();
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d("CollageHotspot", "Fling");
                return false;
            }

        });
    }
    /**
     * Draws the background bitmap or colour, then every hotspot. On screen only, it then draws the
     * dragged image, the delete button and the divider handles; exported images skip all three
     * overlays.
     */
    public void render(Canvas canvas, boolean exportedImage) {
        if (backgroundImage!=null) canvas.drawBitmap(backgroundImage,backgroundImageMatrix,null);
        else canvas.drawColor(backgroundColor);
        for (CollageHotspot hotSpot : this.hotSpots) hotSpot.render(canvas,exportedImage);
        // Draw Drag Image
        if (dragHotspot !=null && mLastTouchX != 0 && mLastTouchY != 0 && !exportedImage) {
            Bitmap image = dragHotspot.getImage();
            if (image != null) {
                // The dragged image fits a 100 dp square, centred on the finger horizontally with
                // its bottom 20 dp above the touch point.
                int width = AppUtils.convertDpToPixel(100,context);
                int yOffset = AppUtils.convertDpToPixel(20,context);
                Rect dstRect = ScalingUtilities.calculateDstRect(image.getWidth(), image.getHeight(), width, width, ScalingUtilities.ScalingLogic.FIT);
                dstRect.offset((int) mLastTouchX - dstRect.width()/2,(int)mLastTouchY - dstRect.height() - yOffset);
                Rect srcRect = new Rect(0, 0, image.getWidth(), image.getHeight());
                canvas.drawBitmap(image, srcRect, dstRect, null);
            }
        }
        if (showDelete && !exportedImage && touchHotspot !=null) {
            RectF rect = getDeleteButtonFrameForHotspot(touchHotspot);
            if (rect != null) {
                Rect srcRect = new Rect(0,0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
                canvas.drawBitmap(deleteBitmap,srcRect,rect,null);
            }
        }
        if (!exportedImage) renderDividerHandles(canvas);
    }

    @Override
    public void prepareExportRender(float scale) {
        for (CollageHotspot hotSpot : hotSpots) {
            hotSpot.prepareExportRender(scale);
        }
    }

    @Override
    public void finishExportRender() {
        for (CollageHotspot hotSpot : hotSpots) {
            hotSpot.finishExportRender();
        }
    }

    /**
     * Draws each handle as a pill rounded by half its shorter side, fill first and then border.
     * Two grip bars run parallel to the divider. The bar centres sit half of bar width plus gap
     * from the middle, which leaves exactly gripGap between the bars' edges.
     */
    private void renderDividerHandles(Canvas canvas) {
        if (!dividerEditingEnabled || !isEditableLayout()) return;
        ArrayList<DividerHandle> handles = currentDividerHandles();
        if (handles.isEmpty()) return;
        float gripLength = AppUtils.convertDpToPixel(8.5f, context);
        float gripWidth = Math.max(1f, AppUtils.convertDpToPixel(2f, context));
        float gripGap = AppUtils.convertDpToPixel(2.5f, context);
        for (DividerHandle handle : handles) {
            float corner = Math.min(handle.frame.width(), handle.frame.height()) / 2;
            canvas.drawRoundRect(handle.frame, corner, corner, dividerHandlePaint);
            canvas.drawRoundRect(handle.frame, corner, corner, dividerHandleBorderPaint);
            float centerX = handle.frame.centerX();
            float centerY = handle.frame.centerY();
            float offset = (gripWidth + gripGap) / 2;
            if (handle.orientation == 0) {
                for (float x : new float[] { centerX - offset, centerX + offset }) {
                    canvas.drawRect(x - gripWidth / 2, centerY - gripLength / 2,
                            x + gripWidth / 2, centerY + gripLength / 2, dividerHandleGripPaint);
                }
            } else {
                for (float y : new float[] { centerY - offset, centerY + offset }) {
                    canvas.drawRect(centerX - gripLength / 2, y - gripWidth / 2,
                            centerX + gripLength / 2, y + gripWidth / 2, dividerHandleGripPaint);
                }
            }
        }
    }

    /**
     * Collage size in editor pixels with its origin at 0,0, or null before a layout is parsed.
     */
    public RectF getFrame() {
        return collageRect;
    }
    public boolean isSelectable() {
        return true;
    }

    /**
     * Handles a touch in three stages. An active divider drag takes every event, and a down on a
     * handle starts one. Otherwise the hotspot under the finger is found, and selection, pointer
     * ids and drag state are updated before the gesture detectors see the event. Transform and
     * pointer state is reset after the detectors run, so they still see this event's values.
     */
    @Override
    public boolean touchEvent(View view, MotionEvent event) {
        final int action = event.getActionMasked();
        mLastTouchX = event.getX();
        mLastTouchY = event.getY();
        // Every event, extra pointers included, goes to the divider drag until the finger lifts or
        // the gesture is cancelled.
        if (activeDividerDrag != null) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    updateDividerDrag(mLastTouchX, mLastTouchY);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                    finishDividerDrag();
                    return true;
                default:
                    return true;
            }
        }
        if (action == MotionEvent.ACTION_DOWN && beginDividerDrag(mLastTouchX, mLastTouchY)) {
            mActivePointerId = event.getPointerId(0);
            return true;
        }

        // Looked up on every event, so touchHotspot follows the finger across hotspots.
        touchHotspot = hotspotAt(mLastTouchX, mLastTouchY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                mActivePointerId2 = MotionEvent.INVALID_POINTER_ID;
                transformHotspot = null;
                suppressSingleFingerGesture = false;
                if (touchHotspot!=null) {
                    // The touched hotspot becomes the target for image insertion; earlier
                    // selections are not cleared here.
                    selectedHotspot = touchHotspot;
                    touchHotspot.setSelected(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mActivePointerId2 = event.getPointerId(event.getActionIndex());
                // A second finger turns the gesture into a pinch or rotation. Single-finger
                // scroll, long press and swap stop, and any drag in progress is dropped.
                suppressSingleFingerGesture = true;
                dragHotspot = null;
                transformHotspot = resolveTransformHotspot(event);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                // Lifting over a different hotspot than the dragged one swaps their image content
                // and reports an edit. Dropping back on the source does nothing.
                if (!suppressSingleFingerGesture && dragHotspot !=null && touchHotspot!=null) {
                    if (dragHotspot != touchHotspot) {
                        dragHotspot.swapImageContentWith(touchHotspot);
                        notifyEdit();
                    }
                }
                dragHotspot = null;
                needsRender();
                break;
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        // All three detectors see every event, but scaling and rotation act only while
        // transformHotspot is set.
        if (gestureDetector!=null) gestureDetector.onTouchEvent(event);
        if (scaleGestureDetector != null) scaleGestureDetector.onTouchEvent(event);
        if (rotationGestureDetector != null) rotationGestureDetector.onTouchEvent(event);
        // Check for a completed multi-touch gesture
        if (action ==MotionEvent.ACTION_POINTER_UP) {
            // Any lifted extra finger ends the transform, even when more than two fingers were
            // down.
            mActivePointerId2 = MotionEvent.INVALID_POINTER_ID;
            transformHotspot = null;
        } else if (action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL) {
            mActivePointerId =  MotionEvent.INVALID_POINTER_ID;
            mActivePointerId2 = MotionEvent.INVALID_POINTER_ID;
            transformHotspot = null;
            suppressSingleFingerGesture = false;
            dragHotspot = null;
        }
        return true;
    }

    /**
     * Hit-tests the drawn path rather than just the frame, by turning the path into a region
     * clipped to the frame; coordinates are truncated to ints. Hotspots are checked in list order
     * and the first hit wins; hotspots without a frame or path are skipped.
     */
    private CollageHotspot hotspotAt(float x, float y) {
        for (CollageHotspot hotSpot : hotSpots) {
            RectF rc = hotSpot.getFrame();
            Path path = hotSpot.getDrawingPath();
            if (rc==null || path==null) continue;
            Region clip = new Region((int) rc.left, (int) rc.top, (int) rc.right, (int) rc.bottom);
            Region contactPath = new Region();
            contactPath.setPath(path, clip);
            if (contactPath.contains((int)x,(int)y)) {
                return hotSpot;
            }
        }
        return null;
    }

    private CollageHotspot hotspotWithImageAt(float x, float y) {
        CollageHotspot hotSpot = hotspotAt(x, y);
        return hotSpot!=null && hotSpot.hasImage() ? hotSpot : null;
    }

    /**
     * Picks the hotspot a pinch acts on. It prefers a filled hotspot under both fingers, then one
     * under their midpoint, then the gesture's starting hotspot if either finger is over it. If
     * the tracked first pointer is gone, index 0 is used. The second pointer is the one that just
     * went down, or the other of indices 0 and 1 if that matches the first.
     */
    private CollageHotspot resolveTransformHotspot(MotionEvent event) {
        if (event.getPointerCount() < 2) return null;
        int firstPointer = event.findPointerIndex(mActivePointerId);
        if (firstPointer < 0) firstPointer = 0;
        int secondPointer = event.getActionIndex();
        if (secondPointer == firstPointer) secondPointer = firstPointer == 0 ? 1 : 0;

        CollageHotspot firstHotSpot = hotspotWithImageAt(
                event.getX(firstPointer), event.getY(firstPointer));
        CollageHotspot secondHotSpot = hotspotWithImageAt(
                event.getX(secondPointer), event.getY(secondPointer));
        if (firstHotSpot != null && firstHotSpot == secondHotSpot) return firstHotSpot;

        CollageHotspot pinchHotSpot = hotspotWithImageAt(
                (event.getX(firstPointer) + event.getX(secondPointer)) / 2,
                (event.getY(firstPointer) + event.getY(secondPointer)) / 2);
        if (pinchHotSpot != null) return pinchHotSpot;

        if (downHotspot != null && downHotspot.hasImage()
                && (downHotspot == firstHotSpot || downHotspot == secondHotSpot)) {
            return downHotspot;
        }
        return null;
    }
    
    /**
     * Wraps the project id and local flag in an export context and delegates.
     */
    public JSONObject exportElementToProject(String projectId, Boolean local) {
        return exportElementToProject(EditorProjectExportContext.forProject(projectId, local));
    }

    /**
     * Writes the element as a Graphics entry with spacing, corner radius, fill colour, divider
     * boundaries when editable, and the layout info. A local export requires a layout with SVG
     * data. The SVG is saved as a project file whose path replaces src, and the original src is
     * kept as webUrl. Any failure marks the context and returns null.
     */
    @Override
    public JSONObject exportElementToProject(EditorProjectExportContext exportContext) {
        if (exportContext == null) return null;
        String projectId = exportContext.getProjectId();
        boolean local = exportContext.isLocal();
        // A missing project id returns null without marking a failure.
        if (projectId==null || projectId.isEmpty()) return null;
        if (local && collageInfo==null) {
            exportContext.markFailure();
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            writeElementId(json);
            json.put("type", "Graphics");
            json.put("width", rect.width());
            json.put("height", rect.height());
            json.put("x", 0);
            json.put("y", 0);
            json.put("lineColor", 0);
            json.put("lineWidth", 0);
            json.put("fillColor", PZColorUtils.hexString(backgroundColor,local));
            json.put("spacing", spacing);
            json.put("corner", cornerRadius);
            if (isEditableLayout()) {
                JSONObject layoutJson = new JSONObject();
                layoutJson.put("vertical", toJSONArray(editableGrid.exportBoundaries(0)));
                layoutJson.put("horizontal", toJSONArray(editableGrid.exportBoundaries(1)));
                json.put("editableLayoutState", layoutJson);
            }
            if (collageInfo!=null) {
                JSONObject ciJSON = collageInfo.toJSON();
                if (local) {
                    if (collageInfo.getSvgData() == null || collageInfo.getSvgData().trim().isEmpty()) {
                        exportContext.markFailure();
                        return null;
                    }
                    String svgPath = exportContext.saveRequiredData(
                            collageInfo.getSvgData().getBytes(), "svg");
                    ciJSON.put("src",svgPath);
                    ciJSON.put("webUrl",collageInfo.getSrc());
                }
                json.put("collageItem", ciJSON);
            }
            return json;
        } catch (Exception e) {
            exportContext.markFailure();
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Rebuilds the layout from a project entry. A local src is read from the project's stored data
     * at once; any other src is downloaded, and the layout is applied in the callback.
     * importCollageInfoFromProject then restores layout state, spacing, corners, colour,
     * background and hotspots. Errors are printed and ignored.
     */
    public void importElementFromProject(String projectId, JSONObject json, float scale,Boolean local) {
        if (json==null || json.length()==0) return;
        restoreElementId(json);
        try {
            if (json.has("collageItem")) {
                JSONObject ciJSON = json.optJSONObject("collageItem");
                if (ciJSON!=null) {
                    String icon = ciJSON.optString("icon");
                    String key = ciJSON.optString("key");
                    boolean HasBackground = ciJSON.optBoolean("HasBackground");
                    boolean isRectangle;
                    // A top-level isEditableLayout flag overrides the layout's own isRectangle.
                    // With neither flag present, the layout is not rectangular and offers no
                    // divider grid.
                    if (json.has("isEditableLayout")) {
                        isRectangle = json.optBoolean("isEditableLayout");
                    } else {
                        isRectangle = ciJSON.has("isRectangle")
                                && ciJSON.optBoolean("isRectangle");
                    }
                    String src = ciJSON.optString("src");
                    String webUrl = ciJSON.optString("webUrl");
                    PZUrlType urlType = PZUrlType.dataUrlType(src);
                    if (urlType==PZUrlType.LOCAL) {
                        byte[] data = editor.loadLocalProjectData(projectId,src);
                        if (data != null) {
                            // The stored bytes are read as text in the platform default charset.
                            String strData = new String(data);
                            // A locally stored layout takes webUrl as its src, while a downloaded
                            // layout keeps src.
                            ModelCollageInfo ci = new ModelCollageInfo(webUrl,icon,key,HasBackground,isRectangle,strData);
                            importCollageInfoFromProject(ci,json,scale);
                        }
                    } else {
                        showProgressForDownloading();
                        AppUtils.downloadData(src, context, new DownloadCallBack() {
                            @Override
                            public void didDownloadFile(String url, File downloadedFile) {
                                try {
                                    if (downloadedFile != null) {
                                        String strData = AppUtils.getStringFromFile(downloadedFile);
                                        ModelCollageInfo ci = new ModelCollageInfo(src, icon, key, HasBackground, isRectangle, strData);
                                        importCollageInfoFromProject(ci, json, scale);
                                    }
                                } finally {
                                    hideProgressForDownloading();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pair of boundary arrays used as undo values and as a pending layout. equals and hashCode
     * compare array contents, so two snapshots with the same positions are equal.
     */
    static final class EditableLayoutState {
        final float[] vertical;
        final float[] horizontal;

        EditableLayoutState(float[] vertical, float[] horizontal) {
            this.vertical = vertical;
            this.horizontal = horizontal;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof EditableLayoutState)) return false;
            EditableLayoutState state = (EditableLayoutState) other;
            return Arrays.equals(vertical, state.vertical)
                    && Arrays.equals(horizontal, state.horizontal);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(vertical) * 31 + Arrays.hashCode(horizontal);
        }
    }

    /**
     * Shared applier the editor calls with a stored undo or redo value. Any other element class or
     * value type is ignored.
     */
    static final class EditableLayoutBackupApplier implements EditorView.ElementValueApplier {
        static final EditableLayoutBackupApplier INSTANCE = new EditableLayoutBackupApplier();

        @Override
        public void applyBackupValue(BaseElement element,
                                     EditorBackupManager.BackupType type,
                                     Object value) {
            if (!(element instanceof CollageElement) || !(value instanceof EditableLayoutState)) {
                return;
            }
            ((CollageElement) element).restoreEditableLayoutState((EditableLayoutState) value);
        }
    }

    /**
     * Each float is widened to double when stored in the JSON array.
     */
    private static JSONArray toJSONArray(float[] values) throws JSONException {
        JSONArray array = new JSONArray();
        for (float value : values) array.put(value);
        return array;
    }

    /**
     * Missing or non-numeric entries become NaN. A null array gives null, which leaves that side
     * of the restored state null.
     */
    private static float[] parseFloatArray(JSONArray array) {
        if (array == null) return null;
        float[] values = new float[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) array.optDouble(i, Double.NaN);
        }
        return values;
    }

    /**
     * Screen frame of one handle plus what a drag on it moves. Orientation 0 moves sideways and 1
     * moves up and down; boundaryIndices lists the grid boundaries at that position.
     */
    private static final class DividerHandle {
        final int orientation;
        final int[] boundaryIndices;
        final RectF frame;

        DividerHandle(int orientation, int[] boundaryIndices, RectF frame) {
            this.orientation = orientation;
            this.boundaryIndices = boundaryIndices;
            this.frame = frame;
        }
    }

    public void importBackgroundAndHotspotsFromProject(String projectId, JSONObject json, float scale) {
        importBackgroundAndHotspotsFromProject(projectId, json, scale, false);
    }

    /**
     * Stores the arguments and tries to apply the background and hotspots now. If no layout has
     * loaded yet, importCollageInfoFromProject applies the stored values later. Passing true skips
     * hotspot photos but still restores the background.
     */
    public void importBackgroundAndHotspotsFromProject(
            String projectId, JSONObject json, float scale,
            boolean shouldClearHotspotPhotos) {
        if (json==null || json.length()==0) return;
        // Save the Temp Values
        tempProjectId = projectId;
        tempJSON = json;
        tempProjectScale = scale;
        tempShouldClearHotspotPhotos = shouldClearHotspotPhotos;

        // Update Background Image and Hotspots
        updateBackgroundAndHotspotsFromProject();
    }

    public void exportBackgroundAndHotspotsToProject(String projectId, JSONObject json, boolean isLocal) {
        exportBackgroundAndHotspotsToProject(EditorProjectExportContext.forProject(projectId, isLocal), json);
    }

    /**
     * Writes the background and each hotspot's own export. A local export saves the background
     * bitmap into the project and keeps its URL beside it; a remote export stores only the URL. A
     * local export with a background URL but no loaded bitmap is marked failed, yet the hotspots
     * are still written.
     */
    public void exportBackgroundAndHotspotsToProject(EditorProjectExportContext exportContext, JSONObject json) {
        if (exportContext == null || json == null) return;
        boolean local = exportContext.isLocal();
        if (local && backgroundImage == null && backgroundImageUrl != null && !backgroundImageUrl.isEmpty()) {
            exportContext.markFailure();
        }
        try {
            if (backgroundImage != null) {
                if (local) {
                    json.put("collageBackground", exportContext.saveRequiredImage(backgroundImage));
                    json.put("collageBackgroundWebUrl", backgroundImageUrl);
                } else {
                    json.put("collageBackground", backgroundImageUrl);
                }
            }
        } catch (Exception e) {
            exportContext.markFailure();
            e.printStackTrace();
        }
        // Export Hotspots, numbered from 1
        try {
            JSONArray arr = new JSONArray();
            int index = 1;
            for (CollageHotspot hotSpot : hotSpots) {
                JSONObject hotSpotJSON = hotSpot.exportElementToProject(exportContext);
                if (hotSpotJSON != null) {
                    hotSpotJSON.put("hotspot", index);
                    arr.put(hotSpotJSON);
                }
                // The number advances even when a hotspot exports nothing, so each entry's hotspot
                // value matches its position in the list.
                index++;
            }
            json.put("hotspots", arr);
        } catch (Exception e) {
            exportContext.markFailure();
            e.printStackTrace();
        }
    }

    /**
     * The saved divider boundaries are parked before setCollageInfo, so the grid built while the
     * SVG is parsed picks them up. Spacing and corner radius are multiplied by the import scale; a
     * saved spacing of 10 at scale 1.5 becomes 15. Stored background and hotspot data are then
     * applied to the new hotspots.
     */
    private void importCollageInfoFromProject(ModelCollageInfo collageInfo, JSONObject json, float scale) {
        if (editor != null && editor.deferMutationUntilStillExportComplete(
                () -> importCollageInfoFromProject(collageInfo, json, scale))) return;
        JSONObject layoutJson = json.optJSONObject("editableLayoutState");
        if (layoutJson != null) {
            pendingEditableLayoutState = new EditableLayoutState(
                    parseFloatArray(layoutJson.optJSONArray("vertical")),
                    parseFloatArray(layoutJson.optJSONArray("horizontal")));
        }
        setCollageInfo(collageInfo);
        if (json.has("spacing")) setSpacing((float)json.optDouble("spacing",0)*scale);
        if (json.has("corner")) setCornerRadius((float)json.optDouble("corner",0)*scale);
        if (json.has("fillColor")) setBackgroundColor(PZColorUtils.parseColor(json.optString("fillColor")));
        updateBackgroundAndHotspotsFromProject();
    }
    /**
     * Does nothing until both a layout and stored project JSON exist, and keeps the stored values
     * for the next call. Otherwise it restores the background, fills the hotspots from the saved
     * entries and clears the stored values so they apply only once.
     */
    private void updateBackgroundAndHotspotsFromProject() {
        if (collageInfo==null || tempJSON==null) return;
        try {
            if (tempJSON.has("collageBackground")) {
                String src = tempJSON.optString("collageBackground");
                PZUrlType urlType = PZUrlType.dataUrlType(src);
                if (urlType==PZUrlType.LOCAL) {
                    Bitmap bgImg = editor.loadLocalProjectImage(tempProjectId,src);
                    String webUrl = tempJSON.optString("collageBackgroundWebUrl");
                    setBackgroundImage(bgImg,webUrl);
                } else {
                    setBackgroundImageWithUrl(src);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Update Hotspots
        try {
            if (!tempShouldClearHotspotPhotos && tempJSON.has("hotspots")) {
                JSONArray arr = tempJSON.optJSONArray("hotspots");
                if (arr!=null) {
                    for (int i=0; i<arr.length(); i++) {
                        JSONObject json = arr.optJSONObject(i);
                        if (json!=null) {
                            // Saved hotspot numbers start at 1, so entry 3 goes to
                            // hotSpots.get(2); numbers outside the current layout are ignored.
                            int index = json.optInt("hotspot")-1;
                            if (index>=0 && index<hotSpots.size()) {
                                CollageHotspot hotSpot = hotSpots.get(index);
                                hotSpot.importElementFromProject(tempProjectId,json,tempProjectScale,false);
                                String id = json.optString("id", "").trim();
                                // When the saved id is non-empty, at most 256 characters and
                                // different from the hotspot's current id, the hotspot gets its
                                // role id from this element's id and its number again.
                                if (!id.isEmpty() && id.length() <= 256 && !id.equals(hotSpot.getElementId())) {
                                    hotSpot.assignDocumentRoleId(hotspotRoleId(hotSpot.id));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tempProjectId = null;
        tempJSON = null;
        tempShouldClearHotspotPhotos = false;
    }
}
