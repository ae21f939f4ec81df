/*
 * Callbacks PrintCustomCloseShiftDialog fires from its buttons; accept and close-and-print receive
 * the param filled from its checkboxes.
 */
package vn.com.cyretro.qlnh.dialog.printcustomcloseshift;

import vn.com.cyretro.qlnh.object.PrintCustomCloseShiftParam;

public interface IPrintCustomCloseShiftListener {
    void onClickCancel();

    void onClickAccept(PrintCustomCloseShiftParam customCloseShiftParam);

    void onClickCloseAndPrint(PrintCustomCloseShiftParam customCloseShiftParam);
}
