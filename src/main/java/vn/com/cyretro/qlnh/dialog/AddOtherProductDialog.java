/*
 * Shows a dialog for adding a one-off "other" item to an order, or for editing one that already
 * exists, and hands the resulting OrderDetail to a listener. onCreate reads two settings,
 * after-tax unit pricing and multi-rate VAT, that initView and the accept path both consult.
 * initView binds the views and fills the tax and kitchen/bar spinners, then onActivityCreated
 * copies an existing detail into the fields. Price, quantity and money are entered through
 * KeyboardGeneralDialog pop-ups or the plus/minus buttons, and these update the amount field that
 * createOrderDetail reads. The chosen kitchen/bar ID is written to CachedPreferences on accept and
 * read back to preselect the spinner the next time the dialog opens.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.KitchenSpinnerAdapter4;
import vn.com.cyretro.qlnh.business.KitchenProvider;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Tax;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * A null orderDetail puts the dialog in add mode and a non-null one in edit mode. That one choice
 * steers updateView, createOrderDetail and the accept branch of onClick.
 */
public class AddOtherProductDialog extends BaseDialogFragment {
    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;

    @BindView(R.id.dig_add_other_product_txtName)
    EditText txtName;

    @BindView(R.id.dig_add_other_product_txtPrice)
    TextView tvPrice;

    @BindView(R.id.dig_add_other_product_txtQuantity)
    TextView txtQuantity;

    @BindView(R.id.dig_add_other_product_txtMoney)
    TextView txtMoney;

    @BindView(R.id.dig_add_other_product_txtNote)
    EditText txtNote;

    @BindView(R.id.lnTaxVAT)
    LinearLayout lnTax;

    @BindView(R.id.spnTax)
    Spinner spnTax;

    @BindView(R.id.title)
    LinearLayout title;

    @BindView(R.id.lnKitchenBar)
    LinearLayout lnKitchenBar;

    @BindView(R.id.spnKitchenBar)
    Spinner spnKitchenBar;
    @BindView(R.id.tvUnitPriceRequire)
    TextView tvUnitPriceRequire;
    @BindView(R.id.tvUnitPriceTitle)
    TextView tvUnitPriceTitle;

    /**
     * Receives the result on accept. When it is null, accepting still validates the fields and
     * dismisses the dialog, but nothing is delivered.
     */
    private OnClickDialog listener;
    private ImageView plusButton, minusButton;
    /**
     * initView replaces this with an empty list, then setupTaxSpinner replaces it with the
     * database list. The adapter holds the same list object, so an entry appended after the
     * adapter is built still appears in the spinner.
     */
    List<Tax> taxes;
    private TaxAdapter taxAdapter;
    /**
     * Set in onCreate. When false, the tax row is hidden, the tax spinner never gets an adapter,
     * and saved lines carry a zero tax amount.
     */
    boolean vatMultiRate = false;
    /**
     * Holds the rounded quantity times price, or the exact value typed on the money keypad.
     * createOrderDetail copies it into a new line and derives the tax from it.
     */
    private double amount;

    /**
     * Set in onCreate. It switches the unit-price label, shows the required marker, and changes
     * price validation from "not blank" to "not zero".
     */
    private boolean afterTaxPrice;

    /**
     * Cleared by the first callback of the tax spinner's selection listener.
     */
    private boolean firstTaxSelection = true;
    private OrderDetail orderDetail;
    private Order order;
    /**
     * Written by the kitchen/bar spinner listener and seeded from the cache. On accept it is
     * stored on the line as its print kitchen/bar ID and cached again.
     */
    private String kitchenBarId;

    public AddOtherProductDialog() {
    }

    /**
     * Called before each keypad dialog and each plus/minus step, so neither text field keeps focus
     * while a value changes somewhere else.
     */
    private void clearEditFocus() {
        txtName.clearFocus();
        txtNote.clearFocus();
    }

    /**
     * Selects the first adapter entry whose rate equals the edited line's rate. When no entry
     * matches, the spinner keeps its current selection. It needs taxAdapter, so it only runs when
     * setupTaxSpinner has built one.
     */
    private void selectTaxRate() {
        if (orderDetail != null) {

            orderDetail.getTaxID();
            Double taxRate = orderDetail.getTaxRate();
            int index = 0;
            List<Tax> taxes = taxAdapter.getTaxes();
            for (Tax t : taxes) {
                // When both rates are present they are compared by value, so 10.0 matches 10.0
                // even when the two Double objects are distinct.
                if (taxRate != null && t.getTaxRate() != null) {
                    if (Double.compare(taxRate, t.getTaxRate()) == 0) {
                        spnTax.setSelection(index);
                        return;
                    }
                } else if (taxRate == t.getTaxRate()) {
                    spnTax.setSelection(index);
                    return;
                }
                index++;
            }
        }
    }

