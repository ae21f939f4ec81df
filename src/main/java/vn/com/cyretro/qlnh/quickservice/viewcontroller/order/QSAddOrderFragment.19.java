package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import app.promotion.PromotionLimitManager;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.SAInvoiceFoodConverter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoice5Food;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.quickservice.IQSToolbarArgs;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder.TakeMoneyDialogQS;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint("all")
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {

    Customer customer;

    private IQSToolbarArgs toolbarArgs;

    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private QSRecycleViewCategoryAdapter categoryAdapter;

    private List<OrderDetailWrapper> deletedDetails;
    private List<SAInvoicePayment> payments;

    /**
     * Hiển thị no order
     */
    private TextView orderNoTextView;

    private boolean isNewOrder;

    /**
     * Ca hiện tại
     */
    private ShiftRecord shiftRecord;

    boolean isReadOnly;

    boolean isEditInvoice;

    OrderWrapper orderWrapper;


    OrderScreenType addMode;


    SAInvoiceCoupon invoiceCoupon;

    private String cancelReason;

    private SAInvoicePayment payment;
    private PrintInfo printInfo;

    private List<SAInvoicePayment> deletedPayments;

    List<SAInvoicePayment> invoicePayments;

    /**
     * Trả về danh sách chi tiết con của saInvoiceDetail
     */
    public List<SAInvoiceDetail> getChildInvoiceDetails(SAInvoiceDetail saInvoiceDetail) {
        // Scans every adapter line and skips null wrappers and wrappers with no invoice detail.
        List<SAInvoiceDetail> childList = new ArrayList<>();
        for (OrderDetailWrapper destItem : detailAdapter.getData()) {
            if (destItem == null) {
                continue;
            }
            SAInvoiceDetail child = destItem.getSaInvoiceDetail();
            if (child == null) {
                continue;
            }
            if (child.isChild(saInvoiceDetail)) {
                childList.add(child);
            }
        }
        return childList;
    }

    public void showComboItemDialog(InventoryWrapper pInventoryWrapper) {
        try {
            TabletSelectFoodInComboDialog fragment = new TabletSelectFoodInComboDialog();
            fragment.setInventoryWrapper(pInventoryWrapper);
            fragment.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
                @Override
                public void onResult(InventoryWrapper pInventoryWrapper) {
                    updateInventoryWrapper(pInventoryWrapper);
                }
            });
            fragment.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Trả về các chi tiết không phải món con trong combo
     */
    public List<SAInvoiceDetail> getTopLevelInvoiceDetails() {
        List<SAInvoiceDetail> topLevelList = new ArrayList<>();
        if (detailAdapter.getData() != null) {
            for (OrderDetailWrapper wrapper : detailAdapter.getData()) {
                SAInvoiceDetail saInvoiceDetail = wrapper.getSaInvoiceDetail();
                if (saInvoiceDetail != null) {
                    if (saInvoiceDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        if (CommonUtils.isNullOrBlank(saInvoiceDetail.getParentID())) {
                            topLevelList.add(saInvoiceDetail);
                        }
                    } else {
                        topLevelList.add(saInvoiceDetail);
                    }
                }
            }
        }
        return topLevelList;
    }

    /**
     * Reports false when the coupon is null and true otherwise; pPrint is not used, and nothing is
     * reported when the listener is null.
     */
    void notifyCouponCommit(boolean pPrint, SAInvoiceCoupon pSAInvoiceCoupon, TakeMoneyDialogQS.ICommitCouponListener pCouponListener) {
        if (pCouponListener == null) {
            return;
        }
        if (pSAInvoiceCoupon == null) {
            pCouponListener.onSAInvoiceSaved(false);
            return;
        }
        pCouponListener.onSAInvoiceSaved(true);
    }

    /**
     * isPrint = true nếu có bấm nút print
     *
     * @param isPrint
     */
    public boolean saveOrder(boolean isTakeMoney, List<SAInvoiceDetail> deletedInvoiceDetailList, boolean resetAfterSave, boolean keepScreen, boolean isPrint) {
        try {
            if (orderWrapper == null
                    || detailAdapter == null || detailAdapter.getData() == null
                    || payments == null) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_error_when_save)).show();
                return false;
            }

            // An order with no detail lines is rejected before any list or payment is touched.
            if (detailAdapter != null && detailAdapter.getData().size() == 0) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_select_inventory_item)).show();
                return false;
            }

            // The promotion limit and amount checks run before any state is changed, so a
            // rejection leaves the lists as they were.
            if (!checkPromotionLimit()) {
                return false;
            }

            if (checkGrabIndoAmountExceeded()) {
                return false;
            }


            // Combo child details are saved before the adapter data is copied, so any change this
            // step makes to those details is already in currentDetails when the order is written.
            saveComboChildDetails(detailAdapter.getData());

            // add cac detail dang chon vao danh sach can xu ly
            List<OrderDetailWrapper> currentDetails = new ArrayList<>();
            currentDetails.addAll(detailAdapter.getData());

            //add deleted
            if (deletedDetails != null && !deletedDetails.isEmpty()) {
                currentDetails.addAll(deletedDetails);
                if (deletedInvoiceDetailList != null) {
                    for (OrderDetailWrapper deletedDetail : deletedDetails) {
                        if (deletedDetail.getSaInvoiceDetail() != null) {
                            deletedInvoiceDetailList.add(deletedDetail.getSaInvoiceDetail());
                        }
                    }
                }
            }

            //add cac khoan thanh toan
            if (invoicePayments != null && !invoicePayments.isEmpty()) {
                // payments is a field that is appended to on every call and never cleared here, so
                // a second save on the same screen passes the earlier entries again.
                payments.addAll(invoicePayments);
            }

            if (deletedPayments != null && !deletedPayments.isEmpty()) {
                payments.addAll(deletedPayments);
            }

            if (payment != null) {
                payments.add(payment);
            }

            prepareOrderForSave(isTakeMoney, isPrint);
            updateAllOrderDetails(isTakeMoney, isPrint);

            if (isNewOrder) {
                orderWrapper.getOrder().setEEditMode(EditMode.ADD);
                orderWrapper.getSaInvoice().setEEditMode(EditMode.ADD);
            } else {
                orderWrapper.getOrder().setEEditMode(EditMode.EDIT);
                orderWrapper.getSaInvoice().setEEditMode(EditMode.EDIT);
            }

            if (shiftRecord == null) {
                shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            }
            if (shiftRecord != null) {
                orderWrapper.getSaInvoice().setShiftRecordID(shiftRecord.getShiftRecordID());
            }

            // The voucher card data is built from the full payment list after all additions, so
            // deleted and new payments are both counted.
            VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(orderWrapper.getSaInvoice(), payments, false);

            // The deleted order details travel in currentDetails alongside the live ones, and the
            // payment list holds existing, deleted and new payments together, so the store call
            // receives every change in one batch.
            boolean saveSuccess = SQLiteOrderBL.getInstance().saveOrderWrapper(
                    orderWrapper, currentDetails,
                    deletedInvoiceDetailList, invoiceCoupon,
                    payments, voucherCardInfo.getVoucherCard(),
                    voucherCardInfo.getVoucherCardDetail(),
                    isReadOnly);
            if (saveSuccess) {
                // cập nhật giới hạn khuyến mãi
                new PromotionLimitManager().updateLimitOnChange(orderWrapper.getOriginalSAInvoice(), orderWrapper.getSaInvoice());
                if (isPrint) {
                    // goi form print
                    keepScreen = true;

                    confirmOnlineOrderDelivering(orderWrapper.getOrder());
                    // check xem chua nhap Print Ip thi khong thuc hien in hoa don
                    if (TextUtils.isEmpty(printInfo.getIpMac())) {
                        showPrinterIpMissing();
                    } else {
                        if (printInfo.getEConnectType() == ConnectType.WIFI) {
                            if (ImagePrintUtils.isNetworkConnected(getActivity())) {
                                printSAInvoice(orderWrapper.getSaInvoice());
                            } else {
                                showWifiPrintError();
                            }
                        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                            if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
                                printSAInvoice(orderWrapper.getSaInvoice());
                            } else {
                                showBluetoothPrintError();
                            }
                        } else {
                            printSAInvoice(orderWrapper.getSaInvoice());
                        }
                    }
                }

                // The auto number is advanced only after a successful save of a new order, so a
                // failed save does not use up a number.
                if (isNewOrder) {
                    SQLiteOrderBL.getInstance().updateAutoID();
                }
                if (!isTakeMoney) {
                    new MessageDialog2(getActivity(), getString(R.string.qs_add_order_msg_save_order_sucess)).show();
                } else {
                    new MessageDialog2(getActivity(), getString(R.string.qs_add_order_msg_take_money_success)).show();
                }

                // In ADD_ORDER mode the screen stays open and is reset only for a plain save with
                // resetAfterSave; taking money leaves the entered order on screen. Other modes
                // close unless keepScreen is set.
                if (addMode != null) {
                    if (addMode == OrderScreenType.ADD_ORDER) {
                        if (resetAfterSave && !isTakeMoney) {
                            resetOrder();
                        }
                    } else {
                        if (!keepScreen) {
                            finishWithResult();
                        }
                    }
                }
            } else {
                new MessageDialog2(getActivity(), getActivity().getString(R.string.common_msg_error_when_save)).show();
            }
            return saveSuccess;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Saves an invoice being edited as a take-money save with no printing. Nothing is written when
     * no shift record can be found, and the method returns false without showing a message.
     */
    public boolean saveEditedInvoice(List<SAInvoiceDetail> deletedInvoiceDetailList) {

        boolean success = false;
        try {

            if (orderWrapper == null
                    || detailAdapter == null || detailAdapter.getData() == null
                    || payments == null) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_error_when_save)).show();
                return false;
            }

            if (detailAdapter != null && detailAdapter.getData().size() == 0) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_select_inventory_item)).show();
                return false;
            }

            Order order = orderWrapper.getOrder();
            SAInvoice sainvoice = orderWrapper.getSaInvoice();

            saveComboChildDetails(detailAdapter.getData());

            // add cac detail dang chon vao danh sach can xu ly
            List<OrderDetailWrapper> currentDetails = new ArrayList<>();
            currentDetails.addAll(detailAdapter.getData());

            //add deleted
            if (deletedDetails != null && !deletedDetails.isEmpty()) {
                currentDetails.addAll(deletedDetails);
                if (deletedInvoiceDetailList != null) {
                    for (OrderDetailWrapper deletedDetail : deletedDetails) {
                        if (deletedDetail.getSaInvoiceDetail() != null) {
                            deletedInvoiceDetailList.add(deletedDetail.getSaInvoiceDetail());
                        }
                    }
                }
            }

            //add cac khoan thanh toan
            if (deletedPayments != null && !deletedPayments.isEmpty()) {
                payments.addAll(deletedPayments);
            }
            if (invoicePayments != null && !invoicePayments.isEmpty()) {
                payments.addAll(invoicePayments);
            }

            // Always prepared as take money and no print, whatever the caller's context.
            prepareOrderForSave(true, false);
            updateAllOrderDetails(true, false);

            if (isNewOrder) {
                order.setEEditMode(EditMode.ADD);
                sainvoice.setEEditMode(EditMode.ADD);
            } else {
                order.setEEditMode(EditMode.EDIT);
                sainvoice.setEEditMode(EditMode.EDIT);
            }

            if (shiftRecord == null) {
                shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            }

            if (shiftRecord != null) {

                orderWrapper.getSaInvoice().setShiftRecordID(shiftRecord.getShiftRecordID());

                // Despite its name, this list holds the order details of every current line plus
                // the deleted ones, not only the deleted ones.
                List<OrderDetail> deletedOrders = new ArrayList<>();
                for (OrderDetailWrapper deletedDetail : currentDetails) {
                    if (deletedDetail.getOrderDetail() != null) {
                        deletedOrders.add(deletedDetail.getOrderDetail());
                    }
                }
                order.setEditSAInvoice(isEditInvoice);
                sainvoice.setEditSAInvoice(isEditInvoice);
                // Both the created and modified dates are reset to the current GMT time on every
                // edit save.
                sainvoice.setCreatedDate(CommonUtils.getCurrentGmtDate());
                sainvoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
                sainvoice.setModifiedBy(CommonUtils.getCachedUserFullName());

                //Ly do huy Thong tin nguoi huy hoa don
                SAInvoice saInvoiceOriginal = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(sainvoice.getRefID());
                if (saInvoiceOriginal != null) {
                    saInvoiceOriginal.setCancelReason(cancelReason);
                    saInvoiceOriginal.setCancelBy(CommonUtils.getCachedUserFullName2());
                }

                List<SAInvoiceDetail> originalDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(sainvoice.getRefID());
                // The original details and payments are also read before the save, so they can be
                // recorded alongside the new state.
                List<SAInvoicePayment> originalPayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(sainvoice.getRefID());

                VoucherCardInfo voucherCardInfo = NegativeInvoiceUtils.buildVoucherCardInfo(sainvoice, payments, false);

                success = SQLiteSAInvoiceBL.getInstance().saveInvoiceDataWhenEditOrder(
                        sainvoice, deletedInvoiceDetailList,
                        payments, order, invoiceCoupon,
                        null, deletedOrders,
                        null,
                        voucherCardInfo.getVoucherCard(),
                        voucherCardInfo.getVoucherCardDetail()
                );

                if (success) {
                    // thong bao khi  sua don hang thanh cong
                    EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                    new MessageDialog2(getActivity(), getString(R.string.qs_add_order_msg_take_money_success)).show();

                    //Neu sua hoa don thi luu cac thong tin huy vao DB
                    if (isEditInvoice) {
                        SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(
                                saInvoiceOriginal, sainvoice, originalDetails, deletedInvoiceDetailList, originalPayments, invoicePayments);
                    }
                } else {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_error_when_save)).show();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return success;
    }

    /**
     * The request is sent asynchronously and its result is only logged, so a failed send never
     * affects the saved invoice. Nothing is sent when the converter returns null.
     */
    public void sendInvoiceTo5Food(SAInvoice sainvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> payments,
                                   SAInvoiceCoupon saInvoiceCoupon) {
        try {
            SAInvoice5Food saInvoice5Food = SAInvoiceFoodConverter.createFoodInvoice(sainvoice, customer, saInvoiceDetails, payments, saInvoiceCoupon);
            if (saInvoice5Food != null) {
                CommonService.getInstance().sendInvoiceTo5Food(saInvoice5Food, new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput response) {
                        try {
                            if (response != null && response.isSuccess()) {
                                Log.d("CUKCUK_SALE_R45", "Send Invoice 2 5Food successfully!");
                            } else {
                                Log.d("CUKCUK_SALE_R45", "Send Invoice 2 5Food failed!");
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorMsg) {
                        Log.d("CUKCUK_SALE_R45", "Send Invoice 2 5Food failed! Error: " + errorMsg);
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Hiển thị orderNO trên toolbar
     */
    public void refreshOrderNo() {
        if (orderNoTextView != null) {
            // The "Order %s" format is applied to the fallback text too, which would show as
            // "Order Order NaN".
            orderNoTextView.setText(String.format("Order %s", orderWrapper != null && orderWrapper.getOrder() != null ? orderWrapper.getOrder().getOrderNo() : "Order NaN"));
        }
    }

}
