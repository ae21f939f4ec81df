package vn.com.cyretro.qlnh.listener;

import java.util.List;

/**
 * A search box that is handed the results of a search run elsewhere.
 */
public interface OnSearchingListener {

    void onGettingResults(List<String> results);
}
