/*
 * Converts local orders, cash counts and shift records into the parameter objects used for
 * printing, and sends a shift-record print job to the printer hub on the cashier PC. The
 * converters never return null: null or empty input gives an empty list or a blank object. An
 * exception is logged and leaves a partly filled result. printShiftRecord uses a flag to pick the
 * newer or the legacy cached print settings. It checks for PC print mode plus a hub IP and port,
 * then posts the job, and reports each outcome to the listener when one is given.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.ErrorType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.service.Money;
import vn.com.cyretro.qlnh.object.service.ObjectPrintShiftRecord;
import vn.com.cyretro.qlnh.object.service.OrderParam;
import vn.com.cyretro.qlnh.object.service.PrintRequestParam;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.object.service.ShiftRecordParam;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class PrintDataHelper {
    /**
     * Each order becomes its number, its total and a display name. Dine-in orders use their table
     * name, left unset when blank. Delivery and take-away orders get a localized label. Other
     * order types get no name. If an exception occurs midway, it is logged and the orders mapped
     * so far are still returned.
     */
    public static List<OrderParam> toOrderParams(List<Order> orders, Context context) {
        List<OrderParam> orderParams = new ArrayList<>();
        if (orders != null) {
            try {
                if (orders.size() > 0) {
                    for (var order : orders) {
                        OrderParam orderParam = new OrderParam();
                        orderParam.setOrderNo(order.getOrderNo());
                        // Display table name
                        if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                            if (!CommonUtils.isNullOrBlank(order.getTableName())) {
                                orderParam.setTableName(order.getTableName());
                            }

                        } else if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                            orderParam.setTableName(context.getString(R.string.order_list_spn_delivery)); // order delivery
                        } else if (order.getOrderType() == OrderType.BRING_HOME.getValue()) {
                            orderParam.setTableName(context.getString(R.string.order_list_spn_take_away)); // order take away
                        }
                        orderParam.setTotalAmount(order.getTotalAmount());
                        orderParams.add(orderParam);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        return orderParams;
    }

    /**
     * Each denomination with a positive count becomes a line whose amount is face value times
     * count. For example, value 50000 with count 3 gives 150000. Zero or negative counts are
     * dropped, and the currency ID is used as the line name.
     */
    public static List<OrderLineValues> toMoneyParams(List<Money> moneys) {
        List<OrderLineValues> orderLineValuesList = new ArrayList<>();
        if (moneys != null) {
            try {
                if (moneys.size() > 0) {
                    for (var money : moneys) {
                        if (money.getCount() > 0) {
                            OrderLineValues orderLineValues = new OrderLineValues();
                            orderLineValues.setQuantity(money.getCount());
                            orderLineValues.setUnitPrice(money.getValue());
                            orderLineValues.setAmount(money.getValue() * money.getCount());
                            orderLineValues.setName(money.getCurrencyID());
                            orderLineValuesList.add(orderLineValues);
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        return orderLineValuesList;
    }

    /**
     * A null shift record yields an empty param rather than null. Fields are copied in order. If
     * any read throws, copying stops there, the exception is logged and the partly filled param is
     * returned.
     */
    public static ShiftRecordParam createShiftRecordParam(ShiftRecord shiftRecord, boolean isPrintShiftRecordDetail, boolean isPrintOrderNotPayment) {
        ShiftRecordParam shiftInfo = new ShiftRecordParam();
        if (shiftRecord == null) {
            return shiftInfo;
        }
        try {
            shiftInfo.setShiftName(shiftRecord.getShiftName());

            // The cached user's full name fills the cashier name, the cashier and the full name
            // fields alike.
            String cashierName = CommonUtils.getCachedUserFullName();// Name of cashier
            shiftInfo.setCashierName(cashierName);
            shiftInfo.setStartTime(shiftRecord.getStartTime());
            shiftInfo.setEndTime(shiftRecord.getEndTime());
            shiftInfo.setCashier(cashierName);
            shiftInfo.setFullName(cashierName);
            shiftInfo.setOpeningCash(shiftRecord.getOpeningCash());
            shiftInfo.setIncome(shiftRecord.getIncome());
            shiftInfo.setNote(shiftRecord.getNote());
            shiftInfo.setClosedCash(shiftRecord.getClosedCash());
            shiftInfo.setDepositAmount(shiftRecord.getDepositAmount());
            shiftInfo.setSAInvoicePaymentAmount(shiftRecord.getSAInvoicePaymentAmount());
            shiftInfo.setUnequal(shiftRecord.getUnequal());
            shiftInfo.setPutInCash(shiftRecord.getPutInCash());
            shiftInfo.setActualIncome(shiftRecord.getActualIncome());

            shiftInfo.setHandOverEmployeeName(shiftRecord.getHandOverEmployeeName());
            shiftInfo.setSAInvoiceQuantity(shiftRecord.getSAInvoiceQuantity());
            shiftInfo.setCardQuantity(shiftRecord.getCardQuantity());
            shiftInfo.setVoucherQuantity(shiftRecord.getVoucherQuantity());
            shiftInfo.setSAInvoiceVoucherAmount(shiftRecord.getSAInvoiceVoucherAmount());
            shiftInfo.setSAInvoiceUsedPointAmount(shiftRecord.getSAInvoiceUsedPointAmount());
            shiftInfo.setPrintOrderNotPayment(isPrintOrderNotPayment);

            shiftInfo.setRestaurantTypeQS(AppConfig.debugMode);
            // Receipt money is closing minus opening cash. For example, opening 1000000 and
            // closing 3500000 gives 2500000.
            shiftInfo.setTotalReceiptMoney(shiftRecord.getClosedCash() - shiftRecord.getOpeningCash());
            shiftInfo.setTotalCardMoney(shiftRecord.getCardMoneyAmount());
            shiftInfo.setPrintShiftRecordDetail(isPrintShiftRecordDetail);

            // Without a cached employee the employee ID is left unset.
            var employee = CommonUtils.getCachedEmployee();
            if (employee != null) {
                shiftInfo.setEmployeeID(employee.getEmployeeID());
            }
            // Expected drawer cash sums opening cash, cash deposits, invoice payments, customer
            // receipts and returned deposits. The invoice payment term is read back from
            // shiftInfo, so this line must stay after that setter.
            var currentCashAmount = shiftRecord.getOpeningCash() + shiftRecord.getDepositCashAmount() + shiftInfo.getSAInvoicePaymentAmount()
                    + shiftRecord.getCustomerReceiptCashAmount() + shiftRecord.getReturnDepositCashAmount();
            shiftInfo.setCurrentCashAmount(currentCashAmount);
            // The VAT, pre-tax and total amounts come from the local invoices of this shift, not
            // from the shift record.
            var detailRevenueSale = SQLiteSAInvoiceBL.getInstance().getDetailRevenueSale(shiftRecord.getShiftRecordID());
            shiftInfo.setVATAmount(detailRevenueSale.getVATAmount());
            shiftInfo.setPreTaxAmount(detailRevenueSale.getTotalAmountBeforeVAT());
            shiftInfo.setSAInvoiceAmount(detailRevenueSale.getTotalAmount());
            // The transfer total adds deposit transfers and returned-deposit transfers.
            shiftInfo.setTotalTransfer(shiftRecord.getDepositTransferAmount() + shiftRecord.getReturnDepositTransferAmount());
            shiftInfo.setDebitAmount(shiftRecord.getDebitAmount());
            shiftInfo.setReturnDepositCashAmount(shiftRecord.getReturnDepositCashAmount());
            shiftInfo.setDepositCashAmount(shiftRecord.getDepositCashAmount());
            shiftInfo.setCustomerReceiptCashAmount(shiftRecord.getCustomerReceiptCashAmount());
            shiftInfo.setTotalPayCash(shiftRecord.getCashPayoutAmount());
            // The cancelled-invoice count is queried locally for this shift.
            shiftInfo.setSAInvoiceCancelQuantity(SQLiteSAInvoiceBL.getInstance().getTotalSAInvoiceCancel(shiftRecord.getShiftRecordID()));
            shiftInfo.setSellByRestaurantAmount(shiftRecord.getSellByRestaurantAmount());
            shiftInfo.setDeliveryPromotionDebitCashAmount(shiftRecord.getDeliveryPromotionDebitCashAmount());
            shiftInfo.setSAInvoicePromotionAmount(shiftRecord.getSAInvoicePromotionAmount());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return shiftInfo;
    }

    /**
     * True only in PC print mode with both the hub IP and port non-blank. Null settings mean no PC
     * printing.
     */
    private static boolean isPrintViaPC(PrintInfoList printInfoList) {
        if (printInfoList == null) return false;
        if (printInfoList.getPrintOrderType() != PrintOrderMode.PRINT_ORDER_VIA_PC) {
            return false;
        }
        if (CommonUtils.isNullOrBlank(printInfoList.getPrinterHubIPPC())) return false;
        return !CommonUtils.isNullOrBlank(printInfoList.getPrinterHubPortPC());
    }

    /**
     * Applies the same test to the legacy settings class, which is a separate type and cannot go
     * through isPrintViaPC.
     */
    private static boolean isPrintViaPCLegacy(PrintInforList printInforList) {
        if (printInforList == null) return false;
        if (printInforList.getPrintOrderType() != PrintOrderMode.PRINT_ORDER_VIA_PC) {
            return false;
        }
        if (CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPPC())) return false;
        return !CommonUtils.isNullOrBlank(printInforList.getPrinterHubPortPC());
    }

    public static void printShiftRecord(boolean isUsePrintDataGroups, ObjectPrintShiftRecord data, IPrintOrderViaCashierPCListener listener) {
        try {
            boolean isCanPrint = false;
            String address = null;
            String port = null;
            // The flag picks the newer print-group settings or the legacy LAN settings from cache.
            // Address and port are set only when the check passes.
            if (isUsePrintDataGroups) {// New version
                PrintInfoList printInfo = CommonUtils.getCachedPrintDataBills();
                isCanPrint = isPrintViaPC(printInfo);
                if (isCanPrint) {
                    address = printInfo.getPrinterHubIPPC();
                    port = printInfo.getPrinterHubPortPC();
                }

            } else {
                PrintInforList printInfo = CommonUtils.getCachedLanPrintDataBills();
                isCanPrint = isPrintViaPCLegacy(printInfo);
                if (isCanPrint) {
                    address = printInfo.getPrinterHubIPPC();
                    port = printInfo.getPrinterHubPortPC();
                }
            }

            if (isCanPrint) {
                PrintRequestParam printData = new PrintRequestParam<>();
                // The request is still sent when data is null; only the shift record payload is
                // then left unset.
                if (data != null) {
                    printData.setPrintShiftRecordData(data);
                }
                // The device ID comes from cached preferences and may be null.
                printData.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                printData.setPrintAction(PrintType.PRINT_SHIFT_RECORD.getValue());

                CommonService.getInstance().doPrint(address, port, printData, new IRequestListener<PrintRequestResult>() {
                    @Override
                    public void onResponse(PrintRequestResult data) {
                        // Success needs a non-null result flagged successful. Any other result
                        // reports the generic error code.
                        if (data != null && data.isSuccess()) {
                            if (listener != null) {
                                listener.onResponsePrintComplete(data);
                            }

                        } else {
                             notifyPrintError();

                        }
                    }

                    // Shared by the failed-result and transport-error paths so both report the
                    // same way.
                    void notifyPrintError() {
                        if (listener != null) {
                            listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                        }
                    }

                    @Override
                    public void onError(RequestError error, String rawResponse) {
                        notifyPrintError();
                    }
                });
            } else {
                // When PC printing is not set up, the listener gets the same generic code as a
                // failed request, so callers cannot tell the two apart.
                if (listener != null) {
                    listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                }
            }

        } catch (Exception ex) {
            // An exception while preparing the request is logged and reported with the same
            // generic code.
            CommonUtils.logException(ex);
            if (listener != null) {
                listener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
            }
        }
    }
}
