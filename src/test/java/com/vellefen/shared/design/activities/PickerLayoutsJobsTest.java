package com.vellefen.shared.design.activities;

import static com.vellefen.shared.design.activities.PickerJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInBillingClient;
import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.R;
import com.vellefen.shared.design.editor.EditorActivity;
import com.vellefen.shared.model.EditMode;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picker screens as a user sees them: controls sized and worded, lists laid out by the screen, hidden parts hidden. */
@RunWith(RobolectricTestRunner.class)
public class PickerLayoutsJobsTest {
    private StandInServer server;

    @Before public void up() {
        server = StandInServer.start();
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
        PZAppData.INSTANCE.setEditMode(EditMode.PHOTO);
        StandInBillingClient.install(RuntimeEnvironment.getApplication());
    }

    /**
     * Screens are closed before the server stops.
     */
    @After public void down() { StartHost.closeAll(); server.stop(); }

    /** Lets the screen run its own layout passes (the frames that follow a change). */
    private static <T extends Activity> T frames(T a) {
        // Three steps of 50 ms move the main looper 150 ms forward, running posted and delayed
        // tasks such as layout passes.
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return a;
    }

    private static Activity go(View v) throws Exception { return frames(open(v)); }

    /** The control shows, has a size and reads the word. */
    private static void worded(Activity a, String name, String word) {
        View c = id(a, name);
        assertTrue(name + " hidden", c.isShown());
        // A nonzero width and height mean the control went through layout, not just that it
        // exists.
        assertTrue(name + " has no size", c.getWidth() > 0 && c.getHeight() > 0);
        // The label is looked up only inside the control's own subtree, so matching text elsewhere
        // on the screen does not count.
        View label = StartHost.find(c, word);
        assertNotNull(name + " does not read " + word, label);
        assertTrue(word + " has no size", label.getWidth() > 0 && label.getHeight() > 0);
    }

    private static void hidden(Activity a, String... names) {
        // isShown is false when the view or any of its ancestors is not visible, so a hidden
        // parent is enough to pass.
        for (String n : names) assertFalse(n + " shows", id(a, n).isShown());
    }

