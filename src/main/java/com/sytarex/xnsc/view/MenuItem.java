package com.sytarex.xnsc.view;

/**
 * An entry of a DropMenu, identified by the key given to addMenuItem.
 */
public class MenuItem {

    private String itemKey;

    MenuItem(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getItemKey() {
        return itemKey;
    }
}
