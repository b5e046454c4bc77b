/*
 * Hosts a layered photo editor on a SurfaceView. A background DrawThread composites the
 * iEditorElement layers in currentElements into an offscreen bitmap, mBitmap, and stretches that
 * onto the surface. Touches reach the layers from the last in the list to the first. Toolbar
 * actions and one shared SeekBar act on the selected element, or on the first layer when that is a
 * BackgroundElement or CollageElement. NeedsRender keeps the thread drawing for three seconds
 * after each change; getBitmap and getResizedBitmap force a render with finalRender set and write
 * mBitmap as JPEG, and ApplyFilter pushes a GPUImage filter to every layer in an AsyncTask.
 */
package com.vellefen.pizap.editor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;

import com.vellefen.pizap.AppData;
import com.vellefen.pizap.EditorFragment;
import com.vellefen.pizap.R;
import com.vellefen.pizap.editor.adjust.AdjustItem;
import com.vellefen.pizap.editor.effects.GPUImageFilterTools;
import com.vellefen.pizap.filepicker.model.CollageElement;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.shared.editor.ScalingUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class EditorView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Layers in draw order: index 0 is drawn first and is the only one the background, collage,
     * measure and slider code inspect, while the last entry is drawn last and gets touches first.
     * It is a synchronized list, and the draw thread and the filter task lock it while iterating.
     */
    private List<iEditorElement> currentElements;

    private iEditorElement selectedElement = null;
    private Bitmap mBitmap;
    private int backgroundColor = Color.WHITE;

    /**
     * _run ends the DrawThread loop, and isDrawing switches it between drawing frames and a 10 ms
     * idle sleep. Both are written from other threads: the NeedsRender timer clears isDrawing, and
     * the export methods set it.
     */
    private DrawThread thread;
    public Boolean _run = true;
    public Boolean isDrawing = true;
    /**
     * Chooses what the shared slider changes when no selected element has its menu visible: 1 sets
     * corner rounding and 2 sets spacing of a first-layer CollageElement, 4 drives an AdjustItem
     * of a first-layer BackgroundElement, and any other value does nothing.
     */
    public int sliderControl = 0;

    /**
     * Optional image decoded from baseBitmapUrl and drawn under every layer each frame, scaled to
     * the view's width and height with the CROP logic of ScalingUtilities.
     */
    private Bitmap baseBitmap = null;
    private String baseBitmapUrl = null;
    private GPUImageFilterTools.FilterType filterType = null;
    private int filterStrength = 0;
    private float density = 1;
    /**
     * Divisor applied to touch coordinates before they are tested against non-collage element
     * rects. It is reset to 1.0 when onMeasure runs with a first-layer rect and in the full-size
     * branch of surfaceChanged.
     */
    public float mScale = 1.0f;
    public int hotspotId = 0;
    /**
     * Set true by the draw thread when it finds isDrawing false and goes idle; the export methods
     * poll it to learn that the last frame has finished.
     */
    private boolean doneDrawing = false;
    /**
     * Passed to every element's Render call; it is true only while getBitmap or getResizedBitmap
     * is producing its output.
     */
    private boolean finalRender = false;
    public EditorFragment editorFragment=null;
    public String topMemeText = "";
    public String bottomMemeText = "";
    /**
     * Each meme element is created on first use by updateMemeText and appended to the layer list;
     * keeping the reference lets later calls update the same element instead of adding another.
     */
    public MemeTop memeTop = null;
    public MemeBottom memeBottom = null;
    public KeepCalm memeKeepCalm = null;
    public MemeBlackLine memeBlackLine = null;
    public MemeWhiteBorder memeWhiteBorder = null;
    public MemeBlackBorder memeBlackBorder = null;

    /**
     * Extra pixels added to the first layer's rect in onMeasure. The constructor sets them from dp
     * for the WHITE_BORDER and BLACK_BORDER meme modes, and they stay zero otherwise.
     */
    public int borderPaddingLeft = 0;
    public int borderPaddingTop = 0;
    public int borderPaddingRight = 0;
    public int borderPaddingBottom = 0;
    /**
     * Centered layout params rebuilt in onMeasure whenever mBitmap is recreated, and reused by
     * setLayoutParams on later measures of the same size.
     */
    FrameLayout.LayoutParams parms;
    /**
     * Current stop-drawing timer. Each NeedsRender call cancels it and replaces it with a new one.
     */
    public Timer timer;

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.requestFocus();
        this.setFocusableInTouchMode(true);
        // The second request runs after focus in touch mode is enabled, so it can succeed where
        // the first may not; focus lets onKeyDown pass keys to the selected element.
        this.requestFocus();
        if (currentElements == null) currentElements = Collections.synchronizedList(new ArrayList<iEditorElement>());
        getHolder().addCallback(this);
        Log.d("EditorView", "Constructor");
        density = getContext().getResources().getDisplayMetrics().density;

        // Meme border modes reserve room around the image. For example, WHITE_BORDER at density 2
        // adds 20 px left and right, 120 px on top and 10 px on the bottom, so onMeasure turns a
        // 500x400 first-layer rect into a 540x530 view.
        if(AppData.editMode == AppData.EditMode.MEME) {
            if (AppData.memeMode == AppData.MemeMode.WHITE_BORDER) {
                borderPaddingLeft = (int) AppData.convertDpToPixel(10, context);
                borderPaddingRight = (int) AppData.convertDpToPixel(10, context);
                borderPaddingTop = (int) AppData.convertDpToPixel(60, context);
                borderPaddingBottom = (int) AppData.convertDpToPixel(5, context);
                backgroundColor = Color.WHITE;
            }else if (AppData.memeMode == AppData.MemeMode.BLACK_BORDER) {
                borderPaddingLeft = (int) AppData.convertDpToPixel(4, context);
                borderPaddingRight = (int) AppData.convertDpToPixel(4, context);
                borderPaddingTop = (int) AppData.convertDpToPixel(4, context);
                borderPaddingBottom = (int) AppData.convertDpToPixel(70, context);
                backgroundColor = Color.BLACK;
            }
        }
    }

    /**
     * The edit tools are shown only when the new selection is an iMenuController whose menu is
     * visible; null or any other element hides them.
     */
    public void setSelectedElement(iEditorElement item) {
        selectedElement = item;
        if (selectedElement != null && selectedElement instanceof iMenuController && ((iMenuController) selectedElement).isMenuVisible())
            hideEditTools(false);
        else
            hideEditTools(true);
    }

    public iEditorElement getSelectedElement() {
        return selectedElement;
    }

    public float getDensity() {
        return density;
    }

    /**
     * Passes the list to every CollageElement layer. Other layers are skipped, and no render is
     * requested here.
     */
    public void AddCollageElements(ArrayList<baseElement> elements) {
        if (currentElements != null) for (iEditorElement element : currentElements)
            if (element instanceof CollageElement)
                ((CollageElement) element).AddCollageElements(elements);
    }

    public void hideEditTools(boolean hide){
        if(editorFragment!=null)
            editorFragment.hideEditorToolsView(hide);
    }

    /**
     * Toggles the shared slider for the selected iMenuController. If the slider container is
     * visible it is hidden; otherwise it opens labelled for transparency, with range 0 to 255
     * starting at the element's current fade. sbChange forwards moves to setFade only while that
     * element's menu is visible.
     */
    public void fadeObject() {
        if(selectedElement!=null && selectedElement instanceof iMenuController)
        {
            iMenuController controller=(iMenuController)selectedElement;
            View progressBar = ((Activity) getContext()).findViewById(R.id.editor_slider_container);
            if (progressBar.getVisibility() == View.VISIBLE) {
                hideSlider();
            } else {
                showSlider();
                setSliderText("Transparency");
                SeekBar slider = getSlider();
                slider.setMax(255);
                slider.setProgress(controller.getFade());
            }
        }
    }

    /**
     * Does nothing unless the selection is an iMenuController. The slider is hidden before the
     * element duplicates itself; the flip and ordering actions below follow the same pattern.
     */
    public void duplicateObject() {
        if(selectedElement!=null && selectedElement instanceof iMenuController)
        {
            iMenuController controller=(iMenuController)selectedElement;
            hideSlider();
            controller.duplicate();
        }

    }

    public void bringToFrontObject() {
        if(selectedElement!=null && selectedElement instanceof iMenuController)
        {
            iMenuController controller=(iMenuController)selectedElement;
            hideSlider();
            controller.bringToFront();
        }
    }

    public void bringToBackObject() {
        if(selectedElement!=null && selectedElement instanceof iMenuController)
        {
            iMenuController controller=(iMenuController)selectedElement;
            hideSlider();
            controller.sendToBack();
        }
    }

    public void horizontalFlipObject(){
        if(selectedElement!=null && selectedElement instanceof iMenuController)
        {
            iMenuController controller=(iMenuController)selectedElement;
            hideSlider();
            controller.flipHorizontal();
        }
    }

    public void verticalFlipObject(){
        if(selectedElement!=null && selectedElement instanceof iMenuController)
        {
            iMenuController controller=(iMenuController)selectedElement;
            hideSlider();
            controller.flipVertical();
        }
    }

    /**
     * Acts only when the first layer is a BackgroundElement. A null image, an empty list or any
     * other first layer leaves everything unchanged and requests no render.
     */
    public void addBackgroundImage(Bitmap backgroundImage) {
        if(backgroundImage==null) return;
        if (currentElements!=null && currentElements.size() > 0 && currentElements.get(0) instanceof BackgroundElement) {
            BackgroundElement backgroundElement = (BackgroundElement) currentElements.get(0);
            backgroundElement.addBackgroundImage(backgroundImage);
            NeedsRender();
        }
    }

    public void deleteBackgroundImage() {
        if (currentElements!=null && currentElements.size() > 0 && currentElements.get(0) instanceof BackgroundElement) {
            BackgroundElement backgroundElement = (BackgroundElement) currentElements.get(0);
            backgroundElement.deleteBackgroundImage();
            NeedsRender();
        }
    }

    /**
     * Non-positive sizes are ignored. The background is re-initialized after the resize, but
     * unlike the image methods above no render is requested here.
     */
    public void resizeBackground(int newWidth,int newHeight) {
        if(newWidth<=0 || newHeight<=0) return;
        if (currentElements!=null && currentElements.size() > 0 && currentElements.get(0) instanceof BackgroundElement) {
            BackgroundElement item=(BackgroundElement)currentElements.get(0);
            item.resize(newWidth,newHeight);
            item.Initialize((Activity)getContext(),this);
        }
    }


    /**
     * Unlike the overridden setBackgroundColor, this also invalidates the view and requests a
     * render, so the draw thread repaints with the new color.
     */
    public void changeBackgroundColor(int newBackgroundColor){
        backgroundColor=newBackgroundColor;
        invalidate();
        NeedsRender();
    }

    /**
     * Effect borders are excluded, so only a plain Border counts. getBorder below returns the
     * first such Border in list order.
     */
    public boolean hasBorder() {
        for(iEditorElement ie: getCurrentElements())
            if(ie instanceof Border && !((Border)ie).isEffectBorder())
                return true;
        return false;
    }

    public Border getBorder() {
        for(iEditorElement ie: getCurrentElements())
            if(ie instanceof Border && !((Border)ie).isEffectBorder())
                return (Border)ie;
        return null;
    }

    /**
     * At most one plain Border is kept: the old one is removed before the new one is initialized
     * and appended, so the new border draws above every existing layer.
     */
    public void addBorder(Border border, Activity activity) {
        removeBorder();
        border.Initialize(activity,this);

        getCurrentElements().add(border);

        NeedsRender();
    }

    public void removeBorder() {
        Border border = getBorder();
        if (border != null)
            getCurrentElements().remove(border);
    }

    public boolean hasFilter(){
        return filterType!=null;
    }

    /**
     * Removes the first non-effect Border, the same element getBorder would return, then clears
     * the filter on every layer through ApplyFilter(null).
     */
    public void removeFilter() {

        Border border=null;
        for(iEditorElement ie: getCurrentElements())
            if(ie instanceof Border && !((Border)ie).isEffectBorder()) {
                border=(Border)ie;
                break;
            }
        if(border!=null)
            getCurrentElements().remove(border);

        ApplyFilter(null);
    }

    /**
     * Snaps a dragged rect to the center of mBitmap when its center is within 5 px on an axis,
     * keeping its size, and shows the guide line for each snapped axis. Example: on an 800-wide
     * bitmap, a rect from 300 to 503 has centerX 401.5 and delta 1.5, so it moves to 298.5 to
     * 501.5. The rect is changed in place, so the caller's object holds the snapped bounds.
     */
    public void checkCenterLine(RectF newBounds) {
        if (newBounds == null) return;

        boolean hideHorizontal = true;
        boolean hideVertical = true;

        // With no mBitmap both sizes are 0, so the snap center is at 0,0.
        int width = bitmapWidth();
        int height = bitmapHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        float strength = 5f;

        // Check Horizontal
        float delta = Math.abs((float) centerX - newBounds.centerX());
        if (delta <= strength) {
            float oldWidth = newBounds.width() / 2;
            newBounds.left = centerX - oldWidth;
            newBounds.right = centerX + oldWidth;
            hideHorizontal = false;
        }

        // Check Vertical
        delta = Math.abs((float) centerY - newBounds.centerY());
        if (delta <= strength) {
            float oldHeight = newBounds.height() / 2;
            newBounds.top = centerY - oldHeight;
            newBounds.bottom = centerY + oldHeight;
            hideVertical = false;
        }

        if (editorFragment != null) {
            editorFragment.hideHorizontalLine(hideHorizontal);
            editorFragment.hideVerticalLine(hideVertical);
        }
    }

    public void hideCenterLine() {
        if (editorFragment != null) {
            editorFragment.hideHorizontalLine(true);
            editorFragment.hideVerticalLine(true);
        }
    }

    /**
     * Anything beyond the first layer counts as an edit, so a list holding only its first element
     * reports no edits.
     */
    public boolean hasEdits() {
        return getCurrentElements().size() > 1;
    }

    /**
     * In MEME mode, only the element for the current memeMode is created, on first use, and
     * appended on top. KEEP_CALM, WHITE_BORDER and BLACK_LINE take only the top text. Outside MEME
     * mode a top and bottom pair is used. Elements made under an earlier mode are left in the list
     * here.
     */
    public void updateMemeText(String topMemeText, String bottomMemeText) {
        this.topMemeText = topMemeText;
        this.bottomMemeText = bottomMemeText;

        AppData.MemeMode mode = AppData.memeMode;

        if(AppData.editMode == AppData.EditMode.MEME){
            if (mode == AppData.MemeMode.STANDARD) {
                if (memeTop == null) {
                    memeTop = new MemeTop();
                    memeTop.Initialize((Activity) getContext(), this);
                    getCurrentElements().add(memeTop);
                }

                if (memeBottom == null) {
                    memeBottom = new MemeBottom();
                    memeBottom.Initialize((Activity) getContext(), this);
                    getCurrentElements().add(memeBottom);
                }

                memeTop.setText(topMemeText);
                memeBottom.setText(bottomMemeText);
            } else if (mode == AppData.MemeMode.KEEP_CALM) {
                if (memeKeepCalm == null) {
                    memeKeepCalm = new KeepCalm();
                    memeKeepCalm.Initialize((Activity) getContext(), this);
                    getCurrentElements().add(memeKeepCalm);
                }

                memeKeepCalm.setText(topMemeText);
            } else if (mode == AppData.MemeMode.BLACK_BORDER) {
                if (memeBlackBorder == null) {
                    memeBlackBorder = new MemeBlackBorder();
                    memeBlackBorder.Initialize((Activity) getContext(), this);
                    getCurrentElements().add(memeBlackBorder);
                }

                memeBlackBorder.setTopText(topMemeText);
                memeBlackBorder.setBottomText(bottomMemeText);
            } else if (mode == AppData.MemeMode.WHITE_BORDER) {
                if (memeWhiteBorder == null) {
                    memeWhiteBorder = new MemeWhiteBorder();
                    memeWhiteBorder.Initialize((Activity) getContext(), this);
                    getCurrentElements().add(memeWhiteBorder);
                }

                memeWhiteBorder.setText(topMemeText);
            } else if (mode == AppData.MemeMode.BLACK_LINE) {
                if (memeBlackLine == null) {
                    memeBlackLine = new MemeBlackLine();
                    memeBlackLine.Initialize((Activity) getContext(), this);
                    getCurrentElements().add(memeBlackLine);
                }

                memeBlackLine.setText(topMemeText);
            }
        } else {
            if (memeTop == null) {
                memeTop = new MemeTop();
                memeTop.Initialize((Activity) getContext(), this);
                getCurrentElements().add(memeTop);
            }

            if (memeBottom == null) {
                memeBottom = new MemeBottom();
                memeBottom.Initialize((Activity) getContext(), this);
                getCurrentElements().add(memeBottom);
            }

            memeTop.setText(topMemeText);
            memeBottom.setText(bottomMemeText);
        }

        NeedsRender();
    }

    /**
     * When the surface is narrower than 800 px and the first layer is not a collage, mBitmap is
     * 800 px wide with its height from ScalingUtilities for that width; otherwise it matches the
     * surface. A zero width or height keeps the previous bitmap.
     */
    @Override
    public void surfaceChanged(SurfaceHolder arg0, int format, int width, int height) {
        // Create an image that represents the current drawable area
        try {
            // An empty list fails this test and falls through to the full-size branch.
            if (width < 800 && currentElements!=null && currentElements.size() > 0 && (currentElements.get(0) instanceof CollageElement == false)) {
                mBitmap = Bitmap.createBitmap(800, (int) ScalingUtilities.calculateGetScaledHeight(width, height, 800), Bitmap.Config.ARGB_8888);
            } else {
                if (width > 0 && height > 0) {
                    mScale = 1.0f;
                    mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
            }
        } catch (Exception ex) {
            // Do nothing
        }

        NeedsRender();
    }

    /**
     * A new DrawThread starts for each created surface, and surfaceDestroyed stops and joins it,
     * so the two callbacks must stay paired.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            thread = new DrawThread(getHolder());
            thread.setRunning(true);
            thread.start();
        } catch (Exception ex) {
            // Do nothing
        }
        NeedsRender();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // _run is cleared first so the loop exits. The join is retried after each interrupt until
        // the thread has ended, so no canvas is locked after the surface is gone.
        boolean retry = true;
        thread.setRunning(false);
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again...
                e.printStackTrace();
            }
        }
    }

    /**
     * Frees the composite bitmap when the view leaves the window. While mBitmap is null, the draw
     * thread skips the compositing step of each frame.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
            System.gc();
        }
    }

    /**
     * When the first layer has a rect, the view takes that rect's size plus the border padding,
     * and mBitmap is recreated only when its size differs. Without such a rect, the view takes the
     * screen size minus a fixed margin that depends on orientation.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (currentElements != null && currentElements.size() > 0 && currentElements.get(0).getRect() != null) {
            RectF rect = currentElements.get(0).getRect();

            // Extend the rect by the border padding
            rect = new RectF(rect.left, rect.top, rect.right + borderPaddingLeft + borderPaddingRight, rect.bottom + borderPaddingTop + borderPaddingBottom);

            setMeasuredDimension((int) rect.width(), (int) rect.height());
            try {
                mScale = 1.0f;
                // The old bitmap is recycled before the new one is allocated, so the two are not
                // held at the same time.
                if (mBitmap == null || mBitmap.getHeight() != rect.height() || mBitmap.getWidth() != rect.width()) {
                    if (mBitmap != null && !mBitmap.isRecycled()) {
                        mBitmap.recycle();
                        mBitmap = null;
                        System.gc();
                    }

                    mBitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);

                    parms = new FrameLayout.LayoutParams((int) (rect.width()), (int) (rect.height()));
                    parms.gravity = (Gravity.CENTER);
                }
            } catch(Exception ex)
            {
                ex.printStackTrace();
            }

            Rect r=new Rect();
            getDrawingRect(r);
            r.set(r.left,r.bottom-100,r.right,r.bottom);

            // The listener is attached on each sized measure, so sbChange handles the shared
            // SeekBar once the first layer has a rect.
            SeekBar slider=getSlider();
            if(slider!=null)
                slider.setOnSeekBarChangeListener(sbChange);
            this.setLayoutParams(parms);

        } else {
            // If there are no elements in this view then set it to the screen size
            DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
            // In landscape, 142 dp is taken from the width. In portrait,
            // AppData.editAreaHeightPadding dp is taken from the height; for example, at density 3
            // on a 1080x2160 screen the height is 2160 minus three times that padding.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setMeasuredDimension(displaymetrics.widthPixels - (int) (142.0f * displaymetrics.density), displaymetrics.heightPixels);
                this.setLayoutParams(new FrameLayout.LayoutParams(displaymetrics.widthPixels - (int) (142.0f * displaymetrics.density), displaymetrics.heightPixels));
            } else {
                setMeasuredDimension(displaymetrics.widthPixels, displaymetrics.heightPixels - (int) (AppData.editAreaHeightPadding * displaymetrics.density));
                this.setLayoutParams(new FrameLayout.LayoutParams(displaymetrics.widthPixels, displaymetrics.heightPixels - (int) (AppData.editAreaHeightPadding * displaymetrics.density)));
            }
        }
    }

    /**
     * Visits layers from last to first. On ACTION_DOWN, a layer with a rect gets the event only if
     * the point lies inside it, and the first layer returning true ends dispatch. Layers that are
     * not selectable, layers without a rect, and every other action receive the event regardless
     * of position. Returns true once the loop completes, and false only if an exception was
     * thrown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {

            // The slider's on-screen rect is compared with the touch point's raw screen
            // position. A touch outside it closes the slider.
            if(getSlider().getVisibility()==VISIBLE)
            {
                Rect r=new Rect();
                getSlider().getGlobalVisibleRect(r);
                if(!r.contains((int)event.getRawX(),(int)event.getRawY()))
                    hideSlider();
            }

            if (getCurrentElements() != null) {
                List<iEditorElement> elements = getCurrentElements();
                final int action = MotionEventCompat.getActionMasked(event);

                for (int i = elements.size() - 1; i >= 0; --i) {
                    iEditorElement element = elements.get(i);
                    if (element.isSelectable()) {
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                if (element.getRect() != null) {
                                    float x;
                                    float y;
                                    // Collage rects are tested with raw view coordinates, and
                                    // other layers with coordinates divided by mScale.
                                    if (element instanceof CollageElement) {
                                        x = event.getX();
                                        y = event.getY();
                                        if (element.getRect().contains(x, y)) {
                                            final boolean handled = element.touchEvent(EditorView.this, event);
                                            if (handled) return true;
                                        }
                                    } else {
                                        RectF rect = element.getRect();
                                        x= event.getX();
                                        y = event.getY();
                                        if(rect!=null && rect.contains(x/mScale,y/mScale)){
                                            final boolean handled = element.touchEvent(EditorView.this, event);
                                            if (handled) return true;
                                        }
                                    }

                                    // Determine if we should hide the tools due to a selection when a user misses and area
                                    if (selectedElement != null && selectedElement == element && !element.getRect().contains(event.getX() / mScale, event.getY() / mScale)) {
                                        // When the selected layer is missed: a menu controller
                                        // with its menu hidden is deselected, while one with its
                                        // menu shown stays selected only if the touch lands in the
                                        // bottom strip computed below. A PaintElement stays
                                        // selected, and any other layer is deselected.
                                        if (element instanceof iMenuController && !((iMenuController) element).isMenuVisible())
                                            setSelectedElement(null);
                                        else
                                        {
                                            if(element instanceof iMenuController){
                                                Rect r=new Rect();
                                                getDrawingRect(r);
                                                // The strip spans the view's width and is 40 dp tall
                                                // at its bottom. For example, with mScale 1, density
                                                // 2 and a 1000 px tall view, it runs from y 920 to
                                                // 1000.
                                                r.set((int)(r.left /mScale),(int)(r.bottom /mScale)-(int)(((float)40 /mScale)*density),(int)(r.right /mScale),(int)(r.bottom /mScale));
                                                if(!r.contains((int)(event.getX()/mScale),(int)(event.getY()/mScale)))
                                                    setSelectedElement(null);
                                            }
                                            else if(element instanceof PaintElement == false)
                                                setSelectedElement(null);
                                        }
                                    }
                                }
                                else
                                    element.touchEvent(EditorView.this, event);
                                break;
                            default:
                                element.touchEvent(EditorView.this, event);
                                break;
                        }
                    }
                    else element.touchEvent(EditorView.this, event);
                }
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * The selected element sees the key first. Default handling runs only when nothing is selected
     * or the element returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("EditorView", "onKeyDown");
        if (selectedElement != null && selectedElement.onKeyDown(keyCode, event)) return true;

        return super.onKeyDown(keyCode, event);
    }



    /**
     * setRunning writes the view's own _run field, which every DrawThread of this view reads, so
     * starting a new thread also resets the flag for it.
     */
    class DrawThread extends Thread {
        private final SurfaceHolder mSurfaceHolder;

        public DrawThread(SurfaceHolder surfaceHolder) {
            mSurfaceHolder = surfaceHolder;
        }

        public void setRunning(boolean run) {
            _run = run;
        }

        @Override
        public void run() {
            Log.d("EditorView", "DrawThread run");
            Canvas c = null;
            // While isDrawing is true, the loop redraws as fast as lockCanvas returns, with no
            // pause between frames. When it is false, the loop marks doneDrawing and checks again
            // every 10 ms.
            while (_run) {
                if(isDrawing) {
                    doneDrawing = false;
                    try {
                        c = mSurfaceHolder.lockCanvas(null);
                        if (c != null && mBitmap != null) {
                            // Draw the Background
                            Canvas canvas = new Canvas(mBitmap);

                            // mBitmap is first cleared to transparent, then filled only when
                            // backgroundColor is nonzero, so a fully transparent color leaves the
                            // composite transparent.
                            canvas.drawColor(backgroundColor, PorterDuff.Mode.CLEAR);

                            if (backgroundColor != 0) canvas.drawColor(backgroundColor);

                            if (baseBitmap != null) {
                                // The base image is fitted to the view's width and height, which
                                // can differ from mBitmap's size when surfaceChanged made an
                                // 800-wide bitmap.
                                RectF rect1 = new RectF(ScalingUtilities.calculateDstRect(baseBitmap.getWidth(), baseBitmap.getHeight(), getWidth(), getHeight(), ScalingUtilities.ScalingLogic.CROP));

                                canvas.drawBitmap(baseBitmap, new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight()), rect1, null);
                            }

                            // Clears the surface so the stretched composite below is not blended
                            // with the previous frame.
                            c.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            Bitmap drawTempBitmap=null;

                            try {
                                // Holding the list's lock keeps other synchronized-list operations
                                // from changing it mid-loop; ApplyFilterTask takes the same lock
                                // while filtering.
                                synchronized (currentElements) {
                                    for (iEditorElement element : currentElements)
                                        if(element instanceof PaintElement)
                                        {
                                            // All PaintElements render into one full-size layer,
                                            // created fresh each frame. The layer is drawn after
                                            // every other element, so paint sits above elements
                                            // that come later in the list.
                                            if(drawTempBitmap==null)
                                                drawTempBitmap= Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                            element.Render(new Canvas(drawTempBitmap), finalRender);
                                        }
                                        else
                                            element.Render(canvas, finalRender);

                                    if(drawTempBitmap!=null)
                                        canvas.drawBitmap(drawTempBitmap,new Rect(0, 0, drawTempBitmap.getWidth(), drawTempBitmap.getHeight()), new Rect(0, 0, (canvas.getWidth()), (canvas.getHeight())),null);

                                }
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }

                            // The composite is stretched to the full surface canvas, so mBitmap's
                            // size and the surface size need not match.
                            c.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new Rect(0, 0, (c.getWidth()), (c.getHeight())), null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            // Runs in finally so that a canvas locked before a draw step threw is
                            // still posted; any exception from this call is ignored.
                            mSurfaceHolder.unlockCanvasAndPost(c);
                        } catch (Exception ex) {
                            // Do nothing
                        }
                    }
                }
                else {
                    doneDrawing = true;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Keeps the draw thread painting for 3000 ms after the latest call. Each call cancels the
     * previous timer, so a burst of calls during a drag extends the window from the last one.
     */
    public void NeedsRender() {
        isDrawing = true;

        try {
            if (timer != null)
                timer.cancel();
        } catch (Exception ex) {
            //Do Nothing
        }

        // A daemon timer, so a pending stop task does not keep the process alive.
        timer = new Timer(true);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                isDrawing = false;
                Log.d("EditorView", "Stop drawing");
            }
        };

        timer.schedule(timerTask, 3000);
    }

    /**
     * Creates the synchronized list on first use, so callers never get null.
     */
    public List<iEditorElement> getCurrentElements() {
        if (currentElements == null) currentElements = Collections.synchronizedList(new ArrayList<iEditorElement>());
        return currentElements;
    }

    /**
     * Export sequence: set finalRender, drop the selection, let the draw loop run for 250 ms, then
     * stop it and wait for doneDrawing. mBitmap is then written at JPEG quality 100 to a
     * timestamped file, in the public Pictures folder or in the app's files folder if that cannot
     * be made. The calling thread blocks for at least 250 ms. On a write failure a toast is shown
     * and null is returned.
     */
    public File getBitmap() {
        File f = null;
        try {
            finalRender = true;
            if (selectedElement != null)
                setSelectedElement(null);

            NeedsRender();
            try {
                Thread.sleep(250);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            if (timer != null) timer.cancel();
            isDrawing = false;
            int count = 0;
            int totalWait = 5;
            // The wait is capped at five 100 ms polls, about 500 ms; after that doneDrawing is
            // forced true and the export goes ahead.
            while(!doneDrawing) {
                try {
                    Thread.sleep(100);
                    count++;
                    if(count>= totalWait) doneDrawing = true;
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex){}

        try {
            // Create dir
            String name = "piZap_" + System.currentTimeMillis() + ".jpg";
            if(getContext()==null) return null;
            // Folder choice: use the public Pictures subfolder if it exists or can be created,
            // otherwise a subfolder of the app's files directory, and return null if neither can
            // be created.
            File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "piZap");
            if (!exportDir.exists()) {
                if (!exportDir.mkdirs()) {
                    exportDir = new File(getContext().getFilesDir(), "piZap");
                    if (!exportDir.exists()) {
                        if (!exportDir.mkdirs()) {
                            return null;
                        }
                    }
                }
            }

            // Save the image
            f = new File(exportDir, name);
            FileOutputStream fos = new FileOutputStream(f);
            try {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (final Exception e) {
            // A partly written file is deleted. The toast is posted to the UI thread so it appears
            // even when this method runs on another thread.
            if (f != null) f.delete();

            ((Activity) getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getContext(), "An error occurred saving the image. " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            finalRender = false;
            return null;
        }
        finally {
            // Runs on every path out of the write step, so later frames render in normal mode
            // again.
            finalRender = false;
        }

        return f;
    }

    /**
     * Writes mBitmap at JPEG quality 100 under the given name, using the same folder choice as
     * getBitmap. Returns null if no folder can be created or an IOException occurs.
     */
    private File saveExternal(String name) {
        try {
            // Create dir
            File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "piZap");
            if (!exportDir.exists()) {
                if (!exportDir.mkdirs()) {
                    exportDir = new File(getContext().getFilesDir(), "piZap");
                    if (!exportDir.exists()) {
                        if (!exportDir.mkdirs()) {
                            return null;
                        }
                    }
                }
            }

            // Save the image
            File f = new File(exportDir, name);
            FileOutputStream fos = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return f;
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same final-render wait as getBitmap, then writes a copy fitted inside 800x800 at
     * JPEG quality 92 to the app's cache folder. For example, a 1080x1350 composite becomes
     * 640x800. On any failure it returns null without a toast.
     */
    public File getResizedBitmap() {
        File f = null;
        try {
            finalRender = true;
            if (selectedElement != null)
                setSelectedElement(null);

            NeedsRender();
            try {
                Thread.sleep(250);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
            if (timer != null) timer.cancel();
            isDrawing = false;
            int count = 0;
            int totalWait = 5;
            while(!doneDrawing) {
                try {
                    Thread.sleep(100);
                    count++;
                    if(count>= totalWait) doneDrawing = true;
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The timestamp gives each call its own cache file name.
            String name = "piZap_" + System.currentTimeMillis() + ".jpg";
            try {
                // Save the image
                f = new File(getContext().getCacheDir(), name);
                // resize returns null on an exception; the compress call then throws, and the
                // outer catch returns null.
                Bitmap resizedBitmap = resize(mBitmap, 800, 800);

                FileOutputStream fos = new FileOutputStream(f);
                try {
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 92, fos);
                } finally {
                    fos.close();
                }

                // createScaledBitmap may hand back the source bitmap itself
                if (resizedBitmap != mBitmap)
                    resizedBitmap.recycle();
            } catch (java.io.IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        catch (Exception ex){
            if (f != null) f.delete();
            finalRender = false;
            return null;
        }
        finally{
            finalRender = false;
        }

        return f;
    }

    /**
     * If maxWidth/maxHeight is above the image's ratio the height is fixed to maxHeight; otherwise
     * the width is fixed to maxWidth. For the 800x800 call 1200x600 gives ratio 2 and 800x400,
     * while 600x1200 gives ratio 0.5 and 400x800. A non-positive box returns the image
     * unchanged; any exception returns null.
     */
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        Bitmap resizedImage=null;
        try {
            if (maxHeight > 0 && maxWidth > 0) {
                int width = image.getWidth();
                int height = image.getHeight();
                float ratio = (float) width / height;
                if ((float) maxWidth / (float) maxHeight > ratio) {
                    width = (int) (maxHeight * ratio);
                    height = maxHeight;
                } else {
                    height = (int) (maxWidth / ratio);
                    width = maxWidth;
                }

                resizedImage = Bitmap.createScaledBitmap(image, width, height, true);
            } else {
                resizedImage = image;
            }
        }catch (Exception ex){
            resizedImage = null;
        }

        return resizedImage;
    }

    /**
     * Stores the type, resets the strength, shows the spinner, and shows the delete-effect control
     * (hiding it for null), then starts ApplyFilterTask. The task reads the filterType field, so
     * it must be set before execute. A null type removes the filter from every layer.
     */
    public void ApplyFilter(GPUImageFilterTools.FilterType filterType) {
        try {
            RelativeLayout progressBar = (RelativeLayout) ((Activity) getContext()).findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            View v = (View) ((Activity) getContext()).findViewById(R.id.follow_spinner);
            Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.spinner);
            v.startAnimation(rotation);

            this.filterType = filterType;
            this.filterStrength = 0;

            if (filterType != null) {
                View deleteEffect = (View) ((Activity) getContext()).findViewById(R.id.delete_effect);
                deleteEffect.setVisibility(View.VISIBLE);
            }
            else {
                View deleteEffect = (View) ((Activity) getContext()).findViewById(R.id.delete_effect);
                deleteEffect.setVisibility(View.GONE);
            }

            showFilterStrength();
            new ApplyFilterTask().execute(filterType);
        } catch (Exception ex) {
            Log.e("EditorView", "ApplyFilter: " + ex.getMessage());
        }
    }

    public GPUImageFilterTools.FilterType getFilterType() {
        return filterType;
    }

    public void showFilterStrength() {
    }

    /**
     * doInBackground builds and applies the filter off the UI thread; onPostExecute runs on the UI
     * thread and hides the spinner.
     */
    private class ApplyFilterTask extends AsyncTask<GPUImageFilterTools.FilterType, Integer, Void> {

        @Override
        protected void onPostExecute(Void result) {
            RelativeLayout progressBar = (RelativeLayout) ((Activity) getContext()).findViewById(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                View v = (View) ((Activity) getContext()).findViewById(R.id.follow_spinner);
                v.clearAnimation();
            }
        }

        @Override
        protected Void doInBackground(GPUImageFilterTools.FilterType... params) {
            try {
                // With a null type the filter stays null, and every layer receives null.
                GPUImageFilter filter = null;
                if (filterType != null)
                    filter = GPUImageFilterTools.createFilterForType(getContext(), filterType);

                // The lock blocks other synchronized-list changes while each layer is filtered;
                // the draw loop waits on the same lock between frames.
                synchronized (currentElements) {
                    for (iEditorElement element : currentElements)
                        element.ApplyFilter(filter);
                }
            }
            catch(Exception ex)
            {
                Log.e("Exception Error", "Filter Error");
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Do nothing
        }
    }

    /**
     * Returns the visibility of the slider container; fadeObject checks the same view to decide
     * whether to toggle it off.
     */
    public boolean isVisibleSlider() {
        View progressBar = ((Activity) getContext()).findViewById(R.id.editor_slider_container);
        if (progressBar.getVisibility() == View.VISIBLE) return true;
        return false;
    }

    public void showSlider() {
        Log.d("EditorView", "showSlider");
        ((Activity) getContext()).findViewById(R.id.editor_slider_container).setVisibility(View.VISIBLE);
        ((Activity) getContext()).findViewById(R.id.slider).setVisibility(View.VISIBLE);
    }

    public void hideSlider() {
        Log.d("EditorView", "hideSlider");
        ((Activity) getContext()).findViewById(R.id.editor_slider_container).setVisibility(View.GONE);
        ((Activity) getContext()).findViewById(R.id.slider).setVisibility(View.GONE);
    }

    public SeekBar getSlider() {
        return (SeekBar) ((Activity) getContext()).findViewById(R.id.slider);
    }

    public void setSliderText(String text) {
        TextView textView = (TextView) ((Activity) getContext()).findViewById(R.id.editor_slider_text);
        textView.setText(text);
    }

    /**
     * A visible menu on the selected element takes precedence over sliderControl, so fade changes
     * win over collage and adjust modes.
     */
    SeekBar.OnSeekBarChangeListener sbChange=new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            if (selectedElement != null && selectedElement instanceof iMenuController && ((iMenuController)selectedElement).isMenuVisible()) {
                ((iMenuController)selectedElement).setFade(progresValue);
            }
            else if(sliderControl==1) {
                if (getCurrentElements() != null && getCurrentElements().size() > 0 && getCurrentElements().get(0) instanceof CollageElement)
                    ((CollageElement) getCurrentElements().get(0)).setRoundedCorner(progresValue);
            }
            else if(sliderControl==2) {
                if (getCurrentElements() != null && getCurrentElements().size() > 0 && getCurrentElements().get(0) instanceof CollageElement)
                    ((CollageElement) getCurrentElements().get(0)).setSpacing(progresValue);
            }
            else if(sliderControl==4){
                // Mode 4 reacts only to user drags, not to setProgress calls, and reads the
                // AdjustItem stored in the SeekBar's tag before telling the background to refresh.
                if(fromUser && getCurrentElements()!=null && getCurrentElements().size() > 0 && getCurrentElements().get(0) instanceof BackgroundElement) {
                    AdjustItem adjustItem=(AdjustItem)seekBar.getTag();
                    adjustItem.adjust(progresValue);
                    ((BackgroundElement) getCurrentElements().get(0)).changeAdjustItemValue();
                }
            }
        }
    };

    /**
     * Overrides View.setBackgroundColor so the color feeds the draw thread's fill instead of the
     * view's background. It requests no render, unlike changeBackgroundColor.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor=color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Both size getters return 0 when no composite bitmap exists yet, for example before the first
     * measure or after detaching.
     */
    public int bitmapWidth() {
        if(mBitmap==null)
            return 0;

        return mBitmap.getWidth();
    }

    public int bitmapHeight() {
        if(mBitmap==null)
            return 0;

        return mBitmap.getHeight();
    }

    /**
     * A null path recycles and drops the base image. A path to an existing file is decoded at full
     * size on the calling thread. A missing file keeps the previous bitmap even though the stored
     * path changes. No render is requested, so the change appears on the next drawn frame.
     */
    public void setBaseBitmapUrl(String path) {
        this.baseBitmapUrl =path;
        if(path==null) {
            if (baseBitmap != null && !baseBitmap.isRecycled())
                baseBitmap.recycle();
            baseBitmap = null;
        }
        else {
            File file = new File(path);
            if (file.exists())
                this.baseBitmap = BitmapFactory.decodeFile(path);
        }
    }

    public String getBaseBitmapUrl() {
        return baseBitmapUrl;
    }
}
