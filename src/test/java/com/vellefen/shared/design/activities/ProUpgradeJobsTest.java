/*
 * Robolectric tests that drive the app from the main screen, a template list, the editor, the AI
 * studio and the cutout tool into the upgrade screens. They check the prices each screen shows and
 * what a buy or restore click does to the user's Pro and AI Pro status in PZAppData. setUp starts
 * a StandInServer, marks onboarding as shown and installs StandInBillingClient before any activity
 * opens. A test sets a product with StandInBillingClient.setPurchase before its buy or restore
 * click, so the billing client holds that purchase when the click reaches it. Navigation runs
 * through click and next: a click, a settle, then the next started intent taken from the shadow
 * application and followed into a live activity.
 */
package com.vellefen.shared.design.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInBillingClient;
import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.R;
import com.vellefen.shared.design.aistudio.AIStudioIntents;
import com.vellefen.shared.design.aistudio.model.AIStudioToolType;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProUpgradeJobsTest {
    /**
     * The Robolectric application, whose shadow records every activity the screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before public void setUp() {
        server = StandInServer.start();
        // Set before the first activity is opened, since every test starts from a screen the app
        // launches.
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
        StandInBillingClient.install(app);
    }

    /** Delivers what is still queued, so the app-wide event bus has nothing left waiting on the next test's looper. */
    @After public void tearDown() throws Exception {
        StartHost.settle();
        StartHost.closeAll();
        // The server is stopped last, after the queue is drained and the activities are closed.
        server.stop();
    }

    /**
     * Settles first so that a start posted by a click is recorded. getNextStartedActivity removes
     * the intent from the shadow queue, so each call takes one start, and the assert fails the
     * test if nothing was started.
     */
    private Activity next() throws Exception {
        StartHost.settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return StartHost.follow(next);
    }

    /**
     * Fits only clicks that start an activity, because next asserts that one was started.
     */
    private Activity click(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return next();
    }

    /**
     * The cast is unchecked, so the id must name a TextView or one of its subclasses.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Asserts the plain upgrade screen opened, not the AI or cutout one.
     */
    private Activity tryPro() throws Exception {
        Activity main = StartHost.follow(StartHost.intent(""));
        Activity upgrade = click(main, R.id.llTryPro);
        assertTrue(upgrade instanceof ProUpgradeActivity);
        return upgrade;
    }

    /**
     * The ids are parameters because the cutout upgrade screen shows the same two prices in views
     * named txt1 and txt12. The shown text is the failure message, and contains lets other words
     * stand around the price.
     */
    private static void assertProPrices(Activity upgrade, int yearly, int monthly) {
        assertTrue(text(upgrade, yearly), text(upgrade, yearly).contains("$59.99"));
        assertTrue(text(upgrade, monthly), text(upgrade, monthly).contains("$9.99"));
    }

    /** Decoding an image under Robolectric needs the JVM option --add-opens java.base/java.io=ALL-UNNAMED. */
    private String png() throws Exception {
        // assumeTrue skips the test, rather than failing it, when java.io is not open to this
        // test's module.
        assumeTrue(Object.class.getModule().isOpen("java.io", getClass().getModule()));
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 60 by 40 bitmap suffices; callers need only a decodable file path.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test public void tryProShowsStoreProductsAndPrices() throws Exception {
        Activity upgrade = tryPro();
        assertProPrices(upgrade, R.id.txtYearlyPrice, R.id.txtMonthlyPrice);
        // The whole string is compared, so any change to its wording or format fails this test.
        assertEquals("$4.99/mo - Save 50% vs monthly", text(upgrade, R.id.txtYearlyPriceMonthly));
        assertTrue(upgrade.findViewById(R.id.btnStartTrial).isEnabled());
    }

    /**
     * No purchase is set in the billing client, so the buy click must leave the user free and the
     * upgrade screen open.
     */
    @Test public void buyingWhenStoreAnswersUnpaidLeavesUserFree() throws Exception {
        Activity upgrade = tryPro();
        upgrade.findViewById(R.id.btnStartTrial).performClick();
        StartHost.settle();
        assertFalse(PZAppData.INSTANCE.isPROUser());
        assertFalse(upgrade.isFinishing());
    }

    /**
     * An annual Pro purchase unlocks Pro but not AI Pro. The screen is then asked for again, and
     * the last assertion expects nothing to be followed for a user who is already Pro.
     */
    @Test public void purchaseSetInStoreUnlocksAndUpgradeClosesForEntitledUser() throws Exception {
        Activity upgrade = tryPro();
        StandInBillingClient.setPurchase("annual");
        upgrade.findViewById(R.id.btnStartTrial).performClick();
        StartHost.settle();
        assertTrue(PZAppData.INSTANCE.isPROUser());
        assertFalse(PZAppData.INSTANCE.isAiProUser());
        assertTrue(upgrade.isFinishing());
        PZAppData.INSTANCE.showPROUpgradeScreen(upgrade);
        StartHost.settle();
        assertEquals(null, StartHost.follow(shadowOf(app).getNextStartedActivity()));
    }

    @Test public void restoreFindsPurchaseMadeElsewhere() throws Exception {
        Activity upgrade = tryPro();
        // A monthly purchase is enough for restore to make the user Pro.
        StandInBillingClient.setPurchase("monthly");
        upgrade.findViewById(R.id.txt_restore_purchase).performClick();
        StartHost.settle();
        assertTrue(PZAppData.INSTANCE.isPROUser());
        assertTrue(upgrade.isFinishing());
    }

    /**
     * Only the children the RecyclerView has laid out are scanned, so a Pro template must be on
     * the first screen. The last one found wins.
     */
    @Test public void proTemplateOpensUpgrade() throws Exception {
        Activity list = StartHost.follow(new Intent(app, TemplateListActivity.class).putExtra("searchWord", "birthday"));
        RecyclerView templates = list.findViewById(R.id.rvTemplates);
        View pro = null;
        for (int i = 0; i < templates.getChildCount(); i++) {
            View item = templates.getChildAt(i);
            if (item.findViewById(R.id.ivPro).getVisibility() == View.VISIBLE) pro = item.findViewById(R.id.clMain);
        }
        assertNotNull(pro);
        pro.performClick();
        Activity upgrade = next();
        assertTrue(upgrade instanceof ProUpgradeActivity);
        assertProPrices(upgrade, R.id.txtYearlyPrice, R.id.txtMonthlyPrice);
    }

    @Test public void watermarkInEditorOpensUpgrade() throws Exception {
        // png may skip this test. The watermark must be visible while the user is not Pro, or the
        // click below has nothing to open.
        PZAppData.INSTANCE.gotoEditorWithImagePath(png(), null, StartHost.follow(StartHost.intent("")), null, false);
        Activity editor = next();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivWatermark).getVisibility());
        Activity upgrade = click(editor, R.id.ivWatermark);
        assertTrue(upgrade instanceof ProUpgradeActivity);
        assertProPrices(upgrade, R.id.txtYearlyPrice, R.id.txtMonthlyPrice);
    }

    @Test public void aiGetMoreOpensAiUpgradeAndAiPurchaseUnlocksAiPro() throws Exception {
        AIStudioIntents.INSTANCE.openTool(StartHost.follow(StartHost.intent("")), AIStudioToolType.IMAGE);
        Activity create = next();
        Activity upgrade = click(create, R.id.btnHeaderGetMore);
        assertTrue(upgrade instanceof ProAiUpgradeActivity);
        // The AI upgrade screen shows its own price, and its purchase product sets AI Pro.
        assertTrue(text(upgrade, R.id.txtAiProPrice), text(upgrade, R.id.txtAiProPrice).contains("$149.99"));
        StandInBillingClient.setPurchase("aipro.annual");
        upgrade.findViewById(R.id.btnPurchase).performClick();
        StartHost.settle();
        assertTrue(PZAppData.INSTANCE.isAiProUser());
        assertTrue(upgrade.isFinishing());
    }

    @Test public void proCutoutOpensCutoutUpgrade() throws Exception {
        // png may skip this test as well.
        Activity tool = StartHost.follow(new Intent(app, CutoutToolActivity.class).putExtra("imagePath", png()));
        Activity upgrade = click(tool, R.id.viewAutomatic);
        assertTrue(upgrade instanceof ProUpgradeCutoutActivity);
        // On this screen the yearly and monthly prices sit in txt1 and txt12.
        assertProPrices(upgrade, R.id.txt1, R.id.txt12);
    }
}
