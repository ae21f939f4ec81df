package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

import app.printer.AnyPosChecker;
import cashdrawer.UsbPrintHelper;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.ConditionType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;

@SuppressLint({"WrongViewCast", "NonConstantResourceId"})
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {

    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private String searchKeyword;
    private int columnCount;
    private boolean collageFirstColumn;
    private ImageView imgEmpty;
    List<SAInvoiceDetail> invoiceDetails;
    OrderWrapper orderWrapper;
    private SAInvoicePayment payment;
    SAInvoiceCoupon invoiceCoupon;

    private TextView promotionAmountText2;
    private TextView promotionAmountText;
    private TextView voucherAmountText;
    private LinearLayout layoutDepositRow;
    private EditText waitingNumberEdit;

    private LinearLayout couponInfoLayout;
    private TextView couponNameLabel;

    private TextView numberOfPeopleText;
    private TextView remainAmountText;
    private TextView intoMoneyText;
    private TextView subTotalText;
    private TextView usePointAmountText;
    private TextView textViewPrice;
    private LinearLayout bottomLayout2;

    private TextView depositAmountText;
    private LinearLayout depositAmountLayout;
    private LinearLayout deliveryRow;
    private EditText deliveryAmountEdit;
    private LinearLayout footerRow;
    private LinearLayout contentLayout;
    private GridView gridView;
    // online payment info
    private LinearLayout einvoiceLayout;
    private TextView paidAmountText;
    private TextView paidStatusText;
    private TextView couponAmountText;

    private TimeSlot timeSlot;
    private DepositTakeMoneyObject depositTakeMoney;
    private boolean applySalePolicyByTimeSlot;
    private List<Promotion> promotions;
    private OrderType orderType;
    private boolean isFromDeliveryBook;
    boolean isPromotionApplied;

    // This adds or updates a "given away" promotion row for one dish line, with the quantity and
    // reason the user picked. Any failure is logged and swallowed, and the list is left as it was
    // at that point.
    private void addGiveawayDetail(OrderDetailWrapper item, int position, double orderness, Reason reason) {
        if (item == null) {
            return;
        }

        try {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            SAInvoiceDetail invoiceDetail = item.getSaInvoiceDetail();

            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());

            // The giveaway quantity must be positive and no larger than the source dish's
            // quantity. Zero, negative or excess values leave the invoice unchanged.
            if (orderness <= 0 || orderness > invoiceDetail.getQuantity()) {
                return;
            }

            // check detail promotion
            List<SAInvoiceDetail> invoiceDetails = getTopLevelInvoiceDetails();
            // An existing giveaway row for this dish is reused rather than duplicated. -1 means
            // none exists yet, so a new one is created.
            final int index = indexOfPromotionDetail(invoiceDetails, invoiceDetail);

            boolean isAdd = false;
            SAInvoiceDetail promotionInvoiceDetail;
            if (index == -1) {
                isAdd = true;
                promotionInvoiceDetail = new SAInvoiceDetail();
                promotionInvoiceDetail.setEEditMode(EditMode.ADD);
                promotionInvoiceDetail.setRefID(saInvoice.getRefID());
                // ParentID links the giveaway row to the dish row it discounts. OrderDetailID is
                // copied so both rows map to the same order line.
                promotionInvoiceDetail.setParentID(invoiceDetail.getRefDetailID());
                promotionInvoiceDetail.setOrderDetailID(invoiceDetail.getOrderDetailID());
                promotionInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
            } else {
                // The index comes from the top-level list built just above, but the row is read
                // from the field list; the two are only interchangeable while
                // getTopLevelInvoiceDetails returns the same ordering as this.invoiceDetails.
                promotionInvoiceDetail = this.invoiceDetails.get(index);

                // A row still in ADD mode has never been saved, so it must stay ADD. Switching it
                // to EDIT would make the save path update a record that does not exist.
                if (promotionInvoiceDetail.getEEditMode() != EditMode.ADD) {
                    promotionInvoiceDetail.setEEditMode(EditMode.EDIT);
                }
            }

            String promotionName = getString(R.string.qs_add_order_giveaway_by);
            if (!TextUtils.isEmpty(reason.getReasonName())) promotionName += " (" + reason.getReasonName() + ")";
            // A giveaway is not tied to a defined promotion, so the ID is cleared. An earlier
            // promotion on a reused row must not stay attached.
            promotionInvoiceDetail.setPromotionID(null);
            promotionInvoiceDetail.setItemName(promotionName);
            promotionInvoiceDetail.setPromotionName(promotionName);
            promotionInvoiceDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
            promotionInvoiceDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
            promotionInvoiceDetail.setPromotionType(PromotionWithInvitationType.INVITED.getValue());
            promotionInvoiceDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.INVITED);

            promotionInvoiceDetail.setQuantity(orderness);
            promotionInvoiceDetail.setUnitPrice(invoiceDetail.getUnitPrice());
            // The rate is zero and the amount is the full line value, which marks the quantity as
            // given away at full price. For example, 2 × 35000 gives an amount of 70000, rounded
            // by roundAmount.
            promotionInvoiceDetail.setPromotionRate(0);
            promotionInvoiceDetail.setAmount(CommonUtils.roundAmount(PreciseNumber.multiply2(orderness, invoiceDetail.getUnitPrice()).getValue()));

            if (isAdd) {
                OrderDetailWrapper newItem = new OrderDetailWrapper();
                newItem.setSaInvoiceDetail(promotionInvoiceDetail);

                // The new row goes directly under its parent dish, at position + 1, so the
                // adapter's order matches the parent/child relation.
                detailAdapter.add(position + 1, newItem);
                detailAdapter.notifyDataSetChanged();
            } else {
                detailAdapter.notifyDataSetChanged();
            }

            refreshDetailList();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    // The flag holds the state before the toggle and is flipped only after the grid columns are
    // set. If an exception occurs, the flag and the icon stay unchanged.
    private void toggleLeftMenu() {
        try {
            if (collageFirstColumn) {
                showContainer();
                imgEmpty.setImageResource(R.drawable.ic_left_menu_collapse);
                columnCount = getResources().getInteger(R.integer.num_column_product_first);
            } else {
                hideSelectionLayout();
                imgEmpty.setImageResource(R.drawable.ic_left_menu_expand);
                columnCount = getResources().getInteger(R.integer.num_column_product);
            }
            setColumnCount(columnCount);
            collageFirstColumn = !collageFirstColumn;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    private void refreshAll() {
        try {
            refreshOrderView();
            refreshData();
            refreshTotals();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * show dialog select sale policy
     */
    private void showSalePolicyDialog() {
        // With no order loaded there is no invoice whose time slot could change.
        try {
            if (orderWrapper == null) {
                return;
            }
            if (orderWrapper.getSaInvoice() != null && orderWrapper.getSaInvoice().getTimeSlotID() != null) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(orderWrapper.getSaInvoice().getTimeSlotID());
            }
            // searchKeyword here holds the currently applied time-slot ID, so picking the same
            // slot again can be recognised and ignored.
            if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                searchKeyword = timeSlot.getTimeSlotID();
            }

            SalePolicyDialog priceFollowTimeRangeDialog = new SalePolicyDialog(getContext(), timeSlot, new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                @Override
                public void clickAccept(TimeSlot newTimeSlot, String value) {

                }

                @Override
                public void clickAccept(TimeSlot newTimeSlot) {
                    try {
                        // Choosing the slot that is already applied does nothing, which avoids
                        // recalculating prices for no reason.
                        if (TextUtils.equals(searchKeyword, newTimeSlot.getTimeSlotID())) {
                            return;
                        }

                        // Only amount-condition promotions conflict with a price change. Their
                        // totals would no longer match the new prices, so the user must agree to
                        // remove them first.
                        List<Promotion> promotionList = new ArrayList<>();
                        if (promotions != null && !promotions.isEmpty()) {
                            for (Promotion item : promotions) {
                                if (item.getEConditionType() == ConditionType.AMOUNT) {
                                    promotionList.add(item);
                                }
                            }
                        }

                        if (!promotionList.isEmpty()) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.qs_add_order_msg_remove_promotion_before_apply_sale_policy),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int typeDialog) {
                                            try {
                                                // update timeSlotID of the invoice
                                                timeSlot = newTimeSlot;
                                                searchKeyword = timeSlot.getTimeSlotID();

                                                // remove invoice-detail of promotion
                                                for (int i = detailAdapter.getItemCount() - 1; i >= 0; i--) {
                                                    SAInvoiceDetail invoiceDetailTmp = detailAdapter.getItem(i).getSaInvoiceDetail();

                                                    if (invoiceDetailTmp != null && invoiceDetailTmp.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                                        for (Promotion itemPromotion : promotionList) {
                                                            if (TextUtils.equals(itemPromotion.getPromotionID(), invoiceDetailTmp.getPromotionID())) {
                                                                detailAdapter.getData().remove(i);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                                // Invoice-level promotion values are cleared before
                                                // recalculation, so the new totals are built only
                                                // from the repriced lines.
                                                clearPromotion(orderWrapper.getSaInvoice());
                                                // re-calculate invoice detail
                                                applyTimeSlotPrices(timeSlot, toOrderDetails(detailAdapter.getData()));
                                                recalculateInvoice(orderWrapper, toInvoiceDetails(detailAdapter.getData()));
                                                // Any price change resets the promotion-applied
                                                // flag, so promotions must be applied again against
                                                // the new prices.
                                                setPromotionApplied(false);
                                                detailAdapter.notifyDataSetChanged();

                                                // The removed promotions are dropped from the cached
                                                // list too, so a later slot change does not ask
                                                // about them again.
                                                promotions.removeAll(promotionList);
                                                refreshDetailList();
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int typeDialog) {

                                        }
                                    });
                            // Nothing changes until the user confirms. A negative answer keeps the
                            // old slot, the old prices and the promotions.
                            confirmDialog.show(getChildFragmentManager());
                        } else {
                            // update timeSlot of the invoice
                            timeSlot = newTimeSlot;
                            applyTimeSlotPrices(timeSlot, toOrderDetails(detailAdapter.getData()));
                            recalculateInvoice(orderWrapper, toInvoiceDetails(detailAdapter.getData()));
                            setPromotionApplied(false);
                            detailAdapter.notifyDataSetChanged();
                        }

                        refreshDetailList();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            priceFollowTimeRangeDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showRejectOrderOnlineDialog(OnClickDialogListener cancelListener) {
        try {
            String transfer = getString(R.string.take_money_item_title_tranfer);

            String paymentTypeName;
            // When there is no order, the message falls back to the generic "transfer" label.
            if (orderWrapper.getOrder() != null) {
                paymentTypeName = TransferPaymentType.getPaymentTypeNameByValue(orderWrapper.getOrder().getPaymentTypeOrderOnline());
            } else {
                paymentTypeName = transfer;
            }
            String messageConfirm = String.format(getString(R.string.message_confirm_reject_order_online_had_payment),
                    paymentTypeName);
            String itemCancel = getString(R.string.common_btn_no_1);
            String titleFooter = getString(R.string.cancel_order_label_title);
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), messageConfirm, titleFooter, itemCancel, cancelListener);
            confirmDialog.setTitleText(getString(R.string.cancel_order_label_title));
            confirmDialog.show(getChildFragmentManager());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // This copies the invoice and order totals into the summary views and also pushes the
    // remaining amount to the external display and USB print helpers. It returns early unless both
    // the invoice and the order exist.
    private void bindInvoiceData() {
        try {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            Order order = orderWrapper.getOrder();
            if (order == null || saInvoice == null) {
                return;
            }
            waitingNumberEdit.setText(order.getWaitingNumber() == null ? "" : order.getWaitingNumber());
            // The number of people is shown only when checkPermission passes. Otherwise the field
            // keeps whatever text it had before.
            if (checkPermission()){
                numberOfPeopleText.setText(CommonUtils.formatIntNumber(order.getNumberOfPeople()));
            }

            if (saInvoice.getPromotionAmount() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                footerRow.setVisibility(View.VISIBLE);
                promotionAmountText2.setText(CommonUtils.formatAmountFixed(saInvoice.getPromotionAmount()));
                promotionAmountText.setText(CommonUtils.formatAmountFixed(saInvoice.getPromotionAmount()));
                // The tax-before-promotion setting decides which of the two promotion rows is
                // visible. Only one of contentLayout and footerRow is ever shown.
                if (PermissionManager.getInstance().isTaxBeforePromotion()) {
                    contentLayout.setVisibility(View.GONE);
                    footerRow.setVisibility(View.VISIBLE);
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    footerRow.setVisibility(View.GONE);
                }
            } else {
                contentLayout.setVisibility(View.GONE);
                footerRow.setVisibility(View.GONE);

            }

            if (saInvoice.getTotalVoucherAmount() > 0) {
                layoutDepositRow.setVisibility(View.VISIBLE);
                voucherAmountText.setText(CommonUtils.formatAmountFixed(saInvoice.getTotalVoucherAmount()));

            } else {
                layoutDepositRow.setVisibility(View.GONE);
            }
            double depositAmount;
            if (saInvoice.getDepositAmount() > 0.0
                    || (depositTakeMoney != null && depositTakeMoney.getDepositOrderAmount() > 0.0)) {
                // A deposit-take object overrides the invoice's own deposit whenever it is
                // present. Its amount is used even if it is 0 while the invoice deposit is
                // positive.
                depositAmount = depositTakeMoney == null ? saInvoice.getDepositAmount() : depositTakeMoney.getDepositOrderAmount();
                depositAmountLayout.setVisibility(View.VISIBLE);
            } else {
                depositAmount = 0;
                depositAmountLayout.setVisibility(View.GONE);
            }
            depositAmountText.setText(CommonUtils.formatAmountFixed(depositAmount));
            if (order.getEOrderType() == OrderType.DELIVERY) {
                deliveryRow.setVisibility(View.VISIBLE);
                deliveryAmountEdit.setText(CommonUtils.formatAmountFixed(saInvoice.getDeliveryAmount()));
            } else {
                deliveryRow.setVisibility(View.GONE);
            }
            // With auto-rounding, the displayed total excludes the rounding amount and is clamped
            // at 0. For example, 100500 - 500 gives 100000, and a result below 0 is shown as 0.
            if (CommonUtils.isAutoRoundRemainAmount() && saInvoice.getRoundingAmount() != 0) {
                double amount = PreciseNumber.subtract2(saInvoice.getTotalAmount(), saInvoice.getRoundingAmount()).getValue();
                if (amount < 0) {
                    amount = 0;
                }
                textViewPrice.setText(CommonUtils.formatAmountFixed(amount));
            } else {
                textViewPrice.setText(CommonUtils.formatAmountFixed(saInvoice.getTotalAmount()));
            }
            // The "into money" figure follows the unit-price-after-tax setting, so it matches how
            // item prices are entered.
            intoMoneyText.setText(PermissionManager.getInstance().isInventoryUnitPriceAfterTax() ?
                    CommonUtils.formatAmountFixed(saInvoice.getTotalItemAmountAfterTax()) :
                    CommonUtils.formatAmountFixed(saInvoice.getTotalItemAmount()));

            remainAmountText.setText(CommonUtils.formatAmountFixed(saInvoice.getRemainAmount()));

            updateCurrencyConverter(saInvoice.getRemainAmount());
            if (isCouponActive()) {
                couponInfoLayout.setVisibility(View.VISIBLE);
                couponNameLabel.setText(PaymentBusiness.getCouponTitle(invoiceCoupon));
                couponAmountText.setText(CommonUtils.formatAmountFixed(invoiceCoupon.getInvoiceDiscountAmount()));
            } else {
                couponInfoLayout.setVisibility(View.GONE);
            }
            // The points row is hidden when the points payment is marked for deletion, even though
            // the invoice still records used points.
            if (saInvoice.getUsedPoint() > 0 && payment != null && payment.getEEditMode() != EditMode.DELETE) {
                bottomLayout2.setVisibility(View.VISIBLE);
                subTotalText.setText(String.format(getString(R.string.use_point_label_use_point_with_quantity),
                        CommonUtils.formatMoney(saInvoice.getUsedPoint())));
                usePointAmountText.setText(CommonUtils.formatAmount(payment.getAmount()));
            } else {
                bottomLayout2.setVisibility(View.GONE);
            }
            if (AnyPosChecker.isAvailable()) {
                AnyPosChecker.sendMessage(String.format("%s %s",
                        CommonUtils.formatAmountFixed(saInvoice.getRemainAmount()),
                        CommonUtils.dbOptionValues.getMainCurrency()));
            }
            UsbPrintHelper.getInstance().print(CommonUtils.formatAmountFixed(saInvoice.getRemainAmount()));

            // online payment
            if (order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()
                    && order.getPaymentAmountOrderOnline() > 0) {
                einvoiceLayout.setVisibility(View.VISIBLE);
                paidAmountText.setText(CommonUtils.formatAmount(order.getPaymentAmountOrderOnline()));
                String paymentStatus = String.format("%s(%s)", getString(R.string.delivery_booking_state_paid),
                        TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline()));
                paidStatusText.setText(paymentStatus);
            } else {
                einvoiceLayout.setVisibility(View.GONE);
            }
            updateServiceAmountVisibility();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

}
