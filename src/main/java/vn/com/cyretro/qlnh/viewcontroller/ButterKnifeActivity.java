package vn.com.cyretro.qlnh.viewcontroller;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Màn hình dùng ButterKnife: sets the subclass's layout, binds its views, then lets it load its data.
 */
public abstract class ButterKnifeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        loadData();
    }

    public abstract int getLayoutResId();

    public abstract void loadData();
}
