/*
 * Fetches a VAT invoice by reference id for the detail view and builds the request for printing it
 * on a cashier PC. The view is told loading has started, then gets the response or an error.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.detail;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.SAInvoiceResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class DetailVATInvoicePresenter extends BasePresenter<IDetailVATInvoiceView> implements IDetailVATInvoicePresenter {
	@Override
	public void getVATInvoiceDetail(String refId) {
		// Loading is shown before the request, and the view's displayData or onErrorLoadData is
		// expected to clear it.
		getMvpView().onLoading(true);
		CommonService.getInstance().getSaVatInfoByRefId(refId, new IRequestListener<SAInvoiceResponse>() {
			@Override
			public void onResponse(SAInvoiceResponse data) {
				getMvpView().displayData(data);
			}

			@Override
			public void onError(RequestError error, String message) {
				// The error details are dropped; the view only shows its generic error.
				getMvpView().onErrorLoadData();
			}
		});
	}

	@Override
	public ObjectPrintSAInvoice buildPrintInvoiceViaPCParam(SAInvoiceResponse saInvoiceServiceResult) {
		// Request building is delegated to PrintDispatcher; the fragment skips printing when this
		// returns null.
		return PrintDispatcher.createVatInvoiceRequest(saInvoiceServiceResult);
	}
}
