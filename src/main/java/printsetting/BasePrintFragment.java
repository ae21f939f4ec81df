package printsetting;

import vn.com.cyretro.qlnh.butterbase.BaseFragment;

/**
 * Base of the on-screen kitchen ticket previews of the print settings: the app's butterbase
 * fragment (getLayout, initView, getTAG).
 */
public abstract class BasePrintFragment extends BaseFragment {
}
