/*
 * Displays the income breakdown of one shift record: cash, card and transfer amounts read from the
 * ShiftRecord, plus totals before VAT, VAT and after VAT from a revenue query keyed by the shift
 * record ID. The base fragment is expected to call initView with the inflated layout. initView
 * binds every view and only then calls loadRevenue, so the lookups find their targets. onAttach
 * keeps the host when it is a CloseShiftActivity, and the back button hands control to that
 * activity's summary call.
 */
package closeshift.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.mobile.controller.closeshift.CloseShiftActivity;
import vn.com.cyretro.qlnh.object.DetailRevenueSale;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.view.ListCardRevenueView;

public class DetailIncomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Stays null when the host is not a CloseShiftActivity; a back click then throws inside its
     * try block and the exception is only logged.
     */
    private CloseShiftActivity closeShiftActivity;
    private ShiftRecord shiftRecord;

    private TextView incomeMoneyView;
    private TextView transferMoneyView;
    private TextView totalBeforeVatView;
    private TextView vatAmountView;
    private TextView totalAfterVatView;
    private ListCardRevenueView cardRevenueView;
    private DetailRevenueSale detailRevenue;

    public DetailIncomeFragment() {
    }

    /**
     * The record is held only in a field, not in fragment arguments, so an instance rebuilt by the
     * system through the no-argument constructor has a null shiftRecord, and loadRevenue logs the
     * resulting exception.
     */
    @SuppressLint("ValidFragment")
    public DetailIncomeFragment(ShiftRecord shiftRecord) {
        this.shiftRecord = shiftRecord;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_detail_income_close_shift;
    }

    @Override
    protected String getTAG() {
        return DetailIncomeFragment.class.getSimpleName();
    }

    private void loadRevenue() {
        // One try block covers every step, so a failure in any query or setter leaves the views
        // after it with their layout text.
        try {
            detailRevenue = SQLiteSAInvoiceBL.getInstance().getDetailRevenueSale(shiftRecord.getShiftRecordID());

            incomeMoneyView.setText(CommonUtils.formatAmountFixed(shiftRecord.getRealMoneyAmount()));
            // The card view gets both the record's card total and a per-card breakdown queried by
            // the same shift record ID.
            cardRevenueView.setCardRevenue(shiftRecord.getCardMoneyAmount(),
                    SQLiteSAInvoiceBL.getInstance().getDetailRevenueSaleByCard(shiftRecord.getShiftRecordID()));
            transferMoneyView.setText(CommonUtils.formatAmountFixed(shiftRecord.getTransferMoneyAmount()));

            totalAfterVatView.setText(CommonUtils.formatAmountFixed(detailRevenue.getTotalAmount()));
            vatAmountView.setText(CommonUtils
                    .formatAmountFixed(detailRevenue.getVATAmount()));
            totalBeforeVatView.setText(CommonUtils
                    .formatAmountFixed(detailRevenue.getTotalAmountBeforeVAT()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            incomeMoneyView = view.findViewById(R.id.txtIncomeMoney);
            transferMoneyView = view.findViewById(R.id.txtIncomeTransfer);

            totalBeforeVatView = view.findViewById(R.id.txtTotalAmountBeforeVAT);
            vatAmountView = view.findViewById(R.id.txtVATAmount);
            totalAfterVatView = view.findViewById(R.id.txtTotalAmountAfterVAT);

            cardRevenueView = view.findViewById(R.id.listCardRevenue);

            view.findViewById(R.id.ivBack).setOnClickListener(this);
            loadRevenue();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof CloseShiftActivity) {
                closeShiftActivity = (CloseShiftActivity) context;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener; any other ID falls through to the
        // empty default.
        switch (view.getId()) {
            case R.id.ivBack:
                try {
                    closeShiftActivity.showSummaryFragment(this);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            default:
                break;
        }
    }

}
