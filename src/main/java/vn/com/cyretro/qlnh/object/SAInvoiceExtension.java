/*
 * Keeps invoice-level metadata as stored values: creating and modifying user and time, order
 * identifiers, reference ID, number, date and type, edit mode, payment type and table name. It
 * also keeps three print counters, which start at 0 on a new object. Each counter changes either
 * by one through its increase method or to any value through its setter; every other field only
 * changes through its setter.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class SAInvoiceExtension {
	private String CreatedBy;

	private Date CreatedDate;

	/**
	 * Plain int code; nothing here maps it to an enum or checks its range, and an unset value
	 * reads as 0.
	 */
	private int EditMode;

	private int IncorrectType;

	private String ModifiedBy;

	private Date ModifiedDate;

	private String OrderID;

	private String OrderNo;

	private int PaymentType;

	/**
	 * Rises only through increasePrintCount, or jumps to a new value through setPrintCount.
	 */
	private int PrintCount;

	private int PrintCountEntertainment;

	private int PrintTempCount;

	private String RefID;

	//Ngày hóa đơn
	private Date RefDate;

	//Số hóa đơn
	private String RefNo;

	//Loại chứng từ
	private int RefType;

	private String SAInvoiceExtensionID;

	private String TableName;

	public String getCreatedBy() {
		return CreatedBy;
	}

	public Date getCreatedDate() {
		return CreatedDate;
	}

	public int getEditMode() {
		return EditMode;
	}

	public int getIncorrectType() {
		return IncorrectType;
	}

	public String getModifiedBy() {
		return ModifiedBy;
	}

	public Date getModifiedDate() {
		return ModifiedDate;
	}

	public String getOrderID() {
		return OrderID;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public int getPaymentType() {
		return PaymentType;
	}

	public int getPrintCount() {
		return PrintCount;
	}

	public int getPrintCountEntertainment() {
		return PrintCountEntertainment;
	}

	public int getPrintTempCount() {
		return PrintTempCount;
	}

	public Date getRefDate() {
		return RefDate;
	}

	public String getRefID() {
		return RefID;
	}

	public String getRefNo() {
		return RefNo;
	}

	public int getRefType() {
		return RefType;
	}

	public String getSAInvoiceExtensionID() {
		return SAInvoiceExtensionID;
	}

	public String getTableName() {
		return TableName;
	}

	/**
	 * Adds exactly one per call, so 2 becomes 3; at Integer.MAX_VALUE the int wraps to
	 * Integer.MIN_VALUE.
	 */
	public void increasePrintCount() {
		PrintCount += 1;
	}

	public void increasePrintCountEntertainment() {
		PrintCountEntertainment += 1;
	}

	/**
	 * Only PrintTempCount changes; PrintCount and PrintCountEntertainment keep their values.
	 */
	public void increasePrintTempCount() {
		PrintTempCount += 1;
	}

	public void setCreatedBy(String CreatedBy) {
		this.CreatedBy = CreatedBy;
	}

	public void setCreatedDate(Date CreatedDate) {
		this.CreatedDate = CreatedDate;
	}

	public void setEditMode(int EditMode) {
		this.EditMode = EditMode;
	}

	public void setIncorrectType(int IncorrectType) {
		this.IncorrectType = IncorrectType;
	}

	public void setModifiedBy(String ModifiedBy) {
		this.ModifiedBy = ModifiedBy;
	}

	public void setModifiedDate(Date ModifiedDate) {
		this.ModifiedDate = ModifiedDate;
	}

	public void setOrderID(String OrderID) {
		this.OrderID = OrderID;
	}

	public void setOrderNo(String OrderNo) {
		this.OrderNo = OrderNo;
	}

	public void setPaymentType(int PaymentType) {
		this.PaymentType = PaymentType;
	}

	/**
	 * Overwrites the counter outright, so it can reset it to 0 or set any value, including a
	 * negative one.
	 */
	public void setPrintCount(int PrintCount) {
		this.PrintCount = PrintCount;
	}

	public void setPrintCountEntertainment(int PrintCountEntertainment) {
		this.PrintCountEntertainment = PrintCountEntertainment;
	}

	public void setPrintTempCount(int PrintTempCount) {
		this.PrintTempCount = PrintTempCount;
	}

	public void setRefDate(Date RefDate) {
		this.RefDate = RefDate;
	}

	public void setRefID(String RefID) {
		this.RefID = RefID;
	}

	public void setRefNo(String RefNo) {
		this.RefNo = RefNo;
	}

	public void setRefType(int RefType) {
		this.RefType = RefType;
	}

	public void setSAInvoiceExtensionID(String SAInvoiceExtensionID) {
		this.SAInvoiceExtensionID = SAInvoiceExtensionID;
	}

	public void setTableName(String TableName) {
		this.TableName = TableName;
	}
}
