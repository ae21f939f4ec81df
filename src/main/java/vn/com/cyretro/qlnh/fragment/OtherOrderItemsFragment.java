/*
 * Shows the additions for one order line in a searchable list and lets the user check, add, price
 * and delete them before the result is sent back through OnClickDialogListener. initView builds
 * the adapter and reads the order type and time slot from the host dialog. It then marks additions
 * already on the order, sorts and binds the list, applies time-slot sale prices and shows the list
 * or an empty-state hint. additionList is shared with the adapter and changed in place by the add,
 * delete and search paths. selectedOrderDetails, filled while marking, is compared with the
 * checked items on accept to find which order details to drop. setRequestArgs must be called
 * before the view is initialized.
 */
package vn.com.cyretro.qlnh.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vn.com.cyretro.qlnh.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewCategoryAdditionAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewOtherOrderItemsAdapter;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemCategoryAddition;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;

/**
 * Serves as the search-change callback for the autocomplete field and as the adapter's result and
 * addition callbacks, so search results and deletions all come back into this fragment and act on
 * the shared additionList.
 */
@SuppressLint({})
public class OtherOrderItemsFragment extends BaseFragment implements OnKeySearchChange, RecycleViewOtherOrderItemsAdapter.IItemPublishResult, RecycleViewOtherOrderItemsAdapter.IItemAdditionFunction {
    @BindView(R.id.edSearch)
    AutoCompleteForRecycleViewAllOrder autoCompleteSearch;

    @BindView(R.id.btnOk)
    Button btnAccept;

    @BindView(R.id.btnCancel)
    Button btnCancel;

    // Receives the final outcome and is null-checked on every path. When it is unset, cancel only
    // hides the keyboard, and accept still saves manual additions but reports nothing.
    private OnClickDialogListener dialogListener;
    private RecycleViewOtherOrderItemsAdapter adapter;

    @BindView(R.id.imgAddItem)
    ImageView imgAddItem;

    @BindView(R.id.imgBack)
    ImageView imgBack;

    @BindView(R.id.imgClear)
    ImageView imgClear;

    @BindView(R.id.imgLogoCukCuk)
    ImageView imgLogoCukCuk;

    @BindView(R.id.imgSearch)
    ImageView imgSearch;

    // Supplies the order details already selected for this line and the wrapper passed back on
    // accept; initView stops its setup when this has not been set.
    private IRequestOtherDialogArgs requestArgs;
    // Row to scroll to at the end of onAddItem: 0 for a newly created addition, or the index found
    // by selectByName or selectByNameAndPrice.
    private int selectedIndex;

    @BindView(R.id.rvOtherItems)
    RecyclerView recyclerView;
    //category
    @BindView(R.id.rvCategoryAddition)
    RecyclerView rvCategoryAddition;

    // Created only by loadCategories when the category column is shown; while it is null,
    // createAddition leaves new additions without a category.
    private RecycleViewCategoryAdditionAdapter categoryAdapter;

    @BindView(R.id.tvContentHint)
    TextView tvContentHint;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    // Time slot ID read from the host dialog in initView. It has to be set before loadSalePrices,
    // which filters time-slot prices by it.
    private String parentId;
    private boolean isTablet;
    @BindView(R.id.vEmptyAdditionHolder)
    LinearLayout vEmptyAdditionHolder;
    private OtherOrderItemsDialog parentHost;
    // Order type from the host dialog, used by matchesPrice to read an addition's unit price by
    // time or order type.
    OrderType parentOrderType;

    // Found only in the tablet layout and stays null on phones, which is why every use is guarded
    // by isTablet.
    EditText paymentMoreEdit=null;
    // Existing order details matched to additions by markSelectedAdditions; onClickAccept compares
    // them with the checked additions to decide which details to delete.
    private List<OrderDetail> selectedOrderDetails = new ArrayList<>();
    private boolean isFirstSearch = true;
    // Column count of the tablet grid, also used by the item decoration to split spacing between
    // columns.
    private int spanCount = 2;
    // Passed back unchanged to both listener callbacks.
    private int dialogIndex;
    private Context context;
    private OrderDetail orderDetail;
    // Additions for the order line. updateView sorts this list and hands it to the adapter, and
    // the add, delete and marking methods then change it in place.
    private List<InventoryItemDetailAddition> additionList;

    /**
     * Initialize variables
     *
     * @param context        Context
     * @param orderDetail    Order detail
     * @param additionList   list addition
     * @param index          index of item
     */
    @SuppressLint({})
    public OtherOrderItemsFragment(Context context, OrderDetail orderDetail, List<InventoryItemDetailAddition> additionList, int index) {
        try {
            dialogIndex = index;
            this.context = context;
            this.orderDetail = orderDetail;
            this.additionList = additionList;
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Error");
        }
    }

