package com.mirevo.web.modules.pagereport.client.beans.controls;

import com.mirevo.web.beans.controls.MenuItem;

/**
 * Builds the items of a result context menu.
 */
public class MenuFactory {

    public MenuItem CreateMenu(String name, String text, String action, String icon, int type) {
        return new MenuItem(name, text, action, icon, type);
    }

    /**
     * Adds a new item to menu and returns the item.
     */
    public MenuItem AppendMenu(MenuItem menu, String name, String text, String action, String icon, int type) {
        return menu.add(CreateMenu(name, text, action, icon, type));
    }

    /**
     * Adds a new item with its disabled flag and check state ("true" or "false").
     */
    public MenuItem AppendMenu(MenuItem menu, String name, String text, String action, String icon, int type, boolean disabled, String checked) {
        MenuItem item = AppendMenu(menu, name, text, action, icon, type);
        item.setDisabled(disabled);
        item.setChecked(checked);
        return item;
    }

    public MenuItem AppendMenu(MenuItem menu, MenuItem subMenu) {
        return menu.add(subMenu);
    }
}
