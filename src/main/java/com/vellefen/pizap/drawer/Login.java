/*
 * Drawer entry shown only while logged out; selecting it starts LoginActivity for a result with
 * request code 3, which the host activity's onActivityResult receives.
 */
package com.vellefen.pizap.drawer;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import com.vellefen.pizap.user.LoginActivity;

public class Login extends DrawerItem {

    public Login() {
        this.setItemType(enumDrawerItemType.LOGGED_OUT);
        this.setOrder(3);
        this.setTitle("Login");
    }

    @Override
    public void selectItem(FragmentManager fragmentManager, Activity activity) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 3);
    }
}
