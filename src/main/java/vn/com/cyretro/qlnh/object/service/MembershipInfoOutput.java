/*
 * Read-only membership lookup result: the member's info, a success flag and an integer error type.
 * The field MembershipInfo has the same name as its type.
 */
package vn.com.cyretro.qlnh.object.service;

import vn.com.cyretro.qlnh.object.MembershipInfo;

public class MembershipInfoOutput {
    private MembershipInfo MembershipInfo;
    private boolean IsSuccess;
    private int ErrorType;

    public MembershipInfo getMembershipInfo() {
        return MembershipInfo;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public int getErrorType() {
        return ErrorType;
    }
}
