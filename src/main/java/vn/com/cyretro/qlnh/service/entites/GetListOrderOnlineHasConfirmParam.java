/*
 * Holds a branch ID and a string date range, with Gson keys matching the field names. The
 * no-argument constructor leaves all three null, while the other sets only BranchID. The dates are
 * set only through their setters.
 */
package vn.com.cyretro.qlnh.service.entites;

import com.google.gson.annotations.SerializedName;

public class GetListOrderOnlineHasConfirmParam {

	@SerializedName(value = "FromDate")
	private String FromDate;

	@SerializedName(value = "ToDate")
	private String ToDate;

	@SerializedName(value = "BranchID")
	private String BranchID;

	public GetListOrderOnlineHasConfirmParam() {
	}

	public GetListOrderOnlineHasConfirmParam(String branchID) {
		BranchID = branchID;
	}

	public String getBranchID() {
		return BranchID;
	}

	public String getFromDate() {
		return FromDate;
	}

	public String getToDate() {
		return ToDate;
	}

	public void setBranchID(String branchID) {
		BranchID = branchID;
	}

	public void setFromDate(String fromDate) {
		FromDate = fromDate;
	}

	public void setToDate(String toDate) {
		ToDate = toDate;
	}
	
}
