package vn.com.cyretro.qlnh;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.fragment.ProductInfoFragment;

/**
 * Thông tin sản phẩm (about the app: version, help, what is new), opened from the phone's menu.
 */
public class ProductActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flFragmentHost, new ProductInfoFragment())
                    .commit();
        }
    }
}
