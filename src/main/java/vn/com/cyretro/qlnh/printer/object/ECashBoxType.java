/*
 * Maps stored integer codes to cash box kinds and gives each kind a display title; OTHER's title
 * comes from the app's string resources, so getTitle needs a Context.
 */
package vn.com.cyretro.qlnh.printer.object;

import android.content.Context;

import vn.com.cyretro.qlnh.R;

public enum ECashBoxType {

    OTHER(0),
    IMIN(1),
    SUNMI(2);

    private int rawValue;



    /**
     * Any code other than 1 or 2, including 0 and negatives, yields OTHER.
     */
    public static ECashBoxType getECashBoxType(int value){
        switch (value){
            case 1: return IMIN;
            case 2: return SUNMI;
            default:return ECashBoxType.OTHER;
        }
    }
    ECashBoxType(int rawValue) {
        this.rawValue = rawValue;
    }

    public String getTitle(Context context){
        switch (this){
            case IMIN:return "iMin";
            case SUNMI:return "SUNMI";
            default: return context.getResources().getString(R.string.common_label_other);
        }
    }

    public int getRawValue() {
        return rawValue;
    }
}
