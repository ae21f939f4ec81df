/*
 * Gson TypeToken subclass that captures List<SAInvoice> as a runtime Type, so a JSON array can be
 * deserialized into that list.
 */
package vn.com.cyretro.qlnh.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import vn.com.cyretro.qlnh.object.SAInvoice;

class InvoiceListFragment$SAInvoiceListTypeToken extends TypeToken<List<SAInvoice>> {
  final InvoiceListFragment fragment;

  InvoiceListFragment$SAInvoiceListTypeToken(InvoiceListFragment fragment) {
    this.fragment = fragment;
  }
}
