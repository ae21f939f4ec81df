/*
 * Shows a dialog where staff enter a phone number and send it an invitation by SMS, with a radio
 * group that swaps the phone-number area for a bar-code area. initView finds the widgets, wires
 * the accept and close buttons to onClick, and selects the SMS option. Pressing accept runs
 * sendInvitation, which validates the number, checks the network and then calls
 * CommonService.sendMembershipSms. The callback passed to that call shows and hides a progress
 * dialog and turns the JSON reply into one of several messages.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.Introduce5FoodErrorType;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class InviteFiveFoodDialog extends BaseDialogFragment {

	//widget
	TextView titleText;              /*Header for invite 5Food dialog*/
	LinearLayout closeButton;        /*Close this dialog*/
	RelativeLayout phoneNumberLayout;/*Display Phone number layout*/
	EditText phoneNumberInput;       /*Input phone number*/
	Button acceptButton;             /*Accept invited customer to install 5Food*/
	RadioGroup sendTypeGroup;        //send using the SMS or Bar code
	RadioButton sendSmsRadio;
	RadioButton scanBarCodeRadio;
	LinearLayout barCodeLayout;      //Display bar code

	private int dialogWidth;         //dialog width

    /**
     * Validate input value
     * @param phone: number phone
     * @return : true: if it valid. otherwise, return false
     */
	private boolean validatePhoneNumber(String phone) {
		// Blank input is rejected first with its own message, so the length check below only sees
		// text that has some content.
		if (CommonUtils.isNullOrBlank(phone)) {
			new MessageDialog2(getContext(),getString(R.string.introduce_5food_msg_number_phone_must_not_be_empty)).show();
			phoneNumberInput.requestFocus();
			return false;
		}

		/*check length*/
		if (phone.length() < 9 || phone.length() > 11) {
			// Only lengths of 9 to 11 characters pass; for example, an 8-character entry lands
			// here, and the caret moves to the end so the user can keep typing.
			new MessageDialog2(getContext(),getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
			phoneNumberInput.setSelection(phoneNumberInput.length());
			phoneNumberInput.requestFocus();
			return false;
		}

		return true;
	}

	/**
     * Send an invitation message to the entered phone number
	 */
	private void sendInvitation() {
		// The text is sent exactly as typed, because validation checks only blankness and length.
		final String phoneNumber = phoneNumberInput.getText().toString();
		if(validatePhoneNumber(phoneNumber)){

            //check internet here
			if(!CommonUtils.isNetworkAvailable(MyApplication.getInstance())){
				// With no network a message is shown and the method returns before any progress
				// dialog or request is created.
				new MessageDialog2(getActivity(),
						getString(R.string.common_msg_no_internet)).show();
				return;
			}

			//initialize for progress dialog
			final ProgressDialog progressDialog = new ProgressDialog(getActivity());
			// The dialog is only built here; it appears when the service calls onStartService. It
			// cannot be cancelled by back or an outside touch, so it stays until onFinish or
			// onResponse dismisses it.
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);


		/*send an invitation*/
			CommonService.getInstance().sendMembershipSms(phoneNumber, 1, new CommunicateService() {
				@Override
				public void onStartService() {
					try {
					//show progress dialog here
						if(progressDialog != null){
							progressDialog.show();
						}

					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				@Override
				public void onFinish() {
					try {

                /*dismiss progress dialog when finish service**/
						if(progressDialog != null){
							progressDialog.dismiss();
						}

					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Volley errors and service errors both end in the same generic message.
					new MessageDialog2(getActivity(),getString(R.string.common_msg_something_were_wrong)).show();
				}

				@Override
				public void onErrorService(String errorMessage) {
					new MessageDialog2(getActivity(),getString(R.string.common_msg_something_were_wrong)).show();
				}

				@Override
				public void onResponse(JSONObject response) {

			       /*dismiss progress dialog when have response from service**/
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						// A non-empty reply is parsed by Gson into FiveFoodServiceOutput; a null
						// result or an empty reply falls back to the generic error message.
						if (!TextUtils.isEmpty(response.toString())) {
							FiveFoodServiceOutput fiveFoodServiceOutput = GsonHelper.getDefaultGson().fromJson(response.toString(), FiveFoodServiceOutput.class);
							if (fiveFoodServiceOutput != null) {
								if (fiveFoodServiceOutput.isSuccess()) {
									new MessageDialog2(getActivity(), getString(R.string.introduce_5food_msg_send_message_success)).show();
									// On success the field is cleared so the next number can be
									// entered.
									phoneNumberInput.setText(null);
								} else {
									// The error code maps to an Introduce5FoodErrorType; only the
									// maximum-sent and already-installed types get their own
									// message, and a code with no mapping shows the generic
									// message.
									Introduce5FoodErrorType introduce5FoodErrorType = Introduce5FoodErrorType.getIntroduce5FoodErrorType(fiveFoodServiceOutput.getErrorType());
									if (introduce5FoodErrorType != null) {
										if (introduce5FoodErrorType == Introduce5FoodErrorType.MAXIMIUM_SEND_NUMBER) {
											new MessageDialog2(getActivity(), getString(R.string.introduce_5food_msg_you_sent_number_message_maximum)).show();
										} else if (introduce5FoodErrorType == Introduce5FoodErrorType.CUSTOMER_INSTALLER_5FOOD_APP) {
											new MessageDialog2(getActivity(), getString(R.string.introduce_5food_msg_customer_installed_5food_app)).show();
										}
									} else
										new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
								}
							} else
								new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
							// After any parsed reply, success included, focus returns to the field
							// with the caret at its end.
							phoneNumberInput.requestFocus();
							phoneNumberInput.setSelection(phoneNumberInput.length());
						} else {
							new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
						}

					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				@Override
				public String getTag() {
					return "SendMessageIntroduce";
				}
			});

		}
	}

	/**
	 * Init widget for this dialog
	 * @param view
	 */
	@Override
	protected void initView(View view) {
		try {
            //textview title
			titleText = (TextView) view.findViewById(R.id.tv_dialog_title);
            //close icon
			closeButton = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
			//phone number input
			phoneNumberInput = (EditText)  view.findViewById(R.id.etNumberPhone);
			//phone number layout
			phoneNumberLayout = (RelativeLayout)  view.findViewById(R.id.lnPhoneNumber);
            //accept button
			acceptButton = (Button) view.findViewById(R.id.dialog_key_btnAccept);
			//bar code layout
			barCodeLayout = (LinearLayout) view.findViewById(R.id.lnBarCode);
			//send type
			sendTypeGroup = (RadioGroup) view.findViewById(R.id.radGroup);
			//radio SMS
			sendSmsRadio = (RadioButton) view.findViewById(R.id.radSendSMSInvitation5Food);
			//radio Bar code
			scanBarCodeRadio = (RadioButton) view.findViewById(R.id.radScanBarCodeInvitation5Food);

            //accepted button
			acceptButton.setOnClickListener(this);
            //close button
			closeButton.setOnClickListener(this);

			//switch between SMS and bar code
			sendTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					/*clear all text input*/
					phoneNumberInput.setText("");

					// Each switch first clears the input above. Choosing bar code shows
					// barCodeLayout, hides the phone area and hides the keyboard; choosing SMS
					// does the reverse without touching the keyboard.
					switch (checkedId)
					{
						case R.id.radScanBarCodeInvitation5Food:

							barCodeLayout.setVisibility(View.VISIBLE);
							phoneNumberLayout.setVisibility(View.GONE);

							/*hide keyboard*/
							SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), phoneNumberInput);
							break;
						case R.id.radSendSMSInvitation5Food:
							phoneNumberLayout.setVisibility(View.VISIBLE);
							barCodeLayout.setVisibility(View.GONE);
							break;
					}
				}
			});

			/*Init UI for this Dialog*/
			sendSmsRadio.setChecked(true);
			// The listener is registered before sendSmsRadio is checked on the line above, so that
			// check runs onCheckedChanged and the dialog opens with the phone area visible and the
			// bar-code area hidden.
			scanBarCodeRadio.setChecked(false);
			titleText.setText(R.string.introduce_5food_title_introduce_5food);
			acceptButton.setText(R.string.introduce_5food_title_send);
			try {
				// Focus and the keyboard are requested 300 ms later through the field's message
				// queue, not during initView itself.
				phoneNumberInput.postDelayed(new Runnable() {
					@Override
					public void run() {
						phoneNumberInput.requestFocus();
						SoftKeyboardHelper.showKeyboard(getActivity(), phoneNumberInput);
					}
				}, 300);
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		} catch (Exception e){
			CommonUtils.logException(e);
		}
	}

	@Override
	public void onClick(View v) {
		// The close and cancel ids share one path that hides the keyboard and then dismisses;
		// accept goes to sendInvitation, and any other id is ignored.
		switch (v.getId()) {
			case R.id.btn_title_dialog_close:
			case R.id.dialog_key_btnCancel:
				try {
					SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
					dismiss();
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
				break;
			case R.id.dialog_key_btnAccept:
				sendInvitation();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		try{
			// The phone field is emptied before the base class tears down the view.
			phoneNumberInput.setText(null);
		} catch (Exception e){
			CommonUtils.logException(e);
		}
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		try{
			if(getDialog() != null && getDialog().getWindow() != null){
				if(dialogWidth == 0){
					dialogWidth = getDialogWidth();
				}
			}
		} catch (Exception e){
			CommonUtils.logException(e);
		}
	}

	/**
	 * Creates a new instance of this dialog
	 */
	public static InviteFiveFoodDialog newInstance() {
		// The dialog takes no arguments, so no Bundle is attached.
		return new InviteFiveFoodDialog();
	}

	@Override
	protected int getDialogWidth() {
		// 60% of AppConfig.screenWidth, truncated; for example 1000 gives 600.
		return (int)(AppConfig.screenWidth * 0.6);
	}

	@Override
	protected int getLayout() {
		return R.layout.dialog_invitation_5food;
	}

	@Override
	public String getTAG() {
		return InviteFiveFoodDialog.class.getSimpleName();
	}
}
