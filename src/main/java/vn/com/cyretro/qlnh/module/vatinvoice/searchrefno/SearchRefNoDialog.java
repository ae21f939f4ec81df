/*
 * Dialog where the user types a reference number and taps Search. It passes the text to a
 * SearchRefNoPresenter that it creates, and that presenter calls back into this dialog as its
 * view. While a search runs, the buttons are disabled. An error shows a message under the input. A
 * found invoice goes to the callback set through setCallBack, and then the dialog closes.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.searchrefno;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.service.SAInvoiceResponse;

public class SearchRefNoDialog extends BaseDialogFragment implements ISearchRefNoView {
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.edtInput)
    EditText edtInput;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnSearch)
    Button btnSearch;
    @BindView(R.id.tvMessageError)
    TextView tvMessageError;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Created in initView with this dialog as its view, so it exists only after the views are
     * bound.
     */
    private ISearchRefNoPresenter mPresenter;
    /**
     * Stays null unless setCallBack is called; without it, a successful search leaves the dialog
     * open.
     */
    private ISearchRefNoCallBack callBack;

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        mPresenter = new SearchRefNoPresenter(this);
        new Handler().postDelayed(() -> {
            edtInput.requestFocus();
            CommonUtils.showKeyboard(edtInput, getContext());
        }, 300);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_search_ref_no;
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    protected int getDialogWidth() {
        double percentChange = 0.9;
        if (getResources().getBoolean(R.bool.isTab)) {
            // Máy tab.
            percentChange = 0.6;
        }
        // The width is a fraction of AppConfig.screenWidth, truncated to an int. A 1080 phone
        // width gives 972, and a 1280 tablet width gives 768.
        return (int) (AppConfig.screenWidth * percentChange);
    }

    @Override
    public void onError(ESearchRefNoError error) {
        // The text is set before the view is made visible, so a later error replaces an earlier
        // message rather than adding to it.
        switch (error) {
            case INVALID_REF_NO:
                // Số tham chiếu không hợp lệ.
                tvMessageError.setText(R.string.message_error_empty_ref_no);
                break;
            case HAD_VAT_INVOICE:
                // Đơn hàng đã được lập hóa đơn VAT.
                tvMessageError.setText(R.string.message_error_had_vat_invoice);
                break;
            case INVOICE_HAD_BEEN_CANCELLED:
                tvMessageError.setText(R.string.message_error_invoice_had_been_cancelled);
                break;
            case INVOICE_NOT_FOUND:
                tvMessageError.setText(R.string.message_error_invoice_not_found);
                break;
        }
        tvMessageError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoading(boolean isLoading) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the dialog does not
        // shift when loading starts or stops.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        btnCancel.setEnabled(!isLoading);
        ivClose.setEnabled(!isLoading);
        btnSearch.setEnabled(!isLoading);
        btnCancel.setAlpha(isLoading ? 0.4F : 1F);
        btnSearch.setAlpha(isLoading ? 0.4F : 1F);
        btnSearch.setText(isLoading ? "" : getString(R.string.label_btn_search));
    }

    @Override
    public void onSearchInvoiceSuccess(SAInvoiceResponse response) {
        if (callBack != null) {
            // Reads the input as it stands when the response arrives. onLoading leaves the input
            // enabled, so this is the current text, which may have been edited since the search
            // started.
            callBack.onSearchRefNoValid(edtInput.getText().toString(), response);
            dismissAllowingStateLoss();
        }
    }

    @OnClick({R.id.btnCancel, R.id.btnSearch, R.id.ivClose})
    public void onViewClicked(View view) {
        try {
            // The keyboard is hidden on every click before the branch runs. Any exception is
            // logged and not rethrown from the click handler.
            CommonUtils.hideKeyboard(edtInput, getContext());
            switch (view.getId()) {
                case R.id.btnCancel:
                case R.id.ivClose:
                    dismissAllowingStateLoss();
                    break;
                case R.id.btnSearch:
                    // Loading, validation and the outcome all come back through the
                    // ISearchRefNoView methods above.
                    mPresenter.searchInvoice(edtInput.getText().toString());
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Must be set before a search succeeds, since onSearchInvoiceSuccess checks it only at that
     * moment.
     */
    public void setCallBack(ISearchRefNoCallBack callBack) {
        this.callBack = callBack;
    }
}
