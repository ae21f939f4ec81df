package vn.com.cyretro.qlnh.dialog;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import api.AddressApi;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderActionType2;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.compare.DeliveryInfo;
import vn.com.cyretro.qlnh.service.entites.AhaMoveService;
import vn.com.cyretro.qlnh.view.InputCouponCodeView;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {

    private Button addButton;
    private Button btnEditDeposit;
    private Button btnCancelDeposit;
    private Context context;
    private RadioButton internalDeliveryRadio;
    private Calendar calendar;
    private TextView dateText, reservedTimeText;
    private TextView saleChannelInTableTitleText, saleChannelDeliveryTitleText;
    private LinearLayout layoutCoupon;
    private LinearLayout layoutDeliveryTime, layoutDeliveryAddress, layoutAddress, layoutCustomer;
    private LinearLayout deliveryNoteLayout, deliveryReturnPartnerLayout, deliveryServiceLayout;
    private LinearLayout deliveryDiscountLayout, ahaMoveLayout;
    private LinearLayout customerLayout;
    private TextView deliveryAmountText;
    private TextView deliveryDiscountText;
    private TextView partnerFeeText;
    private int deliveryTime = 0;
    private RadioButton bringHomeRadio, deliveryRadio;
    private boolean isEditMode = false;
    private boolean hasSelectedCoupon = false;
    // 1: bringHomeRadio, 2 + vị trí đối tác: deliveryRadio, 0: còn lại
    private int deliveryType = -1;
    private Spinner deliveryPartnerSpinner;
    private LinearLayout couponCodeLayout;
    private TextView noteTextView;
    private boolean isEditingShipFee = false;

    private String selectedDistrictId;
    private String selectedWardId;
    private DeliveryAddress deliveryAddress;

    private EditText phoneInput;
    private EditText addressInput;
    private EditText noteInput;
    private ImageView imageClear;
    private EditText customerTel;
    private MISAAutoCompleteTextViewSearch customerSearch;
    private Spinner citySpinner, districtSpinner, wardSpinner, ahaMoveServiceSpinner;
    private EditText deliveryPartnerCodeEditText;
    private List<ItemSpinner> cityItems, districtItems, wardItems, serviceItems;
    private ItemSpinnerAdapter2 itemAdapter, districtAdapter, communeAdapter, serviceAdapter;
    private InputCouponCodeView couponCodeView;

    private DeliveryPartner selectedPartnerOption = null;
    private List<AhaMoveService> ahaMoveServices;
    private AhaMoveService ahaMoveService;

    private DeliveryPartner deliveryPartner;
    private CompositeDisposable addressSession;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ProgressDialog progressDialog;
    private String orderNumber;
    private String orderId;
    private Order originalOrder;
    private OrderActionType2 confirmType;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Errors from the deposit action are logged instead of being thrown from the click
            // handler.
            try {
                onTakeDepositClick();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    private View.OnClickListener editDepositClickListener;
    private View.OnClickListener cancelDepositClickListener;
    private View.OnClickListener clearAddressClickListener;

    private void applyDeliveryType() {
        try {
            CommonUtils.hideKeyboard(addressInput, getActivity());
            if (bringHomeRadio.isChecked()) {
                deliveryType = 1;
                confirmPartnerChange();
            } else if (deliveryRadio.isChecked()) {
                // Positions are offset by 2 so that 0 and 1 stay reserved for the other delivery
                // types. The first partner in the spinner therefore maps to 2.
                deliveryType = deliveryPartnerSpinner.getSelectedItemPosition() + 2;
                checkAndSubmitOrder();
            } else {
                deliveryType = 0;
                confirmDelivery();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void setDeliveryPartner(DeliveryPartner deliveryPartner) {
        try {
            // A partner without an ID takes this branch and may trigger an AhaMove fee lookup. A
            // partner with an ID takes the else branch, which shows the promotion discount and
            // hides the order type layout.
            if (deliveryPartner.getDeliveryPartnerID() == null) {
                // A partner counts as new only when its code differs from the held one. Picking
                // the same partner again keeps the current fee and coupon state.
                boolean isNewPartner = this.deliveryPartner == null
                        || !TextUtils.equals(this.deliveryPartner.getDeliveryPartnerCode(), deliveryPartner.getDeliveryPartnerCode());

                if (isNewPartner) {
                    this.deliveryPartner = deliveryPartner;
                }

                if (TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM")) {
                    // Chỉ gọi calculateAhaMoveFee nếu deliveryPartner mới được chọn
                    showOrderTypeLayout(View.VISIBLE);  // Đảm bảo layout được hiển thị trước
                    // The AhaMove fee needs a full address. Without one, the layout is shown but
                    // no fee is calculated until an address is picked.
                    if (isAddressSelected()) {
                        if (isNewPartner) {
                            // A coupon chosen for the previous partner no longer applies, so the
                            // flag is reset before the new fee is calculated.
                            hasSelectedCoupon = false;
                            calculateAhaMoveFee(); // Chỉ gọi khi deliveryPartner mới được chọn
                        }
                    }
                } else {
                    showOrderTypeLayout(View.GONE);
                }
                deliveryDiscountLayout.setVisibility(View.GONE);
                ahaMoveLayout.setVisibility(View.GONE);
                deliveryPartnerCodeEditText.setText("");

            } else {
                this.deliveryPartner = deliveryPartner;
                showOrderTypeLayout(View.GONE);
                if (!PermissionManager.getInstance().isUseSaleChannel()) {
                    deliveryDiscountLayout.setVisibility(View.VISIBLE);
                }
                if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                    ahaMoveLayout.setVisibility(View.VISIBLE);
                }
                // A percent promotion is shown as a coefficient with a "%" suffix, for example 10
                // becomes "10%". Any other promotion type is formatted as a money amount.
                if (deliveryPartner.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    deliveryDiscountText.setText(CommonUtils.formatCoefficient(deliveryPartner.getDeliveryPromotionValue()) + "%");
                } else {
                    deliveryDiscountText.setText(CommonUtils.formatAmount(deliveryPartner.getDeliveryPromotionValue()));
                }
            }
            updateDeliveryViewsVisibility();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onCancelClicked() {
        try {
            // Only the delivery option carries editable delivery details. Every other option
            // closes at once.
            if (deliveryRadio.isChecked()) {
                fillDescriptions(originalOrder);
                fillOrderDeliveryInfo(originalOrder);
                DeliveryInfo info = new DeliveryInfo();
                // Empty descriptions are cleared before copying so that they serialize the same
                // way as the stored snapshot.
                clearEmptyDescriptions();
                ObjectFieldCopier.copyFields(info, originalOrder);
                // The dialog closes without asking only when the JSON of the current delivery
                // fields equals the string held in orderNumber. Any difference, even in field
                // order or in null versus empty values, brings up the confirmation.
                if (TextUtils.equals(GsonHelper.getDefaultGson().toJson(info), orderNumber)) {
                    dismiss();
                } else {
                    String message = isEditMode ? getString(R.string.create_order_msg_confirm_cancel_edit_delivery_info)
                            : getString(R.string.create_order_msg_confirm_cancel_add_delivery_info);
                    ConfirmDialog dialog = new ConfirmDialog(getContext(), message,
                            getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int button) {
                                    try {
                                        DeliveryInfoDialog.this.dismiss();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int button) {

                                }
                            });
                    dialog.show(getChildFragmentManager());
                }
            } else {
                dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void hideUnusedRows() {
        try {
            // When delivery coupons are enabled, the coupon layout and note stay visible.
            // Otherwise they are hidden along with the other unused rows.
            if (PermissionManager.getInstance().isDeliveryCouponEnabled()) {
                CommonUtils.setViewsVisibility(View.GONE,
                        deliveryNoteLayout, deliveryReturnPartnerLayout, deliveryServiceLayout);
            } else {
                CommonUtils.setViewsVisibility(View.GONE,
                        deliveryNoteLayout, deliveryReturnPartnerLayout, deliveryServiceLayout,
                        layoutCoupon, noteTextView);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void clearDeliveryInfo(Order order) {
        // The delivery amount is reset to 0.0 rather than null. Every other delivery field is set
        // to null.
        order.setDeliveryAmount(0.0);
        order.setDeliveryNote(null);
        order.setShippingAddress(null);
        order.setOrderPartnerCode(null);
        order.setDeliveryPartnerID(null);
        order.setServiceType(null);
        order.setShippingDueDate(null);
        order.setDeliveryForm(null);
        order.setProvinceOrCity(null);
        order.setDistrict(null);
        order.setWardOrCommune(null);
        order.setDeliveryAddressID(null);
    }

    private void onChangeCity() {
        try {
            if (deliveryAddress == null) {
                deliveryAddress = new DeliveryAddress();
            }
            // Cập nhật thông tin thành phố
            if (citySpinner.getSelectedItemPosition() > 0) {
                ItemSpinner selectedCity = cityItems.get(citySpinner.getSelectedItemPosition());
                deliveryAddress.setProvinceOrCity(selectedCity.getItemID());
                deliveryAddress.setProvinceOrCityName(selectedCity.getName());
            }
            // Changing the city invalidates the district and ward below it, and the AhaMove
            // services, which depend on the full address.
            districtSpinner.setSelection(0);
            wardSpinner.setSelection(0);
            ahaMoveService = null;
            ahaMoveServices = null;
            // The fee is zeroed only while the user is editing it and no coupon is applied. A
            // coupon-driven amount is kept.
            if (!hasSelectedCoupon && isEditingShipFee) {
                deliveryAmountText.setText("0");
                partnerFeeText.setText("0");
            }
            if (serviceItems != null) {
                serviceItems.clear();
                serviceAdapter.notifyDataSetChanged();
            }
            if (districtItems.size() > 1) {
                // The list is trimmed from index 1 so that the placeholder entry at index 0
                // survives for the reset selection.
                districtItems.subList(1, districtItems.size()).clear();
            }
            if (wardItems.size() > 1) {
                wardItems.subList(1, wardItems.size()).clear();
            }
            // The district list is reloaded only after the old entries are cleared, so stale
            // districts from the previous city cannot remain.
            loadDistrictList();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onChangeDistrict() {
        try {
            if (deliveryAddress == null) {
                deliveryAddress = new DeliveryAddress();
            }
            if (districtSpinner.getSelectedItemPosition() > 0) {
                // The local variable holds the selected district despite its name.
                ItemSpinner selectedCity = districtItems.get(districtSpinner.getSelectedItemPosition());
                deliveryAddress.setDistrict(selectedCity.getItemID());
                deliveryAddress.setDistrictName(selectedCity.getName());
            }
            wardSpinner.setSelection(0);
            ahaMoveService = null;
            ahaMoveServices = null;
            if (!hasSelectedCoupon && isEditingShipFee) {
                deliveryAmountText.setText("0");
                partnerFeeText.setText("0");
            }
            if (serviceItems != null) {
                serviceItems.clear();
                serviceAdapter.notifyDataSetChanged();
            }
            if (wardItems.size() > 1) {
                wardItems.subList(1, wardItems.size()).clear();
            }
            // The wards are reloaded for the newly chosen district after the old ones are cleared.
            loadWardList();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onClickDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.MyDatePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar pickedDate = Calendar.getInstance();
                        // pickedDate keeps the current time of day, and it is compared against the
                        // start of today. Choosing today is therefore always accepted.
                        pickedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        pickedDate.set(Calendar.MONTH, month);
                        pickedDate.set(Calendar.YEAR, year);
                        Date startOfToday = CommonUtils.toStartOfDay(Calendar.getInstance());
                        if (pickedDate.getTime().before(startOfToday)) {
                            showMessage(getString(R.string.delivery_msg_day_must_not_before_now));
                        } else {
                            // Only the date fields of calendar are changed. The previously chosen
                            // hour and minute are kept.
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.YEAR, year);
                            dateText.setText(DateUtils2.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                            // deliveryTime is the gap in minutes between the chosen moment and
                            // now, for example 90 for a delivery an hour and a half ahead.
                            deliveryTime = calculateMinuteDifference(calendar, Calendar.getInstance());
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void onClickShipMoney() {
        // The keyboard opens with the current shipping amount and a minimum of 0.0.
        KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(context, CommonUtils.parseTextViewDouble(deliveryAmountText), 0.0,
                context.getString(R.string.delivery_msg_enter_shipping_charge),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog keyboard, Double number) {
                        deliveryAmountText.setText(CommonUtils.formatAmount(number));
                        if (keyboard != null) {
                            keyboard.dismiss();
                        }
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog keyboard, Double number) {

                    }
                }, ValueType.MONEY);
        keyboardDialog.show(getChildFragmentManager(), "keyboard");
    }

    private void onClickTime() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar selectedTime = Calendar.getInstance();
                selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selectedTime.set(Calendar.MINUTE, minute);
                // The chosen time is combined with the date already held in calendar. The check is
                // then made against the current instant, not just the time of day.
                selectedTime.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                selectedTime.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                selectedTime.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                Calendar currentTimeStatus = Calendar.getInstance();
                if (selectedTime.before(currentTimeStatus)) {
                    showMessage(getString(R.string.delivery_msg_time_must_not_before_now));
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    // The "hh:mm a" format is 12-hour to match the picker, which is opened with
                    // is24HourView set to false.
                    reservedTimeText.setText(DateUtils2.formatDate(calendar.getTime(), "hh:mm a"));
                    deliveryTime = calculateMinuteDifference(calendar, currentTimeStatus);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    private void onLoading(boolean isLoading) {
        // Nothing is shown or hidden once the fragment is detached. Posting to the UI thread lets
        // this be called from background callbacks.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isLoading) {
                            // One progress dialog is created on first use and reused for every
                            // later loading state.
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(getActivity());
                                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                                progressDialog.setIndeterminate(true);
                                // It cannot be dismissed by the user, so it stays up until
                                // onLoading(false) is called.
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);
                            }
                            progressDialog.show();
                        } else {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }
    }

    private void applyOrderTypeLayout(OrderType type) {
        try {
            // With sale channels, the delivery type shows the address and customer rows, and any
            // other type shows the in-table title, delivery address and time rows. Without sale
            // channels, all of these rows are hidden and the selected partner option is cleared.
            if (PermissionManager.getInstance().isUseSaleChannel()) {
                deliveryDiscountLayout.setVisibility(View.GONE);
                if (type == OrderType.DELIVERY) {
                    CommonUtils.setViewsVisibility(View.GONE, saleChannelInTableTitleText, layoutDeliveryAddress, layoutDeliveryTime);
                    CommonUtils.setViewsVisibility(View.VISIBLE, saleChannelDeliveryTitleText, layoutAddress, layoutCustomer);
                } else {
                    CommonUtils.setViewsVisibility(View.VISIBLE, saleChannelInTableTitleText, layoutDeliveryAddress, layoutDeliveryTime);
                    CommonUtils.setViewsVisibility(View.GONE, saleChannelDeliveryTitleText, layoutAddress, layoutCustomer);
                }
            } else {
                selectedPartnerOption = null;
                CommonUtils.setViewsVisibility(View.GONE,
                        saleChannelInTableTitleText, layoutDeliveryAddress, layoutDeliveryTime,
                        saleChannelDeliveryTitleText, layoutAddress, layoutCustomer);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private boolean saveCustomerIfNeeded(Customer customer) {
        try {
            boolean saveOk = true;
            // Customers are not saved when confirming a booking delivery or an online order. The
            // method returns true in that case.
            if (confirmType != OrderActionType2.CONFIRM_BOOKING_DELIVERY
                    && confirmType != OrderActionType2.CONFIRM_ORDER_ONLINE) {
                // A save is attempted only when there is a customer and updateCustomerInfo returns
                // true. Otherwise the result stays true.
                if (customer != null && updateCustomerInfo(customer)) {
                    saveOk = SQLiteOrderBL.getInstance().saveCustomer(customer);
                }
            }
            return saveOk;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // Any exception counts as a failed save.
            return false;
        }
    }

    private void initSpinnerAdapters() {
        try {
            cityItems = new ArrayList<>();
            districtItems = new ArrayList<>();
            wardItems = new ArrayList<>();
            serviceItems = new ArrayList<>();

            // Each list starts with a hint entry with ID "-1". The later clearing logic and the ">
            // 0" selection checks rely on this entry staying at index 0.
            cityItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_province)));
            districtItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_district)));
            wardItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_commune)));
            itemAdapter = new ItemSpinnerAdapter2(getContext(), cityItems, true);
            districtAdapter = new ItemSpinnerAdapter2(getContext(), districtItems, true);
            communeAdapter = new ItemSpinnerAdapter2(getContext(), wardItems, true);
            serviceAdapter = new ItemSpinnerAdapter2(getContext(), serviceItems, true);
            citySpinner.setAdapter(itemAdapter);
            districtSpinner.setAdapter(districtAdapter);
            wardSpinner.setAdapter(communeAdapter);
            ahaMoveServiceSpinner.setAdapter(serviceAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void createDeliveryAddress(Customer customer) {
        boolean addressAdded = true;
        // An address is created only when a real city, district and ward are all selected. A
        // position of 0 or less means the placeholder or no selection.
        if (citySpinner.getSelectedItemPosition() <= 0 || districtSpinner.getSelectedItemPosition() <= 0
                || wardSpinner.getSelectedItemPosition() <= 0) {
            addressAdded = false;
        }
        if (!addressAdded) return;
        // A new address with a fresh UUID replaces any held deliveryAddress. It is marked as the
        // default address and uses the customer's phone number for both phone fields.
        deliveryAddress = new DeliveryAddress();
        deliveryAddress.setDeliveryAddressID(CommonUtils.generateUuid());
        deliveryAddress.setCustomerID(customer.getCustomerID());
        deliveryAddress.setPhoneNumber(customer.getTel());
        deliveryAddress.setCustomerTel(customer.getTel());
        deliveryAddress.setShippingAddress(addressInput.getText().toString());
        ItemSpinner city = cityItems.get(citySpinner.getSelectedItemPosition());
        deliveryAddress.setProvinceOrCity(city.getItemID());
        deliveryAddress.setProvinceOrCityName(city.getName());
        ItemSpinner district = districtItems.get(districtSpinner.getSelectedItemPosition());
        deliveryAddress.setDistrict(district.getItemID());
        deliveryAddress.setDistrictName(district.getName());
        ItemSpinner ward = wardItems.get(wardSpinner.getSelectedItemPosition());
        deliveryAddress.setWardOrCommune(ward.getItemID());
        deliveryAddress.setWardOrCommuneName(ward.getName());
        deliveryAddress.setDefault(true);
        // The session is created lazily and reused for later address requests.
        if (addressSession == null) {
            addressSession = new CompositeDisposable();
        }
        new AddressApi(addressSession).addAddress(deliveryAddress, null);
    }

    /**
     * The address input is not disabled here. It stays editable, receives focus, and has its
     * cursor placed at the end of its text.
     */
    private void disableEditing() {
        try {
            internalDeliveryRadio.setEnabled(false);
            bringHomeRadio.setEnabled(false);
            internalDeliveryRadio.setClickable(false);
            bringHomeRadio.setClickable(false);
            customerSearch.setClickable(false);
            customerSearch.setEnabled(false);
            customerSearch.getAutoCompleteTextView().setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            customerTel.setEnabled(false);
            customerTel.setClickable(false);
            customerTel.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            customerTel.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            phoneInput.setEnabled(false);
            phoneInput.setClickable(false);
            phoneInput.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            phoneInput.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            customerLayout.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            couponCodeView.setEnabled(false);
            couponCodeView.setClickable(false);
            // The coupon row is hidden as well as disabled.
            couponCodeLayout.setVisibility(View.GONE);
            addButton.setEnabled(false);
            addButton.setClickable(false);
            addButton.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            btnEditDeposit.setEnabled(false);
            btnEditDeposit.setClickable(false);
            btnCancelDeposit.setEnabled(false);
            btnCancelDeposit.setClickable(false);
            imageClear.setEnabled(false);
            imageClear.setClickable(false);
            if (addressInput != null) {
                addressInput.requestFocus();
                addressInput.setSelection(addressInput.getText().length());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
