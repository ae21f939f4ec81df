package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.dialog.QSPromotionDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.VatRateOption;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.fragment.OtherOrderItemsFragment;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderEvent;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder.TakeMoneyDialogQS;

@SuppressLint({})
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {
    OrderScreenType addMode;
    private CheckBox serviceCheckBox;
    private OrderType orderType;
    private PrintInfo printInfo;
    OrderWrapper orderWrapper;
    private TextView infoTextView;
    private GridView itemGridView;
    private SAInvoicePayment payment;
    SAInvoiceCoupon invoiceCoupon;
    private TimeSlot timeSlot;
    private CheckBox vatCheckBox;
    CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private TextView statusTextView;
    VATSAInvoice vatInvoice;
    private SelectProductByGroupDialog productByGroupDialog;
    Customer customer;
    private ImageView iconImageView;
    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private DepositTakeMoneyObject depositTakeMoney;
    private RecycleViewMenuCategoryAdapter categoryAdapter;
    private MenuItemGridAdapter menuItemAdapter;
    private BADeposit deposit;
    Customer initialCustomer;
    private ShiftRecord shiftRecord;
    private PermissionManager permissionManager;
    List<SAInvoiceDetail> invoiceDetails;
    private boolean customerChanged;
    private List<OrderDetailWrapper> deletedDetails;
    private List<SAInvoicePayment> deletedPayments;
    private List<QSPromotionDialog.PromotionItem> ignoredAutoPromotions;
    private VatRateOption vatRateMode;
    boolean isReadOnly;
    private List<TaxWrapper> taxWrappers;
    private boolean isInitialized;

    enum SaveAction {
        NONE,
        SAVE,
        TAKE_MONEY
    }

    private void showPromotionDialog2() {
        try {
            if (orderWrapper == null || orderWrapper.getSaInvoice() == null) return;
            // VAT counts when the mode is always-on, or when it is required-on-demand and the VAT
            // box is ticked. A null vatCheckBox in the on-demand mode means no VAT.
            boolean hasVATRate = vatRateMode == VatRateOption.HAS_VAT_RATE || (vatRateMode == VatRateOption.HAS_VAT_RATE_WHEN_REQUIRE && vatCheckBox != null && vatCheckBox.isChecked());
            SAInvoice invoice = orderWrapper.getSaInvoice();
            Order order = orderWrapper.getOrder();
            List<SAInvoiceDetail> details = getTopLevelInvoiceDetails();
            FragmentManager fragmentManager = getChildFragmentManager();
            QSPromotionDialog dialog = QSPromotionDialog.newInstance(order, invoice, details, hasVATRate,
                    isReadOnly, true);
            dialog.setPromotionDialogListener(new QSPromotionDialog.IPromotionDialogListener() {
                @Override
                public void addOtherPromotionByDiscountInvoice(SAInvoice inv, SAInvoicePayment pay, PaymentPromotionDialog.DiscountType discountType, double discountValue, Reason reason, Customer customer, boolean hasVAT) {
                    try {
                        // In read-only mode, picking a different customer is flagged only while no
                        // point payment exists yet. Once a payment is set, customerChanged is left
                        // unchanged. The check runs before this.customer is overwritten on the
                        // next lines, so it compares against the old customer.
                        if (isReadOnly && customer != null && (QSAddOrderFragment.this.customer == null || !TextUtils.equals(customer.getCustomerID(), QSAddOrderFragment.this.customer.getCustomerID()))) {
                            if (payment == null) {
                                customerChanged = true;
                            }
                        }
                        QSAddOrderFragment.this.payment = pay;
                        QSAddOrderFragment.this.customer = customer;
                        if (inv != null) {
                            applyInvoiceToOrder(inv);
                        }
                        applyPaymentPromotion(discountType, discountValue, reason, hasVAT);
                        updateOrderSummary();
                        // The temporary online-order promotion IDs are cleared after every
                        // promotion change, so they are applied at most once.
                        orderWrapper.getOrder().setListPromotionIDOrderOnlineTemporary(null);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFinish(List<Promotion> promotions, SAInvoice invoice, SAInvoicePayment paymentvoucher, List<SAInvoiceDetail> saInvoiceDetailAdds, List<SAInvoiceDetail> saInvoiceDetailDeletes, List<QSPromotionDialog.PromotionItem> ignoredAutoPromotion, Customer cus, boolean hasVATRate) {
                    try {
                        // Same customer-change rule as in the discount callback. Here the
                        // unqualified customer refers to the fragment field, because the parameter
                        // is named cus.
                        if (isReadOnly && cus != null && (customer == null || !TextUtils.equals(cus.getCustomerID(), customer.getCustomerID()))) {
                            if (payment == null) {
                                customerChanged = true;
                            }
                        }
                        QSAddOrderFragment.this.payment = paymentvoucher;
                        QSAddOrderFragment.this.customer = cus;
                        // The hasVATRate chosen in the dialog is stored on the order as a refresh
                        // flag. It can differ from the value the dialog was opened with.
                        orderWrapper.getOrder().setRefreshSAInvoice(hasVATRate);
                        ignoredAutoPromotions = ignoredAutoPromotion;
                        refreshDetailsFromInvoice(promotions, invoice, saInvoiceDetailAdds, saInvoiceDetailDeletes);
                        updateOrderSummary();
                        orderWrapper.getOrder().setListPromotionIDOrderOnlineTemporary(null);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public List<QSPromotionDialog.PromotionItem> getIgnoreAutoPromotionUnselected() {
                    return ignoredAutoPromotions;
                }

                @Override
                public List<TaxWrapper> getTaxWrapperList() {
                    return getTaxWrappers();
                }

                @Override
                public SAInvoicePayment getUsedPointPayment() {
                    return payment;
                }

            });
            dialog.show(fragmentManager, QSPromotionDialog.class.getSimpleName());
            // Tự động xác nhận dialog khuyến mãi sau khi hiển thị
            new Handler(Looper.getMainLooper()).postDelayed(() -> dialog.clickOK(), 200);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * In hóa đơn
     */
    final void printSAInvoice(SAInvoice saInvoice) {
        try {
            // Whether the printer was already cached is read before printing starts. The listener
            // and the print-order event both use this earlier value.
            boolean isPrinterOldInCachedList = isPrinterCachedInList();
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            List<SAInvoiceDetail> listDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(saInvoice.getRefID());
            List<SAInvoicePayment> listpayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(SendType.SEND_BILL);
            printInfoWrapper.setInvoice(saInvoice);
            printInfoWrapper.setListDetail(listDetail);
            printInfoWrapper.setListPayment(listpayment);
            printInfoWrapper.setInvoiceCoupon(invoiceCoupon);
            printInfoWrapper.setIsPayment(true);
            printInfoWrapper.setIsCheckBill(true);
            printInfoWrapper.setIsPrintDraft(true);
            printInfoWrapper.setPrintWhenDelivery(true);
            printInfoWrapper.setIsEditInvoiceCancelled(false);

            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(printInfoWrapper, new PrintInvoiceListener(this, isPrinterOldInCachedList, saInvoice));
            dialog.show(getChildFragmentManager());

            // The print-order event is posted only for a printer not yet in the cached list, and
            // only when select-print-order is enabled.
            if (CommonUtils.isSelectPrintOrderEnabled() && !isPrinterOldInCachedList) {
                EventBus.getDefault().post(new PrintOrderEvent(saInvoice.getOrderID(), true));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showOpenShiftDialog(SaveAction action, boolean orderSaved) {
        OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.setOpenShiftListener(new OpenShiftListener(this, action, orderSaved));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Tự động điền số lượng khách từ số lượng hàng đặt
     *
     * @return Trả về true nếu tự điền thành công
     */
    private boolean autoSetPeopleCount() {
        try {
            Order order = orderWrapper.getOrder();
            SAInvoice invoice = orderWrapper.getSaInvoice();
            // Tự động tăng số lượng người khi order tại nhà hàng
            if (PermissionManager.getInstance().isTrackCustomerNumber() && order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                // An order that already has a positive people count is never overwritten. The
                // auto-fill happens only while the count is 0 or below.
                if (order.getNumberOfPeople() > 0) return false;
                List<OrderDetail> listDetails = new ArrayList<>();
                for (OrderDetailWrapper wrapper : detailAdapter.getData()) {
                    listDetails.add(wrapper.getOrderDetail());
                }
                // The people count is the summed quantity of all current detail lines. Example:
                // lines with quantities 2 and 3 give 5 people, written to both the order and the
                // invoice.
                int quantityPeople = AddOrderBusiness.sumOrderQuantity(listDetails);
                if (quantityPeople > 0) {
                    order.setNumberOfPeople(quantityPeople);
                    invoice.setNumberOfPeople(quantityPeople);
                    return true;
                } else {
                    // A sum of 0 or less resets both counts to 0, so the order and invoice never
                    // hold a negative people count.
                    order.setNumberOfPeople(0);
                    invoice.setNumberOfPeople(0);
                    return false;
                }

            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "QSAddOrderFragment autoSetQuantityPeopleIfSetup");
        }
        return false;
    }

    /**
     * <Description> Kiểm tra máy in hiện tại đã có trong danh sách in cũ không.
     */
    private boolean isPrinterCachedInList() {
        // An empty cache means no printer is known, so it returns false without parsing. A cached
        // entry whose print info is null is skipped. Printers are matched by IP/MAC string.
        String cachedValue = CachedPreferences.getInstance().getString("CACHED_LIST_PRINT_INFO", "");
        if (cachedValue.isEmpty()) return false;
        PrintInfoList printInfoList = GsonHelper.getDefaultGson().fromJson(cachedValue, PrintInfoList.class);
        if (printInfoList != null && printInfoList.getPrintDatas() != null) {
            for (PrintData data : printInfoList.getPrintDatas()) {
                PrintInfoBase info = data.getPrintInfo();
                if (info != null && TextUtils.equals(info.getIpMac(), printInfo.getIpMac()))
                    return true;
            }

        }
        return false;
    }

    /**
     * Cập nhật lại tổng các tiền trong hóa đơn
     */
    private void calculateInvoiceTotals(SAInvoice saInvoice, List<SAInvoicePayment> paymentsList, List<OrderDetailWrapper> inventoryItems) {
        // A null payments list makes the whole recalculation a no-op, including express-cash
        // removal.
        if (paymentsList != null) {
            try {
                double totalVoucherAmount = 0;
                // Đầu tiên tách riêng voucher và các phương thức thanh toán khác
                //Voucher thì cộng dồn vào tổng tiền voucher
                for (Iterator<SAInvoicePayment> iterator = paymentsList.iterator(); iterator.hasNext(); ) {
                    SAInvoicePayment pm = iterator.next();

                    if (pm.getEPaymentType() != PaymentType.VOUCHER) {
                        pm.setEEditMode(EditMode.DELETE);
                        deletedPayments.add(pm);
                    } else {
                        totalVoucherAmount += pm.getAmount();
                    }
                }

                // The voucher total is stored before the empty-items early return. With no items,
                // only the voucher total and the payment deletions take effect, and no amounts are
                // recalculated.
                saInvoice.setTotalVoucherAmount(totalVoucherAmount);
                if (inventoryItems == null || inventoryItems.isEmpty())
                    return;
                //Loại bỏ hàng hộ
                for (Iterator<OrderDetailWrapper> iterator = inventoryItems.iterator(); iterator.hasNext(); ) {
                    OrderDetailWrapper warpper = iterator.next();
                    SAInvoiceDetail invoiceDetail = warpper.getSaInvoiceDetail();
                    if (invoiceDetail == null) continue;
                    if (invoiceDetail.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                        saInvoice.setAmount(saInvoice.getAmount() - invoiceDetail.getAmount());
                        saInvoice.setSaleAmount(saInvoice.getSaleAmount() - invoiceDetail.getAmount());
                        saInvoice.setTotalItemAmount(saInvoice.getTotalItemAmount() - invoiceDetail.getAmount());
                        saInvoice.setTotalAmount(saInvoice.getTotalAmount() - invoiceDetail.getAmount());
                        invoiceDetail.setEEditMode(EditMode.DELETE);
                        deletedDetails.add(warpper);
                        iterator.remove();
                    }
                }
                // Tính lại tiền sau khi xóa hàng hộ

                saInvoice.setDiscountAmount(PreciseNumber.subtract2(saInvoice.getDiscountAmount(), saInvoice.getOtherPromotionAmount()).getValue());
                saInvoice.setOtherPromotionAmount(0);
                double couponAmount = isCouponActive() ? invoiceCoupon.getInvoiceDiscountAmount() : 0;
                // When the service checkbox is ticked, service charges are recalculated. Otherwise
                // they are cleared on this.invoiceDetails, not on the items list passed in, so the
                // service amount is settled before the total is summed.
                if (isCheckBoxSelected()) {
                    updatePayment();
                } else {
                    clearServiceCharges(saInvoice, this.invoiceDetails);
                }
                // The total is rebuilt from scratch rather than adjusted: item amount + VAT +
                // service + delivery - promotion - coupon. This overwrites the TotalAmount that
                // was reduced in the express-cash loop above. The coupon only counts when
                // isCouponActive() is true.
                double totalAmount = PreciseNumber.add2(saInvoice.getTotalItemAmount(), saInvoice.getVATAmount()).addValue(saInvoice.getServiceAmount()).addValue(saInvoice.getDeliveryAmount()).subtractValue(saInvoice.getPromotionAmount()).subtractValue(couponAmount).getValue();
                saInvoice.setTotalAmount(totalAmount);

                // Đã đặt cọc
                double depositAmount = saInvoice.getDepositAmount() > 0 ? (depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount()) :
                        (depositTakeMoney != null && depositTakeMoney.getDepositOrderAmount() > 0) ? (depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount()) : 0;
                // Remaining amount is clamped in two stages: total minus vouchers is floored at 0
                // before the deposit is subtracted. A deposit can therefore push the result
                // negative, but vouchers alone cannot. Example: total 100, vouchers 120, deposit
                // 30 gives max(-20, 0) - 30 = -30.
                saInvoice.setRemainAmount(PreciseNumber.subtract2(Math.max(PreciseNumber.subtract2(totalAmount, saInvoice.getTotalVoucherAmount()).getValue(), 0), depositAmount).getValue());
                // A zero or negative remaining amount is turned into change to return. Example:
                // remaining -30 becomes ReturnAmount 30 and RemainAmount 0. At exactly 0,
                // ReturnAmount is set to 0.
                if (saInvoice.getRemainAmount() <= 0) {
                    saInvoice.setReturnAmount(-saInvoice.getRemainAmount());
                    saInvoice.setRemainAmount(0);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Hiển thị popup thông báo nếu mặt hàng đã hết hàng
     *
     * @param inventoryItem
     */
    private void showOutOfStockDialog(InventoryItem inventoryItem) {
        try {
            String title = getString(R.string.create_order_label_out_of_stock_notify);
            ConfirmDialog dialog = new ConfirmDialog(getActivity(), String.format(getString(R.string.dialog_comfirm_msg_item_out_of_stock), inventoryItem.getInventoryItemName()), new OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int seletedIndex) {

                }

                @Override
                public void clickButtonPositive(int seletedIndex) {
                    // Confirming the out-of-stock warning adds the item anyway through the normal
                    // item-click path.
                    handleItemClick(inventoryItem);
                }
            });
            dialog.setHtmlMessage(true);
            dialog.setTitleText(title);
            dialog.show(getChildFragmentManager());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Trả kết quả về màn hình trước và đóng màn hình
     */
    final void finishWithResult() {
        try {
            Intent returnArgs = new Intent();
            // The order type is returned to the caller except when the screen was opened from the
            // cancelled-invoice list, or when addMode is null.
            if (addMode != null && addMode != OrderScreenType.LIST_INVOICE_CANCELLED) {
                returnArgs.putExtra("OrderType", orderWrapper.getOrder().getOrderType());
            }
            getActivity().setResult(Activity.RESULT_OK, returnArgs);
            getActivity().finish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    private void resetTaxDetails() {
        if (taxWrappers == null || taxWrappers.isEmpty())
            return;
        for (TaxWrapper taxWrapper : taxWrappers) {
            if (taxWrapper.getTax() == null) continue;
            // Only wrappers that have a tax are cleared. Tax, pre-tax and tax-service amounts are
            // zeroed so they can be recomputed.
            for (SAInvoiceDetail saInvoiceDetail : taxWrapper.getSAInvoiceDetail()) {
                saInvoiceDetail.setTaxAmount(0);
                saInvoiceDetail.setPreTaxAmount(0);
                saInvoiceDetail.setTaxServiceAmount(0);
            }
        }
    }

    /**
     * hiển thị dialog thêm mặt hàng check topping
     *
     * @param detail          OrderDetailWrapper
     * @param position        int
     * @param listAdditioniDB List<InventoryItemDetailAddition>
     */
    private void showOtherItemsDialog(final OrderDetailWrapper detail, final int position, final List<InventoryItemDetailAddition> listAdditioniDB) {
        if (detail == null) return;
        try {
            List<OrderDetail> getListSelectedByOrderDetail = getChildDetails2(detail.getOrderDetail());
            OtherOrderItemsDialog otherOrderItemsDialog = new OtherOrderItemsDialog(getActivity(), detail.getOrderDetail(), listAdditioniDB, position);
            OtherOrderItemsFragment itemsFragment = otherOrderItemsDialog.getItemsFragment();
            itemsFragment.setRequestArgs(new IRequestOtherDialogArgs() {
                @Override
                public vn.com.cyretro.qlnh.object.OrderDetailWrapper IGetOrderDetailWrapper() {
                    return null;
                }

                @Override
                public List<OrderDetail> getListSelectedByOrderDetail() {
                    return getListSelectedByOrderDetail;
                }
            });
            itemsFragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int selectedIndex) {
                    try {
                        otherOrderItemsDialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonPositive(int selectedIndex, List<InventoryItemDetailAddition> listSelected, InventoryItemDetailAddition itemSelect, OrderDetail orderDetailKey, List<String> listGuidOrderDetailParent, vn.com.cyretro.qlnh.object.OrderDetailWrapper orderDetailWrapper) {
                    try {
                        otherOrderItemsDialog.dismiss();
                        if (itemSelect != null) {
                            addInventoryItemAddition(itemSelect, detail, selectedIndex);
                        } else {
                            // When no single item is selected, the old child lines are deleted
                            // first and then the new selection is inserted. This replaces the
                            // toppings rather than appending to them.
                            deleteDetailsByIds(listGuidOrderDetailParent, selectedIndex);
                            int parentPosition = getDetailPosition(orderDetailKey);
                            // The parent's position is used when it is above 0. Otherwise,
                            // including position 0, it falls back to the dialog's selected index.
                            int pos = parentPosition > 0 ? parentPosition : selectedIndex;
                            addChildItems(listSelected, detail, pos);
                        }
                        refreshDetailList();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            otherOrderItemsDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onTakeMoneyDismissed(TakeMoneyDialogQS dialog) {
        dialog.dismiss();
        resetOrder();
        // Only screens opened from the order list or the cancelled-invoice list close after taking
        // money. Other screens reset and stay open for a new order.
        if (addMode == OrderScreenType.LIST_ORDER || addMode == OrderScreenType.LIST_INVOICE_CANCELLED) {
            finishWithResult();
        }
    }

    private void updateVatCheckBox() {
        try {
            // If both service-charge settings are enabled, the on-demand rule wins because it runs
            // second. It leaves the box unticked and visible.
            if (permissionManager.isCalcServiceEnabled()) {
                serviceCheckBox.setChecked(true);
                serviceCheckBox.setVisibility(permissionManager.isServiceAmountChangeAllowed() ? View.VISIBLE : View.GONE);
            }
            if (permissionManager.isCalcServiceWhenRequired()) {
                serviceCheckBox.setChecked(false);
                serviceCheckBox.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showSelectProductDialog(InventoryItem inventoryItem, int position) {
        try {
            // A new dialog is built only when none is showing, which keeps repeated taps from
            // stacking dialogs.
            if (productByGroupDialog == null || !productByGroupDialog.isVisible()) {
                productByGroupDialog = new SelectProductByGroupDialog(inventoryItem, timeSlot, orderWrapper.getOrder().getEOrderType(), position);
                productByGroupDialog.setGenerator(new SelectProductByGroupDialog.IGenerator() {
                    @Override
                    public List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea() {
                        // Prices by area are not supplied here, so the dialog gets only the
                        // time-slot prices.
                        return null;
                    }

                    @Override
                    public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                        return QSAddOrderActivity.salePricesByTimeSlot;
                    }
                });
                productByGroupDialog.setListener(new SelectProductByGroupDialog.OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int selectedIndex) {

                    }

                    @Override
                    public void clickButtonPositive(InventoryItem inventoryItem, List<InventoryItemMaterial> listSelected, int position) {
                        addItemMaterials(listSelected, inventoryItem);
                    }
                });
                productByGroupDialog.show(getChildFragmentManager());
            }
        } catch (
                Exception e) {
            CommonUtils.logException(e);

        }
    }
}
