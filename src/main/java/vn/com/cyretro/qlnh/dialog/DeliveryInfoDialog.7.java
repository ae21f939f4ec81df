package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.DeliveryPartnerAdapter;
import vn.com.cyretro.qlnh.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.ToastUtils;
import vn.com.cyretro.qlnh.common.asynctaks.MSRxAsyncTask;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderActionType2;
import vn.com.cyretro.qlnh.enums.OrderSourceType2;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.service.entites.AhaMoveService;
import vn.com.cyretro.qlnh.view.InputCouponCodeView;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.fragment.app.DialogFragment;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

// Dialog for entering the customer and delivery info of an order.
public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {
    private Context context;
    Disposable searchDisposable;
    private ProgressDialog progressDialog;
    private TextView dateText, reservedTimeText, deliveryAmountText, partnerFeeText,
            depositAmountText, cardLevelDeliveryText;
    private Button addButton, btnEditDeposit, btnCancelDeposit;
    private ImageView imageClear;
    private EditText addressInput, phoneInput, deliveryNoteInput, editNote, paymentNoteInput, postalCodeInput, deliveryPartnerCodeEditText;
    private LinearLayout deliveryServiceLayout, deliveryNoteLayout, deliveryReturnPartnerLayout;
    private MISAAutoCompleteTextViewSearch customerSearch;
    private ListviewSearchCustomerAdapter customerAdapter;
    private RadioButton deliveryRadio, bringHomeRadio, radioPickup;
    private Spinner citySpinner, districtSpinner, wardSpinner;
    private AhaMoveService ahaMoveService;
    private LinearLayout ahaMoveLayout, deliveryDiscountLayout;
    private Spinner deliveryPartnerSpinner;
    private DeliveryPartnerAdapter partnerAdapter;
    private Calendar calendar;
    private OrderActionType2 confirmType;
    private CAReceipt caReceipt;
    private List<Location> locations;
    private String selectedWardId;
    private LinearLayout customerLayout, couponCodeLayout;
    private InputCouponCodeView couponCodeView;
    private List<Customer> customers = new ArrayList<>();
    private Customer selectedCustomer;
    private String customerTel, customerName, customerId, memberCardNo, memberLevelName;
    private View.OnClickListener acceptClickListener, cancelClickListener, extraClickListener;
    private DeliveryPartner deliveryPartner;
    private boolean isCustomerSelected = false, customerNameSet;
    private Order order;
    private DepositTakeMoneyObject depositObject;
    private String originalCouponCode;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private void searchCustomersByName(String name) {
        // A search still running is cancelled first, so results from an older query cannot replace
        // newer ones.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();  // Hủy tác vụ trước nếu có
        }
        if (!CommonUtils.isNullOrBlank(name)) {
            searchDisposable = MSRxAsyncTask.fromCallable(() -> searchCustomers(name))
                    .subscribe(compositeDisposable, this::onCustomersLoaded);
        } else {
            // A blank name starts no search and shows an invalid-name message.
            new MessageDialog2(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
        }
    }

    private void lockOnlineOrderFields() {
        try {
            radioPickup.setEnabled(false);
            radioPickup.setClickable(false);
            // For an online order, only the radio of the order's own type (delivery or bring-home)
            // stays usable; pickup is always locked.
            if (order.getEOrderType() == OrderType.DELIVERY) {
                bringHomeRadio.setEnabled(false);
                bringHomeRadio.setClickable(false);
                deliveryRadio.setEnabled(true);
                deliveryRadio.setClickable(true);
            } else {
                bringHomeRadio.setEnabled(true);
                bringHomeRadio.setClickable(true);
                deliveryRadio.setEnabled(false);
                deliveryRadio.setClickable(false);
            }
            //Khách hàng
            customerSearch.setClickable(false);
            customerSearch.setEnabled(false);
            customerSearch.getAutoCompleteTextView().setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            phoneInput.setEnabled(false);
            phoneInput.setClickable(false);
            phoneInput.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            phoneInput.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            postalCodeInput.setEnabled(false);
            postalCodeInput.setClickable(false);
            postalCodeInput.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            postalCodeInput.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));

            customerLayout.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            couponCodeView.setEnabled(false);
            couponCodeView.setClickable(false);
            couponCodeLayout.setVisibility(View.GONE);
            addButton.setEnabled(false);
            addButton.setClickable(false);
            addButton.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            //Tiền cọc
            btnEditDeposit.setEnabled(false);
            btnEditDeposit.setClickable(false);
            btnCancelDeposit.setEnabled(false);
            btnCancelDeposit.setClickable(false);
            imageClear.setEnabled(false);
            imageClear.setClickable(false);

            // Focus goes to the address, the field that stays editable, with the cursor placed at
            // the end of its text.
            if (addressInput != null && order.getEOrderType() == OrderType.DELIVERY) {
                addressInput.requestFocus();
                addressInput.setSelection(addressInput.getText().length());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void setupSpinnerDeliveryPartner() {
        try {
            // The partner list is built only once per dialog; later calls leave the adapter and
            // the current selection as they are.
            if (partnerAdapter == null) {
                // Order matters for the spinner indexes: the default partner is at 0, then AhaMove
                // (only when connected), then the active partners from the database.
                List<DeliveryPartner> deliveryPartners = new ArrayList<>();
                deliveryPartners.add(AddOrderBusiness.getDefaultDeliveryPartner());
                if (PermissionManager.getInstance().isAhmConnected()) {
                    deliveryPartners.add(AddOrderBusiness.getAhaMoveDeliveryPartner());
                }
                List<DeliveryPartner> allDeliveryPartnerActive = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
                if (allDeliveryPartnerActive != null && allDeliveryPartnerActive.size() > 0) {
                    // When managing by sale channel, only partners typed as delivery partner or
                    // "all" are listed; otherwise every active partner is added.
                    if (PermissionManager.getInstance().isManageBySaleChannel()) {
                        for (DeliveryPartner partner : allDeliveryPartnerActive) {
                            if (partner.getDeliveryPartnerType() == OrderSourceType2.DELIVERY_PARTNER.getValue() || partner.getDeliveryPartnerType() == OrderSourceType2.ALL.getValue()) {
                                deliveryPartners.add(partner);
                            }
                        }
                    } else {
                        deliveryPartners.addAll(allDeliveryPartnerActive);
                    }
                }
                partnerAdapter = new DeliveryPartnerAdapter(context, deliveryPartners);
                deliveryPartnerSpinner.setAdapter(partnerAdapter);
                // Both extra layouts start hidden and are shown only when a stored partner ID
                // matches an entry in the list.
                ahaMoveLayout.setVisibility(View.GONE);
                deliveryDiscountLayout.setVisibility(View.GONE);
                // With no stored partner ID, a delivery form of "AHM" picks position 1, the entry
                // added right after the default partner; any other case starts at position 0, the
                // default partner.
                int select = (TextUtils.isEmpty(order.getDeliveryPartnerID())) ? (TextUtils.equals(order.getDeliveryForm(), "AHM")) ? 1 : 0 : 0;
                if (select == 1) {
                    deliveryPartner = deliveryPartners.get(1);
                }
                // A stored partner ID overrides that choice: the first partner whose ID matches is
                // selected, and its index replaces the initial position. With no match, the
                // spinner keeps the position chosen above.
                if (!TextUtils.isEmpty(order.getDeliveryPartnerID())) {
                    for (int i = 0; i < deliveryPartners.size(); i++) {
                        if (StringUtils.equals(order.getDeliveryPartnerID(), deliveryPartners.get(i).getDeliveryPartnerID())) {
                            ToastUtils.showToast("Đã cập nhật đối tác giao hàng:" + order.getDeliveryPartnerID());
                            deliveryPartner = deliveryPartners.get(i);
                            select = i;
                            if (!PermissionManager.getInstance().isManageBySaleChannel()) {
                                ahaMoveLayout.setVisibility(View.VISIBLE);
                            }
                            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                                deliveryDiscountLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                }
                deliveryPartnerSpinner.setSelection(select);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void handleConfirmType() {
        try {
            // Booking confirmations disable editing, and online-order confirmations lock only the
            // customer, coupon and deposit fields. Other action types change nothing.
            if (confirmType == OrderActionType2.CONFIRM_BOOKING_DELIVERY) {
                disableEditing();
            } else if (confirmType == OrderActionType2.CONFIRM_ORDER_ONLINE) {
                lockOnlineOrderFields();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private boolean validateInput() {
        try {
            trimInputs();
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.set(Calendar.SECOND, 0);
            currentCalendar.set(Calendar.MILLISECOND, 0);
            // The delivery time is compared with the current minute, seconds and milliseconds
            // cleared, so a time within the current minute still passes.
            if (this.calendar.getTime().before(currentCalendar.getTime())) {
                showMessage(getString(R.string.delivery_msg_time_must_not_before_now));
                return false;
            }

            // For external partners the customer, name, phone and address checks are skipped. For
            // everyone else a selected customer is required before its name can be read.
            if (!isExternalPartner() && selectedCustomer == null) {
                showMessage(getString(R.string.payment_debit_customer_not_null));
                customerSearch.getAutoCompleteTextView().requestFocus();
                return false;
            }
            if (!isExternalPartner() && CommonUtils.isNullOrBlank(selectedCustomer.getCustomerName())) {
                showMessage(getString(R.string.name_must_not_be_empty));
                customerSearch.getAutoCompleteTextView().requestFocus();
                return false;
            }
            String customerInfo = phoneInput.getText().toString().trim();
            // An empty phone is allowed only for external partners. A non-empty phone is checked
            // against existing customers only while isCustomerSelected is set.
            if (customerInfo.isEmpty()) {
                if (!isExternalPartner()) {
                    showMessage(getString(R.string.delivery_msg_guest_phone_must_not_be_null));
                    phoneInput.requestFocus();
                    return false;
                }
            } else if (isCustomerSelected && CommonUtils.isExistingCustomerTel(getContext(), customerInfo)) {
                showMessage(getString(R.string.warning_phone_number_is_using_add_customer_dialog));
                phoneInput.requestFocus();
                return false;
            }
            if (!isExternalPartner() && addressInput.getText().toString().trim().isEmpty()) {
                showMessage(getString(R.string.delivery_msg_address_must_not_be_null));
                addressInput.requestFocus();
                return false;
            }
            // An AhaMove partner needs a chosen service and a city, district and ward past the
            // first spinner position.
            if (deliveryPartner != null && TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM")) {
                boolean isServiceAddress = (citySpinner.getSelectedItemPosition() > 0 && districtSpinner.getSelectedItemPosition() > 0 && wardSpinner.getSelectedItemPosition() > 0);
                if (ahaMoveService == null || !isServiceAddress) {
                    showMessage(getString(R.string.message_error_select_service_type_ahamove));
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    private void fillCustomerFields(Customer customer) {
        try {
            addressInput.setText(customer.getAddress());
            customerSearch.setText(customer.getCustomerName(), false);
            phoneInput.setText(customer.getTel());
            customerSearch.setSelection(customerSearch.getText().length());
            // With membership in use, a customer that has a phone gets a locked, dimmed phone
            // field. A customer without a phone leaves the field editable and sets
            // isCustomerSelected, so the number typed later is checked for duplicates.
            if (PermissionManager.getInstance().isMemberShip5FoodUsed()) {
                if (!CommonUtils.isNullOrBlank(customer.getTel())) {
                    phoneInput.setEnabled(false);
                    phoneInput.setAlpha(0.5F);
                    isCustomerSelected = false;
                } else {
                    //TH số điện thoại bằng rỗng
                    isCustomerSelected = true;
                }
            } else {
                phoneInput.setEnabled(true);
                phoneInput.setAlpha(1.0F);
            }
            String levelName = customer.getMemberLevelName();
            if (!CommonUtils.isNullOrBlank(levelName)) {
                String startText = String.format("%s : %s", getString(R.string.promotion_object_card_level), levelName);
                SpannableStringBuilder ssb = new SpannableStringBuilder(startText);
                // The bold span runs from the first occurrence of the level name to the end. For
                // example, "Card level : Gold" bolds "Gold".
                int start = startText.indexOf(levelName);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), start, startText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                cardLevelDeliveryText.setText(ssb);
                cardLevelDeliveryText.setVisibility(View.VISIBLE);
            } else {
                cardLevelDeliveryText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void selectCustomer(Customer customer) {
        try {
            selectedCustomer = customer;
            // The adapter is refilled with the current search results before the fields are filled
            // from the chosen customer.
            customerAdapter.setCustomers(customers);
            fillCustomerFields(customer);
            // An existing deposit is moved to the newly selected customer so it stays with the
            // order's customer.
            if (depositObject != null) {
                depositObject.setCustomerId(selectedCustomer.getCustomerID());
                depositObject.setCustomerName(selectedCustomer.getCustomerName());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị dữ liệu khi mở lên
     */
    private void fillOrderData() {
        try {
            if (order != null) {
                editNote.setHint(getString(R.string.delivery_label_note_hint_with_kitchen));
                paymentNoteInput.setHint(getString(R.string.delivery_label_note_hint_with_cashier));
                if (order.getRequestDescription() != null) {
                    editNote.setText(order.getRequestDescription());
                    editNote.setSelection(editNote.getText().length());
                }
                if (order.getPaymentDescription() != null) {
                    paymentNoteInput.setText(order.getPaymentDescription());
                    paymentNoteInput.setSelection(paymentNoteInput.getText().length());
                }
                if (order.getEOrderType() == OrderType.BRING_HOME) {
                    bringHomeRadio.setChecked(true);
                    hideDeliveryFields();
                    if (selectedCustomer != null) {
                        // The order's own customer name takes priority; the selected customer's
                        // name is used only when the order has none, and is then written back to
                        // that customer.
                        String name = (order.getCustomerName() == null) ? selectedCustomer.getCustomerName() : order.getCustomerName();
                        selectedCustomer.setCustomerName(name);
                        customerSearch.setText(name, false);
                        phoneInput.setText(selectedCustomer.getTel());
                        customerSearch.setSelection(customerSearch.getText().length());
                    }
                } else if (order.getEOrderType() == OrderType.DELIVERY) {
                    deliveryRadio.setChecked(true);
                    showDeliveryFields();
                    if (order.getShippingDueDate() != null) {
                        calendar.setTime(order.getShippingDueDate());
                        dateText.setText(DateUtils2.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                        reservedTimeText.setText(DateUtils2.formatDate(calendar.getTime(), "hh:mm a"));
                    }
                    if (selectedCustomer != null) {
                        String name = (order.getCustomerName() == null) ? selectedCustomer.getCustomerName() : order.getCustomerName();
                        selectedCustomer.setCustomerName(name);
                        customerSearch.setText(name, false);
                        phoneInput.setText(selectedCustomer.getTel());
                        customerSearch.setSelection(customerSearch.getText().length());
                        postalCodeInput.setText(selectedCustomer.getPostalCode());
                        phoneInput.setText(selectedCustomer.getTel());
                        // The order's shipping address takes priority; the customer's saved
                        // address fills in only when it is blank.
                        if (!CommonUtils.isNullOrBlank(order.getShippingAddress())) {
                            addressInput.setText(order.getShippingAddress());
                        } else {
                            addressInput.setText(selectedCustomer.getAddress());
                        }
                    }
                    deliveryAmountText.setText(CommonUtils.formatAmount(order.getDeliveryAmount()));
                    partnerFeeText.setText(CommonUtils.formatAmount(order.getPartnerDeliveryFee()));
                    if (depositObject != null) {
                        depositAmountText.setText(CommonUtils.formatAmount(depositObject.getDepositOrderAmount()));
                    }
                    if (!CommonUtils.isNullOrBlank(order.getDeliveryNote())) {
                        deliveryNoteInput.setText(order.getDeliveryNote());
                    }
                    if (!CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
                        deliveryPartnerCodeEditText.setText(order.getOrderPartnerCode());
                    }
                    // Records whether the order already carried a customer name.
                    customerNameSet = !CommonUtils.isNullOrBlank(order.getCustomerName());
                    // Called after the delivery fields are filled, so the partner spinner reflects
                    // the order's stored partner.
                    setupSpinnerDeliveryPartner();
                } else {
                    radioPickup.setChecked(true);
                    hideDeliveryFields();
                    if (selectedCustomer != null) {
                        customerSearch.setText(selectedCustomer.getCustomerName(), false);
                        phoneInput.setText(selectedCustomer.getTel());
                        customerSearch.setSelection(customerSearch.getText().length());
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadLocations2() {
        try {
            // The database is tried first. The bundled asset is read only when it has no
            // provinces, and the parsed list is then saved so the next load comes from the
            // database.
            locations = SQLiteLocationBL.getInstance().getListProvinceCity();
            if (locations == null || locations.isEmpty()) {
                String json = CommonUtils.readAssetFile(getContext(), "data/LocationDefault.json");
                Type locationType = new TypeToken<List<Location>>() {
                }.getType();
                List<Location> l = new ArrayList<>();
                if (!TextUtils.isEmpty(json)) {
                    l = GsonHelper.getDefaultGson().fromJson(json, locationType);
                }
                if (l != null && !l.isEmpty()) {
                    // Only the top-level entries picked by selectKindOneLocations go into the
                    // list; the full parsed list is what gets inserted.
                    locations = new ArrayList<>();
                    selectKindOneLocations(locations, l);

                    SQLiteLocationBL.getInstance().insertListLocations(l);
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showOrderTypeLayout(int visibility) {
        try {
            CommonUtils.setViewsVisibility(visibility, deliveryServiceLayout, deliveryReturnPartnerLayout, deliveryNoteLayout);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lưu thông tin khách hàng đã chọn
     */
    private void saveCustomerChanges() {
        if (selectedCustomer != null) {
            // Đổ dữ liệu từ khách hàng đã chọn
            customerId = selectedCustomer.getCustomerID();
            customerName = selectedCustomer.getCustomerName();
            customerTel = phoneInput.getText().toString();
            memberCardNo = selectedCustomer.getMemberCardNo();
            memberLevelName = selectedCustomer.getMemberLevelName();
            // Trường hợp thay đổi số điện thoại
            if (!CommonUtils.isNullOrBlank(customerTel)) {
                if (!TextUtils.equals(customerTel, selectedCustomer.getTel())) {
                    Customer c = JsonMapper.getInstance().copyObject(selectedCustomer, Customer.class);
                    c.setTel(customerTel);
                    c.setCustomerNameNoUnicodeTemp(customerTel);
                    c.setNormalizedTelTemp(customerTel);
                    // A failure while saving the customer is logged and does not stop the values
                    // above from being used.
                    try {
                        SQLiteOrderBL.getInstance().saveCustomer(c);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            } else {
                customerTel = selectedCustomer.getTel();
            }
        } else {
            // With no customer selected, all customer values become empty strings rather than
            // null.
            customerId = "";
            customerName = "";
            customerTel = "";
            memberCardNo = "";
            memberLevelName = "";
        }
    }

    private void loadDeliveryPartners() {
        try {
            // Partners are loaded this way only when managing by sale channel. The database read
            // runs on the IO scheduler and the spinners are filled on the main thread.
            if (!PermissionManager.getInstance().isManageBySaleChannel())
                return;

            Disposable disposable = Single.create(DeliveryInfoDialog::loadActiveDeliveryPartners)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::setupDeliveryPartnerSpinners
                    );
            // Registered so the subscription is disposed together with the dialog's other tasks.
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tính toán số phút chênh lệch giữa hai thời điểm.
     *
     * @return Số phút chênh lệch
     */
    private int calculateMinuteDifference(Calendar c1, Calendar c2) {
        try {
            // Only hour and minute fields are read, so dates are ignored. Hours count only when
            // the first is later, for example 14 against 12 adds 120. The minute part is added
            // only when positive. Any exception returns 0.
            int hour1 = c1.get(Calendar.HOUR_OF_DAY);
            int hour2 = c2.get(Calendar.HOUR_OF_DAY);
            int minute1 = c1.get(Calendar.MINUTE);
            int minute2 = Calendar.getInstance().get(Calendar.MINUTE);
            int minuteDiff = 0;

            if (hour1 > hour2) {
                minuteDiff += (hour1 - hour2) * 60;
            }
            if (minute1 > minute2) {
                minuteDiff += (calendar.get(Calendar.MINUTE) - Calendar.getInstance().get(Calendar.MINUTE));
            }

            return minuteDiff;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return 0;
        }
    }

}
