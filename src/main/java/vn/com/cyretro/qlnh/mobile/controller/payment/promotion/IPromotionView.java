/*
 * Empty view contract that adds nothing beyond what MvpView declares.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.promotion;

import vn.com.cyretro.mvpframework.base.MvpView;

public interface IPromotionView extends MvpView {

}
