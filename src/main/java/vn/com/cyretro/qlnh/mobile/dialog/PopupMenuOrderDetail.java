/*
 * Builds the long-press action menu for one order line and routes each chosen action to a
 * listener. The constructor inflates the menu and then applies visibility rules in a fixed order,
 * so a later rule overrides an earlier one for the same item. The rules draw on the line's send
 * status, price, parent and promotion IDs, addition ID, permissions, database options and whether
 * the item is billed by time. Clicks are mapped by menu ID to a MenuOrderListener method, and most
 * of them also log an analytics event first. A second constructor adapts the shorter
 * MenuOrderDetailListener, so that only cancel, move and note do anything.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

/**
 * All menu visibility is fixed once in the constructor; setMenuItemVisible is the only way to
 * change it afterwards.
 */
public class PopupMenuOrderDetail extends PopupMenu {
    private OrderDetailWrapper orderDetailWrapper;
    private MenuOrderListener listener;
    /**
     * An optional second order detail, present only with the five-argument constructor; when null
     * the change-quantity item is hidden and the addition-ID rule for price editing is skipped.
     */
    private OrderDetail orderDetail;
    /**
     * Set true only in dismiss and never reset.
     */
    private boolean dismissed;

    public PopupMenuOrderDetail(Context context, View anchor, OrderDetailWrapper selectedOrderDetail, OrderDetail orderDetail, MenuOrderListener listener) {
        super(context, anchor);
        this.orderDetailWrapper = selectedOrderDetail;
        this.orderDetail = orderDetail;
        setupMenu(context, listener);

    }

