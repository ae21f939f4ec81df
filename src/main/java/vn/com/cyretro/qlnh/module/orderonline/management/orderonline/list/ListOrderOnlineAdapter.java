/*
 * RecyclerView adapter that shows online orders as rows and highlights one selected row. Each
 * order picks a normal or a cancelled row layout from its confirm status. setData replaces the
 * whole list and moves the highlight back to row 0. setMode changes how the time text is worked
 * out on later binds. Both holder classes are inner classes, so they share the adapter's
 * positionSelected: a tap calls the supplied callback and then moves the highlight. Each holder
 * reads the isTab resource flag to switch between tablet and phone layouts.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.OrderSourceType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.object.OrderOnline;

public class ListOrderOnlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ORDER_ONLINE_VIEW_TYPE = 2;
    private static final int ORDER_ONLINE_CANCELLED_VIEW_TYPE = 3;

    /**
     * Read by every bind; setMode changes it but does not redraw rows already on screen.
     */
    private EListOrderOnlineMode mode = EListOrderOnlineMode.UNCONFIRMED_MODE;
    private final List<Object> items = new ArrayList<>();
    private final ICallback<OrderOnline> onClickItemListener;
    /**
     * Index of the highlighted row, or -1 after a tap on a holder that has no adapter position;
     * starts at 0, so the first order is highlighted until the user taps another row.
     */
    private int positionSelected = 0;

    public ListOrderOnlineAdapter(ICallback<OrderOnline> onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Cancelled orders get their own layout, chosen by comparing the confirm status with
        // DeliveryConfirmStatus.Cancel.
        final Object object = items.get(position);
        if (object instanceof OrderOnline) {
            if (((OrderOnline) object).getConfirmStatus() == DeliveryConfirmStatus.Cancel.getValue()) {
                return ORDER_ONLINE_CANCELLED_VIEW_TYPE;
            }
            return ORDER_ONLINE_VIEW_TYPE;
        }
        // setData only adds OrderOnline objects, so this fallback type is reached only if a
        // non-order object ends up in items.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Object item = items.get(position);
        // Selection is worked out by position on every bind, which is why onClick must rebind both
        // the old and the new row.
        final boolean selected = positionSelected == position;
        if (holder instanceof OrderOnlineViewHolder) {
            ((OrderOnlineViewHolder) holder).bind(mode, (OrderOnline) item, selected);
        } else if (holder instanceof OrderOnlineCancelViewHolder) {
            ((OrderOnlineCancelViewHolder) holder).bind(mode, (OrderOnline) item, selected);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ORDER_ONLINE_VIEW_TYPE) {
            View view = inflater.inflate(R.layout.item_order_online, parent, false);
            return new OrderOnlineViewHolder(onClickItemListener, view);
        } else if (viewType == ORDER_ONLINE_CANCELLED_VIEW_TYPE) {
            View view = inflater.inflate(R.layout.item_order_online_cancelled, parent, false);
            return new OrderOnlineCancelViewHolder(onClickItemListener, view);
        } else {
            // Any view type other than the two order types gets the load-more layout; its holder
            // has no bind, so onBindViewHolder leaves it untouched.
            View view = inflater.inflate(R.layout.item_load_more, parent, false);
            return new LoadMoreViewHolder(view);
        }
    }

    /**
     * Resets the selection to 0 before the full refresh, so the highlight never points past the
     * end of a shorter new list.
     */
    public void setData(List<OrderOnline> list) {
        positionSelected = 0;
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only stores the mode and resets the selection; the caller has to refresh the list, for
     * example through setData, for rows to show the new mode.
     */
    public void setMode(EListOrderOnlineMode mode) {
        positionSelected = 0;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
    }

    /**
     * Holder with no bound data, created for view types that are not orders.
     */
    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    class OrderOnlineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ICallback<OrderOnline> onClickItemListener;

        ImageView ivOrderType;
        TextView tvOrderType;
        TextView tvTimeAgo;
        ImageView ivTime;
        ImageView ivSelected;
        View vPaid;
        TextView tvCustomerInfo;
        TextView tvCustomerTel;
        TextView tvOrderDate;
        TextView tvItemCount;
        TextView tvAmount;
        View root;
        /**
         * Read once for each holder from a resource boolean; it selects the tablet layout, with
         * its border highlight and separate phone field, over the single-line phone layout.
         */
        boolean isTab = itemView.getResources().getBoolean(R.bool.isTab);

        public OrderOnlineViewHolder(ICallback<OrderOnline> onClickItemListener, @NonNull @NotNull View itemView) {
            super(itemView);
            this.onClickItemListener = onClickItemListener;
            itemView.setOnClickListener(this);

            ivOrderType = itemView.findViewById(R.id.ivOrderType);
            tvOrderType = itemView.findViewById(R.id.tvOrderType);
            tvTimeAgo = itemView.findViewById(R.id.tvTimeAgo);
            ivTime = itemView.findViewById(R.id.ivTime);
            ivSelected = itemView.findViewById(R.id.ivSelected);
            vPaid = itemView.findViewById(R.id.vPaid);
            tvCustomerInfo = itemView.findViewById(R.id.tvCustomerInfo);
            tvCustomerTel = itemView.findViewById(R.id.tvCustomerTel);
            tvOrderDate = itemView.findViewById(R.id.tvOrderDate);
            tvItemCount = itemView.findViewById(R.id.tvItemCount);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            root = itemView.findViewById(R.id.root);
        }

        void bind(EListOrderOnlineMode mode, OrderOnline item, boolean selected) {
            itemView.setTag(item);

            // The selected state and the green border only apply on tablets; on phones every row
            // looks unselected.
            itemView.setSelected(selected && isTab);
            if(root != null && isTab) {
                root.setBackgroundResource(selected ? R.drawable.background_green_border : R.drawable.background_white_border);
            }

            // On tablets the name and phone go in separate views, and tvCustomerTel may be absent
            // from the layout. Phones join them, so a name A and phone 123 show as "A (123)".
            if(isTab) {
                tvCustomerInfo.setText(item.getCustomerName());
                if(tvCustomerTel != null) {
                    tvCustomerTel.setText(item.getCustomerTel());
                }
            } else {
                tvCustomerInfo.setText(String.format("%s (%s)", item.getCustomerName(), item.getCustomerTel()));
            }

            // Time text is hidden for completed orders and for any order that is not a Ship order,
            // so only pending deliveries show it.
            if (mode == EListOrderOnlineMode.COMPLETE_MODE || item.getOrderOnlineType() != OrderSourceType.Ship.getValue()) {
                tvTimeAgo.setVisibility(View.GONE);
                if(ivTime != null)
                    ivTime.setVisibility(View.GONE);
            } else {
                tvTimeAgo.setVisibility(View.VISIBLE);
                if(ivTime != null)
                    ivTime.setVisibility(View.VISIBLE);
                // Tablets show the first part of the range from the order date to now. Phones show
                // time elapsed since ordering for unconfirmed orders, and time left until the due
                // date in the other modes.
                if(isTab) {
                    Pair<String, String> timeRange = CommonUtils.formatTimeRange(item.getOrderDate(), Calendar.getInstance().getTime());
                    tvTimeAgo.setText(timeRange.first);
                } else {
                    if (mode == EListOrderOnlineMode.UNCONFIRMED_MODE) {
                        tvTimeAgo.setText(CommonUtils.formatTimeAgo(itemView.getContext(), item.getOrderDate()));
                    } else {
                        // Falls back to the order date when there is no shipping due date, so the
                        // remaining-time text always has a date to measure.
                        Date time = item.getShippingDueDate();
                        if (time == null) {
                            time = item.getOrderDate();
                        }
                        tvTimeAgo.setText(CommonUtils.getRemainingTimeText(itemView.getContext(), time));
                    }
                }

            }

            if(ivSelected != null) {
                ivSelected.setVisibility(selected && isTab ? View.VISIBLE : View.GONE);
            }

            // The paid marker appears only on unselected tablet rows whose order is paid or
            // delivered; it stays hidden on selected rows and on phones.
            if (!selected && isTab &&
                    (item.getPaymentStatus() == PaymentStatus2.PAID.getValue() || item.getConfirmStatus() == DeliveryConfirmStatus.DoneDelivery.getValue())) {
                vPaid.setVisibility(View.VISIBLE);
            } else {
                vPaid.setVisibility(View.GONE);
            }

            tvItemCount.setText(String.valueOf(item.getTotalFood()));
            tvAmount.setText(CommonUtils.formatPrice(Double.valueOf(item.getTotalAmount())));
            tvOrderDate.setText(itemView.getContext().getString(R.string.order_online_order_date, DateUtils2.formatDate(item.getOrderDate(), "HH:mm - dd/MM/yyyy")));

            // A selected tablet row uses the alternate icon variant against its green border
            // background; every other row uses the default icon.
            if(item.getOrderOnlineType() == OrderSourceType.Ship.getValue()) {
                ivOrderType.setImageResource(selected && isTab ? R.drawable.ic_giaohang : R.drawable.ic_giaohang_green);
                tvOrderType.setText(R.string.order_list_spn_delivery);
            } else {
                ivOrderType.setImageResource(selected && isTab ? R.drawable.ic_mangve_white : R.drawable.ic_mangve);
                tvOrderType.setText(R.string.order_list_spn_take_away);
            }
        }

        @Override
        public void onClick(View view) {
            try {
                if (onClickItemListener != null) {
                    onClickItemListener.invoke((OrderOnline) itemView.getTag());
                }

                // The callback runs before the selection moves. For example, with row 0
                // highlighted and row 3 tapped, previousPosition is 0 and positionSelected becomes
                // 3, so rows 0 and 3 both rebind and the highlight moves.
                int previousPosition = positionSelected;
                positionSelected = getAdapterPosition();
                notifyItemChanged(previousPosition);
                notifyItemChanged(positionSelected);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Row for a cancelled order: it shows the status label, gray icons and a struck-through order
     * type instead of time and paid indicators.
     */
    class OrderOnlineCancelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ICallback<OrderOnline> onClickItemListener;

        ImageView ivOrderType;
        TextView tvOrderType;
        TextView tvStatus;
        TextView tvCustomerInfo;
        TextView tvOrderDate;
        TextView tvItemCount;
        ImageView ivSelected;
        TextView tvAmount;
        boolean isTab = itemView.getResources().getBoolean(R.bool.isTab);

        public OrderOnlineCancelViewHolder(ICallback<OrderOnline> onClickItemListener, @NonNull @NotNull View itemView) {
            super(itemView);
            this.onClickItemListener = onClickItemListener;
            itemView.setOnClickListener(this);

            ivOrderType = itemView.findViewById(R.id.ivOrderType);
            tvOrderType = itemView.findViewById(R.id.tvOrderType);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvCustomerInfo = itemView.findViewById(R.id.tvCustomerInfo);
            tvOrderDate = itemView.findViewById(R.id.tvOrderDate);
            tvItemCount = itemView.findViewById(R.id.tvItemCount);
            ivSelected = itemView.findViewById(R.id.ivSelected);
            tvAmount = itemView.findViewById(R.id.tvAmount);
        }

        void bind(EListOrderOnlineMode mode, OrderOnline item, boolean selected) {
            itemView.setTag(item);
            itemView.setSelected(selected && isTab);
            // The status label is hidden only on the selected tablet row, where the whole row
            // background turns green.
            tvStatus.setVisibility(selected && isTab ? View.GONE : View.VISIBLE);
            if(isTab) {
                itemView.setBackgroundResource(selected ? R.color.color_background_button_green : R.color.white);
            }
            // Tablets put the name and phone on two lines ("A\n123"); phones put them on one line
            // ("A (123)").
            tvCustomerInfo.setText(String.format(isTab ? "%s\n%s" : "%s (%s)", item.getCustomerName(), item.getCustomerTel()));
            tvItemCount.setText(String.valueOf(item.getTotalFood()));
            tvAmount.setText(CommonUtils.formatPrice(Double.valueOf(item.getTotalAmount())));
            // Cancelled rows show the created date, whereas normal rows show the order date.
            tvOrderDate.setText(itemView.getContext().getString(R.string.order_online_order_date, DateUtils2.formatDate(item.getCreatedDate(), "HH:mm - dd/MM/yyyy")));

            // setPaintFlags replaces all paint flags with strike-through alone, so anti-aliasing
            // has to be switched back on afterwards.
            tvOrderType.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOrderType.getPaint().setAntiAlias(true);
            if(item.getOrderOnlineType() == OrderSourceType.Ship.getValue()) {
                ivOrderType.setImageResource(selected && isTab ? R.drawable.ic_giaohang : R.drawable.ic_giaohang_gray);
                tvOrderType.setText(R.string.order_list_spn_delivery);
            } else {
                ivOrderType.setImageResource(selected && isTab ? R.drawable.ic_mangve_white : R.drawable.ic_mangve_gray);
                tvOrderType.setText(R.string.order_list_spn_take_away);
            }

            if(ivSelected != null) {
                // Unlike the normal row, this check mark follows the selection on phones too, not
                // only on tablets.
                ivSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            try {
                if (onClickItemListener != null) {
                    onClickItemListener.invoke((OrderOnline) itemView.getTag());
                }
                // Same selection move as the normal row: the old and the new position are both
                // rebound so the highlight changes rows.
                int previousPosition = positionSelected;
                positionSelected = getAdapterPosition();
                notifyItemChanged(previousPosition);
                notifyItemChanged(positionSelected);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }
}
