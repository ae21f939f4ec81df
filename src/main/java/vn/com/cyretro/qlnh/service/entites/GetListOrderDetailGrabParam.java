/*
 * Holds the values for an order-detail request: branch and order IDs, a delivery ID, the
 * cancelling employee's ID and name, a cancel reason name and two accept flags.
 * ListDeliveryCheckCancelID and ListPartnerOrderState are single Strings, not Java lists, and this
 * class does no joining or splitting of them. Every field is read and written only through plain
 * accessors with no validation.
 */
package vn.com.cyretro.qlnh.service.entites;

public class GetListOrderDetailGrabParam {
	private String BranchID;
	private String CancelEmployeeID;
	private String CancelEmployeeName;
	private String CancelReasonName;
	private String FoodOrderDeliveryID;
	/**
	 * Both booleans default to false. Their accessors drop the Is prefix, so isAccept and
	 * setAccept reach IsAccept, and isSearchAccept and setSearchAccept reach IsSearchAccept.
	 */
	private boolean IsAccept;
	private boolean IsSearchAccept;
	/**
	 * Stored exactly as passed in; any separator inside the string is the caller's concern.
	 */
	private String  ListDeliveryCheckCancelID;
	private String ListPartnerOrderState;
	private String OrderID;

	public String getBranchID() {
		return BranchID;
	}

	public String getCancelEmployeeID() {
		return CancelEmployeeID;
	}

	public String getCancelEmployeeName() {
		return CancelEmployeeName;
	}

	public String getCancelReasonName() {
		return CancelReasonName;
	}

	public String getFoodOrderDeliveryID() {
		return FoodOrderDeliveryID;
	}

	public String getListDeliveryCheckCancelID() {
		return ListDeliveryCheckCancelID;
	}

	public String getListPartnerOrderState() {
		return ListPartnerOrderState;
	}

	public String getOrderID() {
		return OrderID;
	}

	public boolean isAccept() {
		return IsAccept;
	}

	public boolean isSearchAccept() {
		return IsSearchAccept;
	}

	public void setAccept(boolean isAccept) {
		this.IsAccept = isAccept;
	}

	public void setBranchID(String branchID) {
		this.BranchID = branchID;
	}

	public void setCancelEmployeeID(String cancelEmployeeID) {
		this.CancelEmployeeID = cancelEmployeeID;
	}

	public void setCancelEmployeeName(String cancelEmployeeName) {
		this.CancelEmployeeName = cancelEmployeeName;
	}

	public void setCancelReasonName(String cancelReasonName) {
		this.CancelReasonName = cancelReasonName;
	}

	public void setFoodOrderDeliveryID(String foodOrderDeliveryID) {
		this.FoodOrderDeliveryID = foodOrderDeliveryID;
	}

	public void setListDeliveryCheckCancelID(String listDeliveryCheckCancelID) {
		this.ListDeliveryCheckCancelID = listDeliveryCheckCancelID;
	}

	public void setListPartnerOrderState(String listPartnerOrderState) {
		this.ListPartnerOrderState = listPartnerOrderState;
	}

	public void setOrderID(String orderID) {
		this.OrderID = orderID;
	}

	public void setSearchAccept(boolean isSearchAccept) {
		this.IsSearchAccept = isSearchAccept;
	}
}
