/*
 * Drawer entry for logged-in users, order 3, whose selection passes the activity to
 * UserManager.Logout instead of opening a fragment.
 */
package com.vellefen.pizap.drawer;

import android.app.Activity;
import android.app.FragmentManager;

import com.vellefen.pizap.helpers.UserManager;

public class Logout extends DrawerItem {
    public Logout() {
        this.setItemType(enumDrawerItemType.LOGGED_IN);
        this.setOrder(3);
        this.setTitle("Logout");
    }

    @Override
    public void selectItem(FragmentManager fragmentManager, Activity activity) {
        UserManager.Logout(activity);
    }
}
