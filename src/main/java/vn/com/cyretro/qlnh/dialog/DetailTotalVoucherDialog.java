/*
 * Shows a cashier's shift detail rows in a list and sums them into footer totals. The data-bearing
 * constructor stores the rows, the cashier name and the shift time. onCreateView inflates the
 * layout and calls initView, which binds the header texts, buttons and adapter and then calls
 * updateTotals, so totals are worked out once per view creation. onStart sizes the window and
 * turns off cancelling, so the two close controls handled in onClick are the way to dismiss it.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ReportShiftDetailAdapter2;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.object.ReportShiftDetail;

/**
 * Read-only list of report shift detail rows for a cashier and shift, with a footer of total
 * voucher quantity and total amount. Data arrives only through the constructor; the dialog is kept
 * over a rotation (setRetainInstance), but its data is lost if the system recreates it through the
 * empty constructor after the process was ended.
 */
public class DetailTotalVoucherDialog extends DialogFragment implements View.OnClickListener {
    public DetailTotalVoucherDialog() {
    }

    /**
     * Keeps the caller's list reference as details along with the two header strings.
     * setRetainInstance lets the fragment instance, with these fields, survive a configuration
     * change of the host. Any exception here is only logged.
     */
    @SuppressLint("ValidFragment")
    public DetailTotalVoucherDialog(Activity context, String cashesName, String shiftTime, List<ReportShiftDetail> data) {
        try {
            this.activity = context;
            this.details = data;
            this.cashesName = cashesName;
            this.shiftTime = shiftTime;
            setRetainInstance(true);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }

    }

    private Activity activity;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    private ReportShiftDetailAdapter2 adapter;
    private List<ReportShiftDetail> details;
    private TextView totalValueText;
    private TextView totalQuantityText;
    private TextView cashesNameText;
    private TextView voucherCodeTitleText;
    private TextView shiftTimeText;
    private String cashesName;
    private String shiftTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sums voucher quantities and amounts over details; e.g. rows of (2, 100000) and (1, 50000)
     * give 3 and 150000, and the amount is formatted by formatAmountFixed. An empty or null list
     * gives 0 for both. The footer TextViews must already be found, so it runs only after
     * initView. A failure is logged and leaves the footer as it was.
     */
    private void updateTotals() {
        try {
            double total = 0;
            int quantity = 0;
            if (details != null && details.size() > 0) {
                for (ReportShiftDetail voucher : details) {
                    quantity += voucher.getVoucherQuantity();
                    total += voucher.getAmount();
                }
            }
            totalQuantityText.setText(String.valueOf(quantity));
            totalValueText.setText(CommonUtils.formatAmountFixed(total));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs after inflation and ends by calling updateTotals. A null details is replaced with an
     * empty list before it is handed to the adapter, so the list and totals show empty instead of
     * failing.
     */
    public void initView(View v) {
        closeButton = v.findViewById(R.id.imgClose);
        recyclerView = v.findViewById(R.id.rvData);
        cashesNameText = v.findViewById(R.id.txtCashesName);
        shiftTimeText = v.findViewById(R.id.txtShiftTime);
        totalQuantityText = v.findViewById(R.id.txtTotalQuantity);
        totalValueText = v.findViewById(R.id.txtTotalValue);
        voucherCodeTitleText = v.findViewById(R.id.tvVoucherCodeTitle);

        // Đổi tiêu đề cột mã voucher theo quyền phát hành voucher
        if (PermissionManager.getInstance().isVoucherCardIssueAllowed()) {
            voucherCodeTitleText.setText(R.string.issue_voucher_code);
        }

        shiftTimeText.setText(shiftTime);
        cashesNameText.setText(cashesName);
        closeButton.setOnClickListener(this);
        v.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialog_key_btnAccept)).setText(getString(R.string.common_dialog_btn_close));
        v.findViewById(R.id.dialog_key_btnCancel).setVisibility(View.GONE);
        adapter = new ReportShiftDetailAdapter2(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (details == null) {
            details = new ArrayList<>();
        }
        adapter.setData(details);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    @Override
    public void onClick(View v) {
        // The footer button and the image close the dialog the same way: the tapped view is
        // briefly disabled, then the dialog is dismissed. Other ids do nothing.
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept: {
                try {
                    CommonUtils.disableViewBriefly(v);
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }

                break;
            }
            case R.id.imgClose: {
                try {
                    CommonUtils.disableViewBriefly(v);
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }

                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflates through the host activity, also for a dialog made again by the system
        // (no-argument constructor), which has no activity of its own.
        activity = getActivity();
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_detail_total_voucher, null, false);
        try {
            // A failure while binding is only logged, and the partly bound view is still returned.
            initView(v);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Width is 90% of AppConfig.screenWidth taken as a pixel count; e.g. 1000
                // gives 900.
                getDialog().getWindow().setLayout((int) (AppConfig.screenWidth * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Back-key and outside-touch cancelling are turned off each time the dialog starts, so
            // only onClick dismisses it.
            this.setCancelable(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }
}
