/*
 * Fills the K80 cash payment layout from a CAPayment while the base constructor runs. Each label
 * gets its value, or the shared empty-content string when the value is null or blank. The template
 * check changes only the money format, and getTemptWidth returns the configured paper size
 * unchanged.
 */
package vn.com.cyretro.qlnh.printer.printcashpaymentview;

import android.content.Context;

import butterknife.ButterKnife;

import cashdrawer.TextFormatter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.object.CAPayment;
import vn.com.cyretro.qlnh.printer.object.PrintCashPaymentWrapper;

public class PrintCashPaymentViewK80 extends BasePrintCashPaymentView {
    public PrintCashPaymentViewK80(Context context, PrintCashPaymentWrapper printCashPaymentWrapper) {
        super(context, printCashPaymentWrapper);
    }

    protected boolean isNonDefaultTemplate() {
        // Any template but PRINT_TEMPLATE_1 counts as non-default, a null template included.
        return printInfo.getEPrintTemplate() != PrintTemplate.PRINT_TEMPLATE_1;
    }

    @Override
    public int getTemptWidth() {
        // Paper size straight from printInfo, with no K80-specific value.
        return printInfo.getPaperSize();
    }

    @Override
    public void fillPayment(CAPayment cashPayment) {
        // This must run before bind: the TextView fields are looked up in the views just inflated
        // into this layout, and a missing id would make the bind throw.
        inflater.inflate(R.layout.fragment_print_cash_payment_k80, this);
        ButterKnife.bind(this, this);

        // A failure part way is only logged; labels after the failing step keep their layout
        // defaults, and the view is still built.
        try {
            // Shown in place of any null or blank value below.
            String defaultContent = context.getString(R.string.content_print_empty);

            //Ten nha hang
            String restaurantName = CommonUtils.getRestaurantName();
            if (!CommonUtils.isNullOrBlank(restaurantName)) {
                tvRestaurantName.setText(restaurantName);
            } else {
                tvRestaurantName.setText(defaultContent);
            }

            //Dia chi nha hang
            String restaurantAddress = CommonUtils.getRestaurantAddress();
            if (!CommonUtils.isNullOrBlank(restaurantAddress)) {
                tvRestaurantAddress.setText(restaurantAddress);
            } else {
                tvRestaurantAddress.setText(defaultContent);
            }

            //Thoi gian
            String entertainOrderDate = null;
            if (cashPayment.getRefDate() != null) {
                // A null refDate skips formatting, so the string stays null and the fallback is
                // used.
                entertainOrderDate = DateUtils2.formatDate(cashPayment.getRefDate(), "dd/MM/yyyy");
            }
            if (!CommonUtils.isNullOrBlank(entertainOrderDate)) {
                // The date or the fallback is placed into the same format string.
                tvDate.setText(String.format(context.getString(R.string.print_entertain_order_date), entertainOrderDate));
            } else {
                tvDate.setText(String.format(context.getString(R.string.print_entertain_order_date), defaultContent));
            }

            //So hoa don
            if (!CommonUtils.isNullOrBlank(cashPayment.getRefNo())) {
                // The ref number or the fallback goes through the same format string.
                tvCashPaymentNumber.setText(String.format(context.getString(R.string.phone_invoice_ref_no), cashPayment.getRefNo()));
            } else {
                tvCashPaymentNumber.setText(String.format(context.getString(R.string.phone_invoice_ref_no), defaultContent));
            }

            //Doi tuong nhan

            if (!CommonUtils.isNullOrBlank(cashPayment.getObjectName())) {
                tvObjectReceive.setText(cashPayment.getObjectName());
            } else {
                tvObjectReceive.setText(defaultContent);
            }

            //Nguoi nhan
            if (!CommonUtils.isNullOrBlank(cashPayment.getContactName())) {
                tvReceiver.setText(cashPayment.getContactName());
            } else {
                tvReceiver.setText(defaultContent);
            }

            //Ly do chi
            if (!CommonUtils.isNullOrBlank(cashPayment.getReason())) {
                tvReasonPayment.setText(cashPayment.getReason());
            } else {
                tvReasonPayment.setText(defaultContent);
            }

            //Dia chi
            if (!CommonUtils.isNullOrBlank(cashPayment.getAddress())) {
                tvReceiveAddress.setText(cashPayment.getAddress());
            } else {
                tvReceiveAddress.setText(defaultContent);
            }

            //So tien
            tvTotalAmount.setText(TextFormatter.formatMoney(cashPayment.getTotalAmount(), isNonDefaultTemplate()));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
