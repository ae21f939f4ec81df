/*
 * Groups one Promotion with its branch-apply, quantity-condition and per-item detail lists. There
 * is no constructor, so the promotion and all three lists stay null until their setters run, and a
 * caller must check for null before iterating a list. Each setter keeps the list it is given
 * rather than a copy.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

public class MyPromotion {
	private Promotion promotion;
	private List<PromotionBranchApply> listBranchApplies;
	private List<PromotionQuantityCondition> listQuantityConditions;
	private List<PromotionDetailByItem> listDetailByItems;

	public List<PromotionBranchApply> getListBranchApplies() {
		return listBranchApplies;
	}

	public List<PromotionDetailByItem> getListDetailByItems() {
		return listDetailByItems;
	}

	public List<PromotionQuantityCondition> getListQuantityConditions() {
		return listQuantityConditions;
	}

	public Promotion getPromotion() {
		return promotion;
	}

	public void setListBranchApplies(List<PromotionBranchApply> listBranchApplies) {
		this.listBranchApplies = listBranchApplies;
	}

	public void setListDetailByItems(List<PromotionDetailByItem> listDetailByItems) {
		this.listDetailByItems = listDetailByItems;
	}

	public void setListQuantityConditions(List<PromotionQuantityCondition> listQuantityConditions) {
		this.listQuantityConditions = listQuantityConditions;
	}

	public void setPromotion(Promotion promotion) {
		this.promotion = promotion;
	}
}
