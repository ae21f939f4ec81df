/*
 * A DialogFragment that builds the server list once its view is inflated, and then starts a
 * CashierFinder search. Each found server, and the end of the search, arrive through callbacks
 * posted to the UI thread by runOnUi. runOnUi drops them if the fragment has no activity or is no
 * longer added. The setters must be called before the dialog is shown, because onCreateView reads
 * them only once, when it sets up the adapter.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CashierFinder;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.adapter.ScanIPAdaper;
import vn.com.cyretro.qlnh.object.ServerIP;

/**
 * Looks for the cashier servers on the local network and lists them; a tap on one goes to the
 * click listener, which usually takes its address and closes the dialog.
 */
public class ScanIpDialog extends DialogFragment {
    /**
     * Optional. When it is null, the layout manager uses the host activity instead.
     */
    private Context context;
    private String selectedAddress;
    private ScanIPAdaper.IClickItem clickListener;
    private ScanIPAdaper adapter;
    private View progressView;
    private TextView noDataText;

    public void setContext(Context context) {
        this.context = context;
    }

    /** The "address:port" now in use, shown ticked. */
    public void setSelectedAddress(String selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public void setClickListener(ScanIPAdaper.IClickItem clickListener) {
        this.clickListener = clickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_dialog_scan_ip, container, false);
        try {
            progressView = view.findViewById(R.id.pbScanning);
            noDataText = view.findViewById(R.id.tvNoData);
            RecyclerView serverList = view.findViewById(R.id.rvServer);
            // The adapter is built with getActivity(), not with the context field.
            adapter = new ScanIPAdaper(getActivity());
            adapter.setSelectedAddress(selectedAddress);
            adapter.setItemClickListener(clickListener);
            serverList.setLayoutManager(new LinearLayoutManager(context != null ? context : getActivity()));
            serverList.setAdapter(adapter);
            // The search starts only after the adapter and both views exist, since the callbacks
            // use all three. If anything before this fails, the error is logged and the view is
            // returned without a search.
            scan();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    /** Runs the search; each server found is added on the UI thread. */
    private void scan() {
        new CashierFinder().startSearch(new CashierFinder.OnCompletedListener() {
            @Override
            public void onIpFound(final ServerIP server) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Servers are added one at a time as they are found, so the list fills
                        // while the progress view is still showing.
                        adapter.add(server);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onCompleted(List<ServerIP> address) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                        // The list passed to onCompleted is not read. The empty message depends
                        // only on what the adapter got through onIpFound.
                        noDataText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        Activity activity = getActivity();
        // Callbacks that arrive after the dialog has closed are dropped, so they never touch views
        // of a fragment that is no longer added.
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Errors inside the posted work are logged, so they do not crash the UI
                    // thread.
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }
    }
}
