/*
 * Lists the order details behind one entry of the serve screen, on top of AbstractListAdapter.
 * Each row shows a label chosen by filterMode, the count still to serve, an alternating
 * background, and an optional return description. A tap on the serve icon goes to
 * IClickOrderDetail. setTabType maps the tab to a filter mode the opposite way from
 * ServeAdaperMobile: an item tab gives table labels here, and any other tab gives item labels.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.FilterMode;
import vn.com.cyretro.qlnh.enums.TabGroupMode;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class ServeDetailAdaperMobile extends AbstractListAdapter<OrderDetail, ServeDetailAdaperMobile.ServeDetailViewHolder> {

    /**
     * Starts in table mode until setTabType is called.
     */
    private FilterMode filterMode = FilterMode.FILTER_TABLE;
    private FragmentActivity activity;
    private IClickOrderDetail clickListener;

    public ServeDetailAdaperMobile(FragmentActivity pFragment) {
        super(pFragment);
        activity = pFragment;
    }

    @NonNull
    @Override
    public ServeDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_serve_detail, parent, false);
        return new ServeDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServeDetailViewHolder viewHolder, final int position) {
        OrderDetail orderDetail = mData.get(position);
        viewHolder.bind(orderDetail, position);
    }

    @Override
    public Filter getFilter() {
        // Returns null, so this adapter offers no filtering.
        return null;
    }

    public class ServeDetailViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootView;
        private TextView content;
        private ImageView serveImage;
        private TextView count;
        private TextView description;

        public ServeDetailViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            content = itemView.findViewById(R.id.tvContent);
            count = itemView.findViewById(R.id.tvCount);
            serveImage = itemView.findViewById(R.id.imgServe);
            description = itemView.findViewById(R.id.tvDescription);
        }

        public void bind(final OrderDetail pOrderDetail, final int position) {
            // In item mode the label is the item name with its unit in parentheses, for example
            // "Coffee (cup)", or just the name when the unit is null or empty. In table mode the
            // label comes from OrderDetailHelper.buildOrderTypeLabel.
            if (filterMode == FilterMode.FILTER_ITEM) {
                if(TextUtils.isEmpty(pOrderDetail.getUnitName())) {
                    content.setText(pOrderDetail.getItemName());
                }
                else {
                    content.setText(String.format("%s (%s)", pOrderDetail.getItemName(), pOrderDetail.getUnitName()));
                }
            } else {
                content.setText(OrderDetailHelper.buildOrderTypeLabel(context, pOrderDetail));
            }
            // The count is cooked minus served, for example 4 cooked and 1 served shows 1 less
            // than cooked, 3.
            count.setText(CommonUtils.formatQuantity(pOrderDetail.getCookedQuantity() - pOrderDetail.getServedQuantity()));
            // Even positions, starting from row 0, are white and odd positions use the list blue.
            if (position % 2 == 0) {
                rootView.setBackgroundColor(Color.WHITE);
            } else {
                rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.mobile_color_blue_item_list));
            }
            // The listener captures the detail and the position of this bind. Unlike the other
            // handlers here, exceptions are printed with printStackTrace, not passed to
            // CommonUtils.logException.
            serveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (clickListener != null) {
                            clickListener.onClickServe(pOrderDetail, position);
                        }
                    } catch (Exception pE) {
                        pE.printStackTrace();
                    }
                }
            });
            // Under either value of isHaveAddition, a null or empty return description hides the
            // view with empty text, and any other text is shown. The text is cleared as well as
            // hidden, so a recycled row keeps nothing from its earlier item.
            String descriptionReturn = pOrderDetail.getDescriptionReturn();
            if(pOrderDetail.isHaveAddition()) {
                if (descriptionReturn == null || descriptionReturn.isEmpty()) {
                    description.setVisibility(View.GONE);
                    description.setText("");
                } else {
                    description.setVisibility(View.VISIBLE);
                    description.setText(descriptionReturn);
                }
            } else {
                if (descriptionReturn == null || descriptionReturn.isEmpty()) {
                    description.setText("");
                    description.setVisibility(View.GONE);
                } else {
                    description.setText(descriptionReturn);
                    description.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * TAB_BY_ITEM gives table labels and every other tab gives item labels. Rows already shown
     * change only when they are next bound.
     */
    public void setTabType(TabGroupMode tabType) {
        if (tabType == TabGroupMode.TAB_BY_ITEM) {
            filterMode = FilterMode.FILTER_TABLE;
        } else {
            filterMode = FilterMode.FILTER_ITEM;
        }
    }

    public void setClickListener(IClickOrderDetail clickListener) {
        this.clickListener = clickListener;
    }

    public interface IClickOrderDetail {
        void onClickServe(OrderDetail orderDetail, int position);
    }
}
