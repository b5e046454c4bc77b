/*
 * Wires an activity's navigation drawer: the constructor finds the DrawerLayout and its left
 * ListView, fills the list from a DrawerAdapter whose item set depends on whether the application
 * reports a logged-in user, and installs a toggle that swaps the action bar title while the drawer
 * is open. A tap on a row goes to selectItem, which either shows a HomeFragment (negative
 * position) or lets the tapped DrawerItem do its own navigation, and then closes the drawer. The
 * other public methods open, close, toggle or lock the drawer for the host, including a menu-key
 * toggle. The constructor must run after the activity's content view is set, since it finds its
 * views by id.
 */
package com.vellefen.pizap.helpers;

import android.app.ActionBar;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.vellefen.pizap.HomeFragment;
import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;
import com.vellefen.pizap.drawer.DrawerAdapter;
import com.vellefen.pizap.drawer.DrawerItem;
import com.vellefen.pizap.drawer.enumDrawerItemType;

public class DrawerHelper {

    /**
     * Public so the host can reach the layout directly; every drawer call in this class targets
     * mDrawerList as the drawer view.
     */
    public final DrawerLayout mDrawerLayout;
    private final ListView mDrawerList;
    private final DrawerAdapter mDrawerAdapter;
    private final CharSequence mTitle;
    private final CharSequence mDrawerTitle;
    private final Activity activity;

    public DrawerHelper(final Activity activity) {

        this.activity = activity;

        // mDrawerTitle keeps the title captured here and is shown while the drawer is open; on
        // close the activity's current title is read afresh, so a title set by selectItem survives
        // closing.
        mTitle = mDrawerTitle = activity.getTitle();
        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) activity.findViewById(R.id.left_drawer);

        // set a custom shadow_small that expands from the LEFT of the screen
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        PizapApplication app = (PizapApplication)activity.getApplicationContext();

        // The adapter's item set is fixed here from the login state; the field is final, so a
        // later login or logout does not rebuild it.
        if(app.isLoggedIn()){
            mDrawerAdapter = new DrawerAdapter(activity, enumDrawerItemType.LOGGED_IN);
        }else{
            mDrawerAdapter = new DrawerAdapter(activity, enumDrawerItemType.LOGGED_OUT);
        }
        mDrawerList.setAdapter(mDrawerAdapter);

        // set up the drawer's list view with items and click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerLayout.setDrawerListener(new ActionBarDrawerToggle(
                activity,                  /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.drawable.menu_40x31,    /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {
            // Reads activity.getTitle() at close time, which selectItem may have changed, and
            // rebuilds the options menu only when an action bar exists.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                ActionBar actionBar = activity.getActionBar();
                if(actionBar != null) {
                    actionBar.setTitle(activity.getTitle());
                    activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ActionBar actionBar = activity.getActionBar();
                if(actionBar != null) {
                    actionBar.setTitle(mDrawerTitle);
                    activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }
            }
        });

    }

    /* The click listner for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Negative positions mean non-list targets: -1 swaps a new HomeFragment into
     * R.id.content_frame. Non-negative positions index the adapter: the row is checked, the
     * activity title becomes the item's title, and the item does its own fragment navigation. Both
     * paths end by closing the drawer, so calling this from code, not only from a tap, also
     * dismisses it.
     */
    public void selectItem(final int position) {

        if(position < 0){
            HomeFragment fragment = null;
            if(position == -1){
                fragment = new HomeFragment();
            }

            activity.getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

        }else {
            // Checking the row keeps it highlighted as the current selection.
            mDrawerList.setItemChecked(position, true);
            // update selected item and title, then close the drawer
            DrawerItem item = (DrawerItem) mDrawerAdapter.getItem(position);
            // update selected item and title, then close the drawer
            activity.setTitle(item.getTitle());

            item.selectItem(activity.getFragmentManager(), activity);
        }
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Locked-closed hides the drawer and stops edge swipes from opening it; unlocked restores
     * normal swiping.
     */
    public void enableSideMenu(boolean enabled){
        if(enabled){
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }else{
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Toggles the drawer from its current open state.
     */
    public void clickSideMenu(){
        if(mDrawerLayout.isDrawerOpen(mDrawerList))
            mDrawerLayout.closeDrawer(mDrawerList);
        else
            mDrawerLayout.openDrawer(mDrawerList);
    }

    public void openSideMenu(){
        mDrawerLayout.openDrawer(mDrawerList);
    }

    public void closeSideMenu(){
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    public DrawerAdapter getDrawerAdapter(){
        return mDrawerAdapter;
    }

    /**
     * Handles only the hardware menu key, toggling the drawer and returning true to consume it;
     * any other key returns false so the activity can process it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_MENU:
                if (mDrawerLayout.isDrawerOpen(mDrawerList))
                    mDrawerLayout.closeDrawer(mDrawerList);
                else
                    mDrawerLayout.openDrawer(mDrawerList);
                return true;
        }
        return false;
    }

    static public void selectNavButton(View v){
        v.getRootView();
    }
}
