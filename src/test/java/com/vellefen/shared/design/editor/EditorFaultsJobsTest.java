/*
 * Robolectric jobs through the photo editor and its pickers. They cover a stock border; a
 * background colour and its undo; a flip kept through a crop; the top bar and export dialog
 * layouts; a meme template's captions; a draft restored from saved state; and images reaching the
 * editor from the background and recent lists. setUp starts a StandInServer, marks onboarding
 * shown, clears the edit mode and opens the main screen every test starts from. Views are found by
 * resource name at run time, clicks go to the nearest view with a listener and then settle, and
 * waitFor pumps the main looper until slow background work lands. item, photo and elements come
 * from EditorProjectJobsTest, and touch, toolScreen and returnResult from EditorToolsJobsTest.
 */
package com.vellefen.shared.design.editor;

import static com.vellefen.shared.design.editor.EditorProjectJobsTest.item;
import static com.vellefen.shared.design.editor.EditorProjectJobsTest.photo;
import static com.vellefen.shared.design.editor.EditorProjectJobsTest.elements;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.design.adapters.AdapterEditTools;
import com.vellefen.shared.design.models.PZEditToolType;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.editor.elements.BaseElement;
import com.vellefen.shared.editor.elements.MemeElement;
import com.vellefen.shared.editor.elements.TextElement;
import com.vellefen.shared.model.EditMode;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Editor and picker jobs and the editor tools, each from the launcher or the editor by clicks. */
@RunWith(RobolectricTestRunner.class)
public class EditorFaultsJobsTest {
    private Application app;
    private StandInServer server;
    /**
     * The main screen opened in setUp, used as the source activity for editor launches.
     */
    private Activity main;

