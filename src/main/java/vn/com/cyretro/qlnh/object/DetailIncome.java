/*
 * Holds one income entry, made of a customer name, a phone number, a value and a date, built empty
 * or through the four-argument constructor.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class DetailIncome {
	private String Tel;
	private String CustomeName;
	private double value;
	private Date date;
	public DetailIncome() {
		super();
	}
	/**
	 * Takes the name before the phone number, while the fields are declared with Tel first; each
	 * field is assigned by name, so the two orders need not match.
	 */
	public DetailIncome(String customeName, String tel, double value, Date date) {
		super();
		Tel = tel;
		CustomeName = customeName;
		this.value = value;
		this.date = date;
	}
	public String getCustomeName() {
		return CustomeName;
	}
	public Date getDate() {
		return date;
	}
	public String getTel() {
		return Tel;
	}
	public double getValue() {
		return value;
	}
	public void setCustomeName(String customeName) {
		CustomeName = customeName;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public void setValue(double value) {
		this.value = value;
	}
	
}
