/*
 * Runs the AI studio flows from end to end: image generation, prompt enhancement, text
 * suggestions, history, content reports and background replacement. It also covers the refusals
 * for blocked or empty prompts, signed-out users, declined consent and the daily limit. Each test
 * starts a StandInServer and installs StandInBillingClient on the application. signIn registers
 * ann and signs in through the launcher, settings and login screens. click climbs to a clickable
 * ancestor, clicks it and follows any activity it started; await settles the looper until a
 * condition holds; consent waits for the cloud-processing alert and presses one of its buttons.
 * click is static so AIAndCutoutLayoutsJobsTest can reuse it.
 */
package com.vellefen.shared.design.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInBillingClient;
import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.R;
import com.vellefen.shared.design.editor.EditorActivity;
import com.vellefen.shared.design.viewmodels.AIStudioVM;
import com.vellefen.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AIStudioJobsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Installed on the application before any screen opens.
        StandInBillingClient.install(RuntimeEnvironment.getApplication());
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
    }

    @After
    public void tearDown() {
        StartHost.closeAll();
        server.stop();
    }

    /**
     * Text found on screen often sits inside a clickable row, so the walk climbs parents until one
     * has a click listener or there is no parent view left. Returns null when the click started no
     * activity.
     */
    static Activity click(View v) throws Exception {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        StartHost.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : StartHost.follow(next);
    }

    static Activity click(Activity a, String text) throws Exception {
        return click(StartHost.find(a.getWindow().getDecorView(), text));
    }

    static void await(BooleanSupplier done) throws Exception {
        // Gives up silently after 60 settle passes, so the caller asserts the result itself.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) StartHost.settle();
    }

    private void signIn() throws Exception {
        signIn(server);
    }

    /**
     * Registers ann over HTTP, then signs in through the UI and follows each started screen by
     * hand.
     */
    static void signIn(StandInServer server) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write("username=ann&password=secret123&email=ann@mail.example".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        Activity main = StartHost.follow(StartHost.intent(""));
        main.findViewById(R.id.ivDrawer).performClick();
        StartHost.settle();
        Activity settings = StartHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        settings.findViewById(R.id.tvSignIn).performClick();
        StartHost.settle();
        Activity login = StartHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) login.findViewById(com.vellefen.pizap.R.id.etUsername)).setText("ann");
        ((EditText) login.findViewById(com.vellefen.pizap.R.id.etPassword)).setText("secret123");
        login.findViewById(com.vellefen.pizap.R.id.acbSignIn).performClick();
        // Sign-in finishes later. The wait covers the token as well as the flag, since later
        // server calls need the token.
        await(() -> PZAppData.INSTANCE.isLoggedIn() && !PZAppData.INSTANCE.getUserAuthorizationToken().isEmpty());
        assertTrue(PZAppData.INSTANCE.isLoggedIn());
    }

    private AIStudioCreateActivity imageTool() throws Exception {
        Activity main = StartHost.follow(StartHost.intent(""));
        Activity studio = click(main, "AI studio");
        return (AIStudioCreateActivity) click(studio, "Image");
    }

    /** The showing alert whose positive button reads the given text. */
    static AlertDialog alert(int positive) {
        String text = RuntimeEnvironment.getApplication().getString(positive);
        // Several dialogs may be open at once. The alert is matched by the text of its positive
        // button, taken from the string resource. Returns null when no alert matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                && text.contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText())) return (AlertDialog) d;
        }
        return null;
    }

    static void consent(int button) throws Exception {
        await(() -> alert(R.string.cloud_processing_allow) != null);
        alert(R.string.cloud_processing_allow).getButton(button).performClick();
        // Lets the button's listener run.
        StartHost.settle();
    }

    private Activity createImage(AIStudioCreateActivity create, String prompt) throws Exception {
        ((EditText) create.findViewById(R.id.etPrompt)).setText(prompt);
        create.findViewById(R.id.tvCreate).performClick();
        consent(DialogInterface.BUTTON_POSITIVE);
        // peek leaves the intent queued, so the get that follows still finds it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return StartHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void createImageFromPromptShowsResultAndOpensEditor() throws Exception {
        signIn();
        AIStudioCreateActivity create = imageTool();
        ((EditText) create.findViewById(R.id.etPrompt)).setText("a red fox in the snow");
        create.findViewById(R.id.tvCreate).performClick();
        consent(DialogInterface.BUTTON_POSITIVE);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity result = StartHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(result instanceof AIResultActivity);
        assertEquals("a red fox in the snow", ((TextView) result.findViewById(R.id.tvPrompt)).getText().toString());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) result.findViewById(R.id.resultImageView)).getDrawable();
        // The generated image is shown at 1024 by 1024.
        assertEquals(1024, shown.getBitmap().getWidth());
        assertEquals(1024, shown.getBitmap().getHeight());
        // The creation was stored in the history once.
        assertEquals(1, AIHistoryStore.INSTANCE.loadItems(result).size());
        assertTrue(click(result.findViewById(R.id.btnEdit)) instanceof EditorActivity);
    }

    @Test
    public void enhancePromptBeforeGenerating() throws Exception {
        signIn();
        AIStudioCreateActivity create = imageTool();
        createImage(create, "a lighthouse at dawn");
        // Uses the same owner as the screen, so ViewModelProvider returns the AIStudioVM instance
        // that the screen used.
        String enhanced = new ViewModelProvider(create).get(AIStudioVM.class).getEnhancedPrompt().getValue();
        assertTrue(enhanced.contains("a lighthouse at dawn"));
        assertTrue(enhanced.endsWith("soft natural lighting, rich vibrant colors"));
    }

    @Test
    public void writeTextFillsThePrompt() throws Exception {
        signIn();
        AIStudioCreateActivity create = imageTool();
        EditText prompt = create.findViewById(R.id.etPrompt);
        prompt.setText("birthday card for mom");
        create.findViewById(R.id.tvSuggestions).performClick();
        consent(DialogInterface.BUTTON_POSITIVE);
        // The suggestion replaces the prompt later, so the test waits until the text differs from
        // what was typed.
        await(() -> !prompt.getText().toString().equals("birthday card for mom"));
        assertTrue(prompt.getText().toString().startsWith("Birthday card for mom. "));
    }

    @Test
    public void historyListsCreations() throws Exception {
        signIn();
        createImage(imageTool(), "a castle in the clouds");
        // A new walk from the launcher, so the list is read from the stored history.
        Activity history = click(click(StartHost.follow(StartHost.intent("")), "AI studio"), "Creations");
        assertTrue(history instanceof AIHistoryActivity);
        RecyclerView grid = history.findViewById(R.id.rvHistory);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The first cell reopens that creation's result.
        Activity result = click(grid.getChildAt(0));
        assertTrue(result instanceof AIResultActivity);
        assertEquals("a castle in the clouds", ((TextView) result.findViewById(R.id.tvPrompt)).getText().toString());
    }

    @Test
    public void reportContentOfAResult() throws Exception {
        signIn();
        Activity result = createImage(imageTool(), "a dragon over a city");
        Activity report = click(result.findViewById(R.id.btnReportContent));
        assertTrue(report instanceof AIContentReportActivity);
        String url = shadowOf((WebView) report.findViewById(R.id.webView)).getLastLoadedUrl();
        // The prompt is encoded in the loaded URL, so the URL is decoded before matching.
        assertTrue(Uri.decode(url).contains("a dragon over a city"));
    }

    @Test
    public void replaceBackgroundOfAPhoto() throws Exception {
        signIn();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A white 400 by 300 photo with a red disk of radius 80 centred at (200, 150).
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        c.drawCircle(200, 150, 80, red);
        try (FileOutputStream o = new FileOutputStream(photo)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        Activity replace = StartHost.follow(new Intent(RuntimeEnvironment.getApplication(), AIBackgroundReplaceActivity.class)
            .putExtra(AIBackgroundReplaceActivity.EXTRA_SOURCE_IMAGE_PATH, photo.getPath()));
        ((EditText) replace.findViewById(R.id.etPrompt)).setText("a sunny beach");
        replace.findViewById(R.id.tvCreatePreview).performClick();
        // Two consent alerts come in turn, and both are allowed.
        consent(DialogInterface.BUTTON_POSITIVE);
        consent(DialogInterface.BUTTON_POSITIVE);
        View apply = replace.findViewById(R.id.tvApply);
        // Apply appears once the preview is ready.
        await(apply::isShown);
        apply.performClick();
        assertEquals(1024, shadowOf(replace).getResultCode());
        String out = shadowOf(replace).getResultIntent().getStringExtra(AIBackgroundReplaceActivity.EXTRA_RESULT_IMAGE_PATH);
        Bitmap composite = BitmapFactory.decodeFile(out);
        // The composite keeps the source width. The corner pixel at (5, 5), white in the source,
        // has changed, while the centre stays red, so the subject survives the replacement.
        assertEquals(400, composite.getWidth());
        assertNotEquals(Color.WHITE, composite.getPixel(5, 5));
        assertEquals(Color.RED, composite.getPixel(200, 150));
    }

    // Rules and error paths

    @Test
    public void blockedPromptShowsContentAlert() throws Exception {
        signIn();
        AIStudioCreateActivity create = imageTool();
        ((EditText) create.findViewById(R.id.etPrompt)).setText("a gore scene");
        create.findViewById(R.id.tvCreate).performClick();
        consent(DialogInterface.BUTTON_POSITIVE);
        // A blocked prompt ends in an AICustomAlertDialog, and no activity starts.
        await(() -> ShadowDialog.getLatestDialog() instanceof AICustomAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void emptyPromptMovesFocusToThePrompt() throws Exception {
        signIn();
        AIStudioCreateActivity create = imageTool();
        // With an empty prompt, focus moves to the prompt, no consent alert opens and nothing
        // starts.
        create.findViewById(R.id.etPrompt).clearFocus();
        create.findViewById(R.id.tvCreate).performClick();
        StartHost.settle();
        assertTrue(create.findViewById(R.id.etPrompt).hasFocus());
        assertNull(alert(R.string.cloud_processing_allow));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signedOutUserIsAskedToSignIn() throws Exception {
        // Without signIn, Create opens the UserAuthDialog fragment instead of asking for consent.
        AIStudioCreateActivity create = imageTool();
        ((EditText) create.findViewById(R.id.etPrompt)).setText("a red fox");
        create.findViewById(R.id.tvCreate).performClick();
        StartHost.settle();
        assertNotNull(create.getSupportFragmentManager().findFragmentByTag("UserAuthDialog"));
        assertNull(alert(R.string.cloud_processing_allow));
    }

    @Test
    public void declinedConsentStopsGeneration() throws Exception {
        signIn();
        AIStudioCreateActivity create = imageTool();
        ((EditText) create.findViewById(R.id.etPrompt)).setText("a red fox");
        create.findViewById(R.id.tvCreate).performClick();
        // Two consent alerts come in turn here too, and both are declined.
        consent(DialogInterface.BUTTON_NEGATIVE);
        consent(DialogInterface.BUTTON_NEGATIVE);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(create.getString(R.string.cloud_processing_declined), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Nothing was stored in the history.
        assertTrue(AIHistoryStore.INSTANCE.loadItems(create).isEmpty());
    }

    @Test
    public void dailyLimitAndProChoicesStopFreeUser() throws Exception {
        signIn();
        AIStudioCreateActivity create = imageTool();
        // One image has been made, so the next Create only shows the limit toast, which names a
        // limit of 1 image.
        createImage(create, "a red fox");
        create.findViewById(R.id.tvCreate).performClick();
        StartHost.settle();
        assertEquals("Daily AI image limit reached (1 images). Please try again tomorrow.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity logo = click(click(StartHost.follow(StartHost.intent("")), "AI studio"), "Logo");
        logo.findViewById(R.id.tvStylesSeeAll).performClick();
        StartHost.settle();
        ViewGroup tiles = ShadowDialog.getLatestDialog().findViewById(R.id.rvPromptChoices);
        View locked = null;
        // Takes the first tile whose last child is shown as the locked one.
        for (int i = 0; i < tiles.getChildCount() && locked == null; i++) {
            ViewGroup tile = (ViewGroup) tiles.getChildAt(i);
            if (tile.getChildAt(tile.getChildCount() - 1).isShown()) locked = tile;
        }
        assertTrue(click(locked) instanceof ProAiUpgradeActivity);
        // The style label still reads the auto choice after the locked tile was tapped.
        assertEquals(logo.getString(R.string.ai_studio_choice_auto), ((TextView) logo.findViewById(R.id.tvStylesSeeAll)).getText().toString());
    }
}
