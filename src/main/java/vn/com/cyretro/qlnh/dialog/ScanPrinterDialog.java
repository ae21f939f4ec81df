/*
 * Lets the user find Bluetooth printers, pick one from a list and, on Accept, hand it back through
 * ICompleteScanDivice. Two searches fill the same printers list. One is a ScanStarPrinterTask
 * whose results arrive in onScanDone. The other is a system Bluetooth discovery whose ACTION_FOUND
 * broadcasts reach discoveryReceiver. Scans start from initView and from the scan area, but only
 * after checkPermissionAndScan has passed its location checks. The idle status is restored by
 * onScanStopped only when the task has stopped and the scanning flag is cleared, so the spinner
 * stays up until both searches are over.
 */
package vn.com.cyretro.qlnh.dialog;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.LocationManagerCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IScanTaskCallback;
import vn.com.cyretro.printerlib.star.EStarConnectType;
import vn.com.cyretro.printerlib.star.ScanStarPrinterTask;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.star.StarPrinterInfo;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;

public class ScanPrinterDialog extends BaseDialogFragment implements IScanTaskCallback<List<StarPrinterInfo>> {
    private LinearLayout btnX;
    private TextView tvTitle;
    private View process;
    private View icon;
    private TextView tvStatus;
    private View layoutScanIP;
    private ListView lvListDevice;
    /**
     * Shared by both searches and kept for the dialog's whole life; after each addition the full
     * list is pushed into the adapter again.
     */
    private ArrayList<PrinterItem> printers = new ArrayList<>();
    private PrinterAdapter printerAdapter;
    /**
     * Set when a row is tapped and read by confirmSelection; it stays null if no row is tapped,
     * and then Accept fires no callback.
     */
    private PrinterItem selectedPrinter;
    /**
     * At most one task is held; startScan replaces it only when it is null or no longer running,
     * and onDestroy cancels it.
     */
    private ScanStarPrinterTask<ScanPrinterDialog> scanTask;
    private ICompleteScanDivice callback;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Request codes that route returns to onActivityResult (location settings) and
     * onRequestPermissionsResult (runtime permissions).
     */
    private final int locationRequestCode = 1221;
    private final int permissionRequestCode = 1222;

    /**
     * True from a successful startDiscovery until ACTION_DISCOVERY_FINISHED arrives; it blocks a
     * second discovery and holds back onScanStopped.
     */
    boolean scanning = false;

    public static ScanPrinterDialog newInstance() {
        return new ScanPrinterDialog();
    }

