/*
 * Renders one income category as a collapsible section: a header with a title and a formatted
 * total, a column-header row chosen by DetailIncomeType, and a RecyclerView of the child rows. The
 * constructor stores context, parent and type before initView, because initView finds the views
 * and then calls bindData, which reads all three. For PROMOTION parents, bindData also rewrites
 * the child rows so that adjacent rows with the same RefNo form one group, and the title counts
 * groups rather than rows. The section starts collapsed, except for a PROMOTION parent, which
 * opens expanded.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ReportShiftDetailAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.DetailIncomeType;
import vn.com.cyretro.qlnh.object.DetailncomeParent;

public class IncomeDetailView extends LinearLayout {
    private View rootView;
    private TextView titleView;
    private TextView totalView;
    private LinearLayout head1Layout;
    private LinearLayout head2Layout;
    private LinearLayout head3Layout;
    private LinearLayout head4Layout;
    private LinearLayout head5Layout;
    private LinearLayout head6Layout;
    private LinearLayout promotionLayout;
    private LinearLayout mainLayout;
    private LinearLayout detailLayout;
    private RecyclerView recyclerView;
    private ReportShiftDetailAdapter adapter;
    private ImageView iconView;
    /**
     * Chooses which header row bindData shows. The PROMOTION grouping and title check
     * parent.getType() instead, so the two can differ.
     */
    private DetailIncomeType type;
    private Context context;
    private DetailncomeParent parent;
    private void bindData() {
        try {
            // Only the header row matching type is made visible. A type not listed here leaves
            // every header row untouched.
            switch (type){
                case SELL:
                    head1Layout.setVisibility(View.VISIBLE);
                    break;
                case DEBT:
                    head2Layout.setVisibility(View.VISIBLE);
                    break;
                case DEPOSIT:
                    head3Layout.setVisibility(View.VISIBLE);
                    break;
                case REFUND_DEPOSIT:
                    head4Layout.setVisibility(View.VISIBLE);
                    break;
                case PROMOTION:
                    promotionLayout.setVisibility(View.VISIBLE);
                    break;
                case ISSUE_VOUCHER_CASH:
                    head5Layout.setVisibility(View.VISIBLE);
                    break;
                case ISSUE_VOUCHER_CARD:
                    head6Layout.setVisibility(View.VISIBLE);
                    break;
            }
            // Starts at 1 because the first row opens a group. Each RefNo change below adds one.
            int promotions = 1;
            if (parent.getLsChild() != null) {
                // rows sharing a RefNo form one promotion group
                if (parent.getType() == DetailIncomeType.PROMOTION && parent.getLsChild().size() > 1){
                    // Walks adjacent pairs. A row whose RefNo equals the one above is marked as
                    // not a parent and takes that row's background flag. A new RefNo adds one to
                    // the flag, so each group gets its own value. Example: RefNos A, A, B, B, C
                    // with a first flag f give f, f, f+1, f+1, f+2, and promotions ends at 3. Only
                    // adjacent rows join, so equal RefNos must already sit next to each other.
                    for (int i = 1; i < parent.getLsChild().size(); i++) {
                        if (parent.getLsChild().get(i).getRefNo().equals(parent.getLsChild().get(i - 1).getRefNo())){
                            //Group các lệnh trên 1 trường 1
                            parent.getLsChild().get(i).setParent(false);
                            parent.getLsChild().get(i).setBackgroundFlag(parent.getLsChild().get(i-1).getBackgroundFlag());
                        } else {
                            promotions++;
                            parent.getLsChild().get(i).setBackgroundFlag(parent.getLsChild().get(i-1).getBackgroundFlag() + 1);
                        }
                    }
                }
                // A new layout manager and adapter are created on every bind. setHasFixedSize
                // tells the RecyclerView that changes to its items do not change its own size.
                LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(manager);
                adapter = new ReportShiftDetailAdapter(context, type);
                adapter.setData(parent.getLsChild());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The title first shows the row count. For PROMOTION it is then overwritten with
                // the group count, so five rows in three RefNo groups read "(3)".
                titleView.setText(parent.getParentName() + " (" + String.valueOf(parent.getLsChild().size())+')');
                if (parent.getType() == DetailIncomeType.PROMOTION){
                    titleView.setText(parent.getParentName() + " (" + String.valueOf(promotions)+')');
                }
                totalView.setText(String.format(context.getString(R.string.sale_label_total_amount), CommonUtils.formatAmountFixed(parent.getTotalValue())));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.item_detail_income_layout, this);
        titleView = rootView.findViewById(R.id.txtTitle);
        recyclerView = rootView.findViewById(R.id.rvData);
        mainLayout = rootView.findViewById(R.id.lnMain);
        iconView = rootView.findViewById(R.id.imgIcon);
        detailLayout = rootView.findViewById(R.id.lnDetail);
        totalView = rootView.findViewById(R.id.txtTotal);
        iconView.setBackgroundResource(R.drawable.ic_cl);
        head1Layout = rootView.findViewById(R.id.lnHead1);
        head2Layout = rootView.findViewById(R.id.lnHead2);
        head3Layout = rootView.findViewById(R.id.lnHead3);
        head4Layout = rootView.findViewById(R.id.lnHead4);
        head5Layout = rootView.findViewById(R.id.lnHead5);
        head6Layout = rootView.findViewById(R.id.lnHead6);
        promotionLayout = rootView.findViewById(R.id.lnPromotionDetail);
        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (detailLayout.getVisibility() == View.VISIBLE) {
                        detailLayout.setVisibility(View.GONE);
                        iconView.setBackgroundResource(R.drawable.ic_cl);
                    } else {
                        detailLayout.setVisibility(View.VISIBLE);
                        iconView.setBackgroundResource(R.drawable.ic_ep);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        bindData();
        // Collapsing is applied after bindData, so the section starts closed and matches the ic_cl
        // icon set earlier. Only a PROMOTION parent is reopened and given the expanded icon.
        detailLayout.setVisibility(GONE);
        if (parent != null && parent.getType() == DetailIncomeType.PROMOTION){
            detailLayout.setVisibility(View.VISIBLE);
            iconView.setBackgroundResource(R.drawable.ic_ep);
        }
    }

    /**
     * The fields are assigned before initView because initView calls bindData, which reads parent
     * and type.
     */
    public IncomeDetailView(Context context, DetailncomeParent parent, DetailIncomeType type) {
        super(context);
        this.context = context;
        this.parent = parent;
        this.type = type;
        initView(context);
    }

    /**
     * This constructor leaves parent and type null, so the section binds nothing and starts
     * collapsed. Use the three-argument constructor.
     */
    public IncomeDetailView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initView(context);
    }
}
