/*
 * Holds the access token, its type and its expires_in value from the business API sign-in, as
 * plain fields with getters and setters.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Token that the business API hands out at sign-in.
 */
public class AuthenBusinessData {
    private String access_token;
    private String token_type;
    /**
     * Kept as the raw int given to the setter; this class records no time of receipt, so it cannot
     * tell by itself whether the token has expired.
     */
    private int expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String value) {
        this.access_token = value;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String value) {
        this.token_type = value;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int value) {
        this.expires_in = value;
    }
}
