/*
 * Hosts the quick-service order list. The layout is inflated, ButterKnife binds the back button,
 * and a new ListOrderFragment is placed in the container. The back button goes through
 * onBackPressed.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.content.Intent;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;

public class ListOrderActivity extends BaseActivity {
	@BindView(R.id.imgBtnBack)
	ImageButton mImgBtnBack;

	@Override
	public int getLayout() {
		return R.layout.activity_list_order_quick_services;
	}

	@Override
	public void onCreateData() {
	}

	@Override
	public void initView() {
		ButterKnife.bind(this);
	}

	@Override
	public void onViewCreated() {
		// Using replace rather than add keeps a single fragment in the container if this runs
		// again.
		ListOrderFragment listOrderFragment = new ListOrderFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.order_quick_services_container, listOrderFragment)
				.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the base implementation.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@OnClick(R.id.imgBtnBack)
	void onClickBack() {
		onBackPressed();
	}
}
