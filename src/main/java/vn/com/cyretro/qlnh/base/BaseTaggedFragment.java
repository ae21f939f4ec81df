package vn.com.cyretro.qlnh.base;

/**
 * vn.com.cyretro.qlnh.butterbase.BaseFragment (layout by getLayout, tag by getTAG, views set up in
 * initView) under the name that some fragments extend.
 */
public abstract class BaseTaggedFragment extends vn.com.cyretro.qlnh.butterbase.BaseFragment {
}
