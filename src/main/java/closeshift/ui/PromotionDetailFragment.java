/*
 * Lists the promotion lines recorded for one shift and shows their invoice count and total amount.
 * newInstance stores the shift record ID in the arguments and onCreate reads it back. initView
 * binds the views, attaches the back listener and loads the rows. Loading groups consecutive rows
 * that share a bill number, gives each bill one background flag and marks only its first row as
 * parent. The nested adapter turns the flag's parity into alternating backgrounds and the parent
 * mark into a visible bill number, while updateView counts parent rows as invoices.
 */
package closeshift.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.object.ReportShiftDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PromotionDetailFragment extends BaseFragment {
    private String shiftRecordId;
    private List<ReportShiftDetail> details;
    private ImageView backButton;

    private TextView totalInvoiceView;
    private TextView totalAmountView;

    private RecyclerView promotionList;

    /**
     * Passing the ID through arguments lets it survive when the system recreates the fragment,
     * since the framework restores arguments but not plain fields.
     */
    public static PromotionDetailFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("KEY_SHIFT_RECORD_ID", id);
        PromotionDetailFragment fragment = new PromotionDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the fragment was built without arguments, getArguments returns null, the
            // exception is logged and the ID stays null, so loading returns early.
            shiftRecordId = getArguments().getString("KEY_SHIFT_RECORD_ID");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_promotion_detail_close_shift;
    }

    @Override
    protected String getTAG() {
        return PromotionDetailFragment.class.getSimpleName();
    }

    private void bindListeners() {
        try {
            backButton.setOnClickListener(this::closeFragment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadPromotionDetails() {
        try {
            // Returning here skips the adapter and the totals, leaving the list empty and the
            // total views with their layout text.
            if (shiftRecordId == null) {
                return;
            }

            details = SQLiteSAInvoiceBL.getInstance().getListPromotionDetailByShiftRecord(shiftRecordId);
            // With no rows a dialog is shown and the fragment removed, but execution continues: an
            // empty adapter is still set, and updateView writes zero invoices and a zero amount.
            if (details.isEmpty()) {
                (new MessageDialog2(getContext(),
                        getString(R.string.shift_report_msg_no_data_report)))
                        .show();
                getParentFragmentManager()
                        .beginTransaction()
                        .remove(this)
                        .commitAllowingStateLoss();
            }

            // Rows of the same bill share one background and only the first shows the bill number
            if (details.size() > 1) {
                // This relies on rows of one bill arriving next to each other. With a first-row
                // flag of 0 and bill numbers A, A, B, B, C, the flags become 0, 0, 1, 1, 2, and
                // the second and fourth rows lose parent. A row that starts a new bill keeps
                // whatever parent value it already had.
                for (int i = 1; i < details.size(); i++) {
                    if (details.get(i).getRefNo().equals(details.get(i - 1).getRefNo())) {
                        details.get(i).setParent(false);
                        details.get(i).setBackgroundFlag(details.get(i - 1).getBackgroundFlag());
                    } else {
                        details.get(i).setBackgroundFlag(details.get(i - 1).getBackgroundFlag() + 1);
                    }
                }
            }
            promotionList.setLayoutManager(new LinearLayoutManager(getContext()));
            promotionList.setAdapter(new PromotionAdapter2(details, requireContext()));

            updateView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateView() {
        try {
            double totalAmount = 0d;
            int totalInvoice = 0;
            // For rows A, A, B with amounts 10, 5 and 20, grouped as above, totalAmount is 35 and
            // totalInvoice is 2, since only the first A row and the B row are parents.
            for (ReportShiftDetail detail : details) {
                totalAmount += detail.getAmount();
                if (detail.isParent()) {
                    totalInvoice++;
                }
            }

            totalInvoiceView.setText(String.format(getString(R.string.income_in_shift_label_total_sainvoice), totalInvoice));
            totalAmountView.setText(CommonUtils.formatAmountFixed(totalAmount));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            backButton = view.findViewById(R.id.ivBack);
            promotionList = view.findViewById(R.id.rvPromotionDetail);
            totalInvoiceView = view.findViewById(R.id.tvTotalInvoice);
            totalAmountView = view.findViewById(R.id.tvTotalAmount);
            bindListeners();
            loadPromotionDetails();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The unused View parameter gives this method the OnClickListener shape, so it can be passed
     * as a method reference; commitAllowingStateLoss lets the removal run even after state was
     * saved.
     */
    private void closeFragment(View ignoredView) {
        getParentFragmentManager()
                .beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
    }

    /**
     * Holds the same list instance the loader already grouped, so the flags and parent marks are
     * in place before setAdapter is called.
     */
    private static class PromotionAdapter2 extends RecyclerView.Adapter<PromotionAdapter2.PromotionViewHolder> {
        private final List<ReportShiftDetail> details;
        private final Context context;

        public PromotionAdapter2(List<ReportShiftDetail> details2, Context context2) {
            details = details2;
            context = context2;
        }

        @NonNull
        @Override
        public PromotionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PromotionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_promotion_detail_close_shift,
                            parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PromotionViewHolder holder, int position) {
            holder.bindDetail(details.get(position));
        }

        @Override
        public int getItemCount() {
            return details.size();
        }

        private class PromotionViewHolder extends RecyclerView.ViewHolder {
            private final TextView amountView;
            private final TextView billNumberView;
            private final TextView promotionNameView;

            public PromotionViewHolder(@NonNull View itemView) {
                super(itemView);
                amountView = itemView.findViewById(R.id.tvAmount);
                billNumberView = itemView.findViewById(R.id.tvBillNumber);
                promotionNameView = itemView.findViewById(R.id.tvPromotionName);
            }

            private void bindDetail(ReportShiftDetail detail) {
                try {
                    billNumberView.setText(detail.getRefNo());
                    promotionNameView.setText(detail.getPromotionName());
                    amountView.setText(CommonUtils.formatAmountFixed(detail.getAmount()));

                    // Even flags get one drawable and odd flags the other, so adjacent bills
                    // alternate; a negative odd flag gives a remainder of -1 and also takes the
                    // odd branch.
                    if (detail.getBackgroundFlag() % 2 == 0) {
                        itemView.setBackgroundResource(R.drawable.selector_gray_setting_item);
                    } else {
                        itemView.setBackgroundResource(R.drawable.selector_gray_item_listview);
                    }

                    // INVISIBLE rather than GONE still reserves the bill number's space in the row
                    // layout.
                    billNumberView.setVisibility(detail.isParent() ? View.VISIBLE : View.INVISIBLE);

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }
    }
}
