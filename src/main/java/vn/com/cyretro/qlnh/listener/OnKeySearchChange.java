package vn.com.cyretro.qlnh.listener;

/**
 * Receives the text typed in a search box and the end of the search.
 */
public interface OnKeySearchChange {

    void textSearchAction(int type, String text);

    void onFinish(int count);
}
