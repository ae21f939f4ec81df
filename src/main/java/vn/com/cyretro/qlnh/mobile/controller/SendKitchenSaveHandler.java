/*
 * Saves an order and sends its items to the kitchen or bar, limited to send rounds up to
 * timeInfo's end when one is given. The local path records an audit snapshot, filters sendable
 * items and raises the guest check turn, saves, then passes the selected details to the fragment's
 * print step. That step's callbacks post label and sent events, save change history and kitchen
 * data, write the audit log and report the result. The service path checks the network and any
 * print dialog, then either prints through a PC and calls prepareAndSaveOrder or hands off to
 * sendKitchenDirectly. Nearly all state, including order and detailsToSave, lives on the fragment.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Handler cho save và gửi KĐT (Sent Kitchen).
 * 
 * @see AddOrderFragmentMobile.HandlerSaveCommon
 */
class SendKitchenSaveHandler implements AddOrderFragmentMobile.HandlerSaveCommon {

    /**
     * Optional upper bound on send rounds; null means no limit, which the code passes as
     * Integer.MAX_VALUE and which also skips the per-detail round filter.
     */
    final TimeSendKitchenInfo timeInfo;
    /**
     * Owns the order, tables, adapter and detailsToSave that every step and print callback reads
     * and writes.
     */
    final AddOrderFragmentMobile fragment;

