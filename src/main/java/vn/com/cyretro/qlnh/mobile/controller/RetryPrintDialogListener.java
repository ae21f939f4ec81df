/*
 * Handles the two buttons of the dialog shown when printing through the cashier PC fails. Retry
 * shows progress and resends the same print-and-save request, using the values held by the owning
 * PrintAndSaveOrderCallback. Cancel acts only when the order was being sent to the kitchen. It
 * undoes the sent state of details that were marked sent but not printed, in the prepared sync
 * data, the detail objects and the adapter rows, then refreshes the list.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;

class RetryPrintDialogListener implements OnClickDialogListener {
    final PrintAndSaveOrderCallback callback;
    @Override
    public void clickButtonNegative(int requestAction) {
        try {
            // For a plain save, cancel changes no data.
            if (this.callback.sendToKitchen) {
                for (OrderDetailBase orderDetailBase : (List<OrderDetailBase>) this.callback.orderDetails) {
                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = this.callback.prepareData.getPrepareOrderDetailDataResult();
                    // A detail is rolled back only if it is unprinted, has SENT status and is
                    // present in the fragment's detail map; printed or unsent lines keep their
                    // state.
                    if (!orderDetailBase.isPrintStatus() && orderDetailBase.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && this.callback.fragment.orderDetailMap.containsKey(orderDetailBase.getOrderDetailID())) {
                        if (prepareOrderDetailDataResult.getDetailUpdateSyncList() != null) {
                            for (OrderDetailBase orderDetailBase2 : prepareOrderDetailDataResult.getDetailUpdateSyncList()) {
                                if (TextUtils.equals(orderDetailBase2.getOrderDetailID(), orderDetailBase.getOrderDetailID())) {
                                    // The sync copy and the detail are reset together so the data
                                    // saved later and the list agree: NOT_SEND status, no send
                                    // date, no sender, not printed.
                                    orderDetailBase2.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                                    orderDetailBase2.setSendKitchenBarDate(null);
                                    orderDetailBase2.setSenderName(null);
                                    orderDetailBase2.setPrintStatus(false);
                                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                                    orderDetailBase.setSendKitchenBarDate(null);
                                    orderDetailBase.setSenderName(null);
                                    orderDetailBase.setPrintStatus(false);
                                    break;
                                }
                            }
                        }
                        // Finds the adapter row by detail ID, resets it and any child rows, then
                        // stops at the first match.
                        for (OrderDetailWrapper orderDetailWrapper : this.callback.fragment.adapter.getData()) {
                            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                            if (TextUtils.equals(orderDetail.getOrderDetailID(), orderDetailBase.getOrderDetailID())) {
                                this.callback.fragment.resetDetailSendStatus(orderDetail);
                                if (orderDetailWrapper.getListChild() != null && !orderDetailWrapper.getListChild().isEmpty()) {
                                    for (OrderDetail orderDetail2 : orderDetailWrapper.getListChild()) {
                                        this.callback.fragment.resetDetailSendStatus(orderDetail2);
                                    }
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
                // Refreshes the list so the rolled-back rows show their unsent state.
                if (this.callback.fragment.adapter != null) {
                    this.callback.fragment.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            return;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int requestAction) {
        try {
            // Progress is shown again because the print callback dismissed it before opening this
            // dialog.
            this.callback.fragment.showProgressDialog();
            this.callback.fragment.printAndSaveOrderViaCashierPC(this.callback.sendToKitchen, this.callback.order, this.callback.printedDetails, this.callback.listener, this.callback.prepareData);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    RetryPrintDialogListener(PrintAndSaveOrderCallback callback) {
        this.callback = callback;
    }
}
