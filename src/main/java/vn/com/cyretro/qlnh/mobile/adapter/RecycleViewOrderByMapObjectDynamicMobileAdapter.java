/*
 * Backs a RecyclerView of orders on the dynamic map view and picks one of three row holders per
 * order. An order in REQUEST_PAYMENT status gets the request-payment holder, a BOOKING order gets
 * the booking holder, and any other order gets the serving holder. The constructor builds the menu
 * button lists once, based on the user role. Each holder passes its list, the button listener and
 * the popup to an OrderButtonViewLayout that it creates. Binding runs through
 * BaseOrderViewHolder.bind, which fills the shared header and then calls the subclass bindDetails.
 * A tap reloads the order from SQLite before reporting it.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderMenuButton;
import vn.com.cyretro.qlnh.view.OrderButtonViewLayout;

/**
 * adapter cho lst đơn hàng khi xem sơ đồ dạng dynamic
 */
public class RecycleViewOrderByMapObjectDynamicMobileAdapter extends AbstractListAdapter<Order, RecycleViewOrderByMapObjectDynamicMobileAdapter.BaseOrderViewHolder> {

    /**
     * Receives row taps. It must be set before any row is tapped, because the click handler calls
     * it directly.
     */
    private IOrderItemMapListener itemMapListener;
    /**
     * These lists are filled by initMenuButtons from the role current at construction time, so a
     * later role change only shows up in a new adapter.
     */
    private List<OrderMenuButton> servingMenuButtons;
    private List<OrderMenuButton> requestPaymentMenuButtons;
    private List<OrderMenuButton> bookingMenuButtons;
    /**
     * Read when each holder is constructed and handed to its OrderButtonViewLayout. This setter
     * and the popup setter must be called before rows are created, because holders built earlier
     * keep the value they got.
     */
    private OrderButtonViewLayout.IOrderButtonListener orderButtonListener;
    private IOrderButtonMenuPopup orderButtonMenuPopup;
    /**
     * These are the values returned by getItemViewType and switched on in onCreateViewHolder. The
     * value 0, returned for a null entry, falls through to the serving layout.
     */
    private final int VIEW_TYPE_SERVING = 1;
    private final int VIEW_TYPE_REQUEST_PAYMENT = 2;
    private final int VIEW_TYPE_BOOKING = 3;
    private int selectedPosition = 0;
    private CancelOrderDialog cancelOrderDialog = null;

    public RecycleViewOrderByMapObjectDynamicMobileAdapter(Context context) {
        super(context);
        initMenuButtons();
    }

    public interface IOrderItemMapListener {
        public void onOrderItemClicker(View view, Order order);
        public void onAddNewClick();
    }

    /**
     * Description: Init các loại button
     */
    private void initMenuButtons() {
        // First the visible buttons are collected from the full order menu. The role-specific
        // lists below are then filtered from this intermediate list.
        List<OrderMenuButton> originalMenuButtons = new ArrayList<>();
        servingMenuButtons = new ArrayList<>();
        requestPaymentMenuButtons = new ArrayList<>();
        bookingMenuButtons = new ArrayList<>();
        CommonUtils.filterVisibleMenuButtons(CommonUtils.getOrderMenuButtons(),
                originalMenuButtons);
        // không phải vai trò order và order-paymnent
        if (AppController.currentRole != UserRole2.ORDER
                && AppController.currentRole != UserRole2.ORDER_PAYMENT) {
            CommonUtils.filterMenuButtonsForOrder(originalMenuButtons,
                    servingMenuButtons);
            // For roles other than ORDER and ORDER_PAYMENT, request-payment rows get exactly the
            // buttons chosen for serving rows.
            requestPaymentMenuButtons.addAll(servingMenuButtons);
        } else {
            // Order roles get separate selections: serving buttons come from the flag filter with
            // false, and request-payment buttons come from filterOrderMenuButtons.
            CommonUtils.filterOrderMenuButtonsByFlag(false, originalMenuButtons,
                    servingMenuButtons);
            CommonUtils.filterOrderMenuButtons(originalMenuButtons,
                    requestPaymentMenuButtons);
        }
    }

