/*
 * Callback contract with five actions: order, collect, cancel, print and edit.
 */
package vn.com.cyretro.qlnh.popup;

public interface PopupMenuReversetion$MenuReversetionListener {
        void onOrder();
        void onCollect();
        void onCancel();
        void onPrint();
        void onEdit();
    }
