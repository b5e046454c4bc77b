/*
 * Checks, under Robolectric, that the editor's text, image and border tool panels show tabs with
 * readable titles, and that every visible clickable control has a size and shows text or an image.
 * Each test opens a red photo through the helpers statically imported from EditorToolsJobsTest
 * (openPhoto, tool, toolScreen, returnResult, item, tap). It then switches tabs or sections,
 * settles StartHost and runs usable over the panel. titles reads a list's item labels by scrolling
 * through every position, and touch sends a plain down/up tap. A StandInServer is started before
 * each test and stopped after it.
 */
package com.vellefen.shared.design.editor;

import static com.vellefen.shared.design.editor.EditorToolsJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.R;
import com.vellefen.shared.editor.elements.TextElement;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The editor's tool panels show their controls with sizes and words, and their lists lay out items that can be chosen. */
@RunWith(RobolectricTestRunner.class)
public class EditorLayoutsJobsTest {
    /**
     * Started fresh before each test and stopped after it, so no two tests share one.
     */
    private StandInServer server;

    /**
     * The onboarding flag lives in the app-wide PZAppData.INSTANCE and is set before openPhoto
     * opens the main screen.
     */
    @Before public void up() { server = StandInServer.start(); PZAppData.INSTANCE.setShowedOnboardingScreen(true); }
    /**
     * Tears down in reverse order of setup: every screen StartHost opened is closed first, then
     * the server is stopped.
     */
    @After public void down() { StartHost.closeAll(); server.stop(); }

    @Test public void textToolTabsAreWordsAndAnAnimationCanBeChosen() throws Exception {
        EditorActivity a = openPhoto();
        // The text tool starts a separate screen for a result; toolScreen builds it from the
        // pending intent, and returnResult later hands its result back to the editor.
        tool(a, R.string.editor_tool_text);
        Activity add = toolScreen(a);
        usable(add.getWindow().getDecorView());
        add.findViewById(R.id.txtAddHeading).performClick();
        returnResult(a, add);
        // The new heading is the editor's selected element, so the animation preset check at the
        // end reads it from this reference.
        TextElement text = (TextElement) a.getActiveEditorView().getSelectedElement();
        View panel = tool(a).requireView();
        RecyclerView tabs = a.findViewById(R.id.viewTabs);
        // titles visits every adapter position, so tabs past the first screenful are included; the
        // nine titles must match in this exact order.
        assertEquals(Arrays.asList("Format", "Style", "Layer", "Spacing", "Curve", "Background", "Animate", "Duplicate", "Nudge"), titles(tabs, R.id.tvTab));
        usable(panel);
        // Both sub-panels start hidden; the alignment panel appears only after its icon is tapped
        // and hides again on Done.
        assertFalse(a.findViewById(R.id.textAlignmentView).isShown() || a.findViewById(R.id.editShadowView).isShown());
        a.findViewById(R.id.ivTextAlign).performClick();
        StartHost.settle();
        View align = a.findViewById(R.id.textAlignmentView);
        assertTrue(align.isShown());
        usable(align);
        align.findViewById(R.id.tvDone).performClick();
        assertFalse(align.isShown());

        // Position 6 in the tab order checked above is Animate.
        tap(item(tabs, 6));
        StartHost.settle();
        RecyclerView presets = a.findViewById(R.id.viewAnimationPresets);
        assertTrue(presets.isShown() && presets.getChildCount() > 3);
        // Equal tops for the first two presets mean they sit side by side in one row rather than
        // stacked.
        assertEquals(presets.getChildAt(0).getTop(), presets.getChildAt(1).getTop());
        usable(panel);
        // Tapping the item at adapter position 5 must select the enum constant at ordinal 5, so
        // the preset list and PZTextAnimationPreset share one order.
        tap(item(presets, 5));
        assertEquals(PZTextAnimationPreset.values()[5], text.getTextAnimationPreset());
        // No preset label may contain the word animation; matching without its first letter
        // catches both upper and lower case.
        assertFalse(titles(presets, R.id.tvTitle).toString().contains("nimation"));
    }

