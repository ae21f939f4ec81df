package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.ChangePasswordActivity;

/**
 * Password change as the phone's utilities menu opens it: the same screen as on the tablet.
 */
public class ChangePasswordActivityMobile extends ChangePasswordActivity {
}
