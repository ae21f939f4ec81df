/*
 * Finds USB printers and sends print jobs to them as raw bytes over a bulk OUT endpoint. The
 * constructor takes one snapshot of attached devices and keeps those with a printer-class
 * interface. connect() asks the user for permission through a broadcast if needed, then runs
 * ConnectTask to pick the interface and endpoint and open the device. The print methods use that
 * shared connection state, so a job needs a completed connect first. Each print method except
 * printLabel calls disconnect() at the end, so every later job needs a new connect.
 */
package vn.com.cyretro.printerlib;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.printerlib.common.MISAPrinterException;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;

/**
 * class UsbPrintDriver thực hiện kết nối usb với máy in và in hóa đơn
 */
public class UsbPrintDriver extends PrintDriver {
	/**
	 * The same action string goes into the PendingIntent and into the receiver's IntentFilter, so
	 * the two must match or the permission result is never received.
	 */
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	public static final String POSBANK_SECOND_SCREEN_ADDRESS = "USB: VID:PID=1027:24592";
	public static final String POSBANK_SECOND_SCREEN_NAME = "/dev/bus/usb/001/006";

	/**
	 * For vendor id 1027 and product id 24592 this gives "USB: VID:PID=1027:24592", which equals
	 * the second-screen address constant above.
	 */
	private final String mAddressPattern = "USB: VID:PID=%d:%d";

	private UsbManager mUsbManager;
	private UsbInterface mInterface;
	private UsbEndpoint mEndPoint0;
	/**
	 * Shared by the connect task, which opens it, the print methods, which write to it, and
	 * disconnect(), which closes it and sets it to null.
	 */
	private UsbDeviceConnection mConnection;
	/**
	 * Holds the pseudo-address of the last device passed to connect(); every callback reports this
	 * value.
	 */
	private String mIpAddress;
	private PendingIntent mPermissionIntent;
	private BroadcastReceiver mBroadCast;
	/**
	 * Snapshot taken in the constructor; devices attached afterwards are not seen by the lookup
	 * methods.
	 */
	private List<UsbDevice> mDeviceList;
	private List<UsbDevice> mPrintDeviceList;
	private ConnectTask mConnectTask;
	private Context mContext;

