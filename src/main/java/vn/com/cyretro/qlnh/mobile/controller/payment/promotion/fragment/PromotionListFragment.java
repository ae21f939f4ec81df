/*
 * Lets the user tick or untick promotions on the payment screen and applies each choice to the
 * payment activity's invoice. A toggle arrives in onSelectPromotion, where a ticked promotion is
 * checked against the handler's rules. Birthday promotions first resolve the customer's birthday
 * and may ask for confirmation. applyPromotion then passes the promotion to the activity's
 * promotion handler, whose callbacks show dialogs and edit the handler's invoice detail list in
 * place. Handler, order, invoice and promotion list all come from PaymentActivity in initViews,
 * and most changes end with a payment refresh and a list redraw.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.promotion.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import presenter.PromotionPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import app.promotion.PromotionLimitResult;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.dialog.ConfirmApplyBirthdayPromotionDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialogV2;
import vn.com.cyretro.qlnh.dialog.SelectInvoiceDetailTimeSlotPromotionDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PromotionTarget;
import vn.com.cyretro.qlnh.fragment.PaymentOptionFragment.IAcceptApplyPromotion;
import vn.com.cyretro.qlnh.mobile.adapter.PromotionAdapter;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.controller.payment.promotion.IPromotionPresenter;
import vn.com.cyretro.qlnh.mobile.controller.payment.promotion.IPromotionView;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.util_common.ViewUtils;

/**
 * Serves both as the MVP view and as the adapter's selection listener, so the adapter built in
 * initViews can report ticks and unticks back to onSelectPromotion.
 */
public class PromotionListFragment extends MvpFragmentBase<IPromotionView> implements IPromotionView, PromotionAdapter.IOnSelectPromotion {
    /**
     * Built in initData and handed to the MVP base through getPresenter; nothing else in this
     * class calls it directly.
     */
    private IPromotionPresenter presenter;
    @BindView(R.id.rcvPromotion)
    RecyclerView rcvPromotion;
    private PromotionAdapter adapter;
    /**
     * Taken from PaymentActivity in initViews. It owns the invoice detail list that the apply
     * callbacks and removePromotionInvoiceDetails change in place.
     */
    private IPromotionHandler promotionHandler;
    /**
     * Order and invoice are read from the activity in initViews, and the birthday flow reads both,
     * so that flow relies on initViews having run with an activity attached.
     */
    private Order order;
    private SAInvoice saInvoice;

    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;

    @BindView(R.id.dialog_key_btnAccept)
    Button dialogKeyBtnAccept;

    @BindView(R.id.dialog_key_btnCancel)
    Button dialogKeyBtnCancel;
    Unbinder unbinder;
    /**
     * Set true on the first toggle and not reset anywhere in this class; the accept button uses it
     * as one of the conditions for asking for confirmation before leaving.
     */
    private boolean promotionChanged = false;

    /**
     * Serializes, with the app's default Gson, what a manager needs to approve a birthday
     * promotion: invoice and order identifiers, table name, and customer name and phone. It adds a
     * new Promotion holding only the chosen one's ID, name, type and target, with the description
     * stored beside it rather than inside that copy. It reads saInvoice and order, so both must
     * already be set.
     */
    private String buildBirthdayPromotionRequest(Promotion promotion) {
        RequestConfirmManagerParam.RequestConfirmUsingBirthdayPromotion payload = new RequestConfirmManagerParam.RequestConfirmUsingBirthdayPromotion();
        payload.refID = this.saInvoice.getRefID();
        payload.orderID = this.order.getOrderID();
        payload.orderNo = this.order.getOrderNo();
        payload.refNo = this.saInvoice.getRefNo();
        payload.tableName = this.saInvoice.getTableName();
        payload.promotion = new Promotion();
        payload.promotion.setPromotionID(promotion.getPromotionID());
        payload.promotion.setPromotionName(promotion.getPromotionName());
        payload.description = promotion.getDescription();
        payload.promotion.setPromotionType(promotion.getPromotionType());
        payload.promotion.setPromotionObject(promotion.getPromotionObject());
        payload.customerName = this.saInvoice.getCustomerName();
        payload.customerTel = this.saInvoice.getTel();
        return GsonHelper.getDefaultGson().toJson(payload);
    }

