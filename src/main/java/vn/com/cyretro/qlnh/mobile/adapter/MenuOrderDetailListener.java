/*
 * Carries out the actions picked in the popup menu for one order line in the mobile add-order
 * list. Each instance is bound to one view holder, the line's wrapper and its adapter position,
 * and it reaches the adapter, its fragment and the order through the holder. Simple actions edit
 * the order detail and redraw the row, or pass the wrapper to the adapter's listener. Editing the
 * check-in time may first need an admin confirmation, then goes through a time dialog and the
 * adapter's requestEditItemByTime before the time is stored. Splitting a line may first save the
 * order, which takes a passing duplicate-table check and a successful save before splitItem runs.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile.NormalItemViewHolder;

import java.util.Date;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.EditCheckInTimeDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderSaveAction;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnh.mobile.dialog.NoteOrderItem;
import vn.com.cyretro.qlnh.mobile.dialog.PopupMenuOrderDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

/**
 * Listener for PopupMenuOrderDetail events.
 */
class MenuOrderDetailListener implements PopupMenuOrderDetail.MenuOrderListener {
    final NormalItemViewHolder holder;
    final OrderDetailWrapper wrapper;
    /**
     * Adapter position of the row, used for notifyItemChanged and splitItem. It is captured when
     * the listener is built and is not refreshed afterwards.
     */
    final int position;

    MenuOrderDetailListener(NormalItemViewHolder holder, OrderDetailWrapper wrapper, int position) {
        this.holder = holder;
        this.wrapper = wrapper;
        this.position = position;
    }

