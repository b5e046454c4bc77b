/*
 * Tests for the editor's touch-up tools, run on a flat yellowish photo. openPhoto opens that photo
 * straight in EditorActivity through PZAppData.gotoEditorWithImagePath, taps the canvas and
 * switches to the touch-up tab. openTool clicks a tool, then builds TouchupEditorActivity by hand
 * from the Intent the editor requested. After Done or Cancel, returnResult hands the result back,
 * and the background element's pixels are compared with YELLOWISH.
 */
package com.vellefen.shared.design.editor;

import static com.vellefen.shared.design.editor.EditorToolsJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.R;
import com.vellefen.shared.design.activities.TouchupEditorActivity;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The editor's touch-up tools: a photo, its TOUCHUP tab, a tool, brush strokes, then Done or Cancel. */
@RunWith(RobolectricTestRunner.class)
public class TouchupJobsTest {
    /**
     * Red 200 and blue 60 give a red minus blue gap of 140, so whitening or a tone change shows up
     * as blue rising against red.
     */
    private static final int YELLOWISH = Color.rgb(200, 170, 60);
    private Application app;
    private StandInServer server;

    @Before public void up() { server = StandInServer.start(); app = RuntimeEnvironment.getApplication(); PZAppData.INSTANCE.setShowedOnboardingScreen(true); }
    @After public void down() { StartHost.closeAll(); server.stop(); }

    @Test public void teethWhitenChangesOnlyTheBrushedStrokeThatWasNotUndone() throws Exception {
        EditorActivity a = openPhoto();
        EditorView editor = a.getActiveEditorView();
        Bitmap before = editor.getBackgroundElement().getImage();

        // Position 4 of the touch-up list is expected to be teeth whitening, which the title check
        // confirms.
        Activity touchup = openTool(a, 4);
        assertEquals(app.getString(R.string.editor_touchup_teeth_whiten), ((TextView) touchup.findViewById(R.id.tvTitle)).getText().toString());
        brush(touchup, 0.5f);
        touchup.findViewById(R.id.tvCancel).performClick();
        returnResult(a, touchup);
        // assertSame requires the very same Bitmap object, so Cancel must leave the background
        // image untouched, not merely equal.
        assertSame(before, editor.getBackgroundElement().getImage());

        touchup = openTool(a, 4);
        // Strokes at a quarter and three quarters of the height; the undo drops the second, so h/4
        // changes while 3h/4 and the untouched middle stay YELLOWISH.
        brush(touchup, 0.25f);
        brush(touchup, 0.75f);
        touchup.findViewById(R.id.ivUndo).performClick();
        touchup.findViewById(R.id.tvDone).performClick();
        returnResult(a, touchup);
        Bitmap after = editor.getBackgroundElement().getImage();
        int w = after.getWidth(), h = after.getHeight();
        int brushed = after.getPixel(w / 2, h / 4);
        // Blue must exceed 60 + 20, so it needs at least 81 at the brushed point.
        assertTrue(Color.blue(brushed) > Color.blue(YELLOWISH) + 20);
        assertEquals(YELLOWISH, after.getPixel(w / 2, h * 3 / 4));
        assertEquals(YELLOWISH, after.getPixel(w / 2, h / 2));
        // A completed touch-up becomes an undoable step in the editor.
        assertTrue(editor.canUndo());
    }

    @Test public void autoFixEvensTheToneOfTheWholePhotoWithoutBrushing() throws Exception {
        EditorActivity a = openPhoto();
        // Position 0 is the tool that needs no brushing; its brush mode controls must be hidden.
        Activity touchup = openTool(a, 0);
        assertFalse(touchup.findViewById(R.id.brushModeGroup).isShown());
        touchup.findViewById(R.id.tvDone).performClick();
        returnResult(a, touchup);
        Bitmap after = a.getActiveEditorView().getBackgroundElement().getImage();
        int corner = after.getPixel(2, 2);
        // Corners two pixels in from opposite edges must match, showing that the whole photo was
        // changed evenly.
        assertEquals(corner, after.getPixel(after.getWidth() - 3, after.getHeight() - 3));
        // The red minus blue gap starts at 140 and must fall below 110 after the fix.
        assertTrue(Color.red(corner) - Color.blue(corner) < Color.red(YELLOWISH) - Color.blue(YELLOWISH) - 30);
    }

    private EditorActivity openPhoto() throws Exception {
        Activity main = StartHost.follow(StartHost.intent(""));
        PZAppData.INSTANCE.gotoEditorWithImagePath(photo(YELLOWISH), null, main, null, false);
        EditorActivity a = (EditorActivity) StartHost.follow(shadowOf(app).getNextStartedActivity());
        View canvas = a.getActiveEditorView();
        // The tap at the canvas centre comes before the tab search; the loop then clicks the
        // clMain of the first tab holding the touch-up label.
        touch(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f, canvas.getWidth() / 2f);
        RecyclerView tabs = a.findViewById(R.id.viewTabs);
        String touchup = a.getString(R.string.editor_image_tool_touchup);
        for (int i = 0; i < tabs.getAdapter().getItemCount(); i++) {
            View tab = item(tabs, i);
            if (StartHost.find(tab, touchup) != null) { tab.findViewById(R.id.clMain).performClick(); break; }
        }
        assertTrue(a.findViewById(R.id.touchupList).isShown());
        return a;
    }

    /** Taps the touch-up tool at position and starts the screen that the editor asked for. */
    private Activity openTool(EditorActivity a, int position) throws Exception {
        item(a.findViewById(R.id.touchupList), position).performClick();
        StartHost.settle();
        // peek reads the requested Intent without removing it from the queue; the component must
        // be TouchupEditorActivity.
        Intent i = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(TouchupEditorActivity.class.getName(), i.getComponent().getClassName());
        // The activity is built and set up from the editor's own Intent, so it gets the same
        // extras the editor sent.
        Activity t = StartHost.build(TouchupEditorActivity.class, i).setup().get();
        StartHost.settle();
        return t;
    }

    /** One stroke across the whole preview at the given height. */
    private void brush(Activity touchup, float atHeight) throws Exception {
        View preview = ((ViewGroup) touchup.findViewById(R.id.previewContainer)).getChildAt(0);
        // y is the preview centre shifted by (atHeight - 0.5) times the smaller of the height and
        // 0.75 of the width; for an 800 by 600 preview the span is 450, so atHeight 0.25 gives y =
        // 400 - 112.5 = 287.5.
        float y = preview.getHeight() / 2f + (atHeight - 0.5f) * Math.min(preview.getHeight(), preview.getWidth() * 0.75f);
        // The stroke runs from x = 0 to the full preview width.
        touch(preview, 0, y, preview.getWidth());
    }
}
