/*
 * Carries the request values for a CA payment list query: branch and company, device type, a
 * filter string, a date range kept as strings, paging numbers, a reset version, a token and the
 * user IDs. Every setter but one stores its argument as given. setUserID also writes
 * UserIDBySearch, so the order of the two ID setters decides what UserIDBySearch ends up holding.
 */
package vn.com.cyretro.qlnh.service.entites;

public class GetCAPaymentListParam {
	private String BranchID;
	private String CompanyCode;
	private int DeviceType;
	private String Filter;
	private String FromDate;
	private boolean IsLoadAll;
	/**
	 * Start and Limit are ints and default to 0 until set.
	 */
	private int Limit;
	private int ResetVersion;
	private int Start;
	private String ToDate;
	private String Token;
	private String UserID;
	private String UserIDBySearch;

	/**
	 * Writes the same value to both IDs. To search for a different user, call setUserIDBySearch
	 * after this, because a later setUserID overwrites it: setUserIDBySearch("B") then
	 * setUserID("A") leaves both fields "A".
	 */
	public void setUserID(String userID) {
		this.UserID = userID;
		this.UserIDBySearch = userID;
	}

	public String getBranchID() {
		return BranchID;
	}

	public String getCompanyCode() {
		return CompanyCode;
	}

	public int getDeviceType() {
		return DeviceType;
	}

	public String getFilter() {
		return Filter;
	}

	public String getFromDate() {
		return FromDate;
	}

	public int getLimit() {
		return Limit;
	}

	public int getResetVersion() {
		return ResetVersion;
	}

	public int getStart() {
		return Start;
	}

	public String getToDate() {
		return ToDate;
	}

	public String getToken() {
		return Token;
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserIDBySearch() {
		return UserIDBySearch;
	}

	public boolean isLoadAll() {
		return IsLoadAll;
	}

	public void setBranchID(String branchID) {
		this.BranchID = branchID;
	}

	public void setCompanyCode(String companyCode) {
		this.CompanyCode = companyCode;
	}

	public void setDeviceType(int deviceType) {
		this.DeviceType = deviceType;
	}

	public void setFilter(String filter) {
		this.Filter = filter;
	}

	public void setFromDate(String fromDate) {
		this.FromDate = fromDate;
	}

	public void setLimit(int limit) {
		this.Limit = limit;
	}

	public void setLoadAll(boolean isLoadAll) {
		this.IsLoadAll = isLoadAll;
	}

	public void setResetVersion(int resetVersion) {
		this.ResetVersion = resetVersion;
	}

	public void setStart(int start) {
		this.Start = start;
	}

	public void setToDate(String todate) {
		this.ToDate = todate;
	}

	public void setToken(String token) {
		this.Token = token;
	}

	public void setUserIDBySearch(String userIDBySearch) {
		this.UserIDBySearch = userIDBySearch;
	}
}
