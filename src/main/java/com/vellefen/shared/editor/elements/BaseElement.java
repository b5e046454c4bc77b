/*
 * Base for every element placed on the editor canvas. It holds the element's unrotated rectangle,
 * its rotation in degrees, its selection and lock flags, and an id settled with the EditorView. It
 * also lays out, draws and hit-tests the selection chrome, meaning the border plus one icon per
 * offered handle. resolveHandleRects places each visible handle around the content. Non-text
 * elements then clamp a few controls to the canvas, while text elements slide stretch handles
 * along their edges and push the action controls apart. Drawing rotates the canvas about the
 * chrome pivot, and hit testing inverse-rotates the touch point about the same pivot, so both work
 * in one unrotated space. initialize attaches the editor, derives pixel sizes from display density
 * and loads the shared icons; before that, handles use default sizes and have no images.
 */
package com.vellefen.shared.editor.elements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.vellefen.shared.PZAppData;
import com.vellefen.shared.R;
import com.vellefen.shared.editor.EditorProjectExportContext;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.editor.geometry.CanvasImageCropTransform;
import com.vellefen.shared.editor.geometry.CanvasQuarterTurnTransform;
import com.vellefen.shared.helpers.AppUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Handle sizes, icons and the border paint are static, so every element shares them. The base
 * versions of rendering, import, export, flip and touch handling do nothing.
 */
public abstract class BaseElement implements iEditorElement {
	/**
	 * Ids longer than this, after trimming, are ignored by assignDocumentRoleId and
	 * restoreElementId.
	 */
	private static final int MAX_ELEMENT_ID_LENGTH = 256;
	/**
	 * stretchHandleVisibilityThreshold multiplies this by density, so there it means 20 dp.
	 */
	static final int kMinSelfSize = 20;
	static final int kMaxSelfSize = 10000;
	/**
	 * The hit-slop constants below are in dp and are converted with dpToPixels when used.
	 */
	static final float RESIZE_HANDLE_HIT_EXTENSION_DP = 18.0f;
	static final float TRANSFORM_HANDLE_CROSS_AXIS_OUTSET_DP = 9.0f;
	/**
	 * A 48 dp touch target. It sets the minimum spacing between control centers and the minimum
	 * move area for text.
	 */
	static final float ACTION_HANDLE_TARGET_SIZE_DP = 48.0f;
	static final float CORNER_ICON_MIN_SPACING_DP = 4.0f;
	static final float TINY_OBJECT_CONTROL_NUDGE_DP = 15.0f;
	/**
	 * Upper bound on repulsion rounds in resolveActionControlCenters before it checks overlap and
	 * falls back to grid packing.
	 */
	private static final int CONTROL_OVERLAP_RESOLUTION_PASSES = 16;
	/**
	 * Direction components smaller than this count as zero in fitPointAlongDirectionToBounds.
	 */
	private static final float DIRECTION_ZERO_EPSILON = 0.0000001f;
	/**
	 * initialize multiplies this by display density to set handleSize.
	 */
	private static final float DEFAULT_HANDLE_SIZE_DP = 30.0f;
	/**
	 * Marks "no pointer" for the two pointer-id fields.
	 */
	protected static final int INVALID_POINTER_ID = -1;
	static final String SVG_XML_DataPrefix = "data:image/svg+xml;utf8,";
	/**
	 * The handle icons are shared by all elements and decoded once in initialize. They stay null
	 * before then, and drawHandlesInCanvas skips handles whose icon is null.
	 */
	protected static Bitmap iconResize;
	protected static Bitmap iconDelete;
	protected static Bitmap iconEdit;
	protected static Bitmap iconFlip;
	protected static Bitmap iconMove;
	protected static Bitmap iconRotate;
	protected static Bitmap iconStretchHorizontal;
	protected static Bitmap iconStretchVertical;
	protected static Bitmap iconTextScale;
	/**
	 * Default used until initialize sets it to half of handleSize. The static field is updated for
	 * all elements at once.
	 */
	protected static float elementInset = 12.0f;
	/**
	 * Side of every handle square, in pixels. It is 24 until initialize sets it to 30 dp times
	 * density, shared by every instance.
	 */
	protected static float handleSize = 24.0f;

    protected static final int selectedBorderColor = 0xFF04D9DE;
    /**
     * Created on first use in getSelectionBorderPaint and reused afterwards.
     */
    private static Paint selectionBorderPaint;

	protected Context context = null;
	protected EditorView editor = null;
	/**
	 * Starts as a random UUID. The editor may replace it when it claims, assigns or restores the
	 * identity.
	 */
	private String elementId = createElementId();
	/**
	 * Pixels per dp. It stays 1 until initialize reads the display metrics.
	 */
	protected float density = 1;
	/**
	 * Unrotated bounds of the element. rotateAngle is applied about the chrome pivot, which is the
	 * center of this rect unless overridden.
	 */
	protected RectF rect = new RectF(0, 0, 0, 0);
	/**
	 * Degrees, as passed to Canvas.rotate and Matrix.setRotate. The quarter-turn and crop
	 * transforms normalize it to [-180, 180); the 90-degree buttons leave it unnormalized.
	 */
	protected float rotateAngle = 0;

	protected boolean isSelected = false;
	/**
	 * Hides the chrome without changing isSelected, so the element stays the selected one while
	 * its controls are hidden.
	 */
	private volatile boolean selectionChromeSuppressed = false;
	protected boolean isLocked = false;
	protected boolean isPermLocked = false;
	/**
	 * Handles the element offers. List order is the drawing order, and on equal distance the
	 * earlier entry wins in closestHandleContainingPoint.
	 */
	protected ArrayList<ElementHandleType> availableHandles = new ArrayList<ElementHandleType>();
	protected ElementHandleType activeHandleType = ElementHandleType.NONE;
	protected float mLastTouchX = 0;
	protected float mLastTouchY = 0;
	protected int mActivePointerId = INVALID_POINTER_ID;
	protected int mActivePointerId2 = INVALID_POINTER_ID;

	/**
	 * Math.toRadians, so 90 degrees gives about 1.5708.
	 */
	public double getRotateAngleInRadian() {
		return Math.toRadians(rotateAngle);
	}

    /**
     * Does nothing when the element is not attached to an editor.
     */
    protected void needsRender() {
        if (editor != null)
            editor.needsRender();
    }

    public void notifyEdit() {
        if(editor != null)
            editor.setHasEdits();
    }
	/**
	 * Changes only the local flag and does not inform the editor. Deselecting also clears chrome
	 * suppression, so the next selection shows its controls again.
	 */
	public void updateSelectedState(boolean selected) {
		isSelected = selected;
		if (!selected) {
			selectionChromeSuppressed = false;
		}
	}

