/*
 * Builds and shows an anchored drop-down of actions for one order line. Outside promotion mode,
 * the constructor first loads the item's stored additions. buildOptions then turns the line's
 * state and the user's permissions into a list of InventoryItemDetailAddition rows, which the
 * adapter shows. A click comes back through the adapter callback: stored additions go to
 * onItemFavorite, and rows built here are routed by detail type to one IItemDetailBillListener
 * method, after which the popup closes. showEditComboOption can replace the whole list with a
 * single combo-edit row, and show sizes the popup just before display.
 */
package vn.com.cyretro.qlnh.quickservice.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderItemEventType;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.order.QSDetailBillOptionAdapter;
import androidx.appcompat.widget.ListPopupWindow;

public class QSDetailBillOptionPopup extends ListPopupWindow {

    /**
     * Caps how many stored additions are listed directly; when there are more, only the first
     * three appear and the OTHER row hands the full list to the listener.
     */
    private int maxAdditionCount = 3;
    private Context context;
    private OrderDetail orderDetail;
    /**
     * Starts empty and is replaced by the store's list only outside promotion mode and only when
     * the line has additions; buildOptions and the OTHER click both read it.
     */
    private List<InventoryItemDetailAddition> favouriteAdditions;
    /**
     * The rows the adapter shows; filled once by buildOptions in the constructor, then cleared and
     * refilled by showEditComboOption.
     */
    private List<InventoryItemDetailAddition> options;
    private IItemDetailBillListener billListener;
    private QSDetailBillOptionAdapter adapter;
    /**
     * là màn khuyến mại
     */
    private boolean promotionMode;

