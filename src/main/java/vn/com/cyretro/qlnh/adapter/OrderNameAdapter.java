/*
 * Adapter that lists the tables of an order by name, using MapObject entries held in mData. It can
 * report which of a given set of tables are not yet in the list, matching by displayed table name,
 * and it can remove entries by order id. A single entry is shown with an optional suffix after a
 * dot. When there are several entries, each row shows one name, and every row except the last gets
 * a comma after it.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.MapObject;

@SuppressLint({"DefaultLocale"})
public class OrderNameAdapter extends AbstractListAdapter<MapObject, OrderNameAdapter.OrderNameViewHolder> {
	private int tableNameCount = 1;
	private String suffix = null;

	public OrderNameAdapter(Context context) {
		super(context);
	}

	// Matches only by displayed table name, and entries whose displayed name is null never match.
	private boolean containsTable(DinningTableReference tableReference) {
		for (MapObject mapObject : mData) {
			if (mapObject.getTableNameShowed() != null) {
				if (mapObject.getTableNameShowed().equals(tableReference.getDinningTableName())) {
					return true;
				}
			}
		}
		return false;
	}

	// Always returns a new list, and a null input gives an empty one. Example: with tables A and B
	// already shown, an input of A and C returns only C.
	public List<DinningTableReference> filterNewTables(List<DinningTableReference> listTables) {
		List<DinningTableReference> results = new ArrayList<>();
		if (listTables != null) {
			for (DinningTableReference tableReference : listTables) {
				if (!containsTable(tableReference)) {
					results.add(tableReference);
				}
			}
		}
		return results;
	}

	public void removeOrdersById(String orderID) {
		// Walks backward so that removing an entry does not shift the indexes still to be checked.
		// The list is not redrawn here.
		for (int i = getItemCount() - 1; i >= 0; i--) {
			if (mData.get(i).getOrderID().equals(orderID)) {
				mData.remove(i);
			}
		}
	}

	public String getSuffix() {
		return suffix;
	}

	@Override
	public void onBindViewHolder(OrderNameViewHolder holder, int position) {
		holder.bind(mData.get(position), position);
	}

	@Override
	public Filter getFilter() {
		return null;
	}

	@Override
	public OrderNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new OrderNameViewHolder(mInflater.inflate(R.layout.item_order_name, parent, false));
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public class OrderNameViewHolder extends RecyclerView.ViewHolder {
		private TextView nameText;
		private TextView billCodeText;
		private View itemView;
		private MapObject mapObject;

		public OrderNameViewHolder(View view) {
			super(view);
			itemView = view;
			nameText = view.findViewById(R.id.txtName);
			billCodeText = view.findViewById(R.id.txtBillCode);
		}

		public void bind(MapObject mapObject, int position) {
			this.mapObject = mapObject;

			billCodeText.setVisibility(View.GONE);
			if (getItemCount() == 1) {
				// Example: table T1 with suffix 2 shows T1.2, while a null or empty suffix shows
				// just T1.
				if (suffix != null && suffix.isEmpty() == false) {
					nameText.setText(this.mapObject.getTableNameShowed() + "." + suffix);
				} else {
					nameText.setText(this.mapObject.getTableNameShowed());
				}

			} else {
				StringBuilder stringBuilder = new StringBuilder();
				if (position == 0) {
					stringBuilder.append(CommonUtils.getEmptyString());
				}
				stringBuilder.append(this.mapObject.getTableNameShowed());
				// Every row except the last gets CommonUtils.getComma() appended, so with three
				// entries only the third row has no separator.
				if (position != getItemCount() - 1) {
					stringBuilder.append(CommonUtils.getComma());
				}
				nameText.setText(stringBuilder.toString());
			}
		}
	}
}
