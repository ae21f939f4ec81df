/*
 * Shows one row per card type with the card name, its transaction count and its total amount,
 * using the base adapter's row layout and its cached views.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.CommonBaseAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.DetailCardRevenue;

public class DetailCardIncomeAdapter extends CommonBaseAdapter<DetailCardRevenue> {

    private Context adapterContext;

    public DetailCardIncomeAdapter(Context context, List<DetailCardRevenue> data) {
        super(context, data);
        adapterContext = context;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_detail_card_income;
    }

    @Override
    protected void onBindDataToView(ItemViewHolder holder, DetailCardRevenue item, int position) {
        TextView tvBankName = (TextView) holder.findCachedView(R.id.tvBankName);
        // Example: card "VISA" with count 3 shows "VISA(3)", with no space before the parenthesis.
        tvBankName.setText(String.format("%s(%s)", item.getCardName(),String.valueOf(item.getCount())));
        TextView tvBankIncome = (TextView) holder.findCachedView(R.id.tvBankIncome);
        tvBankIncome.setText(CommonUtils.formatAmountFixed(item.getTotalAmount()));
    }
}
