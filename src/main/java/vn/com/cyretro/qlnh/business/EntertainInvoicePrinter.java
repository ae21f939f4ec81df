/*
 * Builds the printer byte stream for an entertainment expense slip from an SAInvoice and the
 * printer settings in PrintInfo. toPrintBytes runs the sections in a fixed order. The header holds
 * the restaurant name, address, title, slip number and dates. Next comes a block of bold labels
 * followed by dotted lines left blank for handwriting the employee, guest, purpose and amounts.
 * Last come the date line and the signature areas. Every section writes through the inherited
 * printDriver, resets styles with SetDefaultSetting, takes line widths from maxCharsSize1 or
 * maxCharsSize2, and gets its labels from TextFormatter.getLocalizedText using the template and
 * display language in printInfo.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import cashdrawer.TextFormatter;

import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class EntertainInvoicePrinter extends PrintJobBase {
  /**
   * Source of the reference number and the order and reference dates. No amounts are read from it;
   * the money lines stay blank for handwriting.
   */
  private SAInvoice invoice;

  public EntertainInvoicePrinter(Context context, SAInvoice invoice, PrintInfo printJob) {
    super(context, printJob);
    this.invoice = invoice;
  }

  /**
   * Begin must come first. The page is ended and the paper cut before the buffer is copied out, so
   * the returned bytes include the cut command.
   */
  public byte[] toPrintBytes() {
    printDriver.Begin();
    printHeader();
    printPaymentSummary();
    printDateAndSignatures();
    printDriver.endPage();
    printDriver.CutPaper();
    return printDriver.getByteArrayOutputStream().toByteArray();
  }

  private void printHeader() {
    String s;
    Date orderDate;
    // Starts from default styles so nothing set by earlier output carries over. Bold is applied
    // only when the restaurant-name style flag is on.
    printDriver.SetDefaultSetting();
    if (printInfo.isResNameStyle()) {
      printDriver.SetBold((byte) 1);
    }
    printDriver.SetAlignMode((byte) 1);

    // In tên nhà hàng
    printDriver.SetFontEnlarge((byte) 16);
    // The name is printed at enlarged size, so it is wrapped to maxCharsSize2. Normal-size text in
    // this class wraps to maxCharsSize1.
    writeTextBlock(printInfo.getResName(), maxCharsSize2);
    // In địa chỉ nhà hàng nếu có
    if (!TextUtils.isEmpty(printInfo.getResAddress())) {
      // Resets styles because the enlarged font from the name is still active. A null or empty
      // address skips this block entirely.
      printDriver.SetDefaultSetting();
      if (printInfo.isResAddressStyle()) {
        printDriver.SetBold((byte) 1);
      }
      printDriver.SetAlignMode((byte) 1);
      writeTextBlock(printInfo.getResAddress(), maxCharsSize1);
    }
    printDriver.CR();

    // In tên phiếu chi mục đích
    printDriver.SetFontEnlarge((byte) 16);
    // The title is enlarged and bold. The next line restores normal size, but bold stays on for
    // the slip number below.
    printDriver.SetBold((byte) 1);
    writeTextBlock(
        TextFormatter.getLocalizedText(
            context,
            printInfo.getEPrintTemplate(),
            printInfo.getEPrintDisplayLanguageType(),
            R.string.print_entertain_title,
            "/"),
        maxCharsSize2);
    printDriver.SetFontEnlarge((byte) 0);
    // In số phiếu
    if (PermissionManager.getNational() != NationalLocale.GERMANY) {
      // Outside Germany, the reference number is inserted into a localized format string. For
      // Germany, the bare reference number is printed without that text.
      writeTextBlock(
          String.format(
              TextFormatter.getLocalizedText(
                  context,
                  printInfo.getEPrintTemplate(),
                  printInfo.getEPrintDisplayLanguageType(),
                  R.string.print_entertain_no,
                  "/"),
              invoice.getRefNo()),
          maxCharsSize1);
    } else {
      writeTextBlock(invoice.getRefNo(), maxCharsSize1);
    }
    // Dates are handled in three cases. First, if either date is missing, one line shows the
    // reference date, or the order date if there is no reference date, or nothing if both are
    // null. Second, if both exist and format to the same day, one line shows that date with both
    // times. Third, otherwise two labelled lines are printed, one for each date.
    if (invoice.getOrderDate() == null || invoice.getRefDate() == null) {
      if (invoice.getRefDate() == null) {
        orderDate = invoice.getOrderDate();
      } else {
        orderDate = invoice.getRefDate();
      }
      printDriver.SetDefaultSetting();
      printDriver.SetBold((byte) 1);
      String currentLabel;
      currentLabel = TextFormatter.getLocalizedText(
          context,
          printInfo.getEPrintTemplate(),
          printInfo.getEPrintDisplayLanguageType(),
          R.string.print_entertain_date,
          "/");
      printDriver.BT_Write(currentLabel);
      printDriver.SetDefaultSetting();
      if (orderDate != null) {
        // This case uses a fixed day/month/year pattern with a 12-hour clock and AM/PM marker. The
        // other cases use the configured date and time formats.
        s = DateUtils2.formatWithLocale(orderDate, "dd/MM/yyyy hh:mm a", true);
      } else {
        s = "";
      }
      // The value gets the width left on the line after the bold label written just before it. The
      // label length is passed along with that width.
      writeLinesWithRightColumn(
          s, maxCharsSize1 - currentLabel.length(), currentLabel.length());

    } else {
      String orderDateLabel;
      // Compares formatted date strings rather than Date objects. Two timestamps on the same
      // calendar day under the configured format therefore match even when their times differ.
      if (TextUtils.equals(
          DateUtils2.formatDate(
              invoice.getOrderDate(), CommonUtils.getDateFormatOption().getActualValue()),
          DateUtils2.formatDate(
              invoice.getRefDate(), CommonUtils.getDateFormatOption().getActualValue()))) {
        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        String currentLabel;
        currentLabel = TextFormatter.getLocalizedText(
            context,
            printInfo.getEPrintTemplate(),
            printInfo.getEPrintDisplayLanguageType(),
            R.string.print_entertain_date,
            "/");
        printDriver.BT_Write(currentLabel);
        printDriver.SetDefaultSetting();
        // Produces the shared date followed by the order time and the reference time in
        // parentheses, separated by a dash.
        String formattedDate = String.format(
            "%s (%s - %s)",
            DateUtils2.formatDate(
                invoice.getRefDate(),
                CommonUtils.getDateFormatOption().getActualValue()),
            DateUtils2.formatWithLocale(
                invoice.getOrderDate(),
                CommonUtils.getTimeFormatOption().getActualValue(),
                true),
            DateUtils2.formatWithLocale(
                invoice.getRefDate(),
                CommonUtils.getTimeFormatOption().getActualValue(),
                true));
        writeLinesWithRightColumn(
            formattedDate,
            maxCharsSize1 - currentLabel.length(),
            currentLabel.length());

      } else {
        // The K58 label is fetched first and replaced by the K80 wording for any other paper size.
        // Only K58 paper gets the K58 wording.
        orderDateLabel = TextFormatter.getLocalizedText(
            context,
            printInfo.getEPrintTemplate(),
            printInfo.getEPrintDisplayLanguageType(),
            R.string.print_entertain_date_in_k58,
            "/");
        String orderDateK80 = TextFormatter.getLocalizedText(
            context,
            printInfo.getEPrintTemplate(),
            printInfo.getEPrintDisplayLanguageType(),
            R.string.print_entertain_date_in_k80,
            "/");
        if (paperSize != PageType.K58) {
          orderDateLabel = orderDateK80;
        }

        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        printDriver.BT_Write(orderDateLabel);

        printDriver.SetDefaultSetting();
        // The first line shows the order date and time. The block below repeats the label lookup
        // and prints the reference date and time in the same layout.
        writeLinesWithRightColumn(
            String.format(
                "%s %s",
                DateUtils2.formatWithLocale(
                    invoice.getOrderDate(),
                    CommonUtils.getDateFormatOption().getActualValue(),
                    true),
                DateUtils2.formatWithLocale(
                    invoice.getOrderDate(),
                    CommonUtils.getTimeFormatOption().getActualValue(),
                    true)),
            maxCharsSize1 - orderDateLabel.length(),
            orderDateLabel.length());
        orderDateLabel = TextFormatter.getLocalizedText(
            context,
            printInfo.getEPrintTemplate(),
            printInfo.getEPrintDisplayLanguageType(),
            R.string.print_entertain_date_in_k58,
            "/");
        String refDateK80 = TextFormatter.getLocalizedText(
            context,
            printInfo.getEPrintTemplate(),
            printInfo.getEPrintDisplayLanguageType(),
            R.string.print_entertain_date_in_k80,
            "/");
        if (paperSize != PageType.K58) {
          orderDateLabel = refDateK80;
        }

        printDriver.SetDefaultSetting();
        printDriver.SetBold((byte) 1);
        printDriver.BT_Write(orderDateLabel);

        printDriver.SetDefaultSetting();
        writeLinesWithRightColumn(
            String.format(
                "%s %s",
                DateUtils2.formatWithLocale(
                    invoice.getRefDate(),
                    CommonUtils.getDateFormatOption().getActualValue(),
                    true),
                DateUtils2.formatWithLocale(
                    invoice.getRefDate(),
                    CommonUtils.getTimeFormatOption().getActualValue(),
                    true)),
            maxCharsSize1 - orderDateLabel.length(),
            orderDateLabel.length());
      }
    }
    // In địa chỉ
    printDriver.SetDefaultSetting();
    // Bold label, then the value in default style with the remaining line width.
    printDriver.SetBold((byte) 1);
    String addressLabel;
    addressLabel = TextFormatter.getLocalizedText(
        context,
        printInfo.getEPrintTemplate(),
        printInfo.getEPrintDisplayLanguageType(),
        R.string.print_entertain_address,
        "/");
    printDriver.BT_Write(addressLabel);
    printDriver.SetDefaultSetting();
    // The address printed here comes from the restaurant option values, not from
    // printInfo.getResAddress used in the header.
    String address = CommonUtils.dbOptionValues.getRestaurantAddress();
    writeLinesWithRightColumn(
        address,
        maxCharsSize1 - addressLabel.length(),
        addressLabel.length());
    // In ghi chú
    printDriver.SetAlignMode((byte) 1);
    // Only the note label is printed, centred and followed by two blank lines. No note text is
    // written. The final SetDefaultSetting clears centring and bold before the payment block.
    String noteLabel = TextFormatter.getLocalizedText(
        context,
        printInfo.getEPrintTemplate(),
        printInfo.getEPrintDisplayLanguageType(),
        R.string.print_entertain_note,
        "/");
    printDriver.BT_Write(noteLabel);
    printDriver.CR();
    printDriver.CR();
    printDriver.SetDefaultSetting();
  }

  /**
   * Each entry writes a bold label, then dots filling the rest of the line up to maxCharsSize1.
   * For example, a 10-character label on a 32-character line gets 22 dots. Employee and guest each
   * get one extra full dotted line. Purpose gets two extra lines. Every line is followed by two
   * carriage returns to give handwriting room.
   */
  private void printPaymentSummary() {
    String s;
    printDriver.SetBold((byte) 1);
    s = TextFormatter.getLocalizedText(
        context,
        printInfo.getEPrintTemplate(),
        printInfo.getEPrintDisplayLanguageType(),
        R.string.print_entertain_employee_name,
        "/");
    printDriver.BT_Write(s);
    printDriver.SetDefaultSetting();
    printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1 - s.length()));
    printDriver.CR();
    printDriver.CR();
    printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1));
    printDriver.CR();
    printDriver.CR();

    printDriver.SetBold((byte) 1);
    s = TextFormatter.getLocalizedText(
        context,
        printInfo.getEPrintTemplate(),
        printInfo.getEPrintDisplayLanguageType(),
        R.string.print_entertain_person_name,
        "/");
    printDriver.BT_Write(s);
    printDriver.SetDefaultSetting();
    printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1 - s.length()));
    printDriver.CR();
    printDriver.CR();
    printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1));
    printDriver.CR();
    printDriver.CR();

    printDriver.SetBold((byte) 1);
    s = TextFormatter.getLocalizedText(
        context,
        printInfo.getEPrintTemplate(),
        printInfo.getEPrintDisplayLanguageType(),
        R.string.print_entertain_purpose,
        "/");
    printDriver.BT_Write(s);
    printDriver.SetDefaultSetting();
    printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1 - s.length()));
    printDriver.CR();
    printDriver.CR();
    printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1));
    printDriver.CR();
    printDriver.CR();
    printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1));
    printDriver.CR();
    printDriver.CR();

    printDriver.SetBold((byte) 1);
    s = TextFormatter.getLocalizedText(
        context,
        printInfo.getEPrintTemplate(),
        printInfo.getEPrintDisplayLanguageType(),
        R.string.print_entertain_total,
        "/");
    printDriver.BT_Write(s);
    printDriver.SetDefaultSetting();
    printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1 - s.length()));
    printDriver.CR();
    printDriver.CR();

    printDriver.SetBold((byte) 1);
    s = TextFormatter.getLocalizedText(
        context,
        printInfo.getEPrintTemplate(),
        printInfo.getEPrintDisplayLanguageType(),
        R.string.print_entertain_money,
        "/");
    // The amount labels are first passed through PrinterUtil.getContent with 2. The dot count is
    // taken from the length of that result, so label plus dots still add up to maxCharsSize1.
    s = PrinterUtil.getContent(s, 2);
    printDriver.BT_Write(s);
    printDriver.SetDefaultSetting();
    printDriver.BT_Write( PrinterUtil.getLine('.', maxCharsSize1 - s.length()));
    printDriver.CR();
    printDriver.CR();

    printDriver.SetBold((byte) 1);
    s = TextFormatter.getLocalizedText(
        context,
        printInfo.getEPrintTemplate(),
        printInfo.getEPrintDisplayLanguageType(),
        R.string.print_entertain_tip,
        "/");
    s = PrinterUtil.getContent(s, 2);
    printDriver.BT_Write(s);
    printDriver.SetDefaultSetting();
    printDriver.BT_Write(PrinterUtil.getLine('.', maxCharsSize1 - s.length()));
    printDriver.CR();
    printDriver.CR();

    printDriver.SetBold((byte) 1);
    s = TextFormatter.getLocalizedText(
        context,
        printInfo.getEPrintTemplate(),
        printInfo.getEPrintDisplayLanguageType(),
        R.string.print_entertain_total_amount,
        "/");
    s = PrinterUtil.getContent(s, 2);
    printDriver.BT_Write(s);
    printDriver.SetDefaultSetting();
    printDriver.BT_Write( PrinterUtil.getLine('.', maxCharsSize1 - s.length()));
    printDriver.CR();
    printDriver.CR();
  }

  /**
   * Uses the reference date when present and the order date otherwise. If both are null, the
   * localized format is filled with eleven spaces so a date can be written in by hand.
   */
  private void printDateAndSignatures() {
    String s;
    printDriver.SetDefaultSetting();
    Date orderDate;
    if (invoice.getRefDate() == null) {
      orderDate = invoice.getOrderDate();
    } else {
      orderDate = invoice.getRefDate();
    }
    if (orderDate == null) {
      s = String.format(
          TextFormatter.getLocalizedText(
              context,
              printInfo.getEPrintTemplate(),
              printInfo.getEPrintDisplayLanguageType(),
              R.string.print_entertain_order_date,
              "/"),
          "           ");
    } else {
      s = String.format(
          TextFormatter.getLocalizedText(
              context,
              printInfo.getEPrintTemplate(),
              printInfo.getEPrintDisplayLanguageType(),
              R.string.print_entertain_order_date,
              "/"),
          DateUtils2.formatDateShort(orderDate));
    }

    // The width left after the formatted date text is passed to getContent along with the text.
    int remainSpaces = maxCharsSize1 - s.length();
    s = PrinterUtil.getContent(s, remainSpaces);
    printDriver.BT_Write(s);
    printDriver.CR();

    // On K58 paper, the employee and guest signature captions are each centred on their own
    // wrapped lines, with four blank lines below each for signing.
    if (paperSize == PageType.K58) {
      printDriver.SetAlignMode((byte) 1);
      s = TextFormatter.getLocalizedText(
          context,
          printInfo.getEPrintTemplate(),
          printInfo.getEPrintDisplayLanguageType(),
          R.string.print_entertain_employee_signal,
          "/");
      writeLines(s, maxCharsSize1);
      printDriver.CR();
      printDriver.CR();
      printDriver.CR();
      printDriver.CR();

      s = TextFormatter.getLocalizedText(
          context,
          printInfo.getEPrintTemplate(),
          printInfo.getEPrintDisplayLanguageType(),
          R.string.print_entertain_person_signal,
          "/");
      writeLines(s, maxCharsSize1);
      printDriver.CR();
      printDriver.CR();
      printDriver.CR();
      printDriver.CR();

    } else {
      s = TextFormatter.getLocalizedText(
          context,
          printInfo.getEPrintTemplate(),
          printInfo.getEPrintDisplayLanguageType(),
          R.string.print_entertain_employee_signal,
          "/");
      printDriver.BT_Write(s);

      String person_signal = TextFormatter.getLocalizedText(
          context,
          printInfo.getEPrintTemplate(),
          printInfo.getEPrintDisplayLanguageType(),
          R.string.print_entertain_person_signal,
          "/");
      // On wider paper, both captions share one line. The employee caption is written first, and
      // getContent then gets the guest caption with the width left after both captions. For
      // example, a 48-character line with captions of 10 and 12 characters leaves 26. Five blank
      // lines follow as signing room.
      s = PrinterUtil.getContent(person_signal, maxCharsSize1 - s.length() - person_signal.length());
      printDriver.BT_Write(s);
      printDriver.CR();
      printDriver.CR();
      printDriver.CR();
      printDriver.CR();
      printDriver.CR();
    }

    // The restaurant signature caption is centred for every paper size. The four blank lines after
    // it leave signing room before the page ends and the paper is cut.
    printDriver.SetAlignMode((byte) 1);
    s = TextFormatter.getLocalizedText(
        context,
        printInfo.getEPrintTemplate(),
        printInfo.getEPrintDisplayLanguageType(),
        R.string.print_entertain_restaurant_signal,
        "/");
    writeLines(s, maxCharsSize1);
    printDriver.CR();
    printDriver.CR();
    printDriver.CR();
    printDriver.CR();
  }
}
