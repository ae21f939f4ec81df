/*
 * Container that hosts child screens in the frag_receipt_first_root frame, starting with
 * AllReceiptFragment when the activity is created. Its methods add, show, hide or remove order,
 * weigh-item and booking screens, each found again by a child tag equal to its class's simple
 * name. isTab, read from resources, decides whether removeFragment acts at all. mainActivity is
 * set only when the host is a MainActivity and is told when the weigh-item screen is shown;
 * showInvoice instead expects a MobileTabMainActivity host.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;

public class ReceiptFragment extends BaseFragment implements  View.OnClickListener {

	private boolean isReady = false;

	private MainActivity mainActivity;

	/**
	 * Read in onActivityCreated; until then, and on layouts where it is false, removeFragment does
	 * nothing.
	 */
	private boolean isTab;

	@Override
	protected int getLayout() {
		return R.layout.fragment_receipt;
	}


	@Override
	protected void initView(View v) {
	}

	public boolean isReady() {
		return isReady;
	}

	@Override
	public void onClick(View v) {
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			isTab = getResources().getBoolean(R.bool.isTab);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Replace clears whatever already occupies the frame before adding the receipt list.
            ft.replace(R.id.frag_receipt_first_root, new AllReceiptFragment(), AllReceiptFragment.class.getSimpleName());
            ft.commit();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// Any other host leaves mainActivity null, which toggleWeighItemFragment checks before
			// calling it.
			if(context instanceof MainActivity){
				mainActivity = (MainActivity) context;
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Returns null when no fragment is held under this tag.
	 */
	public AddOrderFragment getAddOrderFragment() {
		return (AddOrderFragment) getChildFragmentManager().findFragmentByTag(AddOrderFragment.class.getSimpleName());
	}

	public WeighItemFragment getWeighItemFragment() {
		return (WeighItemFragment) getChildFragmentManager().findFragmentByTag(WeighItemFragment.class.getSimpleName());
	}

	public AddBookingFragment getAddBookingFragment() {
		try {
			return (AddBookingFragment) getChildFragmentManager().findFragmentByTag(AddBookingFragment.class.getSimpleName());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return null;
	}


	/**
	 * Hides the order screen rather than removing it, so getAddOrderFragment still finds it
	 * afterwards.
	 */
	public void removeOrderFragment() {
		AddOrderFragment fragment = getAddOrderFragment();
		if (fragment != null) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.hide(fragment);
			ft.commit();
		}
	}

	public void removeFragment(Fragment fragment) {
		try {
			// Acts only on tablet layouts; elsewhere the fragment stays attached.
			if (isTab) {
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				if (fragment != null) {
					ft.remove(fragment);
					ft.setTransition(8194);
					ft.commit();
				}
			}

		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}


	public void showOrderFragment(Order order) {
		// A null order is ignored and no transaction is started.
		if (order == null) {
			return;
		}
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		AddOrderFragment previous = getAddOrderFragment();
		if (previous != null) {
			ft.remove(previous);
		}
        AddOrderFragment addOrderFragment = new AddOrderFragment(false, order, null, SourceScreen.NONE);
        // Any earlier order screen is removed, so only one instance is held under this tag and
        // lookups by tag return it.
        ft.add(R.id.frag_receipt_first_root, addOrderFragment, AddOrderFragment.class.getSimpleName());
        // Allows committing after state has been saved, at the cost that this change may be lost
        // if the state is later restored.
        ft.commitAllowingStateLoss();
	}


	/**
	 * Requires the host to be a MobileTabMainActivity; there is no try here, so a failed cast
	 * reaches the caller.
	 */
	public void showInvoice(SAInvoice saInvoice) {
		((MobileTabMainActivity) getActivity()).putContentToFragment(ProvisionalReceiptFragment.newInstance(saInvoice));
	}

	/**
	 * Adds the weigh screen on the first call and shows the existing one on later calls; it never
	 * hides it. The host is notified in both cases.
	 */
	public void toggleWeighItemFragment() {
		try {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			WeighItemFragment fragment = getWeighItemFragment();
			if (fragment == null) {
                ft.add(R.id.frag_receipt_first_root, WeighItemFragment.newInstance(), WeighItemFragment.class.getSimpleName());
                ft.commit();
			} else {
                ft.show(fragment);
                ft.commit();
			}
			if (mainActivity != null) {
				mainActivity.onWeighItemShown();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Adds on top of whatever is in the frame; any earlier booking screen under the same tag is
	 * not removed here.
	 */
	public void showBookingFragment(AddBookingFragment fragment) {
		try {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.frag_receipt_first_root, fragment, AddBookingFragment.class.getSimpleName());
            ft.commit();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

}
