/*
 * Provides a freehand drawing layer. A brush builds finger strokes into paths, which are committed
 * to a PaintManager and drawn through it on every render, with undo, redo, clear and an eraser
 * mode. Touches are handled only while the editor has this element selected. Each gesture feeds
 * the same points to a stroke and to a preview path; on release the preview is emptied and the
 * stroke is committed. Initialize, also run by onResume, must come before touches or rendering
 * because it binds the activity and editor and creates the brush, paint and preview path.
 */
package com.vellefen.pizap.editor;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;
import afzkl.development.colorpickerview.view.ColorPanelView;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.vellefen.pizap.editor.brush.Brush;
import com.vellefen.pizap.editor.brush.PenBrush;
import com.vellefen.shared.editor.paint.PaintManager;
import com.vellefen.shared.editor.paint.DrawingPath;

import java.lang.ref.WeakReference;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PaintElement implements iEditorElement, Parcelable
{
	private Brush currentBrush;
	/**
	 * Paint given to each new stroke. setCurrentPaint replaces it with a new object rather than
	 * changing it, so strokes already started keep the paint they began with.
	 */
	private Paint currentPaint;
	/**
	 * Multiplied by the display density whenever a paint is built.
	 */
	private float brushSize = 10;
	private int brushColor = Color.WHITE;
	/**
	 * Path drawn on top of committed strokes while a finger is down; it gets the same brush calls
	 * as the stroke being built.
	 */
	private DrawingPath previewPath;
	private DrawingPath currentDrawingPath;
	/**
	 * Held weakly; building a paint calls activity.get(), so the activity must still be alive when
	 * color, size or eraser mode change.
	 */
	private WeakReference<Activity> activity = null;
	private EditorView editor = null;
	private boolean isEraserMode = false;

	Button redoBtn = null;
	Button undoBtn = null;

	/**
	 * Opens a color dialog seeded with the current brush color and an alpha slider. OK casts the
	 * clicked view to ColorPanelView, so this listener must sit on one.
	 */
	final View.OnClickListener colorPickerClick = new View.OnClickListener()
	{
		@Override
		public void onClick(final View view)
		{
			int color = brushColor;
			final ColorPickerDialog colorDialog = new ColorPickerDialog(view.getContext(), color);
			colorDialog.setAlphaSliderVisible(true);
			colorDialog.setTitle("Pick a Color!");
			colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					int color = colorDialog.getColor();
					((ColorPanelView) view).setColor(color);
					// The new color only affects strokes started after the paint is rebuilt.
					brushColor = color;
					setCurrentPaint();
				}
			});

			colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					
				}
			});
			colorDialog.show();
		}
	};

	public PaintElement()
	{
		super();
	}

	private PaintElement(Parcel in)
	{
		readFromParcel(in);
	}	
	
	@Override
	public void Render(Canvas canvas, boolean selectedMode)
	{
		// Committed strokes are drawn first and the preview last, so the stroke in progress
		// appears on top.
		commandManager.executeAll(canvas);
		previewPath.draw(canvas);
	}

	@Override
	public boolean touchEvent(View view, MotionEvent event)
	{		
		Log.d("PaintElement", "touchEvent ACTION = " + event.getAction());
		// Returning false when this element is not selected leaves the touch for other handlers.
		if (editor == null || editor.getSelectedElement() != this)
		{
			Log.d("PaintElement", "touchEvent not selected element");
			return false;
		}
		Log.d("PaintElement", "touchEvent PAINT IS SELECTED");
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			Log.d("PaintElement", "touchEvent ACTION_DOWN");
			editor.NeedsRender();

			// A new path for each gesture; it keeps the paint that is current at touch-down.
			currentDrawingPath = new DrawingPath();
			currentDrawingPath.paint = currentPaint;
			currentDrawingPath.path = new Path();
			// Dividing by mScale stores points in unscaled space; a touch at x=300 with mScale 1.5
			// is recorded at 200.
			currentBrush.mouseDown(currentDrawingPath.path, event.getX() / editor.mScale, event.getY() / editor.mScale);					    
			currentBrush.mouseDown(previewPath.path, event.getX() / editor.mScale, event.getY() / editor.mScale);
			
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// A move or up with no earlier down finds no current path and is ignored.
			if (currentBrush != null && currentDrawingPath != null)
			{
				Log.d("PaintElement", "touchEvent ACTION_MOVE");
				editor.NeedsRender();				
				
				currentBrush.mouseMove(currentDrawingPath.path, event.getX() / editor.mScale, event.getY() / editor.mScale);	
				
				//move current line end to touch point
				currentBrush.mouseMove(previewPath.path, event.getX() / editor.mScale, event.getY() / editor.mScale);
			}
			
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (currentBrush != null && currentDrawingPath != null)
			{
				Log.d("PaintElement", "touchEvent ACTION_UP");
				
				//reset the preview path and commit the finished stroke to the command history
				currentBrush.mouseUp(previewPath.path, event.getX() / editor.mScale, event.getY() / editor.mScale);
				// The preview is emptied before the stroke is committed, so the next gesture
				// starts clean.
				previewPath.path = new Path();	
				addDrawingPath(currentDrawingPath);
				
				currentBrush.mouseUp(currentDrawingPath.path, event.getX() / editor.mScale, event.getY() / editor.mScale);
				
				
				//update undo redo enabled status
				undoBtn.setEnabled(true);
				// After a new stroke, undo is enabled and redo is disabled. Both buttons must be
				// assigned before a stroke ends.
				redoBtn.setEnabled(false);
			}
		}

		// While selected, every touch is consumed, including action types other than down, move
		// and up.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public void onResume(Activity a, EditorView view)
	{
		Initialize(a, view);
	}

	@Override
	public void Initialize(Activity a, EditorView view)
	{
		activity = new WeakReference<Activity>(a);
		editor = view;
		// previewPath is still null here, so setCurrentPaint does not touch it. The preview gets
		// its own paint below.
		setCurrentPaint();
			
		currentBrush = new PenBrush();

		//initialize preview path for finger strokes
		previewPath = new DrawingPath();
		previewPath.path = new Path();
		// Same settings as currentPaint but a separate object. Later setCurrentPaint calls make
		// the preview share currentPaint.
		previewPath.paint = getPreviewPaint();
	}

	@Override
	public RectF getRect()
	{
		if (editor.getSelectedElement() == this)
		{
			//only return rect if we are selected
			Rect viewRect = new Rect();
			editor.getDrawingRect(viewRect);
			// While selected, the rect covers the whole drawing area, divided by mScale and
			// multiplied by density. For example, right 1080 with mScale 2 and density 3 gives
			// 1620. Otherwise the rect is empty.
			return new RectF(viewRect.left / editor.mScale * editor.getDensity(),
					viewRect.top / editor.mScale * editor.getDensity(),
					viewRect.right / editor.mScale * editor.getDensity(),
					viewRect.bottom / editor.mScale * editor.getDensity());
		}
		else
		{
			return new RectF();
		}
	}

	@Override
	public boolean isSelectable()
	{
		return true;
	}

	private Paint getPreviewPaint()
	{
		float scale = activity.get().getResources().getDisplayMetrics().density;

		Paint p = new Paint();
		p.setColor(brushColor);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth((brushSize * scale));
		p.setPathEffect(new CornerPathEffect(brushSize * scale));
		p.setAntiAlias(true);
		p.setDither(true);
		p.setFilterBitmap(true);
		
		if (isEraserMode)
		{
			//make transparent
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		return p;
	}

	private void setCurrentPaint()
	{
		float deviceScale = activity.get().getResources().getDisplayMetrics().density;

		// Stroke dimensions are multiplied by the display density.
		currentPaint = new Paint();

		currentPaint.setDither(true);
		currentPaint.setColor(brushColor);
		currentPaint.setStyle(Paint.Style.STROKE);
		currentPaint.setStrokeJoin(Paint.Join.ROUND);
		currentPaint.setStrokeCap(Paint.Cap.ROUND);
		// At brushSize 10 and density 3, both the stroke width and the corner rounding radius are
		// 30 px.
		currentPaint.setStrokeWidth((brushSize * deviceScale));
		currentPaint.setPathEffect(new CornerPathEffect(brushSize * deviceScale));
		currentPaint.setAntiAlias(true);
		currentPaint.setDither(true);
		currentPaint.setFilterBitmap(true);
		
		if (isEraserMode)
		{
			//make transparent
			currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

		if (previewPath != null)
		{
			previewPath.paint = currentPaint;
		}
	}

	int getBrushSize()
	{
		return (int) brushSize;
	}

	void setBrushSize(int size)
	{
		brushSize = size;
		// The paint is rebuilt so the next stroke uses the new size; finished strokes keep theirs.
		setCurrentPaint();
	}

	boolean getEraserMode()
	{
		return isEraserMode;
	}

	void setEraserMode(boolean mode)
	{
		isEraserMode = mode;
		// The rebuilt paint gains or drops the CLEAR mode for strokes started from now on.
		setCurrentPaint();
	}

	boolean hasMoreRedo()
	{
		return commandManager.hasMoreRedo();
	}

	void redo()
	{
		commandManager.redo();
		editor.NeedsRender();	
	}

	void undo()
	{
		commandManager.undo();
		editor.NeedsRender();
	}
	
	void clearAll()
	{
		commandManager.clearAll();
		editor.NeedsRender();
	}

	boolean hasMoreUndo()
	{
		return commandManager.hasMoreUndo();
	}
	
	/**
	 * Holds the committed strokes; Render, undo, redo, clearAll and the has-more checks all go
	 * through it.
	 */
	final private PaintManager commandManager = new PaintManager();
	
	void addDrawingPath(DrawingPath drawingPath)
	{
		commandManager.addPath(drawingPath);
	}

	/**
	 * Nothing is written, so an element recreated from a Parcel starts with a new PaintManager and
	 * default brush settings.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		
	}
	
	void readFromParcel(Parcel in)
	{
	}	

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public PaintElement createFromParcel(Parcel in)
		{
			return new PaintElement(in);
		}

		public PaintElement[] newArray(int size)
		{
			return new PaintElement[size];
		}
	};	
	
	@Override
	public void ApplyFilter(GPUImageFilter GLFilter)
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
