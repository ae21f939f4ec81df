/*
 * Extends the JSON request in BaseRequest with an optional map of extra headers that getHeaders
 * lays over the base headers. It also links the given error handler to each request as the request
 * is built.
 */
package vn.com.cyretro.qlnh.service.volley;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest<T> extends BaseRequest<T> {

    /**
     * Extra headers for this request. Null or empty adds nothing, and a key already in the base
     * headers, such as Content-Type, is overwritten.
     */
    protected HashMap<String, String> mCustomerHeader;

    public ApiRequest(int method, String url, String requestBody,
                      Class<T> clazz, Response.Listener<T> listener,
                      RequestErrorHandler errorListener) {
        super(method, url, requestBody, clazz, null, listener, errorListener);
        if (errorListener != null) {
            errorListener.with(this);
        }
    }

    public ApiRequest(int method, String url, String requestBody,
                      Class<T> clazz, String mytag, Response.Listener<T> listener,
                      RequestErrorHandler errorListener) {
        super(method, url, requestBody, clazz, mytag, listener, errorListener);
        if (errorListener != null) {
            errorListener.with(this);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // The base map is the request's own field, so the merged entries stay in it for later
        // calls.
        Map<String, String> headers = super.getHeaders();
        if (mCustomerHeader != null && !mCustomerHeader.isEmpty()) {
            headers.putAll(mCustomerHeader);
        }
        return headers;
    }

    public HashMap<String, String> getCustomerHeader() {
        return mCustomerHeader;
    }

    public void setCustomerHeader(HashMap<String, String> mCustomerHeader) {
        this.mCustomerHeader = mCustomerHeader;
    }
}
