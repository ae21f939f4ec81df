package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.PromotionSelectionAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.object.MyPromotion;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;

/**
 * Dialog chọn chương trình khuyến mãi của sản phẩm
 */
public class PromotionDialog
        extends BaseDialogFragment
{

    private Context context;
    private TextView titleView;
    private ListView promotionListView;
    private PromotionSelectionAdapter adapter;
    private List<MyPromotion> promotions;
    private List<OrderDetail> orderDetails;

    private OnClickDialogListener listener;

    public PromotionDialog() {}

    @SuppressLint("ValidFragment")
    public PromotionDialog(Context context, List<OrderDetail> orderDetails) {
        try {
            this.orderDetails = orderDetails;
            this.context = context;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setOnClickDialogListener(OnClickDialogListener listener){
        this.listener = listener;
    }

    /**
     * loại bỏ các khuyến mãi cho sản phẩm còn trong danh sách chọn khuyến mãi:
     *   đang chọn trước đó(có trong orderDetail)
     * @param listSalePolicy: danh sách khuyến mãi
     * @return list khuyến mãi sau khi loại
     */
    private List<PromotionDetailByItem> excludeOrderedPromotions(List<PromotionDetailByItem> listSalePolicy) {
        List<PromotionDetailByItem> result = new ArrayList<>();
        //loại bỏ những khuyến mãi đang chọn trước đó
        if (orderDetails != null) {
            for (PromotionDetailByItem policy : listSalePolicy) {
                boolean hasAdded = true;
                for (int j = orderDetails.size() - 1; j >= 0; j--) {
                    OrderDetail orderDetail = orderDetails.get(j);
                    // Nếu khuyến mãi đã có trong orderDetail => không thêm vào kết quả
                    String parentItemId = orderDetail.getItemID();
                    // Order details with an empty item id never match, so a policy is dropped only
                    // by a detail that names its item.
                    if (!TextUtils.isEmpty(parentItemId) && policy.getInventoryItemID().equals(parentItemId) && policy.getPromotionID().equals(orderDetail.getPromotionID())) {
                        hasAdded = false;
                        break;
                    }
                }

                if (hasAdded) {
                    result.add(policy);
                }
            }
        }
        return result;
    }

    /**
     * lấy danh sách chi tiết đơn hàng có khuyến mãi không còn nằm trong danh sách được chọn
     * @param listSalePolicy: khuyến mãi được chọn từ dialog
     * @return chi tiết đơn hàng của khách
     */
    private List<OrderDetail> getUnmatchedOrderDetails(List<PromotionDetailByItem> listSalePolicy) {
        List<OrderDetail> result = new ArrayList<>();
        if (orderDetails != null && !orderDetails.isEmpty()) {
            // Both loops walk backwards so that listSalePolicy.remove(j) does not shift the
            // indexes still to be visited.
            for (int i = orderDetails.size() - 1; i >= 0; i--) {
                boolean hasAdded = true;
                OrderDetail parent = orderDetails.get(i);
                String parentItemId = parent.getItemID();
                // Only details with an item id take part; details without one are never returned,
                // even when unmatched.
                boolean isOption = !TextUtils.isEmpty(parentItemId);
                // so sánh với danh sách khuyến mãi được chọn
                if (isOption) {
                    for (int j = listSalePolicy.size() - 1; j >= 0; j--) {
                        if (listSalePolicy.get(j).getInventoryItemID().equals(parentItemId) && listSalePolicy.get(j).getPromotionID().equals(parent.getPromotionID())) {
                            hasAdded = false;
                            // nếu không bật tính năng Khuyến mãi theo khung giờ thì loại bỏ khỏi danh sách được chọn
                            if (!PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                                // Removing the matched policy here means the
                                // excludeOrderedPromotions call made later on the same list no
                                // longer sees it.
                                listSalePolicy.remove(j);
                            }
                            break;
                        }
                    }
                    if (hasAdded) {
                        result.add(parent);
                    }
                }
            }
        }
        return result;
    }

    /**
     * cập nhật lại giá trị chọn/bỏ chọn khuyến mãi, sản phẩm
     */
    private void updateSelections() {
        //cập nhật lại giá trị chọn/bỏ chọn khuyến mãi, sản phẩm
        if (orderDetails != null) {
            //chọn những khuyến mãi khách đã áp dụng cho sản phẩm đó
            for (int i = 0; i < orderDetails.size(); i++) {
                OrderDetail orderDetail = orderDetails.get(i);
                for (int j = 0; j < adapter.getCount(); j++) {
                    PromotionDetailByItem policy = adapter.getItem(j);
                    // getItemID and getPromotionID are dereferenced without a null check, so each
                    // order detail must carry both values here.
                    if (orderDetail.getItemID().equals(policy.getInventoryItemID())
                            && orderDetail.getPromotionID().equals(policy.getPromotionID())) {
                        policy.setSelected(true);
                        // Neu khong phai trang thai NOT_SEND hoac soluong phuc vu > 0 thi khong cho sua tren header
                        if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND
                                || orderDetail.getServedQuantity() > 0
                                || orderDetail.isChildServed()) {
                            // Once set, unCheck is never cleared in this method; one sent or
                            // served detail keeps the policy locked.
                            policy.setUnCheck(true);
                        }
                    }
                }
            }

            //cập nhật trạng thái header theo các mặt hàng cùng khuyến mãi
            for (int i = 0; i < adapter.getCount(); i++) {
                PromotionDetailByItem item = adapter.getItem(i);
                if (item.isHeader()) {
                    for (int j = i + 1; j < adapter.getCount(); j++) {
                        PromotionDetailByItem otherItem = adapter.getItem(j);
                        if (otherItem.isSamePromotion(item)) {
                            if (otherItem.isSelected()) {
                                item.setSelected(true);
                            }
                            if (otherItem.isUnCheck()) {
                                item.setUnCheck(true);
                            }
                        } else {
                            // Jumps the outer loop to the row that ended the run; the loop's i++
                            // then starts from that row, so each row is scanned once per header.
                            // If the run reaches the end of the list, i is not moved and the rows
                            // after the header are scanned again.
                            i = j - 1;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * lấy dữ liệu khuyến mãi
     */
    private void initData() {
        try {
            this.promotions = new ArrayList<>();
            // The empty list set just above is replaced by the query result. It stays empty only
            // if the query throws.
            promotions = SQLitePromotionBL.getInstance().getListMyPromotions();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * khởi tạo khuyến mãi
     **/
    @Override
    public void initView(View view) {
        promotionListView = (ListView) view.findViewById(R.id.dialog_promotion_lvInventoryItem);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        if (promotions != null) {
            for (MyPromotion saPromotion : promotions) {
                if (saPromotion.getListDetailByItems() != null) {
                    // Rows are added in promotion order, so rows of one promotion stay next to
                    // each other, as the header pass in updateSelections expects.
                    adapter.addAll(saPromotion.getListDetailByItems());
                }
            }
        }
        promotionListView.setAdapter(adapter);
        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        titleView.setText(getString(R.string.promotion_label_apply_sale));
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Runs after initView has filled the adapter, because selection matching reads the
            // adapter rows.
            updateSelections(); // cập nhật lại dánh sách chọn view
            adapter.notifyDataSetChanged();
            LinearLayout.LayoutParams parms;
            // When there are more rows than num_promotion, the list gets a fixed height so the
            // dialog stays bounded; otherwise it wraps its content.
            if (adapter.getCount() > getResources().getInteger(R.integer.num_promotion)) {
                parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getInteger(R.integer.height_listview_promotion));
            } else {
                parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            promotionListView.setLayoutParams(parms);
        } catch (Resources.NotFoundException e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_key_btnAccept: // chấp nhận chọn khuyến mãi
                try {
                    List<PromotionDetailByItem> listSalePolicy = adapter.getSelectedItems();
                    if (listSalePolicy != null) {

                        // This must run before excludeOrderedPromotions, because it may remove
                        // entries from listSalePolicy that the second call then never sees.
                        List<OrderDetail> options = getUnmatchedOrderDetails(listSalePolicy);

                        if (listener != null) {
                            listener.clickButtonPositive(excludeOrderedPromotions(listSalePolicy),options);
                        }

                        // When getSelectedItems returns null the dialog stays open and the
                        // listener is not called.
                        dismiss();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            case R.id.dialog_key_btnCancel: //hủy bỏ chọn khuyến mãi
            case R.id.btn_title_dialog_close:
                try {
                    if (listener != null) {
                        listener.clickButtonNegative(0);
                    }
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before initView, which adds the loaded promotions to it.
        adapter = new PromotionSelectionAdapter(getActivity(), this);
        initData(); // lấy dữ liệu khuyến mãi
    }

    @Override
    protected int getDialogWidth() {
        // Example: a 1280 px screen width gives a 768 px dialog.
        return (int) (AppConfig.screenWidth * 0.6);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_promotion;
    }

    @Override
    public String getTAG() {
        return PromotionDialog.class.getSimpleName();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public interface OnClickDialogListener {

        void clickButtonNegative(int requestId);

        void clickButtonPositive(List<PromotionDetailByItem> list, List<OrderDetail> options);
    }
}
