/*
 * Gson TypeToken subclass whose captured type is List<OrderDetailWrapper>, so a JSON array can be
 * deserialized into that generic list type instead of a raw list.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

class OrderDetailWrapperTypeToken extends TypeToken<List<OrderDetailWrapper>> {
    final AddOrderFragmentMobile fragment;

    OrderDetailWrapperTypeToken(AddOrderFragmentMobile fragment) {
        this.fragment = fragment;
    }
}
