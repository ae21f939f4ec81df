/*
 * Lets staff attach a member to an order and send its payment request. A continuous camera scan
 * reads a membership code, the code is looked up over the network, and a match fills the customer
 * fields. The send button either uses a customer already stored locally for the typed code or
 * submits the typed details as a new membership. Both paths reach handleDraftBillResult on
 * success, which requests payment or hands the order extension back to the host. On tablet layouts
 * the host is a parent dialog fragment, otherwise the hosting activity; onViewCreated reads
 * orderId from it. Scanning starts only once camera permission is confirmed, and lifecycle
 * pause/resume reach the scanner only after startCameraScan has run.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;


import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.RequestPaymentBusiness;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.DraftBillFiveFoodDialog;
import vn.com.cyretro.qlnh.enums.MemberLookupType;
import vn.com.cyretro.qlnh.enums.MembershipErrorType;
import vn.com.cyretro.qlnh.enums.OrderReloadType;
import vn.com.cyretro.qlnh.enums.OrderSource;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.MembershipInfo;
import vn.com.cyretro.qlnh.object.event.CloseCheckProductEvent;
import vn.com.cyretro.qlnh.object.event.OnReloadOrderDiagramListDialog;
import vn.com.cyretro.qlnh.object.event.OnServedOrderDetail;
import vn.com.cyretro.qlnh.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.InputCouponCodeView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

/**
 * Màn gửi yêu cầu tính tiền
 */
public class SendRequestDraftBillByScanCodeFragment extends BaseFragment {
    /**
     * Camera preview that decodes codes continuously through barcodeCallback once startCameraScan
     * registers it; it stays hidden until then.
     */
    @BindView(R.id.zxingDecoratedBarcodeView)
    CompoundBarcodeView zxingDecoratedBarcodeView;
    @BindView(R.id.lnBarCodeResult)
    LinearLayout lnBarCodeResult;
    /**
     * Kept from the bind in onCreateView and released in onDestroyView; the bind in initView does
     * not replace it.
     */
    Unbinder unbinder;
    @BindView(R.id.btnSendRequestPayment)
    Button btnSendRequestPayment;
    @BindView(R.id.etFullName)
    EditText etFullName;
    @BindView(R.id.etPhone)
    TextView etPhone;
    @BindView(R.id.etEmailName)
    TextView etEmailName;
    @BindView(R.id.et5FoodID)
    TextView et5FoodID;
    @BindView(R.id.tvCameraNotGranted)
    TextView tvCameraNotGranted;
    @BindView(R.id.lnCustomerInfo)
    LinearLayout lnCustomerInfo;
    @BindView(R.id.imgCustomerAvatar)
    ImageView imgCustomerAvatar;
    @BindView(R.id.llInputCouponCode)
    LinearLayout llInputCouponCode;
    @BindView(R.id.inputCouponView)
    InputCouponCodeView inputCouponView;
    /**
     * Set only on tablet layouts in onViewCreated; handleDraftBillResult reads the order source
     * from it and dismisses it when done.
     */
    private DraftBillFiveFoodDialog parentDialog;

    /**
     * Set true by startCameraScan and not reset here, so onResume and onPause touch the camera
     * only after permission led to a scan start.
     */
    private boolean scannerStarted = false;
    private boolean isTabLayout;
    /**
     * Reset and then written by handleDraftBillResult, and read straight after it returns in
     * onSendRequestPayment25Food to choose the result message.
     */
    private boolean paymentRequestFailed;
    /**
     * Replaced by the member found in lookupMembership; createMembership writes the typed phone,
     * name and email into it, and onMembershipSaved copies the server's card name and id into it.
     */
    private MembershipInfo membershipInfo;
    private ResumeHandler resumeHandler;
    /**
     * Reset in onViewCreated and set when the rationale dialog is shown;
     * showPermissionDeniedDialog uses it to decide whether to offer the settings screen.
     */
    private boolean rationaleShown = false;
    /**
     * Taken from the host in onViewCreated, or null when the host is missing; used for payment,
     * coupon input and order extensions.
     */
    String orderId;
    private SendRequestDraftBill5FoodActivity hostActivity;

