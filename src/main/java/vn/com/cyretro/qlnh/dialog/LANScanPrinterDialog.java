/*
 * Shows a dialog that searches the local network for printers, lists what it finds and hands the
 * chosen one to a listener when Accept is pressed. Two searches run side by side once the activity
 * is created: a Star LAN scan task that reports through onScanDone, and PrinterFinder, whose
 * callbacks are posted to the UI thread. Both feed the shared printers list, which skips addresses
 * it already holds, and every change clears the adapter and reloads it from that list. The
 * progress view stays up until both searches have finished, and tapping the scan row restarts
 * whichever of them is idle.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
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

import vn.com.cyretro.printerlib.interfaces.IScanTaskCallback;
import vn.com.cyretro.printerlib.star.EStarConnectType;
import vn.com.cyretro.printerlib.star.ScanStarPrinterTask;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.star.StarPrinterInfo;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.printer.PrinterFinder;

public class LANScanPrinterDialog extends BaseDialogFragment implements IScanTaskCallback<List<StarPrinterInfo>> {

    public static LANScanPrinterDialog newInstance() {
        LANScanPrinterDialog fragment = new LANScanPrinterDialog();
        return fragment;
    }

    private TextView tvTitle;
    private ListView deviceList;
    private PrinterListAdapter adapter;
    private ScanStarPrinterTask<LANScanPrinterDialog> starScanTask;

    /**
     * Holds every printer found across all scans. Entries are only ever appended, so a row keeps
     * its index when the adapter is reloaded and the stored selected position still points at the
     * same printer.
     */
    private ArrayList<PrinterInfo> printers = new ArrayList<>();

    private ICompleteScanDivice completeListener;
    /**
     * Stays null until a row is tapped, so pressing Accept before choosing passes null to the
     * listener.
     */
    private PrinterInfo selectedPrinter;

    private LinearLayout layoutTitleClose;

    private View processView;
    private View iconView;
    private View layoutScanIp;
    private TextView tvStatus;
    /**
     * True from the start of a PrinterFinder search until its onCompleted runs on the UI thread.
     * It stops startScan from starting a second search and stops onScanFinished from showing the
     * idle state while this search is still running.
     */
    private boolean isFinderRunning = false;

    public void setCompleteScanListener(ICompleteScanDivice completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    protected int getDialogWidth() {
        // Tablets get half the screen width and other devices 96 percent, truncated to whole
        // pixels. For example, a 1080 px wide screen gives 540 on a tablet and 1036 (from 1036.8)
        // otherwise.
        if (getResources().getBoolean(R.bool.isTab))
            return (int) (getResources().getDisplayMetrics().widthPixels * 0.5);
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.96);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_scan_printer;
    }

    @Override
    public String getTAG() {
        return PaymentNoteDialog.class.getSimpleName();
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
    protected void initView(View view) {
        // Both buttons and the title close layout share this fragment as click listener, and
        // onClick tells them apart by view id.
        Button btnCancles = view.findViewById(R.id.dialog_key_btnCancel);
        btnCancles.setOnClickListener(this);

        Button btnSave = view.findViewById(R.id.dialog_key_btnAccept);
        btnSave.setText(R.string.common_btn_accept);
        btnSave.setOnClickListener(this);

        layoutTitleClose = view.findViewById(R.id.btn_title_dialog_close);
        tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(R.string.print_common_scan_device);
        layoutTitleClose.setOnClickListener(this);
        // The close layout still has its click listener, but it starts hidden, so Cancel is the
        // only visible way out.
        layoutTitleClose.setVisibility(View.GONE);

        processView = view.findViewById(R.id.process);
        iconView = view.findViewById(R.id.icon);
        tvStatus = view.findViewById(R.id.tvStatus);
        tvStatus.setText(R.string.scan_ip_scan_ip);
        // Idle look: the scan icon is shown and the progress view hidden. startScan swaps the two
        // while searching, and onScanFinished swaps them back.
        iconView.setVisibility(View.VISIBLE);
        processView.setVisibility(View.INVISIBLE);
        layoutScanIp = view.findViewById(R.id.layoutScanIP);
        // Tapping the scan row runs startScan again, which leaves any search that is still running
        // alone and restarts only the idle ones.
        layoutScanIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        deviceList = view.findViewById(R.id.lvListDevice);

        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                try {
                    // The position indexes the adapter, which mirrors printers in the same order.
                    // The stored position drives the check mark, and the adapter redraws its rows.
                    selectedPrinter = adapter.getItem(arg2);
                    adapter.setSelectedPosition(arg2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });


    }


    /**
     * Linear search by address. TextUtils.equals treats two nulls as equal, and an empty list
     * returns false. Callers pass either a PrinterFinder IP or a Star port name, so the same
     * device reported by both searches under different address strings gets two rows.
     */
    private boolean containsPrinter(String macAddress) {
        if (printers != null && printers.size() > 0) {
            for (int i = 0; i < printers.size(); i++) {
                if (printers.get(i) != null && TextUtils.equals(printers.get(i).address, macAddress))
                    return true;
            }
        }
        return false;

    }

    private void startScan() {
        try {
            // A new Star task starts only when there is none or the last one has finished. A
            // finished task is cancelled before it is replaced.
            if (starScanTask == null || !starScanTask.isRunning()) {
                tvStatus.setText(R.string.print_common_scanning_device);
                iconView.setVisibility(View.INVISIBLE);
                processView.setVisibility(View.VISIBLE);

                if (starScanTask != null) {
                    starScanTask.cancel(true);
                }

                // The task reports back to this dialog through onScanDone.
                starScanTask = new ScanStarPrinterTask<>(this, EStarConnectType.LAN);
                starScanTask.execute(getActivity());
            }

            // This check is separate from the Star branch, so one call can start both searches,
            // either one, or neither.
            if (!isFinderRunning) {
                tvStatus.setText(R.string.print_common_scanning_device);
                iconView.setVisibility(View.INVISIBLE);
                processView.setVisibility(View.VISIBLE);
                isFinderRunning = true;
                PrinterFinder.getInstance().startSearch(getActivity(), new PrinterFinder.IPrinterFinderListener() {
                    @Override
                    public void onFoundPrinter(PrinterFinder printerFinder, PrinterFinder.FoundPrinter foundPrinter) {
                        try {
                            // Posted to the UI thread because it changes printers and the adapter.
                            // If the dialog is detached, getActivity() returns null and the
                            // exception is only logged.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // PrinterFinder entries get an empty name, so their rows
                                        // show just the IP.
                                        if (!containsPrinter(foundPrinter.ip)) {
                                            printers.add(new PrinterInfo("", foundPrinter.ip, ConnectType.WIFI));
                                            // The adapter is cleared and then refilled from the
                                            // whole printers list, which keeps row order equal to
                                            // list order.
                                            adapter.clear();
                                            adapter.replaceItems(printers);
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }

                    @Override
                    public void onCompleted(PrinterFinder printerFinder, List<PrinterFinder.FoundPrinter> list) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is cleared first so that onScanFinished sees the
                                    // finder as idle.
                                    isFinderRunning = false;
                                    onScanFinished();
                                }
                            });
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * This runs on the UI thread; PrinterFinder's onCompleted posts its call there.
     */
    private void onScanFinished() {
        try {
            // The idle state returns only when both searches are done. For example, if the finder
            // completes while the Star task still runs, the progress view stays until onScanDone
            // makes this check again.
            if ((starScanTask == null || !starScanTask.isRunning()) && !isFinderRunning) {
                iconView.setVisibility(View.VISIBLE);
                processView.setVisibility(View.INVISIBLE);
                tvStatus.setText(R.string.print_common_touch_scan_device);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onScanDone(List<StarPrinterInfo> result) {
        try {
            // Star results are merged by port name and labelled with their model name. Entries
            // already present, from either search, are skipped.
            for (StarPrinterInfo device : result) {
                if (!containsPrinter(device.getPortName())) {
                    printers.add(new PrinterInfo(device.getModelName(), device.getPortName(), ConnectType.WIFI));
                }
            }
            adapter.clear();
            adapter.replaceItems(printers);
            onScanFinished();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The adapter is built here, after initView has found the list view. It is filled from
            // printers, and then startScan begins searching as soon as the dialog appears.
            adapter = new PrinterListAdapter(getContext(), R.layout.item_scan_printer_dialog);
            adapter.addAll(printers);
            deviceList.setAdapter(adapter);

            startScan();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                try {
                    CommonUtils.hideKeyboard(tvTitle, getContext());
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    // notifySelection also calls dismiss, so this dismiss runs a second time after
                    // it.
                    notifySelection();
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            default:
                break;
        }
    }

    private void notifySelection() {
        try {
            if (completeListener != null) {
                completeListener.onSucces(selectedPrinter);
            }
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (starScanTask != null) {
                starScanTask.cancel(true);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    public class PrinterListAdapter extends BaseArrayAdapter<PrinterInfo> {
        /**
         * -1 means no row carries the check mark.
         */
        private int selectedPosition = -1;

        public PrinterListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        public void replaceItems(List<PrinterInfo> collection) {
            addAll(collection);
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PrinterItemViewHolder holder;
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_scan_printer_dialog, null, false);
                holder = new PrinterItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PrinterItemViewHolder) convertView.getTag();
            }

            PrinterInfo printer = getItem(position);
            if (printer != null) {
                // Addresses that StarPrintDriver recognises show as "[STAR] name (address)". Any
                // other address shows alone.
                if (StarPrintDriver.isStarPrinterAddress(printer.address)) {
                    holder.bind("[STAR] " + printer.name + " (" + printer.address + ")", selectedPosition == position);
                } else {
                    holder.bind(printer.address, selectedPosition == position);
                }
            }

            return convertView;
        }

        private class PrinterItemViewHolder {
            private TextView nameText;
            private ImageView checkImage;

            public PrinterItemViewHolder(View v) {
                nameText = v.findViewById(R.id.tvName);
                checkImage = v.findViewById(R.id.imgCheck);
            }

            public void bind(String name, boolean isSelected) {
                nameText.setText(name);
                // Every bind sets visibility either way, so a recycled row never keeps a check
                // mark from its earlier position.
                checkImage.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Value object for one list row. Its fields are set only in the constructor.
     */
    public static class PrinterInfo {
        private String name;
        private String address;
        private ConnectType connectType;

        public PrinterInfo(String name, String address, ConnectType connectType) {
            this.name = name;
            this.address = address;
            this.connectType = connectType;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Receives the printer selected when Accept is pressed, or null if no row was tapped.
     */
    public interface ICompleteScanDivice {
        void onSucces(PrinterInfo printerInfo);
    }
}
