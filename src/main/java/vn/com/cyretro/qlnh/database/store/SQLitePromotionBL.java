/*
 * Reads promotion data from the local store by calling named stored queries through the default
 * DAL, each with an ordered list of string parameters. getListMyPromotions combines queries: it
 * loads all promotions, fetches their item details in one call, and groups the details per
 * promotion behind a header row. The two by-ID lookups catch errors and return the first row or
 * null. The other getters pass UnsupportedEncodingException to the caller.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.object.MyPromotion;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionBranchApply;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.PromotionQuantityCondition;

public class SQLitePromotionBL {
    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static SQLitePromotionBL INSTANCE;
    private IDAL baseDao;

    private SQLitePromotionBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLitePromotionBL getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new SQLitePromotionBL();
        }

        return INSTANCE;
    }

    /**
     * lấy tất cả chương trình khuyến mãi
     */
    public List<Promotion> getAllPromotion() throws UnsupportedEncodingException {
        List<String> lstValue = new ArrayList<>();
        // Called with no parameters.
        return baseDao.excuteDataTable("dbo.Proc_GetListPromotionByBranchID", lstValue, Promotion.class);
    }

    /**
     * Đếm số chương trình khuyến mãi trong ngày
     */
    public int getCountPromotionOnDay() throws UnsupportedEncodingException {
        List<String> lstValue = new ArrayList<>();
        // Called with no parameters. The scalar result is cast to int.
        return (int) baseDao.excuteScalar("dbo.Proc_GetCounttPromotionInDay", lstValue, null);
    }

    /**
     * Danh sách chương trình khuyến mãi của tôi
     */

    public List<MyPromotion> getListMyPromotions() {
        // This empty list is returned when there are no promotions or no details. Null is returned
        // only when an exception is caught.
        List<MyPromotion> listMyPromotions = new ArrayList<>();
        try {
            List<Promotion> listPromotions = getAllPromotion();
            if (listPromotions == null || listPromotions.isEmpty())
                return listMyPromotions;

            // Promotion IDs are joined with a trailing underscore, so one query fetches the
            // details for all of them. For example, A and B give A_B_.
            StringBuilder strListPromotion = new StringBuilder();
            for (Promotion promotion :
                    listPromotions) {
                strListPromotion.append(promotion.getPromotionID()).append("_");
            }

            List<PromotionDetailByItem> listPromotionDetailByItems
                    = getPromotionDetailByItem(strListPromotion.toString(), "1");
            if (listPromotionDetailByItems == null || listPromotionDetailByItems.isEmpty())
                return listMyPromotions;

            //Lặp để fill danh sách sản phẩm thuộc từng chương trình khuyến mãi
            for (Promotion promotion :
                    listPromotions) {
                MyPromotion myPromotion = new MyPromotion();

                myPromotion.setPromotion(promotion);
                //fill chi tiết chương trình khuyến mại theo mặt hàng
                List<PromotionDetailByItem> listPromotionDetailByItemsByPromotion = new ArrayList<>();
                // Copies the details that belong to this promotion from the combined list into the
                // new per-promotion list.
                InventoryItemListUtils.fillPromotionDetailsByItem(promotion.getPromotionID(), listPromotionDetailByItems, listPromotionDetailByItemsByPromotion);

                //Thêm 1 cái header vào đầu list
                PromotionDetailByItem header = new PromotionDetailByItem();
                header.setHeader(true);
                header.setPromotionName(promotion.getPromotionName());
                header.setPromotionID(promotion.getPromotionID());

                // The header goes at index 0, and the loop below also gives it the promotion name.
                listPromotionDetailByItemsByPromotion.add(0, header);

                //Set name
                if (!listPromotionDetailByItemsByPromotion.isEmpty()) {
                    for (PromotionDetailByItem item :
                            listPromotionDetailByItemsByPromotion) {
                        item.setPromotionName(promotion.getPromotionName());
                    }
                    myPromotion.setListDetailByItems(listPromotionDetailByItemsByPromotion);
                }

                // The header alone makes the size 1, so only promotions with at least one item
                // detail are kept. A promotion with two matching items gives three rows and is
                // kept. One with none is dropped.
                if (myPromotion.getListDetailByItems() != null && myPromotion.getListDetailByItems().size() > 1)
                    listMyPromotions.add(myPromotion);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
            // Any exception, from either query or the grouping, returns null instead of a partial
            // list.
            return null;
        }
        return listMyPromotions;
    }

    /**
     * Lấy chương trình khuyến mãi có áp dụng chi nhánh hay không
     */
    public PromotionBranchApply getPromotionBranchApplyByPromotionID(String promotionID, String branchID) {
        try {
            List<String> lstValue = new ArrayList<>();
            lstValue.add(promotionID);
            lstValue.add(branchID);

            List<PromotionBranchApply> lstPromotionBranchApply = baseDao.excuteDataTable("dbo.Proc_GetPromotionBranchApplyByPromotionAndBranchID", lstValue, PromotionBranchApply.class);
            // Only the first matching row is returned. No rows or a caught exception gives null.
            if (!CommonUtils.isListEmpty(lstPromotionBranchApply)) {
                return lstPromotionBranchApply.get(0);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Lấy khuyến mãi theo id
     */
    public Promotion getPromotionByPromotionID(String promotionID) {
        try {
            List<String> lstValue = new ArrayList<>();
            lstValue.add(promotionID);

            List<Promotion> lstPromotions = baseDao.excuteDataTable("dbo.Proc_SelectPromotion_ByID", lstValue, Promotion.class);
            // Returns the first row if the lookup finds several. No rows or a caught exception
            // gives null.
            if (!CommonUtils.isListEmpty(lstPromotions)) {
                return lstPromotions.get(0);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Lấy chi tiết theo mặt hàng của danh sách chương trình khuyến mại
     */
    public List<PromotionDetailByItem> getPromotionDetailByItem(String lstPromotionId, String lstItem) throws UnsupportedEncodingException {
        List<String> lstValue = new ArrayList<>();
        // getListMyPromotions passes underscore-joined promotion IDs as the first value.
        lstValue.add(lstPromotionId);
        lstValue.add(lstItem);

        return baseDao.excuteDataTable("dbo.Proc_GetListPromotionDetailByListPromotion", lstValue, PromotionDetailByItem.class);
    }

    /**
     * Xác định chi tiết 1 chương trình khuyến mại
     */
    public List<PromotionDetailByItem> getPromotionDetailByItemByPromotionID(String promotionID, String lstItem) throws UnsupportedEncodingException {
        List<String> lstValue = new ArrayList<>();
        lstValue.add(promotionID);
        lstValue.add(lstItem);

        return baseDao.excuteDataTable("dbo.Proc_GetPromotionDetailByItemByPromotionID", lstValue, PromotionDetailByItem.class);
    }

    /**
     * Lấy danh sách các chương trình ưu đãi khi thanh toán
     */
    public List<Promotion> getPromotionForPayment(String currentDate, String currentTimeStamp, String currentDayOfWeek) throws UnsupportedEncodingException {
        List<String> lstValue = new ArrayList<>();
        // Values are passed in the order date, timestamp, day of week, exactly as the caller
        // formatted them.
        lstValue.add(currentDate);
        lstValue.add(currentTimeStamp);
        lstValue.add(currentDayOfWeek);

        return baseDao.excuteDataTable("dbo.Proc_GetPromotionForPayment", lstValue, Promotion.class);
    }

    /**
     * Lấy danh sách chương trình khuyến mãi theo ngày bán
     *
     * @return danh sách chương trình khuyến mãi theo ngày bán
     */
    public List<Promotion> getPromotionForSAInvoiceByRefDate(String refDate) throws UnsupportedEncodingException {
        List<String> lstValue = new ArrayList<>();
        lstValue.add(refDate);

        return baseDao.excuteDataTable("dbo.Proc_GetPromotionForSAInvoiceByRefDate", lstValue, Promotion.class);
    }

    /**
     * Lấy điều kiện số lượng thuộc 1 chương trình khuyến mại
     */
    public List<PromotionQuantityCondition> getPromotionQuantityConditionByPromotionID(String promotionID) throws UnsupportedEncodingException {
        List<String> lstValue = new ArrayList<>();
        lstValue.add(promotionID);

        return baseDao.excuteDataTable("dbo.Proc_GetPromotionQuantityConditionByPromotionID", lstValue, PromotionQuantityCondition.class);
    }

    /**
     * Lấy chi tiết khuyến mại
     */
    public List<PromotionDetailByItem> selectPromotionDetailByItemByPromotionID(String promotionId)
            throws UnsupportedEncodingException {
        List<String> lstValue = new ArrayList<>();
        lstValue.add(promotionId);

        return baseDao.excuteDataTable("dbo.Proc_SelectPromotionDetailByItem_ByPromotionID", lstValue, PromotionDetailByItem.class);
    }
}
