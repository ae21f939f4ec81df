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

/**
 * Hosts the receipt list in frag_receipt_first_root. The order, weighing and booking screens are
 * stacked into that same container, each found again by its class simple name as the tag.
 */
public class ReceiptFragment extends BaseFragment implements  View.OnClickListener {

	private boolean isReady = false;

	private MainActivity mainActivity;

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
			// isTab is only set here. removeFragment does nothing until this has run, and on
			// phones it does nothing at all.
			isTab = getResources().getBoolean(R.bool.isTab);
			FragmentTransaction ft = getChildFragmentManager().m();
            // The list fragment is placed under its class name as the tag, in the same container
            // the later screens use.
            ft.s(R.id.frag_receipt_first_root, new AllReceiptFragment(), AllReceiptFragment.class.getSimpleName());
            ft.i();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// mainActivity stays null under other hosts. toggleWeighItemFragment checks for that
			// before notifying.
			if(context instanceof MainActivity){
				mainActivity = (MainActivity) context;
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	public AddOrderFragment getAddOrderFragment() {
		// Returns null when no fragment with this tag has been added.
		return (AddOrderFragment) getChildFragmentManager().j0(AddOrderFragment.class.getSimpleName());
	}

	public WeighItemFragment getWeighItemFragment() {
		return (WeighItemFragment) getChildFragmentManager().j0(WeighItemFragment.class.getSimpleName());
	}

	public AddBookingFragment getAddBookingFragment() {
		try {
			return (AddBookingFragment) getChildFragmentManager().j0(AddBookingFragment.class.getSimpleName());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return null;
	}


	public void removeOrderFragment() {
		AddOrderFragment fragment = getAddOrderFragment();
		if (fragment != null) {
			FragmentTransaction ft = getChildFragmentManager().m();
			ft.p(fragment);
			ft.i();
		}
	}

	public void removeFragment(Fragment fragment) {
		try {
			if (isTab) {
				FragmentTransaction ft = getChildFragmentManager().m();
				if (fragment != null) {
					ft.q(fragment);
					// 8194 is passed unchanged as the transition value for this removal.
					ft.y(8194);
					ft.i();
				}
			}

		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}


	public void showOrderFragment(Order order) {
		if (order == null) {
			return;
		}
		FragmentTransaction ft = getChildFragmentManager().m();
        AddOrderFragment addOrderFragment = new AddOrderFragment(false, order, null, SourceScreen.NONE);
        // A new order screen is added under the same tag each time. Lookups by tag then return
        // whichever instance the fragment manager finds first.
        ft.c(R.id.frag_receipt_first_root, addOrderFragment, AddOrderFragment.class.getSimpleName());
        ft.j();
	}


	public void showInvoice(SAInvoice saInvoice) {
		((MobileTabMainActivity) getActivity()).putContentToFragment(ProvisionalReceiptFragment.newInstance(saInvoice));
	}

	/**
	 * The weighing screen is added when absent and handled by ft.z when present. The host activity
	 * is told either way.
	 */
	public void toggleWeighItemFragment() {
		try {
			FragmentTransaction ft = getChildFragmentManager().m();
			WeighItemFragment fragment = getWeighItemFragment();
			if (fragment == null) {
                ft.c(R.id.frag_receipt_first_root, WeighItemFragment.newInstance(), WeighItemFragment.class.getSimpleName());
                ft.i();
			} else {
                ft.z(fragment);
                ft.i();
			}
			if (mainActivity != null) {
				mainActivity.onWeighItemShown();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	public void showBookingFragment(AddBookingFragment fragment) {
		try {
			FragmentTransaction ft = getChildFragmentManager().m();
            ft.c(R.id.frag_receipt_first_root, fragment, AddBookingFragment.class.getSimpleName());
            ft.i();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

}
