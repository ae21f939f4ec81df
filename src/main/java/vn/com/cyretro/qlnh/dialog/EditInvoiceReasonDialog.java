/*
 * Asks the user why an invoice is being edited and writes the chosen reason name onto the invoice
 * passed to the two-argument constructor. onCreate runs initData to build cancelReasons from the
 * stored reasons of the edit-invoice type, with a predefined set placed first in one permission
 * mode. onActivityCreated then fills the list adapter from that same list. On accept, typed text
 * takes priority and is matched by name against the list, and a new reason is saved if it does not
 * match; with no text, the highlighted row is used. Both buttons report to the listener and
 * dismiss.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CancelReasonListAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseCommonDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.CancelReason2;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Dialog for entering or picking the reason for editing an invoice.
 */
public class EditInvoiceReasonDialog extends BaseCommonDialogFragment {
    /**
     * Typed text; when non-blank after trimming it wins over any row picked in the list.
     */
    private EditText reasonEditText;
    private ListView reasonListView;
    private CancelReasonListAdapter adapter;
    private OnClickDialogListener listener;
    /**
     * Built once in onCreate and shared by the list display and the name lookup in onClickAccept;
     * stays empty if loading fails.
     */
    private List<CancelReason> cancelReasons;
    /**
     * Only receives the reason name through setCancelReason; this class does not save the invoice
     * itself.
     */
    private SAInvoice invoice;

    /**
     * Leaves invoice and listener null.
     */
    public EditInvoiceReasonDialog() {
    }

    /**
     * hàm tạo mới đối tượng loại lý do hủy/sửa hóa đơn
     *
     * @param cancelReasonName tên lý do hủy/sửa
     * @return trả về đối tượng loại lý do hủy/sửa hóa đơn
     */
    private CancelReason createCancelReason(String cancelReasonName) {
        // Fills a fresh record with the cached branch, a new UUID and the edit-invoice type, and
        // stamps both created and modified fields with the cached user name and the current GMT
        // date.
        CancelReason item = new CancelReason();
        item.setBranchID(CommonUtils.getCachedBranchId());
        item.setCancelReasonID(CommonUtils.generateUuid());
        item.setCancelReasonName(cancelReasonName);
        item.setETypeCancelReason(CancelReason2.EDIT_INVOICE);
        item.setInactive(false);
        item.setCreatedBy(CommonUtils.getCachedUserFullName());
        item.setModifiedBy(CommonUtils.getCachedUserFullName());
        item.setCreatedDate(CommonUtils.getCurrentGmtDate());
        item.setModifiedDate(CommonUtils.getCurrentGmtDate());
        return item;
    }

