/*
 * Robolectric tests for the projects tab. open saves projects with ProjectManager, opens the main
 * screen, clicks the projects button and takes the view of the fragment in frameProjectsView. open
 * stores main and tab, which list, sheet and the tests then read, so open must run first in each
 * test. waitFor polls the main looper until a condition holds, because lists and sheets fill in
 * asynchronously. row forces a layout so that view holders exist, and sheet and confirm drive the
 * options sheet and its confirmation dialog.
 */
package com.vellefen.shared.design.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.R;
import com.vellefen.shared.design.activities.RecentImageListActivity;
import com.vellefen.shared.design.activities.RecentStickerListActivity;
import com.vellefen.shared.design.editor.EditorActivity;
import com.vellefen.shared.helpers.ProjectManager;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ProjectsJobsTest {
    private Application app;
    private StandInServer server;
    /**
     * Set by open; the main activity, whose navigation buttons come from com.vellefen.pizap.R
     * rather than the shared R.
     */
    private Activity main;
    /**
     * Set by open; the projects fragment's root view, through which every list and button in the
     * tab is found.
     */
    private View tab;

    @Before public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
    }

    @After public void tearDown() { StartHost.closeAll(); server.stop(); }

    /** Saves n projects the way the program does, opens the main screen and its projects tab. */
    private List<String> open(int n) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each project gets a 40 by 30 blue image and the name P0, P1 and so on; ids are
            // returned in creation order.
            Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.BLUE);
            ids.add(ProjectManager.INSTANCE.createBasicProjectWithImage(image, "P" + i));
        }
        main = StartHost.follow(StartHost.intent(""));
        main.findViewById(com.vellefen.pizap.R.id.llProject).performClick();
        // requireView throws if the fragment has no view yet, which makes the test fail at once.
        tab = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(com.vellefen.pizap.R.id.frameProjectsView).requireView();
        // Waits until the adapter holds exactly n projects.
        waitFor(() -> list().getAdapter().getItemCount() == n);
        return ids;
    }

    private RecyclerView list() { return tab.findViewById(R.id.rvMyProjects); }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 750 rounds of 20 ms, about 15 seconds, idling the main looper each round.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The final check turns a timeout into a failed assertion.
        assertTrue(done.getAsBoolean());
    }

    private static View row(RecyclerView rv, int position) throws Exception {
        // measure with unspecified specs and a fixed 1080 by 1920 layout give the RecyclerView
        // bounds so it binds rows; this repeats each round until the position has a view holder.
        waitFor(() -> { rv.measure(0, 0); rv.layout(0, 0, 1080, 1920); return rv.findViewHolderForAdapterPosition(position) != null; });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the project's options sheet from its "more" button and clicks the given entry. */
    private Dialog sheet(int position, int entry) throws Exception {
        row(list(), position).findViewById(R.id.ivDots).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Entries are clicked only once tvFavorite is enabled, which waits for the sheet to finish
        // loading.
        waitFor(() -> sheet.findViewById(R.id.tvFavorite).isEnabled());
        sheet.findViewById(entry).performClick();
        return sheet;
    }

    /**
     * Clicks the positive button of the newest dialog, which must be an AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test public void listsSavedProjects() throws Exception {
        open(2);
        assertEquals(View.VISIBLE, main.findViewById(com.vellefen.pizap.R.id.frameProjectsView).getVisibility());
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.viewProjectsEmptyState).getVisibility());
    }

    @Test public void opensProjectInEditor() throws Exception {
        open(2);
        row(list(), 0).performClick();
        Activity top = StartHost.follow(shadowOf(app).getNextStartedActivity());
        assertTrue(top instanceof EditorActivity);
        assertNotNull(((EditorActivity) top).getActiveEditorView().getBackgroundElement());
    }

    @Test public void favouriteAndFilter() throws Exception {
        List<String> ids = open(2);
        sheet(1, R.id.tvFavorite);
        // Which id sits in row 1 depends on list order, so the check is only that exactly one of
        // the two projects became a favourite.
        waitFor(() -> ProjectManager.INSTANCE.isProjectFavorite(ids.get(0)) != ProjectManager.INSTANCE.isProjectFavorite(ids.get(1)));
        tab.findViewById(R.id.tvFoldersSegment).performClick();
        row(tab.findViewById(R.id.rvProjectFolders), 1).performClick();
        // After folder row 1 is chosen, exactly one project is listed: the favourite.
        waitFor(() -> list().getAdapter().getItemCount() == 1 && list().getVisibility() == View.VISIBLE);
    }

    @Test public void storageRequestOnResumeLeavesFavouritesSelectMode() throws Exception {
        open(2);
        sheet(1, R.id.tvFavorite);
        tab.findViewById(R.id.tvFoldersSegment).performClick();
        row(tab.findViewById(R.id.rvProjectFolders), 1).performClick();
        waitFor(() -> list().getAdapter().getItemCount() == 1 && list().getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.btnFolderMore).performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 1 of the folder's more menu is chosen, followed by a tap on row 0.
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().getItem(1));
        row(list(), 0).performClick();
        // A storage alert is requested, then the fragment is capped at STARTED and raised back to
        // RESUMED so that its resume path runs.
        PZMyProjectsFragment.Companion.requestStorageFullAlert();
        FragmentManager fm = ((AppCompatActivity) main).getSupportFragmentManager();
        Fragment projects = fm.findFragmentById(com.vellefen.pizap.R.id.frameProjectsView);
        fm.beginTransaction().setMaxLifecycle(projects, Lifecycle.State.STARTED).commitNow();
        fm.beginTransaction().setMaxLifecycle(projects, Lifecycle.State.RESUMED).commitNow();
        // After that resume, the select header must be gone.
        assertEquals(View.GONE, tab.findViewById(R.id.viewProjectsSelectHeader).getVisibility());
    }

    @Test public void copiesProject() throws Exception {
        open(2);
        sheet(0, R.id.tvCopy);
        // Copying the first project adds one row, giving three.
        waitFor(() -> list().getAdapter().getItemCount() == 3);
    }

    @Test public void deletesOneAndSeveral() throws Exception {
        List<String> ids = open(3);
        // Deleting one project with confirmation leaves two.
        sheet(0, R.id.tvDelete);
        confirm();
        waitFor(() -> list().getAdapter().getItemCount() == 2);
        // Select mode, both remaining rows picked, then bulk delete and confirm.
        tab.findViewById(R.id.btnProjectsSelect).performClick();
        row(list(), 0).performClick();
        row(list(), 1).performClick();
        tab.findViewById(R.id.btnProjectsDelete).performClick();
        confirm();
        waitFor(() -> list().getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.viewProjectsEmptyState).getVisibility());
        // All three stored projects must be gone from ProjectManager, not just from the list.
        for (String id : ids) assertNull(ProjectManager.INSTANCE.projectJSONObject(id));
    }

    @Test public void putsProjectsInFolderAndTakesThemOut() throws Exception {
        open(3);
        tab.findViewById(R.id.tvFoldersSegment).performClick();
        RecyclerView folders = tab.findViewById(R.id.rvProjectFolders);
        // Folder row 0 opens a naming dialog; after naming it Trip, the folder list grows to three
        // and the new folder sits at position 2.
        row(folders, 0).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(name).getView()).setText("Trip");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> folders.getAdapter().getItemCount() == 3);
        row(folders, 2).performClick();
        tab.findViewById(R.id.btnEmptyAddProjects).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView candidates = picker.findViewById(R.id.rvSelectProjects);
        waitFor(() -> candidates.getAdapter().getItemCount() == 3);
        // Candidates 0 and 2 are picked, so the folder then lists two projects, and removing the
        // first leaves one.
        row(candidates, 0).performClick();
        row(candidates, 2).performClick();
        picker.findViewById(R.id.btnSelectAdd).performClick();
        waitFor(() -> list().getAdapter().getItemCount() == 2);
        sheet(0, R.id.tvRemoveFromFolder);
        waitFor(() -> list().getAdapter().getItemCount() == 1);
    }

    @Test public void freeUserAtLimitGetsStorageDialog() throws Exception {
        // Saving exactly FREE_PROJECT_LIMIT projects puts the free user at the limit.
        open(PZMyProjectsFragment.FREE_PROJECT_LIMIT);
        sheet(0, R.id.tvCopy);
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        assertNotNull(limit.findViewById(R.id.btnStorageUpgrade));
        StartHost.settle();
        // After the storage dialog the copy must not have happened, so the count stays at the
        // limit.
        assertEquals(PZMyProjectsFragment.FREE_PROJECT_LIMIT, list().getAdapter().getItemCount());
    }

    @Test public void recentListsShowWhatWasUsed() throws Exception {
        String id = open(1).get(0);
        // One recent project, one recent image and one recent sticker are recorded before
        // returning to home.
        PZAppData.INSTANCE.saveRecentLocalProject(id);
        PZAppData.INSTANCE.saveRecentImage(png("image.png"), "");
        PZAppData.INSTANCE.saveRecentSticker(png("sticker.png"), "", false, false);
        main.findViewById(com.vellefen.pizap.R.id.llHome).performClick();
        waitFor(() -> main.findViewById(R.id.viewRecentProjects).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tvRecentAll).performClick();
        // The screen started by See All, and the image and sticker recent lists built directly,
        // must each show exactly one item.
        for (Intent intent : new Intent[] {shadowOf(app).getNextStartedActivity(),
                StartHost.intent(RecentImageListActivity.class.getName()), StartHost.intent(RecentStickerListActivity.class.getName())}) {
            Activity recent = StartHost.follow(intent);
            RecyclerView rv = recent.findViewById(R.id.rvList);
            waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Writes a 20 by 20 PNG into the cache directory and returns its path for the recent lists.
     */
    private String png(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
