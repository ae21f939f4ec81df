package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.DeliveryPartnerAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderActionType2;
import vn.com.cyretro.qlnh.enums.OrderSourceType2;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.service.entites.AhaMoveService;
import vn.com.cyretro.qlnh.view.InputCouponCodeView;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {

    private Context context;
    private Order order;
    private EditText phoneInput;
    private EditText postalCodeInput;
    private EditText addressInput;
    private EditText noteInput;
    private TextView reservedTimeText;
    private LinearLayout contentLayout;
    private LinearLayout addressLayout;
    private LinearLayout addressLayout2;
    private LinearLayout customerPrepayLayout;
    private LinearLayout couponLayout;
    private TextView partnerFeeText;
    private Spinner deliveryPartnerSpinner;
    private TextView deliveryRow1;
    private TextView deliveryRow2;
    private TextView deliveryRow3;
    private boolean atRestaurantFlag = false;
    private DeliveryPartner deliveryPartner = null;
    private IDeliveryInfoArgs deliveryInfoArgs;
    private BADeposit deposit;
    private CAReceipt caReceipt;
    private DepositTakeMoneyObject depositObject;
    private OrderActionType2 confirmType;
    private String originalCouponCode;
    private String customerName;
    private String customerId;
    private String memberCardNo;
    private String memberLevelName;
    private String customerTel;
    private InputCouponCodeView couponCodeView;
    private List<Customer> customers = new ArrayList<>();
    private List<Location> locations;
    private boolean firstLoad = true;
    private int deliveryType = -1;
    private List<ItemSpinner> cityItems;
    private ItemSpinnerAdapter2 itemAdapter;
    private DeliveryPartnerAdapter partnerAdapter;
    private String selectedWardId;
    private String selectedDistrictId;
    private ListviewSearchCustomerAdapter customerAdapter;
    private DeliveryPartner selectedPartnerOption;
    private boolean customerSearchOn;
    private MISAAutoCompleteTextViewSearch customerSearch;
    private AhaMoveService ahaMoveService;
    private Order originalOrder;
    private OrderType orderType;
    private View.OnClickListener clickListener2;
    private View.OnClickListener cancelClickListener;


    // region Show keyboard nhap tien
    private void showPartnerFeeKeyboard() {
        // The keyboard starts from the current fee on screen, with 0.0 as its second value;
        // cancelling leaves the text unchanged.
        new KeyboardGeneralDialog(context, CommonUtils.parseTextViewDouble(partnerFeeText), 0.0, context.getString(R.string.label_delivery_return_partner), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double newValue) {
                partnerFeeText.setText(CommonUtils.formatAmount(newValue));
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double oldValue) {

            }
        }, ValueType.MONEY).show(getChildFragmentManager(), "keyboard");
    }
    // endregion

    /**
     * hiển thị các field cho giao/ mang về
     */
    private void showDeliveryFields() {
        try {
            contentLayout.setVisibility(View.VISIBLE);
            // The first address row is shown only on first load, matching the postal code that
            // updateCustomerInfo checks only then.
            if (firstLoad) {
                addressLayout.setVisibility(View.VISIBLE);
            }
            addressLayout2.setVisibility(View.VISIBLE);
            customerPrepayLayout.setVisibility(View.VISIBLE);
            couponLayout.setVisibility(View.VISIBLE);
            // The partner-specific rows are left to updateDeliveryViewsVisibility;
            // hideDeliveryFields hides them directly.
            updateDeliveryViewsVisibility();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * xác nhận order là ở quán
     */
    private void confirmDelivery() {
        try {
            // Customer edits are stored before the customer fields are copied onto the order
            // below.
            saveCustomerChanges();
            // xoá thông tin mang về
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
            order.setCustomerID(customerId);
            order.setCustomerName(customerName);
            order.setCustomerTel(customerTel);
            order.setMemberLevelName(memberLevelName);
            order.setMemberCardNo(memberCardNo);
            clearDeliveryInfo(order);
            // Coupon state is touched only when coupons are enabled. A changed valid code, or
            // clearing a code that was set before, marks the invoice for refresh; re-entering the
            // same code does not.
            if (PermissionManager.getInstance().isUseCoupon()) {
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
                    // An invalid or empty coupon entry always clears the code, even if the
                    // original code was kept.
                    order.setCouponCode(StringUtils.EMPTY);
                }
            }
            fillDescriptions(order);
            if (deliveryPartner != null) {
                order.setDeliveryPartnerType(OrderSourceType2.SALE_CHANNEL.getValue());
                order.setSaleChanelID(deliveryPartner.getDeliveryPartnerID());
            } else {
                order.setSaleChanelID(null);
            }
            // Parent views are refreshed before onClickAccept so they already show the
            // at-restaurant state and the cleared delivery info.
            deliveryInfoArgs.IUpdateStatusQuantityCustomer();
            deliveryInfoArgs.IUpdateStateViewSearchTable();
            deliveryInfoArgs.IUpdateView();
            // No deposit-taking object is passed on when switching to at-restaurant.
            depositObject = null;
            // Compared after the type was forced to AT_RESTAURANT above, so this is true only when
            // the dialog was opened for a non at-restaurant order.
            boolean isChangeOrderType = (orderType != order.getEOrderType());
            String currDeliverySaleChanelID;
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                currDeliverySaleChanelID = originalOrder.getSaleChanelID();
            } else {
                currDeliverySaleChanelID = originalOrder.getDeliveryPartnerID();
            }
            String newDeliverySaleChanelID;
            if (deliveryPartner != null) {
                newDeliverySaleChanelID = deliveryPartner.getDeliveryPartnerID();
            } else {
                newDeliverySaleChanelID = null;
            }
            // Reprice only when a sale-channel price list is involved: adding a channel that has
            // its own item prices, dropping one that had them, or switching between two different
            // channels where either side has them. Switching between channels with no special
            // prices, or keeping the same channel, leaves the invoice alone.
            if ((currDeliverySaleChanelID == null && newDeliverySaleChanelID != null && SQLiteSalePolicy.getInstance().
                    getCountInventoryItemSalePriceByDeliveryPartnerID(newDeliverySaleChanelID) > 0) ||
                    (currDeliverySaleChanelID != null && newDeliverySaleChanelID == null && SQLiteSalePolicy.getInstance().
                            getCountInventoryItemSalePriceByDeliveryPartnerID(currDeliverySaleChanelID) > 0) ||
                    (currDeliverySaleChanelID != null && newDeliverySaleChanelID != null &&
                            !currDeliverySaleChanelID.equals(newDeliverySaleChanelID) && (SQLiteSalePolicy.getInstance().
                            getCountInventoryItemSalePriceByDeliveryPartnerID(currDeliverySaleChanelID) > 0 ||
                            SQLiteSalePolicy.getInstance().
                                    getCountInventoryItemSalePriceByDeliveryPartnerID(newDeliverySaleChanelID) > 0))
            ) {
                // The refresh flag is written to the database and to the in-memory order before
                // the prompt, so it stays set even if the user presses the negative button.
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(true);
                showChangePriceConfirm(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int i) {
                        try {
                            deliveryInfoArgs.onClickAccept(depositObject, caReceipt, deposit, isChangeOrderType, false, true);
                            deliveryInfoArgs.updateSpinnerOrderType(deliveryType);
                            dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int i) {

                    }
                });
            } else {
                deliveryInfoArgs.onClickAccept(depositObject, caReceipt, deposit, isChangeOrderType, false, false);
                deliveryInfoArgs.updateSpinnerOrderType(deliveryType);
                dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị dialog mở ca
     *
     * @param mOnClickListener callback open shift
     */
    private void showOpenShiftDialog(final OpenShiftDialog.IOnClickListener mOnClickListener) {
        try {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setOnClickListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dlg, boolean reloadTable, ShiftRecord shiftRecord) {
                    // The shift table mode is enabled and the caller notified only when the
                    // open-shift dialog asks for a table reload; otherwise an error message is
                    // built.
                    if (reloadTable) {
                        AppController.setTableMode(true);
                        dlg.dismiss();
                        mOnClickListener.onClickAccept(dlg, true, shiftRecord);
                    } else {
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    try {
                        mOnClickListener.onClickCancel(dialog);
                        // Ẩn popup mở ca
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * kiểm tra trước khi save order
     */
    private void checkAndSubmitOrder() {
        try {
            // An empty reserved time stops the save before input validation runs.
            if (TextUtils.isEmpty(reservedTimeText.getText().toString())) {
                new MessageDialog2(getActivity(), getString(R.string.delivery_msg_reserved_time_must_not_be_null)).show();
            } else if (!validateInput()) {
                return;
            } else if (confirmType == OrderActionType2.CONFIRM_BOOKING_DELIVERY || confirmType == OrderActionType2.CONFIRM_ORDER_ONLINE) {
                saveDeliveryOrder(false, false);
            } else {
                boolean isChangeOrderType, isChangePrice;
                // Counts as a type change only when the dialog was opened for an at-restaurant
                // order and atRestaurantFlag is set.
                isChangeOrderType = atRestaurantFlag && orderType == OrderType.AT_RESTAURANT;
                DeliveryPartner selectedDeliveryPartner = (DeliveryPartner) deliveryPartnerSpinner.getSelectedItem();
                // getSelectedItem is cast without a null check, so the spinner must hold a
                // selection whenever this branch runs or the NullPointerException is only logged
                // and nothing is saved.
                boolean isAhaMoveService = TextUtils.equals(selectedDeliveryPartner.getDeliveryPartnerCode(), "AHM");
                String currDeliverySaleChanelID;
                if (PermissionManager.getInstance().isManageBySaleChannel()) {
                    currDeliverySaleChanelID = originalOrder.getSaleChanelID();
                } else {
                    currDeliverySaleChanelID = originalOrder.getDeliveryPartnerID();
                }
                String newDeliverySaleChanelID;
                if (PermissionManager.getInstance().isManageBySaleChannel()) {
                    if (deliveryPartner != null) {
                        newDeliverySaleChanelID = deliveryPartner.getDeliveryPartnerID();
                    } else {
                        newDeliverySaleChanelID = null;
                    }
                } else {
                    newDeliverySaleChanelID = selectedDeliveryPartner.getDeliveryPartnerID();
                }
                // Same reprice rule as confirmDelivery, but outside sale-channel mode the new ID
                // comes straight from the spinner selection rather than from deliveryPartner, so
                // the comparison is partner to partner.
                isChangePrice = ((currDeliverySaleChanelID == null && newDeliverySaleChanelID != null && SQLiteSalePolicy.getInstance().
                        getCountInventoryItemSalePriceByDeliveryPartnerID(newDeliverySaleChanelID) > 0) ||
                        (currDeliverySaleChanelID != null && newDeliverySaleChanelID == null && SQLiteSalePolicy.getInstance().
                                getCountInventoryItemSalePriceByDeliveryPartnerID(currDeliverySaleChanelID) > 0) ||
                        (currDeliverySaleChanelID != null && newDeliverySaleChanelID != null &&
                                !currDeliverySaleChanelID.equals(newDeliverySaleChanelID) && (SQLiteSalePolicy.getInstance().
                                getCountInventoryItemSalePriceByDeliveryPartnerID(currDeliverySaleChanelID) > 0 ||
                                SQLiteSalePolicy.getInstance().
                                        getCountInventoryItemSalePriceByDeliveryPartnerID(newDeliverySaleChanelID) > 0)));
                // The confirm prompt is skipped for the "AHM" partner even when the type or price
                // changes; the save then runs with both flags false.
                if (!isAhaMoveService && (isChangeOrderType || isChangePrice)) {
                    final boolean finalIsChangeOrderType = isChangeOrderType;
                    final boolean finalIsChangePrice = isChangePrice;
                    showChangePriceConfirm(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int i) {
                            try {
                                saveDeliveryOrder(finalIsChangeOrderType, finalIsChangePrice);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int i) {
                        }
                    });
                } else {
                    saveDeliveryOrder(false, false);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị MessageDialog2
     *
     * @param title Tiêu đề
     */
    private void showMessage(String title) {
        // Despite the variable name, this value is the top-margin dimension handed to the message
        // dialog.
        int keyboardWidth = (int) getResources().getDimension(R.dimen.toast_delivery_margin_top);
        new MessageDialog2(getActivity(), title, keyboardWidth).show();
    }

    private void confirmPartnerChange() {
        try {
            saveCustomerChanges();
            boolean isChangeOrderType, isChangePrice;
            isChangeOrderType = atRestaurantFlag && orderType == OrderType.AT_RESTAURANT;
            String currPartnerSaleChanelID;
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                currPartnerSaleChanelID = originalOrder.getSaleChanelID();
            } else {
                currPartnerSaleChanelID = originalOrder.getDeliveryPartnerID();
            }
            String newPartnerSaleChanelID;
            if (deliveryPartner != null) {
                newPartnerSaleChanelID = deliveryPartner.getDeliveryPartnerID();
            } else {
                newPartnerSaleChanelID = null;
            }
            isChangePrice = (currPartnerSaleChanelID == null && newPartnerSaleChanelID != null && SQLiteSalePolicy.getInstance().
                    getCountInventoryItemSalePriceByDeliveryPartnerID(newPartnerSaleChanelID) > 0) ||
                    (currPartnerSaleChanelID != null && newPartnerSaleChanelID == null && SQLiteSalePolicy.getInstance().
                            getCountInventoryItemSalePriceByDeliveryPartnerID(currPartnerSaleChanelID) > 0) ||
                    (currPartnerSaleChanelID != null && newPartnerSaleChanelID != null &&
                            !currPartnerSaleChanelID.equals(newPartnerSaleChanelID) && (SQLiteSalePolicy.getInstance().
                            getCountInventoryItemSalePriceByDeliveryPartnerID(currPartnerSaleChanelID) > 0 ||
                            SQLiteSalePolicy.getInstance().
                                    getCountInventoryItemSalePriceByDeliveryPartnerID(newPartnerSaleChanelID) > 0));
            if (isChangePrice) {
                // Marked for refresh before the prompt, so cancelling still leaves the invoice
                // flagged; the save itself only happens on the positive button.
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(true);
            }
            if (isChangeOrderType || isChangePrice) {
                final boolean finalIsChangeOrderType = isChangeOrderType;
                final boolean finalIsChangePrice = isChangePrice;
                showChangePriceConfirm(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int i) {
                        try {
                            saveBringHomeOrder(finalIsChangeOrderType, finalIsChangePrice);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int i) {
                    }
                });
            } else {
                saveBringHomeOrder(false, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Set AhaMove Service order
     *
     * @param order      New order
     * @param isAhaOrder True: order giao bằng AhaMove, false: order khác
     */
    private void applyAhaMoveService(Order order, boolean isAhaOrder) {
        try {
            // A null order is ignored without an error.
            if (order != null) {
                if (ahaMoveService != null && isAhaOrder) {
                    order.setServiceType(ahaMoveService.getServiceID());
                    order.setDeliveryForm("AHM");
                    // The partner fee is read back from the formatted text on screen, so it holds
                    // whatever the keyboard dialog last wrote there.
                    order.setPartnerDeliveryFee(CommonUtils.parseTextViewDouble(partnerFeeText));
                } else {
                    // Any non-AhaMove case resets the service type and partner fee to zero so
                    // stale AhaMove values do not stay on the order.
                    order.setServiceType(null);
                    order.setPartnerDeliveryFee(0.0);
                    // Grab orders keep their delivery form when AhaMove is not used; all other
                    // orders have it cleared.
                    if (!order.isOrderGrab()) {
                        order.setDeliveryForm(null);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Load list locations
     */
    private void loadLocations() {
        try {
            // Entries are appended, not replaced, so calling this twice duplicates the cities; the
            // adapter is notified even when no locations were added.
            if (locations != null && !locations.isEmpty()) {
                cityItems.addAll(OrderConverter.toItemSpinners(locations));
            }
            itemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * ẩn các view mặc định
     */
    private void hideDeliveryFields() {
        try {
            contentLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            addressLayout2.setVisibility(View.GONE);
            customerPrepayLayout.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);
            deliveryRow1.setVisibility(View.GONE);
            deliveryRow2.setVisibility(View.GONE);
            deliveryRow3.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiếm tra thông tin khách hàng có thay đổi hay không
     */
    private boolean updateCustomerInfo(Customer customer) {
        try {
            // flag check update info
            boolean isUpdate = false;
            String phoneTemp = phoneInput.getText().toString().trim();
            // Phone is compared after trimming, so a change in spaces alone does not count as an
            // edit.
            if (!StringUtils.equals(customer.getTel(), phoneTemp)) {
                customer.setTel(phoneTemp);
                isUpdate = true;
            }
            // Update postal code
            if (firstLoad) {
                String postalCodeTemp = postalCodeInput.getText().toString().trim();
                if (!StringUtils.equals(customer.getPostalCode(), postalCodeTemp)) {
                    customer.setPostalCode(postalCodeTemp);
                    isUpdate = true;
                }
            }
            // Update address
            String newAddress = addressInput.getText().toString().trim();
            // The order's shipping address takes priority as the old value; the customer address
            // is used only when the shipping address is blank.
            String oldAddress = order.getShippingAddress();
            if (CommonUtils.isNullOrBlank(oldAddress)) {
                oldAddress = customer.getAddress();
            }
            if (!StringUtils.equals(oldAddress, newAddress)) {
                customer.setAddress(newAddress);
                isUpdate = true;
            }
            // Set edit mode
            if (isUpdate) {
                customer.setEditMode(EditMode.EDIT.getValue());
            }
            return isUpdate;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    private void setupCustomerSearch() {
        try {
            customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, customers);
            customerAdapter.setShowMemberShip(customerSearchOn);
            customerAdapter.setItemClickListener(customerClickListener);
            // A threshold of Integer.MAX_VALUE keeps typing from ever reaching it, so the dropdown
            // does not open automatically while the user types.
            customerSearch.setThreshold(Integer.MAX_VALUE);
            customerSearch.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateCustomerSearch(List<Customer> customers) {
        try {
            if (customerAdapter != null) {
                customerAdapter.replaceCustomers(customers);
                // The threshold and adapter are set again after replacing the list so automatic
                // popup stays disabled; nothing happens if setupCustomerSearch has not run yet.
                customerSearch.setThreshold(Integer.MAX_VALUE);
                customerSearch.setAdapter(customerAdapter);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
