/*
 * Finishes one save started by InventoryItemAdditionBusiness.saveAddition. The service's JSON
 * reply is parsed into a Base5FoodServiceResult. A successful result also copies the addition into
 * an InventoryItemAdditionBase row saved through InventoryItemAdditionDB. The result is then
 * passed to the waiting Single. Transport errors, and any exception while parsing or storing, end
 * that Single with an error instead.
 */
package vn.com.cyretro.qlnh.business;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemAdditionDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemAdditionBase;
import vn.com.cyretro.qlnh.object.InventoryItemAddition;
import vn.com.cyretro.qlnh.service.entites.Base5FoodServiceResult;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import io.reactivex.rxjava3.core.SingleEmitter;

class InventoryItemAdditionSaveListener implements IRequestListener<String> {

    final InventoryItemAdditionBusiness business;
    /**
     * This is the same object passed to saveAddition, and its fields are read only when the reply
     * arrives, so changes made in between are what get stored.
     */
    final InventoryItemAddition addition;
    final SingleEmitter callback;

    InventoryItemAdditionSaveListener(InventoryItemAdditionBusiness business, InventoryItemAddition addition, SingleEmitter callback) {
        this.business = business;
        this.addition = addition;
        this.callback = callback;
    }

    // Response handler — persist locally on success
    @Override
    public void onResponse(String response) {
        try {
            Base5FoodServiceResult result = GsonHelper.getDefaultGson()
                    .fromJson(response, Base5FoodServiceResult.class);
            if (result.isSuccess()) {
                InventoryItemAdditionBase entityBase = new InventoryItemAdditionBase();
                ObjectFieldCopier.copyFields(entityBase, addition);
                InventoryItemAdditionDB.getInstance().saveData(entityBase);
            }
            // A result that is not successful still arrives as a success value, so subscribers
            // must check isSuccess themselves.
            callback.onSuccess(result);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            callback.onError(ex);
        }
    }

    // Error handler — delegate to callback
    @Override
    public void onError(RequestError error, String errorMessage) {
        // Only the message is kept; the RequestError kind is dropped.
        callback.onError(new Exception(errorMessage));
    }
}
