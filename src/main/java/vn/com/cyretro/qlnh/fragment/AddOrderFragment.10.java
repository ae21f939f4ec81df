package vn.com.cyretro.qlnh.fragment;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.ScanInventoryItemDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.TimeSlot;

public class AddOrderFragment extends BaseFragment
        implements View.OnClickListener, OnKeySearchChange {
    /**
     * Total amount of the order
     */
    private double totalAmount;
    private TimeSlot timeSlot;
    public boolean isReadOnly;
    Order order;
    List<DinningTableReference> tableReferences;
    private BADeposit baDeposit;
    private CAReceipt caReceipt;
    int numberOfPeople;
    private DepositTakeMoneyObject depositTakeMoney;
    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;
    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.viewTableSelector)
    View viewTableSelector;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;
    private List<Category> categories;
    private List<InventoryItem> inventoryItems = new ArrayList<>();
    private TextView totalAmountText;
    private RecyclerView recyclerView;
    private InventoryItemRVAdapter inventoryItemAdapter;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private boolean changeInfoOrder;
    private boolean isDirty;
    private CategoryAdapter categoryAdapter;
    private ScanInventoryItemDialog scanInventoryItemDialog;
    private int barcodeScanCount;
    private MobileConcurrencyDialog concurrencyDialog;
    private SelectProductByMaterialDialog selectProductDialog;
    public boolean isSaving = false;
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

    private boolean categoryExpanded;
    private CardView cardInventoryCategory;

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
                case DISH_BY_GROUP:
                case DRINK_BY_GROUP:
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
                        openCustomComboDialog(inventoryWrapper);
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
                            OrderDetail mOrderDetail = addOrderDetailFromItem(selectProductDialog.getAdapter().getSelectedMaterials(), inventoryItemDetail);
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

}
