/*
 * Drawer entry for both login states; selecting it opens the PRO upgrade popup through
 * PizapApplication.
 */
package com.vellefen.pizap.drawer;

import android.app.Activity;
import android.app.FragmentManager;

import com.vellefen.pizap.PizapApplication;

public class FreeTrial extends DrawerItem {
    public FreeTrial() {
        this.setItemType(enumDrawerItemType.BOTH);
        // DrawerAdapter appends this item after sorting, so this order value does not place it.
        this.setOrder(5);
        this.setTitle("Free Trial");
    }

    @Override
    public void selectItem(FragmentManager fragmentManager, Activity activity) {
        PizapApplication.popupPROUpgrade(activity);
    }
}
