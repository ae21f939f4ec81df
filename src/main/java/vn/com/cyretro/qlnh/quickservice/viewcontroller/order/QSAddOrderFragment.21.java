package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.QSPromotionDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint({})
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange,
        TaxInventoryItemListDialog.ITaxDataProvider {
    private RecyclerView detailRecyclerView;
    OrderWrapper orderWrapper;
    private boolean collageFirstColumn;
    private boolean isNewOrder;
    Customer customer;
    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private LinearLayout bottomBar;
    private TextView amountLabel;
    private GridView itemGrid;
    private VoucherAdapter billAdapter;
    private InventoryItemAdapter itemAdapter;
    private TextView numberOfPeopleText;
    SAInvoiceCoupon invoiceCoupon;
    List<SAInvoiceDetail> invoiceDetails;
    private List<OrderDetailWrapper> deletedDetails;
    List<SAInvoicePayment> invoicePayments;
    private List<SAInvoicePayment> payments;
    private List<SAInvoicePayment> deletedPayments;

    private PrintInfo printInfo;
    private boolean hasNumberOfPeople;
    private VoucherCard appliedVoucher;
    private DepositTakeMoneyObject depositTakeMoney;
    VATSAInvoice vatInvoice;
    private OnViewReadyListener viewReadyListener;
    private List<Promotion> promotions;
    private List<QSPromotionDialog.PromotionItem> ignoredAutoPromotions;

    boolean isReadOnly;
    private CheckBox vatCheckBox;
    private CheckBox checkBox;
    CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private SAInvoicePayment payment;
    enum SaveAction {
        NONE,
        SAVE,
        TAKE_MONEY,
    }
    boolean isInitialized;

    public interface onInputDeliveryInfoCallback{
        void onInputCompleted();
    }

    // Puts the fragment back into a blank new-order state: fresh lists, no customer, coupon,
    // voucher or deposit, order type at restaurant. Lists are replaced rather than cleared, so
    // references held elsewhere still see the old contents. Any exception is passed to
    // handleException and the rest of the reset is skipped.
    public void resetOrder(){
        try{
            isNewOrder = true;
            payments = new ArrayList<>();
            invoicePayments = new ArrayList<>();
            invoiceDetails = new ArrayList<>();
            deletedPayments = new ArrayList<>();
            deletedDetails = new ArrayList<>();
            depositTakeMoney = null;
            promotions = new ArrayList<>();
            ignoredAutoPromotions = new ArrayList<>();
            invoiceCoupon = null;
            payment = null;
            customer = null;
            isInitialized = false;
            appliedVoucher = null;
            // The order type is set before the invoice reset and the amount recalculation so that
            // both work from the at-restaurant type.
            setOrderType(OrderType.AT_RESTAURANT.getValue());
            resetInvoice();
            recalculateAmount();
            detailAdapter.clear();
            detailAdapter.setSelectedPosition(-1);
            detailAdapter.notifyDataSetChanged();
            itemAdapter.notifyDataSetChanged();
            billAdapter.notifyDataSetChanged();
            updateTotalView();
            updateOrderTypeView(getOrderWrapper().getOrder().getEOrderType(), false);
            updateOrderTypeButtons(getOrderWrapper().getOrder().getEOrderType());
            // The number-of-people field is cleared and flagged as not entered only when it is
            // visible; otherwise hasNumberOfPeople keeps its previous value.
            if(isNumberOfPeopleVisible()){
                numberOfPeopleText.setText(vn.com.cyretro.qlnh.common.CommonUtils.formatNumber(Double.valueOf(0.0)));
                hasNumberOfPeople = false;
            }
            refreshView();
            // Without automatic machine publishing, the e-invoice draft is dropped on every reset
            // and the box is only pre-ticked when the permission asks for it; with it, a ticked
            // box keeps a draft that is refilled from the configured buyer defaults.
            if (!CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice()) {
                // Detach the listener before the programmatic setChecked so the reset does not
                // fire checkedChangeListener as if the user had ticked the box; it is reattached
                // right after.
                checkBox.setOnCheckedChangeListener(null);
                if (PermissionManager.getInstance().isAutoCheckEInvoice()) {
                    checkBox.setChecked(true);
                }
                checkBox.setOnCheckedChangeListener(checkedChangeListener);
                amountLabel.setTextColor(getResources().getColor(R.color.color_disable));
                vatInvoice = null;
            } else {
                if (checkBox.isChecked()) {
                    // A new draft is created only when none survives from the previous order; an
                    // existing one is reused and every per-order field below is overwritten so
                    // nothing from the last customer carries over.
                    if (vatInvoice == null) {
                        vatInvoice = new VATSAInvoice(true);
                        vatInvoice.setPublishNow(true);
                    }
                    vatInvoice.setRefID("");
                    vatInvoice.setTel("");
                    vatInvoice.setCompanyAddress("");
                    vatInvoice.setTaxCode("");
                    vatInvoice.setExplanation("");

                    // This runs after the field clears above, so the configured buyer address
                    // replaces the empty company address set earlier.
                    vatInvoice.setPublishNow(CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice());
                    vatInvoice.setSendMail(CommonUtils.dbOptionValues.getAutoSendEmailMachinePublishEinvoice());
                    vatInvoice.setCustomerName(CommonUtils.dbOptionValues.getBuyerNameMeConfig());
                    vatInvoice.setCompanyName(CommonUtils.dbOptionValues.getBuyerCompanyMeConfig());
                    vatInvoice.setCompanyAddress(CommonUtils.dbOptionValues.getBuyerAddressMeConfig());
                    vatInvoice.setEmail("");
                    vatInvoice.setAccountObjectIdentificationNumber("");
                    vatInvoice.setCreateFromDetailDialog(false);
                    // The default template is copied only when its ID matches one of the loaded
                    // templates; if none matches, or the default is empty, the template fields
                    // keep whatever the reused draft already held.
                    if (!vn.com.cyretro.qlnh.common.CommonUtils.getEInvoiceTemplates().isEmpty()) {
                        for (EInvoiceResponse.TemplateData item : vn.com.cyretro.qlnh.common.CommonUtils.getEInvoiceTemplates()) {
                            if (!vn.com.cyretro.qlnh.common.CommonUtils.isNullOrEmpty(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())
                                    && TextUtils.equals(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice(), item.getIPTemplateID())) {
                                vatInvoice.setInvoiceTemplateID(item.getIPTemplateID());
                                vatInvoice.setInvoiceTemplateName(item.getTemplateName());
                                vatInvoice.setInvoiceType(String.valueOf(item.getInvoiceType()));
                                vatInvoice.setInvoiceSeries(item.getInvSeries());
                                vatInvoice.setTemplateCode(item.getInvTemplateNo());
                                break;
                            }
                        }
                    }
                } else {
                    vatInvoice = null;
                }
            }
        } catch (Exception e) {
            vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCalculatorMoney:
                try {
                    hideKeyboard(view);
                    // Under restricted payment, taking money is blocked while vouchers are
                    // attached and the invoice still has a positive remaining amount, so vouchers
                    // alone must cover the bill.
                    if(PermissionManager.getInstance().isPaymentRestricted()){
                        // orderWrapper and its invoice must exist here; a null is caught below and
                        // only reported.
                        if(payments != null && !payments.isEmpty() && orderWrapper.getSaInvoice().getRemainAmount() > 0 ){
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_value_not_enough_to_pay)).show();
                            return;
                        }
                    }
                    // An admin outside cashier mode must confirm first; confirmAdminAction is
                    // given TAKE_MONEY so it knows which step to carry on with.
                    if(AppController.currentRole == UserRole2.ADMIN && !AppController.isCashierMode()){
                        confirmAdminAction(SaveAction.TAKE_MONEY, false);
                        return;
                    }
                    // A read-only invoice goes to the cancelled-invoice flow instead of a new
                    // payment.
                    if(isReadOnly){
                        handleCancelledInvoice(orderWrapper.getSaInvoice(), paySuccess -> onCancelledInvoiceHandled(paySuccess));
                    }else{
                        // Taking money needs valid delivery info; when it is missing, the dialog
                        // runs processTakeMoney only after input is completed.
                        if(hasValidDeliveryInfo()){
                            processTakeMoney();
                        }else{
                            showDeliveryInfoDialog(new onInputDeliveryInfoCallback() {
                                @Override
                                public void onInputCompleted() {
                                    processTakeMoney();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.btnClose:
                try {
                    hideKeyboard(view);
                    closeOrder();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.btnDeleteOrder:
                try {
                    hideKeyboard(view);
                    deleteOrder();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.btnDelivery:
                onDeliveryClick();
                break;
            case R.id.btnSaveOrder:
                try {
                    hideKeyboard(view);
                    saveOrder(false);
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.edtDeliveryAmount:
                try {
                    hideKeyboard(view);
                    showDeliveryAmountInput();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.edtVATAmount:
                try {
                    hideKeyboard(view);
                    showVATAmountInput();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.edtWaitingNumber:
                try {
                    // The waiting number can be edited only while the permission does not lock it.
                    if (!PermissionManager.getInstance().isWaitingNumberLocked()) {
                        hideKeyboard(view);
                        showWaitingNumberInput();
                    }
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.frag_add_order_imgClear:
                clearSearch(view);
                break;
            case R.id.ibnApplyCoupon:
                try {
                    onApplyCouponClick();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.ibnDeliveryInfo:
                try {
                    hideKeyboard(view);
                    showDeliveryInfoDialog(null);
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.ibnOpenDrawerNavigation:
                try {
                    hideKeyboard(view);
                    ((QSAddOrderActivity) getActivity()).openDrawerNavigation();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.ibnSelectApplyTimePrice:
                try {
                    hideKeyboard(view);
                    showSelectApplyTimePriceDialog();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.ibnSelectPromotion:
                try {
                    hideKeyboard(view);
                    showSelectPromotionDialog();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.ibnVoucher:
                try {
                    // Under restricted payment the voucher dialog is refused when a deposit
                    // exists, and the message tells the user which deposit method must also be
                    // used for payment. The deposit from depositTakeMoney is preferred over the
                    // amount stored on the invoice.
                    if(PermissionManager.getInstance().isPaymentRestricted()){

                        double totalDepositVoucherAmount = 0d;
                        SAInvoice saInvoice = orderWrapper.getSaInvoice();
                        {
                            if(saInvoice.getDepositAmount() > 0){
                                if(depositTakeMoney != null){
                                    totalDepositVoucherAmount = depositTakeMoney.getDepositOrderAmount();
                                }else {
                                    totalDepositVoucherAmount = saInvoice.getDepositAmount();
                                }
                            } else if(depositTakeMoney != null && depositTakeMoney.getDepositOrderAmount() > 0){
                               // Inside this branch depositTakeMoney is already known to be
                               // non-null, so only the first arm can run.
                               if(depositTakeMoney != null){
                                   totalDepositVoucherAmount = depositTakeMoney.getDepositOrderAmount();
                               }else {
                                   totalDepositVoucherAmount = saInvoice.getDepositAmount();
                               }
                           }
                        }
                        if(totalDepositVoucherAmount > 0){

                            if (saInvoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                            } else if (saInvoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            } else if (saInvoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                            }
                            // Returns even when the deposit type matches none of the three kinds,
                            // so no message is shown and the voucher dialog still stays closed.
                            return;
                        }
                    }
                    hideKeyboard(view);
                    showVoucherDialog();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.imgBtnRemoveCoupon:
                try {
                    // invoiceCoupon must be non-null here, or the exception is caught and only
                    // reported. A coupon whose code equals the online order's voucher code came
                    // with the online order and cannot be removed in this screen.
                    boolean isOnlineCoupon = TextUtils.equals(invoiceCoupon.getCouponCode(), orderWrapper.getOrder().getVoucherCodeOrderOnline());
                    if (!isReadOnly) {
                        if (!isOnlineCoupon) {
                            removeCoupon();
                        }
                    }
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.imgBtnRemoveUsePoint:
                try {
                    // Point use is never removed from a read-only invoice.
                    if (!isReadOnly) {
                        removeUsePoint();
                    }
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.imgCollageCategory:
                try {
                    hideKeyboard(view);
                    toggleCollapseCategory();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.lnEnterCustomer:
                try {
                    onEnterCustomerClick(view);
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.lnTotalPromotionAmount:
            case R.id.lnTotalPromotionAmountBeforeTax:
            case R.id.tvPromotionAmount:
            case R.id.tvPromotionAmountBeforeTax:
                try {
                    hideKeyboard(view);
                    showPromotionAmountDetail();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.lnTotalVoucherAmount:
            case R.id.tvVoucherAmount:
                try {
                    hideKeyboard(view);
                    showVoucherAmountDetail();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.tvCouponNameLabel:
                // nhấn vào label
                try {
                    onCouponLabelClick();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
            case R.id.tvVATPercentLabel:
                // nhấn vào label check box
                try {
                    // performClick toggles the box and runs its listeners, so tapping the label
                    // acts the same as tapping the box.
                    vatCheckBox.performClick();
                } catch (Exception e) {
                    vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy so the subscription follows the
        // fragment's lifetime, not its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Cleared first so no view-ready callback reaches a destroyed fragment.
            viewReadyListener = null;
            EventBus.getDefault().unregister(this);
            // The collapse state of the first column is saved on destroy, on view destroy and on
            // every hide toggle, so it is stored whichever way the screen is left.
            CachedPreferences.getInstance().putBoolean("IS_CLICK_COLLAPSE_MENU_QUICKSERVICE", collageFirstColumn);
        } catch (Exception e) {
            vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        try {
            CachedPreferences.getInstance().putBoolean("IS_CLICK_COLLAPSE_MENU_QUICKSERVICE", collageFirstColumn);
        } catch (Exception e) {
            vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            CachedPreferences.getInstance().putBoolean("IS_CLICK_COLLAPSE_MENU_QUICKSERVICE", collageFirstColumn);
        } catch (Exception e) {
            vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        try {
            // super.onResume is inside the try, so an exception from it is also only reported.
            // Data is reloaded before the cached bill print info is read, on every resume.
            super.onResume();
            reloadData();
            printInfo = PrintCommon.getCachedBillInfo();
        } catch (Exception e) {
            vn.com.cyretro.qlnh.common.CommonUtils.handleException(e);
        }
    }
}
