/*
 * Shows a selectable list of booking-delivery and online-order rows in a RecyclerView, with a
 * load-more row for any other entry. The adapter holds the caller's list by reference and maps
 * each entry to one of two layouts. It binds the customer name, phone and created time for each
 * order row. Each row stores its bound item as the root view's tag. A tap reads that tag, reports
 * the item through the registered IActionHandle, records the tapped position as selected and
 * rebinds every row so only that row is highlighted. Taps are reported only after a handler has
 * been registered.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.OrderSourceType;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.adpter.vm.AbsBookingDeliveryVM;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.OrderOnline;

public class BookingDeliveryAdapter extends RecyclerView.Adapter<BookingDeliveryAdapter.ViewHolderBase> {

    /**
     * Held by reference, not copied, so inserts or removals the caller makes show up only after
     * the matching notify call.
     */
    private List<AbsBookingDeliveryVM> mDataList;
    private IActionHandle mActionHandle;

    private final int VIEW_ORDER_DELIVERY = 1;
    private final int VIEW_LOAD_MORE = 2;

    /**
     * Position whose row gets the highlight colour; starting at 0 means the first row is
     * highlighted before any tap.
     */
    private int mPositionSelected = 0;

    public BookingDeliveryAdapter(List<AbsBookingDeliveryVM> dataList) {
        mDataList = dataList;
    }

    /**
     * Both order kinds share one layout; any other entry, such as LoadMoreVM, gets the load-more
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        AbsBookingDeliveryVM viewModel = mDataList.get(position);
        if (viewModel instanceof BookingDelivery) {
            return VIEW_ORDER_DELIVERY;
        } else if (viewModel instanceof OrderOnline) {
            return VIEW_ORDER_DELIVERY;
        } else {
            return VIEW_LOAD_MORE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderBase holder, int position) {
        // Load-more holders show a fixed layout and take no data, so only ViewHolder rows are
        // bound.
        if (holder instanceof ViewHolder) {
            AbsBookingDeliveryVM viewModel = mDataList.get(position);
            if (viewModel instanceof BookingDelivery) {
                BookingDelivery deliveryVM = (BookingDelivery) viewModel;
                ((ViewHolder) holder).bindData(deliveryVM);
            } else if (viewModel instanceof OrderOnline) {
                OrderOnline onlineOrderVM = (OrderOnline) viewModel;
                ((ViewHolder) holder).bindData(onlineOrderVM);
            }

        }
    }

    @NonNull
    @Override
    public ViewHolderBase onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_ORDER_DELIVERY) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_delivery_5food, parent, false));
        } else if (viewType == VIEW_LOAD_MORE) {
            return new ViewLoadMoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false));
        }
        // Unknown view types fall back to the order-row layout instead of failing.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_delivery_5food, parent, false));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void registerActionHandler(IActionHandle actionHandler) {
        mActionHandle = actionHandler;
    }

    /**
     * Only stores the position; the highlight moves once rows are rebound, so the caller needs to
     * notify the adapter afterwards.
     */
    public void setItemPosition(int pos) {
        mPositionSelected = pos;
    }

    class ViewHolderBase extends RecyclerView.ViewHolder {

        public ViewHolderBase(@NonNull View itemView) {
            super(itemView);
        }

    }

    class ViewLoadMoreHolder extends ViewHolderBase {

        public ViewLoadMoreHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * Inner rather than static so it can read the handler and the selected position of the
     * enclosing adapter.
     */
    class ViewHolder extends ViewHolderBase {
        View vRootView;
        TextView tvCustomerName;
        TextView tvPhoneNumber;
        TextView tvOrderTypeName;
        TextView tvDeliveryTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            vRootView = itemView.findViewById(R.id.lnRootView);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
            tvOrderTypeName = itemView.findViewById(R.id.tvOrderTypeName);
            tvDeliveryTime = itemView.findViewById(R.id.tvDeliveryTime);
            // One listener is created per holder; because holders are recycled, it reads the item
            // from the view tag at tap time instead of capturing it.
            vRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mActionHandle != null) {
                            Object tag = v.getTag();
                            if (tag instanceof BookingDelivery) {
                                BookingDelivery deliveryVM = (BookingDelivery) tag;
                                // The handler runs first; if it throws, the catch below skips both
                                // the selection update and the refresh.
                                mActionHandle.onItemSelected(getAdapterPosition(), deliveryVM);
                                outerAdapter().mPositionSelected = getAdapterPosition();
                                // A full refresh is needed because both the old and the new
                                // selected rows must be rebound to swap their backgrounds.
                                notifyDataSetChanged();
                            } else if (tag instanceof OrderOnline) {
                                OrderOnline onlineOrderVM = (OrderOnline) tag;
                                mActionHandle.onItemSelected(getAdapterPosition(), onlineOrderVM);
                                outerAdapter().mPositionSelected = getAdapterPosition();
                                notifyDataSetChanged();
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }

        void bindData(final BookingDelivery deliveryVM) {
            vRootView.setTag(deliveryVM);
            tvCustomerName.setText(deliveryVM.getMembershipName());
            tvPhoneNumber.setText(deliveryVM.getMembershipTel());
            // The hh and a pattern gives a 12-hour clock with an AM/PM marker, so 14:05 shows as
            // 02:05 PM.
            tvDeliveryTime.setText(DateUtils2.formatDate(deliveryVM.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
            // Compares against the holder's current adapter position, so after a refresh only the
            // row at mPositionSelected keeps the highlight.
            if (mPositionSelected == getAdapterPosition()) {
                vRootView.setBackgroundResource(R.color.color_primary_40);
            } else {
                vRootView.setBackgroundResource(R.drawable.selector_default_transparent);
            }
            // Hidden here because a recycled holder may still show an online order's label.
            tvOrderTypeName.setVisibility(View.GONE);
        }

        public void bindData(OrderOnline onlineOrderVM) {
            vRootView.setTag(onlineOrderVM);
            tvCustomerName.setText(onlineOrderVM.getCustomerName());
            tvPhoneNumber.setText(onlineOrderVM.getCustomerTel());
            tvDeliveryTime.setText(DateUtils2.formatDate(onlineOrderVM.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
            if (mPositionSelected == getAdapterPosition()) {
                vRootView.setBackgroundResource(R.color.color_primary_40);
            } else {
                vRootView.setBackgroundResource(R.drawable.selector_default_transparent);
            }
            // Unconfirmed orders show their source: the delivery text for Ship and the bring-home
            // label otherwise. Confirmed ones show the status name for their confirm value.
            if (onlineOrderVM.getConfirmStatus() == DeliveryConfirmStatus.UnConfirm.getValue()) {
                tvOrderTypeName.setText(onlineOrderVM.getOrderOnlineType() == OrderSourceType.Ship.getValue() ? R.string.order_list_spn_delivery : R.string.label_order_online_type_bring_home);
            } else {
                tvOrderTypeName.setText(DeliveryConfirmStatus.getStatusNameByValue(onlineOrderVM.getConfirmStatus()));
            }
            // Shown again because a booking row may have hidden this label in the same recycled
            // holder.
            tvOrderTypeName.setVisibility(View.VISIBLE);
        }

        /**
         * Gives the click listener a way to reach the enclosing adapter so it can write
         * mPositionSelected.
         */
        final BookingDeliveryAdapter outerAdapter() {
            return BookingDeliveryAdapter.this;
        }
    }

    /**
     * Callback for row taps, overloaded by item type; the int is the row's adapter position at tap
     * time.
     */
    public interface IActionHandle {

        void onItemSelected(int index, BookingDelivery item);

        void onItemSelected(int pos, OrderOnline item);
    }
}
