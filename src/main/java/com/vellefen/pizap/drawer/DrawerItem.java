/*
 * Base for the drawer's entries: each subclass sets its login state, order number and title in its
 * constructor and says in selectItem what a tap does, given the fragment manager and the activity.
 */
package com.vellefen.pizap.drawer;

import android.app.Activity;
import android.app.FragmentManager;

public abstract class DrawerItem {
    private enumDrawerItemType itemType;
    private Integer order;
    private String title;

    public enumDrawerItemType getItemType() { return itemType; }
    public void setItemType(enumDrawerItemType itemType) { this.itemType = itemType; }
    public Integer getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public abstract void selectItem(FragmentManager fragmentManager, Activity activity);
}
