/*
 * Holds the display state of one sliding-menu entry: an icon, a label, a menu type, an optional
 * report type and three flags for a bottom view, selection and trial mode. Every field can be
 * changed after construction through its setter.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;

/**
 * Class menu item object
 *
 */
public class MenuSlidingItem {
	private int icon;	// menu icon
	private String menu;	// menu name
	private CommonEnum.MenuItemType type;	// menu type
	private boolean hasViewBottom;
	/**
	 * The three booleans start false, so a new item is unselected, not in trial mode and has
	 * hasViewBottom false until a setter changes them.
	 */
	private boolean isSelected;
	private boolean isTrialVersion;


	/**
	 * typeReport is separate from type and stays null unless setTypeReport is called, so entries
	 * that are not report menus can leave it unset.
	 */
	private CommonEnum.SettingReportType typeReport;	// report menu type

	public int getIcon() {
		return icon;
	}

	public String getMenu() {
		return menu;
	}

	public CommonEnum.MenuItemType getType() {
		return type;
	}

	public CommonEnum.SettingReportType getTypeReport() {
		return typeReport;
	}

	public boolean isHasViewBottom() {
		return hasViewBottom;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public boolean isTrialVersion()
	{
		return isTrialVersion;
	}

	public void setHasViewBottom(boolean hasViewBottom) {
		this.hasViewBottom = hasViewBottom;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public void setTrialVersion(boolean trialVersion) {
		isTrialVersion = trialVersion;
	}

	public void setType(CommonEnum.MenuItemType type) {
		this.type = type;
	}

	public void setTypeReport(CommonEnum.SettingReportType typeReport) {
		this.typeReport = typeReport;
	}
}
