package vn.com.cyretro.qlnh.mobile;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;

@RunWith(RobolectricTestRunner.class)
public class MobileTabMainActivityProbeTest {
    static void settle() throws Exception { for (int i = 0; i < 8; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS); } }
    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        RuntimeEnvironment.setQualifiers("sw360dp-w360dp-h640dp-normal-port-xhdpi");
        MobileSession.login();
        MobileSession.addItem("i1", "Pho", 50000);
        MobileSession.addTable("a1", "t1", "T1");
        MobileTabMainActivity a = Robolectric.buildActivity(MobileTabMainActivity.class,
                new Intent().putExtra("isFromLogin", true)).setup().visible().get();
        settle();
        vn.com.cyretro.qlnh.common.CachedPreferences.getInstance().putBoolean("CACHED_CANCEL_SHOW_INVENTORY_ITEM_GUIDE", true);
        a.findViewById(R.id.btn_add_order).performClick();
        settle();
        android.view.View edit = a.findViewById(R.id.realcontentother);
        android.widget.ExpandableListView groups = edit.findViewById(R.id.exlvInventoryItemCategory);
        androidx.recyclerview.widget.RecyclerView rv = edit.findViewById(R.id.recycler);
        System.out.println("RV children " + rv.getChildCount() + " h=" + rv.getHeight());
        if (rv.getChildCount() == 0) { StringBuilder sbx = new StringBuilder(); ViewDump.dump(edit, "", sbx); System.out.println("VIEWSX\n" + sbx); return; }
        rv.getChildAt(0).findViewById(R.id.layoutMain).performClick();
        settle();
        edit.findViewById(R.id.btnOk).performClick();
        settle();
        StringBuilder sb0 = new StringBuilder();
        ViewDump.dump(a.getWindow().getDecorView(), "", sb0);
        System.out.println("VIEWS0\n" + sb0);
        edit.findViewById(R.id.ivSave).performClick();
        settle();
        android.view.View picker = a.getSupportFragmentManager().findFragmentById(R.id.realcontentother).getView();
        androidx.recyclerview.widget.RecyclerView tablesRv = picker.findViewById(R.id.recyclerMapObject);
        tablesRv.getChildAt(0).performClick();
        settle();
        picker.findViewById(R.id.btnOk).performClick();
        settle();
        System.out.println("OUT toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " frags=" + a.getSupportFragmentManager().getFragments());
        StringBuilder sb1 = new StringBuilder();
        ViewDump.dump(a.getWindow().getDecorView(), "", sb1);
        System.out.println("VIEWS1\n" + sb1);
        System.out.println("ORDERS " + vn.com.cyretro.qlnh.mobile.db.OrderDB.getInstance().getAll("SELECT * FROM [Order]").size() + " DETAILS " + vn.com.cyretro.qlnh.mobile.db.OrderDetailDB.getInstance().getAll("SELECT * FROM OrderDetail").size());
        StringBuilder sb = new StringBuilder();
        ViewDump.dump(a.getWindow().getDecorView(), "", sb);
        System.out.println("FRAGS " + a.getSupportFragmentManager().getFragments());
        System.out.println("VIEWS\n" + sb);
    }
}
