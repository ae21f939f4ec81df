/*
 * Holds the filter choices for a list: an employee and three status filters for payment, release
 * and request. Each value is read and replaced through a plain getter and setter, with no checks
 * and no link between fields. The three status fields start at the All or ALL constant of their
 * enum, so a fresh instance already has a value in each.
 */
package vn.com.cyretro.qlnh.service.entites;

import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.enums.GuestRequestFilter;
import vn.com.cyretro.qlnh.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnh.object.Employee;

public class FilterOptionsParam {
   /**
    * Has no default, so it stays null until setEmployee is called.
    */
   private Employee employee;
   private InvoicePaymentStatus paymentStatus = InvoicePaymentStatus.All;
   private EInvoiceReleaseStatus releaseStatus = EInvoiceReleaseStatus.ALL;
   private GuestRequestFilter requestStatus = GuestRequestFilter.ALL;

   public Employee getEmployee() {
      return employee;
   }

   public InvoicePaymentStatus getPaymentStatus() {
      return paymentStatus;
   }

   public EInvoiceReleaseStatus getReleaseStatus() {
      return releaseStatus;
   }

   public GuestRequestFilter getRequestStatus() {
      return requestStatus;
   }

   public void setEmployee(Employee employee) {
      this.employee = employee;
   }

   public void setPaymentStatus(InvoicePaymentStatus paymentStatus) {
      this.paymentStatus = paymentStatus;
   }

   public void setReleaseStatus(EInvoiceReleaseStatus releaseStatus) {
      this.releaseStatus = releaseStatus;
   }

   public void setRequestStatus(GuestRequestFilter requestStatus) {
      this.requestStatus = requestStatus;
   }
}
