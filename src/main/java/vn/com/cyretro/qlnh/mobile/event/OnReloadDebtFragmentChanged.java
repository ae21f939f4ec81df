package vn.com.cyretro.qlnh.mobile.event;

import org.json.JSONObject;

/**
 * Posted when a debt was collected, with the server's answer.
 */
public class OnReloadDebtFragmentChanged {
    private JSONObject response;

    public OnReloadDebtFragmentChanged(JSONObject response) {
        this.response = response;
    }

    public JSONObject getResponse() {
        return response;
    }
}
