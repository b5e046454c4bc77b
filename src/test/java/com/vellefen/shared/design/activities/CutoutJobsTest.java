/*
 * Runs the background-cutout flows end to end under Robolectric: from the home screen through the
 * erase-background tool and the photo picker into the options screen, then on to cloud removal,
 * the brush painter, the shape cutter and the saved-cutouts list. Each test starts a StandInServer
 * and marks onboarding as shown in setUp. tearDown closes the hosted activities before stopping
 * the server, so neither outlives a test. Navigation follows the Intents that the Robolectric
 * application or activity shadows record, and waitFor polls the main looper until asynchronous
 * work lands. pickPhoto is the shared entry point, and pro() must run before it wherever a test
 * needs the paid path.
 */
package com.vellefen.shared.design.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.PZBaseApplication;
import com.vellefen.shared.R;
import com.vellefen.shared.design.editor.EditorActivity;
import com.vellefen.shared.design.viewmodels.CutoutsVM;
import com.vellefen.shared.editor.elements.ImageElement;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CutoutJobsTest {
    private Application app;
    private StandInServer server;

    /**
     * The onboarding flag is set before any activity starts, so it is already in place when
     * StartHost opens the home screen.
     */
    @Before public void setUp() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
    }

    /**
     * Activities are closed first, while the server they may still call is running, and only then
     * is the server stopped.
     */
    @After public void tearDown() { StartHost.closeAll(); server.stop(); }

    /**
     * Grants the pro entitlement through the application's entitlement owner. The cast requires
     * the Robolectric application to be a PZBaseApplication, and the call must come before the
     * flow that checks the entitlement.
     */
    private void pro() {
        ((PZBaseApplication) app).getProEntitlementOwner().updatePlayEntitlements(true, false);
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 20 ms each round, which
     * gives about 4 seconds of wall time. It stops early once the condition holds. The supplier
     * runs once more for the final assert, so a condition that is still false fails the test, and
     * any side effect in the supplier runs again.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent nextStarted() throws Exception {
        // The one-element array lets the lambda keep the Intent it found. Because of
        // short-circuiting, getNextStartedActivity is not called again once the Intent is found,
        // so the queue loses only that one Intent.
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Home tab -> erase-background tool -> photos -> the picker answers with a red square on white. */
    private BackgroundEraserOptionsActivity pickPhoto() throws Exception {
        // The picked file is a 200x200 PNG, white, with a red square covering 60..139 on both
        // axes. The centre (100,100) is therefore red and the corners are white, which the cutout
        // tests check against.
        File file = new File(app.getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 60; x < 140; x++) for (int y = 60; y < 140; y++) photo.setPixel(x, y, Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) { photo.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // An empty path opens the home screen; each later screen is reached by clicking and then
        // following the Intent that the click recorded.
        Activity main = StartHost.follow(StartHost.intent(""));
        main.findViewById(R.id.btnStartBackgroundEraser).performClick();
        Activity erase = StartHost.follow(nextStarted());
        assertTrue(erase instanceof EraseBackgroundActivity);
        erase.findViewById(R.id.btnPhotos).performClick();
        Activity select = StartHost.follow(nextStarted());
        // The select screen launches a picker for a result; replying with RESULT_OK and the file
        // Uri plays the user's choice, after which the options screen is started.
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Activity options = StartHost.follow(nextStarted());
        assertTrue(options instanceof BackgroundEraserOptionsActivity);
        return (BackgroundEraserOptionsActivity) options;
    }

    @Test public void picksPhotoAndShowsItInTheOptions() throws Exception {
        BackgroundEraserOptionsActivity options = pickPhoto();
        assertNotNull(((android.widget.ImageView) options.findViewById(R.id.ivPreview)).getDrawable());
    }

    /**
     * With pro granted and consent allowed, exactly one file must land in filesDir/piZap. Decoded,
     * it must be narrower than 150 px with a red centre: the 200-px input cropped toward the 80-px
     * red square.
     */
    @Test public void removesBackgroundInTheCloudAndOpensTheCutoutInTheEditor() throws Exception {
        pro();
        BackgroundEraserOptionsActivity options = pickPhoto();
        options.findViewById(R.id.btnNext).performClick();
        AIStudioJobsTest.consent(DialogInterface.BUTTON_POSITIVE);
        Intent editor = nextStarted();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        File[] cutouts = new File(app.getFilesDir(), "piZap").listFiles();
        assertEquals(1, cutouts.length);
        Bitmap b = BitmapFactory.decodeFile(cutouts[0].getPath());
        assertTrue(b.getWidth() < 150 && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.RED);
    }

    /**
     * Without pro(), Next opens the upgrade screen instead. listFiles returns null only when piZap
     * does not exist as a directory, so nothing was written.
     */
    @Test public void freeUserMeetsProGateOnAutomaticRemoval() throws Exception {
        BackgroundEraserOptionsActivity options = pickPhoto();
        options.findViewById(R.id.btnNext).performClick();
        assertEquals(ProUpgradeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(new File(app.getFilesDir(), "piZap").listFiles());
    }

    /** Auto cutout asks the cutout consent before the photo is sent: a decline fails and sends nothing, Allow cuts out; each cell of the shape strip shows its shape over the cell's ground. */
    @Test public void cloudCutoutAsksConsentFirstAndShapeCellsShowTheirShapes() throws Exception {
        pro();
        BackgroundEraserOptionsActivity options = pickPhoto();
        options.findViewById(R.id.btnNext).performClick();
        // The consent dialog is found by its allow-button text, and it must also show the cutout
        // title text before the test answers it.
        waitFor(() -> AIStudioJobsTest.alert(R.string.cloud_processing_allow) != null);
        assertNotNull(StartHost.find(AIStudioJobsTest.alert(R.string.cloud_processing_allow).getWindow().getDecorView(), app.getString(R.string.cloud_cutout_title)));
        // Declining must end in the process-failed toast and leave piZap absent. Next is then
        // clicked again on the same options screen, which is still open, and Allow leads to the
        // editor.
        AIStudioJobsTest.consent(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> app.getString(R.string.android_cutout_process_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(new File(app.getFilesDir(), "piZap").listFiles());
        options.findViewById(R.id.btnNext).performClick();
        AIStudioJobsTest.consent(DialogInterface.BUTTON_POSITIVE);
        assertEquals(EditorActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The same options screen is reused to pick the shape option, which starts the shape
        // screen for a result.
        options.findViewById(R.id.optionShape).performClick();
        options.findViewById(R.id.btnNext).performClick();
        Activity shape = StartHost.follow(shadowOf(options).getNextStartedActivityForResult().intent);
        RecyclerView strip = shape.findViewById(R.id.rvShapes);
        // Waits until at least four cells exist. Each of the first four must have a drawable, and
        // when drawn into a bitmap of its own size its centre pixel must differ from
        // editor_background, meaning the shape covers the cell's middle.
        waitFor(() -> {
            if (strip.getChildCount() < 4) return false;
            for (int i = 0; i < 4; i++) {
                ImageView image = strip.getChildAt(i).findViewById(R.id.ivImage);
                if (image.getDrawable() == null) return false;
                Bitmap b = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
                image.draw(new Canvas(b));
                if (b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == app.getColor(R.color.editor_background)) return false;
            }
            return true;
        });
    }

    /**
     * A horizontal drag at height y: DOWN at x=10, then 15 MOVEs from x=20 to x=300 in 20-px
     * steps, timed t+x, then UP at x=300 at t+400.
     */
    private static void stroke(View view, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 20; x <= 300; x += 20) view.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 300, y, 0));
    }

    /** The host has no real surface: the paint view gets one drawn into a bitmap, created and sized as Android would. */
    private static void giveSurface(SurfaceView view) throws Exception {
        // The frame takes the view's current width and height, so the paint view must already be
        // laid out with a non-zero size.
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Every lockCanvas call returns a canvas over the same frame bitmap, so whatever the view
        // draws lands there.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override public Canvas lockCanvas(Rect dirty) { return new Canvas(frame); }
        };
        ShadowSurfaceView shadow = Shadow.extract(view);
        // Callbacks the view registered on Robolectric's own holder are copied over first, so the
        // view still hears about the new holder.
        for (SurfaceHolder.Callback callback : shadow.getFakeSurfaceHolder().getCallbacks()) holder.addCallback(callback);
        // Robolectric exposes no setter for the holder, so its private field fakeSurfaceHolder is
        // swapped by reflection; this depends on that field name.
        Field field = ShadowSurfaceView.class.getDeclaredField("fakeSurfaceHolder");
        field.setAccessible(true);
        field.set(shadow, holder);
        // Each callback gets surfaceCreated and then surfaceChanged, the order Android uses, with
        // RGBA_8888 and the frame's size.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
        }
        StartHost.settle();
    }

    @Test public void erasesAndRestoresByBrush() throws Exception {
        pro();
        BackgroundEraserOptionsActivity options = pickPhoto();
        options.findViewById(R.id.optionBrush).performClick();
        // Choosing the brush first shows an instruction dialog tagged brushInstruction. Only after
        // its positive button is clicked and the looper settles is the brush screen started for a
        // result.
        DialogFragment hint = (DialogFragment) options.getSupportFragmentManager().findFragmentByTag("brushInstruction");
        ((AlertDialog) hint.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartHost.settle();
        ShadowActivity.IntentForResult started = shadowOf(options).getNextStartedActivityForResult();
        CutoutCustomActivity custom = (CutoutCustomActivity) StartHost.follow(started.intent);
        SurfaceView paint = custom.findViewById(R.id.paintView);
        giveSurface(paint);
        // One stroke is drawn with the starting tool and a second with the eraser. Undo then takes
        // back the last stroke, so redo must be enabled and Done must still be enabled.
        stroke(paint, 100);
        custom.findViewById(R.id.ivPaintEraser).performClick();
        stroke(paint, 100);
        custom.findViewById(R.id.ivUndo).performClick();
        StartHost.settle();
        assertTrue(custom.findViewById(R.id.ivRedo).isEnabled());
        assertTrue(custom.findViewById(R.id.tvDone).isEnabled());
        custom.findViewById(R.id.tvDone).performClick();
        waitFor(custom::isFinishing);
        // Done finishes with result code 1005 and a result_image path to a real file. Handing that
        // same code and Intent back to the options screen makes it start the editor.
        assertEquals(1005, shadowOf(custom).getResultCode());
        String path = shadowOf(custom).getResultIntent().getStringExtra("result_image");
        assertTrue(new File(path).isFile());
        shadowOf(options).receiveResult(started.intent, 1005, shadowOf(custom).getResultIntent());
        assertEquals(EditorActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Done is pressed on the shape screen without changing anything. It must finish with code 1006
     * and a result_image file.
     */
    @Test public void cutsOutByShape() throws Exception {
        pro();
        BackgroundEraserOptionsActivity options = pickPhoto();
        options.findViewById(R.id.optionShape).performClick();
        options.findViewById(R.id.btnNext).performClick();
        ShadowActivity.IntentForResult started = shadowOf(options).getNextStartedActivityForResult();
        CutoutShapeActivity shape = (CutoutShapeActivity) StartHost.follow(started.intent);
        StartHost.settle();
        shape.findViewById(R.id.tvDone).performClick();
        waitFor(shape::isFinishing);
        assertEquals(1006, shadowOf(shape).getResultCode());
        assertTrue(new File(shadowOf(shape).getResultIntent().getStringExtra("result_image")).isFile());
    }

    @Test public void findsSavedCutoutInListAndAddsItToEditor() throws Exception {
        Activity main = StartHost.follow(StartHost.intent(""));
        Bitmap cut = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // A blank 50x50 bitmap is saved through the CutoutsVM scoped to the home activity; the
        // returned string must be non-empty.
        assertFalse(new ViewModelProvider((FragmentActivity) main).get(CutoutsVM.class).saveCutout(cut).isEmpty());
        main.findViewById(R.id.btnStartEditPhotos).performClick();
        Activity select = StartHost.follow(nextStarted());
        // The select screen shows the cutouts section only once it has loaded the saved cutout, so
        // the test waits for it to become visible.
        waitFor(() -> select.findViewById(R.id.clYourCutouts).getVisibility() == View.VISIBLE);
        select.findViewById(R.id.tvCutoutsSeeAll).performClick();
        Activity list = StartHost.follow(shadowOf(select).getNextStartedActivityForResult().intent);
        RecyclerView rv = list.findViewById(R.id.rvCutoutList);
        // Each poll measures the list and lays it out at 1080x1920 until position 0 has a view
        // holder, since no pass would lay it out otherwise. It must hold only the one saved
        // cutout, and tapping it opens the editor with an image element selected.
        waitFor(() -> { rv.measure(0, 0); rv.layout(0, 0, 1080, 1920); return rv.findViewHolderForAdapterPosition(0) != null; });
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImage).performClick();
        Activity editor = StartHost.follow(nextStarted());
        assertTrue(((EditorActivity) editor).getActiveEditorView().getSelectedElement() instanceof ImageElement);
    }
}
