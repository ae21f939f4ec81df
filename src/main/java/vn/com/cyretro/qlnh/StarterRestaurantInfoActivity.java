package vn.com.cyretro.qlnh;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import vn.com.cyretro.qlnh.fragment.RestaurantTypeFragment;
import vn.com.cyretro.qlnh.fragment.StarterRegisterRestaurantInfoFragment;
import vn.com.cyretro.qlnh.mobile.event.OnRestaurantTypeChange;

/**
 * Khai báo thông tin nhà hàng lần đầu, mở từ màn hình đăng nhập với REGISTER_BRANCH_INFO và
 * REGISTER_TOKEN: the restaurant info form, then the choice of restaurant type, which opens the
 * main screen.
 */
public class StarterRestaurantInfoActivity extends AppCompatActivity {
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starter);
        loadingView = findViewById(R.id.layoutStarterLoading);
        if (savedInstanceState == null) {
            Fragment fragment = new StarterRegisterRestaurantInfoFragment();
            Bundle args = new Bundle();
            args.putString("REGISTER_BRANCH_INFO", getIntent().getStringExtra("REGISTER_BRANCH_INFO"));
            args.putString("REGISTER_TOKEN", getIntent().getStringExtra("REGISTER_TOKEN"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.flStarterContainer, fragment).commit();
        }
    }

    /**
     * The restaurant info is saved; the restaurant type comes next.
     */
    public void onRestaurantTypeChange(OnRestaurantTypeChange onRestaurantTypeChange) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flStarterContainer, RestaurantTypeFragment.newInstance(onRestaurantTypeChange))
                .commit();
    }

    public void showLoading(boolean isLoading) {
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
