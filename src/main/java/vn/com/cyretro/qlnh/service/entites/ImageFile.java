/*
 * Describes one image file to send. It holds the content and extension as strings, a resource ID,
 * an int file type, an inventory item ID with a flag for updating that item, and an old file name.
 * Fields are set one by one through setters and carry no checks on each other.
 */
package vn.com.cyretro.qlnh.service.entites;

public class ImageFile {
	private String FileContent;
	private String FileExtention;
	private String FileResourceID;
	/**
	 * A plain int, not ImageFileType, so any number is accepted. To store an enum value, pass its
	 * getValue(): Logo gives 5.
	 */
	private int FileType;
	private String InventoryItemID;
	/**
	 * Defaults to false. Its accessors are isUpdateInventoryItem and setUpdateInventoryItem,
	 * without the Is prefix.
	 */
	private boolean IsUpdateInventoryItem;
	private String OldFile;

	public String getFileContent() {
		return FileContent;
	}

	public String getFileExtention() {
		return FileExtention;
	}

	public String getFileResourceID() {
		return FileResourceID;
	}

	public int getFileType() {
		return FileType;
	}

	public String getInventoryItemID() {
		return InventoryItemID;
	}

	public String getOldFile() {
		return OldFile;
	}

	public boolean isUpdateInventoryItem() {
		return IsUpdateInventoryItem;
	}

	public void setFileContent(String fileContent) {
		this.FileContent = fileContent;
	}

	public void setFileExtention(String fileExtention) {
		this.FileExtention = fileExtention;
	}

	public void setFileResourceID(String fileResourceID) {
		this.FileResourceID = fileResourceID;
	}

	public void setFileType(int fileType) {
		this.FileType = fileType;
	}

	public void setInventoryItemID(String inventoryItemID) {
		this.InventoryItemID = inventoryItemID;
	}

	public void setOldFile(String oldFile) {
		this.OldFile = oldFile;
	}

	public void setUpdateInventoryItem(boolean isUpdateInventoryItem) {
		this.IsUpdateInventoryItem = isUpdateInventoryItem;
	}
}
