/*
 * Launches the app's current screens through StartHost and checks their layouts: named views must
 * be shown and have a nonzero size, carry readable text, or sit inside a given parent. Each test
 * starts from main() and moves on with click(), which clicks a view, takes the next intent the
 * application was asked to start, and follows it to the new activity. setUp starts a
 * StandInServer, sets the onboarding flag and installs StandInBillingClient on the application
 * before any screen opens. tearDown settles and closes every screen before it stops the server.
 */
package com.vellefen.pizap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInBillingClient;
import com.vellefen.host.StartHost;
import com.vellefen.pizap.user.LoginActivity;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.R;
import com.vellefen.shared.design.activities.ProUpgradeActivity;
import com.vellefen.shared.helpers.ProjectManager;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens of the home, settings, sign-in, projects and upgrade families show their controls with sizes and words. */
@RunWith(RobolectricTestRunner.class)
public class HomeLayoutsJobsTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StandInServer server;

    @Before public void setUp() {
        server = StandInServer.start();
        // Set before any launch, so the first screen each test opens already has the onboarding
        // flag set to true.
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
        // Installed on the application before main() runs, so the screens that are opened
        // afterwards can find it.
        StandInBillingClient.install(RuntimeEnvironment.getApplication());
    }

    @After public void tearDown() throws Exception {
        // Settling comes first so that work still queued by the test runs before closeAll closes
        // the screens; the server is stopped last.
        StartHost.settle();
        StartHost.closeAll();
        server.stop();
    }

    private static Activity main() throws Exception {
        // Every test that begins on the main screen opens it through this intent.
        return StartHost.follow(StartHost.intent(""));
    }

    private static Activity click(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        StartHost.settle();
        // Robolectric removes and returns the oldest intent still queued. If a click starts
        // nothing, the assertNotNull below fails the test instead of following a null intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return StartHost.follow(next);
    }

    /** Shown, with a size a finger can find. */
    private static void assertTappable(View root, int... ids) {
        // A missing id makes findViewById return null, and the test then fails on a
        // NullPointerException rather than an assertion. The failure message uses the resource
        // entry name so the failing view can be seen.
        for (int id : ids) {
            View v = root.findViewById(id);
            String name = v.getResources().getResourceEntryName(id);
            // isShown is true only when the view and each of its ancestors are visible and the
            // view is attached to a window, so a hidden parent also fails this check.
            assertTrue(name + " shown", v.isShown());
            // A width and height above zero prove that layout has run and has given the view room.
            assertTrue(name + " sized", v.getWidth() > 0 && v.getHeight() > 0);
        }
    }

    /**
     * Every id must belong to a TextView or a subclass; any other view makes the cast throw.
     */
    private static void assertWorded(View root, int... ids) {
        for (int id : ids) {
            CharSequence text = ((TextView) root.findViewById(id)).getText();
            // The text must be non-empty and must not contain an underscore. For example, text
            // such as "settings_sign_out" fails, while "Sign out" passes.
            assertTrue(root.getResources().getResourceEntryName(id), text.length() > 0 && !text.toString().contains("_"));
        }
    }

    /**
     * The walk starts at the parent, so a view is never counted as inside itself. It climbs to any
     * depth and returns false once it reaches the root without meeting the group.
     */
    private static boolean inside(View v, View group) {
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) if (p == group) return true;
        return false;
    }

    private static int top(View v) {
        int[] at = new int[2];
        // Fills the array with the x and y position in screen coordinates. Only y is returned,
        // which lets tests compare which of two views sits higher.
        v.getLocationOnScreen(at);
        return at[1];
    }

    @Test public void homeTabShowsItsButtonsHeadingsAndLists() throws Exception {
        Activity main = main();
        View home = main.findViewById(R.id.clMain);
        assertTappable(home, R.id.ivDrawer, R.id.etSearch, R.id.btnStartEditPhotos, R.id.btnStartBackgroundEraser,
                R.id.btnBonusHeadshot, R.id.btnBonusPhotoMerge, R.id.btnBonusWallpaper,
                R.id.tvCollageTemplatesSeeAll, R.id.tvStockImagesSeeAll);
        assertWorded(home, R.id.tvBonusToolsTitle, R.id.tvRecentProjects, R.id.tvRecentAll, R.id.tvCollageTemplates,
                R.id.tvCollageTemplatesSeeAll, R.id.tvStockImages, R.id.tvStockImagesSeeAll);
        assertTrue(((EditText) home.findViewById(R.id.etSearch)).getHint().length() > 0);
        // Each of the four lists must have a layout manager. The message names the list that has
        // none.
        for (int id : new int[] {R.id.rvRecentProjectList, R.id.rvTagList, R.id.rvCollageList, R.id.rvStockImages}) {
            assertNotNull(home.getResources().getResourceEntryName(id), ((RecyclerView) home.findViewById(id)).getLayoutManager());
        }
        // At least one item view is attached by the time main() returns, so the collage and stock
        // data had already been delivered and bound.
        assertTrue(((RecyclerView) home.findViewById(R.id.rvCollageList)).getChildCount() > 0);
        assertTrue(((RecyclerView) home.findViewById(R.id.rvStockImages)).getChildCount() > 0);
        // Both ids must exist in this layout, or findViewById returns null and the test fails on a
        // NullPointerException. home_edit is the old home's button and must not be shown here.
        assertFalse(home.findViewById(R.id.tagListContainer).isShown());
        assertFalse(home.findViewById(R.id.home_edit).isShown());
    }

    @Test public void settingsHoldsItsRowsInTheirGroupsAndScroll() throws Exception {
        // The drawer icon opens a separate settings activity, not a side panel.
        Activity settings = click(main(), R.id.ivDrawer);
        assertTrue(settings instanceof PizapSettingsActivity);
        View root = settings.findViewById(R.id.settingsScroll);
        assertTrue(inside(settings.findViewById(R.id.tvVersion), root));
        // All three appearance choices must sit in one radio group, at any depth below it.
        View group = settings.findViewById(R.id.rgAppearance);
        for (int id : new int[] {R.id.rbAppearanceAuto, R.id.rbAppearanceDark, R.id.rbAppearanceLight}) {
            assertTrue(inside(settings.findViewById(id), group));
        }
        // The lookup is limited to the scroll view, so each of these rows must be inside it.
        assertWorded(root, R.id.tvSignOut, R.id.tvSendFeedback, R.id.tvPrivacyPolicy, R.id.tvRateApp,
                R.id.tvManageSubscription, R.id.tvShareApp, R.id.rbAppearanceAuto);
        // The whole window is searched here, so ivBack may sit outside the scroll view.
        assertTappable(settings.getWindow().getDecorView(), R.id.ivBack, R.id.tvSignIn, R.id.tvSendFeedback, R.id.tvPrivacyPolicy, R.id.tvRateApp, R.id.viewTryPro);
    }

    @Test public void freeUserNeverSeesOrReachesTheProModeSwitch() throws Exception {
        Activity settings = click(main(), R.id.ivDrawer);
        View sw = settings.findViewById(R.id.swProMode);
        // The switch has to exist inside its row, yet stay hidden from a user who does not have
        // pro.
        assertTrue(inside(sw, settings.findViewById(R.id.viewProMode)));
        assertFalse(sw.isShown());
        // The feedback text is found first to show that the search by text works. The null result
        // for the pro-mode text then means that no view carries that text.
        assertNotNull(StartHost.find(settings.getWindow().getDecorView(), settings.getString(R.string.settings_send_feedback)));
        assertEquals(null, StartHost.find(settings.getWindow().getDecorView(), settings.getString(R.string.settings_pro_mode)));
        // The version row asks for a code; any other text keeps the switch hidden.
        settings.findViewById(R.id.tvVersion).performClick();
        StartHost.settle();
        // The latest dialog has to be the prompt opened by the version row, and it is an androidx
        // AlertDialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AlertDialog);
        EditText code = findEditText(prompt.getWindow().getDecorView());
        // Only text is entered and nothing is confirmed. The switch stays hidden and the pro flag
        // stays false.
        code.setText("pro please");
        StartHost.settle();
        assertFalse(sw.isShown());
        assertFalse(PZAppData.INSTANCE.isPROUser());
    }

    /**
     * Depth-first search in child order that returns the first EditText it finds, or null when the
     * tree has none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test public void signInScreenAndDialogShowTheirFieldsAndButtons() throws Exception {
        Activity settings = click(main(), R.id.ivDrawer);
        Activity login = click(settings, R.id.tvSignIn);
        assertTrue(login instanceof LoginActivity);
        View root = login.getWindow().getDecorView();
        assertTappable(root, R.id.etUsername, R.id.etPassword, R.id.acbSignIn, R.id.tvForgotPassword, R.id.viewGoogle, R.id.viewFacebook);
        // A smaller screen y means higher up, so the username field must sit above the password
        // field.
        assertTrue(top(root.findViewById(R.id.etUsername)) < top(root.findViewById(R.id.etPassword)));
        assertTrue(((EditText) root.findViewById(R.id.etUsername)).getHint().length() > 0);
        assertTrue(((EditText) root.findViewById(R.id.etPassword)).getHint().length() > 0);
        assertWorded(root, R.id.acbSignIn, R.id.tvForgotPassword, R.id.tvSessionExpired);

        // The sign-in screen is closed and the test goes back to the settings activity it kept.
        // There, create-account opens a dialog fragment instead of a new activity.
        login.finish();
        settings.findViewById(R.id.tvCreateAccount).performClick();
        StartHost.settle();
        // The fragment is looked up by its tag in the settings activity's support fragment
        // manager. requireDialog throws if the fragment has no dialog.
        DialogFragment auth = (DialogFragment) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag("UserAuthDialog");
        View dialog = auth.requireDialog().getWindow().getDecorView();
        assertTappable(dialog, R.id.btnGoogle);
        assertWorded(dialog, R.id.tvTitle, R.id.tvSessionExpired);
    }

    /**
     * Runs in two phases, first with no saved projects and then with one. Closing every screen in
     * between makes the second main() build the list again.
     */
    @Test public void projectsTabKeepsEmptyStateAndSelectHeaderInTheirGroups() throws Exception {
        Activity main = main();
        main.findViewById(R.id.llProject).performClick();
        StartHost.settle();
        View empty = main.findViewById(R.id.viewProjectsEmptyState);
        // getVisibility reads the view's own flag, while the isShown checks that follow also take
        // its parents into account.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(inside(main.findViewById(R.id.tvProjectsEmptyTitle), empty));
        assertTrue(main.findViewById(R.id.tvProjectsEmptyTitle).isShown());
        assertFalse(main.findViewById(R.id.btnProjectsCancel).isShown());
        assertFalse(main.findViewById(R.id.btnProjectsDelete).isShown());
        assertFalse(main.findViewById(R.id.tvSelectedProjects).isShown());
        StartHost.closeAll();

        // Saves a single 40x30 project named "P" so that the projects tab is no longer empty.
        ProjectManager.INSTANCE.createBasicProjectWithImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "P");
        main = main();
        main.findViewById(R.id.llProject).performClick();
        // The projects may arrive later than the click. The loop settles at most 40 times and
        // stops as soon as the select button shows; if it never shows, the next steps fail.
        for (int i = 0; i < 40 && !main.findViewById(R.id.btnProjectsSelect).isShown(); i++) StartHost.settle();
        assertFalse(main.findViewById(R.id.tvProjectsEmptyTitle).isShown());
        main.findViewById(R.id.btnProjectsSelect).performClick();
        StartHost.settle();
        // In select mode, cancel must live inside the header. The header's three controls become
        // tappable and the segment label is hidden.
        View header = main.findViewById(R.id.viewProjectsSelectHeader);
        assertTrue(inside(main.findViewById(R.id.btnProjectsCancel), header));
        assertTappable(main.getWindow().getDecorView(), R.id.btnProjectsCancel, R.id.btnProjectsDelete, R.id.tvSelectedProjects);
        assertFalse(main.findViewById(R.id.tvProjectsSegment).isShown());
    }

    @Test public void upgradeScreenShowsPlansAndItsButton() throws Exception {
        Activity upgrade = click(main(), R.id.llTryPro);
        assertTrue(upgrade instanceof ProUpgradeActivity);
        View root = upgrade.getWindow().getDecorView();
        assertTappable(root, R.id.img_close, R.id.txt_annually, R.id.txt_monthly, R.id.viewYearly, R.id.viewMonthly,
                R.id.btnStartTrial, R.id.txt_terms_of_use, R.id.txt_privacy_policy, R.id.txt_restore_purchase);
        assertWorded(root, R.id.txtStartTrialLabel, R.id.txt_annually, R.id.txt_restore_purchase);
        // The label has to be a descendant of the trial button, so the two show together.
        assertTrue(inside(upgrade.findViewById(R.id.txtStartTrialLabel), upgrade.findViewById(R.id.btnStartTrial)));
    }

    @Test public void oldHomeShowsItsOwnButtons() throws Exception {
        // Opens the old home directly by its class name, not through the main screen.
        Activity old = StartHost.follow(StartHost.intent("com.vellefen.pizap.Pizap"));
        assertTappable(old.getWindow().getDecorView(), R.id.home_edit, R.id.home_collage, R.id.home_design, R.id.home_meme);
    }
}
