/*
 * Response holder for the ledger number request. Success and ErrorType carry the outcome, and the
 * returned row stays unparsed text for the caller to read.
 */
package vn.com.cyretro.qlnh.sync.entites;

/**
 * The AutoID row (JSON) that the ledger number request returns.
 */
public class MappingOrderLedgerData {
    private boolean Success;
    /**
     * A raw int, so any code fits here. EnumSyncErrorType.getCapacity turns such a code into a
     * type and maps an unknown code to ErrorService.
     */
    private int ErrorType;
    /**
     * Null until set; nothing here parses it.
     */
    private String MappingOrderLedgerResult;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public void setErrorType(int errorType) {
        this.ErrorType = errorType;
    }

    public String getMappingOrderLedgerResult() {
        return MappingOrderLedgerResult;
    }

    public void setMappingOrderLedgerResult(String mappingOrderLedgerResult) {
        this.MappingOrderLedgerResult = mappingOrderLedgerResult;
    }
}
