/*
 * Extends SAInvoice with public e-invoice fields (buyer, company, template, series, and send or
 * publish flags), so items of ESAInvoiceListResponse carry their e-invoice details.
 */
package vn.com.cyretro.qlnh.object.service;

import vn.com.cyretro.qlnh.object.SAInvoice;

public class ESAInvoice extends SAInvoice {
    public String ReceiverEIvoiceName;
    /**
     * Both flags read false when the JSON omits them.
     */
    public boolean IsSendMail;
    public boolean IsPublishNow;
    public String InvoiceTemplateID;
    public String InvoiceTemplateName;
    public String TemplateCode;
    public String InvoiceType;
    public String InvoiceSeries;
    public boolean IsCalculatingMachinePublishing;
    public String AccountObjectIdentificationNumber;
    public String EInvoiceBuyerDisplayName;
    public String EInvoiceBuyerPhoneNumber;
    public String BuyerLegalName;
    public String EInvoiceBuyerAddressLine;
    public String EInvoiceBuyerTaxCode;
    public String Email;
    public String CompanyName;
    public String CompanyAddress;

}
