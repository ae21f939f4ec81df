package vn.com.cyretro.qlnh.fragment;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.ImageLoader;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener,
        OnKeySearchChange {

    private MobileConcurrencyDialog concurrencyDialog;

    private CategoryAdapter categoryAdapter;

    private InventoryItemRVAdapter inventoryItemAdapter;

    private GridSpacingItemDecoration gridHelper;

    private DepositTakeMoneyObject depositTakeMoney;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private boolean isPendingRefresh;
    private List<InventoryItem> inventoryItems;
    private boolean isDirty;
    private WeighItem weighItem;
    private MainActivity mainActivity;
    private CardView cardInventoryCategory;
    private boolean categoryExpanded;

    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;

    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;

    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;

    private int formOffset;

    private RecyclerView recyclerView;

    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;

    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;

    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;

    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;

    @BindView(R.id.tvTableName)
    TextView tvTableName;

    @BindView(R.id.viewBooking)
    View viewBooking;

    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;

    @BindView(R.id.viewTableSelector)
    View viewTableSelector;


    private SparseArray<List<InventoryItem>> inventoryItemsByType = new SparseArray<>();
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();

    public boolean isSaving = false;

    private boolean isActionLocked;

    private AdapterView.OnItemSelectedListener orderTypeSelectedListener;

    Order order;

    List<DinningTableReference> tableReferences;

    private List<DinningTableReference> savedTableReferences;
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
            ServeTabFragment pagerAdapter = mainActivity.getPagerAdapter();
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
                boolean canEdit = CommonUtils.AppSettings.isApplySalePolicyByArea();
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
                    updateQuantityCustomer(is_up);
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
                    setQuantityCustomer(numberPeople);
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

    GridLayoutManager gridLayoutManager;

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
            p7.b_2 preloader = new p7.b_2<>(
                    ImageLoader.withFragment(this), inventoryItemAdapter,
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
                                ImageLoader.withFragment(AddOrderFragment.this).clear(imageViewHolder.productImage);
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
    private TimeSlot timeSlot;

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
                reloadInventoryItems(timeSlotId);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PrintCommon printCommon;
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
                    booking.setAllowStoreDinningInOrderTemp(CommonUtils.AppSettings.isAllowDiningList());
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
                                oldBooking.setAllowStoreDinningInOrderTemp(CommonUtils.AppSettings.isAllowDiningList());
                                MobileOrderHelper.setBookingDinningList(oldBooking, null, dinningTableRefOld);
                                SQLiteBookingBL.getInstance().updateBooking(oldBooking, dinningTableRefOld, false);

                                booking.setAllowStoreDinningInOrderTemp(CommonUtils.AppSettings.isAllowDiningList());
                                MobileOrderHelper.setBookingDinningList(booking, null, dinningTableReferences);
                                SQLiteBookingBL.getInstance().updateBooking(booking, dinningTableReferences, false);
                            }
                        } else {
                            booking.setEBookingStatus(bookingStatus);
                            booking.setAllowStoreDinningInOrderTemp(CommonUtils.AppSettings.isAllowDiningList());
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
                newBooking.setAllowStoreDinningInOrderTemp(CommonUtils.AppSettings.isAllowDiningList());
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
            if (PrintCommon.needsPrintOrderSetup()) {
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

    private ProductSuggestAdapter suggestAdapter;
    private InventoryItemSearchAdapter searchAdapter;

    private final int maxDisplayCount;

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
}
