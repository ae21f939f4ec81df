/*
 * Renders online orders in a RecyclerView and picks one of two row layouts from each order's type:
 * BRING_HOME rows use the take-away holder and DELIVERY rows use the delivery holder. Any other
 * type falls back to a load-more row with nothing bound. setData replaces the whole list and
 * redraws every row. During bind, each row holder stores its OrderWrapper in the row view's tag,
 * and its click handler reads the tag back to pass it to one of three callbacks given to the
 * constructor: row click, take money or delete order. What a row shows depends on state read at
 * bind time: the current user role, PermissionManager settings and a feature flag.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.order.list;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.FeatureFlags;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.DisplayNameType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.object.Order;

public class ListOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Typed as Object, but setData only ever adds OrderWrapper items; an entry that is not a
     * wrapper would map to view type -1.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * These three callbacks are shared by every holder the adapter creates; any of them may be
     * null, and the matching click then does nothing.
     */
    private final ICallback<OrderWrapper> onClickItemListener;
    private final ICallback<OrderWrapper> onTakeMoneyListener;
    private final ICallback<OrderWrapper> onDeleteOrderListener;

    public ListOrderAdapter(ICallback<OrderWrapper> onClickItemListener,
                            ICallback<OrderWrapper> onTakeMoneyListener,
                            ICallback<OrderWrapper> onDeleteOrderListener) {
        this.onClickItemListener = onClickItemListener;
        this.onTakeMoneyListener = onTakeMoneyListener;
        this.onDeleteOrderListener = onDeleteOrderListener;
    }

    /**
     * View type values shared by getItemViewType and onCreateViewHolder; any other value, such as
     * the -1 returned for unknown types, produces a load-more row.
     */
    private static final int ORDER_TAKE_AWAY_VIEW_TYPE = 2;
    private static final int ORDER_DELIVERY_VIEW_TYPE = 3;

    /**
     * Maps BRING_HOME to 2 and DELIVERY to 3; a wrapper holding any other order type, or an item
     * that is not a wrapper, yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        if (object instanceof OrderWrapper) {
            OrderType orderType = ((OrderWrapper) object).getOrder().getEOrderType();
            if (orderType == OrderType.BRING_HOME) {
                return ORDER_TAKE_AWAY_VIEW_TYPE;
            } else if (orderType == OrderType.DELIVERY) {
                return ORDER_DELIVERY_VIEW_TYPE;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        try {
            Object object = items.get(position);
            if (holder instanceof TakeAwayViewHolder) {
                ((TakeAwayViewHolder) holder).bind((OrderWrapper) object);
            } else if (holder instanceof DeliveryViewHolder) {
                ((DeliveryViewHolder) holder).bind((OrderWrapper) object);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == ORDER_TAKE_AWAY_VIEW_TYPE) {
            view = layoutInflater.inflate(R.layout.item_mobile_order_bring_home, parent, false);
            viewHolder = new TakeAwayViewHolder(view, onClickItemListener, onTakeMoneyListener, onDeleteOrderListener);
        } else if (viewType == ORDER_DELIVERY_VIEW_TYPE) {
            view = layoutInflater.inflate(R.layout.item_mobile_order_delivery, parent, false);
            viewHolder = new DeliveryViewHolder(view, onClickItemListener, onTakeMoneyListener, onDeleteOrderListener);
        } else {
            view = layoutInflater.inflate(R.layout.item_load_more, parent, false);
            viewHolder = new LoadMoreViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Clears the list and refills it from the argument, then calls notifyDataSetChanged so every
     * visible row is rebound. The adapter keeps its own list, so later changes to the argument
     * list do not appear until setData is called again.
     */
    public void setData(List<OrderWrapper> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Row for take-away orders. It looks up its views once in the constructor, hides the
     * send-kitchen block, and routes clicks on the row, the take-money block and the cancel block
     * through onClick.
     */
    private static class TakeAwayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView tvBillCode;
        private final TextView tvCustomerQuantity;
        private final TextView tvTime;
        private final TextView tvTotalAmount;
        private final TextView tvOrderNo;

        private final LinearLayout llCancelOrder;
        private final LinearLayout llTakeMoney;

        private final ImageView icGrabLogo;

        private final ICallback<OrderWrapper> onClickItemListener;
        private final ICallback<OrderWrapper> onTakeMoneyListener;
        private final ICallback<OrderWrapper> onDeleteOrderListener;

        public TakeAwayViewHolder(@NonNull @NotNull View itemView,
                                  ICallback<OrderWrapper> onClickItemListener,
                                  ICallback<OrderWrapper> onTakeMoneyListener,
                                  ICallback<OrderWrapper> onDeleteOrderListener) {
            super(itemView);
            this.onClickItemListener = onClickItemListener;
            this.onTakeMoneyListener = onTakeMoneyListener;
            this.onDeleteOrderListener = onDeleteOrderListener;
            tvBillCode = itemView.findViewById(R.id.item_table_txtBillCode);
            tvCustomerQuantity = itemView.findViewById(R.id.item_table_txtCustomerQuantity);
            tvTime = itemView.findViewById(R.id.item_table_txtTime);
            tvTotalAmount = itemView.findViewById(R.id.item_table_txtMoney);
            tvOrderNo = itemView.findViewById(R.id.item_order_no);

            LinearLayout llSendKitchen = itemView.findViewById(R.id.item_table_layoutSendKitchenBar);
            llCancelOrder = itemView.findViewById(R.id.item_table_layoutCancelOrder);
            llTakeMoney = itemView.findViewById(R.id.item_table_layoutTakeMoney);

            icGrabLogo = itemView.findViewById(R.id.ic_grab_logo);

            // The send-kitchen block exists in the layout but is always hidden in this list.
            llSendKitchen.setVisibility(View.GONE);

            // One listener serves the whole row and both action blocks; onClick tells them apart
            // by view identity.
            itemView.setOnClickListener(this);
            llTakeMoney.setOnClickListener(this);
            llCancelOrder.setOnClickListener(this);
        }

        void bind(OrderWrapper orderWrapper) {
            // The tag is set before the null check, so clicks always receive the current wrapper
            // even when its order is null and nothing else is refreshed.
            itemView.setTag(orderWrapper);
            Order order = orderWrapper.getOrder();
            if (order != null) {
                if (order.isOrderGrab()) {
                    icGrabLogo.setVisibility(View.VISIBLE);
                } else {
                    icGrabLogo.setVisibility(View.GONE);
                }
                // The take-money action is offered only when the current role is ORDER_PAYMENT,
                // and the role is read again on every bind.
                if (AppController.currentRole == UserRole2.ORDER_PAYMENT) {
                    llTakeMoney.setVisibility(View.VISIBLE);
                } else {
                    llTakeMoney.setVisibility(View.GONE);
                }
                tvTotalAmount.setText(CommonUtils.formatAmountFixed(order.getTotalAmount()));
                // INVISIBLE rather than GONE keeps the amount's space in the row, so the layout
                // does not shift.
                if (PermissionManager.getInstance().isTotalAmountHidden()) {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                }
                // Suffix for the order number. It stays empty unless the order has a non-blank
                // waiting number and waiting numbers are enabled. For waiting number 12 it becomes
                // a space, an opening bracket, the print_entertain_no string formatted with 12,
                // and a closing bracket.
                String orderWaitNo = "";
                if (!CommonUtils.isNullOrBlank(order.getWaitingNumber()) && PermissionManager.getInstance().isWaitingNoTsUsed()) {
                    orderWaitNo = tvOrderNo.getContext().getString(R.string.print_entertain_no);
                    orderWaitNo = String.format(orderWaitNo, order.getWaitingNumber());
                    orderWaitNo = " (" + orderWaitNo + ")";
                }
                // The two display modes swap the text views. In CUSTOMER mode, tvOrderNo shows
                // Order plus the number and suffix, and tvBillCode shows the customer name.
                // Otherwise tvBillCode shows the number and suffix, and tvOrderNo shows the name.
                // A blank name is written as an empty string so a recycled row does not keep old
                // text.
                if (PermissionManager.getInstance().getCustomInfoOrderListType() == DisplayNameType.CUSTOMER.getValue()) {
                    // Html.fromHtml turns the blank prefix plus the order number into styled text,
                    // but String.format and string concatenation keep only its plain characters.
                    String orderNoString = String.format("Order %s", Html.fromHtml(CommonUtils.getBlankText() + order.getOrderNo())) + orderWaitNo;
                    tvOrderNo.setText(orderNoString);
                    if (!CommonUtils.isNullOrBlank(order.getCustomerName())) {
                        String customerName = order.getCustomerName();
                        tvBillCode.setText(customerName);
                    } else {
                        tvBillCode.setText("");
                    }
                } else {
                    String orderNoString = Html.fromHtml(CommonUtils.getBlankText() + order.getOrderNo()) + orderWaitNo;
                    tvBillCode.setText(orderNoString);
                    if (!CommonUtils.isNullOrBlank(order.getCustomerName())) {
                        String customerName = order.getCustomerName();
                        tvOrderNo.setText(customerName);
                    } else {
                        tvOrderNo.setText("");
                    }
                }

                tvCustomerQuantity.setVisibility(View.GONE);
                // The guest count appears only when it is positive; zero or a negative count hides
                // the label.
                if (order.getNumberOfPeople() > 0) {
                    tvCustomerQuantity.setText(String.valueOf(order.getNumberOfPeople()));
                    tvCustomerQuantity.setVisibility(View.VISIBLE);
                } else {
                    tvCustomerQuantity.setText("");
                    tvCustomerQuantity.setVisibility(View.GONE);
                }

                if (order.getOrderDate() != null) {
                    // formatTimeRange is computed between the order date and the current time, and
                    // only its first string is shown.
                    Pair<String, String> result = CommonUtils.formatTimeRange(order.getOrderDate(), Calendar.getInstance().getTime());
                    tvTime.setText(result.first);
                } else {
                    tvTime.setText("");
                }
                // Take-away rows always use this one time color, unlike delivery rows, which turn
                // red when overdue.
                tvTime.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_time_all_order));
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (v == llTakeMoney) {
                    if (onTakeMoneyListener != null) {
                        onTakeMoneyListener.invoke((OrderWrapper) itemView.getTag());
                    }
                } else if (v == llCancelOrder) {
                    if (onDeleteOrderListener != null) {
                        onDeleteOrderListener.invoke((OrderWrapper) itemView.getTag());
                    }
                } else {
                    if (onClickItemListener != null) {
                        onClickItemListener.invoke((OrderWrapper) itemView.getTag());
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


    /**
     * Row for delivery orders. Setup and click routing match the take-away row, but it also shows
     * the customer phone, a due date and time, and optionally the remaining time.
     */
    private static class DeliveryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvBillCode;
        private final TextView tvTime;
        private final TextView tvCustomerName;
        private final TextView tvCustomerTel;
        private final TextView tvRemainingDate;
        private final TextView tvDate;

        private final LinearLayout llCancelOrder;
        private final LinearLayout llTakeMoney;

        private final ImageView icGrabLogo;

        private final ICallback<OrderWrapper> onClickItemListener;
        private final ICallback<OrderWrapper> onTakeMoneyListener;
        private final ICallback<OrderWrapper> onDeleteOrderListener;

        public DeliveryViewHolder(@NonNull @NotNull View itemView,
                                  ICallback<OrderWrapper> onClickItemListener,
                                  ICallback<OrderWrapper> onTakeMoneyListener,
                                  ICallback<OrderWrapper> onDeleteOrderListener) {
            super(itemView);
            this.onClickItemListener = onClickItemListener;
            this.onTakeMoneyListener = onTakeMoneyListener;
            this.onDeleteOrderListener = onDeleteOrderListener;
            tvBillCode = itemView.findViewById(R.id.item_table_txtBillCode);
            tvTime = itemView.findViewById(R.id.item_table_txtTime);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvCustomerTel = itemView.findViewById(R.id.tvCustomerTel);
            tvRemainingDate = itemView.findViewById(R.id.item_table_txtRemainingDate);
            tvDate = itemView.findViewById(R.id.tvDate);
            LinearLayout llSendKitchen = itemView.findViewById(R.id.item_table_layoutSendKitchenBar);
            llCancelOrder = itemView.findViewById(R.id.item_table_layoutCancelOrder);
            llTakeMoney = itemView.findViewById(R.id.item_table_layoutTakeMoney);

            icGrabLogo = itemView.findViewById(R.id.ic_grab_logo);

            llSendKitchen.setVisibility(View.GONE);

            itemView.setOnClickListener(this);
            llTakeMoney.setOnClickListener(this);
            llCancelOrder.setOnClickListener(this);
        }

        void bind(OrderWrapper orderWrapper) {
            // As in the take-away row, the tag is set first and the rest is skipped when the order
            // is null; take-money is again limited to the ORDER_PAYMENT role.
            itemView.setTag(orderWrapper);
            Order order = orderWrapper.getOrder();
            if (order != null) {
                if (order.isOrderGrab()) {
                    icGrabLogo.setVisibility(View.VISIBLE);
                } else {
                    icGrabLogo.setVisibility(View.GONE);
                }
                if (AppController.currentRole == UserRole2.ORDER_PAYMENT) {
                    llTakeMoney.setVisibility(View.VISIBLE);
                } else {
                    llTakeMoney.setVisibility(View.GONE);
                }

                // The remaining-time label is only shown when FeatureFlags.showShippingDueTime is on.
                if (FeatureFlags.showShippingDueTime) {
                    tvRemainingDate.setVisibility(View.VISIBLE);
                    tvRemainingDate.setText(CommonUtils.getRemainingTimeText(itemView.getContext(), order.getShippingDueDate()));
                } else {
                    tvRemainingDate.setVisibility(View.GONE);
                }

                // Same waiting-number suffix rule as the take-away row.
                String orderWaitNo = "";
                if (!CommonUtils.isNullOrBlank(order.getWaitingNumber()) && PermissionManager.getInstance().isWaitingNoTsUsed()) {
                    orderWaitNo = itemView.getContext().getString(R.string.print_entertain_no);
                    orderWaitNo = String.format(orderWaitNo, order.getWaitingNumber());
                    orderWaitNo = " (" + orderWaitNo + ")";
                }
                // In CUSTOMER mode, tvCustomerName gets Order plus the number and suffix, and
                // tvBillCode gets the name. The other mode swaps them. Names that are null or only
                // whitespace are shown as empty.
                if (PermissionManager.getInstance().getCustomInfoOrderListType() == DisplayNameType.CUSTOMER.getValue()) {
                    String orderNoString = String.format("Order %s", Html.fromHtml(CommonUtils.getBlankText() + order.getOrderNo())) + orderWaitNo;
                    tvCustomerName.setText(orderNoString);
                    if (order.getCustomerName() != null && order.getCustomerName().trim().length() > 0) {
                        String customerName = order.getCustomerName();
                        tvBillCode.setText(customerName);
                    } else {
                        tvBillCode.setText("");
                    }
                } else {
                    if (order.getCustomerName() != null && order.getCustomerName().trim().length() > 0) {
                        String customerName = order.getCustomerName();
                        tvCustomerName.setText(customerName);
                    } else {
                        tvCustomerName.setText("");
                    }

                    String orderNoString = Html.fromHtml(CommonUtils.getBlankText() + order.getOrderNo()) + orderWaitNo;
                    tvBillCode.setText(orderNoString);

                }

                // The phone number is written as given, with no blank check.
                tvCustomerTel.setText(order.getCustomerTel());

                // The due moment is compared with the current GMT date from CommonUtils. A due
                // time one hour ago turns both labels red, and one an hour ahead keeps the default
                // color. A null due date clears both labels.
                if (order.getShippingDueDate() != null) {
                    Date currentDate = CommonUtils.getCurrentGmtDate();
                    // Hiện màu chữ đỏ khi quá thời gian nhận
                    if (order.getShippingDueDate().before(currentDate)) {
                        tvDate.setTextColor(Color.RED);
                        tvTime.setTextColor(Color.RED);
                    } else {
                        tvDate.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_time_all_order));
                        tvTime.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_time_all_order));
                    }
                    // The date is shown as day/month/year with two-digit day and month; the time
                    // format comes from DateUtils2.formatTime.
                    tvDate.setText(DateUtils2.formatDate(order.getShippingDueDate(), "dd/MM/yyyy"));
                    tvTime.setText(DateUtils2.formatTime(order.getShippingDueDate()));
                } else {
                    tvDate.setText("");
                    tvTime.setText("");
                }
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (v == llTakeMoney) {
                    if (onTakeMoneyListener != null) {
                        onTakeMoneyListener.invoke((OrderWrapper) itemView.getTag());
                    }
                } else if (v == llCancelOrder) {
                    if (onDeleteOrderListener != null) {
                        onDeleteOrderListener.invoke((OrderWrapper) itemView.getTag());
                    }
                } else {
                    if (onClickItemListener != null) {
                        onClickItemListener.invoke((OrderWrapper) itemView.getTag());
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Plain holder for the load-more layout. It is created for any view type other than 2 or 3,
     * and onBindViewHolder binds nothing to it.
     */
    private static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
