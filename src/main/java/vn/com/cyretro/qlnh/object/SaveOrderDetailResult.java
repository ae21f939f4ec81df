package vn.com.cyretro.qlnh.object;

import java.util.List;

import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;

/**
 * Outcome of saving order lines: whether the save worked, the lines written and the lines
 * deleted, as they go to the sync queue.
 */
public class SaveOrderDetailResult {
    private boolean IsResult;
    private List<OrderDetailBase> DetailSavedList;
    private List<OrderDetailBase> DetailDeletedSavedList;

    public SaveOrderDetailResult() {
    }

    public SaveOrderDetailResult(boolean result, List<OrderDetailBase> detailSavedList, List<OrderDetailBase> detailDeletedSavedList) {
        this.IsResult = result;
        this.DetailSavedList = detailSavedList;
        this.DetailDeletedSavedList = detailDeletedSavedList;
    }

    public boolean isResult() {
        return IsResult;
    }

    public List<OrderDetailBase> getDetailSavedList() {
        return DetailSavedList;
    }

    public List<OrderDetailBase> getDetailSavedToSyncList() {
        return DetailSavedList;
    }

    public List<OrderDetailBase> getDetailDeletedSavedList() {
        return DetailDeletedSavedList;
    }

    public List<OrderDetailBase> getDetailDeletedSavedToSyncList() {
        return DetailDeletedSavedList;
    }
}
