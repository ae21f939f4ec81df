/*
 * Shows a preview of a not-yet-published VAT e-invoice as a PDF, in either a landscape viewer or a
 * rotated portrait viewer. onCreateData turns JSON strings from the launching intent into the
 * invoice, VAT, payment, detail and template objects. loadEInvoice sends those objects to
 * CommonService to fetch the PDF as Base64, keeps the result in base64Pdf, and showDetailEInvoice
 * decodes it into one of the two PDFView widgets. The rotate buttons switch which layout is
 * visible and reload into the matching viewer, reusing the cached Base64 after the first
 * successful download. The bound views must be set by initView before onViewCreated or any click
 * handler runs.
 */
package vn.com.cyretro.qlnh.viewcontroller;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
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
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PreviewEInvoiceVATActivity extends BaseActivity {
    /**
     * The two PDF viewers show the same document: pdfViewLandscape is used when loading with
     * isPortraitLoad false, and pdfViewPortrait, turned -90 degrees in onViewCreated, is used when
     * it is true.
     */
    @BindView(R.id.pdfViewLandscape)
    PDFView pdfViewLandscape;
    @BindView(R.id.pdfViewPortrait)
    PDFView pdfViewPortrait;
    @BindView(R.id.llNoData)
    LinearLayout llNoData;
    @BindView(R.id.root_view)
    RelativeLayout layoutLandScape;
    @BindView(R.id.scrInvoicePreview)
    ScrollView scrInvoicePreview;
    @BindView(R.id.ivInvoiceLandscape)
    ImageView ivInvoiceLandscape;
    @BindView(R.id.flPdfViewLandscape)
    FrameLayout flPdfViewLandscape;
    @BindView(R.id.rlPortrait)
    RelativeLayout layoutPortrait;
    @BindView(R.id.srvPortrait)
    HorizontalScrollView srvPortrait;
    @BindView(R.id.ivInvoicePortrait)
    ImageView ivInvoicePortrait;
    @BindView(R.id.flPdfViewPortrait)
    FrameLayout flPdfViewPortrait;
    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;

    /**
     * Intent extra keys; each of the first five carries a JSON string that onCreateData parses
     * with Gson, and a blank or missing extra leaves the matching field null.
     */
    public static String EXTRA_SA_INVOICE = "KEY_SA_INVOICE";
    public static String EXTRA_SA_INVOICE_DETAILS = "KEY_SA_INVOICE_DETAILS";
    public static String EXTRA_SA_INVOICE_PAYMENT = "KEY_SA_INVOICE_PAYMENT";
    public static String EXTRA_VAT_INVOICE = "KEY_VAT_INVOICE";
    public static String EXTRA_TEMPLATE_INVOICE = "KEY_TEMPLATE_INVOICE";
    // Sent along by the issue dialogs; the preview does not read them.
    public static String EXTRA_SA_INVOICE_COUPON = "KEY_SA_INVOICE_COUPON";
    public static String transactionIdKey = "KEY_TRANSACTION_ID";

    private SAInvoice saInvoice;
    private List<SAInvoiceDetail> invoiceDetails;
    /**
     * Stays null when its extra is blank, and that null is passed on to the download service
     * unchanged.
     */
    List<SAInvoicePayment> invoicePayments;
    private VATSAInvoice vatInvoice;
    private EInvoiceResponse.TemplateData templateData;

    /**
     * Base64 text of the downloaded PDF; while it is empty or null, loadEInvoice downloads it, and
     * once it is set every later load renders it without a network call.
     */
    String base64Pdf;

    /**
     * Shows the spinner, then either renders the cached PDF at once or requests it from
     * CommonService; the callback captures isPortraitLoad, so the reply renders into the viewer
     * chosen when the call was made.
     */
    private void loadEInvoice(boolean isPortraitLoad) {
        try {
            if (prgLoading != null) {
                prgLoading.setIndeterminate(true);
                prgLoading.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(base64Pdf)) {
                showDetailEInvoice(isPortraitLoad);
                prgLoading.setVisibility(View.GONE);
            } else {
                try {
                    // The service receives every parsed invoice part plus the template and answers
                    // later through the callback, so the spinner stays visible until one of the
                    // callback branches hides it.
                    CommonService.getInstance().downloadNotPublishedInvoice(saInvoice, vatInvoice,
                            invoicePayments, invoiceDetails, templateData, new CommunicateService() {
                                @Override
                                public void onStartService() {

                                }

                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        // The reply's Data field holds compressed Base64 JSON: it
                                        // is decompressed, parsed as ESignResult, and only the
                                        // first download entry of the first invoice is read; an
                                        // empty list throws, and the catch then shows the error
                                        // dialog.
                                        ESignResult eSignResult = GsonHelper.getGson().fromJson(CommonUtils.decompressBase64(jsonObject.getString("Data")), ESignResult.class);
                                        DownloadInvoices downloadInvoices = eSignResult.getDownloadInvoice().get(0);
                                        final String base64Data = downloadInvoices.getDownloadInvoices().get(0).getData();
                                        // A blank payload counts as a failure and leaves base64Pdf
                                        // unset, so the next load tries the download again.
                                        if (!CommonUtils.isNullOrBlank(base64Data)) {
                                            base64Pdf = base64Data;
                                            showDetailEInvoice(isPortraitLoad);
                                        } else {
                                            new MessageDialog2(PreviewEInvoiceVATActivity.this, getString(R.string.common_msg_error)).show();
                                        }
                                        prgLoading.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                        new MessageDialog2(PreviewEInvoiceVATActivity.this, getString(R.string.common_msg_error)).show();
                                        prgLoading.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network failures and service-reported errors both hide the
                                    // spinner and show the same generic error message, and
                                    // base64Pdf stays empty.
                                    prgLoading.setVisibility(View.GONE);
                                    new MessageDialog2(PreviewEInvoiceVATActivity.this, getString(R.string.common_msg_error)).show();
                                }

                                @Override
                                public void onErrorService(String msg) {
                                    prgLoading.setVisibility(View.GONE);
                                    new MessageDialog2(PreviewEInvoiceVATActivity.this, getString(R.string.common_msg_error)).show();
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public String getTag() {
                                    return "";
                                }
                            });
                } catch (Exception e) {
                    // Exceptions thrown while starting the request are only logged; no dialog is
                    // shown in this case.
                    prgLoading.setVisibility(View.GONE);
                    CommonUtils.logException(e);
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PreviewEInvoiceVATActivity loadEInvoice");
        }
    }

    /**
     * hien thị hóa đơn chưa phát hành
     */
    private void showDetailEInvoice(boolean isPortraitLoad) {
        try {
            if (isPortraitLoad) {
                // Flag 0 is Base64 DEFAULT decoding; each call reloads the whole document into the
                // chosen viewer and fits the page to its width, and any decode or load error is
                // only logged.
                pdfViewPortrait.fromBytes(Base64.decode(base64Pdf, 0))
                        .enableSwipe(true)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .load();
            } else {
                pdfViewLandscape.fromBytes(Base64.decode(base64Pdf, 0))
                        .enableSwipe(true)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .load();
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PreviewEInvoiceVATActivity showDetailEInvoice");
        }
    }

    @OnClick(R.id.fabRotateLandscape)
    void onClickRotateLandScape() {
        // Shows the landscape container and hides the portrait one before reloading into
        // pdfViewLandscape.
        layoutLandScape.setVisibility(View.VISIBLE);
        layoutPortrait.setVisibility(View.GONE);

        loadEInvoice(false);

    }

    @OnClick(R.id.fabRotatePortrait)
    void onClickRotatePortrait() {
        layoutPortrait.setVisibility(View.VISIBLE);
        layoutLandScape.setVisibility(View.GONE);
        // onViewCreated hides srvPortrait, so it is made visible here; fullScroll(FOCUS_RIGHT)
        // moves the horizontal scroll to its right end before the PDF loads.
        srvPortrait.setVisibility(View.VISIBLE);
        srvPortrait.fullScroll(View.FOCUS_RIGHT);

        loadEInvoice(true);
    }

    @Override
    public void onCreateData() {
        // Each extra is parsed only when it is non-blank, so a missing extra leaves its field null
        // instead of failing.
        String jsonSAInvoice = getIntent().getStringExtra(EXTRA_SA_INVOICE);
        // convert data
        if (!CommonUtils.isNullOrBlank(jsonSAInvoice)) {
            saInvoice = GsonHelper.getGson().fromJson(jsonSAInvoice, SAInvoice.class);
        }
        String jsonVAT = getIntent().getStringExtra(EXTRA_VAT_INVOICE);
        // convert data
        if (!CommonUtils.isNullOrBlank(jsonVAT)) {
            vatInvoice = GsonHelper.getGson().fromJson(jsonVAT, VATSAInvoice.class);
        }
        String jsonString = getIntent().getStringExtra(EXTRA_SA_INVOICE_PAYMENT);
        // convert data
        if (!CommonUtils.isNullOrBlank(jsonString)) {
            // The TypeToken keeps the generic element type, so Gson builds SAInvoicePayment
            // objects rather than untyped maps.
            invoicePayments = GsonHelper.getGson().fromJson(jsonString, new TypeToken<List<SAInvoicePayment>>() {
            }.getType());
        }

        //--- danh sách chi tiet hoa don
        String rawJsonDetails = getIntent().getStringExtra(EXTRA_SA_INVOICE_DETAILS);
        // convert data
        if (!CommonUtils.isNullOrBlank(rawJsonDetails)) {
            invoiceDetails = GsonHelper.getGson().fromJson(rawJsonDetails, new TypeToken<List<SAInvoiceDetail>>() {
            }.getType());
            if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                    // NegativeInvoiceUtils fills in time-based items before any download, with
                    // false as the second argument; all other details pass through unchanged.
                    if (invoiceDetail.isItemByTime()) {
                        NegativeInvoiceUtils.fillItemByTimeDetail(invoiceDetail, false);
                    }
                }
            }
        }
        //--- template hoa don
        String templateJson = getIntent().getStringExtra(EXTRA_TEMPLATE_INVOICE);
        // convert data
        if (!CommonUtils.isNullOrBlank(templateJson)) {
            templateData = GsonHelper.getGson().fromJson(templateJson, EInvoiceResponse.TemplateData.class);
        }

    }

    @Override
    public void onViewCreated() {
        try {
            // Starts with the image preview and the portrait scroller hidden and both PDF frames
            // visible, then loads the landscape viewer first.
            scrInvoicePreview.setVisibility(View.GONE);
            srvPortrait.setVisibility(View.GONE);
            flPdfViewLandscape.setVisibility(View.VISIBLE);
            flPdfViewPortrait.setVisibility(View.VISIBLE);
            loadEInvoice(false);
            // Because the portrait viewer is turned -90 degrees, its layout width and height are
            // swapped: on a 1080 x 1920 screen, width is 756 (70% of 1080) and height is 1536 (80%
            // of 1920), giving params.width 1536 and params.height 756.
            pdfViewPortrait.setRotation(-90);

            int width = (int) (CommonUtils.getScreenWidth(this) * 0.7);
            int height = (int) (CommonUtils.getScreenHeight(this) * 0.8);
            ViewGroup.LayoutParams params = pdfViewPortrait.getLayoutParams();
            params.width = height;
            params.height = width;
            pdfViewPortrait.setLayoutParams(params);


        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PreviewEInvoiceVATActivity onViewCreated");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_preview_vat_einvoice_qs;
    }

    @Override
    public void initView() {
        // Fills the @BindView fields and attaches the click handlers; every other method here
        // reads those fields.
        ButterKnife.bind(this);
    }

    /**
     * Both close buttons finish the activity.
     */
    @OnClick({R.id.fabClosePortrait, R.id.fabCloseLandscape})
    void onClose(){
        finish();
    }
}
