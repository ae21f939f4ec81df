/*
 * Holds one stored form-list parameter entry, tying a user, a reference type and a form name to a
 * parameter value. Every field is bound to a JSON key by SerializedName so Gson can send it.
 */
package vn.com.cyretro.qlnh.object.service.map;

import com.google.gson.annotations.SerializedName;

public class FormListParam {
    @SerializedName("FormListParameterID")
    private String formListParameterID;
    @SerializedName("UserID")
    private String userID;
    @SerializedName("RefType")
    private String refType;
    @SerializedName("FormName")
    private String formName;
    /**
     * Held as a plain String; this class does not parse or check its contents.
     */
    @SerializedName("ParameterValue")
    private String parameterValue;

    /**
     * All five arguments are Strings taken in field order, so the compiler cannot catch two of
     * them passed in swapped positions.
     */
    public FormListParam(String formListParameterID, String userID, String refType, String formName, String parameterValue) {
        this.formListParameterID = formListParameterID;
        this.userID = userID;
        this.refType = refType;
        this.formName = formName;
        this.parameterValue = parameterValue;
    }

    public String getFormListParameterID() {
        return formListParameterID;
    }

    public String getFormName() {
        return formName;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public String getRefType() {
        return refType;
    }

    public String getUserID() {
        return userID;
    }

    public void setFormListParameterID(String formListParameterID) {
        this.formListParameterID = formListParameterID;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