    // With this constructor, context, orderDetail and additionList stay null, so the tablet title
    // in initView and createAddition, which read orderDetail, depend on the four-argument form.
    public OtherOrderItemsFragment() {}

    /**
     * Set isSelected to true if addition is selected
     */
    private void markSelectedAdditions() {
        // With no additions there is nothing to mark, and selectedOrderDetails stays empty.
        if (additionList == null) return;

        // Reads requestArgs, which initView confirms is set before calling this.
        List<OrderDetail> selectedDetails = requestArgs.getListSelectedByOrderDetail();
        if (selectedDetails == null || selectedDetails.size() <= 0) {
            // Set default quantity when no detail selected
            for (InventoryItemDetailAddition addition : additionList) {
                addition.setQuantity(orderDetail.getQuantity());
            }
            return;
        }

        // Mark selected items
        for (OrderDetail selectedDetail : selectedDetails) {
            for (int i = 0; i < additionList.size(); i++) {
                InventoryItemDetailAddition addition = additionList.get(i);

                if (selectedDetail.getInventoryItemAdditionID().equals(
                        addition.getInventoryItemDetailAdditionID())) {

                    addition.setChecked(true);
                    addition.setQuantity(selectedDetail.getQuantity());

                    if (selectedDetail.getDescription() != null) {
                        addition.setNote(selectedDetail.getDescription());
                    }

                    // A detail that matches two additions carrying the same ID is recorded twice.
                    selectedOrderDetails.add(selectedDetail);
                }
            }
        }
    }



    /**
     * Loads sale prices if conditions are met.
     */
    private void loadSalePrices() {
        boolean isTaxAfter = PermissionManager.getInstance().isTaxAfter();
        // Prices are applied only when AppController is not initialized, tax-after is on and the
        // first run is done; any other combination leaves every addition's price untouched.
        if (AppController.isInitialized || !isTaxAfter || !AppConfig.firstRunDone)
            return;

        // Tablets take time-slot prices from MainActivity's shared list, while phones take them
        // from cached inventory wrappers.
        boolean isTab = getResources().getBoolean(R.bool.isTab);
        // Filled only by applyTabSalePrices; the phone path does not read it.
        ArrayList<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlotList = new ArrayList<>();

        if (isTab) {
            applyTabSalePrices(inventoryItemSalePriceByTimeSlotList);
        } else {
            applyMobileSalePrices();
        }
    }

