/*
 * Decides whether the running device appears on a block list bundled as the DeviceCapabilityList
 * asset. Build values for the device are compared with the parsed entries, and a device equal to
 * any entry on every compared field counts as not allowed. shouldWarnDeviceCapability reads a
 * cached preference first, so the asset is read and compared only while no result is stored.
 */
package vn.com.cyretro.qlnh.common;

import android.os.Build;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;

import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.object.BlackList;
import vn.com.cyretro.qlnh.object.DeviceCapabilityObject;

public class DeviceCapabilityChecker {
    /**
     * An entry matches only when device name, product, model, brand and manufacturer are all
     * equal; OS version and CPU ABIs are collected but never compared. JSON syntax errors are
     * printed and leave the result true, while other exceptions reach the caller.
     */
    private static boolean isDeviceAllowed() {
        boolean mResult = true;
        try {
            DeviceCapabilityObject mCurrentDevice = getDeviceCapability();
            String mListDevice = readDeviceCapabilityList();
            BlackList listSortedDevice = GsonHelper.getInstance().fromJson(mListDevice, BlackList.class);
            for (int i = 0; i < listSortedDevice.getDeviceCapabilityObjects().size(); i++) {
                if (!((!mCurrentDevice.getDeviceName().equals(listSortedDevice.getDeviceCapabilityObjects().get(i).getDeviceName()) ||
                        !mCurrentDevice.getDeviceProductName().equals(listSortedDevice.getDeviceCapabilityObjects().get(i).getDeviceProductName()) ||
                        !mCurrentDevice.getDeviceModel().equals(listSortedDevice.getDeviceCapabilityObjects().get(i).getDeviceModel()) ||
                        !mCurrentDevice.getBrandName().equals(listSortedDevice.getDeviceCapabilityObjects().get(i).getBrandName()) ||
                        !mCurrentDevice.getManufacturer().equals(listSortedDevice.getDeviceCapabilityObjects().get(i).getManufacturer())
                ))) {
                    return false;
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return mResult;
    }

    public static boolean shouldWarnDeviceCapability() {
        boolean mIsDeviceAllowed;
        try {
            // Once the key exists, its stored value is returned. A device that is not allowed
            // stores false, so later calls return false without rereading the list; an allowed
            // device stores nothing and is checked again on the next call. Any exception returns
            // false.
            if(CachedPreferences.getInstance().contains("DisableDeviceCapabilityWarning")) {
                mIsDeviceAllowed = CachedPreferences.getInstance().getBoolean("DisableDeviceCapabilityWarning", false);
            } else {
                mIsDeviceAllowed = isDeviceAllowed();
                if(!mIsDeviceAllowed) {
                    CachedPreferences.getInstance().putBoolean("DisableDeviceCapabilityWarning", false);
                    return false;
                }
                return true;
            }
            return mIsDeviceAllowed;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * If reading any Build field throws, the partly filled object is still returned.
     */
    private static DeviceCapabilityObject getDeviceCapability() {
        DeviceCapabilityObject childObject = new DeviceCapabilityObject();
        try {
            // Check os version
            String mOSVersion = System.getProperty("os.version");
            // Get CPU ABIs
            String mCPUABI01 = Build.CPU_ABI;
            String mCPUABI02 = Build.CPU_ABI2;
            // Check Android release version
            String mReleaseVersion = Build.VERSION.RELEASE;
            // Get device name
            String mDeviceName = Build.DEVICE;
            // Get product name
            String mProductName = Build.PRODUCT;
            // Get model name
            String mModelName = Build.MODEL;
            // Get brand name
            String mBrandName = Build.BRAND;
            // Get manufacturer name
            String mManufacturerName = Build.MANUFACTURER;
            childObject.setOsVersion(mOSVersion);
            childObject.setcPUABI01(mCPUABI01);
            childObject.setReleaseVersion(mReleaseVersion);
            childObject.setcPUABI02(mCPUABI02);
            childObject.setDeviceName(mDeviceName);
            childObject.setDeviceProductName(mProductName);
            childObject.setDeviceModel(mModelName);
            childObject.setBrandName(mBrandName);
            childObject.setManufacturer(mManufacturerName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return childObject;
    }

    /**
     * Reads the whole asset in one read sized by available() and decodes it as UTF-8; an
     * IOException returns null.
     */
    private static String readDeviceCapabilityList() {
        String json = null;
        try {
            InputStream is = MyApplication.getAppContext().getAssets().open("DeviceCapabilityList");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
