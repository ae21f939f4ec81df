/*
 * Pairs one printer's settings with one cash payment record, so both travel through the print path
 * as a single object. Either part can be replaced after construction.
 */
package vn.com.cyretro.qlnh.printer.object;

import vn.com.cyretro.qlnh.object.CAPayment;

public class PrintCashPaymentWrapper {
    private PrintInfo printInfo;
    private CAPayment caPayment;

    public PrintCashPaymentWrapper(PrintInfo printInfo, CAPayment caPayment) {
        this.printInfo = printInfo;
        this.caPayment = caPayment;
    }

    public CAPayment getCaPayment() {
        return caPayment;
    }

    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    public void setCaPayment(CAPayment caPayment) {
        this.caPayment = caPayment;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }
}
