/*
 * Shows an intro screen whose only action, a tap on tvConnectNow, adds
 * InputMeInvoiceInfoToConnectFragment into R.id.frContainer when the host is
 * ConnectMeInvoiceActivity. The isFromStartup flag travels from newInstance() through the
 * arguments Bundle into initView() and then on to the next fragment.
 */
package vn.com.cyretro.qlnh.module.meinvoice.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;

public class IntroMisaInvoiceFragment extends BaseFragment {
    TextView tvConnectNow;
    private boolean isFromStartup = false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_intro_me_invoice;
    }

    @Override
    protected String getTAG() {
        return "";
    }

    public static IntroMisaInvoiceFragment newInstance(boolean isFromStartup) {
        IntroMisaInvoiceFragment fragment = new IntroMisaInvoiceFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_from_startup", isFromStartup);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupListeners() {
        try {
            tvConnectNow.setOnClickListener(v -> {
                // The flag is read at tap time, after initView() has set it. With any other host
                // activity the tap does nothing.
                if (getActivity() instanceof ConnectMeInvoiceActivity)
                    (((ConnectMeInvoiceActivity) getActivity())).addFragment(InputMeInvoiceInfoToConnectFragment.newInstance(isFromStartup), R.id.frContainer);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View view) {
        try {
            tvConnectNow = view.findViewById(R.id.tvConnectNow);
            // Without arguments the flag keeps its false default.
            if (getArguments() != null) {
                isFromStartup = getArguments().getBoolean("key_from_startup", false);
            }
            setupListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
