/*
 * Shows a dialog where staff enter a payment note and an optional detail for one order, then mark
 * that order as requesting payment. newInstance stores the order ID. onCreate loads the order and
 * the saved note suggestions, initView wires the views and the optional coupon input, and
 * onActivityCreated fills in any existing notes. Accept runs submitNote, which takes the online
 * path through the server or the offline path through the local database. On success, both paths
 * save an unseen note as a new suggestion, call completeListener and dismiss. The caller's
 * isCardPayment and isMapPayment flags pick the event type that is recorded.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.SearchCommonPickListAdapter;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.InputCouponCodeView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/*
  PaymentNoteDialog

  Description: note thanh toán
 */
public class PaymentNoteDialog extends BaseDialogFragment implements OnKeySearchChange, IHandleLoadingCallback {
    /**
     * Loaded in onCreate from the "orderID" argument. submitNote writes the note into it, and the
     * offline path and completeListener use this same object.
     */
    private Order order;
    /**
     * Created on the first showLoadingDialog call and then reused for later calls.
     */
    private ProgressDialog loadingDialog;
    /**
     * Starts true and is not changed in this class. When it is false, requestPaymentOnline skips
     * the server and calls completeListener directly.
     */
    private boolean isSendRequest = true;
    /**
     * The card flag decides whether an event type is set at all. The map flag only matters when
     * the card flag is also true. For example, card true and map true gives
     * RequestPayment_Map_Android, while card false and map true gives null.
     */
    private boolean isCardPayment;
    private boolean isMapPayment;

    private AutoCompleteTextView paymentNoteEdit;
    private EditText paymentNoteDetailEdit;
    private LinearLayout couponLayout;
    private InputCouponCodeView couponView;
    private TextView titleView;

    private LinearLayout closeButton;
    /**
     * Saved payment notes used as autocomplete suggestions. loadCommonPickList replaces the whole
     * list, so an adapter built earlier keeps the old list until setupAutoComplete runs again.
     */
    private List<CommonPickList> pickList;

