package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.login.LoginV2Activity;

/**
 * The login screen under the name that the screens which log out start it by.
 */
public class LoginActivity extends LoginV2Activity {
}