	/**
	 * If the USB service is not a UsbManager, the manager and both device lists stay null.
	 * Exceptions are printed rather than thrown, so a driver can be built even when setup fails.
	 */
	public UsbPrintDriver(Context context) {
		super();
		try {
			mContext = context;
			Object object = mContext.getSystemService(Context.USB_SERVICE);
			if (object instanceof UsbManager) {
				mUsbManager = (UsbManager) object;
				mDeviceList = Collections.list(Collections.enumeration(mUsbManager.getDeviceList().values()));
				getPrintDeviceList();
			}
			// FLAG_MUTABLE lets the system add the device and permission-granted extras to this
			// intent, and setPackage keeps the broadcast inside this app.
			mPermissionIntent = PendingIntent.getBroadcast(mContext, 0,
					new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName()),
					PendingIntent.FLAG_MUTABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Method gửi yêu cầu kết nối tới thiết bị usb của người dùng
	 *
	 * @param usbDevice usb device
	 */
	private void requestUsbDevicePermission(UsbDevice usbDevice, final IConnectCallback listener) {
		try {
			IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
			if (mBroadCast != null) {
				mContext.unregisterReceiver(mBroadCast);
			}
			mBroadCast = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						String action = intent.getAction();
						if (ACTION_USB_PERMISSION.equals(action)) {
							synchronized (this) {
								boolean gotPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,
										false);
								if (gotPermission) {
									UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
									if (usbDevice != null) {
										connect(usbDevice, listener);
									}
								} else {
									listener.onConnectionFailed(mIpAddress, "");
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			// Any earlier receiver is unregistered above, so only one is registered at a time and
			// disconnect() unregisters it.
			mContext.registerReceiver(mBroadCast, filter);
			mUsbManager.requestPermission(usbDevice, mPermissionIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the device's pseudo-address first, so callbacks fired from the permission path also
	 * carry it. A call without permission returns early, and the broadcast receiver finishes the
	 * work.
	 */
	public void connect(UsbDevice usbDevice, IConnectCallback listener) {
		try {
			mIpAddress = getUsbFakeAddress(usbDevice);
			if (!mUsbManager.hasPermission(usbDevice)) {
				requestUsbDevicePermission(usbDevice, listener);
				return;
			}
			// Only one connect task runs at a time. Cancelling the old one fires its onCancelled,
			// which notifies that task's own listener.
			if (mConnectTask != null) {
				mConnectTask.cancel(true);
				mConnectTask = null;
			}
			if (usbDevice == null) {
				if (listener != null) {
					listener.onConnectionFailed(mIpAddress, "");
				}
				return;
			}
			mConnectTask = new ConnectTask(usbDevice, listener);
			mConnectTask.execute();
		} catch (Exception e) {
			listener.onConnectionFailed(mIpAddress, e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void cancel() throws MISAPrinterException {
		if (mIsConnecting && mConnectTask != null) {
			mConnectTask.cancel(true);
		} else {
			throw new MISAPrinterException("No connection is in progress");
		}
	}

	/**
	 * Returns the driver to the unconnected state, so isConnected() is false afterwards. The
	 * running task's listener is cleared before cancelling so that disconnecting does not produce
	 * an onConnectionCancelled callback.
	 */
	public void disconnect() {
		try {
			if (mConnection != null) {
				mConnection.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mInterface = null;
			mEndPoint0 = null;
			mConnection = null;
			mByteArrayOutputStream = new ByteArrayOutputStream();
			if (mConnectTask != null && mConnectTask.getStatus() == AsyncTask.Status.RUNNING) {
				mConnectTask.listener = null;
				mConnectTask.cancel(true);
				mConnectTask = null;
			}
			mIsConnecting = false;
			if (mBroadCast != null && mContext != null) {
				mContext.unregisterReceiver(mBroadCast);
				mBroadCast = null;
			}
		}
	}
	
	
	/**
	 * Get danh sách máy in đã kết nối
	 *
	 * @return danh sách máy in đã kết nối
	 */
	public List<UsbDevice> getPrintDeviceList() {
		if (mPrintDeviceList == null) {
			mPrintDeviceList = new ArrayList<>();
			if (mDeviceList != null) {
				for (UsbDevice usbDevice : mDeviceList) {
					if (isUsbPrinter(usbDevice)) {
						mPrintDeviceList.add(usbDevice);
					}
				}
			}
		}
		return mPrintDeviceList;
	}

	/**
	 * Compares against each device's path name and returns null when nothing matches or the list
	 * is missing.
	 */
	public UsbDevice getUsbDeviceFromDeviceName(String name) {
		try {
			if (mDeviceList != null) {
				for (UsbDevice usbDevice : mDeviceList) {
					String deviceName = usbDevice.getDeviceName();
					if (TextUtils.equals(deviceName, name)) {
						return usbDevice;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Devices with the same vendor and product ids produce the same address, so the first one in
	 * the snapshot is returned.
	 */
	public UsbDevice getUsbDeviceFromFakeAddress(String address) {
		try {
			if (mDeviceList != null) {
				for (UsbDevice usbDevice : mDeviceList) {
					String ipAddress = getUsbFakeAddress(usbDevice);
					if (TextUtils.equals(ipAddress, address)) {
						return usbDevice;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Validate có phải là máy in hay không
	 */
	public boolean isUsbPrinter(UsbDevice device) {
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			if (device.getInterface(i).getInterfaceClass() == 7) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Method in với dữ liệu truyền vào
	 */
	public void print(byte[] data, int size, IPrintCallback listener) {
		if (listener != null) {
			listener.prePrint(mIpAddress);
			String errorMessage = null;
			boolean isPrintSuccess = true;
			mConnection.claimInterface(mInterface, true);
			int i = 0;
			byte[] buffer = new byte[2048];
			try {
				while (i < size) {
					// A new stream is needed for each copy because the previous one has been read
					// to its end.
					InputStream in = new ByteArrayInputStream(data);
					int sizeData = 0;
					int offset = 0;
					while ((sizeData = in.read(buffer)) != -1) {
						if (mConnection.bulkTransfer(mEndPoint0, buffer, sizeData, offset) < 0) {
							throw new IOException("Bulk transfer failed");
						}
					}
					// Chờ 500ms sau mỗi bản in
					Thread.sleep(500);
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				isPrintSuccess = false;
			} finally {
				try {
					// The connection is always closed, even after a failure, so the listener is
					// told the result only after the device is released.
					disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					errorMessage = e.getMessage();
					isPrintSuccess = false;
				}
			}
			if (isPrintSuccess) {
				listener.printSuccess(mIpAddress);
			} else {
				listener.printError(mIpAddress, errorMessage);
			}
		}
	}
	
	/**
	 * Method in bitmap mã vạch
	 * @param bitmapList danh sách pair bitmap + số bản
	 */
	public void printBitmaps(List<Pair<Bitmap, Integer>> bitmapList, IPrintCallback listener) {
		if (listener != null) {
			listener.prePrint(mIpAddress);
			String errorMessage = null;
			boolean isPrintSuccess = true;
			mConnection.claimInterface(mInterface, true);
			byte[] buffer = new byte[2048];
			for (Pair<Bitmap, Integer> item : bitmapList) {
				byte[] bitmapByte = convertBitmap2ByteArray(item.first);
				int i = 0;
				try {
					while (i < item.second) {
						InputStream in = new ByteArrayInputStream(bitmapByte);
						int sizeData = 0;
						int offset = 0;
						while ((sizeData = in.read(buffer)) != -1) {
							mConnection.bulkTransfer(mEndPoint0, buffer, sizeData, offset);
						}
						// Chờ 500ms sau mỗi bản in
						Thread.sleep(500);
						i++;
					}
				} catch (Exception e) {
					errorMessage = e.getMessage();
					isPrintSuccess = false;
				}
			}
			try {
				disconnect();
			} catch (Exception e) {
				errorMessage = e.getMessage();
				isPrintSuccess = false;
			}
			if (isPrintSuccess) {
				listener.printSuccess(mIpAddress);
			} else {
				listener.printError(mIpAddress, errorMessage);
			}
		}
	}

	/**
	 * In bitmap, trả về kết quả in
	 * @param bitmapList danh sách pair bitmap + số bản
	 */
	public boolean printBitmapsNew(List<Pair<Bitmap, Integer>> bitmapList) {
		mConnection.claimInterface(mInterface, true);
		boolean isPrintSuccess = true;
		byte[] buffer = new byte[2048];
		for (Pair<Bitmap, Integer> item : bitmapList) {
			byte[] bitmapByte = convertBitmap2ByteArray(item.first);
			int i = 0;
			try {
				while (i < item.second) {
					InputStream in = new ByteArrayInputStream(bitmapByte);
					int sizeData = 0;
					int offset = 0;
					while ((sizeData = in.read(buffer)) != -1) {
						mConnection.bulkTransfer(mEndPoint0, buffer, sizeData, offset);
					}
					// Chờ 500ms sau mỗi bản in
					Thread.sleep(500);
					i++;
				}
			} catch (Exception e) {
				isPrintSuccess = false;
			}
		}
		try {
			disconnect();
		} catch (Exception e) {
			isPrintSuccess = false;
		}
		return isPrintSuccess;
	}

	
	/**
	 * Method in dữ liệu
	 * @param dataList danh sách pair data + số bản
	 */
	public void printDatas(List<Pair<byte[], Integer>> dataList, IPrintCallback listener) {
		if (listener != null) {
			listener.prePrint(mIpAddress);
			String errorMessage = null;
			boolean isPrintSuccess = true;
			mConnection.claimInterface(mInterface, true);
			byte[] buffer = new byte[2048];
			try {
				for (Pair<byte[], Integer> item : dataList) {
					byte[] dataByte = item.first;
					int i = 0;
					int numCount = item.second != null ? item.second : 1;
					try {
						while (i < numCount) {
							InputStream in = new ByteArrayInputStream(dataByte);
							int sizeData = 0;
							int offset = 0;
							while ((sizeData = in.read(buffer)) != -1) {
								mConnection.bulkTransfer(mEndPoint0, buffer, sizeData, offset);
							}
							// Chờ 500ms sau mỗi bản in
							Thread.sleep(500);
							i++;
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getMessage();
						isPrintSuccess = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
			} finally {
				try {
					disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					errorMessage = e.getMessage();
					isPrintSuccess = false;
				}
			}
			if (isPrintSuccess) {
				listener.printSuccess(mIpAddress);
			} else {
				listener.printError(mIpAddress, errorMessage);
			}
		}
	}

	/**
	 * Method in bitmap label tem
	 */
	public boolean printLabel(int pageWidth, int pageHeight, int pageGap, int pageOffset, int density, List<Pair<Bitmap, Integer>> bitmapList) {
		boolean isPrintSuccess = false;
		try {
			mConnection.claimInterface(mInterface, true);
			byte[] buffer = new byte[2048];

			List<Bitmap> bitmapArrayList = new ArrayList<>();
			for (Pair<Bitmap, Integer> item : bitmapList) {
				int quantity = item.second != null ? item.second : 1;
				for (int i = 0; i < quantity; i++) {
					bitmapArrayList.add(item.first);
				}
			}

			for (Bitmap bitmap : bitmapArrayList) {
				byte[] bitmapByte = convertBitmap2ByteArrayForTSPL(Collections.singletonList(bitmap), pageWidth, pageHeight, pageGap, pageOffset, density);
				InputStream in = new ByteArrayInputStream(bitmapByte);
				int sizeData = 0;
				int offset = 0;
				while ((sizeData = in.read(buffer)) != -1) {
					mConnection.bulkTransfer(mEndPoint0, buffer, sizeData, offset);
				}
				Thread.sleep(500);
			}
			isPrintSuccess = true;
		} catch (Exception e) {

		}
		return isPrintSuccess;
	}

	/**
	 * Get địa chỉ giả đại diện cho cổng usb
	 */
	public String getUsbFakeAddress(UsbDevice usbDevice) {
		if (usbDevice == null) {
			return null;
		}
		return String.format(Locale.ENGLISH, mAddressPattern, usbDevice.getVendorId(),
				usbDevice.getProductId());
	}

	/**
	 * Reflects only the constructor's snapshot and is false when no printer was found or the list
	 * was never built.
	 */
	public boolean hasPrintDeviceAttack() {
		return mPrintDeviceList != null && !mPrintDeviceList.isEmpty();
	}

	/**
	 * onPreExecute marks the driver as connecting and resets the output buffer. doInBackground
	 * selects the interface and endpoint and opens the device. onPostExecute clears the connecting
	 * flag and reports the result.
	 */
	private class ConnectTask extends AsyncTask<Void, Void, Boolean> {

		private UsbDevice usbDevice;
		private IConnectCallback listener;

		ConnectTask(UsbDevice usbDevice, IConnectCallback listener) {
			this.usbDevice = usbDevice;
			this.listener = listener;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mIsConnecting = false;
			if (listener != null) {
				listener.onConnectionCancelled(mIpAddress);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mByteArrayOutputStream = new ByteArrayOutputStream();
			mIsConnecting = true;
			if (listener != null) {
				listener.onStartConnecting(mIpAddress);
			}
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			boolean isConnected = false;
			try {
				// Permission is checked again because the task runs later than the check in
				// connect().
				if (usbDevice != null && mUsbManager.hasPermission(usbDevice)) {
					// Kết nối máy in
					mInterface = usbDevice.getInterface(0);
					for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
						if (usbDevice.getInterface(i).getInterfaceClass() == 7) {
							mInterface = usbDevice.getInterface(i);
							break;
						}
					}
					// The loop does not break, so the last OUT endpoint of the interface is the
					// one kept.
					for (int i = 0; i < mInterface.getEndpointCount(); i++) {
						UsbEndpoint endpoint = mInterface.getEndpoint(i);
						if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
							mEndPoint0 = endpoint;
						}
					}
					// Any earlier connection is closed before a new one is opened.
					if (mConnection != null) {
						mConnection.close();
					}
					mConnection = mUsbManager.openDevice(usbDevice);
					// Uses the same three-field test as isConnected().
					isConnected = mInterface != null && mEndPoint0 != null && mConnection != null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isConnected;
		}

		@Override
		protected void onPostExecute(Boolean isConnected) {
			super.onPostExecute(isConnected);
			mIsConnecting = false;
			if (listener != null) {
				if (isConnected) {
					listener.onConnectionSuccess(mIpAddress);
				} else {
					// Failure is reported with the literal text "null" as its message.
					listener.onConnectionFailed(mIpAddress, "null");
				}
			}
		}
	}

	/**
	 * Callback that receives a list of USB devices.
	 */
	public interface GetListPrinterCallback {
		void onReceive(List<UsbDevice> usbDeviceList);
	}

	/**
	 * True only between a successful connect task and the next disconnect().
	 */
	public boolean isConnected() {
		return mInterface != null && mEndPoint0 != null && mConnection != null;
	}
}
