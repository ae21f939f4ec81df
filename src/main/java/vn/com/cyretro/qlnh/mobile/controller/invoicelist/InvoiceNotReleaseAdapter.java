/*
 * Shows a list of invoices as checkable rows in a RecyclerView and tracks which ones the user has
 * selected. Each row shows reference number, date and time, a net amount and a colored
 * release-status label; toggling its checkbox adds or removes that invoice in a selection list
 * that callers read through getSelectedInvoices. Selection can also be set in bulk, all or none or
 * by a list of reference numbers, and every selection change notifies one optional listener. A row
 * tap either opens the invoice detail activity with the invoice serialized to JSON, or toggles the
 * checkbox, depending on detailOnClick.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.object.service.ESAInvoice;

public class InvoiceNotReleaseAdapter extends RecyclerView.Adapter<InvoiceNotReleaseAdapter.InvoiceViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so clear() empties the caller's list too.
     */
    private List<ESAInvoice> invoices;
    /**
     * Membership uses List.contains/remove, so it relies on ESAInvoice equality; addSelected keeps
     * entries unique.
     */
    private List<ESAInvoice> selectedInvoices = new ArrayList<>();
    /**
     * When true, rows show the arrow and a tap opens details; when false, the arrow is hidden and
     * a tap toggles the row's checkbox instead.
     */
    private boolean detailOnClick = true;
    private OnInvoiceSelectedListener listener;

    public InvoiceNotReleaseAdapter(Context context, List<ESAInvoice> invoices) {
        this.context = context;
        this.invoices = invoices;
    }

    public interface OnInvoiceSelectedListener {
        void onInvoiceSelectionChanged();
    }

    class InvoiceViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView refNoText;
        TextView refDateText;
        TextView amountText;
        TextView statusText;
        ImageView arrowImage;
        LinearLayout rootView;

        public InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cbSelect);
            refNoText = itemView.findViewById(R.id.tvRefNo);
            refDateText = itemView.findViewById(R.id.tvRefDate);
            amountText = itemView.findViewById(R.id.tvRefAmount);
            statusText = itemView.findViewById(R.id.tvStatus);
            arrowImage = itemView.findViewById(R.id.imgEnterRight);
            rootView = itemView.findViewById(R.id.rootView);
        }

    }

    /**
     * Swaps the backing list but leaves selectedInvoices as it is.
     */
    public void setInvoices(List<ESAInvoice> invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }


    public void clear() {
        if (invoices != null) {
            invoices.clear();
        }
        if (selectedInvoices != null) {
            selectedInvoices.clear();
        }
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_invoice_not_release, parent, false);
        return new InvoiceViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        try {
            // Any exception while binding a row is logged and swallowed, so one bad invoice does
            // not stop the list from drawing.
            ESAInvoice saInvoice = invoices.get(position);
            if (saInvoice != null) {
                // The old listener is removed before setChecked; otherwise restoring the checked
                // state on a recycled row would fire onItemCheckedChanged for the invoice
                // previously bound there.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(isSelected(saInvoice));

                holder.refNoText.setText(saInvoice.getRefNo());
                String refDate = String.format("%s %s", DateUtils2.formatDate(saInvoice.getRefDate(), "dd/MM/yyyy"), DateUtils2.formatTime(saInvoice.getRefDate()));
                holder.refDateText.setText(refDate);

                // The delivery promotion is subtracted only when the invoice is not marked
                // receive-cash-with-promotion; e.g. total 100000 with promotion 20000 shows 80000,
                // and the result is clamped so it never shows below 0.
                double amount = saInvoice.getTotalAmount();
                if (!saInvoice.isReceiveCashWithPromotion() && saInvoice.getDeliveryPromotionAmount() > 0) {
                    amount -= saInvoice.getDeliveryPromotionAmount();
                }
                amount = amount > 0 ? amount : 0;
                String sAmount = CommonUtils.formatAmountFixed(amount);
                holder.amountText.setText(sAmount);
                // The label is hidden when the status is null and shown otherwise, so a recycled
                // row matches the invoice now bound to it.
                if (saInvoice.getStatusReleaseEInvoice() == null) {
                    holder.statusText.setVisibility(View.GONE);
                } else {
                    holder.statusText.setVisibility(View.VISIBLE);
                }
                EInvoiceReleaseStatus status = EInvoiceReleaseStatus.getStatus(saInvoice.getStatusReleaseEInvoice());
                int statusBgColor = statusColor(status);
                holder.statusText.setText(status.getName(context));
                holder.statusText.setTextColor(statusBgColor);

                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(16);
                // The label background is the status color at alpha 26 of 255, about 10 percent,
                // behind full-strength text; e.g. green 199530 becomes argb(26, 0x19, 0x95, 0x30).
                drawable.setColor(Color.argb(26, Color.red(statusBgColor), Color.green(statusBgColor), Color.blue(statusBgColor)));
                holder.statusText.setBackground(drawable);

                // Attached only after the checked state is restored, so from here on only user
                // toggles change the selection.
                holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemCheckedChanged(saInvoice, buttonView, isChecked));
                // The tag lets onItemClick read whichever invoice is currently bound to this
                // recycled holder.
                holder.rootView.setTag(saInvoice);
                holder.arrowImage.setVisibility(this.detailOnClick ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener((v) -> onItemClick(holder, v));
                holder.checkBox.setOnClickListener(InvoiceNotReleaseAdapter::onCheckBoxClicked);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // No action; selection is handled by the checked-change listener.
    private static void onCheckBoxClicked(View v) {
    }

    private void onItemCheckedChanged(ESAInvoice invoice, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            addSelected(invoice);
        } else {
            removeSelected(invoice);
        }
        if (this.listener != null) {
            this.listener.onInvoiceSelectionChanged();
        }
    }

    /**
     * In detail mode the invoice goes to DetailInvoiceMobileActivity as JSON under
     * KEY_BUNDLE_INVOICE inside a Bundle stored under KEY_BUNDLE_DETAIL_INVOICE.
     */
    private void onItemClick(InvoiceViewHolder holder, View v) {
        if(detailOnClick) {
            try {
                LinearLayout rootView = holder.rootView;
                ESAInvoice invoice = (ESAInvoice) rootView.getTag();
                if (invoice != null) {
                    Intent mIntent = new Intent(context, DetailInvoiceMobileActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("KEY_BUNDLE_INVOICE", GsonHelper.getDefaultGson().toJson(invoice));
                    mIntent.putExtra("KEY_BUNDLE_DETAIL_INVOICE", mBundle);
                    context.startActivity(mIntent);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }else {
                // Flipping the checkbox fires the checked-change listener, which updates the
                // selection and notifies the listener.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
        }
    }

    /**
     * Statuses not named in the switch leave the color at 0, which is fully transparent.
     */
    private int statusColor(EInvoiceReleaseStatus status) {
        int statusColor = 0;
        switch (status) {
            case NONE_CODE:
            case NOT_RELEASE:
                statusColor = Color.parseColor("#F79808");
                break;
            case RELEASE_ERROR:
            case SEND_ERROR:
            case REJECTED:
                statusColor = Color.parseColor("#CA0303");
                break;
            case RELEASING:
                statusColor = Color.parseColor("#DF5633");
                break;
            case GRANTED:
            case RELEASED:
                statusColor = Color.parseColor("#199530");
                break;
        }
        return statusColor;
    }

    @Override
    public int getItemCount() {
        return invoices != null ? invoices.size() : 0;
    }

    public List<ESAInvoice> getSelectedInvoices() {
        return selectedInvoices;
    }

    /**
     * A null or empty list leaves the current selection and listener untouched; otherwise the
     * selection is rebuilt with every invoice whose refNo appears in the list, in list order.
     */
    public void selectByRefNos(List<String> selectedRefNos) {
        try {
            if (selectedRefNos != null && !selectedRefNos.isEmpty()) {
                selectedInvoices.clear();
                for (int i = 0; i < invoices.size(); i++) {
                    ESAInvoice invoice = invoices.get(i);
                    if (selectedRefNos.contains(invoice.getRefNo())) {
                        selectedInvoices.add(invoice);
                    }
                }
                notifyDataSetChanged();
                if (this.listener != null) {
                    this.listener.onInvoiceSelectionChanged();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean isSelected(ESAInvoice invoice) {
        return selectedInvoices.contains(invoice);
    }

    private void addSelected(ESAInvoice invoice) {
        if (!selectedInvoices.contains(invoice)) {
            selectedInvoices.add(invoice);
        }
    }

    private void removeSelected(ESAInvoice invoice) {
        selectedInvoices.remove(invoice);
    }

    /**
     * Passing false, or having no invoices, clears the selection; either way the rows redraw and
     * the listener is notified.
     */
    public void selectAll(boolean selectAll) {
        selectedInvoices.clear();
        if (selectAll && invoices != null && !invoices.isEmpty()) {
            selectedInvoices.addAll(invoices);
        }
        notifyDataSetChanged();
        if (this.listener != null) {
            this.listener.onInvoiceSelectionChanged();
        }
    }

    public void setOnInvoiceSelectedListener(OnInvoiceSelectedListener listener) {
        this.listener = listener;
    }
}
