package vn.com.cyretro.qlnh.base;

/**
 * Base of a list fragment; it adds nothing to BaseFragment (layout by getLayout, views set up in
 * initView).
 */
public abstract class TimerActivity extends vn.com.cyretro.qlnh.butterbase.BaseFragment {
}
