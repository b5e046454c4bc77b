/*
 * Runs single editor tools end to end under Robolectric. The jobs are opening a photo from the
 * gallery, styling and duplicating text, stickers, speech bubbles, drawing, background colour and
 * image, crop and rotate, filters and adjustments, and cancelling pickers and panels; it also
 * checks the main-menu tool lists and crop-result parsing. Its static helpers are shared with
 * EditorLayoutsJobsTest. toolScreen builds the result screen from the queued intent without
 * removing it, and returnResult then takes that intent and delivers the finished screen's result.
 * item, tap, touch and drag drive lists and gestures, settling StartHost around each step.
 */
package com.vellefen.shared.design.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.app.Dialog;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.shared.R;
import com.vellefen.shared.editor.elements.TextElement;
import com.vellefen.shared.design.activities.SelectImageActivity;
import com.vellefen.shared.design.models.PZEditToolType;
import com.vellefen.shared.design.utils.AppTarget;
import com.vellefen.shared.model.EditMode;
import com.vellefen.shared.editor.elements.ImageElement;
import com.vellefen.shared.editor.elements.EffectElement;
import com.vellefen.shared.editor.elements.TextBubbleElement;
import com.vellefen.shared.editor.elements.PaintElement;
import com.vellefen.shared.design.activities.ProUpgradeActivity;