    SendKitchenSaveHandler(AddOrderFragmentMobile f, TimeSendKitchenInfo timeInfo) {
        this.fragment = f;
        this.timeInfo = timeInfo;
    }
    /**
     * Local path: everything runs on the fragment's data, and any exception escapes wrapped in a
     * RuntimeException.
     */
    @Override
    public void onLocal() {
        // Save Local và gửi bếp
        try {
            // When a print dialog is shown instead, nothing is saved here.
            if (fragment.showPrintDialogIfNeeded()) return;

            List<OrderDetail> details = fragment.getOrderDetailsToSend(timeInfo == null ? Integer.MAX_VALUE : timeInfo.getToTime());
            
            // A new order gets its auto ID refreshed before the save.
            if (fragment.order.getEEditMode() == EditMode.ADD) {
                SQLiteOrderBL.getInstance().updateAutoID();
            }
            
            // The audit snapshot is filled only with unrestricted permission; for an order being
            // edited, the stored order and details are read before trySaveOrder runs, so the audit
            // holds the state from before this save.
            PrepareOrderData prepareData = new PrepareOrderData();
            if (PermissionManager.getInstance().isUnrestricted()) {
                prepareData.setOrder(fragment.order);
                if (fragment.order.getEditMode() != EditMode.ADD.getValue()) {
                    Order orderBeforeChange = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(fragment.order.getOrderID());
                    List<OrderDetail> listOrderDetailBeforeChange = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(fragment.order.getOrderID());
                    prepareData.setOrderBeforeChange(orderBeforeChange);
                    prepareData.setListOrderDetailBeforeChange(listOrderDetailBeforeChange);
                }
            }
            // Cleared first so that a skipped filter leaves it empty, which keeps every later size
            // check from changing the guest check turn.
            fragment.detailsToSave.clear();
            // The filter and the turn increase are skipped when there is no valid printer, no
            // order, an order type other than AT_RESTAURANT, or no details to send.
            if (!CommonUtils.hasValidPrinter(false) || fragment.order == null ||
                    fragment.order.getEOrderType() != OrderType.AT_RESTAURANT ||
                    CommonUtils.isListEmpty(details)) {
            } else {
                List<OrderDetail> detailsToProcess;
                // Example: with getToTime() 2, details in rounds 1 and 2 stay and a detail in
                // round 3 is dropped.
                if (timeInfo != null) {
                    detailsToProcess = new ArrayList<>();
                    for (OrderDetail detail : details) {
                        if (detail.getTimesToSendKitchenInOrder() > timeInfo.getToTime()) {
                            continue;
                        }
                        detailsToProcess.add(detail);
                    }
                } else {
                    detailsToProcess = details;
                }
                // Filter: chỉ giữ món có thể gửi KĐT
                
                fragment.detailsToSave = PrintOrderHelper.filterSendableDetails(detailsToProcess);
                // The turn rises only when a sendable item remains, e.g. turn 3 becomes 4; both
                // failure paths subtract one under the same size check, bringing it back to 3.
                if (fragment.detailsToSave.size() > 0) {
                    fragment.order.setGuestCheckTurn(fragment.order.getGuestCheckTurn() + 1);
                }
            }
            // Every print callback below runs only after this save succeeds; a failed save takes
            // back the raised guest check turn and shows the send-failed message.
            if (fragment.trySaveOrder(fragment.order, details, fragment.tables, true)) {
                fragment.loadBookingInfo();
                fragment.logTimeSlotChanged();
                SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(fragment.order);
                // Read once after the save and passed unchanged to every send result.
                boolean isAddOrder = CachedPreferences.getInstance().getBooleanOrFalse("Setting_Add_Order");
                
                // The selected details, not the filtered send list, feed printing, kitchen data
                // and the audit list.
                List<OrderDetail> orderDetails = fragment.getSelectedOrderDetails();
                
                if (PermissionManager.getInstance().isUnrestricted()) {
                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = new PrepareOrderDetailDataResult();                    
                    // A copy, so adding the adapter's extra details leaves the selected list
                    // unchanged.
                    List<OrderDetail> orderDetailLocalList =new ArrayList<>(orderDetails);
                    if (fragment.adapter.getAdditionalOrderDetails() != null && !fragment.adapter.getAdditionalOrderDetails().isEmpty()) {
                        // Thêm list các món từ adapter nếu có
                        orderDetailLocalList.addAll(fragment.adapter.getAdditionalOrderDetails());
                    }
                    prepareOrderDetailDataResult.setOrderDetailLocalList(orderDetailLocalList);
                    prepareData.setPrepareOrderDetailDataResult(prepareOrderDetailDataResult);
                }
                // Taken once before printing, so all callbacks agree on whether change history is
                // saved.
                boolean saveHistory = PermissionManager.getInstance().canServeMultiDishNow();
                // Each callback finishes the send in its own way; the three continue paths end
                // with a true result and onPrintFailed ends with a false one.
                fragment.printFilteredOrderDetails(SaveActionType.SENT_KITCHEN, timeInfo, orderDetails, new IPrintOrderResultListener() {
                    @Override
                    public void onPrintDirectAndContinue() {
                        try {
                            // Label printers get the full details list, while the sent event below
                            // gets only the filtered sendable ones.
                            if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                                EventBus.getDefault().post(new OrderPrintGroup(fragment.order, details));
                            }
                            
                            if (saveHistory) {
                                // The stored history is fetched ahead of saveChangedHistory, so
                                // the print request carries the record as it was read before that
                                // call.
                                OrderChangedHistory historyLocal = SQLiteOrderChangedHistoryBL.getInstance()
                                        .getOrderChangedHistoryByRefID(fragment.order.getOrderID());
                                OrderChangeFormatter.saveChangedHistory(false, fragment.order.getOrderID(), true);
                                if (CommonUtils.isSelectPrintOrderEnabled()) {
                                    EventBus.getDefault().post(new PrintOrderData(fragment.order.getOrderID(), true, historyLocal));
                                }
                            } else {
                                if (CommonUtils.isSelectPrintOrderEnabled()) {
                                    EventBus.getDefault().post(new PrintOrderData(fragment.order.getOrderID(), true));
                                }
                            }
                            // The sent event uses detailsToSave before the clear; afterwards the
                            // list is empty for the next send.
                            PrintOrderHelper.postOrderSentEvent(fragment.order, fragment.detailsToSave);
                            fragment.detailsToSave.clear();
                             // Kitchen data has its own try, so a failure there is logged and the
                             // audit log and success result still run.
                             try {
                                 KitchenDateManager.saveOrderKitchenData(fragment.order, orderDetails, KitchenItemStatus.SENT_KITCHEN);
                             }catch (Exception ex){
                                 CommonUtils.logException(ex);
                             }
                            AuditLogHelper.logOrderSave(prepareData);
                            fragment.onSendKitchenResult(true, isAddOrder, timeInfo);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onPrintViaPCCompleted() {
                        try {
                            if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                                EventBus.getDefault().post(new OrderPrintGroup(fragment.order, details));
                            }
                            PrintOrderHelper.postOrderSentEvent(fragment.order, fragment.detailsToSave);
                            fragment.detailsToSave.clear();
                            AuditLogHelper.logOrderSave(prepareData);
                            fragment.onSendKitchenResult(true, isAddOrder, timeInfo);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onNoPrintActionAndContinue() {
                        try {
                            if (saveHistory) {
                                OrderChangedHistory historyLocal = SQLiteOrderChangedHistoryBL.getInstance()
                                        .getOrderChangedHistoryByRefID(fragment.order.getOrderID());

                                SendKitchenHistoryPropertyChanged sendKitchenHistoryPropertyChanged =
                                        SendKitchenHistoryHelper.buildOrderPropertyChanges(fragment.order, orderDetails, historyLocal, false);
                                if (sendKitchenHistoryPropertyChanged != null &&
                                        sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList() != null &&
                                        !sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList().isEmpty()) {
                                    SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(
                                            sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList());
                                }
                                OrderChangeFormatter.saveChangedHistory(false, fragment.order.getOrderID(), true);
                            }
                            KitchenDateManager.saveOrderKitchenData(fragment.order, orderDetails, KitchenItemStatus.SENT_KITCHEN);
                            AuditLogHelper.logOrderSave(prepareData);
                            if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                                EventBus.getDefault().post(new OrderPrintGroup(fragment.order, details));
                            }
                            fragment.onSendKitchenResult(true, isAddOrder, timeInfo);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onPrintFailed() {
                        try {
                            fragment.onSendKitchenResult(false, isAddOrder, timeInfo);
                            if (fragment.detailsToSave.size() > 0) {
                                fragment.order.setGuestCheckTurn(fragment.order.getGuestCheckTurn() - 1);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });

            } else {
                if (fragment.detailsToSave.size() > 0) {
                    fragment.order.setGuestCheckTurn(fragment.order.getGuestCheckTurn() - 1);
                }
                new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }
        } catch (Exception e) {
            // Any exception reaches the caller wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Service path: with no network, a dialog runs sendToKitchenBar on the positive button or goes
     * back on the negative one, and nothing is saved.
     */
    @Override
    public void onService() {
        try {
            // Save lên service và gửi KĐT
            if (!CommonUtils.isNetworkAvailable(fragment.getActivity())) {
                fragment.showNoNetworkDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int dialogType) {
                        try {
                            fragment.sendToKitchenBar();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int dialogType) {
                        try {
                            fragment.getActivity().onBackPressed();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                return;
            }

            // A shown print dialog ends the send here.
            if (fragment.showPrintDialogIfNeeded()) return;
            
            // When printing goes through a PC, progress is shown, the order is sent to the kitchen
            // up to the round limit, and the changed details are saved as a SENT_KITCHEN action
            // with the same time window; otherwise sendKitchenDirectly handles the send.
            if (CommonUtils.isPrintOrderViaPc()) {
                fragment.showProgressDialog();
                fragment.sendOrderToKitchen(timeInfo ==null? Integer.MAX_VALUE: timeInfo.getToTime());                
                List<OrderDetail> changedDetails = fragment.getChangedOrderDetails();
                fragment.prepareAndSaveOrder(changedDetails, SaveActionType.SENT_KITCHEN, null, false, null, timeInfo);
            } else {
                fragment.sendKitchenDirectly();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
