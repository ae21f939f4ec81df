/*
 * Response holder for the branch list. Success and ErrorType give the outcome, DataError carries
 * the error text and Data carries the branches.
 */
package vn.com.cyretro.qlnh.sync.entites;

import java.util.List;

/**
 * The branches of a company, or the error of the request.
 */
public class SyncBranchResult {
    private boolean Success;
    private int ErrorType;
    /**
     * Error text kept beside the int ErrorType; null unless it is set.
     */
    private String DataError;
    /**
     * The getter returns the stored list itself, not a copy, so changing the returned list changes
     * this result.
     */
    private List<Branch> Data;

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

    public String getDataError() {
        return DataError;
    }

    public void setDataError(String dataError) {
        this.DataError = dataError;
    }

    public List<Branch> getData() {
        return Data;
    }

    public void setData(List<Branch> data) {
        this.Data = data;
    }
}
