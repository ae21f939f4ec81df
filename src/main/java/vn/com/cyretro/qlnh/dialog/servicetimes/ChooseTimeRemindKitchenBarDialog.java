/*
 * Dialog for picking one time number from 1 to maxTimeNumber, shown in pages of nine. initView
 * reads the arguments set by newInstance and then must run, in this order, buildTimeNumbers (which
 * creates the TimeSendKitchen items, enables those in the allowed list and preselects the first
 * allowed one), setupRecyclerViews and reloadData. The horizontal group strip picks the page, and
 * the three-column grid shows that page's items. Both adapters share the same item objects, whose
 * selected flags the grid toggles. Remind passes the selected number and the typed description to
 * the listener.
 */
package vn.com.cyretro.qlnh.dialog.servicetimes;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewGroupTimeSendKitchenAdapter;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.TimeSendKitchen;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class ChooseTimeRemindKitchenBarDialog extends BaseDialogFragment {
    private static final String BUNDLE_KEY_MAX_TIME_NUMBER = "BUNDLE_KEY_MAX_TIME_NUMBER";
    private static final String BUNDLE_KEY_LIST_TIME_NUMBER_ENABLE = "BUNDLE_KEY_LIST_TIME_NUMBER_ENABLE";
    private static final String BUNDLE_KEY_ORDER_NO = "BUNDLE_KEY_ORDER_NO";
    private RecycleViewPinAdapter pinAdapter;
    private int maxTimeNumber;
    /**
     * Numbers the user may pick; the first entry is also the one that gets preselected.
     */
    private ArrayList<Integer> enabledTimeNumbers;
    private boolean isTablet = false;
    /**
     * Consecutive pages of at most nine items, which Lists.partition creates as views onto one
     * backing list, so a flag set through a page lands on the same object the group strip holds.
     */
    private List<List<TimeSendKitchen>> timeGroups;
    private RecycleViewGroupTimeSendKitchenAdapter groupAdapter;
    /**
     * Index into timeGroups of the page shown in the grid; it is set by buildTimeNumbers and by
     * taps on the group strip.
     */
    private int selectedGroupIndex;
    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.edServiceAmount)
    EditText edDescription;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rcvTimeSendKitchen)
    RecyclerView rcvTimeSendKitchen;
    @BindView(R.id.rcvGroupTimeSendKitchen)
    RecyclerView rcvGroupTimeSendKitchen;
    /**
     * Called without a null check when Remind succeeds, so setListener must be called before then.
     */
    IChooseTimeRemindKitchenListener listener;

    /**
     * Khởi tạo RecyclerView
     */
    private void setupRecyclerViews() {
        try {
            // Three columns, so a full page of nine fills three rows.
            rcvTimeSendKitchen.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
            pinAdapter = new RecycleViewPinAdapter(getContext());
            rcvTimeSendKitchen.setAdapter(pinAdapter);

            rcvGroupTimeSendKitchen.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            groupAdapter = new RecycleViewGroupTimeSendKitchenAdapter(getContext());
            // The group adapter reads the highlighted page through getPositionSelected and reports
            // taps through onGroupTimeNumberSelected, which swaps the page shown in the grid.
            groupAdapter.setListener(new RecycleViewGroupTimeSendKitchenAdapter.IGroupTimeSendKitchenAdapterListener() {
                @Override
                public void onGroupTimeNumberSelected(int position) {
                    selectedGroupIndex = position;
                    reloadData();
                }

                @Override
                public int getPositionSelected() {
                    return selectedGroupIndex;
                }
            });
            rcvGroupTimeSendKitchen.setAdapter(groupAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Khởi tạo group time number
    private void buildTimeNumbers() {
        try {
            List<TimeSendKitchen> listSend = new ArrayList<>();

            //Khởi tạo group khung giờ từ 1->maxTimeNumber
            for (int number = 0; number < maxTimeNumber; number++) {
                listSend.add(new TimeSendKitchen(number + 1, false));
            }

            // Gán trạng thái enable cho khung time có thể đánh dấu
            for (TimeSendKitchen timeSendKitchen : listSend) {
                for (Integer enableNumber : enabledTimeNumbers) {
                    if (timeSendKitchen.getTimeName() == enableNumber) {
                        timeSendKitchen.setEnable(true);
                    }
                }
            }

            //Chia ra từng group time
            timeGroups = Lists.partition(listSend, 9);
            // Stops at the first match. If the first allowed number is out of range, nothing is
            // preselected and selectedGroupIndex keeps its current value; an empty allowed list
            // makes get(0) throw, which is only logged.
            for (int indexGr = 0; indexGr < timeGroups.size(); indexGr++) {
                for (int indexTime = 0; indexTime < timeGroups.get(indexGr).size(); indexTime++) {
                    if (timeGroups.get(indexGr).get(indexTime).getTimeName() == enabledTimeNumbers.get(0)) {
                        timeGroups.get(indexGr).get(indexTime).setSelected(true);
                        selectedGroupIndex = indexGr;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khởi tạo đối tượng ChooseTimeRemindKitchenBarDialog
     *
     * @return the dialog
     */
    public static ChooseTimeRemindKitchenBarDialog newInstance(String orderNo, int maxTimeNumber, ArrayList<Integer> timeNumber) {
        // The allowed list goes into the Bundle as given. maxTimeNumber and orderNo feed both the
        // item build and the content text.
        ChooseTimeRemindKitchenBarDialog dialog = new ChooseTimeRemindKitchenBarDialog();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(BUNDLE_KEY_LIST_TIME_NUMBER_ENABLE, timeNumber);
        bundle.putInt(BUNDLE_KEY_MAX_TIME_NUMBER, maxTimeNumber);
        bundle.putString(BUNDLE_KEY_ORDER_NO, orderNo);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Reload dữ liệu của lưới pin số
     */
    private void reloadData() {
        try {
            // Both adapters are refilled from timeGroups each time, so the strip redraws its
            // highlight and the grid shows page selectedGroupIndex; that index must be valid, or
            // the get throws and the error is only logged.
            groupAdapter.clear();
            groupAdapter.addAll(timeGroups);
            groupAdapter.notifyDataSetChanged();

            pinAdapter.clear();
            pinAdapter.addAll(timeGroups.get(selectedGroupIndex));
            pinAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Tablets get 40% of AppConfig.screenWidth (1000 gives 400); phones fill the width.
        isTablet = getResources().getBoolean(R.bool.isTab);
        if (isTablet) {
            return (int) (AppConfig.screenWidth * 0.4);
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }

    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            // A transparent window background leaves only the layout's own background visible.
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            // getArguments is assumed non-null, as newInstance sets it; a missing max key reads as
            // 0.
            maxTimeNumber = getArguments().getInt(BUNDLE_KEY_MAX_TIME_NUMBER);
            enabledTimeNumbers = getArguments().getIntegerArrayList(BUNDLE_KEY_LIST_TIME_NUMBER_ENABLE);
            String orderNo = getArguments().getString(BUNDLE_KEY_ORDER_NO);
            timeGroups = new ArrayList<>();
            tvDialogTitle.setText(getString(R.string.choose_time_remind_kitchen));
            // The format string takes orderNo and then maxTimeNumber, and the HTML result is cast
            // to Spannable for the content view.
            Spannable stsText = (Spannable) Html.fromHtml(String.format(getString(R.string.content_choose_time_remind_kitchen), orderNo, maxTimeNumber));
            tvContent.setText(stsText);
            // Order matters: the items and selectedGroupIndex must exist before the adapters are
            // built and filled, and the final scroll brings the preselected page into view in the
            // strip.
            buildTimeNumbers();
            setupRecyclerViews();
            reloadData();
            rcvGroupTimeSendKitchen.smoothScrollToPosition(selectedGroupIndex);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog().getWindow() != null) {
            // Lets the back key and taps outside the window close the dialog without any listener
            // call.
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_choose_time_remind_kitchen;
    }

    @Override
    public String getTAG() {
        return ChooseTimeRemindKitchenBarDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {

    }

    @OnClick({R.id.dialog_key_btnCancel, R.id.dialog_key_btnRemind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dialog_key_btnCancel:
                dismiss();
                break;
            case R.id.dialog_key_btnRemind:
                // getSelectedTimeNumber returns -1 when nothing on the shown page is selected, and
                // in that case the reminder message appears instead of closing.
                int currentTimeNumber = pinAdapter.getSelectedTimeNumber();
                if (currentTimeNumber > 0) {
                    // String.valueOf turns the editable text into a plain string for the callback.
                    listener.onTimeNumberSelected(currentTimeNumber, String.valueOf(edDescription.getText()));
                    dismiss();
                } else {
                    MessageDialog2 messageDialog = new MessageDialog2(getContext(), getContext().getResources().getString(R.string.message_remind_kitchen));
                    messageDialog.show();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.ibtCancel)
    void closeDialog() {
        dismiss();
    }


    public void setListener(IChooseTimeRemindKitchenListener listener) {
        this.listener = listener;
    }

    public interface IChooseTimeRemindKitchenListener {
        void onTimeNumberSelected(int timeNumber, String description);
    }

    /**
     * Adapter dành cho danh sách key pin số theo từng nhóm key
     */
    public class RecycleViewPinAdapter extends AbstractListAdapter<TimeSendKitchen, RecycleViewPinAdapter.ViewHolder> {

        /**
         * An inner, not static, adapter, so bind can read the dialog's maxTimeNumber and
         * resources; mData holds the item objects of the current page.
         */
        public RecycleViewPinAdapter(Context context) {
            super(context);
        }

        /**
         * Lấy số time number
         *
         * @return Số time number được chọn
         */
        public int getSelectedTimeNumber() {
            // Returns the number of the first selected item on the shown page only; selections
            // left on other pages are not seen.
            int selectedNumber = -1;
            for (TimeSendKitchen timeNumber : mData) {
                if (timeNumber.isSelected()) {
                    selectedNumber = timeNumber.getTimeName();
                    return selectedNumber;
                }
            }
            return selectedNumber;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.item_time_send_kitchen_number, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(mData.get(position), position);
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        /**
         * Lớp đại diện cho đối tượng giao diện 1 khung
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tvTimeNumber)
            TextView tvTimeNumber;

            private View rootView;

            /**
             * One listener per holder, which looks up the item from the holder's position at tap
             * time, so a recycled holder acts on the item it currently shows.
             */
            public ViewHolder(View view) {
                super(view);
                rootView = view;
                ButterKnife.bind(this, view);
                tvTimeNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping toggles the item, so a second tap on the selected key deselects
                        // it. Every other item on the shown page is cleared, which keeps at most
                        // one selection per page, and then the whole grid redraws.
                        TimeSendKitchen timeNumber = mData.get(getAdapterPosition());
                        // Đổi trạng thái số được chọn
                        timeNumber.setSelected(!timeNumber.isSelected());
                        // Bỏ ghi nhận tất cả trạng thái chọn của những phần tử khác
                        for (int i = 0; i < mData.size(); i++) {
                            if (i != getAdapterPosition()) {
                                TimeSendKitchen item = mData.get(i);
                                item.setSelected(false);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            public void bind(TimeSendKitchen number, int position) {
                try {
                    if (position >= maxTimeNumber) {
                        rootView.setVisibility(View.GONE);
                    } else {
                        rootView.setVisibility(View.VISIBLE);
                    }
                    tvTimeNumber.setText(String.valueOf(number.getTimeName()));
                    if (number.isSelected()) {
                        tvTimeNumber.setTextColor(getResources().getColor(R.color.white));
                        tvTimeNumber.setBackgroundResource(R.drawable.bg_key_selected);
                    } else {
                        tvTimeNumber.setTextColor(getResources().getColor(R.color.black));
                        tvTimeNumber.setBackgroundResource(R.drawable.bg_key_selector);
                    }
                    // Keys not in the allowed list are dimmed and disabled, so their tap listener
                    // is never reached and they cannot be selected.
                    if (number.isEnable()) {
                        tvTimeNumber.setAlpha(1f);
                        tvTimeNumber.setClickable(true);
                        tvTimeNumber.setEnabled(true);
                    } else {
                        tvTimeNumber.setAlpha(0.5f);
                        tvTimeNumber.setClickable(false);
                        tvTimeNumber.setEnabled(false);
                    }
                    tvTimeNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    rootView.setTag(number);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }
    }
}
