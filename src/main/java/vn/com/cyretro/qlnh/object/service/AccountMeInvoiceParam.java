/*
 * Gson request body for one step of an account flow. It carries the company tax code, user name,
 * password and a StepIndex, and the SerializedName annotations map the camelCase fields to
 * PascalCase JSON keys.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

public class AccountMeInvoiceParam {

    @SerializedName("CompanyTaxCode")
    private String companyTaxCode;

    @SerializedName("Password")
    private String password;

    @SerializedName("UserName")
    private String userName;

    /**
     * Plain int, so an unset step is sent as 0 rather than left out of the JSON.
     */
    @SerializedName("StepIndex")
    private int stepIndex;

    public String getCompanyTaxCode() {
        return companyTaxCode;
    }

    public String getPassword() {
        return password;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public String getUserName() {
        return userName;
    }

    public void setCompanyTaxCode(String companyTaxCode) {
        this.companyTaxCode = companyTaxCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
