package vn.com.cyretro.qlnh.object.service;

public class MembershipCardPolicyOutput {
    private String Data;

    public String getData() {
        return Data;
    }
}
