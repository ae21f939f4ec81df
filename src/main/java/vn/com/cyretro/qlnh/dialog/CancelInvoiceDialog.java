/*
 * Lets the user pick a listed reason or type a new one when cancelling (CANCEL mode) or editing
 * (EDIT mode) an invoice, then writes that reason's text into the invoice and tells the listener.
 * onCreate builds the reason list through initData, from a different source for each mode.
 * initView sets the mode-specific texts, and onActivityCreated hands the list to the adapter. On
 * accept, typed text takes precedence over the list selection, and text not already in the list is
 * saved as a new reason, to a different store per mode.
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
import vn.com.cyretro.qlnh.adapter.CancelReasonAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.CancelReason2;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.object.CancelInvoiceReason;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class CancelInvoiceDialog extends BaseDialogFragment {

    /**
     * Gets clickButtonNegative(0) on cancel or close and clickButtonPositive(0) once a reason is
     * set on the invoice; it may be null and is checked before every call.
     */
    private OnClickDialogListener listener;

    private EditText mEdtReasonCancelInvoice;
    private ListView mLVCancelInvoiceReason;

    private CancelReasonAdapter mAdapter;
    /**
     * Reasons shown in the list and searched by exact name on accept; initData always sets a fresh
     * list before loading, so a load failure leaves it empty or partly filled rather than null.
     */
    private List<CancelInvoiceReason> mLstReason;
    /**
     * Invoice whose cancel reason onClickAccept overwrites; the caller's object is changed in
     * place before the positive callback fires.
     */
    private SAInvoice sAInvoice;
    /**
     * Stays CANCEL for the no-arg and two-argument constructors, and when the three-argument
     * constructor gets a null mode.
     */
    private CancelMode mode = CancelMode.CANCEL;

    public CancelInvoiceDialog() {
    }

    @SuppressLint("ValidFragment")
    public CancelInvoiceDialog(SAInvoice sAInvoice, OnClickDialogListener listener, CancelMode mode) {
        try {
            this.listener = listener;
            this.sAInvoice = sAInvoice;
            if (mode != null) {
                this.mode = mode;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @SuppressLint("ValidFragment")
    public CancelInvoiceDialog(SAInvoice sAInvoice, OnClickDialogListener listener) {
        try {
            this.listener = listener;
            this.sAInvoice = sAInvoice;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initData() {
        // EDIT reasons come from the default English list plus local reasons of type EDIT_INVOICE;
        // CANCEL reasons come from the branch's saved cancel reasons below.
        if (mode == CancelMode.EDIT) {
            loadEditReasons();
        } else {
            mLstReason = new ArrayList<>();
            try {
                // Bind data local
                List<CancelInvoiceReason> mLstReasonLocal =
                        SQLiteSAInvoiceBL.getInstance().getAllCancelInvoiceReason(CommonUtils.getCachedBranchId());

                // Bind data reason local and default
                if (PermissionManager.getInstance().isGermanyNonDemo()) {
                    // When isGermanyNonDemo holds, the default reasons come first, followed by
                    // whatever excludeCancelInvoiceReasons returns for these defaults and the
                    // local list.
                    List<CancelInvoiceReason> cancelReasons = CommonUtils.getCancelInvoiceReasons();
                    mLstReason.addAll(cancelReasons);
                    mLstReason.addAll(CommonUtils.excludeCancelInvoiceReasons(cancelReasons, mLstReasonLocal));
                } else {
                    // In every other case only the branch's locally saved reasons are listed.
                    mLstReason.addAll(mLstReasonLocal);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Selects the reason source, the dialog texts and the store a newly typed reason is saved to.
     */
    public enum CancelMode {
        CANCEL,
        EDIT
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);

        TextView titleTv = (TextView) view.findViewById(R.id.tv_dialog_title);
        mEdtReasonCancelInvoice = (EditText) view.findViewById(R.id.etCancelReason);
        mLVCancelInvoiceReason = (ListView) view.findViewById(R.id.lvCancelReasonInvoice);
        (view.findViewById(R.id.btn_title_dialog_close)).setVisibility(View.GONE);
        TextView tvNote = (TextView) view.findViewById(R.id.dialog_question_delete_order_txtMessage);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);

        // Title, message and hint differ between editing and cancelling a bill.
        if (mode == CancelMode.EDIT) {
            titleTv.setText(getResources().getString(R.string.edit_bill_reason_label_title));
            tvNote.setText(getResources().getString(R.string.edit_bill_reason_label_content_v2));
            mEdtReasonCancelInvoice.setHint(getResources().getString(R.string.edit_bill_reason_hint_reason));
        } else {
            titleTv.setText(getResources().getString(R.string.delete_bill_reason_label_title));
            tvNote.setText(getResources().getString(R.string.delete_bill_reason_label_content));
            mEdtReasonCancelInvoice.setHint(getResources().getString(R.string.delete_bill_reason_hint_reason));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // setupAdapter needs mLstReason from onCreate and the list view from initView; if
            // either is missing, the exception is logged and the list gets no adapter.
            setupAdapter();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * thực hiện inflate view
     *
     * @return int
     */
    @Override
    protected int getLayout() {
        return R.layout.dialog_question_delete_invoice;
    }

    @Override
    public void onClick(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            switch (view.getId()) {
                // Close and cancel share one path: a negative callback, then dismiss.
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel: {
                    try {
                        if (listener != null) {
                            listener.clickButtonNegative(0);
                        }
                        dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                }
                case R.id.dialog_key_btnAccept: {
                    try {
                        onClickAccept();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * xử lý sự kiện khi nhấn nút đồng ý: gán lý do cho hóa đơn, lưu lý do mới nếu chưa có
     */
    private void onClickAccept() {
        try {
            //2.Lưu lý do hủy
            //1. Xử lý bình thường
            String cancelReason = mEdtReasonCancelInvoice.getText().toString().trim();

            if (!TextUtils.isEmpty(cancelReason)) {
                CancelInvoiceReason cancelReasonObj = null;
                boolean existReason = false;
                if (mLstReason != null && !mLstReason.isEmpty()) {
                    // Matching is exact and case-sensitive, so "Late" and "late" are different
                    // reasons and the second would be saved as new.
                    for (CancelInvoiceReason temp : mLstReason) {
                        if (TextUtils.equals(temp.getCancelInvoiceName(), cancelReason)) {
                            existReason = true;
                            cancelReasonObj = temp;
                            break;
                        }
                    }
                }
                // A matching reason is only assigned, never saved again.
                if (existReason) {
                    sAInvoice.setCancelReason(cancelReasonObj.getCancelInvoiceName());
                } else {
                    // lưu lý do
                    cancelReasonObj = buildCancelReason(cancelReason);
                    sAInvoice.setCancelReason(cancelReasonObj.getCancelInvoiceName());
                    // A new EDIT reason is turned into a CancelReason by saveEditReason; a new
                    // CANCEL reason is stored as built. Neither is added to mLstReason, since the
                    // dialog closes right after.
                    if (mode == CancelMode.EDIT) {
                        saveEditReason(cancelReasonObj);
                    } else {
                        SQLiteSAInvoiceBL.getInstance().saveCancelInvoiceReason(cancelReasonObj);
                    }
                }
                //5.Callback về việc xóa thành công
                if (listener != null) {
                    // The callback runs after the invoice is updated and before dismiss, so the
                    // listener already sees the new reason.
                    listener.clickButtonPositive(0);
                }

                dismiss();
            } else {
                // lay gia tri lý do
                CancelInvoiceReason cancelReasonObj = getSelectedReason();
                if (cancelReasonObj != null) {
                    sAInvoice.setCancelReason(cancelReasonObj.getCancelInvoiceName());
                    if (listener != null) {
                        listener.clickButtonPositive(0);
                    }

                    dismiss();
                } else {
                    MessageDialog2 dialogMessage = new MessageDialog2(getContext(), getString(R.string.delete_bill_reason_msg_not_select_reason));
                    dialogMessage.show();
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds an unsaved reason with a new UUID, the cached branch, the cached user's full name as
     * creator and modifier, and the current GMT date for both timestamps.
     */
    private CancelInvoiceReason buildCancelReason(String cancelReason) {
        CancelInvoiceReason cancelReasonObj = new CancelInvoiceReason();
        cancelReasonObj.setBranchID(CommonUtils.getCachedBranchId());
        cancelReasonObj.setCancelInvoiceID(CommonUtils.generateUuid());
        cancelReasonObj.setCancelInvoiceName(cancelReason);
        cancelReasonObj.setCreatedBy(CommonUtils.getCachedUserFullName());
        cancelReasonObj.setModifiedBy(CommonUtils.getCachedUserFullName());
        cancelReasonObj.setCreatedDate(CommonUtils.getCurrentGmtDate());
        cancelReasonObj.setModifiedDate(CommonUtils.getCurrentGmtDate());
        return cancelReasonObj;
    }

    /**
     * Returns null when the adapter reports a negative selected position; it relies on mAdapter
     * having been created by setupAdapter.
     */
    public CancelInvoiceReason getSelectedReason() {
        return mAdapter.getSelectedPosition() >= 0 ? mAdapter.getItem(mAdapter.getSelectedPosition()) : null;
    }

    /**
     * Copies each CancelReason into a CancelInvoiceReason by a Gson round trip, which carries over
     * fields with matching JSON names, then sets the name and ID from the CancelReason getters.
     */
    private List<CancelInvoiceReason> convertReasons(List<CancelReason> cancelReasons) {
        List<CancelInvoiceReason> reasons = new ArrayList<>();
        for (CancelReason reason : cancelReasons) {
            String json = GsonHelper.getDefaultGson().toJson(reason);
            CancelInvoiceReason item = GsonHelper.getDefaultGson().fromJson(json, CancelInvoiceReason.class);
            item.setCancelInvoiceName(reason.getCancelReasonName());
            item.setCancelInvoiceID(reason.getCancelReasonID());
            reasons.add(item);
        }
        return reasons;
    }

    void setupAdapter() {
        try {
            mAdapter = new CancelReasonAdapter(getActivity());
            mAdapter.addAll(mLstReason);
            mLVCancelInvoiceReason.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    private void loadEditReasons() {
        try {
            mLstReason = new ArrayList<>();

            // Load reasons default
            List<CancelReason> cancelReasons = CommonUtils.getCancelReasonsDefaultEnglish();
            List<CancelInvoiceReason> lstDefault = convertReasons(cancelReasons);
            mLstReason.addAll(lstDefault);

            // Load reasons local
            List<CancelReason> localReasons = SQLiteSAInvoiceBL.getInstance().getAllCancelReason(CommonUtils.getCachedBranchId());
            if (localReasons != null && localReasons.size() > 0) {
                // Filter Edit reasons
                InventoryItemListUtils.filterCancelReasonsByType(CancelReason2.EDIT_INVOICE, localReasons);
                if (!localReasons.isEmpty()) {
                    // Convert object + add
                    List<CancelInvoiceReason> lstCancelInvoiceReason = convertReasons(localReasons);
                    mLstReason.addAll(lstCancelInvoiceReason);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Saves a new EDIT_INVOICE reason that is active, has edit mode ADD and gets its own new UUID,
     * different from cancelReasonObj's ID. Errors are logged and not passed on, so the caller
     * still fires the positive callback.
     */
    private void saveEditReason(CancelInvoiceReason cancelReasonObj) {
        try {
            CancelReason editReason = new CancelReason();
            editReason.setCancelReasonID(CommonUtils.generateUuid());
            editReason.setCancelReasonName(cancelReasonObj.getCancelInvoiceName());
            editReason.setBranchID(cancelReasonObj.getBranchID());
            editReason.setETypeCancelReason(CancelReason2.EDIT_INVOICE);
            editReason.setInactive(false);
            editReason.setEditMode(EditMode.ADD.getValue());
            editReason.setCreatedDate(cancelReasonObj.getCreatedDate());
            editReason.setCreatedBy(cancelReasonObj.getCreatedBy());

            SQLiteSAInvoiceBL.getInstance().saveEditInvoiceReason(editReason);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Width is 60% of AppConfig.screenWidth, e.g. 1000 gives 600 pixels.
        return (int) (AppConfig.screenWidth * 0.6);
    }

    @Override
    public String getTAG() {
        return CancelInvoiceDialog.class.getSimpleName();
    }
}
