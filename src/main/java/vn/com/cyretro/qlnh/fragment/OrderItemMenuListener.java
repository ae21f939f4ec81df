/*
 * Handles the popup menu for one order line, identified by the adapter position captured at
 * construction. Editing a combo, editing the price and removing the line hand off directly to the
 * fragment, while exchange carries most of the logic. Exchange first rejects moving the only
 * whole-unit item, or a line with zero quantity that is not billed by time. If the order has
 * unsaved changes, it then asks whether to save first. Saving may need a table, a duplicate-table
 * check and an area price reload before the fragment saves or validates, reloads the order, marks
 * printed details and opens the exchange dialog at the same position.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.AcceptDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.popup.PopupMenuItem;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class OrderItemMenuListener implements PopupMenuItem.OnItemMenuListener {
    /**
     * Owning listener; its fragment field gives access to the order, the detail adapter, the
     * permission-driven save calls and the dialogs used by every action.
     */
    final OrderDetailActionListener actionListener;
    /**
     * Adapter position of the line the menu was opened for. Each action reads the adapter at this
     * index when it runs, not when the menu was built.
     */
    final int position;

    OrderItemMenuListener(OrderDetailActionListener orderDetailActionListener, int i) {
        this.actionListener = orderDetailActionListener;
        this.position = i;
    }

    @Override
    public void onEditCombo() {
        AddOrderFragment fragment = actionListener.fragment;
        // Takes the detail at this position from the adapter's data list and passes it to the
        // fragment's inventory loader for combo editing.
        fragment.loadInventoryWrapper(fragment.detailBillAdapter.getData().get(position));
    }

    @Override
    public void onEditPrice() {
        actionListener.fragment.checkAndEditPrice(position);
    }

    @Override
    public void onExchange() {
        try {
            OrderDetail item = actionListener.fragment.detailBillAdapter.getItem(position);
            // Number of parent items in the order, used to detect the case where exchanging would
            // move the order's only item.
            int o5 = actionListener.fragment.countParentItems();
            // Blocks the exchange when quantities use no decimal digits, the order has one parent
            // item and this item's quantity is exactly 1.0, because moving it would leave the
            // order empty. For example, with 0 decimal digits, one parent line and quantity 1.0
            // the message shows; quantity 2.0 or two parent lines fall through.
            if (CommonUtils.dbOptionValues.getQuantityDecimalDigits() == 0 && o5 == 1 && item.getQuantity() == 1.0d) {
                new MessageDialog2(actionListener.fragment.getContext(), String.format(actionListener.fragment.getString(R.string.create_order_msg_can_not_move_all_item), new Object[]{actionListener.fragment.order.getOrderNo()})).show();
            } else if (item.getQuantity() > 0.0d || item.isItemByTime()) {
                ConfirmDialog dialog;
                // With unsaved edits the order must be settled before an item is exchanged. The
                // dialog lets the user save first (positive) or continue without saving
                // (negative).
                if (actionListener.fragment.hasUnsavedChanges()) {
                    dialog = new ConfirmDialog(actionListener.fragment.getContext(), actionListener.fragment.getString(R.string.dialog_confirm_msg_confirm_save_order), actionListener.fragment.getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(), actionListener.fragment.getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                        // Save routine reused once a table has been picked. A true result from
                        // checkConfirmBeforeSave means a confirmation step takes over, so the
                        // routine stops there. The head-count requirement applies only to
                        // at-restaurant orders, and only when the permission demands it.
                        final void saveOrder() {
                            try {
                                // Skips the head-count branch when the number of people is not
                                // required, or when the order is not an at-restaurant order.
                                if (!PermissionManager.getInstance().isNumberOfPeopleRequired() || actionListener.fragment.order.getOrderType() != OrderType.AT_RESTAURANT.getValue()) {
                                    if (actionListener.fragment.checkConfirmBeforeSave(SaveActionType.SAVE_AND_EXCHANGE)) {
                                        return;
                                    }
                                    // With mobile save permission, the save goes through
                                    // saveOrder5 and the exchange steps run in its success
                                    // callback. Otherwise the order is only validated, and the
                                    // same steps run immediately if validation passes.
                                    if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                                        actionListener.fragment.saveOrder5(new ISaveOrder() {
                                            public void onSaveOrderSuccess() {
                                                try {
                                                    // After a save, the order is reloaded by its ID, its
                                                    // details are marked as printed, and the exchange
                                                    // dialog opens at the original position. Every save
                                                    // path below keeps this order of steps.
                                                    actionListener.fragment.applySearch(actionListener.fragment.order.getOrderID(), false);
                                                    actionListener.fragment.markPrintedDetails();
                                                    actionListener.fragment.showExchangeItemDialog(position);
                                                } catch (java.lang.Exception e) {
                                                    CommonUtils.logException(e);
                                                }
                                            }
                                        }, false);
                                    } else if (actionListener.fragment.validateOrderWith(false)) {
                                        actionListener.fragment.applySearch(actionListener.fragment.order.getOrderID(), false);
                                        actionListener.fragment.markPrintedDetails();
                                        actionListener.fragment.showExchangeItemDialog(position);
                                    }
                                } else if (actionListener.fragment.order.getNumberOfPeople() <= 0) {
                                    AcceptDialog d = new AcceptDialog(actionListener.fragment.getString(R.string.require_input_number_customer_title), new AcceptDialog.OnClickDialogListener() {
                                        public void onClickAccept(AcceptDialog dialog) {
                                        }

                                        public void onClickCancel(AcceptDialog dialog) {
                                        }
                                    });
                                    d.setTitle(actionListener.fragment.getString(R.string.concurency_dialog_title));
                                    d.show(actionListener.fragment.getFragmentManager());
                                } else if (actionListener.fragment.checkConfirmBeforeSave(SaveActionType.SAVE_AND_EXCHANGE)) {
                                } else {
                                    if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                                        actionListener.fragment.saveOrder5(new ISaveOrder() {
                                            public void onSaveOrderSuccess() {
                                                try {
                                                    actionListener.fragment.applySearch(actionListener.fragment.order.getOrderID(), false);
                                                    actionListener.fragment.markPrintedDetails();
                                                    actionListener.fragment.showExchangeItemDialog(position);
                                                } catch (java.lang.Exception e) {
                                                    CommonUtils.logException(e);
                                                }
                                            }
                                        }, false);
                                    } else if (actionListener.fragment.validateOrderWith(false)) {
                                        actionListener.fragment.applySearch(actionListener.fragment.order.getOrderID(), false);
                                        actionListener.fragment.markPrintedDetails();
                                        actionListener.fragment.showExchangeItemDialog(position);
                                    }
                                }
                            } catch (java.lang.Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        // Save-first choice. If no table is selected, a message is shown and the
                        // table picker opens; saving then resumes from the picker's confirm button
                        // instead of continuing here.
                        public void clickButtonPositive(int index) {
                            if (actionListener.fragment.isTableSelectionMissing()) {
                                new MessageDialog2(actionListener.fragment.getContext(), actionListener.fragment.getString(R.string.create_order_msg_not_select_table_when_save)).show();
                                // Picker built from the fragment's table references. Its selected
                                // position doubles as the number of people, both when it is preset
                                // and when it is read back.
                                final SelectTableDialog dialog = new SelectTableDialog(OrderConverter.toMapObjects(actionListener.fragment.getTableReferences()), null);
                                if (actionListener.fragment.order != null) {
                                    dialog.setSelectedPosition(actionListener.fragment.numberOfPeople);
                                }
                                dialog.setClickListener(new OnClickDialogListener() {
                                    public void clickButtonNegative(int index) {
                                    }

                                    public void clickButtonPositive(int index) {
                                        final List<MapObject> list = dialog.getMapObjects();
                                        if (actionListener.fragment.order != null) {
                                            // The picker's selected position becomes the new head
                                            // count, written to the fragment and the order before
                                            // the tables are handled, so it applies even when no
                                            // table is chosen.
                                            actionListener.fragment.numberOfPeople = dialog.getSelectedPosition();
                                            actionListener.fragment.order.setNumberOfPeople(actionListener.fragment.numberOfPeople);
                                            actionListener.fragment.updateCustomerQuantity();
                                        }
                                        // An empty table selection shows the not-selected message
                                        // and leaves the picker open.
                                        if (list.size() > 0) {
                                            actionListener.fragment.onTablesLoaded(list);
                                            // Table availability is reported through a callback,
                                            // and only a valid result moves on toward saving.
                                            actionListener.fragment.checkDuplicateTable(actionListener.fragment.tableReferences, new AddOrderFragment.ICheckTableAvailable() {
                                                public void onCheckDuplicateTableResponse(boolean isValid) {
                                                    if (isValid) {
                                                        // When sale policy follows area, prices may change,
                                                        // so the user must confirm first. On confirm, the
                                                        // picker closes, inventory reloads for the first
                                                        // selected table's area, and then saveOrder runs.
                                                        // The negative button does nothing, so the picker
                                                        // stays open.
                                                        if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                                                            actionListener.fragment.showChangePriceConfirm(new OnClickDialogListener() {
                                                                public void clickButtonPositive(int index) {
                                                                    try {
                                                                        dialog.dismiss();
                                                                        String areaId = list.get(0).getAreaID();
                                                                        actionListener.fragment.loadInventoryByArea(areaId);
                                                                        saveOrder();
                                                                    } catch (java.lang.Exception e) {
                                                                        CommonUtils.logException(e);
                                                                    }
                                                                }

                                                                public void clickButtonNegative(int index) {
                                                                }
                                                            });
                                                            // Returning here stops the plain dismiss-and-save
                                                            // below from running before the price confirmation
                                                            // has been answered.
                                                            return;
                                                        }
                                                        dialog.dismiss();
                                                        saveOrder();
                                                    }
                                                }
                                            });
                                        } else {
                                            new MessageDialog2(actionListener.fragment.getContext(), actionListener.fragment.getString(R.string.create_order_msg_not_select_table)).show();
                                        }
                                    }
                                });
                                dialog.show(actionListener.fragment.getChildFragmentManager());
                                return;
                            }
                            // Tables are already chosen: the position is stored in currentIndex,
                            // then the confirm check and the duplicate-table check run before the
                            // same save branches as saveOrder.
                            actionListener.fragment.currentIndex = position;
                            if (!actionListener.fragment.checkConfirmBeforeSave(SaveActionType.SAVE_AND_EXCHANGE)) {
                                actionListener.fragment.checkDuplicateTable(actionListener.fragment.tableReferences, new AddOrderFragment.ICheckTableAvailable() {
                                    public void onCheckDuplicateTableResponse(boolean isValid) {
                                        if (isValid) {
                                            // Same head-count rule as saveOrder: only
                                            // at-restaurant orders with the number-of-people
                                            // permission need a positive head count.
                                            if (!PermissionManager.getInstance().isNumberOfPeopleRequired() || actionListener.fragment.order.getOrderType() != OrderType.AT_RESTAURANT.getValue()) {
                                                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                                                    actionListener.fragment.saveOrder5(new ISaveOrder() {
                                                        public void onSaveOrderSuccess() {
                                                            try {
                                                                actionListener.fragment.applySearch(actionListener.fragment.order.getOrderID(), false);
                                                                actionListener.fragment.markPrintedDetails();
                                                                actionListener.fragment.showExchangeItemDialog(position);
                                                            } catch (java.lang.Exception e) {
                                                                CommonUtils.logException(e);
                                                            }
                                                        }
                                                    }, false);
                                                } else if (actionListener.fragment.validateOrderWith(false)) {
                                                    actionListener.fragment.applySearch(actionListener.fragment.order.getOrderID(), false);
                                                    actionListener.fragment.markPrintedDetails();
                                                    actionListener.fragment.showExchangeItemDialog(position);
                                                }
                                            } else if (actionListener.fragment.order.getNumberOfPeople() <= 0) {
                                                AcceptDialog d = new AcceptDialog(actionListener.fragment.getString(R.string.require_input_number_customer_title), new AcceptDialog.OnClickDialogListener() {
                                                    public void onClickAccept(AcceptDialog dialog) {
                                                    }

                                                    public void onClickCancel(AcceptDialog dialog) {
                                                    }
                                                });
                                                d.setTitle(actionListener.fragment.getString(R.string.concurency_dialog_title));
                                                d.show(actionListener.fragment.getFragmentManager());
                                            } else if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                                                actionListener.fragment.saveOrder5(() -> {
                                                    try {
                                                        actionListener.fragment.applySearch(actionListener.fragment.order.getOrderID(), false);
                                                        actionListener.fragment.markPrintedDetails();
                                                        actionListener.fragment.showExchangeItemDialog(position);
                                                    } catch (java.lang.Exception e) {
                                                        CommonUtils.logException(e);
                                                    }
                                                }, false);
                                            } else if (actionListener.fragment.validateOrderWith(false)) {
                                                actionListener.fragment.applySearch(actionListener.fragment.order.getOrderID(), false);
                                                actionListener.fragment.markPrintedDetails();
                                                actionListener.fragment.showExchangeItemDialog(position);
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        // Continue without saving. When app manager confirmation is off, a pending
                        // confirmation from checkConfirmBeforeSave ends the flow here; when it is
                        // on, the check is skipped.
                        public void clickButtonNegative(int index) {
                            try {
                                actionListener.fragment.currentIndex = position;
                                if (!PermissionManager.getInstance().isOnAppManagerConfirm()) {
                                    if (actionListener.fragment.checkConfirmBeforeSave(SaveActionType.SAVE_AND_EXCHANGE)) {
                                        return;
                                    }
                                }
                                // The order is reloaded before the single-item rule is checked
                                // again, using the adapter's item at the same position after the
                                // reload.
                                actionListener.fragment.applySearch(actionListener.fragment.order.getOrderID(), false);
                                int o5 = actionListener.fragment.countParentItems();
                                OrderDetail item = actionListener.fragment.detailBillAdapter.getItem(position);
                                // Inverse of the earlier block: any decimal digits, more than one
                                // parent item, or a quantity other than 1.0 allows the exchange;
                                // otherwise the cannot-move-all message shows with the order
                                // number.
                                if (CommonUtils.dbOptionValues.getQuantityDecimalDigits() != 0 || o5 != 1 || item.getQuantity() != 1.0d) {
                                    OrderItemMenuListener orderItemMenuListener = OrderItemMenuListener.this;
                                    orderItemMenuListener.actionListener.fragment.showExchangeItemDialog(orderItemMenuListener.position);
                                } else {
                                    new MessageDialog2(actionListener.fragment.getContext(), String.format(actionListener.fragment.getString(R.string.create_order_msg_can_not_move_all_item), new Object[]{actionListener.fragment.order.getOrderNo()})).show();
                                }
                            } catch (java.lang.Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                    dialog.setTitleText(actionListener.fragment.getString(R.string.url_app));
                    dialog.show(actionListener.fragment.getChildFragmentManager());
                    // Returning here stops the direct exchange below; from this point the dialog's
                    // buttons drive the flow.
                    return;
                }
                // No unsaved changes: the position is stored, and the exchange dialog opens
                // directly unless a required confirmation takes over, which is skipped when app
                // manager confirmation is on.
                actionListener.fragment.currentIndex = position;
                if (!PermissionManager.getInstance().isOnAppManagerConfirm() && actionListener.fragment.checkConfirmBeforeSave(SaveActionType.SAVE_AND_EXCHANGE)) {
                    return;
                }
                actionListener.fragment.showExchangeItemDialog(position);
            } else {
                new MessageDialog2(actionListener.fragment.getContext(), actionListener.fragment.getString(R.string.create_order_split_order_when_quantity_zero)).show();
            }
        } catch (java.lang.Exception e) {
            // Any exception in the exchange flow, including a bad position in the adapter, is
            // logged and not passed back to the menu.
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onRemove() {
        try {
            AddOrderFragment fragment = actionListener.fragment;
            // Cancels the detail at this position, then refreshes the fragment's detail state so
            // the list reflects the removal.
            fragment.cancelOrderDetail(fragment.detailBillAdapter.getItem(position), position);
            actionListener.fragment.refreshDetailState();
        } catch (java.lang.Exception e) {
            CommonUtils.logException(e);
        }
    }
}
