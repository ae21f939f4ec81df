package vn.com.cyretro.qlnh.fragment;

import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.WidthAnimator;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.BookingDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.SetTimeSendKitchenDialog;
import vn.com.cyretro.qlnh.enums.BookingAction;
import vn.com.cyretro.qlnh.enums.BookingDetailStatus;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.ReferenceType;
import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.CompactDataContent;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.event.OnOrderChanged;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.popup.PopupOrderDetail;
import vn.com.cyretro.qlnh.popup.PopupOrderDetailBill;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddBookingFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    // <editor-fold defaultstate="collapsed" desc="1.Properties">
    Booking booking;

    Order order;

    private GridView gridInventory;

    public static List<InventoryItem> allInventoryItems;

    public static List<InventoryItem> selectedInventoryItems = new ArrayList<InventoryItem>();

    private boolean isFirstLoad = true;

    private CardView cardCategory;

    private CategoryAdapter categoryAdapter;

    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;

    private RecycleViewDetailBillAdapter detailBillAdapter;

    private InventoryItemSearchAdapter searchAdapter;

    @BindView(R.id.layout_notice_empty_data)
    LinearLayout layoutNoticeEmptyData;

    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;

    @BindView(R.id.tv_content_nodata)
    TextView tvContentNoData;

    @BindView(R.id.iv_no_data)
    ImageView ivNoData;

    private int numberOfPeople = 0;

    private String parentDetailId;

    private String orderNote;

    private NetWorkChangeReceiver networkReceiver;

    private int timesSentToKitchen = 0;

    private boolean editMode;

    private List<DinningTableReference> dinningTableReferences;

    private List<OrderDetail> deletedDetails;

    private final int presetValue;

    /**
     * Returns the adapter index of the last row that is a child of parentDetail, scanning from the
     * bottom. When no child exists it returns 0, not -1, so a caller cannot tell "no child" apart
     * from "child at index 0".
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
        // The flag guards the fall-through case: after an unsuccessful scan i is -1, and this
        // yields 0 instead.
        return i >= 0 && b ? i : 0;
    }

    private void registerNetworkReceiver() {
        // Kết nối sự kiện thay đổi mạng
        IntentFilter intentFilter = new IntentFilter();
        // The filter uses the raw connectivity action string, so the receiver fires on any network
        // state change the platform broadcasts under that name.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetWorkChangeReceiver();
        networkReceiver.setNetworkChangeCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
            @Override
            public void networkChange(boolean isNetwork) {
                if (isNetwork) {
                    // With network back but no parent detail chosen there is nothing to suggest
                    // for, so only the no-data notice text and image are restored; visibility of
                    // the list and notice is left as it was.
                    if (CommonUtils.isNullOrBlank(parentDetailId)) {
                        tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                        ivNoData.setImageResource(R.drawable.ic_light_nodata);
                    } else {
                        // Suggestions are keyed by the IDs of every detail currently in the bill,
                        // so reconnecting refreshes them for the whole current order.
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
        // The receiver is registered on the host activity, so it stays live until it is
        // unregistered there; calling this twice registers a second receiver.
        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    private void animateLeftMenuCategory() {
        WidthAnimator.animateWidth(cardCategory, (int) getResources().getDimension(R.dimen.width_menu_left_category), getResources().getInteger(R.integer.left_menu_category_animation_duration));
    }

    /**
     * Broadcasts the edited booking, a detail-change signal and the matching order built from it,
     * then closes the fragment. Any exception is only logged, so a failure part-way leaves earlier
     * events already posted and the fragment open.
     */
    private void saveBookingChanges(Booking booking) {
        try {
            EventBus.getDefault().post(new OnBookingChange(booking, BookingAction.EDIT));
            EventBus.getDefault().post(new OnChangeDetailOrder());
            List<Booking> bookings = new ArrayList<>();
            bookings.add(booking);

            // The converter works on lists, so the single booking is wrapped and only the first
            // resulting order is used.
            List<Order> orders = OrderConverter.toOrdersFromBookings(bookings);
            if (orders != null && !orders.isEmpty()) {
                Order order = orders.get(0);
                if (order != null) {
                    // The order is marked EDIT and given the booking's status so listeners treat
                    // it as a change to an existing booking rather than a new order.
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

    private void addInventoryItem(InventoryItem inventoryItem, int quantity) {
        // Out-of-stock items go through a one-shot gate: the first tap adds the item, and further
        // taps are ignored until the delay from getDefaultLimit elapses and re-opens the gate.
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
        // Runs for both branches, including a tap swallowed by the gate.
        refreshBookingState();
    }

    /**
     * Every item is first reset to its original price and has its sale policy cleared, so a price
     * from an earlier time slot never lingers. An item takes a slot price only if it opts in via
     * isUsedSalePriceByTimeSlot, and only the first matching entry in priceList applies.
     */
    private void applyTimeSlotPrices(List<InventoryItemSalePriceByTimeSlot> priceList, List<InventoryItem> inventoryItems) {
        for (InventoryItem inventoryItem : inventoryItems) {
            inventoryItem.setPrice(inventoryItem.getOriginalPrice());
            inventoryItem.setPriceSalePolicy(null);
            // An empty or null price list still runs the reset above for every item.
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
     * Reloads both static item lists from the branch cache using area pricing, then rebuilds the
     * search list and the category views. Both lists are static, so every instance of this
     * fragment shares and overwrites them.
     */
    private void loadInventoryItems(String BranchID) {
        try {
            selectedInventoryItems = new ArrayList<>();
            selectedInventoryItems.addAll(InventoryItemCache.getSaleItems(BranchID, InventoryItemCache.SalePriceType.AREA));
            //So khớp orderDetail
            allInventoryItems = new ArrayList<>();
            allInventoryItems.addAll(InventoryItemCache.getAllItems(BranchID, InventoryItemCache.SalePriceType.AREA));
            // Must run after both lists are filled, since order details are matched against the
            // freshly loaded items.
            matchOrderDetails();
            //Load sản phẩm
            searchAdapter.clear();
            searchAdapter.setOriginalItems(selectedInventoryItems);
            searchAdapter.notifyDataSetChanged();
            // The reload keeps the categories currently selected, so the user stays on the same
            // tab after a refresh.
            reloadDetailCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(), menuCategoryAdapter.getSelectedPosition());
            loadItemsForCategory(categoryAdapter.getSelectedPosition());
            updateView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Merges the quantity into an existing bill row when that row is an unsent parent of the same
     * item, not split, not locked, without a promotion, with the same non-zero child materials,
     * and only when merging is not disabled by permission. Otherwise a new row is added.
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
                    .isDetailLocked(detailBillAdapter.getData(),
                            parentDetail, i)
                    && parentDetail.getPromotionID() == null) {
                //keep old quantity to set for all child
                Double lastQty = parentDetail.getQuantity();
                // The old quantity is read before the parent is changed, because the child
                // quantities are rescaled from it after the update.
                List<OrderDetail> childDetails = AddOrderBusiness.getChildDetails(detailBillAdapter
                        .getData(), parentDetail, i);
                List<InventoryItemMaterial> listChild = inventoryWrapper.getListChild();
                // Materials with zero quantity are dropped from the wrapper list before comparing,
                // so they do not stop a merge. This changes the caller's list in place, and it
                // iterates backward so removals do not shift indexes still to be visited.
                for (int j = listChild.size() - 1; j >= 0; j--) {
                    if (listChild.get(j).getQuantity() == 0) {
                        listChild.remove(j);
                    }
                }
                if (AddOrderBusiness.isSameChildMaterials(listChild, childDetails)) {
                    // A row added in this session stays ADD; only a row that already existed is
                    // switched to EDIT.
                    if (parentDetail.getEEditMode() != EditMode.ADD) {
                        parentDetail.setEEditMode(EditMode.EDIT);
                    }
                    parentDetail.setQuantity(lastQty + quantity);
                    detailBillAdapter.notifyItemChanged(i);
                    // The loop does not stop after a merge, so every matching parent row receives
                    // the added quantity.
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
     * With a dialog result, edit mode reloads the details for that booking, while add mode only
     * copies the result and refreshes the header views. Without a result, a booking can only be
     * detached from an at-restaurant order that has one; it keeps the old ID as BeforeBookingID.
     * Any other case shows a message and leaves the dialog open.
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

    private void showSetTimeSendKitchenDialog(final OrderDetail orderDetail) {
        try {
            List<OrderDetail> details = detailBillAdapter.getData();
            int totalParents = countComboParents();
            int nextSendTime = 0;
            nextSendTime = orderDetail.getTimesToSendKitchenInOrder();
            boolean hasOtherDetails = KitchenRoundUtils.hasOtherDetailsInRound(details, nextSendTime, orderDetail);
            // Moving the only dish out of an earlier round would leave that round empty, so it is
            // refused. This test uses the round count from before the recount below.
            if (nextSendTime > 0 && !hasOtherDetails && nextSendTime < timesSentToKitchen) {
                showNeedOneDishMessage();
                return;
            }
            // Đếm số lần gửi bếp hiện tại
            timesSentToKitchen = KitchenRoundUtils.countSendRounds(detailBillAdapter.getData());
            // A new round is offered only if the current one keeps other dishes, and the choice is
            // capped at the number of combo parents. For example, with 2 rounds, other dishes
            // present and 5 parents, the cap is 3.
            int totalAllowed = Math.min(hasOtherDetails ? timesSentToKitchen + 1 : timesSentToKitchen, totalParents);
            // count parent details that have no send round yet
            int countToSend = 0;
            for (OrderDetail orderDetail1 : detailBillAdapter.getData()) {
                if (CommonUtils.isNullOrBlank(orderDetail1.getParentID()) && orderDetail1.getTimesToSendKitchenInOrder() == 0) {
                    countToSend++;
                }
            }
            // If this is the last parent with no round yet, one more round is allowed so it can
            // form its own, with the total capped at 99.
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

    private void showDetailBillPopup(View view, final OrderDetail detail, final int position) {
        new PopupOrderDetailBill(getActivity(), view, detail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onAddition() {
                showDetailAdditionalDialog(detail, position);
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
                removeChildDetails(detail, position);
            }

        }).show();
    }

    private void serveDetailNow(OrderDetail detail) {
        try {
            List<OrderDetail> details = detailBillAdapter.getData();
            countComboParents();
            boolean hasOtherDetails = KitchenRoundUtils.hasOtherDetailsInRound(details, detail.getTimesToSendKitchenInOrder(), detail);
            // Serve-now moves the detail to round -1. The last flag marks the same
            // empty-earlier-round case that is refused in the round dialog.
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

    private void showDetailMenu(View view, final OrderDetail orderDetail, int pos) {
        // Addition rows open no menu at all. A custom combo opens its own popup, and combo or
        // ordinary parents open the edit popup only while nothing has been served.
        if (!orderDetail.isInventoryItemAddition()) { // Nếu không phải là món chi tiết
            if (orderDetail.isParent()) {
                switch (orderDetail.getEInventoryItemType()) {
                    case COMBO:
                        InventoryItem inventoryItem = InventoryItemListUtils.findById(orderDetail.getItemID(), selectedInventoryItems);
                        if (inventoryItem != null) {
                            if (inventoryItem.isCustomCombo()) {
                                showCustomComboPopup(view, orderDetail, pos);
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

    final void printKitchenOrder(List<BookingDetail> bookingDetails, final IPrintOrderResultListener listener, boolean printAll) {
        ObjectKitchenOrder lastOrder = new ObjectKitchenOrder();
        SimpleOrder order = KitchenPrintHelper.toSimpleOrder(booking);
        List<BookingDetail> printList = new ArrayList<>();
        // When sending to the kitchen is enabled, printing everything also marks unsent details as
        // SENT with the current date. Details of type OTHER_DIFFERENT that have no kitchen/bar ID
        // are skipped and left unsent.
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
        List<SimpleOrderDetail> details = KitchenPrintHelper.toSimpleOrderDetails(this.order.getBookingID(), printList);
        lastOrder.setOrderMaster(order);
        lastOrder.setListOrderDetail(details);

        final boolean isServeDishContinue = PermissionManager.getInstance().isServeDishContinue();
        // With nothing to print, the listener is told to continue at once, so callers always get a
        // callback.
        if (!printList.isEmpty()) {
            final PrintProgressDialog progressDialog = new PrintProgressDialog(getActivity());
            progressDialog.show();
            boolean isPrintTemp = CommonUtils.dbOptionValues.isHasOrderHistoryStorage();
            KitchenPrintHelper.printOrder(lastOrder, PrintType.KITCHEN, new PrintViaPCListener(this, printList, isPrintTemp, isServeDishContinue, printAll, progressDialog, listener, bookingDetails));
        } else {
            listener.onNoPrintActionAndContinue();
        }
    }

    private void updateBookingTotals() {
        try {
            booking.setTotalAmount(order.getTotalAmount());
            booking.setNumberOfPeople(order.getNumberOfPeople());
            booking.setModifiedBy(CommonUtils.getCachedUserFullName2());
            booking.setModifiedDate(CommonUtils.getCurrentGmtDate());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showChildFragment(ChildFragmentHolder holder) {
        CheckProductFragment checkProductFragment = holder.getCheckProductFragment();
        ReloadableFragment reloadableFragment = holder.getReloadableFragment();
        if (checkProductFragment != null) {
            // The check-product fragment takes priority; the reloadable one is shown only when it
            // is absent.
            getChildFragmentManager().m().z(checkProductFragment).i();
            checkProductFragment.refreshData();
        } else if (reloadableFragment != null) {
            getChildFragmentManager().m().z(reloadableFragment).i();
            reloadableFragment.reloadData();
        }
    }

    /**
     * Converts the bill into booking details, numbered from 1 in bill order, with every row that
     * is not new marked EDIT. Deleted rows are appended afterwards with mode DELETE so the save
     * can remove them.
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
                // Reprint history is filled only when history storage is on. Sender and cancel
                // names are set only if still blank, so the first user recorded is kept. The data
                // content is rebuilt from this single detail each time.
                if (detail.getReprintHistoryBase() != null && CommonUtils.dbOptionValues.isHasOrderHistoryStorage()) {
                    ReprintHistoryBase reprintHistoryBase = detail.getReprintHistoryBase();
                    if (CommonUtils.isNullOrBlank(reprintHistoryBase.getSenderName())) {
                        reprintHistoryBase.setSenderName(CommonUtils.getCurrentUserName());
                    }
                    if (detail.getBookingDetailStatus() == BookingDetailStatus.CANCELED.getValue()
                            && CommonUtils.isNullOrBlank(reprintHistoryBase.getCancelName())) {
                        reprintHistoryBase.setCancelName(CommonUtils.getCurrentUserName());
                    }
                    try {
                        List<BookingDetail> singleDetail = new ArrayList<>();
                        singleDetail.add(detail);
                        CompactDataContent content = OrderConverter.toCompactDataContent(booking, singleDetail);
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

    private void updateTableReferences() {
        if (dinningTableReferences != null) {
            for (DinningTableReference reference : dinningTableReferences) {
                reference.setRefID(booking.getBookingID());
                reference.setERefType(ReferenceType.BOOKING);
                reference.setBranchID(order.getBranchID());
                reference.setOrderStatus(0);
                // Each reference is given a new ID on every call, so calling this again replaces
                // the earlier IDs.
                reference.setDinningTableReferenceID(CommonUtils.newGuid());
                reference.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                reference.setFromTime(booking.getFromTime());
                reference.setToTime(booking.getToTime());
            }
        }
    }

    /**
     * Removes only the child row with that ID under this parent. The DELETE mode is set only when
     * the parent is in EDIT, but the row is queued into deletedDetails either way, and
     * deletedDetails must not be null here.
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

// </editor-fold>
}
