package vn.com.cyretro.qlnh.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import app.promotion.PromotionLimitManager;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.BaseViewHolder;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    Unbinder unbinder;
    private boolean isProcessing = false;
    private double totalAmount = 0.0;

    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public List<SAInvoiceDetail> deletedInvoiceDetails = new ArrayList<>();
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> deletedInvoicePayments = new ArrayList<>();

    private List<TaxWrapper> taxWrappers = new ArrayList<>();

    public boolean isEditingInvoice = false;

    public SAInvoicePayment currentPayment;
    private List<SAInvoicePayment> otherPayments = new ArrayList<>();
    private List<OrderDetail> orderDetails3 = new ArrayList<>();
    private HashMap<String, Double> originalQuantities = new HashMap<>();
    public boolean allowPrint;

    SAInvoiceCoupon coupon;

    public List<DinningTableReference> getDinningTables() {
        return dinningTables;
    }

    public List<DinningTableReference> dinningTables;

    PaymentOptionFragment paymentOptionFragment;

    DetailAdapter adapter;

    private MobileConcurrencyDialog concurrencyDialog;

    private List<OrderDetail> editedOrderDetails;
    private Order cancelledOrder;
    Order order;

    SAInvoice originalInvoice;
    SAInvoice originalInvoice2;
    SAInvoice invoice;

    private SAInvoice draftInvoice;

    List<CommonPickList> pickLists;
    private ConfirmDialog confirmDialog;
    private boolean hasChanges;
    private boolean continuousRefNo = false;
    VATSAInvoice vatInvoice = null;
    PaymentActivity paymentActivity;
    SharedPreferences preferences;
    String customerAddress;
    enum PaymentAction {
        PRINT_INVOICE,
        PRINT_CHECK,
        SEND_INVOICE,
        SEND_CHECK,
        DELIVERY,
        SEND_AHAMOVE
    }

    enum PaymentAction2 {
        SAVE_DRAFT,
        PRINT_DRAFT,
        TAKE_MONEY,
        BACK_AND_SAVE,
        DELIVERY,
        SEND_AHAMOVE
    }

    /**
     * Saves the draft, then on success posts change events, prints the provisional receipt, runs
     * the caller's callback, checks auto-logout and closes dialogs, in that order.
     */
    private void saveBillDraft2(ISaveBillDraftResult resultCallback, boolean isPrintDraft, boolean isSaveOnly, boolean showSavedToast) {
        this.saveDraftInvoice(new ISaveBillDraftResult() {
                                  @Override
                                  public void onSuccess() {
                                      // The saved-draft message appears only when requested and
                                      // the reference number passes the off-promotion-code check.
                                      if (showSavedToast && PaymentBusiness.isOffPromotionCode(PaymentFragment.this.invoice.getRefNo())) {
                                          (new MessageDialog2(PaymentFragment.this.getActivity(), PaymentFragment.this.getString(R.string.take_bill_msg_invoice_draft_saved))).show();
                                      }

                                      // Other screens listen for these events to reload invoice
                                      // lists and the order's draft state.
                                      EventBus.getDefault().post(new OnSAInvoiceChanged(true));
                                      EventBus.getDefault().post(new OnSAInvoiceSaveDraft(PaymentFragment.this.invoice.getOrderID()));
                                      PaymentFragment.this.printProvisionalReceipt();
                                      if (resultCallback != null) {
                                          resultCallback.onSuccess();
                                      }

                                      PaymentFragment.this.checkAutoLogout(PosActionType.PRINT_DRAFT_ORDER_SAVE_DRAFT);
                                      PaymentFragment.this.dismissDialogs();
                                  }

                                  @Override
                                  public void onFail() {
                                      (new MessageDialog2(PaymentFragment.this.getActivity(), PaymentFragment.this.getString(R.string.common_msg_something_were_wrong))).show();
                                      if (resultCallback != null) {
                                          resultCallback.onFail();
                                      }

                                  }
                              }
                , isPrintDraft, isSaveOnly);
    }

    /**
     * Both the continue and draft branches save the draft without showing the saved toast; a
     * reference number conflict marks the order paid instead.
     */
    private void savePaymentFromDialog() {
        this.startPaymentWithCallback(new PaymentFragment.IPaymentCallback() {
                                          @Override
                                          public void onContinueSavePayment(boolean isOK) {
                                              try {
                                                  PaymentFragment.this.saveBillDraft3(false);
                                              } catch (Exception e) {
                                                  CommonUtils.logException(e);
                                              }

                                          }

                                          @Override
                                          public void onSavePaymentBillDraft(final boolean isOK) {
                                              try {
                                                  PaymentFragment.this.saveBillDraft3(false);
                                              } catch (Exception e) {
                                                  CommonUtils.logException(e);
                                              }

                                          }

                                          @Override
                                          public void onConflictWhenGetRefNo() {
                                              PaymentFragment.this.markOrderPaid();
                                          }

                                          @Override
                                          public void onContinuePaymentWithContinuousRefNo() {
                                          }

                                          @Override
                                          public void onGetPaymentContinuousError() {
                                          }
                                      }
        );
    }

    /**
     * Payment conditions are checked first; only when they pass is the draft saved with the
     * caller's options.
     */
    private void savePaymentWithDraft(ISaveBillDraftResult resultCallback, boolean isPrintDraft, boolean isSaveOnly, boolean showSavedToast) {
        this.checkPaymentConditions(true, new PaymentFragment.IPaymentCallback() {
                                        @Override
                                        public void onContinueSavePayment(boolean isOk) {
                                            try {
                                                PaymentFragment.this.saveBillDraft2(resultCallback, isPrintDraft, isSaveOnly, showSavedToast);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }

                                        }

                                        @Override
                                        public void onSavePaymentBillDraft(final boolean isOK) {
                                            try {
                                                PaymentFragment.this.saveBillDraft2(resultCallback, isPrintDraft, isSaveOnly, showSavedToast);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }

                                        }

                                        @Override
                                        public void onConflictWhenGetRefNo() {
                                            PaymentFragment.this.markOrderPaid();
                                        }

                                        @Override
                                        public void onContinuePaymentWithContinuousRefNo() {
                                        }

                                        @Override
                                        public void onGetPaymentContinuousError() {
                                        }
                                    }
        );
    }

    /**
     * Passes the original and current invoice so promotion usage limits can be adjusted by the
     * difference between them.
     */
    private void checkInvoiceChanges() {
        (new PromotionLimitManager()).updateLimitOnChange(this.originalInvoice2, this.invoice);
    }

    public List<SAInvoicePayment> getPayments() {
        return this.payments;
    }

    public void startPaymentWithCallback(PaymentFragment.IPaymentCallback callback) {
        this.checkPaymentConditions(true, callback);
    }

    public boolean isInvoiceEditedAfterPaid() {
        return this.isEditingInvoice;
    }

    public void onPaymentReset() {
    }

    /**
     * Passes true as the last argument to onOrderChanged; the result decides whether payment may
     * proceed for this order event.
     */
    public boolean checkOrderPaymentAllowed(PushEventType eventType, Order order) {
        return this.onOrderChanged(eventType, order, true);
    }

    public boolean isContinuousRefNo() {
        return this.continuousRefNo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment;
    }

    @Override
    public void calculateISAInvoice(boolean recalculate) {
        PaymentFragment.this.updateTotalsByTaxMode(recalculate);
    }

    public List<SAInvoiceDetail> getDeletedInvoiceDetails() {
        return this.deletedInvoiceDetails;
    }

    /**
     * Returns the deleted payments list, not the active payments.
     */
    public List<SAInvoicePayment> getInvoicePayments() {
        return this.deletedInvoicePayments;
    }

    @Override
    public List<InventoryItemSalePriceByTimeSlot> getAllInventoryItemSalePriceByTimeSlot() {
        return MainActivity.inventoryItemSalePrices;
    }

    @Override
    public List<SAInvoiceDetail> getIDeletedSAInvoiceDetailList() {
        return this.getDeletedInvoiceDetails();
    }

    @Override
    public List<SAInvoiceDetail> getISAInvoiceDetailList() {
        return this.getInvoiceDetails();
    }

    @Override
    public SAInvoicePayment getIUsePointPayment() {
        return this.currentPayment;
    }

    @Override
    public List<TaxWrapper> getListTax() {
        return this.taxWrappers;
    }

    @Override
    public Order getOrder() {
        return this.order;
    }


    @Override
    public SAInvoice getSAInvoice() {
        return this.getCurrentInvoice();
    }

    @OnClick({2131300095})
    void onViewDetailCouponInfo(View view) {
    }

    @OnClick({2131300491})
    void showNote() {
    }

    public SAInvoice getCurrentInvoice() {
        return this.invoice;
    }

    public SAInvoiceCoupon getInvoiceCoupon() {
        return this.coupon;
    }

    @Override
    public boolean isApplySalePolicyByTimeSlot() {
        return MainActivity.isSalePolicyByTimeSlot();
    }

    @OnClick({2131299363})
    void showUsePointDetail(View view) {
    }

    @Override
    public boolean isEditInvoiceAfterPaid() {
        return this.isEditingInvoice;
    }

    @Override
    public boolean isINew() {
        return this.hasChanges;
    }

    @Override
    public Boolean isTaxForServiceEachInventoryItem() {
        return this.invoice.isTaxForServiceEachInventoryItem();
    }

    public List<SAInvoiceDetail> getInvoiceDetails() {
        return this.invoiceDetails;
    }

    public List<SAInvoicePayment> getPendingPayments() {
        return this.otherPayments;
    }

    @Override
    public void notifyIInvoiceUpdated() {
        this.refreshView();
    }

    public List<OrderDetail> getPendingOrderDetails() {
        return orderDetails3;
    }

    public List<OrderDetail> getOrderDetails() {
        return this.editedOrderDetails;
    }

    public Order getSelectedOrder() {
        return this.cancelledOrder;
    }

    public PaymentOptionFragment getPaymentOptionFragment() {
        return this.paymentOptionFragment;
    }

    @Override
    public void removeIDiscountInvoicePromotion() {
        this.removePromotion();
    }




    public SAInvoice getSelectedInvoice() {
        return this.invoice;
    }


    void refreshItems() {
        this.adapter.notifyDataSetChanged();
    }

    void recalculateInvoice() {
        this.updateTotalsByTaxMode(false);
    }


    public VATSAInvoice getVatInvoice() {
        return vatInvoice;
    }

    public SAInvoice getDraftInvoice() {
        return this.draftInvoice;
    }

    /**
     * Holds changed order IDs with their orders; the ID array is never null.
     */
    public static class OrderChangedEvent {
        private String[] orderIDs;
        private List<OrderBase> orders;

        /**
         * A null ID array is replaced by an empty one so callers can iterate without a null check;
         * orders is stored as given and may be null.
         */
        public OrderChangedEvent(String[] orderIDs, List<OrderBase> orders) {
            this.orderIDs = orderIDs;
            if (orderIDs == null) {
                this.orderIDs = new String[0];
            }

            this.orders = orders;
        }

        public String[] getOrderIDs() {
            return this.orderIDs;
        }

        public List<OrderBase> getOrders() {
            return this.orders;
        }
    }

    static class PaymentViewHolder extends RecyclerView.ViewHolder {

        public PaymentViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        boolean selectable = false;

        @Override
        public int getItemViewType(int position) {
            // View type -1 marks an addition whose quantity × unit price is zero; it is shown as
            // an empty placeholder view rather than a full row.
            SAInvoiceDetail detail = invoiceDetails.get(position);
            // Zero-priced additions are rendered as an empty placeholder row
            if (detail.isInventoryItemAddition() && PreciseNumber.multiply2(detail.getQuantity(), detail.getUnitPrice()).getValue() == 0) {
                return -1;
            }
            return 0;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Placeholder rows have no bound views, so binding stops here.
            if (getItemViewType(position) == -1) {
                return;
            }
            SAInvoiceDetail detail = invoiceDetails.get(position);
            // Records the quantity first seen for each detail ID; later binds keep that first
            // value so later edits can be compared against it.
            if (!originalQuantities.containsKey(detail.getRefDetailID())) {
                originalQuantities.put(detail.getRefDetailID(), detail.getQuantity());
            }


            OrderDetailViewHolder orderDetailViewHolder = (OrderDetailViewHolder) holder;
            orderDetailViewHolder.setDirty(selectable);
            orderDetailViewHolder.bindDetail(detail);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Must match the -1 type from getItemViewType, or onBindViewHolder would cast a
            // placeholder holder to OrderDetailViewHolder.
            if (viewType == -1) {
                return new PaymentViewHolder(new View(requireContext()));
            }
            return new OrderDetailViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_payment_order_detail, parent, false));
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        @Override
        public int getItemCount() {
            return invoiceDetails.size();
        }
    }

    class OrderDetailViewHolder extends BaseViewHolder<SAInvoiceDetail> {

        @BindView(R.id.root)
        View root;
        @BindView(R.id.imgEditTime)
        View imgEditTime;
        @BindView(R.id.imgBtnPromotion)
        View imgBtnPromotion;
        @BindView(R.id.imgBtnRemove)
        View imgBtnRemove;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvDescription)
        TextView tvDescription;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;
        @BindView(R.id.tvUnitPrice)
        TextView tvUnitPrice;
        @BindView(R.id.tvPrice)
        TextView tvPrice;
        boolean dirty = false;
        SAInvoiceDetail boundDetail;

        OrderDetailViewHolder(View view) {
            super(view);
        }

        private void disableQuantityEdit() {
            tvQuantity.setClickable(false);
            tvQuantity.setEnabled(false);
            tvQuantity.setBackgroundResource(android.R.color.transparent);
        }

        private void onDiscountItemClicked(PopupWindow popup) {
            try {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("Checkout_DiscountItem", bundle);
                popup.dismiss();
                showDiscountDialog();
                CommonUtils.hideKeyboardFromActivity(getActivity());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void enableQuantityEdit() {
            tvQuantity.setClickable(true);
            tvQuantity.setEnabled(true);
            tvQuantity.setBackgroundResource(R.drawable.bg_quantity_selector);
        }

        private void onFreeItemClicked(PopupWindow popup) {
            try {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("Checkout_FreeItem", bundle);
                popup.dismiss();
                showGiveawayDialog();
                CommonUtils.hideKeyboardFromActivity(getActivity());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }

        private void showPromotionConfirm(View view) {
            try {
                // With no promotion row for this dish the popup opens directly; otherwise the user
                // first confirms replacing the existing promotion.
                if (findPromotionDetailIndex(boundDetail) == -1) {
                    showPromotionPopup(view, boundDetail);
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_promotion_discount_msg_has_existing_promotion), new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int type) {
                        }

                        @Override
                        public void clickButtonPositive(int type) {
                            OrderDetailViewHolder.this.showPromotionPopup(view, OrderDetailViewHolder.this.boundDetail);
                        }
                    });
                    confirmDialog.setTitleText(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }


        }

        private void applyPromotionDiscount(PaymentPromotionDiscountDialog.DiscountType discountOption, double discountValue, Reason selectedContent) {
            try {
                int index = findPromotionDetailIndex(boundDetail);
                String productredTypeStr;
                if (discountOption == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                    productredTypeStr = getString(R.string.common_label_discount_item_by, CommonUtils.formatCoefficient(discountValue) + "%");
                } else {
                    productredTypeStr = getString(R.string.common_label_discount_item_by, CommonUtils.formatAmountFixed(discountValue));
                }

                // The reason name is appended in parentheses only when one was chosen; e.g. "...
                // (Birthday)".
                if (!TextUtils.isEmpty(selectedContent.getReasonName())) {
                    productredTypeStr = productredTypeStr + " (" + selectedContent.getReasonName() + ")";
                }


                // findPromotionDetailIndex returns -1 when the bound item has no promotion row
                // yet; otherwise that existing row is reused instead of adding a second one.
                boolean isNew = index == -1;
                SAInvoiceDetail promotionDetail;
                String oldPromotionID;
                if (isNew) {
                    promotionDetail = new SAInvoiceDetail();
                    promotionDetail.setRefID(invoice.getRefID());
                    // The promotion row is tied to its dish through the parent ID, which is the
                    // dish row's detail ID.
                    promotionDetail.setParentID(boundDetail.getRefDetailID());
                    promotionDetail.setRefDetailID(CommonUtils.generateUuid());
                    promotionDetail.setEEditMode(EditMode.ADD);
                    oldPromotionID = null;
                } else {
                    promotionDetail = invoiceDetails.get(index);

                    // A row still marked ADD has not been persisted yet; switching it to EDIT
                    // would make the save path try to update a record that does not exist.
                    if (promotionDetail.getEEditMode() != EditMode.ADD) {
                        promotionDetail.setEEditMode(EditMode.EDIT);
                    }

                    // Kept so the option panel can deselect the promotion this row used to carry
                    // once the row is rewritten.
                    oldPromotionID = promotionDetail.getPromotionID();
                }

                // The manual discount replaces any predefined promotion on this row, so the
                // promotion link is cleared before the new text and type are set.
                promotionDetail.setPromotionID(null);

                promotionDetail.setItemName(productredTypeStr);
                promotionDetail.setPromotionName(productredTypeStr);
                promotionDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                promotionDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);


                promotionDetail.setPromotionType(PromotionWithInvitationType.DISCOUNT_ITEM.getValue());
                promotionDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DISCOUNT_ITEM);

                // A promotion row carries its value only in the amount; quantity is zero so it
                // never adds to the item count or line total.
                promotionDetail.setQuantity(0.0F);
                if (discountOption == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                    promotionDetail.setPromotionRate(discountValue);
                    // Percentage discount is rate × unit price × quantity / 100, then rounded;
                    // e.g. 10% of 3 × 45000 gives 13500.
                    double discountAmount = PreciseNumber.multiply2(discountValue, boundDetail.getUnitPrice()).multiplyBy(boundDetail.getQuantity()).divideBy(100.0).getValue();
                    promotionDetail.setAmount(CommonUtils.roundAmount(discountAmount));
                } else {
                    promotionDetail.setPromotionRate(0.0F);
                    promotionDetail.setAmount(discountValue);
                }

                if (isNew) {
                    // The new promotion row goes directly below its dish so it renders under the
                    // item it discounts.
                    int addIndex = getAdapterPosition() + 1;
                    invoiceDetails.add(addIndex, promotionDetail);
                    adapter.notifyItemInserted(addIndex);
                    // Rows after the insertion shift down by one, so their bound positions are
                    // refreshed as well as the inserted row.
                    adapter.notifyItemRangeChanged(addIndex + 1, invoiceDetails.size() - addIndex);
                } else {
                    adapter.notifyItemChanged(index);
                    // Only on the edit path: a reused row may have held a promotion chosen in the
                    // option panel, which no longer applies.
                    paymentOptionFragment.unselectPromotion(oldPromotionID);
                }

                // Totals are recalculated after the list changes so tax and amounts include the
                // new or edited discount row.
                updateTotalsByTaxMode(true);
                updatePaymentDisplay();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void confirmPromotionDiscount(PaymentPromotionDiscountDialog.DiscountType discountOption, double discountValue, Reason compareValues) {
            try {
                SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());

                // A percentage above 100 is clamped to 100 rather than rejected, so the check
                // below only drops negative percentages.
                if (discountOption == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE && discountValue > 100) {
                    discountValue = 100;
                }


                // A money discount larger than quantity × unit price is dropped silently; e.g. 2 ×
                // 30000 allows at most 60000.
                if (discountOption == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE && (discountValue < 0 || discountValue > 100) ||
                        (discountOption == PaymentPromotionDiscountDialog.DiscountType.MONEY && discountValue > (boundDetail.getQuantity() * boundDetail.getUnitPrice()))) {
                    return;
                }

                // The lambda needs an effectively final copy because discountValue may have been
                // reassigned by the clamp above.
                double finalDiscountValue = discountValue;
                confirmDiscountFood(boundDetail, discountOption, discountValue, compareValues.getReasonName(), () -> {
                    applyPromotionDiscount(discountOption, finalDiscountValue, compareValues);
                });


            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

    }


    /**
     * Callers must implement all five branches; the continuous reference number branches may be
     * left empty, as in this class.
     */
    public static interface IPaymentCallback {
        void onContinueSavePayment(boolean fail);

        void onSavePaymentBillDraft(final boolean loadBillData);

        void onConflictWhenGetRefNo();

        void onContinuePaymentWithContinuousRefNo();

        void onGetPaymentContinuousError();
    }

    interface IChecCompanyNullWhenPublishInvoice {
        void onChecked();
    }
}
