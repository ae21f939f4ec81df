/*
 * Shows a title, a shift time, the cashesName text and a list of DetailncomeParent rows in one
 * fixed-size dialog that only its own buttons can close. The data comes in through the
 * five-argument constructor and is kept in fields. onCreateView inflates the layout and calls
 * initView, which copies the texts into the views and adds one IncomeDetailView per row to lnMain.
 * onStart then sizes the window and turns off cancelling. From then on, onClick is the only way
 * the dialog is dismissed.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.DetailncomeParent;
import vn.com.cyretro.qlnh.view.IncomeDetailView;

/**
 * Fields are filled only by the five-argument constructor. With the no-argument constructor they
 * stay null, so the texts show empty and no rows are added.
 */
public class DetailIncomeDialog extends DialogFragment implements View.OnClickListener {
    private String title;
    private String shiftTime;
    private String cashesName;
    private List<DetailncomeParent> details;
    private Activity activity;

    public DetailIncomeDialog() {
    }

    /**
     * Chức năng: Khởi tạo giao diện
     * Tham số vào: view - layout của view
     * Nơi gọi: onCreateView
     */
    public void initView(View view) {
        // Any failure while finding or filling views is logged and not rethrown. The dialog then
        // shows whatever was filled before the failure.
        try {
            ImageView imgClose = view.findViewById(R.id.imgClose);
            TextView txtTitle = view.findViewById(R.id.txtTitle);
            LinearLayout lnMain = view.findViewById(R.id.lnMain);
            TextView txtCashesName = view.findViewById(R.id.txtCashesName);
            TextView txtShiftTime = view.findViewById(R.id.txtShiftTime);

            txtShiftTime.setText(shiftTime);
            txtCashesName.setText(cashesName);
            txtTitle.setText(title);

            imgClose.setOnClickListener(this);
            // The accept view is looked up twice: once to attach the listener and once to relabel
            // it with the close string. Hiding the cancel view leaves this relabelled button as
            // the only one in the footer.
            view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            TextView textButton = view.findViewById(R.id.dialog_key_btnAccept);
            textButton.setText(getString(R.string.common_dialog_btn_close));
            view.findViewById(R.id.dialog_key_btnCancel).setVisibility(View.GONE);

            // One params object is shared by all rows. Each row spans lnMain's width and is as
            // tall as its content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A null or empty list adds no rows. Inside the loop the variable shadows the field,
            // and each row gets the element plus that element's own type.
            if (this.details != null && this.details.size() > 0) {
                for (DetailncomeParent details : details) {
                    lnMain.addView(new IncomeDetailView(getActivity(), details, details.getType()), params);
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // The accept button and the close icon share one branch. The view is disabled briefly
        // before dismiss, and a failure there is only logged.
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
            case R.id.imgClose: {
                try {
                    CommonUtils.disableViewBriefly(v);
                    dismiss();
                } catch (Exception ex) {
                    CommonUtils.logExceptionWithMessage(ex, "Error");
                }
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A window feature has to be requested before the dialog's content is set. That is why
        // this comes before inflating and returning the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflates through the host activity, also for a dialog made again by the system
        // (no-argument constructor), which has no activity of its own.
        activity = getActivity();
        LayoutInflater vi =
                (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // The view is inflated with no parent, so the root's layout size in XML is not applied
        // here; onStart sets the window size instead.
        View rootView = vi.inflate(R.layout.dialog_detail_income, null, false);
        try {
            initView(rootView);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Width is 90% of AppConfig.screenWidth, e.g. 1000 gives 900; height fills
                // the screen.
                getDialog().getWindow().setLayout((int) (AppConfig.screenWidth * 0.9),
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // With cancelling off, the back key and touches outside do not close the dialog. Only
            // the two buttons handled in onClick do.
            setCancelable(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Data is passed through the constructor rather than arguments; the dialog is kept over a
     * rotation (setRetainInstance), but not restored if the system recreates it after the process
     * was ended.
     */
    @SuppressLint("ValidFragment")
    public DetailIncomeDialog(Activity activity, String title, String cashesName, String shiftTime, List<DetailncomeParent> details) {
        try {
            this.activity = activity;
            this.title = title;
            this.details = details;
            this.cashesName = cashesName;
            this.shiftTime = shiftTime;
            setRetainInstance(true);
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Error");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
