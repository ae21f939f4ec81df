/*
 * Lists one table's orders in a dialog so the user can pick one and report it through
 * ChooseOrderListener. initView binds the views, builds the adapter, wires both close controls to
 * cancel() and wires accept to picked() with the adapter's selection. Accept with nothing selected
 * shows a toast and keeps the dialog open. When the framework recreates the fragment through the
 * no-argument constructor, orders and listener are null, so initView dismisses before binding, and
 * onDestroyView unbinds only if binding happened.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Màn dialog chọn order
 */
public class ChooseOrderForSelfBookingDialog extends BaseDialogFragment {

    /**
     * Set only when binding runs; it stays null when initView dismisses early, which is why
     * onDestroyView checks it.
     */
    Unbinder unbinder;


    /**
     * Both close controls call cancel() before dismiss, so the caller learns that no order was
     * chosen.
     */
    ChooseOrderListener chooseOrderListener;
    @BindView(R.id.rvData)
    RecyclerView rvData;
    @BindView(R.id.btn_title_dialog_close)
    View btnClose;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.tvClose)
    TextView tvClose;
    @BindView(R.id.tvAccept)
    TextView tvAccept;


    private final List<Order> orders;
    /**
     * Shown as the dialog title.
     */
    private final String tableName;

    public ChooseOrderForSelfBookingDialog() {
        // Used by the framework when it recreates the fragment; the data is not kept.
        this(null, null, null);
    }

    /**
     * Constructor
     *
     * @param orders              danh sách order
     * @param tableName           tên bàn hiển thị ở tiêu đề
     * @param chooseOrderListener callback cho dialog này
     */
    public ChooseOrderForSelfBookingDialog(List<Order> orders, String tableName, ChooseOrderListener chooseOrderListener) {
        this.orders = orders;
        this.tableName = tableName;
        this.chooseOrderListener = chooseOrderListener;
    }

    @Override
    public String getTAG() {
        return "ChooseOrderForSelfBookingDialog";
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_choose_order_for_self_booking;
    }

    @Override
    protected int getDialogWidth() {
        // Half the screen width on tablets and 90% on phones; for example, a 1080 px phone gives
        // 972.
        return (int) ((CommonUtils.isTablet()) ?
                AppConfig.screenWidth * 0.5
                : AppConfig.screenWidth * 0.9
        );
    }

    @Override
    protected void initView(View root) {
        // Recreated without data: nothing to show, so close the dialog.
        if (orders == null || chooseOrderListener == null) {
            dismiss();
            return;
        }
        // Binding happens only after the null check, so a recreated, empty dialog never binds
        // views.
        unbinder = ButterKnife.bind(this, root);

        ChooseOrderForSelfBookingAdapter adapter = new ChooseOrderForSelfBookingAdapter(orders);
        rvData.setAdapter(adapter);
        rvData.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        tvTitle.setText(tableName);
        btnClose.setOnClickListener(view -> {
            chooseOrderListener.cancel();
            dismiss();
        });

        tvClose.setOnClickListener(view -> {
            chooseOrderListener.cancel();
            dismiss();
        });

        tvAccept.setOnClickListener(view -> {
            // Without a selection the dialog shows a message and stays open, and the listener is
            // not called.
            if (adapter.getOrderSelected() == null) {
                Toast.makeText(getContext(), getString(R.string.merge_order_msg_not_select_order_phone), Toast.LENGTH_SHORT).show();
                return;
            }
            if (chooseOrderListener != null) {
                chooseOrderListener.picked(adapter.getOrderSelected());
            }
            dismiss();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when initView returned early without binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Callback khi chọn order xong
     */
    public interface ChooseOrderListener {

        /**
         * Hủy thao tác chọn order
         */
        void cancel();

        /**
         * Order được chọn
         *
         * @param orderSelected order được chọn
         */
        void picked(Order orderSelected);
    }
}
