package vn.com.cyretro.qlnh.viewcontroller;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Màn hình có thanh tiêu đề: the subclass gives its layout and its title bar (header) and, where it
 * has one, its bottom bar (footer).
 */
public abstract class BaseBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }

    public abstract int getLayoutResId();

    public abstract View getHeaderView();

    public View getFooterView() {
        return null;
    }
}
