/*
 * Drives a screen for editing the line items of an existing order. The user picks products from a
 * categorized grid, a text search or a barcode scan, and each pick becomes OrderDetail rows in
 * detailBillAdapter, where a parent row is followed by its material, addition or combo child rows.
 * Prices come from catalog lists (inventoryItems2, comboItems, saleItems), which applySalePolicy
 * fills by delivery partner or sale channel, by time slot or by table area; changing the table,
 * time slot or delivery info reloads those lists and reprices the rows already on the bill.
 * onViewCreated runs its steps in a fixed order: loadOrderDetails fills the bill and
 * tableReferences before applySalePolicy reads the area, and reloadInventoryItems filters the
 * catalog only after it has been filled. Saving or paying writes the order, its rows and,
 * depending on path and mode, the deleted rows, tables and time slot as JSON into the activity
 * result, then finishes the activity.
 */
package vn.com.cyretro.qlnh.fragment;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.InventoryItemCache.SalePriceType;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.InventoryItemHelper;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.business.SalePolicyHelper;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateTimeUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.WidthAnimator;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnh.dialog.AddOtherProductDialog;
import vn.com.cyretro.qlnh.dialog.BookingDialog;
import vn.com.cyretro.qlnh.dialog.ChangeProductDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnh.dialog.DetailAdditionalDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonPhilippinesDialog;
import vn.com.cyretro.qlnh.dialog.NoteDialog;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnh.dialog.PromotionDialog;
import vn.com.cyretro.qlnh.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.EditOrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.RestaurantType2;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.dialog.ScanInventoryItemDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.popup.PopupMenuItem;
import vn.com.cyretro.qlnh.popup.PopupOrderDetail;
import vn.com.cyretro.qlnh.popup.PopupOrderDetailBill;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MenuButton;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.util_common.ViewUtils;


/**
 * Fragment sửa yêu cầu hoá đơn bán
 */