    /**
     * Applies sale prices for mobile version if time slot pricing is enabled.
     */
    private void applyMobileSalePrices() {
        // With time-slot pricing off, additions keep whatever sale-policy price they already
        // carry.
        if (!MobileTabMainActivity.isSalePolicyByTimeSlot())
            return;

        // Looks up the cache by parentId, which initView sets before this runs.
        List<InventoryWrapper> inventoryItemSalePriceSlots =
                InventoryItemCache.getInventoryWrappers(parentId, InventoryItemCache.SalePriceType.TIME_SLOT);

        if (additionList == null)
            return;

        // Each addition's sale-policy price is cleared first, so non-menu items and menu items
        // with no cached match end with null. A menu item takes the price of the first wrapper
        // whose item ID equals its source item ID.
        for (InventoryItemDetailAddition item : additionList) {
            item.setPriceSalePolicy(null);
            if (inventoryItemSalePriceSlots != null && item.isMenu()) {
                for (InventoryWrapper wrapper : inventoryItemSalePriceSlots) {
                    InventoryItem inventoryItem = wrapper.getInventoryItem();
                    if (TextUtils.equals(item.getSourceInventoryItemID(), inventoryItem.getInventoryItemID())) {
                        item.setPriceSalePolicy(inventoryItem.getPriceSalePolicy());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Applies sale prices for tablet version based on time slots.
     *
     * @param inventoryItemSalePriceByTimeSlotList List to be populated.
     */
    private void applyTabSalePrices(List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlotList) {
        // The copy is made before the apply check, so the list holds every time slot even when
        // pricing by slot is off.
        inventoryItemSalePriceByTimeSlotList.addAll(MainActivity.listSalePriceByTimeSlot);

        if (!MainActivity.isApplySalePriceByTimeSlot())
            return;

        List<InventoryItemSalePriceByTimeSlot> data = new ArrayList<>();
        // When parentId is blank or equals the fixed all-zero ID, data stays empty and the loop
        // below only clears prices.
        if (!CommonUtils.isNullOrBlank(parentId) &&
                !TextUtils.equals(parentId, "00000000-0000-0000-0000-000000000000")) {
            InventoryItemListUtils.filterPriceByTimeSlot(parentId,
                    inventoryItemSalePriceByTimeSlotList, data);
        }

        for (InventoryItemDetailAddition item : additionList) {
            item.setPriceSalePolicy(null);
            if (item.isMenu()) {
                // There is no break here, so when several slots match one source item the last one
                // in data wins; slots priced 10 then 12 leave 12.
                for (InventoryItemSalePriceByTimeSlot slot : data) {
                    if (TextUtils.equals(item.getSourceInventoryItemID(), slot.getInventoryItemID())) {
                        item.setPriceSalePolicy(slot.getSalePrice());
                    }
                }
            }
        }
    }


    /**
     * Updates empty state UI based on addition list.
     */
    private void updateEmptyState() {
        try {
            // A missing or empty list shows the list-empty message in place of the list. The hint
            // and list are only switched when the holder view exists, but a non-empty list is
            // always made visible.
            if (additionList == null || additionList.isEmpty()) {
                if (vEmptyAdditionHolder != null) {
                    vEmptyAdditionHolder.setVisibility(View.VISIBLE);
                    tvContentHint.setText(getString(R.string.add_additional_msg_list_addition_empty));
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                if (vEmptyAdditionHolder != null) {
                    vEmptyAdditionHolder.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Handles cancel button click: hides keyboard and notifies the listener.
     */
    private void onCancel() {
        try {
            // The keyboard is hidden through tvTitle before the listener is told; any exception is
            // logged rather than thrown.
            CommonUtils.hideKeyboard(tvTitle, getActivity());
            if (dialogListener != null) {
                dialogListener.clickButtonNegative(dialogIndex);
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Error");
        }
    }

    /**
     * Removes selected order detail IDs from additions and returns list of IDs to delete.
     *
     * @param additions List of additions.
     * @return List of OrderDetail IDs to delete.
     */
    private List<String> removeAndCollectDetailIds(List<InventoryItemDetailAddition> additions) {
        List<String> ids = new ArrayList<>();
        // With no previously selected details there is nothing to delete, and the given list is
        // left as it is.
        if (selectedOrderDetails == null || selectedOrderDetails.isEmpty())
            return ids;

        // Walks selectedOrderDetails from last to first, so the returned IDs come out in reverse
        // selection order.
        for (int i = selectedOrderDetails.size() - 1; i >= 0; i--) {
            OrderDetail selectedDetail = selectedOrderDetails.get(i);
            String selectedId = selectedDetail.getInventoryItemAdditionID();

            // Details with no addition ID are skipped and are neither kept nor listed for
            // deletion.
            if (!TextUtils.isEmpty(selectedId)) {
                boolean shouldDelete = true;
                // A checked addition with the same ID means the detail stays. That one addition is
                // removed from the given list, so the list ends up holding only newly checked
                // additions.
                for (int j = additions.size() - 1; j >= 0; j--) {
                    InventoryItemDetailAddition additionItem = additions.get(j);
                    if (!additionItem.getInventoryItemDetailAdditionID().equals(selectedId)) continue;
                    shouldDelete = false;
                    additions.remove(j);
                    break;
                }

                // No checked addition matches, so the detail counts as unchecked. For example,
                // selected A and B with checked A and C leaves [C] in the list and returns B's
                // order detail ID.
                if (shouldDelete) {
                    ids.add(selectedDetail.getOrderDetailID());
                }
            }
        }
        return ids;
    }


    /**
     * Shows list of additions when data exists.
     */
    private void showList() {
        try {
            // Hides the empty holder and shows the list; unlike updateEmptyState, it ignores the
            // size of additionList.
            if (vEmptyAdditionHolder != null) {
                vEmptyAdditionHolder.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Save additions to local database if not empty.
     *
     * @param additions List of additions.
     */
    private boolean saveAdditions(List<InventoryItemDetailAddition> additions) {
        try {
            // Null or empty lists skip the database call; a failed save is logged and true is
            // still returned.
            if (additions != null && !additions.isEmpty()) {
                SQLiteInventoryItemBL.getInstance().
                        saveInventoryItemDetailAddition(additions);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return true;
    }


    /**
     * Configure RecyclerView layout and adapter for screen type.
     */
    private void updateView() {
        // Tablets get a grid of spanCount columns with spacing decoration, and phones get a single
        // vertical list.
        boolean isTab = getResources().getBoolean(R.bool.isTab);

        // Configure RecyclerView layout & item decoration
        if (isTab) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Each call adds another decoration; initView calls this once.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    // Splits the margin so both outer edges get a full margin and the inner gap
                    // adds up to one margin. With spanCount 2 and margin 16, column 0 gets left 16
                    // and right 8, and column 1 gets left 8 and right 16.
                    int column = position % spanCount;
                    int margin = getResources().getDimensionPixelSize(R.dimen.margin_recycleview_grid);
                    int spacing = margin - column * margin / spanCount;
                    outRect.left = spacing;
                    outRect.right = (column + 1) * margin / spanCount;
                    // Only the first row gets a top margin, while every item gets a bottom margin,
                    // so rows are never spaced twice.
                    if (position < spanCount) {
                        outRect.top = margin;
                    }
                    outRect.bottom = margin;
                }
            });
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        // Set adapter & search
        if (additionList != null) {
            // Sorting happens before the list reaches the adapter, so the adapter's original list
            // starts in collator order.
            sortAdditions(additionList);  // Sort added items
            adapter.setListOriginal(additionList);
        }

        // The search field filters through the same adapter and gets this fragment as its
        // search-change callback.
        autoCompleteSearch.setAdapter(adapter);
        autoCompleteSearch.setRecyclerView(recyclerView);
        autoCompleteSearch.setupSearch(true, this, getActivity());

        // Load categories for tablet view
        if (isTab) {
            // Categories are built from the sorted additionList, so they load after the adapter
            // has it.
            loadCategories();
        }
    }


    /**
     * Show empty hint UI.
     */
    private void showEmptyHint() {
        try {
            // Used when a search finds nothing in a non-empty list, so the hint points to the plus
            // button rather than saying the list is empty.
            if (vEmptyAdditionHolder != null) {
                vEmptyAdditionHolder.setVisibility(View.VISIBLE);
                tvContentHint.setText(getString(R.string.add_additional_msg_please_press_plus_to_add_additional));
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Load categories from additionList grouped by CategoryID.
     */
    private void loadCategories() {
        try {
            // A LinkedHashMap keyed by category ID keeps one entry per category in first-seen
            // order. A later addition of the same category replaces the entry with its own name
            // and sort order.
            Map<String, InventoryItemCategoryAddition> categoryAdditionMap = new LinkedHashMap<>();

            // Group additions by category
            if (additionList != null) {
                for (InventoryItemDetailAddition addition : additionList) {
                    InventoryItemCategoryAddition categoryAddition = new InventoryItemCategoryAddition();

                    // Uncategorized additions never set an ID, so they share the key of a fresh
                    // category object and collapse into one "Other" entry. Its Integer.MAX_VALUE
                    // sort order places it after every named category.
                    if (TextUtils.isEmpty(addition.getInventoryItemCategoryAdditionID())) {
                        categoryAddition.setInventoryItemCategoryAdditionName(getString(R.string.common_label_other));
                        categoryAddition.setSortOrder(Integer.MAX_VALUE);
                    } else {
                        categoryAddition.setInventoryItemCategoryAdditionID(addition.getInventoryItemCategoryAdditionID());
                        categoryAddition.setInventoryItemCategoryAdditionName(addition.getInventoryItemCategoryAdditionName());
                        categoryAddition.setSortOrder(addition.getGroupSortOrder());
                    }

                    categoryAdditionMap.put(categoryAddition.getInventoryItemCategoryAdditionID(), categoryAddition);
                }
            }

            LinkedList<InventoryItemCategoryAddition> listCategory = new LinkedList<>(categoryAdditionMap.values());

            // Determine whether to show category view
            boolean shouldShowCategory = true;
            // The column is hidden when there are no categories or only the uncategorized group,
            // because a filter would show the same rows.
            if (listCategory.isEmpty()) {
                shouldShowCategory = false;
            } else if (listCategory.size() == 1) {
                InventoryItemCategoryAddition singleCategory = listCategory.getFirst();
                if (TextUtils.isEmpty(singleCategory.getInventoryItemCategoryAdditionID())) {
                    shouldShowCategory = false;
                }
            }

            if (shouldShowCategory) {
                // Sort categories
                Collections.sort(listCategory, new Comparator<InventoryItemCategoryAddition>() {
                    @Override
                    public int compare(InventoryItemCategoryAddition c1, InventoryItemCategoryAddition c2) {
                        // Sort orders are compared as doubles in ascending order.
                        return Double.compare(c1.getSortOrder(), c2.getSortOrder());
                    }
                });

                // Add "All" category
                InventoryItemCategoryAddition all = new InventoryItemCategoryAddition();
                // The "All" entry uses its localized label as its ID. createAddition and
                // setCategoryFilter receive that same string when it is picked.
                all.setInventoryItemCategoryAdditionID(getString(R.string.common_label_all));
                all.setInventoryItemCategoryAdditionName(getString(R.string.common_label_all));
                listCategory.addFirst(all);

                // Setup adapter
                categoryAdapter = new RecycleViewCategoryAdditionAdapter(context);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                rvCategoryAddition.setLayoutManager(layoutManager);
                rvCategoryAddition.setAdapter(categoryAdapter);
                categoryAdapter.clear();
                categoryAdapter.addAll(listCategory);

                categoryAdapter.setOnClickItemListener(new OnClickItemListener() {
                    @Override
                    public void onClickItem(int position) {
                        try {
                            // Marks the tapped row, filters the additions adapter by that category
                            // ID and clears the search text.
                            categoryAdapter.setSelectedPosition(position);
                            InventoryItemCategoryAddition category = categoryAdapter.getItem(position);
                            adapter.setCategoryFilter(category.getInventoryItemCategoryAdditionID());
                            autoCompleteSearch.clearText();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            } else {
                // Hidden only when the column would not be useful; an earlier visible state is not
                // restored when categories reappear.
                rvCategoryAddition.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }




    @Override
    protected void initView(View view) {
        try {
            // Read once here and reused by onAddItem and the price-field checks.
            isTablet = getResources().getBoolean(R.bool.isTab);

            if (isTablet) {
                paymentMoreEdit = view.findViewById(R.id.edt_payment_more);
            }
            // The throw is inside the try, so a missing requestArgs is logged and the rest of the
            // setup is skipped.
            if (requestArgs == null) {
                throw new RuntimeException("IRequestOtherArgs is null!");
            }

            imgClear.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);

            if (getContext().getResources().getBoolean(R.bool.isTab)) {
                // The tablet title embeds the order line's item name, which needs orderDetail from
                // the four-argument constructor.
                tvTitle.setText(String.format(getString(R.string.other_order_items_title_tab), orderDetail.getItemName()));
            } else {
                tvTitle.setText(getString(R.string.other_order_items_title_phone));
            }

            btnAccept.setText(getString(R.string.common_btn_yes));


            // The adapter has to exist before updateView binds additionList to it.
            adapter = new RecycleViewOtherOrderItemsAdapter(context, getFragmentManager());
            adapter.setItemPublishResult(this);
            adapter.setItemAdditionFunction(this);
            parentHost = ((OtherOrderItemsDialog) getParentFragment());

            // Order type, time slot and price mode come from the host dialog and must be read
            // before loadSalePrices uses parentId.
            if (parentHost != null) {
                parentOrderType = parentHost.getOrderType();
                parentId = parentHost.getTimeSlotID();
                adapter.setPriceType(parentHost.getOrderType());
                adapter.setUseTimeOrOrderTypePrice(parentHost.isUseTimeOrOrderTypePrice());
            }

            // Selections are marked first, then the list is sorted and bound, then time-slot
            // prices are applied, and finally the empty state is shown.
            markSelectedAdditions();
            updateView();
            loadSalePrices();
            updateEmptyState();
            // The manual price field appears only on tablets with the German locale and permission
            // to edit other-item prices.
            if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY && PermissionManager.getInstance().isAllowEditOtherItemPrice())
            {
                if (isTablet) {
                    paymentMoreEdit.setVisibility(View.VISIBLE);
                    paymentMoreEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a numeric keyboard seeded with the field's current value.
                            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getActivity(),
                                    CommonUtils.parseEditTextDouble(paymentMoreEdit), 0.0,
                                    getString(R.string.add_other_product_enter_price), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                                @Override
                                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                                    try {
                                        // The accepted value is formatted, read back, rounded with
                                        // roundAmount and written again with formatAmountFixed, so
                                        // the field ends with a rounded amount.
                                        paymentMoreEdit.setText(CommonUtils.formatPrice(value));
                                        double doub = CommonUtils.roundAmount(CommonUtils.parseEditTextNumber(paymentMoreEdit).doubleValue());
                                        paymentMoreEdit.setText(CommonUtils.formatAmountFixed(doub));

                                        dialog.dismiss();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                                    dialog.dismiss();
                                }
                            }, ValueType.UNIT_PRICE);
                            keyboardGeneralDialog.show(getChildFragmentManager(), keyboardGeneralDialog.getTag());

                        }
                    });
                }

            }
            else {
                if (isTablet) {
                    paymentMoreEdit.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


/**
 * Creates a checked, manually added addition with the given name,
 * assigned to the selected category if one other than "All" is selected.
 */
    public InventoryItemDetailAddition createAddition(String name) {
        InventoryItemDetailAddition addition = new InventoryItemDetailAddition();
        addition.setDescription(name);
        // A fresh UUID keeps the manual addition distinct from existing ones when removeAddition
        // and removeAndCollectDetailIds match by ID.
        addition.setInventoryItemDetailAdditionID(CommonUtils.generateUuid());
        addition.setPrice(0d);
        addition.setInventoryItemID(orderDetail.getItemID());
        addition.setUsedCount(0);
        addition.setChecked(true);
        addition.setUserAddManual(true);
        // The manual flag together with EditMode.ADD is what getManualAdditions selects, so this
        // addition is saved on accept.
        addition.setEditMode(EditMode.ADD.getValue());

        //handle category addition
        if (categoryAdapter != null) {
            InventoryItemCategoryAddition category = categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
            String categoryID = category.getInventoryItemCategoryAdditionID();
            if (!TextUtils.isEmpty(categoryID) &&
                    !TextUtils.equals(categoryID, getString(R.string.common_label_all))) {
                // The ID goes into both the local and the regular category fields along with the
                // name, so loadCategories groups the addition under that same category.
                addition.setLocalInventoryItemCategoryAdditionID(categoryID);
                addition.setInventoryItemCategoryAdditionID(categoryID);
                addition.setInventoryItemCategoryAdditionName(category.getInventoryItemCategoryAdditionName());
            }

        }
        return addition;
    }

    /**
     * Removes an addition from the list of additions.
     *
     * @param deletedItem Addition to be removed
     * @param index Index of addition in the list
     * @param currentAdditionList List of additions
     * @return 0 if addition is not removed, 1 if addition is removed, 2 if list of additions is empty
     */
    public int removeAddition(InventoryItemDetailAddition deletedItem, int index, List<InventoryItemDetailAddition> currentAdditionList) {

        // Removes only the first match from additionList but every match from currentAdditionList.
        // The result is 0 when additionList is null or has no match, and 2 whenever additionList
        // ends empty, even if nothing was removed.
        int isDelete = 0;
        if (this.additionList != null) {
            Iterator<InventoryItemDetailAddition> iterator = this.additionList.iterator();
            while (iterator.hasNext()) {
                InventoryItemDetailAddition item = iterator.next();
                if (item != null && TextUtils.equals(item.getInventoryItemDetailAdditionID(), deletedItem.getInventoryItemDetailAdditionID())) {
                    iterator.remove();
                    for (Iterator<InventoryItemDetailAddition> iterator1 = currentAdditionList.iterator(); iterator1.hasNext(); ) {
                        InventoryItemDetailAddition rootItem = iterator1.next();
                        if (rootItem != null && TextUtils.equals(rootItem.getInventoryItemDetailAdditionID(), deletedItem.getInventoryItemDetailAdditionID())) {
                            iterator1.remove();
                        }
                    }
                    isDelete = 1;
                    break;
                }
            }
            if (this.additionList.size() == 0)
                isDelete = 2;
        }
        return isDelete;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_other_order_items;
    }

    @Override
    protected String getTAG() {
        return OtherOrderItemsFragment.class.getSimpleName();
    }

    @OnClick(R.id.btnCancel)
    void onClickCancel() {
        onCancel();
    }

    @OnClick(R.id.imgClose)
    void onClickClose() {
        onCancel();
    }


    /**
     * Adds an addition to the recycler view.
     */
    @OnClick(R.id.imgAddItem)
    void onAddItem() {
        try {
            // The typed search text becomes the name of the addition.
            String name = String.valueOf(autoCompleteSearch.getText()).trim();
            if (CommonUtils.isNullOrBlank(name)) {
                showToast(getString(R.string.add_additional_msg_name_addition_must_not_be_null));
                return;
            }
            boolean isSelect=false;
            // On tablets showing the price field an existing addition is reused only when both
            // name and price match; elsewhere the name alone decides.
            if (isTablet && PermissionManager.getNationalLocale() == NationalLocale.GERMANY && PermissionManager.getInstance().isAllowEditOtherItemPrice())
            {
                isSelect=selectByNameAndPrice(adapter.getData(),name,CommonUtils.parseDouble(paymentMoreEdit.getText().toString()));
            }
            else{
                isSelect=selectByName(adapter.getData(),name);
            }
            // A matching existing addition is only checked; a new one is created only when nothing
            // matched.
            if (!isSelect) {
                InventoryItemDetailAddition addition = createAddition(name);
                if (isTablet) {
                    if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
                        String priceEdit = paymentMoreEdit.getText().toString();
                        // A non-blank price on a German tablet is copied into the base price, all
                        // three after-tax unit prices and all three tax-amount fields. Otherwise
                        // the addition keeps the price of 0 set by createAddition.
                        if (!CommonUtils.isNullOrBlank(priceEdit)) {
                            addition.setPrice(CommonUtils.parseDouble(priceEdit));
                            addition.setUnitPriceAfterTaxDeliveryTaxRate(CommonUtils.parseDouble(priceEdit));
                            addition.setUnitPriceAfterTaxServeAtRestaurantTaxRate(CommonUtils.parseDouble(priceEdit));
                            addition.setUnitPriceAfterTaxTakeAwayTaxRate(CommonUtils.parseDouble(priceEdit));

                            addition.setServeAtRestaurantTaxAmount(CommonUtils.parseDouble(priceEdit));
                            addition.setTakeAwayTaxAmount(CommonUtils.parseDouble(priceEdit));
                            addition.setDeliveryTaxAmount(CommonUtils.parseDouble(priceEdit));

                        }
                    }

                }
                // New additions go to the front, so the scroll to row 0 shows them, and the
                // categories are rebuilt to include the new addition's category.
                additionList.add(0, addition);
                selectedIndex = 0;
                loadCategories();
            }
            // When additionList holds exactly one item, it is handed to the adapter again.
            if (additionList.size() == 1) {
                adapter.setListOriginal(additionList);
            }
                // Clears the search, refreshes the rows and scrolls to the matched or new row.
                autoCompleteSearch.clearText();
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(selectedIndex);
                if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
                    if (isTablet) {
                        // The price field is emptied for the next entry.
                        paymentMoreEdit.setText("");
                    }
                }
            } catch(Exception ex){
                CommonUtils.logException(ex);
            }
        }

    /**
     * Clears the search field.
     */
    @OnClick(R.id.imgClear)
    void onClear() {
        try {
            autoCompleteSearch.clearText();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @OnClick(R.id.btnOk)
    void onClickAccept() {
        try {
            CommonUtils.hideKeyboard(tvTitle, getActivity());

            if (additionList != null) {
                // Manually added additions are saved whether or not they are checked.
                List<InventoryItemDetailAddition> listItemChecked = adapter.getCheckedItems();
                List<InventoryItemDetailAddition> list = getManualAdditions();
                saveAdditions(list);
                // A positive result goes out when anything is checked or anything was selected
                // before. removeAndCollectDetailIds trims the checked list to new items and
                // returns the IDs of unchecked details. With nothing checked, every selected
                // detail that has an addition ID is listed for deletion.
                if (listItemChecked.size() > 0) {
                    if (dialogListener != null) {
                        List<String> idsToDelete = removeAndCollectDetailIds(listItemChecked);
                        dialogListener.clickButtonPositive(dialogIndex, listItemChecked, null, orderDetail, idsToDelete, requestArgs.IGetOrderDetailWrapper());
                    }
                    return;
                } else if (selectedOrderDetails != null && !selectedOrderDetails.isEmpty()) {
                    if (dialogListener != null) {
                        List<String> idsToDelete = removeAndCollectDetailIds(listItemChecked);
                        dialogListener.clickButtonPositive(dialogIndex, listItemChecked, null, orderDetail, idsToDelete, requestArgs.IGetOrderDetailWrapper());
                    }
                    return;
                }
            }

            // No additions, or nothing checked and nothing selected before, is reported as a
            // cancel.
            if (dialogListener != null) {
                dialogListener.clickButtonNegative(dialogIndex);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void onFinish(int index) {
    }

    /**
     * Deletes an addition from the list of additions.
     *
     * @param deletedItem The addition to be deleted
     * @param index The index of the addition to be deleted
     */
    @Override
    public void onDeleteAddition(InventoryItemDetailAddition deletedItem, int index) {
        try {
            // A result of 0 means no match and skips the refresh; the categories are rebuilt in
            // every case.
            int isDelete = removeAddition(deletedItem, index, adapter.getData());
            if (isDelete == 1) {
                adapter.notifyDataSetChanged();
            } else if (isDelete == 2) {
                adapter.notifyDataSetChanged();
                // The last addition is gone, so the list-empty message replaces the list.
                updateEmptyState();
            }
            loadCategories(); // Refresh categories

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Callback when search result is updated in the auto complete view.
     * <p>
     * </p>
     * If the list of additions is null, then do nothing.
     *
     * @param list The list of additions that is the result of the search
     */
    @Override
    public void onSearchResult(List<InventoryItemDetailAddition> list) {
        if (list == null)
            return;
        // An empty result shows the list-empty message when there are no additions at all, and
        // otherwise shows the hint to press plus and add one.
        if (list.isEmpty()) {
            if (additionList != null && additionList.isEmpty()) {
                if (vEmptyAdditionHolder != null) {
                    vEmptyAdditionHolder.setVisibility(View.VISIBLE);
                    tvContentHint.setText(getString(R.string.add_additional_msg_list_addition_empty));
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                showEmptyHint();
            }
        } else {
            showList();
        }
        // This flag is only ever cleared here.
        if (isFirstSearch) {
            isFirstSearch = false;
        }
    }


    /**
     * Returns the additions that the user added manually and that are still in ADD edit mode.
     *
     * @return The list of additions that the user has manually added
     */
    public List<InventoryItemDetailAddition> getManualAdditions() {
        List<InventoryItemDetailAddition> manualAdditions = new ArrayList<>();
        if (additionList == null || additionList.isEmpty())
            return manualAdditions;

        for (InventoryItemDetailAddition item : additionList) {
            // Null entries are skipped, and manual items that have left ADD mode are not returned.
            if (item != null && item.isUserAddManual() && item.getEditMode() == EditMode.ADD.getValue()) {
                manualAdditions.add(item);
            }
        }
        return manualAdditions;
    }


    /**
     * Selects an item in the list of additions by name.
     * <p>If the list of additions is null or empty, then return false.</p>
     * <p>If the name is not found in the list of additions, then return false.</p>
     * <p>If the name is found in the list of additions, then set the item at the
     * corresponding index to be selected and return true.</p>
     *
     * @param list The list of additions to search by name
     * @param name The name of the addition to select
     * @return Whether the item was selected or not
     */
    public boolean selectByName(List<InventoryItemDetailAddition> list, String name) {
        // Both names are NFC-normalized, trimmed and compared ignoring case, so composed and
        // decomposed forms of the same accented text match. The first match in list order wins.
        String nameNFD = Normalizer.normalize(name, Normalizer.Form.NFC);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                InventoryItemDetailAddition addition=list.get(i);
                String nameAddition=Normalizer.normalize(addition.getDescription(),Normalizer.Form.NFC);
                if (nameAddition != null && nameAddition.trim().equalsIgnoreCase(nameNFD.trim())) {
                    list.get(i).setChecked(true);
                    // The index is a position in the list that onAddItem passes in, which is the
                    // adapter's current data.
                    selectedIndex = i;
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Selects an item in the list of additions by name and price.
     * <p>If the list of additions is null or empty, then return false.</p>
     * <p>If no item in the list has both the name and the price, then return false.</p>
     * <p>Otherwise set the first such item to be selected and return true.</p>
     *
     * @param list The list of additions to search by name and price
     * @param name The name of the addition to select
     * @param price The price of the addition to select
     * @return Whether the item was selected or not
     */
    public boolean selectByNameAndPrice(List<InventoryItemDetailAddition> list, String name, Double price) {
        // Uses the same name comparison as selectByName and also requires matchesPrice to hold.
        String nameNFD = Normalizer.normalize(name, Normalizer.Form.NFC);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                InventoryItemDetailAddition addition=list.get(i);
                String nameAddition=Normalizer.normalize(addition.getDescription(),Normalizer.Form.NFC);
                if (nameAddition != null &&
                        nameAddition.trim().equalsIgnoreCase(nameNFD.trim()) && matchesPrice(price, addition)) {
                    list.get(i).setChecked(true);
                    selectedIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

private boolean matchesPrice(Double price, InventoryItemDetailAddition addition) {
    // Exact comparison against either the unit price for parentOrderType or the base price; 10.0
    // matches a base price of 10.0 but not 10.01.
    return Double.compare(addition.getUnitPriceByTimeOrOrderType(parentOrderType), price) == 0 ||
            Double.compare(addition.getPrice(), price) == 0;
}

    @Override
    public void textSearchAction(int i, String text) {
        try {
            // Empty text shows the search icon, and any other text shows the clear icon.
            if (TextUtils.isEmpty(text)) {
                imgSearch.setVisibility(View.VISIBLE);
                imgClear.setVisibility(View.GONE);
            } else {
                imgSearch.setVisibility(View.GONE);
                imgClear.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Sorts a list of InventoryItemDetailAddition by description in the language.
     * <p>If either description is null, the first item is ordered before the second.</p>
     * <p>If both descriptions are not null, then compare them.</p>
     * <p>If the comparison result is 0, then compare the prices.</p>
     *
     * @param items The list of InventoryItemDetailAddition to sort
     */
    public void sortAdditions(List<InventoryItemDetailAddition> items) {
        try {
            // A collator for the app's current language code gives language-aware order, and
            // lowercasing both descriptions removes case differences first.
            Collator vnCollator = Collator.getInstance(new Locale(LanguageManager.getInstance().getLanguageCode()));
            Collections.sort(items, new Comparator<InventoryItemDetailAddition>() {
                @Override
                public int compare(InventoryItemDetailAddition o1, InventoryItemDetailAddition o2) {
                    // If either description is null the result is -1, whichever side the null is
                    // on.
                    if (o1.getDescription() != null && o2.getDescription() != null) {
                        int sortResult = vnCollator.compare(o1.getDescription().toLowerCase(), o2.getDescription().toLowerCase());
                        if (sortResult == 0) {
                            // Ties by name are ordered by ascending price, so "Cheese" at 5 and
                            // "cheese" at 3 put the one at 3 first.
                            return Double.compare(o1.getPrice(), o2.getPrice());
                        }
                        return sortResult;
                    } else {
                        return -1;
                    }

                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Must be called before initView runs, which stops its setup without this.
    public void setRequestArgs(IRequestOtherDialogArgs requestArgs) {
        this.requestArgs = requestArgs;
    }

    public void setDialogListener(OnClickDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    // The positive callback gets the dialog index, only the newly checked additions, a null single
    // addition from this fragment, the order line, the order detail IDs to delete and the
    // request's wrapper.
    public interface OnClickDialogListener {
        public void clickButtonPositive(int index, List<InventoryItemDetailAddition> listItemSelected, InventoryItemDetailAddition addition, OrderDetail orderDetail, List<String> idsToDelete, OrderDetailWrapper orderDetailWrapper);

        public void clickButtonNegative(int index);

    }


}
