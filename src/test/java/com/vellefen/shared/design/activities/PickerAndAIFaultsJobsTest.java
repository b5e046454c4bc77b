/*
 * Drives start-page pickers and AI tools from the launcher against a StandInServer. Setup also
 * installs StandInBillingClient and forces photo edit mode and the PIZAP app target, which are
 * static state, so each test starts from the same state. The back helper here differs from
 * GraphicsJobsTest's: it polls until the child finishes and then resumes the caller through
 * instrumentation before settling, so work the caller does on resume has run before its next
 * started Intent is read. Most tests end by checking the Intent the editor is handed, or the
 * editor's selected element.
 */
package com.vellefen.shared.design.activities;

import static com.vellefen.shared.design.activities.PickerJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.StandInBillingClient;
import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.R;
import com.vellefen.shared.design.adapters.AdapterDesignSourceTabs;
import com.vellefen.shared.design.editor.EditorActivity;
import com.vellefen.shared.design.models.DesignSourceType;
import com.vellefen.shared.design.models.ModelBingImages;
import com.vellefen.shared.design.models.ModelDesignSourceTab;
import com.vellefen.shared.design.network.ApiStatus;
import com.vellefen.shared.design.network.RestObservable;
import com.vellefen.shared.design.network.ServiceGenerator;
import com.vellefen.shared.design.repository.AssetsRepository;
import com.vellefen.shared.design.utils.AppTarget;
import com.vellefen.shared.design.viewmodels.AIStudioVM;
import com.vellefen.shared.design.viewmodels.AssetsVM;
import com.vellefen.shared.editor.elements.ImageElement;
import com.vellefen.shared.model.EditMode;
import com.vellefen.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start-page GIFs, emoji parts, stock search keys, AI studio styles and AI background replace, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PickerAndAIFaultsJobsTest {
    private StandInServer server;

    @Before public void setUp() {
        server = StandInServer.start();
        StandInBillingClient.install(RuntimeEnvironment.getApplication());
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
        PZAppData.INSTANCE.setEditMode(EditMode.PHOTO);
        PZAppData.appTarget = AppTarget.PIZAP;
    }

    @After public void tearDown() { StartHost.closeAll(); server.stop(); }

    /** Waits for the child to finish, hands its result back, resumes the caller and returns what it started next. */
    private static Intent back(Activity to, Activity from) throws Exception {
        // await polls first, and the following assert fails the test if the child never finished.
        AIStudioJobsTest.await(from::isFinishing);
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // receiveResult only delivers the result, so the caller is resumed explicitly before
        // reading what it starts next.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
        StartHost.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test public void sourceTabsReadAndGraphicResultsShowWithoutSuggestions() throws Exception {
        Activity select = open(id(home(), "btnStartEditPhotos"));
        search(select, "dog");
        Activity found = StartHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The window content's first child must carry a ColorDrawable background; its colour is
        // the ground that the tab text is measured against.
        int background = ((ColorDrawable) ((ViewGroup) found.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor();
        RecyclerView tabs = laidOut((RecyclerView) id(found, "rvTabList"));
        List<ModelDesignSourceTab> sources = ((AdapterDesignSourceTabs) tabs.getAdapter()).getList();
        Integer selected = null, unselected = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            int colour = ((TextView) tab.findViewById(R.id.tvTab)).getCurrentTextColor();
            // calculateContrast gives a ratio from 1 to 21, and each visible tab's text must reach
            // at least 3 against the background.
            assertTrue("tab text too faint", ColorUtils.calculateContrast(colour, background) >= 3);
            // The adapter's list says which tab is selected. At least one selected and one
            // unselected tab must be seen, and their text colours must differ.
            if (sources.get(tabs.getChildAdapterPosition(tab)).isSelected()) selected = colour; else unselected = colour;
        }
        assertNotNull(selected);
        assertNotNull(unselected);
        assertNotEquals(selected, unselected);

        Activity graphics = open(tool(home(), "Sticker"));
        search(graphics, "pet");
        Activity results = StartHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RecyclerView assets = (RecyclerView) id(results, "rvPizapAssets");
        // Searched again from the field, as a user who taps it and presses search.
        id(results, "etSearch").requestFocus();
        // The search runs twice, the second time from the results field after it takes focus.
        // Results must arrive, and the suggestions list must not be showing afterwards.
        search(results, "pet");
        AIStudioJobsTest.await(() -> assets.getAdapter().getItemCount() > 0);
        assertTrue(assets.getAdapter().getItemCount() > 0);
        StartHost.settle();
        assertFalse(id(results, "rvSearchSuggestions").isShown());
    }

    @Test public void gifChosenFromTheStartPageGoesToTheEditor() throws Exception {
        Activity select = open(id(home(), "btnStartEditPhotos"));
        Activity gifs = open(id(select, "tvTrendingGifsSeeAll"));
        search(gifs, "dog");
        // The first GIF for "dog" is tapped. The editor Intent returned through back, read with
        // request, must name the dog GIF path.
        tap(laidOut((RecyclerView) id(gifs, "rvGiphyGifs")).getChildAt(0));
        // The host can't draw an animated GIF (README): check what the editor is handed.
        assertTrue(request(back(select, gifs)).contains("/img/gif/dog_480x480.gif"));
    }

    @Test public void emojiPartIsListedAndAddedToTheCanvas() throws Exception {
        // The Emoji tool's blank-canvas button opens the editor. Its body-parts entry opens the
        // parts list, and handing back the first part must leave an image element selected.
        EditorActivity editor = (EditorActivity) StartHost.follow(tap(id(open(tool(home(), "Emoji")), "btnEmojiBlankCanvas")));
        Activity parts = open(text(editor, editor.getString(R.string.editor_tool_emoji_body)));
        RecyclerView rv = (RecyclerView) id(parts, "rvStickers");
        assertTrue(rv.getAdapter().getItemCount() > 0);
        tap(laidOut(rv).getChildAt(0));
        back(editor, parts);
        assertTrue(editor.getActiveEditorView().getSelectedElement() instanceof ImageElement);
    }

    @Test public void unsplashAndBingAnswerTheWordTyped() throws Exception {
        Activity select = open(id(home(), "btnStartEditPhotos"));
        search(select, "dog");
        Activity found = StartHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RecyclerView tabs = (RecyclerView) id(found, "rvTabList");
        List<ModelDesignSourceTab> sources = ((AdapterDesignSourceTabs) tabs.getAdapter()).getList();
        // The Unsplash tab is scrolled into view by its adapter position, so the tap by label can
        // find it after layout.
        for (int i = 0; i < sources.size(); i++) if (sources.get(i).getType() == DesignSourceType.UNSPLASH) tabs.scrollToPosition(i);
        tap(StartHost.find(laidOut(tabs), found.getString(R.string.source_tab_unsplash)));
        RecyclerView unsplash = (RecyclerView) id(found, "rvUnsplashImages");
        assertEquals(1, unsplash.getAdapter().getItemCount());
        // Exactly one Unsplash result is shown, and tapping it must start an Intent whose request
        // names a dog photo path.
        assertTrue(request(tap(laidOut(unsplash).getChildAt(0))).contains("/img/photo/dog_"));
        // No screen offers a Bing tab: its search goes through the view model the search screens use.
        AssetsVM vm = new AssetsVM(new AssetsRepository(ServiceGenerator.INSTANCE.getRestApiInterface()));
        List<RestObservable> answers = new ArrayList<>();
        // observeForever records every emission, including LOADING, with no lifecycle owner. The
        // test waits for any non-loading answer and then reads the last one, with its error text
        // as the assertion message.
        vm.getRestObservableLiveData().observeForever(answers::add);
        vm.searchBingStockImages("coffee", 0, false);
        AIStudioJobsTest.await(() -> answers.stream().anyMatch(a -> a.getStatus() != ApiStatus.LOADING));
        Object answer = answers.get(answers.size() - 1).getData();
        assertTrue(String.valueOf(answers.get(answers.size() - 1).getError()), answer instanceof ModelBingImages);
        List<ModelBingImages.BingImageInfo> bing = ((ModelBingImages) answer).getImages();
        assertEquals(1, bing.size());
        assertTrue(bing.get(0).getUrl().contains("/img/photo/coffee_"));
    }

    @Test public void styleChosenInTheImageToolIsSentWithThePrompt() throws Exception {
        AIStudioJobsTest.signIn(server);
        Activity studio = AIStudioJobsTest.click(StartHost.follow(StartHost.intent("")), "AI studio");
        AIStudioCreateActivity create = (AIStudioCreateActivity) AIStudioJobsTest.click(studio, "Image");
        // The Image screen shows four styles. The second entry in the full list is chosen and
        // confirmed with Done, and back returns the choice to the create screen.
        assertEquals(4, ((RecyclerView) create.findViewById(R.id.rvStyles)).getAdapter().getItemCount());
        Activity styles = AIStudioJobsTest.click(create.findViewById(R.id.tvStylesSeeAll));
        assertTrue(styles instanceof AIStyleListActivity);
        tap(laidOut((RecyclerView) styles.findViewById(R.id.rvAIStyleList)).getChildAt(1));
        styles.findViewById(R.id.tvDone).performClick();
        back(create, styles);
        ((EditText) create.findViewById(R.id.etPrompt)).setText("a red fox in the snow");
        create.findViewById(R.id.tvCreate).performClick();
        AIStudioJobsTest.consent(DialogInterface.BUTTON_POSITIVE);
        // ViewModelProvider on the create activity returns the model that activity already holds,
        // so the test can read its enhanced prompt. The prompt must carry the chosen style,
        // Watercolor.
        AIStudioVM vm = new ViewModelProvider(create).get(AIStudioVM.class);
        AIStudioJobsTest.await(() -> vm.getEnhancedPrompt().getValue() != null);
        assertTrue(vm.getEnhancedPrompt().getValue().contains("in the style of Watercolor"));
    }

    @Test public void backgroundReplacedFromTheOptionsKeepsTheSubject() throws Exception {
        AIStudioJobsTest.signIn(server);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "subject.png");
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // The same 200x200 white photo with a red square at 60..139 is used, so (100,100) lies on
        // the subject and (5,5) on the background.
        for (int x = 60; x < 140; x++) for (int y = 60; y < 140; y++) photo.setPixel(x, y, Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) { photo.compress(Bitmap.CompressFormat.PNG, 100, out); }
        Activity erase = open(id(StartHost.follow(StartHost.intent("")), "btnStartBackgroundEraser"));
        Activity select = open(id(erase, "btnPhotos"));
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AIStudioJobsTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity options = StartHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        options.findViewById(R.id.optionReplace).performClick();
        Activity replace = open(options.findViewById(R.id.btnNext));
        ((EditText) replace.findViewById(R.id.etPrompt)).setText("a sunlit beach with palm trees");
        replace.findViewById(R.id.tvCreatePreview).performClick();
        // Two consent dialogs appear in turn, and each is allowed before the Apply button shows.
        AIStudioJobsTest.consent(DialogInterface.BUTTON_POSITIVE);
        AIStudioJobsTest.consent(DialogInterface.BUTTON_POSITIVE);
        AIStudioJobsTest.await(replace.findViewById(R.id.tvApply)::isShown);
        replace.findViewById(R.id.tvApply).performClick();
        assertEditor(back(options, replace));
        Bitmap result = BitmapFactory.decodeFile(shadowOf(replace).getResultIntent().getStringExtra(AIBackgroundReplaceActivity.EXTRA_RESULT_IMAGE_PATH));
        // After Apply the result must no longer be white at the corner point (5,5), while the
        // subject pixel (100,100) stays exactly red.
        assertNotEquals(Color.WHITE, result.getPixel(5, 5));
        assertEquals(Color.RED, result.getPixel(100, 100));
    }
}
