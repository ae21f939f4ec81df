/*
 * Shows a VAT e-invoice PDF, held as base64 text, in either a landscape viewer or a rotated
 * portrait viewer, and can share it as a PDF file. onCreateData rebuilds the invoice, VAT data,
 * payments, details and template from JSON intent extras. initView binds the views and picks the
 * controls for the send flow or the preview flow, and onViewCreated starts the first load into the
 * landscape viewer. loadEInvoice fills eInvoiceData once, from a locally saved file, a download by
 * transaction ID, or a server-rendered preview of an unpublished invoice; later rotations only
 * re-render it. isLoading is shared by every load path and makes the back button ignore taps while
 * a request runs.
 */
package vn.com.cyretro.qlnh.viewcontroller;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.changesetmanager.FileUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.quickservice.entity.DownloadInvoices;
import vn.com.cyretro.qlnh.quickservice.entity.ESignResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PreviewEInvoiceVatPhoneActivity extends BaseActivity {
    /**
     * Intent keys: the first five carry JSON strings read in onCreateData, while sendInvoiceExtra
     * carries a boolean that picks the send flow in initView and loadEInvoice.
     */
    public static String saInvoiceExtra = "KEY_SA_INVOICE";
    public static String invoiceDetailsExtra = "KEY_SA_INVOICE_DETAILS";

    public static String invoicePaymentExtra = "KEY_SA_INVOICE_PAYMENT";
    public static String vatInvoiceExtra = "KEY_VAT_INVOICE";
    public static String templateInvoiceExtra = "KEY_TEMPLATE_INVOICE";
    public static String sendInvoiceExtra = "KEY_SEND_INVOICE";
    @BindView(R.id.fabCloseLandscape)
    View fabCloseLandscape;
    @BindView(R.id.fabClosePortrait)
    View fabClosePortrait;
    @BindView(R.id.fabRotatePortrait)
    View fabRotatePortrait;
    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.srvPortrait)
    HorizontalScrollView srvPortrait;
    @BindView(R.id.flPdfViewPortrait)
    FrameLayout flPdfViewPortrait;
    @BindView(R.id.flPdfViewLandscape)
    FrameLayout flPdfViewLandscape;
    @BindView(R.id.pdfViewPortrait)
    PDFView pdfViewPortrait;
    @BindView(R.id.pdfViewLandscape)
    PDFView pdfViewLandscape;
    @BindView(R.id.root_view)
    RelativeLayout layoutLandScape;
    @BindView(R.id.rlPortrait)
    RelativeLayout layoutPortrait;
    @BindView(R.id.ivInvoiceLandscape)
    ImageView ivInvoiceLandscape;
    @BindView(R.id.ivInvoicePortrait)
    ImageView ivInvoicePortrait;
    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;
    @BindView(R.id.llNoData)
    LinearLayout llNoData;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.send_issuance_invoice)
    Button sendIssuanceInvoice;
    /**
     * Set true at the start of loadEInvoice and cleared on each success, error and exception path;
     * onClickBack returns early while it is true.
     */
    private boolean isLoading = false;
    private SAInvoice saInvoice;
    private List<SAInvoiceDetail> invoiceDetails;
    /**
     * Left null when the extra is missing or blank, and passed as-is to
     * downloadNotPublishedInvoice.
     */
    List<SAInvoicePayment> invoicePayments;
    private VATSAInvoice vatInvoice;
    private EInvoiceResponse.TemplateData templateData;
    /**
     * Base64 PDF content; once non-empty, loadEInvoice renders it directly instead of fetching
     * again.
     */
    String eInvoiceData;

    @Override
    public void onCreateData() {
        // Each extra is optional; a missing or blank string leaves the matching field null rather
        // than throwing.
        String saInvoiceJson = getIntent().getStringExtra(saInvoiceExtra);
        if (!CommonUtils.isNullOrBlank(saInvoiceJson)) {
            saInvoice = GsonHelper.getDefaultGson().fromJson(saInvoiceJson, SAInvoice.class);
        }
        String vatInvoiceJson = getIntent().getStringExtra(vatInvoiceExtra);
        if (!CommonUtils.isNullOrBlank(vatInvoiceJson)) {
            vatInvoice = GsonHelper.getDefaultGson().fromJson(vatInvoiceJson, VATSAInvoice.class);
        }

        String invoicePaymentsJson = getIntent().getStringExtra(invoicePaymentExtra);
        if (!CommonUtils.isNullOrBlank(invoicePaymentsJson)) {
            // The TypeToken keeps the generic element type, so Gson builds SAInvoicePayment
            // objects instead of generic maps.
            invoicePayments = GsonHelper.getDefaultGson().fromJson(invoicePaymentsJson, (new TypeToken<List<SAInvoicePayment>>() {
            }).getType());
        }

        String invoiceDetailsJson = getIntent().getStringExtra(invoiceDetailsExtra);
        if (!CommonUtils.isNullOrBlank(invoiceDetailsJson)) {
            invoiceDetails = GsonHelper.getDefaultGson().fromJson(invoiceDetailsJson, (new TypeToken<List<SAInvoiceDetail>>() {
            }).getType());
            // Time-based items are filled in by fillItemByTimeDetail (flag false) before the list
            // is sent for the preview rendering.
            if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                    if (saInvoiceDetail.isItemByTime()) {
                        NegativeInvoiceUtils.fillItemByTimeDetail(saInvoiceDetail, false);
                    }
                }
            }
        }

        String templateInvoiceJson = getIntent().getStringExtra(templateInvoiceExtra);
        if (!CommonUtils.isNullOrBlank(templateInvoiceJson)) {
            templateData = GsonHelper.getDefaultGson().fromJson(templateInvoiceJson, EInvoiceResponse.TemplateData.class);
        }
    }

    @OnClick(R.id.ivBack)
    void onClickBack() {
        try {
            // Back taps are dropped while a load is running, so the screen stays open until the
            // request callback clears isLoading.
            if (isLoading) return;
            finish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void onViewCreated() {
        try {

            // Starts with the portrait scroller hidden and both PDF frames visible; the first load
            // renders into the landscape viewer.
            srvPortrait.setVisibility(View.GONE);
            flPdfViewLandscape.setVisibility(View.VISIBLE);
            flPdfViewPortrait.setVisibility(View.VISIBLE);
            loadEInvoice(false);

            // The portrait viewer is rotated -90 degrees, so its layout size is swapped: on a
            // 1080x2340 screen pdfWidth is 756 and pdfHeight is 1872, the view is laid out 1872
            // wide by 756 tall, and after rotation it appears about 756 wide and 1872 tall.
            pdfViewPortrait.setRotation(-90);
            int pdfWidth = (int) (CommonUtils.getScreenWidth(this) * 0.7);
            int pdfHeight = (int) (CommonUtils.getScreenHeight(this) * 0.8);
            ViewGroup.LayoutParams layoutParams = pdfViewPortrait.getLayoutParams();
            layoutParams.width = pdfHeight;
            layoutParams.height = pdfWidth;
            pdfViewPortrait.setLayoutParams(layoutParams);
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PreviewEInvoiceVATActivity onViewCreated");
        }

    }

    @Override
    public int getLayout() {
        return R.layout.activity_preview_vat_einvoice_phone;
    }

    /**
     * Decodes eInvoiceData on every call (flag 0 is Base64.DEFAULT) and loads the bytes into the
     * chosen viewer, fitting pages to width with swipe paging; a decode or load failure is only
     * logged.
     */
    private void showDetailEInvoice(boolean isPortrait) {

        try {

            if (isPortrait)
                pdfViewPortrait.fromBytes(Base64.decode(eInvoiceData, 0)).enableSwipe(true).pageFitPolicy(FitPolicy.WIDTH).load();
            else
                pdfViewLandscape.fromBytes(Base64.decode(eInvoiceData, 0)).enableSwipe(true).pageFitPolicy(FitPolicy.WIDTH).load();
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PreviewEInvoiceVATActivity showDetailEInvoice");
        }
    }

    private void loadEInvoice(boolean isPortrait) {
        try {
            // isLoading is raised before any branch so each later path can clear it on exit.
            isLoading = true;
            if (prgLoading != null) {
                prgLoading.setIndeterminate(true);
                prgLoading.setVisibility(View.VISIBLE);
            }
            // Cached data is rendered synchronously with no network call; this is the path taken
            // on rotation after a successful first load.
            if (!TextUtils.isEmpty(eInvoiceData)) {
                showDetailEInvoice(isPortrait);
                prgLoading.setVisibility(View.GONE);
                isLoading = false;
                return;
            }
            try {
                // Send flow: the invoice is located by the VAT transaction ID, and the local file
                // saved under that ID is tried before any download.
                if (getIntent().getBooleanExtra(sendInvoiceExtra, false)) {
                    String transactionID = vatInvoice.getTransactionID();
                    String fileData = FileUtils.getEInvoiceFile(PreviewEInvoiceVatPhoneActivity.this, transactionID);
                    // No saved copy, so only this one ID is downloaded; on success the first
                    // entry's data is rendered, and the whole entry is saved as JSON so the next
                    // open reads it from file.
                    if (TextUtils.isEmpty(fileData)) {
                        EInvoiceService.getInstance().downloadInvoicePdfs(Collections.singletonList(transactionID), new IRequestListener<List<EInvoiceResponse.DownloadInvoice>>() {
                            @Override
                            public void onResponse(List<EInvoiceResponse.DownloadInvoice> response) {
                                eInvoiceData = response.get(0).getData();
                                showDetailEInvoice(isPortrait);
                                prgLoading.setVisibility(View.GONE);
                                isLoading = false;
                                FileUtils.saveEInvoiceFile(PreviewEInvoiceVatPhoneActivity.this, transactionID, GsonHelper.getDefaultGson().toJson(response.get(0)));
                            }

                            @Override
                            public void onError(RequestError error, String message) {
                                prgLoading.setVisibility(View.GONE);
                                isLoading = false;
                                new MessageDialog2(PreviewEInvoiceVatPhoneActivity.this, getString(R.string.action_download_einvoice_failed)).show();
                            }
                        });
                    } else {
                        // The saved JSON is parsed back into a DownloadInvoice, and its data field
                        // holds the base64 PDF.
                        isLoading = false;
                        prgLoading.setVisibility(View.GONE);
                        eInvoiceData = GsonHelper.getDefaultGson().fromJson(fileData, EInvoiceResponse.DownloadInvoice.class).getData();
                        showDetailEInvoice(isPortrait);
                    }
                } else {
                    // Preview flow: sends all intent data to the service for rendering; the
                    // response's "Data" string is decompressed into an ESignResult, and the first
                    // download of its first result holds the PDF.
                    CommonService.getInstance().downloadNotPublishedInvoice(saInvoice, vatInvoice, invoicePayments, invoiceDetails, templateData, new CommunicateService() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            prgLoading.setVisibility(View.GONE);
                            new MessageDialog2(PreviewEInvoiceVatPhoneActivity.this, getString(R.string.common_msg_error)).show();
                            isLoading = false;
                        }

                        @Override
                        public void onErrorService(String errorCode) {
                            prgLoading.setVisibility(View.GONE);
                            new MessageDialog2(PreviewEInvoiceVatPhoneActivity.this, getString(R.string.common_msg_error)).show();
                            isLoading = false;
                        }

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                String downloadInvoicesStr = jsonObject.getString("Data");
                                DownloadInvoices downloadInvoices = GsonHelper.getDefaultGson().fromJson(CommonUtils.decompressBase64(downloadInvoicesStr), ESignResult.class).getDownloadInvoice().get(0);
                                // This local name shadows the field, so the field is set
                                // explicitly through the outer instance; blank data shows an error
                                // and leaves the field empty, so the next rotation requests again.
                                String eInvoiceData = downloadInvoices.getDownloadInvoices().get(0).getData();
                                if (!CommonUtils.isNullOrBlank(eInvoiceData)) {
                                    PreviewEInvoiceVatPhoneActivity.this.eInvoiceData = eInvoiceData;
                                    showDetailEInvoice(isPortrait);
                                } else {
                                    new MessageDialog2(PreviewEInvoiceVatPhoneActivity.this, getString(R.string.common_msg_error)).show();
                                }
                                prgLoading.setVisibility(View.GONE);
                                isLoading = false;
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                                new MessageDialog2(PreviewEInvoiceVatPhoneActivity.this, getString(R.string.common_msg_error)).show();
                                prgLoading.setVisibility(View.GONE);
                                isLoading = false;
                            }
                        }

                        @Override
                        public void onStartService() {

                        }

                        @Override
                        public void onFinish() {
                            // Only clears the flag; the spinner is hidden in the response and
                            // error callbacks.
                            isLoading = false;
                        }

                        @Override
                        public String getTag() {
                            return "";
                        }
                    });
                }

            } catch (Exception ex) {
                // Catches failures raised before a callback takes over, for example while reading
                // the saved file or starting a request.
                prgLoading.setVisibility(View.GONE);
                CommonUtils.logException(ex);
                isLoading = false;
            }
        } catch (Exception ex) {
            // Outer catch for failures outside the inner try, such as in the spinner setup or the
            // cached-render branch.
            CommonUtils.logExceptionWithMessage(ex, "PreviewEInvoiceVATActivity loadEInvoice");
            isLoading = false;
        }

    }

    @OnClick({R.id.fabCloseLandscape, R.id.fabClosePortrait})
    void onClose() {
        // Both close buttons finish immediately without checking isLoading, unlike onClickBack.
        finish();
    }

    @OnClick(R.id.fabRotateLandscape)
    void onClickRotateLandScape() {
        // Switches to the landscape layout and re-renders there; with cached data this makes no
        // network call.
        layoutLandScape.setVisibility(View.VISIBLE);
        layoutPortrait.setVisibility(View.GONE);
        loadEInvoice(false);
    }

    @OnClick(R.id.fabRotatePortrait)
    void onClickRotatePortrait() {
        layoutPortrait.setVisibility(View.VISIBLE);
        layoutLandScape.setVisibility(View.GONE);
        // The portrait scroller is shown and scrolled to its right end before rendering into the
        // rotated viewer.
        srvPortrait.setVisibility(View.VISIBLE);
        srvPortrait.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        loadEInvoice(true);
    }

    @Override
    public void initView() {
        // Binding has to come first, because every @BindView field is null until it runs.
        ButterKnife.bind(this);
        // Send flow shows the header and the share button and hides the floating close and rotate
        // buttons; the preview flow does the reverse.
        if (getIntent().getBooleanExtra(sendInvoiceExtra, false)) {
            if (sendIssuanceInvoice != null) sendIssuanceInvoice.setVisibility(View.VISIBLE);
            if (rlHeader != null) rlHeader.setVisibility(View.VISIBLE);
            if (fabClosePortrait != null) fabClosePortrait.setVisibility(View.GONE);
            if (fabCloseLandscape != null) fabCloseLandscape.setVisibility(View.GONE);
            if (fabRotatePortrait != null) fabRotatePortrait.setVisibility(View.GONE);

        } else {
            if (sendIssuanceInvoice != null) sendIssuanceInvoice.setVisibility(View.GONE);
            if (rlHeader != null) rlHeader.setVisibility(View.GONE);
            if (fabClosePortrait != null) fabClosePortrait.setVisibility(View.VISIBLE);
            if (fabCloseLandscape != null) fabCloseLandscape.setVisibility(View.VISIBLE);
            if (fabRotatePortrait != null) fabRotatePortrait.setVisibility(View.VISIBLE);
        }
    }

    /**
     * hàm chia sẻ hóa đơn
     */
    @OnClick(R.id.send_issuance_invoice)
    void onShareInvoice() {
        // Sharing needs rendered data, so a tap before any load has succeeded only shows a
        // message.
        try {
            if (TextUtils.isEmpty(eInvoiceData)) {
                new MessageDialog2(this, "Không có dữ liệu hóa đơn để chia sẻ").show();
                return;
            }

            // Show loading
            if (prgLoading != null) {
                prgLoading.setVisibility(View.VISIBLE);
            }

            // The file is named from the invoice RefNo, or the current millis without an invoice;
            // RefNo "HD001" gives hoadon_HD001.pdf, which is overwritten on each share.
            try {
                // Tạo file PDF từ base64 data
                byte[] pdfBytes = Base64.decode(eInvoiceData, Base64.DEFAULT);

                // Tạo tên file
                String fileName = "hoadon_" + (saInvoice != null ? saInvoice.getRefNo() : System.currentTimeMillis()) + ".pdf";

                // Lưu file vào thư mục cache

                File cacheDir = new File(getExternalCacheDir(), "invoices");
                // If the folder can't be created, opening the output stream below throws and the
                // inner catch shows the error dialog.
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }

                File pdfFile = new File(cacheDir, fileName);
                // try-with-resources closes the stream even when the write fails.
                try (FileOutputStream fos = new FileOutputStream(pdfFile)) {
                    fos.write(pdfBytes);
                    fos.flush();
                }

                // Tạo URI cho file sử dụng FileProvider
                Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", pdfFile);

                // Tạo intent để chia sẻ
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hóa đơn điện tử");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hóa đơn điện tử " + (saInvoice != null ? saInvoice.getRefNo() : ""));
                // The read grant lets the receiving app open the content URI without any storage
                // permission of its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Mở dialog chia sẻ
                startActivity(Intent.createChooser(shareIntent, "Hóa đơn điện tử"));

            } catch (Exception e) {
                CommonUtils.logExceptionWithMessage(e, "PreviewEInvoiceVatPhoneActivity.onShareInvoice");
                new MessageDialog2(this, getString(R.string.common_msg_error)).show();
            } finally {
                // Hide loading
                if (prgLoading != null) {
                    // Runs on both success and failure; the chooser opens asynchronously, so the
                    // spinner is hidden right after it launches.
                    prgLoading.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // Catches failures outside the inner try, such as in the empty-data dialog or the
            // spinner setup.
            CommonUtils.logExceptionWithMessage(e, "PreviewEInvoiceVatPhoneActivity.onShareInvoice");
            new MessageDialog2(this, getString(R.string.common_msg_error)).show();
            if (prgLoading != null) {
                prgLoading.setVisibility(View.GONE);
            }
        }
    }
}
