/*
 * Carries a search-accept flag and an optional date range, kept as strings, for an order list
 * request.
 */
package vn.com.cyretro.qlnh.service.entites;

public class GetListOrderGrabParam {
	private String ResetVersion;
	
	private boolean IsSearchAccept;
	
	private String FromDate;
	
	private String ToDate;

	/**
	 * FromDate and ToDate stay null with this constructor.
	 */
	public GetListOrderGrabParam(boolean isSearchAccept) {
		super();
		this.IsSearchAccept = isSearchAccept;
	}

	public GetListOrderGrabParam(boolean isSearchAccept, String fromDate, String toDate) {
		super();
		this.IsSearchAccept = isSearchAccept;
		this.FromDate = fromDate;
		this.ToDate = toDate;
	}

	public boolean isSearchAccept() {
		return IsSearchAccept;
	}

	public void setSearchAccept(boolean isSearchAccept) {
		this.IsSearchAccept = isSearchAccept;
	}
	
}