    /**
     * Xoá suất ăn tặng kèm
     */
    private void removePromotionInvoiceDetails(List<SAInvoiceDetail> saInvoiceDetailList) {
        // Works in two passes. First, each promotion line (non-null promotion ID) in the handler's
        // list whose parent ID matches that of any given detail is marked DELETE and collected.
        // Then the collected lines are removed, because removing inside the indexed scan would
        // shift later lines past the index. A null or empty input removes nothing, and any
        // exception is logged and swallowed.
        try {
            List<SAInvoiceDetail> tmpList = new ArrayList<>();
            if (saInvoiceDetailList != null && saInvoiceDetailList.size() > 0) {
                for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                    for (int i = 0; i < promotionHandler.getSAInvoiceDetailList().size(); i++) {
                        SAInvoiceDetail item = promotionHandler.getSAInvoiceDetailList().get(i);
                        if (item.getPromotionID() != null && StringUtils.equals(item.getParentID(), saInvoiceDetail.getParentID())) {
                            item.setEEditMode(EditMode.DELETE);
                            tmpList.add(item);
                        }
                    }
                }
            }

            // Kiểm tra xem có danh sách cần xoá không
            if (!tmpList.isEmpty()) {
                for (SAInvoiceDetail invoiceDetail : tmpList) {
                    promotionHandler.getSAInvoiceDetailList().remove(invoiceDetail);
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PromotionListFragment deletePromotionInvoiceDetail");
        }
    }

    /**
     * Leaves the payment screen with the clear-on-back flag false; the accept button passes it as
     * the confirm action of the cancel-order dialog.
     */
    private static void finishWithoutSaving(PaymentActivity activity) {
        activity.setClearPaymentOnBack(false);
        activity.onBackPressed();
    }

    /**
     * Hiển thị hộp thoại xác nhận huỷ đơn hàng
     */
    private void showConfirmCancelOrderDialog(ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog) {
        // Reads the order from the activity rather than the order field; nothing happens when the
        // fragment is not attached.
        if (getActivity() != null) {
            Order order = ((PaymentActivity) getActivity()).getOrder();
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false,
                    true, getString(R.string.confirm_edit_order_draff_bill), getString(R.string.confirm_edit_order_login_draff_bill));
            confirmCancelOrderDialog.setConfirmListener(iConfirmOrderDialog);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        }
    }

