/*
 * Describes a restaurant-type or menu-style entry with a parent id, name and sort order. The
 * integer CategoryType is turned into the ECategoryType enum on demand. The enum view is cached
 * after its first read and is written together with the int by setECategoryType; there is no
 * separate int setter.
 */
package vn.com.cyretro.qlnh.object;

public class RestaurantType {
	/*
	 * int categoryType Category type (1: Restaurant type ,2: Menu style)
	 */
	private int CategoryType;

	/*
	 * String parentID Parent ID
	 */
	private String ParentID;

	/*
	 * String restaurantTypeID Restaurant type ID
	 */
	private String RestaurantTypeID;

	/*
	 * String restaurantTypeName Restaurant type name
	 */
	private String RestaurantTypeName;

	/*
	 * int sortOrder Sort order
	 */
	private int SortOrder;
	
	private ECategoryType eCategoryType;
	public enum ECategoryType {
		RESTAURANT_TYPE(1),
		MENU_STYLE(2);
		
		private int value;
		private ECategoryType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		/**
		 * Maps 1 and 2 to their constants. Any other code, including the default 0, falls back to
		 * RESTAURANT_TYPE.
		 */
		public static ECategoryType getCategoryType(int value) {
			switch (value) {
			case 1:
				return RESTAURANT_TYPE;
			case 2:
				return MENU_STYLE;
			default:
				return RESTAURANT_TYPE;
			}
		}
	}

	/**
	 * Only the name is set and CategoryType stays 0. getCategoryType() then returns 0, while
	 * getECategoryType() returns RESTAURANT_TYPE through the fallback.
	 */
	public RestaurantType(String restaurantTypeName) {
		super();
		RestaurantTypeName = restaurantTypeName;
	}
	public ECategoryType getECategoryType() {
		// Converted on the first call only; later reads return the cached enum.
		if (this.eCategoryType == null) {
			this.eCategoryType = ECategoryType.getCategoryType(CategoryType);
		}
		return eCategoryType;
	}
	public void setECategoryType(ECategoryType eCategoryType) {
		// A null argument throws NullPointerException at getValue() after the cache has already
		// been set to null, leaving the int unchanged.
		this.eCategoryType = eCategoryType;
		CategoryType = eCategoryType.getValue();
	}
	
	public int getCategoryType() {
		return CategoryType;
	}

	public String getParentID() {
		return ParentID;
	}

	public String getRestaurantTypeID() {
		return RestaurantTypeID;
	}

	public String getRestaurantTypeName() {
		return RestaurantTypeName;
	}

	public int getSortOrder() {
		return SortOrder;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public void setRestaurantTypeID(String restaurantTypeID) {
		RestaurantTypeID = restaurantTypeID;
	}

	public void setRestaurantTypeName(String restaurantTypeName) {
		RestaurantTypeName = restaurantTypeName;
	}

	public void setSortOrder(int sortOrder) {
		SortOrder = sortOrder;
	}
}
