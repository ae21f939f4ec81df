package vn.com.cyretro.qlnh.dialog;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.OrderSource;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.controller.SendRequestDraftBillBy5FoodIdFragment;
import vn.com.cyretro.qlnh.mobile.controller.SendRequestDraftBillByScanCodeFragment;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Dialog for draft bill on 5Food (5Food ID or BarCode)
 */
public class DraftBillFiveFoodDialog extends BaseDialogFragment{
    private TextView titleText;
    private LinearLayout closeButton;
    private Order order;
    private String orderId;
    private OrderSource locationType;
    private FragmentTabHost tabHost;

    /**
     * Create Tab indicator for fragment tabHost
     * @param iconUnSelected: icon UnSelected for tab
     * @param iconSelected: icon Selected for tab
     * @param tabName: tab Name
     * @return: a view contain icon and name of tab
     */
    private View createTabIndicator(int iconUnSelected, int iconSelected, String tabName) {
        // Inflated without a parent because the tab host attaches the indicator itself.
        final View view = getLayoutInflater().inflate(R.layout.view_tab_main, null);

        /*icon of tab*/
        ImageView imgTabIcon = (ImageView) view.findViewById(R.id.imgTabIcon);

        /*name of tab*/
        TextView tvTabName = (TextView) view.findViewById(R.id.tvTabName);

        StateListDrawable drawable = new StateListDrawable();

        // StateListDrawable uses the first matching state, so selected must come before enabled.
        // In the other order every enabled tab would match first and the selected icon would never
        // show.
        drawable.addState(new int[]{android.R.attr.state_selected},
                getResources().getDrawable(iconSelected));

        drawable.addState(new int[]{android.R.attr.state_enabled},
                getResources().getDrawable(iconUnSelected));

        imgTabIcon.setImageDrawable(drawable);
        tvTabName.setText(tabName);

        return view;
    }

    /**
     * Create a new instance with a order id and location type
     * @param orderId: order ID
     * @param locationType: location type
     * @return: instance of this fragment
     */
    public static DraftBillFiveFoodDialog newInstance(String orderId, OrderSource locationType) {
        /*create new fragment*/
        DraftBillFiveFoodDialog fragment = new DraftBillFiveFoodDialog();

        /*put data into bundle*/
        Bundle bundle = new Bundle();
        // These keys must match the ones read in initView.
        bundle.putString("KEY_BUNDLE_ORDER_ID", orderId);
        bundle.putSerializable("KEY_BUNDLE_LOCATION_TYPE", locationType);

        /*attach data into fragment*/
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Add info for tabHost
     */
    public void setupTabs() {
        try {

            /*create 5Food ID tab*/
            View tabIndicatorId = createTabIndicator(R.drawable.ic_vector_5food_gray, R.drawable.ic_vector_5food_selected, getString(R.string.send_request_draft_bill_5food_id));

            /*create 5Food BarCode tab*/
            View tabIndicatorBarCode = createTabIndicator(R.drawable.ic_vector_scan_bar_code, R.drawable.ic_vector_scan_bar_code_selected, getString(R.string.send_request_draft_bill_scan_code));

            // With no tab host in the layout, the indicators are built but no tabs are added.
            if(tabHost != null){
                // Important: need to use childFragmentManager here!
                tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

                /*add tab 5Food ID*/
                tabHost.addTab(tabHost.newTabSpec(SendRequestDraftBillBy5FoodIdFragment.class.getName())
                        .setIndicator(tabIndicatorId), SendRequestDraftBillBy5FoodIdFragment.class, null);

                /*add tab 5Food BarCode*/
                tabHost.addTab(tabHost.newTabSpec(SendRequestDraftBillByScanCodeFragment.class.getName()).
                        setIndicator(tabIndicatorBarCode), SendRequestDraftBillByScanCodeFragment.class, null);
            }
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        /*textview title*/
        titleText = (TextView) view.findViewById(R.id.tv_dialog_title);

        /*close icon*/
        closeButton = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);

        /*data from arguments*/
        orderId = getArguments().getString("KEY_BUNDLE_ORDER_ID");
        // getArguments() is only set by newInstance; creating this dialog another way makes these
        // reads throw before the try block.
        locationType = (OrderSource) getArguments().getSerializable("KEY_BUNDLE_LOCATION_TYPE");

        // A failure here is only logged, so the dialog can stay open with no tabs or without its
        // order.
        try {
            titleText.setText(getString(R.string.send_request_draft_bill_title));
            closeButton.setOnClickListener(this);

            /*get order*/
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(this.orderId);

            /*init tab for dialog*/
            setupTabs();

            /*send action log*/
            MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "M\u00e0n h\u00ecnh g\u1eedi t\u1ea1m t\u00ednh cho 5Food",
                    "M\u00e0n h\u00ecnh g\u1eedi t\u1ea1m t\u00ednh cho 5Food");

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        /*always hide keyboard*/
        SoftKeyboardHelper.hideKeyboard(getActivity(),v);
        // Only the close button is handled; the keyboard is hidden for any click first.
        switch (v.getId()) {

            /*close dialog*/
            case R.id.btn_title_dialog_close:
                try {
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() != null){
            // Unlike the invite dialog, this one may be dismissed by touching outside or pressing
            // back.
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
    }

    public OrderSource getLocationType() {
        return locationType;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    protected int getDialogWidth() {
        // 55% of AppConfig.screenWidth, truncated; for example 1000 gives 550.
        return (int)(AppConfig.screenWidth * 0.55);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_send_request_draft_bill_5food;
    }

    public Order getOrder() {
        return order;
    }

    @Override
    public String getTAG() {
        return "SendRequestDraftBill5FoodDialog";
    }
}
