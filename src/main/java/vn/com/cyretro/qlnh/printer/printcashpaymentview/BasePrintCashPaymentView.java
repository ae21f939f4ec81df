/*
 * Base LinearLayout for a printable cash payment slip. The constructor sets context, inflater and
 * printInfo, then calls the subclass's fillPayment, which inflates its layout, binds the TextViews
 * and fills them. fillPayment runs before the subclass constructor body, so subclass field
 * initializers have not run yet. getTemptWidth lets each subclass report its print width.
 */
package vn.com.cyretro.qlnh.printer.printcashpaymentview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.CAPayment;
import vn.com.cyretro.qlnh.printer.object.PrintCashPaymentWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public abstract class BasePrintCashPaymentView extends LinearLayout {

    /**
     * These views stay null until a subclass binds its layout inside fillPayment.
     */
    @BindView(R.id.tvRestaurantName)
    TextView tvRestaurantName;

    @BindView(R.id.tvRestaurantAddress)
    TextView tvRestaurantAddress;

    @BindView(R.id.tvDate)
    TextView tvDate;

    @BindView(R.id.tvCashPaymentNumber)
    TextView tvCashPaymentNumber;

    @BindView(R.id.tvObjectReceive)
    TextView tvObjectReceive;

    @BindView(R.id.tvReceiver)
    TextView tvReceiver;

    @BindView(R.id.tvReasonPayment)
    TextView tvReasonPayment;

    @BindView(R.id.tvReceiveAddress)
    TextView tvReceiveAddress;

    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;

    protected Context context;

    PrintInfo printInfo;

    LayoutInflater inflater;

    public BasePrintCashPaymentView(Context context, PrintCashPaymentWrapper printCashPaymentWrapper) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        printInfo = printCashPaymentWrapper.getPrintInfo();
        // Must stay last, because fillPayment reads context, inflater and printInfo, which are set
        // above.
        fillPayment(printCashPaymentWrapper.getCaPayment());
    }

    abstract void fillPayment(CAPayment cashPayment);

    public abstract int getTemptWidth();

}
