package vn.com.cyretro.qlnh.listener;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the course of one request to the cloud service: its start, the JSON answer or the
 * error, and its end.
 */
public interface CommunicateService {

    String getTag();

    void onStartService();

    void onFinish();

    void onResponse(JSONObject response);

    void onErrorResponse(VolleyError error);

    /** The service answered, but with an error message instead of data. */
    default void onErrorService(String message) {
    }
}
