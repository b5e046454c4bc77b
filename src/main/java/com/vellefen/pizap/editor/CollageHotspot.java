/*
 * Each instance is one collage cell. Its shape comes from an SVG path string, mapped into editor
 * coordinates by a background matrix, and drawn either as a dark placeholder with an "add pic +"
 * label or as a user image clipped to that shape. The image is loaded from an asset file sized to
 * the cell, placed by drawMatrix (set in InitScale) and optionally swapped for a GPUImage-filtered
 * copy. It is composited into a cached renderBitmap that is rebuilt only while isDirty is set.
 * Initialize, or reading from a Parcel, must create hotSpotPaint before Render or setRoundCorner
 * runs.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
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

import com.androidquery.callback.BitmapAjaxCallback;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.larvalabs.svgandroid.SVGParser;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class CollageHotspot implements iEditorElement, Parcelable {

	/**
	 * Kept so readFromParcel can parse the same shape again.
	 */
	private String svgPath = null;
	private Path path = null;
	private EditorView editor = null;
	/**
	 * Rebuilt from path and backgroundMatrix in Render, getRect and setPath; Render also shrinks
	 * it in place by spacing.
	 */
	public Path transformedPath = null;
	private Paint hotSpotPaint = null;
	private Matrix backgroundMatrix = null;
	public Bitmap imageBitmap = null;
	/**
	 * While true, the next Render with an image rebuilds renderBitmap; only a finished rebuild
	 * clears it.
	 */
	public boolean isDirty = true;
	private CornerPathEffect cornerPathEffect = new CornerPathEffect(0);
	private float spacing = 0;
	public Boolean isDeleteShown = false;
	public int id = 0;
	private float density;
	private baseElement asset = null;
	private int roundCorner = 0;

	/**
	 * Maps image pixels into renderBitmap's local space, whose origin is the top-left of the path
	 * bounds.
	 */
	public Matrix drawMatrix;
	private Timer timer;

	public CollageHotspot(String svgPath) {
		this.svgPath = svgPath;
		this.path = SVGParser.parsePath(svgPath);
	}

	public Path getPath() {
		return path;
	}

	/**
	 * A new shape drops the cached render bitmap and recomputes transformedPath. If an asset is
	 * already set, the image is reloaded and rescaled, which needs editor to be set by Initialize
	 * first.
	 */
	public void setPath(Path path) {
		this.path = path;
		if (renderBitmap != null && !renderBitmap.isRecycled()) {
			renderBitmap.recycle();
			renderBitmap = null;
			isDirty = true;
		}
		if (backgroundMatrix != null) {
			this.transformedPath = new Path();
			this.path.transform(backgroundMatrix, transformedPath);
		}
		if (asset != null) {//asset already available
			String path1 = asset.getPath();
			File file = new File(path1);
			if (file.exists())
			{
				// Loaded at twice the cell width: a 300 px wide cell asks for a 600 px texture.
				int dpTextureSize = (int) (getRect().width()) * 2;
				this.imageBitmap = BitmapAjaxCallback.getResizedImage(file.getAbsolutePath(), null, dpTextureSize, false, 0, true);
				InitScale();
				editor.NeedsRender();
			}
		}
	}

	public Path getTransformedPath() {
		return transformedPath;
	}

	public void setBackgroundMatrix(Matrix matrix) {
		this.backgroundMatrix = matrix;
		isDirty = true;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	@Override
	public void Render(Canvas canvas, boolean textEdit) {

		// Recomputed every frame so that background matrix changes show without another call.
		if (backgroundMatrix != null) {
			transformedPath = new Path();
			path.transform(backgroundMatrix, transformedPath);
		}
		if (spacing > 0) {
			Matrix spacingMatrix = new Matrix();
			RectF bounds = new RectF();
			transformedPath.computeBounds(bounds, true);
			// With spacing 50 the factor is 0.9, so the shape shrinks 10% about its own center;
			// spacing 500 gives 0.
			float scalefactor = 1f - spacing / 500;
			spacingMatrix.setScale(scalefactor, scalefactor, bounds.centerX(), bounds.centerY());
			transformedPath.transform(spacingMatrix);
		}
		if (imageBitmap == null) {
			canvas.drawPath(transformedPath, hotSpotPaint);
			if(!textEdit)
				drawAddText(canvas, transformedPath);
		} else {
			RectF bounds = new RectF();
			transformedPath.computeBounds(bounds, false); //get path bounds
			// The rebuild masks the image with the path once and caches the result, so clean
			// frames only blit renderBitmap.
			if (isDirty) {
				// The render bitmap is created again whenever the path bounds change size, e.g. after
				// a spacing or background matrix change.
				if (renderBitmap == null || renderBitmap.getWidth() != (int) bounds.width() || renderBitmap.getHeight() != (int) bounds.height()) {
					renderBitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
					renderBitmap.setHasAlpha(true);
				}
				Canvas renderCanvas = new Canvas(renderBitmap);
				// A reused bitmap still holds the previous frame's pixels, so it is cleared first.
				renderCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				// A filtered copy, if present, replaces the original image.
				if (effectBitmap != null) {
					renderCanvas.drawBitmap(effectBitmap, drawMatrix, null);
				} else
					renderCanvas.drawBitmap(imageBitmap, drawMatrix, null);
				Bitmap temp = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
				Canvas tempCanvas = new Canvas(temp);
				tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				//draw the path shape, translated by bounds, as the mask
				Paint p = new Paint();
				p.setColor(Color.WHITE);
				p.setAntiAlias(true);
				p.setPathEffect(cornerPathEffect);
				p.setDither(true);
				p.setFilterBitmap(true);
				// Offsetting by minus the bounds' top-left puts the mask in the same local space
				// as renderBitmap.
				Path mask = new Path(transformedPath);
				mask.offset(bounds.left * -1, bounds.top * -1);
				tempCanvas.drawPath(mask, p);
				p = new Paint();
				p.setAntiAlias(true);
				p.setDither(true);
				p.setFilterBitmap(true);
				// DST_IN keeps image pixels only where the mask has alpha, clipping the image to
				// the shape, including any corner rounding from cornerPathEffect.
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				renderCanvas.drawBitmap(temp, 0, 0, p);
				temp.recycle();
				isDirty = false;
			}
			// The cached bitmap was sized to the truncated bounds, so stretching it into bounds
			// scales it by about 1.
			canvas.drawBitmap(renderBitmap, new Rect(0, 0, renderBitmap.getWidth(), renderBitmap.getHeight()), bounds, hotSpotPaint);
		}

	}

	@Override
	public void onResume(Activity ctx, EditorView editor) {
		Initialize(ctx, editor);
	}

	private Bitmap effectBitmap;
	private Bitmap renderBitmap;

	@Override
	public void Initialize(Activity ctx, EditorView editor) {
		Log.d("CollageHotspot", "Initialize called");
		this.editor = editor;
		InitScale();
		this.density = ctx.getResources().getDisplayMetrics().density;
		hotSpotPaint = new Paint();
		hotSpotPaint.setColor(0xff333333);
		hotSpotPaint.setStyle(Paint.Style.FILL);
		hotSpotPaint.setStrokeJoin(Paint.Join.ROUND);
		hotSpotPaint.setStrokeCap(Paint.Cap.ROUND);
		hotSpotPaint.setStrokeWidth(1);
		hotSpotPaint.setAntiAlias(true);
		hotSpotPaint.setPathEffect(cornerPathEffect);
		hotSpotPaint.setDither(true);
		hotSpotPaint.setFilterBitmap(true);
	}

	/**
	 * Fills the cell completely (cover fit) and centers the overflow. For a 1000x500 image in
	 * 300x300 bounds, scalex is 0.3 and 500*0.3=150 falls short, so scaley 0.6 is used. That gives
	 * 600x300, and x is shifted by (300-600)/2 = -150.
	 */
	public void InitScale() {
		Log.d("CollageHotspot", "InitScale called");
		drawMatrix = new Matrix();
		// With no image or no bounds, a placeholder half scale is used.
		if (imageBitmap == null || getRect() == null) {
			drawMatrix = new Matrix();
			drawMatrix.setScale(0.5f, 0.5f);
			isDirty = true;
			return;
		}
		int imageWidth = imageBitmap.getWidth();
		int imageHeight = imageBitmap.getHeight();
		RectF bounds = getRect();
		// scaled image width and height
		float dx = 0, dy = 0;
		float scalex = bounds.width() / (float) imageWidth;
		float scaley = bounds.height() / (float) imageHeight;
		if ((imageHeight * scalex) >= bounds.height()) {
			drawMatrix.setScale(scalex, scalex);
			dx = (float) imageWidth * scalex;
			dy = (float) imageHeight * scalex;
		} else if ((imageWidth * scaley) >= bounds.width()) {
			drawMatrix.setScale(scaley, scaley);
			dx = (float) imageWidth * scaley;
			dy = (float) imageHeight * scaley;
		}

		if (dy > bounds.height()) {
			drawMatrix.postTranslate(0, (bounds.height() - dy) / 2);
		}
		if (dx > bounds.width()) {
			drawMatrix.postTranslate((bounds.width() - dx) / 2, 0);
		}
		isDirty = true;
	}

	@Override
	public void ApplyFilter(GPUImageFilter filter) {


		// A null filter drops the filtered copy, so the original image renders again.
		if (filter == null) {
			effectBitmap = null;
			isDirty = true;
			return;
		}
		// Uses editor's context, so Initialize must have run; the filter is applied to the full
		// imageBitmap.
		GPUImage gpuImage = new GPUImage(editor.getContext());
		gpuImage.setImage(this.imageBitmap);
		gpuImage.setFilter(filter);
		effectBitmap = gpuImage.getBitmapWithFilterApplied();
		isDirty = true;
	}

	@Override
	public RectF getRect() {
		if (backgroundMatrix != null && path != null) {
			transformedPath = new Path();
			path.transform(backgroundMatrix, transformedPath);
		}
		if (transformedPath != null) {
			RectF bounds = new RectF();
			transformedPath.computeBounds(bounds, false);
			return bounds;
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private void drawAddText(Canvas canvas, Path path) {
		if(path == null)
			return;
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeJoin(Paint.Join.ROUND);
		textPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setStrokeWidth(1);
		// Scaling by density makes the label 16 dp on any screen.
		textPaint.setTextSize(16 * this.density);
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setFilterBitmap(true);

		RectF bounds = new RectF();
		path.computeBounds(bounds, false);
		float w = textPaint.measureText("add pic +");
		// The text is centered horizontally on the shape; the fixed +10 lowers the baseline to
		// center it roughly by eye.
		canvas.drawText("add pic +", bounds.centerX() - (w / 2), bounds.centerY() + 10, textPaint);
	}

	/**
	 * The asset is stored even when its file is missing, so parceling still records it. Here the
	 * texture matches the cell width, and any earlier filter result is dropped because it belongs
	 * to the previous image. Exceptions are only printed, so fields set before the failure stay
	 * set.
	 */
	public void AddImage(baseElement baseElement){
		try
		{
			Log.d("CollageHotspot", "AddImage Called ");
			if (baseElement == null)
				return;
			this.asset = baseElement;
			String path =  baseElement.getPath();
			if (path == null)
				return;
			File file = new File(path);
			if (file.exists())
			{
				int dpTextureSize = (int) (getRect().width());
				this.imageBitmap = BitmapAjaxCallback.getResizedImage(file.getAbsolutePath(), null, dpTextureSize, false, 0, true);
				effectBitmap = null;
				InitScale();
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Needs hotSpotPaint to exist. The effect gets the float radius, while the stored value is
	 * truncated to int.
	 */
	public void setRoundCorner(float roundCorner) {
		this.roundCorner = (int) roundCorner;
		cornerPathEffect = new CornerPathEffect(roundCorner);
		hotSpotPaint.setPathEffect(cornerPathEffect);
		isDirty = true;
	}
	public void setSpacing(int spacing) {
		this.spacing = spacing;
		isDirty = true;
	}
	public  int getSpacing() {
		return (int) spacing;
	}
	public  int getRoundCorner() {
		return roundCorner;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean touchEvent(View v, MotionEvent event) {
		return false;
	}
	/**
	 * Shows the delete affordance for 2.5 seconds. Cancelling the previous timer makes repeated
	 * calls restart the countdown. The daemon timer thread clears the flag but does not request a
	 * render.
	 */
	public void showDelete() {
		editor.NeedsRender();
		isDeleteShown = true;
		if(timer != null)
			timer.cancel();
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				isDeleteShown = false;
				Log.d("CollageHotSpot", "cancel show delete");
			}
		}, 2500);
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Log.d("CollageHotspot", "writeToParcel called");
		dest.writeParcelable(asset,flags);
		dest.writeString(svgPath);
		float[] matrix = new float[9];
		drawMatrix.getValues(matrix);
		dest.writeFloatArray(matrix);
		float[] bgmatrix = new float[9];
		backgroundMatrix.getValues(bgmatrix);
		dest.writeFloatArray(bgmatrix);
		dest.writeFloat(spacing);
		dest.writeInt(id);
	}
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public CollageHotspot createFromParcel(Parcel in) {
			return new CollageHotspot(in);
		}

		@Override
		public CollageHotspot[] newArray(int size) {
			return new CollageHotspot[size];
		}
	};
	public CollageHotspot(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * drawMatrix is restored as saved rather than recomputed, keeping the image placement. The
	 * image is reloaded at cell width using the restored background matrix. The paint gets the
	 * corner effect from the field initializer, which has radius 0, because the corner radius is
	 * not part of the parcel.
	 */
	void readFromParcel(Parcel in) {
		Log.d("CollageHotspot", "readFromParcel called");
		this.asset =  in.readParcelable(baseElement.class.getClassLoader());
		this.svgPath = in.readString();
		if(svgPath != null)
			this.path = SVGParser.parsePath(this.svgPath);
		this.drawMatrix = new Matrix();
		float[] matrix = new float[9];
		in.readFloatArray(matrix);
		drawMatrix.setValues(matrix);
		float[] bgmatrix = new float[9];
		in.readFloatArray(bgmatrix);
		this.backgroundMatrix = new Matrix();
		backgroundMatrix.setValues(bgmatrix);
		if(asset != null){//asset already available
			String path1 = asset.getPath();
			if (path1 != null) {
				File file = new File(path1);
				if (file.exists())
				{
					int dpTextureSize = (int) (getRect().width());
					this.imageBitmap = BitmapAjaxCallback.getResizedImage(file.getAbsolutePath(), null, dpTextureSize, false, 0, true);
				}
			}
		}
		// Spacing and id are read last because they were written last.
		this.spacing = in.readFloat();
		this.id = in.readInt();
		hotSpotPaint = new Paint();
		hotSpotPaint.setColor(0xff333333);
		hotSpotPaint.setStyle(Paint.Style.FILL);
		hotSpotPaint.setStrokeJoin(Paint.Join.ROUND);
		hotSpotPaint.setStrokeCap(Paint.Cap.ROUND);
		hotSpotPaint.setStrokeWidth(1);
		hotSpotPaint.setAntiAlias(true);
		hotSpotPaint.setPathEffect(cornerPathEffect);
		hotSpotPaint.setDither(true);
		hotSpotPaint.setFilterBitmap(true);
	}
}
