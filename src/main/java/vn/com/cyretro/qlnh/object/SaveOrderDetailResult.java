package vn.com.cyretro.qlnh.object;

import java.util.List;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;

public class SaveOrderDetailResult {
    private boolean Result;
    private List<OrderDetailBase> OrderDetailBases;
    private List<OrderDetailBase> NeedDeleteList;
    private boolean IsResult;
    private List<? extends OrderDetailBase> DetailSavedToSyncList;
    private List<OrderDetailBase> DetailDeletedSavedToSyncList;
    private List<OrderDetailBase> DetailSavedList;
    private List<? extends OrderDetailBase> DetailDeletedSavedList;

    public SaveOrderDetailResult() {
    }

    public SaveOrderDetailResult(boolean result, List<OrderDetailBase> orderDetailBases, List<OrderDetailBase> needDeleteList) {
        this.Result = result;
        this.OrderDetailBases = orderDetailBases;
        this.NeedDeleteList = needDeleteList;
    }

    public boolean isResult() {
        return IsResult;
    }

    public List<? extends OrderDetailBase> getDetailSavedToSyncList() {
        return DetailSavedToSyncList;
    }

    public List<OrderDetailBase> getDetailDeletedSavedToSyncList() {
        return DetailDeletedSavedToSyncList;
    }

    public List<OrderDetailBase> getDetailSavedList() {
        return DetailSavedList;
    }

    public List<? extends OrderDetailBase> getDetailDeletedSavedList() {
        return DetailDeletedSavedList;
    }
}
