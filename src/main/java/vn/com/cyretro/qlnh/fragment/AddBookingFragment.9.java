package vn.com.cyretro.qlnh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.Collections;
import java.util.List;

import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationContainerFragment;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationHostFragment;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.util_common.ViewUtils;

public class AddBookingFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;

    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;

    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;

    @BindView(R.id.tvTimeSendKitchen)
    TextView tvTimeSendKitchen;
    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;
    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;

    PrintCommon printer;
    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;
    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;

    private CategoryAdapter categoryAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private ProductAdapter2 inventoryAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;

    @BindView(R.id.tvTableName)
    TextView tvTableName;
    boolean isAtRestaurant;
    private boolean editMode;
    private ImageView collapseImage;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_close_suggest_product)
    ImageView ivCloseSuggestProduct;
    @BindView(R.id.btn_show_suggest_product)
    FloatingActionButton btnShowSuggestProduct;
    @BindView(R.id.layout_suggest_product)
    LinearLayout layoutSuggestProduct;
    MainActivity mainActivity;
    private int customerCount;
    private List<Category> categories;
    private TextView totalMoneyView;
    private GridView gridInventory;
    private CardView cardCategory;
    private LinearLayout contentLayout;
    private LinearLayout footerLayout;
    Order order;
    Booking booking;
    private TextView textBookingNo;
    private TimeSlot timeSlot;
    private int numberOfPeople = 0;
    private boolean hasSendTimes = false;
    private int timesSentToKitchen = 0;
    private final int screenMode;
    private String currentText;
    public boolean isReadOnly;
    PrintCommon.PrintStatus printChoice;
    private GridView categoryGridView;
    private List<DinningTableReference> dinningTableReferences;
    private boolean isOpenedFromParent;
    private int orderType;

    /**
     * Shows the combo picker; each confirmed combo is added to the order with quantity 1.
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
     * Empties the order lines and resets the kitchen-send count and tables before refreshing the
     * view, so totals and table name reflect the empty state.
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
     * Returns to whatever screen hosted this form. A positive customerCount switches the main
     * pager page; otherwise the host fragment decides how the form is removed.
     */
    public void closeFragment() {
        try {
            // customerCount is passed straight to selectPage as the page to show, so it is only
            // used when greater than zero.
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
                        switchChildFragment(of2);
                    } else if (parentFragment instanceof MapContainerFragment) {
                        DiagramFragment diagramFragment = ((MapContainerFragment) parentFragment).getMapFragment();
                        if (diagramFragment != null) {
                            diagramFragment.reloadAreas();
                        }
                    }
                }
            }
            // Inside MainActivity each host type removes the form its own way; outside it, only
            // the receptionist role removes the form in place, and other roles fall back to the
            // activity's back handling.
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
                        // The form is detached and its order cleared before the host shows its
                        // list, so the next open starts from an empty order.
                        childFragmentManager.m().p(this).i();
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

    @OnClick(R.id.addOrderFragment_btnAddOtherItem)
    void clickAddOtherItem(final View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            addNewDetail();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.addOrderFragment_viewBooking)
    void clickBooking(final View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            // A missing order or booking ID opens the booking dialog empty instead of prefilled
            // from the current order.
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
     * Leaves the form; asks for confirmation only when isDataChanged reports edits. The current
     * people count and table or time-slot info are written to the order first so that check sees
     * them.
     */
    @OnClick(R.id.addOrderFragment_btnOutService)
    void clickCancelOrder(final View view) {
        try {

            CommonUtils.disableViewBriefly(view);
            // orderType 0 takes table info from the selected tables; other types instead take the
            // time slot, kept only when it has an ID and time-slot pricing is enabled.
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

    @OnClick(R.id.viewBtnClearSearch)
    void clickClearSearch(final View view) {
        try {
            ViewUtils.disableViewTemporary(view);

            atSearchInventory.clearText();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.addOrderFragment_viewOrderInfo)
    void clickOrderInfo(final View view) {
        ViewClickThrottle.disableViewBriefly(view);
        showBillSummaryDialog();

    }

    @OnClick(R.id.addOrderFragment_btnSaveOrder)
    void clickSaveOrder(final View view) {
        try {

            CommonUtils.disableViewBriefly(view);
            saveBooking4();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.addOrderFragment_viewSelectCustomer)
    void clickSelectCustomer(final View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            showNumberPersonKeyboard();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.addOrderFragment_viewSelectOrderDelivery)
    void clickSelectOrderType(final View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            showDeliveryInfoDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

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
        try {
            List<OrderDetail> details = detailBillAdapter.getData();
            // nếu lựa chọn cũ đã chọn là gửi bếp mới sẽ cho set tiếp hoặc là lần đầu tiên thì cũng cho phép set
            // giới hạn gửi bếp trên 9 lần
            if (!KitchenRoundUtils.hasActiveRound(details, timesSentToKitchen) && timesSentToKitchen != 0) {
                return;
            }
            // The round counter is capped at 9; at the cap the press still stamps unassigned items
            // with round 9 instead of incrementing.
            if (timesSentToKitchen < 9) {
                timesSentToKitchen += 1;
            }
            tvTimeSendKitchen.setText(String.valueOf(timesSentToKitchen));
            // Records that the user has set rounds explicitly, even when no items were stamped on
            // this press.
            hasSendTimes = true;
            // Only items without a round yet receive the current round number, so items already
            // tagged with an earlier round keep it.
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
     * Saves the booking after confirming printer setup; returns early on a concurrency conflict or
     * when the user chooses to open printer settings, in which case nothing is saved.
     */
    public void saveBooking4() {
        if (checkOrderConcurrency()) return;
        List<BookingDetail> details = OrderConverter.toBookingDetails(detailBillAdapter.getData(), booking);
        // Canceled booking lines are filtered out so they alone do not force a printer check; a
        // null conversion result is treated as an empty list.
        List<BookingDetail> printable = details != null
                ? KitchenPrintHelper.filterCanceledBookingDetails(details)
                : Collections.emptyList();
        // printer settings are only checked when there is something to send
        boolean needPrint = printable != null && !printable.isEmpty()
                || PermissionManager.getInstance().isAutoSendKitchenOnChange();
        // Kitchen printer takes precedence; the bar printer is checked only when no kitchen
        // printer is required.
        if (PrintCommon.isKitchenPrinterRequired() && needPrint) {
            // Defaults to CANCEL_PRINT so a missing printer helper falls through to saving without
            // printing rather than blocking the save.
            printChoice = PrintCommon.PrintStatus.CANCEL_PRINT;
            if (printer != null) {
                printChoice = printer.checkKitchenPrinterSetting(getActivity(), getChildFragmentManager(), true);
            }
            // SETTING_PRINT means the user went to printer settings, so the save is abandoned and
            // must be retried.
            if (printChoice == PrintCommon.PrintStatus.SETTING_PRINT) {
                return;
            }
        } else if (PrintCommon.isBarPrinterRequired() && needPrint) {
            printChoice = PrintCommon.PrintStatus.CANCEL_PRINT;
            if (printer != null) {
                printChoice = printer.checkBarPrinterSetting(getActivity(), getChildFragmentManager(), true);
            }
            if (printChoice == PrintCommon.PrintStatus.SETTING_PRINT) {
                return;
            }
        }
        // Table references are refreshed after saveBooking2 and before they are copied onto the
        // booking and its table name, so the booking carries the latest table selection when
        // printed.
        saveBooking2();
        updateDinningTableReferences();
        MobileOrderHelper.setBookingDinningList(booking, null, dinningTableReferences);
        ImagePrintUtils.setBookingTableName(dinningTableReferences, booking);
        boolean sendChanged = false;
        // Changes are sent automatically only when the permission is on and the booking reports a
        // change; otherwise sendChanged stays false.
        if (PermissionManager.getInstance().isAutoSendKitchenOnChange() && booking.isBookingChanged()) {
            sendChanged = true;
        }
        updateSendStatus(sendChanged);
        List<BookingDetail> bookingDetails = buildBookingDetails();
        saveBookingAndPrint(booking, bookingDetails, dinningTableReferences, sendChanged);
    }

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
        // Both root panels consume every touch so taps do not pass through to views underneath
        // this fragment.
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
            // The product and search adapters both get the order and the price mode, so both lists
            // show prices for the same order type.
            inventoryAdapter.setOrder(order);
            inventoryAdapter.setUsePriceByTime(isAtRestaurant);
            searchAdapter = new InventoryItemSearchAdapter(getActivity(), 0);
            searchAdapter.setOrder(order);
            searchAdapter.setUseOrderTypePrice(isAtRestaurant);
            // The product grid is hidden while search text is present and shown again when the
            // search box is empty.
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
            // The category adapter is filled, then cleared and refilled after the default category
            // is selected, so the list ends up showing each category only once.
            categoryAdapter.addAll(categories);
            initOrderDetailView();
            atSearchInventory.setText("");
            selectDefaultCategory();
            categoryAdapter.clear();
            categoryAdapter.addAll(categories);
            hideCustomerLayout();
            applyCategoryFilter();
            refreshItemList();
            // Requires order to be non-null; a null order throws here and the rest of setup is
            // skipped by the catch below.
            loadOrderDetails(order.getBookingID());
            setBookingNo(order.getBookingNo());
            setupListeners();
            // Time-slot prices are applied to loaded lines only when area-based pricing is off.
            if (!CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                BookingBusiness.applyPricesToOrderDetails(detailBillAdapter.getData(), timeSlot);
            }
            updateView();
            // In edit mode the table name comes from the selected tables; otherwise from the
            // order, and only when the order has a table name.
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

            // Item animation is disabled after setup so frequent list refreshes do not animate
            // each row.
            rvOrderDetail.setItemAnimator(null);
            rvOrderDetail.setHasFixedSize(true);
            applyButtonSizes();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // The suggested-product panel is set up outside the try above, so it runs even if the main
        // setup failed.
        initSuggestProductView();
        // The panel and its show button are toggled as a pair so exactly one is visible; padding
        // is recomputed after each switch.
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

    public void showNoDataLayout() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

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
}
