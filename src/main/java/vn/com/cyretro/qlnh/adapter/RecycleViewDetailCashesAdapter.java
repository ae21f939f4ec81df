/*
 * Lists cash denominations (Money) with their value, a count and the resulting subtotal, and lets
 * the user change a count through a numeric keyboard dialog. Tapping a row's count opens
 * showQuantityDialog. On accept, the dialog writes the new count into the Money object, updates
 * that row's count and subtotal views directly, then calls SelectMoneyCount so the owner can react
 * to the change. The dialog is shown with the FragmentManager given to the constructor.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.service.Money;

public class RecycleViewDetailCashesAdapter extends AbstractListAdapter<Money,
        RecycleViewDetailCashesAdapter.MoneyViewHolder> {

    private FragmentManager fragmentManager;
    /**
     * Optional; when it is null the change callback is simply skipped.
     */
    private SelectMoneyCount selectListener;


    public RecycleViewDetailCashesAdapter(Context context, FragmentManager fragmentManager,
                                          SelectMoneyCount selectListener) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.selectListener = selectListener;
    }

    @NonNull
    @Override
    public MoneyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_detail_cashes, viewGroup, false);
        MoneyViewHolder lvh = new MoneyViewHolder(view);
        return lvh;
    }

    @Override
    public void onBindViewHolder(@NonNull MoneyViewHolder moneyViewHolder, int i) {
        moneyViewHolder.bind(mData.get(i), i);
    }


    public class MoneyViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private TextView moneyView;
        private TextView countView;
        private TextView valueView;

        public MoneyViewHolder(@NonNull View root) {
            super(root);
            this.root = root;
            moneyView = root.findViewById(R.id.txt_money);
            countView = root.findViewById(R.id.btn_chose);
            valueView = root.findViewById(R.id.txt_value);
        }

        public void bind(final Money money, int i) {
            moneyView.setText(CommonUtils.formatAmount(money.getValue()));
            countView.setText(String.valueOf(money.getCount()));
            // The subtotal is value times count, e.g. a value of 50000 with a count of 3 shows
            // 150000.
            valueView.setText(CommonUtils.formatAmount(money.getValue()* money.getCount()));

            if (i % 2 == 0) {
                root.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                root.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }

            // Opening the dialog is wrapped so any failure is only logged and the row stays
            // unchanged.
            countView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showQuantityDialog(countView, money, valueView);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

        }
    }

    /**
     * Seeds the keyboard dialog with the number currently shown in countView rather than
     * money.getCount(). It edits the row's views in place instead of rebinding the row through the
     * adapter.
     */
    private void showQuantityDialog(final TextView countView, final Money money, final TextView valueView) {
        try {
            KeyboardGeneralDialog generalDialog = new KeyboardGeneralDialog(context,
                    CommonUtils.parseDouble(countView.getText().toString()), 0.0,
                    context.getString(R.string.common_txt_enter_quantity),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double item) {
                            try {
                                double count = item;
                                // Negative input is clamped to 0, and the stored count is the
                                // double truncated toward zero, e.g. an input of 4.0 stores 4 and
                                // -2 stores 0.
                                if (count < 0) {
                                    count = 0;
                                }
                                money.setCount(Double.valueOf(count).intValue());
                                countView.setText(CommonUtils.formatQuantity(count));
                                // Recomputed from the stored int count, so the subtotal matches
                                // what bind would show on the next rebind.
                                valueView.setText(CommonUtils.formatAmount(money.getValue() * money.getCount()));
                                if (selectListener != null) {
                                    selectListener.onSelectMoney();
                                }
                                // The dialog closes only after every update has succeeded; if any
                                // step throws, the exception is logged and the dialog stays open.
                                dialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double item) {

                        }
                    }, ValueType.INTEGER);
            generalDialog.show(fragmentManager, "keyboard");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public Filter getFilter() {
        return null;
    }


    public interface SelectMoneyCount {
        void onSelectMoney();
    }
}
