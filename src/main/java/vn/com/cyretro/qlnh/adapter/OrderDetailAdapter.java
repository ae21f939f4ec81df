/*
 * List adapter for order detail lines. Each row shows a display name, an optional return
 * description and the quantity cooked but not yet served. It tracks one selected row by its
 * position and highlights it. A tap on the serve area forwards the detail and its position to the
 * listener given to setClickListener. The mode given to setTabMode picks the filter mode that
 * OrderDetailHelper uses to build each name.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.FilterMode;
import vn.com.cyretro.qlnh.enums.TabGroupMode;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class OrderDetailAdapter extends AbstractListAdapter<OrderDetail, OrderDetailAdapter.OrderDetailViewHolder> {

	/**
	 * Position of the highlighted row, or -1 when no row is selected.
	 */
	private int selectedPosition = -1;

	private FilterMode filterMode = FilterMode.FILTER_TABLE;

	private RecycleViewServeMasterAdapter.IClickOrderDetail clickListener;

	public OrderDetailAdapter(Context context) {
		super(context);
		mData = new ArrayList<>();
	}

	@Override
	public void onBindViewHolder(OrderDetailViewHolder holder, int position) {
		holder.bind(mData.get(position), position);
	}

	@Override
	public Filter getFilter() {
		return null;
	}

	@Override
	public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new OrderDetailViewHolder(mInflater.inflate(R.layout.item_return_area_detail, parent, false));
	}

	public void setTabMode(TabGroupMode tabMode) {
		// TAB_BY_ITEM maps to FILTER_TABLE and any other mode maps to FILTER_ITEM. Rows already on
		// screen keep their old names until they are bound again.
		filterMode = tabMode == TabGroupMode.TAB_BY_ITEM ? FilterMode.FILTER_TABLE : FilterMode.FILTER_ITEM;
	}

	public void setClickListener(RecycleViewServeMasterAdapter.IClickOrderDetail clickListener) {
		this.clickListener = clickListener;
	}

	public class OrderDetailViewHolder extends RecyclerView.ViewHolder {
		LinearLayout serveLayout;
		LinearLayout rootLayout;
		TextView nameText;
		TextView descriptionText;
		TextView quantityText;

		public OrderDetailViewHolder(View view) {
			super(view);
			serveLayout = view.findViewById(R.id.ln_serve);
			rootLayout = view.findViewById(R.id.ln_root);
			nameText = view.findViewById(R.id.tv_name);
			descriptionText = view.findViewById(R.id.tv_Description);
			quantityText = view.findViewById(R.id.tv_quantity);
		}


		public void bind(OrderDetail detail, int position) {
			String descriptionReturn;

			// The background and selected state are set on every bind because holders are reused,
			// so a recycled row must not keep another row's highlight.
			rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
			rootLayout.setSelected(position == selectedPosition);
			nameText.setText(OrderDetailHelper.getDisplayName(context, detail, filterMode));

			descriptionReturn = detail.getDescriptionReturn();
			// A null or empty return description hides the text and also clears it, so a recycled
			// row shows no stale description.
			if (detail.isHaveAddition()) {
				if ((descriptionReturn == null || descriptionReturn.isEmpty())) {
					descriptionText.setVisibility(View.GONE);
					descriptionText.setText("");
				} else {
					descriptionText.setVisibility(View.VISIBLE);
					descriptionText.setText(descriptionReturn);
				}
			} else {
				if (descriptionReturn != null && !descriptionReturn.isEmpty()) {
					descriptionText.setText(descriptionReturn);
					descriptionText.setVisibility(View.VISIBLE);
				} else {
					descriptionText.setText("");
					descriptionText.setVisibility(View.GONE);
				}
			}

			// Shows the remaining quantity: for example, 5 cooked and 2 served displays 3.
			quantityText.setText(CommonUtils.formatQuantity(detail.getCookedQuantity() - detail.getServedQuantity()));
			// Both listeners are set again on each bind so they capture this row's detail and
			// position.
			serveLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onClickServe(detail, position);
					}
				}
			});
			rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Redraws the previously selected row to drop its highlight, then records and
					// redraws the tapped row. With -1 there is no old row to clear.
					if (selectedPosition >= 0)
						notifyItemChanged(selectedPosition);
					selectedPosition = position;
					notifyItemChanged(selectedPosition);
				}
			});
		}
	}
}
