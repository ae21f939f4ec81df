/*
 * Drives a USB receipt printer and a serial customer display through the vendor library.
 * printBitmap cuts a tall image into slices with splitBitmap, prints them in order, then ends with
 * finishPrint's blank feed and paper cut. The display helpers open a fresh CustomerDisplay per
 * call and log any failure instead of throwing. isAnyPosSupported reports support from the device
 * manufacturer alone.
 */
package app.printer;

import android.graphics.Bitmap;
import android.os.Build;

import cn.jaltevex.wtandroidjar.UsbPrinter;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class AnyPosChecker {
    public static void printBitmap(Bitmap bitmap) {
        // Printing is skipped entirely unless AppConfig.releaseBuild is set.
        if (AppConfig.releaseBuild) {
            UsbPrinter printer = new UsbPrinter(1155, 30016);

            int argDesity = 0;
            int intSpeed = 0;
            List<Bitmap> bitmapList = splitBitmap(bitmap);
            for (int i = 0; i < bitmapList.size(); i++) {
                printer.PRN_PrintDotBitmap1(bitmapList.get(i), argDesity, intSpeed);
            }
            finishPrint(printer);
        }
    }
    public static void clearCustomerDisplay(){
        try {
            // A new display object is built and initialized on every call, and any failure is
            // logged and swallowed so the caller continues.
            CustomerDisplay customerDisplay = new CustomerDisplay();
            customerDisplay.connect();
            customerDisplay.clearDisplay();
        }catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    public static void showOnCustomerDisplay(String text) {
        try {
            CustomerDisplay customerDisplay = new CustomerDisplay();
            customerDisplay.connect();
            customerDisplay.showText(text);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void finishPrint(UsbPrinter printer){
        // Feeds three blank lines before the cut. The 100 ms sleep afterwards delays return, and
        // an interruption is only printed.
        for(int i=0;i<3;i++){
            printer.PRN_Print(" ","GBK");
            printer.PRN_PrintAndFeedLine(1);
        }
        printer.PRN_CutPaper();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    public static List<Bitmap> splitBitmap(Bitmap bitmap){
        List<Bitmap> listBitmap = new ArrayList<>();
        int h = bitmap.getHeight();
        // Splits into parts of about 1600 rows. Heights under 3200 give diviber 0 or 1 and come
        // back as a single slice.
        int diviber = h/1600;
        int heightBitmap = 0;
        if (diviber <=1) heightBitmap = h;
        else heightBitmap = h/diviber;
        int remain = 0;
        // Slices taller than 1700 rows force one more part. For example, h 4000 first gives
        // diviber 2 and height 2000, then diviber 3, height 1333 and remain 1.
        if(heightBitmap>1700) {
            diviber =diviber+1;
            heightBitmap = h/diviber;
            remain = h%diviber;
        }
        else remain = h%heightBitmap;
        int accumulator = 0;
        int startPosition = 0;
        while(accumulator<h){
            int heightBitmapTemp = heightBitmap;
            // the last slice also takes the remaining rows
            if ((h-accumulator)<=(heightBitmap+remain)){
                heightBitmapTemp = h-accumulator;
            }
            Bitmap bitmapTemp = Bitmap.createBitmap(bitmap, 0, startPosition, bitmap.getWidth(), heightBitmapTemp);
            startPosition = startPosition + heightBitmapTemp;
            accumulator = accumulator + heightBitmapTemp;
            listBitmap.add(bitmapTemp);
        }

        return listBitmap;
    }
    public static boolean isRockchipDevice() {
        try {
            // Compares the manufacturer case-insensitively, and any exception is logged and
            // treated as no match.
            return Build.MANUFACTURER.equalsIgnoreCase("rockchip");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    public static boolean isAnyPosSupported() {
        return isRockchipDevice();
    }
}