    /**
     * Needs both fine and coarse location to be granted. Below Android M, or when the check
     * throws, it reports true so scanning goes ahead.
     */
    private boolean hasLocationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return
                        getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_DENIED &&
                                getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                                        != PackageManager.PERMISSION_DENIED
                        ;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_scan_printer;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The receiver is registered here, before any view exists, so broadcasts from a discovery
     * started later in initView are caught; onDestroy unregisters it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getDefaultAdapter gives null on a device without Bluetooth, and startScan and
            // onPause check for that before using it.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            IntentFilter filter = new IntentFilter();

            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// Also listen to when the system's Bluetooth adapter is turned on and off.
            filter.addAction(BluetoothDevice.ACTION_FOUND);// Register the BroadcastReceiver for the ACTION_FOUND, ACTION_DISCOVERY_STARTED and ACTION_DISCOVERY_FINISHED intents.

            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);// When discovery starts
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);// When discovery is finished
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// When pairing is complete
            getActivity().registerReceiver(discoveryReceiver, filter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The dialog starts in the idle state (icon shown, spinner hidden), then calls
     * checkPermissionAndScan at once, so a scan begins as soon as the dialog opens if the checks
     * pass.
     */
    @Override
    protected void initView(View view) {
        Button buttonCancel = view.findViewById(R.id.dialog_key_btnCancel);
        buttonCancel.setOnClickListener(this);

        Button buttonAccept = view.findViewById(R.id.dialog_key_btnAccept);
        buttonAccept.setText(R.string.common_btn_accept);
        buttonAccept.setOnClickListener(this);

        btnX = view.findViewById(R.id.btn_title_dialog_close);
        tvTitle = view.findViewById(R.id.tv_dialog_title);

        tvTitle.setText(R.string.print_common_scan_device);
        btnX.setOnClickListener(this);
        btnX.setVisibility(View.GONE);

        process = view.findViewById(R.id.process);
        icon = view.findViewById(R.id.icon);
        tvStatus = view.findViewById(R.id.tvStatus);
        tvStatus.setText(R.string.scan_ip_scan_ip);
        icon.setVisibility(View.VISIBLE);
        process.setVisibility(View.INVISIBLE);

        layoutScanIP = view.findViewById(R.id.layoutScanIP);
        // Tapping the scan area reruns the whole permission check; startScan then starts only the
        // searches that are not already running.
        layoutScanIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    checkPermissionAndScan();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        lvListDevice = view.findViewById(R.id.lvListDevice);
        // A tap only records the row and moves the check mark; the choice is sent back only when
        // Accept is pressed.
        lvListDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    selectedPrinter = printerAdapter.getItem(i);
                    printerAdapter.setSelection(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        checkPermissionAndScan();
    }

    public void setScanCallback(ICompleteScanDivice callback) {
        this.callback = callback;
    }

    /**
     * Picks one of four paths. Below M it scans at once. With permission on Q or later it scans
     * only if location services are on, and otherwise asks the user to open location settings.
     * With permission below Q it scans. Without permission it requests both permissions only when
     * the system reports that a rationale should be shown for each of them; otherwise it shows the
     * dialog that leads to the app's settings page.
     */
    public void checkPermissionAndScan() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasLocationPermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        boolean statusOfGPS = LocationManagerCompat.isLocationEnabled((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE));
                        if (statusOfGPS) {
                            startScan();// nếu bật gps và cho php quét mac address thì tìm kiếm trong bluetooth
                        } else {
                            ConfirmDialog dialog = new ConfirmDialog(
                                    getContext(),
                                    getString(R.string.permission_required),
                                    getString(R.string.common_btn_yes),
                                    getString(R.string.common_dialog_btn_cancel),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int kindOfDialog) {
                                            try {
                                                // The request code brings the user back through
                                                // onActivityResult, which runs the whole check again
                                                // instead of assuming location was switched on.
                                                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), locationRequestCode);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int kindOfDialog) {

                                        }
                                    }
                            );
                            dialog.setHideCancelButton(true);
                            dialog.setShowCloseButton(false);
                            dialog.setTitleText(getString(R.string.url_app));
                            dialog.show(getChildFragmentManager());
                        }
                    } else {
                        startScan();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                            && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                    ) {
                        // The user's answer comes back in onRequestPermissionsResult under
                        // permissionRequestCode.
                        requestPermissions(
                                new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                },
                                permissionRequestCode
                        );
                    } else {
                        openPermissionSettingDialog();
                    }
                }
            } else {
                startScan();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fires the callback only when both a listener and a selected row exist, then closes the
     * dialog in every case; with nothing selected, Accept only dismisses.
     */
    private void confirmSelection() {
        try {
            if (callback != null && selectedPrinter != null) {
                callback.onSucces(selectedPrinter);
            }
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The button opens this app's page in system settings through startActivity with no request
     * code, so coming back starts no recheck; a new scan comes from the scan area.
     */
    private void openPermissionSettingDialog() {
        try {
            DialogUtils.showOpenSettingsDialog(getActivity(), getString(R.string.url_app),
                    getString(R.string.splash_msg_explain_draw_overlay_app_setting)
                    , getString(R.string.splash_btn_open_settings), false
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Open the app's details screen in the system settings
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:" + getActivity().getPackageName()));
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "ScanPrinterDialog openPermissionSettingDialog");
        }
    }

    /**
     * Starts the two searches independently: a new library task if none is running, and a system
     * discovery if an adapter exists and none is under way. Each branch switches the status to
     * scanning, so a second call during a scan only restarts whichever part has stopped.
     */
    private void startScan() {// tìm trong bluetooth
        try {
            if (scanTask == null || !scanTask.isRunning()) {
                tvStatus.setText(R.string.print_common_scanning_device);
                icon.setVisibility(View.INVISIBLE);
                process.setVisibility(View.VISIBLE);

                // Any earlier task, which is not running at this point, is cancelled before its
                // reference is replaced.
                if (scanTask != null) {
                    scanTask.cancel(true);
                }

                // The dialog is the task's callback target, and the activity is passed to execute.
                scanTask = new ScanStarPrinterTask<>(this, EStarConnectType.BLUETOOTH);
                scanTask.execute(getActivity());
            }

            // Keeping startDiscovery's return value leaves scanning false when the start fails, so
            // onScanStopped can still return the view to idle once the task ends.
            if (bluetoothAdapter != null && !scanning) {// log tìm khi tìm bluetooth
                tvStatus.setText(R.string.print_common_scanning_device);
                icon.setVisibility(View.INVISIBLE);
                process.setVisibility(View.VISIBLE);

                // startDiscovery fails while Bluetooth is off; no FINISHED broadcast follows then.
                scanning = bluetoothAdapter.startDiscovery();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called when either search ends, and restores the idle view only when both are done. For
     * example, if the task has finished but scanning is still true, the spinner stays until
     * ACTION_DISCOVERY_FINISHED clears the flag.
     */
    private void onScanStopped() {
        try {
            if (((scanTask == null || !scanTask.isRunning()) && !scanning)) {
                icon.setVisibility(View.VISIBLE);
                process.setVisibility(View.INVISIBLE);
                tvStatus.setText(R.string.print_common_touch_scan_device);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called by the library scan. Each result is added unless an item with the same port name and
     * model name is already listed. An empty result leaves the list unchanged.
     */
    @Override
    public void onScanDone(List<StarPrinterInfo> object) {// tìm thấy trong list
        try {
            if (!object.isEmpty()) {
                for (StarPrinterInfo info : object) {
                    boolean finded = false;
                    for (int i = 0; i < printers.size(); i++) {
                        if (TextUtils.equals(printers.get(i).getAddress(), info.getPortName()) &&
                                TextUtils.equals(printers.get(i).getName(), info.getModelName())) {
                            finded = true;
                            break;
                        }
                    }
                    if (!finded) {
                        printers.add(new PrinterItem(info.getModelName(), info.getPortName(), ConnectType.BLUETOOTH));
                    }
                }

                // setPrinters appends, so the adapter is cleared first and refilled with the whole
                // list; without the clear, every update would duplicate rows.
                printerAdapter.clear();
                printerAdapter.setPrinters(printers);
            }
            // Runs even for an empty result, so the view can still return to idle.
            onScanStopped();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Handles broadcasts from the system discovery; it stays registered from onCreate until
     * onDestroy.
     */
    BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            try {
                String action = data.getAction();
                if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Clearing the flag before onScanStopped lets the idle view come back if the
                    // library task has also finished.
                    scanning = false;
                    onScanStopped();
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                    BluetoothDevice scannedBluetoothDevice = data.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // In the code shown, isDeviceAllowed accepts every device, so only the null
                    // and blank-name test below rejects any.
                    if (!isDeviceAllowed(scannedBluetoothDevice)) {
                        return;
                    }
                    // Devices with no name, or a name of only whitespace, are not listed.
                    if (scannedBluetoothDevice == null || TextUtils.isEmpty(scannedBluetoothDevice.getName()) ||
                            TextUtils.isEmpty(scannedBluetoothDevice.getName().trim())) {
                        return;
                    }
                    boolean finded = false;
                    for (int i = 0; i < printers.size(); i++) {
                        // Stored addresses may be port names from onScanDone, so each one goes
                        // through getPrinterAddressStandard before it is compared with the raw
                        // Bluetooth address. A row counts as a duplicate only if the name also
                        // matches.
                        if (TextUtils.equals(StarPrintDriver.getPrinterAddressStandard(printers.get(i).getAddress()), scannedBluetoothDevice.getAddress()) &&
                                TextUtils.equals(printers.get(i).getName(), scannedBluetoothDevice.getName())) {
                            finded = true;
                            break;
                        }
                    }
                    if (!finded) {
                        printers.add(new PrinterItem(scannedBluetoothDevice.getName(), scannedBluetoothDevice.getAddress(), ConnectType.BLUETOOTH));

                        // The adapter is refreshed on the UI thread, again by clearing it and
                        // adding the full list back.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    printerAdapter.clear();
                                    printerAdapter.setPrinters(printers);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * The adapter is created here and seeded with any printers already collected; the row-tap
     * handler, onScanDone and the receiver all use it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        printerAdapter = new PrinterAdapter(getContext(), R.layout.item_scan_printer_dialog);
        printerAdapter.addAll(printers);
        lvListDevice.setAdapter(printerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the return from location settings is handled; it reruns the full check, which scans if
     * location is now on or shows the prompt again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == locationRequestCode) {
            try {
                checkPermissionAndScan();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Close and Cancel dismiss without a callback; Accept goes through confirmSelection, which may
     * report the selection.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    CommonUtils.hideKeyboard(tvTitle, getContext());
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    confirmSelection();
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
        }
    }

    /**
     * Cancels any scan task and removes the receiver that onCreate registered on the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (scanTask != null) {
                scanTask.cancel(true);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        getActivity().unregisterReceiver(discoveryReceiver);
    }

    /**
     * Stops an ongoing system discovery when the dialog leaves the foreground.
     */
    @Override
    public void onPause() {
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        }
        super.onPause();
    }

    /**
     * Filter hook for discovered devices; here it accepts every device, including null, which the
     * caller checks right after.
     */
    public boolean isDeviceAllowed(BluetoothDevice deviceInfo) {
        return true;
    }

    /**
     * Scans again only if both location permissions are now granted; a denial leaves the dialog
     * idle.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (hasLocationPermission()) {
                checkPermissionAndScan();
            }
        }
    }

    @Override
    public String getTAG() {
        return PaymentNoteDialog.class.getSimpleName();
    }

    /**
     * Width is a fraction of the screen width: 0.5 on tablets, 0.96 otherwise. For example, a 1080
     * px phone gives (int)(1080 * 0.96) = 1036.
     */
    @Override
    protected int getDialogWidth() {
        double percentage;
        int screenWidth;
        boolean isTablet = getResources().getBoolean(R.bool.isTab);
        if (isTablet) {
            percentage = 0.5;
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        } else {
            percentage = 0.96;
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }
        return (int) (screenWidth * percentage);
    }

    /**
     * Receives the chosen printer when Accept is pressed with a row selected.
     */
    public interface ICompleteScanDivice {
        void onSucces(PrinterItem selectedPrinter);
    }

    /**
     * Holds a printer's name and address. For library results the address is the port name; for
     * discovery results it is the raw Bluetooth address.
     */
    public static class PrinterItem {
        private String name;
        private String address;
        private ConnectType type;

        public PrinterItem(String name, String address, ConnectType type) {
            this.name = name;
            this.address = address;
            this.type = type;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * List adapter that marks at most one row as selected through selectedPosition, where -1 means
     * none.
     */
    public class PrinterAdapter extends BaseArrayAdapter<PrinterItem> {

        private int selectedPosition = -1;

        public PrinterAdapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        /**
         * Appends rather than replaces, which is why callers clear the adapter first.
         */
        public void setPrinters(List<PrinterItem> printers) {
            this.addAll(printers);
            this.notifyDataSetChanged();
        }

        public void setSelection(int position) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
            ItemViewHolder holder;
            if (view == null) {
                // Row views are reused, so the holder is kept as the tag, and bind sets both the
                // text and the check mark on every call.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_printer_dialog, null, false);
                holder = new ItemViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }
            holder.bind(getItem(position), selectedPosition == position);
            return view;
        }

        private class ItemViewHolder {
            private TextView nameView;
            private ImageView checkView;

            public ItemViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.tvName);
                checkView = (ImageView) view.findViewById(R.id.imgCheck);
            }

            public void bind(PrinterItem item, boolean selected) {
                // Addresses that StarPrintDriver.isStarPrinterAddress accepts are shown with a
                // [STAR] prefix before the name.
                if (StarPrintDriver.isStarPrinterAddress(item.address)) {
                    nameView.setText("[STAR] " + item.getName());
                } else {
                    nameView.setText(item.getName());
                }
                checkView.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        }
    }
}
