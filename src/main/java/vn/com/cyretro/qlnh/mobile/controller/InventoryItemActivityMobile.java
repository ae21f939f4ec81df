package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.InventoryItemActivity;

/**
 * The menu item list as the phone opens it: the same screen as on the tablet, under the name the
 * phone's screens start.
 */
public class InventoryItemActivityMobile extends InventoryItemActivity {
}
