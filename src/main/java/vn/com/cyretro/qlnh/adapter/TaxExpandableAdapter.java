/*
 * Shows invoice lines grouped by tax in an expandable list: each TaxWrapper is a group, and its
 * SAInvoiceDetail lines are the children. Group headers pick one of four labels from the wrapper's
 * Tax: rated VAT, no Tax (treated as service fee), policy discount, or not taxable. Children use a
 * service-fee row when the group's Tax is null and a tax row otherwise. Only the first child in a
 * group shows the column header. Exceptions raised inside a holder's bind are logged rather than
 * thrown.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConstants;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Tax;
import vn.com.cyretro.qlnh.object.TaxWrapper;

/**
 * Mô tả: Adapter for list view of tax
 */
public class TaxExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Kept as passed. getGroupCount treats null as zero groups; the other methods assume the list
     * is set.
     */
    private List<TaxWrapper> taxWrappers;

    public TaxExpandableAdapter(Context context, List<TaxWrapper> taxWrappers) {
        this.context = context;
        this.taxWrappers = taxWrappers;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.taxWrappers.get(groupPosition).getSAInvoiceDetail().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are hash codes, so they are not guaranteed unique. hasStableIds
        // returns false accordingly.
        return this.taxWrappers.get(groupPosition).getSAInvoiceDetail().get(childPosition).hashCode();
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Get data
        Tax tax = this.taxWrappers.get(groupPosition).getTax();
        // The group's detail list must be non-null and hold childPosition, or get throws here,
        // outside any catch.
        SAInvoiceDetail saInvoiceDetail = this.taxWrappers.get(groupPosition).getSAInvoiceDetail().get(childPosition);
        // inflate new layout and bind
        if (tax == null) {
            // Every call inflates a new row and ignores convertView, so child rows are not reused,
            // and the two child layouts can't be mixed up on recycling.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_tax_inventory_item_child, parent, false);
            ServiceChildViewHolder serviceChildViewHolder = new ServiceChildViewHolder(convertView);

            // Collects the distinct non-null service rates in the group, and isSingleRate is true
            // when there is at most one. For example, rates 5, 5 and null give {5}, which is true,
            // while 5 and 10 give false. The whole group is scanned each time a child row is
            // built.
            Set<Double> rateSet = new HashSet<>();
            for (SAInvoiceDetail invoiceDetail : this.taxWrappers.get(groupPosition).getSAInvoiceDetail()) {
                if (invoiceDetail.getServiceRate() != null) {
                    rateSet.add(invoiceDetail.getServiceRate());
                }
            }
            serviceChildViewHolder.bind(rateSet.size() <= 1, saInvoiceDetail, childPosition);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tax_inventory_item_child, parent, false);
            TaxChildViewHolder taxChildViewHolder = new TaxChildViewHolder(convertView);
            taxChildViewHolder.bind(tax, saInvoiceDetail, childPosition);
        }


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's detail list, which must be non-null.
        return this.taxWrappers.get(groupPosition).getSAInvoiceDetail().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.taxWrappers.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups, so the view shows nothing instead of failing.
        if (this.taxWrappers == null) return 0;
        return this.taxWrappers.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return this.taxWrappers.get(groupPosition).hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        TaxGroupViewHolder groupViewHolder;
        if (convertView == null) {
            // Unlike child rows, group rows are reused through a holder kept in the view's tag.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_tax_inventory_item_header, parent, false);
            groupViewHolder = new TaxGroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (TaxGroupViewHolder) convertView.getTag();
        }
        groupViewHolder.bind(this.taxWrappers.get(groupPosition), isExpanded, groupPosition);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Invoice lines are display-only and cannot be selected.
        return false;
    }

    /**
     * Binds one line of a taxed group: name, pre-tax amount and tax amount, with combo lines
     * indented.
     */
    public class TaxChildViewHolder {
        LinearLayout headerLayout;// title header
        TextView itemNameText;// tên hàng hoá
        TextView taxAmountText;// tiền thuế
        TextView preTaxTitleText;// tiêu đề tiền trước thuế
        TextView beforeTaxAmountText;// tiền trước thuế

        public TaxChildViewHolder(@NonNull View itemView) {
            itemNameText = itemView.findViewById(R.id.tvItemName);
            taxAmountText = itemView.findViewById(R.id.tvTaxAmount);
            beforeTaxAmountText = itemView.findViewById(R.id.tvBeforeTaxAmount);
            headerLayout = itemView.findViewById(R.id.lnHeader);
            preTaxTitleText = itemView.findViewById(R.id.tvTitlePreTax);
        }

        /**
         * Bind data
         *
         * @param tax
         * @param saInvoiceDetail
         * @param childPosition
         */
        void bind(Tax tax, SAInvoiceDetail saInvoiceDetail, int childPosition) {
            try {
                // The column header appears only above a group's first line; GONE takes it out of
                // the layout for the rest.
                if (childPosition == 0) {
                    headerLayout.setVisibility(View.VISIBLE);
                } else {
                    headerLayout.setVisibility(View.GONE);
                }
                // Name of item
                itemNameText.setText(saInvoiceDetail.getItemName());

                // Lines under the policy-discount tax id show their PWD pre-tax amount and a tax
                // of zero. Other lines show pre-tax minus the PWD part, computed with
                // PreciseNumber.subtract; for example, 100,000 with a PWD part of 20,000 shows
                // 80,000.
                if (!CommonUtils.isNullOrBlank(tax.getTaxID()) && StringUtils.equals(tax.getTaxID(), AppConstants.ID_INVOICE_DETAIL_DISCOUNT_FROM_POS)) {
                    // Số tiền trước thuế
                    beforeTaxAmountText.setText(CommonUtils.formatAmountFixed(saInvoiceDetail.getPreTaxAmountOfPWD()));
                    // Tiền thuế
                    taxAmountText.setText(CommonUtils.formatAmountFixed(0.0));
                } else {
                    // Số tiền trước thuế
                    beforeTaxAmountText.setText(CommonUtils.formatAmountFixed(PreciseNumber.subtract(saInvoiceDetail.getPreTaxAmount(),
                            saInvoiceDetail.getPreTaxAmountOfPWD()).getValue()));
                    // Tiền thuế
                    taxAmountText.setText(CommonUtils.formatAmountFixed(saInvoiceDetail.getTaxAmount()));
                }

                // Tổ hợp món
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemNameText.getLayoutParams();
                // A line with an addition id gets the margin_16dp start margin and italic text.
                // Both branches set the margin and style explicitly.
                if (saInvoiceDetail.getInventoryItemAdditionID() == null) {
                    layoutParams.setMarginStart(0);
                    itemNameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    layoutParams.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.margin_16dp));
                    itemNameText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                }
                // Applies the changed margin to the view.
                itemNameText.setLayoutParams(layoutParams);
                itemNameText.requestLayout();
                // The pre-tax column title depends on the national locale from PermissionManager.
                // Vietnam uses the generic amount label, and every other locale uses the
                // before-VAT label.
                if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    preTaxTitleText.setText(context.getString(R.string.common_label_amount));
                } else {
                    preTaxTitleText.setText(context.getString(R.string.provisional_total_amount_before_VAT));
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Binds a group header: a label with the line count, an optional VAT total, and the expand or
     * collapse icon.
     */
    public class TaxGroupViewHolder {
        LinearLayout rootLayout;// root layout
        TextView headerText;// tiêu đề
        TextView taxAmountText;// tiền thuế
        ImageView indicatorIcon;// icon expand

        public TaxGroupViewHolder(@NonNull View itemView) {
            rootLayout = itemView.findViewById(R.id.lnRoot);
            headerText = itemView.findViewById(R.id.tvHeader);
            taxAmountText = itemView.findViewById(R.id.tvTaxAmount);
            indicatorIcon = itemView.findViewById(R.id.ivIndicator);
        }

        /**
         * Bind data
         *
         * @param taxWrapper
         * @param isExpanded
         * @param groupPosition
         */
        void bind(TaxWrapper taxWrapper, boolean isExpanded, int groupPosition) {
            // Case order matters. The rated-VAT label needs a non-null Tax whose rate is at least
            // 0 and whose id is neither of the two excluded ids. A null Tax is checked next. A Tax
            // that fails the first test then goes to the discount check, and if that fails too it
            // is labelled not taxable; a Tax with a null rate lands there.
            try {
                // tax is not null
                // TH 2 (có thuế suất)
                if (taxWrapper.getTax() != null && taxWrapper.getTax().getTaxRate() != null
                        && taxWrapper.getTax().getTaxRate() >= 0
                        && !TextUtils.equals(taxWrapper.getTax().getTaxID(), "00000000-0000-0000-0000-000000000000")
                        && !TextUtils.equals(taxWrapper.getTax().getTaxID(), AppConstants.ID_INVOICE_DETAIL_DISCOUNT_FROM_POS)) {
                    // Thuế suất x% (số mặt hàng)
                    headerText.setText(String.format(context.getString(R.string.tax_dialog_detail_vat_rate),
                            CommonUtils.formatCoefficient(taxWrapper.getTax().getTaxRate()), taxWrapper.getSAInvoiceDetail().size()));
                    // Tổng tiền thuế GTGT: %s
                    taxAmountText.setText(String.format(context.getString(R.string.tax_dialog_vat_total_vat),
                            CommonUtils.formatAmountFixed(taxWrapper.getTotalVATAmount())));
                    // The VAT total shows only for rated and service-fee groups. The other
                    // branches hide it with INVISIBLE, which keeps its space. Each branch sets
                    // visibility because group rows are reused.
                    taxAmountText.setVisibility(View.VISIBLE);
                } else if (taxWrapper.getTax() == null) {
                    // TH 1 (không có thuế suất -> phí dịch vụ)
                    // Phí dịch vụ (số mặt hàng)
                    headerText.setText(context.getString(R.string.title_service_amount_with_count, String.valueOf(taxWrapper.getSAInvoiceDetail().size())));
                    // Tổng tiền thuế GTGT: %s
                    taxAmountText.setText(String.format(context.getString(R.string.tax_dialog_vat_total_vat),
                            CommonUtils.formatAmountFixed(taxWrapper.getTotalVATAmount())));
                    taxAmountText.setVisibility(View.VISIBLE);
                } else if (StringUtils.equals(taxWrapper.getTax().getTaxID(), AppConstants.ID_INVOICE_DETAIL_DISCOUNT_FROM_POS)) {
                    // TH 3 giảm giá theo chính sách
                    headerText.setText(context.getString(R.string.discount_vat) + " ("
                            + taxWrapper.getSAInvoiceDetail().size() + ")");
                    taxAmountText.setVisibility(View.INVISIBLE);
                } else {
                    // Không chịu thuế
                    headerText.setText(context.getString(R.string.provisional_title_not_apply_tax_rate) + " ("
                            + taxWrapper.getSAInvoiceDetail().size() + ")");
                    taxAmountText.setVisibility(View.INVISIBLE);
                }

                // set icon dropdown
                if (taxWrapper.getSAInvoiceDetail() != null && !taxWrapper.getSAInvoiceDetail().isEmpty()) {
                    // The collapse icon shows only for an expanded group that has lines. A null or
                    // empty list shows the expand icon.
                    if (isExpanded) {
                        indicatorIcon.setBackgroundResource(R.drawable.ic_collapse_gray);
                    } else {
                        indicatorIcon.setBackgroundResource(R.drawable.ic_expand_gray);
                    }
                } else {
                    indicatorIcon.setBackgroundResource(R.drawable.ic_expand_gray);
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * For item with id: R.laout.item_service_tax_inventory_item_child
     */
    public class ServiceChildViewHolder {
        LinearLayout headerLayout;// title
        TextView itemNameText;// tên hàng hoá
        TextView totalAmountText;// tổng tiền
        TextView serviceAmountTitle;// tiêu đề tiền phí
        TextView serviceAmountText;// tiền phí
        TextView taxPercentText;// thuế suất
        TextView taxAmountText;// tiền thuế

        /**
         * Binds one service-fee line: the amount the fee applies to, the fee, the tax rate and the
         * tax. Each view is null-checked in bind, so a layout without one still fills the others.
         */
        public ServiceChildViewHolder(@NonNull View itemView) {
            headerLayout = itemView.findViewById(R.id.lnHeader);
            itemNameText = itemView.findViewById(R.id.tvItemName);// tên hàng hoá
            totalAmountText = itemView.findViewById(R.id.tvTotalAmount);// tổng tiền
            serviceAmountTitle = itemView.findViewById(R.id.tvServiceAmountTitle);// tiêu đề số tiền phí
            serviceAmountText = itemView.findViewById(R.id.tvServiceAmount);// tiền phí
            taxPercentText = itemView.findViewById(R.id.tvTaxPercentForService);// thuế suất
            taxAmountText = itemView.findViewById(R.id.tvTaxAmount);// tiền thuế
        }

        /**
         * Bind data
         *
         * @param isSingleRate    phí dịch vụ được tính thuế suất
         * @param saInvoiceDetail SaInvoiceDetail
         */
        void bind(boolean isSingleRate, SAInvoiceDetail saInvoiceDetail, int chidlPosition) {
            try {
                // As with tax rows, only the first line of the group shows the header.
                if(chidlPosition == 0){
                    headerLayout.setVisibility(View.VISIBLE);
                } else {
                    headerLayout.setVisibility(View.GONE);
                }
                // Kept nullable, because the fee title needs to know whether this line has a rate
                // at all.
                Double serviceRate = saInvoiceDetail.getServiceRate();
                // Name of item
                if (itemNameText != null)
                    itemNameText.setText(saInvoiceDetail.getItemName());
                // Total amount
                double totalAmount = saInvoiceDetail.getAmountItemApplyServiceFee() == null ? 0.0 : saInvoiceDetail.getAmountItemApplyServiceFee();
                // A null base amount, fee amount or tax rate is shown as 0.
                if (totalAmountText != null) {
                    totalAmountText.setText(CommonUtils.formatAmountFixed(totalAmount));
                }
                // Service amount
                double serviceAmount = saInvoiceDetail.getServiceAmount() == null ? 0.0 : saInvoiceDetail.getServiceAmount();
                if (serviceAmountText != null) {
                    serviceAmountText.setText(CommonUtils.formatAmountFixed(serviceAmount));
                }
                // Tax rate
                double taxRate = saInvoiceDetail.getTaxRate() == null ? 0.0 : saInvoiceDetail.getTaxRate();
                // The rate is formatted with formatCoefficient and followed by a percent sign.
                if (taxPercentText != null) {
                    taxPercentText.setText(new StringBuilder(CommonUtils.formatCoefficient(taxRate)).append("%").toString());
                }
                // taxAmount
                if (taxAmountText != null) {
                    // The tax amount is passed through without a null default, unlike the amounts
                    // above.
                    taxAmountText.setText(CommonUtils.formatAmountFixed(saInvoiceDetail.getTaxAmount()));
                }
                String serviceFeeTitle;
                // Set title for service fee
                if (isSingleRate && serviceRate != null) {
                    // The rate appears in the fee title only when the group has at most one
                    // distinct rate and this line has one. A group with rates {5} gets the titled
                    // rate; a group with {5, 10} gets the plain title.
                    serviceFeeTitle = context.getString(R.string.title_service_amount_with_rate,
                            CommonUtils.formatCoefficient(serviceRate));
                } else {
                    serviceFeeTitle = context.getString(R.string.title_service_amount);
                }
                if (serviceAmountTitle != null)
                    serviceAmountTitle.setText(serviceFeeTitle);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

}
