package com.vellefen.shared.design.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.vellefen.shared.R;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellefen.host.StartHost;
import com.vellefen.shared.PZAppData;
import com.vellefen.shared.design.editor.EditorActivity;
import com.vellefen.shared.design.editor.EditorActivityContract;
import com.vellefen.shared.helpers.PZAppConfig;
import com.vellefen.shared.model.EditMode;
import com.vellefen.standin.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {
    /** One server for the class: catalogues the app keeps in memory hold its URLs. */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // Runs once, after the last test in the class, so every test in between uses the same
        // server.
        server.stop();
    }

    @After
    public void tearDown() {
        // JUnit calls @After methods even when the test fails, so a failing test still reaches
        // closeAll.
        StartHost.closeAll();
    }

    @Before
    public void setUp() {
        // PZAppData is a process-wide singleton and keeps its values between tests, so both values
        // are reset here. Edit mode goes back to PHOTO because several tests assert that it
        // changed to MEME.
        PZAppData.INSTANCE.setShowedOnboardingScreen(true);
        PZAppData.INSTANCE.setEditMode(EditMode.PHOTO);
    }

    static View text(Activity a, String text) {
        // Searches the whole window from the decor view, so a match can come from anywhere on the
        // screen.
        return StartHost.find(a.getWindow().getDecorView(), text);
    }

    /** A home tool by its title (template categories on the home screen may share a title). */
    static View tool(Activity home, String title) {
        // The search stays inside rvTools, so a template category elsewhere on the home screen
        // with the same title is never matched.
        return StartHost.find(id(home, "rvTools"), title);
    }

    static View id(Activity a, String name) {
        // Resolves the id from its resource name in the activity's own package, so a misspelt name
        // only shows up when the test runs.
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    /**
     * Depth-first and pre-order: it returns v itself if v has click listeners, otherwise the first
     * such descendant in child order, or null when the subtree has none.
     */
    static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = clickable(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks v (or the nearest clickable around it) and returns the intent it started, if any. */
    static Intent tap(View v) throws Exception {
        // The search first goes down v's subtree. If nothing there is clickable, the loop climbs
        // through v's parents until one has click listeners.
        View c = clickable(v);
        while (c == null && v.getParent() instanceof View) c = (v = (View) v.getParent()).hasOnClickListeners() ? v : null;
        // If neither v's subtree nor any of its ancestors is clickable, c is still null here and
        // the test fails with a NullPointerException.
        c.performClick();
        StartHost.settle();
        StartHost.settle();
        // This consumes the intent from the application's started-activity queue, so a later read
        // returns the next start. It returns null if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Activity open(View v) throws Exception {
        Intent next = tap(v);
        assertNotNull("nothing started", next);
        return StartHost.follow(next);
    }

    /** Lays out a list whose items arrived after the last layout pass. */
    static RecyclerView laidOut(RecyclerView rv) {
        // A list that received items after its last layout has no child views yet, so
        // getChildAt(0) would be null. An exact 1080×1920 pass makes the RecyclerView create its
        // visible children now.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static Activity home() throws Exception {
        return StartHost.follow(StartHost.intent(""));
    }

    static void assertEditor(Intent intent) {
        assertNotNull("editor not started", intent);
        // Compares class names only. The intent must name an explicit component, otherwise
        // getComponent() returns null and this line throws.
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** What the editor is asked to open. */
    static String request(Intent editor) {
        assertEditor(editor);
        // The decoded request is turned into a string, so tests can check substrings such as a
        // file path or "width=1500, height=500".
        return EditorActivityContract.INSTANCE.requestFrom(editor).toString();
    }

    @Test
    public void eachHomeToolOpensItsSourceScreen() throws Exception {
        // Each row pairs a tool title with the simple class name of the screen it should open.
        // Three tools share HomeToolSourceActivity.
        String[][] tools = {{"Emoji", "HomeToolSourceActivity"}, {"Collage", "CollageCategoriesActivity"},
            {"Blank canvas", "DesignTemplatesActivity"}, {"Covers & headers", "HomeToolSourceActivity"},
            {"App icon", "HomeToolSourceActivity"}, {"Meme", "MemeMakerActivity"}, {"Sticker", "GraphicsActivity"}};
        Activity home = home();
        // Every tap uses the same home activity. The title doubles as the failure message, so a
        // failure names the tool that went wrong.
        for (String[] t : tools) assertEquals(t[0], t[1], open(tool(home, t[0])).getClass().getSimpleName());
    }

    static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Real PNG bytes from a 40×30 bitmap, for code that decodes the picked image. PNG is
        // lossless, so the quality argument of 100 has no effect.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    static Intent pickFromGallery(Activity select) throws Exception {
        // Inserting an empty row into the shadowed MediaStore gives a content URI. The next line
        // makes opening that URI return the PNG bytes.
        Uri uri = select.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        shadowOf(select.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
        id(select, "llPickFromGallery").performClick();
        // The gallery request is also recorded in the application's started-activity queue.
        // Reading it here keeps the final read from returning it in place of the editor.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        // Delivers RESULT_OK with the image URI to the picker, as a gallery app returning a choice
        // would.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        StartHost.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static View firstItem(View row) {
        // Returns the first laid-out child of the row's nested rvAssets list, or null if that list
        // has no children yet.
        return ((ViewGroup) row.findViewById(row.getResources().getIdentifier("rvAssets", "id", row.getContext().getPackageName()))).getChildAt(0);
    }

    @Test
    public void galleryPhotoGoesIntoTheEditor() throws Exception {
        assertEditor(pickFromGallery(open(id(home(), "btnStartEditPhotos"))));
    }

    /**
     * The app's files on external storage lie under external storage on a device, not so here; and FileProvider
     * keeps the roots it first read, which a new process reads afresh.
     */
    static void deviceStorage(Activity a) throws Exception {
        String pictures = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        // The root is cut just before "/Android/". For example,
        // "…/Android/data/pkg/files/Pictures" becomes "…". A path without "/Android/" makes
        // indexOf return -1, and substring then throws.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(pictures.substring(0, pictures.indexOf("/Android/"))));
        // FileProvider's private static cache is reached by reflection and cleared, so the next
        // URI lookup reads the roots again under the new storage directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void cameraPhotoGoesIntoTheEditorAfterTheScreenIsRecreated() throws Exception {
        // The screen is built through a controller rather than followed, so the test can recreate
        // it later.
        ActivityController<SelectImageActivity> picker = StartHost.build(SelectImageActivity.class, tap(id(home(), "btnStartEditPhotos")));
        Activity select = picker.setup().get();
        // Runs after setup, because the activity must exist before getExternalFilesDir can be
        // called on it.
        deviceStorage(select);
        // Camera permission is granted before the click, so the click is expected to start a
        // capture for result at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        id(select, "llCamera").performClick();
        ShadowActivity.IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
        // Writes a PNG into every file the picker has placed in its pictures directory, as a
        // camera app would fill the file it was given. If the directory is missing, listFiles
        // returns null and the loop throws.
        for (File shot : select.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) Files.write(shot.toPath(), png());
        // Recreation destroys the picker and builds a new instance. The result below therefore
        // reaches an activity that must still know which file the capture went to.
        picker.recreate();
        // The result data is null, as with a capture written straight to a given file.
        shadowOf(picker.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        StartHost.settle();
        assertEditor(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void memeMakerTemplateOpensInMemeMode() throws Exception {
        Activity meme = open(tool(home(), "Meme"));
        // Taps the first item of the first template row's rvAssets list.
        assertEditor(tap(firstItem(((ViewGroup) id(meme, "rvTemplates")).getChildAt(0))));
        assertEquals(EditMode.MEME, PZAppData.INSTANCE.getEditMode());
    }

    @Test
    public void memeStyleForAPhotoOpensInMemeMode() throws Exception {
        Activity select = open(id(open(tool(home(), "Meme")), "btnStartWithPhoto"));
        Activity styles = StartHost.follow(pickFromGallery(select));
        assertEquals("MemeStyleActivity", styles.getClass().getSimpleName());
        RecyclerView rv = (RecyclerView) id(styles, "rvMemeStyles");
        assertEquals(2, rv.getAdapter().getItemCount());
        assertNotNull(rv.getLayoutManager());
        // The styles arrive after the screen's last layout, so the list is laid out here before
        // its first child is tapped.
        assertEditor(tap(laidOut(rv).getChildAt(0)));
        assertEquals(EditMode.MEME, PZAppData.INSTANCE.getEditMode());
    }

    @Test
    public void collageCategoryIntoACollage() throws Exception {
        Activity categories = open(tool(home(), "Collage"));
        assertEditor(tap(firstItem(((ViewGroup) id(categories, "rvCollageCategories")).getChildAt(0))));
    }

    @Test
    public void designTemplateIntoTheEditor() throws Exception {
        Activity designs = open(tool(home(), "Blank canvas"));
        assertEditor(tap(text(designs, "Instagram Post")));
    }

    static void search(Activity a, String word) throws Exception {
        TextView search = (TextView) id(a, "etSearch");
        search.setText(word);
        // Fires the search action on the field, as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartHost.settle();
    }

    static Activity searchTemplates(String word) throws Exception {
        Activity home = home();
        search(home, word);
        // A search from the home screen starts a template list screen, which is then followed and
        // checked by class name.
        Activity list = StartHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("TemplateListActivity", list.getClass().getSimpleName());
        return list;
    }

    @Test
    public void searchTemplatesAndOpenOneInTheEditor() throws Exception {
        Activity list = searchTemplates("love");
        ViewGroup rv = (ViewGroup) id(list, "rvTemplates");
        assertEquals(2, ((RecyclerView) rv).getAdapter().getItemCount());
        assertEditor(tap(rv.getChildAt(0)));
    }

    @Test
    public void emptySearchAndFailedRequestShowTheScreensMessages() throws Exception {
        Activity list = searchTemplates("zebra");
        // "zebra" matches nothing, so the empty state shows with its empty-search title.
        assertTrue(id(list, "viewEmptyState").isShown());
        assertEquals(list.getString(R.string.search_empty_title), ((TextView) id(list, "tvEmptyTitle")).getText().toString());
        String host = "vellefen.host.www.design-app.example";
        // Points this host at port 1 on loopback, where no service is expected, so the next search
        // request fails.
        System.setProperty(host, "http://127.0.0.1:1");
        try {
            list = searchTemplates("love");
        } finally {
            // Cleared in finally, so later searches reach the server again even if this search
            // throws.
            System.clearProperty(host);
        }
        // The same view now carries the error title, which tells a failed request apart from an
        // empty result.
        assertEquals(list.getString(R.string.search_error_title), ((TextView) id(list, "tvEmptyTitle")).getText().toString());
    }

    @Test
    public void searchStockPhotosAndOpenOne() throws Exception {
        Activity select = open(id(home(), "btnStartEditPhotos"));
        search(select, "cat");
        Activity found = StartHost.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("SearchImageActivity", found.getClass().getSimpleName());
        RecyclerView shown = null;
        // Results can land in any of these five lists. The loop keeps the last list that is
        // visible, has an adapter and holds at least one item.
        for (String r : new String[] {"rvPizapImages", "rvBingImages", "rvWebImages", "rvPixabayImages", "rvUnsplashImages"}) {
            RecyclerView rv = (RecyclerView) id(found, r);
            if (rv.isShown() && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0) shown = rv;
        }
        assertNotNull("no results shown", shown);
        assertEditor(tap(laidOut(shown).getChildAt(0)));
    }

    @Test
    public void browseAndSearchGifsThenMemeOne() throws Exception {
        Activity meme = open(tool(home(), "Meme"));
        assertTrue(id(meme, "giphyTrendingShelf").isShown());
        Activity gifs = open(id(meme, "tvTrendingGifsSeeAll"));
        RecyclerView rv = (RecyclerView) id(gifs, "rvGiphyGifs");
        assertEquals(10, rv.getAdapter().getItemCount());
        search(gifs, "cat");
        assertEquals(1, rv.getAdapter().getItemCount());
        tap(laidOut(rv).getChildAt(0));
        // Runs queued work up to ten times, stopping as soon as the GIF screen is finishing after
        // returning its pick.
        for (int i = 0; i < 10 && !gifs.isFinishing(); i++) StartHost.settle();
        // Hands the GIF screen's result code and data to the meme screen as the answer to its
        // pending request, which Robolectric does not forward between activities.
        shadowOf(meme).receiveResult(shadowOf(meme).getNextStartedActivityForResult().intent, shadowOf(gifs).getResultCode(), shadowOf(gifs).getResultIntent());
        StartHost.settle();
        // The editor request carries the path of the chosen GIF.
        assertTrue(request(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).contains("/img/gif/cat_480x480.gif"));
        assertEquals(EditMode.MEME, PZAppData.INSTANCE.getEditMode());
    }

    @Test
    public void backgroundFromItsCategoryIntoTheEditor() throws Exception {
        Activity select = open(id(home(), "btnStartEditPhotos"));
        // Opens "See all" on the first background category row.
        Activity list = open(((ViewGroup) id(select, "rvBackgroundCategories")).getChildAt(0).findViewById(R.id.tvSeeAll));
        assertEquals("Animals", ((TextView) id(list, "tvTitle")).getText().toString());
        Activity wizard = open(((ViewGroup) id(list, "rvAssets")).getChildAt(0));
        // The wizard's Next button opens the editor with the background that was picked.
        assertTrue(request(tap(id(wizard, "tvNext"))).contains("/img/bg/cat_1080x1080.jpg"));
    }

    @Test
    public void templateCategoryIntoTheEditor() throws Exception {
        // Category rows arrive after the first layout, so the list is laid out before its second
        // row, at index 1, is read.
        RecyclerView categories = laidOut((RecyclerView) id(home(), "rvTemplateCategoryList"));
        Activity list = open(categories.getChildAt(1).findViewById(R.id.tvSeeAll));
        RecyclerView rv = (RecyclerView) id(list, "rvTemplates");
        assertEquals(2, rv.getAdapter().getItemCount());
        // The regex takes the text between "filePath=" and the next comma in the request string,
        // giving the template file on disk, which is then read.
        String file = request(tap(rv.getChildAt(0))).replaceAll(".*filePath=([^,]+),.*", "$1");
        assertTrue(new String(Files.readAllBytes(Paths.get(file))).contains("With Love"));
    }

    @Test
    public void recentImageIntoTheEditor() throws Exception {
        Activity select = open(id(home(), "btnStartEditPhotos"));
        // Tapping an item of the second background row opens the editor and, as the next assertion
        // shows, adds the image to the recent images section.
        assertEditor(tap(firstItem(((ViewGroup) id(select, "rvBackgroundCategories")).getChildAt(1))));
        assertTrue(id(select, "clRecentImages").isShown());
        Activity recent = open(id(select, "tvRecentSeeAll"));
        Activity wizard = open(laidOut((RecyclerView) id(recent, "rvList")).getChildAt(0));
        // The recent list's first entry is the mountain image tapped above.
        assertTrue(request(tap(id(wizard, "tvNext"))).contains("/img/bg/mountain_1080x1080.jpg"));
    }

    /** No screen starts the picker yet: the test starts it the way its createIntent asks. */
    @Test
    public void coverSizeIntoTheEditor() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), png());
        Activity sizes = StartHost.follow(CoverPhotoSizePickerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), photo.getPath(), null));
        View twitter = laidOut((RecyclerView) id(sizes, "rvSizes")).getChildAt(1);
        assertEquals("Twitter cover", ((TextView) twitter.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("1500 \u00d7 500", ((TextView) twitter.findViewById(R.id.tvSize)).getText().toString());
        assertTrue(request(tap(twitter)).contains("width=1500, height=500"));
    }

    /** With the direct GIF host out of reach, the trending GIFs can only come from the configured cache. */
    @Test
    public void trendingGifsFromTheConfiguredCache() throws Exception {
        String direct = "vellefen.host.api.giphy.com";
        // The cache base URL is set and the direct host is pointed at an unreachable address. The
        // finally block below restores both, so later tests are not affected.
        PZAppConfig.setGiphyTrendingCacheBaseUrl("https://gif-cache.example");
        System.setProperty(direct, "http://127.0.0.1:1");
        try {
            Activity gifs = open(id(open(tool(home(), "Meme")), "tvTrendingGifsSeeAll"));
            assertEquals(10, ((RecyclerView) id(gifs, "rvGiphyGifs")).getAdapter().getItemCount());
        } finally {
            System.clearProperty(direct);
            PZAppConfig.setGiphyTrendingCacheBaseUrl("");
        }
    }
}
