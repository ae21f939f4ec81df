/*
 * Packs the values for listing closed books by type: a Date range, an int type, a search text and
 * a reset version. The SerializedName annotations fix each JSON key to the current field name, so
 * renaming a field keeps the wire format. Values come in either through the five-argument
 * constructor or through setters after the empty one.
 */
package vn.com.cyretro.qlnh.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class GetListCloseBookByTypeParam {
	@SerializedName ("FromDate")
	private Date FromDate;
	@SerializedName ("ToDate")
	private Date ToDate;
	@SerializedName ("Type")
	private int Type;
	@SerializedName ("TextSearch")
	private String TextSearch;
	@SerializedName (value = "ResetVersion")
	private int ResetVersion;
	
	/**
	 * Leaves both dates and the text null, and Type and ResetVersion at 0.
	 */
	public GetListCloseBookByTypeParam() {
		super();
	}

	/**
	 * Stores the Date references as given, so later changes to those Date objects show through the
	 * getters.
	 */
	public GetListCloseBookByTypeParam(Date fromDate, Date toDate, int type, String textSearch, int resetVersion) {
		super();
		this.FromDate = fromDate;
		this.ToDate = toDate;
		this.Type = type;
		this.TextSearch = textSearch;
		this.ResetVersion = resetVersion;
	}

	public Date getFromDate() {
		return FromDate;
	}

	public int getResetVersion() {
		return ResetVersion;
	}

	public String getTextSearch() {
		return TextSearch;
	}

	public Date getToDate() {
		return ToDate;
	}

	public int getType() {
		return Type;
	}

	public void setFromDate(Date fromDate) {
		this.FromDate = fromDate;
	}

	public void setResetVersion(int resetVersion) {
		this.ResetVersion = resetVersion;
	}

	public void setTextSearch(String textSearch) {
		this.TextSearch = textSearch;
	}

	public void setToDate(Date toDate) {
		this.ToDate = toDate;
	}

	public void setType(int type) {
		this.Type = type;
	}
	
}
