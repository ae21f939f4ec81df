/*
 * Shows a list of branches in a dialog that cannot be cancelled and reports the user's choice
 * through its own OnClickDialogListener. The branches come from the constructor and are wrapped as
 * unselected MyBranch rows in onActivityCreated. The adapter's selected position decides which
 * Branch goes to clickButtonPositive. Either of the two accept buttons confirms, and Cancel calls
 * clickButtonNegative; both paths close the dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BranchAdapter;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.MyBranch;
import vn.com.cyretro.qlnh.sync.entites.Branch;

public class SelectBranchDialog extends BaseDialogFragment {
    private ListView listView;
    private BranchAdapter adapter;
    private Button cancelButton;
    private Button acceptButton;
    private List<Branch> branches;
    private OnClickDialogListener listener;

    /**
     * A dialog built through this empty constructor has no branches or listener, so it shows an
     * empty list and reports no choice.
     */
    public SelectBranchDialog() {
    }

    @SuppressLint({"ValidFragment"})
    public SelectBranchDialog(Context context, List<Branch> branches, OnClickDialogListener listener) {
        try {
            // Store the values from the parameters
            this.branches = branches;
            this.listener = listener;
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_select_branch;
    }

    @Override
    public String getTAG() {
        return SelectBranchDialog.class.getSimpleName();
    }

    /**
     * Width is a share of the cached SCREEN_WIDTH value: 0.6 on tablets, 0.9 otherwise. For
     * example, a stored 1200 gives 720 on a tablet.
     */
    @Override
    protected int getDialogWidth() {
        double percentage;
        double screenWidth;
        boolean isTablet = getResources().getBoolean(R.bool.isTab);
        if (isTablet) {
            percentage = 0.6;
            screenWidth = CachedPreferences.getInstance().getIntOrMinusOne("SCREEN_WIDTH");
        } else {
            percentage = 0.9;
            screenWidth = CachedPreferences.getInstance().getIntOrMinusOne("SCREEN_WIDTH");

        }
        return (int) (screenWidth * percentage);
    }

    @Override
    public void initView(View view) {
        try {
            listView = view.findViewById(R.id.lvBranch);
            // Setup any handles to view objects here
            view.findViewById(R.id.act_login_btnLogin).setOnClickListener(this);
            cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
            acceptButton = view.findViewById(R.id.dialog_key_btnAcceptBranch);
            cancelButton.setOnClickListener(this);
            acceptButton.setOnClickListener(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The adapter is built here, after initView has found the list view, and touching outside the
     * dialog does not close it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            getDialog().setCanceledOnTouchOutside(false);
            adapter = new BranchAdapter(getActivity());
            listView.setAdapter(adapter);
            adapter.addAll(buildBranchList());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Every branch starts unselected, and a null list gives an empty result.
     */
    private List<MyBranch> buildBranchList() {
        List<MyBranch> myBranches = new ArrayList<>();
        if (branches != null) {
            for (int i = 0; i < branches.size(); i++) {
                myBranches.add(new MyBranch(branches.get(i), false));
            }
        }
        return myBranches;
    }

    /**
     * Passes null to clickButtonPositive when no row is selected (a position below zero), then
     * closes the dialog in every case.
     */
    private void confirmSelection() {
        try {
            Branch b = null;
            if (adapter.getSelectedPosition() >= 0) {
                b = adapter.getItem(adapter.getSelectedPosition()).getBranch();
            }
            if (listener != null) {
                listener.clickButtonPositive(b);
            }
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_key_btnAcceptBranch:
            case R.id.act_login_btnLogin:
                confirmSelection();
                break;
            case R.id.dialog_key_btnCancel:
                if (listener != null) {
                    listener.clickButtonNegative();
                }
                dismiss();
                break;
        }
    }

    /**
     * setCancelable(false) also stops the back button from closing the dialog, so the user can
     * leave only through its buttons.
     */
    @Override
    public void onStart() {
        super.onStart();
        setCancelable(false);
    }

    /**
     * clickButtonPositive can receive null when the user confirms without choosing a branch.
     */
    public interface OnClickDialogListener {
        void clickButtonPositive(Branch b);
        void clickButtonNegative();
    }
}
