/*
 * Drawer entry for logged-in users, with order 2; selecting it swaps AccountSettingsFragment into
 * content_frame and puts the transaction on the back stack, so Back returns to the previous
 * screen.
 */
package com.vellefen.pizap.drawer;

import android.app.Activity;
import android.app.FragmentManager;

import com.vellefen.pizap.AccountSettingsFragment;
import com.vellefen.pizap.R;

public class AccountSettings extends DrawerItem {
    public AccountSettings() {
        this.setItemType(enumDrawerItemType.LOGGED_IN);
        this.setOrder(2);
        this.setTitle("Account Settings");
    }

    @Override
    public void selectItem(FragmentManager fragmentManager, Activity activity) {
        fragmentManager.beginTransaction().replace(R.id.content_frame, new AccountSettingsFragment()).addToBackStack(null).commit();
    }
}
