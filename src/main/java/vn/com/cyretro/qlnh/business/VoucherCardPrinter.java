package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import cashdrawer.TextFormatter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Class VoucherCardPrinter.java
 * In phiếu
 *
 */
public class VoucherCardPrinter extends PrintJobBase {
    // Phiếu ở đây
    private final VoucherCard voucherCard;

    /**
     * Khởi tạo
     *
     * @param context     : Context
     * @param mPrintInfo   : Thông tin máy in
     */
    public VoucherCardPrinter(Context context, VoucherCard mVoucherCard, PrintInfo mPrintInfo) {
        // The base constructor opens the driver and sets the widths before the voucher is stored;
        // voucherCard is not used until getPrintData.
        super(context, mPrintInfo);
        voucherCard = mVoucherCard;
    }

    /**
     * In phiếu
     *
     */
    private void printVoucher() {
        try {
            // 1. Thiết lập thông số mặc định
            printDriver.SetDefaultSetting();

            // 2. In tên nhà hàng.
            // Thuộc tính là In đậm và Font to. Canh giữa
            printDriver.SetBold((byte) 1);
            // Align mode 1 is passed for every heading in this method, which is what the file's
            // comments call centered.
            printDriver.SetAlignMode((byte) 1);
            // Enlarge 16 gives the large font for headings; 0 restores normal size for the
            // address.
            printDriver.SetFontEnlarge((byte) 16);
            // In tên nhà hàng
            printDriver.BT_Write(printInfo.getResName());
            // Xuống dòng
            printDriver.CR();

            // 3. In địa chỉ
            // Thuộc tính là Font thường
            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 0);
            // In địa chỉ
            printDriver.BT_Write(printInfo.getResAddress());
            // Xuống dòng
            printDriver.CR();
            // Xuống dòng
            printDriver.CR();

            // 4. In tên hóa đơn
            // Thuộc tính là Font to
            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 16);
            // In đậm
            printDriver.SetBold((byte) 1);
            //In label
            String printLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.close_book_voucher_label, "/");
            // In tên phiếu
            printDriver.BT_Write(printLabel);
            // Xuống dòng
            printDriver.CR();

            // 5. In mã hóa đơn
            // Thuộc tính là Font to
            printDriver.SetAlignMode((byte) 1);
            printDriver.SetFontEnlarge((byte) 16);
            // In đậm
            printDriver.SetBold((byte) 1);
            // Lấy mã phiếu
            String orderNo = !TextUtils.isEmpty(voucherCard.getVoucherCardCode()) ? voucherCard.getVoucherCardCode() : "";
            // In mã 
            printDriver.BT_Write(context.getString(R.string.issue_voucher_label_print_voucher_code, orderNo));
            // Xuống dòng
            printDriver.CR();

            // 6. Xuống dòng
            printDriver.CR();

            // 7. In ngày sử dụng:
            printDriver.SetDefaultSetting();
            // Lấy title
            String printIssueDateTitle = printLabel(R.string.issue_voucher_label_print_issue_date);

            // Lấy giá trị ngày sử dụng
            String printIssueDateValue = String.format("%s", DateUtils2.formatDateShort(voucherCard.getPurchaseDate()));
            // In Value
            writeLinesWithRightColumn(printIssueDateValue, maxCharsSize1 - printIssueDateTitle.length(), printIssueDateTitle.length());

            // 8. In thời gian sử dụng:
            // In Title
            printDriver.SetDefaultSetting();
            // In đậm
            printDriver.SetBold((byte) 1);
            // Lấy label
            String printTime = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.issue_voucher_label_print_applicable_time, "/");
            // In label
            printDriver.BT_Write(printTime);

            // In Thời gian áp dụng
            printDriver.SetDefaultSetting();

            // A null expiry date means the voucher never expires and prints the unlimited text
            // instead of a date range.
            Date date = voucherCard.getExpiredDate();
            if (date == null) {
                // Nếu không có ngày hết hạn thì sẽ là vô hạn
                writeLinesWithRightColumn(context.getString(R.string.issue_voucher_expired_date_unlimited), maxCharsSize1 - printTime.length(), printTime.length());
            } else {
                // Dữ liệu in ra
                String data = DateUtils2.formatDateShort(voucherCard.getPurchaseDate()) + " - " + DateUtils2.formatDateShort(date);
                // In Value
                writeLinesWithRightColumn(data, maxCharsSize1 - printTime.length(), printTime.length());
            }

            // 9. In Giá trị:
            // In Title
            printDriver.SetDefaultSetting();
            // In đậm
            printDriver.SetBold((byte) 1);
            // Lấy label
            String printVoucherValue = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.issue_voucher_label_print_voucher_value, "/");
            // In Title
            printDriver.BT_Write(printVoucherValue);

            // In giá trị phiếu
            printDriver.SetDefaultSetting();
            // The label has already been written without a line feed, so the value width is the
            // line width minus the label length. For example, a 32-character line and a
            // 12-character label leave 20 characters for the value, and later lines are indented
            // by 12.
            String voucherValue = CommonUtils.formatAmountFixed(voucherCard.getVoucherCardAmount());
            // In Value
            writeLinesWithRightColumn(voucherValue, maxCharsSize1 - printVoucherValue.length(), printVoucherValue.length());

            // 10. In Giá trị sử dụng:
            // In Title
            printDriver.SetDefaultSetting();
            // In đậm
            printDriver.SetBold((byte) 1);
            // Lấy label
            String printUsedValue = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.issue_voucher_label_print_used_value, "/");
            // In Title
            printDriver.BT_Write(printUsedValue);

            // In giá trị sử dụng
            printDriver.SetDefaultSetting();
            // The used amount is not stored; it is worked out as card amount minus remaining, e.g.
            // 500000 - 120000 = 380000.
            PreciseNumber usedAmount = PreciseNumber.subtract(voucherCard.getVoucherCardAmount(), voucherCard.getRemainAmount());
            String usedingValue = CommonUtils.formatAmountFixed(usedAmount.getValue());
            // In Value
            writeLinesWithRightColumn(usedingValue, maxCharsSize1 - printUsedValue.length(), printUsedValue.length());

            // 11. In Giá trị còn lại:
            // In Title
            printDriver.SetDefaultSetting();
            // In đậm
            printDriver.SetBold((byte) 1);
            // Lấy label
            String printRemainValue = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.issue_voucher_label_print_remain_value, "/");
            // In Title
            printDriver.BT_Write(printRemainValue);

            // In giá trị còn lại
            printDriver.SetDefaultSetting();
            String remainValue = CommonUtils.formatAmountFixed(voucherCard.getRemainAmount());
            // In Value
            writeLinesWithRightColumn(remainValue, maxCharsSize1 - printRemainValue.length(), printRemainValue.length());

            // Xuống dòng
            printDriver.CR();
        } catch (Exception ex) {
            // Any failure part way through is only logged, so getPrintData still returns whatever
            // bytes were written before it.
            CommonUtils.logException(ex);
        }
    }

    /**
     * In label đậm và trả về nội dung label
     *
     * @param label
     */
    private String printLabel(int label) {
        // In Title
        printDriver.SetDefaultSetting();
        // In đậm
        printDriver.SetBold((byte) 1);
        // Lấy label
        String printLabel = TextFormatter.getLocalizedText(context, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), label, "/");
        // In Title
        printDriver.BT_Write(printLabel);
        // Trả về thiết lập mặc định
        printDriver.SetDefaultSetting();

        // The label text is returned so the caller can use its length as the indent for the value
        // column.
        return printLabel;
    }

    /**
     * Trả dữ liệu in
     *
     * @return
     */
    public byte[] getPrintData() {
        // Khởi táo biến in
        printDriver.Begin();
        // In hóa đơn
        printVoucher();
        // Kết thúc quá trình in
        printDriver.endPage();
        // Cắt hóa đơn
        printDriver.CutPaper();
        // Trả dữ liệu in
        return printDriver.getByteArrayOutputStream().toByteArray();
    }
}
