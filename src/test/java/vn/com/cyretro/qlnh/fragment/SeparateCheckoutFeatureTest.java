package vn.com.cyretro.qlnh.fragment;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * A feature that the back office applies to the restaurant's country is on after a real login:
 * the sync brings the country (National) and the feature's FeatureApply row, and the payment of
 * an order offers separate checkout. (A class of its own: the feature checks keep the country
 * and the database they first read in static fields.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class SeparateCheckoutFeatureTest {

    @Test
    public void separateCheckoutIsOfferedWhereTheRestaurantsCountryHasIt() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            JsonObject feature = new JsonObject();
            feature.addProperty("FeatureApplyID", "f1");
            feature.addProperty("FeatureCode", "PaymentParticular");
            feature.addProperty("Language", cloud.rows("National").get(0).get("Language").getAsString());
            cloud.put("FeatureApply", "FeatureApplyID", feature);
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.startApp(cloud);

            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                    new Intent().putExtra("order_id", "o1").putExtra("KEY_IS_FROM_ADD_ORDER_SCREEN", true)).setup().visible().get();
            // the screen shows it once it has made the invoice from the order
            CloudSession.await(() -> payment.findViewById(R.id.btnPaymentParticular).isShown());
        } finally {
            cloud.stop();
        }
    }
}
