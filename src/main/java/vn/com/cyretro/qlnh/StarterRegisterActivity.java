/*
 * Runs trial sign-up as a series of pages in flStarterContainer that all share one Register
 * object. goToPage builds the page for a RegisterStep value and hands it that object.
 * onAttachFragment does the same for pages restored after recreation. onSaveInstanceState stores
 * the Register as JSON, and onCreate reads it back before fragments are restored.
 */
package vn.com.cyretro.qlnh;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.RegisterStep;
import vn.com.cyretro.qlnh.fragment.RegisterAccountInfoFragment;
import vn.com.cyretro.qlnh.fragment.RegisterSuccessFragment;
import vn.com.cyretro.qlnh.fragment.ResendActiveCodeFragment;
import vn.com.cyretro.qlnh.fragment.StarterActiveAccountFragment;
import vn.com.cyretro.qlnh.fragment.StarterRegisterFragment;
import vn.com.cyretro.qlnh.fragment.StarterRegisterRestaurantInfoFragment;
import vn.com.cyretro.qlnh.fragment.StarterSupportFragment;
import vn.com.cyretro.qlnh.object.Register;

/**
 * Đăng ký tài khoản dùng thử: one page per RegisterStep, which the pages move between with
 * goToPage.
 */
public class StarterRegisterActivity extends AppCompatActivity {
    private View loadingView;
    /** What the pages type in, one sign-up that each page fills in turn. */
    private Register register = new Register();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is restored before super.onCreate, because super.onCreate reattaches saved pages
        // and onAttachFragment would otherwise hand them a fresh, empty Register.
        if (savedInstanceState != null && savedInstanceState.getString("register") != null) {
            register = GsonHelper.getDefaultGson().fromJson(savedInstanceState.getString("register"), Register.class);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starter);
        loadingView = findViewById(R.id.layoutStarterLoading);
        if (savedInstanceState == null) {
            goToPage(RegisterStep.REGISTER.getValue());
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Restored pages are not built by goToPage, so this is the only place they receive the
        // shared Register.
        if (fragment instanceof StarterSupportFragment) {
            ((StarterSupportFragment) fragment).setRegister(register);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Register is saved as JSON so the typed values survive recreation.
        outState.putString("register", GsonHelper.getDefaultGson().toJson(register));
    }

    /**
     * Any value not matched below, including REGISTER, opens StarterRegisterFragment, and the new
     * page replaces the current one without a back stack entry.
     */
    public void goToPage(int step) {
        StarterSupportFragment page;
        if (step == RegisterStep.ACCOUNT.getValue()) {
            page = new RegisterAccountInfoFragment();
        } else if (step == RegisterStep.ACTIVE.getValue()) {
            page = new StarterActiveAccountFragment();
        } else if (step == RegisterStep.RESEND.getValue()) {
            page = new ResendActiveCodeFragment();
        } else if (step == RegisterStep.SUCCESS.getValue()) {
            page = new RegisterSuccessFragment();
        } else if (step == RegisterStep.RESTAURANT_INFO.getValue()) {
            page = new StarterRegisterRestaurantInfoFragment();
        } else {
            page = new StarterRegisterFragment();
        }
        // Every page gets the same instance, so data typed on one page is visible to the next.
        page.setRegister(register);
        getSupportFragmentManager().beginTransaction().replace(R.id.flStarterContainer, page).commit();
    }

    public void showLoading(boolean isLoading) {
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