    public QSDetailBillOptionPopup(Context context, View anchor, OrderDetail orderDetail, boolean promotionMode) {
        super(context);
        this.context = context;
        this.orderDetail = orderDetail;
        this.promotionMode = promotionMode;
        setDropDownGravity(Gravity.START);
        // Popup show với anchor
        setAnchorView(anchor);
        // Popup ko cho phép click bên ngoài
        setModal(true);
        // Dịch popup sang ngang 20px so với anchor
        setHorizontalOffset(20);
        // Set background cho popup
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background_1));
        // Khởi tạo danh sách combobox nhanh hay dùng
        favouriteAdditions = new ArrayList<>();
        // Favourites must be loaded before buildOptions, which copies from them, and the list must
        // be built before setItems hands it to the adapter.
        options = new ArrayList<>();
        if (!promotionMode) {
            loadFavouriteAdditions();
        }
        adapter = new QSDetailBillOptionAdapter(context, 0);
        buildOptions();
        adapter.setItems(options);
        // Runs on row taps; while no bill listener is set, a tap does nothing and the popup stays
        // open.
        adapter.setItemClickListener(new QSDetailBillOptionAdapter.IDetailBillPopupItemClick() {
            @Override
            public void onItemClick(InventoryItemDetailAddition inventoryItemDetailAddition) {
                if (billListener != null) {
                    // A non-null ID marks a stored addition; the rows made in buildOptions and
                    // showEditComboOption set no ID, so they fall through to the switch on detail
                    // type.
                    if (inventoryItemDetailAddition.getInventoryItemDetailAdditionID() != null) {
                        billListener.onItemFavorite(inventoryItemDetailAddition);
                    } else {
                        switch (inventoryItemDetailAddition.getDetailType()) {
                            case PROMOTION_DECREASE_PRICE:
                                billListener.onDecreasePrice();
                                break;
                            case PROMOTION_DONATE:
                                billListener.onGiveAwayItem();
                                break;
                            case PROMOTION_CANCEL:
                                billListener.onCancelPromotion();
                                break;
                            case PROCESS:
                                billListener.onSelectProductToMake();
                                break;
                            case CHANGE:
                                billListener.onChangeOtherProduct();
                                break;
                            case NOTE:
                                billListener.onItemNote();
                                break;
                            // Hands over the full favourite list rather than only the rows shown,
                            // so the listener can offer the ones cut off by maxAdditionCount.
                            case OTHER:
                                if (billListener != null && favouriteAdditions != null) {
                                    billListener.onItemAdditional(favouriteAdditions);
                                }
                                break;
                            case CANCEL_ORDER_DETAIL:
                                billListener.onDelete();
                                break;
                            case ALLOW_ADJUST_PRICE:
                                billListener.onEditPrice();
                                break;
                            case EDIT_COMBO:
                                billListener.onSelectCombo();
                                break;
                            // PROMOTION_TITLE and any other unlisted type land here, so tapping
                            // such a row only closes the popup.
                            default:
                                break;
                        }
                    }
                    // Closes the popup after every dispatched click, including ones that matched
                    // no case.
                    dismiss();
                }
            }
        });
        setAdapter(adapter);
    }

    /**
     * Fetches the stored additions for the line's inventory item. On failure the error is logged
     * and favouriteAdditions stays the empty list, so the popup still opens with only the fixed
     * rows. With a null orderDetail the call throws, is logged here, and buildOptions then adds
     * nothing.
     */
    private void loadFavouriteAdditions() {
        try {
            /**
             * Nếu item có combobox
             */
            if (orderDetail.isHaveAddition()) {
                favouriteAdditions = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tạo danh sách lựa chọn theo loại chi tiết
     */
    private void buildOptions() {
        // Any exception stops the build and is logged, keeping whatever rows were added before it;
        // a null orderDetail yields an empty list.
        try {
            if (orderDetail != null) {
                // Promotion mode and normal mode build separate sets of rows; stored additions
                // never appear in promotion mode.
                if (promotionMode) {
                    /**
                     * Khuyến mại
                     */
                    if (orderDetail.getParentID() == null) {
                        // The title and decrease-price rows need promotion permission; the
                        // give-away row also needs give-away not to be restricted.
                        if (PermissionManager.getInstance().hasPromotionPermission()) {
                            InventoryItemDetailAddition promotionTitle = new InventoryItemDetailAddition();
                            promotionTitle.setDescription(context.getString(R.string.qs_detail_bill_option_promotion_title));
                            promotionTitle.setDetailType(OrderItemEventType.PROMOTION_TITLE);
                            options.add(promotionTitle);
                            /**
                             * Giảm giá
                             */
                            InventoryItemDetailAddition promotionDecreasePrice = new InventoryItemDetailAddition();
                            promotionDecreasePrice.setDescription(context.getString(R.string.qs_detail_bill_option_promotion_decrease_price));
                            promotionDecreasePrice.setDetailType(OrderItemEventType.PROMOTION_DECREASE_PRICE);
                            options.add(promotionDecreasePrice);
                            if (!PermissionManager.getInstance().isGiveAwayRestricted()) {
                                /**
                                 * cho tặng
                                 */
                                InventoryItemDetailAddition promotionDonate = new InventoryItemDetailAddition();
                                promotionDonate.setDescription(context.getString(R.string.qs_detail_bill_option_promotion_donate));
                                promotionDonate.setDetailType(OrderItemEventType.PROMOTION_DONATE);
                                options.add(promotionDonate);
                            }
                        }
                        /**
                         * Cập nhật thay đổi được giá
                         */
                        if (PermissionManager.getInstance().hasEditPricePermission() && orderDetail.isAllowAdjustPrice()) {
                            if (orderDetail.getPromotionID() == null) {
                                InventoryItemDetailAddition earlierPrice = new InventoryItemDetailAddition();
                                earlierPrice.setDescription(context.getString(R.string.create_order_popup_edit_price));
                                earlierPrice.setDetailType(OrderItemEventType.ALLOW_ADJUST_PRICE);
                                options.add(earlierPrice);
                            }
                        }
                        /**
                         * xóa
                         */
                        InventoryItemDetailAddition cancelPromotion = new InventoryItemDetailAddition();
                        cancelPromotion.setDescription(context.getString(R.string.qs_detail_bill_option_cancel_inventory_item));
                        // Typed CANCEL_ORDER_DETAIL, so a tap calls onDelete rather than
                        // onCancelPromotion.
                        cancelPromotion.setDetailType(OrderItemEventType.CANCEL_ORDER_DETAIL);
                        options.add(cancelPromotion);
                    }
                } else {
                    if (orderDetail.isHaveAddition()) {
                        // Example: with five stored additions, subList(0, 3) adds the first three
                        // and OTHER and NOTE follow, giving five rows; with two stored additions,
                        // both are added and the list has four rows.
                        if (favouriteAdditions.size() > maxAdditionCount) {
                            options.addAll(favouriteAdditions.subList(0, maxAdditionCount));
                        } else {
                            options.addAll(favouriteAdditions);
                        }
                        /**
                         * khác
                         */
                        InventoryItemDetailAddition orther = new InventoryItemDetailAddition();
                        orther.setDescription(context.getString(R.string.qs_detail_bill_option_favourite_other));
                        orther.setDetailType(OrderItemEventType.OTHER);
                        options.add(orther);
                        /**
                         * nội dung
                         */
                        InventoryItemDetailAddition note = new InventoryItemDetailAddition();
                        note.setDescription(context.getString(R.string.qs_detail_bill_option_note));
                        note.setDetailType(OrderItemEventType.NOTE);
                        options.add(note);
                    } else {
                        // Without additions, a top-level line gets a process row if its type is
                        // DISH_BY_MATERIAL, or a note row if it is a COMBO with no addition ID;
                        // other types get no rows.
                        if (orderDetail.getParentID() == null) {
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                                /**
                                 * chế biến
                                 */
                                InventoryItemDetailAddition process = new InventoryItemDetailAddition();
                                process.setDescription(context.getString(R.string.qs_detail_bill_option_process));
                                process.setDetailType(OrderItemEventType.PROCESS);
                                options.add(process);
                            } else if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO && orderDetail.getInventoryItemAdditionID() == null) {
                                InventoryItemDetailAddition note = new InventoryItemDetailAddition();
                                note.setDescription(context.getString(R.string.qs_detail_bill_option_note));
                                note.setDetailType(OrderItemEventType.NOTE);
                                options.add(note);
                            }
                        } else if (orderDetail.getInventoryItemAdditionID() == null) {
                            InventoryItemDetailAddition note = new InventoryItemDetailAddition();
                            note.setDescription(context.getString(R.string.qs_detail_bill_option_note));
                            note.setDetailType(OrderItemEventType.NOTE);
                            options.add(note);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Swaps the whole list for a single EDIT_COMBO row, whose tap calls onSelectCombo. The change
     * is made to this popup's list and only announced to the adapter, so it shows only if the
     * adapter keeps reading the list passed to setItems.
     */
    public void showEditComboOption() {
        options.clear();
        InventoryItemDetailAddition change = new InventoryItemDetailAddition();
        change.setDescription(context.getResources().getString(R.string.menu_edit_combo_mobile));
        change.setDetailType(OrderItemEventType.EDIT_COMBO);
        options.add(change);
        adapter.notifyDataSetChanged();
    }

    /**
     * Width is recomputed on every show from the dimension resource plus 25 dp. For example, a 300
     * px resource with dpToPixels(25) returning 50 gives 350. setContentWidth runs last, and
     * because a background is set, ListPopupWindow adds the drawable's horizontal padding to that
     * value.
     */
    @Override
    public void show() {
        int widthPopup = context.getResources().getDimensionPixelSize(R.dimen.width_popup_order_detail);
        setWidth(widthPopup + (int) CommonUtils.dpToPixels(25));
        setContentWidth(widthPopup + (int) CommonUtils.dpToPixels(25));
        super.show();
    }

    /**
     * Must be set before the user taps a row; while it is null, taps neither call back nor close
     * the popup.
     */
    public void setBillListener(IItemDetailBillListener billListener) {
        this.billListener = billListener;
    }

    /**
     * One callback per action row; onItemFavorite receives the tapped stored addition and
     * onItemAdditional receives the full favourite list.
     */
    public interface IItemDetailBillListener {
        void onItemFavorite(InventoryItemDetailAddition inventoryItemDetailAddition);

        void onChangeOtherProduct();

        void onSelectProductToMake();

        void onItemNote();

        void onSelectCombo();

        void onItemAdditional(List<InventoryItemDetailAddition> favouriteAdditions);

        void onDelete();

        void onEditPrice();

        void onDecreasePrice();

        void onGiveAwayItem();

        void onCancelPromotion();

    }
}
