/*
 * Dialog of six checkboxes that choose which close-shift details get printed. newInstance stores a
 * PrintCustomCloseShiftParam as JSON in the arguments, and initView parses it back, or starts from
 * a new param, and ticks the boxes from it. Pressing Accept or Accept-and-print copies the boxes
 * back into that param with fillParamFromViews, hands it to the listener set by setListener, and
 * then dismisses. Close only notifies the listener and dismisses. The view bindings made in
 * initView are released in onDestroyView.
 */
package vn.com.cyretro.qlnh.dialog.printcustomcloseshift;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialog;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.object.PrintCustomCloseShiftParam;

public class PrintCustomCloseShiftDialog extends BaseDialog {
    /**
     * Argument key under which newInstance stores the param JSON and initView reads it back.
     */
    private static final String PRINT_CUSTOM_CLOSE_SHIFT_PARAM = "PRINT_CUSTOM_CLOSE_SHIFT_PARAM";
    @BindView(R.id.cbPrintDetailOrder)
    CheckBox cbPrintDetailOrder;
    @BindView(R.id.cbPrintDetailTally)
    CheckBox cbPrintDetailTally;
    @BindView(R.id.cbPrintDetailCAPayment)
    CheckBox cbPrintDetailCAPayment;
    @BindView(R.id.cbPrintDetailSAInvoicePayment)
    CheckBox cbPrintDetailSAInvoicePayment;
    @BindView(R.id.cbPrintDetailSAInvoiceDebit)
    CheckBox cbPrintDetailSAInvoiceDebit;
    @BindView(R.id.cbPrintShiftSalesDetail)
    CheckBox cbPrintShiftSalesDetail;
    /**
     * Kept only in a field and not in the arguments; while it is null, every button just dismisses
     * the dialog.
     */
    private IPrintCustomCloseShiftListener listener;
    /**
     * Holds the instance parsed from the arguments, not the caller's object, so the caller sees
     * the chosen values only through the listener callbacks.
     */
    private PrintCustomCloseShiftParam param;
    private Unbinder unbinder;

    public static PrintCustomCloseShiftDialog newInstance(PrintCustomCloseShiftParam param) {
        Bundle args = new Bundle();
        // Storing JSON keeps the param in the Bundle as a plain string.
        args.putString(PRINT_CUSTOM_CLOSE_SHIFT_PARAM, GsonHelper.getDefaultGson().toJson(param));
        PrintCustomCloseShiftDialog dialog = new PrintCustomCloseShiftDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void initView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
        Bundle data = getArguments();
        if (data != null && data.containsKey(PRINT_CUSTOM_CLOSE_SHIFT_PARAM)) {
            String paramJson = data.getString(PRINT_CUSTOM_CLOSE_SHIFT_PARAM);
            param = GsonHelper.getDefaultGson().fromJson(paramJson, PrintCustomCloseShiftParam.class);
        }
        // Covers absent arguments and a null JSON string, for which Gson returns null; in both
        // cases the boxes then take their state from a fresh param.
        if (param == null) {
            param = new PrintCustomCloseShiftParam();
        }
        // The box-to-field pairs differ from the names (for example, cbPrintDetailTally drives
        // ShiftRecordDetail and cbPrintShiftSalesDetail drives Receipt), and they must match the
        // pairs in fillParamFromViews.
        cbPrintDetailCAPayment.setChecked(param.isPrintCAPaymentDetail());
        cbPrintDetailOrder.setChecked(param.isPrintOrderNotPayment());
        cbPrintDetailSAInvoicePayment.setChecked(param.isPrintPaymentCardDetail());
        cbPrintDetailSAInvoiceDebit.setChecked(param.isPrintPaymentDebitDetail());
        cbPrintDetailTally.setChecked(param.isPrintShiftRecordDetail());
        cbPrintShiftSalesDetail.setChecked(param.isPrintReceipt());

        // Hiding leaves these three boxes' checked state as loaded, so fillParamFromViews still
        // copies those values back unchanged.
        if (PermissionManager.getInstance().isRevenueHiddenForCashier()) {
            cbPrintShiftSalesDetail.setVisibility(View.GONE);
            cbPrintDetailCAPayment.setVisibility(View.GONE);
            cbPrintDetailSAInvoicePayment.setVisibility(View.GONE);
        } else {
            cbPrintShiftSalesDetail.setVisibility(View.VISIBLE);
            cbPrintDetailCAPayment.setVisibility(View.VISIBLE);
            cbPrintDetailSAInvoicePayment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_close, R.id.btn_accept_and_print, R.id.btnAccept})
    public void onViewClicked(View view) {
        // An exception from any branch is only logged, and a throw that happens before dismiss
        // leaves the dialog open.
        try {
            CommonUtils.disableViewBriefly(view);
            switch (view.getId()) {
                case R.id.btn_close:
                    if (listener != null) {
                        listener.onClickCancel();
                    }
                    dismiss();
                    break;
                case R.id.btnAccept:
                    // Fields are copied from the boxes only when a listener exists; with no
                    // listener, the button just dismisses.
                    if (listener != null) {
                        fillParamFromViews();
                        listener.onClickAccept(param);
                    }
                    dismiss();
                    break;
                case R.id.btn_accept_and_print:
                    if (listener != null) {
                        fillParamFromViews();
                        listener.onClickCloseAndPrint(param);
                    }
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Điền dữ liệu từ giao diện vào param
     */
    private void fillParamFromViews() {
        // Guard for a call made before initView has set param.
        if (param == null) {
            param = new PrintCustomCloseShiftParam();
        }
        param.setPrintCAPaymentDetail(cbPrintDetailCAPayment.isChecked());
        param.setPrintOrderNotPayment(cbPrintDetailOrder.isChecked());
        param.setPrintPaymentCardDetail(cbPrintDetailSAInvoicePayment.isChecked());
        param.setPrintPaymentDebitDetail(cbPrintDetailSAInvoiceDebit.isChecked());
        param.setPrintShiftRecordDetail(cbPrintDetailTally.isChecked());
        param.setPrintReceipt(cbPrintShiftSalesDetail.isChecked());
    }

    @Override
    protected int getDialogWidth() {
        // Width is 55% of AppConfig.screenWidth, truncated; 1000 gives 550.
        return (int) (AppConfig.screenWidth * 0.55);
    }

    public void setListener(IPrintCustomCloseShiftListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_print_custom_close_shift;
    }

    @Override
    public String getTAG() {
        return PrintCustomCloseShiftDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {

    }
}
