/*
 * Routes each action picked from an order line's popup menu to the holder, its adapter, the
 * adapter's optional listener or a dialog, always for the line and list position captured at
 * construction. Dialog actions for adding items, notes and materials hand their results to
 * separate submit listeners built with this object. Splitting is the multi-step path. With unsaved
 * changes it asks through SplitOrderDialogListener. Otherwise it registers an order change
 * callback, returns if the fragment needs confirmation, and splits directly when it does not.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile.NormalItemViewHolder;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.mobile.dialog.MenuOrderNoAddPopup;
import vn.com.cyretro.qlnh.mobile.dialog.MobileDishMaterialDialog;
import vn.com.cyretro.qlnh.mobile.dialog.NoteOrderItem;
import vn.com.cyretro.qlnh.mobile.dialog.OrderItemAdd;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

class MenuOrderItemListener implements MenuOrderNoAddPopup.MenuOrderListener {
    /**
     * Row holder; its adapter supplies the context, activity, fragment and optional listener the
     * actions use.
     */
    final NormalItemViewHolder holder;

    final OrderDetailWrapper wrapper;

    /**
     * Adapter position of the line when the menu opened, passed on to delete, price edit and
     * split.
     */
    final int position;

    MenuOrderItemListener(NormalItemViewHolder normalItemViewHolder, OrderDetailWrapper orderDetailWrapper, int i) {
        this.holder = normalItemViewHolder;
        this.wrapper = orderDetailWrapper;
        this.position = i;
    }

    /**
     * Invoked through the fragment's order change callback set in onSplitOrder. It checks the
     * order's tables, and ExchangeTableCheckListener saves if they are available; failures are
     * logged.
     */
    private void confirmAndSave(SaveActionType newActionValue) {
        try {
            this.holder.adapter.fragment.checkDuplicateTable(this.holder.adapter.fragment.getDinningTableRefs(), new ExchangeTableCheckListener(this));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onAddInventoryItem() {
        // The add dialog receives the line and its child lines; its submit result goes to
        // OrderItemAddSubmitListener built from this listener.
        OrderItemAdd dialog = new OrderItemAdd(this.holder.adapter.activity);
        dialog.setOrderDetail(this.wrapper.getOrderDetail());
        dialog.setOrderDetails(this.wrapper.getListChild());
        dialog.setOnSubmit(new OrderItemAddSubmitListener(this));
        dialog.show(this.holder.adapter.activity.getSupportFragmentManager(), "OrderItemAdd");
    }

    @Override
    public void onCancel() {
        // Cancel removes the line exactly as onRemove does, at the captured position.
        this.holder.deleteItem(this.wrapper, this.position);
    }

    @Override
    public void onChange() {
        this.holder.adapter.adapterNotification.changeItem(this.wrapper);
    }

    @Override
    public void onChangeTimeSlot() {
        // The adapter listener is optional; time slot, remind kitchen, serve now and service times
        // actions are skipped when it is null.
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onChangeTimeSlot(this.wrapper);
        }
    }

    @Override
    public void onEditComboGroup() {
        this.holder.onShowEditCombo2(this.wrapper);
    }

    @Override
    public void onEditPrice() {
        this.holder.adapter.editPrice(this.wrapper, this.position);
    }

    @Override
    public void onNote() {
        // The note dialog starts from the line's current description, and NoteSubmitCallback
        // receives the result.
        NoteOrderItem dialog = new NoteOrderItem(this.holder.adapter.activity, this.wrapper.getOrderDetail().getDescription());
        dialog.setOnSubmitListener(new NoteSubmitCallback(this));
        // Shown with the fragment's child fragment manager, while the add and material dialogs use
        // the activity's.
        dialog.show(this.holder.adapter.fragment.getChildFragmentManager(), "NoteOrderItem");
    }

    @Override
    public void onProcessMaterial() {
        // Set up like the add dialog, with the line and its children; MaterialDishSubmitListener
        // receives the result.
        MobileDishMaterialDialog dialog = new MobileDishMaterialDialog(this.holder.adapter.activity);
        dialog.setOrderDetail(this.wrapper.getOrderDetail());
        dialog.setOrderDetails(this.wrapper.getListChild());
        dialog.setOnSubmitListener(new MaterialDishSubmitListener(this));
        dialog.show(this.holder.adapter.activity.getSupportFragmentManager(), "OrderItemAdd");
    }

    @Override
    public void onPromotionDish() {
        this.holder.adapter.confirmGiveaway(this.wrapper.getOrderDetail());
    }

    @Override
    public void onRemindKitchenOrderDetail() {
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onRemindKitchen(this.wrapper);
        }
    }

    @Override
    public void onRemove() {
        this.holder.deleteItem(this.wrapper, this.position);
    }

    @Override
    public void onSetServeNow() {
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onSetServeNow(this.wrapper);
        }
    }

    @Override
    public void onSetServiceTimes() {
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onSetServiceTimes(this.wrapper);
        }
    }

    @Override
    public void onSplitOrder() {
        // Without a fragment there is nothing to save or split against, so the action is dropped.
        if (this.holder.adapter.fragment == null) {
            return;
        }
        // With unsaved changes the user chooses in a confirm dialog: yes saves first, no reloads
        // and splits, both handled by SplitOrderDialogListener.
        if (this.holder.adapter.fragment.hasUnsavedChanges()) {
            SplitOrderDialogListener listener = new SplitOrderDialogListener(this);
            ConfirmDialog dialog = new ConfirmDialog(this.holder.adapter.context, this.holder.adapter.context.getResources().getString(R.string.create_order_msg_navigate_order_changed), this.holder.adapter.context.getResources().getString(R.string.common_btn_yes_1).toUpperCase(), this.holder.adapter.context.getResources().getString(R.string.common_btn_no_1).toUpperCase(), listener);
            dialog.setTitleText(this.holder.adapter.context.getResources().getString(R.string.url_app));
            dialog.show(this.holder.adapter.fragment.getChildFragmentManager());
        } else {
            // The callback is set before the confirm check, so it is already in place if the
            // fragment goes on to report a change through it.
            this.holder.adapter.fragment.setOrderChangeListener(
                changeResult -> confirmAndSave(changeResult));
            // When the fragment needs confirmation for SAVE_AND_EXCHANGE, the split is not done
            // here.
            if (this.holder.adapter.fragment.needsConfirmBeforeSave(SaveActionType.SAVE_AND_EXCHANGE)) {
                return;
            }
            // No confirmation is needed, so the line is split at once.
            this.holder.adapter.splitItem(this.wrapper, this.position);
        }
    }
}
