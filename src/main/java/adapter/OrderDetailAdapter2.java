/*
 * Shows the rows of one order as a RecyclerView list and runs the serve and cancel actions for
 * each row. Rows are OrderDetail objects held in the base adapter's data list. Child rows point to
 * a top-level row through their parent ID, and that link drives indentation, totals, cascaded
 * serving and the parent's status. bind fills each reused holder and wires its quantity, serve and
 * delete buttons; those handlers change the shared rows, save them through SQLiteOrderBL, queue
 * sync data, then redraw the list and refresh the fragment's state icon. Cancels pass permission
 * and admin checks before OrderCancelHelper does the work, and the adapter's mode flag picks the
 * Map or Card event types.
 */
package adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DeleteItemDialogs;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.InventoryItemByKitchen;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.controller.OrderDetailFragment;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.object.KitchenDate;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Rows live in the base class's data list: top-level rows have a null parent ID, and child rows
 * carry their parent's order detail ID.
 */
public class OrderDetailAdapter2 extends AbstractListAdapter<OrderDetail, OrderDetailAdapter2.OrderDetailViewHolder> {
    /**
     * When true, serve and cancel events use the Map event types instead of the Card ones; it is
     * fixed at construction.
     */
    private final boolean isMapMode;
    /**
     * Supplies strings, colors and the support fragment manager for the keyboard and delete
     * dialogs, and is passed to OrderCancelHelper.
     */
    private FragmentActivity activity;
    /**
     * Its child fragment manager hosts the confirm dialogs, refreshStateIcon runs after each
     * serve, and it is passed to OrderCancelHelper.
     */
    private OrderDetailFragment fragment;
    /**
     * The order the rows belong to: serving copies its fields into sync data, its ID drives
     * permission checks and detail reloads, and saveOrder2 writes its total.
     */
    private Order order;

    /**
     * Replaces the order used by later saves, syncs and permission checks; the rows in the data
     * list stay as they are.
     */
    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * The orderDetailActivity argument is stored as the hosting fragment; isMapMode cannot change
     * after this.
     */
    public OrderDetailAdapter2(FragmentActivity activity, Order order, OrderDetailFragment
            orderDetailActivity, boolean isMapMode) {
        super(activity);
        this.activity = activity;
        this.order = order;
        this.fragment = orderDetailActivity;
        this.isMapMode = isMapMode;
    }

    /**
     * Returns the row whose ID is parentId only when every row naming parentId as its parent is
     * SERVED or CANCELED, and null otherwise or when parentId is null. serveItem calls it after
     * the served row's own status was updated, so with children A already served and B fully
     * served now, B already reads SERVED here and the parent is returned.
     */
    private OrderDetail findParentDetail(String parentId) {
        if (parentId == null) return null;
        // Starts true and turns false at the first child that is still open; a parentId that no
        // row points to leaves it true.
        boolean cancel = true;
        OrderDetail parent = new OrderDetail();
        for (OrderDetail d : this.getData()) {
            if (d.getParentID() != null && d.getParentID().equals(parentId)) {
                // Any status other than SERVED or CANCELED, such as NOT_SEND, SENT or PROCESSING,
                // counts as open and blocks the parent.
                if (!(d.getEOrderDetailStatus() == OrderDetailStatus.SERVED || d.getEOrderDetailStatus() == OrderDetailStatus.CANCELED)) {
                    cancel = false;
                }
            }
            // The parent match is checked in the same pass as the children, so the order of rows
            // in the list does not matter.
            if (d.getOrderDetailID().equals(parentId)) {
                parent = d;
            }
        }
        if (cancel) {
            return parent;
        }
        return null;
    }

    /**
     * Only top-level rows can be parents here: the candidate must have a null parent ID, and its
     * ID must equal detail's parent ID.
     */
    private static boolean isParentOf(OrderDetail detail, OrderDetail candidate) {
        return Objects.equals(detail.getParentID(), candidate.getOrderDetailID())
                && candidate.getParentID() == null;
    }

    /**
     * Collects every row whose parent ID equals parentId, in list order; a null parentId gives an
     * empty list. The result is a new list, so adding to it leaves the adapter data unchanged.
     */
    private List<OrderDetail> getChildDetails(String parentId) {
        List<OrderDetail> listChild = new ArrayList<>();
        for (OrderDetail d : this.getData()) {
            if (d.getParentID() != null && parentId != null && d.getParentID().equals(parentId)) {
                listChild.add(d);
            }
        }
        return listChild;
    }

