/*
 * Lets the user swap the item of one order line for related inventory items, and works out the
 * extra cost and the refund of that swap. The constructor takes a private copy of the shared
 * inventory list. onCreate builds the type list and the first list of candidates, and initView
 * binds them to a spinner and a recycler adapter. Each tick or untick in the adapter calls
 * onItemSelectionChanged, which recomputes totalQuantity, refundCost and the cost label from the
 * selected list. Choosing a type refills the candidates and clears the selection, and Accept
 * validates the selection before handing it to the IChangeProduct listener.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ProductTypeAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewChangeProductAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.ProductType;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Implements OnKeySearchChange so the search box reports its text to textSearchAction.
 */
public class ChangeProductDialog extends BaseDialogFragment implements OnKeySearchChange {
    private TextView tvDialogTitle;
    private TextView tvCostsIncurredValue;
    private LinearLayout btnTitleClose;
    private TextView tvNoData;
    private RecyclerView recyclerView;
    private AutoCompleteForRecycleViewAllOrder txtSearch;
    private ImageView imgFind;
    private ProductTypeAdapter typeAdapter;
    private RecycleViewChangeProductAdapter productAdapter;
    private OnClickDialogListener clickDialogListener;

    /**
     * Index of the order line, passed back through clickDialogListener.clickButtonNegative on
     * cancel or close.
     */
    private int position;
    /**
     * Cost shown while nothing is selected, and again after every spinner selection.
     */
    private double costsIncurred;
    /**
     * Reset to 0 and recomputed by onItemSelectionChanged, then passed to onChange when the user
     * accepts.
     */
    private double refundCost;
    /**
     * Candidates for the current type: passed as the last argument to fillRelatedItems, then shown
     * by the adapter and checked for the no-data label.
     */
    private List<InventoryItem> originalItems;
    private OrderDetail orderDetail;
    private IChangeProduct changeProductListener;
    private Spinner spnChooseType;
    /**
     * Running sum of the selected quantities, built up by computeItemAmount during each recompute
     * and read by the price rules and by the accept check.
     */
    private double totalQuantity = 0;
    /**
     * The dialog's own copy of the inventory, so ticking items here changes flags on these copies
     * and not on MainActivity.inventoryItems.
     */
    private List<InventoryItem> inventoryItems;
    private List<ProductType> productTypes;
    private Context context;
    /**
     * True until the spinner's first onItemSelected, which is skipped so that the list built by
     * initData stays.
     */
    private boolean flagLoad = true;
    /**
     * Type of the order line's item, looked up on first need by getItemType and then reused.
     */
    private InventoryItemType inventoryItemType = null;
    private InventoryItemListUtils inventoryItemListUtils = new InventoryItemListUtils();

    public ChangeProductDialog() {
    }

    @SuppressLint("ValidFragment")
    public ChangeProductDialog(Context context, OrderDetail orderDetail, int position, double costsIncurred) {
        try {
            this.costsIncurred = costsIncurred;
            originalItems = new ArrayList<>();
            // Kept for the string lookups in loadProductTypes and onViewCreated.
            this.context = context;
            this.position = position;
            this.orderDetail = orderDetail;
            // The Gson round trip turns the shared list into new InventoryItem objects; if it
            // fails, the error is logged and inventoryItems stays null.
            Gson gson = GsonHelper.getDefaultGson();
            Type type = new TypeToken<ArrayList<InventoryItem>>() {
            }.getType();
            inventoryItems = gson.fromJson(gson.toJson(MainActivity.inventoryItems), type);
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Error");
        }
    }

