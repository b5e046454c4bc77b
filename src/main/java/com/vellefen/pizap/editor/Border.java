/*
 * Draws a border over the whole editor image, either from a downloaded asset image or as a custom
 * stroked rectangle. Initialize, which onResume also calls, builds the fill paint and the target
 * rect and loads the bitmap from the local cache, or from a download that later asks the editor to
 * redraw. Render then draws whichever parts exist into that rect. Only the asset is written to a
 * parcel, so a restored Border has isCustom false and no stroke paint.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.filepicker.model.CDNAsset;
import com.vellefen.pizap.helpers.AssetManager;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class Border implements iEditorElement, Parcelable {

	/**
	 * Null for a custom border, so Initialize loads no image and only the stroked rectangle is
	 * drawn.
	 */
	public CDNAsset element = null;
	private Bitmap assetBitmap = null;
	private RectF rect = null;
	private Paint paint;
	/**
	 * Set only by the int constructor; the color and width getters fall back to white and 2 when
	 * it is null, and the setters do nothing.
	 */
	private Paint borderPaint = null;
	public boolean isCustom = false;

	public Border(CDNAsset el) {
		element = el;
	}

	public Border(int strokeWidth) {
		isCustom = true;
		borderPaint = new Paint();
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setAntiAlias(true);
		borderPaint.setDither(true);
	}

	private Border(Parcel in) {
		readFromParcel(in);
	}

	public void ApplyFilter(GPUImageFilter filterEffect) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean touchEvent(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Needs Initialize to have run first, because rect is set only there and drawRect would get a
	 * null rect.
	 */
	public void Render(Canvas canvas, boolean isSelected) {

		// The bitmap stays null until decoding finishes, which for a download happens later in a
		// callback, so until then only the custom stroke, if any, is drawn.
		if (assetBitmap != null) {
			// The full bitmap is scaled into rect, which matches the editor bitmap's size, so the
			// asset is stretched to fit whatever the aspect ratios are.
			canvas.drawBitmap(assetBitmap, new Rect(0, 0,
					assetBitmap.getWidth(), assetBitmap.getHeight()), rect,
					paint);
		}

		if (isCustom) {

			canvas.drawRect(rect, borderPaint);
		}

	}

	public void onResume(Activity activity, EditorView editor) {
		Initialize(activity, editor);
	}

	public void Initialize(Activity activity, final EditorView editor) {

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		paint.setColor(Color.WHITE);

		calculateRect(editor);

		if (element != null) {

			String url = element.getPath();

			// The asset has a fixed local file for its URL; if that file already exists it is
			// decoded at once, otherwise it is downloaded into that same file.
			File f2 = AssetManager.getAssetFromUrl(Uri.parse(url), activity);

			if (f2.exists()) {
				assetBitmap = BitmapFactory.decodeFile(f2.getAbsolutePath());
				editor.NeedsRender();

			} else {

				AQuery aq = new AQuery(activity);

				aq.download(element.getPath(), f2, new AjaxCallback<File>() {

					public void callback(String url, File file, AjaxStatus status) {
						// A null file means the download failed, so the bitmap stays null and no
						// redraw is requested.
						if (file == null)
							return;
						assetBitmap = BitmapFactory.decodeFile(file
								.getAbsolutePath());
						editor.NeedsRender();
					}

				}

				);
			}

		}
	}

	/**
	 * The rect spans from (0,0) to the editor bitmap's width and height, so an 800x600 image gives
	 * RectF(0, 0, 800, 600).
	 */
	private void calculateRect(EditorView editor) {

		float editor_width = editor.bitmapWidth();
		float editor_height = editor.bitmapHeight();

		// calc border dest rect

		float left = 0;
		float top = 0;

		left = left + 0;
		top = top + 0;

		float bottom = top + editor_height;
		float right = left + editor_width;

		this.rect = new RectF(left, top, right, bottom);

	}

	public int getBorderColor() {
		if (borderPaint != null)
			return borderPaint.getColor();

		return Color.WHITE;
	}

	public void setBorderColor(int color) {

		if (borderPaint != null)
			borderPaint.setColor(color);

		;
	}

	public float getBorderWidth() {
		if (borderPaint != null)
			return borderPaint.getStrokeWidth();

		return 2;
	}

	public void setBorderWidth(float width) {
		if (borderPaint != null)
			borderPaint.setStrokeWidth(width);

		;
	}

	/**
	 * True only for an asset whose id is exactly "EffectBorder"; a custom border has no asset and
	 * always returns false.
	 */
	public boolean isEffectBorder() {

		return (element != null && element.getId().equals("EffectBorder")) ? true
				: false;
	}

	public RectF getRect() {
		return rect;
	}

	/**
	 * Borders are never selectable, and the key and touch handlers above always return false.
	 */
	public boolean isSelectable() {
		return false;
	};

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Border createFromParcel(Parcel in) {
			return new Border(in);
		}

		public Border[] newArray(int size) {
			return new Border[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes only the asset, which readFromParcel reads back with CDNAsset's class loader.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(element, flags);
	}

	void readFromParcel(Parcel in) {
		element = in.readParcelable(CDNAsset.class.getClassLoader());

	}

}
