/*
 * Volley error listener that keeps the ApiRequest it serves; getRequest returns null until with
 * has bound one.
 */
package vn.com.cyretro.qlnh.service.volley;

import com.android.volley.Response;

public abstract class RequestErrorHandler implements Response.ErrorListener {
    ApiRequest request;

    public ApiRequest getRequest() {
        return request;
    }

    public void with(ApiRequest request){
        this.request = request;
    }

}
