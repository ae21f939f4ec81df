/*
 * Lists order details that are cooked but not yet served, on top of AbstractListAdapter, which
 * supplies mData, mInflater and context. Each row shows a display name, the count still to serve,
 * a group label, and a background that alternates white and blue. A tap on the serve icon or on
 * the content area goes to IClickOrderDetail. setTabType chooses how OrderDetailHelper names each
 * row: by item or by table.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.FilterMode;
import vn.com.cyretro.qlnh.enums.TabGroupMode;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class ServeAdaperMobile extends AbstractListAdapter<OrderDetail, ServeAdaperMobile.ServeViewHolder> {

    /**
     * Starts in item mode until setTabType is called.
     */
    private FilterMode filterMode = FilterMode.FILTER_ITEM;
    private Activity activity;
    private IClickOrderDetail clickListener;

    public ServeAdaperMobile(Activity pActivity) {
        super(pActivity);
        activity = pActivity;
    }

    public FilterMode getFilterMode() {
        return filterMode;
    }

    @NonNull
    @Override
    public ServeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_serve, parent, false);
        return new ServeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServeViewHolder viewHolder, final int position) {
        OrderDetail orderDetail = mData.get(position);
        viewHolder.bind(orderDetail, position);
    }

    @Override
    public Filter getFilter() {
        // Returns null, so this adapter offers no filtering.
        return null;
    }

    public class ServeViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootView;
        private TextView content;
        private ImageView serveImage;
        private TextView count;
        private LinearLayout contentLayout;
        private TextView description;

        public ServeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            content = itemView.findViewById(R.id.tvContent);
            count = itemView.findViewById(R.id.tvCount);
            serveImage = itemView.findViewById(R.id.imgServe);
            contentLayout = itemView.findViewById(R.id.llContent);
            description = itemView.findViewById(R.id.tvDescription);
        }

        /**
         * Re-sets every view and both click listeners on each bind, because rows are recycled and
         * would otherwise keep another detail's values.
         */
        public void bind(final OrderDetail pOrderDetail, final int position) {
            content.setText(OrderDetailHelper.getDisplayName(context, pOrderDetail, filterMode));
            // Shows the quantity still to serve: for example 5 cooked and 2 served shows 3.
            count.setText(CommonUtils.formatQuantity(pOrderDetail.getCookedQuantity() - pOrderDetail.getServedQuantity()));
            // Even positions, starting from row 0, are white and odd positions use the list blue.
            if (position % 2 == 0) {
                rootView.setBackgroundColor(Color.WHITE);
            } else {
                rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.mobile_color_blue_item_list));
            }
            // The listener captures this bind's detail and position; they update only when the row
            // is bound again.
            serveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only the serve tap disables the view briefly, which guards against
                        // double serving. The content tap further down has no such guard and no
                        // try/catch.
                        CommonUtils.disableViewBriefly(v);
                        if (clickListener != null) {
                            clickListener.onClickServe(pOrderDetail, position);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClickView(pOrderDetail, position);
                    }
                }
            });
            description.setText(pOrderDetail.getGroupInventoryItem());
        }
    }

    /**
     * TAB_BY_ITEM selects item naming and every other tab selects table naming. Rows already shown
     * change only when they are next bound.
     */
    public void setTabType(TabGroupMode tabType) {
        if (tabType == TabGroupMode.TAB_BY_ITEM) {
            filterMode = FilterMode.FILTER_ITEM;
        } else {
            filterMode = FilterMode.FILTER_TABLE;
        }
    }

    public void setClickListener(IClickOrderDetail clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * onClickServe is for the serve icon and onClickView is for the row's content area; both
     * receive the detail and the position it was bound at.
     */
    public interface IClickOrderDetail {
        void onClickServe(OrderDetail orderDetail, int position);

        void onClickView(OrderDetail orderDetail, int position);
    }
}
