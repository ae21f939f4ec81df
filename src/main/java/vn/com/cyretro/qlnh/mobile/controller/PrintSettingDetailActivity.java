/*
 * Builds a two-page editor for one printer from the launching intent. onCreateData reads the
 * connection type and any existing printer. initView then titles the toolbar by connection type,
 * creates a blank printer when none was passed, and hands it, with the stored invoice print
 * settings, to the settings page. The settings page owns the editing; this activity only forwards
 * the accept, cancel, back-arrow and system back actions to it. Selecting the second tab refreshes
 * the preview page from the settings page's current printer. initView relies on connectType and
 * printInfo having been set by onCreateData.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import adapter.PrintPagerAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;

/**
 * Two-tab editor for one invoice printer, a settings page and a preview page. Opened from
 * PrintSettingActivity with KEY_CONNECT_PRINT_TYPE and, for an existing printer, KEY_PRINT_INFO;
 * the settings page saves the printer into the invoice print settings and finishes with RESULT_OK.
 */
public class PrintSettingDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The settings page; every button and back action is delegated to it, so it must exist before
     * any click arrives.
     */
    private MobilePrintSettingControlFragment settingFragment;
    private MobilePrintPreviewFragment previewFragment;
    private ViewPager viewPager;
    /**
     * When null, initView shows the generic title and leaves the new printer's connection type
     * unset.
     */
    private ConnectType connectType;
    /**
     * Null for a new printer until initView replaces it with a blank one.
     */
    private PrintInfo printInfo;

    @Override
    public int getLayout() {
        return R.layout.activity_print_setting_detail;
    }

    @Override
    public void onCreateData() {
        // 0 is used when the extra is missing.
        connectType = ConnectType.getConnectType(getIntent().getIntExtra("KEY_CONNECT_PRINT_TYPE", 0));
        printInfo = (PrintInfo) getIntent().getSerializableExtra("KEY_PRINT_INFO");
    }

    @Override
    public void initView() {
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        ImageView imgBack = findViewById(R.id.img_back);
        viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        Button btnCancel = findViewById(R.id.dialog_key_btnCancel);
        Button btnAccept = findViewById(R.id.dialog_key_btnAccept);

        if (connectType == ConnectType.BLUETOOTH) {
            toolbarTitle.setText(getString(R.string.printer_setting_label_bluetooth));
        } else if (connectType == ConnectType.SUNMI) {
            toolbarTitle.setText(getString(R.string.sunmi_printer_setting));
        } else if (connectType == ConnectType.WIFI) {
            toolbarTitle.setText(getString(R.string.printer_setting_label_lan));
        } else {
            toolbarTitle.setText(getString(R.string.setting_print));
        }

        // A missing printer means a new one is being added.
        boolean isNewPrinter = printInfo == null;
        // When no list is stored, an empty one is used, so the settings page always receives a
        // non-null list.
        PrintInforList printInfoList = CommonUtils.getPrintInvoiceSetting();
        if (printInfoList == null) {
            printInfoList = new PrintInforList();
        }
        if (isNewPrinter) {
            printInfo = new PrintInfo();
            if (connectType != null) {
                printInfo.setEConnectType(connectType);
            }
        }
        settingFragment = MobilePrintSettingControlFragment.newInstance(isNewPrinter, connectType, printInfo, printInfoList);
        previewFragment = new MobilePrintPreviewFragment();

        PrintPagerAdapter pagerAdapter = new PrintPagerAdapter(this, getSupportFragmentManager(), connectType, settingFragment, previewFragment);
        viewPager.setAdapter(pagerAdapter);
        // Keeps the other page alive, so the settings page and its unsaved input survive while the
        // preview is shown.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Closes any keyboard left open by a settings field when moving between pages.
                CommonUtils.hideKeyboardFromActivity(PrintSettingDetailActivity.this);
                if (tab.getPosition() == 1) {
                    // The preview shows the settings page's current values, unsaved edits included.
                    pagerAdapter.showPrintInfo(settingFragment.getPrintInfo());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        btnAccept.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_key_btnAccept) {
            // Returns to the settings page first, so it is on screen while its accept handler
            // runs.
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(0);
            }
            settingFragment.onClickAccept();
        } else if (id == R.id.dialog_key_btnCancel || id == R.id.img_back) {
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(0);
            }
            settingFragment.onClickCancel();
        }
    }

    /**
     * super is not called, so back does not close the screen here; whether and how it closes is
     * left to the settings page's cancel handling.
     */
    @Override
    public void onBackPressed() {
        settingFragment.onClickCancel();
    }
}
