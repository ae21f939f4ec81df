/*
 * Reacts to per-row actions in the order's detail list: quantity edits, taps, the two popup menus
 * and deletions. Each handler reads the row from fragment.detailBillAdapter by position, pushes
 * the change back through AddOrderFragment helpers, then refreshes the adapter and totals.
 * Promotion (gift) rows are tied to a parent row by parent ID, so a quantity change or deletion on
 * one side adjusts the other. Exceptions are logged and not rethrown, so a failing action stops at
 * the failing step.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.popup.PopupMenuItem;
import vn.com.cyretro.qlnh.popup.PopupMenuItemByTime;

class OrderDetailActionListener implements RecycleViewDetailBillAdapter.OnClickItemDetailBillListener {

    @Override
    public void onChangedQuantity(int position, Double oldQuantity, Double quantity) {
        try {
            OrderDetail detail = fragment.detailBillAdapter.getItem(position);
            // A gift row is capped at its parent's quantity: with a parent quantity of 3, an entry
            // of 5 becomes 3, and an entry of 0 removes the gift row.
            if (detail.isPromotionDish()) {
                OrderDetail parentDetail = fragment.findDetailById(detail.getParentID());
                // A gift row whose parent is no longer in the list is left unchanged.
                if (parentDetail == null) {
                    return;
                }
                if (quantity > parentDetail.getQuantity()) {
                    quantity = parentDetail.getQuantity();
                }
                if (quantity == 0d) {
                    onDeletePromotionDish(position);
                } else {
                    parentDetail.setQuantityFreeItem(quantity);
                    fragment.applyGiveawayPromotion(
                            parentDetail,
                            detail,
                            quantity,
                            parentDetail.getFreeItemReason()
                    );
                    // The whole list is redrawn because both the parent and the gift row change.
                    fragment.detailBillAdapter.notifyDataSetChanged();
                    fragment.updateTotalAmount();
                }
            } else {
                // Example: with 2 served, a new quantity of 1 is refused with a toast, while 2
                // passes and, being equal to the served count, marks the row SERVED below.
                if (quantity >= detail.getServedQuantity()) {
                    // Changing the quantity of an item that carries a gift removes the gift row
                    // instead of rescaling it.
                    if (detail.isFreeItemFromOrder()) {
                        int promotionIndex = fragment.findPromotionDishIndex(fragment.detailBillAdapter.getData(), detail);
                        if (promotionIndex != -1) {
                            onDeletePromotionDish(promotionIndex);
                        }
                    }
                    if (detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL &&
                            PermissionManager.getInstance().isWeighingBalanceStaffAvailable() &&
                            detail.isRequireWeighingItem()) {
                        // A weighed dish with no weigh item ID loses its weighing requirement; one
                        // that has an ID and is rising from zero quantity has its description
                        // trimmed.
                        if (CommonUtils.isNullOrBlank(detail.getWeighItemID())) {
                            detail.setRequireWeighingItem(false);
                        } else if (oldQuantity == 0d) {
                            String description = detail.getDescription();
                            if (!CommonUtils.isNullOrBlank(description)) {
                                // Keep only the text after the "||" separator
                                String[] parts = description.split("\\|\\|");
                                // For "a || b" the split gives "a " and " b", so the description
                                // becomes "b"; with no separator there is one part and the
                                // description is set to null.
                                detail.setDescription((parts.length >= 2) ? parts[1].trim() : null);
                            }
                        }
                    }
                    if (detail.getEEditMode() != EditMode.ADD) {
                        // Với món mới: đổi combo, đổi số lượng... => vẫn để là ADD.
                        detail.setEEditMode(EditMode.EDIT);
                    }
                    detail.setQuantity(quantity);
                    if (detail.getQuantity() == detail.getServedQuantity()) {
                        detail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                    if (detail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        // A combo also has its unit price and quantity reworked from both the old
                        // and new quantity, with an immediate view refresh.
                        fragment.updateUnitPriceAndQuantity(detail, quantity, oldQuantity);
                        fragment.updateView();
                    }

                    if (detail.isHaveAddition()) {
                        fragment.updateServedAdditions(detail, oldQuantity);
                    }
                    if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        // OTHER_DIFFERENT rows recompute the amount as quantity times unit price,
                        // e.g. 2 × 15000 = 30000.
                        detail.setAmount(detail.getQuantity() * detail.getUnitPrice());
                    }
                    // Only this row is redrawn, since a normal quantity edit touches just this row
                    // (any gift row was already removed above).
                    fragment.detailBillAdapter.notifyItemChanged(position);
                    fragment.updateView();
                } else {
                    fragment.showToast(R.string.create_order_msg_condition_quantity_served);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClickMenuItemByTime(View v, final int position) {
        try {
            final OrderDetail detail = fragment.detailBillAdapter.getData().get(position);
            // The time menu's listener gets this listener, the detail and its position, so its
            // choices can call back into these same handlers.
            final PopupMenuItemByTime pop = new PopupMenuItemByTime(fragment.getContext(), v, detail, new OrderItemTimeMenuListener(this, detail, position));
            pop.show();
        } catch (Exception ex) {
            try {
                CommonUtils.logException(ex);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    @Override
    public void onClickMenuMore(View v, final int position) {
        try {
            OrderDetail detail = fragment.detailBillAdapter.getItem(position);
            PopupMenuItem popUp = new PopupMenuItem(fragment.getContext(), v, detail);
            // The edit-combo entry is hidden in this menu.
            popUp.setListener(new OrderItemMenuListener(this, position));
            popUp.setEditComboVisible(false);
            popUp.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClickView(View v, int position) {
        try {
            OrderDetail orderDetail = fragment.detailBillAdapter.getItem(position);

            // Inventory detail is shown only for items that are neither combos nor
            // OTHER_DIFFERENT; the ID list is built from non-promotion rows, so gift rows are left
            // out.
            if (orderDetail.getEInventoryItemType() != InventoryItemType.COMBO &&
                    orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                String listInventoryID = fragment.joinInventoryItemIds(fragment.detailBillAdapter.getNonPromotionDetails());
                fragment.showInventoryItemDetail(listInventoryID, orderDetail.getInventoryItemID(), orderDetail.getItemName());
            }

            // Promotion rows stop after the detail view; the fragment's click handling runs for
            // other rows only.
            if (orderDetail.isPromotionDish()) {
                return;
            }
            fragment.handleDetailClick(v, orderDetail, position);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDeletePromotionDish(int position) {
        try {
            final OrderDetail orderDetail = fragment.detailBillAdapter.getData().get(position);
            // The parent's gift data is cleared while the row object is still in hand, before the
            // row is deleted.
            fragment.clearFreeItemOfParent(orderDetail);
            fragment.detailBillAdapter.delete(position);
            fragment.detailBillAdapter.notifyDataSetChanged();
            fragment.updateTotalAmount();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDeleted(int position) {
        try {
            final OrderDetail orderDetail = fragment.detailBillAdapter.getItem(position);
            // Regular deletions go through cancelOrderDetail rather than being deleted from the
            // adapter directly; refreshDetailState then updates the screen.
            fragment.cancelOrderDetail(orderDetail, position);
            fragment.refreshDetailState();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    OrderDetailActionListener(AddOrderFragment fragment) {
        this.fragment = fragment;
    }

    final AddOrderFragment fragment;
}
