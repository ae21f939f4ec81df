/*
 * Converts sales invoice data into the simplified objects sent to a printer hub, sends print jobs
 * to a hub on the cashier PC, and shows dialogs that point the user to print settings. The
 * toSimple converters copy fields from the app's invoice, detail, payment and coupon objects into
 * their Simple counterparts, and createVatInvoiceRequest combines them with VAT data into one
 * ObjectPrintSAInvoice. Each listener-based print method reads cached print settings in tablet or
 * non-tablet form and checks them with isPrintViaPcConfigured. It then wraps its payload in a
 * PrintRequestParam with a PrintType action and hands it to CommonService.doPrint. Success reaches
 * IPrintOrderViaCashierPCListener as onResponsePrintComplete; a failed or null result, a request
 * error, missing PC settings or a thrown exception all report the UNKNOW_EXCEPTION code, while the
 * demo print reports through toasts instead. The class has no fields, so every call is independent
 * of earlier calls.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cashdrawer.ItemCodeUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.ErrorType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.EntertainmentNote;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.object.service.ObjectPrintVoucherCard;
import vn.com.cyretro.qlnh.object.service.PrintRequestParam;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.object.service.SAInvoiceCouponSimple;
import vn.com.cyretro.qlnh.object.service.SAInvoiceDetailSimple;
import vn.com.cyretro.qlnh.object.service.SAInvoicePaymentSimple;
import vn.com.cyretro.qlnh.object.service.SAInvoiceSimple;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.SAInvoiceResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import androidx.fragment.app.FragmentManager;

/**
 * Class dispatcher mọi lệnh request đến cho printerhub in ấn trong app
 */
public class PrintDispatcher
{

    /**
     * Builds a VAT invoice print object from a server response. Each part of the response
     * (invoice, VAT data, details, payments, coupon) is copied only when present, so a response
     * with only details yields a request that has the VAT action and details but no invoice
     * header. The object is meant to be passed to printSAInvoice, which reads its print action.
     */
    public static ObjectPrintSAInvoice createVatInvoiceRequest(SAInvoiceResponse response)
    {
        // A null response is the only case that returns null; every other input returns an object,
        // even if all its parts are empty.
        if (response == null)
            return null;

        ObjectPrintSAInvoice requestPrint = new ObjectPrintSAInvoice();

        // thiết lập thuộc tính in là hóa đơn VAT
        requestPrint.setPrintAction(PrintType.VAT_INVOICE);

        // Each of these getters may return null on its own, so every block below has its own guard
        // instead of one check for the whole response.
        VATSAInvoice vatInvoice = response.getVatInvoice();
        SAInvoice invoice = response.getSaInvoice();
        List<SAInvoiceDetail> details = response.getSaInvoiceDetails();
        List<SAInvoicePayment> payments = response.getSaInvoicePayments();
        SAInvoiceCoupon coupon = response.getSaInvoiceCoupon();

        // thông tin hóa đơn
        if (invoice != null && vatInvoice != null)
        {
            // The general invoice fields are copied first and the VAT values are written over them
            // afterwards; reversing this order would let the plain invoice's customer name and
            // cancel flag replace the VAT values.
            SAInvoiceSimple saInvoiceSimple = toSimpleInvoice(invoice);

            // thiết lập thông tin VAT Invoice vào
            saInvoiceSimple.setFullReceiptNo(vatInvoice.getFullReceiptNo());
            saInvoiceSimple.setCustomerTaxCode(vatInvoice.getTaxCode());
            saInvoiceSimple.setZIPCode(vatInvoice.getZipCode());
            // Forces the printed VAT invoice to be not cancelled, overriding whatever
            // isCancelInvoice value toSimpleInvoice copied from the plain invoice.
            saInvoiceSimple.setCancelInvoice(false);
            saInvoiceSimple.setCustomerAddress(vatInvoice.getCompanyAddress());
            saInvoiceSimple.setCustomerAddress2(vatInvoice.getCompanyAddress2());
            // Replaces the customer name that toSimpleInvoice copied from the invoice with the
            // name stored on the VAT record, so the VAT document shows the VAT customer.
            saInvoiceSimple.setCustomerName(vatInvoice.getCustomerName());
            saInvoiceSimple.setCustomerTel(vatInvoice.getTel());
            saInvoiceSimple.setRequestDescription(vatInvoice.getDescription());

            // Set only when both the invoice and its VAT record exist; if either is null the
            // request is sent without any invoice header.
            requestPrint.setSaInvoiceSimple(saInvoiceSimple);
        }

        // thông tin chi tiết các món
        if (details != null && !details.isEmpty())
        {
            // An empty details list skips this setter entirely, so the request keeps whatever
            // detail list the new ObjectPrintSAInvoice started with rather than an empty list
            // built here.
            List<SAInvoiceDetailSimple> saInvoiceDetailSimples = PrintDispatcher.toSimpleDetails(details);
            requestPrint.setSaInvoiceDetailSimples(saInvoiceDetailSimples);
        }

        // thông tin thanh toán
        if (payments != null && !payments.isEmpty())
        {
            // Same pattern as the details: a null or empty payment list leaves the request's
            // payment list untouched.
            List<SAInvoicePaymentSimple> saInvoicePaymentSimples = PrintDispatcher.toSimplePayments(payments);
            requestPrint.setSaInvoicePaymentSimples(saInvoicePaymentSimples);
        }

        // thông tin coupon
        if (coupon != null)
        {
            // The null check matters because toSimpleCoupon reads the coupon without checking it;
            // a null would only be caught there and turned into an empty coupon object.
            SAInvoiceCouponSimple couponSimple = PrintDispatcher.toSimpleCoupon(coupon);

            requestPrint.setSaInvoiceCouponSimple(couponSimple);
        }

        // The returned request carries PrintType.VAT_INVOICE, which printSAInvoice reads and sends
        // instead of its INVOICE default.
        return requestPrint;
    }

