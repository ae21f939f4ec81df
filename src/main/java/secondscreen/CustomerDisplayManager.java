/*
 * Holds one customer-facing presentation and the activity it was made for in static fields, and
 * forwards the app's order, total, QR and payment calls to it. Each forwarding method does nothing
 * while no presentation exists and logs any exception instead of throwing it, so callers need no
 * checks of their own. attachToActivity, initPresentation and findSecondDisplay build the
 * presentation on the first display in the presentation category. showIfReady then shows it only
 * while that display exists and the given activity is still live.
 */
package secondscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.MoMoCallBackData;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class CustomerDisplayManager {


    /**
     * Shared by all the static methods; null until initPresentation finds a display, and left null
     * when none is found.
     */
    static CustomerDisplayPresentation presentation;
    /**
     * Set by initPresentation and used by findSecondDisplay to reach the display service;
     * attachToActivity compares it with the resumed activity to decide whether to rebuild.
     */
    static AppCompatActivity activity;

    public static void dismissPresentation() {
        try {
            if (presentation != null) {
                presentation.cancel();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void refreshContent() {
        try {
            if (presentation != null) {
                presentation.refreshContent();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void setReturnAmount(String amount) {
        try {
            if (presentation != null) {
                presentation.setReturnAmount(amount);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void showTotal(double totalAmount) {
        try {
            if (presentation != null) {
                presentation.showTotal(totalAmount);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static Display findSecondDisplay() {
        try {
            DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
            // Only displays in the presentation category are listed, and the first is taken;
            // before any activity is set, the call fails inside the try and the method returns
            // null.
            Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

            if (displays.length > 0) {
                return displays[0];
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
        return null;
    }

    public static void initPresentation(AppCompatActivity mActivity) {
        activity = mActivity;
        try {
            if (findSecondDisplay() != null) {
                // Construction only; the presentation's onCreate, which binds its views and reads
                // the settings, runs when it is first shown.
                presentation = new CustomerDisplayPresentation(activity, findSecondDisplay());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public static void showIfReady(AppCompatActivity activity) {
        try {
            // The parameter is checked, not the static field, so a finishing or destroyed caller
            // never shows the dialog; the display is looked up again in case it went away after
            // creation.
            if (presentation != null && findSecondDisplay() != null && !activity.isFinishing() && !activity.isDestroyed()) {
                presentation.showCustomerScreen();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void showPaymentResult(MoMoCallBackData momoResult, boolean isDismiss) {
        try {
            if (presentation != null) {

                // With isDismiss true the presentation only records the result, and it appears at
                // the next refresh.
                presentation.onPaymentSuccess(momoResult, isDismiss);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void updateOrders(List<OrderDetail> orderDetailBeans) {
        try {
            if (presentation != null) {
                // A null selection clears any highlighted row.
                presentation.updateOrders(orderDetailBeans, null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void updateSelectedOrder(List<OrderDetail> orderDetailBeans, OrderDetail orderSelected) {
        try {
            if (presentation != null) {
                presentation.updateOrders(orderDetailBeans, orderSelected);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void resetIfChecking() {
        try {
            if (presentation != null) {
                presentation.resetIfChecking();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void showPresentation() {
        try {
            if (presentation != null) {
                presentation.show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void showQrCode(Bitmap bmQr, double totalAmount) {
        try {
            if (presentation != null) {
                presentation.showQrPayment(bmQr, totalAmount);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Whether the customer display is switched on in the second-screen setting.
     */
    public static boolean isEnabled() {
        return CommonUtils.getCacheSecondScreen() != null && CommonUtils.getCacheSecondScreen().isUsingSecondScreen();
    }

    /**
     * Moves the presentation to the resumed activity: a presentation made for another activity is
     * dismissed and made again for this one, then shown when the display is there. A new one is
     * shown first with show(), which builds the views and settings that showIfReady reads.
     */
    public static void attachToActivity(AppCompatActivity newActivity) {
        // Rebuilds when nothing exists yet or the presentation belongs to another activity; for
        // the same activity it is only shown again.
        if (presentation == null || activity != newActivity) {
            dismissPresentation();
            // Cleared so that, when no display is found, no cancelled presentation is kept for the
            // forwarding methods to call into.
            presentation = null;
            initPresentation(newActivity);
            showPresentation();
        }
        showIfReady(newActivity);
    }

    public static boolean isPresentationReady() {
        return presentation != null;
    }
}
