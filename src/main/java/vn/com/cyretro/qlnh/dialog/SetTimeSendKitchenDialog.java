/*
 * Shows a dialog for picking a kitchen-send time number from 1 up to a maximum passed in the
 * arguments. initData builds that list and splits it into pages of nine. A horizontal list shows
 * one entry per page, and a three-column grid shows the numbers of the chosen page. Choosing a
 * page updates selectedGroupIndex and reloads both adapters from timeGroups. Tapping a number
 * reports it to the listener and closes the dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewGroupTimeSendKitchenAdapter;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.TimeSendKitchen;

public class SetTimeSendKitchenDialog extends BaseDialogFragment {

    /**
     * Receives the number tapped in the grid, before the dialog dismisses itself.
     */
    public interface ISetTimeSendKitchenListener {
        void onTimeNumberSelected(int timeNumber);
    }

    @BindView(R.id.rcvTimeSendKitchen)
    RecyclerView rcvTimeSendKitchen;

    @BindView(R.id.rcvGroupTimeSendKitchen)
    RecyclerView rcvGroupTimeSendKitchen;

    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;

    @BindView(R.id.btn_title_dialog_close)
    LinearLayout btnClose;

    /**
     * Set through setListener; when it is null, a tap only dismisses the dialog.
     */
    ISetTimeSendKitchenListener listener;

    private int maxTimeNumber;
    private int selectedTimeNumber;
    private RecycleViewPinAdapter pinAdapter;
    private RecycleViewGroupTimeSendKitchenAdapter groupAdapter;
    /**
     * Pages of at most nine numbers each. They hold the same TimeSendKitchen objects as the full
     * list, so the selected flag set in initData shows on whichever page holds that number.
     */
    private List<List<TimeSendKitchen>> timeGroups;
    /**
     * Index into timeGroups of the page shown in the grid; it stays 0 when the selected number is
     * not found.
     */
    private int selectedGroupIndex;

    private void setupRecyclerViews() {
        try {
            // The grid is three columns wide, so a full page of nine fills three rows.
            rcvTimeSendKitchen.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
            pinAdapter = new RecycleViewPinAdapter(getContext());
            rcvTimeSendKitchen.setAdapter(pinAdapter);

            rcvGroupTimeSendKitchen.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            groupAdapter = new RecycleViewGroupTimeSendKitchenAdapter(getContext());
            // The page list and this dialog share selectedGroupIndex: a page tap stores the index
            // and reloads both lists, and getPositionSelected hands the same index back to the
            // group adapter.
            groupAdapter.setListener(new RecycleViewGroupTimeSendKitchenAdapter.IGroupTimeSendKitchenAdapterListener() {
                @Override
                public void onGroupTimeNumberSelected(int groupIndex) {
                    selectedGroupIndex = groupIndex;
                    reloadData();
                }

                @Override
                public int getPositionSelected() {
                    return selectedGroupIndex;
                }
            });
            rcvGroupTimeSendKitchen.setAdapter(groupAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    private void initData() {
        try {
            // The keys match those written by newInstance; a missing key reads as 0, which yields
            // an empty list.
            maxTimeNumber = getArguments().getInt("BUNDLE_KEY_MAX_TIME_NUMBER");
            selectedTimeNumber = getArguments().getInt("BUNDLE_KEY_TIME_SELECTED");
            List<TimeSendKitchen> timeList = new ArrayList<>();
            int i = 0;
            int timeIndex = 1;
            // The post-increment compares before counting, so the loop runs exactly maxTimeNumber
            // times and timeIndex yields 1 through maxTimeNumber.
            while (i++ < maxTimeNumber) {
                TimeSendKitchen timeSendKitchen = new TimeSendKitchen(timeIndex++, false);
                timeSendKitchen.setEnable(true);
                timeList.add(timeSendKitchen);
            }

            // Example: maxTimeNumber 20 gives pages [1..9], [10..18] and [19, 20].
            timeGroups = Lists.partition(timeList, 9);

            // Finds the page holding selectedTimeNumber and marks that number. With 20 numbers and
            // 12 selected, page 1 matches at position 2, so selectedGroupIndex becomes 1 and the
            // return ends the scan.
            for (int j = 0; j < timeGroups.size(); j++) {
                for (int k = 0; k < timeGroups.get(j).size(); k++) {
                    if (timeGroups.get(j).get(k).getTimeName() == selectedTimeNumber){
                        timeGroups.get(j).get(k).setSelected(true);
                        selectedGroupIndex = j;
                        return;
                    }
                }
            }
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    /**
     * Refills both adapters from timeGroups. The page list is rebuilt on each call so that it
     * redraws with the current selectedGroupIndex.
     */
    private void reloadData() {
        try {
            groupAdapter.clear();
            groupAdapter.addAll(timeGroups);
            groupAdapter.notifyDataSetChanged();

            pinAdapter.clear();
            // With no pages, this get throws and the exception is only logged.
            pinAdapter.addAll(timeGroups.get(selectedGroupIndex));
            pinAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    public SetTimeSendKitchenDialog() {
    }

    /**
     * Stores both values in the arguments bundle; initData reads them back under the same keys
     * when the view is built.
     */
    public static SetTimeSendKitchenDialog newInstance(int selectedTime, int maxTimeNumber) {
        SetTimeSendKitchenDialog dialog = new SetTimeSendKitchenDialog();
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_TIME_SELECTED", selectedTime);
        args.putInt("BUNDLE_KEY_MAX_TIME_NUMBER", maxTimeNumber);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_set_time_send_kitchen;
    }

    @Override
    public String getTAG() {
        return SetTimeSendKitchenDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View parentView) {
        try {
            ButterKnife.bind(this, parentView);

            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            tvTitle.setText(getString(R.string.popup_order_detail_title_item_times_send_kitchen));
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Order matters: reloadData uses both adapters from setupRecyclerViews, and the pages
            // and index from initData.
            setupRecyclerViews();
            initData();
            reloadData();
            // Brings the page that holds the selected number into view.
            rcvGroupTimeSendKitchen.smoothScrollToPosition(selectedGroupIndex);
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets a back press or a tap outside close the dialog, but only when it has a window.
        if (getDialog().getWindow() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Grid adapter over the numbers of one page; mData and mInflater come from
     * AbstractListAdapter.
     */
    public class RecycleViewPinAdapter extends AbstractListAdapter<TimeSendKitchen, RecycleViewPinAdapter.ViewHolder> {

        public RecycleViewPinAdapter(Context context) {
            super(context);
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        @Override
        public void onBindViewHolder(SetTimeSendKitchenDialog.RecycleViewPinAdapter.ViewHolder holder, int position) {
            holder.bind(mData.get(position), position);
        }

        @Override
        public SetTimeSendKitchenDialog.RecycleViewPinAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SetTimeSendKitchenDialog.RecycleViewPinAdapter.ViewHolder(mInflater.inflate(R.layout.item_time_send_kitchen_number, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tvTimeNumber)
            TextView tvTimeNumber;

            /**
             * Same view that is passed to the constructor; bind stores the current TimeSendKitchen
             * on it as a tag for the click handler.
             */
            private View itemView;

            public ViewHolder(View itemView) {

                super(itemView);
                this.itemView = itemView;
                ButterKnife.bind(this, itemView);

                tvTimeNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number is taken from the tag set by the latest bind, so a recycled
                        // holder reports the number it shows now. The dialog closes whether or not
                        // a listener is set.
                        if (listener != null) {
                            TimeSendKitchen timeNumber = (TimeSendKitchen) itemView.getTag();
                            listener.onTimeNumberSelected(timeNumber.getTimeName());
                        }
                        dismiss();
                    }
                });
            }

            public void bind(TimeSendKitchen timeNumber, int position) {
                try {
                    tvTimeNumber.setText(String.valueOf(timeNumber.getTimeName()));

                    // A selected number is drawn white on the selected key background; the others
                    // are black on the normal key selector.
                    if (timeNumber.isSelected()) {
                        tvTimeNumber.setTextColor(getResources().getColor(R.color.white));
                        tvTimeNumber.setBackgroundResource(R.drawable.bg_key_selected);
                    } else {
                        tvTimeNumber.setTextColor(getResources().getColor(R.color.black));
                        tvTimeNumber.setBackgroundResource(R.drawable.bg_key_selector);
                    }

                    // Disabled numbers are dimmed to half opacity and cannot be clicked; initData
                    // enables every number.
                    if (timeNumber.isEnable()) {
                        tvTimeNumber.setAlpha(1);
                        tvTimeNumber.setClickable(true);
                        tvTimeNumber.setEnabled(true);
                    } else {
                        tvTimeNumber.setAlpha(0.5f);
                        tvTimeNumber.setClickable(false);
                        tvTimeNumber.setEnabled(false);
                    }
                    tvTimeNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    // Must run on each bind, because the click listener reads this tag.
                    itemView.setTag(timeNumber);

                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }
    }

    /**
     * The listener is read only when a number is tapped.
     */
    public void setListener(ISetTimeSendKitchenListener listener) {
        this.listener = listener;
    }
}
