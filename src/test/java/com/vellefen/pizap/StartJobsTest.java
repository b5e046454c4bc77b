/*
 * Covers how the app starts. The main screen opens on its home tab, the bottom tabs switch between
 * home and projects, a shared image goes through SplashActivity to the editor and the main screen,
 * and the side menu and Try Pro reach settings and upgrade. setUp starts a StandInServer and
 * clears SessionManager's expired-session flow by reflection. Tests then open MainActivity through
 * main() and follow clicked views with click(). tearDown settles, closes every screen, then stops
 * the server.
 */
package com.vellefen.pizap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.design.activities.ProUpgradeActivity;
import com.vellefen.shared.design.editor.EditorActivity;
import com.vellefen.shared.design.editor.EditorActivityContract;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import com.vellefen.shared.design.network.SessionManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * The application the tests run in, whose shadow records each started intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private StandInServer server;

    /** A new process starts with no expired-session event; another test class's one would change the share path. */
    @Before public void setUp() throws Exception {
        server = StandInServer.start();
        // The field is private, so it is read from SessionManager.INSTANCE by reflection. Its flow
        // is then set back to null.
        java.lang.reflect.Field expired = SessionManager.class.getDeclaredField("expired");
        expired.setAccessible(true);
        ((kotlinx.coroutines.flow.MutableStateFlow<?>) expired.get(SessionManager.INSTANCE)).setValue(null);
    }

    /** Delivers what is still queued, so the app-wide event bus has nothing left waiting on the next test's looper. */
    @After public void tearDown() throws Exception {
        StartHost.settle();
        StartHost.closeAll();
        server.stop();
    }

    private static MainActivity main() throws Exception {
        // Set before each launch, so the intent lands on MainActivity and the cast cannot fail for
        // that reason.
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
        return (MainActivity) StartHost.follow(StartHost.intent(""));
    }

    private static void assertHomeTab(Activity main, boolean home) {
        // Checks the exact GONE value, so a tab hidden with INVISIBLE fails. The selected state of
        // the two bottom buttons must match the frame that is shown.
        assertEquals(home ? View.VISIBLE : View.GONE, main.findViewById(R.id.frameHomeView).getVisibility());
        assertEquals(home ? View.GONE : View.VISIBLE, main.findViewById(R.id.frameProjectsView).getVisibility());
        assertEquals(home, main.findViewById(R.id.llHome).isSelected());
        assertEquals(!home, main.findViewById(R.id.llProject).isSelected());
    }

    private Activity click(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        StartHost.settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return StartHost.follow(next);
    }

    @Test public void launcherOpensMainScreenOnHomeTab() throws Exception {
        MainActivity main = main();
        assertHomeTab(main, true);
        assertNotNull(main.findViewById(R.id.ivDrawer));
    }

    @Test public void firstLauncherStartPassesOnboardingToMainScreen() throws Exception {
        // The flag is not set here before the launch. The test checks that it is true once the
        // launch ends on MainActivity.
        assertTrue(StartHost.follow(StartHost.intent("")) instanceof MainActivity);
        assertTrue(PZAppData.INSTANCE.getShowedOnboardingScreen());
    }

    @Test public void sharedImageOpensMainScreenThenEditorWithIt() throws Exception {
        File png = new File(app.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The string carries the SEND action, the image/png type and the file's URI.
        Intent share = StartHost.intent("android.intent.action.SEND image/png " + Uri.fromFile(png));
        // SplashActivity is driven by hand up to resume, without being made visible, and then
        // settled.
        StartHost.build(SplashActivity.class, share).create().start().postCreate(null).resume();
        StartHost.settle();
        // Intents come back in the order they were started: the editor first, then the main
        // screen.
        Intent editor = shadowOf(app).getNextStartedActivity(), main = shadowOf(app).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The editor's payload must mention the share source, so the editor can tell it was opened
        // from a share.
        assertTrue(editor.getStringExtra(EditorActivityContract.EXTRA_PAYLOAD).contains("share_intent"));
        assertTrue(StartHost.follow(main) instanceof MainActivity);
    }

    @Test public void projectsTabAndBack() throws Exception {
        MainActivity main = main();
        // The tab switches without settling, so the change happens during the click itself.
        main.findViewById(R.id.llProject).performClick();
        assertHomeTab(main, false);
        main.findViewById(R.id.llHome).performClick();
        assertHomeTab(main, true);
    }

    @Test public void sideMenuReachesSettingsAndTryProReachesUpgrade() throws Exception {
        MainActivity main = main();
        // Both clicks start from the same main activity; each returns the new activity it started.
        assertTrue(click(main, R.id.ivDrawer) instanceof PizapSettingsActivity);
        assertTrue(click(main, R.id.llTryPro) instanceof ProUpgradeActivity);
    }
}
