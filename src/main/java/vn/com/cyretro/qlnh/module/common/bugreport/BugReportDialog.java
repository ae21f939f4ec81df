/*
 * Collects a bug description, the reporter's name and phone number, then gathers log files and
 * either hands them to an email app or uploads them to a service. clickContinue branches on the
 * mail checkbox. The email path zips the log folder, adds the optional files and calls
 * AppUtils.shareEmail on the UI thread. The upload path gathers the same files in
 * onClickSendDirect, sendToService packs them into one archive and fetches a token, sendFile
 * splits archives over 5 MB, and sendAFileToService uploads one part at a time, chaining the next
 * part from its own callback. These async callbacks share fileList, currentIndexFile, mToken,
 * mFileZip and dialogLoading as fields.
 */
package vn.com.cyretro.qlnh.module.common.bugreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.misalogger.ZipHelper;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.FileSplitter;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ServiceUrlHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.ServiceResultSendLog;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.util_common.AppUtils;

public class BugReportDialog extends BaseDialogFragment {
    /**
     * Width fractions used by getDialogWidth, e.g. a 1080 px wide phone gets 0.96 * 1080 = 1036.8,
     * truncated to 1036 px.
     */
    private static final double TABLET_RATIO_WIDTH_DIALOG = 0.6;//The ratio relative to screen size
    private static final double MOBILE_RATIO_WIDTH_DIALOG = 0.96;//The ratio relative to screen size

