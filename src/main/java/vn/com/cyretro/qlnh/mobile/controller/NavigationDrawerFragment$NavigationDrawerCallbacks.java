package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.mobile.entities.MenuItem;

/**
 * Callbacks for the navigation drawer.
 */
public interface NavigationDrawerFragment$NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(MenuItem menuItem);
}
