/*
 * Callback for a tap on a list item, given that item's position.
 */
package vn.com.cyretro.qlnh.controller;

public interface OnClickItemListener {
    public void onClickItem(int position);
}
