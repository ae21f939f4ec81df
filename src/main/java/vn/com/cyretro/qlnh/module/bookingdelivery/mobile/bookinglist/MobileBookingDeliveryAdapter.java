/*
 * Feeds a RecyclerView with a mixed list of BookingDelivery and OrderOnline records, and turns
 * taps on a row into navigation calls on the list screen's view. The list is held as plain
 * Objects: setData and setOrderOnlineList replace its contents, addData appends to it, and each
 * change redraws the whole list. Records of either type share one row layout and view holder,
 * which picks its binding method by the record's class. Any other object gets a load-more row. A
 * row click looks up the record at the tapped position and passes its id, or the record itself, to
 * the view.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.OrderSourceType;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.OrderOnline;

public class MobileBookingDeliveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds BookingDelivery and OrderOnline entries side by side. The class of each entry decides
     * the row type, how the row is bound and what a click does.
     */
    private List<Object> mDatas;
    /**
     * May be null; row clicks are then ignored.
     */
    private IMobileBookingDeliveryListContract.IView mView;

    public MobileBookingDeliveryAdapter(IMobileBookingDeliveryListContract.IView mView) {
        this.mView = mView;
        mDatas = new ArrayList<>();
    }

    /**
     * Appends after the current entries without clearing them, unlike setData.
     */
    public void addData(List<BookingDelivery> data) {
        mDatas.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        Object object = mDatas.get(position);
        // Both record types return the same type 1, so one holder may show a booking and later be
        // recycled for an order online row. For this reason both bind methods set rlIcon
        // visibility every time.
        if (object instanceof BookingDelivery || object instanceof OrderOnline) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Load-more rows have nothing to bind and are skipped.
        if (holder instanceof MobileBookingDeliveryViewHolder) {
            Object object = mDatas.get(position);
            if (object instanceof BookingDelivery) {
                ((MobileBookingDeliveryViewHolder) holder).bindData((BookingDelivery) object);
            } else if (object instanceof OrderOnline) {
                ((MobileBookingDeliveryViewHolder) holder).bindDataOrderOnline((OrderOnline) object);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type -1 comes from getItemViewType for any entry that is neither record type.
        if (viewType == -1) {
            View view = inflater.inflate(R.layout.item_load_more, parent, false);
            return new LoadMoreViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_mobile_booking_delivery, parent, false);
            return new MobileBookingDeliveryViewHolder(view);
        }

    }

    public void setData(List<BookingDelivery> datas) {
        this.mDatas.clear();
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Replaces all entries, so booking records set earlier are dropped.
     */
    public void setOrderOnlineList(List<OrderOnline> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    class MobileBookingDeliveryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;
        @BindView(R.id.tvPhoneNumber)
        TextView tvPhoneNumber;
        @BindView(R.id.tvTotalAmount)
        TextView tvTotalAmount;
        @BindView(R.id.rlIcon)
        RelativeLayout rlIcon;
        @BindView(R.id.ivOrderType)
        ImageView ivOrderType;

        public MobileBookingDeliveryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The listener is attached once per holder and reads the position at click time. It
            // therefore stays correct when the holder is rebound to another entry.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CommonUtils.disableViewBriefly(v);
                        if (mView == null) {
                            return;
                        }
                        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the row
                        // is being removed or laid out again. get(-1) then throws, the catch below
                        // logs it, and the tap does nothing.
                        Object object = mDatas.get(getAdapterPosition());
                        if (object instanceof BookingDelivery) {
                            mView.goToBookingDeliveryDetail(((BookingDelivery) object).getBookingDeliveryID());

                        } else if (object instanceof OrderOnline) {
                            mView.goToBookingDeliveryDetailWeb((OrderOnline) object);

                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }

        public void bindData(BookingDelivery entity) {
            try {
                tvCustomerName.setText(entity.getMembershipName());
                tvPhoneNumber.setText(entity.getMembershipTel());
                // The pattern uses a 12-hour clock with an AM/PM marker, so a time of 14:05
                // appears as 02:05 PM.
                tvTime.setText(DateUtils2.formatDate(entity.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
                tvTotalAmount.setText(CommonUtils.formatMoney(entity.getTotalAmount()));
                // Booking rows hide the order type icon.
                rlIcon.setVisibility(View.GONE);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        public void bindDataOrderOnline(OrderOnline entity) {
            try {
                // Made visible first, because this holder may last have shown a booking row, which
                // hides it.
                rlIcon.setVisibility(View.VISIBLE);
                tvCustomerName.setText(entity.getCustomerName());
                tvPhoneNumber.setText(entity.getCustomerTel());
                tvTime.setText(DateUtils2.formatDate(entity.getCreatedDate(), "dd/MM/yyyy hh:mm a"));

                //đơn hàng chưa xác nhận hiện tổng tiền , còn lại hiện trẵng thái
                if (entity.getConfirmStatus() == DeliveryConfirmStatus.UnConfirm.getValue()) {
                    tvTotalAmount.setText(CommonUtils.formatMoney(entity.getTotalAmount()));
                } else {
                    tvTotalAmount.setText(DeliveryConfirmStatus.getStatusNameByValue(entity.getConfirmStatus()));
                }

                //Đặt bàn hay giao hàng tại nhà
                if (entity.getOrderOnlineType() == OrderSourceType.Ship.getValue()) {
                    // Ship orders get the green icon and background. Every other order type value
                    // falls through to the blue pair below.
                    ivOrderType.setImageResource(R.drawable.ic_booking_delivery_green);
                    rlIcon.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.bg_circle_green_100));

                } else {
                    ivOrderType.setImageResource(R.drawable.ic_delivery_blue);
                    rlIcon.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.bg_circle_blue_100));

                }


            } catch (Exception ex) {
                // A binding failure is logged, and the row keeps whatever fields were set before
                // it.
                CommonUtils.logException(ex);
            }
        }
    }


    class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shows item_load_more as it is; it binds no views and handles no clicks.
         */
        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