    /**
     * Builds a new line from the current field values and returns null in edit mode, so onClick
     * calls it only when orderDetail is null.
     */
    private OrderDetail createOrderDetail() {
        OrderDetail taxedItem = null;
        if (orderDetail != null) return null;
        taxedItem = new OrderDetail();
        taxedItem.setOrderID(order.getOrderID());
        taxedItem.setOrderNo(order.getOrderNo());
        taxedItem.setOrderDetailID(CommonUtils.generateUuid());
        taxedItem.setItemName(txtName.getText().toString());
        taxedItem.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);

        // The same parsed price goes into price, unit price and original price.
        double price = CommonUtils.parseTextViewDouble(tvPrice);
        taxedItem.setPrice(price);
        taxedItem.setUnitPrice(price);
        taxedItem.setOriginalPrice(price);
        taxedItem.setQuantity(CommonUtils.parseTextViewNumber(txtQuantity));

        // Uses the amount field rather than re-reading the money text. After a money keypad entry
        // this is the exact typed value.
        taxedItem.setAmount(amount);
        taxedItem.setMoney(CommonUtils.parseTextViewDouble(txtMoney));

        taxedItem.setDescription(txtNote.getText().toString());
        taxedItem.setEEditMode(EditMode.ADD);
        taxedItem.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        // The tax amount is amount times rate divided by 100, computed through PreciseNumber. For
        // example, an amount of 200000 at a rate of 10 gives 20000.
        if (vatMultiRate) {
            Tax taxSelected = (Tax) spnTax.getSelectedItem();
            if (taxSelected != null) {
                Double taxRate = taxSelected.getTaxRate();
                // When the selected entry has a null rate, no tax amount is set here and the
                // stored rate is null.
                if (taxRate != null) {
                    double taxAmount = PreciseNumber.multiply(taxedItem.getAmount(), taxRate).divideBy(100.0).getValue();
                    taxedItem.setTaxAmount(taxAmount);
                }
                taxedItem.setTaxRate(taxRate);
            }
        } else {
            // Without multi-rate VAT, a new line gets an explicit zero rate and a zero tax amount.
            taxedItem.setTaxRate(0d);
            taxedItem.setTaxAmount(0d);
        }