    /**
     * chuyển đổi class của hóa đơn sang class in của phiếu giải trí
     */
    public static EntertainmentNote createEntertainmentNote(SAInvoice invoice)
    {
        // The note is created before any check, so this method never returns null; a null invoice
        // yields a note with no fields set.
        EntertainmentNote entertainmentNote = new EntertainmentNote();
        try
        {
            if (invoice != null)
            {
                entertainmentNote.setRefNo(invoice.getRefNo());
                entertainmentNote.setRefDate(invoice.getRefDate());
                entertainmentNote.setOrderDate(invoice.getOrderDate());
                entertainmentNote.setOrderType(invoice.getOrderType());
                entertainmentNote.setTotalAmount(invoice.getTotalAmount());
            }
        }
        catch (Exception e)
        {
            // An exception part way through the copy is only logged, so the caller can receive a
            // partly filled note.
            CommonUtils.logException(e);
        }

        return entertainmentNote;
    }

    /**
     * Converts each detail with toSimpleDetail into a new list. Null or empty input returns an
     * empty list, never null. Because toSimpleDetail catches its own errors, a null element
     * becomes an empty SAInvoiceDetailSimple, so the output size matches the input size: three
     * details, one of them null, give three entries.
     */
    public static List<SAInvoiceDetailSimple> toSimpleDetails(List<SAInvoiceDetail> details)
    {
        List<SAInvoiceDetailSimple> items = new ArrayList<>();
        if (details != null && details.size() > 0)
        {
            try
            {
                // Entries keep the same order as the input list, which keeps the printed line
                // order.
                for (SAInvoiceDetail d : details)
                {
                    SAInvoiceDetailSimple detailSimple = toSimpleDetail(d);
                    items.add(detailSimple);
                }
            }
            catch (Exception e)
            {
                // If the loop does throw, the items converted so far are still returned.
                CommonUtils.logException(e);
            }
        }
        return items;
    }

    /**
     * Converts each payment with toSimplePayment, in order; null or empty input gives an empty
     * list, and a null element gives an empty SAInvoicePaymentSimple rather than being skipped.
     */
    public static List<SAInvoicePaymentSimple> toSimplePayments(List<SAInvoicePayment> payments)
    {
        List<SAInvoicePaymentSimple> items = new ArrayList<>();
        if (payments != null && payments.size() > 0)
        {
            try
            {
                for (SAInvoicePayment d : payments)
                {
                    SAInvoicePaymentSimple payment = toSimplePayment(d);
                    items.add(payment);
                }
            }
            catch (Exception e)
            {
                // On an exception the payments converted before it are still returned.
                CommonUtils.logException(e);
            }
        }
        return items;
    }

    /**
     * Copies the coupon fields into a print-side coupon. There is no null check, so a null coupon
     * raises a NullPointerException on the first getter, which is caught and logged, and an empty
     * coupon object is returned; createVatInvoiceRequest avoids this by checking for null first.
     */
    public static SAInvoiceCouponSimple toSimpleCoupon(SAInvoiceCoupon coupon)
    {
        SAInvoiceCouponSimple couponSimple = new SAInvoiceCouponSimple();
        try
        {
            couponSimple.setSAInvoiceCouponID(coupon.getSAInvoiceCouponID());
            couponSimple.setCouponCode(coupon.getCouponCode());
            couponSimple.setDiscountPercent(coupon.getDiscountPercent());
            couponSimple.setInvoiceDiscountAmount(coupon.getInvoiceDiscountAmount());
            couponSimple.setRefID(coupon.getRefID());
            couponSimple.setDiscountType(coupon.getDiscountType());
        }
        catch (Exception e)
        {
            // Fields set before a failure stay set; the method always returns an object.
            CommonUtils.logException(e);
        }
        return couponSimple;
    }

