/*
 * Lets the user count cash by denomination and returns the total with the per-denomination counts.
 * onCreateView inflates the layout and calls initView. When no list was passed in, initView builds
 * one with a zero count for each configured denomination. It then fills the adapter and shows the
 * running total. The adapter reports through onSelectMoney, which recomputes the total from the
 * adapter's data. Accept passes the total and moneyList to the listener and closes; cancel and the
 * close icon just close, and back presses or outside taps cannot cancel the dialog.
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
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailCashesAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.service.Money;

public class DetailCashesDialog extends DialogFragment implements View.OnClickListener, RecycleViewDetailCashesAdapter.SelectMoneyCount {

    /**
     * Taken from the constructor or, when null, from getActivity in onCreateView; used to inflate
     * the layout and read the total's format string.
     */
    private Activity activity;
    private RecyclerView recyclerView;
    private TextView totalValueView;
    private OnClickDetailCashesDialogListener listener;
    private RecycleViewDetailCashesAdapter adapter;
    private ImageView closeImage;
    /**
     * Counts per denomination; when it is null, initView builds a zero-count list.
     */
    private List<Money> moneyList;

    public DetailCashesDialog() {
    }

    @SuppressLint("ValidFragment")
    public DetailCashesDialog(Activity activity, List<Money> moneyList, OnClickDetailCashesDialogListener listener) {
        try {
            this.activity = activity;
            this.listener = listener;
            this.moneyList = moneyList;
        } catch (Exception ignored) {
            CommonUtils.logExceptionWithMessage(ignored, "Error");
        }
    }

    /**
     * Sums value times count over the adapter's list, e.g. 3 × 10000 plus 2 × 50000 gives 130000.
     * It returns 0 when the adapter or its data is missing. If an entry throws, it returns the sum
     * reached so far.
     */
    private double calculateTotal() {
        double total = 0;
        try {
            if (adapter != null && adapter.getData() != null) {
                List<Money> data = adapter.getData();
                for (Money money : data) {
                    total += money.getValue() * money.getCount();
                }
            }
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
        return total;
    }

    /**
     * Receives the computed total and the list of counts when accept is pressed.
     */
    public interface OnClickDetailCashesDialogListener {
        void clickButtonOK(double totalCash, List<Money> moneyList);
    }

    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rvData);
        closeImage = rootView.findViewById(R.id.imgClose);
        totalValueView = rootView.findViewById(R.id.txtTotalValue);
        closeImage.setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);

        // Default list: one entry per configured denomination, in the configured order, each with
        // count zero.
        if (moneyList == null) {
            moneyList = new ArrayList<>();
            for (double value : CommonUtils.dbOptionValues.getDenominations()) {
                moneyList.add(new Money(value, 0));
            }
        }
        // The adapter gets this dialog as its SelectMoneyCount, so count changes reach
        // onSelectMoney.
        adapter = new RecycleViewDetailCashesAdapter(getActivity(), getFragmentManager(), this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter.setData(moneyList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Shows the starting total: 0 for a fresh list, or the sum of the counts passed in.
        totalValueView.setText(String.format(activity.getString(R.string.detail_cashes_total_money), CommonUtils.formatAmount(calculateTotal())));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_key_btnAccept: {
                try {
                    // The total is recomputed from the adapter's data at the moment of the tap,
                    // and the listener also gets the same moneyList given to the adapter.
                    listener.clickButtonOK(calculateTotal(), moneyList);
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            }
            case R.id.imgClose:
            case R.id.dialog_key_btnCancel: {
                try {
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
        // Asks for a window without a title bar; Android requires window features to be requested
        // before content is added, so this comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (activity == null) {
            activity = getActivity();
        }
        LayoutInflater inflaterLocal = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the returned view becomes the dialog's content.
        @SuppressLint("InflateParams") View view = inflaterLocal.inflate(R.layout.dialog_detail_cashes, null, false);
        try {
            // A failure in initView is only logged, and the view is still returned.
            initView(view);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
        return view;
    }

    @Override
    public void onSelectMoney() {
        try {
            totalValueView.setText(String.format(activity.getString(R.string.detail_cashes_total_money), CommonUtils.formatAmount(calculateTotal())));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // The width is 60% of AppConfig.screenWidth, e.g. 1000 gives 600. The height
                // wraps the content.
                getDialog().getWindow().setLayout((int) (AppConfig.screenWidth * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Back presses and outside taps no longer close the dialog; only the buttons and the
            // close icon do.
            setCancelable(false);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }
}