public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    /**
     * Menu categories shown in the side list (rcvInventoryCategory). loadMenuCategories rebuilds
     * this list and inserts the entry from createFavoriteCategory at index 0 whenever the list is
     * non-empty.
     */
    private List<OrderMenuCategory> menuCategories;
    /**
     * Items currently shown in the product grid. It is filtered out of inventoryItems2 or
     * MainActivity.inventoryItems by the selected category, and loadCategoryProducts clears it
     * before refilling it.
     */
    private List<InventoryItem> inventoryItems;
    /**
     * Top-level category tabs. Its selected position decides which category type
     * reloadCategoryItems, reloadInventoryItems, loadItemsByArea and loadItemsByDeliveryPartner
     * filter by.
     */
    private CategoryAdapter categoryAdapter;
    private ProductAdapter2 inventoryItemAdapter;
    /**
     * Backs the autocomplete search box. reloadInventoryItems sets inventoryItems2 as its source,
     * and a barcode typed into the box reaches addItemFromBarcode through its barcode listener.
     */
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    /**
     * Holds the bill rows. A parent row is followed by the rows for which isChild(parent) is true;
     * most methods here read or change its data list directly and then notify it themselves.
     */
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private boolean hasLoadedData;
    /**
     * Last column count given to the product grid by setNumColumns or toggleMenuLayout.
     */
    private int columnCount;
    private BookingDialog bookingDialog;
    /**
     * Slot that getTimeSlotIsApplyNow returns for the branch, refreshed in
     * updatePriceByTimeSlotIfNeed. When sale policy by time slot is on, it is stamped onto new or
     * merged rows. It is separate from timeSlot, which is the order's chosen slot.
     */
    private TimeSlot currentTimeSlot;
    /**
     * Created on the first scan and reused afterwards, so its callback is registered only once.
     */
    private ScanInventoryItemDialog scanDialog;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.btnBarcode)
    ImageView btnBarcode;
    private GridView gridView;
    private GridView productGridView;
    private ImageView collapseButton;
    private TextView billCodeTextView;
    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;
    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;
    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_icon_table)
    ImageView ivTableIcon;
    private LinearLayout infoLayout;
    /**
     * Order-level time slot; null means no slot applies. loadTimeSlot, loadOrderDetails,
     * applyTimeSlotPrices and changeTimeSlot set it, and applySalePolicy clears it before choosing
     * a price source.
     */
    private TimeSlot timeSlot;
    @BindView(R.id.layout_product)
    RelativeLayout layout_product;
    @BindView(R.id.lnInventoryItemContent)
    LinearLayout lnInventoryItemContent;
    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;
    private View contentView;
    private LinearLayout contentLayout;
    private TextView totalAmountView;
    private CardView cardSummary;
    private Customer customer;
    /**
     * Filled from the order in onViewCreated and written into each OrderDetail created here.
     */
    private String orderID;
    @BindView(R.id.rvDetailCategory)
    RecyclerView rcvInventoryCategory;
    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    /**
     * Kept so that a second tap while the material dialog is visible does not open another one; a
     * new dialog is built only when the field is null or the previous dialog is not visible.
     */
    private SelectProductByMaterialDialog materialDialog;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    /**
     * Read from the cached preference "IS_CLICK_COLLAPSE" in onCreate. While true,
     * hideCategoryPanel does nothing and the grid uses the num_column_product count;
     * toggleMenuLayout flips it.
     */
    private boolean isCategoryPanelLocked;
    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;
    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;
    @BindView(R.id.viewBtnOrderType)
    View viewBtnOrderType;
    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;
    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;
    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;
    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;
    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;
    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;
    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;
    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;
    @BindView(R.id.viewTableSelector)
    View viewTableSelector;
    /**
     * Tables of the order. The area ID of the first entry selects the area price list in several
     * loaders. The table dialogs replace its contents, and it is serialized into the result
     * intent.
     */
    private List<DinningTableReference> tableReferences;
    /**
     * Rows removed from the bill, each marked DELETE. They are returned under
     * KEY_ORDER_DETAIL_LIST_DELETE, and a non-empty list makes hasUnsavedChanges return true.
     */
    private List<OrderDetail> deletedOrderDetails;
    private List<Category> categories;
    /**
     * Used as a short re-entry guard. handleItemByType (group items) and onInventoryItemSelected
     * (out-of-stock items) clear it before opening a dialog and set it back after
     * CommonUtils.getDefaultLimit() milliseconds, so a second tap inside that window is ignored.
     */
    private boolean isFirstLoad = true;
    /**
     * True until refreshMenuState has run; the opening panel animation runs only while it is true.
     * clearMenuCategories sets it back to true.
     */
    private boolean firstLoad = true;
    /**
     * Catalog priced by the current sale policy. Grid filtering, search, barcode lookup, combo
     * price lookups and the merge checks all read it. Loaders either append to it or clear and
     * refill it.
     */
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();

    /**
     * Second catalog list, filled by the same loaders. It is a fallback in price lookups and is
     * merged with inventoryItems2 in updateDetailPrices.
     */
    private List<InventoryItem> comboItems = new ArrayList<InventoryItem>();
    /**
     * Despite being read as a per-person value, this holds the rounded bill total written by
     * updateTotalAmount. showPaymentDialog divides it by numberOfPeople, and
     * updateSummaryVisibility checks it.
     */
    private double discount = 0.0;
    /**
     * Guest count. The people dialogs clamp it to 9999, and it is written back to the order on
     * save.
     */
    private int numberOfPeople = 0;
    private final int maxSearchResults = 30;
    /**
     * Chooses which bottom buttons show, whether the time-slot and promotion buttons are offered,
     * and whether deleted rows and tables are put into the save result.
     */
    private EditOrderType editMode = EditOrderType.EDIT_ORDER_BY_EDIT_INVOICE;
    /**
     * Set by loadOrderDetails: false as soon as a counted row is SENT, PROCESSING or RETURNED.
     * isPrintRequired returns true only when it is false and the order asks for printing.
     */
    private boolean isEditable = false;
    private boolean isInitialized;
    private List<OrderDetail> orderDetails;

    /**
     * Position handed back to the scan dialog on each show. scanBarcodeForResult moves it past an
     * item that needs a selection dialog, and dismissing the scanner resets it to 0.
     */
    private int scanPosition = 0;

    /**
     * Set by startProcessing when a barcode scan starts and cleared by stopProcessing when the
     * scan dialog is dismissed.
     */
    private boolean isLoading = false;
    /**
     * discountAmount, surchargeAmount and tipAmount are quantity totals recomputed by
     * countQuantities for each item-type ordinal group. The summary icon and the payment dialog
     * use their int-truncated values.
     */
    private double discountAmount = 0;
    private double surchargeAmount = 0;

    private double tipAmount;
    private Order order;

    /**
     * Tables handed in by the constructor. loadOrderDetails copies them into tableReferences when
     * non-empty; otherwise it reads the tables of the order from SQLite.
     */
    private List<DinningTableReference> allTableReferences;

    /**
     * No-argument constructor; it only sets field defaults and leaves order unset, so
     * onViewCreated has to look the order up by orderID.
     */
    public EditOrderInvoicePaymentFragment() {
        editMode = EditOrderType.EDIT_ORDER_BY_EDIT_INVOICE;
        isEditable = false;
        isInitialized = true;
        orderDetails = new ArrayList<>();
        scanPosition = 0;
        isLoading = false;
        discountAmount = 0;
        surchargeAmount = 0;
        tipAmount = 0;
    }

    /** Adds an item to the bill with the given quantity and promotion. */
    private void addPromotionItem(InventoryItem item, double quantity, String promotionID, String promotionName) {
        try {
            // The row is built as an at-restaurant row whatever the order type is. When the item
            // is priced by time slot and a slot is set, the slot price from
            // MainActivity.inventoryItemSalePrices replaces both unit price and price.
            OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(item, orderID, OrderType.AT_RESTAURANT);
            if (item.isUsedSalePriceByTimeSlot() && timeSlot != null) {
                InventoryItemSalePriceByTimeSlot inventorySale = InventoryItemListUtils.findPriceByItemAndTimeSlot(item.getInventoryItemID(), MainActivity.inventoryItemSalePrices, timeSlot);
                if (inventorySale != null) {
                    orderDetail.setUnitPrice(inventorySale.getSalePrice());
                    orderDetail.setPrice(inventorySale.getSalePrice());
                }
            }
            orderDetail.setQuantity(quantity);
            orderDetail.setPromotionID(promotionID);
            orderDetail.setPromotionName(promotionName);
            detailBillAdapter.add(orderDetail);
            // The new row is appended, selected and scrolled to. Its recipe materials are then
            // inserted directly after it at count-1, so a promotional combo carries its child
            // rows.
            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
            rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
            addChildDetails(loadInventoryItemMaterials(item.getInventoryItemID()), orderDetail, detailBillAdapter.getItemCount() - 1);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns the menu side panel to an empty state. It hides the collapse button, collapses the
     * panel unless locked, re-arms the opening animation and empties the menu list. Errors are
     * only logged.
     */
    private void clearMenuCategories() {
        try {
            hideEmptyImage();
            hideCategoryPanel();
            firstLoad = true;
            menuCategoryAdapter.clear();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the free-form "other product" dialog. addEmptyDetail passes null and 0 to create a
     * row; editOtherProduct passes an existing row and its position to edit it.
     */
    private void showAddOtherProductDialog(OrderDetail orderDetail, int editingPosition) {
        AddOtherProductDialog dialog = new AddOtherProductDialog(order, orderDetail, editingPosition);
        dialog.setOnClickDialog(new AddOtherProductDialog.OnClickDialog() {
            @Override
            public void onClickAccept(AddOtherProductDialog dialog, OrderDetail orderDetail, boolean isClickSubmitBtn) {
                // A submit click adds the returned row at the end of the bill. Any other accept
                // means the dialog changed the row in place, so only that position is redrawn and
                // the totals recomputed.
                if (isClickSubmitBtn)
                    addOrderDetail(orderDetail);
                else {
                    detailBillAdapter.notifyItemChanged(editingPosition);
                    updateView();
                }
            }

            @Override
            public void onClickCancel(AddOtherProductDialog dialog) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Adds a combo chosen through the combo dialog as a new parent row followed by its chosen
     * children.
     */
    private void addInventoryWrapperToOrder(InventoryWrapper inventoryItem,double quantity) {
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem.getInventoryItem(), orderID, OrderType.AT_RESTAURANT);
        orderDetail.setQuantity(quantity);
        // With per-line time-slot pricing, the row keeps the item's slot ID and policy price (null
        // counts as 0). Otherwise a slot-priced item takes the price listed for the order's
        // timeSlot, if one exists.
        if(PermissionManager.getInstance().isSalePolicyByTimeSlot() && inventoryItem.getInventoryItem().isUsedSalePriceByTimeSlot()){
            orderDetail.setTimeSlotID(inventoryItem.getInventoryItem().getTimeSlotID());
            orderDetail.setTimeSlot(currentTimeSlot);
            orderDetail.setPriceSalePolicy(inventoryItem.getInventoryItem().getPriceSalePolicy() == null ? 0 :inventoryItem.getInventoryItem().getPriceSalePolicy());
            orderDetail.setUsedSalePriceByTimeSlot(inventoryItem.getInventoryItem().isUsedSalePriceByTimeSlot());
        }else if(inventoryItem.getInventoryItem().isUsedSalePriceByTimeSlot() && timeSlot != null){
            InventoryItemSalePriceByTimeSlot inventorySale = InventoryItemListUtils.findPriceByItemAndTimeSlot(inventoryItem.getInventoryItem().getInventoryItemID(), MainActivity.inventoryItemSalePrices, timeSlot);
            if(inventorySale != null){
                orderDetail.setUnitPrice(inventorySale.getSalePrice());
                orderDetail.setPrice(inventorySale.getSalePrice());
            }
        }
        detailBillAdapter.add(orderDetail);
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        List<InventoryItemMaterial> listChildOfInventoryWrapper = inventoryItem.getListChild();

        // Walking backwards lets zero-quantity children be removed without skipping the element
        // that moves into the freed index. The wrapper's own list is changed in place.
        for (int i = listChildOfInventoryWrapper.size() - 1; i >= 0; i--) {
            if (listChildOfInventoryWrapper.get(i).getQuantity() == 0) {
                listChildOfInventoryWrapper.remove(i);
            }
        }
        // Only children with a non-zero quantity are inserted, directly after the parent row that
        // was just appended.
        addChildDetails(listChildOfInventoryWrapper, orderDetail, detailBillAdapter.getItemCount() - 1);
    }

    /**
     * The callback goes to onBookingSelected together with the dialog kept in bookingDialog, so
     * that method can dismiss it.
     */
    private void showBookingDialog(final Order order) {
        bookingDialog = new BookingDialog(getActivity(), order, false, new BookingDialog.IBookingDialog() {
            @Override
            public void changeBooking(Order bookingOrder) {
                onBookingSelected(bookingDialog, bookingOrder);
            }
        });
        bookingDialog.show(getChildFragmentManager());
    }

    /**
     * Adds one material child to an existing combo row. The loop does not stop early, so
     * parentPosition ends on the last row that is a child of the parent, and the new row goes just
     * below it. With no existing child, parentPosition stays -1 and nothing is inserted.
     */
    private void addChildDetail(final InventoryItemMaterial material, final OrderDetail parentOrderDetail) {
        OrderDetail orderDetail = OrderConverter.createMaterialDetailWithPrice(material, orderID, parentOrderDetail, order.getEOrderType());
        orderDetail.setTimesToSendKitchenInOrder(parentOrderDetail.getTimesToSendKitchenInOrder());
        int parentPosition = -1;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            if (detailBillAdapter.getItem(i).isChild(parentOrderDetail)) {
                parentPosition = i;
            }
        }
        if (parentPosition > -1) {
            orderDetail.setEditMode(EditMode.ADD.getValue());
            orderDetail.setEEditMode(EditMode.ADD);
            detailBillAdapter.add(parentPosition + 1, orderDetail);
        }
    }

    /**
     * Hides the search results grid; onSearchChanged shows it again while the search box has text.
     */
    private void hideProductGrid() {
        if (productGridView != null) {
            productGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a picked set of materials. For a DISH_BY_MATERIAL product, one priced parent row is
     * appended with every material as a child row. For other types each material is treated as an
     * item of its own and is either merged into a matching row or appended. updateView runs once
     * at the end.
     */
    private void addMaterialsToOrder(final List<InventoryItemMaterial> selectableMaterials,InventoryItem selectedProduct) {
        // May replace material prices with the current slot's prices before any row is built from
        // them.
        updatePriceByTimeSlotIfNeed(selectedProduct, selectableMaterials);
        if (selectedProduct.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            OrderDetail orderDetail = OrderConverter.createOrderDetailWithPrice(selectedProduct, orderID, selectedProduct.getQuantity(), OrderType.AT_RESTAURANT);
            if(PermissionManager.getInstance().isSalePolicyByTimeSlot() && selectedProduct.isUsedSalePriceByTimeSlot()){
                orderDetail.setTimeSlotID(selectedProduct.getTimeSlotID());
                orderDetail.setTimeSlot(currentTimeSlot);
                orderDetail.setPriceSalePolicy(selectedProduct.getPriceSalePolicy() != null ? selectedProduct.getPriceSalePolicy() : 0d);
                orderDetail.setUsedSalePriceByTimeSlot(selectedProduct.isUsedSalePriceByTimeSlot());
            }
            detailBillAdapter.add(orderDetail);
            final int oldPosition = detailBillAdapter.getSelectedPosition();
            final int newPosition = detailBillAdapter.getItemCount() - 1;
            detailBillAdapter.setSelectedPosition(newPosition);
            detailBillAdapter.notifyItemChanged(oldPosition);
            detailBillAdapter.notifyItemChanged(newPosition);

            // The scroll is posted 100 ms later so the RecyclerView has laid out the inserted row
            // before it scrolls to it.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        rvOrderDetail.smoothScrollToPosition(newPosition);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, 100);
            for (InventoryItemMaterial material : selectableMaterials) {
                OrderDetail materialDetail = new OrderDetail();
                materialDetail.setEEditMode(EditMode.ADD);
                materialDetail.setOrderID(orderID);
                materialDetail.setOrderDetailID(CommonUtils.generateUuid());
                materialDetail.setItemID(material.getChildItemID());
                materialDetail.setOrderDetailID(CommonUtils.generateUuid());
                materialDetail.setUnitID(material.getUnitID());
                materialDetail.setUnitName(material.getUnitName());
                if(material.getNote() != null){
                    materialDetail.setDescription(material.getNote());
                }
                materialDetail.setItemName(material.getInventoryItemName());
                materialDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
                materialDetail.setInventoryItemCode(material.getChildItemCode());
                materialDetail.setParentID(orderDetail.getOrderDetailID());
                materialDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                materialDetail.setInventoryItemID(material.getChildItemID());
                materialDetail.setEInventoryItemType(selectedProduct.getEInventoryItemType());
                materialDetail.setQuantity(material.getQuantity());
                // Each child takes the material's rounded price for the order type, and the tax
                // rate for the same order type.
                double unitPrice = CommonUtils.roundAmount(material.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
                materialDetail.setPrice(unitPrice);
                materialDetail.setUnitPrice(unitPrice);
                materialDetail.setTaxRate(material.getTaxRateByTimeOrOrderType(order.getEOrderType()));
                detailBillAdapter.add(materialDetail);
                detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
            }

        } else {
            // Non-recipe path: each material is handled on its own and can merge into a different
            // existing row.
            for (int i = 0; i < selectableMaterials.size(); i++) {
                InventoryItemMaterial material = selectableMaterials.get(i);
                boolean isNewProductAdded = false;

                // Merge into an existing unsent line of the same item when possible
                for (int j = 0; j < detailBillAdapter.getItemCount(); j++) {
                    OrderDetail orderDetail = detailBillAdapter.getItem(j);
                    // Merge only into a top-level row for the same item that is unsent, has no
                    // promotion, no additions and no split description, is not DISH_BY_MATERIAL,
                    // and not in Germany mode. The last clause accepts the row if its policy price
                    // equals the material's, if per-line slot pricing is off, if the row is not
                    // slot-priced, or if both share a slot ID.
                    if (orderDetail.isParent()
                            && !orderDetail.isApplyingPromotion()
                            && orderDetail.equalInventoryItem(material.getChildItemID()) &&
                            orderDetail.isNotSend() &&
                            !orderDetail.isHadAddition()
                            && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL
                            && TextUtils.isEmpty(orderDetail.getSplitOrderDescription())
                            && !PermissionManager.getInstance().isGermany()
                            && ((material.getPriceSalePolicy() == null ? 0 : material.getPriceSalePolicy()) == orderDetail.getPriceSalePolicy() ||
                            !PermissionManager.getInstance().isSalePolicyByTimeSlot() || !orderDetail.getUsedSalePriceByTimeSlot() || StringUtils.equals(orderDetail.getTimeSlotID(), material.getTimeSlotID()))) {
                        isNewProductAdded = true;

                        // Quantities are added, for example 2 + 1 = 3. A row that was not newly
                        // added becomes EDIT so that saving updates it.
                        orderDetail.setQuantity(orderDetail.getQuantity() + material.getQuantity());
                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }
                        // A merged slot-priced row from another slot is moved to the material's
                        // slot and to currentTimeSlot.
                        if(PermissionManager.getInstance().isSalePolicyByTimeSlot() && orderDetail.getUsedSalePriceByTimeSlot() && !StringUtils.equals(orderDetail.getTimeSlotID(), material.getTimeSlotID())){
                            orderDetail.setTimeSlotID(material.getTimeSlotID());
                            orderDetail.setTimeSlot(currentTimeSlot);
                        }
                        final int oldPosition = detailBillAdapter.getSelectedPosition();
                        final int newPosition = j;
                        detailBillAdapter.setSelectedPosition(newPosition);
                        detailBillAdapter.notifyItemChanged(oldPosition);
                        detailBillAdapter.notifyItemChanged(newPosition);

                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    rvOrderDetail.smoothScrollToPosition(newPosition);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 100);
                        // Only the first matching row takes the quantity.
                        break;
                    }
                }

                // No row matched, so a new ADD row is appended at the material's price, with slot
                // data when slot pricing applies and the material has a slot ID.
                if(!isNewProductAdded) {
                    OrderDetail addProductOrderDetail = new OrderDetail();
                    addProductOrderDetail.setOrderID(orderID);
                    addProductOrderDetail.setItemID(material.getChildItemID());
                    addProductOrderDetail.setOrderDetailID(CommonUtils.generateUuid());
                    addProductOrderDetail.setItemName(material.getInventoryItemName());
                    addProductOrderDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
                    addProductOrderDetail.setInventoryItemCode(material.getChildItemCode());
                    addProductOrderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    addProductOrderDetail.setInventoryItemID(material.getChildItemID());
                    addProductOrderDetail.setInventoryItemType(material.getInventoryItemType());
                    addProductOrderDetail.setEEditMode(EditMode.ADD);
                    addProductOrderDetail.setUnitID(material.getUnitID());
                    addProductOrderDetail.setUnitName(material.getUnitName());
                    addProductOrderDetail.setQuantity(material.getQuantity());
                    addProductOrderDetail.setUnitPrice(material.getPrice());
                    addProductOrderDetail.setPrice(material.getPrice());
                    if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && material.getTimeSlotID() != null) {
                        addProductOrderDetail.setTimeSlotID(material.getTimeSlotID());
                        addProductOrderDetail.setTimeSlot(currentTimeSlot);
                        addProductOrderDetail.setPriceSalePolicy(material.getPriceSalePolicy() == null ? 0 : material.getPriceSalePolicy());
                        addProductOrderDetail.setUsedSalePriceByTimeSlot(material.getTimeSlotID() != null);
                    }
                    detailBillAdapter.add(addProductOrderDetail);
                    detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);

                    // scrollToItem moves the selection highlight and scrolls after a 100 ms delay.
                    scrollToItem(detailBillAdapter.getItemCount() - 1);
                }
            }
        }
        updateView();
    }

    /**
     * Collapses the category panel with an animation, but only when it is not locked and is
     * currently visible.
     */
    private void hideCategoryPanel() {
        if (!isCategoryPanelLocked) {
            if (cardSummary.getVisibility() == View.VISIBLE) {
                WidthAnimator.collapseWidth(cardSummary, getResources().getInteger(R.integer.left_menu_category_animation_duration));
            }
        }
    }

    /**
     * Skips null rows, then opens the cancel/change flow through openOrderDetailEditor; exceptions
     * are logged.
     */
    private void updateOrderDetailAt(OrderDetail orderDetail, int targetPosition) {
        if(orderDetail != null){
            try {
                openOrderDetailEditor(orderDetail, targetPosition);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    private boolean hasChanges;

    /**
     * viewBtnSaleTimeSlot is an IconButton that is treated here as a LinearLayout; the null check
     * covers the case where binding did not set it.
     */
    private void hideSaleTimeSlotButton() {
        LinearLayout parent = viewBtnSaleTimeSlot;
        if (parent != null) {
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the user to confirm before a table change that moves the order to another area reprices
     * it; the listener decides what happens next.
     */
    private void confirmPriceChangeOnMove(OnClickDialogListener listener) {
        new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener)
                .show(getFragmentManager());
    }

    /**
     * Inserts child rows for the row at parentIndex. The row type is chosen from the first element
     * only, so the list must hold a single type, and an empty list returns without touching the
     * selection. Additions and materials go to parentIndex+i+1 (parent at 4 with two additions
     * gives rows 5 and 6); combo children go to parentIndex+i.
     */
    private <T> void addChildDetails(List<T> items, OrderDetail parentDetail, int parentIndex) {
        if (items.size() <= 0) {
            return;
        }
        T firstItem = items.get(0);
        if (firstItem instanceof InventoryItemDetailAddition) {
            // Additions mark the parent as having additions; this blocks later merges in
            // addInventoryItemToOrder and addMaterialsToOrder.
            parentDetail.setHadAddition(true);
            for (int i = 0; i < items.size(); i++) {
                InventoryItemDetailAddition addition = (InventoryItemDetailAddition) items.get(i);
                OrderDetail childDetail = OrderConverter.createAdditionDetailWithPrice(addition, orderID, parentDetail, OrderType.AT_RESTAURANT);
                detailBillAdapter.add(parentIndex + i + 1, childDetail);
            }
        } else if (firstItem instanceof InventoryItemMaterial) {
            // Material children clear that mark, so the parent can still take merged quantities.
            parentDetail.setHadAddition(false);
            for (int i = 0; i < items.size(); i++) {
                InventoryItemMaterial material = (InventoryItemMaterial) items.get(i);
                OrderDetail childDetail = OrderConverter.createMaterialDetailWithPrice(material, orderID, parentDetail, OrderType.AT_RESTAURANT);
                detailBillAdapter.add(parentIndex + i + 1, childDetail);
            }
        } else if (firstItem instanceof InventoryItem) {
            for (int i = 0; i < items.size(); i++) {
                InventoryItem item = (InventoryItem) items.get(i);
                OrderDetail childDetail = OrderConverter.createComboChildDetailWithPrice(item, parentDetail, OrderType.AT_RESTAURANT);
                childDetail.setOriginalItemID(childDetail.getItemID());
                detailBillAdapter.add(parentIndex + i, childDetail);
            }
        }
        // The last row is selected and the list redrawn in full, because the inserts above do not
        // notify the adapter.
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        detailBillAdapter.notifyDataSetChanged();
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
    }

    /**
     * Places exchange items under a combo row. An item whose ID matches a child in existingDetails
     * that accepts exchange and whose original item ID is the same adds its quantity to that
     * child; any other item becomes a new combo child at parentIndex+i+1.
     */
    private void addExchangeItems(List<InventoryItem> exchangeItems, List<OrderDetail> existingDetails,
                                  OrderDetail parentDetail, int parentIndex) {

        for (int i = 0; i < exchangeItems.size(); i++) {
            InventoryItem item = exchangeItems.get(i);
            boolean shouldAdd = true;
            for (OrderDetail detail : existingDetails) {
                if (detail.equalInventoryItem(item.getInventoryItemID())
                        && detail.isAcceptExchange()
                        && TextUtils.equals(detail.getOriginalItemID(), item.getInventoryItemID())) {
                    detail.setQuantity(detail.getQuantity() + item.getQuantity());
                    shouldAdd = false;
                    break;
                }
            }
            if (shouldAdd) {
                OrderDetail childDetail = OrderConverter.createComboChildDetailWithPrice(item, parentDetail, OrderType.AT_RESTAURANT);
                detailBillAdapter.add(parentIndex + i + 1, childDetail);
            }
        }
    }

    /**
     * Inserts freshly built material children after parentIndex, for example parentIndex 3 with
     * two materials gives rows 4 and 5. Each child gets new IDs, the parent ID, NOT_SEND status
     * and ADD mode.
     */
    private void addMaterialDetails(List<InventoryItemMaterial> materials, OrderDetail parentDetail,
                                    int parentIndex, boolean isAddition) {
        for (int i = 0; i < materials.size(); i++) {
            InventoryItemMaterial material = materials.get(i);
            OrderDetail childDetail = new OrderDetail();
            childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            childDetail.setOrderID(orderID);
            childDetail.setParentID(parentDetail.getOrderDetailID());
            childDetail.setOrderDetailID(CommonUtils.generateUuid());
            childDetail.setItemID(material.getChildItemID());
            childDetail.setOrderDetailID(CommonUtils.generateUuid());
            if (material.getNote() != null) {
                childDetail.setDescription(material.getNote());
            }
            childDetail.setItemName(material.getInventoryItemName());
            childDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
            childDetail.setInventoryItemCode(material.getChildItemCode());
            childDetail.setInventoryItemID(material.getChildItemID());
            childDetail.setEEditMode(EditMode.ADD);
            childDetail.setEInventoryItemType(parentDetail.getEInventoryItemType());
            childDetail.setUnitID(material.getUnitID());
            childDetail.setUnitName(material.getUnitName());
            childDetail.setQuantity(material.getQuantity());
            // Under a DISH_BY_MATERIAL parent the children cost 0, because the parent row carries
            // the price; otherwise the material's own price is used.
            if (parentDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                childDetail.setUnitPrice(0.0);
                childDetail.setPrice(0.0);
            } else {
                childDetail.setUnitPrice(material.getPrice());
                childDetail.setPrice(material.getPrice());
            }
            childDetail.setAcceptExchange(material.isAcceptExchange());
            detailBillAdapter.add(parentIndex + i + 1, childDetail);
            detailBillAdapter.notifyItemInserted(parentIndex + i + 1);

        }
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        // After the per-row inserts, the rows from parentIndex to the end of the list are
        // refreshed.
        detailBillAdapter.notifyItemRangeChanged(parentIndex, detailBillAdapter.getItemCount() - parentIndex);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
    }


    /**
     * Rebuilds the top category tabs for the restaurant type.
     */
    private void loadCategories() {
        RestaurantType2 type = RestaurantType2.TABLE_SERVICE;
        try {
            // An unparsable option value falls back to TABLE_SERVICE, and so does a value with no
            // matching type (null).
            type = RestaurantType2.getRestaurantType(CommonUtils.dbOptionValues.getRestaurantType());
        } catch (NumberFormatException e) {
            CommonUtils.logException(e);
        }
        if (type == null) {
            type = RestaurantType2.TABLE_SERVICE;
        }
        categories.clear();

        // The factory adds the featured, combo and other tabs only when the global item list holds
        // items of those kinds.
        boolean isFeature, isCombo, isOther;
        isFeature = InventoryItemListUtils.hasFeatureItem(MainActivity.inventoryItems);
        isCombo = InventoryItemListUtils.hasComboItem(MainActivity.inventoryItems);
        isOther = InventoryItemListUtils.hasOtherItem(MainActivity.inventoryItems);

        categories = OptionListFactory.getCreateOrderCategories(getActivity(), type, isFeature, isCombo, isOther);
        // The first tab the factory marks as selected becomes the adapter's selection; if none is
        // marked, the adapter's current selection stays.
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                if (category.isSelected()) {
                    categoryAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * The note dialog edits the row itself; on completion only that row is redrawn.
     */
    private void showNoteDialog(OrderDetail orderDetail, int position) {
        NoteDialog noteDialog = new NoteDialog(orderDetail, position);
        noteDialog.setOnNoteListener(new NoteDialog.OnNoteListener() {
            @Override
            public void onCompleted(int position) {
                detailBillAdapter.notifyItemChanged(position);
            }
        });
        noteDialog.show(getChildFragmentManager());
    }

    /**
     * Adds a tapped product with the given quantity. Non-combo items either add their quantity to
     * a matching row or become a new row. Custom combos go through a wrapper holding every recipe
     * child, and fixed combos through increaseInventoryItemQuantity. Totals are refreshed at the
     * end.
     */
    private void addInventoryItemToOrder(InventoryItem inventoryItem, double quantity) {
        // Refreshes currentTimeSlot and may restamp the item's slot ID before any comparison
        // below.
        updatePriceByTimeSlotIfNeed(inventoryItem, null);

        if (inventoryItem.getEInventoryItemType() != InventoryItemType.COMBO) {
            boolean isFew = false;
            for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
                OrderDetail orderDetail = detailBillAdapter.getItem(i);
                // Promotional rows are never merged with normal picks.
                if (orderDetail.isApplyingPromotion()) {
                    continue;
                }
                if (orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID())) {
                    if (orderDetail.isNotSend() && orderDetail.isParent() && !orderDetail.isHadAddition()
                            && TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {

                        // Germany mode skips every candidate row, so each pick there is a new row.
                        if (PermissionManager.getInstance().isGermany()) {
                            continue;
                        }

                        double priceSalePolicy = inventoryItem.getPriceSalePolicy() == null ? 0 : inventoryItem.getPriceSalePolicy();
                        if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                            if (orderDetail.getUsedSalePriceByTimeSlot()) {
                                if (!StringUtils.equals(orderDetail.getTimeSlotID(), inventoryItem.getTimeSlotID())) {
                                    // A slot-priced row from a different slot is skipped only when
                                    // its policy price also differs; with equal prices the pick
                                    // still merges into it.
                                    if (orderDetail.getPriceSalePolicy() != priceSalePolicy) {
                                        continue;
                                    }
                                }
                            }
                        }

                        Double oldQuantity = orderDetail.getQuantity();
                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }

                        orderDetail.setQuantity(oldQuantity + quantity);

                        scrollToItem(i);
                        if (orderDetail.isHaveAddition()) {
                            // Scales children by new over old quantity, for example children at 4
                            // under a parent going from 2 to 3 become 6. The Double argument
                            // selects the two-parameter overload.
                            updateChildQuantities(orderDetail, oldQuantity);
                            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()
                                    && orderDetail.getUsedSalePriceByTimeSlot()
                                    && !StringUtils.equals(orderDetail.getTimeSlotID(), inventoryItem.getTimeSlotID())) {
                                orderDetail.setTimeSlotID(inventoryItem.getTimeSlotID());
                                orderDetail.setTimeSlot(currentTimeSlot);
                            }
                        }
                        // The first merge ends the search; the flag prevents a new row being
                        // created as well.
                        isFew = true;
                        break;
                    }
                }
            }
            if (!isFew) {
                OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, OrderType.AT_RESTAURANT);
                // A quantity of 0 or less keeps the quantity the converter set on the new row.
                if (quantity > 0) {
                    orderDetail.setQuantity(quantity);
                }

                if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                    if (inventoryItem.isUsedSalePriceByTimeSlot()) {
                        orderDetail.setTimeSlotID(inventoryItem.getTimeSlotID());
                        orderDetail.setTimeSlot(currentTimeSlot);
                        orderDetail.setPriceSalePolicy(inventoryItem.getPriceSalePolicy() == null ? 0 : inventoryItem.getPriceSalePolicy());
                        orderDetail.setUsedSalePriceByTimeSlot(inventoryItem.isUsedSalePriceByTimeSlot());
                    }
                }

                detailBillAdapter.add(orderDetail);
                int currentItemPosition = detailBillAdapter.getItemCount() - 1;
                int oldPosition = detailBillAdapter.getSelectedPosition();
                detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);

                detailBillAdapter.notifyItemChanged(oldPosition);
                detailBillAdapter.notifyItemInserted(currentItemPosition);
                // The scroll is posted 100 ms later so the new row is laid out first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            rvOrderDetail.smoothScrollToPosition(currentItemPosition);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }, 100);

                // Offer the item's default additions right after it is added
                if (PermissionManager.getInstance().isShowItemAddition() && inventoryItem.isAutoShowInventoryItemAddition()) {
                    // Additions are read from SQLite for the row's item. The dialog receives the
                    // index of the last row, which is where the new row was appended.
                    try {
                        List<InventoryItemDetailAddition> itemDetails = SQLiteInventoryItemDetailAdditionBL.getInstance()
                                .getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
                        if (itemDetails != null && itemDetails.size() > 0) {
                            showOtherOrderItemsDialog(orderDetail, detailBillAdapter.getData().size() - 1, itemDetails);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }
        } else {
            // A custom combo is wrapped with its full recipe (time-slot priced) so
            // increaseWrapperQuantity can compare it with existing combo rows.
            if (inventoryItem.isCustomCombo()) {
                InventoryWrapper wrapper = new InventoryWrapper();
                wrapper.setInventoryItem(inventoryItem);
                List<InventoryItemMaterial> materials = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());
                wrapper.setListChild(materials);
                increaseWrapperQuantity(wrapper, quantity);
            } else {
                increaseInventoryItemQuantity(inventoryItem, quantity);
            }
        }
        updateView();
    }

    /**
     * Rebuilds the product grid for the selected tab from inventoryItems2.
     */
    private void reloadInventoryItems() {
        try {
            comboItems = InventoryItemCache.getMenuBookInventoryItems();
            searchAdapter.clear();
            try {
                // The search source is set apart from the grid update, so a failure here is logged
                // without stopping the grid refresh.
                searchAdapter.setOriginalItems(inventoryItems2);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            // ALL and SPECIAL tabs open the menu panel; every other tab collapses it unless it is
            // locked.
            switch (categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType()) {
                case ALL:
                case SPECIAL:
                    animateMenuWidth();
                    break;
                default:
                    hideCategoryPanel();
                    break;
            }
            // The column count follows whether the panel is open and unlocked.
            if (!isCategoryPanelLocked && cardSummary.getVisibility() == View.VISIBLE) {
                setNumColumns(getResources().getInteger(R.integer.num_column_product_first));
            } else {
                setNumColumns(getResources().getInteger(R.integer.num_column_product));
            }
            InventoryItemListUtils.filterByCategoryType(
                    categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(),
                    inventoryItems2, inventoryItems);
            AddOrderBusiness.sortInventoryItems(inventoryItems);
            inventoryItemAdapter.clear();
            refreshInventoryList();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the shift-opening dialog ahead of payment. On success the app switches to table mode
     * and payment continues through submitPayment; on failure a generic error message is shown.
     */
    private void showOpenShiftDialog() {
        OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.setListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord shiftRecord) {
                if (isSuccess) {
                    AppController.setTableMode(true);
                    dialog.dismiss();
                    submitPayment();

                } else {
                    new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                }

            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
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
    }

    /**
     * Loads the rows handed to the constructor into the bill. The parameter is used only to read
     * tables from SQLite when the constructor passed none.
     */
    private void loadOrderDetails(String orderID) {
        try {
            Type listOrderDetailType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();
            isEditable = true;
            // isEditable starts true and becomes false when any counted row is SENT, PROCESSING or
            // RETURNED. OTHER_DIFFERENT rows count only when they have a print kitchen/bar ID.
            // cloneObject is called on every row first, including rows that are skipped.
            for (OrderDetail orderDetail : this.orderDetails) {
                orderDetail.cloneObject();

                boolean isBeer = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT &&
                        (!TextUtils.isEmpty(orderDetail.getPrintKitchenBarID()));
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isBeer) {
                    continue;
                }
                switch (orderDetail.getEOrderDetailStatus()) {
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                        isEditable = false;
                        break;
                    default:
                        break;
                }
            }

            detailBillAdapter.setReadOnlyMode(false);
            // markServedChildren runs on the list before it is handed to the adapter.
            AddOrderBusiness.markServedChildren(this.orderDetails);
            detailBillAdapter.clear();
            detailBillAdapter.addAll(this.orderDetails);
            // Tables passed in by the caller are used first; otherwise the order's tables are read
            // from SQLite.
            if (allTableReferences != null && !allTableReferences.isEmpty()) {
                tableReferences.clear();
                tableReferences.addAll(allTableReferences);
            } else {
                tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderID);
            }

            // With per-line slot pricing, the slot applying now for the branch is used. Otherwise
            // the order's stored slot is used, and timeSlot is left unchanged when the order has
            // none.
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
            } else if (order.getTimeSlotID() != null) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
            }
            detailBillAdapter.notifyDataSetChanged();
            // Reprices the loaded rows for the chosen slot; this does something only when the
            // time-slot sale policy option is on.
            applyTimeSlotPrices(timeSlot);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the order info dialog with the per-person amount and the counter totals.
     */
    private void showPaymentDialog() {
        try {
            countQuantities();
            String discount = null;
            // The per-person value is shown only when numberOfPeople is non-zero; for example
            // 300000 over 4 people is formatted as 75000. The three counters are truncated to int.
            if (numberOfPeople != 0) {
                discount = CommonUtils.formatShortDenomination(this.discount / numberOfPeople);
            }
            DialogUtils.showOrderInfoDialogWithCallback(getActivity(), discount,
                    (int) discountAmount, (int) surchargeAmount, (int) tipAmount, new DialogUtils.ICreateDialog() {
                        @Override
                        public void onCreateDialog(AlertDialog dialog) {

                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void createSortSpinnerItems() {
        List<ItemSpinner> itemSpinners = new ArrayList<>();
        itemSpinners.add(new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort));
        itemSpinners.add(new ItemSpinner(1, getString(R.string.create_order_spn_upsell), R.drawable.ic_favorite_gray));
    }

    /**
     * Builds the first entry of the menu list, which has only a name; loadMenuCategories inserts
     * it at index 0.
     */
    private OrderMenuCategory createFavoriteCategory() {
        OrderMenuCategory category = new OrderMenuCategory();
        category.setName(getString(R.string.create_order_label_favorite));
        return category;
    }

    /**
     * Confirms adding an out-of-stock item. The message contains the item name and is shown as
     * HTML. Accepting continues through handleItemByType with the same quantity; declining does
     * nothing.
     */
    private void showOutOfStockDialog(final InventoryItem inventoryItem, final double quantity) {
        String message = getString(R.string.create_order_label_out_of_stock_notify);
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), String.format(getString(R.string.dialog_comfirm_msg_item_out_of_stock), inventoryItem.getInventoryItemName()), new OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int currentTag) {

            }

            @Override
            public void clickButtonPositive(int currentTag) {
                handleItemByType(inventoryItem, quantity);
            }
        });
        dialog.setHtmlMessage(true);
        dialog.setTitleText(message);
        dialog.show(getChildFragmentManager());
    }
    /**
     * Read by showOtherOrderItemsDialog and applyTimeSlotPrices. No code in this class assigns it,
     * so both read false.
     */
    private boolean enabled;
    private GridView secondGridView;
    private LinearLayout linearLayout;
    private LinearLayout secondLinearLayout;
    private String searchKey;
    private boolean isFirstShow = true;

    /**
     * Adds a SET item by treating each recipe material as an item of its own. The quantity
     * argument is not used here; each material keeps its own quantity.
     */
    private void loadInventoryItemMaterials(InventoryItem inventoryItem, double quantity) {
        try {
            // The price area comes from the first table, or the all-zero ID when the order has no
            // tables.
            String areaId = "00000000-0000-0000-0000-000000000000";
            if (tableReferences != null && tableReferences.size() != 0) {
                areaId = tableReferences.get(0).getAreaID();
            }
            List<InventoryItemSalePriceByTimeSlot> allInventoryItemSalePriceByTimeSlot = MainActivity.inventoryItemSalePrices;
            List<InventoryItemSalePriceByArea> allInventoryItemSaleByArea = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaId);
            List<InventoryItemMaterial> inventoryItemMaterials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
            // Time-slot prices take precedence over area prices when both options are enabled.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                InventoryItemHelper.applyTimeSlotSalePrices(this.timeSlot, inventoryItemMaterials, allInventoryItemSalePriceByTimeSlot);
            } else if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                InventoryItemHelper.applyAreaSalePrices(areaId, inventoryItemMaterials, allInventoryItemSaleByArea);
            }
            addMaterialsToOrder(inventoryItemMaterials, inventoryItem);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Appends the catalog cached under the all-zero area key. It does not clear inventoryItems2
     * first, so a repeated call would add duplicates.
     */
    private void loadItemsForDefaultArea() {
        try {
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            }
            List<InventoryItem> cachedItems = InventoryItemCache.getCachedSaleItems("00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.AREA);
            inventoryItems2.addAll(cachedItems);
            comboItems = InventoryItemCache.getInventoryItems("00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.AREA);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the additions dialog for a row. The callback's first integer is then used as the row
     * position.
     */
    private void showOtherOrderItemsDialog(final OrderDetail selectedDetail, final int position,
                                           final List<InventoryItemDetailAddition> additions) {
        try {
            // The current children are fed back to the dialog so it can show them as already
            // chosen.
            final List<OrderDetail> preSelectedDetails = getChildDetails(selectedDetail);
            final OtherOrderItemsDialog dialog = new OtherOrderItemsDialog(getActivity(), selectedDetail, additions, position);
            // The slot ID is passed only when an order-level slot exists.
            if (this.timeSlot != null) {
                // The time slot ID is only set when a time slot exists. With no slot the dialog keeps
                // its default.
                dialog.setTimeSlotID(this.timeSlot.getTimeSlotID());
            }
            dialog.setOrderType(this.order.getEOrderType());
            dialog.setUseTimeOrOrderTypePrice(this.enabled);
            OtherOrderItemsFragment fragment = dialog.getItemsFragment();
            fragment.setRequestArgs(new IRequestOtherDialogArgs() {
                @Override
                public OrderDetailWrapper IGetOrderDetailWrapper() {
                    return null;
                }

                @Override
                public List<OrderDetail> getListSelectedByOrderDetail() {
                    return preSelectedDetails;
                }
            });
            fragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int index) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonPositive(int dialogType, List<InventoryItemDetailAddition> inventoryItemDetailAdditions,
                                                InventoryItemDetailAddition selectedAddition, OrderDetail itemSelected,
                                                List<String> inventoryItemDetailAdditionIDsRemove, OrderDetailWrapper wrapper) {
                    try {
                        dialog.dismiss();
                        // A single chosen addition goes through addAdditionToOrderDetail, which
                        // skips additions the row already has.
                        if (selectedAddition != null) {
                            addAdditionToOrderDetail(selectedAddition, itemSelected, dialogType);
                        } else {
                            // Removes the deselected rows, which are looked for only below the
                            // given position, then inserts the chosen additions after the last
                            // child. When the row has no children, findParentIndex returns 0 and
                            // the row's own position is used; a parent at 3 then gets additions at
                            // 4, 5 and so on.
                            removeDetailsByIds(inventoryItemDetailAdditionIDsRemove, dialogType);
                            int parentIndex = findParentIndex(itemSelected);
                            int insertIndex = parentIndex > 0 ? parentIndex : dialogType;
                            addChildDetails(inventoryItemDetailAdditions, itemSelected, insertIndex);
                        }
                        updateView();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reprices every bill row for a new order-level slot. This runs only when the time-slot sale
     * policy option is on.
     */
    private void applyTimeSlotPrices(TimeSlot newTimeSlot) {
        try {
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                // The cache key is built from the slot held before this call, because timeSlot is
                // replaced only a few lines below.
                String areaId = timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
                List<InventoryItem> cachedItems = InventoryItemCache.getCachedSaleItems(areaId, InventoryItemCache.SalePriceType.TIME_SLOT);
                // A null slot, a slot with no ID or the all-zero ID clears timeSlot; any other
                // slot is kept.
                if (newTimeSlot == null || newTimeSlot.getTimeSlotID() == null ||
                        TextUtils.equals(newTimeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
                    timeSlot = null;
                } else {
                    timeSlot = newTimeSlot;
                }
                // An empty cache leaves row prices unchanged, but combos are still recomputed and
                // the grid is still reloaded.
                if (cachedItems != null && !cachedItems.isEmpty()) {
                    if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                        SalePolicyHelper helper = new SalePolicyHelper();
                        List<TimeSlot> timeSlots = helper.getTimeSlots(CommonUtils.getCachedBranchId());
                        // The global price list is read from SQLite only when it is empty, then
                        // reused.
                        if (CommonUtils.isListEmpty(MainActivity.inventoryItemSalePrices)) {
                            MainActivity.inventoryItemSalePrices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
                        }
                        // Per-line mode: each row with a slot ID gets the matching TimeSlot object
                        // (all-zero entries are skipped) and that slot's policy price for its
                        // item; price and unit price are left untouched.
                        for (OrderDetail detail : detailBillAdapter.getData()) {
                            if (!CommonUtils.isNullOrBlank(detail.getTimeSlotID())) {
                                for (TimeSlot ts : timeSlots) {
                                    if (ts != null && !ts.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000") &&
                                            ts.getTimeSlotID().equals(detail.getTimeSlotID())) {
                                        detail.setTimeSlot(ts);
                                        List<InventoryItemSalePriceByTimeSlot> priceList = new ArrayList<>();
                                        InventoryItemListUtils.filterPriceByTimeSlot(detail.getTimeSlotID(), MainActivity.inventoryItemSalePrices, priceList);
                                        for (InventoryItemSalePriceByTimeSlot priceItem : priceList) {
                                            if (priceItem.getInventoryItemID().equals(detail.getInventoryItemID())) {
                                                detail.setPriceSalePolicy(priceItem.getSalePrice());
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        for (OrderDetail detail : detailBillAdapter.getData()) {
                            if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                                continue;
                            }
                            // Exchanged combo children, which have an original item ID, keep their
                            // price. Other rows are first reset to their original price.
                            if (detail.getEInventoryItemType() != InventoryItemType.COMBO || detail.isParent() ||
                                    detail.getOriginalItemID() == null) {
                                detail.setUnitPrice(detail.getOriginalPrice());
                                detail.setPrice(detail.getOriginalPrice());
                            }
                            String itemId = detail.getItemID();
                            // Rows that are not additions, or have no parent, or every row while
                            // enabled is false, take the cached item's at-restaurant price; rows
                            // not found in the cache keep the original price set above.
                            if (CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID()) ||
                                    CommonUtils.isNullOrBlank(detail.getParentID()) || !this.enabled) {
                                for (InventoryItem item : cachedItems) {
                                    if (itemId != null && itemId.equals(item.getInventoryItemID())) {
                                        detail.setUnitPrice(item.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT));
                                        detail.setPrice(item.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT));
                                        break;
                                    }
                                }
                                continue;
                            }
                            SQLiteInventoryItemDetailAdditionBL additionBL = SQLiteInventoryItemDetailAdditionBL.getInstance();
                            InventoryItemDetailAddition detailAddition = additionBL.getInventoryItemDetailFullByInventoryItemDetailAdditionID(detail.getInventoryItemAdditionID());
                            if (detailAddition != null && !CommonUtils.isNullOrBlank(detailAddition.getInventoryItemID())) {
                                // An addition that is a menu item is priced from its source item
                                // once first run is done; otherwise it uses the addition's own
                                // price and tax.
                                if (detailAddition.isMenu() && AppConfig.firstRunDone) {
                                    for (InventoryItem item : cachedItems) {
                                        if (TextUtils.equals(detailAddition.getSourceInventoryItemID(), item.getInventoryItemID())) {
                                            double unitPrice = item.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                            Double taxRate = item.getTaxRateByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                            detail.setUnitPrice(unitPrice);
                                            detail.setPrice(unitPrice);
                                            detail.setTaxRate(taxRate);
                                            break;
                                        }
                                    }
                                } else {
                                    double unitPrice = detailAddition.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                    Double taxRate = detailAddition.getTaxRateByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                    detail.setUnitPrice(unitPrice);
                                    detail.setPrice(unitPrice);
                                    detail.setTaxRate(taxRate);
                                }
                            }
                        }
                    }
                }
                // Combo parent prices are recomputed from their children, then the grid is
                // refreshed to show the new prices.
                AddOrderBusiness.updateComboPricesByCurrentItems(detailBillAdapter.getData());
                reloadCategoryItems();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the choose-from-group dialog for DISH_BY_GROUP or DRINK_BY_GROUP items. The area comes
     * from the first table, or the all-zero ID.
     */
    private void showSelectProductByGroupDialog(final InventoryItem selectedItem, final int position, double quantity) {
        String areaId = "00000000-0000-0000-0000-000000000000";
        if (tableReferences != null && tableReferences.size() != 0) {
            areaId = tableReferences.get(0).getAreaID();
        }
        SelectProductByGroupDialog dialog = new SelectProductByGroupDialog(selectedItem, this.timeSlot, areaId,
                this.order.getEOrderType(), position, quantity);
        dialog.setGenerator(new SelectProductByGroupDialog.IGenerator() {
            @Override
            public List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea() {
                try {
                    String areaId = "00000000-0000-0000-0000-000000000000";
                    if (tableReferences != null && tableReferences.size() != 0) {
                        areaId = tableReferences.get(0).getAreaID();
                    }
                    return SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaId);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    return null;
                }
            }

            @Override
            public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                return MainActivity.inventoryItemSalePrices;
            }
        });
        dialog.setListener(new SelectProductByGroupDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(InventoryItem item, List<InventoryItemMaterial> materials, int quantity) {
                // The chosen materials are added as separate items; the quantity from the dialog
                // is not used here.
                addMaterialsToOrder(materials, item);
            }

            @Override
            public void clickButtonNegative(int quantity) {
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Opens the material dialog for an existing DISH_BY_MATERIAL row, unless one is already
     * visible.
     */
    private void showSelectProductByMaterialDialog(final InventoryItem clickedItem, final OrderDetail selectedDetail,
                                                   final List<OrderDetail> childDetails, final int position) {
        if (this.materialDialog == null || !this.materialDialog.isVisible()) {
            this.materialDialog = new SelectProductByMaterialDialog(clickedItem, selectedDetail,
                    getChildDetails(selectedDetail), this.timeSlot, position);
            this.materialDialog.setGenerator(new SelectProductByMaterialDialog.IGenerator() {
                @Override
                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                    return MainActivity.inventoryItemSalePrices;
                }
            });
            this.materialDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int position, InventoryItem selectedItem, OrderDetail detailToToggle,
                                                List<InventoryItemMaterial> materials, List<OrderDetail> childDetails,
                                                boolean sendKitchen, String note) {
                    // When the dialog returns a different product, its checked materials are added
                    // as a new line.
                    if (selectedItem != null) {
                        addMaterialsToOrder(materialDialog.getAdapter().getCheckedMaterials(), selectedItem);
                    }
                    // Reconfiguring the row removes its old children below position, then inserts
                    // the new set after the last remaining child, or after position when none
                    // remains.
                    if (detailToToggle != null) {
                        removeDetails(childDetails, position);
                        int parentIndex = findParentIndex(detailToToggle);
                        int insertIndex = parentIndex != 0 ? parentIndex : position;
                        addMaterialDetails(materials, detailToToggle, insertIndex, false);
                    }
                    detailBillAdapter.notifyDataSetChanged();
                    updateView();
                }

                @Override
                public void clickButtonNegative(int index) {
                }
            });
            this.materialDialog.show(getChildFragmentManager());
        }
    }

    /**
     * Hands the row to OrderCancelHelper together with the adapter, its data and
     * deletedOrderDetails, so the helper works on the same bill state; totals are recomputed
     * afterwards.
     */
    private void openOrderDetailEditor(final OrderDetail orderDetail, final int position) {
        OrderCancelHelper helper = new OrderCancelHelper();
        helper.cancelOrderDetailAction(getActivity(), this, detailBillAdapter, order, detailBillAdapter.getData(),
                orderDetail, position, false, false, deletedOrderDetails, null);
        updateView();
    }

    /**
     * Appends the catalog cached for the first table's area (all-zero when there is no table),
     * without clearing first.
     */
    private void loadItemsForCurrentArea() {
        try {
            String areaId = "00000000-0000-0000-0000-000000000000";
            if (tableReferences != null && tableReferences.size() != 0) {
                areaId = tableReferences.get(0).getAreaID();
            }
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            }
            List<InventoryItem> cachedItems = InventoryItemCache.getCachedSaleItems(areaId, InventoryItemCache.SalePriceType.AREA);
            inventoryItems2.addAll(cachedItems);
            comboItems = InventoryItemCache.getInventoryItems(areaId, InventoryItemCache.SalePriceType.AREA);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the combo food dialog for a combo row already on the bill, with quantities
     * preselected; the result is reconciled by updateMaterials.
     */
    private void showComboFoodDialog(InventoryWrapper inventoryWrapper) {
        TabletSelectFoodInComboDialog dialog = new TabletSelectFoodInComboDialog();
        dialog.setInventoryWrapper(inventoryWrapper);
        dialog.setPreselectQuantity(true);
        dialog.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
            @Override
            public void onResult(InventoryWrapper result) {
                updateMaterials(result);
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Parent quantity changed for a custom combo. The parent price is reset from the catalog
     * (inventoryItems2, then comboItems), and each child is scaled by new over old quantity.
     */
    private void updateChildQuantities(OrderDetail parentDetail, double newQuantity, double oldQuantity) {
        InventoryItem item = InventoryItemListUtils.findItemById(parentDetail.getItemID(), inventoryItems2);
        if (item == null) {
            item = InventoryItemListUtils.findItemById(parentDetail.getItemID(), comboItems);
        }
        double price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
        parentDetail.setUnitPrice(price);
        parentDetail.setPrice(price);
        // Scale each child's quantity by the parent's quantity change.
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(parentDetail)) {
                // For example, a child at 4 under a parent going from 2 to 5 becomes 4 / 2 * 5 =
                // 10.
                detail.setQuantity(detail.getQuantity() / oldQuantity * newQuantity);
                // Children of a parent that is not newly added are marked EDIT so the change is
                // saved.
                if (parentDetail.getEEditMode() != EditMode.ADD) {
                    detail.setEEditMode(EditMode.EDIT);
                    detail.setEditMode(EditMode.EDIT.getValue());
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Appends the catalog priced for a delivery partner or sale channel, without clearing first.
     */
    private void loadDeliveryPartnerItems(String partnerId) {
        try {
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            }
            List<InventoryItem> cachedItems = InventoryItemCache.getCachedSaleItems(partnerId, InventoryItemCache.SalePriceType.DELIVERY_PARTNER);
            inventoryItems2.addAll(cachedItems);
            comboItems = InventoryItemCache.getInventoryItems(partnerId, InventoryItemCache.SalePriceType.DELIVERY_PARTNER);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Popup used for custom combo rows. Only note, time-slot change and combo editing do anything;
     * the other actions are empty.
     */
    private void showOrderDetailBillPopup(View anchorView, final OrderDetail orderDetail, final int position) {
        PopupOrderDetailBill popup = new PopupOrderDetailBill(getContext(), anchorView, orderDetail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onProcess() {
            }

            @Override
            public void onAddition() {
            }

            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onPromotionDish() {
            }

            @Override
            public void onChangeOtherProduct() {
            }

            @Override
            public void onChangeTimeSlot() {
                try {
                    SalePolicyDialog dialog = new SalePolicyDialog(getActivity(), orderDetail.getTimeSlot(),
                            orderDetail.getOrderDetailID(), new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                        @Override
                        public void clickAccept(TimeSlot ts, String optionValue) {
                            try {
                                // The second argument is the detail ID that the dialog hands back,
                                // so only that row and its children are repriced.
                                applyTimeSlotToDetails(ts, optionValue);
                            } catch (Exception e) {
                                CommonUtils.logExceptionWithMessage(e, "AddOrderFragment clickAccept");
                            }
                        }

                        @Override
                        public void clickAccept(TimeSlot ts) {
                        }
                    });
                    dialog.show(getChildFragmentManager(), getTag());
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "EditOrderInvoicePaymentFragment onChangeTimeSlot");
                }
            }

            @Override
            public void onAcceptExchange() {
            }

            @Override
            public void remindKitchenOrderDetail() {
            }

            @Override
            public void onServeNow() {
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
            }
        });
        popup.addEditComboItem(new PopupOrderDetailBill.OnItemEditComboListener() {
            @Override
            public void onEditCombo() {
                prepareWrapperForDetail(orderDetail);
            }
        });
        popup.show();
    }
    /**
     * Catalog priced for the order's time slot, filled by loadTimeSlot. It is the first list
     * resetUnitPrice searches, and the only one showOrderDetailMenu uses to decide whether a combo
     * is custom.
     */
    private List<InventoryItem> saleItems = new ArrayList<>();

    /**
     * reset giá về ban đầu
     */
    private void resetUnitPrice(int index, OrderDetail orderDetail) {
        // The item is looked up in saleItems, then in inventoryItems2 and comboItems. If none of
        // them holds it, the current price is kept.
        InventoryItem item = InventoryItemListUtils.findItemById(orderDetail.getItemID(), saleItems);
        // saleItems is searched first, then inventoryItems2, then comboItems.
        if (item == null) {
            item = InventoryItemListUtils.findItemById(orderDetail.getItemID(), inventoryItems2);
        }
        if (item == null) {
            item = InventoryItemListUtils.findItemById(orderDetail.getItemID(), comboItems);
        }
        // When none of the lists has the item, the row keeps its current price but its children
        // are still rebuilt.
        if (item != null) {
            double price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            orderDetail.setUnitPrice(price);
            orderDetail.setPrice(price);
        }
        // The old children are removed (marked DELETE and recorded) before the recipe is inserted
        // again, so the row ends up with one fresh set of children.
        removeChildDetails(orderDetail);
        List<InventoryItemMaterial> materials = loadInventoryItemMaterials(orderDetail.getItemID());
        addChildDetails(materials, orderDetail, index);
        updateView();
    }

    /**
     * Chooses the order-level slot and loads the slot-priced catalogs.
     */
    private void loadTimeSlot() {
        try {
            // In per-line mode the slot applying now always wins over any stored slot.
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {//Nếu xem theo time slot
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
            } else {
                if (order.getBookingID() != null) {
                    //Nếu từ booking
                    if (order.getTimeSlotID() != null) {
                        //Nếu booking có lưu giờ slot
                        timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                    } else {
                        //Nếu booking không lưu -> lấy theo thời gian bắt đầu
                        timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(DateTimeUtils.formatDate(order.getFromTime(), "yyyy-MM-dd HH:mm:ss"));
                    }
                } else {
                    //Nếu order có lưu giờ slot
                    if (order.getTimeSlotID() != null) {
                        timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                    }
                }
            }
            // A valid slot keys both caches by its ID. Otherwise timeSlot is cleared and the
            // all-zero key is used.
            if (hasValidTimeSlot()) {
                String slotID = timeSlot.getTimeSlotID();
                saleItems = InventoryItemCache.getCachedSaleItems(slotID, InventoryItemCache.SalePriceType.TIME_SLOT);
                comboItems = InventoryItemCache.getCachedInventoryItems(slotID);
            } else {
                timeSlot = null;
                saleItems = InventoryItemCache.getCachedSaleItems("00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.TIME_SLOT);
                comboItems = InventoryItemCache.getCachedInventoryItems("00000000-0000-0000-0000-000000000000");
            }
            // The order's stored slot ID is made to match the outcome, including null.
            if (timeSlot != null) {
                String timeSlotID = timeSlot.getTimeSlotID();
                order.setTimeSlotID(timeSlotID);
            } else {
                order.setTimeSlotID(null);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị combo/đồ ăn ở trong combo đó sau khi bấm  item trong detail
     */
    private void prepareWrapperForDetail(OrderDetail orderDetail) {
        // Builds the wrapper the combo dialog needs from a combo row. Each recipe material gets
        // its per-combo quantity taken from the existing children.
        try {
            InventoryWrapper wrapper = new InventoryWrapper();
            InventoryItem itemCombo = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getInventoryItemID());
            if (itemCombo != null) {
                List<InventoryItemMaterial> materials = loadInventoryItemMaterials(itemCombo.getInventoryItemID());
                final List<OrderDetail> listCombo = getChildDetails(orderDetail);
                // When the row has no children, or the recipe failed to load, the recipe's default
                // quantities are left as they are.
                if (listCombo != null && materials != null && !listCombo.isEmpty()) {
                    for (int i = 0; i < materials.size(); i++) {
                        InventoryItemMaterial material = materials.get(i);
                        //Duyệt từng child -> tách list đã chọn
                        boolean isContains = false;
                        OrderDetail detail = null;
                        for (OrderDetail child : listCombo) {
                            if (TextUtils.equals(child.getItemID(), material.getChildItemID())) { // có trùng id món thì lấy child đó
                                isContains = true;
                                detail = child;
                                break;
                            }
                        }
                        if (!isContains) {
                            // Materials not on the bill are set to 0 so the dialog shows them
                            // unselected.
                            material.setQuantity(0);
                        } else {
                            // For example, a child quantity of 6 under a parent quantity of 2
                            // gives 3 per combo. A parent at 0 leaves the recipe quantity in
                            // place.
                            if (orderDetail.getQuantity() > 0) {
                                //Gán số lượng đang chọn = số lượng của child chia số lượng của detail cha
                                material.setQuantity(detail.getQuantity() / orderDetail.getQuantity());
                            }
                        }
                    }
                }
                wrapper.setInventoryItem(itemCombo);
                wrapper.setListChild(materials);
                OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
                orderDetailWrapper.setOrderDetail(orderDetail);
                wrapper.setOrderDetailWrapper(orderDetailWrapper);
                showComboFoodDialog(wrapper);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhật số lượng của các detail con khi đổi số lượng detail cha
     *
     * @param orderDetail    Detail cha
     * @param orderParentQty số lượng đầu tiên
     */
    private void updateChildQuantities(OrderDetail orderDetail, Double orderParentQty) {
        // Scales every child by newParent / oldParent, for example a child at 2 under a parent
        // moving from 1 to 3 becomes 6. The parent's new quantity is stored on each child. The
        // Double parameter is what selects this overload over the three-double one.
        int itemCount = detailBillAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isChild(orderDetail)) {
                //update trạng thái mode nếu chưa phải là mode thêm
                if(item.getEEditMode() != EditMode.ADD) {
                    item.setEEditMode(EditMode.EDIT);
                }
                item.setQuantity((item.getQuantity() * orderDetail.getQuantity()) / orderParentQty);
                item.setOrderDetailParentQuantity(orderDetail.getQuantity());
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Cập nhật số lượng của các detail được thêm kèm khi chọn số lượng
     *
     * @param orderDetail    Detail cha
     * @param orderParentQty số lượng đầu tiên
     */
    private void updateAdditionQuantities(OrderDetail orderDetail, Double orderParentQty) {
        // Like updateChildQuantities but only for addition children, with the same scaling. When
        // the parent is SERVED, the addition becomes SERVED as well.
        int itemCount = detailBillAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isChild(orderDetail) && item.isInventoryItemAddition()) {
                if(item.getEEditMode() != EditMode.ADD) {
                    item.setEEditMode(EditMode.EDIT);
                }
                item.setQuantity((item.getQuantity() * orderDetail.getQuantity()) / orderParentQty);
                item.setOrderDetailParentQuantity(orderDetail.getQuantity());
                //Detail cha đã phục vụ thì detail kèm cũng là đã phục vụ
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                    item.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Đưa trạng thái menu về như ban đầu
     */
    private void refreshMenuState() {
        // Shows the collapse button, sets its icon from the lock state, and plays the opening
        // animation once per firstLoad cycle.
        showEmptyImage();
        // Animation khởi tạo ban đầu
        if (!isCategoryPanelLocked && firstLoad) {
            animateMenuWidth();
        }
        if (!isCategoryPanelLocked) {
            collapseButton.setImageResource(R.drawable.ic_form_collapse);
        } else {
            collapseButton.setImageResource(R.drawable.ic_form_expand);
        }
        firstLoad = false;
    }

    /**
     * Hiển thị view tổng hợp hóa đơn
     */
    private void updateSummaryVisibility() {
        // Shows the order info icon when any truncated counter is positive, or when the total and
        // the guest count are both positive. A tip quantity of 0.5 truncates to 0 and does not
        // count.
        countQuantities();
        if ((int) discountAmount > 0 || (int) surchargeAmount > 0 || (int) tipAmount > 0 || (discount > 0 && numberOfPeople > 0)) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Popup for ordinary top-level rows that have nothing served. Its actions open the material
     * editor, add an addition, open the change flow, start an exchange, edit the note, change the
     * line's slot or pick other additions.
     */
    private void showDetailPopup(final View view, final OrderDetail orderDetail, final int position) {
        PopupOrderDetail popupOrderDetailBill = new PopupOrderDetail(getActivity(), orderDetail, position);
        popupOrderDetailBill.setOnItemDetailBillListener(new PopupOrderDetail.OnItemDetailBillListener() {
            @Override
            public void onProcess() {
                editProductByMaterial(orderDetail, position);
            }

            @Override
            public void onSelect(InventoryItemDetailAddition inventoryItemDetailAddition) {
                // Here position is the parent row's index, used as the fallback insertion point.
                addAdditionToOrderDetail(inventoryItemDetailAddition, orderDetail, position);
            }

            @Override
            public void onPromotionDish() {

            }

            @Override
            public void onChangeOtherProduct() {
                updateOrderDetailAt(orderDetail, position);
            }

            @Override
            public void remindKitchenOrderDetail() {

            }

            @Override
            public void onAcceptExchange() {
                changeProduct(position, orderDetail);
            }

            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onChangeTimeSlot() {
                //Lựa chọn khung giờ cho món ăn
                try {
                    new SalePolicyDialog(getActivity(), orderDetail.getTimeSlot(), orderDetail.getOrderDetailID(), new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                        @Override
                        public void clickAccept(TimeSlot timeSlotSelected) {

                        }

                        @Override
                        public void clickAccept(TimeSlot timeSlotSelected, String orderDetailID) {
                            //Thêm time slot vào detail
                            try {
                                applyTimeSlotToDetails(timeSlotSelected, orderDetailID);
                            } catch (Exception e) {
                                CommonUtils.logException(e, "AddOrderFragment clickAccept");
                            }
                        }

                    }).show(getChildFragmentManager(), getTag());
                } catch (Exception e) {
                    CommonUtils.logException(e, "EditOrderInvoicePaymentFragment onChangeTimeSlot");
                }
            }

            @Override
            public void onSetServeNow() {

            }

            @Override
            public void onAdd() {

            }

            @Override
            public void onSetServiceTimes() {

            }

            @Override
            public void selectOther(List<InventoryItemDetailAddition> listOtherProduct) {
                showOtherOrderItemsDialog(orderDetail, position, listOtherProduct);
            }
        });
        popupOrderDetailBill.showAsDropDown(view);
    }

    /**
     * For example, groups A, B, C give true. A, A, B leaves two seen groups against three items
     * and gives false. TextUtils.equals treats two null group names as equal.
     */
    private boolean hasDistinctGroups(List<InventoryItemMaterial> list) {
        // Nếu danh sách null hoặc rỗng, trả về false
        if (list == null || list.isEmpty()) {
            return false;
        }

        // Tạo một danh sách lưu trữ các groupName đã duyệt qua
        List<String> seenGroups = new ArrayList<>();

        // Duyệt qua danh sách đầu vào
        for (int i = 0; i < list.size(); i++) {
            boolean isUnique = true;

            // Lần đầu chạy thì add trước rồi lần sau so sánh
            if (i > 0) {
                // Kiểm tra nếu groupName của phần tử hiện tại đã tồn tại trong danh sách đã duyệt qua
                for (int j = 0; j < seenGroups.size(); j++) {
                    if (TextUtils.equals(seenGroups.get(j), list.get(i).getGroupName())) {
                        isUnique = false;
                        break;
                    }
                }

                // Nếu groupName là duy nhất, thêm vào danh sách seenGroups
                if (isUnique) {
                    seenGroups.add(list.get(i).getGroupName());
                }

            } else {
                //Add luôn phần tử đầu tiên để duyệt bắt đầu từ phần tử thứ 2
                seenGroups.add(list.get(i).getGroupName());
            }

        }

        // So sánh kích thước của danh sách seenGroups và danh sách đầu vào
        // Nếu kích thước bằng nhau, trả về true (tất cả các phần tử trong list đầu vào đều có groupName khác nhau)
        return seenGroups.size() == list.size();
    }

    /**
     * Popup for child rows and for OTHER_DIFFERENT or DISH_BY_MATERIAL parents. Process reopens
     * the material dialog, change uses the cancel flow, exchange opens changeProduct and addition
     * opens the additions dialog.
     */
    private void showBillPopup(final View view, final OrderDetail orderDetail, final int position) {
        PopupOrderDetailBill popupOrderDetailBill = new PopupOrderDetailBill(getActivity(), view, orderDetail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onProcess() {
                editProductByMaterial(orderDetail, position);
            }

            @Override
            public void onPromotionDish() {
            }

            @Override
            public void remindKitchenOrderDetail() {
            }

            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onChangeOtherProduct() {
                updateOrderDetailAt(orderDetail, position);
            }

            @Override
            public void onServeNow() {
            }

            @Override
            public void onAcceptExchange() {
                changeProduct(position, orderDetail);
            }

            @Override
            public void onAddition() {
                showAdditionalDialog(orderDetail, position);
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
            }

            @Override
            public void onChangeTimeSlot() {
                //Lựa chọn khung giờ cho món ăn
                try {
                    new SalePolicyDialog(getActivity(), orderDetail.getTimeSlot(), orderDetail.getOrderDetailID(), new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                        @Override
                        public void clickAccept(TimeSlot timeSlotSelected) {

                        }

                        @Override
                        public void clickAccept(TimeSlot timeSlotSelected, String orderDetailID) {
                            //Thêm time slot vào detail
                            try {
                                applyTimeSlotToDetails(timeSlotSelected, orderDetailID);
                            } catch (Exception e) {
                                CommonUtils.logException(e, "AddOrderFragment clickAccept");
                            }
                        }

                    }).show(getChildFragmentManager(), getTag());
                } catch (Exception e) {
                    CommonUtils.logException(e, "EditOrderInvoicePaymentFragment onChangeTimeSlot");
                }
            }
        });
        popupOrderDetailBill.show();
    }

    /**
     * xét item vừa mới chọn cho order bằng cách nhóm bởi loại
     *
     * @param item Item cần xử lý
     * @param qty  Số lượng mới
     */
    private void handleItemByType(InventoryItem item, double qty) {
        // Routes a picked item by type. SET adds its materials as separate items. A custom combo
        // either goes straight in or opens the combo dialog. DISH_BY_MATERIAL opens the material
        // dialog. Group items open the group dialog. Every other type goes to
        // addInventoryItemToOrder.
        switch (item.getEInventoryItemType()) {
            case SET:
                loadInventoryItemMaterials(item, qty);
                break;
            case COMBO:
                if (item.isCustomCombo()) {
                    List<InventoryItemMaterial> childMaterials = loadInventoryItemMaterials(item.getInventoryItemID());
                    // A custom combo whose materials each come from a different group needs no
                    // choice, so it is added directly with its full recipe.
                    if (hasDistinctGroups(childMaterials)) {
                        // nếu mỗi nhóm có 1 sản phẩm thì thêm vào hóa đơn, ko cần chọn
                        addInventoryItemToOrder(item, qty);
                    } else {
                        InventoryWrapper wrapper = new InventoryWrapper();
                        wrapper.setInventoryItem(item);
                        wrapper.setListChild(childMaterials);
                        showSelectFoodInComboDialog(wrapper);
                    }
                } else {
                    addInventoryItemToOrder(item, qty);
                }

                break;
            case DISH_BY_MATERIAL:
                // A new dialog is built each time, with no row to edit, position 0 and the picked
                // quantity, unless one is still visible.
                if (materialDialog == null || !materialDialog.isVisible()) {
                    materialDialog = new SelectProductByMaterialDialog(item, null, null, timeSlot, 0, qty);
                    materialDialog.setGenerator(new SelectProductByMaterialDialog.IGenerator() {
                        @Override
                        public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                            return MainActivity.inventoryItemSalePrices;
                        }
                    });
                    materialDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int index, InventoryItem inventoryItem, OrderDetail orderDetail,
                                                        List<InventoryItemMaterial> listMaterialOld, List<OrderDetail> listAddedOrUpdate, boolean isStdCfg, String configItem) {
                            addMaterialsToOrder(materialDialog.getAdapter().getCheckedMaterials(), inventoryItem);
                            detailBillAdapter.notifyDataSetChanged();
                            updateView();
                        }

                        @Override
                        public void clickButtonNegative(int index) {

                        }
                    });

                    materialDialog.show(getChildFragmentManager());
                }
                break;
            case DISH_BY_GROUP:
            case DRINK_BY_GROUP:
                // Only the first tap opens the dialog. The reset below is posted on every call, so
                // a tap inside the window both is ignored and schedules another reset.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    showSelectProductByGroupDialog(item, 0, qty);

                }
                // cho phép mở lại dialog sau một khoảng trễ
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFirstLoad = true;
                    }
                }, CommonUtils.getDefaultLimit());
                break;
            default:
                addInventoryItemToOrder(item, qty);
                break;
        }
    }

    /**
     * Có cấu hình bảng giá ko
     */

    private boolean hasSalePolicy() {
        // The ID comes from the sale channel when sale channels are managed, otherwise from the
        // delivery partner. The result is true only when that ID is non-blank and at least one
        // sale price is stored for it.
        String saleChannelID = "";
        if (PermissionManager.getInstance().isManageBySaleChannel()) {
            saleChannelID = order.getSaleChanelID();
        } else {
            saleChannelID = order.getDeliveryPartnerID();
        }
        return !CommonUtils.isNullOrBlank(saleChannelID) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(saleChannelID) > 0;
    }

    /**
     * Hiển thị ra popup dựa trên OrderDetail
     *
     * @param view v
     * @param item detail
     */
    private void showOrderDetailMenu(View view, OrderDetail item, int position) {
        // Món thêm kèm thì không hiển thị popup
        if (item.isInventoryItemAddition()) {
            return;
        }
        // Parent rows get a popup chosen by type. Any other row that is not an addition gets the
        // bill popup.
        if (item.isParent()) {
            switch (item.getEInventoryItemType()) {
                case COMBO: // Hiển thị popup lấy đồ trong combo
                    // Only saleItems is searched. A combo missing there, or one that is not
                    // custom, opens no popup.
                    InventoryItem item2 = InventoryItemListUtils.findItemById(item.getItemID(), saleItems);
                    if (item2 != null) {
                        if (item2.isCustomCombo())
                            showOrderDetailBillPopup(view, item, position);
                    }
                    break;
                case OTHER_DIFFERENT:
                    showBillPopup(view, item, position);
                    break;
                case DISH_BY_MATERIAL:
                    showBillPopup(view, item, position);
                    break;
                default:
                    // Plain rows with any served quantity open no popup.
                    if (item.getServedQuantity() == 0) {
                        showDetailPopup(view, item, position);
                    }
                    break;
            }

        } else {
            showBillPopup(view, item, position);
        }
    }

    /**
     * Hiển thị dialog chọn món thêm kèm cho detail
     *
     * @param detail   object
     * @param position vị trí trong rv
     */
    private void showAdditionalDialog(OrderDetail detail, int position) {
        // Opens the additions picker for a row; chosen additions are inserted after index and the
        // totals refreshed.
        DetailAdditionalDialog dialog = new DetailAdditionalDialog(getActivity(), detail, getChildDetails(detail), position);
        dialog.setOnClickDialogListener(new DetailAdditionalDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int index, List<InventoryItemDetailAddition> listAddForDish, OrderDetail dish) {
                addChildDetails(listAddForDish, dish, index);
                updateView();
            }

            @Override
            public void clickButtonNegative(int index) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * True only for a slot that is non-null, has a non-empty ID, and whose ID is not the all-zero
     * ID.
     */
    private boolean hasValidTimeSlot() {
        return timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000");
    }

    /**
     * Shows the search results grid, if it was found in the layout.
     */
    private void showGridView() {
        if (productGridView != null) {
            productGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cuộn đến vị trị item có position
     */
    private void scrollToItem(final int position) {
        // The old selection is redrawn to drop its highlight before the new one is redrawn; the
        // scroll waits 100 ms.
        try {
            int oldSelectedPosition = detailBillAdapter.getSelectedPosition();
            // Set vị trí được chọn
            detailBillAdapter.setSelectedPosition(position);

            // Update lại bỏ background item trước đó
            if (oldSelectedPosition != -1) {
                detailBillAdapter.notifyItemChanged(oldSelectedPosition);
            }

            // Update background item hiện tại
            detailBillAdapter.notifyItemChanged(position);

            // Cuộn tới vị trí được chọn
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rvOrderDetail != null)
                            rvOrderDetail.smoothScrollToPosition(position);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, 100);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiệu ứng mở menu
     */
    private void animateMenuWidth() {

        // Expands the panel to width_menu_left_category over the configured animation time.
        WidthAnimator.expandWidth(cardSummary, (int) getResources().getDimension(R.dimen.width_menu_left_category), getResources().getInteger(R.integer.left_menu_category_animation_duration));

    }

    /**
     * Đóng/mở menu danh mục
     */
    private void toggleMenuLayout() {
        // The check uses the lock state before it is flipped at the end. A locked panel is
        // expanded with the first-column count; an unlocked one is collapsed with the normal
        // count.
        if (isCategoryPanelLocked) {
            animateMenuWidth();
            collapseButton.setImageResource(R.drawable.ic_form_collapse);
            columnCount = getResources().getInteger(R.integer.num_column_product_first);
        } else {
            hideCategoryPanel();
            collapseButton.setImageResource(R.drawable.ic_form_expand);
            columnCount = getResources().getInteger(R.integer.num_column_product);
        }
        setNumColumns(columnCount);
        isCategoryPanelLocked = !isCategoryPanelLocked;
    }

    /**
     * Function: handle on change timeslot
     *
     * @param timeSlot: timeslot
     */
    private void changeTimeSlot(TimeSlot timeSlot, TimeSlot oldTimeSlot) {
        {
            // timeSlot is replaced before the check, so it changes even when the repricing below
            // is skipped.
            this.timeSlot = timeSlot;
            String newTimeSlotId = this.timeSlot.getTimeSlotID();

            // Repricing runs only when the slot ID differs from the old one, or when there was no
            // old slot and the new ID is non-blank and not all-zero.
            if ((oldTimeSlot != null && !TextUtils.equals(oldTimeSlot.getTimeSlotID(), newTimeSlotId) || (oldTimeSlot == null && !CommonUtils.isNullOrBlank(this.timeSlot.getTimeSlotID()) && !TextUtils.equals(this.timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")))) {
                // A catalog prepared earlier for this slot is copied in. Otherwise the menu book
                // items are sorted, priced with this slot's prices, cached under the slot ID and
                // installed.
                if (MainActivity.inventoryItemMapFirst.containsKey(newTimeSlotId)) {
                    inventoryItems2.clear();
                    inventoryItems2.addAll(MainActivity.inventoryItemMapFirst.get(newTimeSlotId));
                } else {
                    List<InventoryItemSalePriceByTimeSlot> salePriceByTimeSlots = new ArrayList<>();
                    InventoryItemListUtils.filterPriceByTimeSlot(newTimeSlotId, MainActivity.inventoryItemSalePrices, salePriceByTimeSlots);

                    List<InventoryItem> fullInventoryItems = InventoryItemCache.getMenuBookInventoryItems();

                    AddOrderBusiness.sortInventoryItems(fullInventoryItems);

                    InventoryItemCache.applyTimeSlotSalePrice(salePriceByTimeSlots, fullInventoryItems);
                    InventoryItemCache.putSaleItemCache(newTimeSlotId, fullInventoryItems);

                    setInventoryItems(fullInventoryItems);
                }
                comboItems = InventoryItemCache.getCachedInventoryItems(newTimeSlotId);

                // Rows are repriced from the new catalogs before the grid is reloaded.
                updateDetailPrices();

                reloadCategoryItems();
            }
        }
    }

    /**
     * Function: show button select timeslot
     */
    private void showTimeSlotButton() {
        // Shows the time-slot button when it was bound.
        if (viewBtnSaleTimeSlot != null) {
            viewBtnSaleTimeSlot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show dialog change delivery info
     */
    private void showDeliveryInfoDialog() {
        // The dialog cannot be cancelled; its callbacks read and write this fragment's order,
        // customer, guest count, tables and views.
        DeliveryInfoDialog deliveryInfoDialog = DeliveryInfoDialog.newInstance(getActivity(), order, null);

        deliveryInfoDialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
            @Override
            public void onClickAccept(DepositTakeMoneyObject depositOrTakeMoneyObject, CAReceipt newCAReceipt, BADeposit newBADeposit, boolean isChangeDelivery, boolean isPickNow, boolean isPlaceOrder) {
                try {
                    // Placing the order uses partner or channel prices when any exist, otherwise
                    // reprices by the current slot, or with null when there is no valid slot.
                    if (isPlaceOrder) {
                        String deliveryPartnerID = PermissionManager.getInstance().isManageBySaleChannel()
                                ? order.getSaleChanelID() : order.getDeliveryPartnerID();

                        if (hasSalePolicy()) {
                            loadItemsByDeliveryPartner(deliveryPartnerID);
                        } else if (hasValidTimeSlot()) {
                            applyTimeSlotPrices(timeSlot);
                        } else {
                            applyTimeSlotPrices(null);
                        }

                    } else if (isPickNow) {
                        // Pick-now reloads the catalog priced under the all-zero area key.
                        loadItemsByArea("00000000-0000-0000-0000-000000000000");
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public Order IGetOrder() {
                return getOrder();
            }

            @Override
            public void ISetNewCustomer(Customer newCustomer) {
                setCustomer(newCustomer);
            }

            @Override
            public void IUpdateQuantityCustomer(boolean isUpdate) {
                refreshNumberOfPeople(isUpdate);

            }

            @Override
            public void IUpdateStateViewSearchTable() {
                updateTableSelectorState();
            }

            @Override
            public void IUpdateStatusQuantityCustomer() {
                updateOrderTypeView();
            }

            @Override
            public void IUpdateView() {
                updateView();
            }

            @Override
            public void IUpdateViewTableName() {
                updateTableName();
            }

            @Override
            public List<DinningTableReference> getIListDinningTableReferences() {
                return getDinningTables();
            }

            @Override
            public void setIQuantityCustomer(int defaultQuantityCustomer) {
                setNumberOfPeople(defaultQuantityCustomer);
            }

            @Override
            public void updateSpinnerOrderType(int orderType) {

            }
        });

        deliveryInfoDialog.setCancelable(false);
        deliveryInfoDialog.show(getChildFragmentManager(), DeliveryInfoDialog.class.getSimpleName());
    }

    /**
     * Update order detail unit price using timeslot
     *
     * @param timeSlot      selected timeslot
     * @param currentItemId order detail current select
     */
    private void applyTimeSlotToDetails(TimeSlot timeSlot, String currentItemId) {
        // Applies a slot to the bill, then merges rows that became identical. A blank
        // currentItemId applies the slot to every slot-priced row; a given ID applies it to that
        // row and its children only.
        try {
            List<OrderDetail> details = detailBillAdapter.getData();

            // The global price list is read from SQLite only when it is empty.
            if (CommonUtils.isListEmpty(MainActivity.inventoryItemSalePrices)) {
                MainActivity.inventoryItemSalePrices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
            }

            List<InventoryItemSalePriceByTimeSlot> salePriceByTimeSlots = new ArrayList<>();
            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.inventoryItemSalePrices, salePriceByTimeSlots);

            // Cập nhật giá
            if (CommonUtils.isNullOrBlank(currentItemId)) {
                for (OrderDetail detail : details) {
                    if (detail.getUsedSalePriceByTimeSlot()) {
                        // The all-zero slot clears the row's slot object, sets the policy price to
                        // 0 and restores the original price.
                        if (timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")) {
                            detail.setTimeSlotID(timeSlot.getTimeSlotID());
                            detail.setTimeSlot(null);

                            detail.setPriceSalePolicy(0);
                            detail.setPrice(detail.getOriginalPrice());
                            detail.setUnitPrice(detail.getOriginalPrice());
                        } else {
                            detail.setTimeSlotID(timeSlot.getTimeSlotID());
                            detail.setTimeSlot(timeSlot);

                            // Otherwise the row takes the first price listed for its item in the
                            // slot; a row without a listed price keeps its price but still takes
                            // the slot.
                            for (InventoryItemSalePriceByTimeSlot salePriceByTimeSlot : salePriceByTimeSlots) {
                                if (salePriceByTimeSlot.getInventoryItemID().equals(detail.getInventoryItemID())) {
                                    detail.setPriceSalePolicy(salePriceByTimeSlot.getSalePrice());
                                    detail.setPrice(salePriceByTimeSlot.getSalePrice());
                                    detail.setUnitPrice(salePriceByTimeSlot.getSalePrice());
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                for (OrderDetail detail : details) {
                    if (!CommonUtils.isNullOrBlank(currentItemId) && (detail.getOrderDetailID().equals(currentItemId) || StringUtils.equals(detail.getParentID(), currentItemId))) {
                        if (timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")) {
                            // Only the chosen row records the slot; its children are repriced but
                            // keep their own slot fields.
                            if (detail.getOrderDetailID().equals(currentItemId)) {
                                detail.setTimeSlotID(timeSlot.getTimeSlotID());
                                detail.setTimeSlot(null);
                            }

                            detail.setPriceSalePolicy(0);
                            detail.setPrice(detail.getOriginalPrice());
                            detail.setUnitPrice(detail.getOriginalPrice());
                        } else {
                            if (detail.getOrderDetailID().equals(currentItemId)) {
                                detail.setTimeSlotID(timeSlot.getTimeSlotID());
                                detail.setTimeSlot(timeSlot);
                            }

                            for (InventoryItemSalePriceByTimeSlot salePriceByTimeSlot : salePriceByTimeSlots) {
                                if (salePriceByTimeSlot.getInventoryItemID().equals(detail.getInventoryItemID())) {
                                    detail.setPriceSalePolicy(salePriceByTimeSlot.getSalePrice());
                                    detail.setPrice(salePriceByTimeSlot.getSalePrice());
                                    detail.setUnitPrice(salePriceByTimeSlot.getSalePrice());
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            //Gôm các item sau khi thay đổi khung giờ
            List<OrderDetail> deleteItems = new ArrayList<>();
            // Pairwise merge of order lines that became identical after the price change. Both rows
            // must be unsent with no promotion; row i must also be timeslot-priced and not a custom
            // combo, and row j must have the same item and timeslot ID. Rows merged into i are not
            // removed until after both loops end, so a later i can still see and re-merge a row
            // already marked DELETE.
            for (int i = 0; i < details.size() - 1; i++) {
                for (int j = i + 1; j < details.size(); j++) {
                    if (details.get(i).getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                            && CommonUtils.isNullOrBlank(details.get(i).getPromotionID())
                            && details.get(j).getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                            && CommonUtils.isNullOrBlank(details.get(j).getPromotionID())
                            && details.get(i).getUsedSalePriceByTimeSlot()
                            && StringUtils.equals(details.get(i).getInventoryItemID(), details.get(j).getInventoryItemID())
                            && StringUtils.equals(details.get(i).getTimeSlotID(), details.get(j).getTimeSlotID())
                            && !AddOrderBusiness.isCustomComboItem(details.get(i).getInventoryItemID())) {
                        // A DISH_BY_MATERIAL pair merges only when both have the same number of
                        // children with the same item IDs in the same order.
                        if (details.get(i).getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            List<OrderDetail> orderDetailDebput1 = new ArrayList<>();
                            InventoryItemListUtils.fillOrderDetailsByParentId(details.get(i).getOrderDetailID(), details, orderDetailDebput1);

                            List<OrderDetail> orderDetailDebput2 = new ArrayList<>();
                            InventoryItemListUtils.fillOrderDetailsByParentId(details.get(j).getOrderDetailID(), details, orderDetailDebput2);

                            if (orderDetailDebput1.size() == orderDetailDebput2.size()) {
                                boolean duplicated = true;
                                for (int k = 0; k < orderDetailDebput1.size(); k++) {
                                    if (!StringUtils.equals(orderDetailDebput1.get(k).getInventoryItemID(), orderDetailDebput2.get(k).getInventoryItemID())) {
                                        duplicated = false;
                                    }
                                }

                                if (duplicated) {
                                    double oldQuantity = details.get(i).getQuantity();
                                    // For example, rows at 2 and 1 give 3, and each child of row i
                                    // is scaled by 3 / 2. Row j and its children are marked DELETE
                                    // and recorded for the result.
                                    details.get(i).setQuantity(PreciseNumber.add(details.get(i).getQuantity(), details.get(j).getQuantity()).getValue());

                                    for (int k = 0; k < details.size(); k++) {
                                        OrderDetail orderDetail = details.get(k);
                                        if (orderDetail.isChild(details.get(i))) {
                                            if (orderDetail.getEEditMode() != EditMode.ADD) {
                                                orderDetail.setEEditMode(EditMode.EDIT);
                                            }

                                            orderDetail.setQuantity(orderDetail.getQuantity() * details.get(i).getQuantity() / oldQuantity);
                                        }

                                        if (orderDetail.isChild(details.get(j))) {
                                            orderDetail.setEditMode(EditMode.DELETE.getValue());
                                            orderDetail.setEEditMode(EditMode.DELETE);

                                            deletedOrderDetails.add(orderDetail);
                                            deleteItems.add(orderDetail);
                                        }
                                    }

                                    details.get(j).setEditMode(EditMode.DELETE.getValue());
                                    details.get(j).setEEditMode(EditMode.DELETE);

                                    deletedOrderDetails.add(details.get(j));

                                    deleteItems.add(details.get(j));
                                }
                            }
                        } else {
                            double oldQuantity = details.get(i).getQuantity();
                            details.get(i).setQuantity(PreciseNumber.add(details.get(i).getQuantity(), details.get(j).getQuantity()).getValue());

                            // Combos also have their children scaled and row j's children deleted;
                            // other types merge only the row itself.
                            if (details.get(i).getInventoryItemType() == InventoryItemType.COMBO.getValue()
                                    || details.get(i).getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                                for (int k = 0; k < details.size(); k++) {
                                    OrderDetail orderDetail = details.get(k);
                                    if (orderDetail.isChild(details.get(i))) {
                                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                                            orderDetail.setEEditMode(EditMode.EDIT);
                                        }

                                        orderDetail.setQuantity(orderDetail.getQuantity() * details.get(i).getQuantity() / oldQuantity);
                                    }

                                    if (orderDetail.isChild(details.get(j))) {
                                        orderDetail.setEditMode(EditMode.DELETE.getValue());
                                        orderDetail.setEEditMode(EditMode.DELETE);

                                        deletedOrderDetails.add(orderDetail);
                                        deleteItems.add(orderDetail);
                                    }
                                }
                            }

                            details.get(j).setEditMode(EditMode.DELETE.getValue());
                            details.get(j).setEEditMode(EditMode.DELETE);

                            deletedOrderDetails.add(details.get(j));

                            deleteItems.add(details.get(j));
                        }
                    }
                }
            }

            // Merged rows are taken out of the data list only after both loops, so indices stay
            // stable during the scan.
            details.removeAll(deleteItems);

            // Only the single-row call refreshes here; the call for all rows from clickTimeSlot
            // refreshes afterwards itself.
            if (currentItemId != null) {
                updateView();
                detailBillAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * scan barcode
     */
    private void showScanDialog() {
        // Opens the barcode scanner. The dialog and its callback are built once; later calls only
        // show it again if it is not on screen.
        try {
            if (scanDialog == null) {
                scanDialog = new ScanInventoryItemDialog();
                scanDialog.setCallBackScanBarCode(new ScanInventoryItemDialog.ICallBackScanBarCode() {
                    @Override
                    public Pair<Boolean, String> handleScanCodeSuccess(String barcode) {
                        try {
                            // The result pair tells the scanner whether an item was added and
                            // gives its name; any error reports a miss.
                            return scanBarcodeForResult(barcode);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                            return Pair.create(false, "");
                        }
                    }

                    @Override
                    public void onDismiss() {
                        try {
                            stopProcessing();
                            scanPosition = 0;
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }

            if (scanDialog.getDialog() == null || !scanDialog.getDialog().isShowing()) {
                scanDialog.show(getChildFragmentManager(), "ScanInventoryItemDialog");
            }

            // The scanner resumes at scanPosition, which is advanced after an item that opened a
            // selection dialog.
            scanDialog.setScanPosition(scanPosition);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Pays from this screen. An empty bill shows a message. If a table is required and none is
     * chosen, the table dialog runs first and finishes from there.
     */
    private void submitPayment() {
        if (detailBillAdapter.getItemCount() > 0) {
            if (isTableSelectable()) {
                showToast(getString(R.string.create_order_msg_not_select_table_when_payment));
                selectTableAndFinish(SaveActionType.PAYMENT, false);
            } else {
                // saveOrder writes totals, table info and status onto the order before it is
                // serialized below.
                saveOrder(SaveActionType.PAYMENT);

                order.setRefreshSAInvoice(true);
                // Rows are renumbered from 1 in bill order, and free-form rows get amount =
                // quantity × unit price.
                int sortOrder = 1;
                for (OrderDetail detail : detailBillAdapter.getData()) {
                    detail.setSortOrder(sortOrder++);

                    if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        detail.setAmount(detail.getQuantity() * detail.getUnitPrice());
                    }

                }

                Intent data = new Intent();
                data.putExtra("KEY_ORDER_EDITED", GsonHelper.getDefaultGson().toJson(order));
                data.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getDefaultGson().toJson(detailBillAdapter.getData()));
                data.putExtra("KEY_ORDER_DETAIL_LIST_DELETE", GsonHelper.getDefaultGson().toJson(deletedOrderDetails));
                data.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getDefaultGson().toJson(tableReferences));
                // The time slot is also returned, so the caller can see which slot the prices came
                // from.
                data.putExtra("KEY_TIMESLOT", GsonHelper.getDefaultGson().toJson(timeSlot));

                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }
        } else {
            new MessageDialog2(getActivity(),
                    getString(R.string.create_order_msg_pls_choise_atleast_1_items)).
                    show();
        }
    }

    //Đổi mặt hàng
    private void changeProduct(int position, OrderDetail goods) {
        // Starts an exchange on a combo child. The first exchange records the original item and
        // price. Later ones charge the difference, for example unit 50 against original 40 at
        // quantity 2 gives 20. Negative differences become 0.
        try {
            double debt = 0;

            if (goods.getOriginalItemID() == null) {
                goods.setOriginalItemID(goods.getItemID());

                goods.setOriginalPrice(goods.getUnitPrice());
            } else {
                InventoryItem item = InventoryItemListUtils.findItemById(goods.getOriginalItemID(), inventoryItems2);
                if (item != null) {
                    goods.setOriginalPrice(item.getPrice());
                }
                debt = ((goods.getUnitPrice() - goods.getOriginalPrice()) * goods.getQuantity());

                if (debt < 0) {
                    debt = 0;
                }
            }

            ChangeProductDialog changeProductDialog =
                    new ChangeProductDialog(getActivity(),
                            goods,
                            position,
                            debt);
            changeProductDialog.setChangeProductListener(new ChangeProductDialog.IChangeProduct() {
                @Override
                public void onChange(List<InventoryItem> listItemChoice,
                                     double debtToChage, double quantityChange) {
                    try {
                        String orderItemID = goods.getParentID();

                        List<OrderDetail> listOrderDebtailsToDelete = new ArrayList<>();

                        // Walks upward from the row above to find the combo parent by ID. The
                        // extra charge is spread over the parent's quantity, for example 20 over
                        // quantity 2 adds 10 to unit price and price.
                        for (int i = position - 1; i >= 0; i--) {
                            OrderDetail od = detailBillAdapter.getItem(i);
                            if (orderItemID != null && od.getOrderDetailID().equals(orderItemID)) {
                                if (od.getEEditMode() != EditMode.ADD) {
                                    od.setEEditMode(EditMode.EDIT);
                                }

                                od.setUnitPrice(od.getUnitPrice() + debtToChage / od.getQuantity());
                                od.setPrice(od.getPrice() + debtToChage / od.getQuantity());

                                detailBillAdapter.notifyItemChanged(i);

                                // The children directly below the parent are collected so
                                // addExchangeItems can merge repeated exchanges into them.
                                for (int j = ++i; j < detailBillAdapter.getItemCount(); j++) {
                                    OrderDetail orderDetail = detailBillAdapter.getItem(j);
                                    if (orderDetail.isChild(od)) {
                                        listOrderDebtailsToDelete.add(orderDetail);
                                    } else {
                                        break;
                                    }
                                }

                                break;
                            }
                        }

                        addExchangeItems(listItemChoice, listOrderDebtailsToDelete, goods, position);

                        // Exchanging fewer than all units reduces the row; exchanging all of them
                        // deletes it and records the deletion.
                        if (quantityChange < goods.getQuantity()) {
                            goods.setQuantity(goods.getQuantity() - quantityChange);
                            detailBillAdapter.notifyItemChanged(position);
                        } else {
                            goods.setEEditMode(EditMode.DELETE);

                            deletedOrderDetails.add(goods);
                            detailBillAdapter.delete(position);
                        }

                        detailBillAdapter.notifyDataSetChanged();

                        updateView();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            changeProductDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private boolean hasPendingChanges;

    /**
     * Makes the user pick tables, then saves and finishes with the given action.
     */
    private void selectTableAndFinish(final SaveActionType actionType,
                                      final boolean isFragmentVisible) {
        final SelectTableDialog tableDialog = new SelectTableDialog(
                OrderConverter.toMapObjects(tableReferences));
        tableDialog.setShowAvailable(true);
        tableDialog.setClickListener(new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int viewId) {
                List<MapObject> selectedTables = tableDialog.getMapObjects();
                // An empty selection only shows a toast, and the dialog stays open.
                if (selectedTables.size() > 0) {
                    tableReferences.clear();
                    tableReferences.addAll(
                            OrderConverter.toOrderTableReferences(selectedTables, order));
                    // The guest count is taken from the order again (not from table capacity)
                    // before the views refresh.
                    refreshNumberOfPeople(false);
                    updateTableName();
                    updateCustomerQuantityView();
                    updateView();
                    tableDialog.dismiss();
                    saveOrder(actionType);
                    int sortOrder = 1;
                    order.setRefreshSAInvoice(true);
                    for (OrderDetail orderDetail : detailBillAdapter.getData()) {
                        orderDetail.setSortOrder(sortOrder++);
                        if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                            orderDetail.setAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice());
                        }
                    }
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("KEY_ORDER_EDITED", GsonHelper.getGson().toJson(order));
                    resultIntent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(detailBillAdapter.getData()));
                    resultIntent.putExtra("KEY_ORDER_DETAIL_LIST_DELETE", GsonHelper.getGson().toJson(deletedOrderDetails));
                    resultIntent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getGson().toJson(tableReferences));
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                } else {
                    showToast(R.string.create_order_msg_not_select_table);
                }
            }

            @Override
            public void clickButtonNegative(int viewId) {
            }
        });
        tableDialog.show(getChildFragmentManager());
    }

    /**
     * Number pad for the guest count. Values above 9999 are clamped, and the count is written to
     * the field, the label and the order.
     */
    private void showKeyboardNumberPersonDialog() {
        KeyboardNumberPersonDialog keyboardDialog = new KeyboardNumberPersonDialog(getActivity(),
                Double.valueOf(numberOfPeople),
                new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(Double customerCount) {
                        if (customerCount > 9999) {
                            customerCount = 9999.0;
                        }
                        hasLoadedData = true;
                        numberOfPeople = customerCount.intValue();
                        tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%d", customerCount.intValue()));
                        updateCustomerQuantityView();
                        updateSummaryVisibility();
                        order.setNumberOfPeople(numberOfPeople);
                    }

                    @Override
                    public void onClickCancel(Double customerCount) {
                    }
                });
        keyboardDialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
    }

    /**
     * Wires the category lists, both product grids and the bill adapter to the handlers in this
     * class. It must run after the adapters exist.
     */
    private void setupListeners() {
        menuCategoryAdapter.setOnClickCategoryListener(new RecycleViewMenuCategoryAdapter.IOnClickOderMenuCategory() {
            @Override
            public void onClick(OrderMenuCategory orderMenuCategory) {
                try {
                    loadCategoryItems(orderMenuCategory);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        categoryAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    rvMasterCategory.smoothScrollToPosition(position);
                    loadCategoryProducts(position);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    onInventoryItemSelected(position);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        productGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    CommonUtils.disableViewBriefly(view);
                    onSearchItemSelected(position);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        /**Callback chọn  Item Product*/
        inventoryItemAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                onInventoryItemSelected(position);
            }
        });

        /**Callback chọn  Item khi search*/
        searchAdapter.setOnItemClickListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                onSearchItemSelected(position);
            }
        });

        /**Callback cập nhật sản phẩm đã order*/
        detailBillAdapter.setListener(new RecycleViewDetailBillAdapter.OnClickItemDetailBillListener() {
            @Override
            public void onChangedQuantity(final int position, Double oldQuantity, Double newQuantity) {
                OrderDetail bill = detailBillAdapter.getItem(position);
                if (newQuantity >= bill.getServedQuantity()) {
                    if (bill.getEEditMode() != EditMode.ADD)
                        bill.setEEditMode(EditMode.EDIT);
                    bill.setQuantity(newQuantity);
                    if (bill.getQuantity() == bill.getServedQuantity())
                        bill.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    // A combo is looked up in inventoryItems2, then saleItems, then comboItems.
                    // Custom combos scale their children; fixed combos reset their price and
                    // rebuild their children from the recipe.
                    if (bill.getEInventoryItemType() == InventoryItemType.COMBO) {
                        // The combo's item is looked up in inventoryItems2, then in saleItems and
                        // comboItems. A combo found in none of them keeps its lines as they are.
                        InventoryItem inventoryItem = InventoryItemListUtils
                                .findItemById(bill.getItemID(), inventoryItems2);
                        if (inventoryItem == null) {
                            inventoryItem = InventoryItemListUtils.findItemById(bill.getItemID(), saleItems);
                        }
                        if (inventoryItem == null) {
                            inventoryItem = InventoryItemListUtils.findItemById(bill.getItemID(), comboItems);
                        }
                        if (inventoryItem != null && inventoryItem.isCustomCombo()) {
                            updateChildQuantities(bill, newQuantity, oldQuantity);
                        } else if (inventoryItem != null) {
                            resetUnitPrice(position, bill);
                        }
                    }
                    // Additions follow the parent's quantity in the same ratio.
                    if (bill.isHaveAddition()) {
                        updateAdditionQuantities(bill, oldQuantity);
                    }
                    if (bill.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        bill.setAmount(bill.getQuantity() * bill.getUnitPrice());
                    }
                    detailBillAdapter.notifyItemChanged(position);
                    updateView();
                } else {
                    showToast(R.string.create_order_msg_condition_quantity_served);
                }
            }

            @Override
            public void onClickMenuMore(View view, final int position) {
                // Of the overflow menu actions, only remove is wired; it goes through the cancel
                // flow.
                try {
                    PopupMenuItem popupMenu = new PopupMenuItem(getContext(), view,
                            detailBillAdapter.getItem(position));
                    popupMenu.setListener(new PopupMenuItem.OnItemMenuListener() {
                        @Override
                        public void onRemove() {
                            try {
                                OrderDetail orderDetail = detailBillAdapter.getItem(position);
                                updateOrderDetailAt(orderDetail, position);
                                updateOrderDetailView();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onEditPrice() {

                        }

                        @Override
                        public void onEditCombo() {

                        }

                        @Override
                        public void onExchange() {

                        }
                    });
                    popupMenu.show();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickView(View view, int position) {
                try {
                    OrderDetail orderDetail = detailBillAdapter.getItem(position);
                    boolean isEnable = false;
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        if (!(orderDetail.isParent())) {
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                                if (orderDetail.getServedQuantity() > 0) {
                                    isEnable = true;
                                }
                            }
                        }

                        if (!isEnable) {
                            showOrderDetailMenu(view, orderDetail, position);
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onDeleted(int position) {
                try {
                    OrderDetail orderDetail = detailBillAdapter.getItem(position);
                    updateOrderDetailAt(orderDetail, position);
                    updateOrderDetailView();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickMenuItemByTime(View view, int position) {

            }

            @Override
            public void onDeletePromotionDish(int itemId) {

            }
        });

        // Any data change in the bill refreshes the empty-bill placeholder.
        detailBillAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
            @Override
            public void onChangedData(int count) {
                updateOrderDetailView();
            }
        });
    }

    /**
     * hỏi số người Philippine
     */
    private void showPhilippinesNumberPersonDialog() {
        // Philippines variant of the guest count dialog. All three counts are clamped at 9999; the
        // senior count is stored through setNumberOfPWD and the student count through
        // setNumberOfStudent.
        KeyboardNumberPersonPhilippinesDialog keyboardNumberPersonPhilippinesDialog = new KeyboardNumberPersonPhilippinesDialog(getContext(), order, new KeyboardNumberPersonPhilippinesDialog.IResult() {
            @Override
            public void accept(int numberOfPeople, int studentCount, int seniorCount) {
                if (numberOfPeople > 9999) {
                    numberOfPeople = 9999;
                }
                try {
                    if (studentCount > 9999) {
                        studentCount = 9999;
                    }
                    if (seniorCount > 9999) {
                        seniorCount = 9999;
                    }
                    hasLoadedData = true;
                    EditOrderInvoicePaymentFragment.this.numberOfPeople = numberOfPeople;
                    tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%d", numberOfPeople));
                    updateCustomerQuantityView();
                    updateSummaryVisibility();
                    order.setNumberOfPeople(EditOrderInvoicePaymentFragment.this.numberOfPeople);
                    order.setNumberOfPWD(seniorCount);
                    order.setNumberOfStudent(studentCount);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        keyboardNumberPersonPhilippinesDialog.show(getChildFragmentManager(), "KeyboardNumberPersonPhilippinesDialog");
    }

    /**
     * Loads the products of the selected category.
     *
     * @param pos position of the category
     */
    private void loadCategoryProducts(int pos) {
        // Switches the grid to the tab at pos. The search is reset and the shown list cleared
        // first.
        atSearchInventory.resetSearch();
        CommonUtils.hideKeyboardFromActivity(getActivity());
        inventoryItems.clear();
        switch (categoryAdapter.getItem(pos).getCategoryType()) {
            case DRINK:
            case DISH:
            case COMBO:
            case OTHER:
                clearMenuCategories();
                menuCategoryAdapter.clear();
                loadCategoryFilter(categoryAdapter.getItem(pos).getCategoryFilter());
                // A locked panel, or a hidden collapse button, uses the normal column count; an
                // open panel uses the first-column count.
                if (isCategoryPanelLocked || collapseButton.getVisibility() != View.VISIBLE) {
                    setNumColumns(getResources().getInteger(R.integer.num_column_product));
                } else {
                    setNumColumns(getResources().getInteger(R.integer.num_column_product_first));
                }
                InventoryItemListUtils.fillItemsByMenuType(
                        categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(),
                        inventoryItems2, inventoryItems);
                AddOrderBusiness.sortInventoryItems(inventoryItems);
                break;
            // Favorites sort inventoryItems2 in place by usage and name, then show at most its
            // first 30 items.
            case FAVORITE:
                setNumColumns(getResources().getInteger(R.integer.num_column_product));
                AddOrderBusiness.sortByUsageAndName(inventoryItems2);
                if (inventoryItems2.size() >= 30) {
                    inventoryItems.addAll(inventoryItems2.subList(0, 30));
                } else {
                    inventoryItems.addAll(inventoryItems2);
                }
                refreshMenuState();
                break;
            case SPECIAL:
                setNumColumns(getResources().getInteger(R.integer.num_column_product));
                InventoryItemListUtils.fillItemsByMenuType(
                        categoryAdapter.getItem(pos).getCategoryType(),
                        inventoryItems2, inventoryItems);
                refreshMenuState();
                break;
        }
        inventoryItemAdapter.clear();
        inventoryItemAdapter.addItems(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
    }

    /**
     * Submits the order and finishes
     */
    private void submitOrderAndFinish() {
        // Saves without calling saveOrder. Rows are renumbered and free-form amounts recomputed,
        // then the result is returned. An empty bill shows a message instead.
        if (detailBillAdapter.getItemCount() > 0) {
            int sortIndex = 1;
            for (OrderDetail orderDetail : detailBillAdapter.getData()) {
                orderDetail.setSortOrder(sortIndex++);
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    orderDetail.setAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice());
                }
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("KEY_ORDER_EDITED", GsonHelper.getGson().toJson(order));
            resultIntent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(detailBillAdapter.getData()));
            resultIntent.putExtra("KEY_TIMESLOT", GsonHelper.getGson().toJson(timeSlot));
            // In booking-delivery mode, deleted rows and tables are left out of the result.
            if (editMode != EditOrderType.EDIT_ORDER_BY_BOOKING_DELIVERY) {
                resultIntent.putExtra("KEY_ORDER_DETAIL_LIST_DELETE", GsonHelper.getGson().toJson(deletedOrderDetails));
                resultIntent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getGson().toJson(tableReferences));
            }
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
            }
        } else {
            MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items));
            dialog.show();
        }
    }

    /**
     * Fills the grid for a tapped menu category.
     */
    private void loadCategoryItems(OrderMenuCategory item) {
        CommonUtils.hideKeyboardFromActivity(getActivity());
        // The category named like the upsell button, and any "all" category, use the global item
        // list instead of the priced catalog.
        if (TextUtils.equals(item.getName(), getString(R.string.create_order_btn_upsell))) {
            InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(),
                    MainActivity.inventoryItems, inventoryItems);
            AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else if (item.isIsAll()) {
            InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), MainActivity.inventoryItems, inventoryItems);
        } else {
            try {
                List<InventoryItem> inventoryItems1 = SQLiteInventoryItemBL.getInstance()
                        .GetAllInventoryItemByMenuCategoryID(item.getID());
                Calendar.getInstance().getTimeInMillis();
                StringBuilder stringBuilder = new StringBuilder();
                // IDs are joined with "_", for example "a_b_", followed by the category's child ID
                // string; fillVisibleItemsByIds then picks those items from inventoryItems2.
                if (inventoryItems1 != null) {
                    for (InventoryItem inventoryItem : inventoryItems1) {
                        stringBuilder.append(inventoryItem.getInventoryItemID());
                        stringBuilder.append("_");
                    }
                    stringBuilder.append(item.getListChildId());
                }
                InventoryItemListUtils.fillVisibleItemsByIds(stringBuilder.toString(), inventoryItems2, inventoryItems);
                InventoryItemListUtils.sortItemsBySpinner(
                        new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort),
                        inventoryItems);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        inventoryItemAdapter.clear();
        inventoryItemAdapter.addItems(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
        gridView.setSelection(0);
        atSearchInventory.resetSearch();
    }
    private boolean isChanged;


    /**
     * Table picker in single mode. The table note is carried over only when exactly one table is
     * selected.
     */
    private void showSelectTableDialog() {
        String tableNote = null;
        if (tableReferences != null && tableReferences.size() == 1) {
            tableNote = tableReferences.get(0).getTableNote();
        }
        AddOrderSelectTableDialog dialog = new AddOrderSelectTableDialog(OrderConverter.toMapObjects(tableReferences), tableNote);
        dialog.setSingleMode(true);
        dialog.setDialogListener(new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int position) {
                List<MapObject> mapObjects = dialog.getSelectedObjects();
                if (mapObjects.size() > 0) {

                    // With area pricing, tables from different areas are refused.
                    if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !CommonUtils.isSameArea2(mapObjects)) {
                        MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.notice_not_select_table_different_area));
                        dialog.show();
                        return;
                    }
                    List<String> mapIds = new ArrayList<>();
                    for (MapObject map : mapObjects) {
                        mapIds.add(map.getMapObjectID());
                    }
                    String currentAreaId = "00000000-0000-0000-0000-000000000000";
                    if (tableReferences != null && tableReferences.size() != 0) {
                        currentAreaId = tableReferences.get(0).getAreaID();
                    }
                    String newAreaId = mapObjects.get(0).getAreaID();

                    // Moving to another priced area asks for confirmation, then reloads the new
                    // area's catalog and reprices the bill. Staying in the same area only updates
                    // tables and views.
                    if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !StringUtils.equals(currentAreaId, newAreaId)) {

                        confirmPriceChangeOnMove(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int position) {
                                try {
                                    tableReferences.clear();
                                    tableReferences.addAll(OrderConverter.toOrderTableReferences(mapObjects, order));
                                    if (tableReferences != null && tableReferences.size() == 1) {
                                        String note = dialog.getSelectedText();
                                        tableReferences.get(0).setTableNote(note);
                                        if (order != null) {
                                            order.setTableNote(note);
                                        }
                                    } else {
                                        if (order != null) {
                                            order.setTableNote(null);
                                        }
                                    }
                                    refreshNumberOfPeople(false);
                                    dialog.dismiss();
                                    updateTableName();
                                    updateCustomerQuantityView();
                                    updateView();
                                    loadItemsByArea(newAreaId);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int position) {
                            }
                        });
                    } else {
                        tableReferences.clear();
                        tableReferences.addAll(OrderConverter.toOrderTableReferences(mapObjects, order));
                        if (tableReferences != null && tableReferences.size() == 1) {
                            String note = dialog.getSelectedText();
                            tableReferences.get(0).setTableNote(note);
                            if (order != null) {
                                order.setTableNote(note);
                            }
                        } else {
                            if (order != null) {
                                order.setTableNote(null);
                            }
                        }
                        refreshNumberOfPeople(false);
                        dialog.dismiss();
                        updateTableName();
                        updateCustomerQuantityView();
                        updateView();
                    }
                } else {
                    // Clearing all tables is refused when a table is required. Otherwise it is
                    // allowed, with a confirmation and a reload of the all-zero area catalog when
                    // area pricing is on and tables were set before.
                    if (isRestaurantOrderType()) {
                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_not_select_table));
                        messageDialog.show();
                    } else {
                        boolean hasTablesBeforeUnselect = tableReferences != null && tableReferences.size() > 0;
                        if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && hasTablesBeforeUnselect) {

                            confirmPriceChangeOnMove(new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int position) {
                                    try {
                                        tableReferences.clear();
                                        refreshNumberOfPeople(false);
                                        dialog.dismiss();
                                        updateTableName();
                                        updateCustomerQuantityView();
                                        updateView();
                                        loadItemsByArea("00000000-0000-0000-0000-000000000000");
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int position) {
                                }
                            });
                        } else {
                            tableReferences.clear();
                            refreshNumberOfPeople(false);
                            dialog.dismiss();
                            updateTableName();
                            updateCustomerQuantityView();
                            updateView();
                        }
                    }
                }
            }

            @Override
            public void clickButtonNegative(int position) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    /***
     * Lựa chọn mặt hàng trong danh sách thực đơn
     *
     * @param position :Vị trí item trong danh sách mặt hàng
     */
    private void onInventoryItemSelected(int position) {
        // A tapped grid item is added with quantity 1. An out-of-stock item asks first, behind the
        // timed isFirstLoad guard.
        CommonUtils.hideKeyboardFromActivity(getActivity());
        InventoryItem item = inventoryItemAdapter.getItem(position);
        if (item.getIsOutOfStock()) {
            if (isFirstLoad) {
                isFirstLoad = !isFirstLoad;
                addInventoryItem(item);
            }
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            isFirstLoad = true;
                        }

                    }, CommonUtils.getDefaultLimit());
        } else {
            addInventoryItemOnce(item);
        }
        updateOrderDetailView();
    }

    /**
     * Replaces the contents of inventoryItems2 instead of the reference.
     */
    private void setInventoryItems(List<InventoryItem> inventoryItemList) {
        if (inventoryItems2 != null) {
            inventoryItems2.clear();
            inventoryItems2.addAll(inventoryItemList);
        }
    }

    /**
     * Walks from the end so deleting a row does not shift the rows still to visit. Each removed
     * child is marked DELETE and recorded.
     */
    private void removeChildDetails(OrderDetail orderDetail) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(orderDetail)) {
                detail.setEEditMode(EditMode.DELETE);
                deletedOrderDetails.add(detail);
                detailBillAdapter.delete(i);
            }
        }
    }

    /**
     * For each ID, only rows below position are searched, and only the first match is removed.
     */
    private void removeDetailsByIds(List<String> listID, int position) {
        if (listID != null && !listID.isEmpty()) {
            for (String id : listID) {
                for (int i = detailBillAdapter.getItemCount() - 1; i > position; i--) {
                    OrderDetail item = detailBillAdapter.getItem(i);
                    if (id.equals(item.getOrderDetailID())) {
                        item.setEEditMode(EditMode.DELETE);
                        deletedOrderDetails.add(item);
                        detailBillAdapter.delete(i);
                        break;
                    }
                }
            }
        }
    }

    //Search keyword
    private void onSearchItemSelected(int position) {
        // Same as onInventoryItemSelected, but out-of-stock items have no timed guard here.
        CommonUtils.hideKeyboardFromActivity(getActivity());
        InventoryItem item = searchAdapter.getItem(position);
        if (item.getIsOutOfStock()) {
            addInventoryItem(item);
        } else {
            addInventoryItemOnce(item);
        }
        updateOrderDetailView();
    }


    /**
     * Switches the catalog to an area's prices. Both lists are cleared and refilled, the bill is
     * repriced, and the menu list and grid are rebuilt with the current selections kept.
     */
    private void loadItemsByArea(String areaId) {
        try {
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            } else {
                inventoryItems2.clear();
            }
            List<InventoryItem> inventoryItems1 = InventoryItemCache.getCachedSaleItems(areaId, SalePriceType.AREA);
            inventoryItems2.addAll(inventoryItems1);
            comboItems = new ArrayList<>();
            List<InventoryItem> inventoryItems = InventoryItemCache.getInventoryItems(areaId, SalePriceType.AREA);
            comboItems.addAll(inventoryItems);
            updateDetailPrices();

            searchAdapter.notifyDataSetChanged();


            CategoryType filterId = categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter();

            loadMenuCategories(filterId, menuCategoryAdapter.getSelectedPosition());
            loadCategoryProducts(categoryAdapter.getSelectedPosition());
            updateView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same flow as loadItemsByArea, keyed by a delivery partner or sale channel ID.
     */
    private void loadItemsByDeliveryPartner(String partnerId) {
        try {
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            } else {
                inventoryItems2.clear();
            }
            List<InventoryItem> inventoryItems1 = InventoryItemCache.getCachedSaleItems(partnerId, SalePriceType.DELIVERY_PARTNER);
            inventoryItems2.addAll(inventoryItems1);
            comboItems = new ArrayList<>();
            List<InventoryItem> inventoryItems = InventoryItemCache.getInventoryItems(partnerId, SalePriceType.DELIVERY_PARTNER);
            comboItems.addAll(inventoryItems);
            updateDetailPrices();

            searchAdapter.notifyDataSetChanged();


            CategoryType filterId = categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter();

            loadMenuCategories(filterId, menuCategoryAdapter.getSelectedPosition());
            loadCategoryProducts(categoryAdapter.getSelectedPosition());
            updateView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Removes the given rows, matched with equals and only below position, recording each as
     * deleted.
     */
    private void removeDetails(List<OrderDetail> listDetail, int position) {
        if (listDetail != null && !listDetail.isEmpty()) {
            for (OrderDetail orderDetail : listDetail) {
                for (int i = detailBillAdapter.getItemCount() - 1; i > position; i--) {
                    OrderDetail detail2 = detailBillAdapter.getItem(i);
                    if (orderDetail.equals(detail2)) {
                        detail2.setEEditMode(EditMode.DELETE);
                        deletedOrderDetails.add(detail2);
                        detailBillAdapter.delete(i);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Removes each given row anywhere in the bill together with its children; the children are
     * removed first, then the row at i.
     */
    private void removeDetailsWithChildren(List<OrderDetail> listDetail) {
        if (listDetail != null && !listDetail.isEmpty()) {
            for (OrderDetail orderDetail : listDetail) {
                for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
                    OrderDetail detail = detailBillAdapter.getItem(i);
                    if (orderDetail.equals(detail)) {
                        detail.setEEditMode(EditMode.DELETE);
                        deletedOrderDetails.add(detail);
                        removeChildDetails(detail);
                        detailBillAdapter.delete(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reconciles a combo's children with the dialog result. A chosen material that is new is
     * inserted; one already present gets its quantity recomputed; a current child no longer chosen
     * is deleted. Materials at quantity 0 count as not chosen.
     */
    private void updateMaterials(InventoryWrapper value) {
        try {
            OrderDetail orderDetail = value.getOrderDetailWrapper().getOrderDetail();

            List<OrderDetail> currentMaterials = getChildDetails(orderDetail);
            List<InventoryItemMaterial> newMaterials = new ArrayList<>();
            for (InventoryItemMaterial material : value.getListChild()) {
                if (material.getQuantity() > 0) {
                    newMaterials.add(material);
                    boolean isNew = true;
                    for (int j = 0; j < currentMaterials.size(); j++) {
                        if (TextUtils.equals(currentMaterials.get(j).getItemID(), material.getChildItemID())) {
                            isNew = false;
                            break;
                        }
                    }

                    if (isNew) {
                        addChildDetail(material, orderDetail);
                    } else {
                        updateMaterialDetail(material, orderDetail);
                    }
                }
            }

            for (OrderDetail currentMaterial : currentMaterials) {
                boolean hasFound = false;
                for (int j = 0; j < newMaterials.size(); j++) {
                    if (TextUtils.equals(currentMaterial.getItemID(), newMaterials.get(j).getChildItemID())) {
                        hasFound = true;
                        break;
                    }
                }

                if (!hasFound) {
                    deleteChildDetail(currentMaterial, orderDetail);
                }

            }
            detailBillAdapter.notifyDataSetChanged();
            updateView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Writes the edited state onto the order before it is serialized. With b false, pending
     * changes and REQUEST_PAYMENT status, the status moves to ADD_MORE.
     */
    private void saveOrderInfo(boolean b, SaveActionType saveAction) {
        order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

        if (!b && hasUnsavedChanges() && order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
            order.setEOrderStatus(OrderStatus.ADD_MORE);
        }
        // An order tied to a booking is forced to at-restaurant and SERVING.
        if (order.getBookingID() != null) {
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
        }

        // The slot ID is kept only when a slot exists and the time-slot sale policy option is on.
        if (timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
            order.setTimeSlotID(timeSlot.getTimeSlotID());
        } else {
            order.setTimeSlotID(null);
        }
        MobileOrderHelper.setOrderDinningList(order, tableReferences);
        ImagePrintUtils.setOrderTableInfo(tableReferences, order);

        order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getData())));
        order.setNumberOfPeople(numberOfPeople);
        if (order.getOrderDate() == null) {
            order.setOrderDate(CommonUtils.getCurrentGmtDate());
        }
        order.setBranchID(MainActivity.commonParam.getBranchID());
        // update area id and name if there's a selected table(s).
        if (tableReferences.size() > 0) {
            order.setAreaID(tableReferences.get(0).getAreaID());
            order.setAreaName(tableReferences.get(0).getAreaName());
        }

        // Sending to the kitchen never marks the order as changed for printing; other actions
        // follow isPrintRequired.
        if (saveAction != SaveActionType.SENT_KITCHEN) {
            if (isPrintRequired()) {
                order.setChangeInforOrder(true);
            } else {
                order.setChangeInforOrder(false);
            }
        } else {
            order.setChangeInforOrder(false);
        }
    }


    /**
     * Booking-delivery layout: only the save button stays visible among these views.
     */
    private void showSaveOnlyButtons() {
        viewBooking.setVisibility(View.GONE);
        viewBtnOrderType.setVisibility(View.GONE);
        viewBtnSaveAndNew.setVisibility(View.GONE);
        viewBtnSave.setVisibility(View.VISIBLE);
        viewBtnPayment.setVisibility(View.GONE);
        viewBtnSendKitchen.setVisibility(View.GONE);
        viewSetTimeSendKitchen.setVisibility(View.GONE);
        billCodeTextView.setVisibility(View.GONE);
    }

    /**
     * Replaces the order with a booking's order, keeping the current order's ID, number, print
     * flag and clone snapshot, and its employee when it has one.
     */
    private void replaceCurrentOrder(Order orderBooking) {
        orderBooking.setEOrderType(OrderType.AT_RESTAURANT);
        orderBooking.setEOrderStatus(OrderStatus.SERVING);
        orderBooking.setOrderID(order.getOrderID());
        orderBooking.setOrderNo(order.getOrderNo());
        orderBooking.setPrintOrderChanged(order.getPrintOrderChanged());
        orderBooking.setEmployeeID(order.getEmployeeID() == null ? orderBooking.getEmployeeID() : order.getEmployeeID());
        String clone = order.getObjectClone();

        order = orderBooking;
        orderBooking.setObjectClone(clone);
    }

    /**
     * Applies the booking chosen in the booking dialog. With a booking already set, the previous
     * booking reference is carried over.
     */
    private void onBookingSelected(BookingDialog bookingDialog, Order selectedOrder) {
        if (selectedOrder != null) {
            if (order.getBookingID() == null) {
                replaceCurrentOrder(selectedOrder);
            } else {
                replaceCurrentOrder(selectedOrder);
                order.setBeforeBookingID(selectedOrder.getBeforeBookingID());
            }

            // cap nhat ten ban
            updateTableName();
            // cap nhat tong tien
            updateView();
            setOrderNo(order.getOrderNo());
            updateCustomerQuantityView();

            updateTableSelectorState();

            updateOrderTypeView();
            // dong popup
            bookingDialog.dismiss();
        } else {
            // No selection detaches an existing at-restaurant booking and remembers it as the
            // previous booking; otherwise a message asks the user to select one.
            if (order.getBookingID() != null && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                order.setBeforeBookingID(order.getBookingID());
                order.setBookingID(null);
                bookingDialog.dismiss();
            } else {
                MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_not_selected_booking));
                messageDialog.show();
            }
        }
    }

    /**
     * Invoice-edit layout hides booking, order type, save, save-and-new and kitchen controls;
     * payment and cancel are left as they were.
     */
    private void hideBottomButtons() {
        viewBooking.setVisibility(View.GONE);
        viewBtnOrderType.setVisibility(View.GONE);
        viewBtnSaveAndNew.setVisibility(View.GONE);
        viewBtnSave.setVisibility(View.GONE);
        viewBtnSendKitchen.setVisibility(View.GONE);
        viewSetTimeSendKitchen.setVisibility(View.GONE);
    }
    /**
     * Read by updateDetailPrices. This class never assigns it, so repricing there takes the base
     * price path with no tax rate.
     */
    private boolean useOrderTypePrice;

    /**
     * Prepares a picked item (and its materials) for slot pricing at the moment it is added. It
     * refreshes currentTimeSlot and, when the slot applying now differs from the order's slot,
     * prices with the current slot instead. It changes the catalog item and material objects in
     * place.
     */
    private void updatePriceByTimeSlotIfNeed(InventoryItem inventoryItem, List<InventoryItemMaterial> lstMaterials) {
        try {
            InventoryWrapper wrapper = new InventoryWrapper();
            wrapper.setInventoryItem(inventoryItem);
            if (!CommonUtils.isListEmpty(lstMaterials)) {
                wrapper.setListChild(lstMaterials);
            }
            boolean useTimePrice = false;
            String mPreTimeSlotId = "";
            String mCurTimeSlotId = "";
            List<InventoryItemSalePriceByTimeSlot> itemSalePrices = null;
            currentTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MainActivity.commonParam.getBranchID());
            if (currentTimeSlot != null && currentTimeSlot.getTimeSlotID() != null)
                mPreTimeSlotId = currentTimeSlot.getTimeSlotID();
            if (timeSlot != null && timeSlot.getTimeSlotID() != null)
                mCurTimeSlotId = timeSlot.getTimeSlotID();
            // Current-slot prices are used only with slot policy and the add-item option on, and
            // when the two slot IDs differ, for example a current slot that has moved on from the
            // order's stored slot.
            if (MainActivity.isSalePolicyByTimeSlot() && CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem() && !mPreTimeSlotId.equals(mCurTimeSlotId)) {
                useTimePrice = true;
                if (!CommonUtils.isNullOrBlank(mPreTimeSlotId)) {
                    itemSalePrices = new ArrayList<>();
                    InventoryItemListUtils.filterPriceByTimeSlot(mPreTimeSlotId, MainActivity.inventoryItemSalePrices, itemSalePrices);
                }
            }
            if (useTimePrice && inventoryItem.isUsedSalePriceByTimeSlot()) {
                AddOrderBusiness.updateWrapperTimeSlotPrice(wrapper, itemSalePrices);
            }

            boolean isGroup = inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP ||
                    inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP ||
                    inventoryItem.getEInventoryItemType() == InventoryItemType.SET;
            // For group and SET items, a material that has any slot price takes the current slot's
            // price, or falls back to its original price when the current slot lists none.
            if (useTimePrice && isGroup && lstMaterials != null) {
                for (InventoryItemMaterial material : wrapper.getListChild()) {
                    boolean hasSalePrice = false;
                    for (InventoryItemSalePriceByTimeSlot itemSalePrice : MainActivity.inventoryItemSalePrices) {
                        if (itemSalePrice.getInventoryItemID().equals(material.getChildItemID())) {
                            hasSalePrice = true;
                            break;
                        }
                    }
                    if (hasSalePrice) {
                        if (itemSalePrices != null && itemSalePrices.size() > 0) {
                            for (InventoryItemSalePriceByTimeSlot salePrice : itemSalePrices) {
                                if (salePrice.getInventoryItemID().equals(material.getChildItemID())) {
                                    material.setPrice(salePrice.getSalePrice());
                                    material.setPriceSalePolicy(salePrice.getSalePrice());
                                }
                            }
                        } else {
                            material.setPrice(material.getOriginalPrice());
                            material.setPriceSalePolicy(null);
                        }
                    }
                }
            }

            // In per-line mode the item, and each group material that has a slot price, is stamped
            // with the current slot ID that the merge checks compare.
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && inventoryItem.isUsedSalePriceByTimeSlot()) {
                inventoryItem.setTimeSlotID(mPreTimeSlotId);
            }

            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && isGroup && wrapper.getListChild() != null) {
                for (InventoryItemMaterial material : wrapper.getListChild()) {
                    boolean hasSalePrice = false;
                    for (InventoryItemSalePriceByTimeSlot itemSalePrice : MainActivity.inventoryItemSalePrices) {
                        if (itemSalePrice.getInventoryItemID().equals(material.getChildItemID())) {
                            hasSalePrice = true;
                            break;
                        }
                    }
                    if (hasSalePrice) {
                        material.setTimeSlotID(mPreTimeSlotId);
                    }
                }
            }

        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "EditOrderInvoicePaymentFragment updatePriceByTimeSlotIfNeed");
        }
    }

    // Reloads the product grid for the selected category and menu type
    private void reloadCategoryItems() {
        // The adapters are given the current order again before the grid is refilled.
        searchAdapter.setOrder(order);
        searchAdapter.notifyDataSetChanged();
        inventoryItemAdapter.setOrder(order);

        int menuTypePosition = menuCategoryAdapter.getSelectedPosition();
        switch (categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType()) {
            case ALL:
            case DISH:
            case OTHER:
            case DRINK:
                OrderMenuCategory menuCategory = null;
                if (menuCategoryAdapter.getItemCount() > 0 && menuTypePosition < menuCategoryAdapter.getItemCount())
                    menuCategory = menuCategoryAdapter.getItem(menuTypePosition);
                // Menu position 0 (the entry from createFavoriteCategory) shows every catalog item
                // of the tab, sorted.
                if (menuTypePosition == 0) {
                    InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), inventoryItems2, inventoryItems);
                    AddOrderBusiness.sortInventoryItems(inventoryItems);
                } else if (menuCategory != null && menuCategory.isIsAll())
                    InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), MainActivity.inventoryItems, inventoryItems);
                else {
                    try {
                        StringBuilder str = new StringBuilder();
                        // Other positions show the items of that menu category picked from
                        // inventoryItems2; an out-of-range position falls back to the whole tab.
                        if (menuTypePosition >= 0 && menuTypePosition < menuCategoryAdapter.getItemCount()) {
                            List<InventoryItem> items = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(menuCategoryAdapter.getItem(menuTypePosition).getID());
                            if (items != null) {
                                for (InventoryItem inventoryItem : items) {
                                    str.append(inventoryItem.getInventoryItemID()).append("_");
                                }
                            }
                            InventoryItemListUtils.fillVisibleItemsByIds(str.toString(), inventoryItems2, inventoryItems);
                        } else {
                            InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), inventoryItems2, inventoryItems);
                            AddOrderBusiness.sortInventoryItems(inventoryItems);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
                inventoryItemAdapter.clear();
                inventoryItemAdapter.addItems(inventoryItems);
                inventoryItemAdapter.notifyDataSetChanged();
                gridView.setSelection(0);
                atSearchInventory.resetSearch();
                break;
            // Favorites and combos rebuild the grid and clear the menu side list.
            case FAVORITE:
                setNumColumns(getResources().getInteger(R.integer.num_column_product));
                AddOrderBusiness.sortByUsageAndName(inventoryItems2);
                inventoryItemAdapter.clear();
                updateInventoryItemAdapter();
                inventoryItemAdapter.notifyDataSetChanged();
                clearMenuCategories();
                break;
            case COMBO:
                setNumColumns(getResources().getInteger(R.integer.num_column_product));
                InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), MainActivity.inventoryItems, inventoryItems);
                inventoryItemAdapter.clear();
                inventoryItemAdapter.addItems(inventoryItems);
                inventoryItemAdapter.notifyDataSetChanged();
                clearMenuCategories();
                break;
        }
    }

    /**
     * Sets the matching child to material quantity × parent quantity, for example 2 × 3 = 6. Its
     * edit mode follows the parent: ADD when the parent is new, EDIT otherwise.
     */
    private void updateMaterialDetail(InventoryItemMaterial material, OrderDetail dish) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail child = detailBillAdapter.getItem(i);
            if (child.isChild(dish)) {
                if (TextUtils.equals(child.getItemID(), material.getChildItemID())) {
                    if (dish.getEEditMode() == EditMode.ADD) {
                        child.setEditMode(EditMode.ADD.getValue());
                        child.setEEditMode(EditMode.ADD);
                    } else {
                        child.setEditMode(EditMode.EDIT.getValue());
                        child.setEEditMode(EditMode.EDIT);
                    }
                    child.setQuantity(material.getQuantity() * dish.getQuantity());
                    break;
                }
            }
        }
    }


    /**
     * Deletes one child, matched by detail ID among the parent's children, and records it as
     * deleted.
     */
    private void deleteChildDetail(OrderDetail child, OrderDetail parent) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            if (orderDetail.isChild(parent)) {
                if (TextUtils.equals(orderDetail.getOrderDetailID(), child.getOrderDetailID())) {
                    orderDetail.setEditMode(EditMode.DELETE.getValue());
                    orderDetail.setEEditMode(EditMode.DELETE);
                    deletedOrderDetails.add(orderDetail);
                    detailBillAdapter.delete(i);
                    break;
                }
            }
        }
    }


    /**
     * Reprices bill rows from inventoryItems2 plus comboItems. Top-level rows take the first
     * matching item's price, and their amount becomes unit price × quantity. Addition children are
     * repriced only when useOrderTypePrice is set. OTHER_DIFFERENT rows are skipped.
     */
    private void updateDetailPrices() {
        try {
            for (OrderDetail dish : detailBillAdapter.getData()) {
                if (dish.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) continue;
                List<InventoryItem> inventoryItemUsageOrAll = new ArrayList<>(inventoryItems2);
                if (comboItems != null) {
                    inventoryItemUsageOrAll.addAll(comboItems);
                }
                for (InventoryItem inventoryItem : inventoryItemUsageOrAll) {
                    String itemID = dish.getItemID();
                    if (CommonUtils.isNullOrBlank(dish.getParentID())) {
                        if (itemID != null && itemID.equals(inventoryItem.getInventoryItemID())) {
                            if (useOrderTypePrice) {
                                double newPrice = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                                Double taxRate = inventoryItem.getTaxRateByTimeOrOrderType(order.getEOrderType());
                                dish.setUnitPrice(newPrice);
                                dish.setPrice(newPrice);
                                dish.setTaxRate(taxRate);
                                dish.setAmount(dish.getUnitPrice() * dish.getQuantity());
                            } else {
                                double unitPrice = inventoryItem.getPrice();
                                dish.setUnitPrice(unitPrice);
                                dish.setPrice(unitPrice);
                                dish.setTaxRate(null);
                                dish.setAmount(dish.getUnitPrice() * dish.getQuantity());
                            }
                            break;
                        }
                    } else {
                        if (useOrderTypePrice && !CommonUtils.isNullOrBlank(dish.getInventoryItemAdditionID()) &&
                                !CommonUtils.isNullOrBlank(dish.getParentID())) {
                            if (useOrderTypePrice) {
                                InventoryItemDetailAddition itemPriceCurrent = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(dish.getInventoryItemAdditionID());
                                if (itemPriceCurrent != null && !CommonUtils.isNullOrBlank(itemPriceCurrent.getInventoryItemID())) {
                                    if (itemPriceCurrent.isMenu() && AppConfig.firstRunDone) {
                                        if (!TextUtils.equals(itemPriceCurrent.getSourceInventoryItemID(), inventoryItem.getInventoryItemID()))
                                            continue;
                                        double newPrice = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                                        Double taxRate = inventoryItem.getTaxRateByTimeOrOrderType(order.getEOrderType());
                                        dish.setUnitPrice(newPrice);
                                        dish.setPrice(newPrice);
                                        dish.setTaxRate(taxRate);
                                        dish.setAmount(dish.getUnitPrice() * dish.getQuantity());
                                    } else {
                                        double newPrice = itemPriceCurrent.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                                        Double taxRate = itemPriceCurrent.getTaxRateByTimeOrOrderType(order.getEOrderType());
                                        dish.setUnitPrice(newPrice);
                                        dish.setPrice(newPrice);
                                        dish.setTaxRate(taxRate);
                                        dish.setAmount(dish.getUnitPrice() * dish.getQuantity());
                                    }
                                }


                            }
                        }
                    }
                }
            }
            // Combo parents are then recomputed; their items are looked up in the shown grid list.
            AddOrderBusiness.updateComboPrices(detailBillAdapter.getData(), new AddOrderBusiness.IUpdatePriceByPolicy() {
                @Override
                public InventoryItem findInventoryItemByItemID(String inventoryItemID) {
                    return InventoryItemListUtils.findItemById(inventoryItemID, inventoryItems);
                }
            });
            detailBillAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows and enables the order type button.
     */
    private void showOrderTypeButton() {
        viewBtnOrderType.setEnabled(true);
        viewBtnOrderType.setVisibility(View.VISIBLE);
    }

    /**
     * Reads a recipe from SQLite, keeps the entries for this item, and applies the order slot's
     * prices. Returns null if reading fails.
     */
    private List<InventoryItemMaterial> loadInventoryItemMaterials(String inventoryItemID) {
        try {
            List<InventoryItemMaterial> lstComboChilds = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemID);
            InventoryItemListUtils.filterMaterialsByItemId(inventoryItemID, lstComboChilds);
            applyTimeSlotPriceToMaterials(lstComboChilds);
            return lstComboChilds;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
    }

    /**
     * Each material takes the first price the order's slot lists for its child item; without a
     * slot, prices stay as they are.
     */
    private void applyTimeSlotPriceToMaterials(List<InventoryItemMaterial> lstComboChilds) {
        if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
            List<InventoryItemSalePriceByTimeSlot> itemSalePrices = new ArrayList<>();
            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.inventoryItemSalePrices, itemSalePrices);

            for (InventoryItemMaterial inventoryItemMaterial : lstComboChilds) {
                for (InventoryItemSalePriceByTimeSlot salePrice : itemSalePrices) {
                    if (TextUtils.equals(inventoryItemMaterial.getChildItemID(), salePrice.getInventoryItemID())) {
                        inventoryItemMaterial.setPrice(salePrice.getSalePrice());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Hides infoLayout when the bill has rows and shows it when it is empty or the adapter does
     * not exist yet.
     */
    private void updateOrderDetailView() {
        if (detailBillAdapter != null && detailBillAdapter.getItemCount() > 0) {
            hideLayoutPromotion();
        } else {
            showNoDataView();
        }
    }

    /**
     * Horizontal tab strip; getItemOffsets puts a 4 px gap on the left of each tab.
     */
    private void setupMasterCategoryView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvMasterCategory.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent) {
                int top = parent.getTop();
                int bottom = parent.getTop() - parent.getPaddingBottom();

                int left;
                int right;

                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    left = child.getLeft() + params.leftMargin;
                    right = left + 4;
                    dw.setBounds(left, top, right, bottom);
                    dw.draw(c);

                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                outRect.set(4, 0, 0, 0);
            }
        });
        rvMasterCategory.setLayoutManager(mLayoutManager);
        rvMasterCategory.setAdapter(categoryAdapter);
    }

    //chi tiet mon an
    private void setupOrderDetailView() {
        // Any rows already in the adapter are cleared before it is attached.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        if (detailBillAdapter != null)
            detailBillAdapter.clear();
        rvOrderDetail.setLayoutManager(mLayoutManager);
        rvOrderDetail.setHasFixedSize(true);
        rvOrderDetail.setAdapter(detailBillAdapter);
    }

    /**
     * Collects the children of a row by scanning from the end, so they come back bottom row first.
     */
    private List<OrderDetail> getChildDetails(OrderDetail parent) {
        List<OrderDetail> childDetails = new ArrayList<>();
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail child = detailBillAdapter.getItem(i);
            if (child.isChild(parent)) {
                childDetails.add(child);
            }
        }
        return childDetails;
    }

    /**
     * Vertical menu category list with a fixed size.
     */
    private void setupInventoryCategoryView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        rcvInventoryCategory.setHasFixedSize(true);
        rcvInventoryCategory.setLayoutManager(mLayoutManager);
        rcvInventoryCategory.setAdapter(menuCategoryAdapter);
    }

    /**
     * The promotion button shows only when promotions run today and the screen is not in
     * booking-delivery mode.
     */
    private void checkPromotionOnDay() {
        try {
            int countPromotion = SQLitePromotionBL.getInstance().getCountPromotionOnDay();
            if (countPromotion != 0 && editMode != EditOrderType.EDIT_ORDER_BY_BOOKING_DELIVERY) {
                showBtnPromotion();
            } else {
                hideBtnPromotion();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Records and applies the grid column count.
     */
    private void setNumColumns(int numColumn) {
        columnCount = numColumn;
        gridView.setNumColumns(columnCount);
    }
    /**
     * Cap on how many favorites updateInventoryItemAdapter shows.
     */
    private static final int NUMBER_OF_ITEMS_TO_SHOW = 30;
    private View fragmentView;

    /**
     * The slot button shows only with slot policy, in invoice-edit mode, and when the partner or
     * channel has no prices of its own.
     */
    private void checkSalePolicy() {
        if (MainActivity.isSalePolicyByTimeSlot() && editMode == EditOrderType.EDIT_ORDER_BY_EDIT_INVOICE) {
            String deliveryPartnerKey = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            if (!CommonUtils.isNullOrBlank(deliveryPartnerKey)
                    && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(deliveryPartnerKey) > 0) {
                hideSaleTimeSlotButton();
            } else {
                showTimeSlotButton();
            }
        } else {
            hideSaleTimeSlotButton();
        }
    }


    /**
     * Lists promotional rows once per pair of promotion ID and item ID. Combos count only on their
     * top-level row, so combo children are skipped.
     */
    private List<OrderDetail> getDistinctPromotionDetails() {
        List<OrderDetail> distinctPromotions = new ArrayList<>();
        // Lấy tất cả chi tiết đơn hàng
        List<OrderDetail> items = detailBillAdapter.getData();
        // Duyệt qua danh sách chi tiết đơn hàng
        for (OrderDetail curent : items) {
            if (curent.getPromotionID() != null) {
                if (curent.getEInventoryItemType() == InventoryItemType.COMBO && curent.getParentID() == null) {
                    boolean isDuplicate = false;
                    for (OrderDetail promotion : distinctPromotions) {
                        if (promotion.getPromotionID().equals(curent.getPromotionID())
                                && TextUtils.equals(promotion.getItemID(), curent.getItemID())) {
                            isDuplicate = true;
                            break;
                        }
                    }
                    if (!isDuplicate) {
                        distinctPromotions.add(curent);
                    }
                } else if (curent.getEInventoryItemType() != InventoryItemType.COMBO) {
                    boolean isDuplicate = false;
                    for (OrderDetail promotion : distinctPromotions) {
                        if (promotion.getPromotionID().equals(curent.getPromotionID())
                                && TextUtils.equals(promotion.getItemID(), curent.getItemID())) {
                            isDuplicate = true;
                            break;
                        }
                    }
                    if (!isDuplicate) {
                        distinctPromotions.add(curent);
                    }
                }
            }
        }
        return distinctPromotions;
    }

    /**
     * Connects the search box to the search grid and adapter.
     */
    private void setupSearchView() {
        atSearchInventory.setRecyclerView(productGridView);
        atSearchInventory.setAdapter(searchAdapter);
    }

    /**
     * Returns the index of the last child row of parent, not the parent itself, or 0 when it has
     * none. For example, a parent at 3 with children at 4 and 5 gives 5.
     */
    private int findParentIndex(OrderDetail parent) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isChild(parent)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The other-item button follows the add-other-item permission.
     */
    private void updateOtherItemButton() {
        try {
            boolean isAddOtherInventoryItemAllowed = PermissionManager.getInstance().isAddOtherInventoryItemAllowed();
            if (isAddOtherInventoryItemAllowed == true) {
                viewBtnOtherItem.setVisibility(View.VISIBLE);
            } else {
                viewBtnOtherItem.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "EditOrderInvoicePaymentFragment updateViewAddOtherInventoryItem");
        }
    }

    /**
     * Handles one scan. The code is resolved through SQLite, then the item must also be in
     * inventoryItems2.
     */
    private Pair<Boolean, String> scanBarcodeForResult(String barcode) {
        try {
            InventoryItemBase itemBase = SQLiteInventoryItemBL.getInstance().getInventoryItemByBarcode(barcode);
            if (itemBase != null) {
                InventoryItem found = null;
                for (InventoryItem item : inventoryItems2) {
                    if (item.getInventoryItemID().equals(itemBase.getInventoryItemID())) {
                        found = item;
                        break;
                    }
                }
                if (found != null) {
                    // Items that need a choice (custom combos, material dishes, group items) close
                    // the scanner and move scanPosition on; other items are added and the scanner
                    // stays open.
                    if (found.getEInventoryItemType() == InventoryItemType.COMBO && found.isCustomCombo()
                            || (found.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                            || found.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                            || found.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                        handleItemByType(found, 1.0);
                        scanPosition = scanDialog.getCurrentPosition() + 1;
                        scanDialog.dismiss();

                    } else {
                        // Add directly
                        handleItemByType(found, 1.0);
                    }
                    // Material and group items leave the barcode in the search box; otherwise the
                    // box is cleared.
                    if (found.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                            || found.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                            || found.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                            || found.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                        atSearchInventory.setText(barcode);
                    } else {
                        atSearchInventory.clearText();
                    }

                    return Pair.create(true, itemBase.getInventoryItemName());
                } else {
                    // An unknown code, or one missing from the current catalog, is left in the
                    // search box and reported as a miss.
                    atSearchInventory.setText(barcode);
                    return Pair.create(false, "");
                }
            } else {
                atSearchInventory.setText(barcode);
                return Pair.create(false, "");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return Pair.create(false, "");
    }

    /**
     * Filled or outline customer icon depending on whether the count is positive, then the label
     * and summary.
     */
    private void updateCustomerQuantityView() {
        if (numberOfPeople > 0) {
            // Cập nhật ImageView và TextView khi quantity > 0
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer_fill);
        } else {
            // Đặt lại icon mặc định nếu quantity = 0
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer);
        }
        tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%s", numberOfPeople));
        updateSummaryVisibility();
    }

    /**
     * Adds a fixed combo. A matching row takes the extra quantity; otherwise a new row is added
     * with its recipe children.
     */
    private void increaseInventoryItemQuantity(InventoryItem inventoryItem, double quantityToAdd) {
        boolean isQuantityIncreased = false;
        // The loop stops at the first qualifying line, so only that line receives quantityToAdd.
        for (int index = 0; index < detailBillAdapter.getItemCount(); index++) {
            OrderDetail detail = detailBillAdapter.getItem(index);
            // The candidate is a top-level, unsent, unsplit, unpromoted row for the same item with
            // no served child, outside Germany mode.
            if (detail.isParent() && detail.equalInventoryItem(inventoryItem.getInventoryItemID()) && detail.isNotSend()
                    && TextUtils.isEmpty(detail.getSplitOrderDescription()) && !PermissionManager.getInstance().isGermany()
                    && !AddOrderBusiness.hasServedChild(detailBillAdapter.getData(), detail, index) && detail.getPromotionID() == null) {
                List<OrderDetail> childList = AddOrderBusiness.getChildDetails(detailBillAdapter.getData(),
                        detail,
                        index);
                List<InventoryItemMaterial> materials = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());
                // Its children must also match the recipe. In per-line mode a row in another slot
                // with a different policy price does not match.
                boolean isMatchingRecipe = AddOrderBusiness.isMaterialsMatchingDetails(materials, childList);
                double salePrice = inventoryItem.getPriceSalePolicy() == null ? 0 : inventoryItem.getPriceSalePolicy();
                if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && detail.getUsedSalePriceByTimeSlot() && !StringUtils.equals(detail.getTimeSlotID(), inventoryItem.getTimeSlotID()) && detail.getPriceSalePolicy() != salePrice) {
                    isMatchingRecipe = false;
                }
                if (isMatchingRecipe) {

                    Double previousQty = detail.getQuantity();
                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.setEEditMode(EditMode.EDIT);
                    }
                    detail.setQuantity(previousQty + quantityToAdd);
                    detailBillAdapter.notifyItemChanged(index);
                    // Children follow the new quantity, for example 2 → 3 scales each child by
                    // 3/2.
                    updateChildQuantities(detail, previousQty);
                    if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && detail.getUsedSalePriceByTimeSlot() && !StringUtils.equals(detail.getTimeSlotID(), inventoryItem.getTimeSlotID())) {
                        detail.setTimeSlotID(inventoryItem.getTimeSlotID());
                        detail.setTimeSlot(currentTimeSlot);
                    }
                    isQuantityIncreased = true;
                    break;
                }
            }
        }
        if (!isQuantityIncreased) {
            addNewOrderDetail(inventoryItem, quantityToAdd);
        }
    }

    /**
     * Adds a barcode typed into the search box as quantity 1. Codes not found are ignored without
     * a message.
     */
    private void addItemFromBarcode(String barcode) {
        try {
            InventoryItemBase inventoryItem = SQLiteInventoryItemBL.getInstance()
                    .getInventoryItemByBarcode(barcode);
            if (inventoryItem != null) {
                InventoryItem actualItem = null;
                for (InventoryItem item : inventoryItems2) {
                    if (item.getInventoryItemID().equals(inventoryItem.getInventoryItemID())) {
                        actualItem = item;
                        break;
                    }
                }
                if (actualItem != null) {
                    handleItemByType(actualItem, 1);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Adds a custom combo chosen with specific children. Each qualifying row whose children match
     * the chosen set takes quantityToAdd, because the loop continues after a match. With no match,
     * a new combo row is added.
     */
    private void increaseWrapperQuantity(InventoryWrapper wrapper, double quantityToAdd) {
        boolean isQuantityIncreased = false;
        for (int index = 0; index < detailBillAdapter.getItemCount(); index++) {
            OrderDetail detail = detailBillAdapter.getItem(index);
            if (detail.isParent() && detail.equalInventoryItem(wrapper.getInventoryItem().getInventoryItemID()) && detail.isNotSend()
                    && TextUtils.isEmpty(detail.getSplitOrderDescription()) && !PermissionManager.getInstance().isGermany()
                    && !AddOrderBusiness.hasServedChild(detailBillAdapter.getData(), detail, index) && detail.getPromotionID() == null) {
                List<OrderDetail> childList = AddOrderBusiness.getChildDetails(detailBillAdapter.getData(),
                        detail,
                        index);
                List<InventoryItemMaterial> filteredMaterials = wrapper.getListChild();
                // Zero-quantity materials are removed from the wrapper's own list before the
                // comparison.
                for (int i = filteredMaterials.size() - 1; i >= 0; i--) {
                    InventoryItemMaterial material = filteredMaterials.get(i);
                    if (material.getQuantity() == 0) filteredMaterials.remove(i);
                }
                boolean isMatchingRecipe = AddOrderBusiness.isMaterialsMatchingDetails(filteredMaterials, childList);
                if (isMatchingRecipe) {

                    Double previousQty = detail.getQuantity();
                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.setEEditMode(EditMode.EDIT);
                    }
                    detail.setQuantity(previousQty + quantityToAdd);
                    detailBillAdapter.notifyItemChanged(index);
                    updateChildQuantities(detail, previousQty);
                    isQuantityIncreased = true;
                }
            }
        }
        if (!isQuantityIncreased) {
            addInventoryWrapperToOrder(wrapper, quantityToAdd);
        }
        updateView();
    }

    /**
     * The barcode button shows when barcode management is on; its click is bound only when the
     * device has a camera.
     */
    private void initBarcodeButton(View rootView) {
        try {
            btnBarcode = rootView.findViewById(R.id.btnBarcode);
            btnBarcode.setVisibility(CommonUtils.dbOptionValues.getIsManageInventoryItemByBarcode() ? View.VISIBLE : View.GONE);
            if (CommonUtils.hasCamera(getContext())) {
                btnBarcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The keyboard is hidden and processing flagged before the scanner
                            // opens.
                            SoftKeyboardHelper.hideKeyboard(getActivity(), atSearchInventory);
                            startProcessing();
                            showScanDialog();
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
     * Rebuilds the menu list for a category type. Germany and Vietnam use the flat list; other
     * locales get a tree.
     */
    private void loadMenuCategories(CategoryType categoryType, int selectedPosition) {
        ArrayList<OrderMenuCategory> priorityCategories = new ArrayList<>();
        InventoryItemListUtils.fillMenuCategoriesByType(categoryType, MainActivity.orderMenuCategories, priorityCategories);
        if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM) {
            menuCategories = priorityCategories;
        } else {
            menuCategories = InventoryItemListUtils.buildCategoryTree(priorityCategories);
        }
        // A non-empty list gets the entry from createFavoriteCategory at index 0, and the redraw
        // is posted to the list. An empty result clears the panel.
        if (menuCategories.size() > 0) {
            menuCategoryAdapter.clear();
            menuCategoryAdapter.setSelectedPosition(selectedPosition);
            menuCategories.add(0, createFavoriteCategory());
            menuCategoryAdapter.addAll(menuCategories);
            rcvInventoryCategory.post(new Runnable() {
                @Override
                public void run() {
                    if (menuCategoryAdapter != null) {
                        menuCategoryAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            clearMenuCategories();
        }
    }

    /**
     * Appends at most the first 30 catalog items to the grid.
     */
    private void updateInventoryItemAdapter() {
        if (inventoryItems2.size() >= NUMBER_OF_ITEMS_TO_SHOW) {
            inventoryItemAdapter.addItems(inventoryItems2.subList(0, NUMBER_OF_ITEMS_TO_SHOW));
        } else {
            inventoryItemAdapter.addItems(inventoryItems2);
        }

    }
    /**
     * Sizes the bottom buttons for the screen.
     */
    private void resizeMenuButtons(View rootView) {
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Width in dp is pixels / (dpi / 160); for example 1280 px at 160 dpi gives 1280 dp,
            // which picks the 1100 width and 14 sp text.
            int widthDp = (int) (metrics.widthPixels / (metrics.densityDpi / 160f));
            float textSize = 13;
            // Điều chỉnh kích thước theo độ rộng màn hình
            float minWidth;
            // 10-inch tablets use fixed dimensions, also set a minimum height, and keep 13 sp
            // text.
            boolean is10Inch = CommonUtils.isTablet10Inch(getContext());
            if (is10Inch) {
                minWidth = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_width);
                int minHeight = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_height);
                viewBtnSendKitchen.setMinimumHeight(minHeight);
                viewBtnCancel.setMinimumHeight(minHeight);
                viewBtnSave.setMinimumHeight(minHeight);
                viewBtnSaveAndNew.setMinimumHeight(minHeight);
                viewBtnPayment.setMinimumHeight(minHeight);
            } else if (widthDp < 850) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_850);
                textSize = 9;
            } else if (widthDp < 900) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_900);
                textSize = 12;
            } else if (widthDp < 1000) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_1000);
            } else {
                minWidth = getResources().getDimension(R.dimen.min_width_button_1100);
                textSize = 14;
            }

            // Cập nhật kích thước cho từng button
            viewBtnSendKitchen.setMinimumWidth((int) minWidth);
            viewBtnCancel.setMinimumWidth((int) minWidth);
            viewBtnSave.setMinimumWidth((int) minWidth);
            viewBtnSaveAndNew.setMinimumWidth((int) minWidth);
            viewBtnPayment.setMinimumWidth((int) minWidth);
            viewBtnSendKitchen.setTextSize(textSize);
            viewBtnCancel.setTextSize(textSize);
            viewBtnSave.setTextSize(textSize);
            viewBtnSaveAndNew.setTextSize(textSize);
            viewBtnPayment.setTextSize(textSize);


        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Recomputes the rounded bill total into discount and shows it.
     */
    private void updateTotalAmount() {
        discount = CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getData()));
        totalAmountView.setText(CommonUtils.formatAmountFixed(discount));
    }

    /**
     * Appends a new row for an item, priced per line or by the order slot, then inserts its recipe
     * children below it.
     */
    private void addNewOrderDetail(InventoryItem inventoryItem, double quantity) {
        OrderDetail newDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, OrderType.AT_RESTAURANT);
        newDetail.setQuantity(quantity);
        if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && inventoryItem.isUsedSalePriceByTimeSlot()) {
            newDetail.setTimeSlotID(inventoryItem.getTimeSlotID());
            newDetail.setTimeSlot(currentTimeSlot);
            newDetail.setPriceSalePolicy(inventoryItem.getPriceSalePolicy() == null ? 0 : inventoryItem.getPriceSalePolicy());
            newDetail.setUsedSalePriceByTimeSlot(inventoryItem.isUsedSalePriceByTimeSlot());
        } else {
            if (inventoryItem.isUsedSalePriceByTimeSlot()) {
                if (timeSlot != null) {
                    InventoryItemSalePriceByTimeSlot timeSlot2 = InventoryItemListUtils.findPriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), MainActivity.inventoryItemSalePrices, timeSlot);
                    if (timeSlot2 != null) {
                        newDetail.setUnitPrice(timeSlot2.getSalePrice());
                        newDetail.setPrice(timeSlot2.getSalePrice());
                    }
                }
            }
        }
        detailBillAdapter.add(newDetail);
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        addChildDetails(loadInventoryItemMaterials(inventoryItem.getInventoryItemID()),
                newDetail,
                detailBillAdapter.getItemCount() - 1);
    }


    @Override
    protected void initView(View view) {
        try {
            // Binds the annotated views first; the rest are looked up by ID.
            ButterKnife.bind(this, view);

            rvMasterCategory.setItemAnimator(new DefaultItemAnimator());

            gridView = view.findViewById(R.id.frag_order_recycleview_product);
            productGridView = view.findViewById(R.id.frag_order_recycleview_product_search);
            rcvInventoryCategory.setItemAnimator(new DefaultItemAnimator());
            contentLayout = view.findViewById(R.id.layout_loading);

            infoLayout = view.findViewById(R.id.frag_all_table_lnNodata);
            infoLayout = view.findViewById(R.id.frag_all_table_lnNodata);
            cardSummary = view.findViewById(R.id.layout_inventory_category);

            billCodeTextView = view.findViewById(R.id.fragment_order_txtBillCode);

            contentView = view.findViewById(R.id.ivOrderInfo);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ViewClickThrottle.disableViewBriefly(view);
                        showPaymentDialog();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            tvTableName.setSelected(true);
            collapseButton = view.findViewById(R.id.frag_order_ivCollapse);
            collapseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CommonUtils.disableViewBriefly(view);
                        toggleMenuLayout();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            totalAmountView = view.findViewById(R.id.fragment_order_txtTotalMoney);
            TextView hiddenTextView = view.findViewById(R.id.fragment_order_txtTitleMoney);
            // With the total-hidden permission, the amount and its title become invisible but
            // still take up space.
            if (PermissionManager.getInstance().isTotalAmountHidden()) {
                totalAmountView.setVisibility(View.INVISIBLE);
                hiddenTextView.setVisibility(View.INVISIBLE);
            }

            rvOrderDetail.setItemAnimator(new DefaultItemAnimator());

            // Returning true consumes touches on both root panels, so they do not reach views
            // behind them.
            view.findViewById(R.id.frag_add_order_right_root).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            view.findViewById(R.id.frag_add_order_left_root).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });


            // The ORDER role cannot pay from this screen.
            if (AppController.currentRole == UserRole2.ORDER) {
                viewBtnPayment.setVisibility(View.GONE);
            } else {
                viewBtnPayment.setVisibility(View.VISIBLE);
            }
            resizeMenuButtons(view);

            imgBackSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), atSearchInventory);
                        lnSearchView.setVisibility(View.GONE);
                        ivSearch.setVisibility(View.VISIBLE);
                        categoryAdapter.setImageMode(false);
                        categoryAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            ivSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        SoftKeyboardHelper.showKeyboardDelayed(getActivity(), atSearchInventory);
                        lnSearchView.setVisibility(View.VISIBLE);
                        ivSearch.setVisibility(View.GONE);

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            initBarcodeButton(view);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Adds one addition under a row unless the row already has that addition.
     */
    public void addAdditionToOrderDetail(InventoryItemDetailAddition inventoryItemAddition, OrderDetail parentDetail,
                                         int parentIndex) {
        // Đánh dấu chi tiết cha có thêm phụ
        parentDetail.setHadAddition(true);
        boolean canAddNewAddition = true;

        List<OrderDetail> orderDetails = getChildDetails(parentDetail);
        if (orderDetails != null) {
            for (OrderDetail item : orderDetails) {
                // kiểm tra xem addition đã có ở trong orderdetails chưa
                if (item.getInventoryItemAdditionID() != null && item.getInventoryItemAdditionID()
                        .equals(inventoryItemAddition.getInventoryItemDetailAdditionID())) {
                    canAddNewAddition = false;
                    break;
                }
            }
        }

        if (canAddNewAddition) {
            int siblingDetailLastIndex = findParentIndex(parentDetail);
            // A menu addition with no policy price takes the policy price of its source item from
            // inventoryItems2.
            if (inventoryItemAddition.isMenu() && inventoryItemAddition.getPriceSalePolicy() == null) {
                for (InventoryItem item : inventoryItems2) {
                    if (TextUtils.equals(item.getInventoryItemID(), inventoryItemAddition.getSourceInventoryItemID())) {
                        inventoryItemAddition.setPriceSalePolicy(item.getPriceSalePolicy());
                        break;
                    }
                }
            }
            OrderDetail orderDetail = OrderConverter.convertAdditionToOrderDetail(inventoryItemAddition, orderID,
                    parentDetail, OrderType.AT_RESTAURANT);
            // The addition goes below the last existing child, or directly below the parent when
            // it has none (findParentIndex returned 0). For example, children at 4 and 5 place it
            // at 6.
            if (siblingDetailLastIndex > 0) {
                detailBillAdapter.add(siblingDetailLastIndex + 1, orderDetail);
                detailBillAdapter.notifyItemRangeChanged(siblingDetailLastIndex + 1, detailBillAdapter.getItemCount());
                scrollToItem(siblingDetailLastIndex + 1);
            } else { // Không tìm thấy, thêm vào ngay sau dòng cha
                detailBillAdapter.add(parentIndex + 1, orderDetail);
                detailBillAdapter.notifyItemRangeChanged(siblingDetailLastIndex + 1, detailBillAdapter.getItemCount());
                scrollToItem(parentIndex + 1);
            }
        }
        updateView();
    }

    /**
     * Appends a finished row at the end and refreshes totals and the empty placeholder.
     */
    public void addOrderDetail(OrderDetail orderDetail) {
        detailBillAdapter.add(orderDetail);
        detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
        this.rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        updateView();
        updateOrderDetailView();
    }

    /**
     * Handles cancel. The order's total, guest count and slot are written first, then
     * hasUnsavedChanges decides whether to ask before closing.
     */
    public void confirmExitEdit() {
        order.setTotalAmount(CommonUtils.roundAmount(
                CommonUtils.calculateOrderTotal(detailBillAdapter.getData())
        ));
        order.setNumberOfPeople(numberOfPeople);
        if (timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
            order.setTimeSlotID(timeSlot.getTimeSlotID());
        } else {
            order.setTimeSlotID(null);
        }
        if (hasUnsavedChanges()) {
            String message = getString(vn.com.cyretro.qlnh.R.string.create_order_msg_confirm_cancel_edit_order);
            ConfirmDialog dialog = new ConfirmDialog(
                    getContext(),
                    message,
                    getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    null
            );
            dialog.setClickListener(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int id) {
                    try {
                        dialog.dismissAllowingStateLoss();
                        finishActivity();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int id) {

                }
            });
            dialog.show(getChildFragmentManager());
        } else {
            finishActivity();
        }
    }

    /**
     * Chooses the price source in priority order: partner or channel prices, then time slot, then
     * the first table's area, then the all-zero area. The order slot is cleared first.
     */
    public void applySalePolicy() {
        try {
            timeSlot = null;
            if (hasSalePolicy()) {
                String deliveryPartnerID = PermissionManager.getInstance()
                        .isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
                loadDeliveryPartnerItems(deliveryPartnerID);
            } else if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                loadTimeSlot();
            } else if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                loadItemsForCurrentArea();
            } else {
                loadItemsForDefaultArea();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows the empty-bill placeholder.
     */
    public void showNoDataView() {
        if (infoLayout != null) {
            infoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when a table is required, none is selected, and the order is at-restaurant or booking.
     */
    public boolean isTableSelectable() {
        return MainActivity.isSelectTableRequired() && tableReferences.isEmpty() && (order.getEOrderType() == OrderType.AT_RESTAURANT || order.getEOrderType() == OrderType.BOOKING);
    }

    /**
     * Same rule without the no-table check; used to refuse clearing all tables.
     */
    public boolean isRestaurantOrderType() {
        return MainActivity.isSelectTableRequired() && (order.getEOrderType() == OrderType.AT_RESTAURANT || order.getEOrderType() == OrderType.BOOKING);
    }

    /**
     * Reports pending edits. An order flagged as changed, any recorded deletion, or any ADD or
     * EDIT row counts. A null order counts as no change.
     */
    public boolean hasUnsavedChanges() {
        boolean hasChanges = false;

        try {
            if (order == null) {
                return false;
            }
            if (order.isChanged()) {
                return true;
            }

            if (deletedOrderDetails != null && !deletedOrderDetails.isEmpty()) {
                return true;
            }

            for (OrderDetail item : detailBillAdapter.getData()) {
                if (item.getEEditMode() == EditMode.EDIT || item.getEEditMode() == EditMode.ADD) {
                    hasChanges = true;
                    break;
                }
            }

            if (deletedOrderDetails != null && !deletedOrderDetails.isEmpty()) {
                return true;
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return hasChanges;
    }

    /**
     * Finishes the host activity. A missing activity throws, and the exception is caught and
     * logged.
     */
    public void finishActivity() {
        try {
            getActivity().finish();
        } catch (Exception e) {
            try {
                CommonUtils.logException(e);
            } catch (Exception exception) {
                CommonUtils.logException(exception);
            }
        }
    }

    /**
     * Opens the booking dialog, passing the order only when it already has a booking.
     */
    @OnClick(R.id.frag_add_order_btn_select_booking)
    void clickBooking(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            if (order != null && order.getBookingID() != null) {
                showBookingDialog(order);
            } else {
                showBookingDialog(null);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Cancel goes through confirmExitEdit.
     */
    @OnClick(R.id.frag_add_order_btn_cancel)
    void clickCancelOrder(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            confirmExitEdit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.imageSearchBack)
    void clickClearSearch(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            atSearchInventory.clearText();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Opens the dialog for a new free-form row.
     */
    @OnClick(R.id.viewBtnOtherItem)
    void clickOtherItem() {
        try {
            addEmptyDetail();
            CommonUtils.disableViewBriefly(viewBtnOtherItem);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * An admin outside table mode opens a shift first; everyone else pays directly.
     */
    @OnClick(R.id.viewBtnPayment)
    void clickPaymentOrder(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                showOpenShiftDialog();
            } else {
                submitPayment();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the promotion dialog for the distinct promotional rows.
     */
    @OnClick(R.id.frag_add_order_btnPromotion)
    void clickPromotion(View view) {
        try {
            ViewUtils.disableViewTemporary(view);

            PromotionDialog dialog = new PromotionDialog(getActivity(), getDistinctPromotionDetails());
            dialog.setOnClickDialogListener(new PromotionDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(List<PromotionDetailByItem> data, List<OrderDetail> orderDetails) {
                    // Rows chosen for replacement are removed with their children before the
                    // promotional rows are added.
                    removeDetailsWithChildren(orderDetails);

                    for (PromotionDetailByItem item : data) {
                        // Items are looked up in the global list, then SQLite. Combos are added
                        // with their children; other items become a single promotional row.
                        InventoryItem inventoryItem = InventoryItemListUtils.findItemById(item.getInventoryItemID(),
                                MainActivity.inventoryItems);
                        if (inventoryItem == null) {
                            try {
                                inventoryItem = SQLiteInventoryItemBL.getInstance()
                                        .getInventoryItemByItemID(item.getInventoryItemID());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }

                        }
                        if (inventoryItem != null) {
                            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                                addPromotionItem(
                                        inventoryItem,
                                        item.getQuantity(),
                                        item.getPromotionID(),
                                        item.getPromotionName());
                            } else {
                                OrderDetail orderDetail = OrderConverter.convertInventoryItemToOrderDetail(inventoryItem,
                                        orderID, item.getQuantity(), OrderType.AT_RESTAURANT);
                                orderDetail.setPromotionID(item.getPromotionID());
                                orderDetail.setPromotionName(item.getPromotionName());
                                detailBillAdapter.add(orderDetail);
                                detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
                            }
                        }
                    }
                    updateView();
                    rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount());
                }

                @Override
                public void clickButtonNegative(int id) {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Save returns the edited order to the caller.
     */
    @OnClick(R.id.viewBtnSave)
    void clickSaveOrder(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            submitOrderAndFinish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Philippines uses the student and senior variant of the guest dialog.
     */
    @OnClick(R.id.frag_add_order_btn_select_customer)
    void clickSelectCustomer(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            SoftKeyboardHelper.hideKeyboard(view.getContext(), view);
            if (PermissionManager.getInstance().isPhilippines()) {
                showPhilippinesNumberPersonDialog();
            } else {
                showKeyboardNumberPersonDialog();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the delivery info dialog, which can change the price source.
     */
    @OnClick(R.id.frag_add_order_btn_delivery_method)
    void clickSelectOrderType(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            showDeliveryInfoDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the table picker.
     */
    @OnClick(R.id.frag_add_order_btn_select_table)
    void clickSelectTable(View view) {
        CommonUtils.disableViewBriefly(view);
        showSelectTableDialog();
    }

    /**
     * Opens the slot dialog for the order or, in per-line mode, starting from the last row's slot.
     */
    @OnClick(R.id.frag_add_order_btn_time_range)
    void clickTimeSlot(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            // The old slot is deep-copied through JSON, so changeTimeSlot compares against the
            // value from before the dialog.
            final TimeSlot oldTimeSlot = JsonMapper.getInstance().copyObject(timeSlot, TimeSlot.class);
            TimeSlot initTimeSlot = timeSlot;
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                OrderDetail lastDetail = detailBillAdapter.getItem(detailBillAdapter.getItemCount() - 1);
                initTimeSlot = lastDetail.getTimeSlot();
            }
            SalePolicyDialog salePolicyDialog = new SalePolicyDialog(getActivity(), initTimeSlot,
                    new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                @Override
                public void clickAccept(TimeSlot newTimeSlot) {
                    try {
                        // Per-line mode applies the slot to every slot-priced row; otherwise the
                        // order-level slot changes and the catalog follows.
                        if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                            applyTimeSlotToDetails(newTimeSlot, null);
                        } else {
                            changeTimeSlot(newTimeSlot, oldTimeSlot);
                        }
                        detailBillAdapter.notifyDataSetChanged();
                        updateView();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickAccept(TimeSlot newTimeSlot, String note) {

                }
            });
            salePolicyDialog.show(getChildFragmentManager(), getTag());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    /**
     * Set from the unit-price-after-tax permission in onCreate and passed to the grid and search
     * adapters.
     */
    private boolean useUnitPriceAfterTax = true;

    /**
     * Sets isLoading while a barcode scan is in progress.
     */
    public void startProcessing() {
        this.isLoading = true;
    }

    /**
     * Clears isLoading when the scan dialog is dismissed.
     */
    public void stopProcessing() {
        this.isLoading = false;
    }

    /**
     * Main constructor: takes the order to edit, its rows, its tables and the edit mode; other
     * fields keep their declared defaults.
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

    /**
     * Restores the panel lock preference, creates the working lists and reports the screen name.
     */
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
            MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình sửa order - sửa hóa đơn", "Màn hình sửa order - sửa hóa đơn");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Sets up the screen in a fixed order; see each step.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A missing order is read by orderID, and then marked as being edited.
            if (order == null)
                order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
            order.setEEditMode(EditMode.EDIT);
            orderID = order.getOrderID();
            order.cloneObject();
            // tableReferences starts empty so loadOrderDetails can fill it.
            tableReferences = new ArrayList<>();
            refreshNumberOfPeople(false);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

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

            // Adapters and views are created before any loader uses them.
            createSortSpinnerItems();

            setupMasterCategoryView();
            setupInventoryCategoryView();
            setGridAdapter();
            setupSearchView();
            showTableSelector();

            categoryAdapter.addAll(categories);

            setupOrderDetailView();

            atSearchInventory.setText("");

            // The tabs are added again after loadCategories replaces the list.
            loadCategories();

            categoryAdapter.clear();
            categoryAdapter.addAll(categories);
            hideSearchHint();
            loadDefaultCategory();
            // Rows and tables must be loaded first, because applySalePolicy reads the first
            // table's area and reloadInventoryItems filters the catalog that applySalePolicy
            // fills.
            loadOrderDetails(order.getOrderID());
            applySalePolicy();
            reloadInventoryItems();

            setOrderNo(order.getOrderNo());

            setupListeners();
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
            rvOrderDetail.setItemAnimator(null);
            rvOrderDetail.setHasFixedSize(true);


            // The guest count is written and cloneObject is called again once setup is complete.
            order.setNumberOfPeople(numberOfPeople);
            order.cloneObject();

            // Invoice edit hides most bottom buttons; booking-delivery keeps only save, labelled
            // as confirm.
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

    /**
     * Opens the dialog for a new free-form row.
     */
    private void addEmptyDetail() {
        showAddOtherProductDialog(null, 0);
    }

    /**
     * Opens the dialog on an existing free-form row.
     */
    private void editOtherProduct(OrderDetail detail, int position) {
        showAddOtherProductDialog(detail, position);
    }

    /**
     * Reopens the material dialog on an existing row with its current children.
     */
    private void editProductByMaterial(OrderDetail detail, int position) {
        showSelectProductByMaterialDialog(null, detail, getChildDetails(detail), position);
    }

    /**
     * Always passes false, so a REQUEST_PAYMENT order with changes moves to ADD_MORE.
     */
    private void saveOrder(SaveActionType saveActionType) {
        saveOrderInfo(false, saveActionType);
    }

    /**
     * Printing is required only when some row was already sent and the order asks for it.
     */
    private boolean isPrintRequired() {
        return !isEditable && order.isPrintOrderChanged();
    }

    /**
     * Recomputes the total and the summary icon.
     */
    public void updateView() {
        updateTotalAmount();
        updateSummaryVisibility();
    }

    /**
     * Reloads the guest count from the order.
     */
    public void refreshNumberOfPeople(boolean showDialog) {
        applyNumberOfPeople(showDialog, false);
    }

    /**
     * With showDialog true the count is the sum of table capacities; otherwise it is the order's
     * count, kept as is when that is 0.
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
     * Sums the quantities of the non-cancelled, non-addition details, grouped by item type ordinal.
     */
    public void countQuantities() {
        // All three counters restart from 0. Cancelled rows and addition rows are skipped.
        try {
            discountAmount = 0;
            surchargeAmount = 0;
            tipAmount = 0;
            if (detailBillAdapter.getData() != null) {
                for (OrderDetail detail : detailBillAdapter.getData()) {
                    if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED
                            && TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {
                        double quantity = detail.getQuantity();
                        // Ordinal 3 counts only top-level rows; ordinal 1 counts only child rows;
                        // ordinals 0 and 2 count every row.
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

    /**
     * Hides the empty-bill placeholder.
     */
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

    /**
     * Loads the menu list for the selected tab, starting at position 0.
     */
    private void loadDefaultCategory() {
        loadCategoryFilter(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter());
    }

    /**
     * Routes a normal pick with quantity 1.
     */
    private void addInventoryItemOnce(InventoryItem inventoryItem) {
        handleItemByType(inventoryItem, 1);
    }

    /**
     * Out-of-stock picks ask for confirmation with quantity 1.
     */
    private void addInventoryItem(InventoryItem inventoryItem) {
        showOutOfStockDialog(inventoryItem, 1);
    }

    /**
     * Shows the order number after the blank prefix.
     */
    private void setOrderNo(String orderNo) {
        billCodeTextView.setText(String.format("%s%s", CommonUtils.getBlankText(), orderNo));
    }

    /**
     * The table selector is disabled for take-away and delivery.
     */
    public void updateTableSelectorState() {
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

    /**
     * Take-away and delivery grey out and disable the customer, table and booking controls; other
     * order types enable them in blue.
     */
    public void updateOrderTypeView() {
        if (TextUtils.isEmpty(order.getBookingID())) {
            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
        } else {
            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking_fill);
        }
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
            viewBooking.setEnabled(false);
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type);
        }
    }

    /**
     * Table info is written onto the order first; an empty name shows the find-table hint.
     */
    public void updateTableName() {
        ImagePrintUtils.setOrderTableInfo(tableReferences, order);
        if (TextUtils.isEmpty(order.getTableName())) {
            tvTableName.setHint(getString(R.string.create_order_btn_find_table));
            tvTableName.setText("");
        } else {
            tvTableName.setText(getString(R.string.create_order_btn_table_selected, CommonUtils.getEmptyString(),
                    order.getTableName()));
        }
    }

    /**
     * Opens the combo dialog for a new pick; the result is added with quantity 1 or merged.
     */
    public void showSelectFoodInComboDialog(InventoryWrapper wrapper) {
        try {
            TabletSelectFoodInComboDialog dialog = new TabletSelectFoodInComboDialog();
            dialog.setInventoryWrapper(wrapper);
            dialog.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
                @Override
                public void onResult(InventoryWrapper result) {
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
        // Sets the count and refreshes the customer view.
        this.numberOfPeople = numberOfPeople;
        updateCustomerQuantityView();
    }

    /**
     * @return List<DinningTableReference>
     * @Des: lấy danh sách bàn của order này
     */
    public List<DinningTableReference> getDinningTables() {
        // Returns the live table list, not a copy.
        return tableReferences;
    }

    public Order getOrder() {
        return order;
    }

    /**
     * Connects the product grid to its adapter.
     */
    private void setGridAdapter() {
        gridView.setAdapter(inventoryItemAdapter);
    }

    /**
     * @return void
     * @Des: load danh sách menu
     */
    private void refreshInventoryList() {
        // Appends the shown items to the grid adapter without clearing it.
        inventoryItemAdapter.addItems(inventoryItems);
    }

    /**
     * Loads the menu list for a category type with position 0 selected.
     */
    private void loadCategoryFilter(CategoryType categoryFilter) {
        loadMenuCategories(categoryFilter, 0);
    }

    /**
     * Hides the loading layout.
     */
    private void hideSearchHint() {
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the panel collapse button.
     */
    private void showEmptyImage() {
        collapseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panel collapse button.
     */
    private void hideEmptyImage() {
        collapseButton.setVisibility(View.GONE);
    }

    /**
     * Stores the customer chosen in the delivery dialog.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
