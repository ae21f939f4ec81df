package vn.com.cyretro.qlnh.mobile.controller;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.controller.FreshApplication;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.sync.CloudSession;
import vn.com.cyretro.qlnh.view.OrderButtonViewLayout;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, qualifiers = MobileSession.PHONE)
public class MergeOrderMainFragmentMobileTest {

    static void dump(View v, String indent) {
        String name;
        try { name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-"; } catch (Exception e) { name = "#" + v.getId(); }
        String extra = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " id=" + name + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + " click=" + v.hasOnClickListeners() + extra);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    static void option(CloudStandIn cloud, String id, String value) {
        JsonObject option = new JsonObject();
        option.addProperty("DBOptionID", id);
        option.addProperty("OptionID", id);
        option.addProperty("OptionValue", value);
        option.addProperty("BranchID", cloud.getBranchId());
        cloud.put("DBOption", "DBOptionID", option);
    }

    @Test
    public void explore() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(0);
        try {
            option(cloud, "AllowSaveAndPrintOrderMobile", "1");
            option(cloud, "IsAllowMutilServeDishNew", "1");
            CloudSession.order(cloud, "o1", "000001", "T1");
            CloudSession.order(cloud, "o2", "000002", "T2");
            CloudSession.startApp(cloud);
            MobileTabMainActivity main = MobileSession.startMainScreen();
            MobileSession.settle();
            vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper.mergeOrder(vn.com.cyretro.qlnh.database.store.SQLiteOrderBL.getInstance().getOrderByOrderID("o1"), main);
            MobileSession.settle();
            MobileSession.settle();
            dump(main.findViewById(R.id.realcontentother), "");
        } finally {
            cloud.stop();
        }
    }
}
