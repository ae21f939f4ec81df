/*
 * Two methods, each handing an androidx Fragment to the implementer to place or replace.
 */
package vn.com.cyretro.qlnh.mobile.interfaces;

import androidx.fragment.app.Fragment;

public interface IPutContentToFragment {
    void replaceFragment(Fragment fragment);

    void putContentToFragment(Fragment frm);
}
