package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Calendar;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.enums.DepositType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.compare.DeliveryInfo;
import vn.com.cyretro.qlnh.service.entites.AhaMoveService;
import vn.com.cyretro.qlnh.view.InputCouponCodeView;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import androidx.fragment.app.DialogFragment;

/**
 * Order-info dialog for choosing eat-in, bring-home or delivery and editing delivery, deposit and
 * coupon details of one order; the deposit buttons route through the shared confirmation steps
 * before anything changes.
 */
public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {

    private CAReceipt caReceipt;
    private TextView saleChannelDiscountDeliveryText;
    private Spinner partnerSpinner;
    private EditText addressInput;
    private Spinner saleChannelDeliverySpinner;
    private LinearLayout layoutDeliveryAddress;
    private LinearLayout layoutDeliveryTime;
    private LinearLayout layoutAddress;
    private TextView depositAmountText;
    private LinearLayout layoutCustomer;
    private Button addButton;
    private TextView noteTextView;
    private Button btnEditDeposit;
    private TextView partnerFeeText;
    private Button btnCancelDeposit;
    private TextView deliveryPartnerAmountText;
    private LinearLayout defaultLayout;
    private LinearLayout layoutCoupon;
    private LinearLayout depositActionLayout;
    private LinearLayout deliveryServiceLayout;
    private LinearLayout layoutBottom;
    private LinearLayout deliveryReturnPartnerLayout;
    private LinearLayout contentLayout;
    private LinearLayout deliveryNoteLayout;
    private ImageView imageClear;
    private Spinner citySpinner;
    private DepositTakeMoneyObject depositObject;
    private Spinner districtSpinner;
    private String orderNumber;
    private Spinner wardSpinner;
    private EditText cashierNoteInput;
    private Spinner ahaMoveServiceSpinner;
    private EditText editNote;
    private Order originalOrder;
    private LinearLayout customerLayout;
    private MISAAutoCompleteTextViewSearch customerSearch;
    private boolean customerSearchOn;
    private String selectedWardId;
    private InputCouponCodeView couponCodeView;
    private LinearLayout couponCodeLayout;
    private List<AhaMoveService> ahaMoveServices;
    private TextView cardLevelDeliveryText;
    private Spinner deliveryPartnerSpinner;
    private TextView deliveryPartnerByChannelText;
    private LinearLayout ahaMoveLayout;
    private LinearLayout deliveryDiscountLayout;
    private TextView dateText;
    private LinearLayout deliveryTimeLayout;
    private TextView reservedTimeText;
    private LinearLayout addressLayout;
    private LinearLayout addressLayout2;
    private TextView deliveryAmountText;
    private LinearLayout customerPrepayLayout;
    private EditText deliveryPartnerCodeEditText;
    private EditText phoneInput;
    private EditText deliveryNoteInput;
    private EditText postalCodeInput;
    private TextView deliveryDiscountText;
    private RadioGroup radioGroupType;
    private TextView deliveryRow1;
    private RadioButton bringHomeRadio;
    private TextView deliveryRow2;
    private RadioButton deliveryRadio;
    private TextView deliveryRow3;
    private String originalCouponCode;
    private RadioButton radioPickup;
    private TextView saleChannelInTableTitleText;
    private TextView textCustomerType;
    private TextView saleChannelDeliveryTitleText;
    private TextView partnerPromotionText;
    private DeliveryPartner deliveryPartner;
    private boolean firstLoad = true;
    private int deliveryTime = 0;
    private double amount = 0;
    private int depositRefType = 0;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                onTakeDepositClick();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    private View.OnClickListener dateClickListener;
    private View.OnClickListener acceptClickListener;
    private View.OnClickListener clickListener2;
    private View.OnClickListener refundClickListener;
    private View.OnClickListener cancelClickListener;
    private Context context;
    private Calendar calendar;
    private Order order;
    private String memberCardNo, customerTel;

    /**
     * Opens the cancel-deposit confirmation for an order that has a deposit; on OK, the manager
     * confirmation runs first and the local reset happens only through its callback.
     */
    public void showCancelDepositAmountDialog() {
        ConfirmCancelDepositAmountDialog dialog = ConfirmCancelDepositAmountDialog.newInstance(DepositType.ORDER_HAS_DEPOSIT);
        dialog.setDepositTakeMoney(depositObject);
        dialog.setListener(new ConfirmCancelDepositAmountDialog.IConfirmCancelDepositAmountDialog() {
            @Override
            public void onOK(DepositTakeMoneyObject object, PaymentDepositAction action) {
                confirmCancelDepositByManager(action, () -> resetDepositState(action));
            }

            @Override
            public void onCancel() {
            }

            // Zeroes the deposit locally and flips the UI to the in-shift actions, with cancel
            // dimmed and disabled so the same deposit cannot be cancelled twice. The text and
            // layouts are reset even when depositObject is null.
            private void resetDepositState(PaymentDepositAction action) {
                try {
                    if (depositObject != null) {
                        depositObject.setEditMode(EditMode.EDIT);
                        depositObject.setNotes("");
                        depositObject.setAmount(0d);
                        depositObject.setDepositOrderAmount(0d);
                        amount = 0;
                        // The ref type is copied back so later deposit actions use the type of the
                        // cleared record.
                        depositRefType = depositObject.getRefType();
                    }
                    depositAmountText.setText(CommonUtils.formatAmountFixed(0d));
                    depositActionLayout.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);
                    btnCancelDeposit.setAlpha(0.5f);
                    btnCancelDeposit.setEnabled(false);
                    // Only this action goes on to collect a new payment at once; the other actions
                    // stop after the reset.
                    if(action == PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT){
                        showPaymentMethodDialog();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        dialog.show(getFragmentManager());
    }

    /**
     * Hides both deposit action groups, the in-shift and out-of-shift records.
     */
    public void hideShiftRecords() {
        depositActionLayout.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.GONE);
    }

    protected void initView(View view) {
        try {
            view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
            view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            view.findViewById(R.id.dialog_info_customer_imgDate).setOnClickListener(this);
            view.findViewById(R.id.dialog_info_customer_imgTime).setOnClickListener(this);
            view.findViewById(R.id.rlDate).setOnClickListener(this);
            view.findViewById(R.id.rlTime).setOnClickListener(this);
            dateText = view.findViewById(R.id.dialog_info_customer_txtDate);
            cashierNoteInput = view.findViewById(R.id.etNoteCashierDelivery);
            editNote = view.findViewById(R.id.etNoteKinchenDelivery);
            deliveryRadio = view.findViewById(R.id.dialog_info_customer_cbDelivery);
            radioPickup = view.findViewById(R.id.dialog_info_customer_cbAtTable);
            bringHomeRadio = view.findViewById(R.id.dialog_info_customer_cbGoToHone);
            radioGroupType = view.findViewById(R.id.rgOrderType);
            reservedTimeText = view.findViewById(R.id.dialog_info_customer_txtTime);
            couponCodeLayout = view.findViewById(R.id.llInputCouponCode);
            couponCodeView = view.findViewById(R.id.inputCouponView);
            layoutBottom = view.findViewById(R.id.lnNoteKitchen);
            // In online-only mode the eat-in option is hidden.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
               radioPickup.setVisibility(View.GONE);
            }
            // set date
            dateText.setText(DateUtils2.formatDate(calendar.getTime(), "dd/MM/yyyy"));

            addressInput = view.findViewById(R.id.dialog_info_customer_etAddress);
            imageClear = view.findViewById(R.id.img_add_customer);
            cardLevelDeliveryText = view.findViewById(R.id.tvCardLevelDelivery);
            contentLayout = view.findViewById(R.id.layoutDeliveryPartner);
            deliveryPartnerSpinner = view.findViewById(R.id.spnDeliveryPartner);
            deliveryPartnerByChannelText = view.findViewById(R.id.tvDeliveryPartnerByChannel);
            noteTextView = view.findViewById(R.id.btnSelectAddress);
            deliveryPartnerAmountText = view.findViewById(R.id.tvDeliveryPartnerAmount);
            partnerFeeText = view.findViewById(R.id.tvDeliveryReturnPartner);
            layoutCoupon = view.findViewById(R.id.llSpinAddress);
            deliveryServiceLayout = view.findViewById(R.id.llDeliveryService);
            deliveryReturnPartnerLayout = view.findViewById(R.id.llDeliveryReturnPartner);
            deliveryNoteLayout = view.findViewById(R.id.llDeliveryNote);
            citySpinner = view.findViewById(R.id.spnCity);
            districtSpinner = view.findViewById(R.id.spnDistrict);
            wardSpinner = view.findViewById(R.id.spnWard);
            ahaMoveServiceSpinner = view.findViewById(R.id.spnDeliveryService);
            hideUnusedRows();
            initSpinnerAdapters();
        noteTextView.setOnClickListener(this);
        deliveryPartnerAmountText.setOnClickListener(this);
        partnerFeeText.setOnClickListener(this);
        deliveryDiscountLayout = view.findViewById(R.id.layoutDeliveryDiscount);
        ahaMoveLayout = view.findViewById(R.id.layoutDeliveryOrderCode);
        customerLayout = view.findViewById(R.id.lnCustomerSearch);
        deliveryAmountText = view.findViewById(R.id.dialog_info_customer_txtShipMoney);
        deliveryAmountText.setHint(CommonUtils.formatAmount(0d));
            deliveryAmountText.setOnClickListener(this);
            postalCodeInput = view.findViewById(R.id.edPostalCode);
            postalCodeInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            customerSearch = view.findViewById(R.id.actCustomerName);
            phoneInput = view.findViewById(R.id.dialog_info_customer_txtPhoneNumber);
            phoneInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_PHONE);

            // A missing setting comes back as -1; any value of zero or below falls back to 30
            // minutes, so the proposed time is never now or in the past.
            deliveryTime = CachedPreferences.getInstance().getIntOrMinusOne("Setting_Delivery_Time");
            if (deliveryTime <= 0) {
                deliveryTime = 30;
            }
            // This mutates the shared calendar in place; the date text was formatted before the
            // shift, so a delivery time crossing midnight shows the old date with the new time,
            // e.g. 23:50 plus 30 minutes shows today's date and 00:20.
            calendar.add(Calendar.MINUTE, deliveryTime);
            reservedTimeText.setText(DateUtils2.formatTime(calendar.getTime()));

            imageClear.setOnClickListener(this);
            // The root view takes every touch to hide the keyboard and returns true, so the touch
            // stops there.
            view.findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CommonUtils.hideKeyboard(customerSearch, context);
                    return true;
                }
            });

            // Only the checked edge is handled; unchecking is left to whichever radio becomes
            // checked.
            bringHomeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        try {
                            hideDeliveryFields();
                            // The kitchen note gets the keyboard and the customer search loses
                            // focus, so typing goes into the note for bring-home orders.
                            CommonUtils.showKeyboard(editNote, context);
                            customerSearch.getAutoCompleteTextView().clearFocus();
                            selectOrderType(OrderType.BRING_HOME);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                }
            });

            deliveryRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onDeliveryChecked(buttonView, isChecked));
            radioPickup.setOnCheckedChangeListener((buttonView, isChecked) -> onAtRestaurantChecked(buttonView, isChecked));

            LinearLayout title_close = view.findViewById(R.id.btn_title_dialog_close);
            title_close.setVisibility(View.GONE);
            textCustomerType = view.findViewById(R.id.tv_dialog_title);
            textCustomerType.setText(getString(R.string.delivery_label_order_info));
            title_close.setOnClickListener(this);
            depositAmountText = view.findViewById(R.id.tvCustomerPrepay);
            depositAmountText.setHint(CommonUtils.formatAmount(0d));
            addButton = view.findViewById(R.id.btnTakeDepositInShift);
            btnEditDeposit = view.findViewById(R.id.btnEditDepositInShift);
            btnCancelDeposit = view.findViewById(R.id.btnRemoveDepositInShift);
            Button btnCollectMore = view.findViewById(R.id.btnCollectMoreDepositOutShift);
            Button btnReturn = view.findViewById(R.id.btnReturnDepositOutShift);
            Button btnRemove = view.findViewById(R.id.btnRemoveDepositOutShift);
            defaultLayout = view.findViewById(R.id.lnOutShiftRecord);
            depositActionLayout = view.findViewById(R.id.lnInShiftRecord);

            addButton.setOnClickListener(clickListener);
            // These listeners are bound by reference, so any that are still null when initView
            // runs leave their buttons without a click handler; assigning them later does not
            // rebind.
            btnEditDeposit.setOnClickListener(dateClickListener);
            btnCancelDeposit.setOnClickListener(acceptClickListener);
            btnCollectMore.setOnClickListener(clickListener2);
            btnReturn.setOnClickListener(refundClickListener);
            btnRemove.setOnClickListener(cancelClickListener);
            addressLayout = view.findViewById(R.id.lnPostalCode);

            // The postal code feature flag is stored in firstLoad, which starts as true.
            firstLoad = PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.POSTAL_CODE);
            addressLayout2 = view.findViewById(R.id.layoutDeliveryAddress);
            customerPrepayLayout = view.findViewById(R.id.lnCustomerPrepay);
            deliveryTimeLayout = view.findViewById(R.id.layoutDeliveryTime);
            deliveryPartnerCodeEditText = view.findViewById(R.id.edtDeliveryPartnerCode);
            deliveryNoteInput = view.findViewById(R.id.edtDeliveryNote);
            deliveryDiscountText = view.findViewById(R.id.tvDeliveryDiscount);
            deliveryRow1 = view.findViewById(R.id.ivRequireCustomerNameNotNull);
            deliveryRow2 = view.findViewById(R.id.ivRequireCustomerTelNotNull);
            deliveryRow3 = view.findViewById(R.id.ivRequireAddressNotNull);
            saleChannelInTableTitleText = view.findViewById(R.id.tvSaleChannelInTableTitle);
            saleChannelDeliveryTitleText = view.findViewById(R.id.tvSaleChannelDeliveryTitle);
            partnerPromotionText = view.findViewById(R.id.tvSaleChannelDiscountInTable);
            saleChannelDiscountDeliveryText = view.findViewById(R.id.tvSaleChannelDiscountDelivery);

            partnerSpinner = view.findViewById(R.id.spnSaleChannelInTable);
            saleChannelDeliverySpinner = view.findViewById(R.id.spnSaleChannelDelivery);
            layoutDeliveryAddress = view.findViewById(R.id.lnSaleChannelInTable);
            layoutDeliveryTime = view.findViewById(R.id.lnSaleChannelDiscountInTable);
            layoutAddress = view.findViewById(R.id.lnSaleChannelDelivery);
            layoutCustomer = view.findViewById(R.id.lnSaleChannelDiscountDelivery);
            // Data must be loaded and the spinner listeners attached before the order is filled
            // in, so that filling the fields goes through the same selection handlers as the user
            // would.
            initData();
            addEventSelectedSpinner();
            fillOrderData();
            checkDisableChangePartner(order);
            // The checked radio is replayed through selectOrderType once the order is filled,
            // because the change listeners may not fire for a state set before they saw it.
            if (radioPickup.isChecked()) {
                selectOrderType(OrderType.AT_RESTAURANT);
            } else if (bringHomeRadio.isChecked()) {
                selectOrderType(OrderType.BRING_HOME);
            } else if (deliveryRadio.isChecked()) {
                selectOrderType(OrderType.DELIVERY);
            }

            loadDeliveryPartners();
            boolean hasBooking = order != null && !CommonUtils.isNullOrBlank(order.getBookingID());
            // The coupon input appears only in a release build for an order with no booking, when
            // the 5Food publish setting and the 5Food permission are both on.
            if (AppConfig.debugMode || hasBooking || !CommonUtils.AppSettings.isPublish5Food() || !PermissionManager.getInstance().isFiveFoodEnabled()) {
                couponCodeLayout.setVisibility(View.GONE);
            } else {
                couponCodeLayout.setVisibility(View.VISIBLE);
                if (order != null) {
                    couponCodeView.setOrderID(order.getOrderID());
                    if (!TextUtils.isEmpty(order.getCouponCode())) {
                        couponCodeView.setCouponCode(order.getCouponCode());
                        // The starting coupon is remembered only when the order has one; otherwise
                        // originalCouponCode stays null.
                        originalCouponCode = order.getCouponCode();
                    }
                    couponCodeView.setOrderOnlineCouponCode(order.getVoucherCodeOrderOnline());
                }
                couponCodeView.setFragmentManager(getChildFragmentManager());
            }

            // Orders marked as Grab lock the order type and the delivery partner; this
            // dereferences order without a null check, unlike the coupon branch above.
            if(order.isOrderGrab()){
                radioGroupType.setEnabled(false);
                radioGroupType.setClickable(false);
                radioPickup.setClickable(false);
                radioPickup.setEnabled(false);
                bringHomeRadio.setClickable(false);
                bringHomeRadio.setEnabled(false);
                deliveryRadio.setClickable(false);
                deliveryRadio.setEnabled(false);

                deliveryPartnerSpinner.setEnabled(false);
                deliveryPartnerSpinner.setClickable(false);
            }
            // Online-only mode always hides the prepay and kitchen note sections. Otherwise prepay
            // is shown for delivery orders; for other types its visibility is left as it was.
            if(PermissionManager.getInstance().isOnlyOrderOnline()){
                customerPrepayLayout.setVisibility(View.GONE);
            }
            else if(order.getEOrderType() == OrderType.DELIVERY) {
                customerPrepayLayout.setVisibility(View.VISIBLE);
            }
            if(PermissionManager.getInstance().isOnlyOrderOnline()){
                layoutBottom.setVisibility(View.GONE);
            }
            else {
                layoutBottom.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Deletion goes through the deposit confirm prompt only when confirmation is required and is
     * not already handled by the manager app; in every other case the cancel dialog opens
     * directly.
     */
    public void onDeleteDepositClick() {
        if (PermissionManager.getInstance().isDepositConfirmRequired()) {
            if (!PermissionManager.getInstance().isOnAppManagerConfirm()) {
                showEditDepositConfirm(DepositAction.DELETE_DEPOSIT, this::showCancelDepositAmountDialog);
                return;
            }
        }
        showCancelDepositAmountDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Read before both customer search setups run, since they are configured after this
            // flag is set.
            customerSearchOn = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
            setupCustomerSearch2();
            setupCustomerSearch();
            DeliveryInfo deliveryInfo = new DeliveryInfo();
            // The due date is taken from the dialog calendar, which initView has already moved
            // forward by the delivery time, so the snapshot holds the proposed time rather than
            // the order's stored one.
            originalOrder.setShippingDueDate(calendar.getTime());
            if(originalOrder.getShippingDueDate() != null){
                Calendar c = Calendar.getInstance();
                c.setTime(originalOrder.getShippingDueDate());
                // drop the milliseconds of the due date
                c.set(Calendar.MILLISECOND, 0);
                originalOrder.setShippingDueDate(c.getTime());
            }
            // Empty descriptions are cleared before copying so an empty value and a missing one
            // serialize the same way in the snapshot.
            clearEmptyDescriptions();
            ObjectFieldCopier.copyFields(deliveryInfo, originalOrder);
            // The JSON of the trimmed DeliveryInfo is kept as a snapshot of the starting state, so
            // it must be taken only after the due date and descriptions are normalized; any step
            // moved after this line makes the snapshot differ from later captures taken the same
            // way.
            orderNumber = GsonHelper.getDefaultGson().toJson(deliveryInfo);
            // A booked order keeps its order type: the bring-home and delivery radios stop taking
            // clicks and focus and are tinted gray, while eat-in stays usable.
            if (!TextUtils.isEmpty(order.getBookingID())) {
                bringHomeRadio.setClickable(false);
                bringHomeRadio.setFocusable(false);

                deliveryRadio.setClickable(false);
                deliveryRadio.setFocusable(false);

                bringHomeRadio.setBackgroundTintList(CommonUtils.getGrayColorState(getContext()));
                deliveryRadio.setBackgroundTintList(CommonUtils.getGrayColorState(getContext()));
            }
            handleConfirmType();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
