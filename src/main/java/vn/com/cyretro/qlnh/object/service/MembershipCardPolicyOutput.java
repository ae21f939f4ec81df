/*
 * Wraps a single membership card policy under Data, with no success flag and no setter.
 */
package vn.com.cyretro.qlnh.object.service;

import vn.com.cyretro.qlnh.object.MembershipCardPolicy;

public class MembershipCardPolicyOutput {
    private MembershipCardPolicy Data;

    public MembershipCardPolicy getData() {
        return Data;
    }
}
