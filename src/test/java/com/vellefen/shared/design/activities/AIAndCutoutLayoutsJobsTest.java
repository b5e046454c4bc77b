/*
 * Checks that the background eraser, cutout shape, AI studio, AI result and background replace
 * screens show their controls on screen, at a size above zero and with the expected words. It also
 * checks that their lists are laid out and that some views stay hidden. Screens are reached by
 * clicking from the launcher or by starting an activity with extras. next polls for the intent the
 * current screen started and passes it to StartHost.follow. shown asserts visibility and size and
 * returns the visible text beneath a view as one string. A generated red PNG in the cache dir is
 * the photo that the picker and the result screens load.
 */
package com.vellefen.shared.design.activities;

import static com.vellefen.shared.design.activities.CutoutJobsTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.PZBaseApplication;
import com.vellefen.shared.R;
import com.vellefen.shared.editor.EditorView;
import com.vellefen.shared.editor.elements.BaseElement;
import com.vellefen.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The AI studio and cutout screens show their controls sized and worded, their lists laid out, and hide what the code hides. */
@RunWith(RobolectricTestRunner.class)
public class AIAndCutoutLayoutsJobsTest {
    private Application app;
    private StandInServer server;

    @Before public void setUp() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
    }

    /**
     * Activities are closed before the server stops.
     */
    @After public void tearDown() { StartHost.closeAll(); server.stop(); }

    private Activity next() throws Exception {
        // The array keeps the intent across calls of the lambda. getNextStartedActivity removes it
        // from the queue, so once an intent is seen the lambda returns true without asking again.
        // If none arrives, follow is passed null.
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return StartHost.follow(next[0]);
    }

    /** Shown, with a size a finger can find, and (for a control) the words it reads. */
    private static String shown(View v) {
        assertTrue(v.isShown());
        // A view can be shown yet laid out at 0 by 0, so its size is checked on its own.
        assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
        StringBuilder words = new StringBuilder();
        collect(v, words);
        return words.toString().trim();
    }

    private static void collect(View v, StringBuilder words) {
        // Only shown TextViews add their words, so hidden text does not change the expected
        // string. trim drops the last space.
        if (v instanceof TextView && v.isShown()) words.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), words);
    }

    private File photo() throws Exception {
        File file = new File(app.getCacheDir(), "photo.png");
        // A 200 by 200 solid red bitmap saved as photo.png. Each call overwrites the same file.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) { photo.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return file;
    }

    /** Launcher -> home tab's background eraser -> the source screen. */
    private Activity eraseBackground() throws Exception {
        // Opens the start intent and taps its background eraser button.
        StartHost.follow(StartHost.intent("")).findViewById(R.id.btnStartBackgroundEraser).performClick();
        return next();
    }

    /** The source screen's Photos -> the picker answers with a photo -> the eraser options. */
    private Activity options(Activity erase) throws Exception {
        // Photos starts a select screen, which launches a picker for a result. The picker's answer
        // is a file Uri to the generated PNG, and the select screen then starts the options
        // screen.
        erase.findViewById(R.id.btnPhotos).performClick();
        Activity select = next();
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        return next();
    }

    @Test public void eraseBackgroundSourcesAndEraserOptionsAreSizedAndWorded() throws Exception {
        Activity erase = eraseBackground();
        assertEquals("Background eraser", shown(erase.findViewById(R.id.tvBackgroundEraser)));
        assertEquals("Choose a photo", shown(erase.findViewById(R.id.tvChooseSource)));
        assertEquals("Camera", shown(erase.findViewById(R.id.btnCamera)));
        assertEquals("Photos", shown(erase.findViewById(R.id.btnPhotos)));
        assertEquals("Stock images", shown(erase.findViewById(R.id.btnStock)));
        // The back icon has no words, so only its visibility and size are checked.
        shown(erase.findViewById(R.id.ivBack));

        Activity options = options(erase);
        assertTrue(options instanceof BackgroundEraserOptionsActivity);
        int[] ids = {R.id.optionAuto, R.id.optionReplace, R.id.optionBrush, R.id.optionFace, R.id.optionShape};
        String[] words = {"Auto", "Replace", "Brush", "Face", "Shape"};
        for (int i = 0; i < ids.length; i++) assertEquals(words[i], shown(options.findViewById(ids[i])));
        shown(options.findViewById(R.id.ivPreview));
        // The preview's progress overlay is gone once the preview is shown.
        assertEquals(View.GONE, options.findViewById(R.id.previewProgressOverlay).getVisibility());
        assertEquals("Next", shown(options.findViewById(R.id.btnNext)));
        options.findViewById(R.id.optionReplace).performClick();
        // Choosing Replace changes the label of the Next button.
        assertEquals("Replace background", ((TextView) options.findViewById(R.id.btnNext)).getText().toString());
    }

    @Test public void everyCutoutShapeIsLaidOutAndASecondShapeCanBeChosen() throws Exception {
        ((PZBaseApplication) app).getProEntitlementOwner().updatePlayEntitlements(true, false);
        Activity options = options(eraseBackground());
        options.findViewById(R.id.optionShape).performClick();
        options.findViewById(R.id.btnNext).performClick();
        // The shape screen is started for a result, so it is taken from the activity's for-result
        // record, not from the application's started list.
        Activity shape = StartHost.follow(shadowOf(options).getNextStartedActivityForResult().intent);
        EditorView editor = shape.findViewById(R.id.editorView);
        // The editor selects an element once it has loaded. That element is kept so the test can
        // check that a tap replaces it.
        waitFor(() -> editor.getSelectedElement() != null);
        BaseElement preselected = editor.getSelectedElement();

        RecyclerView strip = shape.findViewById(R.id.rvShapes);
        assertEquals(4, strip.getAdapter().getItemCount());
        // The four children match the four adapter items, so every shape has been bound.
        assertEquals(4, strip.getChildCount());
        // One row of four columns: each shape's cell is laid out beside the one before it.
        for (int i = 0; i < 4; i++) {
            View cell = strip.getChildAt(i);
            // A getTop of 0 puts every cell on the strip's single row.
            assertTrue(cell.isShown() && cell.getWidth() > 0 && cell.getHeight() > 0 && cell.getTop() == 0);
            if (i > 0) assertTrue(cell.getLeft() >= strip.getChildAt(i - 1).getRight());
        }
        strip.getChildAt(1).performClick();
        // Tapping the second cell must select a different element than the one selected before.
        waitFor(() -> editor.getSelectedElement() != null && editor.getSelectedElement() != preselected);
        assertEquals("Cancel", shown(shape.findViewById(R.id.tvCancel)));
        assertEquals("Done", shown(shape.findViewById(R.id.tvDone)));
    }

    @Test public void aiStudioHomeToolAndEmptyCreationsShowTheirControls() throws Exception {
        // AIStudioJobsTest.click finds the view that reads "AI studio", clicks it and follows what
        // it starts.
        Activity studio = AIStudioJobsTest.click(StartHost.follow(StartHost.intent("")), "AI studio");
        assertTrue(studio instanceof AIStudioHomeActivity);
        assertEquals("Creations", shown(studio.findViewById(R.id.btnCreations)));
        // More than one hub entry must have been bound.
        assertTrue(((RecyclerView) studio.findViewById(R.id.rvHub)).getChildCount() > 1);

        Activity create = AIStudioJobsTest.click(studio, "Image");
        assertFalse(((EditText) create.findViewById(R.id.etPrompt)).getHint().toString().isEmpty());
        assertFalse(shown(create.findViewById(R.id.tvCreate)).isEmpty());
        assertFalse(shown(create.findViewById(R.id.tvStylesSeeAll)).isEmpty());
        assertEquals("Write for me", shown(create.findViewById(R.id.tvSuggestions)));
        View more = create.findViewById(R.id.btnMoreOptions);
        assertEquals("More options", shown(more));
        // The guided fields start hidden; More options reveals the advanced panel.
        assertFalse(create.findViewById(R.id.llGuidedFields).isShown());
        more.performClick();
        assertTrue(create.findViewById(R.id.viewAdvancedOptions).isShown());

        // btnCreations is clicked by id, not by its text.
        Activity history = AIStudioJobsTest.click(studio.findViewById(R.id.btnCreations));
        assertTrue(history instanceof AIHistoryActivity);
        // With no history, the empty view's visible words are its message and the create button's
        // label joined by one space. Filter, list and delete are all hidden.
        assertEquals("No creations yet Create image", shown(history.findViewById(R.id.viewEmpty)));
        assertFalse(history.findViewById(R.id.viewFilter).isShown());
        assertFalse(history.findViewById(R.id.rvHistory).isShown());
        assertFalse(history.findViewById(R.id.tvDeleteSelection).isShown());
    }

    @Test public void aiResultAndBackgroundReplaceShowActionsAndTheStyleStrip() throws Exception {
        String path = photo().getPath();
        // Started directly with the generated photo and a prompt as extras.
        Activity result = StartHost.follow(new Intent(app, AIResultActivity.class)
            .putExtra("imagePath", path).putExtra("prompt", "a red fox"));
        assertEquals("Edit", shown(result.findViewById(R.id.btnEdit)));
        assertEquals("Save", shown(result.findViewById(R.id.btnSave)));
        assertEquals("Share", shown(result.findViewById(R.id.btnShare)));
        assertFalse(result.findViewById(R.id.btnDelete).isShown());
        // The prompt appears among the words of the prompt card.
        assertTrue(shown(result.findViewById(R.id.promptCard)).contains("a red fox"));
        shown(result.findViewById(R.id.resultImageView));

        Activity replace = StartHost.follow(new Intent(app, AIBackgroundReplaceActivity.class)
            .putExtra(AIBackgroundReplaceActivity.EXTRA_SOURCE_IMAGE_PATH, path));
        assertEquals("Create preview", shown(replace.findViewById(R.id.tvCreatePreview)));
        // Apply stays hidden until a preview exists.
        assertFalse(replace.findViewById(R.id.tvApply).isShown());
        assertFalse(((EditText) replace.findViewById(R.id.etPrompt)).getHint().toString().isEmpty());
        shown(replace.findViewById(R.id.ivPreview));
        RecyclerView styles = replace.findViewById(R.id.rvStyles);
        // The style strip fills later, so the test waits for at least two cells.
        waitFor(() -> styles.getChildCount() > 1);
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) styles.getLayoutManager()).getOrientation());
        // In the horizontal list, the second cell starts at or after the first cell's right edge.
        assertTrue(styles.getChildAt(1).getLeft() >= styles.getChildAt(0).getRight());
        assertFalse(shown(styles.getChildAt(0)).isEmpty());
    }
}
