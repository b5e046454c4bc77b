package com.vellefen.shared.design.editor;

import static com.vellefen.shared.design.editor.EditorProjectJobsTest.item;
import static com.vellefen.shared.design.editor.EditorProjectJobsTest.photo;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Editor and picker jobs of issue 16 (items 1 to 5), each from the launcher or the editor by clicks. */
@RunWith(RobolectricTestRunner.class)
public class EditorFaultsJobsTest {
    private Application app;
    private StandInServer server;
    private Activity main;

    @Before public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
        PZAppData.INSTANCE.setEditMode(EditMode.NONE);
        main = StartHost.follow(StartHost.intent(""));
    }

    @After public void tearDown() { StartHost.closeAll(); server.stop(); }

    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static <T extends View> T view(View v, String id) {
        return v.findViewById(v.getResources().getIdentifier(id, "id", v.getContext().getPackageName()));
    }

    private static <T extends View> T view(Dialog d, String id) {
        return d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    /** Clicks v, the first clickable view inside it, or the nearest clickable one around it. */
    private static void click(View v) throws Exception {
        View c = clickable(v);
        while (c == null && v.getParent() instanceof View) c = (v = (View) v.getParent()).hasOnClickListeners() ? v : null;
        assertTrue(c.performClick());
        StartHost.settle();
    }

    private interface Done { boolean get() throws Exception; }

    /** Runs the main looper, its clock included, until done holds (at most about 15 s: saving a project is slow on a loaded machine). */
    private static void waitFor(Done done) throws Exception {
        for (int i = 0; i < 300 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.get());
    }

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

    private static void tool(EditorActivity a, PZEditToolType type) throws Exception {
        RecyclerView tools = view(a, "rvTools");
        List<com.vellefen.shared.design.models.PZEditToolItem> items = ((AdapterEditTools) tools.getAdapter()).getTools();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == type) { click(item(tools, i)); return; }
        }
        fail("no tool " + type);
    }

    private static void tap(View v, float x, float y) throws Exception {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartHost.settle();
    }

    private static Bitmap render(EditorView editor) {
        EditorView.OffscreenFrameRenderer renderer = editor.newOffscreenFrameRenderer();
        try { return renderer.renderFrame(); } finally { renderer.release(); }
    }

    private Intent tapped(View v) throws Exception {
        click(v);
        StartHost.settle();
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static List<BaseElement> elements(EditorView editor) throws Exception {
        Field f = EditorView.class.getDeclaredField("currentElements");
        f.setAccessible(true);
        return new java.util.ArrayList<>((List<BaseElement>) f.get(editor));
    }

    @Test public void drawsAStockBorder() throws Exception {
        EditorActivity a = openPhoto();
        EditorView editor = a.getActiveEditorView();
        tool(a, PZEditToolType.BORDER);
        RecyclerView categories = view(a, "rvBorder");
        assertTrue(categories.getAdapter().getItemCount() > 1);
        click(view(item(categories, 1), "llMain"));
        click(view(item(view(a, "rvBorders"), 0), "clMain"));
        waitFor(() -> editor.getBorderImage() != null);
        click(view(a, "tvDone"));
        Bitmap frame = render(editor);
        assertNotEquals(Color.RED, frame.getPixel(2, frame.getHeight() / 2));
        assertEquals(Color.RED, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        assertTrue(editor.hasEdits());
    }

    @Test public void aSwatchOnTheClearBackgroundShows() throws Exception {
        EditorActivity a = openPhoto();
        EditorView editor = a.getActiveEditorView();
        assertEquals(Color.TRANSPARENT, editor.getBackgroundColor());
        tool(a, PZEditToolType.BACKGROUND);
        click(view(a, "viewBackgroundColor"));
        click(item(view(a, "rvColorList"), 5));
        assertEquals(0xFFFF9400, editor.getBackgroundColor());
    }

    @Test public void memeMakerTemplateTakesItsTextOnTheCanvas() throws Exception {
        Activity meme = StartHost.follow(tapped(StartHost.find(view(main, "rvTools"), "Meme")));
        RecyclerView rows = view(meme, "rvTemplates");
        View row = null;
        for (int i = 0; i < rows.getAdapter().getItemCount() && row == null; i++) if (StartHost.find(item(rows, i), "Meme") != null) row = item(rows, i);
        RecyclerView templates = view(row, "rvAssets");
        EditorActivity a = follow(tapped(item(templates, 0)));
        EditorView editor = a.getActiveEditorView();
        waitFor(() -> editor.getBackgroundElement() != null && editor.getBackgroundElement().hasImage());
        assertEquals(EditMode.MEME, editor.editMode);
        MemeElement top = null;
        for (BaseElement e : elements(editor)) if (e instanceof MemeElement && top == null) top = (MemeElement) e;
        assertNotNull(top);
        RectF f = top.getFrame();
        tap(editor, f.centerX(), f.centerY());
        assertTrue(a.getSupportFragmentManager().findFragmentById(a.getResources().getIdentifier("frameEditorTool", "id", a.getPackageName())) instanceof EditorMemeEditFragment);
        click(view(a, "tvTabEditText"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) view(dialog, "etTopText")).setText("when the build passes on the first try");
        ((EditText) view(dialog, "etBottomText")).setText("nobody believes it");
        click(view(dialog, "tvOk"));
        assertEquals("WHEN THE BUILD PASSES ON THE FIRST TRY", top.getText());
        // The caption wraps inside the canvas, and its frame (selection and touch area) with it.
        for (BaseElement e : elements(editor)) if (e instanceof MemeElement) {
            RectF text = e.getFrame();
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
        Activity screen = StartHost.build(Class.forName(add.getComponent().getClassName()).asSubclass(Activity.class), add).setup().get();
        click(view(screen, "txtAddHeading"));
        shadowOf(first.get()).receiveResult(add, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        for (int i = 0; i < 20; i++, Thread.sleep(30)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bundle state = new Bundle();
        first.saveInstanceState(state).pause().stop().destroy();
        ActivityController<EditorActivity> second = StartHost.build(EditorActivity.class, started).setup(state);
        EditorView editor = second.get().getActiveEditorView();
        waitFor(() -> elements(editor).stream().anyMatch(e -> e instanceof TextElement));
        click(view(second.get(), "ivBack"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity home = StartHost.follow(shadowOf(app).getNextStartedActivity());
        click(view(home, "llProject"));
        RecyclerView projects = view(home, "rvMyProjects");
        waitFor(() -> projects.getAdapter().getItemCount() == 1);
    }

    @Test public void aBackgroundAndARecentImageFromThePickerReachTheEditor() throws Exception {
        Activity select = StartHost.follow(tapped(view(main, "btnStartEditPhotos")));
        View row = item(view(select, "rvBackgroundCategories"), 0);
        EditorActivity a = follow(tapped(item(view(row, "rvAssets"), 0)));
        waitFor(() -> a.getActiveEditorView().getBackgroundElement().hasImage());
        RecyclerView recent = view(select, "rvRecentImages");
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
