/*
 * Lets staff choose who delivers an online order and edit the shipping charge, the fee returned to
 * the partner, the partner order code and a delivery note, writing each change straight into the
 * Order held by the host detail screen. initView binds the views and builds the partner spinner
 * from a restaurant entry, an AHM entry when AHM is connected on a tablet, and the active partners
 * stored in SQLite; displayData later pulls the order from the host, selects its partner and fills
 * the fields. Choosing the AHM entry shows the service, return-fee and note rows and asks
 * CommonService for AhaMove quotes between the restaurant's location IDs and the customer's, which
 * refill the service spinner. The isChangeDeliveryFee flag is shared by that quote callback and
 * the service spinner listener: false means a saved order is being restored, so its stored service
 * is reselected and its stored fee kept, while true means a fresh quote overwrites the fee.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.deliverypartnerinfo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.DeliveryPartnerAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ToastUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.enums.AddressLevel;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.IOODPage;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.OderOnlineDetailDelegate;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.AhaMoveService;
import vn.com.cyretro.qlnh.service.entites.CalculateFeeAhaMoveParam;
import vn.com.cyretro.qlnh.service.entites.LocationAhaMove;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Serves as one IOODPage of the order detail screen; the host calls displayData to load it. Each
 * view handler catches and logs its own exceptions, so a failure leaves the screen as it was
 * instead of crashing.
 */
public class OODDeliveryPartnerInfoFragment extends BaseFragment implements IOODPage {

    @BindView(R.id.tvShipMoney)
    TextView tvShipMoney;
    @BindView(R.id.tvDeliveryPartnerFeeValue)
    TextView tvDeliveryPartnerFeeValue;
    @BindView(R.id.spnDeliveryPartner)
    Spinner spnDeliveryPartner;

    @BindView(R.id.spnDeliveryService)
    Spinner spnDeliveryService;
    @BindView(R.id.layoutDeliveryDiscount)
    LinearLayout layoutDeliveryDiscount;
    @BindView(R.id.layoutDeliveryOrderCode)
    LinearLayout layoutDeliveryOrderCode;
    @BindView(R.id.tvDeliveryDiscount)
    TextView tvDeliveryDiscount;
    @BindView(R.id.edtDeliveryPartnerCode)
    EditText edtDeliveryPartnerCode;

    @BindView(R.id.edtDeliveryNote)
    EditText edtDeliveryNote;

    @BindView(R.id.llDeliveryService)
    LinearLayout llDeliveryService;
    @BindView(R.id.llDeliveryReturnPartner)
    LinearLayout llDeliveryReturnPartner;
    @BindView(R.id.llDeliveryNote)
    LinearLayout llDeliveryNote;

    private Unbinder unbinder;
    /**
     * Read from the isTab resource; together with the AHM connection it gates the AHM spinner
     * entry, and displayData only requests AHM quotes when it is true.
     */
    private boolean isTab;
    private DeliveryPartnerAdapter spinnerDeliveryPartnerAdapter;
    private ItemSpinnerAdapter2 spinnerAhaMoveService;
    /**
     * Backing list of the partner spinner, so its order fixes spinner positions: restaurant at
     * index 0, then AHM when added, then stored partners. The adapter is given this same list, so
     * it must be filled before the adapter is made.
     */
    private final List<DeliveryPartner> listDeliveryPartner = new ArrayList<>();
    /**
     * Display items for the service spinner, one per successful quote, in the same order as the
     * start of listAhaMoveService.
     */
    private final List<ItemSpinner> listSpinnerAhaMoveServiceItems = new ArrayList<>();
    /**
     * Full quote list from the last fee call; the service listener indexes it by spinner position,
     * so it must hold at least as many entries as the spinner shows.
     */
    private final List<AhaMoveService> listAhaMoveService = new ArrayList<>();
    /**
     * Restaurant origin as location IDs, looked up from option values by initFromLocation.
     */
    private final DeliveryAddress fromAddress = new DeliveryAddress();
    /**
     * Customer destination, refreshed from the order on each displayData.
     */
    private final DeliveryAddress toAddress = new DeliveryAddress();
    /**
     * Created lazily by onLoading and reused for every fee request.
     */
    private ProgressDialog mProgressDialog;

