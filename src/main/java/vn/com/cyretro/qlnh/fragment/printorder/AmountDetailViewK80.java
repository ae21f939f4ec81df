/*
 * The same title-and-amount row as the 58 variant, but inflated from view_card_amount_detail_k80
 * for the K80 paper width. All constructors inflate the layout at once, so setAmount and
 * setTitleAndAmount can be called immediately. A null title or amount string is displayed as empty
 * text rather than "null".
 */
package vn.com.cyretro.qlnh.fragment.printorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class AmountDetailViewK80 extends LinearLayout {

    private Context context;
    private TextView titleView;
    private TextView amountView;

    public AmountDetailViewK80(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Attaches the K80 layout's children to this view, so tvTitle and tvAmount can be found on
        // it directly.
        LayoutInflater.from(context).inflate(R.layout.view_card_amount_detail_k80, this);

        titleView = findViewById(R.id.tvTitle);
        amountView = findViewById(R.id.tvAmount);
    }

    public void setAmount(String title, double amount, boolean showCurrencyUnit) {
        titleView.setText(CommonUtils.nullToEmpty(title));
        amountView.setText(CommonUtils.formatCurrencyFixed(amount, showCurrencyUnit));
    }

    public void setTitleAndAmount(String title, String amount) {
        titleView.setText(CommonUtils.nullToEmpty(title));
        amountView.setText(CommonUtils.nullToEmpty(amount));
    }

    public AmountDetailViewK80(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AmountDetailViewK80(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }
}
