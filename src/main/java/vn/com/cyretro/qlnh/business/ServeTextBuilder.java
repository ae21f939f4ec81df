package vn.com.cyretro.qlnh.business;

import android.content.Context;

import java.util.List;

import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * The serve dialog's names for the serve texts that OrderDetailHelper builds.
 */
public class ServeTextBuilder {

    private ServeTextBuilder() {
    }

    public static String getServeText(Context context, OrderDetail orderDetail) {
        return OrderDetailHelper.buildServeDescription(context, orderDetail);
    }

    public static String getServeTextWithDescription(Context context, OrderDetail orderDetail, String description) {
        return OrderDetailHelper.buildServeDescriptionWithNote(context, orderDetail, description);
    }

    public static String getServeTitle(Context context, OrderDetail orderDetail) {
        return OrderDetailHelper.buildOrderLabel(context, orderDetail);
    }

    public static List<String> getServeTexts(Context context, List<OrderDetail> orderDetails) {
        return OrderDetailHelper.buildServeLines(context, orderDetails);
    }
}
