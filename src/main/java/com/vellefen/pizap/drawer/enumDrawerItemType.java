/*
 * Login states for drawer entries; equalsName is false for null.
 */
package com.vellefen.pizap.drawer;

public enum enumDrawerItemType {
    LOGGED_IN, LOGGED_OUT, BOTH;

    public boolean equalsName(String name) {
        return name != null && name.equals(toString());
    }
}
