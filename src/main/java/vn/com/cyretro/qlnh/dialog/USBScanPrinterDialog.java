/*
 * Lets the user pick a USB printer. startScan first lists USB devices from UsbPrintDriver
 * synchronously, then starts a ScanStarPrinterTask whose results come back through onScanDone.
 * onScanDone merges those results into the shared printerInfos list without duplicates. Tapping a
 * row records printerInfoSelect and checks that row, and Accept passes the selection to the
 * ICompleteScanDivice callback. initView must run before onActivityCreated, which creates the
 * driver and the adapter that startScan needs before it starts the first scan.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.interfaces.IScanTaskCallback;
import vn.com.cyretro.printerlib.star.EStarConnectType;
import vn.com.cyretro.printerlib.star.ScanStarPrinterTask;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.star.StarPrinterInfo;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.BaseDialog;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;

public class USBScanPrinterDialog extends BaseDialog  implements IScanTaskCallback<List<StarPrinterInfo>> {

    private LinearLayout btnClose;
    private TextView titleDialog;
    private ICompleteScanDivice callback;
    private ListView lvListDevice;
    private View layoutScanIP;
    private View icIcon;
    private View process;
    private TextView tvStatus;
    private UsbPrintDriver usbPrintDriver;
    private PrinterAdapter printerAdapter;
    /**
     * Holds both the USB driver entries and the Star scan results; startScan clears it at the
     * start of each scan.
     */
    private ArrayList<PrinterInfo> printerInfos = new ArrayList<>();
    private ScanStarPrinterTask<USBScanPrinterDialog> scanStarPrinterTask;
    /**
     * True only while the synchronous USB listing runs, so afterwards the spinner depends on
     * whether the Star task is still running.
     */
    private boolean isScanning = false;
    /**
     * Stays null until a row is tapped and is reset by each new scan, so the callback may receive
     * null.
     */
    private PrinterInfo printerInfoSelect;

    public static USBScanPrinterDialog newInstance() {
        return new USBScanPrinterDialog();
    }

    public void setScanCallback(ICompleteScanDivice callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Cancel and the title close button only dismiss; Accept reports the selection first.
        switch (view.getId()) {
            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                try {
                    // The keyboard is hidden before dismissing so it does not stay open after the
                    // dialog closes.
                    CommonUtils.hideKeyboard(titleDialog, this.getContext());
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    submit();
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Xác nhận thay đổi
     */
    private void submit() {
        try {
            // The callback is optional; without one, Accept just closes the dialog.
            if (callback != null)
                callback.onSucces(printerInfoSelect);
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // On tablets the width is half the screen; on phones it is 96%, so a 1080 px wide phone
        // gets 1036 px.
        if (getResources().getBoolean(R.bool.isTab))
            return (int) (0.5 * getResources().getDisplayMetrics().widthPixels);
        return (int) (0.96 * getResources().getDisplayMetrics().widthPixels);
    }

    @Override
    protected void initView(View view) {
        Button btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
        btnCancel.setOnClickListener(this);
        Button btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setText(R.string.common_btn_accept);
        btnAccept.setOnClickListener(this);
        btnClose = view.findViewById(R.id.btn_title_dialog_close);
        titleDialog = view.findViewById(R.id.tv_dialog_title);
        titleDialog.setText(R.string.print_common_scan_device);
        btnClose.setOnClickListener(this);
        // The title close button gets a listener but is hidden, leaving Cancel as the visible
        // close control.
        btnClose.setVisibility(View.GONE);

        process = view.findViewById(R.id.process);
        icIcon = view.findViewById(R.id.icon);
        tvStatus = view.findViewById(R.id.tvStatus);
        tvStatus.setText(R.string.scan_ip_scan_ip);
        icIcon.setVisibility(View.VISIBLE);
        process.setVisibility(View.INVISIBLE);
        layoutScanIP = view.findViewById(R.id.layoutScanIP);
        // Tapping the scan area rescans; startScan itself prevents a second Star task while one is
        // running.
        layoutScanIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        lvListDevice = view.findViewById(R.id.lvListDevice);
        lvListDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position is kept in the adapter so getView can show the check mark on
                    // that row.
                    printerInfoSelect = printerAdapter.getItem(position);
                    printerAdapter.setSelectedPosition(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startScan() {
        try {
            // First phase: rebuilds the list from the USB devices the driver reports right now.
            if (!isScanning) {
                tvStatus.setText(R.string.print_common_scanning_device);
                icIcon.setVisibility(View.INVISIBLE);
                process.setVisibility(View.VISIBLE);
                isScanning = true;
                if (printerInfos == null) {
                    printerInfos = new ArrayList<>();
                }
                printerInfos.clear();

                // Each device becomes an entry with its device name and the driver's generated
                // address.
                for (UsbDevice device : usbPrintDriver.getPrintDeviceList()) {
                    printerInfos.add(new PrinterInfo(device.getDeviceName(), usbPrintDriver.getUsbFakeAddress(device), ConnectType.USB));
                }
                // The list is rebuilt, so an old selected index would point at a different
                // printer.
                printerInfoSelect = null;
                printerAdapter.setSelectedPosition(-1);
                // The adapter is cleared first because setPrinters only appends.
                printerAdapter.clear();
                printerAdapter.setPrinters(printerInfos);
                isScanning = false;
                updateScanState();
            }
            // Second phase: a Star task that is still running is left alone, and its results merge
            // into the list just rebuilt. Otherwise a new task is started and the spinner shown
            // again.
            if (scanStarPrinterTask == null || !scanStarPrinterTask.isRunning()) {
                tvStatus.setText(R.string.print_common_scanning_device);
                icIcon.setVisibility(View.INVISIBLE);
                process.setVisibility(View.VISIBLE);
                if (scanStarPrinterTask != null) {
                    // Cancels the finished previous task before it is replaced.
                    scanStarPrinterTask.cancel(true);
                }
                scanStarPrinterTask = new ScanStarPrinterTask<>(this, EStarConnectType.USB);
                scanStarPrinterTask.execute(getActivity());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The idle icon and the touch-to-scan text return only when neither phase is active.
     */
    private void updateScanState() {
        try {
            if ((scanStarPrinterTask == null || !scanStarPrinterTask.isRunning()) && !isScanning) {
                icIcon.setVisibility(View.VISIBLE);
                process.setVisibility(View.INVISIBLE);
                tvStatus.setText(R.string.print_common_touch_scan_device);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onScanDone(List<StarPrinterInfo> infoList) {
        try {
            for (StarPrinterInfo info : infoList) {
                boolean isExisted = false;
                for (int index = 0; index < printerInfos.size(); index++) {
                    if (TextUtils.equals(printerInfos.get(index).getAddress(), info.getPortName()) &&
                        TextUtils.equals(printerInfos.get(index).getName(), info.getModelName())) {
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted)
                    printerInfos.add(new PrinterInfo(info.getModelName(), info.getPortName(), ConnectType.USB));
            }
            // The adapter is refilled from the merged list, because setPrinters only appends.
            printerAdapter.clear();
            printerAdapter.setPrinters(printerInfos);
            updateScanState();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The driver and adapter are created here rather than in initView, so startScan can only run
     * from this point on. printerInfos is still empty on the first call, and startScan refills it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            usbPrintDriver = new UsbPrintDriver(getContext());
            printerAdapter = new PrinterAdapter(getContext(), R.layout.item_scan_printer_dialog);
            printerAdapter.addAll(printerInfos);
            lvListDevice.setAdapter(printerAdapter);
            startScan();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Stops the background Star scan when the dialog is destroyed.
            if (scanStarPrinterTask != null) {
                scanStarPrinterTask.cancel(true);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_scan_printer;
    }

    @Override
    public String getTAG() {
        return PaymentNoteDialog.class.getSimpleName();
    }

    public interface ICompleteScanDivice {
        void onSucces(PrinterInfo printerInfo);
    }

    /**
     * onScanDone compares entries by name plus address; the connect type is stored but not read
     * here.
     */
    public static class PrinterInfo {
        private String name;
        private String address;
        private ConnectType mConnectType;

        public PrinterInfo(String name, String address, ConnectType connectType) {
            this.name = name;
            this.address = address;
            this.mConnectType = connectType;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

    }

    public class PrinterAdapter extends BaseArrayAdapter<PrinterInfo> {
        /**
         * -1 means no row is checked.
         */
        private int selectedPosition = -1;

        public PrinterAdapter(Context context, int resource) {
            super(context, resource);
        }

        /**
         * Appends to the current items, so callers clear the adapter first to avoid duplicates.
         */
        public void setPrinters(List<PrinterInfo> printers) {
            this.addAll(printers);
            PrinterAdapter.this.notifyDataSetChanged();
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            PrinterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses recycled rows through the ViewHolder stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_printer_dialog, null, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PrinterInfo item = getItem(position);
            if (item != null) {
                // Star addresses are shown as "[STAR] <name> (<address>)"; other printers show
                // only their address.
                if (StarPrintDriver.isStarPrinterAddress(item.address)) {
                    viewHolder.bind(new StringBuilder().append("[STAR] ").append(item.name).append(" (").append(item.address).append(")").toString(), selectedPosition == position);
                } else {
                    viewHolder.bind(item.address, selectedPosition == position);
                }

            }
            return convertView;
        }

        private class ViewHolder {

            private TextView nameView;
            private ImageView checkView;

            public ViewHolder(View view) {
                nameView = view.findViewById(R.id.tvName);
                checkView = view.findViewById(R.id.imgCheck);
            }

            public void bind(String name, boolean isChecked) {
                nameView.setText(name);
                // Only the row whose position equals selectedPosition shows the check image.
                checkView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        }

    }
}
