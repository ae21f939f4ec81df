/*
 * Declares what a label-setting host must supply: a non-null label job and non-null print info,
 * plus preview and save actions.
 */
package vn.com.cyretro.qlnh.printer.printlabelsetting;

import androidx.annotation.NonNull;

import vn.com.cyretro.qlnh.printer.object.PrintLabelInfo;

import printlabel.LabelJob;

public interface IPrintLabelSettingProvider {
    @NonNull
    LabelJob getPrintLabelArguments();

    @NonNull
    PrintLabelInfo getPrintInfo();

    void preview();

    void savePrintInfo();

}
