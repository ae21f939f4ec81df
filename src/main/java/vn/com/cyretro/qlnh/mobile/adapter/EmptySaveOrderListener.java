/*
 * Save callback used after the table check in ExchangeTableCheckListener; a successful save
 * triggers no further action.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.mobile.controller.AddOrderFragmentMobile;

class EmptySaveOrderListener implements AddOrderFragmentMobile.ISaveOrder {
    final ExchangeTableCheckListener tableCheckListener;

    EmptySaveOrderListener(ExchangeTableCheckListener exchangeTableCheckListener) {
        this.tableCheckListener = exchangeTableCheckListener;
    }

    @Override
    public void onSaveOrderSuccess() {
    }
}
