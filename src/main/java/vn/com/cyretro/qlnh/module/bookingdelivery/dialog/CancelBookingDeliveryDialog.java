/*
 * Dialog that lists booking-delivery reject reasons loaded from BookingDeliveryBusiness and lets
 * the user pick exactly one. The choice is kept as an index in mReasonSelectPosition. The
 * adapter's row click listener writes that index and onAcceptClick reads it. Close and cancel
 * notify IActionHandler.onCancel and dismiss the dialog. Accept only passes the chosen reason to
 * onAccept and leaves the dialog open, so the handler decides what happens next.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.base.CommonBaseAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnh.object.CancelBookingDeliveryReason;

/**
 * Dialog từ chối booking
 */
public class CancelBookingDeliveryDialog extends BaseDialogFragment {

    private RecyclerView rvReason;
    private TextView tvTitle;
    private Button btnAccept, btnCancel;
    private View tvClose;
    private ReasonAdapter mReasonAdapter;
    /**
     * Optional callback. Every use is null-checked, so without a handler close and cancel simply
     * dismiss and accept does nothing.
     */
    private IActionHandler mActionHandler;
    /**
     * The same list instance is handed to the adapter, so a row position and an index into this
     * list refer to the same reason.
     */
    private List<CancelBookingDeliveryReason> mReasonList;
    /**
     * -1 means no reason has been picked yet. Accepting in that state shows a toast instead of
     * calling the handler.
     */
    private int mReasonSelectPosition = -1;

    /**
     * Must be registered before the user taps a button for the choice to be reported.
     */
    public void registerActionHandler(IActionHandler actionHandler) {
        this.mActionHandler = actionHandler;
    }

    @Override
    protected int getDialogWidth() {
        // On tablets the width is 55% of AppConfig.screenWidth (e.g. 2000 gives 1100);
        // elsewhere the dialog fills the screen width.
        return getResources().getBoolean(R.bool.isTab) ? (int) (AppConfig.screenWidth * 0.55) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_cancel_order_delivery;
    }

    @Override
    protected void initView(View parent) {
        tvTitle = parent.findViewById(R.id.tv_dialog_title);
        tvClose = parent.findViewById(R.id.btn_title_dialog_close);
        rvReason = parent.findViewById(R.id.rvReason);
        btnAccept = parent.findViewById(R.id.dialog_key_btnAccept);
        btnCancel = parent.findViewById(R.id.dialog_key_btnCancel);

        // configView sets text and listeners on the views found above, so it has to run after the
        // findViewById calls.
        configView();
    }

    @Override
    public String getTAG() {
        return CancelBookingDeliveryDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        // The close icon and the cancel button behave the same way. Accept does not dismiss here.
        switch (v.getId()) {
            case R.id.btn_title_dialog_close: {
                if (mActionHandler != null) {
                    mActionHandler.onCancel();
                }
                // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
                // once the host's state has been saved.
                dismissAllowingStateLoss();
            }
            break;
            case R.id.dialog_key_btnAccept: {
                onAcceptClick();
            }
            break;
            case R.id.dialog_key_btnCancel: {
                if (mActionHandler != null) {
                    mActionHandler.onCancel();
                }
                dismissAllowingStateLoss();
            }
            break;
            default:
                break;
        }
    }

    private void configView() {
        tvTitle.setText(getResources().getString(R.string.booking_delivery_label_reject_booking_delivery));

        tvClose.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnCancel.setOnClickListener(this);


        // bind adapter
        initReasonAdapter();
        //init view
        initReasonRecycleView();
    }

    private void initReasonAdapter() {
        // The reason list is reloaded each time the view is built, and the adapter is created
        // before initReasonRecycleView attaches it.
        mReasonList = BookingDeliveryBusiness.getCancelBookingDeliveryReasonList();
        mReasonAdapter = new ReasonAdapter(getActivity(), mReasonList);
    }

    private void initReasonRecycleView() {
        rvReason.setHasFixedSize(true);
        rvReason.setLayoutManager(new LinearLayoutManager(MyApplication.getAppContext()));
        rvReason.setAdapter(mReasonAdapter);
    }

    /**
     * Exceptions from the list lookup or the handler are logged rather than thrown, and the dialog
     * stays open.
     */
    private void onAcceptClick() {
        try {
            if (mReasonSelectPosition == -1) {
                showToast(R.string.cancel_order_msg_select_reason);
            } else {
                if (mActionHandler != null) {
                    // For example, tapping the third row sets the index to 2, and accept passes
                    // mReasonList.get(2).
                    mActionHandler.onAccept(mReasonList.get(mReasonSelectPosition));
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Inner class, so its click listener writes the dialog's mReasonSelectPosition directly.
     */
    class ReasonAdapter extends CommonBaseAdapter<CancelBookingDeliveryReason> {

        public ReasonAdapter(Context context, List<CancelBookingDeliveryReason> listData) {
            super(context, listData);
        }

        @Override
        protected int getItemLayoutId(int position) {
            return R.layout.item_cancel_reason;
        }

        @Override
        protected void onViewHolderCreated(ItemViewHolder holder) {
            super.onViewHolderCreated(holder);
            // The listener is attached once per holder. It reads the row position from the view
            // tag set on every bind, so it stays correct after the holder is recycled for another
            // row.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mReasonSelectPosition = (int) v.getTag();
                    // Rebinds every row so that the previously checked box is cleared and only one
                    // reason shows as checked.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        protected void onBindDataToView(ItemViewHolder holder, CancelBookingDeliveryReason itemData, int position) {
            TextView tvReason = (TextView) holder.findCachedView(R.id.item_cancel_reason_tvName);
            CheckBox checkbox = (CheckBox) holder.findCachedView(R.id.item_cancel_reason_checkbox);

            holder.view.setTag(position);

            tvReason.setText(itemData.getTitle());
            // The checkbox is set from mReasonSelectPosition on each bind, so a recycled row never
            // keeps a stale check.
            if (mReasonSelectPosition == position) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }

            // Alternates row backgrounds: positions 0, 2, 4… use the _1 selector, and positions 1,
            // 3, 5… use the _0 selector.
            if ((position % 2) == 0) {
                holder.view.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
            } else {
                holder.view.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
            }
        }
    }

    /**
     * Callbacks for the dialog's result. onAccept receives the chosen reason object, not its
     * index.
     */
    public interface IActionHandler {
        void onCancel();

        void onAccept(CancelBookingDeliveryReason reason);
    }

}
