/*
 * Drives whole editor jobs under Robolectric, starting from the app's main screen: a custom
 * border, meme text, undo and redo, saving and reopening a project, restoring a draft after the
 * editor is destroyed, weather, and export with sharing. It also calls EditorBackupManager,
 * EditorDraftStartupResolver and PZExportDialog directly to check the history limit, draft
 * rejections and the upgrade gate. setUp prepares the StandInServer, the billing client, the
 * PZAppData flags and the main screen that openPhoto launches from. Helpers find views by resource
 * name, drive result screens through useTool, read elements by reflection and poll with waitFor.
 */
package com.vellefen.shared.design.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInBillingClient;
import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.design.adapters.AdapterEditTools;
import com.vellefen.shared.design.models.PZEditToolType;
import com.vellefen.shared.editor.EditorBackupManager;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.helpers.EditorDraftRef;
import com.vellefen.shared.editor.elements.BaseElement;
import com.vellefen.shared.editor.elements.KeepCalm;
import com.vellefen.shared.editor.elements.MemeTop;
import com.vellefen.shared.editor.elements.TextElement;
import com.vellefen.shared.model.EditMode;
import com.vellefen.shared.model.MemeMode;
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
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Editor jobs (borders, meme, undo/redo, save and reopen, draft restore, export) from the program's start, and the undo, draft-restore and export-gate rules. */
@RunWith(RobolectricTestRunner.class)
public class EditorProjectJobsTest {
    private Application app;
    private StandInServer server;
    /**
     * The main screen opened in setUp; every editor launch in these tests uses it as the starting
     * activity.
     */
    private Activity main;

