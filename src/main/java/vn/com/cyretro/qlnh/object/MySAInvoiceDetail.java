/*
 * Groups a parent invoice detail with its child details. The constructor starts the child list
 * empty so children can be added at once, but setListChildInvoiceDetail can replace it with any
 * list, even null, and the parent stays null until it is set.
 */
package vn.com.cyretro.qlnh.object;

import java.util.ArrayList;
import java.util.List;

public class MySAInvoiceDetail {
	private SAInvoiceDetail parentInvoiceDetail;
	private List<SAInvoiceDetail> listChildInvoiceDetail;

	/**
	 * Constructor
	 */
	public MySAInvoiceDetail() {
		listChildInvoiceDetail = new ArrayList<>();
	}
	/**
	 * lay listChildInvoiceDetail 
	 */
	public List<SAInvoiceDetail> getListChildInvoiceDetail() {
		return listChildInvoiceDetail;
	}
	/**
	 * lay parentInvoiceDetail 
	 */
	public SAInvoiceDetail getParentInvoiceDetail() {
		return parentInvoiceDetail;
	}
	/**
	 * Hàm put gia trị vào listChildInvoiceDetail 
	 */
	public void setListChildInvoiceDetail(List<SAInvoiceDetail> listChildInvoiceDetail) {
		this.listChildInvoiceDetail = listChildInvoiceDetail;
	}
	/**
	 * hàm put giá trị vào  parentInovoceDetail 
	 */
	public void setParentInvoiceDetail(SAInvoiceDetail parentInvoiceDetail) {
		this.parentInvoiceDetail = parentInvoiceDetail;
	}
}
