/*
 * Sets up a two-tab screen for one order and exposes that order through getters. onCreateData
 * reads the order ID and location type from the intent and loads the order from the local
 * database. A failed load is logged and leaves order null, so getOrder can return null. initView
 * adds one tab that requests by the partner's customer ID and one that requests by scanning a
 * code, each with an icon that changes when the tab is selected. finishWithResult and finishOk
 * both end the screen with RESULT_OK, with or without the serialized order extension.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.OrderSource;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Phone screen that sends a draft bill request to 5Food for one order, by 5Food ID or by scanning
 * the customer's code (one tab each). It is opened with KEY_BUNDLE_ORDER_ID and
 * KEY_BUNDLE_LOCATION_TYPE; from the check-item screen it returns the order extension as
 * OrderExtensionBaseKEY.
 */
public class SendRequestDraftBill5FoodActivity extends BaseActivity {

    private String orderId;
    /**
     * Null when the database lookup throws.
     */
    private Order order;
    private OrderSource locationType;

    @Override
    public int getLayout() {
        return R.layout.activity_send_request_draft_bill_5food;
    }

    @Override
    public void onCreateData() {
        orderId = getIntent().getStringExtra("KEY_BUNDLE_ORDER_ID");
        locationType = (OrderSource) getIntent().getSerializableExtra("KEY_BUNDLE_LOCATION_TYPE");
        // Errors are logged rather than thrown, so the screen still opens even without its order.
        try {
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.title_toolbar);
        title.setText(getString(R.string.send_request_draft_bill_title));
        ImageView backButton = findViewById(R.id.btnLeft);
        backButton.setImageResource(R.drawable.ic_previous);
        backButton.setOnClickListener(v -> finish());

        // The tab host must be found by its standard android id and set up before any addTab; tab
        // fragments are placed in realtabcontent.
        FragmentTabHost tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Each tab is tagged with its fragment's class name and created with no arguments.
        tabHost.addTab(tabHost.newTabSpec(SendRequestDraftBillBy5FoodIdFragment.class.getName())
                        .setIndicator(createTabIndicator(R.drawable.ic_vector_5food_gray, R.drawable.ic_vector_5food_selected,
                                getString(R.string.send_request_draft_bill_5food_id))),
                SendRequestDraftBillBy5FoodIdFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(SendRequestDraftBillByScanCodeFragment.class.getName())
                        .setIndicator(createTabIndicator(R.drawable.ic_vector_scan_bar_code, R.drawable.ic_vector_scan_bar_code_selected,
                                getString(R.string.send_request_draft_bill_scan_code))),
                SendRequestDraftBillByScanCodeFragment.class, null);
    }

    private View createTabIndicator(int iconUnSelected, int iconSelected, String tabName) {
        View view = getLayoutInflater().inflate(R.layout.view_tab_main, null);
        ImageView tabIcon = view.findViewById(R.id.imgTabIcon);
        TextView tabText = view.findViewById(R.id.tvTabName);
        // States are matched in the order they were added, and a selected tab is also enabled, so
        // the selected icon must be added first or it would never show.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(iconSelected));
        drawable.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(iconUnSelected));
        tabIcon.setImageDrawable(drawable);
        tabText.setText(tabName);
        return view;
    }

    public String getOrderId() {
        return orderId;
    }

    public Order getOrder() {
        return order;
    }

    public OrderSource getLocationType() {
        return locationType;
    }

    /** Returns to the check-item screen with the order extension that the request made. */
    public void finishWithResult(OrderExtensionBase orderExtension) {
        Intent data = new Intent();
        // With a null extension the result is still RESULT_OK, only without the JSON extra, so the
        // receiver has to allow for a missing value.
        if (orderExtension != null) {
            data.putExtra("OrderExtensionBaseKEY", GsonHelper.getGson().toJson(orderExtension));
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Same result code as finishWithResult, but with no data intent.
     */
    public void finishOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