    /**
     * Returns the table note only when the order is linked to exactly one dining table. Zero or
     * several references, a null list or a lookup exception all yield null, and callers then add
     * no suffix. For example, an order spread over two tables gets null, so its label has no
     * parenthesis.
     */
    private String getTableNoteByOrderId(String orderID) {
        try {
            List<DinningTableReference> dinningTableReferenceByOrderID = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderID);
            if (dinningTableReferenceByOrderID != null && dinningTableReferenceByOrderID.size() == 1) {
                String tableNote = dinningTableReferenceByOrderID.get(0).getTableNote();
                return tableNote;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Status is checked before type. A BOOKING order in REQUEST_PAYMENT status is therefore shown
     * with the request-payment holder, and a null entry yields 0.
     */
    @Override
    public int getItemViewType(int position) {
        Order order = mData.get(position);
        if (order != null) {
            // Request payment order
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                return VIEW_TYPE_REQUEST_PAYMENT;
            }
            switch (order.getEOrderType()) {
                case BOOKING:
                    return VIEW_TYPE_BOOKING;
                default:
                    return VIEW_TYPE_SERVING;
            }
        }
        return 0;
    }


    /**
     * The int argument is the view type from getItemViewType, not an adapter position.
     * Request-payment rows inflate the same serving layout but get their own holder. Type 0 and
     * any unknown value fall back to serving.
     */
    @Override
    public BaseOrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        switch (position) {
            case VIEW_TYPE_REQUEST_PAYMENT:
                return new RequestPaymentViewHolder(mInflater.inflate(R.layout.item_order_map_serving, viewGroup, false));
            case VIEW_TYPE_SERVING:
                return new ServingViewHolder(mInflater.inflate(R.layout.item_order_map_serving, viewGroup, false));
            case VIEW_TYPE_BOOKING:
                return new BookingViewHolder(mInflater.inflate(R.layout.item_order_map_booking, viewGroup, false));
            default:
                return new ServingViewHolder(mInflater.inflate(R.layout.item_order_map_serving, viewGroup, false));
        }
    }

    /**
     * No filtering is offered for this list; callers receive null.
     */
    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public void onBindViewHolder(RecycleViewOrderByMapObjectDynamicMobileAdapter.BaseOrderViewHolder holder, int position) {
        final Order order = mData.get(position);
        // bind fills the shared header fields first and then calls the type-specific bindDetails.
        holder.bind(order, position);
    }

    public void setOrderButtonListener(OrderButtonViewLayout.IOrderButtonListener orderButtonListener) {
        this.orderButtonListener = orderButtonListener;
    }

    public void setOrderButtonMenuPopup(IOrderButtonMenuPopup orderButtonMenuPopup) {
        this.orderButtonMenuPopup = orderButtonMenuPopup;
    }

    public void setItemMapListener(IOrderItemMapListener orderItemClickListener){
        this.itemMapListener = orderItemClickListener;
    }

    /**
     * Base view holder cho order item view holder
     */
    abstract class BaseOrderViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rootLayout;
        protected RelativeLayout itemRootLayout;
        protected ImageView stateImage;
        /**
         * Null when the inflated layout has no order-name view; bind then skips the label.
         */
        @Nullable
        protected TextView orderNameText;
        protected TextView numberOfPeopleText;
        protected LinearLayout buttonContainer;
        protected TextView stateText;
        protected Order order;
        private boolean enabled = true;

