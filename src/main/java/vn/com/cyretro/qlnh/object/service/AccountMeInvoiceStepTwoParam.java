/*
 * Gson request body that shares the StepIndex key with AccountMeInvoiceParam. It carries e-sign
 * info text, an integer sign type and a passcode-verification flag, and SerializedName maps the
 * camelCase fields to PascalCase JSON keys.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

public class AccountMeInvoiceStepTwoParam {
    @SerializedName("EsignInfoV2")
    private String esignInfoV2;

    @SerializedName("SignType")
    private int signType;

    /**
     * Primitive boolean, so it serializes as false when never set.
     */
    @SerializedName("EsgVerifyPasscode")
    private boolean esgVerifyPasscode;

    /**
     * Same JSON key as in AccountMeInvoiceParam. The caller must set the step number, because it
     * defaults to 0.
     */
    @SerializedName("StepIndex")
    private int stepIndex;

    public String getEsignInfoV2() {
        return esignInfoV2;
    }

    public int getSignType() {
        return signType;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public boolean isEsgVerifyPasscode() {
        return esgVerifyPasscode;
    }

    public void setEsgVerifyPasscode(boolean esgVerifyPasscode) {
        this.esgVerifyPasscode = esgVerifyPasscode;
    }

    public void setEsignInfoV2(String esignInfoV2) {
        this.esignInfoV2 = esignInfoV2;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }
}
