/*
 * Robolectric tests that drive the app through StartHost from the home screen and end in
 * EditorActivity, then inspect its canvas through EditorView. One test follows a template search;
 * the other follows the meme flow and the Edit Photos button. Each test runs against a fresh
 * StandInServer, with onboarding already marked as shown. The helpers chain together: clicked and
 * pick return the next started Intent, and StartHost.follow turns that Intent into an Activity.
 * editor() settles, follows the editor and waits until no dialog is showing, so the canvas is read
 * only after loading ends.
 */
package com.vellefen.shared.design.editor;

import static com.vellefen.shared.design.editor.EditorToolsJobsTest.item;
import static com.vellefen.shared.design.editor.EditorToolsJobsTest.photo;
import static com.vellefen.shared.design.editor.EditorToolsJobsTest.tap;
import static com.vellefen.shared.design.editor.EditorToolsJobsTest.tool;
import static com.vellefen.shared.design.editor.EditorToolsJobsTest.touch;
import static com.vellefen.shared.design.editor.EditorProjectJobsTest.elements;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.R;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.editor.elements.BaseElement;
import com.vellefen.shared.editor.elements.MemeTop;
import com.vellefen.shared.editor.elements.MemeWhiteBorder;
import com.vellefen.shared.editor.elements.TextElement;
import com.vellefen.shared.model.MemeMode;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A served template opens with its text on the canvas; each meme style shows the picked photo, and no meme mode is left behind. */
@RunWith(RobolectricTestRunner.class)
public class MemeAndTemplateJobsTest {
    private Application app;
    private StandInServer server;

    /**
     * Before each test the server starts and the onboarding flag is set, both before any screen is
     * opened.
     */
    @Before public void up() { server = StandInServer.start(); app = RuntimeEnvironment.getApplication(); PZAppData.INSTANCE.setShowedOnboardingScreen(true); }
    /**
     * Activities are closed before the server is stopped.
     */
    @After public void down() { StartHost.closeAll(); server.stop(); }

    @Test public void summerVibesOpensWithItsTextOnTheCanvas() throws Exception {
        Activity home = StartHost.follow(StartHost.intent(""));
        TextView search = home.findViewById(R.id.etSearch);
        search.setText("summer");
        // Firing IME_ACTION_SEARCH on the field acts as the keyboard's search key, and the settle
        // lets the search start the template list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartHost.settle();
        Activity list = StartHost.follow(shadowOf(app).getNextStartedActivity());
        tap(item(list.findViewById(R.id.rvTemplates), 0));
        EditorView editor = editor().getActiveEditorView();
        List<RectF> texts = new ArrayList<>();
        // Only TextElement frames are collected, so images and other elements on the canvas do not
        // count toward the single expected text.
        for (BaseElement e : elements(editor)) if (e instanceof TextElement) texts.add(e.getFrame());
        assertEquals(1, texts.size());
        // Every frame must lie inside 0..contentWidth by 0..contentHeight in content coordinates;
        // a frame with left -1, or right one past the width, fails and prints the frame.
        for (RectF f : texts) assertTrue(f + " off the canvas", f.left >= 0 && f.top >= 0 && f.right <= editor.getContentWidth() && f.bottom <= editor.getContentHeight());
    }

