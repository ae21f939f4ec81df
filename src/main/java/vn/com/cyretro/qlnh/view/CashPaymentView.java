/*
 * Builds a collapsible section that lists the child payment rows of a DetailncomeParent under a
 * header showing their count and formatted total. The constructor stores the context and parent,
 * then initView inflates the layout, wires the header tap to show or hide the detail area, creates
 * the adapter and calls bindData last, because bindData needs both the views and the adapter in
 * place.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ReportShiftDetailAdapter3;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.DetailncomeParent;

public class CashPaymentView extends LinearLayout {
    LinearLayout mainLayout;
    LinearLayout detailLayout;
    ReportShiftDetailAdapter3 adapter;
    ImageView dropdownIcon;
    TextView titleView;
    TextView totalView;
    RecyclerView recyclerView;
    private DetailncomeParent parent;
    private Context context;

    public CashPaymentView(Context context, DetailncomeParent parent) {
        super(context);
        this.context = context;
        this.parent = parent;
        initView(context);
    }

    /**
     * Fills the header from parent. The title format string gets the child count as text, 0 when
     * the list is null. The total is formatted by CommonUtils, and the adapter gets the list as it
     * stands. Any exception, for example from a null parent, is logged and leaves the views partly
     * filled.
     */
    private void bindData() {
        try {
            int number = parent.getLsChild() != null ? parent.getLsChild().size() : 0;
            titleView.setText(String.format(context.getString(R.string.cash_title), String.valueOf(number)));
            totalView.setText(CommonUtils.formatAmountFixed(parent.getTotalValue()));
            adapter.setData(parent.getLsChild());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_ca_payment, this);
        dropdownIcon = v.findViewById(R.id.ivDropdown);
        mainLayout = v.findViewById(R.id.lnMain);
        detailLayout = v.findViewById(R.id.lnDetail);
        titleView = v.findViewById(R.id.tvNumberCaPayment);
        totalView = v.findViewById(R.id.tvTotal);
        recyclerView = findViewById(R.id.rvData);
        // The section starts expanded with the ic_ep icon. The tap handler keeps visibility and
        // icon in step and switches to ic_cl when collapsed.
        detailLayout.setVisibility(VISIBLE);
        dropdownIcon.setBackgroundResource(R.drawable.ic_ep);
        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (detailLayout.getVisibility() == View.VISIBLE) {
                        detailLayout.setVisibility(View.GONE);
                        dropdownIcon.setBackgroundResource(R.drawable.ic_cl);
                    } else {
                        detailLayout.setVisibility(View.VISIBLE);
                        dropdownIcon.setBackgroundResource(R.drawable.ic_ep);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        // The adapter starts with no data. bindData must run after this point, or it would call
        // setData on a null adapter.
        adapter = new ReportShiftDetailAdapter3(context, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        bindData();
    }
}
