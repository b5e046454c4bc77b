/*
 * Keeps one shared list of store items in a single instance made when the class loads; the list is
 * null until setStore_items stores one, and the getter returns that same list.
 */
package com.vellefen.pizap.model;

import java.io.Serializable;
import java.util.List;

public class StoreList implements Serializable{

    private List<Store> store_items = null;

    private static final StoreList ourInstance = new StoreList();

    public static StoreList getInstance() {
        return ourInstance;
    }

    private StoreList() {

    }

    public List<Store> getStore_items() {
        return store_items;
    }

    public void setStore_items(List<Store> store_items) {
        this.store_items = store_items;
    }

}