    /**
     * Builds the first candidate list with no product type chosen. It runs from onCreate after
     * loadProductTypes.
     */
    private void initData() {
        try {

            if (inventoryItemType == null) {
                inventoryItemType = getItemType(orderDetail.getItemID());
            }
            inventoryItemListUtils.fillRelatedItems(null, inventoryItemType, orderDetail.getItemID(), inventoryItems, originalItems);
            Log.e("data", originalItems.size() + "");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Looks the code up in the copied inventory and returns that item's type; an unknown code or
     * any exception gives OTHER.
     */
    private InventoryItemType getItemType(String code) {
        try {
            InventoryItem item = InventoryItemListUtils.findItemById(code, inventoryItems);
            if (item != null) {
                return item.getEInventoryItemType();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return InventoryItemType.OTHER;
    }

    /**
     * Returns the extra amount one selected item adds and adds its quantity to totalQuantity, so
     * the result depends on the items counted before it. While the running quantity is below the
     * order quantity, units that replace ordered units cost only the price gap over the original
     * price, and any units beyond cost full price. Once the order quantity is reached, the whole
     * item costs full price, and a negative result becomes 0.
     */
    private double computeItemAmount(InventoryItem inventoryItem) {
        double total = 0;
        try {
            if (totalQuantity < orderDetail.getQuantity()) {
                // Strict less-than: an item that exactly fills the order goes to the else branch,
                // where the extra term is 0, so both branches give the same sum.
                if ((totalQuantity + inventoryItem.getQuantity()) < orderDetail.getQuantity()) {
                    total = inventoryItem.getPrice() * inventoryItem.getQuantity() - inventoryItem.getQuantity() * orderDetail.getOriginalPrice();
                } else {
                    // Example: order quantity 3, original price 10, totalQuantity 2, item price 12
                    // and item quantity 2 give rest = 1 and total = 12 - 10 + 1 * 12 = 14, and
                    // totalQuantity becomes 4.
                    double restQuantity = orderDetail.getQuantity() - totalQuantity;
                    total = inventoryItem.getPrice() * restQuantity - orderDetail.getOriginalPrice() * restQuantity +
                            (inventoryItem.getQuantity() - restQuantity) * inventoryItem.getPrice();
                }
            } else {
                total = inventoryItem.getPrice() * inventoryItem.getQuantity();
            }
            totalQuantity += inventoryItem.getQuantity();
            if (total < 0) {
                total = 0;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return total;
    }

    /**
     * Recomputes every total from scratch over the adapter's selected list, walking it from last
     * to first, so computeItemAmount sees the items in that order. A newly ticked item is appended
     * first unless isDeleted is set. An unticked item is removed by id and left out of the sum.
     */
    private void onItemSelectionChanged(InventoryItem inventoryItem, boolean isDeleted) {
        try {
            double totalPriceOfSelectedItems = 0;
            // Reset so that the totals reflect only the items summed below.
            totalQuantity = 0;
            refundCost = 0;
            if (inventoryItem.isSelected()) {
                if (!isDeleted) {
                    productAdapter.getFilteredItems().add(inventoryItem);
                }
                for (int i = productAdapter.getFilteredItems().size() - 1; i >= 0; i--) {
                    totalPriceOfSelectedItems += computeItemAmount(productAdapter.getFilteredItems().get(i));
                }
            } else {
                for (int i = productAdapter.getFilteredItems().size() - 1; i >= 0; i--) {
                    if (productAdapter.getFilteredItems().get(i).getInventoryItemID().equals(inventoryItem.getInventoryItemID())) {
                        productAdapter.getFilteredItems().remove(i);
                    } else {
                        totalPriceOfSelectedItems += computeItemAmount(productAdapter.getFilteredItems().get(i));
                    }
                }
            }

            // Both prices scale by totalQuantity, so they differ only when the unit price and the
            // original price differ.
            double priceAfterRemove = orderDetail.getUnitPrice() * totalQuantity;
            double priceBeforeRemove = orderDetail.getOriginalPrice() * totalQuantity;
            // Nothing is selected, so the starting cost is shown.
            if (totalQuantity == 0) {
                tvCostsIncurredValue.setText(CommonUtils.formatAmount(costsIncurred));
            } else {
                // More units are chosen than ordered, so the sum is shown alone; Accept will
                // reject this selection.
                if (orderDetail.getQuantity() < totalQuantity) {
                    if (totalPriceOfSelectedItems > 0) {
                        tvCostsIncurredValue.setText(CommonUtils.formatAmount(totalPriceOfSelectedItems));
                    } else {
                        tvCostsIncurredValue.setText("0");
                    }
                } else {
                    // When the selection has no more units than the order, the unchanged rest of
                    // the order adds (quantity - totalQuantity) * (unitPrice - originalPrice).
                    // Example: quantity 3, unitPrice 12, originalPrice 10, totalQuantity 2 and a
                    // sum of 5 give 5 + 1 * 2 = 7.
                    if (totalPriceOfSelectedItems > 0) {
                        double cost = totalPriceOfSelectedItems + (orderDetail.getQuantity() - totalQuantity) * orderDetail.getUnitPrice()
                                - (orderDetail.getQuantity() - totalQuantity) * orderDetail.getOriginalPrice();
                        if (cost < 0) cost = 0;
                        tvCostsIncurredValue.setText(CommonUtils.formatAmount(cost));
                    } else {
                        double cost = (orderDetail.getQuantity() - totalQuantity) * orderDetail.getUnitPrice()
                                - (orderDetail.getQuantity() - totalQuantity) * orderDetail.getOriginalPrice();
                        if (cost < 0) {
                            cost = 0;
                        }
                        tvCostsIncurredValue.setText(CommonUtils.formatAmount(cost));
                    }
                }
            }
            // When the unit price is above the original price, a positive sum is reduced by the
            // price gap for the selected quantity. Otherwise refundCost becomes the sum, or stays
            // 0 when the sum is 0.
            if (priceAfterRemove > priceBeforeRemove) {
                refundCost = totalPriceOfSelectedItems > 0 ? totalPriceOfSelectedItems - (priceAfterRemove - priceBeforeRemove)
                        : priceBeforeRemove - priceAfterRemove;
            } else {
                if (totalPriceOfSelectedItems > 0) {
                    refundCost = totalPriceOfSelectedItems;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Adapter callback that forwards each tick, untick or removal to onItemSelectionChanged.
     */
    RecycleViewChangeProductAdapter.IRecyclerviewChangeProduct itemChangeListener = new RecycleViewChangeProductAdapter.IRecyclerviewChangeProduct() {
        @Override
        public void notifyDataInventoryItemChange(InventoryItem inventoryItem, boolean isDeleted) {
            onItemSelectionChanged(inventoryItem, isDeleted);
        }
    };

    /**
     * Tải danh sách loại mặt hàng
     */
    private void loadProductTypes() {
        // The list is rebuilt on every call from OptionListFactory, using the item's type.
        productTypes = new ArrayList<>();
        try {
            productTypes.clear();
            if (inventoryItemType == null) {
                inventoryItemType = getItemType(orderDetail.getItemID());
            }
            productTypes.addAll(OptionListFactory.getProductTypes(
                    context,
                    inventoryItemType));
            // The prompt entry sits at index 0 and carries only the prompt text.
            ProductType productType = new ProductType();
            productType.setName(getString(R.string.change_inventory_choose_type_product));
            productTypes.add(0, productType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hien thi thong bao khong co du lieu
     */
    private void updateNoDataVisibility(List<InventoryItem> items) {
        // A null or empty list shows the no-data label.
        if (items == null || items.size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the selected items, the refund and the selected quantity when the user accepts.
     */
    public interface IChangeProduct {
        void onChange(List<InventoryItem> items, double refundCost, double totalQuantity);
    }

    public void setChangeProductListener(IChangeProduct changeProductListener) {
        this.changeProductListener = changeProductListener;
    }
    @Override
    protected void initView(View view) {
        try {
            tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
            tvCostsIncurredValue = (TextView) view.findViewById(R.id.tv_costs_incurred_value);
            tvCostsIncurredValue.setText(CommonUtils.formatAmount(costsIncurred));
            txtSearch = (AutoCompleteForRecycleViewAllOrder) view.findViewById(R.id.txt_search);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_change_product);
            tvNoData = (TextView) view.findViewById(R.id.tv_nodata);
            imgFind = (ImageView) view.findViewById(R.id.img_find);
            // The find icon, both buttons, the title close and the content area all send their
            // clicks to onClick.
            imgFind.setOnClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter is built on originalItems, so the list filled by initData in onCreate is
            // what appears first.
            productAdapter = new RecycleViewChangeProductAdapter(getActivity(), originalItems, itemChangeListener, this);
            view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
            spnChooseType = (Spinner) view.findViewById(R.id.spn_choose_type);
            // productTypes already exists here because loadProductTypes runs in onCreate.
            typeAdapter = new ProductTypeAdapter(getActivity(), productTypes);
            spnChooseType.setAdapter(typeAdapter);
            spnChooseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        // The chosen type is marked by its drawable id, the search is cleared and
                        // the cost label is reset before the first-call check, so these happen
                        // even for the skipped initial selection.
                        typeAdapter.setSelectedId(typeAdapter.getItem(position).getDrawableID());
                        txtSearch.setText("");
                        tvCostsIncurredValue.setText(CommonUtils.formatAmount(costsIncurred));
                        if (flagLoad) {
                            flagLoad = false;
                            return;
                        }
                        if (inventoryItemType == null) {
                            inventoryItemType = getItemType(orderDetail.getItemID());
                        }

                        // Unticks the current selection on the item objects before the candidate
                        // list is replaced.
                        List<InventoryItem> listRemoveItems = productAdapter.getFilteredItems();
                        for (InventoryItem temp : listRemoveItems) {
                            temp.setSelected(false);
                        }

                        // This call filters by getItemID, as initData does.
                        inventoryItemListUtils.fillRelatedItems(typeAdapter.getItem(position),
                                inventoryItemType, orderDetail.getItemID(), inventoryItems, originalItems);
                        productAdapter.setListOriginal(originalItems);
                        productAdapter.notifyDataSetChanged();
                        updateNoDataVisibility(originalItems);
                        // The selection becomes a new empty list, so Accept sees nothing selected
                        // until the user ticks again.
                        productAdapter.setFilteredItems(new ArrayList<>());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // do nothing
                }
            });
            btnTitleClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            btnTitleClose.setOnClickListener(this);
            updateNoDataVisibility(originalItems);

            view.findViewById(R.id.ln_content).setOnClickListener(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows the clear icon while there is text and the search icon when the box is empty; clicking
     * the icon calls txtSearch.refresh.
     */
    @Override
    public void textSearchAction(int length, String txt) {
        if (!TextUtils.isEmpty(txt)) {
            imgFind.setImageResource(R.drawable.ic_clear_dark);
        } else {
            imgFind.setImageResource(R.drawable.ic_search);
        }
    }

    /**
     * Example: a screenWidth of 1280 gives 768.
     */
    @Override
    protected int getDialogWidth() {
        // The width is 60% of AppConfig.screenWidth, truncated to int.
        return (int) (AppConfig.screenWidth * 0.6);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_change_product;
    }

    @Override
    public String getTAG() {
        return ChangeProductDialog.class.getSimpleName();
    }

    @Override
    public void onFinish(int buttonID) {
        // do nothing
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Links the search box to the recycler view and adapter from initView; any failure is
            // only printed.
            txtSearch.setRecyclerView(recyclerView);
            txtSearch.initSearch(true, this, getActivity());
            txtSearch.setAdapter(productAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    CommonUtils.hideKeyboard(tvDialogTitle, getActivity());
                    if (clickDialogListener != null) {
                        clickDialogListener.clickButtonNegative(position);
                    }
                    dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    // Accept checks two things in order: that something is selected, and that
                    // totalQuantity is not above the order quantity. Only then is the listener
                    // called and the dialog closed.
                    if (((productAdapter.getFilteredItems() == null) || productAdapter.getFilteredItems().isEmpty())) {
                        new MessageDialog2(getActivity(), getString(R.string.change_inventory_msg_not_select_inventory),
                                getResources().getInteger(R.integer.toast_change_product_margin_top)).show();
                    } else if (totalQuantity > orderDetail.getQuantity()) {
                        new MessageDialog2(getActivity(), String.format(getString(R.string.change_inventory_quantity_invalid),
                                CommonUtils.formatAmount(orderDetail.getQuantity())),
                                getResources().getInteger(R.integer.toast_change_product_margin_top)).show();
                    } else {
                        // changeProductListener must be set through setChangeProductListener; if
                        // it is null, the exception is caught and logged and the dialog stays
                        // open.
                        changeProductListener.onChange(productAdapter.getFilteredItems(), refundCost, totalQuantity);
                        dismiss();
                    }
                    break;
                case R.id.img_find:
                    txtSearch.refresh();
                    break;
                // Other clicks, such as one on the content area, only hide the keyboard.
                default:
                    CommonUtils.hideKeyboard(tvDialogTitle, getActivity());
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Types load before initData, and either one can set inventoryItemType; the first to run
        // stores it.
        loadProductTypes();
        initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // With no order line the dialog closes at once; otherwise the title shows the item
            // name.
            if (orderDetail != null) {
                tvDialogTitle.setText(String.format(context.getString(R.string.change_inventory_label_title), orderDetail.getItemName()));
            } else {
                dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