    /**
     * True: the next service selection writes its quoted fee into the order. False: a saved AHM
     * order is being restored, so the next selection keeps the stored fee and sets the flag back
     * to true; quote failures in this mode also reset it and fall back to partner 0.
     */
    private boolean isChangeDeliveryFee = true;
    /**
     * Placeholder until displayData replaces it with the host's order; text watchers and keypad
     * dialogs write into whichever object is current.
     */
    private Order order = new Order();

    /**
     * The arguments bundle is empty; the fragment gets its order from the host, not from
     * arguments.
     */
    public static OODDeliveryPartnerInfoFragment newInstance() {
        Bundle args = new Bundle();
        OODDeliveryPartnerInfoFragment fragment = new OODDeliveryPartnerInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_online_delivey_partner_info;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initView(View view) {
        // Binding must come first, since every later step touches bound views.
        unbinder = ButterKnife.bind(this, view);
        isTab = getResources().getBoolean(R.bool.isTab);

        // AHM-only rows start hidden; changeDeliveryPartner shows them when the AHM entry is
        // chosen.
        CommonUtils.setViewsVisibility(View.GONE, llDeliveryNote, llDeliveryReturnPartner, llDeliveryService);
        initFromLocation();
        // The partner list is built before setupSpinnerDeliveryPartner hands it to the adapter.
        initListDeliveryPartner();
        setupSpinnerDeliveryPartner();
        setupSpinnerAhaMoveServiceType();
    }

    private void initFromLocation() {
        try {
            // Turns the restaurant's stored province, district and ward names into location IDs,
            // one lookup per AddressLevel. All three setters run after all lookups, so an
            // exception leaves fromAddress unchanged; buildParamComputeDeliveryFeeOfAhaMove
            // retries when the province is still empty.
            String provinceID = SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getProvinceOrCity(), AddressLevel.CITY.getValue());
            String districtID = SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getDistrict(), AddressLevel.DISTRICT.getValue());
            String wardID = SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getWardOrCommune(), AddressLevel.COMMUNE.getValue());
            fromAddress.setProvinceOrCity(provinceID);
            fromAddress.setDistrict(districtID);
            fromAddress.setWardOrCommune(wardID);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initListDeliveryPartner() {
        // Restaurant entry always sits first, so position 0 is the fallback used after failed AHM
        // quotes in restore mode.
        listDeliveryPartner.add(AddOrderBusiness.createRestaurantDeliveryPartner());

        // The AHM entry lands at index 1 only when AHM is connected on a tablet;
        // bindDeliveryPartner relies on that slot.
        if (PermissionManager.getInstance().isAhmConnected() && isTab) {
            listDeliveryPartner.add(AddOrderBusiness.createAhamoveDeliveryPartner());
        }
        // Active partners from SQLite follow; a null or empty result adds nothing.
        List<DeliveryPartner> listData = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
        if (listData != null && listData.size() > 0) {
            listDeliveryPartner.addAll(listData);
        }
    }

