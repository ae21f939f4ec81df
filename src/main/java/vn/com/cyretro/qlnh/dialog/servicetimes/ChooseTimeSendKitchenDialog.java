/*
 * Builds one TimeSendKitchen per round, splits them into pages, and shows two lists: a horizontal
 * strip of pages and a three-column grid with the rounds of the current page. Tapping a page
 * changes selectedGroupIndex and refills both lists. Tapping a round flags it as selected across
 * every page. Accept looks through all pages for the selected round, dismisses the dialog and
 * passes the round to the listener, or shows a message if none is selected. initView has to run
 * buildTimeNumbers, setupRecyclerViews and reloadData in that order.
 */
package vn.com.cyretro.qlnh.dialog.servicetimes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Lets the user pick the send-to-kitchen round for an order: rounds 1 to maxTimeNumber, nine per
 * page; only the rounds after the highest returned one that are not fully sent can be picked, and
 * the last round starts selected when it can be picked.
 */
public class ChooseTimeSendKitchenDialog extends BaseDialogFragment {
    private RecycleViewPinAdapter pinAdapter;
    private RecycleViewGroupTimeSendKitchenAdapter groupAdapter;
    private final int maxTimeNumber;
    /**
     * Rounds up to and including this number are disabled; with 0, only sent rounds are disabled.
     */
    private final int minTimeNumber;
    /**
     * Rounds in this list are disabled; it is checked with contains, so duplicates do no harm.
     */
    private final List<Integer> sentTimeNumbers;
    private final String orderNo;
    private final IChooseTimeSendKitchenListener listener;
    /**
     * Pages of rounds. The grid's click handler finds the tapped round among these objects by
     * identity, so the grid and these pages must hold the same instances.
     */
    private List<List<TimeSendKitchen>> timeGroups = new ArrayList<>();
    /**
     * Index of the page shown in the grid. It stays 0 unless the last round starts selected or the
     * user taps a page.
     */
    private int selectedGroupIndex;
    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rcvTimeSendKitchen)
    RecyclerView rcvTimeSendKitchen;
    @BindView(R.id.rcvGroupTimeSendKitchen)
    RecyclerView rcvGroupTimeSendKitchen;

    @SuppressLint("ValidFragment")
    public ChooseTimeSendKitchenDialog(int maxTimeNumber, int minTimeNumber, List<Integer> sentTimeNumbers, String orderNo, IChooseTimeSendKitchenListener listener) {
        this.maxTimeNumber = maxTimeNumber;
        this.minTimeNumber = minTimeNumber;
        // A null list is treated as no rounds sent.
        this.sentTimeNumbers = sentTimeNumbers != null ? sentTimeNumbers : new ArrayList<>();
        this.orderNo = orderNo;
        this.listener = listener;
    }

    private void buildTimeNumbers() {
        List<TimeSendKitchen> timeList = new ArrayList<>();
        // Example: maxTimeNumber 20, minTimeNumber 5 and sent [7] disable rounds 1 to 5 and 7.
        // Pages become 1-9, 10-18 and 19-20, and because 20 is enabled it is selected and
        // selectedGroupIndex becomes 2.
        for (int number = 1; number <= maxTimeNumber; number++) {
            TimeSendKitchen timeSendKitchen = new TimeSendKitchen(number, false);
            timeSendKitchen.setEnable(number > minTimeNumber && !sentTimeNumbers.contains(number));
            timeList.add(timeSendKitchen);
        }
        // Guava's partition returns consecutive sublist views of timeList, so flagging an element
        // of timeList also flags it in its page. The last page may hold fewer than nine rounds.
        timeGroups = Lists.partition(timeList, 9);
        // With maxTimeNumber at 0 or below there are no pages, so reloadData's lookup of page 0
        // fails and is logged.
        if (!timeList.isEmpty() && timeList.get(timeList.size() - 1).isEnable()) {
            timeList.get(timeList.size() - 1).setSelected(true);
            selectedGroupIndex = timeGroups.size() - 1;
        }
    }

    private void setupRecyclerViews() {
        // Three columns lay a full page of nine out as a three-by-three grid.
        rcvTimeSendKitchen.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        pinAdapter = new RecycleViewPinAdapter(getContext());
        rcvTimeSendKitchen.setAdapter(pinAdapter);
        rcvGroupTimeSendKitchen.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        groupAdapter = new RecycleViewGroupTimeSendKitchenAdapter(getContext());
        // Through getPositionSelected this listener exposes the current page to the strip's
        // adapter. A page tap stores the new index and rebuilds both lists.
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
    }

    /**
     * The strip gets every page and the grid gets only the page at selectedGroupIndex. Exceptions,
     * such as an index past the last page, are logged and not rethrown.
     */
    private void reloadData() {
        try {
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

    /**
     * The round selected on any page, or -1 when none is.
     */
    private int getSelectedTimeNumber() {
        // All pages are scanned, not only the shown one, because a round picked on one page stays
        // selected after switching pages.
        for (List<TimeSendKitchen> group : timeGroups) {
            for (TimeSendKitchen time : group) {
                if (time.isSelected()) {
                    return time.getTimeName();
                }
            }
        }
        return -1;
    }

    @Override
    protected int getDialogWidth() {
        // On tablets the dialog is 40 percent of the screen width, so a width of 1200 gives 480;
        // elsewhere it fills the width.
        if (getResources().getBoolean(R.bool.isTab)) {
            return (int) (AppConfig.screenWidth * 0.4);
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initView(View view) {
        try {
            // Binding must come first because every later step uses the bound views.
            ButterKnife.bind(this, view);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            tvDialogTitle.setText(getString(R.string.popup_order_detail_title_item_times_send_kitchen));
            // The format string takes the order number, then the round count; fromHtml lets the
            // string carry markup.
            tvContent.setText(Html.fromHtml(String.format(getString(R.string.content_choose_time_remind_kitchen), orderNo, maxTimeNumber)));
            // buildTimeNumbers sets selectedGroupIndex, setupRecyclerViews creates the adapters
            // that reloadData fills, and the scroll then moves the strip to the page just chosen.
            buildTimeNumbers();
            setupRecyclerViews();
            reloadData();
            rcvGroupTimeSendKitchen.smoothScrollToPosition(selectedGroupIndex);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_choose_time_send_kitchen;
    }

    @Override
    public String getTAG() {
        return ChooseTimeSendKitchenDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
    }

    @OnClick({R.id.dialog_key_btnCancel, R.id.ibtCancel})
    void closeDialog() {
        dismiss();
    }

    @OnClick(R.id.dialog_key_btnAccept)
    void clickAccept() {
        // Rounds start at 1, so any selected round passes the check and -1 means none. The dialog
        // is dismissed before the listener is told.
        int timeNumber = getSelectedTimeNumber();
        if (timeNumber > 0) {
            dismiss();
            if (listener != null) {
                listener.onTimeSelected(timeNumber);
            }
        } else {
            // Reached, for example, when the last round started disabled and the user tapped none.
            new MessageDialog2(getContext(), getString(R.string.message_remind_kitchen)).show();
        }
    }

    /**
     * Receives the chosen round, a number from 1 to maxTimeNumber.
     */
    public interface IChooseTimeSendKitchenListener {
        void onTimeSelected(int time);
    }

    /**
     * Grid of the rounds of one page; a tap selects that round and clears every other.
     */
    public class RecycleViewPinAdapter extends AbstractListAdapter<TimeSendKitchen, RecycleViewPinAdapter.ViewHolder> {

        public RecycleViewPinAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.item_time_send_kitchen_number, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(mData.get(position));
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tvTimeNumber)
            TextView tvTimeNumber;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                // The position is read at tap time, so the holder maps to the round it currently
                // shows. Disabled rounds never reach this handler because bind disables their
                // view.
                tvTimeNumber.setOnClickListener(v -> {
                    TimeSendKitchen picked = mData.get(getAdapterPosition());
                    for (List<TimeSendKitchen> group : timeGroups) {
                        for (TimeSendKitchen time : group) {
                            // Every other round on every page is cleared, so at most one round is
                            // selected at any time.
                            time.setSelected(time == picked);
                        }
                    }
                    // Only the grid is redrawn; the page strip is not notified.
                    notifyDataSetChanged();
                });
            }

            public void bind(TimeSendKitchen number) {
                tvTimeNumber.setText(String.valueOf(number.getTimeName()));
                // A selected round is drawn white on the selected key background. A disabled one
                // is drawn at half opacity and does not respond to taps.
                tvTimeNumber.setTextColor(getResources().getColor(number.isSelected() ? R.color.white : R.color.black));
                tvTimeNumber.setBackgroundResource(number.isSelected() ? R.drawable.bg_key_selected : R.drawable.bg_key_selector);
                tvTimeNumber.setAlpha(number.isEnable() ? 1f : 0.5f);
                tvTimeNumber.setEnabled(number.isEnable());
                tvTimeNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
        }
    }
}
