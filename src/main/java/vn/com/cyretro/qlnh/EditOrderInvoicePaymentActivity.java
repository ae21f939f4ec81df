/*
 * Hosts the edit screen for an invoice's order. onCreate parses the order, the edited lines and
 * the tables from JSON intent extras with the shared Gson, and picks the edit type. It then puts
 * an EditOrderInvoicePaymentFragment built from them into flFragmentHost. On re-creation the
 * fragment manager restores that fragment, so nothing is parsed again.
 */
package vn.com.cyretro.qlnh;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.EditOrderType;
import vn.com.cyretro.qlnh.fragment.EditOrderInvoicePaymentFragment;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Sửa order của một hóa đơn (or of a delivery booking, KEY_IS_VIEW_TYPE): the order, its edited
 * lines and tables come as JSON; the edit screen sets the result and closes.
 */
public class EditOrderInvoicePaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // Returning here keeps the fragment restored from saved state instead of building another
        // one from the intent extras.
        if (savedInstanceState != null) {
            return;
        }
        // Any parse failure is only logged, which leaves the host layout empty.
        try {
            Order order = GsonHelper.getDefaultGson().fromJson(getIntent().getStringExtra("KEY_ORDER_INVOICE_CANCELLED"), Order.class);
            List<OrderDetail> orderDetails = fromJsonList(getIntent().getStringExtra("KEY_ORDER_DETAIL_LIST_EDITED"),
                    new TypeToken<List<OrderDetail>>() {
                    });
            List<DinningTableReference> tables = fromJsonList(getIntent().getStringExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED"),
                    new TypeToken<List<DinningTableReference>>() {
                    });
            Serializable viewType = getIntent().getSerializableExtra("KEY_IS_VIEW_TYPE");
            // A missing extra, or one of another type, falls back to EDIT_ORDER_BY_EDIT_INVOICE.
            EditOrderType editType = viewType instanceof EditOrderType ? (EditOrderType) viewType : EditOrderType.EDIT_ORDER_BY_EDIT_INVOICE;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flFragmentHost, new EditOrderInvoicePaymentFragment(order, orderDetails, tables, editType))
                    .commit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns null for a null or empty string instead of parsing it. The TypeToken carries the
     * element type that erasure would drop from List<T>.
     */
    private static <T> List<T> fromJsonList(String json, TypeToken<List<T>> type) {
        return TextUtils.isEmpty(json) ? null : GsonHelper.getDefaultGson().<List<T>>fromJson(json, type.getType());
    }
}
