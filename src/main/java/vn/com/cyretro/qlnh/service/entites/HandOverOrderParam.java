/*
 * Carries a hand-over request: a device ID, an FEVersion string, the user's ID and name, and two
 * ID lists, one of bookings and one of orders. Each setter stores its argument as given. The list
 * setters keep the caller's list objects, so later changes to those lists show through the
 * getters.
 */
package vn.com.cyretro.qlnh.service.entites;

import java.util.List;

public class HandOverOrderParam {

	private String DeviceID;
	
	private String FEVersion;
	
	/**
	 * Starts null, not empty, until setListBookingID is called; the same holds for ListOrderID.
	 */
	private List<String> ListBookingID;
	
	private List<String> ListOrderID;
	
	private String UserID;
	
	private String UserName;

	public String getDeviceID() {
		return DeviceID;
	}

	public String getFEVersion() {
		return FEVersion;
	}

	public List<String> getListBookingID() {
		return ListBookingID;
	}

	public List<String> getListOrderID() {
		return ListOrderID;
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setDeviceID(String deviceID) {
		this.DeviceID = deviceID;
	}

	public void setFEVersion(String feVersion) {
		this.FEVersion = feVersion;
	}

	public void setListBookingID(List<String> listBookingID) {
		this.ListBookingID = listBookingID;
	}

	public void setListOrderID(List<String> listOrderID) {
		this.ListOrderID = listOrderID;
	}

	public void setUserID(String userID) {
		this.UserID = userID;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

}
