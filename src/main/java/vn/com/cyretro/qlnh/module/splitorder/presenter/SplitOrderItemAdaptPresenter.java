/*
 * Declares the per-split-card contract: add, delete, edit and Done actions, plus a check that a
 * split has something chosen.
 */
package vn.com.cyretro.qlnh.module.splitorder.presenter;

import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;

public interface SplitOrderItemAdaptPresenter {

    void onAddNewSplitOrder();

    void onDeleteSplitOrder();

    void onDoneSplitOrder(SplitOrderWrapper splitOrderWrapper);

    void onEditSplitOrder(SplitOrderWrapper splitOrderWrapper);

    boolean isValidateOrderDetail(SplitOrderWrapper mSplitOrderSource);
}
