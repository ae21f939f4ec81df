/*
 * Volley request that sends a string body as JSON, turns the reply text into an object of the
 * given class with the shared Gson setup, and hands that object to a success listener. Two flags,
 * set before the request is queued, let the reply be unwrapped from a JSON string literal once or
 * twice before the final parse. Retries are off, and the timeout comes from MobileRequestService.
 */
package vn.com.cyretro.qlnh.service.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.service.MobileRequestService;

public class BaseRequest<T> extends Request<T> {
    private Response.Listener<T> listener;
    private Class<T> clazz;
    private String mMyTag;
    private String body;
    private boolean isConvertString = false;
    private boolean isStringWrapJsonObject = false;
    /**
     * Shared, mutable header map: getHeaders puts Content-Type into it, and addHeader or
     * subclasses can add more entries.
     */
    Map<String, String> headers = new HashMap<>();

    public BaseRequest(int method, String url, String requestBody,
                       Class<T> clazz, String mytag, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.clazz = clazz;
        body = requestBody;
        this.listener = listener;
        mMyTag = mytag;
        // No retries
        setRetryPolicy(new DefaultRetryPolicy(MobileRequestService.defaultTimeoutMs,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (body != null) {
            // getBytes uses the platform charset, which on Android is UTF-8, the charset named in
            // Content-Type.
            return body.getBytes();
        }
        return super.getBody();
    }

    @Override
    public Map<String, String> getHeaders() {
        headers.put("Content-Type", "application/json;charset=UTF-8");
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type reply header; Volley's parser falls back to
            // ISO-8859-1 when none is given.
            String strResponse = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // A reply that is a JSON string holding JSON, such as {"id":5} wrapped in quotes with
            // its inner quotes escaped, becomes {"id":5} after one pass. With both flags set the
            // text is unwrapped twice, so the reply must be wrapped twice.
            if (isStringWrapJsonObject) {
                String stringJsonObject = GsonHelper.getDefaultGson().fromJson(strResponse, String.class);
                strResponse = stringJsonObject;
            }
            String jsonObjectData = strResponse;
            if (isConvertString) {
                jsonObjectData = GsonHelper.getDefaultGson().fromJson(strResponse, String.class);
            }
            return Response.success(GsonHelper.getDefaultGson().fromJson(
                    jsonObjectData, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }

    }

    @Override
    public String getTag() {
        // May be null when no tag was given.
        return mMyTag;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    public boolean isConvertString() {
        return isConvertString;
    }

    public boolean isStringWrapJsonObject() {
        return isStringWrapJsonObject;
    }

    public void setConvertString(boolean convertString) {
        isConvertString = convertString;
    }

    public void setStringWrapJsonObject(boolean stringWrapJsonObject) {
        isStringWrapJsonObject = stringWrapJsonObject;
    }

    @Override
    public String getBodyContentType() {
        return "application/json;charset=" + getParamsEncoding();
    }
}
