package printsetting;

import vn.com.cyretro.qlnh.butterbase.BaseFragment;

/**
 * Base of the kitchen tickets that are laid out to be captured and printed: the app's butterbase
 * fragment (getLayout, initView, getTAG).
 */
public abstract class BaseBillFragment extends BaseFragment {
}
