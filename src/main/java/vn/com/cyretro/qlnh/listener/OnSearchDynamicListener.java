package vn.com.cyretro.qlnh.listener;

/**
 * Runs a search for the text typed in a search box and hands the results back to the box.
 */
public interface OnSearchDynamicListener {

    void onSearching(String keyword, OnSearchingListener searchingListener);
}