    /**
     * The offline path and the isSendRequest false path call this without a null check, so it must
     * be set before the user submits.
     */
    private ICompleteNote completeListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    CommonUtils.disableViewBriefly(v);
                    submitNote();
                } catch (Exception ex) {
                    CommonUtils.logException(ex, "Error");
                }
                break;
            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                try {
                    CommonUtils.hideKeyboard(titleView, getContext());
                    dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex, "Error");
                }
                break;
            case R.id.imgNoteDropdown:
                try {
                    // The adapter is rebuilt from the current pickList first. The drop-down is
                    // then posted 200 ms after the keyboard hide request instead of being shown at
                    // once.
                    setupAutoComplete();
                    SoftKeyboardHelper.hideKeyboard(getContext(), paymentNoteDetailEdit);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (paymentNoteEdit != null) {
                                paymentNoteEdit.showDropDown();
                            }
                        }
                    }, 200);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            // The dropdown case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

    @Override
    protected int getDialogWidth() {
        // On a tablet the width is half of AppConfig.screenWidth. On a phone it is 96% of the
        // screen width, for example 1080 px gives 1036 px after truncation.
        double width = 0.96;
        if (getResources().getBoolean(R.bool.isTab)) {
            width = 0.5;
            width *= AppConfig.screenWidth;
        } else {
            width *= getResources().getDisplayMetrics().widthPixels;
        }
        return (int) width;
    }

    @Override
    public void showLoadingDialog() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_payment_note;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        Button mBtnAccept = view.findViewById(R.id.dialog_key_btnAccept);
        mBtnAccept.setText(R.string.payment_note_btn_send);
        mBtnAccept.setOnClickListener(this);
        paymentNoteEdit = view.findViewById(R.id.edPaymentNote);
        paymentNoteDetailEdit = view.findViewById(R.id.edPaymentNoteDetail);
        // Returning true consumes every touch on the root view, and each touch hides the keyboard.
        view.findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboard(paymentNoteEdit, getContext());
                return true;
            }
        });
        closeButton = view.findViewById(R.id.btn_title_dialog_close);
        titleView = view.findViewById(R.id.tv_dialog_title);
        titleView.setText(R.string.payment_note_label_title);
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(View.GONE);
        ImageView dropdownButton = view.findViewById(R.id.imgNoteDropdown);
        dropdownButton.setOnClickListener(this);
        couponLayout = view.findViewById(R.id.llInputCouponCode);
        couponView = view.findViewById(R.id.inputCouponView);
        try {
            // The coupon input shows only outside debug mode, with the publish option on and
            // coupon permission granted. If order is null, no order ID or existing coupon is
            // passed to the coupon view.
            if (!AppConfig.debugMode && CommonUtils.dbOptionValues.isPublish5Food() && PermissionManager.getInstance().hasCouponPermission()) {
                couponLayout.setVisibility(View.VISIBLE);
                if (order != null) {
                    couponView.setOrderID(order.getOrderID());
                    String couponCode = order.getCouponCode();
                    if (!TextUtils.isEmpty(couponCode)) {
                        couponView.setCouponCode(couponCode);
                    }
                }
                couponView.setFragmentManager(getChildFragmentManager());
            } else {
                couponLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Required by OnKeySearchChange; this dialog takes no action here.
     */
    @Override
    public void onFinish(int type) {

    }

    /**
     * Required by OnKeySearchChange; search text is ignored here.
     */
    @Override
    public void textSearchAction(int type, String s) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            pickList = new ArrayList<>();
            // The order is loaded by the "orderID" argument set in newInstance. A failure here is
            // only printed, which leaves order null, and later steps such as submitNote then
            // throw on it.
            String orderId = getArguments().getString("orderID");
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            loadCommonPickList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAutoComplete();
        // bindPaymentNote needs views created in initView, so it runs here
        // after the view exists.
        bindPaymentNote(order);
        // When the field is cleared, the adapter is rebuilt so the full suggestion list is offered
        // again from the first typed character.
        paymentNoteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (editable.toString().isEmpty()) {
                        setupAutoComplete();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Pre-fills both fields from the stored order and puts the cursor at the end of each. setText
     * on the autocomplete field filters its adapter and can open the list, so the list is closed
     * again.
     */
    private void bindPaymentNote(Order order) {
        if (order == null) {
            return;
        }
        if (!TextUtils.isEmpty(order.getPaymentNote())) {
            paymentNoteEdit.setText(order.getPaymentNote());
            paymentNoteEdit.setSelection(order.getPaymentNote().length());
            paymentNoteEdit.requestFocus();
            paymentNoteEdit.dismissDropDown();
        }
        if (!TextUtils.isEmpty(order.getPaymentNoteDetail())) {
            paymentNoteDetailEdit.setText(order.getPaymentNoteDetail());
            paymentNoteDetailEdit.setSelection(order.getPaymentNoteDetail().length());
        }
    }

    /**
     * gửi nội dung với note người dùng nhập
     */
    private void submitNote() {
        try {
            String note = "";
            // The note is trimmed, so empty and whitespace-only input both count as empty. For
            // example, "  " trims to "", shows the empty-note message and stops. The order keeps
            // its previous note in that case.
            if (!TextUtils.isEmpty(paymentNoteEdit.getText()) && !TextUtils.isEmpty(paymentNoteEdit.getText().toString().trim())) {
                note = paymentNoteEdit.getText().toString().trim();
                order.setPaymentNote(note);
            }
            if (TextUtils.isEmpty(note)) {
                showToast(this.getContext().getString(R.string.payment_note_msg_note_empty));
                return;
            }
            // PermissionManager's online mode alone chooses between posting to the server and
            // saving only to the local database.
            if (PermissionManager.getInstance().isOnlineMode()) {
                requestPaymentOnline(note);
            } else {
                requestPaymentOffline(note);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            showToast(this.getContext().getString(R.string.payment_note_msg_send_request_payment_fail));
        }
    }

    /**
     * Called after a successful request with the dialog's own order field, not with the object the
     * server callback returned.
     */
    public interface ICompleteNote {
        public void onSucces(Order order);
    }

    /*
        update dữ liệu sau khi yêu cầu thanh toán thành công
     */
    private void finishRequestPayment(Order order) {
        try {
            if (order != null) {
                // Marks the invoice for refresh by ID, then writes only the order master with
                // status REQUEST_PAYMENT and edit mode EDIT. The detail arguments are null.
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                OrderBase orderBase = OrderConverter.toOrderBase(order);
                orderBase.setEditMode(EditMode.EDIT.getValue());
                orderBase.setOrderStatus(OrderStatus.REQUEST_PAYMENT.getValue());
                orderBase.setRefreshSAInvoice(true);
                SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase, null, null);
                // This reads the status on the Order object passed in, not on the orderBase
                // updated above. The event is sent only when that object already carried
                // REQUEST_PAYMENT.
                if (order.getOrderStatus() == OrderStatus.REQUEST_PAYMENT.getValue()) {
                    // Stays null for non-card payments, and the builder gets null as the event
                    // type.
                    EnumEventType.EnumOrderEventType eventType = null;
                    if (isCardPayment) {
                        eventType = EnumEventType.EnumOrderEventType.RequestPayment_Card_Android;
                        if (isMapPayment) {
                            eventType = EnumEventType.EnumOrderEventType.RequestPayment_Map_Android;
                        }
                    }
                    OrderEventBuilder.create()
                            .withOrderData(order)
                            .withEventType(eventType)
                            .sendAsync();
                }
                // Reloads the suggestions from the database so the duplicate check sees the latest
                // saved notes. TextUtils.equals is exact and case-sensitive, so "Cash" and "cash"
                // are stored as two items.
                String note = paymentNoteEdit.getText().toString().trim();
                loadCommonPickList();
                boolean isExistsNote = false;
                for (CommonPickList item : pickList) {
                    if (TextUtils.equals(item.getPickListName(), note)) {
                        isExistsNote = true;
                        break;
                    }
                }
                if (!isExistsNote) {
                    saveNewPickListItem(note);
                }
            }
            // Runs even when order is null: the loading dialog is hidden, completeListener
            // receives this.order and the dialog closes.
            hideLoadingDialog();
            SoftKeyboardHelper.hideKeyboard(getContext(), paymentNoteDetailEdit);
            if (completeListener != null) {
                completeListener.onSucces(this.order);
            }
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
            // On an exception the loading dialog is hidden, but the dialog stays open and
            // completeListener is not called.
            hideLoadingDialog();
        }

    }

    /**
     * config auto complete
     */
    private void setupAutoComplete() {
        // Builds a new adapter over the current pickList on each call. A threshold of 1 makes
        // suggestions appear after the first typed character.
        try {
            ArrayAdapter<CommonPickList> pickListAdapter = new SearchCommonPickListAdapter(getActivity(), 0, 0, pickList);
            paymentNoteEdit.setThreshold(1);
            paymentNoteEdit.setAdapter(pickListAdapter);
            paymentNoteEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Copies the chosen suggestion's name into the field and puts the cursor
                        // at the end when the name is not empty.
                        CommonPickList selectedNote = (CommonPickList) adapterView.getItemAtPosition(i);
                        paymentNoteEdit.setText(selectedNote.getPickListName());
                        if (!TextUtils.isEmpty(selectedNote.getPickListName())) {
                            paymentNoteEdit.setSelection(selectedNote.getPickListName().length());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            pickListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Load danh sách ghi chú thanh toán
     */
    private void loadCommonPickList() {
        try {
            // Uses the same type value 2 that saveNewPickListItem writes, so notes saved there
            // appear on the next load. On failure the previous list is kept.
            pickList = SQLiteOrderBL.getInstance().getCommonPickListByType(2);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public Order getOrder() {
        return order;
    }

    /**
     * The ID goes into the fragment arguments, which onCreate reads under the same "orderID" key.
     */
    public static PaymentNoteDialog newInstance(String orderID) {
        Bundle args = new Bundle();
        PaymentNoteDialog mDialog = new PaymentNoteDialog();
        args.putString("orderID", orderID);
        mDialog.setArguments(args);
        return mDialog;
    }

    /*
        gửi yêu cầu thanh toán lên service
     */
    private void requestPaymentOnline(final String note) {
        try {
            // Without a network the retry dialog is shown. Retry calls this method again with the
            // same note, and Cancel leaves the note dialog open with nothing sent.
            if (!CommonUtils.isNetworkAvailable(getActivity())) {
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            requestPaymentOnline(note);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int index) {

                    }
                });
                return;
            }
            if (isSendRequest) {
                try {
                    showLoadingDialog();
                    // The detail is set only when it is non-blank after trimming. Otherwise the
                    // order keeps its earlier detail.
                    if (!TextUtils.isEmpty(paymentNoteDetailEdit.getText()) && !TextUtils.isEmpty(paymentNoteDetailEdit.getText().toString().trim())) {
                        order.setPaymentNoteDetail(paymentNoteDetailEdit.getText().toString().trim());
                    }
                    // Re-reads the order from the local database, then copies the in-memory note,
                    // detail and coupon onto it, so the post carries the stored data plus this
                    // dialog's edits. If the order is not found, only the ID, note and detail go
                    // through requestPaymentFromService.
                    final Order orderFinal = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    if (orderFinal != null) {
                        // With coupon permission, an invalid coupon is cleared to "" rather than
                        // keeping the stored code.
                        if (PermissionManager.getInstance().hasCouponPermission()) {
                            if (couponView.isCouponValid()) {
                                orderFinal.setCouponCode(couponView.getCouponCode());
                            } else {
                                orderFinal.setCouponCode("");
                            }
                        }
                        orderFinal.setPaymentNote(order.getPaymentNote());
                        orderFinal.setPaymentNoteDetail(order.getPaymentNoteDetail());
                        OrderBase orderBase = OrderConverter.toOrderBase(orderFinal);
                        orderBase.setEditMode(EditMode.EDIT.getValue());
                        orderBase.setOrderStatus(OrderStatus.REQUEST_PAYMENT.getValue());
                        // A null detail list becomes an empty list, so OrderData always gets a
                        // list.
                        List<OrderDetailBase> listOrderDetailBase = SQLiteOrderBL.getInstance().getOrderDetailBaseByOrderID(order.getOrderID());
                        if (listOrderDetailBase == null) {
                            listOrderDetailBase = new ArrayList<>();
                        }
                        OrderData orderData = new OrderData(orderBase, listOrderDetailBase);
                        List<OrderData> listOrderData = new ArrayList<>();
                        listOrderData.add(orderData);
                        // Both failure callbacks show the failure message and hide the loading
                        // dialog, and the note dialog stays open. Success ignores the returned
                        // order and finishes with orderFinal.
                        SaveOrderDataBussines.getInstance()
                                .postOrderDataToServer(listOrderData, OrderActionType.SEND_REQUEST_PAYMENT, null, new ISavingOrderResultCallback() {
                                    @Override
                                    public void onSaveOrderFailed() {
                                        try {
                                            showToast(PaymentNoteDialog.this.getContext().getString(R.string.payment_note_msg_send_request_payment_fail));
                                            hideLoadingDialog();
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onSaveOrderFailedWithErrorType(int error_type) {
                                        try {
                                            showToast(PaymentNoteDialog.this.getContext().getString(R.string.payment_note_msg_send_request_payment_fail));
                                            hideLoadingDialog();
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onSaveOrderSuccess(Order order, List<OrderDetail> savedListOrderDetails, List<OrderDetail> orderDetailsMF, EnumEventType.EnumOrderEventType enumOrderEventType) {
                                        finishRequestPayment(orderFinal);
                                    }
                                });
                    } else {
                        requestPaymentFromService();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    showToast(this.getContext().getString(R.string.payment_note_msg_send_request_payment_fail));
                }
            } else {
                // Skips the request and reports success with the current order.
                completeListener.onSucces(order);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lưu yêu cầu thanh toán vào dữ liệu local
     *
     * @param note ghi chú thanh toán
     */
    private void requestPaymentOffline(final String note) {
        try {
            // The coupon is only touched when the coupon field has text. The online path instead
            // applies the validity check whenever coupon permission is granted.
            if (!TextUtils.isEmpty(paymentNoteDetailEdit.getText()) && !TextUtils.isEmpty(paymentNoteDetailEdit.getText().toString().trim())) {
                order.setPaymentNoteDetail(paymentNoteDetailEdit.getText().toString().trim());
            }
            if (PermissionManager.getInstance().hasCouponPermission() && !TextUtils.isEmpty(couponView.getCouponCode())) {
                if (couponView.isCouponValid()) {
                    order.setCouponCode(couponView.getCouponCode());
                } else {
                    order.setCouponCode("");
                }
            }
            // Status and edit mode are set on the order itself before saveOrder stores it locally,
            // together with the chosen event type.
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            order.setEEditMode(EditMode.EDIT);
            EnumEventType.EnumOrderEventType eventType = null;
            if (isCardPayment) {
                eventType = EnumEventType.EnumOrderEventType.RequestPayment_Card_Android;
                if (isMapPayment) {
                    eventType = EnumEventType.EnumOrderEventType.RequestPayment_Map_Android;
                }
            }
            SQLiteOrderBL.getInstance().saveOrder(order, eventType, false);
            // The note is recorded as a suggestion before the listener runs. The keyboard is
            // hidden and the dialog dismissed last.
            addNoteIfNew(note);
            completeListener.onSucces(order);
            SoftKeyboardHelper.hideKeyboard(getContext(), paymentNoteDetailEdit);
            dismiss();
        } catch (Exception e) {
            // On failure the dialog stays open and completeListener is not called.
            CommonUtils.logException(e);
        }
    }

    /**
     * Thêm ghi chú mới
     */
    private void addNoteIfNew(String note) {
        try {
            // Reloads pickList first so the exact, case-sensitive duplicate check runs against the
            // latest stored notes.
            loadCommonPickList();
            boolean isExistsNote = false;
            for (CommonPickList item : pickList) {
                if (TextUtils.equals(item.getPickListName(), note)) {
                    isExistsNote = true;
                    break;
                }
            }
            if (!isExistsNote) {
                saveNewPickListItem(note);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lưu ghi chú mới
     */
    private void saveNewPickListItem(String item) {
        // Stored with type 2 so loadCommonPickList finds it. The in-memory pickList is not updated
        // until the next load.
        CommonPickList commonPickList = new CommonPickList(item, 2);
        SQLiteSAInvoiceBL.getInstance().saveCommonPickList(commonPickList);
    }

    /**
     * post yêu cầu thanh toán lên service khi có mạng
     */
    private void requestPaymentFromService() {
        // Sends only the ID, note and detail, so the coupon is not part of this request. On
        // success it finishes with this dialog's order field, not the callback's order.
        CommonService.getInstance().sendRequestPayment(order.getOrderID(), order.getPaymentNote(), order.getPaymentNoteDetail(), new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderFailed() {
                try {
                    showToast(PaymentNoteDialog.this.getContext().getString(R.string.payment_note_msg_send_request_payment_fail));
                    hideLoadingDialog();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int error_type) {
                try {
                    showToast(PaymentNoteDialog.this.getContext().getString(R.string.payment_note_msg_send_request_payment_fail));
                    hideLoadingDialog();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onSaveOrderSuccess(Order order, List<OrderDetail> savedListOrderDetails, List<OrderDetail> orderDetailsMF, EnumEventType.EnumOrderEventType enumOrderEventType) {
                finishRequestPayment(PaymentNoteDialog.this.order);
            }
        });
    }

    /**
     * The listener receives the Retry and Cancel presses. The dialog is shown through this
     * fragment's own fragment manager.
     */
    private void showRetryDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again), getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), listener);
            dialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the message in a MessageDialog2 placed at the top margin from
     * toast_delivery_margin_top.
     */
    private void showToast(String message) {
        int toastTopMargin = (int) getResources().getDimension(R.dimen.toast_delivery_margin_top);
        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), message, toastTopMargin);
        messageDialog.show();
    }

    @Override
    public String getTAG() {
        return PaymentNoteDialog.class.getSimpleName();
    }

    /**
     * The three setters are meant to be called before the dialog is shown. Their values are read
     * only when a request completes or is saved.
     */
    public void setCompleteListener(ICompleteNote completeListener) {
        this.completeListener = completeListener;
    }

    public void setCardPayment(boolean isCardPayment) {
        this.isCardPayment = isCardPayment;
    }

    public void setMapPayment(boolean isMapPayment) {
        this.isMapPayment = isMapPayment;
    }
}
