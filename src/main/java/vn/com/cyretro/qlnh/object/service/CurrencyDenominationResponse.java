/*
 * Gson target for a currency denomination reply: the lower-case JSON keys data and success map
 * onto a list of CurrencyDenomination and a flag.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnh.object.CurrencyDenomination;

public class CurrencyDenominationResponse {
    /**
     * Stays null when the reply carries no data key.
     */
    @SerializedName("data")
    private List<CurrencyDenomination> data;

    @SerializedName("success")
    private boolean success;

    public List<CurrencyDenomination> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<CurrencyDenomination> data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
