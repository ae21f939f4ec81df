/*
 * Holds a description text with a quantity and a flag, and renders as that text through toString.
 */
package vn.com.cyretro.qlnh.object;

import android.text.TextUtils;

public class Description {
	private double quantity;
	private String description;
	private boolean isDescriptionReal = false;
	
	
	/**
	 * Both branches of the flag give the same result: the description when it is non-empty,
	 * otherwise "". For example, null gives "" whether the flag is true or false.
	 */
	@Override
	public String toString() {
		if(!isDescriptionReal){
			if(!TextUtils.isEmpty(description)){
				return description;
			}
		}else{
			if(!TextUtils.isEmpty(description)){
				return description;
			}
			return "";
		}
		return "";
	}
	/**
	 * An overload, not an override of Object.equals. It compares only the text, ignores the
	 * quantity and the flag, and needs this object's description to be non-null.
	 */
	public boolean equals(Description object){
		return description.equals(object.getDescription());
	}
	
	public String getDescription() {
		return description;
	}
	
	public double getQuantity() {
		return quantity;
	}
	
	public boolean isDescriptionReal() {
		return isDescriptionReal;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public void setDescriptionReal(boolean isDescriptionReal) {
		this.isDescriptionReal = isDescriptionReal;
		
	}
	public void setQuantity(double quantity) {
		this.quantity = quantity;
		
	}

}