    /**
     * hàm init data cho lý do chỉnh sửa hóa đơn
     */
    private void initData() {
        // Created before the try, so a failed database read leaves an empty list rather than null.
        this.cancelReasons = new ArrayList<>();
        try {
            List<CancelReason> allCancelReason = SQLiteSAInvoiceBL.getInstance().getAllCancelReason(CommonUtils.getCachedBranchId());
            List<CancelReason> listDSByInvoice = new ArrayList<>();
            if (allCancelReason != null && allCancelReason.size() > 0) {
                for (CancelReason reason : allCancelReason) {
                    // Keeps only reasons whose type value equals EDIT_INVOICE, so reasons of other
                    // types in the same branch are dropped.
                    if (reason.getTypeCancelReason() == CancelReason2.EDIT_INVOICE.getValue()) {
                        listDSByInvoice.add(reason);
                    }
                }
            }
            // In this mode the predefined reasons come first, followed by whatever
            // excludeCancelReasons returns for the predefined and stored lists; otherwise only the
            // stored reasons are shown.
            if (PermissionManager.getInstance().isGermanyNonDemo()) {
                List<CancelReason> germanyEditInvoiceReasons = CommonUtils.getCancelReasons();
                this.cancelReasons.addAll(germanyEditInvoiceReasons);
                this.cancelReasons.addAll(CommonUtils.excludeCancelReasons(germanyEditInvoiceReasons, listDSByInvoice));
            } else {
                this.cancelReasons.addAll(listDSByInvoice);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onClickAccept() {
        // Trimming makes whitespace-only input count as empty, which sends it down the
        // list-selection branch.
        final String invoiceCancelReasonName = reasonEditText.getText().toString().trim();
        try {
            if (!TextUtils.isEmpty(invoiceCancelReasonName)) {
                boolean rsContains = false;
                CancelReason cancel = null;
                if (this.cancelReasons != null && !this.cancelReasons.isEmpty()) {
                    // The match is exact and case-sensitive through TextUtils.equals, and the
                    // first equal name wins. For example, "Wrong price" does not match "wrong
                    // price".
                    for (CancelReason itemCancelReason : this.cancelReasons) {
                        if (TextUtils.equals(itemCancelReason.getCancelReasonName(), invoiceCancelReasonName)) {
                            rsContains = true;
                            cancel = itemCancelReason;
                            break;
                        }
                    }
                }
                // A matching name reuses the existing reason. Any other text becomes a new record,
                // which is stored through saveEditInvoiceReason.
                if (rsContains) {
                    this.invoice.setCancelReason(cancel.getCancelReasonName());
                } else {
                    CancelReason newReason = this.createCancelReason(invoiceCancelReasonName);
                    this.invoice.setCancelReason(newReason.getCancelReasonName());
                    // The invoice already holds the new name before this save. If the save throws,
                    // the catch below skips the listener call and the dismiss, so the dialog stays
                    // open.
                    SQLiteSAInvoiceBL.getInstance().saveEditInvoiceReason(newReason);
                }

                if (listener != null) {
                    // The positive callback always gets 0, on both the typed and the picked path.
                    this.listener.clickButtonPositive(0);
                }
                this.dismiss();
            } else {
                // With no text, the row highlighted in the adapter is used. If no row is
                // highlighted, a message is shown and the dialog stays open.
                CancelReason result = getSelectedReason();
                if (result != null) {
                    this.invoice.setCancelReason(result.getCancelReasonName());
                    if (listener != null) {
                        this.listener.clickButtonPositive(0);
                    }
                    this.dismiss();
                } else {
                    new MessageDialog2(getContext(), this.getResources().getString(R.string.edit_bill_reason_msg_not_select_reason)).show();

                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public CancelReason getSelectedReason() {
        // A negative position means no row is selected, and null is returned. This needs
        // loadReasons to have created the adapter first.
        final int selectedPosition = this.adapter.getSelectedPosition();
        if (selectedPosition >= 0) {
            return this.adapter.getItem(selectedPosition);
        }

        return null;
    }

    /**
     * hàm hiển thị lý do hủy hóa đơn dạng danh sách
     */
    void loadReasons() {
        try {
            // Each call builds a new adapter from cancelReasons, so calling it again replaces the
            // list contents instead of appending to them.
            this.adapter = new CancelReasonListAdapter(getActivity());
            this.adapter.addAll(cancelReasons);
            this.reasonListView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_question_delete_invoice;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        this.reasonEditText = view.findViewById(R.id.etCancelReason);
        this.reasonListView = view.findViewById(R.id.lvCancelReasonInvoice);
        View btnClose = view.findViewById(R.id.btn_title_dialog_close);
        btnClose.setVisibility(View.GONE);
        TextView tvContent = view.findViewById(R.id.dialog_question_delete_order_txtMessage);
        tvTitle.setText(this.getResources().getString(R.string.edit_bill_reason_label_title));

        btnClose.setOnClickListener(this);
        tvContent.setText(this.getResources().getString(R.string.edit_bill_reason_label_content));

    }

    @Override
    protected int getDialogWidth() {
        // Sixty percent of the cached screen width, truncated; a 1280-pixel screen gives 768.
        return (int) ((double) AppConfig.screenWidth * 0.6);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The hint and list are set here because initView has already assigned reasonEditText
            // and reasonListView by this point.
            this.reasonEditText.setHint(getString(R.string.edit_bill_reason_hint_reason));
            this.loadReasons();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {

        // Close and Cancel share one path: the negative callback gets 0, then the dialog
        // dismisses.
        switch (v.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    if (this.listener != null) {
                        this.listener.clickButtonNegative(0);
                    }
                    this.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    this.onClickAccept();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Loading data in onCreate means cancelReasons is ready before onActivityCreated
            // passes it to the adapter.
            this.initData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @SuppressLint("ValidFragment")
    public EditInvoiceReasonDialog(SAInvoice invoice, OnClickDialogListener onClickDialogListener) {
        try {
            this.listener = onClickDialogListener;
            this.invoice = invoice;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public String getTAG() {
        return CancelInvoiceDialog.class.getSimpleName();
    }
}
