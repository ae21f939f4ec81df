/*
 * Lets the user pick inventory items to replace an order line's item and shows the extra cost this
 * causes. The three-argument constructor copies the cached inventory into allInventoryItems.
 * onCreate then builds the product-type list and the first list of related items, and onCreateView
 * and onActivityCreated wire up the spinner, list adapter and search box. Each check or uncheck in
 * the adapter calls onInventoryItemChanged, which zeroes selectedQuantity and adjustment and
 * rebuilds them by running calculateItemAmount over the adapter's filtered list. Choosing a
 * product type resets that state and refills the list. OK hands the filtered list, adjustment and
 * selectedQuantity to the registered IChangeProductMobile, unless more has been selected than the
 * order line holds.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ProductTypeAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.adapter.MobileChangeInventoryAdapter;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.ProductType;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Implements OnKeySearchChange so it can be handed to the search view in onActivityCreated and to
 * the adapter in initView.
 */
public class DialogChangeInventoryItem extends DialogFragment implements View.OnClickListener, OnKeySearchChange {
    private TextView titleView;
    private TextView costsIncurredView;
    private TextView noDataView;
    private AutoCompleteForRecycleViewAllOrder searchView;
    private RecyclerView productRecycler;
    private MobileChangeInventoryAdapter changeAdapter;
    private List<ProductType> productTypes;
    private ProductTypeAdapter productTypeAdapter;

    private IChangeProductMobile changeListener;
    /**
     * Running total of the selected items' quantities. calculateItemAmount adds to it as a side
     * effect, so it is only valid right after onInventoryItemChanged has summed the whole filtered
     * list.
     */
    private double selectedQuantity = 0;
    /**
     * Value passed to the listener on OK; rebuilt from zero on each selection change and reset
     * when the product type changes.
     */
    private double adjustment;
    /**
     * Cost shown while nothing is selected, as passed to the constructor.
     */
    private double initialAmount;
    private List<InventoryItem> inventoryItems;
    /**
     * Lets the spinner listener ignore the selection callback the spinner fires when it is first
     * set up, so the list built by initData is kept.
     */
    private boolean firstSelection = true;
    private Context context;
    private OrderDetail orderDetail;

    /**
     * Resolved lazily from the order line's item ID and kept once set.
     */
    private InventoryItemType itemType = null;
    /**
     * Items taken from MobileTabMainActivity.cachedInventory; fillRelatedItems filters them into
     * inventoryItems.
     */
    private List<InventoryItem> allInventoryItems;

    /**
     * Receives the result on OK: the chosen items, the adjustment and the total selected quantity.
     */
    public interface IChangeProductMobile {
        void onChange(List<InventoryItem> inventoryItems, double adjustment, double quantity);
    }

    /**
     * Sets no fields; the other constructor supplies the context, order line and lists that the
     * lifecycle methods use.
     */
    public DialogChangeInventoryItem() {
    }

