package vn.com.cyretro.qlnh.dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryAddressBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.OrderSourceType2;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.view.InputCouponCodeView;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {

    private boolean customerChanged = false;

    private Order originalOrder;
    private Order order;

    private TextView dateText;
    private TextView reservedTimeText;
    private MISAAutoCompleteTextViewSearch customerSearch;
    private LinearLayout customerLayout;
    private EditText phoneInput;
    private EditText postalCodeInput;
    private EditText editNote;
    private Spinner citySpinner;
    private List<ItemSpinner> cityItems;
    private TextView cardLevelDeliveryText;
    private String selectedCityId;
    private String selectedDistrictId;
    private String selectedWardId;
    private EditText addressInput;
    private EditText requestInput;
    private InputCouponCodeView couponCodeView;
    private String originalCouponCode;
    private EditText deliveryPartnerCodeEditText;
    private TextView deliveryAmountText;
    private EditText deliveryNoteInput;
    private List<Customer> customers = new ArrayList<>();

    private DeliveryPartner deliveryPartner;
    private DeliveryPartner selectedPartnerOption = null;
    private DeliveryAddress deliveryAddress;
    private String customerId;
    private String customerName;
    private String customerTel;
    private String customerAddress;

    private OrderType orderType;
    private int deliveryType = -1;
    private int deliveryTime = 0;

    private DepositTakeMoneyObject depositObject;
    private CAReceipt caReceipt;
    private BADeposit deposit;

    private Customer selectedCustomer;

    private LinearLayout defaultLayout;
    private Button addButton;
    private Button btnEditDeposit, btnCancelDeposit;

    private LinearLayout depositActionLayout;
    Disposable searchDisposable;

    private Spinner deliveryPartnerSpinner;

    private IDeliveryInfoArgs deliveryInfoArgs;

    private Context context;

    private View.OnClickListener takeDepositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                onTakeDepositClick();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private View.OnClickListener actionClickListener;


    private ShiftRecord shiftRecord;
    /**
     * Hiển thị thông tin đặt cọc
     */
    private void updateDepositViews() {
        try {
            if (!CommonUtils.isNullOrBlank(order.getDepositRefID())) {
                if (!AppController.isTableMode() || shiftRecord == null) {
                    depositActionLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                    return;
                }

                String shiftRecordID = null;


                if (order.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                    List<CAReceipt> caReceipts = SQLiteBookingBL.getInstance().getCAReceiptByDepositRefID(order.getDepositRefID());

                    if (caReceipts != null && !caReceipts.isEmpty()) {
                        shiftRecordID = caReceipts.get(0).getShiftRecordID();
                        caReceipt = caReceipts.get(0);
                        if (depositObject != null) {
                            depositObject.setCardID("CASH");
                        }

                    }

                } else if (order.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue() || order.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {

                    List<BADeposit> deposits = SQLiteBookingBL.getInstance().getBADepositByDepositRefID(order.getDepositRefID());
                    if (deposits != null && !deposits.isEmpty()) {
                        shiftRecordID = deposits.get(0).getShiftRecordID();
                        deposit = deposits.get(0);
                        if (depositObject != null) {
                            depositObject.setBankAccountID(deposit.getBankAccountID());
                            depositObject.setCardID(deposit.getCardID());


                        }
                    }
                }


                if (!CommonUtils.isNullOrBlank(shiftRecordID) && TextUtils.equals(shiftRecordID, shiftRecord.getShiftRecordID())) {
                    depositActionLayout.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);

                    if (depositObject == null) {
                        addButton.setVisibility(View.VISIBLE);
                        btnEditDeposit.setVisibility(View.GONE);
                        btnCancelDeposit.setVisibility(View.GONE);
                    } else {
                        if(depositObject.getEditMode() == EditMode.NONE && order.getDepositAmount()<=0) {
                            addButton.setVisibility(View.VISIBLE);
                            btnEditDeposit.setVisibility(View.GONE);
                            btnCancelDeposit.setVisibility(View.GONE);
                        }else {
                            addButton.setVisibility(View.GONE);
                            btnEditDeposit.setVisibility(View.VISIBLE);
                            btnCancelDeposit.setVisibility(View.VISIBLE);
                        }
                    }


                } else {
                    if (depositObject != null) {
                        if (depositObject.getEditMode() == EditMode.NONE) {
                            depositActionLayout.setVisibility(View.GONE);
                            defaultLayout.setVisibility(View.VISIBLE);
                        } else {
                            depositActionLayout.setVisibility(View.GONE);
                            defaultLayout.setVisibility(View.GONE);
                        }
                    } else {
                        depositActionLayout.setVisibility(View.GONE);
                        defaultLayout.setVisibility(View.VISIBLE);
                    }

                }
            } else {

                depositActionLayout.setVisibility(View.VISIBLE);
                defaultLayout.setVisibility(View.GONE);

                addButton.setVisibility(View.VISIBLE);
                btnEditDeposit.setVisibility(View.INVISIBLE);
                btnCancelDeposit.setVisibility(View.INVISIBLE);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Nhận địa chỉ nhận hàng
     */
    private void applyDeliveryAddress(Order pOrder) {
        try {
            if (deliveryAddress != null) {
                pOrder.setProvinceOrCity(deliveryAddress.getProvinceOrCity());
                pOrder.setDistrict(deliveryAddress.getDistrict());
                pOrder.setWardOrCommune(deliveryAddress.getWardOrCommune());
            } else {
                pOrder.setProvinceOrCity(null);
                pOrder.setDistrict(null);
                pOrder.setWardOrCommune(null);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Thiết lập thanh tìm kiếm khách hàng
     */
    private void setupCustomerSearch2() {
        try {
            customerSearch.setActivity(getActivity());
            customerSearch.setHint(getString(R.string.input_customer_name_hint));
            customerSearch.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            customerSearch.getAutoCompleteTextView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int width = (int) (customerSearch.getWidth() * 0.8);
                            customerSearch.getAutoCompleteTextView().setDropDownWidth(width);
                        }
                    });
            customerSearch.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickDropdown() {

                }

                @Override
                public void onClickClearSearch() {
                    if (customers != null) {
                        customers.clear();
                    }
                }

                @Override
                public void onClickSearch() {
                    try {
                        customerSearch.beginSearch();
                        SoftKeyboardHelper.hideKeyboard(getActivity(), customerSearch.getAutoCompleteTextView());
                        String stringSearch = customerSearch.getText();
                        searchCustomersByName(stringSearch);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            RxTextView.textChanges(customerSearch.getAutoCompleteTextView())
                    .map(charSequence -> charSequence.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .debounce(700, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1)
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(@NonNull String pInputSearch) {
                            try {
                                if (customerChanged) {
                                    customerChanged = false;
                                } else {
                                    if (!CommonUtils.isNullOrBlank(pInputSearch)) {
                                        customerSearch.beginSearch();
                                        searchCustomersByName(pInputSearch);
                                    } else {
                                        if (searchDisposable != null && !searchDisposable.isDisposed()) {
                                            searchDisposable.dispose();
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            customerSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            customerLayout.setBackgroundResource(R.drawable.shape_border_background_selected);
                        } else {
                            customerLayout.setBackgroundResource(R.drawable.selector_shape_border_background);
                            if (selectedCustomer == null) {
                                customerSearch.resetSearch();
                                cardLevelDeliveryText.setVisibility(View.GONE);
                                phoneInput.getText().clear();
                                postalCodeInput.getText().clear();
                                addressInput.getText().clear();
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }
            });
            customerSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (selectedCustomer != null) {
                            String oldName = selectedCustomer.getCustomerName().trim();
                            String newName = customerSearch.getText().trim();
                            if (!StringUtils.equals(oldName, newName)) {
                                selectedCustomer = null;
                                addressInput.setText("");
                                cardLevelDeliveryText.setVisibility(View.GONE);
                                phoneInput.setText("");
                                postalCodeInput.setText("");
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }


                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }


    /**
     * Điền thông tin từ địa chỉ nhận hàng
     */
    private void fillFromAddress(DeliveryAddress address) {
        if (address == null) {
            return;
        }
        try {
            addressInput.setText(address.getShippingAddress());
            phoneInput.setText(address.getPhoneNumber());
            selectedCityId = null;
            selectedDistrictId = null;
            selectedWardId = address.getWardOrCommune();
            if (cityItems == null || cityItems.isEmpty()) {
                return;
            }
            for (int i = 0; i < cityItems.size(); i++) {
                if (TextUtils.equals(cityItems.get(i).getItemID(), address.getProvinceOrCity())) {
                    if (i == citySpinner.getSelectedItemPosition()) {
                        selectedCityId = address.getProvinceOrCity();
                        onChangeCity();
                    }
                    citySpinner.setSelection(i);
                    break;
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Xóa khoảng trắng thừa ở các ô nhập
     */
    private void trimInputs() {
        try {
            customerSearch.setSearchText(customerSearch.getText().trim(), false);
            customerSearch.setSelection(customerSearch.getText().length());
            phoneInput.setText(phoneInput.getText().toString().trim());
            postalCodeInput.setText(postalCodeInput.getText().toString().trim());
            editNote.setText(editNote.getText().toString().trim());
            requestInput.setText(requestInput.getText().toString().trim());
            addressInput.setText(addressInput.getText().toString().trim());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lưu hóa đơn giao hàng
     */
    private void saveDeliveryOrder(boolean pRequireValidate, boolean pClearDeposit) {
        try {

            // nếu chọn khách hàng thì cập nhật lại khách hàng

            if (selectedCustomer != null) {
                boolean existCustomer = saveCustomerIfNeeded(selectedCustomer);
                if (!existCustomer) {
                    new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_customer_failed)).show();
                    return;
                }
                //tạo địa chỉ giao tự dộng cho khách
                if (PermissionManager.getInstance().isAhmConnected()) {
                    DeliveryAddress deliveryAddress = SQLiteDeliveryAddressBL.getInstance().getDeliveryAddressDefault(selectedCustomer.getCustomerID());
                    if (deliveryAddress == null) {
                        createDeliveryAddress(selectedCustomer);
                    }
                }
            }
            //nhận lại mã ưu đãi
            if (couponCodeView.isCouponValid()) {
                if (!TextUtils.equals(couponCodeView.getCouponCode(), originalCouponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    order.setRefreshSAInvoice(true);
                }

                order.setCouponCode(couponCodeView.getCouponCode());
            } else {
                if (!CommonUtils.isNullOrBlank(originalCouponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    order.setRefreshSAInvoice(true);
                }
                order.setCouponCode("");
            }
            DeliveryPartner deliveryPartner = (DeliveryPartner) deliveryPartnerSpinner.getSelectedItem();


            applyDeliveryAddress(order);
            boolean isAhm = TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM");
            applyAhaMoveService(order, isAhm);

            // Đối tác giao hàng thay đổi thì cập nhật lại hóa đơn
            String oldDeliveryId = PermissionManager.getInstance().isManageBySaleChannel() ? originalOrder.getSaleChanelID() : originalOrder.getDeliveryPartnerID();
            String newDeliveryId = PermissionManager.getInstance().isManageBySaleChannel() ? (selectedPartnerOption != null ? selectedPartnerOption.getDeliveryPartnerID() : null) : deliveryPartner.getDeliveryPartnerID();

            if (!StringUtils.equals(oldDeliveryId, newDeliveryId)) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(true);
            }
            order.setDeliveryPartnerID(deliveryPartner.getDeliveryPartnerID());
            order.setDeliveryPartnerType(deliveryPartner.getDeliveryPartnerType());
            if (order.getDeliveryPartnerID() != null && !isAhm) {
                order.setOrderPartnerCode(deliveryPartnerCodeEditText.getText().toString().trim());
            } else {
                order.setOrderPartnerCode(null);
            }
            order.setDeliveryNote(deliveryNoteInput.getText().toString().trim());
            // lưu lại kênh bán để làm đối tác
            if (selectedPartnerOption != null) {
                order.setSaleChanelID(selectedPartnerOption.getDeliveryPartnerID());
                order.setDeliveryPartnerType(OrderSourceType2.ALL.getValue());
            } else {
                order.setSaleChanelID(null);

            }

            CachedPreferences.getInstance().putInt("Setting_Delivery_Time", deliveryTime);
            deliveryInfoArgs.setIQuantityCustomer(0);
            fillDescriptions(order);

            if (deliveryInfoArgs.getIListDinningTableReferences() != null) {
                deliveryInfoArgs.getIListDinningTableReferences().clear();
                deliveryInfoArgs.IUpdateViewTableName();
                deliveryInfoArgs.IUpdateStatusQuantityCustomer();
            }
            deliveryInfoArgs.IGetOrder().setEOrderType(OrderType.DELIVERY);

            fillOrderDeliveryInfo(order);

            deliveryInfoArgs.IUpdateStateViewSearchTable();
            deliveryInfoArgs.IUpdateQuantityCustomer(true);
            deliveryInfoArgs.IUpdateStatusQuantityCustomer();
            if (depositObject != null) {
                order.setNotSavePrepay(true);
            }
            deliveryInfoArgs.IUpdateView();
            boolean isChangeOrderType = orderType != order.getEOrderType();
            deliveryInfoArgs.onClickAccept(depositObject, caReceipt, deposit, isChangeOrderType, pRequireValidate, pClearDeposit);
            deliveryInfoArgs.updateSpinnerOrderType(deliveryType);
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Kiểm tra đối tác
     */
    private boolean isExternalPartner() {
        if (deliveryPartner == null) {
            return false;
        }
        if (CommonUtils.isNullOrBlank(deliveryPartner.getDeliveryPartnerID())) {
            return false;
        }
        if (StringUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM")) {
            return false;
        }
        return true;
    }

    /**
     * Xóa thông tin mô tả trống
     */
    private void clearEmptyDescriptions() {
        try {

            if (TextUtils.isEmpty(originalOrder.getRequestDescription())) {
                originalOrder.setRequestDescription(null);
            }
            if (TextUtils.isEmpty(originalOrder.getPaymentDescription())) {
                originalOrder.setPaymentDescription(null);
            }
            if (TextUtils.isEmpty(originalOrder.getShippingAddress())) {
                originalOrder.setShippingAddress(null);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Xử lý khi chọn hình thức giao hàng
     */
    private void onDeliveryChecked(CompoundButton pRadioButton, boolean pChecked) {
        if (pChecked) {
            try {
                if (customerSearch.getText().isEmpty()) {
                    customerSearch.getAutoCompleteTextView().requestFocus();
                    CommonUtils.showKeyboard(customerSearch, context);
                }

                if (selectedCustomer != null && CommonUtils.isNullOrBlank(addressInput.getText().toString()) && originalOrder.getOrderType() != OrderType.DELIVERY.getValue()) {
                    addressInput.setText(selectedCustomer.getAddress());
                }

                showDeliveryFields();
                setupSpinnerDeliveryPartner();
                applyOrderType(OrderType.DELIVERY);


            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Lưu hóa đơn mang về
     */
    private void saveBringHomeOrder(boolean pRequireValidate, boolean pClearDeposit) {
        try {
            deliveryInfoArgs.setIQuantityCustomer(0);
            if (deliveryInfoArgs.getIListDinningTableReferences() != null) {
                deliveryInfoArgs.getIListDinningTableReferences().clear();
                deliveryInfoArgs.IUpdateViewTableName();
                deliveryInfoArgs.ISetNewCustomer(null);
            }
            //nhận lại mã ưu đãi
            if (couponCodeView.isCouponValid()) {
                if (!TextUtils.equals(couponCodeView.getCouponCode(), originalCouponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    order.setRefreshSAInvoice(true);
                }

                order.setCouponCode(couponCodeView.getCouponCode());
            } else {
                if (!CommonUtils.isNullOrBlank(originalCouponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    order.setRefreshSAInvoice(true);
                }
                order.setCouponCode("");
            }


            order.setEOrderType(OrderType.BRING_HOME);
            order.setTableName(null);

            fillDescriptions(order);
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            order.setCustomerID(customerId);
            order.setCustomerName(customerName);
            order.setCustomerTel(customerTel);
            order.setMemberLevelName(null);
            order.setMemberCardNo(null);
            // lưu lại kênh bán để làm đối tác
            if (selectedPartnerOption != null) {
                order.setDeliveryPartnerType(OrderSourceType2.SALE_CHANNEL.getValue());
                order.setSaleChanelID(selectedPartnerOption.getDeliveryPartnerID());
            } else {
                order.setSaleChanelID(null);
            }
            clearDeliveryInfo(order);
            deliveryInfoArgs.IUpdateStatusQuantityCustomer();
            deliveryInfoArgs.IUpdateStateViewSearchTable();
            deliveryInfoArgs.IUpdateView();
            // Bỏ gán deposit trong order
            depositObject = null;
            boolean isChangeOrderType = orderType != order.getEOrderType();
            deliveryInfoArgs.onClickAccept(depositObject, caReceipt, deposit, isChangeOrderType, pRequireValidate, pClearDeposit);
            deliveryInfoArgs.updateSpinnerOrderType(deliveryType);
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Xử lý khi chọn hình thức tại nhà hàng
     */
    private void onAtRestaurantChecked(CompoundButton pRadioButton, boolean pChecked) {
        if (pChecked) {
            try {
                hideDeliveryFields();
                CommonUtils.showKeyboard(editNote, context);
                customerSearch.getAutoCompleteTextView().clearFocus();
                applyOrderType(OrderType.AT_RESTAURANT);


            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}
