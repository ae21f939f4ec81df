/*
 * Holds the stored details of one image: naming and file data, a URL, creation and modification
 * audit values, an edit mode, a status and two flags. Each field has a plain getter and setter
 * that stores or returns it without checks. The dates, status and tooltip are all kept as strings.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Class mô tả thông tin về ảnh
 */
public class ImageObject {
	private String CreatedBy;
	/**
	 * Kept as a String, so no date parsing or time zone is applied here; ModifiedDate is handled
	 * the same way.
	 */
	private String CreatedDate;
	private String DisplayName;
	/**
	 * An int defaulting to 0; no value range is enforced here.
	 */
	private int EditMode;
	private String Extension;
	private String FileName;
	private String FileResourceID;
	/**
	 * A plain int rather than ImageFileType, so any number is accepted. To store an enum value,
	 * pass its getValue(): Map gives 4.
	 */
	private int FileType;
	private boolean IsGenerate;
	private boolean IsSystem;
	private String ModifiedBy;
	private String ModifiedDate;
	private String NameCompare;
	/**
	 * A free String, not an enum, so any text is stored unchecked.
	 */
	private String Status;
	private String ToolTipString;
	private String Url;

	public String getCreatedBy() {
		return CreatedBy;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public int getEditMode() {
		return EditMode;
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

	public int getFileType() {
		return FileType;
	}

	public String getModifiedBy() {
		return ModifiedBy;
	}

	public String getModifiedDate() {
		return ModifiedDate;
	}

	public String getNameCompare() {
		return NameCompare;
	}

	public String getStatus() {
		return Status;
	}

	public String getToolTipString() {
		return ToolTipString;
	}

	public String getUrl() {
		return Url;
	}

	public boolean isGenerate() {
		return IsGenerate;
	}

	public boolean isSystem() {
		return IsSystem;
	}

	public void setCreatedBy(String createdBy) {
		this.CreatedBy = createdBy;
	}

	public void setCreatedDate(String createdDate) {
		this.CreatedDate = createdDate;
	}

	public void setDisplayName(String displayName) {
		this.DisplayName = displayName;
	}

	public void setEditMode(int editMode) {
		this.EditMode = editMode;
	}

	public void setExtension(String extension) {
		this.Extension = extension;
	}

	public void setFileName(String fileName) {
		this.FileName = fileName;
	}

	public void setFileResourceID(String fileResourceID) {
		this.FileResourceID = fileResourceID;
	}

	public void setFileType(int fileType) {
		this.FileType = fileType;
	}

	/**
	 * This setter and setIsSystem keep the Is prefix, while the getters are isGenerate and
	 * isSystem. JavaBeans naming therefore treats each setter as a separate property from its
	 * getter, so tools that pair accessors that way will not match them.
	 */
	public void setIsGenerate(boolean isGenerate) {
		this.IsGenerate = isGenerate;
	}

	public void setIsSystem(boolean isSystem) {
		this.IsSystem = isSystem;
	}

	public void setModifiedBy(String modifiedBy) {
		this.ModifiedBy = modifiedBy;
	}

	public void setModifiedDate(String modifiedDate) {
		this.ModifiedDate = modifiedDate;
	}

	public void setNameCompare(String nameCompare) {
		this.NameCompare = nameCompare;
	}

	public void setStatus(String status) {
		this.Status = status;
	}

	public void setToolTipString(String toolTipString) {
		this.ToolTipString = toolTipString;
	}

	public void setUrl(String url) {
		this.Url = url;
	}
}