    private void setupSpinnerDeliveryPartner() {
        try {
            // The adapter is created once over the shared list, while the listener is set on every
            // call.
            if (spinnerDeliveryPartnerAdapter == null) {
                spinnerDeliveryPartnerAdapter = new DeliveryPartnerAdapter(
                        spnDeliveryPartner.getContext(), listDeliveryPartner);
                spnDeliveryPartner.setAdapter(spinnerDeliveryPartnerAdapter);
            }
            spnDeliveryPartner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Every selection, including the one made by bindDeliveryPartner, goes
                        // through changeDeliveryPartner.
                        DeliveryPartner deliveryPartner
                                = (DeliveryPartner) parent.getItemAtPosition(position);
                        changeDeliveryPartner(deliveryPartner);

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Applies a spinner choice to the order and the layout. Entries with a null partner ID only
     * rewrite the order's partner ID and delivery form when the form differs from the entry's
     * code, so reselecting the current entry, as happens on restore, keeps the order and starts no
     * new quote. Entries with an ID always overwrite both fields and show their promotion.
     */
    private void changeDeliveryPartner(DeliveryPartner deliveryPartner) {

        if (deliveryPartner.getDeliveryPartnerID() == null) {
            boolean isChangeDeliveryPartner = !TextUtils.equals(order.getDeliveryForm(), deliveryPartner.getDeliveryPartnerCode());
            if (isChangeDeliveryPartner) {
                order.setDeliveryPartnerID(deliveryPartner.getDeliveryPartnerID());
                order.setDeliveryForm(deliveryPartner.getDeliveryPartnerCode());
            }

            if (TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM")) {
                changeVisibilityItemOfAHAMovePartner(View.VISIBLE);
                // A real switch to AHM arms the flag so the quote's fee replaces the current
                // charge; a restore-driven reselection skips this because displayData has already
                // started its own quote.
                if (isChangeDeliveryPartner) {
                    isChangeDeliveryFee = true;
                    calculateFeeAhaMove(order);
                }
            } else {
                changeVisibilityItemOfAHAMovePartner(View.GONE);
            }

            layoutDeliveryDiscount.setVisibility(View.GONE);
            layoutDeliveryOrderCode.setVisibility(View.GONE);
            // Clearing this field also clears the order's partner code through the
            // editOrderPartnerCode watcher.
            edtDeliveryPartnerCode.setText("");
        } else {
            // Stored partners hide the AHM rows and show their discount row; the order code row
            // below is shown only when the national setting is Vietnam.
            order.setDeliveryPartnerID(deliveryPartner.getDeliveryPartnerID());
            order.setDeliveryForm(deliveryPartner.getDeliveryPartnerCode());
            changeVisibilityItemOfAHAMovePartner(View.GONE);

            layoutDeliveryDiscount.setVisibility(View.VISIBLE);
            if (PermissionManager.getNational() == NationalLocale.VIETNAM)
                layoutDeliveryOrderCode.setVisibility(View.VISIBLE);
            //Phan tram chiet khau
            if (deliveryPartner.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                // A PERCENT promotion shows the formatted coefficient with a % suffix; every other
                // type is formatted as an amount.
                String deliveryPromotionValueText = CommonUtils.formatCoefficient(deliveryPartner.getDeliveryPromotionValue()).concat("%");
                tvDeliveryDiscount.setText(deliveryPromotionValueText);
            } else {//Tien
                String deliveryPromotionValueText = CommonUtils.formatAmount(deliveryPartner.getDeliveryPromotionValue());
                tvDeliveryDiscount.setText(deliveryPromotionValueText);
            }
        }
    }

    private void changeVisibilityItemOfAHAMovePartner(int visible) {
        try {
            // Service, return-fee and note rows are switched together, since only AHM uses them.
            CommonUtils.setViewsVisibility(visible, llDeliveryService, llDeliveryReturnPartner, llDeliveryNote);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called by the host to load the page. Reads the host's order, locks the spinners where
     * needed, selects the partner and fills the fields, then copies the customer address into
     * toAddress for AHM quotes.
     */
    @Override
    public void displayData(boolean reload) {
        try {
            // Replaces the placeholder; from here the watchers and dialogs write into the host's
            // order.
            order = getOrder();
            checkDisableChangePartner(order);
            bindOrderInfo(order);

            //build to address
            toAddress.setProvinceOrCity(order.getProvinceOrCity());
            toAddress.setDistrict(order.getDistrict());
            toAddress.setWardOrCommune(order.getWardOrCommune());
            toAddress.setShippingAddress(order.getShippingAddress());
            toAddress.setPhoneNumber(order.getCustomerTel());
            // Restore mode: clearing the flag before the call makes the quote callback select the
            // saved service type instead of position 0 and leave the stored fee alone.
            if (TextUtils.equals(order.getDeliveryForm(), "AHM") && isTab) {
                isChangeDeliveryFee = false;
                calculateFeeAhaMove(order);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void checkDisableChangePartner(Order order) {
        try {
            if (order != null) {
                // && binds tighter than ||, so both spinners are disabled when the order is AHM
                // and its status is not NOT_PROCESS, or whenever isOrderGrab is true, whatever the
                // form.
                if (TextUtils.equals(order.getDeliveryForm(), "AHM") && (order.getEOrderStatus() != OrderStatus.NOT_PROCESS) || order.isOrderGrab()) {
                    spnDeliveryService.setEnabled(false);
                    spnDeliveryPartner.setEnabled(false);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Partner selection runs first; the code and note fields are only set when non-blank, so blank
     * values leave what the field already shows. Setting them fires the text watchers, which write
     * the same text back into the order.
     */
    private void bindOrderInfo(Order order) {
        bindDeliveryPartner(order);
        if (!CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
            edtDeliveryPartnerCode.setText(order.getOrderPartnerCode());
        }

        // Both fees come from the stored order; a later quote may overwrite them.
        tvShipMoney.setText(CommonUtils.formatAmount(order.getDeliveryAmount()));
        tvDeliveryPartnerFeeValue.setText(CommonUtils.formatAmount(order.getPartnerDeliveryFee()));
        if (!CommonUtils.isNullOrBlank(order.getDeliveryNote())) {
            edtDeliveryNote.setText(order.getDeliveryNote());
        }


    }

    /**
     * Chooses the spinner position for the order's partner: a non-empty partner ID picks the first
     * entry with the same ID and shows the discount row, otherwise position 0 unless the AHM case
     * below matches. Example: list [restaurant, AHM, P1, P2] with the ID of P2 gives position 3.
     */
    private void bindDeliveryPartner(Order order) {
        // Both rows start hidden and are shown only on an ID match.
        layoutDeliveryDiscount.setVisibility(View.GONE);
        layoutDeliveryOrderCode.setVisibility(View.GONE);
        int position = 0;
        if (!TextUtils.isEmpty(order.getDeliveryPartnerID())) {
            for (int j = 0; j < listDeliveryPartner.size(); j++) {
                if (StringUtils.equals(order.getDeliveryPartnerID(), listDeliveryPartner.get(j).getDeliveryPartnerID())) {
                    ToastUtils.showToast("Đã cập nhật đối tác giao hàng:" + order.getDeliveryPartnerID());
                    position = j;
                    layoutDeliveryDiscount.setVisibility(View.VISIBLE);
                    if (PermissionManager.getNational() == NationalLocale.VIETNAM)
                        layoutDeliveryOrderCode.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else if (TextUtils.equals(order.getDeliveryForm(), "AHM") && listDeliveryPartner.size() > 1
                && listDeliveryPartner.get(1).getDeliveryPartnerID() == null
                && TextUtils.equals(listDeliveryPartner.get(1).getDeliveryPartnerCode(), "AHM")) {
            // With no partner ID, an AHM order maps to index 1 when the AHM entry is there. This matches
            // initListDeliveryPartner, which puts the restaurant entry at 0 and AHM at 1 only when
            // AHM is connected and the device is a tablet.
            position = 1;
        }
        // A change of position fires onItemSelected, which routes through changeDeliveryPartner;
        // for a null-ID entry whose code equals the order's form, the order is left as is.
        spnDeliveryPartner.setSelection(position);
    }

    /**
     * The spinner reads listSpinnerAhaMoveServiceItems while its listener reads listAhaMoveService
     * at the same position.
     */
    private void setupSpinnerAhaMoveServiceType() {
        spinnerAhaMoveService = new ItemSpinnerAdapter2(
                spnDeliveryService.getContext(), listSpinnerAhaMoveServiceItems, true);
        spnDeliveryService.setAdapter(spinnerAhaMoveService);
        spnDeliveryService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Empty until the first successful quote, so earlier selection events are
                    // ignored.
                    if (!listAhaMoveService.isEmpty()) {
                        AhaMoveService ahaMoveService = listAhaMoveService.get(position);
                        order.setServiceType(ahaMoveService.getServiceID());
                        // Restore mode: the saved service type is set above but the stored fee is
                        // kept, and the flag is re-armed so the user's next pick updates the fee.
                        if (!isChangeDeliveryFee) {
                            isChangeDeliveryFee = true;
                            return;
                        }
                        // A live pick writes the service's total fee to both the shipping charge
                        // and the partner fee.
                        order.setDeliveryAmount(ahaMoveService.getTotalFee());
                        order.setPartnerDeliveryFee(ahaMoveService.getTotalFee());
                        tvShipMoney.setText(CommonUtils.formatAmount(ahaMoveService.getTotalFee()));
                        tvDeliveryPartnerFeeValue.setText(CommonUtils.formatAmount(ahaMoveService.getTotalFee()));
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Every edit, including setText calls from this class, is copied into the order's delivery
     * note; a null Editable stores an empty string.
     */
    @OnTextChanged(value = R.id.edtDeliveryNote, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void editDeliveryNote(Editable s) {
        try {
            String deliveryNote = (s != null) ? s.toString() : "";
            order.setDeliveryNote(deliveryNote);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same as the note watcher, but for the order's partner code; changeDeliveryPartner's
     * setText("") clears it this way.
     */
    @OnTextChanged(value = R.id.edtDeliveryPartnerCode, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void editOrderPartnerCode(Editable s) {
        try {
            String orderPartnerCode = (s != null) ? s.toString() : "";
            order.setOrderPartnerCode(orderPartnerCode);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Finds the host delegate and returns its package's order; with no host it returns a fresh
     * Order, which then lives only in this fragment.
     */
    @NotNull
    private Order getOrder() {
        OderOnlineDetailDelegate o = CommonUtils.findHostOfType(this, OderOnlineDetailDelegate.class);
        if (o == null) {
            return new Order();
        } else {
            return o.getOrderOnlinePackage().getOrder();
        }
    }

    /**
     * Opens a money keypad seeded with the fee currently shown; accept writes the value to the
     * label and the order's partner fee, leaving the shipping charge and the host untouched.
     */
    @OnClick(R.id.layoutDeliveryReturnPartner)
    void onClickDeliveryReturnPartner() {
        try {
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), CommonUtils.parseTextViewDouble(tvDeliveryPartnerFeeValue),
                    0.0, getString(R.string.label_delivery_return_partner), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    tvDeliveryPartnerFeeValue.setText(CommonUtils.formatAmount(value));
                    order.setPartnerDeliveryFee(value);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                }
            }, ValueType.MONEY);
            dialog.show(getChildFragmentManager(), "keyboard");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same keypad for the shipping charge; accept updates the label and the order's delivery
     * amount, then tells the host through onChangeDeliveryAmount. The partner fee is not changed.
     */
    @OnClick(R.id.layoutShipMoney)
    void onClickShipMoney() {
        try {
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), CommonUtils.parseTextViewDouble(tvShipMoney),
                    0.0, getString(R.string.delivery_msg_enter_shipping_charge), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    tvShipMoney.setText(CommonUtils.formatAmount(value));
                    order.setDeliveryAmount(value);
                    OderOnlineDetailDelegate o = CommonUtils.findHostOfType(OODDeliveryPartnerInfoFragment.this, OderOnlineDetailDelegate.class);
                    if (o != null) {
                        o.onChangeDeliveryAmount();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                }
            }, ValueType.MONEY);
            dialog.show(getChildFragmentManager(), "keyboard");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Requests AhaMove quotes for AHM orders only. Invalid addresses stop before any call, with
     * the reason shown by the validator. The callback fills the service spinner and selects
     * position 0 on a live change or the saved service in restore mode.
     */
    private void calculateFeeAhaMove(Order order) {
        try {
            if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                CalculateFeeAhaMoveParam param = buildParamComputeDeliveryFeeOfAhaMove();
                boolean isValid = checkValidComputeDeliveryFeeOfParamAhaMove(param);
                if (!isValid) {
                    return;
                }
                // The dialog stays up until a callback hides it; invalid params return before it
                // is shown.
                onLoading(true);
                CommonService.getInstance().calculateFeeAhaMove(param, new ICommonListener<List<AhaMoveService>>() {
                    @Override
                    public void onSuccess(List<AhaMoveService> response) {
                        try {
                            onLoading(false);
                            List<ItemSpinner> items = new ArrayList<>();
                            // Default error text, replaced by the name of the first service that
                            // reports failure.
                            String messageError = getString(R.string.common_msg_something_were_wrong);
                            // A null or empty response only hides the loading dialog: no message,
                            // no list change.
                            if (response != null && !response.isEmpty()) {
                                // The whole response is stored, but items stop at the first failed
                                // service, so the spinner shows the start of this list and
                                // positions still line up.
                                listAhaMoveService.clear();
                                listAhaMoveService.addAll(response);
                                int selectionPosition = 0;
                                for (int i = 0; i < response.size(); i++) {
                                    AhaMoveService ahaMoveService = response.get(i);
                                    // The first unsuccessful service ends the loop and its name
                                    // becomes the error text. Example: [A ok, B ok, C failed]
                                    // gives two items, so that text goes unused; [A failed, ...]
                                    // gives none and the text is shown.
                                    if (!ahaMoveService.isSuccess()) {
                                        messageError = ahaMoveService.getServiceName();
                                        break;
                                    }
                                    String text = String.format("%s (%s)",
                                            ahaMoveService.getServiceName(),
                                            CommonUtils.formatAmount(ahaMoveService.getTotalFee())
                                    );
                                    ItemSpinner itemSpinner = new ItemSpinner(ahaMoveService.getServiceID(), text);
                                    items.add(itemSpinner);
                                    // Only restore mode tracks the saved service type: a saved
                                    // type equal to the ID at response index 2 gives
                                    // selectionPosition 2, while live mode always ends at 0.
                                    boolean isChecked = TextUtils.equals(order.getServiceType(), ahaMoveService.getServiceID());
                                    if (!isChangeDeliveryFee && isChecked) {
                                        selectionPosition = i;
                                    }
                                }
                                if (!items.isEmpty()) {
                                    listSpinnerAhaMoveServiceItems.clear();
                                    listSpinnerAhaMoveServiceItems.addAll(items);
                                    spinnerAhaMoveService.notifyDataSetChanged();
                                    // Setting a Spinner to the position it already holds does not
                                    // fire onItemSelected. When the target equals the current
                                    // selection, the chosen service's type and fee are therefore
                                    // applied here directly, except that a restore keeps the stored
                                    // fee and re-arms the flag. Note this path updates the delivery
                                    // amount but not the partner delivery fee.
                                    if (selectionPosition == spnDeliveryService.getSelectedItemPosition()) {
                                        AhaMoveService item = listAhaMoveService.get(selectionPosition);
                                        order.setServiceType(item.getServiceID());
                                        if (!isChangeDeliveryFee) {
                                            isChangeDeliveryFee = true;
                                        } else {
                                            order.setDeliveryAmount(item.getTotalFee());
                                            tvShipMoney.setText(CommonUtils.formatAmount(item.getTotalFee()));
                                        }
                                    }
                                    // When the target differs from the current position, the
                                    // listener applies the type and fee instead.
                                    spnDeliveryService.setSelection(selectionPosition);
                                } else {
                                    // No usable service: restore mode re-arms the flag and falls
                                    // back to position 0, the restaurant entry; a live change
                                    // shows the error text.
                                    if (isChangeDeliveryFee == false) {
                                        isChangeDeliveryFee = true;
                                        spnDeliveryPartner.setSelection(0);
                                    } else {
                                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), messageError);
                                        messageDialog2.show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onFailed() {
                        try {
                            onLoading(false);
                            // A failed call gets the same fallback as an empty item list, with the
                            // generic error text.
                            if (isChangeDeliveryFee == false) {
                                isChangeDeliveryFee = true;
                                spnDeliveryPartner.setSelection(0);
                            } else {
                                MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                                messageDialog2.show();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows or hides the single shared dialog; it cannot be cancelled by back or an outside touch,
     * so only onLoading(false) removes it. Hiding before one was ever created does nothing.
     */
    private void onLoading(boolean isShow) {
        try {
            if (isShow) {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(getActivity());
                    mProgressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                }
                mProgressDialog.show();
            } else if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @NotNull
    private CalculateFeeAhaMoveParam buildParamComputeDeliveryFeeOfAhaMove() {
        // Builds the quote request: branch and company from cache, COD on, partner AHM, and
        // location IDs from fromAddress and toAddress. An empty origin province triggers one more
        // lookup, for when the first found nothing or failed.
        CalculateFeeAhaMoveParam param = new CalculateFeeAhaMoveParam();
        param.setBranchID(CommonUtils.getCachedBranchId());
        param.setCOD(true);
        param.setIntegrationApplication(2);
        param.setCompanyCode(CommonUtils.getOfflineCompanyCode());
        param.setPartner("AHM");

        if (TextUtils.isEmpty(fromAddress.getProvinceOrCity())) {
            initFromLocation();
        }

        LocationAhaMove from = new LocationAhaMove();
        from.setProvinceId(fromAddress.getProvinceOrCity());
        from.setDistrictId(fromAddress.getDistrict());
        from.setWardId(fromAddress.getWardOrCommune());

        LocationAhaMove to = new LocationAhaMove();
        to.setProvinceId(toAddress.getProvinceOrCity());
        to.setDistrictId(toAddress.getDistrict());
        to.setWardId(toAddress.getWardOrCommune());

        param.setFrom(from);
        param.setTo(to);
        return param;
    }

    /**
     * Checks in order: restaurant origin complete, customer destination complete, both provinces
     * Vietnamese codes; the first failure shows its own message and returns false. An exception is
     * printed and the method still returns true.
     */
    private boolean checkValidComputeDeliveryFeeOfParamAhaMove(CalculateFeeAhaMoveParam param) {
        try {
            LocationAhaMove from = param.getFrom();
            LocationAhaMove to = param.getTo();
            if (from == null || TextUtils.isEmpty(from.getDistrictId()) || TextUtils.isEmpty(from.getProvinceId()) || TextUtils.isEmpty(from.getWardId())) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.message_error_invalid_restaurant_delivery_address));
                messageDialog2.show();
                return false;
            } else if (to == null || TextUtils.isEmpty(to.getDistrictId()) || TextUtils.isEmpty(to.getProvinceId()) || TextUtils.isEmpty(to.getWardId())) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.delivery_msg_address_must_not_be_null));
                messageDialog2.show();
                return false;
            } else if (!CommonUtils.isVietnamCode(from.getProvinceId()) || !CommonUtils.isVietnamCode(to.getProvinceId())) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.message_error_invalid_delivery_address_ahamove));
                messageDialog2.show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the ButterKnife bindings created in initView.
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    @OnClick(R.id.ivDeliveryPartnerFeeHelp)
    void showHelpForDeliveryPartnerFee() {
        try {
            MessageDialog.newInstance(getString(R.string.message_info_delivery_partner_amount)).show(getChildFragmentManager(), "MessageDialog");
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
