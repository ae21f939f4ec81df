package presenter;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.mobile.controller.payment.promotion.IPromotionPresenter;
import vn.com.cyretro.qlnh.mobile.controller.payment.promotion.IPromotionView;

/**
 * The presenter of the payment screen's promotion list, which holds the list view while it is
 * shown.
 */
public class PromotionPresenter extends BasePresenter<IPromotionView> implements IPromotionPresenter {
}