    /**
     * Copies one invoice detail line field by field, including item, quantity, prices, promotion,
     * tax and the child detail list. A null argument fails on the first getter, is caught and
     * logged, and the result is an empty detail object, which toSimpleDetails relies on to keep
     * one entry per input.
     */
    public static SAInvoiceDetailSimple toSimpleDetail(SAInvoiceDetail saInvoiceDetail)
    {
        SAInvoiceDetailSimple detailSimple = new SAInvoiceDetailSimple();
        try
        {
            detailSimple.setRefDetailID(saInvoiceDetail.getRefDetailID());
            detailSimple.setRefDetailType(saInvoiceDetail.getRefDetailType());
            detailSimple.setRefID(saInvoiceDetail.getRefID());
            detailSimple.setItemID(saInvoiceDetail.getItemID());
            detailSimple.setItemName(saInvoiceDetail.getItemName());
            detailSimple.setQuantity(saInvoiceDetail.getQuantity());
            detailSimple.setUnitPrice(saInvoiceDetail.getUnitPrice());
            detailSimple.setUnitName(saInvoiceDetail.getUnitName());
            detailSimple.setAmount(saInvoiceDetail.getAmount());
            detailSimple.setPromotionID(saInvoiceDetail.getPromotionID());
            detailSimple.setSortOrder(saInvoiceDetail.getSortOrder());
            detailSimple.setParentID(saInvoiceDetail.getParentID());
            detailSimple.setInventoryItemAdditionID(saInvoiceDetail.getInventoryItemAdditionID());
            detailSimple.setPromotionRate(saInvoiceDetail.getPromotionRate());
            detailSimple.setItemCategoryName(saInvoiceDetail.getItemCategoryName());
            detailSimple.setTakeAwayItem(saInvoiceDetail.isTakeAwayItem());
            detailSimple.setTaxRate(saInvoiceDetail.getTaxRate());
            detailSimple.setTaxAmount(saInvoiceDetail.getTaxAmount());
            detailSimple.setPreTaxAmount(saInvoiceDetail.getPreTaxAmount());
            detailSimple.setListChildDetail(saInvoiceDetail.getListChildDetail());
        }
        catch (Exception e)
        {
            // Any failure is logged and the partly filled detail is returned instead of
            // propagating.
            CommonUtils.logException(e);
        }
        return detailSimple;
    }

    /**
     * Copies one payment, including the currency ID, exchange amount and both exchange rates used
     * for payments in another currency. A null argument returns an empty payment object after the
     * exception is logged.
     */
    public static SAInvoicePaymentSimple toSimplePayment(SAInvoicePayment saInvoicePayment)
    {
        SAInvoicePaymentSimple paymentSimple = new SAInvoicePaymentSimple();
        try
        {
            paymentSimple.setSAInvoicePaymentID(saInvoicePayment.getSAInvoicePaymentID());
            paymentSimple.setAmount(saInvoicePayment.getAmount());
            paymentSimple.setPaymentType(saInvoicePayment.getPaymentType());
            paymentSimple.setRefID(saInvoicePayment.getRefID());

            // đa tiền tệ
            paymentSimple.setCurrencyID(saInvoicePayment.getCurrencyID());
            paymentSimple.setExchangeAmount(saInvoicePayment.getExchangeAmount());
            paymentSimple.setExchangeRate(saInvoicePayment.getExchangeRate());
            paymentSimple.setExchangeRateNew(saInvoicePayment.getExchangeRateNew());
        }
        catch (Exception e)
        {
            // As with the other converters, an exception leaves earlier fields set and the object
            // is still returned.
            CommonUtils.logException(e);
        }
        return paymentSimple;

    }