    /**
     * Initialize data
     */
    private void initData() {
        try {
            if (itemType == null) {
                itemType = getItemType(orderDetail.getItemID());
            }
            // A null product type fills inventoryItems with the items related to the order line
            // before any type is chosen. Errors are only logged.
            InventoryItemListUtils.fillRelatedItems(null, itemType, orderDetail.getItemID(), allInventoryItems, inventoryItems);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Calculate the selected item amount
     *
     * @param item Selected item
     * @return amount
     */
    private double calculateItemAmount(InventoryItem item) {
        double amount = 0;
        try {
            double value = 0;
            // The part of an item that falls within the order line's quantity costs its price
            // minus the original price, and any part beyond it costs the full price. Example with
            // order quantity 3, original price 10 and item price 15: with 0 already selected and
            // item quantity 1, 0+1<3 gives 15*1-1*10 = 5.
            if (selectedQuantity < orderDetail.getQuantity()) {
                if (selectedQuantity + item.getQuantity() < orderDetail.getQuantity()) {
                    value = item.getPrice() * item.getQuantity() - item.getQuantity() * orderDetail.getOriginalPrice();
                } else {
                    // The item straddles the order quantity. With 2 already selected and item
                    // quantity 2, quantity = 1, giving 15-10 = 5 for that unit plus 15*(2-1) = 15
                    // for the excess, 20 in all.
                    double quantity = orderDetail.getQuantity() - selectedQuantity;
                    value = item.getPrice() * quantity - orderDetail.getOriginalPrice() * quantity;
                    value += item.getPrice() * (item.getQuantity() - quantity);
                }
            } else {
                // The order quantity is already covered, so the whole item is extra cost.
                value = item.getPrice() * item.getQuantity();
            }
            // Counted before the negative check, so an item cheaper than the original still adds
            // its quantity.
            selectedQuantity += item.getQuantity();
            // A cheaper substitute yields 0 rather than a credit.
            if (value < 0) {
                return amount;
            }
            amount = value;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return amount;
    }

    /**
     * Looks up the order line's item among all items; falls back to OTHER when it is missing or
     * the lookup throws.
     */
    private InventoryItemType getItemType(String id) {
        try {
            InventoryItem inventoryItem = InventoryItemListUtils.findItemById(id, allInventoryItems);
            if (inventoryItem != null) {
                return inventoryItem.getEInventoryItemType();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return InventoryItemType.OTHER;
    }

    /**
     * Load the product types list
     */
    private void loadProductTypes() {
        // Created before the try so the spinner adapter always gets a list, even if loading fails.
        productTypes = new ArrayList<>();
        try {
            productTypes.clear();
            if (itemType == null) {
                itemType = getItemType(orderDetail.getItemID());
            }
            productTypes.addAll(OptionListFactory.getProductTypes(context, itemType));
            // Placeholder holding only a name, inserted at index 0 so it is the spinner's first
            // entry.
            ProductType type = new ProductType();
            type.setName(getString(R.string.change_inventory_choose_type_product));
            productTypes.add(0, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update the list visibility
     *
     * @param itemList list of items
     */
    private void updateListVisibility(List<InventoryItem> itemList) {
        // A null list counts as empty.
        if (itemList == null || itemList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            productRecycler.setVisibility(View.GONE);
        } else {
            productRecycler.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Update the total amount incurred when a product is selected
     *
     * @param changedInventoryItem Selected product
     * @param isChecked            Selected or not
     */
    private void onInventoryItemChanged(InventoryItem changedInventoryItem, boolean isChecked) {
        try {
            // Totals are rebuilt from scratch on every change because calculateItemAmount's result
            // for an item depends on how much was counted before it.
            selectedQuantity = 0;
            double totalCost = 0;
            adjustment = 0;
            double unitRevenue = 0;
            double quantityCost = 0;
            if (changedInventoryItem.isSelected()) {
                // Appended only when isChecked is false; when it is true the loop sums the
                // filtered list as it stands.
                if (!isChecked) {
                    changeAdapter.getFilteredList().add(changedInventoryItem);
                }
                // Calculate the total amount incurred when adding the ingredients
                for (int i = changeAdapter.getFilteredList().size() - 1; i >= 0; i--) {
                    totalCost += calculateItemAmount(changeAdapter.getFilteredList().get(i));
                }
            } else {
                // Calculate the total amount incurred when removing the ingredients
                int size = changeAdapter.getFilteredList().size() - 1;
                // Walking backward keeps indexes valid while every entry with the unchecked item's
                // ID is removed.
                for (int i = size; i >= 0; i--) {
                    if (changeAdapter.getFilteredList().get(i).getInventoryItemID().equals(changedInventoryItem.getInventoryItemID())) {
                        changeAdapter.getFilteredList().remove(i);
                    } else {
                        totalCost += calculateItemAmount(changeAdapter.getFilteredList().get(i));
                    }
                }
            }
            // Revenue and original cost of the selected quantity at the order line's prices.
            unitRevenue = orderDetail.getUnitPrice() * selectedQuantity;
            quantityCost = orderDetail.getOriginalPrice() * selectedQuantity;

            // Check the selected number of ingredients and calculate the corresponding cost
            if (selectedQuantity == 0) {
                // With nothing selected, the initial amount is shown again.
                costsIncurredView.setText(CommonUtils.formatAmount(initialAmount));
            } else if (orderDetail.getQuantity() >= selectedQuantity) {
                double costsIncurred;
                if (totalCost > 0) {
                    // Units not replaced keep their margin (unit price minus original price), and
                    // the selected items' cost is added. Example: order quantity 3, unit price 20,
                    // original price 10, one unit selected with totalCost 5 gives (2*20+5)-2*10 =
                    // 25.
                    costsIncurred = ((orderDetail.getQuantity() - selectedQuantity) * orderDetail.getUnitPrice() + totalCost)
                            - (orderDetail.getQuantity() - selectedQuantity) * orderDetail.getOriginalPrice();
                } else {
                    costsIncurred = ((orderDetail.getQuantity() - selectedQuantity) * orderDetail.getUnitPrice())
                            - (orderDetail.getQuantity() - selectedQuantity) * orderDetail.getOriginalPrice();
                }
                // Negative results are shown as 0.
                if (costsIncurred < 0) {
                    costsIncurred = 0;
                }
                costsIncurredView.setText(CommonUtils.formatAmount(costsIncurred));
            } else {
                // More selected than ordered: only the items' own cost is shown, and OK refuses
                // this state.
                if (totalCost > 0) {
                    costsIncurredView.setText(CommonUtils.formatAmount(totalCost));
                } else {
                    // The costsIncurredView = 0
                    costsIncurredView.setText("0");
                }
            }

            // In the same example unitRevenue 20 exceeds quantityCost 10, so adjustment =
            // 5-(20-10) = -5: the margin of the replaced units offsets the items' cost.
            if (unitRevenue > quantityCost) {
                // The unit price is greater than the original price
                if (totalCost > 0) {
                    adjustment = totalCost - (unitRevenue - quantityCost);
                } else {
                    // With no item cost, adjustment is the negative margin of the selected
                    // quantity.
                    adjustment = quantityCost - unitRevenue;
                }
            } else {
                // When revenue does not exceed cost, adjustment is the item cost, or stays 0.
                if (totalCost > 0) {
                    adjustment = totalCost;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Initialize the view
     *
     * @param view View
     */
    public void initView(View view) {
        try {
            titleView = view.findViewById(R.id.tvTitle);
            costsIncurredView = view.findViewById(R.id.tv_costs_incurred_value);
            // Shows the initial amount until a selection is made.
            costsIncurredView.setText(CommonUtils.formatAmount(initialAmount));

            searchView = view.findViewById(R.id.txt_search);
            productRecycler = view.findViewById(R.id.recycler_view_change_product);
            noDataView = view.findViewById(R.id.tv_nodata);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getActivity(),
                    RecyclerView.VERTICAL, false);
            productRecycler.setLayoutManager(layoutManager);
            // The adapter starts on the inventoryItems filled by initData and reports check
            // changes through productChangeListener.
            changeAdapter = new MobileChangeInventoryAdapter(getActivity(), inventoryItems, productChangeListener, this);
            view.findViewById(R.id.tvOK).setOnClickListener(this);
            view.findViewById(R.id.tvCancel).setOnClickListener(this);
            Spinner spnProductType = view.findViewById(R.id.spn_choose_type);
            productTypeAdapter = new ProductTypeAdapter(getActivity(), productTypes);
            spnProductType.setAdapter(productTypeAdapter);
            spnProductType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Select the product type and select the appropriate item list

                    try {
                        // Marks the chosen type in the adapter by its drawable ID.
                        productTypeAdapter.setSelectedId(productTypeAdapter.getItem(i).getDrawableID());
                        // Selection state and the shown cost are reset on every type change,
                        // including the first.
                        selectedQuantity = 0;
                        adjustment = 0;
                        changeAdapter.setFilteredList(new ArrayList<>());
                        searchView.setText("");
                        costsIncurredView.setText(CommonUtils.formatAmount(initialAmount));
                        // Skip loading items on the first selection
                        if (firstSelection) {
                            firstSelection = false;
                        } else {
                            if (itemType == null)
                                itemType = getItemType(orderDetail.getItemID());
                            // This loop clears the selected flag on every item before the reload.
                            for (InventoryItem inventoryItem : allInventoryItems) {
                                inventoryItem.setSelected(false);
                            }
                            // Refills inventoryItems from all items for the chosen type, passing
                            // the order line's inventory item ID.
                            InventoryItemListUtils.fillRelatedItems(productTypeAdapter.getItem(i), itemType, orderDetail.getInventoryItemID(), allInventoryItems, inventoryItems);
                            // The adapter's original list is pointed at the refilled list, and its
                            // filtered (selected) list is emptied.
                            changeAdapter.setListOriginal(inventoryItems);
                            changeAdapter.notifyDataSetChanged();
                            updateListVisibility(inventoryItems);
                            changeAdapter.setFilteredList(new ArrayList<>());
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Sets the first list-or-no-data state for the list built by initData.
            updateListVisibility(inventoryItems);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Forwards each check change from the adapter to onInventoryItemChanged.
     */
    MobileChangeInventoryAdapter.IMobileChangeProduct productChangeListener = new MobileChangeInventoryAdapter.IMobileChangeProduct() {
        @Override
        public void notifyDataInventoryItemChange(InventoryItem inventoryItem, boolean isChecked) {
            onInventoryItemChanged(inventoryItem, isChecked);
        }
    };

    /**
     * Should be set before OK is pressed. onClick calls the listener without a null check, so
     * without one the exception is logged and the dialog stays open.
     */
    public void setChangeProductListener(IChangeProductMobile changeProductListener) {
        this.changeListener = changeProductListener;
    }

    /**
     * Copies the cached inventory into allInventoryItems and clears each item's selection. The
     * item whose ID matches the order line's original item ID (compared case-insensitively) gets
     * the order's original price.
     */
    @SuppressLint({})
    public DialogChangeInventoryItem(Context context, OrderDetail orderDetail, double amount) {
        try {
            initialAmount = amount;
            inventoryItems = new ArrayList<>();
            this.context = context;
            this.orderDetail = orderDetail;
            allInventoryItems = new ArrayList<>();
            if (MobileTabMainActivity.cachedInventory != null && MobileTabMainActivity.cachedInventory.size() > 0) {
                for (InventoryWrapper inventoryWrapper :
                        MobileTabMainActivity.cachedInventory) {
                    InventoryItem inventoryModel = inventoryWrapper.getInventoryItem();
                    if (inventoryModel.getInventoryItemID().equalsIgnoreCase(orderDetail.getOriginalItemID())) {
                        inventoryModel.setOriginalPrice(orderDetail.getOriginalPrice());
                    }
                    inventoryModel.setIsSelected(false);
                    allInventoryItems.add(inventoryModel);
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Product types load first. Both steps resolve itemType if it is unset, and both need
        // allInventoryItems filled by the constructor.
        loadProductTypes();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Drops the title bar. requestFeature must run before the dialog's content is set, so it
        // comes before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflates with the constructor's context and no parent; the window size is set in
        // onStart.
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = factory.inflate(R.layout.mobile_dialog_change_inventory, null, false);
        try {
            initView(v);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Full screen width, with height fitting the content.
                getDialog().getWindow().setLayout(CommonUtils.getScreenWidth(getActivity()), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Back presses and outside touches no longer close the dialog; only OK and Cancel do.
            setCancelable(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                try {
                    CommonUtils.hideKeyboard(titleView, getActivity());
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            case R.id.tvOK:
                try {
                    // A selection larger than the order line's quantity is rejected with a
                    // message, and the dialog stays open.
                    if (selectedQuantity > orderDetail.getQuantity()) {
                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(),
                                String.format(getString(R.string.change_inventory_quantity_invalid), CommonUtils.formatQuantity(orderDetail.getQuantity())));
                        messageDialog.show();
                    } else {
                        // Passes the adapter's filtered list along with the values from the last
                        // onInventoryItemChanged.
                        changeListener.onChange(changeAdapter.getFilteredList(), adjustment, selectedQuantity);
                        dismiss();
                    }
                } catch (Exception ex) {
                    CommonUtils.logExceptionWithMessage(ex, "Error");
                }
                break;
            default:
                try {
                    // Any other click only hides the keyboard.
                    CommonUtils.hideKeyboard(titleView, getActivity());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                break;
        }
    }

    @Override
    public void textSearchAction(int command, String text) {

    }

    @Override
    public void onFinish(int type) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Without an order line there is nothing to change, so the dialog closes. titleView
            // was set in initView during onCreateView.
            if (orderDetail != null) {
                titleView.setText(String.format(context.getString(R.string.change_inventory_label_title), orderDetail.getItemName()));
            } else {
                dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Runs after onCreateView, so the search view, recycler and adapter exist; the search
            // view gets this dialog as its OnKeySearchChange.
            searchView.setRecyclerView(productRecycler);
            searchView.initSearch(true, this, getActivity());
            searchView.setAdapter(changeAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
