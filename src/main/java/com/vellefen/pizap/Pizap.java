/*
 * Hosts the app's main screen: a drawer layout whose content frame shows a fragment, and a top bar
 * that switches between sign-in links and an account link by login state. On creation it restores
 * a stored access token through UserManager, and on success swaps in either HomeFragment or a
 * fragment queued with setPostLoginFragment. Shared images from send intents start a chain of
 * child activities keyed by request codes: the crop screen (187) leads to the editor (1), and the
 * file picker (500) leads to the editor for collages or to the crop screen otherwise.
 * onActivityResult reads each code to refresh drawer items, the top bar and the content fragment
 * after those screens close.
 */
package com.vellefen.pizap;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vellefen.pizap.crop.CropActivity;
import com.vellefen.pizap.drawer.enumDrawerItemType;
import com.vellefen.pizap.filepicker.FilePickerActivity;
import com.vellefen.pizap.filepicker.model.CDNAsset;
import com.vellefen.pizap.filepicker.model.CollageElement;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.filepicker.provider.CollageProvider;
import com.vellefen.pizap.helpers.AssetManager;
import com.vellefen.pizap.helpers.CapturePhotoUtils;
import com.vellefen.pizap.helpers.DrawerHelper;
import com.vellefen.pizap.helpers.InterstitialManager;
import com.vellefen.pizap.helpers.UserManager;
import com.vellefen.pizap.interfaces.idrawerHelper;
import com.vellefen.pizap.notifications.PushManager;
import com.vellefen.pizap.user.LoginActivity;
import com.github.fernandodev.easyratingdialog.library.EasyRatingDialog;

import java.io.File;
import java.util.ArrayList;

public class Pizap extends Activity implements idrawerHelper {

    private DrawerHelper drawerHelper;
    private EasyRatingDialog easyRatingDialog;
    private PushManager pushManager;
    /**
     * Fragment to show instead of HomeFragment after the next successful login; the token callback
     * in onCreate or the code 2 and 3 block of onActivityResult takes it and sets the field back
     * to null, so it is shown once.
     */
    private Fragment postLoginFragment;

    public void setPostLoginFragment(Fragment fragment)
    {
        // Stays queued until one of the login paths consumes it; if login never succeeds it is
        // never shown.
        postLoginFragment = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Built here so that onStart and onResume can call into it.
        easyRatingDialog = new EasyRatingDialog(this);

        // Whenever the back stack changes, resume the fragment now shown in the content frame.
        getFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        try {
                            if (getFragmentManager() != null) {
                                Fragment frag = getFragmentManager()
                                        .findFragmentById(R.id.content_frame);
                                if (frag != null) {
                                    frag.onResume();
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
        // Action and type are read now but acted on only after the layout, drawer and push setup
        // below.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        pushManager = new PushManager(this);
        // The findViewById calls below need the drawer layout inflated first.
        setContentView(R.layout.drawer);

        drawerHelper = new DrawerHelper(this);

        // Uses the login state the application already holds; it runs again after the token
        // refresh and in every onResume.
        updateTopBar();

        // Mode 0 is private to the app; a null token means no stored session, and the screen stays
        // logged out.
        SharedPreferences settings = getSharedPreferences("piZapUser", 0);
        String accessToken = settings.getString("access_token", null);
        if (accessToken != null) {
            Log.d("Pizap", "Activity Starting with access_token");


            // The runnable is handed to UserManager; when it runs it marks drawer items as logged
            // in, replaces the content frame with the queued fragment or a new HomeFragment, and
            // redraws the top bar.
            UserManager.updateLoggedInUser(this, accessToken, new Runnable() {
                @Override
                public void run() {
                    getDrawerHelper().getDrawerAdapter().setItemType(enumDrawerItemType.LOGGED_IN);
                    Fragment fragment = new HomeFragment();
                    // Nulling the field after use means the queued fragment is shown once; a later
                    // login falls back to HomeFragment.
                    if (postLoginFragment!=null) {
                        fragment = postLoginFragment;
                        postLoginFragment = null;
                    }
                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, fragment)
                            .commit();
                    updateTopBar();
                }
            });

        }
        else
        {
            Log.d("Pizap", "Activity Starting with NO access_token ");
        }


        // The top bar in the layout takes the action bar's place; setTitle below still writes to
        // the hidden bar.
        this.getActionBar().hide();

        View txtSignIn = findViewById(R.id.txt_signin);
        View txtSignUp = findViewById(R.id.txt_signup);
        View txtMyPizap = findViewById(R.id.txt_mypizap);
        View side_menu = findViewById(R.id.side_menu);

        // HomeFragment is placed here on a fresh start. The login runnable above may replace it.
        if (savedInstanceState == null) {
            Fragment fragment = new HomeFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        }

        // Sign in and sign up both open LoginActivity with request code 2.
        txtSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSignIn();
            }
        });

        txtSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSignIn();
            }
        });

        side_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerHelper.clickSideMenu();
            }
        });

        txtMyPizap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMyPizap();
            }
        });


        if (savedInstanceState == null) {
            // on first launch, initialise the drawer selection
            drawerHelper.selectItem(-1);
        }

        pushManager.Initialize();

        // Send intents are handled only on a fresh start, so recreation after rotation does not
        // reopen the crop screen or picker for the same share. The type must start with "image/",
        // e.g. "image/png" passes and "text/plain" is ignored.
        if (savedInstanceState == null && Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            }
        }

        else if (savedInstanceState == null && Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent); // Handle multiple images being sent
            }
        }

        // If write access to external storage is missing it is requested with code 71002; the
        // answer arrives in onRequestPermissionsResult.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            // Check if additional explanation of permission required
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Request permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},71002);


        }
    }
    /**
     * Resolves the shared URI to a file path and opens CropActivity with it under "path" and code
     * 187; a missing stream extra does nothing, and any exception is swallowed so a bad share just
     * leaves the home screen showing.
     */
    void handleSendImage(Intent intent) {
        try {
            Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri != null) {
                Log.d("Pizap", "handleSendImage " + imageUri.toString());

                Intent i = new Intent(this, CropActivity.class);
                Bundle anotherBundle = new Bundle();
                anotherBundle.putString("path", CapturePhotoUtils.getRealPathFromURI(getContentResolver(), imageUri));
                i.putExtras(anotherBundle);
                startActivityForResult(i, 187);
            }
        } catch (Exception ex) {
        }
    }
    /**
     * The URIs are not passed to the picker; it opens FilePickerActivity with a CollageProvider
     * under code 500, and onActivityResult later copies this activity's EXTRA_STREAM list into the
     * editor bundle as "images".
     */
    void handleSendMultipleImages(Intent intent) {
        try {
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

            if (imageUris != null) {

                Intent intent2 = new Intent(this, FilePickerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("provider",new CollageProvider(this));
                intent2.putExtras(bundle);

                startActivityForResult(intent2, 500);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        try{
            super.onBackPressed();
        }
        catch (Exception ex)
        {
        }
    }


    @Override
    protected void onStart() {
        try {
            super.onStart();
            easyRatingDialog.onStart();
        }catch(Exception ex)
        {
        }
    }




    @Override
    protected void onResume() {
        try {
            super.onResume();

            // getInstallerPackageName returns null when no installer is recorded, so the empty
            // default keeps the equals calls below from failing.
            String installer = "";

            if (getPackageManager() != null && getPackageManager().getInstallerPackageName(getPackageName()) != null)
                installer = getPackageManager().getInstallerPackageName(getPackageName());

            // Play services are checked only when the installer package is "com.android.vending";
            // the other branches do nothing.
            if (installer.equals("com.android.vending"))
                pushManager.checkPlayServices();
            else if (installer.equals("com.amazon.venezia")) {
                // Amazon Store

            } else {
                // Other installers

            }

            easyRatingDialog.showIfNeeded();

            // Refreshing here picks up login changes made while another activity was in front.
            updateTopBar();
        }
        catch (Exception e)
        {}
    }

    @Override
    protected void onStop() {
        try {

            super.onStop();
        }
        catch(Exception ex)
        {}
    }

    @Override
    public void setTitle(CharSequence title) {
        try {
            getActionBar().setTitle(title);
        }
        catch(Exception ex)
        {}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts as a back key press
        switch(item.getItemId()) {
            case android.R.id.home:

                // Sending both the down and the up event makes a complete key press; the down
                // event passes through onKeyDown below, so the drawer gets the first chance to
                // consume it.
                this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the main menu.
        getMenuInflater().inflate(R.menu.action_search, menu);
        return true;
    }

    /**
     * The blocks are separate ifs, but each tests a different request code, so at most one runs
     * per result. Code 0 from gotoMyPizap has no block.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Editor closed (code 1): RESULT_OK opens MyPizap only when logged in, result code 5
        // redraws the top bar, and a cancel shows the interstitial loaded before the editor was
        // started.
        if (requestCode == 1) {
            System.gc();
            if (resultCode == RESULT_OK) {
                if (((PizapApplication) getApplicationContext()).isLoggedIn()){
                    gotoMyPizap();
                }
            } else if (resultCode == 5) {
                updateTopBar();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                InterstitialManager.getInstance().showInterstitial(this);
            }
        }
        // Codes 2 (from gotoSignIn) and 3 repeat the post-login steps of onCreate's runnable. The
        // top bar is redrawn even when login did not succeed, so it shows the logged-out bar in
        // that case.
        if (requestCode == 2 || requestCode == 3) {
            if (((PizapApplication) getApplicationContext()).isLoggedIn()) {

                getDrawerHelper().getDrawerAdapter().setItemType(enumDrawerItemType.LOGGED_IN);
                Fragment fragment = new HomeFragment();
                if (postLoginFragment!=null) {
                    fragment = postLoginFragment;
                    postLoginFragment = null;
                }
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();
            }
            updateTopBar();
        }
        // Code 7 updates drawer items and the top bar but leaves the content fragment unchanged.
        if (requestCode == 7) {
            if (((PizapApplication) getApplicationContext()).isLoggedIn()) {

                getDrawerHelper().getDrawerAdapter().setItemType(enumDrawerItemType.LOGGED_IN);
            }
            updateTopBar();
        }


        if (requestCode == 187) {

            // The crop result's extras go to EditorActivity unchanged under code 1, so the
            // editor's result lands in the code 1 block above.
            if (resultCode == RESULT_OK) {

                InterstitialManager.getInstance().loadInterstitial(this);

                Intent intent = new Intent(this, EditorActivity.class);
                intent.putExtras(data.getExtras());

                startActivityForResult(intent, 1);
            }
        }

        // Picker results branch on the type of the first element. The collage branch forwards the
        // whole bundle, while the other branches use only that element's path.
        if (requestCode == 500 ) {
            if (resultCode == RESULT_OK) {

                if (data != null && data.getExtras() != null && data.getExtras().containsKey("files")) {
                    ArrayList<baseElement> elements = data.getExtras().<baseElement>getParcelableArrayList("files");
                    if (elements != null && elements.size() > 0 )
                    {
                        if(elements.get(0) instanceof CollageElement) {

                            InterstitialManager.getInstance().loadInterstitial(this);

                            Intent intent = new Intent(this, EditorActivity.class);
                            Bundle bundle = data.getExtras();
                            try {
                                // The share intent's stream list is added as "images" so the
                                // editor receives the shared pictures with the collage; any
                                // failure here is ignored and the editor opens without them.
                                if (getIntent().hasExtra(Intent.EXTRA_STREAM)) {
                                    bundle.putParcelableArrayList("images", getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM));
                                }
                            }catch(Exception ex)
                            {

                            }
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }
                        else if (elements.get(0) instanceof CDNAsset) {
                                // AssetManager maps the asset URL to a local File. A missing file
                                // is downloaded with AQuery before cropping, and an existing one
                                // goes straight to the crop screen.
                                File file = AssetManager.getAssetFromUrl(Uri.parse(elements.get(0).getPath()), this);
                                if (!file.exists()) {
                                    // Inside the callback `this` is the AjaxCallback, so the
                                    // activity is captured as `self` to build the Intent.
                                    final Pizap self = this;
                                    AQuery aq = new AQuery(this);
                                    aq.download(elements.get(0).getPath(), file, new AjaxCallback<File>() {
                                        @Override
                                        public void callback(String url, File file, AjaxStatus status) {
                                            // download failed
                                            if (file == null) {
                                                // A null file means the download failed, and no crop
                                                // screen opens.
                                                return;
                                            }
                                            Intent i = new Intent(self, CropActivity.class);
                                            Bundle anotherBundle = new Bundle();
                                            anotherBundle.putString("path", file.getAbsolutePath());
                                            i.putExtras(anotherBundle);
                                            startActivityForResult(i, 187);
                                        }
                                    });
                                }
                                else {
                                    Intent i = new Intent(this, CropActivity.class);
                                    Bundle anotherBundle = new Bundle();
                                    anotherBundle.putString("path", file.getAbsolutePath());
                                    i.putExtras(anotherBundle);
                                    startActivityForResult(i, 187);
                                }
                        }
                        else {
                            // Any other element type is treated as a local path and cropped as is.
                            Intent i = new Intent(this, CropActivity.class);
                            Bundle anotherBundle = new Bundle();
                            anotherBundle.putString("path", elements.get(0).getPath());
                            i.putExtras(anotherBundle);
                            startActivityForResult(i, 187);
                        }
                    }
                }
            }
        }

        if (requestCode == 600 ) {
                if (resultCode == RESULT_OK) {
                    // Code 600 refreshes the drawer items only when the result is RESULT_OK.
                    getDrawerHelper().getDrawerAdapter().updateDrawItems();
                }
        }

    }

    /**
     * Lets the drawer handle the key first; otherwise falls back to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (!drawerHelper.onKeyDown(keyCode, event))
            return super.onKeyDown(keyCode, event);
        else
            return true;
    }

    @Override
    public DrawerHelper getDrawerHelper() {
        return drawerHelper;
    }

    public void updateTopBar() {
        // Reads login state from PizapApplication on every call rather than caching it, so callers
        // always get the current state.
        if (((PizapApplication) getApplicationContext()).isLoggedIn()) {
            UserChanged(enumDrawerItemType.LOGGED_IN);
        } else {
            UserChanged(enumDrawerItemType.LOGGED_OUT);
        }
    }

    /**
     * LOGGED_IN hides the sign-in bar, shows the account bar and enables the side menu; any other
     * value does the reverse. Exceptions are printed and otherwise ignored.
     */
    void UserChanged(enumDrawerItemType itemType){
        try {

            View signInBar = findViewById(R.id.sign_in_bar);
            View mypizapBar = findViewById(R.id.mypizap_bar);
            if (itemType == enumDrawerItemType.LOGGED_IN) {

                signInBar.setVisibility(View.GONE);
                mypizapBar.setVisibility(View.VISIBLE);
                drawerHelper.enableSideMenu(true);
            } else {

                signInBar.setVisibility(View.VISIBLE);
                mypizapBar.setVisibility(View.GONE);
                drawerHelper.enableSideMenu(false);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    private void gotoSignIn() {
        Intent signinIntent = new Intent(this, LoginActivity.class);
        // The result comes back under code 2, where a successful login swaps the content fragment.
        this.startActivityForResult(signinIntent, 2);
    }


    private void gotoMyPizap() {
        Intent myPizapIntent = new Intent(this, MyPizapActivity.class);
        // No block in onActivityResult handles code 0; the top bar is refreshed by onResume when
        // this activity returns to the front.
        this.startActivityForResult(myPizapIntent, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the code used by the storage request in onCreate; both outcomes return
            // without further action.
            case 71002: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }
}