    /** The list shows at least n items that the screen itself laid out, the first two side by side or one under the other. */
    private static RecyclerView items(View list, int n, boolean sideways) {
        RecyclerView rv = (RecyclerView) list;
        assertNotNull("no layout manager", rv.getLayoutManager());
        // Items that come from a background thread (history, catalogue) reach the list a few frames later.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end
                && !(rv.isShown() && rv.getChildCount() >= n); ) {
            // Looper time is simulated, but background threads run on the wall clock. The
            // 20-second real deadline and the yield give those threads time to deliver their
            // items.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.yield();
        }
        // The message reports how many children were laid out when the wait ended.
        assertTrue("items laid out: " + rv.getChildCount(), rv.isShown() && rv.getChildCount() >= n);
        View first = rv.getChildAt(0);
        assertTrue(first.getWidth() > 0 && first.getHeight() > 0);
        if (n > 1) {
            View second = rv.getChildAt(1);
            // "Side by side" means the second item has the same top edge and sits further right.
            // This holds for a horizontal list or a grid row, and is false for a vertical list
            // where the second item sits below the first.
            assertEquals(sideways, second.getTop() == first.getTop() && second.getLeft() > first.getLeft());
        }
        return rv;
    }

    private static String s(Activity a, int id) { return a.getString(id); }

    @Test public void photoSourceShowsItsSourcesShelvesAndSearchOverlay() throws Exception {
        Activity select = go(id(home(), "btnStartEditPhotos"));
        worded(select, "llPickFromGallery", s(select, R.string.picker_photos));
        worded(select, "llCamera", s(select, R.string.picker_camera));
        worded(select, "llMagicAI", s(select, R.string.picker_magic_ai));
        assertEquals(s(select, R.string.search_stock_images_hint), ((TextView) id(select, "etSearch")).getHint().toString());
        hidden(select, "rvSearchSuggestions", "tvSearchCancel", "clRecentImages", "clYourCutouts", "viewSourceEmptyState");
        items(id(select, "rvSuggestions"), 2, true);
        View row = items(id(select, "rvBackgroundCategories"), 2, false).getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.tvSeeAll)).getText().length() > 0 && row.findViewById(R.id.tvSeeAll).getWidth() > 0);
        items(row.findViewById(R.id.rvAssets), 2, true);

        // Focusing the search field shows the cancel button and the suggestion list, and tapping
        // cancel hides both again.
        id(select, "etSearch").requestFocus();
        frames(select);
        worded(select, "tvSearchCancel", s(select, R.string.cancel));
        items(id(select, "rvSearchSuggestions"), 1, false);
        tap(id(select, "tvSearchCancel"));
        hidden(select, "rvSearchSuggestions", "tvSearchCancel");
    }

    @Test public void stickerScreenItsSearchTabsAndAnimatedStickers() throws Exception {
        Activity g = go(tool(home(), "Sticker"));
        worded(g, "llPickFromGallery", s(g, R.string.picker_photos));
        worded(g, "llCamera", s(g, R.string.picker_camera));
        worded(g, "llAIMaker", s(g, R.string.picker_magic_ai));
        worded(g, "clAnimatedStickers", s(g, R.string.picker_animated_stickers));
        items(id(g, "rvAnimatedStickers"), 2, true);
        items(((ViewGroup) id(g, "rvGraphicCategories")).getChildAt(0).findViewById(R.id.rvAssets), 2, true);
        hidden(g, "clRecentStickers", "clYourCutouts", "viewSourceEmptyState", "rvSearchSuggestions");

        Activity all = go(id(g, "tvAnimatedStickersSeeAll"));
        items(id(all, "rvAnimatedStickers"), 2, true);
        // The "See all" screen was started for result from g. Consuming that record means the
        // later read of g's queue returns the search screen.
        shadowOf(g).getNextStartedActivityForResult();

        search(g, "love");
        // Discards the application-level record of the search start, so only the for-result intent
        // is followed.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity found = frames(StartHost.follow(shadowOf(g).getNextStartedActivityForResult().intent));
        worded(found, "tvPizap", s(found, R.string.picker_graphics));
        worded(found, "tvStickers", s(found, R.string.source_tab_stickers));
        items(id(found, "rvPizapAssets"), 2, true);
        hidden(found, "viewStickers", "rvGifs", "viewEmptyState");
        // Switching to the stickers tab hides the graphics list and shows the stickers view with
        // its rights notice.
        tap(id(found, "tvStickers"));
        frames(found);
        hidden(found, "rvPizapAssets");
        worded(found, "viewStickers", s(found, R.string.picker_web_rights));
    }

    @Test public void memeMakerActionsTemplatesAndGifBrowser() throws Exception {
        Activity meme = go(tool(home(), "Meme"));
        worded(meme, "btnStartWithPhoto", s(meme, R.string.picker_start_with_photo));
        worded(meme, "btnBlankCanvas", s(meme, R.string.home_grid_blank_canvas));
        worded(meme, "btnCollageTemplates", s(meme, R.string.picker_collage_templates));
        worded(meme, "btnBackgroundEraser", s(meme, R.string.background_eraser));
        worded(meme, "btnAiMemeMaker", s(meme, R.string.picker_ai_meme_maker));
        worded(meme, "giphyTrendingShelf", s(meme, R.string.picker_trending_gifs));
        items(id(meme, "rvTrendingGifs"), 2, true);
        items(((ViewGroup) id(meme, "rvTemplates")).getChildAt(0).findViewById(R.id.rvAssets), 1, true);

        Activity gifs = go(id(meme, "tvTrendingGifsSeeAll"));
        assertEquals(s(gifs, R.string.search_gifs_hint), ((TextView) id(gifs, "etSearch")).getHint().toString());
        worded(gifs, "tvModeTitle", s(gifs, R.string.picker_trending_gifs));
        items(id(gifs, "rvGiphyGifs"), 2, true);
        hidden(gifs, "viewEmptyState", "progressMore");
    }

    @Test public void toolSourcesShowTheirOwnActionsAndTheEmojiMakerListsStickers() throws Exception {
        Activity icon = go(tool(home(), "App icon"));
        worded(icon, "btnAppIconPhoto", s(icon, R.string.picker_photo));
        hidden(icon, "emojiActions", "coverActions", "emptyState");
        // Closes every screen before starting again from a fresh home screen for the emoji tool.
        StartHost.closeAll();

        Activity emoji = go(tool(home(), "Emoji"));
        assertEquals(s(emoji, R.string.emoji_templates), ((TextView) id(emoji, "tvTitle")).getText().toString());
        worded(emoji, "btnEmojiMagicAI", s(emoji, R.string.picker_magic_ai));
        worded(emoji, "btnEmojiPhoto", s(emoji, R.string.home_tool_photo_emoji));
        worded(emoji, "btnEmojiBlankCanvas", s(emoji, R.string.home_grid_blank_canvas));
        hidden(emoji, "appIconActions", "coverActions");

        EditorActivity editor = (EditorActivity) go(id(emoji, "btnEmojiBlankCanvas"));
        RecyclerView tools = editor.findViewById(R.id.rvTools);
        View body = StartHost.find(tools, s(editor, R.string.editor_tool_emoji_body));
        tap(body);
        // Peeks rather than consumes, so the editor's queue of for-result starts is left as it
        // was.
        Activity stickers = frames(StartHost.follow(shadowOf(editor).peekNextStartedActivityForResult().intent));
        assertEquals("EmojiStickersActivity", stickers.getClass().getSimpleName());
        // The stand-in catalogue holds no emoji parts, so the list stays empty: it must still lay out as a grid.
        assertTrue(((RecyclerView) id(stickers, "rvStickers")).getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
        assertTrue(id(stickers, "ivBack").isShown() && id(stickers, "rvStickers").getHeight() > 0);
    }

    @Test public void collageBackgroundTemplateAndRecentListsLayOutTheirItems() throws Exception {
        Activity categories = go(tool(home(), "Collage"));
        assertEquals(s(categories, R.string.home_grid_collage), ((TextView) id(categories, "tvTitle")).getText().toString());
        View row = items(id(categories, "rvCollageCategories"), 2, false).getChildAt(0);
        items(row.findViewById(R.id.rvAssets), 2, true);
        items(id(go(row.findViewById(R.id.tvSeeAll)), "rvCollages"), 2, true);

        Activity designs = go(tool(home(), "Blank canvas"));
        worded(designs, "titleContainer", s(designs, R.string.picker_choose_size));
        items(id(designs, "rvAssets"), 2, true);

        Activity select = go(id(home(), "btnStartEditPhotos"));
        Activity backgrounds = go(((ViewGroup) id(select, "rvBackgroundCategories")).getChildAt(0).findViewById(R.id.tvSeeAll));
        hidden(backgrounds, "viewEmptyState");
        Activity wizard = go(items(id(backgrounds, "rvAssets"), 2, true).getChildAt(0));
        worded(wizard, "viewCrop", s(wizard, R.string.picker_crop));
        worded(wizard, "rlTopBar", s(wizard, R.string.next));
        // Tapping the shape row should select its radio button and clear the "original" option.
        tap(id(wizard, "viewShape"));
        assertTrue(((android.widget.RadioButton) id(wizard, "radioShape")).isChecked());
        assertFalse(((android.widget.RadioButton) id(wizard, "radioOriginal")).isChecked());

        // Opening an image from the second background row is what makes the recent images section
        // appear.
        assertEditor(tap(firstItem(((ViewGroup) id(select, "rvBackgroundCategories")).getChildAt(1))));
        frames(select);
        worded(select, "clRecentImages", s(select, R.string.picker_recent_images));
        Activity recent = go(id(select, "tvRecentSeeAll"));
        items(id(recent, "rvList"), 1, false);
        hidden(recent, "viewEmptyState", "btnDelete");
        worded(recent, "rlTopBar", s(recent, R.string.select));
        // Select mode changes the top bar to read Delete and hides the back button.
        tap(id(recent, "btnSelect"));
        worded(recent, "rlTopBar", s(recent, R.string.delete));
        hidden(recent, "ivBack");

        // The template search screen for "love" shows its tab list and its templates side by side,
        // with no empty state and no suggestions.
        Activity list = frames(searchTemplates("love"));
        items(id(list, "rvTabList"), 2, true);
        items(id(list, "rvTemplates"), 2, true);
        hidden(list, "viewEmptyState", "rvSearchSuggestions");
    }
}
