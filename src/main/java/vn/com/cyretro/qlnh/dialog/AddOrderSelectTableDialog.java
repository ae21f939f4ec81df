/*
 * Hosts a DiagramFragment2 table picker inside a dialog and reports the chosen tables on accept.
 * newInstance sets booking mode with a calendar, date and IBookingDialogListener. The constructors
 * leave booking mode off, and setSingleMode and setDialogListener then apply. onActivityCreated
 * builds the child fragment from these fields, so every setter must run before it. On accept, the
 * selected objects and the customer quantity are read back from the child into fields exposed by
 * the getters, then passed on to the listener for the current mode.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.fragment.DiagramFragment2;
import vn.com.cyretro.qlnh.object.MapObject;

public class AddOrderSelectTableDialog extends BaseDialogFragment {

    /**
     * Null until onActivityCreated; getSelectedText and the accept button depend on it.
     */
    private DiagramFragment2 selectTableFragment;

    /**
     * Picks both the child fragment factory and which listener hears about accept.
     */
    private boolean isBookingMode = false;

    /**
     * Only the non-booking factory in onActivityCreated reads this.
     */
    private boolean isSingleMode = false;

    private IBookingDialogListener bookingListener;

    private OnClickDialogListener dialogListener;

    /**
     * Passed to the child as the initial selection and replaced on accept by the child's current
     * selection list.
     */
    private List<MapObject> selectedObjects;

    /**
     * Passed to the child as its customer quantity and overwritten on accept with the child's
     * value.
     */
    private int selectedTableCount;

    private Calendar calendar;

    private String bookingDate;
    private String extraInfo = null;

    public AddOrderSelectTableDialog() {
        extraInfo = null;
    }

    @SuppressLint("ValidFragment")
    public AddOrderSelectTableDialog(List<MapObject> selectedObjects, String extraInfo) {
        this.selectedObjects = selectedObjects;
        this.extraInfo = extraInfo;
    }

    /**
     * The Bundle stays empty, so all configuration lives only in fields set on this instance.
     */
    public static AddOrderSelectTableDialog newInstance(List<MapObject> selectedObjects, Calendar calendar, String bookingDate, IBookingDialogListener listener, String extraInfo) {

        Bundle args = new Bundle();

        AddOrderSelectTableDialog fragment = new AddOrderSelectTableDialog();
        // A null selection becomes an empty list before it reaches the child fragment.
        if (selectedObjects == null) {
            fragment.selectedObjects = new ArrayList<>();
        } else {
            fragment.selectedObjects = selectedObjects;
        }
        fragment.calendar = calendar;
        fragment.bookingListener = listener;
        fragment.bookingDate = bookingDate;
        fragment.setBookingMode(true);
        fragment.extraInfo = extraInfo;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the child's table note, or an empty string if the child is missing or the call
     * throws.
     */
    public String getSelectedText() {
        try {
            return selectTableFragment.getTableNote();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return "";
    }

    public List<MapObject> getSelectedObjects() {
        return selectedObjects;
    }

    public int getSelectedTableCount() {
        return selectedTableCount;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 97% of AppConfig.screenWidth, read as a pixel width; onStart applies the
        // same formula.
        return (int) (AppConfig.screenWidth * 0.97);
    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_select_table;
    }

    @Override
    public String getTAG() {
        return AddOrderSelectTableDialog.class.getSimpleName();
    }

    public void setSingleMode(boolean singleMode) {
        isSingleMode = singleMode;
    }

    public void setDialogListener(OnClickDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    protected void initView(View view) {
        // Both buttons go through this class's onClick and are told apart by view id.
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final FragmentTransaction beginTransac = getChildFragmentManager().beginTransaction();
        if (isBookingMode) {
            this.selectTableFragment = DiagramFragment2.newInstance(selectedObjects, true, calendar, bookingDate, extraInfo);
        } else {
            this.selectTableFragment = DiagramFragment2.newDialogInstance(true, selectedObjects, isSingleMode, extraInfo);
        }
        // Must follow either factory call, because the quantity is set on whichever instance was
        // just built.
        this.selectTableFragment.setCustomerQuantity(selectedTableCount);

        // The child fragment is placed into the dialog_select_table_content container of this
        // dialog's layout.
        beginTransac.add(R.id.dialog_select_table_content, this.selectTableFragment);
        beginTransac.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    // Both values are copied from the child before any listener runs, so the
                    // getters return them inside the callbacks.
                    selectedTableCount = selectTableFragment.getCustomerQuantity();
                    selectedObjects = selectTableFragment.getMapViewGroup().getListSelecteds();

                    if (isBookingMode) {
                        // In booking mode the dialog closes only when a booking listener is set;
                        // without one, accept leaves it open.
                        if (bookingListener != null) {
                            bookingListener.onClickAccept(selectedObjects, getSelectedText());
                            dismiss();
                        }
                    } else {
                        // In non-booking mode accept does not dismiss; the listener gets index 0
                        // and decides what happens next.
                        if (dialogListener != null)
                            dialogListener.clickButtonPositive(0);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                break;

            case R.id.dialog_key_btnCancel:
                try {
                    // Cancel dismisses in both modes, but only the click listener is told; the
                    // booking listener gets no call here.
                    if (dialogListener != null) {
                        dialogListener.clickButtonNegative(0);
                    }
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // For example, a screenWidth of 1000 gives a window width of 970, with the height
                // wrapping the content.
                int width = (int) (AppConfig.screenWidth * 0.97);
                int height = WindowManager.LayoutParams.WRAP_CONTENT;
                getDialog().getWindow().setLayout(width, height);
            }

            // Back presses and outside touches no longer close the dialog, so only the buttons can
            // close it.
            this.setCancelable(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public void setBookingMode(boolean bookingMode) {
        isBookingMode = bookingMode;
    }

    public void setSelectedTableCount(int selectedTableCount) {
        this.selectedTableCount = selectedTableCount;
    }

    public interface IBookingDialogListener {
        void onClickAccept(List<MapObject> listSelecteds, String bookingInfo);

        void onClickCancel();
    }
}
