package activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * An activity that shows its layout (getLayout) and then its fragments in one container
 * (getContainerId); onViewCreated runs once the layout is set.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        onViewCreated();
    }

    public abstract int getLayout();

    public abstract int getContainerId();

    public abstract void onViewCreated();

    public abstract void showFragment(Fragment fragment);

    public abstract void replaceFragment(Fragment fragment);

    /** Puts the fragment in the container, in place of what was there. */
    public void putContentToFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
