/*
 * A row view that shows a title beside an amount, inflated from the view_card_amount_detail_58
 * layout. Each of the three constructors stores the context and inflates the layout, so both text
 * views exist as soon as the object is built. setAmount formats a double with
 * CommonUtils.formatCurrencyFixed, optionally with the currency unit. setTitleAndAmount takes text
 * that is already formatted. A null title or amount string is shown as empty.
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

public class AmountDetailView58 extends LinearLayout {

    private Context context;
    private TextView titleView;
    private TextView amountView;

    public AmountDetailView58(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root adds the layout's children directly into this
        // LinearLayout; the findViewById calls below rely on that.
        LayoutInflater.from(context).inflate(R.layout.view_card_amount_detail_58, this);

        titleView = findViewById(R.id.tvTitle);
        amountView = findViewById(R.id.tvAmount);
    }

    public void setAmount(String title, double amount, boolean showCurrencyUnit) {
        titleView.setText(CommonUtils.nullToEmpty(title));
        // The currency flag is passed straight through to formatCurrencyFixed, which decides how
        // the unit appears.
        amountView.setText(CommonUtils.formatCurrencyFixed(amount, showCurrencyUnit));
    }

    public void setTitleAndAmount(String title, String amount) {
        titleView.setText(CommonUtils.nullToEmpty(title));

        amountView.setText(CommonUtils.nullToEmpty(amount));
    }

    public AmountDetailView58(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AmountDetailView58(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }
}
