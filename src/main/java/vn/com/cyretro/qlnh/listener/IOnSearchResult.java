package vn.com.cyretro.qlnh.listener;

/**
 * Receives the number of items that a search found.
 */
public interface IOnSearchResult {

    void onFinish(int count);
}
