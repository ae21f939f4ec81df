/*
 * Answers the invoice list adapter's questions about release controls, using the fragment's filter
 * state and a PermissionManager check. When the adapter reports a release selection check, it
 * tells the fragment to refresh its selection state.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.GuestRequestFilter;

class InvoiceListFragment$ReleaseDelegate implements RecycleViewInvoiceListAdapter.RecycleViewInvoiceListDelegate {
  final InvoiceListFragment fragment;

  InvoiceListFragment$ReleaseDelegate(InvoiceListFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public boolean isShowReleaseAll() {
    // Release-all needs the NOT_GUESTS_REQUESTED status and an enabled filter; PermissionManager
    // is consulted only when both hold.
    if (this.fragment.filterOptions.getRequestStatus() == GuestRequestFilter.NOT_GUESTS_REQUESTED && this.fragment.filterEnabled)
      return PermissionManager.getInstance().isMachinePublishingVietnam(); 
    return false;
  }
  
  @Override
  public boolean isShowReleaseStatus() {
    // Release status needs only the enabled filter plus the same permission check.
    if (this.fragment.filterEnabled)
      return PermissionManager.getInstance().isMachinePublishingVietnam(); 
    return false;
  }
  
  @Override
  public void onCheckSelectedReleaseInvoice() {
    this.fragment.refreshSelectionState();
  }
}
