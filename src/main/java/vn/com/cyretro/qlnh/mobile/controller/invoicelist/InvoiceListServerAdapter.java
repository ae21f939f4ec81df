/*
 * Shows invoices fetched from the server in a RecyclerView, one row per SAInvoice taken from the
 * inherited data list. onCreateViewHolder inflates a row and builds a Holder, whose constructor
 * decides once whether the row opens the invoice detail screen. onBindViewHolder then hands each
 * position's invoice to Holder.bindData, which fills the texts, amount and status icon and stores
 * the invoice as the row's tag for the click handler to read.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.object.SAInvoice;

public class InvoiceListServerAdapter extends AbstractListAdapter<SAInvoice, InvoiceListServerAdapter.Holder> {

    /**
     * Read only in the Holder constructor, so setDetailClickEnabled must be called before rows are
     * created; rows built earlier keep the setting they saw.
     */
    private boolean detailClickEnabled = false;

    public InvoiceListServerAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SAInvoice item = data.get(position);
        holder.bindData(item, position);
    }

    @Override
    public Filter getFilter() {
        // Filtering is done server-side via search keywords
        return null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_invoice_server_mobile, parent, false);
        return new Holder(view);
    }

    public void setDetailClickEnabled(boolean enabled) {
        this.detailClickEnabled = enabled;
    }

    public class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgEnterRight)
        ImageView imgEnterRight;
        @BindView(R.id.rootView)
        LinearLayout rootView;
        @BindView(R.id.tvRefNo)
        TextView tvRefNo;
        @BindView(R.id.tvRefDate)
        TextView tvRefDate;
        @BindView(R.id.tvRefAmount)
        TextView tvRefAmount;
        @BindView(R.id.ivIconStatus)
        ImageView ivIconStatus;

        View rootItemView;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.rootItemView = itemView;

            // Evaluated once per holder at creation time, not on each bind.
            if (detailClickEnabled) {
                imgEnterRight.setVisibility(View.VISIBLE);
                rootView.setClickable(true);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The tag is set in bindData, so a recycled row opens the invoice it
                            // shows now rather than the one it showed when the listener was
                            // attached.
                            SAInvoice invoice = (SAInvoice) view.getTag();
                            if (invoice != null) {
                                Intent intent = new Intent(context, DetailInvoiceMobileActivity.class);
                                Bundle data = new Bundle();

                                // The invoice travels as a Gson JSON string inside a nested
                                // Bundle, so the detail activity has to read extra
                                // KEY_BUNDLE_DETAIL_INVOICE and then key KEY_BUNDLE_INVOICE inside
                                // it.
                                data.putString("KEY_BUNDLE_INVOICE", GsonHelper.getGson().toJson(invoice));

                                intent.putExtra("KEY_BUNDLE_DETAIL_INVOICE", data);
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                imgEnterRight.setVisibility(View.GONE);
                rootView.setClickable(false);
            }
        }

        public void bindData(SAInvoice allData, int position) {
            rootView.setTag(allData);

            tvRefNo.setText(allData.getRefNo());

            String refDate = DateUtils2.formatDate(allData.getRefDate(), "dd/MM/yyyy");
            // Date part as dd/MM/yyyy and time part from DateUtils2.formatTime, joined by one
            // space.
            tvRefDate.setText(String.format("%s %s", refDate, DateUtils2.formatTime(allData.getRefDate())));

            double totalAmount = allData.getTotalAmount();
            // The delivery promotion is subtracted only when the invoice is not flagged as
            // receiving cash with the promotion; for example a total of 100000 with a promotion of
            // 20000 shows 80000.
            if (allData.isReceiveCashWithPromotion() == false && allData.getDeliveryPromotionAmount() > 0) {
                totalAmount = totalAmount - allData.getDeliveryPromotionAmount();
            }

            // Negative results are shown as 0: a total of 50000 with a promotion of 70000 gives
            // -20000 and displays 0.
            tvRefAmount.setText(CommonUtils.formatAmountFixed(totalAmount > 0 ? totalAmount : 0));

            EInvoiceReleaseStatus status = EInvoiceReleaseStatus.getStatus(allData.getStatusReleaseEInvoice());
            // REJECTED gets the danger icon, NOT_RELEASE and RELEASE_ERROR get the not-released
            // icon, and any other status hides it. Each branch sets visibility explicitly because
            // holders are reused, so an icon shown for an earlier invoice would otherwise stay on
            // the row.
            if (status == EInvoiceReleaseStatus.REJECTED) {
                ivIconStatus.setImageResource(R.drawable.ic_danger);
                ivIconStatus.setVisibility(View.VISIBLE);
            } else if (status == EInvoiceReleaseStatus.NOT_RELEASE || status == EInvoiceReleaseStatus.RELEASE_ERROR) {
                ivIconStatus.setImageResource(R.drawable.ic_not_release);
                ivIconStatus.setVisibility(View.VISIBLE);
            } else {
                ivIconStatus.setVisibility(View.GONE);
            }
        }

    }
}
