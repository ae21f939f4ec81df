/*
 * Shows one delivery-platform order as a single scrolling list built from a flat mixed list of
 * objects: an OrderGrabHeader, OrderDetailGrab lines and an OrderGrabFooter. getItemViewType sorts
 * each object into one of four integer codes, onCreateViewHolder inflates the matching layout and
 * holder for that code, and onBindViewHolder hands the object to that holder's bindData, which
 * casts it back to its concrete type. The caller decides row order, because the adapter shows
 * items exactly as listed. The only shared state is the items list, which updateItems swaps out
 * before redrawing every row.
 */
package app.grab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.GrabCancelReason;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.object.OrderDetailGrab;
import vn.com.cyretro.qlnh.object.OrderGrab;
import vn.com.cyretro.qlnh.object.notification.EnumPartnerOrderState;

public class OrderGrabAdapter extends RecyclerView.Adapter<OrderGrabAdapter.BaseViewHolder> {
    private final Context context;
    /**
     * Mixed list of header, detail and footer objects; a null list shows no rows.
     */
    private List<Object> items;

    public OrderGrabAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Common base so onBindViewHolder can bind any row through bindData without knowing its type;
     * each subclass casts the Object to the type its view-type code guarantees.
     */
    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void bindData(Object item);
    }

    static class HeaderViewHolder extends BaseViewHolder {
        TextView orderNoView;
        TextView timeView;
        TextView timeDriverComeView;
        TextView customerInfoView;
        TextView noteView;
        LinearLayout layoutNote;
        LinearLayout layoutCustomerInfo;
        LinearLayout layoutCancelReason;
        TextView cancelReasonView;
        ImageView statusCancelIcon;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            orderNoView = itemView.findViewById(R.id.tvOrderNo);
            timeView = itemView.findViewById(R.id.tvTime);
            timeDriverComeView = itemView.findViewById(R.id.tvTimeDriverCome);
            customerInfoView = itemView.findViewById(R.id.tvCustomerInfo);
            noteView = itemView.findViewById(R.id.tvNote);
            layoutNote = itemView.findViewById(R.id.layoutNote);
            layoutCustomerInfo = itemView.findViewById(R.id.layoutCustomerInfo);
            layoutCancelReason = itemView.findViewById(R.id.layoutCancelReason);
            cancelReasonView = itemView.findViewById(R.id.tvCancelReason);
            statusCancelIcon = itemView.findViewById(R.id.ivStatusCancel);
        }

        @Override
        void bindData(Object item) {
            // The cast holds because only code 0, given to OrderGrabHeader, creates this holder;
            // the wrapped order must be non-null, since it is read without a check.
            OrderGrabHeader header = (OrderGrabHeader) item;
            OrderGrab order = header.getOrderGrab();
            orderNoView.setText(order.getBillNo());
            // Each block sets visibility in both branches because holders are recycled, so a row
            // hidden for one order would otherwise stay hidden for the next.
            if(order.getOrderDate() != null){
                String orderTime = DateUtils2.formatDate(order.getOrderDate(), "dd/MM/yyyy hh:mm a");
                timeView.setText(orderTime);
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }
            // The driver-arrival field is always blanked here.
            timeDriverComeView.setText("");
            // Builds "name(phone)": name N with phone P gives "N(P)", phone only gives "(P)", and
            // neither gives an empty string, which hides the row.
            StringBuilder customerInfo = new StringBuilder();
            if(order.getCustomerName() != null)
                customerInfo.append(order.getCustomerName());
            String customerPhone = order.getCustomerTel();
            if(!CommonUtils.isNullOrBlank(customerPhone))
                customerInfo.append("(").append(customerPhone).append(")");

            if(!CommonUtils.isNullOrBlank(customerInfo.toString())) {
                customerInfoView.setText(customerInfo.toString());
                layoutCustomerInfo.setVisibility(View.VISIBLE);
            } else {
                layoutCustomerInfo.setVisibility(View.GONE);
            }

            String note = order.getDeliveryNote();
            if (!CommonUtils.isNullOrBlank(note)) {
                noteView.setText(note);
                layoutNote.setVisibility(View.VISIBLE);
            } else {
                // The text is cleared as well as hidden so a recycled row keeps no note from a
                // previous order.
                noteView.setText("");
                layoutNote.setVisibility(View.GONE);
            }

            // StringUtils.equals is null-safe, so a null partner state counts as not cancelled.
            if(StringUtils.equals(order.getPartnerOrderState(), EnumPartnerOrderState.CANCELLED.getValue())) {
                String cancelReason = order.getCancelReasonName();
                // Reason fallback order: the stored cancel-reason name, then the GrabCancelReason
                // name looked up from the error message, then the raw error message itself.
                if(CommonUtils.isNullOrBlank(cancelReason) && !CommonUtils.isNullOrBlank(order.getErrorMessage())){
                    cancelReason = GrabCancelReason.getCancelReasonName(order.getErrorMessage());
                    if(CommonUtils.isNullOrBlank(cancelReason))
                        cancelReason = order.getErrorMessage();
                }
                // The cancel icon shows for every cancelled order, even when no reason text was
                // found and the reason row stays hidden.
                statusCancelIcon.setVisibility(View.VISIBLE);
                if (!CommonUtils.isNullOrBlank(cancelReason)) {
                    layoutCancelReason.setVisibility(View.VISIBLE);
                    cancelReasonView.setText(cancelReason);
                } else {
                    layoutCancelReason.setVisibility(View.GONE);
                }
            } else {
                statusCancelIcon.setVisibility(View.GONE);
                layoutCancelReason.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for a top-level order line, meaning an OrderDetailGrab whose parent id is null.
     */
    static class ItemViewHolder extends BaseViewHolder {
        TextView itemNameView;
        TextView quantityView;
        TextView amountView;
        TextView descriptionView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemNameView = itemView.findViewById(R.id.tvItemName);
            quantityView = itemView.findViewById(R.id.tvQuantity);
            amountView = itemView.findViewById(R.id.tvAmount);
            descriptionView = itemView.findViewById(R.id.tvDescription);

        }

        @Override
        void bindData(Object item) {
            OrderDetailGrab itemDetail = (OrderDetailGrab) item;
            if(itemDetail != null) {
                itemNameView.setText(itemDetail.getItemName());
                quantityView.setText(CommonUtils.formatQuantity(itemDetail.getQuantity()));
                amountView.setText(CommonUtils.formatAmountFixed(itemDetail.getAmount()));
                // The description row is hidden when blank; otherwise its text is wrapped in
                // parentheses, so "less ice" shows as "(less ice)".
                descriptionView.setVisibility(CommonUtils.isNullOrBlank(itemDetail.getDescription()) ? View.GONE : View.VISIBLE);
                descriptionView.setText(String.format("(%s)", itemDetail.getDescription()));

            }
        }
    }

    /**
     * Row for an OrderDetailGrab that has a parent id, drawn in its own layout without a
     * description field.
     */
    static class ChildViewHolder extends BaseViewHolder {
        TextView itemNameView;
        TextView quantityView;
        TextView amountView;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            itemNameView = itemView.findViewById(R.id.tvItemName);
            quantityView = itemView.findViewById(R.id.tvQuantity);
            amountView = itemView.findViewById(R.id.tvAmount);
        }

        @Override
        void bindData(Object item) {
            OrderDetailGrab itemChild = (OrderDetailGrab) item;
            if(itemChild != null) {
                // The "+ " prefix sets child lines apart from top-level ones, so "Cheese" shows as
                // "+ Cheese".
                itemNameView.setText("+ " + itemChild.getItemName());
                quantityView.setText(CommonUtils.formatQuantity(itemChild.getQuantity()));
                amountView.setText(CommonUtils.formatAmountFixed(itemChild.getAmount()));
            }
        }
    }

    static class FooterViewHolder extends BaseViewHolder {
        TextView totalItemAmountView;
        TextView discountAfterTaxView;
        TextView discountBeforeTaxView;
        TextView remainAmountView;
        TextView taxAmountView;
        LinearLayout layoutDiscountBeforeTax;
        LinearLayout layoutDiscountAfterTax;
        LinearLayout layoutTax;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            totalItemAmountView = itemView.findViewById(R.id.tvTotalItemAmount);
            discountAfterTaxView = itemView.findViewById(R.id.tvDiscountAmountAfterTax);
            discountBeforeTaxView = itemView.findViewById(R.id.tvDiscountAmountBeforeTax);
            remainAmountView = itemView.findViewById(R.id.tvRemainAmount);
            taxAmountView = itemView.findViewById(R.id.tvTaxAmount);
            layoutDiscountBeforeTax = itemView.findViewById(R.id.llDiscountBeforeTax);
            layoutDiscountAfterTax = itemView.findViewById(R.id.llDiscountAfterTax);
            layoutTax = itemView.findViewById(R.id.llTax);
        }

        @Override
        void bindData(Object item) {
            OrderGrabFooter footer = (OrderGrabFooter) item;
            // A null footer or a null order leaves the views as they were.
            if(footer != null && footer.getOrderGrab() != null) {
                OrderGrab footerOrder = footer.getOrderGrab();
                if (footerOrder != null) {
                    totalItemAmountView.setText(CommonUtils.formatAmountFixed(footerOrder.getSubtotal()));
                    double discountAmount = 0;
                    // The promotion is shown negated, so 15000 becomes -15000; a zero promotion
                    // keeps the 0 default.
                    if(footerOrder.getOtherPromotionAmount() != 0){
                        discountAmount = -1 * footerOrder.getOtherPromotionAmount();
                    }
                    // The same discount goes into both discount rows; the visibility rules below
                    // decide which row appears.
                    discountBeforeTaxView.setText(CommonUtils.formatAmountFixed(discountAmount));
                    discountAfterTaxView.setText(CommonUtils.formatAmountFixed(discountAmount));
                    remainAmountView.setText(CommonUtils.formatAmountFixed(footerOrder.getTotalAmount()));
                    // Tax uses formatAmount, while the other totals use formatAmountFixed.
                    taxAmountView.setText(CommonUtils.formatAmount(footerOrder.getTax()));
                    // For the INDO locale the tax row shows, and the discount appears in the
                    // after-tax row when tax is calculated before the promotion, otherwise in the
                    // before-tax row; other locales always use the after-tax row and hide tax.
                    if (PermissionManager.getNational() == NationalLocale.INDO) {
                        layoutDiscountBeforeTax.setVisibility(footerOrder.isCalcTaxBeforePromotion() ? View.GONE : View.VISIBLE);
                        layoutDiscountAfterTax.setVisibility(footerOrder.isCalcTaxBeforePromotion() ? View.VISIBLE : View.GONE);
                        layoutTax.setVisibility(View.VISIBLE);
                    } else {
                        layoutDiscountAfterTax.setVisibility(View.VISIBLE);
                        layoutDiscountBeforeTax.setVisibility(View.GONE);
                        layoutTax.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Keeps a reference to the given list rather than a copy, then redraws every row, since no
     * finer change is reported.
     */
    public void updateItems(List<Object> newItems) {
        try {
            this.items = newItems;
            notifyDataSetChanged();
        }  catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Codes: 0 header, 1 top-level detail, 2 footer, 3 anything else, meaning detail lines
        // with a parent id; onCreateViewHolder must use the same numbers.
        Object item = items.get(position);
        if (item instanceof OrderGrabHeader) {
            return 0;
        } else if(item instanceof OrderDetailGrab && ((OrderDetailGrab) item).getParentID() == null)
            return 1;
        else if(item instanceof  OrderGrabFooter)
            return 2;
        else
            return 3;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each case returns a holder whose bindData cast matches the objects getItemViewType gave
        // that code.
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.layout_order_grab_detail_header_view, parent, false);
                return new HeaderViewHolder(view);
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.layout_order_grab_item_view, parent, false);
                return new ItemViewHolder(view);
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.layout_order_grab_detail_footer_view, parent, false);
                return new FooterViewHolder(view);
            // Code 3 and any unknown code land here, so every such item must be an OrderDetailGrab
            // for the child holder's cast to succeed.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.layout_order_grab_child_item_view, parent, false);
                return new ChildViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OrderGrabAdapter.BaseViewHolder holder, int position) {
        // The holder was created for this position's view type, so its cast in bindData fits this
        // item.
        holder.bindData(items.get(position));
    }
}
