/*
 * Robolectric tests for the collage editor. One opens a collage from the main screen, fills a slot
 * through the image picker with a red PNG, then changes the spacing and the frame colour and
 * checks pixels in offscreen renders. The other feeds SVG layouts straight into the CollageElement
 * and counts the empty slots. openCollage goes from the main screen through the "Collage" entry,
 * the first category row and that row's second asset into an EditorActivity. The helpers scroll to
 * a list item, send synthetic taps and drags, or click the nearest view with a listener, and each
 * settles the host so queued work has run before the next check.
 */
package com.vellefen.shared.design.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.R;
import com.vellefen.shared.design.activities.SelectImageActivity;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.editor.elements.CollageElement;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CollageJobsTest {
    private Application app;
    private StandInServer server;

    @Before public void up() { server = StandInServer.start(); app = RuntimeEnvironment.getApplication(); PZAppData.INSTANCE.setShowedOnboardingScreen(true); }
    @After public void down() { StartHost.closeAll(); server.stop(); }

    /**
     * The cast throws ClassCastException if the started activity is not an EditorActivity.
     */
    private EditorActivity openCollage() throws Exception {
        Activity main = StartHost.follow(StartHost.intent(""));
        // click climbs to a parent when the found view has no click listener itself.
        click(StartHost.find(main.getWindow().getDecorView(), "Collage"));
        Activity categories = StartHost.follow(shadowOf(app).getNextStartedActivity());
        // Position 1 of the nested asset list in the first category row, that is its second asset.
        click(item(((ViewGroup) categories.findViewById(R.id.rvCollageCategories)).getChildAt(0).findViewById(R.id.rvAssets), 1));
        return (EditorActivity) StartHost.follow(shadowOf(app).getNextStartedActivity());
    }

    @Test public void editsACollage() throws Exception {
        EditorActivity a = openCollage();
        EditorView editor = a.getActiveEditorView();
        CollageElement collage = editor.getCollageElement();
        // A freshly opened layout has two empty slots.
        assertEquals(2, collage.countOfNotFiledHotspots());
        // A tap a quarter of the way across and half way down lands in the left slot, which asks
        // for an image with a start for result.
        touch(editor, editor.getWidth() / 4f, editor.getHeight() / 2f);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picker is built from the pick intent directly, so its result can be handed back to
        // the editor by hand.
        Activity select = StartHost.build(SelectImageActivity.class, pick).setup().get();
        // An empty MediaStore row yields a content uri, and the shadow resolver then serves the
        // red PNG bytes for that uri.
        Uri uri = select.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(select.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        select.findViewById(R.id.llPickFromGallery).performClick();
        Intent gallery = shadowOf(select).getNextStartedActivityForResult().intent;
        // Answers the gallery request as if the user had chosen that uri.
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        StartHost.settle();
        assertTrue(select.isFinishing());
        // Forwards the picker's result code and intent to the editor under the original pick
        // request.
        shadowOf(a).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        StartHost.settle();
        assertEquals(1, collage.countOfNotFiledHotspots());
        Bitmap shown = editor.newOffscreenFrameRenderer().renderFrame();
        int h = shown.getHeight() / 2;
        // At x = 2, half way down, the left slot shows the red photo, while three quarters across
        // lies in the still empty slot.
        assertEquals(Color.RED, shown.getPixel(2, h));
        assertNotEquals(Color.RED, shown.getPixel(shown.getWidth() * 3 / 4, h));
        a.findViewById(R.id.tvDone).performClick();
        StartHost.settle();
        // The first tool in the list opens the spacing and frame controls used below.
        click(item(a.findViewById(R.id.rvTools), 0));
        drag(a.findViewById(R.id.seekbarSpacing), 0.5f);
        a.findViewById(R.id.viewFrameColor).performClick();
        StartHost.settle();
        // Picks the third colour. The newest fragment is the colour picker, and its own tvDone
        // confirms the choice.
        click(item(a.findViewById(R.id.rvColorList), 2));
        java.util.List<androidx.fragment.app.Fragment> f = a.getSupportFragmentManager().getFragments();
        f.get(f.size() - 1).requireView().findViewById(R.id.tvDone).performClick();
        StartHost.settle();
        assertTrue(collage.getSpacing() > 0);
        shown = editor.newOffscreenFrameRenderer().renderFrame();
        assertNotEquals(Color.WHITE, collage.getBackgroundColor());
        // With spacing above zero, x = 2 now falls in the edge gap and shows the frame colour,
        // while a quarter across is still the red photo.
        assertEquals(collage.getBackgroundColor(), shown.getPixel(2, h));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 4, h));
    }

    @Test public void layoutsSizeByViewBoxSkipSpecksAndIgnoreSizelessSvgs() throws Exception {
        CollageElement collage = openCollage().getActiveEditorView().getCollageElement();
        // The viewBox is 400 by 100, so the frame's width to height ratio is 4. The path holds a
        // 140 by 100 rectangle, a 150 by 100 one and a 4 by 4 triangle. Only the two rectangles
        // count as slots.
        collage.setSVGData("<svg viewBox=\"0 0 400 100\"><path d=\"M0,0 h140 v100 H0 Z M 150 0 l150 0 0 100 -150 0 z M 10 10 l 4 0 0 4 z\"/></svg>");
        assertEquals(2, collage.countOfNotFiledHotspots());
        assertEquals(4f, collage.getFrame().width() / collage.getFrame().height(), 0.01f);
        // An SVG with no viewBox or size is ignored, so the count stays at the earlier two.
        collage.setSVGData("<svg><path d=\"M 0 0 L 50 0 L 50 50 Z\"/></svg>");
        assertEquals(2, collage.countOfNotFiledHotspots());
    }

    /**
     * Scrolls and settles so the holder is bound. If the item is still not laid out,
     * findViewHolderForAdapterPosition returns null and the call throws NullPointerException.
     */
    private static View item(RecyclerView rv, int pos) throws Exception {
        rv.scrollToPosition(pos);
        StartHost.settle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Presses at the bar's centre, then moves to fraction to of its width and releases there, each
     * event 50 ms after the one before.
     */
    private static void drag(View bar, float to) throws Exception {
        StartHost.settle();
        float y = bar.getHeight() / 2f, x = bar.getWidth() * to;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        StartHost.settle();
    }

    /**
     * Down then up at one point, 50 ms apart, sent through the view's own touch handling rather
     * than performClick.
     */
    private static void touch(View v, float x, float y) throws Exception {
        StartHost.settle();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartHost.settle();
    }

    /**
     * Climbs the parents until tap finds a listener in a subtree. Above the root the parent is not
     * a View, so the cast fails if no listener is ever found.
     */
    private static void click(View v) throws Exception {
        while (!tap(v)) v = (View) v.getParent();
        StartHost.settle();
    }

    /**
     * Depth first: a view with a listener is clicked and its result returned, otherwise its
     * children are tried in order. Returns false only when no listener answered.
     */
    private static boolean tap(View v) {
        if (v.hasOnClickListeners()) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }
}
