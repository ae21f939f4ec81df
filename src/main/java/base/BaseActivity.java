package base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;

/**
 * Base of the activities that set their own content view: it shows them in the app's language.
 * (Activities that name their layout by getLayout extend vn.com.cyretro.qlnh.base.BaseActivity.)
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            LanguageManager.getInstance().localizeContext(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onCreate(savedInstanceState);
    }
}
