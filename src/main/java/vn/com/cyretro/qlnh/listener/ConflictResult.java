package vn.com.cyretro.qlnh.listener;

import vn.com.cyretro.qlnh.enums.PushEventType;

/**
 * Receives whether a change can be saved, or conflicts with a change made on another device.
 */
public interface ConflictResult {

    void success();

    void conflict(PushEventType pushEventType);
}
