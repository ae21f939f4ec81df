/*
 * Groups a list of Description entries under an order detail group id, with both values supplied
 * to the only constructor.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

public class DescriptionWrapper {
	
	private String orderDetailIDGroup;
	private List<Description> listDescription;
	public DescriptionWrapper(String orderDetailIDGroup,
			List<Description> listDescription) {
		super();
		this.orderDetailIDGroup = orderDetailIDGroup;
		// The list is stored as passed, so later changes the caller makes to it show here too.
		this.listDescription = listDescription;
	}
	
	public List<Description> getListDescription() {
		return listDescription;
	}
	/**
	 * The accessors drop Group from the field name: getOrderDetailID and setOrderDetailID read and
	 * write orderDetailIDGroup.
	 */
	public String getOrderDetailID() {
		return orderDetailIDGroup;
	}
	public void setListDescription(List<Description> listDescription) {
		this.listDescription = listDescription;
	}
	public void setOrderDetailID(String orderDetailIDGroup) {
		this.orderDetailIDGroup = orderDetailIDGroup;
	}
	
}