    /**
     * Copies a sales invoice into the print-side invoice: amounts, service, VAT, discount,
     * delivery and promotion values, customer, table and waiter, points and cancel data. A null
     * invoice yields an empty object after the exception is logged. createVatInvoiceRequest calls
     * this first and then overwrites several customer fields with VAT values.
     */
    public static SAInvoiceSimple toSimpleInvoice(SAInvoice saInvoice)
    {
        SAInvoiceSimple saInvoiceSimple = new SAInvoiceSimple();
        try
        {
            saInvoiceSimple.setRefID(saInvoice.getRefID());
            saInvoiceSimple.setPaymentStatus(saInvoice.getPaymentStatus());
            saInvoiceSimple.setSADescription(saInvoice.getSADescription());
            saInvoiceSimple.setRefNo(saInvoice.getRefNo());
            saInvoiceSimple.setRefDate(saInvoice.getRefDate());
            saInvoiceSimple.setOrderDate(saInvoice.getOrderDate());
            saInvoiceSimple.setShippingDueDate(saInvoice.getShippingDueDate());
            saInvoiceSimple.setCustomerID(saInvoice.getCustomerID());
            saInvoiceSimple.setCustomerName(saInvoice.getCustomerName());
            saInvoiceSimple.setAmount(saInvoice.getAmount());
            saInvoiceSimple.setServiceRate(saInvoice.getServiceRate());
            saInvoiceSimple.setServiceAmount(saInvoice.getServiceAmount());
            saInvoiceSimple.setVATRate(saInvoice.getVATRate());
            saInvoiceSimple.setVATAmount(saInvoice.getVATAmount());
            saInvoiceSimple.setDiscountAmount(saInvoice.getDiscountAmount());
            saInvoiceSimple.setTotalAmount(saInvoice.getTotalAmount());
            saInvoiceSimple.setDepositAmount(saInvoice.getDepositAmount());
            saInvoiceSimple.setDeliveryEmployeeName(saInvoice.getDeliveryEmployeeName());
            saInvoiceSimple.setDeliveryAmount(saInvoice.getDeliveryAmount());
            saInvoiceSimple.setPromotionRate(saInvoice.getPromotionRate());
            saInvoiceSimple.setPromotionAmount(saInvoice.getPromotionAmount());
            saInvoiceSimple.setRemainAmount(saInvoice.getRemainAmount());
            saInvoiceSimple.setServiceTaxRate(saInvoice.getServiceTaxRate());
            saInvoiceSimple.setDeliveryTaxRate(saInvoice.getDeliveryTaxRate());
            saInvoiceSimple.setReturnAmount(saInvoice.getReturnAmount());
            saInvoiceSimple.setCancelReason(saInvoice.getCancelReason());
            saInvoiceSimple.setCancelType(saInvoice.getCancelType());
            saInvoiceSimple.setEmployeeID(saInvoice.getEmployeeID());
            saInvoiceSimple.setOrderID(saInvoice.getOrderID());
            saInvoiceSimple.setOrderType(saInvoice.getOrderType());
            // tên bàn, nhân viên phục vụ
            saInvoiceSimple.setTableName(saInvoice.getTableName());
            saInvoiceSimple.setWaiterEmployeeName(saInvoice.getWaiterEmployeeName());

            saInvoiceSimple.setCancelBy(saInvoice.getCancelBy());
            saInvoiceSimple.setApplyTaxWhenRequire(saInvoice.isApplyTaxWhenRequire());
            // Marks the invoice as an edited invoice only when it has a non-blank reference ID and
            // is not a negative-amount invoice. A reference ID with a positive invoice gives true;
            // the same reference ID on a negative-amount invoice, or a blank reference ID, gives
            // false.
            if(!CommonUtils.isNullOrBlank(saInvoice.getReferenceRefID()) && !saInvoice.isNegativeInvoiceAmount())
            {
                saInvoiceSimple.setEditSAInvoice(true);
            }
            else saInvoiceSimple.setEditSAInvoice(false);
            // tên chiết khấu
            saInvoiceSimple.setPromotionName(saInvoice.getPromotionName());
            // ship to
            saInvoiceSimple.setShippingAddress(saInvoice.getShippingAddress());
            // discount items
            saInvoiceSimple.setOtherPromotionAmount(saInvoice.getOtherPromotionAmount());
            saInvoiceSimple.setWaitingNumber(saInvoice.getWaitingNumber());
            saInvoiceSimple.setRequestDescription(saInvoice.getRequestDescription());
            // Tích điểm, sử dụng điểm
            saInvoiceSimple.setAvailablePoint(saInvoice.getAvailablePoint());
            saInvoiceSimple.setUsedPoint(saInvoice.getUsedPoint());
            saInvoiceSimple.setAddPoint(saInvoice.getAddPoint());
            // The reference ID and number are copied as well, so the printer side can show which
            // invoice this one refers to.
            saInvoiceSimple.setReferenceRefID(saInvoice.getReferenceRefID());
            saInvoiceSimple.setReferenceRefNo(saInvoice.getReferenceRefNo());
            // This cancel flag is kept for normal invoices but forced to false by
            // createVatInvoiceRequest when printing a VAT invoice.
            saInvoiceSimple.setCancelInvoice(saInvoice.isCancelInvoice());
        }
        catch (Exception e)
        {
            // A failure in any setter leaves the remaining fields unset; callers get a partly
            // filled invoice, not an exception.
            CommonUtils.logException(e);
        }
        return saInvoiceSimple;
    }

    /**
     * kiểm tra có cấu hình in kết nối với máy tính tiền không
     */
    private static boolean isPrintViaPcConfigured(PrintInfoList printInfoList)
    {
        // Tablet form of the check. Returns true only when the settings exist, the order print
        // mode is PRINT_ORDER_VIA_PC, and both hub IP and hub port are non-blank; each print
        // method uses this to decide whether to call doPrint at all.
        if (printInfoList == null)
            return false;
        // Any other print mode counts as not configured, even when an IP and port are stored.
        if (printInfoList.getPrintOrderType() != PrintOrderMode.PRINT_ORDER_VIA_PC)
            return false;
        // A blank IP or port would give doPrint no usable address, so either one makes the
        // settings count as not configured.
        if (CommonUtils.isNullOrBlank(printInfoList.getPrinterHubIPPC()))
            return false;
        if (CommonUtils.isNullOrBlank(printInfoList.getPrinterHubPortPC()))
            return false;
        return true;
    }

