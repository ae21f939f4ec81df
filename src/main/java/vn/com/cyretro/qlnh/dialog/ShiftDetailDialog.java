/*
 * Shows a shift's cash and payment details. The constructor stores the title, shift time and
 * detail. onCreateView inflates the layout, then initView fills the header and appends a
 * CashPaymentView built from detail. onStart sets the size to 90% of the screen width by full
 * height and makes the dialog non-cancelable, so only its close, cancel and accept controls close
 * it, and each of them just dismisses.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.DetailncomeParent;
import vn.com.cyretro.qlnh.view.CashPaymentView;

@SuppressLint("ValidFragment")
public class ShiftDetailDialog extends DialogFragment implements View.OnClickListener {
    private String title;
    private String shiftTime;
    private DetailncomeParent detail;

    @SuppressLint("ValidFragment")
    public ShiftDetailDialog(String title, String shiftTime, DetailncomeParent detail) {
        this.title = title;
        this.shiftTime = shiftTime;
        this.detail = detail;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init dialog
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_cash_payment, container, false);
        // If initView fails, the error is logged and the view is still returned, so the dialog may
        // show partly filled.
        try {

            //init view
            initView(view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    private void initView(View view) {
        try {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvDrawerName);
            TextView tvShift = (TextView) view.findViewById(R.id.tvShiftTime);
            ImageView imgClose = (ImageView) view.findViewById(R.id.imgClose);
            Button btnCancel = (Button) view.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);
            LinearLayout lnRoot = (LinearLayout) view.findViewById(R.id.lnMain);

            // Close, cancel and accept all only dismiss; nothing is reported back to the caller.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // A null or blank title or shift time leaves the layout's default text.
            if (!CommonUtils.isNullOrBlank(title)) {
                tvTitle.setText(title);
            }
            if (!CommonUtils.isNullOrBlank(shiftTime)) {
                tvShift.setText(shiftTime);
            }

            // add dynamic view
            configViewDynamic(lnRoot, detail);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void configViewDynamic(LinearLayout lnRoot, DetailncomeParent detail) {
        // The payment view fills lnMain's width with wrap-content height and goes after any views
        // already in lnMain.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //cash
        CashPaymentView cashPaymentView = new CashPaymentView(getContext(), detail);
        lnRoot.addView(cashPaymentView, param);
    }

    @Override
    public void onStart() {
        super.onStart();
        // size dialog
        try {
            // For example, a screenWidth of 1000 gives a width of 900 pixels; the null checks skip
            // sizing when there is no dialog or window yet.
            if (getDialog() != null && getDialog().getWindow() != null)
                getDialog().getWindow().setLayout((int) (AppConfig.screenWidth * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
            // Back press and outside touches no longer close the dialog; only its own controls do.
            setCancelable(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

}
