/*
 * Shows the names of all reasons that SQLiteSAInvoiceBL.getAllReason returns and saves new ones
 * typed into the text box. initView builds an empty adapter and fills it through loadReasons.
 * addReason stores a new promotion-type reason, reloads the whole list and then tells the
 * listener. The Cancel button only dismisses.
 */
package vn.com.cyretro.qlnh.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.object.Reason;

/**
 * Lists the stored promotion reasons and adds new ones; the listener hears of each save so the
 * caller can reload its list.
 */
public class ManagePromotionReasonDialog extends BaseDialogFragment {

    /** Reason type that the promotion dialogs store. */
    static final int PROMOTION_REASON_TYPE = 1;

    /**
     * Optional; it is called only after a save succeeds.
     */
    private IPromotionReasonListener promotionReasonListener;
    private EditText reasonInput;
    private ArrayAdapter<String> reasonAdapter;

    public void setPromotionReasonListener(IPromotionReasonListener promotionReasonListener) {
        this.promotionReasonListener = promotionReasonListener;
    }

    @Override
    protected void initView(View view) {
        reasonInput = view.findViewById(R.id.etReasonName);
        ListView reasonList = view.findViewById(R.id.lvReason);
        view.findViewById(R.id.btnAddReason).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        // Starts empty; it must exist before loadReasons, which clears and refills it.
        reasonAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        reasonList.setAdapter(reasonAdapter);
        loadReasons();
    }

    private void loadReasons() {
        try {
            // Cleared first so that a reload does not duplicate rows.
            reasonAdapter.clear();
            // A null result leaves the list empty; any failure is logged, and the list may stay
            // cleared.
            List<Reason> reasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
            if (reasons != null) {
                for (Reason reason : reasons) {
                    reasonAdapter.add(reason.getReasonName());
                }
            }
            reasonAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void addReason() {
        // Trimmed; blank input is ignored without any message.
        String name = reasonInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Reason reason = new Reason();
        reason.setEditMode(EditMode.ADD.getValue());
        // A new UUID each time, so saving the same name twice creates two separate reasons.
        reason.setReasonID(CommonUtils.generateUuid());
        reason.setReasonName(name);
        reason.setReasonType(PROMOTION_REASON_TYPE);
        // If the save fails, the typed text is kept and the list is not reloaded.
        if (SQLiteSAInvoiceBL.getInstance().saveReason(reason)) {
            reasonInput.setText("");
            loadReasons();
            if (promotionReasonListener != null) {
                promotionReasonListener.onSavePromotionReason();
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.btnAddReason) {
                addReason();
            } else if (id == R.id.dialog_key_btnCancel) {
                dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_manage_promotion_reason;
    }

    @Override
    protected int getDialogWidth() {
        // Half the screen width on tablets, 90% otherwise; e.g. a 1200 px tablet screen gives 600.
        double ratio = getResources().getBoolean(R.bool.isTab) ? 0.5 : 0.9;
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    @Override
    public String getTAG() {
        return ManagePromotionReasonDialog.class.getSimpleName();
    }

    public interface IPromotionReasonListener {
        void onSavePromotionReason();
    }
}
