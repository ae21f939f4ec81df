/*
 * Groups ReportShiftDetail child rows under a named parent entry that also carries a total value
 * and a DetailIncomeType. Objects are built empty and filled through setters, or filled at once by
 * the four-argument constructor.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

import vn.com.cyretro.qlnh.enums.DetailIncomeType;

public class DetailncomeParent {
	private String parentName;
	private double totalValue;
	private List<ReportShiftDetail> lsChild;
	private DetailIncomeType type;
	
	
	public DetailncomeParent() {
		super();
	}
	/**
	 * totalValue is stored as given and is not summed from lsChild, so keeping it equal to the
	 * children's total is up to the caller; the list is kept as passed, not copied.
	 */
	public DetailncomeParent(String parentName, double totalValue,List<ReportShiftDetail> lsChild,
			DetailIncomeType type) {
		super();
		this.parentName = parentName;
		this.totalValue = totalValue;
		this.lsChild = lsChild;
		this.type = type;
	}
	public List<ReportShiftDetail> getLsChild() {
		return lsChild;
	}
	public String getParentName() {
		return parentName;
	}
	public double getTotalValue() {
		return totalValue;
	}
	public DetailIncomeType getType() {
		return type;
	}
	public void setLsChild(List<ReportShiftDetail> lsChild) {
		this.lsChild = lsChild;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	public void setTotalValue(double totalValue) {
		this.totalValue = totalValue;
	}
	public void setType(DetailIncomeType type) {
		this.type = type;
	}
	
}
