package vn.com.cyretro.qlnh.mobile.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import vn.com.cyretro.changesetmanager.FileUtils;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.SupportConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DomainHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.mobile.common.TouchFeedback;

public class AboutActivityMobile extends BaseActivity {

    private LinearLayout moreInfoLayout;
    private TextView dbInfoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadDbSize() {
        // The row starts hidden so nothing half-filled is shown while the sizes are still being
        // measured.
        moreInfoLayout.setVisibility(View.GONE);
        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String dbPath = MSDBManager.getSingleton().getFullPath();
                    File dbFile = new File(dbPath);
                    // totalSize is what FileUtils reports for the main database path and esDbSize
                    // is the event-sourcing store's data size; reading them can touch the disk,
                    // which is why this runs off the UI thread.
                    long totalSize = FileUtils.getFileFolderSize(dbFile);
                    long esDbSize = MSDBManagerEventSourcing.getSingleton().getEventSourcingDataSize();
                    // Views may only be changed on the main thread, so the result is handed back
                    // through runOnUiThread before the text is set.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dbInfoText.setText(String.format("DB: %s - %s", CommonUtils.formatFileSize(totalSize), CommonUtils.formatFileSize(esDbSize)));
                                moreInfoLayout.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });

                } catch (Exception ex) {
                    // If measuring fails, the exception is logged and the info row simply stays
                    // hidden.
                    CommonUtils.logException(ex);
                }
            }
        });
        loadThread.start();
    }

    @Override
    public void initView() {
        // Both fields must be bound here, before loadDbSize runs at the end of this method,
        // because its UI callback writes to them.
        moreInfoLayout = findViewById(R.id.lnMoreInfoApp);
        dbInfoText = findViewById(R.id.tvDBAppInfoFile);


        ((TextView) findViewById(R.id.tvVersion)).setText(getVersionText());
        ImageView close_btn = findViewById(R.id.ivBack);

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tvCompany).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example"));
                startActivity(intent);
            }
        });

        // The fade listener does not consume touches, so the finish() click handler on this same
        // button still fires.
        TouchFeedback.applyFadeOnTouch(close_btn);

        // xem hướng dẫn sử dụng
        findViewById(R.id.rlHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Weighting staff get a separate help page; both links are built through
                    // DomainHelper.buildRegionUrl with the same "mhelp" key and differ only in the
                    // string resource passed in.
                    if (AppController.currentRole == AppUserRole.WEIGHTING_STAFF) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DomainHelper.buildRegionUrl("mhelp", getString(R.string.common_link_help_mobile_for_staff_weigh)))));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DomainHelper.buildRegionUrl("mhelp", getString(R.string.common_link_help_mobile)))));
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        // website công ty
        findViewById(R.id.rlWebsite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://www.%s", SupportConfig.getSupportMap().get("WEBSITE_SUPPORT"))));
                    startActivity(i);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        findViewById(R.id.layoutNewFeature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    CommonUtils.openStoreLink(AboutActivityMobile.this);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        //Tính lại Copyright
        try {
            TextView tvCopyright = (TextView) findViewById(R.id.tv1);
            int y = Calendar.getInstance().get(Calendar.YEAR);
            String period = String.valueOf(y);
            if (y != 2015) {
                period = "2015-" + y;
            }
            String copyrightFormat = getString(R.string.more_setting_product_info_label_copyright, period);
            if (tvCopyright != null) {
                tvCopyright.setText(copyrightFormat);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        ((TextView) findViewById(R.id.tvLinkWeb)).setText(String.format("www.%s", SupportConfig.getSupportMap().get("WEBSITE_SUPPORT")));
        loadDbSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The keep-screen-on setting is reapplied on every resume, not only on the first
            // start.
            CommonUtils.setKeepScreenOn(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private String getVersionText() {
        // The version with its build suffix is inserted into the version label format resource.
        return getString(R.string.more_setting_product_info_label_app_version, CommonUtils.getAppVersionWithBuild(this, true));
    }

    @Override
    public int getLayout() {
        return R.layout.mobile_about_activity;
    }
}
