/*
 * Holds settings for a second display as mutable fields that start from usable defaults. Both
 * flags start off, the display type starts as LOGO, the two content strings start with preset
 * Vietnamese text, and the logo link, video link and image list start as null. Getters return
 * whatever was last set, so any caller reading a link or the list must allow for null.
 */
package vn.com.cyretro.qlnh.object;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.fragment.MediaType;

public class CacheSecondScreen {
	private boolean isUsingSecondScreen = false;
	private boolean isDisplayServicePref = false;
	private MediaType displayType = MediaType.LOGO;
	private String orderContent = "Kính chào quý khách!";
	private String paymentContent = "Cảm ơn quý khách. Chúc quý khách ngon miệng!";
	private String logoLink = null;
	private String videoLink = null;
	/**
	 * Null until setListImageLink is called, so callers of getListImageLink must handle null.
	 */
	private ArrayList<String> listImageLink = null;

	public MediaType getDisplayType() {
		return this.displayType;
	}

	public ArrayList<String> getListImageLink() {
		return listImageLink;
	}

	public String getLogoLink() {
		return this.logoLink;
	}

	public String getOrderContent() {
		return this.orderContent;
	}

	public String getPaymentContent() {
		return this.paymentContent;
	}

	public String getVideoLink() {
		return this.videoLink;
	}

	public boolean isDisplayServicePref() {
		return this.isDisplayServicePref;
	}

	public boolean isUsingSecondScreen() {
		return this.isUsingSecondScreen;
	}

	public void setDisplayServicePref(boolean isDisplayServicePref) {
		this.isDisplayServicePref = isDisplayServicePref;
	}

	/**
	 * Stores the value as given, including null, which replaces the LOGO default.
	 */
	public void setDisplayType(MediaType displayType) {
		this.displayType = displayType;
	}

	/**
	 * Keeps the given list object itself rather than a copy, so later changes to that list show
	 * through getListImageLink.
	 */
	public void setListImageLink(ArrayList<String> listImageLink) {
		this.listImageLink = listImageLink;
	}

	public void setLogoLink(String logoLink) {
		this.logoLink = logoLink;
	}

	public void setOrderContent(String orderContent) {
		this.orderContent = orderContent;
	}

	public void setPaymentContent(String paymentContent) {
		this.paymentContent = paymentContent;
	}

	public void setUsingSecondScreen(boolean isUsingSecondScreen) {
		this.isUsingSecondScreen = isUsingSecondScreen;
	}

	public void setVideoLink(String videoLink) {
		this.videoLink = videoLink;
	}
}
