package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider,
        TaxInventoryItemListDialog.ITaxDataProvider {
    static class PaymentViewHolder extends RecyclerView.ViewHolder {

        public PaymentViewHolder(@NonNull final View view) {
            super(view);

        }
    }

    PaymentAdapter adapter;
    SAInvoice invoice;
    /**
     * Guards against starting a second payment action while one is still running.
     */
    private boolean isProcessing = false;
    private MobileConcurrencyDialog concurrencyDialog;
    /**
     * Invoice state as loaded, kept apart from the edited invoice for comparison.
     */
    SAInvoice originalInvoice;

    Unbinder unbinder;

    public SAInvoicePayment currentPayment;
    public SAInvoicePayment onlinePayment;
    public List<DinningTableReference> dinningTables;

    SAInvoiceCoupon coupon;

    private PrintInfo printInfo;
    private List<OrderDetail> orderDetails2;
    private double deductionAmount;

    @BindView(R.id.relUsePoint5Food)
    LinearLayout relUsePoint5Food;

    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    String customerPhone;
    Order order;

    private SAInvoice draftInvoice;

    private void finishPayment() {
        try {
            // With temporary invoice printing on, ANYPOS printers use their own template and all
            // other printers follow the print settings.
            if (CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary()) {
                if (CommonUtils.isPrinterSettingEnabled()) {
                    // auto chọn phương thức in theo máy nào đã đc chọn
                    // nếu anypos thì sẽ in theo template anypos
                    // nếu ngược lại thì vẫn sẽ in theo cấu hình
                    if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                        printInvoice(true, false);
                    } else {
                        printInvoiceByConfig(false, true);
                    }
                } else {
                    // lưu lại phiếu thu tạm trên màn hình
                    openProvisionalReceipt(false);
                    printProvisionalReceipt();
                }
            } else {
                if (CommonUtils.isPrinterSettingEnabled()) {
                    // With printing off, a success message is shown unless the invoice number is
                    // an off-promotion code.
                    if (!PaymentBusiness.isOffPromotionCode(invoice.getRefNo())) {
                        new MessageDialog2(getContext(), getString(R.string.take_bill_msg_invoice_message_success)).show();
                    }
                } else {
                    // lưu lại phiếu thu tạm trên màn hình
                    openProvisionalReceipt(false);
                    printProvisionalReceipt();
                }
            }

            // Lists are cleared before the invoice is reloaded so old lines do not mix with the
            // reloaded ones; the adapter is notified only after loading.
            clearInvoiceLists();
            // -> rồi nạp lại invoice mới
            loadInvoice();
            // -> rồi update lại ui
            adapter.notifyDataSetChanged();
            updatePaymentDisplay();
            resetQuantityChange();
            // Other screens are told the invoice changed only after the local state has been
            // reloaded.
            EventBus.getDefault().post(new OnSAInvoiceChanged(true));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // nếu coupon cũ là dạng ưu đãi tặng và coupon mới khác dạng thì xóa món tặng đi
    private void removeDonateCouponIfNeed(SAInvoiceCoupon previousCoupon, SAInvoiceCoupon newCoupon) {
        // bản ghi coupon hiện tại là null thì ko xóa gì cả
        if (previousCoupon == null) {
            return;
        }
        try {
            // không có coupon mới thì không xóa
            if (newCoupon == null) {
                return;
            }
            // nếu coupon cũ không phải dạng ưu đãi tặng thì thôi không xóa nữa
            if (previousCoupon.getDiscountType() != DiscountType.DONATE.getValue()) {
                return;
            }
            // hai coupon cùng dạng thì không xóa
            if (previousCoupon.getDiscountType() == newCoupon.getDiscountType()) {
                return;
            }

            // Stops at the first matching gift line, so only one donated dish is removed per
            // coupon change even if several lines match.
            for (int i = 0; i < invoiceDetails.size(); i++) {
                SAInvoiceDetail detail = invoiceDetails.get(i);
                if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue() && detail.getPromotionType() == PromotionWithInvitationType.DONATE.getValue()) {
                    // nếu chính sản phẩm tặng ấy thì mới xóa
                    if (detail.getItemID().equals(CommonUtils.isNullOrBlank(coupon.getInventoryItemCode()) ? coupon.getInventoryItemId() : coupon.getInventoryItemCode())) {
                        // The detail is marked DELETE before it leaves the list, so the copy kept
                        // in the deleted list carries the right edit mode for sync.
                        detail.setEEditMode(EditMode.DELETE);
                        invoiceDetails.remove(detail);
                        // lưu lại vào list xóa để đồng bộ
                        getIDeletedSAInvoiceDetailList().add(detail);
                        break;
                    }

                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PaymentFragment removeDonateCouponIfNeed");
        }

    }

    // loại bỏ các món thêm có thành tiền không dương
    private void removeInvalidDetails(List<SAInvoiceDetail> details) {
        if (details.isEmpty()) {
            return;
        }
        // Walks from the end so that removing index i never shifts an item that has not been
        // checked yet; a forward loop would skip the element after each removal.
        for (int i = details.size() - 1; i >= 0; i--) {
            SAInvoiceDetail detail = details.get(i);

            // Only add-on lines (those with an InventoryItemAdditionID) are pruned; ordinary
            // dishes stay even when their amount is zero or negative.
            if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                // A line is dropped if either the stored amount or price times quantity is not
                // positive, so a price of 10000 with quantity 0 gives 0 and the line goes.
                if (detail.getAmount() <= 0 || detail.getUnitPrice() * detail.getQuantity() <= 0) {
                    details.remove(i);
                }
            }
        }
    }

    // kiểm tra lại mã coupon trên server, không hợp lệ thì hỏi xóa coupon
    private void requestCouponApply(String couponCode) {
        try {
            showProgressDialog();
            if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                CommonService.getInstance().getCouponByCode(couponCode, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput couponOutput) {
                        try {
                            hideProgressDialog();
                            if (couponOutput != null && couponOutput.isSuccess()) {
                                SAInvoiceCoupon _coupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), couponOutput);

                                if (_coupon != null) {
                                    _coupon.setOrderID(order.getOrderID());
                                    // The stored coupon's status is refreshed only while the
                                    // invoice is unpaid, so a paid invoice keeps its recorded
                                    // status.
                                    if (invoice.getEPaymentStatus() == PaymentStatus.NOT_PAY) {
                                        if (coupon != null)
                                            coupon.setCouponStatus(_coupon.getCouponStatus());
                                    }
                                    // coupon hợp lệ thì dừng luôn, không thì hỏi xóa coupon
                                    if (_coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType() || (_coupon.getCouponStatus() == CouponStatus.IsReceivedCouponCode.getType() && _coupon.isApplyUnReleaseCode())) {
                                        return;
                                    }
                                    showRemoveCouponConfirm(_coupon.getCouponStatus());
                                }

                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String message) {
                        try {
                            hideProgressDialog();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                CommonService.getInstance().getCouponInfo(couponCode, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput couponOutput) {
                        try {
                            hideProgressDialog();
                            if (couponOutput != null && couponOutput.isSuccess()) {
                                SAInvoiceCoupon _coupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), couponOutput);

                                if (_coupon != null) {
                                    // coupon hợp lệ thì dừng luôn, không thì hỏi xóa coupon
                                    if (_coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType()) {
                                        return;
                                    }
                                    showRemoveCouponConfirm(_coupon.getCouponStatus());
                                }

                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String message) {
                        try {
                            hideProgressDialog();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true as soon as any line is billed by time; a null or empty list gives false.
     */
    private boolean hasItemByTime() {
        if (invoiceDetails != null && invoiceDetails.size() > 0) {
            for (SAInvoiceDetail detail : invoiceDetails) {
                if (detail.isItemByTime()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when there is no current payment, so the points and the point panel stay
     * unchanged in that case.
     */
    private void clearUsedPoint() {
        if (currentPayment != null) {
            // nếu là thêm mới thì xóa cái đổ luôn, còn không thì chỉ để lại delete để đồng bộ
            if (currentPayment.getEEditMode() != EditMode.ADD) {
                currentPayment.setEEditMode(EditMode.DELETE);
            } else {
                currentPayment = null;
            }
            // Used, available and earned points are all zeroed together so that no leftover value
            // affects the totals.
            invoice.setUsedPoint(0);
            invoice.setAvailablePoint(0);
            invoice.setAddPoint(0);
            if (relUsePoint5Food != null) {
                relUsePoint5Food.setVisibility(View.GONE);
            }
        }
    }

    // kiểm tra mã coupon, hợp lệ thì cập nhật coupon hiện tại và tính lại tiền
    private void applyCouponCode2(String couponCode) {
        try {
            if (TextUtils.isEmpty(couponCode)) {
                return;
            }
            showProgressDialog();
            if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                CommonService.getInstance().getCouponByCode(couponCode, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput couponOutput) {
                        try {
                            hideProgressDialog();
                            if (couponOutput != null && couponOutput.isSuccess()) {
                                SAInvoiceCoupon _coupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), couponOutput);

                                if (_coupon != null) {
                                    _coupon.setOrderID(order.getOrderID());
                                    // nếu coupon ko hợp lệ thì hỏi xóa coupon rồi dừng luôn
                                    if (_coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType() || (_coupon.getCouponStatus() == CouponStatus.IsReceivedCouponCode.getType() && _coupon.isApplyUnReleaseCode())) {
                                    } else {
                                        showRemoveCouponConfirm(_coupon.getCouponStatus());
                                        return;
                                    }
                                    if (_coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType() || (_coupon.getCouponStatus() == CouponStatus.IsReceivedCouponCode.getType() && _coupon.isApplyUnReleaseCode())) {
                                        // The limits and scope from the server are copied onto the
                                        // current coupon only while the invoice is unpaid; totals
                                        // are recalculated either way.
                                        if (invoice.getEPaymentStatus() == PaymentStatus.NOT_PAY) {
                                            if (coupon != null) {
                                                coupon.setCouponStatus(_coupon.getCouponStatus());
                                                coupon.setDiscountMax(_coupon.getDiscountMax());
                                                coupon.setOrderApply(_coupon.getOrderApply());
                                                coupon.setScopeApply(_coupon.getScopeApply());
                                            }
                                        }
                                        // Totals are recalculated before the display is refreshed
                                        // so the screen shows the new discount.
                                        updateTotalsByTaxMode(true);
                                        updatePaymentDisplay();
                                    }
                                }

                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String message) {
                        try {
                            hideProgressDialog();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                CommonService.getInstance().getCouponInfo(couponCode, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput couponOutput) {
                        try {
                            hideProgressDialog();
                            if (couponOutput != null && couponOutput.isSuccess()) {
                                SAInvoiceCoupon _coupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), couponOutput);

                                if (_coupon != null) {
                                    // nếu coupon ko hợp lệ thì hỏi xóa coupon rồi dừng luôn
                                    if (_coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType()) {
                                    } else {
                                        showRemoveCouponConfirm(_coupon.getCouponStatus());
                                        return;
                                    }

                                }

                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String message) {
                        try {
                            hideProgressDialog();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private ProgressDialog progressDialog;

    // hiển thị hộp chờ khi kiểm tra coupon
    private void showProgressDialog() {
        // The dialog is created once and reused; it cannot be dismissed by the user and closes
        // only through hideProgressDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

        }

        progressDialog.show();
    }

    /**
     * Lấy các thanh toán của hóa đơn trừ voucher, thành viên và thanh toán đơn online
     */
    private List<SAInvoicePayment> getNonVoucherPayments(String invoiceID) {
        try {
            List<SAInvoicePayment> allPayMents = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceID);
            // Returns null instead of an empty list when nothing is stored or an error is caught,
            // so callers must check for null.
            if (allPayMents == null || allPayMents.isEmpty()) {
                return null;
            }
            List<SAInvoicePayment> nonVoucherPayments = new ArrayList<>();

            for (SAInvoicePayment invoicePayment : allPayMents) {
                if (invoicePayment.getEPaymentType() == PaymentType.VOUCHER) {
                    continue;
                }

                if (invoicePayment.getEPaymentType() == PaymentType.MEMBERSHIP) {
                    continue;
                }
                if (invoicePayment.isPaymentOrderOnline()) {
                    continue;
                }
                nonVoucherPayments.add(invoicePayment);
            }
            return nonVoucherPayments;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }


    private void saveInvoiceToServer(List<SAInvoiceDetail> invoiceDetails, ISaveBillDraftResult iSaveBillDraftResult, boolean isDelivery) {
        try {
            // Without a network nothing is sent and the caller's listener is never called, so the
            // caller gets neither success nor failure.
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                return;
            }

            showProgressDialog();
            int sortOrder = 0;
            // Sort order is renumbered from 1 in the current list order, and the outward amount is
            // recomputed as outward price times quantity, e.g. 15000 x 2 gives 30000.
            for (SAInvoiceDetail detail : invoiceDetails) {
                detail.setOutwardAmount(PreciseNumber.multiply2(detail.getOutwardPrice(), detail.getQuantity()).getValue());
                sortOrder += 1;
                detail.setSortOrder(sortOrder);
            }
            // A copy is taken so that adding delete records does not change the caller's list,
            // which is saved locally later.
            List<SAInvoiceDetail> details = new ArrayList<>(invoiceDetails);
            List<SAInvoiceDetail> oldDetailsIfExist = new ArrayList<>();
            // Tìm tất cả các chi tiết cũ cần xóa để gọi đồng bộ lên
            SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            // Old stored details are sent as deletes only when the stored invoice is flagged for
            // refresh; otherwise the server receives just the current lines.
            if (saInvoice != null && saInvoice.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> oldDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (oldDetails != null && !oldDetails.isEmpty()) {
                    for (SAInvoiceDetail oldDetail : oldDetails) {
                        oldDetail.setEEditMode(EditMode.DELETE);
                        oldDetailsIfExist.add(oldDetail);
                    }
                    // The delete records go only into the list sent to the server; the local save
                    // below receives them separately as oldDetailsIfExist.
                    details.addAll(oldDetailsIfExist);
                }
            }

            List<OrderDetail> orderDetails = this.orderDetails2 != null &&
                    this.orderDetails2.isEmpty() ? new ArrayList<>(this.orderDetails2) :
                    SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            // Both the invoice and the order have their refresh flags cleared before sending, so
            // the saved data no longer asks for another refresh.
            invoice.setRefreshSAInvoice(false);
            invoice.setDeviceID(CommonUtils.getAndroidId());
            order.setRefreshSAInvoice(false);
            order.setEEditMode(EditMode.EDIT);
            // Only dine-in orders move to REQUEST_PAYMENT; delivery and other order types keep
            // their status.
            if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                // cập nhật trạng thái của order là 'yêu cầu thanh toán'
                if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                    order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                }
            }

            // lấy lại các thanh toán đã lưu (trừ voucher, thành viên, đơn online) và các thanh toán hiện tại
            List<SAInvoicePayment> nonVoucherPayments = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> _allPayments = new ArrayList<>();
            if (nonVoucherPayments != null && nonVoucherPayments.size() > 0) {
                _allPayments.addAll(nonVoucherPayments);
            }
            List<SAInvoicePayment> allPayments = getAllPayments();
            if (allPayments != null && allPayments.size() > 0) {
                _allPayments.addAll(allPayments);
            }
            // thêm bản ghi thanh toán online
            if (deductionAmount > 0) {
                if (onlinePayment != null) {
                    _allPayments.add(onlinePayment);
                } else {
                    _allPayments.add(createOnlinePayment());
                }
            }
            List<SAInvoiceCoupon> allCoupons = new ArrayList<>();

            // When a coupon is applied, every older coupon returned for this invoice is sent as a
            // delete ahead of the current one, so at most one live coupon remains.
            if (coupon != null) {
                // xóa các coupon cũ đi
                List<SAInvoiceCoupon> oldCouponsForDelete = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(invoice, coupon);
                if (oldCouponsForDelete != null && oldCouponsForDelete.size() > 0) {
                    for (SAInvoiceCoupon oldCoupon : oldCouponsForDelete) {
                        oldCoupon.setEditMode(EditMode.DELETE.getValue());
                    }
                    allCoupons.addAll(oldCouponsForDelete);
                }
                allCoupons.add(coupon);
            }
            SAInvoiceData sAInvoiceData = new SAInvoiceData(invoice, details, _allPayments, order, orderDetails,
                    dinningTables, allCoupons, InvoiceActionType.CHECK);
            List<SAInvoiceData> allSAInvoiceData = new ArrayList<>();
            allSAInvoiceData.add(sAInvoiceData);
            // The save goes to the server first; local SQLite is written only after the server
            // returns at least one result.
            PaymentBusiness.saveInvoiceData(allSAInvoiceData, BillActionType.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        hideProgressDialog();
                        OrderErrorType orderErrorType = OrderErrorType.getErrorType(errorType);
                        handleOrderEvent2(orderErrorType, order);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        hideProgressDialog();
                        // An empty or null result list counts as a failure, and nothing is saved
                        // locally.
                        if (saInvoiceResults != null && saInvoiceResults.size() > 0) {
                            // Delivery and draft saves differ only in the PaymentAction passed to
                            // the local store; each reports onSuccess only if the local save
                            // returns true.
                            if (isDelivery) {
                                if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice, invoiceDetails, oldDetailsIfExist, _allPayments,
                                        allCoupons, PermissionManager.getInstance().isContinuousInvoiceRefNoUsed(), PaymentAction.DELIVERY)) {

                                    checkInvoiceChanges();

                                    AuditLogHelper.logInvoicePayment(invoice, invoiceDetails, _allPayments);
                                    iSaveBillDraftResult.onSuccess();
                                } else {
                                    iSaveBillDraftResult.onFail();
                                }
                            } else {
                                if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice, invoiceDetails, oldDetailsIfExist, _allPayments,
                                        allCoupons, PermissionManager.getInstance().isContinuousInvoiceRefNoUsed(), PaymentAction.SAVE_DRAFF)) {

                                    checkInvoiceChanges();

                                    AuditLogHelper.logInvoicePayment(invoice, invoiceDetails, _allPayments);
                                    iSaveBillDraftResult.onSuccess();
                                } else {
                                    iSaveBillDraftResult.onFail();
                                }
                            }
                        } else {
                            iSaveBillDraftResult.onFail();
                        }
                    } catch (Exception e) {
                        iSaveBillDraftResult.onFail();
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        hideProgressDialog();
                        iSaveBillDraftResult.onFail();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private boolean continuousRefNo = false;

}
