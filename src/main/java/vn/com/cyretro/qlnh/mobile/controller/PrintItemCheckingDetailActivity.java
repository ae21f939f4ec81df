/*
 * Edits one printer's item-checking print configuration on two tabs, settings and preview.
 * initView reads the connect type, request code and optional PrintInfo from the intent, loads the
 * printer list from one of two caches, then builds the fragments and the pager in that order. The
 * preview re-renders from the settings fragment each time its tab is chosen. Accept, cancel, back
 * and the back arrow are all handed to the settings fragment.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.StringUtils;

import adapter.FragmentListPagerAdapter;

import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;

public class PrintItemCheckingDetailActivity extends BaseActivity implements View.OnClickListener {
    private List<Fragment> fragments;
    private FragmentListPagerAdapter pagerAdapter;
    private MobilePrintPreviewFragment previewFragment;
    private MobilePrintItemCheckingControl printSettingFragment;
    /**
     * Read from the intent. It picks the toolbar title and is copied into a new PrintInfo when
     * adding a printer.
     */
    private ConnectType connectType = null;
    /**
     * Null after initView means a new printer. Otherwise loadPrintInfo swaps it for the matching
     * cached entry when one exists.
     */
    private PrintInfo printInfo = null;
    /**
     * Chooses the cache pair in loadPrintInfo and savePrintInfoList, and the renderer in
     * previewPrintInfo.
     */
    private boolean requestFromSettings = true;
    private PrintInforList printInforList;

    @BindView(R.id.img_back)
    ImageView imgBack;

    @OnClick(R.id.img_back)
    public void onClickBack(View view) {
        finish();
    }

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;

    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;

	/**
	 * List order is relied on: index 0 is settings and index 1 is preview, matching
	 * onTabSelected's position 1 and onClick's current item above 0. It must run after
	 * loadPrintInfo, because the settings fragment takes printInfo and printInforList as they
	 * stand then.
	 */
	private void initFragments(boolean isNewPrinter) {
		fragments = new ArrayList<>();
		printSettingFragment = new MobilePrintItemCheckingControl(isNewPrinter, connectType, printInfo, printInforList, requestFromSettings);

		previewFragment = new MobilePrintPreviewFragment();

		fragments.add(printSettingFragment);
		fragments.add(previewFragment);
	}

	private void loadPrintInfo(boolean isNewPrinter) {
		try {
			if (requestFromSettings) {
				// The source cache depends on the request code read in initView.
				printInforList = CommonUtils.getCachedPrintItemCheckingSetting();
			} else {
				printInforList = CommonUtils.getCachedMobilePrintCheckItems();
			}
			// A missing cache is replaced by an empty list and written back at once, so later
			// reads find a stored list.
			if (printInforList == null) {
				printInforList = new PrintInforList();
				savePrintInfoList();
			}
			if (isNewPrinter) {
				printInfo = new PrintInfo();
				if (connectType != null) {
					printInfo.setEConnectType(connectType);
				}
			} else {
				if (printInforList.getPrintInfoList() != null && printInforList.getPrintInfoList().size() > 0) {
					for (PrintInfo info : printInforList.getPrintInfoList()) {
						// Both IP/MAC and printer name must match; commons-codec
						// StringUtils.equals treats two nulls as equal. With no match, the
						// intent's copy stays in use.
						if (StringUtils.equals(printInfo.getIpMac(), info.getIpMac())
							&& StringUtils.equals(printInfo.getPrinterName(), info.getPrinterName())) {
							printInfo = info;
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

    @Override
    public int getLayout() {

		return R.layout.activity_print_item_checking_detail;
	}

	/**
	 * Writes to the store paired with the cache loadPrintInfo read from, again chosen by
	 * requestFromSettings.
	 */
	private void savePrintInfoList() {
		try {
			if (requestFromSettings) {
				CommonUtils.savePrintItemCheckingSetting(printInforList);
			} else {
				CommonUtils.saveCachedPrintCheckList(printInforList);
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	private void setupViewPager() {
		// With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the
		// resumed state.
		pagerAdapter = new FragmentListPagerAdapter(
			getSupportFragmentManager(),
			FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
			this,
			fragments
		);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed when switching tabs and
        // unsaved settings survive.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CommonUtils.hideKeyboardFromActivity(PrintItemCheckingDetailActivity.this);
                int position = tab.getPosition();
				if (position == 1) {
					// Passes the settings fragment's current PrintInfo, so the preview shows edits
					// made since the last switch.
					previewPrintInfo(printSettingFragment.getPrintInfo());
				}
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

    @Override
    public void initView() {
        ButterKnife.bind(this);
		try {
			// A missing extra is read as 0 and mapped by ConnectType.getConnectType.
			connectType = ConnectType.getConnectType(getIntent().getIntExtra("KEY_CONNECT_PRINT_TYPE", 0));
            // A missing request code defaults to 2002, so it counts as a request from settings.
            requestFromSettings = getIntent().getIntExtra("KEY_REQUEST_CODE", 2002) == 2002;
            printInfo = (PrintInfo) getIntent().getSerializableExtra("KEY_PRINT_INFO");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        switch (connectType) {
            case WIFI:
                toolbarTitle.setText(getResources().getString(R.string.printer_setting_label_lan));
                break;
            case BLUETOOTH:
                toolbarTitle.setText(getResources().getString(R.string.printer_setting_label_bluetooth));
                break;
            case SUNMI:
                toolbarTitle.setText(getResources().getString(R.string.sunmi_printer_setting));
                break;
            default:
                toolbarTitle.setText(getResources().getString(R.string.setting_print));
                break;
        }

        // The order matters: loadPrintInfo fills printInfo and printInforList, initFragments hands
        // them to the settings fragment, and setupViewPager needs the fragment list.
        boolean isNewPrinter = printInfo == null;
        loadPrintInfo(isNewPrinter);
        initFragments(isNewPrinter);
        btnAccept.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // This listener replaces the one ButterKnife set in bind, so back-arrow taps reach
        // onClick's img_back branch instead of onClickBack.
        imgBack.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        setupViewPager();
	}

    public void previewPrintInfo(PrintInfo printInfo) {
        try {
            if (requestFromSettings) {
                previewFragment.renderBitmapPreview(printInfo);
            } else {
                previewFragment.renderPreview(printInfo);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        // Accept and Cancel first return to the settings tab, then delegate to the settings
        // fragment.
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(0);
                }
                printSettingFragment.onClickAccept();
                break;
            case R.id.dialog_key_btnCancel:
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(0);
                }
                printSettingFragment.onClickCancel();
                break;
            case R.id.img_back:
                printSettingFragment.onClickCancel();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish does not happen here; the settings fragment's
        // cancel handler takes over.
        printSettingFragment.onClickCancel();
    }
}
