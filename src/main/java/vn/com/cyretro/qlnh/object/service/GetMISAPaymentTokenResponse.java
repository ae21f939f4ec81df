/*
 * Gson target for a payment access token reply: the snake_case keys access_token and token_type
 * plus appid, alongside ErrorType and Success keys.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

public class GetMISAPaymentTokenResponse {

    /**
     * Token, type and app ID are stored separately and stay null when their keys are absent.
     */
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("appid")
    private String appId;

    @SerializedName("ErrorType")
    private int ErrorType;

    /**
     * False unless the key is present and true.
     */
    @SerializedName("Success")
    private boolean Success;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public String getTokenType() {
        return tokenType;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