    @Before public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
        // Reset before each launch, so the editor opens in no edit mode whatever an earlier test
        // left in PZAppData.
        PZAppData.INSTANCE.setEditMode(EditMode.NONE);
        main = StartHost.follow(StartHost.intent(""));
    }

    @After public void tearDown() { StartHost.closeAll(); server.stop(); }

    /**
     * Resolves the id from its name in the app's package at run time, so a wrong name shows up
     * only as a missing view when it is used.
     */
    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /**
     * The same lookup, through the view's resources and package.
     */
    private static <T extends View> T view(View v, String id) {
        return v.findViewById(v.getResources().getIdentifier(id, "id", v.getContext().getPackageName()));
    }

    /**
     * The same lookup, through the dialog's context.
     */
    private static <T extends View> T view(Dialog d, String id) {
        return d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
    }

    /**
     * Depth first, the view itself before its children. Returns null when no view in the subtree
     * has a listener.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    /** Clicks v, the first clickable view inside it, or the nearest clickable one around it. */
    static void click(View v) throws Exception {
        View c = clickable(v);
        while (c == null && v.getParent() instanceof View) c = (v = (View) v.getParent()).hasOnClickListeners() ? v : null;
        // performClick must also report that a listener ran.
        assertTrue(c.performClick());
        StartHost.settle();
    }

    /**
     * Lets a check throw, so waitFor can poll any condition.
     */
    private interface Done { boolean get() throws Exception; }

    /** Runs the main looper, its clock included, until done holds (at most about 15 s: saving a project is slow on a loaded machine). */
    private static void waitFor(Done done) throws Exception {
        // 300 rounds of 50 ms looper time give 15 s on the looper clock. The 20 ms real sleeps, at
        // least 6 s in all, let background threads progress.
        for (int i = 0; i < 300 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked once more, so a timeout fails as an assertion.
        assertTrue(done.get());
    }

    /**
     * The message prints whatever activity came up when it is not the editor.
     */
    private EditorActivity follow(Intent intent) throws Exception {
        assertNotNull("nothing started", intent);
        Activity top = StartHost.follow(intent);
        assertTrue(String.valueOf(top), top instanceof EditorActivity);
        return (EditorActivity) top;
    }

    private EditorActivity openPhoto() throws Exception {
        PZAppData.INSTANCE.gotoEditorWithImagePath(photo(), null, main, null, false);
        StartHost.settle();
        return follow(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Finds the tool by its type in the adapter's list, so the test does not depend on tool order.
     * Fails when the type is absent.
     */
    private static void tool(EditorActivity a, PZEditToolType type) throws Exception {
        RecyclerView tools = view(a, "rvTools");
        List<com.vellefen.shared.design.models.PZEditToolItem> items = ((AdapterEditTools) tools.getAdapter()).getTools();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == type) { click(item(tools, i)); return; }
        }
        fail("no tool " + type);
    }

    /**
     * Raw touch events at view coordinates, for canvas hits that have no click listener.
     */
    private static void tap(View v, float x, float y) throws Exception {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartHost.settle();
    }

    /**
     * The renderer is released even when renderFrame throws.
     */
    private static Bitmap render(EditorView editor) {
        EditorView.OffscreenFrameRenderer renderer = editor.newOffscreenFrameRenderer();
        try { return renderer.renderFrame(); } finally { renderer.release(); }
    }

    /**
     * Returns the next started intent, or null when the click started nothing.
     */
    private Intent tapped(View v) throws Exception {
        click(v);
        StartHost.settle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test public void drawsAStockBorder() throws Exception {
        EditorActivity a = openPhoto();
        EditorView editor = a.getActiveEditorView();
        tool(a, PZEditToolType.BORDER);
        RecyclerView categories = view(a, "rvBorder");
        // More than one category is needed, because index 1 is picked next.
        assertTrue(categories.getAdapter().getItemCount() > 1);
        click(view(item(categories, 1), "llMain"));
        click(view(item(view(a, "rvBorders"), 0), "clMain"));
        // The border image loads in the background, so the test polls for it.
        waitFor(() -> editor.getBorderImage() != null);
        click(view(a, "tvDone"));
        Bitmap frame = render(editor);
        // At x = 2 the border covers the edge, while the centre still shows the red photo.
        assertNotEquals(Color.RED, frame.getPixel(2, frame.getHeight() / 2));
        assertEquals(Color.RED, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        assertTrue(editor.hasEdits());
    }

    /** Editor tools: a picked background colour colours the canvas and undoes, a crop keeps an earlier flip, and the top bar and an animated text's export buttons show whole. */
    @Test public void backgroundColourAndAFlipBeforeACropShowInTheRender() throws Exception {
        // A 400 by 300 blue image whose left 200 columns are zeroed, so the left half is
        // transparent and the right half blue.
        Bitmap half = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        half.eraseColor(Color.BLUE);
        half.setPixels(new int[200 * 300], 0, 200, 0, 0, 200, 300); // left half clear, so the canvas colour shows there
        File file = new File(app.getCacheDir(), "half.png");
        try (FileOutputStream out = new FileOutputStream(file)) { half.compress(Bitmap.CompressFormat.PNG, 100, out); }
        PZAppData.INSTANCE.gotoEditorWithImagePath(file.getPath(), null, main, null, false);
        StartHost.settle();
        EditorActivity a = follow(shadowOf(app).getNextStartedActivity());
        EditorView editor = a.getActiveEditorView();
        tool(a, PZEditToolType.BACKGROUND);
        View swatch = view(a, "ivBackgroundColor");
        Bitmap shows = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
        swatch.draw(new Canvas(shows));
        // Before any pick the swatch draws white, the canvas's starting colour.
        assertEquals(Color.WHITE, shows.getPixel(shows.getWidth() / 2, shows.getHeight() / 2));
        click(view(a, "viewBackgroundColor"));
        // Picks the sixth colour in the list. The newest fragment is the colour picker, confirmed
        // by its own tvDone.
        click(item(view(a, "rvColorList"), 5));
        List<Fragment> shown = a.getSupportFragmentManager().getFragments();
        click(view(shown.get(shown.size() - 1).requireView(), "tvDone"));
        click(view(a, "tvDone"));
        // left samples a fifth of the way across, inside the clear half, so it shows the canvas
        // colour, and undo brings back white.
        assertEquals(0xFFFF9400, left(editor));
        click(view(a, "ivUndo"));
        assertEquals(Color.WHITE, left(editor));

        // A touch at the canvas centre comes before the element tabs are used.
        EditorToolsJobsTest.touch(editor, editor.getWidth() / 2f, editor.getHeight() / 2f, editor.getWidth() / 2f);
        // Tab 5 holds the flip control and tab 2 the crop entry, which opens the crop screen for a
        // result.
        click(item(view(a, "viewTabs"), 5));
        click(view(a, "ivFlipHorizontal"));
        click(item(view(a, "viewTabs"), 2));
        click(view(a, "btnSelect"));
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Activity crop = EditorToolsJobsTest.toolScreen(a);
        click(view(crop, "aspectRatio"));
        click(view(ShadowDialog.getLatestDialog(), "ivSquare"));
        click(view(crop, "tvDone"));
        EditorToolsJobsTest.returnResult(a, crop);
        // After the square crop, content width equals height. The blue half started on the right,
        // so blue a fifth across means the horizontal flip survived the crop.
        waitFor(() -> editor.getContentWidth() == editor.getContentHeight());
        assertEquals(Color.BLUE, left(editor));
        click(view(a, "ivUndo"));
        // Undo restores the wider-than-tall content, and the flip is still kept.
        waitFor(() -> editor.getContentWidth() > editor.getContentHeight());
        assertEquals(Color.BLUE, left(editor));

        View bar = view(a, "rlTopBarEditor");
        ViewGroup icons = (ViewGroup) view(a, "ivSave").getParent();
        // Lays the bar out at 320 and 360 dp wide, for example 640 px at density 2. No shown icon
        // beside ivSave may overlap ivRedo.
        for (int dp : new int[] {320, 360}) {
            int width = Math.round(dp * a.getResources().getDisplayMetrics().density);
            bar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(bar.getHeight(), View.MeasureSpec.EXACTLY));
            bar.layout(0, 0, width, bar.getHeight());
            for (int i = 0; i < icons.getChildCount(); i++) if (icons.getChildAt(i).isShown()) {
                assertFalse(dp + " dp", Rect.intersects(box(view(a, "ivRedo")), box(icons.getChildAt(i))));
            }
        }

        click(view(a, "tvDone"));
        tool(a, PZEditToolType.TEXT);
        Activity add = EditorToolsJobsTest.toolScreen(a);
        click(view(add, "txtAddHeading"));
        EditorToolsJobsTest.returnResult(a, add);
        click(item(view(a, "viewTabs"), 6));
        click(item(view(a, "viewAnimationPresets"), 5));
        click(view(a, "ivSave"));
        // The export dialog opens only after the save work ends, so the test polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PZExportDialog);
        Dialog export = ShadowDialog.getLatestDialog();
        StartHost.settle();
        for (String id : new String[] {"btnSave", "btnShare", "btnSaveGif", "btnSaveVideo"}) {
            TextView button = view(export, id);
            assertTrue(id, button.isShown());
            // Each label's text must fit within the button less its padding. Each top must match
            // btnSave's, so all four buttons sit in one row.
            assertTrue(id, button.getPaint().measureText(button.getText().toString()) <= button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight());
            assertEquals(id, view(export, "btnSave").getTop(), button.getTop());
        }
    }

    /** The colour the editor's full render shows a fifth of the way in, half way down. */
    private static int left(EditorView editor) {
        Bitmap frame = editor.getFinalImage();
        return frame.getPixel(frame.getWidth() / 5, frame.getHeight() / 2);
    }

    /**
     * Window coordinates, so views under different parents can be compared.
     */
    private static Rect box(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    @Test public void memeMakerTemplateTakesItsTextOnTheCanvas() throws Exception {
        Activity meme = StartHost.follow(tapped(StartHost.find(view(main, "rvTools"), "Meme")));
        RecyclerView rows = view(meme, "rvTemplates");
        View row = null;
        // Stops at the first row that contains a view labelled "Meme".
        for (int i = 0; i < rows.getAdapter().getItemCount() && row == null; i++) if (StartHost.find(item(rows, i), "Meme") != null) row = item(rows, i);
        RecyclerView templates = view(row, "rvAssets");
        EditorActivity a = follow(tapped(item(templates, 0)));
        EditorView editor = a.getActiveEditorView();
        // The template's background image loads in the background before the meme mode can be
        // checked.
        waitFor(() -> editor.getBackgroundElement() != null && editor.getBackgroundElement().hasImage());
        assertEquals(EditMode.MEME, editor.editMode);
        MemeElement top = null;
        // The first MemeElement in element order is taken as the top caption.
        for (BaseElement e : elements(editor)) if (e instanceof MemeElement && top == null) top = (MemeElement) e;
        assertNotNull(top);
        RectF f = top.getFrame();
        // A tap at that caption's centre must open the meme edit fragment in the tool frame.
        tap(editor, f.centerX(), f.centerY());
        assertTrue(a.getSupportFragmentManager().findFragmentById(a.getResources().getIdentifier("frameEditorTool", "id", a.getPackageName())) instanceof EditorMemeEditFragment);
        click(view(a, "tvTabEditText"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) view(dialog, "etTopText")).setText("when the build passes on the first try");
        ((EditText) view(dialog, "etBottomText")).setText("nobody believes it");
        click(view(dialog, "tvOk"));
        // The element stores the top caption in upper case.
        assertEquals("WHEN THE BUILD PASSES ON THE FIRST TRY", top.getText());
        // The caption wraps inside the canvas, and its frame (selection and touch area) with it.
        for (BaseElement e : elements(editor)) if (e instanceof MemeElement) {
            RectF text = e.getFrame();
            // The left edge is at least 0 and the right edge at most the content width.
            assertTrue(text + " off the canvas", text.left >= 0 && text.right <= editor.getContentWidth());
        }
    }

    @Test public void aRestoredDraftIsKeptOnBack() throws Exception {
        PZAppData.INSTANCE.gotoEditorWithImagePath(photo(), null, main, null, false);
        StartHost.settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<EditorActivity> first = StartHost.build(EditorActivity.class, started);
        first.setup();
        StartHost.settle();
        tool(first.get(), PZEditToolType.TEXT);
        Intent add = shadowOf(app).getNextStartedActivity();
        // The text tool screen's class comes from the started intent, so it is built without
        // naming its type.
        Activity screen = StartHost.build(Class.forName(add.getComponent().getClassName()).asSubclass(Activity.class), add).setup().get();
        click(view(screen, "txtAddHeading"));
        // Hands the added heading back to the first editor.
        shadowOf(first.get()).receiveResult(add, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // 20 rounds of 100 ms looper time with 30 ms sleeps give the added text time to be applied
        // before state is saved.
        for (int i = 0; i < 20; i++, Thread.sleep(30)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bundle state = new Bundle();
        // Saves state, then tears the first editor down the way the system does.
        first.saveInstanceState(state).pause().stop().destroy();
        // The second editor is rebuilt from the same intent plus the saved bundle, and must
        // restore the text element.
        ActivityController<EditorActivity> second = StartHost.build(EditorActivity.class, started).setup(state);
        EditorView editor = second.get().getActiveEditorView();
        waitFor(() -> elements(editor).stream().anyMatch(e -> e instanceof TextElement));
        click(view(second.get(), "ivBack"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity home = StartHost.follow(shadowOf(app).getNextStartedActivity());
        click(view(home, "llProject"));
        RecyclerView projects = view(home, "rvMyProjects");
        // Back from the restored editor must leave exactly one project listed under My Projects.
        waitFor(() -> projects.getAdapter().getItemCount() == 1);
    }

    @Test public void aBackgroundAndARecentImageFromThePickerReachTheEditor() throws Exception {
        Activity select = StartHost.follow(tapped(view(main, "btnStartEditPhotos")));
        View row = item(view(select, "rvBackgroundCategories"), 0);
        // The first background in the first category must open the editor with an image.
        EditorActivity a = follow(tapped(item(view(row, "rvAssets"), 0)));
        waitFor(() -> a.getActiveEditorView().getBackgroundElement().hasImage());
        RecyclerView recent = view(select, "rvRecentImages");
        // The picked background then appears as the only entry in the recent images list.
        waitFor(() -> recent.getAdapter().getItemCount() == 1);
        Intent again = tapped(item(recent, 0));
        EditorActivity b = follow(again);
        waitFor(() -> b.getActiveEditorView().getBackgroundElement().hasImage());
        StartHost.settle();
        // The recent's own file, handed to the editor, stays for the recent list.
        EditorLaunchSource.Image picked = (EditorLaunchSource.Image) EditorActivityContract.INSTANCE.requestFrom(again).getSource();
        assertTrue(new File(picked.getImage().getPath()).isFile());
    }
}