	/**
	 * Acts only on an actual change, so repeated calls do not notify the editor again. Deselecting
	 * also hides the editor's center line before the selection is cleared.
	 */
	public void setSelected(boolean isSelected) {
		if(this.isSelected != isSelected) {
			updateSelectedState(isSelected);

			if (editor != null) {
			if(this.isSelected) {
				editor.setSelectedElement(this);
			} else {
				editor.hideCenterLine();
				editor.setSelectedElement(null);
				}
			}
		}
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Keeps the resolved selection model in sync while hiding only QuickControls chrome.
	 */
	public final void setSelectionChromeSuppressed(boolean suppressed) {
		// A repeated value returns early and does not request a redraw.
		if (selectionChromeSuppressed == suppressed) {
			return;
		}
		selectionChromeSuppressed = suppressed;
		needsRender();
	}

	public final boolean isSelectionChromeSuppressed() {
		return selectionChromeSuppressed;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public final String getElementId() {
		return elementId;
	}

	/**
	 * Assigns a document role id through the editor. Blank or over-long ids
	 * are ignored.
	 */
	public final void assignDocumentRoleId(String roleId) {
		// Without an editor, or with a null role id, the current id stays. The id that is stored
		// is the one the editor returns, which may differ from the requested one.
		if (editor == null || roleId == null) {
			return;
		}
		String normalized = roleId.trim();
		// Blank ids and ids over 256 characters after trimming are dropped silently.
		if (!normalized.isEmpty() && normalized.length() <= MAX_ELEMENT_ID_LENGTH) {
			this.elementId = editor.assignDocumentRoleIdentity(this, normalized);
		}
	}

	/**
	 * Writes the id under the "id" key. A failure from put is printed and then ignored.
	 */
	protected final void writeElementId(JSONObject json) {
		if (json == null) {
			return;
		}
		try {
			json.put("id", elementId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the current id when the key is missing, JSON null, blank, or too long after trimming.
	 * For example, " a1 " is restored as "a1".
	 */
	protected final void restoreElementId(JSONObject json) {
		if (json == null || json.isNull("id")) {
			return;
		}
		String restored = json.optString("id", null);
		if (restored == null || restored.trim().isEmpty()) {
			return;
		}
		String normalized = restored.trim();
		if (normalized.length() > MAX_ELEMENT_ID_LENGTH) {
			return;
		}
		// With an editor attached, the editor settles the final id, which may not equal the saved
		// one. Without one, the trimmed value is taken as is.
		if (editor != null) {
			this.elementId = editor.restoreElementIdentity(this, normalized);
		} else {
			this.elementId = normalized;
		}
	}
	
	/** Maximum content size from the editor, or 1200 x 1200 without one. */
	public Size getMaxContentSize() {
		// Fallback bounds used when no editor is attached.
		int maxWidth = 1200;
		int maxHeight = 1200;

		if (editor != null) {
			maxWidth = editor.getMaxWidth();
			maxHeight = editor.getMaxHeight();
		}

		return new Size(maxWidth, maxHeight);
	}
	
	/**
	 * A random UUID string is 36 characters, well under MAX_ELEMENT_ID_LENGTH.
	 */
	public static String createElementId() {
		return UUID.randomUUID().toString();
	}
	
	/**
	 * For example, center (50, 40) with size 20 x 10 gives (40, 35, 60, 45).
	 */
	protected RectF createRectWthCenter(float centerX, float centerY, float width, float height) {
		float halfWidth = width / 2.0f;
		float halfHeight = height / 2.0f;
		
		return new RectF(centerX - halfWidth, centerY - halfHeight,
						 centerX + halfWidth, centerY + halfHeight);
	}
	
	/**
	 * Scales about the rect's center and returns a new rect. Width 100 with coefficient 1.5 gives
	 * an offset of 25 on each side, so the new width is 150. A coefficient below 1 shrinks the
	 * rect, and 0 collapses it to the center point.
	 */
	protected RectF scaleRect(RectF rect, float scaleCoeficient) {
		float width = rect.right - rect.left;
		float height = rect.bottom - rect.top;
		
		float widthOffset = (width * (scaleCoeficient - 1)) / 2.0f;
		float heightOffset = (height * (scaleCoeficient - 1)) / 2.0f;
		
		return new RectF((rect.left - widthOffset), (rect.top - heightOffset),
						 (rect.right + widthOffset), (rect.bottom + heightOffset));
	}
	
	/**
	 * Rotation is about the bitmap origin. createBitmap returns the rotated bitmap's bounding box,
	 * so 90 degrees swaps width and height. The result is marked with the default density so
	 * drawing does not rescale it, and any exception yields null.
	 */
	protected Bitmap createRotatedBitmap(Bitmap srcbmp, int angle) {
		if (srcbmp == null) {
			return null;
		}
		
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			Bitmap bitmap = Bitmap.createBitmap(srcbmp, 0, 0, srcbmp.getWidth(), srcbmp.getHeight(), matrix, false);
			bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			return bitmap;
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}
	
	/**
	 * flipW and flipH are scale factors: -1 mirrors that axis and 1 leaves it unchanged.
	 * Exceptions are printed and null is returned.
	 */
	protected Bitmap createFlippedBitmap(Bitmap srcbmp, int flipW, int flipH) {
		if (srcbmp == null)
			return null;
		
		try {
			Matrix matrix = new Matrix();
			matrix.preScale(flipW, flipH);
			Bitmap bitmap = Bitmap.createBitmap(srcbmp, 0, 0, srcbmp.getWidth(), srcbmp.getHeight(), matrix, false);
			bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            return bitmap;
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * The image is first scaled to the mask's size, so the output always has the mask's
	 * dimensions. SRC_IN then keeps image pixels only where the mask is opaque, weighted by the
	 * mask's alpha. Either input being null gives null.
	 */
	public Bitmap applyMaskToImage(Bitmap _bitmap, Bitmap mask) {
		if (_bitmap == null || mask == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createScaledBitmap(_bitmap, mask.getWidth(), mask.getHeight(), true);
		Bitmap destImage = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(destImage);
		Paint paint = new Paint();

		canvas.drawBitmap(mask, 0f, 0f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, 0f, 0f, paint);

		paint.setXfermode(null);
		return destImage;
	}
	
	/**
	 * The stroke width of 1.5 dp is converted the first time this is called, and the same paint is
	 * then reused by every element.
	 */
	protected Paint getSelectionBorderPaint() {
		if(selectionBorderPaint == null) {
			Paint paint = new Paint();
			paint.setColor(selectedBorderColor);
			paint.setStyle( Paint.Style.STROKE);
			paint.setStrokeWidth(AppUtils.convertDpToPixel(1.5f));
			paint.setAntiAlias(true);
			paint.setDither(true);
		     paint.setFilterBitmap(true);
			selectionBorderPaint = paint;
		}
		return selectionBorderPaint;
	}

    /**
     * With 45-degree steps, 47 gives r of about 1.04, which rounds to 1, so the target is 45; the
     * difference of 2 is under 5, so 45 is returned. 52 also targets 45, but its difference of 7
     * returns 52 unchanged.
     */
    protected float snapRotationAngle(float rotationAngle){
		// When the hint setting is off, the snap flag is reset so that turning the setting back on
		// can vibrate again.
		if (!PZAppData.INSTANCE.isEnableRotationHint()) {
			isSnappedRotation = false;
			return rotationAngle;
		}
		float snapAngle = 45f;
		// The snap target is rotationAngle / 45 rounded to the nearest integer, times 45. A snap applies only
		// within 5° of that target.
		float r = rotationAngle/snapAngle;
		float snappedAngle = (float)(Math.round(r))*snapAngle;
		float diff = Math.abs(rotationAngle - snappedAngle);
		float acceptedError = 5f;
		if(diff < acceptedError) {
			// The device vibrates only on entering a snap, not on every call while the angle stays
			// snapped.
			if(!isSnappedRotation) {
				isSnappedRotation = true;
				vibrateDevice();
			}
			return snappedAngle;
		}
		isSnappedRotation = false;
		return rotationAngle;
	}

	/**
	 * Remembers whether the last snapRotationAngle call snapped, so vibration fires once per snap.
	 */
	private boolean isSnappedRotation = false;
	private Vibrator myVib;
	/**
	 * The Vibrator is looked up once through context, which initialize sets. Each call vibrates
	 * for 50 ms.
	 */
	private void vibrateDevice(){
		if(myVib == null) {
			myVib = (Vibrator) (context.getSystemService(Context.VIBRATOR_SERVICE));
		}
		myVib.vibrate(50);
	}
	public void showProgressForDownloading() {
		if(editor !=null) {
			editor.showProgressForRemoteAsset();
		}
	}
	public void hideProgressForDownloading() {
		if(editor !=null) {
			editor.hideProgressForRemoteAsset();
		}
	}
	/**
	 * Stores the caller's rect object itself, so later changes to it move this element.
	 */
	public void setRect(RectF rect) {
		this.rect = rect;
		needsRender();
	}

	public void clearElement() {
		releaseEditorOwnership();
	}

	/**
	 * Clears the editor's selection only if this element is the selected one, then tells the
	 * editor to release this element's identity.
	 */
	protected final void releaseEditorOwnership() {
		if (editor != null) {
			if (editor.getSelectedElement() == this) {
				editor.setSelectedElement(null);
			}
			editor.releaseElementIdentity(this);
		}
	}
	
	/**
	 * The base version marks an edit and returns null, so callers must handle a null clone.
	 */
	public BaseElement cloneElement() {
		this.notifyEdit();
		return null;
	}

	/**
	 * Does nothing without an editor. The edit is flagged only after the editor removes the
	 * element.
	 */
	public void delete() {
		if(this.editor != null) {
            this.editor.removeElement(this);
            notifyEdit();
		}
	}
	
	/**
	 * Moves by 1 dp along the canvas axes whatever rotateAngle is, because the unrotated rect is
	 * offset. moveUp, moveRight and moveDown work the same way.
	 */
	public void moveLeft() {
		float offset = 1f * density;
		rect.offset(offset * -1.0f, 0.0f);
		this.needsRender();
        notifyEdit();
	}
	
	public void moveUp() {
		float offset = 1f * density;
		rect.offset(0.0f, offset * -1.0f);
		this.needsRender();
        notifyEdit();
	}
	
	public void moveRight() {
		float offset = 1f * density;
		rect.offset(offset, 0.0f);
		this.needsRender();
        notifyEdit();
	}
	
	public void moveDown() {
		float offset = 1f * density;
		rect.offset(0.0f, offset);
		this.needsRender();
        notifyEdit();
	}
	
	/**
	 * Adds 90 degrees without normalizing, so repeated presses can go past 360; rotateLeft
	 * subtracts the same way.
	 */
	public void rotateRight() {
		rotateAngle = rotateAngle + 90f;
		this.needsRender();
        notifyEdit();
	}
	
	public void rotateLeft() {
		rotateAngle = rotateAngle - 90f;
		this.needsRender();
        notifyEdit();
	}
	
	/**
	 * Runs inside renderSelectionChrome, where the canvas is already rotated, so the rects are in
	 * element space. All rects are resolved once, and each visible handle's icon is stretched to
	 * fit its rect.
	 */
	protected void drawHandlesInCanvas(Canvas canvas, RectF sourceRect) {
		if (availableHandles.isEmpty() || selectionChromeSuppressed) {
			return;
		}
		if (editor != null && editor.areElementHandlesSuppressed()) {
			return;
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		EnumMap<ElementHandleType, RectF> handleRects = resolveHandleRects(sourceRect);

		for (ElementHandleType handleType : availableHandles) {
			if (!isHandleVisible(handleType, sourceRect)) {
				continue;
			}
			Bitmap sourceBitmap = getHandleImage(handleType);
			if (sourceBitmap != null) {
				Rect sourceBitmapRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
				RectF handleRect = handleRects.get(handleType);
				if (handleRect != null) {
					canvas.drawBitmap(sourceBitmap, sourceBitmapRect, handleRect, paint);
				}
			}
		}
	}
	
	/**
	 * Subclasses can override this to frame the chrome around a different area. A copy is returned
	 * so callers may change it.
	 */
	protected RectF getSelectionChromeContentRect() {
		return new RectF(rect);
	}

	/**
	 * Draws the selection border and the visible handles of a selected
	 * element, rotated around the selection chrome pivot.
	 */
	public final void renderSelectionChrome(Canvas canvas) {
		// Nothing is drawn when unselected, with no handles, while suppressed, or when the content
		// rect is empty.
		if (!isSelected || availableHandles.isEmpty() || selectionChromeSuppressed) {
			return;
		}
		RectF contentRect = getSelectionChromeContentRect();
		if (contentRect.isEmpty()) {
			return;
		}
		// The restore is in finally so the rotation is undone even if drawing throws.
		int restoreCount = canvas.save();
		try {
			// Draw every outline and control in the element's rotated
			// coordinate space, the same space used for hit testing.
			float pivotX = getSelectionChromeRotationPivotX();
			float pivotY = getSelectionChromeRotationPivotY();
			canvas.rotate(rotateAngle, pivotX, pivotY);
			canvas.drawRect(contentRect, getSelectionBorderPaint());
			drawHandlesInCanvas(canvas, contentRect);
		} finally {
			canvas.restoreToCount(restoreCount);
		}
	}

	/**
	 * Uses the same three stages as getHandleTypeFromSelectedPoint. An exact hit on a control rect
	 * returns true. A point in the move area returns false, leaving it to the element's body.
	 * Otherwise a hit on a slop-widened handle area returns true.
	 */
	public final boolean hitTestSelectionChrome(float canvasX, float canvasY) {
		if (!isSelected || availableHandles.isEmpty()) {
			return false;
		}
		if (selectionChromeSuppressed) {
			return false;
		}
		if (editor != null && editor.areElementHandlesSuppressed()) {
			return false;
		}
		RectF contentRect = getSelectionChromeContentRect();
		if (contentRect.isEmpty()) {
			return false;
		}
		float[] selectionPoint = getPointInSelectionChromeSpace(canvasX, canvasY);
		EnumMap<ElementHandleType, RectF> handleRects = resolveHandleRects(contentRect);
		// A QuickControl's visible circle is authoritative. Its interaction slop
		// is for the empty area between neighboring controls, never for claiming
		// a point already occupied by another physical control.
		if (closestHandleContainingPoint(
				selectionPoint[0],
				selectionPoint[1],
				contentRect,
				handleRects,
				false) != ElementHandleType.NONE) {
			return true;
		}
		if (getMoveInteractionRect(contentRect).contains(selectionPoint[0], selectionPoint[1])) {
			return false;
		}
		return closestHandleContainingPoint(
				selectionPoint[0],
				selectionPoint[1],
				contentRect,
				handleRects,
				true) != ElementHandleType.NONE;
	}

	/**
	 * Overrides of the two pivot getters affect both drawing and touch mapping, so they stay
	 * consistent.
	 */
	protected float getSelectionChromeRotationPivotX() {
		return rect.centerX();
	}

	protected float getSelectionChromeRotationPivotY() {
		return rect.centerY();
	}

	/**
	 * Inverse rotation about the pivot. With angle 90, pivot (0, 0) and canvas point (0, 10), the
	 * result is (10, 0) in element space.
	 */
	protected float[] getPointInSelectionChromeSpace(float canvasX, float canvasY) {
		Matrix inverseRotation = new Matrix();
		inverseRotation.setRotate(
				-rotateAngle,
				getSelectionChromeRotationPivotX(),
				getSelectionChromeRotationPivotY());
		float[] point = new float[]{canvasX, canvasY};
		inverseRotation.mapPoints(point);
		return point;
	}
	
	/**
	 * Uses the shared handleSize and this element's graphic flag to decide visibility.
	 */
	private boolean isHandleVisible(ElementHandleType handleType, RectF sourceRect) {
		return isHandleVisibleForContent(
				handleType,
				sourceRect.width(),
				sourceRect.height(),
				isGraphicHandleObject(),
				stretchHandleVisibilityThreshold(handleSize, density)
		);
	}

	/**
	 * Minimum content extent at which stretch controls are shown: twice the
	 * larger of 20 dp and the handle size less 6 dp.
	 */
	static float stretchHandleVisibilityThreshold(float handleSizePx, float densityPx) {
		// With density 2 and handleSize 60 px, this is max(40, 48) = 48, so stretch handles need
		// at least 96 px of content, which is 48 dp.
		float handleTravel = Math.max(kMinSelfSize * densityPx, handleSizePx - 6f * densityPx);
		return handleTravel * 2f;
	}

	static boolean isHandleVisibleForContent(
			ElementHandleType handleType,
			float contentWidth,
			float contentHeight,
			boolean isGraphicObject,
			float stretchVisibilityThreshold
	) {
		// Used by both drawing and hit testing, so a handle hidden here can be neither seen nor
		// touched.
		switch (handleType) {
			// These corner resize handles are never shown.
			case RESIZE_LEFT_TOP:
			case RESIZE_LEFT_BOTTOM:
			case RESIZE_RIGHT_TOP:
				return false;

			// Stretch controls need enough room; the right and top ones are
			// not offered for graphics.
			case STRETCH_LEFT:
				return contentWidth >= stretchVisibilityThreshold;
			case STRETCH_RIGHT:
				return !isGraphicObject && contentWidth >= stretchVisibilityThreshold;
			case STRETCH_BOTTOM:
				return contentHeight >= stretchVisibilityThreshold;
			case STRETCH_TOP:
				return !isGraphicObject && contentHeight >= stretchVisibilityThreshold;
			case FLIP:
				// Flip is offered only for graphics.
				return isGraphicObject;
			// RESIZE_RIGHT_BOTTOM, DELETE, EDIT, ROTATE, MOVE and NONE reach this case and are
			// visible.
			default:
				return true;
		}
	}
	
    private boolean pointIsOutsideOfEditor(float[] point, RectF sourceRect) {
        return pointIsOutsideOfEditor(point[0], point[1], sourceRect);
    }
    
	/**
	 * Rotates the point about the content center into canvas space and tests it against the
	 * editor's content size. Without an editor the limits are Integer.MAX_VALUE, so only negative
	 * coordinates count as outside.
	 */
	private boolean pointIsOutsideOfEditor(float x, float y, RectF sourceRect) {
		int width = Integer.MAX_VALUE;
		int height = Integer.MAX_VALUE;
		if (editor != null) {
			width = editor.getContentWidth();
			height = editor.getContentHeight();
		}
		
		Matrix matrix = new Matrix();
		matrix.setRotate(rotateAngle, sourceRect.centerX(), sourceRect.centerY());
		float[] mappedPoint = new float[] {x, y};
		matrix.mapPoints(mappedPoint);
		
		float mappedX = mappedPoint[0];
		float mappedY = mappedPoint[1];
		return (mappedX < 0f || width < mappedX || mappedY < 0f || height < mappedY);
	}
	
	/**
	 * Smallest allowed distance between two action control centers: one icon
	 * plus 4 dp, but never less than a 48 dp touch target.
	 */
	static float minimumActionHandleCenterDistance(float handleSizePx, float densityPx) {
		// With density 2 and handleSize 60, icon clearance is 60 + 8 = 68 and the touch target is
		// 96, so the result is 96. A density of 0 or less is treated as 1.
		float safeDensity = densityPx > 0f ? densityPx : 1f;
		float iconClearance = handleSizePx + CORNER_ICON_MIN_SPACING_DP * safeDensity;
		float touchClearance = ACTION_HANDLE_TARGET_SIZE_DP * safeDensity;
		return Math.max(iconClearance, touchClearance);
	}

	static float compactCornerControlOffset(
			float contentWidth,
			float contentHeight,
			boolean isTextObject,
			float handleSizePx,
			float densityPx
	) {
		// Returns 0 unless the content is below the compact thresholds.
		if (!shouldUseCompactHandleLayoutForContent(contentWidth, contentHeight, isTextObject, densityPx)) {
			return 0f;
		}

		float minimumDistance = minimumActionHandleCenterDistance(handleSizePx, densityPx);
		float expandedWidth = Math.max(0f, contentWidth);
		float expandedHeight = Math.max(0f, contentHeight);
		// Half the shortfall of each side against the minimum distance. With a minimum of 96 and
		// text 100 x 40 px, width gives nothing and height gives (96 - 40) / 2 = 28, so the offset
		// is 28.
		float horizontalNudge = Math.max(0f, (minimumDistance - expandedWidth) / 2f);
		float verticalNudge = Math.max(0f, (minimumDistance - expandedHeight) / 2f);
		return Math.max(horizontalNudge, verticalNudge);
	}

	/**
	 * Rectangle the action controls are laid out on. For text it is widened
	 * by the compact corner offset and pushed out vertically so the controls
	 * clear small content and any visible side stretch handles.
	 */
	private RectF createControlLayoutRect(RectF replacementRect) {
		// Non-text elements lay out controls directly on a copy of the content rect.
		if (!isTextHandleObject()) {
			return new RectF(replacementRect);
		}

		float cornerNudge = compactCornerControlOffset(
				replacementRect.width(),
				replacementRect.height(),
				isTextHandleObject(),
				handleSize,
				density
		);
		float verticalNudge = cornerNudge + tinyObjectControlVerticalNudge(
				replacementRect.width(),
				replacementRect.height(),
				handleSize,
				density
		);

		// With side stretch handles shown, keep the top and bottom controls at
		// least one control spacing beyond half the content height.
		if (hasVisibleHandle(ElementHandleType.STRETCH_LEFT, replacementRect)
				|| hasVisibleHandle(ElementHandleType.STRETCH_RIGHT, replacementRect)) {
			float minimumDistance = minimumActionHandleCenterDistance(handleSize, density);
			float existingHalfHeight = Math.max(0f, replacementRect.height()) / 2f;
			// For example, with a minimum of 96 and content 200 px tall, half the height is 100,
			// giving 96 - 100 < 0, so any existing nudge is kept.
			verticalNudge = Math.max(verticalNudge, minimumDistance - existingHalfHeight);
		}

		return new RectF(
				replacementRect.left - cornerNudge,
				replacementRect.top - verticalNudge,
				replacementRect.right + cornerNudge,
				replacementRect.bottom + verticalNudge
		);
	}

	/**
	 * Returns a handleSize square in unrotated element space. Action controls sit on the corners
	 * of controlRect, and stretch and resize handles sit on the edges of sourceRect. No clamping
	 * or overlap resolution is done here.
	 */
	private RectF getUnresolvedHandleRect(ElementHandleType handleType, RectF sourceRect, RectF controlRect) {
		float iconRadius = handleSize / 2f;
		// The gap between the content edge and MOVE is 6 dp plus half an icon. The probe points
		// lie one handle plus that gap above and below controlRect.
		float transformGap = dpToPixels(6f) + iconRadius;
		float topControlOffset = handleSize + transformGap;
		float touchOverlap = dpToPixels(5f);
		float[] topControlPoint = new float[]{controlRect.centerX(), controlRect.top - topControlOffset};
		float[] bottomControlPoint = new float[]{controlRect.centerX(), controlRect.bottom + topControlOffset};

		float left;
		float top;
		switch (handleType) {
			case FLIP:
			case EDIT:
				left = controlRect.right - iconRadius;
				top = controlRect.top - iconRadius;
				break;
			case DELETE:
				left = controlRect.left - iconRadius;
				top = controlRect.top - iconRadius;
				break;
			case ROTATE:
				left = controlRect.left - iconRadius;
				top = controlRect.bottom - iconRadius;
				break;
			case RESIZE_LEFT_TOP:
				left = sourceRect.left - iconRadius;
				top = sourceRect.top - iconRadius;
				break;
			case RESIZE_RIGHT_TOP:
				left = sourceRect.right - iconRadius;
				top = sourceRect.top - iconRadius;
				break;
			case RESIZE_LEFT_BOTTOM:
				left = sourceRect.left - iconRadius;
				top = sourceRect.bottom - iconRadius;
				break;
			case STRETCH_RIGHT:
				left = sourceRect.right - iconRadius;
				top = sourceRect.centerY() - iconRadius;
				break;
			case STRETCH_LEFT:
				left = sourceRect.left - iconRadius;
				top = sourceRect.centerY() - iconRadius;
				break;
			case STRETCH_BOTTOM:
				left = sourceRect.centerX() - iconRadius;
				top = sourceRect.bottom - iconRadius;
				break;
			case STRETCH_TOP:
				left = sourceRect.centerX() - iconRadius;
				top = sourceRect.top - iconRadius;
				break;
			case RESIZE_RIGHT_BOTTOM:
				left = controlRect.right - iconRadius;
				top = controlRect.bottom - iconRadius;
				break;
			// MOVE normally sits below the center. If the lower probe falls off the canvas, it
			// goes above; if only the upper probe does, it stays below. In both of those cases it
			// is shifted 5 dp right of the center. When both probes are off the canvas, the bottom
			// check wins.
			case MOVE:
				if (pointIsOutsideOfEditor(bottomControlPoint, sourceRect)) {
					left = controlRect.centerX() + touchOverlap;
					top = controlRect.top - transformGap - handleSize;
				} else if (pointIsOutsideOfEditor(topControlPoint, sourceRect)) {
					left = controlRect.centerX() + touchOverlap;
					top = controlRect.bottom + transformGap;
				} else {
					left = controlRect.centerX() - iconRadius;
					top = controlRect.bottom + transformGap;
				}
				break;
			// Handles without a placement, such as NONE, get a handle-sized square at the origin.
			default:
				left = 0f;
				top = 0f;
				break;
		}
		return new RectF(left, top, left + handleSize, top + handleSize);
	}

	/**
	 * These are the controls spread by resolveActionControlCenters in the text layout. Every other
	 * visible handle goes into the stretch list; since the three hidden resize corners are never
	 * visible, only stretch handles end up there.
	 */
	private static boolean participatesInPrimaryControlLayout(ElementHandleType handleType) {
		switch (handleType) {
			case RESIZE_RIGHT_BOTTOM:
			case FLIP:
			case DELETE:
			case EDIT:
			case ROTATE:
			case MOVE:
				return true;
			default:
				return false;
		}
	}

	private boolean hasVisibleHandle(ElementHandleType handleType, RectF sourceRect) {
		return availableHandles.contains(handleType) && isHandleVisible(handleType, sourceRect);
	}
	
    /**
     * Non-text elements clamp only these controls. MOVE is left out because it already picks a
     * side using pointIsOutsideOfEditor.
     */
    private static boolean isClassicCanvasClampedControl(ElementHandleType handleType) {
		switch (handleType) {
			case RESIZE_RIGHT_BOTTOM:
			case FLIP:
			case DELETE:
			case EDIT:
			case ROTATE:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Builds the unresolved rect of every visible handle. Non-text elements then clamp the corner
	 * action controls to the canvas. For text, stretch handles are fitted in rotated canvas space,
	 * action controls are pushed apart around them, and every center is mapped back to element
	 * space.
	 */
	private EnumMap<ElementHandleType, RectF> resolveHandleRects(RectF sourceRect) {
		EnumMap<ElementHandleType, RectF> resolvedRects =
				new EnumMap<ElementHandleType, RectF>(ElementHandleType.class);
		RectF controlRect = createControlLayoutRect(sourceRect);
		for (ElementHandleType handleType : availableHandles) {
			if (!isHandleVisible(handleType, sourceRect)) {
				continue;
			}
			resolvedRects.put(handleType, getUnresolvedHandleRect(handleType, sourceRect, controlRect));
		}

		if (!isTextHandleObject()) {
			// Keeps the clamped handle centers half a handle plus 2 dp away from the canvas edges.
			float edgeMargin = handleSize / 2f + dpToPixels(2f);
			for (ElementHandleType handleType : resolvedRects.keySet()) {
				if (!isClassicCanvasClampedControl(handleType)) {
					continue;
				}
				resolvedRects.put(handleType, clampHandleRectToEditor(resolvedRects.get(handleType), sourceRect, edgeMargin));
			}
			return resolvedRects;
		}

		// For text, the stretch handles are first fitted onto the canvas and
		// separated from each other...
		ArrayList<ElementHandleType> primaryHandles = new ArrayList<ElementHandleType>();
		ArrayList<ElementHandleType> activeStretchHandles = new ArrayList<ElementHandleType>();
		for (ElementHandleType handleType : resolvedRects.keySet()) {
			if (participatesInPrimaryControlLayout(handleType)) {
				primaryHandles.add(handleType);
			} else {
				activeStretchHandles.add(handleType);
			}
		}
		// Text elements without an editor, or without action controls, keep the unresolved layout.
		if (editor == null || primaryHandles.isEmpty()) {
			return resolvedRects;
		}

		float editorWidth = editor.getContentWidth();
		float editorHeight = editor.getContentHeight();
		float minimumDistance = minimumActionHandleCenterDistance(handleSize, density);
		float clampMargin = minimumDistance / 2f;
		// A canvas no larger than the margins cannot hold the controls, so the unresolved layout
		// is kept.
		if (editorWidth <= clampMargin * 2f || editorHeight <= clampMargin * 2f) {
			return resolvedRects;
		}

		// rotation maps element space to canvas space, and its inverse maps the resolved centers
		// back. A rotation matrix is always invertible, so the early return should not be reached.
		Matrix rotation = new Matrix();
		rotation.setRotate(rotateAngle, sourceRect.centerX(), sourceRect.centerY());
		Matrix inverse = new Matrix();
		if (!rotation.invert(inverse)) {
			return resolvedRects;
		}

		float[][] primaryCenters = new float[primaryHandles.size()][2];
		for (int i = 0; i < primaryHandles.size(); i++) {
			RectF handleRect = resolvedRects.get(primaryHandles.get(i));
			primaryCenters[i][0] = handleRect.centerX();
			primaryCenters[i][1] = handleRect.centerY();
			rotation.mapPoints(primaryCenters[i]);
		}

		float[][] stretchCenters = new float[activeStretchHandles.size()][2];
		RectF[] stretchBounds = new RectF[activeStretchHandles.size()];
		for (int i = 0; i < activeStretchHandles.size(); i++) {
			ElementHandleType handleType = activeStretchHandles.get(i);
			RectF handleRect = resolvedRects.get(handleType);
			stretchCenters[i][0] = handleRect.centerX();
			stretchCenters[i][1] = handleRect.centerY();
			rotation.mapPoints(stretchCenters[i]);
			// The slide direction is mapped through the rotation with mapVectors, which ignores
			// translation.
			float[] direction = stretchControlNeutralDirection(handleType);
			rotation.mapVectors(direction);
			RectF bounds = createCanvasSafeCenterBounds(handleType, rotation, editorWidth, editorHeight);
			stretchBounds[i] = bounds;
			// The handle first slides along its own edge. Only if no point on that line fits are
			// both coordinates clamped, which can move it off the edge.
			if (!fitPointAlongDirectionToBounds(
					stretchCenters[i],
					direction[0],
					direction[1],
					bounds.left,
					bounds.right,
					bounds.top,
					bounds.bottom)) {
				stretchCenters[i][0] = clampToRange(stretchCenters[i][0], bounds.left, bounds.right);
				stretchCenters[i][1] = clampToRange(stretchCenters[i][1], bounds.top, bounds.bottom);
			}
		}

		// ... then the action controls are spread around the final stretch
		// handle positions.
		if (stretchCenters.length > 1
				&& hasControlOverlap(stretchCenters, new float[0][0], minimumDistance - 0.01f)) {
			float sharedLeft = 0f;
			float sharedTop = 0f;
			float sharedRight = editorWidth;
			float sharedBottom = editorHeight;
			for (RectF bounds : stretchBounds) {
				sharedLeft = Math.max(sharedLeft, bounds.left);
				sharedRight = Math.min(sharedRight, bounds.right);
				sharedTop = Math.max(sharedTop, bounds.top);
				sharedBottom = Math.min(sharedBottom, bounds.bottom);
			}
			resolveActionControlCenters(
					stretchCenters,
					sharedLeft,
					sharedRight,
					sharedTop,
					sharedBottom,
					minimumDistance);
		}

		// Stretch rects are rebuilt around their final centers before the action controls use
		// those centers as obstacles.
		float stretchHalf = handleSize / 2f;
		for (int i = 0; i < activeStretchHandles.size(); i++) {
			float[] editorPoint = stretchCenters[i].clone();
			inverse.mapPoints(editorPoint);
			resolvedRects.put(activeStretchHandles.get(i), new RectF(
					editorPoint[0] - stretchHalf,
					editorPoint[1] - stretchHalf,
					editorPoint[0] + stretchHalf,
					editorPoint[1] + stretchHalf
			));
		}

		// Action controls are kept clampMargin from the canvas edges, spaced minimumDistance
		// apart, and pushed away from the stretch centers.
		resolveActionControlCenters(
				primaryCenters,
				stretchCenters,
				clampMargin,
				editorWidth - clampMargin,
				clampMargin,
				editorHeight - clampMargin,
				minimumDistance);

		// The inverse rotation turns each canvas center back into element space, which is where
		// drawing and hit testing use it.
		for (int i = 0; i < primaryHandles.size(); i++) {
			inverse.mapPoints(primaryCenters[i]);
			float editorCenterX = primaryCenters[i][0];
			float editorCenterY = primaryCenters[i][1];
			resolvedRects.put(primaryHandles.get(i), new RectF(
					editorCenterX - stretchHalf,
					editorCenterY - stretchHalf,
					editorCenterX + stretchHalf,
					editorCenterY + stretchHalf
			));
		}
		return resolvedRects;
	}

	/**
	 * Range of canvas positions for this handle's center that keeps its
	 * rotated touch area inside the editor.
	 */
	private RectF createCanvasSafeCenterBounds(
			ElementHandleType handleType,
			Matrix canvasToEditorMatrix,
			float editorWidth,
			float editorHeight
	) {
		float[] slopDp = handleHitSlopDp(handleType);
		float radius = handleSize / 2f;
		float minX = -radius - dpToPixels(slopDp[0]);
		float minY = -radius - dpToPixels(slopDp[1]);
		float maxX = radius + dpToPixels(slopDp[2]);
		float maxY = radius + dpToPixels(slopDp[3]);
		float[] corners = new float[]{
				minX, minY,
				maxX, minY,
				maxX, maxY,
				minX, maxY
		};
		canvasToEditorMatrix.mapVectors(corners);

		float localMinX = Float.MAX_VALUE;
		float localMaxX = -Float.MAX_VALUE;
		float localMinY = Float.MAX_VALUE;
		float localMaxY = -Float.MAX_VALUE;
		for (int i = 0; i < corners.length; i += 2) {
			localMinX = Math.min(localMinX, corners[i]);
			localMaxX = Math.max(localMaxX, corners[i]);
			localMinY = Math.min(localMinY, corners[i + 1]);
			localMaxY = Math.max(localMaxY, corners[i + 1]);
		}
		return new RectF(-localMinX, -localMinY, editorWidth - localMaxX, editorHeight - localMaxY);
	}

	/**
	 * Direction along which a stretch handle may slide to stay on the canvas.
	 */
	private static float[] stretchControlNeutralDirection(ElementHandleType handleType) {
		switch (handleType) {
			case STRETCH_LEFT:
			case STRETCH_RIGHT:
				return new float[]{0f, 1f};
			case STRETCH_TOP:
			case STRETCH_BOTTOM:
				return new float[]{1f, 0f};
			default:
				return new float[]{0f, 0f};
		}
	}

	/**
	 * Moves the point along the given direction by the smallest step that
	 * puts it inside the bounds. Returns false when no such step exists.
	 */
	static boolean fitPointAlongDirectionToBounds(
			float[] point,
			float directionX,
			float directionY,
			float minX,
			float maxX,
			float minY,
			float maxY) {
		// On every false return the point is left unchanged.
		if (point == null || point.length < 2 || minX > maxX || minY > maxY) {
			return false;
		}
		if (Math.abs(directionX) < DIRECTION_ZERO_EPSILON
				&& Math.abs(directionY) < DIRECTION_ZERO_EPSILON) {
			return false;
		}

		// Intersect each axial interval in parametric form. An empty direction
		// component is admissible only when its fixed coordinate is already there.
		float parameterMin = -Float.MAX_VALUE;
		float parameterMax = Float.MAX_VALUE;
		if (Math.abs(directionX) < DIRECTION_ZERO_EPSILON) {
			if (point[0] < minX || point[0] > maxX) {
				return false;
			}
		} else {
			float a = (minX - point[0]) / directionX;
			float b = (maxX - point[0]) / directionX;
			parameterMin = Math.max(parameterMin, Math.min(a, b));
			parameterMax = Math.min(parameterMax, Math.max(a, b));
		}
		if (Math.abs(directionY) < DIRECTION_ZERO_EPSILON) {
			if (point[1] < minY || point[1] > maxY) {
				return false;
			}
		} else {
			float a = (minY - point[1]) / directionY;
			float b = (maxY - point[1]) / directionY;
			parameterMin = Math.max(parameterMin, Math.min(a, b));
			parameterMax = Math.min(parameterMax, Math.max(a, b));
		}
		if (parameterMin > parameterMax) {
			return false;
		}

		// Taking the t nearest 0 gives the smallest move, and no move at all when the point is
		// already inside.
		float exactIntersection = clampToRange(0f, parameterMin, parameterMax);
		point[0] += directionX * exactIntersection;
		point[1] += directionY * exactIntersection;
		return true;
	}

	private float dpToPixels(float dp) {
		// A density of 0 or less is treated as 1, so sizes are never zero.
		float safeDensity = density > 0f ? density : 1f;
		return dp * safeDensity;
	}

	/** Keeps the handle's rotated center inside the editor, the given margin away from its edges. */
	private RectF clampHandleRectToEditor(RectF handleRect, RectF selectedRect, float edgeMargin) {
		if (editor == null) {
			return handleRect;
		}

		float width = editor.getContentWidth();
		float height = editor.getContentHeight();
		// With no editor, or a canvas too small for the margins, the rect is returned unchanged.
		if (width <= edgeMargin * 2f || height <= edgeMargin * 2f) {
			return handleRect;
		}

		// Clamp in canvas space, then map the center back into the element's
		// unrotated space.
		Matrix rotateMatrix = new Matrix();
		rotateMatrix.setRotate(rotateAngle, selectedRect.centerX(), selectedRect.centerY());
		float[] nominalCenter = new float[]{handleRect.centerX(), handleRect.centerY()};
		rotateMatrix.mapPoints(nominalCenter);
		// With no rotation, a 500-wide canvas, a 32 px margin and center (-10, 50), the center
		// becomes (32, 50).
		nominalCenter[0] = clampToRange(nominalCenter[0], edgeMargin, width - edgeMargin);
		nominalCenter[1] = clampToRange(nominalCenter[1], edgeMargin, height - edgeMargin);

		Matrix inverseMatrix = new Matrix();
		if (!rotateMatrix.invert(inverseMatrix)) {
			return handleRect;
		}
		inverseMatrix.mapPoints(nominalCenter);
		// The result is always a handleSize square around the clamped center.
		float halfHandle = handleSize / 2f;
		return new RectF(
				nominalCenter[0] - halfHandle,
				nominalCenter[1] - halfHandle,
				nominalCenter[0] + halfHandle,
				nominalCenter[1] + halfHandle
		);
	}

	/**
	 * Clamps the centers into the given bounds and pushes them apart, and away
	 * from the obstacles, until they keep minimumDistance or the passes run out.
	 * If overlap remains, the centers are packed onto a grid when possible.
	 */
	static void resolveActionControlCenters(
			float[][] centers,
			float left,
			float right,
			float top,
			float bottom,
			float minimumDistance
	) {
		resolveActionControlCenters(centers, new float[0][0], left, right, top, bottom, minimumDistance);
	}

	static void resolveActionControlCenters(
			float[][] centers,
			float[][] obstacles,
			float left,
			float right,
			float top,
			float bottom,
			float minimumDistance
	) {
		// Null or empty centers and inverted bounds leave everything unchanged. Null obstacles are
		// treated as none.
		if (centers == null || centers.length == 0 || left > right || top > bottom) {
			return;
		}

		float[][] safeObstacles = obstacles == null ? new float[0][0] : obstacles;
		for (float[] center : centers) {
			center[0] = clampToRange(center[0], left, right);
			center[1] = clampToRange(center[1], top, bottom);
		}

		// Each round repairs every close pair and then every center that is too near an obstacle.
		// For centers (100, 100) and (130, 100) with a minimum of 96, each moves 33, giving (67,
		// 100) and (163, 100) before clamping.
		for (int pass = 0; pass < CONTROL_OVERLAP_RESOLUTION_PASSES; pass++) {
			boolean adjusted = false;
			for (int i = 0; i < centers.length - 1; i++) {
				for (int j = i + 1; j < centers.length; j++) {
					float dx = centers[j][0] - centers[i][0];
					float dy = centers[j][1] - centers[i][1];
					float distance = (float) Math.sqrt(dx * dx + dy * dy);
					// The 0.001 tolerance stops pairs that are already at the distance from being
					// nudged forever.
					if (distance + 0.001f >= minimumDistance) {
						continue;
					}
					float directionX;
					float directionY;
					if (distance > 0.001f) {
						directionX = dx / distance;
						directionY = dy / distance;
					} else {
						// Coincident centers are pushed apart along the longer axis of the bounds.
						if (right - left >= bottom - top) {
							directionX = 1f;
							directionY = 0f;
						} else {
							directionX = 0f;
							directionY = 1f;
						}
					}
					float requiredShift = (minimumDistance - distance) / 2f;
					centers[i][0] = clampToRange(centers[i][0] - directionX * requiredShift, left, right);
					centers[i][1] = clampToRange(centers[i][1] - directionY * requiredShift, top, bottom);
					centers[j][0] = clampToRange(centers[j][0] + directionX * requiredShift, left, right);
					centers[j][1] = clampToRange(centers[j][1] + directionY * requiredShift, top, bottom);
					adjusted = true;
				}
			}
			for (float[] center : centers) {
				for (float[] obstacle : safeObstacles) {
					float dx = center[0] - obstacle[0];
					float dy = center[1] - obstacle[1];
					float distance = (float) Math.sqrt(dx * dx + dy * dy);
					if (distance + 0.001f >= minimumDistance) {
						continue;
					}
					float directionX;
					float directionY;
					if (distance > 0.001f) {
						directionX = dx / distance;
						directionY = dy / distance;
					} else {
						// A center sitting on an obstacle moves along the axis with more room,
						// toward the farther edge.
						float horizontalMargin = Math.max(center[0] - left, right - center[0]);
						float verticalMargin = Math.max(center[1] - top, bottom - center[1]);
						if (horizontalMargin >= verticalMargin) {
							directionX = right - center[0] >= center[0] - left ? 1f : -1f;
							directionY = 0f;
						} else {
							directionX = 0f;
							directionY = bottom - center[1] >= center[1] - top ? 1f : -1f;
						}
					}
					// Obstacles stay fixed, so the center moves the whole shortfall instead of
					// half of it.
					float requiredShift = minimumDistance - distance;
					float previousX = center[0];
					float previousY = center[1];
					center[0] = clampToRange(center[0] + directionX * requiredShift, left, right);
					center[1] = clampToRange(center[1] + directionY * requiredShift, top, bottom);
					// Only real movement counts. A center pinned against the bounds does not keep
					// the loop running.
					if (Math.abs(center[0] - previousX) > 0.001f
							|| Math.abs(center[1] - previousY) > 0.001f) {
						adjusted = true;
					}
				}
			}
			if (!adjusted) {
				break;
			}
		}
		// Packing is a last resort, used only when close pairs remain after the repulsion rounds.
		// If packing fails, the centers stay as they are.
		if (hasControlOverlap(centers, safeObstacles, minimumDistance - 0.01f)) {
			packControlCentersOnGrid(centers, safeObstacles, left, right, top, bottom, minimumDistance);
		}
	}

	/**
	 * Compares squared distances, so no square root is needed. Exactly equal distances do not
	 * count as overlap.
	 */
	private static boolean hasControlOverlap(float[][] centers, float[][] obstacles, float minimumDistance) {
		for (int i = 0; i < centers.length - 1; i++) {
			for (int j = i + 1; j < centers.length; j++) {
				float dx = centers[j][0] - centers[i][0];
				float dy = centers[j][1] - centers[i][1];
				if (dx * dx + dy * dy < minimumDistance * minimumDistance) {
					return true;
				}
			}
		}
		for (float[] center : centers) {
			for (float[] obstacle : obstacles) {
				float dx = center[0] - obstacle[0];
				float dy = center[1] - obstacle[1];
				if (dx * dx + dy * dy < minimumDistance * minimumDistance) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Fallback that places the centers on a grid of slots spaced about
	 * minimumDistance apart, skipping slots near obstacles and greedily giving
	 * each center its nearest free slot.
	 */
	private static boolean packControlCentersOnGrid(
			float[][] centers,
			float[][] obstacles,
			float left,
			float right,
			float top,
			float bottom,
			float minimumDistance
	) {
		// Every false return leaves the centers unchanged.
		if (minimumDistance <= 0f) {
			return false;
		}

		float width = right - left;
		float height = bottom - top;
		// Width 300 with a minimum of 96 gives floor(3.125) + 1 = 4 columns spaced 100 apart. A
		// span shorter than the minimum gives one column at the left edge.
		int columns = Math.max(1, (int) Math.floor(width / minimumDistance) + 1);
		int rows = Math.max(1, (int) Math.floor(height / minimumDistance) + 1);
		long gridSize = (long) columns * rows;
		if (gridSize < centers.length || gridSize > Integer.MAX_VALUE) {
			return false;
		}

		float[][] grid = new float[(int) gridSize][2];
		float columnStep = columns > 1 ? width / (columns - 1) : 0f;
		float rowStep = rows > 1 ? height / (rows - 1) : 0f;
		boolean[] free = new boolean[grid.length];
		int freeCount = 0;
		int slot = 0;
		// Slots within minimumDistance minus 0.01 of an obstacle are unusable, the same slack
		// hasControlOverlap uses.
		float safeDistance = Math.max(0f, minimumDistance - 0.01f);
		float safeDistanceSquared = safeDistance * safeDistance;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++, slot++) {
				grid[slot][0] = left + column * columnStep;
				grid[slot][1] = top + row * rowStep;
				boolean isFree = true;
				for (float[] obstacle : obstacles) {
					float dx = grid[slot][0] - obstacle[0];
					float dy = grid[slot][1] - obstacle[1];
					if (dx * dx + dy * dy < safeDistanceSquared) {
						isFree = false;
						break;
					}
				}
				free[slot] = isFree;
				if (isFree) {
					freeCount++;
				}
			}
		}
		if (freeCount < centers.length) {
			return false;
		}

		boolean[] assignedCenter = new boolean[centers.length];
		boolean[] usedSlot = new boolean[grid.length];
		// Results are collected separately so that every cost is measured from the original
		// positions.
		float[][] assigned = new float[centers.length][2];
		// Each round takes the cheapest pair of unassigned center and free slot by squared
		// distance. This is greedy and not a globally optimal assignment.
		for (int assignmentCount = 0; assignmentCount < centers.length; assignmentCount++) {
			int bestCenter = -1;
			int bestSlot = -1;
			float bestCost = Float.MAX_VALUE;
			for (int i = 0; i < centers.length; i++) {
				if (assignedCenter[i]) {
					continue;
				}
				for (int j = 0; j < grid.length; j++) {
					if (usedSlot[j] || !free[j]) {
						continue;
					}
					float dx = grid[j][0] - centers[i][0];
					float dy = grid[j][1] - centers[i][1];
					float cost = dx * dx + dy * dy;
					if (cost < bestCost) {
						bestCost = cost;
						bestCenter = i;
						bestSlot = j;
					}
				}
			}
			if (bestCenter < 0 || bestSlot < 0) {
				return false;
			}
			assignedCenter[bestCenter] = true;
			usedSlot[bestSlot] = true;
			assigned[bestCenter][0] = grid[bestSlot][0];
			assigned[bestCenter][1] = grid[bestSlot][1];
		}
		for (int i = 0; i < centers.length; i++) {
			centers[i][0] = assigned[i][0];
			centers[i][1] = assigned[i][1];
		}
		return true;
	}

	/**
	 * Runs the full layout on every call. Handles that are hidden or not offered get their
	 * unresolved placement instead.
	 */
	protected RectF getHandleRect(ElementHandleType handleType, RectF sourceRect) {
		RectF resolved = resolveHandleRects(sourceRect).get(handleType);
		return resolved != null ? resolved : getUnresolvedHandleRect(handleType, sourceRect, createControlLayoutRect(sourceRect));
	}

	static float clampToRange(float value, float min, float max) {
		// An inverted range returns the value unchanged, so clampToRange(5, 10, 0) is 5.
		if (min > max) {
			return value;
		}
		return Math.min(Math.max(value, min), max);
	}

	/**
	 * Extra touch area around each handle, in dp, as left, top, right, bottom.
	 */
	static float[] handleHitSlopDp(ElementHandleType handleType) {
		switch (handleType) {
			case STRETCH_LEFT:
				return new float[]{RESIZE_HANDLE_HIT_EXTENSION_DP, TRANSFORM_HANDLE_CROSS_AXIS_OUTSET_DP, 0f, TRANSFORM_HANDLE_CROSS_AXIS_OUTSET_DP};
			case STRETCH_RIGHT:
				return new float[]{0f, TRANSFORM_HANDLE_CROSS_AXIS_OUTSET_DP, RESIZE_HANDLE_HIT_EXTENSION_DP, TRANSFORM_HANDLE_CROSS_AXIS_OUTSET_DP};
			case STRETCH_TOP:
				return new float[]{TRANSFORM_HANDLE_CROSS_AXIS_OUTSET_DP, RESIZE_HANDLE_HIT_EXTENSION_DP, TRANSFORM_HANDLE_CROSS_AXIS_OUTSET_DP, 0f};
			case STRETCH_BOTTOM:
				return new float[]{TRANSFORM_HANDLE_CROSS_AXIS_OUTSET_DP, 0f, TRANSFORM_HANDLE_CROSS_AXIS_OUTSET_DP, RESIZE_HANDLE_HIT_EXTENSION_DP};
			case RESIZE_LEFT_TOP:
				return new float[]{RESIZE_HANDLE_HIT_EXTENSION_DP, RESIZE_HANDLE_HIT_EXTENSION_DP, 0f, 0f};
			case RESIZE_RIGHT_TOP:
				return new float[]{0f, RESIZE_HANDLE_HIT_EXTENSION_DP, RESIZE_HANDLE_HIT_EXTENSION_DP, 0f};
			case RESIZE_LEFT_BOTTOM:
				return new float[]{RESIZE_HANDLE_HIT_EXTENSION_DP, 0f, 0f, RESIZE_HANDLE_HIT_EXTENSION_DP};
			case RESIZE_RIGHT_BOTTOM:
				return new float[]{0f, 0f, RESIZE_HANDLE_HIT_EXTENSION_DP, RESIZE_HANDLE_HIT_EXTENSION_DP};
			case FLIP:
			case DELETE:
			case EDIT:
			case ROTATE:
			case MOVE:
				float half = Math.max(0f, TRANSFORM_HANDLE_CROSS_AXIS_OUTSET_DP);
				return new float[]{half, half, half, half};
			default:
				return new float[]{0f, 0f, 0f, 0f};
		}
	}

	/**
	 * The bottom-right resize handle uses the text-scale icon. NONE, and any icon not yet loaded,
	 * gives null, which the drawing code skips.
	 */
	protected Bitmap getHandleImage(ElementHandleType handleType) {
		switch (handleType) {
		case FLIP:
			return iconFlip;
		case DELETE:
			return iconDelete;
		case EDIT:
			return iconEdit;
		case MOVE:
			return iconMove;
		case ROTATE:
			return iconRotate;
		case RESIZE_LEFT_TOP:
		case RESIZE_LEFT_BOTTOM:
		case RESIZE_RIGHT_TOP:
			return iconResize;
        case RESIZE_RIGHT_BOTTOM:
            return iconTextScale;
		case STRETCH_LEFT:
		case STRETCH_RIGHT:
			return iconStretchHorizontal;
		case STRETCH_TOP:
		case STRETCH_BOTTOM:
			return iconStretchVertical;		
		default:
			break;
		}
		return null;
	}
	
	/**
	 * Like getPointInSelectionChromeSpace, but it always pivots on the given rect's center instead
	 * of the overridable pivot.
	 */
	protected float[] getRotatedPointInRect(RectF sourceRect, float pointX, float pointY) {
		Matrix matrix = new Matrix();
		matrix.setRotate(-rotateAngle, sourceRect.centerX(), sourceRect.centerY());
		float[] mappedPoint = new float[] {pointX, pointY};
		matrix.mapPoints(mappedPoint);
		return mappedPoint;
	}
	
	/**
	 * The point must already be in unrotated element space, and handleRect is the content rect.
	 * Visible control rects are checked first so a button inside the content still wins, then the
	 * move area, then slop-widened handle areas.
	 */
	protected ElementHandleType getHandleTypeFromSelectedPoint(float pointX, float pointY, RectF handleRect) {
		EnumMap<ElementHandleType, RectF> handleRects = resolveHandleRects(handleRect);

		// Visible QuickControl rectangles consume their own touch first.
		ElementHandleType visibleControl = closestHandleContainingPoint(
				pointX,
				pointY,
				handleRect,
				handleRects,
				false
		);
		if (visibleControl != ElementHandleType.NONE) {
			return visibleControl;
		}

		// Only the space not owned by buttons is a preferential move zone.
		if (getMoveInteractionRect(handleRect).contains(pointX, pointY)) {
			return ElementHandleType.MOVE;
		}

		ElementHandleType invisibleHandle = closestHandleContainingPoint(
				pointX,
				pointY,
				handleRect,
				handleRects,
				true
		);
		return invisibleHandle != ElementHandleType.NONE ? invisibleHandle : ElementHandleType.NONE;
	}

	/**
	 * Area that starts a move: the content rect, grown for text to at least a
	 * 48 dp touch target in each direction.
	 */
	private RectF getMoveInteractionRect(RectF handleRect) {
		// For text 40 x 200 px at density 2, the 96 px minimum gives a horizontal inset of -28, so
		// the rect becomes 96 wide; the height stays 200.
		RectF moveRect = new RectF(handleRect);
		if (!isTextHandleObject()) {
			return moveRect;
		}
		float safeDensity = density > 0f ? density : 1f;
		float minimumSize = ACTION_HANDLE_TARGET_SIZE_DP * safeDensity;
		float horizontalInset = -Math.max(0f, (minimumSize - moveRect.width()) / 2f);
		float verticalInset = -Math.max(0f, (minimumSize - moveRect.height()) / 2f);
		moveRect.inset(horizontalInset, verticalInset);
		return moveRect;
	}

	/**
	 * Picks the visible handle whose rect, widened by slop if asked, contains the point and whose
	 * center is nearest. Distance is measured to the unwidened center, and ties keep the earlier
	 * handle in availableHandles.
	 */
	private ElementHandleType closestHandleContainingPoint(
			float pointX,
			float pointY,
			RectF sourceRect,
			EnumMap<ElementHandleType, RectF> resolvedRects,
			boolean invisibleEvaluation
	) {
		ElementHandleType selectedHandle = ElementHandleType.NONE;
		float bestDistanceSquared = Float.MAX_VALUE;

		for (ElementHandleType handleType : availableHandles) {
			if (!isHandleVisible(handleType, sourceRect)) {
				continue;
			}
			RectF handleRect = resolvedRects.get(handleType);
			if (handleRect == null) {
				continue;
			}
			RectF evaluationRect = new RectF(handleRect);
			if (invisibleEvaluation) {
				float[] slopDp = handleHitSlopDp(handleType);
				evaluationRect.set(
						evaluationRect.left - dpToPixels(slopDp[0]),
						evaluationRect.top - dpToPixels(slopDp[1]),
						evaluationRect.right + dpToPixels(slopDp[2]),
						evaluationRect.bottom + dpToPixels(slopDp[3])
				);
			}

			if (evaluationRect.contains(pointX, pointY)) {
				float distanceX = pointX - handleRect.centerX();
				float distanceY = pointY - handleRect.centerY();
				float distanceSquared = distanceX * distanceX + distanceY * distanceY;
				if (distanceSquared < bestDistanceSquared) {
					bestDistanceSquared = distanceSquared;
					selectedHandle = handleType;
				}
			}
		}

		return selectedHandle;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base version never consumes key events.
		return false;
	}
	
	@Override
	public void scaleElement(float scale, float tx, float ty) {
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(tx, ty);
		matrix.mapRect(rect);
	}

	public final void applyCanvasQuarterTurn(CanvasQuarterTurnTransform transform) {
		// The new center is read from the transform before rect is scaled, because scaling about
		// the origin also moves the center. The offset afterwards puts it back in place.
		CanvasQuarterTurnTransform.Point center = transform.mapRectCenter(
				rect.left, rect.top, rect.right, rect.bottom);
		scaleForCanvasTransform(transform.getScale());
		rect.offset(center.getX() - rect.centerX(), center.getY() - rect.centerY());
		// The angle is normalized to [-180, 180) so repeated quarter turns stay bounded.
		rotateAngle = normalizeQuarterTurnAngle(rotateAngle + transform.getRotationDeltaDegrees());
		if (this instanceof EffectElement) {
			((EffectElement)this).refreshRender();
		} else {
			needsRender();
		}
	}

	/**
	 * Moves, scales and turns the element to follow a crop of the canvas image.
	 */
	public final void applyCanvasImageCrop(CanvasImageCropTransform transform) {
		// Same order as applyCanvasQuarterTurn: map the center first, then scale, recenter, and
		// add the rotation delta.
		CanvasImageCropTransform.Point center = transform.mapRectCenter(
				rect.left, rect.top, rect.right, rect.bottom);
		scaleForCanvasTransform(transform.getScale());
		rect.offset(center.getX() - rect.centerX(), center.getY() - rect.centerY());
		rotateAngle = normalizeQuarterTurnAngle(rotateAngle + transform.getRotationDeltaDegrees());
		if (this instanceof EffectElement) {
			((EffectElement)this).refreshRender();
		} else {
			needsRender();
		}
	}

	/** Scales the element for a canvas transform; the caller recenters it afterwards. */
	protected void scaleForCanvasTransform(float scale) {
		// The base version scales about the origin. Any translation would be wiped out by the
		// caller's recentering offset.
		scaleElement(scale, 0f, 0f);
	}
	
	@Override
	public boolean touchEvent(View v, MotionEvent event) {
		return false;
	}
	
	@Override
	public void initialize(EditorView editorView) {
		if(editorView != null) {
			EditorView previousEditor = editor;
			if (previousEditor != null && previousEditor != editorView) {
				previousEditor.releaseElementIdentity(this);
			}
			this.context = editorView.getContext();
			this.editor =  editorView;
			this.elementId = editorView.claimElementIdentity(this, elementId);
			Resources resources = this.context.getResources();
			this.density = resources.getDisplayMetrics().density;
			// This writes the static handleSize and elementInset, so every element uses the
			// density of the last initialized view.
			this.handleSize = DEFAULT_HANDLE_SIZE_DP * this.density;
			this.elementInset = this.handleSize / 2f;
			
			// The icons are loaded only while iconDelete is null. If that decode fails, all icons
			// are loaded again on the next initialize.
			if(BaseElement.iconDelete == null) {
				BaseElement.iconDelete = BitmapFactory.decodeResource(resources, R.drawable.icon_object_delete);
				BaseElement.iconEdit = createFloatingHandleIcon(resources, R.drawable.ic_object_edit_glyph);
				BaseElement.iconRotate = BitmapFactory.decodeResource(resources, R.drawable.icon_object_rotate);
				BaseElement.iconMove = BitmapFactory.decodeResource(resources, R.drawable.icon_object_move);
				BaseElement.iconFlip = createFloatingHandleIcon(resources, R.drawable.flip_h_black);
				BaseElement.iconStretchHorizontal = BitmapFactory.decodeResource(resources, R.drawable.icon_object_stretch_h);
				BaseElement.iconStretchVertical = BitmapFactory.decodeResource(resources, R.drawable.icon_object_stretch_v);
				BaseElement.iconResize = BitmapFactory.decodeResource(resources, R.drawable.icon_object_resize);
				BaseElement.iconTextScale = createFloatingHandleIcon(resources, R.drawable.ic_object_scale_diagonal_glyph);
			}
		}
	}

	/**
	 * Draws the glyph centered in a white, black-outlined 94 px circle.
	 */
	private static Bitmap createFloatingHandleIcon(Resources resources, int drawableId) {
		try {
			Bitmap bitmap = Bitmap.createBitmap(94, 94, Bitmap.Config.ARGB_8888);
			bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			Canvas canvas = new Canvas(bitmap);
			Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			circlePaint.setStyle(Paint.Style.FILL);
			circlePaint.setColor(0xFFFFFFFF);
			canvas.drawCircle(47f, 47f, 46f, circlePaint);
			circlePaint.setStyle(Paint.Style.STROKE);
			circlePaint.setStrokeWidth(2f);
			circlePaint.setColor(0xFF000000);
			canvas.drawCircle(47f, 47f, 46f, circlePaint);

			// mutate() gives this drawable its own state before setBounds is called.
			Drawable glyph = resources.getDrawable(drawableId, null).mutate();
			int glyphWidth = Math.max(1, glyph.getIntrinsicWidth());
			int glyphHeight = Math.max(1, glyph.getIntrinsicHeight());
			if (glyphWidth > 0 && glyphHeight > 0) {
				// Fit the glyph into a 48.88 px square at the circle's center.
				float glyphScale = Math.min(48.88f / glyphWidth, 48.88f / glyphHeight);
				float glyphWidthPx = glyphWidth * glyphScale;
				float glyphHeightPx = glyphHeight * glyphScale;
				float left = 47f - glyphWidthPx / 2f;
				float top = 47f - glyphHeightPx / 2f;
				glyph.setBounds(
						Math.round(left),
						Math.round(top),
						Math.round(47f + glyphWidthPx / 2f),
						Math.round(47f + glyphHeightPx / 2f)
				);
				glyph.draw(canvas);
			}
			return bitmap;
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}
	
	@Override
	public RectF getFrame() {
		return new RectF(rect);
	}

    public JSONObject exportElementToProject(EditorProjectExportContext context){
	    // A null context gives null. Otherwise this delegates to the id-and-flag overload.
	    if (context == null) return null;
	    return exportElementToProject(context.getProjectId(), context.isLocal());
    }

	@Override
	public JSONObject exportElementToProject(String projectId, Boolean isLocal){
		// The base version exports nothing.
		return null;
	}

	@Override
	public void importElementFromProject(String projectId, JSONObject data, float scaleFactor, Boolean isLocal) {
	}
	
	@Override
	public void render(Canvas canvas, boolean finalRender) {
	}
	
	public void finishExportRender() {
	}
	
	public void prepareExportRender(float scale)
	{
		// Most objects will not need this
	}

	@Override
	public void flipHorizontal() {
	}
	
	@Override
	public void flipVertical() {
	}
	
	@Override
	public boolean isSelectable() {
		return false;
	}

	/** Whether handles use the graphic layout: flip shown, right and top stretch hidden. */
	protected boolean isGraphicHandleObject() {
		return false;
	}

	/**
	 * Whether handles use the text layout, with action controls spread
	 * around the content and clamped to the canvas.
	 */
	protected boolean isTextHandleObject() {
		return false;
	}

/**
	 * Convert opacity (0.0–1.0) to alpha (0–255) for use in ARGB colors.
	 * @param opacity 0 = fully transparent, 1 = fully opaque
	 * @return Alpha byte 0–255
	 */
	protected int convertOpacityToAlpha(float opacity) {
		// The value is truncated and not clamped: 0.5 gives 127, and 1.2 gives 306.
		return (int) (opacity * 255);
	}

	protected static float normalizeQuarterTurnAngle(float degrees) {
		// The result is in [-180, 180): 270 becomes -90, -270 becomes 90, and 540 becomes 180 and
		// then -180.
		float result = degrees % 360f;
		if (result >= 180f) {
			result -= 360f;
		}
		if (result < -180f) {
			result += 360f;
		}
		// Preserve canonical +0° even when symmetric 180/270 turns produce IEEE negative zero.
		return result == -0f ? 0f : result;
	}

	/**
	 * Whether the content is small enough to need the compact control layout.
	 */
	static boolean shouldUseCompactHandleLayoutForContent(
			float contentWidth,
			float contentHeight,
			boolean isTextObject,
			float densityPx
	) {
		// At density 2, text is compact below 140 px wide or 120 px tall; other content is compact
		// below 144 px wide or 84 px tall.
		float safeDensity = densityPx > 0f ? densityPx : 1f;

		// Text and graphics use different width and height thresholds, in dp.
		float compactWidthThreshold = isTextObject ? 70f : 72f;
		float compactHeightThreshold = isTextObject ? 60f : 42f;
		return contentWidth < compactWidthThreshold * safeDensity
				|| contentHeight < compactHeightThreshold * safeDensity;
	}

	/**
	 * Extra vertical offset of 15 dp for the controls of content that is at
	 * most 2.2 handles wide or 1.4 handles tall.
	 */
	static float tinyObjectControlVerticalNudge(
			float contentWidth,
			float contentHeight,
			float handleSizePx,
			float densityPx
	) {
		// With handleSize 60 and density 2, content at most 132 px wide or 84 px tall gets 30 px.
		float safeDensity = densityPx > 0f ? densityPx : 1f;
		boolean needsTinyObjectLayout =
				contentWidth <= handleSizePx * 2.2f
						|| contentHeight <= handleSizePx * 1.4f;
		return needsTinyObjectLayout ? TINY_OBJECT_CONTROL_NUDGE_DP * safeDensity : 0f;
	}
}