        public BaseOrderViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.relRootOrderMap);
            itemRootLayout = itemView.findViewById(R.id.rootItem);
            stateImage = itemView.findViewById(R.id.item_order_by_mapobjetc_ivState);
            orderNameText = itemView.findViewById(R.id.item_order_by_mapobjetc_tvOrderName);
            numberOfPeopleText = itemView.findViewById(R.id.item_order_by_mapobjetc_tvNumberPerson);
            buttonContainer = itemView.findViewById(R.id.lnButtonRoot);
            stateText = itemView.findViewById(R.id.item_order_by_mapobjetc_tvState);

            // One listener is attached per holder at creation. It finds its row through the
            // position tag that bind stores on rootLayout, so it stays correct after the holder is
            // recycled.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pomsittion = (int) v.getTag();

                        Order order = mData.get(pomsittion);
                        // The order is reloaded from SQLite by ID so the listener receives the
                        // stored record rather than the list entry. If no stored order is found,
                        // the tap is ignored.
                        Order orderByOrderID = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (orderByOrderID != null) {
                            itemMapListener.onOrderItemClicker(v, orderByOrderID);
                        }
                    } catch (Exception e) {
                        // A tap before any bind (no tag) or a position no longer in the list makes
                        // the cast or lookup throw; the exception is logged and the tap is
                        // dropped.
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        /**
         * Colours follow the same precedence as getItemViewType: REQUEST_PAYMENT status gives
         * orange, and anything else gives the primary colour. A null order or status leaves the
         * previous background in place.
         */
        private void updateBackground() {
            if (order != null && order.getEOrderStatus() != null) {
                if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_orange));
                } else if (order.getEOrderType() == OrderType.BOOKING) {
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
                } else {
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
                }
            }
        }
        /**
         * Stores the order and the position tag that the click handler reads, so it must run
         * before bindDetails and on every rebind.
         */
        void bind(Order order, int position) {
            this.order = order;
            rootLayout.setTag(position);
            updateBackground();
            if (orderNameText != null) {
                // Example: order number 15 whose single table note is VIP ends in "15 (VIP)", and
                // with no note it ends in "15".
                String tableNoteByOrderId = getTableNoteByOrderId(order.getOrderID());
                if (CommonUtils.isNullOrBlank(tableNoteByOrderId)) {
                    orderNameText.setText(String.format("Order: %s%s", CommonUtils.getBlankText(), this.order.getOrderNo()));
                } else {
                    orderNameText.setText(String.format("Order: %s%s", CommonUtils.getBlankText(), this.order.getOrderNo()) + " (" + tableNoteByOrderId + ")");
                }
            }
            // Zero or negative counts clear the text instead of showing a number. This also wipes
            // a value left over from a recycled row.
            if (this.order.getNumberOfPeople() > 0) {
                numberOfPeopleText.setText(String.format("%s", this.order.getNumberOfPeople()));
            } else {
                numberOfPeopleText.setText("");
            }
            bindDetails(order, position);
        }

        public abstract void bindDetails(Order order, int position);
    }

    /**
     * View holder cho item order đến ngày
     */
    class BookingViewHolder extends BaseOrderViewHolder {
        private TextView timeText;
        private TextView customerNameText;
        private TextView phoneText;
        private OrderButtonViewLayout buttonLayout;
        private ColorStateList timeTextColors;

        BookingViewHolder(View itemView) {
            super(itemView);
            Log.e("ViewHolder", "BookingViewHolder");
            customerNameText = itemView.findViewById(R.id.item_order_by_mapobjetc_tvCustomerName);
            phoneText = itemView.findViewById(R.id.tvPhone);
            timeText = itemView.findViewById(R.id.tvTime);
            // The layout's default time colours are saved so bindDetails can restore them after a
            // row has turned red. Without this, a recycled row would stay red.
            timeTextColors = timeText.getTextColors();
            // The container is emptied before the button layout is added, so each holder has
            // exactly one. If the layout lacks the container, buttonLayout stays null and
            // bindDetails skips every button update.
            if (buttonContainer != null) {
                buttonContainer.removeAllViews();
                // Booking rows always use the BOOKING state, whatever the role.
                buttonLayout = new OrderButtonViewLayout(context, TableOrderState.BOOKING, bookingMenuButtons, orderButtonListener, orderButtonMenuPopup);
                buttonContainer.addView(buttonLayout);
            }
        }

        /**
         * Gán data bind
         */
        @Override
        public void bindDetails(Order order, int position) {
            // The whole bind is guarded. Any exception is logged, and the fields after the failing
            // step keep the values from the row's previous use.
            try {
                Log.e("bindData", "BookingViewHolder");
                if (buttonLayout != null) {
                    buttonLayout.setOrder(order);
                }

                // cập nhật trạng thái sendkitchen
                if (buttonLayout != null && buttonLayout.kitchenBarButton != null && buttonLayout.kitchenBarIcon != null && AppController.isDefaultPocOn) {
                    // This runs only when isDefaultPocOn is set and the layout exposes both views.
                    // Flag 1 shows the blue icon and enables the button; any other value shows the
                    // grey icon at half opacity and disables it. With the switch off, the button
                    // keeps whatever state it had.
                    if (order.getEnableSendKitchen() == 1) {// trường hợp món sử dụng sendkitchen
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                        buttonLayout.kitchenBarButton.setEnabled(true);
                        buttonLayout.kitchenBarIcon.setAlpha(1f);
                    } else {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                        buttonLayout.kitchenBarButton.setEnabled(false);
                        buttonLayout.kitchenBarIcon.setAlpha(0.5f);
                    }
                }

                if (!CommonUtils.isNullOrBlank(order.getCustomerName())) {
                    // The customer name gets the same single-table note suffix as the order label,
                    // so customer X with note VIP reads "X (VIP)".
                    String tableNoteByOrderId = getTableNoteByOrderId(order.getOrderID());
                    if (CommonUtils.isNullOrBlank(tableNoteByOrderId)) {
                        customerNameText.setText(String.format("%s", order.getCustomerName()));
                    } else {
                        customerNameText.setText(String.format("%s", order.getCustomerName()) + " (" + tableNoteByOrderId + ")");
                    }
                } else {
                    customerNameText.setText("");
                }
                stateText.setText(context.getString(R.string.common_label_reserved));
                if (order.getFromTime() != null) {
                    // The pattern uses a 12-hour clock with an AM/PM marker, so a 14:05 booking
                    // reads 02:05 followed by the PM marker.
                    timeText.setText(DateUtils2.formatDate(order.getFromTime(), "hh:mm a"));
                } else {
                    timeText.setText("");
                }
                // With no phone number, the phone text is cleared.
                if (order.getCustomerTel() != null) {
                    // Only null clears the text; an empty number still shows the phone label
                    // followed by a space.
                    phoneText.setText(context.getString(R.string.common_label_phone_redu) + " " + order.getCustomerTel());
                } else {
                    phoneText.setText("");
                }

                //Set icon theo time hiện tại
                try {
                    // A booking whose start time is already past the current GMT time gets red
                    // time text and the red icon. Otherwise the saved default colours and the blue
                    // icon are restored.
                    if (order.getFromTime() != null && CommonUtils.getCurrentGmtDate().after(order.getFromTime())) {
                        timeText.setTextColor(Color.RED);
                        stateImage.setImageResource(R.drawable.ic_booking_red);
                    } else {
                        timeText.setTextColor(timeTextColors);
                        stateImage.setImageResource(R.drawable.ic_booking_blue);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }
    }

    /**
     * View holder cho item order đang phục vụ
     */
    class ServingViewHolder extends BaseOrderViewHolder {
        private OrderButtonViewLayout buttonLayout;
        private TextView priceText;

        ServingViewHolder(View itemView) {
            super(itemView);
            Log.e("ViewHolder", "ServingViewHolder");
            priceText = itemView.findViewById(R.id.tvPrice);
            if (buttonContainer != null) {
                buttonContainer.removeAllViews();
                // The role is read when the holder is built. Roles other than ORDER and
                // ORDER_PAYMENT get WAIT_PAYMENT buttons, and order roles get SERVING.
                TableOrderState orderState = AppController.currentRole != UserRole2.ORDER
                        && AppController.currentRole != UserRole2.ORDER_PAYMENT ?
                        TableOrderState.WAIT_PAYMENT : TableOrderState.SERVING;
                buttonLayout = new OrderButtonViewLayout(context, orderState, servingMenuButtons, orderButtonListener, orderButtonMenuPopup);
                buttonContainer.addView(buttonLayout);
            }
        }

        /**
         * Gán databind
         */
        @Override
        public void bindDetails(Order order, int position) {
            Log.e("bindData", "ServingViewHolder");
            if (buttonLayout != null) {
                buttonLayout.setOrder(order);
            }

            // cập nhật trạng thái sendkitchen
            if (buttonLayout != null && buttonLayout.kitchenBarButton != null && buttonLayout.kitchenBarIcon != null && AppController.isDefaultPocOn) {
                // Same send-kitchen rule as booking rows: flag 1 enables the button with the blue
                // icon, any other value disables it with the grey half-opacity icon.
                if (order.getEnableSendKitchen() == 1) {// trường hợp món sử dụng sendkitchen
                    buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    buttonLayout.kitchenBarButton.setEnabled(true);
                    buttonLayout.kitchenBarIcon.setAlpha(1f);
                } else {
                    buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                    buttonLayout.kitchenBarButton.setEnabled(false);
                    buttonLayout.kitchenBarIcon.setAlpha(0.5f);
                }
            }

            // The icon switches to the done state only when isServedAll reports every item served.
            if (order.isServedAll()) {
                stateImage.setImageResource(R.drawable.ic_state_eating_done);
            } else {
                stateImage.setImageResource(R.drawable.ic_state_eating);
            }
            stateText.setText(context.getString(R.string.common_label_serving));
            priceText.setText(String.format("%s", CommonUtils.formatAmountFixed(order.getTotalAmount())));

            //Nếu quyền có thể ẩn giá trị
            if (PermissionManager.getInstance().isTotalAmountHidden()) {
                // INVISIBLE keeps the price's space in the row, so the surrounding views do not
                // shift.
                priceText.setVisibility(View.INVISIBLE);
            }
            priceText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * View holder cho item đang yêu cầu thanh toán
     */
    class RequestPaymentViewHolder extends BaseOrderViewHolder {
        private OrderButtonViewLayout buttonLayout;
        private TextView priceText;

        RequestPaymentViewHolder(View itemView) {
            super(itemView);
            Log.e("ViewHolder", "RequestPaymentViewHolder");
            priceText = itemView.findViewById(R.id.tvPrice);
            if (buttonContainer != null) {
                buttonContainer.removeAllViews();
                // Roles other than ORDER and ORDER_PAYMENT get WAIT_PAYMENT, as serving rows do;
                // order roles get REQUEST_PAYMENT.
                TableOrderState orderState = AppController.currentRole != UserRole2.ORDER
                        && AppController.currentRole != UserRole2.ORDER_PAYMENT
                        ? TableOrderState.WAIT_PAYMENT : TableOrderState.REQUEST_PAYMENT;
                buttonLayout = new OrderButtonViewLayout(context, orderState, requestPaymentMenuButtons, orderButtonListener, orderButtonMenuPopup);
                buttonContainer.addView(buttonLayout);
            }
        }

        /**
         * Gán data bind
         */
        @Override
        public void bindDetails(Order order, int position) {
            Log.e("bindData", "RequestPaymentViewHolder");
            if (buttonLayout != null) {
                buttonLayout.setOrder(order);
            }

            // cập nhật trạng thái sendkitchen
            if (buttonLayout != null && buttonLayout.kitchenBarButton != null && buttonLayout.kitchenBarIcon != null && AppController.isDefaultPocOn) {
                if (order.getEnableSendKitchen() == 1) {// trường hợp món sử dụng sendkitchen
                    buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    buttonLayout.kitchenBarButton.setEnabled(true);
                    buttonLayout.kitchenBarIcon.setAlpha(1f);
                } else {
                    buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                    buttonLayout.kitchenBarButton.setEnabled(false);
                    buttonLayout.kitchenBarIcon.setAlpha(0.5f);
                }
            }

            // Request-payment rows always show the calculating icon and label, whatever the served
            // state.
            stateImage.setImageResource(R.drawable.ic_state_calculating);
            stateText.setText(context.getString(R.string.order_list_spn_request_payment));
            priceText.setText(String.format("%s", CommonUtils.formatAmountFixed(order.getTotalAmount())));

            //Nếu quyền có thể ẩn giá trị
            if (PermissionManager.getInstance().isTotalAmountHidden()) {
                priceText.setVisibility(View.INVISIBLE);
            }
            priceText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }
}
