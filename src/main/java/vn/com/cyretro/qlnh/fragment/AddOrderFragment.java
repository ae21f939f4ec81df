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
import android.os.Build;
import android.os.Bundle;
import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnh.dialog.SetTimeSendKitchenDialog;
import vn.com.cyretro.qlnh.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.popup.PopupOrderDetailBill;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.InventoryItemHelper;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.ExchangeItemDialog;
import vn.com.cyretro.qlnh.dialog.ExchangeItemDialogUsingService;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import android.graphics.PorterDuff;
import androidx.core.content.ContextCompat;
import java.util.Date;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrderMobile;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnh.service.entites.SaveOrderServerParam;
import android.content.IntentFilter;
import org.greenrobot.eventbus.EventBus;
import async.AsyncLoader;
import app.kitchen.rounds.KitchenOrderSender;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonPhilippinesDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnh.object.event.OnOrderSaved;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.fragment.app.Fragment;
import secondscreen.CustomerDisplayManager;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.business.SalePolicyHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.WidthAnimator;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.dialog.BookingDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.mobile.dialog.EnterWaitingNumberDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import java.util.Collections;
import vn.com.cyretro.qlnh.business.CancelOrderFlow;
import vn.com.cyretro.qlnh.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.popup.PopupOrderDetail;
import android.database.DatabaseUtils;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.Locale;
import org.json.JSONObject;
import app.order.OrderDetailDiff;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.dialog.AddOtherProductDialog;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.RestaurantType2;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.object.service.ResolveOrderDataConflictOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.HandlerDataSyncDownload;
import android.annotation.SuppressLint;
import androidx.recyclerview.widget.LinearLayoutManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.enums.OrderSourceType2;
import vn.com.cyretro.qlnh.module.assistant.AssistantFragment;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import android.util.Pair;
import androidx.annotation.NonNull;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.common.DepositTakeMoneyHelper;
import vn.com.cyretro.qlnh.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Iterator;
import vn.com.cyretro.qlnh.business.AuditLogBusiness;
import vn.com.cyretro.qlnh.business.KitchenItemBusiness;
import vn.com.cyretro.qlnh.business.ReprintHistoryBusiness;
import vn.com.cyretro.qlnh.business.WeighItemBuilder;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.fragment.printorder.PrintLabelEvent;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderEvent;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;
import android.content.Intent;
import android.view.ViewTreeObserver;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.object.Booking;
import com.bumptech.glide.Glide;
import java.util.Map;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.dialog.ChangeProductDialog;
import vn.com.cyretro.qlnh.dialog.DetailAdditionalDialog;
import vn.com.cyretro.qlnh.dialog.NoteDialog;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import java.util.Objects;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.dialog.PromotionDialog;
import vn.com.cyretro.qlnh.dialog.SelectTimeSlotPromotionDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.object.MyPromotion;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import java.util.Calendar;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.controller.MapObjectCache;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog.IConfirmOrderDialog;
import vn.com.cyretro.qlnh.enums.ReferenceType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.event.OnReloadCheckProductFragment;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam.EnumConfirmType;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam.RequestConfirmGiftFood;
import java.util.Arrays;
import vn.com.cyretro.qlnh.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnh.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.dialog.EditPriceDialog;
import vn.com.cyretro.qlnh.enums.UserRole;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import vn.com.cyretro.qlnh.dialog.EditCheckInTimeDialog;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.object.DataSuggest;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import butterknife.OnClick;
import vn.com.cyretro.qlnh.dialog.AcceptDialog;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.util_common.ViewUtils;
import android.view.MotionEvent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import butterknife.ButterKnife;
import vn.com.cyretro.qlnh.object.SuggestInventory;
import android.content.Context;
import androidx.annotation.Nullable;
import vn.com.cyretro.qlnh.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.event.OnCloseOnConflicEvent;
import vn.com.cyretro.qlnh.object.event.OnReloadDetailOrderFragment;
import io.reactivex.rxjava3.disposables.Disposable;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnh.dialog.servicetimes.ChooseTimeRemindKitchenBarDialog;
import vn.com.cyretro.qlnh.event.OnEventChangeSettingHideShowButtonAddOrder;
import java.util.HashMap;
import vn.com.cyretro.qlnh.event.OnEventChangeMenuLayoutColumn;
import vn.com.cyretro.qlnh.event.OnSpeechToOrderSettingChanged;
import vn.com.cyretro.qlnh.event.OnSuggestInventorySettingChanged;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDetailCancel;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.module.assistant.speech.OnPlaySpeech;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.InventoryItemCallSpeech;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.OnCallInventoryItem;
import vn.com.cyretro.qlnh.object.service.CheckDuplicateTableResult;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;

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

    public static int orderTypeIndex = 0;
    /**
     * This static field holds the live fragment so other code can reach it.
     */
    public static AddOrderFragment currentInstance;
    int currentIndex;
    private List<Category> categories;

    private List<InventoryItem> inventoryItems = new ArrayList<>();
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
    boolean isNewOrder = false;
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
    private boolean hasDeletedItems = true;
    private boolean isFirstLoad = true;
    boolean changeInfoOrder;
    private int barcodeScanCount = 0;
    private MapObject mapObject;
    private SelectProductByMaterialDialog selectProductByMaterialDialog;
    private AlertDialog alertDialog;
    public boolean isEditing = false;
    boolean isCheckingDuplicate = false;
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
                AddOrderFragment.this.selectOrderType(position, true);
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
    private boolean isAddMoreOrder = false;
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

        public List<InventoryItem> getFirstItems() {
            return this.firstItems;
        }

        public List<InventoryItem> getSecondItems() {
            return this.secondItems;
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
                loadSuggestInventory(itemIds, item.getInventoryItemID(), item.getInventoryItemName());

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

    /*Biến boolean để kiểm tra xem có đang kiểm tra có bàn trùng hay không*/
    boolean isCheckingTable;
    int numberOfPeople = 0;
    private boolean hasExtraPermission;
    private List<TypeOrder> typeOrders = null;
    private OrderTypeSpinnerAdapter2 detailAdapter;

    private void showSetTimesSendKitchenDialog(final OrderDetail orderDetail) {

        try {
            List<OrderDetail> orderDetails1 = detailBillAdapter.getNonPromotionDetails();
            int sizeItems = countChildItems();
            int timesToSendKitchen = orderDetail.getTimesToSendKitchenInOrder();
            boolean hasOtherDetail = KitchenRoundUtils.hasOtherDetailInRound(orderDetails1, timesToSendKitchen, orderDetail);
            // A detail that is alone in a round lower than the stored current round cannot be
            // moved, because moving it would leave an empty round in the middle; e.g. the only
            // detail in round 2 while the current round is 3.
            if (timesToSendKitchen > 0 && !hasOtherDetail && timesToSendKitchen < this.timesToSendKitchen) {
                showTimesMustBeOneDialog();
                return;
            }

            int maxRound = KitchenRoundUtils.maxRound(detailBillAdapter.getNonPromotionDetails());
            // The stored current round is reset to the highest round in use before the dialog
            // opens.
            this.timesToSendKitchen = maxRound;
            // With other details sharing this detail's round, one extra round is allowed so it can
            // be split off; e.g. maxRound 3 gives choices up to 4.
            int maxTime = hasOtherDetail ? maxRound + 1 : maxRound;
            // The round count can never exceed the number of items counted by countChildItems,
            // since every round needs at least one item.
            maxTime = Math.min(maxTime, sizeItems);
            int otherDetailCount = 0;
            for (OrderDetail orderDetail1 : detailBillAdapter.getNonPromotionDetails()) {
                if (CommonUtils.isNullOrBlank(orderDetail1.getParentID()) && orderDetail1.getTimesToSendKitchenInOrder() == 0) {
                    otherDetailCount++;
                }
            }
            // When this detail is the only top-level one with no round yet, one more round is
            // allowed so it can open a new round, still capped by the item count and by 99.
            if (orderDetail.getTimesToSendKitchenInOrder() == 0 && otherDetailCount == 1 && maxTime < countChildItems()) {
                maxTime++;
                maxTime = Math.min(99, maxTime);
            }
            SetTimeSendKitchenDialog setTimeSendKitchenDialog = SetTimeSendKitchenDialog
                    .newInstance(timesToSendKitchen, maxTime);
            setTimeSendKitchenDialog.setListener(new SetTimeSendKitchenDialog.ISetTimeSendKitchenListener() {
                @Override
                public void onTimeNumberSelected(int timeNumber) {
                    updateOrderDetail(timeNumber, orderDetail);
                }
            });
            setTimeSendKitchenDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showComboSelectionDialog(InventoryWrapper inventoryWrapper) {
        TabletSelectFoodInComboDialog dialog = new TabletSelectFoodInComboDialog();
        dialog.setInventoryWrapper(inventoryWrapper);
        dialog.setPreselectQuantity(true);
        dialog.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
            @Override
            public void onResult(InventoryWrapper result) {
                applyMaterialChanges(result);
            }
        });
        dialog.show(getChildFragmentManager());
    }

    private void reloadOrderView() {
        try {
            setupOrderDetailList();
            setupDetailListeners();
            setTitleText(order.getOrderNo());
            updateTimeSendKitchenView();
            setAutoNumberOfPeople(false);
            updateView();
            updateTableName();
            updateCustomerQuantity();
            // Orders with a self-order id cannot change their booking, so the booking view is
            // disabled and dimmed.
            if (CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                viewBooking.setClickable(true);
                viewBooking.setEnabled(true);
                viewBooking.setAlpha(1);
                showBookingView();
            } else {
                viewBooking.setClickable(false);
                viewBooking.setEnabled(false);
                viewBooking.setAlpha(0.5f);
            }
            refreshOrderTypeView();
            handlePromotionDisplay();
            checkSalePolicyForChannel();
            updateOtherItemButton();
            hideGridView();
            refreshDetailState();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void resetForNewOrder() {
        try {
            isNewOrder = true;
            detailBillAdapter.clear();
            detailBillAdapter.notifyDataSetChanged();
            hasExtraPermission = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            resetDiscount();
            initAreaId();
            initChannelId();
            createNewOrder();
            /*update ui*/
            updateView();
            updateTableName();
            refreshOrderTypeView();
            setTitleText(order.getOrderNo());
            applySalePolicy();
            // The item caches by type are cleared and the menu is reloaded only when the area
            // changed, since prices and items may differ by area.
            if (isAreaChanged()) {
                /*Được gọi khi chuyển đổi khu vực*/
                if (inventoryItemsByType != null) {
                    inventoryItemsByType.clear();
                }
                // Refresh Adapters
                refreshAdapters(true);
                searchAdapter.notifyDataSetChanged();
                // Load Menu Categories
                loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(), menuCategoryAdapter.getSelectedPosition());
                filterByCategoryPosition(menuCategoryAdapter.getSelectedPosition());
            }
            clearSuggestProducts();
            /*Gán lại time slot*/
            if (timeSlot != null) {
                order.setTimeSlotID(timeSlot.getTimeSlotID());
            }
            updateTimeSendKitchenView();
            /*clone object*/
            order.cloneObject();
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                int orderTypeIndex = getOrderTypeIndex(order);
                // The listener is detached while the selection is set in code so the selection
                // does not fire the user handler; selectOrderType is called directly and the
                // listener is then put back.
                spOrderType.setOnItemSelectedListener(null);
                spOrderType.setSelection(orderTypeIndex);
                selectOrderType(orderTypeIndex, false);
                spOrderType.setOnItemSelectedListener(orderTypeSelectedListener);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void updateTablesAndCheck(List<MapObject> selectedTableList, SaveActionType actionType, boolean sendKitchenBar) {
        tableReferences.clear();
        tableReferences.addAll(OrderConverter.toOrderTableReferences(selectedTableList, order));
        // The people count is only filled in when none was entered; a new order that is not in the
        // middle of a table check gets the default from the tables.
        if (numberOfPeople <= 0) {
            if (isNewOrder && !isCheckingTable) {
                setAutoNumberOfPeople(true);
            } else {
                setAutoNumberOfPeople(false);
            }
            updateCustomerQuantity();
        }
        updateTableName();
        updateView();
        // Stops here when a concurrency conflict is detected, so nothing is checked or saved.
        if (checkConcurrency()) return;
        final SaveActionType saveActionType = actionType;
        checkDuplicateTable(tableReferences, new ICheckTableAvailable() {
            @Override
            public void onCheckDuplicateTableResponse(boolean result) {
                if (result) {
                    // The print setup is checked only when saving will send to the kitchen, either
                    // for payment on an auto-send order type or by the auto-send-on-change
                    // setting; an invalid setup stops the save.
                    if ((CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()) && saveActionType == SaveActionType.PAYMENT) || PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                        boolean isPrintConfigSuccess = isValidatePrintSettingSuccess();
                        if (!isPrintConfigSuccess) return;
                    }
                    checkAndSaveOrder(saveActionType, sendKitchenBar);
                }
            }
        });
    }

    private void addFreeItem(OrderDetail orderDetail, Reason reason, double quantity) {
        try {
            orderDetail.setFreeItemFromOrder(true);
            orderDetail.setFreeItemReason(reason.getReasonName());
            orderDetail.setQuantityFreeItem(quantity);
            int index1 = findPromotionDishIndex(detailBillAdapter.getData(), orderDetail);
            OrderDetail orderDetail1 = index1 != -1 ? detailBillAdapter.getItem(index1) : null;
            // Without an existing free-item row, a new one is inserted right after the source
            // detail; otherwise the existing row is updated with the new quantity and reason.
            if (orderDetail1 == null) {
                OrderDetail newFreeItemDetail = createFreeItemDetail(orderDetail);
                int index = findDetailPosition(orderDetail);
                detailBillAdapter.add(index + 1, newFreeItemDetail);
            } else {
                applyGiveawayPromotion(orderDetail, orderDetail1, quantity, reason.getReasonName());
            }
            detailBillAdapter.notifyDataSetChanged();
            updateTotalAmount();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /*Cập nhật lại đơn giá sau thuế của mặt hàng và của combo theo loại đơn*/
    private void applyPricePolicy() {
        try {
            // Prices are only recalculated when the after-tax unit price permission was loaded
            // into hasExtraPermission.
            if (hasExtraPermission) {
                List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
                OrderType orderType = order.getEOrderType();
                AddOrderBusiness.updateOrderDetailPrices(inventoryItems2, inventoryItems3, orderType, orderDetails);
                AddOrderBusiness.updateComboPricesFromCache(orderDetails);
                detailBillAdapter.notifyDataSetChanged();
                refreshAdapters();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void showOrderDetailBill(View view, final OrderDetail orderDetail, int position) {
        PopupOrderDetailBill popupOrderDetailBill = new PopupOrderDetailBill(getContext(), view, orderDetail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onAddition() {

            }

            @Override
            public void onAcceptExchange() {

            }

            @Override
            public void onChangeTimeSlot() {
                try {
                    SalePolicyDialog timeRangeDialog = new SalePolicyDialog(getActivity(), orderDetail.getTimeSlot(), orderDetail.getOrderDetailID(), new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                        @Override
                        public void clickAccept(TimeSlot timeSlot, String orderDetailId) {
                            try {
                                applyTimeSlotPrice(timeSlot, orderDetailId);
                            } catch (Exception e) {
                                CommonUtils.logExceptionWithMessage(e, "AddOrderFragment clickAccept");
                            }
                        }

                        @Override
                        public void clickAccept(TimeSlot timeSlot) {
                        }
                    });
                    timeRangeDialog.show(getChildFragmentManager(), getTag());
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "AddOrderFragment onChangeTimeSlot");
                }

            }

            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onProcess() {

            }

            @Override
            public void onChangeOtherProduct() {
            }

            @Override
            public void onPromotionDish() {
            }

            @Override
            public void onServeNow() {
                resendKitchenForDetail(orderDetail);
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
                showSetTimesSendKitchenDialog(orderDetail);
            }

            @Override
            public void remindKitchenOrderDetail() {
                List<OrderDetail> commitDetails = new ArrayList<>();
                commitDetails.add(orderDetail);
                // A top-level detail also reminds its child rows, those whose parent id is this
                // detail's id; then only rows already sent in this detail's round are kept.
                if (TextUtils.isEmpty(orderDetail.getParentID())) {
                    for (OrderDetail orderDetail1 : detailBillAdapter.getNonPromotionDetails())
                        if (!TextUtils.isEmpty(orderDetail1.getParentID())
                                && !TextUtils.equals(orderDetail.getOrderDetailID(), orderDetail1.getOrderDetailID())
                                && TextUtils.equals(orderDetail.getOrderDetailID(), orderDetail1.getParentID())) {
                            commitDetails.add(orderDetail1);
                        }
                }
                commitDetails = KitchenRoundUtils.filterSentInRound(commitDetails, orderDetail.getTimesToSendKitchenInOrder());
                sendToKitchen(commitDetails, orderDetail.getTimesToSendKitchenInOrder(), "", true);
            }
        });
        if (!CommonUtils.isNullOrBlank(orderDetail.getItemID())) {
            InventoryItem item = null;
            item = InventoryItemListUtils.findItemById(orderDetail.getItemID(), inventoryItems2);
            if (item == null) {
                item = InventoryItemListUtils.findItemById(orderDetail.getItemID(), inventoryItems3);
            }
            // Editing is offered only for a custom combo that has not been sent, and only while
            // none of its child rows has been served, returned or cooked or is delivering or
            // processing.
            if (item != null && item.getEInventoryItemType() == InventoryItemType.COMBO && item.isCustomCombo() && orderDetail.isNotSend()) {
                List<OrderDetail> orderDetails = findChildOrderDetails(detailBillAdapter.getItem(position));
                boolean shouldShow = true;
                for (OrderDetail orderDetail1 : orderDetails) {
                    if (orderDetail1.getServedQuantity() > 0 || orderDetail1.getReturnQuantity() > 0 || orderDetail1.getCookedQuantity() > 0
                            || orderDetail1.getOrderDetailStatus() == OrderDetailStatus.DELIVERING.getValue() || orderDetail1.getOrderDetailStatus() == OrderDetailStatus.PROCESSING.getValue()) {
                        shouldShow = false;
                    }
                }
                if (shouldShow) {
                    popupOrderDetailBill.addEditComboItem(new PopupOrderDetailBill.OnItemEditComboListener() {
                        @Override
                        public void onEditCombo() {
                            loadInventoryWrapper(orderDetail);
                        }
                    });
                }
            }
        }
        popupOrderDetailBill.show();
    }

    private void replaceOrder(Order itemClone) {
        itemClone.setEOrderType(OrderType.AT_RESTAURANT);
        itemClone.setEOrderStatus(OrderStatus.SERVING);
        itemClone.setOrderID(order.getOrderID());
        itemClone.setOrderNo(order.getOrderNo());
        itemClone.setPrintOrderChanged(order.getPrintOrderChanged());
        // Keeps the current employee unless it is null, in which case the replacement's own
        // employee stays.
        itemClone.setEmployeeID(order.getEmployeeID() == null ? itemClone.getEmployeeID() : order.getEmployeeID());
        // The stored clone of the old order is carried onto the replacement, so change checks
        // still compare against the state before the swap.
        String temp = order.getObjectClone();
        order = itemClone;
        itemClone.setObjectClone(temp);
    }

    private OrderDetail createFreeItemDetail(OrderDetail orderDetail) {
        OrderDetail orderDetail1 = new OrderDetail();
        applyGiveawayPromotion(orderDetail, orderDetail1, orderDetail.getQuantityFreeItem(), orderDetail.getFreeItemReason());
        return orderDetail1;
    }

    private void checkAndSaveOrder(final SaveActionType saveAction, final boolean sendKitchen) {
        try {
            if (sendKitchen) {
                final int nextRound = KitchenRoundUtils.getNextRoundNumber(detailBillAdapter.getNonPromotionDetails());
                final int maxReturned = KitchenRoundUtils.maxReturnedRound(detailBillAdapter.getNonPromotionDetails());
                List<Integer> fullSentRounds = KitchenRoundUtils.getFullySentRounds(nextRound, detailBillAdapter.getNonPromotionDetails());
                // Only offers a round choice when the next round is at least two past both the
                // highest returned round and the count of fully sent rounds; e.g. nextRound 4,
                // maxReturned 1, 2 fully sent rounds gives 4-1=3 and 4-2=2, so the dialog shows;
                // otherwise saving goes straight to the conflict check below.
                if (nextRound - maxReturned > 1 && fullSentRounds != null && nextRound - fullSentRounds.size() > 1) {
                    ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener commitListener = new ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener() {
                        @Override
                        public void onTimeSelected(int time) {
                            try {
                                updateOrderType(saveAction);
                                // The info starts from the round after the highest returned one,
                                // so rounds already returned are not sent again.
                                TimeSendKitchenInfo times = new TimeSendKitchenInfo(maxReturned + 1, time, order);
                                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                                    // The chosen round is capped at nextRound, so picking a later
                                    // round than exists still sends into the next new round.
                                    sendItemsToKitchen(true, saveAction, Math.min(time, nextRound));
                                    applyOrderToTableReferences();
                                    saveOrderWithCheck(saveAction, times, null, true);
                                } else {
                                    sendKitchenItems(true, saveAction, Math.min(time, nextRound));
                                    applyOrderToTableReferences();
                                    processOrderAction(saveAction, times, true);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    };
                    showChooseTimeSendKitchenDialog(nextRound, maxReturned, fullSentRounds, commitListener);
                    return;
                }
            }
            updateOrderType(saveAction);
            checkConflictOffline(orderId, (mode, orderRes, orderDetailRes) -> {
                saveOrderWithConcurrencyCheck(sendKitchen, saveAction, mode, orderRes, orderDetailRes);
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateNumberOfPeople() {
        order.setNumberOfPeople(numberOfPeople);
        // The clone is refreshed after setting the people count so this change is not seen as an
        // unsaved edit.
        order.cloneObject();
        initDepositObject();
    }

    final void reportSaveOrderError(SaveActionType actionType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("Domain", CommonUtils.getOfflineCompanyCode());
            bundle.putBoolean("IsPhone", false);
            bundle.putString("DeviceName", CommonUtils.getDeviceName());
            bundle.putString("AppVersion", CommonUtils.getAppVersionWithBuild(getContext(), true));
            bundle.putString("OSVersion", Build.VERSION.RELEASE);
            bundle.putString("TimeError", DateUtils2.formatDate(CommonUtils.getCurrentGmtDate(), "dd/MM/yyyy hh:mm a"));
            bundle.putBoolean("IsAddOrder", isNewOrder);
            if (actionType != null) {
                bundle.putString("ActionSave", actionType.getSaveTypeName());
            }
            /**Lưu lịch sử lỗi*/
            MyApplication.getInstance().getAppRepository().logEvent("SaveOrderErrorTypeServerException", bundle);
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            try {
                // The concurrency check for a server exception runs even when logging the event
                // fails.
                checkConcurrency(PushEventType.SERVER_EXCEPTION);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Cập nhật lại trạng thái in của các mặt hàng đã gửi bếp thành công trong dữ liệu cache.
     *
     * @param prepareOrderData dữ liệu cache của đơn.
     * @param successItems     các mặt hàng đã in thành công trước đó.
     * @param groupId          groupId gửi bếp
     */
    private void markDetailsPrinted(PrepareOrderData prepareOrderData,
                                    List<OrderDetail> successItems,
                                    String groupId) {
        // A null list of printed items leaves the cache unchanged.
        if (successItems != null) {
            try {
                List<OrderDetailBase> listCacheLocal = new ArrayList<>();
                if (prepareOrderData.getPrepareOrderDetailDataResult().getDetailUpdateLocalList() != null
                        && prepareOrderData.getPrepareOrderDetailDataResult().getDetailUpdateLocalList().size() > 0) {
                    listCacheLocal.addAll(prepareOrderData.getPrepareOrderDetailDataResult().getDetailUpdateLocalList());
                }
                if (prepareOrderData.getPrepareOrderDetailDataResult().getDetailDeleteLocalList() != null
                        && prepareOrderData.getPrepareOrderDetailDataResult().getDetailDeleteLocalList().size() > 0) {
                    listCacheLocal.addAll(prepareOrderData.getPrepareOrderDetailDataResult().getDetailDeleteLocalList());
                }
                if (listCacheLocal.size() > 0) {
                    for (OrderDetailBase orderDetailBase : listCacheLocal) {
                        for (OrderDetail item : successItems) {
                            // Only items that were not yet marked printed are copied over; the
                            // inner loop stops at the first id match, so each cached detail takes
                            // its values from one item only.
                            if (!item.getPrintStatus() && orderDetailBase.getOrderDetailID().equals(item.getOrderDetailID())) {
                                orderDetailBase.setPrintStatus(true);
                                orderDetailBase.setOrderDetailStatus(item.getOrderDetailStatus());
                                orderDetailBase.setSendKitchenBarDate(item.getSendKitchenBarDate());
                                orderDetailBase.setSendKitchenBarGroupID(groupId);
                                orderDetailBase.setEditMode(item.getEditMode());
                                break;
                            }
                        }
                    }
                    SendKitchenHistoryHelper.markMergeLastChangesPrintedBase(listCacheLocal);
                }

                List<OrderDetailBase> listCacheSync = new ArrayList<>();
                if (prepareOrderData.getPrepareOrderDetailDataResult().getDetailUpdateSyncList() != null
                        && prepareOrderData.getPrepareOrderDetailDataResult().getDetailUpdateSyncList().size() > 0) {
                    listCacheSync.addAll(prepareOrderData.getPrepareOrderDetailDataResult().getDetailUpdateSyncList());
                }
                if (prepareOrderData.getPrepareOrderDetailDataResult().getDetailDeleteSyncList() != null
                        && prepareOrderData.getPrepareOrderDetailDataResult().getDetailDeleteSyncList().size() > 0) {
                    listCacheSync.addAll(prepareOrderData.getPrepareOrderDetailDataResult().getDetailDeleteSyncList());
                }
                if (listCacheSync.size() > 0) {
                    for (OrderDetailBase orderDetailBase : listCacheSync) {
                        for (OrderDetail item : successItems) {
                            if (!item.getPrintStatus() && orderDetailBase.getOrderDetailID().equals(item.getOrderDetailID())) {
                                orderDetailBase.setPrintStatus(true);
                                orderDetailBase.setOrderDetailStatus(item.getOrderDetailStatus());
                                orderDetailBase.setSendKitchenBarDate(item.getSendKitchenBarDate());
                                orderDetailBase.setSendKitchenBarGroupID(groupId);
                                orderDetailBase.setEditMode(item.getEditMode());
                                break;
                            }
                        }
                    }
                    SendKitchenHistoryHelper.markMergeLastChangesPrintedBase(listCacheSync);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    private void addInventoryItemsToOrder(List<InventoryItem> items, List<OrderDetail> orderDetails, OrderDetail parentOrderDetail, int insertBefore) {
        for (int i = 0; i < items.size(); i++) {
            InventoryItem inventoryItem = items.get(i);
            /*Trừ trường hợp AcceptExchange*/
            boolean shouldAdd = true;
            for (OrderDetail orderDetail : orderDetails) {
                // An item is merged into an existing detail only when that detail accepts exchange
                // and was originally this same item; the quantity is added instead of inserting a
                // new row.
                if (orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID()) && orderDetail.isAcceptExchange() && TextUtils.equals(orderDetail.getOriginalItemID(), inventoryItem.getInventoryItemID())) {
                    orderDetail.setQuantity(orderDetail.getQuantity() + inventoryItem.getQuantity());
                    shouldAdd = false;
                    break;
                }
            }
            if (shouldAdd) {
                OrderDetail orderDetail = OrderConverter.createComboChildDetailWithPrice(inventoryItem, parentOrderDetail, order.getEOrderType());
                // Each new child row goes right after the parent at insertBefore, keeping the item
                // order; rows merged into an existing exchanged detail still use up their index,
                // so later rows may land one slot further down than if everything were inserted.
                detailBillAdapter.add(insertBefore + i + 1, orderDetail);
            }
        }
    }

    private void deleteOrderDetails(List<String> orderDetailIds, int count) {
        try {
            if (orderDetailIds != null && !orderDetailIds.isEmpty()) {
                for (String orderDetailId : orderDetailIds) {
                    // Searches backwards and stops above index count, so rows at or before count
                    // are never deleted; the loop breaks after the first match so each id removes
                    // at most one row.
                    for (int i = detailBillAdapter.getItemCount() - 1; i > count; i--) {
                        OrderDetail item = detailBillAdapter.getItem(i);
                        if (orderDetailId.equals(item.getOrderDetailID())) {
                            item.setEEditMode(EditMode.DELETE);
                            // Deleted rows are kept in orderDetails with DELETE mode so the
                            // deletion can still be saved after the row leaves the adapter.
                            orderDetails.add(item);
                            detailBillAdapter.delete(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public interface ICheckTableAvailable {
        void onCheckDuplicateTableResponse(boolean isAvailable);
    }
    private OrderActionType2 confirmOrderType = OrderActionType2.EDIT_ORDER;
    private boolean hasPendingOrderChange;
    private boolean hasDelayedSend = false;

    private void addPromotionToOrder(List<OrderDetailWrapper> promotionDetailWrappers) {
        try {
            for (OrderDetailWrapper orderDetailWrapper : promotionDetailWrappers) {
                OrderDetail comboItem = orderDetailWrapper.getOrderDetail();
                if (comboItem.getInventoryItemType() == InventoryItemType.COMBO.getValue()) {
                    comboItem.setTimesToSendKitchenInOrder(this.hasDelayedSend ? this.timesToSendKitchen : 0);
                    detailBillAdapter.add(comboItem);
                    setInitialTimesSendKitchen(comboItem);
                    detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
                    rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
                    if (orderDetailWrapper.getListChild() != null && orderDetailWrapper.getListChild().size() > 0) {
                        comboItem.setHadAddition(false);
                        for (int index = 0; index < orderDetailWrapper.getListChild().size(); index++) {
                            OrderDetail dish = orderDetailWrapper.getListChild().get(index);
                            dish.setTimesToSendKitchenInOrder(comboItem.getTimesToSendKitchenInOrder());
                            detailBillAdapter.add(detailBillAdapter.getItemCount(), dish);
                            if (comboItem.getTimesToSendKitchenInOrder() > 0) {
                                updateOrderDetail(comboItem.getTimesToSendKitchenInOrder(), dish);
                            }
                        }
                        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
                        resetSortOrder(detailBillAdapter.getNonPromotionDetails());
                        detailBillAdapter.notifyDataSetChanged();
                        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
                    }
                } else {
                    comboItem.setTimesToSendKitchenInOrder(this.hasDelayedSend ? this.timesToSendKitchen : 0);
                    detailBillAdapter.add(comboItem);
                    setInitialTimesSendKitchen(comboItem);
                    detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragment addPromotionToOrder");
        }
    }

    private void refreshItemRelations() {
        try {
            List<InventoryItem> allItems = new ArrayList<>(inventoryItems2);
            if (inventoryItems3 != null) {
                allItems.addAll(inventoryItems3);
            }
            for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
                if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    continue;
                }
                for (InventoryItem item : allItems) {
                    String itemId = detail.getItemID();
                    if (CommonUtils.isNullOrBlank(detail.getParentID())) {
                        if (itemId != null && itemId.equals(item.getInventoryItemID())) {
                            OrderDetailHelper.applyItemPriceToDetail(hasExtraPermission, order.getEOrderType(), detail, item);
                            break;
                        }
                    } else if (OrderDetailHelper.applyAdditionPriceToDetail(hasExtraPermission, order.getEOrderType(), detail, item)) {
                        break;
                    }
                }
            }
            detailBillAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showMessageAndRefresh(String message, SaveActionType actionType, boolean autoPrint) {
        showToast(message);
        showSelectTableDialog(actionType, autoPrint);
    }

    private void onPermissionCheckClick(View view) {
        try {
            if (!PermissionManager.getInstance().isAutoWaitingNoGenerated()) {
                showWaitingNumberDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void handleOrderTypeChange(TypeOrder selectedOrderType, boolean countDeliveryItems) {
        TypeOrder currentOrderType = (TypeOrder) spOrderType.getItemAtPosition(selectedIndex);
        if (!countDeliveryItems) {
            changeDeliveryPartner(false, false, selectedOrderType);
        } else {
            if (this.confirmOrderType != OrderActionType2.CONFIRM_BOOKING_DELIVERY &&
                    this.confirmOrderType != OrderActionType2.CONFIRM_ORDER_ONLINE) {
                boolean showPriceChangeDialog = this.isBookingOrder && currentOrderType.getEnumOrderType() == OrderType.AT_RESTAURANT;
                boolean partnerChanged = false;
                boolean isAHMDelivery = TextUtils.equals(selectedOrderType.getDeliveryPartnerCode(), "AHM");
                String currentDeliveryPartnerID = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : currentOrderType.getDeliveryPartnerID();
                String newDeliveryPartnerID = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : selectedOrderType.getDeliveryPartnerID();
                boolean newPartnerHasPricePolicy = !CommonUtils.isNullOrBlank(newDeliveryPartnerID) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newDeliveryPartnerID) > 0;
                boolean currentPartnerHasPricePolicy = !CommonUtils.isNullOrBlank(currentDeliveryPartnerID) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(currentDeliveryPartnerID) > 0;
                if (newPartnerHasPricePolicy || currentPartnerHasPricePolicy) {
                    if (!StringUtils.equals(currentDeliveryPartnerID, newDeliveryPartnerID)) {
                        partnerChanged = true;
                    }
                }
                if (!isAHMDelivery && (showPriceChangeDialog || partnerChanged)) {
                    boolean finalShowPriceChangeDialog = showPriceChangeDialog;
                    boolean finalPartnerChanged = partnerChanged;
                    showChangePriceConfirmDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int command) {
                            spOrderType.setOnItemSelectedListener(null);
                            spOrderType.setSelection(selectedIndex);
                            selectOrderType(selectedIndex, false);
                            spOrderType.setOnItemSelectedListener(orderTypeSelectedListener);
                        }

                        @Override
                        public void clickButtonPositive(int command) {
                            try {
                                changeDeliveryPartner(finalShowPriceChangeDialog, finalPartnerChanged, selectedOrderType);
                                if (CommonUtils.dbOptionValues.isEnterShippingInformationWhenAddingOrder()) {
                                    new Handler().postDelayed(this::b, 300L);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        private void b() {
                            showDeliveryInfoDialog();
                        }
                    });
                } else {
                    changeDeliveryPartner(false, false, selectedOrderType);
                    if (CommonUtils.dbOptionValues.isEnterShippingInformationWhenAddingOrder()) {
                        new Handler().postDelayed(this::showDeliveryInfoDialog, 300L);
                    }
                }
            } else {
                changeDeliveryPartner(false, false, selectedOrderType);
            }
        }
    }

    private void updateOrderTypeAndSave(boolean countDeliveryItems) {
        try {
            TypeOrder selectedOrderType = (TypeOrder) spOrderType.getItemAtPosition(selectedIndex);
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
            if (CommonUtils.isNullOrBlank(order.getCustomerID())) {
                order.setCustomerID("");
            }
            if (CommonUtils.isNullOrBlank(order.getCustomerName())) {
                order.setCustomerName("");
            }
            if (CommonUtils.isNullOrBlank(order.getCustomerTel())) {
                order.setCustomerTel("");
            }
            if (CommonUtils.isNullOrBlank(order.getMemberLevelName())) {
                order.setMemberLevelName("");
            }
            if (CommonUtils.isNullOrBlank(order.getMemberCardNo())) {
                order.setMemberCardNo("");
            }
            if (isNewOrder) {
                clearDeliveryInfo(order);
            }
            order.setDeliveryPartnerID(null);
            if (PermissionManager.getInstance().isCouponAllowed()) {
                order.setCouponCode("");
            }
            clearEmptyDescriptions(order);
            refreshOrderTypeView();
            if (selectedOrderType.getEnumOrderType() != order.getEOrderType()) {
                applyPricePolicy();
            }
            updateView();
            depositTakeMoney = null;
            if (!countDeliveryItems) {
                applyDepositAndProceed(null, caReceipt, baDeposit, false, false, false);
                if (isTableSelectionMissing()) {
                    new Handler().postDelayed(this::onSelectTableClick, 300L);
                }
            } else {
                boolean isTypeChanged = selectedOrderType.getEnumOrderType() != order.getEOrderType();
                String entryPartnerID = PermissionManager.getInstance().isManageBySaleChannel() ?
                        order.getSaleChanelID() : selectedOrderType.getDeliveryPartnerID();
                String currentPartnerID = order.getSaleChanelID();
                if (selectedOrderType.getEnumOrderType().getValue() == OrderType.DELIVERY.getValue() &&
                        !CommonUtils.isNullOrBlank(entryPartnerID) && !entryPartnerID.equals(currentPartnerID) &&
                        SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(entryPartnerID) > 0) {
                    showChangePriceConfirmDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int command) {
                            spOrderType.setOnItemSelectedListener(null);
                            spOrderType.setSelection(selectedIndex);
                            selectOrderType(selectedIndex, false);
                            spOrderType.setOnItemSelectedListener(orderTypeSelectedListener);
                        }

                        @Override
                        public void clickButtonPositive(int command) {
                            try {
                                applyDepositAndProceed(depositTakeMoney, caReceipt, baDeposit, isTypeChanged, false, true);
                                if (isTableSelectionMissing()) {
                                    new Handler().postDelayed(this::b, 300L);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        private void b() {
                            onSelectTableClick();
                        }
                    });
                } else {
                    applyDepositAndProceed(depositTakeMoney, caReceipt, baDeposit, isTypeChanged, false, false);
                    if (isTableSelectionMissing()) {
                        new Handler().postDelayed(this::onSelectTableClick, 300L);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void saveOrderWithConcurrencyCheck(boolean countDeliveryItems, SaveActionType actionType, boolean shouldLeave, Order changedOrder, List changedDetails) {
        if (shouldLeave) {
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                sendItemsToKitchen(countDeliveryItems, actionType, Integer.MAX_VALUE);
                applyOrderToTableReferences();
                saveOrderOfType(actionType, null);
            } else {
                sendKitchenItems(countDeliveryItems, actionType, Integer.MAX_VALUE);
                applyOrderToTableReferences();
                processOrderType(actionType);
            }
        } else {
            // Another device changed this order: let the user resolve the conflict
            if (concurrencyDialog != null) {
                concurrencyDialog.dismiss();
            }
            concurrencyDialog = new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_CHANGE, order.getOrderNo(),
                    new ConcurrencyConfirmListener(this, changedOrder, changedDetails));
            concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
        }
    }

    final void showExchangeItemDialog(int position) {
        OrderDetail focusedItem = detailBillAdapter.getItem(position);
        List<OrderDetail> selectedItems = AddOrderBusiness.getChildDetails(detailBillAdapter.getNonPromotionDetails(), focusedItem, position);
        String tableLabel;
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(order.getTableName())) {
            tableLabel = String.format(getString(R.string.move_item_label_from_order_tab), order.getOrderNo());
            builder.append(tableLabel);
        } else {
            tableLabel = String.format("%s%s", CommonUtils.getEmptyString(), order.getTableName());
            builder.append(String.format(getString(R.string.move_item_label_from_table_tab), tableLabel, order.getOrderNo()));
        }
        if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            new ExchangeItemDialogUsingService(focusedItem, selectedItems, order, builder.toString()).show(getChildFragmentManager(), ExchangeItemDialogUsingService.class.getSimpleName());
        } else {
            new ExchangeItemDialog(focusedItem, selectedItems, order, builder.toString()).show(getChildFragmentManager(), ExchangeItemDialog.class.getSimpleName());
        }
    }

    private void updatePriceByTimeSlotIfNeed(InventoryItem item, List<InventoryItemMaterial> childItems) {
        try {
            InventoryWrapper wrapper = new InventoryWrapper();
            wrapper.setInventoryItem(item);
            if (!CommonUtils.isListEmpty(childItems)) {
                wrapper.setListChild(childItems);
            }
            selectedTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MainActivity.commonParam.getBranchID());
            String selectedTimeSlotID = "";
            if (selectedTimeSlot != null && selectedTimeSlot.getTimeSlotID() != null) {
                selectedTimeSlotID = selectedTimeSlot.getTimeSlotID();
            }
            String previousTimeSlotID = "";
            if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                previousTimeSlotID = timeSlot.getTimeSlotID();
            }
            List<InventoryItemSalePriceByTimeSlot> priceByTimeSlots = null;
            boolean canUsePriceByTimeSlot = false;
            if (MainActivity.isSalePolicyByTimeSlot() && CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem() &&
                    !selectedTimeSlotID.equals(previousTimeSlotID)) {
                if (!CommonUtils.isNullOrBlank(selectedTimeSlotID)) {
                    priceByTimeSlots = new ArrayList<>();
                    InventoryItemListUtils.filterPriceByTimeSlot(selectedTimeSlotID, MainActivity.inventoryItemSalePrices, priceByTimeSlots);
                }
                canUsePriceByTimeSlot = true;
            }
            if (canUsePriceByTimeSlot && item.isUsedSalePriceByTimeSlot()) {
                AddOrderBusiness.updateWrapperTimeSlotPrice(wrapper, priceByTimeSlots);
            }
            boolean isCombo = false;
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP ||
                    item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP ||
                    item.getEInventoryItemType() == InventoryItemType.SET) {
                isCombo = true;
            }
            if (canUsePriceByTimeSlot && isCombo && childItems != null) {
                // Children under a time-slot policy take the current slot's prices; with no such prices they go back to the original price
                for (InventoryItemMaterial child : wrapper.getListChild()) {
                    boolean hasSalePolicyForChild = false;
                    for (InventoryItemSalePriceByTimeSlot policy : MainActivity.inventoryItemSalePrices) {
                        if (policy.getInventoryItemID().equals(child.getChildItemID())) {
                            hasSalePolicyForChild = true;
                            break;
                        }
                    }
                    if (hasSalePolicyForChild) {
                        if (priceByTimeSlots != null && priceByTimeSlots.size() > 0) {
                            for (InventoryItemSalePriceByTimeSlot policy : priceByTimeSlots) {
                                if (policy.getInventoryItemID().equals(child.getChildItemID())) {
                                    child.setPrice(policy.getSalePrice());
                                    child.setPriceSalePolicy(policy.getSalePrice());
                                }
                            }
                            continue;
                        }
                        child.setPrice(child.getOriginalPrice());
                        child.setPriceSalePolicy(null);
                    }
                }
            }
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && item.isUsedSalePriceByTimeSlot()) {
                item.setTimeSlotID(selectedTimeSlotID);
            }
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && isCombo && wrapper.getListChild() != null) {
                for (InventoryItemMaterial invMaterial : wrapper.getListChild()) {
                    boolean hasMatchingChildPolicy = false;
                    for (InventoryItemSalePriceByTimeSlot policy : MainActivity.inventoryItemSalePrices) {
                        if (policy.getInventoryItemID().equals(invMaterial.getChildItemID())) {
                            hasMatchingChildPolicy = true;
                            break;
                        }
                    }
                    if (hasMatchingChildPolicy) {
                        invMaterial.setTimeSlotID(selectedTimeSlotID);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragment updatePriceByTimeSlotIfNeed");
        }
    }

    private void applySalePriceToItem(InventoryItem item, double price) {
        try {
            autoSendKitchenIfReady();
            List<InventoryItemSalePriceByTimeSlot> timeSlotPrices = MainActivity.inventoryItemSalePrices;
            String areaID = "00000000-0000-0000-0000-000000000000";
            if (tableReferences != null && tableReferences.size() != 0) {
                areaID = tableReferences.get(0).getAreaID();
            }
            List<InventoryItemSalePriceByArea> areaSalePricesNow = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaID);
            List<InventoryItemMaterial> childItems = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(item.getInventoryItemID());
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                InventoryItemHelper.applyTimeSlotSalePrices(timeSlot, childItems, timeSlotPrices);
            } else if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                InventoryItemHelper.applyAreaSalePrices(areaID, childItems, areaSalePricesNow);
            }
            addOrderDetailFromItem(childItems, item);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void removeChildDetails(OrderDetail orderDetail) {
        for (int index = detailBillAdapter.getItemCount() - 1; index >= 0; index--) {
            OrderDetail currentDetail = detailBillAdapter.getItem(index);
            if (currentDetail.isChild(orderDetail)) {
                currentDetail.setEEditMode(EditMode.DELETE);
                orderDetails.add(currentDetail);
                detailBillAdapter.delete(index);
            }
        }
    }
  private ProductSuggestAdapter suggestAdapter;
  private boolean isSendKitchenTimesEnabled;

  // endregion

  private void deleteDetailsAfter(final List<OrderDetail> orderDetails, int index) {
    try {
      if (orderDetails == null || orderDetails.isEmpty()) {
        return;
      }
      for (OrderDetail orderDetail : orderDetails) {
        int count = detailBillAdapter.getItemCount();
        // Walks from the last row down to just past index, so rows at or before index are never
        // touched. Deleting at i only shifts rows above i, which this loop has already passed, so
        // the count taken before the loop stays valid.
        for (int i = count - 1; i > index; i--) {
          OrderDetail tmp = detailBillAdapter.getItem(i);
          // Only the first match from the end is removed for each detail; a duplicate entry in
          // orderDetails removes one more matching row.
          if (orderDetail.equals(tmp)) {
            tmp.setEEditMode(EditMode.DELETE);
            // Deleted rows are kept in this.orderDetails with DELETE mode instead of being
            // dropped, so the removal can still be passed on when the order is saved.
            this.orderDetails.add(tmp);
            detailBillAdapter.delete(i);
            break;
          }
        }
      }
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  /**
   * When isFirst is false the type is switched without any price check or confirmation.
   */
  private void onOrderTypeChanged(boolean isFirst) {
    try {
      if (!isFirst) {
        changeToBringHome(false, false);
      }
      else {
        TypeOrder typeOrder = (TypeOrder) spOrderType.getItemAtPosition(selectedIndex);
        // A booking switched to eating at the restaurant, or a delivery order moved to another
        // partner that has its own sale prices, changes item prices, so the user is asked to
        // confirm first.
        boolean isBookingToAtRestaurant = isBookingOrder && typeOrder.getEnumOrderType() == OrderType.AT_RESTAURANT;
        // With sale-channel management on, the partner is taken from the order itself, so
        // partnerID equals currentDeliveryPartnerID and isPartnerOrderChanged stays false in that
        // mode.
        String partnerID = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : typeOrder.getDeliveryPartnerID();
        String currentDeliveryPartnerID = order.getSaleChanelID();
        boolean isPartnerOrderChanged = typeOrder.getEnumOrderType().getValue() == OrderType.DELIVERY.getValue()
            && !CommonUtils.isNullOrBlank(partnerID)
            && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(partnerID) > 0
            && !partnerID.equals(currentDeliveryPartnerID);
        if (isBookingToAtRestaurant || isPartnerOrderChanged) {
          showChangePriceConfirmDialog(new OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int value) {
              // The listener is detached while the old selection is put back, so setSelection does
              // not fire onOrderTypeChanged again and loop back into this dialog.
              spOrderType.setOnItemSelectedListener(null);
              spOrderType.setSelection(selectedIndex);
              selectOrderType(selectedIndex, false);
              spOrderType.setOnItemSelectedListener(orderTypeSelectedListener);
            }

            @Override
            public void clickButtonPositive(int value) {
              try {
                changeToBringHome(isBookingToAtRestaurant, isPartnerOrderChanged);
                // Cleared only after the switch succeeds, so a later type change does not count as
                // a booking again.
                isBookingOrder = false;
              }
              catch (Exception ex) {
                CommonUtils.logException(ex);
              }
            }
          });
        }
        else {
          changeToBringHome(false, false);
        }
      }

    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void scrollToPosition(int index) {
    try {
      if (rvOrderDetail != null) {
        rvOrderDetail.smoothScrollToPosition(index);
      }
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  /**
   * Gửi báo bếp các món và lưu order lên server
   *
   * @param action   Là trường hợp hành động của user
   * @param details  Là các order detail cần gửi
   * @param listener Là listener nhận kết quả in
   */
  final void sendToKitchenAndPrint(SaveActionType action, List<OrderDetail> details, boolean isFalse, IPrintOrderWithSaveOrderByManualHandleResultListener listener, PrepareOrderData prepareOrderData) {
    try {
      ArrayList<OrderDetail> activeOrderDetails = new ArrayList<>();
      boolean canServeMultipleDishes = PermissionManager.getInstance().canServeMultiDishNow();

      ObjectKitchenOrderMobile orderMobile = new ObjectKitchenOrderMobile();
      Date dateNow = CommonUtils.getCurrentGmtDate();
      SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(order);
      List<OrderDetail> orderDetailsToPrint = new ArrayList<>();
      // For a send to the kitchen every given detail is printed, but only sendable ones are marked
      // SENT here. Any other action prints only the cancelled details.
      if (action == SaveActionType.SENT_KITCHEN) {
        List<OrderDetail> allActiveItems = KitchenPrintHelper.filterSendableOrderDetails(details);
        // Statuses are set locally only when MainActivity allows it; otherwise they stay NOT_SEND
        // here.
        if (MainActivity.isUpdateSentStatusLocally()) {
          for (OrderDetail detail : allActiveItems) {
            boolean isNetItem = detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                && !TextUtils.isEmpty(detail.getPrintKitchenBarID());
            // Items of type OTHER_DIFFERENT are skipped unless they have a kitchen/bar print id;
            // every other type is marked SENT if it has not been sent yet.
            if (!(detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isNetItem)) {
              if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                detail.setSendKitchenBarDate(dateNow);
              }
            }
          }
        }
        orderDetailsToPrint.addAll(details);
      }
      else {
        List<OrderDetail> allCanceledItems = KitchenPrintHelper.filterCanceledOrderDetails(details);
        orderDetailsToPrint.addAll(allCanceledItems);
      }

      // isCheckingDuplicate is true exactly when isFalse is false.
      isCheckingDuplicate = isFalse == false;
      // With nothing to print the listener is told to carry on and no request is sent. With no
      // listener and nothing to print, the empty request is still sent.
      if (orderDetailsToPrint.isEmpty() && listener != null) {
        listener.onNoPrintActionAndContinue();
        return;
      }

      for (OrderDetail detail : orderDetailsToPrint) {
        // Details not yet printed become EDIT so the save carries them; newly added ones keep ADD
        // so they are still inserted.
        if (!detail.getPrintStatus() && detail.getEEditMode() != EditMode.ADD) {
          detail.setEEditMode(EditMode.EDIT);
        }
      }

      // One tag is stamped on every detail in this batch so the result listener can match the
      // printed rows.
      String itemIdTag = CommonUtils.generateUuid();
      markDetailsPrinted(prepareOrderData, orderDetailsToPrint, itemIdTag);
      List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), orderDetailsToPrint);
      orderMobile.setOrderMaster(simpleOrder);
      orderMobile.setListOrderDetail(simpleOrderDetails);
      List<OrderData> orderDataList = SaveOrderDataBussines.buildOrderDataList(prepareOrderData);
      String deviceId = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
      String webViewVersion = AppConfig.webViewVersion;
      orderMobile.setSaveOrderParam(new SaveOrderServerParam(orderDataList, deviceId, webViewVersion, OrderActionType.SEND_KITCHEN_BAR.getValue()));

      // The order is printed through the PC and saved in the same call; the result goes to
      // PrintAndSaveOrderListener with the same batch and tag. activeOrderDetails is passed in
      // empty.
      KitchenPrintHelper.sendMobileOrderToPcAndSave(orderMobile, null, PrintType.KITCHEN, new PrintAndSaveOrderListener(this, orderDetailsToPrint, itemIdTag, canServeMultipleDishes, activeOrderDetails, listener, action, prepareOrderData, details));
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }

  }


  private void applyTimeSlotPrices(List<InventoryItemMaterial> itemMaterials) {
    // The all-zero id means no time slot, so the normal prices stay in place.
    if (timeSlot != null && timeSlot.getTimeSlotID() != null && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
      List<InventoryItemSalePriceByTimeSlot> timeSlotPrices = new ArrayList<>();
      InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.listSalePriceByTimeSlot, timeSlotPrices);
      // Each material takes the first time-slot price whose item id matches its child item;
      // materials with no match keep their price.
      for (InventoryItemMaterial itemMaterial : itemMaterials) {
        for (InventoryItemSalePriceByTimeSlot priceByTimeSlot : timeSlotPrices) {
          if (TextUtils.equals(itemMaterial.getChildItemID(), priceByTimeSlot.getInventoryItemID())) {
            itemMaterial.setPrice(priceByTimeSlot.getSalePrice());
            break;
          }
        }
      }
    }
  }

  private void addPromotionToOrder(List<InventoryItem> selectedInventoryItems, List<PromotionDetailByItem> appliedPromotions) {
    try {
      // Thêm order detail từ khuyến mại theo món
      for (InventoryItem inventoryItem : selectedInventoryItems) {
        for (PromotionDetailByItem promotion : appliedPromotions) {
          // Each selected item takes only the first promotion with the same item id. Combos go
          // through addItemWithPromotion; other items get a detail priced for the order type.
          if (promotion.getInventoryItemID().equals(inventoryItem.getInventoryItemID())) {
            // thêm combo vào order
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
              addInventoryItemWithPromotion(inventoryItem, promotion.getQuantity(), promotion.getPromotionID(), promotion.getPromotionName());
            }
            else {
              OrderDetail orderDetail = OrderConverter.createOrderDetailWithPrice(inventoryItem, orderId, promotion.getQuantity(), order.getEOrderType());
              orderDetail.setPromotionID(promotion.getPromotionID());
              orderDetail.setPromotionName(promotion.getPromotionName());
              // The kitchen round is used only when rounds are turned on; 0 means no round.
              orderDetail.setTimesToSendKitchenInOrder(isSendKitchenTimesEnabled ? timesToSendKitchen : 0);
              detailBillAdapter.add(orderDetail);
              setInitialTimesSendKitchen(orderDetail);
              detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
            }
            break;
          }
        }
      }
    }
    catch (Exception ex) {
      CommonUtils.logExceptionWithMessage(ex, "AddOrderFragment addPromotionToOrder");
    }
  }

  private void removeDetails(List<OrderDetail> details) {
    try {
      if (details == null || details.isEmpty()) return;
      for (OrderDetail detail : details) {
        int itemCount = detailBillAdapter.getItemCount();
        // Searches the whole list from the end. Child details are removed before the parent row is
        // deleted, so the parent is still there while its children are found.
        for (int i = itemCount - 1; i >= 0; i--) {
          OrderDetail existingDetail = detailBillAdapter.getItem(i);
          if (detail.equals(existingDetail)) {
            existingDetail.setEEditMode(EditMode.DELETE);
            this.orderDetails.add(existingDetail);
            removeChildDetails(existingDetail);
            detailBillAdapter.delete(i);
            break;
          }
        }
      }
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  /**
   * Khởi tạo nút quét barcode (ẩn/hiện theo cấu hình và gắn sự kiện quét).
   */
  private void initBarcodeButton(View view) {
    try {
      // The view is looked up again here, which replaces the binding.
      btnBarcode = (ImageView) view.findViewById(vn.com.cyretro.qlnh.R.id.btnBarcode);
      // kiểm tra cấu hình quản lý món theo barcode
      btnBarcode.setVisibility(
          CommonUtils.dbOptionValues.getIsManageInventoryItemByBarcode() ? View.VISIBLE : View.GONE);
      // kiểm tra thiết bị có hỗ trợ camera hay không
      if (CommonUtils.hasCamera(getContext())) {
        btnBarcode.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              // ẩn bàn phím
              SoftKeyboardHelper.hideKeyboard(getActivity(), atSearchInventory);
              // show dialog loading
              startLoading();
              showScanInventoryItemDialog();
            }
            catch (Exception ex) {
              CommonUtils.logException(ex);
            }
          }
        });
      }
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  /**
   * Hàm gửi bếp theo lượt của món
   */
  private void sendKitchenForItem(int index, String uuid) {
    try {
      List<OrderDetail> details = detailBillAdapter.getNonPromotionDetails();
      // Only details that belong to kitchen round index are sent.
      details = KitchenRoundUtils.filterSentInRound(details, index);
      sendToKitchen(details, index, uuid, false);
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void showGiveawayDialog(OrderDetail orderDetail) {
    try {
      PaymentPromotionGiveawayDialog promotionGiveawayDialog = new PaymentPromotionGiveawayDialog();
      // The giveaway quantity cannot be more than the line's quantity.
      promotionGiveawayDialog.setMaxQuantity(orderDetail.getQuantity());
      promotionGiveawayDialog.setOnDoneListener((quantity, reason) -> {
        cancelDetailWithReason(orderDetail, quantity, reason);
      });
      promotionGiveawayDialog.show(getChildFragmentManager());
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  /**
   * Đánh dấu các món đã gửi hoặc đã hủy là đã in
   */
  final void markPrintedDetails() {
    try {
      // With no normal printer and no label printer IP set up, nothing is marked printed, so those
      // details stay unprinted.
      if (!PrintCommon.isPrintAvailable() && !PrintLabelManager.isAnyPrinterIpConfigured()) {
        return;
      }
      if (detailBillAdapter != null) {
        for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
          if (detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED || detail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
            detail.setPrintStatus(true);
          }
        }
      }
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void afterAddPromotionToOrder(List<OrderDetail> promotionDetails) {
    try {
      // Rounds are renumbered only when send rounds are set, a round count is given, and promotion
      // details were added.
      if (PermissionManager.getInstance().isSendKitchenTimeSet() && timesToSendKitchen > 0 && !promotionDetails.isEmpty()) {
        List<OrderDetail> nonPromotionDetails = detailBillAdapter.getNonPromotionDetails();
        KitchenRoundUtils.renumberDetails(nonPromotionDetails);
      }
      resetSortOrder(detailBillAdapter.getNonPromotionDetails());
      updateTimeSendKitchenView();
      updateView();
      detailBillAdapter.notifyDataSetChanged();
      // getItemCount is one past the last row; this is a scroll to the end.
      rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount());
    }
    catch (Exception ex) {
      CommonUtils.logExceptionWithMessage(ex, "AddOrderFragment afterAddPromotionToOrder");
    }
  }

  /**
   * Xóa thông tin món tặng trên món cha
   */
  final void clearFreeItemOfParent(OrderDetail parentDetail) {
    List<OrderDetail> nonPromotionDetails = detailBillAdapter.getNonPromotionDetails();
    for (OrderDetail detail : nonPromotionDetails) {
      // Only the first detail whose id matches the parent's ParentID is cleared. A null
      // OrderDetailID throws here.
      if (detail.getOrderDetailID().equals(parentDetail.getParentID())) {
        detail.setFreeItemReason(null);
        detail.setQuantityFreeItem(0.0);
        detail.setFreeItemFromOrder(false);
        break;
      }
    }
  }

  private void onSendKitchenClick(boolean isFalse) {
    // Nothing happens when the flag is false.
    if (isFalse) {
      if (!isValidatePrintSettingSuccess()) {
        return;
      }
      updateOrderType(SaveActionType.SENT_KITCHEN);
      // Saving goes on only if the people count check passes; the count may be filled in
      // automatically before the save.
      if (checkNumberOfPeople()) {
        autoSetNumberOfPeople();
        checkAndSaveOrder(SaveActionType.SENT_KITCHEN, true);
      }
    }
  }

  /**
   * Gửi bếp có hiển thị progress
   */
  final void sendKitchenOrderWithProgress(SaveActionType action, List<OrderDetail> details, boolean isFalse, IPrintOrderResultListener listener) {
    ObjectKitchenOrder orderOffline = new ObjectKitchenOrder();
    SimpleOrder master = KitchenPrintHelper.toSimpleOrder(order);
    List<OrderDetail> orderDetailsToPrint = new ArrayList<>();
    Date dateNow = CommonUtils.getCurrentGmtDate();
    if (action == SaveActionType.SENT_KITCHEN) {
      List<OrderDetail> allActiveItems = KitchenPrintHelper.filterSendableOrderDetails(details);
      if (MainActivity.isUpdateSentStatusLocally()) {
        for (OrderDetail detail : allActiveItems) {
          boolean isNetItem = detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
              && !TextUtils.isEmpty(detail.getPrintKitchenBarID());
          if (!(detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isNetItem)) {
            // Weighed items and items charged by time are never marked SENT here, since they still
            // need a weight or a time.
            if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !detail.isRequireWeighingItem() && !detail.isItemByTime()) {
              detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
              detail.setSendKitchenBarDate(dateNow);
            }
          }
        }
      }
      List<OrderDetail> filteredDetails = details;
      // With a weighing-scale staff member present, items charged by time are never printed, and
      // weighed items are printed only once cancelled.
      if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
        filteredDetails = new ArrayList<>();
        for (OrderDetail detail : details) {
          if (!detail.isItemByTime() && (!detail.isRequireWeighingItem() || detail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue())) {
            filteredDetails.add(detail);
          }
        }
      }
      orderDetailsToPrint.addAll(filteredDetails);
    }
    else {
      List<OrderDetail> allCanceledItems = KitchenPrintHelper.filterCanceledOrderDetails(details);
      orderDetailsToPrint.addAll(allCanceledItems);
    }

    isCheckingDuplicate = isFalse == false;
    // Không gửi bếp khi không có món cần in
    if (orderDetailsToPrint.isEmpty() && listener != null) {
      listener.onNoPrintActionAndContinue();
      return;
    }

    List<SimpleOrderDetail> orderDetails = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), orderDetailsToPrint);
    orderOffline.setOrderMaster(master);
    orderOffline.setListOrderDetail(orderDetails);

    PrintProgressDialog progressDialog = new PrintProgressDialog(getActivity());
    progressDialog.show();
    boolean isHasOrderHistoryStorage = CommonUtils.dbOptionValues.isHasOrderHistoryStorage();
    boolean canServeMultipleDishes = PermissionManager.getInstance().canServeMultiDishNow();
    // The progress dialog is handed to the listener, which must close it once the PC answers.
    KitchenPrintHelper.printViaPc(orderOffline, PrintType.KITCHEN, new PrintOrderViaCashierListener(this, orderDetailsToPrint, action, dateNow, isHasOrderHistoryStorage, canServeMultipleDishes, listener, progressDialog, details));
  }

  private void highlightSelectedCategory() {
    if (categories == null || categories.isEmpty()) {
      return;
    }
    // Only the first selected category is highlighted.
    for (int i = 0; i < categories.size(); i++) {
      if (categories.get(i).isSelected()) {
        categoryAdapter.setSelectedPosition(i);
        return;
      }
    }
  }

  private void refreshAdapters() {
    if (inventoryItemAdapter != null) {
      inventoryItemAdapter.setOrder(order);
      if (suggestAdapter != null) {
        suggestAdapter.setOrder(order);
      }
      inventoryItemAdapter.setUseOrderTypePrice(hasExtraPermission);
      if (suggestAdapter != null) {
        suggestAdapter.setUseOrderTypePrice(hasExtraPermission);
      }
      inventoryItemAdapter.notifyDataSetChanged();
    }
    if (searchAdapter != null) {
      searchAdapter.setOrder(order);
      searchAdapter.setUseOrderTypePrice(hasExtraPermission);
      searchAdapter.notifyDataSetChanged();
    }
  }

  private void loadInventoryItemsByArea() {
    try {
      String areaId;
      InventoryItemCache.SalePriceType priceType;
      List<InventoryItem> cachedItems;
      if (tableReferences != null && tableReferences.size() > 0) {
        areaId = tableReferences.get(0).getAreaID();
      }
      else {
        // With no table, the all-zero area id is used, so the null-area branch below runs only
        // when a table's area id is null. Both branches then load the same default-area prices.
        areaId = "00000000-0000-0000-0000-000000000000";
      }
      if (areaId != null) {
        priceType = InventoryItemCache.SalePriceType.AREA;
        cachedItems = InventoryItemCache.getCachedSaleItems(areaId, priceType);
        setInventoryItems(cachedItems);
        // inventoryItems3 starts non-null and is only ever replaced by a new list, so this always
        // runs and swaps in a fresh copy.
        if (inventoryItems3 != null) {
          inventoryItems3 = new ArrayList<>();
          cachedItems = InventoryItemCache.getInventoryItems(areaId, priceType);
          inventoryItems3.addAll(cachedItems);
        }
      }
      else {
        priceType = InventoryItemCache.SalePriceType.AREA;
        cachedItems = InventoryItemCache.getCachedSaleItems("00000000-0000-0000-0000-000000000000", priceType);
        setInventoryItems(cachedItems);
        if (inventoryItems3 != null) {
          inventoryItems3 = new ArrayList<>();
          cachedItems = InventoryItemCache.getInventoryItems("00000000-0000-0000-0000-000000000000", priceType);
          inventoryItems3.addAll(cachedItems);
        }
      }
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void disableSendKitchenButton() {
    // update UI
    viewBtnSendKitchen.getViewRoot().setBackgroundResource(vn.com.cyretro.qlnh.R.drawable.shape_bg_disabled);
    viewBtnSendKitchen.getViewIcon().setColorFilter(ContextCompat.getColor(getContext(), vn.com.cyretro.qlnh.R.color.my_gray), PorterDuff.Mode.SRC_IN);
    // Greying the button only changes how it looks; setEnabled and setClickable are what actually
    // block clicks.
    viewBtnSendKitchen.getViewText().setTextColor(getResources().getColor(vn.com.cyretro.qlnh.R.color.my_gray));
    // disable
    viewBtnSendKitchen.setEnabled(false);
    viewBtnSendKitchen.setClickable(false);
  }

    public interface ILoadInventoryDataTaskCallback {
        void onPreExecute();

        void onPostExecute(InventoryData inventoryEntityData);
    }
    private LinearLayout layoutDetailLoading;
    private CompositeDisposable dataSource;

    private void saveAndRemindKitchen(boolean isOnlySelectedItem, List<OrderDetail> details, PrintProgressDialog progressDialog, int quantity, boolean isTriggerPrinter) {
        try {
            if (isTriggerPrinter) {
                // Reminding one child item alone also sends the details related to it, so the
                // kitchen gets the full set; details is modified in place, so the caller's list
                // grows.
                if (isOnlySelectedItem && details.size() == 1 && !TextUtils.isEmpty(details.get(0).getParentID())) {
                    // A single child item is sent together with its related details
                    List<OrderDetail> parentDetailSet = detailBillAdapter.getNonPromotionDetails();
                    List<OrderDetail> addOnDetailSet = KitchenOrderSender.mergeChildRemindStatus(details, parentDetailSet);
                    details.addAll(addOnDetailSet);
                }

                // Save the details to the local database
                SaveOrderDetailResult result = SQLiteOrderBL.getInstance().saveListOderDetail(details, true, true);
                progressDialog.dismiss();
                if (result.isResult()) {
                    if (isOnlySelectedItem) {
                        // The success text names only the first detail, which is the selected item
                        // even after related details were appended.
                        if (!details.isEmpty()) {
                            String successMessage = String.format(
                                    getString(R.string.message_remind_kitchen_order_detail_success),
                                    details.get(0).getItemName(),
                                    quantity + "", order.getOrderNo()
                            );
                            new MessageDialog2(getContext(), successMessage).show();
                        }
                    } else {
                        String successMessage = String.format(
                                getString(R.string.message_remind_kitchen_success),
                                quantity + "", order.getOrderNo()
                        );
                        new MessageDialog2(getContext(), successMessage).show();
                    }
                    detailBillAdapter.notifyDataSetChanged();

                } else {
                    new MessageDialog2(getContext(), getString(R.string.message_remind_kitchen_fail)).show();
                }
            } else {
                progressDialog.dismiss();
                new MessageDialog2(getContext(), getString(R.string.message_remind_kitchen_fail)).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Checks run in order and the first failure stops the send: at least one item, delivery info,
     * a selected table, then concurrency; only after these is the duplicate-table check run, and
     * its answer goes to onSendKitchenClick.
     */
    private void validateAndSendOrder(boolean isSendKitchen) {
        if (detailBillAdapter.getItemCount() <= 0) {
            new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
            return;
        }

        if (!isDeliveryInfoValid()) {
            new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
            return;
        }

        if (this.isTableSelectionMissing()) {
            showMessageAndRefresh(getString(R.string.create_order_msg_not_select_table_when_send_kitchen), SaveActionType.SENT_KITCHEN, true);
            return;
        }

        // checkConcurrency returning true means the send must stop here.
        if (checkConcurrency()) {
            return;
        }

        checkDuplicateTable(tableReferences, isConfirmed -> onSendKitchenClick(isConfirmed));
    }

    private void showNumberOfPeopleDialog() {
        new KeyboardNumberPersonDialog(getActivity(), Double.valueOf(numberOfPeople), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(Double numberofpeople) {
                try {
                    // The count is capped at 9999; the value is then cut to an int, so 12.7
                    // becomes 12.
                    if (numberofpeople.doubleValue() > 9999) {
                        numberofpeople = 9999d;
                    }
                    // isCheckingTable is set before the order changes so later steps know the
                    // count was edited.
                    isCheckingTable = true;
                    numberOfPeople = numberofpeople.intValue();
                    updateCustomerQuantity();
                    order.setNumberOfPeople(numberOfPeople);
                    updateDiscountVisibility();
                    updateTotalAmount();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickCancel(Double numberofpeople) {

            }
        }).show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
    }

    /**
     * Turns tempPromotion4Detail into a giveaway line tied to giveawayOrderDetail by ParentID.
     * Unit price and amount are negated, so with quantity 2 and unit price 50000 the unit price is
     * -50000 and the amount is -100000.
     */
    final void applyGiveawayPromotion(OrderDetail giveawayOrderDetail, OrderDetail tempPromotion4Detail, double quantity4Check, String giveAwayItem) {
        tempPromotion4Detail.setQuantity(quantity4Check);
        tempPromotion4Detail.setItemName(String.format("%s (%s)", getString(R.string.common_label_giveaway_by), giveAwayItem));
        tempPromotion4Detail.setUnitPrice(PreciseNumber.multiply(-1.0, giveawayOrderDetail.getUnitPrice()).getValue());
        tempPromotion4Detail.setAmount(PreciseNumber.multiply(quantity4Check, giveawayOrderDetail.getUnitPrice()).multiplyBy(-1.0).getValue());
        tempPromotion4Detail.setParentID(giveawayOrderDetail.getOrderDetailID());
        tempPromotion4Detail.setInventoryItemType(InventoryItemType.PROMOTION_DISH.getValue());
        tempPromotion4Detail.setEInventoryItemType(InventoryItemType.PROMOTION_DISH);
    }

    /**
     * Any earlier load still tracked by dataSource is cleared before a new one starts, so a stale
     * result does not overwrite this one.
     */
    private void loadInventoryData(ILoadInventoryDataTaskCallback loadInventoryDataTaskCallback) {
        try {
            if (loadInventoryDataTaskCallback != null) {
                loadInventoryDataTaskCallback.onPreExecute();
            }
            if (dataSource == null) {
                dataSource = new CompositeDisposable();
            }
            dataSource.clear();
            AsyncLoader.execute(dataSource, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    if (loadInventoryDataTaskCallback != null) {
                        loadInventoryDataTaskCallback.onPostExecute(inventoryData);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        // Load data first
                        List<InventoryItem> list1 = InventoryItemCache.getMenuBookInventoryItems();
                        // Only the first list is filled; secondItems is always null here.
                        inventoryData = new InventoryData(list1, null);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void loadTimeSlot() {
        try {
            timeSlot = null;
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem()) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MainActivity.commonParam.getBranchID());
            } else {
                // Without per-item time pricing, a new order uses the slot active now, while an
                // existing order keeps the slot it was created under.
                if (isNewOrder) {
                    timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MainActivity.commonParam.getBranchID());
                } else {
                    // A booking with no stored slot falls back to the slot matching its booking
                    // start time, formatted as "yyyy-MM-dd HH:mm:ss".
                    if (order.getBookingID() != null) {
                        if (order.getTimeSlotID() != null) {
                            timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                        } else {
                            String fromTime = DateUtils2.formatDate(order.getFromTime(), "yyyy-MM-dd HH:mm:ss");
                            timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(fromTime);
                        }
                    } else if (order.getTimeSlotID() != null) {
                        timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                    }
                }
            }

            if (hasTimeSlot()) {
                String timeSlotID = timeSlot.getTimeSlotID();
                setInventoryItems(InventoryItemCache.getCachedSaleItems(timeSlotID, InventoryItemCache.SalePriceType.TIME_SLOT));
                // inventoryItems3 is rebuilt only while it is non-null; once set to null it stays
                // null and is never refilled here.
                if (inventoryItems3 != null) {
                    inventoryItems3 = new ArrayList<>();
                    inventoryItems3.addAll(InventoryItemCache.getInventoryItems(timeSlotID, InventoryItemCache.SalePriceType.TIME_SLOT));
                }
            } else {
                timeSlot = null;
                // With no active time slot, prices load under the all-zero GUID key; timeSlot is
                // also reset here so the order below gets a null TimeSlotID.
                String timeSlotID = "00000000-0000-0000-0000-000000000000";
                setInventoryItems(InventoryItemCache.getCachedSaleItems(timeSlotID, InventoryItemCache.SalePriceType.TIME_SLOT));
                if (inventoryItems3 != null) {
                    inventoryItems3 = new ArrayList<>();
                    inventoryItems3.addAll(InventoryItemCache.getInventoryItems(timeSlotID, InventoryItemCache.SalePriceType.TIME_SLOT));
                }
            }

            // When time-based pricing per added item is on, an existing order keeps its stored
            // TimeSlotID; only new orders, or orders without that option, take the slot resolved
            // above.
            if (!CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem() || isNewOrder) {
                if (timeSlot != null) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void disableTimeSlotButton() {
        if (viewBtnSaleTimeSlot != null) {
            viewBtnSaleTimeSlot.setEnabled(false);
            viewBtnSaleTimeSlot.setAlpha(0.5f);
        }
    }

    private void showOrderDetailView() {
        try {
            layoutDetailLoading.setVisibility(View.GONE);
            rvOrderDetail.setVisibility(View.VISIBLE);
            refreshDetailState();
            // Enable buttons
            viewBtnPayment.setEnabled(true);
            viewBtnSaveAndNew.setEnabled(true);
            viewBtnSave.setEnabled(true);
            viewBtnSendKitchen.setEnabled(true);
            viewBtnRemindKitchen.setEnabled(true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void scrollToCategory(int index) {
        try {
            rvMasterCategory.smoothScrollToPosition(index);
            selectCategoryTab(index);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetWorkChangeReceiver();
        networkChangeReceiver.setNetworkChangeCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
            @Override
            public void networkChange(boolean isConnected) {
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    // With no search keyword there is nothing to reload, so only the no-data hint
                    // is shown.
                    if (CommonUtils.isNullOrBlank(currentKeyword)) {
                        tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                        ivNoData.setImageResource(R.drawable.ic_light_nodata);
                    } else {
                        loadSuggestInventory(joinInventoryItemIds(detailBillAdapter.getNonPromotionDetails()), currentKeyword, lastSpeechKey);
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
        // The receiver is registered on the activity, so it has to be unregistered there too, or
        // it will outlive this fragment.
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);
    }

    private void showNumberOfPeoplePhilippinesDialog() {
        new KeyboardNumberPersonPhilippinesDialog(getContext(), order, new KeyboardNumberPersonPhilippinesDialog.IResult() {
            @Override
            public void accept(int numberofPeople, int numberStudent, int numberPwd) {
                try {

                    // Each count is capped at 9999 on its own; the student and PWD counts are not
                    // checked against the total.
                    if (numberofPeople > 9999) {
                        numberofPeople = 9999;
                    }

                    if (numberStudent > 9999) {
                        numberStudent = 9999;
                    }

                    if (numberPwd > 9999) {
                        numberPwd = 9999;
                    }
                    isCheckingTable = true;
                    numberOfPeople = numberofPeople;
                    updateCustomerQuantity();
                    order.setNumberOfPeople(numberOfPeople);
                    order.setNumberOfPWD(numberPwd);
                    order.setNumberOfStudent(numberStudent);
                    updateDiscountVisibility();
                    updateTotalAmount();

                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }).show(getChildFragmentManager(), "KeyboardNumberPersonPhilippinesDialog");
    }


    private void loadDeliveryPartnerItems() {
        try {
            // The sale channel ID or the delivery partner ID is used as the price key, depending
            // on the sale-channel permission.
            String deliveryPartnerID = "";
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                deliveryPartnerID = this.order.getSaleChanelID();
            } else {
                deliveryPartnerID = this.order.getDeliveryPartnerID();
            }
            setInventoryItems(InventoryItemCache.getCachedSaleItems(deliveryPartnerID, InventoryItemCache.SalePriceType.DELIVERY_PARTNER));
            if (inventoryItems3 != null) {
                inventoryItems3 = new ArrayList<>();
                inventoryItems3.addAll(InventoryItemCache.getInventoryItems(deliveryPartnerID, InventoryItemCache.SalePriceType.DELIVERY_PARTNER));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onMasterCategorySelected(OrderMenuCategory menuCategory) {
        try {
            this.filterByMenuCategory(menuCategory);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void postOrderSavedEvent(OrderFirstFragment2 message, TableOrderState currentOrderState) {
        AllOrderCashierFragment cashierFragment = message.getAllOrderCashierFragment();
        if (cashierFragment == null) {
            message.showAllOrdersOfType(currentOrderState);
        } else {
            if (order != null) {
                // Booking orders, and orders with no duplicate check, make the cashier list
                // reload; otherwise the order is rebuilt from its details and posted as an
                // OnOrderSaved event.
                if (order.getEOrderType() == OrderType.BOOKING || !isCheckingDuplicate) {
                    cashierFragment.loadOrdersByType(currentOrderState);
                } else {
                    Order updatedOrder = CommonUtils.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                    EventBus.getDefault().post(new OnOrderSaved(updatedOrder, currentOrderState, isAddMoreOrder));
                }
            }
        }
    }

    private void hideOrderDetailView() {
        try {
            boolean isBookingOrderType = order.getEOrderType() == OrderType.BOOKING;
            // The loading layout is shown only without mobile order save permission or for
            // bookings; every action button is turned off in all cases so nothing can be triggered
            // mid-load.
            if (!PermissionManager.getInstance().isMobileOrderSaveAllowed() || isBookingOrderType)
                layoutDetailLoading.setVisibility(View.VISIBLE);
            rvOrderDetail.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            hideContentLayout();
            viewBtnPayment.setEnabled(false);
            viewBtnSaveAndNew.setEnabled(false);
            viewBtnSave.setEnabled(false);
            viewBtnSendKitchen.setEnabled(false);
            viewBtnRemindKitchen.setEnabled(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void updateWeighedItemQuantity(WeighItem weighItem) {
        try {
            final List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
            if (orderDetails != null && orderDetails.size() > 0) {
                for (OrderDetail orderDetail : orderDetails) {
                    // Only the first detail with a matching ID is updated, and the loop stops
                    // there.
                    if (StringUtils.equals(orderDetail.getOrderDetailID(), weighItem.getOrderDetailID())) {
                        orderDetail.setQuantity(weighItem.getQuantity());
                        String description = orderDetail.getDescription();
                        if (!CommonUtils.isNullOrBlank(description)) {
                            // A description in the form "a || b" keeps only the trimmed text after
                            // the first "||"; without that separator the description is cleared to
                            // null.
                            String[] array = description.split("\\|\\|");
                            orderDetail.setDescription(array.length >= 2 ? array[1].trim() : null);
                        }
                        detailBillAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void dismissExchangeItemDialog() {
        try {
            // The dialog class looked up depends on the same permission that chose it, so the tag
            // must match the class shown.
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                ExchangeItemDialogUsingService dialog = (ExchangeItemDialogUsingService) getChildFragmentManager()
                        .findFragmentByTag(ExchangeItemDialogUsingService.class.getSimpleName());
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else {
                ExchangeItemDialog dialog = (ExchangeItemDialog) getChildFragmentManager()
                        .findFragmentByTag(ExchangeItemDialog.class.getSimpleName());
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onSuggestItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            // Clicks act only in read-only mode; the view is briefly disabled to stop double taps,
            // and the search text is selected so the next typing replaces it.
            if (isReadOnly) {
                CommonUtils.disableViewBriefly(v);

                if (!CommonUtils.isNullOrBlank(atSearchInventory.getText().toString())) {
                    atSearchInventory.setSelectAllOnFocus(true);
                    atSearchInventory.requestFocus();
                    atSearchInventory.setSelection(0, atSearchInventory.getText().toString().length());
                }
                onSearchItemClicked(position);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void refreshParentFragment(TableOrderState currentOrderState) {
        boolean needUpdateOnBackIntent = false;

        if (getParentFragment() instanceof OrderFirstFragment2) {
            OrderFirstFragment2 listener = (OrderFirstFragment2) getParentFragment();
            CheckProductFragment checkProductFragment = listener.getCheckProductFragment();
            OrderDetailFragment orderDetailFragment = listener.getOrderDetailFragment();


            // The first visible child view wins: product check, then order detail, then a full
            // reload. The main view is rebuilt only when no order state is given.
            if (checkProductFragment != null) {
                getParentFragmentManager().beginTransaction().show(checkProductFragment).commit();
                checkProductFragment.reloadOrder();
            } else {
                if (orderDetailFragment != null && orderDetailFragment.isVisible()) {
                    getChildFragmentManager().beginTransaction().show(orderDetailFragment).commit();
                    orderDetailFragment.reloadData();
                } else {
                    if (currentOrderState == null) {
                        initMainView(listener);
                    } else {
                        updateOrderStatus(listener, currentOrderState);
                    }
                }
            }
        } else if (getParentFragment() instanceof MapContainerFragment) {
            MapContainerFragment parentFragment = (MapContainerFragment) getParentFragment();
            CheckProductFragment checkProductFragment = parentFragment.getCheckProductFragment();
            OrderDetailFragment orderDetailFragment = parentFragment.getOrderDetailFragment();
            DiagramFragment diagramFragment = parentFragment.getMapFragment();
            if (checkProductFragment != null) {
                getChildFragmentManager().beginTransaction().show(checkProductFragment).commit();
                checkProductFragment.reloadOrder();
                needUpdateOnBackIntent = true;
            } else {
                if (orderDetailFragment != null && orderDetailFragment.isVisible()) {
                    getChildFragmentManager().beginTransaction().show(orderDetailFragment).commit();
                    orderDetailFragment.reloadData();
                    needUpdateOnBackIntent = true;
                } else {
                    if (diagramFragment != null) {
                        needUpdateOnBackIntent = true;
                    }
                }
            }

            // The map parent gets an OnOrderSaved event only when one of its child views was
            // refreshed and the duplicate check is on.
            if (needUpdateOnBackIntent) {
                if (isCheckingDuplicate) {
                    Order updatedOrder = CommonUtils.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                    EventBus.getDefault().post(new OnOrderSaved(updatedOrder, currentOrderState, isAddMoreOrder));
                }
            }
        } else if (getParentFragment() instanceof WeighItemFragment) {
            try {
                Order updatedOrder = CommonUtils.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                EventBus.getDefault().post(new OnOrderSaved(updatedOrder, currentOrderState, isAddMoreOrder));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        // Runs for every kind of parent, including one that matches none of the branches above.
        syncOrderTabState();
    }

    private RecyclerView recyclerView;
    private boolean isCategoryRefreshNeeded = true;
    private boolean hasPendingLoad;
    private boolean categoryExpanded;
    private boolean isCancelPending = false;
    private ImageView expandIcon;
    private int columnCount;
    private GridSpacingItemDecoration gridHelper;
    private Order originalOrder;
    private CompositeDisposable secondDisposable;
    private boolean isDirty2 = false;
    private CardView cardInventoryCategory;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();


    private void loadInventoryItems(String timeSlotId) {
        try {
            // The time-slot list is filled in place, while the full list is replaced with a new
            // instance; code holding the old full list keeps the stale contents.
            inventoryItems2.clear();
            inventoryItems2.addAll(InventoryItemCache.getInventoryItems(timeSlotId, InventoryItemCache.SalePriceType.TIME_SLOT));
            inventoryItems3 = new ArrayList<>();
            inventoryItems3.addAll(InventoryItemCache.getCachedInventoryItems(timeSlotId));
            refreshItemRelations();
            refreshAdapters(true);
            searchAdapter.notifyDataSetChanged();
            // Categories are rebuilt with the current type filter and selection so the selection
            // survives the item reload; this must follow the item lists being filled, because
            // category filtering reads inventoryItems2.
            loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(), menuCategoryAdapter.getSelectedPosition());
            filterByCategoryPosition(menuCategoryAdapter.getSelectedPosition());
            reloadOrderView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Applies the material quantity to the matching child line of the given parent detail.
    private void updateMaterialChildQuantity(InventoryItemMaterial material, OrderDetail detail) {
        // The scan runs from the last line backwards and stops at the first child of this parent
        // whose item matches the material, so only one child line is updated even if several
        // match.
        int position = detailBillAdapter.getItemCount() - 1;
        while (position >= 0) {
            OrderDetail child = detailBillAdapter.getItem(position);
            if (!child.isChild(detail) || !TextUtils.equals(child.getItemID(), material.getChildItemID())) {
                position--;
                continue;
            }
            // The child follows the parent's mode: a parent being added makes the child an insert,
            // any other parent mode marks the child as edited so it is saved as an update.
            if (detail.getEEditMode() == EditMode.ADD) {
                child.setEditMode(EditMode.ADD.getValue());
                child.setEEditMode(EditMode.ADD);
            } else {
                child.setEditMode(EditMode.EDIT.getValue());
                child.setEEditMode(EditMode.EDIT);
            }
            // The child quantity is the per-portion material amount times the parent quantity,
            // e.g. 0.5 per portion with 4 portions gives 2.
            child.setQuantity(material.getQuantity() * detail.getQuantity());
            break;
        }
    }

    private void clearMenuCategories() {
        hideExpandIcon();
        animateCategoryPanelHide();
        this.isCategoryRefreshNeeded = true;
        menuCategoryAdapter.clear();
    }

    private void setColumnCount(int numColumns) {
        columnCount = numColumns;
        gridView.setNumColumns(numColumns);
        try {
            // The grid layout manager may not exist yet; only the suggestion grid is updated then,
            // and the count is still stored.
            if (gridLayoutManager != null) {
                gridLayoutManager.setSpanCount(numColumns);
                gridHelper.setSpanCount(numColumns);
                gridLayoutManager.requestLayout();
                inventoryItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void updateSendKitchenButtonVisibility() {
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            viewBtnSendKitchen.setVisibility(View.GONE);
        } else {
            viewBtnSendKitchen.setVisibility(View.VISIBLE);
        }
    }

    private void updateSecondScreen() {
        if (CustomerDisplayManager.findSecondDisplay() != null && CommonUtils.getCacheSecondScreen() != null) {
            if (CommonUtils.getCacheSecondScreen().isUsingSecondScreen()) {
                // A valid selected line is refreshed alone; with no selection (-1) or a selection
                // past the non-promotion lines, the whole bill list is redrawn.
                if (detailBillAdapter.getSelectedPosition() < detailBillAdapter.getNonPromotionDetails().size() && detailBillAdapter.getSelectedPosition() != -1) {
                    getActivity().runOnUiThread(() -> refreshSelectedDetail());
                } else {
                    getActivity().runOnUiThread(() -> updateDetailBillList());
                }
            }
        }
    }


    private void autoSetNumberOfPeople() {
        try {
            // The guest count is derived from the total quantity only for dine-in orders when
            // customer counting is enabled and no positive count was entered; e.g. lines of 2 and
            // 3 give 5 people.
            if (PermissionManager.getInstance().isTrackCustomerNumber() && order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                if (order.getNumberOfPeople() <= 0) {
                    int totalQuantity = AddOrderBusiness.sumOrderQuantity(detailBillAdapter.getData());
                    if (totalQuantity > 0) {
                        order.setNumberOfPeople(totalQuantity);
                        setNumberOfPeople(totalQuantity);
                    } else {
                        order.setNumberOfPeople(0);
                    }
                }
            } else {
                // In every other case a negative count is normalised to zero, and a positive count
                // is kept.
                if (order.getNumberOfPeople() <= 0) {
                    order.setNumberOfPeople(0);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "AddOrderFragment autoSetQuantityPeopleIfSetup");
        }
    }

    final void refreshDetailState() {
        // An empty or missing bill shows the empty-content layout; any line hides it.
        if (detailBillAdapter == null || detailBillAdapter.getItemCount() <= 0) {
            showContentLayout();
        } else {
            hideContentLayout();
        }
    }

    private void updateCategoryExpandIcon() {
        if (rvDetailCategory.getAdapter() == null || rvDetailCategory.getAdapter().getItemCount() <= 0) {
            return;
        }
        showImageView();
        // The side menu animates in only when it is collapsed and a refresh was requested; the
        // flag is cleared afterwards so repeated calls do not animate again.
        if (!categoryExpanded && isCategoryRefreshNeeded) {
            animateLeftMenuCategory();
        }
        if (!categoryExpanded) {
            expandIcon.setImageResource(R.drawable.ic_form_collapse);
        } else {
            expandIcon.setImageResource(R.drawable.ic_form_expand);
        }
        isCategoryRefreshNeeded = false;
    }

    private void resetSortOrder(List<OrderDetail> details) {
        // Sort order is renumbered from 1 in list order, e.g. three lines get 1, 2, 3, regardless
        // of previous values.
        int sortOrder = 1;
        for (OrderDetail detail : details) {
            detail.setSortOrder(sortOrder);
            sortOrder++;
        }
    }

    private void enableSendKitchenButton() {
        viewBtnSendKitchen.getViewRoot().setBackgroundResource(R.drawable.selector_btn_blue);
        viewBtnSendKitchen.getViewIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.my_white), PorterDuff.Mode.SRC_IN);
        viewBtnSendKitchen.getViewText().setTextColor(getResources().getColor(R.color.my_white));
        viewBtnSendKitchen.setEnabled(true);
        viewBtnSendKitchen.setClickable(true);
    }

    private void hideGridView() {
        if (gridView != null) {
            gridView.setVisibility(View.GONE);
        }
    }

    private void loadMenuCategories(CategoryType categoryType, int selectedPos) {
        try {
            ArrayList<OrderMenuCategory> filteredMenuCategories = new ArrayList<>();
            InventoryItemListUtils.fillMenuCategoriesByType(categoryType, MainActivity.orderMenuCategories, filteredMenuCategories);
            // Germany and Vietnam use the flat filtered list; other locales build a tree and drop
            // categories with no items in the current time-slot list.
            if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                menuCategories = filteredMenuCategories;
            } else {
                menuCategories = InventoryItemListUtils.buildCategoryTreeByMisaCode(filteredMenuCategories);
                menuCategories = InventoryItemListUtils.keepCategoriesWithItems(menuCategories, inventoryItems2);
            }
            if (menuCategories.size() > 0) {
                menuCategoryAdapter.clear();
                menuCategoryAdapter.setSelectedPosition(selectedPos);
                // The favourite category is always inserted at index 0, after the emptiness check,
                // so it only appears when at least one real category exists.
                menuCategories.add(0, createFavoriteCategory());
                menuCategoryAdapter.addAll(menuCategories);
                // The refresh is posted so it runs after the current layout pass of the category
                // list.
                rvDetailCategory.post(new Runnable() {
                    @Override
                    public void run() {
                        if (menuCategoryAdapter != null) {
                            menuCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                });
                updateCategoryExpandIcon();
            } else {
                clearMenuCategories();
            }
            // The wider column count is used when the category panel is expanded or hidden, since
            // the item grid then has more room.
            if (categoryExpanded || cardInventoryCategory.getVisibility() != View.VISIBLE) {
                setColumnCount(getNumColumns(true));
            } else {
                setColumnCount(getNumColumns(false));
            }
            if (null != inventoryItemAdapter) {
                inventoryItemAdapter.notifyDataSetChanged();
            }
            if (null != searchAdapter) {
                searchAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    final void showProgressDialog() {
        try {
            // The dialog is created once and reused, and it is shown only if not already visible,
            // so repeated calls do not stack dialogs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getContext());
                // It cannot be dismissed by the user; it stays until code closes it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void handlePromotionDisplay() {
        try {
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                hidePromotionButton();
                return;
            }
            int promotionCount = SQLitePromotionBL.getInstance().getCountPromotionOnDay();
            // The promotion button is shown only when at least one promotion applies today;
            // online-only ordering always hides it.
            if (promotionCount == 0) {
                hidePromotionButton();
            } else {
                showPromotionButton();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void releaseResources() {
        if (dataSource != null) {
            dataSource.clear();
        }
        if (secondDisposable != null) {
            secondDisposable.clear();
        }
        // dataSource and secondDisposable may be null, but compositeDisposable is final and is
        // released unconditionally.
        compositeDisposable.clear();
    }

    private void animateCategoryPanelHide() {
        if (!categoryExpanded && cardInventoryCategory.getVisibility() == View.VISIBLE) {
            WidthAnimator.collapseWidth(cardInventoryCategory, getResources().getInteger(R.integer.left_menu_category_animation_duration));
        }
    }

    private void updateBookingDialog(Order selectedOrder) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("BookingDialog");
        if (fragment instanceof BookingDialog) onBookingSelected((BookingDialog) fragment, selectedOrder);
    }

    private void setupListeners() {
        categoryAdapter.setOnClickItemListener(position -> scrollToCategory(position));
        menuCategoryAdapter.setOnClickCategoryListener(category -> onMasterCategorySelected(category));
        gridView.setOnItemClickListener((parent, view, position, id) -> onSuggestItemClick(parent, view, position, id));
        inventoryItemAdapter.setOnItemClickListener((view, position) -> onMenuItemSelected(view, position));
        searchAdapter.setOnItemClickListener(position -> onSearchItemClicked(position));
    }

    final void showRetryConfirmDialog(List<OrderDetail> remainingItems, SaveActionType actionType, PrepareOrderData orderData, TimeSendKitchenInfo timeSendKitchenInfo, boolean isSaleOrder, boolean isCurrentOrder, List<OrderDetail> allItems, boolean isTimeBased, ISaveOrder saveOrderInterface) {
        try {
            new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again), getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    try {
                        showProgressDialog();
                        // Retry repeats the same action with the same arguments that failed;
                        // cancel does nothing and leaves the unsent items as they were.
                        switch (actionType) {
                            case SENT_KITCHEN:
                                sendToKitchen(remainingItems, actionType, orderData, timeSendKitchenInfo, allItems, isTimeBased, saveOrderInterface);
                                break;
                            case SAVE:
                                processSave(remainingItems, actionType, orderData, allItems, isTimeBased, isSaleOrder, isCurrentOrder, saveOrderInterface);
                                break;
                            case SAVE_AND_ADD:
                                processSaveAndAdd(remainingItems, actionType, orderData, allItems, isTimeBased, isSaleOrder, isCurrentOrder, saveOrderInterface);
                                break;
                            case PAYMENT:
                                processPayment(remainingItems, actionType, orderData, allItems, isTimeBased, isSaleOrder, isCurrentOrder, saveOrderInterface);
                                break;
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int which) {
                }
            }).show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private void checkSalePolicyForChannel() {
        if (mainActivity == null || !MainActivity.isSalePolicyByTimeSlot()) {
            hideSaleTimeSlotButton();
            return;
        }
        showSaleTimeSlotButton();
        String channelId = null;
        // The channel comes from the sale channel when sale channels are in use, otherwise from
        // the delivery partner.
        if (PermissionManager.getInstance().isManageBySaleChannel()) {
            channelId = order.getSaleChanelID();
        } else {
            channelId = order.getDeliveryPartnerID();
        }
        if (!CommonUtils.isNullOrBlank(channelId)) {
            int policyCount = SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(channelId);
            // When the channel has its own sale prices, the time-slot button is disabled but stays
            // visible.
            if (policyCount > 0) {
                disableTimeSlotButton();
            }
        }
    }

    private void showOrderDetailDialog(OrderDetail detail, int position) {
        OrderCancelHelper cancelHelper = new OrderCancelHelper();
        cancelHelper.cancelOrderDetailAction(getActivity(), this, detailBillAdapter, order, detailBillAdapter.getData(), detail, position, false, false, orderDetails, null);
        updateTimeSendKitchenView();
        updateView();
    }

    private void showWaitingNumberDialog() {
        final EnterWaitingNumberDialog dialog = new EnterWaitingNumberDialog();
        dialog.setWaitingNumber(edtWaitingNumber.getText().toString());
        dialog.setOnButtonClickListener(new EnterWaitingNumberDialog.IDialogButtonOnClick() {
            @Override
            public void onClickAccept(String waitingNumber) {
                try {
                    order.setWaitingNumber(waitingNumber);
                    edtWaitingNumber.setText(waitingNumber);
                    dialog.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickCancel() {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        dialog.show(getFragmentManager(), EnterWaitingNumberDialog.class.getSimpleName());
    }

    private void hideSaleTimeSlotButton() {
        if (viewBtnSaleTimeSlot != null) {
            viewBtnSaleTimeSlot.setVisibility(View.GONE);
        }
    }

    private void loadOrder(String orderId, boolean updateTables) {
        try {
            // Per-order state is reset before loading, so flags from a previously shown order do
            // not carry over.
            isDirty2 = false;
            isCancelPending = false;
            orderDetails = new ArrayList<>();
            hasDeletedItems = false;
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            // An unknown order ID leaves the reset state and the previous views in place and
            // returns without error.
            if (order == null) return;
            String currentOrderId = order.getOrderID();
            // A copy is taken before any change so later checks, such as the Grab amount limit,
            // compare against the stored values.
            originalOrder = JsonMapper.getInstance().copyObject(order, Order.class);
            order.cloneObject();
            setTitleText(order.getOrderNo());
            loadOrderDetails(currentOrderId);
            detailBillAdapter.notifyDataSetChanged();
            applySalePolicy();
            // The view is reloaded only when requested and when sale policy depends on the area.
            if (updateTables && CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                reloadView(true);
            }
            reloadView(false);
            numberOfPeople = order.getNumberOfPeople();
            updateView();
            updateTableName();
            updateCustomerQuantity();
            updateTimeSendKitchenView();
            refreshOrderTypeView();
            updateTimeSendKitchenView();
            refreshAdapters();
            // A delivery info dialog requested before the order finished loading is shown once now
            // and the request cleared.
            if (hasPendingLoad) {
                hasPendingLoad = false;
                showDeliveryInfoDialog();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void setupDetailListeners() {
        detailBillAdapter.setListener(new OrderDetailActionListener(this));
        detailBillAdapter.setOnChangedData(position -> refreshOrderView(position));
    }
    private void updateTimeSlotForOrderDetails() {
        try {
            if (!PermissionManager.getInstance().isSalePolicyByTimeSlot()) return;
            List<OrderDetail> items = detailBillAdapter.getData();
            if (items == null || items.size() <= 0) return;
            List<TimeSlot> timeSlots = new SalePolicyHelper().getTimeSlots(CommonUtils.getCachedBranchId());
            for (OrderDetail item : items) {
                // Only lines that have a slot and were priced by time slot are repriced; others
                // keep their current price.
                if (CommonUtils.isNullOrBlank(item.getTimeSlotID()) || !item.getUsedSalePriceByTimeSlot()) continue;
                for (TimeSlot timeSlot : timeSlots) {
                    // Slots that are null, carry the all-zero identifier, or do not match the
                    // line's slot are skipped; the first matching slot ends the inner loop.
                    if (timeSlot == null || timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000") || !timeSlot.getTimeSlotID().equals(item.getTimeSlotID()))
                        continue;
                    item.setTimeSlot(timeSlot);
                    List<InventoryItemSalePriceByTimeSlot> policies = new ArrayList<>();
                    InventoryItemListUtils.filterPriceByTimeSlot(item.getTimeSlotID(), MainActivity.inventoryItemSalePrices, policies);
                    // The first policy for the same inventory item sets the policy price; if none
                    // matches, the line keeps its existing policy price.
                    for (InventoryItemSalePriceByTimeSlot policy : policies) {
                        if (policy.getInventoryItemID().equals(item.getInventoryItemID())) {
                            item.setPriceSalePolicy(policy.getSalePrice());
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "AddOrderFragment updateTimeSlotForOrderDetail");
        }
    }

    final void updateUnitPriceAndQuantity(OrderDetail parentItem, double newQty, double oldQty) {
        // The item is looked up first in the time-slot list and then in the full list; if neither
        // holds it, the price lookup below throws.
        InventoryItem item1 = InventoryItemListUtils.findItemById(parentItem.getItemID(), inventoryItems2);
        if (item1 == null) {
            item1 = InventoryItemListUtils.findItemById(parentItem.getItemID(), inventoryItems3);
        }
        double price = item1.getUnitPriceByTimeOrOrderType(order.getEOrderType());
        parentItem.setUnitPrice(price);
        parentItem.setPrice(price);
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail child = detailBillAdapter.getItem(i);
            if (child.isChild(parentItem)) {
                // Child quantities are rescaled by the ratio of new to old parent quantity, e.g. a
                // child of 4 under a parent going from 2 to 3 becomes 4 / 2 * 3 = 6. An oldQty of
                // zero gives a non-finite quantity, so callers must pass the previous non-zero
                // parent quantity.
                child.setQuantity(child.getQuantity() / oldQty * newQty);
                // A parent still in ADD mode keeps its children in their current mode, because
                // lines not yet saved must remain inserts rather than updates.
                if (parentItem.getEEditMode() != EditMode.ADD) {
                    child.setEEditMode(EditMode.EDIT);
                    child.setEditMode(EditMode.EDIT.getValue());
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    private boolean isGrabAmountExceeded() {
        try {
            if (order != null && order.isOrderGrab()) {
                if (order.getEditMode() == EditMode.ADD.getValue()) return false;
                double totalAmount = CommonUtils.calculateOrderTotal(detailBillAdapter.getNonPromotionDetails());
                // A Grab order may not exceed what the partner originally charged plus the
                // partner's promotion; new Grab orders in ADD mode skip this check.
                if (totalAmount > originalOrder.getOldAmountFromPartner() + originalOrder.getPromotionFromPartner()) {
                    String formattedAmount = CommonUtils.formatAmountFixed(totalAmount);
                    ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.grab_indo_total_amount_exceed_error, formattedAmount, formattedAmount), getString(R.string.common_btn_close), getString(R.string.common_btn_close), null);
                    dialog.setHideCancelButton(true);
                    dialog.show(getChildFragmentManager());
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // Any failure counts as not exceeded, so saving is not blocked by an error in this
            // check.
            return false;
        }
    }

    // Sends the kitchen time only when no unsent line still needs to go to the kitchen.
    private void autoSendKitchenIfReady() {
        try {
            List<OrderDetail> items = detailBillAdapter.getNonPromotionDetails();
            boolean shouldAutoSend = true;
            for (OrderDetail item : items) {
                // A line blocks the automatic send only if it is unsent, not weighed, not billed
                // by time, not a material child of a dish-by-material parent, and, when of the
                // "other different" type, has a kitchen/bar print target; one such line is enough
                // to stop the scan.
                if (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !item.isRequireWeighingItem() && !item.isItemByTime())
                    if (item.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue() || CommonUtils.isNullOrBlank(item.getParentID()))
                        if (item.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || !TextUtils.isEmpty(item.getPrintKitchenBarID())) {
                            shouldAutoSend = false;
                            break;
                        }
            }
            if (shouldAutoSend) {
                // The kitchen time is set only when a positive number of send times is configured;
                // zero or less leaves the order untouched even when every line is sent.
                if (timesToSendKitchen > 0) {
                    clickSetTimeSendKitchen();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private String channelId;

    public interface IOrderLoaderCallback {

        void onOrderDataPreparingLoad();

        void onOrderDataLoaded();
    }


    private void adjustButtonSizes() {
        try {
            float textSize = 13f;
            float minWidth = 0;

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int dpi = metrics.densityDpi;
            // Converts pixels to dp: 1600 px at 320 dpi gives 800 dp, which falls in the below-850
            // band.
            float widthDp = metrics.widthPixels / (dpi / 160f);
            // 10-inch tablets take their size from resources and also get a minimum height; the
            // text size stays at the 13 default.
            if (CommonUtils.isTablet10Inch(getContext())) {
                minWidth = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_width);
                int height = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_height);
                viewBtnSendKitchen.setMinimumHeight(height);
                viewBtnRemindKitchen.setMinimumHeight(height);
                viewBtnCancel.setMinimumHeight(height);
                viewBtnSave.setMinimumHeight(height);
                viewBtnSaveAndNew.setMinimumHeight(height);
                viewBtnPayment.setMinimumHeight(height);
            } else if (widthDp < 850) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_850);
                textSize = 9;
            } else if (widthDp < 900) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_900);
                textSize = 12;
            } else if (widthDp < 1000) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_1000);
                textSize = 13;
            } else {
                minWidth = getResources().getDimension(R.dimen.min_width_button_1100);
                textSize = 14;
            }

            // Widths are truncated to whole pixels for setMinimumWidth.
            viewBtnSendKitchen.setMinimumWidth((int) minWidth);
            viewBtnRemindKitchen.setMinimumWidth((int) minWidth);
            viewBtnCancel.setMinimumWidth((int) minWidth);
            viewBtnSave.setMinimumWidth((int) minWidth);
            viewBtnSaveAndNew.setMinimumWidth((int) minWidth);
            viewBtnPayment.setMinimumWidth((int) minWidth);

            viewBtnSendKitchen.setTextSize(textSize);
            viewBtnRemindKitchen.setTextSize(textSize);
            viewBtnCancel.setTextSize(textSize);
            viewBtnSave.setTextSize(textSize);
            viewBtnSaveAndNew.setTextSize(textSize);
            viewBtnPayment.setTextSize(textSize);

            Log.d("TextSize", textSize + ": width: " + minWidth + " size: " + metrics.widthPixels + "x" + metrics.heightPixels + "dpi: " + dpi);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void showOrderDetailPopup(View anchor, final OrderDetail orderDetail, final int position) {
        PopupOrderDetail popup = new PopupOrderDetail(getActivity(), orderDetail, position);
        popup.setOnItemDetailBillListener(new PopupOrderDetail.OnItemDetailBillListener() {
            @Override
            public void onAdd() {
            }

            @Override
            public void selectOther(List<InventoryItemDetailAddition> items) {
                showOtherOrderItemsDialog(orderDetail, position, items);
            }

            @Override
            public void onSelect(InventoryItemDetailAddition inventoryItemDetailAddition) {
                try {
                    addDetailsFromItems(Collections.singletonList(inventoryItemDetailAddition), orderDetail, position);
                    updateView();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onSetServiceTimes() {
                showSetTimesSendKitchenDialog(orderDetail);
            }

            @Override
            public void onSetServeNow() {
                resendKitchenForDetail(orderDetail);
            }

            @Override
            public void onChangeTimeSlot() {

                try {
                    SalePolicyDialog dialog = new SalePolicyDialog(getActivity(), orderDetail.getTimeSlot(), orderDetail.getOrderDetailID(), new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                        @Override
                        public void clickAccept(TimeSlot timeSlot) {

                        }

                        @Override
                        public void clickAccept(TimeSlot timeSlot, String timeSlotID) {

                            // Failures while applying the new slot are logged and the popup flow
                            // continues.
                            try {
                                applyTimeSlotPrice(timeSlot, timeSlotID);
                            } catch (Exception e) {
                                CommonUtils.logExceptionWithMessage(e, "AddOrderFragment clickAccept");
                            }
                        }
                    });
                    dialog.show(getChildFragmentManager(), getTag());
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "AddOrderFragment onChangeTimeSlot");
                }
            }

            @Override
            public void onChangeOtherProduct() {
                // Changing to another product opens the other-product dialog for this row.
                showOtherProductDialog(orderDetail, position);
            }

            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onAcceptExchange() {
                showChangeProductDialog(position, orderDetail);
            }

            @Override
            public void onProcess() {
                showSelectProductByMaterialDialog(orderDetail, position);
            }

            @Override
            public void onPromotionDish() {
                confirmRemoveDetail(orderDetail);
            }

            @Override
            public void remindKitchenOrderDetail() {
                List<OrderDetail> details = new ArrayList<>();
                details.add(orderDetail);

                // Only a top-level dish pulls in its children: rows whose parent ID is this dish's
                // ID, excluding the dish itself. A child dish is reminded alone.
                if(TextUtils.isEmpty(orderDetail.getParentID())){
                    for(OrderDetail detail : detailBillAdapter.getNonPromotionDetails() ){
                        if(!TextUtils.isEmpty(detail.getParentID()) && !TextUtils.equals(orderDetail.getOrderDetailID(), detail.getOrderDetailID())
                                &&  TextUtils.equals(orderDetail.getOrderDetailID(), detail.getParentID())){
                            details.add(detail);
                        }
                    }
                }

                // Only details already sent in this dish's round are reminded, and the round is
                // saved with them.
                sendToKitchen(KitchenRoundUtils.filterSentInRound(details, orderDetail.getTimesToSendKitchenInOrder()),
                        orderDetail.getTimesToSendKitchenInOrder(), "", true);
            }
        });
        popup.showAsDropDown(anchor);
    }


    private void updateTimeSendKitchenView() {
        try {
            if (PermissionManager.getInstance().isSendKitchenTimeSet()) {
                List<OrderDetail> details = detailBillAdapter.getNonPromotionDetails();
                // The highest round among non-promotion details is shown; zero means nothing is
                // held for a later round.
                timesToSendKitchen = KitchenRoundUtils.maxRound(details);
                // Set only while the send-time permission is on; with it off, the previous value
                // stays.
                hasDelayedSend = timesToSendKitchen > 0;
                tvTimeSendKitchen.setText(String.valueOf(timesToSendKitchen));
                viewSetTimeSendKitchen.setVisibility(View.VISIBLE);
            } else {
                viewSetTimeSendKitchen.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * update toàn bộ SL món con khi thay đổi sl món cha
     *
     * @param orderDetail : món ăn cha
     * @param preQuantity : số lượng trc đó của món ăn
     */
    private void updateChildQuantities(OrderDetail orderDetail, Double preQuantity) {
        Double currentQuantity = orderDetail.getQuantity();
        int count =detailBillAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            OrderDetail child = detailBillAdapter.getItem(i);
            if (child.isChild(orderDetail)) {
                // Rows still in ADD mode stay ADD so they are inserted, not updated, on save; any
                // other mode becomes EDIT so the changed quantity is written back.
                if (child.getEEditMode() != EditMode.ADD) {
                    child.setEEditMode(EditMode.EDIT);
                }
                // Ratio scaling keeps each child's per-parent amount: a parent going from 2 to 3
                // turns a child quantity of 4 into 6. A preQuantity of zero divides by zero and
                // gives Infinity or NaN, so callers must pass a non-zero previous quantity.
                child.setQuantity(child.getQuantity() * currentQuantity / preQuantity);
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }


    /**
     * Scales the quantity of the addition children when the parent item's quantity changes
     * from {@code preQuantity} to the parent's current value.
     * <p>
     * Uses ratio scaling: {@code child.qty *= currentQuantity / preQuantity}.
     * When the parent is SERVED, the children are set to SERVED too.
     *
     * @param orderDetail the parent item that was processed
     * @param preQuantity the parent's quantity before processing
     */
    final void updateServedAdditions(OrderDetail orderDetail, Double preQuantity) {
        int count = detailBillAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            OrderDetail child = detailBillAdapter.getItem(i);
            if (child.isChild(orderDetail) && child.isInventoryItemAddition()) {
                // Keeps ADD rows as inserts; only previously saved rows are switched to EDIT.
                if (child.getEEditMode() != EditMode.ADD) {
                    child.setEEditMode(EditMode.EDIT);
                }
                // Same ratio as the loop in updateChildQuantities, but only addition children are
                // touched, so other children of this parent keep their quantity. Example: parent 4
                // to 2 halves an addition of 2 to 1.
                child.setQuantity(child.getQuantity() * orderDetail.getQuantity() / preQuantity);
                // Children only inherit SERVED; any other parent status leaves the child's status
                // as it was.
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                    child.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }


    /**
     * Opens the given order, saving the current one first when the permission requires it.
     *
     * @param order the order object to open
     */
    private void openOrder(Order order) {
        try {
            hasDeletedItems = false;
            // With mobile save allowed, the current order is saved first and the listener opens
            // the target order afterwards; otherwise the order is opened only if validation
            // passes, without saving.
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                SaveOrderSuccessListener listener = new SaveOrderSuccessListener(this, order);
                saveOrder5(listener, false);
            } else {
                if (validateOrderWith(false)) {
                    applySearch(order.getOrderID(), false);
                    markPrintedDetails();
                    showExchangeItemDialog(currentIndex);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Loads the order with the given ID and refreshes the screen.
     *
     * @param orderId      the order ID to load
     * @param getPromotion whether to reload when sale policy by area applies
     */
    private void loadOrder(String orderId, boolean getPromotion, IProcessOrderCallback callback) {
        try {
            // State is reset before the asynchronous load so a failed or empty load leaves the
            // screen treating the order as existing and unchanged.
            isNewOrder = false;
            isCancelPending = false;
            orderDetails = new ArrayList<>();
            isDataChanged = false;

            loadOrderData(orderId, new IOrderLoaderCallback() {
                @Override
                public void onOrderDataPreparingLoad() {

                }
                @Override
                public void onOrderDataLoaded() {
                    try {
                        order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                        if (order != null) {
                            // The copy is taken before cloneObject and before any detail loading,
                            // so it keeps the order exactly as read from the database for later
                            // comparison.
                            originalOrder = JsonMapper.getInstance().copyObject(order, Order.class);
                            order.cloneObject();
                            setTitleText(order.getOrderNo());

                            loadOrderDetails(orderId);
                            updateTimeSlotForOrderDetails();
                            detailBillAdapter.notifyDataSetChanged();
                            applySalePolicy();

                            // Applying sale policy by area needs a second view reload so prices
                            // follow the table's area.
                            if (getPromotion && CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                                reloadView(true);
                            }

                            reloadView(false);
                            numberOfPeople = order.getNumberOfPeople();

                            updateView();
                            updateTableName();
                            updateCustomerQuantity();

                            // updateTimeSendKitchenView runs twice, before and after
                            // refreshOrderTypeView; removing either call changes when the round
                            // counter is refreshed relative to the order type view.
                            updateTimeSendKitchenView();
                            refreshOrderTypeView();
                            updateTimeSendKitchenView();
                            refreshAdapters();
                            // The callback fires only when the order was found; a null order
                            // leaves it uncalled.
                            if(callback!=null){
                                callback.onSuccess();
                            }
                            // A delivery-info dialog requested before loading finished is shown
                            // once here, and the flag is cleared first so it is not shown again.
                            if (isPendingPostLoad) {
                                isPendingPostLoad = false;
                                showDeliveryInfoDialog();
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void assignEmployee(OrderDetail orderDetail, int position, Employee employee) {
        try {
            this.hasDeletedItems = false;
            CancelOrderFlow.setDetailCancelApprover(orderDetail, employee);
            showOrderDetailDialog(orderDetail, position);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void handlePrintOrder(SaveActionType saveActionType, List<OrderDetail> submitDetails, IPrintOrderWithSaveOrderByManualHandleResultListener listener, PrepareOrderData preparedData, TimeSendKitchenInfo info) {
        // Both permission checks must pass before the PC print path is considered; failing either
        // prints directly.
        if (!PermissionManager.getInstance().canServeMultiDish()) {
            listener.onPrintDirectAndContinue();
            return;
        }

        if (!PermissionManager.getInstance().isMultiServeDishAllowed()) {
            listener.onPrintDirectAndContinue();
            return;
        }

        // With PC printing and a time range, details whose round is after info.getToTime() are
        // left out. Example: toTime 2 keeps rounds 0, 1 and 2 and drops round 3.
        if (CommonUtils.isPrintOrderViaPc()) {
            if (info != null) {
                List<OrderDetail> filteredDetails = new ArrayList<>();
                for (OrderDetail d : submitDetails) {
                    if (d.getTimesToSendKitchenInOrder() > info.getToTime()) {
                        continue;
                    }
                    filteredDetails.add(d);
                }
                printOrderManualHandle(saveActionType, filteredDetails, listener, preparedData);
            } else {
                printOrderManualHandle(saveActionType, submitDetails, listener, preparedData);
            }
            return;
        }

        // Without PC printing the choice is between direct printing and no print action; both
        // continue the save flow.
        if (CommonUtils.isDirectPrinterPrintOrder()) {
            listener.onPrintDirectAndContinue();
        } else {
            listener.onNoPrintActionAndContinue();
        }
    }

    private void loadInventoryItems() {
        try {

            // The copy is taken before applySalePolicy so isTimeSlotChanged can compare the time
            // slot before and after the policy is applied; copying after the call would always
            // compare equal.
            final TimeSlot timeSlot = JsonMapper.getInstance().copyObject(this.timeSlot, TimeSlot.class);
            applySalePolicy();
            final boolean areaChanged = isAreaChanged();
            final boolean timeSlotChanged = isTimeSlotChanged(timeSlot, this.timeSlot);
            boolean loadDeliveryPartnerMenu = false;
            boolean loadTimeSlotMenu = false;
            // A delivery-partner price list wins over a time-slot reload; the time-slot branch is
            // chosen only when the channel has no policy but still has per-partner sale prices.
            if (isSaleChannelChanged()) {
                if (hasSalePolicyForChannel()) {
                    loadDeliveryPartnerMenu = true;
                } else if (!CommonUtils.isNullOrBlank(channelId) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(channelId) > 0) {
                    loadTimeSlotMenu = true;
                }
            }

            // When nothing changed, the current menu is kept and no reload happens.
            if (
                loadDeliveryPartnerMenu || loadTimeSlotMenu || areaChanged || timeSlotChanged) {
                if (loadDeliveryPartnerMenu) {
                    // Which ID keys the cache depends on the sale-channel permission: the order's
                    // sale channel ID when managed by sale channel, else its delivery partner ID.
                    List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems(PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID(),
                            InventoryItemCache.SalePriceType.DELIVERY_PARTNER);
                    if (inventoryItemsByType != null) {
                        inventoryItemsByType.clear();
                    }
                    setInventoryItems(inventoryItems);
                    this.reloadView(true);
                } else {
                    if (loadTimeSlotMenu) {
                        if (hasTimeSlot()) {
                            List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems(this.timeSlot.getTimeSlotID(), InventoryItemCache.SalePriceType.TIME_SLOT);
                            if (inventoryItemsByType != null) {
                                inventoryItemsByType.clear();
                            }
                            setInventoryItems(inventoryItems);
                            this.reloadView(true);
                        } else if (isSalePolicyByAreaApplicable()) {
                            // With no table reference the fixed all-zero GUID is passed as the
                            // area ID; otherwise the first table's area decides the price list, so
                            // multi-table orders use only that first table's area.
                            String areaId = tableReferences == null || tableReferences.size() == 0 ? "00000000-0000-0000-0000-000000000000" : tableReferences.get(0).getAreaID();
                            List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems(areaId, InventoryItemCache.SalePriceType.AREA);
                            if (inventoryItemsByType != null) {
                                inventoryItemsByType.clear();
                            }
                            setInventoryItems(inventoryItems);
                            this.reloadView(true);
                        } else {
                            // Unlike the other branches, this fallback does not clear
                            // inventoryItemsByType before replacing the items, so previously
                            // grouped lists stay in place.
                            List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems("00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.TIME_SLOT);
                            setInventoryItems(inventoryItems);
                            this.reloadView(true);
                        }
                    } else {
                        // A time-slot change is honoured only when a time slot is present;
                        // otherwise an area change is checked next.
                        if (timeSlotChanged && hasTimeSlot()) {
                            List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems(this.timeSlot.getTimeSlotID(), InventoryItemCache.SalePriceType.TIME_SLOT);
                            if (inventoryItemsByType != null) {
                                inventoryItemsByType.clear();
                            }
                            setInventoryItems(inventoryItems);
                            this.reloadView(true);
                        } else {
                            if (areaChanged) {
                                String areaID = tableReferences == null || tableReferences.size() == 0 ? "00000000-0000-0000-0000-000000000000" : tableReferences.get(0).getAreaID();
                                List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems(areaID, InventoryItemCache.SalePriceType.AREA);
                                if (inventoryItemsByType != null) {
                                    inventoryItemsByType.clear();
                                }
                                setInventoryItems(inventoryItems);
                                this.reloadView(true);
                            } else {
                                // Same fallback as above: the all-zero ID with TIME_SLOT type, and
                                // inventoryItemsByType is left as it was.
                                List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems("00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.TIME_SLOT);
                                setInventoryItems(inventoryItems);
                                this.reloadView(true);
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Sends the given order details to the kitchen while a progress dialog is shown.
     *
     * @param details   order details to send
     * @param times     the send-kitchen round
     * @param labels    a label passed along with the details
     * @param saveTimes flag passed to the sender and to the completion handler
     */
    private void sendToKitchen(List<OrderDetail> details, int times, String labels, boolean saveTimes) {
        try {
            final PrintProgressDialog progress = new PrintProgressDialog(getContext());
            progress.show();
            // The progress dialog is handed to the completion handler, which is responsible for
            // closing it once the send result arrives.
            KitchenOrderSender.remindKitchen(order, details, times, labels, saveTimes, saved -> {
                saveAndRemindKitchen(saveTimes, details, progress, times, saved);
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows a retry dialog when the connection to the local server is lost.
     *
     * @param listener callback for the dialog buttons
     */
    final void showRetryPrintDialog(OnClickDialogListener listener) {
        new ConfirmDialog(getActivity(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel),
                listener).show(getFragmentManager());
    }


    private void showOrderDetailBillPopup(View anchor, final OrderDetail orderDetail, final int position) {
        new PopupOrderDetailBill(getActivity(), anchor, orderDetail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onAddition() {
                showDetailAdditionalDialog(orderDetail, position);
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
                showSetTimesSendKitchenDialog(orderDetail);
            }

            @Override
            public void onServeNow() {
                resendKitchenForDetail(orderDetail);
            }

            @Override
            public void onChangeTimeSlot() {

                try {
                    SalePolicyDialog dialog = new SalePolicyDialog(getActivity(), orderDetail.getTimeSlot(), orderDetail.getOrderDetailID(), new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                        @Override
                        public void clickAccept(TimeSlot timeSlot) {

                        }

                        @Override
                        public void clickAccept(TimeSlot timeSlot, String timeSlotID) {

                            try {
                                applyTimeSlotPrice(timeSlot, timeSlotID);
                            } catch (Exception e) {
                                CommonUtils.logExceptionWithMessage(e, "AddOrderFragment clickAccept");
                            }
                        }
                    });
                    dialog.show(getChildFragmentManager(), getTag());
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "AddOrderFragment onChangeTimeSlot");
                }
            }

            @Override
            public void onChangeOtherProduct() {
                showOtherProductDialog(orderDetail, position);
            }

            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onAcceptExchange() {
                showChangeProductDialog(position, orderDetail);

            }

            @Override
            public void onProcess() {
                showSelectProductByMaterialDialog(orderDetail, position);
            }

            @Override
            public void onPromotionDish() {
                confirmRemoveDetail(orderDetail);
            }

            @Override
            public void remindKitchenOrderDetail() {
                List<OrderDetail> details = new ArrayList<>();
                details.add(orderDetail);
                // Same rule as the other popup: a parent dish brings along its direct children, a
                // child dish is sent alone.
                if(TextUtils.isEmpty(orderDetail.getParentID())){
                    List<OrderDetail> childs = detailBillAdapter.getNonPromotionDetails();
                    for(OrderDetail detail : childs ){
                        if(!TextUtils.isEmpty(detail.getParentID()) && !TextUtils.equals(orderDetail.getOrderDetailID(), detail.getOrderDetailID())
                                &&  TextUtils.equals(orderDetail.getOrderDetailID(), detail.getParentID())){
                            details.add(detail);
                        }
                    }
                }
                // Filtered to the dish's own send round before sending, with saving of the round
                // enabled.
                sendToKitchen(KitchenRoundUtils.filterSentInRound(details, orderDetail.getTimesToSendKitchenInOrder()),
                        orderDetail.getTimesToSendKitchenInOrder(), "", true);
            }
        }).show();
    }
    private List<InventoryItem> extraInventoryItems = new ArrayList<>();
    private List<OrderDetail> bookingDetailsSnapshot = new ArrayList<>();
    private boolean allDetailsAccepted = false;


    public interface ConflictModeOffline {
        void onDone(boolean isShowDialogConflict, Order order, List<OrderDetail> orderDetailList);
    }

    /**
     * In báo bếp khi lưu
     */
    private void printOrderForKitchen(SaveActionType saveActionType, List<OrderDetail> orderDetails, TimeSendKitchenInfo timeSendKitchenInfo, IPrintOrderResultListener listener) {
        // Kitchen tickets are printed from here only when multi-dish serving is both available and
        // enabled and printing goes through the PC. Every other combination hands off to the
        // direct-print or no-print continuation on the listener.
        if (PermissionManager.getInstance().canServeMultiDish()) {
            if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                //In qua may in dinh kem pc khi che do in = pc
                if (CommonUtils.isPrintOrderViaPc()) {
                    if (timeSendKitchenInfo != null) {//Send kitchen
                        List<OrderDetail> listOrderDetailEcSendKitchen = new ArrayList<>();
                        for (OrderDetail orderDetail : orderDetails) {
                            // Only details whose send round is at or below the requested upper
                            // round are printed. For example, with getToTime() = 2, details in
                            // rounds 1 and 2 print and round 3 is skipped.
                            if (orderDetail.getTimesToSendKitchenInOrder() > timeSendKitchenInfo.getToTime()) {
                                continue;
                            }
                            listOrderDetailEcSendKitchen.add(orderDetail);
                        }
                        printOrder(saveActionType, listOrderDetailEcSendKitchen, listener);
                    } else {
                        printOrder(saveActionType, orderDetails, listener);
                    }
                } else if (CommonUtils.isDirectPrinterPrintOrder()) {//Truc tiep
                    listener.onPrintDirectAndContinue();
                } else {//Khong in
                    listener.onNoPrintActionAndContinue();
                }
            } else {//phuc vu 1 mon
                listener.onPrintDirectAndContinue();
            }
        } else {//Flow cũ
            listener.onPrintDirectAndContinue();
        }
    }

    private void loadCategories() {
        RestaurantType2 restaurantType = RestaurantType2.TABLE_SERVICE;

        // An unparsable restaurant type is logged, and the type falls back to table service, as it
        // does when the lookup returns null.
        try {
            restaurantType = RestaurantType2.getRestaurantType(CommonUtils.dbOptionValues.getRestaurantType());
        } catch (NumberFormatException e) {
            CommonUtils.logException(e);
        }
        if (restaurantType == null) {
            restaurantType = RestaurantType2.TABLE_SERVICE;
        }
        // The old list is cleared before a new list replaces the reference. Any other holder of
        // the old list therefore sees it empty.
        categories.clear();
        categories = OptionListFactory.getCreateOrderCategories(
                getActivity(), restaurantType, InventoryItemListUtils.hasFeatureItem(inventoryItems2),
                InventoryItemListUtils.hasComboItem(inventoryItems2),
                InventoryItemListUtils.hasOtherItem(inventoryItems2)
        );
    }

    private void refreshAfterSave(Order order) {
        try {
            applySearch(order.getOrderID(), false);
            markPrintedDetails();
            showExchangeItemDialog(currentIndex);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void removeChildDetail(OrderDetail orderDetail, OrderDetail parent) {
        // The list is scanned from the end, and the loop stops after the first match, so deleting
        // at index i never shifts an index that still needs checking.
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail child = detailBillAdapter.getItem(i);
            if (child.isChild(parent) && TextUtils.equals(child.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                EditMode editMode = EditMode.DELETE;
                child.setEditMode(editMode.getValue());
                child.setEEditMode(editMode);
                // The removed child is marked DELETE and added to orderDetails, so that saving
                // sends the deletion instead of silently dropping the row.
                orderDetails.add(child);
                detailBillAdapter.delete(i);
                break;
            }
        }
    }

    /**
     * Show dialog bắt ngoài hàng
     */
    private void showOtherProductDialog(final OrderDetail orderDetail, final int index) {
        AddOtherProductDialog addOtherProductDialog = new AddOtherProductDialog(this.order, orderDetail, index);
        addOtherProductDialog.setOnClickDialog(new AddOtherProductDialog.OnClickDialog() {
            @Override
            public void onClickAccept(AddOtherProductDialog dialog, OrderDetail orderDetail, boolean isNotInBowl) {
                if (isNotInBowl) {
                    // A detail that is not in a bowl joins the current delayed send round if one
                    // is active; otherwise it gets round 0.
                    orderDetail.setTimesToSendKitchenInOrder(AddOrderFragment.this.hasDelayedSend ?
                            AddOrderFragment.this.timesToSendKitchen : 0);


                    AddOrderFragment.this.addOrderDetail(orderDetail);

                } else {
                    AddOrderFragment.this.detailBillAdapter.notifyItemChanged(index);
                    AddOrderFragment.this.updateView();
                }
            }

            @Override
            public void onClickCancel(AddOtherProductDialog dialog) {
            }
        });
        addOtherProductDialog.show(getChildFragmentManager());
    }

    final void handleDetailClick(View item, OrderDetail orderDetail, int position) {
        // Additions such as toppings do not open any editor.
        if (orderDetail.isInventoryItemAddition())
            return;

        if (orderDetail.isParent()) {
            switch (orderDetail.getEInventoryItemType()) {
                case COMBO:
                    InventoryItem inventoryItem = InventoryItemListUtils.findItemById(orderDetail.getItemID(), inventoryItems);
                    if (inventoryItem == null) {
                        inventoryItem = InventoryItemListUtils.findItemById(orderDetail.getItemID(), extraInventoryItems);
                    }
                    // The item is looked up first in the main inventory list and then in the extra
                    // list. Only a custom combo opens the bill editor; other combos open the
                    // popup, and only if nothing has been served yet.
                    if (inventoryItem != null && inventoryItem.isCustomCombo()) {
                        showOrderDetailBill(item, orderDetail, position);
                    } else {
                        if (orderDetail.getServedQuantity() == 0)
                            showOrderDetailPopup(item, orderDetail, position);
                    }
                    break;
                case DISH_BY_MATERIAL:
                case OTHER_DIFFERENT:
                    showOrderDetailBillPopup(item, orderDetail, position);
                    break;
                default:
                    // Already-served details cannot be edited through the popup.
                    if (orderDetail.getServedQuantity() == 0)
                        showOrderDetailPopup(item, orderDetail, position);
                    break;
            }

        } else {
            showOrderDetailBillPopup(item, orderDetail, position);
        }
    }

    /**
     * Returns true when a blocking conflict was found and a dialog is shown, or when the grab
     * amount is exceeded. A status of -1 means no local order row and counts as no conflict.
     * Exceptions are logged and also count as no conflict.
     */
    private boolean checkConcurrency() {
        try {
            if (isGrabAmountExceeded()) {
                return true;
            }
            int statusOrder = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            if (statusOrder == -1) {
                return false;
            }
            // Orders that are delivering or delivered are reported as ORDER_DELIVERY, whatever
            // else differs.
            if (statusOrder == OrderStatus.DELIVERING.getValue() || statusOrder == OrderStatus.DELIVERED.getValue()) {
                //Đơn đang giao hoặc đã giao
                new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_DELIVERY, this.order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType pushEventType) {
                        AddOrderFragment.this.updateOrderTypeBillType();
                    }

                    @Override
                    public void onOK(PushEventType pushEventType) {
                        AddOrderFragment.this.updateOrderTypeBillType();
                    }
                }).show(getChildFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
                return true;
            }

            final PushEventType concurrencyType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(statusOrder, this.order);
            if (concurrencyType != null) {
                new MobileConcurrencyDialog(getActivity(), concurrencyType, this.order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType pushEventType) {
                        AddOrderFragment.this.updateOrderTypeBillType();
                    }

                    @Override
                    public void onOK(PushEventType pushEventType) {
                        AddOrderFragment.this.updateOrderTypeBillType();
                    }
                }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    private void processPayment(List<OrderDetail> listOrderDetailRet, SaveActionType saveActionType,
                                PrepareOrderData prepareOrderData, List<OrderDetail> details,
                                boolean printKitchenFailedImmediately, boolean isOrderGuestApp,
                                boolean addChange, ISaveOrder saveOrder) {
        try {
            // An order still in ADD mode is reported as a new order; any other mode is reported as
            // an edit.
            OrderActionType actionType = order.getEEditMode() == EditMode.ADD ? OrderActionType.ADD_ORDER : OrderActionType.EDIT_ORDER;
            // When the change is an addition, the print action is SENT_KITCHEN instead of PAYMENT.
            SaveActionType actionPrintOrder = (addChange) ? SaveActionType.SENT_KITCHEN : SaveActionType.PAYMENT;
            handlePrintOrder(actionPrintOrder, listOrderDetailRet, new PrintSaveCallbackWithFlag(this, prepareOrderData, details, saveActionType, printKitchenFailedImmediately, addChange, isOrderGuestApp, saveOrder, actionType, listOrderDetailRet), prepareOrderData, null);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Load detailBills từ bookingId
     */
    private void loadBookingOrderDetails(String bookingID, boolean updatePrint) {
        try {

            List<OrderDetail> orderDetailList = SQLiteBookingBL.getInstance().getOrderDetailByBookingIDForReceiveTable(bookingID);
            orderDetailList = OrderConverter.resetOrderDetailsForOrder(orderDetailList, order);
            Type listType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = GsonHelper.getDefaultGson();
            // Two independent deep copies are made by a Gson round trip, so that later edits in
            // the adapter do not change the snapshots used for comparison.
            orderDetailsSnapshot = gson.fromJson(gson.toJson(orderDetailList), listType);
            bookingDetailsSnapshot = gson.fromJson(gson.toJson(orderDetailList), listType);

            if (updatePrint) {
                //Load bảng dinning table reference
                tableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(bookingID);
            }
            // Booking details are shown read-only.
            detailBillAdapter.setReadOnlyMode(true);
            detailBillAdapter.clear();
            detailBillAdapter.addAll(orderDetailList);
            detailBillAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            CommonUtils.logException(e);

        }
    }

    private void handleSaveAction(SaveActionType saveActionType, Order order) {
        try {
            // The deleted-items flag is reset for every save action, before the dispatch.
            hasDeletedItems = false;
            switch (saveActionType) {
                case SENT_KITCHEN:
                    validateAndSendOrder(true);
                    break;
                case SAVE:
                    saveOrder3();
                    break;
                case SAVE_AND_ADD:
                    saveAndAddNew();
                    break;
                case PAYMENT:
                    confirmSaveOrder();
                    break;
                case SAVE_AND_EXCHANGE:
                    // When mobile saving is allowed, the order is saved first and the view is
                    // refreshed in the callback. Otherwise it is only validated and the view is
                    // refreshed locally.
                    if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                        saveOrder5(() -> refreshAfterSave(order), false);
                    } else {
                        if (validateOrderWith(false)) {
                            applySearch(order.getOrderID(), false);
                            markPrintedDetails();
                            showExchangeItemDialog(currentIndex);
                        }
                    }
                    break;
                case SAVE_AND_TAB_CHANGE:
                    if (orderChangeListener != null) {
                        orderChangeListener.onOrderChange(SaveActionType.SAVE_AND_TAB_CHANGE);
                    }
                    break;
            }
            return;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void clearDeliveryInfo(Order order) {
        order.setDeliveryAmount(0);
        order.setDeliveryNote(null);
        order.setShippingAddress(null);
        order.setOrderPartnerCode(null);
        order.setDeliveryPartnerID(null);
        order.setServiceType(null);
        order.setShippingDueDate(null);
        order.setDeliveryForm(null);
        order.setProvinceOrCity(null);
        order.setDistrict(null);
        order.setWardOrCommune(null);
        order.setDeliveryAddressID(null);
    }

    private void initMainView(OrderFirstFragment2 fragment) {
        if (AppController.currentRole == AppUserRole.ORDER) {
            if (fragment.getOrderListFragment() == null) {
                fragment.showNewOrderList();
            }
        } else {
            if (fragment.getAllOrderCashierFragment() == null) {
                fragment.showDefaultAllOrders();
            }
        }
    }

    private void updateOtherItemButton() {
        try {
            if (PermissionManager.getInstance().isAddOtherInventoryItemAllowed()) {
                viewBtnOtherItem.setVisibility(View.VISIBLE);
            } else {
                viewBtnOtherItem.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "EditOrderInvoicePaymentFragment updateViewAddOtherInventoryItem");
        }

    }

    private void checkOrderConflict() {
        try {
            // Skipped while a duplicate check is running, while there are unsaved edits, for an
            // order checked in from a booking, or for a new order that has no server copy to
            // conflict with.
            if (isCheckingDuplicate || isDirty || checkedInBooking || (order != null && order.getEEditMode() == EditMode.ADD)) {
                return;
            }
            // Only a visible fragment shows the dialog. The pending action is left in place, so a
            // later call can still show it.
            if (!isVisible()) {
                return;
            }
            // A queued push event takes precedence over the database lookup. It is cleared before
            // the dialog is shown, so it is shown only once.
            final PushEventType action = this.pendingAction;
            if (action != null) {
                pendingAction = null;
                checkConcurrency(action);
                return;
            }
            // The order ID goes through DatabaseUtils.sqlEscapeString, which quotes it and doubles
            // embedded single quotes, so an ID containing a quote stays one string literal inside
            // the WHERE clause.
            String sql = "SELECT * FROM [Order] " + "WHERE OrderID = " + DatabaseUtils.sqlEscapeString(String.valueOf(order.getOrderID()));
            PushEventType concurrencyType;
            List<OrderBase> orderBaseList = OrderDB.getInstance().getAll(sql);
            // If no row is found locally for this order, it is treated as deleted on another
            // device. A null list and an empty list both give ORDER_DELETE.
            if (orderBaseList == null || orderBaseList.size() == 0) {
                concurrencyType = PushEventType.ORDER_DELETE;
            } else {
                concurrencyType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(orderBaseList.get(0), order);
            }
            // When the row exists but no specific concurrency type can be derived, a generic
            // ORDER_CHANGE dialog is still shown. Reaching this point therefore always ends in a
            // dialog.
            if (concurrencyType == null) {
                concurrencyType = PushEventType.ORDER_CHANGE;
            }
            checkConcurrency(concurrencyType);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void processSave(
            List<OrderDetail> listOrderDetailRet, SaveActionType saveActionType,
            PrepareOrderData prepareOrderData, List<OrderDetail> details,
            boolean printKitchenFailedImmediately, boolean isOrderGuestApp, boolean isOrderCashier,
            ISaveOrder saveOrder
    ) {
        try {
            OrderActionType actionType = order.getEEditMode() == EditMode.ADD ? OrderActionType.ADD_ORDER : OrderActionType.EDIT_ORDER;
            // Cashier saves print as SENT_KITCHEN; other saves print as SAVE.
            SaveActionType actionPrintOrder = (isOrderCashier) ? SaveActionType.SENT_KITCHEN : SaveActionType.SAVE;
            handlePrintOrder(actionPrintOrder, listOrderDetailRet, new PrintAndSaveListener(this, prepareOrderData, details, saveActionType, printKitchenFailedImmediately, isOrderCashier, saveOrder, actionType, isOrderGuestApp, listOrderDetailRet), prepareOrderData, null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Load detailBills từ orderId
     */
    private void loadOrderDetails(String orderId) {
        try {
            List<OrderDetail> orderDetailsList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
            List<OrderDetail> orderDetailList2;
            Type listType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();
            // pendingOrderDetails and orderDetailsSnapshot are separate deep copies made before
            // cloneObject or any change to the adapter data, so they keep the state as loaded from
            // the database.
            pendingOrderDetails = gson.fromJson(gson.toJson(orderDetailsList), listType);
            orderDetailList2 = gson.fromJson(gson.toJson(orderDetailsList), listType);
            orderDetailsSnapshot = orderDetailList2;
            allDetailsAccepted = true;
            // allDetailsAccepted becomes false if any detail is still SENT, PROCESSING or
            // RETURNED. OTHER_DIFFERENT details count only when they have a kitchen or bar print
            // ID. With no details it stays true.
            for (OrderDetail orderDetail : orderDetailsList) {
                orderDetail.cloneObject();
                boolean hasKitchenBar = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || hasKitchenBar) {
                    switch (orderDetail.getEOrderDetailStatus()) {
                        case SENT:
                        case PROCESSING:
                        case RETURNED:
                            allDetailsAccepted = false;
                    }
                }
            }
            detailBillAdapter.setReadOnlyMode(false);
            AddOrderBusiness.markServedChildren(orderDetailsList);
            orderDetailsList = addFreeItemDetails(orderDetailsList);
            detailBillAdapter.setData(orderDetailsList);
            // The table references are read twice so that two separate lists are held: one to edit
            // and one as the saved baseline.
            tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId);
            savedTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setCheckInTime(OrderDetail itemDetailBill, Date time, int position) {
        try {
            // Seconds are cut off the check-in time before it is stored.
            itemDetailBill.setCheckIn(CommonUtils.truncateSeconds(time));
            detailBillAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateOrderStatus(OrderFirstFragment2 fragment, TableOrderState tableOrderState) {
        if (AppController.currentRole == AppUserRole.ORDER) {
            if (fragment.getOrderListFragment() == null) {
                fragment.showOrderListOfType(tableOrderState);
            } else {
                // Booking orders do not post a saved event, and an event is posted only for a new
                // order.
                if (order != null && order.getEOrderType() != OrderType.BOOKING) {
                    if (isNewOrder) {
                        Order orderResult = CommonUtils.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                        EventBus.getDefault().post(new OnOrderSaved(orderResult, tableOrderState, isAddMoreOrder));
                    }
                }
            }
        } else {
            // For non-order roles, REQUEST_PAYMENT and SERVING are both reported as WAIT_PAYMENT.
            if (tableOrderState == TableOrderState.REQUEST_PAYMENT || tableOrderState == TableOrderState.SERVING) {
                tableOrderState = TableOrderState.WAIT_PAYMENT;
            }
            postOrderSavedEvent(fragment, tableOrderState);
        }
    }

    private void showGridView() {
        if (gridView != null) {
            gridView.setVisibility(View.VISIBLE);
        }
    }

    final void updateCustomerQuantity() {
        // A filled icon is shown when at least one person is set; zero or a negative count shows
        // the outline icon.
        if (this.numberOfPeople > 0) {
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer_fill);
        } else {
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer);
        }
        String formattedCount = CommonUtils.formatIntNumber(this.numberOfPeople);
        tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%s", formattedCount));
        updateDiscountVisibility();
    }

    /**
     * Kiểm tra conflict khi thực hiện mode offline
     */
    private void checkConflictOffline(String orderId, ConflictModeOffline listener) {
        // Without a cached login type the check reports no conflict, so the caller goes ahead
        // offline without a network round trip.
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        if (loginType == -1) {
            listener.onDone(true, null, null);
            return;
        }
        CommonService.getInstance().getOrderDetail(orderId, new CommunicateService() {
            @Override
            public void onStartService() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        String strJSON = response.toString();
                        Gson gson = GsonHelper.getDefaultGson();
                        ResolveOrderDataConflictOutput rInfo = gson.fromJson(strJSON, ResolveOrderDataConflictOutput.class);
                        // A response that cannot be parsed into a result, or a result that is not
                        // a success, reports no conflict, as a null response, an exception, or a
                        // service or network error does.
                        if (rInfo != null) {
                            if (rInfo.isSuccess()) {
                                boolean hasNoConflict;
                                Order order = rInfo.getOrder();
                                List<OrderDetail> orderDetailList = rInfo.getListOrderDetail();
                                // An order the server already has as PAID always counts as a
                                // conflict, whatever its details.
                                if (order.getEOrderStatus() == OrderStatus.PAID) {
                                    listener.onDone(false, order, orderDetailList);
                                } else {
                                    // The comparison is against pendingOrderDetails, the copy of
                                    // the details taken when the order was loaded. If the server's
                                    // details differ from it, someone else changed the order in
                                    // the meantime.
                                    hasNoConflict = OrderDetailDiff.hasNoChanges(pendingOrderDetails, orderDetailList);
                                    listener.onDone(hasNoConflict, order, orderDetailList);
                                }

                            }
                        }
                        if (rInfo == null || !rInfo.isSuccess()) {
                            listener.onDone(true, null, null);
                        }
                    } else {
                        listener.onDone(true, null, null);
                    }
                } catch (Exception e) {
                    listener.onDone(true, null, null);
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onErrorService(String message) {
                listener.onDone(true, null, null);
            }

            @Override
            public String getTag() {
                return "checkConflictModeOffline";
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onDone(true, null, null);
            }
        });
    }

    private void processSaveAndAdd(
            List<OrderDetail> listOrderDetailRet, SaveActionType saveActionType,
            PrepareOrderData prepareOrderData, List<OrderDetail> details,
            boolean printKitchenFailedImmediately, boolean isOrderGuestApp,
            boolean isOrderCashier, ISaveOrder saveOrder
    ) {
        try {
            OrderActionType actionType = order.getEEditMode() == EditMode.ADD ? OrderActionType.ADD_ORDER : OrderActionType.EDIT_ORDER;
            // Cashier saves print as SENT_KITCHEN; other saves print as SAVE_AND_ADD.
            SaveActionType actionPrintOrder = (isOrderCashier) ? SaveActionType.SENT_KITCHEN : SaveActionType.SAVE_AND_ADD;
            handlePrintOrder(actionPrintOrder, listOrderDetailRet, new PrintSaveCallback(
                    this,
                    prepareOrderData,
                    details,
                    saveActionType,
                    printKitchenFailedImmediately,
                    isOrderCashier,
                    saveOrder,
                    actionType,
                    isOrderGuestApp,
                    listOrderDetailRet
            ), prepareOrderData, null);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

	private String areaId;

	/**
	 * Dữ liệu đang load, hoặc đang in tạm tính
	 */
	private boolean isLoading;
    private double promotionAmount = 0.0;
    private double serviceChargeAmount = 0.0;

	/**
	 * Khởi tạo OrderType
	 *
	 */
	private void initOrderTypes() {
		// The list is built in a fixed order: dine-in, take away, default delivery, linked
		// partner, then partners from the database. The spinner index depends on this order.
		orderTypes = new ArrayList<>();
		/**
		 * Chỉ có quyền tạo phiếu bán online thì không có loại tại nhà hàng
		 */
		if(!PermissionManager.getInstance().isOnlyOrderOnline()){
			orderTypes.add(new TypeOrder(OrderType.AT_RESTAURANT, null, null, getString(R.string.delivery_label_dine_in)));
		}
		orderTypes.add(new TypeOrder(OrderType.BRING_HOME, null, null, getString(R.string.delivery_label_take_away)));
		orderTypes.add(new TypeOrder(OrderType.DELIVERY, null, null, AddOrderBusiness.createRestaurantDeliveryPartner().getDeliveryPartnerName()));
		if (PermissionManager.getInstance().isAhmConnected()) {
			// The linked delivery partner is added with a code but a null partner ID, unlike
			// partners loaded from the database.
			orderTypes.add(new TypeOrder(OrderType.DELIVERY, null, AddOrderBusiness.createAhamoveDeliveryPartner().getDeliveryPartnerCode(), AddOrderBusiness.createAhamoveDeliveryPartner().getDeliveryPartnerName()));
		}
		List<DeliveryPartner> delPartners = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
		if (delPartners != null && delPartners.size() > 0) {
			for (DeliveryPartner item : delPartners) {
				// When sales are managed by channel, only partners of type DELIVERY_PARTNER or ALL
				// are listed. Otherwise every active partner is listed.
				if (PermissionManager.getInstance().isManageBySaleChannel()) {
					// Nếu đang quản lý bán hàng theo kênh bán thì kênh bán phải là kênh delivery và all thì mới được thêm vào
					if (item.getDeliveryPartnerType() == OrderSourceType2.DELIVERY_PARTNER.getValue() ||
							item.getDeliveryPartnerType() == OrderSourceType2.ALL.getValue()) {
						TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, item.getDeliveryPartnerID(),
								item.getDeliveryPartnerCode(), item.getDeliveryPartnerName());
						typeOrder.setDeliveryPromotionValue(item.getDeliveryPromotionValue());
						typeOrder.setDeliveryPromotionType(item.getDeliveryPromotionType());
						orderTypes.add(typeOrder);
					}
				} else {
					TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, item.getDeliveryPartnerID(),
							item.getDeliveryPartnerCode(), item.getDeliveryPartnerName());
					typeOrder.setDeliveryPromotionValue(item.getDeliveryPromotionValue());
					typeOrder.setDeliveryPromotionType(item.getDeliveryPromotionType());
					orderTypes.add(typeOrder);
				}

			}
		}
		detailAdapter = new OrderTypeSpinnerAdapter2(getContext(), orderTypes);
		spOrderType.setAdapter(detailAdapter);
	}

	/**
	 * Chuyển món sang lần gửi bếp khác và sắp xếp lại thứ tự các món
	 */
	private void changeTimesSendKitchen(int newIndex, OrderDetail listV, boolean isDirty) {
		// Exceptions are logged and swallowed, so a failed move leaves the list partly reordered
		// and the screen is only refreshed if every step runs.
		try {
			List<OrderDetail> allDetails = detailBillAdapter.getNonPromotionDetails();
			// A detail may not be moved into a round that KitchenRoundUtils reports as cancelled,
			// but newIndex -1 is exempt from this check and always goes ahead.
			if (KitchenRoundUtils.isRoundCancelled(newIndex, allDetails) && newIndex != -1) {
				showCannotChangeTimesDialog();
				return;
			}
			// Choosing the round the detail is already in changes nothing and does not set
			// hasDelayedSend.
			if (newIndex == listV.getTimesToSendKitchenInOrder()) return;
			// From here on, setInitialTimesSendKitchen gives newly added details the current
			// timesToSendKitchen instead of 0.
			hasDelayedSend = true;

			int currentPosition = 0;
			List<OrderDetail> detailBills = detailBillAdapter.getNonPromotionDetails();

			List<OrderDetail> reduceResult = new ArrayList<>();
			// reduceResult gets the child details whose parent is listV; they move together with
			// listV and are placed straight after it.
			InventoryItemListUtils.fillOrderDetailsByParentId(listV.getOrderDetailID(), detailBills, reduceResult);

			List<OrderDetail> mapResult = new ArrayList<>();
			InventoryItemListUtils.fillOrderDetailsByTimesSent(newIndex, detailBills, mapResult);

			// The insert position is just after the last detail already in the target round. If
			// the round is empty, -1 goes to the top, round 1 goes after the last detail of round
			// -1, and round n goes after the last detail of round n-1. For example, if the last
			// detail of round 2 is at index 4, a move to an empty round 3 inserts at 5.
			if (!mapResult.isEmpty()) {
				int index = detailBills.indexOf(mapResult.get(mapResult.size() - 1));
				currentPosition = index + 1;
			} else if (newIndex == -1) {
				currentPosition = 0;
			} else if (newIndex == 1) {
				currentPosition = findIndexByTimesSendKitchen(-1, detailBills) + 1;
			} else {
				currentPosition = findIndexByTimesSendKitchen(newIndex - 1, detailBills) + 1;
			}
			// count is the children plus listV itself, so every detail after the insert point is
			// pushed past the block of sort orders they take.
			int count = reduceResult.size() + 1;

			int sTitle = 0;

			// listV takes the sort order of the detail just before the insert point plus one, or 1
			// at the top. For example, if the previous detail has 7 and listV has two children,
			// listV gets 8, the children get 9 and 10, and the detail that was at the insert point
			// gets 8 + 3 = 11.
			if (currentPosition > 0) {
				OrderDetail prevL = detailBills.get(currentPosition - 1);
				sTitle = prevL.getSortOrder();
			}

			listV.setSortOrder(sTitle + 1);
			listV.setTimesToSendKitchenInOrder(newIndex);
			// Every later detail except listV gets the same value, sortOrder + count. Their order
			// relative to each other is then left to the stable sort and to resetSortOrder.
			for (int i = currentPosition; i < detailBills.size(); i++) {
				OrderDetail dI = detailBills.get(i);
				if (!StringUtils.equals(dI.getOrderDetailID(), listV.getOrderDetailID())) {
					dI.setSortOrder(listV.getSortOrder() + count);
				}
			}
			if (reduceResult.size() > 0) {
				int zSI = listV.getSortOrder();
				for (OrderDetail item : reduceResult) {
					item.setSortOrder(++zSI);
					item.setTimesToSendKitchenInOrder(newIndex);
				}
			}
			// The list is sorted by the new sort orders before resetSortOrder, so the renumbering
			// follows the new order.
			InventoryItemListUtils.sortOrderDetailsBySortOrder(detailBills);
			resetSortOrder(detailBills);
			// currentPosition was computed before the sort, so the selected row is the insert
			// point in the old order.
			detailBillAdapter.setSelectedPosition(currentPosition);
			if (isDirty) {
				KitchenRoundUtils.renumberDetails(detailBillAdapter.getNonPromotionDetails());
			}
			// The round counter shown is the larger of the target round and the highest round, but
			// allDetails was read before the move. Any -1 result is shown as 0.
			timesToSendKitchen = Math.max(newIndex, KitchenRoundUtils.maxRound(allDetails));
			if (timesToSendKitchen == -1) {
				timesToSendKitchen = 0;
			}
			tvTimeSendKitchen.setText(String.valueOf(timesToSendKitchen));
			// The adapter is notified through post so the RecyclerView is not changed while it may
			// be computing a layout.
			rvOrderDetail.post(new Runnable() {
				@Override
				public void run() {
					detailBillAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception ignored) {
			CommonUtils.logException(ignored);
		}
	}

	/**
	 * Mở dialog đặt bàn
	 */
	private void showBookingDialog(Order booking) {
		BookingDialog bookingDialog = new BookingDialog(getActivity(), booking, false, order -> updateBookingDialog(order));
		bookingDialog.setRemoveInfoBookingListener(() -> initDepositObject());
		bookingDialog.show(getChildFragmentManager(), "BookingDialog");
	}

	private void animateLeftMenuCategory()
	{
		WidthAnimator.expandWidth(cardInventoryCategory,(int) getResources().getDimension(R.dimen.width_menu_left_category),
				getResources().getInteger(R.integer.left_menu_category_animation_duration));
	}

	private void checkConflictOrder()
	{
		// This only runs when conflict checking is forced and the order is already saved. The
		// server copy is fetched only when the stored total differs from the rounded total of the
		// non-promotion details.
		if (PermissionManager.getInstance().isConflictOrderForced())
			if (order != null && !isNewOrder) {
				if (order.getTotalAmount() != CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getNonPromotionDetails()))) {
					CommonService.getInstance().getOrderById(order.getOrderID(), new CommunicateService() {
						@Override
						public void onStartService() {

						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onErrorResponse(VolleyError error) {

						}

						@Override
						public void onResponse(JSONObject response) {
							try {
								// Network errors and failed or empty responses are ignored, and
								// the local order is left unchanged.
								if (response != null) {
									String sMasterResponse = response.toString();
									ResolveOrderDataConflictOutput obj = GsonHelper.getDefaultGson().fromJson(sMasterResponse, ResolveOrderDataConflictOutput.class);
									if (obj != null && obj.isSuccess()) {
										Order mobileOrder = obj.getOrder();
										List<OrderDetail> posDetails = obj.getListOrderDetail();
										if (mobileOrder != null && posDetails != null) {
											// Any open conflict dialog is dismissed first, so only
											// one is ever shown.
											if (concurrencyDialog != null) concurrencyDialog.dismiss();
											concurrencyDialog = new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_CHANGE, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
												// OK and Cancel do the same thing: both save using
												// the server's order and details.
												@Override
												public void onOK(PushEventType eventType) {
													saveOrderWithConflictResolution(mobileOrder, posDetails);
												}

												@Override
												public void onCancel(PushEventType eventType) {
													saveOrderWithConflictResolution(mobileOrder, posDetails);
												}
											});
											concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
										}
									}
								}
							} catch (Exception ex) {
								CommonUtils.logException(ex);
							}
						}

						@Override
						public void onErrorService(String error) {

						}

						@Override
						public String getTag() {
							return "CheckConflictMoneyMasterAndDetail";
						}
					});

				}
			}
	}

	/**
	 * Gửi xuống kitchen
	 *
	 * @param moneyList           Danh sách các món là món bán trực tiếp
	 * @param toPrintData         Dữ liệu gửi xuống bếp
	 * @param isBookTable         Nếu đang sửa đặt bàn hay bàn bàn
	 */
	private void sendToKitchen(List<OrderDetail> moneyList, SaveActionType actionType, PrepareOrderData toPrintData,
							   TimeSendKitchenInfo timesSendKitchenInfo,
							   List<OrderDetail> lstDetailsChkCancel, boolean isBookTable, ISaveOrder isBookTableString) {
		try {

			handlePrintOrder(SaveActionType.SENT_KITCHEN, moneyList, new PrintOrderSaveListener(this,
					toPrintData, lstDetailsChkCancel, actionType, isBookTable,
					timesSendKitchenInfo, isBookTableString, moneyList), toPrintData, timesSendKitchenInfo);

		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Khời tạo object trả trước nếu đặt bàn
	 */
	private void initDepositObject() {
		// The object is rebuilt from the order with EditMode NONE, and the deposit amount is
		// copied into both amount fields.
		depositTakeMoney = new DepositTakeMoneyObject();
		depositTakeMoney.setEditMode(EditMode.NONE);
		depositTakeMoney.setCustomerName(order.getCustomerName());
		depositTakeMoney.setCustomerId(order.getCustomerID());
		depositTakeMoney.setRefType(order.getDepositRefType());
		depositTakeMoney.setAmount(order.getDepositAmount());
		depositTakeMoney.setDepositOrderAmount(order.getDepositAmount());
	}

	/**
	 * Set time send kitchen for order detail
	 */
	private void setInitialTimesSendKitchen(OrderDetail od) {
		/**
		 * Default sẽ luôn = 0, khi thay doi mới set là mấy
		 */
		od.setTimesToSendKitchenInOrder(0);
		// The local variable shadows the field. It is 0 unless a round has been changed.
		int timesToSendKitchen = hasDelayedSend ? this.timesToSendKitchen : 0;
		if (timesToSendKitchen > 0) {
			updateOrderDetail(timesToSendKitchen, od);
		}
	}

	/**
	 * Hiển thị dialog hỏi có thử kết nối lại máy chủ cục bộ không
	 */
	private void showRetryLocalServerDialog(String masterId, IOrderLoaderCallback result) {
		try {
			ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
					getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), new OnClickDialogListener() {
				@Override
				public void clickButtonPositive(int id) {
					try {
						loadOrderData(masterId, result);
					} catch (Exception ex) {
						CommonUtils.logException(ex);
					}
				}

				@Override
				public void clickButtonNegative(int id) {
					try {
						closeAddOrder();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			});
			confirmDialog.show(getFragmentManager());
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Cập nhật hiển thị tab chiết khấu / khuyến mại / phụ thu
	 */
	private void updateDiscountVisibility() {
		calculateQuantityTotals();
		// The amounts are cast to int, so values under 1 count as zero. The info view also shows
		// when there is a total and a guest count.
		if ((int) discountAmount > 0 || (int) promotionAmount > 0 || (int) serviceChargeAmount > 0 || (totalAmount > 0 && numberOfPeople > 0)) {
			ivOrderInfo.setVisibility(View.VISIBLE);
		} else {
			ivOrderInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Tìm vị trí cuối cùng của bản ghi chi tiết có lần gửi bếp bằng indexTimes
	 *
	 * @param indexTimes lần gửi bếp cần tìm
	 * @return vị trí tìm được, -1 nếu không có
	 */
	private int findIndexByTimesSendKitchen(int indexTimes, List<OrderDetail> detailBills) {
		// The last index that matches is returned, not the first. The result is -1 for a null
		// list, an empty list, or no match.
		int indexTemp = -1;
		if (detailBills != null && detailBills.size() > 0) {
			for (int i = 0; i < detailBills.size(); i++) {
				OrderDetail od = detailBills.get(i);
				if (od.getTimesToSendKitchenInOrder() == indexTimes) {
					indexTemp = i;
				}
			}
		}
		return indexTemp;
	}

	private void setupDetailCategoryRecycler()
	{
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
		rvDetailCategory.setHasFixedSize(true);
		rvDetailCategory.setLayoutManager(layoutManager);
		rvDetailCategory.setAdapter(menuCategoryAdapter);
	}

	/**
	 * Cập nhật món đang chọn lên màn hình khách hàng
	 */
	private void refreshSelectedDetail()
	{
		// This reads the selected position without checking it, so an empty list or a stale
		// position throws.
		CustomerDisplayManager.updateSelectedOrder(detailBillAdapter.getNonPromotionDetails(), detailBillAdapter.getNonPromotionDetails().get(detailBillAdapter.getSelectedPosition()));
	}

	private void initChannelId(){
		try
		{
			// In channel mode the ID comes from the sale channel, otherwise from the delivery
			// partner. A null order is logged and channelId stays unchanged.
			channelId = PermissionManager.getInstance().isManageBySaleChannel() ?  order.getSaleChanelID() : order.getDeliveryPartnerID();
		} catch (Exception e){
			CommonUtils.logException(e);
		}
	}

	/**
	 * Hiển thị dialog chọn lần gửi bếp
	 */
	private void showChooseTimeSendKitchenDialog(int maxValue, int minValue, List<Integer> listSent, ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener listenerTime) {
		try {
			ChooseTimeSendKitchenDialog chooseTimeSendKitchenDialog = new ChooseTimeSendKitchenDialog(maxValue, minValue, listSent, order.getOrderNo(), listenerTime);
			chooseTimeSendKitchenDialog.show(getChildFragmentManager());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Hiển thị dialog confirm mở admin
	 */
	private void showConfirmDialog(OnClickDialogListener listener) {
		try {
			ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
					getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), listener);
			confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
			confirmDialog.show(getFragmentManager());
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * update image order type
	 */
	private void updateOrderTypeImage() {
		if (order != null && (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY)) {
			imgOrderType.setImageResource(R.drawable.ic_vector_order_type_fill);
		}
	}


	/**
	 * Cập nhật hiển thị fragment trợ lý bán hàng
	 */
	@SuppressLint("ResourceType")
	private void updateAssistantVisibility() {
		if (AppController.isPocFeatureEnabled()) {
			// The assistant fragment is added only if none is there yet, so repeated calls do not
			// stack copies of it.
			if (getChildFragmentManager().findFragmentById(R.id.fragmentAssistant) == null) {
				getChildFragmentManager().beginTransaction().replace(
						R.id.fragmentAssistant,
						new AssistantFragment())
						.commit();
			}
			layoutSuggestProduct.setVisibility(View.GONE);
			btnShowSuggestProduct.setVisibility(View.GONE);
		} else {
			// When the assistant is off, the suggestion button is shown only if h() is true. Any
			// existing assistant fragment is removed.
			if (AppController.isSuggestInventoryEnabled()) {
				layoutSuggestProduct.setVisibility(View.GONE);
				btnShowSuggestProduct.setVisibility(View.VISIBLE);
			} else {
				layoutSuggestProduct.setVisibility(View.GONE);
				btnShowSuggestProduct.setVisibility(View.GONE);
			}
			try {
				Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.fragmentAssistant);
				if (currentFragment != null) {
					getChildFragmentManager().beginTransaction().remove(currentFragment).commit();
				}
			} catch (Exception ex) {
				CommonUtils.logException(ex);
			}
		}

		// The layout is refreshed in every branch after the visibility changes.
		adjustSuggestLayout();
	}


	/**
	 * Tìm OrderDetail bằng OrderDetailID
	 * @param orderDetailId: OrderDetailID cần tìm
	 */
	final OrderDetail findDetailById(String orderDetailId) {
		List<OrderDetail> details = detailBillAdapter.getData();
		for (OrderDetail orderDetail: details) {
			// This compares against getData(), which includes promotion details. A detail with a
			// null ID throws.
			if (orderDetail.getOrderDetailID().equals(orderDetailId)) return orderDetail;
		}
		return null;
	}

	private void refreshAdapters(boolean forceUpdate){
		inventoryItemAdapter.setOrder(order);
		// The suggest adapter may be null, so it is updated only when it exists. The inventory
		// adapter is assumed to exist.
		if(suggestAdapter != null) suggestAdapter.setOrder(order);
		inventoryItemAdapter.setUseOrderTypePrice(hasExtraPermission);
		if(suggestAdapter != null) suggestAdapter.setUseOrderTypePrice(hasExtraPermission);
		refreshCategoryList(forceUpdate);
		inventoryItemAdapter.setData(inventoryItems);
		inventoryItemAdapter.notifyDataSetChanged();
	}

	private void initAreaId() {
		// With no tables, or when the sale policy does not depend on area, the all-zero ID is used
		// as the area. The table list is cleared only after an area is chosen from a non-empty
		// list.
		if(tableReferences == null || tableReferences.size() <= 0){
			areaId = "00000000-0000-0000-0000-000000000000";
			return;
		}
		// Only the first table's area is used.
		if(CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
			areaId = tableReferences.get(0).getAreaID();
		}
		else {
			areaId = "00000000-0000-0000-0000-000000000000";
		}
		tableReferences.clear();
	}

	private void showConfirmEditPriceDialog(int quantity){
		try
		{
			ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, true, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_edit_price));
			confirmDialog.setConfirmListener(() -> {
				showEditPriceDialog(quantity);
			});
			confirmDialog.show(getChildFragmentManager());
		}
		catch(Exception e){
			CommonUtils.logException(e);
		}
	}

	private CompositeDisposable disposableManager;

	/**
	 * Hiển thị nút khung giờ bán
	 */
	private void showSaleTimeSlotButton() {
		// viewBtnSaleTimeSlot is checked for null because it may not be bound yet.
		if (viewBtnSaleTimeSlot != null) {
			viewBtnSaleTimeSlot.setVisibility(View.VISIBLE);
			viewBtnSaleTimeSlot.setEnabled(true);
			viewBtnSaleTimeSlot.setAlpha(1f);
		}
	}

	/**
	 * @param listDetail: Danh sách tất cả những item cần tìm
	 * @param current: Item hiện tại, đang cần check món khuyến mãi
	 * @return index của promotion dish
	 */
	final int findPromotionDishIndex(List<OrderDetail> listDetail, OrderDetail current) {
		for (int i = 0; i < listDetail.size(); i++) {
			OrderDetail detail = listDetail.get(i);
			//kiem tra 2 dieu kien: item la promotion dish, parentID cua item phai bang id cua current
			if (detail.isPromotionDish() && detail.getParentID().equals(current.getOrderDetailID())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tạo ra category yêu thích
	 */
	private OrderMenuCategory createFavoriteCategory() {
		OrderMenuCategory favoriteCategory = new OrderMenuCategory();
		favoriteCategory.setName(getString(R.string.create_order_label_favorite));
		return favoriteCategory;
	}

	private void dispatchUpdate(boolean isBooking, String orderId, boolean forceUpdate)
	{
		if(isBooking)
			loadBookingOrderDetails(orderId,forceUpdate);
		else
			loadOrderDetails(orderId);
	}

	private void resetDiscount()
	{
		// The guest count is cleared first, then updateCustomerQuantity shows the new value.
		numberOfPeople = 0;
		updateCustomerQuantity();
	}

	private void showConfirmExchangeDialog(Order order2){
		try
		{
			ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order2.getOrderID(), order2.getOrderNo(), false, true, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_exchange_item));
			confirmDialog.setConfirmListener(() -> {
				openOrder(order2);
			});
			confirmDialog.show(getChildFragmentManager());
		}
		catch(Exception e){
			CommonUtils.logException(e);
		}
	}
    private TextView totalAmountText;
    private SelectProductByMaterialDialog selectProductDialog;
    private int firstSelectedCategoryIndex = 0;
    private boolean groupClickEnabled;

    /**
     * Show dialog scan bar code
     */
    private void showScanInventoryItemDialog() {
        try {
            // The dialog and its callback are created once and reused across scans.
            if (scanInventoryItemDialog == null) {
                scanInventoryItemDialog = new ScanInventoryItemDialog();
                scanInventoryItemDialog.setCallBackScanBarCode(new ScanInventoryItemDialog.ICallBackScanBarCode() {
                    @Override
                    public void onDismiss() {
                        stopLoading();
                        // Closing the dialog resets the scan counter, so the next session starts
                        // from 0.
                        barcodeScanCount = 0;
                    }

                    @Override
                    public Pair<Boolean, String> handleScanCodeSuccess(String code) {
                        return addInventoryItemByBarcode(code);
                    }
                });
            }
            // Show is called only when the dialog is not already showing, so a second show of the
            // same fragment is avoided.
            if (scanInventoryItemDialog == null || scanInventoryItemDialog.getDialog() == null || !scanInventoryItemDialog.getDialog().isShowing()) {
                scanInventoryItemDialog.show(getChildFragmentManager(), "ScanInventoryItemDialog");
            }
            // The counter is passed on every call so the dialog shows the running count.
            scanInventoryItemDialog.setScanCount(barcodeScanCount);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Update data into bill section
     */
    final void updateTotalAmount() {
        // The total covers non-promotion lines only and is rounded before it is displayed and sent
        // to the second screen.
        totalAmount = CommonUtils.calculateOrderTotal(detailBillAdapter.getNonPromotionDetails());
        //Round
        totalAmount = CommonUtils.roundAmount(totalAmount);
        totalAmountText.setText(CommonUtils.formatAmountFixed(totalAmount));
        updateSecondScreen();
    }

    /**
     * Apply permissions for screen components
     */
    private void applyPermissionView() {
        // With online-only ordering, the table, customer and booking controls are hidden.
        // Otherwise the table selector is hidden and the customer, table and booking controls are
        // disabled and greyed.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            viewTableSelector.setVisibility(View.GONE);
            viewBtnCustomer.setVisibility(View.GONE);
            viewBooking.setVisibility(View.GONE);
        } else {
            viewTableSelector.setVisibility(View.GONE);
            viewBtnCustomer.setEnabled(false);
            viewBtnCustomer.setClickable(false);
            viewBtnCustomer.setEnabled(false);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getActivity(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_disabled));
            viewTableSelector.setClickable(false);
            viewTableSelector.setEnabled(false);
            tvTableName.setTextColor(getColorCompat(R.color.my_disabled));
            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            setBookingIconEnabled(false);

        }
        imgOrderType.setImageResource(R.drawable.ic_vector_order_type_fill);
    }

    /**
     * Refresh the category panel and the column count, then reload the items of the selected category
     */
    private void refreshCategoryList(boolean result) {
        // Any failure here, such as an empty category list, is logged and the item list is not
        // reloaded.
        try {
            int categorySelectedPosition = categoryAdapter.getSelectedPosition();
            Category mCategory = categoryAdapter.getItem(categorySelectedPosition);
            // Group categories keep the category panel and update its expand icon. Any other
            // category hides the panel.
            switch (mCategory.getCategoryType()) {
                case DISH:
                case DRINK:
                    updateCategoryExpandIcon();
                    break;
                default:
                    animateCategoryPanelHide();
                    break;
            }
            // Fewer columns are used while the category card is visible and collapsed. The
            // expanded or hidden panel uses the wider count.
            if (!categoryExpanded && cardInventoryCategory.getVisibility() == View.VISIBLE) {
                int numColumns = getNumColumns(false);
                setColumnCount(numColumns);
            } else {
                int numColumns = getNumColumns(true);
                setColumnCount(numColumns);
            }
            loadDisplayInventoryItemList(categoryAdapter.getSelectedCategory().getCategoryType(), result);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reset printing status of order details that are not printed
     */
    final void resetPrintStatus(SaveActionType saveActionType, PrepareOrderData prepareOrderData, List<OrderDetail> detailData) {
        try {
            // The change-info flag is copied to the sync order only for a send-to-kitchen save.
            if (saveActionType == SaveActionType.SENT_KITCHEN) {
                prepareOrderData.getOrderBaseToSync().setChangeInforOrder(changeInfoOrder);
            }
            for (OrderDetail item : detailData) {
                // Printed lines keep their kitchen state. Only lines not yet printed are reset.
                if (item.getPrintStatus()) continue;
                PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
                // Reset the matching detail in the sync update list
                if (prepareOrderDetailDataResult.getDetailUpdateSyncList() != null) {
                    for (OrderDetailBase i : prepareOrderDetailDataResult.getDetailUpdateSyncList()) {
                        // Only the first entry with the same order detail ID is reset in each
                        // list, because the loop breaks after it.
                        if (!i.getOrderDetailID().equals(item.getOrderDetailID()))
                            continue;
                        // Only a detail whose status is SENT goes back to NOT_SEND and loses its
                        // send date. Other statuses keep theirs, while sender, print flag and send
                        // group are always cleared.
                        if (item.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                            i.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                            i.setSendKitchenBarDate(null);
                        }
                        i.setSenderName(null);
                        i.setPrintStatus(false);
                        i.setSendKitchenBarGroupID(null);
                        break;
                    }
                }
                // Reset the matching detail in the local update list
                if (prepareOrderDetailDataResult.getDetailUpdateLocalList() != null) {
                    for (OrderDetailBase i : prepareOrderDetailDataResult.getDetailUpdateLocalList()) {
                        if (!i.getOrderDetailID().equals(item.getOrderDetailID()))
                            continue;
                        if (item.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                            i.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                            i.setSendKitchenBarDate(null);
                        }
                        i.setSenderName(null);
                        i.setPrintStatus(false);
                        i.setSendKitchenBarGroupID(null);
                        break;
                    }
                }
                // Reset the matching detail in the local order detail list
                if (prepareOrderDetailDataResult.getOrderDetailLocalList() != null) {
                    for (OrderDetail i : prepareOrderDetailDataResult.getOrderDetailLocalList()) {
                        if (!i.getOrderDetailID().equals(item.getOrderDetailID()))
                            continue;
                        if (item.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                            i.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                            i.setSendKitchenBarDate(null);
                        }
                        i.setSenderName(null);
                        i.setPrintStatus(false);
                        i.setSendKitchenBarGroupID(null);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * An order detail already sent needs a manager confirmation before it is cancelled,
     * otherwise the order detail dialog is shown
     */
    final void cancelOrderDetail(OrderDetail orderDetail, int position) {
        try {
            // A null detail is ignored.
            if (orderDetail == null)
                return;
            // The dialog for a sent, returned or processing line needs manager confirmation when
            // cancel confirmation is on and on-app manager confirmation is off. In that case the
            // normal detail dialog is not shown; the confirmed employee is passed to
            // assignEmployee instead.
            boolean showInfo = true;
            if (((orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT)
                    || (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.RETURNED)
                    || (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING))
                    && PermissionManager.getInstance().isCancelOrderConfirm() && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                showInfo = false;
                ConfirmCancelOrderDialog mConfirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), orderDetail.getOrderNo(),
                        false, true, getString(R.string.confirm_label_title_login_to_delete_items), getString(R.string.confirm_label_login_to_delete_items));
                mConfirmCancelOrderDialog.setManagerConfirmListener((employ -> assignEmployee(orderDetail, position, employ)));
                mConfirmCancelOrderDialog.show(getChildFragmentManager());
            }
            if (showInfo) {
                showOrderDetailDialog(orderDetail, position);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Build the combo wrapper from an existing order detail so the combo selection dialog opens
     * with its current per-unit material quantities.
     */
    final void loadInventoryWrapper(OrderDetail orderDetail) {
        try {
            InventoryWrapper inventoryWrapper = new InventoryWrapper();
            InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getInventoryItemID());
            // An item that is not found in the local store shows no dialog at all.
            if (inventoryItem != null) {
                List<InventoryItemMaterial> inventoryItemMaterials = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());
                List<OrderDetail> orderDetails = findChildOrderDetails(orderDetail);
                // Materials are rewritten only when the detail already has child lines. Otherwise
                // the stored material quantities are shown as loaded.
                if (orderDetails != null && inventoryItemMaterials != null && !orderDetails.isEmpty()) {
                    // Update quantity for materials
                    for (int i = 0; i < inventoryItemMaterials.size(); i++) {
                        InventoryItemMaterial inventoryItemMaterial = inventoryItemMaterials.get(i);
                        OrderDetail od = null;
                        boolean flag = false;
                        for (OrderDetail detail : orderDetails) {
                            if (TextUtils.equals(detail.getItemID(), inventoryItemMaterial.getChildItemID())) {
                                od = detail;
                                flag = true;
                                break;
                            }
                        }
                        if (flag && od != null) {
                            if (orderDetail.getQuantity() > 0) {
                                // Each material's quantity becomes its per-unit share of the
                                // parent. For example, a child line of 4 under a parent of 2 gives
                                // 2 per combo. A parent quantity of 0 or less leaves the
                                // material's quantity unchanged rather than dividing by zero.
                                double qt = od.getQuantity() / orderDetail.getQuantity();
                                inventoryItemMaterial.setQuantity(qt);
                            }
                        } else {
                            // A material with no matching child line in the order is shown with a
                            // quantity of 0.
                            inventoryItemMaterial.setQuantity(0);
                        }
                    }
                }
                inventoryWrapper.setInventoryItem(inventoryItem);
                inventoryWrapper.setListChild(inventoryItemMaterials);
                OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
                orderDetailWrapper.setOrderDetail(orderDetail);
                inventoryWrapper.setOrderDetailWrapper(orderDetailWrapper);
                showComboSelectionDialog(inventoryWrapper);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Count the order details without a parent
     */
    private int countChildItems() {
        int count = 0;
        List<OrderDetail> details = detailBillAdapter.getNonPromotionDetails();
        if (details != null && !details.isEmpty()) {
            // Despite the method name, this counts top-level lines, those with a null or blank
            // parent ID, which means child lines are excluded.
            count = (int) details.stream().filter(obj -> CommonUtils.isNullOrBlank(obj.getParentID())).count();
        }
        return count;
    }

    /**
     * Apply booking deposit to order
     */
    private boolean applyDeposit(String itemId, Order ord) {
        // False is returned when there is no deposit object, when the amount is 0 or less, or when
        // the edit type matches none of the branches.
        boolean isCorrect = false;
        if (depositTakeMoney != null) {
            if (depositTakeMoney.getCancelDepositType() == PaymentDepositAction.NONE) {
                if (depositTakeMoney.getAmount() > 0) {
                    // Taking or editing a deposit copies the amount only when validation passes.
                    if (depositTakeMoney.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
                        isCorrect = validateCustomerOrder(itemId, false);
                        if (isCorrect && ord != null) {
                            ord.setDepositAmount(depositTakeMoney.getAmount());
                            ord.setDepositRefType(depositTakeMoney.getRefType());
                        }
                    } else if (depositTakeMoney.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY) {
                        isCorrect = isInventoryItemAllowed(itemId);
                        if (isCorrect && ord != null) {
                            ord.setDepositAmount(depositTakeMoney.getAmount());
                            ord.setDepositRefType(depositTakeMoney.getRefType());
                        }
                    } else if (depositTakeMoney.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                        isCorrect = validateCustomerOrder(itemId, true);
                        // Taking more or refunding writes the deposit order amount even when
                        // validation fails, so the order may be changed while false is returned.
                        if (ord != null) {
                            ord.setDepositAmount(depositTakeMoney.getDepositOrderAmount());
                            ord.setDepositRefType(depositTakeMoney.getRefType());
                        }
                    } else if (depositTakeMoney.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY) {
                        isCorrect = validateOrderBeforeSave(itemId);
                        if (ord != null) {
                            ord.setDepositAmount(depositTakeMoney.getDepositOrderAmount());
                            ord.setDepositRefType(depositTakeMoney.getRefType());
                        }
                    }
                }
            } else {
                // A cancel action goes through the booking business. On success, the preference
                // records 1 for a deleted receipt and 2 for a new payment that changes the amount,
                // and other actions record nothing.
                isCorrect = BookingBusiness.handleDepositChange(depositTakeMoney.getCancelDepositType(), ord, null, itemId, caReceipt, baDeposit);
                if (isCorrect) {
                    if (depositTakeMoney.getCancelDepositType() == PaymentDepositAction.DELETE_RECEIPT) {
                        CachedPreferences.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 1);
                    } else if (depositTakeMoney.getCancelDepositType() == PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT) {
                        CachedPreferences.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 2);
                    }
                }
            }
        }
        return isCorrect;
    }

    /**
     * Ask to confirm the price change when moving to another area
     */
    final void showChangePriceConfirm(OnClickDialogListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener);
        confirmDialog.show(getFragmentManager());
    }

    /**
     * Show dialog order table selection
     */
    private void showSelectTableDialog(SaveActionType saveActionType, boolean isHold) {
        // A table note is passed only when exactly one table is referenced.
        String tableName = tableReferences != null && tableReferences.size() == 1
                ? tableReferences.get(0).getTableNote()
                : null;
        SelectTableDialog dialog = new SelectTableDialog(OrderConverter.toMapObjects(tableReferences), tableName);
        // The people count preselects a position only for an existing order.
        if (order != null) {
            dialog.setSelectedPosition(numberOfPeople);
        }
        dialog.setClickListener(new SelectTableConfirmListener(this, dialog, saveActionType, isHold));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Check whether itemSelected is "Auto log out"
     */
    private void checkAutoLogout(PosActionType posAction) {
        // When auto log out is selected, a logout event is posted to subscribers.
        if (CommonUtils.isAutoLogoutSelected(posAction)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    /**
     * Add item to Card
     */
    private void addInventoryItem(InventoryItem obj, double quantity) {
        switch (obj.getEInventoryItemType()) {
            case COMBO:
                if (obj.isCustomCombo()) {
                    List<InventoryItemMaterial> inventoryItemMaterials = loadInventoryItemMaterials(obj.getInventoryItemID());
                    // A custom combo whose materials all have distinct group names has nothing to
                    // choose, so it is added directly. Otherwise the custom combo dialog is
                    // opened.
                    boolean allConsign = hasUniqueGroupNames(inventoryItemMaterials);
                    if (!allConsign) {
                        InventoryWrapper inventoryWrapper = new InventoryWrapper();
                        inventoryWrapper.setInventoryItem(obj);
                        inventoryWrapper.setListChild(inventoryItemMaterials);
                        showSelectFoodInCombo(inventoryWrapper);
                    } else {
                        addInventoryItemToOrder(obj, quantity);
                        updateView();
                    }
                } else {
                    addInventoryItemToOrder(obj, quantity);
                    updateView();
                }
                break;
            case DISH_BY_MATERIAL:
                // A new material dialog is created only when none is visible, so double taps do
                // not stack dialogs.
                if (selectProductDialog == null || !selectProductDialog.isVisible()) {
                    selectProductDialog = new SelectProductByMaterialDialog(obj, null, null, timeSlot, 0, quantity, true);
                    selectProductDialog.setGenerator(new SelectProductByMaterialDialog.IGenerator() {
                        @Override
                        public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                            return MainActivity.inventoryItemSalePrices;
                        }
                    });
                    selectProductDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int position, InventoryItem inventoryItemDetail, OrderDetail orderDetail,
                                                        List<InventoryItemMaterial> listOutStock, List<OrderDetail> listEnrolInit, boolean requireWeighing, String description) {
                            OrderDetail mOrderDetail = addOrderDetailFromItem(selectProductDialog.getAdapter().getCheckedMaterials(), inventoryItemDetail);
                            // Weighing fields are touched only when weighing staff is available.
                            // An item that must be weighed keeps its chosen quantity as the
                            // weighing quantity and starts at 0.
                            if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
                                if (requireWeighing) {
                                    double d = mOrderDetail.getQuantity();
                                    mOrderDetail.setQuantity(0);
                                    mOrderDetail.setDescription(description);
                                    mOrderDetail.setWeightingQuantity(d);
                                } else {
                                    mOrderDetail.setDescription(null);
                                    mOrderDetail.setWeightingQuantity(0);
                                }
                                mOrderDetail.setRequireWeighingItem(requireWeighing);
                            }
                            detailBillAdapter.notifyDataSetChanged();
                            updateView();
                        }

                        @Override
                        public void clickButtonNegative(int position) {
                        }
                    });
                    selectProductDialog.show(getChildFragmentManager());
                }
                break;
            case DISH_BY_GROUP:
            case DRINK_BY_GROUP:
                // Ignore repeated clicks until the delay has passed
                if (groupClickEnabled) {
                    groupClickEnabled = false;
                    showSelectProductByGroupDialog(obj, 0, quantity);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        groupClickEnabled = true;
                    }
                }, CommonUtils.getDefaultLimit());
                break;
            case SET:
                applySalePriceToItem(obj, quantity);
                break;
            default:
                addInventoryItemToOrder(obj, quantity);
                break;
        }
    }

    /**
     * Event type of the order, depending on the edit mode and the parent screen
     */
    @NonNull
    private EnumEventType.EnumOrderEventType getOrderEventType() {
        EnumEventType.EnumOrderEventType type = EnumEventType.EnumOrderEventType.OrderCreated_Card_Android;
        // EDIT and NONE count as updates. Any other mode counts as a create. The parent screen
        // decides between the card and map variants, and card is the default.
        if (order.getEEditMode() == EditMode.EDIT || order.getEEditMode() == EditMode.NONE) {
            if (getParentFragment() instanceof OrderFirstFragment2)
                type = EnumEventType.EnumOrderEventType.OrderUpdated_Card_Android;
            else if (getParentFragment() instanceof MapContainerFragment)
                type = EnumEventType.EnumOrderEventType.OrderUpdated_Map_Android;
        } else {
            if (getParentFragment() instanceof MapContainerFragment)
                type = EnumEventType.EnumOrderEventType.OrderCreated_Map_Android;
        }
        return type;
    }

    /**
     * Initialize and call data for Category Recyclerview
     */
    private void setupCategoryView() {
        // Categories are loaded lazily when the list is null or empty.
        if (categories == null || categories.isEmpty()) {
            loadCategories();
        }
        categoryAdapter.setData(categories);
        // The category bar scrolls horizontally.
        rvMasterCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvMasterCategory.setAdapter(categoryAdapter);
    }
    private static final String TAG = "AddOrderFragment";
    private int sendKitchenTimes;

    public interface ILoadOrderDataTaskCallback {
        public void onPreExecute();

        public void onPostExecute();
    }

    public interface IInventoryLoaderCallback {
        void onInventoryDataPreparingLoad();

        void onInventoryDataLoaded();
    }

    /**
     * Serves menu items for one category from a per-category cache keyed by the enum's int value;
     * a cached entry is reused unless isNeedRefresh is set, otherwise the list is filtered again
     * from inventoryItems2 and the cache entry is replaced.
     */
    private void loadDisplayInventoryItemList(MenuCategoryType menuCategoryType, final boolean isNeedRefresh) {
        try {
            List<InventoryItem> items = new ArrayList<>();
            int key = menuCategoryType.getValue();
            int index = inventoryItemsByType.indexOfKey(key);
            if ((index >= 0) && !isNeedRefresh) {
                List<InventoryItem> cachedItems = inventoryItemsByType.get(key);
                items.addAll(cachedItems);
                Log.d(TAG, String.format("loadDisplayInventoryItemList: get %s from cache", menuCategoryType.name()));
            } else {
                // The cache holds the same list object that is copied into inventoryItems below,
                // so inventoryItems can be cleared and refilled without touching the cached entry.
                List<InventoryItem> filtered = AddOrderBusiness.filterMenuItemsByCategory(menuCategoryType, inventoryItems2);
                items.addAll(filtered);
                inventoryItemsByType.put(key, items);
                Log.d(TAG, String.format("loadDisplayInventoryItemList: filter %s then cache it", menuCategoryType.name()));
            }

            // inventoryItems is refilled in place rather than reassigned, so any adapter holding
            // this list reference sees the new contents; it must be non-null before this runs or
            // the exception is only logged.
            inventoryItems.clear();
            inventoryItems.addAll(items);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Validate dữ liệu theo phương thức
     */
    private boolean validateCustomerOrder(final String orderMethodCode, boolean isToValidateOnly) {
        try {
            return DepositTakeMoneyHelper.depositForOrder(orderMethodCode, order.getCustomerID(), order, depositTakeMoney, isToValidateOnly);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    private void showChangePriceConfirmDialog(OnClickDialogListener listener) {
        new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener)
                .show(getFragmentManager());
    }

    /**
     * Linear scan over inventoryItems2; returns null when no id matches, and throws if an item has
     * a null id.
     */
    private InventoryItem findInventoryItemById(String inventoryItemId) {
        for (InventoryItem inventoryItem : inventoryItems2) {
            if (inventoryItem.getInventoryItemID().equals(inventoryItemId)) {
                return inventoryItem;
            }
        }

        return null;
    }

    /**
     * Builds a fresh order; the copy in originalOrder is taken after the order type, status,
     * number and edit mode are set but before people counts, the time slot and the deposit are
     * filled, so later comparisons treat those later fields as changes.
     */
    private void createNewOrder() {
        try {
            orderId = CommonUtils.generateUuid();
            order = new Order();
            order.setOrderID(orderId);
            // Online-only permission forces delivery orders that start unprocessed; otherwise
            // orders start as in-restaurant and serving.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                order.setEOrderType(OrderType.DELIVERY);
                order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            } else {
                order.setEOrderType(OrderType.AT_RESTAURANT);
                order.setEOrderStatus(OrderStatus.SERVING);
            }

            String newOrderNo = SQLiteOrderBL.getInstance().getRefNo();
            order.setOrderNo(newOrderNo);
            order.setEEditMode(EditMode.ADD);
            originalOrder = JsonMapper.getInstance().copyObject(order, Order.class);

            order.setNumberOfPeople(numberOfPeople);
            order.setNumberOfPWD(0);
            order.setNumberOfStudent(0);

            hasDeletedItems = true;
            if (timeSlot != null) {
                order.setTimeSlotID(timeSlot.getTimeSlotID());
            }

            initDepositObject();

            order.cloneObject();

            isAddMoreOrder = false;
            allDetailsAccepted = false;
            // numberOfPeople is zeroed only after it has been copied into the order, so the value
            // passed into this screen is used once.
            numberOfPeople = 0;
            timesToSendKitchen = 0;
            hasDelayedSend = false;
            tableReferences = new ArrayList<>();
            savedTableReferences = new ArrayList<>();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Clears the per-category cache before loading, so no category from a previous load is served
     * with stale prices; the item list is replaced once the load brings dishes.
     */
    private void loadInventoryData2(IInventoryLoaderCallback inventoryLoaderCallback) {
        try {
            Log.d(TAG, "init inventory data");
            inventoryItemsByType.clear();

            loadInventoryData(new ILoadInventoryDataTaskCallback() {
                // Price source precedence: sale channel policy first, then time slot, then area of
                // the first table, then default; only one is applied per list.
                private void applyInventoryData(InventoryData inventoryData) {
                    if (inventoryData != null) {
                        List<InventoryItem> items = inventoryData.getFirstItems();
                        if (items != null && !items.isEmpty()) {
                            if (hasSalePolicyForChannel()) {
                                // The channel id comes from the sale channel when the shop manages
                                // by sale channel, otherwise from the delivery partner; a blank id
                                // falls back to the all-zero id.
                                String saleChannelId = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
                                InventoryItemCache.loadPartnerSaleItems(
                                        CommonUtils.isNullOrBlank(saleChannelId) ? "00000000-0000-0000-0000-000000000000" : saleChannelId, items);
                            } else if (hasTimeSlot()) {
                                InventoryItemCache.loadTimeSlotSaleItems(timeSlot.getTimeSlotID(), items);
                            } else if (isSalePolicyByAreaApplicable()) {
                                //Lấy từ bảng bảng giá theo khu vực
                                InventoryItemCache.loadAreaSaleItems(tableReferences.get(0).getAreaID(), items);
                            } else {
                                InventoryItemCache.putSaleItemCache("00000000-0000-0000-0000-000000000000", items);
                            }

                            // Sorting happens before setInventoryItems and loadCategories so
                            // categories are built from the priced and ordered list.
                            AddOrderBusiness.sortInventoryItems(items);
                            setInventoryItems(items);
                            loadCategories();
                        }

                        List<InventoryItem> items3 = inventoryData.getSecondItems();
                        if (items3 != null && !items3.isEmpty()) {
                            List inventoryItemSalePrices = null;
                            if (hasSalePolicyForChannel()) {
                                try {
                                    String channelId = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
                                    // A blank channel id skips the lookup, leaving items3 at their
                                    // current prices rather than applying the all-zero fallback
                                    // used for the first list.
                                    if (!CommonUtils.isNullOrBlank(channelId)) {
                                        inventoryItemSalePrices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByDeliveryPartner(channelId);
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                                if (inventoryItemSalePrices != null && inventoryItemSalePrices.size() > 0) {
                                    InventoryItemCache.applyPartnerSalePrice(inventoryItemSalePrices, items3);
                                }

                                // Each branch assigns items3 to inventoryItems3 even when no price
                                // list was found, so the secondary list is always replaced once it
                                // is non-empty.
                                inventoryItems3 = items3;
                            } else if (hasTimeSlot()) {
                                List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots = new ArrayList<>();
                                InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.inventoryItemSalePrices, inventoryItemSalePriceByTimeSlots);
                                if (!inventoryItemSalePriceByTimeSlots.isEmpty()) {
                                    InventoryItemCache.applyTimeSlotSalePrice(inventoryItemSalePriceByTimeSlots, items3);
                                }
                                inventoryItems3 = items3;
                            } else if (isSalePolicyByAreaApplicable()) {
                                try {
                                    inventoryItemSalePrices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(tableReferences.get(0).getAreaID());
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                                if (inventoryItemSalePrices != null && inventoryItemSalePrices.size() > 0) {
                                    InventoryItemCache.applyAreaSalePrice(inventoryItemSalePrices, items3);
                                }
                                //Lay tu bang gia theo khu vuc
                                inventoryItems3 = items3;
                            } else {
                                inventoryItems3 = items3;
                                InventoryItemCache.putInventoryItemCache("00000000-0000-0000-0000-000000000000", inventoryItems3);
                            }

                        }

                    }
                }

                @Override
                public void onPreExecute() {
                    if (inventoryLoaderCallback != null) {
                        inventoryLoaderCallback.onInventoryDataPreparingLoad();
                    }
                }

                @Override
                public void onPostExecute(final InventoryData inventoryData) {
                    try {

                        // Price application runs on the IO scheduler and the loaded callback is
                        // delivered on the main thread; the handle is kept in compositeDisposable
                        // so it can be disposed with the fragment. Errors are only logged and the
                        // loaded callback is not called.
                        Disposable disposable = Completable.fromAction(() -> applyInventoryData(inventoryData))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                    if (inventoryLoaderCallback != null) {
                                        inventoryLoaderCallback.onInventoryDataLoaded();
                                    }
                                }, error -> {
                                    CommonUtils.logException(new Exception(error));
                                });
                        compositeDisposable.add(disposable);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private boolean isInventoryItemAllowed(String inventoryItemId) {
        try {
            // Returns false when the booking check throws, so an error counts as not allowed.
            return BookingBusiness.editDepositPayment(inventoryItemId, order, null, caReceipt, baDeposit, depositTakeMoney);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    private void showPrintSettingConfirmDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(),
                    getString(R.string.take_bill_msg_confirm_setting_printer),
                    getString(R.string.common_btn_accept),
                    getString(R.string.common_btn_cancel),
                    listener);
            dialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            try {
                CommonUtils.logException(e);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Fetches the newest copy of the order from the server before editing; with no network it asks
     * to retry, and declining closes the add-order screen.
     */
    private void loadOrderData(final String bookingId, final IOrderLoaderCallback mCallback) {
        try {
            if (CommonUtils.isNetworkAvailable(getContext())) {
                showProgressDialog();
                SaveOrderDataBussines.getInstance().getLatestOrderFromServer(bookingId, ListViewMode.ALL, OrderActionType.EDIT_ORDER, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                    @Override
                    public void error() {
                        try {
                            dismissProgressDialog();
                            showRetryLocalServerDialog(bookingId, mCallback);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }

                    @Override
                    public void getOrderDataFailedWithErrorType(int error) {
                        try {
                            dismissProgressDialog();
                            // Error codes that map to a push event are shown as a concurrency
                            // conflict; unmapped codes offer a local-server retry.
                            PushEventType eventType = CommonUtils.toMergeOrderErrorResult(error);
                            if (eventType != null) {
                                checkConcurrency(eventType);
                            } else {
                                showRetryLocalServerDialog(bookingId, mCallback);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }

                    @Override
                    public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponseList) {
                        try {
                            // Only the first response is read; an empty list throws and the catch
                            // dismisses the progress dialog.
                            final Order latestOrder = orderDataLatestResponseList.get(0).getLatestOrder();
                            // A paid or canceled order on the server is not opened for editing;
                            // the concurrency dialog is shown instead.
                            if (latestOrder.getOrderStatus() == OrderStatus.PAID.getValue()) {
                                dismissProgressDialog();
                                checkConcurrency(PushEventType.ORDER_IS_PAID);
                            } else if (latestOrder.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                dismissProgressDialog();
                                checkConcurrency(PushEventType.ORDER_IS_CANCEL);
                            } else {
                                List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(bookingId);
                                // Round-trips the details through Gson to get a deep copy, so
                                // later edits to orderDetails do not change orderDetailsSnapshot.
                                Type type = new TypeToken<ArrayList<OrderDetail>>() {
                                }.getType();
                                Gson gson = new Gson();
                                String orderDetailListStr = gson.toJson(orderDetails);
                                orderDetailsSnapshot = gson.fromJson(orderDetailListStr, type);
                                // Starts true and turns false if any kitchen-relevant detail is
                                // still sent, processing or returned; OTHER_DIFFERENT details
                                // count only when they have a kitchen/bar print id.
                                allDetailsAccepted = true;
                                for (OrderDetail orderDetail : orderDetails) {
                                    orderDetail.cloneObject();
                                    boolean isCBB = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                                    if ((orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) || isCBB) {
                                        switch (orderDetail.getEOrderDetailStatus()) {
                                            case SENT:
                                            case PROCESSING:
                                            case RETURNED:
                                                allDetailsAccepted = false;
                                                break;
                                        }
                                    }
                                }
                                detailBillAdapter.setReadOnlyMode(false);
                                AddOrderBusiness.markServedChildren(orderDetails);
                                // The local orderDetails variable shadows the field, so the
                                // free-item list goes to the adapter and the field is not updated
                                // here.
                                orderDetails = addFreeItemDetails(orderDetails);
                                detailBillAdapter.setData(orderDetails);
                                // Read twice so tableReferences and savedTableReferences are
                                // separate lists and edits to one do not show in the other.
                                tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(bookingId);
                                savedTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(bookingId);
                                // updateNumberOfPeople runs only when a callback is given, unlike
                                // the new-order path where it always runs.
                                if (mCallback != null) {
                                    updateNumberOfPeople();
                                    mCallback.onOrderDataLoaded();
                                }

                                dismissProgressDialog();
                            }
                        } catch (Exception e) {
                            dismissProgressDialog();
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                showConfirmDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int requestCode) {
                        try {
                            loadOrderData(bookingId, mCallback);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }

                    @Override
                    public void clickButtonNegative(int requestCode) {
                        try {
                            closeAddOrder();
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
     * The adapter is recreated on every call, so any earlier adapter state is dropped before data
     * loads.
     */
    private void initOrderDetailView(IOrderLoaderCallback mCallback) {
        try {
            detailBillAdapter = new RecycleViewDetailBillAdapter(getContext(), getChildFragmentManager(), true);
            if (mCallback != null) {
                mCallback.onOrderDataPreparingLoad();
            }

            // With automatic waiting numbers the waiting number is the order number.
            if (PermissionManager.getInstance().isAutoWaitingNoGenerated()) {
                order.setWaitingNumber(order.getOrderNo());
            }

            if (!isNewOrder) {

                // Bookings load by booking id and always use the local task; other orders load
                // from the server only when mobile order saving is allowed.
                boolean isBooking = order.getEOrderType() == OrderType.BOOKING;
                String orderId = isBooking ? order.getBookingID() : order.getOrderID();
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed() && !isBooking) {
                    loadOrderData(orderId, mCallback);
                } else {
                    loadOrderData(isBooking, orderId, isBooking, new ILoadOrderDataTaskCallback() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onPostExecute() {
                            updateNumberOfPeople();
                            if (mCallback != null) {
                                mCallback.onOrderDataLoaded();
                            }
                        }
                    });
                }

            } else {
                totalAmount = 0;
                updateNumberOfPeople();
                if (mCallback != null) {
                    mCallback.onOrderDataLoaded();
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Logs to the network log only when the order's time slot differs from the slot applying now;
     * a missing slot on either side compares as the all-zero id, so two missing slots log nothing.
     */
    private void logTimeSlotChange() {
        try {
            String timeSlotID = timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            TimeSlot localTimeSlot = MobileOrderHelper.getTimeSlotApplyNow();
            String localTimeSlotID = localTimeSlot != null ? localTimeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            if (TextUtils.equals(timeSlotID, localTimeSlotID)) {
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("OrderTimeSlot", GsonHelper.getDefaultGson().toJson(timeSlot))
                    .put("DBTimeSlot", GsonHelper.getDefaultGson().toJson(localTimeSlot))
                    .put("Order", GsonHelper.getDefaultGson().toJson(order));
            NetworkLogger.getInstance().log("TimeSlotChanged", jsonObject.toString());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Thông báo số lần phải có ít nhất 1 món, không thể thay đổi số lần
     */
    private void showTimesMustBeOneDialog() {
        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(mainActivity.getResources().getString(R.string.common_btn_yes), getString(R.string.add_order_msg_times_must_atleast_1_items_you_cannot_change_times), false);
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

    /**
     * Lấy danh sách các món con của món được truyền vào
     */
    private List<OrderDetail> findChildOrderDetails(OrderDetail orderDetail) {
        List<OrderDetail> result = new ArrayList<>();
        for (int index = detailBillAdapter.getItemCount() - 1; index >= 0; index--) {
            OrderDetail item = detailBillAdapter.getItem(index);
            if (item.isChild(orderDetail)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Resets sort order for non-promotion details, then moves the selection to the given position,
     * refreshing both the old and new rows; -1 means nothing was selected.
     */
    private void removeOrderDetailAt(int position) {
        try {
            resetSortOrder(detailBillAdapter.getNonPromotionDetails());

            int oldSelectedPos = detailBillAdapter.getSelectedPosition();
            detailBillAdapter.setSelectedPosition(position);
            if (oldSelectedPos != -1) detailBillAdapter.notifyItemChanged(oldSelectedPos);
            detailBillAdapter.notifyItemChanged(position);
            // The scroll is delayed 100 ms so it runs after the row change notifications have been
            // processed.
            new Handler().postDelayed(() -> scrollToPosition(position), 100);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    private List<OrderDetail> deletedOrderDetails = new ArrayList<>();
    private boolean depositSaved;
    private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();
    private List<InventoryItem> selectedInventoryItems = new ArrayList<>();
    private List<InventoryItem> filteredInventoryItems = new ArrayList<>();
    public boolean isLoaded = false;
    private boolean isSearchMode = false;
    private int currentPage = 0;
    private int pageSize;
    private List<OrderDetail> orderDetailsBeforeChange;
    private boolean printedOnPayment;
    private String selectedCategoryID;
    private String searchKeyword;
    private boolean isCopiedOrder;

    /**
     * Lưu order và xử lý in/gửi bếp theo hành động người dùng chọn
     */
    private boolean saveOrder(SaveActionType action, TimeSendKitchenInfo sendKitchenInfo, boolean closeAfterSave, boolean skipEvent) {
        // action is never reassigned. This copy names the user's choice for the order-history
        // entry, which records SENT_KITCHEN instead whenever the save also sends to the kitchen.
        SaveActionType originalAction = action;
        boolean saved = false;
        try {
            // On an edited order, both current and deleted lines have their returned-invoice
            // quantity cleared before saving.
            if (!isNewOrder) {
                for (OrderDetail detail : deletedOrderDetails) {
                    detail.setReturnSAInvoiceQuantity(0.0);
                }
                for (OrderDetail detail : detailBillAdapter.getData()) {
                    detail.setReturnSAInvoiceQuantity(0.0);
                }
            }
            List<OrderDetail> allDetails = new ArrayList<>();
            Order currentOrder = order;
            boolean defaultValue = true;
            // Every save marks the order so its sales invoice is rebuilt.
            currentOrder.setRefreshSAInvoice(true);
            Iterator<OrderDetail> iterator = detailBillAdapter.getData().iterator();
            // Sort order is renumbered 1, 2, 3… in adapter order on every save, so gaps left by
            // deleted lines close up.
            int sortOrder = 1;
            while (iterator.hasNext()) {
                OrderDetail detail = iterator.next();
                int nextSortOrder = sortOrder + 1;
                detail.setSortOrder(sortOrder);
                // Lines still in ADD mode keep it. Other lines recompute their edit mode from
                // their own state.
                if (detail.getEEditMode() != EditMode.ADD) {
                    detail.updateEditMode();
                }
                detail.setBranchID(MainActivity.currentBranch.getBranchID());
                // For this item type the amount is always rebuilt from quantity and price. For
                // example, 3 × 12500 = 37500 before money rounding.
                if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    detail.setAmount(CommonUtils.roundAmount(detail.getQuantity() * detail.getUnitPrice()));
                }
                sortOrder = nextSortOrder;
            }
            // Deleted lines are flagged only after the loop, so they get no new sort order or
            // branch.
            for (OrderDetail detail : deletedOrderDetails) {
                detail.setEEditMode(EditMode.DELETE);
            }
            List<WeighItem> weighItems = null;
            // Weigh items are built from current and deleted lines together, so removed weighed
            // items are included. They are written only after the order save succeeds.
            if (PermissionManager.getInstance().isUseWeighItem()) {
                List weighDetails = new ArrayList<>(detailBillAdapter.getData());
                weighDetails.addAll(deletedOrderDetails);
                weighItems = WeighItemBuilder.buildWeighItems(isNewOrder ? WeighItemBuilder.OrderAction.ADD_ORDER : WeighItemBuilder.OrderAction.EDIT_ORDER, order, weighDetails);
            }
            // Current lines come first and deleted lines follow. Both the send filters and the
            // save use this combined list.
            allDetails.addAll(detailBillAdapter.getData());
            allDetails.addAll(deletedOrderDetails);
            EnumEventType.EnumOrderEventType type = getOrderEventType();
            // When skipEvent is set, the order is saved without raising an order event.
            EnumEventType.EnumOrderEventType eventType = skipEvent ? EnumEventType.EnumOrderEventType.NONE : type;
            DepositTakeMoneyObject depositObject = depositTakeMoney;
            // A deposit is saved only when it has a customer name and pending changes. On failure
            // the method stops before the order is touched and returns false, without calling
            // onSaveOrderFinished.
            if (depositObject != null && !CommonUtils.isNullOrEmpty(depositObject.getCustomerName())) {
                EditMode editMode = depositTakeMoney.getEditMode();
                EditMode noneMode = EditMode.NONE;
                if (editMode != noneMode) {
                    if (!applyDeposit(SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID(), order)) {
                        new MessageDialog2(getContext(),
                                getString(vn.com.cyretro.qlnh.R.string.reservation_book_msg_save_deposit_take_money_failed))
                                .show();
                        return false;
                    }
                    // Resetting to NONE stops the next save from writing the same deposit again.
                    depositTakeMoney.setEditMode(noneMode);
                    depositSaved = true;
                }
            }
            MobileOrderHelper.updateOrderTables(order, tableReferences);
            List sendKitchenDetails = new ArrayList<>();
            boolean sendByTurn = CommonUtils.isSendKitchenByTurn();
            boolean sendKitchenOnPayment = CommonUtils.isSendKitchenWhenPayment(order.getOrderType());
            boolean hasUnsent = hasUnsentOrderDetail();
            int autoSendKitchen;
            // Auto-send needs both the permission and at least one line not yet sent. It stays 0
            // otherwise.
            if (PermissionManager.getInstance().isAutoSendKitchen() && hasUnsent) {
                autoSendKitchen = 1;
            } else {
                autoSendKitchen = 0;
            }
            // && binds tighter than ||, so this reads (guest-check counting AND at-restaurant AND
            // (send-kitchen, or payment with send-on-payment)) OR auto-send. Auto-send alone is
            // enough to enter, even for takeaway orders or when counting is off.
            if (CommonUtils.isCountGuestCheckTurn(false) && order.getEOrderType() == OrderType.AT_RESTAURANT
                    && (action == SaveActionType.SENT_KITCHEN || sendKitchenOnPayment && action == SaveActionType.PAYMENT) || autoSendKitchen != 0) {
                // By turn, lines are taken if they are not deleted, are unsent, and have a turn at
                // or below the requested upper turn. A null sendKitchenInfo takes every unsent
                // line.
                if (sendByTurn) {
                    for (OrderDetail detail : allDetails) {
                        if (detail.getEEditMode() != EditMode.DELETE
                                && detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                                && (sendKitchenInfo == null || detail.getTimesToSendKitchenInOrder() <= sendKitchenInfo.getToTime())) {
                            sendKitchenDetails.add(detail);
                        }
                    }
                } else {
                    // Otherwise, lines are taken if they are not deleted, have a status at or
                    // below SENT, and carry the recently-sent flag.
                    for (OrderDetail detail : allDetails) {
                        if (detail.getEEditMode() != EditMode.DELETE
                                && detail.getOrderDetailStatus() <= OrderDetailStatus.SENT.getValue()
                                && detail.isRecentlySendKitchen()) {
                            sendKitchenDetails.add(detail);
                        }
                    }
                }
                // In non-turn mode the guest check turn goes up here, before the order is stored,
                // so the new value is saved with it. In by-turn mode it goes up only after a
                // successful save, further down.
                if (!sendByTurn && !sendKitchenDetails.isEmpty()) {
                    Order orderToCount = order;
                    orderToCount.setGuestCheckTurn(orderToCount.getGuestCheckTurn() + 1);
                    // Reprint history is stored only for lines already in SENT status that carry a
                    // reprint record.
                    for (OrderDetail detail : allDetails) {
                        ReprintHistoryBase reprintHistoryBase = detail.getReprintHistoryBase();
                        if (reprintHistoryBase != null && detail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                            ReprintHistoryBusiness.saveReprintHistory(reprintHistoryBase, order, detail);
                        }
                    }
                }
            }
            PrepareOrderData data = new PrepareOrderData();
            if (PermissionManager.getInstance().isUnrestricted()) {
                data.setOrder(order);
                PrepareOrderDetailDataResult result = new PrepareOrderDetailDataResult();
                result.setOrderDetailLocalList(allDetails);
                data.setPrepareOrderDetailDataResult(result);
                // The before-change snapshot must be read from the database before saveOrderTablet
                // overwrites the rows. For a new order (edit mode ADD) there is nothing to read,
                // so the audit entry carries no "before" data.
                if (order.getEditMode() != EditMode.ADD.getValue()) {
                    Order orderForLogAuditingByOrderID = SQLiteOrderBL.getInstance()
                            .getOrderForLogAuditingByOrderID(order.getOrderID());
                    List<OrderDetail> orderDetailForLogAuditingByOrderID = SQLiteOrderBL.getInstance()
                            .getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                    data.setOrderBeforeChange(orderForLogAuditingByOrderID);
                    data.setListOrderDetailBeforeChange(orderDetailForLogAuditingByOrderID);
                }
            }
            SQLiteOrderTabletBL instance = SQLiteOrderTabletBL.getInstance();
            Order orderToSave = order;
            List<DinningTableReference> tables = tableReferences;
            List<OrderDetail> detailsBeforeChange = orderDetailsBeforeChange;
            PrepareOrderData auditData = data;
            // This is the single write of order, lines, tables and event. Every follow-up below
            // depends on it returning true.
            saved = instance.saveOrderTablet(orderToSave, allDetails, tables, eventType, action, detailsBeforeChange);
            if (saved) {
                boolean saveSendKitchenHistory = PermissionManager.getInstance().canServeMultiDishNow();
                boolean saveDataForChangeOrder = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
                if (weighItems != null && weighItems.size() > 0) {
                    SQLiteWeighItemBL.getInstance().saveListWeighItem(weighItems);
                }
                syncBookingWithOrder();
                updateSuggestedItems();
                SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
                if (customer != null) {
                    SQLiteCustomerBL.getInstance().saveOrder(customer);
                }
                // Only the first close-after-save of a new or copied order takes a new auto ID.
                // Clearing both flags makes later saves of this order count as edits.
                if (closeAfterSave && (isNewOrder || isCopiedOrder)) {
                    isCopiedOrder = false;
                    isNewOrder = false;
                    SQLiteOrderTabletBL.getInstance().updateAutoID();
                }
                updateSaveStateByAction(action);
                updateOrderSaveState(action);
                List currentDetails = new ArrayList<>(detailBillAdapter.getData());
                // A payment with send-on-payment, or auto-send, prints every kitchen line.
                // Otherwise only changed lines are printed.
                List kitchenDetails = sendKitchenOnPayment && action == SaveActionType.PAYMENT || autoSendKitchen != 0
                        ? KitchenPrintHelper.filterSendableOrderDetails(currentDetails)
                        : KitchenPrintHelper.filterSentOrNotSentOrderDetails(currentDetails);
                // By-turn counting happens after the save, so the stored row keeps the old turn.
                // The increment only changes the in-memory order used by later prints and saves.
                if (sendByTurn && CommonUtils.isCountGuestCheckTurn(false) && order.getEOrderType() == OrderType.AT_RESTAURANT && !sendKitchenDetails.isEmpty()) {
                    Order orderToCount = order;
                    orderToCount.setGuestCheckTurn(orderToCount.getGuestCheckTurn() + 1);
                }
                boolean hasKitchenDetails;
                if (kitchenDetails != null && !kitchenDetails.isEmpty()) {
                    hasKitchenDetails = true;
                } else {
                    hasKitchenDetails = false;
                }
                boolean isSendKitchen;
                // Sending to the kitchen is true when auto-send applies. It is also true for a
                // payment with send-on-payment when there are changed lines or any unsent line.
                // Every other case is false, including a plain SENT_KITCHEN action, which has its
                // own branch.
                if (autoSendKitchen == 0 && (!sendKitchenOnPayment || action != SaveActionType.PAYMENT || !hasKitchenDetails && !hasUnsent)) {
                    isSendKitchen = false;
                } else {
                    isSendKitchen = true;
                }
                // Serving several dishes at a time, the change history is written inside the print
                // callbacks instead. Otherwise the order history is written once here, before any
                // printing.
                if (!saveSendKitchenHistory && saveDataForChangeOrder) {
                    SQLiteOrderTabletBL.getInstance().saveOrderHistory(order, isSendKitchen ? SaveActionType.SENT_KITCHEN : originalAction, orderDetailsBeforeChange);
                }
                List labelDetails = new ArrayList<>();
                // Label lines are captured once, before printing, and reused by every callback.
                if (PrintLabelManager.isPrintLabelSelected()) {
                    labelDetails.addAll(KitchenPrintHelper.filterSentOrNotSentOrderDetails(currentDetails));
                }
                // Each action finishes through its print listener. The audit log is written there
                // and not on print failure.
                switch (action) {
                    case SENT_KITCHEN:
                        {
                            List sendDetails = currentDetails;
                            // This sends every current line, not just the filtered
                            // sendKitchenDetails. sendKitchenDetails is only used to mark lines as
                            // printed.
                            printOrderForKitchen(SaveActionType.SENT_KITCHEN, sendDetails, sendKitchenInfo, new IPrintOrderResultListener() {
                                @Override
                                public void onPrintViaPCCompleted() {
                                    try {
                                        if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                    PrintOrderHelper.postOrderSentEvent(AddOrderFragment.this.order, sendKitchenDetails);
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.handleSendKitchenBarResult(true, closeAfterSave, sendKitchenInfo);
                                }

                                @Override
                                public void onNoPrintActionAndContinue() {
                                    try {
                                        if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                    try {
                                        if (saveSendKitchenHistory) {
                                            OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance()
                                                    .getOrderChangedHistoryByRefID(AddOrderFragment.this.order.getOrderID());
                                            SendKitchenHistoryPropertyChanged changed = SendKitchenHistoryHelper.buildOrderPropertyChanges(AddOrderFragment.this.order,
                                                    sendDetails, orderChangedHistoryByRefID, false);
                                            if (changed != null && changed.getSendKitchenHistoryList() != null
                                                    && !changed.getSendKitchenHistoryList().isEmpty()) {
                                                SQLiteSendKitchenHistoryBL.getInstance()
                                                        .saveSendKitchenHistoryList(changed.getSendKitchenHistoryList());
                                            }
                                            OrderChangeFormatter.saveChangedHistory(false, AddOrderFragment.this.order.getOrderID(), true);
                                        }
                                        KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, sendDetails, KitchenItemStatus.SENT_KITCHEN);
                                        AuditLogBusiness.saveAuditLog(auditData);
                                        AddOrderFragment.this.handleSendKitchenBarResult(true, closeAfterSave, sendKitchenInfo);
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onPrintDirectAndContinue() {
                                    try {
                                        if (saveSendKitchenHistory) {
                                            OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance()
                                                    .getOrderChangedHistoryByRefID(AddOrderFragment.this.order.getOrderID());
                                            OrderChangeFormatter.saveChangedHistory(false, AddOrderFragment.this.order.getOrderID(), true);
                                            if (CommonUtils.isPrintKitchenDirect()) {
                                                EventBus.getDefault()
                                                        .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                        true, orderChangedHistoryByRefID));
                                            }
                                        } else if (CommonUtils.isPrintKitchenDirect()) {
                                            EventBus.getDefault()
                                                    .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                    true));
                                        }
                                        try {
                                            if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                                                EventBus.getDefault()
                                                        .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                        labelDetails));
                                            }
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                        try {
                                            KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, sendDetails,
                                                    KitchenItemStatus.SENT_KITCHEN);
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                        PrintOrderHelper.postOrderSentEvent(AddOrderFragment.this.order, sendKitchenDetails);
                                        AuditLogBusiness.saveAuditLog(auditData);
                                        AddOrderFragment.this.handleSendKitchenBarResult(true, closeAfterSave, sendKitchenInfo);
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onPrintFailed() {
                                    // A failed print reports the send as unsuccessful. No audit
                                    // log is written.
                                    AddOrderFragment.this.handleSendKitchenBarResult(false, closeAfterSave, sendKitchenInfo);
                                }
                            });
                            break;
                        }
                    case SAVE:
                        {
                            // If the save also sends to the kitchen, it prints as SENT_KITCHEN.
                            SaveActionType printAction = isSendKitchen ? SaveActionType.SENT_KITCHEN : SaveActionType.SAVE;
                            boolean hasChanged = hasKitchenDetails;
                            boolean sendKitchen = isSendKitchen;
                            printOrderForKitchen(printAction, currentDetails, sendKitchenInfo, new IPrintOrderResultListener() {
                                @Override
                                public void onPrintViaPCCompleted() {
                                    try {
                                        // Labels print only when something changed or goes to the
                                        // kitchen.
                                        if ((hasChanged || sendKitchen) && PrintLabelManager.isAnyPrinterIpConfigured()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                    PrintOrderHelper.postOrderSentEvent(AddOrderFragment.this.order, sendKitchenDetails);
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.handleSaveOrderResult(closeAfterSave);
                                }

                                @Override
                                public void onPrintDirectAndContinue() {
                                    try {
                                        if ((hasChanged || sendKitchen) && PrintLabelManager.isAnyPrinterIpConfigured()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                    try {
                                        if ((hasChanged || sendKitchen) && PrintCommon.isPrintOrderViaPc()) {
                                            PrintCommon.PrintStatus printResult = PrintCommon.PrintStatus.CANCEL_PRINT;
                                            if (AddOrderFragment.this.printCommon != null) {
                                                printResult = AddOrderFragment.this.printCommon.checkPrint(AddOrderFragment.this.getActivity(),
                                                        AddOrderFragment.this.getChildFragmentManager(), true);
                                            }
                                            // If the user is sent to printer settings, this
                                            // returns early. The audit log and onSaveCompleted are
                                            // then skipped for this save.
                                            if (printResult == PrintCommon.PrintStatus.SETTING_PRINT) {
                                                return;
                                            }
                                            if (printResult == PrintCommon.PrintStatus.PROCESS_PRINT) {
                                                if (sendKitchen) {
                                                    if (saveSendKitchenHistory) {
                                                        OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance()
                                                                .getOrderChangedHistoryByRefID(AddOrderFragment.this.order.getOrderID());
                                                        OrderChangeFormatter.saveChangedHistory(false, AddOrderFragment.this.order.getOrderID(), true);
                                                        if (CommonUtils.isPrintKitchenDirect()) {
                                                            EventBus.getDefault()
                                                                    .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                                    true, orderChangedHistoryByRefID));
                                                        }
                                                    } else if (CommonUtils.isPrintKitchenDirect()) {
                                                        EventBus.getDefault()
                                                                .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                                true));
                                                    }
                                                    try {
                                                        KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, kitchenDetails,
                                                                KitchenItemStatus.SENT_KITCHEN);
                                                    } catch (Exception ex) {
                                                        CommonUtils.logException(ex);
                                                    }
                                                    PrintOrderHelper.postOrderSentEvent(AddOrderFragment.this.order,
                                                            sendKitchenDetails);
                                                } else {
                                                    // If nothing goes to the kitchen, the posted event
                                                    // only updates the printed view.
                                                    PrintOrderEvent printEvent = new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                            true);
                                                    printEvent.setUpdateOnly(true);
                                                    EventBus.getDefault().post(printEvent);
                                                }
                                            }
                                        }
                                        AuditLogBusiness.saveAuditLog(auditData);
                                        AddOrderFragment.this.handleSaveOrderResult(closeAfterSave);
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onNoPrintActionAndContinue() {
                                    try {
                                        if ((hasChanged || sendKitchen) && PrintLabelManager.isAnyPrinterIpConfigured()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                        if (sendKitchen) {
                                            try {
                                                KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, kitchenDetails,
                                                        KitchenItemStatus.SENT_KITCHEN);
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.handleSaveOrderResult(closeAfterSave);
                                }

                                @Override
                                public void onPrintFailed() {
                                    AddOrderFragment.this.handleSaveOrderResult(closeAfterSave);
                                }
                            });
                            break;
                        }
                    case SAVE_AND_ADD:
                        {
                            SaveActionType printAction = isSendKitchen ? SaveActionType.SENT_KITCHEN : SaveActionType.SAVE_AND_ADD;
                            boolean hasChanged = hasKitchenDetails;
                            boolean sendKitchen = isSendKitchen;
                            printOrderForKitchen(printAction, currentDetails, sendKitchenInfo, new IPrintOrderResultListener() {
                                @Override
                                public void onPrintViaPCCompleted() {
                                    try {
                                        if ((hasChanged || sendKitchen) && PrintLabelManager.isAnyPrinterIpConfigured()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                    PrintOrderHelper.postOrderSentEvent(AddOrderFragment.this.order, sendKitchenDetails);
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.onOrderSavedSuccessfully();
                                }

                                @Override
                                public void onPrintDirectAndContinue() {
                                    try {
                                        if ((hasChanged || sendKitchen) && PrintLabelManager.isAnyPrinterIpConfigured()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                    try {
                                        if ((hasChanged || sendKitchen) && PrintCommon.isPrintOrderViaPc()) {
                                            PrintCommon.PrintStatus printResult = PrintCommon.PrintStatus.CANCEL_PRINT;
                                            // Unlike the SAVE branch, a SETTING_PRINT result here
                                            // falls through. The audit log and completion still
                                            // run.
                                            if ((AddOrderFragment.this.printCommon != null
                                                    ? AddOrderFragment.this.printCommon.checkPrint(AddOrderFragment.this.getActivity(),
                                                    AddOrderFragment.this.getChildFragmentManager(), false) : printResult)
                                                    == PrintCommon.PrintStatus.PROCESS_PRINT) {
                                                if (sendKitchen) {
                                                    if (saveSendKitchenHistory) {
                                                        OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance()
                                                                .getOrderChangedHistoryByRefID(AddOrderFragment.this.order.getOrderID());
                                                        OrderChangeFormatter.saveChangedHistory(false, AddOrderFragment.this.order.getOrderID(), true);
                                                        if (CommonUtils.isPrintKitchenDirect()) {
                                                            EventBus.getDefault()
                                                                    .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                                    true, orderChangedHistoryByRefID));
                                                        }
                                                    } else if (CommonUtils.isPrintKitchenDirect()) {
                                                        EventBus.getDefault()
                                                                .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                                true));
                                                    }
                                                    try {
                                                        KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, kitchenDetails,
                                                                KitchenItemStatus.SENT_KITCHEN);
                                                    } catch (Exception ex) {
                                                        CommonUtils.logException(ex);
                                                    }
                                                    PrintOrderHelper.postOrderSentEvent(AddOrderFragment.this.order,
                                                            sendKitchenDetails);
                                                } else {
                                                    PrintOrderEvent printEvent = new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                            true);
                                                    printEvent.setUpdateOnly(true);
                                                    EventBus.getDefault().post(printEvent);
                                                }
                                            }
                                        }
                                        AuditLogBusiness.saveAuditLog(auditData);
                                        AddOrderFragment.this.onOrderSavedSuccessfully();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onNoPrintActionAndContinue() {
                                    try {
                                        if ((hasChanged || sendKitchen) && PrintLabelManager.isAnyPrinterIpConfigured()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                        if (sendKitchen) {
                                            try {
                                                KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, kitchenDetails,
                                                        KitchenItemStatus.SENT_KITCHEN);
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.onOrderSavedSuccessfully();
                                }

                                @Override
                                public void onPrintFailed() {
                                    AddOrderFragment.this.onOrderSavedSuccessfully();
                                }
                            });
                            break;
                        }
                    case PAYMENT:
                        {
                            // The payment completes with true when send-on-payment or auto-send
                            // applies, or when there are kitchen lines.
                            boolean sendOnPayment = sendKitchenOnPayment || autoSendKitchen != 0;
                            boolean hasItemsToSend = kitchenDetails == null || kitchenDetails.size() <= 0 ? false : defaultValue;
                            SaveActionType printAction = isSendKitchen ? SaveActionType.SENT_KITCHEN : SaveActionType.PAYMENT;
                            boolean hasChanged = hasKitchenDetails;
                            boolean sendKitchen = isSendKitchen;
                            boolean paymentSendKitchen = sendOnPayment;
                            boolean paymentHasItems = hasItemsToSend;
                            printOrderForKitchen(printAction, currentDetails, sendKitchenInfo, new IPrintOrderResultListener() {
                                @Override
                                public void onPrintViaPCCompleted() {
                                    try {
                                        if ((hasChanged || sendKitchen) && PrintLabelManager.isAnyPrinterIpConfigured()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                    PrintOrderHelper.postOrderSentEvent(AddOrderFragment.this.order, sendKitchenDetails);
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.loadOrderForEdit(paymentSendKitchen || paymentHasItems);
                                }

                                @Override
                                public void onPrintDirectAndContinue() {
                                    try {
                                        if ((hasChanged || sendKitchen) && PrintLabelManager.isAnyPrinterIpConfigured()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                    try {
                                        boolean changed = hasChanged;
                                        boolean noSend = false;
                                        if ((changed || sendKitchen) && PrintCommon.isPrintOrderViaPc()) {
                                            PrintCommon.PrintStatus printResult = PrintCommon.PrintStatus.CANCEL_PRINT;
                                            if ((AddOrderFragment.this.printCommon != null
                                                    ? AddOrderFragment.this.printCommon.checkPrint(AddOrderFragment.this.getActivity(),
                                                    AddOrderFragment.this.getChildFragmentManager(), false) : printResult)
                                                    == PrintCommon.PrintStatus.PROCESS_PRINT) {
                                                if (sendKitchen) {
                                                    if (saveSendKitchenHistory) {
                                                        OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance()
                                                                .getOrderChangedHistoryByRefID(AddOrderFragment.this.order.getOrderID());
                                                        OrderChangeFormatter.saveChangedHistory(false, AddOrderFragment.this.order.getOrderID(), true);
                                                        if (CommonUtils.isPrintKitchenDirect()) {
                                                            EventBus.getDefault()
                                                                    .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                                    true, orderChangedHistoryByRefID));
                                                        }
                                                    } else if (CommonUtils.isPrintKitchenDirect()) {
                                                        EventBus.getDefault()
                                                                .post(new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                                true));
                                                    }
                                                    try {
                                                        KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, kitchenDetails,
                                                                KitchenItemStatus.SENT_KITCHEN);
                                                    } catch (Exception ex) {
                                                        CommonUtils.logException(ex);
                                                    }
                                                    PrintOrderHelper.postOrderSentEvent(AddOrderFragment.this.order,
                                                            sendKitchenDetails);
                                                } else {
                                                    PrintOrderEvent printEvent = new PrintOrderEvent(AddOrderFragment.this.order.getOrderID(),
                                                            true);
                                                    printEvent.setUpdateOnly(true);
                                                    EventBus.getDefault().post(printEvent);
                                                }
                                            }
                                            // Set whenever the guest-check print path was entered,
                                            // even if printing did not go ahead.
                                            AddOrderFragment.this.printedOnPayment = true;
                                        }
                                        AuditLogBusiness.saveAuditLog(auditData);
                                        // noSend is always false, so this passes the same value as
                                        // the other callbacks.
                                        AddOrderFragment.this.loadOrderForEdit(paymentSendKitchen || paymentHasItems ? true : noSend);
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onNoPrintActionAndContinue() {
                                    try {
                                        if ((hasChanged || sendKitchen) && PrintLabelManager.isAnyPrinterIpConfigured()) {
                                            EventBus.getDefault()
                                                    .post(new PrintLabelEvent(AddOrderFragment.this.order,
                                                    labelDetails));
                                        }
                                        if (sendKitchen) {
                                            try {
                                                KitchenItemBusiness.updateKitchenItems(AddOrderFragment.this.order, kitchenDetails,
                                                        KitchenItemStatus.SENT_KITCHEN);
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                    AuditLogBusiness.saveAuditLog(auditData);
                                    AddOrderFragment.this.loadOrderForEdit(paymentSendKitchen || paymentHasItems);
                                }

                                @Override
                                public void onPrintFailed() {
                                    AddOrderFragment.this.loadOrderForEdit(paymentSendKitchen || paymentHasItems);
                                }
                            });
                            break;
                        }
                    default:
                        break;
                }
                // The order list is refreshed right after printOrder returns, whichever branch
                // ran.
                mainActivity.refreshOrderList();
            } else {
                if (action == SaveActionType.SENT_KITCHEN) {
                    showToast(vn.com.cyretro.qlnh.R.string.create_order_msg_send_kitchen_bar_failed);
                } else {
                    showToast(vn.com.cyretro.qlnh.R.string.create_order_msg_save_order_failed_mobile);
                }
                // A failed save in non-turn mode takes one turn back off the in-memory order. This
                // runs whether or not the increment above happened.
                if (!sendByTurn) {
                    Order orderToCount = order;
                    orderToCount.setGuestCheckTurn(orderToCount.getGuestCheckTurn() - 1);
                }
            }
            // This runs after both a successful and a failed order save. It is skipped on the
            // deposit-failure return and when an exception is thrown.
            onSaveOrderFinished();
        } catch (Exception ex) {
            // Exceptions are handled here. The return value keeps whatever saved held when the
            // exception happened.
            CommonUtils.logException(ex);
        }
        return saved;
    }
    private boolean isPendingRefresh;

    // Runs once a save attempt is over, whether it saved or not: the kitchen round, totals,
    // order info and buttons are redrawn from the order as it now stands.
    private void onSaveOrderFinished() {
        updateTimeSendKitchenView();
        updateView();
    }

    // A delivery order is taken without a table or guests, so both pickers are locked while the
    // order is a delivery one.
    private void updateDeliveryState(boolean isDelivery) {
        viewBtnCustomer.setEnabled(!isDelivery);
        viewTableSelector.setEnabled(!isDelivery);
    }

    // From here on the order is edited rather than created, and no line is pending deletion.
    private void prepareForEdit() {
        isNewOrder = false;
        deletedOrderDetails = new ArrayList<>();
    }

    // Table name, guest count and kitchen round shown above the bill.
    private void updateOrderInfoView() {
        updateTableName();
        updateCustomerQuantity();
        updateTimeSendKitchenView();
    }

    private int formOffset;

    private boolean isActionLocked;
    private void showCannotChangeTimesDialog() {
        MessageDialog dialog = MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes),
                getString(R.string.add_order_msg_cannot_change_times_item_served), false);
        dialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onOK() {
            }
        });
        dialog.show(getFragmentManager(), "MessageDialog");
    }

    private void syncOrderTabState() {
        try {
            if (mainActivity == null) {
                return;
            }
            MapContainerFragment pagerAdapter = mainActivity.getPagerAdapter();
            if (pagerAdapter == null) {
                return;
            }
            DiagramFragment mapFragment = pagerAdapter.getMapFragment();
            if (mapFragment != null) {
                // The map reloads immediately only when its tab is showing. Otherwise it is
                // flagged to reload when it is next displayed.
                if (mainActivity.getViewPager().getCurrentItem() == mainActivity.getSecondTabIndex()) {
                    mapFragment.loadAreas(false);
                } else {
                    mapFragment.setNeedsReload(true);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the delivery info dialog for the current order.
     */
    private void showDeliveryInfoDialog() {
        try {
            OrderType preOrderType = order.getEOrderType();
            DeliveryInfoDialog deliveryInfoDialog = DeliveryInfoDialog.newInstance(getActivity(), order, depositTakeMoney);
            // The sale policy area is read from the first table reference only. Edit rights change
            // only when that table has an area; otherwise the dialog keeps its default.
            String areaID = (tableReferences == null || tableReferences.size() == 0) ? null : tableReferences.get(0).getAreaID();
            if (areaID != null) {
                boolean canEdit = CommonUtils.dbOptionValues.isApplySalePolicyByArea();
                deliveryInfoDialog.setCanEdit(canEdit);
            }
            deliveryInfoDialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
                @Override
                public void IUpdateStateViewSearchTable() {
                    refreshOrderTypeView();
                    // The price policy is reapplied only when the dialog actually changed the
                    // order type. preOrderType is captured before the dialog opens so this
                    // comparison can be made.
                    if(preOrderType!=order.getEOrderType()){
                        applyPricePolicy();
                    }
                }

                @Override
                public void updateSpinnerOrderType(int position) {
                    if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                        // Online-only mode drops one entry from the spinner's order types, so the
                        // caller's position is shifted down by one and clamped at 0. A dialog
                        // position of 2, for example, selects spinner index 1.
                        position--;
                        position = Math.max(0, position);
                    }
                    // The listener is detached while the selection is set, so the programmatic
                    // change does not fire orderTypeSelectedListener. selectOrderType is then
                    // called directly with false, and the listener is reattached afterwards.
                    spOrderType.setOnItemSelectedListener(null);
                    spOrderType.setSelection(position);
                    selectOrderType(position, false);
                    spOrderType.setOnItemSelectedListener(orderTypeSelectedListener);
                }

                @Override
                public Order IGetOrder() {
                    return getOrder();
                }

                @Override
                public void ISetNewCustomer(Customer customer) {
                    setCustomer(customer);
                }


                @Override
                public void IUpdateQuantityCustomer(boolean is_up) {
                    setAutoNumberOfPeople(is_up);
                }

                @Override
                public void IUpdateStatusQuantityCustomer() {
                    refreshOrderTypeView();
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
                    return getTableReferences();
                }


                @Override
                public void onClickAccept(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceipt, BADeposit badDeposit, boolean addNewTakeMoney, boolean addNewDeposit, boolean addDeposit) {
                    AddOrderFragment.this.applyDepositAndProceed(depositTakeMoneyObject, caReceipt, badDeposit, addNewTakeMoney, addNewDeposit, addDeposit);
                }

                @Override
                public void setIQuantityCustomer(int numberPeople) {
                    setNumberOfPeople(numberPeople);
                }
            });
            deliveryInfoDialog.setCancelable(false);
            deliveryInfoDialog.show(getChildFragmentManager(), DeliveryInfoDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void cleanOrderFields(Order order, boolean cleanPickeeShipInfo) {
        try {
            if (order != null) {
                // Blank values are normalised to null and negative fees to 0, so blanks and
                // negatives are not stored with the order. The delivery form is kept for Grab
                // orders even when it is blank.
                if (CommonUtils.isNullOrBlank(order.getServiceType())) order.setServiceType(null);
                if (order.getPartnerDeliveryFee() <= 0d) order.setPartnerDeliveryFee(0d);
                if (!order.isOrderGrab() && CommonUtils.isNullOrBlank(order.getDeliveryForm())) order.setDeliveryForm(null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupRecyclerView() {
        try {
            // The column count depends on whether the category card is visible and collapsed. The
            // same count is passed to the spacing decoration so the gaps match the grid.
            formOffset = getNumColumns(!categoryExpanded && cardInventoryCategory.getVisibility() == View.VISIBLE);
            GridSpacingItemDecoration itemDecoration = null;
            gridLayoutManager = new GridLayoutManager(getActivity(), formOffset);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setItemViewCacheSize(25);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(inventoryItemAdapter);
            gridHelper = new GridSpacingItemDecoration(formOffset,
                    getResources().getDimensionPixelOffset(R.dimen.margin_8dp),
                    false);
            itemDecoration = gridHelper;
            // Each call adds another decoration, so calling this method more than once on the same
            // RecyclerView stacks spacing.
            recyclerView.addItemDecoration(itemDecoration);
            FixedPreloadSizeProvider sizeProvider =
                    new FixedPreloadSizeProvider(180, 120);
            // The preloader fetches images for the next 15 items at a fixed 180x120 size while the
            // list scrolls.
            RecyclerViewPreloader preloader = new RecyclerViewPreloader<>(
                    Glide.with(this), inventoryItemAdapter,
                    sizeProvider, 15);
            recyclerView.addOnScrollListener(preloader);
            recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    try {
                        // Pending image loads are cleared on recycle so a reused holder does not
                        // show a previous item's picture. This is done only when the adapter
                        // displays images.
                        if (inventoryItemAdapter.isImageDisplayed() && holder instanceof InventoryItemRVAdapter.ImageItemViewHolder) {
                            final InventoryItemRVAdapter.ImageItemViewHolder imageViewHolder = (InventoryItemRVAdapter.ImageItemViewHolder) holder;
                            if (imageViewHolder != null)
                                Glide.with(AddOrderFragment.this).clear(imageViewHolder.productImage);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onTimeSlotChanged(TimeSlot timeSlot, TimeSlot specialTimeSlot) {
        try {
            // The slot is stored before the ID checks, so it is recorded even when no reload
            // follows.
            this.timeSlot = timeSlot;
            String timeSlotId = timeSlot.getTimeSlotID();
            // The inventory is reloaded when a special slot exists and differs from the selected
            // slot. With no special slot, it is reloaded only when the selected slot ID is
            // non-blank and is not the all-zero GUID. In every other case the current item list is
            // kept.
            if ((specialTimeSlot != null && !TextUtils.equals(specialTimeSlot.getTimeSlotID(), timeSlotId))
                    || (specialTimeSlot == null && !CommonUtils.isNullOrBlank(timeSlot.getTimeSlotID()) && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000"))) {
                loadInventoryItems(timeSlotId);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    private void saveOrderWithCheck(SaveActionType saveActions, TimeSendKitchenInfo timeSendKitchenInfo, ISaveOrder iSaveOrder, boolean printQueueNumber) {
        // Nothing is saved unless checkNumberOfPeople passes. When the network is unavailable, the
        // positive button of the confirm dialog reruns this whole check, which retries the save.
        // The negative button closes the add-order screen.
        if (checkNumberOfPeople()) {
            autoSetNumberOfPeople();
            if (CommonUtils.isNetworkAvailable(getContext())) {
                // If print-order selection is disabled, the order is not saved at all. The user is
                // offered the kitchen printer settings instead.
                if (CommonUtils.isSelectPrintOrderEnabled()) {
                    showProgressDialog();
                    saveOrderByAction(saveActions, timeSendKitchenInfo, printQueueNumber, iSaveOrder);
                } else {
                    showPrintSettingConfirmDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int typeDialog) {
                            try {
                                ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(), getActivity());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int typeDialog) {

                        }
                    });
                }
            } else {
                showConfirmDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int typeDialog) {
                        try {
                            saveOrderWithCheck(saveActions, timeSendKitchenInfo, iSaveOrder, printQueueNumber);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int typeDialog) {
                        try {
                            closeAddOrder();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * call when click select table
     */
    private void onSelectTableClick() {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectTable", bundle);
        // App manager confirmation takes priority. The change-table confirmation is shown only
        // when the order already has a table name.
        if (PermissionManager.getInstance().isOnAppManagerConfirm()) {
            showSelectTableDialog();
        } else {
            if (PermissionManager.getInstance().isChangeTableConfirm() && !CommonUtils.isNullOrBlank(order.getTableName())) {
                showConfirmOrderDialog(order, this::showSelectTableDialog);
            } else {
                showSelectTableDialog();
            }

        }

    }

    private void updateBookingStatus(String orderID, String lastOrderID, boolean isChanged, boolean isCancelBooking) {
        try {
            if (orderID != null) {
                Booking booking = SQLiteBookingBL.getInstance().getBooking(orderID);
                List<DinningTableReference> dinningTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(orderID);
                BookingStatus bookingStatus = BookingStatus.RECEIVED;
                // The tables of the current order are marked RECEIVED before any branch runs. This
                // happens even on paths that later skip saving the booking.
                AddOrderBusiness.setTableStatus(dinningTableReferences, 0, bookingStatus);

                if (isCancelBooking) {
                    // On cancel, the booking is used without a null check, unlike in the else
                    // branch.
                    booking.setEBookingStatus(bookingStatus);
                    booking.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                    MobileOrderHelper.setBookingDinningList(booking, null, dinningTableReferences);
                    SQLiteBookingBL.getInstance().updateBooking(booking, dinningTableReferences, false);
                } else {
                    if (booking != null) {
                        if (isChanged) {
                            Booking oldBooking = SQLiteBookingBL.getInstance().getBooking(lastOrderID);
                            // When the table set is unchanged, the new booking takes RECEIVED and
                            // the old booking only has its status set to NOT_GET_TABLE, with no
                            // table list. When the table set has changed, the old booking's tables
                            // are also reset and its dining list is rebuilt before the new booking
                            // is saved.
                            if (AddOrderBusiness.isSameTableSet(this.savedTableReferences, this.tableReferences)) {
                                booking.setEBookingStatus(bookingStatus);
                                SQLiteBookingBL.getInstance().updateBooking(booking, dinningTableReferences, false);
                                oldBooking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                                SQLiteBookingBL.getInstance().updateBooking(oldBooking, null, false);
                            } else {
                                oldBooking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);

                                List<DinningTableReference> dinningTableRefOld = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(lastOrderID);
                                AddOrderBusiness.setTableStatus(dinningTableRefOld, 0, BookingStatus.NOT_GET_TABLE);
                                oldBooking.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                                MobileOrderHelper.setBookingDinningList(oldBooking, null, dinningTableRefOld);
                                SQLiteBookingBL.getInstance().updateBooking(oldBooking, dinningTableRefOld, false);

                                booking.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                                MobileOrderHelper.setBookingDinningList(booking, null, dinningTableReferences);
                                SQLiteBookingBL.getInstance().updateBooking(booking, dinningTableReferences, false);
                            }
                        } else {
                            booking.setEBookingStatus(bookingStatus);
                            booking.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                            MobileOrderHelper.setBookingDinningList(booking, null, dinningTableReferences);
                            SQLiteBookingBL.getInstance().updateBooking(booking, dinningTableReferences, false);
                        }
                    }
                }
            } else {
                // A null orderID means the order no longer has a booking. The booking for
                // lastOrderID is released to NOT_GET_TABLE together with its tables.
                Booking newBooking = SQLiteBookingBL.getInstance().getBooking(lastOrderID);
                BookingStatus notUseTable = BookingStatus.NOT_GET_TABLE;
                newBooking.setEBookingStatus(notUseTable);
                List<DinningTableReference> dinningTableRefOld = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(lastOrderID);
                AddOrderBusiness.setTableStatus(dinningTableRefOld, 0, notUseTable);
                newBooking.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                MobileOrderHelper.setBookingDinningList(newBooking, null, dinningTableRefOld);
                SQLiteBookingBL.getInstance().updateBooking(newBooking, dinningTableRefOld, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * init Adapter
     */
    private void initAdapter() {
        this.categoryAdapter = new CategoryAdapter(getContext());
        this.menuCategoryAdapter = new RecycleViewMenuCategoryAdapter(getContext());
        this.inventoryItemAdapter = new InventoryItemRVAdapter(getContext());
        this.searchAdapter = new InventoryItemSearchAdapter(getContext(), 0);

    }



    private boolean isValidatePrintSettingSuccess() {
        if (printCommon == null) {
            printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean result) {
                    try {
                        if (result) {
                            // isDirty is set before the settings screen opens, so the fragment
                            // knows the print settings may have changed when it returns.
                            AddOrderFragment.this.isDirty = true;
                            Intent intent = new Intent(getActivity(), SettingsActivity.class);
                            intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                            AddOrderFragment.this.startActivity(intent);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void onPrintSetting(boolean result) {
                    try {
                        if (result) {
                            isDirty = true;
                            ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(), getActivity());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }
            });
        }

        // This returns false only when a check reports SETTING_PRINT, meaning the user is sent to
        // the printer settings. Every other status, including the CANCEL_PRINT default, lets the
        // caller continue.
        if (PrintCommon.isPrintAvailable()) {
            PrintCommon.PrintStatus result = PrintCommon.PrintStatus.CANCEL_PRINT;
            if (printCommon != null) {
                result = printCommon.checkPrint(getActivity(), getChildFragmentManager(), true);
            }
            if (result != PrintCommon.PrintStatus.SETTING_PRINT) {
                return true;
            } else {
                return false;
            }
        } else {
            if (PrintCommon.isPrinterConfigured()) {
                PrintCommon.PrintStatus result = PrintCommon.PrintStatus.CANCEL_PRINT;
                if (printCommon != null) {
                    result = printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true);
                }
                if (result != PrintCommon.PrintStatus.SETTING_PRINT) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    private void updateViewByPermission() {
        // Online-only users get no table, customer or booking controls. The order type icon is set
        // in both modes.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            viewTableSelector.setVisibility(View.GONE);
            viewBtnCustomer.setVisibility(View.GONE);
            viewBooking.setVisibility(View.GONE);

        } else {
            viewTableSelector.setVisibility(View.VISIBLE);
            viewBtnCustomer.setClickable(true);
            viewBtnCustomer.setEnabled(true);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), android.graphics.PorterDuff.Mode.SRC_IN);

            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_blue));

            updateCustomerQuantity();

            viewTableSelector.setClickable(true);
            viewTableSelector.setEnabled(true);
            tvTableName.setTextColor(getColorCompat(R.color.my_text_primary));
            // A filled booking icon marks an order that already has a booking ID.
            if (TextUtils.isEmpty(order.getBookingID())) {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            } else {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking_fill);
            }
            setBookingIconEnabled(true);
        }
        imgOrderType.setImageResource(R.drawable.ic_vector_order_type);
    }

    private void setupSuggestList() {
        this.suggestAdapter = new ProductSuggestAdapter(getContext());
        suggestAdapter.setData(null);

        suggestAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                onSuggestItemClicked(position);
            }
        });

        // Item widths are recomputed on every layout pass so the suggestions fit the current width
        // of the search bar.
        layoutSearch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                try {
                    if (suggestAdapter != null) {
                        suggestAdapter.setAvailableWidth(layoutSearch.getWidth());
                        suggestAdapter.computeItemWidth();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }
        });
        RecyclerView.LayoutManager lLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Auto-measure lets the horizontal list size itself to its items.
        lLayout.setAutoMeasureEnabled(true);
        rvSuggestProduct.setLayoutManager(lLayout);
        rvSuggestProduct.setHasFixedSize(true);
        rvSuggestProduct.setAdapter(suggestAdapter);
    }

    /**
     * Apply the sale price of a time slot to one order detail (and its children),
     * or to every detail that uses time slot prices when no detail ID is given.
     */
    private void applyTimeSlotPrice(TimeSlot timeSlot, String orderDetailID) {
        try {
            List<OrderDetail> details = detailBillAdapter.getData();
            List<InventoryItemSalePriceByTimeSlot> salePrices = new ArrayList<>();
            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.salePricesByTimeSlot,
                    salePrices);
            // With no detail ID, every line that uses time slot prices is repriced. Otherwise only
            // the named line and its direct children are repriced.
            if (CommonUtils.isNullOrBlank(orderDetailID)) {
                for (OrderDetail detail : details) {
                    if (detail.getUsedSalePriceByTimeSlot()) {
                        // This all-zero time slot ID clears the time slot: the line goes back to
                        // its original price and its price policy is reset to 0.
                        if (timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")) {
                            detail.setTimeSlotID(timeSlot.getTimeSlotID());
                            detail.setTimeSlot(null);
                            detail.setPriceSalePolicy(0.0);
                            detail.setPrice(detail.getOriginalPrice());
                            detail.setUnitPrice(detail.getOriginalPrice());
                            continue;
                        }
                        detail.setTimeSlotID(timeSlot.getTimeSlotID());
                        detail.setTimeSlot(timeSlot);
                        // The first sale price with a matching item ID wins. If none matches, the
                        // line takes the new time slot but keeps its old price.
                        for (InventoryItemSalePriceByTimeSlot salePrice : salePrices) {
                            if (salePrice.getInventoryItemID().equals(detail.getInventoryItemID())) {
                                detail.setPriceSalePolicy(salePrice.getSalePrice());
                                detail.setPrice(salePrice.getSalePrice());
                                detail.setUnitPrice(salePrice.getSalePrice());
                                break;
                            }
                        }
                    }
                }
            } else {
                for (OrderDetail detail : details) {
                    if (!CommonUtils.isNullOrBlank(orderDetailID)
                            && (detail.getOrderDetailID().equals(orderDetailID)
                            || StringUtils.equals(detail.getParentID(), orderDetailID))) {
                        if (timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")) {
                            // Only the named parent gets the new time slot ID. Its children keep
                            // theirs and are only repriced.
                            if (detail.getOrderDetailID().equals(orderDetailID)) {
                                detail.setTimeSlotID(timeSlot.getTimeSlotID());
                                detail.setTimeSlot(null);
                            }
                            detail.setPriceSalePolicy(0.0);
                            detail.setPrice(detail.getOriginalPrice());
                            detail.setUnitPrice(detail.getOriginalPrice());
                            continue;
                        }
                        if (detail.getOrderDetailID().equals(orderDetailID)) {
                            detail.setTimeSlotID(timeSlot.getTimeSlotID());
                            detail.setTimeSlot(timeSlot);
                        }
                        for (InventoryItemSalePriceByTimeSlot salePrice : salePrices) {
                            if (salePrice.getInventoryItemID().equals(detail.getInventoryItemID())) {
                                detail.setPriceSalePolicy(salePrice.getSalePrice());
                                detail.setPrice(salePrice.getSalePrice());
                                detail.setUnitPrice(salePrice.getSalePrice());
                                break;
                            }
                        }
                    }
                }
            }

            // Merge unsent lines of the same item and time slot into the first one
            List<OrderDetail> mergedDetails = new ArrayList<>();
            // Pairwise scan: line i absorbs every later line j that matches it. Both must be
            // unsent and unpromoted; i must be time-slot priced, and j is matched by item ID and
            // time slot ID. Absorbed lines stay in the list until the removeAll after the loop, so
            // an absorbed j can still be met again as i or j.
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
                        int inventoryItemType = details.get(i).getInventoryItemType();
                        InventoryItemType dishByMaterial = InventoryItemType.DISH_BY_MATERIAL;
                        // Dish-by-material lines merge only when both parents have the same number
                        // of children with the same item IDs in the same order. Otherwise neither
                        // line changes.
                        if (inventoryItemType == dishByMaterial.getValue()) {
                            List<OrderDetail> firstChildren = new ArrayList<>();
                            InventoryItemListUtils.fillOrderDetailsByParentId(details.get(i).getOrderDetailID(), details,
                                    firstChildren);
                            List<OrderDetail> secondChildren = new ArrayList<>();
                            InventoryItemListUtils.fillOrderDetailsByParentId(details.get(j).getOrderDetailID(), details,
                                    secondChildren);
                            if (firstChildren.size() == secondChildren.size()) {
                                boolean sameChildren = true;
                                for (int k = 0; k < firstChildren.size(); k++) {
                                    if (!StringUtils.equals(firstChildren.get(k).getInventoryItemID(),
                                            secondChildren.get(k).getInventoryItemID())) {
                                        sameChildren = false;
                                    }
                                }
                                if (sameChildren) {
                                    double oldQuantity = details.get(i).getQuantity();
                                    details.get(i).setQuantity(PreciseNumber
                                            .add(details.get(i).getQuantity(), details.get(j).getQuantity()).getValue());
                                    for (int k = 0; k < details.size(); k++) {
                                        OrderDetail detail = details.get(k);
                                        if (detail.isChild(details.get(i))) {
                                            // A child already marked ADD stays ADD so it is still
                                            // inserted, not updated.
                                            if (detail.getEEditMode() != EditMode.ADD) {
                                                detail.setEEditMode(EditMode.EDIT);
                                            }
                                            // Children are rescaled by new/old parent quantity.
                                            // Example: parent 2 merged with 3 gives 5, so a child
                                            // of 4 becomes 4 * 5 / 2 = 10. This divides by
                                            // oldQuantity, so a zero parent quantity would give
                                            // NaN or Infinity.
                                            detail.setQuantity(detail.getQuantity() * details.get(i).getQuantity()
                                                    / oldQuantity);
                                        }
                                        if (detail.isChild(details.get(j))) {
                                            EditMode deleteMode = EditMode.DELETE;
                                            detail.setEditMode(deleteMode.getValue());
                                            detail.setEEditMode(deleteMode);
                                            orderDetails.add(detail);
                                            mergedDetails.add(detail);
                                        }
                                    }
                                    OrderDetail detail = details.get(j);
                                    EditMode deleteMode = EditMode.DELETE;
                                    detail.setEditMode(deleteMode.getValue());
                                    details.get(j).setEEditMode(deleteMode);
                                    orderDetails.add(details.get(j));
                                    mergedDetails.add(details.get(j));
                                }
                            }
                        } else {
                            double oldQuantity = details.get(i).getQuantity();
                            details.get(i).setQuantity(PreciseNumber
                                    .add(details.get(i).getQuantity(), details.get(j).getQuantity()).getValue());
                            // A combo or dish-by-material line scales its children and deletes j's
                            // children. Other item types only add the quantity and delete line j.
                            if (details.get(i).getInventoryItemType() == InventoryItemType.COMBO.getValue()
                                    || details.get(i).getInventoryItemType() == dishByMaterial.getValue()) {
                                for (int k = 0; k < details.size(); k++) {
                                    OrderDetail detail = details.get(k);
                                    if (detail.isChild(details.get(i))) {
                                        if (detail.getEEditMode() != EditMode.ADD) {
                                            detail.setEEditMode(EditMode.EDIT);
                                        }
                                        detail.setQuantity(detail.getQuantity() * details.get(i).getQuantity()
                                                / oldQuantity);
                                    }
                                    if (detail.isChild(details.get(j))) {
                                        EditMode deleteMode = EditMode.DELETE;
                                        detail.setEditMode(deleteMode.getValue());
                                        detail.setEEditMode(deleteMode);
                                        orderDetails.add(detail);
                                        mergedDetails.add(detail);
                                    }
                                }
                            }
                            OrderDetail detail = details.get(j);
                            EditMode deleteMode = EditMode.DELETE;
                            detail.setEditMode(deleteMode.getValue());
                            details.get(j).setEEditMode(deleteMode);
                            orderDetails.add(details.get(j));
                            mergedDetails.add(details.get(j));
                        }
                    }
                }
            }
            // Absorbed lines and their children leave the visible list here, after both loops end.
            // They were also added to orderDetails, so the save still sends them as deletions.
            details.removeAll(mergedDetails);
            updateView();
            // The adapter list is refreshed only after the merge has removed lines, so the view
            // never shows absorbed lines.
            resetSortOrder(detailBillAdapter.getData());
            detailBillAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Save the order according to the chosen action
     */
    private void saveOrderByAction(SaveActionType saveAction, TimeSendKitchenInfo timeSendKitchenInfo, boolean isPrintCheck, ISaveOrder savedOrderData) {
        try {
            if (!isNewOrder) {
                // For an existing order, a change only moves NONE to EDIT. ADD and DELETE are
                // never overwritten.
                if (order.isChanged() && order.getEEditMode() == EditMode.NONE) {
                    order.setEEditMode(EditMode.EDIT);
                }
            }

            // Sửa bill thì không tính trả hàng
            if (!isNewOrder) {
                for (OrderDetail record : orderDetails)
                    record.setReturnSAInvoiceQuantity(0);

                for (OrderDetail record : detailBillAdapter.getNonPromotionDetails())
                    record.setReturnSAInvoiceQuantity(0);
            }

            List<OrderDetail> orderDetailListToPrepare = new ArrayList<>();
            List<OrderDetail> orderDetailModerAdd, orderDetailModerDelete;
            order.setRefreshSAInvoice(true);
            // Update SortOrder
            int orderIndex = 1;

            // Sort order restarts at 1 in display order on every save, and promotion lines are
            // skipped.
            for (OrderDetail orderDetailChildItem : detailBillAdapter.getNonPromotionDetails()) {
                orderDetailChildItem.setSortOrder(orderIndex++);

                if (orderDetailChildItem.getEEditMode() != EditMode.ADD)
                    orderDetailChildItem.updateEditMode();
                // Open-price lines have their amount recomputed as quantity × unit price, then
                // rounded.
                if (orderDetailChildItem.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                    orderDetailChildItem.setAmount(CommonUtils.roundAmount(orderDetailChildItem.getQuantity() * orderDetailChildItem.getUnitPrice()));
            }
            // Lines removed earlier are forced to DELETE here, whatever edit mode they had before.
            for (OrderDetail childOrderDetail : orderDetails) {
                childOrderDetail.setEEditMode(EditMode.DELETE);
            }

            // A copy of the lines is grouped, so the ADD and DELETE groups are separate objects
            // from the rows the adapter shows.
            Map<String, List<OrderDetail>> groupOderDetailList = OrderDetailGrouper.groupOrderDetailsByEditMode(JsonMapper.getInstance().copyListAs(detailBillAdapter.getNonPromotionDetails(), OrderDetail.class));
            orderDetailModerAdd = groupOderDetailList.get("ORDER_DETAIL_MERGE");
            orderDetailModerDelete = groupOderDetailList.get("ORDER_DETAIL_DELETE");

            // The prepared list holds merged or added lines, then deleted lines, then lines
            // removed earlier. The kitchen filter below reads this same list.
            orderDetailListToPrepare.addAll(orderDetailModerAdd);
            orderDetailListToPrepare.addAll(orderDetailModerDelete);
            orderDetailListToPrepare.addAll(orderDetails);
            // Add DepositObject
            if (depositTakeMoney != null && !CommonUtils.isNullOrBlank(depositTakeMoney.getCustomerName())
                    && depositTakeMoney.getEditMode() != EditMode.NONE) {
                // If the deposit fails, the save stops before any order data is prepared. The
                // progress dialog is closed here because the caller is not returned to.
                boolean isDepositSuccess = applyDeposit(SQLiteSAInvoiceBL.getInstance()
                        .getCurrentShiftRecord().getShiftRecordID(), order);

                if (!isDepositSuccess) {
                    new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_save_deposit_take_money_failed))
                            .show();
                    dismissProgressDialog();
                    return;
                }
            }

            // Prepare Update Order
            MobileOrderHelper.updateTableReferences(order, tableReferences);

            PrepareOrderData currentDataPrepare = SQLiteOrderTabletBL.getInstance()
                    .prepareOrderDataBeforeSaveOrderTablet(order, orderDetailListToPrepare);

            // Keep the stored order for audit logging
            if (PermissionManager.getInstance().isUnrestricted() && order.getEditMode() != EditMode.ADD.getValue()) {
                Order originalOrder = SQLiteOrderBL.getInstance()
                        .getOrderForLogAuditingByOrderID(order.getOrderID());

                List<OrderDetail> listOrderDetailBeforeChange = SQLiteOrderBL.getInstance().
                        getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                currentDataPrepare.setOrderBeforeChange(originalOrder);
                currentDataPrepare.setListOrderDetailBeforeChange(listOrderDetailBeforeChange);
            }

            List<OrderDetail> orderDetailsPrinter = new ArrayList<>();

            boolean autoPrintCheckItem = CommonUtils.shouldAutoSendKitchenBar(order.getOrderType())
                    && saveAction == SaveActionType.PAYMENT;

            boolean shouldPrintChanged = shouldPrintChangedOrder();

            boolean autoSendOnChange = PermissionManager.getInstance().isAutoSendKitchenOnChange()
                    && shouldPrintChanged;

            // Precedence: && binds tighter than ||. Sending to the kitchen needs a valid printer
            // and a dine-in order. A payment with auto-send enabled, or an auto-send on change,
            // needs neither.
            if (CommonUtils.hasValidPrinter(false) && order.getEOrderType() == OrderType.AT_RESTAURANT
                    && saveAction == SaveActionType.SENT_KITCHEN
                    || saveAction == SaveActionType.PAYMENT && CommonUtils.shouldAutoSendKitchenBar(order.getOrderType())
                    || autoSendOnChange) {
                // Only lines that are not deleted, already marked SENT and recently sent go on the
                // check-item print.
                for (OrderDetail orderDetailAdded : orderDetailListToPrepare) {
                    if (orderDetailAdded.getEEditMode() != EditMode.DELETE
                            && orderDetailAdded.getEOrderDetailStatus() == OrderDetailStatus.SENT
                            && orderDetailAdded.isRecentlySendKitchen()) {
                        orderDetailsPrinter.add(orderDetailAdded);
                    }
                }
                // The guest check turn goes up by one only when something will print. The synced
                // base, the prepared order and this order are kept at the same value.
                if (!orderDetailsPrinter.isEmpty()) {
                    OrderBase lastOrderBase = currentDataPrepare.getOrderBaseToSync();
                    lastOrderBase.setGuestCheckTurn(lastOrderBase.getGuestCheckTurn() + 1);
                    currentDataPrepare.getOrder().setGuestCheckTurn(lastOrderBase.getGuestCheckTurn());
                    order.setGuestCheckTurn(lastOrderBase.getGuestCheckTurn());
                    currentDataPrepare.setOrderDetailListForPrintCheckItem(orderDetailsPrinter);
                }
            }

            List<OrderDetail> lstCancel;
            // Without any auto-send, only the canceled lines are kept; with auto-send, the
            // sendable lines are kept. A non-empty result allows a kitchen note.
            if (!autoSendOnChange && !autoPrintCheckItem)
                lstCancel = KitchenPrintHelper.filterCanceledOrderDetails(orderDetailModerAdd);
            else
                lstCancel = KitchenPrintHelper.filterSendableOrderDetails(orderDetailModerAdd);

            boolean canSendKitchenNote;
            if (lstCancel != null && lstCancel.size() > 0)
                canSendKitchenNote = true;
            else
                canSendKitchenNote = false;

            boolean isPrintCashBill;
            // Cash bill printing is on when auto-send on change applies. Otherwise it needs auto
            // print on payment, plus either a kitchen note or a changed order to print.
            if (!autoSendOnChange && (!autoPrintCheckItem || !canSendKitchenNote && !shouldPrintChanged))
                isPrintCashBill = false;
            else
                isPrintCashBill = true;

            switch (saveAction) {
                case SENT_KITCHEN:
                    sendToKitchen(orderDetailModerAdd, saveAction, currentDataPrepare
                            , timeSendKitchenInfo, orderDetailListToPrepare, isPrintCheck, savedOrderData);
                    break;

                case SAVE:
                    processSave(orderDetailModerAdd, saveAction, currentDataPrepare
                            , orderDetailListToPrepare, isPrintCheck, canSendKitchenNote, isPrintCashBill, savedOrderData);
                    break;

                case SAVE_AND_ADD:
                    processSaveAndAdd(orderDetailModerAdd, saveAction, currentDataPrepare
                            , orderDetailListToPrepare, isPrintCheck, canSendKitchenNote, isPrintCashBill, savedOrderData);
                    break;

                case PAYMENT:
                    processPayment(orderDetailModerAdd, saveAction, currentDataPrepare
                            , orderDetailListToPrepare, isPrintCheck, canSendKitchenNote, isPrintCashBill, savedOrderData);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            dismissProgressDialog();
            CommonUtils.logException(e);
        }
    }

    /**
     * Show Dialog xác nhận cập nhật lại dữ liệu khi có sửa đổi từ phiên bản khác
     **/
    final void showConcurrencyConfirmDialog(Order orderBefore, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(orderBefore.getOrderID(), orderBefore.getOrderNo(),
                    false, false, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_change_item_by_time));
            dialog.setConfirmListener(confirmOrderDialog);
            dialog.show(getChildFragmentManager());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thay danh sách món khi danh sách mới không rỗng
     */
    private void setInventoryItems(List<InventoryItem> items) {
        // A null or empty list leaves the current items untouched, so a failed or empty load never
        // blanks the menu.
        if (items != null && !items.isEmpty()) {
            inventoryItems2.clear();
            inventoryItems2.addAll(items);
        }
    }

    /**
     * Khởi tạo màn hình tìm kiếm
     **/
    private void initSearchInventory() {

        atSearchInventory.setText("");
        atSearchInventory.setupSearch(true, this, this.getActivity());
        searchAdapter.setOriginalItems(inventoryItems);
        searchAdapter.setOrder(order);
        searchAdapter.setUseOrderTypePrice(hasExtraPermission);

        searchAdapter.setSearchChangedListener(new InventoryItemSearchAdapter.IOnSearchChanged() {
            @Override
            public void onSearchChanged(int resultCount) {
                try {
                    String s = atSearchInventory.getText().toString();
                    // Empty search text brings back the bill list and hides the result grid. Any
                    // text does the opposite.
                    if (TextUtils.isEmpty(s)){
                        viewBtnClearSearch.setVisibility(View.GONE);
                        hideGridView();
                        if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
                    }
                    else{
                        viewBtnClearSearch.setVisibility(View.VISIBLE);
                        showGridView();
                        if (recyclerView != null) recyclerView.setVisibility(View.GONE);
                    }

                    Log.d("AddOrderFragment", String.format("Search inventory with text= '%s'", s));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        searchAdapter.setBarcodeListener(new InventoryItemSearchAdapter.IOnBarcodeDetectedListener() {
            @Override
            public void onBarcodeDetected(String barcode) {
                try {
                    addInventoryItemByBarcodeSilently(barcode);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        atSearchInventory.setRecyclerView(gridView);
        atSearchInventory.setAdapter(searchAdapter);
    }

    private void showChangeProductDialog(final int position, final OrderDetail orderDetail) {
        try {
            // Extra charge when the current price is above the original one
            double priceDifference;
            // On the first change, the current item and unit price become the original, so there
            // is no extra charge.
            if (orderDetail.getOriginalItemID() == null) {
                orderDetail.setOriginalItemID(orderDetail.getItemID());
                orderDetail.setOriginalPrice(orderDetail.getUnitPrice());
                priceDifference = 0.0;
            } else {
                InventoryItem item = InventoryItemListUtils.findItemById(orderDetail.getOriginalItemID(), inventoryItems);
                if (item != null) {
                    // The original price is refreshed from the catalog whenever the original item
                    // can still be found.
                    orderDetail.setOriginalPrice(item.getPrice()); // update originalPrice
                }
                // Extra charge is (unit − original) × quantity, and it never goes below 0.
                // Example: (60 − 50) × 2 = 20, while 40 against 50 gives 0.
                priceDifference = (orderDetail.getUnitPrice() - orderDetail.getOriginalPrice()) * orderDetail.getQuantity();
                if (priceDifference < 0.0) {
                    priceDifference = 0.0;
                }
            }

            final ChangeProductDialog dialog = new ChangeProductDialog(getActivity(), orderDetail, position, priceDifference);
            dialog.setChangeProductListener(new ChangeProductDialog.IChangeProduct() {
                @Override
                public void onChange(List<InventoryItem> orderNew, double priceChange, double quantityChange) {
                    try {
                        String detailId = orderDetail.getParentID();
                        List<OrderDetail> detailChild = new ArrayList<>();
                        // Find the parent line and collect its children
                        for (int j = position - 1; j >= 0; j--) {
                            OrderDetail item = detailBillAdapter.getItem(j);
                            if (detailId != null && item.getOrderDetailID().equals(detailId)) {
                                if (item.getEEditMode() != EditMode.ADD)
                                    item.setEEditMode(EditMode.EDIT);
                                // The price change is spread over the parent quantity. Example: a
                                // change of 30 on quantity 3 adds 10 to each unit. A zero parent
                                // quantity would divide by zero.
                                item.setUnitPrice(item.getUnitPrice() + priceChange / item.getQuantity());
                                item.setPrice(item.getPrice() + priceChange / item.getQuantity());

                                detailBillAdapter.notifyItemChanged(j);
                                for (int k = j + 1; k < detailBillAdapter.getItemCount(); k++) {
                                    OrderDetail record = detailBillAdapter.getItem(k);
                                    if (record.isChild(item))
                                        detailChild.add(record); // add Child Combo
                                    else break;
                                }
                                break; // break For j
                            }
                        }

                        addInventoryItemsToOrder(orderNew, detailChild,
                                orderDetail, position);


                        // Remove Order Current change item Order
                        if (quantityChange < orderDetail.getQuantity()) {
                            orderDetail.setQuantity(orderDetail.getQuantity() - quantityChange);
                            detailBillAdapter.notifyItemChanged(position);
                        } else { // Delete Detail Child Selected
                            orderDetail.setEEditMode(EditMode.DELETE);
                            orderDetails.add(orderDetail);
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
    private boolean isClickAllowed = true;

    private void showConfirmOrderDialog(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            ConfirmCancelOrderDialog cancelDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false,
                    false, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_move_table));
            cancelDialog.setConfirmListener(listener);
            cancelDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateSaveStateByAction(SaveActionType typeSave) {
        MainActivity act = mainActivity;
        if (act == null) return;
        try {
            OrderFirstFragment2 orderFragment = act.getOrderFragmentHolder();
            if (orderFragment == null) return;

            switch (typeSave) {
                case SENT_KITCHEN:
                    // Both branches select the order tab, so for SENT_KITCHEN and SAVE the result
                    // does not depend on the condition.
                    if (!mainActivity.isAddOrderOnSendKitchenOff()) {
                        orderFragment.setSelected(true);
                    } else {
                        orderFragment.setSelected(true);
                    }
                    break;
                case SAVE:
                    if (mainActivity.getViewPager().getCurrentItem() == mainActivity.getFirstTabIndex()) {
                        orderFragment.setSelected(true);
                    } else {
                        orderFragment.setSelected(true);
                    }
                    break;
                case SAVE_AND_ADD:
                case PAYMENT:
                    orderFragment.setSelected(true);
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private List<OrderDetail> getDistinctPromotionDetails() {
        List<OrderDetail> distinctPromotionList = new ArrayList<>();
        List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
        for (OrderDetail detail : orderDetails) {
            // A detail with a promotion is counted unless it is a child line of a combo. Combo
            // parents and all non-combo items both qualify.
            if (detail.getPromotionID() != null && (detail.getEInventoryItemType() == InventoryItemType.COMBO && detail.getParentID() == null || detail.getEInventoryItemType() != InventoryItemType.COMBO)) {
                boolean exists = false;
                for (OrderDetail distinctDetail : distinctPromotionList) {
                    // Details are deduplicated by promotion and item only when time-slot pricing
                    // is off. When it is on, every qualifying detail is kept, since the same item
                    // can carry different slot prices.
                    if (distinctDetail.getPromotionID().equals(detail.getPromotionID()) && TextUtils.equals(distinctDetail.getItemID(), detail.getItemID()) && !PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    distinctPromotionList.add(detail);
                }
            }
        }
        return distinctPromotionList;
    }


    private boolean isAreaChanged() {
        boolean isAreaChange = false;
        // An area change matters only when sale policy is applied by area. Otherwise this always
        // returns false.
        if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
            // When there are no tables, the all-zero id stands for "no area", so an order that
            // loses its table counts as an area change whenever the stored areaId is non-empty.
            String newAreaId = tableReferences != null && tableReferences.size() != 0 ? tableReferences.get(0).getAreaID() : "00000000-0000-0000-0000-000000000000";
            isAreaChange = !StringUtils.equals(newAreaId, areaId);
        }
        return isAreaChange;
    }

    private void applyDepositAndProceed(DepositTakeMoneyObject depositTakeMoney, CAReceipt caReceipt, BADeposit baDeposit, boolean orderTypeChange, boolean areaChanged , boolean isSaleChannelChange) {
        try {
            this.depositTakeMoney = depositTakeMoney;
            this.caReceipt = caReceipt;
            this.baDeposit = baDeposit;

            // Take-away items are removed only when the order type really changed.
            if (orderTypeChange) {
                clearTakeAwayItems(); // xóa món dạng mang về
            }
            // A sales-channel change reloads the menu and returns early, so any area change passed
            // in is skipped on that path.
            if(isSaleChannelChange) {
                if (hasSalePolicyForChannel()) {
                    // The key used is the sale channel or the delivery partner, depending on the
                    // isUseSaleChannel setting. This is the same choice made in
                    // changeDeliveryPartner and isSaleChannelChanged.
                    loadInventoryByDeliveryPartner(PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID());
                }
                else {
                    if(hasTimeSlot()) {
                        loadInventoryItems(timeSlot.getTimeSlotID());
                    }
                    else {
                        // The all-zero id is passed when there is no time slot.
                        loadInventoryItems("00000000-0000-0000-0000-000000000000");
                    }
                    checkSalePolicyForChannel();
                }
                return;
            }

            if (areaChanged) {
                loadInventoryByArea("00000000-0000-0000-0000-000000000000");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void confirmEditOrder(final Order order, final List<OrderDetail> details, SaveActionType saveAction) {
        ConfirmCancelOrderDialog.IConfirmOrderDialog listener = () -> handleSaveAction(saveAction, order);

        // With permission to edit after a draft bill, the save goes through
        // requestConfirmSaveDraft. Otherwise a confirm dialog in EDIT_ORDER mode is shown. Both
        // paths finish by calling handleSaveAction.
        if (PermissionManager.getInstance().canEditOrderAfterDraftBill()) {
             requestConfirmSaveDraft(order, details, listener);
        } else {
            String title = getString(R.string.confirm_edit_order_draff_bill);
            String message = getString(R.string.confirm_edit_order_login_draff_bill);
            ConfirmCancelOrderDialog cancelDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false,
                    false, title, message);
            cancelDialog.setMode(ConfirmCancelOrderDialog.DialogMode.EDIT_ORDER);
            cancelDialog.setConfirmListener(listener);
            cancelDialog.show(getChildFragmentManager());
        }
    }


    private void updateOrderSaveState(SaveActionType typeSave) {
        try {
            MapContainerFragment pagerAdapter = mainActivity.getPagerAdapter();

            if (pagerAdapter == null) return;

            DiagramFragment mainFragment = pagerAdapter.getMapFragment();

            if (mainFragment != null) {
                switch (typeSave) {
                    case SENT_KITCHEN:
                        // The map is marked for reload after a kitchen send only when the
                        // add-order screen stays open on send.
                        if (!mainActivity.isAddOrderOnSendKitchenOff()) {
                            mainFragment.setNeedsReload(true);
                        }
                        break;
                    case SAVE:
                        // When saving while the first tab is current, the map is not marked for
                        // reload.
                        if (mainActivity.getViewPager().getCurrentItem() == mainActivity.getFirstTabIndex()) {
                            mainFragment.setNeedsReload(false);
                        } else {
                            mainFragment.setNeedsReload(true);
                        }
                        break;
                    case SAVE_AND_ADD:
                    case PAYMENT:
                        mainFragment.setNeedsReload(true);
                        break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void clearSuggestProducts() {
        if (suggestAdapter != null) {
            suggestAdapter.clearItems();
            rvSuggestProduct.setVisibility(View.GONE);
            layoutNoticeEmptyData.setVisibility(View.VISIBLE);
            tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
            tvTitleSuggestInventory.setText(getString(R.string.add_order_suggest));
            ivNoData.setImageResource(R.drawable.ic_light_nodata);
            adjustSuggestLayout();
        }
    }

    private List<OrderDetail> addFreeItemDetails(List<OrderDetail> orderDetails) {
        List<OrderDetail> orderDetailsWithFreeItems = new ArrayList<>();

        for (int i = 0; i < orderDetails.size(); i++) {
            OrderDetail item = orderDetails.get(i);
            orderDetailsWithFreeItems.add(item);
            // A free line is inserted right after each parent line that is not canceled and is
            // flagged as a free item from the order. Child lines never produce one.
            if (item.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
                if (item.getParentID() == null) {
                    if (item.isFreeItemFromOrder()) {
                        OrderDetail freeDetail = createFreeItemDetail(item);
                        orderDetailsWithFreeItems.add(freeDetail);
                    }
                }
            }

        }
        return orderDetailsWithFreeItems;
    }


    private void onInventoryItemClicked(int position) {
        CommonUtils.hideKeyboardFromActivity(getActivity());
        InventoryItem item = inventoryItemAdapter.getItem(position);

        // For out-of-stock items, isClickAllowed acts as a throttle: the first tap updates the
        // quantity, and later taps are ignored until the delay re-enables clicks. The re-enable is
        // posted on every tap, even ignored ones.
        if (item.getIsOutOfStock()) {
            if (isClickAllowed) {
                isClickAllowed = false;
                updateInventoryQuantity(item);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickAllowed = true;
                }
            }, CommonUtils.getDefaultLimit());
        } else {
            addInventoryItem(item);
        }
        refreshDetailState();
    }

    private void changeDeliveryPartner(boolean areaChanged, boolean saleChannelChange, TypeOrder typeOrder) {
        try {
            // fix null khi sử dụng bằng cách assign null thay vì giá trị rỗng
            if (CommonUtils.isNullOrBlank(order.getProvinceOrCity())) {
                order.setProvinceOrCity(null);
            }
            if (CommonUtils.isNullOrBlank(order.getDistrict())) {
                order.setDistrict(null);
            }
            if (CommonUtils.isNullOrBlank(order.getWardOrCommune())) {
                order.setWardOrCommune(null);
            }
            boolean isCheckAhamove = TextUtils.equals(typeOrder.getDeliveryPartnerCode(), "AHM");
            cleanOrderFields(order, isCheckAhamove);

            // If the partner or channel differs from the one the order already has, the invoice is
            // flagged for refresh both in the database and on the in-memory order.
            if (!StringUtils.equals(PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID(), typeOrder.getDeliveryPartnerID())) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(true);
            }
            order.setDeliveryPartnerID(typeOrder.getDeliveryPartnerID());
            if (order.getDeliveryPartnerID() != null && isCheckAhamove) order.setOrderPartnerCode(typeOrder.getDeliveryPartnerCode());
            order.setDeliveryForm(typeOrder.getDeliveryPartnerCode());

            if (CommonUtils.isNullOrBlank(order.getDeliveryNote())) {
                order.setDeliveryNote("");
            }
            // The selected delivery-time index is stored in preferences before the view is reset.
            CachedPreferences.getInstance().putInt("Setting_Delivery_Time", selectedIndex2);
            setOrderTypeIndex(0);

            // Delivery orders drop their tables, so the table name and order type view are
            // refreshed to match.
            if (getTableReferences() != null) {
                getTableReferences().clear();
                updateTableName();
                refreshOrderTypeView();
            }
            order.setEOrderType(OrderType.DELIVERY);
            updateDeliveryState(true);
            refreshOrderTypeView();

            // When money has already been taken as a deposit, the prepayment is marked as not to
            // be saved again.
            if (depositTakeMoney != null) {
                order.setNotSavePrepay(true);
            }
            updateView();
            // The type shown in the spinner at selectedIndex is compared with the type now set on
            // the order, to decide whether take-away items need clearing.
            boolean orderTypeChange = ((TypeOrder) spOrderType.getItemAtPosition(selectedIndex)).getEnumOrderType() != order.getEOrderType();
            applyDepositAndProceed(depositTakeMoney, caReceipt, baDeposit, orderTypeChange, areaChanged, saleChannelChange);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void showDetailAdditionalDialog(OrderDetail orderDetail, int orderDetailIndex) {
        try {
            DetailAdditionalDialog dialog = new DetailAdditionalDialog(getActivity(), orderDetail, getChildDetails(orderDetail), orderDetailIndex);
            dialog.setOnClickDialogListener(new DetailAdditionalDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int pos, List<InventoryItemDetailAddition> selectedItems, OrderDetail orderDetail) {
                    addDetailsFromItems(selectedItems, orderDetail, pos);
                    updateView();
                }

                @Override
                public void clickButtonNegative(int pos) {
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    // set lại selected nếu khi chọn đối tác giao hàng thì có trong order order khác
    private int getOrderTypeIndex(Order order) {
        int index = 0;

        if (PermissionManager.getInstance().isHideBringHomeOrderType()) {
            if (order.getEOrderType() == OrderType.DELIVERY) {
                if (order.getDeliveryPartnerID() == null) {
                    index = 1;
                } else {
                    // If no listed partner matches, the result falls back to index 0.
                    for (int i = 2; i < orderTypes.size(); i++) {
                        TypeOrder type = orderTypes.get(i);
                        if (StringUtils.equals(order.getDeliveryPartnerID(), type.getDeliveryPartnerID())) {
                            return i;
                        }
                    }
                }
            } else if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                index = 0;
            } else if (order.getEOrderType() == OrderType.BRING_HOME) {
                index = 0;
            } else {
                index = 0;
            }
        } else {
            if (order.getEOrderType() == OrderType.DELIVERY) {
                if (order.getDeliveryPartnerID() == null) {
                    index = 2;
                } else {
                    for (int i = 3; i < orderTypes.size(); i++) {
                        TypeOrder type = orderTypes.get(i);
                        if (StringUtils.equals(order.getDeliveryPartnerID(), type.getDeliveryPartnerID())) {
                            return i;
                        }
                    }
                }
            } else if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                index = 0;
            } else if (order.getEOrderType() == OrderType.BRING_HOME) {
                index = 1;
            } else {
                index = 0;
            }
        }

        return index;
    }

    private void onSearchItemClicked(int index) {
        InventoryItem item = searchAdapter.getItem(index);
        // Unlike the grid and suggestion taps, search taps have no throttle, and a null item goes
        // to addInventoryItem.
        if (item != null && item.getIsOutOfStock()) {
            updateInventoryQuantity(item);
        } else {
            addInventoryItem(item);
        }
        refreshDetailState();
    }

    private void showNoteDialog(OrderDetail orderDetail, int pos) {
        NoteDialog dialog = new NoteDialog(orderDetail, pos);
        dialog.setOnNoteListener(new NoteDialog.OnNoteListener() {
            @Override
            public void onCompleted(int position) {
                detailBillAdapter.notifyItemChanged(position);
            }
        });
        dialog.show(getChildFragmentManager());
    }


    private void changeToBringHome(boolean areaChanged, boolean isSaleChannelChange) {
        try {
            TypeOrder typeOrder = (TypeOrder) spOrderType.getItemAtPosition(selectedIndex);
            setOrderTypeIndex(0);
            if (getTableReferences() != null) {
                getTableReferences().clear();
                updateTableName();
                setCustomer(null);
            }

            // Dropping the coupon on a switch to bring-home flags the invoice for refresh only
            // when a coupon was actually present.
            if (!CommonUtils.isNullOrBlank(order.getCouponCode())) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(true);
            }

            order.setCouponCode("");
            order.setEOrderType(OrderType.BRING_HOME);
            order.setTableName(null);
            clearEmptyDescriptions(order);
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);

            // Blank customer fields are normalized to an empty string here, unlike the null used
            // for address parts in changeDeliveryPartner.
            if (CommonUtils.isNullOrBlank(order.getCustomerID())) {
                order.setCustomerID("");
            }
            if (CommonUtils.isNullOrBlank(order.getCustomerName())) {
                order.setCustomerName("");
            }
            if (CommonUtils.isNullOrBlank(order.getCustomerTel())) {
                order.setCustomerTel("");
            }
            if (CommonUtils.isNullOrBlank(order.getMemberLevelName())) {
                order.setMemberLevelName("");
            }
            if (CommonUtils.isNullOrBlank(order.getMemberCardNo())) {
                order.setMemberCardNo("");
            }
            if (isNewOrder) {
                clearDeliveryInfo(order);
            }
            order.setDeliveryPartnerID(null);
            refreshOrderTypeView();
            // Prices are re-applied only when the type previously shown in the spinner differs
            // from bring-home.
            if (typeOrder.getEnumOrderType() != order.getEOrderType()) {
                applyPricePolicy();
            }
            updateView();
            // The deposit object is cleared, so applyDepositAndProceed also sets the field to
            // null.
            depositTakeMoney = null;
            boolean orderTypeChange = typeOrder.getEnumOrderType() != order.getEOrderType();
            applyDepositAndProceed(depositTakeMoney, caReceipt, baDeposit, orderTypeChange, areaChanged, isSaleChannelChange);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void addQuantityToExistingDetail(InventoryItem item, double quantity) {
        boolean isAdded = false;
        try {

            for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
                OrderDetail detail = detailBillAdapter.getItem(i);
                if (detail.isParent()) {
                    // tách đơn khác hoặc khi cùng đơn và không chèn giữa thì cộng được
                    boolean canIncrease = (hasDelayedSend && hasDelayedSend && timesToSendKitchen
                            == detail.getTimesToSendKitchenInOrder()) || (timesToSendKitchen == 0 && !hasDelayedSend) || detail.getTimesToSendKitchenInOrder() == 0 && !hasDelayedSend;

                    // A new item is merged into an existing line only if all of these hold: same
                    // inventory item, line not yet sent, not a split line, not take-away, no
                    // addition lines or promotion on it, and the setting to keep identical items
                    // separate is off. Any other case falls through to addItemToOrder as a new
                    // line.
                    if (detail.equalInventoryItem(item.getInventoryItemID())
                            && detail.isNotSend()
                            && TextUtils.isEmpty(detail.getSplitOrderDescription())
                            && canIncrease && !detail.isTakeAwayItem()
                            && !PermissionManager.getInstance().isSeparateItemOnAdd()
                            && !AddOrderBusiness.hasServedChild(detailBillAdapter.getNonPromotionDetails(), detail, i)
                            && detail.getPromotionID() == null) {
                        // kiểm tra các định lượng có các thành phần giống nhau không
                        List<OrderDetail> orderMaterials = AddOrderBusiness.getChildDetails(detailBillAdapter.getNonPromotionDetails(), detail, i);

                        boolean isEqual = AddOrderBusiness.isMaterialsMatchingDetails(loadInventoryItemMaterials(item.getInventoryItemID()), orderMaterials);
                        // A null sale-policy price counts as 0 here, so it only compares equal to
                        // a line whose policy price is also 0.
                        double price = item.getPriceSalePolicy() == null ? 0 : item.getPriceSalePolicy();

                        // món dùng theo khung giờ và không cùng 1 khung giờ thì không cùng món được
                        if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && detail.getUsedSalePriceByTimeSlot()
                                && !StringUtils.equals(detail.getTimeSlotID(), item.getTimeSlotID())
                                && detail.getPriceSalePolicy() != price) {
                            isEqual = false;
                        }

                        if (isEqual) {
                            Double oldQuantity = detail.getQuantity();
                            // A line still in ADD mode stays ADD so it is inserted on save. Only
                            // lines that already exist are marked EDIT.
                            if (detail.getEEditMode() != EditMode.ADD) {
                                detail.setEEditMode(EditMode.EDIT);
                            }

                            detail.setQuantity(oldQuantity + quantity);
                            detailBillAdapter.notifyItemChanged(i);
                            // Receives the quantity from before the change so child lines can be
                            // rescaled from the old parent quantity to the new one.
                            updateChildQuantities(detail, oldQuantity);
                            // After a merge across time slots at the same price, the line takes
                            // the newest slot so later merges compare against it.
                            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && detail.getUsedSalePriceByTimeSlot()
                                    && !StringUtils.equals(detail.getTimeSlotID(), item.getTimeSlotID())) {
                                detail.setTimeSlotID(item.getTimeSlotID());
                                detail.setTimeSlot(selectedTimeSlot);
                            }
                            isAdded = true;
                            break;
                        }
                    }
                }
            }
            // The loop stops at the first match, so only that line gets the quantity added. A new
            // line is added only when nothing matched.
            if (!isAdded) {
                addItemToOrder(item, quantity);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragment addDetailCombo");
        }
    }

    //  Kiểm tra có nên apply lại bảng giá đơn không
    private boolean isSaleChannelChanged() {
        boolean isSaleChanelChanged = !StringUtils.equals(PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID(), channelId);
        return isSaleChanelChanged;
    }

    private void onSuggestItemClicked(int index) {
        CommonUtils.hideKeyboardFromActivity(getActivity());
        InventoryItem item = suggestAdapter.getItemAt(index);
        // This uses the same tap throttle as onInventoryItemClicked.
        if (item.getIsOutOfStock()) {
            if (isClickAllowed) {
                isClickAllowed = false;
                updateInventoryQuantity(item);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickAllowed = true;
                }
            }, CommonUtils.getDefaultLimit());
        } else {
            addInventoryItem(item);
        }
        refreshDetailState();
    }

    private void showOpenShiftDialog() {
        final OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.setOnClickListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog openShiftDialog, boolean flag, ShiftRecord shiftRecord) {
                // On success the shift is marked open and the save is retried. On failure only an
                // error dialog is shown.
                if (flag) {
                    AppController.setShiftOpened(true);
                    openShiftDialog.dismiss();
                    confirmSaveOrder();
                } else {
                    new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog openShiftDialog) {
                try {
                    openShiftDialog.dismiss();
                } catch (Exception exception) {
                    CommonUtils.logException(exception);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog openShiftDialog) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    private void addInventoryWrapperItem(InventoryWrapper item, double quantity) {
        // Auto-send runs before the new item is added, so the item is not part of that send.
        autoSendKitchenIfReady();
        addWrapperItemToOrder(item, quantity);
    }

    private void toggleFormExpand() {
        if (categoryExpanded) {
            animateLeftMenuCategory();
            expandIcon.setImageResource(R.drawable.ic_form_collapse);
            // The column count is read from the state before the toggle, and the flag flips only
            // after the grid is resized.
            formOffset = getNumColumns(false);
        } else {
            animateCategoryPanelHide();
            expandIcon.setImageResource(R.drawable.ic_form_expand);
            formOffset = getNumColumns(true);
        }

        setColumnCount(formOffset);

        categoryExpanded = !categoryExpanded;
    }

    private int getLastChildIndex(OrderDetail detail) {
        // Scans from the end to find the last child of the detail. Returns 0 when the detail has
        // no children, which is the same value as a child at position 0.
        int index = 0;
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isChild(detail)) {
                index = i;
                break;
            }
        }

        return index;
    }

    private void processOrderAction(SaveActionType actionType, TimeSendKitchenInfo timeSendKitchenInfo, boolean isBypassCheckQuickPayment) {
        // Saving stops early when the number of people fails validation. Otherwise the number is
        // filled in automatically before saving.
        if (!checkNumberOfPeople()) {
            return;
        }
        autoSetNumberOfPeople();
        saveOrder(actionType, timeSendKitchenInfo, isBypassCheckQuickPayment, false);
    }
    public boolean isChanged;
    private boolean outOfStockNotified;

    /**
     * Xem trước hoá đơn
     */
    private void showPrintPreview() {
        try {
            calculateQuantityTotals();
            String amountPerParson = null;
            // The per-person amount is shown only when a head count is set, which avoids dividing
            // by zero. For example, 300000 split among 4 people gives 75000 before formatting.
            if (numberOfPeople != 0) {
                double amountPerParsonNumber = totalAmount / (double) numberOfPeople;
                amountPerParson = CommonUtils.formatShortDenomination(amountPerParsonNumber);
            }

            DialogUtils.showOrderInfoDialogWithCallback(
                    getActivity(),
                    amountPerParson,
                    (int) discountAmount,
                    (int) promotionAmount,
                    (int) serviceChargeAmount,
                    new DialogUtils.ICreateDialog() {
                        @Override
                        public void onCreateDialog(AlertDialog alertDialog) {
                            // The dialog that was created is kept so it can be closed later.
                            AddOrderFragment.this.alertDialog = alertDialog;
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tải lại giao diện
     */
    private void reloadView(boolean hasFooterIndicator) {
        // The order of these steps matters because each one depends on the views set up before it.
        // A failure stops the remaining steps and is only logged.
        try {
            setupCategoryView();
            scrollCategoryToTop();
            setupDetailCategoryRecycler();
            refreshAdapters(hasFooterIndicator);
            initSearchInventory();
            filterMenuByCategory();
            setupListeners();
            hideButtonContainer();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Show dialog xác nhận lưu lại order
     */
    private void confirmSaveOrder() {
        // The checks run in a fixed order: at least one item, then delivery info, then a table,
        // then concurrency, and finally the asynchronous duplicate-table check. The first check
        // that fails shows its own message and stops the save.
        if (detailBillAdapter.getItemCount() <= 0) {
            new MessageDialog2(
                    getActivity(),
                    getString(R.string.create_order_msg_pls_choise_atleast_1_items)
            ).show();
            return;
        }

        if (!isDeliveryInfoValid()) {
            new MessageDialog2(
                    getActivity(),
                    getString(R.string.msg_confirm_input_delivery_info_when_save_order)
            ).show();
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectOrderType", bundle);
            showDeliveryInfoDialog();
            return;
        }
        if (isTableSelectionMissing()) {
            showMessageAndRefresh(
                    getString(R.string.create_order_msg_not_select_table_when_payment),
                    SaveActionType.PAYMENT,
                    false
            );
            return;
        }
        if(checkConcurrency()){
            return;
        }
        // Saving continues only if the table-duplicate check reports true. When the order would
        // auto-send to the kitchen, the print settings must also validate first. If they fail, the
        // save stops without any further message.
        checkDuplicateTable(tableReferences, new ICheckTableAvailable() {
            @Override
            public void onCheckDuplicateTableResponse(boolean result) {
                if (result) {
                    // chỉ validate khi tích chọn in mới validate
                    if ((CommonUtils.shouldAutoSendKitchenBar(order.getOrderType())
                            || PermissionManager.getInstance().isAutoSendKitchenOnChange())
                            && !isValidatePrintSettingSuccess()) {
                        return;
                    }
                    checkAndSaveOrder(SaveActionType.PAYMENT, false);
                }
            }
        });

    }

    /**
     * Vị trí của dòng có cùng OrderDetailID, 0 nếu không tìm thấy
     */
    private int findDetailPosition(OrderDetail detail) {
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            if (Objects.equals(detailBillAdapter.getItem(i).getOrderDetailID(), detail.getOrderDetailID())) {
                return i;
            }
        }
        return 0;
    }

    final void loadInventoryByArea(String areaFilter) {
        try {
            inventoryItems2.clear();
            inventoryItems2.addAll(InventoryItemCache.getCachedSaleItems(areaFilter, InventoryItemCache.SalePriceType.AREA));

            // A new list is assigned here rather than cleared in place, so any older reference to
            // inventoryItems3 keeps its previous contents.
            inventoryItems3 = new ArrayList<>();
            inventoryItems3.addAll(InventoryItemCache.getInventoryItems(areaFilter, InventoryItemCache.SalePriceType.AREA));
            refreshItemRelations();
            refreshAdapters(true);
            searchAdapter.notifyDataSetChanged();
            // The selected category and menu positions are read before the category tab is
            // selected again. The adapters must therefore already hold a valid selection, or this
            // throws, and the exception is only logged.
            loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(),
                    menuCategoryAdapter.getSelectedPosition());
            selectCategoryTab(categoryAdapter.getSelectedPosition());
            reloadOrderView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onItemClicked(InventoryItem product, int position) {
        // Tapping an out-of-stock item updates its quantity only when the flag is set. The flag is
        // cleared at once and set again after CommonUtils.getDefaultLimit() milliseconds. This
        // means repeated taps inside that window do nothing, and the very first tap also does
        // nothing until the first delay has passed.
        if (product.getIsOutOfStock()) {
            if(outOfStockNotified){
                outOfStockNotified = !outOfStockNotified;
                updateInventoryQuantity(product);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    outOfStockNotified = true;
                }
            },CommonUtils.getDefaultLimit());
        } else {
            addInventoryItem(product, position);
        }

        refreshDetailState();
    }

    private void showPromotionDialog() {
        PromotionDialog promotionDialog = new PromotionDialog(getActivity(), getDistinctPromotionDetails());
        promotionDialog.setOnClickDialogListener(new PromotionDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(List<PromotionDetailByItem> data, List<OrderDetail> details) {
                // xoá hết khuyến mại và set data lại.
                removeDetails(details);
                List<OrderDetailWrapper> listOrderDetailWrapper = new ArrayList<>();
                List<InventoryItem> listInventoryItem = new ArrayList<>();

                List<MyPromotion> myPromotions = SQLitePromotionBL.getInstance().getListMyPromotions();
                for (PromotionDetailByItem promotionDetailByItem : data) {
                    InventoryItem inventoryItem = InventoryItemListUtils.findItemById(promotionDetailByItem.getInventoryItemID(), inventoryItems2);
                    try {
                        if (inventoryItem == null) {
                            inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(promotionDetailByItem.getInventoryItemID());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    // ăn theo giờ
                    // nếu  món ăn đã có giờ rồi thì sẽ thêm vào và sử lý
                    if (inventoryItem != null && inventoryItem.isUsedSalePriceByTimeSlot()
                            && PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                        for (MyPromotion promotion : myPromotions) {
                            if (StringUtils.equals(promotionDetailByItem.getPromotionID(), promotion.getPromotion().getPromotionID())) {
                                if (promotion.getPromotion().getPromotionType() == PromotionType.BUY_N_DONATE_M.getValue()
                                        || promotion.getPromotion().getPromotionType() == PromotionType.DONATE.getValue()) {
                                    listOrderDetailWrapper.add(
                                            convertToOrderDetailWrapper(inventoryItem, promotionDetailByItem)
                                    );
                                } else {
                                    listInventoryItem.add(inventoryItem);
                                }
                                break;

                            }
                        }
                    } else {
                        if (inventoryItem != null) {
                            listInventoryItem.add(inventoryItem);
                        }
                    }
                }

                // cho phép add nhiều thời gian nên cần lấy tất cả những dòng cũ
                if (listOrderDetailWrapper.size() > 0) {
                    List<OrderDetailWrapper> oldListOrderDetailWrapper = new ArrayList<>();
                    List<OrderDetail> parents = detailBillAdapter.getNonPromotionDetails();
                    for (OrderDetail parent : parents) {
                        if (parent.isParent()) {
                            OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
                            orderDetailWrapper.setOrderDetail(parent);

                            // set list child cũ

                            List<OrderDetail> listChild = findChildOrderDetails(parent);
                            if (listChild.size() > 0) {
                                orderDetailWrapper.setListChild(listChild);
                            }

                            oldListOrderDetailWrapper.add(orderDetailWrapper);
                        }
                    }

                    // những món chưa có dòng không khuyến mại trong order thì thêm thẳng, không cần chọn khung giờ
                    List<OrderDetailWrapper> garbageWrapper = new ArrayList<>();
                    // A promotion wrapper is set aside here when no non-promotion row of the same
                    // item exists in the order. Those set-aside wrappers are added later without
                    // asking for a time slot.
                    for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapper) {
                        boolean isExits = false;
                        for (OrderDetail parent : detailBillAdapter.getNonPromotionDetails()) {
                            if (CommonUtils.isNullOrBlank(parent.getPromotionID())
                                    && StringUtils.equals(parent.getInventoryItemID(), orderDetailWrapper.getOrderDetail().getInventoryItemID())) {
                                isExits = true;
                            }
                        }
                        if (!isExits) {
                            garbageWrapper.add(orderDetailWrapper);
                        }
                    }
                    // After this step the list keeps only items that already have a regular row.
                    // The set-aside wrappers stay in garbageWrapper and are still added below, so
                    // "garbage" means "added directly", not "dropped".
                    listOrderDetailWrapper.removeAll(garbageWrapper);

                    if (listOrderDetailWrapper.size() > 0) {
                        // chỉ cho phép những món không tồn tại order lần này mới được order theo giờ ,còn nếu đã tồn tại order thì giá sẽ làm bằng giá cũ
                        for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapper) {
                            int count = 0;
                            OrderDetail promotionOrderDetail = null;
                            for (OrderDetail parent : detailBillAdapter.getData()) {
                                if (CommonUtils.isNullOrBlank(parent.getPromotionID()) && parent.isParent()
                                        && StringUtils.equals(orderDetailWrapper.getOrderDetail().getInventoryItemID(), parent.getInventoryItemID())) {
                                    count++;
                                    promotionOrderDetail = parent;
                                }
                            }
                            if (count == 1) {
                                orderDetailWrapper.getOrderDetail().setTimeSlotID(promotionOrderDetail.getTimeSlotID());
                                orderDetailWrapper.getOrderDetail().setTimeSlot(promotionOrderDetail.getTimeSlot());
                                orderDetailWrapper.getOrderDetail().setPriceSalePolicy(promotionOrderDetail.getPriceSalePolicy());
                                orderDetailWrapper.getOrderDetail().setUsedSalePriceByTimeSlot(promotionOrderDetail.getUsedSalePriceByTimeSlot());
                                orderDetailWrapper.getOrderDetail().setUnitPrice(promotionOrderDetail.getUnitPrice());
                                orderDetailWrapper.getOrderDetail().setPrice(promotionOrderDetail.getPrice());


                                // sét nốt giá cho những phần tử con
                                if (orderDetailWrapper.getListChild() != null && orderDetailWrapper.getListChild().size() > 0) {
                                    for (OrderDetail child : orderDetailWrapper.getListChild()) {
                                        child.setPriceSalePolicy(promotionOrderDetail.getPriceSalePolicy());
                                        child.setUsedSalePriceByTimeSlot(promotionOrderDetail.getUsedSalePriceByTimeSlot());
                                        child.setPrice(promotionOrderDetail.getPrice());
                                    }
                                }
                                garbageWrapper.add(orderDetailWrapper);
                            }
                        }

                        // garbageWrapper now holds both the items with no regular row and the
                        // items resolved to a single row. Both groups are added without the
                        // time-slot dialog.
                        listOrderDetailWrapper.removeAll(garbageWrapper);
                    }
                    if (listOrderDetailWrapper.size() > 0) {

                        SelectTimeSlotPromotionDialog timeSlotPromotionDialog = SelectTimeSlotPromotionDialog.newInstance(listOrderDetailWrapper, oldListOrderDetailWrapper);
                        timeSlotPromotionDialog.setListener(new SelectTimeSlotPromotionDialog.ISelectTimeSlotPromotion() {
                            @Override
                            public void onSelectFinish(List<OrderDetailWrapper> listData) {
                                try {
                                    if (listData != null && listData.size() > 0) {
                                        addPromotionToOrder(listData);
                                    }
                                    if (garbageWrapper.size() > 0) {
                                        addPromotionToOrder(garbageWrapper);
                                    }
                                    if (listInventoryItem.size() > 0) {
                                        addPromotionToOrder(listInventoryItem, data);
                                    }
                                    // In this branch, afterAddPromotionToOrder runs once after all
                                    // three kinds of addition. It runs even when the user's
                                    // selection in the dialog is empty.
                                    afterAddPromotionToOrder(details);
                                } catch (Exception e) {
                                    CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile onSelectFinish");
                                }
                            }
                        });
                        timeSlotPromotionDialog.show(getParentFragmentManager());
                    } else {
                        if (garbageWrapper.size() > 0) {
                            addPromotionToOrder(garbageWrapper);
                        }
                        if (listInventoryItem.size() > 0) {
                            addPromotionToOrder(listInventoryItem, data);
                        }
                        afterAddPromotionToOrder(details);
                    }

                } else {
                    // When no wrapper was built and no plain item was found,
                    // afterAddPromotionToOrder is not called at all.
                    if (listInventoryItem.size() > 0) {
                        addPromotionToOrder(listInventoryItem, data);
                        afterAddPromotionToOrder(details);
                    }
                }

            }

            @Override
            public void clickButtonNegative(int id) {
            }
        });
        promotionDialog.show(getChildFragmentManager());
    }

    /**
     * Apply các thay đổi cho món ăn
     */
    private void applyMaterialChanges(InventoryWrapper wrapper) {
        try {
            OrderDetail parentDetail = wrapper.getOrderDetailWrapper().getOrderDetail();
            List<OrderDetail> childDetails = findChildOrderDetails(parentDetail);
            boolean isDataChanged = false;
            List<InventoryItemMaterial> newMaterials = new ArrayList<>();
            // Materials with quantity 0 or less count as removed. Each positive material is added
            // when no child row has its ID, and updated when one does.
            for (InventoryItemMaterial material : wrapper.getListChild()) {
                if (material.getQuantity() > 0) {
                    newMaterials.add(material);
                    boolean isNewMaterial = true;
                    for (int i = 0; i < childDetails.size(); i++) {
                        if (TextUtils.equals(childDetails.get(i).getItemID(), material.getChildItemID())) {
                            isNewMaterial = false;
                            break;
                        }
                    }
                    if (isNewMaterial) {
                        addMaterialChildDetail(material, parentDetail);
                        isDataChanged = true;
                    } else {
                        updateMaterialChildQuantity(material, parentDetail);
                    }
                }
            }

            // Child rows whose material is no longer in the positive list are deleted.
            for (int i = 0; i < childDetails.size(); i++) {
                boolean materialFound = false;
                for (int j = 0; j < newMaterials.size(); j++) {
                    if (TextUtils.equals(childDetails.get(i).getItemID(), newMaterials.get(j).getChildItemID())) {
                        materialFound = true;
                        break;
                    }
                }
                if (!materialFound) {
                    removeChildDetail(childDetails.get(i), parentDetail);
                }
            }

            // Sort order is reset only when a material was added. Updates and removals keep the
            // existing order.
            if (isDataChanged) {
                List<OrderDetail> currentDetails = detailBillAdapter.getNonPromotionDetails();
                resetSortOrder(currentDetails);
            }

            detailBillAdapter.notifyDataSetChanged();
            updateView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hiện dialog sản phẩm hết hàng
     */
    private void showOutOfStockDialog(InventoryItem product, double quantity) {
        String headerText = getString(R.string.create_order_label_out_of_stock_notify);
        String bodyText = String.format(
                getString(R.string.dialog_comfirm_msg_item_out_of_stock),
                product.getInventoryItemName()
        );

        OnClickDialogListener dialogListener = new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int index) {
                addInventoryItem(product, quantity);
            }

            @Override
            public void clickButtonNegative(int index) {

            }
        };

        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), bodyText, dialogListener);
        confirmDialog.setHtmlMessage(true);
        confirmDialog.setTitleText(headerText);
        confirmDialog.show(getChildFragmentManager());
    }

    private void loadInventoryByDeliveryPartner(String deliveryPartnerID) {
        try {
            inventoryItems2.clear();
            inventoryItems2.addAll(InventoryItemCache.getCachedSaleItems(deliveryPartnerID, InventoryItemCache.SalePriceType.DELIVERY_PARTNER));

            inventoryItems3 = new ArrayList<>();
            inventoryItems3.addAll(InventoryItemCache.getInventoryItems(deliveryPartnerID, InventoryItemCache.SalePriceType.DELIVERY_PARTNER));
            refreshItemRelations();
            refreshAdapters(true);
            searchAdapter.notifyDataSetChanged();

            loadMenuCategories(
                    categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(),
                    menuCategoryAdapter.getSelectedPosition()
            );
            selectCategoryTab(categoryAdapter.getSelectedPosition());
            reloadOrderView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thêm sản phẩm vào order
     */
    private void addItemToOrder(InventoryItem item, double quantity) {
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(
                item,
                orderId,
                order.getEOrderType());

        // The kitchen-send round is set only while a delayed send is pending. Otherwise it is 0.
        orderDetail.setTimesToSendKitchenInOrder(hasDelayedSend ? timesToSendKitchen : 0);
        orderDetail.setQuantity(quantity);

        // có set theo khung giờ
        if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && item.isUsedSalePriceByTimeSlot()) {
            orderDetail.setTimeSlotID(item.getTimeSlotID());
            orderDetail.setTimeSlot(selectedTimeSlot);
            orderDetail.setPriceSalePolicy(item.getPriceSalePolicy() == null ? 0.0 : item.getPriceSalePolicy().doubleValue());
            orderDetail.setUsedSalePriceByTimeSlot(item.isUsedSalePriceByTimeSlot());
        }
        // không set khuyến mại theo khung giờ ở đây
        else if (item.isUsedSalePriceByTimeSlot() && this.timeSlot != null) {
            InventoryItemSalePriceByTimeSlot priceSale =
                    InventoryItemListUtils.findPriceByItemAndTimeSlot(item.getInventoryItemID(), MainActivity.inventoryItemSalePrices, timeSlot);
            if (priceSale != null) {
                orderDetail.setUnitPrice(priceSale.getSalePrice());
                orderDetail.setPrice(priceSale.getSalePrice());
            }
        }

        detailBillAdapter.add(orderDetail);
        setInitialTimesSendKitchen(orderDetail);
        // The new row is the last one, so it is selected, scrolled into view, and its materials
        // are added under it at that index.
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);

        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        List<InventoryItemMaterial> materialsList = loadInventoryItemMaterials(item.getInventoryItemID());
        addDetailsFromItems(materialsList, orderDetail, detailBillAdapter.getItemCount() - 1);
    }

    /**
     * Luu lai lich su in bep
     */
    final void saveReprintHistory(boolean updateOrderChange, List<ReprintHistoryBase> listLastChanges) {
        try {
            // The duplicate-check flag is set at the start and is never cleared in this method.
            isCheckingDuplicate = true;
            ArrayList<OrderDetail> listPrintOrderDetails = new ArrayList<>();

            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDishNow();
            // The list passed here is newly created and empty. markMergeLastChangesPrinted
            // therefore receives no details from this method.
            SendKitchenHistoryHelper.markMergeLastChangesPrinted(listPrintOrderDetails);
            if (!listLastChanges.isEmpty()) {
                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(listLastChanges, false);
            }
            // With multi-dish serving enabled, the change is written through the order change
            // history. Otherwise only the order's change flag is updated. Either way a full sync
            // follows.
            if (updateOrderChange) {
                if (canServeMultiDish) {
                    OrderChangeFormatter.saveOrderChangedHistory(false, order.getOrderID(), true, false);
                } else {
                    SQLiteOrderBL.getInstance().updateChangeInforOrder(order.getOrderID(), false);
                }
            }
            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Nếu cho phép và thông báo gửi bếp đã gửi mới chuyển
     */
    private boolean shouldPrintChangedOrder() {
        // The changed order is printed only when some details are not yet accepted, the order
        // allows change printing, kitchen history already exists, and saving data for changed
        // orders is turned on.
        return !allDetailsAccepted &&
                order.isPrintOrderChanged() &&
                OrderChangeChecker.hasOrderHistory(order.getOrderID(), PermissionManager.getInstance().canServeMultiDishNow()) &&
                CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
    }

    final void onSaveSuccess(boolean isAfterPrint) {
        logTimeSlotChange();

        if (isAfterPrint) {
            showToast(R.string.create_order_msg_save_order_success_mobile);
            updateOrderTypeBillType();
        }
    }

    private void requestEditTimeConfirm(OrderDetail newDetail, Date oldCheckInTime, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Manager confirmation is needed only when editing an existing order and both settings
            // are on. In every other case the listener succeeds at once.
            boolean manageByTime = order.getEEditMode() != EditMode.ADD && PermissionManager.getInstance().isCostChangeByTimeConfirm()
                    && PermissionManager.getInstance().isOnAppManagerConfirm();
            if (!manageByTime) {
                listener.onCredentialSuccess();
            } else {
                InventoryItem item = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(newDetail.getItemID());
                // The old price is the item's current unit price for this order type, rounded. A
                // missing item throws here and the exception is only logged, so the listener is
                // never called.
                double oldSalePolicy = CommonUtils.roundAmount(item.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
                RequestConfirmManagerParam.RequestConfirmEditItemByTime newVal = new RequestConfirmManagerParam.RequestConfirmEditItemByTime(
                        newDetail.getOrderID(),
                        order.getOrderNo(),
                        order.getTableName(),
                        newDetail.getItemName(),
                        newDetail.getCheckIn(),
                        oldCheckInTime,
                        oldSalePolicy,
                        newDetail.getUnitName()
                );
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.EDIT_ITEM_BY_TIME,
                        GsonHelper.getDefaultGson().toJson(newVal));
                dialog.setMessageArgs(
                        R.string.request_manager_confirm_waiting_msg_confirm_edit_item_by_time,
                        newDetail.getItemName(),
                        DateUtils2.formatDate(newDetail.getCheckIn(), "HH:mm (dd/MM/yyyy)"),
                        DateUtils2.formatDate(oldCheckInTime, "HH:mm (dd/MM/yyyy)")
                );
                dialog.setConfirmListener(listener);
                dialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }
  //</editor-fold>

  private void applyOrderToTableReferences() {
    if (tableReferences != null) {
      for (DinningTableReference item : tableReferences) {

        item.setRefID(order.getOrderID());
        item.setERefType(ReferenceType.ORDER);
        item.setBranchID(order.getBranchID());
        item.setEOrderStatus(order.getEOrderStatus());
        // References still waiting for a table get a new id and lose their booking status and time
        // window, since they now belong to the order rather than the booking.
        if (item.getEBookingStatus() == BookingStatus.NOT_GET_TABLE) {
          item.setDinningTableReferenceID(CommonUtils.generateUuid());
          item.setBookingStatus(0);
          item.setFromTime(null);
          item.setToTime(null);

        }

        // After the loop this holds the area of the last reference in the list.
        MapObjectCache.selectedMapName = item.getAreaID();
      }
    }
  }

  private void addInventoryItemWithPromotion(InventoryItem item, double quantity, String promotionId,
      String promotionName) {
    OrderDetail detail = OrderConverter.createOrderDetailByOrderType(item, orderId, order.getEOrderType());
    // Time-slot pricing needs a current slot; when no price is found for the slot the converter's
    // default price stays.
    if (item.isUsedSalePriceByTimeSlot() && timeSlot != null) {
      // Mặt hàng áp dụng giá theo khung giờ thì lấy giá của khung giờ hiện tại
      InventoryItemSalePriceByTimeSlot itemSalePriceByTimeSlot = InventoryItemListUtils.findPriceByItemAndTimeSlot(
          item.getInventoryItemID(),
          MainActivity.inventoryItemSalePrices,
          timeSlot);
      if (itemSalePriceByTimeSlot != null) {
        detail.setUnitPrice(itemSalePriceByTimeSlot.getSalePrice());
        detail.setPrice(itemSalePriceByTimeSlot.getSalePrice());
      }
    }
    detail.setQuantity(quantity);
    detail.setPromotionID(promotionId);
    detail.setPromotionName(promotionName);
    // Only when sending is delayed does the new row carry the current send round; otherwise it is
    // zero.
    detail.setTimesToSendKitchenInOrder(hasDelayedSend ? timesToSendKitchen : 0);
    detailBillAdapter.add(detail);

    setInitialTimesSendKitchen(detail);
    // Highlight chi tiết mới thêm vào
    detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
    rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
    addDetailsFromItems(loadInventoryItemMaterials(item.getInventoryItemID()), detail,
        detailBillAdapter.getItemCount() - 1);
  }

  final void saveOrderChanges(SaveActionType actionType, boolean afterToGetTable) {
    try {
      final PermissionManager permissionManager = PermissionManager.getInstance();

      boolean serveSubEnable = permissionManager.canServeMultiDishNow();

      boolean changeOrderEnable = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();

      // History is written here only when serving several dishes at once is disabled and the
      // option to save data on order change is on.
      if (!serveSubEnable && changeOrderEnable) {
        SQLiteOrderTabletBL.getInstance().saveOrderHistory(order, actionType, bookingDetailsSnapshot, false);
      }
      updateSuggestedItems();
      syncBookingWithOrder();
      SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(this.order, false);
      if (customer != null) {
        //cập nhập lịch sử mua hàng.
        SQLiteCustomerBL.getInstance().saveOrder(customer, false);
      }

      // The auto id is advanced once per new or checked-in order; the flags are cleared first so a
      // later save of the same order does not advance it again.
      if (afterToGetTable && (isNewOrder || checkedInBooking)) {
        // Nếu lưu đơn hàng mới thì cập nhật lại Auto id cho mã đơn hàng
        checkedInBooking = false;
        isNewOrder = false;
        SQLiteOrderTabletBL.getInstance().updateAutoID(false);
      }

      // Update Save state depending on action
      updateSaveStateByAction(actionType);

      updateOrderSaveState(actionType);

      mainActivity.refreshBookingTab();

    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  private boolean hasUniqueGroupNames(List<InventoryItemMaterial> listAddMaterial) {
    boolean isUnique = false;

    if (listAddMaterial != null && !listAddMaterial.isEmpty()) {
      isUnique = true;

      List<String> listGroupName = new ArrayList<>();
      for (int i = 0; i < listAddMaterial.size(); i++) {
        if (i > 0) {
          for (int j = 0; j < listGroupName.size(); j++) {
            // A later distinct name can set this back to true only if it differs from every stored
            // name; the break stops at the first match so a duplicate is not added.
            isUnique = !TextUtils.equals(listGroupName.get(j), listAddMaterial.get(i).getGroupName());
            if (!isUnique) {
              break;
            }
          }

          if (isUnique) {
            listGroupName.add(listAddMaterial.get(i).getGroupName());
          }
        } else {
          listGroupName.add(listAddMaterial.get(i).getGroupName());
        }
      }
      // The loop only appends names not yet seen, so a repeat leaves the list shorter than the
      // input; comparing sizes gives the final answer. Example: groups A, B, A give 2 names for 3
      // materials, so the result is false. Null or empty input returns false.
      isUnique = listGroupName.size() == listAddMaterial.size();

    }
    return isUnique;
  }

  final void onOrderSavedSuccessfully() {
    logTimeSlotChange();

    // Notify check product fragment to reload
    EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));

    // Show success message
    showToast(R.string.create_order_msg_save_order_success_pls_continue);

    postOrderSaved();
    resetForNewOrder();
    refreshDetailState();
  }

  private void syncBookingWithOrder() {
    if (isNewOrder) {
      if (!TextUtils.isEmpty(order.getBookingID())) {
        updateBookingStatus(order.getBookingID(), null, false, true);
      }
    } else {
      // A previous booking id means the booking may have changed; the earlier booking is passed
      // along so it can be updated together with the current one, or alone when the current
      // booking is empty.
      if (order.getBeforeBookingID() != null) {
        if (!TextUtils.isEmpty(order.getBookingID())) {
          updateBookingStatus(order.getBookingID(), order.getBeforeBookingID(), true, false);
        } else {
          updateBookingStatus(null, order.getBeforeBookingID(), true, false);
        }
      } else {
        if (!TextUtils.isEmpty(order.getBookingID())) {
          updateBookingStatus(order.getBookingID(), order.getBeforeBookingID(), false, false);
        }
      }
    }
  }

  private void requestConfirmSaveDraft(Order confirmObject, List<OrderDetail> listOrderDetail,
      IConfirmOrderDialog listener) {
    try {
      RequestConfirmEditOrderSaveDraft service = NegativeInvoiceUtils.buildConfirmEditOrderDraft(timeSlot, confirmObject, listOrderDetail,
          originalOrder, orderDetailsSnapshot);
      RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(EnumConfirmType.EDIT_ORDER, GsonHelper.getGson().toJson(service));
      dialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_edit_order_save_draft, confirmObject.getOrderNo());
      dialog.setConfirmListener(listener);
      dialog.show(getChildFragmentManager());
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void clearEmptyDescriptions(Order order) {
    // Blank descriptions are stored as null so empty and missing text are saved the same way.
    if (CommonUtils.isNullOrBlank(order.getRequestDescription())) {
      order.setRequestDescription(null);
    }

    if (CommonUtils.isNullOrBlank(order.getPaymentDescription())) {
      order.setPaymentDescription(null);
    }
  }

  /**
   * Thêm mặt hàng kết quả tìm kiếm vào giỏ hàng
   *
   * @param wrapper kết quả tìm kiếm
   * @param soLuong số lượng thêm vào giỏ hàng
   */
  private void addWrapperItemToOrder(InventoryWrapper wrapper, double soLuong) {
    try {
      // Thêm chi tiết bán hàng của mặt hàng
      OrderDetail detail = OrderConverter.createOrderDetailByOrderType(wrapper.getInventoryItem(), orderId,
          order.getEOrderType());
      detail.setTimesToSendKitchenInOrder(hasDelayedSend ? timesToSendKitchen : 0);
      detail.setQuantity(soLuong);
      // With the time-slot sale policy the row keeps the slot chosen on screen and the policy
      // price, defaulting a null policy price to 0; otherwise it falls back to the price of the
      // current slot.
      if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && wrapper.getInventoryItem().isUsedSalePriceByTimeSlot()) {
        detail.setTimeSlotID(wrapper.getInventoryItem().getTimeSlotID());
        detail.setTimeSlot(selectedTimeSlot);
        detail.setPriceSalePolicy(
            wrapper.getInventoryItem().getPriceSalePolicy() == null ? 0 : wrapper.getInventoryItem().getPriceSalePolicy());
        detail.setUsedSalePriceByTimeSlot(wrapper.getInventoryItem().isUsedSalePriceByTimeSlot());

      } else if (wrapper.getInventoryItem().isUsedSalePriceByTimeSlot() && timeSlot != null) {
        // Nếu không áp dụng chính sách mà mặt hàng áp dụng giá theo khung giờ, thì sẽ mặc định dùng khung giờ
        // hiện tại
        InventoryItemSalePriceByTimeSlot itemSalePriceByTimeSlot = InventoryItemListUtils.findPriceByItemAndTimeSlot(
            wrapper.getInventoryItem().getInventoryItemID(),
            MainActivity.inventoryItemSalePrices,
            timeSlot);
        if (itemSalePriceByTimeSlot != null) {
          detail.setUnitPrice(itemSalePriceByTimeSlot.getSalePrice());
          detail.setPrice(itemSalePriceByTimeSlot.getSalePrice());
        }
      }
      detailBillAdapter.add(detail);

      setInitialTimesSendKitchen(detail);
      // Highlight chi tiết mới thêm vào
      detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
      rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
      List<InventoryItemMaterial> listMaterial = wrapper.getListChild();

      // Bỏ các cấu hình có số lượng bằng 0
      for (int i = listMaterial.size() - 1; i >= 0; i--) {
        if (listMaterial.get(i).getQuantity() == 0) {
          listMaterial.remove(i);
        }
      }

      // Reads the same list just pruned above, so only configurations with a non-zero quantity
      // become child details.
      addDetailsFromItems(wrapper.getListChild(), detail, detailBillAdapter.getItemCount() - 1);
      updateView();
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void filterByCategoryPosition(int position) {
    try {
      CommonUtils.hideKeyboardFromActivity(getActivity());
      if (menuCategoryAdapter.getData() != null
          && menuCategoryAdapter.getData().size()
          > 0
      ) {
        OrderMenuCategory menuCategory = menuCategoryAdapter.getItem(position);

        // Position 0 shows all items of the selected menu type, sorted; an "all" category shows
        // them unsorted.
        if (position == 0) {
          // Hiển thị danh sách tất cả mặt hàng thuộc loại thực đơn hiện tại (Trong và Ngoài)
          InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition())
              .getCategoryType(), inventoryItems2, inventoryItems);
          AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else if (menuCategory.isIsAll()) {
          // Hiển thị danh sách tất cả mặt hàng thuộc loại thực đơn hiện tại (Trong và Ngoài)
          InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition())
              .getCategoryType(), inventoryItems2, inventoryItems);
        } else {
          try {
            // Guards against a position outside the adapter before reading the category.
            if (position >= 0 && position < menuCategoryAdapter.getItemCount()) {
              List<InventoryItem> list = SQLiteInventoryItemBL.getInstance()
                  .GetAllInventoryItemByMenuCategoryID(menuCategoryAdapter.getItem(position).getID());
              Calendar.getInstance().getTimeInMillis();
              StringBuilder b = new StringBuilder();
              if (list != null) {
                for (InventoryItem inventoryItem : list) {
                  // Item ids are joined with "_" as separators for the id filter that follows.
                  b.append(inventoryItem.getInventoryItemID()).append("_");
                }
              }

              InventoryItemListUtils.fillVisibleItemsByIds(b.toString(), inventoryItems2, inventoryItems);
              InventoryItemListUtils.sortItemsBySpinner(
                  new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort), inventoryItems);
            }
          } catch (Exception ex) {
            CommonUtils.logException(ex);
          }
        }
        inventoryItemAdapter.setData(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
        atSearchInventory.clearText();
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  /**
   * Thêm mặt hàng theo mã vạch, có bắt lỗi và kiểm tra null
   *
   * @param barcode mã vạch
   * @return Pair<Boolean, String> trả về Pair có giá trị Boolean xác định mặt hàng có thuộc menu đang
   * bán hay không? nếu có Boolean true, nếu không là false
   */
  private Pair<Boolean, String> addInventoryItemByBarcode(String barcode) {
    try {
      InventoryItemBase inventoryItemBase = SQLiteInventoryItemBL.getInstance().getInventoryItemByBarcode(barcode);
      if (inventoryItemBase != null) {
        InventoryItem inventoryItem = null;
        for (InventoryItem item : inventoryItems2) {
          if (item.getInventoryItemID().equals(inventoryItemBase.getInventoryItemID())) {
            inventoryItem = item;
            break;
          }
        }

        // Nếu inventoryItem null tức là mặt hàng bán hiện tại không thuộc menu đang bán, không thêm vào
        // order
        if (inventoryItem != null) {
          // Items that need a choice of configuration close the scan dialog after adding, and the
          // scan count is carried one past the dialog's count.
          if ((inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO
              && inventoryItem.isCustomCombo())
              || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
              || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
              || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
            addInventoryItem(inventoryItem, 1.0);
            // Tăng số lần quét mã vạch
            barcodeScanCount = scanInventoryItemDialog.getScanCount();
            barcodeScanCount++;

            // Đóng dialog
            scanInventoryItemDialog.dismiss();
          } else {
            addInventoryItem(inventoryItem, 1.0);
          }
          if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
              || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
              || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
              || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
            // Nếu mặt hàng có tùy chọn Mẫu mã - chất liệu hoặc chọn từ nhóm mẫu mã thì giữ mã vạch
            // trong ô tìm kiếm
            atSearchInventory.setText(barcode);
          } else {

            // Clear dữ liệu cũ ở ô tìm kiếm
            atSearchInventory.clearText();
          }
          // The flag is true only when the barcoded item is in the current selling list; otherwise
          // the barcode is put back in the search box and the name is empty.
          return Pair.create(true, inventoryItemBase.getInventoryItemName());
        } else {
          // Sét lại giá trị trong ô tìm kiếm
          atSearchInventory.setText(barcode);

          // Trả về false nếu không tìm thấy mặt hàng thỏa mãn
          return Pair.create(false, "");
        }
      } else {
        // Sét lại giá trị trong ô tìm kiếm
        atSearchInventory.setText(barcode);

        // Trả về false nếu không tìm thấy mặt hàng thỏa mãn
        return Pair.create(false, "");
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
      return Pair.create(false, "");
    }
  }

  private boolean isSalePolicyByAreaApplicable() {
    // Applies only when the option is on and at least one table reference exists.
    return CommonUtils.dbOptionValues.isApplySalePolicyByArea() && tableReferences != null && tableReferences.size() > 0;
  }

  final void loadOrderForEdit(boolean clone) {
    try {
      logTimeSlotChange();

      prepareForEdit();

      // Thiết lập trạng thái hiện tại là sửa
      order.cloneObject();
      order.setEEditMode(EditMode.EDIT);


      Order tempOriginalOrderLoad = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
      // The stored order is copied so that edits to the working order do not alter this reference
      // used by draft confirmation.
      originalOrder = JsonMapper.getInstance().copyObject(tempOriginalOrderLoad, Order.class);

      Type type = new TypeToken<ArrayList<OrderDetail>>() {
      }.getType();
      Gson gson = new Gson();
      if (clone) {
        isCancelPending = false;
        // Nạp lại chi tiết đơn hàng từ CSDL
        List<OrderDetail> listOD = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
        listOD = addFreeItemDetails(listOD);
        detailBillAdapter.setData(listOD);
        // The details are serialized and read back through Gson to get a separate copy, so later
        // edits to adapter rows do not change the snapshot used to compare against when confirming
        // a draft edit.
        orderDetailsSnapshot = gson.fromJson(gson.toJson(detailBillAdapter.getNonPromotionDetails()), type);
        detailBillAdapter.notifyDataSetChanged();
        updateDetailBillList();
        updateView();
      } else {
        // Without clone the snapshot is taken from the rows already in the adapter instead of
        // reloading from the database.
        orderDetailsSnapshot = gson.fromJson(gson.toJson(detailBillAdapter.getNonPromotionDetails()), type);
      }
      // Every non-promotion row is marked as edited and cloned after the snapshot, so the snapshot
      // holds the state before this edit began.
      for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
        detail.setEEditMode(EditMode.EDIT);
        detail.cloneObject();
      }

      // Nếu fragment nằm trong fragment cha, chuyển sang màn hình thanh toán
      if (getParentFragment() != null) {
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra("order_id", order.getOrderID());
        intent.putExtra("KEY_IS_FROM_ADD_ORDER_SCREEN", true);
        startActivity(intent);

        needRefreshAfterDialog = true;
      }

    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * Kiểm tra order hợp lệ trước khi lưu xuống csdl
   */
  private boolean validateOrderBeforeSave(String bookingId) {
    try {
      // Any exception counts as invalid and returns false.
      return BookingBusiness.saveDepositPayment(bookingId, null, order, depositTakeMoney);
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
    return false;
  }

  private void giveAwayFoodWithConfirm(OrderDetail detail, double quantity, String description,
      IConfirmOrderDialog listener) {
    try {
      // A manager's approval is asked only when both confirmations are enabled; otherwise the
      // listener is told of success straight away.
      if (PermissionManager.getInstance().isDiscountOrInviteConfirm() && PermissionManager.getInstance().isOnAppManagerConfirm()) {
        RequestConfirmGiftFood service = new RequestConfirmGiftFood(detail.getOrderID(), order.getOrderNo(), order.getTableName(),
            detail.getItemName(), quantity, detail.getUnitPrice(), detail.getUnitName(), description);
        RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(EnumConfirmType.GIFT_FOOD, GsonHelper.getGson().toJson(service));
        dialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_give_away_food, detail.getItemName(),
            CommonUtils.formatQuantity(quantity), order.getOrderNo());
        dialog.setConfirmListener(listener);
        dialog.show(getChildFragmentManager());
      } else {
        listener.onCredentialSuccess();
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void addMaterialChildDetail(InventoryItemMaterial materialDetail, OrderDetail parentDetail) {
    autoSendKitchenIfReady();

    // Tạo ra chi tiết bán hàng của mặt hàng được truyền vào với các giá trị mặc định ban đầu
    OrderDetail detail = OrderConverter.createMaterialDetailWithPrice(materialDetail, orderId,
        parentDetail, order.getEOrderType());
    detail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());

    // Kiểm tra trong list có tồn tại phần tử nào là con của mặt hàng cha được truyền vào hàm

    // Nếu có thì cập nhật vị trí phần tử cuối cùng tìm thấy, để khi thêm vào
    // thì sẽ thêm vào ngay sau phần tử đó
    int index = -1;
    // Keeps the last matching index rather than the first, so the new child goes after all
    // existing siblings.
    for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
      OrderDetail item = detailBillAdapter.getItem(i);
      if (item.isChild(parentDetail)) {
        index = i;
      }
    }

    // A child is added only when an existing child of the parent was found; if the parent has no
    // children yet, nothing is inserted. It goes right after the last child found, keeping
    // children grouped under their parent.
    if (index > -1) {
      detail.setEditMode(EditMode.ADD.getValue());
      detail.setEEditMode(EditMode.ADD);
      detailBillAdapter.add(index + 1, detail);
      setInitialTimesSendKitchen(detail);
    }
  }

  private void filterByMenuCategory(OrderMenuCategory menuCategory) {
    try {
      CommonUtils.hideKeyboardFromActivity(getActivity());
      if (menuCategoryAdapter.getData() != null && menuCategoryAdapter.getData().size() > 0) {
        if (TextUtils.equals(menuCategory.getName(), getString(R.string.create_order_btn_upsell))) {
          // Hiển thị danh sách tất cả mặt hàng thuộc loại thực đơn hiện tại (Trong và Ngoài)
          InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition())
              .getCategoryType(), inventoryItems2, inventoryItems);
          AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else if (menuCategory.isIsAll()) {
          // Hiển thị danh sách tất cả mặt hàng thuộc loại thực đơn hiện tại (Trong và Ngoài)
          InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition())
              .getCategoryType(), inventoryItems2, inventoryItems);
        } else {
          try {
            List<InventoryItem> list = SQLiteInventoryItemBL.getInstance()
                .GetAllInventoryItemByMenuCategoryID(menuCategory.getID());
            Calendar.getInstance().getTimeInMillis();
            StringBuilder b = new StringBuilder();
            if (list != null) {
              for (InventoryItem inventoryItem : list) {
                b.append(inventoryItem.getInventoryItemID()).append("_");
              }
              // Thêm danh sách id con của danh mục đang chọn
              b.append(menuCategory.getListChildId());
            }

            InventoryItemListUtils.fillVisibleItemsByIds(b.toString(), inventoryItems2, inventoryItems);
            InventoryItemListUtils.sortItemsBySpinner(
                new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort), inventoryItems);
          } catch (Exception ex) {
            CommonUtils.logException(ex);
          }
        }
        inventoryItemAdapter.setData(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
        atSearchInventory.clearText();
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void addInventoryItemByBarcodeSilently(String barcode) {
    try {
      InventoryItemBase inventoryItemBase = SQLiteInventoryItemBL.getInstance().getInventoryItemByBarcode(barcode);
      if (inventoryItemBase != null) {
        InventoryItem inventoryItem = null;
        for (InventoryItem item : inventoryItems2) {
          if (item.getInventoryItemID().equals(inventoryItemBase.getInventoryItemID())) {
            inventoryItem = item;
            break;
          }
        }

        // Nếu inventoryItem null tức là mặt hàng bán hiện tại không thuộc menu đang bán, không thêm vào
        // order
        if (inventoryItem != null) {
          // Unlike the barcode method with a result, this one leaves the search box and scan
          // dialog untouched and reports nothing when the item is not found.
          addInventoryItem(inventoryItem, 1);
        }
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }
    private boolean collectDepositEnabled;
    private boolean stateFlag;

    final void handleSendKitchenBarResult(boolean isSuccess, boolean isPayment, TimeSendKitchenInfo timeSendKitchenInfo) {
        logTimeSlotChange();
        if (mainActivity.isTabletMode()) {
            // After a send to kitchen/bar, tablet mode keeps the order open and refreshes it in
            // place; phone mode publishes the saved order and resets the screen for a new one.
            if (Boolean.TRUE.equals(isSuccess)) {
                CommonUtils.showSendKitchenMessage(timeSendKitchenInfo);
            } else {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }
            // On tablet a payment follow-up only updates order type and bill type; otherwise order
            // data and views are reloaded so the sent state shows.
            if (isPayment) {
                updateOrderTypeBillType();
            } else {
                loadOrder(order.getOrderID(), false);
                reloadOrderView();
            }
        } else {
            if (Boolean.TRUE.equals(isSuccess)) {
                CommonUtils.showSendKitchenMessage(timeSendKitchenInfo);
            } else {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }
            // Phone path: the order is published before the reset, since resetForNewOrder runs
            // next and the order must still hold the saved state when it is posted.
            postOrderSaved();
            resetForNewOrder();
            refreshDetailState();
        }

        // A non-empty booking ID on an order in ADD mode means a booking is being turned into an
        // order, so the ADD_BOOKING auto-logout setting decides instead of SEND_KITCHEN_BAR.
        boolean isAddBooking = (!TextUtils.isEmpty(order.getBookingID()));
        if (order.getEEditMode() == EditMode.ADD && isAddBooking) {
            boolean isAutoLogout = CommonUtils.isAutoLogoutSelected(PosActionType.ADD_BOOKING);
            if (isAutoLogout) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else {
                checkAutoLogout(PosActionType.SEND_KITCHEN_BAR);
            }
        } else {
            boolean isAutoLogout = CommonUtils.isAutoLogoutSelected(PosActionType.SEND_KITCHEN_BAR);
            if (isAutoLogout) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else {
                // The COLLECT_DEPOSIT check runs only when deposit collection is enabled and no
                // auto logout was posted for the send.
                if (collectDepositEnabled) {
                    checkAutoLogout(PosActionType.COLLECT_DEPOSIT);
                }
            }
        }
    }

    /**
     * Loads the materials of one inventory item, stamps them with the parent item ID and applies
     * time-slot prices. Combo items get combo preparation, and so do items whose lookup returns
     * null. Returns null on any exception, so callers must handle a null list.
     */
    private List<InventoryItemMaterial> loadInventoryItemMaterials(String inventoryItemID) {
        try {
            List<InventoryItemMaterial> materials =
                    SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemID);

            InventoryItemListUtils.filterMaterialsByItemId(inventoryItemID, materials);
            applyTimeSlotPrices(materials);
            InventoryItem item = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID);

            if (item != null && item.getEInventoryItemType() == InventoryItemType.COMBO) {

                InventoryItemListUtils.prepareComboMaterials(materials);
            } else {
                InventoryItemListUtils.prepareMaterials(materials);
            }

            return materials;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
    }
    /**
     * Changing or removing a table needs manager confirmation only when manager confirmation is
     * enabled, the order already has a table name, and change-table confirmation is required.
     * Otherwise the callback's success path runs at once without a dialog.
     */
    final void confirmChangeTable(List<MapObject> selectedTables,
                                  ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog) {
        try {
            if (PermissionManager.getInstance().isRequestManagerConfirm()
                    && !CommonUtils.isNullOrBlank(order.getTableName())
                    && PermissionManager.getInstance().isChangeTableConfirm()) {
                List<String> listTable = new ArrayList<>();
                // A null or empty selection leaves listTable empty, and that is read below as
                // removing the table rather than moving it.
                if (selectedTables != null && !selectedTables.isEmpty())
                    for (MapObject reference : selectedTables) {
                        listTable.add(reference.getMapObjectName());
                    }
                String mapObjectNameTo = TextUtils.join(", ", listTable);
                List<String> params;
                int resID;
                // Example: moving from "T1" to tables "T2" and "T3" gives the change message with
                // ("T1", "T2, T3"). With no target tables the remove message uses the table name
                // and the order number.
                if (!listTable.isEmpty()) {
                    resID = R.string.request_manager_confirm_waiting_msg_confirm_change_table;
                    params = Arrays.asList(order.getTableName(), mapObjectNameTo);
                } else {
                    resID = R.string.request_manager_confirm_waiting_msg_confirm_remove_table;
                    params = Arrays.asList(order.getTableName(), order.getOrderNo());
                }
                RequestConfirmManagerParam.RequestConfirmMoveOrder requestConfirmMoveOrder =
                        new RequestConfirmManagerParam.RequestConfirmMoveOrder(order.getOrderNo(),
                                order.getTableName(), mapObjectNameTo);
                Gson gson = GsonHelper.getDefaultGson();
                String jsonData = gson.toJson(requestConfirmMoveOrder);
                RequestManagerConfirmDialog dialog =
                        RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CHANGE_TABLE, jsonData);
                dialog.setMessageArgList(resID, params);
                dialog.setConfirmListener(iConfirmOrderDialog);
                dialog.show(getChildFragmentManager());
            } else {
                iConfirmOrderDialog.onCredentialSuccess();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    /**
     * Copies screen state into the order before it is saved. Status rules are applied in order, so
     * a booking ID set later in the method overrides any ADD_MORE status set earlier.
     */
    private void fillOrderBeforeSave(boolean isPayment, SaveActionType saveActionType) {
        order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
        if (order.getEOrderStatus() == OrderStatus.ADD_MORE) {
            isAddMoreOrder = true;
        }
        // A request-payment order that gets unsaved edits outside the payment path goes back to
        // ADD_MORE, so the added items count as an add-more.
        if (!isPayment && hasUnsavedChanges() && order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
            isAddMoreOrder = true;
            order.setEOrderStatus(OrderStatus.ADD_MORE);
        }
        // Orders from a booking are always saved as served at the restaurant, whatever order type
        // was chosen.
        if (order.getBookingID() != null) {
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
        }
        // The time slot is stored only when time-slot sale policy is on and a slot ID exists;
        // otherwise any old slot ID is cleared.
        if (timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
            order.setTimeSlotID(timeSlot.getTimeSlotID());
        } else {
            order.setTimeSlotID(null);
        }
        ImagePrintUtils.setOrderTableInfo(tableReferences, order);
        // The total counts only non-promotion details.
        order.setTotalAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getNonPromotionDetails()));
        order.setNumberOfPeople(numberOfPeople);
        // With zero guests, the student and PWD counts are reset to zero so they can't be larger
        // than the guest count.
        if (numberOfPeople == 0) {
            order.setNumberOfStudent(0);
            order.setNumberOfPWD(0);
        }
        if (order.getOrderDate() == null) {
            order.setOrderDate(CommonUtils.getCurrentGmtDate());
        }

        // Only a new order takes the current user as its employee; edited orders keep their first
        // owner.
        if (isNewOrder) {
            order.setEmployeeID(MainActivity.commonParam.getUserID());
            order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
            order.setEmployeeName(MainActivity.commonParam.getUserName());
        }
        order.setBranchID(MainActivity.commonParam.getBranchID());
        // Area is taken from the first table reference. If the list is empty, the existing area is
        // kept. tableReferences must not be null here.
        if (tableReferences.size() > 0) {
            order.setAreaID(tableReferences.get(0).getAreaID());
            order.setAreaName(tableReferences.get(0).getAreaName());
        }

        boolean shouldPrintChangedOrder = shouldPrintChangedOrder();
        boolean needPrint = PermissionManager.getInstance().isSendChangedOrderToKitchen() && shouldPrintChangedOrder;
        // When this save sends to kitchen/bar (sending directly, paying with auto-send, or
        // printing changes), the pending change flag is saved into changeInfoOrder and cleared on
        // the order. If changes exist but nothing is sent yet, the flag is set so a later send
        // includes them.
        if (saveActionType == SaveActionType.SENT_KITCHEN
                || (saveActionType == SaveActionType.PAYMENT && CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()))
                || needPrint) {
            changeInfoOrder = order.isChangeInforOrder();
            order.setChangeInforOrder(false);
        } else if (shouldPrintChangedOrder) {
            order.setChangeInforOrder(true);
        } else {
            order.setChangeInforOrder(false);
        }

        order.setInventoryItemUnitPriceIncludedVAT(hasExtraPermission);

        // ADD sets both created and modified stamps. EDIT sets only the modified stamps. Other
        // edit modes keep their stamps as they are.
        if (order.getEEditMode() == EditMode.ADD) {
            order.setCreatedDate(new Date());
            order.setCreatedBy(AppController.currentEmployee.getEmployeeCode());
            order.setModifiedDate(new Date());
            order.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
        } else if (order.getEEditMode() == EditMode.EDIT) {
            order.setModifiedDate(new Date());
            order.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
        }
    }
    private void postOrderSaved() {
        // Publishes only while isCheckingDuplicate is set. The posted order is rebuilt from the
        // non-promotion details.
        if (order != null && isCheckingDuplicate) {
            Order savedOrder = CommonUtils.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
            EventBus.getDefault().post(
                    new OnOrderSaved(savedOrder, null, isAddMoreOrder)
            );
        }
    }

    /**
     * Search and the current item list are cleared before the tab's items load, so results from
     * the old tab don't stay in view.
     */
    private void selectCategoryTab(final int position) {
        CommonUtils.hideKeyboardFromActivity(getActivity());
        atSearchInventory.clearSearch();
        inventoryItems.clear();
        Category category = categoryAdapter.getItem(position);
        Bundle bundle = new Bundle();
        switch (category.getCategoryType()) {
            case DRINK:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectDrinkTab", bundle);
                break;
            case DISH:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectFoodTab", bundle);
                break;
            case COMBO:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectComboTab", bundle);
                break;
            case OTHER:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectOtherTab", bundle);
                break;
            case FAVORITE:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectBestsellerTab", bundle);
                break;
            case SPECIAL:
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectSpecialTab", bundle);
                break;
            default:
                break;
        }
        switch (category.getCategoryType()) {
            case DRINK:
            case DISH:
            case COMBO:
            case OTHER:
                updateCategoryExpandIcon();
                menuCategoryAdapter.clear();
                changeOrderStatus(categoryAdapter.getItem(position).getCategoryFilter());
                // Wide columns are used when the category panel is expanded or its expand icon is
                // hidden; otherwise fewer columns leave room for the panel.
                if (categoryExpanded || expandIcon.getVisibility() != View.VISIBLE) {
                    setColumnCount(getNumColumns(true));
                } else {
                    setColumnCount(getNumColumns(false));
                }
                loadOrdersByDetailType(category.getCategoryType());
                break;
            case FAVORITE:
                setColumnCount(getNumColumns(true));
                loadOrdersByDetailType(category.getCategoryType());
                clearMenuCategories();
                break;
            case SPECIAL:
                setColumnCount(getNumColumns(true));
                loadOrdersByDetailType(category.getCategoryType());
                clearMenuCategories();
                break;
            default:
                break;
        }
        inventoryItemAdapter.setData(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
    }
    /**
     * Changing order type can be blocked: when the user picks Delivery while the delivery partner
     * is forced by the sale channel and both IDs match, a confirm dialog appears and the method
     * returns. On cancel, the spinner goes back to the previous index.
     */
    private void selectOrderType(int index, boolean isUserInteractive) {
        try {
            String oldSaleChannelID = order.getSaleChanelID();
            String oldDeliveryPartnerID = order.getDeliveryPartnerID();
            TypeOrder typeOrder = orderTypes.get(index);
            if (isUserInteractive
                    && PermissionManager.getInstance().isDeliveryPartnerForcedByChannel()
                    && typeOrder.getEnumOrderType() == OrderType.DELIVERY
                    && oldSaleChannelID != null
                    && oldSaleChannelID.equals(oldDeliveryPartnerID)) {
                ConfirmDialog confirmDialog = new ConfirmDialog(requireContext(),
                        getString(R.string.sale_channel_message_delivery_partner_force_by_channel),
                        new OnClickDialogListener() {

                            @Override
                            public void clickButtonNegative(int which) {
                                spOrderType.setSelection(orderTypeIndex);
                            }

                            @Override
                            public void clickButtonPositive(int which) {
                                showDeliveryInfoDialog();
                            }
                        });
                confirmDialog.show(getChildFragmentManager());
                return;
            }
            // The previous index is saved before the static orderTypeIndex changes, so it can be
            // restored later.
            selectedIndex = orderTypeIndex;
            orderTypeIndex = index;

            isDataChanged = false;
            TypeOrder typeOrderSelected = orderTypes.get(index);
            order.setOrderType(typeOrderSelected.getEnumOrderType().getValue());
            order.setEOrderType(typeOrderSelected.getEnumOrderType());
            order.setDeliveryForm(typeOrderSelected.getDeliveryPartnerCode());
            if (typeOrderSelected.getEnumOrderType() == OrderType.AT_RESTAURANT) {

                updateOrderTypeAndSave(isUserInteractive);

                updateViewByPermission();
            } else if (typeOrderSelected.getEnumOrderType() == OrderType.BRING_HOME) {

                onOrderTypeChanged(isUserInteractive);
            } else if (typeOrderSelected.getEnumOrderType() == OrderType.DELIVERY) {

                applyPermissionView();
                // Data counts as changed when the delivery type has no partner ID. The "AHM"
                // condition is already covered by the blank-ID check, so it changes nothing.
                isDataChanged = (CommonUtils.isNullOrBlank(typeOrderSelected.getDeliveryPartnerID())
                        && TextUtils.equals(typeOrderSelected.getDeliveryPartnerCode(), "AHM"))
                        || CommonUtils.isNullOrBlank(typeOrderSelected.getDeliveryPartnerID())
                        ? true : false;

                handleOrderTypeChange(typeOrderSelected, isUserInteractive);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private void handleSaveOrderResult(boolean showMessage) {
        // Same auto-logout rules as after a send to kitchen, but keyed on ADD_ORDER.
        boolean isAddBooking = (!TextUtils.isEmpty(order.getBookingID()));

        if (showMessage) {
            showToast(R.string.create_order_msg_save_order_success_mobile);
            updateOrderTypeBillType();
        }

        if (order.getEEditMode() == EditMode.ADD && isAddBooking) {
            boolean isAutoLogout = CommonUtils.isAutoLogoutSelected(PosActionType.ADD_BOOKING);
            if (isAutoLogout) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else {
                checkAutoLogout(PosActionType.ADD_ORDER);
            }
        } else {
            boolean isAutoLogout = CommonUtils.isAutoLogoutSelected(PosActionType.ADD_ORDER);
            if (isAutoLogout) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else {
                if (collectDepositEnabled) {
                    checkAutoLogout(PosActionType.COLLECT_DEPOSIT);
                }
            }
        }
    }
    private void setupOrderDetailList() {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvOrderDetail.setLayoutManager(layoutManager);
        rvOrderDetail.setHasFixedSize(true);
        // With no item animator, the detail list does not animate flicker when it is refreshed
        // with notifyDataSetChanged.
        rvOrderDetail.setItemAnimator(null);
        rvOrderDetail.setAdapter(detailBillAdapter);
        detailBillAdapter.notifyDataSetChanged();
    }

    private void showOtherOrderItemsDialog(OrderDetail orderDetail,
                                           int position, List<InventoryItemDetailAddition> mInventoryItemDetailAdditions) {
        try {
            List<OrderDetail> selectedChildDetails = getChildDetails(orderDetail);
            OtherOrderItemsDialog orderItemsChoiceDialog = new OtherOrderItemsDialog(
                    getActivity(),
                    orderDetail,
                    mInventoryItemDetailAdditions,
                    position);

            if (timeSlot != null) {
                orderItemsChoiceDialog.setTimeSlotID(timeSlot.getTimeSlotID());
            }

            orderItemsChoiceDialog.setOrderType(order.getEOrderType());
            orderItemsChoiceDialog.setUseTimeOrOrderTypePrice(hasExtraPermission);
            OtherOrderItemsFragment fragment = orderItemsChoiceDialog.getItemsFragment();
            IRequestOtherDialogArgs iRequestOtherDialogArgs = new IRequestOtherDialogArgs() {
                @Override
                public OrderDetailWrapper IGetOrderDetailWrapper() {
                    return null;
                }

                @Override
                public List<OrderDetail> getListSelectedByOrderDetail() {
                    return selectedChildDetails;
                }
            };
            fragment.setRequestArgs(iRequestOtherDialogArgs);
            fragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int which) {
                    try {
                        orderItemsChoiceDialog.dismiss();
                        if (isLoading()) {
                            showScanInventoryItemDialog();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonPositive(final int position,
                                                final List<InventoryItemDetailAddition> mInventoryItemDetailAdditions,
                                                final InventoryItemDetailAddition inventoryItemDetailAddition,
                                                final OrderDetail orderDetail,
                                                final List<String> selectedOrderDetailIDs,
                                                final OrderDetailWrapper orderDetailWrapper) {
                    try {
                        orderItemsChoiceDialog.dismiss();
                        if (inventoryItemDetailAddition != null) {
                            // A returned addition increases the existing detail. Otherwise the old
                            // child details are removed and the new ones go after the last child,
                            // or at the parent position when lastChildIndex is not above zero.
                            addAddition(inventoryItemDetailAddition, orderDetail, position);
                        } else {
                            deleteOrderDetails(selectedOrderDetailIDs, position);
                            int lastChildIndex = getLastChildIndex(orderDetail);
                            int addPosition = lastChildIndex > 0 ? lastChildIndex : position;
                            addDetailsFromItems(mInventoryItemDetailAdditions, orderDetail, addPosition);
                        }
                        updateView();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            orderItemsChoiceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public boolean isActive;

    private void sendItemsToKitchen(boolean multipleDishesMode, SaveActionType saveActionType, int maxRound) {
        // One timestamp and one group ID are shared by every line sent in this call, so they can
        // be matched later as a single batch.
        Date now = CommonUtils.getCurrentGmtDate();
        // lấy danh sách orderdetail
        int detailCount = detailBillAdapter.getItemCount();
        SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        String groupId = CommonUtils.generateUuid();
        boolean usePriorityRound = PermissionManager.getInstance().isSendKitchenTimeSet();
        // The next send round is one past the highest round already used by non-promotion lines.
        // For example, lines in rounds 1 and 2 give 3. When no line has a round yet, this stays 0,
        // and no round is assigned below.
        int priorityRound = KitchenRoundUtils.maxRound(detailBillAdapter.getNonPromotionDetails());
        if (priorityRound > 0) {
            priorityRound = priorityRound + 1;
        }
        boolean multipleResponse = PermissionManager.getInstance().canServeMultiDish();
        String areaServiceId = KitchenPrintHelper.getPrintKitchenAreaId();
        // Sending on change needs both the auto-send setting and shouldPrintChangedOrder().
        // Sending on settle needs the order type to allow auto send, and it applies only to the
        // PAYMENT save action.
        boolean sendOnOrderChanged = PermissionManager.getInstance().isAutoSendKitchenOnChange() && shouldPrintChangedOrder();
        boolean sendOnSettle = CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()) && saveActionType == SaveActionType.PAYMENT;
        // Every line is stamped in list order. The sort order is the 1-based index, so the first
        // row gets 1.
        for (int i = 0; i < detailCount; i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);

            // A line that arrives without an ID gets a fresh UUID here. It has to happen before
            // the print history below is built from this line.
            if (orderDetail.getOrderDetailID() == null) {
                orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            }
            if (orderDetail.getEEditMode() == EditMode.ADD) {
                orderDetail.setCreatedDate(new Date());
                orderDetail.setCreatedBy(AppController.currentEmployee.getEmployeeCode());
                orderDetail.setModifiedDate(new Date());
                orderDetail.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
            } else if (orderDetail.getEEditMode() == EditMode.EDIT) {
                orderDetail.setModifiedDate(new Date());
                orderDetail.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
            }
            orderDetail.setOrderID(order.getOrderID());
            orderDetail.setBranchID(MainActivity.commonParam.getBranchID());
            // set sortorder
            orderDetail.setSortOrder(i + 1);
            // Only lines that have no round yet (0) take the priority round. Lines already placed
            // in a round keep it, so earlier rounds are not renumbered.
            if (usePriorityRound && priorityRound > 0 && orderDetail.getTimesToSendKitchenInOrder() == 0) {
                orderDetail.setTimesToSendKitchenInOrder(priorityRound);
            }
            // OTHER_DIFFERENT items are normally not sent. They are treated like ordinary dishes
            // only when they carry a kitchen/bar print ID.
            boolean isExtraServiceAllowed = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
            // Lines scheduled for a later round than maxRound are left untouched. Their status,
            // area and print history stay as they were until a call with a higher maxRound.
            if (orderDetail.getTimesToSendKitchenInOrder() <= maxRound) {
                // xử lý trường hợp gửi bếp hay ko
                if (MainActivity.checkKitchenAndBar()) {
                    // When multi-dish serving is both permitted and allowed, print history is
                    // built only if printing does not go through a PC. In every other case it is
                    // always built.
                    boolean isPrinterTypeChanged = (multipleResponse && PermissionManager.getInstance().isMultiServeDishAllowed()) ? !CommonUtils.isPrintOrderViaPc() : true;
                    if (multipleDishesMode) {
                        if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isExtraServiceAllowed) {
                            // The print area is reassigned only for lines not yet sent, or sent
                            // but not yet printed. This keeps already printed lines tied to their
                            // original area.
                            if (PermissionManager.getInstance().isMultiServeDishAllowed() && (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))) {
                                orderDetail.setAreaServiceID(areaServiceId);
                            }
                            // Items charged by time are never marked as sent in this mode. Only
                            // NOT_SEND lines move to SENT, so lines that were already sent are not
                            // resent.
                            if (!orderDetail.isItemByTime() && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                orderDetail.setRecentlySendKitchen(true);
                                orderDetail.setSendKitchenBarDate(now);
                                // Lưu tên nhân viên vừa mới gửi món
                                MobileOrderHelper.setSenderNameFromUser(orderDetail);
                                orderDetail.setPrintStatus(false);

                                // With single-dish serving, the line is routed to its kitchen area
                                // right away. It shares this call's group ID, so one send batch
                                // can be grouped.
                                if (!multipleResponse) {
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, sendOrderByArea);
                                    orderDetail.setSendKitchenBarGroupID(groupId);
                                }
                                if (isPrinterTypeChanged) {
                                    ReprintHistoryBase reprintHistoryBase = ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, orderDetail, now);
                                    orderDetail.setReprintHistoryBase(reprintHistoryBase);
                                }
                            } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                ReprintHistoryBase reprintHistoryBase = orderDetail.getReprintHistoryBase();
                                if (reprintHistoryBase != null) {
                                    if (isPrinterTypeChanged) {
                                        reprintHistoryBase.setReprintHistoryID(CommonUtils.generateUuid());
                                        reprintHistoryBase.setCancelDate(now);
                                        reprintHistoryBase.setCancelName(CommonUtils.getCachedUserFullName());
                                        reprintHistoryBase.setSendGroupID(groupId);
                                    } else {
                                        if (orderDetail.getReprintHistoryBase() != null) {
                                            orderDetail.setReprintHistoryBase(null);
                                        }
                                    }
                                }

                            }
                        }

                    } else { // Gửi bếp khi thanh toán hoặc khi order thay đổi
                        // This is the automatic path, taken outside multi-dish mode. Items that
                        // must be weighed and items charged by time stay unsent until they are
                        // sent explicitly.
                        if (sendOnSettle || sendOnOrderChanged) {
                            if (PermissionManager.getInstance().isMultiServeDishAllowed() && (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))) {
                                orderDetail.setAreaServiceID(areaServiceId);
                            }
                            if ((orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isExtraServiceAllowed) && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                orderDetail.setRecentlySendKitchen(true);
                                orderDetail.setSendKitchenBarDate(now);
                                // Lưu tên nhân viên vừa mới gửi món
                                MobileOrderHelper.setSenderNameFromUser(orderDetail);
                                orderDetail.setPrintStatus(false);
                                if (!multipleResponse) {
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, sendOrderByArea);
                                    orderDetail.setSendKitchenBarGroupID(groupId);
                                }
                                if (isPrinterTypeChanged) {
                                    ReprintHistoryBase reprintHistoryBase = ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, orderDetail, now);
                                    orderDetail.setReprintHistoryBase(reprintHistoryBase);
                                }
                            }
                        }
                        // Cancelled lines are handled even when neither auto-send condition holds.
                        // This way cancellations still get their cancel record or lose their
                        // history.
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                            ReprintHistoryBase reprintHistoryBase = orderDetail.getReprintHistoryBase();
                            if (reprintHistoryBase != null) {
                                if (isPrinterTypeChanged) {
                                    reprintHistoryBase.setReprintHistoryID(CommonUtils.generateUuid());
                                    reprintHistoryBase.setCancelDate(now);
                                    reprintHistoryBase.setCancelName(CommonUtils.getCachedUserFullName());
                                    reprintHistoryBase.setSendGroupID(groupId);
                                } else {
                                    orderDetail.setReprintHistoryBase(null);
                                }
                            }

                        }
                    }



                } else {
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isExtraServiceAllowed) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds the chosen item to the bill. A DISH_BY_MATERIAL item becomes one priced parent line
     * plus one zero-priced child line per material. Any other item merges into a matching unsent
     * line or adds a new one. A value is returned only for the DISH_BY_MATERIAL case; otherwise
     * the result is null.
     */
    private OrderDetail addOrderDetailFromItem(List<InventoryItemMaterial> inventoryItemMaterials1, InventoryItem inventoryItemSelect) {
        autoSendKitchenIfReady();
        updatePriceByTimeSlotIfNeed(inventoryItemSelect, inventoryItemMaterials1);
        OrderDetail newOrderDetail = null;
        // Xử lý trường hợp dạng chế biến
        if (inventoryItemSelect.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            newOrderDetail = OrderConverter.createOrderDetailWithPrice(inventoryItemSelect, orderId, inventoryItemSelect.getQuantity(), order.getEOrderType());
            // When all details are accepted, the new line joins the current send round. Otherwise
            // it gets 0, which means no round yet.
            newOrderDetail.setTimesToSendKitchenInOrder(allDetailsAccepted ? timesToSendKitchen : 0);
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && inventoryItemSelect.isUsedSalePriceByTimeSlot()) {
                newOrderDetail.setTimeSlotID(inventoryItemSelect.getTimeSlotID());
                newOrderDetail.setTimeSlot(selectedTimeSlot);
                // A missing sale policy price counts as 0.
                newOrderDetail.setPriceSalePolicy(inventoryItemSelect.getPriceSalePolicy() == null ? 0 : inventoryItemSelect.getPriceSalePolicy());
                newOrderDetail.setUsedSalePriceByTimeSlot(inventoryItemSelect.isUsedSalePriceByTimeSlot());
            }
            detailBillAdapter.add(newOrderDetail);
            setInitialTimesSendKitchen(newOrderDetail);
            int positionOld = detailBillAdapter.getSelectedPosition();
            int positionNew = detailBillAdapter.getItemCount() - 1;
            detailBillAdapter.setSelectedPosition(positionNew);
            // Child lines point to the parent through ParentID. They carry no price, so the dish
            // is charged once on the parent. They inherit the parent's round so the whole dish is
            // sent together.
            for (InventoryItemMaterial x : inventoryItemMaterials1) {
                OrderDetail od = new OrderDetail();
                od.setEEditMode(EditMode.ADD);
                od.setOrderID(orderId);
                od.setOrderDetailID(CommonUtils.generateUuid());
                od.setItemID(x.getChildItemID());
                od.setOrderDetailID(CommonUtils.generateUuid());
                od.setUnitID(x.getUnitID());
                od.setUnitName(x.getUnitName());
                if (x.getNote() != null) {
                    od.setDescription(x.getNote());
                }
                od.setItemName(x.getInventoryItemName());
                od.setInventoryItemNameForKitchen(x.getInventoryItemNameForKitchen());
                od.setInventoryItemCode(x.getChildItemCode());
                od.setParentID(newOrderDetail.getOrderDetailID());
                od.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                od.setInventoryItemID(x.getChildItemID());
                od.setEInventoryItemType(inventoryItemSelect.getEInventoryItemType());
                od.setQuantity(x.getQuantity());
                od.setUnitPrice(0);
                od.setPrice(0);
                od.setTimesToSendKitchenInOrder(newOrderDetail.getTimesToSendKitchenInOrder());

                detailBillAdapter.add(od);
                setInitialTimesSendKitchen(od);
                detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
            }
            // Sort order is recomputed after all children are added, so the parent and its
            // materials stay next to each other.
            resetSortOrder(detailBillAdapter.getNonPromotionDetails());
            detailBillAdapter.notifyItemChanged(positionOld);
            detailBillAdapter.notifyItemChanged(positionNew);
            // The full refresh and the scroll are delayed by 100 ms so they run after the inserts
            // are laid out. Any failure is only logged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        detailBillAdapter.notifyDataSetChanged();
                        rvOrderDetail.smoothScrollToPosition(positionNew);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, 100);
        } else {
            for (int i = 0; i < inventoryItemMaterials1.size(); i++) {
                InventoryItemMaterial x = inventoryItemMaterials1.get(i);

                //Kiểm tra trong list orderDetail đã tồn tại chưa, nếu đã tồn tại thì cập nhật số lượng lên
                // , chưa tồn tại thì thêm mới
                boolean isExitsInList = false;
                for (int j = 0; j < detailBillAdapter.getItemCount(); j++) {
                    OrderDetail orderDetail1 = detailBillAdapter.getItem(j);
                    // A line may take the added quantity only if it is in the same send round.
                    // When all details are accepted, that is the current round. Otherwise, the
                    // round is not yet set on either side.
                    boolean condition =
                            (allDetailsAccepted && timesToSendKitchen == orderDetail1.getTimesToSendKitchenInOrder())
                                    || (timesToSendKitchen == 0 && !allDetailsAccepted)
                                    || (orderDetail1.getTimesToSendKitchenInOrder() == 0 && !allDetailsAccepted);
                    // Only plain unsent parent lines of the same item can be merged. Lines with
                    // promotions, take-away, additions or split notes are excluded, as are
                    // processed dishes and all Germany setups. Those always get a new line.
                    if (orderDetail1.isParent() && !orderDetail1.isApplyingPromotion() && orderDetail1.equalInventoryItem(x.getChildItemID()) && !orderDetail1.isTakeAwayItem() && orderDetail1.isNotSend() && !orderDetail1.isHadAddition() && orderDetail1.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL && TextUtils.isEmpty(orderDetail1.getSplitOrderDescription()) && condition && !PermissionManager.getInstance().isGermany()) {
                        double priceSalePolicy = x.getPriceSalePolicy() == null ? 0 : x.getPriceSalePolicy();
                        // With time-slot pricing, a line also merges when the time slot or the
                        // policy price matches. When the slot differs, the line is moved to the
                        // new slot below.
                        if (!PermissionManager.getInstance().isSalePolicyByTimeSlot() || !orderDetail1.getUsedSalePriceByTimeSlot() || StringUtils.equals(orderDetail1.getTimeSlotID(), x.getTimeSlotID()) || orderDetail1.getPriceSalePolicy() == priceSalePolicy) {
                            orderDetail1.setQuantity(orderDetail1.getQuantity() + x.getQuantity());
                            // A line still in ADD mode stays ADD, so it is inserted rather than
                            // updated when saved.
                            if (orderDetail1.getEEditMode() != EditMode.ADD) {
                                orderDetail1.setEEditMode(EditMode.EDIT);
                            }
                            isExitsInList = true;
                            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && orderDetail1.getUsedSalePriceByTimeSlot() && !StringUtils.equals(orderDetail1.getTimeSlotID(), x.getTimeSlotID())) {
                                orderDetail1.setTimeSlotID(x.getTimeSlotID());
                                orderDetail1.setTimeSlot(selectedTimeSlot);
                            }
                            int positionOld = detailBillAdapter.getSelectedPosition();
                            detailBillAdapter.setSelectedPosition(j);
                            detailBillAdapter.notifyItemChanged(positionOld);
                            detailBillAdapter.notifyItemChanged(j);
                            int finalHighlight = j;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        rvOrderDetail.smoothScrollToPosition(finalHighlight);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            }, 100);
                            // Only the first matching line takes the quantity.
                            break;
                        }
                    }
                }
                if (!isExitsInList) {
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setOrderID(orderId);
                    orderDetail.setItemID(x.getChildItemID());

                    orderDetail.setOrderDetailID(CommonUtils.generateUuid());
                    orderDetail.setItemName(x.getInventoryItemName());
                    orderDetail.setInventoryItemNameForKitchen(x.getInventoryItemNameForKitchen());
                    orderDetail.setInventoryItemCode(x.getChildItemCode());
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setInventoryItemID(x.getChildItemID());
                    orderDetail.setInventoryItemType(x.getInventoryItemType());
                    orderDetail.setEEditMode(EditMode.ADD);
                    orderDetail.setUnitID(x.getUnitID());
                    orderDetail.setUnitName(x.getUnitName());
                    orderDetail.setQuantity(x.getQuantity());
                    // The price is rounded before it is stored. Unit price and price start out
                    // equal.
                    double unitPrice = CommonUtils.roundAmount(x.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
                    orderDetail.setPrice(unitPrice);
                    orderDetail.setUnitPrice(unitPrice);
                    orderDetail.setTaxRate(x.getTaxRateByTimeOrOrderType(order.getEOrderType()));
                    orderDetail.setAllowAdjustPrice(x.isAllowAdjustPrice());
                    orderDetail.setTimesToSendKitchenInOrder(allDetailsAccepted ? timesToSendKitchen : 0);
                    if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && x.getTimeSlotID() != null) {
                        orderDetail.setTimeSlotID(x.getTimeSlotID());
                        orderDetail.setTimeSlot(selectedTimeSlot);
                        orderDetail.setPriceSalePolicy(x.getPriceSalePolicy() == null ? 0 : x.getPriceSalePolicy());
                        // This is always true inside this branch, because the slot ID was checked
                        // above.
                        orderDetail.setUsedSalePriceByTimeSlot(x.getTimeSlotID() != null);
                    }


                    detailBillAdapter.add(orderDetail);
                    setInitialTimesSendKitchen(orderDetail);
                    resetSortOrder(detailBillAdapter.getNonPromotionDetails());
                    detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
                    removeOrderDetailAt(detailBillAdapter.getItemCount() - 1);
                }
            }
        }
        updateView();
        return newOrderDetail;
    }

    private void updateOrderTypeBillType() {
        try {
            // Order types other than DELIVERY and BRING_HOME refresh the parent as SERVING.
            TableOrderState eserviceType = TableOrderState.SERVING;
            switch (order.getEOrderType()) {
                case DELIVERY:
                    eserviceType = TableOrderState.DELIVERY;
                    break;
                case BRING_HOME:
                    eserviceType = TableOrderState.TAKE_AWAY;
                    break;
                default:
                    break;
            }
            refreshParentFragment(eserviceType);
            closeAddOrder();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void showSelectTableDialog() {
        try {
            String tableNote = null;
            // A table note is passed only when exactly one table is selected. With several tables
            // there is no single note to show.
            if (tableReferences != null && tableReferences.size() == 1) {
                tableNote = tableReferences.get(0).getTableNote();
            }
            AddOrderSelectTableDialog dialog = new AddOrderSelectTableDialog(OrderConverter.toMapObjects(tableReferences), tableNote);
            if (order != null) {
                dialog.setSelectedTableCount(numberOfPeople);
            }
            dialog.setDialogListener(new TableSelectListener(this, dialog));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A null booking with a current booking on an at-restaurant order detaches that booking. Its
     * ID is kept as BeforeBookingID. A null booking in any other case only shows a message, and
     * the dialog stays open.
     */
    private void onBookingSelected(BookingDialog bookingDialog, Order bookingOrderBase) {
        try {
            if (bookingOrderBase != null) {
                // For a new order, the booking replaces the whole order. The current lines are
                // cleared before the booking's own lines are loaded.
                if (isNewOrder) {
                    replaceOrder(bookingOrderBase);
                    clearDetailBill();
                    numberOfPeople = bookingOrderBase.getNumberOfPeople();
                    order.cloneObject();
                    loadBookingOrderDetails(bookingOrderBase.getBookingID(), true);
                } else {
                    if (order.getBookingID() == null) {
                        replaceOrder(bookingOrderBase);
                    } else {
                        replaceOrder(bookingOrderBase);
                        // When the booking is switched on an existing order, the earlier booking
                        // ID is carried over from the chosen booking.
                        order.setBeforeBookingID(bookingOrderBase.getBeforeBookingID());
                    }
                }

                updateTableName();
                updateView();
                setTitleText(order.getOrderNo());
                updateCustomerQuantity();
                refreshOrderTypeView();
                bookingDialog.dismiss();
            } else if (order.getBookingID() != null && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                order.setBeforeBookingID(order.getBookingID());
                order.setBookingID(null);
                refreshOrderTypeView();
                bookingDialog.dismiss();
            } else {
                MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_not_selected_booking));
                dialog.show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

   
    private void scrollCategoryToTop() {
        try {
            highlightSelectedCategory();
            if (inventoryItems2 != null && !inventoryItems2.isEmpty()) {
                // The first category is selected only when there are at least 100 items and at
                // least one category.
                if (inventoryItems2.size() >= 100 && categories != null && !categories.isEmpty()) {
                    categoryAdapter.setSelectedPosition(0);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showSelectProductByGroupDialog(InventoryItem item, int quantity, double priceModifyNote) {
        try {
            String areaId = null;
            // With no table, this fixed area ID is used instead of a table's area.
            if (tableReferences == null || tableReferences.size() == 0) {
                areaId = "00000000-0000-0000-0000-000000000000";
            } else {
                areaId = tableReferences.get(0).getAreaID();
            }
            SelectProductByGroupDialog fmSelectProductByGroup = new SelectProductByGroupDialog(
                    item, this.timeSlot, areaId, this.order.getEOrderType(),
                    quantity, priceModifyNote);
            fmSelectProductByGroup.setGenerator(new SelectProductByGroupDialog.IGenerator() {
                @Override
                public List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea() {
                    try {
                        // The area is read again at call time, so the current tables are used when
                        // the dialog asks for prices. If loading fails, null is returned.
                        String areaId = null;
                        if (tableReferences == null || tableReferences.size() == 0) {
                            areaId = "00000000-0000-0000-0000-000000000000";
                        } else {
                            areaId = tableReferences.get(0).getAreaID();
                        }
                        return SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaId);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    return null;
                }

                @Override
                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                    return MainActivity.inventoryItemSalePrices;
                }
            });
            fmSelectProductByGroup.setListener(new SelectProductByGroupDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(InventoryItem item, List<InventoryItemMaterial> inventoryItemMaterials, int quantity) {
                    addOrderDetailFromItem(inventoryItemMaterials, item);
                }

                // Cancelling the dialog leaves the bill unchanged.
                @Override
                public void clickButtonNegative(int quantity) {

                }
            });
            fmSelectProductByGroup.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void sendKitchenItems(boolean isSendKitchen, SaveActionType saveAction, int timesLimit){
        Date dateSend = CommonUtils.getCurrentGmtDate();
        int totalItem = detailBillAdapter.getItemCount();

        SendOrderByArea isSend = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        // One group id is shared by every detail sent in this call. It ties the area routing and
        // the reprint history records of a single send together.
        String sendKitchenBarGroupID = CommonUtils.generateUuid();

        boolean canSetTimesToSendKitchen = PermissionManager.getInstance().isSendKitchenTimeSet();
        int roundTaken = KitchenRoundUtils.maxRound(detailBillAdapter.getNonPromotionDetails());
        // A non-zero maximum round means earlier rounds exist, so unassigned details go into the
        // next one. For example, if the highest round is 2, new details get round 3. With no
        // rounds yet, roundTaken stays 0 and nothing is stamped.
        if (roundTaken > 0) roundTaken++;

        boolean isSentWhenServeMulti = PermissionManager.getInstance().canServeMultiDish();

        // Children inherit the weighing requirement from their parent before the send loop runs.
        // The NOT_SEND checks below then hold back a parent and its children together until the
        // weight is entered.
        if(PermissionManager.getInstance().isWeighingBalanceStaffAvailable()){
            // This scans every detail for every parent, so the cost grows with the square of the
            // number of non-promotion details.
            for(OrderDetail parentItem : detailBillAdapter.getNonPromotionDetails()) {
                if(parentItem.isRequireWeighingItem())
                    for(OrderDetail childItem : detailBillAdapter.getNonPromotionDetails()){
                        if(!CommonUtils.isNullOrBlank(childItem.getParentID()) &&
                                StringUtils.equals(parentItem.getOrderDetailID(), childItem.getParentID())){
                            childItem.setRequireWeighingItem(true);
                        }
                    }
            }
        }
        // This is computed once before the loop. It lets a plain save, not only a payment, send
        // NOT_SEND details when auto-send on change is on and the changed order should be printed.
        boolean isAutoSendChange = PermissionManager.getInstance().isAutoSendKitchenOnChange() && shouldPrintChangedOrder();
        String currentPrintAreaId = KitchenPrintHelper.getPrintKitchenAreaId();
        for (int i = 0; i < totalItem; i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            // A detail must have an id before its children are matched by parent id or before
            // reprint history is built for it.
            if(orderDetail.getOrderDetailID() == null){
                orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            }
            //đây là món ăn được thêm
            if (orderDetail.getEEditMode() == EditMode.ADD) {
                orderDetail.setCreatedDate(new Date());
                orderDetail.setCreatedBy(AppController.currentEmployee.getEmployeeCode());
                orderDetail.setModifiedDate(new Date());
                orderDetail.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
            }
            else if (orderDetail.getEEditMode() == EditMode.EDIT) {
                orderDetail.setModifiedDate(new Date());
                orderDetail.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
            }

            orderDetail.setOrderID(order.getOrderID());
            // Sort order is 1-based and follows adapter position, so it is rewritten every time
            // this runs.
            orderDetail.setSortOrder(i + 1);

            if (canSetTimesToSendKitchen && roundTaken > 0 && orderDetail.getTimesToSendKitchenInOrder() == 0) {
                orderDetail.setTimesToSendKitchenInOrder(roundTaken);
            }

            //printKitchenBarId
            boolean modifyPrintKitchenBarId = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
            // Details already assigned to a later kitchen round than timesLimit are left untouched
            // by this pass: not sent, not re-stamped, no reprint history. Only the audit fields,
            // order id and sort order above are still refreshed for them.
            if (orderDetail.getTimesToSendKitchenInOrder() > timesLimit) {
                continue;
            }
            if (MainActivity.checkKitchenAndBar()) { // có in bếp bar
                // isSent is false only when multi-dish serving is both enabled and allowed and
                // orders print via the PC. In that case status stays NOT_SEND and no reprint
                // history is built, but the print flag is still cleared.
                boolean isSent = !isSentWhenServeMulti || !PermissionManager.getInstance().isMultiServeDishAllowed() || !CommonUtils.isPrintOrderViaPc();
                if (isSendKitchen) {
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !modifyPrintKitchenBarId) continue;

                    // When multi-dish serving is allowed, both unsent details and
                    // sent-but-unprinted details are re-pointed to the current print area, so a
                    // later print goes to this device's area.
                    if (PermissionManager.getInstance().isMultiServeDishAllowed() &&
                            (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() ||
                                    (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))) {
                        orderDetail.setAreaServiceID(currentPrintAreaId);
                    }

                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        // Items still waiting for a weight, or billed by time, stay NOT_SEND even
                        // on an explicit send.
                        if (!orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                            if (isSent) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                orderDetail.setRecentlySendKitchen(true);
                                orderDetail.setSendKitchenBarDate(dateSend);
                                MobileOrderHelper.setSenderNameFromUser(orderDetail);
                            }

                            orderDetail.setPrintStatus(false);
                            // Area routing is written and the group id is set only when multi-dish
                            // serving is off. When it is on, routing is left to the area set
                            // above.
                            if (!isSentWhenServeMulti) {
                                SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, isSend);
                                orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                            }

                            if(isSent)
                                orderDetail.setReprintHistoryBase(
                                        ReprintHistoryUtils.buildOrderReprintHistory(sendKitchenBarGroupID, order, orderDetail, dateSend));
                        }
                    } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        ReprintHistoryBase base = orderDetail.getReprintHistoryBase();
                        // A cancelled detail with no reprint history was never printed, so there
                        // is nothing to record. When isSent is false, the old history is dropped
                        // so no cancel slip is produced.
                        if (base != null) {
                            if (isSent) {
                                base.setReprintHistoryID(CommonUtils.generateUuid());
                                base.setCancelDate(dateSend);
                                base.setCancelName(CommonUtils.getCachedUserFullName());
                                base.setSendGroupID(sendKitchenBarGroupID);
                            } else if (orderDetail.getReprintHistoryBase() != null) {
                                orderDetail.setReprintHistoryBase(null);
                            }
                        }
                    }
                } else {
                    // Precedence here is (autoSend && PAYMENT) || isAutoSendChange. Auto-send for
                    // the order type applies only on payment, while auto-send on change applies to
                    // any save.
                    if ((CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()) && saveAction == SaveActionType.PAYMENT || isAutoSendChange)
                            && (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || modifyPrintKitchenBarId)) {

                        if (PermissionManager.getInstance().isMultiServeDishAllowed() &&
                                (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() ||
                                        (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))) {
                            orderDetail.setAreaServiceID(currentPrintAreaId);
                        }

                        if(orderDetail.getEOrderDetailStatus() ==  OrderDetailStatus.NOT_SEND && !orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                            if (isSent) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                orderDetail.setRecentlySendKitchen(true);
                                orderDetail.setSendKitchenBarDate(dateSend);
                                MobileOrderHelper.setSenderNameFromUser(orderDetail);
                            }

                            orderDetail.setPrintStatus(false);
                            if (!isSentWhenServeMulti) {
                                SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, isSend);
                                orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                            }

                            if (isSent) {
                                orderDetail.setReprintHistoryBase(
                                        ReprintHistoryUtils.buildOrderReprintHistory(sendKitchenBarGroupID, order, orderDetail, dateSend));
                            }
                        }
                    }

                    // Unlike the NOT_SEND branch above, cancelled details are handled on every
                    // non-explicit save, whether or not auto-send applies.
                    if(orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        ReprintHistoryBase reprintHistory = orderDetail.getReprintHistoryBase();
                        if(reprintHistory != null) {
                            if(isSent){
                                reprintHistory.setReprintHistoryID(CommonUtils.generateUuid());
                                reprintHistory.setCancelDate(dateSend);
                                reprintHistory.setCancelName(CommonUtils.getCachedUserFullName());
                                reprintHistory.setSendGroupID(sendKitchenBarGroupID);
                            }
                            else {
                                orderDetail.setReprintHistoryBase(null);
                            }
                        }
                    }
                }
            } else { // Không có in bếp bar
                // When no kitchen or bar printing is configured, eligible details are only marked
                // SENT. No date, sender, group or reprint history is recorded.
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND &&
                        (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || modifyPrintKitchenBarId) &&
                        !orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                }
            }
        }
    }

    /**
     * The type of the first element decides how the whole list is converted, so the list must not
     * mix element types. An empty list does nothing.
     */
    private<T> void addDetailsFromItems(List<T> list, OrderDetail parentDetail, int insertPosition){
        if(list.size() > 0){
            Object item = list.get(0);
            if(item instanceof  InventoryItemDetailAddition) {
                parentDetail.setHadAddition(true);
                for(int i=0; i<list.size(); i++){
                    OrderDetail cloneOrderDetail = OrderConverter.createAdditionDetailWithPrice((InventoryItemDetailAddition) list.get(i), orderId, parentDetail, order.getEOrderType());
                    cloneOrderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    // Additions and materials go right after the parent, which sits at
                    // insertPosition. Combo children below go at insertPosition itself, so the
                    // caller passes a different anchor for them.
                    detailBillAdapter.add(insertPosition + i + 1, cloneOrderDetail);
                }
            }
            else if(item instanceof InventoryItemMaterial) {
                parentDetail.setHadAddition(false);
                for(int i=0; i<list.size(); i++){
                    OrderDetail cloneOrderDetail = OrderConverter.createMaterialDetailWithPrice((InventoryItemMaterial) list.get(i), orderId, parentDetail, order.getEOrderType());
                    cloneOrderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    detailBillAdapter.add(insertPosition + i + 1, cloneOrderDetail);
                    // Only materials have their round re-applied through updateOrderDetail when
                    // the parent is already in a round. Additions and combo children just copy the
                    // number.
                    if(parentDetail.getTimesToSendKitchenInOrder() > 0){
                        updateOrderDetail(parentDetail.getTimesToSendKitchenInOrder(), cloneOrderDetail);
                    }
                }
            }
            else if(item instanceof  InventoryItem) {
                for(int i=0; i<list.size(); i++){
                    OrderDetail cloneOrderDetail = OrderConverter.createComboChildDetailWithPrice((InventoryItem) list.get(i), parentDetail, order.getEOrderType());
                    cloneOrderDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    cloneOrderDetail.setOriginalItemID(cloneOrderDetail.getItemID());
                    detailBillAdapter.add(insertPosition + i, cloneOrderDetail);
                }
            }
            // Selection and scroll always move to the last row, not to the rows just inserted.
            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
            resetSortOrder(detailBillAdapter.getNonPromotionDetails());
            detailBillAdapter.notifyDataSetChanged();
            rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        }
    }

    final void dismissProgressDialog(){
        try {
            if(progressDialog != null)
                progressDialog.dismiss();
        }
        catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }


    final void checkAndEditPrice(int position){
        try {
            // A manager confirmation is needed only when all four conditions hold: confirmation is
            // configured, the user lacks the adjust-price role, the setting asks for confirmation,
            // and no manager is confirming in the app. Otherwise the price dialog opens directly.
            if (PermissionManager.getInstance().isEditSaInvoiceConfirm() &&
                    !CommonUtils.hasUserRole(UserRole.ADJUST_PRICE.getValue()) &&
                    CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()
                    && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                showConfirmEditPriceDialog(position);
                return;
            }
            showEditPriceDialog(position);
        }
        catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    /**
     * Any exception, such as a null order, is logged and reported as not weighing.
     */
    private boolean isWeighingForCurrentOrder(){
        try{
            if(weighItem != null && StringUtils.equals(weighItem.getOrderID(), order.getOrderID()))
                return true;
        }
        catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
        return false;
    }

    private void setBookingIconEnabled(boolean enabled) {
        if (enabled) {
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            viewBooking.setEnabled(true);
        } else {
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            viewBooking.setEnabled(false);
        }
    }

    private void showSelectProductByMaterialDialog(OrderDetail orderDetail, int positionInsertDetail){
        try {
            // This guards against stacking a second dialog when the user taps again while one is
            // already showing.
            if (selectProductDialog != null && selectProductDialog.isVisible()) return;
            selectProductDialog = new SelectProductByMaterialDialog(null,
                    orderDetail, getChildDetails(orderDetail), timeSlot, positionInsertDetail, true);
            selectProductDialog.setGenerator(new SelectProductByMaterialDialog.IGenerator() {
                @Override
                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                    return MainActivity.inventoryItemSalePrices;
                }
            });
            // The original quantity and weighing flag are captured before the dialog edits the
            // detail. They decide below whether an existing weighed quantity is kept.
            double weightingQuantityCache = orderDetail == null ? 0 : orderDetail.getQuantity();
            boolean isRequireWeighingCache = orderDetail != null && orderDetail.isRequireWeighingItem();
            selectProductDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int insertPosition, InventoryItem clickedInventoryItem, OrderDetail selectedOrderDetail, List<InventoryItemMaterial> selectedMaterials, List<OrderDetail> removedChildDetails, boolean isRequireWeight, String description) {

                    if(clickedInventoryItem != null){
                        addOrderDetailFromItem(selectProductDialog.getAdapter().getCheckedMaterials(), clickedInventoryItem);
                    }
                    if(selectedOrderDetail != null){
                        deleteDetailsAfter(removedChildDetails, insertPosition);
                        int lastChildIndexCache = getLastChildIndex(selectedOrderDetail);
                        // A last-child index of 0 is treated as having no children, so materials
                        // are added after the insert position.
                        lastChildIndexCache = lastChildIndexCache == 0 ? insertPosition : lastChildIndexCache;
                        addMaterialDetails(selectedMaterials, selectedOrderDetail, lastChildIndexCache, false);
                        if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
                            if (isRequireWeight){
                                double weightingQuantity = selectedOrderDetail.getQuantity();
                                // The quantity is reset to 0, waiting for a weight, unless the
                                // detail already needed weighing and had a positive quantity.
                                if (weightingQuantityCache <= 0 || !isRequireWeighingCache)
                                    selectedOrderDetail.setQuantity(0);
                                selectedOrderDetail.setDescription(description);
                                selectedOrderDetail.setWeightingQuantity(weightingQuantity);
                            }
                            else {
                                selectedOrderDetail.setDescription(null);
                                selectedOrderDetail.setWeightingQuantity(0);
                            }
                            selectedOrderDetail.setRequireWeighingItem(isRequireWeight);
                        }

                    }
                    detailBillAdapter.notifyDataSetChanged();
                    updateView();
                }

                @Override
                public void clickButtonNegative(int positionInsertDetail) {
                }
            });

            selectProductDialog.show(getChildFragmentManager());


        }
        catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    //xoá đồ mang về đi
    private void clearTakeAwayItems(){
        try {
            boolean isTakeAwayItem = false;
            for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
                if (detail.isTakeAwayItem()) {
                    detail.setTakeAwayItem(false);
                    detail.setTaxRate(0d);
                    isTakeAwayItem = true;
                }
            }
            // Clearing take-away flags and tax means the sales invoice must be recomputed. The
            // flag is set only if some detail changed.
            if (isTakeAwayItem)
                order.setRefreshSAInvoice(true);
        }
        catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    private void addMaterialDetails(List<InventoryItemMaterial> selectedMaterials, OrderDetail orderDetail
            , int insertIndex, boolean autoSendKitchenDisabled){
        autoSendKitchenIfReady();
        for (int i=0; i<selectedMaterials.size(); i++){
            InventoryItemMaterial material = selectedMaterials.get(i);
            OrderDetail childDetail = new OrderDetail();
            childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            childDetail.setOrderID(orderId);
            childDetail.setParentID(orderDetail.getOrderDetailID());
            childDetail.setOrderDetailID(CommonUtils.generateUuid());
            childDetail.setItemID(material.getChildItemID());
            // This replaces the id generated two lines above. Keep the id set before setParentID
            // on grandchildren, if any are added.
            childDetail.setOrderDetailID(CommonUtils.generateUuid());
            if(material.getNote() != null){
                childDetail.setDescription(material.getNote());
            }
            childDetail.setItemName(material.getInventoryItemName());
            childDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
            childDetail.setInventoryItemCode(material.getChildItemCode());
            childDetail.setInventoryItemID(material.getChildItemID());
            childDetail.setEEditMode(EditMode.ADD);
            childDetail.setEInventoryItemType(orderDetail.getEInventoryItemType());
            childDetail.setUnitID(material.getUnitID());
            childDetail.setUnitName(material.getUnitName());
            childDetail.setQuantity(material.getQuantity());

            // Materials of a dish priced by material carry no price of their own, so they do not
            // add to the bill twice.
            if(orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL){
                childDetail.setUnitPrice(0);
                childDetail.setPrice(0);
            }
            else{
                childDetail.setUnitPrice(material.getPrice());
                childDetail.setPrice(material.getPrice());
            }
            childDetail.setAcceptExchange(material.isAcceptExchange());
            childDetail.setTimesToSendKitchenInOrder(orderDetail.getTimesToSendKitchenInOrder());

            detailBillAdapter.add(insertIndex + i + 1, childDetail);
            setInitialTimesSendKitchen(childDetail);
            detailBillAdapter.notifyItemInserted(insertIndex + i + 1);
        }
        resetSortOrder(detailBillAdapter.getNonPromotionDetails());
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        // The positions already received notifyItemInserted in the loop. This refreshes the rows
        // from insertIndex to the end of the list.
        detailBillAdapter.notifyItemRangeChanged(insertIndex, detailBillAdapter.getItemCount() - insertIndex);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
    }

    private void confirmRemoveDetail(final OrderDetail orderDetail) {
        if(PermissionManager.getInstance().isDiscountOrInviteConfirm() && !PermissionManager.getInstance().isOnAppManagerConfirm()){
            final ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), getString(R.string.message_confirm_admin_when_apply_promotion));
            AddOrderFragment localFm = this;
            dialog.setConfirmListener(() -> {
                localFm.showGiveawayDialog(orderDetail);
            });
            dialog.show(getChildFragmentManager());
        }
        else {
            showGiveawayDialog(orderDetail);
        }
    }

    private void showEditPriceDialog(int position){
        try{
            EditPriceDialog dialog = new EditPriceDialog();
            dialog.setOrderDetail(detailBillAdapter.getItem(position));
            // Lấy giá gốc của mặt hàng
            OrderDetail selectedDetail = detailBillAdapter.getItem(position);
            // The list cached in the fragment is checked first, and the database is used only on a
            // miss. If neither finds the item, the dialog opens without an original price.
            InventoryItem inventoryItem = findInventoryItemById(selectedDetail.getInventoryItemID());
            if (inventoryItem == null) {
                // Query từ database
                inventoryItem = SQLiteInventoryItemBL.getInstance()
                        .getInventoryItemByItemID(selectedDetail.getInventoryItemID());
            }
            if (inventoryItem != null) {
                // Sử dụng phương thức getUnitPriceByTimeOrOrderType để lấy giá chính xác
                double originalPrice = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                dialog.setOriginalPrice(originalPrice);
            }
            dialog.setButtonClickListener(new EditPriceDialog.IButtonControlClick() {
                @Override
                public void onOkClick(String editText) {
                    if(CommonUtils.isNullOrBlank(editText)){
                        new MessageDialog2(getActivity(), getString(R.string.add_other_product_not_empty_price)).show();
                    }
                    else{
                        double value = CommonUtils.parseDouble(editText);
                        // Zero is accepted and only negative prices are rejected. Non-blank text
                        // goes through CommonUtils.parseDouble.
                        if(value < 0){
                            new MessageDialog2(getActivity(), String.format(getString(R.string.payment_debit_money_must_larger_param), String.valueOf(0))).show();
                            return;
                        }
                        // The detail is fetched again by position when OK is clicked, so if rows
                        // shift while the dialog is open, the price lands on whatever row is now
                        // at that position.
                        OrderDetail selectedDetail = detailBillAdapter.getItem(position);
                        selectedDetail.setUnitPrice(value);
                        // A new detail stays ADD so it is still inserted. Any other detail becomes
                        // EDIT so the price change is saved.
                        if(selectedDetail.getEEditMode() != EditMode.ADD){
                            selectedDetail.setEEditMode(EditMode.EDIT);
                        }
                        detailBillAdapter.notifyItemChanged(position);
                        updateTotalAmount();
                        dialog.dismiss();
                    }
                }

                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });
            dialog.show(getChildFragmentManager());
        }
        catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    private void resendKitchenForDetail(OrderDetail orderDetail) {
        try {
            List<OrderDetail> nonPromoDetails = detailBillAdapter.getNonPromotionDetails();
            int times = orderDetail.getTimesToSendKitchenInOrder();
            boolean isExistsOtherInRound = KitchenRoundUtils.hasOtherDetailInRound(nonPromoDetails, times, orderDetail);
            // A detail can be resent alone only if it is already in a round, is the only detail in
            // that round, and that round is below the order's current round count.
            boolean canResend = times > 0 && !isExistsOtherInRound && times < timesToSendKitchen;
            changeTimesSendKitchen(-1, orderDetail, canResend);
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    private boolean isDataReady;

    final void showEditCheckInTimeDialog(OrderDetail orderDetail, int position) {
        try {
            new EditCheckInTimeDialog(orderDetail.getCheckIn(), date -> confirmOrderDetail(orderDetail, position, date))
                .show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void prepareOrderForSave(Order targetOrder) {
        try {
            if (targetOrder.getShippingDueDate() == null) {
                Calendar calendar = Calendar.getInstance();
                // Milliseconds are zeroed so the due date is whole seconds; for example
                // 10:15:42.687 becomes 10:15:42.000 before any offset is added.
                calendar.set(Calendar.MILLISECOND, 0);

                long currentTime = calendar.getTimeInMillis();
                long timeDiff = CachedPreferences.getInstance().getLongOrMinusOne("TIME_DIFFERENT");
                // When no "TIME_DIFFERENT" value is cached (getLongOrMinusOne returns -1), the due
                // date falls back to now plus 30 minutes; a cached value of 0 or more is added
                // instead, so 0 means due at the current second.
                long defaultOffset = 30 * 60 * 1000L; // 30 phút mặc định

                if (timeDiff >= 0) {
                    targetOrder.setShippingDueDate(new Date(currentTime + timeDiff));
                } else {
                    targetOrder.setShippingDueDate(new Date(currentTime + defaultOffset));
                }
            }
            // Every order passing through here is reset to NOT_PROCESS, whatever status it had
            // before.
            targetOrder.setEOrderStatus(OrderStatus.NOT_PROCESS);
            // The final deposit on the order depends on the action: take and edit replace it with
            // the entered amount, take-more adds to it, refund subtracts from it. Example:
            // existing deposit 200,000 with take-more 50,000 gives 250,000, and refund 50,000
            // gives 150,000. Any other action leaves the amount at 0.
            if (depositTakeMoney != null) {
                double finalAmount = 0.0;
                DepositAction type = depositTakeMoney.getTakeDepositEditType();
                if (type == DepositAction.TAKE_DEPOSIT_MONEY) {
                    finalAmount = depositTakeMoney.getAmount();
                } else if (type == DepositAction.EDIT_DEPOSIT_MONEY) {
                    finalAmount = depositTakeMoney.getAmount();
                } else if (type == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                    // PreciseNumber is used instead of plain double arithmetic so that money sums
                    // do not pick up floating-point error.
                    finalAmount = PreciseNumber.add(depositTakeMoney.getAmount(),
                        order.getDepositAmount()).getValue();
                } else if (type == DepositAction.REFUND_DEPOSIT_MONEY) {
                    finalAmount = PreciseNumber.subtract(order.getDepositAmount(),
                        depositTakeMoney.getAmount())
                        .getValue();
                }
                depositTakeMoney.setDepositOrderAmount(finalAmount);
                // A deposit without its own customer inherits the order's customer, so an existing
                // customer on the deposit is never overwritten.
                if (CommonUtils.isNullOrBlank(depositTakeMoney.getCustomerId())) {
                    depositTakeMoney.setCustomerId(order.getCustomerID());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void addAddition(InventoryItemDetailAddition itemDetailAddition, OrderDetail od, int pos) {
        od.setHadAddition(true);
        // Kiểm tra ở list hiện tại có add không
        boolean isAdd = true;
        // An addition whose ID already appears among the parent's children is not added a second
        // time; the view is still refreshed.
        List<OrderDetail> detailAddition = getChildDetails(od);
        if (detailAddition != null) {
            for (OrderDetail child : detailAddition) {
                if (child.getInventoryItemAdditionID() != null && child.getInventoryItemAdditionID()
                    .equals(itemDetailAddition.getInventoryItemDetailAdditionID())) {
                    isAdd = false;
                    break;
                }
            }
        }

        if (isAdd) {

            int parentIndex = getLastChildIndex(od);

            // A menu-type addition with no price policy takes the policy of its source inventory
            // item, but only when the extra permission is held and first-run setup is done;
            // otherwise it is priced without one.
            if (itemDetailAddition.isMenu() && itemDetailAddition.getPriceSalePolicy() == null) {
                if (hasExtraPermission && AppConfig.firstRunDone) {
                    for (InventoryItem inventoryItem : inventoryItems2) {
                        if (TextUtils.equals(inventoryItem.getInventoryItemID(),
                            itemDetailAddition.getSourceInventoryItemID())) {
                            itemDetailAddition.setPriceSalePolicy(inventoryItem.getPriceSalePolicy());
                            break;
                        }
                    }
                }
            }
            OrderDetail dt = OrderConverter.createAdditionDetailWithPrice(itemDetailAddition,
                orderId, od, order.getEOrderType());
            // The addition takes its parent's kitchen-send count, so it is sent to the kitchen
            // together with the dish it belongs to.
            dt.setTimesToSendKitchenInOrder(od.getTimesToSendKitchenInOrder());
            // The new addition goes straight after the parent's last child when one is found,
            // otherwise straight after the parent row at pos. Only a parentIndex above 0 counts as
            // found, so an index of 0 uses pos instead.
            if (parentIndex > 0) {
                this.detailBillAdapter.add(parentIndex + 1, dt);
                this.detailBillAdapter.notifyItemRangeChanged(parentIndex + 1, this.detailBillAdapter.getItemCount());
                removeOrderDetailAt(parentIndex + 1);

            } else {
                this.detailBillAdapter.add(pos + 1, dt);
                this.detailBillAdapter.notifyItemRangeChanged(parentIndex + 1, detailBillAdapter.getItemCount());
                removeOrderDetailAt(pos + 1);
            }
            setInitialTimesSendKitchen(dt);

        }
        updateView();
    }

    public void adjustSuggestLayout() {
        int paddingDefault = getResources().getDimensionPixelOffset(R.dimen.margin_8dp);
        if (CommonUtils.isTablet()) {
            // On tablets the bottom padding depends on whether the suggest panel is visible, so
            // the lists can scroll clear of it. The panel spans the full width only in that
            // visible case.
            if (layoutSuggestProduct.getVisibility() == View.VISIBLE) {
                rvDetailCategory.setPadding(0, 0, 0,
                    (int) CommonUtils.dpToPixels((int) getResources().getDimension(R.dimen.padding_with_view_suggest_inventory)));
                recyclerView.setPadding(0, 0, 0,
                    (int) CommonUtils.dpToPixels((int) getResources().getDimension(R.dimen.padding_with_view_suggest_inventory)));
                recyclerView.setPadding(0, 0, 0,
                    (int) CommonUtils.dpToPixels((int) getResources().getDimension(R.dimen.padding_with_view_suggest_inventory)));

                RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                rvDetailCategory.setPadding(0, 0, 0, (int) CommonUtils.dpToPixels(10));
                recyclerView.setPadding(0, 0, 0, (int) CommonUtils.dpToPixels(100));
                gridView.setPadding(paddingDefault, paddingDefault, paddingDefault,
                    (int) CommonUtils.dpToPixels(100));

                RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            rvDetailCategory.setPadding(0, 0, 0, (int) CommonUtils.dpToPixels(10));
            recyclerView.setPadding(0, 0, 0, (int) CommonUtils.dpToPixels(10));
            gridView.setPadding(paddingDefault, paddingDefault, paddingDefault, (int) CommonUtils.dpToPixels(10));

            RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Each affected view is invalidated and re-laid out so the new padding and width take
        // effect straight away.
        cardInventoryCategory.invalidate();
        cardInventoryCategory.requestLayout();
        recyclerView.invalidate();
        recyclerView.requestLayout();
        gridView.invalidate();
        gridView.requestLayout();
        layoutSuggestProduct.invalidate();
        layoutSuggestProduct.requestLayout();
    }

    public void addOrderDetail(OrderDetail orderDetail) {
        // Auto-send runs before the new detail is added, so the item being added is not part of
        // that send.
        autoSendKitchenIfReady();
        detailBillAdapter.add(orderDetail);
        detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        setInitialTimesSendKitchen(orderDetail);
        // Sort order is rebuilt over the non-promotion rows only, after the new row is in the
        // adapter.
        resetSortOrder(detailBillAdapter.getNonPromotionDetails());
        updateView();
        refreshDetailState();
    }

    public void showSelectFoodInCombo(InventoryWrapper inventoryWrapper) {
        try {
            TabletSelectFoodInComboDialog   selectFoodInComboDialog = new TabletSelectFoodInComboDialog();
            selectFoodInComboDialog.setInventoryWrapper(inventoryWrapper);
            selectFoodInComboDialog.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
                @Override
                public void onResult(InventoryWrapper inventoryWrapper) {
                    addInventoryWrapper(inventoryWrapper);
                }
            });
            selectFoodInComboDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
        updateCustomerQuantity();
    }

    public void updateRemindKitchenButton() {
        try {
            // The remind-kitchen button is enabled and tinted only while some item has already
            // been sent to the kitchen.
            boolean hasItem = hasSentKitchenItems();
            viewBtnRemindKitchen.setEnabled(hasItem);
            viewBtnRemindKitchen.setClickable(hasItem);
            if (hasItem) {
                viewBtnRemindKitchen.getViewRoot().setBackgroundResource(R.drawable.selector_btn_green);
                viewBtnRemindKitchen.getViewIcon()
                    .setColorFilter(ContextCompat.getColor(getContext(), R.color.my_white),
                        PorterDuff.Mode.SRC_IN);
                viewBtnRemindKitchen.getViewText()
                    .setTextColor(getResources().getColor(R.color.my_white));
            } else {
                viewBtnRemindKitchen.getViewRoot().setBackgroundResource(R.drawable.shape_bg_disabled);
                viewBtnRemindKitchen.getViewIcon()
                    .setColorFilter(ContextCompat.getColor(getContext(), R.color.my_gray),
                        PorterDuff.Mode.SRC_IN);
                viewBtnRemindKitchen.getViewText()
                    .setTextColor(getResources().getColor(R.color.my_gray));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setFreeItemQuantity(OrderDetail orderDetail, double quantity) {
        orderDetail.setQuantityFreeItem(quantity);
        // A free quantity of 0 clears the free-item reason and flag, and below also removes the
        // matching promotion row.
        if (quantity == 0) {
            orderDetail.setFreeItemReason(null);
            orderDetail.setFreeItemFromOrder(false);
        }
        int index = findPromotionDishIndex(detailBillAdapter.getData(), orderDetail);
        // When no promotion row matches, only the detail itself is changed and the list and total
        // are not refreshed here.
        if (index != -1) {
            if (quantity == 0) {
                detailBillAdapter.delete(index);
            } else {
                // Otherwise the promotion row is kept in step with the new free quantity: amount =
                // quantity × unit price, so 2 × 35,000 gives 70,000.
                OrderDetail promoOrderDetail = detailBillAdapter.getData().get(index);
                promoOrderDetail.setQuantity(quantity);
                promoOrderDetail.setAmount(PreciseNumber.multiply(quantity, promoOrderDetail.getUnitPrice())
                    .getValue());
            }
            detailBillAdapter.notifyDataSetChanged();
            updateTotalAmount();
        }
    }

    public void loadOrderData(boolean fromLocked, String keySearch, boolean isLoadFull, ILoadOrderDataTaskCallback callback) {
        try {
            if (callback != null) {
                callback.onPreExecute();
            }
            // One CompositeDisposable is reused and cleared before every load, so a newer load
            // cancels an earlier one still running and only the latest result reaches fillData.
            if (secondDisposable == null) {
                secondDisposable = new CompositeDisposable();
            }
            secondDisposable.clear();
            AsyncLoader.execute(secondDisposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    dispatchUpdate(fromLocked, keySearch, isLoadFull);
                }

                @Override
                public void fillData() {
                    if (callback != null) {
                        callback.onPostExecute();
                    }
                }
            });

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * This only removes swiping between split sides; enableOrderSwipe restores it. Both do nothing
     * without an activity.
     */
    public void disableOrderSwipe() {
        try {
            if (mainActivity == null) {
                return;
            }
            mainActivity.getViewPager()
                .setAllowedSwipeDirection(SplitSide.NONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void checkKitchenStatus() {
        try {
            // The send-to-kitchen button is shown only when kitchen/bar is in use and the menu
            // option is on; it is enabled when there are printable details, changed order info,
            // unsaved changes, or a pending cancel.
            if (MainActivity.checkKitchenAndBar() && CommonUtils.isSendToKitchenBarMenuEnabled()) {
                updateSendKitchenButtonVisibility();

                if (detailBillAdapter != null && detailBillAdapter.hasPrintableDetail()) {
                    enableSendKitchenButton();
                } else if (order != null && order.isChangeInforOrder() || this.shouldSaveChangedOrder()) {
                    enableSendKitchenButton();
                } else {
                    if (isCancelPending) {
                        enableSendKitchenButton();
                    } else {
                        disableSendKitchenButton();
                    }
                }
            } else {
                hideSendKitchenButton();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void refreshKitchenIfUnchanged() {
        try {
            // Kitchen buttons are refreshed only when nothing is printable and nothing is changed
            // or waiting to be saved.
            if (!detailBillAdapter.hasPrintableDetail()
                && order.isChangeInforOrder() == false && !shouldSaveChangedOrder()) {

                checkKitchenStatus();
                updateRemindKitchenButton();

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setAutoNumberOfPeople(boolean isFromSplitOrder) {
        try {
            // For a new order the guest count is filled from table capacity only on split with the
            // auto-pax option on and no booking. For an existing order the booking is not checked,
            // and otherwise the saved count is used when it is not 0.
            if (isNewOrder) {
                if (isFromSplitOrder
                    && CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()
                    && order.getBookingID() == null) {
                    numberOfPeople = AddOrderBusiness.sumTableCapacity(tableReferences);
                }
            } else {
                if (isFromSplitOrder
                    && CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    numberOfPeople = AddOrderBusiness.sumTableCapacity(tableReferences);
                } else if (order != null && order.getNumberOfPeople() != 0) {
                    numberOfPeople = order.getNumberOfPeople();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void loadSuggestInventory(String companyCode, String seachKey, String keySearch) {
        // Suggestions are shown on tablets only; phones return before any state is changed.
        if (!CommonUtils.isTablet()) {
            return;
        }
        // Both keys are stored before the network check, so they stay current even when the
        // request is skipped while offline.
        currentKeyword = seachKey;
        this.lastSpeechKey = keySearch;

        if (!CommonUtils.isNullOrBlank(keySearch)) {
            String conjunction = getString(R.string.add_order_suggest_with) + " ";
            String sentence = conjunction + keySearch;
            SpannableString spannable = new SpannableString(sentence);

            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // The keyword is located by indexOf in the full sentence, so if the lead-in text
            // already contains it, the first match is bolded instead of the appended keyword.
            int keywordStart = sentence.indexOf(keySearch);
            int keywordEnd = keywordStart + keySearch.length();
            spannable.setSpan(boldSpan, keywordStart, keywordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitleSuggestInventory.setText(spannable);
        } else {
            tvTitleSuggestInventory.setText(getString(R.string.add_order_suggest));
        }
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            return;
        }

        CommonService.getInstance()
            .requestSuggestInventory(companyCode, CommonUtils.getOfflineCompanyCode(), CommonUtils.getCachedBranch()
                    .getBranchID(), seachKey, "SUGGEST_APP_ID_PLACEHOLDER",
                new IRequestListener<DataSuggest>() {
                    @Override
                    public void onResponse(DataSuggest response) {
                        // Responses that arrive before suggestAdapter exists are dropped. A null
                        // response shows the unexpected-error message, while an empty result shows
                        // the no-data message.
                        if (suggestAdapter != null) {
                            if (response != null) {
                                if (response.getDataSuggestInfor() != null) {
                                    List<InventoryItem> inventoryItems =
                                        findSuggestedItems(response.getDataSuggestInfor()
                                            .getSuggestInventories());
                                    if (inventoryItems == null || inventoryItems.size() == 0) {
                                        rvSuggestProduct.setVisibility(View.GONE);
                                        layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                                        tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                                        ivNoData.setImageResource(R.drawable.ic_light_nodata);
                                    } else {
                                        suggestAdapter.setData(inventoryItems);
                                        rvSuggestProduct.setVisibility(View.VISIBLE);
                                        layoutNoticeEmptyData.setVisibility(View.GONE);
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

                    // Request errors change nothing, so the previous suggestions stay on screen.
                    @Override
                    public void onError(RequestError error, String message) {
                    }
                });
    }

    public void reloadInventoryData() {
        try {
            // The shared inventory caches are emptied before loading so the reload does not reuse
            // stale items.
            MainActivity.inventoryItemMapFirst.clear();
            if (MainActivity.inventoryItemsByKey != null) {
               MainActivity.inventoryItemsByKey.clear();
            }
            // Without an order the channel is cleared, so inventory is loaded with no channel
            // filter.
            if (order == null) {
                channelId = null;
            }
            loadInventoryData(new IInventoryLoaderCallback() {
                @Override
                public void onInventoryDataPreparingLoad() {

                }

                @Override
                public void onInventoryDataLoaded() {
                    // Finishing the reload ends any save in progress by clearing isSaving before
                    // the order state is refreshed.
                    if (isSaving) {
                        isSaving = false;
                    }
                    refreshOrderState();
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void enableOrderSwipe() {
        try {
            if (mainActivity == null) {
                return;
            }
            mainActivity.getViewPager()
                .setAllowedSwipeDirection(SplitSide.ALL);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void applySearchWithFlags(String keySearch, boolean isLoadFull, boolean isFromPredicate) {
        try {
            // The callback path is taken only when the call comes from a predicate and mobile
            // order saving is allowed; in every other case the order is loaded directly.
            if (!isFromPredicate || !PermissionManager.getInstance()
                .isMobileOrderSaveAllowed()) {
                loadOrder(keySearch, isLoadFull);
            } else {
                loadOrder(keySearch, isLoadFull, null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public void calculateQuantityTotals() {
        try {
            // All three totals are reset first, so calling this again recomputes from scratch
            // instead of adding to the previous run.
            discountAmount = 0.0f;
            promotionAmount = 0.0f;
            serviceChargeAmount = 0.0f;
            List<OrderDetail> items = detailBillAdapter.getNonPromotionDetails();
            if (items != null) {
                for (OrderDetail detail : items) {
                    Log.d("distance", detail.getEInventoryItemType().toString());
                    if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                        // Addition lines (those with an addition ID) are skipped, so only base
                        // lines contribute to the totals.
                        if (TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {
                            // Each line adds its quantity, not a money amount, to the chosen
                            // total.
                            double lastAmount = detail.getQuantity();
                            // Totals are grouped by the position of the item type in its enum
                            switch (detail.getEInventoryItemType().ordinal()) {
                                case 4:
                                case 5:
                                case 9:
                                case 10: {
                                    promotionAmount += lastAmount;
                                    break;
                                }
                                case 3: {
                                    // Type 3 is counted only for top-level lines; children of
                                    // another line are left out so a parent is not counted
                                    // together with its parts.
                                    if (TextUtils.isEmpty(detail.getParentID())) {
                                        serviceChargeAmount = serviceChargeAmount + lastAmount;
                                    }
                                    break;
                                }
                                case 1: {
                                    // Type 1 is the reverse: it is counted only when the line has
                                    // a parent.
                                    if (!TextUtils.isEmpty(detail.getParentID())) {
                                        discountAmount += lastAmount;
                                    }
                                    break;
                                }
                                case 0:
                                case 2: {
                                    discountAmount += lastAmount;
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void refreshOrderTypeView() {
        updateOrderTypeImage();
        // Take-away and delivery orders have no guests or table, so the guest count and table
        // picker are disabled or hidden; the booking icon is reset to the empty version.
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
            viewBtnCustomer.setEnabled(false);
            viewBtnCustomer.setClickable(false);
            viewBtnCustomer.setEnabled(false);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_disabled));
            viewTableSelector.setVisibility(View.GONE);
            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            setBookingIconEnabled(false);
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type_fill);
        } else {
            viewBtnCustomer.setEnabled(true);
            viewBtnCustomer.setClickable(true);
            viewBtnCustomer.setEnabled(true);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_blue));
            updateCustomerQuantity();
            viewTableSelector.setVisibility(View.VISIBLE);
            viewTableSelector.setClickable(true);
            viewTableSelector.setEnabled(true);
            tvTableName.setTextColor(getColorCompat(R.color.my_text_primary));
            // A filled booking icon shows that the order is linked to a booking.
            if (TextUtils.isEmpty(order.getBookingID())) {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            } else
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking_fill);
            setBookingIconEnabled(true);
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type);

        }
        // This check runs after both branches above and overrides their visibility, so online-only
        // ordering always hides the table, customer and booking controls whatever the order type.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            viewTableSelector.setVisibility(View.GONE);
            viewBtnCustomer.setVisibility(View.GONE);
            viewBooking.setVisibility(View.GONE);
        }
    }

    public void updateTableName() {
        ImagePrintUtils.setOrderTableInfo(tableReferences, order);

        if (TextUtils.isEmpty(order.getTableName())) {
            tvTableName.setHint(getString(R.string.create_order_btn_find_table));
            tvTableName.setText("");
        } else {
            tvTableName.setText(getString(R.string.create_order_btn_table_selected, CommonUtils.getEmptyString(), order.getTableName()));
        }

    }

    public void updateButtonVisibility() {
        try {
            updateOtherItemButton();
            updateSendKitchenButtonVisibility();
            if (CommonUtils.isSaveMenuEnabled()) {
                viewBtnSave.setVisibility(View.VISIBLE);
            } else {
                viewBtnSave.setVisibility(View.GONE);
            }
            if (PermissionManager.getInstance().isSendKitchenTimeSet()) {
                viewBtnRemindKitchen.setVisibility(View.VISIBLE);
            } else {
                viewBtnRemindKitchen.setVisibility(View.GONE);
            }
            // Save-and-new is hidden while weighing is in progress for this order, and also when
            // kitchen-send timing is enabled, because in those cases the order cannot simply be
            // closed and replaced.
            if (CommonUtils.isSaveAddMenuEnabled() && !isWeighingForCurrentOrder() && !PermissionManager.getInstance().isSendKitchenTimeSet()) {
                viewBtnSaveAndNew.setVisibility(View.VISIBLE);
            } else {
                viewBtnSaveAndNew.setVisibility(View.GONE);
            }
            // Staff with the ORDER role can never see the payment button; others see it only while
            // no weighing is in progress.
            if (AppController.currentRole != UserRole2.ORDER && !isWeighingForCurrentOrder()) {
                viewBtnPayment.setVisibility(View.VISIBLE);
            } else {
                viewBtnPayment.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void onTablesLoaded(List<MapObject> tables) {
        tableReferences.clear();
        tableReferences.addAll(OrderConverter.toOrderTableReferences(tables, order));
        // The guest count is filled from the tables only on a new order that is not currently in a
        // table check; otherwise the saved count is kept.
        if (isNewOrder && !isCheckingTable) {
            setAutoNumberOfPeople(true);
        } else {
            setAutoNumberOfPeople(false);
        }
        updateTableName();
        updateCustomerQuantity();
        updateView();
    }

    public void applySalePolicy() {
        try {
            // Sale policies have a fixed priority: channel first, then time slot, then area. Only
            // the first one that applies is loaded.
            if (hasSalePolicyForChannel()) {
                loadDeliveryPartnerItems();
            } else if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                loadTimeSlot();
            } else if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                loadInventoryItemsByArea();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public boolean isDeliveryInfoValid() {
        // The customer ID and name are required only for delivery orders that do not use a
        // delivery partner; every other order, including a null order, passes.
        if (order != null && order.getEOrderType() == OrderType.DELIVERY && !order.isUsingDeliveryPartner()) {
            if (CommonUtils.isNullOrBlank(order.getCustomerID())) {
                return false;
            }
            if (CommonUtils.isNullOrBlank(order.getCustomerName())) {
                return false;
            }
        }
        return true;
    }


    @OnClick(R.id.viewBtnOtherItem)
    void clickAddOtherItem(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_AdditionalItem", bundle);
            showOtherProductDialog(null, 0);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBooking)
    void clickBooking(View view) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_ShowBookingInfo", bundle);
            ViewUtils.disableViewTemporary(view);
            if (order != null && order.getBookingID() != null) {
                showBookingDialog(order);
            } else {
                showBookingDialog(null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.viewBtnCancel)
    void clickCancelOrder(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_Cancel", bundle);
            onClickCancel();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.ivClearSearch)
    void clickClearSearch(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            atSearchInventory.clearText();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnCustomerQuantity)
    void clickCustomerQuantity(View view) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectNumberOfGuests", bundle);
            CommonUtils.disableViewBriefly(view);
            if (PermissionManager.getInstance().isPhilippines()) {
                showNumberOfPeoplePhilippinesDialog();
            } else {
                showNumberOfPeopleDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.viewBtnOrderType)
    void clickOrderType(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectOrderType", bundle);
            showDeliveryInfoDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnPayment)
    void clickPaymentOrder(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_CheckOut", bundle);
            // An admin outside table mode is asked to open a shift instead of paying, and the save
            // is skipped.
            if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                showOpenShiftDialog();
                return;
            }
            // A true result means a confirmation is now showing and will carry on the action
            // itself, so the click stops here. The same rule applies to the other save buttons
            // below.
            if (checkConfirmBeforeSave(SaveActionType.PAYMENT)) {
                return;
            }
            confirmSaveOrder();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnPromotion)
    void clickPromotion() {
        try {
            CommonUtils.disableViewBriefly(viewBtnPromotion);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectPromotionProgram", bundle);
            showPromotionDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnChangePrice)
    void clickSaleTimeSlot(final View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_ApplyPriceSchedule", bundle);
            // A copy of the current slot is kept so the old slot can be passed along with the new
            // one when the user accepts.
            final TimeSlot timeSlotTemp = JsonMapper.getInstance().copyObject(timeSlot, TimeSlot.class);
            TimeSlot timeSlotX = timeSlot;
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                // With time-slot policy on, the dialog starts from the slot of the last bill line.
                // This assumes the adapter has at least one item; with none, the index is -1.
                OrderDetail detail = detailBillAdapter.getItem(detailBillAdapter.getItemCount() - 1);
                timeSlotX = detail.getTimeSlot();
            }
            new SalePolicyDialog(getActivity(), timeSlotX, new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                @Override
                public void clickAccept(TimeSlot newTimeSlot, String option) {
                }

                @Override
                public void clickAccept(TimeSlot timeSlot) {
                    try {
                        if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                            applyTimeSlotPrice(timeSlot, null);
                        } else {
                            onTimeSlotChanged(timeSlot, timeSlotTemp);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

            }).show(getChildFragmentManager(), getTag());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnSaveAndNew)
    void clickSaveAndNewOrder(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SaveAndAddOrder", bundle);
            if (checkConfirmBeforeSave(SaveActionType.SAVE_AND_ADD)) {
                return;
            }
            saveAndAddNew();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnSave)
    void clickSaveOrder(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SaveOrder", bundle);
            if (checkConfirmBeforeSave(SaveActionType.SAVE)) {
                return;
            }
            saveOrder3();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewTableSelector)
    void clickSelectTable(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            onSelectTableClick();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnRemindKitchen)
    void clickSendKitchen(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            Bundle bundle = new Bundle();

            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SendKitchenBar", bundle);
            if (checkConfirmBeforeSave(SaveActionType.SENT_KITCHEN)) {
                return;
            }
            validateAndSendOrder(true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnTime)
    void clickSetTimeSendKitchen() {
        try {
            List<OrderDetail> details = detailBillAdapter.getNonPromotionDetails();
            // A new kitchen round may be opened only when the current round already has items, or
            // when no round exists yet (count 0). Pressing again on an empty round does nothing,
            // so rounds are never skipped.
            if (KitchenRoundUtils.hasActiveRound(details, timesToSendKitchen) || timesToSendKitchen == 0) {
                // The round number is capped at 99, so repeated presses past 99 keep it at 99; for
                // example, 98 becomes 99, and 99 stays 99.
                timesToSendKitchen = Math.min(99, ++timesToSendKitchen);
                tvTimeSendKitchen.setText(String.valueOf(timesToSendKitchen));
                hasDelayedSend = true;
                // Only details not yet tied to a round are moved into the new round; details
                // already assigned keep their earlier round number.
                List<OrderDetail> unassignedDetails = KitchenRoundUtils.getUnassignedDetails(details);
                if (unassignedDetails != null && !unassignedDetails.isEmpty()) {
                    for (OrderDetail detail : unassignedDetails) {
                        detail.setTimesToSendKitchenInOrder(timesToSendKitchen);
                    }
                    detailBillAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public boolean checkNumberOfPeople() {
        // The guest count is required only for dine-in orders when the setting asks for it; a
        // count of 0 or less blocks the action and shows a notice. Both dialog buttons only close
        // it.
        if (PermissionManager.getInstance().isNumberOfPeopleRequired() && order.getOrderType() == OrderType.AT_RESTAURANT.getValue() && order.getNumberOfPeople() <= 0) {
            AcceptDialog dialog = new AcceptDialog(getString(R.string.require_input_number_customer_title), new AcceptDialog.OnClickDialogListener() {
                @Override
                public void onClickAccept(AcceptDialog dialog) {
                }

                @Override
                public void onClickCancel(AcceptDialog dialog) {
                }
            });
            dialog.setTitle(getString(R.string.concurency_dialog_title));
            dialog.show(getFragmentManager());
            return false;
        } else {
            return true;
        }
    }

    public void refreshDeliveryOrderType() {
        try {
            if (order != null && order.getEOrderType() == OrderType.DELIVERY) {
                showDeliveryInfoDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public boolean hasSentKitchenItems() {
        try {
            if (detailBillAdapter == null) {
                return false;
            }
            List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
            for (OrderDetail detail : orderDetails) {
                int timesToSendKitchenInOrder = detail.getTimesToSendKitchenInOrder();
                // A round value of -1 or anything above 0 counts as having a round; 0 means no
                // round, and such details are never reported as sent.
                if (timesToSendKitchenInOrder == -1 || timesToSendKitchenInOrder > 0) {
                    // Sent means a status at or above SENT and below RETURNED, compared by numeric
                    // value, so the order of the status values decides which details count.
                    if (detail.getOrderDetailStatus() >= OrderDetailStatus.SENT.getValue() && detail.getOrderDetailStatus() < OrderDetailStatus.RETURNED.getValue()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    public void checkDuplicateTable(
            List<DinningTableReference> tables,
            ICheckTableAvailable callback) {
        // An empty ID is used when there is no order, so no existing order is left out of the
        // in-use check.
        String orderID = "";
        if (order != null) {
            orderID = order.getOrderID();
        }
        // When merged tables are allowed, any table is accepted without checking for duplicates.
        if (CommonUtils.dbOptionValues.isOptionAllowMergeTable()) {
            callback.onCheckDuplicateTableResponse(true);
        } else {
            // Duplicates are checked on the remote server only when the server is marked offline,
            // the network is up, and the option is set. Every other case checks local data,
            // leaving out this order's own ID.
            if (AppController.isServerOffline) {
                if (CommonUtils.isNetworkAvailable(getActivity())) {
                    if (CommonUtils.dbOptionValues.isValidateDuplicateTableOnCUKCUKServer()) {
                        checkTableAvailable(tables, callback);
                    } else {
                        callback.onCheckDuplicateTableResponse(!AddOrderBusiness.isTableGroupInUse(tables, orderID));
                    }
                } else {
                    callback.onCheckDuplicateTableResponse(!AddOrderBusiness.isTableGroupInUse(tables, orderID));
                }
            } else {
                callback.onCheckDuplicateTableResponse(!AddOrderBusiness.isTableGroupInUse(tables, orderID));
            }
        }
    }


    /**
     * Resets all per-order state before loading, so reusing the fragment for another order does
     * not carry over lists, flags or a pending action.
     */
    public void loadOrder(Order order) {
        this.order = order;
        checkedInBooking = false;
        categoryExpanded = CachedPreferences.getInstance().getBooleanOrFalse("IS_CLICK_COLLAPSE");
        hasExtraPermission = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
        categories = new ArrayList<>();
        inventoryItems = new ArrayList<>();
        orderDetails = new ArrayList<>();
        menuCategories = new ArrayList<>();
        pendingAction = null;
        hasDeletedItems = true;
        isCheckingTable = false;
        if (isNewOrder) {
            createNewOrder();
        } else {
            try {
                // An existing order is reloaded from the database and opened in edit mode. A
                // booking is turned into a brand-new order, with a new ID, the next reference
                // number and the current user, and is then added.
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    checkedInBooking = true;
                    this.order = OrderConverter.toOrderFromBooking(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(CommonUtils.generateUuid());
                    this.order.setEmployeeID(CommonUtils.getCachedUserId());
                    this.order.setEmployeeName(CommonUtils.getCachedUserFullName());
                    this.order.setEEditMode(EditMode.ADD);
                    this.order.setInventoryItemUnitPriceIncludedVAT(hasExtraPermission);
                }
                // This reads the order passed in, not the reloaded one, so for a booking orderId
                // keeps the incoming ID rather than the newly generated one.
                orderId = order.getOrderID();
                // A deep copy of the loaded order is kept so later edits can be compared against
                // what was loaded. If loading fails, the exception is logged and the copy is not
                // updated.
                originalOrder = JsonMapper.getInstance().copyObject(this.order, Order.class);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        // The guest count and table lists are reset after the order is loaded, so values from the
        // previous order never remain.
        numberOfPeople = 0;
        tableReferences = new ArrayList<>();
        savedTableReferences = new ArrayList<>();
        // When the screen was opened from a table, that table is filled in and the guest count is
        // filled from it.
        if (mapObject != null) {
            tableReferences.add(OrderConverter.toOrderTableReference(mapObject, this.order));
            setAutoNumberOfPeople(true);
        } else {
            setAutoNumberOfPeople(false);
        }
        clearSuggestProducts();

    }
    private boolean pendingUpdate;
    private boolean layoutSized;

    public void bindOrderData() {
        try {
            orderTypeIndex = getOrderTypeIndex(order);
            // The spinner selection and the static orderTypeIndex are kept equal here; the check
            // below reads both.
            selectedIndex = orderTypeIndex;
            spOrderType.setSelection(selectedIndex);

            // The table picker opens only for the first order type when no table is chosen and the
            // order has no table name. The 300 ms delay lets the spinner selection above take
            // effect before the picker shows.
            if (orderTypeIndex == 0 && selectedIndex == 0
                    && isTableSelectionMissing() && CommonUtils.isNullOrBlank(order.getTableName())) {
                new Handler().postDelayed(this::onSelectTableClick, 300);
            }
            this.initOrderDetailView(new IOrderLoaderCallback() {
                @Override
                public void onOrderDataLoaded() {
                    try {
                        if (!isNewOrder && PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
                            // A weighed item is applied only to an existing order whose id matches
                            // the one the item was weighed for, and only when the weighing scale
                            // is enabled.
                            if (weighItem != null && StringUtils.equals(order.getOrderID(), weighItem.getOrderID())) {
                                updateWeighedItemQuantity(weighItem);
                            }
                        }
                        updateTimeSlotForOrderDetails();
                        loadInventoryItems();
                        showOrderDetailView();
                        reloadOrderView();
                        refreshAdapters();
                        checkConflictOrder();
                        // The delivery dialog is shown at most once per load: the flag is cleared
                        // right after, even if it was not set.
                        if (isPendingPostLoad) {
                            showDeliveryInfoDialog();
                        }
                        isPendingPostLoad = false;
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onOrderDataPreparingLoad() {
                    hideOrderDetailView();
                    hasExtraPermission = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
                    if (atSearchInventory != null) {
                        atSearchInventory.clearText();
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Adds the assistant child fragment when the feature is enabled and it is missing, resets it
     * when it is already present, and removes it when the feature is disabled.
     */
    public void updateAssistantFragment() {
        try {
            Fragment fragAssistant = getChildFragmentManager().findFragmentById(R.id.fragmentAssistant);
            if (AppController.isPocFeatureEnabled()) {
                if (fragAssistant == null) {
                    getChildFragmentManager().beginTransaction().replace(R.id.fragmentAssistant, new AssistantFragment()).commitAllowingStateLoss();
                } else if (fragAssistant instanceof AssistantFragment) {
                    ((AssistantFragment) fragAssistant).setViewDefault();
                }
            } else {
                if (fragAssistant != null) {
                    getChildFragmentManager().beginTransaction().remove(fragAssistant).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Joins the inventory item ids of the given details into one comma-separated string.
     */
    public String joinInventoryItemIds(List<OrderDetail> orderDetails) {
        if (orderDetails == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < orderDetails.size(); i++) {
            // The comma goes after every id but the last, so three details with ids A, B, C give
            // "A,B,C"; an empty list gives an empty string, while a null list gives null.
            if (i == orderDetails.size() - 1) {
                sb.append(orderDetails.get(i).getInventoryItemID());
            } else {
                sb.append(orderDetails.get(i).getInventoryItemID());
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
    protected void initView(View root) {
        ButterKnife.bind(this, root);
        rvMasterCategory.setItemAnimator(new DefaultItemAnimator());
        recyclerView = root.findViewById(R.id.frag_order_recycleview_product);
        gridView = root.findViewById(R.id.frag_order_recycleview_product_search);
        rvDetailCategory.setItemAnimator(new DefaultItemAnimator());


        buttonContainer = root.findViewById(R.id.layout_loading);
        layoutDetailLoading = root.findViewById(R.id.layout_detail_loading);
        contentLayout = root.findViewById(R.id.frag_all_table_lnNodata);
        cardInventoryCategory = root.findViewById(R.id.layout_inventory_category);
        headerTextView = root.findViewById(R.id.fragment_order_txtBillCode);
        ivOrderInfo = root.findViewById(R.id.ivOrderInfo);
        ivOrderInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showPrintPreview();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        tvTableName.setSelected(true);
        expandIcon = root.findViewById(R.id.frag_order_ivCollapse);
        expandIcon.setOnClickListener(this);
        rvOrderDetail.setItemAnimator(new DefaultItemAnimator());
        totalAmountText = root.findViewById(R.id.fragment_order_txtTotalMoney);
        TextView tvTitleProcessMoney = root.findViewById(R.id.fragment_order_txtTitleMoney);
        // A hidden total amount hides the figure and its title. The revenue check below then sets
        // these same views again, so its result decides their final visibility.
        if (PermissionManager.getInstance().isTotalAmountHidden()) {
            totalAmountText.setVisibility(View.INVISIBLE);
            tvTitleProcessMoney.setVisibility(View.INVISIBLE);
        }

        TextView tvTotalAmount = root.findViewById(R.id.frag_detail_bill_total_amount);
        boolean hideRevenueForOrderStaff = PermissionManager.getInstance().isRevenueHiddenForOrderStaff();
        if (hideRevenueForOrderStaff) {
            totalAmountText.setVisibility(View.INVISIBLE);
            tvTitleProcessMoney.setVisibility(View.INVISIBLE);
            tvTotalAmount.setVisibility(View.INVISIBLE);
        } else {
            totalAmountText.setVisibility(View.VISIBLE);
            tvTitleProcessMoney.setVisibility(View.VISIBLE);
            tvTotalAmount.setVisibility(View.VISIBLE);
        }
        // Chặn sự kiện chạm để không xuyên xuống view bên dưới
        root.findViewById(R.id.frag_add_order_right_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The left pane also consumes every touch for the same reason.
        root.findViewById(R.id.frag_add_order_left_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The order staff role never sees the payment button.
        if (AppController.currentRole == UserRole2.ORDER) {
            viewBtnPayment.setVisibility(View.GONE);
        } else {
            viewBtnPayment.setVisibility(View.VISIBLE);
        }
        adjustButtonSizes();
        updateButtonVisibility();

        // The root consumes touches too, so taps on empty space never reach views behind this
        // fragment.
        root.findViewById(R.id.fragment_add_order_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        viewBtnClearSearch.setVisibility(View.GONE);
        setupSuggestList();
        ivCloseSuggestProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ẩn đề xuất
                layoutSuggestProduct.setVisibility(View.GONE);
                // Closing the suggestion panel shows the floating button that reopens it; the two
                // are always toggled in opposite directions.
                btnShowSuggestProduct.setVisibility(View.VISIBLE);
                adjustSuggestLayout();
            }
        });

        btnShowSuggestProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSuggestProduct.setVisibility(View.VISIBLE);
                btnShowSuggestProduct.setVisibility(View.GONE);
                adjustSuggestLayout();
            }
        });
        imgBackSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), atSearchInventory);
                    lnSearchView.setVisibility(View.GONE);
                    ivSearch.setVisibility(View.VISIBLE);
                    // Leaving search turns off the category image mode and hides the search bar
                    // until the search icon is tapped again.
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
        // The waiting-number field is shown only when the waiting-number setting is in use.
        llWaitingNumber.setVisibility(PermissionManager.getInstance().isWaitingNoTsUsed() ? View.VISIBLE : View.GONE);
        edtWaitingNumber.setOnClickListener(v -> onPermissionCheckClick(v));
        if (layout_product != null) {
            // The listener stays registered and fires on every layout pass, so the layoutSized
            // flag is what limits the sizing to once. The list is fixed to the container's first
            // measured size, with a 4dp margin on each side.
            layout_product.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Chỉ đặt kích thước danh sách sản phẩm ở lần layout đầu tiên
                        if (!layoutSized) {
                            layoutSized = true;
                            int width = layout_product.getWidth();
                            int height = layout_product.getHeight();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            recyclerView.setLayoutParams(params);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }
        updateAssistantVisibility();
        initOrderTypes();
        bindOrderTypeSpinner();
        initBarcodeButton(root);
    }

    /**
     * Maps suggestions to loaded inventory items from inventoryItems2. An empty or unloaded list
     * there gives no matches.
     */
    public List<InventoryItem> findSuggestedItems(List<SuggestInventory> inventories) {
        List<InventoryItem> matchedList = new ArrayList<>();
        int count = 0;
        for (SuggestInventory suggest : inventories) {
            // The try sits inside the loop so that one bad suggestion is logged and skipped
            // without ending the search for the rest.
            try {
                for (InventoryItem item : inventoryItems2) {
                    // Only the first id of each suggestion's list is matched, ignoring case, and
                    // only against inventoryItems2; the inner break keeps one match per
                    // suggestion. An empty suggestion list or a null id throws here, and the catch
                    // skips just that suggestion.
                    if (item.getInventoryItemID().equalsIgnoreCase(suggest.getSuggestItems().get(0))) {
                        matchedList.add(item);
                        count++;
                        break;
                    }
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            // At most five suggestions are returned: counting stops the outer loop once five
            // matches have been added, in the order the suggestions arrive.
            if (count == 5) break;
        }
        return matchedList;
    }

    /**
     * Empties the detail list, then resets the discount, totals and table name so they match the
     * empty list.
     */
    public void clearOrderDetails() {
        try {
            this.detailBillAdapter.clear();
            this.detailBillAdapter.notifyDataSetChanged();
            this.resetDiscount();
            this.updateView();
            this.updateTableName();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Collects the non-promotion details that are children of the given detail; promotion lines
     * are never included.
     */
    public List<OrderDetail> getChildDetails(OrderDetail mainDetail) {
        List<OrderDetail> childDetails = new ArrayList<>();

        for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
            if (detail.isChild(mainDetail)) {
                childDetails.add(detail);
            }
        }

        return childDetails;
    }

    /**
     * Saving needs a network and a selected kitchen printer setting. When the printer setting is
     * missing, the user is offered the printer settings instead of a save. When offline,
     * confirming the dialog retries this same method, so a save can repeat until the network
     * returns or the user cancels.
     */
    public void saveOrder5(ISaveOrder callback, boolean isLogging) {
        try {
            if (CommonUtils.isNetworkAvailable(getContext())) {
                if (CommonUtils.isSelectPrintOrderEnabled()) {
                    this.showProgressDialog();
                    // The progress dialog is shown before the ping; the listener is given the
                    // callback and the logging flag so it can carry on with the save.
                    SaveOrderDataBussines.getInstance().pingService(new PingServiceResultListener(this, isLogging, callback));
                } else {
                    this.showPrintSettingConfirmDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int position) {
                            try {
                                ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(), getActivity());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int position) {

                        }
                    });
                }
            } else {
                this.showConfirmDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int position) {
                        try {
                            saveOrder5(callback, isLogging);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int position) {

                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    private boolean isDataLoaded;

    /**
     * Shows a dialog reacting to a push event about this order while it is open. It only acts when
     * isReadOnly is true. It does nothing if this event type is already the one waiting for an
     * answer. A different type dismisses the current dialog and replaces it, so at most one
     * concurrency dialog is up at a time.
     */
    public void checkConcurrency(PushEventType pushEventType) {
        try {
            if (!isReadOnly) return;

            // An order change with no changed details and no order-level change needs no dialog
            if (pushEventType == PushEventType.ORDER_CHANGE &&
                    !MobileOrderHelper.checkOrderDetailsChanged(order.getOrderID(), orderDetailsSnapshot,
                            new UpdateOrderStatusOnCheckChanged() {
                                @Override
                                public void updated(String orderDetailID, OrderDetail orderDetail) {
                                    // Runs for each detail the helper reports as changed. It
                                    // copies the pushed status and every field except quantity
                                    // onto the matching row in the list, so quantities edited
                                    // locally are kept.
                                    try {
                                        if (detailBillAdapter.getNonPromotionDetails() != null) {
                                            for (int i = 0; i < detailBillAdapter.getNonPromotionDetails().size(); i++) {
                                                OrderDetail orderDetailItem = detailBillAdapter.getNonPromotionDetails().get(i);
                                                if (orderDetailItem.getOrderDetailID().equalsIgnoreCase(orderDetailID)) {
                                                    orderDetailItem.setEOrderDetailStatus(OrderDetailStatus.getOrderDetailStatus(orderDetail.getOrderDetailStatus()));
                                                    OrderDetailHelper.syncDetailExceptQuantity(orderDetailItem, orderDetail);
                                                    boolean tempFlage = true;
                                                    int tempIndex = i;
                                                    // Walking back from i assumes the parent row sits
                                                    // above its served child in the list. If no row
                                                    // above has the parent's ID, tempIndex drops below
                                                    // zero and get throws, and the catch below only logs
                                                    // it.
                                                    if (orderDetailItem.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                                        // Walk back to the parent item and mark it as having a served child
                                                        while (tempFlage) {
                                                            OrderDetail tempDetail = detailBillAdapter.getNonPromotionDetails().get(tempIndex);
                                                            if (tempDetail.getOrderDetailID().equalsIgnoreCase(orderDetailItem.getParentID())) {
                                                                tempDetail.setChildServed(true);
                                                                tempFlage = false;
                                                            }
                                                            // Every row passed on the way back is redrawn, not
                                                            // just the parent, so rows between child and parent
                                                            // also refresh.
                                                            detailBillAdapter.notifyItemChanged(tempIndex);
                                                            tempIndex = tempIndex - 1;
                                                        }
                                                    }
                                                    detailBillAdapter.notifyItemChanged(i);
                                                    // The total is recomputed from non-promotion details
                                                    // after each pushed change, so the header amount
                                                    // follows the updated rows.
                                                    order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getNonPromotionDetails())));
                                                    updateView();
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onUpdatedCompleted() {
                                }
                            })
                    && !MobileOrderHelper.isOrderChanged(originalOrder)) return;

            // A repeat of the pending event type returns here before any dialog work. This keeps a
            // burst of identical pushes from stacking dialogs. pendingAction is cleared again when
            // either button is pressed or when an exception occurs.
            if (pendingAction == null) {
                pendingAction = pushEventType;
            } else if (pendingAction == pushEventType) {
                return;
            } else {
                pendingAction = pushEventType;
            }

            if (concurrencyDialog != null) {
                concurrencyDialog.dismiss();
            }

            // pendingAction has already been set when this returns. With no activity, later pushes
            // of the same type are ignored until something clears it.
            if (getActivity() == null || pushEventType == null) return;

            // The ID is captured now because the callbacks run later, after order may have been
            // replaced by closeAddOrder.
            String orderId = order.getOrderID();

            concurrencyDialog = new MobileConcurrencyDialog(getActivity(), pushEventType, order.getOrderNo(),
                    new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType pushEventType) {
                            pendingAction = null;
                            // For order-change and status events the user just dismisses the
                            // dialog. Any other event means the order is no longer editable here,
                            // so open dialogs are closed and the screen is told to close.
                            if (pushEventType != PushEventType.ORDER_CHANGE && pushEventType != PushEventType.ORDER_STATUS) {
                                // Đóng hết
                                EventBus.getDefault().post(new OnCloseOnConflicEvent());
                                updateOrderTypeBillType();
                                try {
                                    vn.com.cyretro.qlnh.dialog.ExchangeItemDialog exchangeItemDialog =
                                            (vn.com.cyretro.qlnh.dialog.ExchangeItemDialog)
                                                    getChildFragmentManager().findFragmentByTag(vn.com.cyretro.qlnh.dialog.ExchangeItemDialog.class.getSimpleName());
                                    if (exchangeItemDialog != null) exchangeItemDialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }

                        @Override
                        public void onOK(PushEventType eventType) {
                            pendingAction = null;
                            // For order-change and status events, OK reloads the order and
                            // refreshes the view in place. The other events first write the
                            // server's verdict into the local store, then tear down every dialog
                            // this screen may have opened.
                            if (eventType != PushEventType.ORDER_CHANGE && eventType != PushEventType.ORDER_STATUS) {
                                try {
                                    // A missing or merged order is saved with EditMode.DELETE so
                                    // the local copy is removed. A paid or cancelled order is
                                    // saved as an EDIT with the new status. If the order is not in
                                    // the local store, nothing is written.
                                    if (pushEventType == PushEventType.ORDER_NOT_EXIST_OR_MERGED_BY_OTHER) {
                                        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                                        if (currentOrder != null) {
                                            OrderBase orderBase = new OrderBase();
                                            currentOrder.setEEditMode(EditMode.DELETE);
                                            ObjectFieldCopier.copyFields(orderBase, currentOrder);
                                            List<OrderBase> list = new ArrayList<>();
                                            list.add(orderBase);
                                            OrderDB.getInstance().saveData(list, false);
                                        }
                                    } else if (pushEventType == PushEventType.ORDER_IS_PAID) {
                                        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                                        if (currentOrder != null) {
                                            OrderBase orderBase = new OrderBase();
                                            currentOrder.setEEditMode(EditMode.EDIT);
                                            currentOrder.setEOrderStatus(OrderStatus.PAID);
                                            ObjectFieldCopier.copyFields(orderBase, currentOrder);
                                            List<OrderBase> list = new ArrayList<>();
                                            list.add(orderBase);
                                            OrderDB.getInstance().saveData(list, false);
                                        }
                                    } else if (pushEventType == PushEventType.ORDER_IS_CANCEL) {
                                        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                                        if (currentOrder != null) {
                                            OrderBase orderBase = new OrderBase();
                                            currentOrder.setEEditMode(EditMode.EDIT);
                                            currentOrder.setEOrderStatus(OrderStatus.CANCELED);
                                            ObjectFieldCopier.copyFields(orderBase, currentOrder);
                                            List<OrderBase> list = new ArrayList<>();
                                            list.add(orderBase);
                                            OrderDB.getInstance().saveData(list, false);
                                        }
                                    }
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }

                                updateOrderTypeBillType();

                                try {
                                    vn.com.cyretro.qlnh.dialog.ExchangeItemDialog exchangeItemDialog =
                                            (vn.com.cyretro.qlnh.dialog.ExchangeItemDialog)
                                                    getChildFragmentManager().findFragmentByTag(vn.com.cyretro.qlnh.dialog.ExchangeItemDialog.class.getSimpleName());
                                    if (exchangeItemDialog != null) exchangeItemDialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }

                                try {
                                    BookingDialog bookingDialog =
                                            (BookingDialog) getChildFragmentManager().findFragmentByTag(BookingDialog.class.getSimpleName());
                                    if (bookingDialog != null) bookingDialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }

                                dismissProgressDialog();

                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }

                                EventBus.getDefault().post(new OnCloseOnConflicEvent());
                            } else {
                                try {
                                    // The reload on OK clears the pending-cancel flag before
                                    // re-reading the order by its ID.
                                    isCancelPending = false;
                                    applySearch(order.getOrderID(), true);
                                    refreshOrderTypeView();
                                    dismissExchangeItemDialog();
                                    dismissProgressDialog();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }
                    });

            concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");

        } catch (Exception ex) {
            pendingAction = null;
            CommonUtils.logException(ex);
        }
    }

    /**
     * Saves without closing. updateCustomerQuantity runs before the block check so the people
     * count is current either way. When saving is blocked, only the progress dialog is dismissed.
     * Items go to the kitchen before the table references are updated and the order is saved, and
     * Integer.MAX_VALUE is passed as the third argument.
     */
    public void saveOrder4(boolean isShowMessage, boolean isContainUtility, ISaveOrder iSaveOrder) {
        updateCustomerQuantity();
        if (!checkConcurrency()) {
            fillOrderBeforeSave(isContainUtility, SaveActionType.SAVE);
            sendItemsToKitchen(false, SaveActionType.SAVE, Integer.MAX_VALUE);
            applyOrderToTableReferences();
            saveOrderByAction(SaveActionType.SAVE, null, isShowMessage, iSaveOrder);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Closes this screen and re-shows whichever sibling screen opened it, posting a reload event
     * with the order ID so that screen picks up the saved data. Swiping is allowed again because
     * onAttach disabled it.
     */
    public void closeAddOrder() {
        try {
            if (mainActivity != null && mainActivity.getViewPager() != null) {
                mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
            }
            // This fragment is transacted on its own fragment manager first. Serve and receipt
            // parents then run a second transaction of their own on it.
            getFragmentManager().beginTransaction().hide(this).commit();

            // A null orderSource skips all parent handling. The form is still reset and the parent
            // view refreshed.
            if (orderSource != null) {
                if (getParentFragment() instanceof OrderFirstFragment2) {
                    OrderFirstFragment2 orderFirstFragment = (OrderFirstFragment2) getParentFragment();
                    if (orderSource == SourceScreen.DETAIL_ORDER_FRAGMENT) {
                        OrderDetailFragment detailOrderFragment = orderFirstFragment.getOrderDetailFragment();
                        if (detailOrderFragment != null) {
                            orderFirstFragment.getChildFragmentManager().beginTransaction().show(detailOrderFragment).commit();
                            EventBus.getDefault().post(new OnReloadDetailOrderFragment(order.getOrderID()));
                        }
                    } else if (orderSource == SourceScreen.CHECK_PRODUCT_FRAGMENT) {
                        CheckProductFragment checkProductFragment = orderFirstFragment.getCheckProductFragment();
                        if (checkProductFragment != null) {
                            orderFirstFragment.getChildFragmentManager().beginTransaction().show(checkProductFragment).commit();
                            EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));
                        }
                    }

                    orderFirstFragment.onAddOrderClosed();
                } else if (getParentFragment() instanceof MapContainerFragment) {
                    MapContainerFragment mapContainerFragment = (MapContainerFragment) getParentFragment();
                    if (orderSource == SourceScreen.DETAIL_ORDER_FRAGMENT) {
                        OrderDetailFragment detailOrderFragment = mapContainerFragment.getOrderDetailFragment();
                        if (detailOrderFragment != null) {
                            mapContainerFragment.getChildFragmentManager().beginTransaction().show(detailOrderFragment).commit();
                            EventBus.getDefault().post(new OnReloadDetailOrderFragment(order.getOrderID()));
                        }
                    } else if (orderSource == SourceScreen.CHECK_PRODUCT_FRAGMENT) {
                        CheckProductFragment checkProductFragment = mapContainerFragment.getCheckProductFragment();
                        if (checkProductFragment != null) {
                            mapContainerFragment.getChildFragmentManager().beginTransaction().show(checkProductFragment).commit();
                            EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));
                        }
                    }

                    mapContainerFragment.onAddOrderClosed();
                } else if (getParentFragment() instanceof ServeFragment) {
                    ServeFragment serveFragment = (ServeFragment) getParentFragment();
                    serveFragment.getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                } else if (getParentFragment() instanceof ReceiptFragment) {
                    ReceiptFragment receiptFragment = (ReceiptFragment) getParentFragment();
                    receiptFragment.getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                } else if (getParentFragment() instanceof WeighItemFragment) {
                    WeighItemFragment weighItemFragment = (WeighItemFragment) getParentFragment();
                    weighItemFragment.hideConfirmFragment();
                }
            }

            // The form is reset to a fresh order after closing. The fragment instance is kept, so
            // the next open starts empty. Failures here are logged separately so refreshParentView
            // still runs.
            try {
                initChannelId();
                initAreaId();
                createNewOrder();
                clearOrderDetails();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

            syncOrderTabState();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Counts only top-level rows, not child or modifier rows, across every adapter item.
     */
    public int countParentItems() {
        int parentCount = 0;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            if (detailBillAdapter.getItem(i).isParent()) {
                parentCount++;
            }
        }
        return parentCount;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The permission is read once per view creation. It is not re-checked while the screen
            // stays open.
            hasExtraPermission = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            showButtonContainer();
            initAdapter();
            setupRecyclerView();

            loadOrderData(new IOrderLoaderCallback() {
                @Override
                public void onOrderDataPreparingLoad() {
                    hideOrderDetailView();
                }

                @Override
                public void onOrderDataLoaded() {
                    try {
                        // The weighed quantity is applied only to an existing order, and only when
                        // the weighing permission is on and the weighed item belongs to this same
                        // order ID.
                        if (!isNewOrder) {
                            if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()
                                    && weighItem != null
                                    && StringUtils.equals(order.getOrderID(), weighItem.getOrderID())) {
                                updateWeighedItemQuantity(weighItem);
                            }
                        }

                        // Time slots are set on the details before the sale policy runs, so the
                        // policy sees the slot of each detail.
                        updateTimeSlotForOrderDetails();

                        // Apply the sale policy in the background, then finish loading on the main thread
                        Disposable disposable = Completable.fromAction(this::applySalePolicyOnly)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::finishOrderLoad, throwable -> logLoadError(throwable));
                        // The subscription is added to compositeDisposable so it can be disposed
                        // with the fragment and not call back into a dead view.
                        compositeDisposable.add(disposable);

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                private void applySalePolicyOnly() {
                    applySalePolicy();
                }

                private void finishOrderLoad() {
                    try {
                        showOrderDetailView();
                        reloadOrderView();
                        checkConflictOrder();

                        if (isPendingPostLoad) {
                            isPendingPostLoad = false;
                            showDeliveryInfoDialog();
                        }

                        // The order type index is stored both in the static field shared across
                        // instances and in the instance field.
                        int index = getOrderTypeIndex(order);
                        orderTypeIndex = index;
                        selectedIndex = index;
                        spOrderType.setSelection(selectedIndex);

                        // For the first order type with no table chosen, the table picker opens
                        // automatically. It is delayed 300 ms so it comes after the view has been
                        // laid out.
                        if (orderTypeIndex == 0 && selectedIndex == 0 && isTableSelectionMissing()) {
                            new Handler().postDelayed(this::selectTableOnLoad, 300);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                private void selectTableOnLoad() {
                    onSelectTableClick();
                }

                private static void logLoadError(Throwable throwable) {
                    CommonUtils.logException(new Exception(throwable));
                }
            });

            // isSaving is set true while inventory loads. This code never resets it;
            // refreshOrderState runs when loading finishes.
            isSaving = true;

            loadInventoryData(new IInventoryLoaderCallback() {
                @Override
                public void onInventoryDataPreparingLoad() {
                }

                @Override
                public void onInventoryDataLoaded() {
                    refreshOrderState();
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mainActivity = (MainActivity) activity;

            if (mainActivity != null && mainActivity.getViewPager() != null) {
                mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.NONE);
            } else {
                Log.d("activity", "null");
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The view is briefly disabled so a double tap does not toggle twice.
            CommonUtils.disableViewBriefly(view);

            if (view.getId() == R.id.frag_order_ivCollapse) {
                try {
                    toggleFormExpand();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Before the unsaved-changes check, the order is filled from the current screen state: total,
     * people count, time slot and, for new orders, the table info. This lets the check compare
     * what is on screen. With no changes it closes at once; otherwise it asks first.
     */
    public void onClickCancel() {
        if (isNewOrder) {
            if (order != null) {
                order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getNonPromotionDetails())));
                order.setNumberOfPeople(numberOfPeople);

                // The time slot is kept only when the option to apply sale policy by time slot is
                // on and the slot has an ID. Otherwise it is cleared so a stale slot is not
                // compared.
                if (timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }

                ImagePrintUtils.setOrderTableInfo(tableReferences, order);
            }

            String message;
            if (!hasUnsavedChanges()) {
                releaseResources();
                closeAddOrder();
                return;
            }
            message = getString(R.string.create_order_msg_confirm_cancel_add_order);
            new ConfirmDialog(
                    getContext(),
                    message,
                    getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int requestCode) {
                            try {
                                releaseResources();
                                closeAddOrder();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int requestCode) {

                        }
                    }).show(getChildFragmentManager());
        } else {
            if (order != null) {
                order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getNonPromotionDetails())));
                order.setNumberOfPeople(numberOfPeople);

                if (timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }
            }

            String message;
            if (!hasUnsavedChanges()) {
                releaseResources();
                closeAddOrder();
                return;
            }

            message = getString(R.string.create_order_msg_confirm_cancel_edit_order);
            new ConfirmDialog(
                    getContext(),
                    message,
                    getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int requestCode) {
                            try {
                                releaseResources();
                                closeAddOrder();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int requestCode) {

                        }
                    }).show(getChildFragmentManager());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered here and unregistered in onDestroy, so this screen receives events for
            // its whole life, even while hidden.
            EventBus.getDefault().register(this);
            // The collapse state is restored from preferences and written back in onDestroy, so it
            // carries over between openings.
            categoryExpanded = CachedPreferences.getInstance().getBooleanOrFalse("IS_CLICK_COLLAPSE");
            categories = new ArrayList<>();
            inventoryItems = new ArrayList<>();
            orderDetails = new ArrayList<>();
            menuCategories = new ArrayList<>();

            // The assistant is added only when the feature is on and none is attached yet. After a
            // recreate the fragment manager already holds one, and this check avoids adding a
            // duplicate.
            if (AppController.isPocFeatureEnabled() && getChildFragmentManager().findFragmentById(R.id.fragmentAssistant) == null) {
                AssistantFragment assistantFragment = new AssistantFragment();
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fragmentAssistant, assistantFragment)
                        .commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The static instance is cleared so nothing keeps calling a destroyed fragment.
            currentInstance = null;
            EventBus.getDefault().unregister(this);
            CachedPreferences.getInstance().putBoolean("IS_CLICK_COLLAPSE", categoryExpanded);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }
    private TextView tvTitle;
    private List<InventoryItem> searchInventoryItems = new ArrayList<>();

    private boolean pendingRefresh;

    /**
     * Frees the swipe lock before resources are released; a failure is logged so
     * super.onDestroyView still runs.
     */
    @Override
    public void onDestroyView() {
        try {
            // Lets the pager swipe both ways again once this view is gone.
            mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
            releaseResources();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroyView();
    }

    /**
     * A change to the hide/show add-order button setting only sets a flag; the buttons are
     * re-applied the next time the fragment becomes visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventChangeSettingHideShowButtonAddOrder event) {
        isEditing = true;
    }

     /**
      * Each step sits in its own try block so a failure in one (analytics, settings reload, order
      * reload) does not stop the later ones or the super call.
      */
     @Override
     public void onHiddenChanged(boolean hidden) {
         try {
             if (!hidden) {
                 currentInstance = this;
                 MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình thêm order", "Màn hình thêm order");
             }
             // Visible means read-only flag on; hidden means off.
             isReadOnly = !hidden;
             // Saves the category panel state each time visibility changes so it survives a switch
             // of screens.
             CachedPreferences.getInstance().putBoolean("IS_CLICK_COLLAPSE", categoryExpanded);
         } catch (Exception e) {
             CommonUtils.logException(e);
         }
         try {
             // Re-apply the button setting only once per pending change, and only when shown,
             // since the views must be on screen.
             if (!hidden && isEditing) {
                 isEditing = false;
                 updateButtonVisibility();
             }
         } catch (Exception e) {
             CommonUtils.logException(e);
         }
         try {
             // A save was in progress when the screen was hidden; reload so the shown order
             // matches what was stored.
             if (!hidden && isSaving) {
                 reloadOrder();
             }
             if (hidden) {
                 releaseResources();
             }
         } catch (Exception e) {
             CommonUtils.logException(e);
         }
         try {
             if (hidden) {
                 // When a dialog or unsaved edit is pending, the progress layout appears after
                 // 1500 ms instead of at once, and the pending flag is cleared at that point; with
                 // nothing pending it is shown straight away.
                 if (needRefreshAfterDialog) {
                     new Handler().postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             try {
                                 // The delayed task can run after the fragment has detached, so
                                 // the activity reference is checked first.
                                 if (mainActivity != null) {
                                     mainActivity.showProgressLayout();
                                 }
                                 needRefreshAfterDialog = false;
                             } catch (Exception e) {
                                 CommonUtils.logException(e);
                             }
                         }
                     }, 1500);
                 } else if (isDirty) {
                     new Handler().postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             try {
                                 if (mainActivity != null) {
                                     mainActivity.showProgressLayout();
                                 }
                                 isDirty = false;
                             } catch (Exception e) {
                                 CommonUtils.logException(e);
                             }
                         }
                     }, 1500);
                 } else {
                     if (mainActivity != null) {
                         mainActivity.showProgressLayout();
                     }
                 }
             } else {
                 if (mainActivity != null) {
                     mainActivity.hideNotificationLayout();
                 }
             }
         } catch (Exception e) {
             CommonUtils.logException(e);
         }
         super.onHiddenChanged(hidden);
     }

     /**
      * Same delayed progress logic as on hide, then the network receiver is removed; any failure,
      * including a receiver that was never registered, is logged rather than thrown.
      */
     @Override
     public void onPause() {
         try {
             if (needRefreshAfterDialog) {
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (mainActivity != null) {
                                 mainActivity.showProgressLayout();
                             }
                             needRefreshAfterDialog = false;
                         } catch (Exception e) {
                             CommonUtils.logException(e);
                         }
                     }
                 }, 1500);
             } else if (isDirty) {
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (mainActivity != null) {
                                 mainActivity.showProgressLayout();
                             }
                             isDirty = false;
                         } catch (Exception e) {
                             CommonUtils.logException(e);
                         }
                     }
                 }, 1500);
             } else {
                 if (mainActivity != null) {
                     mainActivity.showProgressLayout();
                 }
             }
             super.onPause();
             isReadOnly = false;
             // Pairs with registerNetworkReceiver in onResume so the receiver is registered only
             // while the fragment is resumed.
             getActivity().unregisterReceiver(networkChangeReceiver);
         } catch (Exception ex) {
             CommonUtils.logException(ex);
         }
     }

     @Override
     public void onResume() {
         // Hide the notification only when this fragment is actually on screen, so a hidden
         // instance does not clear another screen's notice.
         if (mainActivity != null && isVisible()) {
             mainActivity.hideNotificationLayout();
         }
         currentInstance = this;
         super.onResume();
         registerNetworkReceiver();
         try {
             // Refreshes an existing order once after it was marked stale; new orders have nothing
             // stored to reload, and the flag is cleared even when the order ID is blank.
             if (isDirty2 && !isNewOrder) {
                 if (order != null && !CommonUtils.isNullOrBlank(order.getOrderID())) {
                     applySearch(order.getOrderID(), true);
                 }
                 isDirty2 = false;
             }
         } catch (Exception ex) {
             CommonUtils.logException(ex);
         }
     }

     @Override
     public void onStart() {
         super.onStart();
         try {
             currentInstance = this;
             isReadOnly = true;
             // Checks for edits made elsewhere to the same order before the user starts working on
             // it.
             checkOrderConflict();
             MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình thêm order", "Màn hình thêm order");
         } catch (Exception e) {
             CommonUtils.logException(e);
         }
     }

     @Override
     public void onStop() {
         super.onStop();
         isReadOnly = false;
     }

    /**
     * Opens the kitchen reminder dialog; the button is briefly disabled so a double tap does not
     * open two dialogs.
     */
    @OnClick(R.id.viewBtnRemindKitchen)
    public void onViewClicked() {
        try {
            if (!isValidatePrintSettingSuccess()) {
                return;
            }
            if (viewBtnRemindKitchen != null) {
                CommonUtils.disableViewBriefly(viewBtnRemindKitchen);
            }
            // Promotion lines are left out so the highest round and the list of sent rounds count
            // only ordered items.
            int lastKitchenRound = KitchenRoundUtils.findMaxRound(detailBillAdapter.getNonPromotionDetails());

            List<Integer> sentRounds = KitchenRoundUtils.getSentRounds(lastKitchenRound, detailBillAdapter.getNonPromotionDetails());

            // The cast needs getSentRounds to return an ArrayList; any other List type throws here
            // and ends up in the catch below.
            ChooseTimeRemindKitchenBarDialog chooseTimeRemindKitchenBarDialog = ChooseTimeRemindKitchenBarDialog.newInstance(order.getOrderNo(), lastKitchenRound, (ArrayList<Integer>) sentRounds);
            chooseTimeRemindKitchenBarDialog.setListener((reminderTime, note) -> sendKitchenForItem(reminderTime, note));
            chooseTimeRemindKitchenBarDialog.show(getFragmentManager());

            Bundle params = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("DetailOrderList_Tab_NotifyKitchen", params);
        } catch (Exception es) {
            CommonUtils.logException(es);
        }
    }

    /**
     * Returns true when a confirmation dialog was shown and the caller must wait for it; false
     * means save straight away. New orders never need confirmation, and any exception also yields
     * false.
     */
    public boolean checkConfirmBeforeSave(SaveActionType actionType) {
        try {
            // --- BƯỚC 1: KIỂM TRA CÁC ĐIỀU KIỆN BAN ĐẦU ---

            // Không xác nhận nếu là đơn hàng mới.
            if (isNewOrder) {
                return false;
            }

            // The exchange confirmation comes before the edit-order setting, so it applies even
            // when edit confirmation is off.
            if (actionType == SaveActionType.SAVE_AND_EXCHANGE && PermissionManager.getInstance().isConfirmWhenExchange() && !PermissionManager.getInstance().isAllowExchangeWithoutConfirm()) {
                showConfirmExchangeDialog(order);
                return true;
            }

            // --- BƯỚC 2: CHỈ KIỂM TRA KHI ĐƯỢC YÊU CẦU XÁC NHẬN KHI SỬA ORDER ---
            if (!PermissionManager.getInstance().isConfirmWhenEditOrder()) {
                return false;
            }

            // --- BƯỚC 3: LẤY DỮ LIỆU HIỆN TẠI ---
            List<OrderDetail> orderDetails2 = detailBillAdapter.getNonPromotionDetails();
            // Lines carrying a stored clone are those that existed before editing, used below as
            // removed or changed originals.
            List<OrderDetail> orderDetails3 = new ArrayList<>();
            if (this.orderDetails != null && !this.orderDetails.isEmpty()) {
                for (OrderDetail orderDetail : this.orderDetails) {
                    if (!TextUtils.isEmpty(orderDetail.getObjectClone())) {
                        orderDetails3.add(orderDetail);
                    }
                }
            }
            // Cancelled lines that were added or edited in this session count as removals.
            List<OrderDetail> removedItems = new ArrayList<>();
            for (OrderDetail item : orderDetails2) {
                // Món đã hủy và đang được thêm mới hoặc sửa đổi.
                if (item.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() &&
                        (item.getEditMode() == EditMode.ADD.getValue() ||
                                item.getEditMode() == EditMode.EDIT.getValue())) {
                    removedItems.add(item);
                }
            }
            // Đã tồn tại hóa đơn bán hàng cho đơn này chưa?
            boolean isOrderIDExistsInInvoice = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());

            // --- BƯỚC 4: RA QUYẾT ĐỊNH CUỐI CÙNG ---

            // Nếu đã có hóa đơn VÀ có thay đổi cần xác nhận -> cần xác nhận
            if (isOrderIDExistsInInvoice) {
                if (actionType == SaveActionType.SAVE_AND_EXCHANGE && CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                    confirmEditOrder(order, orderDetails2, actionType);
                    return true;
                }
                if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                    if (!orderDetails3.isEmpty() && hasDeletedItems) {
                        // Takes the cloned originals out of the snapshot, so the later size and
                        // line-by-line checks only compare the remaining lines.
                        orderDetailsSnapshot.removeAll(orderDetails3);
                        for (OrderDetail item : orderDetails3) {
                            if (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                confirmEditOrder(order, orderDetails2, actionType);
                                return true;
                            }
                        }
                    }
                    if (!removedItems.isEmpty() && hasDeletedItems) {
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                    // A different line count between current and baseline counts as adding items
                    // and needs confirmation when increase confirmation is on.
                    if (!orderDetails2.isEmpty() && orderDetails2.size() != orderDetailsSnapshot.size() && CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity()) {
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                    if (orderDetailsSnapshot != null && !orderDetailsSnapshot.isEmpty()) {
                        List<OrderDetail> countDetails = new ArrayList<>();
                        for (OrderDetail detailsOld : orderDetailsSnapshot) {
                            for (OrderDetail detailsNew : orderDetails2) {
                                final boolean isEqualsOrderDetailID = TextUtils.equals(detailsOld.getOrderDetailID(), detailsNew.getOrderDetailID());
                                if (isEqualsOrderDetailID && detailsOld.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    //cảnh báo khi trừ bớt số lượng
                                    if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                                        if (detailsOld.getQuantity() > detailsNew.getQuantity()) {
                                            // -> Cần xác nhận!
                                            confirmEditOrder(order, orderDetails2, actionType);
                                            return true;
                                        }
                                    }
                                    //cảnh báo khi thêm mới số lượng
                                    if (CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity()) {
                                        if (detailsOld.getQuantity() < detailsNew.getQuantity()) {
                                            // -> Cần xác nhận!
                                            confirmEditOrder(order, orderDetails2, actionType);
                                            return true;
                                        }
                                    }
                                    // Despite its name, this flag holds whether the tax rates
                                    // match; two nulls count as equal and one null as different.
                                    boolean isEqualsChair = true;
                                    if (detailsOld.getTaxRate() == null && detailsNew.getTaxRate() == null) {
                                        isEqualsChair = true;
                                    } else if (detailsOld.getTaxRate() != null && detailsNew.getTaxRate() != null) {
                                        isEqualsChair = detailsOld.getTaxRate().doubleValue() == detailsNew.getTaxRate().doubleValue();
                                    } else {
                                        isEqualsChair = false;
                                    }
                                    // KIỂM TRA THAY ĐỔI GIÁ (CHỈ LÀM VỚI MÓN HÀNG HÓA KHÁC)
                                    if (detailsNew.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                                        // KIỂM TRA THAY ĐỔI PHÍ
                                        if (detailsOld.getUnitPrice() != detailsNew.getUnitPrice() ||
                                                (CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !isEqualsChair)) {
                                            // -> Cần xác nhận!
                                            confirmEditOrder(order, orderDetails2, actionType);
                                            return true;
                                        }
                                    }
                                }
                                // Checked for every matching ID whatever its status, unlike the
                                // block above, which only looks at lines not yet sent.
                                if (isEqualsOrderDetailID) {
                                    if (detailsNew.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                        countDetails.add(detailsOld);
                                    }
                                    if (detailsOld.getUnitPrice() != detailsNew.getUnitPrice() && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                        confirmEditOrder(order, orderDetails2, actionType);
                                        return true;
                                    }
                                }

                            }
                        }
                        // KIỂM TRA THAY ĐỔI KHUNG GIỜ
                        if (timeSlot != null && !TextUtils.equals(originalOrder.getTimeSlotID(), timeSlot.getTimeSlotID())) {
                            // -> Cần xác nhận!
                            confirmEditOrder(order, orderDetails2, actionType);
                            return true;
                        }
                        if (originalOrder.getDeliveryAmount() != order.getDeliveryAmount()) {
                            confirmEditOrder(order, orderDetails2, actionType);
                            return true;
                        }
                        // The order type counts only when VAT applies with many rates, since only
                        // then can the type change the tax.
                        if (PermissionManager.getInstance().isUseVat() &&
                                CommonUtils.dbOptionValues.isHasApplyManyVATRate() &&
                                originalOrder.getOrderType() != order.getOrderType()
                                && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                            confirmEditOrder(order, orderDetails2, actionType);
                            return true;
                        }
                    }
                } else {
                    // Without an invoice, any cloned original line is enough to ask for
                    // confirmation, with no check of hasDeletedItems.
                    if (!orderDetails3.isEmpty() && CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                    if (!orderDetails2.isEmpty() && CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && orderDetails2.size() != orderDetailsSnapshot.size()) {
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                    if (orderDetailsSnapshot != null && !orderDetailsSnapshot.isEmpty()) {
                        for (OrderDetail detailsOld : orderDetailsSnapshot) {
                            for (OrderDetail detailsNew : orderDetails2) {
                                if (TextUtils.equals(detailsOld.getOrderDetailID(), detailsNew.getOrderDetailID())) {
                                    //cảnh báo khi trừ bớt số lượng
                                    if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                                        if (detailsOld.getQuantity() > detailsNew.getQuantity()) {
                                            // -> Cần xác nhận!
                                            confirmEditOrder(order, orderDetails2, actionType);
                                            return true;
                                        }
                                    }
                                    //cảnh báo khi thêm mới số lượng
                                    if (CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity()) {
                                        if (detailsOld.getQuantity() < detailsNew.getQuantity()) {
                                            // -> Cần xác nhận!
                                            confirmEditOrder(order, orderDetails2, actionType);
                                            return true;
                                        }
                                    }
                                    boolean isEqualsChair = true;
                                    if (detailsOld.getTaxRate() == null && detailsNew.getTaxRate() == null) {
                                        isEqualsChair = true;
                                    } else if (detailsOld.getTaxRate() != null && detailsNew.getTaxRate() != null) {
                                        isEqualsChair = detailsOld.getTaxRate().doubleValue() == detailsNew.getTaxRate().doubleValue();
                                    } else {
                                        isEqualsChair = false;
                                    }
                                    // KIỂM TRA THAY ĐỔI GIÁ (CHỈ LÀM VỚI MÓN HÀNG HÓA KHÁC)
                                    if (detailsNew.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                                        // KIỂM TRA THAY ĐỔI PHÍ
                                        if (detailsOld.getUnitPrice() != detailsNew.getUnitPrice() ||
                                                (CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !isEqualsChair)) {
                                            // -> Cần xác nhận!
                                            confirmEditOrder(order, orderDetails2, actionType);
                                            return true;
                                        }
                                    }
                                    //cảnh báo khi thay đổi đơn giá
                                    if (detailsOld.getUnitPrice() != detailsNew.getUnitPrice() && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                        confirmEditOrder(order, orderDetails2, actionType);
                                        return true;
                                    }

                                }
                            }

                        }
                    }
                    // KIỂM TRA THAY ĐỔI KHUNG GIỜ
                    if (timeSlot != null && !TextUtils.equals(originalOrder.getTimeSlotID(), timeSlot.getTimeSlotID())) {
                        // -> Cần xác nhận!
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                    if (originalOrder.getDeliveryAmount() != order.getDeliveryAmount()) {
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                    if (PermissionManager.getInstance().isUseVat() &&
                            CommonUtils.dbOptionValues.isHasApplyManyVATRate() &&
                            originalOrder.getOrderType() != order.getOrderType()
                            && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Ghi lại lỗi nếu có.
            CommonUtils.logException(e);
        }
        // Mặc định là không cần xác nhận trừ khi có điều kiện return true ở trên.
        return false;
    }

    /**
     * Tables are needed only when the setting asks for them and the order is a dine-in or booking
     * type.
     */
    public boolean isTableSelectionMissing() {
        return MainActivity.isSelectTableRequired() && tableReferences.isEmpty() && (order.getEOrderType() == OrderType.AT_RESTAURANT || order.getEOrderType() == OrderType.BOOKING);
    }

    /**
     * Returns false when area, print-setting or concurrency checks stop the save; the order is
     * filled and kitchen items are marked before the tables get the order and it is saved.
     */
    public boolean sendToKitchen(TimeSendKitchenInfo timeSendKitchenInfo, boolean printKitchenOrder, boolean printBill) {
        if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !CommonUtils.isSameArea(this.tableReferences)) {
            new MessageDialog2(getContext(), getString(R.string.validate_table_when_apply_policy_area)).show();
            return false;
        }
        if (PermissionManager.getInstance().isCheckPrintSettingBeforeSave()) {
            boolean isSuccess = isValidatePrintSettingSuccess();
            if (!isSuccess) {
                return false;
            }
        }
        updateCustomerQuantity();
        if (checkConcurrency()) return false;
        SaveActionType actionType = SaveActionType.SAVE;
        fillOrderBeforeSave(printBill, actionType);
        // Integer.MAX_VALUE is passed as the limit so no round cap applies to this send.
        sendKitchenItems(false, actionType, Integer.MAX_VALUE);
        applyOrderToTableReferences();
        return saveOrder(actionType, timeSendKitchenInfo, printKitchenOrder, printBill);
    }

    /**
     * lưu hóa đơn
     */
    public boolean saveOrder3() {
        // Returns true once the async table check has started, not when the save itself is done;
        // the actual save runs in the callback.
        if (detailBillAdapter.getItemCount() > 0) {
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(),
                        getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                // The delivery dialog opens only after data changed; otherwise just the message is
                // shown.
                if (isDataChanged) {
                    Bundle params = new Bundle();
                    MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectOrderType", params);
                    showDeliveryInfoDialog();
                }
                return false;
            }
            if (isTableSelectionMissing()) {
                String title = getString(R.string.create_order_msg_not_select_table_when_save);
                showMessageAndRefresh(title, SaveActionType.SAVE, false);
                return false;
            }
            if (checkConcurrency()) return false;
            checkDuplicateTable(tableReferences, new ICheckTableAvailable() {
                @Override
                public void onCheckDuplicateTableResponse(boolean isError) {
                    if (isError) {
                        if (PermissionManager.getInstance().isCheckPrintSettingBeforeSave()) {
                            boolean isSuccess = isValidatePrintSettingSuccess();
                            if (!isSuccess) {
                                return;
                            }
                        }
                        checkAndSaveOrder(SaveActionType.SAVE, false);
                    }
                }
            });
            return true;
        } else {
            new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
            return false;
        }
    }

    /**
     * chọn nút lưu và tiếp tục thêm mới
     */
    public void saveAndAddNew() {
        if (detailBillAdapter.getItemCount() > 0) {
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(),
                        getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                if (isDataChanged) {
                    Bundle params = new Bundle();
                    MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectOrderType", params);
                    showDeliveryInfoDialog();
                }
            } else {
                if (isTableSelectionMissing()) {
                    String title = getString(R.string.create_order_msg_not_select_table_when_save);
                    showMessageAndRefresh(title, SaveActionType.SAVE_AND_ADD, false);
                } else {
                    if (checkConcurrency()) return;
                    checkDuplicateTable(tableReferences, new ICheckTableAvailable() {
                        @Override
                        public void onCheckDuplicateTableResponse(boolean isError) {
                            if (isError) {
                                if (PermissionManager.getInstance().isCheckPrintSettingBeforeSave()) {
                                    boolean isSuccess = isValidatePrintSettingSuccess();
                                    if (!isSuccess) {
                                        return;
                                    }
                                }
                                checkAndSaveOrder(SaveActionType.SAVE_AND_ADD, false);
                            }
                        }
                    });

                }
                // Runs on every save-and-add path past delivery validation, even when a missing
                // table stopped the save.
                if (!PermissionManager.getInstance().isKeepOrderTypeAfterSave()) {
                    spOrderType.setSelection(0);
                }
            }
        } else {
            new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
        }
    }

    public void updateView() {
        updateTotalAmount();
        updateDiscountVisibility();
        updateOrderInfoView();
        updateButtonVisibility();
        edtWaitingNumber.setText(order.getWaitingNumber() == null ? "" : order.getWaitingNumber());
    }


    /**
     * Reads the sale channel when sale channels are in use, otherwise the delivery partner; a
     * blank ID means no policy.
     */
    public boolean hasSalePolicyForChannel() {
        String orderSaleChannelId;
        if (PermissionManager.getInstance().isManageBySaleChannel()) {
            orderSaleChannelId = order.getSaleChanelID();
        } else {
            orderSaleChannelId = order.getDeliveryPartnerID();
        }
        boolean hasSalePolicyForChannel = false;
        if (!CommonUtils.isNullOrBlank(orderSaleChannelId)) {
            int count = SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(orderSaleChannelId);
            if (count > 0) {
                hasSalePolicyForChannel = true;
            }
        }
        return hasSalePolicyForChannel;
    }

    /**
     * Any change to the order, any tracked original line or any added/edited line counts as
     * unsaved; a missing order or an error means none.
     */
    public boolean hasUnsavedChanges() {
        try {
            if (order == null) {
                return false;
            }

            if (order.isChanged()) {
                return true;
            }

            if (orderDetails != null && !orderDetails.isEmpty()) {
                return true;
            }
            for (OrderDetail currentDetail : detailBillAdapter.getNonPromotionDetails()) {
                if (currentDetail.getEEditMode() == EditMode.EDIT || currentDetail.getEEditMode() == EditMode.ADD) {
                    return true;
                }
            }
            if (orderDetails != null && !orderDetails.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }
    private boolean refreshEnabled = true;
    public boolean isBusy = false;

    public AddOrderFragment(boolean isNewOrder, Order order, MapObject mapObject, SourceScreen sourceScreen) {
        this.mapObject = mapObject;
        this.isNewOrder = isNewOrder;
        this.orderSource = sourceScreen;
        if (isNewOrder) {
            createNewOrder();
        } else {
            try {
                // A checked-in booking becomes a brand-new order with a fresh number, id and the
                // cached user as employee, in ADD mode. Any other existing order is reloaded from
                // the local database and opened in EDIT mode.
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    this.checkedInBooking = true;
                    this.order = OrderConverter.toOrderFromBooking(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(CommonUtils.generateUuid());
                    this.order.setEmployeeID(CommonUtils.getCachedUserId());
                    this.order.setEmployeeName(CommonUtils.getCachedUserFullName());
                    this.order.setEEditMode(EditMode.ADD);
                }
                // orderId comes from the order passed in, not from this.order. For a booking it is
                // the passed order's id, not the newly generated one, and it is this id that the
                // duplicate-table check excludes.
                this.orderId = order.getOrderID();
                // A deep copy is kept before any edit so later changes can be compared against, or
                // rolled back to, the loaded state.
                this.originalOrder = JsonMapper.getInstance().copyObject(this.order, Order.class);
                this.order.cloneObject();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // The table list is always recreated, so a fragment opened from the map starts with
        // exactly one table.
        this.tableReferences = new ArrayList<>();
        this.savedTableReferences = new ArrayList<>();
        if (mapObject != null) {
            this.tableReferences.add(OrderConverter.toOrderTableReference(mapObject, this.order));
            setAutoNumberOfPeople(true);
        } else {
            setAutoNumberOfPeople(false);
        }
        clearSuggestProducts();
    }

    /**
     * Same as the first constructor, except that a new order can be started as delivery or
     * take-away, both not yet processed. Any other order type keeps the defaults from
     * createNewOrder().
     */
    public AddOrderFragment(boolean isNewOrder, Order order, OrderType orderType, MapObject mapObject, SourceScreen sourceScreen) {
        this.mapObject = mapObject;
        this.isNewOrder = isNewOrder;
        this.orderSource = sourceScreen;
        if (isNewOrder) {
            createNewOrder();
            switch (orderType) {
                case DELIVERY:
                    this.order.setEOrderType(OrderType.DELIVERY);
                    this.order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                    break;
                case BRING_HOME:
                    this.order.setEOrderType(OrderType.BRING_HOME);
                    this.order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                    break;
            }

        } else {
            try {
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    this.checkedInBooking = true;
                    this.order = OrderConverter.toOrderFromBooking(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(CommonUtils.generateUuid());
                    this.order.setEmployeeID(CommonUtils.getCachedUserId());
                    this.order.setEmployeeName(CommonUtils.getCachedUserFullName());
                    this.order.setEEditMode(EditMode.ADD);
                }
                this.orderId = order.getOrderID();
                this.originalOrder = JsonMapper.getInstance().copyObject(this.order, Order.class);
                this.order.cloneObject();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        this.tableReferences = new ArrayList<>();
        this.savedTableReferences = new ArrayList<>();
        if (mapObject != null) {
            this.tableReferences.add(OrderConverter.toOrderTableReference(mapObject, this.order));
            setAutoNumberOfPeople(true);
        } else {
            setAutoNumberOfPeople(false);
        }
        clearSuggestProducts();
    }

    /**
     * This constructor does not set orderSource, so it stays null for orders opened through it.
     */
    public AddOrderFragment(boolean isNewOrder, Order order, MapObject mapObject) {
        this.mapObject = mapObject;
        this.isNewOrder = isNewOrder;
        if (isNewOrder) {
            createNewOrder();

        } else {
            try {
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    this.checkedInBooking = true;
                    this.order = OrderConverter.toOrderFromBooking(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(CommonUtils.generateUuid());
                    this.order.setEmployeeID(CommonUtils.getCachedUserId());
                    this.order.setEmployeeName(CommonUtils.getCachedUserFullName());
                    this.order.setEEditMode(EditMode.ADD);
                }
                this.orderId = order.getOrderID();
                this.originalOrder = JsonMapper.getInstance().copyObject(this.order, Order.class);
                this.order.cloneObject();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        this.tableReferences = new ArrayList<>();
        this.savedTableReferences = new ArrayList<>();
        if (mapObject != null) {
            this.tableReferences.add(OrderConverter.toOrderTableReference(mapObject, this.order));
            setAutoNumberOfPeople(true);
        } else {
            setAutoNumberOfPeople(false);
        }
        clearSuggestProducts();
    }

    private void enableRefresh() {
        this.refreshEnabled = true;
    }

    private void bindOrderTypeSpinner() {
        this.spOrderType.setOnItemSelectedListener(this.orderTypeSelectedListener);
    }

    private void printOrderManualHandle(SaveActionType saveActionType, List<OrderDetail> orderDetains, IPrintOrderWithSaveOrderByManualHandleResultListener iPrintOrderResultListener, PrepareOrderData prepareOrderData) {
        sendToKitchenAndPrint(saveActionType, orderDetains, false, iPrintOrderResultListener, prepareOrderData);
    }

    private void printOrder(SaveActionType saveActionType, List<OrderDetail> orderDetails, IPrintOrderResultListener iPrintOrderResultListener) {
        sendKitchenOrderWithProgress(saveActionType, orderDetails, false, iPrintOrderResultListener);
    }

    private void hideExpandIcon() {
        this.expandIcon.setVisibility(View.GONE);
    }

    private void hideButtonContainer() {
        this.buttonContainer.setVisibility(View.GONE);
    }

    private void cancelDetail(OrderDetail orderDetail, double quantity, Reason reason) {
        // The free item is added only through the confirmation callback, after the give-away is
        // confirmed.
        giveAwayFoodWithConfirm(orderDetail, quantity, reason.getReasonName(), () -> addFreeItem(orderDetail, reason, quantity));
    }

    private void hideSendKitchenButton() {
        this.viewBtnSendKitchen.setVisibility(View.GONE);
    }

    private void showButtonContainer() {
        this.buttonContainer.setVisibility(View.VISIBLE);
    }

    private void onMenuItemSelected(View view, int i4) {
        onInventoryItemClicked(i4);
    }

    private void hidePromotionButton() {
        if (viewBtnPromotion != null) {
            viewBtnPromotion.setVisibility(View.GONE);
        }
    }

    private void changeOrderStatus(CategoryType categoryType) {
        loadMenuCategories(categoryType, 0);
    }

    /**
     * Asks the server whether the given tables are already held by another order, excluding the
     * current orderId, and reports the outcome through the callback. If the callback or the local
     * check throws, the exception is only logged and the callback is never called.
     */
    private void checkTableAvailable(List<DinningTableReference> dinningTableReferences, ICheckTableAvailable CheckTableAvailable) {
        CommonService.getInstance().validateDuplicateTable(dinningTableReferences, orderId, new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    boolean isTableGroupInUse = AddOrderBusiness.isTableGroupInUse(dinningTableReferences, orderId);
                    CheckTableAvailable.onCheckDuplicateTableResponse(!isTableGroupInUse);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onErrorService(String message) {
                try {
                    boolean isTableGroupInUse = AddOrderBusiness.isTableGroupInUse(dinningTableReferences, orderId);
                    CheckTableAvailable.onCheckDuplicateTableResponse(!isTableGroupInUse);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public String getTag() {
                // This tag identifies the request in the service layer.
                return "checkValidateDuplicateTableOnCukCukServer";
            }

            @Override
            public void onStartService() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    boolean isNotDuplicate = true;
                    if (!CommonUtils.isNullOrBlank(jsonObject.toString())) {
                        CheckDuplicateTableResult checkDuplicateTableResult = GsonHelper.getDefaultGson().fromJson(jsonObject.toString(), CheckDuplicateTableResult.class);
                        // A parsed result decides availability; only a blank body or a null parse
                        // falls through to the default of available below.
                        if (checkDuplicateTableResult != null) {
                            isNotDuplicate = checkDuplicateTableResult.isSuccess();
                            if (!isNotDuplicate) {
                                if (!CommonUtils.isNullOrBlank(checkDuplicateTableResult.getTableNameToMessage())) {
                                    // The dialog is built on the application context rather than
                                    // the fragment's activity, so it does not depend on this
                                    // fragment still being attached.
                                    MessageDialog2 dialog = new MessageDialog2(MyApplication.getAppContext(), String.format(MyApplication.getAppContext().getString(R.string.create_order_msg_table_is_used), checkDuplicateTableResult.getTableNameToMessage()));
                                    dialog.show();
                                } else {
                                    // With no table name to show, the server's refusal is replaced
                                    // by the local group check: the tables are free when not in use.
                                    isNotDuplicate = !AddOrderBusiness.isTableGroupInUse(dinningTableReferences, orderId);
                                }
                            }
                            CheckTableAvailable.onCheckDuplicateTableResponse(isNotDuplicate);
                            return;
                        }
                    }
                    // An empty body or a payload that parses to null is treated as the tables
                    // being free.
                    CheckTableAvailable.onCheckDuplicateTableResponse(true);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    private void refreshOrderView(int i3) {
        refreshDetailState();
    }

    final void prepareAndSaveOrder(List<OrderDetail> orderDetails, SaveActionType saveActionType, PrepareOrderData prepareOrderData, boolean isDeleteOrder, boolean sendKitchen, List<OrderDetail> orderDetail, boolean printOrder, ISaveOrder iSaveOrder) {
        // Passes null in the fourth argument slot of the retry dialog, which this method's own
        // parameters do not supply.
        showRetryConfirmDialog(orderDetails, saveActionType, prepareOrderData, null, isDeleteOrder, sendKitchen, orderDetail, printOrder, iSaveOrder);
    }

    private void updateSuggestedItems() {
        // Posted to run later on the current thread's queue, so used counts are increased from the
        // adapter's details as they stand at that point.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The adapter can still be null at that point; the counts are then left unchanged.
                if (detailBillAdapter != null) {
                    AddOrderBusiness.increaseUsedCounts(inventoryItems2, detailBillAdapter.getData());
                }
            }
        });
    }

    private void showPromotionButton() {
        if (viewBtnPromotion != null) {
            viewBtnPromotion.setVisibility(View.VISIBLE);
        }
    }

    private void updateOrderDetail(int i3, OrderDetail orderDetail) {
        changeTimesSendKitchen(i3, orderDetail, false);
    }

    @Subscribe
    public void onEvent(OnSAInvoiceSaveDraft event) {
        try {
            String orderID = event.getOrderID();
            // Only the draft saved for this fragment's own order matters: the fragment removes
            // itself and resets to a blank order.
            if (order != null && TextUtils.equals(orderID, order.getOrderID())) {
                // The fragment is removed from its parent's child manager before its state is
                // reset.
                getParentFragment().getChildFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
                initChannelId();
                initAreaId();
                createNewOrder();
                clearOrderDetails();
                // How the screen is restored depends on which parent hosts the fragment. Swiping
                // is re-enabled only for the order list and map parents, and failure to do so is
                // logged without stopping the reset.
                if (getParentFragment() instanceof OrderFirstFragment2) {
                    OrderFirstFragment2 orderFirstFragment = (OrderFirstFragment2) getParentFragment();
                    orderFirstFragment.setSelected(true);
                    orderFirstFragment.showCurrentOrderView();
                    try {
                        mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                } else if (getParentFragment() instanceof MapContainerFragment) {
                    MapContainerFragment mapContainerFragment = (MapContainerFragment) getParentFragment();
                    mapContainerFragment.hideMapFragment();
                    try {
                        mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                } else if (getParentFragment() instanceof WeighItemFragment) {
                    WeighItemFragment weighItemFragment = (WeighItemFragment) getParentFragment();
                    weighItemFragment.hideConfirmFragment();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnSAInvoiceChanged event) {
        try {
            // Any change other than a payment marks the invoice dirty; a null event or a payment
            // clears the flag.
            if (event != null && !event.isPayment()) {
                isDirty2 = true;
            } else {
                isDirty2 = false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOrderDetailCancel event) {
        // Marks a cancel as pending before the details are reloaded, then recomputes the totals
        // from the reloaded list.
        isCancelPending = true;
        loadOrderDetails(order.getOrderID());
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnCallInventoryItem event) {
        try {
            // Voice orders are ignored while the screen is hidden.
            if (isHidden()) {
                return;
            }
            List<InventoryItem> inventoryItems = inventoryItems2;
            boolean hasService = false;
            HashMap<InventoryItem, List<InventoryItemMaterial>> materialMap = new HashMap<>();
            for (InventoryItemCallSpeech callSpeech : event.getListInventoryItemName()) {
                boolean isFound = false;
                for (InventoryItem inventoryItem : inventoryItems) {
                    // Speech names are matched accent-insensitively against the search form of
                    // each item; only the first match is used, and the quantity is truncated to an
                    // int.
                    if (inventoryItem.getInventoryItemNameForSearch().equalsIgnoreCase(CommonUtils.removeVietnameseAccents(callSpeech.getInventoryItemName()))) {
                        onItemClicked(inventoryItem, (int) callSpeech.getQuanlity());
                        isFound = true;
                        // Any matched item outside these four types sets hasService, which makes
                        // the speech reply play with true instead of false.
                        if (inventoryItem.getEInventoryItemType() != InventoryItemType.DISH_BY_GROUP
                                && inventoryItem.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL
                                && inventoryItem.getEInventoryItemType() != InventoryItemType.MATERIAL
                                && inventoryItem.getEInventoryItemType() != InventoryItemType.DRINK_BY_GROUP) {
                            hasService = true;
                        }
                        break;
                    }
                }
                // Names not matching a menu item are looked up among the item materials
                if (!isFound) {
                    // Every heard name that found no menu item triggers a fresh read of all item
                    // materials; all matching materials are grouped by their parent item in
                    // materialMap.
                    for (InventoryItemMaterial inventoryItemMaterial : SQLiteInventoryItemMaterialBL.getInstance().getAllInventoryItemMaterial()) {
                        if (CommonUtils.removeVietnameseAccents(inventoryItemMaterial.getInventoryItemName()).equalsIgnoreCase(CommonUtils.removeVietnameseAccents(callSpeech.getInventoryItemName()))) {
                            AddOrderBusiness.addMaterialToMap(materialMap, inventoryItemMaterial, callSpeech.getQuanlity());
                        }
                    }
                }
            }
            // Each parent item is added with its grouped materials; a dish made of materials gets
            // its child line per material from addOrderDetailFromItem itself.
            for (Map.Entry<InventoryItem, List<InventoryItemMaterial>> entry : materialMap.entrySet()) {
                addOrderDetailFromItem(entry.getValue(), entry.getKey());
            }
            if (hasService) {
                EventBus.getDefault().post(new OnPlaySpeech(true, event.getUrlSpeech()));
                return;
            }
            EventBus.getDefault().post(new OnPlaySpeech(false, event.getUrlSpeech()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSpeechToOrderSettingChanged event) {
        try {
            // Both assistant settings changes reset the same state: suggestions and the remembered
            // speech and search keys are cleared so stale results are not reused.
            updateAssistantVisibility();
            clearSuggestProducts();
            lastSpeechKey = null;
            currentKeyword = null;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSuggestInventorySettingChanged event) {
        try {
            updateAssistantVisibility();
            clearSuggestProducts();
            lastSpeechKey = null;
            currentKeyword = null;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventChangeMenuLayoutColumn event) {
        // Recomputes the menu grid's column count for the current expanded or collapsed category
        // state.
        setColumnCount(getNumColumns(categoryExpanded));
    }

    private void confirmOrderDetail(OrderDetail orderDetail, int position, Date newCheckInDate) {
        // The check-in time changes only through the confirmation callback. If the edit is not
        // confirmed, the detail keeps its old time.
        requestEditTimeConfirm(orderDetail, newCheckInDate, () -> setCheckInTime(orderDetail, newCheckInDate, position));
    }

    private void setTitleText(String title) {
        // Prefixes the title with CommonUtils.getBlankText() so the header text starts with that
        // spacing.
        headerTextView.setText(String.format("%s%s", CommonUtils.getBlankText(), title));
    }

    private void cancelDetailWithReason(OrderDetail orderDetail, double quantity, Reason reason) {
        cancelDetail(orderDetail, quantity, reason);
    }

    private void showImageView() {
        expandIcon.setVisibility(View.VISIBLE);
    }

    private void updateDetailBillList() {
        // Sends only the non-promotion details to the customer display, so promotion lines are not
        // shown there.
        CustomerDisplayManager.updateOrders(detailBillAdapter.getNonPromotionDetails());
    }

    private int getColorCompat(int colorId) {
        return ContextCompat.getColor(getActivity(), colorId);
    }

    private void loadInventoryData(IInventoryLoaderCallback iInventoryLoaderCallback) {
        loadInventoryData2(iInventoryLoaderCallback);
    }

    /**
     * Adds a single unit; the quantity is always 1.0.
     */
    private void addInventoryItem(InventoryItem inventoryItem) {
        addInventoryItem(inventoryItem, 1.0);
    }

    private void loadOrdersByDetailType(MenuCategoryType detailType) {
        loadDisplayInventoryItemList(detailType, false);
    }

    private void showBookingView() {
        viewBooking.setVisibility(View.VISIBLE);
    }

    private void loadOrderData(IOrderLoaderCallback callback) {
        initOrderDetailView(callback);
    }

    /**
     * Uses the item at the adapter's selected position. This needs a valid selection, or getItem
     * will be handed an out-of-range index.
     */
    private void filterMenuByCategory() {
        // Update category from current selection position
        changeOrderStatus(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter());
    }

    private void saveOrderOfType(SaveActionType actionType, ISaveOrder saveOrderListener) {
        saveOrderWithCheck(actionType, null, saveOrderListener, true);
    }

    private void clearDetailBill() {
        detailBillAdapter.clear();
    }

    /**
     * Saving for a changed order needs all three conditions: the booking was not checked in, the
     * order's print data changed, and the app setting allows it. The app setting is read last.
     * This also needs order to be non-null.
     */
    private boolean shouldSaveChangedOrder() {
        return !checkedInBooking && order.isPrintOrderChanged() && CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
    }

    private void processOrderType(SaveActionType actionType) {
        processOrderAction(actionType, null, true);
    }

    private void refreshOrderState() {
        reloadView(false);
    }

    private void updateInventoryQuantity(InventoryItem inventoryItem) {
        // Shows the out-of-stock dialog for a quantity of 1.0.
        showOutOfStockDialog(inventoryItem, 1.0);
    }

    /**
     * Reads the saved "TYPE_DISPLAY_MENU" preference, with 1 as the default. A stored value of 1
     * is treated as "use the layout resource", so the column count then comes from resources, not
     * from the preference.
     */
    private int getNumColumns(boolean full) {
        int numColumns = CachedPreferences.getInstance().getInt("TYPE_DISPLAY_MENU", 1);
        if (numColumns == 1) {
            // When full is true the count comes from num_column_product; otherwise it comes from
            // num_column_product_first. This lets one stored setting yield different widths for
            // the two grids.
            if (full) {
                numColumns = getResources().getInteger(R.integer.num_column_product);
            } else {
                numColumns = getResources().getInteger(R.integer.num_column_product_first);
            }
        } else {
            // Any stored value other than 1 is used as the column count directly. That includes 0
            // or negative values, which are returned unchanged.
            numColumns = CachedPreferences.getInstance().getInt("TYPE_DISPLAY_MENU", 1);
        }
        return numColumns;
    }

    private void updateOrderType(SaveActionType actionType) {

        fillOrderBeforeSave(false, actionType);
    }

    /**
     * A time slot counts only when it is non-null, its ID is non-empty, and its ID is not the
     * all-zero GUID. The all-zero GUID is treated here as "no slot".
     */
    private boolean hasTimeSlot() {
        return timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000");
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_add_order;
    }

    /**
     * Two nulls are equal, and exactly one null counts as a change. Otherwise slots are compared
     * by ID only, so two distinct objects with the same ID are not a change.
     */
    private boolean isTimeSlotChanged(TimeSlot currentTimeSlot, TimeSlot newTimeSlot) {
        if (currentTimeSlot == null && newTimeSlot == null) {
            return false;
        }
        if (currentTimeSlot == null || newTimeSlot == null) {
            return true;
        }
        return !TextUtils.equals(currentTimeSlot.getTimeSlotID(), newTimeSlot.getTimeSlotID());
    }

    /**
     * Stores the flag in isPendingPostLoad; setReadOnly has no other effect.
     */
    public void setReadOnly(boolean readOnly) {
        this.isPendingPostLoad = readOnly;
    }

    public void setMapObject(MapObject data) {
        this.mapObject = data;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }


    /**
     * Stores the flag in isNewOrder.
     */
    public void setFromBooking(boolean fromBooking) {
        this.isNewOrder = fromBooking;
    }

    public Order getOrder() {
        return order;
    }

    public List<DinningTableReference> getTableReferences() {
        return tableReferences;
    }

    /**
     * Adds a single unit of the wrapped item.
     */
    private void addInventoryWrapper(InventoryWrapper item) {
        addInventoryWrapperItem(item, 1.0);
    }

    public void setOrderSource(SourceScreen orderSource) {
        this.orderSource = orderSource;
    }

    public void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    public void hideContentLayout() {
        contentLayout.setVisibility(View.GONE);
    }

    public void setWeighItem(WeighItem data) {
        this.weighItem = data;
    }

    public void applySearch(String result, boolean showNotFound) {
        applySearchWithFlags(result, false, showNotFound);
    }


    public void saveOrder(ISaveOrder saveOrderListener) {
        saveOrder5(saveOrderListener, true);
    }

    public void saveOrder6(ISaveOrder saveOrderListener) {
        saveOrder(saveOrderListener);
    }


    /**
     * The loading state is kept in isBookingLoaded. startLoading, stopLoading and isLoading all
     * share this one flag.
     */
    public void startLoading() {
        isBookingLoaded = true;
    }

    public void stopLoading() {
        isBookingLoaded = false;
    }

    public boolean isLoading() {
        return isBookingLoaded;
    }

    public void saveOrderWithFlag(boolean flag, ISaveOrder saveOrderListener) {
        saveOrder4(flag, false, saveOrderListener);
    }

    /**
     * Stores the flag in isCancelPending.
     */
    public void setTakeAway(boolean takeAway) {
        isCancelPending = takeAway;
    }

    private void setOrderTypeIndex(int index) {
        orderTypeIndex = index;
    }

    private boolean hasUnsentOrderDetail() {
        for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
            if (detail.isNotSend()) {
                return true;
            }
        }
        return false;
    }

    public void setAddOrder(boolean addOrder) {
        setFromBooking(addOrder);
    }

    public void setSourceScreen(SourceScreen sourceScreen) {
        setOrderSource(sourceScreen);
    }

    public void setOrder(Order order) {
        loadOrder(order);
    }

    public void loadOrderData() {
        bindOrderData();
    }

    public void reloadOrder() {
        bindOrderData();
    }

    public void refreshOrderView() {
        refreshDetailState();
    }

    public void refreshView() {
        refreshOrderView();
    }

    public void showDeliveryInfo() {
        showDeliveryInfoDialog();
    }

    public void showInventoryItemDetail(String inventoryItemIds, String inventoryItemId, String itemName) {
        loadSuggestInventory(inventoryItemIds, inventoryItemId, itemName);
    }

    public void reCalculatorPriceMaterial() {
        applyPricePolicy();
    }

    public void updateFreeItemQuantity(OrderDetail orderDetail, double quantity) {
        setFreeItemQuantity(orderDetail, quantity);
    }

    public void resetNumberOfPeople(boolean isFromSplitOrder) {
        setAutoNumberOfPeople(isFromSplitOrder);
    }

    @Override
    public void textSearchAction(int tagId, String data) {
        Log.e("filter", "textSearchAction");
    }

    public boolean validateOrder() {
        // Validates with onlyPlanup set to true.
        return validateOrderWith(true);
    }

    /**
     * Runs sendToKitchen with no target, the given onlyPlanup flag and false as the last argument.
     * Its boolean result is the validation result.
     */
    public boolean validateOrderWith(boolean onlyPlanup) {
        return sendToKitchen(null, onlyPlanup, false);
    }

    /**
     * Needs order to be non-null. Returns false whenever table selection is not required,
     * regardless of the order type.
     */
    public boolean isAtRestaurantOrBooking() {
        return MainActivity.isSelectTableRequired() && (order.getEOrderType() == OrderType.AT_RESTAURANT || order.getEOrderType() == OrderType.BOOKING);
    }

    /**
     * Writes nothing into outState, so no fragment state is added to the saved bundle here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onFinish(int tagId) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
