/*
 * Captures the generic type List<Order> so Gson can deserialize order lists.
 */
package vn.com.cyretro.qlnh.dialog;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import vn.com.cyretro.qlnh.object.Order;

class OrderListTypeToken extends TypeToken<List<Order>> {
}
