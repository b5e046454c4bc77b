package com.vellefen.host;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.StandInBillingClient;
import com.vellefen.shared.privacy.CloudProcessingConsent;
import com.vellefen.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start command (README): Robolectric creates the Application that the manifest
 * names, points every remote host at the local stand-in server and billing at the store stand-in (stubs/), sends the launcher intent (or the activity or intent given in start.target), follows each activity
 * that comes forward, and writes what the screen shows to start.out as screen.png and views.txt.
 * start.target: empty (launcher), an activity class name, or "ACTION [MIME [URI]]" for an intent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {
    /** Every activity that the tests started, closed after each test so none hears the next one's events. */
    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    private static boolean decoded;

    private static void decodeOnce() {
        if (decoded) return;
        decoded = true;
        // Robolectric's native graphics take their JNI class references on the first file decode; a first decode on
        // a background thread (a test's image work) aborts the process, so the test thread decodes once before it starts a screen.
        try {
            File png = File.createTempFile("first", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BitmapFactory.decodeFile(png.getPath());
            png.delete();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Application providersCreatedFor;

    /** Android creates the manifest's content providers (the Facebook SDK's start among them) when the app starts; Robolectric only on first use. */
    private static void createProviders() {
        Application app = RuntimeEnvironment.getApplication();
        if (app == providersCreatedFor) return;
        providersCreatedFor = app;
        try {
            for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test starts the program afresh (a new Application) while objects outlive it here, as they can't on a
     * device: the cloud-processing consent, which keeps the first Application it is given, is bound to the new one
     * with a new session, as a new process would have it.
     */
    private static void bindConsent() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            Field bound = CloudProcessingConsent.class.getDeclaredField("application");
            bound.setAccessible(true);
            if (bound.get(null) == app) return;
            bound.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CloudProcessingConsent.INSTANCE.initialize(app);
        CloudProcessingConsent.resetSessionPermissions();
    }

    @Test
    public void start() throws Exception {
        StandInServer.start();
        StandInBillingClient.install(RuntimeEnvironment.getApplication());
        Activity top = follow(intent(System.getProperty("start.target", "").trim()));
        File out = new File(System.getProperty("start.out", "screen"));
        out.mkdirs();
        View root = top.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter text = new PrintWriter(new File(out, "views.txt"), "UTF-8")) {
            text.println(top.getClass().getName());
            dump(root, "", text);
        }
        System.out.println("start: " + top.getClass().getName() + " -> " + out.getAbsolutePath());
    }

    /**
     * Starts the activity of each intent in turn as Android would, and the activities it starts, until none
     * comes forward; returns the last one still showing. An activity that finishes while it starts (a splash)
     * never becomes visible, as on a device.
     */
    public static Activity follow(Intent intent) throws Exception {
        Activity top = null;
        for (int i = 0; intent != null && i < 8; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = build(type, intent);
            Activity activity = controller.create().start().postCreate(null).resume().get();
            settle();
            if (!activity.isFinishing()) {
                controller.visible();
                settle();
                top = activity;
            }
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) intent = resolve(intent);
        }
        return top;
    }

    public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        decodeOnce();
        createProviders();
        bindConsent();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        OPEN.add(controller);
        return controller;
    }

    /** Destroys the activities that are still open, the last started first. */
    public static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try { OPEN.get(i).close(); } catch (RuntimeException ignored) { }
        }
        OPEN.clear();
        // The host drops the main thread's pending messages between tests, which a device never does: let the
        // project queue reach the main thread first, so a hand-over dropped there cannot stall the next test's projects.
        boolean[] drained = {false};
        com.vellefen.shared.helpers.ProjectManager.INSTANCE.resolveProjectFavoriteAsync("queue-drain", (id, favorite) -> {
            drained[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        for (long end = System.currentTimeMillis() + 10_000; !drained[0] && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Runs the main looper until the work that the screen started on other threads has come back. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent intent(String target) {
        if (target.isEmpty()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            return resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg));
        }
        String[] parts = target.split("\\s+");
        if (!parts[0].contains("action")) return new Intent().setClassName(RuntimeEnvironment.getApplication(), parts[0]);
        Intent intent = new Intent(parts[0]);
        if (parts.length > 1) intent.setType(parts[1]);
        if (parts.length > 2) intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(parts[2]));
        return resolve(intent);
    }

    public static Intent resolve(Intent intent) {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) return null;
        return new Intent(intent).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    /** The first shown text view under v that reads text. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static void dump(View view, String indent, PrintWriter out) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try { id = " #" + view.getResources().getResourceEntryName(view.getId()); } catch (RuntimeException ignored) { }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ", out);
        }
    }
}
