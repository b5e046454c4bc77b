/*
 * Runs the editor screen. onCreate sets up the drawer layout, the nav bar, and the back and SAVE
 * buttons. On first creation it puts an EditorFragment, built from the launching intent's extras,
 * into content_frame. SAVE renders the EditorView to a file and stacks an EditorSaveFragment over
 * the editor with that file's path. onActivityResult routes returning results: login codes refresh
 * the drawer and may show a pending fragment, file-picker results add collage elements, and code
 * 33 posts the image. The hardware back key only acts while allowBackButton is set, which
 * EditorSaveFragment turns on.
 */
package com.vellefen.pizap;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellefen.pizap.drawer.enumDrawerItemType;
import com.vellefen.pizap.editor.EditorView;
import com.vellefen.pizap.editor.save.PizapSave;
import com.vellefen.pizap.filepicker.model.baseElement;
import com.vellefen.pizap.helpers.DrawerHelper;
import com.vellefen.pizap.interfaces.idrawerHelper;
import com.facebook.CallbackManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements idrawerHelper by handing out the DrawerHelper built in onCreate.
 */
public class EditorActivity extends Activity implements idrawerHelper {
    private DrawerHelper drawerHelper;
    /**
     * Gate for onBackPressed. When it is false, back presses are swallowed. It goes back to false
     * after each allowed press, so every permitted back needs it set again.
     */
    public boolean allowBackButton = false;
    /**
     * Created in onCreate and handed every activity result, so the Facebook SDK can complete the
     * flows it started.
     */
    public CallbackManager callbackManager;
    /**
     * Assigned only when onCreate runs without saved state. After recreation it stays null even
     * though the fragment manager restores an editor fragment.
     */
    public EditorFragment editorFragment = null;
    /**
     * Fragment to show once a login result arrives. It is cleared after being shown, so it appears
     * at most once.
     */
    private Fragment postLoginFragment;

