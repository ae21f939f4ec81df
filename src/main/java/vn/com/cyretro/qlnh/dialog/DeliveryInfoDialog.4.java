package vn.com.cyretro.qlnh.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.DeliveryPartnerAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderSourceType2;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.service.entites.AhaMoveService;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.fragment.app.DialogFragment;
import io.reactivex.rxjava3.core.SingleEmitter;

/**
 * Dialog that collects delivery details for an order: customer, phone and address, a
 * city/district/ward cascade, the sale channel and delivery partner, the AhaMove service and fee,
 * notes, and the deposit. A sale channel option whose partner ID is null stands for no external
 * partner.
 */
public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {
    private TextView saleChannelDiscountDeliveryText;
    private Spinner partnerSpinner;
    private EditText addressInput;
    private Spinner saleChannelDeliverySpinner;
    private Customer selectedCustomer;
    private IDeliveryInfoArgs deliveryInfoArgs;
    private TextView depositAmountText;
    private TextView partnerFeeText;
    private Button btnCancelDeposit;
    private LinearLayout defaultLayout;
    private LinearLayout depositActionLayout;
    private Spinner citySpinner;
    private DepositTakeMoneyObject depositObject;
    private Spinner districtSpinner;
    private Spinner wardSpinner;
    private EditText paymentDescriptionInput;
    private Spinner ahaMoveServiceSpinner;
    private EditText editNote;
    private MISAAutoCompleteTextViewSearch customerSearch;
    private List<ItemSpinner> cityItems;
    private List<ItemSpinner> districtItems;
    private List<ItemSpinner> wardItems;
    private String selectedCityId, selectedDistrictId;
    private String selectedWardId;
    private DeliveryAddress deliveryAddress;
    private AhaMoveService ahaMoveService;
    private List<AhaMoveService> ahaMoveServices;
    private Spinner deliveryPartnerSpinner;
    private TextView deliveryPartnerByChannelText;
    private TextView deliveryAmountText;
    private EditText phoneInput;
    private TextView deliveryRow1;
    private TextView deliveryRow2;
    private RadioButton deliveryRadio;
    private TextView deliveryRow3;
    private DeliveryPartnerAdapter partnerAdapter;
    private TextView partnerPromotionText;
    private List<Customer> customers = new ArrayList<>();
    private double amount = 0;
    private int depositRefType = 0;
    private boolean hasSelectedCoupon = false;
    private int deliveryType = -1;

    /**
     * Stays null whenever the chosen option has a null or blank partner ID, which is how the "sale
     * channel" entry at index 0 is recognised.
     */
    private DeliveryPartner selectedPartnerOption = null; // DeliveryPartner đang được chọn, Null là sale channel

    private View.OnClickListener clickListener;
    private Calendar calendar;
    private Order order;

    private void fillDescriptions(Order order) {
        // Both branches copy the same two fields, but the trimming differs. With the delivery
        // radio checked, the note is stored trimmed and the payment description untrimmed.
        // Otherwise the note is stored untrimmed and the payment description trimmed. Blank text
        // in either case is stored as null.
        if (this.deliveryRadio.isChecked()) {
            String orderRequest = this.editNote.getText().toString().trim();
            if (!(TextUtils.isEmpty(orderRequest))) {
                order.setRequestDescription(orderRequest);
            } else {
                order.setRequestDescription(null);
            }
            String paymentDesc = this.paymentDescriptionInput.getText().toString();
            if (!(TextUtils.isEmpty(paymentDesc))) {
                order.setPaymentDescription(paymentDesc);
            } else {
                order.setPaymentDescription(null);
            }
        } else {
            if (!(TextUtils.isEmpty(this.editNote.getText().toString().trim()))) {
                order.setRequestDescription(this.editNote.getText().toString());
            } else {
                order.setRequestDescription(null);
            }
            if (!(TextUtils.isEmpty(this.paymentDescriptionInput.getText().toString().trim()))) {
                order.setPaymentDescription(this.paymentDescriptionInput.getText().toString().trim());
            } else {
                order.setPaymentDescription(null);
            }
        }
    }

    private void onEditDepositClicked(View view) {
        try {
            CommonUtils.hideKeyboard(view, this.getContext());
            // An admin outside table mode goes through openShiftThenAction first; every other role
            // or mode runs the edit-deposit action directly.
            if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                this.openShiftThenAction(DepositAction.EDIT_DEPOSIT_MONEY);
            } else {
                this.processDepositAction2(DepositAction.EDIT_DEPOSIT_MONEY);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void fillOrderDeliveryInfo(Order order) {
        try {
            // Customer fields are filled first, so the deposit step below can fall back to the
            // customer ID they set.
            this.fillCustomerInfo(order);
            order.setDeliveryAmount(CommonUtils.parseTextViewDouble(deliveryAmountText));

            // Milliseconds are zeroed so the stored shipping due date holds whole seconds only.
            calendar.set(Calendar.MILLISECOND, 0);
            order.setShippingDueDate(calendar.getTime());
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            if (this.depositObject != null) {
                double depositOrderAmount = 0;
                DepositAction takeDepositEditType = this.depositObject.getTakeDepositEditType();
                // TAKE and EDIT both treat the object's amount as the whole new deposit, while
                // TAKE_MORE and REFUND treat it as a change to the order's current deposit. Any
                // other action, such as DELETE_DEPOSIT, leaves the deposit order amount at 0.
                if (takeDepositEditType == DepositAction.TAKE_DEPOSIT_MONEY) {
                    depositOrderAmount = this.depositObject.getAmount();
                } else if (takeDepositEditType == DepositAction.EDIT_DEPOSIT_MONEY) {
                    depositOrderAmount = this.depositObject.getAmount();
                } else if (takeDepositEditType == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                    // Taking more deposit: the order's new deposit is the amount just taken added
                    // to the deposit the order already holds, e.g. 200,000 more on an existing
                    // 300,000 gives 500,000. PreciseNumber is used instead of plain double
                    // addition.
                    depositOrderAmount = PreciseNumber.add2(this.depositObject.getAmount(), this.order.getDepositAmount()).getValue();
                } else if (takeDepositEditType == DepositAction.REFUND_DEPOSIT_MONEY) {
                    // Refund: the order keeps its existing deposit minus the refunded amount, e.g.
                    // 300,000 held less 100,000 refunded leaves 200,000. Nothing here stops the
                    // result going below zero when the refund exceeds the deposit held.
                    depositOrderAmount = PreciseNumber.subtract2(this.order.getDepositAmount(), this.depositObject.getAmount()).getValue();
                }
                this.depositObject.setDepositOrderAmount(depositOrderAmount);
                // The deposit falls back to the order's customer only when it has no customer of
                // its own. This reads this.order rather than the parameter, so it picks up the
                // customer set by fillCustomerInfo only when the parameter is that same order.
                if (CommonUtils.isNullOrBlank(this.depositObject.getCustomerId()))
                    this.depositObject.setCustomerId(this.order.getCustomerID());
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void fillCustomerInfo(Order order) {
        try {
            // The pending new customer is cleared before the order takes its customer from the
            // current selection.
            this.deliveryInfoArgs.ISetNewCustomer(null);
            String address = this.addressInput.getText().toString().trim();
            String phoneNo = this.phoneInput.getText().toString().trim();
            // With no customer selected, all four customer fields are set to null, so a customer
            // carried over on the order is dropped. Phone and address are still copied from the
            // inputs either way.
            if (this.selectedCustomer != null) {
                order.setCustomerID(this.selectedCustomer.getCustomerID());
                order.setCustomerName(this.selectedCustomer.getCustomerName());
                order.setMemberLevelName(this.selectedCustomer.getMemberLevelName());
                order.setMemberCardNo(this.selectedCustomer.getMemberCardNo());
            } else {
                order.setCustomerID(null);
                order.setCustomerName(null);
                order.setMemberLevelName(null);
                order.setMemberCardNo(null);
            }
            order.setCustomerTel(phoneNo);
            order.setShippingAddress(address);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private static List searchCustomers(String keyword) {
        try {
            // The keyword is lowercased and stripped of Vietnamese accents before the search. Any
            // failure, including a null keyword, gives an empty list instead of an exception.
            return SQLiteCustomerBL.getInstance().findCustomerByKeyword(CommonUtils.removeVietnameseAccents(keyword.toLowerCase()));
        } catch (Exception e) {
            CommonUtils.logException(e);
            return new ArrayList<>();
        }
    }

    /**
     * Ẩn/hiện các group UI
     */
    private void updateDeliveryViewsVisibility() {
        try {
            // The three delivery rows are shown only when the chosen partner is not external.
            if (isExternalPartner()) {
                this.deliveryRow1.setVisibility(View.GONE);
                this.deliveryRow2.setVisibility(View.GONE);
                this.deliveryRow3.setVisibility(View.GONE);
            } else {
                this.deliveryRow1.setVisibility(View.VISIBLE);
                this.deliveryRow2.setVisibility(View.VISIBLE);
                this.deliveryRow3.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /***
     * Xử lý sau khi load xong khách hàng.
     */
    private void onCustomersLoaded(List<Customer> customers) {
        try {
            this.customers = customers;
            // A null or empty result shows a "customer not found" message, and the suggestion list
            // is left as it was. Note that the field is still overwritten with the null or empty
            // list first.
            if (customers == null || customers.isEmpty()) {
                MessageDialog2 messageDialog = new MessageDialog2(this.getActivity(), getString(R.string.delete_self_order_reason_restaurant_cant_find_customer));
                messageDialog.show();
            } else {
                this.updateCustomerSearch(this.customers);
                this.customerSearch.showSuggestions();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void loadActiveDeliveryPartners(SingleEmitter callback) {
        try {
            List<DeliveryPartner> active = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
            List<DeliveryPartner> resultList = new ArrayList<>();
            for (DeliveryPartner partner : active) {
                // Only partners of type SALE_CHANNEL or ALL are kept. The result goes to the
                // callback, and any database failure is passed to onError instead of being thrown.
                if (partner.getDeliveryPartnerType() == OrderSourceType2.SALE_CHANNEL.getValue() ||
                        partner.getDeliveryPartnerType() == OrderSourceType2.ALL.getValue()) {
                    resultList.add(partner);
                }
            }
            callback.onSuccess(resultList);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    private void setupDeliveryPartnerSpinners(List<DeliveryPartner> partnersActive) {
        // The list is copied so that inserting the placeholder does not change the caller's list.
        List<DeliveryPartner> deliveryPartners = new ArrayList<>(partnersActive);
        DeliveryPartner saleChannelOption = new DeliveryPartner();
        saleChannelOption.setDeliveryPartnerID(null);
        saleChannelOption.setDeliveryPartnerName(getString(R.string.sale_channel_empty));
        saleChannelOption.setDeliveryPartnerType(OrderSourceType2.SALE_CHANNEL.getValue());

        // The "sale channel" placeholder always sits at index 0, so index 0 is the default
        // selection when the order has no matching channel.
        deliveryPartners.add(0, saleChannelOption);

        DeliveryPartnerAdapter deliveryPartnerAdapter = new DeliveryPartnerAdapter(getContext(), deliveryPartners);
        this.partnerSpinner.setAdapter(deliveryPartnerAdapter);

        // Both spinners are given separate adapters over the same list, so an index refers to the
        // same partner in either spinner.
        DeliveryPartnerAdapter saleChannelAdapter = new DeliveryPartnerAdapter(getContext(), deliveryPartners);
        this.saleChannelDeliverySpinner.setAdapter(saleChannelAdapter);

        int selectedIndex = 0;
        // If the order's channel ID is empty or matches no partner, the selection stays at 0 and
        // selectedPartnerOption keeps its current value.
        if (!TextUtils.isEmpty(order.getSaleChanelID())) {
            for (int i = 0; i < deliveryPartners.size(); i++) {
                if (StringUtils.equals(order.getSaleChanelID(), deliveryPartners.get(i).getDeliveryPartnerID())) {
                    selectedPartnerOption = deliveryPartners.get(i);
                    selectedIndex = i;
                    break;
                }
            }
        }

        this.partnerSpinner.setSelection(selectedIndex);
        this.saleChannelDeliverySpinner.setSelection(selectedIndex);
    }

    /**
     * This has the same body as clearDepositAmount. The deposit is reset to the order's current
     * amount, the pending order amount and the local amount are zeroed, and the payment method
     * dialog is shown again.
     */
    private void resetDepositForChange() {
        try {
            if (this.depositObject != null) {
                this.depositObject.setAmount(this.order.getDepositAmount());
                this.depositObject.setDepositOrderAmount(0);
                this.depositObject.setEditMode(EditMode.EDIT);
                this.depositObject.setCancelDepositType(PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
                this.amount = 0;
                this.depositRefType = this.depositObject.getRefType();
            }
            this.depositAmountText.setText(CommonUtils.formatAmountFixed(0d));
            this.hideShiftRecords();
            this.showPaymentMethodDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }



    private void addEventSelectedSpinner() {
        /**
         * sự kiện thay đổi tỉnh thành phố
         */
        this.citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ItemSpinner itemSpinner = cityItems.get(position);
                    // Change handlers run only when the ID actually changes, so a spinner firing
                    // again on the same item does not reload the lower levels.
                    if (!TextUtils.equals(selectedCityId, itemSpinner.getItemID())) {
                        selectedCityId = itemSpinner.getItemID();

                        onChangeCity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        /**
         * sự kiện thay đổi quận huyện
         */
        this.districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ItemSpinner itemSpinner = districtItems.get(position);

                    if (!TextUtils.equals(selectedDistrictId, itemSpinner.getItemID())) {
                        selectedDistrictId = itemSpinner.getItemID();

                        onChangeDistrict();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        /**
         * Sự kiện thay đổi xã phường
         */
        this.wardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ItemSpinner itemSpinner = wardItems.get(position);

                    // check thay đổi giá trị của select box
                    if (position > 0 && !TextUtils.equals(selectedWardId, itemSpinner.getItemID())) {
                        selectedWardId = itemSpinner.getItemID();
                        if (deliveryAddress == null) {
                            deliveryAddress = new DeliveryAddress();
                        }
                        deliveryAddress.setWardOrCommune(itemSpinner.getItemID());
                        deliveryAddress.setWardOrCommuneName(itemSpinner.getName());

                        if (isAddressSelected()) {
                            calculateAhaMoveFee();
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ahaMoveServiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Selections made before the service list has loaded are ignored.
                    if(ahaMoveServices == null || ahaMoveServices.isEmpty()){
                        return;
                    }
                    ahaMoveService = ahaMoveServices.get(position);
                    // This flag swallows exactly one selection event without updating the fee, so
                    // the amount that was set with the coupon is not overwritten. The service
                    // itself is still recorded.
                    if(hasSelectedCoupon) {
                        // bỏ qua lần chọn này, không cập nhật phí
                        hasSelectedCoupon = false;
                        return;
                    }
                    // The chosen service's total fee is written to both the delivery amount and
                    // the partner fee, which keeps the two in step.
                    deliveryAmountText.setText(CommonUtils.formatAmount(ahaMoveService.getTotalFee()));
                    partnerFeeText.setText(CommonUtils.formatAmount(ahaMoveService.getTotalFee()));
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // no-op
            }
        });
        this.deliveryPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Đang chọn các đối tác vận chuyển
                try {
                    DeliveryPartner selectedDliveryPartner = (DeliveryPartner) parent.getItemAtPosition(position);

                    setDeliveryPartner(selectedDliveryPartner);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // no-op
            }
        });

        this.deliveryAmountText.setText(CommonUtils.formatAmount(this.order.getDeliveryAmount()));
        // sự kiện chọn kênh bán hàng

        this.partnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeliveryPartner partnerItem = (DeliveryPartner) parent.getItemAtPosition(position);
                // Người dùng chọn Sale Channel
                if (CommonUtils.isNullOrBlank(partnerItem.getDeliveryPartnerID()))
                    selectedPartnerOption = null;
                else
                    selectedPartnerOption = partnerItem;

                // The promotion is shown as a percentage when its type is PERCENT, and as a money
                // amount otherwise.
                if (partnerItem.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    partnerPromotionText.setText(new StringBuilder().append(CommonUtils.formatCoefficient(partnerItem.getDeliveryPromotionValue())).append("%"));
                } else {
                    partnerPromotionText.setText(CommonUtils.formatAmount(partnerItem.getDeliveryPromotionValue()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No-op
            }
        });

        this.saleChannelDeliverySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeliveryPartner partnerItem = (DeliveryPartner) parent.getItemAtPosition(position);
                // The partner spinner is shown again by default and hidden further down only when
                // the channel fixes the partner.
                deliveryPartnerSpinner.setVisibility(View.VISIBLE);
                deliveryPartnerByChannelText.setVisibility(View.GONE);
                // Người dùng chọn Sale Channel
                if (CommonUtils.isNullOrBlank(partnerItem.getDeliveryPartnerID())) {
                    selectedPartnerOption = null;
                } else {
                    selectedPartnerOption = partnerItem;

                    // A channel of type ALL is also a delivery partner. Its entry is chosen in the
                    // partner spinner and locked by showing its name as text, and the partner is
                    // applied directly. If the partner list has no matching ID, the partner
                    // spinner stays visible and unchanged.
                    if (partnerItem.getDeliveryPartnerType() == OrderSourceType2.ALL.getValue()) {
                        List<DeliveryPartner> listPartner = partnerAdapter.getPartners();
                        for (int i = 0; i < listPartner.size(); i++) {
                            String currentDeliveryPartnerID = listPartner.get(i).getDeliveryPartnerID();
                            if (currentDeliveryPartnerID != null && currentDeliveryPartnerID.equals(partnerItem.getDeliveryPartnerID())) {
                                deliveryPartnerSpinner.setSelection(i);
                                deliveryPartnerSpinner.setVisibility(View.GONE);
                                deliveryPartnerByChannelText.setVisibility(View.VISIBLE);
                                deliveryPartnerByChannelText.setText(partnerItem.getDeliveryPartnerName());

                                setDeliveryPartner(partnerItem);
                                break;
                            }
                        }
                    }
                }

                if (partnerItem.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    saleChannelDiscountDeliveryText.setText(new StringBuilder().append(CommonUtils.formatCoefficient(partnerItem.getDeliveryPromotionValue())).append("%"));
                } else {
                    saleChannelDiscountDeliveryText.setText(CommonUtils.formatAmount(partnerItem.getDeliveryPromotionValue()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No-op
            }
        });

    }

    private void clearDepositAmount() {
        try {
            if (this.depositObject != null) {
                this.depositObject.setAmount(this.order.getDepositAmount());
                this.depositObject.setDepositOrderAmount(0);
                this.depositObject.setEditMode(EditMode.EDIT);
                this.depositObject.setCancelDepositType(PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
                this.amount = 0;
                this.depositRefType = this.depositObject.getRefType();
            }
            this.depositAmountText.setText(CommonUtils.formatAmountFixed(0d));
            this.hideShiftRecords();
            this.showPaymentMethodDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Set giá trị cho trường deposit Money
     */
    private void bindDepositObject(DepositTakeMoneyObject depositTakeMoney) {
        try {

            // The passed object is kept by reference, so later changes here affect the caller's
            // object as well.
            this.depositObject = depositTakeMoney;
            this.depositObject.setEditMode(EditMode.EDIT);
            double depositMoney = 0d;
            // EDIT and TAKE display the object's amount as entered. Cancel is enabled only when
            // that amount is positive; it is not disabled when the amount is zero.
            if (this.depositObject.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY ||
                    this.depositObject.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
                depositMoney = depositObject.getAmount();
                this.amount = depositMoney;
                this.depositRefType = this.depositObject.getRefType();
                if (this.amount > 0) {
                    this.btnCancelDeposit.setAlpha(1);
                    this.btnCancelDeposit.setEnabled(true);
                }
            } else if (this.depositObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY ||
                    this.depositObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY ||
                    this.depositObject.getTakeDepositEditType() == DepositAction.DELETE_DEPOSIT) {
                depositActionLayout.setVisibility(View.GONE);
                this.defaultLayout.setVisibility(View.GONE);
                if (this.depositObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                    depositMoney = PreciseNumber.add2(this.depositObject.getAmount(), this.order.getDepositAmount()).getValue();
                } else if (this.depositObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY) {
                    depositMoney = PreciseNumber.subtract2(this.order.getDepositAmount(), this.depositObject.getAmount()).getValue();
                }
            }
            this.depositAmountText.setText(CommonUtils.formatAmountFixed(depositMoney));
            this.showPaymentMethodDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
