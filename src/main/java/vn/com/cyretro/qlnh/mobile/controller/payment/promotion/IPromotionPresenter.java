/*
 * Empty interface that declares no methods, so implementing it adds no obligations.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.promotion;

public interface IPromotionPresenter {
}
