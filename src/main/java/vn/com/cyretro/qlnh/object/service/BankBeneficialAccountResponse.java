/*
 * Gson envelope for a bank-account lookup: a success flag and a list of BankBeneficialAccount
 * entries. data is null when the JSON omits it, so check it before iterating.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankBeneficialAccountResponse {

    @SerializedName("data")
    private List<BankBeneficialAccount> data;

    @SerializedName("success")
    private boolean success;

    public List<BankBeneficialAccount> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<BankBeneficialAccount> data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
