/*
 * Shows a popup list of actions for one order detail line, choosing entries from the line's send
 * status, item type, parent, additions and several permission checks. The constructor loads the
 * item's additions from SQLite, builds the entry list in setupItems, sizes the window from the
 * adapter count and sets the background. That order matters because setupItems reads the loaded
 * additions and the height depends on the entry count. Entries without an addition ID are
 * synthetic actions told apart by OrderItemEventType, while entries with one are real additions. A
 * click hands the entry to an OnItemDetailBillListener set after construction, records an
 * analytics event for most synthetic actions, and closes the popup.
 */
package vn.com.cyretro.qlnh.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListDetailAdditionalAdapter;
import vn.com.cyretro.qlnh.common.BasePopupWindow;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderItemEventType;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class PopupOrderDetail extends BasePopupWindow {
    /**
     * Addition rows for the item; they stay null when the line has no additions or the query
     * fails, and the full list, not only the visible part, is what selectOther receives.
     */
    private List<InventoryItemDetailAddition> additions;
    /**
     * Cap on additions listed inline; the rest are not listed but remain in the list passed to
     * selectOther.
     */
    private int maxVisibleAdditions = 3;
    /**
     * Entries gathered by setupItems, then copied into the adapter in one addAll.
     */
    private List<InventoryItemDetailAddition> menuItems = new ArrayList<>();
    private ListDetailAdditionalAdapter adapter;
    private OnItemDetailBillListener listener;
    private ListView listView;
    private int position;
    private OrderDetail orderDetail;

    @SuppressLint({"NewApi", "InflateParams"})
    public PopupOrderDetail(Context context, OrderDetail orderDetail, int position) {
        super(context);
        this.position = position;
        this.orderDetail = orderDetail;
        // The adapter starts empty and is filled by setupItems.
        adapter = new ListDetailAdditionalAdapter(context, R.layout.popup_order_detail);
        loadAdditions();
        int width = context.getResources().getDimensionPixelSize(
                R.dimen.width_popup_order_detail);
        setWidth(width);
        setContentView(contentView);
        setupItems();
        adjustHeight();
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background_1));
    }

    /**
     * Thêm item thay đổi bảng giá theo timeslot
     *
     */
    private void addChangeTimeSlotItem() {
        try {
            // Offered only when time-slot pricing is on and this line was priced by time slot; an
            // exception in these checks just means no entry, logged with this label.
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && orderDetail.getUsedSalePriceByTimeSlot()) {
                InventoryItemDetailAddition detailChangeTimeSlot = new InventoryItemDetailAddition();
                detailChangeTimeSlot.setDescription(context.getString(R.string.common_change_timeslot));
                detailChangeTimeSlot.setDetailType(OrderItemEventType.CHANGE_TIMESLOT);
                menuItems.add(detailChangeTimeSlot);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PopupOrderDetailBill addMenuItemChangeTimeSlotIfNeed");
        }
    }

    /**
     * Thêm item tặng món khuyến mại
     *
     */
    private void addGiveawayItem() {
        // A giveaway needs both promotion permissions and a line that is top-level, not already a
        // promotion and not canceled; the status comparison uses the raw int value.
        if (PermissionManager.getInstance().isFreeItemFromOrder()
                && orderDetail.getParentID() == null
                && orderDetail.getPromotionID() == null
                && orderDetail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()
                && PermissionManager.getInstance().canAddPromotion()) {
            InventoryItemDetailAddition giveaway = new InventoryItemDetailAddition();
            giveaway.setDescription(context.getString(R.string.common_label_giveaway_by));
            giveaway.setDetailType(OrderItemEventType.DISH_PROMOTION);
            menuItems.add(giveaway);
        }
    }

    private void addRemindKitchenItem() {
        // The remind entry needs a tablet layout (the isTab boolean resource), the Vietnam locale,
        // the send-kitchen-time setting and the line's own canRemindKitchen check.
        boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
        if (PermissionManager.getInstance().isSendKitchenTimeSet() && orderDetail.canRemindKitchen() && PermissionManager.getNational() == NationalLocale.VIETNAM && isTab) {
            InventoryItemDetailAddition remind = new InventoryItemDetailAddition();
            remind.setDescription(context.getString(R.string.common_remind_kitchen));
            remind.setDetailType(OrderItemEventType.REMIND_KITCHEN);
            menuItems.add(remind);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.popup_order_detail;
    }
    /**
     * Binds the list that setupItems later fills.
     */
    @Override
    protected void setupView(View view) {
        listView = view.findViewById(R.id.lvListDetailAdditional);
    }
    @Override
    protected void setupListeners(View view) {
    }

    /**
     * Lấy dữ liệu combo, topping
     */
    private void loadAdditions() {
        try {
            // Lines without additions skip the query, leaving additions null.
            if (orderDetail.isHaveAddition()) {
                additions = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void adjustHeight() {
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.height_item_popup_order_detail);
        // This is the height needed to show every entry, plus a fixed 10 px padding.
        int contentHeight = adapter.getCount() * itemHeight + 10;                                                            // Padding
        // Capped at half the screen height minus one entry. For example, 6 entries of 48 px give
        // 298 px, below the 912 px cap of a 1920 px screen, while 25 entries (1210 px) are cut to
        // 912 px and the rest scroll.
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels / 2 - context.getResources().getDimensionPixelSize(R.dimen.height_item_popup_order_detail);
        int height = contentHeight > maxHeight ? maxHeight : contentHeight;
        setHeight(height);
    }

    /**
     * thiết lập dữ liệu cho các phần tử
     */
    private void setupItems() {
        listView.setAdapter(adapter);

        // Set title cho trường hợp hàng mới chưa lưu vào database
        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            // Chỉ hiển thị đổi món, chế biến với sản phẩm rời
            if (orderDetail.getEInventoryItemType() != InventoryItemType.COMBO) {
                if (orderDetail.isAcceptExchange()) {
                    InventoryItemDetailAddition acceptChange = new InventoryItemDetailAddition();
                    acceptChange.setDescription(context.getString(R.string.popup_order_detail_label_exchange));
                    acceptChange.setDetailType(OrderItemEventType.ACCEPT_EXCHANGE);
                    menuItems.add(acceptChange);
                }

                // Process and change apply only to top-level lines: process for dish-by-material
                // items, change for OTHER_DIFFERENT items with an empty split-order description.
                if (orderDetail.getParentID() == null) {
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        InventoryItemDetailAddition process = new InventoryItemDetailAddition();
                        process.setDescription(context.getString(R.string.menu_process));
                        process.setDetailType(OrderItemEventType.PROCESS);
                        menuItems.add(process);
                    } else if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                        InventoryItemDetailAddition change = new InventoryItemDetailAddition();
                        change.setDescription(context.getString(R.string.common_label_change));
                        change.setDetailType(OrderItemEventType.CHANGE);
                        menuItems.add(change);
                    }
                }

                // With 5 additions only the first 3 are listed, followed by OTHER; subList is a
                // view, and addAll copies its elements into menuItems.
                if (orderDetail.isHaveAddition()) {
                    if (additions.size() > maxVisibleAdditions) {
                        List<InventoryItemDetailAddition> firstThreeAdditions = additions.subList(0, maxVisibleAdditions);
                        menuItems.addAll(firstThreeAdditions);
                    } else {
                        menuItems.addAll(additions);
                    }
                } else {
                    // Exactly one NOTE entry appears either way: here, before OTHER, when there
                    // are no additions, or after OTHER when there are.
                    InventoryItemDetailAddition note = new InventoryItemDetailAddition();
                    note.setDescription(context.getString(R.string.create_order_popup_note));
                    note.setDetailType(OrderItemEventType.NOTE);
                    menuItems.add(note);
                }

                InventoryItemDetailAddition other = new InventoryItemDetailAddition();
                other.setDescription(context.getString(R.string.qs_detail_bill_option_favourite_other));
                other.setDetailType(OrderItemEventType.OTHER);
                menuItems.add(other);

                if (orderDetail.isHaveAddition()) {
                    InventoryItemDetailAddition notes = new InventoryItemDetailAddition();
                    notes.setDescription(context.getString(R.string.create_order_popup_note));
                    notes.setDetailType(OrderItemEventType.NOTE);
                    menuItems.add(notes);
                }
            }

            // Serving-time entries need the send-kitchen-time setting and a missing or blank
            // parent ID. SERVE_NOW is skipped when getTimesToSendKitchenInOrder() is -1, while the
            // serving-time entry is always added in this branch.
            if (PermissionManager.getInstance().isSendKitchenTimeSet()
                    && CommonUtils.isNullOrBlank(orderDetail.getParentID())
                    && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                if (orderDetail.getTimesToSendKitchenInOrder() != -1) {
                    InventoryItemDetailAddition serveNow = new InventoryItemDetailAddition();
                    serveNow.setDescription(context.getString(R.string.popup_order_detail_title_item_serve_now));
                    serveNow.setDetailType(OrderItemEventType.SERVE_NOW);
                    menuItems.add(serveNow);
                }
                InventoryItemDetailAddition serviceTime = new InventoryItemDetailAddition();
                serviceTime.setDescription(context.getString(R.string.popup_order_detail_title_item_times_send_kitchen));
                serviceTime.setDetailType(OrderItemEventType.TIMES_SEND_KITCHEN);
                menuItems.add(serviceTime);
            } // END: Gọi lên sau

            // Both branches end with the giveaway check, so its entry follows the status-specific
            // ones.
            addGiveawayItem();
        } else {
            addGiveawayItem();
        }
        // These two checks run for every status and type, so their entries come last.
        addRemindKitchenItem();
        addChangeTimeSlotItem();

        adapter.addAll(menuItems);
        adapter.notifyDataSetChanged();
        adapter.setListener(new ListDetailAdditionalAdapter.OnClickListOrderDetailListener() {
            @Override
            public void onClickView(int index) {
                try {
                    InventoryItemDetailAddition selectedDetail = adapter.getItem(index);
                    // A non-null addition ID marks a real addition row, which is passed as-is to
                    // onSelect; synthetic rows are routed by detail type.
                    if (selectedDetail.getInventoryItemDetailAdditionID() != null) {
                        if (listener != null)
                            listener.onSelect(selectedDetail);
                    } else {
                        Bundle bundle = new Bundle();
                        // Each case calls at most one listener method and skips it when no
                        // listener is set; DISH_PROMOTION, REMIND_KITCHEN and CHANGE_TIMESLOT log
                        // no analytics event, and the bundle is always empty.
                        switch (selectedDetail.getDetailType()) {
                            // Sự kiện ghi chú
                            case NOTE:
                                MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectQuickNote", bundle);
                                if (listener != null)
                                    listener.onNote();
                                break;
                            // Sự kiện chế biến
                            case PROCESS:
                                MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectItems", bundle);
                                if (listener != null)
                                    listener.onProcess();
                                break;
                            // Sự kiện Chọn sản phẩm khác
                            case OTHER:
                                MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectModifiers", bundle);
                                if (listener != null)
                                    listener.selectOther(additions);
                                break;
                            // Sự kiện Đổi món
                            case CHANGE:
                                MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_Change", bundle);
                                if (listener != null)
                                    listener.onChangeOtherProduct();
                                break;
                            // Sự kiện chấp nhận đổi hàng
                            case ACCEPT_EXCHANGE:
                                MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_ChangeItem", bundle);
                                if (listener != null)
                                    listener.onAcceptExchange();
                                break;
                            // Sự kiện đặt giờ ra món
                            case TIMES_SEND_KITCHEN:
                                MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectServingTime", bundle);
                                if (listener != null)
                                    listener.onSetServiceTimes();
                                break;
                            // Sự kiện ra món ngay
                            case SERVE_NOW:
                                MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_ServeNow", bundle);
                                if (listener != null)
                                    listener.onSetServeNow();
                                break;
                            case DISH_PROMOTION:
                                if (listener != null) {
                                    listener.onPromotionDish();
                                }
                                break;
                            case REMIND_KITCHEN:
                                if (listener != null) {
                                    listener.remindKitchenOrderDetail();
                                }
                                break;
                            case CHANGE_TIMESLOT:
                                if (listener != null) {
                                    listener.onChangeTimeSlot();
                                }
                                break;
                        }
                        dismiss();
                    }
                    // Also reached for real additions, so every click closes the popup unless an
                    // exception is thrown first, in which case it is logged and the popup stays
                    // open.
                    dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Hàm thiết lập listener cho sự kiện click vào item combo, người dùng bấm vào sẽ xử lý chỗ khác
     */
    public void setOnItemDetailBillListener(OnItemDetailBillListener listener) {
        // Until this is called, clicks only record events and close the popup.
        this.listener = listener;
    }

    /**
     * Interface thiếp lập sự kiện click vào các item trong list hay không
     */
    public interface OnItemDetailBillListener {
        void onAdd();

        void onProcess();

        void selectOther(List<InventoryItemDetailAddition> additionsList);

        void onNote();

        void onSelect(InventoryItemDetailAddition orderDetail);

        void onChangeOtherProduct();

        void onAcceptExchange();

        void onSetServiceTimes();

        void onSetServeNow();

        void onPromotionDish();

        void remindKitchenOrderDetail();

        void onChangeTimeSlot();
    }

    @Override
    public void onClick(View v) {

    }
}
