/*
 * Builds a PopupMenu of actions for one order detail and passes the chosen action to a
 * MenuOrderListener. The constructor stores the detail and its wrapper, then initMenu adds items
 * in two stages. First, one branch on send status, additions and item type picks cancel, note,
 * move, change, process or request-addition items. Then permission and option checks add
 * edit-price, serve-now, send-time, giveaway, remind-kitchen and time-slot items, or hide the move
 * item. The wrapper's child list, through noChildServed, withholds cancel and process once any
 * child has been served, and addEditComboMenu adds edit-combo only after a database lookup finds a
 * custom combo.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

public class MenuOrderNoAddPopup extends PopupMenu {
    /**
     * The line the menu acts on; its status, type, ids and edit mode drive most choices in
     * initMenu.
     */
    private OrderDetail orderDetail;
    /**
     * Supplies the child list for noChildServed and a detail whose addition flag and status choose
     * the branch for lines already sent.
     */
    private OrderDetailWrapper orderDetailWrapper;

    /**
     * initMenu runs here, after both fields are set, because it reads them; the popup still needs
     * show() to appear.
     */
    public MenuOrderNoAddPopup(Context context, View anchor, final MenuOrderListener listener,
                               OrderDetail mOrderDetail, OrderDetailWrapper mOrderDetailWrapper) {
        super(context, anchor);
        orderDetail = mOrderDetail;
        orderDetailWrapper = mOrderDetailWrapper;
        initMenu(context, listener);
    }

    /**
     * The short form of the listener: cancel, note, move and edit combo; the other actions do
     * nothing.
     */
    public MenuOrderNoAddPopup(Context context, View anchor, final IClick click,
                               OrderDetail mOrderDetail, OrderDetailWrapper mOrderDetailWrapper) {
        this(context, anchor, new MenuOrderListener() {
            public void onEditPrice() {
            }

            public void onNote() {
                click.note();
            }

            public void onProcessMaterial() {
            }

            public void onCancel() {
                click.cancel();
            }

            public void onAddInventoryItem() {
            }

            public void onSplitOrder() {
                click.split();
            }

            // The delete item, which most branches add, reaches onRemove, so with this adapter it
            // also ends in click.cancel().
            public void onRemove() {
                click.cancel();
            }

            public void onChange() {
            }

            public void onEditComboGroup() {
                click.editCombo();
            }

            public void onPromotionDish() {
            }

            public void onSetServeNow() {
            }

            public void onSetServiceTimes() {
            }

            public void onRemindKitchenOrderDetail() {
            }

            public void onChangeTimeSlot() {
            }
        }, mOrderDetail, mOrderDetailWrapper);
    }

    /**
     * Callbacks for the short constructor: split answers the move item, and cancel answers both
     * the cancel and the delete items.
     */
    public interface IClick {
        void cancel();

        void note();

        void split();

        void editCombo();
    }

    /**
     * thêm menu custom combo
     *
     * @param context        context
     * @param menu           menu
     */
    private void addEditComboMenu(Context context, Menu menu) {
        try {
            // A database lookup; any exception is passed to CommonUtils.logException, so on
            // failure the popup simply has no edit-combo item.
            InventoryItem item = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getInventoryItemID());
            // Shown only when the catalogue item is a custom combo and the line reports isNotSend;
            // a null lookup result adds nothing.
            if (item != null && item.isCustomCombo() && orderDetail.isNotSend()) {
                menu.add(R.menu.mobile_menu_combo_parent, R.id.menuEditCombo,
                        0, context.getString(R.string.menu_edit_combo_mobile));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * không có món phục vụ
     */
    private boolean noChildServed() {
        // A null or empty child list counts as none served and gives true; served quantities 0, 0,
        // 2 give false at the third child.
        if (orderDetailWrapper.getListChild() != null) {
            for (OrderDetail item : orderDetailWrapper.getListChild()) {
                if (item.getServedQuantity() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * hàm khởi tạo menu
     */
    private void initMenu(Context context, final MenuOrderListener listener) {
        Menu menu = getMenu();
        if (noChildServed()) {
            //giá trị trạng thái không được sử dụng
            orderDetailWrapper.getOrderDetail().getEOrderDetailStatus();
        }

        // For lines past NOT_SEND, the wrapper's detail, not orderDetail, chooses between move
        // only and cancel plus move.
        if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
            // Example: wrapper detail without additions and one child served gives only the move
            // item.
            if (!orderDetailWrapper.getOrderDetail().isHaveAddition() && !noChildServed()) {
                //chuyển bàn
                menu.add(R.menu.menu_material_not_sent_parent, R.id.mnu_split_order, 1,
                        context.getString(R.string.move_item_label_title));
            } else if (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                //chuyển bàn
                menu.add(R.menu.menu_material_not_sent_parent, R.id.mnu_split_order, 0,
                        context.getString(R.string.move_item_label_title));
            } else {
                // Reached when the wrapper detail has additions or no child is served, and it is
                // not SERVED; cancel has order 0, so it sorts before the order-1 move item.
                menu.add(R.menu.menu_material_not_sent_parent, R.id.menuDelete, 0,
                        context.getString(R.string.menu_cancel_inventory_item_mobile));
                if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    // A combo under a promotion gets no move item here, but the edit-combo lookup
                    // still runs.
                    if (CommonUtils.isNullOrBlank(orderDetail.getPromotionID())) {
                        //Chuyển bàn (không có chương trình khuyến mại)
                        menu.add(R.menu.menu_material_not_sent_parent, R.id.mnu_split_order, 1,
                                context.getString(R.string.move_item_label_title));
                    }
                    //thêm menu custom combo
                    addEditComboMenu(context, menu);
                } else {
                    menu.add(R.menu.menu_material_not_sent_parent, R.id.mnu_split_order, 1,
                            context.getString(R.string.move_item_label_title));
                }
            }
        } else if (orderDetail.isHaveAddition()) {
            // An unsent line with additions keeps only cancel once any child is served; otherwise
            // it gets request-addition, note and cancel.
            if (!noChildServed()) {
                menu.add(R.menu.mobile_menu_no_add_order2, R.id.menuDelete, 0,
                        context.getString(R.string.menu_cancel_inventory_item_mobile));
            } else {
                menu.add(R.menu.mobile_menu_have_add_inventory_item2, R.id.menuAddInventory, 0,
                        context.getString(R.string.menu_request_additional_mobile));
                menu.add(R.menu.mobile_menu_have_add_inventory_item2, R.id.menuNote, 0,
                        context.getString(R.string.create_order_popup_note));
                menu.add(R.menu.mobile_menu_no_add_order2, R.id.menuDelete, 0,
                        context.getString(R.string.menu_cancel_inventory_item_mobile));
            }
        } else if (orderDetail.getInventoryItemID() == null) {
            // An unsent line with no inventory item id gets note, change when it has no split
            // description, cancel, and move unless its edit mode is ADD.
            menu.add(R.menu.mobile_menu_have_add_inventory_item2, R.id.menuNote, 0,
                    context.getString(R.string.create_order_popup_note));
            if (TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                menu.add(R.menu.menu_other, R.id.menuChange, 0,
                        context.getString(R.string.common_label_change));
            }
            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.SERVED
                && orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                menu.add(R.menu.mobile_menu_no_add_order2, R.id.menuDelete, 0,
                        context.getString(R.string.menu_cancel_inventory_item_mobile));
            }
            //nếu không phải thêm mới
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                menu.add(R.menu.menu_material_not_sent_parent, R.id.mnu_split_order, 1,
                        context.getString(R.string.move_item_label_title));
            }
        } else if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            //món chế biến
            if (noChildServed()) {
                //Thêm menu chế biến nguyên liệu
                menu.add(R.menu.menu_material_not_sent_parent, R.id.menuchoiseProcess, 0,
                        context.getString(R.string.menu_process));
                // Process and cancel both depend on no child being served; the move item below
                // depends only on the edit mode.
                menu.add(R.menu.mobile_menu_no_add_order2, R.id.menuDelete, 0,
                        context.getString(R.string.menu_cancel_inventory_item_mobile));
            }
            //nếu không phải thêm mới
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                menu.add(R.menu.menu_material_not_sent_parent, R.id.mnu_split_order, 1,
                        context.getString(R.string.move_item_label_title));
            }
        } else if (orderDetail.getEInventoryItemType() != InventoryItemType.COMBO) {
            //Thêm ghi chú
            menu.add(R.menu.mobile_menu_have_add_inventory_item2, R.id.menuNote, 0,
                    context.getString(R.string.create_order_popup_note));
        } else {
            //mon co combo
            if (noChildServed()) {
                // Unsent combo: cancel only while no child is served, move only for a line not
                // being added and without a promotion, then the edit-combo check.
                menu.add(R.menu.mobile_menu_no_add_order2, R.id.menuDelete, 0,
                        context.getString(R.string.menu_cancel_inventory_item_mobile));
            }
            if (orderDetail.getEEditMode() != EditMode.ADD
                    && CommonUtils.isNullOrBlank(orderDetail.getPromotionID())) {
                //Chuyển bàn (không có chương trình khuyến mại)
                menu.add(R.menu.mobile_menu_combo_parent, R.id.mnu_split_order, 0,
                        context.getString(R.string.move_item_label_title));
            }
            //thêm menu custom combo
            addEditComboMenu(context, menu);
        }
                // The permission-driven items are added after the branch above, whatever it chose.
                if(PermissionManager.getInstance().

        isAdjustPriceAllowed() ||PermissionManager.getInstance().isUpdateSalePriceAllowed()){
        //Check menu sửa giá

        if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT && orderDetail.isAllowAdjustPrice() && orderDetail.getParentID() == null && orderDetail.getPromotionID() == null) {
            // Edit price needs either price permission plus a line that is not OTHER_DIFFERENT,
            // allows price adjustment, and has null parent and promotion ids; these are null
            // tests, so a blank id still leaves the item out, unlike the isNullOrBlank tests
            // elsewhere.
            menu.add(R.menu.mobile_menu_order_detail, R.id.mnu_edit_price, 0,
                    context.getString(R.string.create_order_popup_edit_price));
        }
    }

    //check tối đa thời gian gửi bếp

                if(PermissionManager.getInstance().

    isSendKitchenTimeSet()){
        // Send-time items only for top-level unsent lines, with a parent id null or blank.
        if (CommonUtils.isNullOrBlank(orderDetail.getParentID()) && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            // A value of -1 leaves out serve-now while the send-time item below is still added.
            if (orderDetail.getTimesToSendKitchenInOrder() != -1) {
                menu.add(R.menu.mobile_menu_order_detail, R.id.mnu_serve_now, 0,
                        context.getString(R.string.popup_order_detail_title_item_serve_now));
            }

            menu.add(R.menu.mobile_menu_order_detail, R.id.mnu_service_time, 0,
                    context.getString(R.string.popup_order_detail_title_item_times_send_kitchen));
        }
    }

    //check menu tặng món
                if(PermissionManager.getInstance().

    isFreeItemFromOrder()){
        // Giveaway needs the free-item permission, null parent and promotion ids, and
        // canAddPromotion.
        if (orderDetail.getParentID() == null && orderDetail.getPromotionID() == null) {
            if (PermissionManager.getInstance().canAddPromotion()) {
                menu.add(R.menu.mobile_menu_order_detail, R.id.mnu_promotion_dish, 0,
                        context.getString(R.string.common_label_giveaway_by));
            }
        }
    }
                if(PermissionManager.getInstance().

    isOnlyOrderOnline()){
        // Runs after every branch, so it hides whichever move item was added; each branch adds at
        // most one, so findItem reaches it.
        MenuItem m = getMenu().findItem(R.id.mnu_split_order);
        if (m != null) {
            //ẩn menu điều chuyển
            m.setVisible(false);
        }
    }
    // Read from the application resources, not from the context passed in.
    boolean isTab = MyApplication.getAppContext().getResources().

    getBoolean(R.bool.isTab);
                // Remind kitchen needs all four: a send-time setting, canRemindKitchen, the
                // Vietnam locale and a tablet layout.
                if(PermissionManager.getInstance().

    isSendKitchenTimeSet()&&orderDetail.canRemindKitchen()&&PermissionManager.getNational()==NationalLocale.VIETNAM&&isTab){
        getMenu().add(R.menu.mobile_menu_order_detail, R.id.mnu_remind_kitchen, 0,
                context.getString(R.string.common_remind_kitchen));
    }

    // Change time slot needs both sale-policy options on and a line priced by a time slot.
    if(CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()&&CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem()

    &&orderDetail.getUsedSalePriceByTimeSlot()){
        menu.add(R.menu.mobile_menu_order_detail, R.id.mnu_change_timeslot, 0,
                context.getString(R.string.common_change_timeslot));
    }
        //Sự kiện click menu
        setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item){
        // Exceptions from the listener are printed, not rethrown, so a failing handler never
        // escapes the click.
        try {
            // Each id maps to one listener method; ids with no case do nothing.
            switch (item.getItemId()) {
                case R.id.menuCancel:
                    //Hủy món
                    listener.onCancel();
                    break;
                case R.id.menuChange:
                    //thay đổi
                    listener.onChange();
                    break;
                // Delete goes to onRemove, not onCancel, so the listener can treat the two apart.
                case R.id.menuDelete:
                    //Hủy món
                    listener.onRemove();
                    break;
                case R.id.menuNote:
                    //Ghi chú
                    listener.onNote();
                    break;
                /**
                 * sự kiện nhấn vào menu thêm bổ sung món
                 */
                case R.id.menuAddInventory:
                    listener.onAddInventoryItem();
                    break;
                case R.id.mnu_split_order:
                    //Chuyển bàn
                    listener.onSplitOrder();
                    break;
                case R.id.menuEditCombo:
                    listener.onEditComboGroup();
                    break;
                case R.id.menuchoiseProcess:
                    //Thêm chế biến
                    listener.onProcessMaterial();
                    break;
                case R.id.mnu_edit_price:
                    listener.onEditPrice();
                    break;

                case R.id.mnu_promotion_dish:
                    listener.onPromotionDish();
                    break;

                case R.id.mnu_serve_now:
                    listener.onSetServeNow();
                    break;

                case R.id.mnu_service_time:
                    listener.onSetServiceTimes();
                    break;
                case R.id.mnu_remind_kitchen:
                    listener.onRemindKitchenOrderDetail();
                    break;
                case R.id.mnu_change_timeslot:
                    listener.onChangeTimeSlot();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every click is reported as handled, even ids with no case.
        return true;
    }
})       ;
    }

    /**
     * remove custom menu
     */
    public void removeEditComboMenu() {
        // Lets a caller drop edit-combo after construction; the findItem check means nothing
        // happens when that item was never added.
        Menu menu = getMenu();
        if (menu.findItem(R.id.menuEditCombo) != null) {
            menu.removeItem(R.id.menuEditCombo);
        }
    }

    /**
     * One method per menu id handled in onMenuItemClick, each called inside the try that prints
     * exceptions.
     */
    public interface MenuOrderListener {
        void onEditPrice();

        void onNote();

        void onProcessMaterial();

        void onCancel();

        void onAddInventoryItem();

        void onSplitOrder();

        void onRemove();

        void onChange();

        void onEditComboGroup();

        void onPromotionDish();

        void onSetServeNow();

        void onSetServiceTimes();

        void onRemindKitchenOrderDetail();

        void onChangeTimeSlot();
    }

}
