/*
 * Shows weighed items already sent to the kitchen in a RecyclerView list, which a text search can
 * narrow and whose rows can each ask for a reprint. The full list and the shown list start as the
 * same reference. The filter builds a new shown list from the full one, and setData resets both.
 * Filtering uses the Android Filter flow: performFiltering matches rows off the UI thread, then
 * publishResults swaps in the shown list, redraws it and reports the match count to the search
 * listener. Reprint taps go back to the caller through the listener interface.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.listener.IOnSearchResult;
import vn.com.cyretro.qlnh.object.WeighItem;

public class ConfirmedSentKitchenWeighItemAdapter extends RecyclerView.Adapter<ConfirmedSentKitchenWeighItemAdapter.ItemViewHolder> implements Filterable {
  private Context context;
  private ConfirmedSentKitchenWeighItemListener listener;

  private List<WeighItem> items;
  private List<WeighItem> displayedItems;

  private WeighItemFilter filter;
  private IOnSearchResult searchResultListener;

  public ConfirmedSentKitchenWeighItemAdapter (List<WeighItem> items, Context context, ConfirmedSentKitchenWeighItemListener listener, IOnSearchResult searchResultListener) {
    this.items = items;
    // Both fields point to the same list until a filter result replaces displayedItems, so the
    // full list is shown at first.
    this.displayedItems = items;
    this.context = context;
    this.listener = listener;
    this.searchResultListener = searchResultListener;
  }

  @Override
  public Filter getFilter() {
    // Created once and reused, so every search goes through one Filter, and a newer request
    // cancels older ones that have not run yet.
    if (this.filter == null) {
      this.filter = new WeighItemFilter();
    }

    return this.filter;
  }

  @NonNull
  @Override
  public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_confirmed_sent_kitchen_weight_item, parent, false));
  }

  /**
   * Replaces both lists with the new one, which also drops any current search result until the
   * filter runs again.
   */
  public void setData(List<WeighItem> items) {
    this.items = items;
    this.displayedItems = items;
    this.notifyDataSetChanged();
  }

  public interface ConfirmedSentKitchenWeighItemListener {
    void rePrint(WeighItem data);
  }

  @Override
  public int getItemCount() {
    // A null shown list counts as empty, so the view draws no rows instead of failing.
    return (this.displayedItems != null) ? this.displayedItems.size() : 0;
  }

  @Override
  public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
    // The position indexes the shown list, so while a search is active it refers to the filtered
    // rows, not the full list.
    holder.bind(this.displayedItems.get(position), position);
  }

  class ItemViewHolder extends RecyclerView.ViewHolder {
    LinearLayout layoutRoot;
    TextView tableOrderName;
    TextView itemNameAndNote;
    TextView weightQuantity;
    LinearLayout rePrintLayout;

    ItemViewHolder(@NonNull View itemView) {
      super(itemView);

      this.layoutRoot = itemView.findViewById(R.id.layoutRoot);

      this.tableOrderName = itemView.findViewById(R.id.tvTableOrderName);

      this.itemNameAndNote = itemView.findViewById(R.id.tvItemNameAndNote);

      this.weightQuantity = itemView.findViewById(R.id.tvWeightQuantity);

      this.rePrintLayout = itemView.findViewById(R.id.layoutRePrint);
    }

    void bind(WeighItem data, int position) {
      // The whole bind runs in one try block, so on an exception it logs and stops, and the row
      // may keep values from its previous binding.
      try {
        // The reprint button appears only when both the order-history storage option and
        // isDefaultSuggestOn are true; otherwise it is GONE and takes no space.
        if (CommonUtils.dbOptionValues.isHasOrderHistoryStorage() && AppController.isDefaultSuggestOn) {
          this.rePrintLayout.setVisibility(View.VISIBLE);

          // With a reprint ID the button is enabled at full opacity; without one it is disabled
          // and drawn at half opacity, so taps on it do not fire.
          if (!CommonUtils.isNullOrBlank(data.getReprintIDInDB())) {
            this.rePrintLayout.setEnabled(true);
            this.rePrintLayout.setAlpha(1f);
          } else {
            this.rePrintLayout.setEnabled(false);
            this.rePrintLayout.setAlpha(0.5f);
          }
        } else {
          this.rePrintLayout.setVisibility(View.GONE);
        }

        // Even positions get the _0 background and odd ones _1; for example, position 3 gives 3 %
        // 2 = 1 and bg_item_check_product_1, so stripes follow the shown order.
        if (position % 2 == 0) {
          layoutRoot.setBackgroundResource(R.drawable.bg_item_check_product_0);
        } else {
          layoutRoot.setBackgroundResource(R.drawable.bg_item_check_product_1);
        }

        // A table name takes precedence; without one the title uses the order number with the
        // order type name, or the order number alone when that name is blank.
        if (!CommonUtils.isNullOrBlank(data.getTableName())) {
          this.tableOrderName.setText(String.format(context.getString(R.string.table_order_name), data.getTableName(), data.getOrderNo()));
        } else {
          String orderTypeName = CommonUtils.getOrderTypeName(data.getOrderType());

          if (!CommonUtils.isNullOrBlank(orderTypeName)) {
            this.tableOrderName.setText(String.format(context.getString(R.string.split_order_title_order_with_order_type), data.getOrderNo(), orderTypeName));
          } else {
            this.tableOrderName.setText(String.format(context.getString(R.string.split_order_title_order), data.getOrderNo()));
          }
        }

        if (!CommonUtils.isNullOrBlank(data.getNote())) {
          // The formatted text is passed through Html.fromHtml, so markup from the string
          // resource, and any markup in the item name or note, is rendered rather than shown raw.
          this.itemNameAndNote.setText(Html.fromHtml(String.format(context.getString(R.string.item_name_and_note), data.getInventoryItemName(), data.getNote())));
        } else {
          this.itemNameAndNote.setText(Html.fromHtml(String.format(context.getString(R.string.item_name), data.getInventoryItemName())));
        }

        this.weightQuantity.setText(CommonUtils.formatQuantity(data.getQuantity()));

        // A new listener is set on every bind and captures this row's data, so a recycled holder
        // reprints the item it shows now.
        this.rePrintLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              if (listener != null) {
                listener.rePrint(data);
              }
            } catch (Exception ex) {
              CommonUtils.logException(ex);
            }
          }
        });
      } catch (Exception ex) {
        CommonUtils.logException(ex);
      }
    }
  }

  private class WeighItemFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults filterResults = new FilterResults();

      // A null full list is replaced by an empty one and stored back in the adapter, so the copy
      // and the loop below can rely on a list.
      if (ConfirmedSentKitchenWeighItemAdapter.this.items == null) {
        ConfirmedSentKitchenWeighItemAdapter.this.items = new ArrayList<>();
      }

      if (constraint == null || constraint.length() == 0) {
        // An empty query copies the full list, so the shown list becomes a separate list from
        // items.
        List<WeighItem> allItems = new ArrayList<>(ConfirmedSentKitchenWeighItemAdapter.this.items);
        filterResults.values = allItems;
        filterResults.count = allItems.size();
      } else {
        String strSearch = constraint.toString();
        strSearch = CommonUtils.removeVietnameseAccents(strSearch.toLowerCase(Locale.getDefault()));
        final List<WeighItem> results = ConfirmedSentKitchenWeighItemAdapter.this.items;
        final int count = results.size();

        List<WeighItem> filteredResults = new ArrayList<>(count);
        WeighItem item;

        // An item matches when its order number, table name or item name contains the search text
        for (int i = 0; i < count; i++) {
          item = results.get(i);

          String orderNo = item.getOrderNo();
          String tableName = item.getTableName();
          String itemName = item.getInventoryItemName();

          // The else-if chain adds an item at most once, even when several fields match, and it
          // skips null or empty fields.
          if (!TextUtils.isEmpty(orderNo) && CommonUtils.removeVietnameseAccents(orderNo).toLowerCase(Locale.getDefault()).contains(strSearch)) {
            filteredResults.add(item);
          } else if (!TextUtils.isEmpty(tableName) && CommonUtils.removeVietnameseAccents(tableName).toLowerCase(Locale.getDefault()).contains(strSearch)) {
            filteredResults.add(item);
          } else if (!TextUtils.isEmpty(itemName) && CommonUtils.removeVietnameseAccents(itemName).toLowerCase(Locale.getDefault()).contains(strSearch)) {
            filteredResults.add(item);
          }
        }

        filterResults.values = filteredResults;
        filterResults.count = filteredResults.size();
      }

      return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
      if (filterResults.values != null) {
        // The cast holds because performFiltering always stores an ArrayList in values.
        ConfirmedSentKitchenWeighItemAdapter.this.displayedItems = (ArrayList<WeighItem>) filterResults.values;
      } else {
        ConfirmedSentKitchenWeighItemAdapter.this.displayedItems = new ArrayList<>();
      }

      // The list is told of every result, an empty one too, so no row of an earlier search
      // stays on screen.
      ConfirmedSentKitchenWeighItemAdapter.this.notifyDataSetChanged();

      if (searchResultListener != null) {
        // The reported count equals the size of the shown list that was just set.
        searchResultListener.onFinish(filterResults.count);
      }
    }
  }
}
