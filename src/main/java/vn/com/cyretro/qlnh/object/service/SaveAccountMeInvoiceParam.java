/*
 * Carries the settings for saving an e-invoice account setup as Gson-mapped fields. Each
 * @SerializedName gives the JSON key, so a lower-camel Java field such as defaultTemplate is
 * written and read under the key DefaultTemplate. The accessors only get and set the fields and
 * run no checks.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaveAccountMeInvoiceParam {
     /**
      * The JSON key comes from this annotation, not from the field name. Renaming the field leaves
      * the wire format unchanged, while changing the string changes it.
      */
     @SerializedName("AllowCustomerFillMeInvoice")
    private boolean allowCustomerFillMeInvoice;
    @SerializedName("AutoMachinePublishEInvoice")
    private boolean autoMachinePublishEInvoice;
    @SerializedName("DefaultCustomerAddress")
    private String defaultCustomerAddress;
    @SerializedName("DefaultCustomerCompany")
    private String defaultCustomerCompany;
    @SerializedName("DefaultCustomerName")
    private String defaultCustomerName;
    @SerializedName("DefaultTemplate")
    private String defaultTemplate;
    /**
     * The field itself carries an is prefix, so its getter is isCalculatingMachinePublishing and
     * its setter setCalculatingMachinePublishing; Gson still uses the annotated key.
     */
    @SerializedName("IsCalculatingMachinePublishing")
    private boolean isCalculatingMachinePublishing;
    /**
     * Null until set. When Gson reads JSON with no NotificationRecipients key, the field stays
     * null rather than becoming an empty list.
     */
    @SerializedName("NotificationRecipients")
    private List<String> notificationRecipients;
    /**
     * Primitive int, so a missing StepIndex key leaves it at 0.
     */
    @SerializedName("StepIndex")
    private int stepIndex;

    public String getDefaultCustomerAddress() {
        return defaultCustomerAddress;
    }

    public String getDefaultCustomerCompany() {
        return defaultCustomerCompany;
    }

    public String getDefaultCustomerName() {
        return defaultCustomerName;
    }

    public String getDefaultTemplate() {
        return defaultTemplate;
    }

    public List<String> getNotificationRecipients() {
        return notificationRecipients;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public boolean isAllowCustomerFillMeInvoice() {
        return allowCustomerFillMeInvoice;
    }

    public boolean isAutoMachinePublishEInvoice() {
        return autoMachinePublishEInvoice;
    }

    public boolean isCalculatingMachinePublishing() {
        return isCalculatingMachinePublishing;
    }

    public void setAllowCustomerFillMeInvoice(boolean allowCustomerFillMeInvoice) {
        this.allowCustomerFillMeInvoice = allowCustomerFillMeInvoice;
    }

    public void setAutoMachinePublishEInvoice(boolean autoMachinePublishEInvoice) {
        this.autoMachinePublishEInvoice = autoMachinePublishEInvoice;
    }

    public void setCalculatingMachinePublishing(boolean isCalculatingMachinePublishing) {
        this.isCalculatingMachinePublishing = isCalculatingMachinePublishing;
    }

    public void setDefaultCustomerAddress(String defaultCustomerAddress) {
        this.defaultCustomerAddress = defaultCustomerAddress;
    }

    public void setDefaultCustomerCompany(String defaultCustomerCompany) {
        this.defaultCustomerCompany = defaultCustomerCompany;
    }

    public void setDefaultCustomerName(String defaultCustomerName) {
        this.defaultCustomerName = defaultCustomerName;
    }

    public void setDefaultTemplate(String defaultTemplate) {
        this.defaultTemplate = defaultTemplate;
    }

    /**
     * Stores the caller's list itself, so later additions or removals made through that list show
     * here.
     */
    public void setNotificationRecipients(List<String> notificationRecipients) {
        this.notificationRecipients = notificationRecipients;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }
}
