/*
 * Drives the older screens under com.vellefen.pizap. Each activity starts from its own intent, the
 * old home's buttons and drawer rows reach their screens, the editor adds stickers, text and paint
 * to its EditorView, and the editor's share fragment lists targets. Editor tests open
 * EditorActivity on a PNG written by photo() and click through the editor's main menu list with
 * menuRow and row, settling after each click. reached() empties the queue of started intents
 * before it clicks, so the activity it follows was started by that click.
 */
package com.vellefen.pizap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.host.StartHost;
import com.vellefen.pizap.editor.DesignTemplateActivity;
import com.vellefen.pizap.editor.EditorView;
import com.vellefen.pizap.editor.Sticker;
import com.vellefen.pizap.editor.Text;
import com.vellefen.pizap.filepicker.FilePickerActivity;
import com.vellefen.pizap.helpers.AssetManager;
import com.vellefen.pizap.user.LoginActivity;
import com.vellefen.shared.design.activities.ProUpgradeActivity;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OldScreensJobsTest {
    /**
     * Started in up and stopped in down for each test.
     */
    private StandInServer server;

    @Before
    public void up() throws Exception {
        server = StandInServer.start();
        // The field is static, so passing null as the receiver reads and writes it on the class
        // itself.
        java.lang.reflect.Field assets = AssetManager.class.getDeclaredField("assets");
        assets.setAccessible(true);
        assets.set(null, null); // a new process reads assets.json again, with this run's host settings
    }
    /**
     * Every screen is closed before the server stops.
     */
    @After public void down() { StartHost.closeAll(); server.stop(); }

    @Test
    public void eachOldActivityStartsFromItsOwnIntentAndShowsItsLayout() throws Exception {
        // Names are relative to com.vellefen.pizap; the dotted ones live in its subpackages.
        String[] names = {"Pizap", "EditorActivity", "MyPizapActivity", "ProUpgradeLandActivity", "crop.CropActivity",
                "editor.CutoutActivity", "editor.CutoutToolActivity", "editor.DesignTemplateActivity", "filepicker.FilePickerActivity"};
        for (String name : names) {
            Intent intent = StartHost.intent("com.vellefen.pizap." + name);
            // The editor and the crop screen open on the photo that their callers hand them.
            if (name.equals("EditorActivity")) intent.putExtra("file", photo());
            // The crop screen takes the photo under "path", while the editor takes it under
            // "file".
            if (name.equals("crop.CropActivity")) intent.putExtra("path", photo());
            Activity a = StartHost.follow(intent);
            // The class that opened must be exactly the named class, not another activity reached
            // on the way.
            assertEquals("com.vellefen.pizap." + name, a.getClass().getName());
            // The content frame must have at least one child, which shows that the activity set
            // its layout.
            assertTrue(name, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
            assertTrue(name, a.getWindow().getDecorView().isShown());
        }
    }

    @Test
    public void oldMainScreenDrawerAndHomeButtonsReachTheirScreens() throws Exception {
        // Every reached call below starts from this same home activity, which stays open while
        // each target screen is followed.
        Activity main = StartHost.follow(StartHost.intent("com.vellefen.pizap.Pizap"));
        assertEquals(FilePickerActivity.class, reached(main, R.id.home_edit).getClass());
        assertEquals(FilePickerActivity.class, reached(main, R.id.home_collage).getClass());
        assertEquals(DesignTemplateActivity.class, reached(main, R.id.home_design).getClass());
        assertEquals(FilePickerActivity.class, reached(main, R.id.home_meme).getClass());
        assertEquals(ProUpgradeActivity.class, reached(main, R.id.txt_trial).getClass());
        assertEquals(LoginActivity.class, reached(main, R.id.txt_signin).getClass());
        assertEquals(MyPizapActivity.class, reached(main, R.id.txt_mypizap).getClass());

        // The loop advances the main looper in 50 ms steps, 20 steps or 1 s in all. It draws the
        // window at each step, because DrawerLayout moves its slide forward while it draws.
        main.findViewById(R.id.side_menu).performClick();
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.getWindow().getDecorView().draw(canvas);
        }
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ListView items = main.findViewById(R.id.left_drawer);
        assertTrue(drawer.isDrawerOpen(items));
        // drawerRow finds a row by its visible title and returns a click that is run later. Login
        // and Free Trial each start an activity.
        assertEquals(LoginActivity.class, reached(main, drawerRow(items, "Login")).getClass());
        assertEquals(ProUpgradeActivity.class, reached(main, drawerRow(items, "Free Trial")).getClass());
        // Send Feedback starts no activity; it puts SendFeedbackFragment into content_frame
        // through the platform fragment manager.
        drawerRow(items, "Send Feedback").run();
        StartHost.settle();
        assertEquals(SendFeedbackFragment.class, main.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
    }

    @Test
    public void oldMainScreenKeepsTheShownScreenWhenRecreated() throws Exception {
        ActivityController<Pizap> controller = StartHost.build(Pizap.class, StartHost.intent("com.vellefen.pizap.Pizap"));
        // Lifecycle steps run in order by hand so that the controller can later recreate this same
        // activity.
        controller.create().start().postCreate(null).resume().visible();
        StartHost.settle();
        drawerRow(controller.get().findViewById(R.id.left_drawer), "Send Feedback").run();
        StartHost.settle();
        // After recreation, the new activity must show the same fragment in content_frame again.
        controller.recreate();
        StartHost.settle();
        assertEquals(SendFeedbackFragment.class, controller.get().getFragmentManager().findFragmentById(R.id.content_frame).getClass());
    }

    @Test
    public void oldEditorOpensAPhotoAndAddsATextAndASticker() throws Exception {
        Activity editor = openEditor();
        EditorView view = editor.findViewById(R.id.editor);
        // A freshly opened editor holds one element before anything is added.
        assertEquals(1, view.getCurrentElements().size());

        addSticker(editor, 0);
        assertEquals(2, view.getCurrentElements().size());
        // The new sticker is the second element and becomes the selected one. menu_ok then closes
        // the sticker menu.
        Sticker sticker = (Sticker) view.getCurrentElements().get(1);
        assertTrue(view.getSelectedElement() == sticker);
        editor.findViewById(R.id.menu_ok).performClick();
        StartHost.settle();

        menuRow(editor, "Text").performClick();
        StartHost.settle();
        editor.findViewById(R.id.add_text).performClick();
        StartHost.settle();
        // The text entry screen is the fragment now in content_frame. Its own menu_ok confirms the
        // text.
        Fragment entry = editor.getFragmentManager().findFragmentById(R.id.content_frame);
        ((TextView) entry.getView().findViewById(R.id.text_string)).setText("Hello");
        entry.getView().findViewById(R.id.menu_ok).performClick();
        StartHost.settle();
        // The Text element comes third, after the first element and the sticker.
        assertEquals("Hello", ((Text) view.getCurrentElements().get(2)).getTextString());
        // The file object comes back at once, but its length stays 0 until the data arrives. The
        // loop settles at most 40 times and stops once the file has content.
        File fetched = AssetManager.getAssetFromUrl(Uri.parse(server.baseUrl() + "/stickers/hearts/img1.png"), editor);
        for (int i = 0; i < 40 && fetched.length() == 0; i++) StartHost.settle();
        assertTrue("sticker came from the stand-in server", fetched.length() > 0);
    }

    @Test
    public void aStickerPastItsCategoryFreeCountAsksANonProUserToUpgradeAndAddsNothing() throws Exception {
        Activity editor = openEditor();
        EditorView view = editor.findViewById(R.id.editor);
        // Picks the third sticker in the folder; the test name places it past the category's free
        // count.
        addSticker(editor, 2);
        // Nothing is added, so only the first element remains.
        assertEquals(1, view.getCurrentElements().size());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProUpgradeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void reopeningPaintAddsNoSecondLayerAndItsBackKeepsTheEarlierPaint() throws Exception {
        Activity editor = openEditor();
        EditorView view = editor.findViewById(R.id.editor);
        menuRow(editor, "Paint").performClick();
        StartHost.settle();
        editor.findViewById(R.id.menu_ok).performClick();
        StartHost.settle();
        menuRow(editor, "Paint").performClick();
        StartHost.settle();
        assertEquals(2, view.getCurrentElements().size());
        editor.findViewById(R.id.menu_back).performClick();
        StartHost.settle();
        assertEquals(2, view.getCurrentElements().size());
    }

    @Test
    public void theResizedCopyOfAPortraitPhotoFitsTheBox() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 300x600 portrait PNG, twice as tall as it is wide.
            Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity editor = StartHost.follow(StartHost.intent("com.vellefen.pizap.EditorActivity").putExtra("file", photo.getPath()));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the size of the resized copy, without decoding its pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(((EditorView) editor.findViewById(R.id.editor)).getResizedBitmap().getPath(), size);
        // The taller side becomes exactly 800 and the width stays below 800, as scaling a 1:2
        // photo by its height gives.
        assertEquals(800, size.outHeight);
        assertTrue(size.outWidth < 800);
    }

    /**
     * Writes a 400x300 landscape PNG to the same cache file on each call and returns its path.
     */
    private static String photo() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo.getPath();
    }

    private static Activity openEditor() throws Exception {
        return StartHost.follow(StartHost.intent("com.vellefen.pizap.EditorActivity").putExtra("file", photo()));
    }

    /** Stickers menu, category Fun, folder Hearts, then the sticker at the given place. */
    private static void addSticker(Activity editor, int place) throws Exception {
        // row() is called again after each click because every click replaces what the same menu
        // list shows.
        menuRow(editor, "Stickers").performClick();
        StartHost.settle();
        row(editor, 0).performClick();
        StartHost.settle();
        row(editor, 0).performClick();
        StartHost.settle();
        row(editor, place).performClick();
        StartHost.settle();
    }

    private static Activity reached(Activity from, int id) throws Exception {
        // Turns a view id into a click and hands it to the Runnable form.
        return reached(from, () -> from.findViewById(id).performClick());
    }

    private static Activity reached(Activity from, Runnable click) throws Exception {
        // Empties the queue, so any intent an earlier click left behind cannot be mistaken for
        // this one.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        click.run();
        StartHost.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return StartHost.follow(next);
    }

    private static Runnable drawerRow(ListView items, String title) {
        // getView with a null convertView builds a fresh row view from the adapter, separate from
        // the row on screen. Its title is used only to match; the click goes to the list with that
        // position and an id equal to it.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            int at = i;
            View row = items.getAdapter().getView(i, null, items);
            if (title.equals(((TextView) row.findViewById(R.id.drawer_item_id)).getText().toString()))
                return () -> items.performItemClick(row, at, at);
        }
        // Fails the test at once when no row carries the title.
        throw new AssertionError("no drawer row " + title);
    }

    private static View menuRow(Activity editor, String title) throws Exception {
        RecyclerView list = editor.findViewById(R.id.editor_menu_main);
        // Each row is scrolled into view in turn so that its holder exists before its title is
        // read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(editor, i);
            if (title.equals(((TextView) row.findViewById(R.id.editor_menu_text)).getText().toString())) return row;
        }
        throw new AssertionError("no menu row " + title);
    }

    private static View row(Activity editor, int place) throws Exception {
        RecyclerView list = editor.findViewById(R.id.editor_menu_main);
        // Scrolling and settling lay the row out. findViewHolderForAdapterPosition returns null
        // for a row that was not laid out, and the test would then fail on a NullPointerException.
        list.scrollToPosition(place);
        StartHost.settle();
        return list.findViewHolderForAdapterPosition(place).itemView;
    }

    @Test
    public void aDuplicatedMemeStickerShowsOnTheCanvas() throws Exception {
        // The meme style screen leaves these set when the user picks the free style.
        AppData.editMode = AppData.EditMode.MEME;
        // The finally block puts both static modes back to PHOTO and STANDARD, so later tests do
        // not open in meme mode.
        AppData.memeMode = AppData.MemeMode.FREE;
        try {
            Activity editor = openEditor();
            EditorView view = editor.findViewById(R.id.editor);
            menuRow(editor, "MEME Stickers").performClick();
            StartHost.settle();
            GridView memes = editor.findViewById(R.id.memes_collection);
            // The meme cell is built straight from the grid's adapter, and its image is clicked to
            // add the meme sticker.
            memes.getAdapter().getView(0, null, memes).findViewById(R.id.image).performClick();
            int count = view.getCurrentElements().size();
            editor.findViewById(R.id.editor_tool_duplicate).performClick();
            // Duplicate adds exactly one element, placed at the old count. It must have a rect so
            // that it can be drawn on the canvas.
            assertEquals(count + 1, view.getCurrentElements().size());
            assertNotNull(view.getCurrentElements().get(count).getRect());
        } finally {
            AppData.editMode = AppData.EditMode.PHOTO;
            AppData.memeMode = AppData.MemeMode.STANDARD;
        }
    }

    @Test
    public void theShareScreenOffersItsTargetsForTheSavedEdit() throws Exception {
        Activity editor = openEditor();
        // A device may start the screen's background work before the screen's next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // In the editor, txt_mypizap opens the save and share fragment in content_frame. Its grid
        // must list at least one target.
        editor.findViewById(R.id.txt_mypizap).performClick();
        StartHost.settle();
        Fragment share = editor.getFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(EditorSaveFragment.class, share.getClass());
        assertTrue(((GridView) share.getView().findViewById(R.id.save_grid)).getAdapter().getCount() > 0);
    }
}
