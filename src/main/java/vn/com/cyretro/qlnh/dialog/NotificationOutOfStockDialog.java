/*
 * Shows a dialog that lists the orders attached to an out-of-stock notification, with a single
 * button that closes it. A caller creates it through newInstance and then calls setNotification
 * and setListener. initView reads both fields once, when the view is bound, to fill the adapter
 * and the title. initView also attaches the adapter to a vertical RecyclerView and hides the extra
 * controls. onClick only dismisses the dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewOutOfStockListAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Notification;

public class NotificationOutOfStockDialog extends BaseDialogFragment {

    private RecyclerView outOfStockRecycler;
    private TextView dialogTitleText;
    private TextView titleText;
    private Button acceptButton;
    private Button cancelButton;
    private LinearLayout closeButton;

    private Notification notification;

    private RecycleViewOutOfStockListAdapter adapter;
    private RecycleViewOutOfStockListAdapter.IOrderOutOfStockListener listener;

    /**
     * The arguments bundle stays empty, so the notification and listener are not saved there and
     * must be passed through the setters.
     */
    public static NotificationOutOfStockDialog newInstance() {
        NotificationOutOfStockDialog f = new NotificationOutOfStockDialog();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initView(View view) {
        // Any exception during binding is logged and not rethrown, so the steps after the failing
        // line do not run.
        try {

            titleText = view.findViewById(R.id.tvItemOutOfStockTitle);
            dialogTitleText = view.findViewById(R.id.tv_dialog_title);
            outOfStockRecycler = view.findViewById(R.id.recyclerOutOfStock);
            acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
            closeButton = view.findViewById(R.id.btn_title_dialog_close);

            // Only the accept button stays visible, and it is relabelled as a close action below.
            cancelButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);

            adapter = new RecycleViewOutOfStockListAdapter(getActivity());
            if (listener != null) {
                adapter.setListener(listener);
            }
            // With no notification, no orders are set on the adapter and the title keeps its
            // layout text.
            if (notification != null) {
                adapter.setOrders(notification.getListOrder());
            }

            outOfStockRecycler.setHasFixedSize(true);
            outOfStockRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false));
            outOfStockRecycler.setAdapter(adapter);

            acceptButton.setText(getString(R.string.common_close));
            dialogTitleText.setText(getString(R.string.common_title_dialog_notification_out_of_stock));
            if (notification != null) {
                titleText.setText(notification.getTitle());
            }

            acceptButton.setOnClickListener(this);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Uses half the screen width, so 1280 gives 640; the cast truncates, so 1081 gives 540.
        return (int) (AppConfig.screenWidth * 0.5);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_notification_out_of_stock_list;
    }

    @Override
    public String getTAG() {
        return NotificationOutOfStockDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        // Both handled ids simply dismiss the dialog.
        switch (v.getId()) {
            case R.id.btn_title_dialog_close:
                dismiss();
                break;
            case R.id.dialog_key_btnAccept:
                dismiss();
                break;
        }
    }

    /**
     * Read only in initView, so setting it after the view is bound changes neither the list nor
     * the title.
     */
    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    /**
     * The listener reaches the adapter only in initView, so it must be set before then.
     */
    public void setListener(RecycleViewOutOfStockListAdapter.IOrderOutOfStockListener listener) {
        this.listener = listener;
    }
}
