/*
 * Lets staff build or edit the dishes of a table booking. A tab bar and a product grid feed taps
 * into an order-line RecyclerView, where each parent line sits above its material, addition or
 * combo children. onCreate loads the booking, or creates a fresh order and booking, snapshots the
 * order as JSON for change detection and loads area-priced item lists into static fields; initView
 * wires the adapters and listeners. Adding an item branches by item type into merge-or-append
 * rules that respect the kitchen rounds held in timesSentToKitchen and hasSendTimes. saveBooking4
 * converts the lines to booking rows, saves them, routes printing, audits, posts EventBus events
 * and closes through its parent.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.BindView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PrintSettingUtils;
import vn.com.cyretro.qlnh.common.WidthAnimator;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.BookingDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.RestaurantType2;
import vn.com.cyretro.qlnh.enums.SettingMenuItem;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.compare.BookingCheckChange;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MenuButton;
import android.os.Handler;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewTreeObserver;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import java.util.Locale;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.InventoryItemHelper;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import androidx.fragment.app.Fragment;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.AddOtherProductDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.DetailAdditionalDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.module.assistant.AssistantFragment;
import vn.com.cyretro.qlnh.sync.HandlerDataSyncDownload;
import android.widget.AdapterView;
import java.util.Calendar;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnh.dialog.ChangeProductDialog;
import vn.com.cyretro.qlnh.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnh.dialog.NoteDialog;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.popup.PopupOrderDetailBill;
import android.content.IntentFilter;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.SetTimeSendKitchenDialog;
import vn.com.cyretro.qlnh.enums.BookingAction;
import vn.com.cyretro.qlnh.enums.BookingDetailStatus;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.ReferenceType;
import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnh.object.CompactDataContent;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.event.OnOrderChanged;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.popup.PopupOrderDetail;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import androidx.core.content.ContextCompat;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import butterknife.ButterKnife;
import butterknife.OnClick;
import java.util.Collections;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationContainerFragment;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationHostFragment;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.util_common.ViewUtils;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import androidx.annotation.Nullable;
import events.ListOrderChangeEvent;
import events.MenuDataChangedEvent;
import java.util.HashMap;
import java.util.Map;
import org.apache.commons.collections4.Closure;
import org.apache.commons.collections4.IteratorUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnh.module.assistant.speech.OnPlaySpeech;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.InventoryItemCallSpeech;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.OnCallInventoryItem;
import vn.com.cyretro.qlnh.object.DataSuggest;
import vn.com.cyretro.qlnh.object.SuggestInventory;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

/**
 * Screen fragment that also serves as the click listener for the collapse icon and as the search
 * box's key listener. Almost all state below belongs to one booking; the static item lists and
 * instance are shared by every instance.
 */
public class AddBookingFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {


