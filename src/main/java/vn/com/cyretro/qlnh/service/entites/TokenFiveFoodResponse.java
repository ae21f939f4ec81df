package vn.com.cyretro.qlnh.service.entites;

/**
 * Reply of the 5Food token request; Data is the JSON of the token pair.
 */
public class TokenFiveFoodResponse {
    private boolean Success;
    private int ErrorType;
    private String Data;

    public boolean isSuccess() {
        return Success;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public String getData() {
        return Data;
    }

    /**
     * The access token of the 5Food API and the token that renews it.
     */
    public static class TokenFiveFoodData {
        private String AccessToken;
        private String RefreshToken;

        public String getAccessToken() {
            return AccessToken;
        }

        public String getRefreshToken() {
            return RefreshToken;
        }
    }
}
