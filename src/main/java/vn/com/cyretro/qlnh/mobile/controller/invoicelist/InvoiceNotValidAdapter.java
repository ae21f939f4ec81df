/*
 * Shows SAInvoice records as rows, each with reference number, date and time, a payable amount and
 * a colored release-status badge. onBindViewHolder hands the row's invoice to Holder.bind, which
 * also stores the invoice as the row's tag. When row clicks are enabled at holder creation,
 * tapping a row reads that tag and opens DetailInvoiceMobileActivity with the invoice serialized
 * to JSON. Status colors come from getStatusColor, which all holders share.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

public class InvoiceNotValidAdapter extends AbstractListAdapter<SAInvoice, InvoiceNotValidAdapter.Holder> {

    /**
     * Read only inside the Holder constructor, so changing it affects only holders created
     * afterwards, not rows already on screen.
     */
    private boolean rowClickEnabled = false;

    public InvoiceNotValidAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public InvoiceNotValidAdapter.Holder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the row's layout params are resolved against it.
        return new InvoiceNotValidAdapter.Holder(
                inflater.inflate(R.layout.item_invoice_mobile, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(data.get(position), position);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvStatus) TextView tvStatus;
        @BindView(R.id.tvRefNo) TextView tvRefNo;
        @BindView(R.id.tvRefDate) TextView tvRefDate;
        @BindView(R.id.tvRefAmount) TextView tvRefAmount;
        @BindView(R.id.imgEnterRight) ImageView imgEnterRight;
        @BindView(R.id.rootView) LinearLayout rootView;

        View container;

        public Holder(View containerView) {
            super(containerView);
            ButterKnife.bind(this, containerView);
            this.container = containerView;

            if (rowClickEnabled) {
                imgEnterRight.setVisibility(View.VISIBLE);
                rootView.setClickable(true);
                // The listener reads the invoice from the view tag instead of capturing one,
                // because the holder is reused for other positions and bind replaces the tag each
                // time.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            SAInvoice invoice = (SAInvoice) v.getTag();
                            if (invoice != null) {
                                Intent intent = new Intent(context, DetailInvoiceMobileActivity.class);
                                Bundle bundle = new Bundle();
                                // The invoice travels as a JSON string inside a nested bundle
                                // under two keys, which the receiving screen has to unpack under
                                // the same names.
                                bundle.putString("KEY_BUNDLE_INVOICE", GsonHelper.getGson().toJson(invoice));
                                intent.putExtra("KEY_BUNDLE_DETAIL_INVOICE", bundle);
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

        public void bind(SAInvoice invoice, int position) {
            rootView.setTag(invoice);

            tvRefNo.setText(invoice.getRefNo());
            tvRefDate.setText(String.format(
                    "%s %s",
                    DateUtils2.formatDate(invoice.getRefDate(), "dd/MM/yyyy"),
                    DateUtils2.formatTime(invoice.getRefDate())
            ));

            // The delivery promotion is subtracted only when the invoice does not receive cash
            // with the promotion, and the result is then clamped at zero. For example, a total of
            // 150000 with a promotion of 20000 shows 130000. A total of 100000 with a promotion of
            // 120000 gives -20000 and shows 0.
            double refAmount = invoice.getTotalAmount();
            if (!invoice.isReceiveCashWithPromotion()
                    && invoice.getDeliveryPromotionAmount() > 0) {
                refAmount = refAmount - invoice.getDeliveryPromotionAmount();
            }

            refAmount = (refAmount > 0) ? refAmount : 0;
            tvRefAmount.setText(CommonUtils.formatAmount(refAmount));

            EInvoiceReleaseStatus status = EInvoiceReleaseStatus.getStatus(invoice.getStatusReleaseEInvoice());
            int colorStatus = getStatusColor(status);
            tvStatus.setText(status.getName(context));
            tvStatus.setTextColor(colorStatus);

            // Translucent rounded background tinted with the status color
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(16);
            // Alpha 26 out of 255 makes the badge background about 10 percent opaque in the status
            // color itself, so the colored text stays readable on it.
            shape.setColor(Color.argb(26, Color.red(colorStatus), Color.green(colorStatus), Color.blue(colorStatus)));
            tvStatus.setBackground(shape);
        }


    }

    private int getStatusColor(EInvoiceReleaseStatus status) {
        // Statuses outside the listed cases keep the value 0, which as a color int is fully
        // transparent.
        int colorStatus = 0;
        switch (status) {
            case REJECTED:
            case SEND_ERROR:
            case RELEASE_ERROR:
                colorStatus = Color.parseColor("#CA0303");
                break;
            case NOT_RELEASE:
            case NONE_CODE:
                colorStatus = Color.parseColor("#0873B9");
                break;
            case RELEASING:
                colorStatus = Color.parseColor("#DF5633");
                break;
            case RELEASED:
            case GRANTED:
                colorStatus = Color.parseColor("#199530");
                break;
        }
        return colorStatus;
    }

}
