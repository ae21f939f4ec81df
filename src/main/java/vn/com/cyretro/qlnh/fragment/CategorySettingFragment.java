/*
 * Settings menu with three entries: inventory items, inventory item categories and item additions.
 * For the item and category entries, checkPermissionAndOpen decides whether role data is fetched
 * first. With the Vietnamese national setting and a supervisor role, it needs the network, shows a
 * blocking progress dialog, requests the food-permission dictionary and passes the returned
 * mappings to the opened screen as a JSON extra. Any failure along that path shows a no-connection
 * dialog instead of opening anything. Other users go straight to the screen without role data.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.InventoryItemActivity;
import vn.com.cyretro.qlnh.InventoryItemAdditionSettingActivity;
import vn.com.cyretro.qlnh.InventoryItemCategoryActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.service.CheckRoleManageInventoryResponse;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.PermissionOfRoleInSubSystemMaping;

public class CategorySettingFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Taken from the root view in initView; openInventoryScreen starts activities with it, so
	 * initView must have run first.
	 */
	private Context context;

	@Override
	protected int getLayout() {
		return R.layout.fragment_category_setting;
	}

	@Override
	protected void initView(View v) {
		try {
			context = v.getContext();

			LinearLayout lnMenu = v.findViewById(R.id.lnMenu);
			lnMenu.setOnClickListener(this);

			LinearLayout lnMenuGroup = v.findViewById(R.id.lnMenuGroup);
			lnMenuGroup.setOnClickListener(this);

			LinearLayout lnMenuAddition = v.findViewById(R.id.lnMenuAddition);
			lnMenuAddition.setOnClickListener(this);

			// The additions entry is hidden under the Vietnamese national setting, though its
			// click handler stays attached.
			if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
				lnMenuAddition.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
				case R.id.lnMenuGroup:
					checkPermissionAndOpen(MenuType.InventoryItemCategory);
					break;
				case R.id.lnMenu:
					// kiểm tra quyền của user
					checkPermissionAndOpen(MenuType.InventoryItem);
					break;
				case R.id.lnMenuAddition:
					// The additions screen opens without any permission check.
					Intent intent = new Intent(requireActivity(), InventoryItemAdditionSettingActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Only supervisors under the Vietnamese national setting need a server round trip; every other
	 * user opens the screen immediately.
	 */
	private void checkPermissionAndOpen(MenuType type) {
		if (PermissionManager.getInstance().isVietnamNational() && CommonUtils.hasSupervisorRole()) {
			boolean isOnline = CommonUtils.isNetworkAvailable(getContext());
			// When offline, no request is made; the user only sees the no-connection dialog.
			if (isOnline) {
				final ProgressDialog prgDialog = new ProgressDialog(getContext());
				// Not cancelable, so the user cannot start another request before a callback
				// dismisses it.
				prgDialog.setCancelable(false);
				prgDialog.setMessage(getString(R.string.coupon_msg_please_wait));
				prgDialog.show();
				CommonService.getInstance().getDictionaryFoodPermissions(new CommunicateService() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							prgDialog.dismiss();
							if (response != null) {
								Gson gson = GsonHelper.getDefaultGson();
								CheckRoleManageInventoryResponse data = gson.fromJson(response.toString(), CheckRoleManageInventoryResponse.class);
								// Only a response that parses and reports success opens the
								// screen; a null body, an unsuccessful result or a parse exception
								// all fall back to the no-connection dialog.
								if (data != null && data.isSuccess()) {
									openInventoryScreen(type, data.getPermissionOfRoleInSubSystemMapings());
								} else {
									showNoConnectDialog(type);
								}
							} else {
								showNoConnectDialog(type);
							}
						} catch (Exception e) {
							CommonUtils.logException(e);
							showNoConnectDialog(type);
						}
					}

					@Override
					public void onErrorService(String message) {
						// Service errors and Volley errors are handled the same way: the progress
						// dialog is dismissed and the no-connection dialog is shown.
						prgDialog.dismiss();
						showNoConnectDialog(type);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						prgDialog.dismiss();
						showNoConnectDialog(type);
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onStartService() {

					}

					@Override
					public String getTag() {
						return null;
					}
				});
			} else {
				showNoConnectDialog(type);
			}
		} else {
			// Null role data means no extra is attached to the intent.
			openInventoryScreen(type, null);
		}
	}

	/**
	 * InventoryItem opens the item activity and any other value opens the category activity. The
	 * role list is serialised with Gson under KEY_ROLE_DATA only when it is non-empty, so an empty
	 * list behaves like null.
	 */
	private void openInventoryScreen(MenuType type, List<PermissionOfRoleInSubSystemMaping> data) {
		try {
			if (type == MenuType.InventoryItem) {
				Intent intent = new Intent(context, InventoryItemActivity.class);
				if (data != null && data.size() > 0) {
					intent.putExtra("KEY_ROLE_DATA", GsonHelper.getDefaultGson().toJson(data));
				}
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, InventoryItemCategoryActivity.class);
				if (data != null && data.size() > 0) {
					intent.putExtra("KEY_ROLE_DATA", GsonHelper.getDefaultGson().toJson(data));
				}
				context.startActivity(intent);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Informational dialog with a single close button; both button callbacks do nothing, so
	 * closing it just returns to this menu.
	 */
	private void showNoConnectDialog(MenuType type) {
		try {
			OnClickDialogListener clickDialogListener = new OnClickDialogListener() {
				@Override
				public void clickButtonPositive(int requestCode) {

				}

				@Override
				public void clickButtonNegative(int requestCode) {
				}
			};
			final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
					getString(R.string.assistant_no_connect),
					getResources().getString(R.string.common_btn_close),
					getResources().getString(R.string.common_dialog_btn_cancel),
					clickDialogListener);
			// Hides the second button so that only the close button remains.
			confirmDialog.setHideCancelButton(true);
			confirmDialog.setTitleText(getString(R.string.url_app));
			confirmDialog.show(getChildFragmentManager());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Selects which activity openInventoryScreen starts.
	 */
	enum MenuType {
		InventoryItem,
		InventoryItemCategory
	}
}