    public void setPostLoginFragment(Fragment postLoginFragment) {
        this.postLoginFragment = postLoginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before any activity result arrives, because onActivityResult uses it without
        // a null check.
        callbackManager = CallbackManager.Factory.create();

        // The system action bar is configured for up-navigation but then hidden; the layout's own
        // nav bar is used instead.
        if (getActionBar() != null) {
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().hide();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must come before the DrawerHelper and every findViewById below, which look up views in
        // this layout.
        setContentView(R.layout.drawer);
        drawerHelper = new DrawerHelper(this);
        // 1 = locked closed
        drawerHelper.mDrawerLayout.setDrawerLockMode(1);


        // The main nav bar and mypizap bar are shown and the sign-in bar is hidden. The mypizap
        // bar's text view becomes the SAVE button further down.
        findViewById(R.id.main_nav_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_in_bar).setVisibility(View.GONE);
        findViewById(R.id.mypizap_bar).setVisibility(View.VISIBLE);

        View btnBack = findViewById(R.id.nav_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up at click time because the EditorView lives in the fragment's layout.
                // If it is not there, the click does nothing at all.
                EditorView editorView = (EditorView) findViewById(R.id.editor);
                if (editorView != null) {
                    // Confirmation is asked only when there are edits. Without edits the activity
                    // finishes at once.
                    if (editorView.hasEdits()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);

                        builder.setTitle("Confirm!");

                        builder.setMessage("Do you want to go back? You will lose any changes or edits you have made.");

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        // Cancel only shows a toast and leaves the editor open.
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(EditorActivity.this,
                                        "You clicked over No", Toast.LENGTH_SHORT).show();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        finish();
                    }
                }

            }
        });


        TextView doneBtn = (TextView)findViewById(R.id.txt_mypizap);
        doneBtn.setText("SAVE");

        findViewById(R.id.side_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerHelper.clickSideMenu();
            }
        });

        // SAVE goes through saveEdit, which needs the EditorView to produce a file first.
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveEdit();
            }
        });


        // Only on first creation. On recreation the fragment manager has already restored the
        // fragment in content_frame.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            editorFragment = new EditorFragment();
            // The extras (files, images, file, byteData, width/height) are read by EditorFragment
            // when it loads its arguments.
            editorFragment.setArguments(extras);
            getFragmentManager()
                    .beginTransaction().replace(R.id.content_frame, editorFragment)
                    .commit();
        }

    }

    /**
     * Renders the current edit to a file, then adds the share fragment on top. If the EditorView
     * is missing, nothing happens; if getBitmap returns null, only a toast is shown.
     */
    private void saveEdit() {
        EditorView editorView = (EditorView) findViewById(R.id.editor);
        if (editorView == null) {
            return;
        }

        File savedImage = editorView.getBitmap();
        if (savedImage == null) {
            Toast.makeText(EditorActivity.this, "Cannot save now. Try again later!", Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("savedFile", savedImage.getAbsolutePath());

        PizapFragment saveFragment = new EditorSaveFragment();
        saveFragment.setArguments(extras);

        // add rather than replace keeps the editor underneath, and the back stack entry lets the
        // share fragment's cancel pop back to it. commitAllowingStateLoss avoids an exception when
        // this runs after state was saved.
        getFragmentManager()
                .beginTransaction().add(R.id.content_frame, saveFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void hideTopBar(boolean hide) {
        if (hide) {
            findViewById(R.id.main_nav_bar).setVisibility(View.GONE);
        } else {
            findViewById(R.id.main_nav_bar).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result reaches the Facebook callback manager first, whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, intent);

        // Codes 2 and 3 count as login returns only if the application now reports a logged-in
        // user; the drawer then switches to logged-in items.
        if ((requestCode == 2 || requestCode == 3) && ((PizapApplication) getApplicationContext()).isLoggedIn()) {
            getDrawerHelper().getDrawerAdapter().setItemType(enumDrawerItemType.LOGGED_IN);
            if (postLoginFragment != null) {
                // Only a fragment without arguments gets a bundle holding userName. Existing
                // arguments are left untouched.
                if (postLoginFragment.getArguments() == null) {
                    Bundle args = new Bundle();
                    args.putString("userName", ((PizapApplication) getApplicationContext()).getCurrentLoggedInUser().getUserName());
                    postLoginFragment.setArguments(args);
                }
                getFragmentManager().beginTransaction().replace(R.id.content_frame, postLoginFragment).commit();
                // Cleared so a later login result does not show the same fragment again.
                postLoginFragment = null;
            }

        }

        // Result of the file picker
        if (requestCode == 123) {
            EditorView editorView = (EditorView) findViewById(R.id.editor);
            if (editorView != null) {
                if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra("files")) {
                    Log.d("EditorActivity", "File Picker Returned");
                    ArrayList<baseElement> elements = intent.getParcelableArrayListExtra("files");
                    editorView.AddCollageElements(elements);
                }
                // A render is requested even when the picker was cancelled or returned no files.
                editorView.NeedsRender();
            }
        }

        // Code 33 with a logged-in user refreshes the drawer and posts the image.
        if (requestCode == 33 && ((PizapApplication) getApplicationContext()).isLoggedIn()) {
            getDrawerHelper().getDrawerAdapter().setItemType(enumDrawerItemType.LOGGED_IN);
            PizapSave.postImage(this);
        }

    }

    @Override
    public DrawerHelper getDrawerHelper() {
        return drawerHelper;
    }

    @Override
    public void onBackPressed() {
        Log.d("EditorActivity", "Back button Pressed");

        // super is called only here, so while the flag is false, back neither pops fragments nor
        // finishes the activity.
        if (allowBackButton) {
            Log.d("EditorActivity", "AllowBackButton was true");
            super.onBackPressed();
            allowBackButton = false;
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // super.onKeyDown runs only while building the log message. Its result is logged and this
        // method returns false.
        Log.d("EditorActivity","onKeyDown " + super.onKeyDown(keycode, e));
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        // The up button sends a synthetic back key down and up, so it gets the same handling as
        // the hardware back key.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("EditorActivity", "onDestroy Called");
        // Walks the whole view tree from drawer_layout, then asks the VM to collect garbage.
        unbindDrawables(findViewById(R.id.drawer_layout));
        System.gc();

    }

    /**
     * Recursively clears background drawable callbacks and empties every ViewGroup. AdapterView is
     * skipped because its removeAllViews throws UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d("EditorActivity","onResume Called");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("EditorActivity","onPause Called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("EditorActivity","onStop Called");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("EditorActivity","onStart Called");
    }


}
