/*
 * Tracks how many invoices and customers have used each promotion. The record is kept as a JSON
 * LimitPromoInfo in a branch-level, synchronized DBOption whose option ID is "LimitPromo_" plus
 * the promotion ID. saveLimitOption builds and stores that record through buildLimitOption: it
 * adds the invoice, or drops it when the invoice is deleted or cancelled. removeInvoiceFromLimit
 * only drops the invoice, and updateLimitOnChange combines both when an invoice moves to another
 * promotion. checkLimit reads the stored record, counts the candidate invoice in a copy that is
 * never saved, and reports the first limit exceeded. The discount methods turn a percentage rate
 * into a rounded amount and cap it at the promotion's maximum.
 */
package app.promotion;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.DBOptionDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.LimitPromoCustomer;
import vn.com.cyretro.qlnh.object.LimitPromoInfo;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * Quản lý giới hạn CTKM — tạo/xóa LimitPromoInfo option trong DB.
 */
public class PromotionLimitManager {

    // ========== LimitPromo building helpers ==========

    /**
     * Tạo option giới hạn khuyến mãi dựa trên invoice
     */
    private DBOptionBase buildLimitOption(SAInvoice invoice) {
        // Returns null, so nothing gets saved, in four cases: the invoice has no promotion, the
        // promotion is not found locally, the promotion has neither an invoice nor a customer
        // quantity limit, or any step throws.
        try {
            String promotionID = invoice.getPromotionID();
            if (CommonUtils.isNullOrBlank(promotionID)) return null;

            Promotion promotion = SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionID);
            if (promotion == null) return null;
            if (!promotion.isMaxQuantityCustomer() && !promotion.isMaxQuantityInvoice()) return null;

            // One option row per promotion holds the usage record. loadLimitInfo and
            // removeInvoiceFromLimit build the same key, so changing the format in only one place
            // would split the data.
            String optionID = String.format("LimitPromo_%s", promotionID);
            DBOption dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionID(optionID);
            // A missing row gets a new UUID and ADD mode; an existing row keeps its IDs and is
            // marked EDIT instead.
            if (dbOption == null) {
                dbOption = new DBOption();
                dbOption.setDBOptionID(CommonUtils.generateUuid());
                dbOption.setOptionID(optionID);
                dbOption.setEditMode(EditMode.ADD.getValue());
            } else {
                dbOption.setEditMode(EditMode.EDIT.getValue());
            }

            // The branch, sync and branch-option flags are set on every build, whether the row is
            // new or already exists.
            dbOption.setBranchID(CommonUtils.getCachedBranchId());
            dbOption.setIsSynchronizeOption(true);
            dbOption.setBranchOption(true);

            LimitPromoInfo limitPromoInfo = null;
            // An unreadable stored value is logged and treated like an empty one, so a fresh
            // record takes its place on save.
            try {
                String json = dbOption.getOptionValue();
                if (!CommonUtils.isNullOrBlank(json)) {
                    limitPromoInfo = GsonHelper.getDefaultGson().fromJson(json, LimitPromoInfo.class);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

            if (limitPromoInfo == null) {
                limitPromoInfo = new LimitPromoInfo();
                limitPromoInfo.setPromotionID(promotion.getPromotionID());
                limitPromoInfo.setPromotionType(promotion.getPromotionType());
            }

            // A deleted or cancelled invoice must no longer count toward the limit, so its ref ID
            // and customer entry are removed. An invoice in any other state has them added.
            if (invoice.getEEditMode() == EditMode.DELETE
                    || invoice.getEPaymentStatus() == PaymentStatus.CANCELLED) {
                limitPromoInfo.getListSAInvoiceID().remove(invoice.getRefID());
                if (!CommonUtils.isNullOrBlank(invoice.getCustomerID())) {
                    Set<LimitPromoCustomer> setCustomer = limitPromoInfo.getListCustomerInfo();
                    // Only the first customer entry with a matching ref ID is removed. The break
                    // stops iterating right after the removal, because fail-fast sets such as
                    // HashSet throw ConcurrentModificationException if iteration continues after a
                    // change made outside the iterator.
                    for (LimitPromoCustomer lpc : setCustomer) {
                        if (TextUtils.equals(invoice.getRefID(), lpc.getRefID())) {
                            setCustomer.remove(lpc);
                            break;
                        }
                    }
                }
            } else {
                // Each customer entry pairs the invoice ref ID with the customer ID so it can be
                // matched by ref ID on removal. Invoices without a customer add only the ref ID.
                limitPromoInfo.getListSAInvoiceID().add(invoice.getRefID());
                if (!CommonUtils.isNullOrBlank(invoice.getCustomerID())) {
                    limitPromoInfo.getListCustomerInfo().add(new LimitPromoCustomer(invoice.getRefID(), invoice.getCustomerID()));
                }
            }

            dbOption.setOptionValue(GsonHelper.getDefaultGson().toJson(limitPromoInfo));
            DBOptionBase dbOptionBase = new DBOptionBase();
            // The data is copied field by field into a DBOptionBase, the type that
            // DBOptionDB.saveData receives in saveLimitOption and removeInvoiceFromLimit.
            ObjectFieldCopier.copyFields(dbOptionBase, dbOption);
            return dbOptionBase;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    @Nullable
    private LimitPromoInfo loadLimitInfo(String promotionId) throws UnsupportedEncodingException {
        DBOption dbOption = SQLiteDBOptionBL.getInstance()
                .getDBOptionByOptionID(String.format("LimitPromo_%s", promotionId));
        if (dbOption != null) {
            String optValue = dbOption.getOptionValue();
            if (!CommonUtils.isNullOrBlank(optValue)) {
                return GsonHelper.getDefaultGson().fromJson(optValue, LimitPromoInfo.class);
            }
        }
        return null;
    }

    @Nullable
    private PromotionLimitResult.InvoiceLimitExceeded checkInvoiceLimit(@NotNull Promotion promotion,
                                                                         @NotNull String refId) throws UnsupportedEncodingException {
        LimitPromoInfo infoDetail = loadLimitInfo(promotion.getPromotionID());
        if (infoDetail != null) {
            // The candidate ref ID goes into the loaded copy only and is never saved, so the count
            // includes the invoice being checked. Example: with a maximum of 3 and three other
            // invoices stored, the size becomes 4, and 4 > 3 reports the limit. With no stored
            // record the check passes.
            infoDetail.getListSAInvoiceID().add(refId);
            if (infoDetail.getListSAInvoiceID().size() > promotion.getMaxQuantityInvoice()) {
                return new PromotionLimitResult.InvoiceLimitExceeded(promotion.getMaxQuantityInvoice());
            }
        }
        return null;
    }

    @Nullable
    private PromotionLimitResult checkCustomerLimit(@NotNull Promotion promotion,
                                                     @NotNull String refId,
                                                     @Nullable String customerId) throws UnsupportedEncodingException {
        // Without a customer the per-customer count cannot be made, so a non-null NoCustomerLimit
        // is returned, which isWithinLimit treats as a failure.
        if (CommonUtils.isNullOrBlank(customerId)) {
            return new PromotionLimitResult.NoCustomerLimit();
        }
        LimitPromoInfo infoDetail = loadLimitInfo(promotion.getPromotionID());
        if (infoDetail != null) {
            infoDetail.getListCustomerInfo().add(new LimitPromoCustomer(refId, customerId));
            // Counts entries whose customer ID matches ignoring case, the candidate entry
            // included. Example: a maximum of 2 with two earlier invoices for that customer gives
            // a count of 3, and 3 > 2 returns CustomerLimitExceeded.
            int count = 0;
            for (LimitPromoCustomer c : infoDetail.getListCustomerInfo()) {
                if (customerId.equalsIgnoreCase(c.getCustomerID())) {
                    ++count;
                }
            }
            if (count > promotion.getMaxQuantityCustomer()) {
                return new PromotionLimitResult.CustomerLimitExceeded(promotion.getMaxQuantityCustomer());
            }
        }
        return null;
    }

    public double calculateDiscount(String promotionId, double totalAmount, double amountForDeliveryFee, double promotionRate) {
        // The base discount is rate percent of totalAmount, rounded by CommonUtils.roundAmount.
        // Example: a total of 200000 at rate 10 gives 20000, and a promotion cap of 15000 lowers
        // it to 15000.
        double discountAmount = CommonUtils.roundAmount(PreciseNumber.multiply(totalAmount, promotionRate).divideBy(100.0).getValue());
        if (!CommonUtils.isNullOrBlank(promotionId)) {
            Promotion promotion = SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionId);
            if (promotion != null) {
                // For promotions flagged applyForNoPromotion, the rate is applied to
                // amountForDeliveryFee instead, and that amount replaces the total-based one
                // before the cap.
                if (promotion.isApplyForNoPromotion()) {
                    discountAmount = CommonUtils.roundAmount(PreciseNumber.multiply(amountForDeliveryFee, promotionRate).divideBy(100.0).getValue());
                }
                if (promotion.isMaxAmountPromotion()) {
                    discountAmount = Math.min(discountAmount, promotion.getMaxAmountPromotion());
                }
            }
        }
        return discountAmount;
    }

    public double calculateInvoiceDiscount(String promotionId, double totalAmount, double amountForDeliveryFee, SAInvoice saInvoice) {
        // Same steps as calculateDiscount, but the rate comes from the invoice, and the invoice is
        // marked applyForNoPromotion when that path is taken. The flag is only ever set to true
        // here, never cleared.
        double promotionRate = saInvoice.getPromotionRate();
        double discountAmount = CommonUtils.roundAmount(PreciseNumber.multiply(totalAmount, promotionRate).divideBy(100.0).getValue());
        if (!CommonUtils.isNullOrBlank(promotionId)) {
            Promotion promotion = SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionId);
            if (promotion != null) {
                if (promotion.isApplyForNoPromotion()) {
                    discountAmount = CommonUtils.roundAmount(PreciseNumber.multiply(amountForDeliveryFee, promotionRate).divideBy(100.0).getValue());
                    saInvoice.setApplyForNoPromotion(true);
                }
                if (promotion.isMaxAmountPromotion()) {
                    discountAmount = Math.min(discountAmount, promotion.getMaxAmountPromotion());
                }
            }
        }
        return discountAmount;
    }

    /**
     * Tính số tiền giảm sau khi áp giới hạn số tiền tối đa của CTKM.
     */
    public double applyPromotionCap(@NotNull Promotion promotion, double baseAmount, double promotionRate) {
        // Unlike the two methods above, this does no database lookup; the caller supplies the
        // promotion and the base amount.
        double discountAmount = CommonUtils.roundAmount(PreciseNumber.multiply(baseAmount, promotionRate).divideBy(100.0).getValue());
        if (promotion.isMaxAmountPromotion()) {
            discountAmount = Math.min(discountAmount, promotion.getMaxAmountPromotion());
        }
        return discountAmount;
    }

    /**
     * Xóa invoice ra khỏi giới hạn CTKM
     */
    public void removeInvoiceFromLimit(SAInvoice saInvoice) {
        try {
            String promotionID = saInvoice.getPromotionID();
            // Same guards as buildLimitOption. With no stored row there is nothing to remove, so
            // the method returns without writing.
            if (CommonUtils.isNullOrBlank(promotionID)) return;

            Promotion promotion = SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionID);
            if (promotion == null) return;
            if (!promotion.isMaxQuantityCustomer() && !promotion.isMaxQuantityInvoice()) return;

            String optionID = String.format("LimitPromo_%s", promotionID);
            DBOption dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionID(optionID);
            if (dbOption == null) return;

            // The row already exists here, so it is always marked EDIT.
            dbOption.setEditMode(EditMode.EDIT.getValue());
            dbOption.setBranchID(CommonUtils.getCachedBranchId());
            dbOption.setIsSynchronizeOption(true);
            dbOption.setBranchOption(true);

            LimitPromoInfo limitPromoInfo = null;
            try {
                String json = dbOption.getOptionValue();
                if (!CommonUtils.isNullOrBlank(json)) {
                    limitPromoInfo = GsonHelper.getDefaultGson().fromJson(json, LimitPromoInfo.class);
                }
            } catch (Exception ignored) {
                CommonUtils.logException(ignored);
            }

            if (limitPromoInfo == null) {
                limitPromoInfo = new LimitPromoInfo();
                limitPromoInfo.setPromotionID(promotion.getPromotionID());
                limitPromoInfo.setPromotionType(promotion.getPromotionType());
            }

            // Unlike buildLimitOption, this removes the invoice whatever its edit mode or payment
            // status.
            limitPromoInfo.getListSAInvoiceID().remove(saInvoice.getRefID());

            if (!CommonUtils.isNullOrBlank(saInvoice.getCustomerID())) {
                Set<LimitPromoCustomer> setCustomer = limitPromoInfo.getListCustomerInfo();
                for (LimitPromoCustomer lpc : setCustomer) {
                    if (TextUtils.equals(saInvoice.getRefID(), lpc.getRefID())) {
                        setCustomer.remove(lpc);
                        break;
                    }
                }
            }

            dbOption.setOptionValue(GsonHelper.getDefaultGson().toJson(limitPromoInfo));
            DBOptionBase dbOptionBase = new DBOptionBase();
            ObjectFieldCopier.copyFields(dbOptionBase, dbOption);
            // Any failure, the save included, is logged and swallowed, so callers get no signal
            // when the record is left unchanged.
            DBOptionDB.getInstance().saveData(dbOptionBase);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lưu option giới hạn CTKM
     */
    public void saveLimitOption(SAInvoice saInvoice) {
        try {
            // buildLimitOption decides from the invoice's own state whether to add or remove it. A
            // null result means there is no limited promotion or the build failed, and nothing is
            // written.
            DBOptionBase dbOptionBase = buildLimitOption(saInvoice);
            if (dbOptionBase != null) {
                DBOptionDB.getInstance().saveData(dbOptionBase);
            }
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    /**
     * Xóa cũ (nếu promotion thay đổi) rồi lưu mới.
     */
    public void updateLimitOnChange(SAInvoice oldInvoice, SAInvoice newInvoice) {
        try {
            // The class holds no fields, so this new instance behaves the same as the current one.
            PromotionLimitManager limitManager = new PromotionLimitManager();
            // The old invoice is dropped from its previous promotion's record only when it had a
            // promotion and the new invoice names a different one. Otherwise saveLimitOption alone
            // updates the shared record.
            if (oldInvoice != null
                    && !TextUtils.isEmpty(oldInvoice.getPromotionID())
                    && !TextUtils.equals(oldInvoice.getPromotionID(), newInvoice.getPromotionID())) {
                limitManager.removeInvoiceFromLimit(oldInvoice);
            }
            // Runs whether or not the old entry was removed.
            limitManager.saveLimitOption(newInvoice);
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    // ========== Promotion limit checks ==========

    /**
     * Kiểm tra giới hạn số lượng CTKM -> trả về null nếu không vượt mức, ngược lại là lý do vượt mức.
     */
    public PromotionLimitResult checkLimit(@NotNull Promotion promotion, @NotNull String refId, @Nullable String customerId) {
        try {
            promotion.isMaxAmountPromotion();
            PromotionLimitResult result = null;
            // The invoice limit is checked first, and the customer limit only when that check
            // passes, so at most one reason is returned. A promotion with neither limit returns
            // null.
            if (promotion.isMaxQuantityInvoice()) {
                result = checkInvoiceLimit(promotion, refId);
            }
            if (result == null && promotion.isMaxQuantityCustomer()) {
                result = checkCustomerLimit(promotion, refId, customerId);
            }
            return result;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Reached only when a check throws, for example on a malformed stored JSON value, so a
        // read failure counts as a failed check.
        return new PromotionLimitResult.LimitError();
    }

    /**
     * true nếu không vượt giới hạn.
     */
    public boolean isWithinLimit(@NotNull Promotion promotion, @NotNull String refId, @Nullable String customerId) {
        // Any non-null result makes this false, NoCustomerLimit and LimitError included.
        return checkLimit(promotion, refId, customerId) == null;
    }
}
