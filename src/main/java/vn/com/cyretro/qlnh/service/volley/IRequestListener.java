/*
 * Receives either the typed result V of a request or an error kind with a message.
 */
package vn.com.cyretro.qlnh.service.volley;

public interface IRequestListener<V> {
    void onResponse(V response);

    void onError(RequestError error, String message);
}
