/*
 * Hosts the editor's document on a SurfaceView as an ordered element list, with the base
 * background or collage at index 0 and stickers, texts and meme elements above it. needsRender
 * only stamps a time and raises a flag. A DrawThread started per surface polls that flag and draws
 * through drawDocument into a content-sized bitmap copied to the surface; getFinalImage and the
 * off-screen renderer reuse it for export. Documents enter through initView, importTemplate and
 * importDraftProject and leave as project JSON from buildProjectJson. Edits go to an
 * EditorBackupManager whose delegate routes undo and redo to applyBackupItem. initView must run
 * first, since it sets the host and size bounds.
 */
package com.vellefen.shared.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.vellefen.shared.PZAppData;
import com.vellefen.shared.R;
import com.vellefen.shared.design.editor.EditorActivity;
import com.vellefen.shared.design.editor.EditorAnimationClockPolicy;
import com.vellefen.shared.design.editor.EditorCutoutInput;
import com.vellefen.shared.design.editor.EditorImageInput;
import com.vellefen.shared.design.editor.EditorLaunchRequest;
import com.vellefen.shared.design.editor.EditorLaunchSource;
import com.vellefen.shared.design.editor.HotspotMediaRouting;
import com.vellefen.shared.design.editor.PZWeatherEffect;
import com.vellefen.shared.design.models.BubbleType;
import com.vellefen.shared.design.models.ModelCollageInfo;
import com.vellefen.shared.design.models.ModelDesignInfo;
import com.vellefen.shared.design.utils.AppTarget;
import com.vellefen.shared.editor.elements.BackgroundElement;
import com.vellefen.shared.editor.elements.BaseElement;
import com.vellefen.shared.editor.elements.CollageElement;
import com.vellefen.shared.editor.elements.CollageHotspot;
import com.vellefen.shared.editor.elements.EditorElementIdentityRegistry;
import com.vellefen.shared.editor.elements.GifImageElement;
import com.vellefen.shared.editor.elements.ElementGeometrySnapshot;
import com.vellefen.shared.editor.elements.HotspotElement;
import com.vellefen.shared.editor.elements.ImageElement;
import com.vellefen.shared.editor.elements.KeepCalm;
import com.vellefen.shared.editor.elements.MemeBlackBorder;
import com.vellefen.shared.editor.elements.MemeBlackLine;
import com.vellefen.shared.editor.elements.MemeBottom;
import com.vellefen.shared.editor.elements.MemeTop;
import com.vellefen.shared.editor.elements.MemeWhiteBorder;
import com.vellefen.shared.editor.elements.PaintElement;
import com.vellefen.shared.editor.elements.TextBubbleElement;
import com.vellefen.shared.editor.elements.TextElement;
import com.vellefen.shared.editor.elements.iAnimatedElement;
import com.vellefen.shared.editor.elements.iAnimatedGifElement;
import com.vellefen.shared.editor.geometry.CanvasImageCropTransform;
import com.vellefen.shared.editor.geometry.CanvasQuarterTurnTransform;
import com.vellefen.shared.helpers.AppUtils;
import com.vellefen.shared.helpers.DownloadImageCallBack;
import com.vellefen.shared.helpers.PZAppConfig;
import com.vellefen.shared.helpers.PZColorUtils;
import com.vellefen.shared.helpers.ProjectManager;
import com.vellefen.shared.model.EditMode;
import com.vellefen.shared.model.MemeMode;
import com.vellefen.shared.model.PZUrlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view registers itself as its own SurfaceHolder callback in the constructor, so each created
 * surface gets a fresh DrawThread and each destroyed surface stops and joins it.
 */
