/*
 * Declares the main split-order presenter contract. It covers setup from a source order and its
 * split list, and creating default and new splits with generated IDs. It also covers keeping
 * detail quantities in step between the source and the splits, checks used before saving and for
 * the save button state, an invoice lookup by order number, and the prepare-then-save steps.
 */
package vn.com.cyretro.qlnh.module.splitorder.presenter;

import java.io.UnsupportedEncodingException;
import java.util.List;

import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.object.Order;

public interface SplitOrderPresenter {
/**
 * Like ID generation, new-split creation, the invoice lookup and save preparation, it is declared
 * to throw UnsupportedEncodingException, so callers must catch it or pass it on.
 */
void onStartInit(Order mOrderSource, List<SplitOrderWrapper> mSplitOrderList) throws UnsupportedEncodingException;
    void initDefaultNewOrderSplit() throws UnsupportedEncodingException;

    List<SplitOrderWrapper> getSplitOrderWrapperList();

    SplitOrderWrapper getSplitOrderWrapperSource();

    void addNewSplitOrder() throws UnsupportedEncodingException;

    void updateQuantityForDetail(SplitOrderWrapper splitOrderWrapperSource, List<SplitOrderWrapper> splitOrderList);

    void generateAutoID(SplitOrderWrapper defaultOrderSplit, List<SplitOrderWrapper> splitOrderList) throws UnsupportedEncodingException;

    boolean isExistDetailChangeQuantity(List<SplitOrderWrapper> splitOrderList);

    boolean isExistOrderHasQuantityThenZero(List<SplitOrderWrapper> splitOrderList);

    boolean isOrderHasInvoice(String orderNo) throws UnsupportedEncodingException;

    void onUpdateOrderDetailSource(SplitOrderWrapper mOrderSplitList, SplitOrderWrapper orderSplitSource);

    void prepareBeforeSaveData(SplitOrderWrapper orderSplitSource, List<SplitOrderWrapper> splitOrderList, boolean isReplicateAutoId) throws UnsupportedEncodingException;

    void saveData(SplitOrderWrapper mOrderSplitSource, List<SplitOrderWrapper> mItemViewModelList);

    boolean isValidateBeforeSaveData(SplitOrderWrapper orderSplitSource, List<SplitOrderWrapper> splitOrderList);

    boolean isValidateToChangeStateButtonSave(List<SplitOrderWrapper> splitOrderList);
}
