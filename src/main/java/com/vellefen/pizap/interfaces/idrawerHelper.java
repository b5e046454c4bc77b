/*
 * Lets code reach a screen's DrawerHelper without knowing the screen's class.
 */
package com.vellefen.pizap.interfaces;

import com.vellefen.pizap.helpers.DrawerHelper;

public interface idrawerHelper {
    DrawerHelper getDrawerHelper();
}
