package vn.com.cyretro.qlnh.module.assistant.entities;

/**
 * Reason an assistant request failed.
 */
public enum EErrorType {
    /**
     * No network connection.
     */
    NO_CONNECT,//mất mạng
    /**
     * The API returned an error.
     */
    HAS_ERROR,// lỗi api
}
