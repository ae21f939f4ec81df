/*
 * Shows a table-picking dialog that hosts a DiagramSelectTableFragment as a child and reports the
 * chosen tables through one of two callback paths, chosen by bookingMode. The factories or
 * constructors store the incoming list in mapObjects and a Gson round-trip copy in
 * originalMapObjects. Setters must be called before onActivityCreated, which copies their values
 * into the child fragment. Accept reads the selection and customer count back from the fragment
 * into mapObjects and selectedPosition. In booking mode, cancel compares the current selection
 * with the snapshot before deciding whether to ask for confirmation.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.fragment.DiagramSelectTableFragment;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;

public class SelectTableDialog extends BaseDialogFragment {
    /**
     * Switches both the child fragment factory used in onActivityCreated and the accept and cancel
     * handling between the booking path and the plain path.
     */
    private boolean bookingMode = false;

    /**
     * Passed to the child fragment as setAutoPaxMode.
     */
    private boolean multiSelect = false;

    /**
     * Holds a customer count, not a list index: it seeds setCustomerCount, is overwritten by
     * getCustomerCount on accept, and is passed as totalPax to the booking listener.
     */
    private int selectedPosition;

    /**
     * Passed to the child fragment as setSelectTableMode.
     */
    private boolean lockSelection = false;

    /**
     * Read only by the non-booking factory call in onActivityCreated.
     */
    private boolean showAvailable = false;

    private String searchKeyword = null;

    private DiagramSelectTableFragment contentFragment;
    /**
     * Working list given to the child fragment; onClickAccept replaces it with the fragment's
     * selected tables, so getMapObjects returns the selection after accept.
     */
    private List<MapObject> mapObjects;
    /**
     * Snapshot of the starting list, built by serializing and parsing it with Gson so it holds
     * separate objects; onClickCancel compares against it in booking mode.
     */
    private List<MapObject> originalMapObjects;
    private OnClickDialogListener clickListener;
    private IBookingDialogListener bookingListener;
    private Calendar calendarBooking;
    private String dateBooking;

    // Cờ xác định có đóng dialog sau khi chọn hay không
    private boolean dismissDiagramDialog = true;

    /**
     * Builds a booking-mode dialog; a null list becomes two empty lists, and the calendar, date
     * string and listener are stored in fields rather than in the empty arguments bundle.
     */
    public static SelectTableDialog newBookingInstance(List<MapObject> mapObjects, Calendar calendar, String dateBooking, IBookingDialogListener listener) {
        Bundle args = new Bundle();
        SelectTableDialog fragment = new SelectTableDialog();
        if (mapObjects == null) {
            fragment.mapObjects = new ArrayList<>();
            fragment.originalMapObjects = new ArrayList<>();
        } else {
            fragment.mapObjects = mapObjects;
            // Sao chép danh sách ban đầu
            Type type = new TypeToken<List<MapObject>>() {
            }.getType();
            Gson gson = GsonHelper.getDefaultGson();
            String json = gson.toJson(mapObjects);
            fragment.originalMapObjects = gson.fromJson(json, type);
        }

        fragment.calendarBooking = calendar;
        fragment.bookingListener = listener;
        fragment.dateBooking = dateBooking;
        fragment.setBookingMode(true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newBookingInstance, plus a search keyword that is forwarded to the child fragment.
     */
    public static SelectTableDialog newBookingInstanceWithSearch(List<MapObject> mapObjects, Calendar calendar, String dateBooking, IBookingDialogListener listener, String searchKeyword) {
        Bundle args = new Bundle();
        SelectTableDialog fragment = new SelectTableDialog();
        if (mapObjects == null) {
            fragment.mapObjects = new ArrayList<>();
            fragment.originalMapObjects = new ArrayList<>();
        } else {
            fragment.mapObjects = mapObjects;
            // Sao chép danh sách ban đầu
            Type type = new TypeToken<List<MapObject>>() {
            }.getType();
            Gson gson = GsonHelper.getDefaultGson();
            String json = gson.toJson(mapObjects);
            fragment.originalMapObjects = gson.fromJson(json, type);
        }

        fragment.calendarBooking = calendar;
        fragment.bookingListener = listener;
        fragment.dateBooking = dateBooking;
        fragment.setBookingMode(true);
        fragment.setSearchKeyword(searchKeyword);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("ValidFragment")
    public SelectTableDialog(List<MapObject> mapObjects) {
        try {
            this.mapObjects = mapObjects;

            Type type = new TypeToken<List<MapObject>>() {
            }.getType();
            Gson gson = GsonHelper.getDefaultGson();
            String json = gson.toJson(mapObjects);
            this.originalMapObjects = gson.fromJson(json, type);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @SuppressLint("ValidFragment")
    public SelectTableDialog(List<MapObject> mapObjects, String searchKeyword) {
        try {
            this.mapObjects = mapObjects;
            this.searchKeyword = searchKeyword;

            Type type = new TypeToken<List<MapObject>>() {
            }.getType();
            Gson gson = GsonHelper.getDefaultGson();
            String json = gson.toJson(mapObjects);
            this.originalMapObjects = gson.fromJson(json, type);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Leaves every field at its default: plain mode, empty keyword, and null lists.
     */
    public SelectTableDialog() {
    }

    @Override
    protected void initView(View view) {
        try {
            Button btnAccept = view.findViewById(R.id.dialog_key_btnAccept),
                    btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            btnAccept.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Width is 97% of AppConfig.screenWidth, truncated to int; for example, 1000 gives
        // 970.
        return (int) (AppConfig.screenWidth * 0.97);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_table;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Booking mode passes the calendar and date string; plain mode passes showAvailable
        // instead. Both pass searchKeyword.
        if (bookingMode) {
            contentFragment = DiagramSelectTableFragment.newInstanceWithTime(mapObjects, true, calendarBooking, dateBooking, searchKeyword);
        } else {
            contentFragment = DiagramSelectTableFragment.newInstance(true, mapObjects, showAvailable, searchKeyword);
        }

        contentFragment.setAutoPaxMode(multiSelect);
        contentFragment.setCustomerCount(selectedPosition);
        contentFragment.setSelectTableMode(lockSelection);
        fragmentTransaction.replace(R.id.dialog_select_table_content, contentFragment);

        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            switch (view.getId()) {
                case R.id.dialog_key_btnAccept:
                    onClickAccept();
                    break;
                case R.id.dialog_key_btnCancel:
                    onClickCancel();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * In plain mode, cancel always reports clickButtonNegative(0) when a listener exists and then
     * dismisses.
     */
    private void onClickCancel() {
        try {

            if (!bookingMode) {
                if (clickListener != null) {
                    this.clickListener.clickButtonNegative(0);
                }
                this.dismiss();
            } else {
                // Cờ xác định sơ đồ bàn có giữ nguyên hay không
                boolean isChangeLayoutTable = ImagePrintUtils.isSameMapObjects(contentFragment.getTableView().getListSelecteds(), originalMapObjects);

                if (isChangeLayoutTable) {
                    if (clickListener != null) {
                        this.clickListener.clickButtonNegative(0);
                    }
                    this.dismiss();
                } else {
                    String strWarning = getString(R.string.create_order_msg_confirm_cancel_arrange_table);
                    // Hiển thị xác nhận hủy xếp bàn
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                            strWarning, getResources()
                            .getString(R.string.dialog_confirm_btn_yes)
                            .toUpperCase(), getResources()
                            .getString(R.string.common_btn_no_1)
                            .toUpperCase(), new OnClickDialogListener() {
                        // Confirming repeats the direct cancel path: negative callback, then
                        // dismiss.
                        @Override
                        public void clickButtonPositive(int resultCode) {
                            try {
                                if (clickListener != null) {
                                    SelectTableDialog.this.clickListener.clickButtonNegative(0);
                                }
                                SelectTableDialog.this.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        // Declining leaves the selection dialog open with its current selection.
                        @Override
                        public void clickButtonNegative(int resultCode) {

                        }
                    });
                    // Shown through the child fragment manager, so it is attached to this dialog.
                    confirmDialog.show(getChildFragmentManager());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Pulls the selection and customer count from the child fragment first, so both stay readable
     * through getMapObjects and getSelectedPosition after the callback.
     */
    private void onClickAccept() {
        try {
            mapObjects = contentFragment.getTableView().getListSelecteds();
            selectedPosition = contentFragment.getCustomerCount();

            if (bookingMode) {
                // In booking mode, the callback, the event and the dismiss all run only when
                // bookingListener is set. The third argument is the fragment's note text, which
                // the interface names tableName.
                if (bookingListener != null) {
                    bookingListener.onClickAccept(mapObjects, selectedPosition, contentFragment.getNoteText());
                    // Posted after the listener returns, so EventBus subscribers see a change that
                    // follows the booking callback.
                    EventBus.getDefault().post(new OnChangeDetailOrder());

                    if (dismissDiagramDialog) {
                        dismiss();
                    }
                }
            } else {
                // The plain path sends clickButtonPositive(0) and does not dismiss here.
                if (clickListener != null) {
                    this.clickListener.clickButtonPositive(0);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null) {
                if (getDialog().getWindow() != null) {
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    getDialog().getWindow().setLayout((int) (AppConfig.screenWidth * 0.97), height);
                }
            }
            setCancelable(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public List<MapObject> getMapObjects() {
        return mapObjects;
    }

    public void setClickListener(OnClickDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns the fragment's note text; contentFragment is null until onActivityCreated has run.
     */
    public String getSelectedName() {
        return contentFragment.getNoteText();
    }

    @Override
    public String getTAG() {
        return SelectTableDialog.class.getSimpleName();
    }

    public void setBookingMode(boolean bookingMode) {
        this.bookingMode = bookingMode;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Read only in the booking accept path; false keeps the dialog open after the listener is
     * called.
     */
    public void setDismissOnAccept(boolean dismiss) {
        this.dismissDiagramDialog = dismiss;
    }

    public void setLockSelection(boolean lockSelection) {
        this.lockSelection = lockSelection;
    }

    public void setBookingListener(IBookingDialogListener bookingListener) {
        this.bookingListener = bookingListener;
    }

    public void setShowAvailable(boolean showAvailable) {
        this.showAvailable = showAvailable;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * Callback for booking mode; onClickAccept receives the selected tables, the customer count
     * and the fragment's note text.
     */
    public interface IBookingDialogListener {
        void onClickAccept(List<MapObject> mapObjects, int totalPax, String tableName);
        void onClickCancel();
    }
}
