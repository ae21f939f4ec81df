/*
 * Adapts a list of e-invoice templates for a Spinner. The collapsed spinner shows only the chosen
 * template's series, while each dropdown row shows the series and the name, with a header strip on
 * the first row only. Dropdown rows reuse recycled views through a ViewHolder kept in the view
 * tag, while the collapsed view looks up its TextView on each call. setTemplates only replaces the
 * list, so the spinner shows the change once the adapter is notified.
 */
package app.invoice.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;

public class TemplateSpinnerAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports 0 and no position is requested from getItem.
     */
    private List<EInvoiceResponse.TemplateData> templates;
    private final LayoutInflater inflater;

    public TemplateSpinnerAdapter(Context context, List<EInvoiceResponse.TemplateData> templates) {
        this.templates = templates;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh row is inflated and its child views are cached once. A recycled row gets its
        // holder back from the tag, which avoids repeating findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_spinner_template, parent, false);
            holder.header = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.series = (TextView) convertView.findViewById(R.id.tvTemplateSeries);
            holder.templateName = (TextView) convertView.findViewById(R.id.tvTemplateName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every call, not only on inflation. A recycled view that once showed
        // row 0 may be reused for row 3 and would otherwise keep its header.
        holder.header.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.series.setText(getItem(position).getInvSeries());
        holder.templateName.setText(getItem(position).getTemplateName());

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        tv.setText(getItem(position).getInvSeries());

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0.
        return templates != null && !templates.isEmpty() ? templates.size() : 0;
    }

    @Override
    public EInvoiceResponse.TemplateData getItem(int position) {
        // There is no bounds check. Valid positions run from 0 to getCount() - 1.
        return templates.get(position);
    }

    public void setTemplates(List<EInvoiceResponse.TemplateData> templates) {
        this.templates = templates;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change meaning after setTemplates.
        return position;
    }

    /**
     * Holds the three child views found in the dropdown row layout.
     */
    private static class ViewHolder {
        LinearLayout header;
        TextView series;
        TextView templateName;
    }
}