    /**
     * Set to this fragment in onResume. onDestroy clears it only when it still points at this
     * fragment, so an older instance being torn down does not clear a newer one.
     */
    public static AddBookingFragment instance;
    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;
    @BindView(R.id.ivOrderInfoBooking)
    View ivOrderInfo;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.viewTableSelector)
    LinearLayout viewTableSelector;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;
    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;
    @BindView(R.id.viewBtnOrderType)
    View viewBtnOrderType;
    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;
    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;
    @BindView(R.id.layout_product)
    RelativeLayout layout_product;
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;
    @BindView(R.id.tvTimeSendKitchen)
    TextView tvTimeSendKitchen;

    @BindView(R.id.layout_notice_empty_data)
    LinearLayout layoutNoticeEmptyData;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.tv_content_nodata)
    TextView tvContentNoData;

    @BindView(R.id.layout_suggest_product)
    LinearLayout layoutSuggestProduct;
    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;
    @BindView(R.id.tv_title_suggest_inventory)
    TextView tvTitleSuggestInventory;
    @BindView(R.id.iv_close_suggest_product)
    ImageView ivCloseSuggestProduct;
    @BindView(R.id.btn_show_suggest_product)
    FloatingActionButton btnShowSuggestProduct;
    @BindView(R.id.layout_control_visible_suggest_product)
    LinearLayout layoutControlVisibleSuggestProduct;

    @BindView(R.id.lnInventoryItemContent)
    LinearLayout lnInventoryItemContent;
    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;
    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    //--layout bill recycle view
    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    /**
     * Print helper built in the constructor; saveBooking4 asks it whether printing can go ahead
     * before anything is saved.
     */
    PrintCommon printer;
    /**
     * Result of the last printer check in saveBooking4. A SETTING_PRINT result ends the save, and
     * onPrintDirectAndContinue builds print data only when the value is PROCESS_PRINT.
     */
    PrintCommon.PrintStatus printChoice;
    private LinearLayout contentLayout;
    private LinearLayout footerLayout;
    private CardView cardCategory;
    /**
     * Top tab definitions. selectDefaultCategory replaces this list with a new one, so callers
     * refill categoryAdapter from it afterwards.
     */
    private List<Category> categories;
    private GridView categoryGridView;
    private CategoryAdapter categoryAdapter;
    private List<OrderMenuCategory> menuCategories;
    private ProductAdapter2 inventoryAdapter;
    private GridView gridInventory;
    /**
     * Items shown in the product grid right now. The tab and menu-category filters clear and
     * refill this list, and inventoryAdapter is then refilled from it.
     */
    private List<InventoryItem> inventoryItems;
    private ImageView collapseImage;
    /**
     * True while the left menu-category panel is collapsed. It is restored from the
     * IS_CLICK_COLLAPSE preference at creation, flipped by toggleFormExpand and written back in
     * onDestroy.
     */
    private boolean isCollapsed;
    /**
     * Tap gate shared by the product grid, search grid, carousel and several dialogs. A handler
     * sets it false while a dialog or confirmation opens, and a delayed runnable sets it back to
     * true, so rapid taps do not open duplicates or add an item twice.
     */
    private boolean isFirstLoad = true;
    private TextView totalMoneyView;
    /**
     * Rounded sum of the bill kept by updateTotalAmount; the info icon and the per-person amount
     * in the bill summary read it.
     */
    private double totalAmount = 0;
    /**
     * People count shown on the customer button; saveBooking2 and clickCancelOrder copy it into
     * the order.
     */
    private int numberOfPeople = 0;
    /**
     * Selects branches in updateTimeSlot, updateNumberOfPeople, saveBooking2,
     * showSelectTableDialog and applyBookingDialogResult; loadBooking assigns it false.
     */
    private boolean editMode;
    /**
     * Becomes true once a kitchen round is chosen explicitly, through clickSetTimeSendKitchen or
     * moveDetailToKitchenRound. While it is true, new lines go into timesSentToKitchen and merges
     * require a line in that same round.
     */
    private boolean hasSendTimes = false;
    /**
     * Current kitchen round number. clickSetTimeSendKitchen raises it by one up to 9;
     * updateTimeSendKitchenView, showSetTimeSendKitchenDialog and moveDetailToKitchenRound
     * recompute it from the highest round on the bill.
     */
    private int timesSentToKitchen = 0;
    /**
     * Written by updateColumnCount with the grid's column count.
     */
    private int selectedIndex;
    /**
     * Holds the number of order lines loaded by loadOrderDetails, not an order type;
     * clickCancelOrder takes its first branch when it is 0.
     */
    private int orderType;
    private Customer customer;
    /**
     * Lines with SENT status that showOrderDetailDialog collects before the cancel helper runs on
     * them.
     */
    private List<OrderDetail> addedDetails;
    /**
     * Lines removed from the bill, each set to EditMode.DELETE. buildBookingDetails turns them
     * into DELETE rows, and isDataChanged treats a non-empty list as an unsaved change.
     */
    private List<OrderDetail> deletedDetails;
    /**
     * Read from the positionOriginalTab argument, with -1 as the default; closeFragment selects
     * that MainActivity page when the value is above 0.
     */
    private int customerCount;
    private InventoryItemSearchAdapter searchAdapter;
    private BookingDialog bookingDialog;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    /**
     * Read from the isShowFromNotify argument; when set, closeFragment refreshes the parent order
     * list or map before leaving.
     */
    private boolean isOpenedFromParent;
    private boolean isUpdating;
    Booking booking;
    private TextView textBookingNo;
    /**
     * JSON of a BookingCheckChange filled from the order when it was loaded, or when it was last
     * adopted from the booking dialog; isDataChanged compares a fresh copy against this text.
     */
    private String bookingChangeJson;
    /**
     * Working order built from the booking. Lines, tables, totals and status are gathered on it,
     * and saveBooking2 and updateBookingTotals copy them into booking when saving.
     */
    Order order;
    /**
     * Order ID stamped on every new line: the ID from createNewOrder, or the fresh UUID given to
     * an existing booking's order in onCreate and loadBooking.
     */
    private String orderID;
    /**
     * Taken from isInventoryUnitPriceAfterTax. Adapters and price helpers receive it to choose a
     * price mode, and saveBooking2 stores it on the booking as whether unit prices include VAT.
     */
    boolean isAtRestaurant;
    /**
     * Active sale time slot, or null. updateTimeSlot chooses it; line prices and the material,
     * group and other-items dialogs use it.
     */
    private TimeSlot timeSlot;
    /**
     * Tables linked to the booking. The first entry's area selects area prices, and saveBooking2,
     * updateTableReferences and the table name read the whole list.
     */
    private List<DinningTableReference> dinningTableReferences;
    List<DinningTableReference> tableReferences;
    /**
     * Static and shared by every instance: all items for the current area. Price matching and
     * combo lookups fall back to it when an item is missing from the sale list.
     */
    public static List<InventoryItem> allInventoryItems;
    /**
     * Static and shared: the items on sale in the current area with their prices. The grid, search
     * and merge logic all work on this list.
     */
    public static List<InventoryItem> selectedInventoryItems = new ArrayList<>();
    private ProductSuggestAdapter suggestAdapter;
    private SelectProductByMaterialDialog materialDialog;
    private SelectProductByGroupDialog groupDialog;
    /**
     * True between onStart and onStop.
     */
    public boolean isReadOnly = false;
    MainActivity mainActivity;

    /**
     * When true, the next updateFormExpandState animates the category panel open. resetState sets
     * it; updateFormExpandState clears it.
     */
    private boolean isDirty = true;

    /**
     * Connectivity receiver registered in onResume and unregistered in onPause; the two calls must
     * stay paired or unregistering fails.
     */
    private NetWorkChangeReceiver networkReceiver;

    private final int maxQuantity = 30;
    /**
     * Set once the user types a people count. After that, table changes in showSelectTableDialog
     * stop recomputing the count from table capacity.
     */
    private boolean isQuantityManuallySet;

    private String lastKeySearch;
    private String currentKeySearch;
    private double depositAmount;
    /**
     * Together with taxAmount and discountAmount2, a sum of line quantities filled by
     * calculateQuantities rather than a money amount; the info icon and the bill summary read its
     * integer part.
     */
    private double discountAmount;
    private double serviceFeeAmount;

    public AddBookingFragment() {
        // Building the print helper here lets its two callbacks open settings: the print settings
        // page inside SettingsActivity for order printing, or the printer setup screen from
        // PrintSettingUtils.
        printer = new PrintCommon(new PrintCommon.IBeforePrint() {
            @Override
            public void onPrintOrderSetting(boolean isOpenSetting) {
                // Only a true flag opens settings; a failure to start the activity is logged and
                // ignored.
                if (isOpenSetting) {
                    try {
                        Intent intent = new Intent(AddBookingFragment.this.getActivity(), SettingsActivity.class);
                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", SettingMenuItem.PRINT_SETTINGS);
                        AddBookingFragment.this.startActivity(intent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }

            @Override
            public void onPrintSetting(boolean isOpenSetting) {
                try {
                    // The null check skips opening settings when the fragment has no activity.
                    if (isOpenSetting && AddBookingFragment.this.getActivity() != null) {
                        PrintSettingUtils.openPrintSetting(PrintSettingUtils.getPrintSetting(), AddBookingFragment.this.getActivity());
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Puts a freshly added line into the active kitchen round. The round is first reset to 0
     * because moveDetailToKitchenRound returns early when the target equals the line's current
     * round. With hasSendTimes true and timesSentToKitchen 2, the line is moved into round 2 and
     * sort orders are rewritten; without an explicit round, the line stays at 0.
     */
    private void initSendTimes(OrderDetail newItem) {
        //Kiểm tra xem có phải là gửi bếp theo đợt hay không.
        newItem.setTimesToSendKitchenInOrder(0);
        int newTimesToSentKitchen = timesSentToKitchen;
        if (!hasSendTimes)
            newTimesToSentKitchen = 0;
        // Round 0 stands for no explicit round, so nothing is moved.
        if (newTimesToSentKitchen > 0) {
            updateOrderDetail(newTimesToSentKitchen, newItem);
        }
    }

    /**
     * Gán trạng thái gửi bếp cho bàn ăn
     */
    private void updateSendStatus(boolean isSendKitchen) {
        // Runs over every bill line before a save: gives missing IDs, the order ID and the branch,
        // puts unassigned lines into the next round in timed mode, and sets send status. One
        // timestamp serves the whole pass, so lines sent together share the same send date and
        // reprint time.
        Date now = CommonUtils.getCurrentGmtDate();
        //Cách gửi bếp theo đợt.
        boolean sendKitchenTimeSet = PermissionManager.getInstance().isSendKitchenTimeSet();
        // In timed-send mode, unassigned lines go into the round after the highest round on the
        // bill: a highest round of 2 gives 3. When no line has a positive round the value stays 0,
        // and no round is assigned below.
        int numberInloop = KitchenRoundUtils.maxRound(detailBillAdapter.getData());
        if (numberInloop > 0) {
            numberInloop++;
        }
        int itemCount = detailBillAdapter.getItemCount();
        SendOrderByArea areaMode = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        // One group ID per call, so every line sent to kitchen and bar in this save shares it.
        String kitchenGroupId = CommonUtils.generateUuid();
        String printAreaId = KitchenPrintHelper.getPrintKitchenAreaId();
        for (int i = 0; i < itemCount; i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            // A line created without an ID gets one here, so its booking row and reprint history
            // can refer to it.
            if (orderDetail.getOrderDetailID() == null) {
                orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            }
            orderDetail.setOrderID(order.getOrderID());
            // Only lines still at round 0 are moved; lines already in a round keep theirs.
            if (sendKitchenTimeSet && numberInloop > 0) {
                int currentValue = orderDetail.getTimesToSendKitchenInOrder();
                if (currentValue == 0) {
                    orderDetail.setTimesToSendKitchenInOrder(numberInloop);
                }
            }
            // The branch comes from whichever host activity is running this screen.
            if (this.getActivity() instanceof ReservationActivity) {
                orderDetail.setBranchID(ReservationActivity.commonParam.getBranchID());
            } else {
                orderDetail.setBranchID(MainActivity.commonParam.getBranchID());
            }

            // Kitchen-and-bar mode decides whether lines get service areas, group IDs and reprint
            // history.
            boolean isKichechAndBar = (this.getActivity() instanceof ReservationActivity) ?
                    ReservationActivity.isKitchenAndBarMode() : MainActivity.checkKitchenAndBar();
            if (isKichechAndBar) {
                // A line without a service area falls back to the print area from
                // KitchenPrintHelper.
                if (CommonUtils.isNullOrBlank(orderDetail.getAreaServiceID())) {
                    orderDetail.setAreaServiceID(printAreaId);
                }
                //Nếu gửi bếp rồi mới gán kichenGroupID mới
                if (isSendKitchen) {
                    // Only NOT_SEND lines are sent. Each becomes SENT, its print flag is cleared,
                    // the send date is stamped and its area send record is written before the
                    // group ID and reprint history are attached.
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        orderDetail.setPrintStatus(false);
                        orderDetail.setSendKitchenBarDate(now);
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, areaMode);

                        orderDetail.setSendKitchenBarGroupID(kitchenGroupId);
                        orderDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(kitchenGroupId, null, orderDetail, now));
                    } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED && orderDetail.getReprintHistoryBase() != null) {
                        orderDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(kitchenGroupId, null, orderDetail, now));
                    }
                } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED && orderDetail.getReprintHistoryBase() != null) {
                    orderDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(kitchenGroupId, null, orderDetail, now));
                }
            }
            //Cập nhật trạng thái của order detail(item) đã gửi bếp chưa.
            else {
                // Outside kitchen-and-bar mode, every NOT_SEND line becomes SENT regardless of
                // isSendKitchen.
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                }
            }
            // Sort order is rewritten to the 1-based list position: the third line gets 3.
            orderDetail.setSortOrder(i + 1);
        }
    }

    /**
     * Appends a new parent line for an item, mainly a combo from addItemToOrder. It prices the
     * line by the active time slot when the item uses slot pricing, moves it into the active round
     * and inserts its material children right after it.
     */
    private void addInventoryItem(InventoryItem newItem) {
        OrderDetail newData = OrderConverter.createOrderDetailByOrderType(newItem, orderID, OrderType.AT_RESTAURANT);
        newData.setTimesToSendKitchenInOrder(hasSendTimes ? timesSentToKitchen : 0);
        // Slot pricing applies only when the item opts in and a slot is active; if no price row
        // matches, the converter's price stays.
        if (newItem.isUsedSalePriceByTimeSlot() && timeSlot != null) {
            InventoryItemSalePriceByTimeSlot price = null;
            //Danh sách sản phẩm có bán giá theo khung giờ
            if (this.getActivity() instanceof ReservationActivity) {
                price = InventoryItemListUtils.findPriceByItemAndTimeSlot(newItem.getInventoryItemID()
                        , ReservationActivity.inventoryItemSalePrices, timeSlot);
            } else {
                price = InventoryItemListUtils.findPriceByItemAndTimeSlot(newItem.getInventoryItemID()
                        , MainActivity.inventoryItemSalePrices, timeSlot);
            }
            if (price != null) {
                newData.setUnitPrice(price.getSalePrice());
                newData.setPrice(price.getSalePrice());
            }
        }
        detailBillAdapter.add(newData);
        initSendTimes(newData);
        // The new line is the last row, so it becomes the selection and the list scrolls to it.
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        // Materials are loaded, filtered to this item and priced by the active slot, then inserted
        // after the parent, whose index is the last row.
        List<InventoryItemMaterial> newChildList = loadInventoryItemMaterials(newItem.getInventoryItemID());
        insertChildDetails(newChildList, newData, detailBillAdapter.getItemCount() - 1);
    }

    /**
     * Animates the category panel's width down to zero, but only while the panel is expanded and
     * visible.
     */
    private void hideLeftCategory() {
        if (!isCollapsed) {
            if (cardCategory.getVisibility() == View.VISIBLE) {
                int duration = getResources().getInteger(R.integer.left_menu_category_animation_duration);
                WidthAnimator.collapseWidth(cardCategory, duration);
            }
        }
    }

    /**
     * Empties the table list in place; a null list is left alone.
     */
    private void clearTables() {
        if (this.dinningTableReferences != null)
            this.dinningTableReferences.clear();
    }

    /**
     * Adopts the order returned by the booking dialog. The current order ID and number are kept,
     * the order is forced to at-restaurant and SERVING, and the JSON snapshot is retaken, so
     * isDataChanged compares against this new state.
     */
    private void applyOrderChange(Order newOrder) {
        try {
            newOrder.setEOrderType(OrderType.AT_RESTAURANT);
            newOrder.setEOrderStatus(OrderStatus.SERVING);
            newOrder.setOrderID(order.getOrderID());
            newOrder.setOrderNo(order.getOrderNo());
            order = newOrder;
            //Check change order.
            BookingCheckChange orderCheckChangeNo = new BookingCheckChange();
            // The snapshot is taken from a BookingCheckChange filled from the order, the same form
            // isDataChanged builds when it compares.
            ObjectFieldCopier.copyFields(orderCheckChangeNo, order);
            bookingChangeJson = GsonHelper.getDefaultGson().toJson(orderCheckChangeNo);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Appends a combo line from the combo dialog result with the chosen quantity, prices it by
     * time slot when enabled, moves it into the active round and inserts the wrapper's chosen
     * materials after it.
     */
    private void addWrapperItem(InventoryWrapper inventoryWrapperData, double sendKitchenQuantity) {
        OrderDetail newData = OrderConverter
                .createOrderDetailByOrderType(inventoryWrapperData.getInventoryItem(), orderID, OrderType.AT_RESTAURANT);
        // The requested quantity replaces the converter's default.
        newData.setQuantity(sendKitchenQuantity);
        // On this path time-slot prices are read from MainActivity's list.
        if (inventoryWrapperData.getInventoryItem().isUsedSalePriceByTimeSlot() && timeSlot != null) {
            InventoryItemSalePriceByTimeSlot price = InventoryItemListUtils.findPriceByItemAndTimeSlot(inventoryWrapperData.getInventoryItem().getInventoryItemID()
                    , MainActivity.inventoryItemSalePrices, timeSlot);
            if (price != null) {
                newData.setUnitPrice(price.getSalePrice());
                newData.setPrice(price.getSalePrice());
            }
        }
        detailBillAdapter.add(newData);
        initSendTimes(newData);
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        List<InventoryItemMaterial> newChildList = inventoryWrapperData.getListChild();
        // Remove Inventory material has Quantity =0
        for (int idx = newChildList.size() - 1; idx >= 0; idx--) {
            // The walk runs from the end, so remove(idx) does not shift elements still to be
            // checked; materials chosen with quantity 0 are not added as children.
            if (newChildList.get(idx).getQuantity().doubleValue() == 0.0) {
                newChildList.remove(idx);
            }
        }
        insertChildDetails(newChildList, newData, detailBillAdapter.getItemCount() - 1);
    }

    /**
     * Cập nhập giá và intemType vào detail cho phù hợp
     */
    private void matchOrderDetails() {
        try {
            // selectedInventoryItems come first, so an area-priced entry is matched before the
            // same item in allInventoryItems.
            List<InventoryItem> data = new ArrayList<>(selectedInventoryItems);
            if (allInventoryItems != null) {
                data.addAll(allInventoryItems);
            }
            List<OrderDetail> orderDetails = detailBillAdapter.getData();

            for (OrderDetail orderDetail : orderDetails) {
                // Free-form lines have no catalog item and keep their typed price.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) continue;

                for (InventoryItem item : data) {
                    String orderDetailItemID = orderDetail.getItemID();
                    // Parent lines match their item by ID. A child line is handed to
                    // applyAdditionPriceToDetail, which reports whether this item priced it, and
                    // the first item that does ends the search for that line.
                    if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                        // Update Price and Order Detail Type
                        if (orderDetailItemID != null && orderDetailItemID.equals(item.getInventoryItemID())) {
                            OrderDetailHelper.applyItemPriceToDetail(isAtRestaurant, order.getEOrderType(), orderDetail, item);
                            break;
                        }
                    } else if (OrderDetailHelper.applyAdditionPriceToDetail(isAtRestaurant, order.getEOrderType(), orderDetail, item)) {
                        break;
                    }

                }
            }

            // One full refresh after all prices have changed.
            detailBillAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Adds one combo child for a material, priced with the parent's order type and placed in the
     * parent's round, right after the parent's last existing child.
     */
    private void addChildDetail(InventoryItemMaterial sub, OrderDetail newItem) {
        OrderDetail newData = OrderConverter.createMaterialDetailWithPrice(sub, orderID, newItem, order.getEOrderType());
        newData.setTimesToSendKitchenInOrder(newItem.getTimesToSendKitchenInOrder());
        int index = -1;// last row for which isChild(newItem) holds
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            if (detailBillAdapter.getItem(i).isChild(newItem)) {
                index = i;
            }
        }
        // When the parent has no child yet, index stays -1 and the material is not inserted.
        if (index > -1) {
            newData.setEditMode(EditMode.ADD.getValue());
            newData.setEEditMode(EditMode.ADD);
            detailBillAdapter.add(index + 1, newData);
        }
    }

    /**
     * Rebuilds the top tabs for the restaurant type and for whether featured, combo and other
     * items exist among the sale items, then selects the tab marked as selected.
     */
    private void selectDefaultCategory() {
        RestaurantType2 restaurantType = RestaurantType2.TABLE_SERVICE;
        try {
            // A restaurant type that fails to parse is logged, and TABLE_SERVICE is kept.
            restaurantType = RestaurantType2.getRestaurantType(CommonUtils.dbOptionValues.getRestaurantType());
        } catch (NumberFormatException ex) {
            CommonUtils.logException(ex);
        }
        this.categories.clear();
        this.categories = OptionListFactory.getCreateOrderCategories(getActivity(), restaurantType,
                InventoryItemListUtils.hasFeatureItem(selectedInventoryItems),
                InventoryItemListUtils.hasComboItem(selectedInventoryItems),
                InventoryItemListUtils.hasOtherItem(selectedInventoryItems)
        );
        // The first tab flagged as selected becomes the adapter's selection; if none is flagged,
        // the adapter keeps its previous selection.
        if (categories != null)
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).isSelected()) {
                    categoryAdapter.setSelectedPosition(i);
                    break;
                }
            }
    }

    /**
     * Sets the people count to 0 and refreshes its label and the info icon.
     */
    private void resetSendCount() {
        numberOfPeople = 0;
        updateCustomerQuantity();
    }

    /**
     * Gán giá theo khung giờ hiện tại cho các thành phần
     */
    private void applySalePrices(List<InventoryItemMaterial> materialList) {
        // Without an active slot the materials keep their prices.
        if (timeSlot == null || timeSlot.getTimeSlotID() == null) return;

        // Price rows for the active slot are collected from the host activity's list.
        List<InventoryItemSalePriceByTimeSlot> oldList = new ArrayList<>();
        if (this.getActivity() instanceof ReservationActivity) {
            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), ReservationActivity.inventoryItemSalePrices, oldList);
        } else {
            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.inventoryItemSalePrices, oldList);
        }
        for (InventoryItemMaterial inventoryItemMaterial : materialList) {
            // Inside this loop timeSlot names a price row, not the field. Each material takes the
            // first row whose item ID equals its child item ID.
            for (InventoryItemSalePriceByTimeSlot timeSlot : oldList) {
                if (TextUtils.equals(inventoryItemMaterial.getChildItemID(), timeSlot.getInventoryItemID())) {
                    inventoryItemMaterial.setPrice(timeSlot.getSalePrice());
                    break;
                }
            }
        }
    }
    /**
     * When true, print data is posted on EventBus instead of opening the printing dialog.
     */
    private boolean isLoading;
    /**
     * Copy of the table list taken when order lines are loaded.
     */
    List<DinningTableReference> dinningTableReferencesCopy;


    /**
     * add món hàng vào danh sách hiển thị, trả ra OrderDetail đã được gộp (nếu có)
     *
     * @param inventoryItemMaterials
     * @param inventoryItem
     * @return
     */
    private OrderDetail addInventoryItemToOrder(List<InventoryItemMaterial> inventoryItemMaterials,
                                                InventoryItem inventoryItem) {

        // Set only when a line is merged; it stays null when a new line is created.
        // onEvent(OnCallInventoryItem) uses a non-null result to add materials after the merged
        // line.
        OrderDetail item = null;
        // A dish-by-material item either merges into one line or becomes a new parent with the
        // chosen materials as zero-priced children. Other types treat each material as its own
        // parent line.
        if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            boolean isDistinct = false;
            for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {

                OrderDetail orderDetail = detailBillAdapter.getItem(i);

                // Chỉ gộp với món có cùng lần gửi bếp
                boolean hasSendKitchen;
                // Round check. With an explicit round, the line must be in that same round.
                // Otherwise a line matches while no round is active, and a line still at round 0
                // matches whenever no explicit round is set. Example: hasSendTimes false and
                // timesSentToKitchen 2, so a line in round 0 matches and a line in round 2 does
                // not.
                if (hasSendTimes && timesSentToKitchen == orderDetail.getTimesToSendKitchenInOrder()) {
                    hasSendKitchen = true;
                } else {
                    hasSendKitchen = timesSentToKitchen == 0 && !hasSendTimes;
                }

                //OrderDetail mà mới vào order có timeSendKitchen = 0 và hasSendTimes = false
                if (orderDetail.getTimesToSendKitchenInOrder() == 0 && !hasSendTimes) {
                    hasSendKitchen = true;
                }

                //Không gộp voucher
                if (!orderDetail.isApplyingPromotion() && (orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID()))
                        && (orderDetail.isNotSend()) && !orderDetail.isChildServed()
                        && hasSendKitchen) {

                    // In Germany mode nothing merges, so the loop finds no match and a new line is
                    // appended.
                    if (!PermissionManager.getInstance().isGermany()) {
                        // A merge adds exactly 1 to the line, whatever the item or material
                        // quantities are.
                        orderDetail.setQuantity(orderDetail.getQuantity() + 1);
                        detailBillAdapter.notifyItemChanged(i);
                        rvOrderDetail.smoothScrollToPosition(i);
                        isDistinct = true;
                        item = orderDetail;
                        break;
                    }
                }
            }

            if (!isDistinct) {
                // A new parent takes the item's own quantity and price from
                // createOrderDetailWithPrice.
                OrderDetail orderDetail = OrderConverter.createOrderDetailWithPrice(inventoryItem, orderID,
                        inventoryItem.getQuantity(), OrderType.AT_RESTAURANT);
                if (hasSendTimes) {
                    orderDetail.setTimesToSendKitchenInOrder(timesSentToKitchen);
                } else {
                    orderDetail.setTimesToSendKitchenInOrder(0);
                }

                detailBillAdapter.add(orderDetail);
                initSendTimes(orderDetail);
                // The previous selection is kept so its row can be redrawn as unselected.
                int oldSelectedPosition = detailBillAdapter.getSelectedPosition();
                final int positionInsert = detailBillAdapter.getItemCount() - 1;
                detailBillAdapter.setSelectedPosition(positionInsert);
                // Each chosen material becomes a child at the end of the list, linked to the new
                // parent by parentID and placed in the same round.
                for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterials) {
                    OrderDetail materialDetail = new OrderDetail();
                    materialDetail.setEEditMode(EditMode.ADD);
                    materialDetail.setOrderID(orderID);
                    materialDetail.setOrderDetailID(CommonUtils.generateUuid());
                    materialDetail.setItemID(inventoryItemMaterial.getChildItemID());
                    materialDetail.setOrderDetailID(CommonUtils.generateUuid());
                    materialDetail.setUnitID(inventoryItemMaterial.getUnitID());
                    materialDetail.setUnitName(inventoryItemMaterial.getUnitName());
                    if (inventoryItemMaterial.getNote() != null) {
                        materialDetail.setDescription(inventoryItemMaterial.getNote());
                    }
                    materialDetail.setItemName(inventoryItemMaterial.getInventoryItemName());
                    materialDetail.setInventoryItemNameForKitchen(inventoryItemMaterial.getInventoryItemNameForKitchen());
                    materialDetail.setParentID(orderDetail.getOrderDetailID());
                    materialDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    materialDetail.setInventoryItemID(inventoryItemMaterial.getChildItemID());
                    // Children carry the parent's item type; insertMaterialDetails uses that type
                    // to keep children of dish-by-material parents free.
                    materialDetail.setEInventoryItemType(inventoryItem.getEInventoryItemType());
                    materialDetail.setQuantity(inventoryItemMaterial.getQuantity());
                    //nguyên vật liệu giá luôn là 0;
                    materialDetail.setUnitPrice(0);
                    materialDetail.setPrice(0);
                    materialDetail.setTimesToSendKitchenInOrder(orderDetail.getTimesToSendKitchenInOrder());
                    detailBillAdapter.add(materialDetail);
                    initSendTimes(materialDetail);
                    detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
                }
                //update lại vị trí của hàng vừa chọn
                detailBillAdapter.notifyItemChanged(oldSelectedPosition);
                detailBillAdapter.notifyItemChanged(positionInsert);
                // Sort orders follow list positions again after the inserts.
                resetSortOrder(detailBillAdapter.getData());
                // Scrolling waits 100 ms, so it runs after the insert notices above.
                new Handler().postDelayed(() -> scrollOrderDetailSmooth(positionInsert), 100);
            }

        } else {
            // Other types, such as set items and group-dialog results, add each material as its
            // own parent line, or add the material's quantity to a matching line.
            for (int itemIndex = 0; itemIndex < inventoryItemMaterials.size(); itemIndex++) {
                InventoryItemMaterial inventoryItemMaterial = inventoryItemMaterials.get(itemIndex);
                boolean isDistinct = false;
                for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
                    OrderDetail orderDetail = detailBillAdapter.getItem(i);

                    //Không gộp voucher
                    if (orderDetail.isParent() && !orderDetail.isApplyingPromotion()
                            && (orderDetail.equalInventoryItem(inventoryItemMaterial.getChildItemID()))
                            && (orderDetail.isNotSend()) && (!orderDetail.isHadAddition())
                            && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {

                        if (!PermissionManager.getInstance().isGermany()) {
                            // A merge adds the material's quantity, marks the line EDIT and then
                            // selects it.
                            orderDetail.setQuantity(orderDetail.getQuantity() + inventoryItemMaterial.getQuantity());
                            orderDetail.setEEditMode(EditMode.EDIT);

                            int oldSelectedPosition = detailBillAdapter.getSelectedPosition();
                            detailBillAdapter.setSelectedPosition(i);
                            detailBillAdapter.notifyItemChanged(oldSelectedPosition);
                            detailBillAdapter.notifyItemChanged(i);

                            final int position = i;
                            new Handler().postDelayed(() -> scrollOrderDetailTo(position), 100);
                            isDistinct = true;
                            break;
                        }
                    }
                }

                if (!isDistinct) {
                    // An unmatched material becomes a standalone parent line, priced by time or
                    // order type, rounded, with the matching tax rate.
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setOrderID(orderID);
                    orderDetail.setItemID(inventoryItemMaterial.getChildItemID());
                    orderDetail.setOrderDetailID(CommonUtils.generateUuid());
                    orderDetail.setItemName(inventoryItemMaterial.getInventoryItemName());
                    orderDetail.setInventoryItemNameForKitchen(inventoryItemMaterial.getInventoryItemNameForKitchen());
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setInventoryItemID(inventoryItemMaterial.getChildItemID());
                    orderDetail.setInventoryItemType(inventoryItemMaterial.getInventoryItemType());
                    orderDetail.setEEditMode(EditMode.ADD);
                    orderDetail.setUnitID(inventoryItemMaterial.getUnitID());
                    orderDetail.setUnitName(inventoryItemMaterial.getUnitName());
                    orderDetail.setQuantity(inventoryItemMaterial.getQuantity());
                    double price = CommonUtils
                            .roundAmount(inventoryItemMaterial.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
                    orderDetail.setPrice(price);
                    orderDetail.setUnitPrice(price);
                    orderDetail.setTaxRate(inventoryItemMaterial.getTaxRateByTimeOrOrderType(order.getEOrderType()));
                    if (hasSendTimes) {
                        orderDetail.setTimesToSendKitchenInOrder(timesSentToKitchen);
                    } else {
                        orderDetail.setTimesToSendKitchenInOrder(0);
                    }

                    detailBillAdapter.add(orderDetail);
                    initSendTimes(orderDetail);
                    resetSortOrder(detailBillAdapter.getData());

                    detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);

                    updateDetailAndScroll(detailBillAdapter.getItemCount() - 1);
                }
            }
        }
        // Totals and the info icon are refreshed once after all materials.
        updateView();
        return item;
    }

    /**
     * làm mới danh sách món theo nhóm đang chọn
     */
    private void refreshItemList() {
        // The search adapter is reset to the current sale items before the grid is rebuilt.
        searchAdapter.clear();
        try {
            searchAdapter.setOriginalItems(selectedInventoryItems);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // ALL and FAVORITE put the main grid adapter back; other tabs open the category panel
        // through updateFormExpandState.
        switch (categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType()) {
            case ALL:
            case FAVORITE:
                showMenuGrid();
                break;
            default:
                updateFormExpandState();
                break;
        }
        updateColumnCount(isCollapsed);
        // The grid list is refilled for the selected tab and sorted, then the adapter is cleared
        // and refilled from it.
        InventoryItemListUtils.filterByCategory(
                categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(),
                selectedInventoryItems, inventoryItems);
        AddOrderBusiness.sortInventoryItems(inventoryItems);
        inventoryAdapter.clear();
        refreshMenuItems();
    }

    /**
     * Rewrites sort orders as 1-based list positions: three lines get 1, 2 and 3. Callers run it
     * after inserts and moves, so saved rows keep the order shown on screen.
     */
    private void resetSortOrder(List<OrderDetail> orderDetails) {
        int sortOrder = 1;
        for (OrderDetail orderDetail : orderDetails) {
            orderDetail.setSortOrder(sortOrder);
            sortOrder++;
        }

    }


    /**
     * lưu booking rồi kiểm tra in
     */

    private void saveBookingAndPrint(Booking bookingTmp, List<BookingDetail> deletedDetails, List<DinningTableReference> listTables, boolean isSendOrderNotLogCall) {
        // Saves the booking, then lets checkPrintBeforeSave choose a print path; every outcome
        // writes the audit log and calls saveBookingChanges, which posts events and closes the
        // screen. deletedDetails here carries every row from buildBookingDetails, DELETE rows
        // included, and isSendOrderNotLogCall says whether this save sends to kitchen.
        try {
            // Total and people are copied from the order into the booking before it is written.
            updateBookingTotals();
            Booking bookingAuditing;
            List<BookingDetail> deletedDetailAuditings;
            // Audit snapshots of the stored booking and its rows must be read before saveBooking
            // overwrites them. They are read only for unrestricted users editing an existing
            // booking; otherwise both stay null.
            if (PermissionManager.getInstance().isUnrestricted()
                    && bookingTmp.getEditMode() != EditMode.ADD.getValue()) {
                bookingAuditing = SQLiteBookingBL.getInstance().getBookingForLogAuditingByBookingID(bookingTmp.getBookingID());
                deletedDetailAuditings = SQLiteBookingBL.getInstance().getListBookingDetailForLogAuditingByBookingID(bookingTmp.getBookingID());
            } else {
                bookingAuditing = null;
                deletedDetailAuditings = null;
            }

            boolean isSaveOrderSuccessful = SQLiteBookingBL.getInstance().saveBooking(bookingTmp, deletedDetails, listTables);
            // When the save fails, nothing else runs: no printing, no audit, no events, and the
            // screen stays open.
            if (isSaveOrderSuccessful) {

                boolean isOrderMultiDishMode = PermissionManager.getInstance().canServeMultiDishNow();
                // In single-dish mode, a kitchen send marks the booking's change info, but only
                // when change data is kept.
                if (isSendOrderNotLogCall && !isOrderMultiDishMode) {
                    if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                        SQLiteBookingBL.getInstance().updateChangeInfoBooking(bookingTmp.getBookingID(), false, true);
                    }
                }
                // Final copies so the anonymous listener can capture them.
                Booking finalBookingAuditing = bookingAuditing;
                List<BookingDetail> finalBookingDetailAuditings = deletedDetailAuditings;
                checkPrintBeforeSave(deletedDetails, new IPrintOrderResultListener() {
                    @Override
                    public void onPrintViaPCCompleted() {
                        saveBookingData(bookingTmp, finalBookingAuditing, deletedDetails, finalBookingDetailAuditings);
                        saveBookingChanges(bookingTmp);
                    }

                    @Override
                    public void onPrintDirectAndContinue() {
                        try {
                            saveBookingData(bookingTmp, finalBookingAuditing, deletedDetails, finalBookingDetailAuditings);
                            // Print data is built only when the printer check chose to print.
                            if (printChoice != null && printChoice == PrintCommon.PrintStatus.PROCESS_PRINT) {
                                PrintOrderData printOrderData = null;
                                //nếu order gửi bếp --> in cả bếp, cả thu ngân
                                if (isSendOrderNotLogCall) {
                                    // Multi-dish mode saves a new change-history entry and prints
                                    // against the stored history. In both modes, kitchen print
                                    // data is built only when choosing what to print is enabled.
                                    if (isOrderMultiDishMode) {

                                        OrderChangedHistory mainOrderChangedHistory =
                                                SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(bookingTmp.getBookingID());
                                        //nếu có thiết lập chọn in bếp
                                        if (CommonUtils.isSelectPrintOrderEnabled()) {
                                            OrderChangeFormatter.saveChangedHistory(true, bookingTmp.getBookingID(), true);
                                            printOrderData = new PrintOrderData(bookingTmp.getBookingID(), false, mainOrderChangedHistory);
                                        }
                                    } else {
                                        if (CommonUtils.isSelectPrintOrderEnabled()) {
                                            printOrderData = new PrintOrderData(bookingTmp.getBookingID(), false);
                                        }
                                    }

                                    try {
                                        // Kitchen data is stored as SENT_KITCHEN; a failure here
                                        // is logged and the save continues.
                                        KitchenDateManager.saveBookingKitchenData(bookingTmp, deletedDetails, KitchenItemStatus.SENT_KITCHEN);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                } else {
                                    //in luon cho thu ngan
                                    printOrderData = new PrintOrderData(bookingTmp.getBookingID(), false);
                                    // The cashier copy built for a save without kitchen send
                                    // starts pre-checked.
                                    printOrderData.setChecked(true);
                                }
                                if (printOrderData != null) {
                                    // isLoading chooses between posting the print data on EventBus
                                    // and showing the printing dialog.
                                    if (isLoading) {
                                        EventBus.getDefault().post(printOrderData);
                                    } else {
                                        MobileOrderHelper.showPrintingDialog(getFragmentManager(), printOrderData, null);
                                    }
                                }
                            }
                            saveBookingChanges(bookingTmp);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onPrintFailed() {
                        // A failed print still completes the audit and events and closes the
                        // screen.
                        saveBookingData(bookingTmp, finalBookingAuditing, deletedDetails, finalBookingDetailAuditings);
                        saveBookingChanges(bookingTmp);
                    }

                    @Override
                    public void onNoPrintActionAndContinue() {
                        // With no print action, kitchen data is still stored when the save sends
                        // to kitchen.
                        saveBookingData(bookingTmp, finalBookingAuditing, deletedDetails, finalBookingDetailAuditings);
                        try {
                            if (isSendOrderNotLogCall) {
                                KitchenDateManager.saveBookingKitchenData(bookingTmp,
                                        deletedDetails, KitchenItemStatus.SENT_KITCHEN);
                            }

                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        saveBookingChanges(bookingTmp);
                    }
                }, isSendOrderNotLogCall);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Inserts child lines for a parent, choosing the builder from the type of the first element:
     * additions, materials or combo child items. An empty list does nothing. Additions and
     * materials go right after parentPosition in order, so a parent at 4 with two materials puts
     * them at 5 and 6. Combo child items are inserted starting at parentPosition itself.
     */
    private <T> void insertChildDetails(List<T> items, OrderDetail parentDetail, int parentPosition) {
        if (items.size() > 0) {
            T firstElement = items.get(0);

            // Additions mark the parent as having additions; materials clear that flag.
            if (firstElement instanceof InventoryItemDetailAddition) {
                parentDetail.setHadAddition(true);
                for (int i = 0; i < items.size(); i++) {
                    OrderDetail orderDetail = OrderConverter.createAdditionDetailWithPrice((InventoryItemDetailAddition) items.get(i), orderID, parentDetail,
                            OrderType.AT_RESTAURANT);
                    orderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    detailBillAdapter.add(parentPosition + i + 1, orderDetail);
                }
            } else if (firstElement instanceof InventoryItemMaterial) {
                parentDetail.setHadAddition(false);
                for (int i = 0; i < items.size(); i++) {
                    OrderDetail orderDetail = OrderConverter.createMaterialDetailWithPrice((InventoryItemMaterial) items.get(i), orderID, parentDetail,
                            OrderType.AT_RESTAURANT);
                    orderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    detailBillAdapter.add(parentPosition + i + 1, orderDetail);
                    // A material under a parent in a positive round is moved into that round,
                    // which also rewrites sort orders.
                    if (parentDetail.getTimesToSendKitchenInOrder() > 0)
                        updateOrderDetail(parentDetail.getTimesToSendKitchenInOrder(), orderDetail);
                }
            } else if (firstElement instanceof InventoryItem) {

                for (int i = 0; i < items.size(); i++) {

                    OrderDetail cOrderDetail = OrderConverter.createComboChildDetailWithPrice((InventoryItem) items.get(i),
                            parentDetail, OrderType.AT_RESTAURANT);
                    // The original item ID is recorded, so later exchanges can find the line by
                    // the item it started as.
                    cOrderDetail.setOriginalItemID(cOrderDetail.getItemID());
                    cOrderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    detailBillAdapter.add(parentPosition + i, cOrderDetail);
                }
            }

            // Afterwards the last row is selected, sort orders are renumbered, the whole list is
            // redrawn and scrolled to its end.
            int selectedAdapterPosition = detailBillAdapter.getItemCount() - 1;
            detailBillAdapter.setSelectedPosition(selectedAdapterPosition);

            resetSortOrder(detailBillAdapter.getData());

            detailBillAdapter.notifyDataSetChanged();
            rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        }
    }

    /**
     * tải danh sách món và bàn của booking rồi cập nhật hiển thị
     */
    private void loadOrderDetails(String orderID) {
        // Lines are read by booking ID and their served children marked before they reach the
        // adapter, which appends them to any lines already shown; reloadView clears the adapter
        // first for that reason.
        try {
            List<OrderDetail> orderDetails = SQLiteBookingBL.getInstance().getOrderDetailByBookingID(orderID);
            AddOrderBusiness.markServedChildren(orderDetails);
            // The line count is kept in orderType; clickCancelOrder checks it for 0.
            orderType = orderDetails.size();
            detailBillAdapter.addAll(orderDetails);
            // Tables are reloaded from the booking, and a copy is kept.
            dinningTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(orderID);
            dinningTableReferencesCopy = new ArrayList<>(dinningTableReferences);
            // With false, the people count comes from the order, or from table capacity when the
            // order has 0.
            updateNumberOfPeople(false);

            detailBillAdapter.notifyDataSetChanged();
            updateView();
            updateTableName();
            updateCustomerQuantity();
            refreshBookingState();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns an item's materials filtered to that item and priced by the active slot; returns
     * null when reading or filtering throws.
     */
    private List<InventoryItemMaterial> loadInventoryItemMaterials(String inventoryItemID) {
        try {
            List<InventoryItemMaterial> materials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemID);
            InventoryItemListUtils.filterMaterialsByItemId(inventoryItemID, materials);

            applySalePrices(materials);
            return materials;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }


    /**
     * them tat ca cac it con (+) cua item
     *
     * @param materials
     */
    private void insertMaterialDetails(List<InventoryItemMaterial> materials, OrderDetail parentDetail, int parentPosition, boolean showEdit) {
        for (int i = 0; i < materials.size(); i++) {
            InventoryItemMaterial material = materials.get(i);

            OrderDetail orderDetail = new OrderDetail();
            orderDetail.setOrderID(orderID);
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            orderDetail.setParentID(parentDetail.getOrderDetailID());

            orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            orderDetail.setItemID(material.getChildItemID());
            orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            if (material.getNote() != null) {
                orderDetail.setDescription(material.getNote());
            }
            orderDetail.setItemName(material.getInventoryItemName());
            orderDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
            orderDetail.setInventoryItemID(material.getChildItemID());
            orderDetail.setEEditMode(EditMode.ADD);
            orderDetail.setEInventoryItemType(parentDetail.getEInventoryItemType());
            orderDetail.setUnitID(material.getUnitID());
            orderDetail.setUnitName(material.getUnitName());

            orderDetail.setQuantity(material.getQuantity());

            double price;
            // Children of a dish-by-material parent are free; other parents' children take the
            // material's price.
            if (parentDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                price = 0;
            } else {
                price = material.getPrice();
            }
            orderDetail.setUnitPrice(price);
            orderDetail.setPrice(price);
            // Whether the child may be exchanged is copied from the material;
            // showChangeProductDialog and addExchangeItems check this flag.
            orderDetail.setAcceptExchange(material.isAcceptExchange());
            orderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
            // Inserting at parentPosition + i + 1 keeps the materials in their order after the
            // given row.
            detailBillAdapter.add(parentPosition + i + 1, orderDetail);
            // Each child then joins the active round, if there is one.
            initSendTimes(orderDetail);
            detailBillAdapter.notifyItemInserted(parentPosition + i + 1);
        }

        resetSortOrder(detailBillAdapter.getData());

        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        // This refreshes the rows from the parent to the end of the list, after the per-row
        // insert notices above.
        detailBillAdapter.notifyItemRangeChanged(parentPosition, detailBillAdapter.getItemCount() - parentPosition);

        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);

    }

    private void initItemSpinners() {
        List<ItemSpinner> items = new ArrayList<>();
        items.add(new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort));
        items.add(new ItemSpinner(1, getString(R.string.create_order_spn_upsell), R.drawable.ic_favorite_gray));
    }


    /**
     * Keeps parent lines and addition lines in list order; saveBooking2 uses the result to build
     * the meal description.
     */
    private List<OrderDetail> filterParentDetails(List<OrderDetail> inputs) {
        List<OrderDetail> returnObject = new ArrayList<>();
        CollectionUtils.select(inputs, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail object) {
                return object.isParent() || object.isInventoryItemAddition();
            }
        }, returnObject);
        return returnObject;
    }

    /**
     * Scales a parent's addition children by the parent's new quantity divided by the old one: a
     * child of 2 under a parent going from 1 to 3 becomes 2 × 3 / 1 = 6. A served parent also
     * marks these children SERVED.
     */
    private void updateInventoryItemAdditionQuantities(OrderDetail updatedService, Double quantity) {
        int count = detailBillAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            OrderDetail service = detailBillAdapter.getItem(i);
            if (service.isChild(updatedService) && service.isInventoryItemAddition()) {
                // New lines stay ADD so the save still inserts them; others become EDIT.
                if (service.getEEditMode() != EditMode.ADD) {
                    service.setEEditMode(EditMode.EDIT);
                }
                service.setQuantity(service.getQuantity() * updatedService.getQuantity() / quantity);
                if (updatedService.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                    service.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }

                // notify data change
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Same scaling as above for every child, without copying the status: a child of 4 under a
     * parent going from 2 to 3 becomes 4 × 3 / 2 = 6.
     */
    private void updateChildQuantities(OrderDetail updatedDetail, Double quantity) {
        int count = detailBillAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            OrderDetail service = detailBillAdapter.getItem(i);
            if (service.isChild(updatedDetail)) {
                if (service.getEEditMode() != EditMode.ADD) {
                    service.setEEditMode(EditMode.EDIT);
                }
                service.setQuantity(service.getQuantity() * updatedDetail.getQuantity() / quantity);

                // notify data change
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Add item (1 item or 1 combo)
     *
     * @param inventoryItem Item will be added
     */
    private void addItemToOrder(InventoryItem inventoryItem, double qty) {
        // Non-combo items merge into the first matching line. Combos compare each candidate's
        // children with the combo definition before merging.
        boolean hasFoundExistingItem = false;

        if (inventoryItem.getEInventoryItemType() != InventoryItemType.COMBO) {
            for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
                OrderDetail detail = detailBillAdapter.getItem(i);

                // Round check. With an explicit round, the line must be in the current round. With
                // none, any line matches while the current round is 0; otherwise only lines still
                // at round 0 match. Example: hasSendTimes false, timesSentToKitchen 3 and a line
                // at round 3 means no merge.
                boolean areEqual = hasSendTimes ? timesSentToKitchen == detail.getTimesToSendKitchenInOrder()
                        : timesSentToKitchen == 0 ? !hasSendTimes
                        : detail.getTimesToSendKitchenInOrder() == 0 && !hasSendTimes;

                // existing item
                if (!detail.isApplyingPromotion()
                        && detail.equalInventoryItem(inventoryItem.getInventoryItemID())
                        && detail.isNotSend()
                        && detail.isParent()
                        && !detail.isHadAddition()
                        && areEqual
                        && !PermissionManager.getInstance().isGermany()) {
                    // Lấy số lượng của item đó lên
                    Double oldQuantity = detail.getQuantity();
                    // Lines still ADD stay ADD so the save inserts them; saved lines become EDIT.
                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.setEEditMode(EditMode.EDIT);
                    }
                    detail.setQuantity(oldQuantity + qty);
                    hasFoundExistingItem = true;
                    // notify data change
                    updateDetailAndScroll(i);
                    // Children are scaled using the old quantity as the divisor.
                    if (detail.isHaveAddition()) {
                        updateChildQuantities(detail, oldQuantity);
                    }
                    break;
                }
            }
            if (!hasFoundExistingItem) {
                // Universal khi add 1 sản phẩm có pop up lên thì delay, không add được các sản phẩm khác
                if (PermissionManager.getInstance().isUniversal() && inventoryItem.isAutoShowInventoryItemAddition()) {
                    if (isFirstLoad) {
                        isFirstLoad = false;
                    }
                    // The gate reopens after the default limit, so other taps are ignored while
                    // the addition dialog below opens.
                    new Handler().postDelayed(this::resetFirstLoad, CommonUtils.getDefaultLimit());
                }

                // add item
                OrderDetail detail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, OrderType.AT_RESTAURANT);
                detail.setTimesToSendKitchenInOrder(hasSendTimes ? timesSentToKitchen : 0);
                // A quantity of 0 or less keeps the converter's default quantity.
                if (qty > 0) {
                    detail.setQuantity(qty);
                }
                detailBillAdapter.add(detail);

                initSendTimes(detail);
                resetSortOrder(detailBillAdapter.getData());
                int lastIndex = detailBillAdapter.getItemCount() - 1;
                // The old selection is redrawn after the new last row is selected.
                int unselectedIndex = detailBillAdapter.getSelectedPosition();

                detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
                detailBillAdapter.notifyItemChanged(unselectedIndex);
                detailBillAdapter.notifyItemInserted(lastIndex);

                // Scrolling waits 100 ms so it runs after the insert notice.
                new Handler().postDelayed(() -> scrollOrderDetailSafely(lastIndex), 100);

                // show suggset product by material
                loadSuggestions(joinInventoryItemIds(detailBillAdapter.getData()), inventoryItem.getInventoryItemID(), inventoryItem.getInventoryItemName());

                // show the item's additions right away
                if (PermissionManager.getInstance().isUniversal() && inventoryItem.isAutoShowInventoryItemAddition()) {
                    try {
                        // Additions for the new line are read from the database, and the dialog
                        // opens only when some exist; the line sits at the last index.
                        List<InventoryItemDetailAddition> inventoryItemDetailAdditions = SQLiteInventoryItemDetailAdditionBL.getInstance()
                                .getInventoryItemDetailAdditionByInventoryItemID(detail.getInventoryItemID());
                        if (inventoryItemDetailAdditions != null && inventoryItemDetailAdditions.size() > 0) {
                            showOtherItemsDialog(detail, detailBillAdapter.getData().size() - 1, inventoryItemDetailAdditions);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }
        } else {
            // Counts the unsent lines of this combo. Each one whose children still match the combo
            // definition gets the quantity added; the rest are counted as unmerged.
            int unsentOccurrences = AddOrderBusiness.countNotSentItems(detailBillAdapter.getData(), inventoryItem.getInventoryItemID());

            if (unsentOccurrences > 0) {
                int unmergedCount = 0; // Đếm số item cùng loại không gộp được
                for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
                    OrderDetail detail = detailBillAdapter.getItem(i);
                    boolean areEqual = hasSendTimes ? timesSentToKitchen == detail.getTimesToSendKitchenInOrder()
                            : timesSentToKitchen == 0 ? !hasSendTimes
                            : detail.getTimesToSendKitchenInOrder() == 0 && !hasSendTimes;

                    // Kiểm tra item hợp lệ
                    if (detail.equalInventoryItem(inventoryItem.getInventoryItemID())
                            && detail.isNotSend()) {
                        // A combo line with a served child, a promotion or a different round, or
                        // any line in Germany mode, is never merged and counts as unmerged.
                        if (!PermissionManager.getInstance().isGermany() && areEqual && !AddOrderBusiness.hasServedChild(detailBillAdapter.getData(), detail, i) && detail.getPromotionID() == null) {
                            List<OrderDetail> existingChildDetail = AddOrderBusiness.getChildDetails(detailBillAdapter.getData(), detail, i);

                            // Materials are reloaded for every candidate line, so each comparison
                            // uses the current definition and prices.
                            List<InventoryItemMaterial> materials = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());

                            // check exist compare definition
                            if (AddOrderBusiness.isMaterialsMatchingDetails(materials, existingChildDetail)) {
                                Double oldQuantity = detail.getQuantity();
                                if (detail.getEEditMode() != EditMode.ADD) {
                                    detail.setEEditMode(EditMode.EDIT);
                                }
                                detail.setQuantity(oldQuantity + qty);
                                detailBillAdapter.notifyItemChanged(i);
                                updateChildQuantities(detail, oldQuantity);
                                // continue skips the unmerged count for this line. Every matching
                                // line is increased, not only the first.
                                continue;
                            }
                        }
                        unmergedCount++;
                    }
                }

                // Only add new entry if unsentOccurrences == unmergedCount
                if (unmergedCount == unsentOccurrences) {
                    addInventoryItem(inventoryItem);
                }
            } else {
                addInventoryItem(inventoryItem);
            }
        }

        updateView();
    }


    /**
     * Builds the pseudo-category placed first in the menu list; filterByMenuCategory recognizes it
     * by comparing names with this same string resource.
     */
    private OrderMenuCategory createUpsellCategory() {
        OrderMenuCategory category = new OrderMenuCategory();
        category.setName(getString(R.string.create_order_btn_upsell));
        return category;
    }

    /**
     * Init view master category
     */
    private void initMasterCategoryView() {
        // Lays the top tabs out as a horizontal list with 4 pixels before each tab; the
        // decoration's drawable is transparent, so only the offset has a visible effect.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvMasterCategory.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent) {
                int top = parent.getTop();
                int bottom = parent.getTop() - parent.getPaddingBottom();
                ColorDrawable mColorDrawable = new ColorDrawable(Color.TRANSPARENT);
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int left = child.getLeft() + params.leftMargin;

                    int right = left + 4;
                    mColorDrawable.setBounds(left, top, right, bottom);
                    mColorDrawable.draw(c);
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                outRect.set(4, 0, 0, 0);
            }
        });

        rvMasterCategory.setLayoutManager(layoutManager);
        rvMasterCategory.setAdapter(categoryAdapter);
    }

    /**
     * Loads the sale item lists for the booking's area into the static fields. With isUseCached
     * false, the tables are read again from the stored booking first; onCreate passes true for a
     * new order, which has no stored tables yet.
     */
    private void loadSalePolicyItems(boolean isUseCached) {
        try {
            if (!isUseCached) {
                dinningTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(booking.getBookingID());
            }

            // Used as the area when area pricing is off or the booking has no table.
            String areaID = "00000000-0000-0000-0000-000000000000";
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                    areaID = dinningTableReferences.get(0).getAreaID();
                }
            }

            // Both static lists are replaced by the cache's lists for this area, and search fields
            // are then filled on the sale list.
            selectedInventoryItems = InventoryItemCache.getCachedSaleItems(areaID, InventoryItemCache.SalePriceType.AREA);
            allInventoryItems = InventoryItemCache.getInventoryItems(areaID, InventoryItemCache.SalePriceType.AREA);
            InventoryItemHelper.fillSearchFields(selectedInventoryItems);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void initOrderDetailView() {
        // Vertical list for order lines with a fixed size hint.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvOrderDetail.setLayoutManager(layoutManager);
        rvOrderDetail.setHasFixedSize(true);
        rvOrderDetail.setAdapter(detailBillAdapter);
    }

    /**
     * In timed-send mode, the current round is recomputed from the highest round on the bill and
     * shown; otherwise the round button is hidden.
     */
    private void updateTimeSendKitchenView() {
        if (PermissionManager.getInstance().isSendKitchenTimeSet()) {
            timesSentToKitchen = KitchenRoundUtils.maxRound(detailBillAdapter.getData());
            tvTimeSendKitchen.setText(String.valueOf(timesSentToKitchen));
            viewSetTimeSendKitchen.setVisibility(View.VISIBLE);
        } else {
            viewSetTimeSendKitchen.setVisibility(View.GONE);
        }
    }


    /**
     * Starts a new at-restaurant SERVING order with a fresh ID and the next reference number, then
     * builds the booking from it. Both are marked ADD so the save inserts them, and orderID stays
     * set for new lines.
     */
    private void createNewOrder() {
        try {
            // sinh order id
            orderID = CommonUtils.generateUuid();
            order = new Order();
            order.setOrderID(orderID);
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);

            String refNo = SQLiteOrderBL.getInstance().getRefNo();
            order.setOrderNo(refNo);
            order.setEEditMode(EditMode.ADD);
            booking = OrderConverter.toBooking(order);
            booking.setEEditMode(EditMode.ADD);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initDetailCategoryView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvDetailCategory.setHasFixedSize(true);
        rvDetailCategory.setLayoutManager(layoutManager);
        rvDetailCategory.setAdapter(menuCategoryAdapter);
    }

    /**
     * Adds replacement items for an exchanged line. When a child of the same item that accepts
     * exchange and started as that item exists, only its quantity grows. Otherwise a new combo
     * child is built against parentDetail and inserted at parentDetailIndex + i + 1.
     */
    private void addExchangeItems(List<InventoryItem> newChildItems, List<OrderDetail> childDetails,
                                  OrderDetail parentDetail, int parentDetailIndex) {
        for (int i = 0; i < newChildItems.size(); i++) {
            InventoryItem childItem = newChildItems.get(i);
            boolean isExistingItem = childDetails.stream()
                    .anyMatch(d -> d.equalInventoryItem(childItem.getInventoryItemID())
                            && d.isAcceptExchange()
                            && TextUtils.equals(d.getOriginalItemID(), childItem.getInventoryItemID()));

            if (isExistingItem) {
                for (OrderDetail detail : childDetails) {
                    if (detail.equalInventoryItem(childItem.getInventoryItemID())
                            && detail.isAcceptExchange()
                            && TextUtils.equals(detail.getOriginalItemID(), childItem.getInventoryItemID())) {
                        detail.setQuantity(detail.getQuantity() + childItem.getQuantity());
                        break;
                    }
                }
            } else {
                OrderDetail orderDetail = OrderConverter.createComboChildDetailWithPrice(childItem, parentDetail, OrderType.AT_RESTAURANT);
                detailBillAdapter.add(parentDetailIndex + i + 1, orderDetail);
            }
        }
    }


    /**
     * Shows the free-form item button only when the user may add other items.
     */
    private void updateOtherItemButton() {
        try {
            if (PermissionManager.getInstance().isAddOtherInventoryItemAllowed()) {
                viewBtnOtherItem.setVisibility(View.VISIBLE);
            } else {
                viewBtnOtherItem.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Capture Exception
            CommonUtils.logExceptionWithMessage(ex, "EditOrderInvoicePaymentFragment updateViewAddOtherInventoryItem");
        }
    }

    /**
     * Adds a set item. Its materials are read and priced by time slot when that policy is on,
     * otherwise by the first table's area when the area policy is on, then handed to
     * addInventoryItemToOrder, which gives each material its own line or merges it.
     */
    private void addItemWithSalePolicy(InventoryItem inventoryItem, double qty) {
        try {
            List<InventoryItemMaterial> inventoryItemMaterials;
            String areaID = "00000000-0000-0000-0000-000000000000";
            if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                areaID = dinningTableReferences.get(0).getAreaID();
            }

            // Time-slot rows come from MainActivity's list here.
            List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlot = MainActivity.inventoryItemSalePrices;
            List<InventoryItemSalePriceByArea> inventoryItemSalePriceByAreas = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaID);

            inventoryItemMaterials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());

            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) { // theo time slot
                InventoryItemHelper.applyTimeSlotSalePrices(timeSlot, inventoryItemMaterials, inventoryItemSalePriceByTimeSlot);
            } else if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) { // Kiểm tra chính sách giá
                InventoryItemHelper.applyAreaSalePrices(areaID, inventoryItemMaterials, inventoryItemSalePriceByAreas);
            }

            // thêm order detail
            addInventoryItemToOrder(inventoryItemMaterials, inventoryItem);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhật số item/ hàng
     *
     * @param isResume
     */
    private void updateColumnCount(boolean isResume) {
        int columnCount = getColumnCount(isResume);
        // The column count is also stored in selectedIndex.
        selectedIndex = columnCount;
        gridInventory.setNumColumns(columnCount);
    }


    /**
     * show dialog order detail (nothing, cancel/return (served), cancel/return (unserved)
     *
     * @param detail
     * @param selectedIndex
     */
    private void showOrderDetailDialog(OrderDetail detail, int selectedIndex) {
        // neu item la de goi cancel thi luu vao 1 list tam
        OrderDetail oldDetail = detailBillAdapter.getItem(selectedIndex);
        // A sent line is remembered in addedDetails before the cancel helper changes it.
        if (oldDetail != null) {
            if (oldDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                addedDetails.add(oldDetail);
            }
        }
        OrderCancelHelper orderedItemHelper = new OrderCancelHelper();
        // OrderCancelHelper does the cancel or return work on the adapter and receives
        // deletedDetails; the round label and totals are refreshed afterwards.
        orderedItemHelper.cancelOrderDetailAction(getActivity(), this, detailBillAdapter,
                order, detailBillAdapter.getData(), detail, selectedIndex, false, false, deletedDetails, null);

        updateTimeSendKitchenView();
        updateView();
    }

    /**
     * Sets up the suggestion carousel. A global layout listener passes the search bar's width on
     * every layout pass, so item widths follow it.
     */
    private void initSuggestProductView() {
        try {
            suggestAdapter = new ProductSuggestAdapter(getContext());
            suggestAdapter.setData(null);
            suggestAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    onCarouselItemClick(position);
                }
            });
            layoutSearch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (suggestAdapter != null) {
                        suggestAdapter.setAvailableWidth(layoutSearch.getWidth());
                        suggestAdapter.computeItemWidth();
                    }
                }
            });
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            rvSuggestProduct.setLayoutManager(layoutManager);
            rvSuggestProduct.setHasFixedSize(true);
            rvSuggestProduct.setAdapter(suggestAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initSearchInventory() {
        atSearchInventory.setRecyclerView(categoryGridView);
        atSearchInventory.setAdapter(searchAdapter);
    }

    /**
     * Shows the people count in the default locale and refreshes the info icon.
     */
    private void updateCustomerQuantity() {
        tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%s", CommonUtils.formatIntNumber(numberOfPeople)));
        updateOrderInfoVisibility();
    }

    /**
     * Picks the sale time slot for this booking and re-prices the sale items when the slot
     * changes; nothing happens unless time-slot pricing is on.
     */
    private void updateTimeSlot() {
        try {
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {

                TimeSlot newTimeSlot = null;

                // editMode uses the current time. A linked booking uses its stored slot ID, or the
                // slot containing its start time; an unlinked order uses only its stored slot ID.
                if (editMode) {
                    String currentDate = DateUtils2.formatDate(CommonUtils.getCurrentGmtDate(), "yyyy-MM-dd HH:mm:ss");
                    newTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(currentDate);
                } else {
                    // case booking
                    if (order.getBookingID() != null) {
                        if (order.getTimeSlotID() != null) {
                            newTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                        } else {
                            newTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(DateUtils2.formatDate(order.getFromTime(), "yyyy-MM-dd HH:mm:ss"));
                        }
                    } else {
                        // case order
                        if (order.getTimeSlotID() != null) {
                            newTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                        }
                    }
                }

                // update sale price
                List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots = new ArrayList<>();
                if (newTimeSlot != null && newTimeSlot.getTimeSlotID() != null) {
                    // Prices are rebuilt only when no slot was held yet or the new slot is not
                    // equal to the held one; an equal slot leaves prices as they are.
                    if (timeSlot == null || timeSlot.getTimeSlotID() == null) {
                        timeSlot = newTimeSlot;
                        if (getActivity() instanceof ReservationActivity) {
                            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), ReservationActivity.inventoryItemSalePrices, inventoryItemSalePriceByTimeSlots);
                        } else {
                            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.inventoryItemSalePrices, inventoryItemSalePriceByTimeSlots);
                        }
                        applyTimeSlotPrices(inventoryItemSalePriceByTimeSlots, selectedInventoryItems);
                    } else {
                        if (!newTimeSlot.equals(timeSlot)) {
                            timeSlot = newTimeSlot;
                            if (getActivity() instanceof ReservationActivity) {
                                InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), ReservationActivity.inventoryItemSalePrices, inventoryItemSalePriceByTimeSlots);
                            } else {
                                InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.inventoryItemSalePrices, inventoryItemSalePriceByTimeSlots);
                            }
                            applyTimeSlotPrices(inventoryItemSalePriceByTimeSlots, selectedInventoryItems);
                        }
                    }
                } else {
                    // When no slot is found but one was held, the sale items go back to base
                    // prices. The field keeps the previous slot, so the order keeps that slot's ID
                    // below.
                    if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                        applyPriceType(selectedInventoryItems);
                    }
                }

                if (timeSlot != null) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;
    /**
     * Together with discountAmount, a quantity sum filled by calculateQuantities; that method
     * decides which lines count where.
     */
    private double taxAmount;
    private double discountAmount2;

    private int tabIndex;

    /**
     * Returns true when every material has a different group name; null or empty gives false.
     * Example: groups A, B, A give 2 names for 3 materials, so false. addItemToOrder2 opens the
     * combo dialog for a custom combo unless this returns true.
     */
    private boolean hasUniqueGroupNames(List<InventoryItemMaterial> inventoryItemMaterials) {
        boolean result = false;
        if (inventoryItemMaterials == null || inventoryItemMaterials.isEmpty()) {
            return result;
        } else {
            List<String> LsName = new ArrayList<>();
            for (int i = 0; i < inventoryItemMaterials.size(); i++) {
                boolean chk = true;
                if (i > 0) {
                    for (int j = 0; j < LsName.size(); j++) {
                        if (TextUtils.equals(LsName.get(j), inventoryItemMaterials.get(i).getGroupName())) {
                            chk = false;
                            break;
                        }
                    }
                    if (chk) {
                        LsName.add(inventoryItemMaterials.get(i).getGroupName());
                    }
                } else {
                    LsName.add(inventoryItemMaterials.get(i).getGroupName());
                }
            }
            if (LsName.size() == inventoryItemMaterials.size()) {
                result = true;
            }
        }
        return result;
    }


    /**
     * Totals the bill with calculateOrderTotal, rounds it, keeps it in totalAmount and shows it
     * with a fixed format.
     */
    private void updateTotalAmount() {
        this.totalAmount = CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getData()));
        totalMoneyView.setText(CommonUtils.formatAmountFixed(this.totalAmount));
    }


    /**
     * Recomputes the three quantity sums, then shows the info icon when any sum's integer part is
     * above 0, or when there is a total and people. Example: a single line of quantity 0.5 casts
     * to 0 and does not show the icon by itself.
     */
    private void updateOrderInfoVisibility() {
        calculateQuantities();
        if ((int) discountAmount > 0
                || (int) taxAmount > 0
                || (int) discountAmount2 > 0
                || (this.totalAmount > 0 && this.numberOfPeople > 0)) {
            ivOrderInfo.setVisibility(View.VISIBLE);
        } else {
            ivOrderInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true and opens a concurrency dialog when the stored status of this order blocks
     * saving, which stops saveBooking4. Delivering or delivered orders always stop; other statuses
     * stop when HandlerDataSyncDownload maps them to an event type. Either dialog button closes
     * the screen. A status of -1, or an exception, lets the save continue.
     */
    private boolean checkOrderConcurrency() {
        try {
            int currentOrderStatus = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            if (currentOrderStatus != -1) {
                if (currentOrderStatus == OrderStatus.DELIVERING.getValue()
                        || currentOrderStatus == OrderStatus.DELIVERED.getValue()) {
                    MobileConcurrencyDialog mobileConcurrencyDialog = new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_DELIVERY, order.getOrderNo()
                            , new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType pushEventType) {
                            refreshFragmentView();
                        }

                        @Override
                        public void onOK(PushEventType pushEventType) {
                            refreshFragmentView();
                        }
                    });
                    mobileConcurrencyDialog.show(getChildFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
                    return true;
                } else {
                    PushEventType pushEventType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(currentOrderStatus, order);
                    if (pushEventType != null) {
                        MobileConcurrencyDialog mobileConcurrencyDialog = new MobileConcurrencyDialog(getActivity(), pushEventType, order.getOrderNo()
                                , new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                            @Override
                            public void onCancel(PushEventType pushEventType) {
                                refreshFragmentView();
                            }

                            @Override
                            public void onOK(PushEventType pushEventType) {
                                refreshFragmentView();
                            }
                        });
                        mobileConcurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }


    /**
     * Fills the menu-category list for a tab filter from the host activity's categories. Germany
     * and Vietnam locales use the flat list; other locales build a category tree from it.
     */
    private void loadMenuCategories(CategoryType eInventoryItemType) {
        ArrayList<OrderMenuCategory> orderMenuCategories = new ArrayList<>();
        if (getActivity() instanceof ReservationActivity) {
            InventoryItemListUtils.fillMenuCategoriesByType(eInventoryItemType, ReservationActivity.orderMenuCategories, orderMenuCategories);
        } else {
            InventoryItemListUtils.fillMenuCategoriesByType(eInventoryItemType, MainActivity.orderMenuCategories, orderMenuCategories);
        }

        if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY || PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
            menuCategories = orderMenuCategories;
        } else {
            menuCategories = InventoryItemListUtils.buildCategoryTreeByMisaCode(orderMenuCategories);
        }

        // The upsell pseudo-category is inserted at index 0 so it comes first; an empty result
        // hides the search icon and collapses the panel through resetState.
        if (menuCategories != null && menuCategories.size() > 0) {
            menuCategoryAdapter.clear();
            menuCategoryAdapter.setSelectedPosition(0);

            OrderMenuCategory upsellCategory = createUpsellCategory();
            menuCategories.add(0, upsellCategory);

            menuCategoryAdapter.addAll(menuCategories);
            menuCategoryAdapter.notifyDataSetChanged();
        } else {
            resetState();
        }
    }


    /**
     * With the PoC flag on, the assistant fragment is added if it is missing, and the suggestion
     * panel and button are hidden. Otherwise only the show-suggestions button appears, when
     * suggestions are enabled, and any assistant fragment is removed. Padding is updated last to
     * match.
     */
    @SuppressLint({}
)
    private void updateAssistantVisibility() {
        if (AppController.isPocFeatureEnabled()) {
            // Khởi tạo AssistantFragment nếu chưa có
            Fragment hiddenFragment = getChildFragmentManager().findFragmentById(R.id.fragmentAssistant);
            if (hiddenFragment == null) {
                AssistantFragment assistantFragment = new AssistantFragment();
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fragmentAssistant, assistantFragment)
                        .commit();
            }

            layoutSuggestProduct.setVisibility(View.GONE);
            btnShowSuggestProduct.setVisibility(View.GONE);
        } else
            {
            // Hiển thị layout hoặc nút dựa vào cấu hình
            if (AppController.isSuggestInventoryEnabled()) {
                layoutSuggestProduct.setVisibility(View.GONE);
                btnShowSuggestProduct.setVisibility(View.VISIBLE);
            } else {
                layoutSuggestProduct.setVisibility(View.GONE);
                btnShowSuggestProduct.setVisibility(View.GONE);
            }

            // Gỡ AssistantFragment nếu nó đã tồn tại
            try {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentAssistant);
                if (fragment != null) {
                    getChildFragmentManager().beginTransaction().remove(fragment).commit();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        updateLayoutPadding();
    }


    /**
     * Scroll wrapped so a failure inside a delayed runnable is logged instead of thrown.
     */
    private void scrollOrderDetailSafely(int index) {
        try {
            rvOrderDetail.smoothScrollToPosition(index);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Refills the existing menuCategories list in place, keeps the given selection and puts the
     * upsell entry first; unlike loadMenuCategories, it builds no tree. The adapter is notified in
     * a runnable posted to the menu list view, and an empty result resets the panel.
     */
    private void reloadDetailCategories(CategoryType eInventoryItemType, int selectedPosition) {
        if (getActivity() instanceof ReservationActivity) {
            InventoryItemListUtils.fillMenuCategoriesByType(eInventoryItemType, ReservationActivity.orderMenuCategories, menuCategories);
        } else {
            InventoryItemListUtils.fillMenuCategoriesByType(eInventoryItemType, MainActivity.orderMenuCategories, menuCategories);
        }

        if (menuCategories.size() > 0) {
            menuCategoryAdapter.clear();
            menuCategoryAdapter.setSelectedPosition(selectedPosition);

            OrderMenuCategory upsellCategory = createUpsellCategory();
            menuCategories.add(0, upsellCategory);
            menuCategoryAdapter.addAll(menuCategories);

            rvDetailCategory.post(new Runnable() {
                @Override
                public void run() {
                    if (menuCategoryAdapter != null)
                        menuCategoryAdapter.notifyDataSetChanged();
                }
            });
        } else {
            resetState();
        }
    }


    /**
     * Same guarded scroll, used by the dish-by-material add path.
     */
    private void scrollOrderDetailSmooth(int position) {
        try {
            rvOrderDetail.smoothScrollToPosition(position);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sizes Save and Cancel by screen width in dp, computed as pixels / (dpi / 160): 1280 px at
     * 240 dpi gives about 853 dp, which falls in the under-900 band with text size 12. Ten-inch
     * tablets use their own dimensions and keep size 13; widths from 900 up to 1000 also keep 13,
     * and 1000 or more use 14.
     */
    private void applyButtonSizes() {
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int densityDpi = metrics.densityDpi;
            float screenWidthDp = metrics.widthPixels / (densityDpi / 160f);

            float textSize = 13;
            float minWidth;

            if (CommonUtils.isTablet10Inch(getContext())) {
                minWidth = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_width);
                int buttonHeight = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_height);
                viewBtnCancel.setMinimumHeight(buttonHeight);
                viewBtnSave.setMinimumHeight(buttonHeight);
            } else {
                if (screenWidthDp < 850) {
                    textSize = 9;
                    minWidth = getResources().getDimension(R.dimen.min_width_button_850);
                } else if (screenWidthDp < 900) {
                    textSize = 12;
                    minWidth = getResources().getDimension(R.dimen.min_width_button_900);
                } else if (screenWidthDp < 1000) {
                    minWidth = getResources().getDimension(R.dimen.min_width_button_1000);
                } else {
                    textSize = 14;
                    minWidth = getResources().getDimension(R.dimen.min_width_button_1100);
                }
            }

            viewBtnCancel.setMinimumWidth((int) minWidth);
            viewBtnSave.setMinimumWidth((int) minWidth);
            viewBtnCancel.setTextSize(textSize);
            viewBtnSave.setTextSize(textSize);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Entry point for adding one item, chosen by item type. Dish-by-material merges or opens the
     * material dialog, group items open the group dialog, custom combos with repeated group names
     * open the combo dialog, set items use sale-policy prices, and everything else goes to
     * addItemToOrder.
     */
    private void addItemToOrder2(InventoryItem inventoryItem, double quantity) {
        switch (inventoryItem.getEInventoryItemType()) {
            case DISH_BY_MATERIAL:
                OrderDetail existingOrderDetail = null;
                int index = 0;
                if (!PermissionManager.getInstance().isGermany()) {
                    for (int i = 0; i < detailBillAdapter.getData().size(); i++) {
                        OrderDetail od = detailBillAdapter.getItem(i);
                        // Round check. With an explicit round, the line must be in it; without
                        // one, a merge is blocked only when both the current round and the line's
                        // round are nonzero. Example: current round 0 and a line in round 2 can
                        // merge.
                        boolean isCanAddSendCount = true;
                        if (hasSendTimes) {
                            if (timesSentToKitchen != od.getTimesToSendKitchenInOrder()) {
                                isCanAddSendCount = false;
                            }
                        } else {
                            if (timesSentToKitchen != 0 && od.getTimesToSendKitchenInOrder() != 0) {
                                isCanAddSendCount = false;
                            }
                        }
                        if (od.getItemID() != null && inventoryItem.getInventoryItemID().equals(od.getItemID()) && od.isNotSend() && !od.isChildServed() && isCanAddSendCount) {
                            existingOrderDetail = od;
                            break;
                        }
                        index++;
                    }
                }

                // A match only gains quantity; its materials are left as they are.
                if (existingOrderDetail != null) {
                    existingOrderDetail.setQuantity(existingOrderDetail.getQuantity() + quantity);
                    if (existingOrderDetail.getEEditMode() != EditMode.ADD)
                        existingOrderDetail.setEEditMode(EditMode.EDIT);
                    updateDetailAndScroll(index);
                } else {
                    Log.e("isClickProduct", isFirstLoad + "");
                    // The gate lets one dialog open per tap, and the dialog is also skipped while
                    // a previous one is visible.
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        if (materialDialog == null || !materialDialog.isVisible()) {
                            materialDialog = new SelectProductByMaterialDialog(inventoryItem, null, null, timeSlot, 0, quantity);
                            materialDialog.setGenerator(new SelectProductByMaterialDialog.IGenerator() {
                                @Override
                                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                                    return getActivity() instanceof ReservationActivity ? ReservationActivity.inventoryItemSalePrices : MainActivity.inventoryItemSalePrices;
                                }
                            });
                            materialDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int index, InventoryItem _inventoryItem, OrderDetail _entityParentNew, List<InventoryItemMaterial> lstDetail, List<OrderDetail> lstOrderDetail, boolean isInternalSelect, String parentOrderDetailID) {
                                    // Materials checked in the dialog become children of a new
                                    // parent, or a merge, through addInventoryItemToOrder.
                                    addInventoryItemToOrder(materialDialog.getAdapter().getCheckedMaterials(), _inventoryItem);
                                    detailBillAdapter.notifyDataSetChanged();
                                    updateView();
                                }

                                @Override
                                public void clickButtonNegative(int index) {

                                }
                            });
                            materialDialog.show(getChildFragmentManager());
                        }
                    }
                    try {
                        // The gate reopens after 500 ms whether or not the dialog opened.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isFirstLoad = true;
                            }
                        }, 500);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                break;
            case DISH_BY_GROUP:
            case DRINK_BY_GROUP:
                // Group items use the same gate, reopened after the default limit.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    showProductByGroupDialog(inventoryItem, 0, quantity);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFirstLoad = true;
                    }
                }, CommonUtils.getDefaultLimit());
                break;
            case COMBO:
                if (inventoryItem.isCustomCombo()) {
                    List<InventoryItemMaterial> inventoryComboInfo = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());
                    // A custom combo whose groups repeat needs choices, so the combo dialog opens;
                    // one with distinct groups is added directly.
                    if (!hasUniqueGroupNames(inventoryComboInfo)) {
                        InventoryWrapper inventoryWrapper = new InventoryWrapper();
                        inventoryWrapper.setInventoryItem(inventoryItem);
                        inventoryWrapper.setListChild(inventoryComboInfo);
                        showComboDialog(inventoryWrapper);
                    } else {
                        addItemToOrder(inventoryItem, quantity);
                    }
                } else {
                    addItemToOrder(inventoryItem, quantity);
                }
                break;
            case SET:
                addItemWithSalePolicy(inventoryItem, quantity);
                break;
            default:
                addItemToOrder(inventoryItem, quantity);
        }
    }

    /**
     * Guarded scroll used by the merge path for set and group items.
     */
    private void scrollOrderDetailTo(int position) {
        try {
            rvOrderDetail.smoothScrollToPosition(position);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the free-form item dialog; a null line means a new one. On accept with data to save,
     * the line is added in the active round; otherwise the edited row is redrawn and totals
     * refreshed.
     */
    private void showAddOtherProductDialog(OrderDetail orderDetail, int position) {
        try {
            AddOtherProductDialog addOtherProductDialog = new AddOtherProductDialog(order, orderDetail, position);
            addOtherProductDialog.setOnClickDialog(new AddOtherProductDialog.OnClickDialog() {
                @Override
                public void onClickAccept(AddOtherProductDialog dialog, OrderDetail orderdetail, boolean isSaveData) {
                    if (isSaveData) {
                        orderdetail.setTimesToSendKitchenInOrder(hasSendTimes ? timesSentToKitchen : 0);
                        addOrderDetail(orderdetail);
                    } else {
                        detailBillAdapter.notifyItemChanged(position);
                        updateView();
                    }
                }

                @Override
                public void onClickCancel(AddOtherProductDialog dialog) {
                }
            });
            addOtherProductDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs the cancel flow once the login confirmation succeeds, logging any error.
     */
    private void removeDetailSafely(OrderDetail detail, int position) {
        try {
            showOrderDetailDialog(detail, position);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the booking dialog on an order, or on null for a new booking; its result goes to
     * applyBookingDialogResult.
     */
    private void showBookingDialog(Order entityNew) {
        bookingDialog = new BookingDialog(getActivity(), entityNew, true, new BookingDialog.IBookingDialog() {
            @Override
            public void changeBooking(Order _order) {
                applyBookingDialogResult(bookingDialog, _order);
            }
        });
        bookingDialog.show(getChildFragmentManager());
    }

    /**
     * Opens the additions dialog with the line's current children; chosen additions are inserted
     * after the given index.
     */
    private void showDetailAdditionalDialog(OrderDetail orderDetail, int position) {
        DetailAdditionalDialog detailAdditionalDialog = new DetailAdditionalDialog(getActivity(), orderDetail, getChildDetails2(orderDetail), position);
        detailAdditionalDialog.setOnClickDialogListener(new DetailAdditionalDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int index, List<InventoryItemDetailAddition> additionList, OrderDetail orderDetail) {
                insertChildDetails(additionList, orderDetail, index);
                updateView();
            }

            @Override
            public void clickButtonNegative(int index) {

            }
        });
        detailAdditionalDialog.show(getChildFragmentManager());
    }

    /**
     * Writes the audit log: an add record for a new booking, otherwise an edit record. As
     * saveBookingAndPrint calls it, originalDetails holds the rows being saved and currentDetails
     * the rows read before saving.
     */
    private void saveBookingData(Booking currentBooking, Booking originalBooking,
                                 List<BookingDetail> originalDetails, List<BookingDetail> currentDetails) {
        try {
            if (currentBooking.getEditMode() == EditMode.ADD.getValue()) {
                AuditLogHelper.logBookingAdd(currentBooking, originalDetails);
            } else {
                AuditLogHelper.logBookingEdit(currentBooking, originalDetails, originalBooking, currentDetails);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Builds the screen with a booking ID, the MainActivity page to return to and the notification
     * flag; onCreate reads these same keys, and SHOW_FROM_MAIN_ACTIVITY is set true here.
     */
    public static AddBookingFragment newInstanceWithTab(String bookingID, int positionTab, boolean isShowFromNotify) {
        AddBookingFragment fragment = new AddBookingFragment();
        Bundle args = new Bundle();
        args.putString("BOOKING_ID", bookingID);
        args.putInt("positionOriginalTab", positionTab);
        args.putBoolean("isShowFromNotify", isShowFromNotify);
        args.putBoolean("SHOW_FROM_MAIN_ACTIVITY", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts removal of a line. Sent, returned or processing lines need a login confirmation when
     * cancel confirmation is on and app-manager confirmation is off; other lines go straight to
     * the cancel flow. A null line does nothing.
     */
    private void confirmRemoveDetail(OrderDetail detail, int position) {
        if (detail == null) {
            return;
        }

        try {
            boolean shouldRemove = true;

            if ((detail.getEOrderDetailStatus() == OrderDetailStatus.SENT
                    || detail.getEOrderDetailStatus() == OrderDetailStatus.RETURNED
                    || detail.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING)
                    && PermissionManager.getInstance().isCancelOrderConfirm()
                    && !PermissionManager.getInstance().isOnAppManagerConfirm()) {

                ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog
                        .newInstance(order.getBookingID(), order.getOrderNo(), true, true,
                                getString(R.string.confirm_label_title_login_to_delete_items),
                                getString(R.string.confirm_label_login_to_delete_items));

                confirmCancelOrderDialog.setConfirmListener(() -> removeDetailSafely(detail, position));
                confirmCancelOrderDialog.show(getChildFragmentManager());
                shouldRemove = false;
            }

            if (shouldRemove) {
                showOrderDetailDialog(detail, position);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same as newInstanceWithTab without a return page or notification flag, so onCreate falls
     * back to -1 and false.
     */
    public static AddBookingFragment newInstance(String bookingID, boolean showFromMain) {
        AddBookingFragment fragment = new AddBookingFragment();
        Bundle args = new Bundle();
        args.putString("BOOKING_ID", bookingID);
        args.putBoolean("SHOW_FROM_MAIN_ACTIVITY", showFromMain);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Confirmation shown before moving tables to another area under area pricing.
     */
    private void showPriceChangeConfirm(OnClickDialogListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                getString(R.string.message_confirm_change_price_when_move_to_other_area), listener);
        confirmDialog.show(getFragmentManager());
    }

    /**
     * Flips the category panel. The column count is computed from the state before the flip, and
     * isCollapsed is inverted last.
     */
    private void toggleFormExpand() {
        if (isCollapsed) {
            animateLeftMenuCategory();
            collapseImage.setImageResource(R.drawable.ic_form_collapse);
        } else {
            hideLeftCategory();
            collapseImage.setImageResource(R.drawable.ic_form_expand);
        }

        updateColumnCount(isCollapsed);
        isCollapsed = !isCollapsed;
    }

    /**
     * Renumbers sort orders, moves the selection to index and redraws both rows; a previous
     * selection of -1 is not redrawn. The scroll runs 100 ms later and first checks that the list
     * still exists.
     */
    private void updateDetailAndScroll(int index) {
        try {
            resetSortOrder(detailBillAdapter.getData());
            int oldSelectedPosition = detailBillAdapter.getSelectedPosition();
            detailBillAdapter.setSelectedPosition(index);
            if (oldSelectedPosition != -1)
                detailBillAdapter.notifyItemChanged(oldSelectedPosition);
            detailBillAdapter.notifyItemChanged(index);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rvOrderDetail != null) {
                            rvOrderDetail.smoothScrollToPosition(index);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, 100);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tells the user a round must keep at least one dish; shown when the only line of an earlier
     * round would leave it.
     */
    private void showNeedOneDishMessage() {
        String message = "Lượt phải có ít nhất một món. Bạn không thể chuyển lượt cho món này.";
        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes)
                , message, false);
        messageDialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {

            }

            @Override
            public void onClose() {

            }
        });
        messageDialog.show(getFragmentManager(), "MessageDialog");
    }
    private String orderNote;

    private int maxColumns;

    /**
     * Wires the category, grid, search, carousel and bill-line callbacks; it needs the adapters
     * that initView creates.
     */
    private void setupListeners() {
        menuCategoryAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    filterByCategoryPosition(position);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        menuCategoryAdapter.setOnClickCategoryListener(new RecycleViewMenuCategoryAdapter.IOnClickOderMenuCategory() {
            @Override
            public void onClick(OrderMenuCategory orderMenuCategory) {
                filterByMenuCategory(orderMenuCategory);
            }
        });
        categoryAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                try {
                    rvMasterCategory.smoothScrollToPosition(position);
                    loadItemsForCategory(position);
                } catch (Exception exception) {
                    CommonUtils.logException(exception);
                }
            }
        });
        gridInventory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Grid taps go through the shared gate, so a tap while a dialog is opening is
                    // ignored.
                    if (isFirstLoad) {
                        onInventoryItemClick(position);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    if (isFirstLoad) {
                        CommonUtils.disableViewBriefly(view);
                        // With search text present, the text is selected so the next keystrokes
                        // replace it.
                        if (!CommonUtils.isNullOrBlank(atSearchInventory.getText().toString())) {
                            atSearchInventory.setSelectAllOnFocus(true);
                            atSearchInventory.requestFocus();
                            atSearchInventory.setSelection(0, atSearchInventory.getText().toString().length());
                        }
                        onSearchItemClick(position);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        inventoryAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                onInventoryItemClick(position);
            }
        });
        searchAdapter.setOnItemClickListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                onSearchItemClick(position);
            }
        });
        detailBillAdapter.setListener(new RecycleViewDetailBillAdapter.OnClickItemDetailBillListener() {
            @Override
            public void onDeletePromotionDish(int position) {
            }

            @Override
            public void onChangedQuantity(int position, Double oldValue, Double value) {
                OrderDetail detail = detailBillAdapter.getItem(position);
                // A quantity below what is already served is refused with a message; a quantity
                // equal to it marks the line SERVED.
                if (value >= detail.getServedQuantity()) {
                    detail.setQuantity(value);
                    if (detail.getQuantity() == detail.getServedQuantity()) {
                        detail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                    // A plain combo is re-priced and its children rebuilt; a custom combo keeps
                    // its children and scales them.
                    if (detail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        InventoryItem inventoryItem = InventoryItemListUtils.findItemById(detail.getItemID(), selectedInventoryItems);
                        if (inventoryItem == null || !inventoryItem.isCustomCombo()) {
                            repriceDetailItem(position, detail);
                        } else {
                            updateComboChildQuantities(detail, value, oldValue);
                        }
                    }
                    // Additions are scaled from the old quantity.
                    if (detail.isHaveAddition()) {
                        updateInventoryItemAdditionQuantities(detail, oldValue);
                    }
                    // Free-form lines are marked EDIT here; this callback does not mark other
                    // types.
                    if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        if (detail.getEEditMode() != EditMode.ADD) {
                            detail.setEEditMode(EditMode.EDIT);
                        }
                    }
                    detailBillAdapter.notifyItemChanged(position);
                    updateView();
                } else {
                    MessageDialog2 dialog = new MessageDialog2(getActivity(), getResources().getString(R.string.common_msg_quantity));
                    dialog.show();
                }
            }

            @Override
            public void onDeleted(int position) {
                try {
                    // The overlay is refreshed right after removal starts, while a dialog may
                    // still be open.
                    confirmRemoveDetail(detailBillAdapter.getItem(position), position);
                    refreshBookingState();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickView(View view, final int position) {
                try {
                    OrderDetail detail = detailBillAdapter.getItem(position);
                    // Tapping a line other than a combo or free-form line loads suggestions for
                    // it.
                    if (detail.getEInventoryItemType() != InventoryItemType.COMBO && detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                        loadSuggestions(joinInventoryItemIds(detailBillAdapter.getData()), detail.getInventoryItemID(), detail.getItemName());
                    }
                    // Only unsent lines open a menu.
                    if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        // A combo child that has already been served cannot be edited
                        boolean showActionMenu = true;
                        if (!detail.isParent()) {
                            if (detail.getEInventoryItemType() == InventoryItemType.COMBO && detail.getServedQuantity() > 0) {
                                showActionMenu = false;
                            }
                        }
                        if (showActionMenu) {
                            showDetailMenu(view, detail, position);
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickMenuMore(View view, int position) {
            }

            @Override
            public void onClickMenuItemByTime(View view, int position) {
            }
        });

        // When the adapter data changes, the empty-bill overlay is updated.
        detailBillAdapter.setOnChangedData(items -> refreshDetailList(items));
        viewSetTimeSendKitchen.setOnClickListener(v -> onSendKitchenClick(v));
    }

    /**
     * Refills the grid for a top tab. Tab types not listed below leave the grid empty, since the
     * list was cleared first.
     */
    private void loadItemsForCategory(int position) {
        atSearchInventory.resetSearch();
        CommonUtils.hideKeyboardFromActivity(getActivity());
        inventoryItems.clear();
        switch (categoryAdapter.getItem(position).getCategoryType()) {
            case FAVORITE:
                updateColumnCount(true);
                // Favorites sort the shared static sale list in place by usage and name, then show
                // its first 30 entries.
                AddOrderBusiness.sortByUsageAndName(selectedInventoryItems);
                if (selectedInventoryItems.size() >= 30) {
                    inventoryItems.addAll(selectedInventoryItems.subList(0, 30));
                } else {
                    inventoryItems.addAll(selectedInventoryItems);
                }
                resetState();
                break;
            case DRINK:
            case DISH:
            case COMBO:
            case OTHER:
                updateFormExpandState();
                menuCategoryAdapter.clear();

                loadMenuCategories(categoryAdapter.getItem(position).getCategoryFilter());

                // The grid uses the detail column count when collapsed or when the collapse icon
                // is hidden.
                updateColumnCount(isCollapsed || collapseImage.getVisibility() != View.VISIBLE);

                InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType(), selectedInventoryItems, inventoryItems);
                AddOrderBusiness.sortInventoryItems(inventoryItems);
                break;
            case SPECIAL:
                updateColumnCount(true);
                InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(position).getCategoryType(), selectedInventoryItems, inventoryItems);
                resetState();
                break;
        }
        inventoryAdapter.clear();
        inventoryAdapter.addItems(inventoryItems);
        inventoryAdapter.notifyDataSetChanged();
    }

    /**
     * The note dialog edits the line in place; only that row is redrawn.
     */
    private void showNoteDialog(OrderDetail orderDetail, final int position) {
        NoteDialog noteDialog = new NoteDialog(orderDetail, position);
        noteDialog.setOnNoteListener(new NoteDialog.OnNoteListener() {
            @Override
            public void onCompleted(int pos) {
                detailBillAdapter.notifyItemChanged(pos);
            }
        });
        noteDialog.show(getChildFragmentManager());
    }

    /**
     * Posts an AutoLogoutEvent when auto logout is configured for this action, so saving a booking
     * can end the session.
     */
    private void checkAutoLogout(PosActionType type) {
        try {
            if (CommonUtils.isAutoLogoutSelected(type)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void repriceDetailItem(int position, OrderDetail detail) {
        InventoryItem inventoryItem = InventoryItemListUtils.findItemById(detail.getItemID(), selectedInventoryItems);
        // When the item is not in selectedInventoryItems the current price is kept. Unlike the
        // combo path, there is no fallback lookup in allInventoryItems.
        if (inventoryItem != null) {
            double price = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
            detail.setUnitPrice(price);
            detail.setPrice(price);
        }
        // Children are deleted into deletedDetails, then rebuilt from the item's current
        // materials.
        deleteChildDetails(detail);
        insertChildDetails(loadInventoryItemMaterials(detail.getItemID()), detail, position);
        updateView();
    }




    /**
     * Re-prices a custom combo and scales each child by new/old: a child of 2 with old 1 and new 3
     * becomes 2 / 1 × 3 = 6. The item is looked up in the sale list first, then among all items.
     */
    private void updateComboChildQuantities(OrderDetail detail, double newQuantity, double oldQuantity) {
        InventoryItem inventoryItem = InventoryItemListUtils.findItemById(detail.getItemID(), selectedInventoryItems);
        if (inventoryItem == null) {
            inventoryItem = InventoryItemListUtils.findItemById(detail.getItemID(), allInventoryItems);
        }
        double price = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
        detail.setUnitPrice(price);
        detail.setPrice(price);
        for (int i = 0; i < detailBillAdapter.getItemCount(); ++i) {
            OrderDetail otherDetail = detailBillAdapter.getItem(i);
            if (otherDetail.isChild(detail)) {
                otherDetail.setQuantity(otherDetail.getQuantity() / oldQuantity * newQuantity);
                // Children change to EDIT only when the parent is not new.
                if (detail.getEEditMode() != EditMode.ADD) {
                    otherDetail.setEEditMode(EditMode.EDIT);
                    otherDetail.setEditMode(EditMode.EDIT.getValue());
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }
    /**
     * Shown by moveDetailToKitchenRound when the target round is cancelled.
     */
    private void showCannotMoveDishMessage() {
        MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes),
                "Các món trong lượt được chọn đã được chế biến. Bạn không thể chuyển món sang lượt này. Vui lòng kiểm tra lại.",
                false);
        dialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {
            }

            @Override
            public void onClose() {

            }
        });
        dialog.show(getFragmentManager(), "MessageDialog");
    }

    /**
     * Opens a number pad for the people count. Values above 9999 are capped and fractions dropped,
     * so 12.7 becomes 12. Accepting marks the count as manual, so later table changes no longer
     * overwrite it.
     */
    private void showNumberPersonKeyboard() {
        try {
            KeyboardNumberPersonDialog dialog = new KeyboardNumberPersonDialog(getActivity(), Double.valueOf(numberOfPeople), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(Double quantity) {
                    if (quantity > 9999) {
                        quantity = 9999.0;
                    }
                    isQuantityManuallySet = true;
                    numberOfPeople = quantity.intValue();
                    tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%s", CommonUtils.formatIntNumber(numberOfPeople)));
                    updateOrderInfoVisibility();
                }

                @Override
                public void onClickCancel(Double quantity) {
                }
            });
            dialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * Opens the exchange dialog for a line. The first exchange records the line's item and unit
     * price as the original; later ones refresh the original price from the sale list and compute
     * the refund as (unit price − original) × quantity, floored at 0. Unit 50, original 40 and
     * quantity 2 give 20.
     */
    private void showChangeProductDialog(final int position, final OrderDetail detail) {
        try {
            double refundAmount = 0;
            if (detail.getOriginalItemID() == null) {
                detail.setOriginalItemID(detail.getItemID());
                detail.setOriginalPrice(detail.getUnitPrice());
            } else {
                InventoryItem item = InventoryItemListUtils.findItemById(detail.getOriginalItemID(), selectedInventoryItems);
                if (item != null) {
                    detail.setOriginalPrice(item.getPrice());
                }
                refundAmount = (detail.getUnitPrice() - detail.getOriginalPrice()) * detail.getQuantity();
                if (refundAmount < 0) {
                    refundAmount = 0;
                }
            }
            ChangeProductDialog dialog = new ChangeProductDialog(getActivity(), detail, position, refundAmount);
            dialog.setChangeProductListener(new ChangeProductDialog.IChangeProduct() {
                @Override
                public void onChange(List<InventoryItem> items, double refund, double newQuantity) {
                    try {
                        String parentID = detail.getParentID();
                        List<OrderDetail> children = new ArrayList<>();
                        // Find the parent above the changed line, spread the extra price over it and collect its children
                        for (int i = position - 1; i >= 0; --i) {
                            OrderDetail currentDetail = detailBillAdapter.getItem(i);
                            if (currentDetail.getOrderDetailID().equals(parentID)) {
                                if (currentDetail.getEEditMode() != EditMode.ADD) {
                                    currentDetail.setEEditMode(EditMode.EDIT);
                                }
                                // The refund is spread over the parent's quantity: a refund of 20
                                // on a parent of 2 adds 10 to its unit price and price.
                                currentDetail.setUnitPrice(currentDetail.getUnitPrice() + refund / currentDetail.getQuantity());
                                currentDetail.setPrice(currentDetail.getPrice() + refund / currentDetail.getQuantity());
                                detailBillAdapter.notifyItemChanged(i);

                                // Children are the rows directly after the parent, up to the first
                                // row that is not its child.
                                for (int j = ++i; j < detailBillAdapter.getItemCount(); ++j) {
                                    OrderDetail childDetail = detailBillAdapter.getItem(j);
                                    if (childDetail.isChild(currentDetail)) {
                                        children.add(childDetail);
                                    } else {
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        addExchangeItems(items, children, detail, position);
                        // Exchanging part of the quantity keeps the rest: a line of 3 with 1
                        // exchanged keeps 2. Exchanging all of it removes the line and queues it
                        // as DELETE.
                        if (newQuantity < detail.getQuantity()) {
                            detail.setQuantity(detail.getQuantity() - newQuantity);
                            detailBillAdapter.notifyItemChanged(position);
                        } else {
                            detail.setEEditMode(EditMode.DELETE);
                            deletedDetails.add(detail);
                            detailBillAdapter.delete(position);
                        }
                        detailBillAdapter.notifyDataSetChanged();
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
     * Shows totals. The per-person amount is total / people and is omitted when there are 0
     * people; the three quantity sums are passed as integers.
     */
    private void showBillSummaryDialog() {
        try {
            calculateQuantities();
            String perPersonAmount = null;
            if (numberOfPeople != 0) {
                perPersonAmount = CommonUtils.formatShortDenomination(totalAmount / numberOfPeople);
            }
            DialogUtils.showBillSummary(getActivity(), perPersonAmount, (int) discountAmount,
                    (int) discountAmount2, (int) taxAmount);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the table picker at the booking's start time, with the single table's note prefilled.
     */
    private void showSelectTableDialog() {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(booking.getFromTime());
        String currentNote = null;
        if (dinningTableReferences != null && dinningTableReferences.size() == 1) {
            currentNote = dinningTableReferences.get(0).getTableNote();
        }
        AddOrderSelectTableDialog selectTableDialog = AddOrderSelectTableDialog.newInstance(OrderConverter.toMapObjects(dinningTableReferences),
                startCalendar, booking.getBookingID(), new AddOrderSelectTableDialog.IBookingDialogListener() {
                    @Override
                    public void onClickAccept(final List<MapObject> selectedTables, final String newNote) {
                        String previousAreaId = null;
                        if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                            previousAreaId = dinningTableReferences.get(0).getAreaID();
                        }
                        String currentAreaId = null;
                        if (selectedTables != null && selectedTables.size() != 0) {
                            currentAreaId = selectedTables.get(0).getAreaID();
                        }
                        // When area pricing is off, or the first table's area has not changed, the
                        // tables apply at once; otherwise the user confirms, and items are
                        // reloaded with the new area's prices.
                        if (!CommonUtils.dbOptionValues.isApplySalePolicyByArea() || StringUtils.equals(previousAreaId, currentAreaId)) {
                            dinningTableReferences.clear();
                            dinningTableReferences.addAll(OrderConverter.toOrderTableReferences(selectedTables, order));
                            // A single table keeps the note on both the table and the order;
                            // several tables clear the order's note.
                            if (dinningTableReferences != null && dinningTableReferences.size() == 1) {
                                dinningTableReferences.get(0).setTableNote(newNote);
                                if (order != null) {
                                    order.setTableNote(newNote);
                                }
                            } else {
                                if (order != null) {
                                    order.setTableNote(null);
                                }
                            }
                            // The people count is recomputed from tables only in editMode without
                            // a manual count; otherwise updateNumberOfPeople(false) keeps the
                            // order's count, falling back to capacity.
                            updateNumberOfPeople(editMode && !isQuantityManuallySet);
                            updateTableName();
                            updateCustomerQuantity();
                            updateView();
                        } else {
                            // Area changed under an area sale policy: prices must be reloaded after confirmation
                            String finalCurrentAreaId = currentAreaId;
                            showPriceChangeConfirm(new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int requestCode) {
                                    try {
                                        dinningTableReferences.clear();
                                        dinningTableReferences.addAll(OrderConverter.toOrderTableReferences(selectedTables, order));
                                        if (dinningTableReferences != null && dinningTableReferences.size() == 1) {
                                            dinningTableReferences.get(0).setTableNote(newNote);
                                            if (order != null) {
                                                order.setTableNote(newNote);
                                            }
                                        } else {
                                            if (order != null) {
                                                order.setTableNote(null);
                                            }
                                        }
                                        updateNumberOfPeople(editMode && !isQuantityManuallySet);
                                        updateTableName();
                                        updateCustomerQuantity();
                                        updateView();
                                        // The new area's ID, or the fixed fallback ID, selects the
                                        // price lists.
                                        loadInventoryItems(finalCurrentAreaId != null ? finalCurrentAreaId : "00000000-0000-0000-0000-000000000000");
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int requestCode) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onClickCancel() {
                    }
                }, currentNote);
        selectTableDialog.show(getChildFragmentManager());
    }

    /**
     * Opens the delivery info dialog and bridges its callbacks to this screen's table, people,
     * customer and total updates; tapping outside does not dismiss it.
     */
    private void showDeliveryInfoDialog() {
        try {
            DeliveryInfoDialog dialog = DeliveryInfoDialog.newInstance(getActivity(), order, null);
            dialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
                @Override
                public void IUpdateStateViewSearchTable() {
                    updateTableSelectorState();
                }

                @Override
                public void updateSpinnerOrderType(int orderType) {

                }

                @Override
                public void IUpdateStatusQuantityCustomer() {
                    updateCustomerViewState();
                }

                @Override
                public void IUpdateViewTableName() {
                    updateTableName();
                }

                @Override
                public void IUpdateView() {
                    updateView();
                }

                @Override
                public void setIQuantityCustomer(int quantityOfCustomer) {
                    setPeopleCount(quantityOfCustomer);
                }

                @Override
                public void IUpdateQuantityCustomer(boolean isUpdate) {
                    updateNumberOfPeople(isUpdate);
                }

                @Override
                public void ISetNewCustomer(Customer customer) {
                    setCustomer(customer);
                }

                @Override
                public List<DinningTableReference> getIListDinningTableReferences() {
                    return getDinningTableReferences();
                }

                @Override
                public Order IGetOrder() {
                    return getOrder();
                }


                @Override
                public void onClickAccept(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceipt, BADeposit baDeposit, boolean isAddDetail, boolean isUpdate, boolean forceSendKitchen) {

                }
            });
            dialog.setCancelable(false);
            dialog.show(getChildFragmentManager(), DeliveryInfoDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private int displayMode;
    // endregion

    // region --- Interface ---
    private void showOutOfStockConfirm(final InventoryItem inventoryItem, final double quantity) {
        // Asks before adding an out-of-stock item; accepting runs the normal add with the given
        // quantity.
        String notification = getString(R.string.create_order_label_out_of_stock_notify);
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), String.format(getString(R.string.dialog_comfirm_msg_item_out_of_stock), inventoryItem.getInventoryItemName()), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int viewId) {
                addItemToOrder2(inventoryItem, quantity);
            }

            @Override
            public void clickButtonNegative(int viewId) {
            }
        });
        dialog.setHtmlMessage(true);
        dialog.setTitleText(notification);
        dialog.show(getChildFragmentManager());
    }
    // endregion

    // region --- Helper methods ---
    private void deleteDetailsById(List<String> deletingDetailIds, int parentIndex) {
        // Removes lines by ID. Each ID is searched from the end down to just after parentIndex,
        // and the first match is queued as DELETE and removed; searching downward keeps indices
        // below j valid after a delete. Null or empty input does nothing.
        if (deletingDetailIds == null || deletingDetailIds.isEmpty()) {
            return;
        }

        for (String id : deletingDetailIds) {
            for (int j = detailBillAdapter.getItemCount() - 1; j > parentIndex; j--) {
                OrderDetail p = detailBillAdapter.getItem(j);
                if (id.equals(p.getOrderDetailID())) {
                    p.setEEditMode(EditMode.DELETE);
                    deletedDetails.add(p);
                    detailBillAdapter.delete(j);
                    break;
                }
            }
        }
    }

    /**
     * Refills the grid for a menu category. Position 0 is the upsell entry and shows every item of
     * the current tab, sorted; an all-entry shows them unsorted; any other category shows the sale
     * items whose IDs appear in its item list.
     */
    private void filterByCategoryPosition(int position) {
        CommonUtils.hideKeyboardFromActivity(getActivity());

        OrderMenuCategory menuCategory = menuCategoryAdapter.getItem(position);
        if (position == 0) {
            Category orderCategory = categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
            InventoryItemListUtils.fillItemsByMenuType(orderCategory.getCategoryType(), selectedInventoryItems, inventoryItems);
            AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else {
            if (menuCategory.isIsAll()) {
                Category orderCategory = categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
                InventoryItemListUtils.fillItemsByMenuType(orderCategory.getCategoryType(), selectedInventoryItems, inventoryItems);
            } else {
                try {
                    // This local list shadows the field; this.inventoryItems below is the grid
                    // list.
                    List<InventoryItem> inventoryItems = SQLiteInventoryItemBL.getInstance().
                            GetAllInventoryItemByMenuCategoryID(menuCategoryAdapter.getItem(position).getID());
                    StringBuilder itemIds = new StringBuilder();
                    if (inventoryItems != null) {
                        for (InventoryItem item : inventoryItems) {
                            // IDs are joined with '_' separators, e.g. A_B_, and
                            // fillVisibleItemsByIds keeps the sale items listed there.
                            itemIds.append(item.getInventoryItemID()).append("_");
                        }
                    }
                    InventoryItemListUtils.fillVisibleItemsByIds(itemIds.toString(), selectedInventoryItems, this.inventoryItems);
                    // Sorted by name with the same spinner option initItemSpinners builds for name
                    // sorting.
                    InventoryItemListUtils.sortItemsBySpinner(new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort), this.inventoryItems);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }

        inventoryAdapter.clear();
        inventoryAdapter.addItems(inventoryItems);
        inventoryAdapter.notifyDataSetChanged();

        gridInventory.smoothScrollToPosition(0);

        atSearchInventory.resetSearch();
    }

    /**
     * Opens the other-items dialog with the line's current children as the selection, plus the
     * slot and price mode for pricing. A single chosen addition is added by itself; otherwise
     * removed IDs are deleted and the new list is inserted after the last child, or after
     * parentIndex when none is found.
     */
    private void showOtherItemsDialog(final OrderDetail parent, final int index, List<InventoryItemDetailAddition> listAddition) {
        try {
            final List<OrderDetail> listSelected = getChildDetails2(parent);
            final OtherOrderItemsDialog dialog = new OtherOrderItemsDialog(getActivity(), parent, listAddition, index);
            if (timeSlot != null) {
                dialog.setTimeSlotID(timeSlot.getTimeSlotID());
            }
            dialog.setOrderType(order.getEOrderType());
            dialog.setUseTimeOrOrderTypePrice(isAtRestaurant);

            final OtherOrderItemsFragment fragment = dialog.getItemsFragment();
            fragment.setRequestArgs(new IRequestOtherDialogArgs() {
                @Override
                public OrderDetailWrapper IGetOrderDetailWrapper() {
                    return null;
                }

                @Override
                public List<OrderDetail> getListSelectedByOrderDetail() {
                    return listSelected;
                }
            });

            fragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int parentIndex, List<InventoryItemDetailAddition> listAddition, InventoryItemDetailAddition addition, OrderDetail newDetail, List<String> deletingDetailIds, OrderDetailWrapper orderDetailWrapper) {
                    try {
                        dialog.dismiss();
                        if (addition != null) {
                            addInventoryAddition(addition, newDetail, parentIndex);
                        } else {
                            deleteDetailsById(deletingDetailIds, parentIndex);

                            // Add child details
                            int i = indexOfLastChild(newDetail);
                            if (i <= 0)
                                i = parentIndex;
                            insertChildDetails(listAddition, newDetail, i);
                        }

                        updateView();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int dialogType) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Removes every child of parent, walking from the end so deletes do not shift rows still to be
     * visited, and queues each as DELETE.
     */
    private void deleteChildDetails(OrderDetail parent) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isChild(parent)) {
                item.setEEditMode(EditMode.DELETE);
                deletedDetails.add(item);

                detailBillAdapter.delete(i);
            }
        }
    }

    /**
     * Same as filterByCategoryPosition, but reached with the category object: the upsell entry is
     * found by name, and the category's child ID string is appended after its item IDs so items
     * listed there also match.
     */
    private void filterByMenuCategory(OrderMenuCategory menuCategory) {
        CommonUtils.hideKeyboardFromActivity(getActivity());

        if (TextUtils.equals(menuCategory.getName(), getString(R.string.create_order_btn_upsell))) {
            // Trường hợp đặc biệt
            Category orderCategory = categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
            InventoryItemListUtils.fillItemsByMenuType(orderCategory.getCategoryType(), selectedInventoryItems, inventoryItems);
            AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else {
            if (menuCategory.isIsAll()) {
                Category orderCategory = categoryAdapter.getItem(categoryAdapter.getSelectedPosition());
                InventoryItemListUtils.fillItemsByMenuType(orderCategory.getCategoryType(), selectedInventoryItems, inventoryItems);
            } else {
                try {
                    List<InventoryItem> inventoryItems = SQLiteInventoryItemBL.getInstance().
                            GetAllInventoryItemByMenuCategoryID(menuCategory.getID());
                    StringBuilder itemIds = new StringBuilder();
                    if (inventoryItems != null) {
                        for (InventoryItem item : inventoryItems) {
                            itemIds.append(item.getInventoryItemID()).append("_");
                        }
                        // The child ID string is appended only when the item list was read.
                        itemIds.append(menuCategory.getListChildId());
                    }
                    InventoryItemListUtils.fillVisibleItemsByIds(itemIds.toString(), selectedInventoryItems, this.inventoryItems);
                    InventoryItemListUtils.sortItemsBySpinner(new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort), this.inventoryItems);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }

        inventoryAdapter.clear();
        inventoryAdapter.addItems(inventoryItems);
        inventoryAdapter.notifyDataSetChanged();

        gridInventory.smoothScrollToPosition(0);

        atSearchInventory.resetSearch();
    }

    /**
     * Opens one group dialog at a time, priced by time slot and by the first table's area. The
     * generator reads the area again on each call. The confirmed choice goes through
     * addInventoryItemToOrder, whose branch depends on the returned item's type.
     */
    private void showProductByGroupDialog(InventoryItem item, int pos, double quantity) {
        if (groupDialog == null || !groupDialog.isVisible()) {
            String areaID;
            if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                areaID = dinningTableReferences.get(0).getAreaID();
            } else {
                areaID = "00000000-0000-0000-0000-000000000000";
            }
            groupDialog = new SelectProductByGroupDialog(item, timeSlot, areaID, order.getEOrderType(), pos, quantity);
            groupDialog.setGenerator(new SelectProductByGroupDialog.IGenerator() {
                @Override
                public List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea() {
                    try {
                        String areaID;
                        if (dinningTableReferences != null && dinningTableReferences.size() != 0) {
                            areaID = dinningTableReferences.get(0).getAreaID();
                        } else {
                            areaID = "00000000-0000-0000-0000-000000000000";
                        }
                        return SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaID);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    return null;
                }

                @Override
                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                    if (getActivity() instanceof ReservationActivity) {
                        return ReservationActivity.inventoryItemSalePrices;
                    }
                    return MainActivity.inventoryItemSalePrices;
                }
            });

            groupDialog.setListener(new SelectProductByGroupDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(InventoryItem item, List<InventoryItemMaterial> listMaterial, int pos) {
                    addInventoryItemToOrder(listMaterial, item);
                }

                @Override
                public void clickButtonNegative(int pos) {
                }
            });
            groupDialog.show(getChildFragmentManager());
        }
    }

    /**
     * Same as deleteDetailsById, but matches each line with equals.
     */
    private void deleteDetails(List<OrderDetail> deletingDetails, int parentIndex) {
        if (deletingDetails == null || deletingDetails.isEmpty()) {
            return;
        }

        for (OrderDetail d : deletingDetails) {
            for (int j = detailBillAdapter.getItemCount() - 1; j > parentIndex; j--) {
                OrderDetail p = detailBillAdapter.getItem(j);
                if (d.equals(p)) {
                    p.setEEditMode(EditMode.DELETE);
                    deletedDetails.add(p);
                    detailBillAdapter.delete(j);
                    break;
                }
            }
        }
    }

    /**
     * Handles a grid tap. In-stock items are added with quantity 1; out-of-stock ones ask for
     * confirmation once per gate window, which reopens after the default limit.
     */
    private void onInventoryItemClick(final int position) {
        CommonUtils.hideKeyboardFromActivity(getActivity());

        final InventoryItem item = inventoryAdapter.getItem(position);
        if (!item.getIsOutOfStock()) {
            addItemOnce(item);
        } else {
            if (isFirstLoad) {
                isFirstLoad = false;
                addItemToOrder(item);
            }

            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    isFirstLoad = true;
                }
            };
            handler.postDelayed(runnable, CommonUtils.getDefaultLimit());
        }

        refreshBookingState();
    }

    /**
     * Opens the material dialog to add a new item or, with a null item, to edit a parent's
     * materials. On confirm, a new item is added; for a parent, removed materials are deleted and
     * new ones inserted after its last child, or after parentIndex when indexOfLastChild returns
     * 0.
     */
    private void showProductByMaterialDialog(InventoryItem inventoryItem, final OrderDetail parent, List<OrderDetail> listSelected, final int index) {
        if (materialDialog == null || !materialDialog.isVisible()) {
            materialDialog = new SelectProductByMaterialDialog(inventoryItem, parent, getChildDetails2(parent), timeSlot, index);
            materialDialog.setGenerator(new SelectProductByMaterialDialog.IGenerator() {
                @Override
                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                    if (getActivity() instanceof ReservationActivity) {
                        return ReservationActivity.inventoryItemSalePrices;
                    }
                    return MainActivity.inventoryItemSalePrices;
                }
            });
            materialDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int parentIndex, InventoryItem inventoryItem, OrderDetail parent, List<InventoryItemMaterial> listMaterial, List<OrderDetail> deletingDetails, boolean exclusiveQuantity, String note) {
                    if (inventoryItem != null) {
                        addInventoryItemToOrder(materialDialog.getAdapter().getCheckedMaterials(), inventoryItem);
                    }
                    if (parent != null) {
                        deleteDetails(deletingDetails, parentIndex);

                        // Add child details
                        int i = indexOfLastChild(parent);
                        if (i == 0)
                            i = parentIndex;
                        insertMaterialDetails(listMaterial, parent, i, false);
                    }
                    detailBillAdapter.notifyDataSetChanged();
                    updateView();
                }

                @Override
                public void clickButtonNegative(int pos) {
                }
            });
            materialDialog.show(getChildFragmentManager());
        }
    }

    /**
     * Sets the last child with the material's item to material quantity × parent quantity: 2 per
     * combo with a parent of 3 gives 6. Its mode follows the parent: ADD when the parent is new,
     * EDIT otherwise.
     */
    private void updateChildDetail(InventoryItemMaterial material, OrderDetail parentDetail) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isChild(parentDetail) && TextUtils.equals(item.getItemID(), material.getChildItemID())) {
                if (parentDetail.getEEditMode() == EditMode.ADD) {
                    item.setEditMode(EditMode.ADD.getValue());
                    item.setEEditMode(EditMode.ADD);
                } else {
                    item.setEditMode(EditMode.EDIT.getValue());
                    item.setEEditMode(EditMode.EDIT);
                }

                item.setQuantity(material.getQuantity() * parentDetail.getQuantity());
                break;
            }
        }
    }

    /**
     * Search taps add in-stock items with quantity 1 and ask first for out-of-stock ones; unlike
     * the grid, they do not use the tap gate.
     */
    private void onSearchItemClick(int position) {
        final InventoryItem item = searchAdapter.getItem(position);
        if (!item.getIsOutOfStock()) {
            addItemOnce(item);
        } else {
            addItemToOrder(item);
        }

        refreshBookingState();
    }

    /**
     * Edit flow for a custom combo with quantities preselected; the result updates the existing
     * line's children.
     */
    private void showComboDialog2(InventoryWrapper inventoryWrapper) {
        TabletSelectFoodInComboDialog dialog = new TabletSelectFoodInComboDialog();
        dialog.setInventoryWrapper(inventoryWrapper);
        dialog.setPreselectQuantity(true);
        dialog.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
            @Override
            public void onResult(InventoryWrapper inventoryWrapper) {
                applyComboChanges(inventoryWrapper);
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Hides the empty-bill overlay when there are lines, and shows it otherwise, including before
     * the adapter exists.
     */
    private void refreshBookingState() {
        if (detailBillAdapter != null && detailBillAdapter.getItemCount() > 0) {
            hideLayoutOverlay();
        } else {
            showNoDataLayout();
        }
    }

    /**
     * Suggestion taps follow the same rules as grid taps, including the gate for out-of-stock
     * items.
     */
    private void onCarouselItemClick(int position) {
        try {
            CommonUtils.hideKeyboardFromActivity(getActivity());

            final InventoryItem item = suggestAdapter.getItemAt(position);
            if (!item.getIsOutOfStock()) {
                addItemOnce(item);
            } else {
                if (isFirstLoad) {
                    isFirstLoad = false;
                    addItemToOrder(item);
                }

                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        isFirstLoad = true;
                    }
                };
                handler.postDelayed(runnable, CommonUtils.getDefaultLimit());
            }

            refreshBookingState();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Menu for child, free-form, dish-by-material and custom combo lines; the time slot, promotion
     * and reminder actions do nothing here.
     */
    private void showDetailBillPopup(View view, final OrderDetail detail, final int position) {
        new PopupOrderDetailBill(getActivity(), view, detail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onAddition() {
                showDetailAdditionalDialog(detail, position);
            }

            @Override
            public void onChangeOtherProduct() {
                // Change other product opens the free-form dialog for this line.
                updateDetailQuantity(detail, position);
            }

            @Override
            public void onChangeTimeSlot() {
            }

            @Override
            public void onNote() {
                showNoteDialog(detail, position);
            }

            @Override
            public void onPromotionDish() {
            }

            @Override
            public void onServeNow() {
                serveDetailNow(detail);
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
                showSetTimeSendKitchenDialog(detail);
            }

            @Override
            public void remindKitchenOrderDetail() {
            }

            @Override
            public void onAcceptExchange() {
                showChangeProductDialog(position, detail);
            }

            @Override
            public void onProcess() {
                // Process opens the material editor for this line's children.
                removeChildDetails(detail, position);
            }

        }).show();
    }

    /**
     * Chooses how printing goes on. The printer setup matters only when multi-dish serving is on
     * and allowed: print via PC, print directly, or do nothing. Every other case takes the direct
     * print path. isUpdate is passed on as printAll.
     */
    private void checkPrintBeforeSave(final List<BookingDetail> modifiedDetails, final IPrintOrderResultListener iPrintOrderResultListener, boolean isUpdate) {
        if (PermissionManager.getInstance().canServeMultiDish()) {
            if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                if (CommonUtils.isPrintOrderViaPc()) {
                    printKitchenOrder(modifiedDetails, iPrintOrderResultListener, isUpdate);
                } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                    iPrintOrderResultListener.onPrintDirectAndContinue();
                } else {
                    iPrintOrderResultListener.onNoPrintActionAndContinue();
                }
            } else {
                iPrintOrderResultListener.onPrintDirectAndContinue();
            }
        } else {
            iPrintOrderResultListener.onPrintDirectAndContinue();
        }
    }

    /**
     * Rebuilds a combo's choices from its current children. Each material's quantity becomes the
     * child's quantity per combo, so a child of 4 under a combo of 2 shows 2, and a material
     * without a child shows 0. With a parent quantity of 0, the defined quantities stay.
     */
    private void showComboEditDialog(OrderDetail orderDetail) {
        try {
            InventoryWrapper inventoryWrapper = new InventoryWrapper();

            SQLiteInventoryItemBL bl = SQLiteInventoryItemBL.getInstance();
            InventoryItem inventoryItem = bl.getInventoryItemByItemID(orderDetail.getInventoryItemID());
            if (inventoryItem != null) {
                List<InventoryItemMaterial> items = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());

                List<OrderDetail> children = getChildDetails(orderDetail);
                if (children != null && items != null && !children.isEmpty()) {
                    for (int i = 0; i < items.size(); i++) {
                        InventoryItemMaterial material = items.get(i);
                        OrderDetail matched = null;
                        boolean isSelected = false;
                        for (OrderDetail child : children) {
                            if (TextUtils.equals(child.getItemID(), material.getChildItemID())) {
                                isSelected = true;
                                matched = child;
                                break;
                            }
                        }

                        if (isSelected) {
                            if (orderDetail.getQuantity() > 0) {
                                material.setQuantity(matched.getQuantity() / orderDetail.getQuantity());
                            }
                        } else {
                            material.setQuantity(0);
                        }
                    }

                }
                inventoryWrapper.setInventoryItem(inventoryItem);
                inventoryWrapper.setListChild(items);
                OrderDetailWrapper wrapper = new OrderDetailWrapper();
                wrapper.setOrderDetail(orderDetail);
                inventoryWrapper.setOrderDetailWrapper(wrapper);
                showComboDialog2(inventoryWrapper);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Counts every line without a parent ID, not only combos; the round limits use it as the
     * number of parent lines.
     */
    private int countComboParents() {
        List<OrderDetail> orderDetails = detailBillAdapter.getData();
        int count = 0;
        if (orderDetails != null && !orderDetails.isEmpty()) {
            for (OrderDetail orderDetail : orderDetails) {
                if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Applies the combo dialog result to an existing line. Materials with quantity above 0 are
     * updated when already a child, or added after the last child; children missing from those
     * materials are removed. The children list is captured before additions, so new children are
     * not removed.
     */
    private void applyComboChanges(InventoryWrapper data) {
        try {
            OrderDetail orderDetail = data.getOrderDetailWrapper().getOrderDetail();
            List<OrderDetail> children = getChildDetails(orderDetail);
            List<InventoryItemMaterial> materials = new ArrayList<>();
            for (InventoryItemMaterial itemMaterial : data.getListChild()) {
                if (itemMaterial.getQuantity() > 0) {
                    materials.add(itemMaterial);
                    boolean hasItem = false;
                    for (int j = 0; j < children.size(); j++) {
                        OrderDetail child = children.get(j);
                        if (TextUtils.equals(child.getItemID(), itemMaterial.getChildItemID())) {
                            hasItem = true;
                            break;
                        }
                    }

                    if (!hasItem) {
                        addChildDetail(itemMaterial, orderDetail);
                    } else {
                        updateChildDetail(itemMaterial, orderDetail);
                    }
                }
            }

            for (OrderDetail child : children) {
                boolean hasItem = false;
                for (int j = 0; j < materials.size(); j++) {
                    InventoryItemMaterial itemMaterial = materials.get(j);
                    if (TextUtils.equals(child.getItemID(), itemMaterial.getChildItemID())) {
                        hasItem = true;
                        break;
                    }
                }

                if (!hasItem) {
                    removeChildDetail(child, orderDetail);
                }
            }

            detailBillAdapter.notifyDataSetChanged();
            updateView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows the collapse icon and sets its image. The panel animates open only while expanded and
     * dirty, which means the first time after resetState.
     */
    private void updateFormExpandState() {
        // Hiển thị nút tìm kiếm
        showSearchIcon();

        // Chiều rộng của panel
        if (!isCollapsed && isDirty) {
            animateLeftMenuCategory();
        }

        // Icon
        if (!isCollapsed) {
            collapseImage.setImageResource(R.drawable.ic_form_collapse);
        } else {
            collapseImage.setImageResource(R.drawable.ic_form_expand);
        }

        isDirty = false;
    }
    // endregion

    // region --- Helper methods ---
    private List<OrderDetail> getChildDetails(OrderDetail parent) {
        // Collects the children of parent walking from the end, so the list is in reverse row
        // order.
        List<OrderDetail> listChild = new ArrayList<>();
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isChild(parent)) {
                listChild.add(item);
            }
        }
        return listChild;
    }

    private String parentDetailId;

    private int presetValue;

    /**
     * Returns the index of the parent's last child, or 0 when it has none. A lone child at row 0
     * also gives 0, so callers treat 0 as no child and use the parent index instead.
     */
    private int indexOfLastChild(OrderDetail parentDetail) {
        int i = detailBillAdapter.getItemCount() - 1;
        boolean b = false;
        while (i >= 0) {
            OrderDetail childDetail = detailBillAdapter.getItem(i);
            if (childDetail.isChild(parentDetail)) {
                b = true;
                break;
            } else {
                i -= 1;
            }
        }
        return i >= 0 && b ? i : 0;
    }

    /**
     * Watches connectivity for the suggestion panel. On reconnect it reloads suggestions for the
     * last context item, or shows the no-data message when there is none; on loss it shows the
     * no-internet message.
     */
    private void registerNetworkReceiver() {
        // Kết nối sự kiện thay đổi mạng
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetWorkChangeReceiver();
        networkReceiver.setNetworkChangeCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
            @Override
            public void networkChange(boolean isNetwork) {
                if (isNetwork) {
                    if (CommonUtils.isNullOrBlank(parentDetailId)) {
                        tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                        ivNoData.setImageResource(R.drawable.ic_light_nodata);
                    } else {
                        String keyword = joinInventoryItemIds(detailBillAdapter.getData());
                        loadSuggestions(keyword, parentDetailId, orderNote);
                        rvSuggestProduct.setVisibility(View.VISIBLE);
                        layoutNoticeEmptyData.setVisibility(View.GONE);
                    }
                } else {
                    rvSuggestProduct.setVisibility(View.GONE);
                    layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                    tvContentNoData.setText(getString(R.string.add_order_suggest_no_internet));
                    ivNoData.setImageResource(R.drawable.ic_light_nointernet);
                }
            }
        });
        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Animates the category card to the panel width given by the dimension resource.
     */
    private void animateLeftMenuCategory() {
        WidthAnimator.animateWidth(cardCategory, (int) getResources().getDimension(R.dimen.width_menu_left_category), getResources().getInteger(R.integer.left_menu_category_animation_duration));
    }

    /**
     * After saving, posts the booking edit and detail change events, then an order change built
     * from the booking with its status, checks auto logout and closes the screen. The local order
     * shadows the field.
     */
    private void saveBookingChanges(Booking booking) {
        try {
            EventBus.getDefault().post(new OnBookingChange(booking, BookingAction.EDIT));
            EventBus.getDefault().post(new OnChangeDetailOrder());
            List<Booking> bookings = new ArrayList<>();
            bookings.add(booking);

            List<Order> orders = OrderConverter.toOrdersFromBookings(bookings);
            if (orders != null && !orders.isEmpty()) {
                Order order = orders.get(0);
                if (order != null) {
                    order.setEEditMode(EditMode.EDIT);
                    order.setBookingStatus(booking.getBookingStatus());
                    EventBus.getDefault().post(new OnOrderChanged(order, TableOrderAction.CHANGE_BOOKING));
                }
            }
            checkAutoLogout(PosActionType.ADD_BOOKING);
            closeFragment();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Speech path for adding an item with a whole-number quantity.
     */
    private void addInventoryItem(InventoryItem inventoryItem, int quantity) {
        // Out-of-stock items go through a one-shot gate: the first tap asks to add the item, and
        // further taps are ignored until the delay from getDefaultLimit elapses and re-opens the
        // gate.
        // Each call schedules its own reset, so a late reset can re-open the gate early after a
        // later tap.
        if (inventoryItem.getIsOutOfStock()) {
            if (isFirstLoad) {
                isFirstLoad = false;
                addItemToOrder(inventoryItem);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isFirstLoad = true;
                }
            }, CommonUtils.getDefaultLimit());
        } else {
            //Xử lý thêm và tạo detail mới
            addItemToOrder2(inventoryItem, quantity);
        }
        refreshBookingState();
    }

    /**
     * Resets each item to its original price and clears its policy price, then gives items that
     * use slot pricing the first matching slot price. A null or empty list leaves every item at
     * its original price. Example: original 30 and a slot row of 25 give price 25 and policy price
     * 25.
     */
    private void applyTimeSlotPrices(List<InventoryItemSalePriceByTimeSlot> priceList, List<InventoryItem> inventoryItems) {
        for (InventoryItem inventoryItem : inventoryItems) {
            inventoryItem.setPrice(inventoryItem.getOriginalPrice());
            inventoryItem.setPriceSalePolicy(null);
            if (priceList == null || priceList.isEmpty()) {
                continue;
            }
            for (InventoryItemSalePriceByTimeSlot priceByTimeSlot : priceList) {
                if (inventoryItem.isUsedSalePriceByTimeSlot() &&
                        TextUtils.equals(priceByTimeSlot.getInventoryItemID(), inventoryItem.getInventoryItemID())) {
                    inventoryItem.setPrice(priceByTimeSlot.getSalePrice());
                    inventoryItem.setPriceSalePolicy(priceByTimeSlot.getSalePrice());
                    break;
                }
            }
        }
    }

    /**
     * Reloads the sale and all-item lists for an area ID; the parameter is named BranchID, but
     * showSelectTableDialog passes an area. It then re-prices the bill and refreshes search, menu
     * categories, grid and totals. Re-pricing must follow the list swap so it sees the new area's
     * prices.
     */
    private void loadInventoryItems(String BranchID) {
        try {
            selectedInventoryItems = new ArrayList<>();
            selectedInventoryItems.addAll(InventoryItemCache.getCachedSaleItems(BranchID, InventoryItemCache.SalePriceType.AREA));
            //So khớp orderDetail
            allInventoryItems = new ArrayList<>();
            allInventoryItems.addAll(InventoryItemCache.getInventoryItems(BranchID, InventoryItemCache.SalePriceType.AREA));
            matchOrderDetails();
            //Load sản phẩm
            searchAdapter.clear();
            searchAdapter.setOriginalItems(selectedInventoryItems);
            searchAdapter.notifyDataSetChanged();
            reloadDetailCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(), menuCategoryAdapter.getSelectedPosition());
            loadItemsForCategory(categoryAdapter.getSelectedPosition());
            updateView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Merges a new combo choice into every unsent matching line whose children match the chosen
     * materials, adding the quantity and scaling children; when none matches, a new line is
     * appended. A merge also needs no split description, merging not disabled, no served child and
     * no promotion.
     */
    private void addInventoryItemQuantity(InventoryWrapper inventoryWrapper, double quantity) {
        boolean isExistsInventoryItem = false;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail parentDetail = detailBillAdapter.getItem(i);
            if (parentDetail.isParent()
                    && parentDetail.equalInventoryItem(inventoryWrapper.getInventoryItem().getInventoryItemID())
                    && parentDetail.isNotSend()
                    && TextUtils.isEmpty(parentDetail.getSplitOrderDescription())
                    && !PermissionManager.getInstance()
                    .isMergeDetailDisabled()
                    && !AddOrderBusiness
                    .hasServedChild(detailBillAdapter.getData(),
                            parentDetail, i)
                    && parentDetail.getPromotionID() == null) {
                //keep old quantity to set for all child
                Double lastQty = parentDetail.getQuantity();
                List<OrderDetail> childDetails = AddOrderBusiness.getChildDetails(detailBillAdapter
                        .getData(), parentDetail, i);
                List<InventoryItemMaterial> listChild = inventoryWrapper.getListChild();
                // Materials chosen with quantity 0 are removed from the wrapper's list before
                // comparing.
                for (int j = listChild.size() - 1; j >= 0; j--) {
                    if (listChild.get(j).getQuantity() == 0) {
                        listChild.remove(j);
                    }
                }
                if (AddOrderBusiness.isMaterialsMatchingDetails(listChild, childDetails)) {
                    if (parentDetail.getEEditMode() != EditMode.ADD) {
                        parentDetail.setEEditMode(EditMode.EDIT);
                    }
                    parentDetail.setQuantity(lastQty + quantity);
                    detailBillAdapter.notifyItemChanged(i);
                    isExistsInventoryItem = true;
                    updateChildQuantities(parentDetail, lastQty);
                }
            }
        }
        if (!isExistsInventoryItem) {
            addWrapperItem(inventoryWrapper, quantity);
        }
        updateView();
    }

// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="3.Implementation Class">
    private void showOrderDetailPopup(View view, final OrderDetail detail, final int position) {
        // Menu for regular parent lines with nothing served. An addition picked here is added
        // directly, and other-items opens the fuller dialog.
        PopupOrderDetail popupOrderDetail = new PopupOrderDetail(getActivity(), detail, position);
        popupOrderDetail.setOnItemDetailBillListener(new PopupOrderDetail.OnItemDetailBillListener() {
            @Override
            public void onAdd() {
            }

            @Override
            public void onChangeOtherProduct() {
                updateDetailQuantity(detail, position);
            }

            @Override
            public void onChangeTimeSlot() {
            }

            @Override
            public void onNote() {
                showNoteDialog(detail, position);
            }

            @Override
            public void onPromotionDish() {
            }

            @Override
            public void onSelect(InventoryItemDetailAddition inventoryItemDetailAddition) {
                try {
                    addInventoryAddition(inventoryItemDetailAddition, detail, position);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onSetServeNow() {
                serveDetailNow(detail);
            }

            @Override
            public void onSetServiceTimes() {
                showSetTimeSendKitchenDialog(detail);
            }

            @Override
            public void remindKitchenOrderDetail() {
            }

            @Override
            public void selectOther(List<InventoryItemDetailAddition> additionDetails) {
                showOtherItemsDialog(detail, position, additionDetails);
            }

            @Override
            public void onAcceptExchange() {
                showChangeProductDialog(position, detail);
            }

            @Override
            public void onProcess() {
                removeChildDetails(detail, position);
            }
        });
        popupOrderDetail.showAsDropDown(view);
    }

    /**
     * Applies the booking dialog result. In editMode the lines are reloaded from the chosen
     * booking; otherwise the order adopts it, keeping its previous booking link when it had one,
     * and the header is refreshed.
     */
    private void applyBookingDialogResult(BookingDialog bookingDialog, Order managedOrder) {
        if (managedOrder != null) {
            if (editMode) {
                applyOrderChange(managedOrder);
                clearDetailBill();
                numberOfPeople = managedOrder.getNumberOfPeople();
                loadOrderDetails(managedOrder.getBookingID());
            } else {
                if (this.order.getBookingID() == null) {
                    applyOrderChange(managedOrder);
                } else {
                    applyOrderChange(managedOrder);
                    this.order.setBeforeBookingID(managedOrder.getBeforeBookingID());
                }
                updateView();
                setBookingNo(order.getBookingNo());
                updateCustomerQuantity();
                updateTableSelectorState();
                updateCustomerViewState();
            }
            bookingDialog.dismiss();
        } else {
            // A null result unlinks the booking. This is allowed only for an at-restaurant order
            // with a booking and moves its ID to the before-booking field; otherwise a
            // required-field message appears.
            if (this.order.getBookingID() == null || this.order.getEOrderType() != OrderType.AT_RESTAURANT) {
                new MessageDialog2(getActivity(),
                        getString(R.string.booking_info_msg_form_must_not_be_null)).show();
            } else {
                this.order.setBeforeBookingID(this.order.getBookingID());
                this.order.setBookingID(null);
                bookingDialog.dismiss();
            }
        }
    }

    /**
     * Opens the round picker for a line and moves the line to the chosen round.
     */
    private void showSetTimeSendKitchenDialog(final OrderDetail orderDetail) {
        try {
            List<OrderDetail> details = detailBillAdapter.getData();
            int totalParents = countComboParents();
            int nextSendTime = 0;
            nextSendTime = orderDetail.getTimesToSendKitchenInOrder();
            boolean hasOtherDetails = KitchenRoundUtils.hasOtherDetailInRound(details, nextSendTime, orderDetail);
            // A line alone in a round below the current one cannot move: when it is the only entry
            // of round 1 and the current round is 3, a message appears instead.
            if (nextSendTime > 0 && !hasOtherDetails && nextSendTime < timesSentToKitchen) {
                showNeedOneDishMessage();
                return;
            }
            // Đếm số lần gửi bếp hiện tại
            timesSentToKitchen = KitchenRoundUtils.maxRound(detailBillAdapter.getData());
            // Upper limit: the current round, plus one when the line's round has other lines, but
            // no more than the number of parent lines. Example: highest round 2, other lines in
            // this one's round and 5 parents give min(3, 5) = 3.
            int totalAllowed = Math.min(hasOtherDetails ? timesSentToKitchen + 1 : timesSentToKitchen, totalParents);
            // count parent details that have no send round yet
            int countToSend = 0;
            for (OrderDetail orderDetail1 : detailBillAdapter.getData()) {
                if (CommonUtils.isNullOrBlank(orderDetail1.getParentID()) && orderDetail1.getTimesToSendKitchenInOrder() == 0) {
                    countToSend++;
                }
            }
            // When this is the only unassigned parent, one more round is allowed while parents
            // remain, capped at 99.
            if (orderDetail.getTimesToSendKitchenInOrder() == 0 && countToSend == 1 && totalAllowed < countComboParents()) {
                totalAllowed++;
                totalAllowed = Math.min(99, totalAllowed);
            }

            SetTimeSendKitchenDialog timeDialog = SetTimeSendKitchenDialog.newInstance(nextSendTime, totalAllowed);
            timeDialog.setListener(new SetTimeSendKitchenDialog.ISetTimeSendKitchenListener() {
                @Override
                public void onTimeNumberSelected(int number) {
                    updateOrderDetail(number, orderDetail);
                }
            });
            timeDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Moves a line to round -1, serve now. When it was the only line of an earlier round, rounds
     * are renumbered afterwards.
     */
    private void serveDetailNow(OrderDetail detail) {
        try {
            List<OrderDetail> details = detailBillAdapter.getData();
            countComboParents();
            boolean hasOtherDetails = KitchenRoundUtils.hasOtherDetailInRound(details, detail.getTimesToSendKitchenInOrder(), detail);
            moveDetailToKitchenRound(
                    -1,
                    detail,
                    detail.getTimesToSendKitchenInOrder() > 0
                            && !hasOtherDetails
                            && detail.getTimesToSendKitchenInOrder() < timesSentToKitchen
            );
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Chooses the popup for a tapped unsent line. Addition lines get none; custom combos,
     * free-form, dish-by-material and child lines get the bill popup; other parents get the detail
     * popup only while nothing is served.
     */
    private void showDetailMenu(View view, final OrderDetail orderDetail, int pos) {
        if (!orderDetail.isInventoryItemAddition()) { // Nếu không phải là món chi tiết
            if (orderDetail.isParent()) {
                switch (orderDetail.getEInventoryItemType()) {
                    case COMBO:
                        InventoryItem inventoryItem = InventoryItemListUtils.findItemById(orderDetail.getItemID(), selectedInventoryItems);
                        if (inventoryItem != null) {
                            if (inventoryItem.isCustomCombo()) {
                                showDetailBillPopup(view, orderDetail, pos);
                                return;
                            }
                        }
                        if (orderDetail.getServedQuantity() == 0) {
                            showOrderDetailPopup(view, orderDetail, pos);
                        }
                        break;
                    case OTHER_DIFFERENT:
                    case DISH_BY_MATERIAL:
                        showDetailBillPopup(view, orderDetail, pos);
                        break;
                    default:
                        if (orderDetail.getServedQuantity() == 0) {
                            showOrderDetailPopup(view, orderDetail, pos);
                        }
                }
            } else { // không phải là món cha
                showDetailBillPopup(view, orderDetail, pos);
            }
        }
    }

    /**
     * Prints kitchen tickets through the PC print service. With printAll, every row goes out and,
     * when kitchen sending is enabled, unsent rows are marked SENT with the current date, except
     * free-form rows without a kitchen-bar print ID. Otherwise KitchenPrintHelper picks the rows.
     * An empty list skips printing and continues. The local order shadows the field; this.order
     * supplies the booking ID.
     */
    final void printKitchenOrder(List<BookingDetail> bookingDetails, final IPrintOrderResultListener listener, boolean printAll) {
        ObjectKitchenOrder lastOrder = new ObjectKitchenOrder();
        SimpleOrder order = KitchenPrintHelper.toSimpleOrderFromBooking(booking);
        List<BookingDetail> printList = new ArrayList<>();
        if (printAll) {
            printList.addAll(bookingDetails);
            if (MainActivity.isSendKitchenEnabled()) {
                for (BookingDetail detail : printList) {
                    boolean isAttach = detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(detail.getPrintKitchenBarID());
                    if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isAttach) { // Ko in
                        continue;
                    }
                    if (detail.getBookingDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                        detail.seteBookingDetailStatus(BookingDetailStatus.SENT);
                        detail.setSendKitchenBarDate(CommonUtils.getCurrentGmtDate());
                    }
                }
            }
        } else {
            printList.addAll(KitchenPrintHelper.filterDetailsToPrint(bookingDetails));
        }
        List<SimpleOrderDetail> details = KitchenPrintHelper.toBookingSimpleDetails(this.order.getBookingID(), printList);
        lastOrder.setOrderMaster(order);
        lastOrder.setListOrderDetail(details);

        final boolean isServeDishContinue = PermissionManager.getInstance().isServeDishContinue();
        if (!printList.isEmpty()) {
            final PrintProgressDialog progressDialog = new PrintProgressDialog(getActivity());
            progressDialog.show();
            boolean isPrintTemp = CommonUtils.dbOptionValues.isHasOrderHistoryStorage();
            KitchenPrintHelper.printViaPc(lastOrder, PrintType.KITCHEN, new PrintViaPCListener(this, printList, isPrintTemp, isServeDishContinue, printAll, progressDialog, listener, bookingDetails));
        } else {
            listener.onNoPrintActionAndContinue();
        }
    }

    /**
     * Copies total and people from the order into the booking and stamps the editor and time;
     * saveBooking2 must have set them on the order first.
     */
    private void updateBookingTotals() {
        try {
            booking.setTotalAmount(order.getTotalAmount());
            booking.setNumberOfPeople(order.getNumberOfPeople());
            booking.setModifiedBy(CommonUtils.getCachedUserFullName());
            booking.setModifiedDate(CommonUtils.getCurrentGmtDate());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows and reloads the check-product fragment when the holder has one, otherwise its
     * order-detail fragment.
     */
    private void showChildFragment(OrderFirstFragment2 holder) {
        CheckProductFragment checkProductFragment = holder.getCheckProductFragment();
        OrderDetailFragment reloadableFragment = holder.getOrderDetailFragment();
        if (checkProductFragment != null) {
            getChildFragmentManager().beginTransaction().show(checkProductFragment).commit();
            checkProductFragment.reloadOrder();
        } else if (reloadableFragment != null) {
            getChildFragmentManager().beginTransaction().show(reloadableFragment).commit();
            reloadableFragment.reloadData();
        }
    }

    /**
     * Converts the bill into booking rows. Rows that are not new become EDIT, sort orders run from
     * 1, and with order history storage each row's reprint history gets sender and cancel names
     * plus a JSON copy of that single row. Deleted lines follow as DELETE rows, so three lines,
     * one new, and one deleted give ADD, EDIT, EDIT, DELETE.
     */
    private List<BookingDetail> buildBookingDetails() {
        List<BookingDetail> details = OrderConverter.toBookingDetails(detailBillAdapter.getData(), booking);
        List<BookingDetail> result = new ArrayList<>();
        if (details != null && details.size() > 0) {
            int sortOrder = 1;
            for (BookingDetail detail : details) {
                if (detail.getEEditMode() != EditMode.ADD) {
                    detail.setEEditMode(EditMode.EDIT);
                }
                detail.setSortOrder(sortOrder++);
                if (detail.getReprintHistoryBase() != null && CommonUtils.dbOptionValues.isHasOrderHistoryStorage()) {
                    ReprintHistoryBase reprintHistoryBase = detail.getReprintHistoryBase();
                    if (CommonUtils.isNullOrBlank(reprintHistoryBase.getSenderName())) {
                        reprintHistoryBase.setSenderName(CommonUtils.getCachedUserFullName());
                    }
                    if (detail.getBookingDetailStatus() == BookingDetailStatus.CANCELED.getValue()
                            && CommonUtils.isNullOrBlank(reprintHistoryBase.getCancelName())) {
                        reprintHistoryBase.setCancelName(CommonUtils.getCachedUserFullName());
                    }
                    try {
                        List<BookingDetail> singleDetail = new ArrayList<>();
                        singleDetail.add(detail);
                        CompactDataContent content = OrderConverter.toBookingCompactContent(booking, singleDetail);
                        reprintHistoryBase.setDataContent(GsonHelper.getGson().toJson(content));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }
            result.addAll(details);
        }
        if (deletedDetails != null && !deletedDetails.isEmpty()) {
            List<BookingDetail> removedDetails = OrderConverter.toBookingDetails(deletedDetails, booking);
            if (removedDetails != null) {
                for (BookingDetail detail : removedDetails) {
                    detail.setEEditMode(EditMode.DELETE);
                }
                result.addAll(removedDetails);
            }
        }
        return result;
    }

    /**
     * Points every table link at the booking as NOT_GET_TABLE for its time range, with a fresh ID
     * each time it runs.
     */
    private void updateTableReferences() {
        if (dinningTableReferences != null) {
            for (DinningTableReference reference : dinningTableReferences) {
                reference.setRefID(booking.getBookingID());
                reference.setERefType(ReferenceType.BOOKING);
                reference.setBranchID(order.getBranchID());
                reference.setOrderStatus(0);
                reference.setDinningTableReferenceID(CommonUtils.generateUuid());
                reference.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                reference.setFromTime(booking.getFromTime());
                reference.setToTime(booking.getToTime());
            }
        }
    }

    /**
     * Removes one child by ID, searching from the end. The child is queued in deletedDetails in
     * every case, but marked DELETE only when the parent is EDIT.
     */
    private void removeChildDetail(OrderDetail currentOrderDetail, OrderDetail parentDetail) {
        int index = detailBillAdapter.getItemCount() - 1;
        while (index >= 0) {
            OrderDetail item = detailBillAdapter.getItem(index);
            if (item.isChild(parentDetail) && TextUtils.equals(item.getOrderDetailID(), currentOrderDetail.getOrderDetailID())) {
                if (parentDetail.getEEditMode() == EditMode.EDIT) {
                    item.setEditMode(EditMode.DELETE.getValue());
                    item.setEEditMode(EditMode.DELETE);
                }
                deletedDetails.add(item);
                detailBillAdapter.delete(index);
                break;
            }
            index--;
        }
    }
    private int maxSendTimes;

    /**
     * Hides the collapse icon and the panel and marks the panel to animate open next time.
     */
    private void resetState() {
        hideSearchIcon();
        hideLeftCategory();
        isDirty = true;
    }

    /**
     * Moves a parent line and its children into a kitchen round, or -1 for serve now, and reorders
     * the bill so each round stays together.
     */
    private void moveDetailToKitchenRound(int timesSent, OrderDetail detail, boolean resetTimesSend) {
        try {
            List<OrderDetail> details;

            List<OrderDetail> orderDetails = detailBillAdapter.getData();
            // A cancelled target round is refused with a message; -1 is never refused.
            if(KitchenRoundUtils.isRoundCancelled(timesSent,orderDetails)&&timesSent!=-1){
                showCannotMoveDishMessage();
                return;
            }else{
                // Moving to the line's current round is a no-op.
                if(timesSent==detail.getTimesToSendKitchenInOrder()){
                    return;
                }else {
                    // Any move makes rounds explicit.
                    hasSendTimes = true;
                    details = detailBillAdapter.getData();
                    List<OrderDetail> lstNew = new ArrayList<>();
                    List<OrderDetail> lstChildDetail = new ArrayList<>();
                    InventoryItemListUtils.fillOrderDetailsByParentId(detail.getOrderDetailID(), details, lstChildDetail);
                    InventoryItemListUtils.fillOrderDetailsByTimesSent(timesSent,details,lstNew);
                   int temp;
                   int temp1;
                   int count = lstChildDetail.size()+1;

                   // Insertion point: after the last line already in the target round. For an
                   // empty round, -1 goes to the top, round 1 goes after the serve-now lines, and
                   // round n goes after round n − 1.
                   if(!lstNew.isEmpty()){
                        temp = details.indexOf(lstNew.get(lstNew.size()-1));
                        temp1 = temp+1;
                    } else{
                        if(timesSent==-1){
                            temp1 = 0;
                        }else if(timesSent==1){
                            temp = KitchenRoundUtils.indexOfRound(-1,details);
                            temp1 = temp + 1;
                        }else {
                            temp = KitchenRoundUtils.indexOfRound(timesSent - 1, details);
                            temp1 = temp + 1;
                        }
                   }

                    // The moved line takes the sort order after the row before the insertion
                    // point, so a row with 3 gives 4; an insertion point of 0 gives 1.
                    int sortOrder = temp1>0?details.get(temp1-1).getSortOrder():0;
                    detail.setSortOrder(sortOrder+1);
                    detail.setTimesToSendKitchenInOrder(timesSent);

                   // Every later detail is pushed past the moved block. count is the parent plus
                   // its children. For example, with sortOrder 6 and two children, the children
                   // become 7 and 8 and every later detail becomes 9. sortOrderDetailsBySortOrder and
                   // resetSortOrder then make the numbers sequential again.
                   List<OrderDetail>  lstQuantity = details.subList(temp1, details.size());
                    for (OrderDetail details1:lstQuantity){
                        if(!StringUtils.equals(details1.getOrderDetailID(),detail.getOrderDetailID())){
                        details1.setSortOrder(detail.getSortOrder()+count);

                        }
                    }
                    // Children follow the parent with the next numbers and join the same round.
                    if(lstChildDetail.size()>0){
                        sortOrder = detail.getSortOrder();
                        for (OrderDetail childDetail:lstChildDetail){
                            sortOrder++;
                            childDetail.setSortOrder(sortOrder);
                            childDetail.setTimesToSendKitchenInOrder(timesSent);
                        }
                    }

                    // After sorting and renumbering, rows from the insertion point are redrawn;
                    // rounds are renumbered only when requested.
                    InventoryItemListUtils.sortOrderDetailsBySortOrder(details);
                    resetSortOrder(details);
                    detailBillAdapter.refreshFrom(temp1);
                    if(resetTimesSend)
                       KitchenRoundUtils.renumberDetails(detailBillAdapter.getData());

                    // The current round becomes the larger of the target and the highest round on
                    // the bill, and -1 is shown as 0.
                    timesSentToKitchen = Math.max(timesSent, KitchenRoundUtils.maxRound(orderDetails));
                    if(timesSentToKitchen==-1){
                        timesSentToKitchen=0;
                    }
                    tvTimeSendKitchen.setText(String.valueOf(timesSentToKitchen));
                    rvOrderDetail.post(new Runnable() {
                        @Override
                        public void run() {
                            detailBillAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void saveBooking2() {
        // Fills the order and booking before saving: status, time slot, table info, meal
        // description, totals, people, date, staff, branch, area and VAT mode. A payment-requested
        // order first goes back to adding more.
        if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
            order.setEOrderStatus(OrderStatus.ADD_MORE);
        }

        // A booking that already has a booking ID is served at the restaurant
        if (order.getBookingID() != null) {
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
        }

        // Update booking time slot
        if (timeSlot != null) {
            order.setTimeSlotID(timeSlot.getTimeSlotID());
        } else {
            order.setTimeSlotID(null);
        }

        // Generate dining table names
        ImagePrintUtils.setOrderTableInfo(dinningTableReferences, order);

        // Build food description
        StringBuilder foodDescBuilder = new StringBuilder();
        // The meal description walks parents and their additions; canceled parents are skipped.
        List<OrderDetail> mainRequests = filterParentDetails(detailBillAdapter.getData());

        for (int i = 0; i < mainRequests.size(); i++) {
            OrderDetail parent = mainRequests.get(i);
            if (parent.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) continue;

            String description = "";

            if (parent.isParent()) {
                String quantity = !TextUtils.isEmpty(parent.getUnitName())
                        ? CommonUtils.formatQuantity(parent.getQuantity()) + " " + parent.getUnitName()
                        : CommonUtils.formatQuantity(parent.getQuantity());

                List<OrderDetail> additionalFoodRequests = new ArrayList<>();
                // A parent's additions are the following entries up to the next parent.
                for (int j = i + 1; j < mainRequests.size(); j++) {
                    OrderDetail child = mainRequests.get(j);
                    if (child.isParent()) break;
                    if (child.isChild(parent) && child.isInventoryItemAddition()) {
                        additionalFoodRequests.add(child);
                    }
                }

                if (!additionalFoodRequests.isEmpty()) {
                    StringBuilder addOns = new StringBuilder();
                    for (int j = 0; j < additionalFoodRequests.size(); j++) {
                        addOns.append(additionalFoodRequests.get(j).getItemName());
                        if (j < additionalFoodRequests.size() - 1) {
                            addOns.append(", ");
                        }
                    }

                    // With additions, the text is ' + ' followed by the note and the additions, or
                    // by the additions alone: note spicy and additions Egg, Tofu give ' + spicy,
                    // Egg, Tofu'.
                    if (!TextUtils.isEmpty(addOns.toString())) {
                        description = !CommonUtils.isNullOrEmpty(parent.getDescription())
                                ? " + " + String.format("%s, %s", parent.getDescription(), addOns)
                                : " + " + addOns;
                    }
                } else if (!CommonUtils.isNullOrEmpty(parent.getDescription())) {
                    description = " + " + parent.getDescription();
                }

                // Each parent adds its name, its quantity and unit through the group label
                // resource, and the description; parents are separated by '; '.
                foodDescBuilder.append(parent.getItemName())
                        .append(String.format(getString(R.string.common_label_group), quantity))
                        .append(description);

                if (i != mainRequests.size() - 1) {
                    foodDescBuilder.append("; ");
                }
            }
        }

        // Update booking details
        booking.setOrderFood(detailBillAdapter.getItemCount() > 0);
        order.setRequestMeal(foodDescBuilder.toString());
        booking.setRequestMeal(foodDescBuilder.toString());
        // The order total uses calculateTotalAmount, rounded.
        order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateTotalAmount(detailBillAdapter.getData())));
        order.setNumberOfPeople(numberOfPeople);

        // Set order date if not set
        if (order.getOrderDate() == null) {
            order.setOrderDate(CommonUtils.getCurrentDate());
        }

        // Assign employee or branch details
        if (getActivity() instanceof ReservationActivity) {
            // Staff fields change only in editMode: cleared under ReservationActivity, filled from
            // the logged-in user otherwise. The branch always comes from the host activity.
            if (editMode) {
                order.setEmployeeID(null);
                order.setEmployeeName(null);
            }
            order.setBranchID(ReservationActivity.commonParam.getBranchID());
        } else {
            if (editMode) {
                order.setEmployeeID(MainActivity.commonParam.getUserID());
                order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
                order.setEmployeeName(MainActivity.commonParam.getUserName());
            }
            order.setBranchID(MainActivity.commonParam.getBranchID());
        }

        // Update additional booking and order information
        booking.setRequestKitchenBar(order.getRequestDescription());
        booking.setPaymentDescription(order.getPaymentDescription());
        // The first table sets the order's area, and any table marks the booking as arranged.
        if (dinningTableReferences.size() > 0) {
            order.setAreaID(dinningTableReferences.get(0).getAreaID());
            order.setAreaName(dinningTableReferences.get(0).getAreaName());
            booking.setIsArrangedTable(true);
        } else {
            booking.setIsArrangedTable(false);
        }
        booking.setInventoryItemUnitPriceIncludedVAT(isAtRestaurant);

    }
    /**
     * Loads a booking by ID the same way onCreate does and resets the working lists, without
     * reloading prices or the time slot; for an existing booking editMode is set false.
     */
    public void loadBooking(String bookingID) {
        try {
            // Retrieve booking from the database
            booking = SQLiteBookingBL.getInstance().getBooking(bookingID);

            if (booking == null) {
                // Handle new order creation
                createNewOrder();
                BookingCheckChange bookingCheckChange1 = new BookingCheckChange();
                ObjectFieldCopier.copyFields(bookingCheckChange1,order);
                bookingChangeJson = GsonHelper.getGson().toJson(bookingCheckChange1);
            } else {

                editMode = false;
                // Convert the booking to an order
                order = OrderConverter.toOrderFromBooking(booking);

                BookingCheckChange bookingCheckChange = new BookingCheckChange();
                ObjectFieldCopier.copyFields(bookingCheckChange,order);

                bookingChangeJson = GsonHelper.getGson().toJson(bookingCheckChange);

                order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                order.setOrderID(CommonUtils.generateUuid());
                order.setEmployeeID(CommonUtils.getCachedUserId());
                order.setEmployeeName(CommonUtils.getCachedUserFullName());
                order.setEEditMode(EditMode.EDIT);
                booking.setEEditMode(EditMode.EDIT);
                orderID = order.getOrderID();

            }
            // Initialize lists
            dinningTableReferences = new ArrayList<>();
            dinningTableReferencesCopy = new ArrayList<>();
            isCollapsed = CachedPreferences.getInstance().getBooleanOrFalse("IS_CLICK_COLLAPSE");
            categories = new ArrayList<>();
            inventoryItems = new ArrayList<>();
            deletedDetails = new ArrayList<>();
            menuCategories = new ArrayList<>();
            addedDetails = new ArrayList<>();

        } catch (Exception e) {
            // Log the exception details
            CommonUtils.logException(e);
        }
    }

    /**
     * Adds one addition under a parent unless the parent already has a child with the same
     * addition ID. The parent is flagged as having additions either way.
     */
    public void addInventoryAddition(InventoryItemDetailAddition addition, OrderDetail parentDetail, int
            orderDetailPosition) {
        parentDetail.setHadAddition(true);

        List<OrderDetail> additionalOrderDetails = getChildDetails2(parentDetail);
        boolean canAdd = true;
        if (additionalOrderDetails != null) {
            for (OrderDetail orderDetail : additionalOrderDetails) {
                if (orderDetail.getInventoryItemAdditionID() != null && orderDetail.getInventoryItemAdditionID().equals(addition.getInventoryItemDetailAdditionID())) {
                    canAdd = false;
                    break;
                }
            }
        }

        if (canAdd) {
            // Find the position of the parent order detail
            int parentOrderDetailPosition = indexOfLastChild(parentDetail);

            // A menu addition without a policy price takes it from MainActivity's item with the
            // same source item ID.
            if (addition.isMenu() && addition.getPriceSalePolicy() == null) {
                for (InventoryItem inventoryItem : MainActivity.inventoryItems) {
                    if (TextUtils.equals(inventoryItem.getInventoryItemID(), addition.getSourceInventoryItemID())) {
                        addition.setPriceSalePolicy(inventoryItem.getPriceSalePolicy());
                        break;
                    }
                }
            }

            // Create a new order detail for the addition
            OrderDetail additionDetail = OrderConverter.createAdditionDetailWithPrice(addition, orderID, parentDetail, OrderType.AT_RESTAURANT);

            // The addition goes after the parent's last child; when none is found, after
            // orderDetailPosition.
            if (parentOrderDetailPosition > 0) {
                detailBillAdapter.add(parentOrderDetailPosition + 1, additionDetail);
                initSendTimes(additionDetail);
                detailBillAdapter.notifyItemRangeChanged(parentOrderDetailPosition + 1, detailBillAdapter.getItemCount());
                updateDetailAndScroll(parentOrderDetailPosition + 1);
            } else {
                detailBillAdapter.add(orderDetailPosition + 1, additionDetail);
                initSendTimes(additionDetail);
                detailBillAdapter.notifyItemRangeChanged(parentOrderDetailPosition + 1, detailBillAdapter.getItemCount());
                updateDetailAndScroll(orderDetailPosition + 1);
            }
        }

        updateView();
    }

    /**
     * Appends a finished line, moves it into the active round, scrolls to it, renumbers, and
     * refreshes totals and the overlay.
     */
    public void addOrderDetail(OrderDetail detail) {
        detailBillAdapter.add(detail);
        initSendTimes(detail);
        detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        resetSortOrder(detailBillAdapter.getData());
        updateView();
        refreshBookingState();
    }

    /**
     * Sums the quantities of the active, non-addition order details into three totals
     * grouped by the ordinal of the inventory item type.
     */
    public void calculateQuantities() {
        try {
            discountAmount = 0.0;
            taxAmount = 0.0;
            discountAmount2 = 0.0;
            if (detailBillAdapter.getData() != null) {
                for (OrderDetail detail : detailBillAdapter.getData()) {
                    Log.d("distance", detail.getEInventoryItemType().toString());
                    // Canceled lines and addition lines are left out.
                    if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED
                            && TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {
                        double quantity = detail.getQuantity();
                        // Cases are ordinal positions in InventoryItemType, so reordering that
                        // enum changes which sum a line joins. Ordinal 3 counts only parents, 1
                        // only children, 0 and 2 every line, and 4, 5, 9 and 10 go to taxAmount;
                        // other ordinals are ignored.
                        switch (detail.getEInventoryItemType().ordinal()) {
                            case 3:
                                if (TextUtils.isEmpty(detail.getParentID())) {
                                    discountAmount2 += quantity;
                                }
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
                            case 4:
                            case 5:
                            case 9:
                            case 10:
                                taxAmount += quantity;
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
     * Sets the people count from tables or from the order. Outside editMode, true takes table
     * capacity, and false keeps the order's count, falling back to table capacity when it is 0. In
     * editMode, only a true flag on an unlinked order recomputes it.
     */
    public void updateNumberOfPeople(boolean shouldUpdate) {
        if (editMode) {
            if (shouldUpdate) {
                if (order.getBookingID() == null) {
                    // Update number of people for new order
                    numberOfPeople = AddOrderBusiness.sumTableCapacity(dinningTableReferences);
                }
            }
        } else {
            if (shouldUpdate) {
                // Update number of people
                numberOfPeople = AddOrderBusiness.sumTableCapacity(dinningTableReferences);
            } else if (order != null) {
                // Use order's number of people if it is greater than 0
                if (order.getNumberOfPeople() == 0) {
                    numberOfPeople = AddOrderBusiness.sumTableCapacity(dinningTableReferences);
                } else {
                    numberOfPeople = order.getNumberOfPeople();
                }

            }
        }
    }

    /**
     * Take-away and delivery orders disable and grey the people and booking controls; other order
     * types enable them.
     */
    public void updateCustomerViewState() {
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {

            viewBtnCustomer.setEnabled(false);
            viewBtnCustomer.setClickable(false);
            tvCustomerQuantity.setTextColor(getColorById(R.color.color_disable));
            tvTableName.setTextColor(getColorById(R.color.color_disable));

            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            viewBooking.setEnabled(false);
        } else {
            viewBtnCustomer.setEnabled(true);
            viewBtnCustomer.setClickable(true);
            tvCustomerQuantity.setTextColor(getColorById(R.color.my_primary));
            tvTableName.setTextColor(getColorById(R.color.black));
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            viewBooking.setEnabled(true);
        }
    }

    /**
     * Tables can be picked for every order type except take-away and delivery.
     */
    public void updateTableSelectorState() {
        if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {

            viewTableSelector.setEnabled(true);
            viewTableSelector.setClickable(true);

        } else {
            viewTableSelector.setClickable(false);
            viewTableSelector.setEnabled(false);
        }
    }

    /**
     * Leaves room under the lists for the suggestion panel: 180 dp while it shows; 100 dp under
     * the grids and 10 dp under the categories when it is hidden but available; 10 dp everywhere
     * when suggestions are off. The panel is full width only while shown.
     */
    public void updateLayoutPadding() {
        try {
            if (AppController.isSuggestInventoryEnabled()) {
                if (layoutSuggestProduct.getVisibility() == View.VISIBLE) {
                    rvDetailCategory.setPadding(0, 0, 0, CommonUtils.dpToPx(80 + 100));
                    gridInventory.setPadding(0, 0, 0, CommonUtils.dpToPx(80 + 100));
                    categoryGridView.setPadding(0, 0, 0, CommonUtils.dpToPx(80 + 100));
                    RelativeLayout.LayoutParams  layoutSuggestProductParams = (RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams();
                    layoutSuggestProductParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                } else {
                    rvDetailCategory.setPadding(0, 0, 0, CommonUtils.dpToPx(10));
                    gridInventory.setPadding(0, 0, 0, CommonUtils.dpToPx(100));
                    categoryGridView.setPadding(0, 0, 0, CommonUtils.dpToPx(100));
                    RelativeLayout.LayoutParams  layoutSuggestProductParams = (RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams();
                    layoutSuggestProductParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else {
                rvDetailCategory.setPadding(0, 0, 0, CommonUtils.dpToPx(10));
                gridInventory.setPadding(0, 0, 0, CommonUtils.dpToPx(10));
                categoryGridView.setPadding(0, 0, 0, CommonUtils.dpToPx(10));
                RelativeLayout.LayoutParams  layoutSuggestProductParams = (RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams();
                layoutSuggestProductParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            cardCategory.invalidate();
            cardCategory.requestLayout();
            gridInventory.invalidate();
            gridInventory.requestLayout();
            categoryGridView.invalidate();
            categoryGridView.requestLayout();
            layoutSuggestProduct.invalidate();
            layoutSuggestProduct.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rebuilds the screen from the current order: slot, search, header, lines from the booking,
     * prices and every state view. The bill is cleared before reloading because loadOrderDetails
     * appends.
     */
    public void reloadView() {
        try {
            if (detailBillAdapter == null) {
                detailBillAdapter = new RecycleViewDetailBillAdapter(getActivity(), getChildFragmentManager(), false);
            }
            updateTimeSlot();
            if (atSearchInventory != null) {
                atSearchInventory.clearText();
            }
            searchAdapter.notifyDataSetChanged();
            inventoryAdapter.notifyDataSetChanged();
            setBookingNo(this.order.getBookingNo());
            showTableSelector();
            initOrderDetailView();
            hideSearchIcon();
            detailBillAdapter.clear();
            loadOrderDetails(order.getBookingID());
            if (!CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                BookingBusiness.applyPricesToOrderDetails(detailBillAdapter.getData(), timeSlot);
            }
            updateView();
            if (!TextUtils.isEmpty(this.order.getTableName())) {
                tvTableName.setText(String.format("%s %s", this.getString(R.string.common_label_table_prefix), this.order.getTableNameShowed()));
            }
            updateCustomerQuantity();
            showBookingView();
            updateTableSelectorState();
            updateCustomerViewState();
            updateOtherItemButton();
            updateTimeSendKitchenView();
            refreshBookingState();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reports unsaved changes: any deleted line, any difference between a fresh order snapshot and
     * bookingChangeJson, or any line still ADD or EDIT. Cheaper checks run first.
     */
    public boolean isDataChanged() {
        if (deletedDetails != null && !deletedDetails.isEmpty())
            return true;

        try {

            BookingCheckChange newOrderCheckChange = new BookingCheckChange();
            ObjectFieldCopier.copyFields(newOrderCheckChange,order);
            String juso = GsonHelper.getGson().toJson(newOrderCheckChange);
            if (!TextUtils.equals(juso, this.bookingChangeJson)) {
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        List<OrderDetail> orderDetails = detailBillAdapter.getData();
        for (OrderDetail orderDetail : orderDetails) {
            EditMode mode = orderDetail.getEEditMode();
            if (mode == EditMode.EDIT || mode == EditMode.ADD)
                return true;
        }

        return false;
    }

    /**
     * Fills the order's table name from the links, then shows it with the table prefix, or a
     * find-table hint when it is empty.
     */
    public void updateTableName() {
        try {
            ImagePrintUtils.setOrderTableInfo(this.dinningTableReferences,this.order);
            if (TextUtils.isEmpty(this.order.getTableName())) {
                tvTableName.setHint(this.getString(R.string.create_order_btn_find_table));
                tvTableName.setText("");
            } else {
                tvTableName.setText(String.format("%s %s",
                        this.getString(R.string.common_label_table_prefix),
                        this.order.getTableName()));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sets the people count from the delivery dialog and refreshes the label.
     */
    public void setPeopleCount(int customerCount) {
        this.numberOfPeople = customerCount;
        updateCustomerQuantity();
    }

    /**
     * Adds, resets or removes the assistant fragment to match the PoC flag;
     * commitAllowingStateLoss lets this run even after state has been saved.
     */
    public void updateAssistantFragment() {
        try {
            Fragment assistantFragment = getChildFragmentManager().findFragmentById(R.id.fragmentAssistant);
            if (AppController.isPocFeatureEnabled()) {
                if (assistantFragment == null) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fragmentAssistant, new AssistantFragment())
                            .commitAllowingStateLoss();
                } else if (assistantFragment instanceof AssistantFragment) {
                    ((AssistantFragment) assistantFragment).setViewDefault();
                }
            } else if (assistantFragment != null) {
                getChildFragmentManager().beginTransaction().remove(assistantFragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    private int screenMode;
    private String currentText;

    /**
     * Combo dialog for a new choice; the result is merged or added with quantity 1.
     */
    public void showComboDialog(InventoryWrapper inventoryWrapper) {
        try {
            TabletSelectFoodInComboDialog tabletSelectFoodInComboDialog = new TabletSelectFoodInComboDialog();
            tabletSelectFoodInComboDialog.setInventoryWrapper(inventoryWrapper);
            tabletSelectFoodInComboDialog.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
                @Override
                public void onResult(InventoryWrapper inventoryWrapper) {
                    addInventoryItemQuantity(inventoryWrapper, 1.0);
                }
            });
            tabletSelectFoodInComboDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Empties the bill, people count and tables, then refreshes totals and the table name.
     */
    public void clearOrder() {
        try {
            detailBillAdapter.clear();
            detailBillAdapter.notifyDataSetChanged();
            resetSendCount();
            clearTables();
            updateView();
            updateTableName();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Leaves the screen in two steps: first it returns to a MainActivity page, or refreshes the
     * parent when opened from a notification; then it removes or hides this fragment the way its
     * parent expects. Outside MainActivity, receptionists hide it and clear the order, and other
     * roles press back.
     */
    public void closeFragment() {
        try {
            // customerCount holds the page index from the positionOriginalTab argument.
            if (customerCount > 0) {
                try {
                    Activity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        mainActivity.selectPage(customerCount);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            } else if (isOpenedFromParent) {
                Fragment parentFragment = this.getParentFragment();
                if (parentFragment != null) {
                    if (parentFragment instanceof OrderFirstFragment2) {
                        OrderFirstFragment2 of2 = (OrderFirstFragment2) parentFragment;
                        of2.setSelected(true);
                        showChildFragment(of2);
                    } else if (parentFragment instanceof MapContainerFragment) {
                        DiagramFragment diagramFragment = ((MapContainerFragment) parentFragment).getMapFragment();
                        if (diagramFragment != null) {
                            diagramFragment.reloadAreas();
                        }
                    }
                }
            }
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                Fragment parentFragment = this.getParentFragment();
                if (parentFragment != null) {
                    if (parentFragment instanceof OrderFirstFragment2) {
                        OrderFirstFragment2 of2 = (OrderFirstFragment2) parentFragment;
                        of2.removeChildFragment(this);
                        of2.setSelected(true);
                        of2.showCurrentOrderView();
                    } else if (parentFragment instanceof MapContainerFragment) {
                        MapContainerFragment mapContainer = (MapContainerFragment) parentFragment;
                        mapContainer.replaceWithBackStack(this);
                        mapContainer.hideMapFragment();
                    } else if (parentFragment instanceof ParentServeFragment) {
                        ParentServeFragment parentServe = (ParentServeFragment) parentFragment;
                        Fragment bookingFragment = parentServe.findBookingFragment();
                        if (bookingFragment != null && bookingFragment.isVisible()) {
                            parentServe.removeFragment(bookingFragment);
                        }
                    } else if (parentFragment instanceof ReceiptFragment) {
                        ReceiptFragment receiptFragment = (ReceiptFragment) parentFragment;
                        Fragment bookingFragment = receiptFragment.getAddBookingFragment();
                        if (bookingFragment != null && bookingFragment.isVisible()) {
                            receiptFragment.removeFragment(bookingFragment);
                        }
                    }
                }
            } else {
                if (AppController.currentRole == UserRole2.RECEPTIONLIST) {
                    Fragment parentFragment = this.getParentFragment();
                    if (parentFragment != null) {
                        FragmentManager childFragmentManager = getChildFragmentManager();
                        childFragmentManager.beginTransaction().hide(this).commit();
                        clearOrder();
                        if (parentFragment instanceof OrderFirstFragment) {
                            ((OrderFirstFragment) parentFragment).showOrderList();
                        } else if (parentFragment instanceof ReservationHostFragment) {
                            ReservationHostFragment reservationHost = (ReservationHostFragment) parentFragment;
                            reservationHost.showOrderSecond();
                        } else if (parentFragment instanceof ReservationContainerFragment) {
                            ReservationContainerFragment reservationContainer = (ReservationContainerFragment) parentFragment;
                            reservationContainer.showOrderFirst();
                        }
                    }
                } else {
                    getActivity().onBackPressed();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Opens the free-form item dialog for a new line.
     */
    @OnClick(R.id.addOrderFragment_btnAddOtherItem)
    void clickAddOtherItem(final View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            addNewDetail();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the booking dialog on the order when it is linked to a booking, or empty otherwise.
     */
    @OnClick(R.id.addOrderFragment_viewBooking)
    void clickBooking(final View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            if (order == null || order.getBookingID() == null) {
                showBookingDialog(null);
            } else {
                showBookingDialog(order);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Leaves the screen, asking first when isDataChanged reports changes.
     */
    @OnClick(R.id.addOrderFragment_btnOutService)
    void clickCancelOrder(final View view) {
        try {

            CommonUtils.disableViewBriefly(view);
            // With no loaded lines, table info is refreshed before comparing; otherwise the slot
            // ID is set or cleared to match the policy before comparing.
            if (orderType == 0) {
                order.setNumberOfPeople(numberOfPeople);
                ImagePrintUtils.setOrderTableInfo(dinningTableReferences, order);
                if (!isDataChanged()) {
                    closeFragment();
                    return;
                }
                new ConfirmDialog(
                        getContext(),
                        getString(R.string.create_order_msg_confirm_cancel_reserve_item),
                        getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                try {
                                    closeFragment();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                            }
                        }).show(getChildFragmentManager());
            } else {
                order.setNumberOfPeople(numberOfPeople);
                if (timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }
                if (!isDataChanged()) {
                    closeFragment();
                    return;
                }
                new ConfirmDialog(
                        getContext(),
                        getString(R.string.create_order_msg_confirm_cancel_reserve_item),
                        getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                try {
                                    closeFragment();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                            }
                        }).show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Clears the search text; the text listener then hides the search grid.
     */
    @OnClick(R.id.viewBtnClearSearch)
    void clickClearSearch(final View view) {
        try {
            ViewUtils.disableViewTemporary(view);

            atSearchInventory.clearText();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the quantity and per-person summary.
     */
    @OnClick(R.id.addOrderFragment_viewOrderInfo)
    void clickOrderInfo(final View view) {
        ViewClickThrottle.disableViewBriefly(view);
        showBillSummaryDialog();

    }

    /**
     * Save button; saveBooking4 does the work.
     */
    @OnClick(R.id.addOrderFragment_btnSaveOrder)
    void clickSaveOrder(final View view) {
        try {

            CommonUtils.disableViewBriefly(view);
            saveBooking4();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the people number pad.
     */
    @OnClick(R.id.addOrderFragment_viewSelectCustomer)
    void clickSelectCustomer(final View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            showNumberPersonKeyboard();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the delivery info dialog.
     */
    @OnClick(R.id.addOrderFragment_viewSelectOrderDelivery)
    void clickSelectOrderType(final View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            showDeliveryInfoDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the table picker.
     */
    @OnClick(R.id.addOrderFragment_viewSelectTable)
    void clickSelectTable(final View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            showSelectTableDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // set số lần gửi bếp
    void clickSetTimeSendKitchen() {
        // Starts the next kitchen round. It is refused when the current round has no active lines
        // and is not 0, and it stops at 9. Lines without a round join it, so a current round of 2
        // with lines becomes 3.
        try {
            List<OrderDetail> details = detailBillAdapter.getData();
            // nếu lựa chọn cũ đã chọn là gửi bếp mới sẽ cho set tiếp hoặc là lần đầu tiên thì cũng cho phép set
            // giới hạn gửi bếp trên 9 lần
            if (!KitchenRoundUtils.hasActiveRound(details, timesSentToKitchen) && timesSentToKitchen != 0) {
                return;
            }
            if (timesSentToKitchen < 9) {
                timesSentToKitchen += 1;
            }
            tvTimeSendKitchen.setText(String.valueOf(timesSentToKitchen));
            hasSendTimes = true;
            List<OrderDetail> newDetails = KitchenRoundUtils.getUnassignedDetails(details);
            if (newDetails != null && !newDetails.isEmpty()) {
                for (OrderDetail detail : newDetails) {
                    detail.setTimesToSendKitchenInOrder(timesSentToKitchen);
                }
                detailBillAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Save entry point. Order matters: concurrency check, printer check, order fields, table
     * links, send status, booking rows, then save and print.
     */
    public void saveBooking4() {
        if (checkOrderConcurrency()) return;
        List<BookingDetail> details = OrderConverter.toBookingDetails(detailBillAdapter.getData(), booking);
        List<BookingDetail> printable = details != null
                ? KitchenPrintHelper.filterCanceledBookingDetails(details)
                : Collections.emptyList();
        // printer settings are only checked when there is something to send
        boolean needPrint = printable != null && !printable.isEmpty()
                || PermissionManager.getInstance().isAutoSendKitchenOnChange();
        // A SETTING_PRINT result ends the save here.
        if (PrintCommon.isPrintOrderViaPc() && needPrint) {
            printChoice = PrintCommon.PrintStatus.CANCEL_PRINT;
            if (printer != null) {
                printChoice = printer.checkPrint(getActivity(), getChildFragmentManager(), true);
            }
            if (printChoice == PrintCommon.PrintStatus.SETTING_PRINT) {
                return;
            }
        } else if (PrintCommon.isPrinterConfigured() && needPrint) {
            printChoice = PrintCommon.PrintStatus.CANCEL_PRINT;
            if (printer != null) {
                printChoice = printer.checkPrintOrder(getActivity(), getChildFragmentManager(), true);
            }
            if (printChoice == PrintCommon.PrintStatus.SETTING_PRINT) {
                return;
            }
        }
        saveBooking2();
        updateTableReferences();
        MobileOrderHelper.setBookingDinningList(booking, null, dinningTableReferences);
        ImagePrintUtils.setBookingTableName(dinningTableReferences, booking);
        boolean sendChanged = false;
        // Lines are sent to kitchen on save only when auto-send is on and the booking changed.
        if (PermissionManager.getInstance().isAutoSendKitchenOnChange() && booking.isBookingChanged()) {
            sendChanged = true;
        }
        updateSendStatus(sendChanged);
        List<BookingDetail> bookingDetails = buildBookingDetails();
        saveBookingAndPrint(booking, bookingDetails, dinningTableReferences, sendChanged);
    }

    /**
     * Binds views, builds adapters, fills tabs, menu categories, grid and bill, then sets up
     * listeners, suggestions, the assistant and the search toggles.
     */
    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        rvMasterCategory.setItemAnimator(new DefaultItemAnimator());
        gridInventory = (GridView) view.findViewById(R.id.frag_order_recycleview_product);
        categoryGridView = (GridView) view.findViewById(R.id.frag_order_recycleview_product_search);
        rvDetailCategory.setItemAnimator(new DefaultItemAnimator());
        footerLayout = (LinearLayout) view.findViewById(R.id.layout_loading);
        contentLayout = (LinearLayout) view.findViewById(R.id.frag_all_table_lnNodata);
        cardCategory = (CardView) view.findViewById(R.id.layout_inventory_category);
        textBookingNo = (TextView) view.findViewById(R.id.fragment_order_txtBillCode);
        textBookingNo.setVisibility(View.GONE);
        tvTableName.setSelected(true);
        collapseImage = (ImageView) view.findViewById(R.id.frag_order_ivCollapse);
        collapseImage.setOnClickListener(this);
        totalMoneyView = (TextView) view.findViewById(R.id.fragment_order_txtTotalMoney);
        TextView totalMoneyLabelView = view.findViewById(R.id.fragment_order_txtTitleMoney);
        if (PermissionManager.getInstance().isTotalAmountHidden()) {
            totalMoneyView.setVisibility(View.INVISIBLE);
            totalMoneyLabelView.setVisibility(View.INVISIBLE);
        }
        viewSetTimeSendKitchen = view.findViewById(R.id.viewSetTimeSendKitchen);
        rvOrderDetail.setItemAnimator(new DefaultItemAnimator());
        // Touch handlers that return true consume touches on both root panels, so touches do not
        // reach views underneath.
        view.findViewById(R.id.frag_add_order_right_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.frag_add_order_left_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        try {

            atSearchInventory.setupSearch(true, this, getActivity());
            categoryAdapter = new CategoryAdapter(getActivity());
            detailBillAdapter = new RecycleViewDetailBillAdapter(getActivity(), getChildFragmentManager(), false);
            menuCategoryAdapter = new RecycleViewMenuCategoryAdapter(getActivity());
            inventoryAdapter = new ProductAdapter2(getActivity());
            inventoryAdapter.setOrder(order);
            inventoryAdapter.setUsePriceByTime(isAtRestaurant);
            searchAdapter = new InventoryItemSearchAdapter(getActivity(), 0);
            searchAdapter.setOrder(order);
            searchAdapter.setUseOrderTypePrice(isAtRestaurant);
            // The main grid hides while search text is present and shows again when it is empty.
            searchAdapter.setSearchChangedListener(position -> {
                if (TextUtils.isEmpty(atSearchInventory.getText().toString())) {
                    if (gridInventory != null) {
                        gridInventory.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (gridInventory != null) {
                        gridInventory.setVisibility(View.GONE);
                    }
                }
            });
            viewBtnClearSearch.setVisibility(View.GONE);
            initItemSpinners();
            initMasterCategoryView();
            initDetailCategoryView();
            showMenuGrid();
            initSearchInventory();
            showTableSelector();
            categoryAdapter.addAll(categories);
            initOrderDetailView();
            atSearchInventory.setText("");
            // selectDefaultCategory replaces categories, so the adapter is cleared and refilled
            // from the new list.
            selectDefaultCategory();
            categoryAdapter.clear();
            categoryAdapter.addAll(categories);
            hideCustomerLayout();
            applyCategoryFilter();
            refreshItemList();
            loadOrderDetails(order.getBookingID());
            setBookingNo(order.getBookingNo());
            setupListeners();
            // Without area pricing, loaded lines are re-priced by time slot.
            if (!CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                BookingBusiness.applyPricesToOrderDetails(detailBillAdapter.getData(), timeSlot);
            }
            updateView();
            if (editMode) {
                updateTableName();
            } else {
                if (!TextUtils.isEmpty(order.getTableName())) {
                    tvTableName.setText(String.format("%s %s", getString(R.string.common_label_table_prefix), order.getTableNameShowed()));
                }
            }
            updateCustomerQuantity();
            showBookingView();
            updateTableSelectorState();
            updateCustomerViewState();
            updateOtherItemButton();
            hideSearchGrid();
            refreshBookingState();
            updateTimeSendKitchenView();

            // Item animations are turned off for the bill list after setup.
            rvOrderDetail.setItemAnimator(null);
            rvOrderDetail.setHasFixedSize(true);
            applyButtonSizes();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        initSuggestProductView();
        ivCloseSuggestProduct.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                layoutSuggestProduct.setVisibility(View.GONE);
                btnShowSuggestProduct.setVisibility(View.VISIBLE);
                updateLayoutPadding();
            }
        });
        btnShowSuggestProduct.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                layoutSuggestProduct.setVisibility(View.VISIBLE);
                btnShowSuggestProduct.setVisibility(View.GONE);
                updateLayoutPadding();
            }
        });
        updateAssistantVisibility();
        imgBackSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
                try {
                    SoftKeyboardHelper.showKeyboardDelayed(getActivity(), atSearchInventory);
                    lnSearchView.setVisibility(View.VISIBLE);
                    ivSearch.setVisibility(View.GONE);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }
        });
    }

    /**
     * Shows the empty-bill overlay when the view exists.
     */
    public void showNoDataLayout() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns off view-pager swiping while attached to MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof MainActivity) {
                this.mainActivity = (MainActivity) context;
                if (mainActivity.getViewPager() != null) {
                    mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.NONE);
                } else {
                    Log.d("activity", "null");
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Only the collapse icon is handled here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_order_ivCollapse:
                try {
                    toggleFormExpand();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            default:
                break;
        }
    }
    private boolean isShowFromMainActivity;

    private int configValue;

    /**
     * Function Handler
     **/

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Layout inflated by BaseFragment for this screen.
     */
    @Override
    protected int getLayout() {
        return R.layout.fragment_add_booking;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Registers on EventBus, reads the arguments and loads the booking, or creates a new order
     * when none exists. For an existing booking, the snapshot is taken before the order gets a
     * fresh number, ID and staff.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
            String orderID = getArguments().getString("BOOKING_ID");
            customerCount = getArguments().getInt("positionOriginalTab", -1);
            isOpenedFromParent = getArguments().getBoolean("isShowFromNotify", false);
            isShowFromMainActivity = getArguments().getBoolean("SHOW_FROM_MAIN_ACTIVITY", false);
            booking = SQLiteBookingBL.getInstance().getBooking(orderID);
            isAtRestaurant = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();

            boolean isNewOrder = false;
            if (booking == null) {
                isNewOrder = true;
                createNewOrder();
                BookingCheckChange objectCheckChange = new BookingCheckChange();
                ObjectFieldCopier.copyFields(objectCheckChange, order);
                bookingChangeJson = GsonHelper.getDefaultGson().toJson(objectCheckChange);
            } else {
                order = OrderConverter.toOrderFromBooking(booking);
                BookingCheckChange objectCheckChange = new BookingCheckChange();
                ObjectFieldCopier.copyFields(objectCheckChange, order);
                bookingChangeJson = GsonHelper.getDefaultGson().toJson(objectCheckChange);
                order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                order.setOrderID(CommonUtils.generateUuid());
                order.setEmployeeID(CommonUtils.getCachedUserId());
                order.setEmployeeName(CommonUtils.getCachedUserFullName());
                order.setEEditMode(EditMode.EDIT);
                booking.setEEditMode(EditMode.EDIT);
                this.orderID = order.getOrderID();

            }
            dinningTableReferences = new ArrayList<>();
            dinningTableReferencesCopy = new ArrayList<>();
            isCollapsed = CachedPreferences.getInstance().getBooleanOrFalse("IS_CLICK_COLLAPSE");
            categories = new ArrayList<>();

            inventoryItems = new ArrayList<>();
            deletedDetails = new ArrayList<>();
            menuCategories = new ArrayList<>();
            addedDetails = new ArrayList<>();
            // A new order keeps the empty table list; an existing booking reads its tables to
            // choose area prices.
            loadSalePolicyItems(isNewOrder);

            updateTimeSlot();
            if (AppController.isPocFeatureEnabled()) {
                if (getChildFragmentManager().findFragmentById(R.id.fragmentAssistant) == null) {
                    getChildFragmentManager().beginTransaction().replace(R.id.fragmentAssistant, new AssistantFragment()).commitAllowingStateLoss();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Unregisters from EventBus and saves the collapse state before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);

            // The static instance is cleared when this fragment is destroyed; onResume assigns it.
            if (instance == this) {
                instance = null;
            }
            CachedPreferences.getInstance().putBoolean("IS_CLICK_COLLAPSE", isCollapsed);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }

    public Order getOrder() {
        return order;
    }

    /**
     * A menu data change rebuilds the tabs and lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MenuDataChangedEvent event) {
        reloadOrderList();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Hiding shows MainActivity's progress layout; showing hides its notification layout.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            if (hidden) {
                if (mainActivity != null) {
                    mainActivity.showProgressLayout();
                }
            } else {
                if (mainActivity != null) {
                    mainActivity.hideNotificationLayout();
                }

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Unregisters the receiver registered in onResume.
     */
    @Override
    public void onPause() {
        if (mainActivity != null) {
            mainActivity.showProgressLayout();
        }
        super.onPause();
        getActivity().unregisterReceiver(networkReceiver);
    }

    /**
     * Becomes the static instance and starts watching connectivity.
     */
    @Override
    public void onResume() {
        if (mainActivity != null && isVisible()) {
            mainActivity.hideNotificationLayout();
        }
        instance = this;
        super.onResume();
        registerNetworkReceiver();
    }

    @Override
    public void onStart() {

        super.onStart();
        isReadOnly = true;
    }


    @Override
    public void onStop() {

        super.onStop();

        isReadOnly = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shows the booking number once the view exists.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            setBookingNo(order.getBookingNo());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Ghép danh sách inventoryitemID thành chuỗi
     */
    public String joinInventoryItemIds(List<OrderDetail> orderDetails) {
        // Returns null for a null list and an empty string for an empty one; IDs are
        // comma-separated with no trailing comma, e.g. A,B,C.
        if (orderDetails == null) return null;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < orderDetails.size(); i++) {
            if (i == orderDetails.size() - 1) {
                stringBuilder.append(orderDetails.get(i).getInventoryItemID());
            } else {
                stringBuilder.append(orderDetails.get(i).getInventoryItemID()).append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Maps suggestions to sale items by each suggestion's first ID, ignoring case, and returns at
     * most 5. A suggestion that throws, such as one with no IDs, is logged and skipped.
     */
    public List<InventoryItem> matchSuggestedItems(List<SuggestInventory> suggestInventories) {
        List<InventoryItem> matchedItems = new ArrayList<>();
        int count = 0;
        for (SuggestInventory suggestInventory : suggestInventories) {
            try {
                for (InventoryItem item : selectedInventoryItems) {
                    if (item.getInventoryItemID().equalsIgnoreCase(suggestInventory.getSuggestItems().get(0))) {
                        matchedItems.add(item);
                        count++;
                        break;
                    }
                }
                if (count == 5) return matchedItems;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return matchedItems;
    }

    /**
     * Resets search to the host activity's full item list and refills the grid for the selected
     * tab.
     */
    public void reloadUI() {
        try {
            if (getActivity() instanceof ReservationActivity) {
                searchAdapter.setOriginalItems(ReservationActivity.inventoryItems);
            } else searchAdapter.setOriginalItems(MainActivity.inventoryItems);
            loadItemsForCategory(categoryAdapter.getSelectedPosition());
            inventoryAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Children of detail in row order.
     */
    public List<OrderDetail> getChildDetails2(OrderDetail detail) {
        List<OrderDetail> childDetails = new ArrayList<>();
        for (OrderDetail d : detailBillAdapter.getData()) {
            if (d.isChild(detail))
                childDetails.add(d);
        }
        return childDetails;
    }

    /**
     * Shows the clear button and the search grid while there is text.
     */
    @Override
    public void textSearchAction(int keyCode, String content) {
        if (!TextUtils.isEmpty(content)) {
            viewBtnClearSearch.setVisibility(View.VISIBLE);
            showSearchGrid();
        } else {
            viewBtnClearSearch.setVisibility(View.GONE);
            hideSearchGrid();
        }
    }

    /**
     * Rebuilds tabs, menu categories, search and grid after menu data changes.
     */
    public void reloadOrderList() {
        try {
            selectDefaultCategory();
            categoryAdapter.clear();
            categoryAdapter.addAll(categories);
            categoryAdapter.notifyDataSetChanged();
            refreshCategoryDetails(menuCategoryAdapter.getSelectedPosition());
            if (getActivity() instanceof ReservationActivity) {
                searchAdapter.setOriginalItems(ReservationActivity.inventoryItems);
            } else searchAdapter.setOriginalItems(MainActivity.inventoryItems);
            loadItemsForCategory(categoryAdapter.getSelectedPosition());
            inventoryAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Total first, then the info icon, because the icon reads totalAmount.
     */
    public void updateView() {
        updateTotalAmount();
        updateOrderInfoVisibility();
    }

    /**
     * Hides this fragment through its child manager when it is visible.
     */
    public void detachFromParent() {
        try {
            if (this.isVisible()) {
                getChildFragmentManager().beginTransaction().hide(this).commit();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Loads product suggestions for the bill with one item as context. Nothing happens when
     * suggestions are off; otherwise the context is stored for reconnect and the title is set
     * before the network check, so offline only the title changes.
     */
    public void loadSuggestions(String itemIds, String parentDetailId, String note) {
        try {
            if (!AppController.isSuggestInventoryEnabled()) {
                return;
            }
            this.parentDetailId = parentDetailId;
            this.orderNote = note;
            if (!CommonUtils.isNullOrBlank(note)) {
                String content = getString(R.string.add_order_suggest_with) + " " + note;
                SpannableString spannableString = new SpannableString(content);
                // The bold span covers the first occurrence of the note in the title text.
                spannableString.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        content.indexOf(note),
                        content.indexOf(note) + note.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                tvTitleSuggestInventory.setText(spannableString);
            } else tvTitleSuggestInventory.setText(getString(R.string.add_order_suggest));
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                return;
            }
            CommonService.getInstance().getSuggest(itemIds, CommonUtils.getOfflineCompanyCode(), CommonUtils.getCachedBranch().getBranchID(), parentDetailId, "YOUR_SUGGEST_APP_ID", new IRequestListener<DataSuggest>() {
                @Override
                public void onResponse(DataSuggest response) {
                    // Matched items fill the carousel. No matches or no data show the no-data
                    // message; a null response shows the request-error message.
                    if (suggestAdapter != null) {
                        if (response != null) {
                            if (response.getDataSuggestInfor() != null) {
                                List<InventoryItem> suggestItems = matchSuggestedItems(response.getDataSuggestInfor().getSuggestInventories());
                                if (suggestItems != null && suggestItems.size() != 0) {
                                    suggestAdapter.setData(suggestItems);

                                    rvSuggestProduct.setVisibility(View.VISIBLE);
                                    layoutNoticeEmptyData.setVisibility(View.GONE);
                                } else {
                                    rvSuggestProduct.setVisibility(View.GONE);
                                    layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                                    tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                                    ivNoData.setImageResource(R.drawable.ic_light_nodata);
                                }
                            } else {
                                rvSuggestProduct.setVisibility(View.GONE);
                                layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                                tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                                ivNoData.setImageResource(R.drawable.ic_light_nodata);
                            }
                        } else {
                            rvSuggestProduct.setVisibility(View.GONE);
                            layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                            tvContentNoData.setText(getString(R.string.common_msg_request_error_unexpected));
                            ivNoData.setImageResource(R.drawable.ic_light_nointernet);
                        }
                    }
                }

                // Errors leave the panel as it was.
                @Override
                public void onError(RequestError error, String message) {
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hides the empty-bill overlay when the view exists.
     */
    public void hideLayoutOverlay() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An order list change re-checks the time slot, then reloads the grid and search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListOrderChangeEvent listOrderChange) {
        try {

            updateTimeSlot();
            reloadUI();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Adds items named by speech. Names are matched accent-free and case-insensitive against
     * MainActivity's search names; the first match is added with its quantity cut to an int, so
     * 1.5 becomes 1. Unmatched names are looked up among all materials and grouped per parent
     * item; each group is added, and its materials inserted after a merged line. Success plays
     * when a matched item is not a group or material type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnCallInventoryItem onCallInventoryItem) {
        try {
            List<InventoryItem> inventoryItems = MainActivity.inventoryItems;
            HashMap<InventoryItem, List<InventoryItemMaterial>> inventoryItemMap = new HashMap<>();
            boolean isPlaySuccess = false;

            for (InventoryItemCallSpeech item : onCallInventoryItem.getListInventoryItemName()) {
                boolean isPlay = false;
                for (InventoryItem i : inventoryItems) {
                    String s = CommonUtils.removeVietnameseAccents(item.getInventoryItemName());
                    if (i.getInventoryItemNameForSearch().equalsIgnoreCase(s)) {
                        addInventoryItem(i, (int) item.getQuanlity());
                        isPlay = true;
                        if (i.getEInventoryItemType() != InventoryItemType.DISH_BY_GROUP
                                && i.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL
                                && i.getEInventoryItemType() != InventoryItemType.MATERIAL
                                && i.getEInventoryItemType() != InventoryItemType.DRINK_BY_GROUP) {
                            isPlaySuccess = true;
                        }
                        break;
                    }
                }
                if (!isPlay) {
                    List<InventoryItemMaterial> list = SQLiteInventoryItemMaterialBL.getInstance().getAllInventoryItemMaterial();
                    for (InventoryItemMaterial y : list) {

                        String materialItems = CommonUtils.removeVietnameseAccents(y.getInventoryItemName());
                        String searchItem = CommonUtils.removeVietnameseAccents(item.getInventoryItemName());

                        if (materialItems.equalsIgnoreCase(searchItem)) {
                            AddOrderBusiness.addMaterialToMap(inventoryItemMap, y, item.getQuanlity());
                        }
                    }
                }
            }
            for (Map.Entry<InventoryItem, List<InventoryItemMaterial>> entry : inventoryItemMap.entrySet()) {
                OrderDetail orderDetail = addInventoryItemToOrder(entry.getValue(), entry.getKey());
                if (orderDetail != null) {
                    int position = detailBillAdapter.getData().indexOf(orderDetail);
                    insertMaterialDetails(entry.getValue(), orderDetail, position, false);
                }
            }
            if (isPlaySuccess) {
                EventBus.getDefault().post(new OnPlaySpeech(true, onCallInventoryItem.getUrlSpeech()));
            } else {
                EventBus.getDefault().post(new OnPlaySpeech(false, onCallInventoryItem.getUrlSpeech()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the grid list to the adapter; callers clear the adapter first.
     */
    private void refreshMenuItems() {
        inventoryAdapter.addItems(inventoryItems);
    }

    private void hideSearchGrid() {
        categoryGridView.setVisibility(View.GONE);
    }

    /**
     * Đặt lại đơn giá gốc và xóa giá theo chính sách bán hàng
     */
    private void applyPriceType(List<InventoryItem> items) {
        IteratorUtils.forEach(items.iterator(), new Closure<InventoryItem>() {
            @Override
            public void execute(InventoryItem inventoryItem) {
                // At-restaurant mode resets to the order-type unit price; otherwise the original
                // price.
                inventoryItem.setPrice(isAtRestaurant ? inventoryItem.getOriginalUnitPrice(OrderType.AT_RESTAURANT) : inventoryItem.getOriginalPrice());
                inventoryItem.setPriceSalePolicy(null);
            }
        });
    }

    /**
     * Loads menu categories for the selected tab.
     */
    private void applyCategoryFilter() {
        loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter());
    }

    /**
     * Hiển thị tất cả các hàng hóa
     */
    private void showMenuGrid() {
        gridInventory.setAdapter(inventoryAdapter);
    }

    /**
     * Reloads menu categories, keeping the given selection.
     */
    private void refreshCategoryDetails(int position) {
        reloadDetailCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(), position);
    }

    /**
     * Prefixes the number with CommonUtils' blank text.
     */
    private void setBookingNo(String orderNo) {
        textBookingNo.setText(String.format("%s%s", CommonUtils.getBlankText(), orderNo));
    }

    /**
     * Reopens the tap gate.
     */
    private void resetFirstLoad() {
        isFirstLoad = true;
    }

    /**
     * Adds one unit through the type dispatcher.
     */
    private void addItemOnce(InventoryItem item) {
        addItemToOrder2(item, 1.0);
    }

    private void showTableSelector() {
        viewTableSelector.setVisibility(View.VISIBLE);
    }

    private void refreshDetailList(int position) {
        refreshBookingState();
    }

    private void onSendKitchenClick(View view) {
        clickSetTimeSendKitchen();
    }

    private void clearDetailBill() {
        detailBillAdapter.clear();
    }

    private void showSearchIcon() {
        collapseImage.setVisibility(View.VISIBLE);
    }

    private void addNewDetail() {
        showAddOtherProductDialog(null, 0);
    }

    /**
     * Asks before adding one unit of an out-of-stock item.
     */
    private void addItemToOrder(InventoryItem item) {
        showOutOfStockConfirm(item, 1.0);
    }

    /**
     * Closes the screen after a concurrency dialog.
     */
    private void refreshFragmentView() {
        closeFragment();
    }

    /**
     * Opens the free-form dialog on an existing line.
     */
    private void updateDetailQuantity(OrderDetail orderDetail, int position) {
        showAddOtherProductDialog(orderDetail, position);
    }

    private int getColorById(int colorId) {
        return ContextCompat.getColor(getActivity(), colorId);
    }

    /**
     * Opens the material editor for a line's children; nothing is removed until the dialog
     * confirms.
     */
    private void removeChildDetails(OrderDetail orderDetail, int position) {
        showProductByMaterialDialog(null, orderDetail, getChildDetails2(orderDetail), position);
    }

    private void showSearchGrid() {
        categoryGridView.setVisibility(View.VISIBLE);
    }

    private void showBookingView() {
        viewBooking.setVisibility(View.VISIBLE);
    }

    /**
     * A TYPE_DISPLAY_MENU preference other than 1 sets the column count directly, so 4 gives 4;
     * otherwise the resource count depends on the flag.
     */
    private int getColumnCount(boolean isDetailFragment) {
        return (CachedPreferences.getInstance().getInt("TYPE_DISPLAY_MENU", 1) != 1) ? CachedPreferences.getInstance().getInt("TYPE_DISPLAY_MENU", 1) : isDetailFragment ? getResources().getInteger(R.integer.num_column_product) : getResources().getInteger(R.integer.num_column_product_first);
    }

    private void hideSearchIcon() {
        collapseImage.setVisibility(View.GONE);
    }

    private void hideCustomerLayout() {
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * Moves a line to the round passed as position, without renumbering rounds.
     */
    private void updateOrderDetail(int position, OrderDetail orderDetail) {
        moveDetailToKitchenRound(position, orderDetail, false);
    }

    @Override
    public void onFinish(int code) {
    }

    public List<DinningTableReference> getDinningTableReferences() {
        return dinningTableReferences;
    }
}
