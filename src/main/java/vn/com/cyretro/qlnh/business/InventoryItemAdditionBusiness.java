/*
 * Exposes inventory item additions to callers as RxJava Singles through one shared, lazily created
 * instance. Reads and searches wrap SQLite store calls in Single.fromCallable, so no query runs
 * until something subscribes. Saves go the other way. saveAddition stamps the modifier fields,
 * then on subscription hands the object to CommonService with an
 * InventoryItemAdditionSaveListener. That listener stores the object locally on a successful reply
 * and finishes the Single. createAddition and deleteAddition only prepare the object's fields and
 * edit mode; neither stores anything by itself.
 */
package vn.com.cyretro.qlnh.business;

import java.io.UnsupportedEncodingException;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemCategoryAdditionBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.object.InventoryItemAddition;
import vn.com.cyretro.qlnh.object.InventoryItemCategoryAddition;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.Base5FoodServiceResult;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

/**
 * Business logic for inventory item additions.
 * Creates, loads, searches and saves additions.
 */
public class InventoryItemAdditionBusiness {

    /**
     * Volatile so that a thread seeing a non-null value in getInstance also sees a fully
     * constructed object.
     */
    private static volatile InventoryItemAdditionBusiness instance = null;

    public static InventoryItemAdditionBusiness getInstance() {
        if (instance == null) {
            synchronized (InventoryItemAdditionBusiness.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new InventoryItemAdditionBusiness();
                }
            }
        }
        return instance;
    }

    private InventoryItemAdditionBusiness() {}

    public Single<List<InventoryItemCategoryAddition>> getCategoryAdditions() {
        return Single.fromCallable(
                () -> InventoryItemAdditionBusiness.loadCategoryAdditions());
    }

    /**
     * A null result from the store reaches the subscriber as an error, because RxJava 3 Singles
     * cannot emit null.
     */
    public Single<InventoryItemAddition> getAdditionByID(String additionID) {
        return Single.fromCallable(
                () -> InventoryItemAdditionBusiness.loadAdditionByID(additionID));
    }

    public InventoryItemAddition createAddition() {
        InventoryItemAddition addition = new InventoryItemAddition();
        addition.setInventoryItemAdditionID(CommonUtils.generateUuid());
        addition.setBranchID(CommonUtils.getCachedBranchId());
        addition.setCreatedBy(CommonUtils.getCachedUserFullName());
        addition.setCreatedDate(CommonUtils.getCurrentGmtDate());
        addition.setEditMode(EditMode.ADD.getValue());
        return addition;
    }

    /**
     * Switches the caller's own object to DELETE mode before sending, so it stays marked DELETE
     * even if the request later fails.
     */
    public Single<Base5FoodServiceResult> deleteAddition(InventoryItemAddition addition) {
        addition.setEditMode(EditMode.DELETE.getValue());
        return saveAddition(addition);
    }

    public Single<Base5FoodServiceResult> saveAddition(InventoryItemAddition addition) {
        addition.setModifiedDate(CommonUtils.getCurrentGmtDate());
        addition.setModifiedBy(CommonUtils.getCachedUserFullName());
        // The modified stamps above are set at call time, while Single.create runs sendAddition
        // again for every subscription, sending one request each time.
        return Single.create(
                emitter -> this.sendAddition(addition, emitter));
    }

    public Single<List<InventoryItemAddition>> searchAdditionsAsync(String inventoryItemID, String searchTerm) {
        // Trimming happens before the Single exists, so searchTerm must not be null or this call
        // throws at once instead of signalling onError.
        String trimmedTerm = searchTerm.trim();
        return Single.fromCallable(
                () -> InventoryItemAdditionBusiness.searchAdditions(inventoryItemID, trimmedTerm));
    }

    // --- Private helpers ------------------------------------------------------

    private static List loadCategoryAdditions() throws UnsupportedEncodingException {
        return SQLiteInventoryItemCategoryAdditionBL.getInstance().getAllInventoryItemCategoryAddition();
    }

    private static InventoryItemAddition loadAdditionByID(String additionID) throws UnsupportedEncodingException {
        return SQLiteInventoryItemAdditionBL.getInstance().getInventoryItemAdditionByID(additionID);
    }

    private void sendAddition(InventoryItemAddition addition, SingleEmitter callback) {
        CommonService.getInstance().saveInventoryItemAddition(addition, new InventoryItemAdditionSaveListener(this, addition, callback));
    }

    private static List searchAdditions(String inventoryItemID, String searchTerm) throws UnsupportedEncodingException {
        // Wraps the term in SQL LIKE wildcards so it matches anywhere in the field: "tea" becomes
        // "%tea%".
        String likeQuery = "%" + searchTerm + "%";
        return SQLiteInventoryItemAdditionBL.getInstance()
                .searchInventoryItemAddition(inventoryItemID, likeQuery);
    }
}
