/*
 * Callback pair for a dialog's positive and negative buttons, each given the int pId from the
 * caller.
 */
package vn.com.cyretro.qlnh.controller;

public interface OnClickDialogListener {
    public void clickButtonPositive(int pId);

    public void clickButtonNegative(int pId);
}