public class EditorView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Replaced with a new thread in every surfaceCreated; surfaceDestroyed calls into it, so it
     * must have been created by then.
     */
    private DrawThread thread;            // 그려주는 thread
    /**
     * Raised by needsRender from any thread and lowered only by the draw thread, and only when no
     * new request arrived while the frame was being drawn.
     */
    private Boolean isDrawing = true;     // 그려주는 thread 의 작업 유무
    /**
     * Example: a frame starting at time 1005 with the last request at 1000 ends by lowering
     * isDrawing; a request at 1010 during that frame leaves it raised, so the next loop pass draws
     * again.
     */
    private long lastNeedRenderTime = 0;
    /**
     * Loop condition of the draw thread; it lives on the view rather than on the thread, so
     * setRunning on any DrawThread instance affects the one that is running.
     */
    private Boolean _run = true;
    /**
     * Lowered at the start of each frame and raised at its end; getFinalImage polls it to learn
     * that the export frame has been drawn.
     */
    private boolean doneDrawing = false;
    /**
     * Handed to every element's render call while an export frame is wanted, and checked by
     * deferMutationUntilStillExportComplete to queue changes until the export returns.
     */
    private boolean finalRender = false;
    // options
    public EditMode editMode = EditMode.DESIGN;
    /**
     * Read from PZAppData in initView, replaced by a launch request or by the "meme" type of an
     * imported project, and forced to STANDARD by updateMemeText outside meme edit mode.
     */
    public MemeMode memeMode = MemeMode.NONE;
    /**
     * Only ever set to true in this class; nothing here resets it.
     */
    private boolean mHasEdits = false;

    /**
     * Content-sized ARGB_8888 target of the draw thread, reallocated whenever the content size
     * changes and recycled in onDetachedFromWindow; getFinalImage returns it as is, while
     * takeScreenShot copies it.
     */
    private Bitmap mBaseBitmap;
    /**
     * Stacking order, index 0 drawn first; base elements are inserted at 0 and everything else
     * appended. Changes are made inside synchronized(currentElements) so the draw thread, which
     * holds the same lock while drawing, does not walk a list halfway through a change.
     */
    private final ArrayList<BaseElement> currentElements = new ArrayList<>();
    /**
     * Changed through setSelectedElement so the old and new elements are told about their state
     * and the tool panel follows; releaseThumbnailDocument is the one place that nulls it
     * directly.
     */
    private BaseElement selectedElement = null;
    /**
     * Same object that addCollageElement puts at index 0 of currentElements.
     */
    private CollageElement collageElement = null;
    /**
     * Same object that addBackgroundElement or addBackgroundElementWithDesignInfo puts at index 0;
     * crops and canvas quarter turns work through it.
     */
    private BackgroundElement backgroundElement = null;
    /**
     * Loaded on the draw thread the first time a frame is drawn and stretched to the content size
     * under the document bitmap on every frame.
     */
    private Drawable transparentDrawable = null;
    /**
     * Painted into the document bitmap before any element; initMemeLayout sets white or black for
     * the border meme modes, and TRANSPARENT leaves the bitmap clear.
     */
    private int backgroundColor = Color.TRANSPARENT;

    /**
     * Read once from the display metrics in the constructor.
     */
    private float density = 1.0f;

    /**
     * Bounds of the editor area given to initView or loadProjectForThumbnail; kept at least 1,
     * used by onMeasure until the content size is known and by importTemplate to scale the
     * imported stage.
     */
    private int mEditorMaxWidth = 1;
    private int mEditorMaxHeight = 1;
    /**
     * Width divided by height of the editor bounds; importTemplate compares it with the template's
     * aspect to pick which side to fit.
     */
    private float mEditorMaxRatio = 1;
    /**
     * Frame of element 0 plus the layout padding, set by updateContentSize; a value of 1 means no
     * base element has been measured yet, and onMeasure then falls back to the editor bounds.
     */
    private int mContentWidth = 1;
    private int mContentHeight = 1;
    /**
     * Border-meme margins in pixels set by initMemeLayout; they are handed to BackgroundElement
     * constructors packed into a Rect as left, top, right and bottom amounts and are added to the
     * content size.
     */
    public int layoutPaddingLeft = 0;
    public int layoutPaddingTop = 0;
    public int layoutPaddingRight = 0;
    public int layoutPaddingBottom = 0;

    /**
     * Set from the launch intent or request, forced on for the emoji maker target, read back from
     * "isEmojiMode" on import and written on export.
     */
    boolean mIsEmojiEditMode  = false;
    /**
     * The "id" of the last imported project JSON.
     */
    String mProjectId = null;
    /**
     * Id of the stored local project this document came from or was last saved to;
     * saveProjectToLocal deletes that project when writing a new one.
     */
    String mLocalProjectId = null;
    /**
     * For a local project the stored "webId", for a template the template's own id; written back
     * as "webId" on export.
     */
    String mWebProjectId = "";
    String mWebProjectTitle = "";
    /**
     * Scale from imported stage coordinates to editor pixels, computed in importTemplate and
     * passed to each imported element.
     */
    float mProjectImportScale = 1.0f;

    //==================
    // Border
    private boolean enableCustomBorder = false;
    /**
     * Stretched over the whole canvas above each base element whether or not the custom border is
     * enabled; hasBorder counts it as a border.
     */
    private Bitmap borderImage = null;
    /**
     * Exported as the border sprite's url; a local export also saves the bitmap itself.
     */
    private String borderImageWebUrl = null;
    /**
     * Created on first use by drawDocument and reused; only colour and stroke width change per
     * frame.
     */
    private Paint outerPaint = null;
    /**
     * Stroke width in content pixels; zero turns the outer stroke off. The inner stroke is inset
     * by this amount so the two do not overlap.
     */
    private float outerBorderWidth = 0;
    private int outerBorderColor = Color.BLACK;
    private Paint innerPaint = null;
    private float innerBorderWidth = 0;
    private int innerBorderColor = Color.WHITE;
    /**
     * Corner radius of the transparency mask applied by drawDocument; it only takes effect while
     * enableCustomBorder is true.
     */
    private float borderCornerRadius = 0;

    // Weather overlay, drawn over the document
    private PZWeatherEffect weatherEffect = PZWeatherEffect.NONE;

    /**
     * Kept even when updateMemeText returns early for lack of an activity, so the meme text dialog
     * still receives the last texts.
     */
    public String topMemeText = "";
    public String bottomMemeText = "";

    /**
     * The meme elements are created lazily by updateMemeText, one per kind, appended to the stack
     * and reused on later calls.
     */
    private MemeTop memeTop = null;
    private MemeBottom memeBottom = null;
    private KeepCalm memeKeepCalm = null;
    private MemeBlackLine memeBlackLine = null;
    private MemeWhiteBorder memeWhiteBorder = null;
    private MemeBlackBorder memeBlackBorder = null;
    /**
     * Host activity from initView; until it is set, updateMemeText does nothing beyond storing the
     * texts.
     */
    private Activity activity = null;
    /**
     * Non-null only when the host is an EditorActivity; calls into the editor's UI such as
     * progress, tools, pickers, guides and dialogs are skipped while it is null.
     */
    private EditorActivity editorActivity = null;
    /**
     * Number of remote downloads in flight; the progress dialog is shown when it leaves 0 and
     * hidden when it returns to 0.
     */
    private int assetLoadingCounter = 0;

    /**
     * Hotspot chosen by showImagePickerForHotspot; setImageToSelectedHotspot puts the picked image
     * there, and it is not cleared after use.
     */
    private HotspotElement selectedHotspotElement = null;

    /**
     * Single worker thread, so saves queued through saveProjectToLocal run one at a time and in
     * order, away from the main thread that getFinalImage would otherwise block.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Main-thread handler used for save callbacks, animation ticks and mutations deferred during
     * an export.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true); // KeyEvent 수신용
        // Focus is needed for onKeyDown to reach the view and be passed on to the selected
        // element.
        requestFocus();
        // Registering the callback is what starts and stops the draw thread as the surface comes
        // and goes.
        getHolder().addCallback(this);
        Log.d("EditorView", "Constructor");

        density = getContext().getResources().getDisplayMetrics().density;
    }

    //==================
    // initial
    public void initView(Activity activity, int editorMaxWidth, int editorMaxHeight) {
        // Builds the document from the launching intent's extras; only the first matching source
        // is used, in the order web template, local project, image, design info, collage info. The
        // content size is computed before any cutout sticker is added, so that sticker is placed
        // against the real canvas.
        this.activity = activity;
        if(activity instanceof EditorActivity) {
            editorActivity = (EditorActivity) activity;
        }

        // Clamping to 1 keeps later divisions by the bounds finite; the ratio below uses the raw
        // arguments and stays 1 if either is 0. Example: 1080 by 1440 gives a ratio of 0.75.
        mEditorMaxWidth = Math.max(1, editorMaxWidth);
        mEditorMaxHeight = Math.max(1, editorMaxHeight);
        mEditorMaxRatio = 1;
        if(editorMaxWidth != 0 && editorMaxHeight != 0) {
            mEditorMaxRatio = (float) editorMaxWidth / (float) editorMaxHeight;
        }
        // Modes must be read before initMemeLayout, which sets padding and background colour from
        // them.
        editMode = PZAppData.INSTANCE.getEditMode();
        memeMode = PZAppData.INSTANCE.getMemeMode();

        initMemeLayout();

        Intent intent = activity.getIntent();
        mIsEmojiEditMode = intent.getBooleanExtra("isEmojiEditMode", false);
        // The emoji maker target turns emoji mode on whatever the intent says.
        if(PZAppData.INSTANCE.getAppTarget() == AppTarget.EMOJI_MAKER) {
            mIsEmojiEditMode = true;
        }

        // True only in the design-info branch; a cutout sticker then also makes the background
        // transparent.
        boolean isAddedBackgroundElement = false;
        // The template is imported first; an extra image then fills the first HotspotElement in
        // stacking order, or the background when the template has no hotspot.
        if (intent.getBooleanExtra("isWebTemplate", false)) {
            if (intent.hasExtra("webTemplatePath")) {
                importWebProject(intent.getStringExtra("webTemplatePath"));
            }
            else if(intent.hasExtra("webTemplateAssetsFileName")) {
                importWebProjectFromAssetFile(intent.getStringExtra("webTemplateAssetsFileName"));
            }
            if (intent.hasExtra("imagePath")) {
                String imagePath = intent.getStringExtra("imagePath");
                String imageUrl = intent.getStringExtra("imageUrl");
                if (imagePath != null && !imagePath.isEmpty()) {
                    boolean isSetToHotspot = false;
                    // List order is stacking order, so the lowest hotspot takes the image and the
                    // loop stops at it.
                    for (BaseElement element : currentElements) {
                        if (element instanceof HotspotElement) {
                            HotspotElement hotspotElement = (HotspotElement) element;
                            hotspotElement.setImageWithLocalPath(imagePath, imageUrl, true);
                            setHasEdits();
                            isSetToHotspot = true;
                            break;
                        }
                    }
                    if(!isSetToHotspot && backgroundElement != null) {
                        backgroundElement.setImageWithLocalPath(imagePath, imageUrl, true);
                    }
                }
            }
        }
        else if (intent.hasExtra("localProjectId")) {
            importLocalProject(intent.getStringExtra("localProjectId"));
        }
        else if (intent.hasExtra("imagePath")) {
            addBackgroundElementWithImagePath(intent.getStringExtra("imagePath"), intent.getStringExtra("imageUrl"));
        }
        else if (intent.hasExtra("designInfo")) {
            Serializable designInfo = intent.getSerializableExtra("designInfo");
            if (designInfo instanceof ModelDesignInfo) {
                addBackgroundElementWithDesignInfo((ModelDesignInfo) designInfo);
                isAddedBackgroundElement = true;
            }
            // Emoji documents built from a design start with a transparent background.
            if(mIsEmojiEditMode && backgroundElement != null) {
                backgroundElement.setEnableTransparentBackground(true);
            }
        }
        else if (intent.hasExtra("collageInfo")) {
            Serializable collageInfo = intent.getSerializableExtra("collageInfo");
            if (collageInfo instanceof ModelCollageInfo) {
                addCollageElementWithCollageInfo((ModelCollageInfo) collageInfo);
            }
        }
        // Runs after the base element exists so the content size reflects it; without a base
        // element the previous size stays.
        updateContentSize();
        if (intent.hasExtra("cutoutImagePath")) {
            // The cutout comes in as a large sticker, recorded for undo and selected like any
            // other added sticker.
            addStickerWithImagePath(intent.getStringExtra("cutoutImagePath"), intent.getStringExtra("imageUrl"), false, true);
            if(backgroundElement != null && isAddedBackgroundElement) {
                backgroundElement.setEnableTransparentBackground(true);
            }
        }
    }

    public boolean isEmojiEditMode() {
        return mIsEmojiEditMode;
    }

    public boolean hasEdits() {
        return mHasEdits;
    }

    public void setHasEdits() {
        mHasEdits = true;
    }

    public boolean isEmptyCanvasMode() {
        // True for a design-mode background that has no image yet.
        return (backgroundElement != null && backgroundElement.isDesignMode() && !backgroundElement.hasImage());
    }

    public boolean hasChildElements() {
        // Index 0 is expected to be the base element, so more than one entry means something was
        // added on top of it.
        return currentElements.size() > 1;
    }

    private void updateContentSize() {
        // Takes the frame of element 0 and widens it by the paddings. Example: frame (10, 60, 310,
        // 460) with paddings 10, 60, 10, 5 ends at right 330 and bottom 525, giving 320 by 465. An
        // empty list or a null frame leaves the previous size.
        if(currentElements.size() > 0 && currentElements.get(0).getFrame() != null) {
            RectF rect = currentElements.get(0).getFrame();
            rect.right += layoutPaddingLeft + layoutPaddingRight;
            rect.bottom += layoutPaddingTop + layoutPaddingBottom;
            mContentWidth = (int) rect.width();
            mContentHeight = (int) rect.height();
        }
    }

    public void showProgress(boolean isShow) {
        // Only an EditorActivity host has a progress dialog to show or hide.
        if(editorActivity != null) {
            if(isShow) {
                editorActivity.showProgressDialog();
            }
            else {
                editorActivity.hideProgressDialog();
            }
        }
    }

    public void showProgressForRemoteAsset() {
        // Example: two downloads start, the dialog opens on the first and the count reaches 2; it
        // stays open after the first finishes and closes after the second.
        if(assetLoadingCounter == 0) {
            showProgress(true);
        }
        assetLoadingCounter++;
    }

    public void hideProgressForRemoteAsset() {
        // Clamped at 0 so an extra hide call does not push the count negative and keep the next
        // dialog from closing.
        assetLoadingCounter = Math.max(assetLoadingCounter - 1, 0);
        if(assetLoadingCounter == 0) {
            showProgress(false);
        }
    }

    public void initMemeLayout() {
        // Meme
        if(editMode == EditMode.MEME) {
            if(memeMode == MemeMode.WHITE_BORDER) {
                layoutPaddingLeft = AppUtils.convertDpToPixel(10, getContext());
                layoutPaddingRight = AppUtils.convertDpToPixel(10, getContext());
                layoutPaddingTop = AppUtils.convertDpToPixel(60, getContext());
                layoutPaddingBottom = AppUtils.convertDpToPixel(5, getContext());
                backgroundColor = Color.WHITE;
            } else if(memeMode == MemeMode.BLACK_BORDER) {
                layoutPaddingLeft = AppUtils.convertDpToPixel(4, getContext());
                layoutPaddingRight = AppUtils.convertDpToPixel(4, getContext());
                layoutPaddingTop = AppUtils.convertDpToPixel(4, getContext());
                layoutPaddingBottom = AppUtils.convertDpToPixel(70, getContext());
                backgroundColor = Color.BLACK;
            }
        }
    }

    // Top, Bottom Meme 관련
    public void updateMemeText(String top, String bottom) {
        // Stores the texts, then makes sure the element for the current meme mode exists and sets
        // its text. Outside meme edit mode it always uses top and bottom elements and switches
        // memeMode to STANDARD. New elements go on top of the stack through addElement, so they
        // get no undo entry.
        topMemeText = top;
        bottomMemeText = bottom;
        if(activity == null) {
            return;
        }

        if(editMode == EditMode.MEME) {
            if (memeMode == MemeMode.STANDARD) {
                if (memeTop == null) {
                    memeTop = new MemeTop(this);
                    addElement(memeTop);
                }
                if (memeBottom == null) {
                    memeBottom = new MemeBottom(this);
                    addElement(memeBottom);
                }
                memeTop.setText(top);
                memeBottom.setText(bottom);
            } else if (memeMode == MemeMode.KEEP_CALM) {
                if (memeKeepCalm == null) {
                    memeKeepCalm = new KeepCalm(this);
                    addElement(memeKeepCalm);
                }
                memeKeepCalm.setText(top);
            } else if (memeMode == MemeMode.BLACK_BORDER) {
                if (memeBlackBorder == null) {
                    memeBlackBorder = new MemeBlackBorder(this);
                    addElement(memeBlackBorder);
                }
                memeBlackBorder.setTopText(top);
                memeBlackBorder.setBottomText(bottom);
            } else if (memeMode == MemeMode.WHITE_BORDER) {
                if (memeWhiteBorder == null) {
                    memeWhiteBorder = new MemeWhiteBorder(this);
                    addElement(memeWhiteBorder);
                }
                memeWhiteBorder.setText(top);
            } else if (memeMode == MemeMode.BLACK_LINE) {
                if (memeBlackLine == null) {
                    memeBlackLine = new MemeBlackLine(this);
                    addElement(memeBlackLine);
                }
                memeBlackLine.setText(top);
            }
        }
        else {
            if (memeTop == null) {
                memeTop = new MemeTop(this);
                addElement(memeTop);
            }
            if (memeBottom == null) {
                memeBottom = new MemeBottom(this);
                addElement(memeBottom);
            }
            // STANDARD is what exportMemeToProject requires before it writes the meme.
            memeMode = MemeMode.STANDARD;
            memeTop.setText(top);
            memeBottom.setText(bottom);
        }
    }
    public void setKeepCalmShadow(Boolean shadow) {
        if(memeKeepCalm != null) {
            // Set directly on the element, with no render request and no edit mark.
            memeKeepCalm.shadow = shadow;
        }
    }
    public void changeBlackBorderTextFont(Typeface typeface, String fontName) {
        if (memeBlackBorder != null) {
            memeBlackBorder.setTypeface(typeface, fontName);
        }
    }
    public void changeBlackBorderTextColor(int color) {
        if (memeBlackBorder != null) {
            memeBlackBorder.setTextColor(color);
        }
    }
    public void changeBlackBorderTopTextSize(int textSize) {
        if (memeBlackBorder != null) {
            memeBlackBorder.setTopTextSize(textSize);
        }
    }

    public void changeBlackBorderBottomTextSize(int textSize) {
        if (memeBlackBorder != null) {
            memeBlackBorder.setBottomTextSize(textSize);
        }
    }

    // Meme Top, Bottom
    public void selectMemeTopBottomElement() {
        // Flags the top element through its own setSelected, so selectedElement and the tool panel
        // are left unchanged.
        if(memeTop == null) return;

        memeTop.setSelected(true);
    }

    public void showMemeTopBottomTextEditDialog() {
        if(editorActivity != null) {
            editorActivity.openMemeTextDialogForUpdate(MemeMode.STANDARD, topMemeText, bottomMemeText);
        }
    }

    public String getMemeTopBottomTextFontName() {
        if(memeTop != null) {
            return memeTop.getFontName();
        }
        // Default font name reported when no top element exists.
        return "Impact";
    }

    public void changeMemeTopBottomTextFont(Typeface typeface, String fontName) {
        // Both elements always share one font; nothing changes unless both exist.
        if(memeTop == null || memeBottom == null) return;
        memeTop.setTypeface(typeface, fontName);
        memeBottom.setTypeface(typeface, fontName);
        setHasEdits();
    }

    public int getMemeTopBottomTextColor() {
        if(memeTop != null) {
            return memeTop.getTextColor();
        }
        // Default colour reported when no top element exists.
        return Color.WHITE;
    }

    public void changeMemeTopBottomTextColor(int color) {
        if(memeTop == null || memeBottom == null) return;
        memeTop.setTextColor(color);
        memeBottom.setTextColor(color);

        setHasEdits();
    }

    // Meme Top Only

    public float getMemeTopTextSize() {
        // 0 means there is no top element.
        if(memeTop != null) {
            return memeTop.getTextSize();
        }
        return 0;
    }

    public void changeMemeTopTextSize(float textSize) {
        if(memeTop != null) {
            // Unlike the border-meme setters nearby, the top and bottom size changes also mark the
            // document as edited.
            memeTop.setTextSize(textSize);
            setHasEdits();
        }
    }

    // Meme Bottom Only

    public float getMemeBottomTextSize() {
        if(memeBottom != null) {
            return memeBottom.getTextSize();
        }
        return 0;
    }

    public void changeMemeBottomTextSize(float textSize) {
        if(memeBottom != null) {
            memeBottom.setTextSize(textSize);
            setHasEdits();
        }
    }

    public void changeWhiteBorderTextFont(Typeface typeface, String fontName) {
        if (memeWhiteBorder != null) {
            memeWhiteBorder.setTypeface(typeface, fontName);
        }
    }
    public void changeWhiteBorderTextSize(int textSize) {
        if (memeWhiteBorder != null) {
            memeWhiteBorder.setTextSize(textSize);
        }
    }
    public void changeWhiteBorderTextColor(int color) {
        if (memeWhiteBorder != null) {
            memeWhiteBorder.setTextColor(color);
        }
    }
    public void changeBlackLineTextFont(Typeface typeface, String fontName) {
        if (memeBlackLine != null) {
            memeBlackLine.setTypeface(typeface, fontName);
        }
    }
    public void changeBlackLineTextSize(int textSize) {
        if (memeBlackLine != null) {
            memeBlackLine.setTextSize(textSize);
        }
    }
    public void changeBlackLineTextColor(int color) {
        if (memeBlackLine != null) {
            memeBlackLine.setTextColor(color);
        }
    }
    public void relayoutView() {
        // requestLayout makes onMeasure pick up a new content size, and needsRender wakes the draw
        // thread, since the surface content is only redrawn by that thread.
        requestLayout();
        invalidate();
        needsRender();
    }

    public float getDensity() {
        return density;
    }

    public int getMaxWidth() {
        return mEditorMaxWidth;
    }

    public int getMaxHeight() {
        return mEditorMaxHeight;
    }

    public int getContentWidth() {
        return mContentWidth;
    }

    public int getContentHeight() {
        return mContentHeight;
    }

    private Rect getContentFrame() {

        // The view's own drawing rectangle, not the document's content size.
        android.graphics.Rect frame = new android.graphics.Rect();
        this.getDrawingRect(frame);

        return frame;
    }

    public void gotoMainMenu() {
        if(editorActivity != null) {
            editorActivity.gotoEditorMainMenu();
        }
    }

    // <--- Element business [add, remove, bring, sendto]
    private List<BaseElement> getCurrentElements() {
        // Returns the live list, so callers see later changes and share its lock with the draw
        // thread.
        return currentElements;
    }

    public void addElement(BaseElement element) {
        // Appends on top of the stack without an undo entry and without selecting; used for
        // imports and meme elements. ArrayList.add always returns true, so the render request and
        // animation check always follow.
        if(element == null) {
            return;
        }
        boolean added;
        synchronized (currentElements) {
            added = currentElements.add(element);
        }
        if(added) {
            needsRender();
            updateAnimationClockFor(element);
        }
    }

    public void addElementAndSelect(BaseElement element) {
        // Appends, records ADD_OBJECT at the new top index so undo takes the element out and redo
        // puts it back there, then selects it, which also asks for a frame.
        if(element == null) {
            return;
        }
        boolean added;
        synchronized (currentElements) {
            added = currentElements.add(element);
        }
        if(added) {
            recordStructureEdit(EditorBackupManager.BackupType.ADD_OBJECT, element, currentElements.size() - 1, -1);
            setSelectedElement(element);
            updateAnimationClockFor(element);
        }
    }

    public void addElement(int index, BaseElement element) {
        // Inserts at a given stack position; used for base elements at 0 and for putting deleted
        // elements back on undo. A negative index is ignored; an index past the end throws from
        // ArrayList.
        if(element == null || index < 0) {
            return;
        }
        synchronized (currentElements) {
            currentElements.add(index, element);
        }
        needsRender();
        updateAnimationClockFor(element);
    }

    public void removeElement(BaseElement element) {
        // The index is taken before detaching because the undo entry needs the position the
        // element had. When recordStructureEdit refuses, during undo or redo, for a paint element
        // or when the element is not in the list, the element is cleared at once instead of kept.
        if(element == null) {
            return;
        }

        // An element kept in the undo history is only detached; it is cleared once the history
        // lets go of it.
        boolean keptForUndo = recordStructureEdit(EditorBackupManager.BackupType.DELETE_OBJECT, element,
                currentElements.indexOf(element), -1);
        detachElement(element);
        if (keptForUndo) {
            releaseElementIdentity(element);
        } else {
            element.clearElement();
        }

        // Guides shown by checkCenterLine during a drag would otherwise stay on screen after the
        // element is gone.
        hideCenterLine();

        setHasEdits();
    }

    private void detachElement(BaseElement element) {
        // Takes the element out of the stack without clearing it and without an undo entry; the
        // selection is dropped if it pointed at the element.
        boolean removed;
        synchronized (currentElements) {
            removed = currentElements.remove(element);
        }
        if (removed) {
            if(selectedElement == element) {
                setSelectedElement(null);
            }
            needsRender();
            updateAnimationClockFor(element);
        }
    }

    public void setSelectedElement(BaseElement element) {
        // Returning early on the same element keeps the tool panel from being shown again; the old
        // element is told first, then the new one, and the panel is updated even for null.
        if(selectedElement == element) {
            return;
        }
        if(selectedElement != null) {
            selectedElement.updateSelectedState(false);
        }
        selectedElement = element;
        if(selectedElement != null) {
            selectedElement.updateSelectedState(true);
        }
        if(editorActivity != null) {
            editorActivity.showEditToolForElement(element);
        }
        needsRender();
    }

    public BaseElement getSelectedElement() {
        return selectedElement;
    }

    private int indexOfBottomBackgroundElement() {
        // Index of the topmost BackgroundElement or CollageElement, or -1 when there is none.
        // Example: [background, text, image] gives 0.
        int index = -1;
        int i = 0;
        for(BaseElement el: currentElements) {
            if(el instanceof BackgroundElement || el instanceof CollageElement) {
                index = i;
            }
            i++;
        }
        return index;
    }

    public void elementDuplicate(BaseElement fromElement) {
        // The clone is centred on the canvas, recorded as an added object and selected.
        if(fromElement == null) return;

        BaseElement duplicatedElement = fromElement.cloneElement();
        moveElementToCenter(duplicatedElement);
        addElementAndSelect(duplicatedElement);
    }

    public void moveElementToCenter(BaseElement element) {
        // Keeps the element's size and centres it on the content. Example: content 320 by 465 and
        // a 100 by 50 frame give (110, 207.5, 210, 257.5).
        if(element == null) {
            return;
        }
        RectF frame = element.getFrame();
        if(frame == null) {
            return;
        }
        float centerX = getContentWidth() / 2f;
        float centerY = getContentHeight() / 2f;
        RectF rect = new RectF(centerX - frame.width() / 2.0f, centerY - frame.height() / 2.0f, centerX + frame.width() / 2.0f, centerY + frame.height() / 2.0f);
        element.setRect(rect);
    }

    public void elementBringToFront() {
        // With fewer than three elements there is at most one element above the base, so there is
        // nothing to reorder.
        if(currentElements.size() < 3) return;

        if(selectedElement != null) {
            // The old index is read before the element moves so undo can put it back there.
            int fromIndex = currentElements.indexOf(selectedElement);
            synchronized (currentElements) {
                currentElements.remove(selectedElement);
                currentElements.add(selectedElement);
            }
            recordStructureEdit(EditorBackupManager.BackupType.LAYER_ORDER, selectedElement, fromIndex, currentElements.size() - 1);
            needsRender();
            setHasEdits();
        }
    }

    public void elementSendToBack() {
        // Same lower bound as elementBringToFront.
        if(currentElements.size() < 3) return;
        if(selectedElement == null) return;

        int index = currentElements.indexOf(selectedElement);
        if(index == -1) return;

        int indexOfBottomBackground = indexOfBottomBackgroundElement();
        // The element lands just above the topmost base element so the base stays at the bottom.
        // Example: [background, a, b, sel] moves sel from 3 to 1, giving [background, sel, a, b].
        int indexToSend = indexOfBottomBackground + 1;

        synchronized (currentElements) {
            currentElements.remove(index);
            currentElements.add(indexToSend, selectedElement);
        }
        recordStructureEdit(EditorBackupManager.BackupType.LAYER_ORDER, selectedElement, index, indexToSend);
        needsRender();

        setHasEdits();
    }

    public void elementBringForwardOne() {
        if(currentElements.size() < 3) return;

        if(selectedElement != null) {
            int index = currentElements.indexOf(selectedElement);
            // An element whose index + 1 equals the size is already on top, so nothing happens.
            if (index != -1 && (index + 1) != currentElements.size()) {
                synchronized (currentElements) {
                    currentElements.remove(index);
                    currentElements.add(index + 1, selectedElement);
                }
                recordStructureEdit(EditorBackupManager.BackupType.LAYER_ORDER, selectedElement, index, index + 1);
                needsRender();
                setHasEdits();
            }
        }
    }

    public void elementSendBackwardOne() {
        if(currentElements.size() < 3) return;
        if(selectedElement == null) return;

        int index = currentElements.indexOf(selectedElement);
        int indexOfBottomBackgroundElement = indexOfBottomBackgroundElement();
        // Moves down only if the new position is still above the topmost base element. Example: in
        // [background, a, sel] sel moves from 2 to 1; a second call finds 0 > 0 false and does
        // nothing.
        if(index != -1 && (index - 1) > indexOfBottomBackgroundElement) {
            synchronized (currentElements) {
                currentElements.remove(index);
                currentElements.add(index - 1, selectedElement);
            }
            recordStructureEdit(EditorBackupManager.BackupType.LAYER_ORDER, selectedElement, index, index - 1);
            needsRender();
            setHasEdits();
        }
    }
    // --->

    // <--- Collage 그리고 선택된 Hotspot 있는 경우 이에 대한 내용
    public CollageElement getCollageElement() {
        return collageElement;
    }

    public void addCollageElement(CollageElement element) {
        // A collage is a base element and goes under everything at index 0.
        if(element != null) {
            addElement(0, element);
            collageElement = element;
        }
    }

    public void addCollageElementWithCollageInfo(ModelCollageInfo collageInfo) {
        // Reuses the existing collage if there is one, otherwise creates it first.
        if(collageElement == null) {
            addCollageElement(new CollageElement(this));
        }
        collageElement.setCollageInfo(collageInfo);
    }

    public void updateCollageInfo(ModelCollageInfo newCollageInfo) {
        if(collageElement == null) {
            return;
        }

        // The old content size has to be read before the collage layout changes it, so the other
        // elements can be scaled to the new size.
        float oldWidth  = getContentWidth();
        float oldHeight = getContentHeight();

        collageElement.setCollageInfo(newCollageInfo);
        resizeElementsFromOldSize(oldWidth, oldHeight);

        setHasEdits();
    }

    public void addImagesToCollage(ArrayList<Bitmap> bitmapList) {
        if(collageElement != null) {
            collageElement.addImages(bitmapList);
        }
        setHasEdits();
    }

    public void setImageToCollage(String imagePath) {
        if(collageElement != null) {
            collageElement.setImageToHotspot(imagePath);
            setHasEdits();
        }
    }

    public void setImagesToCollage(ArrayList<String> bitmapList) {
        if(collageElement != null && bitmapList != null) {
            collageElement.setImages(bitmapList);
            setHasEdits();
        }
    }

    public void showImagePickerForCollage(int maxSelectCount) {
        if(editorActivity == null) return;
        editorActivity.showImagePickerForCollage(maxSelectCount);
    }
    // --->

    // Background element business [add, update, resize]
    public BackgroundElement getBackgroundElement() {
        return backgroundElement;
    }

    public void addBackgroundElement(BackgroundElement element) {
        if(element != null) {
            addElement(0, element);
            backgroundElement = element;
        }
    }

    public void addBackgroundElementWithImagePath(String localImagePath, String webUrl) {
        // A background that already exists keeps its object and only gets the new image; padding
        // is passed packed in a Rect.
        if(backgroundElement == null) {
            BackgroundElement element = new BackgroundElement(this, false, new Rect(layoutPaddingLeft, layoutPaddingTop, layoutPaddingRight, layoutPaddingBottom));
            addBackgroundElement(element);
        }

        backgroundElement.setImageWithLocalPath(localImagePath, webUrl, true);
    }

    public void addBackgroundElementWithDesignInfo(ModelDesignInfo designInfo) {
        if(designInfo == null) return;

        // Creates a background only when none exists, then applies the design, so an existing
        // background is restyled in place.
        if(backgroundElement == null) {
            backgroundElement = new BackgroundElement(this, true, new Rect(layoutPaddingLeft, layoutPaddingTop, layoutPaddingRight, layoutPaddingBottom));
            addElement(0, backgroundElement);
        }
        backgroundElement.setDesignInfo(designInfo);
    }

    public void showImagePickerForBackground() {
        if(editorActivity == null) return;
        editorActivity.showImagePickerForBackground();
    }

    public void resizeBackgroundCanvas(ModelDesignInfo designInfo) {
        if(backgroundElement == null) {
            return;
        }

        // Same order as updateCollageInfo: old size first, then the change, then scaling of the
        // other elements.
        float oldWidth  = getContentWidth();
        float oldHeight = getContentHeight();

        backgroundElement.setDesignInfo(designInfo);
        resizeElementsFromOldSize(oldWidth, oldHeight);
        setHasEdits();
    }

    public void selectBackgroundElement() {
        if(backgroundElement != null) {
            setSelectedElement(backgroundElement);
        }
    }

    private void resizeElementsFromOldSize(float oldWidth, float oldHeight) {
        // Scales every non-base element by the smaller of the two size ratios and centres the
        // result, measured against the base element's new frame. Example: old 300 by 400 and new
        // 600 by 600 give ratios 2 and 1.5, so scale 1.5 with offsets 75 and 0. Nothing moves when
        // element 0 is not a base element or an old side is 0.
        if(currentElements.isEmpty()) {
            return;
        }
        BaseElement firstElement = currentElements.get(0);
        if(!(firstElement instanceof BackgroundElement) && !(firstElement instanceof CollageElement)) {
            return;
        }

        RectF bgFrame = firstElement.getFrame();
        float width  = bgFrame.width();
        float height = bgFrame.height();
        if(oldWidth == 0 || oldHeight == 0) {
            return;
        }

        float scaleRatio = Math.min(width / oldWidth, height / oldHeight);
        float offsetX = (width  - oldWidth  * scaleRatio) / 2.0f;
        float offsetY = (height - oldHeight * scaleRatio) / 2.0f;

        for(BaseElement element: currentElements) {
            if(element instanceof BackgroundElement || element instanceof CollageElement) {
                continue;
            }
            element.scaleElement(scaleRatio, offsetX, offsetY);
        }
    }
    // --->

    // <--- Background
    @Override
    public void setBackgroundColor(int color) {
        // Overrides View's method without calling it: the colour is painted into the document
        // bitmap by the draw thread instead of being used as the view's background.
        backgroundColor = color;
        needsRender();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
    // --->


    // <--- Hostspot business
    public void showImagePickerForHotspot(String elementId) {
        // An id that does not resolve to a HotspotElement leaves no target, so the picked image is
        // then ignored.
        BaseElement element = findElementById(elementId);
        selectedHotspotElement = element instanceof HotspotElement ? (HotspotElement) element : null;

        if(editorActivity == null) return;
        editorActivity.showImagePickerForHotspot();
    }

    public void setImageToSelectedHotspot(String imagePath, String webUrl) {
        // Null or empty paths are ignored, as is the call when no hotspot was chosen.
        if(imagePath == null || imagePath.isEmpty()) {
            return;
        }
        if (selectedHotspotElement != null) {
            selectedHotspotElement.setImageWithLocalPath(imagePath, webUrl,  true);
        }
    }
    // --->

    public boolean availableForCustomBorder() {
        // The custom border options need a background element.
        return (backgroundElement != null);
    }

    public boolean hasBorder() {
        return enableCustomBorder || borderImage != null;
    }

    public void deleteBorder() {
        // Removes both the stroke border and the border image; colours are kept for the next time
        // the border is turned on.
        borderCornerRadius = 0;
        outerBorderWidth = 0;
        innerBorderWidth = 0;
        enableCustomBorder = false;
        borderImage = null;
        borderImageWebUrl = null;
        needsRender();
        setHasEdits();
    }

    public void deleteCustomBorder() {
        // Like deleteBorder but keeps the border image.
        borderCornerRadius = 0;
        outerBorderWidth = 0;
        innerBorderWidth = 0;
        enableCustomBorder = false;
        needsRender();
        setHasEdits();
    }

    public boolean isEnableCustomBorder() {
        return enableCustomBorder;
    }

    public void setEnableCustomBorder(boolean enable) {
        // Asks for a frame without marking the document edited.
        enableCustomBorder = enable;
        needsRender();
    }

    public PZWeatherEffect getWeatherEffect() {
        return weatherEffect;
    }

    public void setWeatherEffect(PZWeatherEffect effect) {
        // Also marks the document edited, unlike the border width and colour setters.
        weatherEffect = effect;
        needsRender();
        setHasEdits();
    }

    /** Rain as slanted streaks, snow as dots, at the same places on every frame. */
    private void drawWeather(Canvas canvas) {
        // A new Random seeded with 1 on every call yields the same 300 positions on each frame and
        // each export. Stroke width is the canvas width over 300, at least 1, and size is the
        // longer side over 40. Example: on 1200 by 1600, size is 40, a rain streak runs 10 left
        // and 40 down from its point, a snowflake has radius about 6.7 and the stroke is 4 wide.
        if (weatherEffect == PZWeatherEffect.NONE) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(weatherEffect == PZWeatherEffect.RAIN ? Color.argb(180, 200, 220, 255) : Color.WHITE);
        paint.setStrokeWidth(Math.max(1f, canvas.getWidth() / 300f));
        float size = Math.max(canvas.getWidth(), canvas.getHeight()) / 40f;
        Random random = new Random(1);
        for (int i = 0; i < 300; i++) {
            float x = random.nextFloat() * canvas.getWidth(), y = random.nextFloat() * canvas.getHeight();
            if (weatherEffect == PZWeatherEffect.RAIN) canvas.drawLine(x, y, x - size / 4, y + size, paint);
            else canvas.drawCircle(x, y, size / 6, paint);
        }
    }

    public float getBorderCornerRadius() {
        return borderCornerRadius;
    }

    public void setBorderCornerRadius(float radius) {
        borderCornerRadius = radius;
        needsRender();
    }

    public void setOuterBorderWidth(float newWidth) {
        outerBorderWidth = newWidth;
        needsRender();
    }

    public float getOuterBorderWidth() {
        return outerBorderWidth;
    }

    public void setOuterBorderColor(int newColor) {
        outerBorderColor = newColor;
        needsRender();
    }

    public int getOuterBorderColor() {
        return outerBorderColor;
    }

    public void setInnerBorderWidth(float newWidth) {
        innerBorderWidth = newWidth;
        needsRender();
    }

    public float getInnerBorderWidth() {
        return innerBorderWidth;
    }

    public void setInnerBorderColor(int newColor) {
        innerBorderColor = newColor;
        needsRender();
    }

    public int getInnerBorderColor() {
        return innerBorderColor;
    }

    public void setBorderImage(Bitmap bitmap, String webUrl) {
        // The url travels with the bitmap so exports can write it.
        borderImage = bitmap;
        borderImageWebUrl = webUrl;
        needsRender();
        setHasEdits();
    }

    public void setBorderImageWithUrl(String imageUrl) {
        // The counter goes up before the download and down in the callback whether or not an image
        // arrived; a failed download keeps the current border.
        showProgressForRemoteAsset();
        AppUtils.downloadImage(imageUrl, getContext(), new DownloadImageCallBack() {
            @Override
            public void didDownloadImage(String url, Bitmap image) {
                if(image != null) {
                    setBorderImage(image, url);
                }
                hideProgressForRemoteAsset();
            }
        });
    }

    public Bitmap getBorderImage() {
        return borderImage;
    }

    public PaintElement addPaintElement() {
        // Any existing paint layer is removed first; the new one is added and selected, but
        // recordStructureEdit refuses paint elements, so it gets no undo entry.
        removePaintElement();
        PaintElement newElement = new PaintElement(this);
        addElementAndSelect(newElement);
        return newElement;
    }
    
    public void removePaintElement() {
        // Removed layers are only taken out of the list, not cleared; removing through the
        // iterator under the lock drops several paint layers in one pass.
        boolean dirty = false;
        synchronized (currentElements) {
            ListIterator<BaseElement> it = currentElements.listIterator();
            while(it.hasNext()) {
                BaseElement el = it.next();
                if(el instanceof PaintElement) {
                    it.remove();
                    dirty = true;
                }
            }
        }
        if(dirty) {
            // All paint layers were just removed, so a selected paint element is deselected.
            if(selectedElement != null && selectedElement instanceof PaintElement) {
                setSelectedElement(null);
            }
            needsRender();
        }
    }

    public void addPaintImage(PaintElement element) {
        // Turns the drawing into an ImageElement at the paint layer's rectangle, recorded and
        // selected, then removes the paint layer; paint elements are never kept for undo, so
        // removeElement clears it at once.
        if(element == null) return;

        Bitmap bitmap = element.getPaintImage();
        if(bitmap != null) {
            RectF rect = element.getPaintRect();

            ImageElement imgElement = new ImageElement(this);
            imgElement.setRect(rect);
            imgElement.setImage(bitmap, null);
            addElementAndSelect(imgElement);

            removeElement(element);
        }
        else {
            removeElement(element);
        }
    }

    public void addStickerWithIntent(Intent intent) {
        // Reads the sticker's path, url and flags from the picker's result intent.
        if(intent == null) return;

        String imagePath = intent.getStringExtra("image");
        String webUrl = intent.getStringExtra("imageUrl");
        boolean isLarge = intent.getBooleanExtra("isLarge", false);
        boolean isBasicShape = intent.getBooleanExtra("isBasicShape", false);

        addStickerWithImagePath(imagePath, webUrl, isBasicShape, isLarge);
        setHasEdits();
    }

    public void addStickerWithImagePath(String localImagePath, String webUrl, boolean isBasicShape, boolean isLarge) {
        // When HotspotMediaRouting says the file should be hosted as an animated GIF, a
        // GifImageElement is tried first; if it fails to load it is cleared and a plain
        // ImageElement is used instead. isBasicShape is only applied to the plain image.
        if(localImagePath == null || localImagePath.isEmpty()) {
            return;
        }
        ImageElement sticker = null;
        if (HotspotMediaRouting.shouldHostAnimatedGif(PZAppConfig.INSTANCE.isAnimatedElementsEnabled(), localImagePath, webUrl)) {
            GifImageElement gifSticker = new GifImageElement(this);
            gifSticker.isLarge = isLarge;
            if (gifSticker.setGifWithLocalPath(localImagePath, webUrl, true)) {
                sticker = gifSticker;
            } else {
                gifSticker.clearElement();
            }
        }
        if (sticker == null) {
            sticker = new ImageElement(this);
            sticker.isBasicShape = isBasicShape;
            sticker.isLarge = isLarge;
            sticker.setImageWithLocalPath(localImagePath, webUrl, true);
        }
        this.addElementAndSelect(sticker);
        setHasEdits();
    }

    public void addTextElement(String text, int textStyle, Layout.Alignment textAlign, boolean hasUnderline) {
        // Text, alignment and style are set before initTextFrame is called, then the element is
        // added with an undo entry and selected.
        if(text == null || text.isEmpty()) {
            return;
        }
        TextElement textElement = new TextElement(this);
        textElement.setTextString(text);
        textElement.setTextAlignment(textAlign);
        textElement.setTextStyle(textStyle);
        textElement.initTextFrame();
        addElementAndSelect(textElement);
        setHasEdits();
    }

    public void addBubbleTextElement(BubbleType bubbleType, String text, String fontName, Layout.Alignment textAlign, boolean hasUnderline) {
        // Only the text and bubble type are applied here before the element is added, recorded and
        // selected.
        if(text == null || text.isEmpty()) {
            return;
        }
        TextBubbleElement textElement = new TextBubbleElement(this);
        textElement.setTextString(text);
        textElement.setBubbleType(bubbleType, true);
        addElementAndSelect(textElement);
        setHasEdits();
    }

    public void addTextWebTemplate(String strTemplate)
    {
        // Adds only the sticker containers of a template to the current document, scaled to fit
        // the canvas and centred. Example: a renderer of 1080 by 1920 at ratio 2 is 540 by 960; on
        // a 320 by 465 canvas the scale is min(0.59, 0.484) = 0.484, giving offsets of about 29.2
        // and 0. Any parse error is caught and printed.
        try {
            JSONObject rootObj = new JSONObject(strTemplate);
            if (rootObj.length() == 0)
                return;

            float templW = 0;   //in pixel
            float templH = 0;   //in pixel

            JSONObject rendererObj = rootObj.optJSONObject("renderer");
            if (rendererObj.length() != 0)
            {
                // A missing or zero device pixel ratio counts as 1.
                double dpr = rendererObj.optDouble("devicePixelRatio", 0);	//devicePixelRatio
                if (0 == dpr)
                    dpr = 1;

                templW = (float) (rendererObj.optDouble("width", 0) / dpr);
                templH = (float) (rendererObj.optDouble("height", 0) / dpr);
            }

            // A missing width or height stops the import.
            if (0 == templW || 0 == templH)
                return;

            //calculate scale ratio to fit to current custom canvas size
            float ratio1 = getContentWidth() / templW;
            float ratio2 = getContentHeight() / templH;
            float scaleRatio = Math.min(ratio1, ratio2);

            // Whatever space the fitted template leaves is split evenly on both sides.
            float xOffset = (getContentWidth() - templW * scaleRatio) / 2.0f;
            float yOffset = (getContentHeight() - templH * scaleRatio) / 2.0f;

            String templId = rootObj.optString("id");		//template ID string

            JSONObject stageObj = rootObj.optJSONObject("stage");
            if (null == stageObj)
                return;

            JSONArray childrenArray = stageObj.optJSONArray("children");
            if (null == childrenArray)
                return;

            for (int i = 0; i < childrenArray.length(); i++)    //child: container
            {
                JSONObject childObj = childrenArray.optJSONObject(i);
                if (null == childObj)
                    continue;

                String _type = childObj.optString("type"); //element type: "Container"
                String _knownObject = childObj.optString("knownObject"); //known object name

                if (_type.equals("Container") && _knownObject.equals("StickerContainer"))
                {
                    // The template id is used as the project id from which element assets are
                    // loaded.
                    importElementsFromProject(templId, childObj, scaleRatio, false, xOffset, yOffset);
                }
            }

            // Marked edited even when no sticker container was found.
            setHasEdits();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showEditTextDialog(TextElement textElement) {
        if(editorActivity != null && textElement != null) {
            editorActivity.openTextDialogForUpdate(textElement);
        }
    }

    public void showEditBubbleTextDialog(TextBubbleElement bubbleElement) {
        if(editorActivity != null && bubbleElement != null) {
            editorActivity.openTextDialogForBubbleText(bubbleElement);
        }
    }

    public void checkCenterLine(RectF rect) {

        // With alignment hints turned off the rect is not snapped and the guides are left as they
        // are.
        if(!PZAppData.INSTANCE.isEnableAlignmentHint()) {
            return;
        }

        boolean alignedX = false;
        boolean alignedY = false;

        // Integer division, so an odd size rounds the centre down: 465 gives 232.
        int xCenter = getContentWidth() / 2;
        int yCenter = getContentHeight() / 2;

        // Snaps the passed rect in place when its centre is within 5 pixels of the canvas centre.
        // Example: centre x 160 and a 100-wide rect centred at 163 becomes 110 to 210.
        if(Math.abs(xCenter - rect.centerX()) <= 5) {
            alignedX = true;
            float width = rect.width() / 2.0f;
            rect.left  = xCenter - width;
            rect.right = xCenter + width;
        }
        if(Math.abs(yCenter - rect.centerY()) <= 5) {
            alignedY = true;
            float height = rect.height() / 2.0f;
            rect.top = yCenter - height;
            rect.bottom = yCenter + height;
        }

        if(editorActivity != null) {
            // The horizontal line is tied to x alignment and the vertical line to y, each hidden
            // when its axis is not aligned.
            editorActivity.hideHorizontalLine(!alignedX);
            editorActivity.hideVerticalLine(!alignedY);
        }
    }

    public void hideCenterLine() {
        if(editorActivity != null) {
            editorActivity.hideHorizontalLine(true);
            editorActivity.hideVerticalLine(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Any surface size change just asks for a new frame.
        needsRender();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d("EditorView", "surfaceCreated");
        // A new thread per surface; a failure to start is swallowed, and the flags and clock below
        // are still updated.
        try {
            thread = new DrawThread(getHolder());
            thread.setRunning(true);
            thread.start();
        }
        catch (Exception e) {}
        // getFinalImage now takes the draw-thread path, and the animation clock may start.
        surfaceAvailable = true;
        updateAnimationClock();
        needsRender();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d("EditorView", "surfaceDestroyed");
        // The clock stops before the thread so ticks stop asking for frames that cannot be drawn.
        surfaceAvailable = false;
        updateAnimationClock();
        thread.setRunning(false);
        boolean retry = true;
        // The join is retried on interruption so the method only returns once the thread has left
        // its loop and holds no locked canvas.
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, takeScreenShot returns null and getColorAtPoint 0 until the draw thread
        // allocates a new bitmap.
        if (null != mBaseBitmap && !mBaseBitmap.isRecycled()) {
            mBaseBitmap.recycle(); mBaseBitmap = null;
            System.gc();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the content size once a base element has been measured and the editor bounds before
        // that, and also writes the size into the layout params so the parent lays the view out at
        // it. Errors such as missing layout params are caught.
        int w = getMaxWidth();
        int h = getMaxHeight();
        updateContentSize();
        if(mContentWidth > 1) {
            w = mContentWidth;
            h = mContentHeight;
        }

        try {
            setMeasuredDimension(w, h);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = w;
            params.height = h;
            setLayoutParams(params);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
// --->

    public void needsRender() {
        // The timestamp is written before the flag so the draw thread compares against the newest
        // request; callable from any thread.
        lastNeedRenderTime = System.currentTimeMillis();
        isDrawing = true;
    }

    /**
     * Blocks the calling thread until an export frame exists. Without a surface it draws a new
     * bitmap off-screen. With a surface it raises finalRender, drops the selection, asks for a
     * frame, sleeps 200 ms and then polls doneDrawing every 100 ms up to 10 times, about a second
     * in all; it returns the draw thread's own bitmap, which later frames draw over.
     */
    public Bitmap getFinalImage() {
        // No surface means no draw thread, so the frame is drawn off-screen instead.
        if (!surfaceAvailable) {
            // The renderer raises the count that suppresses element handles until release runs in
            // the finally.
            OffscreenFrameRenderer renderer = newOffscreenFrameRenderer();
            try {
                return renderer.renderFrame();
            } finally {
                renderer.release();
            }
        }
        try {
            // finalRender goes up first so the frame asked for by the deselection is already an
            // export frame and mutations arriving meanwhile are deferred.
            finalRender = true;
            setSelectedElement(null);
            needsRender();

            try{
                // doneDrawing may still be true from an older frame; the pause gives the draw
                // thread time to start the new frame, which lowers it.
                Thread.sleep(200);
            }catch (Exception e){
                e.printStackTrace();
            }

            int count = 0;
            while (!doneDrawing) {
                try{
                    Thread.sleep(100);
                    count++;
                    // After 10 polls the wait ends whether or not the frame finished.
                    if(count >= 10){
                        doneDrawing = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Deferred mutations are only posted after finalRender is lowered, so none of them is
        // queued again.
        finalRender = false;
        runDeferredMutations();
        return mBaseBitmap;
    }

    public Bitmap takeScreenShot() {
        // A copy, so the caller's bitmap is not drawn over by later frames.
        if(mBaseBitmap != null) {
            return mBaseBitmap.copy(mBaseBitmap.getConfig(), true);
        }
        return null;
    }

    public int getColorAtPoint(Point pt) {
        // The point is in content pixels; one outside the bitmap throws inside and yields 0.
        if(mBaseBitmap != null) {
            try {
                return mBaseBitmap.getPixel(pt.x, pt.y);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Draws every element onto a canvas of content size: base element with borders, the other
     * elements, the paint layer and the weather overlay on top and the rounded-corner mask.
     */
    private void drawDocument(Canvas baseCanvas, boolean finalRender) {
        // Holds the element-list lock for the whole element loop and passes finalRender to each
        // element. Border image and strokes are drawn right after each base element, so stickers
        // sit above them; the paint layer is drawn onto its own bitmap and laid over everything
        // after the loop. Exceptions are printed so a failing element does not end the draw
        // thread.
        Rect mContentFrame = new Rect(0, 0, baseCanvas.getWidth(), baseCanvas.getHeight());

        try {
            Bitmap paintBitmap = null;
            synchronized (currentElements) {
                for (BaseElement el : currentElements) {
                    if (el instanceof BackgroundElement || el instanceof CollageElement) {
                        el.render(baseCanvas, finalRender);
                        if (borderImage != null) {
                            // The border image is stretched to the whole canvas.
                            Rect src = new Rect(0, 0, borderImage.getWidth(), borderImage.getHeight());
                            baseCanvas.drawBitmap(borderImage, src, mContentFrame, null);
                        }

                        if (enableCustomBorder && outerBorderWidth > 0) {
                            if (outerPaint == null) {
                                outerPaint = new Paint();
                                outerPaint.setAntiAlias(true);
                                outerPaint.setDither(true);
                                outerPaint.setFilterBitmap(true);
                                outerPaint.setStyle(Paint.Style.STROKE);
                            }
                            outerPaint.setColor(outerBorderColor);
                            outerPaint.setStrokeWidth(outerBorderWidth);
                            RectF rect = new RectF(mContentFrame);
                            // A stroke is centred on its path, so insetting by half the width
                            // keeps it inside the canvas. Example: width 8 insets by 4 and covers
                            // pixels 0 to 8.
                            float inset = outerBorderWidth / 2.0f;
                            rect.inset(inset, inset);
                            baseCanvas.drawRect(rect, outerPaint);
                        }
                        if (enableCustomBorder && innerBorderWidth > 0) {
                            if (innerPaint == null) {
                                innerPaint = new Paint();
                                innerPaint.setAntiAlias(true);
                                innerPaint.setDither(true);
                                innerPaint.setFilterBitmap(true);
                                innerPaint.setStyle(Paint.Style.STROKE);
                            }
                            innerPaint.setColor(innerBorderColor);
                            innerPaint.setStrokeWidth(innerBorderWidth);
                            RectF rect = new RectF(mContentFrame);
                            // Sits just inside the outer stroke. Example: outer 8 and inner 4 give
                            // an inset of 10, covering 8 to 12.
                            float inset = outerBorderWidth + innerBorderWidth / 2.0f;
                            rect.inset(inset, inset);
                            baseCanvas.drawRect(rect, innerPaint);
                        }
                    } else if (el instanceof PaintElement) {
                        // A new full-size bitmap per paint element per frame.
                        paintBitmap = Bitmap.createBitmap(baseCanvas.getWidth(), baseCanvas.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas paintCanvas = new Canvas(paintBitmap);
                        el.render(paintCanvas, finalRender);
                    } else {
                        el.render(baseCanvas, finalRender);
                    }
                }
            }

            if (null != paintBitmap) {
                Rect src = new Rect(0, 0, paintBitmap.getWidth(), paintBitmap.getHeight());
                baseCanvas.drawBitmap(paintBitmap, src, mContentFrame, null);
            }
            // Weather comes after the paint layer, so it lies over all elements.
            drawWeather(baseCanvas);

            // A white rounded rectangle on a cleared bitmap works as a mask: DST_IN keeps document
            // pixels only where the mask is opaque, so the corners become transparent.
            if (enableCustomBorder && borderCornerRadius > 0) {
                Bitmap rbmp = Bitmap.createBitmap((int) mContentFrame.width(), (int) mContentFrame.height(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(rbmp);
                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                c.drawRoundRect(new RectF(mContentFrame), borderCornerRadius, borderCornerRadius, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                baseCanvas.drawBitmap(rbmp, 0, 0, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs while _run is true and draws only while isDrawing is raised; the frame state it shares
     * with the view, isDrawing, doneDrawing, finalRender and mBaseBitmap, lives on the view.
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
            Canvas canvas = null;
            while(_run) {
                if(isDrawing) {
                    long startRenderTime = System.currentTimeMillis();
                    doneDrawing = false;

                    try {
                        canvas = mSurfaceHolder.lockCanvas(null);
                        // A null canvas means the surface is not ready; the loop tries again with
                        // isDrawing still raised.
                        if (canvas == null) {
                            continue;
                        }
                        // The surface is cleared and the transparency pattern drawn at content
                        // size under the document.
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        if (transparentDrawable == null) {
                            transparentDrawable = getResources().getDrawable(R.drawable.transparent_background);
                        }
                        transparentDrawable.setBounds(0, 0, getContentWidth(), getContentHeight());
                        transparentDrawable.draw(canvas);

                        if (getContentWidth() > 1 && getContentHeight() > 1) {
                            // The base bitmap is replaced when the content size changes, and only
                            // once both sides are above 1.
                            if (null == mBaseBitmap || mBaseBitmap.getWidth() != getContentWidth() || mBaseBitmap.getHeight() != getContentHeight()) {
                                if (null != mBaseBitmap && !mBaseBitmap.isRecycled()) {
                                    mBaseBitmap.recycle();
                                    mBaseBitmap = null;
                                }
                                System.gc();
                                mBaseBitmap = Bitmap.createBitmap(getContentWidth(), getContentHeight(), Bitmap.Config.ARGB_8888);
                            }
                        }

                        if (null != mBaseBitmap) {
                            Canvas baseCanvas = new Canvas(mBaseBitmap);
                            // Cleared to transparent first so a transparent background colour
                            // leaves no pixels from the last frame.
                            baseCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            baseCanvas.drawColor(backgroundColor);

                            drawDocument(baseCanvas, finalRender);

                            Rect src = new Rect(0, 0, mBaseBitmap.getWidth(), mBaseBitmap.getHeight());
                            Rect dest = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                            // The content-sized bitmap is scaled to the whole surface.
                            canvas.drawBitmap(mBaseBitmap, src, dest, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        try {
                            mSurfaceHolder.unlockCanvasAndPost(canvas);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    doneDrawing = true;
                    // A request that came in after this frame started keeps isDrawing raised, so
                    // it is drawn next.
                    if(lastNeedRenderTime < startRenderTime) {
                        isDrawing = false;
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Elements are asked from the top of the stack down, and the first selectable one that
        // takes the event wins. Every event also goes to trackTransformGesture after the element
        // has handled it, so a selection made by this very touch is seen. true is returned even
        // when no element takes the event, so the view keeps receiving the gesture.
        try {
            for (int i = currentElements.size() - 1; i >= 0; i--) {
                BaseElement el = currentElements.get(i);
                if (el.isSelectable()) {
                    if (el.touchEvent(this, event)) {
                        trackTransformGesture(event);
                        return true;
                    }
                }
            }
            trackTransformGesture(event);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("EditorView", "onKeyDown");

        // The selected element gets the first chance at keys; unhandled keys go to the default
        // handling.
        if(selectedElement != null) {
            if (selectedElement.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    //==================
    // import / export project
    public void importWebProject(String projectFilePath) {
        // A file-based template, imported with projectType false.
        if(projectFilePath != null && !projectFilePath.isEmpty()) {
            importTemplate(AppUtils.loadJSONFromFile(projectFilePath), false);
        }
    }

    public void importWebProjectFromAssetFile(String assetsPathForJSnTemplate) {
        if(assetsPathForJSnTemplate != null && !assetsPathForJSnTemplate.isEmpty()) {
            importTemplate(AppUtils.loadJSONObjectFromAssetsFile(assetsPathForJSnTemplate, getContext()), false);
        }
    }

    public void importLocalProject(String localProjectId) {
        // The id is kept so the next local save replaces this project.
        if(localProjectId != null && !localProjectId.isEmpty()) {
            mLocalProjectId = localProjectId;
            importTemplate(ProjectManager.INSTANCE.projectJSONObject(localProjectId), true);
        }
    }

    // json ==> project.json
    // projectType ==> local project : true, template : false
    public void importTemplate(JSONObject json, Boolean projectType)
    {
        // Reads a project or template into the current document, appending to whatever is already
        // there; importDraftProject clears first. Order: mode (NONE stops before anything else
        // changes), meme mode, emoji flag, weather, modes pushed to PZAppData, ids, meme layout,
        // import scale, stage children in array order, then background effects, collage hotspots,
        // custom border and meme texts. Errors are caught and printed, leaving what was imported
        // so far.
        if (json == null || json.length() == 0) {
            return;
        }

        try {
            mProjectId = json.optString("id");
            // During a draft import assets come from the storage project rather than from the id
            // inside the JSON.
            String assetProjectId = importAssetProjectId != null ? importAssetProjectId : mProjectId;

            // Set Mode
            editMode = EditMode.createEditMode(json.optString("mode"));
            if (editMode == EditMode.NONE) {
                return;
            }

            if(json.has("meme")) {
                JSONObject memeObj = json.optJSONObject("meme");
                if(memeObj != null) {
                    memeMode = MemeMode.createMemeMode(memeObj.optString("type"));
                }
            }

            if(json.has("isEmojiMode")) {
                mIsEmojiEditMode = json.optBoolean("isEmojiMode");
            }
            weatherEffect = PZWeatherEffect.fromJsonValue(json.optString("weather"));

            PZAppData.INSTANCE.setEditMode(editMode);
            PZAppData.INSTANCE.setMemeMode(memeMode);

            // A local project carries the web id it was saved with; a template's own id is its web
            // id.
            if(projectType) {
                mWebProjectId = json.optString("webId");
            }
            else {
                mWebProjectId = mProjectId;
            }
            mWebProjectTitle = json.optString("title");

            initMemeLayout();

            mProjectImportScale = 1.0f;
            JSONObject renderer = json.optJSONObject("renderer");
            // Fits the template's stage into the editor bounds. Example: 1080 by 1920 at ratio 2
            // is 540 by 960 with aspect 0.5625; editor bounds of 1080 by 1440 have aspect 0.75,
            // which is wider, so the height is fitted: 1440 / 960 = 1.5.
            if(renderer.length() != 0)
            {
                double dpr = renderer.optDouble("devicePixelRatio", 0);	//devicePixelRatio
                if (dpr == 0) dpr = 1.0f;
                double width = renderer.optDouble("width", 0) / dpr;	//width
                double height = renderer.optDouble("height", 0) / dpr;	//height

                if(height != 0) {
                    double scaleRatio = width / height;
                    if(mEditorMaxRatio > scaleRatio) {
                        // fix height
                        mProjectImportScale = (float) mEditorMaxHeight / (float) height;
                    }
                    else {
                        // fix width
                        mProjectImportScale = (float) mEditorMaxWidth / (float) width;
                    }
                }
            }

            JSONObject stage = json.optJSONObject("stage");
            JSONArray children = stage.optJSONArray("children");

            for ( int i = 0; i< children.length(); i++) {
                JSONObject child = children.optJSONObject(i);
                String type = child.optString("type");

                // A Sprite child becomes a design background; a Graphics child becomes the collage
                // in collage mode or a background in design mode and is ignored in other modes.
                if (type.equals("Sprite")) {
                    BackgroundElement element = new BackgroundElement(this, true, new Rect(layoutPaddingLeft, layoutPaddingTop, layoutPaddingRight, layoutPaddingBottom));
                    element.importElementFromProject(assetProjectId, child, mProjectImportScale, projectType);
                    addBackgroundElement(element);
                }
                else if (type.equals("Graphics")) {

                    if(editMode == EditMode.COLLAGE) {
                        CollageElement element = new CollageElement(this);
                        element.importElementFromProject(assetProjectId, child, mProjectImportScale, projectType);
                        addCollageElement(element);
                    }
                    else if(editMode == EditMode.DESIGN) {
                        BackgroundElement element = new BackgroundElement(this);
                        element.importElementFromProject(assetProjectId, child, mProjectImportScale, projectType);
                        addBackgroundElement(element);
                    }
                }
                else if (type.equals("Container")) {
                    String knownObject = child.optString("knownObject");
                    // The canvas background needs the background element already imported, so it
                    // has to follow the Sprite or Graphics child in the array.
                    if (knownObject.equals("BackgroundContainer")) {
                        if(backgroundElement != null) {
                            backgroundElement.importCanvasBackgroundImageFromProject(assetProjectId, child, mProjectImportScale);
                        }
                    }
                    else if (knownObject.equals("BorderContainer")) {
                        importBorderImageFromProject(assetProjectId, child);
                    }
                    else if (knownObject.equals("StickerContainer")) {
                        importElementsFromProject(assetProjectId, child, mProjectImportScale, projectType);
                    }
                }
            }

            if(backgroundElement != null) {
                // Effects and adjustments are applied after all children, once the background
                // exists.
                backgroundElement.importEffectAndAdjust(json, projectType);
            }
            if(collageElement != null) {
                collageElement.importBackgroundAndHotspotsFromProject(assetProjectId, json, mProjectImportScale);
            }

            if (json.has("customBorder")) {
                importCustomBorderFromProject(assetProjectId, json.optJSONObject("customBorder"));
            }

            // Meme
            if(json.has("meme")) {
                importMemeFromProject(assetProjectId, json.optJSONObject("meme"), mProjectImportScale, projectType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Entry point: container is the sticker container.
    private void importElementsFromProject(String projectId, JSONObject container, float scaleRatio, boolean isLocalProj) {
        // Same import with zero offsets.
        importElementsFromProject(projectId, container, scaleRatio, isLocalProj, 0f, 0f);
    }

    private void importElementsFromProject(String projectId, JSONObject container, float scaleRatio, boolean isLocalProj, float xOffset, float yOffset) {

        // Children of unknown type are skipped; each imported element is appended without an undo
        // entry.
        JSONArray children = container.optJSONArray("children");
        if (children == null)
            return;

        for (int n = 0; n < children.length(); n++)	//elements
        {
            JSONObject child = children.optJSONObject(n);
            String type = child.optString("type");

            if (type.equals("Text"))	//TextElement
            {
                // A "bubbleType" key marks a speech-bubble text.
                if(child.has("bubbleType")) {
                    TextBubbleElement te = new TextBubbleElement(this);
                    te.importElementFromProject(projectId, child, scaleRatio, isLocalProj);
                    addElement(te);
                }
                else {
                    TextElement te = new TextElement(this);
                    te.importElementFromProject(projectId, child, scaleRatio, isLocalProj);
                    addElement(te);
                }
            }
            else if (type.equals("Sprite"))	//ImageElement
            {
                ImageElement ie = new ImageElement(this);
                ie.importElementFromProject(projectId, child, scaleRatio, isLocalProj);
                addElement(ie);
            }
            else if (type.equals("Hotspot"))
            {
                HotspotElement hotspotElement = new HotspotElement(this);
                hotspotElement.importElementFromProject(projectId, child, scaleRatio, isLocalProj);
                addElement(hotspotElement);
            }
            else if (type.equals("GIF"))
            {
                // A GIF marked as the background's animated companion is merged into the
                // background, and dropped when there is none.
                if (BackgroundElement.isAnimatedBackgroundCompanion(child)) {
                    if (backgroundElement != null) {
                        backgroundElement.importAnimatedBackgroundCompanion(projectId, child, scaleRatio);
                    }
                } else {
                    GifImageElement ge = new GifImageElement(this);
                    ge.importElementFromProject(projectId, child, scaleRatio, isLocalProj);
                    addElement(ge);
                }
            }
        }
    }

    private void importBorderImageFromProject(String projectId, JSONObject containerJson) {

        if(containerJson == null || containerJson.length() == 0) {
            return;
        }
        if(!containerJson.has("children")) {
            return;
        }

        try {
            JSONArray jArr = containerJson.optJSONArray("children");
            if(jArr == null || jArr.length() == 0) {
                return;
            }

            JSONObject spriteObj = jArr.optJSONObject(0);

            String webUrl = spriteObj.optString("webUrl");
            String dataUrl = spriteObj.optString("dataUrl");
            PZUrlType urlType = PZUrlType.dataUrlType(dataUrl);
            if (urlType == PZUrlType.LOCAL) {
                Bitmap bitmap = ProjectManager.INSTANCE.getImageFromLocalProject(projectId, dataUrl);
                setBorderImage(bitmap, webUrl);
            }
            else if(urlType == PZUrlType.REMOTE) {
                setBorderImageWithUrl(dataUrl);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject exportBorderImageToProject(EditorProjectExportContext exportContext) {
        // Writes the border image as a BorderContainer with one full-canvas Sprite; null without a
        // context or a border image. Each export gives the sprite a new element id.
        if(exportContext == null) {
            return null;
        }
        if(borderImage == null) {
            return null;
        }

        JSONObject resultObj = null;

        try {
            JSONObject container = new JSONObject();

            container.put("type", "Container");
            container.put("knownObject", "BorderContainer");
            container.put("width", getContentWidth());
            container.put("height", getContentHeight());
            container.put("x", 0);
            container.put("y", 0);

            JSONObject sprite = new JSONObject();

            sprite.put("id", BaseElement.createElementId());
            sprite.put("type", "Sprite");
            sprite.put("width", getContentWidth());
            sprite.put("height", getContentHeight());
            sprite.put("x", 0);
            sprite.put("y", 0);
            sprite.put("rotation", 0);
            sprite.put("alpha", 1);
            sprite.put("blendMode", 0);
            sprite.put("flipHorizontal", false);
            sprite.put("flipVertical", false);
            sprite.put("effect", false);

            JSONObject anchor = new JSONObject();
            anchor.put("x", 0.0);
            anchor.put("y", 0.0);
            sprite.put("anchor", anchor);

            JSONObject tex = new JSONObject();
            tex.put("x", 0);
            tex.put("y", 0);
            tex.put("width", borderImage.getWidth());
            tex.put("height", borderImage.getHeight());
            tex.put("type", 1);
            sprite.put("textureFrame", tex);

            // A local export saves the bitmap through the context and keeps the web url alongside;
            // otherwise only the web url is written as the data url.
            if(exportContext.isLocal()) {
                sprite.put("dataUrl", exportContext.saveImage(borderImage));
                sprite.put("webUrl", borderImageWebUrl);
            }
            else {
                sprite.put("dataUrl", borderImageWebUrl);
            }

            JSONArray children = new JSONArray();
            children.put(sprite);
            container.put("children", children);

            resultObj = container;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return resultObj;
    }

    private void importCustomBorderFromProject(String projectId, JSONObject json) {
        // "enabled" defaults to off; every other field keeps its current value when its key is
        // missing.
        if(json == null || json.length() == 0) {
            return;
        }

        enableCustomBorder = json.optBoolean("enabled", false);
        if(json.has("color")) {
            outerBorderColor = PZColorUtils.parseColor(json.optString("color"));
        }
        if(json.has("width")) {
            outerBorderWidth = (float) json.optDouble("width", 0);
        }
        if(json.has("innerColor")) {
            innerBorderColor = PZColorUtils.parseColor(json.optString("innerColor"));
        }
        if(json.has("innerWidth")) {
            innerBorderWidth = (float) json.optDouble("innerWidth", 0);
        }
        if(json.has("cornerRadius")) {
            borderCornerRadius = (float) json.optDouble("cornerRadius");
        }
    }

    private void exportCustomBorder(JSONObject parentJson, boolean isLocalProj) {

        try {
            JSONObject customBorder = new JSONObject();
            customBorder.put("enabled", enableCustomBorder);
            customBorder.put("color", outerBorderColor);
            customBorder.put("width", outerBorderWidth);
            if(isLocalProj) {
                customBorder.put("innerColor", innerBorderColor);
                customBorder.put("innerWidth", innerBorderWidth);
                customBorder.put("cornerRadius", borderCornerRadius);
            }
            parentJson.put("customBorder", customBorder);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exportMemeToProject(JSONObject parentJson, String projectId, boolean isLocalProj) {
        // Only standard top and bottom memes are exported, and only when both elements exist.
        if(memeMode != MemeMode.STANDARD || memeTop == null || memeBottom == null) {
            return;
        }

        try {
            JSONObject meme = new JSONObject();
            meme.put("type", memeMode.toString());
            meme.put("top", memeTop.exportElementToProject(projectId, isLocalProj));
            meme.put("bottom", memeBottom.exportElementToProject(projectId, isLocalProj));

            parentJson.put("meme", meme);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void importMemeFromProject(String projectId, JSONObject json, float scaleRatio, boolean isLocalProj) {
        // Both "top" and "bottom" are needed and at least one text must be non-empty.
        // updateMemeText creates the elements first, then each reads its own layout from its JSON.
        if(json == null || json.length() == 0) {
            return;
        }

        try {
            if(json.has("top") && json.has("bottom")) {
                JSONObject top = json.getJSONObject("top");
                JSONObject bottom = json.getJSONObject("bottom");
                String topText = top.optString("text", "");
                String bottomText = bottom.optString("text", "");
                if(topText.isEmpty() && bottomText.isEmpty()) {
                    return;
                }

                updateMemeText(topText, bottomText);
                if(memeTop != null) {
                    memeTop.importElementFromProject(projectId, top, scaleRatio, isLocalProj);
                }
                if(memeBottom != null) {
                    memeBottom.importElementFromProject(projectId, bottom, scaleRatio, isLocalProj);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void saveProjectToLocal(EditorResultCallBack callBack) {
        // The save runs on the worker thread because getFinalImage blocks; the callback gets the
        // new project id, or null on failure, on the main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Background work here
                String projectId = saveProjectToLocal();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // UI Thread work here
                        callBack.onComplete(projectId);
                    }
                });
            }
        });
    }

    private String saveProjectToLocal() {
        // Renders first so a failed render stops before a project is created; the previous local
        // project is deleted only after the new JSON has been built, and any failure after
        // creation deletes the new project again.
        Bitmap bitmap = getFinalImage();
        if(bitmap == null) {
            return null;
        }
        String projectId = ProjectManager.INSTANCE.createNewProject();
        if(projectId == null || projectId.isEmpty()) {
            return null;
        }

        JSONObject root = null;
        try {
            root = buildProjectJson(EditorProjectExportContext.forProject(projectId, true));
            if (root == null) {
                ProjectManager.INSTANCE.deleteProject(projectId);
                return null;
            }

            // Remove previous project
            ProjectManager.INSTANCE.deleteProject(mLocalProjectId);
            mLocalProjectId = null;

            // Save new project
            String savedLocalId = ProjectManager.INSTANCE.saveProjectToLocal(projectId, root, bitmap);
            if(savedLocalId != null) {
                mLocalProjectId = projectId;
                PZAppData.INSTANCE.saveRecentLocalProject(projectId);
                return projectId;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        ProjectManager.INSTANCE.deleteProject(projectId);
        return null;
    }

    /** Describes the whole document as project JSON, saving its images through the context. */
    private JSONObject buildProjectJson(EditorProjectExportContext exportContext) {
        // The renderer size is the view's measured size with a pixel ratio of 1, so a later import
        // onto editor bounds of that same size gets scale 1. Stage children come out as the base
        // element (the collage, or the background plus its canvas background in design mode), then
        // the border container, then the sticker container. Any exception marks the export context
        // as failed and yields null.
        long tm = (System.currentTimeMillis());

        int rendererW = getMeasuredWidth();
        int rendererH = getMeasuredHeight();

        String projectId = exportContext.getProjectId();
        try {
            JSONObject project = new JSONObject();

            String version = "v1";

            project.put("version", version);	//version
            project.put("mode", editMode.toString());
            project.put("title", mWebProjectTitle);
            project.put("id", projectId);
            project.put("webId", mWebProjectId);	//save the web ID, if this project was imported from the web
            project.put("created", tm);
            project.put("createdBy", "");

            JSONObject renderer = new JSONObject();
            renderer.put("width", rendererW);
            renderer.put("height", rendererH);
            renderer.put("devicePixelRatio", 1);
            project.put("renderer", renderer);

            if(backgroundElement != null) {
                backgroundElement.exportEffectAndAdjust(project);
            }
            exportCustomBorder(project, true);
            project.put("isEmojiMode", mIsEmojiEditMode);
            project.put("weather", weatherEffect.getJsonValue());

            exportMemeToProject(project, projectId, true);

            JSONObject stage = new JSONObject();
            stage.put("type", "Container");
            stage.put("knownObject", "Stage");
            stage.put("width", rendererW);
            stage.put("height", rendererH);
            stage.put("x", 0);
            stage.put("y", 0);

            JSONArray children = new JSONArray();

            if (editMode == EditMode.COLLAGE) {
                if (collageElement != null) {
                    JSONObject collageJObj = collageElement.exportElementToProject(exportContext);
                    if(collageJObj != null) {
                        children.put(collageJObj);
                    }
                    collageElement.exportBackgroundAndHotspotsToProject(exportContext, project);
                }
            }
            else if (backgroundElement != null) {
                JSONObject backgroundJObj = backgroundElement.exportElementToProject(exportContext);
                if(backgroundJObj != null) {
                    children.put(backgroundJObj);
                }

                if(editMode == EditMode.DESIGN) {
                    JSONObject canvasBackgroundJObj = backgroundElement.exportCanvasBackgroundImageToProject(exportContext);
                    if (canvasBackgroundJObj != null) {
                        children.put(canvasBackgroundJObj);
                    }
                }
            }

            JSONObject borderImageJObj = exportBorderImageToProject(exportContext);
            if (borderImageJObj != null) {
                children.put(borderImageJObj);
            }

            // Export Elements
            JSONObject editableElementsJObj = exportEditableElementsToProject(exportContext);
            if (editableElementsJObj != null) {
                children.put(editableElementsJObj);
            }

            stage.put("children", children);

            project.put("stage", stage);

            return project;
        }
        catch (Exception e) {
            e.printStackTrace();
            exportContext.markFailure();
        }
        return null;
    }

    // Export Editable elements
    private JSONObject exportEditableElementsToProject(EditorProjectExportContext exportContext) {
        // The animated background companion goes first, then every non-base element in stacking
        // order, so stacking survives a round trip. Elements whose export returns null are left
        // out.
        if(exportContext == null) {
            return null;
        }
        JSONObject resultObj = null;

        try {
            JSONObject container = new JSONObject();

            container.put("type", "Container");
            container.put("knownObject", "StickerContainer");
            container.put("width", getContentWidth());
            container.put("height", getContentHeight());
            container.put("x", 0);
            container.put("y", 0);

            JSONArray children = new JSONArray();
            JSONObject animatedBackground = backgroundElement == null ? null : backgroundElement.exportAnimatedBackgroundCompanion(exportContext);
            if (animatedBackground != null) {
                children.put(animatedBackground);
            }
            for (BaseElement element : currentElements) {
                if(element instanceof BackgroundElement || element instanceof CollageElement) {
                    continue;
                }
                JSONObject jo = element.exportElementToProject(exportContext);
                if(jo != null) {
                    children.put(jo);
                }
            }
            container.put("children", children);

            resultObj = container;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return resultObj;
    }


    //==================
    // Drafts

    private String importAssetProjectId = null;

    /** Freezes the current document with private copies of its images, or null on failure. */
    public EditorDocumentSnapshot captureDocumentSnapshot(long revision) {
        // Returns null when a capture cannot begin or the project JSON cannot be built, closing
        // the capture in the latter case so it does not stay open.
        EditorDocumentSnapshot.Capture capture = EditorDocumentSnapshot.beginCapture(revision);
        if (capture == null) {
            return null;
        }
        JSONObject project = buildProjectJson(capture.getExportContext());
        if (project == null) {
            capture.close();
            return null;
        }
        putElementOrder(project);
        return capture.freeze(project);
    }

    /** Lists the ids of the base, sticker and meme elements in stacking order, which a draft restore checks. */
    private static void putElementOrder(JSONObject project) {
        // Non-container stage children add their own id; the sticker container adds each sticker's
        // id; other containers, such as the border, add nothing; the meme's top and bottom ids
        // come last. Example: [background B, border container, sticker container of T1 and I2]
        // with a meme gives [B, T1, I2, top, bottom].
        JSONArray order = new JSONArray();
        JSONArray stage = project.optJSONObject("stage").optJSONArray("children");
        for (int i = 0; i < stage.length(); i++) {
            JSONObject child = stage.optJSONObject(i);
            JSONArray stickers = "StickerContainer".equals(child.optString("knownObject")) ? child.optJSONArray("children") : null;
            if (!"Container".equals(child.optString("type"))) {
                order.put(child.optString("id"));
            }
            for (int j = 0; stickers != null && j < stickers.length(); j++) {
                order.put(stickers.optJSONObject(j).optString("id"));
            }
        }
        JSONObject meme = project.optJSONObject("meme");
        if (meme != null) {
            order.put(meme.optJSONObject("top").optString("id")).put(meme.optJSONObject("bottom").optString("id"));
        }
        try {
            project.put("elementOrder", order);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Replaces the document with a stored draft whose assets live under storageProjectId. */
    public void importDraftProject(String storageProjectId, JSONObject project) {
        // Empties the document before importing: selection, undo history, every element (cleared,
        // then removed) and every cached element reference. importAssetProjectId is set only for
        // the import and reset in a finally, so a failing import does not leave it set.
        if (project == null) {
            return;
        }
        setSelectedElement(null);
        backupManager.clearAllBackups();
        for (BaseElement element : new ArrayList<>(currentElements)) {
            element.clearElement();
        }
        synchronized (currentElements) {
            currentElements.clear();
        }
        backgroundElement = null;
        collageElement = null;
        memeTop = null;
        memeBottom = null;
        memeKeepCalm = null;
        memeBlackLine = null;
        memeWhiteBorder = null;
        memeBlackBorder = null;
        importAssetProjectId = storageProjectId;
        try {
            importTemplate(project, true);
        } finally {
            importAssetProjectId = null;
        }
        // A restored draft holds this session's edits, so leaving keeps it.
        setHasEdits();
        updateContentSize();
        relayoutView();
    }

    //==================
    // Launch request

    /** Builds the document from a typed launch request instead of the launching intent's extras. */
    public void initView(Activity activity, int editorMaxWidth, int editorMaxHeight, EditorLaunchRequest request) {
        // Same setup as the intent-based initView, but the modes and emoji flag come from the
        // request and the modes are pushed to PZAppData. The undo history is cleared at the end so
        // the launch setup, such as an added cutout sticker, cannot be undone.
        if (request == null) {
            initView(activity, editorMaxWidth, editorMaxHeight);
            return;
        }
        this.activity = activity;
        if(activity instanceof EditorActivity) {
            editorActivity = (EditorActivity) activity;
        }
        mEditorMaxWidth = Math.max(1, editorMaxWidth);
        mEditorMaxHeight = Math.max(1, editorMaxHeight);
        mEditorMaxRatio = 1;
        if(editorMaxWidth != 0 && editorMaxHeight != 0) {
            mEditorMaxRatio = (float) editorMaxWidth / (float) editorMaxHeight;
        }
        editMode = request.getEditMode();
        memeMode = request.getMemeMode();
        PZAppData.INSTANCE.setEditMode(editMode);
        PZAppData.INSTANCE.setMemeMode(memeMode);
        initMemeLayout();
        mIsEmojiEditMode = request.getEmojiEditMode();

        boolean isAddedBackgroundElement = false;
        EditorLaunchSource source = request.getSource();
        if (source instanceof EditorLaunchSource.WebTemplate) {
            EditorLaunchSource.WebTemplate template = (EditorLaunchSource.WebTemplate) source;
            // A file path wins over an asset name.
            if (template.getFilePath() != null) {
                importWebProject(template.getFilePath());
            } else {
                importWebProjectFromAssetFile(template.getAssetFileName());
            }
            // The replacement image fills the first hotspot in stacking order, or else the
            // background.
            EditorImageInput image = template.getReplacementImage();
            if (image != null && image.getPath() != null) {
                HotspotElement hotspot = null;
                for (BaseElement element : currentElements) {
                    if (element instanceof HotspotElement) {
                        hotspot = (HotspotElement) element;
                        break;
                    }
                }
                if (hotspot != null) {
                    hotspot.setImageWithLocalPath(image.getPath(), image.getUrl(), true);
                    setHasEdits();
                } else if (backgroundElement != null) {
                    backgroundElement.setImageWithLocalPath(image.getPath(), image.getUrl(), true);
                }
            }
        } else if (source instanceof EditorLaunchSource.LocalProject) {
            importLocalProject(((EditorLaunchSource.LocalProject) source).getProjectId());
        } else if (source instanceof EditorLaunchSource.Image) {
            EditorImageInput image = ((EditorLaunchSource.Image) source).getImage();
            addBackgroundElementWithImagePath(image.getPath(), image.getUrl());
            // An animated image is set as a GIF on the background after the still image.
            if (image.isAnimated() && backgroundElement != null) {
                backgroundElement.setGifWithLocalPath(image.getPath(), image.getUrl(), true);
            }
        } else if (source instanceof EditorLaunchSource.Design) {
            addBackgroundElementWithDesignInfo(((EditorLaunchSource.Design) source).getDesign().toModel());
            isAddedBackgroundElement = true;
            // A design launch may carry a starting background image.
            EditorImageInput image = request.getBackgroundImage();
            if (backgroundElement != null && image != null && image.getPath() != null) {
                backgroundElement.setImageWithLocalPath(image.getPath(), image.getUrl(), true);
            }
            if (mIsEmojiEditMode && backgroundElement != null) {
                backgroundElement.setEnableTransparentBackground(true);
            }
        } else if (source instanceof EditorLaunchSource.Collage) {
            addCollageElementWithCollageInfo(((EditorLaunchSource.Collage) source).getCollage().toModel());
        }
        updateContentSize();
        EditorCutoutInput cutout = request.getCutout();
        if (cutout != null) {
            // The cutout's basic-shape flag is passed through here, where the intent path always
            // passes false.
            addStickerWithImagePath(cutout.getPath(), cutout.getUrl(), cutout.isBasicShape(), true);
            if (backgroundElement != null && isAddedBackgroundElement) {
                backgroundElement.setEnableTransparentBackground(true);
            }
        }
        backupManager.clearAllBackups();
    }

    public void showImagePickerForBackground(String elementId) {
        // Delegates without the element id.
        showImagePickerForBackground();
    }

    public void showImagePickerForCollage(int maxSelectCount, String hotspotId) {
        showImagePickerForCollage(maxSelectCount);
    }

    //==================
    // Element identity

    private final EditorElementIdentityRegistry<BaseElement> elementIdentities = new EditorElementIdentityRegistry<>();

    public String claimElementIdentity(BaseElement element, String requestedId) {
        // Registers the element under requestedId; the id returned is the one the registry
        // recorded.
        return elementIdentities.register(element, requestedId);
    }

    public String restoreElementIdentity(BaseElement element, String requestedId) {
        // Rebinds an element to an id through the registry's replace.
        return elementIdentities.replace(element, requestedId);
    }

    public String assignDocumentRoleIdentity(BaseElement element, String roleId) {
        return elementIdentities.replaceWithDeterministicRole(element, roleId);
    }

    public void releaseElementIdentity(BaseElement element) {
        // Unregistered elements can no longer be found by id, so undo entries naming them do
        // nothing.
        elementIdentities.unregister(element);
    }

    public BaseElement findElementById(String elementId) {
        // Undo value edits, transform edits, crops and hotspot picks resolve elements through this
        // lookup.
        return elementIdentities.find(elementId);
    }

    //==================
    // Asynchronous element work and export

    private final EditorAsyncMutationLeaseRegistry asyncMutations = new EditorAsyncMutationLeaseRegistry(this::needsRender);
    /**
     * Guarded by its own monitor, the same one under which deferMutationUntilStillExportComplete
     * checks finalRender.
     */
    private final List<Runnable> deferredMutations = new ArrayList<>();

    public EditorAsyncMutationLeaseRegistry.Lease beginAsyncElementMutation(BaseElement element) {
        // The registry is built with needsRender as its callback.
        return asyncMutations.acquire(element);
    }

    public void markAsyncElementMutationSucceeded(BaseElement element) {
        asyncMutations.markSynchronousSuccess(element);
    }

    public boolean hasPendingAsyncElementMutations() {
        return asyncMutations.hasActiveLeases();
    }

    /**
     * While a still export is drawing, the change is queued and run once the export is done, and
     * true is returned; otherwise false and the caller goes ahead.
     */
    public boolean deferMutationUntilStillExportComplete(Runnable mutation) {
        synchronized (deferredMutations) {
            // The finalRender check and the queueing happen under one lock, the same lock
            // runDeferredMutations drains under.
            if (!finalRender) {
                return false;
            }
            deferredMutations.add(mutation);
            return true;
        }
    }

    private void runDeferredMutations() {
        // Copied and cleared under the lock, then posted to the main thread in queue order so they
        // run after the export and outside the lock.
        List<Runnable> pending;
        synchronized (deferredMutations) {
            pending = new ArrayList<>(deferredMutations);
            deferredMutations.clear();
        }
        for (Runnable mutation : pending) {
            handler.post(mutation);
        }
    }

    /** Clears a collage hotspot while the draw thread is not drawing the document. */
    public void clearNestedElementWhenRenderSafe(CollageElement parent, CollageHotspot hotspot) {
        // Holds the element-list lock, which drawDocument holds while drawing, so the hotspot is
        // not cleared in the middle of a frame.
        if (hotspot == null) {
            return;
        }
        synchronized (currentElements) {
            hotspot.clearElement();
        }
    }

    public Bitmap loadLocalProjectImage(String projectId, String dataUrl) {
        // Pass-through to ProjectManager.
        return ProjectManager.INSTANCE.getImageFromLocalProject(projectId, dataUrl);
    }

    public byte[] loadLocalProjectData(String projectId, String dataUrl) {
        return ProjectManager.INSTANCE.getDataFromLocalProject(projectId, dataUrl);
    }

    //==================
    // Off-screen rendering

    private volatile int offscreenRenders = 0;

    /**
     * True while any off-screen renderer has not been released.
     */
    public boolean areElementHandlesSuppressed() {
        return offscreenRenders > 0;
    }

    /** Draws the document at content size into new bitmaps, with nothing selected. */
    public final class OffscreenFrameRenderer {
        /**
         * Each instance raises the view's count once in its constructor and lowers it once in
         * release; renderFrame can be called any number of times in between and returns a new
         * bitmap each time, or null after release or before the content size is known.
         */
        private boolean released = false;

        private OffscreenFrameRenderer() {
            offscreenRenders++;
        }

        public Bitmap renderFrame() {
            int width = getContentWidth();
            int height = getContentHeight();
            if (released || width <= 1 || height <= 1) {
                return null;
            }
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            // Background colour, then the document drawn as an export frame, with no transparency
            // pattern under it.
            canvas.drawColor(backgroundColor);
            drawDocument(canvas, true);
            return frame;
        }

        public void release() {
            if (!released) {
                released = true;
                offscreenRenders--;
            }
        }
    }

    public OffscreenFrameRenderer newOffscreenFrameRenderer() {
        return new OffscreenFrameRenderer();
    }

    /** Loads a saved project into this view, fitted to maxSide, for a thumbnail. */
    public boolean loadProjectForThumbnail(JSONObject document, int maxSide) {
        // Treats the editor bounds as a maxSide square. importTemplate pushes the project's modes
        // to PZAppData, so the app's modes are saved first and put back in the finally. Example:
        // maxSide 256 and a 540 by 960 stage: aspect 1 is wider than 0.5625, so the scale is 256 /
        // 960, about 0.27. True only when elements were imported and the content size is known.
        if (document == null || maxSide <= 0) {
            return false;
        }
        mEditorMaxWidth = maxSide;
        mEditorMaxHeight = maxSide;
        mEditorMaxRatio = 1;
        EditMode appEditMode = PZAppData.INSTANCE.getEditMode();
        MemeMode appMemeMode = PZAppData.INSTANCE.getMemeMode();
        try {
            importTemplate(document, true);
        } finally {
            PZAppData.INSTANCE.setEditMode(appEditMode);
            PZAppData.INSTANCE.setMemeMode(appMemeMode);
        }
        updateContentSize();
        return !currentElements.isEmpty() && mContentWidth > 1 && mContentHeight > 1;
    }

    public void releaseThumbnailDocument() {
        // Nothing in this class lowers animationDisposed again, so the clock stays off for good;
        // history, elements, cached references and ids are all dropped.
        animationDisposed = true;
        updateAnimationClock();
        backupManager.clearAllBackups();
        for (BaseElement element : new ArrayList<>(currentElements)) {
            element.clearElement();
        }
        synchronized (currentElements) {
            currentElements.clear();
        }
        backgroundElement = null;
        collageElement = null;
        selectedElement = null;
        elementIdentities.clear();
    }

    //==================
    // Animation clock

    private static final long ANIMATION_FRAME_MS = 33;
    /**
     * Set by the surface callbacks; picks getFinalImage's path and feeds the animation clock's
     * policy.
     */
    private boolean surfaceAvailable = false;
    private boolean animationDisposed = false;
    /**
     * Raised by pauseAnimationClockForExport; keeps the clock stopped whatever the policy says.
     */
    private boolean animationClockPaused = false;
    /**
     * State the clock is in now; updateAnimationClock acts only when the wanted state differs.
     */
    private boolean animationClockRunning = false;
    /**
     * Uptime at which the clock last started; ticks measure elapsed time from it.
     */
    private long animationClockStart = 0;
    /**
     * Runs on the main handler about every 33 ms, roughly 30 times a second: seeks each animated
     * element to the elapsed time, asks for a frame and reposts itself; a tick that finds the
     * clock stopped ends the chain. Example: start at uptime 5000, a tick at 5330 seeks to 330.
     */
    private final Runnable animationTick = new Runnable() {
        @Override
        public void run() {
            if (!animationClockRunning) {
                return;
            }
            long timelineMs = SystemClock.uptimeMillis() - animationClockStart;
            for (iAnimatedElement element : getAnimatedElements()) {
                element.seekTo(timelineMs);
            }
            needsRender();
            handler.postDelayed(this, ANIMATION_FRAME_MS);
        }
    };

    public List<iAnimatedElement> getAnimatedElements() {
        // Only elements with a positive intrinsic duration count as animated; a new list is built
        // on each call.
        List<iAnimatedElement> result = new ArrayList<>();
        for (BaseElement element : currentElements) {
            if (element instanceof iAnimatedElement && ((iAnimatedElement) element).getIntrinsicDurationMs() > 0) {
                result.add((iAnimatedElement) element);
            }
        }
        return result;
    }

    public boolean hasAnimatedContent() {
        return !getAnimatedElements().isEmpty();
    }

    public boolean hasActiveGifContent() {
        // True when any animated element is a GIF element.
        for (iAnimatedElement element : getAnimatedElements()) {
            if (element instanceof iAnimatedGifElement) {
                return true;
            }
        }
        return false;
    }

    public void animatedContentChanged() {
        updateAnimationClock();
        needsRender();
    }

    public void pauseAnimationClockForExport() {
        // The clock stays stopped until resumeAnimationClock lowers the flag.
        animationClockPaused = true;
        updateAnimationClock();
    }

    public void resumeAnimationClock() {
        animationClockPaused = false;
        updateAnimationClock();
    }

    private void updateAnimationClockFor(BaseElement element) {
        // Non-animated elements cannot change the clock's state, so the check is skipped for them.
        if (element instanceof iAnimatedElement) {
            updateAnimationClock();
        }
    }

    private void updateAnimationClock() {
        // Returns when the wanted state matches the current one, so repeated calls do not restart
        // the timeline. Starting resets the origin to now, so animations begin again from 0 after
        // a pause; removing pending ticks first keeps two tick chains from running.
        boolean run = !animationClockPaused
                && EditorAnimationClockPolicy.shouldRun(hasAnimatedContent(), surfaceAvailable, animationDisposed);
        if (run == animationClockRunning) {
            return;
        }
        animationClockRunning = run;
        handler.removeCallbacks(animationTick);
        if (run) {
            animationClockStart = SystemClock.uptimeMillis();
            handler.post(animationTick);
        }
    }

    //==================
    // Context menu

    private ElementContextMenuPopup contextMenu = null;

    public void showElementContextMenu(BaseElement element) {
        // Dismisses any open menu, selects the element and anchors a new menu on its frame scaled
        // from content to view pixels. Each action dismisses the menu before acting. Example: a
        // 640-pixel-wide view showing 320 content pixels doubles the frame, so left 110 becomes
        // 220.
        if (element == null) {
            return;
        }
        dismissElementContextMenu();
        setSelectedElement(element);
        contextMenu = new ElementContextMenuPopup(getContext(), new ElementContextMenuPopup.Listener() {
            @Override
            public void onDuplicate() {
                dismissElementContextMenu();
                elementDuplicate(element);
            }

            @Override
            public void onBringToFront() {
                dismissElementContextMenu();
                elementBringToFront();
            }

            @Override
            public void onSendToBack() {
                dismissElementContextMenu();
                elementSendToBack();
            }

            @Override
            public void onDelete() {
                dismissElementContextMenu();
                // The element's own delete is used.
                element.delete();
            }
        });
        RectF frame = element.getFrame();
        float scaleX = getWidth() > 0 && mContentWidth > 1 ? (float) getWidth() / mContentWidth : 1f;
        float scaleY = getHeight() > 0 && mContentHeight > 1 ? (float) getHeight() / mContentHeight : 1f;
        contextMenu.show(this, new RectF(frame.left * scaleX, frame.top * scaleY, frame.right * scaleX, frame.bottom * scaleY));
    }

    public void dismissElementContextMenu() {
        // At most one menu is kept; the reference is dropped on dismissal.
        if (contextMenu != null) {
            contextMenu.dismiss();
            contextMenu = null;
        }
    }

    //==================
    // Undo and redo

    /** Puts a recorded value back on an element for undo or redo. */
    public interface ElementValueApplier {
        /**
         * Called by applyBackupItem with the previous value on undo and the later value on redo.
         */
        void applyBackupValue(BaseElement element, EditorBackupManager.BackupType type, Object value);
    }

    /** Told after each undo or redo step with the step applied. */
    public interface UndoRedoObserver {
        void onUndoRedo(EditorBackupManager.Item entry);
    }

    /**
     * Holds the element id rather than the element, so the entry still works after the element was
     * removed and re-added under the same id.
     */
    private static final class ValueEdit {
        final String elementId;
        final Object value;
        final ElementValueApplier applier;

        ValueEdit(String elementId, Object value, ElementValueApplier applier) {
            this.elementId = elementId;
            this.value = value;
            this.applier = applier;
        }
    }

    /**
     * Geometry of one element at one moment, found again by id when applied.
     */
    private static final class TransformEdit {
        final String elementId;
        final ElementGeometrySnapshot geometry;

        TransformEdit(String elementId, ElementGeometrySnapshot geometry) {
            this.elementId = elementId;
            this.geometry = geometry;
        }
    }

    /**
     * Holds the element itself, so a deleted element can be put back; one object serves both undo
     * and redo, with index as the old position and toIndex as the new one for layer moves.
     */
    private static final class StructureEdit {
        final BaseElement element;
        final int index;
        final int toIndex;

        StructureEdit(BaseElement element, int index, int toIndex) {
            this.element = element;
            this.index = index;
            this.toIndex = toIndex;
        }
    }

    /**
     * Its delegate and discard handler are wired in the instance initializer below.
     */
    private final EditorBackupManager backupManager = new EditorBackupManager();
    /**
     * Copy-on-write lets observers remove themselves while being notified.
     */
    private final List<UndoRedoObserver> undoRedoObservers = new CopyOnWriteArrayList<>();
    /**
     * Raised while undo or redo is applied so changes made by the apply record no new entries.
     */
    private boolean applyingBackup = false;
    /**
     * Element selected at the start of the current touch gesture and its geometry then; null
     * between gestures.
     */
    private BaseElement gestureElement = null;
    private ElementGeometrySnapshot gestureStartGeometry = null;

    {
        // The instance initializer runs before the constructor body, so undo and redo are wired
        // before any edit. The discard handler clears elements of dropped structure entries only
        // if they are no longer in the document, since deleted elements were kept alive for undo.
        backupManager.setDelegate((manager, item) -> applyBackupItem(item));
        backupManager.setDiscardedPayloadHandler((type, payload) -> {
            if (payload instanceof StructureEdit && !currentElements.contains(((StructureEdit) payload).element)) {
                ((StructureEdit) payload).element.clearElement();
            }
        });
    }

    public void addUndoRedoObserver(UndoRedoObserver observer) {
        // null and duplicates are ignored.
        if (observer != null && !undoRedoObservers.contains(observer)) {
            undoRedoObservers.add(observer);
        }
    }

    public void removeUndoRedoObserver(UndoRedoObserver observer) {
        undoRedoObservers.remove(observer);
    }

    /** Told whenever the undo or redo stack changes. */
    public void setBackupStateListener(EditorBackupManager.StateListener listener) {
        backupManager.setStateListener(listener);
    }

    public boolean canUndo() {
        return backupManager.canUndo();
    }

    public boolean canRedo() {
        return backupManager.canRedo();
    }

    public void undo() {
        backupManager.undoLatestStep();
    }

    public void redo() {
        backupManager.redoLatestStep();
    }

    public void recordElementValueEdit(BaseElement element, EditorBackupManager.BackupType type,
                                       Object previous, Object after, ElementValueApplier applier) {
        if (element == null || applier == null || applyingBackup) {
            return;
        }
        String id = element.getElementId();
        backupManager.addBackup(type, new ValueEdit(id, previous, applier), new ValueEdit(id, after, applier));
        setHasEdits();
    }

    /**
     * Flips and turns are undone by the opposite step; other types record the geometry change of
     * the touch gesture in progress.
     */
    public void recordElementTransformEdit(BaseElement element, EditorBackupManager.BackupType type) {
        // After a gesture step is recorded the start geometry moves to the current state, so a
        // second record in the same gesture covers only the change since the first. Example: a
        // drag and then a pinch recorded separately give two undo steps. Unchanged geometry
        // records nothing.
        if (element == null || applyingBackup) {
            return;
        }
        switch (type) {
            case FLIP_HORIZONTAL:
            case FLIP_VERTICAL:
            case ROTATE_LEFT:
            case ROTATE_RIGHT:
                backupManager.addBackup(type, element.getElementId(), element.getElementId());
                break;
            default:
                if (element == gestureElement && gestureStartGeometry != null && !gestureStartGeometry.matches(element)) {
                    backupManager.addBackup(type, new TransformEdit(element.getElementId(), gestureStartGeometry),
                            new TransformEdit(element.getElementId(), ElementGeometrySnapshot.capture(element)));
                    gestureStartGeometry = ElementGeometrySnapshot.capture(element);
                }
                break;
        }
        setHasEdits();
    }

    private void trackTransformGesture(MotionEvent event) {
        // On down the start geometry comes from the selection at that moment; on up or cancel a
        // FRAME step is recorded if the same element is still selected, then tracking ends.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            gestureElement = selectedElement;
            gestureStartGeometry = ElementGeometrySnapshot.capture(selectedElement);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (gestureElement != null && gestureElement == selectedElement) {
                recordElementTransformEdit(gestureElement, EditorBackupManager.BackupType.FRAME);
            }
            gestureElement = null;
            gestureStartGeometry = null;
        }
    }

    private boolean recordStructureEdit(EditorBackupManager.BackupType type, BaseElement element, int index, int toIndex) {
        // false tells removeElement the element was not kept for undo: during undo or redo, for
        // paint elements and for elements not in the list (index -1).
        if (applyingBackup || element instanceof PaintElement || index < 0) {
            return false;
        }
        StructureEdit edit = new StructureEdit(element, index, toIndex);
        backupManager.addBackup(type, edit, edit);
        return true;
    }

    private void applyBackupItem(EditorBackupManager.Item item) {
        // Applies one undo or redo step. Flips act the same in both directions because a second
        // flip restores; turns and canvas rotation run in the recorded direction on redo and the
        // opposite one on undo; add and delete decide presence by the same exclusive-or of type
        // and direction; layer moves go to index on undo and toIndex on redo, clamped to the list.
        // Exceptions are printed, applyingBackup is lowered in the finally, and observers are told
        // afterwards.
        applyingBackup = true;
        try {
            Object value = item.getValue();
            switch (item.getType()) {
                case FLIP_HORIZONTAL:
                case FLIP_VERTICAL: {
                    BaseElement element = findElementById((String) value);
                    if (element != null) {
                        if (item.getType() == EditorBackupManager.BackupType.FLIP_HORIZONTAL) {
                            element.flipHorizontal();
                        } else {
                            element.flipVertical();
                        }
                    }
                    break;
                }
                case ROTATE_LEFT:
                case ROTATE_RIGHT: {
                    BaseElement element = findElementById((String) value);
                    if (element != null) {
                        // Example: undoing ROTATE_RIGHT compares true != true, which is false, so
                        // the element turns left.
                        if ((item.getType() == EditorBackupManager.BackupType.ROTATE_RIGHT) != item.isUndo()) {
                            element.rotateRight();
                        } else {
                            element.rotateLeft();
                        }
                    }
                    break;
                }
                case CANVAS_ROTATION:
                    rotateCanvasQuarterTurn(((Boolean) value) != item.isUndo());
                    break;
                case ADD_OBJECT:
                case DELETE_OBJECT: {
                    StructureEdit edit = (StructureEdit) value;
                    // Example: undoing a DELETE_OBJECT compares false != true, which is true, so
                    // the element is reinserted at its old index, clamped to the current size.
                    boolean present = (item.getType() == EditorBackupManager.BackupType.ADD_OBJECT) != item.isUndo();
                    if (present) {
                        if (!currentElements.contains(edit.element)) {
                            // The element takes its old id again before it returns, so entries
                            // that find it by id keep working.
                            claimElementIdentity(edit.element, edit.element.getElementId());
                            addElement(Math.min(edit.index, currentElements.size()), edit.element);
                        }
                    } else {
                        detachElement(edit.element);
                        releaseElementIdentity(edit.element);
                    }
                    break;
                }
                case LAYER_ORDER: {
                    StructureEdit edit = (StructureEdit) value;
                    int target = item.isUndo() ? edit.index : edit.toIndex;
                    synchronized (currentElements) {
                        if (currentElements.remove(edit.element)) {
                            currentElements.add(Math.max(0, Math.min(target, currentElements.size())), edit.element);
                        }
                    }
                    break;
                }
                default:
                    if (value instanceof ValueEdit) {
                        ValueEdit edit = (ValueEdit) value;
                        BaseElement element = findElementById(edit.elementId);
                        if (element != null) {
                            edit.applier.applyBackupValue(element, item.getType(), edit.value);
                        }
                    } else if (value instanceof DocumentFrame) {
                        ((DocumentFrame) value).restore();
                    } else if (value instanceof TransformEdit) {
                        TransformEdit edit = (TransformEdit) value;
                        BaseElement element = findElementById(edit.elementId);
                        if (element != null) {
                            edit.geometry.restore(element);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            applyingBackup = false;
        }
        setHasEdits();
        needsRender();
        for (UndoRedoObserver observer : undoRedoObservers) {
            observer.onUndoRedo(item);
        }
    }

    //==================
    // Canvas rotation and crop

    /** Turns the whole canvas by a quarter turn, carrying every element along. */
    public boolean rotateCanvasQuarterTurn(boolean clockwise) {
        if (backgroundElement == null) {
            // The background is turned with a transform built from its own frame sizes, the other
            // elements with one built from the content size, which includes the padding; old sizes
            // are read before the swap. Returns false without a background or when the swap is
            // refused; no entry is recorded while undo or redo applies it.
            return false;
        }
        RectF oldFrame = backgroundElement.getFrame();
        float oldWidth = getContentWidth();
        float oldHeight = getContentHeight();
        if (!backgroundElement.swapCanvasDimensionsForQuarterTurn()) {
            return false;
        }
        updateContentSize();
        RectF newFrame = backgroundElement.getFrame();
        backgroundElement.applyBackgroundCanvasQuarterTurn(new CanvasQuarterTurnTransform(
                oldFrame.width(), oldFrame.height(), newFrame.width(), newFrame.height(), clockwise));
        CanvasQuarterTurnTransform transform = new CanvasQuarterTurnTransform(
                oldWidth, oldHeight, getContentWidth(), getContentHeight(), clockwise);
        for (BaseElement element : currentElements) {
            if (element != backgroundElement) {
                element.applyCanvasQuarterTurn(transform);
            }
        }
        if (!applyingBackup) {
            backupManager.addBackup(EditorBackupManager.BackupType.CANVAS_ROTATION, clockwise, clockwise);
        }
        relayoutView();
        setHasEdits();
        return true;
    }

    public boolean applyBackgroundCropResult(String elementId, String imagePath) {
        // Without crop geometry the other elements stay where they are.
        return applyBackgroundCropResult(elementId, imagePath, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Applies a cropped background. With the crop geometry (a positive source size) the other
     * elements move with the part of the image they sat on. The step can be undone.
     */
    public boolean applyBackgroundCropResult(String elementId, String imagePath, int sourceWidth, int sourceHeight,
                                             int cropLeft, int cropTop, int cropRight, int cropBottom, int rotationDegrees) {
        // Only the background's own id is accepted. The before snapshot is taken before anything
        // changes; if the new image does not load, false is returned with nothing recorded. With a
        // positive source size the other elements follow the crop. The step is recorded with
        // before and after snapshots, so undo and redo both restore a DocumentFrame.
        if (backgroundElement == null || findElementById(elementId) != backgroundElement
                || imagePath == null || imagePath.isEmpty()) {
            return false;
        }
        DocumentFrame before = new DocumentFrame();
        RectF oldImageFrame = backgroundImageFrameOnCanvas();
        backgroundElement.setImageWithLocalPath(imagePath, null, true);
        backgroundElement.clearImageFlipState();
        updateContentSize();
        if (!backgroundElement.hasImage()) {
            return false;
        }
        RectF newImageFrame = backgroundImageFrameOnCanvas();
        if (sourceWidth > 0 && sourceHeight > 0 && oldImageFrame != null && newImageFrame != null) {
            CanvasImageCropTransform transform = new CanvasImageCropTransform(oldImageFrame, sourceWidth, sourceHeight,
                    cropLeft, cropTop, cropRight, cropBottom, rotationDegrees, newImageFrame);
            for (BaseElement element : currentElements) {
                if (element != backgroundElement) {
                    element.applyCanvasImageCrop(transform);
                }
            }
        }
        if (!applyingBackup) {
            backupManager.addBackup(EditorBackupManager.BackupType.FRAME, before, new DocumentFrame());
        }
        relayoutView();
        setHasEdits();
        return true;
    }

    /** The background image and the place of every element, for undoing a crop. */
    private final class DocumentFrame {
        /**
         * Field initializers run when the object is built, capturing the background's image, url
         * and canvas geometry plus every element and its geometry, so backgroundElement must exist
         * then. restore skips the background, which its canvas geometry covers, and any element no
         * longer in the document.
         */
        final Bitmap image = backgroundElement.getImage();
        final String imageUrl = backgroundElement.getImageWebUrl();
        final BackgroundElement.CanvasGeometrySnapshot canvas = backgroundElement.captureCanvasGeometry();
        final List<BaseElement> elements = new ArrayList<>(currentElements);
        final List<ElementGeometrySnapshot> geometries = new ArrayList<>();

        DocumentFrame() {
            for (BaseElement element : elements) {
                geometries.add(ElementGeometrySnapshot.capture(element));
            }
        }

        void restore() {
            if (backgroundElement == null) {
                return;
            }
            backgroundElement.setImage(image, imageUrl, false);
            backgroundElement.restoreCanvasGeometry(canvas);
            for (int i = 0; i < elements.size(); i++) {
                if (elements.get(i) != backgroundElement && currentElements.contains(elements.get(i))) {
                    geometries.get(i).restore(elements.get(i));
                }
            }
            updateContentSize();
            relayoutView();
        }
    }

    private RectF backgroundImageFrameOnCanvas() {
        // The background image's rectangle in canvas coordinates. Example: a frame at (10, 60)
        // with backgroundRect (0, 0, 300, 400) gives (10, 60, 310, 460). Null when there is no
        // image rectangle.
        if (backgroundElement.backgroundRect == null) {
            return null;
        }
        RectF frame = backgroundElement.getFrame();
        RectF image = new RectF(backgroundElement.backgroundRect);
        image.offset(frame.left, frame.top);
        return image;
    }
}
