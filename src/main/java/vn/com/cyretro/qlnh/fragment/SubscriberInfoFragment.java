/*
 * Shows the current company's subscription: the latest plan in a header and a numbered history of
 * plan changes below it. onViewCreated prepares the list and calls loadSubscriberInfo, which shows
 * a progress dialog and requests the history from CommonService. The callback closes the dialog
 * and either shows an error dialog or parses the reply. The reply's Data field is itself a JSON
 * string of SubscriberInfo records, read as newest first. showHistory makes each record a row by
 * comparing its plan rank with the next, older record, and binds the first record to the header.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.SubscriberHistoryAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DomainHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.SubscriberHistory;
import vn.com.cyretro.qlnh.object.SubscriberInfo;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class SubscriberInfoFragment extends BaseFragment implements View.OnClickListener {
    private TextView subscriberTypeView;
    private TextView dateBuyView;
    private TextView dateStartView;
    private TextView dateExpiredView;
    private TextView totalTimeView;
    private TextView customerView;
    private TextView extendButton;
    private RecyclerView historyList;
    /**
     * Rows for the adapter. Created in onViewCreated and filled by showHistory, which numbers each
     * row from the list's current size.
     */
    private ArrayList<SubscriberHistory> histories;
    private Context context;
    /**
     * Created for each request in loadSubscriberInfo and dismissed by the response, service-error
     * and Volley-error callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Plan ranks in ascending order. getSubscriberTypeRank maps plan names onto them; any
     * unrecognised name gets levelUnknown (6), which ranks above professional.
     */
    private final int levelTrial = 1;
    private final int levelStarter = 2;
    private final int levelExpress = 3;
    private final int levelStandard = 4;
    private final int levelProfessional = 5;
    private final int levelUnknown = 6;

    @Override
    protected void initView(View view) {
        try {
            // Keeps the view's context for the layout manager, dialogs, header inflation and the
            // browser intent.
            context = view.getContext();
            historyList = view.findViewById(R.id.rvHistory);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_subscriber_info;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Created before the request starts, because showHistory appends to it when the reply
            // arrives.
            histories = new ArrayList<>();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            historyList.setLayoutManager(layoutManager);
            loadSubscriberInfo();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lấy thông tin bản ghi của thuê bao
     */
    private void loadSubscriberInfo() {
        try {
            Boolean isAvailable = CommonUtils.isNetworkAvailable(context);
            // Without a connection no request is made and a message dialog is shown instead, so
            // the list stays empty.
            if (isAvailable) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getString(R.string.common_label_loading));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
                // The domain is built from the company code cached under Cache_CompanyCode, and
                // the reply goes to the shared callback below.
                CommonService.getInstance().getSubscriberHistory(DomainHelper.buildDomainUrl(companyCode, null), callback);
            } else {
                MessageDialog2 messageDialog2 = new MessageDialog2(context, getString(R.string.common_msg_not_allow_no_internet));
                messageDialog2.show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * xử lý trả về dữ liệu
     */
    private CommunicateService callback = new CommunicateService() {
        @Override
        public void onResponse(JSONObject data) {
            Log.e("SubscriberInfo", "response");
            try {
                progressDialog.dismiss();
                if (data != null && !data.toString().isEmpty()) {
                    // Data holds a JSON string, so the reply is parsed twice: first into
                    // ResponseData, then into the list. The TypeToken keeps the
                    // List<SubscriberInfo> element type, which Gson cannot get from a plain List
                    // class.
                    ResponseData responseData = GsonHelper.getDefaultGson().fromJson(data.toString(), ResponseData.class);
                    String subscriberListString = responseData.getData();
                    if (!TextUtils.isEmpty(subscriberListString)) {
                        List<SubscriberInfo> subscriberInfoList = new ArrayList<>();
                        Type listType = new TypeToken<List<SubscriberInfo>>() {
                        }.getType();
                        subscriberInfoList = GsonHelper.getDefaultGson().fromJson(subscriberListString, listType);
                        // An empty Data or an empty list leaves the screen blank; showHistory
                        // needs at least one record for the header.
                        if (subscriberInfoList != null && !subscriberInfoList.isEmpty()) {
                            showHistory(subscriberInfoList);
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onErrorService(String errorMsg) {
            try {
                progressDialog.dismiss();
                // NO_NETWORK gets the no-internet message; any other service error gets the
                // generic one.
                if (TextUtils.equals(errorMsg, "NO_NETWORK")) {
                    MessageDialog2 warningNetworkDialog = new MessageDialog2(context, getString(R.string.common_msg_not_allow_no_internet));
                    warningNetworkDialog.show();
                } else {
                    MessageDialog2 warningNetworkDialog = new MessageDialog2(context, getString(R.string.common_msg_error));
                    warningNetworkDialog.show();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                progressDialog.dismiss();
                // Only an HTTP 408 reply counts as a connection problem. A missing
                // networkResponse, as when no reply arrived, gets the generic message.
                if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                    MessageDialog2 warningNetworkDialog = new MessageDialog2(context, getString(R.string.common_msg_error_connection_internet));
                    warningNetworkDialog.show();
                } else {
                    MessageDialog2 warningNetworkDialog = new MessageDialog2(context, getString(R.string.common_msg_error));
                    warningNetworkDialog.show();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onStartService() {

        }

        @Override
        public String getTag() {
            return null;
        }
    };

    /**
     * hiện lịch sử đăng ký thuê bao
     */
    private void showHistory(List<SubscriberInfo> subscriberInfoList) {
        // Every record except the last is compared with the record after it: equal rank means
        // extend, higher means upgrade and lower means decrease. The last, oldest record uses the
        // start text. For example, types Standard, Starter, Trial give ranks 4 vs 2 (upgrade),
        // then 2 vs 1 (upgrade), then start. Titles carry the upper-cased type with start and
        // expiry as dd/MM/yyyy; descriptions carry the purchase time on a 12-hour clock and the
        // customer.
        for (int i = 0; i < subscriberInfoList.size(); i++) {
            if (i < subscriberInfoList.size() - 1) {
                SubscriberInfo subscriberInfo = subscriberInfoList.get(i);
                SubscriberInfo previousSubscriber = subscriberInfoList.get(i + 1);
                int levelFirst = getSubscriberTypeRank(subscriberInfo.getSubscriberType());
                int levelSecond = getSubscriberTypeRank(previousSubscriber.getSubscriberType());
                if (levelFirst == levelSecond) {
                    // Row numbers are 1-based and continue from whatever histories already holds.
                    histories.add(new SubscriberHistory(histories.size() + 1,
                            String.format(getString(R.string.more_setting_license_info_detail_history_extend),
                                    subscriberInfo.getSubscriberType().toUpperCase(),
                                    formatDate(CommonUtils.parseDate(subscriberInfo.getDateStart(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"),
                                    formatDate(CommonUtils.parseDate(subscriberInfo.getDateExpired(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy")),
                            String.format(getString(R.string.more_setting_license_info_detail_history_description),
                                    formatDate(CommonUtils.parseDate(subscriberInfo.getDateBuy(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy hh:mm aaa"),
                                    subscriberInfo.getCustomer())));
                } else if (levelFirst > levelSecond) {
                    histories.add(new SubscriberHistory(histories.size() + 1,
                            String.format(getString(R.string.more_setting_license_info_detail_history_upgrade),
                                    subscriberInfo.getSubscriberType().toUpperCase(),
                                    formatDate(CommonUtils.parseDate(subscriberInfo.getDateStart(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"),
                                    formatDate(CommonUtils.parseDate(subscriberInfo.getDateExpired(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy")),
                            String.format(getString(R.string.more_setting_license_info_detail_history_description),
                                    formatDate(CommonUtils.parseDate(subscriberInfo.getDateBuy(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy hh:mm aaa"),
                                    subscriberInfo.getCustomer())));
                } else {
                    histories.add(new SubscriberHistory(histories.size() + 1,
                            String.format(getString(R.string.more_setting_license_info_detail_history_decrease),
                                    subscriberInfo.getSubscriberType().toUpperCase(),
                                    formatDate(CommonUtils.parseDate(subscriberInfo.getDateStart(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"),
                                    formatDate(CommonUtils.parseDate(subscriberInfo.getDateExpired(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy")),
                            String.format(getString(R.string.more_setting_license_info_detail_history_description),
                                    formatDate(CommonUtils.parseDate(subscriberInfo.getDateBuy(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy hh:mm aaa"),
                                    subscriberInfo.getCustomer())));
                }

            } else {
                SubscriberInfo subscriberInfo = subscriberInfoList.get(i);
                histories.add(new SubscriberHistory(histories.size() + 1,
                        String.format(getString(R.string.more_setting_license_info_detail_history_start),
                                subscriberInfo.getSubscriberType().toUpperCase(),
                                formatDate(CommonUtils.parseDate(subscriberInfo.getDateStart(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"),
                                formatDate(CommonUtils.parseDate(subscriberInfo.getDateExpired(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy")),
                        String.format(getString(R.string.more_setting_license_info_detail_history_description),
                                formatDate(CommonUtils.parseDate(subscriberInfo.getDateBuy(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy hh:mm aaa"),
                                subscriberInfo.getCustomer())));
            }
        }

        // The header is inflated against historyList to get layout parameters but is not attached;
        // it is handed to the adapter instead.
        View itemView = LayoutInflater.from(context).inflate(R.layout.header_subscriber_info, historyList, false);
        subscriberTypeView = itemView.findViewById(R.id.tvSubscriberType);
        dateBuyView = itemView.findViewById(R.id.tvDateBuy);
        dateStartView = itemView.findViewById(R.id.tvDateStart);
        dateExpiredView = itemView.findViewById(R.id.tvDateExpired);
        totalTimeView = itemView.findViewById(R.id.tvTotalTime);
        customerView = itemView.findViewById(R.id.tvCustomer);
        extendButton = itemView.findViewById(R.id.tvExtendButton);
        extendButton.setOnClickListener(this);
        // Index 0 is taken as the current plan. The caller only gets here with a non-empty list.
        bindLatestInfo(subscriberInfoList.get(0));
        SubscriberHistoryAdapter adapter = new SubscriberHistoryAdapter(context, histories, itemView);
        historyList.setAdapter(adapter);
    }

    /**
     * Fills the header with the plan name, purchase, start and expiry dates, days remaining and
     * customer.
     */
    private void bindLatestInfo(SubscriberInfo subscriberInfo) {
        subscriberTypeView.setText(subscriberInfo.getSubscriberType());
        dateBuyView.setText(formatDate(CommonUtils.parseDate(subscriberInfo.getDateBuy(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"));
        dateStartView.setText(formatDate(CommonUtils.parseDate(subscriberInfo.getDateStart(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"));
        dateExpiredView.setText(formatDate(CommonUtils.parseDate(subscriberInfo.getDateExpired(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"));

        Date expiredDate = CommonUtils.parseDate(subscriberInfo.getDateExpired(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date today = Calendar.getInstance().getTime();
        // Whole milliseconds are divided by 86,400,000 and truncated toward zero. An expiry 36
        // hours away shows 1, one 12 hours past shows 0, and one 30 hours past shows -1.
        long totalDay = (expiredDate.getTime() - today.getTime()) / (1000 * 60 * 60 * 24);
        totalTimeView.setText(totalDay + " " + getString(R.string.more_setting_license_info_detail_extend_license_day));
        customerView.setText(subscriberInfo.getCustomer());
    }

    /**
     * xử lý xếp hạng thuê bao
     */
    private int getSubscriberTypeRank(String type) {
        try {
            // Matching ignores case, so Trial and TRIAL rank alike. A null type throws and yields
            // 0, below every named rank.
            if (type.equalsIgnoreCase("trial"))
                return levelTrial;
            else if (type.equalsIgnoreCase("starter"))
                return levelStarter;
            else if (type.equalsIgnoreCase("express"))
                return levelExpress;
            else if (type.equalsIgnoreCase("standard"))
                return levelStandard;
            else if (type.equalsIgnoreCase("professional"))
                return levelProfessional;
            else
                return levelUnknown;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the header's extend button is handled. It opens the URL DomainHelper gives for
            // argument 1 with ACTION_VIEW, and the system picks the app that opens it.
            if (v.getId() == R.id.tvExtendButton) {
                String orderUrl = DomainHelper.getInstance().getOrderPaymentUrl(1);
                Intent intentForm = new Intent(Intent.ACTION_VIEW, Uri.parse(orderUrl));
                context.startActivity(intentForm);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Gson target for the reply envelope; only the Data key is read and any other key is ignored.
     */
    private class ResponseData {
        @SerializedName("Data")
        private String data;

        public String getData() {
            return data;
        }
    }

    private String formatDate(Date date, String format) {
        // A new formatter on each call, in the device locale, so the am/pm marker in the
        // description times follows that locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return dateFormat.format(date);
    }
}
