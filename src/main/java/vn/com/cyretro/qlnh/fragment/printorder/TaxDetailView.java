/*
 * A three-column tax row with a label, a before-tax amount and a tax amount, inflated from
 * view_tax_detail_invoice. The only constructor takes a PageType; for K58 it replaces the label's
 * layout params so its width comes from a weight resource. setTaxValues formats two doubles as
 * currency. setBoldTaxValues does the same and makes all three columns bold italic. setTexts
 * writes preformatted strings to the two amount columns only.
 */
package vn.com.cyretro.qlnh.fragment.printorder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PageType;

/**
 * Custom view for tax details row in invoice printing
 */
public class TaxDetailView extends LinearLayout {

    private Context context;
    private TextView labelView;
    private TextView beforeTaxView;
    private TextView taxView;

    public TaxDetailView(Context context, PageType pageType) {
        super(context);
        this.context = context;
        initViews(pageType);
    }

    private void initViews(PageType pageType) {
        LayoutInflater.from(context).inflate(R.layout.view_tax_detail_invoice, this);

        labelView = findViewById(R.id.tvTaxLabel);
        if (pageType == PageType.K58) {
            // A width of 0 with a weight lets the label take its weighted share of the row. Other
            // page types keep the params from the layout file.
            labelView.setLayoutParams(new TableRow.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT, context.getResources().getInteger(R.integer.weight_print_tax_label_k58)));
        }

        beforeTaxView = findViewById(R.id.tvBeforeTaxAmount);
        taxView = findViewById(R.id.tvTaxAmount);
    }

    public void setTaxValues(String label, double beforeTaxAmount, double taxAmount, boolean showCapitalText) {
        // The label is set as given, with no null-to-empty conversion, unlike the amount row
        // views.
        labelView.setText(label);
        beforeTaxView.setText(CommonUtils.formatCurrencyFixed(beforeTaxAmount, showCapitalText));
        taxView.setText(CommonUtils.formatCurrencyFixed(taxAmount, showCapitalText));
    }

    public void setTexts(String beforeTax, String tax) {
        // Each value gets one trailing space, for example "10%" becomes "10% ".
        beforeTaxView.setText(String.format("%s ", beforeTax));
        taxView.setText(String.format("%s ", tax));
        // Passing the current typeface keeps the font family and changes only the style. The style
        // is never reset, so a later setTaxValues on the same row still shows bold italic.
        beforeTaxView.setTypeface(beforeTaxView.getTypeface(), Typeface.BOLD_ITALIC);
        taxView.setTypeface(taxView.getTypeface(), Typeface.BOLD_ITALIC);
    }

    public void setBoldTaxValues(String label, double beforeTaxAmount, double taxAmount, boolean showCapitalText) {
        labelView.setText(label);
        labelView.setTypeface(labelView.getTypeface(), Typeface.BOLD_ITALIC);

        beforeTaxView.setText(CommonUtils.formatCurrencyFixed(beforeTaxAmount, showCapitalText));
        beforeTaxView.setTypeface(beforeTaxView.getTypeface(), Typeface.BOLD_ITALIC);

        taxView.setText(CommonUtils.formatCurrencyFixed(taxAmount, showCapitalText));
        taxView.setTypeface(taxView.getTypeface(), Typeface.BOLD_ITALIC);
    }
}
