package vn.com.cyretro.qlnh.dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.enums.OrderActionType2;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.LocationLevel;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.AhaMoveService;
import vn.com.cyretro.qlnh.service.entites.CalculateFeeAhaMoveParam;
import vn.com.cyretro.qlnh.service.entites.LocationAhaMove;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.fragment.app.DialogFragment;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {

    private boolean isEditingShipFee = false;
    private LinearLayout addressLayout;
    private OrderActionType2 confirmType;

    private TextView noteTextView;
    private MISAAutoCompleteTextViewSearch customerSearch;
    private Spinner citySpinner;
    private Spinner districtSpinner;
    private Spinner wardSpinner;
    Disposable searchDisposable;
    private TextView deliveryAmountText;
    private Spinner ahaMoveServiceSpinner;
    private Spinner deliveryPartnerSpinner;
    private TextView partnerPromotionText;
    private Button addButton;
    private ItemSpinnerAdapter2 districtAdapter;
    private List<ItemSpinner> districtItems;
    private ItemSpinnerAdapter2 communeAdapter;
    private List<ItemSpinner> wardItems;
    private DeliveryPartner deliveryPartner;
    private Order order;
    private ItemSpinnerAdapter2 serviceAdapter;
    private List<ItemSpinner> serviceItems;
    private DepositTakeMoneyObject depositObject;
    private BADeposit deposit;
    private View.OnClickListener clickListener2;
    private String selectedWardId;
    private String selectedDistrictId;
    private String selectedCityId;
    private CompositeDisposable addressSession;
    private DeliveryAddress deliveryAddress;
    private List<AhaMoveService> ahaMoveServices;
    private Order originalOrder;
    private EditText nameInput;
    private String customerId;
    private List<Customer> customers = new ArrayList<>();
    private Customer selectedCustomer;
    private String memberCardNo;
    private CAReceipt caReceipt;

    /**
     * Locks the partner, service, fee, address and promotion controls once an AhaMove order has
     * left the NOT_PROCESS status, or for any Grab order; the && binds tighter than ||, so a Grab
     * order is locked whatever its status.
     */
    private void checkDisableChangePartner(Order order) {
        try {
            // AhaMove orders already being processed and Grab orders keep their delivery settings
            if (order != null && (TextUtils.equals(order.getDeliveryForm(), "AHM")
                    && order.getEOrderStatus() != OrderStatus.NOT_PROCESS || order.isOrderGrab())) {
                ahaMoveServiceSpinner.setEnabled(false);
                deliveryPartnerSpinner.setEnabled(false);
                deliveryAmountText.setEnabled(false);
                citySpinner.setEnabled(false);
                districtSpinner.setEnabled(false);
                wardSpinner.setEnabled(false);
                partnerPromotionText.setEnabled(false);
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * The order is passed to the constructor while the deposit object travels in the arguments
     * bundle as Gson JSON under the key "DepositTakeMoneyObject", so it must be readable by the
     * same default Gson when restored.
     */
    public static DeliveryInfoDialog newInstance(Context context, Order order, DepositTakeMoneyObject depositObject) {
        DeliveryInfoDialog dialog = new DeliveryInfoDialog(context, order);
        Bundle bundle = new Bundle();
        Gson gson = GsonHelper.getDefaultGson();
        String json = gson.toJson(depositObject);
        bundle.putString("DepositTakeMoneyObject", json);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Opens the dialog in booking-delivery confirmation mode; the mode is stored as a serializable
     * OrderActionType2 under "DeliveryInfoViewType".
     */
    public static DeliveryInfoDialog newBookingInstance(Context context) {
        DeliveryInfoDialog deliveryInfoDialog = new DeliveryInfoDialog(context);
        Bundle args = new Bundle();
        args.putSerializable("DeliveryInfoViewType", OrderActionType2.CONFIRM_BOOKING_DELIVERY);
        deliveryInfoDialog.setArguments(args);
        return deliveryInfoDialog;
    }

    /**
     * Same as the booking factory but in online-order confirmation mode.
     */
    public static DeliveryInfoDialog newOnlineOrderInstance(Context context) {
        DeliveryInfoDialog deliveryInfoDialog = new DeliveryInfoDialog(context);
        Bundle args = new Bundle();
        args.putSerializable("DeliveryInfoViewType", OrderActionType2.CONFIRM_ORDER_ONLINE);
        deliveryInfoDialog.setArguments(args);
        return deliveryInfoDialog;
    }

    private double amount = 0;
    private int depositRefType = 0;
    private boolean hasSelectedCoupon = false;
    private int deliveryType = -1;
    private DeliveryAddress pendingDeliveryAddress;

    /**
     * Keeps a deep copy of the order in originalOrder so later edits to order can be compared
     * against, or reverted to, the state when the dialog opened.
     */
    private void initData() {
        try {
            Customer customer = findCustomerById(order.getCustomerID());
            if (customer != null) {
                selectedCustomer = customer;
            }
            originalOrder = JsonMapper.getInstance().copyObject(order, Order.class);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * Loads the restaurant's own location IDs in the background, then fills the address form from
     * the order on the main thread. Clearing addressSession first cancels any district or ward
     * load still running, since all three loaders share it.
     */
    private void initDeliveryAddress() {
        try {
            if (deliveryAddress == null) {
                deliveryAddress = new DeliveryAddress();
            }
            if (addressSession == null) {
                addressSession = new CompositeDisposable();
            }
            addressSession.clear();
            onLoading(true);
            AsyncLoader.execute(addressSession, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    onLoading(false);
                    loadLocations();
                    // The order's address is copied into deliveryAddress before fillFromAddress so
                    // the spinners are matched against the order's values rather than stale ones.
                    if (deliveryAddress != null && order != null) {
                        deliveryAddress.setProvinceOrCity(order.getProvinceOrCity());
                        deliveryAddress.setDistrict(order.getDistrict());
                        deliveryAddress.setWardOrCommune(order.getWardOrCommune());
                        deliveryAddress.setShippingAddress(order.getShippingAddress());
                        deliveryAddress.setPhoneNumber(order.getCustomerTel());
                        fillFromAddress(deliveryAddress);
                    }
                    // Reopening an AhaMove order sets hasSelectedCoupon so the fee lookup
                    // preselects the order's saved service and resets quietly on failure.
                    if (deliveryAddress != null && order != null && TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                        hasSelectedCoupon = true;
                        deliveryPartner = AddOrderBusiness.getAhaMoveDeliveryPartner();
                        calculateAhaMoveFee();
                    }
                }

                @Override
                public void loadData() {
                    try {
                        // The restaurant's configured city, district and ward names are turned
                        // into location IDs here; this is the pickup point used as "from" in the
                        // AhaMove fee request.
                        pendingDeliveryAddress = new DeliveryAddress();
                        String provinceId = SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getProvinceOrCity(), LocationLevel.CITY.getValue());
                        String districtId = SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getDistrict(), LocationLevel.DISTRICT.getValue());
                        String wardId = SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getWardOrCommune(), LocationLevel.COMMUNE.getValue());
                        pendingDeliveryAddress.setProvinceOrCity(provinceId);
                        pendingDeliveryAddress.setDistrict(districtId);
                        pendingDeliveryAddress.setWardOrCommune(wardId);
                        loadLocations2();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @NotNull
    private CalculateFeeAhaMoveParam buildAhaMoveFeeParam() {
        CalculateFeeAhaMoveParam param = new CalculateFeeAhaMoveParam();
        try {
            param.setBranchID(CommonUtils.getCachedBranchId());
            param.setCOD(true);
            param.setIntegrationApplication(2);
            param.setCompanyCode(CommonUtils.getOfflineCompanyCode());
            param.setPartner("AHM");

            LocationAhaMove from = new LocationAhaMove();
            // Falls back to looking the pickup IDs up directly when the background load has not
            // yet produced pendingDeliveryAddress.
            if (pendingDeliveryAddress != null) {
                from.setProvinceId(pendingDeliveryAddress.getProvinceOrCity());
                from.setDistrictId(pendingDeliveryAddress.getDistrict());
                from.setWardId(pendingDeliveryAddress.getWardOrCommune());
            } else {
                from.setProvinceId(
                        SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getProvinceOrCity(), LocationLevel.CITY.getValue()));
                from.setDistrictId(
                        SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getDistrict(), LocationLevel.DISTRICT.getValue()));
                from.setWardId(
                        SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getWardOrCommune(), LocationLevel.COMMUNE.getValue()));
            }

            LocationAhaMove to = new LocationAhaMove();
            // With no deliveryAddress the "to" location stays empty, which validation reports as a
            // missing delivery address.
            if (deliveryAddress != null) {
                to.setProvinceId(deliveryAddress.getProvinceOrCity());
                to.setDistrictId(deliveryAddress.getDistrict());
                to.setWardId(deliveryAddress.getWardOrCommune());
            }
            param.setFrom(from);
            param.setTo(to);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
        return param;
    }

    /**
     * Only runs for the AhaMove partner and only after the pickup and delivery addresses pass
     * validation, which shows its own message on failure.
     */
    private void calculateAhaMoveFee() {
        try {
            if (deliveryPartner != null && TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM")) {
                CalculateFeeAhaMoveParam param = buildAhaMoveFeeParam();
                // Validation failures show their own dialog, so returning here needs no extra
                // message and leaves the loading indicator off.
                if (!validateAhaMoveParam(param)) {
                    return;
                }
                onLoading(true);
                CommonService.getInstance().calculateAhaMoveFee(param, new ICommonListener<List<AhaMoveService>>() {
                    @Override
                    public void onSuccess(List<AhaMoveService> data) {
                        try {
                            onLoading(false);
                            List<ItemSpinner> tempServiceItems = new ArrayList<>();
                            String errMsg = getString(R.string.common_msg_something_were_wrong);
                            if (data != null && !data.isEmpty()) {
                                ahaMoveServices = data;
                                int selectIndex = 0;
                                for (int i = 0; i < data.size(); i++) {
                                    AhaMoveService ahamoveService = data.get(i);
                                    // The first service that reports failure stops the loop, and
                                    // its service name is used as the error message shown when no
                                    // service was collected before it.
                                    if (!ahamoveService.isSuccess()) {
                                        errMsg = ahamoveService.getServiceName();
                                        break;
                                    }
                                    String name = String.format("%s (%s)", ahamoveService.getServiceName(),
                                            CommonUtils.formatAmount(Double.valueOf(ahamoveService.getTotalFee())));
                                    ItemSpinner spinner = new ItemSpinner(ahamoveService.getServiceID(),
                                            name);
                                    tempServiceItems.add(spinner);
                                    // The order's saved service is preselected only while
                                    // hasSelectedCoupon is set, which happens when an existing
                                    // AhaMove order is reopened; for a fresh partner choice the
                                    // first service (index 0) is selected.
                                    if (hasSelectedCoupon && order != null && TextUtils.equals(order.getServiceType(), ahamoveService.getServiceID())) {
                                        selectIndex = i;
                                    }
                                }
                                if (!tempServiceItems.isEmpty()) {
                                    serviceItems.clear();
                                    serviceItems.addAll(tempServiceItems);
                                    serviceAdapter.notifyDataSetChanged();
                                    // When the chosen index already equals the spinner's current
                                    // position, setSelection would not change anything, so the fee
                                    // text is written here directly; otherwise the selection
                                    // change is left to update it.
                                    if (selectIndex == ahaMoveServiceSpinner.getSelectedItemPosition()) {
                                        deliveryAmountText.setText(CommonUtils.formatAmount(Double.valueOf(ahaMoveServices.get(selectIndex).getTotalFee())));
                                    }
                                    ahaMoveServiceSpinner.setSelection(selectIndex);
                                } else {
                                    // When the fee lookup was triggered by reopening an existing
                                    // AhaMove order, a failure silently resets the partner spinner
                                    // to its first entry instead of showing an error dialog.
                                    if (hasSelectedCoupon) {
                                        hasSelectedCoupon = false;
                                        deliveryPartnerSpinner.setSelection(0);
                                    } else {
                                        new MessageDialog2(getContext(), errMsg).show();
                                    }
                                }
                                // Returning here means an empty or null service list falls through
                                // to nothing: no dialog, no loading reset beyond the one already
                                // done, and the spinner keeps its old items.
                                return;
                            }
                        } catch (Exception exception) {
                            CommonUtils.logException(exception);
                        }
                    }

                    @Override
                    public void onFailed() {
                        onLoading(false);
                        // Same rule as in onSuccess: for an order reopened with AhaMove the
                        // failure resets the partner choice quietly; otherwise a generic error
                        // dialog is shown.
                        if (hasSelectedCoupon) {
                            hasSelectedCoupon = false;
                            deliveryPartnerSpinner.setSelection(0);
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    }
                });
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * Skips the load when the city placeholder "-1" is selected. Districts are appended to
     * districtItems, so any earlier list must be cleared before this runs or entries will repeat.
     */
    private void loadDistrictList() {
        if (!TextUtils.equals(selectedCityId, "-1")) {
            if (addressSession == null)
                addressSession = new CompositeDisposable();
            addressSession.clear();
            AsyncLoader.execute(addressSession, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    districtAdapter.notifyDataSetChanged();
                    if (deliveryAddress != null && districtItems != null && !districtItems.isEmpty()) {
                        boolean hasFound = false;
                        for (int i = 0; i < districtItems.size(); i++) {
                            if (TextUtils.equals(districtItems.get(i).getItemID(), deliveryAddress.getDistrict())) {
                                districtSpinner.setSelection(i);
                                hasFound = true;
                                break;
                            }
                        }
                        // A district from deliveryAddress that is not in the loaded city is
                        // dropped so a stale district ID is not kept for the new city.
                        if (!hasFound) {
                            selectedDistrictId = null;
                        }
                    }
                }

                @Override
                public void loadData() {
                    try {
                        List<Location> localDistricts = SQLiteLocationBL.getInstance().getListDistrict(selectedCityId);
                        if (localDistricts != null && !localDistricts.isEmpty()) {
                            List<ItemSpinner> distDatas = OrderConverter.toItemSpinners(localDistricts);
                            districtItems.addAll(distDatas);
                        }
                    } catch (Exception exception) {
                        CommonUtils.logException(exception);
                    }
                }
            });
        }

    }

    /**
     * Same pattern as loadDistrictList for wards of the selected district; an unmatched ward
     * leaves the spinner where it was.
     */
    private void loadWardList() {
        if (!TextUtils.equals(selectedDistrictId, "-1")) {
            if (addressSession == null)
                addressSession = new CompositeDisposable();
            addressSession.clear();
            AsyncLoader.execute(addressSession, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    communeAdapter.notifyDataSetChanged();
                    if (deliveryAddress != null && wardItems != null && !wardItems.isEmpty()) {
                        for (int i = 0; i < wardItems.size(); i++) {
                            if (TextUtils.equals(wardItems.get(i).getItemID(), deliveryAddress.getWardOrCommune())) {
                                wardSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void loadData() {
                    try {
                        List<Location> localCommunes = SQLiteLocationBL.getInstance().getListCommune(selectedDistrictId);
                        if (localCommunes != null && !localCommunes.isEmpty()) {
                            List<ItemSpinner> communeDatas = OrderConverter.toItemSpinners(localCommunes);
                            wardItems.addAll(communeDatas);
                        }
                    } catch (Exception exception) {
                        CommonUtils.logException(exception);
                    }
                }
            });
        }

    }

    /**
     * A cash deposit always opens the cash box; any other card type opens it only when the setting
     * allows it.
     */
    private void showPaymentMethodDialog() {
        try {
            if (depositObject != null && TextUtils.equals(depositObject.getCardID(), "CASH")) {
                CommonUtils.openCashBox(getContext());
            } else {
                CommonUtils.openCashBoxIfEnabled(getContext());
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    private void onTakeDepositClick() {
        try {
            CommonUtils.hideKeyboard(addButton, getContext());
            // An admin outside table mode must open a shift before taking a deposit; other users
            // go straight to the deposit action.
            if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
                openShiftThenAction(DepositAction.TAKE_DEPOSIT_MONEY);
            } else {
                processDepositAction(DepositAction.TAKE_DEPOSIT_MONEY);
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * Position 0 in each address spinner is the placeholder, so all three must be past it for the
     * address to count as chosen.
     */
    private boolean isAddressSelected() {
        return citySpinner.getSelectedItemPosition() > 0
                && districtSpinner.getSelectedItemPosition() > 0
                && wardSpinner.getSelectedItemPosition() > 0;
    }

    /**
     * Picks the card ID for the deposit dialog. Editing keeps the existing card unless it is
     * blank, taking more or refunding reuses the saved deposit's card, and any other action clears
     * it; bank-transfer deposits map to "TRANSFER".
     */
    private void prepareDepositCard(DepositAction action) {
        Card cardTemp = new Card();
        String cardID = "CASH";
        if (action == DepositAction.EDIT_DEPOSIT_MONEY) {
            depositObject.setAmount(amount);
            depositObject.setRefType(depositRefType);
            String currentCardID = depositObject.getCardID();
            if (CommonUtils.isNullOrBlank(currentCardID)) {
                // The saved deposit's card is used only when there is no cash receipt; otherwise
                // the default "CASH" stays.
                if (caReceipt == null && deposit != null) {
                    if (deposit.getRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        cardID = "TRANSFER";
                    } else {
                        cardID = deposit.getCardID();
                    }
                    depositObject.setBankAccountID(deposit.getBankAccountID());
                }
            } else {
                cardID = currentCardID;
            }
        } else if (action == DepositAction.TAKE_MORE_DEPOSIT_MONEY || action == DepositAction.REFUND_DEPOSIT_MONEY) {
            depositObject.setRefType(order.getDepositRefType());
            depositObject.setAmount(0);
            if (caReceipt == null && deposit != null) {
                if (deposit.getRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    cardID = "TRANSFER";
                } else {
                    cardID = deposit.getCardID();
                }
                depositObject.setBankAccountID(deposit.getBankAccountID());
            }
            // Bank card and bank transfer deposits both refund or top up through "TRANSFER",
            // overriding the card taken from the saved deposit.
            if (depositObject.getRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue() ||
                    depositObject.getRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                cardID = "TRANSFER";
            }
        } else {
            cardID = null;
        }
        cardTemp.setCardID(cardID);
        cardTemp.setDepositeRefType(depositRefType);
        depositObject.setCardID(cardID);
        depositObject.setPaymentType(cardTemp);
        // The ref type set above is overwritten here by depositRefType through the card, so for
        // the non-edit actions the order's ref type only drives the card choice.
        depositObject.setRefType(cardTemp.getDepositeRefType());
        showDepositTakeMoneyDialog(action);
    }

    /**
     * Checks the pickup address first, then the delivery address, then that both provinces pass
     * isVietnamCode; only the first failure is shown. An exception during the check counts as
     * valid.
     */
    private boolean validateAhaMoveParam(CalculateFeeAhaMoveParam param) {
        try {
            LocationAhaMove from = param.getFrom();
            LocationAhaMove to = param.getTo();
            boolean isValid = true;
            if (from == null || TextUtils.isEmpty(from.getDistrictId()) || TextUtils.isEmpty(from.getProvinceId()) || TextUtils.isEmpty(from.getWardId())) {
                new MessageDialog2(getContext(), getString(R.string.message_error_invalid_restaurant_delivery_address)).show();
                isValid = false;
            } else if (to == null || TextUtils.isEmpty(to.getDistrictId()) || TextUtils.isEmpty(to.getProvinceId()) || TextUtils.isEmpty(to.getWardId())) {
                new MessageDialog2(getContext(), getString(R.string.delivery_msg_address_must_not_be_null)).show();
                isValid = false;
            } else if (!CommonUtils.isVietnamCode(from.getProvinceId()) || !CommonUtils.isVietnamCode(to.getProvinceId())) {
                new MessageDialog2(getContext(), getString(R.string.message_error_invalid_delivery_address_ahamove)).show();
                isValid = false;
            }
            return isValid;
        } catch (Exception exception) {
            exception.printStackTrace();
            return true;
        }
    }

    /**
     * Taking a deposit never needs confirmation; other deposit actions ask for confirmation when
     * required and not already confirmed in the manager app, otherwise they go straight to
     * preparing the card.
     */
    private void processDepositAction(DepositAction action) {
        String customerName = customerSearch.getText();
        // A blank name from the customer search leaves the deposit's existing customer name
        // unchanged.
        if (depositObject != null && !CommonUtils.isNullOrBlank(customerName)) {
            depositObject.setCustomerName(customerName);
        }
        if (action == DepositAction.TAKE_DEPOSIT_MONEY) {
            showDepositTakeMoneyDialog(action);
        } else if (PermissionManager.getInstance().isDepositConfirmRequired() && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
            showEditDepositConfirm(action, () -> continueDepositAction(action));
        } else {
            prepareDepositCard(action);
        }
    }

}