    /**
     * Same check for the non-tablet settings type, PrintInforList; the logic matches the
     * PrintInfoList overload step for step.
     */
    private static boolean isPrintViaPcConfigured(PrintInforList printInforList)
    {
        if (printInforList == null)
            return false;
        if (printInforList.getPrintOrderType() != PrintOrderMode.PRINT_ORDER_VIA_PC)
            return false;
        if (CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPPC()))
            return false;
        if (CommonUtils.isNullOrBlank(printInforList.getPrinterHubPortPC()))
            return false;
        return true;
    }

    /**
     * in ấn phiếu chế biến
     */
    public static void printKitchenOrder(ObjectKitchenOrder kitchenOrderInfo, final IPrintOrderViaCashierPCListener listener)
    {
        try
        {

            // Sends a kitchen order to the cashier PC hub. The IP and port stay null and the flag
            // false unless the cached settings pass isPrintViaPcConfigured.
            String printerHubIp = null;
            String printerHubPort = null;
            boolean viaPcConfigured = false;
            // Unlike the other print methods, the device type comes from CommonUtils.isTablet
            // rather than a parameter, and the settings read are the check-list print settings,
            // not the bill settings.
            if (CommonUtils.isTablet())
            {
                PrintInfoList settings = CommonUtils.getCachedPrintCheckListItems();
                if (isPrintViaPcConfigured(settings))
                {
                    printerHubIp = settings.getPrinterHubIPPC();
                    printerHubPort = settings.getPrinterHubPortPC();
                    viaPcConfigured = true;
                }
            } else
            {
                PrintInforList settings = CommonUtils.getCachedPrintItemCheckingSetting();
                if (isPrintViaPcConfigured(settings))
                {
                    printerHubIp = settings.getPrinterHubIPPC();
                    printerHubPort = settings.getPrinterHubPortPC();
                    viaPcConfigured = true;
                }
            }

            // When the flag is false, no request is made and the listener gets the error code
            // straight away, before this method returns.
            if (viaPcConfigured)
            {
                // The kitchen order goes in as generic print data tagged with the CHECK_ORDER
                // action, and the device ID is read from the cached preferences.
                final PrintRequestParam<ObjectKitchenOrder> requestPrint = new PrintRequestParam<>();
                requestPrint.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                requestPrint.setPrintAction(PrintType.CHECK_ORDER.getValue());
                requestPrint.setPrintData(kitchenOrderInfo);

                // The outcome arrives later through the callback; this method returns once the
                // request has been handed to doPrint.
                CommonService.getInstance().doPrint(printerHubIp, printerHubPort, requestPrint, new IRequestListener<PrintRequestResult>()
                {
                    // Collects both failure paths, an unsuccessful result and a request error,
                    // into the same UNKNOW_EXCEPTION report.
                    void notifyPrintError()
                    {
                        if (listener != null)
                            listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                    }

                    @Override
                    public void onResponse(PrintRequestResult printRequestResult)
                    {
                        // A null result is treated like a result whose isSuccess is false.
                        if (printRequestResult == null || !printRequestResult.isSuccess())
                        {
                            notifyPrintError();
                        } else
                        {
                            if (listener != null)
                                listener.onResponsePrintComplete(printRequestResult);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorContent)
                    {
                        // The error details are not passed on; the listener only gets the generic
                        // error code.
                        notifyPrintError();
                    }
                });

            } else
            {
                // Settings missing or not set to print via the PC produce the same error code as a
                // failed print, so the listener cannot tell the two apart.
                if (listener != null)
                    listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
            }
        }
        catch (Exception ex)
        {
            // Any exception while building or sending the request is logged and also reported, so
            // the listener hears back even when doPrint is never reached.
            CommonUtils.logException(ex);
            if (listener != null)
                listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
        }
    }

    /**
     * in ấn phiếu giải trí
     */
    public static void printEntertainmentNote(boolean isTablet, EntertainmentNote entertainmentNote, final IPrintOrderViaCashierPCListener listener)
    {
        try
        {
            // Prints an entertainment note through the cashier PC hub, using the bill print
            // settings chosen by the isTablet argument.
            String printerHubIp = null;
            String printerHubPort = null;
            boolean viaPcConfigured = false;
            if (isTablet)
            {
                PrintInfoList settings = CommonUtils.getCachedPrintDataBills();
                if (isPrintViaPcConfigured(settings))
                {
                    printerHubIp = settings.getPrinterHubIPPC();
                    printerHubPort = settings.getPrinterHubPortPC();
                    viaPcConfigured = true;
                }
            } else
            {
                PrintInforList settings = CommonUtils.getCachedLanPrintDataBills();
                if (isPrintViaPcConfigured(settings))
                {
                    printerHubIp = settings.getPrinterHubIPPC();
                    printerHubPort = settings.getPrinterHubPortPC();
                    viaPcConfigured = true;
                }
            }

            if (viaPcConfigured)
            {
                final PrintRequestParam<EntertainmentNote> requestPrint = new PrintRequestParam<>();
                // A null note is not rejected: the request is still sent, tagged with the
                // PRINT_ENTERTAINMENT_NOTE action but without a note.
                if (entertainmentNote != null)
                {
                    requestPrint.setPrintEntertainmentNote(entertainmentNote);
                }
                requestPrint.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                requestPrint.setPrintAction(PrintType.PRINT_ENTERTAINMENT_NOTE.getValue());

                // The result callback mirrors printKitchenOrder: complete on success,
                // UNKNOW_EXCEPTION on a null or failed result or a request error.
                CommonService.getInstance().doPrint(printerHubIp, printerHubPort, requestPrint, new IRequestListener<PrintRequestResult>()
                {
                    void notifyPrintError()
                    {
                        if (listener != null)
                            listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                    }

                    @Override
                    public void onResponse(PrintRequestResult printRequestResult)
                    {
                        if (printRequestResult == null || !printRequestResult.isSuccess())
                        {
                            notifyPrintError();
                        } else
                        {
                            if (listener != null)
                                listener.onResponsePrintComplete(printRequestResult);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorContent)
                    {
                        notifyPrintError();
                    }
                });
            } else
            {
                // Without PC print settings the listener is told at once with the same generic
                // error code.
                if (listener != null)
                    listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
            }
        }
        catch (Exception ex)
        {
            // Exceptions are logged and reported to the listener, which may be null; every
            // listener call is guarded.
            CommonUtils.logException(ex);
            if (listener != null)
                listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
        }
    }

    /**
     * in ấn hóa đơn của app
     */
    public static void printSAInvoice(boolean isTablet, ObjectPrintSAInvoice saInvoiceObj, final IPrintOrderViaCashierPCListener listener)
    {
        try
        {

            // Prints a sales invoice or VAT invoice through the cashier PC hub, using the bill
            // settings for the device type given by isTablet.
            String printerHubIp = null;
            String printerHubPort = null;
            boolean viaPcConfigured = false;
            if (isTablet)
            {
                PrintInfoList settings = CommonUtils.getCachedPrintDataBills();
                if (isPrintViaPcConfigured(settings))
                {
                    printerHubIp = settings.getPrinterHubIPPC();
                    printerHubPort = settings.getPrinterHubPortPC();
                    viaPcConfigured = true;
                }
            } else
            {
                PrintInforList settings = CommonUtils.getCachedLanPrintDataBills();
                if (isPrintViaPcConfigured(settings))
                {
                    printerHubIp = settings.getPrinterHubIPPC();
                    printerHubPort = settings.getPrinterHubPortPC();
                    viaPcConfigured = true;
                }
            }

            if (viaPcConfigured)
            {
                final PrintRequestParam<ObjectPrintSAInvoice> requestPrint = new PrintRequestParam<>();
                // A null invoice object is not rejected; the request is still sent without invoice
                // data and with the INVOICE action.
                if (saInvoiceObj != null)
                {
                    requestPrint.setPrintSAInvoice(saInvoiceObj);
                }
                // The action set just below is read from the invoice object, so the output of
                // createVatInvoiceRequest is sent as VAT_INVOICE, while a null object or one with
                // no action falls back to INVOICE.
                requestPrint.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                // lấy kiểu in từ hóa đơn, mặc định là hóa đơn thường
                requestPrint.setPrintAction((saInvoiceObj != null && saInvoiceObj.getPrintAction() != null)
                        ? saInvoiceObj.getPrintAction().getValue() : PrintType.INVOICE.getValue());

                // Same result handling as the other listener-based print methods; nothing about
                // the invoice is retried on failure.
                CommonService.getInstance().doPrint(printerHubIp, printerHubPort, requestPrint, new IRequestListener<PrintRequestResult>()
                {
                    void notifyPrintError()
                    {
                        if (listener != null)
                            listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                    }

                    @Override
                    public void onResponse(PrintRequestResult printRequestResult)
                    {
                        if (printRequestResult == null || !printRequestResult.isSuccess())
                        {
                            notifyPrintError();
                        } else
                        {
                            if (listener != null)
                                listener.onResponsePrintComplete(printRequestResult);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorContent)
                    {
                        notifyPrintError();
                    }
                });
            } else
            {
                // Missing or incomplete PC settings report the error immediately, without
                // contacting the hub.
                if (listener != null)
                    listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
            }
        }
        catch (Exception ex)
        {
            // The exception is logged first, then the listener, if any, gets the generic error
            // code.
            CommonUtils.logException(ex);
            if (listener != null)
                listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
        }
    }

    /**
     * in ấn hóa đơn demo
     */
    public static void printDemoInvoice(String printerHubIp, String printerHubPort, Context appContext)
    {
        try
        {
            // Prints a sample invoice to the hub address given by the caller instead of the cached
            // settings. Both IP and port must be non-blank; otherwise only a toast asking the user
            // to recheck the cashier IP is shown.
            if (!CommonUtils.isNullOrBlank(printerHubIp) && !CommonUtils.isNullOrBlank(printerHubPort))
            {
                // The sample invoice comes from ItemCodeUtils and is sent with the INVOICE_DEMO
                // action and the cached device ID.
                ObjectPrintSAInvoice requestPrint = ItemCodeUtils.createSampleInvoice(appContext);
                final PrintRequestParam<ObjectPrintSAInvoice> inputObject = new PrintRequestParam<>();
                inputObject.setPrintSAInvoice(requestPrint);
                // kiểu in là demo
                inputObject.setPrintAction(PrintType.INVOICE_DEMO.getValue());
                inputObject
                        .setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));

                // The progress dialog is shown before the request and is dismissed in every
                // callback path, so the user sees it only while waiting for the hub.
                final PrintProgressDialog pd = new PrintProgressDialog(appContext);
                pd.show();

                // The context is captured in a final local so the anonymous callback can use it
                // for toasts.
                final Context context = appContext;
                CommonService.getInstance().doPrint(printerHubIp, printerHubPort, inputObject, new IRequestListener<PrintRequestResult>()
                {

                    // Failure is shown to the user as a retry-print toast, not through a listener;
                    // errors while showing it are only logged.
                    void notifyPrintError()
                    {
                        try
                        {
                            pd.dismiss();
                            Toast.makeText(context,
                                    context.getString(R.string.dialog_retry_print_message),
                                    Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e)
                        {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onResponse(PrintRequestResult printRequestResult)
                    {
                        // The dialog is dismissed before the result is checked, so it closes for
                        // both success and failure.
                        pd.dismiss();
                        if (printRequestResult == null || !printRequestResult.isSuccess())
                        {
                            notifyPrintError();
                        } else
                        {
                            try
                            {
                                Toast.makeText(context,
                                        context.getString(R.string.printer_lan_msg_print_success),
                                        Toast.LENGTH_SHORT).show();
                            }
                            catch (Exception e)
                            {
                                CommonUtils.logException(e);
                            }
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorContent)
                    {
                        notifyPrintError();
                    }
                });
            } else
            {
                // No dialog is shown in this branch because no request is made.
                Toast
                        .makeText(appContext,
                                appContext.getString(R.string.login_msg_re_check_ip_address_cashier),
                                Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex)
        {
            // Exceptions here are only logged; the demo print has no listener to notify.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sends a voucher card through the cashier PC using the bill settings. Unlike the other print
     * methods, no device ID is set on the request.
     */
    public static void printVoucherCard(boolean isTablet, VoucherCard voucherCard, final IPrintOrderViaCashierPCListener listener)
    {
        try
        {

            // Prints a voucher card through the cashier PC hub, using the bill settings for the
            // device type given by isTablet.
            String printerHubIp = null;
            String printerHubPort = null;
            boolean viaPcConfigured = false;
            if (isTablet)
            {
                PrintInfoList settings = CommonUtils.getCachedPrintDataBills();
                if (isPrintViaPcConfigured(settings))
                {
                    printerHubIp = settings.getPrinterHubIPPC();
                    printerHubPort = settings.getPrinterHubPortPC();
                    viaPcConfigured = true;
                }
            } else
            {
                PrintInforList settings = CommonUtils.getCachedLanPrintDataBills();
                if (isPrintViaPcConfigured(settings))
                {
                    printerHubIp = settings.getPrinterHubIPPC();
                    printerHubPort = settings.getPrinterHubPortPC();
                    viaPcConfigured = true;
                }
            }

            if (viaPcConfigured)
            {
                final PrintRequestParam<ObjectPrintVoucherCard> requestPrint = new PrintRequestParam<>();
                requestPrint.setPrintAction(PrintType.PRINT_VOUCHER_CARD.getValue());
                // The voucher card is wrapped in ObjectPrintVoucherCard as the print data; a null
                // card is passed to that constructor unchanged.
                requestPrint.setPrintData(new ObjectPrintVoucherCard(voucherCard));

                CommonService.getInstance().doPrint(printerHubIp, printerHubPort, requestPrint, new IRequestListener<PrintRequestResult>()
                {
                    @Override
                    public void onResponse(PrintRequestResult printRequestResult)
                    {
                        // The error and success calls are written inline here rather than through
                        // a notifyPrintError helper, but give the same results as the other
                        // methods.
                        if (printRequestResult == null || !printRequestResult.isSuccess())
                        {
                            if (listener != null)
                                listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                        } else
                        {
                            if (listener != null)
                                listener.onResponsePrintComplete(printRequestResult);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorContent)
                    {
                        if (listener != null)
                            listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                    }
                });

            } else
            {
                // Without PC settings the listener gets the generic error at once.
                if (listener != null)
                    listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
            }
        }
        catch (Exception ex)
        {
            // Exceptions are logged and reported through the listener, as in the other print
            // methods.
            CommonUtils.logException(ex);
            if (listener != null)
                listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
        }
    }

    /**
     * in ấn phiếu chờ
     */
    public static void printWaitingNote(boolean isTablet, SAInvoice saInvoice, final IPrintOrderViaCashierPCListener listener)
    {
        try
        {

            // Prints a waiting note through the cashier PC hub, using the bill settings for the
            // device type given by isTablet.
            String printerHubIp = null;
            String printerHubPort = null;
            boolean viaPcConfigured = false;
            if (isTablet)
            {
                PrintInfoList settings = CommonUtils.getCachedPrintDataBills();
                if (isPrintViaPcConfigured(settings))
                {
                    printerHubIp = settings.getPrinterHubIPPC();
                    printerHubPort = settings.getPrinterHubPortPC();
                    viaPcConfigured = true;
                }
            } else
            {
                PrintInforList settings = CommonUtils.getCachedLanPrintDataBills();
                if (isPrintViaPcConfigured(settings))
                {
                    printerHubIp = settings.getPrinterHubIPPC();
                    printerHubPort = settings.getPrinterHubPortPC();
                    viaPcConfigured = true;
                }
            }

            if (viaPcConfigured)
            {
                final PrintRequestParam<SAInvoiceData> requestPrint = new PrintRequestParam<>();
                // The invoice is wrapped in SAInvoiceData, and the not-save flag is set to false
                // only when an invoice is given; with a null invoice neither field is set and the
                // request carries only the device ID and action.
                if (saInvoice != null)
                {
                    requestPrint.setPrintData(new SAInvoiceData(saInvoice));
                    requestPrint.setNotSaveData(false);
                }
                requestPrint.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                // The WAITING_NOTE action tells the hub which document to produce from the invoice
                // data.
                requestPrint.setPrintAction(PrintType.WAITING_NOTE.getValue());

                // The callback follows the shared pattern: complete on success, UNKNOW_EXCEPTION
                // for a null or failed result or a request error.
                CommonService.getInstance().doPrint(printerHubIp, printerHubPort, requestPrint, new IRequestListener<PrintRequestResult>()
                {
                    void notifyPrintError()
                    {
                        if (listener != null)
                            listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                    }

                    @Override
                    public void onResponse(PrintRequestResult printRequestResult)
                    {
                        if (printRequestResult == null || !printRequestResult.isSuccess())
                        {
                            notifyPrintError();
                        } else
                        {
                            if (listener != null)
                                listener.onResponsePrintComplete(printRequestResult);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorContent)
                    {
                        notifyPrintError();
                    }
                });
            } else
            {
                // If the PC print settings are not complete the hub is never contacted and the
                // error is reported right away.
                if (listener != null)
                    listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
            }
        }
        catch (Exception ex)
        {
            CommonUtils.logException(ex);
            if (listener != null)
                listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
        }
    }

    /**
     * hỏi người dùng có mở màn hình thiết lập in không
     */
    public static void showPrintSettingsDialog(Context context, FragmentManager fragmentManager)
    {
        try
        {
            // Asks whether to open print settings; choosing yes starts SettingsActivity with the
            // PRINT_SETTINGS menu extra, and cancel does nothing.
            final Context appContext = context;
            ConfirmDialog confirmDialog = new ConfirmDialog(appContext,
                    appContext.getString(R.string.print_common_message_confrim_setting_print),
                    appContext.getResources().getString(R.string.common_btn_yes),
                    appContext.getResources().getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener()
                    {
                        @Override
                        public void clickButtonPositive(int valueButton)
                        {
                            try
                            {
                                // Starting the activity from the given context can throw, so the
                                // error is caught and logged inside the click handler, where the
                                // outer try no longer applies.
                                Intent intentSetting = new Intent(appContext, SettingsActivity.class);
                                intentSetting.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT",
                                        PrintSettingType.PRINT_SETTINGS);
                                appContext.startActivity(intentSetting);
                            }
                            catch (Exception e)
                            {
                                CommonUtils.logException(e);
                            }
                        }

                        // Cancel only closes the dialog; no state changes.
                        @Override
                        public void clickButtonNegative(int valueButton)
                        {

                        }
                    });
            // With the close button hidden, the dialog's own buttons are the only way to answer
            // it.
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitleText(appContext.getString(R.string.url_app));
            // The dialog is shown through the given FragmentManager; an exception here is logged
            // and no dialog appears.
            confirmDialog.show(fragmentManager);
        }
        catch (Exception ex)
        {
            CommonUtils.logException(ex);
        }

    }

    /**
     * hỏi người dùng có mở màn hình thiết lập in qua máy tính tiền không
     */
    public static void showPrintViaPcSettingsDialog(Context context, FragmentManager fragmentManager)
    {
        try
        {
            // Same dialog and same settings screen as showPrintSettingsDialog; only the message
            // differs, asking about printing through the cashier PC.
            final Context appContext = context;
            ConfirmDialog confirmDialog = new ConfirmDialog(appContext,
                    appContext.getString(R.string.print_common_message_confrim_setting_print_via_pc),
                    appContext.getResources().getString(R.string.common_btn_yes),
                    appContext.getResources().getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener()
                    {
                        @Override
                        public void clickButtonPositive(int valueButton)
                        {
                            try
                            {
                                // Opens the same PRINT_SETTINGS menu item as the other settings
                                // dialog.
                                Intent intentSetting = new Intent(appContext, SettingsActivity.class);
                                intentSetting.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT",
                                        PrintSettingType.PRINT_SETTINGS);
                                appContext.startActivity(intentSetting);
                            }
                            catch (Exception e)
                            {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int valueButton)
                        {

                        }
                    });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitleText(appContext.getString(R.string.url_app));
            confirmDialog.show(fragmentManager);
        }
        catch (Exception ex)
        {
            CommonUtils.logException(ex);
        }
    }

    /**
     * thông báo cần thiết lập máy in
     */
    public static void showPrinterSettingsDialog(Context context, FragmentManager fragmentManager)
    {
        try
        {
            // Shows a message that a printer must be set up; unlike the two dialogs above it opens
            // nothing.
            final Context appContext = context;
            ConfirmDialog confirmDialog = new ConfirmDialog(appContext,
                    appContext.getString(R.string.take_bill_msg_confirm_setting_printer),
                    appContext.getResources().getString(R.string.common_close),
                    appContext.getResources().getString(R.string.common_close), new OnClickDialogListener()
            {
                // Both handlers are empty, so either button only closes the dialog.
                @Override
                public void clickButtonPositive(int valueButton)
                {

                }

                @Override
                public void clickButtonNegative(int valueButton)
                {

                }
            });
            // The close button and the cancel button are both hidden, leaving a single close
            // button as the only way out.
            confirmDialog.setShowCloseButton(false);
            // ẩn nút cancel
            confirmDialog.setHideCancelButton(true);
            confirmDialog.setTitleText(appContext.getString(R.string.url_app));
            // Failures while building or showing the dialog are logged and the caller gets no
            // dialog and no error.
            confirmDialog.show(fragmentManager);
        }
        catch (Exception ex)
        {
            CommonUtils.logException(ex);
        }
    }
}
