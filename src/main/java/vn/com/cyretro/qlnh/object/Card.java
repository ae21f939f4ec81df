/*
 * Holds a card entry as mutable fields with getters and setters, including icon, file and sort
 * fields and a separately named depositeRefType value. Three members that look like flags or codes
 * are not primitives: Inactive and IsSystem are Strings and ApplyType is a boxed Integer, so each
 * can be null. Callers must allow for that before they compare or unbox these values.
 */
package vn.com.cyretro.qlnh.object;

public class Card {
	/**
	 * Boxed, so it can be null; assigning a null getApplyType() result to an int throws
	 * NullPointerException.
	 */
	private Integer ApplyType;
	private String CardID;
	private String CardName;
	private int CardType;
	private String Description;
	private String Extension;
	private String FileName;
	private String FileResourceID;
	private int Icon;
	/**
	 * Kept as a String, so callers compare text rather than test a boolean; null when unset.
	 */
	private String Inactive;
	private String IsSystem;
	private int SortOrder;
	
	/**
	 * Lower-case field that only setDepositeRefType writes; it defaults to 0.
	 */
	private int depositeRefType;
	
	public Integer getApplyType() {
		return ApplyType;
	}
	public String getCardID() {
		return CardID;
	}
	public String getCardName() {
		return CardName;
	}
	public int getCardType() {
		return CardType;
	}
	public int getDepositeRefType() {
		return depositeRefType;
	}
	public String getDescription() {
		return Description;
	}
	public String getExtension() {
		return Extension;
	}
	public String getFileName() {
		return FileName;
	}
	public String getFileResourceID() {
		return FileResourceID;
	}
	public int getIcon() {
		return Icon;
	}
	public String getInactive() {
		return Inactive;
	}
	public String getIsSystem() {
		return IsSystem;
	}
	public int getSortOrder() {
		return SortOrder;
	}
	public void setApplyType(Integer applyType) {
		ApplyType = applyType;
	}
	public void setCardID(String cardID) {
		CardID = cardID;
	}
	public void setCardName(String cardName) {
		CardName = cardName;
	}
	public void setCardType(int cardType) {
		CardType = cardType;
	}
	public void setDepositeRefType(int depositeRefType) {
		this.depositeRefType = depositeRefType;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public void setExtension(String extension) {
		Extension = extension;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public void setFileResourceID(String fileResourceID) {
		FileResourceID = fileResourceID;
	}
	public void setIcon(int icon) {
		Icon = icon;
	}
	public void setInactive(String inactive) {
		Inactive = inactive;
	}
	public void setIsSystem(String isSystem) {
		IsSystem = isSystem;
	}
	public void setSortOrder(int sortOrder) {
		SortOrder = sortOrder;
	}
	
}
