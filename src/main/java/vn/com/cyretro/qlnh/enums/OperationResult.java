/*
 * Outcome of an operation, each paired with an integer code from 0 to 3.
 */
package vn.com.cyretro.qlnh.enums;

public enum OperationResult {
    NONE(0),
    ERROR(1),
    SUCCESS(2),
    NOT_SELECT_TABLE(3);
    private int value;

    OperationResult(int value) {
        this.value = value;
    }


}
