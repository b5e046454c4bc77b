/*
 * Draws one block of black caption text across the top of the editor view, wrapped to the view
 * width minus padding and shrunk until it fits one caption height. Initialize, which onResume also
 * calls, binds the editor view, builds the font paint and converts padding and height from dp to
 * pixels. setText, Render and getRect all read the editor and paint it sets up, so it must run
 * first. setText picks the text size once for each new text, and Render reuses that size on every
 * frame. Only the text goes through a Parcel.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.vellefen.pizap.AppData;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class MemeWhiteBorder implements iEditorElement, Parcelable
{

	final String defaultText = "";
	EditorView editor = null;
	String text = defaultText;
	Paint textPaint = null;
	/**
	 * Pixel padding on the left, the right and above the caption. It starts at 10 and is replaced
	 * by 10dp in pixels during Initialize.
	 */
	int widthPadding = 10;
	/**
	 * Largest allowed caption height in pixels. setText uses it as both the starting text size and
	 * the height limit, and Initialize replaces it with 30dp in pixels.
	 */
	int textHeight = 30;
	
	public MemeWhiteBorder()
	{
		super();		
	}

	private MemeWhiteBorder(Parcel in)
	{
		readFromParcel(in);
	}

	@Override
	public void Render(Canvas canvas, boolean selectedMode)
	{
		Rect viewRect = new Rect();
		editor.getDrawingRect(viewRect);

		if (!text.equals(""))
		{
			//StaticLayout wraps the text to the width of the view
			TextPaint thePaint = new TextPaint(textPaint);
			// Wraps to the view width less padding on both sides. The text size already comes from
			// the fitting done in setText, so no shrinking happens here.
			StaticLayout textlayout = new StaticLayout(text, thePaint, viewRect.width() - widthPadding * 2, Layout.Alignment.ALIGN_NORMAL, 1, 1, true);	

			// Save and restore keep the translation from moving whatever is drawn after this
			// element. The new origin is widthPadding across and getRect().top down, which is the
			// view top plus widthPadding.
			canvas.save();
			//translate canvas so that point zero is set to the draw position
			canvas.translate(widthPadding, getRect().top);
			textlayout.draw(canvas);
			canvas.restore();
		}

	}

	@Override
	public boolean touchEvent(View view, MotionEvent event)
	{
		return false;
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
		editor = view;
		// The font is loaded from the app's assets again on each Initialize, including every
		// resume.
		Typeface tf = Typeface.createFromAsset(a.getAssets(), "App_Fonts/Futura-Medium.ttf");

		textPaint = new Paint();
		textPaint.setARGB(0xff, 0, 0, 0);
		textPaint.setTextSize(textHeight);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(tf);
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setFilterBitmap(true);
		
		// The paint's size was set from the raw value 30 above; setText below resets it to the
		// converted height. At density 2 this gives padding 20 and height 60.
		widthPadding = (int) AppData.convertDpToPixel(10.0f, view.getContext());
		textHeight = (int) AppData.convertDpToPixel(30.0f, view.getContext());
		setText(text);
	}

	@Override
	public boolean isSelectable()
	{
		return false;
	}

	@Override
	public RectF getRect()
	{	
		Rect viewRect = new Rect();
		editor.getDrawingRect(viewRect);		
		// The width is that of the whole text on a single line, not the wrapped width, and the
		// height below is always textHeight.
		float measuredWidth = textPaint.measureText("");
		if (!text.equals(""))
		{
			measuredWidth = textPaint.measureText(text);
		}
		
		return new RectF(widthPadding, viewRect.top + widthPadding, widthPadding + measuredWidth, viewRect.top + widthPadding +  textHeight);
	}
	
	public String getText() 
	{
		return text;
	}
	

	public void setText(String inText) 
	{
		// A null text skips the fitting but is still stored below.
		if (inText != null)
		{
			try
			{
				//calculate max textsize that fits default box.
				Rect viewRect = new Rect();
				// Before Initialize the editor is null; the exception is caught and printed, and
				// the text is still stored.
				editor.getDrawingRect(viewRect);	
				
				textPaint.setTextSize(textHeight);
				
				while (true)
				{
					//decrease text size until the wrapped text fits the box height
					TextPaint thePaint = new TextPaint(textPaint);
					StaticLayout textlayout = new StaticLayout(inText, thePaint, viewRect.width() - widthPadding * 2, Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
					// At density 2 the limit is 60 px and the wrap width is the view width minus
					// 40. The size starts at 60 and drops by 1 px per pass until the wrapped
					// layout is at most 60 px tall, so longer text ends up smaller.
					if (textlayout.getHeight() > textHeight)
					{
						textPaint.setTextSize(textPaint.getTextSize() - 1);	
					}
					else
					{
						break;
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

		}

		text = inText;
	}

	@Override
	public void ApplyFilter(GPUImageFilter GLFilter)
	{

	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Only the text is written; editor and paint are rebuilt by Initialize or onResume after
		// unparceling.
		dest.writeString(text);
	}
	
	void readFromParcel(Parcel in)
	{
		text = in.readString();
	}	

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public MemeWhiteBorder createFromParcel(Parcel in)
		{
			return new MemeWhiteBorder(in);
		}

		public MemeWhiteBorder[] newArray(int size)
		{
			return new MemeWhiteBorder[size];
		}

	};
}
