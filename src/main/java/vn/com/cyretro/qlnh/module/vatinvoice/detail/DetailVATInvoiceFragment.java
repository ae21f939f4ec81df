/*
 * Shows one VAT invoice, looked up by reference id, as a scaled preview image and lets the user
 * print it. initViews posts loadData, the presenter fetches the invoice, and the result comes back
 * through onLoading, displayData or onErrorLoadData. displayData renders the invoice in a child
 * PrintInvoiceFragment, reads back its bitmap and scales it for phone or tablet. Printing starts
 * in doPrintInvoice, which runs checkPrintSetting and then sends either to a cashier PC or to a
 * direct printer dialog. Both print paths read the response that displayData stored and the
 * PrintInfo that checkPrintSetting stored.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.service.SAInvoiceResponse;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * The fragment is its own MVP view, so the presenter's callbacks land on the methods below.
 */
public class DetailVATInvoiceFragment extends MvpFragmentBase<IDetailVATInvoiceView> implements IDetailVATInvoiceView {
	private IDetailVATInvoicePresenter mPresenter;
	/**
	 * Bundle key written by newInstance and read back in initViews.
	 */
	private static final String REF_ID = "REF_ID";
	/**
	 * Reference id of the invoice to fetch; it comes from the arguments or from setRefID and is
	 * passed to the presenter on each loadData.
	 */
	private String mRefID;
	/**
	 * Printer settings chosen by getPrintInfo during checkPrintSetting, then handed to the print
	 * dialog in doPrintInvoice.
	 */
	private PrintInfo mPrintInfo;
	/**
	 * Read once from a resource flag; it chooses preview sizing, which settings are checked and
	 * whether the phone or tablet PC-print route is used.
	 */
	private boolean mIsTablet;
	private ImageView btnLeft;
	private LinearLayout btnPrint;
	private IconButton btnPrintInvoice;
	private LoadingHolderLayout loadingHolderLayout;
	private ImageView ivInvoicePreview;
	/**
	 * Last successful response, stored by displayData; both print paths build their requests from
	 * it.
	 */
	private SAInvoiceResponse mBaseVATInvoiceServiceResult;
	private TextView tvTitle;
	/**
	 * Child fragment that lays out the invoice off-screen so its bitmap can be captured for the
	 * preview.
	 */
	private PrintInvoiceFragment mPrintInvoiceFragment;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_detail_vat_invoice;
	}

	@Override
	public IDetailVATInvoiceView getMvpView() {
		return this;
	}

	@Override
	protected BasePresenter<IDetailVATInvoiceView> getPresenter() {
		// The presenter is created in initData; this cast relies on the implementation also
		// extending BasePresenter.
		return (BasePresenter<IDetailVATInvoiceView>) mPresenter;
	}

	@Override
	protected void initViews() {
		try {
			mIsTablet = getResources().getBoolean(R.bool.isTab);
			// With no arguments, any id set earlier through setRefID is kept.
			if(getArguments() != null) {
				mRefID = getArguments().getString(REF_ID);
			}
			// The child is declared in the layout under frPrintView, so it can be looked up here
			// rather than added in a transaction.
			mPrintInvoiceFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.frPrintView);
			loadingHolderLayout = mRootView.findViewById(R.id.loadingHolderLayout);
			ivInvoicePreview = mRootView.findViewById(R.id.ivInvoicePreview);
			btnPrintInvoice = mRootView.findViewById(R.id.btnPrintInvoice);
			tvTitle = mRootView.findViewById(R.id.title_toolbar);
			btnLeft = mRootView.findViewById(R.id.btnLeft);
			btnPrint = mRootView.findViewById(R.id.btnPrint);
			// Every button is null-checked inside, so a layout may leave out any of them.
			registerEvent();
			if(tvTitle != null) tvTitle.setText(R.string.label_title_detail_vat_invoice);

			loadingHolderLayout.setUseAnimation(true);
			// loadData runs 500 ms later on the current thread's looper, not inside initViews
			// itself.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			}, 500);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Override
	protected void initData() {
		// Created here because loadData, getPresenter and printInvoiceViaPC all call through
		// mPresenter.
		mPresenter = new DetailVATInvoicePresenter();
	}

	public void loadData() {
		// The presenter first reports onLoading(true), then calls either displayData or
		// onErrorLoadData.
		mPresenter.getVATInvoiceDetail(mRefID);
	}

	/**
	 * Puts the id in the arguments so initViews can read it back after the fragment is recreated.
	 */
	public static DetailVATInvoiceFragment newInstance(String refID) {
		Bundle args = new Bundle();
		args.putString(REF_ID, refID);
		DetailVATInvoiceFragment fragment = new DetailVATInvoiceFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onLoading(boolean loading) {
		if (loading) {
			loadingHolderLayout.showLoading();
		} else {
			loadingHolderLayout.hideLoading();
		}
	}

	@Override
	public void displayData(SAInvoiceResponse data) {
		// A null response does nothing here, so the loading indicator stays as it was.
		if (data != null) {
			try {
				mBaseVATInvoiceServiceResult = data;
				SAInvoice saInvoice = mBaseVATInvoiceServiceResult.getSaInvoice();
				SAInvoiceCoupon saInvoiceCoupon = mBaseVATInvoiceServiceResult.getSaInvoiceCoupon();
				List<SAInvoiceDetail> saInvoiceDetails = mBaseVATInvoiceServiceResult.getSaInvoiceDetails();
				List<SAInvoicePayment> saInvoicePayments = mBaseVATInvoiceServiceResult.getSaInvoicePayments();
				// A coupon is optional, but a missing invoice, detail list or payment list counts
				// as a load error.
				if (saInvoice == null || saInvoiceDetails == null || saInvoicePayments == null) {
					onErrorLoadData();
					return;
				}
				PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
				// Cached bill settings; when no tablet print setting exists, the restaurant name
				// and address are filled in from the cached branch list first.
				PrintInfo printInfo = PrintCommon.getCachedBillInfo();
				if (!CommonUtils.hasPrintSettingTablet()) {
					updateRestaurantInfoDefault(printInfo);
				}
				printInfoWrapper.setPrintInfo(printInfo);
				printInfoWrapper.setInvoice(saInvoice);
				printInfoWrapper.setListDetail(saInvoiceDetails);
				printInfoWrapper.setListPayment(saInvoicePayments);
				printInfoWrapper.setInvoiceCoupon(saInvoiceCoupon);
				printInfoWrapper.setVATInvoice(data.getVatInvoice());
				printInfoWrapper.setSendPrintType(SendType.SEND_VAT_INVOICE_THAI_MARKET);
				// Rendering finishes asynchronously, so the bitmap is read only inside this
				// callback.
				mPrintInvoiceFragment.initPrintView(printInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
					@Override
					public void onInitViewPrintSuccess() {
						try {
							Bitmap bitmap = mPrintInvoiceFragment.getInvoiceBitmap();
							if (bitmap != null) {
								if(mIsTablet) {
									displayInvoiceTablet(printInfo);
								} else {
									displayInvoicePhone();
								}
								// The loading view is hidden only after the preview has been set;
								// a missing bitmap shows the error view instead.
								onLoading(false);
							} else {
								onErrorLoadData();
							}
						} catch (Exception e) {
							CommonUtils.logException(e);
							onErrorLoadData();
						}
					}
				});
			} catch (Exception e) {
				CommonUtils.logException(e);
				onErrorLoadData();
			}
		}
	}

	private void displayInvoicePhone() {
		Bitmap bitmap = mPrintInvoiceFragment.getInvoiceBitmap();
		if (bitmap != null) {
			// The preview fills the screen width minus a 16dp margin on each side; for example,
			// 1080 px minus 2 × 48 px gives 984 px.
			int defaultWidth = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.margin_16dp) * 2;
			// Height keeps the bitmap's aspect ratio, and the int cast truncates it: a 576 × 1500
			// bitmap at width 984 gives 984 × 1500 / 576 = 2562.5, which becomes 2562.
			int defaultHeight = (int) PreciseNumber.multiply(defaultWidth, bitmap.getHeight()).divideBy(bitmap.getWidth()).doubleValue();
			bitmap = Bitmap.createScaledBitmap(bitmap, defaultWidth, defaultHeight, true);
			ivInvoicePreview.setImageBitmap(bitmap);
		}
	}

	private void displayInvoiceTablet(PrintInfo printInfo) {
		Bitmap bitmap = mPrintInvoiceFragment.getInvoiceBitmap();
		if (bitmap != null) {
			// Width is the smaller of the paper size and the preview dimension; K80 pages use the
			// K80 dimension and every other page type uses the K58 one.
			int defaultWidth = Math.min(printInfo.getPaperSize(),
				printInfo.getEPageType() == PageType.K80 ? getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k80) : getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k58));
			int defaultHeight = (int) PreciseNumber.multiply(defaultWidth, bitmap.getHeight()).divideBy(bitmap.getWidth()).doubleValue();
			bitmap = Bitmap.createScaledBitmap(bitmap,
				defaultWidth,
				defaultHeight, true);
			ivInvoicePreview.setImageBitmap(bitmap);
		}
	}
	@Override
	public void onErrorLoadData() {
		// The retry button calls loadData again, so the whole fetch and render runs once more
		// through the presenter.
		loadingHolderLayout.showError(getString(R.string.common_msg_error), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					loadData();
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});
	}

	private void registerEvent() {
		// Both print buttons lead to the same doPrintInvoice; which of them exists depends on the
		// layout.
		if (btnPrintInvoice != null) {
			btnPrintInvoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// The tapped view is briefly disabled before printing starts.
						CommonUtils.disableViewBriefly(view);
						doPrintInvoice();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			});
		}
		if (btnPrint != null) {
			btnPrint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						CommonUtils.disableViewBriefly(view);
						doPrintInvoice();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			});
		}
		if (btnLeft != null) {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						CommonUtils.disableViewBriefly(view);
						// onBackPressed is only reachable while the fragment is attached to an
						// activity.
						if (getActivity() != null) {
							getActivity().onBackPressed();
						}
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			});
		}
	}

	private void doPrintInvoice() {
		try {
			// checkPrintSetting also stores mPrintInfo and shows any dialog needed to set up a
			// printer, so nothing here runs when it returns false.
			if (checkPrintSetting()) {
				// The flag here is read from the stored settings, not from checkPrintSetting's
				// result code.
				if (mIsTablet ? CommonUtils.isPrintViaPCTablet() : CommonUtils.isPrintViaPCPhone()) {
					printInvoiceViaPC();
				} else {
					PrintInvoiceDialog printInvoiceDialog = new PrintInvoiceDialog();

					PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
					// The print job uses the settings chosen by getPrintInfo, which on a phone can
					// differ from the cached bill info used for the preview.
					printInfoWrapper.setPrintInfo(mPrintInfo);
					printInfoWrapper.setInvoice(mBaseVATInvoiceServiceResult.getSaInvoice());
					printInfoWrapper.setListDetail(mBaseVATInvoiceServiceResult.getSaInvoiceDetails());
					printInfoWrapper.setListPayment(mBaseVATInvoiceServiceResult.getSaInvoicePayments());
					printInfoWrapper.setInvoiceCoupon(mBaseVATInvoiceServiceResult.getSaInvoiceCoupon());
					printInfoWrapper.setVATInvoice(mBaseVATInvoiceServiceResult.getVatInvoice());
					printInfoWrapper.setSendPrintType(SendType.SEND_VAT_INVOICE_THAI_MARKET);

					printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceDialog.IDialogListener() {
						@Override
						public void onPrintError() {
							try {
								RetryPrintDialog retryPrintDialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
									@Override
									public void onRetryPrint(RetryPrintDialog dialog) {
										try {
											dialog.dismiss();
											// Retry runs the full doPrintInvoice again, so the
											// printer settings and connection are checked afresh.
											doPrintInvoice();
										} catch (Exception e) {
											CommonUtils.logException(e);
										}
									}

									@Override
									public void onSkip(RetryPrintDialog dialog) {
										try {
											dialog.dismiss();
										} catch (Exception e) {
											CommonUtils.logException(e);
										}
									}
								});
								retryPrintDialog.show();
							} catch (Exception e) {
								CommonUtils.logException(e);
							}
						}

						@Override
						public void onClose(PrintInvoiceDialog dialog) {
							if (getActivity() != null) {
								// Posted to the UI thread before the success message is built.
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.printer_lan_msg_print_success));
										messageDialog.show();
									}
								});
							}
						}
					});

					// Per their names, these calls make the dialog close by itself and start
					// unpaused; it is shown in the child fragment manager.
					printInvoiceDialog.setAutoDismiss(true);
					printInvoiceDialog.setPaused(false);
					printInvoiceDialog.show(getChildFragmentManager());
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	private void printInvoiceViaPC() {
		// The presenter builds the request from the stored response; a null request ends here with
		// no message.
		ObjectPrintSAInvoice objectPrintSAInvoice = mPresenter.buildPrintInvoiceViaPCParam(mBaseVATInvoiceServiceResult);
		if (objectPrintSAInvoice == null) return;
		PrintDispatcher.printSAInvoice(mIsTablet, objectPrintSAInvoice, new IPrintOrderViaCashierPCListener() {
			@Override
			public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.printer_lan_msg_print_success));
							messageDialog.show();
						}
					});
				}
			}

			@Override
			public void onResponsePrintError(int errorCode) {
				try {
					RetryPrintDialog retryDialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {

						@Override
						public void onSkip(RetryPrintDialog dialog) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
								CommonUtils.logException(e);
							}
						}

						@Override
						public void onRetryPrint(RetryPrintDialog dialog) {
							try {
								dialog.dismiss();
								// Retry rebuilds and resends the PC request without running
								// checkPrintSetting again.
								printInvoiceViaPC();
							} catch (Exception e) {
								CommonUtils.logException(e);
							}
						}
					});
					retryDialog.show();
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});
	}

	/**
	 * Returns true only when printing may go ahead; on each false path, except an unknown connect
	 * type, it has already shown the dialog that asks the user to act.
	 */
	private boolean checkPrintSetting() {
		mPrintInfo = getPrintInfo();
		boolean canNotConnect;

		if (mIsTablet) {
			// With no saved printer setting for this device type, the user is sent to set one up
			// instead of printing.
			canNotConnect = !CommonUtils.hasPrintSettingTablet();
		} else {
			canNotConnect = !CommonUtils.hasPrintSettingPhone();
		}

		if (canNotConnect) {
			if (mIsTablet) {
				requireSettingPrinter(mPrintInfo);
			} else {
				requirePrintSettingPhone();
			}
			return false;
		}
		//Kiểm tra có bật in qua pc hay ko
		int resultCheckPrintViaPC = mIsTablet ? checkPrintViaPCTablet() : checkPrintViaPCPhone();
		// Result 2 is ready for PC printing, so the Wi-Fi and Bluetooth checks below are skipped;
		// result 1 has already shown a settings prompt.
		if (resultCheckPrintViaPC == 2) {
			return true;
		}

		if (resultCheckPrintViaPC == 1) {
			return false;
		}

		// For direct printing, Wi-Fi needs a non-empty IP and an active Wi-Fi connection, and
		// Bluetooth needs the adapter enabled; any other connect type returns false with no
		// dialog.
		if (mPrintInfo.getEConnectType() == ConnectType.WIFI) {
			if (!TextUtils.isEmpty(mPrintInfo.getIpMac()) && getActivity() != null && ImagePrintUtils.isWifiConnected(getActivity())) {//đã bật wife
				return true;
			}
			requireEnableWifi();
		} else if(mPrintInfo.getEConnectType() == ConnectType.BLUETOOTH) {
			if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
				return true;
			}
			requireEnableBluetooth();
		}
		return false;
	}

	// 0: not printing via PC, 1: cashier PC settings incomplete, 2: ready to print via PC
	private int checkPrintViaPCTablet() {
		PrintInfoList printInfoList = CommonUtils.getPrintInfoListTablet();
		// Returns 0 when the permission is missing, there is no settings list, or the print mode
		// is not PC.
		if (!PermissionManager.getInstance().hasPrintViaPCPermission() || printInfoList == null || printInfoList.getPrintOrderType() != PrintOrderMode.PRINT_ORDER_VIA_PC) {
			return 0;
		}

		//Cấu hinh Cashier ko đủ
		if (CommonUtils.isNullOrEmpty(printInfoList.getPrinterHubIPIDPC())
			|| CommonUtils.isNullOrEmpty(printInfoList.getPrinterHubPortPC())
			|| CommonUtils.isNullOrEmpty(printInfoList.getPrinterHubIPPC())) {
			// On a tablet, incomplete hub settings open the PC-print settings dialog, unlike the
			// phone variant.
			PrintDispatcher.showPrintViaPcSettingsDialog(getContext(), getFragmentManager());
			return 1;
		}

		return 2;
	}

	// 0: not printing via PC, 1: cashier PC settings incomplete, 2: ready to print via PC
	private int checkPrintViaPCPhone() {
		PrintInforList mPrintInfoList = CommonUtils.getPrintInforListPhone();
		if (!PermissionManager.getInstance().hasPrintViaPCPermission() || mPrintInfoList == null || mPrintInfoList.getPrintOrderType() != PrintOrderMode.PRINT_ORDER_VIA_PC) {
			return 0;
		}

		//Cấu hinh Cashier ko đủ
		if (CommonUtils.isNullOrEmpty(mPrintInfoList.getPrinterHubIPIDPC())
			|| CommonUtils.isNullOrEmpty(mPrintInfoList.getPrinterHubPortPC())
			|| CommonUtils.isNullOrEmpty(mPrintInfoList.getPrinterHubIPPC())) {
			// On a phone, incomplete hub settings show the general printer-setting prompt instead.
			requirePrintSettingPhone();
			return 1;
		}

		return 2;
	}

	/**
	 * A tablet uses the cached bill info; a phone uses the first printer marked as selected. The
	 * result is null when none is selected or reading fails.
	 */
	private PrintInfo getPrintInfo() {
		try {
			if (mIsTablet) {
				return PrintCommon.getCachedBillInfo();
			}
			PrintInforList mPrintInfoList = CommonUtils.getPrintInforListPhone();
			if (mPrintInfoList != null) {
				List<PrintInfo> printInfoList = mPrintInfoList.getPrintInfoList();
				if (printInfoList != null && !printInfoList.isEmpty()) {
					for (PrintInfo info : printInfoList) {
						if (info.isSelected()) {
							// Restaurant defaults are filled in on the selected printer before it
							// is returned.
							info.updateRestaurantInfoDefault();
							return info;
						}
					}
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return null;
	}

	private void requireEnableWifi() {
		ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
				getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
					@Override
					public void clickButtonNegative(int index) {

					}

					@Override
					public void clickButtonPositive(int index) {
						// Opens the system settings screen, not a Wi-Fi-specific one.
						startActivity(new Intent(Settings.ACTION_SETTINGS));
					}
				});
		confirmDialog.setShowCloseButton(false);
		confirmDialog.setTitleText(getString(R.string.url_app));
		confirmDialog.show(getChildFragmentManager());
	}

	private void requireEnableBluetooth() {
		ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth),
				getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
					@Override
					public void clickButtonNegative(int index) {

					}

					@Override
					public void clickButtonPositive(int index) {
						// Turning Bluetooth on is delegated to the helper; this fragment does not
						// wait for the result.
						BluetoothUtils2.enableBluetooth(getContext(), true);
					}
				});
		confirmDialog.setShowCloseButton(false);
		confirmDialog.setTitleText(getString(R.string.url_app));
		confirmDialog.show(getChildFragmentManager());
	}

	private void requirePrintSettingPhone() {
		try {
			ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
					getString(R.string.print_common_message_confrim_setting_printer),
					getResources().getString(R.string.common_btn_yes),
					getResources().getString(R.string.common_dialog_btn_cancel),
					new OnClickDialogListener() {
						@Override
						public void clickButtonNegative(int index) {
						}

						@Override
						public void clickButtonPositive(int index) {
							try {
								// Phone settings screen; the tablet uses a different activity in
								// requireSettingPrinter.
								Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
								startActivity(intent);
							} catch (Exception e) {
								CommonUtils.logException(e);
							}
						}
					});
			confirmDialog.setShowCloseButton(false);
			confirmDialog.setTitleText(getString(R.string.url_app));
			confirmDialog.show(getChildFragmentManager());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	private void requireSettingPrinter(PrintInfo printInfo) {
		try {
			ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
					getString(R.string.print_common_message_confrim_setting_printer),
					getResources().getString(R.string.common_btn_yes),
					getResources().getString(R.string.common_dialog_btn_cancel),
					new OnClickDialogListener() {
						@Override
						public void clickButtonNegative(int index) {

						}

						@Override
						public void clickButtonPositive(int index) {
							try {
								Intent intent = new Intent(getContext(), vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity.class);
								// The flags and the printer's connect type are passed to the
								// tablet settings screen.
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
								startActivity(intent);
							} catch (Exception e) {
								CommonUtils.logException(e);
							}
						}
					});
			confirmDialog.setShowCloseButton(false);
			confirmDialog.setTitleText(getString(R.string.url_app));
			confirmDialog.show(getChildFragmentManager());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Fills in the name and address only while the bill info has no restaurant name, taking them
	 * from the first cached branch.
	 */
	private void updateRestaurantInfoDefault(PrintInfo printInfo) {
		Type type;
		String sJson;

		// The branch list is cached as JSON, and a TypeToken lets Gson return a typed List.
		sJson = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");
		List<Branch> branchs = null;
		if (sJson != null) {
			type = new TypeToken<List<Branch>>() {
			}.getType();
			branchs = GsonHelper.getDefaultGson().fromJson(sJson, type);
		}
		if (branchs != null && !branchs.isEmpty()) {
			if (TextUtils.isEmpty(printInfo.getResName())) {
				Branch currentBranch = branchs.get(0);
				if (currentBranch != null) {
					if (!TextUtils.isEmpty(currentBranch.getBranchName())) {
						printInfo.setResName(currentBranch.getBranchName());
					}
					String address = "";
					// A newline joins the address and phone only when both are non-empty;
					// otherwise they are appended directly, so address "A" with an empty phone
					// gives "A".
					if (!TextUtils.isEmpty(CommonUtils.dbOptionValues.getRestaurantAddress()) && !TextUtils.isEmpty(CommonUtils.dbOptionValues.getRestaurantTel())) {
						address = CommonUtils.dbOptionValues.getRestaurantAddress() + "\n" + CommonUtils.dbOptionValues.getRestaurantTel();
					} else {
						address = CommonUtils.dbOptionValues.getRestaurantAddress() + CommonUtils.dbOptionValues.getRestaurantTel();
					}
					// An empty combined string leaves the existing address unchanged.
					if (!TextUtils.isEmpty(address)) {
						printInfo.setResAddress(address);
					}
				}
			}
		}
	}

	/**
	 * Changes only the stored id; it takes effect on the next loadData.
	 */
	public void setRefID(String refID) {
		this.mRefID = refID;
	}
}
