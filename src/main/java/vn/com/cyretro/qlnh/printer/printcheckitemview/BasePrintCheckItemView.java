/*
 * Holds the shared state and header views for a check-item ticket: the context, print settings,
 * reprint flag and paper width, plus the views that view binding fills in.
 */
package vn.com.cyretro.qlnh.printer.printcheckitemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class BasePrintCheckItemView {

    protected Context context;

    PrintInfo printInfo;

    boolean isRePrint;

    /**
     * Not set here; the K58 subclass assigns it from the print settings.
     */
    int paperSize;

    LayoutInflater inflater;

    /**
     * The bound views are package-private so the binding class in this package can assign them.
     * They stay null until binding runs.
     */
    @BindView(R.id.lnRoot)
    LinearLayout lnRoot;

    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;

    @BindView(R.id.tvRePrint)
    TextView tvRePrint;

    @BindView(R.id.lnContent)
    LinearLayout lnContent;

    @BindView(R.id.tvReceipt)
    TextView tvReceipt;

    @BindView(R.id.lnTable)
    LinearLayout lnTable;

    @BindView(R.id.tvTable)
    TextView tvTable;

    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;

    @BindView(R.id.tvOrderEmployee)
    TextView tvOrderEmployee;

    @BindView(R.id.lnOrderEmployee)
    LinearLayout lnOrderEmployee;

    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;


    public BasePrintCheckItemView(Context context, PrintInfo printInfo, boolean isRePrint) {
        this.context = context;
        this.printInfo = printInfo;
        this.isRePrint = isRePrint;
        inflater = LayoutInflater.from(context);
    }
}