    /**
     * Recomputes the order total from the current rows and writes the whole order through
     * SQLiteOrderBL; failures are only logged, so callers get no signal.
     */
    public void saveOrder2() {
        try {
            order.setTotalAmount(calculateTotal());
            boolean success = SQLiteOrderBL.getInstance().saveOrder(order);
            Log.e("success", "" + success);


        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sums quantity times price over rows that are not CANCELED. Top-level rows always count, but
     * child rows count only when they carry an addition ID. Example: a top-level row 2 × 30000,
     * its addition child 1 × 5000 and a child 1 × 8000 with no addition ID give 60000 + 5000 =
     * 65000.
     */
    public Double calculateTotal() {
        double total = 0d;
        // Walks indexes up to getItemCount and reads getData at the same index, so it relies on
        // both describing the same list.
        for (int i = 0; i < this.getItemCount(); i++) {
            OrderDetail item = this.getData().get(i);
            if (item.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                if (item.getParentID() == null) {
                    total = total + (item.getQuantity() * item.getPrice());
                } else {
                    if (item.getInventoryItemAdditionID() == null)
                        continue;
                    total = total + (item.getQuantity() * item.getPrice());
                }

            }
        }
        return total;
    }

    /**
     * Returns null, so this adapter offers no filtering.
     */
    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Passes the position on so bind can pick the stripe color and hand it to the click handlers.
     */
    @Override
    public void onBindViewHolder(OrderDetailViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    /**
     * Each row inflates item_order_detail without attaching it to the parent, as RecyclerView
     * requires.
     */
    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new OrderDetailViewHolder(mInflater.inflate(R.layout.item_order_detail, viewGroup, false));
    }

    /**
     * Holds one inflated row view plus the per-row actions; it is an inner class so the handlers
     * can reach the adapter's data, order, activity, fragment and mode flag.
     */
    public class OrderDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView descriptionText;
        private TextView promotionText;
        private TextView nameText;
        private ImageView checkedImage;
        private View servingButton;
        private View layoutButtons;
        private View deleteButton;
        private TextView unitText;
        private TextView unitServedText;
        private TextView quantityText;
        private View rootView, secondaryLayout;
        private TextView nullMarginText;
        private View emptyView;
        private View contentView;
        private TextView timeWaitText;

        /**
         * Looks up each child view once; holders are reused, so bind must set every content and
         * visibility it changes again on each call.
         */
        public OrderDetailViewHolder(View v) {
            super(v);
            rootView = v;
            checkedImage = (ImageView) v.findViewById(R.id.ivChecked);
            layoutButtons = v.findViewById(R.id.layoutButtons);
            servingButton = v.findViewById(R.id.ivServing);
            descriptionText = (TextView) v.findViewById(R.id.tvDescription);
            promotionText = (TextView) v.findViewById(R.id.tvDescriptionPromotion);
            nameText = (TextView) v.findViewById(R.id.tvName);
            unitServedText = (TextView) v.findViewById(R.id.tvUnitServed);
            timeWaitText = (TextView) v.findViewById(R.id.tvTimeWait);
            unitText = (TextView) v.findViewById(R.id.tvUnit);
            quantityText = (TextView) v.findViewById(R.id.tvQuanlity);
            deleteButton = v.findViewById(R.id.ivDelete);
            contentView = v.findViewById(R.id.viewRoot);
            secondaryLayout = v.findViewById(R.id.layout2);
            emptyView = v.findViewById(R.id.tvNull);
            nullMarginText = v.findViewById(R.id.tvNullMargin);


        }

        /**
         * Cancels a row and asks first only when it was never sent to the kitchen. A row already
         * sent, or a null row, goes straight to OrderCancelHelper; a NOT_SEND row gets the delete
         * dialog and then the admin check.
         */
        private void cancelOrderDetail(View view, OrderDetail orderDetail, int position) {
            // tránh người dùng bấm nhiều lần
            ViewClickThrottle.disableViewBriefly(view);

            // A null orderDetail also takes this branch. The helper receives mData.get(position)
            // rather than orderDetail, so the row cancelled is the one at the captured position.
            if (orderDetail == null || orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
                EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Card_Android;
                if (OrderDetailAdapter2.this.isMapMode) {
                    eventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Map_Android;
                }
                // Every cancel path in this holder passes the same two trues, the same null and an
                // event type chosen the same way.
                new OrderCancelHelper().cancelOrderDetailAction(OrderDetailAdapter2.this.activity,
                        OrderDetailAdapter2.this.fragment,
                        OrderDetailAdapter2.this, OrderDetailAdapter2.this.order,
                        OrderDetailAdapter2.this.mData, OrderDetailAdapter2.this.mData.get(position),
                        position, true,
                        true, null, eventType);
                return;
            }

            // item chưa gửi bếp -> hỏi user trước khi hủy
            DeleteItemDialogs.showDeleteItemDialog(
                    OrderDetailAdapter2.this.context, OrderDetailAdapter2.this.activity.getSupportFragmentManager(),
                    orderDetail, new OnClickDialogListener() {
                        // Runs only after the user accepts the delete dialog; the negative button
                        // does nothing and leaves the row as it is.
                        @Override
                        public void clickButtonPositive(int index) {
                            try {
                                // A true result means the admin dialog is now showing and its
                                // confirm callback will do the cancel, so the cancel below must
                                // not also run.
                                if (OrderDetailViewHolder.this.checkAdminConfirmation(view, orderDetail, position))
                                    return;

                                EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Card_Android;
                                if (OrderDetailAdapter2.this.isMapMode) {
                                    eventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Map_Android;
                                }
                                new OrderCancelHelper().cancelOrderDetailAction(OrderDetailAdapter2.this.activity,
                                        OrderDetailAdapter2.this.fragment,
                                        OrderDetailAdapter2.this, OrderDetailAdapter2.this.order,
                                        OrderDetailAdapter2.this.mData, OrderDetailAdapter2.this.mData.get(position),
                                        position, true,
                                        true, null, eventType);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int index) {
                        }
                    });
        }

        /**
         * Runs cancelOrderDetail and logs anything it throws; the login dialog callback in
         * removeOrderDetail uses it.
         */
        private void tryCancelOrderDetail(View v, OrderDetail orderDetail, int position) {
            try {
                cancelOrderDetail(v, orderDetail, position);

            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }

        /**
         * Cancels the row at position with no dialog and no status check; in this class it is
         * called only after ConfirmCancelOrderDialog is confirmed.
         */
        private void cancelOrderDetailAt(int position) {
            try {
                EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Card_Android;
                if (OrderDetailAdapter2.this.isMapMode) {
                    eventType = EnumEventType.EnumOrderEventType.CancelOrderDetail_Map_Android;
                }
                new OrderCancelHelper().cancelOrderDetailAction(OrderDetailAdapter2.this.activity,
                        OrderDetailAdapter2.this.fragment, OrderDetailAdapter2.this,
                        OrderDetailAdapter2.this.order, OrderDetailAdapter2.this.mData, OrderDetailAdapter2.this.mData.get(position),
                        position, true,
                        true, null, eventType);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Queues one RETURNED kitchen record for upload when a row is served. It returns early
         * when the item maps to anything other than exactly one kitchen, when its cooked quantity
         * is above zero, or when its parent is a COMBO, so those rows never produce a record.
         * Otherwise the record carries the row's send-kitchen ID, unit, order number, table,
         * sender and send time, and its returned quantity is the amount just served.
         */
        private void saveReturnedKitchenRecord(Order order, OrderDetail detail) {

            try {
                // Kitchens are looked up by the row's item ID, and the size of this list decides
                // whether a record is written at all.
                List<InventoryItemByKitchen> listKitchenByItemID = SQLiteInventoryItemBL.getInstance()
                        .getListKitchenByItemID(detail.getItemID());

                OrderDetail orderDetailParent = null;
                if (detail.getParentID() != null) {
                    List<OrderDetail> listParent = new ArrayList<>();
                    // Searches the whole data list for a top-level row whose ID equals this row's
                    // parent ID; the first match is taken as the parent.
                    CollectionUtils.select(OrderDetailAdapter2.this.mData, element -> isParentOf(detail, element), listParent);
                    // them de bao key khi lay 1 phan tu trong list khong tim thay
                    if (!listParent.isEmpty()) {
                        orderDetailParent = listParent.get(0);
                    }
                }

                if (listKitchenByItemID.size() != 1
                        || detail.getCookedQuantity() > 0
                        || (orderDetailParent != null && orderDetailParent.getEInventoryItemType() == InventoryItemType.COMBO)) {
                    return;
                }

                KitchenDate keep = new KitchenDate();
                keep.setOrderDetailIDSendKitchen(orderDetailParent != null && orderDetailParent.getEInventoryItemType() == InventoryItemType.COMBO ?
                        orderDetailParent.getOrderDetailIDSendKitchen() : detail.getOrderDetailIDSendKitchen());
                keep.setUnitID(orderDetailParent != null && orderDetailParent.getEInventoryItemType() == InventoryItemType.COMBO ?
                        orderDetailParent.getUnitID() : detail.getUnitID());
                if (orderDetailParent != null && orderDetailParent.getEInventoryItemType() == InventoryItemType.COMBO) {
                    keep.setInventoryItemID(orderDetailParent.getInventoryItemID());
                } else {
                    // When both IDs are set, itemID wins because it is assigned last; when neither
                    // is set, the inventory item ID stays unset.
                    if (detail.getInventoryItemID() != null) {
                        keep.setInventoryItemID(detail.getInventoryItemID());
                    }
                    if (detail.getItemID() != null) {
                        keep.setInventoryItemID(detail.getItemID());
                    }
                }

                keep.setOrderNo(detail.getOrderNo());
                keep.setTableName(detail.getTableName());
                keep.setCancelQuantity(0d);
                // The list has exactly one entry here, so that kitchen is the record's target.
                keep.setKitchenID(listKitchenByItemID.get(0).getKitchenID());
                // The returned date is the device clock at the moment of serving.
                keep.setReturnedOrderDate(new Date());
                keep.setEditMode(EditMode.ADD.getValue());
                keep.setReturnedQuantity(orderDetailParent != null && orderDetailParent.getEInventoryItemType() == InventoryItemType.COMBO ?
                        orderDetailParent.getQuantity() : detail.getQuantity());

                // Sets the returned quantity from the row's state after applyServedQuantity
                // updated it, replacing the value set just above. If anything is now served, the
                // not-yet amount differs from the quantity and the just-served temp amount is
                // used: quantity 3, served 0 and temp 2 give served 2 and not-yet 1, so 2 is
                // returned. If nothing is served, not-yet equals the quantity and the served
                // amount, 0, is used.
                if (detail.getServedQuantityNotYet() != detail.getQuantity()) {
                    keep.setReturnedQuantity(detail.getTempServedQuantity());
                } else {
                    keep.setReturnedQuantity(detail.getServedQuantity());
                }
                keep.setSendKitchenDate(detail.getSendKitchenBarDate());
                keep.setSenderName(detail.getSenderName());
                // Marks the entry as a RETURNED kitchen record and takes its order date from the
                // order passed in, not from the row.
                keep.setKitchenDateType(KitchenItemStatus.RETURNED.getValue());
                keep.setOrderDate(order.getOrderDate());
                List<KitchenDate> list4Save = new ArrayList<>();
                list4Save.add(keep);
                // Written as a one-item list through the upload store; a failure here is logged
                // and does not stop the serve.
                SQLiteSendKitchenHistoryBL.getInstance().saveKitchenDateListForUpload(list4Save);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }

        /**
         * Resets colors, italics and paint flags to their defaults before applying the status
         * look, because a reused holder may still carry the red strike-through of a cancelled row.
         */
        private void applyStatusStyle(OrderDetail item) {
            nameText.setTextColor(Color.parseColor("#585858"));
            descriptionText.setTextColor(Color.parseColor("#fe8361"));
            promotionText.setTextColor(Color.parseColor("#fe8361"));
            descriptionText.setTypeface(nameText.getTypeface(), Typeface.ITALIC);
            promotionText.setTypeface(nameText.getTypeface(), Typeface.ITALIC);
            nameText.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            descriptionText.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            promotionText.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            unitText.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            unitText.setTextColor(ContextCompat.getColor(context, R.color.color_text_blue));
            // CANCELED turns the name, unit and promotion red with strike-through, does the same
            // to the note when it is not blank, and hides the buttons and wait time. SERVED hides
            // the button area but keeps its space. bind later sets layoutButtons and timeWaitText
            // again in its type-based layout and wait-time block, so those later settings decide
            // what shows.
            switch (item.getEOrderDetailStatus()) {
                case CANCELED:
                    nameText.setTextColor(Color.parseColor("#fc7c7d"));
                    nameText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    unitText.setTextColor(Color.parseColor("#fc7c7d"));
                    promotionText.setTextColor(Color.parseColor("#fc7c7d"));
                    if (!CommonUtils.isNullOrBlank(item.getDescription())) {
                        descriptionText.setVisibility(View.VISIBLE);
                        descriptionText.setTextColor(Color.parseColor("#fc7c7d"));
                        descriptionText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    promotionText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    unitText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    layoutButtons.setVisibility(View.GONE);
                    timeWaitText.setVisibility(View.GONE);
                    break;
                case SERVED:
                    layoutButtons.setVisibility(View.INVISIBLE);

                    timeWaitText.setVisibility(View.GONE);
                    break;
                default:
                    layoutButtons.setVisibility(View.VISIBLE);
                    timeWaitText.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * Picks the status icon from the display status, not the stored status. A child row with
         * an addition ID gets no icon. Every other row, child or top-level, maps NOT_SEND and
         * CANCELED to a blank hidden icon, SENT and PROCESSING to the reminded icon when the
         * kitchen was reminded, RETURNED to the serve icon and SERVED to the check mark. It only
         * ever hides the view, so it relies on bind making the view visible first.
         */
        private void updateStatusIcon(OrderDetail orderDetail) {
            if (orderDetail.getParentID() != null) {// chế biến/ phục vụ combo, định lượng
                boolean isOtherInventoryItem = (orderDetail.getInventoryItemAdditionID() != null);
                if (isOtherInventoryItem) {
                    // phục vụ mặt hàng khác
                    checkedImage.setImageResource(0);
                    checkedImage.setVisibility(View.INVISIBLE);
                } else {
                    switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                        case NOT_SEND:
                        case CANCELED:
                            checkedImage.setImageResource(0);
                            checkedImage.setVisibility(View.INVISIBLE);
                            break;
                        case SENT:
                            // A SENT row counts as reminded as soon as its reminder counter is
                            // above zero.
                            checkedImage.setImageResource(orderDetail.getTimesToRemindKitchen() > 0 ?
                                    R.drawable.ic_has_reminded_kitchen : R.drawable.ic_not_process);
                            break;
                        case PROCESSING:
                            // A PROCESSING row counts as reminded only when the last reminder came
                            // after processing began; an earlier reminder or a missing date shows
                            // the plain processing icon.
                            boolean hasReminded = (orderDetail.getProcessingDateForDisplay() != null)
                                    && (orderDetail.getLastRemindKitchenBarDateForDisplay() != null)
                                    && orderDetail.getLastRemindKitchenBarDateForDisplay()
                                    .after(orderDetail.getProcessingDateForDisplay());
                            checkedImage.setImageResource(hasReminded ? R.drawable.ic_has_reminded_kitchen : R.drawable.ic_processing);
                            break;
                        case RETURNED:
                            checkedImage.setImageResource(R.drawable.ic_serve_1);
                            break;
                        case SERVED:
                            checkedImage.setImageResource(R.drawable.checkbox_selected);
                            break;
                        default:
                            checkedImage.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            } else {
                switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                    case NOT_SEND:
                    case CANCELED:
                        checkedImage.setImageResource(0);
                        checkedImage.setVisibility(View.INVISIBLE);
                        break;
                    case SENT:
                        checkedImage.setImageResource(orderDetail.getTimesToRemindKitchen() > 0 ?
                                R.drawable.ic_has_reminded_kitchen : R.drawable.ic_not_process);
                        break;
                    case PROCESSING:
                        boolean hasReminded = (orderDetail.getProcessingDateForDisplay() != null)
                                && (orderDetail.getLastRemindKitchenBarDateForDisplay() != null)
                                && orderDetail.getLastRemindKitchenBarDateForDisplay()
                                .after(orderDetail.getProcessingDateForDisplay());
                        checkedImage.setImageResource(hasReminded ? R.drawable.ic_has_reminded_kitchen : R.drawable.ic_processing);
                        break;
                    case RETURNED:
                        checkedImage.setImageResource(R.drawable.ic_serve_1);
                        break;
                    case SERVED:
                        checkedImage.setImageResource(R.drawable.checkbox_selected);
                        break;
                    default:
                        checkedImage.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }

        /**
         * Asks for an admin login in EDIT_ORDER mode and, once confirmed, cancels the row at
         * position through cancelOrderDetailAt.
         */
        private void showConfirmCancelDialog(View view, Order order, OrderDetail orderDetail, int position) {
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(
                    order.getOrderID(), order.getOrderNo(),
                    false, false, OrderDetailAdapter2.this.activity.getString(R.string.confirm_edit_order_draff_bill),
                    OrderDetailAdapter2.this.activity.getString(R.string.confirm_edit_order_login_draff_bill));
            confirmCancelOrderDialog.setMode(ConfirmCancelOrderDialog.DialogMode.EDIT_ORDER);
            confirmCancelOrderDialog.setConfirmListener(() -> {
                cancelOrderDetailAt(position);
            });
            // Shown on the fragment's child fragment manager, like the other confirm dialog in
            // this holder.
            confirmCancelOrderDialog.show(OrderDetailAdapter2.this.fragment.getChildFragmentManager());

        }

        /**
         * Refills every view of a reused holder for row c at position and wires its handlers. The
         * order of steps matters. applyStatusStyle runs before the type-based layout, which can
         * change button and delete visibility again. The icon is then made visible before
         * updateStatusIcon may hide it, and the wait-time block at the end sets timeWaitText last.
         */
        public void bind(final OrderDetail c, final int position) {
            // A bound row always shows its content and hides the empty placeholder.
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // Stays true unless some child row has a served quantity; only the delete button of
            // top-level COMBO and DISH_BY_MATERIAL rows reads it.
            boolean removeEnable = true;
            nameText.setText(c.getItemName());
            // Shows the formatted quantity, a space and the unit name; without a unit name, only
            // the formatted quantity.
            if (c.getUnitName() != null) {
                String number = CommonUtils.formatQuantity(c.getQuantity());
                String unit = c.getUnitName();
                unitText.setText(number + " " + unit);
            } else {
                unitText.setText(CommonUtils.formatQuantity(c.getQuantity()));
            }

            // The served amount shows only for a partial serve: quantity 5 with 2 served shows 2,
            // while 0 or 5 served hides it.
            if (c.getServedQuantity() > 0 && (!((c.getQuantity() == c.getServedQuantity())))) {
                unitServedText.setText(CommonUtils.formatQuantity(c.getServedQuantity()));
                unitServedText.setVisibility(View.VISIBLE);
            } else {
                unitServedText.setVisibility(View.GONE);
            }
            // This label shows how much is queued to serve next; tapping it edits that amount, and
            // the serve button applies it.
            quantityText.setText(CommonUtils.formatQuantity(c.getServedQuantityNotYet()));
            quantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CommonUtils.disableViewBriefly(v);


                        // The keyboard opens with the current temp served amount as its starting
                        // value.
                        KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(activity,
                                activity.getString(R.string.common_label_enter_quantity), c.getTempServedQuantity(), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                                // The entry may not exceed what is still unserved: quantity 5 with
                                // 2 served allows up to 3. Entering 4 shows the limit message, and
                                // the keyboard dialog is not dismissed.
                                if (value <= c.getQuantity() - c.getServedQuantity()) {
                                    // Both fields get the same value, so the next serve uses it
                                    // and the quantity label shows it after the redraw.
                                    c.setTempServedQuantity(value);
                                    c.setServedQuantityNotYet(value);
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                } else {
                                    new MessageDialog2(context, context.getString(R.string.order_detail_msg_serve_limit)).show();
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            }
                        }, ValueType.QUANTITY);
                        keyboardGeneralDialog.show(activity.getSupportFragmentManager(), "keyboard");
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }
            });

            // Even positions are white and odd positions blue, so the rows alternate.
            if (position % 2 == 0) {
                rootView.setBackgroundColor(Color.WHITE);
            } else {
                rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.mobile_color_blue_item_list));
            }

            // A non-empty note shows in parentheses; a null or empty note hides the field.
            if (c.getDescription() != null && c.getDescription().length() != 0) {
                String description = c.getDescription();
                descriptionText.setText("(" + description + ")");
                descriptionText.setVisibility(View.VISIBLE);
            } else {
                descriptionText.setVisibility(View.GONE);
            }

            // Looks for children by this row's ID, so the list is empty unless other rows point to
            // it.
            List<OrderDetail> childDetails = OrderDetailAdapter2.this.getChildDetails(c.getOrderDetailID());

            // Once any child has a served quantity, the delete button is hidden for a top-level
            // COMBO or DISH_BY_MATERIAL row.
            if (childDetails.stream().anyMatch(childDetail -> childDetail.getServedQuantity() > 0)) {
                removeEnable = false;
            }

            deleteButton.setOnClickListener(new RemoveClickListener(c, position));

            applyStatusStyle(c);

            // Serving adds the queued amount to the served amount, passes it on to this row's
            // additions, may close the parent, then saves and syncs.
            servingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        CommonUtils.disableViewBriefly(view);
                        serveItem();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The steps run in order. The new served total is applied to c, the queued amount
                // is reset to what remains, and the same total goes to each child when c is a
                // top-level row with additions. The parent is marked SERVED if this serve finished
                // its last open child. Then everything is saved in one call and sync data is
                // queued.
                private void serveItem() {
                    try {
                        // New served total: 2 already served plus 1 queued gives 3.
                        double servedQuantity = c.getServedQuantity() + c.getTempServedQuantity();
                        applyServedQuantity(c, servedQuantity);
                        // Uses the served amount after applyServedQuantity capped it, so the next
                        // queued amount is what remains: quantity 5 with 3 served queues 2, and a
                        // full serve queues 0.
                        double servedQuantityNotYet = c.getQuantity() - c.getServedQuantity();
                        c.setTempServedQuantity(servedQuantityNotYet);
                        c.setServedQuantityNotYet(servedQuantityNotYet);
                        List<OrderDetail> listChildDetail = new ArrayList<>();
                        // Only top-level rows flagged as having additions pass their total down;
                        // applyServedQuantity scales it for each child whose quantity differs from
                        // c's.
                        if (c.getParentID() == null && c.isHaveAddition()) {
                            listChildDetail = OrderDetailAdapter2.this.getChildDetails(c.getOrderDetailID());
                            for (OrderDetail detail : listChildDetail) {
                                applyServedQuantity(detail, servedQuantity);
                            }
                        }
                        // c is added after its children; with no additions the list holds only c.
                        listChildDetail.add(c);

                        EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.ServeOrderDetail_Card_Android;
                        if (isMapMode) {
                            eventType = EnumEventType.EnumOrderEventType.ServeOrderDetail_Map_Android;
                        }

                        // When the parent changes, it goes first in the same batch as the served
                        // rows.
                        List<OrderDetail> finalListData = new ArrayList<>();
                        // Called after c's own status update, so a child that was just fully
                        // served already counts as done.
                        OrderDetail oldDetailParent = findParentDetail(c.getParentID());
                        if (oldDetailParent != null) {
                            // A parent that is already SERVED is left out of the save.
                            if (!(oldDetailParent.getEOrderDetailStatus() == OrderDetailStatus.SERVED)) {
                                oldDetailParent.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                                oldDetailParent.setEEditMode(EditMode.EDIT);
                                finalListData.add(oldDetailParent);
                            }
                        }
                        finalListData.addAll(listChildDetail);
                        // All changed rows are saved together under the serve event type chosen
                        // above.
                        SaveOrderDetailResult saveOrderDetailResult = SQLiteOrderBL.getInstance().saveListOderDetail(finalListData, eventType);
                        // Sync data is queued only when the save reports success, but the redraw
                        // at the end runs either way.
                        if (saveOrderDetailResult != null && saveOrderDetailResult.isResult()) {
                            OrderBase orderBase = new OrderBase();
                            // The order is copied into an OrderBase flagged EDIT, so the sync
                            // entry carries the order with the saved and deleted detail lists from
                            // the save result.
                            ObjectFieldCopier.copyFields(orderBase, OrderDetailAdapter2.this.order);
                            orderBase.setEditMode(EditMode.EDIT.getValue());
                            new SyncDataCreator.SyncDataBuilder()
                                    .setSyncGroupName("OrderData")
                                    .set(orderBase)
                                    .withDetailList(
                                            saveOrderDetailResult.getDetailSavedList(),
                                            saveOrderDetailResult.getDetailSavedToSyncList(),
                                            saveOrderDetailResult.getDetailDeletedSavedList(),
                                            saveOrderDetailResult.getDetailDeletedSavedToSyncList())
                                    .build().insertNow();

                            // neu tat ca da phuc vu -> danh dau da in cho tat ca mon
                            if (MobileOrderHelper.isAllItemsServedOrOther(OrderDetailAdapter2.this.mData)) {
                                // Clears the change flag on both the live order and its copy
                                // before the second sync entry is built, so that entry carries the
                                // cleared flag.
                                OrderDetailAdapter2.this.order.setChangeInforOrder(false);
                                orderBase.setChangeInforOrder(false);
                                // Reads the details fresh from the database by order ID rather
                                // than using the adapter rows.
                                List<OrderDetail> allDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(OrderDetailAdapter2.this.order.getOrderID());
                                if (allDetail != null && !allDetail.isEmpty()) {
                                    for (OrderDetail detail : allDetail) {
                                        detail.setPrintStatus(true);
                                        detail.setEEditMode(EditMode.EDIT);
                                    }
                                    new SyncDataCreator.SyncDataBuilder()
                                            .setSyncGroupName("OrderData")
                                            .set(orderBase)
                                            .withDetailList(OrderConverter.toOrderDetailBases(allDetail))
                                            .build().insertNow();
                                }
                            }
                        }
                        // Redraws every row, because the parent and children may have changed too,
                        // then lets the fragment refresh its state icon.
                        OrderDetailAdapter2.this.notifyDataSetChanged();
                        OrderDetailAdapter2.this.fragment.refreshStateIcon();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                // Sets item's served amount from the total computed for c, then updates its
                // not-yet amount, edit mode and status. An addition row whose quantity differs
                // from c's gets a proportional share: c's quantity 2, total 1 and an addition
                // quantity of 4 give 1 × 4 / 2 = 2. Other rows take the total unchanged.
                private void applyServedQuantity(OrderDetail item, double servedQuantity) {
                    if (!CommonUtils.isNullOrBlank(item.getInventoryItemAdditionID())) {

                        // c is the row whose button was pressed; when item is c itself the
                        // quantities match, so no scaling happens.
                        if (c.getQuantity() != item.getQuantity()) {
                            servedQuantity = servedQuantity * item.getQuantity() / c.getQuantity();
                            item.setServedQuantity(servedQuantity);
                        } else {
                            item.setServedQuantity(servedQuantity);
                        }
                    } else {
                        item.setServedQuantity(servedQuantity);
                    }
                    // The not-yet amount never goes below zero, so serving more than the quantity
                    // leaves it at 0.
                    double servedQuantityNotYet = item.getQuantity() - item.getServedQuantity();
                    servedQuantityNotYet = servedQuantityNotYet <= 0 ? 0 : servedQuantityNotYet;
                    item.setServedQuantityNotYet(servedQuantityNotYet);
                    item.setEEditMode(EditMode.EDIT);

                    // Reaching the quantity caps the served amount at the quantity and marks the
                    // row SERVED; for example, quantity 2 with 2.5 served becomes 2 and SERVED. A
                    // partial serve leaves the status unchanged.
                    if (item.getServedQuantity() >= item.getQuantity()) {
                        item.setServedQuantity(item.getQuantity());
                        item.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                    try {
                        // The returned-kitchen record is written for the row passed in. When
                        // serving a parent with additions, it is attempted for the parent and
                        // once for each child, each with that row's own data.
                        saveReturnedKitchenRecord(OrderDetailAdapter2.this.order, item);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            // The promotion label shows only on top-level rows with a promotion ID; child rows
            // never show it.
            if (c.getPromotionID() != null && c.getParentID() == null) {
                promotionText.setText(OrderDetailAdapter2.this.activity.getString(R.string.order_detail_label_item_promotion));
                promotionText.setVisibility(View.VISIBLE);
            } else {
                promotionText.setText("");
                promotionText.setVisibility(View.GONE);
            }
            // Top-level COMBO and DISH_BY_MATERIAL rows keep their buttons and wait time, hide the
            // secondary layout and always show the unit. Delete shows unless a child was already
            // served or the row is CANCELED.
            if ((c.getEInventoryItemType() == InventoryItemType.COMBO || c.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                    && c.getParentID() == null) {
                layoutButtons.setVisibility(View.VISIBLE);
                timeWaitText.setVisibility(View.VISIBLE);
                secondaryLayout.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                if (c.getInventoryItemAdditionID() != null) {
                    unitText.setVisibility(View.GONE);
                } else {
                    unitText.setVisibility(View.VISIBLE);
                }
                nullMarginText.setText("");
                unitText.setVisibility(View.VISIBLE);
                if (!removeEnable) {
                    deleteButton.setVisibility(View.GONE);
                } else if (c.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Covers top-level rows of other types and child rows with no addition ID.
                // Children are indented by six spaces in the margin field, and top-level rows get
                // a bold name. Status then sets the buttons: CANCELED strikes the name and hides
                // them, SERVED hides them but keeps their space, and any other status shows
                // delete.
                if (c.getInventoryItemAdditionID() == null) {
                    if (c.getParentID() != null) {
                        nullMarginText.setText("" + "      ");
                    } else {
                        nameText.setTypeface(null, Typeface.BOLD);
                        nullMarginText.setText("");
                    }
                    unitText.setVisibility(View.VISIBLE);
                    layoutButtons.setVisibility(View.VISIBLE);
                    // Delete starts hidden, and only the default status branch shows it again.
                    deleteButton.setVisibility(View.GONE);

                    switch (c.getEOrderDetailStatus()) {
                        case CANCELED:
                            nameText.setTextColor(Color.parseColor("#fc7c7d"));
                            nameText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            layoutButtons.setVisibility(View.GONE);
                            timeWaitText.setVisibility(View.GONE);
                            break;
                        case SERVED:
                            layoutButtons.setVisibility(View.INVISIBLE);
                            timeWaitText.setVisibility(View.GONE);
                            break;
                        default:
                            deleteButton.setVisibility(View.VISIBLE);
                            layoutButtons.setVisibility(View.VISIBLE);
                            timeWaitText.setVisibility(View.VISIBLE);

                            break;
                    }
                    secondaryLayout.setVisibility(View.VISIBLE);
                    // A COMBO row that reaches this branch is a child, since top-level COMBO rows
                    // took the first branch, and it never shows delete.
                    if (c.getEInventoryItemType() == InventoryItemType.COMBO) {
                        deleteButton.setVisibility(View.GONE);
                    }
                    unitText.setVisibility(View.VISIBLE);
                } else {
                    // Addition rows use normal weight, are indented, and have no buttons or wait
                    // time. The unit shows only when the unit price is positive or isMenu is true.
                    nameText.setTypeface(null, Typeface.NORMAL);
                    if (!(c.getUnitPrice() > 0) && !c.isMenu()) {
                        unitText.setVisibility(View.GONE);
                    } else {
                        unitText.setVisibility(View.VISIBLE);
                    }
                    nullMarginText.setText("" + "      ");
                    layoutButtons.setVisibility(View.GONE);
                    timeWaitText.setVisibility(View.GONE);
                }
                // A DISH_BY_MATERIAL child can be deleted only while it is NOT_SEND, whatever the
                // branches above chose.
                if (c.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && c.getParentID() != null) {
                    if (c.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        deleteButton.setVisibility(View.GONE);
                    }
                }
                // For addition rows with no additions of their own, a row with no positive price
                // that is not a menu row never shows a served amount. Other rows follow the
                // partial-serve rule used above.
                if (c.getInventoryItemAdditionID() != null && !c.isHaveAddition()) {
                    if (!(c.getUnitPrice() > 0) && !c.isMenu()) {
                        unitServedText.setVisibility(View.GONE);
                    } else {
                        if (c.getServedQuantity() > 0 && (!((c.getQuantity() == c.getServedQuantity())))) {
                            unitServedText.setVisibility(View.VISIBLE);
                        } else {
                            unitServedText.setVisibility(View.GONE);
                        }
                    }
                }
            }


            // Made visible before updateStatusIcon, which can only hide it, so a holder hidden for
            // an earlier row shows its icon again.
            checkedImage.setVisibility(View.VISIBLE);
            updateStatusIcon(c);

            // The waiting time runs from the kitchen send time to now; when its text is empty, the
            // field is hidden and nothing else is checked.
            Pair<String, String> timeWait = CommonUtils.formatTimeRange(c.getSendKitchenBarDate(), Calendar.getInstance().getTime());
            String desc = timeWait.first;
            if (desc.length() == 0) {
                timeWaitText.setVisibility(View.INVISIBLE);
            } else {
                // SENT rows show the time since sending in the gray style. PROCESSING rows with a
                // processing date show the time since processing, measured against
                // CommonUtils.getCurrentGmtDate(), in the orange style. All other rows hide it.
                if (c.getEOrderDetailStatusForDisplay() == OrderDetailStatus.SENT) {
                    timeWaitText.setVisibility(View.VISIBLE);
                    timeWaitText.setText(desc);
                    timeWaitText.setBackgroundResource(R.drawable.bg_time_send_kitchen_order_detail);
                    timeWaitText.setTextColor(ContextCompat.getColor(context, R.color.my_gray));
                } else if (c.getProcessingDateForDisplay() != null && c.getEOrderDetailStatusForDisplay() == OrderDetailStatus.PROCESSING) {
                    timeWaitText.setVisibility(View.VISIBLE);
                    timeWaitText.setText(CommonUtils.formatTimeRange(c.getProcessingDateForDisplay(), CommonUtils.getCurrentGmtDate()).first);
                    timeWaitText.setBackgroundResource(R.drawable.bg_time_order_detail);
                    timeWaitText.setTextColor(ContextCompat.getColor(context, R.color.my_orange));
                } else {
                    timeWaitText.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Decides whether a cancel needs an admin login; if so, it shows the dialog and returns
         * true so the caller stops, and the dialog's confirm does the cancel. This applies only
         * when the admin-on-edit option is on, the permission manager requires confirmation for
         * this order, and isOnAppManagerConfirm is false. Then a NOT_SEND row always asks, and
         * other rows ask only when the cancel-order option is off. Errors are logged and the
         * method returns false.
         */
        public boolean checkAdminConfirmation(View v, OrderDetail orderDetail, int position) {
            try {
                boolean isAdminConfirmationRequired = (CommonUtils.dbOptionValues.isConfirmAdminWhenEditSAInvoice()
                        && PermissionManager.getInstance().isInvoiceEditConfirmRequired(order.getOrderID())
                        && !PermissionManager.getInstance().isOnAppManagerConfirm());

                if (isAdminConfirmationRequired) {// cần xác nhận admin nếu bị cấu hình
                    if( orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        showConfirmCancelDialog(v, OrderDetailAdapter2.this.order, orderDetail, position);
                        return true;
                    }
                    if (!CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
                        showConfirmCancelDialog(v, OrderDetailAdapter2.this.order, orderDetail, position);
                        return true;
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            return false;
        }

        /**
         * Entry point of the delete button, and a null row does nothing. For a SENT row, if the
         * cancel-item check applies and there is no on-app confirmation, a login dialog is shown,
         * its confirm runs the cancel, and the direct cancel is skipped. SENT rows then go through
         * checkAdminConfirmation. Rows of other statuses go straight to cancelOrderDetail, which
         * asks again for NOT_SEND rows.
         */
        public void removeOrderDetail(View view, OrderDetail orderDetail,
                                      int position) {
            // đang hủy
            if(orderDetail != null){
                // Only a SENT row can turn this off; rows of every other status reach
                // cancelOrderDetail.
                boolean needCancel = true;
                try {
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                        needCancel = false;
                        boolean isCancelOrderConfirm = PermissionManager.getInstance().isCancelItemConfirm();
                        if(isCancelOrderConfirm && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                            // nếu cần xac thực admin, và không xac thuc trên app -> hiện popup đăng nhập
                            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(),
                                    false, true, context.getString(R.string.confirm_label_title_login_to_delete_items), context.getString(R.string.confirm_label_login_to_delete_items));
                            // The login dialog's confirm goes through cancelOrderDetail, where a
                            // SENT row is cancelled without the delete dialog.
                            confirmCancelOrderDialog.setConfirmListener(() -> {
                                tryCancelOrderDetail(view, orderDetail, position);
                            });
                            confirmCancelOrderDialog.show(OrderDetailAdapter2.this.fragment.getChildFragmentManager());

                        }else{ // neu khong can co quyen
                            needCancel = true;
                        }
                        // A true result means the admin dialog has taken over the cancel.
                        if(checkAdminConfirmation(view, orderDetail, position)){
                            return;
                        }
                    }

                    if (needCancel) {
                        cancelOrderDetail(view, orderDetail, position);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }

        /**
         * Keeps the row and position from the bind that created it, so a click works on the row at
         * that position in the data list.
         */
        private class RemoveClickListener implements View.OnClickListener {

            private OrderDetail orderDetail;
            private int position;

            RemoveClickListener(OrderDetail orderDetail, int position) {
                this.position = position;
                this.orderDetail = orderDetail;
            }

            @Override
            public void onClick(View v) {
                try {
                    // Briefly disables the tapped view before delegating; any exception is logged
                    // and the click is dropped.
                    CommonUtils.disableViewBriefly(v);
                    removeOrderDetail(v, orderDetail, position);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }
    }
}