    @Test public void memeStylesShowThePickedPhotoAndEditPhotosThenOpensTheEditor() throws Exception {
        String photo = photo(Color.BLUE);
        // Style positions 0 and 1 are each checked on a fresh run that starts again from home.
        for (int style = 0; style < 2; style++) {
            Activity home = StartHost.follow(StartHost.intent(""));
            Activity meme = StartHost.follow(clicked(StartHost.find(home.findViewById(R.id.rvTools), "Meme")));
            // Start with Photo opens the picker, pick answers its gallery with the blue photo, and
            // the Intent that follows opens the styles list.
            Activity styles = StartHost.follow(pick(StartHost.follow(clicked(meme.findViewById(R.id.btnStartWithPhoto))), photo));
            tap(item(styles.findViewById(R.id.rvMemeStyles), style));
            EditorActivity a = editor();
            EditorView editor = a.getActiveEditorView();
            Bitmap shown = editor.getFinalImage();
            int blue = 0, w = shown.getWidth(), h = shown.getHeight();
            // Only exact Color.BLUE pixels count; for a 100 by 100 image, more than 5000 must
            // match.
            for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) if (shown.getPixel(x, y) == Color.BLUE) blue++;
            assertTrue(editor.memeMode + ": " + blue + " of " + w * h + " pixels show the photo", blue > w * h / 2);
            // The white border style frames the photo; the standard one shows it edge to edge.
            assertEquals(editor.memeMode == MemeMode.WHITE_BORDER ? Color.WHITE : Color.BLUE, shown.getPixel(2, h / 2));
            // When several caption elements exist, the last one found is kept.
            BaseElement caption = null;
            for (BaseElement e : elements(editor)) if (e instanceof MemeTop || e instanceof MemeWhiteBorder) caption = e;
            assertNotNull(caption);
            if (caption instanceof MemeTop) {
                RectF f = caption.getFrame();
                // The stroke starts and ends at the caption's centre x, so it acts as a tap that
                // should open the meme edit tool.
                touch(editor, f.centerX(), f.centerY(), f.centerX());
                assertTrue(tool(a) instanceof EditorMemeEditFragment);
                int[] row = new int[2], tabs = new int[2];
                View bottomSize = a.findViewById(R.id.viewBottomTextSize);
                bottomSize.getLocationInWindow(row);
                a.findViewById(R.id.viewTabs).getLocationInWindow(tabs);
                // Index 1 of getLocationInWindow is the y coordinate, so the bottom edge of the
                // size row must not pass the top of the tabs.
                assertTrue("bottom size row under the tabs", row[1] + bottomSize.getHeight() <= tabs[1]);
            }
            // Back is pressed at most three times, stopping as soon as the editor is finishing,
            // because each press may only close one layer.
            for (int i = 0; i < 3 && !a.isFinishing(); i++) {
                a.findViewById(R.id.ivBack).performClick();
                StartHost.settle();
            }
            assertTrue(a.isFinishing());
            // Closing everything makes the next style start from a new home screen.
            StartHost.closeAll();
        }
        Activity home = StartHost.follow(StartHost.intent(""));
        // Edit Photos with the same photo is expected to go straight to the editor, with no styles
        // step.
        Activity next = StartHost.follow(pick(StartHost.follow(clicked(home.findViewById(R.id.btnStartEditPhotos))), photo));
        assertTrue(String.valueOf(next), next instanceof EditorActivity);
    }

    /** The editor once its template has loaded (no progress shows). */
    private EditorActivity editor() throws Exception {
        StartHost.settle();
        Activity a = StartHost.follow(shadowOf(app).getNextStartedActivity());
        assertTrue(String.valueOf(a), a instanceof EditorActivity);
        // Polls up to 200 times at 20 ms, about 4 seconds, idling the main looper while any shown
        // dialog is still showing.
        for (int i = 0; i < 200 && ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails if a dialog is still showing once the polling ends.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        return (EditorActivity) a;
    }

    /** Clicks v, or the view around it that takes the click, and returns the intent it started. */
    private Intent clicked(View v) throws Exception {
        // The click itself is done by EditorFaultsJobsTest.click, so the view that takes the click
        // is resolved there.
        EditorFaultsJobsTest.click(v);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The picker's gallery answers with the photo. */
    private Intent pick(Activity select, String photo) throws Exception {
        select.findViewById(R.id.llPickFromGallery).performClick();
        // The gallery request is read from startActivityForResult, so its exact Intent can be
        // answered.
        Intent gallery = shadowOf(select).getNextStartedActivityForResult().intent;
        // The result is RESULT_OK with a file Uri for the photo as its data, as a gallery app
        // would return.
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
        StartHost.settle();
        return shadowOf(app).getNextStartedActivity();
    }
}
