/*
 * Runs a non-cancelable dialog in which the user enters or edits one free-form order line: its
 * name, note, quantity, unit price, amount, an optional tax rate and a kitchen or bar to print to.
 * Quantity, price and money live on the wrapped OrderDetail. They change only through the plus and
 * minus buttons or a numeric KeyboardGeneralDialog, and each change recomputes the dependent value
 * before refreshAmounts redraws all three fields. onViewCreated picks the tax mode, either creates
 * a new detail or binds the given one, wires Cancel and OK, and loads kitchens. OK runs
 * validateAndSave, which writes text, tax and kitchen into the detail, and then hands the callback
 * a list that holds the wrapper only for a new line. The three-argument constructor and
 * setCallBack must both run before use, because later steps read the context, fragment manager and
 * callback they set.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.KitchenSpinnerAdapter4;
import vn.com.cyretro.qlnh.business.KitchenProvider;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.interfaces.IInventoryCallBack;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.Tax;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class DialogAddInventoryItem extends DialogFragment {

    @BindView(R.id.etInventoryName)
    EditText etInventoryName;
    @BindView(R.id.spnTax)
    Spinner spnTax;
    @BindView(R.id.lnTaxVAT)
    LinearLayout lnTaxVAT;

    @BindView(R.id.etNote)
    EditText etNote;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etUnitPrice)
    EditText etUnitPrice;
    @BindView(R.id.etAmount)
    EditText etAmount;
    @BindView(R.id.spnKitchenBar)
    Spinner spnKitchenBar;
    @BindView(R.id.lnKitchenBar)
    LinearLayout lnKitchenBar;

    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvOK)
    TextView tvOK;
    /**
     * The line being added or edited. Every amount, tax and kitchen value is read from and written
     * to its OrderDetail, and OK passes this same object to the callback.
     */
    private OrderDetailWrapper orderDetailWrapper;
    /**
     * Set only by the three-argument constructor. onCreateView inflates through it and
     * showKeyboard builds the keypad with it, so the no-argument constructor leaves both steps
     * without a context.
     */
    private Context context;
    /**
     * Used only by showKeyboard to show the numeric keypad under the tag "keyboard".
     */
    private FragmentManager fragmentManager;
    private IInventoryCallBack callback;

    private TaxSpinnerAdapter taxAdapter;
    private List<Tax> taxes;
    /**
     * True for a new line. It becomes false when the constructor receives an existing wrapper;
     * that wrapper is then changed in place, and OK sends the callback an empty list.
     */
    private boolean shouldAddToList = true;
    /**
     * Read once in onViewCreated. It switches the unit-price hint to the after-tax label and makes
     * a zero unit price fail validation.
     */
    private boolean isPriceIncludeTax;
    /**
     * The chosen print target, taken from the kitchen spinner or from the cached preference.
     * validateAndSave and OK copy it onto the detail and back into the cache.
     */
    private String kitchenBarId;
    @BindView(R.id.tvNumber)
    TextView tvNumber;

    /**
     * Applied in onCreateView only when non-null, as the title text and the name field's hint.
     */
    private String title, hint;
    /**
     * True only when inventory tax is permitted and the option for many VAT rates is on. It
     * controls the tax row, tax loading, spinner preselection and the tax sum in validateAndSave.
     */
    boolean isVatEnabled = false;

    /**
     * Returns true only for a non-null view whose text still has a character after trimming, so a
     * name of only spaces counts as empty.
     */
    private boolean isTextFilled(TextView textView) {
        return (textView != null && textView.getText() != null
                && textView.getText().toString().trim().length() > 0);
    }

    @SuppressLint("ValidFragment")
    public DialogAddInventoryItem(Context context, FragmentManager fragmentManager, OrderDetailWrapper orderDetailWrapper) {
        this.orderDetailWrapper = orderDetailWrapper;
        // A wrapper that is passed in marks edit mode, so the result is not added to the callback
        // list.
        if (this.orderDetailWrapper != null) {
            shouldAddToList = false;
        }
        this.context = context;
        this.fragmentManager = fragmentManager;

    }

    public DialogAddInventoryItem() {

    }

    // De hien thi thong tin item
    private void bindOrderDetail() {
        if (orderDetailWrapper != null) {
            etInventoryName.setText(orderDetailWrapper.getOrderDetail().getItemName());

            // Starts editing from the saved total by copying amount into money. OK copies money
            // back into amount.
            orderDetailWrapper.getOrderDetail().setMoney(orderDetailWrapper.getOrderDetail().getAmount());
            etNote.setText(orderDetailWrapper.getOrderDetail().getDescription());
            refreshAmounts();
            // The tax list is loaded only in VAT mode, so preselection is tried only then.
            if (isVatEnabled) {
                selectTaxInSpinner();
            }
        }
    }

    /**
     * Walks the adapter's taxes in order and selects the first one whose rate equals the stored
     * rate, leaving the spinner unchanged if none matches. For example, a stored 10.0 selects the
     * row whose rate is 10.0.
     */
    private void selectTaxInSpinner() {
        if (orderDetailWrapper != null) {
            Double taxRate = orderDetailWrapper.getOrderDetail().getTaxRate();
            int index = 0;
            for (Tax tax : taxAdapter.getTaxes()) {
                if ((taxRate != null) && (tax.getTaxRate() != null)) {
                    // Double.compare compares by value, so two separate Double objects holding 8.0
                    // still match.
                    if (Double.compare(taxRate, tax.getTaxRate()) == 0) {
                        spnTax.setSelection(index);
                        break;
                    }
                } else {
                    // Reached when either rate is null. A null stored rate matches the null-rate
                    // "not apply" row, and a null on one side only does not match.
                    if (taxRate == tax.getTaxRate()) {
                        spnTax.setSelection(index);
                        break;
                    }
                }
                index++;
            }
        }
    }

    /**
     * Fills the kitchen spinner and restores the last used kitchen. When no kitchen exists it
     * hides the whole row, and kitchenBarId keeps its current value.
     */
    private void loadKitchenBars() {
        try {
            List<Kitchen> kitchens = KitchenProvider.getKitchensForArea();

            if (!kitchens.isEmpty()) {
                // A placeholder entry with only a name is appended last, so choosing it sets
                // kitchenBarId to whatever ID an empty Kitchen reports.
                Kitchen kitchen = new Kitchen();
                kitchen.setKitchenName(getString(R.string.dialog_add_new_area_label_not_select));
                kitchens.add(kitchen);
                KitchenSpinnerAdapter4 adapter = new KitchenSpinnerAdapter4(getContext(), kitchens);

                spnKitchenBar.setAdapter(adapter);
                spnKitchenBar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Each selection, including the restored one, overwrites kitchenBarId
                            // with the chosen kitchen's ID.
                            Kitchen kitchen = (Kitchen) parent.getItemAtPosition(position);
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


                // The cached ID from an earlier save wins over the field and falls back to it when
                // nothing is cached. The loop selects the first kitchen with an equal ID and
                // leaves the spinner's default position if none is found.
                kitchenBarId = CachedPreferences.getInstance().getString("CACHE_KITCHEN_BAR_ID_WHEN_ADD_OTHER_ITEM", kitchenBarId);
                for (int i = 0; i < kitchens.size(); i++) {
                    if (TextUtils.equals(kitchens.get(i).getKitchenID(), kitchenBarId)) {
                        spnKitchenBar.setSelection(i);
                        break;
                    }
                }


            } else {
                lnKitchenBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Thue "khong ap dung": ma rong va thue suat null
    private Tax createNotApplyTax() {
        Tax tax = new Tax();
        tax.setTaxID("00000000-0000-0000-0000-000000000000");
        tax.setTaxRate(null);
        tax.setDescription(getString(R.string.provisional_title_not_apply_tax_rate));
        return tax;
    }

    /**
     * Loads every tax from the local store. A null result becomes an empty list, and any exception
     * is logged while the spinner is left without an adapter.
     */
    private void loadTaxes() {
        try {
            taxes = SQLiteInventoryItemBL.getInstance().getAllTax();
            if (taxes == null)
                taxes = new ArrayList<Tax>();
            // The adapter keeps a reference to this list, so the "not apply" row added just below
            // still shows up in the spinner.
            taxAdapter = new TaxSpinnerAdapter(getActivity(), taxes);
            // The "not apply" choice is added, as the last row, only when the national setting is
            // not Vietnam.
            if (PermissionManager.getNational() != NationalLocale.VIETNAM) {
                taxes.add(createNotApplyTax());
            }
            taxAdapter.setRightAligned(true);
            spnTax.setAdapter(taxAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hides any open soft keyboard as soon as the dialog attaches to its activity.
        CommonUtils.hideKeyboard(activity);
    }

    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // The no-title feature must be requested before content is set, which is why it comes
            // first here.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = layoutInflater.inflate(R.layout.mobile_dialog_new_inventory, null, false);
            ButterKnife.bind(this, convertView);
            // The three number fields are made non-focusable and given click handlers, so a tap
            // opens the numeric keypad and not the soft keyboard.
            etAmount.setFocusable(false);
            etAmount.setOnClickListener(editClickListener);
            tvNumber.setFocusable(false);
            etUnitPrice.setFocusable(false);
            tvNumber.setOnClickListener(editClickListener);
            etUnitPrice.setOnClickListener(editClickListener);
            // The plus and minus icons share one listener that tells them apart by view id.
            convertView.findViewById(R.id.ivAdd).setOnClickListener(stepClickListener);
            convertView.findViewById(R.id.ivSub).setOnClickListener(stepClickListener);


            if (hint != null) etInventoryName.setHint(hint);
            if (title != null) tvTitle.setText(title);
            return convertView;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Returned only after an exception has been logged, and it leaves the dialog with no
        // content.
        return null;
    }

    @Override
    public void onDetach() {
        // Hides the keyboard before the fragment loses its activity, because getActivity is still
        // available at this point.
        CommonUtils.hideKeyboardFromActivity(getActivity());
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Stretches the dialog to the full screen width while keeping its height wrapped
                // to the content.
                getDialog().getWindow().setLayout(CommonUtils.getScreenWidth(getActivity()),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Back press and outside taps no longer close the dialog, so only Cancel or a
            // successful OK dismiss it.
            setCancelable(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            isPriceIncludeTax = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            isVatEnabled = PermissionManager.getInstance().isInventoryTaxEnabled() && CommonUtils.dbOptionValues.isHasApplyManyVATRate();
            // Reset to empty on every view creation, and replaced by the stored list only when VAT
            // is enabled.
            taxes = new ArrayList<>();
            if (isVatEnabled) {
                lnTaxVAT.setVisibility(View.VISIBLE);
                loadTaxes();
            } else {
                lnTaxVAT.setVisibility(View.GONE);
            }
            etUnitPrice.setHint((isPriceIncludeTax) ? getString(R.string.common_label_after_tax_unit_price): getString(R.string.common_label_unit_price));

            // A new line defaults to the "other" item type, a quantity of 1, add mode and a fresh
            // UUID. refreshAmounts then shows "1" and leaves price and amount blank unless they
            // are above zero.
            if (orderDetailWrapper == null) {
                orderDetailWrapper = new OrderDetailWrapper();
                OrderDetail orderDetail = new OrderDetail();
                orderDetail.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
                orderDetail.setQuantity(1d);
                orderDetail.setEEditMode(EditMode.ADD);
                orderDetailWrapper.setOrderDetail(orderDetail);
                orderDetailWrapper.getOrderDetail().setOrderDetailID(CommonUtils.generateUuid());
                refreshAmounts();
            } else {
                bindOrderDetail();
            }
            this.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An ban phim
                    CommonUtils.hideKeyboardFromView(etInventoryName);
                    dismiss();
                }
            });

            this.tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // An ban phim
                        CommonUtils.hideKeyboardFromView(etInventoryName);
                        // When validation fails it has already shown its message, so the dialog
                        // stays open and the callback is not called.
                        if (!validateAndSave())
                            return;

                        // Commits the edited money as the line's amount, which mirrors the copy
                        // made in bindOrderDetail.
                        orderDetailWrapper.getOrderDetail().setAmount(orderDetailWrapper.getOrderDetail().getMoney());
                        List inventoryCalculators = new ArrayList<>();
                        // Only a new line is forced to add mode, tagged with the kitchen, cached
                        // and put into the list. An edited wrapper is sent back through an empty
                        // list.
                        if (shouldAddToList) {
                            orderDetailWrapper.getOrderDetail().setEEditMode(EditMode.ADD);
                            orderDetailWrapper.getOrderDetail().setPrintKitchenBarID(kitchenBarId);
                            CachedPreferences.getInstance().putString("CACHE_KITCHEN_BAR_ID_WHEN_ADD_OTHER_ITEM", kitchenBarId);

                            inventoryCalculators.add(orderDetailWrapper);
                        }
                        // setCallBack must have been called before OK is pressed.
                        callback.choisedList(inventoryCalculators);
                        dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // Focuses the name field and forces the soft keyboard open. Kitchens are loaded last,
            // after all listeners are in place.
            etInventoryName.requestFocus();
            showSoftKeyboard();
            loadKitchenBars();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hides the soft keyboard for the given view's window. Errors are only printed, so a missing
     * activity does not crash the dialog.
     */
    public void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * toggleSoftInput with SHOW_FORCED flips the keyboard state, so it opens the keyboard only
     * when it is currently hidden.
     */
    public void showSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // Lắng nghe khi + hoặc - số lượng
    private View.OnClickListener stepClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OrderDetail currentOrderDetail = orderDetailWrapper.getOrderDetail();

            switch (view.getId()) {

                case R.id.ivAdd: {
                    double currentQuantity = currentOrderDetail.getQuantity();
                    double currentAmount;
                    currentQuantity = currentQuantity + 1;
                    currentOrderDetail.setQuantity(currentQuantity);
                    currentAmount = currentQuantity * currentOrderDetail.getPrice();

                    currentOrderDetail.setMoney(CommonUtils.parseFormattedNumber(currentAmount));
                    refreshAmounts();
                    break;
                }

                case R.id.ivSub: {
                    // Minus acts only while the quantity is above 1. For example, 3 becomes 2, 1
                    // is left as it is, and 1.5 becomes 0.5.
                    if (orderDetailWrapper.getOrderDetail().getQuantity() > 1) {
                        double currentQuantity = currentOrderDetail.getQuantity();
                        double currentAmount;
                        currentQuantity = currentQuantity - 1;
                        currentOrderDetail.setQuantity(currentQuantity);
                        currentAmount = currentQuantity * currentOrderDetail.getPrice();
                        currentOrderDetail.setMoney(CommonUtils.parseFormattedNumber(currentAmount));
                        refreshAmounts();
                        break;
                    }
                }
            }
        }
    };


    /**
     * Opens the keypad seeded with the current value. Type 1 asks for a quantity, while type 0
     * asks for a money value for either the unit price or the amount.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvNumber: {
                    showKeyboard(tvNumber, orderDetailWrapper.getOrderDetail().getQuantity(), 1);
                    break;
                }

                case R.id.etUnitPrice: {
                    showKeyboard(etUnitPrice, orderDetailWrapper.getOrderDetail().getPrice(), 0);
                    break;
                }


                case R.id.etAmount: {
                    showKeyboard(etAmount, orderDetailWrapper.getOrderDetail().getMoney(), 0);
                    break;
                }
            }

        }
    };

    /**
     * Hides the soft keyboard, then shows a KeyboardGeneralDialog. On accept it updates the detail
     * field that belongs to the tapped view.
     */
    private void showKeyboard(final TextView view, final double defaultValue, int
            type) {
        hideKeyboard(etInventoryName);
        KeyboardGeneralDialog.OnClickKeyboardDialog keyboardDialogEvent = new KeyboardGeneralDialog.OnClickKeyboardDialog() {

            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                try {
                    switch (view.getId()) {

                        case R.id.tvNumber: {
                            // The quantity must be above zero, and money becomes the value times
                            // the current price.
                            if (value > 0) {
                                orderDetailWrapper.getOrderDetail().setQuantity(value);
                                orderDetailWrapper.getOrderDetail().setMoney(value * orderDetailWrapper.getOrderDetail().getPrice());
                                refreshAmounts();
                            }
                            break;
                        }

                        case R.id.etUnitPrice: {
                            // Zero is allowed as a price. The unit price mirrors the price, and
                            // money becomes price times quantity.
                            if (value >= 0) {
                                orderDetailWrapper.getOrderDetail().setPrice(CommonUtils.parseFormattedNumber(value));
                                orderDetailWrapper.getOrderDetail().setUnitPrice(orderDetailWrapper.getOrderDetail().getPrice());
                                orderDetailWrapper.getOrderDetail().setMoney(orderDetailWrapper.getOrderDetail().getPrice() * orderDetailWrapper.getOrderDetail().getQuantity());

                                refreshAmounts();
                            }
                            break;
                        }

                        case R.id.etAmount: {
                            // An entered amount sets the price by working back from it. For
                            // example, 90000 with quantity 3 gives a price of 30000, and each
                            // value is passed through parseFormattedNumber.
                            if (value > 0) {
                                Double quantity = CommonUtils.parseFormattedNumber(orderDetailWrapper.getOrderDetail().getQuantity());
                                Double money = CommonUtils.parseFormattedNumber(value);
                                Double price = CommonUtils.parseFormattedNumber(money / quantity);
                                orderDetailWrapper.getOrderDetail().setPrice(price);
                                orderDetailWrapper.getOrderDetail().setUnitPrice(price);
                                orderDetailWrapper.getOrderDetail().setMoney(money);
                                refreshAmounts();
                            }
                            break;
                        }

                    }
                    // The keypad closes even when a value is rejected by the checks above, so a
                    // rejected entry just leaves the fields unchanged.
                    dialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
            }
        };
        // Type 0 opens a money keypad with the entered-amount label, and any other type opens a
        // quantity keypad.
        if (type == 0) {
            Double d = Double.valueOf(defaultValue);
            new KeyboardGeneralDialog(context, d, 0d, context.getString(R.string.common_label_enter_money_amount), keyboardDialogEvent, ValueType.MONEY).show(fragmentManager, "keyboard");
        } else
            new KeyboardGeneralDialog(context, context.getString(R.string.common_label_enter_quantity), defaultValue, keyboardDialogEvent, ValueType.QUANTITY).show(fragmentManager, "keyboard");
    }

    private boolean validateAndSave() {
        // The name is checked first. Name, note, tax and kitchen are written into the detail
        // before the quantity and price checks, so a later failure still leaves those values
        // written.
        if (isTextFilled(etInventoryName)) {
            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
            orderDetail.setItemName(etInventoryName.getText().toString().trim());
            orderDetail.setDescription(etNote.getText().toString().trim());
            if (isVatEnabled) {
                // The tax amount is taken from the money already on the detail. For example, money
                // 200000 at a rate of 10 gives a tax amount of 20000.
                Tax tax = (Tax) spnTax.getSelectedItem();
                if (tax != null) {
                    Double taxRate = tax.getTaxRate();
                    if (taxRate != null) {
                        // Tax amount is money × rate / 100 through PreciseNumber; the rate is a
                        // percent.
                        orderDetail.setTaxAmount(PreciseNumber.multiply(orderDetail.getMoney(), taxRate)
                                .divideBy(100d).getValue());
                    } else {
                        orderDetail.setTaxAmount(0.0);
                    }
                    // A null rate, the "not apply" row, stores no rate and clears the tax amount.
                    orderDetail.setTaxRate(taxRate);
                } else {
                    // In VAT mode with nothing selected, the line gets no rate and a tax amount of
                    // 0.
                    orderDetail.setTaxRate(null);
                    orderDetail.setTaxAmount(0.0);

                }
            } else {
                orderDetail.setTaxRate(null);
                orderDetail.setTaxAmount(0.0);
            }

            orderDetail.setPrintKitchenBarID(kitchenBarId);
            // The kitchen is cached here as well, so an edited line also updates the remembered
            // choice.
            CachedPreferences.getInstance().putString("CACHE_KITCHEN_BAR_ID_WHEN_ADD_OTHER_ITEM", kitchenBarId);

            // A quantity of zero or less is rejected with a message.
            if (orderDetailWrapper.getOrderDetail().getQuantity() <= 0) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(),
                        getString(R.string.add_inventory_msg_quantity_not_null));
                messageDialog2.show();
                return false;
            } else {
                // In after-tax pricing mode, the unit price parsed from the field must not be
                // zero. The field is blank whenever refreshAmounts saw a price that was not above
                // zero.
                if (isPriceIncludeTax && CommonUtils.parseEditTextDouble(etUnitPrice) == 0D) {
                    MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(),
                            getString(R.string.add_other_product_not_empty_price));
                    messageDialog2.show();

                    return false;
                }
            }

        } else {
            MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(),
                    getString(R.string.add_inventory_msg_inventory_name_not_null));
            messageDialog2.show();
            return false;
        }
        return true;
    }

    /**
     * hiển thị giá trị cảu sản phẩm hàng hóa ra giao diện
     */
    private void refreshAmounts() {
        OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
        if (orderDetail.getQuantity() > 0) {
            tvNumber.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
        } else {
            tvNumber.setText("");
        }
        if (orderDetailWrapper.getOrderDetail().getPrice() > 0) {
            etUnitPrice.setText(CommonUtils.formatPrice(orderDetail.getPrice()));
        } else {
            etUnitPrice.setText("");
        }
        if (orderDetailWrapper.getOrderDetail().getMoney() > 0) {
            etAmount.setText(CommonUtils.formatAmount(orderDetail.getMoney()));
        } else {
            etAmount.setText("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stores the receiver of the list that OK builds, and it must be set before OK is pressed.
     */
    public void setCallBack(IInventoryCallBack inventoryCallBack) {
        this.callback = inventoryCallBack;
    }

    /**
     * Spinner adapter over the shared tax list. It shows each tax as a formatted percent, or shows
     * a label for the row with a null rate.
     */
    private class TaxSpinnerAdapter extends BaseAdapter {

        private List<Tax> taxes;
        private LayoutInflater inflater;
        private boolean rightAligned;

        public TaxSpinnerAdapter(Context applicationContext, List<Tax> taxes) {
            this.taxes = taxes;
            inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.sp_item_unit, viewGroup, false);
                holder.label = (TextView) view.findViewById(R.id.sp_item_unit_txtName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Only a row with a null rate and the fixed "not apply" ID shows its description.
            // Every other row shows its formatted rate followed by "%".
            if (getItem(position).getTaxRate() == null && TextUtils.equals(getItem(position).getTaxID(), "00000000-0000-0000-0000-000000000000")) {
                holder.label.setText(getItem(position).getDescription());
            } else {
                holder.label.setText(CommonUtils.formatCoefficient(getItem(position).getTaxRate()) + "%");
            }
            if (rightAligned)
                holder.label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            else
                holder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The padding is reset on each call, because a recycled row may come back with
            // different padding.
            view.setPadding(2, 2, 2, 2);

            return view;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.view_unit_spinner, viewGroup, false);
            }
            TextView txt = (TextView) view.findViewById(R.id.view_spinner_txtTitle);
            if (rightAligned)
                txt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            else
                txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The closed spinner looks only for a null rate to choose the "not apply" label, and
            // it does not check the ID.
            if (getItem(position).getTaxRate() == null) {
                txt.setText(getString(R.string.provisional_title_not_apply_tax_rate));
            } else {
                txt.setText(CommonUtils.formatCoefficient(getItem(position).getTaxRate()) + "%");
            }
            return view;
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows, so the spinner then shows nothing.
            if (taxes == null || taxes.isEmpty())
                return 0;
            return taxes.size();
        }

        @Override
        public Tax getItem(int position) {
            return taxes.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Holds the drop-down row's label so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView label;
        }

        public List<Tax> getTaxes() {
            return taxes;
        }

        public void setRightAligned(boolean rightAligned) {
            this.rightAligned = rightAligned;
        }
    }

}