    /**
     * The network is checked first, so nothing is read or sent offline. When the ID field is empty
     * or no stored customer matches, the typed details go to createMembership. Otherwise the order
     * extension for the code is built and handleDraftBillResult runs at once. Example: a code is
     * typed but the local customer list is empty, so createMembership runs even though a code
     * exists.
     */
    @OnClick(R.id.btnSendRequestPayment)
    void onSendRequestPayment25Food() {
        try {
            if (!CommonUtils.isNetworkAvailable(getActivity())) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_error_connection_internet));
                messageDialog2.show();
                return;
            }
            // Passed on to createMembership, whose listener dismisses it when the server answers.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            String membershipCode = et5FoodID.getText().toString();
            if (TextUtils.isEmpty(membershipCode)) {
                createMembership(progressDialog);
            } else {
                List<Customer> customers = SQLiteOrderBL.getInstance().getAllCustomer();
                Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(membershipCode);
                // Both checks must pass: a non-empty stored customer list and a customer found for
                // this exact code.
                if (customers == null || customers.isEmpty() || customer == null) {
                    createMembership(progressDialog);
                } else {
                    // The result message is shown after the request itself runs in
                    // handleDraftBillResult.
                    OrderExtensionBase orderExtension = RequestPaymentBusiness.getOrCreateOrderExtension(membershipCode, orderId);
                    handleDraftBillResult(orderExtension);
                    // Only the order-list branch of handleDraftBillResult can set the flag, so
                    // every other source shows the success text.
                    MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(paymentRequestFailed ? R.string.common_msg_something_were_wrong : R.string.send_request_draft_bill_sent_request_success));
                    messageDialog2.show();
                    progressDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            // Failures here are only logged; the user sees no message.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tạo membership
     */
    private void createMembership(final ProgressDialog progressDialog) {
        String phoneNumber = etPhone.getText().toString();
        String fullName = etFullName.getText().toString();
        String email = etEmailName.getText().toString();
        membershipInfo.setPhoneNumber(phoneNumber);
        membershipInfo.setFullName(fullName);
        membershipInfo.setEmail(email);
        IRequestListener<MembershipInfoOutput> listener = new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(MembershipInfoOutput response) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response == null) {
                        Toast.makeText(getActivity(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_LONG).show();
                        return;
                    }
                    boolean success = response.isSuccess();
                    if (success && response.getMembershipInfo() != null) {
                        onMembershipSaved(response.getMembershipInfo());
                    } else {
                        int errorType = response.getErrorType();
                        showMembershipError(errorType);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String errorMessage) {
                try {
                    dismissWithError(progressDialog);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        };
        CommonService.getInstance().submitMembership(membershipInfo, listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_send_request_draft_bill_by_scan_code;
    }

    @Override
    public void initView(View convertView) {
        // Binds the views found under the root passed in by the base class.
        ButterKnife.bind(this, convertView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the root from getLayoutId; binding it here is what fills the
        // @BindView fields before onViewCreated reads them.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, as the binding class's unbind shows.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        // Guarded so the camera is not opened before permission has started a scan.
        if (scannerStarted)
            zxingDecoratedBarcodeView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (scannerStarted) {
            zxingDecoratedBarcodeView.pause();
        }
        super.onPause();
    }

    /**
     * The host is read first because orderId feeds the coupon view below. The screen then starts
     * in the "no camera permission" state with the scanner and result hidden.
     * checkCameraPermission may then start scanning and hide the notice. The coupon row shows only
     * when not in debug mode and coupons are enabled.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isTabLayout = getResources().getBoolean(R.bool.isTab);
        if (isTabLayout) {
            parentDialog = (DraftBillFiveFoodDialog) getParentFragment();
            this.orderId = this.parentDialog != null ? this.parentDialog.getOrderId() : null;
        } else {
            hostActivity = (SendRequestDraftBill5FoodActivity) getActivity();
            this.orderId = hostActivity != null ? hostActivity.getOrderId() : null;
        }
        rationaleShown = false;
        tvCameraNotGranted.setText(Html.fromHtml(getString(R.string.common_msg_permission_camera_require)));
        tvCameraNotGranted.setVisibility(View.VISIBLE);
        zxingDecoratedBarcodeView.setVisibility(View.GONE);
        hideBarcodeResult();
        et5FoodID.clearFocus();
        etEmailName.clearFocus();
        etFullName.clearFocus();
        etPhone.clearFocus();
        checkCameraPermission();
        // The coupon view needs the order id and this fragment's child manager to work against the
        // current order.
        inputCouponView.setOrderID(this.orderId);
        inputCouponView.setFragmentManager(getChildFragmentManager());


        if (!AppConfig.debugMode && PermissionManager.getInstance().isCouponEnabled()) {
            llInputCouponCode.setVisibility(View.VISIBLE);
        } else {
            llInputCouponCode.setVisibility(View.GONE);
        }
    }


    private void showPermissionDeniedDialog() {
        // Puts the screen into the denied state first, which pauses and hides the scanner.
        showCameraDenied();
        // Asked again until the rationale was shown; after that only the settings screen can grant it.
        MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, rationaleShown);
        if (rationaleShown) {
            MediaUtils.showPermissionSettingsDialog(getActivity(), 122, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppSettings();
                }
            });
        }
    }

    /**
     * Bắt sự kiện mở settings của app
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong));
            messageDialog2.show();
        }
    }

    /**
     * Gọi kiểm tra camera
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean showRationale;
            if (!MediaUtils.hasCameraAndStoragePermission(getActivity())) {
                showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
                if (showRationale) {
                    MediaUtils.showPermissionRationaleDialog((AppCompatActivity) getActivity(), this, 122, false);
                    this.rationaleShown = true;
                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA},
                            122);
                }
            } else {
                startCameraScan();
                tvCameraNotGranted.setVisibility(View.GONE);
            }
        } else {
            if (MediaUtils.hasCameraAndStoragePermissionCompat(getActivity())) {
                startCameraScan();
                tvCameraNotGranted.setVisibility(View.GONE);
            } else {
                showCameraDenied();
                MediaUtils.showPermissionSettingsDialog(getActivity(), 122, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAppSettings();
                    }
                });
            }
        }

    }

    /**
     * Thiết lập trạng thái cho các trường nhập thông tin
     */
    private void setInputFieldsState() {
        etPhone.setBackgroundResource(0);
        etFullName.setBackgroundResource(R.drawable.selector_shape_border_background);
        etEmailName.setBackgroundResource(0);

        etPhone.setEnabled(false);
        etFullName.setEnabled(true);
        etEmailName.setEnabled(false);
    }

    /**
     * Xử lý kết quả sau khi nhận headert đơn nháp
     */
    private void handleDraftBillResult(OrderExtensionBase orderExtensionBase) {
        // Cleared first so a failure from an earlier call does not carry over to non-order-list
        // sources.
        paymentRequestFailed = false;
        if (isTabLayout) {
            if (parentDialog != null) {
                if (parentDialog.getLocationType() == OrderSource.FROM_ORDER_LIST) {
                    boolean result = false;
                    // lấy coupon code nếu có tích cho phần input coupon code
                    if (PermissionManager.getInstance().isCouponEnabled()
                            && !TextUtils.isEmpty(inputCouponView.getCouponCode())) {
                        String couponCode = "";
                        if (inputCouponView.isCouponValid()) {
                            couponCode = inputCouponView.getCouponCode();
                        }
                        result = RequestPaymentBusiness.requestPayment(orderId, orderExtensionBase, couponCode);
                    } else {
                        result = RequestPaymentBusiness.requestPayment(orderId, orderExtensionBase);
                    }
                    paymentRequestFailed = !result;
                    if (result) {
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    }
                } else if (parentDialog.getLocationType() == OrderSource.FROM_CHECK_ITEM_DETAIL) {
                    CloseCheckProductEvent closeCheckProductEvent = new CloseCheckProductEvent(orderExtensionBase);
                    EventBus.getDefault().post(closeCheckProductEvent);
                }
                // Posted for every source once the parent dialog exists, so order views reload
                // before the dialog closes.
                EventBus.getDefault().post(new OnServedOrderDetail());
                EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(null, OrderReloadType.REQUEST_PAYMENT));
                parentDialog.dismiss();
            }
        } else {
            if (hostActivity != null) {
                // On phones no events are posted. The order-list branch finishes the activity
                // whether or not the request succeeded.
                if (hostActivity.getLocationType() == OrderSource.FROM_ORDER_LIST) {
                    boolean result = false;
                    if (PermissionManager.getInstance().isCouponEnabled()
                            && !TextUtils.isEmpty(inputCouponView.getCouponCode())) {
                        String couponCode = "";
                        if (inputCouponView.isCouponValid()) {
                            couponCode = inputCouponView.getCouponCode();
                        }
                        result = RequestPaymentBusiness.requestPayment(orderId, orderExtensionBase, couponCode);
                    } else {
                        result = RequestPaymentBusiness.requestPayment(orderId, orderExtensionBase);
                    }
                    paymentRequestFailed = !result;
                    if (result) {
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    }
                    hostActivity.finish();
                } else if (hostActivity.getLocationType() == OrderSource.FROM_CHECK_ITEM_DETAIL) {
                    hostActivity.finishWithResult(orderExtensionBase);
                }
            }
        }
    }

    private void showCustomerInfo() {
        // Also hides the permission notice, since a found member replaces that area.
        lnCustomerInfo.setVisibility(View.VISIBLE);
        tvCameraNotGranted.setVisibility(View.GONE);
    }


    /**
     * Shows the permission notice and hides both the scan result and the camera, which is also
     * paused.
     */
    private void showCameraDenied() {
        tvCameraNotGranted.setVisibility(View.VISIBLE);
        hideBarcodeResult();
        pauseScanner();

    }

    private void showBarcodeResult() {
        lnBarCodeResult.setVisibility(View.VISIBLE);
    }

    private void hideBarcodeResult() {
        lnBarCodeResult.setVisibility(View.GONE);
    }

    private void pauseScanner() {
        // Pausing stops the camera and decoding; hiding the view keeps a frozen preview off
        // screen.
        zxingDecoratedBarcodeView.pause();
        zxingDecoratedBarcodeView.setVisibility(View.GONE);
    }

    /**
     * Resumes decoding and shows the preview again; startCameraScan uses it to open the camera for
     * the first time.
     */
    private void resumeScanner() {
        zxingDecoratedBarcodeView.resume();
        zxingDecoratedBarcodeView.setVisibility(View.VISIBLE);
    }


    /**
     * Điền thông tin membership cho các trường đã được view bind sẵn
     *
     * @param membershipInfoOutput thông tin hội viên từ dịch vụ trả về
     */
    private void fillMembershipInfo(MembershipInfoOutput membershipInfoOutput) {
        try {

            MembershipInfo membershipInfo = membershipInfoOutput.getMembershipInfo();
            pauseScanner();
            etFullName.setText(membershipInfo.getFullName());
            etPhone.setText(membershipInfo.getStandardPhoneNumber());
            et5FoodID.setText(membershipInfo.getMembershipCode());
            etEmailName.setText(membershipInfo.getEmail());
            showBarcodeResult();
            showCustomerInfo();
            setInputFieldsState();
            zxingDecoratedBarcodeView.pause();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * decodeContinuous calls this for each decoded code while the scanner runs. A null result or
     * blank text shows a generic error and leaves scanning running.
     */
    BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult barcodeResult) {
            try {
                if (barcodeResult != null) {
                    // Pauses decoding on a code that is not blank, so one scan starts only one
                    // lookup; lookupMembership resumes it unless a member is found.
                    String memberShipCode = barcodeResult.getText();
                    if (!CommonUtils.isNullOrBlank(memberShipCode)) {
                        zxingDecoratedBarcodeView.pause();
                        lookupMembership(memberShipCode);
                    } else {
                        MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                    }
                } else {
                    MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong));
                    messageDialog2.show();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void possibleResultPoints(List list) {
            // Hands the candidate points to the library default; nothing in this screen draws them.
            BarcodeCallback.super.possibleResultPoints(list);
        }
    };

    /**
     * Khởi tạo camera scan
     **/
    private void startCameraScan() {
        scannerStarted = true;
        zxingDecoratedBarcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
            }

            @Override
            public void onTorchOff() {

            }
        });
        // The handler holds only a weak reference to the scanner view.
        resumeHandler = new ResumeHandler(zxingDecoratedBarcodeView);
        zxingDecoratedBarcodeView.setStatusText("");
        zxingDecoratedBarcodeView.decodeContinuous(barcodeCallback);
        resumeScanner();
    }

    /**
     * Tiếp tục quét khi nhận thông điệp RESUME
     */
    private static class ResumeHandler extends Handler {

        WeakReference<CompoundBarcodeView> scannerViewRef;
        CompoundBarcodeView scannerView;

        public ResumeHandler(CompoundBarcodeView cameraScannerView) {
            this.scannerViewRef = new WeakReference<>(cameraScannerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg != null) {
                    if (msg.what == 1
                            && TextUtils.equals((CharSequence) msg.obj, "RESUME")) {
                        // The weak reference is read again on each message; once the view is
                        // collected it yields null and nothing resumes.
                        scannerView = scannerViewRef.get();
                        if (scannerView != null) {
                            scannerView.resume();
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Xử lý yêu cầu cấp quyền camera
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        try {
            // Đã cấp quyền
            if (requestCode == 122 && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults.length >= 2) {
                        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            startCameraScan();
                            tvCameraNotGranted.setVisibility(View.GONE);
                        } else {
                            showPermissionDeniedDialog();
                        }
                    } else {
                        startCameraScan();
                        tvCameraNotGranted.setVisibility(View.GONE);
                    }
                } else {
                    // Đã từ chối
                    showPermissionDeniedDialog();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Bắt lỗi khi gọi dịch vụ kiểm tra thông tin hội viên
     *
     * @param progressDialog progress dialog hiện progress
     */
    private void dismissWithError(ProgressDialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(getActivity(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Kiểm tra mã hội viên
     */
    private void lookupMembership(String membershipCode) {
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            zxingDecoratedBarcodeView.resume();
            MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_error_connection_internet));
            messageDialog2.show();
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        IRequestListener<MembershipInfoOutput> listener = new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(MembershipInfoOutput response) {
                try {
                    progressDialog.dismiss();
                    if (response != null && response.isSuccess() && response.getMembershipInfo() != null) {
                        // Stored before filling the fields, so createMembership later sends this
                        // member with the details the user edited.
                        membershipInfo = response.getMembershipInfo();
                        fillMembershipInfo(response);
                    } else {
                        zxingDecoratedBarcodeView.resume();
                        MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.send_request_draft_bill_customer_not_exist));
                        messageDialog2.show();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String errorMessage) {
                dismissWithError(progressDialog);
                zxingDecoratedBarcodeView.resume();
            }
        };
        CommonService.getInstance().getMembershipInfo(membershipCode, MemberLookupType.BY_MEMBERSHIP_CODE, listener);
    }

    /**
     * Hiện thông báo lỗi theo mã lỗi
     *
     * @param errorType
     */
    private void showMembershipError(int errorType) {
        MembershipErrorType errorFromType = MembershipErrorType.getMembershipErrorType(errorType);
        if (errorFromType != null) {
            if (errorFromType == MembershipErrorType.MEMBERSHIP_EXISTED) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.send_request_draft_bill_membership_existed));
                messageDialog2.show();
            } else if (errorFromType == MembershipErrorType.MEMBERSHIP_PHONE_NUMBER_EXISTED) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.send_request_draft_bill_membership_phone_existed));
                messageDialog2.show();
            }
        } else {
            MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong));
            messageDialog2.show();
        }
    }

    /**
     * Gọi khi lưu membership thành công
     *
     * @param membershipInfo
     */
    private void onMembershipSaved(MembershipInfo membershipInfo) throws UnsupportedEncodingException {
        if (this.membershipInfo != null) {
            this.membershipInfo.setMembershipCardName(membershipInfo.getMembershipCardName());
            this.membershipInfo.setMembershipId(membershipInfo.getMembershipId());
            Customer customer = this.membershipInfo.convertToCustomer();
            if (customer != null) {
                customer.setMemberLevelID(membershipInfo.getMemberLevelID());
                boolean result = SQLiteOrderBL.getInstance().saveCustomer(customer);
                if (result) {
                    if (orderId != null) {
                        MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.send_request_draft_bill_sent_request_success));
                        messageDialog2.show();
                        OrderExtensionBase orderExtension = RequestPaymentBusiness.getOrCreateOrderExtension(this.membershipInfo.getMembershipCode(), orderId);
                        handleDraftBillResult(orderExtension);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_LONG).show();

            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_LONG).show();

        }
    }
}
