package vn.com.cyretro.qlnh.listener;

import vn.com.cyretro.qlnh.enums.SaveActionType;

/**
 * Told when the order on screen is to be saved before the user moves on.
 */
public interface IOrderChange {

    void onOrderChange(SaveActionType saveActionType);
}
