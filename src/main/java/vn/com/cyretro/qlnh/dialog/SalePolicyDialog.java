/*
 * Lets the user choose one sale-policy time slot for the current branch and returns it to a
 * listener on Accept. The slots come from SalePolicyHelper for the cached branch ID. They are
 * loaded by the argument constructors or, if still missing, in onActivityCreated, which then
 * checks the current slot and builds the TimeSlotAdapter. Accept passes the adapter's checked slot
 * to one of two callbacks, with or without the selectedKey given at construction. Cancel and close
 * only dismiss.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.TimeSlotAdapter;
import vn.com.cyretro.qlnh.business.SalePolicyHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.object.TimeSlot;

/**
 * Dialog chính sách bán hàng áp dụng theo đơn hàng
 *
 */
public class SalePolicyDialog extends BaseDialogFragment {
    /**
     * Button hủy
     */
    private Button cancelButton;
    /**
     * Button chấp nhận
     */
    private Button acceptButton;
    /**
     * Icon tắt dialog
     */
    private LinearLayout closeLayout;
    /**
     * Adapter của recycleView
     */
    private TimeSlotAdapter adapter;
    /**
     * Context
     */
    private Context context;
    /**
     * Filled by initData; checkSelectedTimeSlot sets the checked flags before the adapter wraps
     * this list.
     */
    private List<TimeSlot> timeSlots;
    /**
     * Interface đã chọn khung giờ
     */
    IPriceFollowTimeRangeDialog listener;
    /**
     * Khung giờ đang được áp dụng hiện tại
     */
    private TimeSlot selectedTimeSlot;
    /**
     * Tiêu đề
     */
    private TextView titleView;
    /**
     * Danh sách khung giờ
     */
    private RecyclerView timeSlotList;
    /**
     * Looked up and made visible only in initView, when time-slot policies are permitted and
     * selectedKey is empty.
     */
    private TextView applyAllView;
    /**
     * Khóa truyền về khi chấp nhận; rỗng thì chỉ trả về khung giờ
     */
    private String selectedKey;

    @Override
    protected int getDialogWidth() {
        // Width is derived from AppConfig.screenWidth, e.g. 1000 gives 600.
        return (int) (AppConfig.screenWidth * 0.6);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_price_follow_time_range;
    }

    @Override
    public String getTAG() {
        return SalePolicyDialog.class.getSimpleName();
    }

    public SalePolicyDialog() {
    }

    @Override
    protected void initView(View view) {
        cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
        acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
        closeLayout = view.findViewById(R.id.btn_title_dialog_close);
        titleView = view.findViewById(R.id.tv_dialog_title);
        titleView.setText(getString(R.string.sale_policy_label_apply_sale_policy));
        //Nếu cấp quyền áp dụng theo khung giờ
        if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && CommonUtils.isNullOrBlank(this.selectedKey)) {
            applyAllView = view.findViewById(R.id.tvApplyForAllOrderDetail);
            applyAllView.setVisibility(View.VISIBLE);
        }
        timeSlotList = view.findViewById(R.id.rcl_price_follow_time_range);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        timeSlotList.setLayoutManager(linearLayoutManager);
        closeLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
    }

    /**
     * context falls back to the hosting activity, and slots load here when no argument constructor
     * supplied them. Checking the current slot before creating the adapter lets the first bind
     * show it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context == null) {
            context = getActivity();
        }
        if (timeSlots == null) {
            initData();
        }
        checkSelectedTimeSlot();
        adapter = new TimeSlotAdapter(context, timeSlots);
        timeSlotList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        try {
            // The keyboard is hidden before any button is handled; an exception is logged and
            // leaves the dialog open.
            CommonUtils.hideKeyboard(this.titleView, context);
            switch (v.getId()) {
                case R.id.dialog_key_btnCancel:
                case R.id.btn_title_dialog_close: {
                    this.dismiss();
                    break;
                }
                case R.id.dialog_key_btnAccept: {
                    // An empty or blank key selects the one-argument callback; otherwise the
                    // constructor's key is returned with the slot.
                    if (CommonUtils.isNullOrBlank(this.selectedKey)) {
                        listener.clickAccept(adapter.getCheckedSlot());
                    } else {
                        listener.clickAccept(adapter.getCheckedSlot(), this.selectedKey);
                    }
                    this.dismiss();
                    break;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Both argument constructors load the slots at once through initData, before the fragment is
     * attached.
     */
    @SuppressLint("ValidFragment")
    public SalePolicyDialog(Context context, TimeSlot selectedTimeSlot, IPriceFollowTimeRangeDialog listener) {
        this.context = context;
        this.selectedTimeSlot = selectedTimeSlot;
        initData();
        this.listener = listener;
    }

    public SalePolicyDialog(Context context, TimeSlot selectedTimeSlot, String selectedKey, IPriceFollowTimeRangeDialog listener) {
        this.context = context;
        this.selectedTimeSlot = selectedTimeSlot;
        this.selectedKey = selectedKey;
        initData();
        this.listener = listener;
    }


    //Khung giờ đang được chọn
    private void checkSelectedTimeSlot() {
        // With no current slot, or one without an ID, the first slot is checked, so an empty list
        // makes get(0) throw. Otherwise each non-null slot with an ID that equals the current one
        // by TimeSlot.equals is checked.
        if (selectedTimeSlot == null || selectedTimeSlot.getTimeSlotID() == null) {
            timeSlots.get(0).setChecked(true);
        } else {
            for (TimeSlot slot : timeSlots) {
                if (slot != null) {
                    if (slot.getTimeSlotID() != null) {
                        if (slot.equals(selectedTimeSlot)) {
                            slot.setChecked(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces timeSlots with a fresh list, so checked flags on the old list are not carried over.
     */
    private void initData() {
        String branchId = CommonUtils.getCachedBranchId();
        // Lấy danh sách khung giờ áp dụng chính sách
        timeSlots = new SalePolicyHelper().getTimeSlots(branchId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Interface trả về khi click button chấp nhận
     *
     */
    public interface IPriceFollowTimeRangeDialog {
        /**
         * The first form serves the no-key case; the second also returns the key.
         */
        void clickAccept(TimeSlot timeSlot);
        void clickAccept(TimeSlot timeSlot, String selectedKey);
    }
}
