/*
 * Binds a single-choice list of customers, each shown with a radio button, a title and an optional
 * address. The selection lives in each item's checked flag inside mData. Tapping a row unchecks
 * the item found by getCheckedPosition, checks the tapped one and redraws every row. An item
 * flagged as the create-new-customer entry shows a fixed label instead of customer data.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.CommonBaseAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.ItemCustomerRadioButton;

/**
 * Adapter chon khach hang
 */
public class RecyclerViewCustomerCheckAdapter extends CommonBaseAdapter<ItemCustomerRadioButton> {

    private Context context;

    /**
     * Ham khoi tao
     *
     * @param context  - context
     * @param itemList - danh sach khach hang
     */
    public RecyclerViewCustomerCheckAdapter(Context context, List<ItemCustomerRadioButton> itemList) {
        super(context, itemList);
        this.context = context;
    }

    /**
     * Lay vi tri dc check
     *
     * @return - vi tri item da check
     */
    public int getCheckedPosition() {
        // Returns the index of the first checked item. For example, flags [false, true, true] give
        // 1. The result is 0 when no item is checked or the list is empty, so 0 cannot tell "first
        // item checked" apart from "nothing checked".
        int pos = 0;
        for (ItemCustomerRadioButton item : mData) {
            if (item.isChecked())
                return pos;
            pos++;
        }
        return 0;
    }

    /**
     * @return - item tai vi tri, null khi danh sach rong hoac vi tri khong hop le
     */
    public ItemCustomerRadioButton get(int position) {
        // Bounds guard. With 3 items, positions -1 and 3 both return null.
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    /**
     * Lay layout cho item
     */
    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_customer_radio_button;
    }

    /**
     * Gan du lieu
     */
    @Override
    protected void onBindDataToView(ItemViewHolder holder, final ItemCustomerRadioButton data, final int position) {
        RadioButton rbCheck = (RadioButton) holder.findCachedView(R.id.rbItemCheck);
        TextView tvTitle = (TextView) holder.findCachedView(R.id.tvTitle);
        TextView tvDescription = (TextView) holder.findCachedView(R.id.tvDescription);
        LinearLayout lnRoot = (LinearLayout) holder.findCachedView(R.id.lnRootView);
        // The create-new entry ignores the name and address and hides the description line.
        if (data.isCreateNewCustomer()) {
            tvTitle.setText(context.getResources().getString(R.string.add_customer_add_new));
            tvDescription.setVisibility(View.GONE);
        } else {
            tvTitle.setText(data.getCustomerName());
            // The address line is shown only when the address is neither null nor blank.
            if (!CommonUtils.isNullOrBlank(data.getAddress())) {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(data.getAddress());
            } else {
                tvDescription.setVisibility(View.GONE);
            }
        }
        rbCheck.setChecked(data.isChecked());
        lnRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With nothing checked, currentPos falls back to 0, and unchecking item 0
                    // changes nothing. Any exception here, such as an out-of-range index, is
                    // logged instead of crashing the click.
                    int currentPos = getCheckedPosition();
                    mData.get(currentPos).setChecked(false);
                    mData.get(position).setChecked(true);
                    // Two rows changed their radio state, so the whole list is redrawn.
                    notifyDataSetChanged();
                } catch (Exception exception) {
                    CommonUtils.logException(exception);
                }


            }
        });
    }

    /**
     * Listener
     */
    public interface ICustomerCheckListener {

        /**
         * Cap nhat chon item
         *
         * @param data - item
         */
        void onItemCustomerCheck(ItemCustomerRadioButton data);
    }
}
