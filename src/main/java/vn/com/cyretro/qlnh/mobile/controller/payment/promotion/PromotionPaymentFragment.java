/*
 * Payment sub-screen that offers a promotion list page and a discount page, filled from the rate,
 * amount and reason passed in through its arguments. initView reads those arguments, checks
 * PermissionManager to decide which pages and tabs to show, then wires the pager to the tab strip.
 * Opening the screen in online-only mode, or selecting the second tab, asks whether to drop the
 * promotion already on the invoice held by PaymentActivity. Confirming unchecks that promotion in
 * the list page, clears it from the invoice and has the activity refresh payment. Declining
 * returns to the first tab. The host is expected to be PaymentActivity, since several steps cast
 * to it.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.promotion;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.controller.payment.promotion.fragment.DiscountInvoiceFragment;
import vn.com.cyretro.qlnh.mobile.controller.payment.promotion.fragment.PromotionListFragment;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.view.MISAViewPager;
import vn.com.cyretro.util_common.ViewUtils;

import base.MapPagerAdapter;

public class PromotionPaymentFragment extends BaseFragment {
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    MISAViewPager viewPager;

    private MapPagerAdapter pagerAdapter;

    Unbinder unbinder;

    /**
     * maxDiscount is stored under "PROMOTION_AMOUNT", the key initView reads back and hands to
     * DiscountInvoiceFragment as its amount.
     */
    public static PromotionPaymentFragment newInstance(double promotionRate, double maxDiscount, String promotionReason) {
        Bundle bundle = new Bundle();
        bundle.putDouble("PROMOTION_RATE", promotionRate);
        bundle.putDouble("PROMOTION_AMOUNT", maxDiscount);
        bundle.putString("PROMOTION_REASON", promotionReason);
        PromotionPaymentFragment promotionPaymentFragment = new PromotionPaymentFragment();
        promotionPaymentFragment.setArguments(bundle);
        return promotionPaymentFragment;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_promotion_payment;
    }

    @Override
    protected void initView(View view) {
        // Binding comes first so tvTitle, tabLayout and viewPager are set before use; the returned
        // unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        try {
            // These defaults stay in place when no arguments were set; a missing reason key makes
            // getString return null instead.
            double promotionRate = 0;
            double promotionAmount = 0;
            String promotionReason = "";
            Bundle bundle = getArguments();
            if (bundle != null) {
                promotionRate = bundle.getDouble("PROMOTION_RATE");
                promotionAmount = bundle.getDouble("PROMOTION_AMOUNT");
                promotionReason = bundle.getString("PROMOTION_REASON");
            }

            tvTitle.setText(R.string.qs_promotion_option_title_event);
            pagerAdapter = new MapPagerAdapter(getChildFragmentManager());

            boolean onlyOrderOnline = PermissionManager.getInstance().isOnlyOrderOnline();
            // The tab strip shows only when ordering is not online-only and promotions may be
            // added. Swiping is also turned off below, so a hidden strip leaves page 0 as the only
            // reachable page.
            if (!onlyOrderOnline && PermissionManager.getInstance().canAddPromotion()) {
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                tabLayout.setVisibility(View.GONE);
                // tam thoi de backup invoice. khi xac nhan bo promotion se dung
                if (getActivity() instanceof PaymentActivity) {
                    ((PaymentActivity) getActivity()).getPromotionHandler().cloneInvoiceInfo();
                }
                // In online-only mode the discount page is the only page, so the replace prompt is
                // shown at once instead of on tab selection.
                if (onlyOrderOnline) {
                    showReplacePromotionDialog();
                }
            }

            // Pages and titles must be added in the same order because tabs take their titles by
            // index. Online-only gives one page (discount); otherwise page 0 is the list and page
            // 1 the discount.
            if (!onlyOrderOnline) {
                pagerAdapter.fragments.add(new PromotionListFragment());
            }
            pagerAdapter.fragments.add(DiscountInvoiceFragment.newInstance(promotionRate, promotionAmount, promotionReason));

            if (!onlyOrderOnline) {
                pagerAdapter.titles.add(getString(R.string.label_promotion_title));
            }
            pagerAdapter.titles.add(getString(R.string.label_promotion_other_title));

            viewPager.setAdapter(pagerAdapter);
            // With swiping off, pages change only through the tabs, so the listener below is the
            // one way onto the discount page.
            viewPager.setAllowedSwipeDirection(SplitSide.NONE);
            tabLayout.setupWithViewPager(viewPager);
            pagerAdapter.refresh();

            if (getActivity() != null) {
                ((PaymentActivity) getActivity()).setClearPaymentOnBack(true);
            }

            // The listener is registered after setupWithViewPager, so selections made while the
            // strip is being filled do not reach it.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 1 is the discount page only when the list page exists; with a
                    // single tab this branch cannot run.
                    if (tab.getPosition() == 1) {
                        showReplacePromotionDialog();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception e) {
            // Any failure is only printed, leaving the screen with whatever was set up before it.
            e.printStackTrace();
        }
    }

    /**
     * Shows nothing unless the host is PaymentActivity and the invoice has a non-empty promotion
     * ID; for example an invoice whose promotion ID is null or "" gets no prompt.
     */
    private void showReplacePromotionDialog() {
        try {
            if (getActivity() instanceof PaymentActivity) {
                SAInvoice invoiceInfo = ((PaymentActivity) getActivity()).getInvoice();
                // ko co ma khuyen mai thi khong can
                if (invoiceInfo != null && !TextUtils.isEmpty(invoiceInfo.getPromotionID())) {
                    // The invoice's promotion name is placed into the message's format slot.
                    String title = String.format(getString(R.string.message_confirm_when_replace_discount_invoice_promotion), invoiceInfo.getPromotionName());
                    new ConfirmDialog(getContext(), title, new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int typeORder) {
                            try {
                                // Page 0 is the promotion list only when that tab exists; with
                                // online-only ordering page 0 is the discount tab.
                                if (pagerAdapter.getItem(0) instanceof PromotionListFragment) {
                                    PromotionListFragment fragment = (PromotionListFragment) pagerAdapter
                                            .getItem(0);
                                    fragment.uncheckPromotion(invoiceInfo.getPromotionID());
                                }

                                clearPromotion(invoiceInfo);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int typeORder) {
                            // Declining sends the user back to tab 0, the list page when it
                            // exists, leaving the invoice unchanged.
                            try {
                                TabLayout.Tab tab = tabLayout.getTabAt(0);
                                if (tab != null) {
                                    tab.select();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show(getChildFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the promotion ID, amount, name and rate on the invoice object obtained from the
     * activity, then has the activity recompute payment from it.
     */
    private void clearPromotion(SAInvoice invoiceInfo) {
        invoiceInfo.setPromotionID(null);
        invoiceInfo.setPromotionAmount(0);
        invoiceInfo.setPromotionName("");
        invoiceInfo.setPromotionRate(0);

        if (getActivity() != null) {
            // cap nhat lai thong tin thanh toan sau khi bo promotion
            ((PaymentActivity) getActivity()).refreshPayment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding's unbind throws if called a second time, so this must run once for each
        // initView.
        unbinder.unbind();
    }

    @OnClick(R.id.imgBack)
    public void onViewClicked() {
        try {
            // The back image is disabled for a while before the activity's back handling runs.
            ViewUtils.disableViewTemporary(imgBack);
            if (getActivity() != null) {
                PaymentActivity activity = ((PaymentActivity) getActivity());
                // The clear-on-back flag is set again here before back is delegated, so this path
                // does not depend on the value set in initView.
                activity.setClearPaymentOnBack(true);
                activity.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