        taxedItem.setPrintKitchenBarID(kitchenBarId);
        // Caching the chosen ID lets setupKitchenBarSpinner preselect the same kitchen/bar the
        // next time the dialog opens.
        CachedPreferences.getInstance().putString("CACHE_KITCHEN_BAR_ID_WHEN_ADD_OTHER_ITEM", kitchenBarId);
        return taxedItem;
    }

    /**
     * Any exception here is only logged, which can leave the spinner partly set up while the
     * dialog stays usable.
     */
    private void setupKitchenBarSpinner() {
        try {
            List<Kitchen> kitchens = KitchenProvider.getKitchensForArea();
            // With no kitchens for the area, the whole kitchen/bar row is hidden and kitchenBarId
            // keeps its cached-free initial value.
            if (kitchens.isEmpty()) {
                lnKitchenBar.setVisibility(View.GONE);
                return;
            }
            // Appends a "not selected" choice at the end of the list. Only its name is set here,
            // so choosing it sets kitchenBarId to whatever ID that new Kitchen reports.
            Kitchen other = new Kitchen();
            other.setKitchenName(getString(R.string.dialog_add_new_area_label_not_select));
            kitchens.add(other);
            KitchenSpinnerAdapter4 adapter = new KitchenSpinnerAdapter4(getContext(), kitchens);
            spnKitchenBar.setAdapter(adapter);
            spnKitchenBar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Kitchen kitchen = (Kitchen) parent.getItemAtPosition(position);
                        // Android spinners also report their initial selection through this
                        // listener, so kitchenBarId follows whichever entry ends up shown.
                        if (kitchen != null) {
                            kitchenBarId = kitchen.getKitchenID();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // The current kitchenBarId is the fallback when nothing is cached. The loop selects
            // the first entry with a matching ID; with no match the spinner stays on its first
            // entry.
            kitchenBarId = CachedPreferences.getInstance().getString("CACHE_KITCHEN_BAR_ID_WHEN_ADD_OTHER_ITEM", kitchenBarId);
            for (int i = 0; i < kitchens.size(); i++) {
                if (TextUtils.equals(kitchens.get(i).getKitchenID(), kitchenBarId)) {
                    spnKitchenBar.setSelection(i);
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds the "not apply" choice with a null rate and a fixed ID. TaxAdapter's drop-down uses
     * that same ID together with the null rate to show this entry's description.
     */
    private Tax createNotApplyTax() {
        Tax tax = new Tax();
        tax.setTaxID("00000000-0000-0000-0000-000000000000");
        tax.setTaxRate(null);
        tax.setDescription(getString(R.string.provisional_title_not_apply_tax_rate));
        return tax;
    }

    /**
     * Hàm khỏi tạo spiner thuế
     */
    private void setupTaxSpinner() {
        try {
            taxes = SQLiteInventoryItemBL.getInstance().getAllTax();
            taxAdapter = new TaxAdapter(getActivity(), taxes);
            // Outside the Vietnam national setting, the list ends with the not-apply entry. A line
            // edited there with a null rate can then select it.
            if (PermissionManager.getNational() != NationalLocale.VIETNAM) {
                taxes.add(createNotApplyTax());
            }
            taxAdapter.setAlignRight(true);
            spnTax.setAdapter(taxAdapter);
            spnTax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view,
                                           int i, long l) {
                    try {
                        if (firstTaxSelection) {
                            firstTaxSelection = false;
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hàm cập nhật Money theo số lượng và giá
     */
    private void updateMoney() {
        double quantity = CommonUtils.parseTextViewNumber(txtQuantity);
        double price = CommonUtils.parseTextViewNumber(tvPrice);
        amount = CommonUtils.roundAmount(quantity * price);
        txtMoney.setText(CommonUtils.formatAmountFixed(amount));
    }

    /**
     * Hàm cập nhật Money theo số lượng và giá
     */
    private void refreshMoney() {
        // Like updateMoney, this stores the rounded product in amount.
        double money = CommonUtils.parseTextViewNumber(tvPrice) * CommonUtils.parseTextViewNumber(txtQuantity);
        amount = CommonUtils.roundAmount(money);
        // The text shows the product before rounding, while amount keeps the rounded value.
        txtMoney.setText(CommonUtils.formatAmountFixed(money));
    }

    /**
     * Hàm khỏi tạo view
     */
    private void updateView() {
        if (orderDetail != null) {
            txtName.setText(orderDetail.getItemName());
            txtName.setSelection(txtName.getText().toString().length());
            // Money is rebuilt from unit price times quantity. For example, 15000 × 2 gives 30000.
            txtMoney.setText(CommonUtils.formatAmountFixed(orderDetail.getUnitPrice() * orderDetail.getQuantity()));
            txtQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            tvPrice.setText(CommonUtils.formatQuantity(orderDetail.getUnitPrice()));

            if (orderDetail.getDescription() != null) {
                txtNote.setText(orderDetail.getDescription());
                txtNote.setSelection(txtNote.getText().toString().length());
            }

            // Tax preselection runs only in multi-rate mode, the only mode in which the tax
            // adapter exists.
            if (vatMultiRate) {
                selectTaxRate();
            }
        } else
            tvPrice.setText("0");

    }

    @Override
    protected int getDialogWidth() {
        // The width is 60% of AppConfig.screenWidth, truncated to an int.
        return (int) (AppConfig.screenWidth * 0.6);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_other_product;
    }

    /**
     * Hàm khởi tạo giao diện
     *
     * @param view parent view
     */
    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);

        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dig_search_customer_layout).setOnClickListener(this);
        minusButton = view.findViewById(R.id.img_minus);
        plusButton = view.findViewById(R.id.img_plus);
        LinearLayout close = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        TextView textDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        // In after-tax mode the price label changes and the required marker appears, matching the
        // stricter price check in onClick.
        tvUnitPriceTitle.setText(getString(afterTaxPrice ? R.string.common_label_after_tax_unit_price : R.string.common_label_unit_price));
        tvUnitPriceRequire.setVisibility(afterTaxPrice ? View.VISIBLE : View.GONE);

        txtMoney.setOnClickListener(this);
        // Every dialog starts at quantity 1; updateView later overwrites it for an edited line.
        txtQuantity.setText(String.format("%s", 1));
        minusButton.setOnClickListener(this);
        txtQuantity.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        close.setOnClickListener(this);

        // Tiêu đề
        textDialogTitle.setText(getString(R.string.create_order_btn_add_other_items));
        taxes = new ArrayList<>();


        if (vatMultiRate) {
            lnTax.setVisibility(View.VISIBLE);
            setupTaxSpinner();
        } else {
            lnTax.setVisibility(View.GONE);
        }

        setupKitchenBarSpinner();
        // The minus button starts disabled to match the starting quantity of 1, since the minus
        // handler never goes below 1.
        minusButton.setEnabled(false);
        minusButton.setAlpha(0.5f);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after the view exists, so the fields bound in onCreateView are ready for
        // updateView.
        super.onActivityCreated(savedInstanceState);
        try {
            updateView();
            // Showing the keyboard is posted to the name field's queue, so it runs once the field
            // is attached.
            txtName.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showKeyboard(txtName, getContext());
                }
            });
            txtMoney.setClickable(true);
            txtMoney.setEnabled(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * A single handler serves every clickable view. Any exception is logged, and the dialog stays
     * open.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Hủy
                case R.id.dialog_key_btnCancel:
                case R.id.btn_title_dialog_close:
                    CommonUtils.hideKeyboard(txtName, getContext());
                    dismiss();
                    break;
                // Đồng ý
                case R.id.dialog_key_btnAccept:
                    // Checks run in order: name, then price according to afterTaxPrice, then
                    // quantity. The first failure shows a message and returns without dismissing.
                    if (txtName.getText().toString().trim().equalsIgnoreCase("")) {
                        new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_name_empty)).show();
                        txtName.requestFocus();
                        return;
                    } else if (afterTaxPrice && CommonUtils.parseTextViewDouble(tvPrice) == 0) {
                        new MessageDialog2(getActivity(), getString(R.string.add_other_product_not_empty_price)).show();
                        return;
                    } else if (!afterTaxPrice && tvPrice.getText().toString().equalsIgnoreCase("")) {
                        new MessageDialog2(getActivity(), getString(R.string.add_other_product_not_empty_price)).show();
                        return;
                    } else if (txtQuantity.getText().toString().equalsIgnoreCase("")) {
                        new MessageDialog2(getActivity(), getString(R.string.add_other_product_not_empty_quantity)).show();
                        return;
                    }

                    CommonUtils.hideKeyboard(txtName, getContext());
                    if (orderDetail == null) {
                        // When no listener is set, createOrderDetail is not called, so nothing is
                        // cached in add mode.
                        if (listener != null)
                            listener.onClickAccept(this, createOrderDetail(), true);
                    } else {
                        // Edit mode updates the given detail in place. Its original price is left
                        // unchanged.
                        orderDetail.setItemName(txtName.getText().toString());
                        orderDetail.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
                        double price = CommonUtils.parseTextViewDouble(tvPrice);
                        orderDetail.setPrice(price);
                        orderDetail.setUnitPrice(price);

                        orderDetail.setQuantity(CommonUtils.parseTextViewNumber(txtQuantity));
                        orderDetail.setMoney(CommonUtils.parseTextViewDouble(txtMoney));
                        // Money and amount both come from the money text, so a value typed on the
                        // money keypad is kept as entered.
                        orderDetail.setAmount(CommonUtils.parseTextViewDouble(txtMoney));

                        orderDetail.setDescription(txtNote.getText().toString());
                        if (vatMultiRate) {
                            Tax taxSelected = (Tax) spnTax.getSelectedItem();
                            if (taxSelected != null) {
                                Double taxRate = taxSelected.getTaxRate();
                                if (taxRate != null) {
                                    // Same tax derivation as for a new line. With a null rate, the
                                    // tax amount from an earlier save is cleared.
                                    double taxAmount = PreciseNumber.multiply(orderDetail.getAmount(), taxRate).divideBy(100.0).getValue();
                                    orderDetail.setTaxAmount(taxAmount);
                                } else {
                                    orderDetail.setTaxAmount(0d);
                                }
                                orderDetail.setTaxRate(taxRate);
                            }
                        } else {
                            // Without multi-rate VAT, an edited line's rate is cleared to null and
                            // its tax is set to zero.
                            orderDetail.setTaxRate(null);
                            orderDetail.setTaxAmount(0d);
                        }

                        orderDetail.setPrintKitchenBarID(kitchenBarId);
                        CachedPreferences.getInstance().putString("CACHE_KITCHEN_BAR_ID_WHEN_ADD_OTHER_ITEM", kitchenBarId);

                        // A line still in ADD mode keeps that mode; any other mode becomes EDIT.
                        if (orderDetail.getEEditMode() != EditMode.ADD)
                            orderDetail.setEEditMode(EditMode.EDIT);
                        if (listener != null)
                            listener.onClickAccept(this, orderDetail, false);
                    }

                    dismiss();
                    break;
                // The money keypad starts from the current money text.
                case R.id.dig_add_other_product_txtMoney:
                    CommonUtils.hideKeyboard(txtMoney, getActivity());
                    clearEditFocus();
                    KeyboardGeneralDialog keyboardMoneyDialog = new KeyboardGeneralDialog(getActivity(),
                            CommonUtils.parseTextViewNumber(txtMoney), 0.0, getString(R.string.add_other_product_title_enter_money),
                            new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                                @Override
                                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double valueInput) {
                                    keyboardGeneralDialog.dismiss();
                                }

                                @Override
                                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double valueInput) {

                                    try {
                                        // The typed money is kept unrounded, and the unit price is
                                        // derived from it. For example, 100000 over quantity 3
                                        // gives about 33333.33, shown with formatPrice.
                                        amount = valueInput;
                                        txtMoney.setText(CommonUtils.formatAmountFixed(amount));
                                        double quantity = CommonUtils.parseTextViewNumber(txtQuantity);
                                        double price = valueInput / quantity;
                                        tvPrice.setText(CommonUtils.formatPrice(price));
                                        keyboardGeneralDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            }, ValueType.MONEY);
                    keyboardMoneyDialog.show(getFragmentManager(), "");

                    break;

                // The quantity keypad starts from the current quantity.
                case R.id.dig_add_other_product_txtQuantity:
                    CommonUtils.hideKeyboard(txtQuantity, getActivity());
                    clearEditFocus();
                    KeyboardGeneralDialog keyboardQuantityDialog = new KeyboardGeneralDialog(getActivity(),
                            CommonUtils.parseTextViewNumber(txtQuantity), 0.0,
                            getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double valueInput) {
                            keyboardGeneralDialog.dismiss();
                        }

                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double valueInput) {
                            // A quantity of zero or below shows a message and keeps the keypad
                            // open.
                            if (valueInput <= 0) {
                                new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_quantity_than_0)).show();
                                return;
                            }

                            txtQuantity.setText(CommonUtils.formatQuantity(valueInput));
                            updateMoney();
                            // The minus button is disabled only at exactly 1. A quantity such as
                            // 0.5 enables it, but the minus handler acts only above 1.
                            if (valueInput.doubleValue() == 1) {
                                clearEditFocus();
                                minusButton.setEnabled(false);
                                minusButton.setAlpha(0.5f);
                            } else {
                                minusButton.setEnabled(true);
                                minusButton.setAlpha(1f);
                            }
                            keyboardGeneralDialog.dismiss();
                        }
                    }, ValueType.QUANTITY);
                    keyboardQuantityDialog.show(getChildFragmentManager(), keyboardQuantityDialog.getTag());
                    break;

                // A new price is formatted and then fed through updateMoney, which recomputes
                // amount and the money text.
                case R.id.dig_add_other_product_txtPrice:
                    CommonUtils.hideKeyboard(txtQuantity, getActivity());
                    clearEditFocus();
                    KeyboardGeneralDialog keyboardPriceDialog = new KeyboardGeneralDialog(getActivity(),
                            CommonUtils.parseTextViewDouble(tvPrice), 0.0,
                            getString(R.string.add_other_product_enter_price), new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double valueInput) {
                            keyboardGeneralDialog.dismiss();
                        }

                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double valueInput) {

                            try {
                                tvPrice.setText(CommonUtils.formatPrice(valueInput));
                                updateMoney();
                                keyboardGeneralDialog.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }, ValueType.UNIT_PRICE);
                    keyboardPriceDialog.show(getChildFragmentManager(), keyboardPriceDialog.getTag());
                    break;

                // Tapping the surrounding layout just hides the keyboard.
                case R.id.dig_search_customer_layout:
                    CommonUtils.hideKeyboard(txtName, getContext());
                    break;
                // Subtracts 1 only while the quantity is above 1. For example, 2.5 becomes 1.5,
                // and the button is disabled only on reaching exactly 1.
                case R.id.img_minus:
                    clearEditFocus();
                    double quantityMinus = CommonUtils.parseTextViewNumber(txtQuantity);
                    if (quantityMinus > 1) {
                        txtQuantity.setText(CommonUtils.formatQuantity(--quantityMinus));
                        refreshMoney();
                        if (quantityMinus == 1) {
                            minusButton.setEnabled(false);
                            minusButton.setAlpha(0.5f);
                        }
                        plusButton.setEnabled(true);
                        plusButton.setAlpha(1f);
                    }

                    break;
                // Adds 1 with no upper limit. For example, 0.5 becomes 1.5, which enables the
                // minus button.
                case R.id.img_plus:
                    clearEditFocus();
                    double quantityPlus = CommonUtils.parseTextViewNumber(txtQuantity);

                    txtQuantity.setText(CommonUtils.formatQuantity(++quantityPlus));
                    refreshMoney();
                    if (quantityPlus > 1) {
                        minusButton.setEnabled(true);
                        minusButton.setAlpha(1f);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Reads both settings before the view is built. Multi-rate VAT needs both the inventory tax
     * permission and the database option.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterTaxPrice = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
        vatMultiRate = PermissionManager.getInstance().isInventoryTaxEnabled() && CommonUtils.dbOptionValues.isHasApplyManyVATRate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the annotated fields on the view returned by the base class.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Khởi tạo dialog
     */
    @SuppressLint("ValidFragment")
    public AddOtherProductDialog(Order order, OrderDetail orderDetail, int price) {
        this.orderDetail = orderDetail;
        this.order = order;
    }

    @Override
    public String getTAG() {
        // The simple class name serves as the dialog's tag.
        return AddOtherProductDialog.class.getSimpleName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Gán sự kiện cho dialog
     */

    public void setOnClickDialog(OnClickDialog listener) {
        this.listener = listener;
    }

    /**
     * Callback contract for the dialog's result. In onClickAccept, isNew is true for a line built
     * by createOrderDetail and false for an edited detail.
     */
    public interface OnClickDialog {
        void onClickCancel(AddOtherProductDialog dialog);

        void onClickAccept(AddOtherProductDialog dialog, OrderDetail orderDetail, boolean isNew);
    }

    /**
     * Serves the same Tax list that setupTaxSpinner fills, and reports zero items when that list
     * is null or empty.
     */
    private class TaxAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private List<Tax> taxes;

        private boolean alignRight;

        public List<Tax> getTaxes() {
            return taxes;
        }

        public void setAlignRight(boolean alignRight) {
            this.alignRight = alignRight;
        }

        TaxAdapter(Context context, List<Tax> taxes) {
            this.taxes = taxes;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (taxes == null || taxes.isEmpty())
                return 0;
            return taxes.size();
        }

        @Override
        public Tax getItem(int position) {
            return taxes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The closed spinner shows the not-apply label for any entry with a null rate. Every other
         * entry shows its rate formatted by formatCoefficient, followed by "%".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_unit_spinner,
                        parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
            if (alignRight) {
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            } else {
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }

            if (getItem(position).getTaxRate() == null) {
                textView.setText(getString(R.string.provisional_title_not_apply_tax_rate));
            } else {
                textView.setText(CommonUtils.formatCoefficient(getItem(position)
                        .getTaxRate())
                        + "%");
            }
            return convertView;
        }

        /**
         * The drop-down rows reuse a ViewHolder stored in the view tag, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.sp_item_unit, parent,
                        false);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.sp_item_unit_txtName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The description is used only for an entry that has both a null rate and the ID
            // assigned by createNotApplyTax; every other entry shows its rate as a percentage.
            if (getItem(position).getTaxRate() == null
                    && TextUtils.equals(getItem(position).getTaxID(), "00000000-0000-0000-0000-000000000000")) {
                holder.textView.setText(getItem(position).getDescription());
            } else {
                holder.textView.setText(CommonUtils.formatCoefficient(getItem(position)
                        .getTaxRate())
                        + "%");
            }
            if (alignRight) {
                holder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            } else {
                holder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView textView;
        }

    }
}
