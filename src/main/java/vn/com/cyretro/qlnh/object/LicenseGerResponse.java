/*
 * Carries a service response: a success flag, an error type and message fields, the raw Data
 * string, and a separately held LicenseGerData. Only some fields have accessors.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.object.service.MISAException;

public class LicenseGerResponse {
    private String CodeField;
    private String Data;
    private String ErrorMessage;
    private int ErrorType;
    private MISAException Exception;
    private String HtmlContent;
    private String HtmlContent2;
    private LicenseGerData licenseGerData;
    private String Message;
    private boolean Success;
    private int Total;

    /**
     * Returns the held LicenseGerData, not the Data text. That text comes from getDataString, and
     * nothing here converts one into the other.
     */
    public LicenseGerData getData() {
        return this.licenseGerData;
    }

    public String getDataString() {
        return this.Data;
    }

    public int getErrorType() {
        return this.ErrorType;
    }

    public boolean isSuccess() {
        return this.Success;
    }

    /**
     * setData and setLicenseGerData write the same field, so either can be used and the later call
     * wins.
     */
    public void setData(LicenseGerData licenseGerData) {
        this.licenseGerData = licenseGerData;
    }

    public void setErrorType(int i) {
        this.ErrorType = i;
    }

    public void setLicenseGerData(LicenseGerData licenseGerData) {
        this.licenseGerData = licenseGerData;
    }

    public void setSuccess(boolean z) {
        this.Success = z;
    }
}
