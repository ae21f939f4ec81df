package vn.com.cyretro.qlnh.fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.DetailAdditionalDialog;
import vn.com.cyretro.qlnh.dialog.NoteDialog;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    @BindView(R.id.tv_content_nodata)
    TextView tvContentNoData;
    @BindView(R.id.layout_notice_empty_data)
    LinearLayout layoutNoticeEmptyData;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;

    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    Order order;
    private DepositTakeMoneyObject depositTakeMoney;
    // bản ghi tạm ứng chứng từ thu
    private CAReceipt caReceipt;
    private BADeposit baDeposit;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private InventoryItemRVAdapter inventoryItemAdapter;
    private RecyclerView recyclerView;
    List<DinningTableReference> tableReferences;
    private ProductSuggestAdapter suggestAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private boolean categoryExpanded;
    private ImageView expandIcon;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();
    private int formOffset;
    private String areaId;
    public boolean isReadOnly;
    private String channelId;
    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;
    public boolean isSaving = false;
    private List<TypeOrder> orderTypes = null;
    private int selectedIndex = 0;
    private int selectedIndex2 = 0;
    private TimeSlot selectedTimeSlot;
    private TimeSlot timeSlot;
    private MainActivity mainActivity;
    private boolean isClickAllowed;
    boolean isNewOrder;
    private boolean hasDelayedSend;

    private LinearLayout buttonContainer;
    private int timesToSendKitchen;
    @BindView(R.id.tv_title_suggest_inventory)
    TextView tvTitleSuggestInventory;

    private MobileConcurrencyDialog concurrencyDialog;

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
                    if (distinctDetail.getPromotionID().equals(detail.getPromotionID()) && TextUtils.equals(distinctDetail.getItemID(), detail.getItemID()) && !PermissionManager.getInstance().isApplyTimeSlotSalePrice()) {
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
        if (CommonUtils.appSettings.isApplySalePolicyByArea()) {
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
                    loadInventoryByDeliveryPartner(PermissionManager.getInstance().isUseSaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID());
                }
                else {
                    if(hasTimeSlot()) {
                        reloadInventoryItems(timeSlot.getTimeSlotID());
                    }
                    else {
                        // The all-zero id is passed when there is no time slot.
                        reloadInventoryItems("00000000-0000-0000-0000-000000000000");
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
            refreshSuggestEmptyState();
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
            if (!StringUtils.equals(PermissionManager.getInstance().isUseSaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID(), typeOrder.getDeliveryPartnerID())) {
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
            applyDeliveryOrderType(order);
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
                            && !PermissionManager.getInstance().isSeparateSameItems()
                            && !AddOrderBusiness.hasAdditionDetails(detailBillAdapter.getNonPromotionDetails(), detail, i)
                            && detail.getPromotionID() == null) {
                        // kiểm tra các định lượng có các thành phần giống nhau không
                        List<OrderDetail> orderMaterials = AddOrderBusiness.getMaterialDetails(detailBillAdapter.getNonPromotionDetails(), detail, i);

                        boolean isEqual = AddOrderBusiness.isSameMaterials(loadInventoryItemMaterials(item.getInventoryItemID()), orderMaterials);
                        // A null sale-policy price counts as 0 here, so it only compares equal to
                        // a line whose policy price is also 0.
                        double price = item.getPriceSalePolicy() == null ? 0 : item.getPriceSalePolicy();

                        // món dùng theo khung giờ và không cùng 1 khung giờ thì không cùng món được
                        if (PermissionManager.getInstance().isApplyTimeSlotSalePrice() && detail.getUsedSalePriceByTimeSlot()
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
                            if (PermissionManager.getInstance().isApplyTimeSlotSalePrice() && detail.getUsedSalePriceByTimeSlot()
                                    && !StringUtils.equals(detail.getTimeSlotID(), item.getTimeSlotID())) {
                                detail.setTimeSlotID(item.getTimeSlotID());
                                detail.setTimeSlot(selectedTimeSlot);
                            }
                            isAdded = true;
                        }
                    }
                }
            }
            // The loop does not stop at the first match, so every matching parent line gets the
            // quantity added. A new line is added only when nothing matched.
            if (!isAdded) {
                addItemToOrder(item, quantity);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragment addDetailCombo");
        }
    }

    //  Kiểm tra có nên apply lại bảng giá đơn không
    private boolean isSaleChannelChanged() {
        boolean isSaleChanelChanged = !StringUtils.equals(PermissionManager.getInstance().isUseSaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID(), channelId);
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
                    new MessageDialog2(getContext(), getString(R.string.common_msg_error));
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
        saveOrderAndPrint(actionType, timeSendKitchenInfo, isBypassCheckQuickPayment, false);
    }
}