import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorToolsJobsTest {
    private Application app;
    private StandInServer server;

    @Before public void up() { server = StandInServer.start(); app = RuntimeEnvironment.getApplication(); PZAppData.INSTANCE.setShowedOnboardingScreen(true); }
    @After public void down() { StartHost.closeAll(); server.stop(); }

    /**
     * The colour's int value is part of the file name, so RED and BLUE photos go to two files and
     * do not overwrite each other.
     */
    static String photo(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f.getAbsolutePath();
    }

    /**
     * Opens a fresh main screen on each call, launches the editor from it with a red photo and
     * follows the started activity.
     */
    static EditorActivity openPhoto() throws Exception {
        Activity main = StartHost.follow(StartHost.intent(""));
        PZAppData.INSTANCE.gotoEditorWithImagePath(photo(Color.RED), null, main, null, false);
        Activity a = StartHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(a instanceof EditorActivity);
        return (EditorActivity) a;
    }

    @Test public void opensAPhoto() throws Exception {
        Activity main = StartHost.follow(StartHost.intent(""));
        main.findViewById(R.id.btnStartEditPhotos).performClick();
        Activity select = StartHost.follow(shadowOf(app).getNextStartedActivity());
        select.findViewById(R.id.llPickFromGallery).performClick();
        // The gallery request is answered directly with a file Uri to a red photo, with no gallery
        // screen involved.
        Intent gallery = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo(Color.RED)))));
        StartHost.settle();
        EditorActivity a = (EditorActivity) StartHost.follow(shadowOf(app).getNextStartedActivity());
        EditorView editor = a.getActiveEditorView();
        assertTrue(editor.getBackgroundElement().hasImage());
        // The photo is 400x300, so the content must keep a 4:3 ratio within 0.02.
        assertEquals(4f / 3f, (float) editor.getContentWidth() / editor.getContentHeight(), 0.02f);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frameEditorTool) instanceof EditorMainMenuFragment);
    }

    @Test public void addsAndStylesText() throws Exception {
        EditorActivity a = openPhoto();
        tool(a, R.string.editor_tool_text);
        Activity add = toolScreen(a);
        add.findViewById(R.id.txtAddHeading).performClick();
        returnResult(a, add);
        TextElement text = (TextElement) a.getActiveEditorView().getSelectedElement();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frameEditorTool) instanceof EditorTextFragment);
        String font = text.getFontName();
        a.findViewById(R.id.viewSelectFont).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        RecyclerView list = fonts.findViewById(R.id.rvFontList);
        // Taps fonts in list order and stops at the first one that changes the element's font; if
        // none changes it, the assertNotEquals below fails.
        for (int i = 0; i < list.getAdapter().getItemCount() && font.equals(text.getFontName()); i++) tap(item(list, i));
        assertNotEquals(font, text.getFontName());
        fonts.findViewById(R.id.tvDone).performClick();
        int colour = text.getTextColor();
        a.findViewById(R.id.viewTextColor).performClick();
        StartHost.settle();
        tap(item(a.findViewById(R.id.rvColorList), 3));
        assertNotEquals(colour, text.getTextColor());
        // top returns the view of the last fragment added, here the colour panel opened over the
        // text tool.
        top(a).findViewById(R.id.tvDone).performClick();
        StartHost.settle();
        // Tab 1 is Style, which holds the outline and shadow bars; tab 4 below is Curve.
        tap(item(a.findViewById(R.id.viewTabs), 1));
        drag(a.findViewById(R.id.seekbarOutLine), 0.5f);
        drag(a.findViewById(R.id.seekBarShadow), 0.5f);
        assertTrue(text.getOutlineWidth() > 0 && text.getShadowDistance() > 0);
        tap(item(a.findViewById(R.id.viewTabs), 4));
        drag(a.findViewById(R.id.seekBarCurve), 0.9f);
        assertTrue(text.getCurveScale() > 0);
        assertTrue(a.getActiveEditorView().canUndo());
    }

    @Test public void duplicatingATextCentresTheCopyAndLeavesTheOriginal() throws Exception {
        EditorActivity a = openPhoto();
        tool(a, R.string.editor_tool_text);
        Activity add = toolScreen(a);
        add.findViewById(R.id.txtAddHeading).performClick();
        returnResult(a, add);
        EditorView editor = a.getActiveEditorView();
        TextElement text = (TextElement) editor.getSelectedElement();
        // Twenty left nudges move the original away from the centre, so a centred copy can be told
        // apart from it.
        for (int i = 0; i < 20; i++) a.findViewById(R.id.ivArrowLeft).performClick();
        RectF moved = new RectF(text.getFrame());
        a.findViewById(R.id.btnDuplicate).performClick();
        StartHost.settle();
        // The original keeps its nudged frame, while the selection moves to the copy, whose centre
        // x must be within 1 px of half the content width.
        assertEquals(moved, text.getFrame());
        assertNotSame(text, editor.getSelectedElement());
        assertEquals(editor.getContentWidth() / 2f, editor.getSelectedElement().getFrame().centerX(), 1f);
    }

    @Test public void addsASticker() throws Exception {
        EditorActivity a = openPhoto();
        tool(a, R.string.editor_tool_graphic);
        Activity graphics = toolScreen(a);
        // Each category row holds its own horizontal asset list; the first asset of the first
        // category is the one tapped.
        RecyclerView row = item(graphics.findViewById(R.id.rvGraphicCategories), 0).findViewById(R.id.rvAssets);
        tap(item(row, 0));
        returnResult(a, graphics);
        assertTrue(a.getActiveEditorView().getSelectedElement() instanceof ImageElement);
        assertTrue(tool(a) instanceof EditorImageFragment);
    }

    @Test public void addsASpeechBubbleFreeUsersGetTheSquareOne() throws Exception {
        EditorActivity a = openPhoto();
        tool(a, R.string.editor_tool_text);
        Activity add = toolScreen(a);
        // Position 2 among the text styles opens the speech bubble tool.
        tap(item(add.findViewById(R.id.rvTextStyles), 2));
        returnResult(a, add);
        assertTrue(tool(a) instanceof EditorTextBubblesFragment);
        a.findViewById(R.id.ivTalk).performClick();
        // For a free user the talk bubble adds nothing and starts the upgrade screen, while the
        // square bubble is added and opens the bubble edit tool.
        assertNull(a.getActiveEditorView().getSelectedElement());
        assertEquals(ProUpgradeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ivSquare).performClick();
        StartHost.settle();
        assertTrue(a.getActiveEditorView().getSelectedElement() instanceof TextBubbleElement);
        assertTrue(tool(a) instanceof EditorBubbleEditFragment);
    }

    @Test public void drawsWithAPickedColour() throws Exception {
        EditorActivity a = openPhoto();
        tool(a, R.string.editor_tool_draw);
        PaintElement paint = ((EditorDrawFragment) tool(a)).getPaintElement();
        a.findViewById(R.id.viewColor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        StartHost.settle();
        View wheel = picker.findViewById(R.id.color_picker_view);
        // toX equals x, so the five moves stay in place and the touch lands at a single point 30%
        // across and down the wheel.
        touch(wheel, wheel.getWidth() * 0.3f, wheel.getHeight() * 0.3f, wheel.getWidth() * 0.3f);
        picker.findViewById(R.id.tvDone).performClick();
        assertNotEquals(Color.WHITE, paint.getBrushColor());
        assertFalse(picker.isShowing());
        View canvas = a.getActiveEditorView();
        // A horizontal stroke from x=40 to x=200 across the middle of the canvas must leave a
        // paint step that can be undone.
        touch(canvas, 40, canvas.getHeight() / 2f, 200);
        assertTrue(paint.hasMoreUndo());
        a.findViewById(R.id.tvDone).performClick();
        StartHost.settle();
        assertTrue(tool(a) instanceof EditorMainMenuFragment);
        assertTrue(a.getActiveEditorView().canUndo());
    }

    @Test public void setsABackgroundColour() throws Exception {
        EditorActivity a = openPhoto();
        EditorView editor = a.getActiveEditorView();
        tool(a, R.string.editor_tool_background);
        int before = editor.getBackgroundElement().getBackgroundColor();
        a.findViewById(R.id.viewBackgroundColor).performClick();
        StartHost.settle();
        tap(item(a.findViewById(R.id.rvColorList), 2));
        assertNotEquals(before, editor.getBackgroundElement().getBackgroundColor());
        // Done closes the colour panel but leaves the background tool open.
        top(a).findViewById(R.id.tvDone).performClick();
        StartHost.settle();
        assertTrue(tool(a) instanceof EditorBackgroundFragment);
        assertTrue(editor.hasEdits());
    }

    @Test public void cropsAndRotatesThePhoto() throws Exception {
        EditorActivity a = openPhoto();
        EditorView editor = a.getActiveEditorView();
        View canvas = editor;
        // toX equals x, so this acts as a tap at the canvas centre, which selects the photo.
        touch(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f, canvas.getWidth() / 2f);
        assertTrue(tool(a) instanceof EditorImageFragment);
        // In the image tool's tab order, position 6 is Rotate and position 2 below is Crop.
        tap(item(a.findViewById(R.id.viewTabs), 6));
        a.findViewById(R.id.ivRotateRight).performClick();
        assertTrue(editor.canUndo());
        tap(item(a.findViewById(R.id.viewTabs), 2));
        a.findViewById(R.id.btnSelect).performClick();
        StartHost.settle();
        Activity crop = toolScreen(a);
        crop.findViewById(R.id.aspectRatio).performClick();
        // The square choice in the aspect-ratio dialog must give a 1:1 content size once the crop
        // result returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivSquare).performClick();
        crop.findViewById(R.id.tvDone).performClick();
        returnResult(a, crop);
        assertEquals(1f, (float) editor.getContentWidth() / editor.getContentHeight(), 0.02f);
    }

    @Test public void appliesAFilterAndAnAdjustment() throws Exception {
        EditorActivity a = openPhoto();
        View canvas = a.getActiveEditorView();
        touch(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f, canvas.getWidth() / 2f);
        EffectElement photo = (EffectElement) a.getActiveEditorView().getSelectedElement();
        tap(item(a.findViewById(R.id.adjustList), 0));
        // The strength bar inside adjustView is dragged to 90% of its width.
        drag(a.findViewById(R.id.adjustView).findViewById(R.id.seekbarStrength), 0.9f);
        assertTrue(photo.getAdjustItems().get(0).isSelected);
        tap(item(a.findViewById(R.id.viewTabs), 1));
        tap(item(a.findViewById(R.id.rvFilters), 1));
        // Filter position 1 is Mono; position 5 starts the upgrade screen instead and leaves Mono
        // applied.
        assertEquals("Mono", photo.getEffectItem().getName());
        tap(item(a.findViewById(R.id.rvFilters), 5));
        assertEquals(ProUpgradeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Mono", photo.getEffectItem().getName());
    }

    @Test public void setsABackgroundImageFromTheGallery() throws Exception {
        EditorActivity a = openPhoto();
        tool(a, R.string.editor_tool_background);
        a.findViewById(R.id.rlAddButton).performClick();
        Activity select = toolScreen(a);
        select.findViewById(R.id.llPickFromGallery).performClick();
        Intent gallery = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo(Color.BLUE)))));
        returnResult(a, select);
        // Pixel (5,5) of the background image is blue, so the picked blue photo replaced the red
        // one.
        assertEquals(Color.BLUE, a.getActiveEditorView().getBackgroundElement().getImage().getPixel(5, 5));
    }

    @Test public void cancellingTheColourPickersPutsTheOriginalBack() throws Exception {
        EditorActivity a = openPhoto();
        EditorView editor = a.getActiveEditorView();
        tool(a, R.string.editor_tool_background);
        int before = editor.getBackgroundElement().getBackgroundColor();
        a.findViewById(R.id.viewBackgroundColor).performClick();
        StartHost.settle();
        tap(item(a.findViewById(R.id.rvColorList), 4));
        // Cancel in the colour panel puts the original colour back and stays in the background
        // tool.
        top(a).findViewById(R.id.tvCancel).performClick();
        StartHost.settle();
        assertEquals(before, editor.getBackgroundElement().getBackgroundColor());
        assertTrue(tool(a) instanceof EditorBackgroundFragment);
        a.findViewById(R.id.viewBackgroundColor).performClick();
        StartHost.settle();
        tap(item(a.findViewById(R.id.rvColorList), 4));
        top(a).findViewById(R.id.tvDone).performClick();
        StartHost.settle();
        // After a Done in the colour panel, Cancel in the background tool still puts the original
        // colour back and returns to the main menu.
        a.findViewById(R.id.tvCancel).performClick();
        StartHost.settle();
        assertEquals(before, editor.getBackgroundElement().getBackgroundColor());
        assertTrue(tool(a) instanceof EditorMainMenuFragment);
    }

    @Test public void aCancelledGalleryPickLeavesTheBackgroundAndAllowsAnotherPick() throws Exception {
        EditorActivity a = openPhoto();
        Bitmap photo = a.getActiveEditorView().getBackgroundElement().getImage();
        tool(a, R.string.editor_tool_background);
        a.findViewById(R.id.rlAddButton).performClick();
        Activity select = toolScreen(a);
        // Backing out must still finish the select screen, because returnResult fails unless it is
        // finishing.
        select.findViewById(R.id.ivBack).performClick();
        returnResult(a, select);
        // The exact same Bitmap instance is still in place.
        assertSame(photo, a.getActiveEditorView().getBackgroundElement().getImage());
        a.findViewById(R.id.rlAddButton).performClick();
        // A second tap queues SelectImageActivity again, so the cancelled pick did not block
        // another one.
        assertEquals(SelectImageActivity.class.getName(), shadowOf(a).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test public void menuToolsFollowTheDesignKind() {
        // Icon-maker designs have no resize tool; collage mode lists COLLAGE first and has no
        // IMAGE or BACKGROUND tool; photo mode with both flags true puts EMOJI_BODY first.
        assertFalse(EditorMainMenuTools.INSTANCE.toolTypes(AppTarget.ICON_MAKER, EditMode.DESIGN, false, false).contains(PZEditToolType.RESIZE));
        java.util.List<PZEditToolType> collage = EditorMainMenuTools.INSTANCE.toolTypes(AppTarget.PIZAP, EditMode.COLLAGE, false, false);
        assertEquals(PZEditToolType.COLLAGE, collage.get(0));
        assertFalse(collage.contains(PZEditToolType.IMAGE) || collage.contains(PZEditToolType.BACKGROUND));
        assertEquals(PZEditToolType.EMOJI_BODY, EditorMainMenuTools.INSTANCE.toolTypes(AppTarget.PIZAP, EditMode.PHOTO, true, true).get(0));
    }

    @Test public void cropGeometryIsOnlyTakenWhenItFitsTheSource() {
        // A 100x80 source cropped to (10,10)-(100,80) with a 90-degree rotation is accepted, since
        // the rectangle reaches the source edges without passing them.
        Intent ok = new Intent().putExtra("crop_result_source_width", 100).putExtra("crop_result_source_height", 80)
                .putExtra("crop_result_left", 10).putExtra("crop_result_top", 10).putExtra("crop_result_right", 100)
                .putExtra("crop_result_bottom", 80).putExtra("crop_result_rotation", 90);
        assertEquals(90, EditorCropResultGeometry.Companion.from(ok).getRotationDegrees());
        // A right edge of 101 passes the 100 px width, and a right edge of 10 equals left and
        // leaves zero width; both give null.
        assertNull(EditorCropResultGeometry.Companion.from(new Intent(ok).putExtra("crop_result_right", 101)));
        assertNull(EditorCropResultGeometry.Companion.from(new Intent(ok).putExtra("crop_result_right", 10)));
        Intent partial = new Intent(ok);
        // Without a rotation extra the geometry is incomplete, so it also gives null.
        partial.removeExtra("crop_result_rotation");
        assertNull(EditorCropResultGeometry.Companion.from(partial));
    }

    @Test public void cancellingTheShadowPanelPutsTheStickersShadowBack() throws Exception {
        EditorActivity a = openPhoto();
        tool(a, R.string.editor_tool_graphic);
        Activity graphics = toolScreen(a);
        tap(item(item(graphics.findViewById(R.id.rvGraphicCategories), 0).findViewById(R.id.rvAssets), 0));
        returnResult(a, graphics);
        ImageElement sticker = (ImageElement) a.getActiveEditorView().getSelectedElement();
        float blur = sticker.getShadowRadius(), angle = sticker.getShadowAngle();
        // StartHost.find locates the Style tab by its text rather than by index.
        tap(StartHost.find(a.findViewById(R.id.viewTabs), "Style"));
        a.findViewById(R.id.viewEditShadow).performClick();
        View shadow = a.findViewById(R.id.editShadowView);
        drag(shadow.findViewById(R.id.seekBarBlur), 0.9f);
        drag(shadow.findViewById(R.id.seekBarAngle), 0.9f);
        assertNotEquals(blur, sticker.getShadowRadius(), 0f);
        // Cancel must hide the panel and put blur and angle back to the values read before the
        // drags.
        shadow.findViewById(R.id.tvCancel).performClick();
        assertFalse(shadow.isShown());
        assertEquals(blur, sticker.getShadowRadius(), 0f);
        assertEquals(angle, sticker.getShadowAngle(), 0f);
    }

    /**
     * Returns whichever fragment currently fills the tool frame.
     */
    static Fragment tool(EditorActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frameEditorTool);
    }

    /**
     * Drags horizontally from (x, y) to (toX, y) in five equal moves 20 ms apart and ends with an
     * up at 120 ms. For example, x=40 and toX=200 give moves at 72, 104, 136, 168 and 200. With
     * toX equal to x, the moves do not change position.
     */
    static void touch(View v, float x, float y, float toX) throws Exception {
        StartHost.settle();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
        StartHost.settle();
    }

    /**
     * Clicks the first view, in depth-first order starting with v itself, that has a click
     * listener, and returns what performClick returned; it returns false when no view in the tree
     * has a listener.
     */
    static boolean tap(View v) {
        if (v.hasOnClickListeners()) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /**
     * Takes the last fragment in the manager's list; the callers rely on it being the panel they
     * just opened, and requireView throws if that fragment has no view.
     */
    private View top(EditorActivity a) {
        java.util.List<Fragment> f = a.getSupportFragmentManager().getFragments();
        return f.get(f.size() - 1).requireView();
    }

    /**
     * Scrolls the position into view and settles so the list lays it out; the lookup throws
     * NullPointerException if the position is still not bound.
     */
    static View item(RecyclerView rv, int pos) throws Exception {
        rv.scrollToPosition(pos);
        StartHost.settle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Requires the bar to be visible and laid out, then presses at its middle and moves to the
     * fraction to of its width; 0.9 on a 500 px bar ends at x=450.
     */
    private void drag(View bar, float to) throws Exception {
        StartHost.settle();
        assertTrue(bar.isShown() && bar.getWidth() > 0);
        float y = bar.getHeight() / 2f, x = bar.getWidth() * to;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        StartHost.settle();
    }

    /**
     * Scrolls through the tool list one position at a time and clicks the first item whose tvTitle
     * text equals the string resource, so the match depends on the label as displayed.
     */
    static void tool(EditorActivity a, int title) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rvTools);
        String name = a.getString(title);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            StartHost.settle();
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) item.findViewById(R.id.tvTitle)).getText().toString())) { item.performClick(); StartHost.settle(); return; }
        }
        fail("no tool " + name);
    }

    /**
     * Builds the activity class named in the intent, passes it that intent, runs setup and
     * settles.
     */
    static Activity toolScreen(Activity from) throws Exception {
        Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity t = StartHost.build(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        StartHost.settle();
        return t;
    }

    /**
     * Fails unless the tool screen is finishing; otherwise it takes the editor's queued intent and
     * delivers the screen's result code and data in reply to it.
     */
    static void returnResult(Activity to, Activity from) throws Exception {
        StartHost.settle();
        assertTrue(from.isFinishing());
        Intent i = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(i, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        StartHost.settle();
    }
}
