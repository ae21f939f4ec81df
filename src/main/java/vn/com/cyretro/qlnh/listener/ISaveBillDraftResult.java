package vn.com.cyretro.qlnh.listener;

/**
 * Receives the result of saving a draft bill.
 */
public interface ISaveBillDraftResult {

    void onSuccess();

    void onFail();
}
