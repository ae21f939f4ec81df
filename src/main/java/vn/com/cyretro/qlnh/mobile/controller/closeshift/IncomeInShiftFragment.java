/*
 * Lists the invoices of one shift, either all of them or only those paid by one payment type, with
 * their count and total amount. The factory methods store the shift id, payment type and flags as
 * arguments. onAttach keeps the host CloseShiftActivity, onCreate copies the arguments into
 * fields, and onActivityCreated runs the matching query, fills an IncomeInShiftAdapter and calls
 * updateView for the totals. The back icon hands control back to the host activity.
 */
package vn.com.cyretro.qlnh.mobile.controller.closeshift;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.object.SAInvoice;

public class IncomeInShiftFragment extends BaseFragment {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rcvSAInvoice)
    RecyclerView rcvSAInvoice;
    @BindView(R.id.tvTotalQuantitySAInvoice)
    TextView tvTotalQuantitySAInvoice;
    @BindView(R.id.tvTotalSAInvoiceAmount)
    TextView tvTotalSAInvoiceAmount;

    private IncomeInShiftAdapter adapter;

    private CloseShiftActivity activity;

    private String shiftRecordId;
    private PaymentType paymentType;

    private boolean showWithPaymentType = false;

    /**
     * Stores no payment type, so onCreate reads the default 0 for it, and the flag false means the
     * whole shift is listed.
     */
    public static IncomeInShiftFragment newInstanceForShift(String shiftRecordId) {
        Bundle bundle = new Bundle();

        bundle.putString("KEY_SHIFT_RECORD_ID", shiftRecordId);
        bundle.putBoolean("KEY_IS_SHOW_WITH_PAYMENT_TYPE", false);
        IncomeInShiftFragment fragment = new IncomeInShiftFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The transfer flag is not stored here, so onActivityCreated reads it as false.
     */
    public static IncomeInShiftFragment newInstanceForPaymentType(String shiftRecordId, @NonNull PaymentType paymentType) {
        Bundle bundle = new Bundle();

        bundle.putString("KEY_SHIFT_RECORD_ID", shiftRecordId);
        bundle.putInt("KEY_PAYMENT_TYPE", paymentType.getValue());
        bundle.putBoolean("KEY_IS_SHOW_WITH_PAYMENT_TYPE", true);
        IncomeInShiftFragment fragment = new IncomeInShiftFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hiển thị danh sách hóa đơn thanh toán qua ngân hàng chuyển khoản và thẻ
     */
    public static IncomeInShiftFragment newInstanceForTransfer(String shiftRecordId, @NonNull PaymentType paymentType, boolean isTransferPayment) {
        Bundle bundle = new Bundle();

        bundle.putString("KEY_SHIFT_RECORD_ID", shiftRecordId);
        bundle.putInt("KEY_PAYMENT_TYPE", paymentType.getValue());
        bundle.putBoolean("KEY_IS_SHOW_WITH_PAYMENT_TYPE", true);
        // onActivityCreated reads this flag only for Germany and Vietnam.
        bundle.putBoolean("KEY_IS_TRANSFER_PAYMENT", isTransferPayment);
        IncomeInShiftFragment fragment = new IncomeInShiftFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected String getTAG() {
        return IncomeInShiftFragment.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_income_in_shift;
    }

    @Override
    protected void initView(View view) {

    }


    @OnClick(R.id.ivBack)
    void onClickBack() {
        try {
            // activity stays null when the host is not a CloseShiftActivity; the resulting
            // exception is logged and the tap does nothing.
            activity.replaceWithIncomeFragment(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void updateView() {
        try {
            tvTotalQuantitySAInvoice.setText(String.format(getString(R.string.income_in_shift_label_total_sainvoice), adapter.getItemCount()));
            double totalAmount = 0;
            // Each invoice is reduced by its delivery promotion and clamped at 0 on its own before
            // summing, so one large promotion never cuts into another invoice's amount. Example:
            // 50000, plus 30000 with a 40000 promotion not received as cash, gives 50000 + 0 =
            // 50000.
            for (SAInvoice saInvoice : adapter.getData()) {
                double totalAmountByInvoice = saInvoice.getTotalAmount();

                // Trừ tiền khuyến mãi giao hàng, không để số âm
                if (!saInvoice.isReceiveCashWithPromotion() && saInvoice.getDeliveryPromotionAmount() > 0) {
                    totalAmountByInvoice -= saInvoice.getDeliveryPromotionAmount();
                    if (totalAmountByInvoice < 0)
                        totalAmountByInvoice = 0;
                }
                totalAmount += totalAmountByInvoice;

            }
            tvTotalSAInvoiceAmount.setText(CommonUtils.formatAmountFixed(totalAmount));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (showWithPaymentType) {
                // The title changes only for payment-type lists: cash gets the in-shift money
                // label and every other type gets the credit label.
                tvTitle.setText((paymentType == PaymentType.CASH) ? R.string.print_shift_handover_in_shift_money : R.string.print_shift_handover_credit);
            }
            // Without a shift id nothing is loaded, the adapter stays null and updateView is not
            // called.
            if (shiftRecordId == null) return;
            adapter = new IncomeInShiftAdapter(getContext());
            List<SAInvoice> invoiceList = null;
            if (showWithPaymentType) {
                if (paymentType != null) {
                    // Germany and Vietnam query by payment type plus the transfer flag, which
                    // defaults to false. Elsewhere, card payments use the card query and every
                    // other type uses the payment-type query with the flag false.
                    if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                        boolean isTransferPayment = false;
                        if (getArguments() != null) {
                            isTransferPayment = getArguments().getBoolean("KEY_IS_TRANSFER_PAYMENT", false);
                        }
                        invoiceList = SQLiteSAInvoiceBL.getInstance()
                                .getPaidSAInvoiceByPaymentTypeForPhone(shiftRecordId, paymentType.getValue(), isTransferPayment);
                    } else {
                        if (paymentType == PaymentType.CARD) {
                            invoiceList = SQLiteSAInvoiceBL.getInstance()
                                    .getGetPaidSAInvoiceByCard(shiftRecordId);
                        } else {
                            invoiceList = SQLiteSAInvoiceBL.getInstance()
                                    .getPaidSAInvoiceByPaymentTypeForPhone(shiftRecordId, paymentType.getValue(), false);
                        }
                    }
                }
            } else {
                invoiceList = SQLiteSAInvoiceBL.getInstance().getAllSAInvoiceByByShiftRecordForPhone(shiftRecordId);
            }
            // A null result becomes an empty list, so the adapter and updateView work on zero rows
            // and show a count of 0 and a total of 0.
            if (invoiceList == null) invoiceList = new ArrayList<>();
            adapter.setData(invoiceList);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            rcvSAInvoice.setLayoutManager(manager);
            rcvSAInvoice.setAdapter(adapter);
            updateView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // onClickBack needs this reference; any other host leaves it null.
            if (context instanceof CloseShiftActivity) {
                activity = (CloseShiftActivity) context;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Without arguments, the exception is only logged and the fields keep their defaults:
            // no shift id, so onActivityCreated loads nothing.
            shiftRecordId = getArguments().getString("KEY_SHIFT_RECORD_ID");
            paymentType = PaymentType.getPaymentType(getArguments().getInt("KEY_PAYMENT_TYPE", 0));
            showWithPaymentType = getArguments().getBoolean("KEY_IS_SHOW_WITH_PAYMENT_TYPE");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