    @Test public void imageToolTabsAreWordsAndEachShowsItsControls() throws Exception {
        EditorActivity a = openPhoto();
        View canvas = a.getActiveEditorView();
        // A tap at the centre of the canvas lands on the photo, which must open the image tool
        // fragment.
        touch(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        assertTrue(tool(a) instanceof EditorImageFragment);
        View panel = tool(a).requireView();
        RecyclerView tabs = a.findViewById(R.id.viewTabs);
        assertEquals(Arrays.asList("Adjust", "Filters", "Crop", "Remove BG", "Replace BG", "Flip", "Rotate", "Touch up"), titles(tabs, R.id.tvTab));
        // Pairs of a tab index and a control that must be visible once that tab is chosen; tabs 3,
        // 4 and 7 have no entry here.
        int[][] shown = {{0, R.id.adjustList}, {1, R.id.rvFilters}, {2, R.id.btnSelect}, {5, R.id.ivFlipVertical}, {6, R.id.ivRotateLeft}};
        for (int[] tab : shown) {
            tap(item(tabs, tab[0]));
            StartHost.settle();
            assertTrue(a.findViewById(tab[1]).isShown());
            usable(panel);
        }
        // The crop tab's action button carries the word Crop as its label.
        assertEquals("Crop", ((TextView) a.findViewById(R.id.btnSelect)).getText().toString());
        assertTrue(((RecyclerView) a.findViewById(R.id.rvFilters)).getChildCount() > 1);
    }

    @Test public void customBorderTabsAreWordsAndSwitchSections() throws Exception {
        EditorActivity a = openPhoto();
        tool(a, R.string.editor_tool_border);
        // Choosing the first border option opens the custom border panel with its Border and
        // Corners tabs.
        tap(item(a.findViewById(R.id.rvBorder), 0));
        StartHost.settle();
        TextView border = a.findViewById(R.id.tabBorder), corners = a.findViewById(R.id.tabCorners);
        assertEquals("Border", border.getText().toString());
        assertEquals("Corners", corners.getText().toString());
        // Border is the tab selected at first, and its section is visible.
        assertTrue(border.isSelected() && a.findViewById(R.id.sectionBorder).isShown());
        View panel = tool(a).requireView();
        usable(panel);
        // Switching to Corners selects it, shows the corner-radius bar and hides the border
        // section, so only one section is visible at a time.
        corners.performClick();
        StartHost.settle();
        assertTrue(corners.isSelected() && a.findViewById(R.id.seekbarCornerRadius).isShown());
        assertFalse(a.findViewById(R.id.sectionBorder).isShown());
        usable(panel);
    }

    /** Every shown control under root has a size and shows a word or a picture; no text spells a resource name. */
    private static void usable(View root) {
        // The whole tree is flattened first and each view is then checked on its own; hidden views
        // are skipped, so a collapsed section cannot fail the check.
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (!v.isShown()) continue;
            // Visible text that reads like editor, tool or tab followed by a space, in any case,
            // fails with the text itself as the message; for example Tool text fails, while Tools
            // passes.
            if (v instanceof TextView) assertFalse(((TextView) v).getText().toString(), ((TextView) v).getText().toString().matches("(?i).*(editor|tool|tab) .*"));
            // Only views with a click listener are held to the size and content rules below.
            if (!v.hasOnClickListeners()) continue;
            // Views without an id are named by toString, so the failure message still identifies
            // the view.
            String id = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
            assertTrue(id + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
            assertTrue(id + " shows nothing", shows(v));
        }
    }

    /**
     * Counts as showing something only when the view is visible and is either a TextView with
     * non-empty text, an ImageView with a drawable or background, or a group with at least one
     * such descendant. An empty TextView returns false at once, and a plain View that only has a
     * background also returns false.
     */
    private static boolean shows(View v) {
        if (!v.isShown()) return false;
        if (v instanceof TextView) return ((TextView) v).getText().length() > 0;
        if (v instanceof ImageView && (((ImageView) v).getDrawable() != null || v.getBackground() != null)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /**
     * Depth-first, so a parent always comes before its children in the list.
     */
    private static void collect(View v, List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all);
    }

    /**
     * Reads the label with id textId from every adapter position in order, letting item scroll
     * each position into view so off-screen rows are bound before being read. The list is scrolled
     * back to position 0 afterwards, so later index-based taps start from a known place.
     */
    private List<String> titles(RecyclerView rv, int textId) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(((TextView) item(rv, i).findViewById(textId)).getText().toString());
        rv.scrollToPosition(0);
        StartHost.settle();
        return out;
    }

    /**
     * Sends a down and an up at one point, 60 ms apart on the uptime clock, with no moves between
     * them, so the view sees a tap rather than a drag. Settling before lets layout finish, and
     * settling after lets the tap's effects run.
     */
    private void touch(View v, float x, float y) throws Exception {
        StartHost.settle();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        StartHost.settle();
    }
}