    /**
     * Remind-kitchen is shown only when the kitchen feature is on, the line allows reminding, the
     * national setting is Vietnam and the device resource flag isTab is true. Any failure is
     * logged and leaves the item as inflated.
     */
    private void updateRemindKitchenItem() {
        try {
            boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            getMenu().findItem(R.id.mnu_remind_kitchen).setVisible(PermissionManager.getInstance().isKitchenEnabled() && orderDetailWrapper.getOrderDetail().canRemindKitchen() && PermissionManager.getNational() == NationalLocale.VIETNAM && isTab);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupMenu(Context context, MenuOrderListener listener) {
        this.listener = listener;
        // Inflation must come before every findItem call below; otherwise they find nothing.
        getMenuInflater().inflate(R.menu.mobile_menu_order_detail, getMenu());
        // Quick note is offered only for lines not yet sent; the item-by-time block at the end may
        // hide it again.
        if(orderDetailWrapper.getOrderDetail().getEOrderDetailStatus()==OrderDetailStatus.NOT_SEND){
            getMenu().findItem(R.id.mnu_enter_quick_note).setVisible(true);
        }else {
            getMenu().findItem(R.id.mnu_enter_quick_note).setVisible(false);
        }
        if (orderDetail != null) {
            // Change quantity is never offered for a line with no addition ID.
            if (CommonUtils.isNullOrBlank(orderDetail.getInventoryItemAdditionID())) {
                getMenu().findItem(R.id.mnu_change_quantity).setVisible(false);
            } else {
                // For example, quantity 1 with price 20000 shows the item, quantity 2 hides it,
                // and quantity 1 with price 0 shows it only if the detail is a menu.
                if (orderDetailWrapper.getOrderDetail().getQuantity() == 1 && (orderDetail.getPrice() > 0 || orderDetail.isMenu())) {
                    getMenu().findItem(R.id.mnu_change_quantity).setVisible(true);
                } else {
                    getMenu().findItem(R.id.mnu_change_quantity).setVisible(false);
                }
                getMenu().findItem(R.id.mnu_edit_price).setVisible(false);
            }
        } else {
            getMenu().findItem(R.id.mnu_change_quantity).setVisible(false);
        }
        // Either price permission is enough. The branches below then hide it for the
        // OTHER_DIFFERENT type and show it only for adjustable lines with no parent and no
        // promotion. The later addition-ID and item-by-time rules can still hide it.
        if(PermissionManager.getInstance().canEditPrice() || PermissionManager.getInstance().canEditItemPrice()){
            if (orderDetailWrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)// hard code cho mon khong xac dinh
                getMenu().findItem(R.id.mnu_edit_price).setVisible(false);
            else if (orderDetailWrapper.getOrderDetail().isAllowAdjustPrice() && orderDetailWrapper.getOrderDetail().getParentID() == null && orderDetailWrapper.getOrderDetail().getPromotionID() == null) {
                getMenu().findItem(R.id.mnu_edit_price).setVisible(true);
            } else {
                getMenu().findItem(R.id.mnu_edit_price).setVisible(false);
            }
        }else {
            getMenu().findItem(R.id.mnu_edit_price).setVisible(false);
        }
        // Bỏ cho phép sửa giá khi món có modifier
        if(orderDetail!=null && (!CommonUtils.isNullOrBlank(orderDetail.getInventoryItemAdditionID()))){
            getMenu().findItem(R.id.mnu_edit_price).setVisible(false);
        }

        // Serve-now and service-time apply only to top-level, unsent lines with the kitchen
        // feature on. Serve-now is hidden as well when getTimesToSendKitchenInOrder returns -1.
        if (PermissionManager.getInstance().isKitchenEnabled() && CommonUtils.isNullOrBlank(orderDetailWrapper.getOrderDetail().getParentID()) && orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            getMenu().findItem(R.id.mnu_serve_now).setVisible(orderDetailWrapper.getOrderDetail().getTimesToSendKitchenInOrder() != -1);
            getMenu().findItem(R.id.mnu_service_time).setVisible(true);
        } else {
            getMenu().findItem(R.id.mnu_serve_now).setVisible(false);
            getMenu().findItem(R.id.mnu_service_time).setVisible(false);

        }
        // Promotion is offered only when the feature is on, the user may apply promotions, and the
        // line has neither a parent nor a promotion already.
        if (PermissionManager.getInstance().isPromotionEnabled() && orderDetailWrapper.getOrderDetail().getParentID() == null && orderDetailWrapper.getOrderDetail().getPromotionID() == null
                && PermissionManager.getInstance().canApplyPromotion()
        ) {
            getMenu().findItem(R.id.mnu_promotion_dish).setVisible(true);
        } else {
            getMenu().findItem(R.id.mnu_promotion_dish).setVisible(false);
        }
        // Tách hóa đơn đã khóa
        if (PermissionManager.getInstance().isSplitOrderLocked()){
            // Null-checked, unlike the other items, so the menu resource need not contain this
            // item.
            MenuItem mnu_split_order=getMenu().findItem(R.id.mnu_split_order);
            if(mnu_split_order!=null){
                mnu_split_order.setVisible(false);
            }
        }
        updateRemindKitchenItem();

        // xac dinh time slot
        if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()
                && CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem()
                && orderDetailWrapper.getOrderDetail().getUsedSalePriceByTimeSlot())
            getMenu().findItem(R.id.mnu_change_timeslot).setVisible(true);
        else
            getMenu().findItem(R.id.mnu_change_timeslot).setVisible(false);

        // Always returns true, so each click counts as handled. A listener exception is logged and
        // the menu still closes. Promotion, remind-kitchen and time-slot clicks log no event. Each
        // event gets an empty Bundle.
        setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    Bundle params = new Bundle();
                    if (item.getItemId() == R.id.mnu_select_other) {
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectModifiers", params);
                        listener.selectOther();
                    } else if (item.getItemId() == R.id.mnu_change_quantity) {
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_ChangeQuantity", params);
                        listener.onChangeQuantity();
                    } else if (item.getItemId() == R.id.mnu_cancel) {
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_Delete", params);
                        listener.onCancelOrder();
                    }
                    else if (item.getItemId() == R.id.mnu_split_order) {
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_MoveItemToOtherOrder", params);
                        listener.onSplitOrder();
                    }
                    else if (item.getItemId() == R.id.mnu_enter_quick_note) {
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectQuickNote",params);
                        listener.onNote();
                    }
                    else if (item.getItemId() == R.id.mnu_edit_price) {
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_AdjustPrice", params);
                        listener.onEditPrice();
                    } else if (item.getItemId() == R.id.mnu_pause_counting_time) {
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectPauseCountingTime", params);
                        listener.onPauseCountingTime();
                    } else if (item.getItemId() == R.id.mnu_play_counting_time) {
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectPlayCountingTime", params);
                        listener.onPlayCountingTime();
                    } else if (item.getItemId() == R.id.mnu_edit_time_check_in) {
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectEditTimeCheckIn", params);
                        listener.onEditTimeCheckIn();
                    }
                    else if (item.getItemId() == R.id.mnu_serve_now) {
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_ServeNow", params);
                        listener.onSetServeNow();
                    } else if (item.getItemId() == R.id.mnu_service_time) {
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectServingTime", params);
                        listener.onSetServiceTimes();
                    }else if (item.getItemId() == R.id.mnu_promotion_dish) {
                        listener.onPromotionDish();
                    } else if (item.getItemId() == R.id.mnu_remind_kitchen) {
                        listener.onRemindKitchenOrderDetail();
                    } else if (item.getItemId() == R.id.mnu_change_timeslot) {
                        listener.onChangeTimeSlot();
                    }

                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                return true;
            }
        });
        // Applied last, so it overrides the rules above. A stopped timed line shows play but not
        // pause, and a running one shows pause but not play. Items that are not timed lose pause,
        // play and check-in editing.
        if (orderDetailWrapper.getOrderDetail().isItemByTime()) {
            if (orderDetailWrapper.getOrderDetail().isStop()) {
                getMenu().findItem(R.id.mnu_pause_counting_time).setVisible(false);
            } else {
                getMenu().findItem(R.id.mnu_play_counting_time).setVisible(false);
            }
            getMenu().findItem(R.id.mnu_select_other).setVisible(false);
            getMenu().findItem(R.id.mnu_edit_price).setVisible(false);
            getMenu().findItem(R.id.mnu_enter_quick_note).setVisible(false);
        } else {
            getMenu().findItem(R.id.mnu_pause_counting_time).setVisible(false);
            getMenu().findItem(R.id.mnu_play_counting_time).setVisible(false);
            getMenu().findItem(R.id.mnu_edit_time_check_in).setVisible(false);

        }
    }

    /**
     * Records the dismissal before the normal close.
     */
    @Override
    public void dismiss() {
        dismissed = true;
        super.dismiss();
    }

    /**
     * Leaves orderDetail null, so change quantity is always hidden and the addition-ID rule for
     * price editing does not apply.
     */
    public PopupMenuOrderDetail(Context context, View anchor, OrderDetailWrapper selectedOrderDetail, MenuOrderListener listener) {
        super(context, anchor);
        this.orderDetailWrapper = selectedOrderDetail;
        setupMenu(context, listener);
    }

    /**
     * The short form of the menu's listener, for screens that handle only moving, the note and
     * cancelling; the other actions do nothing.
     */
    public PopupMenuOrderDetail(Context context, View anchor, OrderDetailWrapper selectedOrderDetail, final MenuOrderDetailListener listener) {
        // Delegates to the four-argument constructor with an adapter, so the same visibility rules
        // apply even to items whose handler does nothing.
        this(context, anchor, selectedOrderDetail, new MenuOrderListener() {
            public void selectOther() {
            }

            public void onChangeQuantity() {
            }

            public void onCancelOrder() {
                listener.onCancelItemesClicked();
            }

            public void onSplitOrder() {
                listener.onSplitOrderClicked();
            }

            public void onNote() {
                listener.onOrderDetailEnterNoteClicked();
            }

            public void onEditPrice() {
            }

            public void onPauseCountingTime() {
            }

            public void onPlayCountingTime() {
            }

            public void onEditTimeCheckIn() {
            }

            public void onSetServeNow() {
            }

            public void onSetServiceTimes() {
            }

            public void onRemindKitchenOrderDetail() {
            }

            public void onPromotionDish() {
            }

            public void onChangeTimeSlot() {
            }
        });
    }

    public interface MenuOrderDetailListener {
        void onSplitOrderClicked();

        void onOrderDetailEnterNoteClicked();

        void onCancelItemesClicked();
    }

    /**
     * The ID must exist in the inflated menu, because findItem returns null otherwise and the call
     * then throws.
     */
    public void setMenuItemVisible(int id, boolean visible) {
        getMenu().findItem(id).setVisible(visible);
    }

    /**
     * One callback per menu action; the menu itself holds no order logic and only calls these.
     */
    public interface MenuOrderListener {
        void selectOther();

        void onChangeQuantity();

        void onCancelOrder();

        void onSplitOrder();

        void onNote();

        void onEditPrice();

        void onPauseCountingTime();

        void onPlayCountingTime();

        void onEditTimeCheckIn();

        void onSetServeNow();

        void onSetServiceTimes();

        void onRemindKitchenOrderDetail();

        void onPromotionDish();

        void onChangeTimeSlot();
    }
}
