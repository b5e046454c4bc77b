/*
 * Implements a text element on the editor canvas that can be moved, rotated, resized and
 * stretched. Initialize, or onResume on first use, builds the text, glow and background paints and
 * places a box in the middle of the editor bitmap; later calls rely on those paints, the editor
 * and rect existing. Render wraps the string with StaticLayout to rect's width and centres it
 * vertically on rect. When the element is selected, Render also draws a padded border, a resize
 * handle at the bottom-right corner and a stretch handle at the left middle. touchEvent chooses a
 * mode on ACTION_DOWN from the region hit, ACTION_MOVE updates rect, rotateAngle and text size in
 * that mode, and ACTION_UP or ACTION_CANCEL clears it; each setter refits rect to the new layout
 * and asks the editor to redraw.
 */
package com.vellefen.pizap.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.vellefen.pizap.R;
import com.vellefen.shared.editor.RotationGestureDetector;
import com.vellefen.shared.editor.ScalingUtilities;

import java.lang.ref.WeakReference;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class Text implements iEditorElement, Parcelable {

	/**
	 * Builds instances through the private Parcel constructor, which hands the parcel to
	 * readFromParcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Text createFromParcel(Parcel in) {
			return new Text(in);
		}

		public Text[] newArray(int size) {
			return new Text[size];
		}
	};
	
	/**
	 * Starts as a single space, and setTextString turns null or empty input back into a space, so
	 * every layout gets at least one character.
	 */
	private String textString = " ";
	private Paint textPaint = null;
	private Paint glowPaint = null;
	private Paint backgroundPaint = null;
	/**
	 * Package-visible flags that Render reads to draw the glow layer, the background box and the
	 * shadow; touchEvent also passes them to the properties menu.
	 */
	boolean showGlow = false;
	boolean showBG = false;
	boolean showShadow = false;
	private String fontName = null;

	/**
	 * Held weakly so this element does not keep the activity reachable; touchEvent dereferences it
	 * to open the properties menu.
	 */
	private WeakReference<Activity> activity = null;
	private EditorView editor = null;
	/**
	 * Text box in bitmap coordinates, kept unrotated; rotation is applied around its centre only
	 * when drawing, hit-testing and reporting bounds.
	 */
	private RectF rect = null;
	private float rotateAngle = 0, rotateStartAngle = 0, rotateAngleTemp = 0;
	/**
	 * Height of the most recent layout; setTypeface refits rect only when this is non-zero, that
	 * is once a render or a text or size change has measured it.
	 */
	private float lastHeight = 0;
	private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
	private boolean resizeMode = false, stretchMode = false;
	/**
	 * Line count captured when a resize drag starts; while auto-sizing, each move event nudges the
	 * font by one pixel to keep the wrapped text at this many lines.
	 */
	private int lineCount = 1;
	protected float lastRadius = 0;
	private Alignment alignment = Alignment.ALIGN_CENTER;
	/**
	 * Stays true until setTextSize gets a positive size; while true, dragging the resize handle
	 * scales the font together with the box.
	 */
	private boolean autoSizeText = true;
	
	/**
	 * Static, so every Text instance shares these bitmaps and they are decoded only by the first
	 * Initialize that finds them null.
	 */
	private static Bitmap resizeBtn = null;	
	private static Bitmap stretchBtn = null;
	
	private ScaleGestureDetector mScaleGesture = null;	
	private RotationGestureDetector mRotationDetector;
	private float mScaleFactor = 1.f;
	private RectF mScaleStartRect = null;

	public Text() {
		
	}
	
	/**
	 * Constructor to create a text object from a Parcel
	 * @param in
	 */
	private Text(Parcel in) {
		super();
		readFromParcel(in);
	}
	
	@Override
	public void onResume(Activity activity, EditorView editor) {
		// When the paints and rect already exist, only the new activity and editor are rebound, so
		// colours, size and position are kept; otherwise full setup runs.
		if (textPaint != null && rect != null) {
			this.activity = new WeakReference<>(activity);
			this.editor = editor;
			return;
		}
		Initialize(activity, editor);
	}

	@Override
	public void Initialize(Activity activity, EditorView editor) {

		this.activity = new WeakReference<>(activity);
		this.editor = editor;
		
		if (resizeBtn == null)
			resizeBtn = BitmapFactory.decodeResource(activity.getResources(), R.drawable.resize_icon);	
		
		if (stretchBtn == null)
			stretchBtn = BitmapFactory.decodeResource(activity.getResources(), R.drawable.text_resize_icon);	
		
		// Any failure while loading the font asset or building paints is printed and swallowed,
		// which can leave textPaint or rect null; onResume then runs Initialize again on the next
		// call.
		try {
			fontName = "Arial";
			Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/arial.ttf");
			
			textPaint = new Paint();
			textPaint.setTypeface(tf);
			// Default size is 40 scaled by screen density, and glowPaint gets the same size so the
			// blurred copy lines up under the glyphs.
			textPaint.setTextSize(editor.getDensity() * 40);
			textPaint.setColor(Color.WHITE);
			textPaint.setAntiAlias(true);
			textPaint.setDither(true);
			textPaint.setFilterBitmap(true);
			
			glowPaint = new Paint();
			glowPaint.setTypeface(tf);
			glowPaint.setTextSize(editor.getDensity() * 40);
			glowPaint.setAntiAlias(true);
			glowPaint.setColor(0xFFFF3399);
			glowPaint.setDither(true);
			glowPaint.setFilterBitmap(true);
			BlurMaskFilter blur = new BlurMaskFilter(editor.getDensity() * 10, BlurMaskFilter.Blur.NORMAL);
			glowPaint.setMaskFilter(blur);
			
			backgroundPaint = new Paint();
			backgroundPaint.setARGB(0xFF, 0x00, 0x80, 0xFF);
			backgroundPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setAntiAlias(true);
			backgroundPaint.setDither(true);
			backgroundPaint.setFilterBitmap(true);
			
			// Set size
			float left = (float)(editor.bitmapWidth() * 0.65);
			float right = editor.bitmapWidth() / 2 - left / 2;
			float top = editor.bitmapHeight() / 2 - ((editor.getDensity() * 40) / 2);
			rect = new RectF(
				right, top, 
				right + left, 
				top + (editor.getDensity() * 40));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private RectF scaleRect(RectF source, float scale) {
		float width = (source.right - source.left);
		float mwidth = width * (scale - 1);
		float height = (source.bottom - source.top);
		float mheight = height * (scale - 1);
		return new RectF(
				source.left - (mwidth / 2),
				source.top - (mheight / 2),
				source.right + (mwidth / 2),
				source.bottom + (mheight / 2)
			);
	}

	/**
	 * Returns a copy of rect. While this element is selected, the copy is grown to cover the
	 * padded resize and stretch handles. When rotated, it is replaced by the axis-aligned bounds
	 * of the rotated box. Returns null before Initialize has set rect.
	 */
	@Override
	public RectF getRect() {
		if (rect == null)
			return null;
		
		RectF rectF = new RectF(rect);
		
		if (editor.getSelectedElement() == this) {
			// Handle sizes are divided by editor.mScale so they keep the same on-screen size at
			// any zoom; for example, mScale 2 and density 2 give radius (15 / 2) * 2 = 15.
			float radius = (15f / editor.mScale) * editor.getDensity();
			float btnSize = (37f / editor.mScale) * editor.getDensity();
			// Incluir el padding
			RectF rect = new RectF(this.rect);
			// Padding is 30
			int pad = 30;
			// This 30-unit padding matches the padding in Render and touchEvent, so the handles
			// that are drawn, hit-tested and counted in bounds all line up.
			rect.set(rect.left - pad, rect.top - pad, rect.right + pad, rect.bottom + pad);
			
			// Incluir el cuadro de resize
			RectF bigRect = new RectF(
					rect.right - radius,
					rect.bottom - radius,
					rect.right + radius,
					rect.bottom + radius);
			RectF stretchRect = new RectF(
					rect.left - radius,
					rect.centerY() - (btnSize / 2),
					rect.left + radius,
					rect.centerY() + (btnSize / 2));
			rectF.union(bigRect);
			rectF.union(stretchRect);
		}
		
        if (rotateAngle != 0) {
    		Matrix m = new Matrix();
    		// Rotates about the centre of the field rect, the same pivot Render and touchEvent
    		// use; mapRect returns the bounding box of the rotated corners, which is larger than
    		// the box itself unless the angle is a multiple of 90.
    		m.setRotate(rotateAngle, rect.centerX(), rect.centerY());
    		m.mapRect(rectF);
        }
		return rectF;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public void Render(Canvas canvas, boolean isPreview) {
		
		// The canvas is saved only when rotated; the restore at the end uses the same test, and
		// rotateAngle does not change in between, so saves and restores stay paired.
		if (rotateAngle != 0) {
			canvas.save();
			canvas.rotate(rotateAngle, rect.centerX(), rect.centerY());
		}
		String text = textString;
		
		if (showBG) {
			RectF bgrect = new RectF(rect);
			// The background extends 10 units beyond rect on every side.
			bgrect.set(bgrect.left - 10, bgrect.top - 10, bgrect.right + 10, bgrect.bottom + 10);
			canvas.drawRect(bgrect, backgroundPaint);
		}
		
		// Set on the shared textPaint every frame so the shadow follows showShadow; a radius of 0
		// removes the shadow layer.
		if (showShadow) {
			textPaint.setShadowLayer(
				editor.getDensity() * 8, 
				0, 0, Color.BLACK);
		} else 
			textPaint.setShadowLayer(0, 0, 0, Color.GRAY);
			
		TextPaint textTextPaint = new TextPaint(textPaint);
		StaticLayout mTextLayout = new StaticLayout(text, textTextPaint, (int) rect.width(), alignment, 1.0F, 1.0F, true);    
	    
	    // Moves the origin to the box's left edge and centres the layout vertically on rect; for
	    // example, a rect centre of 300 and a layout height of 80 put the text top at 260.
	    canvas.translate(rect.left, rect.centerY() - (mTextLayout.getHeight() / 2) );
	
	    // The glow is drawn before the text so the text sits on top of it.
	    if (showGlow) {
		    TextPaint glowTextPaint = new TextPaint(glowPaint);
			StaticLayout glowTextLayout = new StaticLayout(text, glowTextPaint, (int) rect.width(), alignment, 1.0F, 1.0F, true); 
			glowTextLayout.draw(canvas);
	    }
	    
		mTextLayout.draw(canvas);

	    // Undoes the translation before the border and handles, which are drawn in bitmap
	    // coordinates, and before the rotation restore.
	    canvas.translate(-1 * rect.left, -1 * (rect.centerY() - (mTextLayout.getHeight() / 2) ) );
		
		if (editor.getSelectedElement() == this) {
			// Borde
			Paint borderPaint = new Paint();
			borderPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(2);
			borderPaint.setAntiAlias(true);
			borderPaint.setDither(true);
			borderPaint.setFilterBitmap(true);
			
			// Preview renders show the text without the border and handles.
			if (!isPreview) {
				// Incluir el padding
				RectF rect = new RectF(this.rect);
				// Padding is 30
				int pad = 30;
				rect.set(rect.left - pad, rect.top - pad, rect.right + pad, rect.bottom + pad);
				canvas.drawRect(rect, borderPaint);
				
				Rect srcBtnRect = new Rect(0, 0, resizeBtn.getWidth(), resizeBtn.getHeight());
				Rect srcBtnRect2 = new Rect(0, 0, stretchBtn.getWidth(), stretchBtn.getHeight());
				
				float radius = (15f / editor.mScale) * editor.getDensity();
				float btnSize = (37f / editor.mScale) * editor.getDensity();

				RectF bigRect = new RectF(
						rect.right - radius,
						rect.bottom - radius,
						rect.right + radius,
						rect.bottom + radius);
				RectF stretchRect = new RectF(
						rect.left - radius,
						rect.centerY() - (btnSize / 2),
						rect.left + radius,
						rect.centerY() + (btnSize / 2));
				
				canvas.drawBitmap(resizeBtn, srcBtnRect, bigRect, borderPaint);
				canvas.drawBitmap(stretchBtn, srcBtnRect2, stretchRect, borderPaint);
			}

		}
		
        if (rotateAngle != 0) {
        	canvas.restore();
        }
        
        // Records the height on every draw; setTypeface reads it to decide whether to refit rect.
        lastHeight = mTextLayout.getHeight();
	}
	
	/**
	 * Sets the font on both paints. When a height has already been measured, it lays the text out
	 * again at the current width, taking the absolute value in case the width is negative, and
	 * sets rect's height to the result around the same vertical centre. Any exception, such as one
	 * from running before Initialize, is swallowed.
	 */
	public void setTypeface(Typeface tf, String fontName) {
		try {
			this.fontName = fontName;
			textPaint.setTypeface(tf);
			glowPaint.setTypeface(tf);
			
			if (lastHeight != 0) {
				TextPaint textTextPaint = new TextPaint(textPaint);
				StaticLayout mTextLayout = new StaticLayout(textString, textTextPaint, (int) Math.abs(rect.width()), alignment, 1.0F, 1.0F, true); 
				lastHeight = mTextLayout.getHeight();
				
				rect = new RectF(rect.left, rect.centerY() - (lastHeight / 2), rect.right, rect.centerY() + (lastHeight / 2));
			}
			
			editor.NeedsRender();
		} catch (Exception e) {}
	}
	
	public void setTextColor(int color) {
		textPaint.setColor(color);
		editor.NeedsRender();
	}
	
	public void setGlowColor(int color) {
		glowPaint.setColor(color);
		editor.NeedsRender();
	}
	
	public void setBackgroundColor(int color) {
		backgroundPaint.setColor(color);
		editor.NeedsRender();
	}
	
	/**
	 * A positive size is multiplied by density (density 2 and size 20 give 40) and fixes the font,
	 * turning auto-sizing off. Zero or a negative size turns auto-sizing on without changing the
	 * font. In both cases rect is refitted around its centre, taking its height from the layout
	 * and its width from the widest line.
	 */
	public void setTextSize(int sizePx) {
		if (sizePx > 0) {
			textPaint.setTextSize(sizePx * editor.getDensity());
			glowPaint.setTextSize(sizePx * editor.getDensity());
			autoSizeText = false;
		} else 
			autoSizeText = true;
		// Reset text
		try {
			TextPaint textTextPaint = new TextPaint(textPaint);
			StaticLayout mTextLayout = new StaticLayout(textString, textTextPaint, (int) rect.width(), alignment, 1.0F, 1.0F, true);
			lastHeight = mTextLayout.getHeight();

			float largestLineWidth = 0;
			for (int i = 0; i < mTextLayout.getLineCount(); i++) {
				if (mTextLayout.getLineWidth(i) > largestLineWidth)
					largestLineWidth = mTextLayout.getLineWidth(i);
			}
			// Halved so it can be added on each side of the centre; for example, a widest line of
			// 300 puts the edges at centre - 150 and centre + 150.
			largestLineWidth /= 2;
			rect = new RectF(
					rect.centerX() - largestLineWidth,
					rect.centerY() - (lastHeight / 2),
					rect.centerX() + largestLineWidth,
					rect.centerY() + (lastHeight / 2)
			);			
		} catch (Exception e) {}
		editor.NeedsRender();
	}

	
	/**
	 * Lays the new text out at the default width (65% of the bitmap) rather than the current one,
	 * then centres rect horizontally on the bitmap with 10 units of slack, keeping its vertical
	 * centre. For example, a bitmap 1000 wide and a widest line of 300 give edges 345 and 655. Any
	 * earlier horizontal move or stretch is lost.
	 */
	public void setTextString(String newString) {
		if (newString == null || newString.equals(""))
			newString = " ";
		
		if (textString.equals(" "))
			lastHeight = 0;
		
		textString = newString;
		
		float left = (float)(editor.bitmapWidth() * 0.65);

		TextPaint textTextPaint = new TextPaint(textPaint);
		StaticLayout mTextLayout = new StaticLayout(textString, textTextPaint, (int) left, alignment, 1.0F, 1.0F, true);
		lastHeight = mTextLayout.getHeight();

		float largestLineWidth = 0;
		for (int i = 0; i < mTextLayout.getLineCount(); i++) {
			if (mTextLayout.getLineWidth(i) > largestLineWidth)
				largestLineWidth = mTextLayout.getLineWidth(i);
		}
		largestLineWidth += 10;
		largestLineWidth /= 2;
		rect = new RectF(
				editor.bitmapWidth() / 2 - largestLineWidth,
				rect.centerY() - (lastHeight / 2),
				editor.bitmapWidth() / 2 + largestLineWidth,
				rect.centerY() + (lastHeight / 2)
		);			
		editor.NeedsRender();
	}
	
	public String getTextString() {
		return textString;
	}
	
	public Alignment getTextAlignment() {
		return alignment;
	}
	
	/**
	 * Used at the next layout; no redraw is requested here.
	 */
	public void setTextAlignment(Alignment align) {
		this.alignment = align;
	}
	
	
	
	/**
	 * Returns true for every event. On ACTION_DOWN the regions are tested in the order body,
	 * stretch handle, resize handle, so where regions overlap the last matching test sets the
	 * mode.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean touchEvent(View view, MotionEvent event) {
		final int action = event.getActionMasked();

		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN: {
			final int pointerIndex = event.getActionIndex();
			// Dividing by editor.mScale turns view coordinates into the bitmap coordinates that
			// rect uses.
			final float x = event.getX(pointerIndex) / editor.mScale;
			final float y = event.getY(pointerIndex) / editor.mScale;			
			// Remember where we started (for dragging)
			float radius = (15f / editor.mScale) * editor.getDensity();
			float btnSize = (37f / editor.mScale) * editor.getDensity();
			// Incluir el padding
			RectF rect = new RectF(this.rect);
			RectF bigRect;
			RectF innerRect;
			RectF stretchRect;
			
			innerRect = new RectF(this.rect);
			// Padding is 30
			int pad = 30;
			rect.set(rect.left - pad, rect.top - pad, rect.right + pad, rect.bottom + pad);
			bigRect = new RectF(
					rect.right - radius,
					rect.bottom - radius,
					rect.right + radius,
					rect.bottom + radius);
			stretchRect = new RectF(
					rect.left - radius,
					rect.centerY() - (btnSize / 2),
					rect.left + radius,
					rect.centerY() + (btnSize / 2));
	
			// The hit regions rotate with the element about rect's centre; because mapRect returns
			// axis-aligned bounds, a rotated hit area is somewhat larger than the shape drawn.
			if (rotateAngle != 0) {
				Matrix m = new Matrix();
				m.setRotate(rotateAngle, this.rect.centerX(), this.rect.centerY());
				m.mapRect(innerRect);
				m.mapRect(bigRect);
				m.mapRect(stretchRect);
			}
			
			if (innerRect.contains(x, y)) {
				
				// Opens the properties menu only when this element was not already selected. The
				// menu is seeded with the text size divided back by density, plus the colours,
				// font name and flags.
				if (editor.getSelectedElement() != this) {
					Fragment newComponentsFragment = new EditorTextPropsMenuFragment();
					FragmentManager fm = activity.get().getFragmentManager();
	
					Bundle args = new Bundle();
			        args.putFloat("textSize", textPaint.getTextSize() / editor.getDensity());
			        args.putInt("textColor", textPaint.getColor());
			        args.putInt("glowColor", glowPaint.getColor());
			        args.putInt("textBGColor", backgroundPaint.getColor());
			        args.putString("textFont", fontName);
			        args.putBoolean("showGlow", showGlow);
			        args.putBoolean("showBG", showBG);
			        args.putBoolean("showShadow", showShadow);
					newComponentsFragment.setArguments(args);
	
	
					fm.beginTransaction().replace(R.id.editor_menu, newComponentsFragment).commit();
				}
				
				mLastTouchX = x;
				mLastTouchY = y;
				mActivePointerId = event.getPointerId(0);
				editor.setSelectedElement(this);
			} 
			
			// The handles respond only when this element is the selected one, which the body test
			// above may have just made it.
			if (editor.getSelectedElement() == this && stretchRect.contains(x, y)) {
				mLastTouchX = x;
				mActivePointerId = event.getPointerId(0);
				resizeMode = false;
				stretchMode = true;
			}
			
			if (editor.getSelectedElement() == this && bigRect.contains(x, y)) {
				TextPaint textTextPaint = new TextPaint(textPaint);
				StaticLayout staticLayout = new StaticLayout(textString, textTextPaint, (int)this.rect.width(), alignment, 1.0F, 1.0F, true);
				// Stores the line count at the start of the drag so ACTION_MOVE can keep
				// auto-sized text wrapped into the same number of lines.
				lineCount = staticLayout.getLineCount();
				
				rotateAngleTemp = rotateAngle;
		        // Angle of the finger around the centre, computed with the same negated atan2(dx,
		        // dy) formula as ACTION_MOVE so that only the change matters; a finger straight
		        // below the centre gives 0.
		        rotateStartAngle = -(float) Math.toDegrees(Math.atan2(x - this.rect.centerX(), y - this.rect.centerY()));	        
				mLastTouchX = x;
				mLastTouchY = y;
				mActivePointerId = event.getPointerId(0);
				resizeMode = true;
				stretchMode = false;
			} 
		
			editor.checkCenterLine(this.rect);
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// Handles moving, and rotating with resizing, in resizeMode; the block below handles
			// stretchMode instead.
			if (mActivePointerId != MotionEvent.INVALID_POINTER_ID && !stretchMode) {
				// Find the index of the active pointer and fetch its position
				final int pointerIndex = event.findPointerIndex(mActivePointerId);
				
				final float x = event.getX(pointerIndex) / editor.mScale;
				final float y = event.getY(pointerIndex) / editor.mScale;

				// Calculate the distance moved
				final float dx = x - mLastTouchX;
				final float dy = y - mLastTouchY;

				// Move the object
				if (!resizeMode) {
					// The move is applied when the shifted bounds stay inside the editor's drawing
					// rect, or when the current bounds already extend outside it, so an element
					// partly off-screen can still be dragged.
					RectF future = new RectF(getRect());
					future.offset(dx, dy);
					Rect screen = new Rect();
					editor.getDrawingRect(screen);
					if (screen.contains((int)future.left, (int)future.top, (int)future.right, (int)future.bottom) || !screen.contains((int)getRect().left, (int)getRect().top, (int)getRect().right, (int)getRect().bottom))
						rect.offset(dx, dy);
				} else {
					float rx = x - this.rect.centerX();
					float ry = y - this.rect.centerY();
					float mAngleNow = -(float) Math.toDegrees(Math.atan2(rx, ry));
					float relatedAngle = (mAngleNow - rotateStartAngle);
					float newAngle = rotateAngleTemp + relatedAngle;
					// Snaps to 0 within 8 degrees either way; for example, 5 becomes 0 while -9
					// stays -9.
					if (Math.abs(newAngle) < 8)
						newAngle = 0;
					rotateAngle = newAngle;
					
					Matrix mtx = new Matrix();
					// Un-rotates the finger into the box's own frame, so its horizontal distance
					// from the centre sets the new half-width whatever the rotation; 120 to the
					// right gives a width of 240.
					mtx.setRotate(-rotateAngle, rect.centerX(), rect.centerY());
					float[] pts = new float[2];
					pts[0] = x;
					pts[1] = y;
					mtx.mapPoints(pts);
					float newHeight = ScalingUtilities.calculateGetScaledHeight(rect.width(),
							rect.height(), Math.abs((pts[0] - rect.centerX()) * 2));
					
					// While auto-sizing, the font scales by the ratio of the computed height to
					// the current height; for example, size 40, height 80 and a computed 120 give
					// 40 * 1.5 = 60.
					if (autoSizeText) {
						newHeight = textPaint.getTextSize() * (newHeight / rect.height());
						textPaint.setTextSize(newHeight);
						glowPaint.setTextSize(newHeight);
					}

					TextPaint tp2 = new TextPaint(textPaint);
					StaticLayout staticLayout = new StaticLayout(textString, tp2, (int) Math.abs(pts[0] - rect.centerX()) * 2, Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);
					
					if (autoSizeText) {

						// If the trial layout wraps into more lines than at drag start, the font
						// shrinks by one pixel; if fewer, it grows by one. Only one step is taken
						// per move event, so the size settles over several moves.
						if (staticLayout.getLineCount() > lineCount) {
							textPaint.setTextSize(textPaint.getTextSize() - 1);
							glowPaint.setTextSize(textPaint.getTextSize());
							TextPaint tp3 = new TextPaint(textPaint);
							staticLayout = new StaticLayout(textString, tp3, (int) Math.abs(pts[0] - rect.centerX()) * 2, alignment, 1.0F, 1.0F, true);
						} else if (staticLayout.getLineCount() < lineCount) {
							textPaint.setTextSize(textPaint.getTextSize() + 1);
							glowPaint.setTextSize(textPaint.getTextSize());
							TextPaint tp3 = new TextPaint(textPaint);
							staticLayout = new StaticLayout(textString, tp3, (int) Math.abs(pts[0] - rect.centerX()) * 2, alignment, 1.0F, 1.0F, true);
						}
					}
					
					// rect keeps its centre, with the target width cut to an int and the layout
					// height; the integer division drops an odd pixel, so 241 gives a half-width
					// of 120.
					rect.set(
							(float) (rect.centerX() - ((int) (Math.abs(pts[0] - rect.centerX()) * 2)) / 2),
							(float) (rect.centerY() - staticLayout.getHeight() / 2),
							(float) (rect.centerX() + ((int) (Math.abs(pts[0] - rect.centerX()) * 2)) / 2),
							(float)		(rect.centerY() + staticLayout.getHeight() / 2));
				}

				editor.NeedsRender();
				
				mLastTouchX = x;
				mLastTouchY = y;
			}
			
			if (mActivePointerId != MotionEvent.INVALID_POINTER_ID && stretchMode) {
				// Find the index of the active pointer and fetch its position
				final int pointerIndex = event.findPointerIndex(mActivePointerId);
				
				final float x = event.getX(pointerIndex) / editor.mScale;
				final float y = event.getY(pointerIndex) / editor.mScale;

				// Calculate the distance moved
				final float dx = x - mLastTouchX;
				
				// Moves both sides by dx in opposite directions, so the box mirrors the handle
				// about its centre; dx 10 narrows it by 20, and a negative dx widens it. The
				// change is skipped unless the width stays positive.
				if (rect.width() - 2 * dx > 0)
					rect.set(rect.left + dx, rect.top, rect.right - dx, rect.bottom);

				TextPaint tp2 = new TextPaint(textPaint);
				StaticLayout staticLayout = new StaticLayout(textString, tp2, (int)rect.width(), Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);
				
				// After a width change the text may wrap differently, so the height is refitted to
				// the new layout around the same centre.
				rect.set(rect.left, rect.centerY() - (staticLayout.getHeight() / 2),
						rect.right, rect.centerY() + (staticLayout.getHeight() / 2));
				
				editor.NeedsRender();
				
				mLastTouchX = x;
				mLastTouchY = y;
			}
			
			if (mActivePointerId != MotionEvent.INVALID_POINTER_ID)
				editor.checkCenterLine(rect);
			break;
		}
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// Ends any drag; later ACTION_MOVE events are ignored until ACTION_DOWN sets an active
			// pointer again.
			mActivePointerId = MotionEvent.INVALID_POINTER_ID;
			resizeMode = false;
			stretchMode = false;
			
			editor.hideCenterLine();
			break;
		}

		
		case MotionEvent.ACTION_POINTER_UP: {
			final int pointerIndex = event.getActionIndex();
			final int pointerId = event.getPointerId(pointerIndex);

			if (pointerId == mActivePointerId) {
				// This was our active pointer going up. Choose a new
				// active pointer and adjust accordingly.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				mLastTouchX = event.getX(newPointerIndex) / editor.mScale;
				mLastTouchY = event.getY(newPointerIndex) / editor.mScale;
				mActivePointerId = event.getPointerId(newPointerIndex);
				resizeMode = false;
				stretchMode = false;
			}
			break;
		}
		
	}   	
	
		return true;
	}
	
	@Override
	public void ApplyFilter(GPUImageFilter filter) {
		
	}

	// Variables for move handler
	private float mLastTouchX;
	/**
	 * Together with mLastTouchX, holds the last touch point in bitmap coordinates; each handled
	 * move overwrites it, so dx and dy are deltas between consecutive events.
	 */
	private float mLastTouchY;

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	void readFromParcel(Parcel in) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false, so key events are left for other handlers.
		return false;
	}

}
