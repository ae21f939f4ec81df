/*
 * Parses the server's branch-list response and settles the Single emitter it was built with. The
 * body is JSON-decoded twice, first to a string and then to a SyncBranchResult. The branch whose
 * ID matches the cached branch ID has its code cached and emitted. Every other outcome, including
 * a request-level error, ends in onError.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.sync.entites.SyncBranchResult;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import io.reactivex.rxjava3.core.SingleEmitter;

class BranchCodeResponseHandler implements IHandlerService {

    final SingleEmitter callback;

    BranchCodeResponseHandler(SingleEmitter callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            // The response is a JSON string literal that wraps another JSON document, so it is
            // decoded once to get the inner text before that text is parsed.
            String responseString = GsonHelper.getDefaultGson().fromJson(response, String.class);

            SyncBranchResult result = GsonHelper.getDefaultGson().fromJson(responseString, SyncBranchResult.class);
            // A result with no error type but an empty list also goes to the else branch and is
            // reported with getDataError.
            if (result.getErrorType() == EnumSyncErrorType.None.getValue() && !CommonUtils.isListEmpty(result.getData())) {

                String branchId = CommonUtils.getCachedBranchId();
                for (Branch branch : result.getData()) {
                    if (TextUtils.equals(branch.getBranchID(), branchId)) {
                        CachedPreferences.getInstance().putString("Cache_BranchCode", branch.getBranchCode());
                        callback.onSuccess(branch.getBranchCode());
                        // Returning after the first match means the emitter receives exactly one
                        // success and the not-found error below is skipped.
                        return;
                    }
                }

                callback.onError(new Exception("branch with id = " + branchId + " not found"));
            } else {
                callback.onError(new Exception(result.getDataError()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onError(ex);
        }
    }

    @Override
    public void onErrorResponse(String error) {
        callback.onError(new Exception(error));
    }
}