    @BindView(R.id.dialog_key_btnAccept)
    Button btnContinue;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.edFullname)
    EditText edFullname;
    @BindView(R.id.edPhoneNumber)
    EditText edPhoneNumber;
    @BindView(R.id.edBugDetail)
    EditText edBugDetail;
    @BindView(R.id.imgBtnClearFullname)
    ImageButton imgBtnClearFullname;
    @BindView(R.id.imgBtnClearPhoneNumber)
    ImageButton imgBtnClearPhoneNumber;
    @BindView(R.id.imgBtnClearBugDetail)
    ImageButton imgBtnClearBugDetail;
    @BindView(R.id.cbCheckMail)
    CheckBox cbCheckMail;
    @BindView(R.id.cbAttachDB)
    CheckBox cbAttachDB;

    /**
     * Parts made by FileSplitter when the archive exceeds 5 MB; only set in sendFile's split
     * branch and read by sendAFileToService to find the next part.
     */
    private List<File> fileList;
    /**
     * Zero-based index into fileList of the part being uploaded; the part number sent to the
     * service is this index plus one.
     */
    private int currentIndexFile = 0;
    /**
     * Zip of the log folder made in onClickSendDirect; kept so it can be deleted once the last
     * uploaded part succeeds.
     */
    private File mFileZip;
    private String folderTemp = "/tempmisalog";

    /**
     * Raised on each tap of tvTrickInstallApk and set back to 0 by a timer three seconds after a
     * tap.
     */
    private int clickCount;
    /**
     * Token from the getToken response in sendToService, passed unchanged to every part upload.
     */
    private String mToken;
    /**
     * Created lazily by showLoading and reused, so repeated sends do not stack several loading
     * dialogs.
     */
    private LoadingDialog dialogLoading;

    /**
     * Builds the upload archive name as company code, timestamp, "Android R" plus the database
     * version, and brand plus device, joined by underscores, e.g. version 40 gives
     * "<code>_<yyyy-MM-dd_hh-mm-ss>_Android R40_<BRAND> <DEVICE>.zip". The hh field is 12-hour and
     * the pattern has no AM/PM marker.
     */
    private String getNameOfFileError() {
        int versionDatabase = AppConfig.databaseVersion;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss");
        String date = dateFormat.format(Calendar.getInstance().getTime());
        StringBuilder sb = new StringBuilder();
        sb.append(CommonUtils.getOfflineCompanyCode()).append("_");
        sb.append(date.replace("/", ""));
        String append = "Android R" + versionDatabase;
        sb.append("_");
        sb.append(append);
        sb.append("_");
        sb.append(Build.BRAND + " " + Build.DEVICE);
        sb.append(".zip");
        return sb.toString();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_bug_report;
    }

    /**
     * Guarded because error paths can run before showLoading has ever created the dialog.
     */
    private void hideLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismissDialog();
        }
    }

    /**
     * Binds views, fills name and phone from the current employee, and wires the clear buttons,
     * text watchers and focus listeners of the three fields. The whole body is in one try, so an
     * exception at any step logs it and skips every later step.
     */
    @Override
    protected void initView(View view) {
        try {
            // Must run first; every @BindView field is null until binding.
            ButterKnife.bind(this, view);
            btnContinue.setText(getString(R.string.introduce_5food_title_send));
            // Prefill happens before the text watchers are attached, so it does not trigger them,
            // and the clear buttons stay hidden until a field gains focus or is edited.
            String fullName = AppController.currentEmployee.getFullName();
            if (!TextUtils.isEmpty(fullName)) {
                edFullname.setText(fullName);
            }
            String homeTel = AppController.currentEmployee.getHomeTel();
            if (!TextUtils.isEmpty(homeTel)) {
                edPhoneNumber.setText(homeTel);
            }
            tvTitle.setText(R.string.bug_report_dialog_title);
            // Clear buttons start hidden; the watchers and focus listeners below decide their
            // visibility afterwards.
            imgBtnClearFullname.setVisibility(View.GONE);
            imgBtnClearPhoneNumber.setVisibility(View.GONE);
            imgBtnClearBugDetail.setVisibility(View.GONE);
            edFullname.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Shows the clear button while the field has text and hides it when the field
                    // becomes empty.
                    if (editable != null && editable.length() != 0) {
                        imgBtnClearFullname.setVisibility(View.VISIBLE);
                    } else {
                        imgBtnClearFullname.setVisibility(View.GONE);
                    }
                }
            });
            edPhoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Same rule as the full-name watcher, for the phone field.
                    if (editable != null && editable.length() != 0) {
                        imgBtnClearPhoneNumber.setVisibility(View.VISIBLE);
                    } else {
                        imgBtnClearPhoneNumber.setVisibility(View.GONE);
                    }
                }
            });
            edBugDetail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Same rule as the full-name watcher, for the bug detail field.
                    if (editable != null && editable.length() != 0) {
                        imgBtnClearBugDetail.setVisibility(View.VISIBLE);
                    } else {
                        imgBtnClearBugDetail.setVisibility(View.GONE);
                    }
                }
            });
            imgBtnClearFullname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting empty text fires afterTextChanged, which hides this button;
                    // requestFocus puts the caret back in the field.
                    edFullname.setText("");
                    edFullname.requestFocus();
                }
            });

            imgBtnClearPhoneNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same as the full-name clear button, for the phone field.
                    edPhoneNumber.setText("");
                    edPhoneNumber.requestFocus();
                }

            });

            imgBtnClearBugDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same as the full-name clear button, for the bug detail field.
                    edBugDetail.setText("");
                    edBugDetail.requestFocus();
                }

            });

            // On focus the clear button is shown even when the field is empty, and on blur it is
            // hidden even when text remains, overriding the watcher until the next edit. The
            // parent is marked selected so its background can reflect focus. The cast assumes the
            // field's parent is a View.
            edFullname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    try {
                        imgBtnClearFullname.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                        ((View) view.getParent()).setSelected(hasFocus);
                        if (hasFocus) {
                            // Own try so a keyboard failure is logged without undoing the
                            // visibility and selection changes already made.
                            try {
                                CommonUtils.showKeyboard(view, getContext());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

            });
            // Same focus handling as the full-name field, for the phone field.
            edPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    try {
                        imgBtnClearPhoneNumber.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                        ((View) view.getParent()).setSelected(hasFocus);
                        if (hasFocus) {
                            try {
                                CommonUtils.showKeyboard(view, getContext());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

            });
            // Same focus handling as the full-name field, for the bug detail field.
            edBugDetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    try {
                        imgBtnClearBugDetail.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                        ((View) view.getParent()).setSelected(hasFocus);
                        if (hasFocus) {
                            try {
                                CommonUtils.showKeyboard(view, getContext());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

            });

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Hides the keyboard before dismissing so it is not left open over the screen underneath.
     */
    @OnClick({R.id.imgBack2, R.id.dialog_key_btnClose})
    void clickClose(View view) {
        try {
            SoftKeyboardHelper.hideKeyboard(getContext(), view);
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Email path: builds a text body with device, app and server details, zips the log folder,
     * collects extra attachments, and passes everything to AppUtils.shareEmail.
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void clickContinue() {
        try {
            // Unchecked mail box sends the report to the service instead.
            if (!cbCheckMail.isChecked()) {
                onClickSendDirect();
                return;
            }

            showLoading();
            CommonUtils.disableViewBriefly(btnContinue);
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String strDeviceInfo = Build.BRAND + " " + Build.DEVICE;
            String androidVersion = "Android " + Build.VERSION.RELEASE;
            // Example: versionName "1.2.3" and serverVersion 40 give the formatted version text
            // followed by " (R40)".
            String strAppVersion = String.format(getString(R.string.more_setting_log_crash_body_version), packageInfo.versionName) + " (R" + AppConfig.serverVersion + ")";

            String companyCode = CommonUtils.getOfflineCompanyCode();

            // When a login type is set and an offline company code is cached, the code becomes
            // "<company>-<cached>" before it is used to build the domain URL.
            if (!CommonUtils.isLoginTypeUnset()) {
                String cacheCompanyCodeForOffline = CachedPreferences.getInstance()
                        .getStringOrNull("CACHE_COMPANY_CODE_FOR_OFFLINE");
                if (!CommonUtils.isNullOrBlank(cacheCompanyCodeForOffline)) {
                    companyCode += "-" + cacheCompanyCodeForOffline;
                }
            }

            String domainUrl = ServiceUrlHelper.buildDomainUrl(companyCode, null);

            String bugDetail = edBugDetail.getText().toString();

            String username = edFullname.getText().toString();

            String phoneNumber = edPhoneNumber.getText().toString();

            String androidId = CommonUtils.getAndroidId();

            // Argument order must match the placeholders in the body string resource: detail,
            // device, Android id, OS version, app version, domain, name, phone.
            String body = String.format(getString(R.string.more_setting_log_crash_body_content),
                    bugDetail, strDeviceInfo, androidId,
                    androidVersion, strAppVersion, domainUrl, username, phoneNumber);

            MISALogger.deleteOldFile(3);
            ZipHelper zipHelper = new ZipHelper(getActivity());
            // The zip callback gathers all attachments; the email hand-off inside it is posted
            // with runOnUiThread.
            zipHelper.zipFile(MISALogger.getLogFolderPath(requireContext()), CommonUtils.buildCrashLogFileName(getActivity()), (success, data) -> {
                try {
                    List<File> attachFiles = new ArrayList<>();

                    // The zip result is attached only if the file exists, so a failed zip still
                    // sends the other attachments.
                    if (data != null && data.exists()) {
                        attachFiles.add(data);
                    }

                    if (AppConfig.eventSourcingEnabled) {
                        File currentFile = MSDBManagerEventSourcing.getSingleton().getCurrentFile();

                        if (currentFile != null) {
                            attachFiles.add(currentFile);
                        }
                    }

                    // Each optional attachment has its own try so one failure drops only that
                    // file; the catch hides the loading dialog while the flow continues.
                    try {
                        if (AppConfig.connectionLogEnabled) {
                            File connectionLogFile = MSDBManagerConnectionLog.getSingleton().getConnectionLogFileZip();
                            if (connectionLogFile != null) {
                                attachFiles.add(connectionLogFile);
                            }
                        }
                    } catch (Exception e) {
                        hideLoading();
                        CommonUtils.logException(e);
                    }

                    try {
                        File syncLogFile = CommonUtils.exportSynchronizeLogFile(requireContext());
                        if (syncLogFile != null) {
                            attachFiles.add(syncLogFile);
                        }
                    } catch (Exception e) {
                        hideLoading();
                        CommonUtils.logException(e);
                    }

                    try {
                        // The database is zipped only when the user ticks the attach box.
                        if (cbAttachDB.isChecked()) {
                            File databaseFile = CommonUtils.zipDatabaseErrorReport(requireContext());
                            if (databaseFile != null) {
                                attachFiles.add(databaseFile);
                            }
                        }
                    } catch (Exception e) {
                        hideLoading();
                        CommonUtils.logException(e);
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The subject uses the "Cache_CompanyCode" preference, while the
                                // body's domain used CommonUtils.getOfflineCompanyCode, so the two
                                // can show different codes.
                                String companyCode = CachedPreferences.getInstance()
                                        .getStringOrNull("Cache_CompanyCode");
                                if (!CommonUtils.isLoginTypeUnset()) {
                                    String cacheCompanyCodeForOffline = CachedPreferences.getInstance()
                                            .getStringOrNull("CACHE_COMPANY_CODE_FOR_OFFLINE");
                                    if (!CommonUtils.isNullOrBlank(cacheCompanyCodeForOffline)) {
                                        companyCode += "-" + cacheCompanyCodeForOffline;
                                    }
                                }

                                String[] emails = null;

                                // Recipients depend on the national locale: one list for Germany,
                                // one for Vietnam and a third for every other locale.
                                if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
                                    emails = new String[]{"support@eu-helpdesk.example", "mobile-team@mail.example"};
                                } else if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                                    emails = new String[]{"helpdesk@support-vn.example",
                                            "customer-care@software-vn.example",
                                            "mobile-team@mail.example"};
                                } else {
                                    emails = new String[]{"sales@foreign-sales.example",
                                            "customer-care@software-vn.example",
                                            "mobile-team@mail.example"};
                                }

                                String subject = BugReportDialog.this.getString(R.string.more_setting_log_crash_subject, companyCode);

                                // The dialog closes right after the hand-off and does not wait for
                                // the email to be sent.
                                AppUtils.shareEmail(getActivity(), emails, subject, body, attachFiles);

                                hideLoading();
                                dismiss();

                            } catch (Exception e) {
                                hideLoading();

                                CommonUtils.logException(e);
                            }
                        }

                    });

                } catch (Exception e) {
                    hideLoading();

                    CommonUtils.logException(e);
                }
            });

        } catch (Exception e) {
            hideLoading();
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the help article with ACTION_VIEW; if no app can handle it, startActivity throws, and
     * the exception is logged.
     */
    @OnClick(R.id.lnHelper)
    void clickHelp(View view) {
        try {
            SoftKeyboardHelper.hideKeyboard(getContext(), view);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://help.example/vi/kb/huong-dan-quan-ly-gui-thong-bao-tren-cac-thiet-bi-dien-thoai--may-tinh-bang-pos-android"));
            startActivity(browserIntent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Upload path: gathers the same attachments as the email path, then calls sendToService to
     * archive and upload them.
     */
    private void onClickSendDirect() {
        try {
            showLoading();
            ZipHelper zipHelper = new ZipHelper(getActivity());
            zipHelper.zipFile(MISALogger.getLogFolderPath(requireContext()), CommonUtils.buildCrashLogFileName(MyApplication.getAppContext()), (success, data) -> {
                try {
                    // Stored so sendAFileToService can delete the log zip after the final part
                    // succeeds.
                    mFileZip = data;

                    List<File> attachFiles = new ArrayList<>();

                    if (data != null && data.exists()) {
                        attachFiles.add(data);
                    }

                    if (AppConfig.eventSourcingEnabled) {
                        File currentFile = MSDBManagerEventSourcing.getSingleton().getCurrentFile();

                        if (currentFile != null) {
                            attachFiles.add(currentFile);
                        }
                    }

                    try {
                        if (AppConfig.connectionLogEnabled) {
                            File connectionLogFile = MSDBManagerConnectionLog.getSingleton().getConnectionLogFileZip();
                            if (connectionLogFile != null) {
                                attachFiles.add(connectionLogFile);
                            }
                        }
                    } catch (Exception e) {
                        hideLoading();
                        CommonUtils.logException(e);
                    }

                    try {
                        File syncLogFile = CommonUtils.exportSynchronizeLogFile(requireContext());
                        if (syncLogFile != null) {
                            attachFiles.add(syncLogFile);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        hideLoading();
                    }

                    try {
                        if (cbAttachDB.isChecked()) {
                            File databaseFile = CommonUtils.zipDatabaseErrorReport(requireContext());
                            if (databaseFile != null) {
                                attachFiles.add(databaseFile);
                            }
                        }

                        // Sits in the same try as the database zip, so an exception there skips
                        // the upload; only the loading dialog is hidden and the exception is
                        // logged.
                        sendToService(attachFiles);

                    } catch (Exception e) {
                        hideLoading();
                        CommonUtils.logException(e);
                    }

                } catch (Exception ex) {
                    hideLoading();

                    CommonUtils.logException(ex);
                }
            });

        } catch (Exception e) {
            // Failures before zipping starts show the error message as well as hiding the loading
            // dialog.
            hideLoading();
            showUploadFileError();

            CommonUtils.logException(e);
        }
    }

    /**
     * Uploads one part on a background thread, then handles the result on the UI thread. If the
     * last part succeeds, it cleans up, reports success and closes; otherwise it sends the next
     * part. Example: three parts are sent as 1/3, 2/3, 3/3, and after part 2 succeeds the index
     * goes from 1 to 2, fileList.get(2) goes out as part 3, and 3 == 3 ends the chain.
     */
    @SuppressLint("StaticFieldLeak")
    private void sendAFileToService(String mToken, File fileZip, int partNo, int totalPart) {
        // Form text is read here, before the task starts, so doInBackground does not touch views.
        String detail = edBugDetail.getText().toString();
        String username = edFullname.getText().toString();
        String phoneNumber = edPhoneNumber.getText().toString();

        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                return CommonService.getInstance().uploadCollectLog(fileZip, fileZip.getName(), detail,
                        partNo, totalPart, username, phoneNumber, mToken);
            }

            @Override
            protected void onPostExecute(JSONObject response) {
                super.onPostExecute(response);

                if (response != null) {
                    try {
                        // The part file is deleted as soon as any response arrives, before success
                        // is checked; in the one-part case this is the whole archive.
                        fileZip.delete();

                        // response.get throws a JSONException when "Data" is missing, which lands
                        // in the catch below.
                        ServiceResultSendLog data
                                = GsonHelper.getDefaultGson().fromJson(
                                response.get("Data").toString(), ServiceResultSendLog.class);

                        if (data.isSuccess()) {
                            if (partNo == totalPart) {
                                if (mFileZip != null) {
                                    mFileZip.delete();
                                }

                                showUploadFileSuccess();

                                dismiss();
                            } else {
                                currentIndexFile = currentIndexFile + 1;
                                sendAFileToService(mToken, fileList.get(currentIndexFile), currentIndexFile + 1,
                                        totalPart);
                            }
                        } else {
                            // A failed part stops the chain; later parts are not sent and nothing
                            // is retried.
                            showUploadFileError();
                        }

                    } catch (Exception e) {
                        // A parse failure here shows an error and hides the loading dialog.
                        CommonUtils.logException(e);
                        showUploadFileError();
                    }

                } else {
                    // A null response, e.g. when the upload call returns nothing, also ends with
                    // the error message.
                    showUploadFileError();
                }
            }

        }.execute();
    }

    /**
     * Threshold is 5 * 1024 * 1024 = 5,242,880 bytes; an archive of exactly that size is still
     * sent as a single part 1 of 1.
     */
    private void sendFile(File fileZip) {
        try {
            if (fileZip.length() > 5 * 1024 * 1024) {
                fileList = FileSplitter.splitFile(fileZip);
                // Reset so the first part sent is fileList.get(0), numbered 1 of fileList.size().
                currentIndexFile = 0;
                sendAFileToService(mToken, fileList.get(currentIndexFile), currentIndexFile + 1, fileList.size());
            } else {
                sendAFileToService(mToken, fileZip, 1, 1);
            }
        } catch (IOException e) {
            hideLoading();
            e.printStackTrace();
            showUploadFileError();
        }
    }

    /**
     * Zips every attachment into one archive in the log folder, named by getNameOfFileError. On
     * success it reads the stored login values from the "vn.com.cyretro.cukcuk.order.ui.Login"
     * preferences and requests a token, then hands the archive to sendFile. Missing values default
     * to empty strings.
     */
    private void sendToService(List<File> attachFiles) {
        ZipHelper zipHelper = new ZipHelper(getActivity());
        zipHelper.zipFile(attachFiles, MISALogger.getLogFolderPath(requireContext()), getNameOfFileError(), (success, data) -> {
            if (success) {
                SharedPreferences mSharedPreferences = MyApplication.getAppContext().getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
                String mUsername = mSharedPreferences.getString("pref_username", "");
                String mPass = mSharedPreferences.getString("pref_password", "");

                CommonService.getInstance().getToken(new CommunicateService() {
                    @Override
                    public void onStartService() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            MISAServiceOutput output =
                                    GsonHelper.getDefaultGson().fromJson(response.toString(), MISAServiceOutput.class);

                            String token = output.getData();

                            // A null or empty token ends the flow with the error message, since no
                            // part can be uploaded without it.
                            if (TextUtils.isEmpty(token)) {
                                showUploadFileError();
                                return;
                            }

                            mToken = token;
                            currentIndexFile = 0;
                            sendFile(data);

                        } catch (Exception e) {
                            CommonUtils.logException(e);

                            hideLoading();
                            showUploadFileError();
                        }

                    }

                    @Override
                    public void onErrorService(String err) {
                        // Service errors and network errors both show the generic error, which
                        // also hides the loading dialog.
                        showUploadFileError();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showUploadFileError();
                    }

                    @Override
                    public String getTag() {
                        return null;
                    }

                }, mUsername, mPass);
            } else {
                showUploadFileError();
            }
        });
    }

    /**
     * The message is set only when the dialog is first created; later calls just show it again.
     */
    private void showLoading() {
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(getContext());
            dialogLoading.setMessage(getString(R.string.coupon_msg_please_wait));
        }

        dialogLoading.showDialog();
    }

    /**
     * Picks the tablet or phone fraction from the isTab boolean resource and truncates the product
     * to whole pixels.
     */
    @Override
    protected int getDialogWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        return (int) (dm.widthPixels * (getResources().getBoolean(R.bool.isTab) ? TABLET_RATIO_WIDTH_DIALOG : MOBILE_RATIO_WIDTH_DIALOG));
    }

    /**
     * Each tap adds one and starts its own Timer that sets the count to 0 after 3000 ms and then
     * cancels itself. Because earlier timers still fire, the count resets three seconds after the
     * first tap of a burst: taps at 0 s, 1 s and 2 s reach 3 and drop to 0 at 3 s.
     */
    @OnClick(R.id.tvTrickInstallApk)
    void tvTrickInstallApkClicked(View view) {
        try {
            clickCount++;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        timer.cancel();
                        clickCount = 0;
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, 3000);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Posted to the UI thread because it is called from zip, network and AsyncTask callbacks; it
     * hides the loading dialog before showing the warning.
     */
    private void showUploadFileError() {
        getActivity().runOnUiThread(() -> {
            hideLoading();
            MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.common_msg_error), MessageDialog2.MessageType.WARNING);
            dialog.show();

        });
    }

    /**
     * Posted to the UI thread like showUploadFileError; it hides the loading dialog and then shows
     * the info message after the final part is accepted.
     */
    private void showUploadFileSuccess() {
        getActivity().runOnUiThread(() -> {
            hideLoading();
            MessageDialog2 dialog = new MessageDialog2(getContext(),
                    getString(R.string.message_send_bug_report_success), MessageDialog2.MessageType.INFO);
            dialog.show();

        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getTAG() {
        return BugReportDialog.class.getSimpleName();
    }

    public interface OnBugReportDialogNext {
        void onNext(String bugInfo, String extraInfo, String yourName);
    }
}
