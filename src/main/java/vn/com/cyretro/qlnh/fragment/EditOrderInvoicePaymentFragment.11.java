package vn.com.cyretro.qlnh.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.EditOrderType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MenuButton;

// Fragment that edits the order of an invoice: screen setup, number of people, table and customer
// display, and the visibility of summary and buttons.
public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    private boolean isFirstLoad = true;
    private List<DinningTableReference> allTableReferences;
    private List<OrderDetail> orderDetails;
    private List<OrderMenuCategory> menuCategories;
    private EditOrderType editMode = EditOrderType.EDIT_ORDER_BY_EDIT_INVOICE;
    private Order order;
    private String orderID;
    private int numberOfPeople = 0;
    private List<DinningTableReference> tableReferences;
    private List<OrderDetail> deletedOrderDetails;
    private List<Category> categories;
    private List<InventoryItem> inventoryItems;
    private Customer customer;
    private CategoryAdapter categoryAdapter;
    private LinearLayout contentLayout;
    private ProductAdapter2 inventoryItemAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private boolean isCategoryPanelLocked;
    private boolean useUnitPriceAfterTax = true;
    private double discountAmount = 0;
    private double surchargeAmount = 0;
    private double tipAmount = 0;

    private int scanPosition = 0;
    private TextView billCodeTextView;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    private final int maxSearchResults = 30;
    private InventoryItemSearchAdapter searchAdapter;
    private GridView gridView;
    private ImageView collapseButton;
    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;
    private boolean isEditable = false;
    @BindView(R.id.viewTableSelector)
    View viewTableSelector;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;
    @BindView(R.id.iv_icon_table)
    ImageView ivTableIcon;
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;
    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;
    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;
    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;
    private CardView cardSummary;
    private LinearLayout infoLayout;

    public void startProcessing() {
        this.isLoading = true;
    }

    public void stopProcessing() {
        this.isLoading = false;
    }

    private boolean isLoading = false;

    /**
     * Built for one order: it keeps the given order, its detail list and all table references by
     * reference, and the edit type, which picks the buttons shown when the view is created.
     */
    @SuppressLint("ValidFragment")
    public EditOrderInvoicePaymentFragment(Order mOrder, List<OrderDetail> orderDetails, List<DinningTableReference> allTableReferences, EditOrderType eMode) {
        new ArrayList<>();
        this.order = mOrder;
        this.orderDetails = orderDetails;
        this.allTableReferences = allTableReferences;
        this.editMode = eMode;
    }

    @Override
    public void textSearchAction(int requestCode, String scannedData) {

    }

    @Override
    public void onFinish(int resultCode) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_add_order_by_edit_invoice;
    }

    @Override
    protected String getTAG() {
        return EditOrderInvoicePaymentFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            this.isCategoryPanelLocked = CachedPreferences.getInstance().getBooleanOrFalse("IS_CLICK_COLLAPSE");
            this.categories = new ArrayList<>();
            this.inventoryItems = new ArrayList<>();
            this.deletedOrderDetails = new ArrayList<>();
            this.menuCategories = new ArrayList<>();

            this.useUnitPriceAfterTax = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            MyApplication.getInstance().getAppRepository().trackScreen(getActivity(), "Màn hình sửa order - sửa hóa đơn", "Màn hình sửa order - sửa hóa đơn");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // An order passed to the constructor is used as is; only when it is null is it loaded
            // by orderID, and if that also gives null the next line throws and the rest of this
            // block is skipped.
            if (order == null)
                order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
            order.setEEditMode(EditMode.EDIT);
            orderID = order.getOrderID();
            // Takes a snapshot of the order in edit mode, so later changes can be compared against
            // it; it is taken again once the number of people has been set below.
            order.cloneObject();
            tableReferences = new ArrayList<>();
            // Runs before the adapters exist, so it can only copy a non-zero count from the order;
            // with showDialog false it never touches the table list.
            refreshNumberOfPeople(false);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // A separate try from the order setup, so a failure in loading the order is logged and the
        // view setup is still attempted, though most of these calls read order and would throw if
        // it is still null.
        try {
            atSearchInventory.initSearch(true, this, getActivity());
            this.categoryAdapter = new CategoryAdapter(getContext());
            this.detailBillAdapter = new RecycleViewDetailBillAdapter(getContext(), getChildFragmentManager(), false);
            detailBillAdapter.setServingMode(true);
            this.menuCategoryAdapter = new RecycleViewMenuCategoryAdapter(getContext());
            this.inventoryItemAdapter = new ProductAdapter2(getContext());
            inventoryItemAdapter.setOrder(order);
            inventoryItemAdapter.setUsePriceByTime(useUnitPriceAfterTax);

            this.searchAdapter = new InventoryItemSearchAdapter(getContext(), 0);
            searchAdapter.setOrder(order);
            searchAdapter.setUseOrderTypePrice(useUnitPriceAfterTax);
            // Typing in the search box swaps the product grid for the search results, and clearing
            // it swaps them back, with the clear button shown only while there is text.
            searchAdapter.setSearchChangedListener(new InventoryItemSearchAdapter.IOnSearchChanged() {
                @Override
                public void onSearchChanged(int searchResultLength) {
                    try {
                        if (!TextUtils.isEmpty(atSearchInventory.getText().toString())) {
                            viewBtnClearSearch.setVisibility(View.VISIBLE);
                            showGridView();
                            if (gridView != null)
                                gridView.setVisibility(View.GONE);
                        } else {
                            viewBtnClearSearch.setVisibility(View.GONE);
                            hideProductGrid();
                            if (gridView != null)
                                gridView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            searchAdapter.setBarcodeListener(new InventoryItemSearchAdapter.IOnBarcodeDetectedListener() {
                @Override
                public void onBarcodeDetected(String barcode) {
                    try {
                        addItemFromBarcode(barcode);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            // The setup calls below depend on this order: the grid adapter needs gridView, the
            // category filter needs the categories loaded, and the price and quantity views need
            // the order details already loaded.
            createSortSpinnerItems();

            setupMasterCategoryView();
            setupInventoryCategoryView();
            setGridAdapter();
            setupSearchView();
            showTableSelector();

            // Categories are added once here and again after loadCategories, clearing the adapter
            // first so each category appears only once.
            categoryAdapter.addAll(categories);

            setupOrderDetailView();

            atSearchInventory.setText("");

            loadCategories();

            // loadDefaultCategory reads the selected item of this adapter, so the adapter must be
            // refilled before that call, and an empty list would fail there.
            categoryAdapter.clear();
            categoryAdapter.addAll(categories);
            hideSearchHint();
            loadDefaultCategory();
            loadOrderDetails(order.getOrderID());
            applySalePolicy();
            reloadInventoryItems();

            setOrderNo(order.getOrderNo());

            setupListeners();
            // Called a second time after the details and tables are loaded, so the count shown
            // matches the order once setup is done.
            refreshNumberOfPeople(false);
            updateView();
            updateTableName();
            updateCustomerQuantityView();

            updateTableSelectorState();
            updateOrderTypeView();
            updateOtherItemButton();
            checkPromotionOnDay();
            checkSalePolicy();

            refreshOrderView();
            hideProductGrid();
            updateOrderDetailView();
            // Removing the item animator and fixing the size keeps quantity changes from animating
            // and from resizing the list on each update.
            rvOrderDetail.setItemAnimator(null);
            rvOrderDetail.setHasFixedSize(true);


            // Writes the count back into the order before the second snapshot, so the count alone
            // does not show as an unsaved change.
            order.setNumberOfPeople(numberOfPeople);
            order.cloneObject();

            // Edit-invoice mode hides the bottom buttons and labels the button as save;
            // booking-delivery mode shows only the save buttons and labels it as confirm. Any
            // other edit type keeps the default layout label.
            if (editMode == EditOrderType.EDIT_ORDER_BY_EDIT_INVOICE) {
                hideBottomButtons();
                viewBtnSave.setText(getString(R.string.create_order_btn_save));
            } else if (editMode == EditOrderType.EDIT_ORDER_BY_BOOKING_DELIVERY) {
                showSaveOnlyButtons();
                viewBtnSave.setText(getString(R.string.booking_delivery_label_confirm));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {

    }

    private void addEmptyDetail() {
        showAddOtherProductDialog(null, 0);
    }

    private void editOtherProduct(OrderDetail detail, int position) {
        showAddOtherProductDialog(detail, position);
    }

    private void editProductByMaterial(OrderDetail detail, int position) {
        showSelectProductByMaterialDialog(null, detail, getChildDetails(detail), position);
    }

    private void saveOrder(SaveActionType saveActionType) {
        saveOrderInfo(false, saveActionType);
    }

    private boolean isPrintRequired() {
        // A print is needed only when the order cannot be edited here and the order reports its
        // printed content has changed.
        return !isEditable && order.isPrintOrderChanged();
    }

    public void updateView() {
        updateTotalAmount();
        updateSummaryVisibility();
    }

    public void refreshNumberOfPeople(boolean showDialog) {
        applyNumberOfPeople(showDialog, false);
    }

    /**
     * With showDialog true the count becomes the summed capacity of the current tables, even when
     * that sum is zero. Otherwise the order's own count is used, but only if it is non-zero, so a
     * zero in the order keeps the value already held. isUpdateTotal is not read.
     */
    public void applyNumberOfPeople(boolean showDialog, boolean isUpdateTotal) {
        if (showDialog) {
            numberOfPeople = AddOrderBusiness.sumTableCapacity(tableReferences);
        } else {
            if (order != null && order.getNumberOfPeople() != 0) {
                numberOfPeople = order.getNumberOfPeople();
            }
        }
    }

    /**
     * Returns the details in the bill that are children of the given detail.
     */
    public List<OrderDetail> getChildDetails(OrderDetail detail) {
        // Scans every detail shown in the bill; an empty bill gives an empty list, and the list is
        // never null.
        List<OrderDetail> list = new ArrayList<>();
        for (OrderDetail child : detailBillAdapter.getData()) {
            if (child.isChild(detail)) {
                list.add(child);
            }
        }
        return list;
    }

    /**
     * Sums the quantities of the non-cancelled, non-addition details, grouped by item type ordinal.
     */
    public void countQuantities() {
        try {
            discountAmount = 0;
            surchargeAmount = 0;
            tipAmount = 0;
            if (detailBillAdapter.getData() != null) {
                for (OrderDetail detail : detailBillAdapter.getData()) {
                    // Cancelled details and details with an addition ID are left out of every
                    // total.
                    if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED
                            && TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {
                        double quantity = detail.getQuantity();
                        // Groups by the enum ordinal, so the groups move if the item type enum is
                        // reordered. Example: type 3 with no parent and quantity 2 adds 2 to
                        // tipAmount; the same with a parent adds nothing.
                        switch (detail.getEInventoryItemType().ordinal()) {
                            case 3:
                                if (TextUtils.isEmpty(detail.getParentID())) {
                                    tipAmount += quantity;
                                }
                                break;
                            case 4:
                            case 5:
                            case 9:
                            case 10:
                                surchargeAmount += quantity;
                                break;
                            // Type 1 counts only when it has a parent, while types 0 and 2 count
                            // whether or not they have one.
                            case 1:
                                if (!TextUtils.isEmpty(detail.getParentID())) {
                                    discountAmount += quantity;
                                }
                                break;
                            case 0:
                            case 2:
                                discountAmount += quantity;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void hideLayoutPromotion() {
        if (infoLayout != null)
            infoLayout.setVisibility(View.GONE);
    }

    private void showBtnPromotion() {
        if (viewBtnPromotion != null)
            viewBtnPromotion.setVisibility(View.VISIBLE);
    }

    private void hideBtnPromotion() {
        if (viewBtnPromotion != null)
            viewBtnPromotion.setVisibility(View.GONE);
    }

    private void loadDefaultCategory() {
        // Uses the filter of the selected category; this fails if the adapter is empty or nothing
        // valid is selected.
        loadCategoryFilter(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter());
    }

    private void addInventoryItemOnce(InventoryItem inventoryItem) {
        handleItemByType(inventoryItem, 1);
    }

    private void addInventoryItem(InventoryItem inventoryItem) {
        // Adding an item goes through the stock check with quantity 1, while addInventoryItemOnce
        // skips that check and handles the item by type directly.
        showOutOfStockDialog(inventoryItem, 1);
    }

    private void setOrderNo(String orderNo) {
        // Example: with orderNo "15" the text is the blank prefix followed by "15".
        billCodeTextView.setText(String.format("%s%s", CommonUtils.getBlankText(), orderNo));
    }

    public void updateTableSelectorState() {
        // Take-away and delivery orders have no table, so the selector is disabled for them.
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
            viewTableSelector.setClickable(false);
            viewTableSelector.setEnabled(false);
        } else {
            viewTableSelector.setEnabled(true);
            viewTableSelector.setClickable(true);
        }
    }

    private void showTableSelector() {
        viewTableSelector.setVisibility(View.VISIBLE);
    }

    public void updateOrderTypeView() {
        // A filled booking icon means the order has a booking ID. For take-away and delivery the
        // icon is set again below to the outline form and greyed out.
        if (TextUtils.isEmpty(order.getBookingID())) {
            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
        } else {
            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking_fill);
        }
        // Take-away and delivery disable the customer count, the table selector and the booking
        // icon and grey them out. Every other type enables them in blue, turns the order type icon
        // back to the outline form and refreshes the count.
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
            viewBtnCustomer.setEnabled(false);
            viewBtnCustomer.setClickable(false);
            viewBtnCustomer.setEnabled(false);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_disabled));
            viewTableSelector.setClickable(false);
            viewTableSelector.setEnabled(false);
            ivTableIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            tvTableName.setTextColor(ContextCompat.getColor(getContext(), R.color.my_disabled));
            tvTableName.setHintTextColor(ContextCompat.getColor(getContext(), R.color.my_disabled));

            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            ivBookingIcon.setEnabled(false);
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);

            imgOrderType.setImageResource(R.drawable.ic_vector_order_type_fill);
        } else {
            viewBtnCustomer.setEnabled(true);
            viewBtnCustomer.setClickable(true);
            viewBtnCustomer.setEnabled(true);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_blue));
            viewTableSelector.setClickable(true);
            viewTableSelector.setEnabled(true);
            tvTableName.setTextColor(getColorValue(R.color.my_text_primary));
            tvTableName.setHintTextColor(ContextCompat.getColor(getContext(), R.color.my_text_primary));
            updateCustomerQuantityView();

            if (TextUtils.isEmpty(order.getBookingID())) {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            } else {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking_fill);
            }
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            // The booking view stays disabled for every order type on this screen.
            viewBooking.setEnabled(false);
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type);
        }
    }

    public void updateTableName() {
        // Fills the order's table info from the current table list before its name is read, so the
        // label follows the tables.
        ImagePrintUtils.setOrderTableInfo(tableReferences, order);
        if (TextUtils.isEmpty(order.getTableName())) {
            tvTableName.setHint(getString(R.string.create_order_btn_find_table));
            tvTableName.setText("");
        } else {
            tvTableName.setText(getString(R.string.create_order_btn_table_selected, CommonUtils.getEmptyString(),
                    order.getTableName()));
        }
    }

    public void showSelectFoodInComboDialog(InventoryWrapper wrapper) {
        try {
            TabletSelectFoodInComboDialog dialog = new TabletSelectFoodInComboDialog();
            dialog.setInventoryWrapper(wrapper);
            dialog.setCloseViewListener(new TabletSelectFoodInComboDialog.ICloseView() {
                @Override
                public void onResult(InventoryWrapper result) {
                    // Only a confirmed combo choice adds the wrapper, one at a time.
                    increaseWrapperQuantity(result, 1);
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private int getColorValue(int id) {
        return ContextCompat.getColor(getActivity(), id);
    }



    private void refreshOrderView() {
        showOrderTypeButton();
    }

    /**
     * @return void
     * @Des: đặt tổng số lượng khách hàng
     */
    public void setNumberOfPeople(int numberOfPeople) {
        // Stores the count and refreshes its view only; the order keeps its own count until it is
        // saved.
        this.numberOfPeople = numberOfPeople;
        updateCustomerQuantityView();
    }

    /**
     * @return List<DinningTableReference>
     * @Des: lấy danh sách bàn của order này
     */
    public List<DinningTableReference> getDinningTables() {
        // Returns the live list, not a copy, so a caller's changes affect this fragment.
        return tableReferences;
    }

    public Order getOrder() {
        return order;
    }

    private void setGridAdapter() {
        gridView.setAdapter(inventoryItemAdapter);
    }

    /**
     * @return void
     * @Des: load danh sách menu
     */
    private void refreshInventoryList() {
        inventoryItemAdapter.addItems(inventoryItems);
    }

    private void loadCategoryFilter(CategoryType categoryFilter) {
        loadMenuCategories(categoryFilter, 0);
    }

    private void hideSearchHint() {
        contentLayout.setVisibility(View.GONE);
    }

    private void showEmptyImage() {
        collapseButton.setVisibility(View.VISIBLE);
    }

    private void hideEmptyImage() {
        collapseButton.setVisibility(View.GONE);
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