    @Before public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Installed on the application before any screen is opened.
        StandInBillingClient.install(app);
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
        // Reset here because PZAppData.INSTANCE is shared, so each test starts in the same edit
        // mode whatever an earlier test set.
        PZAppData.INSTANCE.setEditMode(EditMode.NONE);
        main = StartHost.follow(StartHost.intent(""));
    }

    @After public void tearDown() { StartHost.closeAll(); server.stop(); }

    /**
     * Writes a 400x300 solid red PNG to the cache directory and returns its path. The name is
     * fixed, so each call overwrites the same file. PNG is lossless, so every pixel stays exactly
     * Color.RED, and the tests rely on that when they count non-red pixels to spot anything drawn
     * on top.
     */
    static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return file.getAbsolutePath();
    }

    /**
     * Resolves the id from its resource name at run time through getIdentifier, which gives 0 for
     * an unknown name.
     */
    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /**
     * Measures and lays out the list itself at 1080 px wide and at most 1920 px tall, so the
     * holder for the position is bound without running the looper. The lookup throws
     * NullPointerException if that position still has no holder.
     */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fails the test when no click listener ran, because performClick then returns false, and
     * settles so the click's effects are finished before the next assertion.
     */
    private static void click(View v) throws Exception {
        assertTrue(v.performClick());
        StartHost.settle();
    }

    /**
     * setProgress alone reports fromUser as false, so the listener is also called directly with
     * true, the value a finger drag would pass.
     */
    private static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    /**
     * Settles first so the launching code has started the next activity, then builds that activity
     * and requires it to be an EditorActivity, printing what was started otherwise.
     */
    private EditorActivity follow() throws Exception {
        StartHost.settle();
        Activity top = StartHost.follow(shadowOf(app).getNextStartedActivity());
        assertTrue(String.valueOf(top), top instanceof EditorActivity);
        return (EditorActivity) top;
    }

    private EditorActivity openPhoto() throws Exception {
        PZAppData.INSTANCE.gotoEditorWithImagePath(photo(), null, main, null, false);
        return follow();
    }

    /**
     * Matches tools by type in the adapter's tool list rather than by label, clicks the first
     * match and returns; it fails if the type is absent.
     */
    private static void tool(EditorActivity a, PZEditToolType type) throws Exception {
        RecyclerView tools = view(a, "rvTools");
        List<com.vellefen.shared.design.models.PZEditToolItem> items = ((AdapterEditTools) tools.getAdapter()).getTools();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == type) { click(item(tools, i)); return; }
        }
        fail("no tool " + type);
    }

    /** Shows the screen the editor started for a result, lets {@code act} work it, and hands its result back. */
    private interface Act { void on(Activity screen) throws Exception; }

    /**
     * Takes the next started intent, builds the activity class it names and lets act drive that
     * screen. The screen must have finished before its result code and data are passed back to the
     * editor, the same way a return from startActivityForResult would deliver them. assertNotNull
     * fails if the tool started no screen.
     */
    private void useTool(EditorActivity a, Act act) throws Exception {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        Activity screen = StartHost.build(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        StartHost.settle();
        act.on(screen);
        assertTrue(screen.isFinishing());
        shadowOf(a).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        StartHost.settle();
    }

    /**
     * Opens the text tool and picks the heading option on its screen, which leaves a new
     * TextElement in the editor.
     */
    private void addHeading(EditorActivity a) throws Exception {
        tool(a, PZEditToolType.TEXT);
        useTool(a, screen -> click(view(screen, "txtAddHeading")));
    }

    @SuppressWarnings("unchecked")
    static List<BaseElement> elements(EditorView editor) throws Exception {
        Field f = EditorView.class.getDeclaredField("currentElements");
        f.setAccessible(true);
        return new ArrayList<>((List<BaseElement>) f.get(editor));
    }

    /**
     * Returns the first TextElement in element order, or null when there is none; the undo test
     * uses that null to see that the text is gone.
     */
    private static TextElement text(EditorView editor) throws Exception {
        for (BaseElement e : elements(editor)) if (e instanceof TextElement) return (TextElement) e;
        return null;
    }

    private interface Done { boolean get() throws Exception; }

    /** Runs the main looper, its clock included, until done holds (at most about 6 s). */
    private static void waitFor(Done done) throws Exception {
        for (int i = 0; i < 120 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.get());
    }

    /** Taps save in the editor and returns the export dialog that comes up once the project is saved. */
    private static PZExportDialog save(EditorActivity a) throws Exception {
        click(view(a, "ivSave"));
        // The dialog shows up only after the save work finishes, so it is polled for instead of
        // being read at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PZExportDialog);
        return (PZExportDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Works like the activity lookup, but takes resources and package name from the dialog's
     * context.
     */
    private static <T extends View> T view(Dialog d, String id) {
        return d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
    }

    @Test public void setsACustomBorder() throws Exception {
        EditorActivity a = openPhoto();
        EditorView editor = a.getActiveEditorView();
        assertFalse(editor.hasBorder());
        tool(a, PZEditToolType.BORDER);
        // The click targets the llMain view inside the first border item, not the item's root
        // view.
        click(item(view(a, "rvBorder"), 0).findViewById(a.getResources().getIdentifier("llMain", "id", a.getPackageName())));
        // A progress of 50 must give an outer width of 25 dp, so the check multiplies by the
        // screen density with a 0.5 px margin; at density 2.0, for example, the width must fall
        // between 49.5 and 50.5 px.
        drag(view(a, "seekbarOuter"), 50);
        click(view(a, "tvDone"));
        assertTrue(editor.isEnableCustomBorder());
        assertEquals(25 * a.getResources().getDisplayMetrics().density, editor.getOuterBorderWidth(), 0.5);
        assertTrue(editor.hasBorder());
        assertTrue(editor.hasEdits());
        // Done returns the tool frame to the main menu fragment.
        assertTrue(a.getSupportFragmentManager().findFragmentById(a.getResources().getIdentifier("frameEditorTool", "id", a.getPackageName())) instanceof EditorMainMenuFragment);
    }

    @Test public void memeModeTakesTopAndBottomText() throws Exception {
        PZAppData.INSTANCE.gotoEditorWithMemeStyle(MemeMode.STANDARD, photo(), null, main, false);
        EditorActivity a = follow();
        tool(a, PZEditToolType.TEXT);
        // The first text style on the text screen opens a dialog with top and bottom fields for
        // the meme.
        useTool(a, screen -> click(item(view(screen, "rvTextStyles"), 0).findViewById(a.getResources().getIdentifier("ivImage", "id", a.getPackageName()))));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(a.getResources().getIdentifier("etTopText", "id", a.getPackageName()))).setText("TOP");
        ((EditText) dialog.findViewById(a.getResources().getIdentifier("etBottomText", "id", a.getPackageName()))).setText("BOTTOM");
        click(dialog.findViewById(a.getResources().getIdentifier("tvOk", "id", a.getPackageName())));
        MemeTop top = null;
        // If there are several MemeTop elements, the last one in the list is kept.
        for (BaseElement e : elements(a.getActiveEditorView())) if (e instanceof MemeTop) top = (MemeTop) e;
        assertNotNull(top);
        assertEquals("TOP", top.getText());
        // The bottom text is read from the editor's bottomMemeText field, not from an element.
        assertEquals("BOTTOM", a.getActiveEditorView().bottomMemeText);
        assertFalse(dialog.isShowing());
    }

    @Test public void undoAndRedoAnAddedText() throws Exception {
        EditorActivity a = openPhoto();
        EditorView editor = a.getActiveEditorView();
        View undo = view(a, "ivUndo"), redo = view(a, "ivRedo");
        // Undo starts disabled on a freshly opened photo.
        assertFalse(undo.isEnabled());
        addHeading(a);
        assertNotNull(text(editor));
        assertTrue(undo.isEnabled());
        click(undo);
        assertNull(text(editor));
        // After the only step is undone, undo disables and redo enables; after redo, redo disables
        // again.
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        click(redo);
        assertNotNull(text(editor));
        assertFalse(redo.isEnabled());
    }

    @Test public void undoHistoryKeepsTheLast30StepsAndANewStepDropsRedo() {
        EditorBackupManager history = new EditorBackupManager();
        List<Object> discarded = new ArrayList<>();
        history.setDiscardedPayloadHandler((type, payload) -> discarded.add(payload));
        // 31 backups against a depth of 30 push out the oldest step, so the discarded-payload
        // handler reports exactly one payload, 0.
        for (int i = 0; i < 31; i++) history.addBackup(EditorBackupManager.BackupType.FRAME, i, i);
        assertEquals(EditorBackupManager.MAX_HISTORY_DEPTH, history.undoCount());
        assertEquals(java.util.Collections.singletonList(0), discarded);
        // Two undos move two steps to redo and leave 28; the new backup then clears redo and
        // brings the undo count to 29.
        history.undoLatestStep();
        history.undoLatestStep();
        assertEquals(2, history.redoCount());
        history.addBackup(EditorBackupManager.BackupType.TEXT_STRING, "a", "b");
        assertFalse(history.canRedo());
        assertEquals(29, history.undoCount());
    }

    @Test public void draftFromAnotherSessionOrAFutureRevisionIsNotRestored() throws Exception {
        // A draft made in session-a at revision 3.
        EditorDraftRef ref = new EditorDraftRef("session-a", 3, ".editor-draft-generation-abc");
        EditorDraftStartupResolver resolver = new EditorDraftStartupResolver(ProjectManagerEditorDraftStartupGateway.INSTANCE, () -> true);
        // session-b does not match, so the result is SESSION_MISMATCH; with the same session, a
        // current revision of 2 is below the draft's 3, so the result is FUTURE_REVISION.
        assertEquals(EditorDraftStartupFailure.SESSION_MISMATCH, ((EditorDraftStartupResolution.Rejected) resolver.resolve(ref, "session-b", 5)).getFailure());
        assertEquals(EditorDraftStartupFailure.FUTURE_REVISION, ((EditorDraftStartupResolution.Rejected) resolver.resolve(ref, "session-a", 2)).getFailure());
        // A resolver given a supplier that returns false rejects with CALLER_ON_MAIN_THREAD, even
        // though session-a and revision 5 would otherwise pass.
        assertEquals(EditorDraftStartupFailure.CALLER_ON_MAIN_THREAD,
            ((EditorDraftStartupResolution.Rejected) new EditorDraftStartupResolver(ProjectManagerEditorDraftStartupGateway.INSTANCE, () -> false).resolve(ref, "session-a", 5)).getFailure());
    }

    @Test public void animatedExportAndGifDocumentsAreBehindTheProGate() throws Exception {
        EditorActivity a = openPhoto();
        boolean[] upgradeShown = {false};
        // The export callback throws, so any export that reaches it fails the test; the last
        // lambda records that the upgrade path was taken instead.
        PZExportDialog dialog = new PZExportDialog(a, photo(), true, false, granted -> { throw new AssertionError("no export for free users"); },
            a.getActiveEditorView(), kotlinx.coroutines.Dispatchers.getIO(), () -> true, () -> true, () -> true, () -> false,
            () -> { upgradeShown[0] = true; return kotlin.Unit.INSTANCE; });
        dialog.show();
        StartHost.settle();
        View video = dialog.findViewById(a.getResources().getIdentifier("btnSaveVideo", "id", a.getPackageName()));
        assertEquals(View.VISIBLE, video.getVisibility());
        click(video);
        assertTrue(upgradeShown[0]);
        // Reset so the share tap has to set it again on its own.
        upgradeShown[0] = false;
        click(dialog.findViewById(a.getResources().getIdentifier("btnShare", "id", a.getPackageName())));
        assertTrue(upgradeShown[0]);
        // Neither tap started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test public void savesAsAProjectAndReopensIt() throws Exception {
        EditorActivity a = openPhoto();
        addHeading(a);
        // The heading's text is captured before saving so the reopened project can be compared
        // against it.
        String words = text(a.getActiveEditorView()).getTextString();
        EditorActivity reopened = saveAndReopen(a);
        // The reopened editor loads its elements asynchronously, so the test waits for the text to
        // appear.
        waitFor(() -> text(reopened.getActiveEditorView()) != null);
        assertEquals(words, text(reopened.getActiveEditorView()).getTextString());
        assertNotNull(reopened.getActiveEditorView().getBackgroundElement());
    }

    /** Saves the project, goes home and opens it again from My Projects. */
    private EditorActivity saveAndReopen(EditorActivity a) throws Exception {
        // btnHome in the export dialog leads to the home screen, which is then followed.
        click(view(save(a), "btnHome"));
        Activity home = StartHost.follow(shadowOf(app).getNextStartedActivity());
        click(view(home, "llProject"));
        RecyclerView projects = view(home, "rvMyProjects");
        // The project list fills asynchronously; exactly one project, the one just saved, must be
        // listed.
        waitFor(() -> projects.getAdapter().getItemCount() == 1);
        click(item(projects, 0));
        return follow();
    }

    /**
     * Counts the pixels that are not exactly Color.RED, scanning every column and row; the count
     * is compared with one taken earlier, so a higher number means something was drawn over the
     * red photo.
     */
    private static int notRed(Bitmap image) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) for (int y = 0; y < image.getHeight(); y++) if (image.getPixel(x, y) != Color.RED) count++;
        return count;
    }

    @Test public void weatherIsDrawnOverThePhotoAndKeptInTheProject() throws Exception {
        EditorActivity a = openPhoto();
        int before = notRed(a.getActiveEditorView().getFinalImage());
        tool(a, PZEditToolType.WEATHER);
        // The weather tool opens an AlertDialog list rather than a panel.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks list position 2 with id 2 and no item view.
        picker.getListView().performItemClick(null, 2, 2);
        StartHost.settle();
        assertFalse(picker.isShowing());
        assertTrue(notRed(a.getActiveEditorView().getFinalImage()) > before);
        EditorActivity reopened = saveAndReopen(a);
        // The background image has to be loaded before the final image is compared with the count
        // taken at the start.
        waitFor(() -> reopened.getActiveEditorView().getBackgroundElement() != null && reopened.getActiveEditorView().getBackgroundElement().hasImage());
        assertTrue(notRed(reopened.getActiveEditorView().getFinalImage()) > before);
    }

    @Test public void restoresTheDraftAfterTheEditorIsDestroyed() throws Exception {
        PZAppData.INSTANCE.gotoEditorWithImagePath(photo(), null, main, null, false);
        StartHost.settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The editor is built here through a controller the test keeps, not through follow, so the
        // test can save its state and destroy it.
        ActivityController<EditorActivity> first = StartHost.build(EditorActivity.class, started);
        first.setup();
        StartHost.settle();
        addHeading(first.get());
        String id = text(first.get().getActiveEditorView()).getElementId();
        // Runs 20 rounds of 100 ms of looper clock plus 30 ms of real time, giving the draft time
        // to be written before the editor is torn down.
        for (int i = 0; i < 20; i++, Thread.sleep(30)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bundle state = new Bundle();
        // State is saved into the bundle first, then the activity is moved through pause, stop and
        // destroy in lifecycle order.
        first.saveInstanceState(state).pause().stop().destroy();
        // The second editor gets the same launch intent plus the saved bundle.
        ActivityController<EditorActivity> second = StartHost.build(EditorActivity.class, started).setup(state);
        waitFor(() -> text(second.get().getActiveEditorView()) != null);
        // The element id matches, so the restored text is the same element and not a newly added
        // one.
        assertEquals(id, text(second.get().getActiveEditorView()).getElementId());
        assertTrue(second.get().getActiveEditorView().getBackgroundElement().hasImage());
    }

    @Test public void exportsToTheGalleryAndShares() throws Exception {
        EditorActivity a = openPhoto();
        PZExportDialog export = save(a);
        assertEquals(View.VISIBLE, view(export, "viewRemoveWatermark").getVisibility());
        waitFor(() -> view(export, "btnSave").isEnabled());
        click(view(export, "btnSave"));
        // Saving to the gallery is detected as an insert statement recorded by the content
        // resolver.
        waitFor(() -> !shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        waitFor(() -> view(export, "btnShare").isEnabled());
        click(view(export, "btnShare"));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared file is the EXTRA_STREAM of the intent wrapped inside the chooser.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file name must start with the watermarked export prefix, and the file is read
        // back from the cache's images directory.
        assertTrue(shared.toString(), shared.getLastPathSegment().startsWith("pizap_export_watermarked_"));
        Bitmap image = BitmapFactory.decodeFile(new File(new File(app.getCacheDir(), "images"), shared.getLastPathSegment()).getPath());
        boolean marked = false;
        // Stops at the first non-red pixel; because the photo is all red, any such pixel shows
        // that a watermark was drawn.
        for (int x = 0; x < image.getWidth() && !marked; x++) for (int y = 0; y < image.getHeight() && !marked; y++) marked = image.getPixel(x, y) != Color.RED;
        assertTrue(marked);
    }

    @Test public void keepCalmMemeDrawsItsBannerCentredTheSameEachTime() throws Exception {
        PZAppData.INSTANCE.gotoEditorWithMemeStyle(MemeMode.KEEP_CALM, photo(), null, main, false);
        EditorActivity a = follow();
        tool(a, PZEditToolType.TEXT);
        // The text style at position 2 on the text screen is the one used with the keep-calm meme
        // mode here.
        useTool(a, screen -> click(item(view(screen, "rvTextStyles"), 2).findViewById(a.getResources().getIdentifier("ivImage", "id", a.getPackageName()))));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(a.getResources().getIdentifier("etTopText", "id", a.getPackageName()))).setText("CARRY ON");
        click(dialog.findViewById(a.getResources().getIdentifier("tvOk", "id", a.getPackageName())));
        EditorView editor = a.getActiveEditorView();
        assertTrue(elements(editor).stream().anyMatch(e -> e instanceof KeepCalm));
        Bitmap first = editor.getFinalImage();
        // Two renders in a row must match pixel for pixel.
        assertTrue(first.sameAs(editor.getFinalImage()));
        int left = first.getWidth(), right = -1;
        // Finds the leftmost and rightmost non-red columns in the top half; right ends up as the
        // last such x in scan order, which is the largest one.
        for (int x = 0; x < first.getWidth(); x++) for (int y = 0; y < first.getHeight() / 2; y++) if (first.getPixel(x, y) != Color.RED) { left = Math.min(left, x); right = x; }
        // A banner centred on the image has left plus right equal to width minus 1, within 2; on a
        // 400 px wide image, for example, a banner from 100 to 299 gives 399.
        assertEquals(first.getWidth() - 1, left + right, 2);
    }
}