    @Override
    public void onEditTimeCheckIn() {
        try {
            final int currentPosition = position;
            // New orders (mode ADD) open the editor directly. Otherwise, when cost changes by time
            // need confirmation and app manager confirmation is off, the editor opens only after
            // the confirmation dialog calls back.
            if (holder.adapter.order.getEEditMode() != EditMode.ADD) {
                if (PermissionManager.getInstance().isCostChangeByTimeConfirm() && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                    confirmCancelOrder(holder.adapter.order, () -> {
                        showCheckInEditor(wrapper, currentPosition);
                    });
                } else {
                    showEditCheckInDialog(wrapper.getOrderDetail(), currentPosition);
                }
            } else {
                showEditCheckInDialog(wrapper.getOrderDetail(), currentPosition);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Wraps the dialog opening for the confirmation callback, so a failure there is logged rather
     * than thrown.
     */
    private void showCheckInEditor(OrderDetailWrapper wrapper, int position) {
        try {
            showEditCheckInDialog(wrapper.getOrderDetail(), position);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Used as the fragment's order-change listener when the order has no unsaved changes. It
     * checks the chosen tables for duplicates, saves, and splits the line only after the save
     * reports success. A failed table check stops it there, and the action type is not read.
     */
    private void checkTableThenSave(OrderDetailWrapper wrapper, int position, SaveActionType act) {
        try {
            holder.adapter.fragment.checkDuplicateTable(holder.adapter.fragment.getDinningTableRefs(), new AddOrderFragment.ICheckTableAvailable() {
                @Override
                public void onCheckDuplicateTableResponse(boolean isCheckSuccess) {
                    if (isCheckSuccess) {
                        holder.adapter.fragment.saveOrder12(true, new AddOrderFragmentMobile.ISaveOrder() {
                            @Override
                            public void onSaveOrderSuccess() {
                                holder.adapter.splitItem(wrapper, position);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onNote() {
        try {
            // The dialog starts from the current description. On submit the note replaces it and
            // the whole list is redrawn.
            NoteOrderItem dlg = new NoteOrderItem(holder.adapter.activity, wrapper.getOrderDetail().getDescription());
            dlg.setOnSubmitListener(new NoteOrderItem.OnSubmit() {
                @Override
                public void onSubmit(String note) {
                    wrapper.getOrderDetail().setDescription(note);
                    holder.adapter.notifyDataSetChanged();
                }
            });
            dlg.show(holder.adapter.fragment.getChildFragmentManager(), "NoteOrderItem");

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPauseCountingTime() {
        try {
            // Pausing marks the detail as stopped and sets check-out to the current GMT time
            // passed through truncateSeconds. Only this row is then redrawn.
            wrapper.getOrderDetail().setStop(true);
            wrapper.getOrderDetail().setCheckOut(CommonUtils.truncateSeconds(CommonUtils.getCurrentGmtDate()));
            holder.adapter.notifyItemChanged(position);
        } catch (Exception e) {
            // Unlike the other handlers, this one logs only the exception message.
            CommonUtils.logError(e.getMessage());
        }
    }

    @Override
    public void onPlayCountingTime() {
        try {
            wrapper.getOrderDetail().setStop(false);
            // Resuming keeps an existing check-in, so the earlier start time is preserved. Only a
            // line that was never started gets the current time.
            if (wrapper.getOrderDetail().getCheckIn() == null)
                wrapper.getOrderDetail().setCheckIn(CommonUtils.truncateSeconds(CommonUtils.getCurrentGmtDate()));
            holder.adapter.notifyItemChanged(position);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void selectOther() {

    }

    @Override
    public void onChangeQuantity() {

    }

    @Override
    public void onCancelOrder() {
        // Deletion is left to the view holder, which receives the same wrapper and position.
        holder.deleteItem(wrapper, position);
    }

    @Override
    public void onRemindKitchenOrderDetail() {
        // The reminder, time slot, serve-now and service-times actions are forwarded only when the
        // adapter has a listener; otherwise the tap does nothing.
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onRemindKitchen(wrapper);
        }
    }

    @Override
    public void onSplitOrder() {
        // Splitting needs the hosting fragment; without one the action is ignored.
        if (holder.adapter.fragment == null) return;
        // With unsaved changes, the user first picks yes, which saves and then splits, or no,
        // which reloads the order and then splits.
        if (holder.adapter.fragment.hasUnsavedChanges()) {
            ConfirmDialog confirmDlg = new ConfirmDialog(holder.adapter.context, holder.adapter.context.getResources().getString(R.string.create_order_msg_navigate_order_changed), holder.adapter.context.getResources().getString(R.string.common_btn_yes_1).toUpperCase(), holder.adapter.context.getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int dialogID) {
                    // Saving needs a dining table. If none is chosen for the order, the fragment
                    // shows the required-table message and nothing is saved or split.
                    if (MobileOrderHelper.isDinningTableEmptyForOrder(holder.adapter.fragment.getDinningTableRefs(), holder.adapter.fragment.getOrder())) {
                        // not select the area and table
                        holder.adapter.fragment.showTableRequiredMessage(OrderSaveAction.SAVE, true);
                        return;
                    }

                    // Registered before the confirmation check. If the fragment needs confirmation
                    // before SAVE_AND_EXCHANGE, this method returns, and the save and split can
                    // then only go ahead if the fragment invokes this listener.
                    holder.adapter.fragment.setOrderChangeListener((SaveActionType action) -> saveThenSplitItem(wrapper, position, action));

                    if (holder.adapter.fragment.needsConfirmBeforeSave(SaveActionType.SAVE_AND_EXCHANGE)) {
                        return;
                    }

                    // save order then split item
                    holder.adapter.fragment.checkDuplicateTable(holder.adapter.fragment.getDinningTableRefs(), new AddOrderFragment.ICheckTableAvailable() {
                        @Override
                        public void onCheckDuplicateTableResponse(boolean isCheckTableValid) {
                            // The split runs only when the table check passes and saveOrder12
                            // reports success. A failed check or save leaves the line unsplit.
                            if (isCheckTableValid) {
                                holder.adapter.fragment.saveOrder12(true, new AddOrderFragmentMobile.ISaveOrder() {
                                    @Override
                                    public void onSaveOrderSuccess() {
                                        holder.adapter.splitItem(wrapper, position);
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void clickButtonNegative(int dialogID) {
                    try {
                        // no save order & then split item
                        holder.adapter.fragment.setOrderChangeListener((SaveActionType action) -> saveThenSplitItem(wrapper, position, action));
                        if (holder.adapter.fragment.needsConfirmBeforeSave(SaveActionType.SAVE_AND_EXCHANGE)) {
                            return;
                        }

                        // reload order
                        holder.adapter.fragment.reloadOrder();
                        holder.adapter.splitItem(wrapper, position);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                // Same table-check, save and split sequence as the yes button, kept for the
                // order-change listener. The action type is not read.
                private void saveThenSplitItem(OrderDetailWrapper wrapper, int position, SaveActionType act) {
                    try {
                        // save order then split item
                        holder.adapter.fragment.checkDuplicateTable(holder.adapter.fragment.getDinningTableRefs(), new AddOrderFragment.ICheckTableAvailable() {
                            @Override
                            public void onCheckDuplicateTableResponse(boolean isCheckTableValid) {
                                if (isCheckTableValid) {
                                    holder.adapter.fragment.saveOrder12(true, new AddOrderFragmentMobile.ISaveOrder() {
                                        @Override
                                        public void onSaveOrderSuccess() {
                                            holder.adapter.splitItem(wrapper, position);
                                        }
                                    });
                                }
                            }
                        });
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            confirmDlg.setTitleText(holder.adapter.context.getResources().getString(R.string.url_app));
            confirmDlg.show(holder.adapter.fragment.getChildFragmentManager());
        } else {
            // Even without unsaved changes, a listener that saves before splitting is registered,
            // in case the fragment asks for confirmation.
            holder.adapter.fragment.setOrderChangeListener(
                    action -> checkTableThenSave(wrapper, position, action));
            // When app manager confirmation is on, the save confirmation check is skipped and the
            // line is split straight away.
            if (!PermissionManager.getInstance().isOnAppManagerConfirm()) {
                if (holder.adapter.fragment.needsConfirmBeforeSave(SaveActionType.SAVE_AND_EXCHANGE)) {
                    return;
                }
            }
            holder.adapter.splitItem(wrapper, position);
        }
    }

    @Override
    public void onChangeTimeSlot() {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onChangeTimeSlot(wrapper);
        }
    }

    @Override
    public void onSetServeNow() {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onSetServeNow(wrapper);
        }
    }

    @Override
    public void onEditPrice() {
        holder.adapter.editPrice(wrapper, position);
    }

    @Override
    public void onPromotionDish() {
        holder.adapter.confirmGiveaway(wrapper.getOrderDetail());
    }

    @Override
    public void onSetServiceTimes() {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onSetServiceTimes(wrapper);
        }
    }

    /**
     * The new check-in is stored only if the adapter's requestEditItemByTime runs the given
     * callback.
     */
    private void confirmCheckInTime(OrderDetail orderDetail, int position, Date d) {
        holder.adapter.requestEditItemByTime(orderDetail, d, () -> {
            applyCheckIn(orderDetail, d, position);
        });
    }

    private void applyCheckIn(OrderDetail orderDetail, Date d, int position) {
        try {
            // The picked time goes through truncateSeconds before it is stored, and then only this
            // row is redrawn.
            orderDetail.setCheckIn(CommonUtils.truncateSeconds(d));
            holder.adapter.notifyItemChanged(position);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void confirmCancelOrder(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog) {
        try {
            // The dialog is built for this order's ID and number, with a title and a message
            // asking for confirmation of a change to an item charged by time.
            ConfirmCancelOrderDialog dlg = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, holder.adapter.context.getString(R.string.concurency_dialog_title), this.holder.adapter.context.getString(R.string.confirm_admin_when_change_item_by_time));
            dlg.setConfirmListener(iConfirmOrderDialog);
            // Shown on the fragment's own fragment manager, while the check-in dialog uses the
            // child fragment manager.
            dlg.show(this.holder.adapter.getFragment().getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showEditCheckInDialog(OrderDetail orderDetail, int position) {
        // The dialog starts from the current check-in, which is null for a line that was never
        // started. The chosen date is passed to confirmCheckInTime.
        EditCheckInTimeDialog dia = new EditCheckInTimeDialog(orderDetail.getCheckIn(), d -> {
            confirmCheckInTime(orderDetail, position, d);
        });
        dia.show(this.holder.adapter.getFragment().getChildFragmentManager());
    }
}
