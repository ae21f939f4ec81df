/*
 * Carries a token reply deserialized by Gson, extending FiveFoodServiceOutput with access, refresh
 * and client values plus a lifetime. Its setters let the object also be filled or changed in code.
 */
package vn.com.cyretro.qlnh.object.service.fivefood;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;

public class Token extends FiveFoodServiceOutput {

    @SerializedName("access_token")
    private String AccessToken;

    @SerializedName("token_type")
    private String TokenType;

    /**
     * Lifetime as a plain long read from expires_in. Nothing here links it to issued or expires,
     * so changing one leaves the others as they were.
     */
    @SerializedName("expires_in")
    private long ExpiresIn;

    @SerializedName("client_id")
    private String ClientId;

    @SerializedName("refresh_token")
    private String RefreshToken;

    /**
     * These three fields have no SerializedName, so, unlike the fields above, their JSON keys
     * follow the field names under the Gson instance's naming policy.
     */
    private String userName;
    private Date issued;
    private Date expires;

    public String getAccessToken() {
        return AccessToken;
    }

    public String getClientId() {
        return ClientId;
    }

    public Date getExpires() {
        return expires;
    }

    public long getExpiresIn() {
        return ExpiresIn;
    }

    public Date getIssued() {
        return issued;
    }

    public String getRefreshToken() {
        return RefreshToken;
    }

    public String getTokenType() {
        return TokenType;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public void setExpiresIn(long expiresIn) {
        ExpiresIn = expiresIn;
    }

    public void setIssued(Date issued) {
        this.issued = issued;
    }

    public void setRefreshToken(String refreshToken) {
        RefreshToken = refreshToken;
    }

    public void setTokenType(String tokenType) {
        TokenType = tokenType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
