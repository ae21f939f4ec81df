package vn.com.cyretro.qlnh.mvp.view;

import vn.com.cyretro.qlnh.sync.MISASocket;

/**
 * A main screen as the version check sees it: the realtime socket it closes before a forced update.
 */
public interface MainActivityView {
    MISASocket getSocket();
}
