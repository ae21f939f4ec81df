package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Calendar;

import vn.com.cyretro.changesetmanager.FileUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.business.SupportConfig;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;

/**
 * Màn hình thông tin phần mềm
 */
public class ProductInfoFragment extends BaseFragment {

	/**
	 * View context; the help click casts it to SettingsActivity, so under any other host the cast
	 * fails and its stack trace is printed.
	 */
	private Context context;
	/**
	 * Row that stays hidden until both database sizes have been measured and shown.
	 */
	private LinearLayout moreInfoLayout;
	private TextView dbInfoText;

	private LinearLayout newFeatureLayout;


    /**
     * Hides the row first so that no stale value is shown while measuring. The sizes are the whole
     * folder at the main database path and the event-sourcing data size. If either read throws,
     * the row stays hidden. The getActivity check skips the UI update when the fragment has been
     * detached by then.
     */
    private void loadDbInfo() {
        moreInfoLayout.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String dbPath = MSDBManager.getSingleton().getFullPath();
                    long dbFolderSize = FileUtils.getFileFolderSize(new File(dbPath));
                    long eventSourcingDbSize = MSDBManagerEventSourcing.getSingleton().getEventSourcingDataSize();

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The main database size comes first, then the event-sourcing
                                    // size, both formatted by CommonUtils.formatFileSize.
                                    dbInfoText.setText(String.format("DB: %s - %s", CommonUtils.formatFileSize(dbFolderSize), CommonUtils.formatFileSize(eventSourcingDbSize)));
                                    moreInfoLayout.setVisibility(View.VISIBLE);
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }).start();
    }

	@Override
	protected int getLayout() {
		return R.layout.fragment_product_information;
	}

	@Override
	protected void initView(View v) {
	try {
		context = v.getContext();
		// SET HIÊN THI PHIÊN BAN SU DUNG
		try {
			TextView txtVersion = (TextView) v
				.findViewById(R.id.tvAppVersion);
            moreInfoLayout = v.findViewById(R.id.lnMoreInfoApp);
            dbInfoText = v.findViewById(R.id.tvDBAppInfoFile);
            newFeatureLayout= v.findViewById(R.id.layoutNewFeature);

			if (txtVersion != null) {
				// Version text that includes the build, requested with the flag set to true.
				String text = getString(R.string.more_setting_product_info_label_app_version, CommonUtils
						.getAppVersionWithBuild(getActivity(),true));
				txtVersion.setText(text);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// HIỆN THỊ DẢI NĂM BẢN QUYỀN
		TextView txtCopyRight = (TextView) v
			.findViewById(R.id.tvCopyRight);

		int year = Calendar.getInstance().get(Calendar.YEAR);
		String sYear = year == 2015 ? String.valueOf(year) : "2015" + "-"
			+ year;
		sYear = getString(R.string.more_setting_product_info_label_copyright,sYear);
		if (txtCopyRight != null) {
			txtCopyRight.setText(sYear);
		}

		View layoutWeb = v.findViewById(R.id.layoutWeb);
		layoutWeb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://www.%s", SupportConfig.getSupportMap().get("WEBSITE_SUPPORT"))));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		View layoutHelp = v.findViewById(R.id.layoutHelp);
		layoutHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					SettingsActivity mainActivity = (SettingsActivity) context;
					CommonUtils.openHelp(mainActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		newFeatureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Briefly disables the tapped view so that repeated taps do not open the store
					// several times.
					CommonUtils.disableViewBriefly(v);
					CommonUtils.openStoreLink(context);
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});

		TextView txtCompany = (TextView) v.findViewById(R.id.tvCompany);
		txtCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		TextView txtWeb = (TextView) v.findViewById(R.id.tvLinkWeb);
		txtWeb.setText(String.format("www.%s", SupportConfig.getSupportMap().get("WEBSITE_SUPPORT")));

        // Started last because the background work writes to moreInfoLayout and dbInfoText, which
        // are assigned above.
        loadDbInfo();

	} catch (Exception e) {
		CommonUtils.logException(e);
	}

	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