    /**
     * Hands the promotion to the shared handler, with the second argument false, and reacts
     * through callbacks. Each outcome either ticks the promotion and refreshes the payment
     * (applyDone) or unticks it and says why. An exception while starting the apply is only
     * logged.
     */
    private void applyPromotion(Promotion promotion) {
        try {
            promotionHandler.applyPromotion(promotion, false, new IPromotionHandler.IApplyPromotionProcess() {
                /**
                 * Áp dụng khuyến mại xong
                 */
                @Override
                public void applyDone() {
                    // Marks the promotion applied, resets the handler's promotion detail state,
                    // then asks the activity to recompute the invoice, so the redrawn list and the
                    // new totals agree. The item-selection paths below also finish here.
                    promotion.setChecked(true);
                    promotionHandler.resetSAPromotionInvoiceDetail();
                    if (getActivity() != null) {
                        //Tính toán lại hoá đơn
                        ((PaymentActivity) getActivity()).refreshPayment();
                    }
                    adapter.notifyDataSetChanged();
                }

                /**
                 * Hiển thị hộp thoại xác nhận ghi đè hoá đơn
                 */
                @Override
                public void showDialogConfirmReplace(String message, OnClickDialogListener listener) {
                    // The handler supplies both the message and the listener that decides on the
                    // replacement; this fragment only hosts the dialog under a fixed title.
                    ConfirmDialog dialog = new ConfirmDialog(getContext(), message, listener);
                    dialog.setTitleText("CUKCUK");
                    dialog.show(getChildFragmentManager());
                }

                @Override
                public void showMessageError() {
                    // Shows the generic not-applicable message and unticks the entry so the list
                    // stops showing it as applied.
                    MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.take_bill_invoice_not_apply_promotion));
                    messageDialog.show();
                    promotion.setChecked(false);

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void showMessagePromotionLimitInvalid(PromotionLimitResult result) {
                    // A null result changes nothing, not even the tick. Otherwise the entry is
                    // unticked first and the message is chosen by result type; for example, an
                    // InvoiceLimitExceeded with limit 3 formats its text with "3". Any other
                    // result type gets the generic error dialog.
                    if (result == null) return;

                    promotion.setChecked(false);
                    adapter.notifyDataSetChanged();

                    if (result instanceof PromotionLimitResult.InvoiceLimitExceeded) {
                        int maxApply = ((PromotionLimitResult.InvoiceLimitExceeded) result).limit;
                        String message = getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(maxApply));
                        MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes), message, false)
                                .show(getChildFragmentManager(), "MessageDialog");
                    } else if (result instanceof PromotionLimitResult.CustomerLimitExceeded) {
                        int maxApply = ((PromotionLimitResult.CustomerLimitExceeded) result).limit;
                        String message = getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(maxApply));
                        MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes), message, false)
                                .show(getChildFragmentManager(), "MessageDialog");
                    } else if (result instanceof PromotionLimitResult.NoCustomerLimit) {
                        String message = getString(R.string.promotion_limit_msg_customer_is_empty);
                        MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes), message, false)
                                .show(getChildFragmentManager(), "MessageDialog");
                    } else {
                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.common_msg_error));
                        messageDialog.show();
                    }
                }

                @Override
                public void showPaymentDonateItemPickerDialog(List<PromotionDetailByItem> list, PaymentDonateItemPickerDialog.Listener listener) {
                    // The picker gets the candidate items and the handler's current invoice detail
                    // list; the handler's listener receives the user's choice.
                    PaymentDonateItemPickerDialog paymentDonateItemPickerDialog = new PaymentDonateItemPickerDialog(list);
                    paymentDonateItemPickerDialog.setInvoiceDetails(promotionHandler.getSAInvoiceDetailList());
                    paymentDonateItemPickerDialog.setListener(listener);
                    paymentDonateItemPickerDialog.show(getChildFragmentManager());
                }

                @Override
                public void showSelectPromotionApplyDialog(List<SAInvoiceDetail> data) {
                    // Attaches promotional lines to parent invoice lines. A candidate whose item
                    // appears on exactly one non-promotion line is attached automatically.
                    // Candidates with no matching line, or with several, go to a picker so the
                    // user chooses. Both paths replace earlier promotion lines of those parents
                    // and end in applyDone, and errors are logged and swallowed.
                    try {
                        List<SAInvoiceDetail> listAutoAdd = new ArrayList<>();
                        for (SAInvoiceDetail invoiceDetail : data) {
                            // Counts non-promotion lines with the same item ID and remembers the
                            // last one seen; that line is treated as the parent only when the
                            // count is exactly one.
                            int countDetail = 0;
                            SAInvoiceDetail parent = null;
                            for (SAInvoiceDetail detail : promotionHandler.getSAInvoiceDetailList()) {
                                if (CommonUtils.isNullOrBlank(detail.getPromotionID()) && StringUtils.equals(invoiceDetail.getItemID(), detail.getItemID())) {
                                    countDetail++;  //  đếm tổng số lượng dòng detail theo item
                                    parent = detail;
                                }
                            }
                            if (countDetail == 1) {   //    khi có 1 dòng detail (k có cấp con)
                                // Turns the candidate into a child line: its parent ID becomes the
                                // parent's detail ID, it is marked ADD, its item ID is cleared and
                                // it takes the parent's unit price. The amount is quantity times
                                // that price via PreciseNumber; for example, quantity 2 at 30000
                                // gives 60000.
                                invoiceDetail.setParentID(parent.getRefDetailID());//  set ref_detail_id cho ParentID
                                invoiceDetail.setEEditMode(EditMode.ADD);
                                invoiceDetail.setItemID(null);
                                invoiceDetail.setUnitPrice(parent.getUnitPrice());//  gán đơn giá theo dòng cha
                                //  tính lại thành tiền
                                invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getQuantity(), parent.getUnitPrice()).getValue());
                                listAutoAdd.add(invoiceDetail);
                            }

                        }
                        // Auto-attached candidates are taken out, so only lines that still need a
                        // choice remain; when none remain, no picker is shown.
                        data.removeAll(listAutoAdd);

                        if (data.size() > 0) { // Xuất hiện hộp thoại chọn món

                            // The picker receives the remaining candidates and the full detail
                            // list; unlike the other dialogs here, it is shown on the parent
                            // fragment manager.
                            SelectInvoiceDetailTimeSlotPromotionDialog dialog = SelectInvoiceDetailTimeSlotPromotionDialog.newInstance(data, promotionHandler.getSAInvoiceDetailList());
                            dialog.setOnSelectListener(new SelectInvoiceDetailTimeSlotPromotionDialog.ISelectTimeSlotPromotion() {
                                @Override
                                public void onSelectFinish(List<SAInvoiceDetail> listSelected) {
                                    try {
                                        if (listAutoAdd.size() > 0) {
                                            // Merges the auto-attached lines into the user's picks
                                            // so both are placed together.
                                            listSelected.addAll(listAutoAdd);
                                        }
                                        // Existing promotion lines of the same parents are removed
                                        // first, so re-applying does not leave old and new lines
                                        // side by side.
                                        removePromotionInvoiceDetails(listSelected);
                                        if (!CommonUtils.isListEmpty(listSelected)) {
                                            for (SAInvoiceDetail invoiceDetail : listSelected) {
                                                // Inserts each new line directly after the
                                                // non-promotion line whose detail ID equals its
                                                // parent ID, keeping children under their parents.
                                                // The size is re-read on every pass because each
                                                // insertion grows the list.
                                                for (int i = 0; i < promotionHandler.getSAInvoiceDetailList().size(); i++) {
                                                    SAInvoiceDetail detail = (promotionHandler.getSAInvoiceDetailList()).get(i);
                                                    if (CommonUtils.isNullOrBlank(detail.getPromotionID()) && TextUtils.equals(detail.getRefDetailID(), invoiceDetail.getParentID())) {
                                                        promotionHandler.getSAInvoiceDetailList().add(i + 1, invoiceDetail);
                                                    }
                                                }
                                            }
                                        }
                                        // Finishes like a direct apply: ticks the promotion,
                                        // resets handler state, refreshes the payment and redraws.
                                        applyDone();
                                    } catch (Exception e) {
                                        CommonUtils.logExceptionWithMessage(e, "PromotionListFragment onSelectFinish");
                                    }
                                }
                            });
                            dialog.show(getParentFragmentManager());
                        } else {
                            // When no picker is needed, the auto-attached lines are cleared and
                            // placed the same way as in onSelectFinish before applyDone.
                            if (listAutoAdd.size() > 0) {
                                removePromotionInvoiceDetails(listAutoAdd);
                                if (!CommonUtils.isListEmpty(listAutoAdd)) {
                                    for (SAInvoiceDetail invoiceDetail : listAutoAdd) {
                                        for (int i = 0; i < promotionHandler.getSAInvoiceDetailList().size(); i++) {
                                            SAInvoiceDetail detail = (promotionHandler.getSAInvoiceDetailList()).get(i);
                                            if (CommonUtils.isNullOrBlank(detail.getPromotionID()) && TextUtils.equals(detail.getRefDetailID(), invoiceDetail.getParentID())) {
                                                promotionHandler.getSAInvoiceDetailList().add(i + 1, invoiceDetail);
                                            }
                                        }
                                    }
                                }
                            }
                            applyDone();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logExceptionWithMessage(ex, "PromotionListFragment showSelectPromotionApplyDialog");
                    }
                }

                /**
                 * Bỏ check promotion --> không áp dụng được nữa
                 */
                @Override
                public void unCheckPromotion() {
                    // Unticks and resets handler state without a payment refresh, unlike
                    // unCheckPromotionUnUse below.
                    promotion.setChecked(false);
                    promotionHandler.resetSAPromotionInvoiceDetail();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void unCheckPromotionUnUse() {
                    // Lets the handler reset the ticks across the adapter's whole list, then
                    // resets its promotion details and recomputes the payment.
                    resetPromotionCheckBoxes();
                    promotionHandler.resetSAPromotionInvoiceDetail();
                    if (getActivity() != null) {
                        ((PaymentActivity) getActivity()).refreshPayment();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PromotionListFragment tryApplyPromotion");
        }
    }

    /**
     * Delegates to the handler with the adapter's current list; failures are printed and ignored.
     */
    private void resetPromotionCheckBoxes() {
        try {
            List<Promotion> data = adapter.getPromotions();
            promotionHandler.resetCheckBoxPromotion(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kiểm tra ngày sinh của khách hàng có đúng ko
     */
    private void validateCustomerBirthDate(Date customerBirthday, Promotion checkedPromotion, String promotionName, IAcceptApplyPromotion acceptApplyPromotion) {
        // Decides whether the customer's birthday satisfies the promotion. If so, it continues the
        // apply at once through the callback; otherwise it asks the user through a dialog. A null
        // birthday counts as not matching, so the dialog appears.
        try {
            Calendar customerBirthDay = Calendar.getInstance();   //  Ngày sinh của khách hàng
            Calendar currentDate = Calendar.getInstance();        //  Ngày hiện tại
            currentDate.setTime(new Date());
            boolean isBirthday = false;
            if (customerBirthday != null) {
                customerBirthDay.setTime(customerBirthday);
                boolean dayMeetRequirement = customerBirthDay.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH)
                        && customerBirthDay.get(Calendar.DAY_OF_MONTH) == currentDate.get(Calendar.DAY_OF_MONTH);
                boolean monthMeetRequirement = customerBirthDay.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH);
                // BIRTHDAY_ON_DAY needs both month and day to equal today's, BIRTHDAY_IN_MONTH
                // only the month, and any other target passes. For example, a birthday of 5 March
                // checked on 20 March fails the day rule but passes the month rule.
                isBirthday = checkedPromotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_ON_DAY ? dayMeetRequirement
                        : checkedPromotion.getEPromotionObject() != PromotionTarget.BIRTHDAY_IN_MONTH || monthMeetRequirement;
            }

            //  Hiển thị hộp thoại xác nhận áp dụng khuyến mại cho ngày sinh

            if (!isBirthday) {
                // The positive and close buttons abandon the apply. The negative button is the
                // path that can still continue it, subject to the permission checks below.
                ConfirmApplyBirthdayPromotionDialog dialog = ConfirmApplyBirthdayPromotionDialog.newInstance(
                        getString(R.string.dialog_confirm_apply_birthday_promotion, promotionName));
                dialog.setOnDialogButtonClickListener(new ConfirmApplyBirthdayPromotionDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        if (acceptApplyPromotion != null)
                            acceptApplyPromotion.onQuitCheckApply();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        try {
                            // When birthday promotions need confirmation, it goes either through
                            // ConfirmCancelOrderDialog, whose confirm continues the apply, or,
                            // with on-app manager confirmation on, through a manager request.
                            // Without that permission setting, the apply continues straight away.
                            if (PermissionManager.getInstance().isBirthdayPromotionConfirm()) {
                                if (!PermissionManager.getInstance().isOnAppManagerConfirm()) {
                                    ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), promotionName);
                                    dialog.setConfirmListener(() -> continueApply(acceptApplyPromotion));
                                    dialog.show(getChildFragmentManager());
                                } else {
                                    // The request carries the JSON from
                                    // buildBirthdayPromotionRequest; success continues the apply,
                                    // while cancel or rejection abandons it.
                                    RequestManagerConfirmDialogV2.newInstance(RequestConfirmManagerParam.EnumConfirmType.KEEP_USING_BIRTHDAY_PROMOTION, buildBirthdayPromotionRequest(checkedPromotion))
                                            .setRequestReason(getString(R.string.request_manager_confirm_waiting_msg_confirm_keep_apply_promotion))
                                            .setConfirmCallback(new RequestManagerConfirmDialogV2.IConfirmRequestCallback() {
                                                @Override
                                                public void onCredentialSuccess() {
                                                    if (acceptApplyPromotion != null) {
                                                        acceptApplyPromotion.onContinueCheckApply();
                                                    }
                                                }

                                                @Override
                                                public void onCancelOrReject() {
                                                    if (acceptApplyPromotion != null) {
                                                        acceptApplyPromotion.onQuitCheckApply();
                                                    }
                                                }
                                            })
                                            .show(getChildFragmentManager());
                                }
                            } else {
                                if (acceptApplyPromotion != null) {
                                    acceptApplyPromotion.onContinueCheckApply();
                                }
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onCloseButtonClick() {
                        if (acceptApplyPromotion != null)
                            acceptApplyPromotion.onQuitCheckApply();
                    }

                    // Null-safe wrapper that the confirm lambda uses to continue the apply.
                    private void continueApply(IAcceptApplyPromotion acceptApplyPromotion) {
                        if (acceptApplyPromotion != null) {
                            acceptApplyPromotion.onContinueCheckApply();
                        }
                    }
                });
                dialog.show(getChildFragmentManager());
            } else {
                //  Tiếp tục áp dụng khuyến mại
                if (acceptApplyPromotion != null) {
                    // Birthday matches, so the caller's continue callback runs without any dialog.
                    acceptApplyPromotion.onContinueCheckApply();
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PromotionListFragment validateCustomerBirthDate");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_promotion_list;
    }

    @Override
    protected BasePresenter<IPromotionView> getPresenter() {
        // The cast succeeds only if the object created in initData is a BasePresenter.
        return (BasePresenter<IPromotionView>) presenter;
    }

    @Override
    public IPromotionView getMvpView() {
        return this;
    }

    @Override
    protected void initData() {
        presenter = new PromotionPresenter();

    }

    @Override
    protected void initViews() {
        try {
            // Binding must come first, since the views used below and by the click handlers are
            // injected here; the Unbinder is kept for onDestroyView.
            unbinder = ButterKnife.bind(this, mRootView);
            adapter = new PromotionAdapter(this, getActivity());
            rcvPromotion.setAdapter(adapter);
            rcvPromotion.setLayoutManager(new LinearLayoutManager(getContext()));

            if (getActivity() != null) {
                PaymentActivity activity = (PaymentActivity) getActivity();

                promotionHandler = activity.getPromotionHandler();
                // Asks the handler to clone the invoice info before any promotion on this screen
                // is toggled.
                promotionHandler.cloneInvoiceInfo();
                final List<Promotion> list = activity.getPromotions();
                if (list != null && !list.isEmpty()) {
                    // Ticks are reset through the handler before the list reaches the adapter; a
                    // null or empty list leaves the adapter empty and shows the placeholder.
                    promotionHandler.resetCheckBoxPromotion(list);
                    adapter.addAll(list);
                    llEmpty.setVisibility(View.GONE);
                } else {
                    llEmpty.setVisibility(View.VISIBLE);
                }
                // Read after the list setup, so an exception above leaves order and saInvoice
                // unset; that exception is only printed.
                order = activity.getOrder();
                saInvoice = activity.getInvoice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in initViews.
        unbinder.unbind();
    }

    @OnClick(R.id.dialog_key_btnAccept)
    public void onDialogKeyBtnAcceptClicked() {
        try {
            ViewUtils.disableViewTemporary(dialogKeyBtnAccept);
            if (getActivity() != null) {
                PaymentActivity activity = (PaymentActivity) getActivity();
                // Confirmation is asked only when a promotion was toggled, the user lacks the
                // admin role, the confirm-on-tax/fee/voucher-change option is on, and the activity
                // reports the payment ready. An admin, for example, leaves at once even after
                // changes; otherwise the screen closes with the flag false.
                if (promotionChanged && !CommonUtils.hasAdminRole()
                        && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && activity.isPaymentReady()) {
                    showConfirmCancelOrderDialog(() -> finishWithoutSaving(activity));
                } else {
                    activity.setClearPaymentOnBack(false);
                    activity.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.dialog_key_btnCancel)
    public void onDialogKeyBtnCancelClicked() {
        try {
            // Cancel sets the clear-on-back flag true before going back, the opposite of accept.
            ViewUtils.disableViewTemporary(dialogKeyBtnCancel);
            if (getActivity() != null) {
                ((PaymentActivity) getActivity()).setClearPaymentOnBack(true);
                ((PaymentActivity) getActivity()).onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectPromotion(Promotion promotion) {
        try {
            // Recorded before any check, so even a toggle that ends unticked counts as a change
            // for the accept button.
            promotionChanged = true;
            if (promotionHandler != null) {
                if (promotion.isChecked()) {
                    //  Kiểm tra điều kiện áp dụng
                    final boolean[] canApplyPromotion = {false};
                    // One-element arrays let the anonymous callbacks below store results, because
                    // Java lets inner classes capture only effectively final locals.
                    final boolean[] meetConditionPromotion = {false};

                    //  Kiểm tra nếu là loại khuyến mại sinh nhật
                    if (promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_ON_DAY || promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_IN_MONTH) {
                        // Chooses the error text for the birthday kind; it is shown when no
                        // customer is found and passed on as the name shown by the confirmation
                        // dialogs.
                        String promotionName = null;
                        if (promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_ON_DAY)
                            promotionName = getString(R.string.error_customer_birthdate_not_meet_requirement);
                        else if (promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_IN_MONTH)
                            promotionName = getString(R.string.error_customer_birthmonth_not_meet_requirement);

                        // Nếu khách hàng chưa được cập nhật ngày sinh thì cập nhật lại
                        if (saInvoice.getCustomerID() != null && saInvoice.getCustomerBirthday() == null) {
                            // If the invoice has a customer ID but no birthday, the birthday is
                            // filled in from the local customer store. If there is no customer ID
                            // but there is a phone number, the customer is found by phone and both
                            // ID and birthday are copied. Either way the invoice object itself is
                            // updated.
                            Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(saInvoice.getCustomerID());
                            if (customer != null && customer.getBirthday() != null) {
                                saInvoice.setCustomerBirthday(customer.getBirthday());
                            }
                        } else if (saInvoice.getCustomerID() == null && !TextUtils.isEmpty(saInvoice.getCustomerTel())) {
                            Customer customer = SQLiteCustomerBL.getInstance().findCustomerByTel(saInvoice.getCustomerTel());
                            if (customer != null) {
                                saInvoice.setCustomerID(customer.getCustomerID());
                                saInvoice.setCustomerBirthday(customer.getBirthday());
                            }

                        }

                        // Still no customer after the lookups, so the birthday cannot be checked:
                        // the message is shown and the entry unticked.
                        if (saInvoice.getCustomerID() == null) {
                            //Ngày sinh của khách hàng không thoả mãn
                            MessageDialog2 messageDialog = new MessageDialog2(getActivity(), promotionName);
                            messageDialog.show();
                            promotion.setChecked(false);
                        } else {
                            //  Kiểm tra ngày sinh của khách hàng
                            if (promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_ON_DAY) {
                                // The two birthday branches differ only in the rule
                                // validateCustomerBirthDate applies; their callbacks run the same
                                // handler checks.
                                validateCustomerBirthDate(saInvoice.getCustomerBirthday(), promotion, promotionName, new IAcceptApplyPromotion() {
                                    @Override
                                    public void onContinueCheckApply() {
                                        // Both handler checks run even if the first fails. The
                                        // promotion is applied only when both pass and is unticked
                                        // otherwise; the refresh and redraw follow either way.
                                        canApplyPromotion[0] = promotionHandler.checkPromotionCanApply(promotion, true);
                                        //  Kiểm tra điều kiện các dòng chi tiết hoá đơn

                                        meetConditionPromotion[0] = promotionHandler.checkSAInvoiceDetailCondition(promotion, true);
                                        if (canApplyPromotion[0] && meetConditionPromotion[0]) {
                                            //  áp dụng khuyến mại
                                            applyPromotion(promotion);
                                        } else {
                                            promotion.setChecked(false);
                                        }
                                        if (getActivity() != null) {
                                            //Tính toán lại hoá đơn
                                            ((PaymentActivity) getActivity()).refreshPayment();
                                        }
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onQuitCheckApply() {
                                        // The confirmation was abandoned, so the entry is unticked
                                        // and the payment refreshed to drop the promotion.
                                        promotion.setChecked(false);
                                        if (getActivity() != null) {
                                            //Tính toán lại hoá đơn
                                            ((PaymentActivity) getActivity()).refreshPayment();
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            } else if (promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_IN_MONTH) {
                                //  Hiển thị xác nhận ngày sinh khách hàng
                                validateCustomerBirthDate(saInvoice.getCustomerBirthday(), promotion, promotionName, new IAcceptApplyPromotion() {
                                    @Override
                                    public void onContinueCheckApply() {
                                        // Same two checks as the on-day branch, applied once the
                                        // month rule or the confirmation lets the apply continue.
                                        canApplyPromotion[0] = promotionHandler.checkPromotionCanApply(promotion, true);
                                        //  Kiểm tra điều kiện các dòng chi tiết hoá đơn
                                        meetConditionPromotion[0] = promotionHandler.checkSAInvoiceDetailCondition(promotion, true);
                                        if (canApplyPromotion[0] && meetConditionPromotion[0]) {
                                            //  áp dụng khuyến mại
                                            applyPromotion(promotion);
                                        } else {
                                            promotion.setChecked(false);
                                        }
                                        if (getActivity() != null) {
                                            //Tính toán lại hoá đơn
                                            ((PaymentActivity) getActivity()).refreshPayment();
                                        }
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onQuitCheckApply() {
                                        // Abandoned month confirmation ends the same way: untick,
                                        // refresh and redraw.
                                        promotion.setChecked(false);
                                        if (getActivity() != null) {
                                            //Tính toán lại hoá đơn
                                            ((PaymentActivity) getActivity()).refreshPayment();
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    } else {    //  Trường hợp còn lại
                        //Kiểm tra từng loại khuyến mại
                        canApplyPromotion[0] = promotionHandler.checkPromotionCanApply(promotion, true);
                        //  Kiểm tra điều kiện các dòng chi tiết hoá đơn

                        meetConditionPromotion[0] = promotionHandler.checkSAInvoiceDetailCondition(promotion, true);
                        // Non-birthday promotions get the same two handler checks synchronously;
                        // failure just unticks.
                        if (canApplyPromotion[0] && meetConditionPromotion[0]) {
                            //  áp dụng khuyến mại
                            applyPromotion(promotion);
                        } else {
                            promotion.setChecked(false);
                        }
                    }
                } else {
                    // An untick removes the promotion from the handler by ID; no dialog is
                    // involved.
                    promotionHandler.removePromotion(promotion.getPromotionID());
                }
                // Runs right after the branch above, even while a birthday dialog is still open,
                // so the payment is recomputed now and again later from the dialog callbacks.
                if (getActivity() != null) {
                    //Tính toán lại hoá đơn
                    ((PaymentActivity) getActivity()).refreshPayment();
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unticks only the first entry with a matching ID, then redraws. It changes the display only,
     * leaving the handler's applied promotions untouched; a null or empty list returns early
     * without a redraw.
     */
    public void uncheckPromotion(String promotionID) {
        try {
            List<Promotion> list = adapter.getPromotions();
            if (list == null || list.isEmpty()) return;
            for (Promotion promotion : list) {
                if (TextUtils.equals(promotionID, promotion.getPromotionID())) {
                    promotion.setChecked(false);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
