/*
 * Turns a view's date range and search key into a VAT-invoice search request and sends the result
 * back to the view. It signals loading first and reuses one parameter object across calls. The
 * range is widened to whole days and sent as zoned ISO-8601 strings. Success goes to
 * displayInvoiceList, and both request errors and local exceptions go to onErrorLoadData.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.list;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.SearchVATInvoiceParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class ListVATInvoicePresenter extends BasePresenter<IListVATInvoiceView> implements IListVATInvoicePresenter {

    /**
     * Created on the first fetch; each call overwrites all three fields.
     */
    private SearchVATInvoiceParam mSearchVATInvoiceParam;

    @Override
    public void fetchInvoiceList(Date fromDate, Date toDate, String keySearch) {
        try {
            getMvpView().onLoading(true);
            if (mSearchVATInvoiceParam == null) {
                mSearchVATInvoiceParam = new SearchVATInvoiceParam();
            }
            // Start of day for fromDate and end of day for toDate, so choosing the same date for
            // both covers that whole day.
            mSearchVATInvoiceParam.setFromDate(CommonUtils.formatIso8601WithZone(DateUtils.startOfDay(fromDate)));
            mSearchVATInvoiceParam.setToDate(CommonUtils.formatIso8601WithZone(DateUtils.endOfDay(toDate)));
            mSearchVATInvoiceParam.setKeySearch(keySearch);
            CommonService.getInstance().searchVatInvoices(mSearchVATInvoiceParam, new IRequestListener<List<VATSAInvoice>>() {
                @Override
                public void onResponse(List<VATSAInvoice> vatSAInvoices) {
                    getMvpView().displayInvoiceList(vatSAInvoices);
                }

                @Override
                public void onError(RequestError error, String userMessage) {
                    getMvpView().onErrorLoadData();
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
            getMvpView().onErrorLoadData();
        }
    }
}
