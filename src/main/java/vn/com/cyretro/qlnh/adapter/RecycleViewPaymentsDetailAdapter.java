/*
 * Keeps the payment lines entered against an amount due, plus a running sum of what they cover.
 * limit is the amount due, total is the sum of line values, offset is an extra deduction, and
 * getRemainingAmount combines the three. addPayment and setCash use the remaining amount to decide
 * whether to append a line, merge into a matching line, or restart the list. Entries whose card
 * icon type marks one of three special kinds survive every restart through refreshSpecialPayments,
 * and their rows hide the close area. The delete button only reports the line to the handler;
 * removal happens in removeItem or removeItemByKey.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;

public class RecycleViewPaymentsDetailAdapter extends AbstractListAdapter<PaymentTypeDetails, RecycleViewPaymentsDetailAdapter.PaymentViewHolder> {


    /**
     * Receives the line whose delete button was tapped. When it is null, taps do nothing.
     */
    IPaymentsDetailOnHandler handler;
    //Số tiền đã thanh toán
    private double total;
    /**
     * Extra amount subtracted only in getRemainingAmount; setCash compares total with limit alone.
     */
    private double offset = 0;
    /**
     * Amount due, fixed at construction.
     */
    private final double limit;

    public RecycleViewPaymentsDetailAdapter(Context context, double limit, IPaymentsDetailOnHandler handler) {
        super(context);
        this.handler = handler;
        this.limit = limit;
    }

    /**
     * Thêm phần tử
     */
    private void addItem(PaymentTypeDetails item) {
        // Appends at the end and adds the line value to total. Nothing is merged or checked
        // against the limit here; callers decide that.
        try {
            mData.add(item);
            notifyItemInserted(mData.size() - 1);
            total = BigDecimalUtils.add(total, item.getPaymentValue());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Rebuilds the list so it holds only the special entries, at most one of each kind (the first
     * found), in a fixed order. The lookups run before clear() because they scan the list being
     * cleared. total is not changed here, so every caller resets it afterwards.
     */
    private void refreshSpecialPayments() {
        try {
            PaymentTypeDetails packageMomo = findMomoPayment();
            PaymentTypeDetails packageTechcombank = findTechcombankPayment();
            PaymentTypeDetails packageVietinbank = findVietinbankPayment();
            mData.clear();
            // The first kind is kept only while its permission is on; its lookup also returns null
            // otherwise.
            if (packageMomo != null && PermissionManager.getInstance().isMoMoUsed()) {
                mData.add(packageMomo);
            }
            if (packageVietinbank != null) {
                mData.add(packageVietinbank);
            }
            if (packageTechcombank != null) {
                mData.add(packageTechcombank);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tìm kiếm vị trí phần tử là tiền mặt
     */
    private int findCashIndex() {
        // Returns the index of the first cash line, or -1 when there is none or the scan throws,
        // for example on a line with a null key.
        try {
            for (int i = 0; i < mData.size(); i++) {

                if (mData.get(i).getPaymentKey().equals("CASH"))
                    return i;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return -1;
    }

    /**
     * set lại tiền mặt cho list
     */
    public void setCash(double cash) {
        // Handles three cases. With no cash line and total already at or over limit, the list
        // restarts with the special entries plus the new cash line, and total is recomputed from
        // them. With no cash line and money still owed, the cash line is appended. An existing
        // cash line has its value replaced: with total 80 including cash 30, setCash(50) gives 80
        // - 30 + 50 = 100.
        try {
            if (findCashIndex() < 0) {
                if (total >= limit) {
                    refreshSpecialPayments();
                    // Seed with the cash amount, then add the value of each kept special entry.
                    total = cash;
                    for (PaymentTypeDetails kept : mData) {
                        total = BigDecimalUtils.add(total, kept.getPaymentValue());
                    }
                    mData.add(new PaymentTypeDetails("CASH", context.getString(R.string.shift_report_label_cash), cash));
                    notifyDataSetChanged();
                } else {
                    mData.add(new PaymentTypeDetails("CASH", context.getString(R.string.shift_report_label_cash), cash));
                    notifyItemInserted(mData.size() - 1);
                    total = BigDecimalUtils.add(total, cash);
                }
            } else {
                // Only the first cash line is updated, even when cash lines in other currencies
                // also exist.
                total = BigDecimalUtils.subtract(total, mData.get(findCashIndex()).getPaymentValue());
                total = BigDecimalUtils.add(total, cash);
                mData.get(findCashIndex()).setPaymentValue(cash);
                notifyItemChanged(findCashIndex());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thêm hình thức thanh toán vào paymenttypedetails
     */
    public void addPayment(PaymentTypeDetails itemPayment) {
        // Looks for a line with the same payment key that can absorb the new payment. A cash line
        // matches when the existing line has no currency model, or both carry the same currency
        // ID. Any other key matches only when neither line has a card number. With no match, the
        // payment is appended while money remains to pay; otherwise the list restarts with it.
        // With a match, the amounts are merged or replaced as described below.
        try {
            // A null list is replaced by an empty one so the scan below can run.
            if (mData == null) {
                mData = new ArrayList<>();
            }
            int index = -1;
            for (int i = 0; i < mData.size(); i++) {
                PaymentTypeDetails item = mData.get(i);
                if (item.getPaymentKey().equals(itemPayment.getPaymentKey())) {
                    // If the existing cash line has a currency model but the new cash payment has
                    // none, the two lines are not merged.
                    if (itemPayment.getPaymentKey().equals("CASH") && (item.getCurrencyConverterModel() == null || (itemPayment.getCurrencyConverterModel() != null && item.getCurrencyConverterModel().getCurrencyID().equals(itemPayment.getCurrencyConverterModel().getCurrencyID())))) {
                        //so sánh dùng cho tiền mặt
                        index = i;
                        break;
                    } else if (!itemPayment.getPaymentKey().equals("CASH") && (TextUtils.isEmpty(item.getCardNo()) && TextUtils.isEmpty(itemPayment.getCardNo()))) {
                        //gộp số tiền cho các loại giao dịch khác
                        index = i;
                        break;
                    }
                }
            }
            if (index < 0) {
                //Trường hợp danh sách chưa có item này.
                if (getRemainingAmount() > 0.0) {
                    //Chưa gộp hình thức thanh toán, cộng vào tổng thu.
                    addItem(itemPayment);
                } else {
                    // Already fully paid: the list restarts with the special entries plus this
                    // payment, and total is rebuilt as this payment's value plus each special
                    // entry's value. The card icon checks skip any entry of the payment's own
                    // kind, so the new payment is not counted twice when a lookup returns it.
                    // Example: a new payment of 50 plus one other special entry of 20 gives total
                    // 70.
                    refreshSpecialPayments();
                    mData.add(itemPayment);
                    notifyDataSetChanged();
                    total = itemPayment.getPaymentValue();

                    PaymentTypeDetails packageMomo = findMomoPayment();
                    if (packageMomo != null) {
                        if (itemPayment.getCardIconType() != CardType2.MOMO.getValue()) {
                            total += packageMomo.getPaymentValue();
                        }
                    }
                    PaymentTypeDetails packageTechcombank = findTechcombankPayment();
                    if (packageTechcombank != null) {
                        if (itemPayment.getCardIconType() != CardType2.TECHCOMBANK.getValue()) {
                            total += packageTechcombank.getPaymentValue();
                        }
                    }
                    PaymentTypeDetails packageVietinbank = findVietinbankPayment();
                    if (packageVietinbank != null) {
                        if (itemPayment.getCardIconType() != CardType2.VIETINBANK.getValue()) {
                            total += packageVietinbank.getPaymentValue();
                        }
                    }
                }


            } else {
                //Trường hợp danh sách đã có item
                if (!TextUtils.equals(itemPayment.getPaymentKey(), "CASH") && !TextUtils.equals(itemPayment.getPaymentKey(), "TRANSFER") && PermissionManager.getInstance().isCardRecognitionAllowed()) {
                    //gộp số tiền cho thẻ
                    total = BigDecimalUtils.add(total, itemPayment.getPaymentValue());
                    // Card lines other than cash and transfer are always merged while card
                    // recognition is allowed. Their values add, and their converted amounts add
                    // through PreciseNumber.
                    double newPaymentValue = itemPayment.getPaymentValue() + mData.get(index).getPaymentValue();
                    double ConvertedAmount = PreciseNumber.add(itemPayment.getConvertedAmount(), mData.get(index).getConvertedAmount()).getValue();
                    mData.get(index).setPaymentValue(newPaymentValue);
                    mData.get(index).setConvertedAmount(ConvertedAmount);
                } else {

                    // Cash, transfer, or cards without recognition. When nothing remains to pay,
                    // the line's value is replaced; otherwise the amounts are merged. Example of
                    // replacement: a cash line of 40, remaining 0 and a new cash payment of 70
                    // leave the line at 70 and raise total by 30.
                    if (getRemainingAmount() <= 0.0) {
                        total = BigDecimalUtils.subtract(total, mData.get(index).getPaymentValue());
                        total = BigDecimalUtils.add(total, itemPayment.getPaymentValue());
                        mData.get(index).setPaymentValue(itemPayment.getPaymentValue());
                        mData.get(index).setConvertedAmount(itemPayment.getConvertedAmount());
                    } else {
                        //gộp số tiền cho các loại giao dịch khác
                        total = BigDecimalUtils.add(total, itemPayment.getPaymentValue());
                        double newPaymentValue = itemPayment.getPaymentValue() + mData.get(index).getPaymentValue();
                        double ConvertedAmount = PreciseNumber.add(itemPayment.getConvertedAmount(), mData.get(index).getConvertedAmount()).getValue();
                        mData.get(index).setPaymentValue(newPaymentValue);
                        mData.get(index).setConvertedAmount(ConvertedAmount);
                    }
                }
                // Only the matched row is redrawn, since the list size does not change on this
                // path.
                notifyItemChanged(index);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Returns false on a null or empty list, or when the scan throws.
     */
    public boolean hasCashPayment() {
        boolean result = false;
        try {
            if (mData != null && mData.size() > 0) {
                for (PaymentTypeDetails item : mData) {
                    if (item.getPaymentKey().equals("CASH")) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * Amount due minus total minus offset. For example, limit 100, total 60 and offset 10 give 30;
     * the result is negative when overpaid.
     */
    public double getRemainingAmount() {
        return BigDecimalUtils.subtract(BigDecimalUtils.subtract(limit, total), offset);
    }

    /**
     * Sums every cash line, because addPayment keeps cash lines in different currencies apart. The
     * local total shadows the field and leaves it unchanged. Returns 0.0 on a null or empty list
     * or when the scan throws.
     */
    public double getCashTotal() {
        try {
            PreciseNumber total = PreciseNumber.createZero();
            if (mData != null && mData.size() > 0) {
                for (PaymentTypeDetails item : mData) {
                    if (item.getPaymentKey().equals("CASH")) {
                        total.addValue(item.getPaymentValue());
                    }
                }
            }
            return total.getValue();
        } catch (Exception e) {
            CommonUtils.logException(e);
            return 0.0;
        }
    }

    /**
     * Returns the first entry with this card icon type, but only while its permission is on;
     * otherwise returns null.
     */
    public PaymentTypeDetails findMomoPayment() {
        try {
            if (mData != null && !mData.isEmpty()) {
                for (PaymentTypeDetails item :
                        mData) {
                    if (PermissionManager.getInstance().isMoMoUsed()) {
                        if (item.getCardIconType() == CardType2.MOMO.getValue()) {
                            return item;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Returns the first entry whose card type is 2 and whose payment name matches, only while the
     * corresponding permission is on.
     */
    public PaymentTypeDetails findQrisPayment() {
        try {
            if (mData != null && mData.size() > 0) {
                for (PaymentTypeDetails item : mData) {
                    if (PermissionManager.getInstance().isQrisUsed()) {
                        if (item.getCardType() == 2) {
                            if (item.getPaymentName().equals("QRIS")) {
                                return item;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Unlike the first special lookup, neither this lookup nor the next one checks a permission.
     */
    public PaymentTypeDetails findTechcombankPayment() {
        try {
            if (mData != null && !mData.isEmpty()) {
                for (PaymentTypeDetails item :
                        mData) {
                    if (item.getCardIconType() == CardType2.TECHCOMBANK.getValue()) {
                        return item;
                    }
                }

            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
        return null;
    }

    public PaymentTypeDetails findVietinbankPayment() {
        try {
            if (mData != null && !mData.isEmpty()) {
                for (PaymentTypeDetails item :
                        mData) {
                    if (item.getCardIconType() == CardType2.VIETINBANK.getValue()) {
                        return item;
                    }
                }
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
        return null;
    }

    /**
     * Returns true when every line has the given key, including when the list is null or empty. A
     * null key matches only null keys.
     */
    public boolean onlyKey(String key) {
        if (mData != null && !mData.isEmpty()) {
            for (PaymentTypeDetails item :
                    mData) {
                if (!TextUtils.equals(key, item.getPaymentKey())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Walks from the end and removes by each line's key. Once one line is left, removeItemByKey
     * sets total to 0 and keeps only the special entries, so those can remain afterwards.
     */
    public void removeAll() {
        if (mData != null && !mData.isEmpty()) {
            for (int i = mData.size() - 1; i >= 0; i--) {
                removeItemByKey(mData.get(i).getPaymentKey());
            }
        }
    }

    /**
     * @param item xóa khỏi list
     */
    public void removeItem(PaymentTypeDetails item) {
        // With more than one line, removes the last line that equals item (by equals) and
        // subtracts its value; nothing changes if no line is equal. With one line or none, the
        // argument is ignored: total becomes 0 and the list keeps only the special entries.
        try {
            if (mData.size() > 1) {
                for (int i = mData.size() - 1; i >= 0; i--) {
                    if (mData.get(i).equals(item)) {
                        total = BigDecimalUtils.subtract(total, mData.get(i).getPaymentValue());
                        mData.remove(i);
                        notifyItemRemoved(i);
                        break;
                    }
                }
            } else {
                total = 0.0;
                refreshSpecialPayments();
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Follows the same rules as removeItem, but matches on payment key instead of equals.
     */
    public void removeItemByKey(String key) {
        try {
            if (mData.size() > 1) {
                for (int i = mData.size() - 1; i >= 0; i--) {
                    if (mData.get(i).getPaymentKey().equals(key)) {
                        total = BigDecimalUtils.subtract(total, mData.get(i).getPaymentValue());
                        mData.remove(i);
                        notifyItemRemoved(i);
                        break;
                    }
                }
            } else {
                total = 0.0;
                refreshSpecialPayments();
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public interface IPaymentsDetailOnHandler {
        void deleteItem(PaymentTypeDetails paymentItem);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same view type, taken from the global currency-conversion setting. In
        // onCreateViewHolder, 1 selects the international layout.
        return CommonUtils.isCurrencyConversionEnabled() ? 1 : 0;
    }

    public double getLimit() {
        return limit;
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleViewPaymentsDetailAdapter.PaymentViewHolder holder, int position) {
        holder.bind(mData.get(position));
    }

    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int itemLayout = viewType == 0 ?
                R.layout.item_payments_detail :
                R.layout.item_payments_detail_international;
        View view = mInflater.inflate(itemLayout, parent, false);
        return new PaymentViewHolder(view);
    }

    /**
     * Takes effect on the next getRemainingAmount call; total and the list are left unchanged.
     */
    public void setOffset(double offset) {
        this.offset = offset;
    }

    public class PaymentViewHolder extends RecyclerView.ViewHolder {
        final private TextView nameView;
        final private TextView authCodeView;
        final private TextView moneyView;
        final private ImageButton deleteButton;
        final private TextView currencyView;
        final private TextView convertedView;
        final private LinearLayout closeLayout;
        /**
         * The line currently bound. The delete click handler reads it, so a recycled holder
         * reports the line it now shows.
         */
        private PaymentTypeDetails item;

        public PaymentViewHolder(@NonNull View itemView) {
            super(itemView);
            //**** Khai báo view trong view holder ****//
            nameView = itemView.findViewById(R.id.tv_payments_name);
            authCodeView = itemView.findViewById(R.id.tvAuthenCode);
            moneyView = itemView.findViewById(R.id.tv_payments_money);
            deleteButton = itemView.findViewById(R.id.img_payments_delete);
            currencyView = itemView.findViewById(R.id.tvCurrencyID);
            convertedView = itemView.findViewById(R.id.tvConvertedAmount);
            closeLayout = itemView.findViewById(R.id.llClose);
        }

        public void bind(PaymentTypeDetails item) {

            this.item = item;
            //**** Hiện thị item ra view ****//
            if (TextUtils.isEmpty(item.getCardNo()))
                nameView.setText(this.item.getPaymentName());
            else {
                nameView.setText(String.format("%s (%s)", this.item.getPaymentName(), this.item.getCardNo()));
            }
            if (TextUtils.isEmpty(this.item.getAuthenCode()))
                authCodeView.setVisibility(View.GONE);
            else {
                authCodeView.setVisibility(View.VISIBLE);
                authCodeView.setText(String.format(context.getString(R.string.authorization_code_string_format), this.item.getAuthenCode()));
            }
            moneyView.setText(CommonUtils.formatAmountFixed(this.item.getPaymentValue()));

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOuterAdapter().handler != null && PaymentViewHolder.this.item != null) {
                        getOuterAdapter().handler.deleteItem(PaymentViewHolder.this.item);
                    }
                }
            });
            // The converted amount and currency appear only when the line has a currency model.
            // Otherwise they are cleared if this layout contains those views.
            if (this.item.getCurrencyConverterModel() != null) {
                convertedView.setText(CommonUtils.formatAmountFixed(this.item.getConvertedAmount()));
                currencyView.setText(this.item.getCurrencyConverterModel().getCurrencyID());

            } else if (convertedView != null && currencyView != null) {
                convertedView.setText("");
                currencyView.setText("");
            }
            // Special entries hide the close area. INVISIBLE still keeps its space in the layout.
            // The first kind counts as special only while its permission is on, matching its
            // lookup.
            boolean isHide = (item.getCardIconType() == CardType2.MOMO.getValue() && PermissionManager.getInstance().isMoMoUsed())
                    || item.getCardIconType() == CardType2.TECHCOMBANK.getValue()
                    || item.getCardIconType() == CardType2.VIETINBANK.getValue();
            closeLayout.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        }

        final RecycleViewPaymentsDetailAdapter getOuterAdapter() {
            return RecycleViewPaymentsDetailAdapter.this;
        }
    }
}
