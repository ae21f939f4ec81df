/*
 * Carries registration data: the company code, phone and email, the contact's name, prefix, mobile
 * and email, a password, a verification code and the registration date. Company code, company
 * phone, contact email, password and verification code have getters and setters. Company email,
 * contact mobile, contact prefix, contact name and registration date have setters only.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class Register {
    /**
     * The Date is stored by reference, so a caller that changes it afterwards changes this record.
     */
    private Date RegisterDate;
    private String CompanyCode;
    private String CompanyTel;
    private String ContactEmail;
    private String Password;
    /**
     * VerifyCode is a plain String with no checks on its content here.
     */
    private String VerifyCode;
    private String CompanyEmail;
    private String ContactMobile;
    /**
     * ContactPrefix is kept apart from ContactMobile, and nothing here joins them.
     */
    private String ContactPrefix;
    private String ContactName;

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public String getCompanyTel() {
        return CompanyTel;
    }

    public void setCompanyTel(String CompanyTel) {
        this.CompanyTel = CompanyTel;
    }

    public String getContactEmail() {
        return ContactEmail;
    }

    public void setContactEmail(String ContactEmail) {
        this.ContactEmail = ContactEmail;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getVerifyCode() {
        return VerifyCode;
    }

    public void setVerifyCode(String VerifyCode) {
        this.VerifyCode = VerifyCode;
    }

    public void setCompanyEmail(String CompanyEmail) {
        this.CompanyEmail = CompanyEmail;
    }

    public void setContactMobile(String ContactMobile) {
        this.ContactMobile = ContactMobile;
    }

    public void setContactPrefix(String ContactPrefix) {
        this.ContactPrefix = ContactPrefix;
    }

    public void setContactName(String ContactName) {
        this.ContactName = ContactName;
    }

    public void setRegisterDate(Date RegisterDate) {
        this.RegisterDate = RegisterDate;
    }
}
