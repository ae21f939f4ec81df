package vn.com.cyretro.qlnh.fragment;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.OrderTypeSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.OrderActionType2;
import vn.com.cyretro.qlnh.listener.IOrderChange;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.ScanInventoryItemDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MenuButton;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    @BindView(R.id.lnInventoryItemContent)
    LinearLayout lnInventoryItemContent;
    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    private TimeSlot timeSlot;
    private TimeSlot selectedTimeSlot;
    @BindView(R.id.llWaitingNumber)
    LinearLayout llWaitingNumber;
    @BindView(R.id.edtWaitingNumber)
    EditText edtWaitingNumber;
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;
    @BindView(R.id.layout_product)
    RelativeLayout layout_product;
    @BindView(R.id.layout_notice_empty_data)
    LinearLayout layoutNoticeEmptyData;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.tv_content_nodata)
    TextView tvContentNoData;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.tvTimeSendKitchen)
    TextView tvTimeSendKitchen;
    @BindView(R.id.viewBtnRemindKitchen)
    MenuButton viewBtnRemindKitchen;
    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;
    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;
    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;
    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;
    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;
    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;
    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;
    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;
    @BindView(R.id.viewTableSelector)
    View viewTableSelector;
    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;
    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;
    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;
    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;
    @BindView(R.id.btn_show_suggest_product)
    FloatingActionButton btnShowSuggestProduct;
    @BindView(R.id.btnBarcode)
    ImageView btnBarcode;
    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;
    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;
    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;
    @BindView(R.id.iv_close_suggest_product)
    ImageView ivCloseSuggestProduct;
    @BindView(R.id.layout_suggest_product)
    LinearLayout layoutSuggestProduct;
    @BindView(R.id.tv_title_suggest_inventory)
    TextView tvTitleSuggestInventory;
    @BindView(R.id.img_control_visible_suggest_product)
    ImageView imgControlVisibleSuggestProduct;
    @BindView(R.id.layout_control_visible_suggest_product)
    LinearLayout layoutControlVisibleSuggestProduct;
    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    public static int orderTypeIndex;
    /**
     * This static field holds the live fragment so other code can reach it.
     */
    public static AddOrderFragment currentInstance;
    int currentIndex;
    private List<Category> categories;
    private List<InventoryItem> inventoryItems;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();
    private SparseArray<List<InventoryItem>> inventoryItemsByType = new SparseArray<>();

    public boolean isSaving = false;

    // Order type
    private List<TypeOrder> orderTypes = null;
    private int selectedIndex = 0;
    private boolean isDataChanged = false;
    private int selectedIndex2 = 0;
    /**
     * This is an upper bound on the number of items shown at once.
     */
    private final int maxDisplayCount = 300;
    boolean isBookingOrder = false;
    private boolean isNewOrder;
    List<DinningTableReference> tableReferences;
    private List<DinningTableReference> savedTableReferences;
    public boolean isReadOnly;
    private InventoryData inventoryData;
    int numberOfTable = 0;
    private View ivOrderInfo;
    private OrderActionType2 orderActionType = OrderActionType2.EDIT_ORDER;
    private SourceScreen orderSource;
    private List<OrderMenuCategory> menuCategories;

    private RecyclerView rvInventoryItems;
    GridLayoutManager gridLayoutManager;
    private OrderTypeSpinnerAdapter2 orderTypeAdapter;
    private GridView gridView;
    private InventoryItemRVAdapter inventoryItemAdapter;
    private GridSpacingItemDecoration itemDecoration;
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private ImageView headerImageView;
    private TextView headerTextView;
    private LinearLayout buttonContainer;
    private boolean showAdditionOnce = true;
    private boolean isSendingMoreToKitchen = false;
    private int timesToSendKitchen = 0;
    private Order previousOrder;
    private CAReceipt caReceipt;
    private MainActivity mainActivity;
    private TextView titleTextView;
    private LinearLayout contentLayout;
    private LinearLayout footerLayout;
    private CardView cardView;
    private Customer customer;
    private boolean hasDeletedItems;
    private boolean isFirstLoad = true;
    boolean changeInfoOrder;
    private int barcodeScanCount;
    private MapObject mapObject;
    private SelectProductByMaterialDialog selectProductByMaterialDialog;
    private AlertDialog alertDialog;
    private boolean isEditing = false;
    private boolean isCheckingDuplicate = false;
    public boolean isBookingLoaded = false;
    private boolean isDirty;
    private ProductSuggestAdapter productSuggestAdapter;
    boolean isEnableEdit = true;
    private boolean isFirstSelection = true;
    private boolean isFromBooking;
    private String lastOrderId;
    private String lastTableName;
    private boolean isProcessing;
    private boolean isLoadingData;
    private boolean isWeighing;
    private boolean isScanning;
    private final CompositeDisposable orderDataSource = new CompositeDisposable();
    private int retryCount = 0;
    private boolean isSearching = false;
    private AdapterView.OnItemSelectedListener orderTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The handler is skipped when the selected position equals the stored static index.
            // This avoids re-running the order-type change when the spinner is set
            // programmatically to the current value.
            if (position != AddOrderFragment.orderTypeIndex) {
                AddOrderFragment.this.onOrderTypeSelected(position, true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };
    private ProgressDialog progressDialog;
    private double subTotalAmount = 0.0;
    private double discountAmount = 0.0;
    private double paymentAmount = 0.0;
    private CompositeDisposable itemDataSource;
    private CompositeDisposable syncDataSource;

    private List<OrderDetail> orderDetails;
    private List<OrderDetail> orderDetailsSnapshot;
    private List<OrderDetail> pendingOrderDetails = new ArrayList<>();
    private boolean isAddMoreOrder;
    private boolean isPendingPostLoad = false;
    private boolean needRefreshAfterDialog = false;
    private PushEventType pendingAction;
    private double totalAmount = 0.0;
    private String orderId;
    boolean checkedInBooking;
    private ScanInventoryItemDialog scanInventoryItemDialog;
    private MobileConcurrencyDialog concurrencyDialog;
    private CategoryAdapter categoryAdapter;
    private List<OrderDetail> accumulatedOrderDetails;
    private String currentKeyword = null;
    private String lastSpeechKey = null;
    private WeighItem weighItem;
    Order order;
    private DepositTakeMoneyObject depositTakeMoney;
    private BADeposit baDeposit;
    PrintCommon printCommon;
    private IOrderChange orderChangeListener;
    private NetWorkChangeReceiver networkChangeReceiver;
    private static class InventoryData {
        List<InventoryItem> firstItems;
        List<InventoryItem> secondItems;

        public InventoryData(List<InventoryItem> firstItems, List<InventoryItem> secondItems) {
            this.firstItems = firstItems;
            this.secondItems = secondItems;
        }

        public List<InventoryItem> getSecondItems() {
            return secondItems;
        }

        public List<InventoryItem> getFirstItems() {
            return firstItems;
        }
    }

    /**
     * This adds an item to the current bill. It either merges the quantity into a matching unsent
     * line or appends a new line, then refreshes the view.
     */
    private void addInventoryItemToOrder(InventoryItem item, double quantity) {
        autoSendKitchenIfReady();

        updatePriceByTimeSlotIfNeed(item, null);

        // A custom combo is added together with its materials as children. A fixed combo always
        // goes to the existing-detail quantity path.
        if (item.getEInventoryItemType() == InventoryItemType.COMBO) {
            if (item.isCustomCombo()) {
                InventoryWrapper wrapper = new InventoryWrapper();
                wrapper.setInventoryItem(item);
                wrapper.setListChild(loadInventoryItemMaterials(item.getInventoryItemID()));
                addInventoryWrapperItem(wrapper, quantity);
            } else {
                addQuantityToExistingDetail(item, quantity);
            }
        } else {
            boolean matched = false;

            // Items sold by time always get their own line
            if (!item.isItemByTime()) {
                for (int i = 0; i < detailBillAdapter.getItemCount() && !matched; i++) {
                    OrderDetail existing = detailBillAdapter.getItem(i);
                    // A non-promotion, unsent, parent line with no additions, not take-away and
                    // not split can absorb the new quantity when this holds. If more is being sent
                    // to the kitchen, the line must belong to the same send round. Otherwise
                    // either no round has started or the line has never been sent (round 0).
                    boolean sendMatch = (isSendingMoreToKitchen && timesToSendKitchen == existing.getTimesToSendKitchenInOrder())
                            || (timesToSendKitchen == 0 && !isSendingMoreToKitchen)
                            || (existing.getTimesToSendKitchenInOrder() == 0 && !isSendingMoreToKitchen);

                    // Every condition here must hold before quantities are merged into an existing
                    // line. Lines that fail any check keep their own identity, and the item is
                    // appended as a new line below.
                    if (!existing.isApplyingPromotion()
                            && existing.equalInventoryItem(item.getInventoryItemID())
                            && existing.isNotSend()
                            && existing.isParent()
                            && !existing.isHadAddition()
                            && !existing.isTakeAwayItem()
                            && TextUtils.isEmpty(existing.getSplitOrderDescription())
                            && sendMatch) {

                        // In Germany the merge never happens, so every add produces a separate
                        // order line.
                        if (!PermissionManager.getInstance().isGermany()) {
                            // A null sale-policy price counts as 0 when it is compared with the
                            // existing line's policy price.
                            double itemSalePrice = item.getPriceSalePolicy() == null ? 0 : item.getPriceSalePolicy();

                            // Merging across time slots is allowed when slot pricing is off, when
                            // the existing line did not use slot pricing, when the slot IDs match,
                            // or when the policy prices are equal. For example, two slots that
                            // both price the item at 50.0 still merge.
                            boolean timeSlotMerge = !PermissionManager.getInstance().isSalePolicyByTimeSlot()
                                    || !existing.getUsedSalePriceByTimeSlot()
                                    || StringUtils.equals(existing.getTimeSlotID(), item.getTimeSlotID())
                                    || existing.getPriceSalePolicy() == itemSalePrice;

                            if (timeSlotMerge) {
                                // The old quantity is kept before the update, because child lines
                                // are rescaled from it. For example, a line going from 2 to 3
                                // scales its children by that change.
                                Double oldQuantity = existing.getQuantity();
                                // A line created in this session stays in ADD mode. Only a line
                                // that was already persisted is switched to EDIT.
                                if (existing.getEEditMode() != EditMode.ADD) {
                                    existing.setEEditMode(EditMode.EDIT);
                                }
                                existing.setQuantity(oldQuantity + quantity);
                                // The merged line is removed at index i. The loop guard on
                                // `matched` stops iteration right after this, so the shifted
                                // indices are never read.
                                removeOrderDetailAt(i);
                                matched = true;

                                if (existing.isHaveAddition()) {
                                    updateChildQuantities(existing, oldQuantity);
                                    // When a merged line with additions came from a different time
                                    // slot, it takes on the new item's slot. This keeps the slot
                                    // consistent with the children that were just rescaled.
                                    if (PermissionManager.getInstance().isSalePolicyByTimeSlot()
                                            && existing.getUsedSalePriceByTimeSlot()
                                            && !StringUtils.equals(existing.getTimeSlotID(), item.getTimeSlotID())) {
                                        existing.setTimeSlotID(item.getTimeSlotID());
                                        existing.setTimeSlot(selectedTimeSlot);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // No existing line accepted the quantity, so a new detail line is built. Items sold by
            // time, German stores and combos already handled above always reach this point or a
            // combo branch.
            if (!matched) {
                if (PermissionManager.getInstance().isUniversal() && item.isAutoShowInventoryItemAddition()) {
                    // This flag is only ever cleared here and is not read in this method.
                    if (showAdditionOnce) {
                        showAdditionOnce = false;
                    }
                    // Refresh is re-enabled after the default delay, once the addition dialog
                    // shown below has had time to open.
                    new Handler().postDelayed(this::enableRefresh, CommonUtils.getDefaultLimit());
                }

                OrderDetail newDetail = OrderConverter.createOrderDetailByOrderType(
                        item, orderId, order.getEOrderType());

                // A line sold by time starts its clock now, truncated to whole seconds. Quantity
                // and prices start at zero and are derived from elapsed time later.
                if (item.isItemByTime()) {
                    newDetail.setCheckIn(CommonUtils.truncateSeconds(CommonUtils.getCurrentGmtDate()));
                    newDetail.setQuantity(0.0);
                    newDetail.setPrice(0.0);
                    newDetail.setUnitPrice(0.0);
                }

                // The line is tagged with the current send round only while more items are being
                // sent to the kitchen. Otherwise it gets round 0, which is the same value the
                // merge test above treats as never sent.
                newDetail.setTimesToSendKitchenInOrder(isSendingMoreToKitchen ? timesToSendKitchen : 0);

                // A positive caller quantity overrides the converter's default. Zero or negative
                // keeps the default, and a time-based line keeps its 0.0.
                if (quantity > 0.0 && !newDetail.isItemByTime()) {
                    newDetail.setQuantity(quantity);
                }

                // Slot pricing is copied onto the line only when the store uses it and the item
                // has it. A missing policy price is stored as 0.0.
                if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && item.isUsedSalePriceByTimeSlot()) {
                    newDetail.setTimeSlotID(item.getTimeSlotID());
                    newDetail.setTimeSlot(selectedTimeSlot);
                    newDetail.setPriceSalePolicy(
                            item.getPriceSalePolicy() != null ? item.getPriceSalePolicy() : 0.0);
                    newDetail.setUsedSalePriceByTimeSlot(item.isUsedSalePriceByTimeSlot());
                }

                // The new line is always appended at the end of the list. The positions computed
                // below assume this.
                detailBillAdapter.add(newDetail);
                setInitialTimesSendKitchen(newDetail);
                // Sort order is renumbered over non-promotion lines only, so promotion lines keep
                // their own ordering.
                resetSortOrder(detailBillAdapter.getNonPromotionDetails());

                // The insert position is captured now, before any later change to the list, so the
                // delayed scroll targets this line.
                int insertPosition = detailBillAdapter.getItemCount() - 1;
                int previousSelected = detailBillAdapter.getSelectedPosition();
                detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
                // The old selection is redrawn so it loses its highlight, and the new row is
                // announced as inserted.
                detailBillAdapter.notifyItemChanged(previousSelected);
                detailBillAdapter.notifyItemInserted(insertPosition);

                // Scrolling is posted after layout has had a chance to place the inserted row. A
                // failure here is only logged and never stops the add.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            rvOrderDetail.smoothScrollToPosition(insertPosition);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }, 100);

                String itemIds = joinInventoryItemIds(detailBillAdapter.getNonPromotionDetails());
                showAddedItemNotice(itemIds, item.getInventoryItemID(), item.getInventoryItemName());

                // For universal stores, items flagged for it open the addition dialog right away.
                // The dialog gets the new line's index among non-promotion lines, which is the
                // last one.
                if (PermissionManager.getInstance().isUniversal() && item.isAutoShowInventoryItemAddition()) {
                    try {
                        List<InventoryItemDetailAddition> additions = SQLiteInventoryItemDetailAdditionBL
                                .getInstance().getInventoryItemDetailAdditionByInventoryItemID(newDetail.getInventoryItemID());
                        if (additions != null && additions.size() > 0) {
                            int position = detailBillAdapter.getNonPromotionDetails().size() - 1;
                            showOtherOrderItemsDialog(newDetail, position, additions);
                        }
                    } catch (Exception ex) {
                        // A lookup or dialog failure is only logged, so the line stays in the
                        // order.
                        CommonUtils.logException(ex);
                    }
                }
            }
        }
        // This runs on every path, including merged, combo and new lines, so totals and buttons
        // reflect the change.
        updateView();
    }

    /**
     * This builds a promotion line whose quantity comes from the promotion, priced for the order's
     * current type. Any exception is logged, and a wrapper is still returned, possibly without an
     * order detail.
     */
    private OrderDetailWrapper convertToOrderDetailWrapper(InventoryItem inventoryItem, PromotionDetailByItem promotion) {
        OrderDetailWrapper wrapper = new OrderDetailWrapper();
        try {
            OrderDetail orderDetail = OrderConverter.createOrderDetailWithPrice(inventoryItem, orderId, promotion.getQuantity(), OrderType.getOrderType(order.getOrderType()));
            orderDetail.setPromotionID(promotion.getPromotionID());
            orderDetail.setPromotionName(promotion.getPromotionName());
            wrapper.setOrderDetail(orderDetail);

            // Load child detail
            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                List<OrderDetail> listChild = new ArrayList<>();
                List<InventoryItemMaterial> listInventoryItem = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetail.getInventoryItemID());
                if (listInventoryItem != null && !listInventoryItem.isEmpty()) {
                    for (int i = 0; i < listInventoryItem.size(); i++) {
                        OrderDetail child = OrderConverter.createMaterialDetailWithPrice(listInventoryItem.get(i), orderId, orderDetail, OrderType.getOrderType(order.getOrderType()));
                        listChild.add(child);
                    }
                }
                if (!listChild.isEmpty()) {
                    wrapper.setListChild(listChild);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "AddOrderFragment convertToOrderDetailWrapper");
        }
        return wrapper;
    }

    /**
     * The list refreshes only when the save reports that it succeeded. The refresh uses the
     * fragment's own order ID, not the ID of the order passed in. Exceptions are logged and not
     * rethrown.
     */
    final void saveOrderWithConflictResolution(Order order, List<OrderDetail> details) {
        try {
            if (SQLiteOrderBL.getInstance().saveOrderResolveConflict(order, details)) {
                applySearch(this.order.getOrderID(), true);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
