/*
 * Exercises the sticker screen: search, recent stickers, featured animated stickers and the pro
 * gate, with helpers imported from PickerJobsTest. Setup starts a StandInServer, marks onboarding
 * as shown and installs StandInBillingClient on the application; teardown closes the hosted
 * activities and then stops the server. A child screen is reached with child, its result is
 * returned with back, and the editor Intent that the sticker screen starts next is checked with
 * assertEditor or addedToEditor. The expected result counts are those the server returns for each
 * search word.
 */
package com.vellefen.shared.design.activities;

import static com.vellefen.shared.design.activities.PickerJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.File;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInBillingClient;
import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.R;
import com.vellefen.shared.design.editor.*;
import com.vellefen.shared.editor.elements.ImageElement;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphicsJobsTest {
    private StandInServer server;

    @Before public void up() {
        server = StandInServer.start();
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
        StandInBillingClient.install(RuntimeEnvironment.getApplication());
    }

    @After public void down() { StartHost.closeAll(); server.stop(); }

    private static Activity graphics() throws Exception {
        Activity g = open(text(home(), "Sticker"));
        assertEquals("GraphicsActivity", g.getClass().getSimpleName());
        return g;
    }

    /** Follows the screen that {@code from} started for a result. */
    private static Activity child(Activity from, String name) throws Exception {
        // Drains the plain started-activity queue, so that the later getNextStartedActivity in
        // back returns what the caller starts after the result, not this child.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // peek leaves the for-result record in place, because back later consumes it with
        // getNextStartedActivityForResult to deliver the result.
        Activity c = StartHost.follow(shadowOf(from).peekNextStartedActivityForResult().intent);
        assertEquals(name, c.getClass().getSimpleName());
        return c;
    }

    /** Hands the child's result back and returns what the caller started next. */
    private static Intent back(Activity to, Activity from) throws Exception {
        // The child must already be finishing once the looper settles. Its own result code and
        // Intent are delivered to the caller, and the return value is null if the caller started
        // nothing.
        StartHost.settle();
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        StartHost.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the editor the sticker screen started and checks it shows the sticker, selected. */
    private static void addedToEditor(Intent editor) throws Exception {
        assertEditor(editor);
        EditorActivity a = (EditorActivity) StartHost.follow(editor);
        assertTrue(a.getActiveEditorView().getSelectedElement() instanceof ImageElement);
    }

    /**
     * Sets the text and fires IME_ACTION_SEARCH, as the keyboard's search key would.
     */
    private static void type(Activity a, String word) throws Exception {
        TextView search = (TextView) id(a, "etSearch");
        search.setText(word);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartHost.settle();
    }

    private static Activity search(Activity graphics, String word) throws Exception {
        type(graphics, word);
        return child(graphics, "SearchGraphicActivity");
    }

    /** Searches the graphics from the sticker screen, checks what is found and adds it. */
    private static Intent addFound(String word, int found) throws Exception {
        // The search must find exactly the given count, for example 1 for "cat". The first
        // laid-out result is tapped, and the caller's follow-up Intent is returned.
        Activity g = graphics(), list = search(g, word);
        RecyclerView rv = (RecyclerView) id(list, "rvPizapAssets");
        assertEquals(found, rv.getAdapter().getItemCount());
        tap(laidOut(rv).getChildAt(0));
        return back(g, list);
    }

    @Test public void searchAGraphicAndAddIt() throws Exception {
        addedToEditor(addFound("cat", 1));
    }

    @Test public void aStickerAddedEarlierShowsUnderRecentAndAddsAgain() throws Exception {
        // After the editor check all screens are closed. The reopened sticker screen must show a
        // recent section holding exactly that one sticker, and tapping it must add it again.
        assertEditor(addFound("dog", 1));
        StartHost.closeAll();
        Activity g = graphics();
        assertTrue(id(g, "clRecentStickers").isShown());
        RecyclerView recent = (RecyclerView) id(g, "rvRecentImages");
        assertEquals(1, recent.getAdapter().getItemCount());
        addedToEditor(tap(laidOut(recent).getChildAt(0)));
    }

    @Test public void featuredAnimatedStickerIsAdded() throws Exception {
        Activity g = graphics();
        assertTrue(id(g, "clAnimatedStickers").isShown());
        tap(id(g, "tvAnimatedStickersSeeAll"));
        Activity all = child(g, "FeaturedAnimatedStickersActivity");
        RecyclerView rv = (RecyclerView) id(all, "rvAnimatedStickers");
        // The featured list must hold 99 entries, and the first one is tapped.
        assertEquals(99, rv.getAdapter().getItemCount());
        tap(laidOut(rv).getChildAt(0));
        // The editor decodes the GIF with a native library that a JVM can't load: check what it is handed.
        Intent editor = back(g, all);
        assertEditor(editor);
        // The payload extra the editor would read is decoded, and its cutout must be animated and
        // point at a non-empty file.
        EditorCutoutInput gif = EditorLaunchCodec.INSTANCE.decode(editor.getStringExtra(EditorActivityContract.EXTRA_PAYLOAD), 1).getCutout();
        assertTrue(gif.isAnimated() && new File(gif.getPath()).length() > 0);
    }

    @Test public void proStickersAskFreeUsersToUpgradeAndAnEmptySearchSaysSo() throws Exception {
        // "love" returns two results. Whichever of the first two cells shows the pro badge is
        // tapped; it must start the upgrade screen while the search screen stays open.
        Activity g = graphics(), found = search(g, "love");
        RecyclerView rv = laidOut((RecyclerView) id(found, "rvPizapAssets"));
        assertEquals(2, rv.getAdapter().getItemCount());
        View pro = rv.getChildAt(0).findViewById(R.id.ivPro).isShown() ? rv.getChildAt(0) : rv.getChildAt(1);
        assertTrue(pro.findViewById(R.id.ivPro).isShown());
        assertEquals(ProUpgradeActivity.class.getName(), tap(pro).getComponent().getClassName());
        assertFalse(found.isFinishing());
        // A second search from the same screen for "zebra" must show the empty state with the
        // empty-search title.
        type(found, "zebra");
        assertTrue(id(found, "viewEmptyState").isShown());
        assertEquals(found.getString(R.string.search_empty_title), ((TextView) id(found, "tvEmptyTitle")).getText().toString());
    }
}
