/*
 * Lets the user paint a mask over a photo, then exports only the painted part as a PNG with
 * transparency. If there is no "image" extra, a start screen opens a file picker and loads the
 * first path it returns. LoadCutout builds the painting screen and wires brush, eraser, size,
 * undo, redo and clear controls to a PaintView. It then scales the photo to fit the screen width
 * or the height above a footer; a local file has its EXIF rotation applied, and any other path is
 * downloaded through AQuery. On OK, the view's mask is applied to the background, and
 * ExportBitmapToFile writes, crops and hands the result back through
 * CutoutToolActivity.sharedCutoutResultImage.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.brush.Brush;
import com.vellefen.pizap.editor.brush.PenBrush;
import com.vellefen.pizap.filepicker.FilePickerActivity;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.shared.editor.paint.DrawingPath;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CutoutActivity extends Activity {

	private Paint currentPaint;
	/**
	 * ARGB colour shared by the stroke paint and the preview paint; its alpha byte is below 0xFF,
	 * so strokes stay translucent over the photo.
	 */
	final private int brushColor = 0xAA009933;
	private boolean isEraserMode = false;
	/**
	 * Brush size in dp, converted to pixels by multiplying by display density; the seek bar keeps
	 * it between 0 and 150.
	 */
	private int brushSize = 20;
	private PaintView drawingSurface;
	private Brush currentBrush;
	/**
	 * Holds the stroke being built between ACTION_DOWN and ACTION_UP, after which it is handed to
	 * the PaintView.
	 */
	private DrawingPath currentDrawingPath;
	private View brushPreview = null;
	private CircleImageView brushSizeView = null;
	private Button redoBtn, undoBtn;
	private View paintBrush, paintEraser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// A non-null path skips the picker and goes straight to the editor; without it the
		// activity waits for onActivityResult.
		String path = getIntent().getStringExtra("image");
		if(path != null){
			LoadCutout(path);
		}
		else{
			setContentView(R.layout.cutout_init);
			
			View cutout = findViewById(R.id.cutout_photo);
			if(cutout != null){
				cutout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent myIntent = new Intent(CutoutActivity.this, FilePickerActivity.class);
						Bundle bundle = new Bundle();
						myIntent.putExtras(bundle);
						// Request code 500 is the value onActivityResult checks before loading the
						// picked file.
						startActivityForResult(myIntent, 500);
					}
				});
			}
			
		}
		
	}
	
	/**
	 * Called from onCreate and from onActivityResult, and replaces the whole content view each
	 * time; every listener below assumes the paint layout is the one just set.
	 */
	private void LoadCutout(final String path){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				setContentView(R.layout.paint);
				
				findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						CutoutActivity.this.finish();
					}
				});
				
				findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Disabling the button stops a second tap from starting a second export
						// while the first one runs.
						v.setEnabled(false);
						drawingSurface.isDrawing = false;
						Bitmap maskBitmap = drawingSurface.getCutoutBitmap();
						if (maskBitmap != null) {
							// getMaskedBitmap may recycle the background and always recycles the
							// mask, so neither may be drawn again after this call.
							Bitmap nBitmap = getMaskedBitmap(drawingSurface.background, maskBitmap);
							if (nBitmap != null) {
								new ExportBitmapToFile(nBitmap).execute();
							}
							else
								CutoutActivity.this.finish();
						}
						else
							CutoutActivity.this.finish();
					}
				});

				brushPreview = findViewById(R.id.brush_preview);
				brushSizeView = (CircleImageView) findViewById(R.id.brush_size);

				// The size preview stays hidden until the seek bar moves, and hides again when
				// tracking stops.
				showBrushPreview(false);

				isEraserMode = false;
				setCurrentPaint();

				currentBrush = new PenBrush();
				
				paintBrush = findViewById(R.id.paint_brush);
				paintEraser = findViewById(R.id.paint_eraser);
				paintBrush.setSelected(!isEraserMode);
				paintEraser.setSelected(isEraserMode);

				paintBrush.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!paintBrush.isSelected()) {
							paintBrush.setSelected(true);
							paintEraser.setSelected(false);
							isEraserMode = false;
							setCurrentPaint();
						}
					}
				});

				paintEraser.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!paintEraser.isSelected()) {
							paintBrush.setSelected(false);
							paintEraser.setSelected(true);
							isEraserMode = true;
							setCurrentPaint();
						}
					}
				});

				SeekBar sizeSeekBar = (SeekBar) findViewById(R.id.size_seekbar);
				// Progress 0 gives a stroke width of 0, which Android draws as a one-pixel
				// hairline.
				sizeSeekBar.setMax(150);
				sizeSeekBar.setProgress(brushSize);
				sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						showBrushPreview(false);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						
						// Each change builds a new Paint object, so strokes already drawn keep
						// their old width; only later strokes use the new size.
						brushSize = seekBar.getProgress();
						setCurrentPaint();
						changeBrushSize(brushSize);
					}
				});

				redoBtn = (Button) findViewById(R.id.redo);
				undoBtn = (Button) findViewById(R.id.undo);

				redoBtn.setEnabled(false);
				undoBtn.setEnabled(false);

				redoBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// After a redo, undo is always possible again, and redo stays enabled only
						// while PaintView reports more redo steps.
						drawingSurface.redo();
						if (!drawingSurface.hasMoreRedo()) {
							redoBtn.setEnabled(false);
						}
						undoBtn.setEnabled(true);
					}
				});

				undoBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Mirrors redo: after an undo, redo is always enabled, and undo turns off
						// when none remain.
						drawingSurface.undo();
						if (!drawingSurface.hasMoreUndo()) {
							undoBtn.setEnabled(false);
						}
						redoBtn.setEnabled(true);
					}
				});

				findViewById(R.id.delete_all).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						drawingSurface.clearAll();
					}
				});

				drawingSurface = (PaintView) findViewById(R.id.placeholder);
				drawingSurface.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// The event goes to the view's own onTouchEvent first; returning true
						// below keeps the rest of the gesture coming to this listener.
						v.onTouchEvent(event);
						if (event.getAction()==MotionEvent.ACTION_DOWN) {
							drawingSurface.isDrawing = true;
							currentDrawingPath = new DrawingPath();
							currentDrawingPath.paint = currentPaint;
							currentDrawingPath.path = new Path();

							currentBrush.mouseDown(currentDrawingPath.path, event.getX(), event.getY());
							// The same points are fed to the stored path and to the live preview
							// path, so the preview shows the stroke while the finger moves.
							currentBrush.mouseDown(drawingSurface.previewPath.path, event.getX(), event.getY());
						}
						else if (event.getAction()==MotionEvent.ACTION_MOVE) {
							drawingSurface.isDrawing = true;
							currentBrush.mouseMove(currentDrawingPath.path, event.getX(), event.getY());
							currentBrush.mouseMove(drawingSurface.previewPath.path, event.getX(), event.getY());
						}
						else if(event.getAction()==MotionEvent.ACTION_UP){
							currentBrush.mouseUp(
									drawingSurface.previewPath.path, event.getX(),
									event.getY());
							// The preview is reset to an empty path, so the finished stroke is
							// drawn only from the stored DrawingPath. Because that path is passed
							// by reference, the mouseUp on the next lines still adds the final
							// segment to the added stroke.
							drawingSurface.previewPath.path = new Path();
							drawingSurface.addDrawingPath(currentDrawingPath);
							
							currentBrush.mouseUp(currentDrawingPath.path, event.getX(), event.getY());

							undoBtn.setEnabled(true);
							// A new stroke turns off the redo button.
							redoBtn.setEnabled(false);
							
							drawingSurface.isDrawing = false;
						}
						return true;
					}
				});
				
				// Created after drawingSurface is assigned; the preview paint uses the same
				// settings as setCurrentPaint.
				drawingSurface.previewPath = new DrawingPath();
				drawingSurface.previewPath.path = new Path();
				drawingSurface.previewPath.paint = getPreviewPaint();

				// Reserves 200 dp at the bottom for the controls. For example, at density 2 that
				// is 400 px taken from the screen height.
				int footerheight = (int) (200 * getResources()
						.getDisplayMetrics().density);

				final int deviceWidth = getResources().getDisplayMetrics().widthPixels;
				final int deviceHeight = getResources().getDisplayMetrics().heightPixels
						- footerheight;
				int scaledWidth = 0, scaledHeight = 0;
				File file = new File(path);
				Bitmap bgBitmap = null;
				
				if (file.exists()) {

					BitmapFactory.Options options = new BitmapFactory.Options();
					// Reads only the image size, without decoding pixels, so even a large photo
					// costs no bitmap memory here.
					options.inJustDecodeBounds = true;
					
					BitmapFactory.decodeFile(path, options);
					int origWidth = options.outWidth;
					int origHeight = options.outHeight;
					
					Matrix matrix = new Matrix(); 
					try {
						ExifInterface exif = new ExifInterface(path);
						// Falls back to 1 when the tag is missing, which matches neither case
						// below, so width and height stay as decoded.
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
							
						switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
					        matrix.postRotate(90);
							// For a 90 or 270 degree EXIF rotation the sides are swapped, so the
							// landscape test and the scaling use the photo as it is displayed.
							origWidth = options.outHeight;
							origHeight = options.outWidth;
							
					        break;
					    case ExifInterface.ORIENTATION_ROTATE_270:
					        matrix.postRotate(270);
							origWidth = options.outHeight;
							origHeight = options.outWidth;
							
					        break;
						}
						
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					Log.d("CutoutActivity", "origWidth = " + origWidth + " origHeight = " + origHeight);
					
					// A landscape image is fitted to the screen width: 4000x3000 with deviceWidth
					// 1080 gives scaledHeight 3000*1080/4000 = 810. Otherwise it is fitted to the
					// available height: 3000x4000 with deviceHeight 1600 gives scaledWidth 1200. A
					// square image takes the height branch here.
					if (origWidth > origHeight) {
						// AQuery decodes the file at a reduced size toward the target side;
						// createScaledBitmap then sets the exact final size.
						Bitmap orientedBitmap = BitmapAjaxCallback.getResizedImage(path, null, deviceWidth, true, 0, true);
						
						scaledHeight = (int) (origHeight * ((float)deviceWidth / (float)origWidth));
						bgBitmap = Bitmap.createScaledBitmap(orientedBitmap, deviceWidth, scaledHeight, true);
						
					} else {
						Bitmap orientedBitmap = BitmapAjaxCallback.getResizedImage(path, null, deviceHeight, false, 0, true);
						
						scaledWidth = (int) (origWidth * ((float)deviceHeight / (float)origHeight));
						bgBitmap = Bitmap.createScaledBitmap(orientedBitmap, scaledWidth, deviceHeight, true);
						
					}

					if (bgBitmap != null) {

						// The view is sized to the bitmap, so touch coordinates match bitmap
						// pixels; getMaskedBitmap relies on this when it draws the mask at 0,0.
						ViewGroup.LayoutParams lp = drawingSurface.getLayoutParams();
						lp.width = bgBitmap.getWidth();
						lp.height = bgBitmap.getHeight();
						drawingSurface
								.setLayoutParams(lp);

						drawingSurface.background = bgBitmap;
					}
				}else {
					((RelativeLayout)findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);
					findViewById(R.id.follow_spinner).startAnimation(
							AnimationUtils.loadAnimation(
									drawingSurface.getContext(),
									R.anim.spinner));
					
					new AQuery(drawingSurface.getContext()).ajax(path, Bitmap.class, new AjaxCallback<Bitmap>() {

						@Override
						public void callback(String url, Bitmap origBitmap, AjaxStatus status) {
							
							// The spinner is hidden inside a catch-all, so a missing view in the
							// layout cannot stop the image from being handled.
							try {
								((RelativeLayout)findViewById(R.id.progressBar)).setVisibility(View.GONE);
								findViewById(R.id.follow_spinner).clearAnimation();
							} catch (Exception e) {
							}
							
							// A failed download leaves the view without a background and the
							// spinner hidden, with no message to the user.
							if (origBitmap == null) {
								Log.d("CutoutActivity", "Image download failed: " + url);
								return;
							}
							
							int origWidth = origBitmap.getWidth();
							int origHeight = origBitmap.getHeight();
							
							Log.d("CutoutActivity", "origWidth = " + origWidth + " origHeight = " + origHeight);
							
							Bitmap bgBitmap = null;
							
							// Uses >= where the file branch uses >, so a downloaded square image
							// is fitted to the width.
							if(origWidth >= origHeight){
								
								int width = deviceWidth;
								int height = (int) (origHeight * ((float)deviceWidth / (float)origWidth));
								
								bgBitmap = Bitmap.createScaledBitmap(origBitmap, width, height, true);
								
								Log.d("CutoutActivity", "Scaled to Width = " + bgBitmap.getWidth() + " Height = " + bgBitmap.getHeight());
								
							}
							else{
								
								int width = (int) (origWidth * ((float)deviceHeight / (float)origHeight));
								int height = deviceHeight;
								
								bgBitmap = Bitmap.createScaledBitmap(origBitmap, width, height, true);
								
								Log.d("CutoutActivity", "Scaled to Width = " + bgBitmap.getWidth() + " Height = " + bgBitmap.getHeight());
								
							}
							
							if(bgBitmap != null) {

								ViewGroup.LayoutParams lp = drawingSurface.getLayoutParams();
								lp.width = bgBitmap.getWidth();
								lp.height = bgBitmap.getHeight();
								drawingSurface.setLayoutParams(lp);

								drawingSurface.background = bgBitmap;
							}
						}
						
					});
				}

			}
		});
	}
	
	/**
	 * Returns early when the layout is not loaded yet and brushPreview is still null.
	 */
	public void showBrushPreview(boolean status) {

		if (brushPreview == null) {
			return;
		}
		if (status) {
			brushPreview.setVisibility(View.VISIBLE);
		} else {
			brushPreview.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Converts dp to pixels for the preview circle; for example, 20 dp at density 2 gives a 40 px
	 * circle.
	 */
	public void changeBrushSize(int brushSize) {

		int size = (int) (brushSize * getResources().getDisplayMetrics().density);

		showBrushPreview(true);
		ViewGroup.LayoutParams preview = brushSizeView.getLayoutParams();
		preview.width = size;
		preview.height = size;
		brushSizeView.setLayoutParams(preview);
	}
	
	/**
	 * DST_IN keeps each photo pixel scaled by the mask's alpha at the same position, so unpainted
	 * areas become fully transparent. Any exception yields null, and the caller then finishes
	 * without a result.
	 */
	private static Bitmap getMaskedBitmap(Bitmap original, Bitmap mask) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			Bitmap back = original;
			// An immutable bitmap cannot back a Canvas, so it is copied to mutable ARGB_8888 and
			// the original is recycled.
			if (!back.isMutable()) {
				back = back.copy(Bitmap.Config.ARGB_8888, true);
				original.recycle();
			}

			// Allows transparent output even when the decoded photo was marked opaque.
			back.setHasAlpha(true);
			Canvas canvas = new Canvas(back);
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(mask, 0, 0, paint);

			mask.recycle();
			return back;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Same stroke settings as setCurrentPaint, based on the current brushSize and eraser mode.
	 */
	private Paint getPreviewPaint() {

		float scale = getResources().getDisplayMetrics().density;

		Paint p = new Paint();
		p.setColor(brushColor);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth(brushSize * scale);
		p.setPathEffect(new CornerPathEffect(brushSize * scale));
		p.setAntiAlias(true);
		p.setDither(true);
		p.setFilterBitmap(true);

		if (isEraserMode) {
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

		return p;
	}
	
	/**
	 * Rebuilds currentPaint from brushSize and eraser mode; it also updates the preview paint once
	 * the PaintView and its preview path exist.
	 */
	private void setCurrentPaint() {
		
		float scale = getResources().getDisplayMetrics().density;
		currentPaint = new Paint();
		currentPaint.setDither(true);
		currentPaint.setColor(brushColor);
		currentPaint.setStyle(Paint.Style.STROKE);
		currentPaint.setStrokeJoin(Paint.Join.ROUND);
		currentPaint.setStrokeCap(Paint.Cap.ROUND);
		currentPaint.setStrokeWidth(brushSize * scale);
		currentPaint.setPathEffect(new CornerPathEffect(brushSize * scale));
		currentPaint.setAntiAlias(true);
		currentPaint.setDither(true);
		currentPaint.setFilterBitmap(true);

		if (isEraserMode) {
			// CLEAR removes mask pixels under the stroke, so erasing un-selects that area of the
			// photo.
			currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		
		if (drawingSurface != null && drawingSurface.previewPath != null) {
			drawingSurface.previewPath.paint = currentPaint;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 500){
			if(resultCode == RESULT_OK)	{
				
				// Any missing extra or empty list ends the activity instead of leaving the blank
				// start screen on display.
				if(data!=null && data.getExtras() != null && data.getExtras().containsKey("files")){
					
					ArrayList<baseElement> mImages = data.getExtras().getParcelableArrayList("files");
					
					if(mImages != null && mImages.size() > 0 && mImages.get(0) != null && mImages.get(0).getPath() != null){
						// Only the first picked file is used.
						LoadCutout(mImages.get(0).getPath());
					}
					else
						CutoutActivity.this.finish();
					
				}
				else
					CutoutActivity.this.finish();
				
			}
			else if (resultCode == RESULT_CANCELED) {
				CutoutActivity.this.finish();
			}
		}		
		
	}
	
	/**
	 * Takes no execute arguments; it works only on the bitmap passed to the constructor and
	 * returns the cropped bitmap, or null on failure.
	 */
	private class ExportBitmapToFile extends AsyncTask<Intent, Void, Bitmap>{
		
		private Bitmap nBitmap;
		
		public ExportBitmapToFile(Bitmap nBitmap){
			this.nBitmap = nBitmap;
		}

		@Override
		protected Bitmap doInBackground(Intent... params) {
			try {
				
				float scale = getResources().getDisplayMetrics().density;
				
				// Write the image to a file
				String appPath = getCacheDir().getAbsolutePath();
				// A timestamp name in the app cache directory gives each export its own file.
				File filePath = new File(appPath + "/" + System.currentTimeMillis() + ".png");

				FileOutputStream fos = new FileOutputStream(filePath);

				try {
					nBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

					fos.flush();
				} finally {
					fos.close();
				}
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				
				// The PNG is written to disk first, so BitmapRegionDecoder can decode just the
				// needed rectangle of it.
				BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(filePath.getAbsolutePath(), true);
				
				Rect size = new Rect();
				
				// roundOut widens the float bounds from PaintView.getSize() to the smallest
				// integer rectangle that contains them.
				drawingSurface.getSize().roundOut(size);
				
				// The crop grows by 25 dp on each side; at density 3 that is 75 px, so the
				// rectangle is 150 px wider and 150 px taller.
				int totalOutset = (int) (scale * 25);
				
				size.left  = size.left - totalOutset;
				size.top =  size.top - totalOutset;
				size.right  = size.right + totalOutset;
				size.bottom  = size.bottom + totalOutset;
				
				nBitmap = decoder.decodeRegion(size, options);
				decoder.recycle();
				
			} catch (Exception e) {
				// Any write or decode error returns null, and onPostExecute then finishes without
				// RESULT_OK.
				e.printStackTrace();
				return null;
			}

			return nBitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			
			if(result != null){
				// The bitmap goes back through a static field on CutoutToolActivity, not through
				// an Intent extra; the caller reads that field after receiving RESULT_OK.
				CutoutToolActivity.sharedCutoutResultImage = result;
				CutoutActivity.this.setResult(RESULT_OK);
				CutoutActivity.this.finish();
			}
			else
				CutoutActivity.this.finish();
			
		}
		
	}
}
