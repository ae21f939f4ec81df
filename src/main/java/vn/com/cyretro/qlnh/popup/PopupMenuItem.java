/*
 * Context menu for an order line that shows or hides remove, price-edit and move actions from the
 * line's state and the user's permissions. The menu is inflated and filtered once, in the
 * constructor, so visibility follows the OrderDetail as it is at creation. Taps log an analytics
 * event and call OnItemMenuListener. The edit-combo entry is shown or hidden only through
 * setEditComboVisible.
 */
package vn.com.cyretro.qlnh.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class PopupMenuItem extends PopupMenu {
    private OnItemMenuListener listener;
    /**
     * Read only in initMenu; later changes to the line do not update the menu.
     */
    private final OrderDetail orderDetail;

    public PopupMenuItem(Context context, View anchor, OrderDetail orderDetail) {
        super(context, anchor);
        this.orderDetail = orderDetail;
        initMenu();
    }

    /**
     * khởi tạo
     */
    private void initMenu() {
        try {
            getMenuInflater().inflate(R.menu.menu_item_function, getMenu());

            MenuItem removeItem = getMenu().findItem(R.id.mnuRemoveItem);
            MenuItem exchangeItem = getMenu().findItem(R.id.mnuExchangeItem);
            MenuItem editPriceItem = getMenu().findItem(R.id.mnuEditePrice);

            // Remove is hidden for a served line, and for a combo or by-material parent once one
            // of its children is served. It is shown in every other case.
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                removeItem.setVisible(false);
            } else if (
                    orderDetail.isParent() &&
                            (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                                    || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) &&
                            orderDetail.isChildServed()
            ) {
                removeItem.setVisible(false);
            } else {
                removeItem.setVisible(true);
            }

            //cập nhật giá
            if (!orderDetail.isItemByTime()) {
                if (!PermissionManager.getInstance().isAdjustPriceAllowed() && !PermissionManager.getInstance().isUpdateSalePriceAllowed()) {
                    editPriceItem.setVisible(false);
                } else {
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        editPriceItem.setVisible(false);
                    } else {
                        if (orderDetail.isAllowAdjustPrice() && orderDetail.getParentID() == null && orderDetail.getPromotionID() == null) {
                            //cho sửa
                            editPriceItem.setVisible(true);
                        } else {
                            editPriceItem.setVisible(false);
                        }
                    }
                }
            } else {
                editPriceItem.setVisible(false);
            }

            //chuyển món
            if (orderDetail.isApplyingPromotion() ||
                    orderDetail.getEEditMode() == EditMode.ADD ||
                    (!orderDetail.isParent() && (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || orderDetail.getEInventoryItemType() == InventoryItemType.COMBO)) ||
                    orderDetail.isInventoryItemAddition()
            ) {
                exchangeItem.setVisible(false);
            } else {
                exchangeItem.setVisible(true);
            }

            // Online-order-only permission overrides the rules above and always hides the move
            // action.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                exchangeItem.setVisible(false);
            }

            setOnMenuItemClickListener(this::onMenuItemClicked);
            // Reads PopupMenu's private mPopup helper by reflection to force icons to show. If the
            // field is missing, the exception is logged and the menu shows without icons.
            Field mPopup = PopupMenuItem.class.getSuperclass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            MenuPopupHelper popup = (MenuPopupHelper) mPopup.get(this);
            popup.setForceShowIcon(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sự kiện click vào item menu
     *
     * @param item item được chọn
     */
    private boolean onMenuItemClicked(MenuItem item) {
        // Always returns true, so the tap counts as handled even when no listener is set or the id
        // is not matched.
        try {
            if (listener != null) {
                Bundle bundle = new Bundle();
                switch (item.getItemId()) {
                    case R.id.mnuEditePrice:
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_AdjustPrice", bundle);
                        listener.onEditPrice();
                        break;
                    case R.id.mnuEditCombo:
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_AdjustPrice", bundle);
                        listener.onEditCombo();
                        break;
                    case R.id.mnuExchangeItem:
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_MoveItemToOtherOrder", bundle);
                        listener.onExchange();
                        break;
                    case R.id.mnuRemoveItem:
                        MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_Delete", bundle);
                        listener.onRemove();
                        break;

                    default:
                        break;
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    /**
     * hiển thị/ẩn nút sửa combo
     *
     * @param isVisible
     */
    public void setEditComboVisible(boolean isVisible) {
        // initMenu never changes this item, so until this is called it keeps the visibility set in
        // menu_item_function.
        getMenu().findItem(R.id.mnuEditCombo).setVisible(isVisible);
    }

    /**
     * Set event khi click vào 1 hàng trong menu
     *
     * @param listener1 đối tượng xử lý sự kiện
     */
    public void setListener(OnItemMenuListener listener1) {
        // May be called after construction; until it is, taps only return true.
        this.listener = listener1;
    }

    public interface OnItemMenuListener {
        /**
         * sự kiện thao tác sửa giá
         */
        void onEditPrice();

        /**
         * sự kiện thao tác sửa combo
         */
        void onEditCombo();

        /**
         * sự kiều thao tác chuyển món
         */
        void onExchange();

        /**
         * sự kiện thao tác xóa món
         */
        void onRemove();

    }

}
