/*
 * Builds the action menu that opens as a modal list popup next to a tapped order line. The
 * constructor decides once which ItemOrderDetailPopup entries go into the items list. It bases
 * this on the dish's send status, item type, parent, promotion and the permission flags, then
 * copies the list into the adapter. addEditComboItem can append one more entry later. A row click
 * is routed by its OrderItemEventType to one callback of OnItemDetailBillListener, or to
 * OnItemEditComboListener for the combo entry, and then the popup closes; show() sets the width
 * just before display.
 */
package vn.com.cyretro.qlnh.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderItemEventType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.object.ItemOrderDetailPopup;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class PopupOrderDetailBill extends ListPopupWindow {
    /**
     * context màn hình
     */
    private Context context;

    /**
     * adapter hiển thị popup
     */
    private PopupOrderDetailAdapter adapter;
    /**
     * listener click vào các item trong popup
     */
    private OnItemDetailBillListener detailBillListener;

    /**
     * listener click vào item sửa combo
     */
    private OnItemEditComboListener editComboListener;

    /**
     * Món ăn
     */
    private OrderDetail orderDetail;

    /**
     * list item trong popup
     */
    private List<ItemOrderDetailPopup> items;


    /**
     * init object
     *
     * @param context       màn hình
     * @param anchorView    view khi click để mở popup
     * @param orderDetail   món ăn
     * @param listener      listener khi chọn item trong popup
     */
    public PopupOrderDetailBill(Context context, View anchorView, OrderDetail orderDetail, OnItemDetailBillListener listener) {
        super(context);
        this.context = context;
        this.orderDetail = orderDetail;
        this.detailBillListener = listener;
        // Shown beside the anchor, modal, nudged 20px sideways.
        setDropDownGravity(8388611); //dispay on left of anchor view
        setAnchorView(anchorView);
        setModal(true);
        setHorizontalOffset(20);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background_1));
        items = new ArrayList<>();
        adapter = new PopupOrderDetailAdapter(context, 0);
        // items must exist before addMenuItems appends to it, and bindAdapter must run after so
        // the adapter receives the finished list; reversing these two calls would show an empty
        // menu.
        addMenuItems();
        bindAdapter();
    }

    /*
     *Them menu change time slot neu can
     */
    private void addChangeTimeSlotItemIfNeed() {
        // The time-slot entry needs both the change-time-slot permission and a dish priced by time
        // slot; any exception is logged and the entries already added stay in the menu.
        try {
            if (PermissionManager.getInstance().canChangeTimeSlot()) {
                if (orderDetail.getUsedSalePriceByTimeSlot()) {
                    ItemOrderDetailPopup changeTimeSlotItem = new ItemOrderDetailPopup(context.getString(R.string.common_change_timeslot), R.drawable.ic_vector_time_slot, OrderItemEventType.CHANGE_TIMESLOT);
                    items.add(changeTimeSlotItem);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PopupOrderDetailBill addMenuItemChangeTimeSlotIfNeed");
        }
    }

    /**
     * Add menu tặng món nếu:
     * - Có quyền tặng món
     * - Món gốc, không phải topping
     * - Không phải của KM
     * - Món ở trạng thái khác hủy bỏ
     * - Được phép tặng món
     */
    private void addPromotionDishItem() {
        // All four checks (permission, root dish with no parent, not from a promotion, not
        // canceled) must pass before the separate allow-giveaway flag is consulted. This method
        // has no try block, so an exception goes to addMenuItems' catch and stops every later
        // entry.
        if (PermissionManager.getInstance().hasGiveawayDishPermission()
                && orderDetail.getParentID() == null
                && orderDetail.getPromotionID() == null
                && orderDetail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
            if (PermissionManager.getInstance().isAllowGiveawayDish()) {
                ItemOrderDetailPopup giveawayDishPopup = new ItemOrderDetailPopup(context.getString(R.string.common_label_giveaway_by), R.drawable.ic_vector_gift, OrderItemEventType.DISH_PROMOTION);
                items.add(giveawayDishPopup);
            }
        }
    }


    /**
     * nếu bếp được bật & món nhắc bếp được & thị trường Việt Nam & chỉ áp dụng role tablet
     */
    private void addRemindKitchenItem() {
        // The tablet flag is read from the application's resources, not the popup context. The
        // entry needs kitchen on, a remindable dish, the Vietnam locale and a tablet together.
        boolean isTablet = MyApplication.getContext().getResources().getBoolean(R.bool.isTab);
        if (PermissionManager.getInstance().isKitchenEnabled() && orderDetail.canRemindKitchen() && PermissionManager.getNationalLocale() == NationalLocale.VIETNAM && isTablet) {
            ItemOrderDetailPopup remindKitchenItem = new ItemOrderDetailPopup(context.getString(R.string.common_remind_kitchen), R.drawable.ic_remind_black, OrderItemEventType.REMIND_KITCHEN);
            items.add(remindKitchenItem);
        }
    }


    /**
     * add item vào menu
     */
    private void addMenuItems() {
        // Entries appear in the order they are added. Example: a not-sent root dish with
        // additions, not material-based, times-to-send 2, kitchen enabled, gives Additional, Note,
        // Serve now, Times send kitchen, then any giveaway, remind-kitchen and time-slot entries.
        // A sent dish gets only the last three kinds. An exception keeps what was added so far and
        // drops the rest.
        try {
            //Nếu đơn chưa gửi chế biến thì được dùng hết các menu
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                // Additions are offered only when the dish has them and is not a DISH_BY_MATERIAL
                // item.
                if (orderDetail.isHaveAddition() && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                    ItemOrderDetailPopup additionItem = new ItemOrderDetailPopup(context.getString(R.string.menu_additional_title), R.drawable.ic_favorite_item_popup, OrderItemEventType.ADDITIONAL);
                    items.add(additionItem);
                }//Món gốc & là món chế biến
                // Exactly one of Process or Note is added. Process goes only to a root
                // material-based dish, so a child line of such a dish, or any other type, gets
                // Note; Process passes icon 0.
                if (orderDetail.getParentID() == null && orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    //add item chế biến
                    ItemOrderDetailPopup processItem = new ItemOrderDetailPopup(context.getString(R.string.menu_process), 0, OrderItemEventType.PROCESS);
                    items.add(processItem);
                } else {
                    //Item quick note cho các món khác
                    ItemOrderDetailPopup noteItem = new ItemOrderDetailPopup(context.getString(R.string.create_order_popup_note), R.drawable.ic_quick_note_item_popup, OrderItemEventType.NOTE);
                    items.add(noteItem);
                }
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    // TextUtils.isEmpty treats null and "" alike, so Change shows for
                    // OTHER_DIFFERENT dishes with no split-order description of either kind.
                    if (TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                        ItemOrderDetailPopup changeItem = new ItemOrderDetailPopup(context.getString(R.string.common_label_change), 0, OrderItemEventType.CHANGE);
                        items.add(changeItem);
                    }
                }
                //Món gốc & chưa gửi chế biến
                if (orderDetail.getParentID() == null && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                    // Only the value -1 hides Serve now; any other value, including 0, shows it.
                    if (orderDetail.getTimesToSendKitchenInOrder() != -1) {
                        //add item Served Now
                        ItemOrderDetailPopup serveNowItem = new ItemOrderDetailPopup(context.getString(R.string.popup_order_detail_title_item_serve_now), R.drawable.ic_pvngay, OrderItemEventType.SERVE_NOW);
                        items.add(serveNowItem);
                    }
                    if (PermissionManager.getInstance().isKitchenEnabled()) {
                        //add item setTimesSendKitchenOrder
                        ItemOrderDetailPopup timesSendKitchenItem = new ItemOrderDetailPopup(context.getString(R.string.popup_order_detail_title_item_times_send_kitchen), R.drawable.ic_filter_list_black_24dp, OrderItemEventType.TIMES_SEND_KITCHEN);
                        items.add(timesSendKitchenItem);
                    }
                }
                // The giveaway entry is tried in both branches, so it is the one entry open to
                // dishes already sent.
                addPromotionDishItem();
            } else {
                //Nếu đơn đã gửi chế biến thì chỉ thêm menu tặng món
                addPromotionDishItem();
            }
            //Add remindKitchen item
            addRemindKitchenItem();
            // Added last, so it sits at the bottom unless a combo entry is appended afterwards.
            addChangeTimeSlotItemIfNeed();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * bind data to adapter
     */
    private void bindAdapter() {
        try {
            // The adapter holds its own copy of the entries, so later additions to items alone
            // would not show. If this throws, setAdapter is never reached and the popup has no
            // adapter.
            adapter.addAll(items);//update data for adapter
            // The adapter keeps the listener; its click handler checks it for null before doing
            // anything.
            adapter.setListener(detailBillListener);
            setAdapter(adapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /*
     * thêm item sửa combo vào popup
     */
    public void addEditComboItem(OnItemEditComboListener listener) {
        // Called after construction, when the adapter is already filled, so the entry goes into
        // both items and the adapter. Calling it twice adds two rows, and the last listener given
        // is the one used.
        editComboListener = listener;
        ItemOrderDetailPopup changeItem = new ItemOrderDetailPopup(context.getString(R.string.menu_edit_combo_mobile), R.drawable.ic_edit_blue, OrderItemEventType.EDIT_COMBO);
        items.add(changeItem);
        adapter.add(changeItem);
    }

    /**
     * set độ rộng cho popup
     */
    @Override
    public void show() {

        // Width and content width are both the dimension plus 5dp; e.g. a 200px dimension with
        // dpToPixels(5) returning 10.0 gives 210. The int cast drops any fraction, and both values
        // are set before super.show() so they apply to this display.
        int width = context.getResources().getDimensionPixelSize(R.dimen.width_popup_order_detail);
        setWidth(width + (int) CommonUtils.dpToPixels(5));
        setContentWidth(width + (int) CommonUtils.dpToPixels(5));
        super.show();
    }

    /**
     * data khi hiển thị trong popup
     */
    private class PopupOrderDetailAdapter extends BaseArrayAdapter<ItemOrderDetailPopup> {
        private OnItemDetailBillListener listener;
        private int selectedPosition = -1;

        public PopupOrderDetailAdapter(Context context, int resId) {
            super(context, resId);
        }

        @NonNull

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: the holder is kept in the view's tag, so the find-by-id lookups
            // run only when a row is first inflated.
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_order_detail_list, null, false);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // bind re-tags the clickable row every time, so a recycled row reports the entry it
            // now shows.
            holder.bind(getItem(position), position);
            return convertView;
        }

        public void setListener(OnItemDetailBillListener listener) {
            this.listener = listener;
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        /**
         * data khi hiển thị trong popup
         */
        public class ItemViewHolder {
            private TextView nameText;
            private AppCompatImageView iconView;
            private LinearLayout rootView;
            private LinearLayout itemRootView;
            private ItemOrderDetailPopup item;

            public ItemViewHolder(View view) {
                nameText = view.findViewById(R.id.item_detail_additional_txtName);
                iconView = view.findViewById(R.id.imgIconItem);
                rootView = view.findViewById(R.id.lnRootView);
                itemRootView = view.findViewById(R.id.lnItemRoot);
                // The click listener is attached once per inflated row and reads the entry from
                // the tag at click time rather than capturing it, so it stays correct after
                // recycling.
                itemRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            ItemOrderDetailPopup clickItem = (ItemOrderDetailPopup) view.getTag();
                            // A null tag or a null listener makes the click do nothing and leaves
                            // the popup open. The first several types log an analytics event with
                            // an empty bundle before their callback; the giveaway, remind-kitchen
                            // and time-slot types log nothing.
                            if (clickItem != null && listener != null) {
                                Bundle bundle = new Bundle();
                                //change to item khac
                                if (clickItem.getItemType() == OrderItemEventType.ACCEPT_EXCHANGE) {
                                    MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_ChangeItem", bundle);
                                    listener.onAcceptExchange();
                                }//them mon an
                                else if (clickItem.getItemType() == OrderItemEventType.ADDITIONAL) {
                                    MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectModifiers", bundle);
                                    listener.onAddition();
                                }//Mon khac -> change
                                else if (clickItem.getItemType() == OrderItemEventType.CHANGE) {
                                    MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_Change", bundle);
                                    listener.onChangeOtherProduct();
                                }//them note
                                else if (clickItem.getItemType() == OrderItemEventType.NOTE) {
                                    MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectQuickNote", bundle);
                                    listener.onNote();
                                }//chế biến
                                else if (clickItem.getItemType() == OrderItemEventType.PROCESS) {
                                    MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectItems", bundle);
                                    listener.onProcess();
                                }
                                else if (clickItem.getItemType() == OrderItemEventType.TIMES_SEND_KITCHEN) {
                                    MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectServingTime", bundle);
                                    listener.onSetTimesSendKitchenOrder();
                                }
                                else if (clickItem.getItemType() == OrderItemEventType.SERVE_NOW) {
                                    MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_ServeNow", bundle);
                                    listener.onServeNow();
                                } else if (clickItem.getItemType() == OrderItemEventType.EDIT_COMBO) {
                                    MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_SelectServingTime", bundle);
                                    // The combo entry uses the separate listener; if none was
                                    // given, the click only closes the popup.
                                    if (editComboListener != null) {
                                        editComboListener.onEditCombo();
                                    }
                                } else if (clickItem.getItemType() == OrderItemEventType.DISH_PROMOTION) {
                                    listener.onPromotionDish();
                                } else if (clickItem.getItemType() == OrderItemEventType.REMIND_KITCHEN) {
                                    listener.remindKitchenOrderDetail();
                                } else if (clickItem.getItemType() == OrderItemEventType.CHANGE_TIMESLOT) {
                                    listener.onChangeTimeSlot();
                                }
                                // dismiss() is the enclosing popup's and runs for any tagged
                                // entry, even a type matched by no branch. If a callback throws,
                                // the catch skips it and the popup stays open.
                                dismiss();
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }

            /**
             * gán data từ item top hiển thị
             *
             * @param data  món ăn
             * @param index thứ tự
             */
            public void bind(ItemOrderDetailPopup data, int index) {
                // item is stored, but clicks read the row's tag instead.
                item = data;
                nameText.setText(data.getItemName());
                if (itemRootView != null)
                    itemRootView.setTag(item);
                int icon = data.getIdResourceIcon();
                // -1 hides the icon but keeps its space (INVISIBLE, not GONE), so names stay
                // aligned. Any other value, including the 0 given by Process and Change, is passed
                // to setImageResource with the view visible.
                if (icon == -1) {//invisible icon for add menu item
                    iconView.setVisibility(View.INVISIBLE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    //set icon to item
                    iconView.setImageResource(icon);
                }
            }
        }
    }

    /**
     * listener cho các hành động trên popup
     */
    public interface OnItemDetailBillListener {
        /**
         * One callback per menu entry type except the combo edit; the click handler calls exactly
         * one of them per click and then closes the popup.
         */
        void onAddition();
        void onNote();
        /**
         * chọn cách chế biến
         */
        void onProcess();
        void onAcceptExchange();
        void onChangeOtherProduct();
        void onSetTimesSendKitchenOrder();
        void onServeNow();
        void onPromotionDish();
        void remindKitchenOrderDetail();
        void onChangeTimeSlot();
    }

    /**
     * Kept separate because the combo entry exists only when a caller adds it through
     * addEditComboItem.
     */
    public interface OnItemEditComboListener {
        void onEditCombo();
    }
}
