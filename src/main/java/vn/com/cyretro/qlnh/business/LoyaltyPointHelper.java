/*
 * Passes a loyalty-point request straight to CommonService.addMembershipPoint, reordering the
 * arguments so the customer ID comes first and the listener receives the result.
 */
package vn.com.cyretro.qlnh.business;

import vn.com.cyretro.qlnh.object.AddPointOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;

public class LoyaltyPointHelper {
    public static void addLoyaltyPoint(double totalAmount, double minusPointForPayment, Long membershipCustomerID, IRequestListener<AddPointOutput> listener){
        CommonService.getInstance().addMembershipPoint(membershipCustomerID, totalAmount, minusPointForPayment, listener);
    }
}
