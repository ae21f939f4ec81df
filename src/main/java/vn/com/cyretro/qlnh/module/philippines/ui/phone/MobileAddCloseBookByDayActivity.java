/*
 * Shows a preview of one day's close-book record, passed in as JSON through the intent, and lets
 * the user save it to the server and optionally print it. initView parses the close-book extra and
 * an optional promotion invoice list, fills the preview and wires the buttons, or shows an empty
 * state when there is nothing to show. The add button runs saveCloseBook, which blocks the screen
 * with a progress dialog while CommonService.doCloseBook runs. On success it prints, if the box is
 * ticked, posts OnSaveCloseBookSuccess on EventBus and finishes. Printing picks a PC hub or a
 * direct printer from the cached printer settings that isPrintSettingEnable loads into mPrintInfo
 * during initView.
 */
package vn.com.cyretro.qlnh.module.philippines.ui.phone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.event.OnSaveCloseBookSuccess;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.module.philippines.ui.tab.PreviewCloseBookView;
import vn.com.cyretro.qlnh.object.CloseBook;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.CloseBookPrintDialog;
import vn.com.cyretro.qlnh.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.CloseBookResult;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class MobileAddCloseBookByDayActivity extends BaseActivity {
    /**
     * Intent extra keys: the close-book extra holds a CloseBook as JSON, and the promotion extra
     * holds a JSON list of SAInvoice.
     */
    public static final String KEY_CLOSE_BOOK_DATA = "KEY_CLOSE_BOOK_DATA";
    public static final String KEY_PROMOTION_DATA = "KEY_PROMOTION_DATA";

    @BindView(R.id.ivBack)
    ImageView imgBack;
    @BindView(R.id.previewCloseBookView)
    PreviewCloseBookView previewCloseBookView;
    @BindView(R.id.cbPrint)
    CheckBox cbPrint;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.layoutActionButton)
    LinearLayout layoutActionButton;
    /**
     * Cached printer settings, assigned only inside isPrintSettingEnable and read by
     * handlePrintCloseBook and printCloseBookDirect.
     */
    private PrintInfo mPrintInfo;

    @Override
    public int getLayout() {
        return R.layout.activity_mobile_add_close_book_by_day;
    }

    @Override
    public void onCreateData() {
    }

    @Override
    public void initView() {
        try {
            // Must run before any bound field is touched, since every @BindView field stays null
            // until this call.
            ButterKnife.bind(this);
            String strCloseBook = getIntent().getStringExtra(KEY_CLOSE_BOOK_DATA);
            String strPromotion = getIntent().getStringExtra(KEY_PROMOTION_DATA);
            // A missing or blank close-book extra leads to the empty state, and btnAdd never gets
            // a click listener, so nothing can be saved.
            if (!CommonUtils.isNullOrBlank(strCloseBook)) {
                CloseBook closeBook = GsonHelper.getDefaultGson().fromJson(strCloseBook, CloseBook.class);
                // A JSON text that Gson turns into null also gives the empty state; malformed JSON
                // throws instead and lands in the catch below.
                if (closeBook == null) {
                    showNoDataView();
                    btnAdd.setEnabled(false);
                } else {
                    List<SAInvoice> listPromotion = null;
                    // Promotions are optional; when the extra is blank, null is passed to the
                    // preview.
                    if (!CommonUtils.isNullOrBlank(strPromotion)) {
                        listPromotion = GsonHelper.fromJsonList(strPromotion, SAInvoice.class);
                    }
                    previewCloseBookView.updateData(closeBook, listPromotion, false);
                    btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtils.disableViewBriefly(view);
                            saveCloseBook();
                        }
                    });

                    // Besides the check, this call loads mPrintInfo; when it returns false the
                    // print box is hidden, so printing cannot be requested.
                    if (!isPrintSettingEnable()) {
                        cbPrint.setVisibility(View.GONE);
                    }
                }
            } else {
                showNoDataView();
            }
            // Cancel and back are wired in both branches, so the user can leave even the empty
            // screen.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.disableViewBriefly(view);
                    finish();
                }
            });
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.disableViewBriefly(view);
                    finish();
                }
            });
        } catch (Exception ex) {
            // Any failure during setup, such as a JSON parse error, is only logged; the activity
            // stays open with whatever views were already set.
            CommonUtils.logException(ex);
        }
    }

    private void processPrintCloseBookViaPC(CloseBook closeBook, List<SAInvoice> listPromotionDetail) {
    }

    /**
     * Chooses the print path. The PC hub is used only when the permission is on and the cached
     * bill mode is PRINT_ORDER_VIA_PC. Otherwise the connect type of mPrintInfo decides: ANYPOS,
     * SUNMI and USB print directly, WIFI needs a network connection and BLUETOOTH needs the
     * adapter on, or else a prompt is shown. Any other type does nothing. A prompt does not resume
     * printing afterwards.
     */
    private void handlePrintCloseBook(CloseBook closeBook, List<SAInvoice> listPromotionDetail) {
        try {
            PrintInfoList printDataBills = CommonUtils.getCachedPrintDataBills();
            if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc()
                    && printDataBills != null
                    && printDataBills.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                // All three hub values (IP, port and ID) must be non-blank; if any is blank, the
                // hub settings dialog opens instead.
                if (!CommonUtils.isNullOrBlank(printDataBills.getPrinterHubIPPC())
                        && !CommonUtils.isNullOrBlank(printDataBills.getPrinterHubPortPC())
                        && !CommonUtils.isNullOrBlank(printDataBills.getPrinterHubIPIDPC())) {
                    processPrintCloseBookViaPC(closeBook, listPromotionDetail);
                } else {
                    //Popup cấu hình kết nối với printHub vì chưa có
                    PrintDispatcher.showPrintViaPcSettingsDialog(this, getSupportFragmentManager());
                }

            } else if (mPrintInfo.getEConnectType() == ConnectType.ANYPOS) {
                printCloseBookDirect(closeBook, listPromotionDetail);
            } else if (mPrintInfo.getEConnectType() == ConnectType.WIFI) {
                if (ImagePrintUtils.isNetworkConnected(this)) {
                    printCloseBookDirect(closeBook, listPromotionDetail);
                } else {
                    showCheckingWifiNetworkDialog();
                }
            } else if (mPrintInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                if (BluetoothUtils2.isBluetoothEnabled(this)) {
                    printCloseBookDirect(closeBook, listPromotionDetail);
                } else {
                    showCheckingBluetoothNetworkDialog();
                }
            } else if (mPrintInfo.getEConnectType() == ConnectType.SUNMI
                    || mPrintInfo.getEConnectType() == ConnectType.USB) {
                printCloseBookDirect(closeBook, listPromotionDetail);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns true only when printer settings are enabled and the cached bill info has a non-empty
     * IP/MAC value; mPrintInfo is assigned only on the enabled branch.
     */
    private boolean isPrintSettingEnable() {
        if (CommonUtils.isPrinterSettingEnabled()) {
            mPrintInfo = PrintCommon.getCachedBillInfo();
            // TextUtils.isEmpty treats both null and "" as empty, so either value hides the print
            // option.
            return !TextUtils.isEmpty(mPrintInfo.getIpMac());
        } else {
            return false;
        }
    }

    /**
     * Bundles the printer settings, the close book and the promotions into one wrapper and shows
     * CloseBookPrintDialog as a fragment to do the printing; its close and error callbacks take no
     * action here.
     */
    private void printCloseBookDirect(CloseBook closeBook, List<SAInvoice> listPromotionDetail) {
        try {
            PrintCloseBookWrapper data = new PrintCloseBookWrapper();
            data.setPrintInfo(mPrintInfo);
            data.setCloseBook(closeBook);
            data.setListPromotionDetail(listPromotionDetail);
            CloseBookPrintDialog dlg = new CloseBookPrintDialog();
            dlg.setup(data, new CloseBookPrintDialog.IDialogListener() {
                @Override
                public void onClose(CloseBookPrintDialog dialog) {
                }

                @Override
                public void onPrintError() {
                }
            });
            dlg.show(this.getSupportFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sends the close-book request, then reports the outcome with a MessageDialog2. The activity
     * closes only after a successful save; on every error path it stays open, so the user can tap
     * add again.
     */
    private void saveCloseBook() {
        try {
            // Without a network connection, only a message is shown: no request is sent and no
            // progress dialog appears.
            if (!CommonUtils.isNetworkAvailable(this)) {
                new MessageDialog2(this, getString(R.string.common_msg_not_allow_no_internet)).show();
            } else {
                ProgressDialog progressDialog = new ProgressDialog(this);
                // A non-cancelable progress dialog blocks input until one of the response
                // callbacks dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.show();
                CommonService.getInstance().doCloseBook(new CommunicateService() {
                    @Override
                    public String getTag() {
                        return null;
                    }

                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            // Dismissed before parsing, so even a parse exception caught below
                            // leaves no spinner behind.
                            progressDialog.dismiss();

                            // The JSONObject is converted to a string and re-parsed with Gson into
                            // CloseBookResult.
                            CloseBookResult closeBookResult = GsonHelper.getDefaultGson().fromJson(response.toString(), CloseBookResult.class);

                            // Success needs both a parsed result and isSuccess(); anything else
                            // shows the generic error.
                            if (closeBookResult != null && closeBookResult.isSuccess()) {
                                new MessageDialog2(MobileAddCloseBookByDayActivity.this, getString(R.string.close_book_success)).show();
                                if (cbPrint.isChecked()) {
                                    // Printing uses the close book and promotion list returned by
                                    // the server, not the ones parsed from the intent.
                                    handlePrintCloseBook(closeBookResult.getCloseBook(), closeBookResult.getListPromotionDetail());
                                }

                                // Other screens learn of the save through this EventBus event,
                                // which is posted before this activity finishes.
                                EventBus.getDefault().post(new OnSaveCloseBookSuccess());
                                finish();
                            } else {
                                new MessageDialog2(MobileAddCloseBookByDayActivity.this, getString(R.string.common_msg_error)).show();
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                            new MessageDialog2(MobileAddCloseBookByDayActivity.this, getString(R.string.common_msg_error)).show();
                        }
                    }

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // Transport errors and service errors both show the same generic error and
                        // release the progress dialog.
                        new MessageDialog2(MobileAddCloseBookByDayActivity.this, getString(R.string.common_msg_error)).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onErrorService(String message) {
                        new MessageDialog2(MobileAddCloseBookByDayActivity.this, getString(R.string.common_msg_error)).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });

            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị dialog kiểm tra thông báo khi bluetooth chưa được bật
     */
    private void showCheckingBluetoothNetworkDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.print_common_message_confrim_setting_bluetooth),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int type) {
                // The yes button only asks BluetoothUtils2 to turn Bluetooth on; the close book is
                // not printed afterwards.
                BluetoothUtils2.setBluetoothEnabled(MobileAddCloseBookByDayActivity.this, true);
            }

            @Override
            public void clickButtonNegative(int type) {

            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(getString(R.string.url_app));
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Hiển thị thông báo hỏi có muốn bật cấu hình kết nối mạng wifi lên hay không
     */
    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.print_common_message_confrim_setting_wifi),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int type) {
                // Opens the top-level system Settings screen (ACTION_SETTINGS), from which the
                // user reaches Wi-Fi.
                final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void clickButtonNegative(int type) {

            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(getString(R.string.url_app));
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Hides the preview, the print box and the whole action row (add and cancel), then shows
     * tvNoData; the back arrow stays as the way out.
     */
    private void showNoDataView() {
        try {
            previewCloseBookView.setVisibility(View.GONE);
            cbPrint.setVisibility(View.GONE);
            layoutActionButton.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
