/*
 * Lets the user pick one employee to take over a set of orders and bookings that the caller
 * supplies. initView fills a searchable list with the employees that the local store allows for
 * the cached user and branch. Tapping a row stores that employee and enables OK. On OK, the
 * supplied items are split into order IDs and booking IDs. A permission then picks the path:
 * either the server is asked to hand over and the local data is saved after it answers, or the
 * local records are updated directly. setHandOverOrderList must be called before the views are
 * built, and the optional callback from setIHandOverCallBack fires on success before the dialog
 * closes.
 */
package vn.com.cyretro.qlnh.module.handoverorder.dialog;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteEmployee;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.db.BookingDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.module.handoverorder.adapter.RecycleViewTakeOverOrderAdapter;
import vn.com.cyretro.qlnh.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnh.object.HandOverOrderData;
import vn.com.cyretro.qlnh.object.service.SavingOrderDataResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.HandOverOrderParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.util_common.ExceptionUtils;

public class TakeOverOrderDialog extends BaseDialogFragment {

    @BindView(R.id.edSearch)
    AutoCompleteForRecycleViewAllOrder autoCompleteSearch;
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.imgSearch)
    ImageView imgSearch;
    @BindView(R.id.imgBtnClearSearchText)
    ImageView imgBtnClearSearchText;
    @BindView(R.id.rcTakeOver)
    RecyclerView rcTakeOver;

    /**
     * One adapter serves both the RecyclerView and the search box, and it holds the index of the
     * selected row.
     */
    private RecycleViewTakeOverOrderAdapter mTakeOverOrderAdapter;
    /**
     * Set by the latest row tap and null until then; onAccept does nothing while it is null.
     */
    private EmployeeBase mEmployeeBase;
    /**
     * Items to hand over, supplied from outside; initView reads it for the title count and
     * onAccept splits it into IDs.
     */
    private List<HandOverOrder> handOverOrderList;
    /**
     * Optional; when null, a successful handover only dismisses the dialog.
     */
    private IHandOverCallBack mIHandOverCallBack;

    public static TakeOverOrderDialog newInstance() {
        return new TakeOverOrderDialog();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_take_over_order;
    }

    @Override
    protected int getDialogWidth() {
        try {
            boolean isTab = getResources().getBoolean(R.bool.isTab);
            // On tablets the width is 60 percent of AppConfig.screenWidth, so a value of 1000
            // gives 600 pixels. On phones, or when reading the resource fails, the dialog fills
            // the width.
            return isTab ? (int) (AppConfig.screenWidth * 0.6) : ViewGroup.LayoutParams.MATCH_PARENT;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initView(View rootView) {
        try {
            // Tapping outside or pressing back closes the dialog without handing anything over.
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            imgBack.setVisibility(View.GONE);
            btnOk.setBackgroundResource(getResources().getBoolean(R.bool.isTab) ? R.drawable.selector_btn_blue_enable : R.drawable.selector_btn_blue_enable_no_corners);
            // OK stays disabled until a row tap has set mEmployeeBase.
            btnOk.setEnabled(false);
            // The count goes into the title only for a non-empty list; with three items the format
            // argument is 3, and otherwise the layout's own title stays.
            if (handOverOrderList != null && !handOverOrderList.isEmpty()) {
                String handOverTitle = getString(R.string.handover_order_takeover_title, handOverOrderList.size());
                tvTitle.setText(handOverTitle);
            }
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                    false);
            rcTakeOver.setLayoutManager(manager);
            rcTakeOver.setHasFixedSize(true);
            mTakeOverOrderAdapter = new RecycleViewTakeOverOrderAdapter(getContext());
            rcTakeOver.setAdapter(mTakeOverOrderAdapter);
            mTakeOverOrderAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    try {
                        // The previous index is read before setSelected overwrites it, so both the
                        // old row and the new row can be redrawn and the highlight moves.
                        int lastPosition = mTakeOverOrderAdapter.getSelected();
                        mTakeOverOrderAdapter.setSelected(position);
                        mEmployeeBase = mTakeOverOrderAdapter.getItem(position);
                        btnOk.setEnabled(true);
                        mTakeOverOrderAdapter.notifyItemChanged(lastPosition);
                        mTakeOverOrderAdapter.notifyItemChanged(position);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // Without a cached user ID the list stays empty, so no row can be tapped and OK never
            // enables.
            if (CommonUtils.getCachedUserId() != null) {
                List<EmployeeBase> lstEmployeeAllowed = SQLiteEmployee.getInstance().getAllEmployeeForOrderHandover(CommonUtils.getCachedUserId(), CommonUtils.getCachedBranchId());
                if (lstEmployeeAllowed != null) {
                    // The same employee list is given as the adapter's original list and as its
                    // rows; the search box is then wired to this adapter and to the RecyclerView.
                    mTakeOverOrderAdapter.setListOriginal(lstEmployeeAllowed);
                    mTakeOverOrderAdapter.addAll(lstEmployeeAllowed);
                    autoCompleteSearch.setAdapter(mTakeOverOrderAdapter);
                    autoCompleteSearch.setRecyclerView(rcTakeOver);
                    autoCompleteSearch.setupSearch(true, new OnKeySearchChange() {
                        @Override
                        public void textSearchAction(int length, String _txtSearch) {
                            try {
                                // A non-empty search text shows the clear button in place of the
                                // search icon; empty text swaps them back.
                                if (!TextUtils.isEmpty(_txtSearch)) {
                                    imgBtnClearSearchText.setVisibility(View.VISIBLE);
                                    imgSearch.setVisibility(View.GONE);
                                } else {
                                    imgBtnClearSearchText.setVisibility(View.GONE);
                                    imgSearch.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onFinish(int number) {
                        }
                    }, getActivity());
                    // Fix the list height to its first measured height
                    rcTakeOver.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LinearLayout.LayoutParams lpHeight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rcTakeOver.getMeasuredHeight());
                                rcTakeOver.setLayoutParams(lpHeight);
                            } catch (Exception e) {
                                ExceptionUtils.handleException(e);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnOk)
    void onAccept(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
            if (handOverOrderList != null && mEmployeeBase != null) {
                List<String> listOrderHandOver = new ArrayList<>();
                List<String> listBookingHandOver = new ArrayList<>();
                for (HandOverOrder handOverOrder : handOverOrderList) {
                    // An item with an empty order ID counts as a booking. For example, items
                    // (order A) and (no order, booking B) give orders [A] and bookings [B].
                    if (TextUtils.isEmpty(handOverOrder.getOrderID())) {
                        listBookingHandOver.add(handOverOrder.getBookingID());
                    } else {
                        listOrderHandOver.add(handOverOrder.getOrderID());
                    }
                }
                // With the mobile order save permission, the handover goes through the server;
                // otherwise only local records are changed.
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                    handOverOrderViaService(listOrderHandOver, listBookingHandOver);
                } else {
                    handOverOrderViaSynchronize(listOrderHandOver, listBookingHandOver);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * handOverOrderOrBookingByRefID builds the local data to save before the request is sent. The
     * request carries the employee's ID, full name and both ID lists. On a response, the saved
     * orders and bookings are written, the callback fires and the dialog closes.
     */
    private void handOverOrderViaService(List<String> listOrderHandOver, List<String> listBookingHandOver) {
        try {
            final HandOverOrderData handOverOrderData = SQLiteEmployee.getInstance().handOverOrderOrBookingByRefID(mEmployeeBase, listOrderHandOver, listBookingHandOver);
            // The progress dialog cannot be cancelled, so the user waits for onResponse or
            // onError.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.show();
            HandOverOrderParam handOverOrderParam = new HandOverOrderParam();
            handOverOrderParam.setUserID(mEmployeeBase.getEmployeeID());
            handOverOrderParam.setUserName(mEmployeeBase.getFullName());
            handOverOrderParam.setListOrderID(listOrderHandOver);
            handOverOrderParam.setListBookingID(listBookingHandOver);
            CommonService.getInstance().handOverOrder(handOverOrderParam, new IRequestListener<SavingOrderDataResult>() {
                @Override
                public void onResponse(SavingOrderDataResult data) {
                    try {
                        progressDialog.dismiss();
                        try {
                            // Orders and bookings are saved in one transaction. endTransaction
                            // runs in finally, so the writes commit only if
                            // setTransactionSuccessful was reached.
                            MSDBManager.getSingleton().database.beginTransaction();
                            if (handOverOrderData != null) {
                                if (handOverOrderData.getOrderBaseToSyncList() != null) {
                                    OrderDB.getInstance().saveData(handOverOrderData.getOrderBaseToSyncList(), false);
                                }
                                if (handOverOrderData.getBookingBaseToSyncList() != null) {
                                    BookingDB.getInstance().saveData(handOverOrderData.getBookingBaseToSyncList(), false);
                                }
                            }
                            MSDBManager.getSingleton().database.setTransactionSuccessful();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        } finally {
                            MSDBManager.getSingleton().database.endTransaction();
                        }
                        // The callback and dismiss still run when the save above threw, because
                        // the inner catch only logs.
                        if (mIHandOverCallBack != null) {
                            mIHandOverCallBack.onHandOverSuccess();
                        }
                        dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String functionName) {
                    try {
                        progressDialog.dismiss();
                        MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog2.show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
            MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong));
            messageDialog2.show();
        }
    }

    /**
     * Only local records are reassigned. The callback and dismiss run only when
     * updateEmployeeByListID returns true; on false the dialog stays open with no message.
     */
    private void handOverOrderViaSynchronize(List<String> listOrderHandOver, List<String> listBookingHandOver) {
        try {
            boolean result = SQLiteEmployee.getInstance().updateEmployeeByListID(mEmployeeBase, listOrderHandOver, listBookingHandOver);
            if (result) {
                if (mIHandOverCallBack != null) {
                    mIHandOverCallBack.onHandOverSuccess();
                }
                dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnCancel)
    void onCancel() {
        try {
            SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @OnClick(R.id.imgBtnClearSearchText)
    void onClearSearchText() {
        try {
            autoCompleteSearch.clearText();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgSearch)
    void onClickSearch() {
        try {
            autoCompleteSearch.requestFocus();
            autoCompleteSearch.setSelection(0);
            CommonUtils.showKeyboard(autoCompleteSearch, getActivity());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Must be called before the dialog's views are initialised, since initView reads this list for
     * the title.
     */
    public void setHandOverOrderList(List<HandOverOrder> handOverOrderList) {
        this.handOverOrderList = handOverOrderList;
    }

    public void setIHandOverCallBack(IHandOverCallBack iHandOverCallBack) {
        this.mIHandOverCallBack = iHandOverCallBack;
    }

    /**
     * Notified once a handover succeeds, just before the dialog dismisses itself.
     */
    public interface IHandOverCallBack {
        void onHandOverSuccess();
    }


    @Override
    public String getTAG() {
        return TakeOverOrderDialog.class.getSimpleName();
    }
}
