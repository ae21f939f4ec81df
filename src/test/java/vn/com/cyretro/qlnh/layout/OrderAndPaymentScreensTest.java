package vn.com.cyretro.qlnh.layout;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;

/**
 * The order and the payment screens of a tablet, drawn to target/screens/: the menu, the order's
 * lines and the screen's buttons each get room on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderAndPaymentScreensTest {

    @Test
    public void orderAndPaymentScreensShowTheMenuTheLinesAndTheButtons() throws Exception {
        TabletSession.login();
        TabletSession.restaurant();
        MainActivity main = TabletSession.startMain();
        MapContainerFragment mapPage = main.getPagerAdapter();
        TabletSession.click(TabletSession.findTagged(mapPage.getMapFragment().getView(), R.id.view_key_mapobject_id, "t1"));
        AddOrderFragment order = mapPage.getAddOrderFragment();
        View screen = order.getView();
        RecyclerView menu = screen.findViewById(R.id.frag_order_recycleview_product);
        TabletSession.click(menu.findViewHolderForAdapterPosition(0).itemView);
        View root = main.getWindow().getDecorView();
        draw(root, "order");
        assertOnScreen(root, menu.getChildAt(0));
        assertOnScreen(root, ((RecyclerView) screen.findViewById(R.id.rvOrderDetail)).getChildAt(0));
        for (int id : new int[]{R.id.viewBtnSave, R.id.viewBtnSendKitchen, R.id.viewBtnPayment, R.id.viewBtnCancel}) {
            assertOnScreen(root, screen.findViewById(id));
        }

        // saved, the order is paid from the list of orders: the payment screen opens on it
        TabletSession.click(screen.findViewById(R.id.viewBtnSave));
        String orderId = TabletSession.value("SELECT RefID FROM DinningTableReference WHERE MapObjectID = 't1'");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().visible().get();
        TabletSession.idle();
        root = payment.getWindow().getDecorView();
        draw(root, "payment");
        assertOnScreen(root, ((RecyclerView) root.findViewById(R.id.recyclerOrderDetail)).getChildAt(0));
        for (int id : new int[]{R.id.btnTakeMoney, R.id.tvTotalAmount, R.id.tvVoucher}) {
            assertOnScreen(root, root.findViewById(id));
        }
    }

    private static void assertOnScreen(View root, View view) {
        Rect rect = new Rect();
        assertTrue(view + " shows", view != null && view.isShown() && view.getGlobalVisibleRect(rect)
                && rect.width() > 0 && rect.height() > 0 && rect.bottom <= root.getHeight() && rect.right <= root.getWidth());
    }

    private static void draw(View root, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
