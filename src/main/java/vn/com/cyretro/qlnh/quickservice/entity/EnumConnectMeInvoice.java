/*
 * Groups integer status codes as static final constants in a plain class, so they compare directly
 * with int values and can serve as switch case labels. Zero is None and one is Success, other
 * positive codes name specific failures or states, -1 and -2 flag invalid parameters and 2000
 * marks an exception.
 */
package vn.com.cyretro.qlnh.quickservice.entity;

public class  EnumConnectMeInvoice {
    public static final int None = 0;
    public static final int Success = 1;
    public static final int NotConnected = 2;
    public static final int TokenNotUse = 3;
    public static final int ErrorReleaseted = 4;
    public static final int ServiceMeinvoiceErrorCode = 5;
    /**
     * The numbering skips 6, so a code of 6 matches none of these names.
     */
    public static final int unAuthenCallBack = 7;
    public static final int ErrorNoteReleaseted = 8;
    public static final int LoginError = 9;
    public static final int TaxCodeEsignMeinvoiceInvalid = 10;
    public static final int LisenceEsignExprire = 11;
    public static final int EsignLoginError = 12;
    public static final int PassCodeEsignInvalid = 13;
    public static final int TaxCodeNotHasInvoiceCode = 14;
    public static final int TaxCode51 = 15;
    public static final int Warning = 16;
    public static final int Unauthorized = 17;
    public static final int NoInternet = 18;
    public static final int NoTemplate = 19;
    public static final int ServiceEsignErrorCode = 20;
    public static final int NoCertificate = 21;
    public static final int WaitingSign = 22;
    public static final int NoDeviceRegister = 23;
    public static final int UnFinishedConnectEsign = 24;
    public static final int ParamDBOptionInvalid = -2;
    public static final int ParamInvalid = -1;
    public static final int Exception = 2000;
}
