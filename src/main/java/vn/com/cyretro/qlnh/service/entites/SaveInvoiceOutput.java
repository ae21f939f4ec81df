/*
 * Carries one save result as a success flag, an integer error type, an error message and a Data
 * string. The class does no parsing, so callers turn Data into their own types. ErrorType reads 0
 * and the strings null until set.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Reply of saving invoices on the server; Data is the JSON list of saved invoice results.
 */
public class SaveInvoiceOutput {
    private boolean Success;
    private int ErrorType;
    private String ErrorMessage;
    private String Data;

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

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        this.Data = data;
    }
}
