package vn.com.cyretro.qlnh.service.entites;

/**
 * Hears whether a token refresh worked.
 */
public interface RefreshTokenResponse {
    void onSuccess();

    void onError();
}
