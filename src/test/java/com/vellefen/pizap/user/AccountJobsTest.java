/*
 * Drives the account screens from end to end under Robolectric against a StandInServer. setUp
 * registers the user ann over HTTP, and each test then taps its way from the launcher through
 * settings, sign-in, profile editing, password reset, sign-out and deletion. A hand-kept stack of
 * activity controllers mimics Android's back stack. open builds and resumes an activity after
 * stopping the one it covers. next follows whatever the top activity started, or pops the top if
 * it finished and resumes the one beneath. Intents that name no component are kept in external
 * instead of being opened, and assertions read both the views and PZAppData.INSTANCE.
 */
package com.vellefen.pizap.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.vellefen.host.StartHost;
import com.vellefen.pizap.PizapSettingsActivity;
import com.vellefen.pizap.R;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.design.views.PZProgressHUD;
import com.vellefen.standin.StandInServer;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StandInServer server;
    /**
     * Controllers of the activities this test opened, newest first. ArrayDeque's push, peek and
     * pop all work at the head, so peek is always the activity in front.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The last started intent that named no component, such as a view, send or chooser intent.
     * next records it here instead of opening it, and it keeps that value until a later intent of
     * the same kind replaces it.
     */
    private Intent external;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, which tearDown stops.
        server = StandInServer.start();
        // Set before any activity is started, so the first screen each test opens already sees
        // onboarding as shown.
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
        // Every test begins with ann / secret123 registered. A status other than 200 fails the
        // test before any screen opens.
        assertEquals(200, post("/register", "username=ann&password=secret123&email=ann@mail.example"));
    }

    @After
    public void tearDown() {
        // Activities are closed before the server stops. The property that
        // forgotPasswordFollowsSecureSignInSetting sets is cleared so it cannot carry over into
        // later tests running in the same JVM.
        StartHost.closeAll();
        System.clearProperty("vellefen.mobileCognitoPasswordAndroidPackages");
        server.stop();
    }

    /**
     * Writes form as the UTF-8 body of a POST and returns only the HTTP status; the response body
     * is never read.
     */
    private int post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    /** Starts an activity as Android would, stopping the one it covers. */
    private Activity open(Intent intent) throws Exception {
        // The covered activity is paused and stopped only when it is at least RESUMED, so its
        // lifecycle is never driven out of order. The cast assumes every activity here is a
        // LifecycleOwner.
        if (!stack.isEmpty() && ((LifecycleOwner) top()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            stack.peek().pause().stop();
        }
        // The class is taken from the intent's component, so the intent must name one. next keeps
        // componentless intents out of this path.
        ActivityController<? extends Activity> c = StartHost.build(
            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        stack.push(c);
        // Runs the full launch sequence; postCreate(null) means there is no saved state.
        c.create().start().postCreate(null).resume();
        // Runs the work that onCreate and onResume posted before the finishing check below.
        StartHost.settle();
        // An activity that finished during launch is never made visible; the next call then pops
        // it.
        if (!c.get().isFinishing()) c.visible();
        // May return a different activity than the one just built, if that one started another
        // activity or finished.
        return next();
    }

    /** Follows the activity the top one started, or returns to the one beneath when it finished. */
    private Activity next() throws Exception {
        StartHost.settle();
        // Waits until no PZProgressHUD is showing, which means the screen's server call has ended,
        // before looking at started intents.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof PZProgressHUD && d.isShowing()));
        // getNextStartedActivity removes the intent from the queue, so each started intent is
        // followed only once.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent with no component cannot be built by open. It is stored for the assertions and
        // then treated as if nothing had started.
        if (i != null && i.getComponent() == null) {
            external = i;
            i = null;
        }
        // A finished top is destroyed. If it also started something, the new activity opens over
        // the stopped one beneath, and open does not stop that one a second time because it is not
        // resumed.
        if (top().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (i == null && !stack.isEmpty()) {
                // Brings the uncovered activity back to the front. The recursion then unwinds a
                // chain of activities that finish one after another.
                stack.peek().restart().resume();
                return next();
            }
        }
        // Follows a started intent if there is one; otherwise returns the top, or null once the
        // stack is empty.
        return i != null ? open(i) : stack.isEmpty() ? null : top();
    }

    /** Runs the main looper until the condition holds (the app waits on the server), at most 20 s. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // Gives up silently after 40 settle passes, so each caller has to assert the outcome
        // itself.
        for (int n = 0; n < 40 && !done.getAsBoolean(); n++) StartHost.settle();
    }

    private Activity top() {
        return stack.peek().get();
    }

    /**
     * Clicks the view with this id on the top activity and follows any navigation the click
     * causes.
     */
    private Activity tap(int id) throws Exception {
        top().findViewById(id).performClick();
        return next();
    }

    private Activity settings() throws Exception {
        // Opens StartHost's start intent and taps the drawer icon. signInShowsAccountInSettings
        // asserts that this lands on PizapSettingsActivity.
        open(StartHost.intent(""));
        return tap(com.vellefen.shared.R.id.ivDrawer);
    }

    private Activity signIn(String user, String password) throws Exception {
        // Expects settings to be on top. Returns whatever the sign-in button leads to: settings
        // again on success, or the LoginActivity itself on failure.
        assertTrue(tap(com.vellefen.shared.R.id.tvSignIn) instanceof LoginActivity);
        ((EditText) top().findViewById(R.id.etUsername)).setText(user);
        ((EditText) top().findViewById(R.id.etPassword)).setText(password);
        return tap(R.id.acbSignIn);
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE so the tests can compare it.
     */
    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Reads the text from the app's resources, so the assertions follow the app's own wording.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Answers the latest dialog with one of its buttons. */
    private Activity answer(int which) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // A dialog button may finish or start activities, so its result is followed just like a
        // tap.
        return next();
    }

    /**
     * Searches the view tree depth-first for a TextView whose text contains the string. Visibility
     * is not checked, so hidden views also match.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Reads the name back with the app's own bearer token, which shows that the edit reached the
     * server and not only the local cache. An error status makes getInputStream throw.
     */
    private String serverName() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/apiv2/user/me").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + PZAppData.INSTANCE.getUserAuthorizationToken());
        try (InputStream in = c.getInputStream()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("Name").getAsString();
        }
    }

    @Test
    public void signInShowsAccountInSettings() throws Exception {
        Activity settings = settings();
        assertTrue(settings instanceof PizapSettingsActivity);
        // The same settings instance comes back after LoginActivity finishes, and the checks below
        // show that it refreshed its rows.
        assertSame(settings, signIn("ann", "secret123"));
        assertTrue(PZAppData.INSTANCE.isLoggedIn());
        TextView id = settings.findViewById(com.vellefen.shared.R.id.tvAccountId);
        assertEquals(View.VISIBLE, id.getVisibility());
        assertTrue(id.getText().toString().contains("ann"));
        assertEquals(View.VISIBLE, shown(settings, com.vellefen.shared.R.id.tvSignOut));
        assertEquals(View.GONE, shown(settings, com.vellefen.shared.R.id.tvSignIn));
    }

    @Test
    public void createAccountDialogSignInShowsAccountInSettingsAtOnce() throws Exception {
        FragmentActivity settings = (FragmentActivity) settings();
        tap(com.vellefen.shared.R.id.tvCreateAccount);
        // The auth screen is a fragment tagged UserAuthDialog on settings. tap's return value is
        // ignored because no activity opens.
        DialogFragment auth = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("UserAuthDialog");
        auth.requireDialog().findViewById(R.id.btnGoogle).performClick();
        StartHost.settle();
        // Google's side is a host that can't be reached here: it answers with an account whose ID token the stand-in server takes.
        GoogleSignInAccount google = GoogleSignInAccount.zab(
            "{\"tokenId\":\"ann-google-token\",\"obfuscatedIdentifier\":\"ann\",\"expirationTime\":\"4102444800\",\"grantedScopes\":[]}");
        // The Google request was only recorded by the shadow. It is handed back here as a
        // successful result carrying the account.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
            new Intent().putExtra("googleSignInAccount", google));
        // The dialog removes itself after the sign-in. The checks below run while settings was
        // never paused, so its rows must update while it stays in front.
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("UserAuthDialog") == null);
        assertTrue(PZAppData.INSTANCE.isLoggedIn());
        assertEquals(View.GONE, shown(settings, com.vellefen.shared.R.id.tvSignIn));
        assertEquals(View.GONE, shown(settings, com.vellefen.shared.R.id.tvCreateAccount));
        assertEquals(View.VISIBLE, shown(settings, com.vellefen.shared.R.id.tvSignOut));
    }

    @Test
    public void signOutShowsSignInAgain() throws Exception {
        Activity settings = settings();
        signIn("ann", "secret123");
        tap(com.vellefen.shared.R.id.tvSignOut);
        // Sign-out asks for confirmation first; the positive button signs out and leaves settings
        // on top.
        assertSame(settings, answer(DialogInterface.BUTTON_POSITIVE));
        assertFalse(PZAppData.INSTANCE.isLoggedIn());
        assertEquals(View.VISIBLE, shown(settings, com.vellefen.shared.R.id.tvSignIn));
        assertEquals(View.GONE, shown(settings, com.vellefen.shared.R.id.tvAccountId));
    }

    @Test
    public void editProfileNameSavesItOnTheServer() throws Exception {
        settings();
        signIn("ann", "secret123");
        // Opened by class name over settings; the name field is filled from the signed-in account.
        Activity edit = open(StartHost.intent(EditProfileActivity.class.getName()));
        assertEquals("ann", ((EditText) edit.findViewById(R.id.etDisplayName)).getText().toString());
        type(edit, R.id.etDisplayName, "Ann Lee");
        tap(R.id.tvSave);
        // Save finishes the editor once the reply comes back.
        assertTrue(edit.isFinishing());
        assertEquals(text(R.string.profile_saved), ShadowToast.getTextOfLatestToast());
        // The new name must appear both in the local user info and on the server.
        assertEquals("Ann Lee", PZAppData.INSTANCE.getUserInfo().getName());
        assertEquals("Ann Lee", serverName());
    }

    @Test
    public void wrongPasswordAndEmptyFieldShowTheirMessages() throws Exception {
        settings();
        // A refused password leaves LoginActivity on top, so signIn returns it.
        Activity login = signIn("ann", "wrong-one");
        assertTrue(login instanceof LoginActivity);
        assertFalse(PZAppData.INSTANCE.isLoggedIn());
        assertEquals(text(R.string.android_auth_request_failed), ShadowToast.getTextOfLatestToast());
        // A username of only a space still gets the required message, so blank input counts as
        // empty.
        type(login, R.id.etUsername, " ");
        tap(R.id.acbSignIn);
        assertTrue(showsText(login.getWindow().getDecorView(), text(R.string.login_username_required)));
        type(login, R.id.etUsername, "ann");
        type(login, R.id.etPassword, "");
        tap(R.id.acbSignIn);
        assertTrue(showsText(login.getWindow().getDecorView(), text(R.string.login_password_required)));
        // Both validation errors show on the screen itself and never leave it.
        assertSame(login, top());
    }

    @Test
    public void expiredSessionShowsTheSignInDialog() throws Exception {
        settings();
        signIn("ann", "secret123");
        // After the server's sessions expire, opening the main screen must log the user out and
        // show the auth dialog in its session-expired form.
        StandInServer.expireSessions();
        FragmentActivity main = (FragmentActivity) open(StartHost.intent(""));
        assertTrue(main instanceof com.vellefen.pizap.MainActivity);
        // The dialog appears only after the server answers, so the test polls for it.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("UserAuthDialog") != null);
        assertFalse(PZAppData.INSTANCE.isLoggedIn());
        DialogFragment auth = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UserAuthDialog");
        assertNotNull(auth);
        assertEquals(View.VISIBLE, auth.getDialog().findViewById(R.id.tvSessionExpired).getVisibility());
        assertEquals(text(R.string.sign_in), ((TextView) auth.getDialog().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void resetPasswordThenSignInWithTheNewOne() throws Exception {
        // Nobody is signed in. The flipper's pages are the identifier (0), the code and new
        // password (1), and done (2).
        Activity reset = open(StartHost.intent(PasswordResetActivity.class.getName()));
        type(reset, R.id.etIdentifier, "ann@mail.example");
        tap(R.id.acbContinue);
        ViewFlipper flipper = reset.findViewById(R.id.viewFlipper);
        assertEquals(1, flipper.getDisplayedChild());
        // The code is read straight from the server, which is where it was generated for ann.
        type(reset, R.id.etCode, StandInServer.lastResetCode("ann"));
        type(reset, R.id.etNewPassword, "newpass99");
        type(reset, R.id.etConfirmPassword, "newpass99");
        tap(R.id.acbSubmit);
        assertEquals(2, flipper.getDisplayedChild());
        tap(R.id.acbDone);
        assertTrue(reset.isFinishing());
        settings();
        signIn("ann", "newpass99");
        assertTrue(PZAppData.INSTANCE.isLoggedIn());
    }

    @Test
    public void deletedAccountCannotSignIn() throws Exception {
        Activity settings = settings();
        signIn("ann", "secret123");
        tap(com.vellefen.shared.R.id.tvDeleteAccount);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(PZAppData.INSTANCE.isLoggedIn());
        // After the confirmation comes an info dialog that carries the account_deleted text.
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(R.string.account_deleted)));
        assertEquals(View.VISIBLE, shown(settings, com.vellefen.shared.R.id.tvSignIn));
        // The old password is refused after deletion, so LoginActivity stays on top.
        assertTrue(signIn("ann", "secret123") instanceof LoginActivity);
        assertFalse(PZAppData.INSTANCE.isLoggedIn());
    }

    @Test
    public void settingsRowsOpenTheirLinks() throws Exception {
        Activity settings = settings();
        assertEquals(View.GONE, shown(settings, com.vellefen.shared.R.id.rgAppearance));
        // Feedback and privacy fire implicit view intents. next stores each one in external, and
        // settings stays on top, so the next tap still finds its row.
        tap(com.vellefen.shared.R.id.tvSendFeedback);
        assertEquals(PZAppData.INSTANCE.getFeedbackUrl(), external.getDataString());
        tap(com.vellefen.shared.R.id.tvPrivacyPolicy);
        assertEquals(PZAppData.INSTANCE.getPrivacyPolicyURL(), external.getDataString());
        tap(com.vellefen.shared.R.id.tvShareApp);
        // Share wraps an ACTION_SEND intent inside a chooser.
        assertEquals(Intent.ACTION_CHOOSER, external.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) external.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tap(com.vellefen.shared.R.id.tvRateApp);
        // The rate row ends with settings finishing.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void resetRejectsMismatchWrongCodeAndUnknownUser() throws Exception {
        Activity reset = open(StartHost.intent(PasswordResetActivity.class.getName()));
        TextView notice = reset.findViewById(R.id.tvIdentifierNotice);
        type(reset, R.id.etIdentifier, "nobody");
        tap(R.id.acbContinue);
        // An unknown identifier stays on page 0 and shows the cannot-reset notice.
        assertEquals(text(R.string.android_account_reset_cannot_reset), notice.getText().toString());
        // A username, not only an email, is accepted and reaches the code page.
        type(reset, R.id.etIdentifier, "ann");
        tap(R.id.acbContinue);
        String code = StandInServer.lastResetCode("ann");
        TextView codeNotice = reset.findViewById(R.id.tvCodeNotice);
        type(reset, R.id.etCode, code);
        type(reset, R.id.etNewPassword, "newpass99");
        type(reset, R.id.etConfirmPassword, "newpass98");
        tap(R.id.acbSubmit);
        // Passwords that do not match are caught while the code is still correct.
        assertEquals(text(R.string.android_account_reset_password_mismatch), codeNotice.getText().toString());
        // Picks a six-digit code that differs from the real one whatever that is, so the bad-code
        // branch is always reached.
        type(reset, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.etConfirmPassword, "newpass99");
        tap(R.id.acbSubmit);
        assertEquals(text(R.string.android_account_reset_bad_code), codeNotice.getText().toString());
        assertEquals(1, ((ViewFlipper) reset.findViewById(R.id.viewFlipper)).getDisplayedChild());
        // The failed attempts must leave the old password working.
        settings();
        signIn("ann", "secret123");
        assertTrue(PZAppData.INSTANCE.isLoggedIn());
    }

    @Test
    public void forgotPasswordFollowsSecureSignInSetting() throws Exception {
        settings();
        Activity login = tap(com.vellefen.shared.R.id.tvSignIn);
        tap(R.id.tvForgotPassword);
        // Without the property, forgot password fires an outside view intent and the login screen
        // stays on top.
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertSame(login, top());
        // ivBack finishes the login screen, so tap returns to settings.
        tap(R.id.ivBack);
        // Listing this package in the property switches the next login screen to its secure
        // sign-in view, where forgot password opens PasswordResetActivity in the app.
        System.setProperty("vellefen.mobileCognitoPasswordAndroidPackages", "com.vellefen.pizap");
        login = tap(com.vellefen.shared.R.id.tvSignIn);
        assertEquals(View.VISIBLE, shown(login, R.id.viewSecureSignIn));
        assertEquals(View.GONE, shown(login, R.id.viewLegacyPasswordGroup));
        assertTrue(tap(R.id.tvForgotPassword) instanceof PasswordResetActivity);
    }

    @Test
    public void facebookButtonStartsSignInAndCancelShowsMessage() throws Exception {
        settings();
        Activity login = tap(com.vellefen.shared.R.id.tvSignIn);
        login.findViewById(R.id.viewFacebook).performClick();
        StartHost.settle();
        // The click starts FacebookActivity for a result; the shadow only records it.
        ShadowActivity.IntentForResult flow = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", flow.intent.getComponent().getClassName());
        // The Facebook side is a host that can't be reached here: it comes back as a user's cancel does.
        shadowOf(login).receiveResult(flow.intent, Activity.RESULT_CANCELED, null);
        StartHost.settle();
        // A cancel gets the same failure toast as a refused password.
        assertEquals(text(R.string.android_auth_request_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(PZAppData.INSTANCE.isLoggedIn());
        assertSame(login, top());
    }
}
